package com.obtatec.gameservice.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
    if (Settings.canDrawOverlays(activity)) {
      return;
    }
    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
        Uri.parse("package:" + activity.getPackageName()));
    activity.startActivityForResult(intent, REQUEST_CODE);
  }

  public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    if (requestCode == REQUEST_CODE && Settings.canDrawOverlays(activity)) {
      FloatWindowManager.getInstance().showFloatWindow(activity);
    }
  }
}
