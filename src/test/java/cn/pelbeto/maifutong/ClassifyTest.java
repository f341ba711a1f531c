/*
 * Robolectric tests of the classify tab: they wait for the backend's category data to fill the
 * first-level and second-level lists, then read back the shown texts, the selection and each
 * category's brand grid. Brand rows have three slots, and the helpers below list only visible
 * names, so a short last row reads as two. Tapping a brand slot or a package column must open the
 * search or package page with the expected query. The last test calls the adapters directly with
 * recycled views.
 */
package cn.pelbeto.maifutong;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.pelbeto.maifutong.base.ProductBrand;
import cn.pelbeto.maifutong.base.ProductCategory;
import cn.pelbeto.maifutong.ui.classify.adapter.BrandItemAdapter;
import cn.pelbeto.maifutong.ui.classify.adapter.TwoItemAdapter;

import com.google.gson.Gson;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The classify tab. */
public class ClassifyTest extends TabHost {

    @Test
    public void classifyShowsBothLevelsAndOpensBrandsAndPackages() throws Exception {
        String token = login("13800000002");
        MainActivity main = main(null);
        tap(main, R.id.app_include_bottom_main_ll_classify);
        ListView one = main.findViewById(R.id.lv_one_list);
        ListView two = main.findViewById(R.id.lv_two_list);
        // Waits for two second-level rows and the third column's text, then lets pending work run
        // before child views are read.
        await(() -> two.getChildCount() == 2 && ((TextView) main.findViewById(R.id.column_tv_3)).length() > 0);
        idleFor(100);
        assertEquals("[手机数码, 家用电器, 食品生鲜, 美妆个护, 服饰鞋包]", texts(one, R.id.tv_one_item));
        assertEquals("[true, false, false, false, false]", selected(one));
        assertEquals("[手机, 平板]", texts(two, R.id.tv_two_item));
        ListView brands = two.getChildAt(0).findViewById(R.id.lv_brand_item);
        // Five brands in rows of three give one full row and a row of two.
        assertEquals("[[华米, 小维, 欧宝], [荣光, 果派]]", rows(brands));
        String search = frontUrl() + "/pages/classify/classifySearch?categoryTwoId=101&brandId=";
        // Slot 2 of row 0 is the third brand, id 1003; slot 1 of row 1 is the fifth, id 1005; both
        // open the search with categoryTwoId 101.
        assertOpens(search + "1003&t=", "&token=" + token, tapped(slot(brands, 0, 2)));
        assertOpens(search + "1005&t=", "&token=" + token, tapped(slot(brands, 1, 1)));
        assertEquals("新人礼包 家电礼包 生鲜礼包", text(main, R.id.column_tv_1) + " " + text(main, R.id.column_tv_2) + " " + text(main, R.id.column_tv_3));
        assertOpens(frontUrl() + "/pages/package/list?type=1&token=" + token + "&t=", "", tapped(main.findViewById(R.id.column_layout_1)));
        assertOpens(frontUrl() + "/pages/package/list?type=2&token=" + token + "&t=", "", tapped(main.findViewById(R.id.column_layout_2)));
        // The third column opens a fixed package URL that is not under the front URL and carries
        // no token.
        assertOpens("https://shop.example.com/pages/package/list?type=3&t=", "", tapped(main.findViewById(R.id.column_layout_3)));
    }

    @Test
    public void selectingAnotherFirstLevelEntryReloadsTheSecondLevel() {
        MainActivity main = main("classify");
        ListView one = main.findViewById(R.id.lv_one_list);
        ListView two = main.findViewById(R.id.lv_two_list);
        await(() -> two.getChildCount() == 2);
        idleFor(100);
        // Clicking position 2 selects the third first-level entry and reloads the second level,
        // which then has one row.
        one.performItemClick(one.getChildAt(2), 2, 2);
        await(() -> two.getChildCount() == 1);
        idleFor(100);
        assertEquals("[false, false, true, false, false]", selected(one));
        assertEquals("[水果]", texts(two, R.id.tv_two_item));
        assertEquals("[[果园一号, 鲜到家, 山里红], [南国鲜]]", rows(two.getChildAt(0).findViewById(R.id.lv_brand_item)));
        assertOpens(frontUrl() + "/pages/classify/classifySearch?categoryTwoId=301&brandId=3004&t=", "&token=",
                tapped(slot(two.getChildAt(0).findViewById(R.id.lv_brand_item), 1, 0)));
    }

    @Test
    public void recycledRowsShowTheirOwnBrandsOnly() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        String brands = "[{name:'华米'},{name:'小维'},{name:'欧宝'},{name:'荣光'},{name:'果派'},{name:'鲜到家'}]";
        BrandItemAdapter six = new BrandItemAdapter(context, Arrays.asList(new Gson().fromJson(brands, ProductBrand[].class)));
        assertEquals("[华米, 小维, 欧宝]", shown(six.getView(0, null, parent)));
        // getView(3) reuses the row built for position 1 and must show brands 3 to 5 only, with
        // nothing left from the earlier binding; position p starts at brand p.
        assertEquals("[荣光, 果派, 鲜到家]", shown(six.getView(3, six.getView(1, null, parent), parent)));
        TwoItemAdapter two = new TwoItemAdapter(context, Arrays.asList(new Gson().fromJson(
                "[{name:'手机',brandList:" + brands + "},{name:'配件',brandList:[]}]", ProductCategory[].class)));
        View row = two.getView(0, null, parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.lv_brand_item).getVisibility());
        // A category with no brands hides the brand list, even when the recycled row had it
        // visible.
        assertEquals(View.GONE, two.getView(1, row, parent).findViewById(R.id.lv_brand_item).getVisibility());
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String texts(ListView list, int id) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out.toString();
    }

    private static String selected(ListView list) {
        java.util.List<Boolean> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i).findViewById(R.id.tv_one_item).isSelected());
        }
        return out.toString();
    }

    /** The visible brand names of each row of three. */
    private static String rows(ListView brands) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int r = 0; r < brands.getChildCount(); r++) {
            out.add(shown(brands.getChildAt(r)));
        }
        return out.toString();
    }

    /** The visible brand names of one row. */
    private static String shown(View row) {
        java.util.List<String> out = new java.util.ArrayList<>();
        int[] names = {R.id.tv_brand_1, R.id.tv_brand_2, R.id.tv_brand_3};
        for (int s = 0; s < 3; s++) {
            // A slot counts only when the row's s-th child is visible, so hidden slots in a short
            // row are left out; this relies on child order matching tv_brand_1 to tv_brand_3.
            if (((ViewGroup) row).getChildAt(s).getVisibility() == View.VISIBLE) {
                out.add(((TextView) row.findViewById(names[s])).getText().toString());
            }
        }
        return out.toString();
    }

    private static View slot(ListView brands, int row, int slot) {
        // Returns the slot's container, the row's child at that index, which is what the tests
        // tap.
        return ((ViewGroup) brands.getChildAt(row)).getChildAt(slot);
    }
}
