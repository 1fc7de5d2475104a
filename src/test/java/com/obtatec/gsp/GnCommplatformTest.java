package com.obtatec.gsp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.dialog.GnDownloadDialog;
import com.obtatec.gsp.dialog.GnInstallAimgoDialog;
import com.obtatec.gsp.service.GnBaseInstallListener;
import com.obtatec.gsp.service.GnCommplatformImplForBase;
import com.obtatec.gsp.ui.values.GnPublic;
import com.obtatec.gsp.service.activity.AssistActivity;
import com.obtatec.gsp.service.account.sdk.listener.IGnCommonListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnUiListener;
import com.obtatec.pay.gsp.PayCallback;
import com.obtatec.standin.GspServers;
import com.obtatec.standin.GspWallet;
import com.obtatec.standin.StandInServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GnCommplatformTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        GspTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void initReadsComponentConfigAndRefusesBlankApiKey() {
        GnCommplatform platform = GnCommplatform.getInstance(app);
        try {
            // A blank apiKey must throw with that exact message and leave the init flag unset. The
            // later call with a real key sets the flag and stores the key as the app id.
            platform.init(app, GnEType.GAME, "");
            fail();
        } catch (RuntimeException e) {
            assertEquals("apiKey为空", e.getMessage());
        }
        assertFalse(GnCommonConfig.sIsInitSuccess);
        platform.init(app, GnEType.GAME, "key-1");
        assertTrue(GnCommonConfig.sIsInitSuccess);
        assertEquals("key-1", GnCommonConfig.sAppId);
        // No wallet is installed in this test, yet init still records this version.
        assertEquals("4.0.4.a", GnCommonConfig.sGSPVersion);
    }

    @Test
    public void loginStartsWalletLoginAndRelaysItsResult() throws Exception {
        GspWallet.install(app, "4.0.4.a");
        GnCommplatform platform = GnCommplatform.getInstance(app);
        platform.init(app, GnEType.GAME, "key-2");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        platform.loginAccount(game, 7, true, new IGnUiListener() {
            @Override public void onComplete(JSONObject json) { calls.add("complete " + json.optString("u")); }
            @Override public void onCancel() { calls.add("cancel"); }
            @Override public void onError(Exception e) { calls.add("error " + e); }
        });
        // loginAccount does not open the login screen itself; it starts the helper activity, which
        // the test then builds with that intent so the helper's own flow runs.
        Intent assist = shadowOf(game).getNextStartedActivity();
        assertEquals(AssistActivity.class.getName(), assist.getComponent().getClassName());
        AssistActivity assistActivity = Robolectric.buildActivity(AssistActivity.class, assist).setup().get();
        ShadowActivity shadow = shadowOf(assistActivity);
        // Waits until the helper asks for the wallet login screen, then checks that the request
        // code is the one the game passed, 7.
        ShadowActivity.IntentForResult login = GspTestSupport.awaitStartedForResult(shadow,
                "com.obtatec.account.activity.GSPLoginActivity");
        assertEquals(7, login.requestCode);
        // With the flag true, the intent carries mode 1, the app key, the type name and the
        // caller's package.
        assertEquals(1, login.intent.getIntExtra("mode", 0));
        assertEquals("key-2", login.intent.getStringExtra("a"));
        assertEquals("GAME", login.intent.getStringExtra("GnEType"));
        assertEquals(app.getPackageName(), login.intent.getStringExtra("packageName"));
        // A success result whose accountStatus holds JSON must reach onComplete with the parsed
        // field, here u-1.
        shadow.receiveResult(login.intent, AssistActivity.ResultCode.LOGIN_SUCCESS,
                new Intent().putExtra("accountStatus", "{\"u\":\"u-1\"}"));
        // The same listener then receives the cancel code sent to the platform with request code 7
        // and no data, so it sees both outcomes in order.
        platform.onActivityResult(7, GnCommplatformImplForBase.ResultCode.LOGIN_CACEL, null);
        assertEquals("[complete u-1, cancel]", calls.toString());
        assertTrue(assistActivity.isFinishing());
    }

    @Test
    public void loginWithoutTheWalletLoginScreenEndsInCancelOnTheMainThread() throws Exception {
        GspWallet.install(app, "4.0.4.a");
        GnCommplatform platform = GnCommplatform.getInstance(app);
        platform.init(app, GnEType.GAME, "key-5");
        // With activity checks on, starting an activity that nothing resolves throws, so the
        // wallet login screen cannot open here.
        shadowOf(app).checkActivities(true);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new CopyOnWriteArrayList<>();
        platform.loginAccount(game, 8, false, new IGnUiListener() {
            @Override public void onComplete(JSONObject json) { calls.add("complete"); }
            // Records whether the cancel arrives on the main looper.
            @Override public void onCancel() { calls.add("cancel on main " + (Looper.myLooper() == Looper.getMainLooper())); }
            @Override public void onError(Exception e) { calls.add("error"); }
        });
        AssistActivity assist = Robolectric.buildActivity(AssistActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        GspTestSupport.await(() -> !calls.isEmpty()); // the game build starts the login screen from a new thread
        // The failed start must surface as exactly one cancel on the main thread, and the helper
        // must finish.
        assertEquals("[cancel on main true]", calls.toString());
        assertTrue(assist.isFinishing());
    }

    @Test
    public void walletScreensStartAfterTheWalletCheck() {
        GspWallet.install(app, "4.0.4.a");
        GnCommplatform.getInstance(app).init(app, GnEType.GAME, "key-3");
        // The wallet-screen methods live on the base implementation, so the singleton is cast to
        // reach them.
        GnCommplatformImplForBase platform = (GnCommplatformImplForBase) GnCommplatformImplForBase.getInstance(app);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Any error reported here fails the test, so every screen must pass the wallet check with
        // version 4.0.4.a installed.
        IGnCommonListener listener = e -> fail(String.valueOf(e));
        Bundle extras = new Bundle();
        extras.putString("from", "test");
        // Five screens are requested in this order, and they are checked below in the reverse
        // order.
        platform.startMyBankCardActivity(game, listener, extras);
        platform.startSetPaymentPassword(game, listener, extras);
        platform.startForgetPaymentPassword(game, listener, extras);
        platform.startGoldRechargeActivity(game, "game", listener, extras);
        platform.startRechargeRecordForWalletActivity(game, listener, new Intent().putExtras(extras));
        // most recent first
        Intent record = shadowOf(game).getNextStartedActivity();
        assertEquals("com.obtatec.pay.components.activities.RechargeRecordForWalletActivity", record.getAction());
        assertEquals("test", record.getStringExtra("from"));
        Intent gold = shadowOf(game).getNextStartedActivity();
        assertEquals("com.obtatec.pay.components.activities.GoldRechargeActivity", gold.getAction());
        // The caller name given to startGoldRechargeActivity arrives under come_form.
        assertEquals("game", gold.getStringExtra("come_form"));
        String epay = "com.obtatec.pay.epay.components.activities.";
        // The three payment screens all go through CommonComeFormActivity. Each names the real
        // screen in target_activity_action and carries the app id and the caller's extras.
        for (String target : new String[] {"ForgetPaymentPasswordActivity", "SetPaymentPasswordActivity",
                "MyBankCardActivity"}) {
            Intent intent = shadowOf(game).getNextStartedActivity();
            assertEquals(epay + "CommonComeFormActivity", intent.getAction());
            assertEquals(epay + target, intent.getStringExtra("target_activity_action"));
            assertEquals("key-3", intent.getStringExtra("app_id"));
            assertEquals("test", intent.getStringExtra("from"));
        }
        // Exactly five screens were started.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void romAndWalletVersionsCompareByNumber() {
        // If the parts were compared as text, "10" would sort before "4" and wallet 4.0.10 would
        // look older than the 4.0.4.a that passes elsewhere. The bank card screen starting
        // directly shows the comparison is numeric. The ROM release is set to 4.0 for the same
        // check.
        ShadowBuild.setVersionRelease("4.0");
        GspWallet.install(app, "4.0.10");
        GnCommplatform.getInstance(app).init(app, GnEType.GAME, "key-6");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ((GnCommplatformImplForBase) GnCommplatformImplForBase.getInstance(app)).startMyBankCardActivity(game,
                e -> fail(String.valueOf(e)), new Bundle());
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals("com.obtatec.pay.epay.components.activities.MyBankCardActivity",
                intent.getStringExtra("target_activity_action"));
    }

    @Test
    public void payScreenClosedWithoutDataEndsAsCancelled() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> ends = new ArrayList<>();
        // The helper starts the pay intent for a result. A cancelled result with no data must
        // reach payEnd as state code 6001.
        AssistActivity.startPayByActivity(game, new PayCallback() {
            @Override public void payEnd(String stateCode) { ends.add(stateCode); }
            @Override public void onError(Exception e) { ends.add("error"); }
        }, new Intent("com.obtatec.pay.components.activities.PayActivity"));
        AssistActivity assist = Robolectric.buildActivity(AssistActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        shadowOf(assist).receiveResult(shadowOf(assist).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertEquals("[6001]", ends.toString());
    }

    @Test
    public void missingWalletIsDownloadedInstalledAndRechecked() throws Exception {
        StandInServer server = new StandInServer().start();
        try {
            GspServers.install(server).update.publish("AmigoPlay", GspWallet.PACKAGE, "4.0.5.a", new byte[] {7, 7});
            GnCommplatform platform = GnCommplatform.getInstance(app);
            platform.init(app, GnEType.GAME, "key-4");
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            final List<String> calls = new ArrayList<>();
            GnBaseInstallListener listener = new GnBaseInstallListener(game, e -> calls.add("error"),
                    (GnCommplatformImplForBase) GnCommplatformImplForBase.getInstance(app)) {
                @Override public void onComplete() { calls.add("ready"); }
            };
            // The check returns false while the wallet is missing; the listener hears nothing
            // until the wallet is installed later.
            assertFalse(platform.checkLocalEnvironment(game, listener));
            GspTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof GnDownloadDialog);
            // The download dialog's button starts the download, and the install dialog appears
            // once it finishes. Both dialogs use the same button id.
            ShadowDialog.getLatestDialog().findViewById(GnPublic.id.re_download_button).performClick();
            GspTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof GnInstallAimgoDialog);
            ShadowDialog.getLatestDialog().findViewById(GnPublic.id.re_download_button).performClick();
            Intent assist = GspTestSupport.awaitStarted(game);
            Robolectric.buildActivity(AssistActivity.class, assist).setup();
            // The helper opens the downloaded package with a view intent, and its content must
            // match the published bytes exactly.
            Intent view = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertArrayEquals(new byte[] {7, 7}, app.getContentResolver().openInputStream(view.getData()).readAllBytes());
            // Nothing is reported yet, because completion waits for the new package to appear.
            assertTrue(calls.isEmpty());
            GspWallet.install(app, "4.0.5.a");
            // Installing the new version and broadcasting its addition lets the recheck pass,
            // which reports ready once.
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + GspWallet.PACKAGE)));
            GspTestSupport.await(() -> !calls.isEmpty());
            assertEquals("[ready]", calls.toString());
        } finally {
            server.stop();
        }
    }
}
