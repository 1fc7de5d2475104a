package com.obtatec.gsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.obtatec.gsp.service.account.AccountImpl;
import com.obtatec.gsp.service.account.sdk.GioneeAccount;
import com.obtatec.gsp.service.account.sdk.listener.AmigoTokenListener;
import com.obtatec.gsp.service.account.sdk.listener.BaiduPCSListener;
import com.obtatec.gsp.service.account.sdk.listener.SinaWeiboListener;
import com.obtatec.gsp.service.account.sdk.task.GetAmigoTokenTask;
import com.obtatec.standin.GspWallet;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GioneeAccountTest {
    /**
     * Thread-safe because the awaited callbacks can add from another thread; the order of entries
     * is asserted at the end.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        GspTestSupport.reset();
    }

    @Test
    public void accountQueriesScreensAndTokensFollowTheWallet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GspWallet.install(app, "4.0.4.a");
        GioneeAccount account = GioneeAccount.getInstance(app);
        // With nobody signed in, the login flag is false and both identity fields are null.
        assertFalse(account.isAccountLogin());
        assertNull(account.getUsername());
        assertNull(account.getUserId());

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Each start is read right after the call because getNextStartedActivityForResult pops the
        // latest pending start.
        account.login(game, 5);
        assertEquals("com.obtatec.account.activity.LoginActivity",
                shadowOf(game).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // An empty first argument still opens the authentication screen.
        account.authenticate("", game, 6);
        assertEquals("com.obtatec.gsp.activity.AuthenticationActivity",
                shadowOf(game).getNextStartedActivityForResult().intent.getComponent().getClassName());

        account.getSinaWeiboAccessToken(new SinaWeiboListener() {
            @Override public void onUnlogin() { calls.add("sina unlogin"); }
            @Override public void onUnbind() { calls.add("sina unbind"); }
            @Override public void onUnrefresh() { calls.add("sina unrefresh"); }
            @Override public void onComplete(String accessToken, String uid) { calls.add("sina " + uid); }
            @Override public void onError(Exception e) { calls.add("sina error"); }
        });
        // Each wait holds until that request's callback has been added, so the next request cannot
        // overtake it.
        GspTestSupport.await(() -> calls.size() == 1);
        account.refreshBaiduPCSAccessToken("app", "refresh", new BaiduPCSListener() {
            @Override public void onUnlogin() { calls.add("baidu unlogin"); }
            @Override public void onComplete(String token, String refresh, String expires, String scope) {
                calls.add("baidu " + token);
            }
            @Override public void onError(Exception e) { calls.add("baidu error"); }
        });
        GspTestSupport.await(() -> calls.size() == 2);
        // The Amigo token is fetched through the task directly, given the shared account interface
        // and run with the argument "key".
        new GetAmigoTokenTask(new AmigoTokenListener() {
            @Override public void onUnlogin() { calls.add("amigo unlogin"); }
            @Override public void onComplete(String token, String uid, String telNo, String ul) { calls.add("amigo " + uid); }
            @Override public void onError(Exception e) { calls.add("amigo error"); }
        }, AccountImpl.sGSPAccountInterface).execute("key");
        GspTestSupport.await(() -> calls.size() == 3);
        // Because no account is signed in, none of the three token flows reaches completion or
        // error.
        assertEquals("[sina unlogin, baidu unlogin, amigo unlogin]", calls.toString());
    }
}
