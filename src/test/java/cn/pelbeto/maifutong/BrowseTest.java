/*
 * Robolectric tests drive BrowseActivity's web view the way its page would. call() builds a bridge
 * message {name, param}, hands it to MFTWebView.takeNativeAction and idles the main looper so
 * posted work runs. The activity's reply is the last javascript the view evaluated, which answer()
 * waits for and parses as JSON. Upload tests play the picture picker through the library's static
 * result listener, then fetch each returned URL from the test backend and compare its bytes with
 * the local file. The static browse field holds the activity from the latest open(), so each test
 * calls open() before any other helper.
 */
package cn.pelbeto.maifutong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import cn.pelbeto.maifutong.print.SelectPrinterActivity;
import cn.pelbeto.maifutong.ui.MFTWebView;
import cn.pelbeto.maifutong.ui.login.LoginActivity;
import cn.pelbeto.maifutong.util.SpUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.DoubleUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** The H5 shell BrowseActivity and the page calls it serves. */
public class BrowseTest extends AppHost {

    /**
     * Static, so it still holds the previous test's activity until open() replaces it; every
     * helper below reads the view tree through it.
     */
    static BrowseActivity browse;

    /**
     * Starts the activity with an empty intent, so it loads its own default page, and keeps it for
     * the helpers.
     */
    static BrowseActivity open() {
        browse = start(BrowseActivity.class, new Intent());
        return browse;
    }

    static ShadowWebView web() {
        return shadowOf((WebView) browse.findViewById(R.id.webView));
    }

    /**
     * The message is built by concatenation: name is quoted but param is pasted in raw, so param
     * must already be valid JSON such as {} or an object. For call("device",
     * "{"callbackName":"d"}") the view receives {"name":"device","param":{"callbackName":"d"}}.
     */
    static void call(String name, String param) {
        ((MFTWebView) browse.findViewById(R.id.webView)).takeNativeAction("{\"name\":\"" + name + "\",\"param\":" + param + "}");
        // Runs whatever the action posted to the main looper, so assertions right after call() see
        // its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the app's script that calls the page's callback, and returns what it hands over. */
    static JsonObject answer(String callback) {
        return answer(callback, "");
    }

    /**
     * Answer scripts look like javascript:appBridge.callback("name",{...}). This polls until the
     * last evaluated script starts with that head and also contains part, then cuts off the head
     * and the one closing character and parses the rest. For
     * javascript:appBridge.callback("d",{"code":200}) the parsed text is {"code":200}.
     */
    static JsonObject answer(String callback, String part) {
        String head = "javascript:appBridge.callback(\"" + callback + "\",";
        // The null check comes first because nothing may have been evaluated yet when polling
        // starts.
        await(() -> web().getLastEvaluatedJavascript() != null && web().getLastEvaluatedJavascript().startsWith(head)
                && web().getLastEvaluatedJavascript().contains(part));
        String js = web().getLastEvaluatedJavascript();
        return JsonParser.parseString(js.substring(head.length(), js.length() - 1)).getAsJsonObject();
    }

    /**
     * Robolectric's web view loads nothing, so page-finished work happens only when the test calls
     * the activity's own WebViewClient by hand with the view's current URL.
     */
    static void finished() {
        WebView view = browse.findViewById(R.id.webView);
        web().getWebViewClient().onPageFinished(view, view.getUrl());
    }

    /**
     * The picture library keeps the listener of the open picker in this static field; tests call
     * onResult or onCancel on it to play the user's choice.
     */
    static OnResultCallbackListener<LocalMedia> picker() {
        return PictureSelectionConfig.listener;
    }

    /**
     * The file's content names the file, so every file has distinct bytes that the upload tests
     * can match against what the backend serves. Photos carry the file in realPath and other media
     * in path, which is where the tests later read them from.
     */
    static LocalMedia media(String suffix, boolean photo) throws IOException {
        File file = File.createTempFile("media", suffix);
        Files.write(file.toPath(), ("bytes of " + file.getName()).getBytes());
        LocalMedia media = new LocalMedia();
        if (photo) {
            media.setRealPath(file.getPath());
        } else {
            media.setPath(file.getPath());
        }
        return media;
    }

    static String upload(String callback, String token, int opType, int max) {
        // Zeroes the library's lastClickTime so a picker opened shortly after another in the same
        // test is not treated as a fast double click.
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        // opType and max go in as bare JSON numbers; the URL targets the backend's upload route,
        // which tests rename to make it fail.
        return "{\"callbackName\":\"" + callback + "\",\"opType\":" + opType + ",\"url\":\"" + backend().url()
                + "api/v1/file/upload\",\"token\":\"" + token + "\",\"maxSelectNum\":" + max + "}";
    }

    static byte[] fetch(String url) throws IOException {
        // Each call uses a fresh OkHttp client; try-with-resources closes the response once its
        // body bytes are read.
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return r.body().bytes();
        }
    }

    @Test
    public void loadsTheFrontPageAndHandsItTheTokenOnce() {
        // Stored before open() so the activity finds a token to hand the page.
        SpUtils.encode("userToken", "t-123");
        open();
        // The loaded URL must end in a t= value of exactly six digits, such as .../h5/#?t=123456;
        // Pattern.quote keeps the dots and # of the front URL literal.
        assertTrue(web().getLastLoadedUrl().matches(java.util.regex.Pattern.quote(frontUrl() + "/h5/#?t=") + "\\d{6}"));
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, ((WebView) browse.findViewById(R.id.webView)).getSettings().getMixedContentMode());
        finished();
        assertEquals("window.interface.setToken('t-123')", web().getLastEvaluatedJavascript());
        // Answers the setToken script's result callback as the page would, with the text null.
        web().getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        call("device", "{\"callbackName\":\"d\"}");
        // A second page finish must not send setToken again; otherwise setToken would be the last
        // script instead of the device answer.
        finished();
        assertTrue(web().getLastEvaluatedJavascript().startsWith("javascript:appBridge.callback(\"d\","));
    }

    @Test
    public void changeFontAndPushVoiceAreSetAndStored() {
        // A ratio stored before start becomes the web view's text zoom.
        SpUtils.encode("currentFontRatio", 120);
        open();
        assertEquals(120, ((WebView) browse.findViewById(R.id.webView)).getSettings().getTextZoom());
        // Both actions take effect at once and persist, changeFont under currentFontRatio and
        // isOpenPushVoice under its own key.
        call("changeFont", "{\"currentFontRatio\":150}");
        call("isOpenPushVoice", "{\"isOpenVoice\":1}");
        assertEquals(150, ((WebView) browse.findViewById(R.id.webView)).getSettings().getTextZoom());
        assertEquals(150, SpUtils.decodeInt("currentFontRatio"));
        assertEquals(1, SpUtils.decodeInt("isOpenPushVoice"));
    }

    @Test
    public void systemExitClearsTheTokenAndOpensLogin() {
        SpUtils.encode("userToken", "t-123");
        open();
        call("systemExit", "{}");
        assertEquals("", SpUtils.decodeString("userToken"));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(browse.isFinishing());
    }

    @Test
    public void openMapOffersThreeAppsOpensAnInstalledOneAndToastsAMissingOne() {
        // Only the second listed map app is installed, so picking item 1 starts its route intent
        // while item 0 only toasts.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        open();
        // latitude arrives as a string and longitude as a number; both end up in the route URI as
        // dlat=31.23 and dlon=121.47.
        call("openMap", "{\"latitude\":\"31.23\",\"longitude\":121.47}");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(3, dialog.getListView().getCount());
        shadowOf(dialog).clickOnItem(1);
        Intent map = nextStarted();
        assertEquals("com.autonavi.minimap", map.getPackage());
        assertTrue(map.getDataString().startsWith("amapuri://route/plan/?dlat=31.23&dlon=121.47"));
        // Both coordinates are strings this time; the first list entry is for an app that is not
        // installed, so no intent starts.
        call("openMap", "{\"latitude\":\"31.23\",\"longitude\":\"121.47\"}");
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        assertEquals("百度地图未安装，请到应用市场下载。", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void photoUploadsTheChosenFilesAndHandsBackTheServerAnswer() throws Exception {
        // The upload is signed with a token the backend knows; requests with other tokens get
        // refusals, as the next test shows.
        String token = login("13800000001");
        open();
        call("photo", upload("p", token, 2, 12));
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", nextStarted().getComponent().getClassName());
        // The page asked for 12, but photo picking is capped at 9.
        assertEquals(9, PictureSelectionConfig.getInstance().maxSelectNum);
        LocalMedia compressed = media(".jpg", true);
        // The second photo has a compressed .png copy, and the upload sends that copy, so the
        // second returned URL ends in .png and serves the .png's bytes.
        compressed.setCompressPath(media(".png", true).getRealPath());
        picker().onResult(List.of(media(".jpg", true), compressed));
        JsonObject answer = answer("p");
        assertEquals("上传成功", answer.get("msg").getAsString());
        assertEquals(2, answer.getAsJsonArray("result").size());
        String second = answer.getAsJsonArray("result").get(1).getAsString();
        assertTrue(second.endsWith(".png"));
        assertArrayEquals(Files.readAllBytes(Paths.get(compressed.getCompressPath())), fetch(second));
    }

    @Test
    public void videoUploadsTheChosenFileAndHandsBackTheServerAnswer() throws Exception {
        String token = login("13800000001");
        open();
        call("video", upload("v", token, 3, 2));
        // For videos, the page's maximum of 2 is kept.
        assertEquals(2, PictureSelectionConfig.getInstance().maxSelectNum);
        LocalMedia video = media(".mp4", false);
        picker().onResult(List.of(video));
        JsonObject answer = answer("v");
        assertEquals(0, answer.get("code").getAsInt());
        assertArrayEquals(Files.readAllBytes(Paths.get(video.getPath())), fetch(answer.getAsJsonArray("result").get(0).getAsString()));
        // a video from the camera leaves the photos alone
        SubPageTest.Gallery.fill();
        // opType 1 is the camera case; after its upload, the gallery ids filled before must stay 1
        // and 2.
        call("video", upload("v2", token, 1, 1));
        picker().onResult(List.of(media(".mp4", false)));
        awaitUploads();
        assertEquals(0, answer("v2").get("code").getAsInt());
        assertEquals(List.of("1", "2"), SubPageTest.Gallery.ids);
    }

    @Test
    public void cancelledEmptyOrRefusedUploadsHandBackErrors() throws Exception {
        open();
        call("photo", upload("p", "x", 1, 1));
        // A cancel answers with code 500 and a message field, not the server's msg field.
        picker().onCancel();
        JsonObject cancelled = answer("p");
        assertEquals(500, cancelled.get("code").getAsInt());
        assertEquals("用户取消了", cancelled.get("message").getAsString());
        call("video", upload("v", "x", 2, 1));
        picker().onResult(Collections.emptyList());
        assertEquals("用户选择数据为空", answer("v").get("message").getAsString());
        // With bad-token the backend refuses the upload, and the backend's own reply reaches the
        // page under msg.
        call("photo", upload("p2", "bad-token", 2, 1));
        picker().onResult(List.of(media(".jpg", true)));
        assertEquals("签名错误", answer("p2").get("msg").getAsString());
        // an HTTP error of a camera upload: the server's answer once, a toast, the camera's photo removed once
        SubPageTest.Gallery.fill();
        // Renaming the route to file/up makes the backend answer 404, whose reason and path reach
        // the page in msg.
        call("photo", upload("p3", "x", 1, 1).replace("file/upload", "file/up"));
        picker().onResult(List.of(media(".jpg", true)));
        awaitUploads();
        assertEquals("Not Found: POST api/v1/file/up", answer("p3").get("msg").getAsString());
        assertEquals("Not Found", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("1"), SubPageTest.Gallery.ids);
    }

    @Test
    public void addressSendsTheGeocodedFixAfterThePermissionIsGranted() {
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "上海市黄浦区南京东路1号");
        // The shadow geocoder hands back this one address for every fix.
        DeviceGeocoder.addresses = List.of(address);
        open();
        call("address", "{\"callbackName\":\"a\"}");
        String[] asked = shadowOf(browse).getLastRequestedPermission().requestedPermissions;
        assertTrue(List.of(asked).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // new int[n] is all zeros, and 0 is PERMISSION_GRANTED, so every permission asked for is
        // reported granted.
        browse.onRequestPermissionsResult(0, asked, new int[asked.length]);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.2397);
        fix.setLongitude(121.4998);
        LocationManager manager = (LocationManager) browse.getSystemService(android.content.Context.LOCATION_SERVICE);
        // The simulated network fix reaches the activity's listener and is geocoded into the
        // answer.
        shadowOf(manager).simulateLocation(fix);
        JsonObject answer = answer("a");
        assertEquals(200, answer.get("code").getAsInt());
        JsonObject data = answer.getAsJsonObject("data");
        assertEquals("上海市黄浦区南京东路1号", data.get("address").getAsString());
        assertEquals(31.2397, data.get("latitude").getAsDouble(), 1e-9);
        assertEquals(121.4998, data.get("longitude").getAsDouble(), 1e-9);
        // After answering once, the activity has removed its location listener.
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void addressErrorsAndARefusedPermission() {
        // Granted up front, so the address call goes straight to listening without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // The geocoder throws with this text, which reaches the page as message, with code 500.
        DeviceGeocoder.error = "geocoder down";
        open();
        LocationManager manager = (LocationManager) browse.getSystemService(android.content.Context.LOCATION_SERVICE);
        call("address", "{\"callbackName\":\"a\"}");
        shadowOf(manager).simulateLocation(new Location(LocationManager.NETWORK_PROVIDER));
        JsonObject failed = answer("a");
        assertEquals(500, failed.get("code").getAsInt());
        assertEquals("geocoder down", failed.get("message").getAsString());
        // -1 is PERMISSION_DENIED; a refusal raises the notify dialog.
        browse.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{-1});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(browse.getString(R.string.notifyTitle), shadowOf(dialog).getTitle().toString());
        call("address", "{\"callbackName\":\"a3\"}");
        // While that dialog is up, another address call evaluates no answer for a3.
        assertFalse(web().getLastEvaluatedJavascript().contains("\"a3\""));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());
    }

    @Test
    public void deviceHandsBackTheDeviceAndScreenFigures() {
        open();
        call("device", "{\"callbackName\":\"d\"}");
        JsonObject answer = answer("d");
        assertEquals(200, answer.get("code").getAsInt());
        JsonObject data = answer.getAsJsonObject("data");
        android.util.DisplayMetrics metrics = browse.getResources().getDisplayMetrics();
        assertEquals(android.os.Build.MODEL, data.get("model").getAsString());
        assertEquals(35, data.get("osVersionCode").getAsInt());
        assertEquals(metrics.densityDpi, data.get("dpi").getAsInt());
        assertTrue(data.get("width").getAsInt() > 0 && data.get("height").getAsInt() > 0);
    }

    @Test
    public void printOpensThePrinterListWithTheOrder() {
        open();
        call("print", "{\"data\":{\"orderNumber\":\"NO-1\",\"productBeans\":[]}}");
        Intent intent = nextStarted();
        assertEquals(SelectPrinterActivity.class.getName(), intent.getComponent().getClassName());
        // The data object is passed on as its JSON text, with the same key order and no spaces.
        assertEquals("{\"orderNumber\":\"NO-1\",\"productBeans\":[]}", intent.getStringExtra("data"));
    }

    @Test
    public void fileDownSavesTheFile() throws Exception {
        open();
        File saved = new File(Environment.getExternalStorageDirectory(), "protocol.pdf");
        // Removed first so that a file left by an earlier run cannot satisfy the length check.
        saved.delete();
        call("fileDown", "{\"url\":\"" + backend().url() + "api/v1/file/protocol.pdf\"}");
        byte[] expected = Files.readAllBytes(Paths.get("stubs/backend/files/protocol.pdf"));
        // The download finishes in the background, so the test polls until the saved length
        // matches the backend stub's file.
        await(() -> saved.length() == expected.length);
        assertArrayEquals(expected, Files.readAllBytes(saved.toPath()));
    }
}
