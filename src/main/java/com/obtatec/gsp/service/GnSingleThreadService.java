/*
 * Lazily created GnBaseService with one thread, so its tasks run one at a time in the order added.
 */
package com.obtatec.gsp.service;

/**
 * 按顺序执行的单线程任务
 */
public class GnSingleThreadService extends GnBaseService {
    private static GnSingleThreadService sInstance;

    private GnSingleThreadService() {
        super(1);
    }

    public static synchronized GnSingleThreadService getInStance() {
        if (sInstance == null) {
            sInstance = new GnSingleThreadService();
        }
        return sInstance;
    }
}
