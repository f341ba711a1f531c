/*
 * Defines the two-way contract for the classify screen: the presenter takes requests for category
 * and dictionary data, and the view receives each result list or an error message back.
 */
package cn.pelbeto.maifutong.ui.classify.contract;

import cn.pelbeto.maifutong.base.BaseView;
import cn.pelbeto.maifutong.base.DataDictionary;
import cn.pelbeto.maifutong.base.ProductCategory;

import java.util.List;

public interface ClassifyContract {
    interface View extends BaseView {
        void categoryList(List<ProductCategory> items);

        void twoCategoryList(List<ProductCategory> items);

        void dataList(List<DataDictionary> items);

        void error(String message);
    }

    interface Presenter {
        void categoryList(String parentId,String phoneBrand,String versionApp);

        void twoCategoryList(String parentId);
        void dataList(String key,String phoneBrand,String versionApp);
    }
}
