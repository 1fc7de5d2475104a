package com.obnerel.comm;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * <li>说明：日志；setContext 之后，只有可调试的应用输出 debug 日志</li>
 */
public class MLog {
	private static boolean sDebug = true;

	public static void setContext(Context context) {
		sDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static void d(String tag, String msg) {
		if (sDebug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, String.valueOf(msg), t);
	}
}
