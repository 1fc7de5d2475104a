/*
 * Mutable record of one HTTP exchange: URL parts, content, status code and message, content type,
 * method and timeouts. Getters cover only some fields; the rest are read directly.
 */
package com.obtatec.gsp.util;

import java.util.Vector;

/**
 * 一次HTTP请求的应答
 */
public class GnHttpRespons {
    /**
     * Public and unset until a caller fills it, so it may be null.
     */
    public Vector<String> contentCollection;
    public String urlString;
    public int defaultPort;
    public String file;
    public String host;
    public String path;
    public int port;
    public String protocol;
    public String query;
    public String ref;
    public String userInfo;
    public String content;
    public String contentEncoding;
    public int code;
    public String message;
    public String contentType;
    public String method;
    public int connectTimeout;
    public int readTimeout;

    public String getUrlString() {
        return urlString;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getContentEncoding() {
        return contentEncoding;
    }

    public String getMethod() {
        return method;
    }

    public String getContent() {
        return content;
    }
}
