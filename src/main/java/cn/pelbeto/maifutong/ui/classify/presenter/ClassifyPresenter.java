/*
 * Requests category lists and data-dictionary entries from the DataManager singleton and hands
 * each result to the attached view. Every method builds the same chain. The request is bound to
 * the view's lifecycle provider, then passed through the RxUtils scheduler and event transformers.
 * It is subscribed with a BaseObserver whose callbacks run the base behaviour first and then
 * forward the list, or the error message, to mView. The disposable is registered through
 * addRxSubscribe. mView must be attached before any call, because it is dereferenced while the
 * chain is assembled.
 */
package cn.pelbeto.maifutong.ui.classify.presenter;

import cn.pelbeto.maifutong.base.BaseObserver;
import cn.pelbeto.maifutong.base.DataDictionary;
import cn.pelbeto.maifutong.base.ProductCategory;
import cn.pelbeto.maifutong.model.DataManager;
import cn.pelbeto.maifutong.model.RxUtils;
import cn.pelbeto.maifutong.presenter.BasePresenter;
import cn.pelbeto.maifutong.ui.classify.contract.ClassifyContract;

import java.util.List;

public class ClassifyPresenter extends BasePresenter<ClassifyContract.View> implements ClassifyContract.Presenter {
    @Override
    public void categoryList(String parentId, String phoneBrand, String versionApp) {
        // bindToLifecycle comes first, so the view's lifecycle ends the subscription. The two
        // RxUtils transformers follow in this order before subscribing.
        addRxSubscribe(DataManager.getInstance().categoryList(parentId, phoneBrand, versionApp)
                .compose(mView.getProvider().bindToLifecycle())
                .compose(RxUtils.rxScheduler())
                .compose(RxUtils.handleEvent())
                .subscribeWith(new BaseObserver<List<ProductCategory>>(mView) {
                    @Override
                    public void onNext(List<ProductCategory> categories) {
                        super.onNext(categories);
                        mView.categoryList(categories);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Only the throwable's message reaches the view, and it can be null when
                        // the exception carries none.
                        mView.toastError(e.getMessage());
                    }
                }));
    }

    /**
     * Only the category id is sent here, with no phone brand or app version.
     */
    @Override
    public void twoCategoryList(String categoryId) {
        addRxSubscribe(DataManager.getInstance().twoCategoryAndBrandList(categoryId)
                .compose(mView.getProvider().bindToLifecycle())
                .compose(RxUtils.rxScheduler())
                .compose(RxUtils.handleEvent())
                .subscribeWith(new BaseObserver<List<ProductCategory>>(mView) {
                    @Override
                    public void onNext(List<ProductCategory> list) {
                        super.onNext(list);
                        // The result goes to the view's twoCategoryList callback, although the
                        // request made is twoCategoryAndBrandList.
                        mView.twoCategoryList(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.toastError(e.getMessage());
                    }
                }));
    }

    @Override
    public void dataList(String key, String phoneBrand, String versionApp) {
        addRxSubscribe(DataManager.getInstance().dataList(key, phoneBrand, versionApp)
                .compose(mView.getProvider().bindToLifecycle())
                .compose(RxUtils.rxScheduler())
                .compose(RxUtils.handleEvent())
                .subscribeWith(new BaseObserver<List<DataDictionary>>(mView) {
                    @Override
                    public void onNext(List<DataDictionary> dataDictionaries) {
                        super.onNext(dataDictionaries);
                        mView.dataList(dataDictionaries);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.toastError(e.getMessage());
                    }
                }));
    }
}
