package com.obtatec.gameservice.utils;

import android.provider.Settings;
import android.content.Context;

import com.obnerel.comm.util.DeviceUtil;

/**
 * Device identity: the IMEI where the app may read it, else the device's Android id.
 */
public final class DeviceUtils {

  private DeviceUtils() {
  }

  public static String getImei() {
    Context context = AppUtils.getContext();
    String imei = DeviceUtil.getDeviceId(context);
    if (imei != null && !imei.isEmpty()) {
      return imei;
    }
    return AppUtils.toSafeString(
        Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
  }
}
