package com.evbeto.account.sdk.itf.listener;

import com.evbeto.account.sdk.itf.vo.Phone;

/** Told when the account app changed the signed-in account's phone number (listener key 104). */
public interface ChangeMobileListener
{
  void onChange(Phone phone);
}
