/*
 * Stand-in for the WeChat open SDK's API interface: the members WechatPayerSDK calls.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    void unregisterApp();

    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);
}
