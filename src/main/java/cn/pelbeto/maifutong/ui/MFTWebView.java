/*
 * WebView that applies shared default settings and a white background, and exposes itself to page
 * JavaScript under the name "manager". A page calls takeNativeAction with a JSON string. It is
 * parsed into a JsParamBean on the UI thread and handed to the JsCallBack given to setJsCallBack.
 * registerWebViewCallBack installs a view client and a chrome client that share one
 * WebViewCallBack.
 */
package cn.pelbeto.maifutong.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.pelbeto.maifutong.bean.JsParamBean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class MFTWebView extends WebView {

    public static final String TAG = "MFTWebView";

    private JsCallBack jsCallBack;

    public MFTWebView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init();
    }

    public MFTWebView(Context context) {
        super(context);
        init();
    }

    public MFTWebView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public MFTWebView(Context context, AttributeSet attr, int defStyle, int defStyleRes) {
        super(context, attr, defStyle, defStyleRes);
        init();
    }

    /**
     * Called by every constructor, so each instance has these settings and the "manager" bridge.
     */
    public void init() {
        WebViewDefaultSettings.getInstance().setSettings(this);
        setBackgroundColor(Color.WHITE);
        addJavascriptInterface(this, "manager");
    }


    /**
     * Each call replaces both clients with new instances. A later setWebViewClient elsewhere
     * replaces only the view client.
     */
    public void registerWebViewCallBack(MFTWebViewClient.WebViewCallBack webViewCallBack) {
        setWebViewClient(new MFTWebViewClient(webViewCallBack));
        setWebChromeClient(new MFTWebChromeClient(webViewCallBack));
    }

    public void setJsCallBack(JsCallBack jsCallBack) {
        this.jsCallBack = jsCallBack;
    }


    public interface JsCallBack {
        void callMethod(JsParamBean jsParamBean);
    }

    /**
     * Runs on a JavaScript bridge thread, not the UI thread. post moves parsing and the callback
     * onto the view's thread.
     */
    @JavascriptInterface
    public void takeNativeAction(final String jsParam) {
        Log.e(TAG, jsParam);
        post(new Runnable() {
            @Override
            public void run() {
                // Null or empty input is ignored. A JSON literal null parses to a null bean and is
                // skipped at the check below.
                if (!TextUtils.isEmpty(jsParam)) {
                    JsParamBean paramBean;
                    try {
                        paramBean = new Gson().fromJson(jsParam, JsParamBean.class);
                    } catch (JsonSyntaxException e) {
                        // not a JSON call (logged above): dropped
                        return;
                    }
                    if (paramBean != null) {
                        // setJsCallBack must have been called before a page invokes this;
                        // jsCallBack is not checked for null.
                        jsCallBack.callMethod(paramBean);
                    }
                }
            }
        });
    }
}
