package cn.pelbeto.maifutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import cn.pelbeto.maifutong.util.SpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** MainActivity as the app starts it past the privacy dialog, and taps as a user makes them. */
abstract class TabHost extends AppHost {

    static MainActivity main(String pageType) {
        return launch(pageType).get();
    }

    static ActivityController<MainActivity> launch(String pageType) {
        SpUtils.encode("isFirst", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, pageType == null ? intent : intent.putExtra("page_type", pageType)).setup();
    }

    static void tap(MainActivity main, int id) {
        tapped(main.findViewById(id));
    }

    /** Taps past the double-click guard; the activity it opens (permission requests aside), or null. */
    static Intent tapped(View view) {
        idleFor(1100);
        while (nextStarted() != null) { }
        view.performClick();
        idleFor(0);
        Intent next = nextStarted();
        while (next != null && next.getComponent() == null) {
            next = nextStarted();
        }
        return next;
    }

    /** A SubPageActivity for prefix + the random t value + suffix. */
    static void assertOpens(String prefix, String suffix, Intent intent) {
        assertEquals(SubPageActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("intent_web");
        assertTrue(url, url.startsWith(prefix) && url.endsWith(suffix));
        assertTrue(url, url.substring(prefix.length(), url.length() - suffix.length()).matches("\\d{6}\\.\\d+"));
    }
}
