/*
 * Makes sure the app's own package has rows in a settings content provider's roster table for the
 * user types "autobootallow" and "allowboot", each with status "1". updateRoster checks for a
 * custom permission and requests it when missing, then ensureRosterEntries handles each type in
 * turn. For each type, queryRosterStatusCount classifies the existing rows, then insertRosterEntry
 * adds a missing row or updateRosterStatus sets status on rows that lack it. Outcomes are only
 * logged.
 */
package com.obtatec.game.offlinesdk.floatwindow.helper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.obtatec.game.offlinesdk.floatwindow.common.ContextHolder;
import com.obtatec.gameservice.utils.Logger;
import com.obtatec.permission.PermissionHelper;
import com.obtatec.permission.PermissionResultCallback;

import java.util.List;

public class RosterHelper {

    private Uri rosterUri = Uri.parse("content://com.amigo.settings.RosterProvider/rosters");
    /**
     * Taken from ContextHolder when the singleton is built, so a context must be set before the
     * first getInstance call.
     */
    private ContentResolver resolver = ContextHolder.getContext().getContentResolver();

    private RosterHelper() {

    }

    /**
     * The holder class is not initialised until getInstance first reads it, and class
     * initialisation runs once, so exactly one instance is built lazily.
     */
    private static final class InstanceHolder {
        private static final RosterHelper instance = new RosterHelper();
    }

    public static RosterHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Writes at once when the permission is already held; otherwise it requests the permission and
     * writes only from onPermissionsGranted, while a denial just logs the list.
     */
    public void updateRoster() {
        final PermissionHelper permissionManager = PermissionHelper.getInstance();
        final Context context = ContextHolder.getContext();
        final boolean granted = permissionManager.hasPermission(
                context, "com.obtatec.permission.READ_WRITE_AMIGOSETTINGS_ROSTER");

        // The roster write happens only through ensureRosterEntries() inside the log call below;
        // dropping that call drops the write.
        if (granted) {
            Logger.debug("OfflineRPM", "hasDbUpdated =" + ensureRosterEntries() + ", granted =" + granted);
            return;
        }

        final PermissionResultCallback callback = new PermissionResultCallback() {

            @Override
            public void onPermissionsGranted(final int requestCode, final List<String> perms) {
                Logger.debug("OfflineRPM", "onPermissionsGranted hasDbUpdated =" + ensureRosterEntries());
            }

            @Override
            public void onPermissionsDenied(final int requestCode, final List<String> perms) {
                Logger.debug("OfflineRPM", "onPermissionsDenied perms =" + perms);
            }
        };

        permissionManager.requestPermissions(context, callback, 0xff,
                "com.obtatec.permission.READ_WRITE_AMIGOSETTINGS_ROSTER");
    }

    private boolean ensureRosterEntries() {
        // Both calls run into locals before the OR so the second type is always processed; writing
        // the two calls inline with || would skip "allowboot" whenever "autobootallow" was
        // written.
        final boolean autoBootUpdated = ensureRosterEntry("autobootallow");
        final boolean allowBootUpdated = ensureRosterEntry("allowboot");
        return autoBootUpdated || allowBootUpdated;
    }

    /**
     * Returns true only when it wrote. Example: rows exist but none has status "1", so the query
     * gives -1, the matching rows are updated to status "1" and true is returned. A query that
     * fails also yields 0, which leads to an insert.
     */
    private boolean ensureRosterEntry(final String usertype) {
        final int queryCount = queryRosterStatusCount(usertype);
        Logger.debug("OfflineRPM", "queryCount = " + queryCount);

        if (queryCount == 1) {
            return false;
        } else if (queryCount == 0) {
            insertRosterEntry(usertype);
        } else {
            updateRosterStatus(usertype);
        }
        return true;
    }

    // 1: an entry with status "1" exists, 0: no entry, -1: entries exist but none has status "1"
    private int queryRosterStatusCount(final String usertype) {
        int queryCount = 0;
        Cursor providerCursor = null;
        try {
            // Filters on this package and the user type; a null cursor or an empty result leaves
            // the count at 0.
            providerCursor = resolver.query(rosterUri, null, "packagename = ? AND usertype = ? ", new String[] {
                    ContextHolder.getContext().getPackageName(), usertype }, null);
            if (providerCursor != null) {
                if (providerCursor.getCount() != 0) {
                    providerCursor.moveToFirst();
                    final int statusIndex = providerCursor
                            .getColumnIndex("status");
                    // The scan stops at the first row whose status is exactly "1"; if the loop
                    // ends without one, the count becomes -1.
                    do {
                        final String status = providerCursor.getString(statusIndex);
                        if ("1".equals(status)) {
                            queryCount = 1;
                            break;
                        }
                    } while (providerCursor.moveToNext());
                    if (queryCount != 1) {
                        queryCount = -1;
                    }
                }
            }
        } catch (final Exception e) {
            Logger.error("OfflineRPM", "queryProviderWhiteListCount", e);
        } finally {
            // Closing in finally frees the cursor on both the normal and the exception path.
            if (providerCursor != null) {
                providerCursor.close();
            }
        }
        return queryCount;
    }

    private void updateRosterStatus(final String usertype) {
        final ContentValues values = new ContentValues();
        values.put("status", "1");
        // Sets status on every row matching the package and type; the count is only logged.
        final int updateCount = resolver.update(rosterUri, values,
                "packagename = ? AND usertype = ?", new String[] { ContextHolder.getContext().getPackageName(),
                        usertype });
        Logger.debug("OfflineRPM", "updateCount = " + updateCount);
    }

    private void insertRosterEntry(final String usertype) {
        Logger.debug("OfflineRPM", "insertProviderToRoster");
        final ContentValues cv = new ContentValues();
        cv.put("usertype", usertype);
        cv.put("packagename", ContextHolder.getContext().getPackageName());
        cv.put("status", "1");
        // The returned Uri is ignored, so an insert the provider rejects is not noticed here.
        resolver.insert(rosterUri, cv);
    }

}
