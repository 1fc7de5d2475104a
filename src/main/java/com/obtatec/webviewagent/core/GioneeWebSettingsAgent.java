package com.obtatec.webviewagent.core;

import android.content.Context;
import android.webkit.WebView;

/** Applies the caller's WebSettings when WebViewAgent gets ready. */
public abstract class GioneeWebSettingsAgent {

    protected abstract void settings(Context context, WebView view);
}
