/*
 * A WebView subclass with the two constructors needed to create it in code or inflate it from
 * layout XML.
 */
package com.braretix.headline.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the in-app web page.
 */
public class RootWebView extends WebView {

    public RootWebView(Context context) {
        super(context);
    }

    public RootWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
