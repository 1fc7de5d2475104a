/*
 * Singleton that launches a payment activity in the com.obtatec.gsp package and waits for its
 * result broadcast. getAction picks the action for payment type 7 or 8 if that package has an
 * activity for it. pay builds an explicit intent carrying the order, a channel id read from the
 * APK comment (or W00000), caller extras and app identity. It registers a process-wide receiver
 * once, then starts the activity. A result broadcast on the action prefix plus the caller's
 * package, accepted only from holders of WALLET_PERMISSION, delivers pay_result_code to the
 * callback stored by the latest pay call.
 */
package com.obtatec.pay.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.util.GnCommonUtil;
import com.obtatec.gsp.util.GnLogUtil;
import com.obtatec.gsp.util.WriteApkcomment;
import com.obtatec.pay.gsp.PayCallback;

import java.lang.ref.WeakReference;

public class GNPayByStartActivity {
	private static final String TAG = "GNPayByStartActivity";
	public static final String SINGLE_PAYMENT_BY_ACTIVITY = "com.obtatec.gsp.tradedata.SINGLE_PAYMENT_BY_ACTIVITY";
	public static final String UNIFIED_PAYMENT_BY_ACTIVITY = "com.obtatec.gsp.UNIFIED_PAYMENT_BY_ACTIVITY";
	/**
	 * Static, so at most one receiver is registered per process. It is an inner-class instance
	 * bound to the singleton and reads its mPayCallback.
	 */
	private static BroadcastReceiver sPayResultBroadcastReceiver;
	private static final String DEFAULT_CHANNEL = "W00000";
	public static final String PAYMENT_RESULT_RECEIVER_PREFIX = "payment_result_receiver_";
	/**
	 * Signature permission the wallet declares and holds: the pay broadcasts from the wallet are heard only
	 * from a sender holding it.
	 */
	public static final String WALLET_PERMISSION = "com.obtatec.gsp.permission.PAY_BROADCAST";
	/**
	 * 支付返回码
	 */
	public static final String PAY_RESULT_CODE = "pay_result_code";
	
	public static final String PAY_INTENT_PARA = "intentPara";
	
	
	public static final int SINGLE_PAYMENT_TYPE = 7;//金立单笔支付的类型
	public static final int UNIFIED_PAYMENT_TYPE = 8;//金立统一支付的类型

	private PayCallback mPayCallback;

	private WeakReference<Activity> wRActivity;

	private static GNPayByStartActivity sInstance = new GNPayByStartActivity();

	
	/**
	 * For example, type 7 with the single-payment activity present returns
	 * SINGLE_PAYMENT_BY_ACTIVITY, while type 8 with only the single-payment activity present
	 * returns the empty string, as does any other type.
	 */
	public static String getAction(Context context,int payType) {
		if (payType == SINGLE_PAYMENT_TYPE
				&& isActionAvailable(context, SINGLE_PAYMENT_BY_ACTIVITY)) {
			return SINGLE_PAYMENT_BY_ACTIVITY;
		}else if(payType == UNIFIED_PAYMENT_TYPE && isActionAvailable(context,UNIFIED_PAYMENT_BY_ACTIVITY)){
			return UNIFIED_PAYMENT_BY_ACTIVITY;
		}
		return "";
	}
	
	public static boolean isActionAvailable(Context context, String action) {
		// setPackage narrows the query so only activities inside com.obtatec.gsp count.
		return context.getPackageManager().queryIntentActivities(
				new Intent(action).setPackage("com.obtatec.gsp"), 1).size() > 0;
	}

	private GNPayByStartActivity() {
	}

	public static GNPayByStartActivity getInstance() {
		return sInstance;
	}

	public void pay(Activity activity, String orderInfo, PayCallback callback,String action,Bitmap bitmap,Bundle intentPara) {
		wRActivity = new WeakReference<Activity>(activity);
		GnLogUtil.i(TAG, "---pay---orderInfo=" + orderInfo);
		try {
			String tempChannel = DEFAULT_CHANNEL;
			Activity currentActivity = wRActivity.get();
			if(GnCommonUtil.isNull(currentActivity)){
				GnLogUtil.i(TAG, "currentActivity is null,渠道号设置为默认值:" + DEFAULT_CHANNEL);
			}else{
				// The channel comes from the APK comment when it is non-empty by GnCommonUtil's
				// test, otherwise it stays DEFAULT_CHANNEL.
				String apkComment = WriteApkcomment.readApkComentInfo(currentActivity);
				GnLogUtil.d("读取apk的渠道号是:" + apkComment);
				if(GnCommonUtil.isNotNull(apkComment)){
					tempChannel = apkComment;
				}
			}
			GnLogUtil.d("渠道号tempChannel是:" + tempChannel);
			// The null activity was only logged above; the early return with the fixed code
			// happens here.
			if (GnCommonUtil.isNull(currentActivity)) {
				GnLogUtil.i(TAG, "currentActivity is null,return");
				callback.payEnd("-10005");
				return;
			}

			Intent intent = new Intent(action);
			intent.setPackage("com.obtatec.gsp");
			
			// A caller-supplied Bundle is modified in place, not copied.
			if(GnCommonUtil.isNull(intentPara)){
				intentPara = new Bundle();
			}
			try{
				// If sGnEType is null, toString throws, and the catch skips putExtras, so none of
				// intentPara's extras reach the intent.
				intentPara.putString("GnEType", GnCommonConfig.sGnEType.toString());
				intentPara.putString("a", GnCommonConfig.sAppId);
				intentPara.putInt("CallingPid", android.os.Process.myPid());		
				intent.putExtras(intentPara);
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			// setFlags replaces any earlier flags; NEW_TASK is also what CLEAR_TASK needs in order
			// to clear the target task before the activity starts.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("order", orderInfo);  // String
			intent.putExtra("cp_channel_id", tempChannel);//渠道号
			intent.putExtra("use_cp_channel", "1");//使用cp渠道号
			intent.putExtra("packageName", currentActivity.getPackageName());//cp的包名
			GnLogUtil.i(TAG, "start activity with flag new task");
			// 注册接收支付结果的广播
			this.mPayCallback = callback;
			// The callback is stored and the receiver registered before startActivity, so a result
			// cannot arrive before anything is listening.
			registerReceiver(currentActivity);
			currentActivity.startActivity(intent);
		} catch (Exception e) {
			// Exceptions in pay are only logged; the callback gets neither onError nor payEnd.
			GnLogUtil.i(TAG, "Exception------" + e.getMessage());
			e.printStackTrace();
		}
	}


	private class PayResultBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra becomes the text "null" via String.valueOf rather than a null code.
			String stateCode = String.valueOf(intent.getStringExtra(PAY_RESULT_CODE));
			GnLogUtil.i(TAG, "stateCode:" + stateCode);
			mPayCallback.payEnd(stateCode);
		}

	}

	private void registerReceiver(Context context) {
		// Double-checked under the class lock, so concurrent first calls register only one
		// receiver. Once it is set, every later call returns here, and the action keeps the
		// package name of the first context passed in.
		if(null != sPayResultBroadcastReceiver){
			return;
		}
		synchronized (GNPayByStartActivity.class) {
			if(null != sPayResultBroadcastReceiver){
				return;
			}
			sPayResultBroadcastReceiver = new PayResultBroadcastReceiver();
			// For package com.example.game the action is payment_result_receiver_com.example.game.
			String action = PAYMENT_RESULT_RECEIVER_PREFIX + context.getPackageName();
			IntentFilter filter = new IntentFilter(action);
			context.getApplicationContext().registerReceiver(sPayResultBroadcastReceiver, filter, WALLET_PERMISSION, null);
		}
	}
}
