package com.obtatec.game.offlinesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.obtatec.game.offlinesdk.floatwindow.common.ContextHolder;
import com.obtatec.game.offlinesdk.floatwindow.gift.GiftPrefs;
import com.obtatec.game.offlinesdk.floatwindow.helper.GameInfoPreferences;
import com.obtatec.game.offlinesdk.floatwindow.helper.RosterHelper;
import com.obtatec.permission.PermissionHelper;
import com.obtatec.standin.RosterProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

public class RosterAndPrefsTest extends FwTestBase {

    private static final String PERMISSION = "com.obtatec.permission.READ_WRITE_AMIGOSETTINGS_ROSTER";
    private final Uri rosters = Uri.parse("content://com.amigo.settings.RosterProvider/rosters");

    /**
     * Joins this package's rows, ordered by usertype, into a string such as "allowboot=1
     * autobootallow=1"; the result is empty when there are no rows.
     */
    private String rows() {
        StringBuilder sb = new StringBuilder();
        try (Cursor c = app.getContentResolver().query(rosters, null, "packagename = ?",
                new String[] {app.getPackageName()}, "usertype")) {
            while (c.moveToNext()) {
                sb.append(c.getString(c.getColumnIndex("usertype"))).append('=')
                        .append(c.getString(c.getColumnIndex("status"))).append(' ');
            }
        }
        return sb.toString().trim();
    }

    @Test
    public void updateRosterAsksForThePermissionThenActivatesBothRows() {
        // Registers the provider under its authority so that the resolver calls below reach it.
        Robolectric.buildContentProvider(RosterProvider.class).create(RosterProvider.AUTHORITY);
        ContextHolder.setContext(app);
        ContentValues inactive = new ContentValues();
        inactive.put("packagename", app.getPackageName());
        inactive.put("usertype", "autobootallow");
        inactive.put("status", "0");
        app.getContentResolver().insert(rosters, inactive);

        RosterHelper.getInstance().updateRoster();
        // Without the permission, updateRoster starts the request activity and leaves the existing
        // inactive row as it was.
        Intent request = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("autobootallow=0", rows());
        Activity asking = Robolectric.buildActivity(PermissionHelper.PermissionActivity.class, request).setup().get();
        assertEquals(PERMISSION, Shadows.shadowOf(asking).getLastRequestedPermission().requestedPermissions[0]);
        Shadows.shadowOf(app).grantPermissions(PERMISSION);
        // Delivering the grant finishes the activity and completes the update: the existing row
        // turns to 1 and an allowboot row with status 1 is added.
        asking.onRequestPermissionsResult(0xff, new String[] {PERMISSION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(asking.isFinishing());
        assertEquals("allowboot=1 autobootallow=1", rows());

        // Once the permission is held, updateRoster writes both rows straight away, even after
        // every row has been deleted.
        app.getContentResolver().delete(rosters, null, null);
        RosterHelper.getInstance().updateRoster();
        assertEquals("allowboot=1 autobootallow=1", rows());
    }

    @Test
    public void giftAndGameInfoPreferencesKeepTheirFlags() throws Exception {
        ContextHolder.setContext(app);
        set(GiftPrefs.class, null, "instance", null);
        set(GameInfoPreferences.class, null, "instance", null);
        // Fresh storage starts as first time. markFirstTimeDone and the stored flag must both
        // survive a new instance.
        assertTrue(GiftPrefs.getInstance().isFirstTime());
        GiftPrefs.getInstance().markFirstTimeDone();
        GameInfoPreferences.getInstance().putFlag("shown", true);
        set(GiftPrefs.class, null, "instance", null);
        set(GameInfoPreferences.class, null, "instance", null);
        assertFalse(GiftPrefs.getInstance().isFirstTime());
        assertTrue(GameInfoPreferences.getInstance().getFlag("shown", false));
        // A key that was never stored returns the default passed in.
        assertFalse(GameInfoPreferences.getInstance().getFlag("other", false));
    }
}
