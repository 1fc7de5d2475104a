/*
 * Fetches a Baidu PCS access token from the account service on a background thread and delivers
 * the parsed result to a BaiduPCSListener on the main thread. The constructor calls
 * AccountImpl.getInstance with the Context before the task is executed. doInBackground then waits
 * up to 5000 ms for the service interface and passes it the app name from params[0] and the
 * refresh token from params[1].
 */
package com.obtatec.gsp.service.account.sdk.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.obtatec.gsp.service.account.AccountImpl;
import com.obtatec.gsp.service.account.sdk.listener.BaiduPCSListener;
import com.obtatec.gsp.util.GnLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBaiduPCSAccessTokenTask extends AsyncTask<String, String, String> {

    private BaiduPCSListener mListener;
    private static final String TAG = "GetBaiduPCSAccessTokenTask";

    public GetBaiduPCSAccessTokenTask(BaiduPCSListener listener, Context context) {
        mListener = listener;
        AccountImpl.getInstance(context);
    }

    @Override
    protected String doInBackground(String... params) {
        GnLogUtil.i(TAG, "doInBackground");
        String result = null;
        try {
            // A service that does not connect in time leaves result null, which onPostExecute
            // reports as an error.
            result = AccountImpl.waitForAccountInterface(5000).getBaiduPCSAccessToken(params[0], params[1]);
        } catch (Exception e) {
            // Any exception from the wait or the service call is only printed, which leaves result
            // null.
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        GnLogUtil.i(TAG, "onPostExecute");
        if (!TextUtils.isEmpty(result)) {
            JSONObject resultJson;
            try {
                resultJson = new JSONObject(result);
                // A status reply ends handling: "unlogin" goes to onUnlogin and every other status
                // to onError.
                if (resultJson.has("status")) {
                    String status = resultJson.getString("status");
                    if ("unlogin".equals(status)) {
                        mListener.onUnlogin();
                    } else {
                        mListener.onError(new Exception());
                    }
                    return;
                }
                String accessToken = null;
                String refreshToken = null;
                String expiresIn = null;
                String scope = null;
                if (resultJson.has("access_token")) {
                    accessToken = resultJson.getString("access_token");
                }
                if (resultJson.has("expires_in")) {
                    // Android's JSONObject.getString converts numbers, so an expires_in of 2592000
                    // arrives as the string "2592000".
                    expiresIn = resultJson.getString("expires_in");
                }
                if (resultJson.has("refresh_token")) {
                    refreshToken = resultJson.getString("refresh_token");
                }
                if (resultJson.has("scope")) {
                    scope = resultJson.getString("scope");
                }
                // Only access_token is required; refresh_token, expires_in and scope are passed on
                // as null when they are absent.
                if(TextUtils.isEmpty(accessToken)){
                    mListener.onError(new Exception());
                }else{
                    mListener.onComplete(accessToken, refreshToken, expiresIn, scope);
                }
            } catch (JSONException e) {
                GnLogUtil.i(TAG, e.toString());
                mListener.onError(e);
            }
        }else{
            GnLogUtil.i(TAG, "result is empty");
            // Covers both a null result from doInBackground and an empty reply string.
            mListener.onError(new Exception());
        }
    }

}
