package com.evbeto.account.sdk.itf;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.evbeto.account.sdk.core.GioneeCoreAccount;
import com.evbeto.account.sdk.itf.listener.ChangeMobileListener;
import com.evbeto.account.sdk.itf.listener.GetInfoListener;
import com.evbeto.account.sdk.itf.listener.LoginResultListener;
import com.evbeto.account.sdk.itf.listener.LoginStatusListener;
import com.evbeto.account.sdk.itf.listener.SetUserProfileListener;
import com.evbeto.account.sdk.itf.receiver.SSUIAccountChangePhoneReceiver;
import com.evbeto.account.sdk.itf.receiver.SSUIAccountReceiver;
import com.evbeto.account.sdk.itf.task.profile.SetUserProfileTask;
import com.evbeto.account.sdk.itf.task.token.LocalGetLastLoginedAppIdTokenTask;
import com.evbeto.account.sdk.itf.vo.BiInfo;
import com.evbeto.account.sdk.itf.vo.Md;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The account SDK's entry: keeps the host's listeners, registers the receiver of the account app's broadcasts
 * and runs the tasks that ask the account app's service.
 */
public class SSUIAccount
{
  public static final String ACCOUNT_APP_PACKAGE = "com.obtatec.account";
  public static final int CHANGE_MOBILE_LISTENER = 104;
  public static final int LOGIN_STATUS_LISTENER = 214;
  public static final int TOKEN_LIMIT_LISTENER = 219;
  public static Map<Integer, Object> GioneeAccountBaseListenerMap = new ConcurrentHashMap<Integer, Object>();
  public static String mListenedAppId;
  private static SSUIAccount sInstance;
  private final Context mContext;

  private SSUIAccount(Context context)
  {
    this.mContext = context;
    GioneeCoreAccount.getInstance().init(context);
    IntentFilter filter = new IntentFilter(SSUIAccountReceiver.ACCOUNT_LOGIN_MSG_BROADCAST_ACTION);
    filter.addAction(SSUIAccountReceiver.CHANGE_MOBILE_SUCESS_BROADCAST_ACTION);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
      context.registerReceiver(new SSUIAccountChangePhoneReceiver(), filter, Context.RECEIVER_EXPORTED);
    else
      context.registerReceiver(new SSUIAccountChangePhoneReceiver(), filter);
  }

  public static synchronized SSUIAccount getInstance(Context context)
  {
    Context appContext = context.getApplicationContext();
    if (sInstance == null || sInstance.mContext != appContext)
      sInstance = new SSUIAccount(appContext);
    return sInstance;
  }

  private static void putListener(int key, Object listener)
  {
    if (listener == null)
      GioneeAccountBaseListenerMap.remove(key);
    else
      GioneeAccountBaseListenerMap.put(key, listener);
  }

  /** Told of phone number changes; null stops it. */
  public void setChangeMobileListener(ChangeMobileListener listener)
  {
    putListener(CHANGE_MOBILE_LISTENER, listener);
  }

  /** Told of sign-ins and sign-outs in the account app; null stops it. */
  public void setLoginStatusListener(LoginStatusListener listener)
  {
    putListener(LOGIN_STATUS_LISTENER, listener);
  }

  /** After each sign-in, told whether the account service has a signed-in account for appId; null stops it. */
  public void setTokenLimitListener(String appId, LoginStatusListener listener)
  {
    mListenedAppId = listener == null ? null : appId;
    putListener(TOKEN_LIMIT_LISTENER, listener);
  }

  /** Saves md as the profile of the account uid signed in for appId. */
  public void setUserProfile(String appId, String uid, Md md, SetUserProfileListener listener)
  {
    new SetUserProfileTask(listener, mContext, md).execute(appId, uid);
  }

  /** The account signed in for appId, or for lastAppId when appId is empty. */
  public void getLastLoginedAppIdToken(String appId, String lastAppId, LoginResultListener listener)
  {
    new LocalGetLastLoginedAppIdTokenTask(listener, mContext).execute(appId, lastAppId);
  }

  /** The account signed in for appId as a BiInfo; not signed in ends in onError. */
  public void getInfo(String appId, final GetInfoListener listener)
  {
    new LocalGetLastLoginedAppIdTokenTask(new LoginResultListener()
    {
      @Override
      public void onComplete(String token, String uid, String tn, String pk, String playerId)
      {
        listener.onComplete(new BiInfo(pk, uid, tn, playerId));
      }

      @Override
      public void onUnlogin()
      {
        listener.onError(new Exception("unlogin"));
      }

      @Override
      public void onError(Exception e)
      {
        listener.onError(e);
      }
    }, mContext).execute(appId);
  }
}
