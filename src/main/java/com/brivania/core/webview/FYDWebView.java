/*
 * A WebView subclass that adds no behaviour; the (Context, AttributeSet) constructor is the one
 * layout inflation calls.
 */
package com.brivania.core.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The SDK's WebView, inflated from layouts. */
public class FYDWebView extends WebView {

    public FYDWebView(Context context) {
        super(context);
    }

    public FYDWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
