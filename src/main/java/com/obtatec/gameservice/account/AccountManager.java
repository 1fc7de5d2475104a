/*
 * Static facade for the signed-in account, combining an in-memory AccountInfo2 with values
 * persisted through PreferenceUtils. Most accessors create the in-memory holder on demand, but
 * saveBiInfo uses it directly, so init or another accessor must run first. login parses the
 * account JSON into preferences, starts the avatar download and sets the stored login flag that
 * isLoggedIn reads; autoLogin instead fetches the server time on a background task before asking
 * AccountActions to verify the login. Status changes are signalled as StatusReporter codes, and
 * URLs get the account name, uid or forum token appended as query parameters.
 */
package com.obtatec.gameservice.account;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.evbeto.account.sdk.itf.listener.GetInfoListener;
import com.evbeto.account.sdk.itf.vo.BiInfo;
import com.obtatec.gameservice.account.action.AccountActions;
import com.obtatec.gameservice.cache.BitmapCache;
import com.obtatec.gameservice.statistics.ActionRecorder;
import com.obtatec.gameservice.event.StatusReporter;
import com.obtatec.gameservice.utils.AppUtils;
import com.obtatec.gameservice.utils.FileUtils;
import com.obtatec.gameservice.utils.HttpUtils;
import com.obtatec.gameservice.utils.Logger;
import com.obtatec.gameservice.utils.PreferenceUtils;
import com.obtatec.gameservice.utils.TaskExecutor;
import com.obtatec.gameservice.utils.resource.ConfigKeys;
import com.obtatec.gameservice.utils.resource.DrawableIds;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountManager {

  /**
   * Null until init, reset or a lazy accessor runs; it holds only uid, name, pk and playerId,
   * while nickname and other profile fields live in preferences.
   */
  private static AccountInfo2 sAccount = null;

  public static void init() {
    sAccount = new AccountInfo2();
  }

  public static void reset() {
    if (sAccount == null) {
      init();
    }

    // After this, getUid and getAccountName return empty strings.
    sAccount.clear();
  }

  public static boolean isLoggedIn() {
    // Reads the flag written by setLoginStatus, not any in-memory state.
    return PreferenceUtils.getBoolean("user_login_status_key", false);
  }

  public static void setLoginStatus(boolean loggedIn, boolean forceCheck) {
    // The flag is stored before the report, so code reacting to the report sees the new value
    // through isLoggedIn.
    PreferenceUtils.putBoolean("user_login_status_key", loggedIn);
    notifyLoginStatus(loggedIn, forceCheck);
  }

  private static void notifyLoginStatus(boolean loggedIn, boolean forceCheck) {
    // Login records the action and reports code 1; logout reports code 2.
    if (loggedIn) {
      ActionRecorder.getInstance().record("登录", "登录游戏大厅成功");
      StatusReporter.report(1);
    } else {
      StatusReporter.report(2);
    }
  }

  public static void autoLogin() {
    // Reports code 11 and stops, the same code used when the server time cannot be fetched.
    if (!AppUtils.canAutoLogin()) {
      StatusReporter.report(11);
      return;
    }

    ActionRecorder.getInstance().record("账户", "自动登录");
    // The time check runs on a background task while requestInfo is issued right away, so their
    // results may arrive in either order.
    scheduleTimeCheck();
    requestInfo(null);
  }

  public static void requestInfo(GetInfoListener listener) {
    AccountActions.getInfo(listener);
  }

  public static void saveBiInfo(BiInfo biInfo) {
    final String pk = biInfo.getPk();
    final String uid = biInfo.getUid();
    final String tn = biInfo.getTn();
    final String playerId = biInfo.getPlayerId();
    // Unlike setUid and setName, this does not create sAccount when it is null.
    sAccount.setUid(uid);
    sAccount.setName(tn);
    sAccount.setPk(pk);
    sAccount.setPlayerId(playerId);
  }


  private static void scheduleTimeCheck() {
    TaskExecutor.execute(new Runnable() {
      @Override
      public void run() {
        verifyServiceTime();
      }
    });
  }

  private static void verifyServiceTime() {
    String serviceTime = fetchServerTime();
    // An empty string marks a failed fetch or parse and reports code 11; any other value leads to
    // verifyLogin, and the time itself is not passed on.
    if (serviceTime.isEmpty()) {
      StatusReporter.report(11);
    } else {
      AccountActions.verifyLogin();
    }
  }

  private static String fetchServerTime() {
    String response = HttpUtils.get("https://games.example/api/account/gettime");
    // Invalid responses are logged and turned into the empty string that verifyServiceTime checks
    // for.
    if (!HttpUtils.isValidResponse(response)) {
      Logger.log("AccountManager", "getServiceTime" + response);
      return "";
    }

    try {
      JSONObject json = new JSONObject(response);
      // The api value is read as a string and parsed again as its own JSON object before Date is
      // taken from it.
      JSONObject api = new JSONObject(json.getString("api"));
      String result = api.getString("Date");
      // Locale.US keeps English day and month names parseable whatever the device locale is.
      SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
      Date date = dateFormat.parse(result);
      // Whole seconds since the epoch, truncated: 12345 ms becomes "12".
      return String.valueOf(date.getTime() / 1000);
    } catch (JSONException e) {
      Logger.logError("AccountManager", Logger.getCallerInfo(), e);
    } catch (ParseException e) {
      Logger.logError("AccountManager", Logger.getCallerInfo(), e);
    }
    return "";
  }

  public static void login(String data, boolean forceCheck) {
    // Account fields are saved before the login flag is set; a parse failure inside
    // saveAccountJson is only logged, and the user is still marked logged in.
    saveAccountJson(data);
    setLoginStatus(true, forceCheck);
  }

  private static void saveAccountJson(String data) {
    try {
      JSONObject json = new JSONObject(data);
      // Without an account object nothing is saved and no change is notified.
      if (json.has("account")) {
        JSONObject account = json.getJSONObject("account");
        // uuid, uname, lltime and nickname use getString, so a missing one throws and ends the
        // block after the saves before it; the remaining fields use opt calls and fall back to 0
        // or an empty string.
        saveUuid(account.getString("uuid"));
        // Written to preferences only; getAccountName reads the in-memory holder, which setName or
        // saveBiInfo fill.
        saveAccountName(account.getString("uname"));
        saveLastCheckTime(account.getString("lltime"));
        saveNickName(account.getString("nickname"));
        saveSex(account.optInt("sex"));
        saveFavor(account.optString("favorType"));
        saveVipLevel(account.optString("vipLevel"));

        String iconUrl = account.optString("avatar");
        saveIconUrl(iconUrl);
        // The download runs on a background task, and notifyAccountChanged does not wait for it.
        downloadAvatar(iconUrl);
        notifyAccountChanged();
      }
    } catch (Exception e) {
      Logger.logError("AccountManager", Logger.getCallerInfo(), e);
    }
  }

  private static void notifyAccountChanged() {
    AccountActions.onAccountChanged();
  }

  public static boolean isNameChanged(String name) {
    // A missing holder counts as changed: it is created and true is returned without comparing.
    if (sAccount == null) {
      init();
      return true;
    }

    // TextUtils.equals treats two nulls as equal but null and an empty string as different, so
    // passing null against the empty default reports a change.
    return !TextUtils.equals(name, sAccount.getName());
  }

  public static boolean isUidChanged(String uid) {
    // Same rule as isNameChanged: a missing holder is created and counts as changed.
    if (sAccount == null) {
      init();
      return true;
    }

    return !TextUtils.equals(uid, sAccount.getUid());
  }

  public static void setUid(String uid) {
    if (sAccount == null) {
      init();
    }

    sAccount.setUid(uid);
  }

  public static void setName(String name) {
    if (sAccount == null) {
      init();
    }

    sAccount.setName(name);
  }

  private static void saveAccountName(String name) {
    PreferenceUtils.putString("account_name_key", name);
  }

  public static String getAccountName() {
    if (sAccount == null) {
      init();
    }
    return sAccount.getName();
  }

  public static String getNickName() {
    String nickName = PreferenceUtils.getString("nick_name_key");
    // Falls back to the in-memory account name when the stored nickname is missing or empty.
    return TextUtils.isEmpty(nickName) ? getAccountName() : nickName;
  }


  public static void saveNickName(String nickName) {
    PreferenceUtils.putString("nick_name_key", nickName);
  }

  public static void saveSex(int sex) {
    PreferenceUtils.putInt("nick_sex_key", sex);
  }

  public static Bitmap getAvatar() {
    // Looks up the cache by account name; on a miss it starts a download from the stored icon URL
    // and returns the default drawable meanwhile.
    Bitmap avatar = BitmapCache.getBitmap(getAccountName());
    Resources resources = AppUtils.getResources();
    if (avatar == null) {
      downloadAvatar(getIconUrl());
      return BitmapFactory.decodeResource(resources, DrawableIds.DEFAULT_AVATAR);
    } else {
      return BitmapCache.getDisplayBitmap(avatar);
    }
  }

  private static String getIconUrl() {
    return PreferenceUtils.getString("icon_url_key");
  }

  public static void saveFavor(String favor) {
    // An empty favor removes the key instead of storing an empty string, which is what optString
    // yields for a missing favorType.
    if (TextUtils.isEmpty(favor)) {
      PreferenceUtils.remove("nick_favor_key");
    } else {
      PreferenceUtils.putString("nick_favor_key", favor);
    }
  }

  public static void saveIconUrl(String iconUrl) {
    PreferenceUtils.putString("icon_url_key", iconUrl);
  }

  private static void downloadAvatar(final String iconUrl) {
    TaskExecutor.execute(new Runnable() {
      @Override
      public void run() {
        // Looks up the cache file for the URL before the bitmap; with no bitmap the task ends
        // without copying or reporting.
        File bitmapFile = BitmapCache.getCacheFile(iconUrl);
        Bitmap avatar = BitmapCache.getBitmap(iconUrl);
        if (avatar == null) {
          return;
        }

        AppUtils.processAvatar(avatar);
        File avatarFile = BitmapCache.getAvatarFile(getAccountName());
        if (bitmapFile == null || avatarFile == null) {
          return;
        }

        // Code 7 is reported only when the copy to the per-account avatar file succeeds.
        if (FileUtils.copyFile(bitmapFile, avatarFile)) {
          StatusReporter.report(7);
        }

      }
    });
  }

  public static String getUid() {
    if (sAccount == null) {
      init();
    }

    return sAccount.getUid();
  }

  public static void saveUuid(String uuid) {
    PreferenceUtils.putString("account_uuid_key", uuid);
  }

  public static void saveLastCheckTime(String lastCheckTime) {
    PreferenceUtils.putString("last_check_time_key", lastCheckTime);
  }

  public static void saveVipLevel(String vipLevel) {
    PreferenceUtils.putString("account_vip_level_key", vipLevel);
  }

  public static String appendUname(String url) {
    StringBuffer stringBuffer = new StringBuffer(url);
    // Uses & when the URL already has a query, e.g. "a?x=1" becomes "a?x=1&uname=N&puuid=U".
    stringBuffer.append(url.contains("?") ? "&uname=" : "?uname=");
    stringBuffer.append(getAccountName());
    stringBuffer.append("&puuid=");
    stringBuffer.append(getUid());
    return stringBuffer.toString();
  }

  /**
   * Checks whether a server response says that the login is no longer valid.
   */
  public static boolean isSessionExpired(String json) {
    try {
      if (TextUtils.isEmpty(json)) {
        return false;
      }

      JSONObject jsonObject = new JSONObject(json);
      // Matches the configured expiry text anywhere in the re-serialized JSON; this path returns
      // true without calling handleLoginExpired.
      if (jsonObject.toString().contains(AppUtils.getString(ConfigKeys.LOGIN_EXPIRED))) {
        return true;
      }

      // A code of "0" counts as expired and calls AppUtils.handleLoginExpired before returning
      // true.
      if (jsonObject.has("code") && "0".equals(jsonObject.getString("code"))) {
        Logger.log("AccountManager", "Data expired" + json);
        AppUtils.handleLoginExpired();
        return true;
      }
    } catch (JSONException ignored) {
    }
    // Reached for valid JSON that matches neither rule and for malformed JSON, whose parse error
    // is swallowed.
    return false;
  }

  public static String appendToken(String url) {
    StringBuffer stringBuffer = new StringBuffer(url);
    // Same pattern as appendUname, e.g. "a" becomes "a?token=T".
    stringBuffer.append(url.contains("?") ? "&token=" : "?token=");
    stringBuffer.append(AccountManager.getForumToken());
    return stringBuffer.toString();
  }

  public static String getForumToken() {
    // The token is only read here; nothing in this class writes it.
    return PreferenceUtils.getString("forum_token");
  }
}
