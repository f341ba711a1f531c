/*
 * Data-layer contract for the same backend calls as ApiService, with the same return types, so
 * presenters can subscribe to them without touching Retrofit. Most methods mirror an ApiService
 * method one for one with the same parameters. The two code-sending methods take plain values
 * instead of request bodies.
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

public interface IHttpHelper {

    Observable<BaseResponse<UserInfo>> userInfo();

    Observable<BaseResponse<HomeSummary>> homeSummary();

    Observable<BaseResponse<BasePageResult<Product>>> dailyRecommended(
            int pageNum, int pageSize, String platform, String version);

    Observable<BaseResponse<BasePageResult<Product>>>likeList(
            int pageNum, int pageSize, String platform, String version);

    Observable<BaseResponse<List<ProductCategory>>> productCategoryList(String platform,String version);


    Observable<BaseResponse<List<Broadcast>>>homeBroadcastList(String platform, String version);


    Observable<BaseResponse<List<SearchKeyword>>>homeKeyList(String platform,String version);

    Observable<BaseResponse<List<ProductCategory>>>twoCategoryAndBrandList( String parentId);


    Observable<BaseResponse<List<ProductCategory>>>categoryList( String parentId, String platform,String version);


    Observable<BaseResponse<List<DataDictionary>>> dataList(String dictionaryCode,String platform,String version);

    Observable<BaseResponse<PaymentCardInfo>>paymentCardInfo();


    /**
     * Takes only the mobile number, whereas ApiService.sendCode needs a body object, so an
     * implementation has to build that body itself.
     */
    Observable<BaseResponse<String>> sendCode(String mobile);

    /**
     * Takes the mobile number, a coordinate list and a sign. To call ApiService.sendCodeV2, an
     * implementation has to pack these into the single RequestBody it expects.
     */
    Observable<BaseResponse<String>>sendCodeV2(String mobile,List<Integer> coordinateList,String sign);

    Observable<BaseResponse<Boolean>>queryOpenCard();

    Observable<VersionQueryBean> getVersionQuery(String platform,Integer versionCode);

    Observable<BaseResponse<Boolean>> selectCardFlag(String platform,String version);
}
