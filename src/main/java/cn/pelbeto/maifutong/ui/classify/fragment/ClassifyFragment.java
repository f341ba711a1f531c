/*
 * Shows a two-level product category browser and up to three package shortcut columns, driving a
 * ClassifyPresenter that calls back into the view methods here. initEvent requests the first-level
 * categories and the HOME_PACKAGE dictionary. When the first level arrives, the stored row is
 * highlighted and its second level is requested, and that result arrives through twoCategoryList;
 * clicking a first-level row repeats that request for the clicked row. Package entries fill the
 * column texts, and a column tap turns the entry's path into a web URL and opens SubPageActivity
 * with that URL and the label as title.
 */
package cn.pelbeto.maifutong.ui.classify.fragment;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.pelbeto.maifutong.R;
import cn.pelbeto.maifutong.SubPageActivity;
import cn.pelbeto.maifutong.api.ServerManager;
import cn.pelbeto.maifutong.base.BaseFragment;
import cn.pelbeto.maifutong.base.DataDictionary;
import cn.pelbeto.maifutong.base.ProductCategory;
import cn.pelbeto.maifutong.presenter.anno.CreatePresenter;
import cn.pelbeto.maifutong.ui.classify.adapter.OneItemAdapter;
import cn.pelbeto.maifutong.ui.classify.adapter.TwoItemAdapter;
import cn.pelbeto.maifutong.ui.classify.contract.ClassifyContract;
import cn.pelbeto.maifutong.ui.classify.presenter.ClassifyPresenter;
import cn.pelbeto.maifutong.util.DataBurialPointUtils;
import cn.pelbeto.maifutong.util.PreventDoubleClick;
import cn.pelbeto.maifutong.util.SpUtils;
import cn.pelbeto.maifutong.util.VersionUtils;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zennotec.analytics.autotrack.aop.ViewClickHookAop;

import java.util.List;

@CreatePresenter(presenter = ClassifyPresenter.class)
public class ClassifyFragment extends BaseFragment<ClassifyPresenter> implements
        ClassifyContract.View, OnItemClickListener {


    private ListView listView;
    private List<ProductCategory> items;

    private ListView twoItemLV;
    private List<ProductCategory> twoItemList;

    private OneItemAdapter oneItemAdapter;
    private TwoItemAdapter twoItemAdapter;
    /**
     * Id of the highlighted first-level category; it stays null until categoryList or a row click
     * sets it.
     */
    private Long selectedOneId = null;
    /**
     * Row to highlight when categoryList runs. It starts at 0 and keeps the last clicked row, so a
     * later categoryList call selects that row again.
     */
    private Integer selectedOneIndex = 0;
    /**
     * Dictionary entries for the package columns: indexes 0, 1 and 2 map to columns 1, 2 and 3,
     * and onViewClicked reads the list by those indexes.
     */
    private List<DataDictionary> packageCategoryList;


    @BindView(R.id.column_layout_1)
    LinearLayout ll1;
    @BindView(R.id.column_tv_1)
    TextView tv1;
    @BindView(R.id.column_layout_2)
    LinearLayout ll2;
    @BindView(R.id.column_tv_2)
    TextView tv2;
    @BindView(R.id.column_layout_3)
    LinearLayout ll3;
    @BindView(R.id.column_tv_3)
    TextView tv3;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_classify;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        if (mPresenter != null) {
            // Parent id "0" is passed for the first-level list. The second level is not requested
            // here; categoryList requests it once the first level arrives.
            mPresenter.categoryList("0", VersionUtils.getPhoneBrand(), VersionUtils.getVersionName(getActivity()));
            mPresenter.dataList("HOME_PACKAGE", VersionUtils.getPhoneBrand(), VersionUtils.getVersionName(getActivity()));
        }
    }

    @Override
    public void categoryList(List<ProductCategory> items) {
        if (items != null && items.size() > 0) {
            // Looks the list up in the hosting activity's view tree, not in the fragment's own
            // view. A null or empty result skips this whole block and leaves the previous list and
            // adapter in place.
            listView = getActivity().findViewById(R.id.lv_one_list);
            this.items = items;

            // A new adapter is built on each successful call, so the highlight from the old
            // adapter is not carried over; it is set again below from selectedOneIndex.
            oneItemAdapter = new OneItemAdapter(getContext(), R.layout.classify_one_item_layout, this.items);
            listView.setAdapter(oneItemAdapter);

            /**
             * 首次进入不点击item 默认显示第一个item的二级分类列表;
             * 创建监听事件,监听点击的item,修改变量ID
             */
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Reads the id by position from the same list the adapter shows, so rows and
                    // items must stay in the same order.
                    selectedOneId = ClassifyFragment.this.items.get(i).getId();
                    selectedOneIndex = i;

                    /**
                     * 调用Adapter带参数的方法,改变item背景色
                     */
                    oneItemAdapter.selectOnly(i);

                    if (mPresenter != null) {
                        mPresenter.twoCategoryList(String.valueOf(selectedOneId));
                    }

                    // 自定义事件
                    DataBurialPointUtils.postClickEvent("分类选择", "分类", "分类选择_"+ClassifyFragment.this.items.get(i).getName());

                    Log.d("选中Id ==========>", String.valueOf(selectedOneId));
                    // Reports the row click to the analytics auto-track library.
                    ViewClickHookAop.trackListView(adapterView, view, i);
                }
            });
            // 首次进入页及刷新页面,默认显示第一个item的分类
            selectedOneId = this.items.get(selectedOneIndex).getId();
            // Highlights the stored row before its second level is requested. For example, after a
            // click on row 2 and a reload, row 2 stays selected and its children are fetched.
            oneItemAdapter.selectOnly(selectedOneIndex);

            if (mPresenter != null) {
                mPresenter.twoCategoryList(String.valueOf(selectedOneId));
            }
        }
    }

    @Override
    public void twoCategoryList(List<ProductCategory> items) {
        Log.d("二级分类树返回 =====> ", String.valueOf(items));
        // Null or empty second-level results are ignored, so the children already on screen stay
        // shown.
        if (items != null && items.size() > 0) {
            twoItemLV = getActivity().findViewById(R.id.lv_two_list);
            this.twoItemList = items;

            twoItemAdapter = new TwoItemAdapter(getContext(), this.twoItemList);
            twoItemLV.setAdapter(twoItemAdapter);
        }
    }


    @Override
    public void dataList(List<DataDictionary> packageCategoryList) {
        this.packageCategoryList = packageCategoryList;
        // Fills the columns in order. With two entries only columns 1 and 2 become visible, and
        // any entry after the third is ignored. Each text view shows the label and keeps the
        // entry's value as its hint.
        if (packageCategoryList != null && packageCategoryList.size() > 0) {
            for (int i = 0; i < packageCategoryList.size(); i++) {
                if (i == 0) {
                    tv1.setText(packageCategoryList.get(i).getLabel());
                    tv1.setHint(packageCategoryList.get(i).getValue());
                    ll1.setVisibility(View.VISIBLE);
                } else if (i == 1) {
                    tv2.setText(packageCategoryList.get(i).getLabel());
                    tv2.setHint(packageCategoryList.get(i).getValue());
                    ll2.setVisibility(View.VISIBLE);
                } else if (i == 2) {
                    tv3.setText(packageCategoryList.get(i).getLabel());
                    tv3.setHint(packageCategoryList.get(i).getValue());
                    ll3.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    @OnClick({R.id.column_layout_1, R.id.column_layout_2, R.id.column_layout_3})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.column_layout_1:
                // A true result from isFastClick marks a rapid repeat tap, and that tap is
                // dropped.
                if (!PreventDoubleClick.isFastClick()) {
                    // Stops when no entry backs this column; columns 2 and 3 use the same check
                    // with sizes 2 and 3.
                    if (packageCategoryList.size() < 1) {
                        return;
                    }
                    goToPage(packageCategoryList.get(0).getPath(), SubPageActivity.class,packageCategoryList.get(0).getLabel());
                    // 自定义事件 列表点击事件
                    DataBurialPointUtils.postClickEvent(packageCategoryList.get(0).getLabel(), "分类", "分类礼包_"+packageCategoryList.get(0).getLabel());
                }
                break;
            case R.id.column_layout_2:
                if (!PreventDoubleClick.isFastClick()) {
                    if (packageCategoryList.size() < 2) {
                        return;
                    }
                    goToPage(packageCategoryList.get(1).getPath(), SubPageActivity.class,packageCategoryList.get(1).getLabel());
                    // 自定义事件 列表点击事件
                    DataBurialPointUtils.postClickEvent(packageCategoryList.get(1).getLabel(), "分类", "分类礼包_"+packageCategoryList.get(1).getLabel());
                }
                break;
            case R.id.column_layout_3:
                if (!PreventDoubleClick.isFastClick()) {
                    if (packageCategoryList.size() < 3) {
                        return;
                    }
                    goToPage(packageCategoryList.get(2).getPath(), SubPageActivity.class,packageCategoryList.get(2).getLabel());
                    // 自定义事件 列表点击事件
                    DataBurialPointUtils.postClickEvent(packageCategoryList.get(2).getLabel(), "分类", "分类礼包_"+packageCategoryList.get(2).getLabel());
                }
                break;
        }
    }

    /**
     * Errors are ignored, leaving whatever lists were shown before.
     */
    @Override
    public void error(String message) {
    }

    /**
     * Only logs the position; the category rows use the ListView listener set in categoryList
     * instead.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
        Log.d("点击监听 =========>", String.valueOf(i));
    }

    /**
     * Builds the page URL from a dictionary path, adds a query separator, an optional token and a
     * random t parameter, then starts tClass with the URL and title as extras. An empty path
     * starts nothing.
     */
    private void goToPage(String url, Class<?> tClass,String title) {
        String baseUrl = "";
        if (StringUtils.isEmpty(url)) {
            baseUrl = "";
        } else if (url.contains("http")) {
            baseUrl += url;
        } else {
            // A relative path gets the configured front URL in front of it, with a slash added
            // when the path lacks one. For example, path "a/b" becomes front + "/a/b".
            baseUrl += ServerManager.getInstance().getServer().getFrontUrl();
            if (url.charAt(0) != '/') {
                baseUrl += "/";
            }
            baseUrl += url;
        }
        if (!StringUtils.isEmpty(baseUrl)) {
            // Checks the original url for a query, so "x?y=1" gets "&" and "x" gets "?" before the
            // added parameters.
            if (url.contains("?")) {
                baseUrl += "&";
            } else {
                baseUrl += "?";
            }

            // The stored user token is added only when the final URL has the same host, port and
            // scheme as the front URL.
            if (isFrontUrl(baseUrl)) {
                baseUrl += "token=" + SpUtils.decodeString("userToken") + "&";
            }
            // Adds a random double from 100000 up to 1000000. For example, Math.random() of 0.5
            // gives 1e5 * 5.5 = 550000.0, which is written as "550000.0".
            baseUrl += "t=" + (1e5 * (1 + 9 * Math.random()));
            startActivity(new Intent(mContext, tClass).putExtra("intent_web", baseUrl).putExtra("title",title));
        }
    }

    /**
     * Compares hosts and schemes without regard to case and ports exactly. Uri.getPort returns -1
     * when no port is written, so an explicit default port on one side and no port on the other
     * count as different. A front URL without a host always gives false.
     */
    private boolean isFrontUrl(String url) {
        Uri front = Uri.parse(ServerManager.getInstance().getServer().getFrontUrl());
        Uri target = Uri.parse(url);
        return front.getHost() != null
                && front.getHost().equalsIgnoreCase(target.getHost())
                && front.getPort() == target.getPort()
                && StringUtils.equalsIgnoreCase(front.getScheme(), target.getScheme());
    }


}
