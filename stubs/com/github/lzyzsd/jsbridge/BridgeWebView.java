/*
 * Stand-in for the JsBridge library's BridgeWebView (com.github.lzyzsd:JsBridge), which the registry
 * doesn't serve. Only what the app calls: a WebView with the library's three constructors that installs
 * the bridge's own client, which claims the bridge's "yy://" URLs. The app talks to its pages through its
 * own @JavascriptInterface ("gpc"), not through this library's message queue.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import app.bridge.BaseBridgeClient;

public class BridgeWebView extends WebView {

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BaseBridgeClient(this));
    }
}
