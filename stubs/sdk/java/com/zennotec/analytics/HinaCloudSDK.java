/*
 * Stand-in for the analytics SDK's entry point (com.zennotec.analytics), which no registry serves:
 * it keeps the events and the user id it is given, so they can be read back, and logs them; flush
 * empties the queue. Nothing is sent anywhere.
 */
package com.zennotec.analytics;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class HinaCloudSDK {
    private static final HinaCloudSDK INSTANCE = new HinaCloudSDK();
    private final List<String> names = new ArrayList<>();
    private final List<JSONObject> properties = new ArrayList<>();
    private HinaConfig config;
    private String userUId;

    public static HinaCloudSDK getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, HinaConfig config) {
        INSTANCE.config = config;
        Log.i("HinaCloudSDK", "init " + config.serverUrl);
    }

    /** Events before init are dropped, as the SDK is not running then. */
    public synchronized void track(String eventName, JSONObject eventProperties) {
        if (config == null) {
            Log.i("HinaCloudSDK", "not initialised, dropped " + eventName);
            return;
        }
        names.add(eventName);
        properties.add(eventProperties);
        Log.i("HinaCloudSDK", "track " + eventName + " " + eventProperties);
        if (names.size() >= config.flushPendSize) {
            flush();
        }
    }

    /** The auto-track hooks' events: one property each. */
    public void autoTrack(String eventName, String key, Object value) {
        try {
            track(eventName, new JSONObject().put(key, value));
        } catch (org.json.JSONException e) {
            Log.w("HinaCloudSDK", e);
        }
    }

    public synchronized void flush() {
        Log.i("HinaCloudSDK", "flush " + names.size() + " events");
        names.clear();
        properties.clear();
    }

    public void setUserUId(String userUId) {
        this.userUId = userUId;
        Log.i("HinaCloudSDK", "user " + userUId);
    }

    public String getUserUId() {
        return userUId;
    }

    public boolean isInitialized() {
        return config != null;
    }

    /** The queued events' names, oldest first. */
    public synchronized List<String> getEventNames() {
        return new ArrayList<>(names);
    }

    /** The properties of the newest queued event of that name, or null. */
    public synchronized JSONObject getLastEvent(String eventName) {
        int i = names.lastIndexOf(eventName);
        return i < 0 ? null : properties.get(i);
    }
}
