/*
 * Abstract entry point of unified payment: getInstance returns UnifiedPaymentPlatformImpl's
 * instance for the context, which callers init with a type and API key and ask to pay with a
 * Bundle and a UnifiedPayCallback.
 */
package com.obtatec.gsp.unified;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.obtatec.gsp.GnEType;
import com.obtatec.gsp.unified.listener.UnifiedPayCallback;
import com.obtatec.gsp.unified.service.UnifiedPaymentPlatformImpl;

/**
 * 统一支付平台对外接口，由UnifiedPaymentPlatformImpl实现
 */
public abstract class UnifiedPaymentPlatform {

    protected UnifiedPaymentPlatform() {
    }

    public static UnifiedPaymentPlatform getInstance(Context context) {
        return UnifiedPaymentPlatformImpl.getInstance(context);
    }

    public abstract void init(Context context, GnEType type, String apiKey);

    public abstract void pay(Activity activity, Bundle bundlePara, UnifiedPayCallback callback);
}
