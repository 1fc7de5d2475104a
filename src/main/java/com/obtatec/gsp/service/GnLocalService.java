/*
 * Eager singleton that passes operation logs, with the callback, to the platform's
 * sendOperatorLog.
 */
package com.obtatec.gsp.service;

import android.content.Context;

import com.obtatec.gsp.GnCallbackListener;
import com.obtatec.gsp.data.GnLogInfo;

import java.util.List;

/**
 * 本地服务入口：把操作日志交给平台发送
 */
public class GnLocalService {
    private static final GnLocalService sInstance = new GnLocalService();

    public static GnLocalService getInstance() {
        return sInstance;
    }

    /**
     * The platform instance must be a GnCommplatformImplForBase, or the cast throws
     * ClassCastException.
     */
    public void sendOperatorLog(Context context, List<GnLogInfo> logs, GnCallbackListener<String> callback) {
        ((GnCommplatformImplForBase) GnCommplatformImplForBase.getInstance(context)).sendOperatorLog(context, logs,
                callback);
    }
}
