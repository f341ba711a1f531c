/*
 * Hosts the H5 front end in a WebView and acts as its native bridge: the page calls callMethod
 * with a named request, the activity does the work natively and replies by evaluating
 * appBridge.callback with a stored callback name and a JSON string. Requests that finish later
 * (location, scan, photo and video upload) keep their callback name in a field until the result
 * arrives, so a second request of the same kind before the reply retargets it. Results come from
 * the location listener, an EventBus scan event, the picture selector and the OkHttp upload
 * callback, and all of them end in handleCallback, which moves to the UI thread. Error replies use
 * a BaseBean with code 500 and successes code 200, except upload replies, which forward the server
 * body as it is.
 */
package cn.pelbeto.maifutong;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.pelbeto.maifutong.api.ServerManager;
import cn.pelbeto.maifutong.bean.BaseBean;
import cn.pelbeto.maifutong.bean.DeviceBean;
import cn.pelbeto.maifutong.bean.JsParamBean;
import cn.pelbeto.maifutong.event.ScanResultEvent;
import cn.pelbeto.maifutong.photo.GlideEngine;
import cn.pelbeto.maifutong.print.SelectPrinterActivity;
import cn.pelbeto.maifutong.scan.CaptureActivity;
import cn.pelbeto.maifutong.ui.MFTWebView;
import cn.pelbeto.maifutong.ui.MFTWebViewClient;
import cn.pelbeto.maifutong.ui.login.LoginActivity;
import cn.pelbeto.maifutong.util.CommonUtils;
import cn.pelbeto.maifutong.util.HttpUtil;
import cn.pelbeto.maifutong.util.SpUtils;
import cn.pelbeto.maifutong.util.WaitDialog;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.zennotec.analytics.autotrack.aop.ViewClickHookAop;
import com.zennotec.analytics.h5.aop.WebViewHookAop;
import com.zennotec.analytics.push.aop.PushHookAop;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.manager.PictureCacheManager;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the page-to-native call interface, the page lifecycle callbacks and a location
 * listener, so the activity itself receives bridge calls and the one location fix it asks for.
 */
public class BrowseActivity extends Activity implements MFTWebView.JsCallBack, MFTWebViewClient.WebViewCallBack, LocationListener {

    private MFTWebView webView;
    private WebSettings settings;
    /**
     * Replaced in onCreate by the configured front URL, so this initial value is only seen before
     * the first onCreate.
     */
    private static String url = "http://203.0.113.10/h5/";
    private static final String TAG = "BrowseActivity";
    /**
     * Each js*Method holds the callback name from the latest request of its kind and is read when
     * that request's result arrives, possibly on another thread.
     */
    private String jsScanMethod;
    private String jsAddressMethod;
    private String jsDeviceMethod;
    private String jsPhotoMethod;
    private String jsVideoMethod;

    /**
     * Result codes written into BaseBean replies; the page tells success from failure by this
     * code.
     */
    private final int ERROR_CODE = 500;
    private final int SUCCESS_CODE = 200;

    /**
     * Cleared only once the token injection script has returned, so the token is injected on the
     * first finished page and not again after that.
     */
    private boolean isFirst = true;
    private static final int PERMISSION_REQUEST_CODE = 0;
    /**
     * Filled by getNeedPermissions just before checkPermissions reads it; null until the first
     * address request on Android M or later.
     */
    protected String[] needPermissions;
    private final List<String> fileList = new ArrayList<>();
    /**
     * Time of the last back press that showed the exit hint; 0 lets the first press always show
     * it.
     */
    private long exitTime = 0L;

    private WaitDialog mDialog;
    /**
     * Set to false once the user refuses a permission, after which address requests on M or later
     * do nothing and send no reply.
     */
    private boolean isNeedCheck = true;
    /**
     * Remembers the opType of the latest photo or video request so delFile knows whether a camera
     * capture must be removed from the gallery.
     */
    private String curOpType = "0";
    private LocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers with EventBus here and unregisters in onDestroy, so scan results are only
        // delivered while the activity exists.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse);
        EventBus.getDefault().register(this);
        // The page uses hash routing, so the "?t=" query added below ends up after the "#"; the
        // random value still makes each launch URL different.
        url = ServerManager.getInstance().getServer().getFrontUrl() + "/h5/#";
        webView = findViewById(R.id.webView);
        webView.registerWebViewCallBack(this);
        webView.setJsCallBack(this);
        // With a random value of 42 this gives ".../h5/#?t=000042".
        String loadUrl = url + "?t=" + getRandomNumberString();
        WebViewHookAop.loadUrl(webView, loadUrl);
        webView.loadUrl(loadUrl);
        settings = webView.getSettings();

        //设置文字大小
        settings.setTextZoom(SpUtils.decodeInt("currentFontRatio"));

        //首次加载完成后把Token传给页面
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String token = SpUtils.decodeString("userToken");
                if (isFirst) {
                    // The token is put inside single quotes in the script text; the page receives
                    // it through window.interface.setToken once the first page has loaded.
                    webView.evaluateJavascript("window.interface.setToken('" + token + "')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            Log.e("setToken", s);
                            BrowseActivity.this.isFirst = false;
                        }
                    });
                }
            }
        });
    }

    /**
     * random.nextInt(999999) gives 0 to 999998 and "%06d" pads to six digits, so 7 becomes
     * "000007".
     */
    public static String getRandomNumberString() {
        Random random = new Random();
        return String.format("%06d", random.nextInt(999999));
    }

    @Override
    public void pageStarted(String url) {

    }

    @Override
    public void pageFinished(String url) {
        Log.i("pageFinished", url);
    }

    @Override
    public void updateTitle(String title) {

    }

    @Override
    public void onError() {

    }

    /**
     * Dispatches on the request name; names not listed here are ignored and get no reply.
     * Parameters are read with get(...).toString(), so quoted values may keep their quote
     * characters, which several cases strip.
     */
    @Override
    public void callMethod(JsParamBean bean) {
        String name = bean.getName();
        switch (name) {
            case "changeFont":
                String currentFontRatio = bean.getParam().get("currentFontRatio").toString();
                // The same parsed percentage is applied at once and saved so onCreate restores it
                // on the next launch.
                settings.setTextZoom(Integer.parseInt(currentFontRatio));
                SpUtils.encode("currentFontRatio", Integer.parseInt(currentFontRatio));
                break;
            case "isOpenPushVoice":
                String isOpenVoice = bean.getParam().get("isOpenVoice").toString();
                SpUtils.encode("isOpenPushVoice", Integer.parseInt(isOpenVoice));
                break;
            case "systemExit":
                // Clearing the stored token and its head before opening the login screen means the
                // next BrowseActivity would inject an empty token.
                SpUtils.encode("userToken", "");
                SpUtils.encode("tokenHead", "");
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            case "openMap":
                // Quotes are removed before parsing, so "\"31.2\"" becomes 31.2; a value that is
                // not a number makes parseDouble throw.
                String latitude = bean.getParam().get("latitude").toString().replace("\"", "");
                String longitude = bean.getParam().get("longitude").toString().replace("\"", "");
                showMapList(Double.parseDouble(latitude), Double.parseDouble(longitude));
                Log.e("openMap", bean.getParam().toString());
                break;
            case "photo":
                jsPhotoMethod = bean.getParam().get("callbackName").toString();
                String opType = bean.getParam().get("opType").toString();
                String url = null;
                String token = null;
                // A missing url or token is caught here and leaves the variable null before the
                // substring calls below.
                try {
                    url = bean.getParam().get("url").toString();
                    token = bean.getParam().get("token").toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String maxSelectNum = bean.getParam().get("maxSelectNum").toString();
                // substring(1, length - 1) drops the first and last characters, turning
                // "\"/upload\"" into /upload. The count is capped at 9, so a request for 12
                // selects at most 9.
                photoSelector(opType, url.substring(1, url.length() - 1), token.substring(1, token.length() - 1), Math.min(Integer.parseInt(maxSelectNum), 9));
                break;
            case "video":
                jsVideoMethod = bean.getParam().get("callbackName").toString();
                String opTypeVideo = bean.getParam().get("opType").toString();
                String urlVideo = bean.getParam().get("url").toString();
                String tokenVideo = bean.getParam().get("token").toString();
                String maxSelectNumVideo = bean.getParam().get("maxSelectNum").toString();
                // Same quote stripping and cap of 9 as for photos, but with no guard around
                // reading url and token.
                videoSelector(opTypeVideo, urlVideo.substring(1, urlVideo.length() - 1), tokenVideo.substring(1, tokenVideo.length() - 1), Math.min(Integer.parseInt(maxSelectNumVideo), 9));
                break;
            case "address":
                jsAddressMethod = bean.getParam().get("callbackName").toString();
                // Before Android M, or for an app targeting below M, permissions are granted at
                // install time, so location starts at once.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
                    getLocation();
                } else {
                    // Once a refusal has cleared isNeedCheck, this branch skips both the check and
                    // the location request.
                    if (isNeedCheck) {
                        getNeedPermissions();
                        checkPermissions(needPermissions);
                    }
                }
                break;
            case "device":
                jsDeviceMethod = bean.getParam().get("callbackName").toString();
                getPhoneInfo();
                break;
            case "scan":
                jsScanMethod = bean.getParam().get("callbackName").toString();
                scan();
                break;
            case "print":
                print(bean.getParam().get("data").toString());
                break;
            case "fileDown":
                String downUrl = bean.getParam().get("url").toString().replace("\"", "");
                // The file name is the text after the last "/", so ".../files/report.pdf" saves as
                // report.pdf in the external storage root; with no "/" the whole URL is used.
                CommonUtils.downFile(downUrl, Environment.getExternalStorageDirectory().getAbsolutePath(), downUrl.substring(downUrl.lastIndexOf("/") + 1));
                break;
        }
    }

    /**
     * Runs on the UI thread because callers include OkHttp and location callbacks and WebView must
     * be driven from the main thread. The id and data are pasted unescaped into the script, so
     * data must already be valid JSON, and an empty id or data sends nothing.
     */
    public void handleCallback(String id, String data) {
        runOnUiThread(() -> {
            Log.e(TAG, data);
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(data)) {
                String json = "javascript:appBridge.callback(" + id + "," + data + ")";
                Log.e(TAG, json);
                webView.evaluateJavascript(json, null);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        destroyLocation();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press more than 5 seconds after the last hint shows the hint and is consumed; a
        // second press within 5 seconds goes to the default handling, which closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN
                && (System.currentTimeMillis() - exitTime) > 5000) {
            Toast.makeText(BrowseActivity.this, "再按一次退出应用", Toast.LENGTH_LONG).show();
            exitTime = System.currentTimeMillis();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PushHookAop.onNewIntent(this, intent);
    }

    /*************************************************获取位置信息*******************************************************************/

    private void getNeedPermissions() {
        // Background location is only listed above Android P for apps targeting above P;
        // findDeniedPermissions never requests it anyway.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && getApplicationContext().getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.P) {
            needPermissions = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
            };
        } else {
            needPermissions = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE
            };
        }
    }

    private void checkPermissions(String... permissions) {

        try {
            // On older platforms this method does nothing, not even start location, because the
            // caller already took the pre-M path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                List<String> needRequestPermissionList = findDeniedPermissions(permissions);
                if (needRequestPermissionList.size() > 0) {
                    String[] array = needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]);
                    // Uses reflection to call requestPermissions with the denied list; the outcome
                    // arrives in onRequestPermissionsResult with PERMISSION_REQUEST_CODE.
                    Method method = getClass().getMethod("requestPermissions", new Class[]{String[].class, int.class});
                    method.invoke(this, array, PERMISSION_REQUEST_CODE);
                } else {
                    // Nothing left to ask for, so location starts at once without a permission
                    // round trip.
                    getLocation();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取权限集中需要申请权限的列表
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissionList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            try {
                for (String perm : permissions) {
                    Method checkSelfMethod = getClass().getMethod("checkSelfPermission", String.class);
                    Method shouldShowRequestPermissionRationaleMethod = getClass().getMethod("shouldShowRequestPermissionRationale",
                            String.class);
                    // A permission counts as needing a request when it is not granted or when the
                    // platform says a rationale should be shown. An exception part-way through
                    // returns the list built so far.
                    if ((Integer) checkSelfMethod.invoke(this, perm) != PackageManager.PERMISSION_GRANTED
                            || (Boolean) shouldShowRequestPermissionRationaleMethod.invoke(this, perm)) {
                        // 后台定位权限不在此处申请
                        if (!Manifest.permission.ACCESS_BACKGROUND_LOCATION.equals(perm)) {
                            needRequestPermissionList.add(perm);
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
        return needRequestPermissionList;
    }

    /**
     * 检测是否所有的权限都已经授权
     */
    private boolean verifyPermissions(int[] grantResults) {
        // An empty result array counts as all granted and so starts location.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Any single refusal shows the settings dialog and turns off later permission checks;
            // location is not requested and no reply goes to the page.
            if (!verifyPermissions(grantResults)) {
                showMissingPermissionDialog();
                isNeedCheck = false;
            } else {
                getLocation();
            }
        }
    }

    /**
     * 显示提示信息
     */
    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.notifyTitle);
        builder.setMessage(R.string.notifyMsg);

        // 拒绝, 退出应用
        builder.setNegativeButton(R.string.cancel,
                (dialog, which) -> {
                    finish();
                    ViewClickHookAop.trackDialog(dialog, which);
                });

        builder.setPositiveButton(R.string.setting,
                (dialog, which) -> {
                    startAppSettings();
                    ViewClickHookAop.trackDialog(dialog, which);
                });

        builder.setCancelable(false);

        builder.show();
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        // Opens this app's details page in system settings so the user can grant the refused
        // permissions by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /*************************************************获取位置信息*******************************************************************/

    private void getLocation() {
        // A failure to start updates, such as a SecurityException from a missing permission, goes
        // back to the page as a code-500 reply with the exception message.
        try {
            startLocation();
        } catch (Exception e) {
            e.printStackTrace();
            sendAddress(e.getMessage());
        }
    }

    private void startLocation() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Uses only the network provider with zero minimum time and distance, so the first fix
        // arrives as soon as the provider has one.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Updates are removed at the first fix, so each address request yields one reply.
        destroyLocation();
        try {
            // Asks for at most one address. The address field is "" when none is found, while
            // latitude and longitude are still sent.
            List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            Map<String, Object> data = new HashMap<>();
            data.put("address", addresses == null || addresses.isEmpty() ? "" : addresses.get(0).getAddressLine(0));
            data.put("latitude", location.getLatitude());
            data.put("longitude", location.getLongitude());
            BaseBean<Map<String, Object>> baseBean = new BaseBean<>();
            baseBean.setCode(SUCCESS_CODE);
            baseBean.setMessage("定位成功");
            baseBean.setData(data);
            handleCallback(jsAddressMethod, GsonUtils.toJson(baseBean));
        } catch (IOException e) {
            sendAddress(e.getMessage());
        }
    }

    private void destroyLocation() {
        // locationManager is only set once startLocation has run, so this is a no-op in onDestroy
        // when no location was asked for.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    /**
     * Builds the code-500 location reply; it is dropped when no address callback name has been
     * stored.
     */
    private void sendAddress(String message) {
        BaseBean<String> baseBean = new BaseBean<>();
        baseBean.setCode(ERROR_CODE);
        baseBean.setMessage(message);
        if (!TextUtils.isEmpty(jsAddressMethod)) {
            handleCallback(jsAddressMethod, GsonUtils.toJson(baseBean));
        }
    }

    private void getPhoneInfo() {
        // Collects OS version, maker, model, device id and screen size and density into one reply
        // sent at once on the calling thread.
        BaseBean<DeviceBean> baseBean = new BaseBean();
        DeviceBean deviceBean = new DeviceBean();
        deviceBean.setOsVersionName(DeviceUtils.getSDKVersionName());
        deviceBean.setOsVersionCode(DeviceUtils.getSDKVersionCode());
        deviceBean.setManufacturer(DeviceUtils.getManufacturer());
        deviceBean.setModel(DeviceUtils.getModel());
        deviceBean.setUniqueDeviceId(DeviceUtils.getUniqueDeviceId());
        deviceBean.setWidth(ScreenUtils.getScreenWidth());
        deviceBean.setHeight(ScreenUtils.getScreenHeight());
        deviceBean.setDpi(ScreenUtils.getScreenDensityDpi());
        baseBean.setCode(SUCCESS_CODE);
        baseBean.setMessage("获取成功");
        baseBean.setData(deviceBean);
        if (!TextUtils.isEmpty(jsDeviceMethod)) {
            handleCallback(jsDeviceMethod, GsonUtils.toJson(baseBean));
        }
    }

    private void wxLogin() {

    }

    /**
     * The scan result does not return here; it comes back as a ScanResultEvent handled in
     * onScanResult.
     */
    private void scan() {
        startActivity(new Intent(this, CaptureActivity.class));
    }

    @Subscribe
    public void onScanResult(ScanResultEvent event) {
        BaseBean<String> baseBean = new BaseBean<>();
        baseBean.setCode(SUCCESS_CODE);
        baseBean.setMessage("扫描成功");
        baseBean.setData(event.getResult());
        handleCallback(jsScanMethod, GsonUtils.toJson(baseBean));
    }

    /**
     * opType "1" opens the camera, "2" the gallery without a camera entry, "3" the gallery with
     * one; any other value builds no selector, so the page gets no reply.
     */
    private void photoSelector(String opType, String url, String token, int maxSelectNum) {
        curOpType = opType;
        PictureSelectionModel pictureSelectionModel = null;
        switch (opType) {
            case "1":
                pictureSelectionModel = PictureSelector.create(this)
                        .openCamera(PictureMimeType.ofImage());
                break;
            case "2":
                pictureSelectionModel = PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .isCamera(false)
                        .maxSelectNum(maxSelectNum);
                break;
            case "3":
                pictureSelectionModel = PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(maxSelectNum);
                break;
        }
        if (pictureSelectionModel != null) {
            // Compression is on at quality 50 with a minimum size of 250, and the Android Q
            // transform gives a copy path for scoped storage.
            pictureSelectionModel.imageEngine(GlideEngine.createGlideEngine())
                    .isCompress(true)
                    .compressQuality(50)
                    .minimumCompressSize(250)
                    .isAndroidQTransform(true)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            List<String> files = new ArrayList<>();
                            if (result != null && result.size() > 0) {
                                for (LocalMedia localMedia : result) {
                                    Log.e(TAG, "压缩:" + localMedia.getCompressPath());
                                    Log.e(TAG, "原图:" + localMedia.getPath());
                                    Log.e(TAG, "Android Q 特有Path:" + localMedia.getAndroidQToPath());
                                    Log.e(TAG, "绝对路径:" + localMedia.getRealPath());
                                    Log.e(TAG, "Size: " + localMedia.getSize());
                                    // The compressed file is preferred and the real path is the
                                    // fallback; items with neither path are skipped rather than
                                    // sent empty.
                                    String filePath = localMedia.getCompressPath();
                                    if (TextUtils.isEmpty(filePath)) {
                                        filePath = localMedia.getRealPath();
                                    }
                                    if (!TextUtils.isEmpty(filePath))
                                        files.add(filePath);
                                }
                            }
                            // If nothing usable was picked, the page gets a code-500 reply and no
                            // upload starts; a non-empty list goes on to the upload as type 1.
                            if (files.size() == 0) {
                                BaseBean<String> baseBean = new BaseBean<>();
                                baseBean.setMessage("用户选择数据为空");
                                baseBean.setCode(ERROR_CODE);
                                if (!TextUtils.isEmpty(jsPhotoMethod)) {
                                    handleCallback(jsPhotoMethod, GsonUtils.toJson(baseBean));
                                }
                            } else {
                                upLoadFiles(files, url, token, 1);
                            }
                        }

                        @Override
                        public void onCancel() {
                            BaseBean<String> baseBean = new BaseBean<>();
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
     * @param opType        操作类型 1:拍摄 2:选择(不可拍摄) 3:选择
     * @param url           post h5上传接口
     * @param token         token
     * @param maxSelectNum  选择数量
     */
    private void videoSelector(String opType, String url, String token, int maxSelectNum) {
        // Same opType values and cap as photoSelector, with the selector set to video.
        curOpType = opType;
        PictureSelectionModel pictureSelectionModel = null;
        switch (opType) {
            case "1":
                pictureSelectionModel = PictureSelector.create(this)
                        .openCamera(PictureMimeType.ofVideo());
                break;
            case "2":
                pictureSelectionModel = PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofVideo())
                        .isCamera(false)
                        .maxSelectNum(maxSelectNum);
                break;
            case "3":
                pictureSelectionModel = PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofVideo())
                        .maxSelectNum(maxSelectNum);
                break;
        }
        if (pictureSelectionModel != null) {
            // recordVideoSecond caps camera recordings at 15 seconds and videoMaxSecond sets the
            // gallery limit at 16.
            pictureSelectionModel.imageEngine(GlideEngine.createGlideEngine())
                    .isCompress(true)
                    .recordVideoSecond(15)
                    .videoMaxSecond(16)
                    .videoQuality(1)
                    .isAndroidQTransform(true)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            List<String> files = new ArrayList<>();
                            if (result != null && result.size() > 0) {
                                for (LocalMedia localMedia : result) {
                                    Log.e(TAG, "原图:" + localMedia.getPath());
                                    Log.e(TAG, "绝对路径:" + localMedia.getRealPath());
                                    Log.e(TAG, "Android Q 特有Path:" + localMedia.getAndroidQToPath());
                                    Log.e(TAG, "Size: " + localMedia.getSize());
                                    // The Android Q copy path is preferred and the plain path is
                                    // the fallback; unlike photos, the path is added even when
                                    // both are empty.
                                    String filePath = localMedia.getAndroidQToPath();
                                    if (TextUtils.isEmpty(filePath)) {
                                        filePath = localMedia.getPath();
                                    }
                                    files.add(filePath);
                                }
                            }
                            if (files.size() == 0) {
                                BaseBean<String> baseBean = new BaseBean<>();
                                baseBean.setMessage("用户选择数据为空");
                                baseBean.setCode(ERROR_CODE);
                                if (!TextUtils.isEmpty(jsVideoMethod)) {
                                    handleCallback(jsVideoMethod, GsonUtils.toJson(baseBean));
                                }
                            } else {
                                // Type 2 sends the upload reply to the video callback and clears
                                // the video cache afterwards.
                                upLoadFiles(files, url, token, 2);
                            }
                        }

                        @Override
                        public void onCancel() {
                            BaseBean<String> baseBean = new BaseBean<>();
                            baseBean.setMessage("用户取消了");
                            baseBean.setCode(ERROR_CODE);
                            if (!TextUtils.isEmpty(jsVideoMethod)) {
                                handleCallback(jsVideoMethod, GsonUtils.toJson(baseBean));
                            }
                        }
                    });
        }
    }

    /**
     * The raw data string goes to the printer selection screen as the "data" extra; an empty
     * string only shows a toast.
     */
    private void print(String beanString) {
        if (TextUtils.isEmpty(beanString)) {
            Toast.makeText(this, "请设置打印资源", Toast.LENGTH_SHORT).show();
        } else {

            Intent intent = new Intent(this, SelectPrinterActivity.class);
            intent.putExtra("data", beanString);
            startActivity(intent);
        }
    }

    private void showMapList(double latitude, double longitude) {
        // The item and package arrays are kept in the same order, so the tapped index picks both
        // the label and the app to check.
        final String[] stringItems = {"百度地图", "高德地图", "腾讯地图"};
        final String[] stringPackages = {"com.baidu.BaiduMap", "com.autonavi.minimap", "com.tencent.map"};

        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("请选择地图");
        builder.setItems(stringItems, (dialog, which) -> {
            // Opens the chosen map app at the coordinates if it is installed, otherwise shows a
            // toast naming it; the click is tracked either way.
            if (CommonUtils.isInstallApk(this, stringPackages[which])) {
                switch (which) {
                    case 0:
                        CommonUtils.goBaiduMap(this, latitude, longitude);
                        break;
                    case 1:
                        CommonUtils.goGaodeMap(this, latitude, longitude);
                        break;
                    case 2:
                        CommonUtils.gotoTencentMap(this, latitude, longitude);
                        break;
                }
            } else {
                Toast.makeText(this, stringItems[which] + "未安装，请到应用市场下载。", Toast.LENGTH_SHORT).show();
            }
            ViewClickHookAop.trackDialog(dialog, which);
        });

        builder.create().show();
    }

    /**
     * type 1 means photos and 2 means video; it chooses the callback name and the cache to clear.
     * The OkHttp callbacks run off the main thread, so replies go through handleCallback, which
     * moves to the UI thread.
     */
    public void upLoadFiles(List<String> filePaths, String urlPath, String token, final int type) {
        showDialog();
        HttpUtil.getInstance().upLoadFiles(filePaths, urlPath, token, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mDialog.dismiss();
                // A transport failure clears the cache and replies with code 500 and the exception
                // message.
                fail(type, e.getMessage());

            }

            @Override
            public void onResponse(Call call, Response response) {
                Log.e(TAG, response.toString());
                mDialog.dismiss();
                // The cache is cleared as soon as a response arrives, before the body is read,
                // whatever the HTTP status.
                delFile(type == 1 ? PictureMimeType.ofImage() : PictureMimeType.ofVideo());
                if (response.isSuccessful()) {
                    try {
                        // A successful body is forwarded as is, so the server's JSON becomes the
                        // callback data without wrapping in a BaseBean.
                        String result = response.body().string();
                        if (TextUtils.isEmpty(result)) {
                            fail(type, "result is  null");
                        } else {
                            if (type == 1) {
                                handleCallback(jsPhotoMethod, result);
                            } else {
                                handleCallback(jsVideoMethod, result);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        fail(type, e.getMessage());
                    }
                } else {
                    try {
                        String result = response.body().string();
                        if (TextUtils.isEmpty(result)) {
                            fail(type, "result is  null");
                        } else {
                            // A non-success response still forwards a non-empty body to the page,
                            // then toasts the HTTP status message.
                            handleCallback(type == 1 ? jsPhotoMethod : jsVideoMethod, result);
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
     * Clears the cache for the given type, then replies with code 500 and the message to the photo
     * or video callback, skipping the reply if no callback name is stored.
     */
    private void fail(int type, String message) {
        delFile(type == 1 ? PictureMimeType.ofImage() : PictureMimeType.ofVideo());
        if (type == 1) {
            BaseBean<String> baseBean = new BaseBean<>();
            baseBean.setMessage(message);
            baseBean.setCode(ERROR_CODE);
            if (!TextUtils.isEmpty(jsPhotoMethod)) {
                handleCallback(jsPhotoMethod, GsonUtils.toJson(baseBean));
            }
        } else {
            BaseBean<String> baseBean = new BaseBean<>();
            baseBean.setMessage(message);
            baseBean.setCode(ERROR_CODE);
            if (!TextUtils.isEmpty(jsVideoMethod)) {
                handleCallback(jsVideoMethod, GsonUtils.toJson(baseBean));
            }
        }
    }

    private void showError(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 清理缓存包括裁剪和压缩后的图片 注意:必须要在上传完成后调用 必须要获取权限
     */
    private void delFile(int mimeType) {
        // Only a camera photo request (opType "1") with image cleanup removes a gallery entry;
        // gallery picks and videos only clear cache files.
        if ("1".equals(curOpType) && mimeType == PictureMimeType.ofImage()) {
            // the camera's photo is removed once per capture, however many paths clean up after its upload
            curOpType = "0";
            deleteLatestPhoto();
        }
        // Clears the selector's cache folder for this media type and the refresh files it keeps.
        PictureCacheManager.deleteCacheDirFile(this, mimeType);
        PictureCacheManager.deleteAllCacheDirRefreshFile(this);
    }

    private void deleteLatestPhoto() {
        String[] projection = new String[2];
        projection[0] = MediaStore.Images.Media._ID;
        projection[1] = MediaStore.Images.Media.DATE_TAKEN;
        // Reads image IDs sorted by DATE_TAKEN descending, so the first row is the newest image on
        // external storage.
        Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if (cursor != null && cursor.moveToFirst()) {
            // Deletes by the _ID read from that row; with no images the cursor is empty and
            // nothing is deleted.
            getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=" + cursor.getString(0), null);
        }
    }

    private void showDialog() {
        // Created once on the first upload and reused after that; it may be created off the main
        // thread, but show is posted to the UI thread.
        if (null == mDialog) {
            mDialog = new WaitDialog(this);
        }
        runOnUiThread(() -> {
            // Guards against showing the same dialog twice when an upload starts while the
            // previous one is still showing.
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        });
    }

}
