/*
 * Hosts a web page in an MFTWebView and acts as the native side of that page's JavaScript bridge.
 * initView builds the page address from the "intent_web" extra plus app-version and device query
 * pairs, then wires the WebView client, the JS callback and the settings. Page requests arrive in
 * callMethod, which dispatches by name to photo picking and upload, contact picking, face
 * verification, navigation, Alipay SDK payment and file download. Asynchronous results go back to
 * the page through handleCallback or handleCallbackPhone, which both evaluate script on the UI
 * thread. jsPhotoMethod carries the page's callback name from a request to its result, and
 * permissionType tells onResume which permission flow to reconcile after the user returns from
 * system settings.
 */
package cn.pelbeto.maifutong;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.pelbeto.maifutong.api.ServerManager;
import cn.pelbeto.maifutong.base.BaseActivity;
import cn.pelbeto.maifutong.bean.BaseBean;
import cn.pelbeto.maifutong.bean.JsParamBean;
import cn.pelbeto.maifutong.photo.GlideEngine;
import cn.pelbeto.maifutong.ui.MFTWebView;
import cn.pelbeto.maifutong.ui.MFTWebViewClient;
import cn.pelbeto.maifutong.ui.WebH5FaceVerify.AndroidJSBridge;
import cn.pelbeto.maifutong.ui.WebH5FaceVerify.WebH5FaceVerifyActivity;
import cn.pelbeto.maifutong.ui.WebViewActivity;
import cn.pelbeto.maifutong.ui.login.LoginActivity;
import cn.pelbeto.maifutong.util.HttpUtil;
import cn.pelbeto.maifutong.util.SpUtils;
import cn.pelbeto.maifutong.util.StringUtils;
import cn.pelbeto.maifutong.util.VersionUtils;
import cn.pelbeto.maifutong.util.WaitDialog;
import cn.pelbeto.maifutong.util.alipay.AuthResult;
import cn.pelbeto.maifutong.util.alipay.PayResult;
import cn.pelbeto.maifutong.util.h5.MyWebViewClient;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.GsonUtils;
import com.zennotec.analytics.autotrack.aop.ViewClickHookAop;
import com.zennotec.analytics.h5.aop.WebViewHookAop;
import com.jaeger.library.StatusBarUtil;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.manager.PictureCacheManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Receives bridge calls through MFTWebView.JsCallBack (callMethod) and page events through
 * MFTWebViewClient.WebViewCallBack (pageStarted, pageFinished, onError, updateTitle). BaseActivity
 * drives the lifecycle through getLayoutId, initView, initEvent, initData and destroyView.
 */
public class SubPageActivity extends BaseActivity implements MFTWebView.JsCallBack, MFTWebViewClient.WebViewCallBack {

    private static final String TAG = "SubPageActivity";
    /**
     * Set to null by destroyWebView; handleCallback, webGoBack, onResume and onPause check for
     * null before touching it.
     */
    private MFTWebView webView;
    /**
     * Callback name from the most recent photo, contact or recognition request. The upload
     * callbacks read it only when their response arrives, so a newer request that overwrites it
     * redirects the result of an older one still in flight.
     */
    private String jsPhotoMethod;
    /**
     * Code placed in every BaseBean failure that is reported to the page (empty selection, cancel,
     * network or read error).
     */
    private final int ERROR_CODE = 100;
    private final int SUCCESS_CODE = 0;
    private boolean isFirst = true;
    /**
     * Created lazily by showDialog() before an upload and dismissed from the upload callbacks.
     */
    private WaitDialog mDialog;
    private final List<String> fileList = new ArrayList<>();
    private final int CALL = 1;
    /**
     * 0 until a bridge call sets it: 1 for the storage (photo) flow, 2 for the contacts flow;
     * onResume reads it to decide which stored denial flag to clear.
     */
    private int permissionType = 0;
    // 商户PID
    public static final String PID = "";
    // 商户收款账号
    public static final String TARGET_ID = "";
    // 商户私钥
    public static final String RSA_PRIVATE = "";
    // 商户私钥
    public static final String RSA2_PRIVATE = "";

    public static final String APPID = "";
    /**
     * Values of Message.what that mHandler switches on; payV2's worker thread posts SDK_PAY_FLAG
     * together with the result map.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Written by the "aliAppPay" bridge call immediately before payV2 reads it.
     */
    private String orderStr;
    /**
     * Holds the most recent permission popup so that dismissPopup, called from onResume, can close
     * it.
     */
    private PopupWindow popupWindow;

    /**
     * Created while the activity is constructed, so it is bound to the main looper; this lets the
     * toasts in handleMessage run on the UI thread even though the payment result is produced on a
     * worker thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(SubPageActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SubPageActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // The toast shows the auth code whether authorisation succeeds or fails.
                        Toast.makeText(SubPageActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(SubPageActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browse;
    }

    @Override
    protected void initView() {
        // Must run before any load below, because every later step uses this field.
        webView = findViewById(R.id.webView);
        // 获得intent对象
        Intent intent = getIntent();
        // 获取传递的内容
        String webUrl = intent.getStringExtra("intent_web");
        String appParams = "&appversion=" + VersionUtils.getVersionName(this) + "&apptype=mft&channel=Android&source=" + VersionUtils.getPhoneBrand();
        String url = webUrl + appParams;
        Log.e("访问页面地址：", url + "");
        // The "intent_web" extra is required: when it is null, the concatenation above still
        // succeeds but startsWith throws here. A value that does not start with "http" is loaded
        // as HTML markup instead of as an address.
        if (webUrl.startsWith("http")) {
            // Each WebView load in this class is preceded by the matching WebViewHookAop call with
            // the same arguments.
            WebViewHookAop.loadUrl(webView, url);
            webView.loadUrl(url);
        } else {
            WebViewHookAop.loadDataWithBaseURL(webView, null, url, "text/html", "utf-8", null);
            webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
        }
        // 注册回调
        webView.registerWebViewCallBack(this);
        webView.setJsCallBack(this);
        // 初始化WebView控件
        initWebSetting();
        //设置白底黑字
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        // Light mode gives dark status-bar text over the white background that the translucent
        // call above leaves.
        StatusBarUtil.setLightMode(this);
    }

    /**
     * 初始化设置
     */
    private void initWebSetting() {
        WebSettings webSetting = webView.getSettings();
        // Uses the cached client from getWebViewClient, so this view gets the URL interception
        // defined there.
        webView.setWebViewClient(getWebViewClient());
        // settings 的设计
        webSetting.setJavaScriptEnabled(true);
        // 开启或禁用缩放机制
        webSetting.setBuiltInZoomControls(true);
        // 允许JS自动打开窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // 启用DOM storage API支持
        webSetting.setDomStorageEnabled(true);
        // 允许访问文件
        webSetting.setAllowFileAccess(true);
        // 设置布局方式
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 不支持缩放
        webSetting.setSupportZoom(false);
        // 使用宽视图，支持多窗口
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        // APP缓存 开启或者关闭应用程序缓存
        webSetting.setAppCacheEnabled(false);
        webSetting.setGeolocationEnabled(true);
        // 设置缓存大小
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // html加载后解析渲染顺序,暂时设置为HIGH
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 不使用缓存
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 以概览模式加载页面
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setBlockNetworkImage(false);
        // Compatibility mode lets an https page load some http sub-resources instead of blocking
        // all of them.
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        //AndroidJSBridge
        webView.addJavascriptInterface(new AndroidJSBridge(), "AndroidJSBridge");
        // A plain WebChromeClient with no overrides, which supplies the default handling of
        // dialogs, progress and similar events.
        webView.setWebChromeClient(new WebChromeClient());
    }


    /**
     * Builds one MyWebViewClient on first use and caches it in mMyWebViewClient, so repeated calls
     * return the same instance.
     */
    protected MyWebViewClient getWebViewClient() {
        if (mMyWebViewClient == null) {
            mMyWebViewClient = new MyWebViewClient() {
                /**
                 * Notify the host application that a resource is started to load.
                 *
                 * @param view WebView
                 * @param url  url
                 */
                @Override
                public void onLoadResource(WebView view, String url) {
                    super.onLoadResource(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                    super.onPageStarted(view, url, bitmap);
                    Log.d("webview", "onPageStarted: " + url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // 处理shouldOverrideUrlLoading请求
                    Log.d("webview", "shouldOverrideUrlLoading: ");
                    if (url.startsWith("alipays://")) {
                        try {
                            // 唤起支付宝应用程序
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            if (url.startsWith("alipays://alipayclient")) {
                                startAlipaySDK(url);
                            } else {
                                Toast.makeText(SubPageActivity.this, "请安装支付宝", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            // Other errors are only logged, and the method still returns true, so
                            // the WebView itself never tries to open the custom scheme.
                            e.printStackTrace();
                        }
                        return true;
                    }

                    // 其它h5加载链接....
                    WebViewHookAop.loadUrl(view, url);
                    view.loadUrl(url);
                    return true;
                }
            };
        }
        return mMyWebViewClient;
    }
    private void startAlipaySDK(String url) {
        // 通过url传值然后支付
        String[] urlParts = url.split("\\?");
        if (urlParts.length > 1) {

            try {
                String query = urlParts[1];
                if (TextUtils.isEmpty(query)) {
                    Toast.makeText(SubPageActivity.this, "调用失败", Toast.LENGTH_LONG).show();
                    return;
                }

                // 参数为URL编码的JSON，解码后取出dataString
                final String decodedString = URLDecoder.decode(query, "UTF-8");
                JSONObject jsonObject = new JSONObject(decodedString);
                final String dataString = jsonObject.getString("dataString");

                // PayTask.payV2 blocks, so it runs on a new thread. Its result map is discarded
                // here, so no success or failure toast follows, unlike payV2() below.
                final Runnable payRunnable = () -> new PayTask(SubPageActivity.this).payV2(dataString, true);
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            } catch (Exception e) {
                // Decoding errors, invalid JSON or a missing "dataString" end here with only a
                // stack trace and no message to the user.
                e.printStackTrace();
            }
        } else {
            Toast.makeText(SubPageActivity.this, "调用失败", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Lazily filled cache for getWebViewClient.
     */
    private MyWebViewClient mMyWebViewClient;

    /**
     * Dispatches on bean.getName(); names not listed fall to default and are ignored without any
     * callback to the page.
     */
    @Override
    public void callMethod(JsParamBean bean) {
        switch (bean.getName()) {
            case "photo"://调用相机（选择相册）
                // Set before the prompts so that onResume knows this is the storage flow if the
                // user leaves for the settings screen.
                permissionType = 1;
                // The pre-R branch below runs the same steps, so a change here must be made there
                // as well.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // 检查当前的权限状态
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED
                            && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED
                            || !SpUtils.decodeBoolean("storagePermissionStatus")) {
                        showDialog("本应用需要获取\"访问所有文件\"权限，用于上传图片,请给予此权限");
                    } else {
                        showPermissionPopup("无法访问相册","为便于您使用该功能/服务，请在设置开启相册访问权限");
                    }
                    // The request runs whichever prompt was shown; RxPermissions emits a single
                    // boolean that is true only when both permissions are granted.
                    RxPermissions rxPermission = new RxPermissions(this);
                    rxPermission.request(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    ).subscribe(granted -> {
                        if (granted) {
                            // The explanation dialog from showDialog(msg) is closed once the
                            // outcome is known, whether granted or not.
                            if (dialog!=null)dialog.dismiss();
                            // The callback name is stored only after a grant, so a denial leaves
                            // the previous name in place and nothing is sent back to the page.
                            jsPhotoMethod = bean.getParam().get("callbackName").getAsString();
                            String opType = bean.getParam().get("opType").getAsString();
                            String url = null;
                            String token = null;
                            // url and token are optional: if reading url throws, both stay null;
                            // if only token is missing, url keeps its value and token stays null.
                            try {
                                url = bean.getParam().get("url").getAsString();
                                token = bean.getParam().get("token").getAsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // maxSelectNum arrives as a string and is capped at 9: "12" becomes 9
                            // and "3" stays 3. A non-numeric value throws NumberFormatException
                            // inside the subscriber.
                            int maxPictureNum = Integer.parseInt(bean.getParam().get("maxSelectNum").getAsString());
                            maxPictureNum = Math.min(maxPictureNum, 9);
                            photoSelector(opType, url, token, maxPictureNum);
                        } else {
                            if (dialog!=null)dialog.dismiss();
                        }
                    });
                } else {
                    // 检查当前的权限状态
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED
                            && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED
                            || !SpUtils.decodeBoolean("storagePermissionStatus")) {
                        showDialog("本应用需要获取\"访问所有文件\"权限，用于上传图片,请给予此权限");
                    } else {
                        showPermissionPopup("无法访问相册","为便于您使用该功能/服务，请在设置开启相册访问权限");
                    }
                    RxPermissions rxPermission = new RxPermissions(this);
                    rxPermission.request(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    ).subscribe(granted -> {
                        if (granted) {
                            if (dialog!=null)dialog.dismiss();
                            jsPhotoMethod = bean.getParam().get("callbackName").getAsString();
                            String opType = bean.getParam().get("opType").getAsString();
                            String url = null;
                            String token = null;
                            try {
                                url = bean.getParam().get("url").getAsString();
                                token = bean.getParam().get("token").getAsString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            int maxPictureNum = Integer.parseInt(bean.getParam().get("maxSelectNum").getAsString());
                            maxPictureNum = Math.min(maxPictureNum, 9);
                            photoSelector(opType, url, token, maxPictureNum);
                        } else {
                            if (dialog!=null)dialog.dismiss();
                        }
                    });
                }

                break;
            case "getPhoneNumberInfo":
                // 检查当前的权限状态
                permissionType = 2;
                boolean isPermissionPermanently = canRequestPermission(Manifest.permission.READ_CONTACTS);
                Log.e("isPermissionPermanently",""+ isPermissionPermanently);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // The settings popup shows only when READ_CONTACTS is currently denied and
                    // contactsPermissionStatus has been set after a permanent denial; otherwise
                    // the explanation dialog shows.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED
                            && SpUtils.decodeBoolean("contactsPermissionStatus")) {
                        showPermissionPopup("无法访问通讯录","为便于您使用该功能/服务，请在设置开启通讯录访问权限");
                    } else {
                        showDialog("以便快速、便捷的添加联系人信息，该授权仅用于辅助填写联系人信息，不会留存您的通讯录信息。若您拒绝授权通讯录权限，将不影响您开通买付卡");
                    }
                    RxPermissions rxPermission = new RxPermissions(this);
                    rxPermission.request(
                            Manifest.permission.READ_CONTACTS
                    ).subscribe(granted -> {
                        if (granted) {
                            if (dialog!=null)dialog.dismiss();
                            // The name is stored, but the contact result is delivered through
                            // handleCallbackPhone, which always calls the page function
                            // getUserInfo.
                            jsPhotoMethod = bean.getParam().get("callbackName").getAsString();
                            // Picking from Phone.CONTENT_URI returns a single phone-number row;
                            // onActivityResult matches it through PICK_CONTACT_REQUEST.
                            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                            startActivityForResult(intent, PICK_CONTACT_REQUEST);
                        } else {
                            if (dialog!=null)dialog.dismiss();
                        }
                    });
                } else {
                    // 检查当前的权限状态
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED
                            && SpUtils.decodeBoolean("contactsPermissionStatus")) {
                        showPermissionPopup("无法访问通讯录","为便于您使用该功能/服务，请在设置开启通讯录访问权限");
                    } else {
                        showDialog("以便快速、便捷的添加联系人信息，该授权仅用于辅助填写联系人信息，不会留存您的通讯录信息。若您拒绝授权通讯录权限，将不影响您开通买付卡");
                    }
                    RxPermissions rxPermission = new RxPermissions(this);
                    rxPermission.request(
                            Manifest.permission.READ_CONTACTS
                    ).subscribe(granted -> {
                        if (granted) {
                            if (dialog!=null)dialog.dismiss();
                            jsPhotoMethod = bean.getParam().get("callbackName").getAsString();
                            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                            startActivityForResult(intent, PICK_CONTACT_REQUEST);
                        } else {
                            if (dialog!=null)dialog.dismiss();
                        }
                    });
                }
                break;
            case "recognition":
                // Stores the callback name and opens face verification with the given page; an
                // empty url returns without opening anything.
                jsPhotoMethod = bean.getParam().get("callbackName").getAsString();
                String faceUrl = bean.getParam().get("url").getAsString();
                if (StringUtils.isEmpty(faceUrl)){
                    return;
                }
                startActivity(new Intent(this, WebH5FaceVerifyActivity.class).putExtra("intent_web",faceUrl));
                break;
            case "systemExit":
                // Logging out writes empty strings over the stored token and mobile, then opens
                // the home tab and closes this page.
                SpUtils.encode("userToken","");
                SpUtils.encode("tokenHead","");
                SpUtils.encode("mobile","");
                startActivity(new Intent(this,MainActivity.class).putExtra("page_type","home"));
                finish();
                break;
            case "updateUserInfo":
                // Only drops the two cached user-info keys; no page callback is made.
                SpUtils.removeKey("USER_INFO");
                SpUtils.removeKey("LAST_UPDATE_INFO");
                break;
            case "goHome":
                // Opens MainActivity without a "page_type" extra, unlike the "toPage" branches.
                startActivity(new Intent(this,MainActivity.class));
                break;
            case "toPage":
                // Known page names map to a MainActivity tab, the support chat or login. "my" and
                // "shopping" need a non-empty userToken and otherwise open LoginActivity; unknown
                // names do nothing.
                String pageName = bean.getParam().get("pageName").getAsString();
                if (TextUtils.isEmpty(pageName))return;
                if (pageName.equals("home")){
                    Intent intent = new Intent(this, MainActivity.class).putExtra("page_type","home");
                    startActivity(intent);
                }else if (pageName.equals("my")){
                    if (StringUtils.isEmpty(SpUtils.decodeString("userToken"))){
                        startActivity(new Intent(this, LoginActivity.class));
                    } else {
                        Intent intent = new Intent(this, MainActivity.class).putExtra("page_type","my");
                        startActivity(intent);
                    }
                }else if (pageName.equals("classify")){
                    Intent intent = new Intent(this, MainActivity.class).putExtra("page_type","classify");
                    startActivity(intent);
                }else if (pageName.equals("shopping")){
                    if (StringUtils.isEmpty(SpUtils.decodeString("userToken"))){
                        startActivity(new Intent(this, LoginActivity.class));
                    } else {
                        Intent intent = new Intent(this, MainActivity.class).putExtra("page_type","shopping");
                        startActivity(intent);
                    }
                }else if (pageName.equals("service")){
                    // The support chat opens in WebViewActivity, using the chat URL held by
                    // ServerManager's current server.
                    Intent intent = new Intent(mContext, WebViewActivity.class)
                            .putExtra("intent_web", ServerManager.getInstance().getServer().getChatUrl())
                            .putExtra("title","联系客服");
                    startActivity(intent);
                }else if (pageName.equals("login")){
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case "aliAppPay":
                // The order string must be stored before payV2 runs, because payV2 reads the
                // field.
                orderStr = bean.getParam().get("orderStr").getAsString();
                try {
                    payV2();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case "protocolDownload":
                // "filepath" is used as the download URL, and "filename" as the display name of
                // the saved file.
                String filePath = bean.getParam().get("filepath").getAsString();
                String fileName = bean.getParam().get("filename").getAsString();
                Log.e("filePath",filePath);
                Log.e("fileName",fileName);
                downloadFile(filePath,fileName);
                break;
            case "backPage":
                // A page-requested back uses the same path as the hardware back button.
                webGoBack();
                break;
            default:
                break;
        }
    }

    /**
     * 处理回调
     */
    public void handleCallback(String methodName, String result) {
        runOnUiThread(() -> {
            Log.e("回调前端", result);
            if (webView != null && !TextUtils.isEmpty(methodName) && !TextUtils.isEmpty(result)) {
                // 调用前端导出的回调方法
                String execCallback = "javascript:appBridge.callback('" + methodName + "'," + result + ")";
                Log.e("回调前端", execCallback);
                webView.evaluateJavascript(execCallback, null);
            }
        });
    }
    @Override
    public void pageFinished(String url) {
        Log.i("pageFinished", url);
    }

    @Override
    public void onError() {
    }

    @Override
    public void updateTitle(String title) {
    }

    @Override
    public void pageStarted(String url) {
    }

    @Override
    protected void destroyView() {
        destroyWebView();
    }

    /** 销毁处理 */
    private void destroyWebView() {
        Log.d("destroyWebView", "WebView销毁处理");
        if (webView != null) {
            webView.stopLoading();
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable ex) {
            }
            webView = null;
        }
    }
    /**
     * webview处理返回
     */
    public void webGoBack() {
        Log.d("webGoBack", "webview页面返回");
        if (webView != null && webView.canGoBack()) {
            // 覆盖返回事件
            webView.goBack();
        } else {
            setDoubleBackToExitPressedOnce(true);
            super.onBackPressed();
        }
    }
    @Override
    public void onBackPressed() {
        Log.d("onBackPressed监听", "Web页面");
        setDoubleBackToExitPressedOnce(true);
        webGoBack();
    }

    @Override
    public void onResume() {
        Log.d("onResume", "onResume");
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        // The contacts branch is an else-if and also requires permissionType == 2, so at most one
        // flag is reset per resume.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED && permissionType == 1) {
            dismissPopup();
            SpUtils.encode("storagePermissionStatus",false);
        }else if (
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_DENIED && permissionType == 2){
            dismissPopup();
            SpUtils.encode("contactsPermissionStatus",false);
        }

    }
    @Override
    public void onPause() {
        Log.d("onPause", "onPause");
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }
    @Override
    protected void onDestroy() {
        Log.d("onDestroy", "onDestroy");
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    @Override
    protected void initEvent() {
    }
    @Override
    protected void initData() {
    }
    /**
     * Copies orderStr into a final local so that the worker thread pays with the value present at
     * call time, even if another "aliAppPay" call replaces the field. The result map is posted to
     * mHandler as SDK_PAY_FLAG, where the toast is shown.
     */
    public void payV2() throws UnsupportedEncodingException {
        final String orderInfo = orderStr;

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(SubPageActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * Op type of the last photo request; "1" (camera) makes the next delFile remove the newest
     * MediaStore image once and reset this to "0".
     */
    private String curOpType = "0";
    /**
     * opType "1" opens the camera, while "2" and "3" open the gallery limited to maxPictureNum
     * images. Any other value leaves the model null, so nothing opens and the page gets no
     * callback.
     */
    private void photoSelector(String opType, String url, String token, int maxPictureNum) {
        curOpType = opType;
        PictureSelectionModel pictureSelectionModel = null;
        switch (opType) {
            case "1":
                pictureSelectionModel = PictureSelector.create(this).openCamera(PictureMimeType.ofImage()).isCamera(false);
                break;
            case "2":
                pictureSelectionModel = PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .isCamera(false)
                        .maxSelectNum(maxPictureNum);
                break;
            case "3":
                pictureSelectionModel = PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(maxPictureNum).isCamera(false);
                break;
            default:
                break;
        }
        if (pictureSelectionModel != null) {
            // These options apply to every mode; isCamera(false) is applied again here after the
            // per-mode settings above.
            pictureSelectionModel.imageEngine(GlideEngine.createGlideEngine())
                    .isCompress(true) // 是否压缩 true or false
                    .isCamera(false) // 是否开启拍照 true or false
                    .compressQuality(50) // 图片压缩后输出质量 0~ 100
                    .minimumCompressSize(250) // 开启小于多少kb的图片不压缩
                    .isAndroidQTransform(true)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        // 进行图片选择结果回调
                        @Override
                        public void onResult(List<LocalMedia> localList) {
                            List<String> imgList = new ArrayList<>();
                            if (localList != null && localList.size() > 0) {
                                for (LocalMedia media : localList) {
                                    Log.e(TAG, "压缩:" + media.getCompressPath());
                                    Log.e(TAG, "原图:" + media.getPath());
                                    Log.e(TAG, "Android Q 特有Path:" + media.getAndroidQToPath());
                                    Log.e(TAG, "绝对路径:" + media.getRealPath());
                                    Log.e(TAG, "Size: " + media.getSize());
                                    // The compressed path is preferred and the real path is the
                                    // fallback; items with neither are dropped, so picking 3
                                    // images where one has no path uploads 2.
                                    String filePath = media.getCompressPath();
                                    if (TextUtils.isEmpty(filePath))
                                        filePath = media.getRealPath();
                                    if (!TextUtils.isEmpty(filePath))
                                        imgList.add(filePath);
                                }
                            }
                            // An empty result is reported as an ERROR_CODE failure instead of
                            // starting an upload.
                            if (imgList.size() == 0) {
                                //提交失败
                                BaseBean baseBean = new BaseBean();
                                baseBean.setMessage("用户选择数据为空");
                                baseBean.setCode(ERROR_CODE);
                                if (!TextUtils.isEmpty(jsPhotoMethod)) {
                                    handleCallback(jsPhotoMethod, GsonUtils.toJson(baseBean));
                                }
                            } else {
                                //提交远端主机
                                upLoadFiles(imgList, url, token, 1);
                            }
                        }

                        @Override
                        public void onCancel() {
                            //提交失败
                            BaseBean baseBean = new BaseBean();
                            baseBean.setMessage("用户取消了");
                            baseBean.setCode(ERROR_CODE);
                            if (!TextUtils.isEmpty(jsPhotoMethod)) {
                                handleCallback(jsPhotoMethod, GsonUtils.toJson(baseBean));
                            }
                        }
                    });
        }
    }
    /**
     * Shows the wait dialog and hands the paths to HttpUtil. Callbacks may arrive off the UI
     * thread, so the UI work goes through handleCallback, fail and runOnUiThread. For a type other
     * than 1, video caches are cleared and a successful response produces no page callback.
     */
    public void upLoadFiles(List<String> imgList, String url, String token, int type) {
        showDialog();
        HttpUtil.getInstance().upLoadFiles(imgList, url, token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // mDialog is non-null here because showDialog() created it just before the
                // request.
                mDialog.dismiss();
                fail(type, e.getMessage());
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                Log.e(TAG, response.toString());
                mDialog.dismiss();
                //清除缓存图片
                delFile(type == 1 ? PictureMimeType.ofImage() : PictureMimeType.ofVideo());
                if (response.isSuccessful()) {
                    try {
                        String result = response.body().string();
                        if (TextUtils.isEmpty(result)) {
                            fail(type, "result is  null");
                            return;
                        }
                        if (type == 1) {
                            // The server's body is forwarded unchanged as the callback argument,
                            // so it must be a JSON literal that can be used as script.
                            handleCallback(jsPhotoMethod, result);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        fail(type, e.getMessage());
                    }
                } else {
                    // A non-2xx response still forwards a non-empty body to the page, and a toast
                    // with the HTTP reason phrase is shown as well.
                    try {
                        String result = response.body().string();
                        if (TextUtils.isEmpty(result)) {
                            fail(type, "result is  null");
                        } else {
                            handleCallback(jsPhotoMethod, result);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        fail(type, e.getMessage());
                    }
                    runOnUiThread(() -> showError(response.message()));
                }
            }
        });
    }

    /**
     * Clears the caches, and for image uploads (type 1) sends a BaseBean with code ERROR_CODE
     * (100) and the given message, such as an IOException's message, as long as a callback name is
     * known.
     */
    private void fail(int type, String message) {
        //清除缓存图片
        delFile(type == 1 ? PictureMimeType.ofImage() : PictureMimeType.ofVideo());
        if (type == 1) {
            BaseBean baseBean = new BaseBean();
            baseBean.setMessage(message);
            baseBean.setCode(ERROR_CODE);
            if (!TextUtils.isEmpty(jsPhotoMethod)) {
                handleCallback(jsPhotoMethod, GsonUtils.toJson(baseBean));
            }
        }
    }

    private void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * After the optional camera-photo removal, clears PictureSelector's cache directory for the
     * given mime type and its refresh files.
     */
    private void delFile(int mimeType) {
        if ("1".equals(curOpType)){
            // the camera's photo is removed once per capture, however many paths clean up after its upload
            curOpType = "0";
            deleteLatestPhoto();
        }
        PictureCacheManager.deleteCacheDirFile(this, mimeType);
        PictureCacheManager.deleteAllCacheDirRefreshFile(this);
    }

    /**
     * Queries all external images ordered by DATE_TAKEN, newest first, and deletes the first row
     * by _ID, so it removes whichever image was taken most recently; with no images, nothing is
     * deleted.
     */
    private void deleteLatestPhoto() {
        // 构建查询条件和排序规则
        String[] projection = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATE_TAKEN};
        @SuppressLint("Recycle") Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");

        if (cursor != null && cursor.moveToFirst()) {
            ContentResolver contentResolver = getContentResolver();
            contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.ImageColumns._ID + "="
                            + cursor.getString(0), null);
        }
    }
    /**
     * Creates the WaitDialog on first use, then shows it on the UI thread only if it is not
     * already showing, so repeated uploads do not stack dialogs.
     */
    private void showDialog() {
        if (mDialog == null) {
            mDialog = new WaitDialog(this);
        }
        runOnUiThread(() -> {
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        });
    }
    /**
     * 显示弹框授权
     */
    private AlertDialog dialog;
    /**
     * Each call builds a new dialog and replaces the dialog field, which the permission
     * subscribers later dismiss. The dialog's own setCancelable(true) overrides the builder's
     * false, so back or an outside tap can close it.
     */
    private void showDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示")
                .setMessage(msg)
                .setCancelable(false);
        dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();

        // 设置对话框位置
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.TOP;
            layoutParams.y = 100; // y = 100 表示对话框距离顶部的距离为 100 像素
            window.setAttributes(layoutParams);
        }
    }
    /**
     * Only on API 33 and above, and only when the app is not an external storage manager, does
     * this open the all-files-access settings screen for the given activity's package.
     */
    public void setting(@NonNull Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
            }
        }
    }
    private void downloadFile(String downloadUrl,String fileName) {
        long startTime = System.currentTimeMillis();
        Log.i("DOWNLOAD", "startTime=" + startTime);
        Request request = new Request.Builder().url(downloadUrl).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Log.i("DOWNLOAD", "download failed: " + e.getMessage());
                runOnUiThread(() -> Toast.makeText(SubPageActivity.this, "下载失败", Toast.LENGTH_LONG).show());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    ContentResolver contentResolver = getContentResolver();
                    // 通过MediaStore在下载目录新建并保存文件
                    ContentValues values = new ContentValues();
                    // 设置文件名
                    values.put(MediaStore.Downloads.DISPLAY_NAME, fileName);
                    // 设置文件类型
                    values.put(MediaStore.Downloads.MIME_TYPE, "application/pdf");

                    values.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
                    Uri uri = null;
                    // The ContentValues above are used only by this insert; the pre-Q branch
                    // builds the file path itself.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        uri = contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                    } else {
                        uri = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName));
                    }
                    // The sink streams the response body straight into the output stream, and
                    // try-with-resources closes it; any exception while creating or writing the
                    // file reaches the catch below and shows the failure toast.
                    try (BufferedSink sink = Okio.buffer(Okio.sink(contentResolver.openOutputStream(uri)))) {
                        sink.writeAll(response.body().source());
                    }
                    Log.i("DOWNLOAD", "download success");
                    Log.i("DOWNLOAD", "totalTime=" + (System.currentTimeMillis() - startTime));
                    runOnUiThread(() -> Toast.makeText(SubPageActivity.this, "下载成功", Toast.LENGTH_LONG).show());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("DOWNLOAD", "download failed: " + e.getMessage());
                    runOnUiThread(() -> Toast.makeText(SubPageActivity.this, "下载失败", Toast.LENGTH_LONG).show());
                } finally {
                    // The response is closed in every outcome, including a failed write.
                    response.close();
                }

            }
        });
    }
    /**
     * This is a startActivityForResult request code, so sharing the value 1 with SDK_PAY_FLAG does
     * not clash with Message.what.
     */
    private static final int PICK_CONTACT_REQUEST = 1;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // READ_CONTACTS is checked again before the query, so a result that arrives after the
        // permission was revoked is not read.
        if (requestCode == PICK_CONTACT_REQUEST && resultCode == RESULT_OK && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            Uri contactUri = data.getData();
            Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                int nameColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                String contactName = cursor.getString(nameColumnIndex);
                int numberColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                String phoneNumber = cursor.getString(numberColumnIndex);
                // 包装为JSON对象
                com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                jsonObject.put("userName", contactName);
                jsonObject.put("phoneNum", phoneNumber);
                handleCallbackPhone("getUserInfo", jsonObject.toJSONString());
                Log.d("ContactPicker", "Selected contact: " + contactName + ", " + phoneNumber);
            }

            if (cursor != null) {
                cursor.close();
            }
        } else if (resultCode == RESULT_CANCELED || resultCode == 1100) {
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            jsonObject.put("userName", "NULL");
            jsonObject.put("phoneNum", "NULL");
            handleCallbackPhone("getUserInfo", jsonObject.toJSONString());
        }
    }
    /**
     * Calls the global page function getUserInfo with the JSON passed as a single-quoted string
     * literal, escaping single quotes. For example, {"userName":"O'Neil"} becomes
     * getUserInfo('{"userName":"O\'Neil"}'). methodName is only checked for being non-empty, and
     * the page receives a string it must parse.
     */
    public void handleCallbackPhone(String methodName, String result) {
        runOnUiThread(() -> {
            Log.e("回调前端", result);
            if (!TextUtils.isEmpty(methodName) && !TextUtils.isEmpty(result)) {
                // 使用单引号正确格式化 JSON 字符串
                String execCallback = "getUserInfo('" + result.replace("'", "\\'") + "')";
                Log.e("回调前端", execCallback);
                webView.evaluateJavascript(execCallback, value -> Log.e("JavaScript Callback", "Returned value: " + value));
            }
        });
    }
    private void disDialog(){
        dialog.dismiss();
    }
    /**
     * Width is the screen width minus 40dp; for example, 1080 px at density 3.0 gives 1080 − 120 =
     * 960 px. The window dims to 0.5 alpha while the popup shows, and the dismiss listener
     * restores it. "Open settings" does not close the popup; onResume closes it once the
     * permission has been granted.
     */
    private void showPermissionPopup(String title,String content) {
        // 加载自定义布局
        @SuppressLint("InflateParams") View popupView = LayoutInflater.from(this).inflate(R.layout.pop_authority_management, null, false);
        // 计算 PopupWindow 的宽度
        int screenWidth = getScreenWidth();
        int popupWidth = screenWidth - dpToPx(40); // 40dp 作为边距
        // 创建 PopupWindow
        popupWindow = new PopupWindow(popupView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // 设置 PopupWindow 内容
        TextView titleTextView = popupView.findViewById(R.id.pop_authority_title);
        Button noButton = popupView.findViewById(R.id.pop_cancel);
        Button yesButton = popupView.findViewById(R.id.pop_ok);
        TextView contentTextView = popupView.findViewById(R.id.pop_authority_content);
        titleTextView.setText(title);
        contentTextView.setText(content);
        // Clicks are reported to ViewClickHookAop after the action runs.
        noButton.setOnClickListener(v -> {
            popupWindow.dismiss();
            ViewClickHookAop.trackViewOnClick(v);
        });

        yesButton.setOnClickListener(v -> {
            openAppSettings();
            ViewClickHookAop.trackViewOnClick(v);
        });

        // 设置 PopupWindow 的背景和其他属性
        popupWindow.setBackgroundDrawable(getDrawable(android.R.color.transparent));
        // 设置弹窗消失后恢复窗口的透明度
        popupWindow.setOnDismissListener(() -> setWindowBackgroundAlpha(1f));
        // 设置窗口的透明度变化
        setWindowBackgroundAlpha(0.5f);
        // 显示 PopupWindow
        popupWindow.showAtLocation(noButton, Gravity.CENTER, 0, 0);
    }
    // 设置窗口透明度的方法
    private void setWindowBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }
    // 获取屏幕宽度
    private int getScreenWidth() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }
    // 将dp转换为px
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // The result is truncated: 40dp at density 2.75 gives 110 px, and at 1.5 gives 60 px.
        return (int) (dp * density);
    }
    // 跳转到应用详情页面
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }
    /**
     * True when the system would show a rationale, which means the permission was denied before
     * but without "don't ask again".
     */
    private boolean canRequestPermission(String permission){
        return ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            if (!(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) && permissions[0].equals(Manifest.permission.READ_CONTACTS)) {
                // 用户选择了“不再询问”选项，并再次拒绝权限
                SpUtils.encode("contactsPermissionStatus",true);
            }else if (!(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    && !(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE))
                    && (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE))){
                SpUtils.encode("storagePermissionStatus",true);
            }
        }
    }
    /**
     * Safe to call with no popup or one already closed, since both cases are checked first.
     */
    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

}
