/*
 * Shows either a web page or raw HTML, taken from the "intent_web" extra, inside an MFTWebView,
 * and closes the screen when the back image is tapped. initView chooses a URL load or an HTML load
 * and reports each load to an analytics hook before the view performs it. It then registers this
 * activity as both the page callback and the JavaScript callback. Last, initWebSetting installs
 * this class's own client. Because that runs after registration, it replaces the MFTWebViewClient,
 * while the MFTWebChromeClient stays in place.
 */
package cn.pelbeto.maifutong.ui;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.BindView;

import cn.pelbeto.maifutong.R;
import cn.pelbeto.maifutong.base.BaseActivity;
import cn.pelbeto.maifutong.bean.JsParamBean;
import cn.pelbeto.maifutong.util.h5.MyWebViewClient;

import com.zennotec.analytics.autotrack.aop.ViewClickHookAop;
import com.zennotec.analytics.h5.aop.WebViewHookAop;

import java.util.ArrayList;
import java.util.List;

public class ContactCustomerServiceActivity extends BaseActivity implements MFTWebView.JsCallBack, MFTWebViewClient.WebViewCallBack {

    private static final String TAG = "ContactCustomerServiceActivity";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_customer_service;
    }

    @BindView(R.id.back)
    ImageView backImg;


    private MFTWebView webView;

    /**
     * Created on first use by getWebViewClient; later calls return this same instance.
     */
    private MyWebViewClient mMyWebViewClient;

    /**
     * 请求CODE
     */
    private final int ERROR_CODE = 100;
    private final int SUCCESS_CODE = 0;

    private final List<String> fileList = new ArrayList<>();
    private boolean isFirst = true;

    @Override
    protected void initView() {

        webView = findViewById(R.id.webView);

        String intentWeb = getIntent().getStringExtra("intent_web");
        Log.e("访问页面地址：", intentWeb + "");
        // The "http" prefix also matches "https". Anything else, for example "<p>Hi</p>", is
        // treated as HTML markup with no base URL, read as utf-8 text/html.
        if (intentWeb.startsWith("http")) {
            // The analytics hook gets the same arguments as the real load and is called just
            // before it.
            WebViewHookAop.loadUrl(webView, intentWeb);
            webView.loadUrl(intentWeb);
        } else {
            WebViewHookAop.loadDataWithBaseURL(webView,null, intentWeb, "text/html", "utf-8", null);
            webView.loadDataWithBaseURL(null, intentWeb, "text/html", "utf-8", null);
        }

        // Installs a new MFTWebViewClient and MFTWebChromeClient that report to this activity.
        webView.registerWebViewCallBack(this);
        webView.setJsCallBack(this);


        // This must come after registerWebViewCallBack. Its setWebViewClient replaces the client
        // installed there, so the client below handles navigation.
        initWebSetting();

        // The click is reported to analytics after finish() has been requested.
        backImg.setOnClickListener(v -> {
            finish();
            ViewClickHookAop.trackViewOnClick(v);
        });
    }

    private void initWebSetting() {
        WebSettings webSetting = webView.getSettings();

        webView.setWebViewClient(getWebViewClient());

        webSetting.setJavaScriptEnabled(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setDomStorageEnabled(true);//设置适应H5的DOM缓存
        webSetting.setAllowFileAccess(true); // 允许访问文件
        //设置适应屏幕
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        // 关闭H5应用缓存
        webSetting.setAppCacheEnabled(false);
        //开启地理定位
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);// 设置缓存大小
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);// 支持插件
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);// 优先级高
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);// 无缓存
        webSetting.setLoadWithOverviewMode(true);//缩放至屏幕大小

        webSetting.setBlockNetworkImage(false);
        //让https里可以加载http的图片
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    /**
     * Lazily builds a MyWebViewClient subclass once and caches it in mMyWebViewClient. It is
     * protected, so a subclass can supply a different client to initWebSetting.
     */
    protected MyWebViewClient getWebViewClient() {
        if (mMyWebViewClient == null) {
            mMyWebViewClient = new MyWebViewClient() {

                @Override
                public void onLoadResource(WebView view, String url) {
                    super.onLoadResource(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Log.d("webview", "onPageStarted: " + url);

                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.d("webview", "shouldOverrideUrlLoading: ");
                    WebViewHookAop.loadUrl(view, url);
                    view.loadUrl(url);
                    return true;
                }

            };
        }
        return mMyWebViewClient;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void destroyView() {

    }


    @Override
    public void pageStarted(String url) {

    }

    @Override
    public void pageFinished(String url) {

    }

    @Override
    public void updateTitle(String title) {

    }

    @Override
    public void onError() {

    }

    @Override
    public void callMethod(JsParamBean paramBean) {

    }

}
