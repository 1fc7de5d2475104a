/*
 * Drives the lottery countdown and its floating banner through StatusReporter events, with time
 * moved forward by idling Robolectric's main looper instead of waiting. Event 38 carries a JSON
 * config whose timeLimit is in seconds. Event 36 is the countdown end, and its first parameter is
 * the lottery id. Event 39 with true asks for the banner. The banner view is read from
 * LotteryDrawManager's private lotteryView field through the base class's get helper. Whether it
 * is on screen is read from the shadow window manager's list of attached views.
 */
package com.obtatec.game.offlinesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;

import com.obtatec.game.offlinesdk.floatwindow.AppInfo;
import com.obtatec.game.offlinesdk.floatwindow.GamePlatform;
import com.obtatec.game.offlinesdk.floatwindow.helper.ResIds;
import com.obtatec.game.offlinesdk.floatwindow.lotterydraw.LotteryDrawManager;
import com.obtatec.gameservice.event.StatusListener;
import com.obtatec.gameservice.event.StatusReporter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LotteryTest extends FwTestBase {

    /**
     * Robolectric's shadow window manager keeps every view added to it, so this is false once the
     * banner has been removed from the window.
     */
    private boolean shown(View banner) {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE)))
                .getViews().contains(banner);
    }

    /**
     * Runs every task posted to the main looper that falls due within the given span, which fires
     * the countdown and fade timers at once.
     */
    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void countdownEndsInEvent36AndTheBannerFadesOpensThePageOrClosesInTheForegroundOnly() throws Exception {
        GamePlatform.init(app, new AppInfo("apikey1", "secret1"));
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        final List<Object> ended = new CopyOnWriteArrayList<>();
        StatusReporter.register(new StatusListener() {
            public void onStatusChanged(int event, Object... params) { ended.add(params[0]); }
        }, 36);
        // timeLimit 2 means the end is due about 2000 ms later: after 1500 ms of idling nothing
        // has arrived, and at 2500 ms in total it must have fired.
        StatusReporter.report(38, "{\"url\":\"https://lottery.example/draw\",\"id\":\"L1\",\"timeLimit\":2}");
        idle(1500);
        assertTrue(ended.isEmpty());
        idle(1000);
        // The single end event passes the config's id, so the list prints as [L1].
        assertEquals("[L1]", ended.toString());

        ViewGroup banner = (ViewGroup) get(LotteryDrawManager.class, LotteryDrawManager.getInstance(app), "lotteryView");
        StatusReporter.report(39, true);
        // The banner is still fully opaque at 4900 ms and detached by 6100 ms, so it fades out and
        // removes itself inside that window.
        idle(4900);
        assertTrue(shown(banner));
        assertEquals(1.0f, banner.getAlpha(), 0f);
        idle(1200);
        assertFalse(shown(banner));

        StatusReporter.report(39, true);
        idle(10);
        // Clicking the lottery button opens the draw URL with id and source appended as a VIEW
        // intent, and takes the banner down at the same moment.
        banner.findViewById(ResIds.IdRes.lotteryButton).performClick();
        Intent page = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://lottery.example/draw?id=L1&source=offline_float", page.getDataString());
        assertFalse(shown(banner));

        idle(6000);
        StatusReporter.report(39, true);
        idle(10);
        assertTrue(shown(banner));
        // The banner's last child works as its close control: one click detaches the banner at
        // once.
        banner.getChildAt(banner.getChildCount() - 1).performClick();
        assertFalse(shown(banner));

        // With the game activity paused, event 39 no longer brings the banner up.
        game.pause();
        StatusReporter.report(39, true);
        idle(10);
        assertFalse(shown(banner));
    }

    /**
     * Two configs for the same id must still produce exactly one end event by 9500 ms, enough to
     * cover the 8-second limit. The banner shown meanwhile has faded by 6500 ms, and the wake lock
     * taken during the countdown must not be held once the countdown ends.
     */
    @Test
    public void aSecondConfigAndTheFadedBannerLeaveTheCountdownToEndInEvent36AndFreeTheWakeLock() throws Exception {
        GamePlatform.init(app, new AppInfo("apikey1", "secret1"));
        Robolectric.buildActivity(Activity.class).setup();
        final List<Object> ended = new CopyOnWriteArrayList<>();
        StatusReporter.register(new StatusListener() {
            public void onStatusChanged(int event, Object... params) { ended.add(params[0]); }
        }, 36);
        StatusReporter.report(38, "{\"url\":\"https://lottery.example/draw\",\"id\":\"L2\",\"timeLimit\":5}");
        StatusReporter.report(38, "{\"url\":\"https://lottery.example/draw\",\"id\":\"L2\",\"timeLimit\":8}");
        StatusReporter.report(39, true);
        idle(6500);
        // The latest wake lock is captured mid-countdown so that its release can be checked after
        // the end event.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertFalse(shown((View) get(LotteryDrawManager.class, LotteryDrawManager.getInstance(app), "lotteryView")));
        idle(3000);
        assertEquals("[L2]", ended.toString());
        assertFalse(lock.isHeld());
    }
}
