/*
 * Sets up the application: it registers activity lifecycle callbacks, initializes MMKV, subscribes
 * to EventBus and then starts the analytics SDK by one of three paths. A stored user token starts
 * it at once. Without a token the server is asked whether to start it. A sticky login event of
 * true also starts it. Starting the SDK also stores disk, memory and carrier details under fixed
 * keys and passes battery details to DataBurialPointUtils.
 */
package cn.pelbeto.maifutong.base;

import android.util.Log;

import cn.pelbeto.maifutong.model.DataManager;
import cn.pelbeto.maifutong.util.ActivityLifecycleCallbackWrapper;
import cn.pelbeto.maifutong.util.DataBurialPointUtils;
import cn.pelbeto.maifutong.util.SpUtils;
import cn.pelbeto.maifutong.util.VersionUtils;

import com.zennotec.analytics.HinaCloudSDK;
import com.zennotec.analytics.HinaConfig;
import com.tencent.mmkv.MMKV;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * des:BaseApp
 */
public class BaseApp extends MvpApp {

    @Override
    public void onCreate() {
        super.onCreate();
        initCallBack();
        // MMKV.initialize has to run before any MMKV instance is used, and it is placed ahead of
        // the SpUtils calls below.
        MMKV.initialize(this);
        SpUtils.getInstance();
        // Registering here delivers any sticky Boolean posted earlier to onUserLoginStatusChanged
        // straight away, on the main thread.
        EventBus.getDefault().register(this);
        // An empty stored token takes the else branch; the result of decodeString is compared with
        // equals, so it must not be null.
        if(!SpUtils.decodeString("userToken").equals("")){
            initHinaCloudSDK();

        }else{
            // The request runs on the io scheduler and its result is handled on the main thread. A
            // false result or an error leaves the SDK unstarted until a login event of true
            // arrives.
            DataManager.getInstance().selectCardFlag(VersionUtils.getPhoneBrand(),VersionUtils.getVersionName(BaseApp.this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<cn.pelbeto.maifutong.bean.BaseResponse<Boolean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(cn.pelbeto.maifutong.bean.BaseResponse<Boolean> booleanBaseResponse) {
                            if(booleanBaseResponse.getResult()){
                                initHinaCloudSDK();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    private void initCallBack() {
        callbacks = new ActivityLifecycleCallbackWrapper();
        registerActivityLifecycleCallbacks(callbacks);
    }

    private void initHinaCloudSDK(){
        //关闭控制开关
        boolean debug_mode = false;

        // 推荐：SDK 数据上报地址
        String server_url = "https://higateway.haishuu.com/gather?project=YOUR_PROJECT&token=YOUR_TOKEN";

        // Logging and the JS bridge are turned off, and 15 is passed as the auto-track type mask
        // as it stands.
        final HinaConfig config = new HinaConfig.Builder()
                // 设置 SDK 的运行环境。true 为开启调试模式，调试模式中如果遇到问题会以断言等方式及时提示；false 为关闭调试模式。
                .enableLog(debug_mode)
                // 可视化全埋点功能开关
                .enableJSBridge(false)
                // 设置 SDK 数据的上报地址，数据上报、实时控制的功能都需要设置此项。
                .setServerUrl(server_url)
                // 设置自动采集事件的类型，可以传入多个值，用“或”运算 （|） 拼接需要自动采集的事件类型。
                .setAutoTrackEventType(15)

                .build();

        // 初始化 SDK
        HinaCloudSDK.init(BaseApp.this, config);
        // This is set on the config object after init has already received it.
        config.setFlushPendSize(50);
        //剩余磁盘
        String availableStorage = DataBurialPointUtils.getAvailableStorage(BaseApp.this);
        //总磁盘
        String totalStorage = DataBurialPointUtils.totalStorage(BaseApp.this);
        //运营商
        String operatorName = DataBurialPointUtils.getOperatorName(BaseApp.this);
        SpUtils.encode("H_totalSpace",totalStorage);
        SpUtils.encode("H_residualSpace",availableStorage);
        SpUtils.encode("providersName",operatorName);
        SpUtils.encode("H_memorySpace",DataBurialPointUtils.getTotalMemory(BaseApp.this));
        DataBurialPointUtils.receiverBatteryOtherInfo(BaseApp.this);
    }

    // 获取登录状态
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUserLoginStatusChanged(Boolean status) {
        Log.e("loginStatus",status+"");
        // Only true starts the SDK, and a false status does nothing here. A null Boolean would
        // throw when it is unboxed.
        if(status){
            initHinaCloudSDK();
        }
    }
}
