/*
 * Drives a floating lottery banner and its countdown from status events. A config event (32)
 * carries JSON with a URL, an id and a time limit; parsing stores them, takes a partial wake lock
 * and starts a once-per-second countdown on the BusinessCoreManager queue. When the count reaches
 * zero it releases the lock and posts event 36 with the id. A show event (33) with "true" adds
 * LotteryView while the app is in the foreground and starts a fade-out after five seconds; show()
 * opens the page and dismiss() stops everything.
 */
package com.obtatec.game.offlinesdk.floatwindow.lotterydraw;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.PowerManager;
import android.view.WindowManager;

import com.obtatec.game.offlinesdk.business.core.BusinessCoreManager;
import com.obtatec.game.offlinesdk.business.core.web.WebPageLauncher;
import com.obtatec.game.offlinesdk.floatwindow.common.FloatWindowManager;
import com.obtatec.game.offlinesdk.floatwindow.helper.ResIds;
import com.obtatec.gameservice.event.StatusListener;
import com.obtatec.gameservice.event.StatusReporter;
import com.obtatec.gameservice.statistics.ActionRecorder;
import com.obtatec.gameservice.utils.AppForegroundManager;
import com.obtatec.gameservice.utils.AppUtils;
import com.obtatec.gameservice.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryDrawManager {

    private static LotteryDrawManager instance;

    /**
     * Seconds left; startCountDown overwrites it and countDownTask decrements it.
     */
    public long countDownSeconds = -1;
    public String lotteryId;

    private FloatWindowManager windowManager;
    private LotteryView lotteryView;
    private String lotteryUrl;
    /**
     * Set by the first removal so later remove calls return early; cleared each time the view is
     * shown.
     */
    private boolean viewRemoved;

    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    /**
     * Lets a countDownTask that is already queued exit on its next run after dismiss.
     */
    private boolean stopped = false;

    private WindowManager.LayoutParams layoutParams = null;

    /**
     * True while a countDownTask chain is live, so a new config only resets the seconds instead of
     * posting a second chain that would tick twice as fast.
     */
    private boolean countingDown = false;

    private StatusListener eventListener = new StatusListener() {

        @Override
        public void onStatusChanged(final int event, final Object... params) {
            // Reposting puts event handling on the same queue as countDownTask and fadeOutTask, so
            // they change the shared fields one after another.
            BusinessCoreManager.getInstance().post(new Runnable() {

                @Override
                public void run() {
                    if (32 == event) {
                        handleConfigEvent(params);
                    } else if (33 == event) {
                        handleShowEvent(params);
                    }
                }
            });
        }
    };

    /**
     * Registers for events 32 and 33 and builds the wake lock, window manager, view and layout
     * params once for the singleton.
     */
    private LotteryDrawManager(final Context context) {
        StatusReporter.register(eventListener, new int[] { 32, 33 });
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "==Keep CPU run==");
        windowManager = FloatWindowManager.getInstance(context);
        lotteryView = new LotteryView(context);
        initLayoutParams();
    }

    private void handleConfigEvent(final Object[] params) {
        if (params.length > 0) {
            parseConfig(params[0].toString());
        }
    }

    private void handleShowEvent(final Object[] params) {
        if (params.length > 0) {
            // Boolean.valueOf yields true only for the text "true", ignoring case; any other value
            // leaves the view hidden.
            final boolean isEnterLotteryReadyState = Boolean.valueOf(params[0].toString());
            if (isEnterLotteryReadyState) {
                showLotteryView();
            }
        }
    }

    private void showLotteryView() {
        // The flag is cleared before the foreground check, so it is cleared even when the view is
        // not added.
        viewRemoved = false;

        if (!AppForegroundManager.getInstance().isAppInForeground()) {
            return;
        }

        lotteryView.setAlpha(1.0f);
        windowManager.addView(lotteryView, layoutParams);
        BusinessCoreManager.getInstance().postDelayed(fadeOutTask, 5000);
    }

    public static LotteryDrawManager getInstance(final Context context) {
        synchronized (LotteryDrawManager.class) {
            if (instance == null) {
                instance = new LotteryDrawManager(context);
            }

            return instance;
        }
    }

    private void initLayoutParams() {
        final int width = AppUtils.getDimen(ResIds.DimenRes.lotteryWindowWidth);
        final int height = AppUtils.getDimen(ResIds.DimenRes.lotteryWindowHeight);
        layoutParams = FloatWindowManager.createLayoutParams(width, height,
                PixelFormat.OPAQUE);
        layoutParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;

        final int screenHeight = AppUtils.getScreenRect().height();
        layoutParams.x = 0;
        // Example: a screen height of 1920 and an offset of 100 give y = -960 + 100 = -860; for an
        // odd height the integer division truncates toward zero.
        layoutParams.y = (-1) * screenHeight / 2 + AppUtils.getDimen(ResIds.DimenRes.lotteryWindowOffsetY);
    }

    public void show() {
        ActionRecorder.getInstance().record("\u60ac\u6d6e\u7a97", "\u70b9\u51fb\u5f39\u51fa\u6846\u6309\u94ae",
                "\u6309\u94ae\u6807\u8bb0", "\u62bd\u5956");
        // Opening the page removes the banner but leaves the countdown and wake lock running.
        WebPageLauncher.open(lotteryUrl, lotteryId, "offline_float");
        removeLotteryView();
    }

    private void parseConfig(final String jsonConfig) {
        try {
            final JSONObject jsonObject = new JSONObject(jsonConfig);
            // Missing keys give "" from optString and 0 from optLong; a time limit of 0 makes the
            // first tick end the countdown at once, releasing the lock and posting 36. Malformed
            // JSON is logged and leaves the state and wake lock untouched.
            lotteryUrl = jsonObject.optString("url");
            lotteryId = jsonObject.optString("id");

            // 倒计时时长
            final long leftTime = jsonObject.optLong("timeLimit");
            acquireWakeLock();
            startCountDown(leftTime);
        } catch (final JSONException e) {
            Logger.error("LotteryDrawManager", Logger.getCallerInfo(), e);
        }
    }

    /**
     * The lock is rebuilt when releaseWakeLock has dropped it; the isHeld check keeps the
     * reference-counted lock from being acquired twice, which would need two releases.
     */
    private void acquireWakeLock() {
        if (wakeLock == null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "==Keep CPU run==");
        }
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    private void startCountDown(final long countDownTime) {
        countDownSeconds = countDownTime;
        stopped = false;

        if (countingDown) {
            Logger.info("LotteryDrawManager", "count down is already start, reset time = " + countDownTime);
            return;
        }

        countingDown = true;
        BusinessCoreManager.getInstance().post(countDownTask);
    }

    private Runnable countDownTask = new Runnable() {

        @Override
        public void run() {
            // Example: a time limit of 3 runs at 0, 1, 2 and 3 seconds, counting 3 down to 0, and
            // the run at 3 seconds finishes.
            if (stopped) {
                return;
            }

            // Finishing leaves the view in place and does not set stopped; clearing countingDown
            // lets the next config start a new chain.
            if (countDownSeconds <= 0) {
                countingDown = false;
                releaseWakeLock();
                notifyClosed(lotteryId);
                return;
            }
            countDownSeconds--;
            BusinessCoreManager.getInstance().postDelayed(countDownTask, 1000);
        }
    };

    /**
     * Releases the lock and cancels the chain but posts no event 36, unlike a countdown that runs
     * out.
     */
    public void dismiss() {
        releaseWakeLock();
        stopped = true;
        cancelCountDown();
        countDownSeconds = 0l;
        removeLotteryView();
    }

    private void cancelCountDown() {
        countingDown = false;
        // Clearing countingDown lets the next startCountDown post a fresh chain.
        BusinessCoreManager.getInstance().removeCallbacks(countDownTask);
    }

    private void releaseWakeLock() {
        if (wakeLock == null) {
            return;
        }

        // A lock that is not held is kept for reuse; only a released lock is dropped and rebuilt
        // later by acquireWakeLock.
        if (wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    private static synchronized void notifyClosed(final String lotteryId) {
        StatusReporter.post(36, new Object[] { lotteryId });
    }

    private void removeLotteryView() {
        try {

            if (viewRemoved) {
                return;
            }

            // The flag is set before removeView, so a removal that throws is not retried; the
            // exception is logged.
            viewRemoved = true;

            windowManager.removeView(lotteryView);

        } catch (final Exception e) {
            Logger.error("LotteryDrawManager", Logger.getCallerInfo(), e);
        }
    }

    private Runnable fadeOutTask = new Runnable() {

        @Override
        public void run() {
            final float alpha = lotteryView.getAlpha();
            Logger.info("JQW", "==============alpha:" + alpha);
            // Each step lowers alpha by 0.1 every 100 ms and pushes the change with updateView;
            // starting from 1.0 this takes about ten steps, roughly one second, before the view is
            // removed.
            if (alpha > 0.1) {
                lotteryView.setAlpha(alpha - 0.1f);
                windowManager.updateView(lotteryView, layoutParams);
                BusinessCoreManager.getInstance().postDelayed(fadeOutTask, 100);
            } else {
                Logger.info("JQW", "==============removeLotteryDrawView");
                removeLotteryView();
            }
        }
    };
}
