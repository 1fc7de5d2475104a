/*
 * Lazily created single-threaded GnBaseService for log sending; the synchronized getInStance makes
 * just one instance.
 */
package com.obtatec.gsp.service;

/**
 * 日志发送任务
 */
public class GnSendLogService extends GnBaseService {
    private static GnSendLogService sInstance;

    private GnSendLogService() {
        super(1);
    }

    public static synchronized GnSendLogService getInStance() {
        if (sInstance == null) {
            sInstance = new GnSendLogService();
        }
        return sInstance;
    }
}
