/*
 * Maps request result codes to descriptions and writes a code and its description into a GnBaseAd.
 * Each constant's initializer registers its code in a static map as the class loads, so the map
 * has to be declared before the constants. The addResult overloads look the description up by
 * code. One overload can append extra failure text; the exception overload also prints the stack
 * trace and reports non-IO errors through GnCommonUtil.
 */
package com.obtatec.gsp.result;

import android.content.Context;

import com.obtatec.gsp.data.GnBaseAd;
import com.obtatec.gsp.util.GnCommonUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求管理中心返回的信息类型结果统一管理
 * 
 */
@SuppressWarnings("unused")
public abstract class GnResultCode {

    public static final int BASENUMBER = 0;
    public static final String ERRORCODE = "请求错误码 :";
    public static final String ERRORDESC = "错误描述 :";
    
    /**
     * Filled only by the constant initializers, so HashMap.get returns null for any code that was
     * never registered.
     */
    private static Map<Integer,String> RESULTCODEANDDESCMAP = new HashMap<Integer,String>();

    /**
     * Returns the code unchanged because BASENUMBER is 0; for example, BASENUMBER + -2 gives -2
     * for NETWORK_FAILED.
     */
    private static int addResultcodeAndDescMap(int resultCode,String desc){
        RESULTCODEANDDESCMAP.put(resultCode, desc);
        return BASENUMBER + resultCode;
    }
    
    /**
     * 请求结果码
     */
    public static final int COM_PLATFORM_SUCCESS = addResultcodeAndDescMap(BASENUMBER + 0, "成功");
    public static final int UNKNOWN_ERROR = addResultcodeAndDescMap(BASENUMBER + -1, "未知错误");
    public static final int NETWORK_FAILED = addResultcodeAndDescMap(BASENUMBER + -2, "网络异常");
    public static final int CANCEL = addResultcodeAndDescMap(BASENUMBER + -3, "用户执行了取消操作");
    public static final int NOT_CONNECTION = addResultcodeAndDescMap(BASENUMBER + -4, "检测到网络未连接");
    public static final int SAVE_FILE_FAILED = addResultcodeAndDescMap(BASENUMBER + -5, "获取本地保存地址失败");
    public static final int NEED_TO_INSTALL = addResultcodeAndDescMap(BASENUMBER + -6, "检测到本地环境有组件需要安装或者升级");
    public static final int DOWNLOAD_APP_FAILED = addResultcodeAndDescMap(BASENUMBER + -7, "下载失败:");
    
    /**服务器相关返回值*/
    public static final int SERVER_RESULT_CODE_1 = addResultcodeAndDescMap(BASENUMBER + 101, "参数格式错误");
    
    public static void addResult(GnBaseAd baseAd, int resultCode){
        baseAd.resultCode = resultCode;
        baseAd.resultDesc = RESULTCODEANDDESCMAP.get(resultCode);
    }
    
    public static void addResult(GnBaseAd baseAd, int resultCode, String info){
        baseAd.resultCode = resultCode;
        if(GnCommonUtil.isNull(info)){
            baseAd.resultDesc = RESULTCODEANDDESCMAP.get(resultCode);
        }else{
            // Appends info after the registered description, separated by a fixed phrase; for an
            // unregistered code, string concatenation makes the text start with "null".
            baseAd.resultDesc = RESULTCODEANDDESCMAP.get(resultCode) + "，失败的原因是：" + info;
        }
    }

    public static void addResult(Context context, GnBaseAd baseAd, int resultCode, Exception exception){
        baseAd.resultCode = resultCode;
        GnCommonUtil.isNull(exception);
        GnCommonUtil.printStackTrace(exception);
        GnCommonUtil.isNull(exception);
        baseAd.resultDesc = RESULTCODEANDDESCMAP.get(resultCode);
        // An IOException is only printed, while any other exception is also sent through
        // sendErrorInfo. A null exception is not an instance of IOException, so it also reaches
        // sendErrorInfo.
        if (!(exception instanceof IOException)) {
            GnCommonUtil.sendErrorInfo(context, exception, "");
        }
    }
    
    public static String getResult(int resultCode){
        return RESULTCODEANDDESCMAP.get(resultCode);
    }
}
