package com.obtatec.gameservice.download;

/**
 * Told each stage of a DownloadTask, on the thread that runs it.
 */
public interface DownloadListener2 {

  void onStart(DownloadTask task);

  void onConnect(DownloadTask task);

  void onProgress(DownloadTask task);

  void onComplete(DownloadTask task);

  void onStop(DownloadTask task);

  void onRemove(DownloadTask task);

  /**
   * errorCode: -1 file not found, -2 bad reply or I/O error, -3 timeout, -4 other.
   */
  void onError(DownloadTask task, int errorCode, String msg);
}
