/*
 * One Robolectric test opens MainActivity's cart tab, checks the URL its web view loads with the
 * token and app parameters, and sends toPage actions through the view's bridge to see which
 * sub-page starts.
 */
package cn.pelbeto.maifutong;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import cn.pelbeto.maifutong.ui.MFTWebView;
import cn.pelbeto.maifutong.util.VersionUtils;

import org.junit.Test;

/** The cart tab. */
public class CartTest extends TabHost {

    @Test
    public void cartLoadsItsPageWithTokenAndAppParametersAndOpensPagesItAsksFor() throws Exception {
        String token = login("13800000001");
        MainActivity main = main(null);
        tap(main, R.id.app_include_bottom_main_ll_cart);
        MFTWebView web = main.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        String prefix = frontUrl() + "/pages/shopCart/index?isAndroid=1&t=";
        String suffix = "&token=" + token + "&appversion=" + VersionUtils.getVersionName(main)
                + "&apptype=mft&channel=Android&source=" + VersionUtils.getPhoneBrand();
        // The t value between prefix and suffix must be six digits, a dot and more digits, such as
        // 123456.789; the URL itself is the failure message.
        assertTrue(url, url.startsWith(prefix) && url.endsWith(suffix)
                && url.substring(prefix.length(), url.length() - suffix.length()).matches("\\d{6}\\.\\d+"));
        web.takeNativeAction("{\"name\":\"toPage\",\"param\":{\"url\":\"/pages/my/wallet?id=7\"}}");
        idleFor(0);
        android.content.Intent page = nextStarted();
        assertEquals(SubPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(frontUrl() + "/pages/my/wallet?id=7", page.getStringExtra("intent_web"));
        // An empty url starts nothing.
        web.takeNativeAction("{\"name\":\"toPage\",\"param\":{\"url\":\"\"}}");
        idleFor(0);
        assertNull(nextStarted());
    }
}
