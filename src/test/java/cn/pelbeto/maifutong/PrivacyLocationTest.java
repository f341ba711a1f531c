/*
 * Covers the first start of MainActivity: the terms dialog with its two links, the second notice
 * after declining, and when the terms are skipped. It then covers the location flow: the
 * permission request with code 100 and its explanation dialog, the result callback, and a
 * simulated network fix. The fix is geocoded through DeviceGeocoder, and the address, latitude and
 * longitude are saved in SpUtils. The before-method makes every fix resolve to one fixed address,
 * so only the coordinates show which fix was stored.
 */
package cn.pelbeto.maifutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import cn.pelbeto.maifutong.util.SpUtils;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Privacy consent on a first start, then the location permission and fix. */
public class PrivacyLocationTest extends AppHost {
    /**
     * This one-element array is used both to grant the permission and as the permissions passed to
     * onRequestPermissionsResult.
     */
    static final String[] FINE = {Manifest.permission.ACCESS_FINE_LOCATION};

    /** One address of two lines wherever the fix is. */
    @Before
    public void oneAddress() {
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "上海市黄浦区");
        address.setAddressLine(1, "人民大道200号");
        DeviceGeocoder.addresses = List.of(address);
    }

    static MainActivity open(String pageType) {
        // Opening is delegated to MainTabsTest so both tests start the activity the same way.
        return MainTabsTest.open(pageType);
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The location permission was asked for, with the explanation dialog showing. */
    static Dialog askedForLocation(MainActivity main) {
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // 100 is the request code the tests later pass back to onRequestPermissionsResult.
        assertEquals(100, request.requestCode);
        assertEquals(List.of(FINE), List.of(request.requestedPermissions));
        // The latest dialog has to be the explanation shown together with the system request.
        AlertDialog warn = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warn.isShowing());
        assertTrue(shadowOf(warn).getMessage().toString().contains("访问位置"));
        return warn;
    }

    static void fix(MainActivity main, double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // simulateLocation hands the fix to LocationManager listeners; idleFor lets the main
        // looper run the callbacks and the geocoding.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idleFor(10);
    }

    static String stored() {
        // Three empty values give "||", meaning nothing was stored.
        return SpUtils.decodeString("address") + "|" + SpUtils.decodeString("latitude") + "|" + SpUtils.decodeString("longitude");
    }

    @Test
    public void firstStartShowsTheTermsWithTheirLinksAndAgreeMovesOnToLocation() {
        MainActivity main = open(null);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        assertEquals("用户协议与隐私政策", text(privacy, R.id.tv_sava_dialog_title));
        TextView message = privacy.findViewById(R.id.tv_sava_dialog_message);
        // The message carries two clickable spans in order: registration agreement as type=1, then
        // privacy policy as type=2.
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        String[] titles = {"用户注册协议", "隐私协议"};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(message);
            Intent page = nextStarted();
            assertEquals(SubPageActivity.class.getName(), page.getComponent().getClassName());
            assertTrue(page.getStringExtra("intent_web").matches(
                    Pattern.quote(frontUrl() + "/pages/my/agreement?t=") + "[0-9.E]+&type=" + (i + 1)));
            assertEquals(titles[i], page.getStringExtra("title"));
        }
        privacy.findViewById(R.id.tv_sava_dialog_confirg).performClick();
        assertFalse(privacy.isShowing());
        // Only agreeing sets isFirst; after that the location request follows at once.
        assertTrue(SpUtils.decodeBoolean("isFirst"));
        askedForLocation(main);
    }

    @Test
    public void declineShowsTheSecondNoticeAndTheTermsShowOnlyOnAFirstStartWithoutAToken() throws Exception {
        MainActivity main = open(null);
        Dialog privacy = ShadowDialog.getLatestDialog();
        idleFor(500); // the second notice ignores a reopen within 500 ms of the clock's start
        privacy.findViewById(R.id.tv_sava_dialog_cancel).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(privacy, second);
        assertFalse(privacy.isShowing());
        assertTrue(second.isShowing());
        assertTrue(text(second, R.id.tv_sava_dialog_message).startsWith("您需要同意以上协议"));
        // Declining the first dialog leaves isFirst false until the second notice is confirmed.
        assertFalse(SpUtils.decodeBoolean("isFirst"));
        second.findViewById(R.id.tv_sava_dialog_confirg).performClick();
        assertFalse(second.isShowing());
        assertTrue(SpUtils.decodeBoolean("isFirst"));
        askedForLocation(main);
        // agreed once: straight to location; with a token but never agreed: the same
        askedForLocation(open(null));
        // Resets the agreement and logs in: with a token the terms are skipped even though they
        // were never agreed.
        SpUtils.encode("isFirst", false);
        login("13800000031");
        askedForLocation(open(null));
    }

    @Test
    public void aFixIsGeocodedAndStoredOnce() throws Exception {
        login("13800000032");
        // Granting before opening means no request is made and no explanation dialog appears.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        MainActivity main = open(null);
        assertNull(shadowOf(main).getLastRequestedPermission());
        fix(main, 31.2304, 121.4737);
        assertEquals("上海市黄浦区人民大道200号|31.2304|121.4737", stored());
        // A second fix at other coordinates leaves the first stored values unchanged.
        fix(main, 39.9042, 116.4074);
        assertEquals("上海市黄浦区人民大道200号|31.2304|121.4737", stored());
    }

    @Test
    public void theAnswerToTheRequestDismissesTheExplanationAndAGrantLocates() throws Exception {
        login("13800000033");
        MainActivity denied = open(null);
        Dialog warn = askedForLocation(denied);
        // A denial still dismisses the explanation, and a later fix stores nothing.
        denied.onRequestPermissionsResult(100, FINE, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(warn.isShowing());
        fix(denied, 31.2304, 121.4737);
        assertEquals("||", stored());
        MainActivity granted = open(null);
        warn = askedForLocation(granted);
        // The grant is applied before the callback so the location calls made from it pass the
        // permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        granted.onRequestPermissionsResult(100, FINE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(warn.isShowing());
        fix(granted, 22.5431, 114.0579);
        // Same address because the geocoder stub answers every position alike; the coordinates are
        // from this fix.
        assertEquals("上海市黄浦区人民大道200号|22.5431|114.0579", stored());
    }
}
