/*
 * Robolectric tests of WebH5FaceVerifyActivity, the face-verification web page. Helpers start it
 * on a backend URL, answer system permission prompts with a result intent for the MEDIA names,
 * send bridge actions to its MFTWebView, and call the web chrome client's file chooser and
 * permission callbacks by hand. Results are read from started intents, the latest alert dialog or
 * popup, and the javascript the view evaluated. The view is found as web_view here and as webView
 * in SubPageActivity, so the same helpers serve both.
 */
package cn.pelbeto.maifutong;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pelbeto.maifutong.ui.MFTWebView;
import cn.pelbeto.maifutong.ui.WebH5FaceVerify.WebH5FaceVerifyActivity;
import cn.pelbeto.maifutong.ui.WebViewActivity;
import cn.pelbeto.maifutong.ui.login.LoginActivity;
import cn.pelbeto.maifutong.util.SpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The face-verification page, its file chooser, its page calls and a failed load. */
public class FaceVerifyTest extends AppHost {

    /**
     * Order matters: answer() pairs these names with the result codes by position.
     */
    static final String[] MEDIA = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS};
    /**
     * Relative to the backend URL, so the page is served by the test server.
     */
    static final String FACE = "h5/face?orderNo=F1";

    /** Opens the page with camera and storage allowed before, unless the test answers the page's prompt itself. */
    static WebH5FaceVerifyActivity open(boolean allowed) {
        // With allowed false, the test must answer the start-up prompt itself, as
        // fileChooserHandsBackNullWhenCancelledOrRefused does.
        if (allowed) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MEDIA);
        }
        return start(WebH5FaceVerifyActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebH5FaceVerifyActivity.class)
                .putExtra("intent_web", backend().url() + FACE));
    }

    /** The user answers the system permission prompt the activity raised last. */
    static void answer(Activity activity, int... results) {
        // Robolectric turns a permission request into a started intent; delivering its result with
        // the names and results extras reaches the activity's permission callback. results needs
        // one code per MEDIA entry, in the same order.
        shadowOf(activity).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, MEDIA).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    static MFTWebView web(Activity activity) {
        return activity.findViewById(activity instanceof SubPageActivity ? R.id.webView : R.id.web_view);
    }

    static void call(Activity activity, String name, String param) {
        web(activity).takeNativeAction("{\"name\":\"" + name + "\",\"param\":" + param + "}");
        idleFor(0);
    }

    static void choose(Activity activity, String accept, ValueCallback<Uri[]> callback) {
        // Plays the page's file input: the params accept one MIME type in open mode without
        // capture, and the callback receives the Uri array or null.
        shadowOf(web(activity)).getWebChromeClient().onShowFileChooser(web(activity), callback, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{accept}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        idleFor(0);
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void recognitionOpensTheFacePageWithItsSettingsAndAFailureCloses() {
        SubPageActivity sub = start(SubPageActivity.class, new Intent(RuntimeEnvironment.getApplication(), SubPageActivity.class)
                .putExtra("intent_web", frontUrl() + "h5/#/card"));
        // The recognition action carries the face page URL, which the started intent must pass on;
        // the test then starts that intent itself.
        call(sub, "recognition", "{\"callbackName\":\"faceBack\",\"url\":\"" + backend().url() + FACE + "\"}");
        Intent intent = nextStarted();
        assertEquals(WebH5FaceVerifyActivity.class.getName(), intent.getComponent().getClassName());
        WebH5FaceVerifyActivity face = start(WebH5FaceVerifyActivity.class, intent);
        WebView web = web(face);
        assertEquals(backend().url() + FACE, shadowOf(web).getLastLoadedUrl());
        WebSettings settings = web.getSettings();
        assertTrue(settings.getJavaScriptEnabled() && settings.getDomStorageEnabled() && settings.getAllowFileAccess());
        assertFalse(settings.getMediaPlaybackRequiresUserGesture());
        assertEquals(WebSettings.LOAD_NO_CACHE, settings.getCacheMode());
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, settings.getMixedContentMode());
        // On start, the activity asks for all four MEDIA permissions in that order.
        assertArrayEquals(MEDIA, shadowOf(face).getLastRequestedPermission().requestedPermissions);
        // the camera goes to the face page's own origin only
        List<String[]> granted = new ArrayList<>();
        // One request comes from the backend's origin and one from a foreign origin; what each
        // grants or denies lands in granted, in that order.
        for (String origin : new String[]{backend().url(), "https://other.example/"}) {
            shadowOf(web).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
                public Uri getOrigin() { return Uri.parse(origin); }
                public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
                public void grant(String[] resources) { granted.add(resources); }
                // A deny is recorded as null so the two outcomes can be told apart.
                public void deny() { granted.add(null); }
            });
        }
        assertArrayEquals(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}, granted.get(0));
        assertNull(granted.get(1));
        // A loading dialog stays up until the first onPageFinished.
        AlertDialog loading = dialog();
        assertTrue(loading.isShowing());
        shadowOf(web).getWebViewClient().onPageFinished(web, backend().url() + FACE);
        assertFalse(loading.isShowing());

        // identificationFailed closes the activity.
        call(face, "identificationFailed", "{}");
        assertTrue(face.isFinishing());
    }

    @Test
    public void toPageOpensTheTabsOnlyTheLoginWithoutTokenAndCustomerService() throws Exception {
        WebH5FaceVerifyActivity face = open(true);
        // home opens MainActivity with page_type home, even without a login.
        call(face, "toPage", "{\"pageName\":\"home\"}");
        Intent home = nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("home", home.getStringExtra("page_type"));
        // Without a token, my and shopping start only the login screen; the null check proves no
        // tab start follows it.
        for (String page : new String[]{"my", "shopping"}) {
            call(face, "toPage", "{\"pageName\":\"" + page + "\"}");
            assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
            assertNull(nextStarted());
        }
        call(face, "toPage", "{\"pageName\":\"login\"}");
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        call(face, "toPage", "{\"pageName\":\"service\"}");
        Intent service = nextStarted();
        assertEquals(WebViewActivity.class.getName(), service.getComponent().getClassName());
        // service opens WebViewActivity on the backend's chat page, with its title.
        assertEquals(backend().url() + "chat.html", service.getStringExtra("intent_web"));
        assertEquals("联系客服", service.getStringExtra("title"));

        // After login, the same shopping call starts exactly one intent, carrying page_type
        // shopping.
        login("13800000015");
        call(face, "toPage", "{\"pageName\":\"shopping\"}");
        assertEquals("shopping", nextStarted().getStringExtra("page_type"));
        assertNull(nextStarted());
    }

    @Test
    public void getPhoneNumberInfoHandsThePickedContactToThePageOrOffersTheSettings() {
        WebH5FaceVerifyActivity face = open(true);
        call(face, "getPhoneNumberInfo", "{\"callbackName\":\"getUserInfo\"}");
        // Before asking for contacts, the activity shows an explaining dialog.
        AlertDialog why = dialog();
        assertTrue(why.isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // RxPermissions asks through its own fragment, so the test delivers the grant there; the
        // dialog then closes and the contact pick starts.
        face.getSupportFragmentManager().findFragmentByTag("RxPermissions")
                .onRequestPermissionsResult(42, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PERMISSION_GRANTED});
        assertFalse(why.isShowing());
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(Phone.CONTENT_URI, pick.getData());
        Uri contact = Uri.withAppendedPath(Phone.CONTENT_URI, "7");
        // The fake cursor answers index 0 for DISPLAY_NAME and 1 for NUMBER, and getString maps 0
        // to the name and any other index to the number.
        shadowOf(face.getContentResolver()).setCursor(contact, new BaseCursor() {
            public boolean moveToFirst() { return true; }
            public int getColumnIndex(String column) { return List.of(Phone.DISPLAY_NAME, Phone.NUMBER).indexOf(column); }
            public String getString(int index) { return index == 0 ? "王五" : "13900001111"; }
            public void close() { }
        });
        shadowOf(face).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
        idleFor(0);
        // The callback name from the request is called with the picked contact as a JSON string in
        // single quotes.
        assertEquals("getUserInfo('{\"phoneNum\":\"13900001111\",\"userName\":\"王五\"}')", shadowOf(web(face)).getLastEvaluatedJavascript());
        // A cancelled pick still calls back, with the text NULL in both fields.
        shadowOf(face).receiveResult(pick, Activity.RESULT_CANCELED, null);
        idleFor(0);
        assertEquals("getUserInfo('{\"phoneNum\":\"NULL\",\"userName\":\"NULL\"}')", shadowOf(web(face)).getLastEvaluatedJavascript());

        // Once the permission is denied and contactsPermissionStatus is stored as true, the
        // activity shows its own popup instead of the explaining dialog.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        SpUtils.encode("contactsPermissionStatus", true);
        call(face, "getPhoneNumberInfo", "{\"callbackName\":\"getUserInfo\"}");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("无法访问通讯录", ((TextView) popup.getContentView().findViewById(R.id.pop_authority_title)).getText().toString());
        popup.getContentView().findViewById(R.id.pop_ok).performClick();
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen is opened for this app's package.
        assertEquals("package:" + face.getPackageName(), settings.getData().toString());
        // Drains every intent started so far, so the next null check sees only what the denial
        // starts.
        while (nextStarted() != null) { }
        face.getSupportFragmentManager().findFragmentByTag("RxPermissions")
                .onRequestPermissionsResult(42, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PERMISSION_DENIED});
        // A denial delivered to the fragment starts nothing.
        assertNull(nextStarted());
    }

    @Test
    public void fileChooserOffersCameraOrFileAndHandsBackThePickedUri() throws Exception {
        WebH5FaceVerifyActivity face = open(true);
        List<Uri[]> got = new ArrayList<>();
        choose(face, "image/*", got::add);
        // With the camera allowed, the chooser offers two items; item 1 is the file option.
        assertArrayEquals(new CharSequence[]{"相机", "选择文件"}, shadowOf(dialog()).getItems());
        shadowOf(dialog()).clickOnItem(1);
        Intent chooser = nextStarted();
        // The started intent is a chooser wrapping a GET_CONTENT request for the page's accept
        // type.
        Intent content = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        assertEquals("image/*", content.getType());
        Uri picked = Uri.parse("content://media/external/images/media/5");
        shadowOf(face).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, got.get(0));

        choose(face, "image/*", got::add);
        shadowOf(dialog()).clickOnItem(0);
        Intent camera = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes to a file named by the output Uri's last segment under external
        // storage; the test creates that file as the camera would. The result carries no data, yet
        // the callback gets that file's Uri.
        File photo = new File(Environment.getExternalStorageDirectory(), output.getLastPathSegment());
        assertTrue(photo.createNewFile());
        shadowOf(face).receiveResult(camera, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{Uri.fromFile(photo)}, got.get(1));

        // A video accept type skips the dialog and starts video capture directly.
        choose(face, "video/*", got::add);
        Intent video = nextStarted();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, video.getAction());
        Uri clip = Uri.parse("content://media/external/video/media/6");
        shadowOf(face).receiveResult(video, Activity.RESULT_OK, new Intent().setData(clip));
        assertArrayEquals(new Uri[]{clip}, got.get(2));
    }

    @Test
    public void fileChooserHandsBackNullWhenCancelledOrRefused() {
        WebH5FaceVerifyActivity face = open(false);
        // storage, camera, audio, audio settings: the camera decides
        int[] refused = {PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_DENIED, PERMISSION_GRANTED};
        // This answers the prompt raised on start.
        answer(face, refused);
        List<Uri[]> got = new ArrayList<>();
        choose(face, "image/*", got::add);
        // The chooser asks again, under request code 9999, because the camera is still refused.
        assertEquals(9999, shadowOf(face).getLastRequestedPermission().requestCode);
        answer(face, refused);
        // Refusing a second time shows a toast and calls back once, with null.
        assertEquals("选择文件需要同意权限", ShadowToast.getTextOfLatestToast());
        assertEquals(1, got.size());
        assertNull(got.get(0));

        choose(face, "image/*", got::add);
        // With storage denied and the camera granted, the chooser goes on to its two-item dialog.
        answer(face, PERMISSION_DENIED, PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED);
        assertArrayEquals(new CharSequence[]{"相机", "选择文件"}, shadowOf(dialog()).getItems());
        // Cancelling the dialog calls back with null.
        dialog().cancel();
        idleFor(0);
        assertNull(got.get(1));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MEDIA);
        choose(face, "image/*", got::add);
        shadowOf(dialog()).clickOnItem(1);
        // A cancelled file pick calls back with null, as does the cancelled video capture below.
        shadowOf(face).receiveResult(nextStarted(), Activity.RESULT_CANCELED, null);
        assertNull(got.get(2));
        choose(face, "video/*", got::add);
        shadowOf(face).receiveResult(nextStarted(), Activity.RESULT_CANCELED, null);
        // Each of the four chooser calls ended in exactly one callback.
        assertEquals(4, got.size());
        assertNull(got.get(3));
    }

    @Test
    public void aFailedMainPageLoadOffersToLeave() {
        WebH5FaceVerifyActivity face = open(true);
        WebView web = web(face);
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
        };
        AlertDialog loading = dialog();
        // A subresource failure comes first, then a main-frame failure; only the main-frame one
        // hides the web view and replaces the loading dialog.
        for (String url : new String[]{"h5/face.css", FACE}) {
            shadowOf(web).getWebViewClient().onReceivedError(web, new WebResourceRequest() {
                public Uri getUrl() { return Uri.parse(backend().url() + url); }
                public boolean isForMainFrame() { return url.equals(FACE); }
                public boolean isRedirect() { return false; }
                public boolean hasGesture() { return false; }
                public String getMethod() { return "GET"; }
                public Map<String, String> getRequestHeaders() { return Map.of(); }
            }, error);
            assertEquals(url.equals(FACE) ? View.GONE : View.VISIBLE, web.getVisibility());
            // For the stylesheet, the loading dialog is still the latest; for the main page, a new
            // dialog has replaced it and the loading one is closed.
            assertEquals(url.equals(FACE), loading != dialog() && !loading.isShowing());
        }
        assertEquals("服务器连接失败，请退出稍后重试，或更新版本", shadowOf(dialog()).getMessage().toString());
        // The error dialog's positive button closes the activity.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertTrue(face.isFinishing());
    }
}
