/*
 * Gives the current version info and cancel state, and receives percent progress, the downloaded
 * packages, or an error.
 */
package com.obtatec.gsp.service.account.sdk.listener;

import com.obtatec.gsp.data.GnInstanllPackageInfo;

import java.util.List;

/**
 * 下载新版本的回调
 */
public interface IGnDownloadListener extends GioneeAccountBaseListener {
    String getCurrentVersionInfo();
    boolean isCancel();
    void onProgressUpdate(int percent);
    void onComplete(List<GnInstanllPackageInfo> list);
}
