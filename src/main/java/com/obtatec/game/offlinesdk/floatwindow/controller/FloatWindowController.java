/*
 * Rebuilds the float ball on the main thread for whichever activity is current, so its look
 * follows the sign-in state.
 */
package com.obtatec.game.offlinesdk.floatwindow.controller;

import android.app.Activity;

import com.obtatec.game.offlinesdk.business.core.BusinessCoreManager;
import com.obtatec.game.offlinesdk.floatwindow.common.FloatWindowManager;

/** Redraws the float window for the current sign-in state, on the main thread. */
public class FloatWindowController {

    private static final FloatWindowController instance = new FloatWindowController();

    public static FloatWindowController getInstance() {
        return instance;
    }

    /**
     * Forces a new ball, because a non-forced show would keep the old alpha. With no current
     * activity it does nothing.
     */
    public void refresh() {
        BusinessCoreManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = BusinessCoreManager.getInstance().getCurrentActivity();
                if (activity != null) {
                    FloatWindowManager.getInstance().show(activity, true);
                }
            }
        });
    }
}
