/*
 * Runs a one-shot AIDL getInfo call off the main thread and turns its JSON reply into listener
 * callbacks. doInBackground makes the remote call with the first parameter and returns the raw
 * string. onPostExecute then runs on the main thread, parses that string and calls exactly one of
 * onUnlogin, onError or onComplete.
 */
package com.obtatec.gsp.service.account.sdk.task;

import android.os.AsyncTask;
import android.os.RemoteException;
import android.text.TextUtils;

import com.obtatec.account.aidl.GSPAccountInterface;
import com.obtatec.gsp.service.account.sdk.listener.AmigoTokenListener;
import com.obtatec.gsp.util.GnLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAmigoTokenTask extends AsyncTask<String, String, String> {

    private GSPAccountInterface mGSPAccountInterface;
    private AmigoTokenListener mListener;
    private static final String TAG = "GetAmigoTokenTask";

    public GetAmigoTokenTask(AmigoTokenListener listener, GSPAccountInterface gspAccountInterface) {
        mListener = listener;
        mGSPAccountInterface = gspAccountInterface;
    }

    @Override
    protected String doInBackground(String... params) {
        GnLogUtil.i(TAG, "doInBackground");
        String result = null;
        try {
            result = mGSPAccountInterface.getInfo(params[0]);
        } catch (RemoteException e1) {
            e1.printStackTrace();
            // Dropping the interface reference leaves result null, which onPostExecute reports
            // through onError.
            mGSPAccountInterface = null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        GnLogUtil.i(TAG, "onPostExecute");
        if(!TextUtils.isEmpty(result)){
            JSONObject resultJson;
            try {
                resultJson = new JSONObject(result);
                // A status key ends parsing early: "unlogin" maps to onUnlogin and any other
                // status value to onError, whatever other keys are present.
                if(resultJson.has("status")){
                    String status = resultJson.getString("status");
                    if("unlogin".equals(status)){
                        mListener.onUnlogin();
                    }else{
                        mListener.onError(new Exception());
                    }
                    return;
                }
                String token;
                String uid = null;
                String tel_no = null;
                String ul = null;
                if(resultJson.has("u")){
                    uid = resultJson.getString("u");
                }
                // user_id is checked after u, so it wins when both are present; for
                // {"u":"a","user_id":"b","token":"t"} uid ends up as "b".
                if(resultJson.has("user_id")){
                    uid = resultJson.getString("user_id");
                }
                if(resultJson.has("tn")){
                    tel_no = resultJson.getString("tn");
                }
                if(resultJson.has("token")){
                    token = resultJson.getString("token");
                }else{
                    token = null;
                }
                if(resultJson.has("ul")){
                    ul = resultJson.getString("ul");
                }
                // uid and token are required, while tel_no and ul are optional and may reach
                // onComplete as null.
                if(TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)){
                    mListener.onError(new Exception());
                    return;
                }else{
                    mListener.onComplete(token, uid, tel_no, ul);
                }
            } catch (JSONException e) {
                GnLogUtil.i(TAG, e.toString());
                mListener.onError(e);
            }
        }else{
            GnLogUtil.i(TAG, "result is empty");
            mListener.onError(new Exception());
        }
    }

}
