/*
 * Handles two account broadcasts, a mobile-number change and a login result, by reading their
 * extras and passing them to listeners looked up in SSUIAccount's shared static listener map. It
 * replaces the parent's onReceive without calling it and adds one step to the login case: it can
 * launch a GetSSUITokenLimitSucessTask for the listened app id. A missing listener is skipped. Any
 * exception, including one from a null action or null extras, is logged and not thrown.
 */
package com.evbeto.account.sdk.itf.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evbeto.account.sdk.itf.SSUIAccount;
import com.evbeto.account.sdk.itf.listener.ChangeMobileListener;
import com.evbeto.account.sdk.itf.listener.LoginStatusListener;
import com.evbeto.account.sdk.itf.task.token.GetSSUITokenLimitSucessTask;
import com.evbeto.account.sdk.itf.utils.LogUtil;
import com.evbeto.account.sdk.itf.vo.Phone;

public class SSUIAccountChangePhoneReceiver extends SSUIAccountReceiver
{
  private static final String NEW_PHONE_NUMBER = "newPhoneNumber";
  private static final String NEW_PHONE_UID = "newPhoneUid";

  @Override
  public void onReceive(Context context, Intent intent)
  {
    try
    {
      LogUtil.e(intent.getAction());
      // A null action makes equals throw, and the outer catch logs it, so an intent with no action
      // does nothing.
      if (intent.getAction().equals("com.obtatec.changeMobileSucess"))
      {
        try
        {
          String phoneNumber = intent.getExtras().getString("newPhoneNumber");
          String phoneUid = intent.getExtras().getString("newPhoneUid");
          // The returned instance is discarded; the call runs only for whatever setup getInstance
          // performs before the static listener map is read.
          SSUIAccount.getInstance(context.getApplicationContext());
          ChangeMobileListener changeMobileListener = (ChangeMobileListener)SSUIAccount.GioneeAccountBaseListenerMap.get(SSUIAccount.CHANGE_MOBILE_LISTENER);
          if (changeMobileListener != null)
          {
            // The new number goes into the Phone's name field and the new uid into its uid field.
            Phone phone = new Phone();
            phone.setName(phoneNumber);
            phone.setUid(phoneUid);
            changeMobileListener.onChange(phone);
          }
        }
        catch (Exception e)
        {
          // Failures while handling a phone change are logged here, so they never reach the login
          // branch or the outer catch.
          LogUtil.e(e);
        }
      }
      else if (intent.getAction().equals("com.evbeto.account.broadcast.loginresult"))
      {
        try
        {
          String loginResult = intent.getExtras().getString("login_result");
          String uid = intent.getExtras().getString("u");
          SSUIAccount.getInstance(context.getApplicationContext());
          LoginStatusListener loginStatusListener = (LoginStatusListener)SSUIAccount.GioneeAccountBaseListenerMap.get(SSUIAccount.LOGIN_STATUS_LISTENER);
          SSUIAccount.getInstance(context.getApplicationContext());
          LoginStatusListener tokenLimitListener = (LoginStatusListener)SSUIAccount.GioneeAccountBaseListenerMap.get(SSUIAccount.TOKEN_LIMIT_LISTENER);
          // Only the exact string "login" counts as a login; any other value, including a null or
          // missing extra, is delivered as a logout with the same uid.
          if ("login".equals(loginResult))
          {
            if (loginStatusListener != null)
              loginStatusListener.onLogin(uid);
            // Runs only after a login, after the status listener has been told, and only when
            // mListenedAppId is neither null nor empty. The task runs asynchronously, so its
            // outcome reaches tokenLimitListener later.
            if ((tokenLimitListener != null) && (!TextUtils.isEmpty(SSUIAccount.mListenedAppId)))
              new GetSSUITokenLimitSucessTask(tokenLimitListener, context).execute(SSUIAccount.mListenedAppId);
          }
          else if (loginStatusListener != null)
          {
            loginStatusListener.onLoginout(uid);
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
    catch (Exception e)
    {
      LogUtil.e(e);
    }
  }
}
