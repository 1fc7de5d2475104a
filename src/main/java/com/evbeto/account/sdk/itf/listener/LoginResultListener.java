package com.evbeto.account.sdk.itf.listener;

/** Answer to a login info query: the signed-in account, not signed in, or an error. */
public interface LoginResultListener
{
  void onComplete(String token, String uid, String tn, String pk, String playerId);

  void onUnlogin();

  void onError(Exception e);
}
