package com.evbeto.account.sdk.itf.task.token;

import android.content.Context;

import com.evbeto.account.sdk.itf.listener.LoginResultListener;
import com.evbeto.account.sdk.itf.listener.LoginStatusListener;
import com.evbeto.account.sdk.itf.task.SSUIAccountBaseTask;
import com.evbeto.account.sdk.itf.utils.LogUtil;

/**
 * Run after a login broadcast for the listened app id: asks the account service for that app's login info and
 * tells the listener onLogin(uid) when signed in, onLoginout(null) when not.
 */
public class GetSSUITokenLimitSucessTask extends SSUIAccountBaseTask
{
  private final LoginStatusListener mListener;

  public GetSSUITokenLimitSucessTask(LoginStatusListener listener, Context context)
  {
    super(context);
    this.mListener = listener;
  }

  @Override
  protected String doInBackground(String... params)
  {
    return getLoginInfo(params[0], params[0], "");
  }

  @Override
  protected void onPostExecute(String result)
  {
    onGetLoginInfoStringPostExecute(result, new LoginResultListener()
    {
      @Override
      public void onComplete(String token, String uid, String tn, String pk, String playerId)
      {
        mListener.onLogin(uid);
      }

      @Override
      public void onUnlogin()
      {
        mListener.onLoginout(null);
      }

      @Override
      public void onError(Exception e)
      {
        LogUtil.e(e);
      }
    });
  }
}
