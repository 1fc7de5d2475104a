/*
 * Stand-in for the WeChat open SDK's request base class (the SDK is outside code; WeChat is not installed here).
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
