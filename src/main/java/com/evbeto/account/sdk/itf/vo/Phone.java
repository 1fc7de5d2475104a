package com.evbeto.account.sdk.itf.vo;

/** The new phone number (name) and its uid, from the account app's phone change broadcast. */
public class Phone
{
  private String name;
  private String uid;

  public String getName()
  {
    return this.name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getUid()
  {
    return this.uid;
  }

  public void setUid(String uid)
  {
    this.uid = uid;
  }
}
