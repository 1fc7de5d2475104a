/*
 * Supplies the packages to install and hears of completion or an error.
 */
package com.obtatec.gsp.service.account.sdk.listener;

import com.obtatec.gsp.data.GnInstanllPackageInfo;

import java.util.List;

/**
 * 安装新版本的回调
 */
public interface IGnInstallListener extends GioneeAccountBaseListener {
    List<GnInstanllPackageInfo> getNeedToInstallList();
    void onComplete();
}
