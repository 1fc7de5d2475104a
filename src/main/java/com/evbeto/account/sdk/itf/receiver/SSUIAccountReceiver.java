/*
 * Base receiver for account broadcasts: it matches the change-mobile and login-result actions,
 * reads their extras, and notifies the listener registered for each in SSUIAccount's static
 * listener map. A login result of "login" calls onLogin, and anything else calls onLoginout.
 * Absent listeners are skipped, and exceptions are logged or printed instead of being thrown.
 */
package com.evbeto.account.sdk.itf.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evbeto.account.sdk.itf.SSUIAccount;
import com.evbeto.account.sdk.itf.listener.ChangeMobileListener;
import com.evbeto.account.sdk.itf.listener.LoginStatusListener;
import com.evbeto.account.sdk.itf.utils.LogUtil;
import com.evbeto.account.sdk.itf.vo.Phone;

public class SSUIAccountReceiver extends BroadcastReceiver
{
  /**
   * These constants spell out the action strings and extra keys that onReceive matches as
   * literals; TN is not read here.
   */
  public static final String ACCOUNT_LOGIN_MSG_BROADCAST_ACTION = "com.evbeto.account.broadcast.loginresult";
  public static final String CHANGE_MOBILE_SUCESS_BROADCAST_ACTION = "com.obtatec.changeMobileSucess";
  public static final String LOGIN = "login";
  public static final String LOGIN_RESULT = "login_result";
  private static final String NEW_PHONE_NUMBER = "newPhoneNumber";
  private static final String NEW_PHONE_UID = "newPhoneUid";
  public static final String TN = "tn";
  public static final String UID = "u";

  @Override
  public void onReceive(Context context, Intent intent)
  {
    try
    {
      LogUtil.e(intent.getAction());
      // A null action throws here and is caught by the outer handler, so it is only logged.
      if (intent.getAction().equals("com.obtatec.changeMobileSucess"))
      {
        // This branch has no inner try, so null extras or a failing listener fall through to the
        // outer LogUtil catch.
        String phoneNumber = intent.getExtras().getString("newPhoneNumber");
        String phoneUid = intent.getExtras().getString("newPhoneUid");
        SSUIAccount.getInstance(context.getApplicationContext());
        ChangeMobileListener changeMobileListener = (ChangeMobileListener)SSUIAccount.GioneeAccountBaseListenerMap.get(SSUIAccount.CHANGE_MOBILE_LISTENER);
        if (changeMobileListener != null)
        {
          Phone phone = new Phone();
          phone.setName(phoneNumber);
          phone.setUid(phoneUid);
          changeMobileListener.onChange(phone);
        }
      }
      else if (intent.getAction().equals("com.evbeto.account.broadcast.loginresult"))
      {
        try
        {
          String loginResult = intent.getExtras().getString("login_result");
          String uid = intent.getExtras().getString("u");
          SSUIAccount.getInstance(context.getApplicationContext());
          // The cast assumes whatever is stored under LOGIN_STATUS_LISTENER is a
          // LoginStatusListener; a wrong type throws and is printed below.
          LoginStatusListener loginStatusListener = (LoginStatusListener)SSUIAccount.GioneeAccountBaseListenerMap.get(SSUIAccount.LOGIN_STATUS_LISTENER);
          // Any value other than exactly "login", null included, goes to onLoginout.
          if ("login".equals(loginResult))
          {
            if (loginStatusListener != null)
              loginStatusListener.onLogin(uid);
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
