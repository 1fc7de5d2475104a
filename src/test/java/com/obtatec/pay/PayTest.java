package com.obtatec.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.obtatec.gsp.GnCommplatform;
import com.obtatec.gsp.GnEType;
import com.obtatec.gsp.service.GnCommplatformImplForBase;
import com.obtatec.pay.gsp.IGnPay;
import com.obtatec.pay.gsp.PayCallback;
import com.obtatec.pay.util.GNPayByStartActivity;
import com.obtatec.pay.util.GNPayUtil;
import com.obtatec.standin.GspWallet;
import com.obtatec.standin.GspWalletPay;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private Application app;
    private Activity game;
    private GnCommplatformImplForBase platform;
    /**
     * A concurrent list, because PayTestSupport.await reads it on each poll while callbacks append
     * to it.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final PayCallback callback = new PayCallback() {
        @Override public void payEnd(String code) { calls.add("payEnd " + code); }
        @Override public void onError(Exception e) { calls.add("error " + e.getMessage()); }
    };

    @Before
    public void setUp() throws Exception {
        // Robolectric keeps statics across tests, so the singletons, the init flag and the pay
        // binding are cleared before init runs again.
        PayTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        GspWallet.install(app, "4.0.4.a");
        GnCommplatform.getInstance(app).init(app, GnEType.GAME, "key-1");
        platform = (GnCommplatformImplForBase) GnCommplatformImplForBase.getInstance(app);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void payThroughWalletServiceAndThroughItsPayScreenHearingOnlyTheWallet() throws Exception {
        GspWalletPay.install(app);
        // No pay activity is declared yet, so pay goes through the wallet's pay service, and its
        // answer has to be awaited.
        platform.pay(game, "{\"out_order_no\":\"o-1\"}", callback, 1);
        PayTestSupport.await(() -> !calls.isEmpty());
        assertEquals("[payEnd -1]", calls.toString());
        Intent cpPay = new Intent(GNPayUtil.getCPWaitingPayAction(game)).putExtra("channel", "408")
                .putExtra("trade_data", "{\"app_id\":\"wx1\"}");
        // The same waiting-pay broadcast sent from an unrelated app produces no toast. Sent as the
        // wallet, it shows the install prompt for the order's channel 408.
        PayTestSupport.otherApp().sendBroadcast(cpPay);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getLatestToast());
        GspWalletPay.send(app, cpPay);
        ShadowLooper.idleMainLooper();
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());

        // Once the wallet declares the single-payment activity, pay starts that screen at once
        // instead of the service. It passes the order, the fixed channel extras and the app key as
        // "a".
        GspWalletPay.declarePayActivity(app, GNPayByStartActivity.SINGLE_PAYMENT_BY_ACTIVITY);
        platform.pay(game, "{\"out_order_no\":\"o-2\"}", callback, 7);
        Intent screen = shadowOf(game).getNextStartedActivity();
        assertEquals(GNPayByStartActivity.SINGLE_PAYMENT_BY_ACTIVITY, screen.getAction());
        assertEquals(GspWallet.PACKAGE, screen.getPackage());
        assertEquals("{\"out_order_no\":\"o-2\"}", screen.getStringExtra("order"));
        assertEquals("W00000", screen.getStringExtra("cp_channel_id"));
        assertEquals("1", screen.getStringExtra("use_cp_channel"));
        assertEquals("key-1", screen.getStringExtra("a"));
        Intent result = new Intent("payment_result_receiver_" + app.getPackageName())
                .putExtra("pay_result_code", "9000");
        // The other app's result broadcast is dropped: the list grows by one entry only, from the
        // copy sent as the wallet.
        PayTestSupport.otherApp().sendBroadcast(result);
        GspWalletPay.send(app, result);
        ShadowLooper.idleMainLooper();
        assertEquals("[payEnd -1, payEnd 9000]", calls.toString());
    }

    @Test
    public void wechatOrderWithoutWechatOpensDownloadPage() throws Exception {
        platform.pay(game, "{\"channel\":\"408\",\"trade_data\":\"{\\\"app_id\\\":\\\"wx1\\\"}\"}", callback, 1);
        assertEquals("http://weixin.qq.com", shadowOf(game).getNextStartedActivity().getDataString());
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        Intent result = new Intent("payment_result_receiver_for_cp_" + app.getPackageName());
        // new Intent(result) copies the intent before 9000 is added, so the other app's copy
        // carries 9000 and the game's own broadcast then carries 6001. Only 6001 reaches the
        // callback.
        PayTestSupport.otherApp().sendBroadcast(new Intent(result).putExtra("cp_pay_result_code", "9000"));
        game.sendBroadcast(result.putExtra("cp_pay_result_code", "6001"));
        ShadowLooper.idleMainLooper();
        assertEquals("[payEnd 6001]", calls.toString());
    }

    @Test
    public void payEndsInErrorWhenWalletPayServiceCannotBeBound() throws Exception {
        // Making the IGnPay action unbindable turns the pay into the bind-failure error instead of
        // a payEnd.
        shadowOf(app).declareActionUnbindable(IGnPay.class.getName());
        platform.pay(game, "{\"out_order_no\":\"o-4\"}", callback, 1);
        PayTestSupport.await(() -> !calls.isEmpty());
        assertEquals("[error 绑定钱包支付服务失败]", calls.toString());
    }
}
