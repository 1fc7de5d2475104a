package com.obtatec.webviewagent.core;

import android.content.Context;
import android.webkit.WebView;

/** The WebView that WebViewAgent sets up. */
public class GioneeWebView extends WebView {

    public GioneeWebView(Context context) {
        super(context);
    }
}
