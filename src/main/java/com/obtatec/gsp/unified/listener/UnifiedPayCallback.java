/*
 * Receives success of a unified payment or the error that stopped it.
 */
package com.obtatec.gsp.unified.listener;

/**
 * 统一支付结果回调
 */
public interface UnifiedPayCallback {
    void onSuccess();

    void onError(Exception e);
}
