/*
 * Gates startup of a Doer on the permission prompt having been shown once, using PermissionHelper
 * to check or start the request. needRequestPermission combines the check with the request, and
 * init starts the Doer with the application context only when the check passes.
 */
package com.obnerel.comm.support;

import android.app.Activity;
import android.content.Context;

import com.obnerel.comm.MLog;

/**
 * <li>说明：请初始化一次</li>
 * 
 */
public class SdkMng{
	public static final int SDK_PER_REQUEST_CODE = 1000005;
	Doer mDoer = null;

	/**
	 * 是否已经做过操作（是否请求过权限），只要弹出过授予权限弹出，无论是否授 予过都算做过。
	 * @param context 可以是Activity或是Application
	 */
	public boolean hasRequestedPermission(Context context){
		// Sets MLog's context before PermissionHelper runs.
		MLog.setContext(context.getApplicationContext());
		return new PermissionHelper().hasRequestedPermission(context);
	}
	
	/**
	 * 凡是调用该方法的，说明没有进行过请求授权，这里就进行请求
	 * @param activity 发起请求的Activity
	 */
	public boolean doRequestPermission(Activity activity){
		return new PermissionHelper().requestPermission(activity);
	}
	/**
	 * 
	 * @param activity
	 * @return 是否需要请求授权，需要时已在此发起请求
	 */
	public boolean needRequestPermission(Activity activity){
		// If the prompt was already shown, this returns false and requests nothing. Otherwise it
		// starts the request and returns true.
		boolean requested = hasRequestedPermission(activity);
		if (! requested){
			doRequestPermission(activity);
		}
		return !requested;
	}
	
	public void init(Context context){
		MLog.setContext(context.getApplicationContext());
		// Until a prompt has been shown, init does nothing. After that, repeated calls reuse the
		// same Doer and call start each time.
		if (hasRequestedPermission(context)) {
			if (mDoer == null){
				mDoer = new Doer();
			}
			mDoer.start(context.getApplicationContext());
		}
	}
}
