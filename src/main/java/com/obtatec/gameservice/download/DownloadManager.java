package com.obtatec.gameservice.download;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the download records in app-private preferences, one JSON value per task id, so a
 * download resumes after a restart. Safe to call from download threads.
 */
public class DownloadManager {

  private static final String FILE_NAME = "gs_downloads";
  private final SharedPreferences prefs;

  public DownloadManager(Context context) {
    prefs = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
  }

  /**
   * Null when no record is kept for taskId.
   */
  public synchronized DownloadInfo getDownloadInfo(String taskId) {
    String value = prefs.getString(taskId, null);
    if (value == null) {
      return null;
    }
    try {
      JSONObject json = new JSONObject(value);
      return new DownloadInfo(taskId, json.getLong("total"), json.getLong("downloaded"),
          json.getString("url"), json.getString("savePath"), json.getString("fileName"),
          json.getInt("state"));
    } catch (JSONException e) {
      return null;
    }
  }

  public void addDownloadInfo(DownloadInfo info) {
    updateDownloadInfo(info);
  }

  public synchronized void updateDownloadInfo(DownloadInfo info) {
    try {
      JSONObject json = new JSONObject();
      json.put("total", info.getTotalLength());
      json.put("downloaded", info.getDownloadedLength());
      json.put("url", info.getUrl());
      json.put("savePath", info.getSavePath());
      json.put("fileName", info.getFileName());
      json.put("state", info.getState());
      prefs.edit().putString(info.getTaskId(), json.toString()).commit();
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
  }

  public synchronized void deleteDownloadInfo(String taskId) {
    prefs.edit().remove(taskId).commit();
  }
}
