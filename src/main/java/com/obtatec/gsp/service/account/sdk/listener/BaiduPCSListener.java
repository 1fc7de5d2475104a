/*
 * Receives access and refresh tokens with expiry and scope, an unlogged state, or an error.
 */
package com.obtatec.gsp.service.account.sdk.listener;

/**
 * 百度PCS授权token的回调
 */
public interface BaiduPCSListener {
    void onUnlogin();
    void onComplete(String accessToken, String refreshToken, String expiresIn, String scope);
    void onError(Exception e);
}
