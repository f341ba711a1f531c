/*
 * Declares the Retrofit HTTP endpoints of the app's backend. Each method maps to a GET or POST
 * path relative to the Retrofit base URL and returns an RxJava Observable that carries the parsed
 * reply. Most replies come wrapped in BaseResponse, paged lists add a BasePageResult layer, and
 * the version check returns VersionQueryBean directly. Query parameters become the URL query
 * string, and platform and version recur on most home and dictionary calls.
 */
package cn.pelbeto.maifutong.model.impl;

import cn.pelbeto.maifutong.base.Broadcast;
import cn.pelbeto.maifutong.base.DataDictionary;
import cn.pelbeto.maifutong.base.HomeSummary;
import cn.pelbeto.maifutong.base.Product;
import cn.pelbeto.maifutong.base.ProductCategory;
import cn.pelbeto.maifutong.base.SearchKeyword;
import cn.pelbeto.maifutong.base.user.PaymentCardInfo;
import cn.pelbeto.maifutong.base.user.UserInfo;
import cn.pelbeto.maifutong.bean.BasePageResult;
import cn.pelbeto.maifutong.bean.BaseResponse;
import cn.pelbeto.maifutong.bean.VersionQueryBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    @GET("api/v1/user/get")
    Observable<BaseResponse<UserInfo>> userInfo();

    @GET("api/v1/home/homeSummary")
    Observable<BaseResponse<HomeSummary>> homeSummary();

    @GET("api/v1/home/dailyRecommended")
    Observable<BaseResponse<BasePageResult<Product>>> dailyRecommended(
            @Query("pageNum") int pageNum,
            @Query("pageSize") int pageSize,
            @Query("platform") String platform,
            @Query("version") String version);

    @GET("api/v1/home/likeList")
    Observable<BaseResponse<BasePageResult<Product>>> likeList(
            @Query("pageNum") int pageNum,
            @Query("pageSize") int pageSize,
            @Query("platform") String platform,
            @Query("version") String version);

    @GET("api/v1/home/productCategoryList")
    Observable<BaseResponse<List<ProductCategory>>> productCategoryList(@Query("platform") String platform, @Query("version") String version);

    @GET("api/v1/home/broadcastList")
    Observable<BaseResponse<List<Broadcast>>> homeBroadcastList(@Query("platform") String platform, @Query("version") String version);

    @GET("api/v1/home/keyList")
    Observable<BaseResponse<List<SearchKeyword>>> homeKeyList(@Query("platform") String platform, @Query("version") String version);

    /**
     * Unlike categoryList, this sends only parentId, with no platform or version.
     */
    @GET("api/v1/product/twoCategoryAndBrandList")
    Observable<BaseResponse<List<ProductCategory>>> twoCategoryAndBrandList(@Query("parentId") String parentId);


    @GET("api/v1/product/categoryList")
    Observable<BaseResponse<List<ProductCategory>>> categoryList(@Query("parentId") String parentId,
                                                         @Query("platform") String platform,
                                                         @Query("version") String version);

    @GET("api/v1/dataDictionary/list")
    Observable<BaseResponse<List<DataDictionary>>> dataList(@Query("dictionaryCode") String dictionaryCode, @Query("platform") String platform, @Query("version") String version);

    @GET("api/v1/paymentCard/info")
    Observable<BaseResponse<PaymentCardInfo>> paymentCardInfo();

    /**
     * The body object is serialized by the converter the Retrofit instance was built with, so its
     * JSON shape follows the object's fields.
     */
    @POST("api/v1/user/sendCode")
    Observable<BaseResponse<String>> sendCode(@Body Object object);


    /**
     * A RequestBody is sent as given, without the converter, so the caller sets its content type
     * and bytes.
     */
    @POST("api/v1/user/sendCodeV2")
    Observable<BaseResponse<String>> sendCodeV2(@Body RequestBody requestBody);

    @GET("api/v1/paymentCard/queryOpenCard")
    Observable<BaseResponse<Boolean>> queryOpenCard();

    /**
     * The reply is not wrapped in BaseResponse, unlike the other calls, and a null versionCode is
     * dropped from the query.
     */
    @GET("api/v1/version/versionUpdate")
    Observable<VersionQueryBean> getVersionQuery(@Query("platform") String platform,@Query("versionCode") Integer versionCode);

    @GET("api/v1/config/selectCardFlag")
    Observable<BaseResponse<Boolean>> selectCardFlag(@Query("platform") String platform,@Query("version") String version);
}
