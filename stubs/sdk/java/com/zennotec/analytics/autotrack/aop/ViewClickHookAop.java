/*
 * Stand-in for the analytics SDK's click auto-track hooks (com.zennotec.analytics), which no
 * registry serves: each click is recorded as an $AppClick event.
 */
package com.zennotec.analytics.autotrack.aop;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.zennotec.analytics.HinaCloudSDK;

public class ViewClickHookAop {
    public static void trackViewOnClick(View view) {
        HinaCloudSDK.getInstance().autoTrack("$AppClick", "$element_type", view.getClass().getSimpleName());
    }

    public static void trackDialog(DialogInterface dialog, int which) {
        HinaCloudSDK.getInstance().autoTrack("$AppClick", "$element_type", "Dialog" + which);
    }

    public static void trackListView(AdapterView<?> parent, View view, int position) {
        HinaCloudSDK.getInstance().autoTrack("$AppClick", "$element_position", position);
    }
}
