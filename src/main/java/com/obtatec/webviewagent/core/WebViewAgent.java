/*
 * Collects a WebView's configuration in a Builder and applies it on demand. builder() only wraps
 * the Builder, and nothing touches the view until ready(), which runs the settings agent first,
 * then installs the two clients and the JavaScript interfaces. The agent keeps a reference to the
 * Builder rather than copies, so later builder calls change what later ready() and onDestroy()
 * calls see, and agents made from one Builder share it.
 */
package com.obtatec.webviewagent.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sets up a WebView: initWith(...) gives a Builder collecting the clients, JavaScript interfaces and
 * settings agent; builder().ready() applies them; onDestroy(), from any thread, detaches and destroys the view on
 * the main thread.
 */
public class WebViewAgent {

    private final Builder builder;

    private WebViewAgent(Builder builder) {
        this.builder = builder;
    }

    public static Builder initWith(Context context, WebView webView) {
        return new Builder(context, webView);
    }

    public WebViewAgent ready() {
        WebView webView = builder.webView;
        // Each part is optional, and a null one leaves the view as it is for that part.
        if (builder.settingsAgent != null) {
            builder.settingsAgent.settings(builder.context, webView);
        }
        if (builder.webViewClient != null) {
            webView.setWebViewClient(builder.webViewClient);
        }
        if (builder.webChromeClient != null) {
            webView.setWebChromeClient(builder.webChromeClient);
        }
        // The LinkedHashMap adds interfaces in the order they were registered, and a repeated name
        // keeps only the last object.
        for (Map.Entry<String, Object> entry : builder.interfaces.entrySet()) {
            webView.addJavascriptInterface(entry.getValue(), entry.getKey());
        }
        return this;
    }

    public void onDestroy() {
        // Any thread other than the main one, including one with no looper at all, re-posts this
        // call to the main thread and returns at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onDestroy();
                }
            });
            return;
        }
        WebView webView = builder.webView;
        // Removes interfaces by the names in the Builder's map, so only those added through it are
        // taken off.
        for (String name : builder.interfaces.keySet()) {
            webView.removeJavascriptInterface(name);
        }
        // The view is detached from a ViewGroup parent before destroy(), and a view with no such
        // parent is destroyed as it stands.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }

    public static class Builder {
        private final Context context;
        private final WebView webView;
        private GioneeWebViewClient webViewClient;
        private GioneeWebChromeClient webChromeClient;
        private GioneeWebSettingsAgent settingsAgent;
        private final Map<String, Object> interfaces = new LinkedHashMap<String, Object>();

        Builder(Context context, WebView webView) {
            this.context = context;
            this.webView = webView;
        }

        public Builder setWebViewClient(GioneeWebViewClient client) {
            webViewClient = client;
            return this;
        }

        public Builder setWebChromeClient(GioneeWebChromeClient client) {
            webChromeClient = client;
            return this;
        }

        public Builder addJavascriptInterface(String name, Object object) {
            interfaces.put(name, object);
            return this;
        }

        public Builder setWebSettingsAgent(GioneeWebSettingsAgent agent) {
            settingsAgent = agent;
            return this;
        }

        public WebViewAgent builder() {
            return new WebViewAgent(this);
        }
    }
}
