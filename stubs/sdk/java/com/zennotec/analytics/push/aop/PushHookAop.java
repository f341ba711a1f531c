/*
 * Stand-in for the analytics SDK's push-click hook (com.zennotec.analytics), which no registry
 * serves: an intent that carries a push message is recorded as an $AppPushClick event.
 */
package com.zennotec.analytics.push.aop;

import android.content.Intent;

import com.zennotec.analytics.HinaCloudSDK;

public class PushHookAop {
    public static void onNewIntent(Object activity, Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            HinaCloudSDK.getInstance().autoTrack("$AppPushClick", "$screen_name", activity.getClass().getName());
        }
    }
}
