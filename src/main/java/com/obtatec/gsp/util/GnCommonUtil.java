/*
 * Static helpers shared across the SDK: building paths under a private "gsp" folder, reading and
 * writing streams and files, validating input, comparing version names, querying device and app
 * state, posting notifications, and driving APK installs. The install flow starts in startInstall
 * or startInstallForStandalone. Each registers a MyBroadcastReceiver for package-added broadcasts,
 * starts a waiting thread sized by getSleepTime, then calls defaultInstall for each file. The
 * receiver removes each newly added package from a copy of the list and interrupts the thread once
 * the copy is empty. The thread then unregisters the receiver and either reports onReCheck or
 * falls back to the commonInstall and manualInstall dialogs. Static fields hold throttle
 * timestamps and a notification counter shared across all calls.
 */
package com.obtatec.gsp.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.obtatec.gsp.GnCallbackListener;
import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.data.GnCheckUpdate;
import com.obtatec.gsp.data.GnComponentConfigData;
import com.obtatec.gsp.data.GnInstanllPackageInfo;
import com.obtatec.gsp.data.GnLogInfo;
import com.obtatec.gsp.data.GnPackageInfo;
import com.obtatec.gsp.dialog.GnDownloadDialog;
import com.obtatec.gsp.dialog.GnInstallAimgoDialog;
import com.obtatec.gsp.result.GnOperatorType;
import com.obtatec.gsp.result.GnResultCode;
import com.obtatec.gsp.service.GnBaseInstallListener;
import com.obtatec.gsp.service.GnCommplatformImplForBase;
import com.obtatec.gsp.service.activity.AssistActivity;
import com.obtatec.gsp.ui.values.GnPublic;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用帮助类
 */
@SuppressWarnings("deprecation")
public class GnCommonUtil extends GnUtils {

    // Emial的匹配表达式
    private static final Pattern EMAIL_PATTERN = Pattern.compile("^\\w+([\\.-]?\\w+)*@\\w+([\\.-]?\\w+)*(\\.\\w{2,3})+$");

    // 手机号码的匹配表达式
    private static final Pattern PHONE_PATTERN = Pattern.compile("^0?\\d{11}$");

    /**
     * Cached API level that both isTopApp and isLollipop compare against to choose between the
     * process-list and task-list strategies.
     */
    private static final int VERSION_CODES_LOLLIPOP = Build.VERSION_CODES.LOLLIPOP;

    /**
     * Base wait of 60,000 ms for the silent-install threads; getSleepTime adds
     * ADD_INSTALL_WAIT_TIME on top of it for large files.
     */
    private static final int DEFALUT_INSTALL_WAIT_TIME = 1 * 60 * 1000;

    // 每增加一个应用增加的等待时间
    private static final int ADD_INSTALL_WAIT_TIME = 20 * 1000;

    /**
     * Public copy of the replace-existing flag value; installByPackageManager does not use it and
     * reads the flag reflectively from PackageManager instead.
     */
    public static final int INSTALL_REPLACE_EXISTING = 2;

    static final int PARSE_TIME = 1000;

    /**
     * 获得SIM卡的序列号
     */
    public static String getSimSerialNumber(Context context) {
        // The value returned below comes from getSubscriberId, which is the subscriber identity
        // rather than the SIM serial the name suggests.
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return telMgr.getSubscriberId();
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * 数据缓存路径
     *
     * @param context
     * @return
     */
    private static String savePath(Context context) {
        // Android 7+ hands the apk to the installer through FileProvider, so it stays in the app's own folder
        String path = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N
                ? context.getFilesDir() : context.getExternalFilesDir(null)).getAbsolutePath();
        // All temporary and cached files live in one "gsp" subfolder, which is what checkSpace
        // later scans.
        File file = new File(path, "gsp");
        if (!file.exists()) {
            file.mkdirs();
        } else {
            // If a plain file already occupies the name, mkdirs is called again, but the returned
            // path is still that entry's path.
            if (!file.isDirectory()) {
                file.mkdirs();
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * 判断手机空间是否足够使用
     *
     * @return 足够，返回true，否则返回false
     */
    public static boolean isAvaiableSpace() {
        // Returns false whenever external storage is not mounted, so callers treat an absent card
        // the same as a full one.
        boolean ishasSpace = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String sdcard = Environment.getExternalStorageDirectory().getPath();
            StatFs statFs = new StatFs(sdcard);
            long blockSize = statFs.getBlockSize();
            long blocks = statFs.getAvailableBlocks();
            // Free bytes are the product of free blocks and block size; for example, 1,000 blocks
            // of 4,096 bytes give 4,096,000 bytes, which is then compared with
            // GnCommonConfig.MIN_SDCARD_SIZE.
            long availableSpare = (blocks * blockSize);

            if (availableSpare > GnCommonConfig.MIN_SDCARD_SIZE) {
                ishasSpace = true;
            } else {
                // Only the failing case is logged, converted to whole megabytes by two divisions
                // by 1024.
                GnLogUtil.d("==剩余空间MB,availableSpare = " + (availableSpare / 1024L / 1024L));
            }
        }
        return ishasSpace;

    }

    /**
     * 验证码
     */
    public static String getVerificationCodePath(Context context) {
        // Fixed file name inside the savePath folder; callers read and write it through readFile
        // and writeFile.
        return savePath(context) + File.separator + "gn_verificationCode";
    }

    /**
     * 获取位置信息的缓存文件路径
     *
     * @return
     */
    public static String getLocationPath(Context pContext) {
        return savePath(pContext) + File.separator + "gn_location";
    }

    /**
     * 获取需要下载的公用的apk
     */
    public static File getDownloadAppPath(Context pContext, String pApkName) {

        // isNull also matches blank strings and the literal text "null", so either of those falls
        // back to "temp.apk".
        if (isNull(pApkName)) {
            pApkName = "temp.apk";
        } else {
            // The extension test ignores case. "game" becomes "game.apk", while "Game.APK" is left
            // unchanged.
            if (!pApkName.toLowerCase(Locale.getDefault()).endsWith(".apk")) {
                pApkName += ".apk";
            }
        }
        // The "gntemp_" prefix marks the file as temporary, so checkSpace counts it and may delete
        // it.
        String path = savePath(pContext) + File.separator + "gntemp_gnDownloadApp_" + pApkName;
        return new File(path);
    }

    /**
     * 获取更新的Apk路径
     *
     * @param pContext
     * @return
     */
    public static File getUpdateAppPath(Context pContext) {
        // The update package also carries the "gntemp_" prefix, so it is subject to the same
        // cleanup in checkSpace.
        String result = savePath(pContext) + File.separator + "gntemp_gnUpdateApp.apk";
        return new File(result);
    }

    /**
     * 检查储存空间，临时数据超过500MB就清除, 始终返回false
     *
     * @param pCcontext
     * @return
     */
    public static boolean checkSpace(Context pCcontext) {
        // Sums the sizes of files whose names contain "gntemp_" and deletes all of them once the
        // total reaches the limit. Every path returns false.
        String path = savePath(pCcontext);
        File dir = new File(path);
        File[] files = dir.listFiles();
        // isNull on an array only matches null, because an array's toString is never blank. An
        // empty folder therefore proceeds and sums to zero.
        if (isNull(files)) {
            return false;
        }
        int tempDataLength = 0;
        for (File file : files) {
            // Files without the prefix, such as gn_location or gn_verificationCode, are ignored
            // both when summing and when deleting.
            if (file.getName().indexOf("gntemp_") < 0) {
                continue;
            }
            tempDataLength += (int) file.length();
        }
        // The storage location is judged only by the first listed entry's path. Both branches
        // below return false under the limit, so it does not change the outcome.
        boolean isInternalSD = false;
        String internalSdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (files.length > 0) {
            String apkSavePath = files[0].getAbsolutePath();
            if (apkSavePath != null && apkSavePath.startsWith(internalSdPath)) {
                isInternalSD = true;
            }
        }
        // The limit is 500 × 1024 × 1024 = 524,288,000 bytes.
        int tempFileSize = 500 * 1024 * 1024;// 超过500MB就清除
        if (isInternalSD && tempDataLength < tempFileSize) {
            return false;
        } else if (!isInternalSD && tempDataLength < tempFileSize) {
            return false;
        } else {// 500MB以上
            GnLogUtil.w("广告数据大小为：" + tempDataLength + ",执行清理");
            for (File file : files) {
                if (file.getName().indexOf("gntemp_") < 0) {
                    continue;
                }
                GnLogUtil.w("删除数据:" + file.getAbsolutePath());
                file.delete();
            }
            return false;
        }
    }

    /**
     * 读取启动画面广告的信息
     *
     * @param pPath
     * @return
     */
    public static byte[] getStaticADPicture(String pPath) {
        // Reads the whole file into memory. On any error the exception is printed and whatever was
        // read so far is returned, possibly an empty array but never null.
        InputStream fileInput = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            fileInput = new FileInputStream(pPath);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = fileInput.read(buffer)) > 0) {
                bos.write(buffer, 0, len);
            }
            bos.flush();
        } catch (Exception ex) {
            printStackTrace(ex);
        } finally {
            closeIOStream(fileInput, bos);
        }
        // Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray still works
        // after the finally block.
        return bos.toByteArray();// 广告资源数据
    }

    /**
     * 判断obj是否为空, 或者为"null"字符串
     *
     * @param pObj: 判断值
     * @return 如果obj为空，返回true，否则返回false
     */
    public static boolean isNull(Object pObj) {
        // Trims the object's toString before comparing, so " ", "null" and "  null " all count as
        // empty. Any non-null object whose text is otherwise non-blank does not.
        if (pObj == null || "".equals(pObj.toString().trim()) || "null".equals(pObj.toString().trim())) {
            return true;
        }
        return false;
    }

    /**
     * 判断数据是否为空
     */
    public static boolean isNullArray(Object... pObjs) {
        // This only catches a null array, because an array's toString is never blank; the length
        // check below handles an empty one.
        if (isNull(pObjs)) {
            return true;
        }
        if (pObjs.length == 0) {
            return true;
        }
        // A single empty element makes the whole set empty. For example, ("a", "", "b") returns
        // true.
        for (Object obj : pObjs) {
            if (isNull(obj)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 字节转换为输入流
     *
     * @param pByte
     * @return
     */
    public static InputStream parseStringToInputStream(byte[] pByte) {
        // ByteArrayInputStream reads the given array directly, so later changes to the array are
        // visible to the stream.
        return new ByteArrayInputStream(pByte);
    }

    /**
     * 输入流转换为字节
     *
     * @param pInStream
     * @return
     * @throws IOException
     */
    public static byte[] readInputStream(InputStream pInStream) throws IOException {
        // Reads until read returns 0 or -1. Both streams are then passed to closeIOStream,
        // including the caller's input stream.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = pInStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, len);
            }
            outStream.flush();
        } finally {
            closeIOStream(pInStream, outStream);
        }
        return outStream.toByteArray();
    }

    /**
     * Same copy loop as readInputStream. Both the source and the destination go to closeIOStream
     * in finally, whether or not copying succeeded.
     */
    public static void copyStream(InputStream pInStream, OutputStream pOutStream) throws IOException {
        try {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = pInStream.read(buffer)) > 0) {
                pOutStream.write(buffer, 0, len);
            }
            pOutStream.flush();
        } finally {
            closeIOStream(pInStream, pOutStream);
        }
    }

    /**
     * Activity跳转， 设置GnBaseAd广告已经加载的标识
     *
     * @param pIntent
     * @return
     */
    public static void clearGnBaseAdFlag(Intent pIntent) {
        // Despite the method name, this sets the "isLoaded" extra to true; isLoadAd reads the same
        // key.
        if (pIntent != null) {
            pIntent.putExtra("isLoaded", true);
        }
    }

    /**
     * Activity跳转， 获取GnBaseAd广告是否加载的标识
     *
     * @param pIntent
     * @return
     */
    public static boolean isLoadAd(Intent pIntent) {
        if (pIntent != null && pIntent.getExtras() != null) {
            // getBoolean defaults to false, so an intent without the extra reads as not loaded.
            return pIntent.getExtras().getBoolean("isLoaded");
        }
        return false;
    }

    /**
     * 获取弹框广告的标识，标识是否弹框
     *
     * @param pIntent
     * @return
     */
    public static boolean getPopupWindowFlag(Intent pIntent) {
        if (pIntent != null && pIntent.getExtras() != null) {
            return pIntent.getExtras().getBoolean("PopupWindowFlag", false);
        }
        return false;
    }

    /**
     * 设置Activity跳转时是否显示弹框广告的flag
     *
     * @param pBundle
     * @param pFlag
     * @return
     */
    public static Bundle putPopupWindowFlag(Bundle pBundle, boolean pFlag) {
        // Bundle's text form is never blank, so this only replaces a null bundle; callers always
        // get a non-null Bundle back.
        if (isNull(pBundle)) {
            pBundle = new Bundle();
        }
        pBundle.putBoolean("PopupWindowFlag", pFlag);
        return pBundle;
    }

    /**
     * 检查email地址格式
     *
     * @param pAddress
     * @return
     */
    public static boolean isEmailAddress(String pAddress) {
        if (isNull(pAddress)) {
            return false;
        }
        Matcher matcher = EMAIL_PATTERN.matcher(pAddress.trim());
        boolean rv = false;
        while (matcher.find()) {
            String matcherStr = matcher.group();
            // Every match is logged at info level before it is compared.
            GnLogUtil.i("-----------url=" + matcherStr);
            if (pAddress != null && pAddress.trim().equals(matcherStr)) {
                rv = true;
            }
        }
        return rv;
    }

    /**
     * 判断输入的是否为手机号
     *
     * @param pPhone 需要判断的电话
     * @return
     */
    public static boolean isPhone(String pPhone) {
        if (isNull(pPhone)) {
            return false;
        }
        // Accepts an optional leading 0 followed by exactly 11 digits after trimming.
        // "12345678901" and "012345678901" pass; "+12345678901" fails.
        return PHONE_PATTERN.matcher(pPhone.trim()).matches();
    }

    /**
     * 请求GPS定位，并根据最后已知位置反查地址
     */
    public static void getLocation(Context pContext) {
        // Only IOException is caught below. A missing location permission makes
        // requestLocationUpdates throw SecurityException to the caller.
        LocationManager locManager = (LocationManager) pContext.getSystemService(Context.LOCATION_SERVICE);

        LocationListener locListener = new LocationListener() {
            public void onLocationChanged(Location location) {
                if (location != null) {
                    GnLogUtil.i("SuperMap", "Location changed : Lat: " + location.getLatitude() + " Lng: " + location.getLongitude());
                }
                // The listener unregisters itself after the first callback, so a fix is requested
                // once rather than kept running.
                locManager.removeUpdates(this);// 得到一次定位后即注销，不让GPS一直开着
            }

            public void onProviderDisabled(String provider) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        };
        // 每1秒更新一次，不限制最小位移，收到第一次定位后注销
        locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locListener);
        Location location = null;

        try {
            // The last known fix is read immediately and may be null before any fix has ever been
            // recorded; in that case the method returns quietly.
            location = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                return;
            }
            double lat = location.getLatitude();
            double lon = location.getLongitude();
            Geocoder coder = new Geocoder(pContext);

            // Reverse lookup of one address; its result is not kept, and a network failure lands
            // in the IOException handler.
            coder.getFromLocation(lat, lon, 1);

        } catch (IOException e) {
            printStackTrace(e);
            return;
        }
    }

    /**
     * Time of the last accepted getInstallAPKDialog call, used to drop repeats within one second.
     */
    static long sGetInstallAPKDialogTime = 0;
    /**
     * Time of the last accepted getTipDialog call, with the same one-second rule.
     */
    static long sGetTipDialogTime = 0;

    /**
     * 拼接已更新的功能列表并回调，1秒内重复调用则忽略
     *
     * @param pContext
     * @param pUpdateApkList
     * @param pDeleteApkList
     * @param pCallbackListerner
     */
    public static void getInstallAPKDialog(final Context pContext, final List<GnComponentConfigData> pUpdateApkList, final List<GnComponentConfigData> pDeleteApkList,
                                           final GnCallbackListener<String> pCallbackListerner) {
        // The timestamp is refreshed even for dropped calls. Calls at 0, 600 and 1200 ms run only
        // the first, because the third is only 600 ms after the refreshed stamp.
        if (System.currentTimeMillis() - sGetInstallAPKDialogTime < 1000) {
            sGetInstallAPKDialogTime = System.currentTimeMillis();
            return;
        }
        sGetInstallAPKDialogTime = System.currentTimeMillis();

        // Builds the text from update names, then delete names, then a fixed trailer. Updates [A,
        // B] with deletes [C] give "A\r\nB\r\nC\r\n--其它修复和优化"; two empty lists give just
        // "\r\n--其它修复和优化".
        final StringBuffer updateNameStr = new StringBuffer();// 已更新的功能列表
        if (pUpdateApkList.size() > 0) {
            for (int i = 0; i < pUpdateApkList.size(); i++) {
                updateNameStr.append(pUpdateApkList.get(i).name);
                if (i != pUpdateApkList.size() - 1) {
                    updateNameStr.append("\r\n");
                }
            }
        }

        if (pDeleteApkList.size() > 0) {
            // A separator goes between the two groups only when the update group wrote something.
            if (isNotNull(updateNameStr.toString())) {
                updateNameStr.append("\r\n");
            }
            for (int i = 0; i < pDeleteApkList.size(); i++) {
                updateNameStr.append(pDeleteApkList.get(i).name);
                if (i != pDeleteApkList.size() - 1) {
                    updateNameStr.append("\r\n");
                }
            }
        }

        updateNameStr.append("\r\n--其它修复和优化");
        // The dialog is built and its button wired here, but the result is delivered directly at
        // the end of the method; a click would deliver the same text again.
        final GnDownloadDialog dialog = new GnDownloadDialog(pContext);
        dialog.findViewById(GnPublic.id.default_id).setVisibility(View.GONE);
        dialog.findViewById(GnPublic.id.re_download_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View pView) {
                dialog.dismiss();
                pCallbackListerner.callback(GnResultCode.COM_PLATFORM_SUCCESS, updateNameStr.toString());
            }
        });
        pCallbackListerner.callback(GnResultCode.COM_PLATFORM_SUCCESS, updateNameStr.toString());
    }

    /**
     * Synchronized, unlike getInstallAPKDialog. It throttles with the same one-second rule and
     * must run where an AlertDialog can be shown.
     */
    public static synchronized void getTipDialog(final Context pContext, String pMessage) {
        if (System.currentTimeMillis() - sGetTipDialogTime < 1000) {
            sGetTipDialogTime = System.currentTimeMillis();
            return;
        }
        sGetTipDialogTime = System.currentTimeMillis();
        // Both the confirm button and cancelling (back key) just dismiss the dialog.
        new AlertDialog.Builder(pContext).setTitle("提示").setMessage(pMessage).setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface pDialog, int pWhich) {
                pDialog.dismiss();
            }
        }).setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface pDialog) {
                pDialog.dismiss();
            }
        }).create().show();
    }

    public static Dialog getcheckLocalEnvironmentDialog(final Context pContext, CharSequence pTitle, CharSequence pMessage, boolean pCancelAble, boolean pCanceledOnTouchOutside) {
        // Only the message is used. The title and both flag parameters are ignored, and the dialog
        // is always non-cancelable.
        return new AlertDialog.Builder(pContext).setMessage(pMessage).setCancelable(false).create();
    }

    /**
     * 写数据到文件
     *
     * @param pPath
     * @param pString
     * @return
     */
    public static boolean writeFile(String pPath, String pString) {
        // Replaces any existing file and writes UTF-8 bytes. A null string or a bad path is caught
        // and reported as false.
        FileOutputStream fileOutput = null;
        try {
            fileOutput = new FileOutputStream(new File(pPath));
            fileOutput.write(pString.getBytes("UTF-8"));
            fileOutput.flush();
        } catch (Exception ex) {
            printStackTrace(ex);
            return false;
        } finally {
            closeIOStream(fileOutput);
        }
        return true;
    }

    /**
     * 删除文件
     *
     * @param pPath
     * @return
     */
    public static boolean deleteFile(String pPath) {
        try {
            // The result of delete is not checked, so a missing file still returns true; false
            // comes only from an exception.
            new File(pPath).delete();
        } catch (Exception ex) {
            printStackTrace(ex);
            return false;
        }
        return true;
    }

    /**
     * 读取文件内容为字符串
     *
     * @param pPath
     * @return
     */
    public static String readFile(String pPath) {
        // Returns null both when the file is absent and when reading fails.
        InputStream fileInput = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            if (new File(pPath).exists()) {
                fileInput = new FileInputStream(pPath);
                byte[] buffer = new byte[4096];
                int len;
                while ((len = fileInput.read(buffer)) > 0) {
                    bos.write(buffer, 0, len);
                }
                bos.flush();
                // bos.toString decodes with the platform default charset, while writeFile encodes
                // UTF-8. The finally block still runs after this return and closes both streams.
                return bos.toString();
            } else {
                return null;
            }
        } catch (Exception ex) {
            printStackTrace(ex);
            return null;
        } finally {
            closeIOStream(fileInput, bos);
        }
    }

    /**
     * 判断是模拟器
     *
     * @param pContext
     * @return
     */
    public static boolean isEmulator(Context pContext) {
        // The first check matches the two model names used by stock SDK images, compared in lower
        // case.
        if (Build.MODEL.toLowerCase(Locale.getDefault()).equals("sdk") || Build.MODEL.toLowerCase(Locale.getDefault()).equals("google_sdk")) {
            return true;
        }
        TelephonyManager tm = (TelephonyManager) pContext.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId;
        try {
            deviceId = tm.getDeviceId();
        } catch (SecurityException e) {
            // Without permission to read the device id, the device is reported as not an emulator.
            return false;
        }
        // A null id, or one equal to the fixed value in the comparison, counts as an emulator.
        if (deviceId == null || deviceId.equals("000000000000000")) {// imei=000000000000000.
            return true;
        }
        return false;
    }

    /**
     * 获得appCode versionCode
     *
     * @param context
     * @return
     */
    public static String getVersionCode(Context context) {
        // Returns "0" when the package lookup fails, because verCode keeps its initial value.
        int verCode = 0;

        try {
            verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception ex) {
            printStackTrace(ex);
        }

        return String.valueOf(verCode);
    }

    /**
     * 获取程序的版本名
     *
     * @param pContext
     * @return
     */
    public static String getVersionName(Context pContext, String pPackageName) {
        // Returns "" when the package is not installed. A leading v or V is stripped, so "v1.2"
        // becomes "1.2".
        String result = "";
        try {
            result = pContext.getPackageManager().getPackageInfo(pPackageName, 0).versionName;
            if (isNotNull(result) && result.toLowerCase(Locale.getDefault()).startsWith("v")) {
                result = result.substring(1);
            }
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * 版本匹配
     *
     * @param remoteVersionName: 接口版本号
     * @return 已安装的版本号大于等于接口的版本号，返回true, 否则 false.
     */
    public static boolean findApkIsExist(Context pContext, String pPackageName, String remoteVersionName) {
        // An uninstalled package yields "", which compares below any version starting with a
        // digit. For example, "" against "1.0" returns false.
        String localVersionName = getVersionName(pContext, pPackageName);
        return compareVersionName(localVersionName, remoteVersionName) >= 0;
    }

    /**
     * 按"."分段比较版本名，两段都是数字时按数值比较，否则按字符串比较，缺少的段按"0"算
     *
     * @return 小于0、等于0、大于0分别表示pVersion1低于、等于、高于pVersion2
     */
    public static int compareVersionName(String pVersion1, String pVersion2) {
        // Walks the segments pairwise up to the longer length. BigInteger lets digit runs of any
        // length compare numerically without overflow.
        String[] parts1 = pVersion1.split("\\.");
        String[] parts2 = pVersion2.split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            // A missing segment counts as "0". So "4.0.3" against "4.0.3.a" compares "0" with "a"
            // as strings, which is negative.
            String part1 = i < parts1.length ? parts1[i] : "0";
            String part2 = i < parts2.length ? parts2[i] : "0";
            // Numeric only when both segments are all digits: "10" beats "3". Otherwise it is a
            // plain string comparison, where "10a" is below "9" because '1' sorts before '9'.
            int result = part1.matches("\\d+") && part2.matches("\\d+") ? new BigInteger(part1).compareTo(new BigInteger(part2)) : part1.compareTo(part2);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    /**
     * 获取包中的apk
     *
     * @param pPackageName 包名
     */
    public static boolean launchApp(Context pContext, String pPackageName) {
        // Launches only when isInstallByread finds the package's data folder; otherwise it returns
        // false without starting anything.
        if (isInstallByread(pContext, pPackageName)) {
            pContext.startActivity(pContext.getPackageManager().getLaunchIntentForPackage(pPackageName));
            return true;
        }
        return false;
    }

    /*
     * 通过应用数据目录是否存在判断APP是否已安装
     */
    private static boolean isInstallByread(Context pContext, String pPackageName) {
        if (isNull(pPackageName)) {
            return false;
        }
        // The parent of getFilesDir is this app's data folder. Appending "/../" plus a package
        // name points at a sibling folder, whose existence is taken as installed.
        String savePath = pContext.getFilesDir().getParent();
        File f = new File(savePath + "/../" + pPackageName);
        return f.exists();
    }

    /**
     * 显示Notification
     *
     * @param pContext
     * @param pId
     * @param pTickerText
     */
    public static void showNotification(Context pContext, int pId, String pTickerText) {
        // 第一个参数是context,第二个参数是requestCode,第三个参数是intent,第四个参数是flags
        PendingIntent pendingIntent = PendingIntent.getActivity(pContext, 0, new Intent(), 0);
        // The deprecated constructor sets icon, ticker and time together; the next lines repeat
        // the icon and ticker.
        Notification notification = new Notification(android.R.drawable.stat_sys_download, pTickerText, System.currentTimeMillis());
        // The ongoing flag keeps the user from swiping the entry away; cancelNotification with the
        // same id removes it.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.icon = android.R.drawable.stat_sys_download;
        notification.tickerText = pTickerText;
        NotificationManager notificationManager = (NotificationManager) pContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(pId, notification);
    }

    /**
     * 取消Notification
     *
     * @param pContext
     * @param pId
     */
    public static void cancelNotification(Context pContext, int pId) {
        NotificationManager notificationManager = (NotificationManager) pContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // pId must be the value passed to showNotification, usually obtained from
        // getNotificationId.
        notificationManager.cancel(pId);
    }

    /**
     * 从50000开始
     */
    private static int notificationId = 50000;

    public static int getNotificationId() {
        return notificationId++;
    }

    public static void sendErrorInfo(Context pContext, Exception e, String pUrl) {
        // 发送错误信息
        StringBuffer sb = new StringBuffer();
        StackTraceElement[] arr = e.getStackTrace();
        for (StackTraceElement s : arr) {
            sb.append(s.toString() + "--new line--");
        }
        String errorInfo = sb.toString();
        GnLogUtil.e("---error info: " + errorInfo);
        // Stored through GnOperatorLogInfoUtil as an OPENADERROR entry together with the url.
        GnOperatorLogInfoUtil.saveLog(pContext, new GnLogInfo(pContext, GnOperatorType.OPENADERROR, pUrl, errorInfo, true));
    }

    public static String getCurrentMethodName(Exception e) {
        // Frame 0 is the method where the exception was constructed, which is not necessarily
        // where it was thrown from.
        return e.getStackTrace()[0].getMethodName();
    }

    /**
     * 调用方法时的方法名
     *
     * @return
     */
    public static String getMethodNameByCall() {
        // Index 0 is this method itself, so index 1 is whoever called getMethodNameByCall.
        return new Exception().getStackTrace()[1].getMethodName();
    }

    /**
     * Returns 0 for blank or "null" input and also for unparseable text. isNull trims but parseInt
     * does not, so " 7 " yields 0, and so does "12a".
     */
    public static Integer parseIntegerFromString(String value) {
        int result = 0;
        try {
            if (isNull(value)) {
                return 0;
            }
            result = Integer.parseInt(value);
        } catch (NumberFormatException ex) {
            printStackTrace(ex);
        }
        return result;
    }

    /**
     * 打印错误信息
     *
     * @param e
     */
    public static void printStackTrace(Exception e) {
        // Printing is controlled by a global flag in GnCommonConfig, so exceptions passed here may
        // vanish silently.
        if (GnCommonConfig.sPrintExceptionMessage) {
            e.printStackTrace();
        }
    }

    public static void printErrorByActivity(Activity pActivity, int pErrorCode) {
        // The description comes from GnResultCode. The activity is finished in every case, after
        // logging.
        String errorInfo = GnResultCode.getResult(pErrorCode);
        if (isNull(errorInfo)) {
            GnLogUtil.d("请求错误码 :" + pErrorCode);
        } else {
            GnLogUtil.d("请求错误码 :" + pErrorCode + ",错误描述 :" + errorInfo);
        }
        pActivity.finish();
    }

    /**
     * 判断SDK，如果是5.0使用新的方案，否则还是用之前方案
     *
     * @param pContext
     * @return
     */
    public static boolean isTopApp(Context pContext) {
        return isTopApp(pContext, pContext.getPackageName());
    }

    /**
     * 判断SDK，如果是5.0使用新的方案，否则还是用之前方案
     *
     * @param pContext
     * @param pPackageName
     * @return
     */
    public static boolean isTopApp(Context pContext, String pPackageName) {
        // Lollipop and later use the process list, because the task list no longer reveals other
        // apps there.
        if (android.os.Build.VERSION.SDK_INT >= VERSION_CODES_LOLLIPOP) {
            return judgeByCurrentProcess(pContext, pPackageName);
        } else {
            return judgeByCurrentTask(pContext, pPackageName);
        }
    }

    /**
     * Android5.0以上进程列表获取策略
     *
     * @param pContext
     * @param pPackageName
     * @return
     */
    private static boolean judgeByCurrentProcess(Context pContext, String pPackageName) {
        try {

            ActivityManager am = (ActivityManager) pContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
            if (runningAppProcesses == null) {
                return false;
            }
            // Stops at the first foreground or visible process in the returned order. If another
            // app's process comes first, the answer is false even when the target is also visible.
            for (ActivityManager.RunningAppProcessInfo appprocess : runningAppProcesses) {
                int importance = appprocess.importance;
                String processName = appprocess.processName;
                if (importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    // Matches only when the process name equals the package name exactly, as it
                    // does for an app's default process.
                    return pPackageName.equals(processName);
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * 之前方案通过任务列表判断
     *
     * @param pContext
     * @param pPackageName
     * @return
     */
    private static boolean judgeByCurrentTask(Context pContext, String pPackageName) {
        ActivityManager activityManager = (ActivityManager) pContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is requested; its top activity's package decides the result.
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        if (tasksInfo != null && !tasksInfo.isEmpty()) {
            return pPackageName.equals(tasksInfo.get(0).topActivity.getPackageName());
        }
        return false;
    }

    public static boolean isConnnected(Context pContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // Returns true as soon as any listed network reports CONNECTED, whatever its type.
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            if (networkInfos != null) {
                for (NetworkInfo networkInfo : networkInfos) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * dp转pxpp
     *
     * @param pContext
     * @param pDp
     * @return
     */
    public static int parsePxByDp(Context pContext, int pDp) {
        // The float result is truncated: 10 dp at density 2.75 gives 27.5, which becomes 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pDp, pContext.getResources().getDisplayMetrics());
    }

    /**
     * sp转换px
     *
     * @param pContext
     * @param pSp
     * @return
     */
    public static int parsePxBySp(Context pContext, int pSp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pSp, pContext.getResources().getDisplayMetrics());
    }

    /**
     * 获得默认的窗口宽和高
     *
     * @param pContext
     * @return
     */
    public static Integer[] getDefaultDisplayWidthAndHeight(Context pContext) {
        Integer[] array = null;
        // An Activity reports its window's display size; any other context falls back to resource
        // display metrics.
        if (pContext instanceof Activity) {
            WindowManager wm = ((Activity) pContext).getWindowManager();
            Display display = wm.getDefaultDisplay();
            array = new Integer[]{display.getWidth(), display.getHeight()};
        } else {
            DisplayMetrics dm = pContext.getResources().getDisplayMetrics();
            array = new Integer[]{dm.widthPixels, dm.heightPixels};
        }
        return array;
    }

    /**
     * 返回可取消的升级提示对话框构造器
     *
     * @param pContext
     * @param pCheckupdate
     */
    public static AlertDialog.Builder isUpdateAppConfig(Context pContext, GnCheckUpdate pCheckupdate) {
        // Only cancel behaviour is preset. The caller adds title and buttons and shows the dialog,
        // and pCheckupdate is not read.
        return new AlertDialog.Builder(pContext).setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface pDialog) {
                pDialog.dismiss();
            }
        });
    }

    /**
     * 获取金立钱包已安装的版本信息 没安装 GnPackageInfo 中packageName versionName 为空 若安装了
     * packageName 为应用包名 versionName 为版本号
     *
     * @return
     */
    public static GnPackageInfo getInstallApplicationInfo(Context pContext) {
        GnPackageInfo gnPackageInfo = new GnPackageInfo();
        try {
            // The lookup targets a fixed package name. NameNotFoundException leaves both fields
            // null, which marks it as absent.
            PackageInfo info = pContext.getPackageManager().getPackageInfo("com.obtatec.gsp", 0);
            gnPackageInfo.packageName = "com.obtatec.gsp";
            gnPackageInfo.versionName = info.versionName;
        } catch (Exception e) {
            printStackTrace(e);
            gnPackageInfo.packageName = null;
            gnPackageInfo.versionName = null;
        }
        return gnPackageInfo;
    }

    /**
     * 复制apk文件到本地
     *
     * @param pContext
     * @param pGnComponentConfigData 需要复制文件的apk信息
     */
    public static File copyApk(Context pContext, GnComponentConfigData pGnComponentConfigData) {
        OutputStream outputStream = null;
        // For package "a.b" and version "1.0", the target is savePath plus
        // "gntemp_gnDownloadApp_a.buserflag1.0.apk".
        File copySuccessFilePath = getDownloadAppPath(pContext, getSaveLocalApkName(pGnComponentConfigData.packageName, pGnComponentConfigData.currentVersion));
        try {
            if (copySuccessFilePath.getAbsolutePath().startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                outputStream = new FileOutputStream(copySuccessFilePath);
            } else {
                outputStream = new FileOutputStream(copySuccessFilePath);
            }
            // The source is the asset at the configured path. copyStream closes both streams
            // itself, and the finally block below hands the output stream to closeIOStream again.
            copyStream(pContext.getAssets().open(pGnComponentConfigData.path), outputStream);
        } catch (FileNotFoundException e) {
            printStackTrace(e);
            GnLogUtil.w("应用下载异常:获取本地保存地址或者读取assets apk文件失败");
            // Null signals either a missing asset or an unwritable target; other failures return
            // null after logging the config.
            return null;
        } catch (Exception e) {
            printStackTrace(e);
            GnLogUtil.w("下载jar到本地的时候失败，jar包信息：" + pGnComponentConfigData);
            return null;
        } finally {
            closeIOStream(outputStream);
        }
        return copySuccessFilePath;
    }

    /**
     * 获取本地保存的文件名称
     *
     * @param pPackageName 包名
     * @param pVersionName 版本号
     * @return 返回本地保存的文件名称
     */
    public static String getSaveLocalApkName(String pPackageName, String pVersionName) {
        return pPackageName + "userflag" + pVersionName;
    }

    public static void startInstall(final Activity pActivity, final GnCommplatformImplForBase pCommplatformImplForBase, final GnBaseInstallListener pInstallCallback,
                                    final List<GnInstanllPackageInfo> pNeedToInstallList) {
        // Only a null list short-circuits. An empty list's text is "[]", which isNull does not
        // match.
        if (isNull(pNeedToInstallList)) {
            pInstallCallback.onReCheck();
            return;
        }
        // The silent path is taken only where isSupperSilentInstall approves; otherwise the user
        // is shown the commonInstall dialog.
        if (isSupperSilentInstall(pActivity)) {
            // A non-cancelable progress dialog covers the wait; the checking thread cancels it on
            // the UI thread.
            final Dialog dialog = getcheckLocalEnvironmentDialog(pActivity, "提示", "正在初始化金立钱包...", false, false);
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addDataScheme("package");
            // Decides whether each package-added broadcast should be reported through
            // sdkSupperSilentInstallNewVersion.
            final boolean need = isGionee() && isGioneeSignature(pActivity) && checkGSPNoIcon(pActivity);// 如果安装成功，需要通知金立钱包
            final MyBroadcastReceiver myBroadcastReceiver = new MyBroadcastReceiver(false, need);
            // The receiver removes entries from this copy, so the caller's list is left intact and
            // still drives the install loop below.
            final List<GnInstanllPackageInfo> tempNeedToInstallList = new ArrayList<>();
            tempNeedToInstallList.addAll(pNeedToInstallList);
            Thread checkThread = new Thread() {
                @Override
                public void run() {
                    // Sleeps for the size-based wait. When the receiver interrupts the thread
                    // because every package has arrived, sleep throws, the exception is printed,
                    // and the thread continues early.
                    int sleepTime = DEFALUT_INSTALL_WAIT_TIME;
                    try {
                        sleepTime = getSleepTime(pNeedToInstallList.get(0).filePath);
                        Thread.sleep(sleepTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // The receiver is unregistered after the wait whether or not every package
                        // arrived. A second unregister would throw, which is caught.
                        pActivity.unregisterReceiver(myBroadcastReceiver);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    pActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                dialog.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // This runs on the background thread. If checkInstanllState passes or nothing
                    // remains, onReCheck is called here; otherwise the remaining packages go to
                    // the manual dialog on the UI thread.
                    if (pCommplatformImplForBase.checkInstanllState(pActivity) || tempNeedToInstallList.size() == 0) {
                        pInstallCallback.onReCheck();
                    } else {
                        pActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                commonInstall(pActivity, pInstallCallback, tempNeedToInstallList);
                            }
                        });
                    }
                }
            };
            // Fields are set before registering, so onReceive never runs with a null list or
            // thread.
            myBroadcastReceiver.addParamter(tempNeedToInstallList, checkThread);
            pActivity.registerReceiver(myBroadcastReceiver, intentFilter);
            checkThread.start();

            // Installs start only after the receiver is registered and the timer is running, so
            // package-added broadcasts from fast installs are not missed.
            for (GnInstanllPackageInfo installPackageInfo : pNeedToInstallList) {// 静默安装
                defaultInstall(pActivity, installPackageInfo.filePath);
            }
        } else {
            commonInstall(pActivity, pInstallCallback, pNeedToInstallList);
        }
    }

    /**
     * 根据apk大小，确定等待时间
     *
     * @param pFilePath
     * @return
     */
    private static int getSleepTime(String pFilePath) {
        // Starts at 60,000 ms and adds 20,000 ms above 50 MB and 20,000 ms more above 100 MB. A
        // 120 MB file waits 100,000 ms, and a missing file (length 0) waits 60,000 ms.
        int sleepTime = DEFALUT_INSTALL_WAIT_TIME;
        try {
            File file = new File(pFilePath);
            GnLogUtil.i("file.length()=" + file.length());
            // The cast applies to the length before the divisions, so the megabyte count is taken
            // from the int value.
            int mb = (int) file.length() / 1024 / 1024;
            GnLogUtil.i("file mb=" + mb);
            if (mb > 50) {
                sleepTime += ADD_INSTALL_WAIT_TIME;
            }

            if (mb > 100) {
                sleepTime += ADD_INSTALL_WAIT_TIME;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sleepTime;
    }

    private static int getSleepTimeForManualInstall(String pFilePath) {
        // Adds two more 20,000 ms steps; a 60 MB file gives 80,000 + 40,000 = 120,000 ms.
        return getSleepTime(pFilePath) + ADD_INSTALL_WAIT_TIME + ADD_INSTALL_WAIT_TIME;
    }

    /**
     * 单机和广告的接口调用，没有手动下载域名
     *
     * @param pActivity
     * @param pCommplatformImplForBase
     * @param pInstallCallback
     * @param pNeedToInstallList
     */
    public static void startInstallForStandalone(final Activity pActivity, final GnCommplatformImplForBase pCommplatformImplForBase, final GnBaseInstallListener pInstallCallback,
                                                 final List<GnInstanllPackageInfo> pNeedToInstallList) {
        // Same silent-install flow as startInstall but without the progress dialog or a manual
        // fallback; onReCheck is the only outcome.
        if (isNull(pNeedToInstallList)) {
            pInstallCallback.onReCheck();
            return;
        }
        if (isSupperSilentInstall(pActivity)) {
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addDataScheme("package");
            final boolean need = isGionee() && isGioneeSignature(pActivity) && checkGSPNoIcon(pActivity);// 如果安装成功，需要通知金立钱包
            final MyBroadcastReceiver myBroadcastReceiver = new MyBroadcastReceiver(false, need);
            final List<GnInstanllPackageInfo> tempNeedToInstallList = new ArrayList<>();
            tempNeedToInstallList.addAll(pNeedToInstallList);
            Thread checkThread = new Thread() {
            	@Override
				public void run() {
					int sleepTime = DEFALUT_INSTALL_WAIT_TIME;
					try {
						sleepTime = getSleepTime(pNeedToInstallList.get(0).filePath);
						Thread.sleep(sleepTime);
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						pActivity.unregisterReceiver(myBroadcastReceiver);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Called on the background thread after the wait or after the early interrupt.
					pInstallCallback.onReCheck();
				}

            };
            myBroadcastReceiver.addParamter(tempNeedToInstallList, checkThread);
            pActivity.registerReceiver(myBroadcastReceiver, intentFilter);
            checkThread.start();

            for (GnInstanllPackageInfo installPackageInfo : pNeedToInstallList) {// 静默安装
                defaultInstall(pActivity, installPackageInfo.filePath);
            }
        } else {
            // Without silent-install support nothing is installed, and the listener is told to
            // re-check straight away.
            pInstallCallback.onReCheck();
        }
    }

    private static void commonInstall(final Activity pActivity, final GnBaseInstallListener pInstallCallback, final List<GnInstanllPackageInfo> pNeedToInstallList) {
        // Any showing instance is dismissed and the shared static is cleared before asking again,
        // so the dialog that is shown is obtained for this activity.
        GnInstallAimgoDialog dialog = GnInstallAimgoDialog.getInstance(pActivity);
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            GnInstallAimgoDialog.sGnInstallAimgoDialog = null;
            dialog = GnInstallAimgoDialog.getInstance(pActivity);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The download button hands the remaining list to manualInstall.
        dialog.findViewById(GnPublic.id.re_download_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View pView) {
                try {
                    GnInstallAimgoDialog.getInstance(pActivity).dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                manualInstall(pActivity, pInstallCallback, pNeedToInstallList);
            }
        });

        // The cancel button only dismisses the dialog and asks the listener to re-check.
        dialog.findViewById(GnPublic.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                try {
                    GnInstallAimgoDialog.getInstance(pActivity).dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pInstallCallback.onReCheck();
            }
        });
    }

    /**
     * 手动安装新版本
     */
    public static void manualInstall(final Activity pActivity, GnBaseInstallListener pInstallListener, List<GnInstanllPackageInfo> pNeedToInstallList) {
        // Only the first package is installed manually; others in the list are ignored here.
        if (pNeedToInstallList == null || pNeedToInstallList.size() == 0) {
            return;
        }
        String filePath = pNeedToInstallList.get(0).filePath;
        if (isNull(filePath)) {
            return;
        }
        // The file path travels as an intent extra, while the listener is handed over through a
        // static setter on AssistActivity.
        Intent intent = new Intent(pActivity, AssistActivity.class);
        intent.putExtra("filePath", filePath);
        pActivity.startActivity(intent);
        AssistActivity.setGnBaseInstallListener(pInstallListener);
    }

    @SuppressWarnings("deprecation")
    private static boolean sdkManualInstallNewVersion(Context pContext) {
        try {
            // Notifies the provider behind this content URI by updating it with this app's package
            // name. Errors are printed, and the method returns false in every case.
            Uri uri = Uri.parse("content://com.obtatec.gsp/sdkManualInstallNewVersion");
            ContentValues values = new ContentValues();
            values.put("packageName", pContext.getPackageName());
            pContext.getContentResolver().update(uri, values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    private static boolean sdkSupperSilentInstallNewVersion(Context pContext) {
        try {
            // Same pattern as sdkManualInstallNewVersion, but on the silent-install URI.
            Uri uri = Uri.parse("content://com.obtatec.gsp/sdkSupperSilentInstallNewVersion");
            ContentValues values = new ContentValues();
            values.put("packageName", pContext.getPackageName());
            pContext.getContentResolver().update(uri, values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 特殊安装，用pm命令安装
     *
     * @param pContext
     * @param pFilePath
     */
    public static void defaultInstall(final Context pContext, final String pFilePath) {
        // Does nothing unless isGionee passes; there is no fallback for other devices.
        if (isNull(pContext)) {
            return;
        }
        if (isGionee()) {
            if (isGioneeSignature(pContext)) {
                GnLogUtil.i("---------------是金立签名");
                // The pm command and the reflective fallback block, so they run on a new thread.
                // Completion is seen only through the package-added broadcast.
                new Thread() {
                    @Override
                    public void run() {
                        GnLogUtil.i("---------------开始装应用包：" + pFilePath);
                        // The reflective PackageManager install is tried only when the command
                        // output lacks "Success".
                        boolean installSuccess = installByCommand(pFilePath);
                        if (!installSuccess) {
                            GnLogUtil.i("---------------第一次安装失败，尝试第二种方式" + pFilePath);
                            installByPackageManager(pContext, pFilePath);
                        }
                    }
                }.start();
            } else {// 不是金立签名
                GnLogUtil.i("---------------不是金立签名");
                try {
                    // Without the matching signature, the install is delegated to a service in
                    // another package. setPackage makes the intent explicit, which is required for
                    // services on Lollipop and later.
                    Intent it = new Intent("com.obtatec.gsp.core.silentinstall.SilentInstallService");
                    it.setPackage("com.obtatec.gsp");
                    byte[] filePathByte = pFilePath.getBytes("UTF-8");
                    // The path is sent as lowercase hex of its UTF-8 bytes; "/a" becomes "2f61".
                    String filePathString = bytesToHexString(filePathByte);
                    it.putExtra("silent_install_file_path", filePathString);
                    pContext.startService(it);
                } catch (Exception e) {
                    e.printStackTrace();
                    GnLogUtil.d("queryPromotion------->Exception:" + e);
                }
            }
        }
    }

    private static void installByPackageManager(Context pContext, String pFilePath) {
        // Calls installPackage(Uri, IPackageInstallObserver, int, String) through reflection with
        // a null observer. No result is returned, and any failure is only printed.
        String packageManagerStr = PackageManager.class.getName();
        try {
            Class packageInstallObserverClass = Class.forName("android.content.pm.IPackageInstallObserver");
            Field field;
            try {
                field = PackageManager.class.getDeclaredField("INSTALL_REPLACE_EXISTING");
            } catch (Exception e) {
                field = PackageManager.class.getDeclaredField("INSTALL_REPLACE_EXISTING");
            }
            // The flag's value is read from the static field at run time rather than taken from
            // INSTALL_REPLACE_EXISTING in this class.
            int REPLACE = field.getInt(null);

            Class[] cls = new Class[]{Uri.class, packageInstallObserverClass, int.class, String.class};
            GnReflectionTools.invokeMethod(packageManagerStr, pContext.getPackageManager(), "installPackage", cls, new Object[]{Uri.fromFile(new File(pFilePath)), null, REPLACE, pContext.getPackageName()});

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 静默安装
     *
     * @param pFile
     * @return
     */
    public static boolean installByRoot(Context pContext, File pFile) {

        // Runs pm install -r inside a su shell. Success is reported only when a single read chunk
        // is exactly "Success" followed by a newline.
        boolean result = false;
        Process process = null;
        OutputStream out = null;
        InputStream in = null;
        try {
            process = Runtime.getRuntime().exec("su");
            out = process.getOutputStream();
            // 路径用单引号包裹，防止shell注入
            out.write(("pm install -r '" + String.valueOf(pFile).replace("'", "'\\''") + "'\n").getBytes());
            out.close();// 送出命令并关闭输入，shell执行完后退出，下面的读取才会结束
            int read;
            byte[] buffer = new byte[256];
            in = process.getInputStream();
            // If "Success" arrives in the same chunk as other text, the loop runs to end of stream
            // and the result stays false.
            while (-1 != (read = in.read(buffer))) {
                String output = new String(buffer, 0, read);
                if (output.equals("Success" + "\n")) {
                    result = true;
                    GnLogUtil.e("成功", output);
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    private static final boolean installByCommand(String path) {
        String result = null;
        try {
            long startLong = System.currentTimeMillis();
            // Android 7 and later name an installer package and user 0 explicitly.
            if (getAndroidSDK() >= Build.VERSION_CODES.N) {// 判断安卓7的机器
                result = executeCommand("pm", "install", "-r", "-i", "com.obtatec.gsp", "--user", "0", path);
            } else {
                // This is a string comparison against getRomVersion. "4.4.2" and "5.0" add -d,
                // "4.1.2" does not, and two-digit majors arrive as "9.9.9" so they also add -d.
                if ("4.2.0".compareTo(getRomVersion()) <= 0) {
                    result = executeCommand("pm", "install", "-r", "-d", path);
                } else {
                    result = executeCommand("pm", "install", "-r", path);
                }
            }

            long endLong = System.currentTimeMillis();
            GnLogUtil.i("install apk time: " + (endLong - startLong) + ", path = " + path);
        } catch (Exception e) {
            GnLogUtil.e("installApk. path = " + path + ", " + e.toString());
        }

        GnLogUtil.i(" path = " + path + ", result = " + result);
        // Success means the captured standard output contains "Success" anywhere; null after an
        // exception counts as failure.
        return result != null && result.contains("Success");
    }

    /**
     * ProcessBuilder runs the arguments directly, without a shell. Only standard output is
     * captured, because error output is not redirected into it.
     */
    private static final String executeCommand(String... commands) throws Exception {
        Process process = null;
        ByteArrayOutputStream outStream = null;
        InputStream inputStream = null;
        try {
            ProcessBuilder processBuilder = new ProcessBuilder(commands);
            outStream = new ByteArrayOutputStream();
            process = processBuilder.start();
            // The captured text always starts with a '/' byte, which contains checks such as the
            // one in installByCommand ignore.
            outStream.write('/');
            inputStream = process.getInputStream();
            while (true) {
                // Reads one byte at a time until end of stream, so the call waits for the command
                // to close its output.
                int read = inputStream.read();
                if (read == -1) {
                    break;
                }
                outStream.write(read);
            }
            return new String(outStream.toByteArray());
        } finally {
            closeIOStream(inputStream, outStream);
            // The process is destroyed in finally even after a normal exit, and any error from
            // that is printed.
            if (process != null) {
                try {
                    process.destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 判断是否是Gionee的手机
     *
     * @return
     */
    public static boolean isGionee() {
        // Reads the manufacturer through SystemProperties.get by reflection, with "" as the
        // default, and compares it in lower case. Any reflection failure means false.
        Class[] cls = new Class[]{String.class, String.class};
        try {
            Object result = GnReflectionTools.invokeMethod("android.os.SystemProperties", "get", cls, new Object[]{"ro.product.manufacturer", ""});
            if ("GiONEE".toLowerCase(Locale.getDefault()).equals(result.toString().toLowerCase(Locale.getDefault()))) {
                return true;
            }
        } catch (Exception ex) {
            printStackTrace(ex);
        }
        return false;
    }


    /**
     * 判断是否支持静默安装
     *
     * @param pContext
     * @return
     */
    public static boolean isSupperSilentInstall(Context pContext) {
        // Requires the manufacturer check first, then either this app's own signature match or a
        // high enough version of the package checked by checkGSPIsSupperSilentInstall.
        return GnCommonUtil.isGionee() && (isGioneeSignature(pContext) || checkGSPIsSupperSilentInstall(pContext));
    }

    /**
     * gsp是否支持静默安装
     *
     * @param pContext
     * @return
     */
    public static boolean checkGSPIsSupperSilentInstall(Context pContext) {
        // When that package is not installed the name is "", which compares below "4.0.3.a", so
        // the answer is false.
        String gspVersionName = GnCommonUtil.getVersionName(pContext, "com.obtatec.gsp");
        String FA_VERSION_NAME = "4.0.3.a";// 支持静默升级的金立钱包最低版本号
        return compareVersionName(gspVersionName, FA_VERSION_NAME) >= 0;

    }

    /**
     * gsp是否支持没有图标
     *
     * @param pContext
     * @return
     */
    public static boolean checkGSPNoIcon(Context pContext) {
        // True below "4.0.0.a", and also when the package is missing, because "" compares below
        // any name starting with a digit.
        String versionName = getVersionName(pContext, "com.obtatec.gsp");
        String FA_VERSION_NAME = "4.0.0.a";
        return compareVersionName(versionName, FA_VERSION_NAME) < 0;
    }

    private static class MyBroadcastReceiver extends BroadcastReceiver {

        /**
         * Shared with the waiting thread: onReceive removes entries, and the thread checks the
         * size after waking.
         */
        private List<GnInstanllPackageInfo> mTempNeedToInstallList;

        /**
         * The waiting thread to interrupt once every expected package has arrived.
         */
        private Thread mThread;

        /**
         * 手动安装成功通知apk
         */
        private boolean mInstallSuccessNotifyApk;

        /**
         * 静默安装成功通知apk
         */
        private boolean mSilentInstallSuccessNotifyApk;

        private MyBroadcastReceiver() {

        }

        public MyBroadcastReceiver(boolean pInstallSuccessNotify, boolean pSilentInstallSuccessNotify) {
            this.mInstallSuccessNotifyApk = pInstallSuccessNotify;
            this.mSilentInstallSuccessNotifyApk = pSilentInstallSuccessNotify;
        }

        private void addParamter(List<GnInstanllPackageInfo> pTempNeedToInstallList, Thread pThread) {
            this.mTempNeedToInstallList = pTempNeedToInstallList;
            this.mThread = pThread;
        }

        @Override
        public void onReceive(Context pContext, Intent pIntent) {
            try {
                // The data string has the form "package:com.example.app"; dropping the 8-character
                // scheme prefix leaves the package name.
                String packageName = pIntent.getDataString().substring(8);
                GnLogUtil.i("---------------收到新装应用包名：" + packageName);
                // Removes the first matching entry, then breaks. Continuing to iterate after
                // remove would throw ConcurrentModificationException.
                for (GnInstanllPackageInfo remove : mTempNeedToInstallList) {
                    if (packageName.equals(remove.packageName)) {
                        mTempNeedToInstallList.remove(remove);
                        break;
                    }
                }

                // The notification fires for every package-added broadcast, including packages not
                // in the list. Both callers in this file pass false for the first flag.
                if (mInstallSuccessNotifyApk) {
                    sdkManualInstallNewVersion(pContext);
                } else if (mSilentInstallSuccessNotifyApk) {
                    sdkSupperSilentInstallNewVersion(pContext);
                }

                // An empty list means all expected packages were added, so the waiting thread is
                // woken early.
                if (mTempNeedToInstallList.size() == 0) {// 如果list为空，则表示所有包都完成，则中断线程
                    mThread.interrupt();
                }
            } catch (Exception e) {
                printStackTrace(e);
            }
        }
    }

    /**
     * 判断签名，判断是否为金立钱包
     *
     * @param pContext
     * @return
     */
    public static final boolean isGioneeSignature(Context pContext) {
        try {
            // Only the first signing certificate is hashed. Its MD5 hex is compared with the fixed
            // value from getGioneeSignatureMD5, and any lookup error gives false.
            PackageInfo info = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = info.signatures[0].toByteArray();
            if (hash(cert).equals(getGioneeSignatureMD5())) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Bytes to hex string.
     *
     * @param buffer bytes buffer
     * @return hex string
     */
    public static String bytesToHexString(byte[] buffer) {
        // Each byte becomes two lowercase hex digits; 0x0A gives "0a" and -1 gives "ff" after
        // masking with 0xFF.
        StringBuilder sb = new StringBuilder();
        // A byte array is not an Object array, so varargs wraps it as one element. Only null
        // returns here; an empty array falls through and yields "".
        if (isNullArray(buffer)) {
            return "";
        }
        for (int i = 0; i < buffer.length; i++) {
            String s = Integer.toHexString(buffer[i] & 0xFF);
            if (s.length() < 2) {
                sb.append("0");
            }
            sb.append(s);
        }
        return sb.toString();
    }

    public static final String hash(byte[] bytes) {
        try {
            // Despite the variable name, the digest is MD5, producing 16 bytes and therefore 32
            // hex characters.
            MessageDigest sha1 = MessageDigest.getInstance("MD5");
            sha1.update(bytes);
            return bytesToHexString(sha1.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getModel() {
        String model = "";
        try {
            Class[] cls = new Class[]{String.class, String.class};
            // Reads the model property through reflection; any failure leaves "".
            Object modelObject = GnReflectionTools.invokeMethod("android.os.SystemProperties", "get", cls, new Object[]{"ro.product.model", ""});
            model = modelObject.toString();
        } catch (Exception ex) {
            printStackTrace(ex);
        }
        // 获取手机型号
        return model;
    }

    public static String getRomVersion() {
        // Returns the release string, except that it becomes "9.9.9" when its first dot-separated
        // part is longer than one character.
        String version = Build.VERSION.RELEASE;
        if (!TextUtils.isEmpty(version)) {
            String[] versionStrs = version.split("\\.");
            if (versionStrs.length != 0) {
                // "10" and "12.1" become "9.9.9", while "8.1.0" is kept. This lets
                // installByCommand's string comparison rank two-digit releases above "4.2.0".
                if (versionStrs[0].length() > 1) {
                    version = "9.9.9";
                }
            } else {
                // split returns an empty array only for text made entirely of dots, such as "...",
                // which is longer than one character and also becomes "9.9.9".
                if (version.length() > 1) {
                    version = "9.9.9";
                }
            }
        }
        return version;
    }

    public static String getPlatform() {
        String platform = "";
        try {
            Class[] cls = new Class[]{String.class, String.class};
            // Reads one platform property, then falls back to a second property when the first
            // comes back blank or "null". Exceptions leave "".
            Object platformObject = GnReflectionTools.invokeMethod("android.os.SystemProperties", "get", cls, new Object[]{"ro.mediatek.platform", ""});
            if (isNull(platformObject)) {
                platformObject = GnReflectionTools.invokeMethod("android.os.SystemProperties", "get", cls, new Object[]{"ro.hw_platform", ""});
            }
            platform = platformObject.toString();
        } catch (Exception ex) {
            printStackTrace(ex);
        }
        return platform;
    }

    /**
     * 检查 apk 是否已存在设备中
     *
     * @param pApkPackageName
     * @return
     */
    public boolean checkApkExist(Context pContext, String pApkPackageName) {
        // An instance method, unlike the rest of this class. It returns true when the package is
        // known, and GET_UNINSTALLED_PACKAGES also counts apps uninstalled with their data kept.
        if (isNull(pApkPackageName)) {
            return false;
        }
        try {
            PackageManager pm = pContext.getPackageManager();
            pm.getApplicationInfo(pApkPackageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getAndroidSDK() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isLollipop() {
        return android.os.Build.VERSION.SDK_INT >= VERSION_CODES_LOLLIPOP;
    }

    /**
     * 获取手机正在使用的程序的包名
     *
     * @param pContext
     * @return
     */
    public static String getTopActivityPkgName(Context pContext) {
        // Picks the lookup by API level, matching the split used in isTopApp.
        String topPkgName = "";
        ActivityManager activityManager = (ActivityManager) pContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (isLollipop()) {
            topPkgName = getNewTopActivityPkgName(activityManager);
        } else {
            topPkgName = getOldTopActivityPkgName(activityManager);
        }
        return topPkgName;
    }

    /**
     * 5.0之前的通过任务列表获取前台应用包名的方法
     *
     * @param pActivityManager
     * @return
     */
    private static String getOldTopActivityPkgName(ActivityManager pActivityManager) {
        String packageName = "";
        try {
            // An empty task list throws inside get(0), which is caught and returns "".
            ComponentName componentName = pActivityManager.getRunningTasks(1).get(0).topActivity;
            packageName = componentName.getPackageName();
            if (packageName != null) {
                return packageName;
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    /**
     * 5.0 之后通过进程的状态检测获取前台进程的包名
     *
     * @param pActivityManager
     * @return
     */
    private static String getNewTopActivityPkgName(ActivityManager pActivityManager) {
        try {
            List<ActivityManager.RunningAppProcessInfo> appProcessList = pActivityManager.getRunningAppProcesses();
            if (appProcessList == null) {
                return "";
            }
            // Returns the first foreground or visible process name, which for a secondary process
            // carries a ":suffix" rather than being a bare package name.
            for (ActivityManager.RunningAppProcessInfo appprocess : appProcessList) {
                int importance = appprocess.importance;
                String processName = appprocess.processName;
                if (importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    return processName;
                }
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    /**
     * 判断是否安装了微信
     */
    public static boolean isWeixinAvilible(Context pContext) {
        final PackageManager packageManager = pContext.getPackageManager();// 获取packagemanager
        // Scans every installed package for one fixed name. On newer releases, package visibility
        // rules limit which packages this list contains.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getClassName(Class<?> pCls) {
        String className = "";
        // A Class's text form is never blank, so only a null class yields "".
        if (!isNull(pCls)) {
            className = pCls.getSimpleName();
        }
        return className;
    }

    public static boolean isExisApk(Context pContext) {
        // 判断是否携带支付apk
        String PLAY_APK = "gionee/Amigo_Play.apk";
        boolean isExist = true;
        InputStream is = null;
        try {
            final AssetManager assets = pContext.getAssets();
            is = assets.open(PLAY_APK);
        } catch (Exception e) {
            e.printStackTrace();
            isExist = false;
        } finally {
            closeIOStream(is);
        }
        GnLogUtil.d("是否携带支付apk:" + isExist);
        return isExist;
    }

    /**
     * 获取apk文件的包信息
     *
     * @param pContext
     * @param pPath
     * @return
     * @throws Exception
     */
    private static PackageInfo getApkInfo(Context pContext, String pPath) throws Exception {
        android.content.pm.PackageManager pm = pContext.getPackageManager();
        // getPackageArchiveInfo returns null for a file it cannot parse, which makes the caller's
        // field access throw and return "".
        return pm.getPackageArchiveInfo(pPath, PackageManager.GET_META_DATA);
    }

    /**
     * @param pContext
     * @param pPath    文件路径
     * @return 版本号
     */
    public static String getApkVersionByFilePath(Context pContext, String pPath) {
        try {
            PackageInfo packageInfo = getApkInfo(pContext, pPath);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 恢复系统自带应用
     *
     * @param pContext
     * @param pPackageName
     * @return
     */
    public static int recoverRemovableApp(Context pContext, String pPackageName) {

        // Invokes a vendor method on PackageManager through reflection with the package name and
        // the current user id. Its integer result is returned, or -1 on any failure.
        try {
            PackageManager packageManager = pContext.getPackageManager();
            Class<?> classType = Class.forName("android.content.pm.PackageManager");
            Method method = classType.getDeclaredMethod("AmigoRecoverRemovableApp", new Class[]{String.class, int.class});
            method.setAccessible(true);
            // myUserId returns -1 on failure, and that value is still passed through to the call.
            return toInt(method.invoke(packageManager, new Object[]{pPackageName, myUserId()}));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 获取用户id
     *
     * @return
     */
    private static int myUserId() {
        try {
            // Reaches the hidden UserHandle.myUserId through reflection; any failure returns -1.
            Class<?> classType = Class.forName("android.os.UserHandle");
            Method method = classType.getDeclaredMethod("myUserId");
            method.setAccessible(true);
            return toInt(method.invoke(null));
        } catch (ClassNotFoundException e) {

            e.printStackTrace();
        } catch (NoSuchMethodException e) {

            e.printStackTrace();
        } catch (InvocationTargetException e) {

            e.printStackTrace();
        } catch (IllegalAccessException e) {

            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * interger转int
     *
     * @param pObjectValue
     * @return
     */
    public static int toInt(Object pObjectValue) {
        try {
            // Parses the object's text. Integer 5 gives 5, while null or "x" give -1, which cannot
            // be told apart from a genuine -1.
            return Integer.parseInt(pObjectValue.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static final String getGioneeSignatureMD5() {
        // Fixed hex digest that isGioneeSignature compares against the MD5 of the first signing
        // certificate.
        return "b49792a5687b641492e10a29152f7454";
    }
}
