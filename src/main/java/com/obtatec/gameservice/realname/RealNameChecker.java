package com.obtatec.gameservice.realname;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obtatec.gameservice.account.AccountStore;
import com.obtatec.gameservice.net.HttpRequester;
import com.obtatec.gameservice.utils.AppUtils;
import com.obtatec.gameservice.utils.HttpUtils;
import com.obtatec.gameservice.utils.TaskExecutor;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the game-api server about the signed-in account: whether it may log in and play now, and
 * whether its real name is verified. Each query ends in exactly one callback, on the main thread:
 * ok on code 200, no(code) on any other code, netFail when no readable reply came.
 */
public final class RealNameChecker {

  public interface RealNameCallback {
    void ok();

    void no(int code);

    void netFail(String errorInfo);
  }

  private static final String LOGIN_CHECK_URL = "http://game-api.example/Api/User/loginCheck";
  private static final String REALNAME_CHECK_URL = "http://game-api.example/Api/User/realnameCheck";
  private static final int CODE_OK = 200;

  private RealNameChecker() {
  }

  public static void queryLoginStatus(Context context, RealNameCallback callback) {
    query(context, LOGIN_CHECK_URL, callback);
  }

  public static void queryRealNameStatus(Context context, RealNameCallback callback) {
    query(context, REALNAME_CHECK_URL, callback);
  }

  private static void query(final Context context, final String url, final RealNameCallback callback) {
    TaskExecutor.execute(new Runnable() {
      @Override
      public void run() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uname", AccountStore.getInstance().getUid());
        params.put("puuid", AccountStore.getInstance().getPk());
        params.put("packageName", context.getPackageName());
        params.put("appKey", AppUtils.getAppKey());
        final String reply = HttpUtils.get(HttpRequester.request(url, params));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
          @Override
          public void run() {
            deliver(reply, callback);
          }
        });
      }
    });
  }

  private static void deliver(String reply, RealNameCallback callback) {
    int code;
    try {
      code = new JSONObject(AppUtils.toSafeString(reply)).getInt("code");
    } catch (JSONException e) {
      callback.netFail(String.valueOf(reply));
      return;
    }
    if (code == CODE_OK) {
      callback.ok();
    } else {
      callback.no(code);
    }
  }
}
