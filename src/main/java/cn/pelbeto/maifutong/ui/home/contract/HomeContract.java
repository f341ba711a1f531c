/*
 * Pairs the home screen's view callbacks with the requests its presenter makes. Home data is
 * fetched by the presenter and comes back through View methods such as homeSummary, getLikeList
 * and getDailyRecommended, while reRequest, reLogin and error report calls that did not succeed.
 */
package cn.pelbeto.maifutong.ui.home.contract;

import cn.pelbeto.maifutong.base.BaseView;
import cn.pelbeto.maifutong.base.Broadcast;
import cn.pelbeto.maifutong.base.DataDictionary;
import cn.pelbeto.maifutong.base.HomeSummary;
import cn.pelbeto.maifutong.base.Product;
import cn.pelbeto.maifutong.base.ProductCategory;
import cn.pelbeto.maifutong.base.SearchKeyword;
import cn.pelbeto.maifutong.bean.BasePageResult;

import java.util.List;

public interface HomeContract {

    interface View extends BaseView {
        /**
         * The home fragment handles this by resetting the stored token and relaunching its
         * activity.
         */
        void reRequest(String msg);

        void reLogin(String msg);

        void error(String message);

        void homeSummary(HomeSummary homeSummary);

        void homeKeyList(List<SearchKeyword> searchKeyword);

        void homeBroadcastList(List<Broadcast> broadcastList);

        void dataList(List<DataDictionary> dataDictionaries);

        void getCardFlag(Boolean result);

        void queryOpenCard(Boolean result);

        void productCategoryList(List<ProductCategory> productCategory);

        void getLikeList(BasePageResult<Product> product);

        void getDailyRecommended(BasePageResult<Product> homeRecommended);

    }

    interface Presenter {

        void homeSummary();

        void selectCardFlag(String model,String app);

        /**
         * The home fragment sends page 1 on refresh and the next page number on load-more.
         */
        void likeList(int pageNum, int pageSize, String model, String app);

        void dailyRecommended(int pageNum, int pageSize, String model, String app);
    }
}
