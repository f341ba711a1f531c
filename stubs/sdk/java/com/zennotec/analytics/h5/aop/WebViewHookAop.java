/*
 * Stand-in for the analytics SDK's WebView hooks (com.zennotec.analytics), which no registry
 * serves: the real SDK injects its H5 bridge before a page loads; this one has no bridge to inject
 * and records nothing.
 */
package com.zennotec.analytics.h5.aop;

import android.view.View;

public class WebViewHookAop {
    public static void loadUrl(View webView, String url) {
    }

    public static void loadDataWithBaseURL(View webView, String baseUrl, String data, String mimeType,
                                           String encoding, String historyUrl) {
    }
}
