/*
 * Before each test, resets by reflection the static and singleton state that would otherwise carry
 * over from earlier tests. It then starts a local server with the float-window endpoints and
 * creates a resumed Activity. Subclasses call initPlatform and await, and read or write private
 * fields through get and set. Each field name must match a field declared on that exact class, or
 * setup fails.
 */
package com.obtatec.game.offlinesdk;

import android.app.Activity;
import android.app.Application;

import com.obtatec.game.offlinesdk.floatwindow.AppInfo;
import com.obtatec.game.offlinesdk.floatwindow.GamePlatform;
import com.obtatec.game.offlinesdk.floatwindow.common.FloatWindowManager;
import com.obtatec.game.offlinesdk.floatwindow.floatwindows.FloatWindowService;
import com.obtatec.game.offlinesdk.floatwindow.lotterydraw.LotteryDrawManager;
import com.obtatec.gameservice.CommonApplication;
import com.obtatec.gameservice.account.AccountStore;
import com.obtatec.gameservice.event.StatusReporter;
import com.obtatec.gameservice.sdk.SdkBootstrap;
import com.obtatec.gameservice.utils.AppForegroundManager;
import com.obtatec.standin.FloatWindowServers;
import com.obtatec.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Each test starts as a fresh process of the host game with the stand-in servers running. */
@RunWith(RobolectricTestRunner.class)
public abstract class FwTestBase {

    protected final Application app = RuntimeEnvironment.getApplication();
    protected StandInServer server;
    protected FloatWindowServers servers;
    protected Activity activity;

    @Before
    public void freshProcess() throws Exception {
        set(GamePlatform.class, null, "initialized", false);
        set(GamePlatform.class, null, "forbiddenDialog", null);
        set(CommonApplication.class, CommonApplication.getInstance(), "context", null);
        ((List<?>) get(CommonApplication.class, CommonApplication.getInstance(), "activities")).clear();
        ((Map<?, ?>) get(StatusReporter.class, null, "LISTENERS")).clear();
        set(SdkBootstrap.class, null, "started", false);
        set(LotteryDrawManager.class, null, "instance", null);
        set(FloatWindowManager.class, FloatWindowManager.getInstance(), "floatBall", null);
        // The logged-in flag and the account store are reset directly, through a setter and a
        // visible field.
        FloatWindowService.setLoggedIn(false);
        set(AppForegroundManager.class, AppForegroundManager.getInstance(), "resumedCount", 0);
        AccountStore.instance = null;
        server = new StandInServer().start();
        servers = FloatWindowServers.install(server);
        // setupActivity drives the activity through create, start and resume, so it can show
        // windows and dialogs.
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Uses the app key apikey1, which LoginTest signs into the account service. Idling runs the
     * work init posted to the main thread.
     */
    protected void initPlatform() {
        GamePlatform.init(activity, new AppInfo("apikey1", "secret1"));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Polls up to 500 times, 10 ms apart, about five seconds. It returns quietly on timeout, and
     * the final idle runs anything posted after the condition turned true.
     */
    protected static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * getDeclaredField sees only fields declared on c, not inherited ones, and target is null for
     * static fields.
     */
    protected static Object get(Class<?> c, Object target, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    protected static void set(Class<?> c, Object target, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
