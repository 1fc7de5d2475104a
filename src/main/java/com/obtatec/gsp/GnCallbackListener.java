/*
 * Receives an internal task's result code and value; isDestroy defaults to false.
 */
package com.obtatec.gsp;

/**
 * 内部异步任务的结果回调
 */
public abstract class GnCallbackListener<T> {

    public abstract void callback(int resultCode, T value);

    public boolean isDestroy() {
        return false;
    }
}
