/*
 * Tests CommonApplication's setup calls and its activity stack. init2 keeps the context, channel
 * and app key. It also checks the manifest, showing a warning toast when the declared Application
 * class differs or the SDK's file provider is missing. initSdk is seen to delete a stale cached
 * bitmap file on another thread, and afterwards event 34 leads to exactly one event 11. For the
 * stack, finishAll finishes pages from the top down and stops at the first one outside the SDK
 * package.
 */
package com.obtatec.gameservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.obtatec.gameservice.account.AccountStore;
import com.obtatec.gameservice.event.StatusListener;
import com.obtatec.gameservice.event.StatusReporter;
import com.obtatec.gameservice.utils.AppConfig;
import com.obtatec.gameservice.utils.AppUtils;
import com.obtatec.gsp.GnEType;
import com.obtatec.gsp.common.GnCommonConfig;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommonApplicationTest {

  private final Application app = RuntimeEnvironment.getApplication();
  private final CommonApplication common = CommonApplication.getInstance();

  private static final String APP_TOAST =
      "params application, and application declare in manifest is not same, please recheck";
  private static final String PROVIDER_TOAST =
      "fileprovider authority must like this: your_package_name.fileprovider, please recheck";

  @Test
  public void init2KeepsSettingsAndChecksTheManifest() {
    common.init2(app, "key1", "channel1");
    // Toasts are posted to the main looper, so it is idled before they are counted.
    ShadowLooper.idleMainLooper();
    assertEquals(0, ShadowToast.shownToastCount());
    assertSame(app, common.getContext());
    assertEquals("channel1", AppConfig.getInstance().getChannel());
    assertEquals("key1", AppUtils.getAppKey());

    // A different Application class name and a removed provider make the second init2 show both
    // warnings.
    app.getApplicationInfo().className = "com.host.GameApplication";
    shadowOf(app.getPackageManager()).removeProvider(
        new ComponentName(app, "com.obtatec.gsp.provider.FileProvider"));
    common.init2(app, "key2", "channel2");
    ShadowLooper.idleMainLooper();
    assertTrue(ShadowToast.showedToast(APP_TOAST));
    assertTrue(ShadowToast.showedToast(PROVIDER_TOAST));
  }

  @Test
  public void initPaymentAndInitSdk() throws Exception {
    common.init2(app, "key1", "channel1");
    common.initPayment(GnEType.GAME, "app-id-1");
    assertEquals(GnEType.GAME, GnCommonConfig.sGnEType);

    File stale = new File(app.getCacheDir(), "gs_bitmap/old");
    stale.getParentFile().mkdirs();
    stale.createNewFile();
    // Eight days back is 8 × 24 × 60 × 60 × 1000 = 691,200,000 ms before now, old enough for the
    // cleaning to delete the file.
    stale.setLastModified(System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000);
    // Clearing the account store singleton makes it start again from this context.
    AccountStore.instance = null;
    AccountStore.setContext(app);
    final List<Integer> events = new CopyOnWriteArrayList<Integer>();
    StatusReporter.register(new StatusListener() {
      @Override
      public void onStatusChanged(int event, Object... params) {
        events.add(event);
      }
    }, 11);
    common.initSdk("key1", "node1", "channel1", "1.0");
    // The cleaning runs on another thread, so the file is polled for up to 500 rounds of 10 ms.
    for (int i = 0; i < 500 && stale.exists(); i++) {
      Thread.sleep(10);
    }
    assertFalse(stale.exists());
    for (int i = 0; i < 500 && events.isEmpty(); i++) { // SdkBootstrap starts just after the cleaning
      // Status 34 is reported again each round until the listener has seen an event; the list must
      // hold one 11 and nothing else.
      StatusReporter.report(34);
      Thread.sleep(10);
    }
    assertEquals("[11]", events.toString());
  }

  /**
   * The intent's component carries the given class name, while the object itself is a plain
   * Activity.
   */
  private Activity page(String className) {
    Intent intent = new Intent().setComponent(new ComponentName(app.getPackageName(), className));
    return Robolectric.buildActivity(Activity.class, intent).create().get();
  }

  @Test
  public void finishAllStopsAtTheFirstNonSdkPage() {
    // Empties whatever stack earlier tests have left behind.
    while (common.getTopActivity() != null) {
      common.finishActivity(common.getTopActivity());
    }
    Activity game = page("com.host.MainActivity");
    Activity hall = page("com.obtatec.gamesdk.HallActivity");
    Activity detail = page("com.obtatec.gamesdk.DetailActivity");
    common.addActivity(game);
    common.addActivity(hall);
    common.addActivity(detail);
    // Adding the same page twice still leaves it on top.
    common.addActivity(detail);
    assertSame(detail, common.getTopActivity());

    // The two gamesdk pages are finished, and the host page is left unfinished and on top.
    common.finishAll();
    assertTrue(hall.isFinishing() && detail.isFinishing());
    assertFalse(game.isFinishing());
    assertSame(game, common.getTopActivity());
    common.finishActivity(game);
    assertTrue(game.isFinishing());
    assertNull(common.getTopActivity());
  }
}
