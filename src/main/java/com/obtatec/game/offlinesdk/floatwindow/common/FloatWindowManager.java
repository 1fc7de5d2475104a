/*
 * Runs the in-game float window. init must come first: it stores the application context that
 * every window call depends on, sets up CommonApplication and the SDK, and hooks activity
 * lifecycle events into the shared activity list and foreground counter. login reads the API key
 * saved by init. show builds the float ball on the main thread and places it by positionModel.
 * addView, updateView and removeView wrap the system WindowManager, and other overlay windows use
 * them together with createLayoutParams.
 */
package com.obtatec.game.offlinesdk.floatwindow.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evbeto.account.sdk.itf.SSUIAccount;
import com.evbeto.account.sdk.itf.listener.LoginResultListener;
import com.evbeto.account.sdk.itf.task.token.LocalGetLastLoginedAppIdTokenTask;
import com.obtatec.game.offlinesdk.R;
import com.obtatec.game.offlinesdk.business.core.BusinessCoreManager;
import com.obtatec.game.offlinesdk.floatwindow.AppInfo;
import com.obtatec.game.offlinesdk.floatwindow.GamePlatform;
import com.obtatec.game.offlinesdk.floatwindow.event.FloatWindowEventHandler;
import com.obtatec.game.offlinesdk.floatwindow.floatwindows.FloatWindowService;
import com.obtatec.game.offlinesdk.floatwindow.login.LoginFlow;
import com.obtatec.game.offlinesdk.floatwindow.lotterydraw.LotteryDrawManager;
import com.obtatec.gameservice.CommonApplication;
import com.obtatec.gameservice.account.AccountStore;
import com.obtatec.gameservice.event.StatusReporter;
import com.obtatec.gameservice.sdk.SdkBootstrap;
import com.obtatec.gameservice.ui.QuitGameCallback;
import com.obtatec.gameservice.utils.AppForegroundManager;
import com.obtatec.gameservice.utils.Logger;
import com.obtatec.gsp.GnEFloatingBoxPositionModel;
import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.util.WriteApkcomment;

/**
 * The in-game float window: sets the SDK up, signs the player in, shows the float ball at the chosen
 * corner and the quit dialog, and adds, updates and removes the overlay windows of the float window.
 */
public class FloatWindowManager {

    /**
     * One shared instance; both getInstance overloads return it.
     */
    private static final FloatWindowManager instance = new FloatWindowManager();

    /**
     * Set by init and read by login, so login needs init to have run.
     */
    private AppInfo appInfo;

    /**
     * Read by show on each call; a change takes effect on the next forced show.
     */
    private GnEFloatingBoxPositionModel positionModel = GnEFloatingBoxPositionModel.LEFT_TOP;

    /**
     * The ball currently on screen, if any; a forced show removes it and replaces it with a new
     * view.
     */
    private ImageView floatBall;

    private FloatWindowManager() {
    }

    public static FloatWindowManager getInstance() {
        return instance;
    }

    /**
     * The context argument is ignored; the result is the same instance.
     */
    public static FloatWindowManager getInstance(Context context) {
        return instance;
    }

    public static Context getContext() {
        return ContextHolder.getContext();
    }

    public void init(final Application application, AppInfo appInfo) {
        this.appInfo = appInfo;
        // Set before anything else, because getContext, windowManager and show's new ImageView all
        // read it.
        ContextHolder.setContext(application);
        // Skips init2 when CommonApplication already has a context, so a second init does not set
        // it up again.
        if (CommonApplication.getInstance().getContext() == null) {
            CommonApplication.getInstance().init2(application, appInfo.getApiKey(),
                    WriteApkcomment.readApkComentInfo(application));
        }
        GnCommonConfig.sAppId = appInfo.getApiKey();
        StatusReporter.register(new FloatWindowEventHandler(), 1, 38, 39);
        SdkBootstrap.start();
        // LotteryDrawManager is created on the main thread: inline when init runs there, posted
        // otherwise.
        BusinessCoreManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LotteryDrawManager.getInstance(application);
            }
        });
        // Only lifecycle events after this call are seen, so activities created earlier are never
        // attached.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Adds the activity to the list that getCurrentActivity and
                // FloatWindowController.refresh read.
                BusinessCoreManager.getInstance().attachActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Paired with the decrease in onActivityPaused, so the count stays balanced for
                // each resumed activity.
                AppForegroundManager.getInstance().resumeActivityIncrease();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                AppForegroundManager.getInstance().resumeActivityDecrease();
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removes the activity from the shared list, so getCurrentActivity will not return
                // it after it is destroyed.
                CommonApplication.getInstance().finishActivity(activity);
            }
        });
    }

    /** Signs in through the account SDK: the account it answers is saved, then the game-hall login starts. */
    public void login(Activity activity, final GamePlatform.LoginListener listener) {
        // Called only for its side effect; the returned instance is not used.
        SSUIAccount.getInstance(activity);
        // The task is run with the API key from init; its answer arrives through one of the three
        // callbacks.
        new LocalGetLastLoginedAppIdTokenTask(new LoginResultListener() {
            @Override
            public void onComplete(String token, String uid, String tn, String pk, String playerId) {
                // Saved first, so LoginFlow.login and the listener run after AccountStore already
                // holds this account.
                AccountStore.getInstance().saveAccount(uid, pk, token);
                LoginFlow.login();
                listener.onSuccess(new AccountInfo(uid, pk, token));
            }

            @Override
            public void onUnlogin() {
                // The not-signed-in case goes to the listener as an error with a fixed message,
                // not as a success.
                listener.onError("not signed in");
            }

            @Override
            public void onError(Exception e) {
                listener.onError(e);
            }
        }, activity.getApplicationContext()).execute(appInfo.getApiKey());
    }

    public void setPositionModel(GnEFloatingBoxPositionModel model) {
        positionModel = model;
    }

    /**
     * Non-forced: if the ball is already showing, this call does nothing.
     */
    public void showFloatWindow(Activity activity) {
        show(activity, false);
    }

    /** Shows the float ball once the overlay permission is granted; isForce shows it anew. */
    public void show(final Activity activity, final boolean isForce) {
        BusinessCoreManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without overlay permission on M and above, this returns without showing anything
                // or asking for permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
                    return;
                }
                // A non-null parent means the view is still attached to the window manager.
                if (floatBall != null && floatBall.getParent() != null) {
                    if (!isForce) {
                        return;
                    }
                    removeView(floatBall);
                }
                floatBall = new ImageView(getContext());
                floatBall.setImageResource(R.drawable.fw_float_ball);
                // Opaque when signed in and half transparent otherwise; refresh forces a rebuild
                // so the alpha follows changes.
                floatBall.setAlpha(FloatWindowService.isLoggedIn() ? 1.0f : 0.5f);
                final WindowManager.LayoutParams params = createLayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT, PixelFormat.TRANSLUCENT);
                // Chooses the corner by the enum name's text. LEFT_TOP gives LEFT|TOP; a name with
                // RIGHT and BOTTOM gives RIGHT|BOTTOM; a name with neither word gives LEFT|TOP.
                final String corner = positionModel.name();
                // Replaces the CENTER gravity set by createLayoutParams.
                params.gravity = (corner.contains("RIGHT") ? Gravity.RIGHT : Gravity.LEFT)
                        | (corner.contains("BOTTOM") ? Gravity.BOTTOM : Gravity.TOP);
                addView(floatBall, params);
            }
        });
    }

    /**
     * Back or an outside tap closes the dialog without calling either callback; only the two
     * buttons reach the callback.
     */
    public void quitGame(Activity activity, final QuitGameCallback callback) {
        new AlertDialog.Builder(activity).setMessage(R.string.fw_quit_message)
                .setPositiveButton(R.string.fw_quit_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onQuit();
                    }
                })
                .setNegativeButton(R.string.fw_quit_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                }).show();
    }

    /** Overlay window parameters of the given size and pixel format, centred and never focused. */
    public static WindowManager.LayoutParams createLayoutParams(int width, int height, int format) {
        // From Android O only TYPE_APPLICATION_OVERLAY is accepted for app overlays; older
        // releases use TYPE_PHONE.
        final int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE lets key input and the keyboard stay with the game underneath.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, format);
        params.gravity = Gravity.CENTER;
        return params;
    }

    /**
     * Uses the application context from ContextHolder, so it needs init to have run.
     */
    private WindowManager windowManager() {
        return (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Skips views that are already attached. A failed add, such as a rejected window token, is
     * logged and the view simply stays hidden.
     */
    public void addView(View view, WindowManager.LayoutParams params) {
        try {
            if (view.getParent() == null) {
                windowManager().addView(view, params);
            }
        } catch (RuntimeException e) {
            Logger.error("FloatWindowManager", Logger.getCallerInfo(), e);
        }
    }

    /**
     * Unlike addView and updateView, this does not check the parent, so it expects an attached
     * view; show checks before calling it.
     */
    public void removeView(View view) {
        windowManager().removeView(view);
    }

    /**
     * Does nothing for a detached view, so callers need not track whether it is showing.
     */
    public void updateView(View view, WindowManager.LayoutParams params) {
        if (view.getParent() != null) {
            windowManager().updateViewLayout(view, params);
        }
    }
}
