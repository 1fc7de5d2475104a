/*
 * Checks whether this app holds runtime permissions and, on Android 6 and later, asks the user for
 * any that are missing. requestPermissions answers synchronously when every permission is already
 * held or the platform predates runtime requests. Otherwise it parks the callback in a shared map
 * under the request code and starts PermissionActivity, which passes the system's answer to
 * onResult. onResult takes the callback back out and calls onPermissionsGranted or
 * onPermissionsDenied, never both. The callback must be stored before the activity starts, or
 * onResult would find nothing to answer.
 */
package com.obtatec.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission requests from any Context: a granted set answers at once, otherwise a
 * transient {@link PermissionActivity} asks the user and hands the answer to the callback.
 */
public final class PermissionHelper {

    static final String EXTRA_CODE = "requestCode";
    static final String EXTRA_PERMS = "perms";

    /**
     * Created eagerly. PermissionActivity reads this field directly, so it is the same object
     * getInstance hands out, and its map holds the waiting callbacks.
     */
    private static final PermissionHelper instance = new PermissionHelper();

    /**
     * Maps each request code to its waiting callback, and a second request with the same code
     * replaces the first callback. It is accessed only inside blocks synchronized on the map
     * itself.
     */
    private final SparseArray<PermissionResultCallback> callbacks = new SparseArray<PermissionResultCallback>();

    private PermissionHelper() {
    }

    public static PermissionHelper getInstance() {
        return instance;
    }

    public boolean hasPermission(Context context, String permission) {
        // Checks this process's own pid and uid, so the answer concerns the app whatever component
        // the context belongs to.
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissions(Context context, PermissionResultCallback callback, int requestCode,
            String... perms) {
        // The &= loop checks every permission. With no permissions the flag stays true, and the
        // callback gets onPermissionsGranted with an empty list.
        boolean granted = true;
        for (String perm : perms) {
            granted &= hasPermission(context, perm);
        }
        if (granted) {
            callback.onPermissionsGranted(requestCode, Arrays.asList(perms));
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before Android 6 permissions are granted at install only.
            callback.onPermissionsDenied(requestCode, Arrays.asList(perms));
            return;
        }
        synchronized (callbacks) {
            callbacks.put(requestCode, callback);
        }
        Intent intent = new Intent(context, PermissionActivity.class)
                .putExtra(EXTRA_CODE, requestCode).putExtra(EXTRA_PERMS, perms);
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws,
        // so services and the application context need the flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    void onResult(int requestCode, String[] perms, int[] results) {
        PermissionResultCallback callback;
        synchronized (callbacks) {
            callback = callbacks.get(requestCode);
            callbacks.remove(requestCode);
        }
        if (callback == null) {
            return;
        }
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        for (int i = 0; i < perms.length; i++) {
            // When there are fewer results than perms, the rest count as denied. For example,
            // perms [A, B] with results [GRANTED] gives granted [A] and denied [B], and the
            // callback hears only onPermissionsDenied(code, [B]).
            boolean ok = i < results.length && results[i] == PackageManager.PERMISSION_GRANTED;
            (ok ? granted : denied).add(perms[i]);
        }
        if (denied.isEmpty()) {
            callback.onPermissionsGranted(requestCode, granted);
        } else {
            callback.onPermissionsDenied(requestCode, denied);
        }
    }

    /** Asks for the permissions of its intent and finishes with the answer. */
    public static class PermissionActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            String[] perms = getIntent().getStringArrayExtra(EXTRA_PERMS);
            // A missing code falls back to 0. With no permission array the activity finishes
            // without asking, so nothing reaches onResult.
            int code = getIntent().getIntExtra(EXTRA_CODE, 0);
            if (perms == null) {
                finish();
            } else {
                requestPermissions(perms, code);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // The system returns the code passed to requestPermissions, which is the key the
            // helper stored. Finishing removes the transient screen.
            instance.onResult(requestCode, permissions, grantResults);
            finish();
        }
    }
}
