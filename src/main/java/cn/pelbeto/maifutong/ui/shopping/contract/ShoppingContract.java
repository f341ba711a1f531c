/*
 * Pairs a view that receives error messages with an empty presenter contract.
 */
package cn.pelbeto.maifutong.ui.shopping.contract;

import cn.pelbeto.maifutong.base.BaseView;

public interface ShoppingContract {
    interface View extends BaseView{

        void error(String message);
    }
    interface Presenter {

    }
}
