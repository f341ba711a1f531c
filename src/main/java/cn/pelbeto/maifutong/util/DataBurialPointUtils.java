/*
 * Collects analytics events and device figures for the analytics SDK. Page and input-field timings
 * are paired up: the start time is kept in a static map and removed when the matching stop
 * arrives. Every event goes through track, which turns alternating name and value arguments into a
 * JSONObject and hands it to HinaCloudSDK with the event name. The storage, memory and operator
 * helpers only return strings, while the battery helper tracks one event when the battery
 * broadcast arrives.
 */
package cn.pelbeto.maifutong.util;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.zennotec.analytics.HinaCloudSDK;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点: page stay, click and input events plus device figures, handed to the analytics SDK.
 * Sizes are returned as readable strings, e.g. "12.34 GB".
 */
public class DataBurialPointUtils {
    /**
     * Keyed by page name. An entry lives from postStartTime until postStopTime removes it, and a
     * second start for the same page overwrites the first.
     */
    private static final Map<String, Long> pageStarts = new HashMap<>();
    /**
     * Keyed by page and field joined with "/", so page "login" and field "phone" give
     * "login/phone".
     */
    private static final Map<String, Long> inputStarts = new HashMap<>();

    /** Remembers when the page (by name) was shown. */
    public static void postStartTime(String page, long time) {
        pageStarts.put(page, time);
    }

    /** Tracks the stay on the page since its postStartTime. */
    public static void postStopTime(String page, long time) {
        Long start = pageStarts.remove(page);
        // With no recorded start, start is taken as the stop time, so the duration is 0. A start
        // at 1000 and a stop at 4500 give a duration of 3500.
        long startTime = start == null ? time : start;
        track("PageStay", "page", page, "start", startTime, "stop", time, "duration", time - startTime);
    }

    public static void postClickEvent(String name, String page, String value) {
        track("Click", "name", name, "page", page, "value", value);
    }

    public static void postClickEvent(String name, String page, String value, long id) {
        track("Click", "name", name, "page", page, "value", value, "id", id);
    }

    /** Input field got the focus. */
    public static void postInputStartTime(String page, long time, String field) {
        inputStarts.put(page + "/" + field, time);
        track("InputStart", "page", page, "field", field, "time", time);
    }

    /** Input field lost the focus, with its text and the time spent in it. */
    public static void postInputStopTime(String page, long time, String text, String field) {
        Long start = inputStarts.remove(page + "/" + field);
        // A stop with no matching start reports a duration of 0. Because the start is removed
        // here, a second stop for the same field also reports 0.
        track("InputStop", "page", page, "field", field, "text", text, "time", time,
                "duration", start == null ? 0 : time - start);
    }

    public static String getAvailableStorage(Context context) {
        // StatFs on the data directory measures the internal storage partition, and
        // getAvailableBytes counts only the bytes that apps can use.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return Formatter.formatFileSize(context, statFs.getAvailableBytes());
    }

    public static String totalStorage(Context context) {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return Formatter.formatFileSize(context, statFs.getTotalBytes());
    }

    public static String getOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm.getSimOperatorName();
        // If the SIM operator name is null or empty, for example when there is no SIM, the name of
        // the network the phone is registered on is used instead.
        return TextUtils.isEmpty(name) ? tm.getNetworkOperatorName() : name;
    }

    public static String getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills info in place, and totalMem is the device's total RAM in bytes.
        am.getMemoryInfo(info);
        return Formatter.formatFileSize(context, info.totalMem);
    }

    /** Tracks the battery level (%) and charging state once, from the (sticky) battery broadcast. */
    public static void receiverBatteryOtherInfo(Context context) {
        // The receiver is registered on the application context, so it does not depend on the
        // lifetime of the context passed in.
        Context app = context.getApplicationContext();
        // ACTION_BATTERY_CHANGED is sticky, so the last battery broadcast is delivered to
        // onReceive soon after registering, without waiting for the level to change.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Unregistering first means only the first delivery is tracked.
                app.unregisterReceiver(this);
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
                // The level is scaled to a percentage, so level 40 on scale 200 gives 20. If the
                // scale is 0 or less, the raw level is sent to avoid a division by zero. A battery
                // that is full counts as charging.
                track("Battery", "level", scale > 0 ? level * 100 / scale : level, "charging", charging);
            }
        }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /** keyValues: property name, value, name, value... */
    private static void track(String event, Object... keyValues) {
        JSONObject properties = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                // keyValues must alternate String names and values and have an even length, or
                // keyValues[i + 1] goes out of bounds. With org.json, a null value leaves that
                // property out.
                properties.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            // If any property fails, the whole event is dropped instead of being sent with only
            // some of its properties.
            return;
        }
        HinaCloudSDK.getInstance().track(event, properties);
    }
}
