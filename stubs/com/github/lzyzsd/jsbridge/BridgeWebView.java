/*
 * Stand-in for JsBridge's BridgeWebView (com.github.lzyzsd.jsbridge), which the registry does not
 * serve: here only a WebView base class with its three constructors; this app registers no
 * JavaScript handlers, so no bridge is carried.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class BridgeWebView extends WebView {

    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
