/*
 * Tests GamePlatform.loginAccount and LoginFlow against the account service and the game endpoints
 * on the local server. The first test takes one account through not signed in, success, two
 * restriction codes and an unreachable server. The second records status events to check what
 * LoginFlow reports.
 */
package com.obtatec.game.offlinesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obtatec.game.offlinesdk.floatwindow.GamePlatform;
import com.obtatec.game.offlinesdk.floatwindow.common.AccountInfo;
import com.obtatec.game.offlinesdk.floatwindow.login.LoginFlow;
import com.obtatec.gameservice.account.AccountStore;
import com.obtatec.gameservice.event.StatusListener;
import com.obtatec.gameservice.event.StatusReporter;
import com.obtatec.gameservice.ui.ForbiddenDialog;
import com.obtatec.standin.AccountAppService;
import com.obtatec.standin.GameServiceServers;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoginTest extends FwTestBase {

    /**
     * Uses a thread-safe list, since await reads it while listener answers are added.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();

    /**
     * expected counts all answers so far, not just this call's, so login(3) waits for the third
     * entry in results.
     */
    private void login(int expected) throws Exception {
        GamePlatform.loginAccount(activity, new GamePlatform.LoginListener() {
            public void onSuccess(AccountInfo account) { results.add("ok " + account.getUid()); }
            public void onCancel(Object para) { results.add("cancel"); }
            public void onError(Object error) { results.add("error " + error); }
        });
        await(() -> results.size() >= expected);
    }

    @Test
    public void loginAccountSignsInChecksThePlayerAndAnswers() throws Exception {
        initPlatform();
        GameServiceServers games = GameServiceServers.install(server);
        AccountAppService account = AccountAppService.install(app);
        login(1);
        assertEquals("error not signed in", results.get(0));

        // Signs u1 in under apikey1, the key initPlatform used, then registers the account with
        // the game endpoints and marks it real-name verified.
        account.signIn("apikey1", "u1", "t1", "tn1", "pk1", "p1");
        games.addAccount("u1", "t1", "player1", "nick1");
        games.verifyRealName("u1");
        login(2);
        assertEquals("ok u1", results.get(1));
        assertEquals("t1", AccountStore.getInstance().getToken());
        // The union login is awaited separately, as it may be recorded after the listener has
        // answered.
        await(() -> servers.unionLogins.contains("u1"));
        assertEquals("[u1]", servers.unionLogins.toString());
        StringBuilder paths = new StringBuilder();
        server.requests().forEach(r -> paths.append(r.path).append(' '));
        assertTrue(paths.toString(), paths.indexOf("/loginCheck") >= 0 && paths.indexOf("/realnameCheck") >= 0);

        // Each restriction code gives its own error text, and the first also leaves a
        // ForbiddenDialog showing.
        games.restrict("u1", 10001);
        login(3);
        assertEquals("error 未成年人登录受限！", results.get(2));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ForbiddenDialog);
        games.restrict("u1", 10002);
        login(4);
        assertEquals("error 未成年人游戏时长受限！", results.get(3));

        // With the server stopped, login still answers ok for u1.
        server.stop();
        login(5);
        assertEquals("ok u1", results.get(4));
    }

    @Test
    public void loginFlowReportsTheLoginThenEventOneWhenInElseStartsAutoLogin() throws Exception {
        initPlatform();
        final List<Integer> events = new CopyOnWriteArrayList<>();
        StatusReporter.register(new StatusListener() {
            public void onStatusChanged(int event, Object... params) { events.add(event); }
        }, 1, 11, 34);
        LoginFlow.login();
        await(() -> servers.unionLogins.size() == 1);
        LoginFlow.loginAndRefresh();
        await(() -> events.size() >= 4 && servers.unionLogins.size() == 2);
        // login and loginAndRefresh each report 11, then 34, and each add one union login.
        assertEquals("[11, 34, 11, 34]", events.toString());
        events.clear();
        StatusReporter.report(1);
        LoginFlow.login();
        // After event 1 has been reported, login reports 1 again before returning, since no await
        // comes before the assert.
        assertEquals("[1, 1]", events.toString());
    }
}
