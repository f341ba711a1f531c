/*
 * Shows the home screen: a search hint, a banner carousel, package and category grids,
 * daily-recommended products, a paged two-column like list and a payment card panel. initEvent
 * sends the first presenter requests, and the answers arrive through the HomeContract.View
 * callbacks, each of which fills one view. The like list is requested in onResume and on
 * pull-to-refresh and extended by load-more; the isRefresh and isLoadMore flags set by those paths
 * tell getLikeList whether to replace the rows or append to them. The card panel depends on two
 * answers: getCardFlag stores whether the card may be shown, and queryOpenCard combines that with
 * the user's open status.
 */
package cn.pelbeto.maifutong.ui.home.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.pelbeto.maifutong.MainActivity;
import cn.pelbeto.maifutong.R;
import cn.pelbeto.maifutong.SubPageActivity;
import cn.pelbeto.maifutong.adapter.HomeCardAdapter;
import cn.pelbeto.maifutong.adapter.HomeCommodityTypeAdapter;
import cn.pelbeto.maifutong.adapter.HomeHotCakeAdapter;
import cn.pelbeto.maifutong.api.ServerManager;
import cn.pelbeto.maifutong.base.BaseFragment;
import cn.pelbeto.maifutong.base.Broadcast;
import cn.pelbeto.maifutong.base.DataDictionary;
import cn.pelbeto.maifutong.base.HomeSummary;
import cn.pelbeto.maifutong.base.Product;
import cn.pelbeto.maifutong.base.ProductCategory;
import cn.pelbeto.maifutong.base.SearchKeyword;
import cn.pelbeto.maifutong.bean.BasePageResult;
import cn.pelbeto.maifutong.presenter.anno.CreatePresenter;
import cn.pelbeto.maifutong.ui.home.adapter.DeviceListAdapter;
import cn.pelbeto.maifutong.ui.home.contract.HomeContract;
import cn.pelbeto.maifutong.ui.home.presenter.HomePresenter;
import cn.pelbeto.maifutong.ui.login.LoginActivity;
import cn.pelbeto.maifutong.util.CardGridSpacingItemDecoration;
import cn.pelbeto.maifutong.util.CornerTransform;
import cn.pelbeto.maifutong.util.DataBurialPointUtils;
import cn.pelbeto.maifutong.util.GlideImageLoader;
import cn.pelbeto.maifutong.util.SpUtils;
import cn.pelbeto.maifutong.util.VersionUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

@CreatePresenter(presenter = {HomePresenter.class})
public class HomeFragment extends BaseFragment<HomePresenter> implements HomeContract.View {

    @BindView(R.id.iv_home_title)
    ImageView imageView;
    @BindView(R.id.ll_package_list)
    RecyclerView homeCardRec;
    @BindView(R.id.home_type_rec)
    RecyclerView homeTypeRec;
    @BindView(R.id.home_hot_cake_rec)
    RecyclerView homeHotCakeRec;

    // Found and filled in homeKeyList, and stays null until a non-empty keyword list arrives.
    private TextView searchEditText;
    @BindView(R.id.ll_payment_card)
    LinearLayout mLLPaymentCard;

    private RecyclerView lvHomeLike;
    private DeviceListAdapter deviceAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    // Total row count from the last refresh page; load-more stops once the list holds this many
    // rows.
    private long totalNum;
    // Set by getCardFlag and read by homeSummary and queryOpenCard; while it is false neither of
    // them shows the card.
    private Boolean isShowPaymentCard = false;

    //今日推荐分页
    private Integer dailyPageNum = 1, dailyPageSize = 4,dailyTotalPage = 0;
    //首页喜欢分页
    private Integer homeLikePageNum = 1, homeLikePageSize = 10;
    //下拉刷新、上拉加载标记
    private Integer isRefresh = 1;
    // 1 means a load-more response is expected; getLikeList resets it to 0 once that page has been
    // appended.
    private Integer isLoadMore = 0;

    private List<Product> dailyRecommendedList,homeLikeList;

    // Assigned by both homeSummary and dataList, so whichever answer arrives last decides its
    // contents.
    private List<DataDictionary> packageCategoryList = new ArrayList<>();

    public HomeFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView() {

        homeCardRec.setNestedScrollingEnabled(false);
        homeTypeRec.setNestedScrollingEnabled(false);


        // Looked up through the activity's window rather than this fragment's root view, so the
        // list must already be part of that window here.
        lvHomeLike = getActivity().findViewById(R.id.home_like_list);
        lvHomeLike.setNestedScrollingEnabled(false);
        deviceAdapter = new DeviceListAdapter(getActivity());
        lvHomeLike.setAdapter(deviceAdapter);

        //两列网格显示
        lvHomeLike.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        homeHotCakeRec.addItemDecoration(new CardGridSpacingItemDecoration(13));
    }

    // Throws IllegalStateException when called before onActivityCreated has found the layout,
    // rather than failing later on null.
    public void enableRefresh() {
        if (smartRefreshLayout == null) {
            throw new IllegalStateException("smartRefreshLayout has not been initialized");
        }
        smartRefreshLayout.setEnableRefresh(true);
    }

    @Override
    protected void initData() {

    }

    // Requests are sent only when the presenter exists, and each one carries the phone brand and
    // app version name. The like list is not requested here, because onResume does that.
    @Override
    protected void initEvent() {
        if (mPresenter != null) {
            mPresenter.homeKeyList(VersionUtils.getPhoneBrand(), VersionUtils.getVersionName(getActivity()));
            mPresenter.homeBroadcastList(VersionUtils.getPhoneBrand(), VersionUtils.getVersionName(getContext()));
            mPresenter.dataList("HOME_PACKAGE", VersionUtils.getPhoneBrand(), VersionUtils.getVersionName(getActivity()));
            mPresenter.productCategoryList(VersionUtils.getPhoneBrand(), VersionUtils.getVersionName(getActivity()));

            mPresenter.selectCardFlag(VersionUtils.getPhoneBrand(), VersionUtils.getVersionName(getActivity()));


            mPresenter.dailyRecommended(dailyPageNum, dailyPageSize, VersionUtils.getPhoneBrand(), VersionUtils.getVersionName(getActivity()));
        }
    }


    // Resets the token on a background thread, because the OkHttp execute call blocks and Android
    // does not allow network calls on the main thread. On code 0 it stores the new token and
    // relaunches the activity.
    @Override
    public void reRequest(String msg) {
        //重置token后重新打开页面
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = ServerManager.getInstance().getServer().getApiUrl() + "api/v1/token/reset";
                JSONObject requestJson = new JSONObject();
                String userToken = SpUtils.decodeString("userToken");
                try {
                    // The body is an empty JSON object; the current token travels only in the
                    // authentication header.
                    RequestBody requestBody = RequestBody.create(
                            MediaType.parse("application/json"),
                            requestJson.toString()
                    );
                    OkHttpClient client = new OkHttpClient();
                    Request.Builder builder = new Request.Builder()
                            .url(url)
                            .post(requestBody);
                    builder.addHeader("authentication", userToken);
                    builder.addHeader("timestamp", String.valueOf(System.currentTimeMillis()));
                    Request request = builder.build();

                    Response response = client.newCall(request).execute();
                    String result = response.body().string();
                    JSONObject resultJSON = new JSONObject(result);
                    Log.e("mobileLogin =====> ", String.valueOf(resultJSON.optInt("code")));
                    // A non-zero code does nothing more, and a missing code or a network failure
                    // only prints the stack trace.
                    if (resultJSON.getInt("code") == 0) {
                        SpUtils.encode("userToken", resultJSON.getString("result"));
                        // Reusing the activity's own intent without animation reopens the same
                        // screen, so it reloads its data with the new token.
                        Intent intent = getActivity().getIntent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        getActivity().finish();
                        startActivity(intent);
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // A stored token sends the user to MainActivity and no token sends them to LoginActivity; the
    // current activity is finished in both cases.
    @Override
    public void reLogin(String msg) {
        String token = SpUtils.decodeString("userToken");
        if (!StringUtils.isEmpty(token)) {
            startActivity(new Intent(getContext(), MainActivity.class));
        } else {
            startActivity(new Intent(getContext(), LoginActivity.class));
        }
        getActivity().finish();
    }

    @Override
    public void error(String err) {
        Log.e("统一接口请求拦截 =====> ", "错误信息" + err);
    }

    /**
     * 是否显示买付卡卡片
     *
     * @param flag
     */
    @Override
    public void getCardFlag(Boolean flag) {
        Log.d("首页混合接口返回=====> 接口返回", "（是否显示卡片）" + GsonUtils.toJson(flag));
        // homeSummary reads this flag, so if the summary arrives before this answer the card stays
        // hidden there.
        isShowPaymentCard = flag;
        String token = SpUtils.decodeString("userToken");
        // Without a stored token the open status is not queried, and the panel keeps whatever
        // visibility it already has.
        if (!StringUtils.isEmpty(token)) {
            mPresenter.queryOpenCard();
        }
    }

    /**
     * 首页混合接口
     *
     * @param homeSummary
     */
    @Override
    public void homeSummary(HomeSummary homeSummary) {
        Log.d("首页混合接口返回=====> 接口返回", "（搜索关键词、轮播、礼包分类、一级分类，今日推荐）" + GsonUtils.toJson(homeSummary));

        //礼包分类
        this.packageCategoryList = homeSummary.getPackageCategoryList();

        //是否展示卡片
        if (isShowPaymentCard) {
            // This path can only make the card visible; hiding it is left to queryOpenCard.
            if (homeSummary.getOpenCard()) {
                mLLPaymentCard.setVisibility(View.VISIBLE);

                Button paymentCardButton = getActivity().findViewById(R.id.btn_payment_card);
                if (paymentCardButton != null) {
                    paymentCardButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Gives a value from 100000 up to but not including 1000000 as a
                            // double string. For example, a random value of 0.5 gives (4.5 + 1) *
                            // 100000 = "550000.0", which is passed as the t parameter.
                            String time = String.valueOf((Math.random() * 9 + 1) * 100000);
                            String frontUrl = ServerManager.getInstance().getServer().getFrontUrl() + "/pages/home/authentication1?t=" + time + "&token=" + SpUtils.decodeString("userToken");
                            // Logs only the part of the URL before "&token=".
                            Log.e("path", frontUrl.substring(0, frontUrl.indexOf("&token=")));
                            startActivity(new Intent(mContext, SubPageActivity.class).putExtra("intent_web", frontUrl).putExtra("title", "开通买付卡"));
                        }
                    });
                }
            }
        }
    }


    @Override
    public void homeKeyList(List<SearchKeyword> searchKeyword) {
        Log.d("首页接口返回", "搜索关键词" + GsonUtils.toJson(searchKeyword));
        View view = getView();
        // An empty list leaves the search field's text unchanged; only the first keyword is shown.
        if (searchKeyword.size() > 0) {
            searchEditText = view.findViewById(R.id.et_search);
            searchEditText.setText(searchKeyword.get(0).getKeyword().toString());
        }
    }

    @Override
    public void homeBroadcastList(List<Broadcast> broadcastList) {
        Log.d("首页接口返回", "轮播图列表" + GsonUtils.toJson(broadcastList));
        View view = getView();

        // Paths are collected in the same order as broadcastList, so a banner position can index
        // broadcastList directly in the click handler.
        List<String> list = new ArrayList<>();
        for (Broadcast item : broadcastList) {
            list.add(item.getPath());
        }

        Banner banner = view.findViewById(R.id.app_home_header_banner);
        banner.setAdapter(new BannerImageAdapter<String>(list) {
            @Override
            public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                //圆角图片加载
                CornerTransform transformation = new CornerTransform(mContext, dpToPx(10));
                GlideImageLoader.loadRoundCircleImageTop(getActivity(), data, holder.imageView, transformation, true, true, true, true);

                holder.itemView.setOnClickListener(view -> {
                    Log.d("轮播图", "position ==============> " + position);
                    String separator = "?";
                    try {
                        Broadcast broadcast = broadcastList.get(position);
                        // A banner with an empty target URL does nothing when clicked.
                        if (!StringUtils.isEmpty(broadcast.getToUrl())) {
                            if (broadcast.getToUrl().contains("http")) {
                                String url = broadcast.getToUrl() + (broadcast.getToUrl().contains("?") ? "&" : separator) + "t=" + (Math.random() * 9 + 1) * 100000;
                                // The token is added only when the target is on the front-end
                                // host, so other sites never receive it.
                                if (isFrontHost(broadcast.getToUrl())) {
                                    url += "&token=" + SpUtils.decodeString("userToken");
                                }

                                startActivity(new Intent(mContext, SubPageActivity.class).putExtra("intent_web", url).putExtra("title", ""));
                                //轮播图点击数据埋点
                                DataBurialPointUtils.postClickEvent("查看商品详情", "轮播图" + (position + 1), broadcast.getToUrl());
                            } else {
                                // Any target without "http" opens the front-end search page with
                                // the token; the target value itself is not passed on.
                                String url = ServerManager.getInstance().getServer().getFrontUrl() + "/pages/home/search?&t=" + (Math.random() * 9 + 1) * 100000;
                                url += "&token=" + SpUtils.decodeString("userToken");
                                startActivity(new Intent(mContext, SubPageActivity.class).putExtra("intent_web", url).putExtra("title", ""));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

        });
        banner.setIndicator(new CircleIndicator(getActivity()));
    }


    @Override
    public void getLikeList(BasePageResult<Product> page) {
        Log.d("首页猜你喜欢返回 ===>", GsonUtils.toJson(page));
        // On a null page neither flag is cleared and the refresh or load-more indicator is not
        // finished here. An empty page finishes them like any other, and a refresh empties the list.
        if (page != null) {
            // isRefresh starts at 1, so the first response after the fragment is created also
            // takes this branch and replaces the list.
            if (isRefresh == 1) {
                homeLikeList = page.getRows();
                smartRefreshLayout.finishRefresh(100);
                isRefresh = 0;
                totalNum = page.getTotal();
            }
            // For example, with a total of 25 and a page size of 10, the refresh gives 10 rows,
            // and pages 2 and 3 bring the list to 20 and then 25. The next load-more sees 25 <= 25
            // and stops without making a request.
            if (isLoadMore == 1) {
                if (homeLikeList == null) {
                    homeLikeList = page.getRows();
                } else {
                    homeLikeList.addAll(page.getRows());
                }
                smartRefreshLayout.finishLoadMore(100);
                isLoadMore = 0;
            }
            // When neither flag is set, as with a later onResume reload, the list is left
            // unchanged and only passed to the adapter again.
            deviceAdapter.setData(homeLikeList);
            deviceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void dataList(List<DataDictionary> dataDictionary) {
        // The package grid is rebuilt with a new adapter on each call, laid out in three columns.
        this.packageCategoryList = dataDictionary;
        HomeCardAdapter cardAdapter = new HomeCardAdapter(dataDictionary, getActivity());
        homeCardRec.setAdapter(cardAdapter);
        homeCardRec.setLayoutManager(new GridLayoutManager(getActivity(), 3));
    }


    /**
     * 获取是否开启买付卡状态
     *
     * @param result
     */
    @Override
    public void queryOpenCard(Boolean result) {
        // The panel is visible only when the server allows the card and the user's status is true;
        // in every other case it is removed from the layout.
        if (isShowPaymentCard && result) {
            mLLPaymentCard.setVisibility(View.VISIBLE);
        } else {
            mLLPaymentCard.setVisibility(View.GONE);
        }

        Button paymentCardButton = getActivity().findViewById(R.id.btn_payment_card);
        if (paymentCardButton != null) {
            // This listener replaces the one set in homeSummary, so whichever of the two callbacks
            // ran last decides what a click does.
            paymentCardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String token = SpUtils.decodeString("userToken");

                    // The token is checked when the button is clicked, so a user who has logged
                    // out since then is sent to login instead.
                    if (StringUtils.isEmpty(token)) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        return;
                    }

                    String time = String.valueOf((Math.random() * 9 + 1) * 100000);
                    String frontUrl = ServerManager.getInstance().getServer().getFrontUrl() + "/pages/home/authentication1?t=" + time + "&token=" + SpUtils.decodeString("userToken");
                    startActivity(new Intent(mContext, SubPageActivity.class).putExtra("intent_web", frontUrl).putExtra("title", "开通买付卡"));

                    //埋点全局事件
                    DataBurialPointUtils.postClickEvent("开通买付卡", "首页", "立即开通");
                }
            });
        }

    }

    /**
     * 商品分类
     *
     * @param productCategory
     */
    @Override
    public void productCategoryList(List<ProductCategory> productCategory) {
        HomeCommodityTypeAdapter commodityTypeAdapter = new HomeCommodityTypeAdapter(productCategory, getActivity());
        homeTypeRec.setAdapter(commodityTypeAdapter);
        homeTypeRec.addItemDecoration(new CardGridSpacingItemDecoration(10));
        // Shows categories in five columns, with a new adapter on each call.
        homeTypeRec.setLayoutManager(new GridLayoutManager(getActivity(), 5));
    }


    @Override
    public void getDailyRecommended(BasePageResult<Product> homeRecommended) {
        // An empty page keeps the current items and the previous dailyTotalPage, so the rotation
        // still works from the last known total.
        if(homeRecommended.getRows().size()>0){
            dailyTotalPage = homeRecommended.getTotalPage();
            HomeHotCakeAdapter hotCakeAdapter = new HomeHotCakeAdapter(homeRecommended.getRows(), getActivity());
            homeHotCakeRec.setAdapter(hotCakeAdapter);
            // Four columns with a page size of 4 shows each page as a single row.
            homeHotCakeRec.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        }
    }

    @OnClick({R.id.et_search, R.id.ll_hyh})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.et_search:
                String time = String.valueOf((Math.random() * 9 + 1) * 100000);
                String frontUrl = ServerManager.getInstance().getServer().getFrontUrl() + "/pages/home/search?&t=" + time + "&token=" + SpUtils.decodeString("userToken");
                startActivity(new Intent(mContext, SubPageActivity.class).putExtra("intent_web", frontUrl).putExtra("title", "搜索"));
                //埋点全局事件
                DataBurialPointUtils.postClickEvent("搜索", "首页", "首页搜索");
                break;
            case R.id.ll_hyh:
                // Cycles through the pages: with dailyTotalPage 3 the sequence is 1, 2, 3, 1.
                // While the total is 0 the request stays on page 1.
                if(dailyPageNum < dailyTotalPage){
                    dailyPageNum = dailyPageNum + 1;
                }else{
                    dailyPageNum = 1;
                }
                mPresenter.dailyRecommended(dailyPageNum, dailyPageSize, VersionUtils.getPhoneBrand(), VersionUtils.getVersionName(getActivity()));
                //埋点全局事件
                DataBurialPointUtils.postClickEvent("换一换", "首页", "爆款新品_换一换");
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mPresenter != null){
            mPresenter.likeList(homeLikePageNum, homeLikePageSize, VersionUtils.getPhoneBrand(), VersionUtils.getVersionName(getActivity()));
        }
    }

    // The result is truncated to a whole pixel count. For example, density 2.75 gives 10dp as
    // 27px.
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    // Compares hosts ignoring case; a URL whose host can't be parsed gives null and so returns
    // false.
    private boolean isFrontHost(String url) {
        String targetHost = Uri.parse(url).getHost();
        String frontHost = Uri.parse(ServerManager.getInstance().getServer().getFrontUrl()).getHost();
        return targetHost != null && frontHost != null && targetHost.equalsIgnoreCase(frontHost);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The refresh layout belongs to the activity and exists only from this point, so
        // enableRefresh and getLikeList depend on this having run.
        smartRefreshLayout = getActivity().findViewById(R.id.smart_refresh_layout);

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Sending page 1 with isRefresh set makes getLikeList replace the list and record
                // a new total.
                homeLikePageNum = 1;
                isRefresh = 1;
                if (mPresenter != null) {
                    mPresenter.likeList(homeLikePageNum, homeLikePageSize, VersionUtils.getPhoneBrand(), VersionUtils.getVersionName(getActivity()));
                }
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // A list that has never loaded, or that already holds totalNum rows, ends
                // load-more without making a request.
                if (homeLikeList == null || totalNum <= homeLikeList.size()) {
                    smartRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    // The page number is advanced before the request, and the isLoadMore flag
                    // tells getLikeList to append the rows that come back.
                    homeLikePageNum++;
                    isLoadMore = 1;
                    if (mPresenter != null) {
                        mPresenter.likeList(homeLikePageNum, homeLikePageSize, VersionUtils.getPhoneBrand(), VersionUtils.getVersionName(getContext()));
                    }
                }
            }
        });

    }
}
