/*
 * Robolectric tests of the home tab of MainActivity, run against the data served by backend().
 * Each test waits for the home lists, banner and payment card to fill, then checks item counts and
 * the Intent each tap starts. count reads a list's adapter size. tapItem and tapBanner turn a list
 * row or a banner page into the Intent its click starts. Tests that change backend data do so in a
 * block synchronized on backend() and put the old value back in a finally block, so later tests
 * see the original data.
 */
package cn.pelbeto.maifutong;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pelbeto.maifutong.api.ServerManager;
import cn.pelbeto.maifutong.ui.home.presenter.HomePresenter;
import cn.pelbeto.maifutong.ui.login.LoginActivity;
import cn.pelbeto.maifutong.util.SpUtils;

import com.google.gson.JsonArray;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.sun.net.httpserver.HttpServer;
import com.youth.banner.Banner;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The home tab. */
public class HomeTest extends TabHost {

    /**
     * Logs in first so the addresses the taps open carry the token. Each assertOpens call gives
     * the expected address up to its t= parameter, then the text expected after that parameter's
     * value.
     */
    @Test
    public void homeShowsTheStandInDataAndOpensEachItemsPage() throws Exception {
        String token = login("13800000001");
        MainActivity main = main(null);
        // Indices 0 to 3 in the checks below refer to the package list, category list,
        // home_hot_cake_rec and like list, in that order.
        int[] ids = {R.id.ll_package_list, R.id.home_type_rec, R.id.home_hot_cake_rec, R.id.home_like_list};
        // All four lists and the card are awaited in one condition because each fills on its own.
        // Counting earlier could read an adapter that is still empty.
        await(() -> count(main, ids[3]) > 0 && count(main, ids[2]) > 0 && count(main, ids[1]) > 0 && count(main, ids[0]) > 0
                && main.findViewById(R.id.ll_payment_card).getVisibility() == View.VISIBLE);
        assertEquals("智能手机", ((TextView) main.findViewById(R.id.et_search)).getText().toString());
        // getRealCount is the banner's own item count, without the extra page the looping banner
        // adds (see tapBanner).
        assertEquals(3, ((Banner) main.findViewById(R.id.app_home_header_banner)).getRealCount());
        assertEquals(3, count(main, ids[0]));
        assertEquals(5, count(main, ids[1]));
        assertEquals(4, count(main, ids[2]));
        assertEquals(10, count(main, ids[3]));
        String front = frontUrl();
        // Search and product pages carry the token after t, while package and category pages carry
        // it before t, hence the empty suffix on those checks.
        assertOpens(front + "/pages/home/search?&t=", "&token=" + token, tapped(main.findViewById(R.id.et_search)));
        assertOpens(front + "/pages/package/list?type=1&token=" + token + "&t=", "", tapItem(main, ids[0], 0));
        // The third package entry and the first banner page each open their own full address
        // instead of the front URL, and carry no token.
        assertOpens("https://shop.example.com/pages/package/list?type=3&t=", "", tapItem(main, ids[0], 2));
        assertOpens(front + "/pages/classify/classifySearch?categoryId=2&token=" + token + "&t=", "", tapItem(main, ids[1], 1));
        assertOpens(front + "/pages/home/productInfo?id=2&t=", "&token=" + token, tapItem(main, ids[2], 1));
        assertOpens(front + "/pages/home/productInfo?id=3&t=", "&token=" + token, tapItem(main, ids[3], 2));
        assertOpens("https://shop.example.com/pages/home/productInfo?id=1&t=", "", tapBanner(main, 0));
        assertOpens(front + "/pages/home/search?&t=", "&token=" + token, tapBanner(main, 1));
        // The third banner page starts no Intent at all, so tapping it gives null.
        assertNull(tapBanner(main, 2));
        assertOpens(front + "/pages/home/authentication1?t=", "&token=" + token, tapped(main.findViewById(R.id.btn_payment_card)));
    }

    /**
     * Tapping ll_hyh swaps in a new adapter holding the next batch of daily items. With thirteen
     * products, batches start at 1, 5, 9 and 13, the last holding one item, and then wrap back to
     * 1.
     */
    @Test
    public void changeBatchWrapsRoundAndTheLikeListRefreshesAndLoadsUpToTheTotal() {
        MainActivity main = main(null);
        RecyclerView daily = main.findViewById(R.id.home_hot_cake_rec);
        RecyclerView like = main.findViewById(R.id.home_like_list);
        await(() -> count(main, R.id.home_hot_cake_rec) > 0 && count(main, R.id.home_like_list) > 0);
        for (int first : new int[] {5, 9, 13, 1, 5}) {
            // The old adapter is kept so the wait below sees the swap. Comparing counts could not,
            // since most batches have four items.
            RecyclerView.Adapter<?> before = daily.getAdapter();
            tapped(main.findViewById(R.id.ll_hyh));
            await(() -> daily.getAdapter() != before);
            assertEquals(first == 13 ? 1 : 4, count(main, R.id.home_hot_cake_rec));
            // Lets the new rows bind so the holder at position 0 exists before its tag is read.
            idleFor(0);
            // The image tag holds the product id as a long, hence the cast of first.
            assertEquals((long) first, daily.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.hot_cake_img).getTag());
        }
        SmartRefreshLayout refresh = main.findViewById(R.id.smart_refresh_layout);
        // The first load takes the like list from ten to all thirteen. A second load still starts
        // but adds nothing. After that, autoLoadMore returns false and the footer shows the
        // no-more-data text.
        assertTrue(refresh.autoLoadMore());
        await(() -> count(main, R.id.home_like_list) == 13);
        idleFor(1000);
        assertTrue(refresh.autoLoadMore());
        idleFor(1000);
        assertFalse(refresh.autoLoadMore());
        idleFor(1000);
        assertEquals(main.getString(R.string.srl_footer_nothing), ((TextView) main.findViewById(R.id.srl_classics_title)).getText().toString());
        // A refresh cuts the list back to its first ten items, and the first row must again show
        // the first product's title.
        assertTrue(refresh.autoRefresh());
        await(() -> count(main, R.id.home_like_list) == 10);
        idleFor(1000);
        assertEquals("华米 12 手机 8+256G", ((TextView) like.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.product_title_1)).getText().toString());
        assertTrue(refresh.autoLoadMore());
        await(() -> count(main, R.id.home_like_list) == 13);
        // The products array is swapped for an empty one, so the next refresh empties the list.
        // The layout must still return to RefreshState.None rather than stay refreshing.
        JsonArray products = backend().data().getAsJsonArray("products");
        synchronized (backend()) {
            backend().data().add("products", new JsonArray());
        }
        try {
            idleFor(1000);
            assertTrue(refresh.autoRefresh());
            await(() -> count(main, R.id.home_like_list) == 0);
            idleFor(1000);
            assertEquals(RefreshState.None, refresh.getState());
        } finally {
            synchronized (backend()) {
                backend().data().add("products", products);
            }
        }
    }

    /**
     * Starts an HTTP server on a free loopback port that answers every path with code 1 and no
     * message. The presenter's summary call must then end in a toast, not an exception.
     */
    @Test
    public void aSummaryErrorWithoutMessageIsToastedNotThrown() throws Exception {
        MainActivity main = main(null);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // 10 is the exact byte length of the JSON body written next.
            ex.sendResponseHeaders(200, 10);
            ex.getResponseBody().write("{\"code\":1}".getBytes());
            ex.close();
        });
        server.start();
        try {
            // Repointing ServerManager sends the presenter's next request to this server.
            ServerManager.getInstance().setServer("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            // The first fragment is taken as the home page, and its mPresenter is read by
            // reflection so homeSummary can be called directly.
            HomePresenter presenter = ReflectionHelpers.getField(main.getSupportFragmentManager().getFragments().get(0), "mPresenter");
            // The toast count is taken before the call, so the wait below only passes on a new
            // toast.
            int toasts = ShadowToast.shownToastCount();
            presenter.homeSummary();
            await(() -> ShadowToast.shownToastCount() > toasts);
        } finally {
            server.stop(0);
        }
    }

    /**
     * Account 13800000005 never gets the card. Account 13800000001 gets it only while cardFlag is
     * true, which is restored in finally before the card is checked as visible.
     */
    @Test
    public void paymentCardNeedsTheFlagAndAnOpenCardAndItsButtonAsksForLoginWithoutAToken() throws Exception {
        login("13800000005");
        assertEquals(View.GONE, cardOf(main(null)).getVisibility());
        login("13800000001");
        synchronized (backend()) {
            backend().data().addProperty("cardFlag", false);
        }
        try {
            assertEquals(View.GONE, cardOf(main(null)).getVisibility());
        } finally {
            synchronized (backend()) {
                backend().data().addProperty("cardFlag", true);
            }
        }
        MainActivity open = main(null);
        assertEquals(View.VISIBLE, cardOf(open).getVisibility());
        // With the stored token emptied, the card button opens LoginActivity instead of the
        // authentication page.
        SpUtils.encode("userToken", "");
        assertEquals(LoginActivity.class.getName(), tapped(open.findViewById(R.id.btn_payment_card)).getComponent().getClassName());
    }

    /** The home card once the open-card answer has set its button. */
    private static View cardOf(MainActivity main) {
        // Without this wait the visibility could be read before the answer arrives, and would show
        // the layout's initial state.
        await(() -> main.findViewById(R.id.btn_payment_card).hasOnClickListeners());
        return main.findViewById(R.id.ll_payment_card);
    }

    /**
     * Counts through the adapter, so a list with no adapter yet reads as zero instead of throwing.
     */
    static int count(MainActivity main, int id) {
        RecyclerView list = main.findViewById(id);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * The row must already be laid out, or findViewHolderForAdapterPosition returns null.
     */
    static Intent tapItem(MainActivity main, int listId, int position) {
        RecyclerView list = main.findViewById(listId);
        return tapped(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /**
     * Stops autoplay so the page cannot move. It then jumps to index + 1 because the looping
     * banner keeps an extra page before the first real one, and idles 100 ms so that page is laid
     * out before its row is tapped.
     */
    static Intent tapBanner(MainActivity main, int index) {
        Banner banner = main.findViewById(R.id.app_home_header_banner);
        banner.stop();
        banner.setCurrentItem(index + 1, false);
        idleFor(100);
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        return tapped(pages.findViewHolderForAdapterPosition(index + 1).itemView);
    }
}
