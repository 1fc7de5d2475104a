package com.obtatec.pay;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.service.GnCommplatformImpl;
import com.obtatec.gsp.service.GnCommplatformImplForBase;
import com.obtatec.gsp.service.account.AccountImpl;
import com.obtatec.pay.util.GNPayUtil;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Clears the platform's singletons between tests (Robolectric keeps static state) and waits for workers. */
final class PayTestSupport {
    static void reset() throws Exception {
        GnCommonConfig.sIsInitSuccess = false;
        for (Class<?> c : new Class<?>[] {GnCommplatformImplForBase.class, GnCommplatformImpl.class}) {
            set(c, "sGnCommplatform", null);
        }
        set(AccountImpl.class, "sInstance", null);
        GNPayUtil.getInstance().unBindPay(RuntimeEnvironment.getApplication());
    }

    /** An installed app other than the game and the wallet, to send broadcasts from. */
    static Context otherApp() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.other";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        Context app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
        return app.createPackageContext(info.packageName, 0);
    }

    static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper until {@code done} holds (worker threads post their results there). */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
