/*
 * Robolectric tests open the customer service chat in two activities with the same intent, then
 * check the loaded chat URL, the mixed content mode, the title and how each activity's back
 * controls close it.
 */
package cn.pelbeto.maifutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.pelbeto.maifutong.api.ServerManager;
import cn.pelbeto.maifutong.ui.ContactCustomerServiceActivity;
import cn.pelbeto.maifutong.ui.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The customer service chat page, in ContactCustomerServiceActivity and WebViewActivity. */
public class CustomerServiceTest extends AppHost {

    /** The intent the mine tab's shortcut and the pages' toPage "service" give. */
    static Intent chat(Class<?> type) {
        // The URL comes from the current server's chat URL; the tests expect it to be frontUrl()
        // followed by /chat.html.
        return new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("intent_web", ServerManager.getInstance().getServer().getChatUrl()).putExtra("title", "联系客服");
    }

    @Test
    public void contactCustomerServiceShowsTheChatAndBackCloses() {
        ContactCustomerServiceActivity a = start(ContactCustomerServiceActivity.class, chat(ContactCustomerServiceActivity.class));
        assertEquals(frontUrl() + "/chat.html", shadowOf((android.webkit.WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE,
                ((android.webkit.WebView) a.findViewById(R.id.webView)).getSettings().getMixedContentMode());
        assertFalse(a.isFinishing());
        // The back view finishes the activity at once, with no history step.
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void webViewActivityShowsTheChatWithItsTitleAndBackCloses() {
        WebViewActivity a = start(WebViewActivity.class, chat(WebViewActivity.class));
        ShadowWebView web = shadowOf((android.webkit.WebView) a.findViewById(R.id.webView));
        assertEquals(frontUrl() + "/chat.html", web.getLastLoadedUrl());
        assertEquals("联系客服", ((TextView) a.findViewById(R.id.tv_bar_title)).getText().toString());
        // system back goes back in the chat's history first
        web.pushEntryToHistory(frontUrl() + "/chat.html");
        web.pushEntryToHistory(frontUrl() + "/chat.html#agent");
        a.onBackPressed();
        // With two history entries, the view can go back, so onBackPressed calls goBack once and
        // leaves the activity open.
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(a.isFinishing());
        // The toolbar's left icon closes the activity without going back.
        a.findViewById(R.id.iv_bar_left).performClick();
        assertTrue(a.isFinishing());
    }
}
