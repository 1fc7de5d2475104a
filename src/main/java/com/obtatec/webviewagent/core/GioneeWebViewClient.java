package com.obtatec.webviewagent.core;

import android.webkit.WebViewClient;

/** The WebViewClient that WebViewAgent installs. */
public class GioneeWebViewClient extends WebViewClient {
}
