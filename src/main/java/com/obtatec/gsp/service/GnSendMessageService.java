/*
 * Lazily created GnBaseService with three threads, so its network tasks may run at the same time
 * and finish in any order.
 */
package com.obtatec.gsp.service;

/**
 * 网络请求任务
 */
public class GnSendMessageService extends GnBaseService {
    private static GnSendMessageService sInstance;

    private GnSendMessageService() {
        super(3);
    }

    public static synchronized GnSendMessageService getInStance() {
        if (sInstance == null) {
            sInstance = new GnSendMessageService();
        }
        return sInstance;
    }
}
