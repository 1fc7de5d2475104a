/*
 * Reads the telephony device id and returns null when there is no telephony service or any
 * exception is thrown, such as a SecurityException.
 */
package com.obnerel.comm.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.obnerel.comm.MLog;

/**
 * <li>说明：设备信息；拿不到时返回 null</li>
 */
public class DeviceUtil {
	public static String getDeviceId(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? null : tm.getDeviceId();
		} catch (Exception e) {
			MLog.e("DeviceUtil", "getDeviceId", e);
			return null;
		}
	}
}
