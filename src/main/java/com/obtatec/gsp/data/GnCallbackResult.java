/*
 * Carries a result code and value back to callers, turning a String value into the code's text
 * plus the custom message; resultCode stays UNKNOWN_ERROR until addCallbackResult sets it.
 */
package com.obtatec.gsp.data;

import com.obtatec.gsp.result.GnResultCode;

import java.io.Serializable;

/**
 *  回调结果实体类
 */
public class GnCallbackResult<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    public int resultCode = GnResultCode.UNKNOWN_ERROR;
    public T resultValue;

    @SuppressWarnings("unchecked")
    public void addCallbackResult(int retCode, T retValue) {
        resultCode = retCode;
        // Only String values are rewritten: code c with "timeout" becomes
        // GnResultCode.getResult(c) + ";自定义信息:timeout". Other types are stored as given.
        if (retValue instanceof String) {
            resultValue = (T) (GnResultCode.getResult(retCode) + ";自定义信息:" + retValue);
        } else {
            resultValue = retValue;
        }
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("resultCode=").append(resultCode).append(",").append("resultValue=").append(resultValue);
        return sb.toString();
    }

}
