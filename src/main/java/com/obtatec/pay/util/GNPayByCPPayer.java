/*
 * Singleton that starts a WeChat payment through WechatPayerSDK and relays its result back to the
 * caller's PayCallback. isCPPayer tells whether an order JSON belongs to the WeChat channel, and
 * pay hands the order's trade_data to the SDK. pay then registers one shared receiver on the
 * application context, listening for the action built by getCPPayResultAction. When the result
 * broadcast arrives, the receiver passes its result code to the callback saved by the most recent
 * pay call, so a second pay replaces the callback a pending first one would have reached.
 */
package com.obtatec.pay.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obtatec.gsp.cppayer.wechat.WechatPayerSDK;
import com.obtatec.gsp.util.GnCommonUtil;
import com.obtatec.gsp.util.GnLogUtil;
import com.obtatec.pay.gsp.PayCallback;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class GNPayByCPPayer {
	private static final String TAG = "GNPayByCPPayer";

	public static final String CHANNEL = "channel";// 渠道参数
	public static final String TRADE_DATA = "trade_data";// 支付参数
	public static final String CP_WECHAT = "408";// 微信支付

	public static final String PAYMENT_RESULT_RECEIVER_PREFIX = "payment_result_receiver_for_cp_";
	/**
	 * Appended to the app's package name: the signature permission the app declares and holds, so only the
	 * app's own WeChat result handler is heard.
	 */
	public static final String PAY_RESULT_PERMISSION_SUFFIX = ".permission.CP_PAY_RESULT";
	/**
	 * 支付返回码
	 */
	public static final String CP_PAY_RESULT_CODE = "cp_pay_result_code";
	/**
	 * 订单取消
	 */
	public static final String CP_PAY_RESULT_CODE_CANCEL = "6001";
	/**
	 * 订单失败
	 */
	public static final String CP_PAY_RESULT_CODE_FAILURE = "-1";

	/**
	 * 订单成功
	 */
	public static final String CP_PAY_RESULT_CODE_SUCCESS = "9000";

	/**
	 * Set by pay and read by the receiver; it holds only the latest caller's callback.
	 */
	private PayCallback mPayCallback;

	private WeakReference<Activity> wRActivity;

	private static GNPayByCPPayer sInstance = new GNPayByCPPayer();

	private CPPayResultBroadcastReceiver mCPPayResultBroadcastReceiver = new CPPayResultBroadcastReceiver();

	/**
	 * Prefix plus package name, so for package com.example.game the action is
	 * payment_result_receiver_for_cp_com.example.game; registerReceiver listens on exactly this
	 * string.
	 */
	public static String getCPPayResultAction(Activity activity) {
		String action = PAYMENT_RESULT_RECEIVER_PREFIX + activity.getPackageName();
		return action;
	}

	private GNPayByCPPayer() {
	}

	public static GNPayByCPPayer getInstance() {
		return sInstance;
	}

	/**
	 * True when at least one installed activity resolves an implicit intent for the action,
	 * searched across all packages.
	 */
	public static boolean isActionAvailable(Context context, String action) {
		return context.getPackageManager().queryIntentActivities(
				new Intent(action), 1).size() > 0;
	}

	/**
	 * Returns true only when the order parses as JSON and its channel field equals 408; null
	 * input, malformed JSON or any other channel gives false.
	 */
	public static boolean isCPPayer(Context context, String orderInfo) {
		if (GnCommonUtil.isNull(orderInfo)) {
			return false;
		}
		try {
			JSONObject jObject = new JSONObject(orderInfo);
			// 订单渠道为微信支付
			if (jObject.has("channel") 
					&& CP_WECHAT.equals(jObject.getString("channel"))) {
				return true;
			}
		} catch (Exception e) {
			GnLogUtil.w(e.getMessage());
			return false;
		}
		return false;
	}

	public void pay(Activity activity, String orderInfo, PayCallback callback) {
		wRActivity = new WeakReference<Activity>(activity);
		GnLogUtil.i(TAG, "---pay---orderInfo=" + orderInfo);
		try {
			Activity currentActivity = wRActivity.get();
			// A missing activity is reported as a fixed code through payEnd, not through onError,
			// and nothing is registered.
			if (GnCommonUtil.isNull(currentActivity)) {
				GnLogUtil.i(TAG, "currentActivity is null,return");
				callback.payEnd("-10005");
				return;
			}
			JSONObject jObject = new JSONObject(orderInfo);
			// org.json's getString throws when the key is absent, which the outer catch turns into
			// onError.
			String tradeData = jObject.getString(TRADE_DATA);
			if (GnCommonUtil.isNull(tradeData)) {
				callback.onError(new Exception("缺少参数:" + TRADE_DATA));
				return;
			}
			String channelId = jObject.getString(CHANNEL);
			if (CP_WECHAT.equals(channelId)) {
				// Only channel 408 starts an SDK call; any other channel value still falls through
				// to storing the callback and registering the receiver.
				new WechatPayerSDK(activity).pay(tradeData);
			} 
			this.mPayCallback = callback;
			registerReceiver(currentActivity);
		} catch (Exception e) {
			GnLogUtil.i(TAG, "Exception------" + e.getMessage());
			e.printStackTrace();
			callback.onError(e);
		}
	}

	// CPPayer 支付结果的广播
	private class CPPayResultBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// String.valueOf turns a missing extra into the text "null", so payEnd never receives
			// a null code.
			String stateCode = String.valueOf(intent.getStringExtra(CP_PAY_RESULT_CODE));
			GnLogUtil.i(TAG, "stateCode:" + stateCode);
			mPayCallback.payEnd(stateCode);
		}

	}

	private void registerReceiver(Activity activity) {
		try {
			// The same receiver instance is reused, so it is removed before being registered
			// again; on the first call it was never registered, and the exception this throws is
			// just logged.
			activity.getApplicationContext().unregisterReceiver(mCPPayResultBroadcastReceiver);
		} catch (Exception e) {
			GnLogUtil.w(e.getMessage());
		}
		try {
			String action = getCPPayResultAction(activity);
			IntentFilter filter = new IntentFilter(action);
			// Delivery is limited to senders holding the package name plus
			// PAY_RESULT_PERMISSION_SUFFIX.
			activity.getApplicationContext().registerReceiver(mCPPayResultBroadcastReceiver, filter,
					activity.getPackageName() + PAY_RESULT_PERMISSION_SUFFIX, null);
		} catch (Exception e) {
			GnLogUtil.w(e.getMessage());
		}
	}
}
