/*
 * Requests a verification code for a phone number and, once the server answers, passes the result
 * to the view and starts a countdown on the given TextView. Both methods build the same chain: the
 * DataManager request is tied to the view's lifecycle provider, passed through the RxUtils
 * scheduler and event transformers, and registered with addRxSubscribe. They differ only in the
 * request sent.
 */
package cn.pelbeto.maifutong.ui.login.presenter;

import android.widget.TextView;

import cn.pelbeto.maifutong.base.BaseObserver;
import cn.pelbeto.maifutong.model.DataManager;
import cn.pelbeto.maifutong.model.RxUtils;
import cn.pelbeto.maifutong.presenter.BasePresenter;
import cn.pelbeto.maifutong.ui.TimerCountDown;
import cn.pelbeto.maifutong.ui.login.contract.LoginContract;

import java.util.List;

public class LoginPresenter extends BasePresenter<LoginContract.View> implements LoginContract.Presenter {
    /**
     * Created on the first successful reply with that call's context and TextView, then reused;
     * later calls restart this same instance and their own tv is not used.
     */
    private TimerCountDown timer;

    @Override
    public void sendCode(String phone, TextView tv) {
        addRxSubscribe(DataManager.getInstance().sendCode(phone)
                .compose(mView.getProvider().bindToLifecycle())
                .compose(RxUtils.rxScheduler())
                .compose(RxUtils.handleEvent())
                .subscribeWith(new BaseObserver<String>(mView) {
                    @Override
                    public void onNext(String s) {
                        // The base observer runs first, then the view gets the raw result string
                        // before the countdown starts.
                        super.onNext(s);
                        mView.sendCode(s);
                        if (timer == null) {
                            timer = new TimerCountDown(mView.getCtx(), tv);
                            timer.start();
                        } else {
                            timer.start();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Failures are shown through toastError with the throwable's message
                        // rather than through the contract's error callback.
                        mView.toastError(t.getMessage());
                    }
                }));
    }

    @Override
    public void sendCodeV2(String phone, TextView tv, List<Integer> codeTypes, String type) {
        addRxSubscribe(DataManager.getInstance().sendCodeV2(phone, codeTypes, type)
                .compose(mView.getProvider().bindToLifecycle())
                .compose(RxUtils.rxScheduler())
                .compose(RxUtils.handleEvent())
                .subscribeWith(new BaseObserver<String>(mView) {
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        mView.sendCode(s);
                        if (timer == null) {
                            timer = new TimerCountDown(mView.getCtx(), tv);
                            timer.start();
                        } else {
                            timer.start();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        mView.toastError(t.getMessage());
                    }
                }));
    }
}
