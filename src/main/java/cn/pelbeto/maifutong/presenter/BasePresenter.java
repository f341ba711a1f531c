package cn.pelbeto.maifutong.presenter;

import cn.pelbeto.maifutong.base.BaseView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Holds the attached view and the presenter's Rx subscriptions, which detachView disposes of.
 */
public class BasePresenter<V extends BaseView> implements IPresenter<V> {

    protected V mView;
    private CompositeDisposable mDisposables;

    @Override
    public void attachView(V view) {
        mView = view;
    }

    @Override
    public void detachView() {
        if (mDisposables != null) {
            mDisposables.dispose();
            mDisposables = null;
        }
        mView = null;
    }

    @Override
    public boolean isViewAttached() {
        return mView != null;
    }

    @Override
    public void addRxSubscribe(Disposable disposable) {
        // A disposed container refuses new entries, so a fresh one is made after detachView.
        if (mDisposables == null) {
            mDisposables = new CompositeDisposable();
        }
        mDisposables.add(disposable);
    }
}
