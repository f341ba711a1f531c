package cn.pelbeto.maifutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.pelbeto.maifutong.api.ServerManager;
import cn.pelbeto.maifutong.util.SpUtils;

import com.zennotec.analytics.HinaCloudSDK;

import org.junit.Test;
import org.robolectric.Robolectric;

/** BaseApp starts, the splash picks the stored server and opens MainActivity. */
public class StartTest extends AppHost {

    @Test
    public void splashOpensMainWithTheStoredServerAndAnalyticsStarts() {
        // no token: the backend's card flag (true in the data) starts analytics
        await(() -> HinaCloudSDK.getInstance().isInitialized());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(backend().url(), ServerManager.SERVER);
        assertFalse(welcome.isFinishing());
        idleFor(1000);
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        assertEquals(backend().url(), SpUtils.decodeString("SERVER"));
    }
}
