/*
 * Singleton facade whose platform calls each forward unchanged to the GnCommplatformImplForBase
 * instance held in a static field. Instances come only from getInstance, which sets that base
 * field right after creating the facade. The field is therefore set before any forwarding method
 * can run.
 */
package com.obtatec.gsp.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obtatec.gsp.GnCommplatform;
import com.obtatec.gsp.GnEFloatingBoxPositionModel;
import com.obtatec.gsp.GnEType;
import com.obtatec.gsp.service.account.sdk.listener.IGnUiListener;

/**
 * 将各接口调用转交给GnCommplatformImplForBase处理
 */
@SuppressWarnings("deprecation")
public class GnCommplatformImpl extends GnCommplatform {

    private static GnCommplatform sGnCommplatform;
    private static GnCommplatform sGnCommplatformImplForBase;

    /**
     * Private, so getInstance is the only source of instances.
     */
    private GnCommplatformImpl(Context context) {
    }
    
    /**
     * Synchronized so that concurrent first calls cannot create two facades.
     */
    public synchronized static GnCommplatform getInstance(Context context){
        if (sGnCommplatform == null) {
            sGnCommplatform = new GnCommplatformImpl(context);
        }
        // Runs on every call, not only the first, so the base reference is fetched again each
        // time. The cast requires GnCommplatformImplForBase.getInstance to return that type.
        sGnCommplatformImplForBase = (GnCommplatformImplForBase) GnCommplatformImplForBase
                .getInstance(context);
        return sGnCommplatform;
    }
    
 // 登录接口
    @Override
    public void loginAccount(Activity activity, int requestCode,
            boolean isAutoLogin, IGnUiListener cb) {
        sGnCommplatformImplForBase.loginAccount(activity, requestCode,
                isAutoLogin, cb);
    }

    @Override
    public void init(Context context, GnEType gnEType, String apiKey) {
         sGnCommplatformImplForBase.init(context,
                gnEType,apiKey);
    }
    
    @Override
    @Deprecated
    public boolean checkLocalEnvironment(Activity activity,
            GnBaseInstallListener gnBaseInstallListener) {
        return sGnCommplatformImplForBase.checkLocalEnvironment(activity,
                gnBaseInstallListener);
    }

    @Override
    @Deprecated
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        sGnCommplatformImplForBase.onActivityResult(requestCode, resultCode,
                data);
    }
    
    /** 
     * 用于设置浮框初始位置
     *   
     * @param model 
     */ 
    @Override
    public void setFloatingBoxOriginPosition(GnEFloatingBoxPositionModel model){
        sGnCommplatformImplForBase.setFloatingBoxOriginPosition(model);
    }
}
