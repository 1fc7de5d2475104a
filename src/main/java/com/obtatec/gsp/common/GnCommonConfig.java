/*
 * Holds the SDK's shared settings as static members: string keys for intents, requests and
 * preferences, result codes, durations in milliseconds, asset paths and size limits, plus a few
 * mutable process-wide flags and values that other code reads and assigns. The one piece of logic
 * picks the server base address. The static block sets sRequestUrl to the production base. A later
 * call to checkURL with the app's files folder can switch it to the non-production base when a
 * marker file is found there. isSDKResultCode sorts result-code strings into the SDK's own
 * negative codes and the rest.
 */
package com.obtatec.gsp.common;

import com.obtatec.gsp.GnEFloatingBoxPositionModel;
import com.obtatec.gsp.GnEType;
import com.obtatec.pay.third.GnCreateOrderUtils;

import java.io.File;

public class GnCommonConfig {

	public static final String TAG = "GSPSDK";

	public static final String INVOKE_LOGIN_PAGE = "invokeLoginPage";

	public static final String INVOKE_NOTICE = "invokeNotice";
	
	public static final String CLICK_NOTICE = "clickNotice";
	
	public static final String TOKEN_ID = "token_id";

	/**
	 * 100 * 1024 * 1024 = 104,857,600 bytes, computed in int and well under Integer.MAX_VALUE, as
	 * are the 500 * 1024 * 1024 = 524,288,000 byte limits further down.
	 */
	public static final int MIN_SDCARD_SIZE = 100 * 1024 * 1024;

	public static final int SENDLOG_SIZE = 1;

	public static final String LOCAL_DRAWABLE_FILE_PATH = "gionee/drawable/";

	public static final String LOCAL_CONFIG_FILE_PATH = "gionee/";

	public static final String PLATFORM = "platform";

	public static final String DEFAULT_VALUE = "";

	/**
	 * A 5,000 ms delay and, on the next constant, a 60 * 60 * 1000 = 3,600,000 ms (one hour)
	 * period, both long and in milliseconds.
	 */
	public static final long DELAY_FOR_RECEIVE_SERVER_MESSAGE = 5 * 1000;

	public static final long PERIOD_FOR_RECEIVE_SERVER_MESSAGE = 60 * 60 * 1000;

	public static final String COMPONENT_CONFIG = "gn_component_config.json";

	public static final String DEPEND_CONFIG = "gn_depend_config.json";

	public static final String ASSOCIATE_STRING = "as";

	public static final String MODEL = "model";

	public static final String CHANNEL = "channel";

	public static final String GSP = "gsp";

	public static final String GNAD_IS_LOADED = "isLoaded";

	public static final int OLD_VERSION = 2;

	public static final String DOWNLOAD_APK = "download_apk";

	public static final String TASK_TAG = "taskTag";

	public static final String NAME = "na";

	/**
	 * DOWNLOAD_APP_FLAG and UPDATE_APP spell out the temporary-file prefix literally instead of
	 * building on GN_TEMP_FILE_FLAG, so changing that prefix does not rename them.
	 */
	public static final String DOWNLOAD_APP_FLAG = "gntemp_gnDownloadApp_";

	public static final String UPDATE_APP = "gntemp_gnUpdateApp.apk";

	public static final String CP_CHANNEL_ID = "cp_channel_id";

	public static final String USE_CP_CHANNEL = "use_cp_channel";

	public static final String APP_PACKAGE = "com.obtatec.gsp";

	public static final String SDK_MODULE_NAME_SUFFIX = ".version";

	public static final String GSP_SDK_MODULE_NAME = "com.obtatec.gsp";

	public static final String GSP_GAME_SDK_MODULE_NAME = "GioneeGameSdk";

	public static final int DOUBLE_CLICK_INTERVAL = 2 * 1000;

	public static final String PACKAGE_NAME = "packageName";

	public static final String EMPTY = "empty";

	public static final String APP_LIST_ADTYPE = "2";

	public static final String INTERACT_ADTYPE = "1";

	public static final String COM_GIONEE_ACCOUNT = "com.obtatec.account";

	public static final String COM_GIONEE_SDK_BUILD = "com.obtatec.sdk.Build";

	public static final String RO_PRODUCT_MANUFACTURER = "GiONEE";

	public static final int NOT_INSTALL = 0;

	public static final int INSTALLED = 1;

	public static final int VERIFICATION_CODE_SUCCESS = 0;

	public static final int VERIFICATION_CODE_FIALED = 1;

	public static final String REQUEST_PARAMTER_VERIFICATION = "verification";

	public static final String REQUEST_PARAMTER_LOCATION = "location";

	public static final String REQUEST_PARAMTER_EMAIL = "email";

	public static final String REQUEST_PARAMTER_MOBILE = "mobile";

	public static final String REQUEST_PARAMTER_REWARDKEY = "rewardKey";

	public static final String REQUEST_PARAMTER_ADID = "adId";

	public static final String REQUEST_PARAMTER_VERSIONCODE = "versionCode";

	public static final String FLOATING_WINDOW_SERVICE = "com.obtatec.gsp.floatingwindow.FloatingWindowService";

	public static final String APP_ID = "app_id";

	public static final String IMSI = "imsi";

	public static final String MD5 = "md5";

	public static final String LOCATION = "gn_location";

	public static final String VERIFICATION_CODE = "gn_verificationCode";

	public static final double WIDTH_PROPORTION = 1;

	public static final double HEIGTH_PROPORTION = 0.5;

	public static final int APP_UPDATE_NOTIFY_WAIT_TIME = 0;

	/**
	 * Success codes are strings compared as text; isSDKResultCode returns false for this one and
	 * for CODE_OK_FOR_GOLD_COIN because both start with '2', which sorts after '0'.
	 */
	public static final String CODE_OK = "200000000";

	public static final String CODE_OK_FOR_GOLD_COIN = "200060000";
	
	public static final String VERSION = "version";

	public static final String DEFAULT_DISPLAY_WIDTH = "defaultDisplayWidth";

	public static final String DEFAULT_DISPLAY_HEIGHT = "defaultDisplayHeight";

	public static final int APP_UPDATE_WAIT_TIME = 3 * 1000;

	/**
	 * 20 * 1000 = 20,000 ms each for connecting and reading, held as int milliseconds like the
	 * other wait times here.
	 */
	public static final int CONNECT_TIMEOUT = 20 * 1000;

	public static final int READ_TIMEOUT = 20 * 1000;

	public static final String TELEPHONE_NUMBER = "tn";

	public static final int AUTO_INSTALL_WAITTING_INTERVAL = 1000 * 15;

	public static final int PAGE_SIZE = 10;

	/**
	 * The SDK's own error codes are negative, so each begins with '-' and isSDKResultCode returns
	 * true for it; a new code must keep the leading '-' to fall in that group.
	 */
	public static final String RESULT_CODE_ORDER_ERROR = "-10000";
	
	public static final String RESULT_CODE_ACTION_OPERATING_INTERVAL_TIME_NOT_ENOUGH_ERROR = "-10001";
	
	public static final String RESULT_CODE_ACTION_EXECUTED_ERROR = "-10002";
	
	public static final String RESULT_CODE_ACTION_INSTALL_ERROR = "-10003";
	
	public static final String RESULT_CODE_ICON_TOO_LARGE_EXCETION = "-10004";
	
	public static final String RESULT_CODE_ACTIVITY_FINISH_EXCETION = "-10005";
	
	public static final String IS_CURRENT_APP = "isCurrentApp";

	public static final String VERSION_CODE = "versionCode";

	public static final String PLAYER_ID = "playerId";

	public static final String GAME_APPID = "gameAppId";

	public static final String ERROR_AD_TYPE = "-1";

	public static final String STATCIAD_TYPE = "0";

	public static final String SUBMIT_TIME = "submit_time";

	public static final String BUSINESS_TYPE = "business_type";

	public static final String RESULT = "result";

	public static final String STATUS = "status";

	public static final String GN_POPUPWINDOW_FLAG = "PopupWindowFlag";

	public static final String RED_PACKAGE_ID = "red_package_id";

	public static final String OUT_ORDER_NO = "out_order_no";

	public static final String ORDER_RESPONSE_INFO = "order_response_info";

	/**
	 * Same text as PACKAGE_NAME, so both used as keys in one Bundle or map address the same entry.
	 */
	public static final String COME_FROM_PACKAGE_NAME = "packageName";

	public static final String COME_FORM = "come_form";

	public static final String PRODUCT = "product";

	public static final String GOLD_COIN = "gold_coin";

	public static final String GnETypeIntent = "GnEType";

	public static final String pid = "pid";

	public static final String PAY = "pay";

	public static final String FILE_PATH = "filePath";

	public static final String UTF_8 = "UTF-8";
	
	public static final String IS_EMULATOR = "isEmulator";
	
	public static final int POPUPWINDOW_SYNC_WAIT_TIMEOUT = 60 * 1000;

	public static final String PERMISSION_FLAG = "permissionFlag";
	
	public static boolean CHECK_UPDATE = true;

	public static final String ROM = "rom";

	public static final String GSP_MIN_ROM = "4.0.0";

	/**
	 * "gntemp_" does not start with "gn_" (its third character is 't', not '_'), so a startsWith
	 * test on GN_FILE_FLAG does not match temporary names.
	 */
	public static final String GN_FILE_FLAG = "gn_";

	public static final String GN_TEMP_FILE_FLAG = "gntemp_";

	public static final int GN_FLASH_SPACE = 500 * 1024 * 1024;

	public static final int GN_SDCARD_SPACE = 500 * 1024 * 1024;

	public static final String VERIFICATION_CODE_FLAG = "qxhl_123";

	public static final String GET_DOWNLOAD_URL = "checkUpgrade.do";

	public static final String NEW_LINE = "\r\n";

	public static final String ASSIGNMENTFLAG = "=";

	public static final String SYMBOLSFLAG = ",";

	public static final String STARTFLAG = "{";

	public static final String ENDFLAG = "}";

	public static final String USERFLAG = "userflag";

	public static final String USER_ID = "u";

	public static final String TIMESTAMP = "timestamp";

	public static final int WAIT_FOR_INIT_TIME = 2 * 1000;

	public static final int WAIT_FOR_INIT_TIME_CHECK_NUMBER = 5;

	public static final int CHECK_RNNING_THREAD_SLEEP = 300;

	/**
	 * Unlike the final constants, this and the s-prefixed fields below are plain mutable statics
	 * shared across the process; each holds the value shown until code elsewhere assigns it.
	 */
	public static boolean IS_RUNNING_THREAD = false;
	
	public static String sAccountLogoutNotifyAction = "com.obtatec.gsp.accountLogout";
	
	public static boolean sGioneeAccountIsLogin = false;
	
	/**
	 * LOG can be switched at run time, but LOGD through LOGV are final compile-time constants, so
	 * branches guarded only by them are fixed when compiled.
	 */
	public static boolean LOG = true;
	
	public static final boolean LOGD = true;
	
	public static final boolean LOGI = true;
	
	public static final boolean LOGE = true;
	
	public static final boolean LOGW = true;
	
	public static final boolean LOGV = true;

	public static boolean sPrintExceptionMessage = false;
	
	/**
	 * Platform resource id of the built-in translucent theme, taken from android.R rather than the
	 * SDK's own resources.
	 */
	public static final int GLOBAL_DIALOG_THEME = android.R.style.Theme_Translucent;
	
	public static final String TEST = "test";
	
	// Marker files in the app's own files folder (read by init) that switch the SDK to a non-production server
	public static final String FLAG_TEST_ENVIRONMENT = "t-" + PAY;
	
	/**
	 * Checked before FLAG_TEST_ENVIRONMENT in checkURL, so with both marker files present the dev
	 * branch is taken; "d-" + PAY is a constant expression fixed at compile time.
	 */
	public static final String FLAG_DEV_ENVIRONMENT = "d-" + PAY;
	
	/**
	 * Starts empty and is then replaced by the static block below; that block must stay after this
	 * declaration, because static initializers run in source order and a block placed above would
	 * be overwritten by this "" initializer.
	 */
	public static String sRequestUrl = "";
	
	public static final String GN_BASEAD_FLAG = "GnBaseAdFlag";
	
	public static String sAppId = "";
	
	/**
	 * Tests the dev marker, then the test marker, as files inside filesDir, using
	 * GnCreateOrderUtils.isFileExit on each marker's full path; a null filesDir skips both tests
	 * and yields production, which is how the static block gets its value.
	 */
	public static String checkURL(File filesDir) {
		
		if(filesDir != null && GnCreateOrderUtils.isFileExit(new File(filesDir, FLAG_DEV_ENVIRONMENT).getPath())){
			// The dev and test branches return the same base address, so which marker is found
			// does not change the result.
			return "https://test1.vendor.example/synth/open/";
		}else if(filesDir != null && GnCreateOrderUtils.isFileExit(new File(filesDir, FLAG_TEST_ENVIRONMENT).getPath())){
			return "https://test1.vendor.example/synth/open/";
		}else{
			// Reached when filesDir is null or neither marker is reported present.
			return "https://update.vendor.example/synth/open/";
		}
	}
	
	static {
		sRequestUrl = checkURL(null); // production until init passes the app's own files folder
	}
	
	public static final long YOUJUAGENT_SETCONTINUESESSIONMILLIS = 5 * 60 * 1000;
	
	public static String sGameSDKVersion = "";
	
	public static String sGSPVersion = "";
	
	/**
	 * Lexicographic, not numeric: true when resultCode sorts before "0". For "-10000", '0' (48)
	 * minus '-' (45) gives 3, so true; "200000000" gives '0' - '2' = -2, false; "0" gives 0,
	 * false; "" gives a length difference of 1, true; a null argument throws NullPointerException.
	 */
	public static boolean isSDKResultCode(String resultCode) {
		return "0".compareTo(resultCode) > 0;
	}
	
	public static String sServerNewVersionName = "";
	
	/**
	 * Three states of the server new-version check, with int values 0, 1 and 2 returned by
	 * getValue; sCheckServerNewVersion starts at INIT.
	 */
	public static enum GnECheckServerNewVersion {
		INIT(0), NO_NEW_VERSION(1), HAS_NEW_VERSION(2);
		private final int value;

		public final int getValue() {
			return value;
		}

		private GnECheckServerNewVersion(int value) {
			this.value = value;
		}
	};

	/**
	 * Eleven permission names; the trailing numbers are each entry's index, so inserting or
	 * removing one shifts every later index and those comments must be renumbered to match.
	 */
	public static final String[] PERMISSION_ARRAY = { "android.permission.ACCESS_COARSE_LOCATION", // 0
			"android.permission.RECEIVE_SMS", // 1
			"android.permission.SYSTEM_ALERT_WINDOW", // 2
			"android.permission.GET_TASKS", // 3
			"android.permission.ACCESS_NETWORK_STATE", // 4
			"android.permission.ACCESS_FINE_LOCATION", // 5
			"android.permission.INTERNET", // 6
			"android.permission.WRITE_EXTERNAL_STORAGE", // 7
			"android.permission.ACCESS_WIFI_STATE", // 8
			"android.permission.CHANGE_WIFI_STATE", // 9
			"android.permission.READ_PHONE_STATE" }; // 10

	/**
	 * An object with no state, useful only by identity, for example as a synchronized monitor
	 * shared across the process.
	 */
	public static final Object POPUPWINDOW_SYNC = new Object();
	
	/**
	 * Boxed Boolean autoboxed from false; if null is ever assigned, unboxing it in a condition
	 * throws NullPointerException.
	 */
	public static Boolean sIsInitSuccess = false;

	public static GnEFloatingBoxPositionModel sOriginPositionModel = GnEFloatingBoxPositionModel.LEFT_BOTTOM;
	
	public static GnEType sGnEType = GnEType.GAME;
	
	public static GnECheckServerNewVersion sCheckServerNewVersion = GnECheckServerNewVersion.INIT;
	
	/**
	 * Each drawable path is LOCAL_DRAWABLE_FILE_PATH plus a file name, so changing that prefix
	 * moves all of them; DOWNLOAD_BUTTON_STATE_DISABLE is the one .jpg among them.
	 */
	public static final String PAY_INDIVIDUAL_CENTER_DEFAULT = LOCAL_DRAWABLE_FILE_PATH
			+ "pay_individual_center_default.png";

	public static final String PAY_INDIVIDUAL_CENTER_PRESSED = LOCAL_DRAWABLE_FILE_PATH
			+ "pay_individual_center_pressed.png";

	public static final String PAY_RAPID_RECHARGE_DEFAULT = LOCAL_DRAWABLE_FILE_PATH
			+ "pay_rapid_recharge_default.png";

	public static final String PAY_RAPID_RECHARGE_PRESSED = LOCAL_DRAWABLE_FILE_PATH
			+ "pay_rapid_recharge_pressed.png";

	public static final String PAY_RAPID_RECHARGE_HAS_PRESENT_EVENT = LOCAL_DRAWABLE_FILE_PATH
			+ "pay_rapid_recharge_has_present_event.png";

	public static final String PAY_FOATING_WINDOW_LEFT = LOCAL_DRAWABLE_FILE_PATH
			+ "pay_foating_window_left.png";

	public static final String PAY_FOATING_WINDOW_RIGHT = LOCAL_DRAWABLE_FILE_PATH
			+ "pay_foating_window_right.png";

	public static final String PAY_FLOATING_WINDOW_DEFAULT = LOCAL_DRAWABLE_FILE_PATH
			+ "pay_floating_window_default.png";

	public static final String PAY_FLOATING_WINDOW_PRESSED = LOCAL_DRAWABLE_FILE_PATH
			+ "pay_floating_window_pressed.png";

	public static final String CANCEL_BUTTON_NORMAL = LOCAL_DRAWABLE_FILE_PATH
			+ "cancel_button_normal.png";

	public static final String CANCEL_BUTTON_STATE_PRESSED = LOCAL_DRAWABLE_FILE_PATH
			+ "cancel_button_state_pressed.png";

	public static final String PAY_AMIGO_LOGO = LOCAL_DRAWABLE_FILE_PATH
			+ "pay_amigo_logo.png";

	public static final String DOWNLOAD_BUTTON_NORMAL = LOCAL_DRAWABLE_FILE_PATH
			+ "download_button_normal.png";

	public static final String DOWNLOAD_BUTTON_STATE_PRESSED = LOCAL_DRAWABLE_FILE_PATH
			+ "download_button_state_pressed.png";

	public static final String DOWNLOAD_BUTTON_STATE_DISABLE = LOCAL_DRAWABLE_FILE_PATH
			+ "download_button_state_disable.jpg";
	
	public static final String INTENT_EXTRA_KEY_FLOATING_WINDOW_TITLE = "floating_window_title";
	public static final String INTENT_EXTRA_KEY_SILENT_INSTALL_FILE_PATH = "silent_install_file_path";
	public static final String INTENT_EXTRA_KEY_PROMOTION = "promotion";
	public static final String INTENT_EXTRA_KEY_TARGET_ACTIVITY_ACTION = "target_activity_action";
	
}
