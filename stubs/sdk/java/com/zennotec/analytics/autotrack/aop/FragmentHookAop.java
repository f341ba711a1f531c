/*
 * Stand-in for the analytics SDK's fragment auto-track hooks (com.zennotec.analytics), which no
 * registry serves: a shown fragment is recorded as an $AppViewScreen event.
 */
package com.zennotec.analytics.autotrack.aop;

import android.os.Bundle;
import android.view.View;

import com.zennotec.analytics.HinaCloudSDK;

public class FragmentHookAop {
    public static void onFragmentViewCreated(Object fragment, View view, Bundle savedInstanceState) {
    }

    public static void trackFragmentResume(Object fragment) {
        HinaCloudSDK.getInstance().autoTrack("$AppViewScreen", "$screen_name", fragment.getClass().getName());
    }

    public static void trackFragmentPause(Object fragment) {
    }

    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
        if (isVisibleToUser) trackFragmentResume(fragment);
    }

    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {
        if (!hidden) trackFragmentResume(fragment);
    }
}
