/*
 * Starts the example game under Robolectric with the stand-ins of stubs/apps (outside apps and servers), plays the
 * user where the SDK hands over to a screen that is not its own, and prints what the SDK showed there.
 * Run it with: mvn -q test -Dtest=ExampleGame
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obtatec.game.offlinesdk.floatwindow.realname.RealNameTipDialog;
import com.obtatec.gsp.service.activity.AssistActivity;
import com.obtatec.gsp.unified.h5.PayWebViewActivity;
import com.obtatec.standin.AccountAppService;
import com.obtatec.standin.DoerServer;
import com.obtatec.standin.FloatWindowServers;
import com.obtatec.standin.GameServiceServers;
import com.obtatec.standin.GspServers;
import com.obtatec.standin.GspWallet;
import com.obtatec.standin.GspWalletPay;
import com.obtatec.standin.StandInServer;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    private final Application app = RuntimeEnvironment.getApplication();
    private GameActivity game;

    @Test
    public void play() throws Exception {
        StandInServer server = new StandInServer().start();
        try {
            GameServiceServers games = GameServiceServers.install(server);
            FloatWindowServers floatWindow = FloatWindowServers.install(server);
            GspServers.install(server);
            DoerServer.install(server);
            AccountAppService account = AccountAppService.install(app);
            GspWallet.install(app, "4.0.4.a");
            GspWalletPay.install(app);
            ShadowSettings.setCanDrawOverlays(true);
            game = Robolectric.buildActivity(GameActivity.class).setup().get();

            game.startSdk();

            // The player is signed in at the account app, and known to the game hall; no real name given yet.
            account.signIn(GameActivity.API_KEY, "u-1001", "token-1001", "tn-1001", "pk-1001", "player-1001");
            games.addAccount("u-1001", "token-1001", "player1001", "Nick 1001");
            game.platformLogin();
            await(4, () -> server.requests().stream().anyMatch(r -> r.path.contains("realnameSingleCheck")));

            game.walletLogin();
            ActivityController<AssistActivity> assist =
                    Robolectric.buildActivity(AssistActivity.class, shadowOf(game).getNextStartedActivity()).setup();
            ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
            await(5, () -> {
                ShadowActivity.IntentForResult next = shadowOf(assist.get()).getNextStartedActivityForResult();
                if (next != null && "com.obtatec.account.activity.GSPLoginActivity".equals(next.intent.getAction())) {
                    started[0] = next;
                }
                return started[0] != null;
            });
            Intent login = started[0].intent;
            System.out.println("  wallet screen " + login.getAction() + " for app " + login.getStringExtra("a")
                    + "; the player signs in there");
            shadowOf(assist.get()).receiveResult(login, AssistActivity.ResultCode.LOGIN_SUCCESS,
                    new Intent().putExtra("accountStatus", "{\"u\":\"u-1001\",\"tn\":\"tn-1001\"}"));
            assist.pause().stop().destroy();
            await(6, () -> true);

            game.walletPay("order-2001");
            await(7, () -> true);

            // The wallet leaves the phone, so the unified platform takes its H5 page.
            shadowOf(app.getPackageManager()).deletePackage(GspWallet.PACKAGE);
            game.unifiedPay("token-2001");
            ActivityController<PayWebViewActivity> page = Robolectric.buildActivity(PayWebViewActivity.class,
                    shadowOf(game).getNextStartedActivityForResult().intent).setup();
            WebView web = webView(page.get().getWindow().getDecorView());
            System.out.println("  H5 pay page loads " + shadowOf(web).getLastLoadedUrl() + "; the page reports success");
            Object bridge = shadowOf(web).getJavascriptInterface("ProxyBridge");
            Method paid = bridge.getClass().getMethod("onPaySuccessful");
            paid.setAccessible(true);
            paid.invoke(bridge);
            page.pause().stop().destroy();
            await(8, () -> true);

            floatWindow.enableRealName(app.getPackageName(), false, "<p>Please give your real name</p>", 0);
            game.realNameTip();
            await(8, () -> ShadowDialog.getLatestDialog() instanceof RealNameTipDialog);
            Dialog tip = ShadowDialog.getLatestDialog();
            System.out.println("RealNameManager.fetchRealNameInfo: shows " + tip.getClass().getSimpleName() + " with "
                    + shadowOf(webView(tip.getWindow().getDecorView())).getLastLoadDataWithBaseURL().data);

            game.quit();
            ShadowLooper.idleMainLooper();
            AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
            System.out.println("  quit dialog asks \"" + shadowOf(quit).getMessage() + "\"; the player taps \""
                    + quit.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "\"");
            quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            await(9, () -> game.isFinishing());
        } finally {
            server.stop();
        }
    }

    private static WebView webView(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof WebView ? (WebView) view : null;
    }

    /** Runs the main looper until the game has shown {@code lines} lines and {@code done} holds. */
    private void await(int lines, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !(game.shown.size() >= lines && done.getAsBoolean()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        if (game.shown.size() < lines || !done.getAsBoolean()) {
            throw new AssertionError("the game is still waiting after: " + game.shown);
        }
    }
}
