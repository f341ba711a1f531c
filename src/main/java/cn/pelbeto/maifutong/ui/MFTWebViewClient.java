package cn.pelbeto.maifutong.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient that reports page start, page finish and main-frame load errors to a WebViewCallBack.
 */
public class MFTWebViewClient extends WebViewClient {

    private final WebViewCallBack mWebViewCallBack;

    public MFTWebViewClient(WebViewCallBack webViewCallBack) {
        this.mWebViewCallBack = webViewCallBack;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mWebViewCallBack.pageStarted(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mWebViewCallBack.pageFinished(url);
    }

    // Called for main-frame errors only (from API 23 the newer overload forwards just those here).
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        mWebViewCallBack.onError();
    }

    public interface WebViewCallBack {
        void pageStarted(String url);

        void pageFinished(String url);

        void updateTitle(String title);

        void onError();
    }
}
