/*
 * Checks in one Robolectric run that analytics events reach HinaCloudSDK. It covers the stored
 * device sizes, a battery event from a sent broadcast, and input start and stop events as focus
 * moves between the login fields. It also checks an automatic click event, and a page stay event
 * that appears only once the login screen is taken down.
 */
package cn.pelbeto.maifutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.BatteryManager;
import android.widget.EditText;

import cn.pelbeto.maifutong.ui.login.LoginActivity;
import cn.pelbeto.maifutong.util.SpUtils;

import com.zennotec.analytics.HinaCloudSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Device figures, battery, input times, clicks and page stay reach the analytics SDK. */
public class AnalyticsTest extends AppHost {

    @Test
    public void loginScreenAndDeviceFiguresAreRecorded() throws Exception {
        HinaCloudSDK sdk = HinaCloudSDK.getInstance();
        // Waiting for SDK initialisation also gives the app time to store the device sizes read
        // below.
        await(sdk::isInitialized);
        for (String key : new String[] {"H_totalSpace", "H_residualSpace", "H_memorySpace"}) {
            // Matches sizes such as "12.34 GB" or "512 B".
            assertTrue(key, SpUtils.decodeString(key).matches("[0-9.]+ [KMGT]?B"));
        }
        // Level 40 on scale 200 should come out as 20, since receiverBatteryOtherInfo computes 40
        // * 100 / 200.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 200)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        // Running the main looper delivers the broadcast to the receiver.
        idleFor(10);
        assertEquals(20, sdk.getLastEvent("Battery").getInt("level"));
        assertTrue(sdk.getLastEvent("Battery").getBoolean("charging"));

        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        EditText phone = c.get().findViewById(R.id.et_account);
        phone.requestFocus();
        phone.setText("13800138000");
        // Moving focus to the code field ends the phone input, giving an InputStop with the typed
        // number and an InputStart for the code field.
        c.get().findViewById(R.id.et_ver).requestFocus();
        JSONObject stop = sdk.getLastEvent("InputStop");
        assertEquals("手机号", stop.getString("field"));
        assertEquals("13800138000", stop.getString("text"));
        assertEquals("验证码", sdk.getLastEvent("InputStart").getString("field"));
        ((EditText) c.get().findViewById(R.id.et_ver)).setText("1234");
        phone.requestFocus();
        assertEquals("验证码", sdk.getLastEvent("InputStop").getString("field"));
        assertEquals("", sdk.getLastEvent("InputStop").getString("text"));
        c.get().findViewById(R.id.box_login_agree).performClick();
        assertEquals("AppCompatCheckBox", sdk.getLastEvent("$AppClick").getString("$element_type"));
        // The page stay is not sent while the screen is only shown; it comes when the activity is
        // paused, stopped and destroyed.
        assertFalse(sdk.getEventNames().contains("PageStay"));
        c.pause().stop().destroy();
        JSONObject stay = sdk.getLastEvent("PageStay");
        assertEquals("登录", stay.getString("page"));
        // A start greater than 0 shows that a real start time was recorded for the page instead of
        // falling back to the stop time.
        assertTrue(stay.getLong("duration") >= 0 && stay.getLong("start") > 0);
    }
}
