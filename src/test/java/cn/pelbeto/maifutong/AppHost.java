package cn.pelbeto.maifutong;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import backend.StandInBackend;

import butterknife.internal.DebouncingOnClickListener;

import cn.pelbeto.maifutong.api.ServerManager;
import cn.pelbeto.maifutong.base.Constants;
import cn.pelbeto.maifutong.ui.dialog.PrivacyDialog;
import cn.pelbeto.maifutong.ui.dialog.PrivacyDialog2;
import cn.pelbeto.maifutong.util.HttpUtil;
import cn.pelbeto.maifutong.util.PreventDoubleClick;
import cn.pelbeto.maifutong.util.SpUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zennotec.analytics.HinaCloudSDK;

import host.HostApp;

import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** What the tests share: the app as Robolectric starts it (HostApp), the stand-in backend, waiting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

    static StandInBackend backend() {
        return HostApp.backend();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    /** Waits until the app's uploads have answered, then runs what their answers posted. */
    static void awaitUploads() {
        OkHttpClient client = ReflectionHelpers.getField(HttpUtil.getInstance(), "client");
        await(() -> client.dispatcher().runningCallsCount() == 0);
        idleFor(0);
    }

    static void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Logs in at the stand-in backend as the app's login screen does, and stores the token. */
    static String login(String mobile) throws Exception {
        post("api/v1/user/sendCode", "{\"mobile\":\"" + mobile + "\"}");
        JsonObject answer = post("api/v1/user/mobileLogin",
                "{\"mobile\":\"" + mobile + "\",\"code\":\"" + backend().lastCode(mobile) + "\"}");
        String token = answer.get("result").getAsString();
        SpUtils.encode("userToken", token);
        SpUtils.encode("mobile", mobile);
        return token;
    }

    static JsonObject post(String path, String json) throws Exception {
        Request request = new Request.Builder().url(backend().url() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String frontUrl() {
        return ServerManager.getInstance().getServer().getFrontUrl();
    }

    /** The app's singletons outlive a test in this JVM: leave them as a fresh start finds them. */
    @After
    public void resetSingletons() {
        ServerManager.getInstance().setServer(backend().url());
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setField(HinaCloudSDK.getInstance(), "config", null);
        HinaCloudSDK.getInstance().flush();
        // click guards timed by a clock that each test starts anew, or re-armed by a post the test drops
        ReflectionHelpers.setStaticField(PreventDoubleClick.class, "lastClickTime", -Constants.CLICK_DURATION);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ReflectionHelpers.setStaticField(PrivacyDialog.class, "instance", null);
        ReflectionHelpers.setStaticField(PrivacyDialog2.class, "instance", null);
        DeviceGeocoder.addresses = java.util.List.of();
        DeviceGeocoder.error = null;
    }
}
