package com.obtatec.gameservice.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.obtatec.game.offlinesdk.floatwindow.common.FloatWindowManager;

/**
 * Asks for the overlay permission through the system settings screen and shows the float ball once
 * it is granted.
 */
public final class FloatPermissionUtils {

  public static final int REQUEST_CODE = 0x6701;

  private FloatPermissionUtils() {
  }

  public static void requestPermission(Activity activity) {
    if (canDrawOverlays(activity)) {
      return;
    }
    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
        Uri.parse("package:" + activity.getPackageName()));
    activity.startActivityForResult(intent, REQUEST_CODE);
  }

  /**
   * Before Android 6 the permission is granted at install.
   */
  private static boolean canDrawOverlays(Activity activity) {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity);
  }

  public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    if (requestCode == REQUEST_CODE && canDrawOverlays(activity)) {
      FloatWindowManager.getInstance().showFloatWindow(activity);
    }
  }
}
