/*
 * Reports a new version as JSON, no new version, or an error, and exposes isCancel.
 */
package com.obtatec.gsp.service.account.sdk.listener;

/**
 * 检查更新的回调
 */
public interface IGnCheckUpdateListener extends GioneeAccountBaseListener {
    boolean isCancel();
    void onNewVesion(String updateInfoJson);
    void onNoNewVesion();
}
