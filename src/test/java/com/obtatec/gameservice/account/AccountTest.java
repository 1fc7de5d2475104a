package com.obtatec.gameservice.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evbeto.account.sdk.itf.listener.GetInfoListener;
import com.evbeto.account.sdk.itf.vo.BiInfo;
import com.obtatec.gameservice.CommonApplication;
import com.obtatec.gameservice.cache.BitmapCache;
import com.obtatec.gameservice.event.StatusListener;
import com.obtatec.gameservice.event.StatusReporter;
import com.obtatec.gameservice.utils.FileUtils;
import com.obtatec.gameservice.utils.PreferenceUtils;
import com.obtatec.standin.AccountAppService;
import com.obtatec.standin.GameServiceServers;
import com.obtatec.standin.StandInServer;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

  private final Application app = RuntimeEnvironment.getApplication();
  private final List<Object> events = new CopyOnWriteArrayList<Object>();
  private StandInServer server;
  private GameServiceServers servers;
  private AccountAppService accountApp;

  @Before
  public void setUp() throws Exception {
    CommonApplication.getInstance().init2(app, "key", "channel");
    AccountStore.instance = null;
    AccountStore.setContext(app);
    AccountManager.reset();
    server = new StandInServer().start();
    servers = GameServiceServers.install(server);
    accountApp = AccountAppService.install(app);
    StatusReporter.register(new StatusListener() {
      @Override
      public void onStatusChanged(int event, Object... params) {
        events.add(event);
      }
    }, 1, 2, 7, 11);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /**
   * Idles the main looper and sleeps 10 ms each round, for up to 1000 rounds (about 10 s). On
   * failure the message shows every event seen so far.
   */
  private void await(Object expected) throws InterruptedException {
    for (int i = 0; i < 1000 && !events.contains(expected); i++) {
      ShadowLooper.idleMainLooper();
      Thread.sleep(10);
    }
    assertTrue(events.toString(), events.contains(expected));
  }

  @Test
  public void autoLoginWithStoredAccountLogsInAndSavesAvatar() throws Exception {
    servers.addAccount("u1", "tk1", "player1", "Nick");
    accountApp.signIn("key", "u1", "tk1", "player1", "pk1", "p1");
    AccountStore.getInstance().saveAccount("u1", "pk1", "tk1");
    AccountManager.requestInfo(null); // the account name the avatar file is kept under
    // requestInfo finishes asynchronously, and the account name stays empty until its answer has
    // been handled.
    for (int i = 0; i < 500 && AccountManager.getAccountName().isEmpty(); i++) {
      ShadowLooper.idleMainLooper();
      Thread.sleep(10);
    }

    // Auto-login with the stored uid, pk and token must raise events 1 and 7 and never 11. The
    // second request made to the server carries the stored token.
    AccountManager.autoLogin();
    await(1);
    await(7);

    assertTrue(AccountManager.isLoggedIn());
    assertEquals("Nick", AccountManager.getNickName());
    assertEquals("player1", PreferenceUtils.getString("account_name_key"));
    assertTrue(BitmapCache.getAvatarFile("player1").isFile());
    // The avatar file is named after the account name from the account app, player1.
    assertEquals("tk1", server.requests().get(1).param("token"));
    assertFalse(events.contains(11));
  }

  @Test
  public void autoLoginReports11WithoutAccountOrServerTime() throws Exception {
    // With no stored account, autoLogin reports 11 at once, before any looper idling.
    AccountManager.autoLogin();
    assertEquals(11, events.get(0));

    events.clear();
    AccountStore.getInstance().saveAccount("u1", "pk1", "tk1");
    // A gettime reply whose Date cannot serve as a time also ends in 11. It does so after that
    // single request and without logging in.
    server.on("games.example", "/api/account/gettime",
        r -> StandInServer.Response.json("{\"api\":{\"Date\":\"yesterday\"}}"));
    AccountManager.autoLogin();
    await(11);
    assertEquals(1, server.requests().size());
    assertFalse(AccountManager.isLoggedIn());
  }

  @Test
  public void requestInfoKeepsTheAccountSdkInfo() throws Exception {
    final List<String> got = new CopyOnWriteArrayList<String>();
    GetInfoListener listener = new GetInfoListener() {
      public void onComplete(BiInfo info) { got.add("ok " + info.getUid()); }
      public void onError(Exception e) { got.add("error"); }
    };
    // No user is signed in to the account app yet, so the listener gets onError and the uid stays
    // empty.
    AccountManager.requestInfo(listener);
    for (int i = 0; i < 500 && got.isEmpty(); i++) {
      ShadowLooper.idleMainLooper();
      Thread.sleep(10);
    }
    assertEquals("[error]", got.toString());
    assertEquals("", AccountManager.getUid());

    accountApp.signIn("key", "u2", "tk2", "player2", "pk2", "p2");
    AccountManager.requestInfo(listener);
    for (int i = 0; i < 500 && got.size() < 2; i++) {
      ShadowLooper.idleMainLooper();
      Thread.sleep(10);
    }
    // After sign-in, the uid and account name come from the account SDK's answer.
    assertEquals("ok u2", got.get(1));
    assertEquals("u2", AccountManager.getUid());
    assertEquals("player2", AccountManager.getAccountName());
  }

  @Test
  public void sessionExpiryUrlsNickNameAndAvatar() throws Exception {
    AccountManager.setLoginStatus(true, false);
    // The expiry message counts as expired but leaves the login state as it was here. A non-zero
    // code or a non-JSON body does not count.
    assertTrue(AccountManager.isSessionExpired("{\"msg\":\"登录已过期\"}"));
    assertTrue(AccountManager.isLoggedIn());
    assertFalse(AccountManager.isSessionExpired("{\"code\":\"1\"}"));
    assertFalse(AccountManager.isSessionExpired("<html>"));
    AccountManager.setName("n3");
    // Once a name is set, a code of "0" counts as expired: the user is logged out, event 2 is
    // reported last and the account name is cleared.
    assertTrue(AccountManager.isSessionExpired("{\"code\":\"0\"}"));
    assertFalse(AccountManager.isLoggedIn());
    assertEquals(2, events.get(events.size() - 1));
    assertEquals("", AccountManager.getAccountName());

    AccountManager.setName("n3");
    AccountManager.setUid("u3");
    PreferenceUtils.putString("forum_token", "ft");
    // appendUname joins with & because the URL already has a query; appendToken starts one with ?.
    assertEquals("http://a/b?x=1&uname=n3&puuid=u3", AccountManager.appendUname("http://a/b?x=1"));
    assertEquals("http://a/b?token=ft", AccountManager.appendToken("http://a/b"));
    // Before saveNickName, the nick name falls back to the name n3.
    assertEquals("n3", AccountManager.getNickName());
    AccountManager.saveNickName("Nick3");
    assertEquals("Nick3", AccountManager.getNickName());

    // With no cached file, the avatar bitmap is 96 pixels wide. Once the drawable's raw PNG is
    // copied to n3's avatar file, the bitmap read from that file is 48 wide.
    assertEquals(96, AccountManager.getAvatar().getWidth());
    File avatar = BitmapCache.getAvatarFile("n3");
    File png = new File(app.getCacheDir(), "a.png");
    java.nio.file.Files.copy(app.getResources().openRawResource(
        com.obtatec.game.offlinesdk.R.drawable.gs_default_avatar), png.toPath());
    assertTrue(FileUtils.copyFile(png, avatar));
    assertEquals(48, AccountManager.getAvatar().getWidth());
  }

  @Test
  public void accountStoreKeepsAccountAcrossInstances() {
    assertEquals("", AccountStore.getInstance().getUid());
    assertEquals("", AccountStore.getInstance().getToken());
    AccountStore.getInstance().saveAccount("u4", "pk4", "tk4");
    // Dropping the singleton forces the next getInstance to load the account from storage.
    AccountStore.instance = null;
    AccountStore store = AccountStore.getInstance();
    assertEquals("u4", store.getUid());
    assertEquals("pk4", store.getPk());
    assertEquals("tk4", store.getToken());
    // No log line may contain the token or the pk.
    for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
      assertFalse(item.msg, item.msg.contains("tk4") || item.msg.contains("pk4"));
    }
  }

  @Test
  public void loginWithoutSexSavesTheRestAndReportsTheChange() throws Exception {
    accountApp.signIn("key", "u5", "tk5", "player5", "pk5", "p5");
    // The account JSON has no sex field; the other fields, such as the VIP level, are still saved.
    AccountManager.login("{\"account\":{\"uuid\":\"u5\",\"uname\":\"n5\",\"lltime\":\"1\","
        + "\"nickname\":\"Nick5\",\"vipLevel\":\"3\"}}", false);

    for (int i = 0; i < 500 && AccountManager.getAccountName().isEmpty(); i++) {
      ShadowLooper.idleMainLooper();
      Thread.sleep(10);
    }
    assertEquals("3", PreferenceUtils.getString("account_vip_level_key"));
    assertEquals("player5", AccountManager.getAccountName()); // the account SDK asked again
  }
}
