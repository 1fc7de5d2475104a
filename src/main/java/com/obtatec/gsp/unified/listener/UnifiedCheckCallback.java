/*
 * Result of the unified payment check: H5, apk, or error. Each default only logs, so subclasses
 * override the cases they act on.
 */
package com.obtatec.gsp.unified.listener;

import com.obtatec.gsp.service.account.sdk.listener.GioneeAccountBaseListener;
import com.obtatec.gsp.util.GnLogUtil;

/**
 * 统一支付检查结果：走H5、走钱包apk或出错
 */
public abstract class UnifiedCheckCallback implements GioneeAccountBaseListener {

    public void onH5() {
        GnLogUtil.i("UnifiedCheckCallback onH5");
    }

    public void onApk() {
        GnLogUtil.i("UnifiedCheckCallback onApk");
    }

    @Override
    public void onError(Exception e) {
        GnLogUtil.w("UnifiedCheckCallback onError: " + e);
    }
}
