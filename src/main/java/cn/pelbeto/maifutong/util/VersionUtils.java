package cn.pelbeto.maifutong.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.pm.PackageInfoCompat;

/**
 * The app's own version, and the phone brand sent as the "platform" query parameter.
 */
public class VersionUtils {

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return (int) PackageInfoCompat.getLongVersionCode(packageInfo(context));
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }
}
