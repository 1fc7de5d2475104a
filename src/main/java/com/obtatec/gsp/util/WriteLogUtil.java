package com.obtatec.gsp.util;

import android.content.Context;

/**
 * 日志写入准备：日志只经GnLogUtil输出到logcat，这里只记下应用上下文
 */
public class WriteLogUtil {
    private static Context sContext;

    public static void init(Context appContext) {
        sContext = appContext;
    }
}
