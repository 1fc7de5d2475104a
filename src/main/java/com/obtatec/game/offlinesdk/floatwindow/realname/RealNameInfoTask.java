/*
 * Asks the server whether real-name verification is turned on for this app, sending only the
 * package name. On success it stores the returned settings on the RealNameManager singleton and
 * shows the tip dialog. A failed request, a missing "data" object, verification switched off or
 * unparseable JSON all make it fall back to the float window without forcing.
 */
package com.obtatec.game.offlinesdk.floatwindow.realname;

import android.content.Context;

import com.obtatec.game.offlinesdk.floatwindow.common.FloatWindowManager;
import com.obtatec.gameservice.net.HttpRequester;
import com.obtatec.gameservice.task.BaseRequestTask;
import com.obtatec.gameservice.utils.Logger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class RealNameInfoTask extends BaseRequestTask {
	
	public RealNameInfoTask() {}
	
	@Override
	protected String getRequestUrl() {
		// The query parameters come from buildParams, so the package name of FloatWindowManager's
		// context is the only value sent.
		return HttpRequester.request("http://game-api.example/Api/User/realnameSingleCheck", buildParams());
	}
	
	protected HashMap<String, String> buildParams(){
		final HashMap<String, String> params = new HashMap<String, String>();
		final Context context = FloatWindowManager.getContext();
		final String packageName = context.getPackageName();
		params.put("packageName", packageName);
		return params;
	}
	
	@Override
	protected void onRequestFailed(String data) {
		Logger.d("RealNameInfoTask", "real name onRequestFailed  data =" + data);
		Logger.d("RealNameInfoTask", "real name onRequestFailed  start default login....return");
		// A failed request is not retried; it goes straight to the non-forced float window.
		RealNameManager.getInstance().showFloatWindow(false);
	}
	
	@Override
	protected void onRequestSuccess(String data) {
		try {
			final RealNameManager manager = RealNameManager.getInstance();
			final JSONObject dataObj = new JSONObject(data);
			final JSONObject info = dataObj.optJSONObject("data");
			Logger.d("RealNameInfoTask", "dataObj: " + info);
			// optJSONObject returns null when "data" is absent or is not an object, and that case
			// is handled like a failure.
			if (info == null) {
				manager.showFloatWindow(false);
				return;
			}
			
			int realNameStatus = info.optInt("showRealname", 0);

			// Only the exact value 1 turns verification on, and a missing key defaults to 0. For
			// example, "showRealname": 2 falls back to the float window.
			if (realNameStatus != 1) {
				Logger.d("RealNameInfoTask", "real name has closed,  start default login....return");
				manager.showFloatWindow(false);
				return;
			}
			
			// These fields must be written before showTipDialog, which reads contentTip and
			// isForce from the same singleton.
			manager.isForce = info.optBoolean("isForce", false);
			manager.contentTip = info.optString("contentTip");
			manager.thirdPartFlag = info.optInt("isThirdPart", 0);
			
			Logger.d("RealNameInfoTask", "already login  start showRealNameInputDialog....return");
			manager.showTipDialog(manager);
		} catch (JSONException e) {
			Logger.e("RealNameInfoTask", Logger.getMethodName(), e);
			RealNameManager.getInstance().showFloatWindow(false);
		}
	}

}
