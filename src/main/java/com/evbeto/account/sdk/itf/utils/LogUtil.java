package com.evbeto.account.sdk.itf.utils;

import android.util.Log;

/** Log wrapper of the account SDK. */
public final class LogUtil
{
  private static final String TAG = "SSUIAccount";

  private LogUtil()
  {
  }

  public static void e(String msg)
  {
    Log.e(TAG, String.valueOf(msg));
  }

  public static void e(Throwable t)
  {
    Log.e(TAG, String.valueOf(t), t);
  }

  public static void i(String tag, String msg)
  {
    Log.i(tag, String.valueOf(msg));
  }
}
