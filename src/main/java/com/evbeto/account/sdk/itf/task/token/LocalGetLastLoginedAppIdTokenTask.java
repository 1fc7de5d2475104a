/*
 * Fetches player token info for an app id on a background thread through the GioneeCoreAccount
 * singleton, then passes the result string and listener to the base task's shared post-execute
 * handler. With two params, an empty first id falls back to the second; with one param, it serves
 * as both ids.
 */
package com.evbeto.account.sdk.itf.task.token;

import android.content.Context;
import android.text.TextUtils;

import com.evbeto.account.sdk.core.GioneeCoreAccount;
import com.evbeto.account.sdk.itf.listener.LoginResultListener;
import com.evbeto.account.sdk.itf.task.SSUIAccountBaseTask;
import com.evbeto.account.sdk.itf.utils.LogUtil;

public class LocalGetLastLoginedAppIdTokenTask extends SSUIAccountBaseTask
{
  private static final String TAG = LocalGetLastLoginedAppIdTokenTask.class.getSimpleName();
  String info;
  Context mContext;
  private LoginResultListener mListener;

  public LocalGetLastLoginedAppIdTokenTask(LoginResultListener listener, Context context)
  {
    super(context);
    this.mContext = context;
    this.mListener = listener;
  }

  @Override
  public String doInBackground(String... params)
  {
    String appId;
    String lastAppId;
    LogUtil.i(TAG, "doInBackground");
    LogUtil.i(TAG, "getInfo thread = " + Thread.currentThread().getId());
    // For example, ("", "B") queries B with last id B, ("A", "B") queries A with last id B, and
    // ("A") queries A with last id A. Zero params throws on params[0].
    if (params.length == 2)
    {
      lastAppId = params[1];
      // an empty first id falls back to the second one
      if (TextUtils.isEmpty(params[0]))
        appId = lastAppId;
      else
        appId = params[0];
    }
    else
    {
      appId = params[0];
      lastAppId = params[0];
    }
    // The third argument is always an empty string here.
    return GioneeCoreAccount.getInstance().getPlayerTokenInfo(appId, lastAppId, "");
  }

  @Override
  protected void onPostExecute(String result)
  {
    LogUtil.i(TAG, "onPostExecute,result=" + result);
    // Parsing the result and choosing the listener callback are left to the base task.
    onGetLoginInfoStringPostExecute(result, this.mListener);
  }
}
