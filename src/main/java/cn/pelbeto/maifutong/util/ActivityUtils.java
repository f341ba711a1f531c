package cn.pelbeto.maifutong.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, oldest first.
 */
public class ActivityUtils {

    private static final ActivityUtils INSTANCE = new ActivityUtils();
    private final List<Activity> activities = new ArrayList<>();

    private ActivityUtils() {
    }

    public static ActivityUtils getInstance() {
        return INSTANCE;
    }

    /** Adding an activity already held does nothing (fragments add their host on every view). */
    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
