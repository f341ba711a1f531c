/*
 * Tests the update check MainActivity runs on opening by editing the version entry in the local
 * backend's data. A versionCode that counts as newer must show the update popup, dim the window to
 * half alpha and record today's date. A reminder already given today, or a versionCode that
 * doesn't count as newer, must suppress the popup. The forced flag isForce 2 overrides only the
 * daily reminder. The @After hook resets the RxJava hooks and the version entry, so one test's
 * edits don't reach the next.
 */
package cn.pelbeto.maifutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pelbeto.maifutong.util.SpUtils;

import com.google.gson.JsonObject;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The version check on MainActivity's start and its update popup. */
public class UpdateTest extends AppHost {

    @After
    public void restore() {
        RxJavaPlugins.reset();
        // Restores versionCode 2 and isForce 1, the values the first test's popup relies on.
        version(2, 1);
    }

    static void version(int code, int isForce) {
        // Locks the backend object while editing, because its data() accessor asks for that when
        // requests may be running.
        synchronized (backend()) {
            JsonObject version = backend().data().getAsJsonObject("version");
            version.addProperty("versionCode", code);
            version.addProperty("isForce", isForce);
        }
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String today() {
        // Uses the yyyyMMdd form the app is expected to store in lastRemindDate, so equality means
        // the user was reminded today.
        return DateFormat.format("yyyyMMdd", new Date()).toString();
    }

    @Test
    public void aHigherVersionShowsThePopupWhoseUpdateOpensTheMarketAndCancelCloses() {
        MainActivity main = MainTabsTest.open(null);
        await(() -> popup() != null);
        PopupWindow popup = popup();
        View view = popup.getContentView();
        assertTrue(popup.isShowing());
        assertEquals("1. 新增买付卡账单\n2. 修复已知问题", ((TextView) view.findViewById(R.id.pop_update_content)).getText().toString());
        assertEquals("1.1.0", ((TextView) view.findViewById(R.id.pop_version)).getText().toString());
        assertEquals(today(), SpUtils.decodeString("lastRemindDate"));
        assertEquals(0.5f, main.getWindow().getAttributes().alpha, 0f);
        view.findViewById(R.id.pop_update).performClick();
        Intent market = nextStarted();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=cn.pelbeto.maifutong", market.getDataString());
        view.findViewById(R.id.pop_cancel).performClick();
        assertFalse(popup.isShowing());
        assertEquals(1f, main.getWindow().getAttributes().alpha, 0f);
        assertFalse(main.isFinishing());
    }

    @Test
    public void remindedOnceADayUnlessForcedAndCancellingAForcedUpdateLeaves() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline()); // answers in order
        // A reminder already recorded today with the default unforced version means the first open
        // shows no popup.
        SpUtils.encode("lastRemindDate", today());
        MainTabsTest.open(null);
        idleFor(10);
        assertNull(popup());
        // Even forced, versionCode 1 raises no popup, so isForce only bypasses the daily reminder
        // for a version the app counts as newer.
        version(1, 2);
        MainTabsTest.open(null);
        idleFor(10);
        assertNull(popup());
        // Forced and newer, the popup shows despite today's reminder, and cancelling it must
        // finish MainActivity.
        version(2, 2);
        MainActivity main = MainTabsTest.open(null);
        idleFor(10);
        assertTrue(popup().isShowing());
        popup().getContentView().findViewById(R.id.pop_cancel).performClick();
        assertFalse(popup().isShowing());
        assertTrue(main.isFinishing());
    }
}
