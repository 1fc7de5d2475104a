/*
 * Starts PromotionFloatWindowService with and without promotion extras and follows its float view
 * through the shadow window manager. The view is added, shows its title after a delay, and on a
 * click opens the promotion and is removed. Before the service starts, the activity manager is
 * given this app's process as the only running process, marked foreground.
 */
package com.obtatec.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.widget.TextView;

import com.obtatec.gsp.promotion.PromotionFloatWindowService;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class PromotionFloatWindowServiceTest {

    @Test
    public void floatShowsFramesAndTitleAndClickOpensPromotion() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo self = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        self.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(
                Collections.singletonList(self));
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        ServiceController<PromotionFloatWindowService> controller = Robolectric.buildService(
                PromotionFloatWindowService.class, new Intent()).create().startCommand(0, 1);
        assertEquals(0, windowManager.getViews().size());

        controller.withIntent(new Intent().putExtra("floating_window_title", "Sale today")
                .putExtra("promotion", "p-1")).startCommand(0, 2);
        assertEquals(1, windowManager.getViews().size());
        TextView floatView = (TextView) windowManager.getViews().get(0);
        // The float's background animation holds a single frame. The title text is only expected
        // after 2.2 seconds of main-looper time.
        assertEquals(1, ((AnimationDrawable) floatView.getBackground()).getNumberOfFrames());
        ShadowLooper.idleMainLooper(2200, TimeUnit.MILLISECONDS);
        assertEquals("Sale today", floatView.getText().toString());

        floatView.performClick();
        // The click starts the promotion activity by its action, passing both extras through. The
        // service then stops itself and takes the view down.
        Intent promotion = shadowOf(app).getNextStartedActivity();
        assertEquals("com.obtatec.gsp.pay.components.activities.PromotionActivity", promotion.getAction());
        assertEquals("Sale today", promotion.getStringExtra("floating_window_title"));
        assertEquals("p-1", promotion.getStringExtra("promotion"));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertEquals(0, windowManager.getViews().size());
        controller.destroy();
    }
}
