package com.obtatec.gameservice.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obtatec.game.offlinesdk.R;
import com.obtatec.gameservice.CommonApplication;
import com.obtatec.standin.GameServiceServers;
import com.obtatec.standin.StandInServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

  private static final int STOP = 6; // DownloadTask's stopped state

  private Application app;
  private StandInServer server;
  private GameServiceServers servers;
  private final byte[] data = new byte[200000];
  private final List<String> events = new ArrayList<String>();
  private String progressAction;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    CommonApplication.getInstance().init2(app, "key", "channel");
    server = new StandInServer().start();
    servers = GameServiceServers.install(server);
    // Seed 1 makes the content the same on every run.
    new Random(1).nextBytes(data);
    servers.putFile("game.apk", data);
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /**
   * Each call builds a new task with its own DownloadManager. Tasks for the same name share the id
   * task-<name>, so a second task finds the record the first one saved.
   */
  private DownloadTask task(String name) {
    final DownloadTask task = new DownloadTask();
    task.setTaskId("task-" + name);
    task.setUrl("http://files.example/files/" + name);
    task.setSavePath(app.getFilesDir() + "/downloads/");
    task.setFileName(name);
    task.setDownloadManager(new DownloadManager(app));
    task.addListener(new DownloadListener2() {
      public void onStart(DownloadTask t) { events.add("start"); }
      public void onConnect(DownloadTask t) { events.add("connect"); }
      public void onProgress(DownloadTask t) {
        events.add("progress");
        if ("stop".equals(progressAction)) {
          t.setState(STOP);
        } else if ("cancel".equals(progressAction)) {
          t.cancel();
        }
        // Clearing the action makes a stop or cancel happen on the first progress callback only.
        progressAction = null;
      }
      public void onComplete(DownloadTask t) { events.add("complete"); }
      public void onStop(DownloadTask t) { events.add("stop"); }
      public void onRemove(DownloadTask t) { events.add("remove"); }
      public void onError(DownloadTask t, int code, String msg) { events.add("error " + code + " " + msg); }
    });
    return task;
  }

  @Test
  public void stoppedDownloadResumesFromSavedLengthAndCompletes() throws Exception {
    progressAction = "stop";
    task("game.apk").run();
    // Stopping partway must leave a saved length above 0 and below 200000.
    long saved = new DownloadManager(app).getDownloadInfo("task-game.apk").getDownloadedLength();
    assertTrue(saved > 0 && saved < data.length);
    assertEquals("stop", events.get(events.size() - 1));

    events.clear();
    DownloadTask resumed = task("game.apk");
    resumed.run();

    List<StandInServer.Request> requests = server.requests();
    // If 65536 bytes were saved, the last request carries range bytes=65536-, and the finished
    // file must match all the data.
    assertEquals("bytes=" + saved + "-", requests.get(requests.size() - 1).header("range"));
    assertEquals("start", events.get(0));
    assertEquals("complete", events.get(events.size() - 1));
    assertTrue(events.contains("progress"));
    assertEquals(100f, resumed.getProgress(), 0f);
    assertArrayEquals(data, Files.readAllBytes(new File(app.getFilesDir(), "downloads/game.apk").toPath()));
  }

  @Test
  public void serverErrorIsRetriedThenReported() {
    task("missing.apk").run();

    // A missing file is asked for 5 times in all before error -2 with the network error text is
    // reported.
    assertEquals(5, server.requests().size());
    assertEquals("error -2 " + app.getString(R.string.gs_network_error), events.get(events.size() - 1));
    assertFalse(events.contains("complete"));
  }

  @Test
  public void cancelRemovesFileAndRecord() {
    progressAction = "cancel";
    task("game.apk").run();

    // Cancelling during progress ends in onRemove and deletes both the partial file and its
    // record.
    assertEquals("remove", events.get(events.size() - 1));
    assertFalse(new File(app.getFilesDir(), "downloads/game.apk").exists());
    assertNull(new DownloadManager(app).getDownloadInfo("task-game.apk"));
  }

  @Test
  public void partialFileWithoutRecordIsDownloadedWhole() throws Exception {
    // A 1000-byte file with no saved record is not resumed from: the whole file is fetched and
    // overwrites it.
    File file = new File(app.getFilesDir(), "downloads/game.apk");
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), Arrays.copyOf(data, 1000));
    task("game.apk").run();

    assertEquals("complete", events.get(events.size() - 1));
    assertArrayEquals(data, Files.readAllBytes(file.toPath()));
  }

  @Test
  public void cancelBeforeRunDownloadsNothing() {
    DownloadTask task = task("game.apk");
    // A task cancelled before run sends no request and writes no file.
    task.cancel();
    task.run();

    assertTrue(server.requests().isEmpty());
    assertFalse(new File(app.getFilesDir(), "downloads/game.apk").exists());
  }

  @Test
  public void streamEndingShortOfTheSavedTotalIsReported() {
    progressAction = "stop";
    task("game.apk").run();
    // The server now serves 100000 bytes while the saved record expects 200000, so the resumed
    // stream ends short and error -2 comes last.
    servers.putFile("game.apk", Arrays.copyOf(data, 100000)); // a shorter file now
    events.clear();
    task("game.apk").run();

    assertTrue(events.toString(), events.get(events.size() - 1).startsWith("error -2 "));
  }
}
