package com.evbeto.account.sdk.itf.vo;

/** The signed-in account as the account service tells it. */
public class BiInfo
{
  private final String pk;
  private final String uid;
  private final String tn;
  private final String playerId;

  public BiInfo(String pk, String uid, String tn, String playerId)
  {
    this.pk = pk;
    this.uid = uid;
    this.tn = tn;
    this.playerId = playerId;
  }

  public String getPk()
  {
    return this.pk;
  }

  public String getUid()
  {
    return this.uid;
  }

  public String getTn()
  {
    return this.tn;
  }

  public String getPlayerId()
  {
    return this.playerId;
  }
}
