/*
 * A BridgeWebView that adds no behaviour of its own and gives the three standard view
 * constructors, so it can be created from code or inflated from a layout with or without a default
 * style. Scroll changes reach listeners through the platform's View.setOnScrollChangeListener.
 */
package com.syvitia.android.base.common.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 * The bridge WebView under NestedWebView; scroll changes reach listeners through
 * View.setOnScrollChangeListener.
 */
public class ScrollChangeWebView extends BridgeWebView {

    public ScrollChangeWebView(Context context) {
        super(context);
    }

    public ScrollChangeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollChangeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
