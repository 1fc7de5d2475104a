/*
 * init does nothing; logs go only to logcat through GnLogUtil.
 */
package com.obtatec.gsp.util;

import android.content.Context;

/**
 * 日志写入准备：日志只经GnLogUtil输出到logcat，不写文件，无需准备
 */
public class WriteLogUtil {

    public static void init(Context appContext) {
    }
}
