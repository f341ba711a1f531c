package cn.pelbeto.maifutong.ui;

import android.text.TextUtils;

import cn.pelbeto.maifutong.R;
import cn.pelbeto.maifutong.base.BaseActivity;

import com.zennotec.analytics.h5.aop.WebViewHookAop;

/**
 * Plain web page (customer service): extra "intent_web" is the URL, "title" the toolbar title.
 * The toolbar's back closes the screen (MainToolbar's default); system back goes back in the page
 * history first.
 */
public class WebViewActivity extends BaseActivity implements MFTWebViewClient.WebViewCallBack {

    private MainToolbar toolbar;
    private MFTWebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initView() {
        toolbar = findViewById(R.id.main_toolbar);
        toolbar.setMidTitle(getIntent().getStringExtra("title"));
        webView = findViewById(R.id.webView);
        webView.registerWebViewCallBack(this);
        String url = getIntent().getStringExtra("intent_web");
        WebViewHookAop.loadUrl(webView, url);
        webView.loadUrl(url);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void destroyView() {
        webView.destroy();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void pageStarted(String url) {

    }

    @Override
    public void pageFinished(String url) {

    }

    /** The page's title is shown only when the caller gave none. */
    @Override
    public void updateTitle(String title) {
        if (TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            toolbar.setMidTitle(title);
        }
    }

    @Override
    public void onError() {
        toastError("页面加载失败，请检查网络");
    }
}
