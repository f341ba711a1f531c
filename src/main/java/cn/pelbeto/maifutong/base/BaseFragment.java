/*
 * Base for MVP fragments. It inflates and binds the subclass layout, attaches presenters once the
 * view exists and runs initView and initEvent. It holds back initData until the view exists and
 * the fragment is visible to the user. It also manages a loading dialog and toasts, and it reports
 * view creation, hidden changes, pause, resume and visibility to the analytics hooks.
 */
package cn.pelbeto.maifutong.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.pelbeto.maifutong.presenter.BasePresenter;
import cn.pelbeto.maifutong.presenter.PresenterDispatch;
import cn.pelbeto.maifutong.presenter.PresenterProviders;
import cn.pelbeto.maifutong.ui.dialog.LoadingDialog;
import cn.pelbeto.maifutong.util.ActivityUtils;

import com.zennotec.analytics.autotrack.aop.FragmentHookAop;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle3.LifecycleProvider;

import es.dmoral.toasty.Toasty;

public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements BaseView {

    /**
     * Set in onAttach; the toasts and showLoading use it, so they need the fragment to be
     * attached.
     */
    protected Context mContext;
    private Unbinder unBinder;
    private View view;
    /**
     * True from view creation until initData has run or the view is destroyed; lazyLoad checks it.
     */
    private boolean isViewCreated;

    private LoadingDialog loadingDialog;
    protected P mPresenter;
    private PresenterProviders mPresenterProviders;
    private PresenterDispatch mPresenterDispatch;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(getLayoutId(), container, false);
        unBinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.isViewCreated = true;
        // Presenters are attached here, after the view is bound, so mPresenter is set before
        // initView, initEvent and initData run.
        mPresenterProviders = PresenterProviders.inject(this);
        // init PresenterDispatcher
        mPresenterDispatch = new PresenterDispatch(mPresenterProviders);
        mPresenterDispatch.attachView(this);
        mPresenter = getPresenter();
        // Registers the host activity, not the fragment, with ActivityUtils.
        ActivityUtils.getInstance().addActivity(getActivity());
        initView();
        initEvent();
        lazyLoad();

        //自动全埋点
        FragmentHookAop.onFragmentViewCreated(this, view, savedInstanceState);
    }

    protected P getPresenter() {
        return mPresenterProviders.getPresenter(0);
    }

    protected P getPresenter(int index) {
        return mPresenterProviders.getPresenter(index);
    }

    public ViewGroup getRootView() {
        // requireActivity throws IllegalStateException when the fragment is not attached.
        return requireActivity().getWindow().getDecorView().findViewById(android.R.id.content);
    }

    /**
     * Example: a pager page created off screen has a false hint, so the call from onViewCreated
     * returns early. When setUserVisibleHint(true) arrives, the flag is still true, so initData
     * runs once and clearing the flag stops any later runs. A hint that arrives before the view
     * exists also returns, because the flag is false. A fragment whose hint keeps its default of
     * true loads straight from onViewCreated.
     */
    private void lazyLoad() {
        // setUserVisibleHint calls this again, so a fragment not visible at view creation gets
        // its initData once it is shown.
        if (!isViewCreated || !getUserVisibleHint()) {
            return;
        }
        initData();
        isViewCreated = false;// 进行标志位赋值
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
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mContext);
        }
        loadingDialog.show();
    }

    @Override
    public void showLoadingView() {

    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Nulling the field lets showLoading build a fresh dialog next time.
            loadingDialog = null;
        }
    }

    /**
     * 绑定生命周期 防止MVP内存泄漏
     */
    public LifecycleProvider<Lifecycle.Event> getProvider() {
        return AndroidLifecycle.createLifecycleProvider(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new view loads anew, and no visibility change reaches initData without a view.
        isViewCreated = false;
        if (unBinder != null) {
            unBinder.unbind();
            unBinder = null;
        }
    }


    protected abstract void initView();

    protected abstract void initEvent();

    protected abstract void initData();

    protected abstract int getLayoutId();


    //fragment hook

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentHookAop.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentHookAop.trackFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentHookAop.trackFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // lazyLoad runs before the tracking call on every visibility change, and the flag limits
        // initData to one call per view.
        lazyLoad();
        FragmentHookAop.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
