/*
 * Lazily created single-threaded GnBaseService for polling tasks.
 */
package com.obtatec.gsp.service;

/**
 * 等待结果的轮询任务
 */
public class GnGetMessageService extends GnBaseService {
    private static GnGetMessageService sInstance;

    private GnGetMessageService() {
        super(1);
    }

    /**
     * Synchronized so concurrent first calls still create just one instance.
     */
    public static synchronized GnGetMessageService getInStance() {
        if (sInstance == null) {
            sInstance = new GnGetMessageService();
        }
        return sInstance;
    }
}
