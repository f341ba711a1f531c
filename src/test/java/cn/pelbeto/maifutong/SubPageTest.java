/*
 * Tests SubPageActivity, the web page host, by sending JSON actions to MFTWebView.takeNativeAction
 * and checking what results: loaded URLs or HTML, JavaScript evaluated back on the page, toasts,
 * explanation dialogs and started activities. Helpers open the page with a URL extra, send one
 * action and idle, and hand permission answers straight to the RxPermissions fragment. Fake
 * content providers supply contacts and gallery photos. Uploads and downloads go over HTTP to the
 * local backend, and the page must pass the server's answer back unchanged.
 */
package cn.pelbeto.maifutong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.webkit.WebSettings;

import cn.pelbeto.maifutong.ui.MFTWebView;
import cn.pelbeto.maifutong.ui.WebH5FaceVerify.WebH5FaceVerifyActivity;
import cn.pelbeto.maifutong.ui.WebViewActivity;
import cn.pelbeto.maifutong.ui.login.LoginActivity;
import cn.pelbeto.maifutong.util.SpUtils;

import com.google.gson.JsonParser;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.PictureSelectorCameraEmptyActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.tencent.mmkv.MMKV;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** SubPageActivity, the H5 sub-page, and the page calls it serves. */
public class SubPageTest extends AppHost {

    /** The contacts app's data as the picker's result URI reads it. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // Every query gets the same single row of display name and number, whatever URI,
            // projection or selection is asked for. The contact test expects that row back as
            // userName and phoneNum.
            MatrixCursor c = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
            c.addRow(new Object[]{"张三", "13900000000"});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The gallery as the app's cleanup of a camera photo sees it: photo ids, the newest last. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so its contents outlive a single provider instance and carry over between tests;
         * fill() clears it before use.
         */
        static final List<String> ids = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // The columns are whatever projection the app passes, but each row holds exactly two
            // values, an id and its list index. MatrixCursor rejects a row of any other length, so
            // the app must ask for two columns. Rows come out in reverse list order, so with
            // ["1","2"] the rows are ("2",1) then ("1",0): the newest photo comes first.
            MatrixCursor c = new MatrixCursor(p);
            for (int i = ids.size() - 1; i >= 0; i--) {
                c.addRow(new Object[]{ids.get(i), i});
            }
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        /**
         * The id to delete is the digits of the selection string. For example, "_id=2" becomes
         * "2", is removed, and 1 is returned. An id not in the list gives 0 and leaves it as it
         * is.
         */
        @Override public int delete(Uri u, String s, String[] a) { return ids.remove(s.replaceAll("\\D", "")) ? 1 : 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }

        /** An older photo, 1, and the one the camera just took, 2. */
        static void fill() {
            // Registers this class at the media store authority, so the app's MediaStore queries
            // and deletes reach it.
            Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
            ids.clear();
            ids.addAll(List.of("1", "2"));
        }
    }

    private static final String PAGE = "/h5/#/pages/card/open?id=1";
    /**
     * The suffix the page must append to a loaded URL, and also to HTML content, as the first test
     * checks.
     */
    private static final String PARAMS = "&appversion=1.0.0&apptype=mft&channel=Android&source=robolectric";
    /**
     * The permissions the photo action asks for. answer() must be given this same array so the
     * results line up with the request.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    static SubPageActivity open(String url) {
        // The page address or HTML goes in the "intent_web" extra, next to a title.
        return start(SubPageActivity.class, new Intent(RuntimeEnvironment.getApplication(), SubPageActivity.class)
                .putExtra("intent_web", url).putExtra("title", "开通买付卡"));
    }

    static MFTWebView webView(Activity a) {
        return a.findViewById(R.id.webView);
    }

    static ShadowWebView web(Activity a) {
        return shadowOf(webView(a));
    }

    static void call(Activity a, String name, String param) {
        // The param is pasted in raw, so it must already be valid JSON. Idling afterwards lets
        // work posted by the action run before the caller asserts.
        webView(a).takeNativeAction("{\"name\":\"" + name + "\",\"param\":" + param + "}");
        idleFor(0);
    }

    /** Answers the permission request RxPermissions made. */
    static void answer(Activity a, boolean grant, String... perms) {
        // Only a grant changes the application's permission state; a refusal leaves it unchanged.
        // For that reason, tests that need the check to fail call denyPermissions themselves
        // beforehand.
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        }
        int[] results = new int[perms.length];
        // Every permission in the call gets the same outcome. The result is delivered to the
        // fragment tagged "RxPermissions" rather than through a system dialog.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("RxPermissions")
                .onRequestPermissionsResult(42, perms, results);
        idleFor(0);
    }

    static AlertDialog explanation(String text) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        // Fails unless the latest dialog is showing and its message contains the given text, which
        // is how the explanation for a particular permission is told apart.
        assertTrue(shadowOf(d).getMessage().toString().contains(text));
        return d;
    }

    /**
     * Runs the photo action up to the picker. It resets DoubleUtils.lastClickTime to 0 so an
     * earlier call in the same test can't block this one. It then answers the storage explanation
     * with a grant. Finally it checks that opType "1" opens the camera-only picker and any other
     * opType opens the gallery picker.
     */
    static SubPageActivity photoPage(String opType, String uploadPath, String token) {
        SubPageActivity a = open(frontUrl() + PAGE);
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        // The upload URL is the backend base plus uploadPath, and the token travels inside the
        // param. A wrong path or token therefore comes back as the backend's own answer.
        call(a, "photo", "{\"callbackName\":\"uploadCb\",\"opType\":\"" + opType + "\",\"url\":\"" + backend().url() + uploadPath
                + "\",\"token\":\"" + token + "\",\"maxSelectNum\":\"12\"}");
        AlertDialog d = explanation("访问所有文件");
        answer(a, true, STORAGE);
        assertFalse(d.isShowing());
        assertEquals((opType.equals("1") ? PictureSelectorCameraEmptyActivity.class : PictureSelectorActivity.class).getName(),
                nextStarted().getComponent().getClassName());
        return a;
    }

    static LocalMedia picked(Activity a, byte[] bytes) throws Exception {
        // The temp file's path becomes the LocalMedia's real path, and the upload test proves the
        // upload reads the bytes from there.
        File f = File.createTempFile("pick", ".jpg", a.getCacheDir());
        Files.write(f.toPath(), bytes);
        LocalMedia m = new LocalMedia();
        m.setRealPath(f.getPath());
        return m;
    }

    static String awaitJs(Activity a, String part) {
        // String.valueOf turns null (nothing evaluated yet) into "null" instead of throwing. The
        // match is case-sensitive, so "null" never satisfies a wait for "NULL".
        await(() -> String.valueOf(web(a).getLastEvaluatedJavascript()).contains(part));
        return web(a).getLastEvaluatedJavascript();
    }

    @Test
    public void loadsTheUrlWithAppParametersOrTheHtml() {
        SubPageActivity a = open(frontUrl() + PAGE);
        // The parameters are appended straight after the page's own query, starting with "&", even
        // though that query sits inside the "#" fragment.
        assertEquals(frontUrl() + PAGE + PARAMS, web(a).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, webView(a).getSettings().getMixedContentMode());
        // Text that isn't a URL is loaded as HTML data, and the same parameters are still appended
        // to it.
        assertEquals("<p>协议</p>" + PARAMS, web(open("<p>协议</p>")).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void photoUploadsTheChosenFilesAndHandsBackTheServersAnswer() throws Exception {
        // The token in the param comes from logging the test user in, so the backend accepts the
        // upload.
        SubPageActivity a = photoPage("2", "api/v1/file/upload", login("13800000001"));
        // The page asked for 12 files, yet the picker ends up configured for 9.
        assertEquals(9, PictureSelectionConfig.getInstance().maxSelectNum);
        byte[] bytes = {(byte) 0xff, (byte) 0xd8, 1, 2, 3};
        // Calling the picker's static listener directly acts as the user choosing this one file.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(picked(a, bytes)));
        String js = awaitJs(a, "上传成功");
        assertTrue(js.startsWith("javascript:appBridge.callback('uploadCb',{\"code\":0,"));
        // The server's JSON answer is the callback's second argument. Cutting from the first comma
        // (the one after 'uploadCb') to just before the closing parenthesis gives that JSON, and
        // result[0] is the stored file's URL.
        String url = JsonParser.parseString(js.substring(js.indexOf(',') + 1, js.length() - 1))
                .getAsJsonObject().getAsJsonArray("result").get(0).getAsString();
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // Downloading that URL must give back exactly the uploaded bytes, so the multipart
            // upload carried the file intact.
            assertArrayEquals(bytes, r.body().bytes());
        }
    }

    @Test
    public void photoErrorsHandBackTheErrorBean() throws Exception {
        SubPageActivity a = photoPage("2", "api/v1/file/upload", login("13800000001"));
        // Cancelling is reported locally with code 100 and null data, with no request to the
        // server.
        PictureSelectionConfig.listener.onCancel();
        assertEquals("javascript:appBridge.callback('uploadCb',{\"code\":100,\"message\":\"用户取消了\",\"data\":null})", awaitJs(a, "uploadCb"));
        // An empty selection is also reported as an error, with its own message.
        PictureSelectionConfig.listener.onResult(Collections.emptyList());
        awaitJs(a, "用户选择数据为空");
        // an HTTP error of a camera upload: the server's answer once, a toast, the camera's photo removed once
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        // The unknown upload path makes the backend answer HTTP 404. The page must pass on that
        // answer, whose message is "Not Found: POST" plus the path.
        SubPageActivity b = photoPage("1", "api/v1/file/nowhere", SpUtils.decodeString("userToken"));
        // Filled once the camera picker is open, so photo 2 is the newest entry when the upload
        // fails.
        Gallery.fill();
        PictureSelectionConfig.listener.onResult(Collections.singletonList(picked(b, new byte[]{1})));
        awaitUploads();
        assertTrue(web(b).getLastEvaluatedJavascript().contains("\"Not Found: POST api/v1/file/nowhere\""));
        assertEquals("Not Found", ShadowToast.getTextOfLatestToast());
        // Photo 2, the camera's shot, is removed and the older photo 1 is kept.
        assertEquals(List.of("1"), Gallery.ids);
        // permission refused: no picker
        SubPageActivity c = open(frontUrl() + PAGE);
        // Denied before the call, so the permission check fails and the explanation dialog
        // appears.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        call(c, "photo", "{\"callbackName\":\"cb\",\"opType\":\"3\",\"maxSelectNum\":\"1\"}");
        AlertDialog d = explanation("访问所有文件");
        answer(c, false, STORAGE);
        assertFalse(d.isShowing());
        // The first started intent is the permission request itself, which Robolectric records as
        // an activity start, rather than a picker.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
    }

    @Test
    public void getPhoneNumberInfoHandsThePickedContactToGetUserInfo() {
        // Routes the app's query of the picked contact's URI to the fixed row above.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        SubPageActivity a = open(frontUrl() + PAGE);
        call(a, "getPhoneNumberInfo", "{\"callbackName\":\"contactCb\"}");
        explanation("通讯录");
        answer(a, true, Manifest.permission.READ_CONTACTS);
        // The contact picker is started for a result, so it is read from the for-result queue
        // rather than from nextStarted.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(Phone.CONTENT_URI, pick.getData());
        // The id 5 in the returned URI doesn't matter, because the provider answers every query
        // with the same row.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, 5)));
        // The contact is handed to the page's getUserInfo function, not to the callbackName that
        // was sent.
        assertEquals("getUserInfo('{\"phoneNum\":\"13900000000\",\"userName\":\"张三\"}')", awaitJs(a, "getUserInfo"));
        // cancelled picker
        call(a, "getPhoneNumberInfo", "{\"callbackName\":\"contactCb\"}");
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A cancelled pick still calls getUserInfo, with the literal text "NULL" in both fields.
        assertEquals("getUserInfo('{\"phoneNum\":\"NULL\",\"userName\":\"NULL\"}')", awaitJs(a, "NULL"));
    }

    @Test
    public void recognitionGoHomeAndSystemExitOpenTheirScreens() {
        SubPageActivity a = open(frontUrl() + PAGE);
        // An empty url starts nothing. A non-empty one opens the face-verification page with that
        // url as "intent_web".
        call(a, "recognition", "{\"callbackName\":\"faceCb\",\"url\":\"\"}");
        assertNull(nextStarted());
        call(a, "recognition", "{\"callbackName\":\"faceCb\",\"url\":\"https://face.example/h5?sign=1\"}");
        Intent face = nextStarted();
        assertEquals(WebH5FaceVerifyActivity.class.getName(), face.getComponent().getClassName());
        assertEquals("https://face.example/h5?sign=1", face.getStringExtra("intent_web"));
        call(a, "goHome", "{}");
        Intent home = nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // goHome carries no page_type, unlike systemExit below, which asks for "home".
        assertNull(home.getStringExtra("page_type"));

        // Seeds a logged-in session so that updateUserInfo and systemExit have values to clear.
        SpUtils.encode("userToken", "t1");
        SpUtils.encode("tokenHead", "Bearer");
        SpUtils.encode("mobile", "13800000001");
        SpUtils.encode("USER_INFO", "{\"nickname\":\"n\"}");
        SpUtils.encode("LAST_UPDATE_INFO", 5L);
        call(a, "updateUserInfo", "{}");
        // updateUserInfo must empty the cached user info and remove LAST_UPDATE_INFO; getting the
        // -1 default back proves nothing is stored. The page must stay open.
        assertEquals("", SpUtils.decodeString("USER_INFO"));
        assertEquals(-1L, MMKV.defaultMMKV().decodeLong("LAST_UPDATE_INFO", -1L));
        assertFalse(a.isFinishing());
        call(a, "systemExit", "{}");
        // Joining the three values checks in one assertion that the token, token head and mobile
        // are all empty.
        assertEquals("", SpUtils.decodeString("userToken") + SpUtils.decodeString("tokenHead") + SpUtils.decodeString("mobile"));
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("home", main.getStringExtra("page_type"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void toPageRoutes() throws Exception {
        SubPageActivity a = open(frontUrl() + PAGE);
        // a call that isn't JSON is dropped
        webView(a).takeNativeAction("toPage home");
        // Text that isn't JSON must be dropped without starting anything.
        idleFor(0);
        assertNull(nextStarted());
        // no token: my and shopping open only the login
        String[][] routes = {{"home", "home"}, {"classify", "classify"}, {"my", LoginActivity.class.getName()},
                {"shopping", LoginActivity.class.getName()}, {"login", LoginActivity.class.getName()}};
        // For each route, the expected starts are listed in order. A value containing a dot is an
        // activity class name; any other value is a page_type opened on MainActivity. Afterwards
        // nothing further may be queued.
        for (String[] r : routes) {
            call(a, "toPage", "{\"pageName\":\"" + r[0] + "\"}");
            for (int i = 1; i < r.length; i++) {
                Intent next = nextStarted();
                if (r[i].contains(".")) {
                    assertEquals(r[i], next.getComponent().getClassName());
                } else {
                    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
                    assertEquals(r[i], next.getStringExtra("page_type"));
                }
            }
            // The route name is the failure message, so an unexpected extra start names its route.
            assertNull(r[0], nextStarted());
        }
        call(a, "toPage", "{\"pageName\":\"service\"}");
        Intent service = nextStarted();
        assertEquals(WebViewActivity.class.getName(), service.getComponent().getClassName());
        // The service page is the front end's chat.html, opened in WebViewActivity under its own
        // title.
        assertEquals(frontUrl() + "/chat.html", service.getStringExtra("intent_web"));
        assertEquals("联系客服", service.getStringExtra("title"));
        // with a token the cart opens straight away
        login("13800000001");
        // Now that a token is stored, shopping opens the cart tab on MainActivity with no login
        // screen before it.
        call(a, "toPage", "{\"pageName\":\"shopping\"}");
        assertEquals("shopping", nextStarted().getStringExtra("page_type"));
        assertNull(nextStarted());
    }

    @Test
    public void aliAppPayRunsTheAlipaySdkAndToastsItsResult() throws Exception {
        SubPageActivity a = open(frontUrl() + PAGE);
        // The SDK's first pay of an order needs Alipay's gateway (mobilegw.alipay.com), which must not be
        // reached: the call here is a repeat within the SDK's 3 s guard, which it answers itself (5000).
        ReflectionHelpers.setStaticField(Class.forName("com.alipay.sdk.m.y.c"), "b", SystemClock.elapsedRealtime());
        call(a, "aliAppPay", "{\"orderStr\":\"app_id=2021000000000001&method=alipay.trade.app.pay&sign=s\"}");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // Any result status other than 9000, such as the SDK's own answer here, must give the
        // failure toast.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // PayResult: 9000 is paid
        Map<String, String> paid = new HashMap<>();
        paid.put("resultStatus", "9000");
        paid.put("result", "{}");
        Handler handler = ReflectionHelpers.getField(a, "mHandler");
        // Posting what = 1 with a map whose resultStatus is 9000 through the activity's handler
        // must give the success toast.
        handler.obtainMessage(1, paid).sendToTarget();
        idleFor(0);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void protocolDownloadSavesThePdfUnderDownloads() throws Exception {
        SubPageActivity a = open(frontUrl() + PAGE);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // the first item Robolectric's media store inserts; its file is kept in memory here
        shadowOf(a.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, 1), saved);
        // The backend serves this file from its files folder, so the saved bytes can be compared
        // with that copy.
        call(a, "protocolDownload", "{\"filepath\":\"" + backend().url() + "api/v1/file/protocol.pdf\",\"filename\":\"买付卡协议.pdf\"}");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
        // The first insert into the content resolver must carry the download's name, the PDF MIME
        // type and the Download relative path.
        ContentValues v = shadowOf(a.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("买付卡协议.pdf", v.getAsString(MediaStore.Downloads.DISPLAY_NAME));
        assertEquals("application/pdf", v.getAsString(MediaStore.Downloads.MIME_TYPE));
        assertEquals("Download", v.getAsString(MediaStore.Downloads.RELATIVE_PATH));
        // The bytes written through the registered stream must match the backend's copy on disk
        // exactly.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/files/protocol.pdf")), saved.toByteArray());
    }

    @Test
    public void backPageGoesBackInTheWebHistoryElseCloses() {
        SubPageActivity a = open(frontUrl() + PAGE);
        // The two history entries allow exactly one step back; they exist only in the shadow's
        // history.
        web(a).pushEntryToHistory(frontUrl() + PAGE);
        web(a).pushEntryToHistory(frontUrl() + "/h5/#/pages/card/step2");
        // With an earlier entry, backPage goes back one step and keeps the page open. The second
        // call finds nothing earlier, so it finishes the activity without another goBack.
        call(a, "backPage", "{}");
        assertEquals(1, web(a).getGoBackInvocations());
        assertFalse(a.isFinishing());
        call(a, "backPage", "{}");
        assertEquals(1, web(a).getGoBackInvocations());
        assertTrue(a.isFinishing());
    }

    @Test
    public void linksLoadInThePageAndAlipaysLinksGoToAlipayOrToast() {
        SubPageActivity a = open(frontUrl() + PAGE);
        // An ordinary link is loaded in the same web view and reported as handled.
        assertTrue(web(a).getWebViewClient().shouldOverrideUrlLoading(webView(a), frontUrl() + "/h5/#/pages/pay"));
        assertEquals(frontUrl() + "/h5/#/pages/pay", web(a).getLastLoadedUrl());
        String link = "alipays://platformapi/startapp?saId=10000007&qrcode=x";
        // With checkActivities on, Robolectric refuses to start an intent that no registered
        // activity resolves. The first alipays link therefore fails and the page toasts instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(web(a).getWebViewClient().shouldOverrideUrlLoading(webView(a), link));
        assertEquals("请安装支付宝", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        // Registering an activity with a VIEW filter for the alipays scheme lets the same link
        // resolve, so it is started as a VIEW intent.
        ComponentName alipay = new ComponentName("com.eg.android.AlipayGphone", "com.alipay.mobile.quinox.SchemeLauncherActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("alipays");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(alipay);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(alipay, filter);
        web(a).getWebViewClient().shouldOverrideUrlLoading(webView(a), link);
        Intent next = nextStarted();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(link, next.getDataString());
    }
}
