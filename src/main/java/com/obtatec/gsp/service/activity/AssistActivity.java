/*
 * An invisible helper activity that runs one flow, chosen from its launch extras, and passes the
 * outcome to a callback. The flows are: forward a pay intent for a result; finish at once when
 * marked empty; open the system installer for an APK and wait for the install; or open an upgrade
 * or login screen by intent action. The install listener and pay callback are static, so callers
 * set them before launch and every instance shares them. Results return through onActivityResult,
 * which sends pay results to the pay callback and all other codes to GnCommplatform.
 */
package com.obtatec.gsp.service.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.obtatec.gsp.GnCommplatform;
import com.obtatec.gsp.GnEType;
import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.provider.FileProvider;
import com.obtatec.gsp.service.GnBaseInstallListener;
import com.obtatec.gsp.service.account.AccountImpl;
import com.obtatec.gsp.util.GnCommonUtil;
import com.obtatec.gsp.util.GnLogUtil;
import com.obtatec.gsp.util.WriteApkcomment;
import com.obtatec.pay.gsp.PayCallback;

import java.io.File;

public class AssistActivity extends Activity {
	/**
	 * onActivityResult here branches only on INSTALL_APP_REQUESTCODE and PAY_REQUESTCODE; any
	 * other code, these two included, goes to GnCommplatform.
	 */
	public static final int LOGIN_REQUEST_CODE = 111;
	public static final int UPGRADE_USING_ACCOUNT_CODE = 222;
	public static final int INSTALL_APP_REQUESTCODE = 333;
	public static final int PAY_REQUESTCODE = 444;
	/**
	 * Read from the "filePath" extra in onCreate. When it is non-null it selects the install flow,
	 * unless intentPara or empty extras come first, and it turns on the resume state machine in
	 * onResume.
	 */
	private String mFilePath;
	/** <br>
	 * 0:没有启动安装activity<br>
	 * 1:已经启动安装activity<br>
	 * 2:安装完成 */
	private int mStartInstallActivity = 0;
	/**
	 * Set only in the install flow. callback unregisters it and sets it to null, so a later
	 * callback call stops before onReCheck; any exception there is logged.
	 */
	private BroadcastReceiver mBroadcastReceiver;

	/**
	 * The "empty" extra makes requestBussiness finish at once. FLAG_ACTIVITY_NEW_TASK is needed
	 * because the start goes through the application context, and REORDER_TO_FRONT reuses an
	 * existing instance if there is one.
	 */
	public static void startEmptyAssistActivity(Context context) {
		Intent intent = new Intent(context, AssistActivity.class);
		intent.putExtra("empty", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.getApplicationContext().startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(new View(this));
		// Pay, empty and login launches carry no filePath, which leaves mFilePath null for them.
		mFilePath = getIntent().getExtras().getString("filePath");
		requestBussiness();
	}

	/**
	 * Ends the install flow: it tells the listener to recheck, drops the receiver, finishes, and
	 * starts an empty instance. Three paths reach it: the package-added receiver, the second
	 * onResume, and an INSTALL_APP_REQUESTCODE result.
	 */
	private void callback() {
		try {
			synchronized (mBroadcastReceiver) {
				if (GnCommonUtil.isNull(mBroadcastReceiver)) {
					return;
				}
				sGnBaseInstallListener.onReCheck();
				try {
					// This has its own try, so a failed unregister still lets the field clear and
					// the activity finish.
					unregisterReceiver(mBroadcastReceiver);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mBroadcastReceiver = null;
				finish();
				startEmptyAssistActivity(this);
			}
		} catch (Exception e) {
			GnLogUtil.i("---------------callback Exception：" + e);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (GnCommonUtil.isNull(mFilePath)) {
			return;
		}
		if (mStartInstallActivity == 0) {
			mStartInstallActivity = 1;
		} else if (mStartInstallActivity == 1) {
			mStartInstallActivity = 2;
			callback();
		}
	}

	/**
	 * The extras are checked in order: intentPara, then empty, then filePath, then the login or
	 * upgrade branch. Only the first match runs.
	 */
	private void requestBussiness() {
		if (getIntent().hasExtra("intentPara")) {
			Intent intentPara = (Intent) getIntent().getExtras().get("intentPara");
			// PAY_REQUESTCODE makes onActivityResult send this result to sPayCallback.
			this.startActivityForResult(intentPara, PAY_REQUESTCODE);

		} else if (getIntent().hasExtra("empty")) {
			finish();
		} else if (GnCommonUtil.isNotNull(mFilePath)) {
			Intent install = new Intent(Intent.ACTION_VIEW);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
				Uri fileUri = FileProvider.getUriForFile(this, getProviderName(), new File(mFilePath));
				// With no URI, the listener is told to recheck and the activity ends without
				// opening the installer.
				if (fileUri == null) {
					sGnBaseInstallListener.onReCheck();
					finish();
					return;
				}
				this.grantUriPermission(this.getPackageName(), fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				install.setDataAndType(fileUri, "application/vnd.android.package-archive");
			} else {
				install.setDataAndType(Uri.fromFile(new File(mFilePath)), "application/vnd.android.package-archive");
			}

			// The installer is opened with startActivity, not for a result. Its completion is
			// therefore detected by the receiver below or by the second onResume.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AssistActivity.this.getApplicationContext().startActivity(install);

			mBroadcastReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					// The data string has the form "package:com.example.app". substring(8) drops
					// the 8-character "package:" prefix and leaves the package name.
					String packageName = intent.getDataString().substring(8);
					GnLogUtil.i("---------------收到新装应用包名：" + packageName);
					// Only this fixed package name triggers callback; any other installed package
					// is just logged.
					if ("com.obtatec.gsp".equals(packageName)) {
						callback();
					}

				}
			};
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.PACKAGE_ADDED");
			filter.addDataScheme("package");
			registerReceiver(mBroadcastReceiver, filter);
		} else {
			// "mode" asks for auto login. A missing requestCode defaults to 0, which falls through
			// to GnCommplatform in onActivityResult.
			final boolean isAutoLogin = getIntent().getBooleanExtra("mode", false);
			final int requestCode = getIntent().getIntExtra("requestCode", 0);
			String pid = getIntent().getStringExtra("pid");
			if (pidIsNotNull(pid)) {
				try {
					Intent intent = new Intent("com.obtatec.pay.components.activities.UpgradeAccountActivity");
					intent.putExtra("app_id", GnCommonConfig.sAppId);
					intent.putExtra("packageName", this.getPackageName());
					intent.putExtra("playerId", pid);
					intent.putExtra("requestCode", requestCode);
					// The caller's requestCode is reused, so the result reaches GnCommplatform
					// unless it equals 333 or 444.
					this.startActivityForResult(intent, requestCode);
				} catch (Exception e) {
					e.printStackTrace();
					onStartFailed(requestCode);
				}
			} else {
				final String channel = WriteApkcomment.readApkComentInfo(this);
				GnLogUtil.d("渠道号是:" + channel);
				if (isGameVersion()) {
					// The game login starts after a 500 ms pause on a background thread. A failure
					// there reaches onStartFailed, which moves back to the main thread.
					new Thread() {
						@Override
						public void run() {
							try {
								sleep(500);
								Intent intent = new Intent("com.obtatec.account.activity.GSPLoginActivity");
								if (isAutoLogin) {
									intent.putExtra("mode", AccountImpl.AUTO_LOGIN);
								}
								intent.putExtra("showLoginingLayout", isAutoLogin);
								intent.putExtra("showNotice", false);
								intent.putExtra("GnEType", GnCommonConfig.sGnEType.toString());
								intent.putExtra("a", GnCommonConfig.sAppId);
								intent.putExtra("packageName", AssistActivity.this.getPackageName());
								intent.putExtra("channel", channel);
								intent.putExtra("requestCode", requestCode);
								AssistActivity.this.startActivityForResult(intent, requestCode);
							} catch (Exception e) {
								e.printStackTrace();
								onStartFailed(requestCode);
							}
						}
					}.start();
				} else {
					try {
						Intent intent = new Intent("com.obtatec.account.activity.GSPLoginActivity");
						intent.putExtra("a", GnCommonConfig.sAppId);
						intent.putExtra("packageName", this.getPackageName());
						intent.putExtra("intent_goal", AccountImpl.IntentGoalConstants.GET_USING_NORMAL_ACCOUNTINFO);
						intent.putExtra("showNotice", true);
						intent.putExtra("GnEType", GnCommonConfig.sGnEType.toString());
						intent.putExtra("requestCode", requestCode);
						intent.putExtra("mode", AccountImpl.SHIELD_VISITOR);
						intent.putExtra("showLoginingLayout", isAutoLogin);
						intent.putExtra("channel", channel);
						this.startActivityForResult(intent, requestCode);
					} catch (Exception e) {
						e.printStackTrace();
						onStartFailed(requestCode);
					}
				}
			}
		}
	}

	private boolean isGameVersion() {
		return GnCommonConfig.sGnEType.getValue() == GnEType.GAME.getValue();
	}

	/**
	 * These statics outlive each instance. sPayCallback stays set after use until
	 * startPayByActivity replaces it.
	 */
	private static GnBaseInstallListener sGnBaseInstallListener;/* 执行startPayByActivity.用于接受回调数据 */
	private static PayCallback sPayCallback;

	public static void setGnBaseInstallListener(GnBaseInstallListener gnBaseInstallListener) {
		AssistActivity.sGnBaseInstallListener = gnBaseInstallListener;
	}

	/**
	 * It stores the callback statically and wraps the target intent in the "intentPara" extra.
	 * Because the start uses an Activity context, no NEW_TASK flag is added.
	 */
	public static void startPayByActivity(Activity activity, PayCallback payCallback, Intent data) {
		AssistActivity.sPayCallback = payCallback;
		Intent intent = new Intent(activity, AssistActivity.class);
		intent.putExtra("intentPara", data);
		activity.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			GnLogUtil.d("resultCode============" + resultCode);
			if (requestCode == INSTALL_APP_REQUESTCODE) {
				GnLogUtil.d("resultCode:" + resultCode);
				callback();
			} else if (requestCode == PAY_REQUESTCODE) {
				if (sPayCallback == null) {
					GnLogUtil.d("sPayCallback is null");
					return;
				}
				// A pay screen closed with no result data was cancelled ("6001").
				String payResultCode = data == null ? "6001" : data.getStringExtra("pay_result_code");
				GnLogUtil.d("data:" + payResultCode);
				// If the pay screen returns data without a "pay_result_code" extra, null is passed
				// on.
				sPayCallback.payEnd(payResultCode);
			} else {
				GnCommplatform.getInstance(this).onActivityResult(requestCode, resultCode, data);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			finish();
		}
	}

	public static class ResultCode {
		public static final int LOGIN_SUCCESS = 1001;
		public static final int UPGRADE_USING_ACCOUNT_SUCCESS = 1007;
	}

	/**
	 * The FileProvider authority is the package name plus a suffix; for example, package
	 * com.example.app gives "com.example.app.fileprovider".
	 */
	private String getProviderName() {
		return this.getPackageName() + ".fileprovider";
	}

	/** The wallet screen could not be started: the listener hears a cancel on the main thread and this activity ends. */
	private void onStartFailed(final int requestCode) {
		// runOnUiThread is needed because the game login branch calls this from a background
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GnCommplatform.getInstance(AssistActivity.this).onActivityResult(requestCode, RESULT_CANCELED, null);
				finish();
			}
		});
	}

	/**
	 * Only null is tested, so an empty pid still selects the upgrade screen.
	 */
	private boolean pidIsNotNull(String pid) {
		return pid != null;
	}
}
