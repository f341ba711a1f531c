/*
 * Loads three pieces of data for the personal page and hands each result to the view: user info,
 * payment card info, and a card flag for a given platform and version. Each method builds the same
 * RxJava chain from DataManager: it is bound to the view's lifecycle, passed through the RxUtils
 * scheduler and event transformers, and subscribed with a BaseObserver registered through
 * addRxSubscribe. Results go to a view callback named for the request. Failures go either to the
 * view's error method or to the base observer plus a toast.
 */
package cn.pelbeto.maifutong.ui.my.presenter;

import cn.pelbeto.maifutong.base.BaseObserver;
import cn.pelbeto.maifutong.base.user.PaymentCardInfo;
import cn.pelbeto.maifutong.base.user.UserInfo;
import cn.pelbeto.maifutong.model.DataManager;
import cn.pelbeto.maifutong.model.RxUtils;
import cn.pelbeto.maifutong.presenter.BasePresenter;
import cn.pelbeto.maifutong.ui.my.contract.MyContract;

public class MyPresenter extends BasePresenter<MyContract.View> implements MyContract.Presenter {
    @Override
    public void userInfo() {
        // bindToLifecycle is applied first so the stream ends with the view's lifecycle provider.
        // The returned subscription is also kept through addRxSubscribe.
        addRxSubscribe(DataManager.getInstance().userInfo()
                .compose(mView.getProvider().bindToLifecycle())
                .compose(RxUtils.rxScheduler())
                .compose(RxUtils.handleEvent())
                .subscribeWith(new BaseObserver<UserInfo>(mView) {
                    @Override
                    public void onNext(UserInfo object) {
                        // Base handling runs before the view receives the data.
                        super.onNext(object);
                        mView.userInfo(object);
                    }

                    @Override
                    public void onError(Throwable e) {
                        String  message = e.getMessage();
                        // Only an exact match of this fixed message goes to view.error, and it
                        // skips the base observer's error handling. Any other message, including
                        // null, takes the else path, which runs base handling and then shows a
                        // toast.
                        if ("签名过期".equals(message)) {
                            mView.error(e.getMessage());
                        }else {
                            super.onError(e);
                            mView.toastError(e.getMessage());
                        }
                    }
                }));
    }

    @Override
    public void paymentCardInfo() {
        addRxSubscribe(DataManager.getInstance().paymentCardInfo()
                .compose(mView.getProvider().bindToLifecycle())
                .compose(RxUtils.rxScheduler())
                .compose(RxUtils.handleEvent())
                .subscribeWith(new BaseObserver<PaymentCardInfo>(mView) {
                    @Override
                    public void onNext(PaymentCardInfo object) {
                        super.onNext(object);
                        mView.paymentCardInfo(object);
                    }

                    @Override
                    public void onError(Throwable e) {
                        String  message = e.getMessage();
                        if ("签名过期".equals(message)) {
                            mView.error(e.getMessage());
                        }else {
                            super.onError(e);
                            mView.toastError(e.getMessage());
                        }
                    }
                }));
    }

    @Override
    public void selectCardFlag(String platform,String version) {
        addRxSubscribe(DataManager.getInstance().selectCardFlag(platform,version)
                .compose(mView.getProvider().bindToLifecycle())
                .compose(RxUtils.rxScheduler())
                .compose(RxUtils.handleEvent())
                .subscribeWith(new BaseObserver<Boolean>(mView) {
                    @Override
                    public void onNext(Boolean object) {
                        super.onNext(object);
                        mView.getCardFlag(object);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike the other two requests, no message is treated specially here;
                        // every failure gets base handling and a toast.
                        super.onError(e);
                        mView.toastError(e.getMessage());
                    }
                }));
    }

}
