/*
 * Order number and submit time, serialised to JSON by getOrderInfo.
 */
package com.obtatec.gsp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单结果：商户订单号和提交时间，getOrderInfo()给出交给钱包的订单信息
 */
public class GnOrderInfo {
    private String mOutOrderNo;
    private String mSubmitTime;

    public GnOrderInfo(String outOrderNo, String submitTime) {
        mOutOrderNo = outOrderNo;
        mSubmitTime = submitTime;
    }

    public String getOutOrderNo() {
        return mOutOrderNo;
    }

    public String getOrderInfo() {
        // A new object is built on each call, e.g. "A1" and "t" give
        // {"out_order_no":"A1","submit_time":"t"}; a null field is left out, because org.json's
        // put removes the key for a null value.
        JSONObject json = new JSONObject();
        try {
            json.put("out_order_no", mOutOrderNo);
            json.put("submit_time", mSubmitTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
