package cn.pelbeto.maifutong.base;

import android.app.Application;

/**
 * Application base: keeps the running instance for code that has no Context at hand.
 */
public class MvpApp extends Application {

    private static MvpApp instance;

    protected Application.ActivityLifecycleCallbacks callbacks;

    public static MvpApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Set before the subclass's onCreate body runs, which already uses DataManager.
        instance = this;
        super.onCreate();
    }
}
