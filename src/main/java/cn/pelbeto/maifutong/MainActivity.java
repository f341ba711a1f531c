/*
 * Hosts the app's four bottom tabs (home, classify, shopping cart, my) in a pager that cannot be
 * swiped, so only taps on the bottom bar change pages. Cart and my taps are gated on a stored
 * "userToken" and open LoginActivity when it is empty. Tab changes and resume/stop report a start
 * or stop time for the tab at the pager's current index. On creation it queries the server version
 * and may show an update popup. It also drives the privacy-consent dialogs, the
 * location-permission request and a one-shot network location fix, which is written to SpUtils.
 * initView must run before initEvent, because initEvent reads the pageType that initView sets.
 */
package cn.pelbeto.maifutong;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.pelbeto.maifutong.adapter.ViewPagerAdapter;
import cn.pelbeto.maifutong.api.ServerManager;
import cn.pelbeto.maifutong.base.BaseActivity;
import cn.pelbeto.maifutong.base.Constants;
import cn.pelbeto.maifutong.base.OnTipItemClickListener;
import cn.pelbeto.maifutong.bean.VersionQueryBean;
import cn.pelbeto.maifutong.model.DataManager;
import cn.pelbeto.maifutong.ui.classify.fragment.ClassifyFragment;
import cn.pelbeto.maifutong.ui.dialog.PrivacyDialog;
import cn.pelbeto.maifutong.ui.dialog.PrivacyDialog2;
import cn.pelbeto.maifutong.ui.home.fragment.HomeFragment;
import cn.pelbeto.maifutong.ui.login.LoginActivity;
import cn.pelbeto.maifutong.ui.my.fragment.MyFragment;
import cn.pelbeto.maifutong.ui.shopping.fragment.ShoppingFragment;
import cn.pelbeto.maifutong.util.AppMarketUtils;
import cn.pelbeto.maifutong.util.CornerTransform;
import cn.pelbeto.maifutong.util.DataBurialPointUtils;
import cn.pelbeto.maifutong.util.GlideImageLoader;
import cn.pelbeto.maifutong.util.PreventDoubleClick;
import cn.pelbeto.maifutong.util.SpUtils;
import cn.pelbeto.maifutong.util.StringUtils;
import cn.pelbeto.maifutong.util.VersionUtils;
import cn.pelbeto.maifutong.widget.NoScrollViewPager;

import com.zennotec.analytics.autotrack.aop.ViewClickHookAop;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 主页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, OnTipItemClickListener, LocationListener {
    /**
     * Its current item is the index that reportPageStart and reportPageStop turn into tab names,
     * so the fragment order in mFragments (0 home, 1 classify, 2 shopping, 3 my) must match those
     * switch cases.
     */
    private NoScrollViewPager mViewPager;
    private LinearLayout mLlHome, mLlClassify, mLlShoppingCart, mLlMine;
    /**
     * Index 2 is replaced with a new ShoppingFragment on every accepted cart tap, so this list
     * must keep exactly four entries in tab order.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 100;
    /**
     * Set only by showWarnDialog, and dismissed in onRequestPermissionsResult; each permission
     * request in this class is immediately followed by showWarnDialog so that the field points at
     * the current warning.
     */
    private AlertDialog dialog;
    /**
     * pageType comes from the "page_type" extra. addressInfo holds the last geocoded address and
     * is stored as-is even when geocoding produced nothing, in which case it is still null or the
     * earlier value.
     */
    private String pageType,addressInfo;
    /**
     * Set by the first back press and cleared by a delayed task 2000 ms later.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private LocationManager locationManager;
    /**
     * Narrowed from double to float in onLocationChanged, so the stored strings carry float
     * precision.
     */
    private float  latitude,longitude;
    @Override
    protected int getLayoutId() {
        return R.layout.app_act_main;
    }

    @Override
    protected void initView() {
        mViewPager =  findViewById(R.id.app_act_main_vp);
        mLlHome =  findViewById(R.id.app_include_bottom_main_ll_home);
        mLlClassify =  findViewById(R.id.app_include_bottom_main_ll_classify);
        mLlShoppingCart =  findViewById(R.id.app_include_bottom_main_ll_cart);
        mLlMine =  findViewById(R.id.app_include_bottom_main_ll_mine);

        // Stored as a millisecond string; onClick overwrites it on every tab tap.
        SpUtils.encode("startTime", System.currentTimeMillis() + "");

        // Read here rather than in initEvent because initEvent uses it to choose the starting tab.
        pageType = getIntent().getStringExtra("page_type");
        // Asynchronous; any update popup appears later on the main thread, after the layout is set
        // up.
        checkForUpdate();

    }

    /**
     * Returns true at most once per calendar day. It records today's yyyyMMdd as a side effect, so
     * any call that returns true counts as today's reminder, and a second call on the same day
     * returns false.
     */
    private boolean shouldShowUpdateReminder() {
        String lastRemindDate = SpUtils.decodeString("lastRemindDate");
        String currentDate = DateFormat.format("yyyyMMdd", new Date()).toString();
        if (currentDate.equals(lastRemindDate)) {
            return false;
        } else {
            SpUtils.encode("lastRemindDate", currentDate);
            return true;
        }
    }

    @Override
    protected void initEvent() {
        try {
            ImageView imageView = findViewById(R.id.hot_cake_img);
        } catch (Exception e) {
        }
        mFragments.add(new HomeFragment());
        mFragments.add(new ClassifyFragment());
        mFragments.add(new ShoppingFragment());
        mFragments.add(new MyFragment());
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(),mFragments);
        mViewPager.setAdapter(adapter);
        mViewPager.setScroll(false);
        mViewPager.disablePreloading();
        // No page_type or "home" leaves the pager at its default item 0 and only marks the home
        // tab. For "shopping" or "my" with an empty token, LoginActivity opens and no tab is
        // marked selected. An unrecognised value also leaves no tab selected.
        if (!StringUtils.isEmpty(pageType)) {
            if (pageType.equals("home")) {
                mLlHome.setSelected(true);
            } else if (pageType.equals("classify")) {
                mViewPager.setCurrentItem(1);
                tabSelected(mLlClassify);
            } else if (pageType.equals("shopping")) {
                String token = SpUtils.decodeString("userToken");
                if (StringUtils.isEmpty(token)) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    mViewPager.setCurrentItem(2);
                    tabSelected(mLlShoppingCart);
                }
            } else if (pageType.equals("my")) {
                String token = SpUtils.decodeString("userToken");
                if (StringUtils.isEmpty(token)) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    mViewPager.setCurrentItem(3);
                    tabSelected(mLlMine);
                }
            }
        } else {
            mLlHome.setSelected(true);
        }
    }

    @Override
    protected void destroyView() {
        // A network fix that has not come yet no longer reaches the activity once it is gone.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    protected void initData() {
        mLlHome.setOnClickListener(this);
        mLlClassify.setOnClickListener(this);
        mLlShoppingCart.setOnClickListener(this);
        mLlMine.setOnClickListener(this);

        // "isFirst" becomes true only in sureClick, so a user who never accepted the privacy
        // dialog and has no token sees it on every launch. Anyone else goes straight to the
        // location permission.
        boolean isFirst = SpUtils.decodeBoolean("isFirst");
        String userToken = SpUtils.decodeString("userToken");
        if (!isFirst && StringUtils.isEmpty(userToken)) {
            // Both privacy dialogs call back into this activity: cancelClick opens the second
            // dialog, and sureClick records consent and continues to the permission step.
            PrivacyDialog.getInstance().setOnTipItemClickListener(this);
            PrivacyDialog.getInstance().showConnectDialog(this);
            PrivacyDialog2.getInstance().setOnTipItemClickListener(this);
        } else {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // The request and the warning dialog are shown together; the dialog stays in the
                // field so the permission result can close it.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},LOCATION_PERMISSION_REQUEST_CODE);
                showWarnDialog("本应用需要获取\"访问位置\"权限，优化配送路线，确保您的订单能够快速准确地送达,请给予此权限");
            } else {
                getLocation();
            }
        }

        // 处理deep link
        Intent intent = getIntent();
        // A deep link is only logged here; nothing routes on it.
        Uri data = intent.getData();
        if (data != null) {
            String linkUrl = data.toString();
            Log.d("DeepLink", "Received deep link: " + linkUrl);
        }
    }

    /**
     * Confirming opens the system all-files-access settings screen for this package; refusing
     * finishes this activity. The dialog cannot be dismissed by back or outside touch.
     */
    private void showDialog(String message) {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d("登录页面--------》", "弹窗确定");
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivity(intent);
                            ViewClickHookAop.trackDialog(dialog, which);
                        }
                    }).setNeutralButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d("登录页面--------》", "弹窗拒绝");
                            finish();
                            ViewClickHookAop.trackDialog(dialog, which);
                        }
                    }).setCancelable(false)
                    .show();
    }

    @Override
    public void onClick(View v) {
        // Read once before the switch; an empty token means logged out for the cart and my tabs.
        String token = SpUtils.decodeString("userToken");
        SpUtils.encode("startTime", System.currentTimeMillis() + "");
        switch (v.getId()) {
            case R.id.app_include_bottom_main_ll_home:
                // The stop report uses the index before the switch and the start report the index
                // after it. Example: on home, a tap on classify posts stop for "首页" and then start
                // for "分类".
                reportPageStop(getCurrentPageIndex());
                mViewPager.setCurrentItem(0);
                tabSelected(mLlHome);
                reportPageStart(getCurrentPageIndex());
                break;
            case R.id.app_include_bottom_main_ll_classify:
                reportPageStop(getCurrentPageIndex());
                mViewPager.setCurrentItem(1);
                tabSelected(mLlClassify);
                reportPageStart(getCurrentPageIndex());
                break;
            case R.id.app_include_bottom_main_ll_cart:
                // A fast repeat tap returns early, so it must track the click itself; the return
                // skips the tracking call at the end of the method.
                if (PreventDoubleClick.isFastClick()) {
                    ViewClickHookAop.trackViewOnClick(v);
                    return;
                } else {
                    if (StringUtils.isEmpty(token)) {
                        Intent intent = new Intent(this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        reportPageStop(getCurrentPageIndex());
                        // Each accepted cart tap builds a new ShoppingFragment and a new adapter,
                        // so the cart page is recreated instead of reusing the previous instance.
                        mFragments.set(2,new ShoppingFragment());
                        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(),mFragments);
                        mViewPager.setAdapter(adapter);
                        mViewPager.setScroll(false);
                        mViewPager.setCurrentItem(2);
                        adapter.notifyDataSetChanged();
                        tabSelected(mLlShoppingCart);
                        reportPageStart(getCurrentPageIndex());
                    }
                }
                break;
            case R.id.app_include_bottom_main_ll_mine:
                if (PreventDoubleClick.isFastClick()) {
                    ViewClickHookAop.trackViewOnClick(v);
                    return;
                } else {
                    if (StringUtils.isEmpty(token)) {
                        Intent intent = new Intent(this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        reportPageStop(getCurrentPageIndex());
                        mViewPager.setCurrentItem(3);
                        tabSelected(mLlMine);
                        reportPageStart(getCurrentPageIndex());
                    }
                }
                break;
            // Any other view id falls back to the home tab without page-time reports.
            default:
                mViewPager.setCurrentItem(0);
                tabSelected(mLlHome);
                break;
        }

        // Reached by every path except the two fast-click returns.
        ViewClickHookAop.trackViewOnClick(v);
    }

    /**
     * Clears all four tabs before marking one, so exactly one bottom tab shows as selected
     * afterwards.
     */
    private void tabSelected(LinearLayout selectedTab) {
        // 取消所有选项卡的选中状态
        mLlHome.setSelected(false);
        mLlClassify.setSelected(false);
        mLlShoppingCart.setSelected(false);
        mLlMine.setSelected(false);

        // 设置当前选中的选项卡为选中状态
        selectedTab.setSelected(true);
    }

    @Override
    public void onBackPressed() {
        Log.d("onBackPressed监听","BaseActivity");
        // A second press within 2000 ms of the first calls finishAffinity, which closes this
        // activity and those below it in the same task. Otherwise the first press shows a toast
        // and arms the flag.
        if (doubleBackToExitPressedOnce) {
            finishAffinity();
        } else {
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "再按一次返回键回到桌面", Toast.LENGTH_SHORT).show();
            // A Handler created with no arguments uses the calling thread's looper, here the main
            // thread, so the reset runs on the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000); // 延迟2秒
        }
    }

    @Override
    public void cancelClick() {
        /*
         * 不同意
         * */
        PrivacyDialog2.getInstance().showConnectDialog(this);
    }

    @Override
    public void sureClick() {
        /*
         * 首次使用
         * */
        SpUtils.encode("isFirst", true);
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
            showWarnDialog("本应用需要获取\"访问位置\"权限，优化配送路线，确保您的订单能够快速准确地送达,请给予此权限");
        } else {
            getLocation();
        }
    }

    @Override
    public void userClick() {
        Log.d("首页--------》", "打开用户注册协议");
        // The t value is (random in [0,1) × 9 + 1) × 100000, a double in [100000, 1000000); for
        // example, 0.5 gives 550000.0. It changes on each open, and type=1 selects the
        // registration agreement while termsClick uses type=2.
        String registerUrl=ServerManager.getInstance().getServer().getFrontUrl()+"/pages/my/agreement?t="+ (Math.random()*9+1)*100000+"&type=1";
        startActivity(new Intent(mContext,SubPageActivity.class)
                .putExtra("intent_web", registerUrl)
                .putExtra("title","用户注册协议"));
    }

    @Override
    public void termsClick() {
        Log.d("首页--------》", "打开隐私政策");
        String privacyUrl=ServerManager.getInstance().getServer().getFrontUrl()+"/pages/my/agreement?t="+ (Math.random()*9+1)*100000+"&type=2";
        startActivity(new Intent(mContext,SubPageActivity.class)
                .putExtra("intent_web", privacyUrl)
                .putExtra("title","隐私协议"));
    }

    /**
     * Replaces whatever is inside the cart tab's bottom-bar layout with the given fragment and
     * commits asynchronously.
     */
    public void switchFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.app_include_bottom_main_ll_cart, fragment);
        transaction.commit();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private void checkForUpdate() {
        String appType = "Android";
        int versionCode = VersionUtils.getVersionCode(MainActivity.this);

        // The request runs on the io scheduler and the result is delivered on the main thread,
        // which the popup needs. Errors are only logged, so a failed query shows nothing.
        DataManager.getInstance().getVersionQuery(appType , versionCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<VersionQueryBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VersionQueryBean version) {
                        if (version.getCode() == Constants.HTTP_SUCCESS) {
                            VersionQueryBean.ResultBean result = version.getResult();
                            if (result != null) {
                                int curVersionCode = VersionUtils.getVersionCode(MainActivity.this);
                                // The finishing check keeps the popup from being attached to a
                                // window that is going away.
                                if (curVersionCode < result.getVersionCode() && !isFinishing()) {
                                    showUpdatePopup(result);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("versionError" , e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void showUpdatePopup(VersionQueryBean.ResultBean result) {
        // An isForce value of 2 makes the update mandatory: the popup shows regardless of the
        // daily reminder, and cancelling finishes the activity.
        int isForce = result.getIsForce();
        // 每天第一次启动或强制更新时显示提示
        if(shouldShowUpdateReminder() || isForce == 2){
        LayoutInflater inflater = LayoutInflater.from(this);
        View popupView = inflater.inflate(R.layout.pop_update_layout, null, false);

        // Screen width minus 40 dp, which leaves 20 dp on each side once the popup is centred.
        int widthPixels = getScreenWidth()-dpToPx(40);
        int heightPixels = ViewGroup.LayoutParams.WRAP_CONTENT;

        final PopupWindow popupWindow = new PopupWindow(popupView, widthPixels, heightPixels, false);
        TextView tvContent = popupView.findViewById(R.id.pop_update_content);
        Button btnCancel = popupView.findViewById(R.id.pop_cancel);
        Button btnUpdate = popupView.findViewById(R.id.pop_update);
        TextView tvVersion = popupView.findViewById(R.id.pop_version);
        ImageView popBg = popupView.findViewById(R.id.pop_bg_img);
        GlideImageLoader.loadRoundCircleImageTop(this, R.mipmap.detection_update_img, popBg,
                new CornerTransform(mContext, dpToPx(10)), true, true,false,false);

        tvContent.setText(result.getUpdateMessage() + "");
        tvVersion.setText(result.getVersionName() + "");

        btnCancel.setOnClickListener(v -> {
            Log.e("Popup", "取消按钮点击");
            popupWindow.dismiss();
            if(isForce == 2){

                finish();
            }
            ViewClickHookAop.trackViewOnClick(v);
        });
        btnUpdate.setOnClickListener(v -> {
            Log.e("Popup", "立即更新按钮点击");
            new AppMarketUtils().launchAppDetail(this ,getPackageName());
            ViewClickHookAop.trackViewOnClick(v);
        });

        // The dim is applied to the activity window before showing, and the dismiss listener
        // restores full opacity. Every dismissal path, including the cancel button, therefore
        // undims the screen.
        popupWindow.setBackgroundDrawable(getDrawable(android.R.color.transparent));
        popupWindow.setOnDismissListener(() -> {
            setWindowBackgroundAlpha(1.0f);
        });
        setWindowBackgroundAlpha(0.5f);
        popupWindow.showAtLocation(btnCancel, Gravity.CENTER, 0, 0);
        }
    }

    // 设置窗口透明度
    private void setWindowBackgroundAlpha(float alpha) {
        // Changing alpha in the activity window's attributes fades the whole activity behind the
        // popup.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = alpha;
        getWindow().setAttributes(layoutParams);
    }

    private int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    private int dpToPx(int dp) {
        // Truncates toward zero. For example, at density 2.75, 10 dp is 27.5, which becomes 27 px.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onStop, so time spent away from the activity is not counted for the visible
        // tab.
        reportPageStart(getCurrentPageIndex());
    }

    @Override
    protected void onStop() {
        super.onStop();
        reportPageStop(getCurrentPageIndex());
    }

    private int getCurrentPageIndex(){
        return mViewPager.getCurrentItem();
    }

    /**
     * Maps pager indexes 0 to 3 to the tab names used by DataBurialPointUtils; any other index
     * reports nothing.
     */
    private void reportPageStart(int pageIndex) {
        long currentTimeStartMillis = System.currentTimeMillis();
        switch (pageIndex) {
            case 3:
                // 处理MyFragment
                DataBurialPointUtils.postStartTime("我的",  currentTimeStartMillis);
                break;
            case 2:
                // 处理ShoppingFragment
                DataBurialPointUtils.postStartTime("购物车", currentTimeStartMillis);
                break;
            case 1:
                // 处理ClassifyFragment
                DataBurialPointUtils.postStartTime("分类", currentTimeStartMillis);
                break;
            case 0:
                // 处理HomeFragment
                DataBurialPointUtils.postStartTime("首页", currentTimeStartMillis);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same index-to-name mapping as reportPageStart, so start and stop events for a tab
     * share one name.
     */
    private void reportPageStop(int pageIndex) {
        long currentTimeEndMillis = System.currentTimeMillis();
        switch (pageIndex) {
            case 3:
                // 处理MyFragment
                DataBurialPointUtils.postStopTime("我的", currentTimeEndMillis);
                break;
            case 2:
                // 处理ShoppingFragment
                DataBurialPointUtils.postStopTime("购物车", currentTimeEndMillis);
                break;
            case 1:
                // 处理ClassifyFragment
                DataBurialPointUtils.postStopTime("分类", currentTimeEndMillis);
                break;
            case 0:
                // 处理HomeFragment
                DataBurialPointUtils.postStopTime("首页", currentTimeEndMillis);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pointer sizes are only logged for down and move events, and ends only logged for ups.
        // The event always goes on to the superclass, so touch handling is unchanged.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_MOVE:
            int pointerCount = ev.getPointerCount();
            for (int i = 0; i < pointerCount; i++) {
                float size = ev.getSize(i);
                Log.d("mainActivity", "Pointer " + i + " size: " + size);
            }
            break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // 结束触摸事件
                Log.d("mainActivity", "Touch ended");
                break;
        }
        // 交给原始的触摸事件处理
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, for example when the request is interrupted, falls into the
        // denial branch.
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE)  {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 用户同意权限，可以进行需要该权限的操作
                try {
                    // Any exception from the dismissal or from starting location updates is
                    // printed and not rethrown.
                    dialog.dismiss();
                    getLocation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // 用户拒绝权限，关闭提示框
                dialog.dismiss();
            }
        }
    }

    private void getLocation() {
        // Network updates are requested with a minimum time of 0 and a minimum distance of 0, so
        // the first available fix is delivered at once; onLocationChanged then unregisters.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS获取位置
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // 监听网络定位的位置变化
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
    }

    // 当位置发生变化时调用
    @Override
    public void onLocationChanged(Location location) {
        // The handler is one-shot: it stores this fix and then removes itself from updates at the
        // end.
        latitude = (float) location.getLatitude();
        longitude = (float) location.getLongitude();
        Log.e("纬度：",latitude+"");
        Log.e("经度：",longitude+"");
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;
        try {
            // Asks for at most one address. An IOException is printed, and the coordinates are
            // still saved below.
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                // 获取省市区县街道信息
                addressInfo = (address.getAddressLine(0) == null ? "" : address.getAddressLine(0))
                        + (address.getAddressLine(1) == null ? "" : address.getAddressLine(1))
                        + (address.getAddressLine(2) == null ? "" : address.getAddressLine(2));

                Log.e("地址",addressInfo);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Written even when geocoding failed, so "address" can receive null or an earlier fix's
        // text.
        SpUtils.encode("address",addressInfo);
        SpUtils.encode("latitude",latitude+"");
        SpUtils.encode("longitude",longitude+"");
        locationManager.removeUpdates(this);

    }

    /**
     * The builder marks the dialog non-cancelable, but setCancelable(true) on the created dialog
     * overrides that, so back dismisses it. It is placed at the top of the screen, 100 px down,
     * and kept in the dialog field for onRequestPermissionsResult.
     */
    private void showWarnDialog(String message){
        // 创建AlertDialog.Builder对象
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

// 设置AlertDialog的标题和消息
        builder.setTitle("提示").setMessage(message).setCancelable(false);

// 创建AlertDialog对象
        dialog = builder.create();
// 设置对话框可以被取消
        dialog.setCancelable(true);

// 显示AlertDialog
        dialog.show();

// 获取到对话框的Window实例
        Window dialogWindow = dialog.getWindow();

// 如果Window实例不为空，则获取其布局参数并设置Gravity和Y坐标
        if (dialogWindow != null) {
            // 获取到Window的布局参数
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            // 设置对话框在屏幕上的位置
            layoutParams.gravity = Gravity.TOP; // 使对话框位于屏幕顶部
            // 设置Y坐标偏移量以向下移动对话框
            layoutParams.y = 100; // 向下移动100像素
            // 应用新的布局参数到Window
            dialogWindow.setAttributes(layoutParams);
        }
    }

}
