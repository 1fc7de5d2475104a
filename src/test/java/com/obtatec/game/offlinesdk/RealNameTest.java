package com.obtatec.game.offlinesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.obtatec.game.offlinesdk.floatwindow.common.FloatWindowManager;
import com.obtatec.game.offlinesdk.floatwindow.floatwindows.FloatWindowService;
import com.obtatec.game.offlinesdk.floatwindow.realname.RealNameCommitDialog;
import com.obtatec.game.offlinesdk.floatwindow.realname.RealNameManager;
import com.obtatec.game.offlinesdk.floatwindow.realname.RealNameNoticeDialog;
import com.obtatec.game.offlinesdk.floatwindow.realname.RealNameTipDialog;
import com.obtatec.gameservice.account.AccountStore;
import com.obtatec.gameservice.event.StatusReporter;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class RealNameTest extends FwTestBase {

    /**
     * Adds the view itself if it matches, then recurses into each child of a ViewGroup. Results
     * therefore come in layout order, which the tests' get(0) and get(1) indexing relies on.
     */
    private static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    private static <T extends View> List<T> views(Dialog dialog, Class<T> type) {
        return views(dialog.getWindow().getDecorView(), type, new ArrayList<T>());
    }

    /**
     * Clicks every button whose label equals the given string resource. A dialog with no such
     * button is left untouched.
     */
    private static void click(Dialog dialog, int text) {
        for (Button b : views(dialog, Button.class)) {
            if (b.getText().toString().equals(dialog.getContext().getString(text))) {
                b.performClick();
            }
        }
    }

    /**
     * Reads FloatWindowManager's private floatBall field, which is null until the manager has
     * created the ball.
     */
    private static View ball() throws Exception {
        return (View) get(FloatWindowManager.class, FloatWindowManager.getInstance(), "floatBall");
    }

    private Dialog tipAfterLogin(boolean force, int thirdPart) throws Exception {
        initPlatform();
        AccountStore.getInstance().saveAccount("u3", "pk3", "t3");
        servers.enableRealName(app.getPackageName(), force, "<p>tip</p>", thirdPart);
        StatusReporter.report(1);
        await(() -> ShadowDialog.getLatestDialog() instanceof RealNameTipDialog);
        Dialog tip = ShadowDialog.getLatestDialog();
        WebView web = views(tip, WebView.class).get(0);
        assertEquals("<p>tip</p>", Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data);
        return tip;
    }

    @Test
    public void tipConfirmOpensTheCommitDialogWhichSendsACheckedNameAndShowsTheNotice() throws Exception {
        Dialog first = tipAfterLogin(false, 0);
        RealNameManager.getInstance().fetchRealNameInfo(); // the second fetch closes the first tip on the worker
        // Waits until a new tip has become the latest dialog and the first one has been dismissed.
        await(() -> ShadowDialog.getLatestDialog() != first && !first.isShowing());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof RealNameTipDialog && tip.isShowing() && !first.isShowing());
        click(tip, R.string.fw_real_name_now);
        await(() -> ShadowDialog.getLatestDialog() instanceof RealNameCommitDialog);
        Dialog commit = ShadowDialog.getLatestDialog();
        List<EditText> inputs = views(commit, EditText.class);
        inputs.get(0).setText("Zhang San");
        // This 16-digit number is turned down before any request is sent: the test expects exactly
        // one realnameCommit request in total. That request comes from the 18-character number
        // ending in X.
        inputs.get(1).setText("1101051949123100");
        click(commit, R.string.fw_real_name_commit);
        inputs.get(1).setText("11010519491231002X");
        click(commit, R.string.fw_real_name_commit);
        await(() -> ShadowDialog.getLatestDialog() instanceof RealNameNoticeDialog);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RealNameNoticeDialog);
        assertEquals("Zhang San", servers.realNames.get("u3"));
        assertEquals(1, server.requests().stream()
                .filter(r -> r.path.endsWith("/realnameCommit") && r.scheme.equals("https")).count());
    }

    @Test
    public void thirdPartyTipOpensTheSignedPageWhoseSuccessShowsTheNoticeAndOffShowsTheFloatWindow() throws Exception {
        Dialog tip = tipAfterLogin(true, 1);
        // With force true, the first button found in the tip is GONE.
        assertEquals(View.GONE, views(tip, Button.class).get(0).getVisibility());
        click(tip, R.string.fw_real_name_now);
        await(() -> ShadowDialog.getLatestDialog().getClass().getSimpleName().equals("RealNameWebDialog"));
        WebView web = views(ShadowDialog.getLatestDialog(), WebView.class).get(0);
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        // The page URL carries the saved uid and pk as uname and puuid, plus the app key given at
        // init.
        assertTrue(url, url.startsWith("https://game-api.example/game/Sdk_Ident/index?")
                && url.contains("uname=u3&puuid=pk3") && url.contains("appKey=apikey1"));
        // The page registers a JavaScript object named gamehall; its onEvent is called by
        // reflection with a success action.
        Object page = Shadows.shadowOf(web).getJavascriptInterface("gamehall");
        Method onEvent = page.getClass().getMethod("onEvent", String.class, String.class);
        onEvent.setAccessible(true);
        Thread bridge = new Thread(() -> { // the page's calls arrive on the WebView's JavaBridge thread
            try {
                onEvent.invoke(page, "gamehall.realNameCheck", "{\"action\":\"success\"}");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        bridge.start();
        // Joining makes sure the bridge call has finished before the wait for the notice dialog
        // starts.
        bridge.join();
        await(() -> ShadowDialog.getLatestDialog() instanceof RealNameNoticeDialog);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RealNameNoticeDialog);

        // With the server's real-name settings cleared, the user marked logged out and overlay
        // permission granted, a fresh fetch ends with the float ball attached to the window
        // manager.
        servers.realNameSettings.clear();
        FloatWindowService.setLoggedIn(false);
        ShadowSettings.setCanDrawOverlays(true);
        RealNameManager.getInstance().fetchRealNameInfo();
        await(() -> ball() != null);
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE)))
                .getViews().contains(ball()));
    }
}
