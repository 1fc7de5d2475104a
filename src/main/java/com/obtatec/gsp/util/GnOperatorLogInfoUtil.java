/*
 * Queues operator log entries in a shared static list and uploads them through GnLocalService when
 * the device is connected. saveLog appends on a new thread and then flushes; sendLogImmediately
 * moves the queue into a snapshot, clears it and sends the snapshot, and its callback puts the
 * entries back when the result is not success so a later flush retries them. Each access to the
 * list is synchronized on the list itself.
 */
package com.obtatec.gsp.util;

import android.content.Context;

import com.obtatec.gsp.GnCallbackListener;
import com.obtatec.gsp.data.GnLogInfo;
import com.obtatec.gsp.result.GnResultCode;
import com.obtatec.gsp.service.GnLocalService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GnOperatorLogInfoUtil {

    public final static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static List<GnLogInfo> mGNLogInfoList = new ArrayList<GnLogInfo>();

    static GnHttpRequester mGnHttpRequester = new GnHttpRequester();
    static GnLocalService mGnLocalService = GnLocalService.getInstance();

    public static void saveLog(final Context context, final GnLogInfo logInfo) {
        Thread thread = new Thread() {
            public final void run() {
                // sendLogImmediately locks the same list again; Java monitors are reentrant, so
                // the nested lock is taken without blocking.
                synchronized (mGNLogInfoList) {
                    mGNLogInfoList.add(logInfo);
                    if (mGNLogInfoList.size() > 0) {
                        sendLogImmediately(context);
                    }
                }
            }
        };
        thread.start();
    }

    public static String getDateTime() {
        synchronized (sdf) {// SimpleDateFormat不是线程安全的，多个写日志的线程共用它
            return sdf.format(Calendar.getInstance().getTime());
        }
    }
    

    public static void sendLogImmediately(final Context context) {
        synchronized (mGNLogInfoList) {
            // Without a connection nothing is sent and the entries stay queued for the next call.
            if (GnCommonUtil.isConnnected(context)) {
                final List<GnLogInfo> tempList = new ArrayList<GnLogInfo>(mGNLogInfoList);
                mGNLogInfoList.clear();
                GnCallbackListener<String> callback = new GnCallbackListener<String>() {
                    @Override
                    public void callback(int resultCode, String resultMsg) {
                        if (resultCode != GnResultCode.COM_PLATFORM_SUCCESS) {
                            synchronized (mGNLogInfoList) {
                                // Returned entries go after any logged since the snapshot, so list
                                // order is not time order.
                                mGNLogInfoList.addAll(tempList);
                                tempList.clear();
                            }
                        }
                    }
                };
                mGnLocalService.sendOperatorLog(context, tempList, callback);
            }
        }
    }
}
