/*
 * Fetches or refreshes a Sina Weibo access token through the account service off the main thread
 * and reports the outcome to a SinaWeiboListener. doInBackground waits up to 5000 ms for the
 * service interface and sends it params[0]. onPostExecute parses the JSON reply and calls one
 * listener method: a status value selects onUnlogin, onUnbind, onUnrefresh or onError, and
 * otherwise onComplete needs both access_token and uid.
 */
package com.obtatec.gsp.service.account.sdk.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.obtatec.gsp.service.account.AccountImpl;
import com.obtatec.gsp.service.account.sdk.listener.SinaWeiboListener;
import com.obtatec.gsp.util.GnLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSinaWeiboAccessTokenTask extends
        AsyncTask<String, String, String> {

    private SinaWeiboListener mListener;
    private static final String TAG = "GetSinaWeiboAccessTokenTask";

    public GetSinaWeiboAccessTokenTask(SinaWeiboListener listener, Context context) {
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
            result = AccountImpl.waitForAccountInterface(5000).getSinaWeiboAccessToken(params[0]);
        } catch (Exception e) {
            // Exceptions are only printed; result stays null and turns into an onError callback.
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
                if (resultJson.has("status")) {
                    String status = resultJson.getString("status");
                    GnLogUtil.i(TAG, "status=" + status);
                    // Status strings are matched case-sensitively, so "unBind" and "unRefresh"
                    // must match exactly; any other value, such as "unbind", falls through to
                    // onError.
                    if ("unlogin".equals(status)) {
                        mListener.onUnlogin();
                    }else if("unBind".equals(status)){
                        mListener.onUnbind();
                    }else if("unRefresh".equals(status)){
                        mListener.onUnrefresh();
                    }else {
                        mListener.onError(new Exception());
                    }
                    return;
                }
                String accessToken = null;
                String uid = null;

                if (resultJson.has("access_token")) {
                    accessToken = resultJson.getString("access_token");
                }
                if (resultJson.has("uid")) {
                    uid = resultJson.getString("uid");
                }
                // Both access_token and uid must be non-empty, so a reply that carries only one of
                // them is an error.
                if(TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(uid)){
                    GnLogUtil.i(TAG, "accessToken is empty or uid is empty");
                    mListener.onError(new Exception());
                }else{
                    mListener.onComplete(accessToken, uid);
                }
            } catch (JSONException e) {
                GnLogUtil.i(TAG, e.toString());
                mListener.onError(e);
            }
            
        } else {
            // Unlike the branches above, this path logs nothing before it reports a null or empty
            // result.
            mListener.onError(new Exception());
        }
    }

}
