package com.evbeto.account.sdk.itf.listener;

/** Told when an account signs in or out in the account app (listener keys 214 and 219). */
public interface LoginStatusListener
{
  void onLogin(String uid);

  void onLoginout(String uid);
}
