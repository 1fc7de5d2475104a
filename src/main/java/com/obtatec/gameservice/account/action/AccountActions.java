package com.obtatec.gameservice.account.action;

import com.evbeto.account.sdk.itf.SSUIAccount;
import com.evbeto.account.sdk.itf.listener.GetInfoListener;
import com.evbeto.account.sdk.itf.vo.BiInfo;
import com.obtatec.gameservice.account.AccountManager;
import com.obtatec.gameservice.account.AccountStore;
import com.obtatec.gameservice.event.StatusReporter;
import com.obtatec.gameservice.net.HttpRequester;
import com.obtatec.gameservice.utils.AppUtils;
import com.obtatec.gameservice.utils.HttpUtils;
import com.obtatec.gameservice.utils.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game service's account actions: the account SDK's BiInfo for the app key, and the game-hall
 * account API's check of the stored account.
 */
public final class AccountActions {

  private static final String VERIFY_URL = "https://games.example/api/account/verify";

  private AccountActions() {
  }

  /**
   * Asks the account SDK for the signed-in account; AccountManager keeps it before listener (may be
   * null) hears of it.
   */
  public static void getInfo(final GetInfoListener listener) {
    SSUIAccount.getInstance(AppUtils.getContext()).getInfo(AppUtils.getAppKey(), new GetInfoListener() {
      @Override
      public void onComplete(BiInfo info) {
        AccountManager.getUid(); // makes the in-memory account saveBiInfo fills
        AccountManager.saveBiInfo(info);
        if (listener != null) {
          listener.onComplete(info);
        }
      }

      @Override
      public void onError(Exception e) {
        Logger.info("AccountActions", "getInfo: " + e.getMessage());
        if (listener != null) {
          listener.onError(e);
        }
      }
    });
  }

  /**
   * Asks the account API about the account AccountStore holds: a reply with "account" logs it in,
   * anything else reports 11. Runs on the caller's thread.
   */
  public static void verifyLogin() {
    AccountStore store = AccountStore.getInstance();
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("uid", store.getUid());
    params.put("pk", store.getPk());
    params.put("token", store.getToken());
    String reply = HttpUtils.get(HttpRequester.request(VERIFY_URL, params));
    try {
      if (HttpUtils.isValidResponse(reply) && new JSONObject(reply).has("account")) {
        AccountManager.login(reply, false);
        return;
      }
    } catch (JSONException e) {
      Logger.error("AccountActions", Logger.getCallerInfo(), e);
    }
    StatusReporter.report(11);
  }

  /**
   * The game-hall account changed: fetch the account SDK's info again.
   */
  public static void onAccountChanged() {
    AccountManager.requestInfo(null);
  }
}
