/*
 * Starts a game-hall login. Each entry point posts login details on a background thread, then runs
 * doLogin. doLogin either skips when the service is already logged in and no refresh was asked
 * for, or clears the logged-in flag and reports status 34.
 */
package com.obtatec.game.offlinesdk.floatwindow.login;

import com.obtatec.game.offlinesdk.floatwindow.floatwindows.FloatWindowService;
import com.obtatec.gameservice.account.AccountStore;
import com.obtatec.gameservice.event.StatusReporter;
import com.obtatec.gameservice.net.HttpRequester;
import com.obtatec.gameservice.statistics.ActionRecorder;
import com.obtatec.gameservice.utils.AppUtils;
import com.obtatec.gameservice.utils.DeviceUtils;
import com.obtatec.gameservice.utils.Logger;
import com.obtatec.gsp.common.GnCommonConfig;

import java.util.HashMap;

public class LoginFlow {

	public static void login() {
		reportLoginInfo();
		doLogin(false);
	}

	public static void loginAndRefresh() {
		reportLoginInfo();
		doLogin(true);
	}

	private static void doLogin(final boolean forceRefresh) {

		// Skipped only when forceRefresh is false and the service is logged in. So login() while
		// logged in skips and reports 1, the tag FloatWindowEventHandler handles by enabling the
		// float window, while loginAndRefresh() never skips.
		if (canSkipLogin(forceRefresh)) {
			Logger.log("NetworkUtil", "Account not changed, jump login gameHall procedure");
			StatusReporter.report(1);
			return;
		}

		ActionRecorder.getInstance().record("登录", "登录游戏大厅");

		// Cleared before reporting 34, so a later login() does not skip until something sets the
		// flag again.
		FloatWindowService.setLoggedIn(false);
		StatusReporter.report(34);
	}

	private static boolean canSkipLogin(boolean forceRefresh) {
		return !forceRefresh && FloatWindowService.isLoggedIn();
	}

	private static void reportLoginInfo() {
		// A new thread per call keeps the device lookups and the network post off the caller's
		// thread. The response is not read.
		new Thread() {
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("apiKey", GnCommonConfig.sAppId);
				params.put("uname", AccountStore.getInstance().getUid());
				params.put("clientId", AppUtils.getClientId());
				params.put("puuid", AccountStore.getInstance().getPk());
				params.put("imei", DeviceUtils.getImei());
				params.put("jarVersion", AppUtils.getJarVersion());
				String url = "https://game-hall.example/Api/Unionlogin/Unionlogin";
				// The server id is derived from the target url by AppUtils.
				params.put("serverId", AppUtils.getServerId(url));
				HttpRequester.post(url, params);
			}

		}.start();
	}
}
