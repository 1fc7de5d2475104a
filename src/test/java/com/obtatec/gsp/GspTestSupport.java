package com.obtatec.gsp;

import android.app.Activity;
import android.content.Intent;

import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.dialog.GnInstallAimgoDialog;
import com.obtatec.gsp.service.GnCommplatformImpl;
import com.obtatec.gsp.service.GnCommplatformImplForBase;
import com.obtatec.gsp.service.account.AccountImpl;
import com.obtatec.gsp.util.GnOperatorLogInfoUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Clears the platform's singletons between tests (Robolectric keeps static state) and waits for workers. */
final class GspTestSupport {
    static void reset() throws Exception {
        // as on a device: the app's external files dir lies under external storage
        File files = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        ShadowEnvironment.setExternalStorageDirectory(files.getParentFile().getParentFile().getParentFile().toPath());
        GnCommonConfig.sIsInitSuccess = false;
        set(GnCommplatformImplForBase.class, "sGnCommplatform");
        set(GnCommplatformImpl.class, "sGnCommplatform");
        set(AccountImpl.class, "sInstance");
        AccountImpl.sGSPAccountInterface = null;
        GnInstallAimgoDialog.sGnInstallAimgoDialog = null;
        GnOperatorLogInfoUtil.mGNLogInfoList.clear();
    }

    private static void set(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Waits for {@code activity} to start an activity for result with {@code action}. */
    static ShadowActivity.IntentForResult awaitStartedForResult(ShadowActivity activity, String action)
            throws InterruptedException {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        await(() -> {
            ShadowActivity.IntentForResult next = activity.getNextStartedActivityForResult();
            if (next != null && action.equals(next.intent.getAction())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for {@code activity} to start an activity (started from a worker thread). */
    static Intent awaitStarted(Activity activity) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(() -> found[0] != null || (found[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        return found[0];
    }

    /** Runs the main looper until {@code done} holds (worker threads post their results there). */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
