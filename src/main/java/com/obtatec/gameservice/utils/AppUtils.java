package com.obtatec.gameservice.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.obnerel.comm.device.DeviceId;
import com.obtatec.game.offlinesdk.R;
import com.obtatec.gameservice.CommonApplication;
import com.obtatec.gameservice.account.AccountManager;
import com.obtatec.gameservice.account.AccountStore;
import com.obtatec.gameservice.cache.BitmapCache;


/**
 * The game service's shared helpers. The context is the one CommonApplication.init2 keeps.
 */
public final class AppUtils {

  /** Version of this SDK, sent with the game-hall login report. */
  private static final String JAR_VERSION = "1.0";

  private AppUtils() {
  }

  public static Context getContext() {
    return CommonApplication.getInstance().getContext();
  }

  public static void saveAppKey(String appKey) {
    PreferenceUtils.putString("app_key", appKey);
  }

  public static String getAppKey() {
    return PreferenceUtils.getString("app_key");
  }

  /**
   * True when the given application is the one the manifest's application element names.
   */
  public static boolean isApplicationMatched(Context context) {
    String declared = context.getApplicationInfo().className;
    String actual = context.getApplicationContext().getClass().getName();
    return actual.equals(declared == null ? Application.class.getName() : declared);
  }

  /**
   * True when the manifest declares a provider with authority "package name.fileprovider".
   */
  public static boolean isFileProviderValid(Context context) {
    return context.getPackageManager()
        .resolveContentProvider(context.getPackageName() + ".fileprovider", 0) != null;
  }

  public static String toSafeString(String value) {
    return value == null ? "" : value;
  }

  /**
   * True when AccountStore holds a uid and a token.
   */
  public static boolean canAutoLogin() {
    if (AccountStore.instance == null) {
      AccountStore.setContext(getContext());
    }
    AccountStore store = AccountStore.getInstance();
    return !toSafeString(store.getUid()).isEmpty() && !toSafeString(store.getToken()).isEmpty();
  }

  public static Resources getResources() {
    return getContext().getResources();
  }

  /**
   * Keeps a freshly fetched avatar in memory for the signed-in account name.
   */
  public static void processAvatar(Bitmap avatar) {
    BitmapCache.putBitmap(AccountManager.getAccountName(), avatar);
  }

  public static String getString(int resId) {
    return getContext().getString(resId);
  }

  /**
   * The server said the login expired: mark logged out and forget the in-memory account.
   */
  public static void handleLoginExpired() {
    AccountManager.setLoginStatus(false, false);
    AccountManager.reset();
  }

  /**
   * Tells the developer, in the calling activity, that GamePlatform.init has not run yet.
   */
  public static void onNotInitialized(final Activity activity) {
    final String msg = activity.getString(R.string.gs_not_initialized);
    Logger.info("AppUtils", msg + " (" + activity + ")");
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * The device's id, kept by the common library's DeviceId.
   */
  public static String getClientId() {
    return new DeviceId(getContext()).getDeviceUuid().toString();
  }

  public static String getJarVersion() {
    return JAR_VERSION;
  }

  /**
   * The host of the server url.
   */
  public static String getServerId(String url) {
    return toSafeString(Uri.parse(url).getHost());
  }

  public static int getDimen(int resId) {
    return getResources().getDimensionPixelSize(resId);
  }

  public static Drawable getDrawable(int resId) {
    return getResources().getDrawable(resId, null);
  }

  public static int getColor(int resId) {
    return getResources().getColor(resId);
  }

  public static Rect getScreenRect() {
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    return new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
  }

  public static void setSelectorBackground(View view, Drawable normal, Drawable pressed) {
    StateListDrawable drawable = new StateListDrawable();
    drawable.addState(new int[] {android.R.attr.state_pressed}, pressed);
    drawable.addState(new int[] {}, normal);
    view.setBackground(drawable);
  }

  /**
   * Appends the common parameters (app key, channel, SDK version, client id) to url; withDevice
   * adds the device id too.
   */
  public static String buildUrl(String url, boolean withDevice) {
    Uri.Builder builder = Uri.parse(url).buildUpon()
        .appendQueryParameter("appKey", getAppKey())
        .appendQueryParameter("channel", AppConfig.getInstance().getChannel())
        .appendQueryParameter("jarVersion", JAR_VERSION)
        .appendQueryParameter("clientId", getClientId());
    if (withDevice) {
      builder.appendQueryParameter("imei", DeviceUtils.getImei());
    }
    return builder.build().toString();
  }

  /**
   * Loads an http(s) address, or shows the given text as an HTML page.
   */
  public static void loadUrl(WebView webView, String urlOrContent) {
    String value = toSafeString(urlOrContent);
    if (value.startsWith("http://") || value.startsWith("https://")) {
      webView.loadUrl(value);
    } else {
      webView.loadDataWithBaseURL(null, value, "text/html", "utf-8", null);
    }
  }
}
