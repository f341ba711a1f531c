/*
 * Robolectric tests of MainActivity's bottom tabs. open starts the activity with an optional
 * page_type extra. page checks that the pager item matches the fragment that is resumed and
 * visible, and shown also checks that only that item's tab view is selected. loginOpened drains
 * every started Intent, so each call sees only starts since the one before. tap idles around each
 * click and sleeps a few real milliseconds, so the PageStay times posted on every switch differ
 * between rounds.
 */
package cn.pelbeto.maifutong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.pelbeto.maifutong.base.BaseFragment;
import cn.pelbeto.maifutong.presenter.BasePresenter;
import cn.pelbeto.maifutong.ui.classify.fragment.ClassifyFragment;
import cn.pelbeto.maifutong.ui.home.fragment.HomeFragment;
import cn.pelbeto.maifutong.ui.login.LoginActivity;
import cn.pelbeto.maifutong.ui.my.fragment.MyFragment;
import cn.pelbeto.maifutong.ui.shopping.fragment.ShoppingFragment;

import com.zennotec.analytics.HinaCloudSDK;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The four tabs of MainActivity, page_type, the login redirects, back twice, page times. */
public class MainTabsTest extends AppHost {
    /**
     * TABS and PAGES share indices: the tab view at i selects pager item i, whose fragment class
     * is PAGES[i].
     */
    static final int[] TABS = {R.id.app_include_bottom_main_ll_home, R.id.app_include_bottom_main_ll_classify,
            R.id.app_include_bottom_main_ll_cart, R.id.app_include_bottom_main_ll_mine};
    static final Class<?>[] PAGES = {HomeFragment.class, ClassifyFragment.class, ShoppingFragment.class, MyFragment.class};

    static MainActivity open(String pageType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        return start(MainActivity.class, pageType == null ? intent : intent.putExtra("page_type", pageType));
    }

    /** The page shown, checked against the selected tab too. */
    static int shown(MainActivity main) {
        int item = page(main);
        for (int i = 0; i < 4; i++) {
            // Exactly one of the four tab views, the one at the pager item, may be selected.
            assertEquals(i == item, main.findViewById(TABS[i]).isSelected());
        }
        return item;
    }

    /** The pager item, checked against the fragment resumed and shown. */
    static int page(MainActivity main) {
        int item = ((ViewPager) main.findViewById(R.id.app_act_main_vp)).getCurrentItem();
        Fragment page = null;
        // If several fragments qualify, the last in the manager's list is kept.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isResumed() && f.getView() != null && f.getView().isShown()) {
                page = f;
            }
        }
        assertEquals(PAGES[item], page.getClass());
        return item;
    }

    /** Whether LoginActivity was started since the last look (the location permission request aside). */
    static boolean loginOpened() {
        boolean login = false;
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            // Intents with no component are skipped rather than compared.
            login |= next.getComponent() != null && next.getComponent().getClassName().equals(LoginActivity.class.getName());
        }
        return login;
    }

    static void tap(MainActivity main, int tab) throws InterruptedException {
        idleFor(1000);
        main.findViewById(TABS[tab]).performClick();
        idleFor(300);
        Thread.sleep(5); // real time, which the page times use
    }

    @Test
    public void tabsSwitchPagesAndPostTheStopOfThePageLeftAndTheStartOfThePageShown() throws Exception {
        // Waits for the analytics SDK to initialize so the PageStay events below can be read from
        // it.
        await(() -> HinaCloudSDK.getInstance().isInitialized());
        login("13800000021");
        MainActivity main = open(null);
        assertEquals(0, shown(main));
        String[] names = {"首页", "分类", "购物车", "我的"};
        long stop = 0;
        int from = 0;
        // Tapping 1, 2, 3, 0, 2 leaves 首页, 分类, 购物车, 我的 and 首页 in turn, so exactly five PageStay
        // events result.
        for (int tab : new int[]{1, 2, 3, 0, 2}) {
            tap(main, tab);
            assertEquals(tab, shown(main));
            JSONObject stay = HinaCloudSDK.getInstance().getLastEvent("PageStay");
            assertEquals(names[from], stay.getString("page"));
            // the page left had its start posted when it was shown, after the stop before it
            assertTrue(stay.getLong("start") >= stop && stay.getLong("start") < stay.getLong("stop"));
            // Carried to the next round, so each stay must start no earlier than the previous one
            // stopped.
            stop = stay.getLong("stop");
            from = tab;
        }
        assertEquals(5, Collections.frequency(HinaCloudSDK.getInstance().getEventNames(), "PageStay"));
        assertFalse(loginOpened());
    }

    @Test
    public void pageTypeSelectsTheTabAndCartAndMineWithoutATokenOpenLoginAndStay() throws Exception {
        String[] types = {"home", "classify", "shopping", "my"};
        for (int i = 0; i < 4; i++) {
            MainActivity main = open(types[i]);
            // For home and classify the tab is shown. Without a token, shopping and my leave the
            // pager on home and open login, so only page is checked there.
            assertEquals(i < 2 ? i : 0, i < 2 ? shown(main) : page(main));
            assertEquals(i >= 2, loginOpened());
        }
        MainActivity main = open(null);
        // Tapping cart or mine without a token opens login and leaves home shown.
        for (int tab : new int[]{2, 3}) {
            tap(main, tab);
            assertTrue(loginOpened());
            assertEquals(0, shown(main));
        }
        // After login, page_type shopping and my open their own tabs directly, and no login is
        // started.
        login("13800000022");
        for (int i = 2; i < 4; i++) {
            assertEquals(i, shown(open(types[i])));
            assertFalse(loginOpened());
        }
        // The activity opened before login now switches to mine too, since the token is read at
        // the tap.
        tap(main, 3);
        assertEquals(3, shown(main));
        assertFalse(loginOpened());
    }

    /** A page that counts its initData calls. */
    public static class Page extends BaseFragment<BasePresenter> {
        int loads;

        /**
         * The layout only needs to inflate; its views are never used.
         */
        @Override protected int getLayoutId() { return R.layout.classify_two_item_layout; }
        @Override protected void initView() { }
        @Override protected void initEvent() { }
        @Override protected void initData() { loads++; }
    }

    @Test
    public void aPageCreatedOffScreenLoadsOnceWhenShown() {
        Page page = new Page();
        page.setUserVisibleHint(false); // as a pager's adapter marks a page beside the one shown
        // commitNow adds the page at once into the content view, so its view exists while it is
        // still marked hidden.
        open(null).getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals(0, page.loads);
        // Shown, hidden and shown again: initData runs on the first showing only.
        page.setUserVisibleHint(true);
        page.setUserVisibleHint(false);
        page.setUserVisibleHint(true);
        assertEquals(1, page.loads);
    }

    @Test
    public void backTwiceWithinTwoSecondsFinishes() {
        // The first press opens a window. After 2100 ms it has lapsed, so the second press reopens
        // it instead of finishing. The third press, 500 ms later, falls inside it and finishes.
        MainActivity main = open(null);
        main.onBackPressed();
        idleFor(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        idleFor(500);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
