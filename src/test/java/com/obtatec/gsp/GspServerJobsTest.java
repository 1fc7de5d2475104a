package com.obtatec.gsp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;

import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.data.GnInstanllPackageInfo;
import com.obtatec.gsp.service.GnCommplatformImplForBase;
import com.obtatec.gsp.service.activity.AssistActivity;
import com.obtatec.gsp.service.account.sdk.listener.IGnDownloadListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnInstallListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnCheckUpdateListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnCreateOrderByTradeDataListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnCreateOrderListener;
import com.obtatec.gsp.standalone.CreateOrderForStandalone;
import com.obtatec.gsp.standalone.CreateOrderForStandaloneByTradeData;
import com.obtatec.gsp.util.GnCommonUtil;
import com.obtatec.gsp.util.GnHttpRequester;
import com.obtatec.gsp.util.GnOperatorLogInfoUtil;
import com.obtatec.standin.GspServers;
import com.obtatec.standin.GspWallet;
import com.obtatec.standin.StandInServer;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GspServerJobsTest {
    /**
     * Filled from worker-thread callbacks; its order is part of several assertions.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private StandInServer server;
    private GspServers servers;
    private Application app;
    private GnCommplatformImplForBase platform;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        GspTestSupport.reset();
        server = new StandInServer().start();
        servers = GspServers.install(server);
        app = RuntimeEnvironment.getApplication();
        GspWallet.install(app, "4.0.4.a");
        GnCommplatform.getInstance(app).init(app, GnEType.GAME, "key-s");
        platform = (GnCommplatformImplForBase) GnCommplatformImplForBase.getInstance(app);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void checkUpdateReportsNewVersionNoneOrError() throws Exception {
        IGnCheckUpdateListener listener = new IGnCheckUpdateListener() {
            @Override public boolean isCancel() { return false; }
            @Override public void onNewVesion(String info) { calls.add("new " + info.contains("\"version\":\"4.0.5.a\"")); }
            @Override public void onNoNewVesion() { calls.add("none"); }
            @Override public void onError(Exception e) { calls.add("error " + e.getMessage()); }
        };
        // With nothing published, the first check reports no new version.
        platform.checkUpdate(game, listener);
        GspTestSupport.await(() -> calls.size() == 1);
        // After 4.0.5.a is published, the second check reports it; the listener only records
        // whether the JSON names that version.
        servers.update.publish("AmigoPlay", GspWallet.PACKAGE, "4.0.5.a", new byte[] {1, 2, 3});
        platform.checkUpdate(game, listener);
        GspTestSupport.await(() -> calls.size() == 2);
        // With the server stopped, the third check fails with the network error message.
        server.stop();
        platform.checkUpdate(game, listener);
        GspTestSupport.await(() -> calls.size() == 3);
        assertEquals("[none, new true, error 网络异常，无法连接下载服务器]", calls.toString());
        // The second recorded request must have gone over https to the update host's checkUpgrade
        // path, carrying the installed version and the app id.
        StandInServer.Request request = server.requests().get(1);
        assertEquals("https update.vendor.example/synth/open/checkUpgrade.do",
                request.scheme + " " + request.host + request.path);
        assertEquals("4.0.4.a", request.param("version"));
        assertEquals("key-s", request.param("app_id"));
    }

    @Test
    public void onlyAMarkerInTheAppsOwnFolderSwitchesToTheTestServer() throws Exception {
        File shared = new File(Environment.getExternalStorageDirectory(), "t-pay");
        File own = new File(app.getFilesDir(), "t-pay");
        String production = GnCommonConfig.sRequestUrl;
        try {
            // A t-pay marker on shared storage alone leaves the production host. Only a marker in
            // the app's files directory switches to the test host.
            assertTrue(shared.createNewFile());
            assertEquals("update.vendor.example", hostAfterInit());
            assertTrue(own.createNewFile());
            assertEquals("test1.vendor.example", hostAfterInit());
        } finally {
            shared.delete();
            own.delete();
            // The production URL is restored so later tests keep the real host.
            GnCommonConfig.sRequestUrl = production;
        }
    }

    /**
     * Resets and re-initialises the platform, sends an error report, waits for the server to
     * record a new request and returns that request's host. The count is taken before the send so
     * the lookup picks the request this call caused.
     */
    private String hostAfterInit() throws Exception {
        GspTestSupport.reset();
        GnCommplatform.getInstance(app).init(app, GnEType.GAME, "key-s");
        int sent = server.requests().size();
        GnCommonUtil.sendErrorInfo(app, new IllegalStateException("boom"), "");
        GspTestSupport.await(() -> server.requests().size() > sent);
        return server.requests().get(sent).host;
    }

    @Test
    public void ordersAreCreatedOnlyWhenTheServerAcceptsTheSignature() throws Exception {
        // There are two fresh 1024-bit RSA pairs, and the server accepts only the merchant's key.
        // The order signed with that key is created, and the one signed with the stranger's key is
        // refused.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair merchant = generator.generateKeyPair();
        KeyPair stranger = generator.generateKeyPair();
        servers.orders.acceptMerchant(merchant.getPublic());
        // The private key travels as Base64 of its encoded form, without line breaks.
        platform.createOrder(game, Base64.encodeToString(merchant.getPrivate().getEncoded(), Base64.NO_WRAP),
                new IGnCreateOrderListener() {
                    @Override public CreateOrderForStandalone getCreateOrderForStandalone() {
                        return new CreateOrderForStandalone("o-1", "gold", "1.00");
                    }
                    @Override public void onComplete(GnOrderInfo info) { calls.add("created " + info.getOrderInfo()); }
                    @Override public void onError(Exception e) { calls.add("error " + e.getMessage()); }
                });
        GspTestSupport.await(() -> calls.size() == 1);
        platform.createOrderForStandaloneByTradeData(game,
                Base64.encodeToString(stranger.getPrivate().getEncoded(), Base64.NO_WRAP),
                new IGnCreateOrderByTradeDataListener() {
                    @Override public CreateOrderForStandaloneByTradeData getCreateOrderForStandaloneByTradeData() {
                        return new CreateOrderForStandaloneByTradeData("o-2", "gold", "1.00", "408");
                    }
                    @Override public void onComplete(GnOrderInfo info) { calls.add("created " + info.getOrderInfo()); }
                    @Override public void onError(Exception e) { calls.add("error " + e.getMessage()); }
                });
        GspTestSupport.await(() -> calls.size() == 2);
        // The server stores each created order's submit time by order number, and the success JSON
        // must echo that time.
        String submitTime = servers.orders.created.get("o-1");
        assertEquals("created {\"out_order_no\":\"o-1\",\"submit_time\":\"" + submitTime + "\"}", calls.get(0));
        // The refusal arrives as an error whose message is the server's JSON with status -1, and
        // only o-1 is stored.
        assertTrue(calls.get(1), calls.get(1).startsWith("error {\"status\":\"-1\""));
        assertEquals(1, servers.orders.created.size());
    }

    @Test
    public void errorInfoIsSentAsOperatorLogAndKeptWhenTheSendFails() throws Exception {
        // The first report reaches the server log with the app id, and nothing stays pending in
        // the local list.
        GnCommonUtil.sendErrorInfo(app, new IllegalStateException("boom"), "");
        GspTestSupport.await(() -> servers.update.logs.size() == 1);
        assertTrue(servers.update.logs.get(0), servers.update.logs.get(0).contains("appId=key-s"));
        assertTrue(GnOperatorLogInfoUtil.mGNLogInfoList.isEmpty());
        // While the server refuses logs, the second report must remain in the pending list and the
        // server count stays at one.
        servers.update.refuseLogs(true);
        GnCommonUtil.sendErrorInfo(app, new IllegalStateException("again"), "");
        GspTestSupport.await(() -> GnOperatorLogInfoUtil.mGNLogInfoList.size() == 1);
        assertEquals(1, servers.update.logs.size());
    }

    @Test
    public void downloadThenInstallAutoAndManually() throws Exception {
        servers.update.publish("AmigoPlay", GspWallet.PACKAGE, "4.0.5.a", new byte[] {1, 2, 3, 4});
        String[] info = new String[1];
        // The update check runs first because its JSON is what the download listener returns as
        // the current version info.
        platform.checkUpdate(game, new IGnCheckUpdateListener() {
            @Override public boolean isCancel() { return false; }
            @Override public void onNewVesion(String json) { info[0] = json; }
            @Override public void onNoNewVesion() { }
            @Override public void onError(Exception e) { }
        });
        GspTestSupport.await(() -> info[0] != null);
        List<GnInstanllPackageInfo> downloaded = new CopyOnWriteArrayList<>();
        platform.download(game, new IGnDownloadListener() {
            @Override public String getCurrentVersionInfo() { return info[0]; }
            @Override public boolean isCancel() { return false; }
            @Override public void onProgressUpdate(int percent) { calls.add("progress " + percent); }
            @Override public void onComplete(List<GnInstanllPackageInfo> list) { downloaded.addAll(list); }
            @Override public void onError(Exception e) { calls.add("error " + e.getMessage()); }
        });
        GspTestSupport.await(() -> !downloaded.isEmpty());
        GnInstanllPackageInfo apk = downloaded.get(0);
        assertEquals(GspWallet.PACKAGE + " 4.0.5.a", apk.packageName + " " + apk.versionName);
        // The saved file must hold exactly the published bytes.
        assertArrayEquals(new byte[] {1, 2, 3, 4}, Files.readAllBytes(new File(apk.filePath).toPath()));
        assertTrue(apk.filePath, apk.filePath.startsWith(app.getFilesDir().getPath())); // not on shared storage
        IGnInstallListener install = new IGnInstallListener() {
            @Override public List<GnInstanllPackageInfo> getNeedToInstallList() { return downloaded; }
            @Override public void onComplete() { calls.add("installed"); }
            @Override public void onError(Exception e) { calls.add("install error"); }
        };
        // With the flag true, the install ends in an error. With false, it starts the helper
        // activity carrying the file path.
        platform.install(game, install, true);
        GspTestSupport.await(() -> calls.contains("install error"));
        platform.install(game, install, false);
        Intent assist = GspTestSupport.awaitStarted(game);
        assertEquals(apk.filePath, assist.getStringExtra("filePath"));
        Robolectric.buildActivity(AssistActivity.class, assist).setup();
        // The helper opens the file through the app's FileProvider as a package archive, and the
        // URI must read back the same bytes.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", view.getType());
        assertEquals(app.getPackageName() + ".fileprovider", view.getData().getAuthority());
        assertArrayEquals(new byte[] {1, 2, 3, 4}, app.getContentResolver().openInputStream(view.getData()).readAllBytes());
        // The manual install completes only after the new version is present and the package-added
        // broadcast arrives.
        GspWallet.install(app, "4.0.5.a");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + GspWallet.PACKAGE)));
        GspTestSupport.await(() -> calls.contains("installed"));
        // Each step reports once, in order: a single progress of 100, the first install's error,
        // then the manual install.
        assertEquals("[progress 100, install error, installed]", calls.toString());
    }

    @Test
    public void requesterSendsWithoutParametersAndEncodesValues() throws Exception {
        // Every request to the update host under /synth/open/ gets a plain ok.
        server.on(GspServers.UPDATE_HOST, "/synth/open/", request -> StandInServer.Response.text(200, "ok"));
        GnHttpRequester requester = new GnHttpRequester();
        // With no parameters, the request goes to the bare path with no note.
        assertEquals("ok", requester.sendGet(app).content.trim());
        Map<String, String> params = new HashMap<>();
        params.put("taskTag", "echo");
        // The value mixes reserved URL characters, a space and a non-ASCII letter, so it only
        // arrives unchanged if encoded. taskTag ends up as the last path segment.
        params.put("note", "a+b&c=d é");
        requester.sendGet(app, params);
        requester.sendPost(app, params);
        StringBuilder seen = new StringBuilder();
        for (StandInServer.Request request : server.requests()) {
            seen.append(request.method).append(' ').append(request.path).append(' ').append(request.param("note")).append(';');
        }
        // endsWith allows earlier requests from setUp to come before these three.
        assertTrue(seen.toString(), seen.toString().endsWith("GET /synth/open/ null;GET /synth/open/echo a+b&c=d é;"
                + "POST /synth/open/echo a+b&c=d é;"));
    }

    @Test
    public void installCompletesWhenTheInstalledVersionHasATwoDigitPart() throws Exception {
        // Installed 4.0.10.a against listed 4.0.9.a: compared part by part as numbers, 10 is above
        // 9, so the install completes. As text, "10" would sort below "9".
        GspWallet.install(app, "4.0.10.a");
        List<GnInstanllPackageInfo> list = List.of(new GnInstanllPackageInfo(GspWallet.PACKAGE, "4.0.9.a", "wallet.apk"));
        platform.install(game, new IGnInstallListener() {
            @Override public List<GnInstanllPackageInfo> getNeedToInstallList() { return list; }
            @Override public void onComplete() { calls.add("installed"); }
            @Override public void onError(Exception e) { calls.add("install error"); }
        }, true);
        GspTestSupport.await(() -> !calls.isEmpty());
        assertEquals("[installed]", calls.toString());
    }

    @Test
    public void locationListenerIsRemovedOnceAFixArrives() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Two calls register two listeners. One simulated GPS fix, once the main looper runs, must
        // remove both.
        GnCommonUtil.getLocation(app);
        GnCommonUtil.getLocation(app);
        assertEquals(2, shadowOf(manager).getLocationUpdateListeners().size());
        shadowOf(manager).simulateLocation(new Location(LocationManager.GPS_PROVIDER));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }
}
