package com.evbeto.account.sdk.itf.listener;

import com.evbeto.account.sdk.itf.vo.BiInfo;

/** Answer to SSUIAccount.getInfo: the signed-in account, or an error (not signed in included). */
public interface GetInfoListener
{
  void onComplete(BiInfo info);

  void onError(Exception e);
}
