/*
 * Checked exception carrying only a message for the caller's onError.
 */
package com.obtatec.gsp;

/**
 * GSP平台业务异常，消息交给调用方的onError
 */
public class GnException extends Exception {

    public GnException(String message) {
        super(message);
    }
}
