/*
 * A process-wide singleton that implements both the HTTP helper and preferences helper interfaces.
 * Each network method asks HttpManager for a fresh ApiService, builds request data through
 * PacketManager where needed, and returns the Retrofit Observable without subscribing to it. The
 * request is sent only when a caller subscribes, usually after applying the RxUtils transformers
 * for threading and unwrapping. getSpUrl reads the same ServerManager URL that HttpManager uses as
 * its base URL.
 */
package cn.pelbeto.maifutong.model;

import android.content.Context;
import android.content.SharedPreferences;

import cn.pelbeto.maifutong.api.ServerManager;
import cn.pelbeto.maifutong.base.Broadcast;
import cn.pelbeto.maifutong.base.Constants;
import cn.pelbeto.maifutong.base.DataDictionary;
import cn.pelbeto.maifutong.base.HomeSummary;
import cn.pelbeto.maifutong.base.MvpApp;
import cn.pelbeto.maifutong.base.Product;
import cn.pelbeto.maifutong.base.ProductCategory;
import cn.pelbeto.maifutong.base.SearchKeyword;
import cn.pelbeto.maifutong.base.user.PaymentCardInfo;
import cn.pelbeto.maifutong.base.user.UserInfo;
import cn.pelbeto.maifutong.bean.BasePageResult;
import cn.pelbeto.maifutong.bean.BaseResponse;
import cn.pelbeto.maifutong.bean.VersionQueryBean;
import cn.pelbeto.maifutong.model.impl.ApiService;
import cn.pelbeto.maifutong.model.impl.IHttpHelper;
import cn.pelbeto.maifutong.model.impl.IPreferencesHelper;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class DataManager implements IHttpHelper, IPreferencesHelper {
    private ApiService mHttp;
    private PacketManager mPacket;
    private SharedPreferences mSharedP;

    /**
     * Holder idiom: the JVM initialises this nested class, and so builds the single instance, on
     * the first getInstance call, and class initialisation runs once even when several threads
     * call at once.
     */
    private static class DataManagerHolder {
        private static final DataManager INSTANCE = new DataManager();
    }

    public static DataManager getInstance() {
        return DataManagerHolder.INSTANCE;
    }

    /**
     * Needs the MvpApp instance to exist already, because the application context is read here on
     * the first getInstance call.
     */
    private DataManager() {
        mPacket = PacketManager.getInstance();
        Context context = MvpApp.getInstance().getApplicationContext();
        mSharedP = context.getSharedPreferences(Constants.SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    @Override
    public Observable<BaseResponse<String>> sendCode(String mobile) {
        // HttpManager.create builds a new Retrofit each time, so a server change made through
        // ServerManager applies from the next call onward; mHttp is overwritten on every call,
        // which every method here repeats.
        mHttp = HttpManager.getInstance().create(ApiService.class);
        // When mobile is the empty string the map has no mobile key, so the request is sent with
        // no form fields.
        Map<String, String> map = mPacket.sendCode(mobile);
        return mHttp.sendCode(
                map
        );
    }

    @Override
    public Observable<BaseResponse<String>> sendCodeV2(String mobile, List<Integer> coordinateList, String sign) {
        mHttp = HttpManager.getInstance().create(ApiService.class);
        // Unlike sendCode, this sends a JSON body that carries the phone number, the coordinate
        // list and the sign value together.
        RequestBody requestBody = mPacket.sendCodeV2(mobile, coordinateList, sign);
        return mHttp.sendCodeV2(
                requestBody
        );
    }

    @Override
    public Observable<BaseResponse<UserInfo>> userInfo() {
        mHttp = HttpManager.getInstance().create(ApiService.class);
        return mHttp.userInfo();
    }

    @Override
    public Observable<BaseResponse<PaymentCardInfo>> paymentCardInfo() {
        mHttp = HttpManager.getInstance().create(ApiService.class);
        return mHttp.paymentCardInfo();
    }

    @Override
    public Observable<BaseResponse<HomeSummary>> homeSummary() {
        mHttp = HttpManager.getInstance().create(ApiService.class);
        return mHttp.homeSummary();
    }

    @Override
    public Observable<BaseResponse<List<SearchKeyword>>> homeKeyList(String platform, String version) {
        mHttp = HttpManager.getInstance().create(ApiService.class);
        return mHttp.homeKeyList(platform, version);
    }

    @Override
    public Observable<BaseResponse<List<Broadcast>>> homeBroadcastList(String platform, String version) {
        mHttp = HttpManager.getInstance().create(ApiService.class);
        return mHttp.homeBroadcastList(platform, version);
    }

    @Override
    public Observable<BaseResponse<List<ProductCategory>>> productCategoryList(String platform, String version) {
        mHttp = HttpManager.getInstance().create(ApiService.class);
        return mHttp.productCategoryList(platform, version);
    }

    @Override
    public Observable<BaseResponse<Boolean>> queryOpenCard() {
        mHttp = HttpManager.getInstance().create(ApiService.class);
        return mHttp.queryOpenCard();
    }

    /**
     * pageNum and pageSize go to the API unchanged, so any paging base or range check is left to
     * the server.
     */
    @Override
    public Observable<BaseResponse<BasePageResult<Product>>> likeList(int pageNum, int pageSize, String platform, String version) {
        mHttp = HttpManager.getInstance().create(ApiService.class);
        return mHttp.likeList(pageNum, pageSize, platform, version);
    }

    @Override
    public Observable<BaseResponse<BasePageResult<Product>>> dailyRecommended(int pageNum, int pageSize, String platform, String version) {
        mHttp = HttpManager.getInstance().create(ApiService.class);
        return mHttp.dailyRecommended(pageNum, pageSize, platform, version);
    }

    @Override
    public Observable<BaseResponse<List<ProductCategory>>> categoryList(String parentId, String platform, String version) {
        mHttp = HttpManager.getInstance().create(ApiService.class);
        return mHttp.categoryList(parentId, platform, version);
    }

    @Override
    public Observable<BaseResponse<List<ProductCategory>>> twoCategoryAndBrandList(String categoryId) {
        mHttp = HttpManager.getInstance().create(ApiService.class);
        return mHttp.twoCategoryAndBrandList(categoryId);
    }

    @Override
    public Observable<BaseResponse<List<DataDictionary>>> dataList(String dictionaryCode, String platform, String version) {
        mHttp = HttpManager.getInstance().create(ApiService.class);
        return mHttp.dataList(dictionaryCode, platform, version);
    }

    @Override
    public Observable<BaseResponse<Boolean>> selectCardFlag(String platform, String version) {
        mHttp = HttpManager.getInstance().create(ApiService.class);
        return mHttp.selectCardFlag(platform, version);
    }

    /**
     * This is the only call here whose response type is not wrapped in BaseResponse.
     */
    @Override
    public Observable<VersionQueryBean> getVersionQuery(String platform, Integer versionCode) {
        mHttp = HttpManager.getInstance().create(ApiService.class);
        return mHttp.getVersionQuery(
                platform,
                versionCode);
    }


    @Override
    public String getSpUserCode() {
        return null;
    }

    /**
     * Reads the current server from ServerManager rather than from SharedPreferences, so it always
     * matches the base URL HttpManager will use next.
     */
    @Override
    public String getSpUrl() {
        return ServerManager.getInstance().getServer().getApiUrl();
    }

    @Override
    public String getSpPsd() {
        return null;
    }

    @Override
    public String getSpFlag() {
        return null;
    }

    @Override
    public void saveSpUserCode(String userCode) {

    }

    @Override
    public void saveSpPhone(String phone) {

    }

    @Override
    public void saveSpPsd(String psd) {

    }

    @Override
    public void saveSpFlag(String flag) {

    }

}
