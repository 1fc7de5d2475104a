/*
 * Routes a payment to one of three paths: a CP payer flow, a start-activity flow chosen by type,
 * or a bound wallet service reached over AIDL. In the service path, pay binds the service and a
 * worker thread waits on a shared lock. onServiceConnected stores the IGnPay proxy and notifies
 * that lock. The worker then registers a callback that launches the wallet screen and relays
 * payEnd to the caller's PayCallback. The singleton holds the proxy, a weak activity reference and
 * a broadcast receiver that hands later trade data to a channel-specific payer.
 */
package com.obtatec.pay.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.cppayer.wechat.WechatPayerSDK;
import com.obtatec.gsp.util.GnCommonUtil;
import com.obtatec.gsp.util.GnLogUtil;
import com.obtatec.gsp.util.WriteApkcomment;
import com.obtatec.pay.gsp.IGnPay;
import com.obtatec.pay.gsp.IGnPayCallback;
import com.obtatec.pay.gsp.PayCallback;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;

public class GNPayUtil {
	private static final String TAG = "GNPayUtil";
	/**
	 * Sent as cp_channel_id when no activity is alive or the APK comment yields no channel.
	 */
	private static final String DEFAULT_CHANNEL = "W00000";
	
	/**
	 * Eagerly created singleton, so every pay call shares one connection, lock, proxy and activity
	 * reference.
	 */
	private static GNPayUtil sGNPayUtil = new GNPayUtil();
	public static final String WAITING_FOR_CP_PAYMENT_PREFIX="waiting_for_cp_payment_";
	/**
	 * Monitor the worker thread waits on until onServiceConnected notifies it.
	 */
	private Integer lock = 0;
	private IGnPay gnPay;
	/**
	 * Set in pay and read in onServiceConnected to log how long binding took.
	 */
	private static long sGetOrderTime;
	private CPWatingPayBroadcastReceiver mCPPayBroadcastReceiver = new CPWatingPayBroadcastReceiver();
	/**
	 * Weak so a pending service callback does not keep a finished activity alive; callbacks treat
	 * a cleared reference as a closed screen.
	 */
	private WeakReference<Activity> wRActivity;
	private ServiceConnection mAlixPayConnection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Clearing the proxy makes the next pay wait for a fresh connection.
			gnPay = null;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			GnLogUtil.d("GSPSDK","支付sdk内部绑定钱包服务耗时---->"+(System.currentTimeMillis()-sGetOrderTime));
			// Assigned before notify, because the woken thread reads the proxy right away.
			gnPay = IGnPay.Stub.asInterface(service);
			GnLogUtil.i(TAG, "onServiceConnected");
			synchronized(lock) {
				lock.notify();
			}
		}
	};
	
	public static GNPayUtil getInstance() {
		return sGNPayUtil;
	}
	
	private GNPayUtil() {}
	
	public byte[] bitmap2Bytes(Bitmap bitmap){
		// Returns null for a null bitmap or any compression failure.
		if (bitmap == null) {
			return null;
		}
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			return baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * <p>
	 * Description:支付
	 * </p>
	 */	
	public void pay(final Activity activity, final String orderInfo, final PayCallback payCallBack, final int type, Bitmap bitmap, Bundle bundlePara) {
		// CP payer orders return here, before the broadcast receiver is registered.
		if(GNPayByCPPayer.isCPPayer(activity, orderInfo)){
			GNPayByCPPayer.getInstance().pay(activity, orderInfo, payCallBack);
			return;
		}
		registerReceiver(activity);
		String action = GNPayByStartActivity.getAction(activity, type);
		// An empty action means the type maps to no activity, so the bound service path is used.
		if(!"".equals(action)){
			GNPayByStartActivity.getInstance().pay(activity, orderInfo, payCallBack, action, bitmap, bundlePara);
			return;
		}
		
		wRActivity = new WeakReference<Activity>(activity);
		GnLogUtil.i(TAG, "---pay---orderInfo="+orderInfo);
		sGetOrderTime = 0;
		sGetOrderTime = System.currentTimeMillis();
		// A failed bind is reported through onError, and no worker thread starts.
		try {
			bindPay(activity);
		} catch (Exception e1) {
			e1.printStackTrace();
			payCallBack.onError(e1);
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					synchronized(lock) {
						// The check under the lock covers a connection that completed before this
						// thread ran, in which case no wait happens.
						if (gnPay == null) {
							lock.wait();
						}
					}
					Activity currentActivity = wRActivity.get();
					String tempChannel = DEFAULT_CHANNEL;
					if (GnCommonUtil.isNull(currentActivity)) {
						GnLogUtil.i(TAG, "currentActivity is null,渠道号设置为默认值:" + DEFAULT_CHANNEL);
					} else {
						tempChannel = WriteApkcomment.readApkComentInfo(currentActivity);
						GnLogUtil.d("读取apk的渠道号是:" + tempChannel);
						// A live activity whose APK comment gives no channel also falls back to
						// W00000.
						if (!GnCommonUtil.isNotNull(tempChannel)) {
							tempChannel = DEFAULT_CHANNEL;
						}
					}
					GnLogUtil.d("渠道号tempChannel是:" + tempChannel);
					final String cpChannel = tempChannel;

					gnPay.registerCallback(new IGnPayCallback.Stub() {
						public void startActivity(final int iCallingPid, final String action) throws RemoteException {
							GnLogUtil.i(TAG, "startActivity ----iCallingPid="+iCallingPid+",action="+action+",orderInfo="+orderInfo);
							Activity currentActivity = wRActivity.get();
							// A cleared activity ends the payment locally with -10005 through this
							// callback's own payEnd, which reaches the PayCallback.
							if (GnCommonUtil.isNull(currentActivity)) {
								GnLogUtil.i(TAG, "currentActivity is null,return");
								payEnd("-10005");
								return;
							}
							Intent intent = new Intent(action);
							intent.setPackage("com.obtatec.gsp");
							// The caller's bundle is used directly when given, so the extras added
							// below are written into bundlePara itself.
							Bundle bundleTemp = bundlePara;
						    if(GnCommonUtil.isNull(bundleTemp)){
						    	bundleTemp = new Bundle();
						    }
						    try {
						    	bundleTemp.putString("GnEType", GnCommonConfig.sGnEType.toString());
						    	bundleTemp.putString("a", GnCommonConfig.sAppId);
							    bundleTemp.putInt("CallingPid", iCallingPid);
								intent.putExtras(bundleTemp);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// NEW_TASK with CLEAR_TASK starts the wallet screen as the only
							// activity of its task.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							intent.putExtra("order", orderInfo);
							
							intent.putExtra("cp_channel_id", cpChannel);
							intent.putExtra("use_cp_channel", "1"); // 表示使用CP的渠道号，该渠道号为cp_channel_id

							intent.putExtra("packageName", currentActivity.getPackageName());
							GnLogUtil.i(TAG, "intent.getExtras()="+intent.getExtras());
							currentActivity.startActivity(intent);
							GnLogUtil.i(TAG, "orderInfo---"+orderInfo);
							GnLogUtil.i(TAG, "start activity with flag new task");
						}
						@Override
						public void payEnd(String stateCode) throws RemoteException {
							GnLogUtil.i(TAG, "payEnd ----stateCode----"+stateCode);
							// Forwarded before the activity check, so the PayCallback gets the
							// state code even after the activity is gone.
							payCallBack.payEnd(stateCode);
							Activity currentActivity = wRActivity.get();
							if (GnCommonUtil.isNull(currentActivity)) {
								GnLogUtil.i(TAG, "currentActivity is null,payEnd");
								return;
							}
						}
					}, type);

				} catch (Exception e) {
					// Failures here, such as an interrupted wait or a remote error, are only
					// logged; the PayCallback is not told.
					GnLogUtil.w("支付sdk异常："+e);
				}
			}
		}).start();
	}
	
	/**
	 * <p>
	 * Description:支付
	 * </p>
	 */	
	public void pay(final Activity activity, final String orderInfo, final PayCallback payCallBack, final int type, Bitmap bitmap) {
		pay(activity, orderInfo, payCallBack, type, bitmap, null);
	}


	private void bindPay(Context context) throws Exception {
		GnLogUtil.i("---开始绑定支付");
		Intent intent=new Intent(IGnPay.class.getName());
		intent.setPackage("com.obtatec.gsp");
		// A false result from bindService becomes an exception, which pay reports through onError.
		if (!context.getApplicationContext().bindService(intent, mAlixPayConnection, Context.BIND_AUTO_CREATE)) {
			throw new Exception("绑定钱包支付服务失败");
		}
	}

	public void unBindPay(Context context) {
		try {
			GnLogUtil.i("---解绑支付");
			// unbindService throws when the connection is not bound; that case is caught and
			// logged.
			gnPay = null;
			context.getApplicationContext().unbindService(mAlixPayConnection);
		} catch (Exception e) {
			GnLogUtil.i("---解除支付异常："+e);
		}
	}
	
	private void compatible(){
		if(GnCommonUtil.isGionee()){
			return;
		}
		Activity currentActivity = wRActivity.get();
		try {
			// The action intent is tried first; if starting it throws, an explicit component in
			// the wallet package is used instead.
			Intent intent = new Intent("com.obtatec.gsp.pay.components.activities.TempActivity");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			currentActivity.startActivity(intent);
		} catch (Exception e) {
			GnLogUtil.e(TAG, "---pay---="+e);
			try {
				GnLogUtil.e(TAG, "当前gsp版本:"+GnCommonUtil.getVersionName(currentActivity, "com.obtatec.gsp")+",切换为旧版本的启动方式");
				Intent intent1 = new Intent();
				intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent1.setComponent(new ComponentName("com.obtatec.gsp", "com.obtatec.pay.components.activities.TempActivity"));
				currentActivity.startActivity(intent1);
			} catch (Exception e1) {
				e1.printStackTrace();
				GnLogUtil.e(TAG, "---pay---="+e1);
			}
		}
	}
	
	public static class GNIconTooLargeException extends RuntimeException {

		private static final long serialVersionUID = 1L;
		
		public GNIconTooLargeException(String message){
			super(message);
		}
	}

	/**CP通知支付的广播监听**/
	private void registerReceiver(Activity activity){
		
		try {
			// Unregistering first keeps repeated pay calls from registering twice; the exception
			// when nothing is registered yet is only logged.
			activity.unregisterReceiver(mCPPayBroadcastReceiver);//先反注册，防止多重注册报错
		} catch (Exception e) {
			GnLogUtil.w(e.getMessage());
		}
		
		try {
			IntentFilter intentFilter = new IntentFilter(getCPWaitingPayAction(activity));
			// Only senders holding WALLET_PERMISSION can deliver this broadcast.
			activity.registerReceiver(mCPPayBroadcastReceiver, intentFilter, GNPayByStartActivity.WALLET_PERMISSION, null);
			GnLogUtil.i(TAG, "CPWatingPayBroadcastReceiver注册成功:" + activity.hashCode());
		} catch (Exception e) {
			GnLogUtil.w(e.getMessage());
		}
	}
	public static String getCPWaitingPayAction(Activity activity){
		// Per-app action, for example package com.example.app gives
		// waiting_for_cp_payment_com.example.app.
		return WAITING_FOR_CP_PAYMENT_PREFIX + activity.getPackageName();
	}
	private class CPWatingPayBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String channel = intent.getStringExtra("channel");
			String tradeData = intent.getStringExtra("trade_data");
			GnLogUtil.i(TAG, "channel:" + channel);
			GnLogUtil.i(TAG, "tradeData:" + tradeData);
			
			// Only channel "408" is handled, by passing trade_data to WechatPayerSDK; any other
			// channel is logged and dropped.
			if("408".equals(channel)){
				WechatPayerSDK wechatPayer = new WechatPayerSDK(context);
				wechatPayer.pay(tradeData);
			}else{
				GnLogUtil.w(TAG,"忽略不支持的支付渠道:" + channel);
			}
		}
		
	}
}
