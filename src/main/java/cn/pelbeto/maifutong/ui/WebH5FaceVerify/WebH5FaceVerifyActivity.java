/*
 * Hosts the face-verification web page in a WebView and connects it to the system camera, video
 * recorder, file picker and contact picker. When the page opens a file input, the chrome client
 * passes the WebView's callback to chooseFile, which keeps it in a field. After a permission
 * check, a system intent is started, and onActivityResult answers that stored callback with the
 * picked Uri or null. Calls from the page arrive through the view's JS callback in callMethod,
 * which can close the screen, open another screen, or run the contact flow. The contact flow's
 * result goes back to the page as a JavaScript call. Stored flags for contacts and storage
 * permissions refused with no rationale decide whether an explanatory dialog or a settings popup
 * is shown, and onResume clears a flag once its permission is granted.
 */
package cn.pelbeto.maifutong.ui.WebH5FaceVerify;

import static android.Manifest.permission.MODIFY_AUDIO_SETTINGS;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.pelbeto.maifutong.MainActivity;
import cn.pelbeto.maifutong.R;
import cn.pelbeto.maifutong.api.ServerManager;
import cn.pelbeto.maifutong.base.BaseActivity;
import cn.pelbeto.maifutong.bean.JsParamBean;
import cn.pelbeto.maifutong.ui.MFTWebView;
import cn.pelbeto.maifutong.ui.MFTWebViewClient;
import cn.pelbeto.maifutong.ui.WebViewActivity;
import cn.pelbeto.maifutong.ui.login.LoginActivity;
import cn.pelbeto.maifutong.util.SpUtils;
import cn.pelbeto.maifutong.util.StringUtils;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ScreenUtils;
import com.zennotec.analytics.autotrack.aop.ViewClickHookAop;
import com.zennotec.analytics.h5.aop.WebViewHookAop;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;

/**
 * Acts as the JS callback target of its MFTWebView and as a page-event callback. The page URL, the
 * pending file callback and the permission flow state are kept in fields, because each flow spans
 * a system round trip.
 */
public class WebH5FaceVerifyActivity extends BaseActivity implements MFTWebView.JsCallBack, MFTWebViewClient.WebViewCallBack {
    /**
     * The request codes only need to be distinct, since onActivityResult and
     * onRequestPermissionsResult tell the flows apart by comparing against them.
     */
    public static final int REQUEST_PERMISSIONS = 9999;

    public static final int REQUEST_PHOTO = 10000;
    public static final int REQUEST_CAMERA = 10001;
    public static final int REQUEST_VIDEO = 10002;

    private static final String TAG = "MainActivity";
    private String pageUrl="";
    /**
     * The pending WebView file-chooser callback. It is set by chooseFile and later answered by the
     * chooser dialog's cancel listener, the permission result or onActivityResult.
     */
    private ValueCallback<Uri[]> cb;
    private String acceptType;
    private String jsPhotoMethod;
    /**
     * The absolute path handed to the camera in takeCamera. It is read back in onActivityResult
     * when the camera returns no data Uri.
     */
    private String cameraFilePath;
    private MFTWebView webView;
    private final int ERROR_CODE=100;
    private final int SUCCESS_CODE=0;
    private ProgressDialog progressDialog;
    private static final int PICK_CONTACT_REQUEST = 1;
    private PopupWindow popupWindow;
    /**
     * Records which settings flow is open, so onResume knows which permission to recheck. The
     * value 1 pairs with storage, 2 pairs with contacts, and 0 means neither.
     */
    private int permissionType = 0;
    /**
     * The explanatory dialog from showDialog. It is kept in a field so the contact permission
     * result can dismiss it.
     */
    private AlertDialog dialog;

    /**
     * The callback and accept type are stored before anything else, because when permissions are
     * missing the chooser only opens later from onRequestPermissionsResult, which reads both
     * fields.
     */
    public  void chooseFile(ValueCallback<Uri[]> filePathCallback, String acceptType){
        cb=filePathCallback;
        this.acceptType=acceptType;
        if (ContextCompat.checkSelfPermission(this,WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED
                ||ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)!=PackageManager.PERMISSION_GRANTED
                ||ContextCompat.checkSelfPermission(this,RECORD_AUDIO)!=PackageManager.PERMISSION_GRANTED
                ||ContextCompat.checkSelfPermission(this,MODIFY_AUDIO_SETTINGS)!=PackageManager.PERMISSION_GRANTED){
            // REQUEST_PERMISSIONS routes the answer to the branch that reopens the chooser. The
            // camera is at index 1 of this array, which is the index the result handler checks.
            ActivityCompat.requestPermissions(this,
                    new String[]{WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,RECORD_AUDIO,MODIFY_AUDIO_SETTINGS}, REQUEST_PERMISSIONS);
        } else {
            openFileChooseWindows();
        }
    }

    void openFileChooseWindows(){
        if(acceptType.startsWith("video")){
            takeVideo();
        }else {
            // The cancel listener answers the callback with null, since the WebView expects each
            // chooser request to be answered once. Without that answer, later file inputs on the
            // page may not open.
            new AlertDialog.Builder(this)
                    .setOnCancelListener(di-> cb.onReceiveValue(null))
                    .setItems(new String[]{"相机","选择文件"},(dialog, which) -> {
                        if(which==0){
                            takeCamera();
                        }else if(which==1) {
                            takePhoto();
                        }
                        ViewClickHookAop.trackDialog(dialog, which);
                    })
                    .create()
                    .show();
        }
    }

    void takeVideo(){
        Intent intent=new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra("camerasensortype", 2);
        // EXTRA_DURATION_LIMIT is measured in seconds, so recording stops after 2 seconds.
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 2); // 限制录制时间
        intent.putExtra(MediaStore.EXTRA_SHOW_ACTION_ICONS, false);
        startActivityForResult(intent, REQUEST_VIDEO);
    }


    void takeCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 定义拍摄照片的保存路径和文件名
        String fileName = System.currentTimeMillis() + ".jpg";
        // The name is built from the current time in milliseconds, so each shot gets a new file
        // such as "<external storage>//<millis>.jpg".
        cameraFilePath = Environment.getExternalStorageDirectory() + "//" + fileName;
        File tempFile = new File(cameraFilePath);
        // The authority must match a FileProvider declared in the manifest whose paths cover this
        // directory. Otherwise getUriForFile throws IllegalArgumentException.
        Uri photoURI = FileProvider.getUriForFile(this,
                this.getPackageName() + ".fileprovider", tempFile);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        // 启动系统相机Activity
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    void takePhoto(){
        Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent,"请选择文件"), REQUEST_PHOTO);
    }

    /**
     * Any exception, such as the NullPointerException from new File(null) when no camera path was
     * recorded, is logged and reported as false.
     */
    public static boolean hasFile(String path) {
        try {
            boolean result = (new File(path)).exists();
            if (!result) return false;
        } catch (Exception e) {
            Log.e(TAG, "hasFile : " + e.getMessage(), e);
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 返回图片地址为null的问题，REQUEST_CAMERA获取uri为null，获取uri不需要用到ContentProvider
        if (requestCode == REQUEST_PHOTO || requestCode == REQUEST_VIDEO) {
            if (resultCode == RESULT_OK) {
                Uri resultUri = data.getData();
                if (cb != null) {
                    cb.onReceiveValue(new Uri[]{resultUri});
                }
            } else {
                if (cb != null) {
                    cb.onReceiveValue(null);
                }
            }
        }
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                Uri resultUri = null;
                if (data != null && data.getData() != null)
                    resultUri = data.getData();
                // With EXTRA_OUTPUT set, the camera usually returns no data Uri. The file written
                // at cameraFilePath is then used instead. If that file is also absent, the
                // callback gets a one-element array holding null.
                if (resultUri == null) {
                    boolean hasFile = hasFile(cameraFilePath);
                    if (hasFile) {
                        resultUri = Uri.fromFile(new File(cameraFilePath));
                    }
                }
                if (cb != null) {
                    cb.onReceiveValue(new Uri[]{resultUri});
                }
            } else {
                if (cb != null) {
                    cb.onReceiveValue(null);
                }
            }
        }
        if (requestCode == PICK_CONTACT_REQUEST && resultCode == RESULT_OK) {
            // Reading the picked entry needs READ_CONTACTS. Without it nothing is sent to the page
            // for a successful pick.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                Uri uri = data.getData();
                // 使用游标获取联系人信息
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // The picker was opened on phone entries, so the first row carries both the
                    // display name and the number of the chosen entry.
                    @SuppressLint("Range") String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    @SuppressLint("Range") String phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    JSONObject object = new JSONObject();
                    object.put("userName", name);
                    object.put("phoneNum", phone);
                    // 将获取到的联系人信息发送到 H5
                    handleCallbackPhone("getUserInfo", object.toJSONString());
                    // 处理获取到的联系人信息
                    Log.d("ContactPicker", "Selected contact: " + name + ", " + phone);
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (requestCode == PICK_CONTACT_REQUEST && (resultCode == RESULT_CANCELED || resultCode == 1100)) {
            // 取消了联系人选择
            JSONObject object = new JSONObject();
            // A cancelled pick, or result code 1100, still calls the page with the literal string
            // "NULL" for both fields, so the page gets an answer either way.
            object.put("userName", "NULL");
            object.put("phoneNum", "NULL");
            handleCallbackPhone("getUserInfo", object.toJSONString());
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            // the camera's answer (storage write is always refused on newer Android)
            if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                openFileChooseWindows();
            } else {
                Toast.makeText(this, "选择文件需要同意权限", Toast.LENGTH_LONG).show();
                if (cb != null) {
                    cb.onReceiveValue(null);
                }
            }

        }
        // This check runs for every request code, including the code 0 request made in initView. A
        // denial with no rationale to show is treated as permanent and stored. That stored flag
        // later makes callMethod show the settings popup instead of the explanatory dialog.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED){
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)
                    && permissions[0].equals(Manifest.permission.READ_CONTACTS)) {
                SpUtils.encode("contactsPermissionStatus", true);
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(this, READ_EXTERNAL_STORAGE)
                    && (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE))) {
                SpUtils.encode("storagePermissionStatus", true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("WebH5FaceVerifyActivity","onDestroy");
    }

    @Override
    protected void destroyView() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5_face_verify;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvent() {
    }

    private final WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void onPermissionRequest(PermissionRequest request) {
            // only the face page's own origin gets the camera and microphone
            Uri page = Uri.parse(pageUrl);
            Uri origin = request.getOrigin();
            if (TextUtils.equals(page.getScheme(), origin.getScheme())
                    && TextUtils.equals(page.getHost(), origin.getHost()) && page.getPort() == origin.getPort()) {
                request.grant(request.getResources());
            } else {
                request.deny();
            }
        }

        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true tells the WebView that this activity owns the callback and will
            // answer it through chooseFile.
            chooseFile(filePathCallback, fileChooserParams.getAcceptTypes()[0]);
            return true;
        }
    };

    @Override
    protected void initView() {
        Log.e("WebH5FaceVerifyActivity","WebH5FaceVerifyActivity");
        // The page URL comes from the "intent_web" extra. It is also the reference for the origin
        // check in onPermissionRequest and the main-page test in onReceivedError.
        pageUrl = getIntent().getStringExtra("intent_web");
        webView = findViewById(R.id.web_view);
        webView.setJsCallBack(this);
        webView.clearCache(true);
        WBH5FaceVerifySDK.getInstance
                ().setWebViewSettings(webView, getApplicationContext());
        // The chrome client is attached before loading, so permission and file-chooser requests
        // from the first page load reach it.
        webView.setWebChromeClient(mWebChromeClient);
        WebViewHookAop.loadUrl(webView, pageUrl);
        webView.loadUrl(pageUrl);
        // The loading dialog is closed by onPageFinished or by a main-page error.
        progressDialog=ProgressDialog.show(this,"提示","加载中 .. .",false);
        if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED
                ||ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)!=PackageManager.PERMISSION_GRANTED
                ||ContextCompat.checkSelfPermission(this,RECORD_AUDIO)!=PackageManager.PERMISSION_GRANTED
                ||ContextCompat.checkSelfPermission(this,MODIFY_AUDIO_SETTINGS)!=PackageManager.PERMISSION_GRANTED){
            // Request code 0 does not match REQUEST_PERMISSIONS, so this early request never opens
            // the chooser. Its answer only passes through the permanent-denial check in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this,
                    new String[]{WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,RECORD_AUDIO,MODIFY_AUDIO_SETTINGS}, 0);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view,String url) {
                super.onPageFinished(view,url);
                if(progressDialog != null){
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(@NonNull WebView view, @NonNull WebResourceRequest request, @NonNull WebResourceError error) {
                super.onReceivedError(view, request, error);
                // 主页面加载失败时提示退出
                if (request.getUrl().toString().equals(pageUrl)) {
                    webView.setVisibility(View.GONE);
                    if(progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(WebH5FaceVerifyActivity.this);
                    // The dialog cannot be dismissed by back or by an outside tap, so the only way
                    // out is the exit button, which finishes the activity.
                    builder.setCancelable(false);
                    builder.setTitle("提示");
                    builder.setMessage("服务器连接失败，请退出稍后重试，或更新版本");
                    builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            ViewClickHookAop.trackDialog(dialog, which);
                        }
                    });
                    AlertDialog dialog=builder.create();
                    dialog.show();
                }
            }
        });
    }

    @Override
    public void callMethod(JsParamBean jsParamBean) {
        // Names not listed here fall through and are ignored.
        switch (jsParamBean.getName()) {
            case "identificationFailed": {
                finish();
                break;
            }
            case "toPage":
                // The "my" and "shopping" targets check for a stored user token and send the user
                // to login when it is empty. The "home" and "classify" targets open the main
                // screen directly. This activity stays open underneath every target.
                String pageName = jsParamBean.getParam().get("pageName").getAsString();
                if (TextUtils.isEmpty(pageName)) break;
                if(pageName.equals("home")){
                    startActivity(new Intent(this, MainActivity.class).putExtra("page_type","home"));
                }else if(pageName.equals("my")){
                    if (StringUtils.isEmpty(SpUtils.decodeString("userToken"))) {
                        startActivity(new Intent(this, LoginActivity.class));
                    } else {
                        startActivity(new Intent(this, MainActivity.class).putExtra("page_type","my"));
                    }
                }else if(pageName.equals("classify")){
                    startActivity(new Intent(this, MainActivity.class).putExtra("page_type","classify"));
                }else if(pageName.equals("shopping")){
                    if (StringUtils.isEmpty(SpUtils.decodeString("userToken"))) {
                        startActivity(new Intent(this, LoginActivity.class));
                    } else {
                        startActivity(new Intent(this, MainActivity.class).putExtra("page_type","shopping"));
                    }
                }else if(pageName.equals("service")){
                    String url = ServerManager.getInstance().getServer().getChatUrl();
                    startActivity(new Intent(mContext, WebViewActivity.class).putExtra("intent_web", url).putExtra("title", "联系客服"));
                }else if(pageName.equals("login")){
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case "getPhoneNumberInfo": {
                // 启动系统联系人选择器
                permissionType = 2;
                // The result of this rationale check is only logged and does not affect the flow
                // below.
                boolean canRequest = canRequestPermission(Manifest.permission.READ_CONTACTS);
                Log.e("isPermissionPermanently", canRequest + "");
                // Both version branches run the same steps. The settings popup is chosen only when
                // access is denied and a permanent denial was stored; otherwise the explanatory
                // dialog is shown while the system prompt appears.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED && SpUtils.decodeBoolean("contactsPermissionStatus")) {
                        showPermissionPopup("无法访问通讯录","为便于您使用该功能/服务，请在设置开启通讯录访问权限");
                    } else {
                        showDialog("以便快速、便捷的添加联系人信息，该授权仅用于辅助填写联系人信息，不会留存您的通讯录信息。若您拒绝授权通讯录权限，将不影响您开通买付卡");
                    }
                    RxPermissions rxPermissions = new RxPermissions(this);
                    rxPermissions.request(Manifest.permission.READ_CONTACTS).subscribe(granted -> {
                        if (granted) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            // The callback name is read only after access is granted. The pick
                            // result then comes back through onActivityResult with
                            // PICK_CONTACT_REQUEST.
                            jsPhotoMethod = jsParamBean.getParam().get("callbackName").getAsString();
                            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                            startActivityForResult(intent, PICK_CONTACT_REQUEST);
                        } else {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                }else {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED && SpUtils.decodeBoolean("contactsPermissionStatus")) {
                        showPermissionPopup("无法访问通讯录","为便于您使用该功能/服务，请在设置开启通讯录访问权限");
                    } else {
                        showDialog("以便快速、便捷的添加联系人信息，该授权仅用于辅助填写联系人信息，不会留存您的通讯录信息。若您拒绝授权通讯录权限，将不影响您开通买付卡");
                    }
                    RxPermissions rxPermissions = new RxPermissions(this);
                    rxPermissions.request(Manifest.permission.READ_CONTACTS).subscribe(granted -> {
                        if (granted) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            jsPhotoMethod = jsParamBean.getParam().get("callbackName").getAsString();
                            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                            startActivityForResult(intent, PICK_CONTACT_REQUEST);
                        } else {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
                break;
            }

        }
    }

    private boolean canRequestPermission(String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
    }

    private void showDialog(String message) {
        // The builder's setCancelable(false) is overridden by the dialog's own
        // setCancelable(true), so the user can still dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示")
                .setMessage(message)
                .setCancelable(false);

        dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // With gravity TOP, y is a pixel offset down from the top edge. This places the dialog
            // near the top of the screen, above the centred system permission prompt.
            layoutParams.gravity = Gravity.TOP;
            layoutParams.y = 100;
            window.setAttributes(layoutParams);
        }
    }

    private void showPermissionPopup(String title,String content) {
        final View popupView = LayoutInflater.from(this).inflate(R.layout.pop_authority_management, null, false);

        int screenWidth = ScreenUtils.getScreenWidth();
        // The popup keeps a 40dp total margin. For example, a 1080px-wide screen at density 3
        // gives 1080 - 120 = 960px.
        int popupWidth = screenWidth - dpToPx(40);

        // The final false makes the popup non-focusable.
        popupWindow = new PopupWindow(popupView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, false);

        TextView tvTitle = popupView.findViewById(R.id.pop_authority_title);
        Button btnCancel = popupView.findViewById(R.id.pop_cancel);
        Button btnSettings = popupView.findViewById(R.id.pop_ok);
        TextView tvContent = popupView.findViewById(R.id.pop_authority_content);

        tvTitle.setText(title);
        tvContent.setText(content);

        btnCancel.setOnClickListener(v -> {
            popupWindow.dismiss();
            ViewClickHookAop.trackViewOnClick(v);
        });

        // The popup stays open while the user is in settings. onResume closes it on return once
        // the permission has been granted.
        btnSettings.setOnClickListener(v -> {
            openAppSettings();
            ViewClickHookAop.trackViewOnClick(v);
        });

        popupWindow.setBackgroundDrawable(getDrawable(android.R.color.transparent));

        // The window is dimmed while the popup shows and is restored to full opacity by whichever
        // path dismisses it.
        popupWindow.setOnDismissListener(() -> setWindowBackgroundAlpha(1f));
        setWindowBackgroundAlpha(0.5f);

        popupWindow.showAtLocation(btnCancel, Gravity.CENTER, 0, 0);
    }

    // 辅助方法，将dp转换为px
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // The cast truncates the result. For example, 40dp at density 2.625 gives exactly 105, and
        // any fraction would be dropped.
        return (int) (dp * density);
    }

    private void setWindowBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The alpha applies to the whole activity window, including the WebView.
        layoutParams.alpha = alpha;
        getWindow().setAttributes(layoutParams);
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void updateTitle(String title) {

    }

    @Override
    public void pageFinished(String url) {

    }

    @Override
    public void pageStarted(String url) {

    }

    @Override
    public void onError() {

    }

    public void handleCallbackPhone(String callbackName, String data) {
        // The WebView must be called on its UI thread. This lets the contact result be delivered
        // from whichever thread calls in.
        runOnUiThread(() -> {
            Log.e("回调前端", data);
            // 检查回调方法名和数据是否为空
            if (!TextUtils.isEmpty(callbackName) && !TextUtils.isEmpty(data)) {
                // 执行前端的 getUserInfo 方法
                String javascript = "getUserInfo('" + data.replace("'", "\\'") + "')";
                Log.e("回调前端", javascript);
                // The callback receives the script's return value serialized as JSON text, and it
                // is only logged.
                webView.evaluateJavascript(javascript, value -> {
                    // 在 JavaScript 回调中可以获取执行后的返回值
                    Log.e("JavaScript Callback", "Returned value: " + value);
                });
            }
        });
    }

    @Override
    public void onResume() {
        Log.d("onResume", "onResume");
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        // A state other than DENIED means the permission is granted. On return from settings, the
        // open flow's popup is closed and its stored permanent-denial flag is reset, so the next
        // request shows the explanatory dialog again.
        if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED && permissionType == 1) {
            dismissPopup();
            SpUtils.encode("storagePermissionStatus",false);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_DENIED && permissionType == 2) {
            dismissPopup();
            SpUtils.encode("contactsPermissionStatus",false);
        }
    }

    @Override
    public void onPause() {
        Log.d("onPause", "onPause");
        super.onPause();
        // The WebView's own onResume and onPause follow the activity's lifecycle, so page timers
        // and media pause while the screen is hidden.
        if (webView != null) {
            webView.onPause();
        }
    }

    private void dismissPopup() {
        // Both checks are needed, because onResume calls this even when no popup was ever created
        // or it was already closed by its cancel button.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

}
