/*
 * The example game: one screen that uses the SDK through its public calls, in the order a game does, and shows
 * one line for what each call gave back. ExampleGame starts it under Robolectric with the stand-ins.
 */
package com.example.game;

import android.app.Activity;
import android.os.Bundle;

import com.obtatec.game.offlinesdk.floatwindow.AppInfo;
import com.obtatec.game.offlinesdk.floatwindow.GamePlatform;
import com.obtatec.game.offlinesdk.floatwindow.common.AccountInfo;
import com.obtatec.game.offlinesdk.floatwindow.realname.RealNameManager;
import com.obtatec.gameservice.CommonApplication;
import com.obtatec.gameservice.ui.QuitGameCallback;
import com.obtatec.gameservice.utils.AppConfig;
import com.obtatec.gameservice.utils.AppUtils;
import com.obtatec.gameservice.utils.EventReporter;
import com.obtatec.gsp.GnCommplatform;
import com.obtatec.gsp.GnEType;
import com.obtatec.gsp.GnOrderInfo;
import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.service.GnCommplatformImplForBase;
import com.obtatec.gsp.service.account.sdk.listener.IGnUiListener;
import com.obtatec.gsp.unified.UnifiedPaymentPlatform;
import com.obtatec.gsp.unified.listener.UnifiedPayCallback;
import com.obtatec.pay.gsp.PayCallback;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameActivity extends Activity {
    public static final String API_KEY = "example-api-key";
    public static final int LOGIN_REQUEST = 42;

    /** The lines the game has shown, one per answer. */
    public final List<String> shown = new CopyOnWriteArrayList<>();

    private void show(String line) {
        shown.add(line);
        System.out.println(line);
    }

    public void startSdk() {
        CommonApplication common = CommonApplication.getInstance();
        common.init2(getApplication(), API_KEY, "example-channel");
        show("CommonApplication.init2: context " + common.getContext().getPackageName() + ", app key "
                + AppUtils.getAppKey() + ", channel " + AppConfig.getInstance().getChannel());
        common.initSdk(API_KEY, "node-1", "example-channel", "1.0");
        show("CommonApplication.initSdk: reports tagged " + EventReporter.getTags());
    }

    public void platformLogin() {
        GamePlatform.init(this, new AppInfo(API_KEY, "example-private-key"));
        show("GamePlatform.init: initialized " + GamePlatform.isInitialized());
        GamePlatform.loginAccount(this, new GamePlatform.LoginListener() {
            public void onSuccess(AccountInfo account) {
                show("GamePlatform.loginAccount: onSuccess uid " + account.getUid() + ", pk " + account.getPk()
                        + ", token " + account.getToken());
            }
            public void onCancel(Object para) { show("GamePlatform.loginAccount: onCancel " + para); }
            public void onError(Object error) { show("GamePlatform.loginAccount: onError " + error); }
        });
    }

    public void walletLogin() {
        GnCommplatform platform = GnCommplatform.getInstance(this);
        platform.init(this, GnEType.GAME, API_KEY);
        show("GnCommplatform.init: init success " + GnCommonConfig.sIsInitSuccess + ", wallet version wanted "
                + GnCommonConfig.sGSPVersion);
        platform.loginAccount(this, LOGIN_REQUEST, true, new IGnUiListener() {
            public void onComplete(JSONObject account) { show("GnCommplatform.loginAccount: onComplete " + account); }
            public void onCancel() { show("GnCommplatform.loginAccount: onCancel"); }
            public void onError(Exception e) { show("GnCommplatform.loginAccount: onError " + e); }
        });
    }

    public void walletPay(String orderNo) {
        GnOrderInfo order = new GnOrderInfo(orderNo, "20261216120000");
        ((GnCommplatformImplForBase) GnCommplatformImplForBase.getInstance(this)).pay(this, order.getOrderInfo(),
                new PayCallback() {
                    public void payEnd(String code) {
                        show("GnCommplatform pay " + order.getOutOrderNo() + ": payEnd " + code);
                    }
                    public void onError(Exception e) { show("GnCommplatform pay: onError " + e); }
                }, 1);
    }

    public void unifiedPay(String tokenId) throws Exception {
        UnifiedPaymentPlatform platform = UnifiedPaymentPlatform.getInstance(this);
        platform.init(this, GnEType.GAME, API_KEY);
        Bundle order = new Bundle();
        order.putString("order_response_info", new JSONObject().put("token_id", tokenId).toString());
        platform.pay(this, order, new UnifiedPayCallback() {
            public void onSuccess() { show("UnifiedPaymentPlatform pay " + tokenId + ": onSuccess"); }
            public void onError(Exception e) { show("UnifiedPaymentPlatform pay " + tokenId + ": onError " + e); }
        });
    }

    public void realNameTip() {
        RealNameManager.getInstance().fetchRealNameInfo();
    }

    public void quit() {
        GamePlatform.quitGame(this, new QuitGameCallback() {
            public void onQuit() {
                show("GamePlatform.quitGame: onQuit");
                finish();
            }
            public void onCancel() { show("GamePlatform.quitGame: onCancel"); }
        });
    }
}
