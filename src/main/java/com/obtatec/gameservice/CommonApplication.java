/*
 * Holds process-wide state for the game service as a lazily created singleton: the application
 * context, a synchronized list of tracked activities, and a Handler bound to the main looper.
 * Callers are expected to run init2 first, since initPayment and getContext read the context it
 * stores. init2 also sets up logging, the channel, the YouJu statistics agent and the saved app
 * key, and shows a toast for each manifest check that fails. Activities are appended in order, so
 * the last one is treated as the top, and finishAll closes top activities while their class names
 * match the game packages. initSdk starts event reporting on the caller's thread and moves cache
 * cleaning and SDK startup to a background task.
 */
package com.obtatec.gameservice;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obtatec.gameservice.cache.CacheCleaner;
import com.obtatec.gameservice.sdk.SdkBootstrap;
import com.obtatec.gameservice.utils.AppConfig;
import com.obtatec.gameservice.utils.AppUtils;
import com.obtatec.gameservice.utils.EventReporter;
import com.obtatec.gameservice.utils.Logger;
import com.obtatec.gameservice.utils.TaskExecutor;
import com.obtatec.gameservice.utils.Toaster;
import com.obtatec.gsp.GnEType;
import com.obtatec.gsp.unified.UnifiedPaymentPlatform;
import com.youju.statistics.YouJuAgent;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class CommonApplication {

  protected Context context;
  /**
   * Kept in insertion order, and getTopActivity treats the last element as the top; single calls
   * are synchronized by the list wrapper, while the check-then-act sequences rely on the methods'
   * own synchronized modifier.
   */
  protected List<Activity> activities = Collections.synchronizedList(new LinkedList<Activity>());
  protected Handler mainHandler;

  private CommonApplication() {
    // Bound to the main looper, so post and postDelayed run their runnables on the UI thread
    // whatever thread calls them.
    mainHandler = new Handler(Looper.getMainLooper());
  }

  /**
   * The holder's static initializer creates the instance on first access, and class loading makes
   * that creation happen once.
   */
  public synchronized static CommonApplication getInstance() {
    return InstanceHolder.instance;
  }

  public void init2(Context context, String appkey, String channel) {
    // The application context is kept rather than the passed one, so the singleton does not hold
    // an Activity.
    this.context = context.getApplicationContext();
    Logger.init();
    AppConfig.getInstance().setChannel(channel);
    initYouJuAgent(context, appkey);
    AppUtils.saveAppKey(appkey);

    // Both checks only show a toast; initialization carries on either way.
    if (!AppUtils.isApplicationMatched(context)) {
      Toaster.show("params application, and application declare in manifest is not same, please recheck");
    }
    if (!AppUtils.isFileProviderValid(context)) {
      Toaster.show("fileprovider authority must like this: your_package_name.fileprovider, please recheck");
    }

  }

  private void initYouJuAgent(Context context, String appkey) {
    try {
      YouJuAgent.init(context, appkey, "com.obtatec.gsp");
      // 5 * 60 * 1000 gives 300000 ms, five minutes, as the session continuation window.
      YouJuAgent.setContinueSessionMillis(5 * 60 * 1000);
    } catch (Exception e) {
      // Any exception from the agent is logged and swallowed, so init2 still saves the app key and
      // runs its checks.
      Logger.logError("CommonApplication", Logger.getCallerInfo(), e);
    }
  }

  public void initPayment(GnEType gneType, String appId) {
    // Uses the stored context, which stays null until init2 has run.
    UnifiedPaymentPlatform.getInstance(context).init(context, gneType, appId);
  }

  public Context getContext() {
    return this.context;
  }

  public void removeCallbacks(Runnable r) {
    mainHandler.removeCallbacks(r);
  }

  public void post(Runnable r) {
    mainHandler.post(r);
  }

  public void postDelayed(Runnable r, long delayMillis) {
    mainHandler.postDelayed(r, delayMillis);
  }

  public synchronized void addActivity(Activity activity) {
    // Duplicate adds are ignored, so each activity appears at most once in the list.
    if (activities.contains(activity)) {
      return;
    }
    activities.add(activity);
  }

  // 结束指定的Activity
  public synchronized void finishActivity(Activity activity) {
    // Null or untracked activities are ignored, so finish is called only on activities that were
    // added.
    if (activity == null || !activities.contains(activity)) {
      return;
    }
    activity.finish();
    activities.remove(activity);
  }

  public Activity getTopActivity() {
    // With an empty list topIndex is -1 and the method returns null.
    int topIndex = activities.size() - 1;
    if (activities.isEmpty() || topIndex > activities.size() - 1 || topIndex < 0) {
      return null;
    }

    return activities.get(topIndex);
  }

  // 结束游戏大厅的所有页面
  public synchronized void finishAll() {
    // Each pass removes the current top through finishActivity, so the loop moves down the list;
    // it stops at the first top that is null or not a game activity, leaving anything below it
    // open.
    while (isGameActivity(getTopActivity())) {
      Activity act = getTopActivity();// 游戏大厅的最在上面的Activity
      finishActivity(act); // 结束Activity
      act.finish(); // 结束Activity
    }
  }

  public boolean isGameActivity(Activity activity) {
    if (activity == null) {
      return false;
    }

    // Matching is by substring of the local class name, so any name containing either package
    // string counts.
    if (activity.getLocalClassName().contains("com.obtatec.gamesdk")
        || activity.getLocalClassName().contains("com.obtatec.game.offlinesdk")) {
      return true;
    }
    return false;
  }

  public void initSdk(String appKey, String nodeCode, String channel,
      String version) {
    // Runs on the calling thread before the background task is queued.
    EventReporter.init(appKey, nodeCode, channel, version);

    TaskExecutor.execute(new Runnable() {
      @Override
      public void run() {
        // Cleaning and startup share one task, so the cache is cleaned before SdkBootstrap.start
        // runs.
        CacheCleaner.clean();
        SdkBootstrap.start();
      }
    });
  }

  private static class InstanceHolder {
    private static CommonApplication instance = new CommonApplication();
  }
}
