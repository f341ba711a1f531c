/*
 * Presenter lifecycle contract: a view is attached, checked with isViewAttached and later
 * detached, and Rx subscriptions are registered through addRxSubscribe.
 */
package cn.pelbeto.maifutong.presenter;

import cn.pelbeto.maifutong.base.BaseView;

import io.reactivex.disposables.Disposable;

/**
 * P层接口
 */
public interface IPresenter<V extends BaseView> {


    void attachView(V view);

    void detachView();

    boolean isViewAttached();

    void addRxSubscribe(Disposable disposable);
}
