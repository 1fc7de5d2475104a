/*
 * Registers operator result codes in a private static code-to-description map while the class
 * initializes; each constant holds its own code.
 */
package com.obtatec.gsp.result;

import java.util.HashMap;
import java.util.Map;

/**
 * 定义管理中心返回给cp的数据类型
 * 
 */
public abstract class GnOperatorType {

    private static final int BASENUMBER = 0;

    /**
     * Declared above the constants because static initializers run in text order, and the map
     * would still be null when they call addResultcodeAndDescMap.
     */
    private static Map<Integer,String> RESULTCODEANDDESCMAP = new HashMap<Integer,String>();
    
    /**
     * 失败原因
     */
    public static int OPENADERROR = addResultcodeAndDescMap(BASENUMBER+-1,
            "sdk错误日志");
    
    private static int addResultcodeAndDescMap(int resultCode,String desc){
        RESULTCODEANDDESCMAP.put(resultCode, desc);
        return BASENUMBER + resultCode;
    }
}
