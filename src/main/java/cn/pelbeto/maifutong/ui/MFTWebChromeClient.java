/*
 * Forwards page titles received by a WebView to a WebViewCallBack and writes page console messages
 * to the debug log. The callback may be null; a received title is then dropped and an error is
 * logged.
 */
package cn.pelbeto.maifutong.ui;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebChromeClient相关回调封装
 */
public class MFTWebChromeClient extends WebChromeClient {

    private static final String TAG = "JiuWebChromeClient";

    private MFTWebViewClient.WebViewCallBack mWebViewCallBack;

    public MFTWebChromeClient(MFTWebViewClient.WebViewCallBack webViewCallBack) {
        this.mWebViewCallBack = webViewCallBack;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (mWebViewCallBack != null) {
            mWebViewCallBack.updateTitle(title);
        } else {
            Log.e(TAG, "WebViewCallBack is null.");
        }
    }


    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Log.d(TAG, consoleMessage.message());
        // Returning the superclass result leaves the platform's default console handling
        // unchanged.
        return super.onConsoleMessage(consoleMessage);
    }

}
