/*
 * Stand-in for the wallet app com.obtatec.gsp (pay side): its IGnPay service, bound with the action
 * com.obtatec.pay.gsp.IGnPay, and the pay-by-activity actions a newer wallet declares. The stand-in wallet
 * takes no payment: every pay registered with it ends in payEnd("-1") (unpaid); only a test's own call to
 * answer(...) makes it report another code. Its pay screens are only started by intent; a test plays the
 * wallet there by sending, through send(...), the pay broadcasts from the wallet's package, which holds the
 * permission GNPayByStartActivity.WALLET_PERMISSION. Used by tests and the example only.
 */
package com.obtatec.standin;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.obtatec.pay.gsp.IGnPay;
import com.obtatec.pay.gsp.IGnPayCallback;

import org.robolectric.Shadows;

public final class GspWalletPay extends IGnPay.Stub {
    private volatile String mAnswer = "-1";

    /** Registers the wallet's pay service for its bind intent; the wallet package itself comes from GspWallet. */
    public static GspWalletPay install(Application app) {
        GspWalletPay service = new GspWalletPay();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(IGnPay.class.getName()).setPackage(GspWallet.PACKAGE),
                new ComponentName(GspWallet.PACKAGE, GspWalletPay.class.getName()), service);
        return service;
    }

    /** Declares a wallet pay screen for {@code action} (SINGLE_/UNIFIED_PAYMENT_BY_ACTIVITY). */
    public static void declarePayActivity(Application app, String action) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = GspWallet.PACKAGE;
        info.activityInfo.name = action;
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(action).setPackage(GspWallet.PACKAGE), info);
    }

    /** Sends {@code intent} from the wallet's package, as the wallet sends its pay broadcasts. */
    public static void send(Application app, Intent intent) throws Exception {
        app.createPackageContext(GspWallet.PACKAGE, 0).sendBroadcast(intent);
    }

    /** The code the next pays end with (a test's own call; the wallet otherwise answers unpaid). */
    public void answer(String code) {
        mAnswer = code;
    }

    @Override
    public void registerCallback(IGnPayCallback cb, int type) throws android.os.RemoteException {
        cb.payEnd(mAnswer);
    }
}
