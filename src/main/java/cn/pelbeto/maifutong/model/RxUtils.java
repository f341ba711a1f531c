/*
 * Two RxJava transformers for API calls. rxScheduler runs the upstream on the IO scheduler, fails
 * fast when there is no network, and delivers results on the Android main thread. handleEvent
 * unwraps a BaseResponse, emitting its result on success and an error otherwise, so callers can
 * apply both transformers in one compose chain to get plain results on the main thread.
 */
package cn.pelbeto.maifutong.model;

import cn.pelbeto.maifutong.base.BaseApp;
import cn.pelbeto.maifutong.base.Constants;
import cn.pelbeto.maifutong.bean.BaseResponse;
import cn.pelbeto.maifutong.util.CommonUtils;
import cn.pelbeto.maifutong.util.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/******************** Rx封装使用 ****************************/
public class RxUtils {

    /**
     * observable转化，使其在IO或Android主线程中
     */
    public static <T> ObservableTransformer<T, T> rxScheduler(){
        return observable -> observable
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    // An exception thrown in doOnSubscribe is passed to the subscriber's onError
                    // with this message, and the subscription is disposed.
                    if(!CommonUtils.isNetworkConnected(BaseApp.getInstance())){
                        throw new Exception("网络不可用，请检查网络。");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Transformer拦截处理
     * 预处理，将{"code","msg","result"}格式的预处理掉
     */
    public static <T> ObservableTransformer<BaseResponse<T>, T> handleEvent() {
        return observable -> observable.flatMap(response -> {
            // Success needs three things: the success code, a non-null result and a live network
            // connection when the response is handled. A success response with a null result
            // therefore becomes an error.
            if(response.getCode() == Constants.HTTP_SUCCESS && response.getResult()!=null && CommonUtils.isNetworkConnected(BaseApp.getInstance())){
                return createData(response.getResult());
            }else{
                // The server's msg becomes the exception message when it is non-empty.
                if(StringUtils.isNotEmpty(response.getMsg())){
                    return Observable.error(new Exception(response.getMsg()));
                }else{
                    // With no server message, the error is an Exception whose message is null.
                    return Observable.error(new Exception());
                }
            }
        });
    }

    /**
     * 对服务器返回的数据进行预处理
     * @param t 服务器返回的数据
     * @param <T> 数据类型
     */
    private static <T> Observable<T> createData(final T t) {
        // Emits the single value and then completes; an exception thrown while emitting is sent to
        // onError.
        return Observable.create(emitter -> {
            try {
                emitter.onNext(t);
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }
}
