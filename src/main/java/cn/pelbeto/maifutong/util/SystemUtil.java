/*
 * Returns the device brand as reported by Build.BRAND.
 */
package cn.pelbeto.maifutong.util;

import android.os.Build;

public class SystemUtil {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
