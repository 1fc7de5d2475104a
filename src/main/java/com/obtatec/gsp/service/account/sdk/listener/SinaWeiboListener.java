/*
 * Receives a token and uid, or one of unlogged, unbound, unrefreshed, or an error.
 */
package com.obtatec.gsp.service.account.sdk.listener;

/**
 * 新浪微博授权token的回调
 */
public interface SinaWeiboListener {
    void onUnlogin();
    void onUnbind();
    void onUnrefresh();
    void onComplete(String accessToken, String uid);
    void onError(Exception e);
}
