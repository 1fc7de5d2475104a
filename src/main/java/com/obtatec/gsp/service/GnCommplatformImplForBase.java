/*
 * Turns one shared platform object into the entry point for a host app that relies on separately
 * installed companion components. Initialization reads the component list from configuration,
 * checks ROM, model and platform requirements, and stores the result in static state. Every
 * business call (pay, login, recharge, order, update, download, install) is gated on that state
 * and on whether those components are present at the required versions. When a component is
 * missing or outdated, the code copies a bundled APK or downloads one behind a progress dialog,
 * then installs it. Slow work is queued as named GnCommand tasks on shared service singletons, and
 * results return through listener callbacks, some of them posted to the UI thread.
 */
package com.obtatec.gsp.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.obtatec.gsp.GnCallbackListener;
import com.obtatec.gsp.GnCommplatform;
import com.obtatec.gsp.GnEDependComponent;
import com.obtatec.gsp.GnEFloatingBoxPositionModel;
import com.obtatec.gsp.GnEType;
import com.obtatec.gsp.GnException;
import com.obtatec.gsp.GnOrderInfo;
import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.common.GnLocalConfig;
import com.obtatec.gsp.data.GnBaseAd;
import com.obtatec.gsp.data.GnCallbackResult;
import com.obtatec.gsp.data.GnComponentConfigData;
import com.obtatec.gsp.data.GnInstanllPackageInfo;
import com.obtatec.gsp.data.GnLogInfo;
import com.obtatec.gsp.data.GnPackageInfo;
import com.obtatec.gsp.dialog.GnDownloadDialog;
import com.obtatec.gsp.result.GnResultCode;
import com.obtatec.gsp.service.account.AccountImpl;
import com.obtatec.gsp.service.account.IAccount;
import com.obtatec.gsp.service.account.sdk.RequestTpye;
import com.obtatec.gsp.service.account.sdk.listener.IGnCheckUpdateListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnCommonListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnCreateOrderByTradeDataListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnCreateOrderListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnDownloadListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnInstallListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnUiListener;
import com.obtatec.gsp.service.pay.PayImpl;
import com.obtatec.gsp.standalone.CreateOrderForStandalone;
import com.obtatec.gsp.standalone.CreateOrderForStandaloneByTradeData;
import com.obtatec.gsp.ui.values.GnPublic;
import com.obtatec.gsp.unified.listener.CheckServerNewVersionCallback;
import com.obtatec.gsp.unified.service.UnifiedPaymentPlatformImpl;
import com.obtatec.gsp.util.GnCheckWorkMode;
import com.obtatec.gsp.util.GnCommonUtil;
import com.obtatec.gsp.util.GnHttpRequester;
import com.obtatec.gsp.util.GnHttpRespons;
import com.obtatec.gsp.util.GnLogUtil;
import com.obtatec.gsp.util.GnUtils;
import com.obtatec.gsp.util.WriteLogUtil;
import com.obtatec.pay.gsp.PayCallback;
import com.obtatec.pay.third.GnCreateOrderUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends GnCommplatform and overrides init, checkLocalEnvironment, loginAccount, onActivityResult
 * and setFloatingBoxOriginPosition. The public methods that need companion components share one
 * shape: wrap the real action in a GnBaseInstallListener's onComplete, then hand that listener to
 * check so the action runs only after the environment check.
 */
public class GnCommplatformImplForBase extends GnCommplatform {
    /**
     * The single instance returned by getInstance. It is created on the first call and never
     * replaced afterwards.
     */
    private static GnCommplatform sGnCommplatform = null;
    /**
     * Set from the Context passed to initCommon, not the constructor, so it stays null until init
     * or initUnifiedPaymentPlatform has run. The application context is stored rather than the
     * caller's context so no Activity is held in a static field.
     */
    public static Context sApplicationContext;
    /**
     * Start time of the first pay overload, taken just before check runs. Its onComplete logs the
     * difference as the duration of the environment check.
     */
    private static long sClickTime;
    /**
     * Start time for the timing log in checkInstanllState. It is static and shared by every
     * caller.
     */
    private static long sGetOrderTime;
    /**
     * Not constant despite its name: loginAccountNotCheck overwrites it with each caller's request
     * code. onActivityResult compares incoming request codes against the most recent value.
     */
    private static int LOGIN_REQUEST_CODE = 9499;
    /**
     * Never reassigned in this class. onActivityResult uses it to send results to the listener
     * stored under RequestTpye.upgrade.
     */
    private static int UPGRA_REQUEST_CODE = 1314;

    /**
     * Component configurations keyed by component id, shared by every caller. initCommon clears
     * and refills it. isInstall, checkUpdate and the init checks iterate it, so nothing can count
     * as installed before init has filled it.
     */
    static Map<Integer, GnComponentConfigData> sNeedCheckComponentMap = new HashMap<Integer, GnComponentConfigData>();
    /**
     * True means no standalone download is running; download sets it to false while one is in
     * progress and back to true in its finally block. It is also the object download synchronizes
     * on.
     */
    private static Boolean DOWNLOAD_LOCK = true;

    /**
     * Reference to this object, passed to BusinessSub in the constructor.
     */
    private GnCommplatformImplForBase mGnCommplatformImpl;
    /**
     * Holds at most one UI listener per request type; a new login replaces the previous listener.
     * onActivityResult looks listeners up here to deliver login and upgrade results.
     */
    public HashMap<RequestTpye, IGnUiListener> mIGnUiListenerMap = new HashMap<RequestTpye, IGnUiListener>();
    IAccount mAccount;
    BusinessSub mBusinessSub;
    /**
     * Request helper used for the upgrade check, the operator log POST and the update check.
     */
    GnHttpRequester mGnHttpRequester = new GnHttpRequester();
    GnLocalConfig mGnLocalConfig = new GnLocalConfig();

    /**
     * The service singletons are fetched in field initializers, which run before the constructor
     * body, so they already exist when the BusinessSub constructor receives this object.
     */
    GnGetMessageService mGnGetMessageService = GnGetMessageService.getInStance();
    GnSingleThreadService mGnSingleThreadService = GnSingleThreadService.getInStance();
    GnSendMessageService mGnSendMessageService = GnSendMessageService.getInStance();
    GnSendLogService mGnSendLogService = GnSendLogService.getInStance();

    /**
     * Private, so instances come only from getInstance. The context of that first call is handed
     * to AccountImpl.getInstance; contexts passed to later getInstance calls are ignored.
     */
    private GnCommplatformImplForBase(Context context) {
        mAccount = AccountImpl.getInstance(context);
        mGnCommplatformImpl = this;
        mBusinessSub = new BusinessSub(mGnCommplatformImpl);
    }

    /**
     * Synchronized so two threads making the first call concurrently cannot create two instances.
     * The return type is the base class, so callers that need methods only this class has must
     * cast.
     */
    public static synchronized GnCommplatform getInstance(Context context) {
        if (sGnCommplatform == null) {
            sGnCommplatform = new GnCommplatformImplForBase(context);
        }
        return sGnCommplatform;
    }

    /**
     * A callback is delivered only if all three tests pass: the listener exists, it does not
     * report itself destroyed, and the service still has the named method registered. If any test
     * fails, the result is dropped silently.
     */
    private static boolean isNeedCallback(GnCallbackListener<?> callback, String method, GnBaseService gnBaseService) {
        if (callback == null) {
            return false;
        }

        if (callback.isDestroy()) {
            return false;
        }

        if (!gnBaseService.isExist(method)) {
            return false;
        }

        return true;
    }

    /**
     * Success codes are not logged. For a positive code, the description is replaced with the text
     * GnResultCode keeps for that code. Zero or negative codes keep whatever description the
     * caller set. Only the code is logged when no description is left.
     */
    private void printLog(GnBaseAd baseAd) {
        if (baseAd.resultCode == GnResultCode.COM_PLATFORM_SUCCESS) {
            return;
        }

        if (baseAd.resultCode > 0) {
            baseAd.resultDesc = GnResultCode.getResult(baseAd.resultCode);
        }

        if (GnCommonUtil.isNull(baseAd.resultDesc)) {
            GnLogUtil.d("请求错误码 :" + Integer.toString(baseAd.resultCode));
        } else {
            GnLogUtil.d("请求错误码 :" + Integer.toString(baseAd.resultCode) + ",错误描述 :" + baseAd.resultDesc);
        }
    }

    /**
     * Fills in the description for positive failure codes even when logging is off, so callbacks
     * that follow get the looked-up text. Printing happens only when
     * GnCommonConfig.sPrintExceptionMessage is set. printLog repeats the same lookup, which gives
     * the same result.
     */
    private void printLocalServiceLog(GnBaseAd baseAd) {
        if (baseAd.resultCode == GnResultCode.COM_PLATFORM_SUCCESS) {
            return;
        }

        if (baseAd.resultCode > 0) {
            baseAd.resultDesc = GnResultCode.getResult(baseAd.resultCode);
        }

        if (GnCommonConfig.sPrintExceptionMessage) {
            printLog(baseAd);
        }
    }

    /**
     * Builds a new map on each call, so callers can add their taskTag and other keys without
     * affecting other requests. It holds the app id, package name, SIM serial, an emulator flag
     * ("1" or "0"), and the display size. Index 0 of the size array is stored as the width and
     * index 1 as the height.
     */
    private Map<String, String> getCommonParameters(Context context) {
        Map<String, String> requestParaMap = new HashMap<String, String>();
        requestParaMap.put("app_id", GnCommonConfig.sAppId);
        requestParaMap.put("packageName", context.getPackageName());
        requestParaMap.put("imsi", GnCommonUtil.getSimSerialNumber(context));
        requestParaMap.put("isEmulator", GnCommonUtil.isEmulator(context) ? "1" : "0");

        Integer[] widthAndHeight = GnCommonUtil.getDefaultDisplayWidthAndHeight(context);
        requestParaMap.put("defaultDisplayWidth", String.valueOf(widthAndHeight[0]));
        requestParaMap.put("defaultDisplayHeight", String.valueOf(widthAndHeight[1]));
        return requestParaMap;
    }

    /**
     * Queues a POST on the send-message service under the task name "sendOperatorLog".
     * isNeedCallback later checks that same name, so the name passed to add and the one checked
     * must stay identical.
     */
    protected void sendOperatorLog(final Context context, final List<GnLogInfo> logs,
            final GnCallbackListener<String> callback) {
        final GnBaseService gnBaseService = GnSendMessageService.getInStance();
        gnBaseService.add(new GnCommand() {
            @Override
            public void run() {
                // Only a non-200 HTTP status or an exception changes this result object. After a
                // 200 response, the callback gets the code and description that GnBaseAd starts
                // with.
                GnBaseAd ad = new GnBaseAd();
                try {
                    Map<String, String> oprParaMap = getCommonParameters(context);
                    oprParaMap.put("taskTag", "sendOperatorLog");
                    Map<String, String> encryptMap = new HashMap<String, String>();
                    // The whole log list is sent as one string built from List.toString, so the
                    // format of each element depends on GnLogInfo.toString.
                    encryptMap.put("logValue", logs.toString());
                    oprParaMap.putAll(encryptMap);
                    GnHttpRespons gnHttpRespons = mGnHttpRequester.sendPost(context, oprParaMap);
                    if (gnHttpRespons.code != HttpURLConnection.HTTP_OK) {
                        GnResultCode.addResult(ad, GnResultCode.NETWORK_FAILED, gnHttpRespons.message);
                    }
                } catch (Exception e) {
                    GnResultCode.addResult(context, ad, GnResultCode.UNKNOWN_ERROR, e);
                } finally {
                    // Runs on success and on failure, so the log line and the callback happen
                    // exactly once per task, subject to isNeedCallback.
                    printLocalServiceLog(ad);
                    if (isNeedCallback(callback, "sendOperatorLog", gnBaseService)) {
                        callback.callback(ad.resultCode, ad.resultDesc);
                    }
                }
            }
        }, "sendOperatorLog");
    }

    /**
     * 下载所有的
     * 
     * @param activity
     *            最上层的activity
     * @param needToDownload
     *            需要进行下载的组件信息
     * @param needToInstallList
     *            需要进行安装的列表，只用于参数返回
     * @param downloadResultCb
     *            下载处理结果处理
     */
    private void downloadApp(final Activity activity, final List<GnComponentConfigData> needToDownload,
            final List<GnInstanllPackageInfo> needToInstallList, final GnDownloadDialog gnDownloadDialog,
            final GnCallbackListener<String> downloadResultCb, final List<Integer> listenCancelList) {
        // Runs on the send-message service thread. downloadResultCb is invoked from this
        // background thread inside the finally block, on every exit path: success, a save failure,
        // a download failure or an exception.
        GnBaseService gnBaseService = GnSendMessageService.getInStance();
        gnBaseService.add(new GnCommand() {
            @Override
            public void run() {
                // 根据错误码返回前端
                GnCallbackResult<String> result = new GnCallbackResult<String>();
                try {
                    // The loop walks a copy because each successful component is removed from
                    // needToDownload. Removing from the list being iterated would skip entries.
                    // The removals leave only failed items, so a later retry from the dialog
                    // starts with what is still missing.
                    List<GnComponentConfigData> tmpNeedToDownload = new ArrayList<GnComponentConfigData>();
                    tmpNeedToDownload.addAll(needToDownload);
                    // The index runs from 1 so it can be passed as the component's position to
                    // GnHttpRequester.downloadApp. Example: with two components, the second gets i
                    // = 2 and is read from element 1.
                    for (int i = 1; i <= tmpNeedToDownload.size(); i++) {
                        GnComponentConfigData gnComponentConfigData = tmpNeedToDownload.get(i - 1);
                        GnDownloadDialog.updateDialog(activity, gnDownloadDialog, gnComponentConfigData.name, 0, 0,
                                "正在获取下载地址...", false);
                        // The cancel list is checked before each component's URL lookup. A cancel
                        // throws into the outer catch, which shows the failure text in the dialog
                        // and reports UNKNOWN_ERROR with the message in the exception.
                        if (listenCancelList.size() > 0) {
                            throw new Exception("用户点击了取消操作");
                        }
                        // One upgrade request per component. If the response cannot be parsed,
                        // getDownloadURL returns an empty string, and that empty URL is passed on
                        // to the download call.
                        String downloadUrl = getdownloadUrl(activity, gnComponentConfigData);
                        String product = gnComponentConfigData.product;
                        String version = gnComponentConfigData.minVersion;

                        String fileName = GnCommonUtil.getSaveLocalApkName(product, version);
                        File downloadFile = GnCommonUtil.getDownloadAppPath(activity, fileName);
                        FileOutputStream fos = null;
                        try {
                            // Both branches open the same file. If FileNotFoundException is
                            // thrown, fos stays null and the check below reports SAVE_FILE_FAILED
                            // instead of throwing.
                            if (downloadFile.getAbsolutePath().startsWith(
                                    Environment.getExternalStorageDirectory().getAbsolutePath())) {
                                fos = new FileOutputStream(downloadFile);
                            } else {
                                fos = new FileOutputStream(downloadFile); // 内存路径
                            }
                        } catch (FileNotFoundException e) {
                            GnCommonUtil.printStackTrace(e);
                        }

                        if (GnCommonUtil.isNull(fos)) {
                            GnLogUtil.w("应用下载异常:获取本地保存地址失败");
                            result.addCallbackResult(GnResultCode.SAVE_FILE_FAILED, gnComponentConfigData.product
                                    + "应用下载异常:获取本地保存地址失败");
                            return;
                        }

                        // Returns false when the download did not complete. That stops the whole
                        // loop, so later components are not attempted in this pass.
                        boolean isSuccess = GnHttpRequester.downloadApp(activity, downloadUrl, fos, downloadFile,
                                gnComponentConfigData.name, gnDownloadDialog, listenCancelList, i);
                        if (!isSuccess) {
                            result.addCallbackResult(GnResultCode.DOWNLOAD_APP_FAILED, "下载失败");
                            return;
                        }

                        // 将成功下载的信息保存，后续用于安装
                        needToInstallList.add(new GnInstanllPackageInfo(gnComponentConfigData.packageName,
                                gnComponentConfigData.currentVersion, downloadFile.getAbsolutePath()));
                        // 从待下载列表中移除已下载成功的组件
                        needToDownload.remove(gnComponentConfigData);
                    }
                    // Reached only after every component in the copy has downloaded;
                    // needToInstallList then holds one entry per component, with its package name,
                    // current version and saved file path.
                    result.addCallbackResult(GnResultCode.COM_PLATFORM_SUCCESS, "下载成功");
                    return;
                } catch (Exception e) {
                    // Any exception, including a user cancel, lands here. The dialog is updated
                    // with the final flag set to true before the failure goes back to the
                    // callback.
                    GnCommonUtil.printStackTrace(e);
                    GnDownloadDialog.updateDialog(activity, gnDownloadDialog, "", 0, 0,
                            GnResultCode.getResult(GnResultCode.DOWNLOAD_APP_FAILED) + "网络异常，无法连接下载服务器", true);
                    result.addCallbackResult(GnResultCode.UNKNOWN_ERROR, e.getMessage());
                    return;
                } finally {
                    // 通知前端下载结束
                    downloadResultCb.callback(result.resultCode, result.resultValue);
                }
            }
        }, "downloadApp");
    }

    /**
     * Answers from the cached state when possible. NO_NEW_VERSION answers at once. HAS_NEW_VERSION
     * compares the cached server version with supportMiniVersionName. Only INIT, which initCommon
     * sets, triggers a network query. The callback therefore runs on the caller's thread for a
     * cached answer and on the service thread after a query.
     */
    public void checkServerNewVersion(final Activity activity, final String supportMiniVersionName,
            final CheckServerNewVersionCallback checkServerNewVersionCallback) {
        if (GnCommonConfig.sCheckServerNewVersion == GnCommonConfig.GnECheckServerNewVersion.NO_NEW_VERSION) {
            checkServerNewVersionCallback.onNoNewVersion();
            return;
        }

        if (GnCommonConfig.sCheckServerNewVersion == GnCommonConfig.GnECheckServerNewVersion.HAS_NEW_VERSION) {
            // A server version equal to the minimum counts as new. Example: server "2.0" with
            // minimum "2.0" gives a comparison of 0 and calls onHasNewVersion.
            if (GnCommonUtil.compareVersionName(GnCommonConfig.sServerNewVersionName, supportMiniVersionName) >= 0) {
                checkServerNewVersionCallback.onHasNewVersion();
            } else {
                checkServerNewVersionCallback.onNoNewVersion();
            }
            return;
        }

        if (GnCommonConfig.sCheckServerNewVersion == GnCommonConfig.GnECheckServerNewVersion.INIT) {
            GnBaseService gnBaseService = GnSendMessageService.getInStance();
            gnBaseService.add(new GnCommand() {
                @Override
                public void run() {
                    try {
                        // Element 0 holds the components that need an upgrade and element 1 those
                        // that need an install. Both are queried, and installed, up-to-date
                        // components are not listed at all. So if everything is current the loops
                        // do nothing and the state stays INIT, and the next call queries again.
                        List<GnComponentConfigData>[] listArray = getGnComponentConfigDataList(activity);
                        for (List<GnComponentConfigData> gnComponentConfigDataList : listArray) {
                            if (gnComponentConfigDataList.size() == 0) {
                                continue;
                            }
                            for (GnComponentConfigData gnComponentConfigData : gnComponentConfigDataList) {
                                // The global state is overwritten for each component, so the last
                                // component queried decides the final value. An empty or failed
                                // parse gives NO_NEW_VERSION.
                                String serverNewVersionName = getNewVersionName(activity, gnComponentConfigData);
                                if (GnCommonUtil.isNull(serverNewVersionName)) {
                                    GnCommonConfig.sCheckServerNewVersion = GnCommonConfig.GnECheckServerNewVersion.NO_NEW_VERSION;
                                } else {
                                    GnCommonConfig.sCheckServerNewVersion = GnCommonConfig.GnECheckServerNewVersion.HAS_NEW_VERSION;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The result is reported from finally, so the callback fires exactly once
                        // even when the query throws. If the state is still INIT at this point,
                        // the else branch reports onNoNewVersion.
                        if (GnCommonConfig.sCheckServerNewVersion == GnCommonConfig.GnECheckServerNewVersion.HAS_NEW_VERSION && GnCommonUtil.compareVersionName(GnCommonConfig.sServerNewVersionName, supportMiniVersionName) >= 0) {
                            checkServerNewVersionCallback.onHasNewVersion();
                        } else {
                            checkServerNewVersionCallback.onNoNewVersion();
                        }
                    }
                }
            }, "checkServerNewVersion");
            return;
        }
    }

    /**
     * Runs the same upgrade request as getNewVersionName but reads the package path from the
     * response instead of the version.
     */
    private String getdownloadUrl(Activity activity, GnComponentConfigData gnComponentConfigData) throws Exception {
        GnHttpRespons gnHttpRespons = getServerUpgradeInfo(activity, gnComponentConfigData);
        return getDownloadURL(gnHttpRespons.content);
    }

    /**
     * Has a side effect: the parsed version is cached in GnCommonConfig.sServerNewVersionName,
     * which checkServerNewVersion later compares against the caller's minimum.
     */
    private String getNewVersionName(Activity activity, GnComponentConfigData gnComponentConfigData) throws Exception {
        GnHttpRespons gnHttpRespons = getServerUpgradeInfo(activity, gnComponentConfigData);
        GnCommonConfig.sServerNewVersionName = getNewVersionName(gnHttpRespons.content);
        return GnCommonConfig.sServerNewVersionName;
    }

    /**
     * Sends the component's minVersion as "version". Each optional field in the config only
     * decides whether a key is sent; the values sent are the device's ROM version, model and
     * platform, not the configured ones. md5 is sent as its string value, and test is sent only
     * when it is true.
     */
    private GnHttpRespons getServerUpgradeInfo(Activity activity, GnComponentConfigData gnComponentConfigData) throws IOException {
        String product = gnComponentConfigData.product;
        String version = gnComponentConfigData.minVersion;

        Map<String, String> requestParaMap = getCommonParameters(activity);
        requestParaMap.put("taskTag", "checkUpgrade.do");
        requestParaMap.put("product", product);
        requestParaMap.put("version", version);
        if (!GnCommonUtil.isNull(gnComponentConfigData.rom)) {
            requestParaMap.put("rom", GnCommonUtil.getRomVersion());
        }
        if (!GnCommonUtil.isNull(gnComponentConfigData.model)) {
            requestParaMap.put("model", GnCommonUtil.getModel());
        }
        if (!GnCommonUtil.isNull(gnComponentConfigData.platform)) {
            requestParaMap.put("platform", GnCommonUtil.getPlatform());
        }
        if (!GnCommonUtil.isNull(gnComponentConfigData.md5)) {
            requestParaMap.put("md5", String.valueOf(gnComponentConfigData.md5));
        }
        if (gnComponentConfigData.test) {
            requestParaMap.put("test", String.valueOf(gnComponentConfigData.test));
        }

        return mGnHttpRequester.sendGet(activity, requestParaMap);
    }

    /**
     * Reads a single download path from an upgrade response. Any parse failure leaves the empty
     * string as the result.
     */
    private String getDownloadURL(String resultJson) {
        String downloadUrl = "";
        try {
            // 获得JSONObject
            GnLogUtil.i("info", String.valueOf(resultJson));
            // JSONObject.getString throws when a key is missing, so "releaseNote" and
            // "displayVersion" must be present. Otherwise the catch returns "" even though
            // "models" was never reached.
            JSONObject json = new JSONObject(resultJson);
            // 更新日志
            String releaseNote = json.getString("releaseNote");
            // 升级程序
            String displayVersion = json.getString("displayVersion");

            // 模块
            JSONArray array = json.getJSONArray("models");
            // Every element's path overwrites the previous one, so with several models the last
            // element's path is returned. If an element has a path but no "size", getString throws
            // after the assignment and that path is still returned.
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = (JSONObject) array.get(i);
                // 升级模块程序包下载地址
                String path = object.getString("path");
                downloadUrl = path;
                // 升级模块程序包大小
                String size = object.getString("size");
            }
        } catch (Exception e) {
            GnCommonUtil.printStackTrace(e);
        }

        return downloadUrl;
    }

    /**
     * Returns the "version" field of the upgrade response, or "" when parsing fails or the key is
     * absent.
     */
    private String getNewVersionName(String resultJson) {
        String newVersionName = "";
        try {
            GnLogUtil.i("info", String.valueOf(resultJson));
            JSONObject json = new JSONObject(resultJson);
            newVersionName = json.getString("version");
        } catch (Exception e) {
            GnCommonUtil.printStackTrace(e);
        }
        return newVersionName;
    }

    /**
     * Builds the file name from optional fields. Example: productName "Pay" and version "2.1" give
     * "Pay_2.1_ForStandalone.apk". Unparseable input still gets the suffix, giving
     * "_ForStandalone.apk".
     */
    private String getDownloadFileNameForStandalone(String resultJson) {
        String downLoadFileName = "";
        try {
            GnLogUtil.i("info", String.valueOf(resultJson));
            JSONObject json = new JSONObject(resultJson);
            String productName = json.optString("productName");
            String version = json.optString("version");
            if (GnCommonUtil.isNotNull(productName)) {
                downLoadFileName += productName;
            }
            if (GnCommonUtil.isNotNull(version)) {
                downLoadFileName += "_" + version;
            }
            // apk名称
        } catch (Exception e) {
            GnCommonUtil.printStackTrace(e);
        }
        downLoadFileName += "_ForStandalone.apk";
        return downLoadFileName;
    }

    /**
     * Like the two helpers around it, parses the standalone version info again and returns one
     * optional field. A parse failure gives "".
     */
    private String getProductNameForStandalone(String resultJson) {
        String productName = "";
        try {
            GnLogUtil.i("info", String.valueOf(resultJson));
            JSONObject json = new JSONObject(resultJson);
            productName = json.optString("productName");
        } catch (Exception e) {
            GnCommonUtil.printStackTrace(e);
        }
        return productName;
    }

    /**
     * The version read here is stored with the downloaded file in download, and install later uses
     * it in findApkIsExist.
     */
    private String getVersionNameForStandalone(String resultJson) {
        String vserionName = "";
        try {
            GnLogUtil.i("info", String.valueOf(resultJson));
            JSONObject json = new JSONObject(resultJson);
            vserionName = json.optString("version");
        } catch (Exception e) {
            GnCommonUtil.printStackTrace(e);
        }
        return vserionName;
    }

    /**
     * Used by isInstall to refuse work before a successful init, logging the app id and type that
     * were in effect.
     */
    private boolean checkIsInit() {
        if (!GnCommonConfig.sIsInitSuccess) {
            GnLogUtil.e("GSPSDK", "apiKey:" + GnCommonConfig.sAppId + ",sGnEType:" + GnCommonConfig.sGnEType);
            GnLogUtil.e("GSPSDK", "调用具体业务接口之前，请先调用init方法。如果已经调用了init，请观察控制台是否有输出警告消息。");
        }

        return GnCommonConfig.sIsInitSuccess;
    }

    /**
     * Regular entry point. Shares all its logic with initUnifiedPaymentPlatform and differs only
     * in skipping the check of the bundled APK's version.
     */
    @Override
    public void init(final Context context, GnEType gnEType, String apiKey) {
        // 初始化GSP的配置文件。
        initCommon(context, gnEType, apiKey, false);
    }
    
    /**
     * Same as init, but also starts a background check that the bundled APK is not older than this
     * SDK's component version.
     */
    public void initUnifiedPaymentPlatform(final Context context, GnEType gnEType, String apiKey){
        // GSP统一支付平台后端代码init
        initCommon(context, gnEType, apiKey, true);
    }

    /**
     * Does nothing once an earlier call has succeeded. If any requirement fails it returns early,
     * leaving sIsInitSuccess false, so a later call runs the whole sequence again.
     */
    private void initCommon(final Context context, GnEType gnEType, String apiKey, boolean isUnifiedPaymentPlatform) {
        if (GnCommonConfig.sIsInitSuccess) {
            return;
        }

        // Double-checked: the outer test skips locking after success, and the inner test stops a
        // second thread that waited on the lock from repeating the work.
        synchronized (GnCommonConfig.sIsInitSuccess) {
            if (GnCommonConfig.sIsInitSuccess) {
                return;
            }

            // The context and request URL are set before the argument checks below, so they are
            // updated even when a null apiKey or GnEType causes a throw.
            sApplicationContext = context.getApplicationContext();
            GnCommonConfig.sRequestUrl = GnCommonConfig.checkURL(sApplicationContext.getFilesDir());

            WriteLogUtil.init(sApplicationContext);

            GnLogUtil.w("GSPSDK", "请求GSP版本是:" + GnCommonConfig.sGSPVersion);
            // Thrown to the caller as unchecked exceptions. sAppId and sGnEType are left unchanged
            // when this happens.
            if (GnCommonUtil.isNull(apiKey)) {
                throw new RuntimeException("apiKey为空");
            }

            if (GnCommonUtil.isNull(gnEType)) {
                throw new RuntimeException("GnEType为空");
            }

            GnCommonConfig.sAppId = apiKey;
            GnCommonConfig.sGnEType = gnEType;
            // Resets the cached server version state, so the next checkServerNewVersion call
            // queries the server again.
            GnCommonConfig.sCheckServerNewVersion = GnCommonConfig.GnECheckServerNewVersion.INIT;

            if (GnCheckWorkMode.getInstance().mIsTestMode) {
                GnCheckWorkMode.getInstance().initTestMode();
            }

            // Reads the component config from the given context and replaces the shared map.
            // Clearing first means components dropped from the config do not survive a repeated
            // init.
            Map<Integer, GnComponentConfigData> needCheckComponentMap = mBusinessSub.readGnComponentConfig(context);

            sNeedCheckComponentMap.clear();
            sNeedCheckComponentMap.putAll(needCheckComponentMap);

            // A ROM below "4.0.0" ends init silently here. Calls to isInstall later show the
            // upgrade tip instead.
            if (platformVersionIsTooLow()) {
                return;
            } else {
                // Any component whose ROM, model or platform requirement fails returns from the
                // whole init, not just from this component. HashMap iteration order decides which
                // component is checked first.
                for (Map.Entry<Integer, GnComponentConfigData> entry : sNeedCheckComponentMap.entrySet()) {
                    final GnComponentConfigData gnComponentConfigData = entry.getValue();
                    final String rom = gnComponentConfigData.rom;
                    String model = gnComponentConfigData.model;
                    String platform = gnComponentConfigData.platform;
                    final String currentVersion = gnComponentConfigData.currentVersion;
                    // Overwritten for every component, so the value that remains comes from the
                    // last entry in iteration order.
                    GnCommonConfig.sGameSDKVersion = gnComponentConfigData.gameSDKVersion;
                    if (!GnCommonUtil.isNull(rom)) {
                        if (GnCommonUtil.compareVersionName(GnCommonUtil.getRomVersion(), rom) < 0) {
                            GnLogUtil.w("GSPSDK", gnComponentConfigData.name + " 请求rom版本号是" + rom + ",当前rom："
                                    + GnCommonUtil.getRomVersion() + ",达不到最低的要求,忽略请求。");
                            return;
                        }
                    }
                    if (!GnCommonUtil.isNull(model)) {
                        boolean enableFlag = false;
                        // The model field is a comma-separated allow list compared exactly, with
                        // no trimming. Example: "A1,B2" accepts a device model of "B2", but "A1,
                        // B2" splits into " B2", which does not match.
                        String[] modelArray = model.split(",");
                        for (String modelTemp : modelArray) {
                            if (modelTemp.equals(GnCommonUtil.getModel())) {
                                enableFlag = true;
                                break;
                            }
                        }
                        if (!enableFlag) {
                            GnLogUtil.w("GSPSDK", gnComponentConfigData.name + " 请求手机机型是" + model + ",当前的手机机型是："
                                    + GnCommonUtil.getModel() + ",达不到最低的要求,忽略请求。");
                            return;
                        }
                    }

                    if (!GnCommonUtil.isNull(platform)) {
                        String currentPlatform = GnCommonUtil.getPlatform();
                        if (!platform.equals(currentPlatform)) {
                            GnLogUtil.w("GSPSDK", gnComponentConfigData.name + " 请求平台是" + platform + ",当前的平台是："
                                    + GnCommonUtil.getPlatform() + ",达不到最低的要求,忽略请求。");
                            return;
                        }
                    }

                    // The version check runs on a separate thread. A RuntimeException thrown there
                    // ends only that thread: it does not reach the caller, and it does not stop
                    // init from marking success.
                    if (isUnifiedPaymentPlatform) {
                        // 设置当前sdk兼容apk的版本号
                        new Thread() {
                            @Override
                            public void run() {
                                File apkFile = GnCommonUtil.copyApk(context, gnComponentConfigData);
                                if (GnCommonUtil.isNull(apkFile)) {
                                    GnLogUtil.w("GSPSDK", "没有获取到assets下的apk文件");
                                    return;
                                }
                                String assetsApkVersionName = GnCommonUtil.getApkVersionByFilePath(context,
                                        apkFile.getAbsolutePath());

                                if (GnCommonUtil.isNull(assetsApkVersionName)) {
                                    GnLogUtil.w("GSPSDK", "assets下的apk文件versionName为空");
                                    return;
                                }

                                // Throws when this SDK's currentVersion is newer than the bundled
                                // APK's version. An equal or older SDK stores the APK version for
                                // UnifiedPaymentPlatformImpl.
                                if (GnCommonUtil.compareVersionName(currentVersion, assetsApkVersionName) > 0) {
                                    throw new RuntimeException("libs下sdk的版本是:" + currentVersion
                                            + ",assets/gionee/Amigo_Play.apk版本是:" + assetsApkVersionName
                                            + ",sdk的版本比apk版本高，请同时替换jar包和apk");
                                }
                                UnifiedPaymentPlatformImpl.setAssetsApkVersionName(assetsApkVersionName);
                            }
                        }.start();
                    }
                }

                // checkAccount returns true for any argument, so the account component never ends
                // init here.
                for (Map.Entry<Integer, GnComponentConfigData> entry : sNeedCheckComponentMap.entrySet()) {
                    GnComponentConfigData gnComponentConfigData = entry.getValue();
                    System.out.println("----gnComponentConfigData.id="+gnComponentConfigData.id);
                    if (gnComponentConfigData.id == GnEDependComponent.ACCOUNT.getValue()) {
                        if (!checkAccount(null)) {
                            return;
                        }
                    }
                }

                // The floating window is started only for GAME-type apps, and before success is
                // flagged.
                if (isGameType()) {
                    showSuspendedWindow(context);
                }

                // Set last, so every early return above leaves the flag false.
                GnCommonConfig.sIsInitSuccess = true;
            }
        }
    }

    public static boolean isGameType() {
        return GnCommonConfig.sGnEType == GnEType.GAME;
    }

    public static boolean isCommonType() {
        return GnCommonConfig.sGnEType == GnEType.COMMON;
    }

    /**
     * Probes for a marker class by reflection first. If either class is missing from the build,
     * ClassNotFoundException is caught and ignored, and no service starts.
     */
    private void showSuspendedWindow(Context context) {
        // 是否启动悬浮框
        try {
            Class.forName("com.obtatec.gsp.floatingwindow.GSPFlag");
            Intent serverIntent = new Intent(context, Class.forName("com.obtatec.gsp.floatingwindow.FloatingWindowService"));
            context.startService(serverIntent);
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Logs the ROM tip and, when an activity is given, shows it as a dialog on the UI thread. A
     * dialog failure is only printed.
     */
    private void showTipDialog(final Activity activity) {
        final String tip = "当前rom:" + GnCommonUtil.getRomVersion() + ",\r\n" + "请升级rom到4.0.0或以上版本.";
        GnLogUtil.w("GSPSDK", tip);
        if (GnUtils.isNotNull(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        GnCommonUtil.getTipDialog(activity, tip);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Same as the ROM tip overload, but with text supplied by the caller.
     */
    private void showTipDialog(final Activity activity, final String tip) {
        GnLogUtil.w("GSPSDK", tip);
        if (GnUtils.isNotNull(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        GnCommonUtil.getTipDialog(activity, tip);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Returns the result of the install check synchronously. When something is missing, the
     * recovery flow in showDialog starts asynchronously, and false is returned before that flow
     * finishes.
     */
    @Override
    public boolean checkLocalEnvironment(Activity activity, GnBaseInstallListener gnBaseInstallListener) {
        final List<GnComponentConfigData> upgradeList = new ArrayList<GnComponentConfigData>();
        final List<GnComponentConfigData> installList = new ArrayList<GnComponentConfigData>();
        boolean isInstall = isInstall(activity, upgradeList, installList);
        if (!isInstall) {
            showDialog(activity, gnBaseInstallListener, upgradeList, installList);
            return isInstall;
        }
        return isInstall;
    }

    /**
     * A check only: it fills both lists and discards them, without showing a dialog or starting a
     * download, and logs how long the check took.
     */
    public boolean checkInstanllState(Activity activity) {
        sGetOrderTime = 0;
        sGetOrderTime = System.currentTimeMillis();
        final List<GnComponentConfigData> upgradeList = new ArrayList<GnComponentConfigData>();
        final List<GnComponentConfigData> installList = new ArrayList<GnComponentConfigData>();
        boolean isInstall = isInstall(activity, upgradeList, installList);
        GnLogUtil.d("GSPSDK", "支付sdk内部检查支付环境耗时应耗时--->" + (System.currentTimeMillis() - sGetOrderTime));
        return isInstall;
    }

    /**
     * Element 0 is the upgrade list and element 1 the install list. The raw array type makes the
     * generic cast unchecked.
     */
    public List<GnComponentConfigData>[] getGnComponentConfigDataList(Activity activity) {
        final List<GnComponentConfigData> upgradeList = new ArrayList<GnComponentConfigData>();
        final List<GnComponentConfigData> installList = new ArrayList<GnComponentConfigData>();
        isInstall(activity, upgradeList, installList);
        return new List[] { upgradeList, installList };
    }

    /**
     * When nothing is missing, onReCheck runs at once on the caller's thread. Otherwise
     * showDialog's task is responsible for calling the listener later.
     */
    public void check(final Activity activity, final GnBaseInstallListener gnBaseInstallListener) {
        boolean isInstall = checkLocalEnvironment(activity, gnBaseInstallListener);
        if (isInstall) {
            gnBaseInstallListener.onReCheck();
        } else {
            return;
        }
    }

    /**
     * Shows the ROM tip whenever the ROM is too low, so every install check on such a device shows
     * it again.
     */
    private boolean platformLimitCheck(Activity activity) {
        if (platformVersionIsTooLow()) {
            showTipDialog(activity);
            return false;
        }
        return true;
    }

    /**
     * Compares the device ROM version against a fixed minimum of "4.0.0"; a negative comparison
     * means the ROM is too low.
     */
    private boolean platformVersionIsTooLow() {
        return GnCommonUtil.compareVersionName(GnCommonUtil.getRomVersion(), "4.0.0") < 0;
    }

    /**
     * Returns true only when the ROM passes, init has succeeded, and no component needs an install
     * or upgrade. The two lists are outputs that the caller owns and this method appends to.
     */
    protected boolean isInstall(Activity activity, List<GnComponentConfigData> upgradeList,
            List<GnComponentConfigData> installList) {
        if (!platformLimitCheck(activity)) {
            return false;
        }

        if (!checkIsInit()) {
            return false;
        }

        // One package-info lookup is made for the activity and then compared against each
        // component's currentVersion.
        GnPackageInfo gnPackageInfo = GnCommonUtil.getInstallApplicationInfo(activity);
        for (Map.Entry<Integer, GnComponentConfigData> entry : sNeedCheckComponentMap.entrySet()) {
            GnComponentConfigData gnComponentConfigData = entry.getValue();
            int installState = findApkByPackageInfo(gnPackageInfo, gnComponentConfigData);

            // A state of 1 (installed and current) adds to neither list. Only states 0 and 2 make
            // the method return false.
            if (installState == 0) {
                // 证明没有下载，则进行下载
                installList.add(gnComponentConfigData);
            } else if (installState == 2) {
                // 需要更新
                upgradeList.add(gnComponentConfigData);
            }
        }

        // Example: one component to upgrade and none to install gives sizes 1 and 0, so the method
        // returns false.
        printNeedToAddAndUpdateId(upgradeList, installList);
        // 需要更新或者需要安装的应用都为0时候表示不需要安装
        return upgradeList.size() > 0 || installList.size() > 0 ? false : true;
    }

    /**
     * Runs on the single-thread service, so install flows started from several calls run one after
     * another.
     */
    private void showDialog(final Activity activity, final GnBaseInstallListener gnBaseInstallListener,
            final List<GnComponentConfigData> upgradeList, final List<GnComponentConfigData> installList) {
        mGnSingleThreadService.add(new GnCommand() {
            @Override
            public void run() {
                List<GnComponentConfigData> upgradeListTemp = new ArrayList<GnComponentConfigData>();
                List<GnComponentConfigData> installListTemp = new ArrayList<GnComponentConfigData>();
                // The check is repeated because the environment may have changed between the
                // caller's check and this queued task running. If everything is now present, the
                // listener continues straight away.
                if (isInstall(activity, upgradeListTemp, installListTemp)) {
                    gnBaseInstallListener.onReCheck();
                    return;
                }

                // On devices where the vendor check passes, the code tries to restore a
                // preinstalled component. A result of 0 is taken as restored, and onReCheck runs
                // without any download.
                if (GnCommonUtil.isGionee()) {
                    // 检查支付包是否是预装的
                    GnLogUtil.w("GSPSDK", "金立手机,是否有预装的金立钱包判断");
                    int res = GnCommonUtil.recoverRemovableApp(activity, "com.obtatec.gsp");
                    GnLogUtil.w("GSPSDK", "res--是否可以回复金立钱包--->" + res);
                    if (res == 0) {
                        gnBaseInstallListener.onReCheck();
                        return;
                    }
                }

                try {
                    // checkDownload sorts the missing components: those with a bundled APK go to
                    // needToInstallList and the rest to needToDownload. The download dialog
                    // appears only when at least one has no bundled APK.
                    final List<GnComponentConfigData> needToDownload = new ArrayList<GnComponentConfigData>();
                    final List<GnInstanllPackageInfo> needToInstallList = new ArrayList<GnInstanllPackageInfo>();
                    // 需要更新的任务分配到两个列表中去 - 分为：需要安装的和需要下载的
                    checkDownload(upgradeListTemp, installListTemp, activity, needToDownload, needToInstallList);
                    // 判断是否要下载
                    if (needToDownload.size() > 0) {
                        // 需要进行下载，然后安装
                        downLoadAPK(activity, gnBaseInstallListener, needToInstallList, needToDownload);
                    } else {
                        // 无需下载，直接安装
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    GnCommonUtil.startInstall(activity, GnCommplatformImplForBase.this,
                                            gnBaseInstallListener, needToInstallList);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // A failure in sorting, or in starting the UI work, is only printed, and the
                    // listener gets no callback from this task.
                    e.printStackTrace();
                    GnCommonUtil.printStackTrace(e);
                }
            }
        }, "checkLocalEnvironment");
    }

    /**
     * Builds and shows the download dialog on the UI thread. No download starts until the user
     * presses the re-download button, and each press queues another downloadApp pass over whatever
     * is still in needToDownload.
     */
    private void downLoadAPK(final Activity activity, final GnBaseInstallListener gnBaseInstallListener,
            final List<GnInstanllPackageInfo> needToInstallList, final List<GnComponentConfigData> needToDownload) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final GnDownloadDialog gnDownloadDialog = new GnDownloadDialog(activity);
                // Invoked from downloadApp's background thread. On success the dialog is closed
                // and installation is posted to the UI thread. Any other code, including CANCEL,
                // hands control back through onReCheck.
                final GnCallbackListener<String> downloadResultCb = new GnCallbackListener<String>() {
                    @Override
                    public void callback(int code, String msg) {
                        GnLogUtil.i("收到apk的下载处理结果返回码：" + code + ",返回值：" + msg);
                        if (code == GnResultCode.COM_PLATFORM_SUCCESS) {
                            // 如果页面还存在，那么就取消掉
                            try {
                                gnDownloadDialog.cancel();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            // 下载成功
                            try {
                                // 开始安装
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            GnCommonUtil.startInstall(activity, GnCommplatformImplForBase.this,
                                                    gnBaseInstallListener, needToInstallList);
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                        }
                                    }
                                });
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        } else {
                            gnBaseInstallListener.onReCheck();
                        }
                    }
                };

                // The cancel button adds an entry to this list. downloadApp checks the list before
                // each component and passes it to the downloader, so a cancel also reaches a
                // transfer already running.
                final List<Integer> listenCancelList = new ArrayList<Integer>();
                // Non-empty once any download pass has been started; the cancel handler uses it to
                // decide whether to report CANCEL itself.
                final List<Integer> hasDownload = new ArrayList<Integer>();
                gnDownloadDialog.findViewById(GnPublic.id.re_download_button)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Marks that a download has begun before it is queued, so a cancel
                                // that follows relies on the download's own error callback rather
                                // than sending CANCEL a second time.
                                hasDownload.add(1);
                                downloadApp(activity, needToDownload, needToInstallList, gnDownloadDialog,
                                        downloadResultCb, listenCancelList);
                            }
                        });
                gnDownloadDialog.findViewById(GnPublic.id.cancel_button).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // 若是没有下载的话，就取消，否则不取消了
                                    if (hasDownload.size() == 0) {
                                        // Before any download has started, the result callback
                                        // gets CANCEL directly, which leads to onReCheck. After a
                                        // download has started, the running pass reports the
                                        // cancel through its catch block instead.
                                        downloadResultCb.callback(GnResultCode.CANCEL, "cancel download");
                                    }
                                    listenCancelList.add(1);
                                    if (view != null) {
                                        gnDownloadDialog.cancel();
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        });
                // 显示进度框
                try {
                    // A failure to show the dialog, for example when the activity is gone, is
                    // logged and ignored, so no download and no callback follow.
                    gnDownloadDialog.show();
                } catch (Exception e1) {
                    GnLogUtil.i("downLoadAPK Exception:" + e1);
                }
            }
        });
    }

    /**
     * Upgrades are sorted before new installs, and each list keeps its order, which sets the order
     * of the later download and install steps.
     */
    private void checkDownload(List<GnComponentConfigData> upgradeList,
            List<GnComponentConfigData> installList, Activity activity, List<GnComponentConfigData> needToDownload,
            List<GnInstanllPackageInfo> needToInstallList) {
        if (upgradeList.size() > 0) {
            for (int i = 0; i < upgradeList.size(); i++) {
                assignedTasks(activity, upgradeList.get(i), needToDownload, needToInstallList);
            }
        }

        if (installList.size() > 0) {
            for (int i = 0; i < installList.size(); i++) {
                assignedTasks(activity, installList.get(i), needToDownload, needToInstallList);
            }
        }
    }

    /**
     * Sorts a single component into one of the two output lists.
     */
    private void assignedTasks(Context context, GnComponentConfigData gnComponentConfigData,
            List<GnComponentConfigData> needToDownload, List<GnInstanllPackageInfo> needToInstallList) {
        // In test mode without asset loading, every component is downloaded even when a bundled
        // APK exists.
        if (GnCheckWorkMode.getInstance().mIsTestMode && !GnCheckWorkMode.getInstance().mIsLoadAssetsGSP) {
            // 测试模式，
            needToDownload.add(gnComponentConfigData);
            return;
        }

        // A null file means no bundled APK could be copied, and the component falls back to
        // download.
        File apkFile = GnCommonUtil.copyApk(context, gnComponentConfigData);
        if (GnCommonUtil.isNull(apkFile)) {
            needToDownload.add(gnComponentConfigData);
            return;
        }

        // 可以安装的，加入到安装队列中
        needToInstallList.add(new GnInstanllPackageInfo(gnComponentConfigData.packageName,
                gnComponentConfigData.currentVersion, apkFile.getAbsolutePath()));
    }

    /**
     * Logs component ids, each followed by a comma. Example: ids 3 and 5 to upgrade give
     * "需要升级的应用id有：3,5,".
     */
    private void printNeedToAddAndUpdateId(List<GnComponentConfigData> upgradeList,
            List<GnComponentConfigData> installList) {
        StringBuffer stringBuffer = new StringBuffer();
        if (upgradeList.size() > 0) {
            GnLogUtil.i("需要升级的应用有：" + upgradeList);
            stringBuffer.append("需要升级的应用id有：");
            for (int i = 0; i < upgradeList.size(); i++) {
                stringBuffer.append(upgradeList.get(i).id).append(",");
            }
        }
        if (installList.size() > 0) {
            GnLogUtil.i("需要安装的应用有：" + installList);
            stringBuffer.append("需要安装的应用id有：");
            for (int i = 0; i < installList.size(); i++) {
                stringBuffer.append(installList.get(i).id).append(",");
            }
        }

        GnLogUtil.i("需要安装和更新的应用id有：\r\n" + stringBuffer.toString());
    }

    /**
     * @param gnPackageInfo
     * @param gnComponentConfigData
     * @return 0:没有安装
     * @return 1:已经安装，不需要更新
     * @return 2:已经安装了，但需要更新
     */
    private int findApkByPackageInfo(GnPackageInfo gnPackageInfo, GnComponentConfigData gnComponentConfigData) {
        // A missing package name or version name counts as not installed, state 0.
        if (gnPackageInfo == null || gnPackageInfo.packageName == null || gnPackageInfo.versionName == null) {
            return 0;
        } else {
            // Example: if the installed version compares below the required currentVersion
            // (negative result), the state is 2; equal or higher gives 1.
            int compareVesion = GnCommonUtil.compareVersionName(gnPackageInfo.versionName, gnComponentConfigData.currentVersion);
            if (compareVesion >= 0) {
                return 1;
            } else {
                return 2;
            }
        }
    }

    /**
     * 支付方法
     * 
     * @param activity
     * @param orderInfo
     * @param payCallBack
     * @param gnPayRequestType
     */
    public void pay(final Activity activity, final String orderInfo, final PayCallback payCallBack,
            final int gnPayRequestType) {
        // pay runs after the environment check. sClickTime is taken just before check, so the log
        // in onComplete shows how long the check and any install took.
        GnBaseInstallListener baseInstallListener = new GnBaseInstallListener(activity, payCallBack, this) {
            @Override
            public void onComplete() {
                GnLogUtil.d("GSPSDK", "---check-time--------->" + (System.currentTimeMillis() - sClickTime));
                PayImpl.getInstance().pay(activity, orderInfo, payCallBack, gnPayRequestType);
            }
        };
        sClickTime = System.currentTimeMillis();
        check(activity, baseInstallListener);
    }

    /**
     * 支付方法
     * 
     * @param activity
     * @param orderInfo
     * @param bundlePara
     * @param payCallBack
     * @param gnPayRequestType
     */
    public void pay(final Activity activity, final String orderInfo, final Bundle bundlePara, final PayCallback payCallBack,
            final int gnPayRequestType) {
        // Same as the other overload but forwards the extra Bundle, and it records no timing.
        GnBaseInstallListener baseInstallListener = new GnBaseInstallListener(activity, payCallBack, this) {
            @Override
            public void onComplete() {
                PayImpl.getInstance().pay(activity, orderInfo, bundlePara, payCallBack,
                        gnPayRequestType);
            }
        };
        check(activity, baseInstallListener);
    }
    
    /**
     * Pays directly, skipping the environment check, so no component download or install happens
     * first.
     */
    public void payNotCheck(final Activity activity, final String orderInfo, final PayCallback payCallBack, final int gnPayRequestType){
        PayImpl.getInstance().pay(activity, orderInfo, payCallBack, gnPayRequestType);
    }

    /**
     * 充值界面
     * 
     * @param activity
     * @param comeForm
     */

    public void startGoldRechargeActivity(final Activity activity, final String comeForm,
            final IGnCommonListener listener, final Bundle bundlePara) {
        // Launches the recharge screen by action string after the check. The Bundle's extras are
        // added first, and the app id and package name are added after them.
        GnBaseInstallListener baseInstallListener = new GnBaseInstallListener(activity, listener, this) {
            @Override
            public void onComplete() {
                Intent intent = new Intent("com.obtatec.pay.components.activities.GoldRechargeActivity");
                intent.putExtras(bundlePara);
                intent.putExtra("come_form", comeForm);
                intent.putExtra("app_id", GnCommonConfig.sAppId);
                intent.putExtra("packageName", activity.getPackageName());
                activity.startActivity(intent);
            }
        };
        check(activity, baseInstallListener);
    }

    public void startRechargeRecordForWalletActivity(final Activity activity, final IGnCommonListener listener,
            final Intent intentPara) {
        // A null intentPara is allowed. Its extras are copied after app_id and packageName, so
        // keys with the same names in it override those two.
        GnBaseInstallListener baseInstallListener = new GnBaseInstallListener(activity, listener, this) {
            @Override
            public void onComplete() {
                Intent intent = new Intent("com.obtatec.pay.components.activities.RechargeRecordForWalletActivity");
                intent.putExtra("app_id", GnCommonConfig.sAppId);
                intent.putExtra("packageName", activity.getPackageName());
                if (intentPara != null) {
                    intent.putExtras(intentPara.getExtras());
                }
                activity.startActivity(intent);
            }
        };
        check(activity, baseInstallListener);
    }

    @Override
    public void loginAccount(final Activity activity, final int requestCode, final boolean isAutoLogin,
            final IGnUiListener gnUiListener) {
        // Wraps the caller's listener so that a successful login sets the global login flag in
        // GnCommonConfig before the caller is notified. Errors and cancels are passed through
        // unchanged.
        final IGnUiListener tempGnUiListener = new IGnUiListener() {
            @Override
            public void onError(Exception e) {
                gnUiListener.onError(e);
            }

            @Override
            public void onComplete(JSONObject jsonObject) {
                GnCommonConfig.sGioneeAccountIsLogin = true;
                gnUiListener.onComplete(jsonObject);
            }

            @Override
            public void onCancel() {
                gnUiListener.onCancel();
            }
        };
        // The wrapped listener is passed to both GnBaseInstallListener and the login call, so
        // results from the check and from the login reach the caller through the same wrapper.
        GnBaseInstallListener baseInstallListener = new GnBaseInstallListener(activity, tempGnUiListener, this) {
            @Override
            public void onComplete() {
                loginAccountNotCheck(activity, requestCode, isAutoLogin, tempGnUiListener);
            }
        };
        check(activity, baseInstallListener);
    }
    
    /**
     * Skips the environment check. Registering the listener and the request code first lets
     * onActivityResult route the result that comes back from mAccount.loginAccount.
     */
    public void loginAccountNotCheck(final Activity activity, final int requestCode, final boolean isAutoLogin,
            final IGnUiListener gnUiListener) {
        mIGnUiListenerMap.put(RequestTpye.Login, gnUiListener);
        // Overwrites the shared request code, so only the latest login's request code is
        // recognized in onActivityResult.
        LOGIN_REQUEST_CODE = requestCode;
        mAccount.loginAccount(activity, requestCode, isAutoLogin, gnUiListener);
    }

    /**
     * Returns a new map holding only the app id under "gameAppId".
     */
    public Map<String, Object> getYouJuBaseInfoMap(final Context context) {
        Map<String, Object> baseInfoObject = new HashMap<String, Object>();
        baseInfoObject.put("gameAppId", GnCommonConfig.sAppId);

        return baseInfoObject;
    }

    /**
     * The host activity must forward its results here. Only the current login request code and the
     * fixed upgrade code are handled; any other request code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 处理返回的登录结果
        if (LOGIN_REQUEST_CODE == requestCode) {
            // A missing registered listener, or missing or invalid account JSON, throws inside
            // this try. The catch then checks for null before reporting onError, so a missing
            // listener does not cause a second exception.
            try {
                switch (resultCode) {
                // Only LOGIN_SUCCESS carries data: the "accountStatus" string extra is parsed as
                // JSON and passed to onComplete.
                case ResultCode.LOGIN_SUCCESS:
                    // 登录成功
                    String currentAccountJson = data.getStringExtra("accountStatus");
                    JSONObject jsonObject = new JSONObject(currentAccountJson);
                    mIGnUiListenerMap.get(RequestTpye.Login).onComplete(jsonObject);
                    break;

                case ResultCode.LOGIN_CACEL:
                    // 取消登录
                    mIGnUiListenerMap.get(RequestTpye.Login).onCancel();
                    break;

                // Any result other than success, including LOGIN_VISITOR or REGISTER_SUCCESS from
                // ResultCode, is reported as a cancel.
                default:
                    mIGnUiListenerMap.get(RequestTpye.Login).onCancel();
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mIGnUiListenerMap.get(RequestTpye.Login) != null) {
                    mIGnUiListenerMap.get(RequestTpye.Login).onError(e);
                }
            }
        } else if (UPGRA_REQUEST_CODE == requestCode) {
            // Upgrade results follow the same scheme: only UPGRADE_USING_ACCOUNT_SUCCESS is
            // treated as success, and every other code becomes onCancel on the listener under
            // RequestTpye.upgrade.
            try {
                switch (resultCode) {
                case ResultCode.UPGRADE_USING_ACCOUNT_SUCCESS:

                    String currentAccountJson = data.getStringExtra("accountStatus");
                    JSONObject jsonObject = new JSONObject(currentAccountJson);
                    mIGnUiListenerMap.get(RequestTpye.upgrade).onComplete(jsonObject);
                    break;

                default:
                    mIGnUiListenerMap.get(RequestTpye.upgrade).onCancel();
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mIGnUiListenerMap.get(RequestTpye.upgrade) != null) {
                    mIGnUiListenerMap.get(RequestTpye.upgrade).onError(e);
                }
            }
        }
    }

    /**
     * Only stores the model in GnCommonConfig.
     */
    @Override
    public void setFloatingBoxOriginPosition(GnEFloatingBoxPositionModel model) {
        GnCommonConfig.sOriginPositionModel = model;
    }

    /**
     * After the environment check, queues a task that asks the server about updates for the
     * component whose package name is "com.obtatec.gsp". The result is posted to the UI thread
     * unless the listener has been cancelled.
     */
    public void checkUpdate(final Activity activity, final IGnCheckUpdateListener gnCheckUpdateListener) {
        GnBaseInstallListener baseInstallListener = new GnBaseInstallListener(activity, gnCheckUpdateListener, this) {
            @Override
            public void onComplete() {
                GnBaseService gnBaseService = GnSendMessageService.getInStance();
                gnBaseService.add(new GnCommand() {
                    @Override
                    public void run() {
                        GnException gnException = null;
                        Exception exception = null;
                        String callbackUpdateInfo = "";
                        try {
                            GnComponentConfigData gnComponentConfigData = null;
                            // Takes the first component whose package name matches. If the config
                            // has none, a GnException is thrown and reported as an error.
                            Iterator<Map.Entry<Integer, GnComponentConfigData>> iterator = sNeedCheckComponentMap
                                    .entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry<Integer, GnComponentConfigData> entry = iterator.next();
                                GnComponentConfigData tempGnComponentConfigData = entry.getValue();
                                if ("com.obtatec.gsp".equals(tempGnComponentConfigData.packageName)) {
                                    gnComponentConfigData = tempGnComponentConfigData;
                                    break;
                                }
                            }

                            if (GnCommonUtil.isNull(gnComponentConfigData)) {
                                throw new GnException("无法读assets取配置文件");
                            }
                            String product = gnComponentConfigData.product;
                            // Unlike getServerUpgradeInfo, this request sends the version actually
                            // installed on the device rather than the configured minVersion.
                            String currentVersionName = GnCommonUtil.getVersionName(activity,
                                    gnComponentConfigData.packageName);
                            Map<String, String> requestParaMap = getCommonParameters(activity);
                            requestParaMap.put("taskTag", "checkUpgrade.do");
                            requestParaMap.put("product", product);
                            requestParaMap.put("version", currentVersionName);
                            if (!GnCommonUtil.isNull(gnComponentConfigData.rom)) {
                                requestParaMap.put("rom", GnCommonUtil.getRomVersion());
                            }
                            if (!GnCommonUtil.isNull(gnComponentConfigData.model)) {
                                requestParaMap.put("model", GnCommonUtil.getModel());
                            }
                            if (!GnCommonUtil.isNull(gnComponentConfigData.platform)) {
                                requestParaMap.put("platform", GnCommonUtil.getPlatform());
                            }
                            if (!GnCommonUtil.isNull(gnComponentConfigData.md5)) {
                                requestParaMap.put("md5", String.valueOf(gnComponentConfigData.md5));
                            }
                            if (gnComponentConfigData.test) {
                                requestParaMap.put("test", String.valueOf(gnComponentConfigData.test));
                            }

                            // The raw response body is passed to onNewVesion as the update info;
                            // no JSON parsing happens here.
                            GnHttpRespons gnHttpRespons = mGnHttpRequester.sendGet(activity, requestParaMap);
                            callbackUpdateInfo = gnHttpRespons.content;
                        } catch (GnException e) {
                            gnException = e;
                            GnCommonUtil.printStackTrace(e);
                        } catch (Exception e) {
                            GnCommonUtil.printStackTrace(e);
                            exception = new Exception("网络异常，无法连接下载服务器");
                        } finally {
                            // A cancelled listener gets no callback at all. Otherwise exactly one
                            // callback runs, chosen in this order: configuration error, network
                            // error, update info, then no update.
                            if (gnCheckUpdateListener.isCancel()) {
                                return;
                            } else {
                                final Exception callbackException = gnException;
                                final Exception callbackNetException = exception;
                                final String callbackInfo = callbackUpdateInfo;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The GnException keeps its own message, but any other
                                        // exception is replaced by a generic network error, so its
                                        // original cause reaches only the printed stack trace.
                                        if (GnCommonUtil.isNotNull(callbackException)) {
                                            gnCheckUpdateListener.onError(callbackException);
                                        } else if (GnCommonUtil.isNotNull(callbackNetException)) {
                                            gnCheckUpdateListener.onError(callbackNetException);
                                        } else if (GnCommonUtil.isNotNull(callbackInfo)) {
                                            gnCheckUpdateListener.onNewVesion(callbackInfo);
                                        } else {
                                            gnCheckUpdateListener.onNoNewVesion();
                                        }
                                    }
                                });
                            }
                        }
                    }
                }, "checkUpdate");
            }
        };
        check(activity, baseInstallListener);
    }

    /**
     * Downloads the package described by the listener's version info. Only one download may run at
     * a time; a second call while one is running gets an immediate error instead of waiting.
     */
    public void download(final Activity activity, final IGnDownloadListener gnDownloadListener) {
        GnBaseInstallListener baseInstallListener = new GnBaseInstallListener(activity, gnDownloadListener, this) {
            @Override
            public void onComplete() {
                GnBaseService gnBaseService = GnSendMessageService.getInStance();
                gnBaseService.add(new GnCommand() {
                    @Override
                    public void run() {
                        // Checked once without the lock for a fast rejection, then again inside
                        // it. Two tasks that both pass the first test still cannot both start.
                        if (!DOWNLOAD_LOCK) {
                            gnDownloadListener.onError(new Exception("上一次的下载任务正在进行中"));
                            return;
                        }
                        synchronized (DOWNLOAD_LOCK) {
                            if (!DOWNLOAD_LOCK) {
                                gnDownloadListener.onError(new Exception("上一次的下载任务正在进行中"));
                                return;
                            }
                            // Cleared inside the lock. The finally block below always sets it back
                            // to true, whether the download succeeds, fails or is cancelled.
                            DOWNLOAD_LOCK = false;
                            final List<GnInstanllPackageInfo> callbackNeedToInstallList = new ArrayList<GnInstanllPackageInfo>();
                            GnException gnException = null;
                            Exception exception = null;
                            try {
                                // The listener's version info is parsed several times: once for
                                // the URL, once for the file name, and later for the product and
                                // version stored with the file.
                                String downloadUrl = getDownloadURL(gnDownloadListener.getCurrentVersionInfo());

                                String fileName = getDownloadFileNameForStandalone(gnDownloadListener
                                        .getCurrentVersionInfo());
                                File downloadFile = GnCommonUtil.getDownloadAppPath(activity, fileName);
                                FileOutputStream fos = null;
                                try {
                                    if (downloadFile.getAbsolutePath().startsWith(
                                            Environment.getExternalStorageDirectory().getAbsolutePath())) {
                                        fos = new FileOutputStream(downloadFile);
                                    } else {
                                        fos = new FileOutputStream(downloadFile); // 内存路径
                                    }
                                } catch (FileNotFoundException e) {
                                    GnCommonUtil.printStackTrace(e);
                                }

                                if (GnCommonUtil.isNull(fos)) {
                                    GnLogUtil.w("应用下载异常:获取本地保存地址失败");
                                    throw new GnException("应用下载异常:获取本地保存地址失败");
                                }

                                // Progress and transfer errors are handled by GnHttpRequester with
                                // the listener. Any exception it throws arrives here as a generic
                                // network error.
                                GnHttpRequester.downloadAppForStandalone(activity, downloadUrl, fos, downloadFile,
                                        gnDownloadListener);
                                // Records the product name and version from the version info with
                                // the saved path. install later checks these two values with
                                // findApkIsExist.
                                callbackNeedToInstallList.add(new GnInstanllPackageInfo(
                                        getProductNameForStandalone(gnDownloadListener.getCurrentVersionInfo()),
                                        getVersionNameForStandalone(gnDownloadListener.getCurrentVersionInfo()),
                                        downloadFile.getAbsolutePath()));
                            } catch (GnException e) {
                                gnException = e;
                                GnCommonUtil.printStackTrace(e);
                            } catch (Exception e) {
                                GnCommonUtil.printStackTrace(e);
                                exception = new Exception("网络异常，无法连接下载服务器");
                            } finally {
                                // Released before the callbacks are posted, so a new download can
                                // be queued while the UI thread is still handling this result.
                                DOWNLOAD_LOCK = true;
                                if (gnDownloadListener.isCancel()) {
                                    return;
                                } else {
                                    final GnException callbackGnException = gnException;
                                    final Exception callbackException = exception;
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A GnException, such as a failure to open the file,
                                            // wins over a general error. A complete result carries
                                            // a one-element install list.
                                            if (GnCommonUtil.isNotNull(callbackGnException)) {
                                                gnDownloadListener.onError(callbackGnException);
                                            } else if (GnCommonUtil.isNotNull(callbackException)) {
                                                gnDownloadListener.onError(callbackException);
                                            } else {
                                                gnDownloadListener.onComplete(callbackNeedToInstallList);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                }, "download");
            }
        };
        check(activity, baseInstallListener);
    }

    /**
     * Runs on the send-message service. The listener overrides onReCheck so that, after
     * installation, each package in the listener's list must be found at its recorded version
     * before completion is reported.
     */
    public void install(final Activity activity, final IGnInstallListener gnInstallListener, final boolean isAutoInstall) {
        GnBaseService gnBaseService = GnSendMessageService.getInStance();
        gnBaseService.add(new GnCommand() {

            @Override
            public void run() {
                GnBaseInstallListener baseInstallListener = new GnBaseInstallListener(activity, gnInstallListener,
                        GnCommplatformImplForBase.this) {
                    @Override
                    public void onReCheck() {
                        // Stops at the first package not found at its version and reports
                        // onError(), so onComplete only runs when every listed package is present.
                        for (GnInstanllPackageInfo gnInstanllPackageInfo : gnInstallListener.getNeedToInstallList()) {
                            String packageName = gnInstanllPackageInfo.packageName;
                            String versionName = gnInstanllPackageInfo.versionName;
                            if (!GnCommonUtil.findApkIsExist(activity, packageName, versionName)) {
                                onError();
                                return;
                            }
                        }
                        onComplete();
                    }

                    @Override
                    public void onComplete() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                gnInstallListener.onComplete();
                            }
                        });
                    }
                };

                // isAutoInstall picks between the automatic standalone installer and the manual
                // path. Both receive the same verifying listener.
                if (isAutoInstall) {
                    GnCommonUtil.startInstallForStandalone(activity, GnCommplatformImplForBase.this, baseInstallListener,
                            gnInstallListener.getNeedToInstallList());
                } else {
                    GnCommonUtil.manualInstall(activity, baseInstallListener, gnInstallListener.getNeedToInstallList());
                }
            }
        }, "install");
    }

    /**
     * Creates an order without a user account from the listener's CreateOrderForStandalone data,
     * signing with the given RSA key. The listener is called on the service thread, not posted to
     * the UI thread.
     */
    public void createOrder(final Activity activity, final String rsaPrivate,
            final IGnCreateOrderListener gnCreateOrderListener) {
        GnBaseService gnBaseService = GnSendMessageService.getInStance();
        gnBaseService.add(new GnCommand() {
            @Override
            public void run() {
                GnOrderInfo gnOrderInfo = null;
                GnException gnException = null;
                Exception exception = null;
                CreateOrderForStandalone createOrderForStandalone = gnCreateOrderListener.getCreateOrderForStandalone();
                try {
                    // One submit time is used both in the request and in the GnOrderInfo returned,
                    // so the order info matches what was sent.
                    String submitTime = GnCreateOrderUtils.getSubmitTime();
                    String response = GnCreateOrderUtils.getOrderByNoAccount(activity, rsaPrivate,
                            GnCommonConfig.sAppId, createOrderForStandalone.getOutOrderNo(),
                            createOrderForStandalone.getSubject(), "", createOrderForStandalone.getTotalFee(),
                            createOrderForStandalone.getTotalFee(), "1", submitTime, null, null, null, null, null,
                            null, null);

                    JSONObject json = new JSONObject(response);
                    // Only a "status" equal to this exact string counts as success. The return
                    // inside try still runs finally, which then calls onComplete with the filled
                    // order info.
                    if ("200010000".equals(json.getString("status"))) {
                        gnOrderInfo = new GnOrderInfo(createOrderForStandalone.getOutOrderNo(), submitTime);
                        return;
                    }
                    // For any other status, the whole response text becomes the GnException
                    // message passed to onError.
                    throw new GnException(response);
                } catch (GnException e) {
                    gnException = e;
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    exception = new Exception("网络异常");
                } finally {
                    // The generic exception is checked first. Either error ends the callback, so
                    // onComplete only runs when both are null.
                    if (GnCommonUtil.isNotNull(exception)) {
                        gnCreateOrderListener.onError(exception);
                        return;
                    }
                    if (GnCommonUtil.isNotNull(gnException)) {
                        gnCreateOrderListener.onError(gnException);
                        return;
                    }
                    gnCreateOrderListener.onComplete(gnOrderInfo);
                }
            }
        }, "createOrder");
    }

    /**
     * Same flow as createOrder, with trade data and a channel added to the request, and the same
     * success status test. The task is queued under the same name, "createOrder".
     */
    public void createOrderForStandaloneByTradeData(final Activity activity, final String rsaPrivate,
            final IGnCreateOrderByTradeDataListener gnCreateOrderByTradeDataListener) {
        GnBaseService gnBaseService = GnSendMessageService.getInStance();
        gnBaseService.add(new GnCommand() {
            @Override
            public void run() {
                GnOrderInfo gnOrderInfo = null;
                GnException gnException = null;
                Exception exception = null;
                CreateOrderForStandaloneByTradeData createOrderForStandaloneByTradeData = gnCreateOrderByTradeDataListener
                        .getCreateOrderForStandaloneByTradeData();
                try {
                    String submitTime = GnCreateOrderUtils.getSubmitTime();
                    String response = GnCreateOrderUtils.getOrderForStandaloneByTradeData(activity, rsaPrivate,
                            GnCommonConfig.sAppId, createOrderForStandaloneByTradeData.getOutOrderNo(),
                            createOrderForStandaloneByTradeData.getSubject(),
                            createOrderForStandaloneByTradeData.getTotalFee(),
                            createOrderForStandaloneByTradeData.getTotalFee(), submitTime, 
                            createOrderForStandaloneByTradeData.getChannel());

                    // A response that is not JSON, or that has no "status" key, lands in the
                    // generic exception branch.
                    JSONObject json = new JSONObject(response);
                    if ("200010000".equals(json.getString("status"))) {
                        gnOrderInfo = new GnOrderInfo(createOrderForStandaloneByTradeData.getOutOrderNo(),
                                submitTime);
                        return;
                    }
                    throw new GnException(response);
                } catch (GnException e) {
                    gnException = e;
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    exception = new Exception("网络异常");
                } finally {
                    if (GnCommonUtil.isNotNull(exception)) {
                        gnCreateOrderByTradeDataListener.onError(exception);
                        return;
                    }
                    if (GnCommonUtil.isNotNull(gnException)) {
                        gnCreateOrderByTradeDataListener.onError(gnException);
                        return;
                    }
                    gnCreateOrderByTradeDataListener.onComplete(gnOrderInfo);
                }
            }
        }, "createOrder");
    }

    /**
     * After the check, opens the bank card screen indirectly, through startCommonComeFormActivity,
     * with the target action passed as an extra.
     */
    public void startMyBankCardActivity(final Activity activity, final IGnCommonListener listener,
            final Bundle bundlePara) {
        GnBaseInstallListener baseInstallListener = new GnBaseInstallListener(activity, listener, this) {
            @Override
            public void onComplete() {
                startCommonComeFormActivity(activity,
                        "com.obtatec.pay.epay.components.activities.MyBankCardActivity", bundlePara);
            }
        };
        check(activity, baseInstallListener);
    }

    /**
     * Result codes that the account activity returns. Only LOGIN_SUCCESS, LOGIN_CACEL and
     * UPGRADE_USING_ACCOUNT_SUCCESS are compared in onActivityResult; every other code reaches the
     * default branches.
     */
    public class ResultCode {
        public final static int LOGIN_SUCCESS = 1001;
        public final static int LOGIN_VISITOR = 1002;
        public final static int FINSH_SELF = 1003;
        public final static int REGISTER_SUCCESS = 1004;
        public final static int LOGIN_GIONEE_ACCOUNT = 1005;
        public final static int UPGRADE_AVAILABLE_ACCOUNT_SUCCESS = 1006;
        public final static int UPGRADE_USING_ACCOUNT_SUCCESS = 1007;
        public final static int UPGRADE_CANCEL = 1008;
        public final static int GET_BIINFO_SUCCESS = 1009;
        public final static int LOGIN_CACEL = 1010;
        public final static int BACK2LOGIN = 1011;
    }

    /**
     * Uses the same indirection as startMyBankCardActivity, with the set-payment-password action
     * as the target.
     */
    public void startSetPaymentPassword(final Activity activity, final IGnCommonListener listener,
            final Bundle bundlePara) {
        GnBaseInstallListener baseInstallListener = new GnBaseInstallListener(activity, listener, this) {
            @Override
            public void onComplete() {
                startCommonComeFormActivity(activity,
                        "com.obtatec.pay.epay.components.activities.SetPaymentPasswordActivity", bundlePara);
            }
        };
        check(activity, baseInstallListener);
    }

    /**
     * Uses the same indirection, with the forgot-payment-password action as the target.
     */
    public void startForgetPaymentPassword(final Activity activity, final IGnCommonListener listener,
            final Bundle bundlePara) {
        GnBaseInstallListener baseInstallListener = new GnBaseInstallListener(activity, listener, this) {
            @Override
            public void onComplete() {
                startCommonComeFormActivity(activity,
                        "com.obtatec.pay.epay.components.activities.ForgetPaymentPasswordActivity", bundlePara);
            }
        };
        check(activity, baseInstallListener);
    }

    /**
     * Every screen opened this way goes through one shared action. The real destination is passed
     * in "target_activity_action", so adding a screen only needs a new target action string.
     */
    private static void startCommonComeFormActivity(Activity activity, String targetActivityAction, Bundle bundlePara) {
        Intent intent = new Intent("com.obtatec.pay.epay.components.activities.CommonComeFormActivity");
        intent.putExtras(bundlePara);
        // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing instance of the shared
        // activity in the task instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("app_id", GnCommonConfig.sAppId);
        intent.putExtra("packageName", activity.getPackageName());
        intent.putExtra("target_activity_action", targetActivityAction);
        activity.startActivity(intent);
    }

    /**
     * Replaces the app id after init. Each request built afterwards by getCommonParameters, and
     * each intent that adds app_id, uses the new value.
     */
    public void setApiKey(String apiKey) {
        if (GnCommonUtil.isNull(apiKey)) {
            throw new RuntimeException("apiKey为空");
        }
        GnCommonConfig.sAppId = apiKey;
        GnLogUtil.w("GSPSDK", "请注意，你动态设置了apiKey，dynamicSettingApiKey:" + GnCommonConfig.sAppId);
    }

    /**
     * Returns true for every input, including the null that initCommon passes.
     */
    private boolean checkAccount(Activity activity) {
        return true;
    }
}
