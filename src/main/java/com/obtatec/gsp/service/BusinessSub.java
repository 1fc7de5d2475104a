/*
 * Reads the sub-component config map through the local config held by the platform base object it
 * was built with.
 */
package com.obtatec.gsp.service;

import android.content.Context;

import com.obtatec.gsp.data.GnComponentConfigData;

import java.util.Map;

/**
 * 平台的业务辅助：读取子部件配置
 */
public class BusinessSub {
    private GnCommplatformImplForBase mBase;

    public BusinessSub(GnCommplatformImplForBase base) {
        mBase = base;
    }

    public Map<Integer, GnComponentConfigData> readGnComponentConfig(Context context) {
        return mBase.mGnLocalConfig.getComponentConfig(context);
    }
}
