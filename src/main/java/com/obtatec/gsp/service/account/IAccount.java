/*
 * Account login contract, with the result delivered to an IGnUiListener.
 */
package com.obtatec.gsp.service.account;

import android.app.Activity;

import com.obtatec.gsp.service.account.sdk.listener.IGnUiListener;

/**
 * 账号接口
 */
public interface IAccount {
    void loginAccount(Activity activity, int requestCode, boolean isAutoLogin, IGnUiListener cb);
}
