package com.obtatec.webviewagent.core;

import android.webkit.WebChromeClient;

/** The WebChromeClient that WebViewAgent installs. */
public class GioneeWebChromeClient extends WebChromeClient {
}
