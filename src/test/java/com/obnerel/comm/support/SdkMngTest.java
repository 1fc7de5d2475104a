/*
 * Tests that SdkMng does no network work until permissions have been asked. After that it reports
 * the device and downloads the packages its config offers. Each test gets its own local server
 * with the doer endpoints installed. AsyncTasks run inline on the calling thread, so init's
 * background work finishes before the asserts.
 */
package com.obnerel.comm.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.obtatec.standin.DoerServer;
import com.obtatec.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SdkMngTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private DoerServer doerServer;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        doerServer = DoerServer.install(server);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void permissionsAreAskedOnceAndDoerStartsOnlyAfter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkMng sdkMng = new SdkMng();
        sdkMng.init(app);
        // Before any permission request, init sends nothing.
        assertEquals(0, server.requests().size());

        assertTrue(sdkMng.needRequestPermission(activity));
        assertEquals(SdkMng.SDK_PER_REQUEST_CODE, Shadows.shadowOf(activity).getLastRequestedPermission().requestCode);
        // A new SdkMng also answers false, so the record of having asked is not held per instance.
        assertFalse(new SdkMng().needRequestPermission(activity));
        assertTrue(sdkMng.hasRequestedPermission(app));

        sdkMng.init(app);
        // After permissions were asked, a second init sends exactly one request whose query starts
        // with device=. With nothing offered, no file is written.
        assertEquals(1, server.requests().size());
        assertTrue(server.requests().get(0).query.startsWith("device="));
        assertEquals(0, app.getFilesDir().list().length);
    }

    @Test
    public void doerDownloadsWhatItsConfigOffers() throws Exception {
        new PermissionHelper().requestPermission(Robolectric.buildActivity(Activity.class).setup().get());
        doerServer.offer("Game", "com.example.game", new byte[] {1, 2, 3});
        new SdkMng().init(app);
        // An offered package is saved in the files directory under its package name plus .apk,
        // holding the offered bytes.
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(app.getFilesDir(), "com.example.game.apk").toPath()));
    }
}
