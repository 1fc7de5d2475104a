/*
 * Receives the payment's final state code, or an error.
 */
package com.obtatec.pay.gsp;

import com.obtatec.gsp.service.account.sdk.listener.GioneeAccountBaseListener;

/**
 * 支付结果回调："9000"成功，"6001"取消，"-1"失败
 */
public interface PayCallback extends GioneeAccountBaseListener {
    void payEnd(String stateCode);
}
