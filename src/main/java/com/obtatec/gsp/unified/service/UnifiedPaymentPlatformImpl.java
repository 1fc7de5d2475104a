/*
 * Routes payment and login requests either to a wallet app (bundled or installed) or to an in-app
 * web payment page. getInstance must run before init, pay or loginAccount, because it stores the
 * shared GnCommplatformImplForBase that those methods call through. pay first throttles repeated
 * calls and validates the order data from the Bundle. It then hands a callback to unifiedCheck,
 * which picks a route and answers through onApk, onH5 or onError, possibly after an install check.
 * loginAccount uses the same check but never takes the web route.
 */
package com.obtatec.gsp.unified.service;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.obtatec.gsp.GnEType;
import com.obtatec.gsp.GnOrderInfo;
import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.service.GnBaseInstallListener;
import com.obtatec.gsp.service.GnCommplatformImplForBase;
import com.obtatec.gsp.service.account.sdk.listener.IGnUiListener;
import com.obtatec.gsp.service.pay.PayImpl;
import com.obtatec.gsp.unified.UnifiedPaymentPlatform;
import com.obtatec.gsp.unified.h5.PayWebViewActivity;
import com.obtatec.gsp.unified.listener.CheckServerNewVersionCallback;
import com.obtatec.gsp.unified.listener.UnifiedCheckCallback;
import com.obtatec.gsp.unified.listener.UnifiedPayCallback;
import com.obtatec.gsp.util.GnCommonUtil;
import com.obtatec.gsp.util.GnLogUtil;
import com.obtatec.pay.gsp.PayCallback;
import com.obtatec.pay.util.GNPayByStartActivity;

import org.json.JSONObject;

/**
 * 对应服务类
 */
public class UnifiedPaymentPlatformImpl extends UnifiedPaymentPlatform {

    /**
     * Process-wide singleton, created lazily and never replaced once set.
     */
    private static UnifiedPaymentPlatform sInstance = null;

    /**
     * Refreshed on every getInstance call from that call's Context; it stays null until the first
     * getInstance, so init, pay and loginAccount depend on that call having run.
     */
    private static GnCommplatformImplForBase sGnCommplatformImplForBase = null;

    /**
     * The Context is not used here; only getInstance reads it.
     */
    private UnifiedPaymentPlatformImpl(Context context) {
        super();
    }

    /**
     * Synchronized so concurrent first calls build a single instance; the platform helper is
     * re-fetched even when the instance already exists.
     */
    public synchronized static UnifiedPaymentPlatform getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UnifiedPaymentPlatformImpl(context);
        }
        sGnCommplatformImplForBase = (GnCommplatformImplForBase) GnCommplatformImplForBase
                .getInstance(context);
        return sInstance;
    }

    @Override
    public void init(final Context context, final GnEType type, String apiKey) {
        sGnCommplatformImplForBase.initUnifiedPaymentPlatform(context, type, apiKey);
    }

    /**
     * Version name of a wallet apk bundled with the host app; while it is empty, unifiedCheck
     * skips the bundled route.
     */
    private static String sAssetsApkVersionName = "";

    public static void setAssetsApkVersionName(String assetsApkVersionName) {
        UnifiedPaymentPlatformImpl.sAssetsApkVersionName = assetsApkVersionName;
    }

    /**
     * Time of the last accepted pay request; it is static, so all callers share it.
     */
    private static long sClickTime = 0;

    /**
     * Rejects a call that arrives within GnCommonConfig.DOUBLE_CLICK_INTERVAL of the last accepted
     * one, reporting error -10001. Only accepted calls move sClickTime, so a burst of rejected
     * taps does not extend the window. Example: if the interval were 2000 ms, a tap 1500 ms after
     * an accepted one is rejected, and a tap at 2100 ms is accepted.
     */
    private boolean checkActionTime(final UnifiedPayCallback callback) {
        if (System.currentTimeMillis() - sClickTime < GnCommonConfig.DOUBLE_CLICK_INTERVAL) {
            GnLogUtil.i("2000毫秒之内重复请求支付，忽略请求");
            callback.onError(new Exception("-10001"));
            return false;
        }
        sClickTime = System.currentTimeMillis();
        return true;
    }

    @Override
    public void pay(final Activity activity, final Bundle bundlePara,
            final UnifiedPayCallback callback) {
        // Throttling runs before validation, so a request with a bad Bundle still starts a new
        // throttle window.
        if (!checkActionTime(callback)) {
            return;
        }
        if (GnCommonUtil.isNull(bundlePara)) {
            callback.onError(new Exception("-10000"));
            return;
        }
        // A missing key yields the empty default, which the isNull check below then treats like a
        // missing Bundle.
        final String orderResponseInfo = bundlePara.getString("order_response_info", "");
        if (GnCommonUtil.isNull(orderResponseInfo)) {
            callback.onError(new Exception("-10000"));
            return;
        }
        // The web route is offered only when the order response parses as JSON and carries a
        // non-empty token_id. A parse failure just turns that route off and is logged; the payment
        // itself does not fail here.
        boolean isSupportH5 = true;
        try {
            JSONObject jsonObject = new JSONObject(orderResponseInfo);
            String tokenId = jsonObject.optString("token_id");
            if (GnCommonUtil.isNull(tokenId)) {
                throw new Exception("tokenId is null");
            }
        } catch (Exception e) {
            isSupportH5 = false;
            GnLogUtil.w("", "下单接口不支持h5支付:" + e + ",下单数据：" + orderResponseInfo);
        }
        // 3.0.9.a is the lowest wallet version accepted for the app route. The result comes back
        // through the callback below, possibly after an install step.
        unifiedCheck(activity, isSupportH5, "3.0.9.a",
                new UnifiedCheckCallback() {

                    @Override
                    public void onError(Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onH5() {
                        // The order JSON is parsed again here; getString throws if token_id is
                        // absent, and any failure is reported as -10000.
                        try {
                            JSONObject jsonObject = new JSONObject(orderResponseInfo);
                            String tokenId = jsonObject.getString("token_id");
                            if (GnCommonUtil.isNull(tokenId)) {
                                throw new Exception("tokenId is null");
                            }
                            // Opens the web page in pay mode with the token, then registers the
                            // caller's callback with PayWebViewActivity so the page can report the
                            // result.
                            PayWebViewActivity.startPayWebViewActivity(activity, tokenId,
                                    "pay");
                            PayWebViewActivity.setUnifiedPayCallback(callback);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onError(new Exception("-10000"));
                        }
                    }

                    @Override
                    public void onApk() {
                        try {
                            // out_order_no and submit_time are required for the app route; a
                            // missing key throws a JSONException, which is reported as -10000.
                            JSONObject jsonObject = new JSONObject(orderResponseInfo);
                            String outOrderNo = jsonObject.getString("out_order_no");
                            String submitTime = jsonObject.getString("submit_time");
                            GnOrderInfo orderInfo = new GnOrderInfo(outOrderNo, submitTime);
                            PayCallback payCallback = new PayCallback() {

                                // Result code 9000 maps to onSuccess. Any other code reaches the
                                // caller as an Exception message; for example, payEnd("6001")
                                // gives onError with the message 6001.
                                @Override
                                public void payEnd(String resultCode) {
                                    // 支付成功
                                    if ("9000".equals(resultCode)) {
                                        callback.onSuccess();
                                    } else {
                                        callback.onError(new Exception(resultCode));
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    callback.onError(e);
                                    e.printStackTrace();
                                }
                            };
                            // Below "4.0.4.a" the pay call passes 1, otherwise 8.
                            if (GnCommonUtil.compareVersionName(GnCommonUtil.getVersionName(activity, "com.obtatec.gsp"), "4.0.4.a") < 0) {
                                PayImpl.getInstance().pay(activity, orderInfo.getOrderInfo(),
                                        bundlePara, payCallback, 1);
                            } else {
                                PayImpl.getInstance().pay(activity, orderInfo.getOrderInfo(),
                                        bundlePara, payCallback,
                                        GNPayByStartActivity.UNIFIED_PAYMENT_TYPE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onError(new Exception("-10000"));
                        }
                    }
                });
    }

    /**
     * Chooses the route in a fixed order. A bundled apk at or above checkVersionName wins, then an
     * installed wallet at or above it, then the web page if isH5 is true, and otherwise a server
     * query for a newer wallet. Each branch ends in a callback or hands off to an install check.
     */
    public void unifiedCheck(final Activity activity, boolean isH5, final String checkVersionName,
            final UnifiedCheckCallback unifiedCheckCallback) {
        // Read up front, but compared only when the bundled-apk route is not taken.
        String gspVerionName = GnCommonUtil.getVersionName(activity, "com.obtatec.gsp");
        if (GnCommonUtil.isNotNull(sAssetsApkVersionName)) {
            // A bundled apk below checkVersionName is ignored and the installed wallet is checked
            // instead.
            if (GnCommonUtil.compareVersionName(sAssetsApkVersionName, checkVersionName) >= 0) {
                GnLogUtil.w("apk有集成金立钱包apk，优先走集成逻辑");
                // When sGnCommplatformImplForBase.check reaches onComplete, the flow continues
                // with onApk. The early return keeps the installed-version check from also
                // running.
                GnBaseInstallListener installListener = new GnBaseInstallListener(activity,
                        unifiedCheckCallback, sGnCommplatformImplForBase) {

                    @Override
                    public void onComplete() {
                        unifiedCheckCallback.onApk();
                    }
                };
                sGnCommplatformImplForBase.check(activity, installListener);
                return;
            } else {
                GnLogUtil.w("apk有集成金立钱包apk，但是版本小于当前接口的要求，忽略集成apk");
            }
        }
        GnLogUtil.w("apk没有集成金立钱包apk，走接口依赖版本校验");
        // Example: with no bundled apk, an installed wallet that compareVersionName ranks at or
        // above 3.0.9.a goes straight to onApk without any install step.
        if (GnCommonUtil.compareVersionName(gspVerionName, checkVersionName) >= 0) {
            GnLogUtil.w("本地apk支持");
            unifiedCheckCallback.onApk();
        } else {
            if (isH5) {
                GnLogUtil.w("h5支持");
                unifiedCheckCallback.onH5();
            } else {
                GnLogUtil.w("检查服务是否有新版本");
                // The server decides whether a newer wallet exists, and both outcomes answer
                // through unifiedCheckCallback.
                sGnCommplatformImplForBase.checkServerNewVersion(activity, checkVersionName,
                        new CheckServerNewVersionCallback() {

                            @Override
                            public void onNoNewVersion() {
                                // With nothing to install, the web page opens in download_apk mode
                                // with an empty token. The caller still receives an error, so the
                                // request ends here.
                                PayWebViewActivity.startPayWebViewActivity(activity, "",
                                        "download_apk");
                                unifiedCheckCallback.onError(new Exception(
                                        "请先下载安装Amigo_Play"));
                                GnLogUtil.w("请先下载安装Amigo_Play");
                            }

                            @Override
                            public void onHasNewVersion() {
                                // Reuses the install check from the bundled route; onApk follows
                                // only when onComplete is reached.
                                GnBaseInstallListener installListener = new GnBaseInstallListener(
                                        activity, unifiedCheckCallback,
                                        sGnCommplatformImplForBase) {

                                    @Override
                                    public void onComplete() {
                                        GnLogUtil.w("应用升级服务器下载安装成功");
                                        unifiedCheckCallback.onApk();
                                    }
                                };
                                sGnCommplatformImplForBase.check(activity, installListener);
                            }
                        });
            }
        }
    }

    /**
     * Login needs the app route. isSupportH5 is false, so unifiedCheck never calls onH5, which
     * this callback leaves unimplemented; the flow ends in onApk, onError or the server download
     * path.
     */
    public void loginAccount(final Activity activity, final int requestCode,
            final boolean isAutoLogin, final IGnUiListener gnUiListener) {
        boolean isSupportH5 = false;
        unifiedCheck(activity, isSupportH5, "3.0.9.a", new UnifiedCheckCallback() {

            @Override
            public void onError(Exception e) {
                gnUiListener.onError(e);
            }

            @Override
            public void onApk() {
                // Reached only after unifiedCheck has settled on the app route.
                sGnCommplatformImplForBase.loginAccountNotCheck(activity, requestCode,
                        isAutoLogin, gnUiListener);
            }
        });
    }
}
