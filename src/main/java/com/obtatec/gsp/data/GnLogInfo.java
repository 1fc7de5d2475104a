/*
 * Holds one log record: app id from shared config, an identifier string, the operator type and the
 * current time from the log utility. toString renders it as a brace-enclosed key=value list. The
 * first constructor fills imsi from the SIM serial number. The second fills it from payParams,
 * keeping only the first 900 characters, so a 1000-character string keeps its first 900 and null
 * or empty is stored as is.
 */
package com.obtatec.gsp.data;

import android.content.Context;

import com.obtatec.gsp.common.GnCommonConfig;
import com.obtatec.gsp.util.GnCommonUtil;
import com.obtatec.gsp.util.GnOperatorLogInfoUtil;

public class GnLogInfo {
    public String appId = "";
    public String imsi = "";
    /**
     * 0 until a constructor sets it.
     */
    public int operatorType = 0;
    public String dataTime = "";

    public GnLogInfo(Context context, int type, String orderNo, String payParams) {
        operatorType = type;
        dataTime = GnOperatorLogInfoUtil.getDateTime();
        appId = GnCommonConfig.sAppId;
        imsi = GnCommonUtil.getSimSerialNumber(context);
    }

    public GnLogInfo(Context context, int type, String orderNo, String payParams, boolean loadFail) {
        operatorType = type;
        dataTime = GnOperatorLogInfoUtil.getDateTime();
        appId = GnCommonConfig.sAppId;
        // 截断过长的参数，最多保留900个字符
        imsi = GnCommonUtil.isNull(payParams) || payParams.length() <= 900 ? payParams : payParams.substring(0, 900);
    }

    @Override
    public String toString() {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append("{");
        sbuf.append("appId=").append(appId).append(",");
        sbuf.append("imsi=").append(imsi).append(",");
        sbuf.append("operatorType=").append(operatorType).append(",");
        sbuf.append("dataTime=").append(dataTime).append(",");
        // Removes the trailing comma after the last field before the closing brace, e.g.
        // "{appId=a,imsi=b,operatorType=0,dataTime=t}".
        sbuf.deleteCharAt(sbuf.length() - 1);
        sbuf.append("}");
        return sbuf.toString();
    }
}
