/*
 * Drives the main screen's mine tab under Robolectric against the test backend: each test logs in
 * a phone number whose account the backend answers with a given card state, opens MainActivity,
 * waits for the asynchronous answers, then checks the shown text and the intents that taps start.
 * The first test covers an open card: user name, phone masking toggle, amounts, the grid and the
 * order entries. The second covers the four other card states and answer order, and the third
 * covers token handling. Backend data and SpUtils storage are shared with other tests, so every
 * change the tests make to them is undone in a finally block.
 */
package cn.pelbeto.maifutong;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pelbeto.maifutong.ui.ContactCustomerServiceActivity;
import cn.pelbeto.maifutong.ui.login.LoginActivity;
import cn.pelbeto.maifutong.util.SpUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The mine tab. */
public class MineTest extends TabHost {

    @Test
    public void mineShowsTheUserAndOpenCardAndOpensItsLinks() throws Exception {
        // login returns the issued token, which every page URL opened below must carry as its last
        // parameter.
        String token = login("13800000001");
        MainActivity main = main(null);
        tap(main, R.id.app_include_bottom_main_ll_mine);
        // User info and card info arrive as separate answers, so the wait needs both the open-card
        // block and a non-empty name.
        await(() -> main.findViewById(R.id.ll_payment_card_open).isShown() && text(main, R.id.my_user_name).length() > 0);
        assertEquals("买付达人", text(main, R.id.my_user_name));
        // The masked form keeps the first three and last four digits: 13800000001 shows as
        // 138****0001.
        assertEquals("138****0001", text(main, R.id.my_user_phone_tv));
        tap(main, R.id.my_user_phone_hide_img);
        assertEquals("13800000001", text(main, R.id.my_user_phone_tv));
        assertTrue(main.findViewById(R.id.my_user_phone_show_img).isShown());
        tap(main, R.id.my_user_phone_show_img);
        assertEquals("138****0001", text(main, R.id.my_user_phone_tv));
        // Joining the three amounts into one string makes a failure show all of them; unused is
        // total minus used, 5000.00 - 1234.50 = 3765.50.
        assertEquals("5000.00 1234.50 3765.50", text(main, R.id.payment_card_total_amount) + " "
                + text(main, R.id.payment_card_used_amount) + " " + text(main, R.id.payment_card_unused_amount));
        RecyclerView grid = main.findViewById(R.id.my_card_rec);
        // The grid needs a layout pass before getChildAt returns its rows.
        idleFor(100);
        assertEquals(7, grid.getAdapter().getItemCount());
        String front = frontUrl();
        // The value after t= changes from call to call, so only the part up to it and the token
        // part after it are given.
        assertOpens(front + "/pages/my/bill?t=", "&token=" + token, tapped(grid.getChildAt(0)));
        // Grid position 4 opens ContactCustomerServiceActivity with the chat page, and that URL
        // carries no token.
        Intent service = tapped(grid.getChildAt(4));
        assertEquals(ContactCustomerServiceActivity.class.getName(), service.getComponent().getClassName());
        assertEquals(front + "/chat.html", service.getStringExtra("intent_web"));
        assertOpens(front + "/pages/my/config?t=", "&token=" + token, tapped(grid.getChildAt(6)));
        assertOpens(front + "/pages/my/wallet?t=", "&token=" + token, tapped(main.findViewById(R.id.my_wallet_right_img)));
        // The status in each order URL equals the index in this array: the all-orders entry is 0
        // and the next four are 1 to 4.
        int[] orders = {R.id.my_order_all_layout, R.id.my_order_2_layout, R.id.my_order_3_layout, R.id.my_order_4_layout, R.id.my_order_5_layout};
        for (int status = 0; status < orders.length; status++) {
            assertOpens(front + "/pages/my/order?t=", "&status=" + status + "&token=" + token, tapped(main.findViewById(orders[status])));
        }
    }

    @Test
    public void eachCardStateShowsItsPartAndTheBillCardIsAddedOnce() throws Exception {
        // Each phone number is seeded with one card state; Expired has no block of its own and
        // uses the not-open block.
        String[][] states = {{"13800000002", "AuditIng"}, {"13800000003", "OpenFail"}, {"13800000004", "Expired"}, {"13800000005", "NotOpen"}};
        for (String[] state : states) {
            String token = login(state[0]);
            MainActivity main = main("my");
            int part = state[1].equals("AuditIng") ? R.id.ll_payment_card_audit
                    : state[1].equals("OpenFail") ? R.id.ll_payment_card_fail : R.id.ll_payment_card_not_open;
            await(() -> main.findViewById(part).isShown());
            for (int other : new int[] {R.id.ll_payment_card_audit, R.id.ll_payment_card_fail, R.id.ll_payment_card_not_open, R.id.ll_payment_card_open}) {
                // The state name is the failure message, so a miss names the state; exactly one of
                // the four blocks may be shown.
                assertEquals(state[1], other == part, main.findViewById(other).isShown());
            }
            if (part == R.id.ll_payment_card_audit) {
                Intent shop = tapped(main.findViewById(R.id.btn_payment_card2));
                assertEquals(MainActivity.class.getName(), shop.getComponent().getClassName());
                assertEquals("classify", shop.getStringExtra("page_type"));
            } else if (part == R.id.ll_payment_card_fail) {
                assertEquals("可15天后再次申请，多购物提高信用，可提升通过率", text(main, R.id.tv_payment_card_fail_reason));
                assertOpens(frontUrl() + "/pages/home/authenticationResult?t=", "&token=" + token, tapped(main.findViewById(R.id.btn_payment_card3)));
            } else {
                assertOpens(frontUrl() + "/pages/home/authentication1?t=", "&token=" + token, tapped(main.findViewById(R.id.btn_payment_card)));
            }
            assertEquals(6, ((RecyclerView) main.findViewById(R.id.my_card_rec)).getAdapter().getItemCount());
        }
        login("13800000001");
        // Sending the io scheduler's work into this list holds every request started during
        // launch, so the test decides when and in which order the answers arrive.
        List<Runnable> requests = new ArrayList<>();
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(requests::add));
        ActivityController<MainActivity> open;
        try {
            open = launch("my");
        } finally {
            // Resetting in finally gives later code the normal io scheduler even if launch throws.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        open.get().findViewById(R.id.my_user_phone_hide_img).performClick(); // before the user info answers
        Collections.reverse(requests); // the card info answers before the card flag
        requests.forEach(Runnable::run);
        await(() -> open.get().findViewById(R.id.ll_payment_card_open).isShown());
        // The original used amount is kept so the finally block can put 1234.50 back for other
        // tests.
        JsonObject card = backend().data().getAsJsonObject("cards").getAsJsonObject("13800000001");
        JsonElement used = card.get("usedAmount");
        // The change is made while holding the backend object's lock, the same monitor the restore
        // uses.
        synchronized (backend()) {
            card.addProperty("usedAmount", 2000);
        }
        try {
            // Stopping and restarting the activity drives its resume path, which must fetch the
            // card info again and show the new used amount.
            open.pause().stop();
            Thread.sleep(1100);
            open.restart().start().resume();
            await(() -> text(open.get(), R.id.payment_card_used_amount).equals("2000"));
        } finally {
            synchronized (backend()) {
                card.add("usedAmount", used);
            }
        }
        RecyclerView grid = open.get().findViewById(R.id.my_card_rec);
        // After two rounds of card answers there are still seven items, with the bill card first
        // and bank card management second, so the bill card was added only once.
        assertEquals(7, grid.getAdapter().getItemCount());
        assertEquals("我的账单", ((TextView) grid.getChildAt(0).findViewById(R.id.card_name)).getText().toString());
        assertEquals("银行卡管理", ((TextView) grid.getChildAt(1).findViewById(R.id.card_name)).getText().toString());
    }

    @Test
    public void onlyAnExpiredTokenIsClearedAndSendsToLogin() throws Exception {
        // The backend rejects an unknown token with a signature-error toast; the test then checks
        // that the token is kept and that no explicit activity was started.
        SpUtils.encode("userToken", "unknown");
        MainActivity main = main("my");
        await(() -> "签名错误".equals(ShadowToast.getTextOfLatestToast()));
        idleFor(100);
        assertEquals("unknown", SpUtils.decodeString("userToken"));
        // Drains every started intent; any that is present must be implicit, with no component.
        for (Intent next; (next = nextStarted()) != null; ) {
            assertNull(next.getComponent());
        }
        login("13800000001");
        // A lifetime of 0 makes the token just issued count as expired; the finally block restores
        // two hours, 2*60*60*1000 = 7,200,000 ms.
        backend().setTokenLifetimeMillis(0);
        try {
            main("my");
            await(() -> SpUtils.decodeString("userToken").isEmpty());
        } finally {
            backend().setTokenLifetimeMillis(2 * 60 * 60 * 1000L);
        }
        Intent login = nextStarted();
        // Implicit intents started before it are skipped until the explicit login start.
        while (login.getComponent() == null) {
            login = nextStarted();
        }
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
