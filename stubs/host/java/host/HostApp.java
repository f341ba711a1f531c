/*
 * Host stand-in: the app's BaseApp as Robolectric creates it, with the device's stored server
 * setting (SpUtils key "SERVER", kept in MMKV) pointing at the stand-in backend, which runs
 * in-process on a free port of 127.0.0.1 for the whole JVM. Nothing else is changed.
 */
package host;

import backend.StandInBackend;

import cn.pelbeto.maifutong.base.BaseApp;

import com.tencent.mmkv.MMKV;

public class HostApp extends BaseApp {
    private static StandInBackend backend;

    public static synchronized StandInBackend backend() {
        if (backend == null) {
            backend = StandInBackend.start();
        }
        return backend;
    }

    @Override
    public void onCreate() {
        MMKV.defaultMMKV().encode("SERVER", backend().url());
        super.onCreate();
    }
}
