/*
 * Reads and writes key-value pairs through one MMKV default instance, fetched on first use and
 * shared by all the static methods. getInstance only makes sure that instance is fetched before
 * returning the singleton, and the static methods fetch it themselves too.
 */
package cn.pelbeto.maifutong.util;

import com.tencent.mmkv.MMKV;

/**
 * Key-value storage over MMKV's default instance (MMKV.initialize must have run). Missing keys
 * read as "", false and 0.
 */
public class SpUtils {

    private static final SpUtils INSTANCE = new SpUtils();
    /**
     * Null until kv() first runs; after that, every call reuses the same instance.
     */
    private static MMKV mmkv;

    private SpUtils() {
    }

    public static SpUtils getInstance() {
        kv();
        return INSTANCE;
    }

    private static MMKV kv() {
        if (mmkv == null) {
            mmkv = MMKV.defaultMMKV();
        }
        return mmkv;
    }

    public static boolean encode(String key, String value) {
        // Returns MMKV's flag telling whether the write succeeded.
        return kv().encode(key, value);
    }

    public static boolean encode(String key, boolean value) {
        return kv().encode(key, value);
    }

    public static boolean encode(String key, int value) {
        return kv().encode(key, value);
    }

    public static boolean encode(String key, long value) {
        return kv().encode(key, value);
    }

    public static String decodeString(String key) {
        // A missing key reads as "" and never as null.
        return kv().decodeString(key, "");
    }

    public static boolean decodeBoolean(String key) {
        return kv().decodeBool(key, false);
    }

    public static int decodeInt(String key) {
        return kv().decodeInt(key, 0);
    }

    public static void removeKey(String key) {
        kv().removeValueForKey(key);
    }
}
