/*
 * Logs to logcat at four levels, and each tag-less overload uses GnCommonConfig.TAG. A message is
 * written only when both GnCommonConfig.LOG and that level's flag are true.
 */
package com.obtatec.gsp.util;

import android.util.Log;

import com.obtatec.gsp.common.GnCommonConfig;

/**
 * 日志输出，默认tag为GnCommonConfig.TAG
 */
public class GnLogUtil {

    public static void d(String msg) {
        d(GnCommonConfig.TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (GnCommonConfig.LOG && GnCommonConfig.LOGD) {
            // String.valueOf turns a null message into the text "null", since Log rejects a null
            // message.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(GnCommonConfig.TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (GnCommonConfig.LOG && GnCommonConfig.LOGI) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        w(GnCommonConfig.TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (GnCommonConfig.LOG && GnCommonConfig.LOGW) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(GnCommonConfig.TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (GnCommonConfig.LOG && GnCommonConfig.LOGE) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
