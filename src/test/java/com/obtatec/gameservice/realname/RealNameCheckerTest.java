package com.obtatec.gameservice.realname;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.obtatec.gameservice.CommonApplication;
import com.obtatec.gameservice.account.AccountStore;
import com.obtatec.standin.GameServiceServers;
import com.obtatec.standin.StandInServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RealNameCheckerTest {

  private final Application app = RuntimeEnvironment.getApplication();
  private final List<String> got = new CopyOnWriteArrayList<String>();
  private final RealNameChecker.RealNameCallback callback = new RealNameChecker.RealNameCallback() {
    public void ok() { got.add("ok"); }
    public void no(int code) { got.add("no " + code); }
    public void netFail(String errorInfo) { got.add("netFail"); }
  };

  /**
   * Polls until the list grows past its current size, idling the main looper and sleeping 10 ms
   * per round for at most 500 rounds (about five seconds), then returns the new entry; if nothing
   * came, get(size) throws.
   */
  private String next() throws InterruptedException {
    int size = got.size();
    for (int i = 0; i < 500 && got.size() == size; i++) {
      ShadowLooper.idleMainLooper();
      Thread.sleep(10);
    }
    return got.get(size);
  }

  @Test
  public void eachQueryEndsInOneVerdict() throws Exception {
    CommonApplication.getInstance().init2(app, "key", "channel");
    AccountStore.instance = null;
    AccountStore.setContext(app);
    AccountStore.getInstance().saveAccount("u5", "pk5", "tk5");
    StandInServer server = new StandInServer().start();
    try {
      GameServiceServers.install(server);
      RealNameChecker.queryRealNameStatus(app, callback);
      assertEquals("no 10003", next());
    } finally {
      server.stop();
    }
    RealNameChecker.queryLoginStatus(app, callback);
    assertEquals("netFail", next());
    // The pause and extra idle give a stray second callback time to land before the count of two
    // is checked.
    Thread.sleep(100);
    ShadowLooper.idleMainLooper();
    assertEquals(2, got.size());
  }
}
