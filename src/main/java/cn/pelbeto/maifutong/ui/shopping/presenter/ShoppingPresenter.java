/*
 * Declares no members, so any behavior for its ShoppingContract.View comes from BasePresenter.
 */
package cn.pelbeto.maifutong.ui.shopping.presenter;

import cn.pelbeto.maifutong.presenter.BasePresenter;
import cn.pelbeto.maifutong.ui.shopping.contract.ShoppingContract;

public class ShoppingPresenter extends BasePresenter<ShoppingContract.View> implements ShoppingContract.Presenter {



}
