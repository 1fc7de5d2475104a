/*
 * Produces one process-wide device UUID, keeps it in a static field and saves it in the private
 * preferences file "device_id.xml" so later runs reuse it. The first construction, under a class
 * lock with double-checked null tests, either parses the stored string or builds a name-based UUID
 * from ANDROID_ID. For one fixed ANDROID_ID value it uses DeviceUtil's device id instead, and it
 * falls back to a random UUID.
 */
package com.obnerel.comm.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.obnerel.comm.MLog;
import com.obnerel.comm.util.DeviceUtil;
import com.obnerel.comm.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * <li>说明：生成设备唯一ID</li>
 * 
 */
public class DeviceId {
	/**
	 * Static, so every DeviceId instance shares the value once any constructor has set it.
	 */
	protected static UUID deviceUuid;

	public DeviceId(final Context context) {
		if (deviceUuid == null) {
			synchronized (DeviceId.class) {
				if (deviceUuid == null) {
					final SharedPreferences prefs = context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
					final String id = prefs.getString("device_id", null);
					if (StringUtil.isEmpty(id)) {
						// 已知的无效 ANDROID_ID 时改用设备标识，再没有则随机生成
						final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
						try {
							if (!"9774d56d682e549c".equals(androidId)) {
								// A name-based UUID maps the same ANDROID_ID to the same UUID
								// every time.
								deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
							} else {
								final String deviceId = DeviceUtil.getDeviceId(context);
								deviceUuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
							}
						} catch (UnsupportedEncodingException e) {
							throw new RuntimeException(e);
						} catch (Exception e) {
							MLog.e("", "", e);
						}
						if (deviceUuid == null) {
							deviceUuid = UUID.randomUUID();
						}
						// commit writes synchronously, so the id is on disk before the constructor
						// returns.
						prefs.edit().putString("device_id", deviceUuid.toString()).commit();
					} else {
						// A malformed stored value makes fromString throw IllegalArgumentException
						// out of the constructor.
						deviceUuid = UUID.fromString(id);
					}
				}
			}
		}
	}

	
	public UUID getDeviceUuid() {
		return deviceUuid;
	}
}
