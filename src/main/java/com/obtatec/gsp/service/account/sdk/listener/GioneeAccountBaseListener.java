/*
 * Error callback shared by the account and platform listeners.
 */
package com.obtatec.gsp.service.account.sdk.listener;

/**
 * 账号/平台回调的公共部分：出错
 */
public interface GioneeAccountBaseListener {
    void onError(Exception e);
}
