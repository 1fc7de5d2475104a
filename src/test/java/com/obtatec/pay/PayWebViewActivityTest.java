/*
 * Opens PayWebViewActivity the way a game would and checks the URL its WebView loads, what it does
 * once fully loaded, the back key, and the results its JavaScript bridge reports. open starts the
 * page from a fresh host activity and builds it from the intent the host started for result. page
 * calls the bridge registered as ProxyBridge as the page's script would. Results from every page
 * opened here accumulate in one list that is checked once, and marker files choose the pay host.
 */
package com.obtatec.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obtatec.gsp.unified.h5.PayWebViewActivity;
import com.obtatec.gsp.unified.listener.UnifiedPayCallback;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PayWebViewActivityTest {
    private final List<String> calls = new ArrayList<>();

    private PayWebViewActivity open(String businessType) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PayWebViewActivity.startPayWebViewActivity(game, "t-5", businessType);
        // The callback is set statically after the start request and before the page is built, so
        // each open replaces it, yet all of them append to the same calls.
        PayWebViewActivity.setUnifiedPayCallback(new UnifiedPayCallback() {
            @Override public void onSuccess() { calls.add("success"); }
            @Override public void onError(Exception e) { calls.add("error " + e.getMessage()); }
        });
        return Robolectric.buildActivity(PayWebViewActivity.class,
                shadowOf(game).getNextStartedActivityForResult().intent).setup().get();
    }

    private static WebView web(Activity page) {
        return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void page(PayWebViewActivity page, String method, Object... args) throws Exception {
        Object bridge = shadowOf(web(page)).getJavascriptInterface("ProxyBridge");
        // Every public method with that name is invoked with the same arguments, standing in for a
        // call from the page's script.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
    }

    @Test
    public void urlFromMarkersToolbarHiddenBackKeyAndResults() throws Exception {
        PayWebViewActivity pay = open("pay");
        WebView webView = web(pay);
        assertEquals("https://pay.example/order/wap/easy/pay?token_id=t-5&come_from=android",
                shadowOf(webView).getLastLoadedUrl());
        // Reaching 100% progress makes the pay page run its script function.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:myFunction()", shadowOf(webView).getLastLoadedUrl());
        // Back on the pay page finishes it and yields the first entry, the cancel error.
        pay.onBackPressed();
        assertTrue(pay.isFinishing());

        PayWebViewActivity download = open("download_apk");
        WebView downloadView = web(download);
        // For download_apk, full progress instead loads the wallet page, with the leading space
        // the assertion expects.
        shadowOf(downloadView).getWebChromeClient().onProgressChanged(downloadView, 100);
        ShadowLooper.idleMainLooper();
        assertEquals(" http://wallet.example:8088/wallet-web/jsp/wallet/index.html?token_id=t-5&come_from=android",
                shadowOf(downloadView).getLastLoadedUrl());

        PayWebViewActivity done = open("pay");
        // A successful result notify adds success, and the back key is then still consumed.
        page(done, "onResultNotify", true, "");
        assertTrue(done.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        page(open("pay"), "onPayFailed", "余额不足");
        PayWebViewActivity away = open("pay");
        WebViewClient client = shadowOf(web(away)).getWebViewClient();
        // Of the two onPaySuccessful calls, made after an unrelated page start and after the pay
        // callback page start, a single success is recorded.
        client.onPageStarted(web(away), "https://other.example/", null);
        page(away, "onPaySuccessful");
        client.onPageStarted(web(away), "https://pay.example/callback/alipay", null);
        page(away, "onPaySuccessful");
        assertEquals("[error 支付取消, success, error 余额不足, success]", calls.toString());

        // The external-storage marker leaves the URL unchanged, and the test marker switches to
        // the test host. The host and port in the dev directory's pay.txt win even while the test
        // marker still exists.
        File shared = new File(Environment.getExternalStorageDirectory(), "t-pay");
        File test = new File(pay.getFilesDir(), PayWebViewActivity.FLAG_TEST_ENVIRONMENT);
        File dev = new File(pay.getFilesDir(), PayWebViewActivity.FLAG_DEV_ENVIRONMENT);
        try {
            assertTrue(shared.createNewFile());
            assertEquals("https://pay.example/order/wap/easy/pay?token_id=t-5&come_from=android",
                    shadowOf(web(open("pay"))).getLastLoadedUrl());
            assertTrue(test.createNewFile());
            assertEquals("http://test3.pay.example/pay/order/wap/easy/pay?token_id=t-5&come_from=android",
                    shadowOf(web(open("pay"))).getLastLoadedUrl());
            assertTrue(dev.mkdirs());
            Files.write(new File(dev, "pay.txt").toPath(), "dev.pay.example:8080\n".getBytes());
            assertEquals("http://dev.pay.example:8080/pay?token_id=t-5&come_from=android",
                    shadowOf(web(open("pay"))).getLastLoadedUrl());
        } finally {
            // The markers are removed so they cannot redirect pages opened after this test.
            new File(dev, "pay.txt").delete();
            dev.delete();
            test.delete();
            shared.delete();
        }
    }
}
