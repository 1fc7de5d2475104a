/*
 * Base callback for checking that a required plugin is installed; it holds the activity, the
 * account listener and the platform implementation used for the check. waitInstallCallback queues
 * a polling command on GnGetMessageService. That command waits until the app leaves and returns to
 * the foreground, or for about three minutes, and then calls onReCheck once. onReCheck asks the
 * platform implementation whether the components are installed and calls either onComplete, which
 * does nothing here, or onError, which reports a missing-plugin exception to the account listener.
 */
package com.obtatec.gsp.service;

import android.app.Activity;

import com.obtatec.gsp.service.account.sdk.listener.GioneeAccountBaseListener;
import com.obtatec.gsp.util.GnCommonUtil;
import com.obtatec.gsp.util.GnLogUtil;

import java.util.ArrayList;

public abstract class GnBaseInstallListener {

    Activity mActivity;
    GioneeAccountBaseListener mGioneeAccountBaseListener;
    GnCommplatformImplForBase mGnCommplatformImpl;

    public GnBaseInstallListener(Activity activity, GioneeAccountBaseListener gioneeAccountBaseListener, GnCommplatformImplForBase gnCommplatformImpl) {
        this.mActivity = activity;
        this.mGioneeAccountBaseListener = gioneeAccountBaseListener;
        this.mGnCommplatformImpl = gnCommplatformImpl;
    }

    public void onError() {
        // Posted to the UI thread because onReCheck can run on the polling command's thread.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mGioneeAccountBaseListener.onError(new Exception("请先安装Amigo Play安全插件"));

            }
        });

    }

    public void onComplete() {
    }

    public void onReCheck() {
        // Fresh empty lists are passed, and they are not read afterwards.
        if (mGnCommplatformImpl.isInstall(mActivity, new ArrayList<>(), new ArrayList<>())) {
            onComplete();
        } else {
            onError();
        }

    }

    /**
     * 等待用户离开并重新回到应用后，再次检查插件是否已安装
     */
    public void waitInstallCallback() {
        GnLogUtil.i("waitInstallCallback====");
        GnGetMessageService.getInStance().add(
                new GnCommand() {

                    private boolean mIsChangePackageName;

                    @Override
                    public void run() {
                        int times = 0;
                        while (true) {
                            try {
                                Thread.sleep(100L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            boolean isTopApp = GnCommonUtil.isTopApp(mActivity);
                            // Until the app has left the foreground, the loop keeps polling
                            // without counting. Once it leaves, the flag stays set, so the app's
                            // return to the top ends the wait.
                            if (!isTopApp) {
                                mIsChangePackageName = true;
                            } else if (!mIsChangePackageName) {
                                continue;
                            }

                            // Logs every 20th counted poll, about every two seconds.
                            if (times % 20 == 0) {
                                GnLogUtil.i("waitInstallCallback====isTopApp="+isTopApp);
                            }
                            if (isTopApp) {
                                GnLogUtil.i("waitInstallCallback====isTopApp2="+isTopApp);
                                onReCheck();
                                break;
                            } else if (times * 100L > 1000 * 60 * 3) {
                                onReCheck();// 超过等待次数，重新check
                                break;
                            }
                            times++;
                        }
                    }
                }, "waitInstallCallback");
    }
}
