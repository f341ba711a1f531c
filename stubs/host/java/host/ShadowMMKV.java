/*
 * Host stand-in: MMKV (com.tencent:mmkv) is the real library, but its native core is built for
 * Android's libc and can't load on the JVM that runs Robolectric. This shadow stores through the
 * application's SharedPreferences instead, for the members the app calls.
 */
package host;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(MMKV.class)
public class ShadowMMKV {
    /**
     * Every shadowed instance shares this one SharedPreferences file, unlike MMKV, which keeps a
     * separate store per ID.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("mmkv", Context.MODE_PRIVATE);
    }

    @Implementation
    protected static String initialize(Context context) {
        return context.getFilesDir() + "/mmkv";
    }

    @Implementation
    protected static MMKV defaultMMKV() {
        // The fixed handle 1 opens no native store, unlike MMKV.
        return ReflectionHelpers.callConstructor(MMKV.class, ClassParameter.from(long.class, 1L));
    }

    @Implementation
    protected boolean encode(String key, String value) {
        return prefs().edit().putString(key, value).commit();
    }

    @Implementation
    protected boolean encode(String key, boolean value) {
        return prefs().edit().putBoolean(key, value).commit();
    }

    @Implementation
    protected boolean encode(String key, int value) {
        return prefs().edit().putInt(key, value).commit();
    }

    @Implementation
    protected boolean encode(String key, long value) {
        return prefs().edit().putLong(key, value).commit();
    }

    @Implementation
    protected String decodeString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    @Implementation
    protected boolean decodeBool(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    @Implementation
    protected int decodeInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    @Implementation
    protected long decodeLong(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    @Implementation
    protected void removeValueForKey(String key) {
        prefs().edit().remove(key).commit();
    }
}
