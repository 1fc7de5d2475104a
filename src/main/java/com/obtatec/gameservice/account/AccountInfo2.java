/*
 * Mutable holder for the current account's uid, pk, name and playerId; every field starts as an
 * empty string, clear resets all four, and each setter passes its value through
 * AppUtils.toSafeString before storing it.
 */
package com.obtatec.gameservice.account;

import com.obtatec.gameservice.utils.AppUtils;
import com.obtatec.gameservice.utils.BaseInfo;

public class AccountInfo2 extends BaseInfo {

  public String uid = "";
  public String pk = "";
  public String name = "";
  public String playerId = "";

  public AccountInfo2() {
    uid = "";
    pk = "";
    name = "";
    playerId = "";
  }

  /**
   * Resets the fields in place, so code holding this object sees the cleared values.
   */
  public void clear() {
    uid = "";
    pk = "";
    name = "";
    playerId = "";
  }

  public void setUid(String uidValue) {
    uid = AppUtils.toSafeString(uidValue);
  }

  public void setName(String nameValue) {
    name = AppUtils.toSafeString(nameValue);
  }

  public void setPk(String pkValue) {
    pk = AppUtils.toSafeString(pkValue);
  }

  public void setPlayerId(String playerIdV) {
    playerId = AppUtils.toSafeString(playerIdV);
  }

  public String getName() {
    return name;
  }

  public String getUid() {
    return uid;
  }
}
