/*
 * Receives an account token with user data, an unlogged state, or an error.
 */
package com.obtatec.gsp.service.account.sdk.listener;

/**
 * Amigo账号token的回调
 */
public interface AmigoTokenListener {
    void onUnlogin();
    void onComplete(String token, String uid, String telNo, String ul);
    void onError(Exception e);
}
