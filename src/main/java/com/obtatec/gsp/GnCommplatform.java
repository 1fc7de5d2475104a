/*
 * Abstract public entry point of the platform: getInstance returns GnCommplatformImpl's instance
 * for the context, and callers reach init, loginAccount and the floating box position through it.
 */
package com.obtatec.gsp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obtatec.gsp.service.GnBaseInstallListener;
import com.obtatec.gsp.service.GnCommplatformImpl;
import com.obtatec.gsp.service.account.sdk.listener.IGnUiListener;

/**
 * GSP平台对外接口，由GnCommplatformImpl实现
 */
public abstract class GnCommplatform {

    protected GnCommplatform() {
    }

    /**
     * Each call delegates to GnCommplatformImpl.getInstance, so how the returned object is shared
     * follows that method.
     */
    public static GnCommplatform getInstance(Context context) {
        return GnCommplatformImpl.getInstance(context);
    }

    public abstract void init(Context context, GnEType gnEType, String apiKey);

    public abstract void loginAccount(Activity activity, int requestCode, boolean isAutoLogin, IGnUiListener cb);

    @Deprecated
    public abstract boolean checkLocalEnvironment(Activity activity, GnBaseInstallListener gnBaseInstallListener);

    @Deprecated
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void setFloatingBoxOriginPosition(GnEFloatingBoxPositionModel model);
}
