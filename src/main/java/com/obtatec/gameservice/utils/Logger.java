package com.obtatec.gameservice.utils;

import android.util.Log;

/**
 * The game service's log: every name its callers use writes to android.util.Log under one tag
 * prefix. Debug lines are written only after init.
 */
public final class Logger {

  private static final String PREFIX = "GS.";
  private static boolean debugEnabled = false;

  private Logger() {
  }

  public static void init() {
    debugEnabled = true;
  }

  public static void debug(String tag, String msg) {
    if (debugEnabled) {
      Log.d(PREFIX + tag, String.valueOf(msg));
    }
  }

  public static void d(String tag, String msg) {
    debug(tag, msg);
  }

  public static void info(String tag, String msg) {
    Log.i(PREFIX + tag, String.valueOf(msg));
  }

  public static void i(String tag, String msg) {
    info(tag, msg);
  }

  public static void log(String tag, String msg) {
    info(tag, msg);
  }

  public static void error(String tag, String msg, Throwable tr) {
    Log.e(PREFIX + tag, String.valueOf(msg), tr);
  }

  public static void e(String tag, String msg, Throwable tr) {
    error(tag, msg, tr);
  }

  public static void logError(String tag, String msg, Throwable tr) {
    error(tag, msg, tr);
  }

  /**
   * The method that called getCallerInfo, as "Class.method(File:line)".
   */
  public static String getCallerInfo() {
    StackTraceElement[] stack = new Throwable().getStackTrace();
    StackTraceElement caller = stack[stack.length > 2 && stack[1].getClassName().equals(Logger.class.getName()) ? 2 : 1];
    return caller.getClassName() + "." + caller.getMethodName() + "(" + caller.getFileName() + ":"
        + caller.getLineNumber() + ")";
  }

  public static String getMethodName() {
    return getCallerInfo();
  }
}
