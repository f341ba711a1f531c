/*
 * Base for the app's MVP screens. It locks the screen to portrait, inflates the subclass layout,
 * binds views and attaches presenters, then runs initView, initEvent and initData in that order.
 * It also registers itself with ActivityUtils, manages a single loading dialog, posts start and
 * stop times for two screens, and gives the status bar dark content on a transparent colour.
 * Subclasses implement the abstract hooks and can read mPresenter from initView onward.
 */
package cn.pelbeto.maifutong.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.pelbeto.maifutong.R;
import cn.pelbeto.maifutong.presenter.BasePresenter;
import cn.pelbeto.maifutong.presenter.PresenterDispatch;
import cn.pelbeto.maifutong.presenter.PresenterProviders;
import cn.pelbeto.maifutong.ui.dialog.LoadingDialog;
import cn.pelbeto.maifutong.util.ActivityUtils;
import cn.pelbeto.maifutong.util.DataBurialPointUtils;

import com.gyf.immersionbar.ImmersionBar;
import com.jaeger.library.StatusBarUtil;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle3.LifecycleProvider;

import es.dmoral.toasty.Toasty;

public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements BaseView {

    protected AppCompatActivity mContext;
    private Unbinder unBinder;
    private LoadingDialog loadingDialog;
    protected P mPresenter;
    /**
     * Holds the presenters injected for this activity; getPresenter(index) reads from it, and
     * index 0 is the default.
     */
    private PresenterProviders mPresenterProviders;
    private PresenterDispatch mPresenterDispatch;

    /**
     * 状态栏字体颜色
     */
    protected boolean darkFont = true;
    /**
     * Kept for callers through its getter and setter; nothing else in this class reads or changes
     * it.
     */
    private boolean doubleBackToExitPressedOnce = false;

    // 应用统计时长
    private String activityName;

    public boolean isDoubleBackToExitPressedOnce() {
        return doubleBackToExitPressedOnce;
    }

    public void setDoubleBackToExitPressedOnce(boolean doubleBackToExitPressedOnce) {
        this.doubleBackToExitPressedOnce = doubleBackToExitPressedOnce;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //强制竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout has to be set before ButterKnife.bind, which looks up the annotated views
        // inside it.
        setContentView(getLayoutId());
        unBinder = ButterKnife.bind(this);
        mContext = this;
        // Presenters are injected and the view is attached before getPresenter and the init hooks
        // run, so mPresenter is already set when initView, initEvent and initData use it.
        mPresenterProviders = PresenterProviders.inject(this);

        mPresenterDispatch = new PresenterDispatch(mPresenterProviders);
        mPresenterDispatch.attachView(this);
        mPresenter = getPresenter();
        ActivityUtils.getInstance().addActivity(this);
        // The class name is kept so that onDestroy posts the stop time under the same label as the
        // start time.
        activityName = this.getClass().getName();
        activityStartTime(activityName);
        if (isImmersionBarEnabled()) {
            //初始化沉浸式
            initImmersionBar();
        }
        //调用控件初始化方法
        initView();
        //调用控件事件方法
        initEvent();
        //调用数据加载方法
        initData();


        mContext.setTheme(R.style.AppTheme);
        StatusBarUtil.setLightMode(this);//白底黑字
        // StatusBarUtil is applied on every screen, whether or not the immersion bar is enabled.
        StatusBarUtil.setColor(this, Color.TRANSPARENT, 0);//但是沉浸式状态栏

    }

    protected P getPresenter() {
        return mPresenterProviders.getPresenter(0);
    }

    protected P getPresenter(int index) {
        return mPresenterProviders.getPresenter(index);
    }

    public ViewGroup getRootView() {
        return getWindow().getDecorView().findViewById(android.R.id.content);
    }

    /**
     * 初始化沉浸式
     * Init immersion bar.
     */
    protected void initImmersionBar() {
        // Runs only when isImmersionBarEnabled returns true; the darkFont value a subclass sets
        // before this point chooses the text colour.
        ImmersionBar.with(this).statusBarDarkFont(darkFont).init();
    }

    public Context getCtx() {
        return mContext;
    }

    public void toastInfo(String msg) {
        Toasty.info(mContext, msg, Toast.LENGTH_SHORT, false).show();

    }

    public void toastError(String msg) {
        Toasty.error(mContext, msg, Toast.LENGTH_SHORT, false).show();
    }

    public void showLoading() {
        // A dialog still held is shown again rather than replaced, so the one hideLoading
        // dismisses is the only one on screen.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mContext);
        }
        loadingDialog.show();
    }

    /**
     * Clearing the field makes the next showLoading build a new dialog.
     */
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void showLoadingView() {

    }

    /**
     * 是否使用沉浸式
     * Is immersion bar enabled boolean.
     *
     * @return the boolean
     */
    protected boolean isImmersionBarEnabled() {
        // Returning false keeps initImmersionBar from running unless a subclass overrides this.
        return false;
    }

    /**
     * 绑定生命周期 防止MVP内存泄漏
     */
    public LifecycleProvider<Lifecycle.Event> getProvider() {
        return AndroidLifecycle.createLifecycleProvider(this);
    }

    /**
     * 初始化视图
     */
    protected abstract void initView();

    /**
     * 初始化监听器
     */
    protected abstract void initEvent();

    /**
     * 初始化相关数据
     */
    protected abstract void initData();

    /**
     * 获取布局
     */
    protected abstract int getLayoutId();

    /**
     * 销毁视图
     */
    protected abstract void destroyView();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Subclass cleanup runs before the views are unbound, so it can still use bound fields.
        destroyView();
        if (unBinder != null) {
            unBinder.unbind();
            unBinder = null;
        }
        activityStopTime(activityName);
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses any loading dialog when the activity stops, so none stays open while the
        // activity is stopped.
        hideLoading();
    }

    public void finishPage(View view) {
        Log.d("onBackPressed监听","finishPage关闭当前页面");
        // This calls the framework handler directly, so a subclass's onBackPressed override is
        // bypassed. The View parameter fits a layout onClick handler.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 开始时间
     */
    private void activityStartTime(String name){
        // Matching is by substring of the class name, so any class whose name contains
        // LoginActivity posts under the first label, and every other screen posts nothing. For
        // example, a class ending in ContactCustomerServiceActivity fails the first test and posts
        // under the second label.
        if(name.contains("LoginActivity")){
            DataBurialPointUtils.postStartTime("登录",System.currentTimeMillis());
        }else if(name.contains("ContactCustomerServiceActivity")){
            DataBurialPointUtils.postStartTime("我的客服",System.currentTimeMillis());
        }
    }

    /**
     * 结束时间
     */
    private void activityStopTime(String name){
        if(name.contains("LoginActivity")){
            DataBurialPointUtils.postStopTime("登录",System.currentTimeMillis());
        }else if(name.contains("ContactCustomerServiceActivity")){
            DataBurialPointUtils.postStopTime("我的客服",System.currentTimeMillis());
        }
    }
}
