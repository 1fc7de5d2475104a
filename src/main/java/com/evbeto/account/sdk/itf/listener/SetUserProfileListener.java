package com.evbeto.account.sdk.itf.listener;

/** Answer to a set-user-profile call. */
public interface SetUserProfileListener
{
  void onComplete(Object result);

  void onError(Exception e);
}
