/*
 * Shows a promotional floating bar above other apps through the WindowManager, animates its
 * background from frame lists, and opens a promotion activity when tapped. A single shared
 * instance holds the view, the show flag and the handler of the service that drives it.
 * createFloatWindow adds the view and schedules message HANDLE_FLAGE on that handler one minute
 * later. noticeFloatView replays a reminder animation only while the bar is shown. removeView and
 * destroyFloatView take the bar down and cancel the pending message.
 */
package com.obtatec.gsp.promotion;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;

import com.obtatec.gsp.service.GnCommplatformImplForBase;
import com.obtatec.gsp.util.GnCommonUtil;

import java.util.ArrayList;
import java.util.List;

public class FloatWindowsManager {
    private Application mApplication;
    /**
     * Static, but assigned from the application of each new instance.
     */
    private static WindowManager mWindowManager;
    private Handler handler = null;
    /**
     * True only between a successful addView and removeView; it keeps the view from being added
     * twice.
     */
    public boolean mIsFloatShow = false;
    private MarqueeTextView mFloatView;
    private static FloatWindowsManager sInstance;
    private String mFloatingWindowTitle;
    private String mPromotion;

    private FloatWindowsManager(Application application, Handler handler){
        mApplication = application;
        this.handler = handler;
        mWindowManager = (WindowManager) mApplication.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Only the first call builds the instance. Later calls hand it their handler, so message 1 goes
     * to the handler of the service created last.
     */
    public static synchronized FloatWindowsManager getInstance(Application application, Handler handler) {
        // Without an application no window service can be reached, so callers get null instead of
        // an instance.
        if (application == null) {
            return null;
        }
        if (sInstance != null) {
            sInstance.handler = handler;
            return sInstance;
        }
        sInstance = new FloatWindowsManager(application, handler);
        return sInstance;
    }

    @SuppressLint("NewApi")
    public void createFloatWindow(List<Object> aniList, String floatingWindowTitle, String promotion) {
        // The list is copied, so later changes to the caller's list do not alter the frames. An
        // empty list shows nothing and leaves title and promotion unchanged.
        List<Object> imgList = new ArrayList<Object>(aniList);

        if (imgList.size() == 0) {
            return;
        }
        // Stored even when the bar is already shown, so a later tap opens the promotion with the
        // newest values.
        mPromotion = promotion;
        mFloatingWindowTitle = floatingWindowTitle;

        if (mIsFloatShow) {
            System.out.println("Float already show");
            return;
        }
        // The view is reused until removeView drops it.
        if (mFloatView == null) {
            mFloatView = getView();
        }

        LayoutParams lp = new LayoutParams();
        if (isAndroidM()) {
            lp.type = LayoutParams.TYPE_TOAST;
        } else {
            lp.type = LayoutParams.TYPE_PRIORITY_PHONE;
        }
        lp.type = LayoutParams.TYPE_SYSTEM_ALERT;
        lp.format = PixelFormat.RGBA_8888;
        // These flags let touches outside the bar reach the app below and keep the bar from taking
        // focus.
        lp.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
                | LayoutParams.FLAG_NOT_FOCUSABLE;

        // A 275 by 50 dp bar, converted to pixels for the screen density.
        lp.width = GnCommonUtil.parsePxByDp(mApplication, 275);
        lp.height = GnCommonUtil.parsePxByDp(mApplication, 50);
        int screenHeight = mWindowManager.getDefaultDisplay().getHeight();
        lp.x = 0;
        // A 1920 px screen gives y = -960 + 50 = -910, an upward offset of almost half the screen
        // height.
        lp.y = -screenHeight / 2 + 50;

        // 逐帧播放的背景动画
        AnimationDrawable animationDrawable = new AnimationDrawable();
        for (int i = 0; i < imgList.size(); i++) {
            // 42 ms per frame, played once, so 50 frames run for 2.1 s, just before the title is
            // set at 2.2 s.
            animationDrawable.addFrame((Drawable) imgList.get(i), 42);
        }
        animationDrawable.setOneShot(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mFloatView.setBackground(animationDrawable);
        } else {
            mFloatView.setBackgroundDrawable(animationDrawable);
        }

        animationDrawable.start();

        // 动画播放后再显示标题
        handler.postDelayed(new Runnable() {
            public void run() {
                if (mFloatView != null) {
                    // Runs 2200 ms after the animation starts; the null check skips it if
                    // removeView ran in the meantime.
                    mFloatView.setText(floatingWindowTitle);
                }
            }

        }, 2200);

        try {
            // If addView throws, the flag stays false so a later call can try again, but the
            // one-minute message below is still scheduled.
            mWindowManager.addView(mFloatView, lp);
            mIsFloatShow = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After 60 000 ms the service's handler receives HANDLE_FLAGE and starts the reminder
        // animations.
        handler.sendEmptyMessageDelayed(PromotionFloatWindowService.HANDLE_FLAGE, 1 * 60 * 1000);

    }

    private boolean isAndroidM() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        }
        return false;
    }

    private MarqueeTextView getView() {
        MarqueeTextView floatView = new MarqueeTextView(mApplication);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        floatView.setGravity(Gravity.CENTER_VERTICAL);
        // 68 dp left and 37 dp right padding keep the scrolling text inside the bar.
        floatView.setPadding(GnCommonUtil.parsePxByDp(mApplication, 68), 0, GnCommonUtil.parsePxByDp(mApplication, 37), 0);
        floatView.setTextColor(Color.parseColor("#FFF362"));
        floatView.setTextSize(12);
        floatView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        floatView.setSingleLine();
        // Single line plus -1 makes the marquee scroll without end.
        floatView.setMarqueeRepeatLimit(-1);
        floatView.setLayoutParams(params);
        floatView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                startRedPacket();
                GnCommplatformImplForBase.getInstance(mApplication);
            }
        });
        return floatView;
    }
    private void startRedPacket() {
        try {
            // Started by action string with NEW_TASK, because the context is the application
            // rather than an activity.
            Intent intent = new Intent("com.obtatec.gsp.pay.components.activities.PromotionActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent.putExtra("floating_window_title", mFloatingWindowTitle);
            intent.putExtra("promotion", mPromotion);

            mApplication.startActivity(intent);
            // Stops the running service through its static instance; removeView below runs whether
            // or not this block threw.
            PromotionFloatWindowService.getInstance().stopSelf();
        } catch (Exception e) {
            e.printStackTrace();
        }
        removeView();
    }
    /**
     * Clears the view, the show flag and the pending message together so createFloatWindow can
     * show a fresh bar; does nothing when no view exists.
     */
    public void removeView() {
        try {
            if (mFloatView != null) {
                mWindowManager.removeView(mFloatView);
                mFloatView = null;
                handler.removeMessages(PromotionFloatWindowService.HANDLE_FLAGE);
                mIsFloatShow = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("NewApi")
    public void noticeFloatView(List<Object> noticeList) {
        // Null or empty lists, or no bar on screen, leave the current background unchanged.
        if (noticeList == null) {
            return;
        }
        if (noticeList.size() == 0) {
            return;
        }
        if (!mIsFloatShow) {
            System.out.println("Float not show");
            return;
        }
        if (mFloatView == null) {
            System.out.println("mFloatView == null");
            return;
        }
        // 逐帧播放的提醒动画
        AnimationDrawable animationDrawable = new AnimationDrawable();
        int size = noticeList.size();
        for (int i = 0; i < size; i++) {
            // 83 ms per frame, about twice the intro's frame time, played once.
            animationDrawable.addFrame((Drawable) noticeList.get(i), 83);
        }
        animationDrawable.setOneShot(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mFloatView.setBackground(animationDrawable);
        } else {
            mFloatView.setBackgroundDrawable(animationDrawable);
        }
        animationDrawable.start();
    }

    private boolean isCurrentAppInTop() {
        if (mApplication == null) {
            return false;
        }
        // The bar counts as in front only when this app's package matches the top activity's
        // package.
        if ((mApplication.getPackageName()).equals(GnCommonUtil
                .getTopActivityPkgName(mApplication))) {
            return true;
        }
        return false;
    }

    public void destroyFloatView() {
        // Keeps the bar while this app is in front; the service's timer calls this every second.
        if (isCurrentAppInTop()) {
            System.out.println("isCurrentAppInTop return");
            return;
        }
        removeView();
    }

}
