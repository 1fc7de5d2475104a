/*
 * Runs the promotional floating bar as an Android service. onCreate loads two frame lists from
 * assets and gets the shared FloatWindowsManager with this service's handler. onStartCommand shows
 * the bar for the given title and promotion and starts a one-second timer; onDestroy cancels the
 * timer and removes the bar. The handler receives HANDLE_FLAGE one minute after the bar appears
 * and then replays the reminder animation each minute, at most five times per service instance.
 */
package com.obtatec.gsp.promotion;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.obtatec.gsp.util.GnCommonUtil;
import com.obtatec.gsp.util.GnLogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PromotionFloatWindowService extends Service {
    /**
     * Set in onCreate and cleared in onDestroy; FloatWindowsManager uses it to stop the running
     * service.
     */
    private static PromotionFloatWindowService sInstance;
    private FloatWindowsManager mFloatWindowsManager;
    /**
     * The message code shared with FloatWindowsManager for the timed reminder.
     */
    public static final int HANDLE_FLAGE = 1;

    public static synchronized PromotionFloatWindowService getInstance() {
        if(sInstance != null) {
            return sInstance;
        }
        sInstance = new PromotionFloatWindowService();
        return sInstance;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Counts reminder runs and is never reset while this instance lives, so the limit of five
     * holds for its whole lifetime.
     */
    private int sum = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent shows nothing; 0 is START_STICKY_COMPATIBILITY.
        if(GnCommonUtil.isNull(intent)){
            return 0;
        }
        String floatingWindowTitle = intent.getStringExtra("floating_window_title");
        String promotion = intent.getStringExtra("promotion");

        // Both extras are required; without either one nothing is shown and no timer starts.
        if ( GnCommonUtil.isNull(floatingWindowTitle) || GnCommonUtil.isNull(promotion)) {
            return 0;
        }
        // Uses aniList from onCreate; if the assets gave no frames no bar appears, yet the timer
        // below still starts.
        mFloatWindowsManager.createFloatWindow(aniList, floatingWindowTitle, promotion);
        // One timer per instance: repeated starts reuse it, and it runs at once and then every
        // 1000 ms.
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new RefreshTask(), 0, 1000L);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The application context, set in onCreate and null before it.
     */
    public static Context cx = null;
    private List<Object> aniList;
    private List<Object> noticeList;

    class RefreshTask extends TimerTask {

        public void run() {
            // On the main thread, like the rest of the float window's work
            handler.post(new Runnable() {
                public void run() {
                    // 当前应用不在前台时移除悬浮窗
                    mFloatWindowsManager.destroyFloatView();
                }
            });
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        GnLogUtil.d("PromotionFloatWindowService------->onCreate");
        cx = getApplicationContext();
        // Created in onCreate, so its messages run on the service's main thread; it must exist
        // before getInstance stores it.
        handler = new mHandler();
        // getInstance hands this handler to the shared manager, so the manager's messages arrive
        // here.
        mFloatWindowsManager = FloatWindowsManager.getInstance(getApplication(), handler);
        initData();
    }

    public Context getContext() {
        return this.getApplicationContext();
    }


    private void initData() {
        getAnimationImage();
        getNoticAnimationImage();
    }

    /**
     * Decodes each file under the image asset folder, in the order list returns, into a
     * BitmapDrawable. A file that fails is skipped while the rest still load, and a missing or
     * empty folder leaves the list empty.
     */
    private void getAnimationImage() {
        aniList = new ArrayList<Object>();

        String[] imageArray = null;
        try {
            imageArray = getApplicationContext().getAssets().list("gionee/image");
            GnLogUtil.d("getAnimationImage------->imageArray" + imageArray);
            if (GnCommonUtil.isNull(imageArray)) {
                return;
            }
            if(imageArray.length==0){
                return;
            }

            for (int i = 0; i < imageArray.length; i++) {
                InputStream stream = null;

                try {
                    String path = "gionee/image/" + imageArray[i];
                    stream = getApplicationContext().getAssets().open(path);
                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    aniList.add(new BitmapDrawable(this.getApplicationContext().getResources(), bitmap));
                } catch (Exception e) {
                    e.printStackTrace();
                    GnLogUtil.d("getAnimationImage------->Exception" + e);
                } finally {
                    // Closed in finally so each stream is released even when decoding throws.
                    GnCommonUtil.closeIOStream(stream);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            GnLogUtil.d("getAnimationImage------->Exception1" + e);
        }
    }

    /**
     * Same loading from the notice folder, giving the reminder frames.
     */
    private void getNoticAnimationImage() {
        noticeList = new ArrayList<Object>();
        String[] imageArray = null;
        try {
            imageArray = getApplicationContext().getAssets().list("gionee/notice");
            GnLogUtil.d("getAnimationImage------->imageArray" + imageArray);
            if (GnCommonUtil.isNull(imageArray)) {
                return;
            }
            if(imageArray.length==0){
                return;
            }
            for (int i = 0; i < imageArray.length; i++) {
                InputStream stream = null;
                try {
                    String path = "gionee/notice/" + imageArray[i];
                    stream = getApplicationContext().getAssets().open(path);
                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    noticeList.add(new BitmapDrawable(this.getApplicationContext().getResources(), bitmap));
                } catch (Exception e) {
                    e.printStackTrace();
                    GnLogUtil.d("getNoticAnimationImage------->Exception" + e);
                } finally {
                    GnCommonUtil.closeIOStream(stream);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            GnLogUtil.d("getNoticAnimationImage------->Exception1" + e);
        }
    }

    private Timer timer;

    @Override
    public void onDestroy() {
        super.onDestroy();
        sInstance = null;
        // Stops the one-second checks, then removes the bar and any pending reminder message.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        mFloatWindowsManager.removeView();
        // removeView clears this message only when a view exists; this call also covers the case
        // with no view.
        handler.removeMessages(HANDLE_FLAGE);
    }

    private Handler handler = null;

    /**
     * Each HANDLE_FLAGE below the limit plays a reminder and schedules the next one a minute
     * later. Messages at minutes 1 to 5 play five reminders, and the sixth is ignored, which ends
     * the chain.
     */
    public class mHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HANDLE_FLAGE) {
                if (sum < 5) {
                    // Posting runs the reminder after this message returns, on the same thread.
                    handler.post(new Runnable() {
                        public void run() {
                            mFloatWindowsManager.noticeFloatView(noticeList);
                            handler.sendEmptyMessageDelayed(HANDLE_FLAGE, 1 * 60 * 1000);
                        }
                    });
                    sum++;
                }
            }
        }
    }
}
