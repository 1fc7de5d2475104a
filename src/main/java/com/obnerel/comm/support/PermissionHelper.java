/*
 * Keeps the SDK's own runtime permission request for READ_PHONE_STATE to a single attempt by
 * recording a flag in private SharedPreferences. The flag is written whether the request is
 * granted, denied or never sent. Below Android M, where permissions are granted at install,
 * hasRequestedPermission always returns true and requestPermission never shows a prompt.
 */
package com.obnerel.comm.support;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

/**
 * <li>说明：SDK 自己的运行时权限请求；请求过一次（无论是否授予）即记下</li>
 */
public class PermissionHelper {
	private static final String PREFS = "obnerel_permission";
	private static final String KEY_REQUESTED = "requested";
	private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};

	/**
	 * True below M, or once requestPermission has run on any earlier call.
	 */
	public boolean hasRequestedPermission(Context context) {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
				|| context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_REQUESTED, false);
	}

	/**
	 * @return 是否发起了请求
	 */
	public boolean requestPermission(Activity activity) {
		// The flag is written before the version check, so a pre-M call also counts as requested.
		activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_REQUESTED, true).apply();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return false;
		}
		// The answer arrives in the activity's onRequestPermissionsResult under
		// SdkMng.SDK_PER_REQUEST_CODE.
		activity.requestPermissions(PERMISSIONS, SdkMng.SDK_PER_REQUEST_CODE);
		return true;
	}
}
