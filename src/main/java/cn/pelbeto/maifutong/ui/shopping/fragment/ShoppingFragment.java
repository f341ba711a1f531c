/*
 * Shows a shopping-cart web page inside a fragment and connects it back to native screens.
 * initView builds the page address from the configured front URL plus query parameters, configures
 * the WebView, loads the page, and registers this fragment for page and JavaScript callbacks.
 * Calls from the page arrive in callMethod, where a toPage request opens a sub-page activity with
 * a full address. Lifecycle methods pause and resume the WebView, track a minimum time between
 * refreshes, and tear the WebView down on destroy.
 */
package cn.pelbeto.maifutong.ui.shopping.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.pelbeto.maifutong.R;
import cn.pelbeto.maifutong.SubPageActivity;
import cn.pelbeto.maifutong.api.ServerManager;
import cn.pelbeto.maifutong.base.BaseFragment;
import cn.pelbeto.maifutong.bean.JsParamBean;
import cn.pelbeto.maifutong.presenter.anno.CreatePresenter;
import cn.pelbeto.maifutong.ui.MFTWebView;
import cn.pelbeto.maifutong.ui.MFTWebViewClient;
import cn.pelbeto.maifutong.ui.WebH5FaceVerify.AndroidJSBridge;
import cn.pelbeto.maifutong.ui.shopping.contract.ShoppingContract;
import cn.pelbeto.maifutong.ui.shopping.presenter.ShoppingPresenter;
import cn.pelbeto.maifutong.util.SpUtils;
import cn.pelbeto.maifutong.util.StringUtils;
import cn.pelbeto.maifutong.util.VersionUtils;
import cn.pelbeto.maifutong.util.h5.MyWebViewClient;

import com.google.gson.JsonElement;
import com.zennotec.analytics.h5.aop.WebViewHookAop;

import org.greenrobot.eventbus.EventBus;

@CreatePresenter(presenter = ShoppingPresenter.class)
public class ShoppingFragment extends BaseFragment<ShoppingPresenter> implements ShoppingContract.View, MFTWebView.JsCallBack, MFTWebViewClient.WebViewCallBack {

    /**
     * Becomes null after destroyWebView, which is why onResume and onPause check it.
     */
    private MFTWebView webView;
    /**
     * Created lazily by getWebViewClient and reused on later calls.
     */
    private MyWebViewClient mMyWebViewClient;
    /**
     * Milliseconds since the epoch at the last refresh. It starts at 0, so the first onResume
     * always counts as due.
     */
    private long lastRefreshTime;
    private final long REFRESH_INTERVAL = 1000;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shopping;
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // Requires the fragment's view to exist already, since the result of getView() is
        // dereferenced.
        webView = getView().findViewById(R.id.webView);
        // Appended below as the token parameter and masked out of the logged address.
        String userToken = SpUtils.decodeString("userToken");
        initWebSetting();
        String h5Url = ServerManager.getInstance().getServer().getFrontUrl();
        String url;
        h5Url += "/pages/shopCart/index?";
        h5Url += "isAndroid=1";
        // The value lies in [100000, 1000000) and is appended as a double. For example, random 0.5
        // gives (4.5 + 1) * 100000 = 550000.0, so the address differs from load to load.
        h5Url += "&t=" + ((Math.random() * 9 + 1) * 100000);
        h5Url += "&token=" + userToken;
        // Snapshot of the address up to the token. It is used for the http check and as the
        // content in the non-http branch, and it lacks the app and device parameters added below.
        url=h5Url;
        h5Url += "&appversion=" + VersionUtils.getVersionName(getActivity());
        h5Url += "&apptype=mft";
        h5Url += "&channel=Android";
        h5Url += "&source=" + VersionUtils.getPhoneBrand();
        // The token value is replaced by *** so it is not written to the log.
        Log.e("访问页面地址：",h5Url.replace("&token=" + userToken, "&token=***"));
        // Every appended part follows the front URL, so this test depends only on whether the
        // configured front URL starts with http.
        if (url.startsWith("http")) {
            WebViewHookAop.loadUrl(webView,h5Url);
            webView.loadUrl(h5Url);
        } else {
            // 不是网络地址时，按HTML内容加载
            WebViewHookAop.loadDataWithBaseURL(webView,null, url, "text/html", "utf-8", null);
            webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
        }
        webView.registerWebViewCallBack(this);
        webView.setJsCallBack(this);
    }

    private void initWebSetting(){
        WebSettings webSettings = webView.getSettings();
        // The client is installed here, before any load, because initView calls initWebSetting
        // ahead of loading the page.
        webView.setWebViewClient(getWebViewClient());

        // 开启javascript
        webSettings.setJavaScriptEnabled(true);
        // 设置可以缩放
        webSettings.setBuiltInZoomControls(true);
        //支持通过js打开新的窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //开启DOM storage（localStorage）
        webSettings.setDomStorageEnabled(true);
        // 设置默认可以访问文件
        webSettings.setAllowFileAccess(true);
        //自动适应
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(true);
        // 设置是否支持多窗口
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(false);
        //开启定位
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        //提高渲染优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLoadWithOverviewMode(true);

        // 允许加载网络图片
        webSettings.setBlockNetworkImage(false);
        // Compatibility mode lets a secure page load some insecure subresources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Page scripts can reach the bridge object under the global name AndroidJSBridge.
        webView.addJavascriptInterface(new AndroidJSBridge(), "AndroidJSBridge");
    }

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
                    // The token is read again on every page start so it can be masked in this log
                    // line.
                    Log.d("webview", "onPageStarted: " + url.replace("&token=" + SpUtils.decodeString("userToken"), "&token=***"));

                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // 通过js调用H5方法
                    String jsonString = "jsonSting!";
                    // Produces the text getAppInfo('...') with jsonString placed between single
                    // quotes. The call only has an effect if the page defines a global getAppInfo.
                    String jsMethod = String.format("getAppInfo('%s')", jsonString);
                    // Uses the fragment's webView field rather than the view parameter. The
                    // callback receives the script's return value as a JSON-encoded string and
                    // only logs it.
                    ShoppingFragment.this.webView.evaluateJavascript(jsMethod, result -> {
                        // 接收H5处理返回值
                        Log.d("WebView", "Result from H5: " + result);
                    });
                    // Base handling runs after the script has been queued.
                    super.onPageFinished(view, url);

                }


                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            };
        }
        return mMyWebViewClient;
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
    public void callMethod(JsParamBean param) {
        String method = param.getName();
        // Only the name toPage is handled; any other name falls through with no effect. A null
        // name makes the String switch throw NullPointerException.
        switch (method) {
            case "toPage": // 跳转到页面
                JsonElement pageUrl = param.getParam().get("url");
                String url = pageUrl.getAsString();
                // An empty url is ignored. Otherwise it is appended directly to the front URL with
                // no separator added, so it must supply its own leading slash.
                if(!StringUtils.isEmpty(url)){
                    String fullUrl = ServerManager.getInstance().getServer().getFrontUrl() + url;
                    // The full address goes to SubPageActivity as the intent_web extra, with a
                    // fixed title.
                    startActivity(new Intent(mContext, SubPageActivity.class).putExtra("intent_web", fullUrl).putExtra("title", "我的钱包"));
                }
                break;
        }
    }


    /**
     * on activity result
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param data data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 销毁WebView
     */
    private void destroyWebView() {
        if (webView !=null) {
            // Loading is stopped and the view is detached from its parent before destroy is
            // called.
            webView.stopLoading();
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.removeAllViews();
            // Any throwable from destroy is swallowed, so teardown continues and the field is
            // still cleared.
            try {
                webView.destroy();
            } catch (Throwable ex) {

            }
            webView = null;
        }
    }


    /**
     * 调用WebView的onResume()方法，恢复渲染
     */
    @Override
    public void onResume() {
        super.onResume();
        if (webView!=null) {
            webView.onResume();
        }
        // A resume within 1000 ms of the last refresh skips it. For example, a last refresh at
        // 10000 and a resume at 10800 give 800, which is not above 1000, so no refresh happens.
        if (needRefresh()) {
            refreshContent();
        }
    }

    /**
     * 调用WebView的onPause()方法，暂停渲染
     */
    @Override
    public void onPause() {
        super.onPause();
        if (webView!=null) {
            webView.onPause();
        }

    }


    @Override
    public void onDestroy() {
        // 销毁WebView
        destroyWebView();

        EventBus.getDefault().unregister(this);

        super.onDestroy();

    }

    private boolean needRefresh() {
        // The comparison is strictly greater, so exactly 1000 ms after the last refresh is still
        // too soon.
        return System.currentTimeMillis() - lastRefreshTime > REFRESH_INTERVAL;
    }

    private void refreshContent() {
        // Records the moment that needRefresh measures from.
        lastRefreshTime = System.currentTimeMillis();
    }

    @Override
    public void error(String error) {

    }


}
