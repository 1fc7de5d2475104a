/*
 * Routes the float window's main-thread work and activity tracking through CommonApplication's
 * singleton, so both modules share one handler and one activity list. runOnUiThread adds only a
 * looper check: on the main thread it runs the task at once, so the caller's order is kept;
 * elsewhere it posts the task.
 */
package com.obtatec.game.offlinesdk.business.core;

import android.app.Activity;
import android.os.Looper;

import com.obtatec.gameservice.CommonApplication;

/** The float window's main-thread queue and current activity, handed on to CommonApplication's. */
public class BusinessCoreManager {

    /**
     * Eagerly created, so getInstance needs no locking.
     */
    private static final BusinessCoreManager instance = new BusinessCoreManager();

    private BusinessCoreManager() {
    }

    public static BusinessCoreManager getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        return CommonApplication.getInstance().getTopActivity();
    }

    public void attachActivity(Activity activity) {
        CommonApplication.getInstance().addActivity(activity);
    }

    public void post(Runnable r) {
        CommonApplication.getInstance().post(r);
    }

    public void postDelayed(Runnable r, long delayMillis) {
        CommonApplication.getInstance().postDelayed(r, delayMillis);
    }

    public void removeCallbacks(Runnable r) {
        CommonApplication.getInstance().removeCallbacks(r);
    }

    /**
     * Example: when called from init on the main thread, the task runs before init continues.
     */
    public void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            post(r);
        }
    }
}
