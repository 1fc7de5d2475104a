package com.obtatec.gameservice.utils;

import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.content.Context;

/**
 * Device identity: the IMEI where the app may read it, else the device's Android id.
 */
public final class DeviceUtils {

  private DeviceUtils() {
  }

  public static String getImei() {
    Context context = AppUtils.getContext();
    try {
      TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      String imei = tm == null ? null : tm.getDeviceId();
      if (imei != null && !imei.isEmpty()) {
        return imei;
      }
    } catch (SecurityException e) {
      Logger.debug("DeviceUtils", "imei not readable");
    }
    return AppUtils.toSafeString(
        Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
  }
}
