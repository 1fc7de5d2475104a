package com.obnerel.comm.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * <li>说明：SharedPreferences 存取</li>
 */
public class PreferenceStore {
	private static final String NAME = "obnerel_comm";
	private final SharedPreferences mPrefs;

	public PreferenceStore(Context context) {
		mPrefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return mPrefs.getString(key, defValue);
	}

	public void putString(String key, String value) {
		mPrefs.edit().putString(key, value).apply();
	}
}
