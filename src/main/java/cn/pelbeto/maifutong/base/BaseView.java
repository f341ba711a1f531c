/*
 * View contract implemented by BaseActivity and BaseFragment and called by BaseObserver for
 * loading, toasts, context and lifecycle binding.
 */
package cn.pelbeto.maifutong.base;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import com.trello.rxlifecycle3.LifecycleProvider;

public interface BaseView {

    void showLoading();

    void hideLoading();

    void showLoadingView();

    void toastInfo(String msg);

    void toastError(String msg);

    Context getCtx();

    LifecycleProvider<Lifecycle.Event> getProvider();
}
