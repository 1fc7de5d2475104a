/*
 * Result code and description of one request; resultDesc starts as null.
 */
package com.obtatec.gsp.data;

/**
 * 一次业务请求的结果码和描述，默认成功(0)
 */
public class GnBaseAd {
    public int resultCode;
    public String resultDesc;
}
