package com.evbeto.account.sdk.core;

import android.content.Context;

import com.evbeto.account.sdk.itf.task.SSUIAccountBaseTask;

/**
 * The account SDK's core: reads the player token info from the account app's service, binding it for each call
 * (on a background thread) through the tasks' connection. Without a context it answers not signed in.
 */
public class GioneeCoreAccount
{
  private static final GioneeCoreAccount sInstance = new GioneeCoreAccount();
  private volatile Context mContext;

  public static GioneeCoreAccount getInstance()
  {
    return sInstance;
  }

  /** Set by SSUIAccount.getInstance. */
  public void init(Context context)
  {
    mContext = context.getApplicationContext();
  }

  public String getPlayerTokenInfo(String appId, String lastAppId, String playerId)
  {
    Context context = mContext;
    if (context == null)
      return SSUIAccountBaseTask.UNLOGIN;
    return SSUIAccountBaseTask.getLoginInfo(context, appId, lastAppId, playerId);
  }
}
