/*
 * Eager singleton that forwards payment requests to GNPayUtil; the two overloads differ only in
 * passing an extra Bundle.
 */
package com.obtatec.gsp.service.pay;

import android.app.Activity;
import android.os.Bundle;

import com.obtatec.pay.gsp.PayCallback;
import com.obtatec.pay.util.GNPayUtil;

/**
 * 支付：交给GNPayUtil（插件检查已由调用方完成）
 */
public class PayImpl {
    private static final PayImpl sInstance = new PayImpl();

    private PayImpl() {
    }

    public static PayImpl getInstance() {
        return sInstance;
    }

    public void pay(Activity activity, String orderInfo, PayCallback cb, int type) {
        // Both overloads pass null in the slot after type; the Bundle overload appends bundlePara
        // after it.
        GNPayUtil.getInstance().pay(activity, orderInfo, cb, type, null);
    }

    public void pay(Activity activity, String orderInfo, Bundle bundlePara, PayCallback cb, int type) {
        GNPayUtil.getInstance().pay(activity, orderInfo, cb, type, null, bundlePara);
    }
}
