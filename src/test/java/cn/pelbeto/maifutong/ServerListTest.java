/*
 * Drives ServerListActivity through its three server buttons. Each click must raise a confirmation
 * dialog. Confirming must switch ServerManager.SERVER, store it under the "SERVER" key, relabel
 * the screen, start LoginActivity and finish the activity. The neutral button must change nothing.
 */
package cn.pelbeto.maifutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import cn.pelbeto.maifutong.api.ServerManager;
import cn.pelbeto.maifutong.ui.login.LoginActivity;
import cn.pelbeto.maifutong.ui.login.ServerListActivity;
import cn.pelbeto.maifutong.util.SpUtils;

import com.zennotec.analytics.HinaCloudSDK;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The server list switches dev / test / prod after asking; no request reaches them. */
public class ServerListTest extends AppHost {

    @Before
    public void startupRequestsAnswered() {
        await(() -> HinaCloudSDK.getInstance().isInitialized());
    }

    /**
     * Clicks the given button and returns the latest dialog. The isShowing assertion fails the
     * test if the click left no visible dialog, so an older dismissed dialog can't pass for a new
     * one.
     */
    AlertDialog ask(ServerListActivity s, int button) {
        s.findViewById(button).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        return d;
    }

    @Test
    public void eachServerIsConfirmedStoredAndOpensANewLogin() {
        int[] buttons = {R.id.btn_add_dev, R.id.btn_add_test, R.id.btn_add_prod};
        // Keys are paired with the buttons by index, and the prod button is expected to store
        // "pro", not "prod".
        String[] keys = {"dev", "test", "pro"};
        for (int i = 0; i < 3; i++) {
            ServerListActivity s = start(ServerListActivity.class, null);
            TextView name = s.findViewById(R.id.tv_name);
            assertEquals("当前环境：" + backend().url(), name.getText().toString());
            ask(s, buttons[i]).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idleFor(10);
            assertEquals(keys[i], ServerManager.SERVER);
            assertEquals(keys[i], SpUtils.decodeString("SERVER"));
            // Only the third server (i = 2) must give a chat URL starting with https. For dev and
            // test the first operand short-circuits to true.
            assertTrue(i < 2 || ServerManager.getInstance().getServer().getChatUrl().startsWith("https://"));
            assertEquals("当前环境：" + keys[i], name.getText().toString());
            assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
            assertTrue(s.isFinishing());
            // Puts the local backend's URL back, so the next iteration's label check again starts
            // from that URL.
            ServerManager.getInstance().setServer(backend().url());
        }
    }

    @Test
    public void cancelLeavesTheServer() {
        ServerListActivity s = start(ServerListActivity.class, null);
        AlertDialog d = ask(s, R.id.btn_add_prod);
        // The neutral button acts as cancel here. The positive button is never clicked in this
        // test.
        d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idleFor(10);
        assertFalse(d.isShowing());
        assertEquals(backend().url(), ServerManager.SERVER);
        assertEquals(backend().url(), SpUtils.decodeString("SERVER"));
        assertNull(nextStarted());
        assertFalse(s.isFinishing());
    }
}
