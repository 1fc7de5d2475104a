/*
 * Robolectric tests for SSUIAccount. Login and phone-change broadcasts are sent through the
 * application and must reach the registered listener. Profile and token calls run against an
 * in-process account service that each test can sign accounts into. Listener entries go into one
 * shared list, so assertions check both their order and their content. await polls that list while
 * idling the main looper, because answers from the service can arrive after the call returns.
 */
package com.evbeto.account.sdk.itf;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.evbeto.account.aidl.SSUIAccountInterface;
import com.evbeto.account.sdk.itf.listener.LoginResultListener;
import com.evbeto.account.sdk.itf.listener.LoginStatusListener;
import com.evbeto.account.sdk.itf.listener.SetUserProfileListener;
import com.evbeto.account.sdk.itf.vo.Md;
import com.evbeto.account.sdk.itf.vo.Phone;
import com.obtatec.standin.AccountAppService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SSUIAccountTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Uses a thread-safe list, since callbacks add entries while await reads its size.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private SSUIAccount account;
    private AccountAppService service;

    @Before
    public void setUp() {
        account = SSUIAccount.getInstance(app);
        // Each test gets a fresh service, whose answers change once signIn has been called for an
        // app id.
        service = AccountAppService.install(app);
    }

    private LoginStatusListener statusListener(final String name) {
        return new LoginStatusListener() {
            public void onLogin(String uid) { calls.add(name + " login " + uid); }
            public void onLoginout(String uid) { calls.add(name + " logout " + uid); }
        };
    }

    /**
     * Extras come as key/value pairs, so send(a, "k", "v") puts one string extra. Idling the main
     * looper makes receivers run before send returns.
     */
    private void send(String action, String... extras) {
        Intent intent = new Intent(action);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Waits up to 500 rounds of 10 ms, about five seconds, then asserts the exact count and prints
     * the recorded calls on failure. Extra entries fail the test as surely as missing ones.
     */
    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 500 && calls.size() < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(calls.toString(), count, calls.size());
    }

    @Test
    public void loginAndLogoutBroadcastsReachTheLoginStatusListener() {
        account.setLoginStatusListener(statusListener("status"));
        account.setTokenLimitListener(null, null);
        send("com.evbeto.account.broadcast.loginresult", "login_result", "login", "u", "u1");
        send("com.evbeto.account.broadcast.loginresult", "login_result", "logout", "u", "u1");
        assertEquals("[status login u1, status logout u1]", calls.toString());
    }

    @Test
    public void phoneChangeBroadcastReachesTheChangeMobileListener() {
        final Phone[] got = new Phone[1];
        account.setChangeMobileListener(phone -> got[0] = phone);
        send("com.obtatec.changeMobileSucess", "newPhoneNumber", "13800000000", "newPhoneUid", "pu1");
        assertEquals("13800000000", got[0].getName());
        assertEquals("pu1", got[0].getUid());
    }

    @Test
    public void loginBroadcastAsksTheServiceForTheListenedApp() throws Exception {
        account.setLoginStatusListener(null);
        account.setTokenLimitListener("app1", statusListener("limit"));
        // Before app1 is signed in, the token-limit listener hears a logout with a null uid. After
        // signIn, the same broadcast gives a login for u1.
        send("com.evbeto.account.broadcast.loginresult", "login_result", "login", "u", "u1");
        await(1);
        service.signIn("app1", "u1", "t1", "tn1", "pk1", "p1");
        send("com.evbeto.account.broadcast.loginresult", "login_result", "login", "u", "u1");
        await(2);
        assertEquals("[limit logout null, limit login u1]", calls.toString());
    }

    private SetUserProfileListener profileListener() {
        return new SetUserProfileListener() {
            public void onComplete(Object result) { calls.add("complete"); }
            public void onError(Exception e) { calls.add("error"); }
        };
    }

    @Test
    public void setUserProfileEndsAsTheServiceAnswers() throws Exception {
        Md md = new Md();
        md.setNim("nick");
        // The first call fails because app1 is not signed in yet. After signIn, the second call
        // completes and the service records the profile.
        account.setUserProfile("app1", "u1", md, profileListener());
        await(1);
        service.signIn("app1", "u1", "t1", "tn1", "pk1", "p1");
        account.setUserProfile("app1", "u1", md, profileListener());
        await(2);
        assertEquals("[error, complete]", calls.toString());
        // Index 3 holds the nickname set through setNim, and index 4 holds "-1" for this Md, which
        // only had its nickname set.
        assertEquals("nick", service.profiles.get("u1").get(3));
        assertEquals("-1", service.profiles.get("u1").get(4));
    }

    @Test
    public void unbindableServiceEndsInErrorWithoutHanging() throws Exception {
        // Makes binding to the account service fail. The profile call must still end in onError,
        // and await fails after about five seconds if the call hangs.
        Shadows.shadowOf(app).declareActionUnbindable(SSUIAccountInterface.class.getName());
        account.setUserProfile("app1", "u1", new Md(), profileListener());
        await(1);
        assertEquals("[error]", calls.toString());
    }

    @Test
    public void lastLoginedTokenFallsBackToTheSecondIdAndAnswersNotSignedIn() throws Exception {
        service.signIn("app2", "u2", "t2", "tn2", "pk2", "p2");
        LoginResultListener listener = new LoginResultListener() {
            public void onComplete(String token, String uid, String tn, String pk, String playerId) {
                calls.add(String.join(",", token, uid, tn, pk, playerId));
            }
            public void onUnlogin() { calls.add("unlogin"); }
            public void onError(Exception e) { calls.add("error " + e); }
        };
        // An empty first id falls back to app2, which is signed in, so the five fields arrive in
        // order. A non-empty first id that is not signed in answers onUnlogin.
        account.getLastLoginedAppIdToken("", "app2", listener);
        await(1);
        account.getLastLoginedAppIdToken("app1", "app2", listener);
        await(2);
        assertEquals("[t2,u2,tn2,pk2,p2, unlogin]", calls.toString());
    }
}
