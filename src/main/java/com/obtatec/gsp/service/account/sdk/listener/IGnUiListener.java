/*
 * Login UI result: a JSON object on completion, a cancel, or an error.
 */
package com.obtatec.gsp.service.account.sdk.listener;

import org.json.JSONObject;

/**
 * 登录界面的结果回调
 */
public interface IGnUiListener extends GioneeAccountBaseListener {
    void onComplete(JSONObject json);
    void onCancel();
}
