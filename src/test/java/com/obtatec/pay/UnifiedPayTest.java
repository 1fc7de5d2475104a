package com.obtatec.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obtatec.gsp.GnEType;
import com.obtatec.gsp.service.activity.AssistActivity;
import com.obtatec.gsp.service.account.sdk.listener.IGnUiListener;
import com.obtatec.gsp.unified.UnifiedPaymentPlatform;
import com.obtatec.gsp.unified.h5.PayWebViewActivity;
import com.obtatec.gsp.unified.listener.UnifiedPayCallback;
import com.obtatec.gsp.unified.service.UnifiedPaymentPlatformImpl;
import com.obtatec.standin.GspServers;
import com.obtatec.standin.GspWallet;
import com.obtatec.standin.GspWalletPay;
import com.obtatec.standin.StandInServer;

import java.lang.reflect.Method;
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

@RunWith(RobolectricTestRunner.class)
public class UnifiedPayTest {
    private Application app;
    private Activity game;
    /**
     * A concurrent list, because PayTestSupport.await polls it while callbacks append.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final UnifiedPayCallback callback = new UnifiedPayCallback() {
        @Override public void onSuccess() { calls.add("success"); }
        @Override public void onError(Exception e) { calls.add("error " + e.getMessage()); }
    };

    @Before
    public void setUp() throws Exception {
        // Robolectric keeps statics between tests, so platform singletons and the pay binding are
        // reset first.
        PayTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static Bundle order(String json) {
        Bundle bundle = new Bundle();
        // Orders go in as JSON under this key. An empty bundle lacks it and is refused with
        // -10000.
        bundle.putString("order_response_info", json);
        return bundle;
    }

    @Test
    public void payOnH5PageWithoutWalletThroughWalletWithIt() throws Exception {
        UnifiedPaymentPlatform platform = UnifiedPaymentPlatform.getInstance(app);
        platform.init(app, GnEType.GAME, "key-3");
        platform.pay(game, new Bundle(), callback);
        // Called straight after the first pay, this call is refused with -10001. After the
        // two-second sleep the same order goes through, so pays in quick succession are rejected.
        platform.pay(game, order("{\"token_id\":\"t-1\"}"), callback);
        assertEquals("[error -10000, error -10001]", calls.toString());

        Thread.sleep(2000);
        platform.pay(game, order("{\"token_id\":\"t-1\"}"), callback);
        // With no wallet installed, the order opens the H5 pay page for result, and the page loads
        // the pay URL carrying token t-1.
        ShadowActivity.IntentForResult page = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(PayWebViewActivity.class.getName(), page.intent.getComponent().getClassName());
        PayWebViewActivity h5 = Robolectric.buildActivity(PayWebViewActivity.class, page.intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) h5.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://pay.example/order/wap/easy/pay?token_id=t-1&come_from=android",
                shadowOf(webView).getLastLoadedUrl());
        Object bridge = shadowOf(webView).getJavascriptInterface("ProxyBridge");
        Method paid = bridge.getClass().getMethod("onPaySuccessful");
        paid.setAccessible(true);
        // Reporting success through the bridge finishes the page and appends success.
        paid.invoke(bridge);
        assertTrue(h5.isFinishing());
        assertEquals("[error -10000, error -10001, success]", calls.toString());

        // The sleep again spaces this pay from the previous one, so it is not refused as too soon.
        Thread.sleep(2000);
        GspWallet.install(app, "4.0.4.a");
        GspWalletPay.install(app);
        // With the wallet and its pay service installed, the order goes to the wallet. Its answer,
        // -1, comes back as the fourth entry, reported as an error.
        platform.pay(game, order("{\"out_order_no\":\"o-3\",\"submit_time\":\"20260101120000\"}"), callback);
        PayTestSupport.await(() -> calls.size() == 4);
        assertEquals("error -1", calls.get(3));
    }

    @Test
    public void loginGoesToWalletOrToItsDownloadPage() throws Exception {
        StandInServer server = new StandInServer().start();
        try {
            GspServers.install(server);
            UnifiedPaymentPlatformImpl platform = (UnifiedPaymentPlatformImpl) UnifiedPaymentPlatform.getInstance(app);
            platform.init(app, GnEType.GAME, "key-4");
            IGnUiListener listener = new IGnUiListener() {
                @Override public void onComplete(JSONObject json) { calls.add("complete"); }
                @Override public void onCancel() { calls.add("cancel"); }
                @Override public void onError(Exception e) { calls.add("error " + e.getMessage()); }
            };
            // Without the wallet, login fails with the install prompt and starts a page for result
            // with business_type download_apk.
            platform.loginAccount(game, 5, true, listener);
            PayTestSupport.await(() -> !calls.isEmpty());
            assertEquals("[error 请先下载安装Amigo_Play]", calls.toString());
            Intent download = shadowOf(game).getNextStartedActivityForResult().intent;
            assertEquals("download_apk", download.getStringExtra("business_type"));

            GspWallet.install(app, "4.0.4.a");
            platform.loginAccount(game, 5, true, listener);
            // Once the wallet is installed, the same login starts AssistActivity directly, with no
            // await needed.
            Intent assist = shadowOf(game).getNextStartedActivity();
            assertEquals(AssistActivity.class.getName(), assist.getComponent().getClassName());
        } finally {
            // Stops the server even when an assertion fails.
            server.stop();
        }
    }
}
