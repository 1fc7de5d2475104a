/*
 * Tests GamePlatform's entry points: argument checks and the not-initialized answer, the floating
 * window placed at the requested corner, and initialization from the Application without UI. It
 * also covers the overlay permission round trip and the quit dialog. windows() lists the views
 * added through the window manager. Tests compare counts with a value taken beforehand, since
 * views from earlier steps may already be there.
 */
package com.obtatec.game.offlinesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.obtatec.game.offlinesdk.floatwindow.AppInfo;
import com.obtatec.game.offlinesdk.floatwindow.GamePlatform;
import com.obtatec.game.offlinesdk.floatwindow.lotterydraw.LotteryDrawManager;
import com.obtatec.gameservice.CommonApplication;
import com.obtatec.gameservice.ui.QuitGameCallback;
import com.obtatec.gameservice.utils.FloatPermissionUtils;
import com.obtatec.gsp.GnEFloatingBoxPositionModel;
import com.obtatec.gsp.common.GnCommonConfig;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

public class GamePlatformTest extends FwTestBase {

    /**
     * Reads the views that Robolectric's window manager shadow has recorded for the application's
     * window service.
     */
    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void initShowsTheFloatWindowAtTheGivenCornerAndRefusesCallsBeforeIt() {
        // A null activity and an empty app key both throw, leaving the platform uninitialized.
        assertThrows(RuntimeException.class, () -> GamePlatform.init((Activity) null, new AppInfo("k", "p")));
        assertThrows(RuntimeException.class, () -> GamePlatform.init(activity, new AppInfo("", "p")));
        // quitGame before init leaves the platform uninitialized and shows the not-initialized
        // toast.
        GamePlatform.quitGame(activity, null);
        ShadowLooper.idleMainLooper();
        assertFalse(GamePlatform.isInitialized());
        assertEquals(app.getString(R.string.gs_not_initialized), ShadowToast.getTextOfLatestToast());

        ShadowSettings.setCanDrawOverlays(true);
        int before = windows().size();
        // With overlays allowed, init adds one window whose gravity is LEFT | BOTTOM, taken from
        // LEFT_BOTTOM, and starts no settings screen.
        GamePlatform.init(activity, new AppInfo("apikey1", "secret1"), GnEFloatingBoxPositionModel.LEFT_BOTTOM);
        ShadowLooper.idleMainLooper();
        assertTrue(GamePlatform.isInitialized());
        assertEquals(before + 1, windows().size());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) windows().get(before).getLayoutParams();
        assertEquals(Gravity.LEFT | Gravity.BOTTOM, params.gravity);
        assertEquals(null, Shadows.shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void initWithTheApplicationSetsTheSdkUpWithoutUi() throws Exception {
        // Initializing from the Application sets the shared context, the app id and the lottery
        // manager. A later init with an activity and the same key starts no activity for result.
        GamePlatform.init(app, new AppInfo("apikey2", "secret2"));
        ShadowLooper.idleMainLooper();
        assertTrue(GamePlatform.isInitialized());
        assertEquals(app, CommonApplication.getInstance().getContext());
        assertEquals("apikey2", GnCommonConfig.sAppId);
        assertTrue(get(LotteryDrawManager.class, null, "instance") != null);
        GamePlatform.init(activity, new AppInfo("apikey2", "secret2"));
        ShadowLooper.idleMainLooper();
        assertEquals(null, Shadows.shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void withoutOverlayPermissionTheSettingsScreenIsAskedAndTheWindowShownOnceGranted() {
        ShadowSettings.setCanDrawOverlays(false);
        int before = windows().size();
        initPlatform();
        // Without overlay permission, init opens the overlay settings screen for this package
        // through a package: URI and adds no window.
        Intent asked = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertEquals("package:" + app.getPackageName(), asked.getDataString());
        assertEquals(before, windows().size());

        ShadowSettings.setCanDrawOverlays(true);
        // After permission is granted, the result for REQUEST_CODE adds the window, even with null
        // data.
        GamePlatform.onActivityResult(activity, FloatPermissionUtils.REQUEST_CODE, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals(before + 1, windows().size());
    }

    @Test
    public void quitGameAsksAndTellsTheCallback() {
        initPlatform();
        final List<String> calls = new ArrayList<>();
        QuitGameCallback callback = new QuitGameCallback() {
            public void onQuit() { calls.add("quit"); }
            public void onCancel() { calls.add("cancel"); }
        };
        GamePlatform.quitGame(activity, callback);
        ShadowLooper.idleMainLooper();
        // The first dialog is cancelled with the negative button and the second accepted with the
        // positive one, so the callback hears cancel, then quit.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        GamePlatform.quitGame(activity, callback);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The second dialog shows fw_quit_message.
        assertEquals(app.getString(R.string.fw_quit_message), Shadows.shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[cancel, quit]", calls.toString());
    }
}
