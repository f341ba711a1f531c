package cn.pelbeto.maifutong.util;

import android.os.SystemClock;

import cn.pelbeto.maifutong.base.Constants;

public class PreventDoubleClick {

    // Starts one interval back, so the first click is always accepted.
    private static long lastClickTime = -Constants.CLICK_DURATION;

    /**
     * True when the last accepted click was less than CLICK_DURATION ago; a rejected click does
     * not move the time.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < Constants.CLICK_DURATION) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
