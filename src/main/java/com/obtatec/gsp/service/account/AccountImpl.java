/*
 * Singleton account client that binds to an account service in a fixed package and starts
 * AssistActivity to log in. Construction happens once through getInstance and starts the bind on
 * the application context. onServiceConnected later stores the service interface in a public
 * static field and notifies mLock; waitForAccountInterface waits on that lock from a background
 * thread. loginAccount ignores calls within two seconds of the last accepted one and passes the
 * auto-login flag and the request code to the activity as extras.
 */
package com.obtatec.gsp.service.account;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obtatec.account.aidl.GSPAccountInterface;
import com.obtatec.gsp.service.account.sdk.listener.IGnUiListener;
import com.obtatec.gsp.service.activity.AssistActivity;
import com.obtatec.gsp.util.GnLogUtil;

public class AccountImpl implements IAccount {
    public static final String PID = "pid";
    public static final String A_APP_ID = "a";
    public static final String FOR_PAY_APP_ID = "app_id";
    public static final String FOR_PAY_PLAYER_ID = "playerId";
    public static final String COME_FROM_PACKAGE_NAME = "packageName";
    public static final String MODE = "mode";
    public static final String REQUEST_CODE = "requestCode";
    public static final String SHOW_NOTICE = "showNotice";
    public static final String SHOW_LOGINING_LAYOUT = "showLoginingLayout";

    // 直接自动登陆标志
    public static final int AUTO_LOGIN = 1;
    // 屏蔽游客标志
    public static final int SHIELD_VISITOR = 6;

    private static AccountImpl sInstance;
    public static GSPAccountInterface sGSPAccountInterface;
    /**
     * Guards the handoff of sGSPAccountInterface between the binder callback and
     * waitForAccountInterface.
     */
    private final Object mLock = new Object();

    private long mClickTime = 0l;

    public class IntentGoalConstants {
        public static final String INTENT_GOAL = "intent_goal";
        public static final int GET_USING_NORMAL_ACCOUNTINFO = 1100;// 获取正在使用的某个类型的账号信息
    }

    /**
     * A bind failure is only logged; the instance is still created and sGSPAccountInterface stays
     * null.
     */
    private AccountImpl(Context context) {
        try {
            bindAccount(context);
        } catch (Exception e) {
            GnLogUtil.e("---账号绑定失败 " + e);
        }
    }

    protected ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName component, IBinder binder) {
            synchronized (mLock) {
                GnLogUtil.e("---账号绑定成功 onServiceConnected");
                sGSPAccountInterface = GSPAccountInterface.Stub.asInterface(binder);
                // Setting the field and notifying under the same lock keeps a waiter from missing
                // the connection between its null check and its wait.
                mLock.notify();

            }
        };

        @Override
        public void onServiceDisconnected(ComponentName component) {
            // Cleared without taking the lock, so later calls to waitForAccountInterface block
            // again until a new connection arrives.
            sGSPAccountInterface = null;
            GnLogUtil.e("---账号解除绑定 onServiceDisconnected");
        };
    };

    private void bindAccount(Context context) throws Exception {
        GnLogUtil.i("---开始绑定账号");
        Intent intent = new Intent(GSPAccountInterface.class.getName());
        intent.setPackage("com.obtatec.gsp");

        // Bound through the application context so the binding does not depend on the caller's
        // lifetime; unBindAccount unbinds through the same context.
        context.getApplicationContext().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);

    }

    public void unBindAccount(Context context) {
        try {
            GnLogUtil.i("---解绑定账号");
            sGSPAccountInterface = null;
            // Exceptions from unbinding, such as when the connection is not registered, are
            // swallowed.
            context.getApplicationContext().unbindService(mServiceConnection);
        } catch (Exception e) {
        }

    }

    /**
     * Waits on mLock, at most timeoutMillis, until onServiceConnected has set the account service. Not
     * for the main thread, which delivers the connection.
     */
    public static GSPAccountInterface waitForAccountInterface(long timeoutMillis) throws InterruptedException {
        // Requires getInstance to have run, since it locks sInstance.mLock. After a timeout it
        // returns null, and a timeoutMillis of 0 waits without limit, as Object.wait defines.
        synchronized (sInstance.mLock) {
            if (sGSPAccountInterface == null) {
                sInstance.mLock.wait(timeoutMillis);
            }
            return sGSPAccountInterface;
        }
    }

    /**
     * Synchronized, so concurrent first calls create only one AccountImpl and start only one bind.
     */
    public static synchronized IAccount getInstance(Context context) {
        if (sInstance == null) {
            if (sInstance == null) {
                sInstance = new AccountImpl(context);
            }
        }

        return sInstance;
    }

    @Override
    public void loginAccount(Activity activityContext, int requestCode, boolean isAutoLogin, IGnUiListener cb) {
        if (dearUserTMDClickTooFast()) {
            return;
        }
        Intent intent = new Intent(activityContext, AssistActivity.class);
        // MODE carries the boolean auto-login flag, not the AUTO_LOGIN int constant.
        intent.putExtra(MODE, isAutoLogin);
        intent.putExtra(REQUEST_CODE, requestCode);
        activityContext.startActivity(intent);

    }

    /**
     * Compares against the last accepted call. With mClickTime at 10000, a call at 11500 gives
     * 1500 < 2000 and is rejected without moving the mark; a call at 12000 passes and becomes the
     * new mark. The first call always passes because mClickTime starts at 0.
     */
    private boolean dearUserTMDClickTooFast() {
        long time = System.currentTimeMillis();
        long timeD = time - mClickTime;
        if (timeD < 2000) {

            return true;
        }
        mClickTime = System.currentTimeMillis();
        return false;
    }

}
