/*
 * Base RxJava observer for requests tied to a view. On error it hides the view's loading dialog
 * when isShow is set and shows the error message as a toast; subclasses supply onNext.
 */
package cn.pelbeto.maifutong.base;

import io.reactivex.observers.ResourceObserver;

public class BaseObserver<T> extends ResourceObserver<T> {

    private boolean isShow = true;
    private BaseView mView;

    protected BaseObserver(BaseView view) {
        mView = view;
    }

    /**
     * Passing false stops onError from calling hideLoading, but the error toast still shows.
     */
    protected BaseObserver(BaseView view, boolean isShow) {
        mView = view;
        this.isShow = isShow;

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        if(mView != null && isShow){
            mView.hideLoading();
        }
        if (mView != null) {
            mView.toastError(e.getMessage());
        }
    }

    @Override
    public void onComplete() {
    }
}
