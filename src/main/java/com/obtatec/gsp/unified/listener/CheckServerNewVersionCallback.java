/*
 * Told whether the server has a newer wallet version.
 */
package com.obtatec.gsp.unified.listener;

/**
 * 服务器上是否有钱包新版本的回调（可能在工作线程上调用）
 */
public interface CheckServerNewVersionCallback {
    void onNoNewVersion();

    void onHasNewVersion();
}
