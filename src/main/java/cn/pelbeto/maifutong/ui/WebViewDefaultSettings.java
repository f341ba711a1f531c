/*
 * Applies one shared set of WebSettings to a WebView: JavaScript, DOM storage and databases on,
 * the page fitted to the screen width, every zoom control off, UTF-8 as default text encoding and
 * normal HTTP caching.
 */
package cn.pelbeto.maifutong.ui;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Default WebSettings of the app's H5 pages.
 */
public class WebViewDefaultSettings {

    private static final WebViewDefaultSettings INSTANCE = new WebViewDefaultSettings();

    public static WebViewDefaultSettings getInstance() {
        return INSTANCE;
    }

    public void setSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setDefaultTextEncodingName("utf-8");
        // LOAD_DEFAULT uses the cache as response headers allow, unlike the face-verify page's
        // LOAD_NO_CACHE.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // pages served over https still load the backend's http images
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
}
