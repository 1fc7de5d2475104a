/*
 * Stores and reads booleans, strings and ints in one app-private SharedPreferences file, fetched
 * afresh on each call from the context AppUtils supplies. Writes use apply, so the in-memory value
 * changes at once and the disk write happens in the background.
 */
package com.obtatec.gameservice.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game service's own app-private preferences, in the context CommonApplication.init2 keeps.
 */
public final class PreferenceUtils {

  /**
   * Renaming this file leaves values already stored under the old name unreachable.
   */
  private static final String FILE_NAME = "gameservice_prefs";

  private PreferenceUtils() {
  }

  private static SharedPreferences prefs() {
    return AppUtils.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
  }

  public static boolean getBoolean(String key, boolean defValue) {
    return prefs().getBoolean(key, defValue);
  }

  public static void putBoolean(String key, boolean value) {
    prefs().edit().putBoolean(key, value).apply();
  }

  /**
   * Returns "" when the key is absent.
   */
  public static String getString(String key) {
    return prefs().getString(key, "");
  }

  public static void putString(String key, String value) {
    prefs().edit().putString(key, value).apply();
  }

  public static void putInt(String key, int value) {
    prefs().edit().putInt(key, value).apply();
  }

  public static void remove(String key) {
    prefs().edit().remove(key).apply();
  }
}
