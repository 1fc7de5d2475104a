/*
 * Builds a WeChat payment request from a JSON order string and hands it to the WeChat app through
 * the IWXAPI interface. pay() fills the shared mPayReq and copies its app id into the static
 * sAppId. It then recreates the api and registers it with that id. Finally it either sends the
 * request or, when the installed app reports too low an API level, opens the download page in a
 * browser. sendPayReq() must run after pay(), which is what creates api.
 */
package com.obtatec.gsp.cppayer.wechat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.obtatec.gsp.util.GnLogUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatPayerSDK {
    private static final String TAG = "WechatPayerSDK";
    public static final String WECHAT_DOWNLOAD_URL = "http://weixin.qq.com";
    /**
     * Static, so the last app id set by any instance is shared by every instance and returned by
     * getAppId().
     */
    private static String sAppId = "";
    private Context mContext;
    private IWXAPI api;
    /**
     * One request object reused across calls; each pay() overwrites its fields.
     */
    private PayReq mPayReq = new PayReq();

    public WechatPayerSDK(Context context) {
        mContext = context;
    }

    public static String getAppId() {
        return sAppId;
    }

    /**
     * 设置APPID
     */
    public static void setAppId(String appId) {
        WechatPayerSDK.sAppId = appId;
    }

    /**
     * 调起微信支付
     */
    public boolean pay(String orderInfo) {
        GnLogUtil.d(TAG, "-------调起微信支付0");
        // Stays null if the string is not valid JSON, and the log line below then prints null.
        // getString throws on the first missing key, so fields read before it hold new values and
        // the rest keep those of the previous call.
        JSONObject orderInfoJSONObject =null;
        try {
            orderInfoJSONObject =new JSONObject(orderInfo);
            mPayReq.appId = (orderInfoJSONObject.getString("app_id"));
            mPayReq.partnerId = orderInfoJSONObject.getString("partner_id");
            mPayReq.prepayId = orderInfoJSONObject.getString("prepay_id");
            mPayReq.nonceStr = orderInfoJSONObject.getString("nonce_str");
            mPayReq.timeStamp = orderInfoJSONObject.getString("timestamp");
            mPayReq.packageValue = orderInfoJSONObject.getString("package_value");
            mPayReq.sign = orderInfoJSONObject.getString("sign");
        } catch (JSONException e) {
            e.printStackTrace();
            GnLogUtil.w(TAG, "--调起微信支付异常" + e);
        }
        GnLogUtil.d(TAG, "--调起微信支付1");
        GnLogUtil.d(TAG, "--调起微信支付2,orderInfoJSONObject=" + orderInfoJSONObject);
        // The app id taken from the order decides which app id is registered below.
        setAppId(mPayReq.appId);
        // Unregisters the api left by an earlier pay() call before a new one replaces it.
        if (api != null) {
            api.unregisterApp();
        }
        //init
        api = WXAPIFactory.createWXAPI(mContext, null);
        //app registered to the WeChat
        api.registerApp(sAppId);

        // The install check comes after registration, so the api is registered even when the
        // method returns false.
        if (!checkInstalled(mContext)) {
            installTenPayService(mContext);
            // false means a browser page and a toast were shown instead of a payment; true only
            // means the request was handed to WeChat, not that the payment succeeded.
            return false;
        } else {
            GnLogUtil.d(TAG, "--调起微信支付1");
            sendPayReq();
            return true;
        }
    }

    public boolean checkInstalled(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null); // 初始化微信api
        // Uses its own api instance; a reported support level below the fixed minimum counts as
        // not installed.
        return api.getWXAppSupportAPI() >= 0x22000001;
    }

    private void installTenPayService(Context context) {
        try {//open browser
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(WECHAT_DOWNLOAD_URL));
            // Exceptions, such as no activity able to open the link, are swallowed, and the toast
            // below is shown either way.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toast.makeText(context, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
    }

    /**
     * 调起微信支付
     */
    public void sendPayReq() {
        GnLogUtil.d(TAG, "调起支付的package串：" + mPayReq.packageValue);
        // Sends whatever mPayReq currently holds, so the fields must already be filled by pay().
        api.sendReq(mPayReq);
    }
}
