/*
 * Keeps one account record (uid, pk, token) as Gson-serialized JSON under a single preference key.
 * setContext must run before the first getInstance, because the singleton hands the static context
 * to its PreferenceStore when it is constructed. saveAccount replaces the whole record, and each
 * getter re-reads and deserializes it on every call. When the read yields null, the getter returns
 * the empty-string default of a fresh CachedAccount.
 */
package com.obtatec.gameservice.account;

import android.content.Context;

import com.google.gson.Gson;
import com.obnerel.comm.MLog;
import com.obnerel.comm.json.JsonUtils;
import com.obnerel.comm.prefs.PreferenceStore;

public class AccountStore {
  public static AccountStore instance;
  private static final String TAG = "c";
  private static Context appContext;
  private PreferenceStore store = null;

  public static void setContext(Context context) {
    appContext = context;
  }

  private AccountStore() {
    // Reads appContext once at construction; a later setContext call does not affect an existing
    // instance.
    store = new PreferenceStore(appContext);
  }

  private CachedAccount readAccountInfo() {
    String json = store.getString("aaacount_key", null);
    MLog.i(TAG, "getAccountInfo saved =" + (json != null));
    CachedAccount gameAccountInfo = JsonUtils.fromJson(json, CachedAccount.class);
    MLog.i(TAG, "accountInfo  =" + gameAccountInfo);
    return gameAccountInfo;
  }

  public static AccountStore getInstance() {
    if (instance == null) {
      // Created on the first call and reused afterwards.
      instance = new AccountStore();
    }
    return instance;
  }

  public void saveAccount(String uid, String pk, String token) {
    MLog.i(TAG, " initGameAccountInfo() start ");
    CachedAccount gameAccountInfo = new CachedAccount();
    gameAccountInfo.uid = uid;
    gameAccountInfo.pk = pk;
    gameAccountInfo.token = token;
    MLog.i(TAG, " initGameAccountInfo saveObjectValue=" + gameAccountInfo);
    Gson gson = new Gson();
    String value = gson.toJson(gameAccountInfo);
    // Overwrites any previous record, so all three fields are replaced together.
    store.putString("aaacount_key", value);
  }

  public String getUid() {
    CachedAccount gameAccountInfo = readAccountInfo();
    MLog.i(TAG, "getAccount mGameAccountInfo=" + gameAccountInfo);
    // A missing record gives a fresh CachedAccount, whose uid is the empty string.
    if (gameAccountInfo == null) {
      gameAccountInfo = new CachedAccount();
    }
    return gameAccountInfo.uid;
  }

  public String getPk() {
    CachedAccount gameAccountInfo = readAccountInfo();
    if (gameAccountInfo == null) {
      gameAccountInfo = new CachedAccount();
    }
    return gameAccountInfo.pk;
  }

  public String getToken() {
    CachedAccount gameAccountInfo = readAccountInfo();
    if (gameAccountInfo == null) {
      gameAccountInfo = new CachedAccount();
    }
    return gameAccountInfo.token;
  }

  /**
   * Gson takes JSON keys from these field names, so renaming one makes previously stored values
   * unreadable under the new name.
   */
  private class CachedAccount {
    public String uid = "";
    public String pk = "";
    public String token = "";
  }

}
