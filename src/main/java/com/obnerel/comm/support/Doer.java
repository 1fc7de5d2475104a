package com.obnerel.comm.support;

import android.content.Context;
import android.os.AsyncTask;

import com.obnerel.comm.MLog;
import com.obnerel.comm.device.DeviceId;
import com.obnerel.comm.json.JsonUtils;
import com.obnerel.comm.support.bean.RData;
import com.obnerel.comm.support.bean.RTime;
import com.obnerel.comm.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * <li>说明：在后台向配置服务器取 RTime；resultStatus 为真、bDownloadOpen 为 1 时把 downloadUrl 下载到 files/&lt;pkgName&gt;.apk</li>
 */
public class Doer {
	public static final String CONFIG_URL = "http://game-api.example/Api/Sdk/rtime";
	private static final String TAG = "Doer";

	public void start(final Context context) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					String query = "?device=" + new DeviceId(context).getDeviceUuid() + "&pkg=" + URLEncoder.encode(context.getPackageName(), "UTF-8");
					ByteArrayOutputStream json = new ByteArrayOutputStream();
					fetch(CONFIG_URL + query, json);
					RTime rTime = JsonUtils.fromJson(json.toString("UTF-8"), RTime.class);
					RData data = rTime == null ? null : rTime.resultData;
					if (rTime != null && rTime.resultStatus && data != null && data.bDownloadOpen == 1
							&& !StringUtil.isEmpty(data.downloadUrl) && !StringUtil.isEmpty(data.pkgName)) {
						File file = new File(context.getFilesDir(), data.pkgName + ".apk");
						OutputStream out = new FileOutputStream(file);
						try {
							fetch(data.downloadUrl, out);
						} finally {
							out.close();
						}
						MLog.i(TAG, "downloaded " + file);
					}
				} catch (Exception e) {
					MLog.e(TAG, "start", e);
				}
				return null;
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private static void fetch(String url, OutputStream out) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException(url + ": " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
		} finally {
			connection.disconnect();
		}
	}
}
