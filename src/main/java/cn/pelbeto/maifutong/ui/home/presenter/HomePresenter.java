/*
 * Loads home-screen data for the attached view. Each method starts a DataManager request and binds
 * it to the view's lifecycle. It then applies the shared scheduler and response-handling
 * transformers, and registers the subscription through addRxSubscribe. The request's BaseObserver
 * passes results on to the matching view callback. Errors are handled differently per request:
 * homeSummary routes signature failures to reRequest or reLogin; the keyword, broadcast and
 * open-card requests ignore failures; the rest run the base handler and then toast the message.
 * mView is dereferenced at once, so a view must be attached before any call.
 */
package cn.pelbeto.maifutong.ui.home.presenter;

import cn.pelbeto.maifutong.base.BaseObserver;
import cn.pelbeto.maifutong.base.Broadcast;
import cn.pelbeto.maifutong.base.DataDictionary;
import cn.pelbeto.maifutong.base.HomeSummary;
import cn.pelbeto.maifutong.base.Product;
import cn.pelbeto.maifutong.base.ProductCategory;
import cn.pelbeto.maifutong.base.SearchKeyword;
import cn.pelbeto.maifutong.bean.BasePageResult;
import cn.pelbeto.maifutong.model.DataManager;
import cn.pelbeto.maifutong.model.RxUtils;
import cn.pelbeto.maifutong.presenter.BasePresenter;
import cn.pelbeto.maifutong.ui.home.contract.HomeContract;

import java.util.List;

public class HomePresenter extends BasePresenter<HomeContract.View> implements HomeContract.Presenter {
  @Override
  public void homeSummary() {
    // The stream is tied to the view's lifecycle before scheduling and event handling, so
    // destroying the view stops delivery into a dead view.
    addRxSubscribe(DataManager.getInstance().homeSummary()
      .compose(mView.getProvider().bindToLifecycle())
      .compose(RxUtils.rxScheduler())
      .compose(RxUtils.handleEvent())
      .subscribeWith(new BaseObserver<HomeSummary>(mView) {
        @Override
        public void onNext(HomeSummary homeSummary) {
          super.onNext(homeSummary);
          mView.homeSummary(homeSummary);
        }

        @Override
        public void onError(Throwable e) {
          // The checks compare exact message text: an expired signature asks the view to retry,
          // while a missing or wrong signature sends the user to log in again. Because of the
          // exact comparison, any change in the upstream wording falls through to the toast
          // branch.
          if ("签名过期".equals(e.getMessage())) {
            mView.reRequest(e.getMessage());
          } else if ("无签名".equals(e.getMessage()) || "签名错误".equals(e.getMessage())) {
            mView.reLogin(e.getMessage());
          } else {
            // Errors that are not about the signature get the base observer handling first and
            // then a toast showing the raw message.
            super.onError(e);
            mView.toastError(e.getMessage());
          }
        }
      }));
  }

  public void homeKeyList(String model, String app){
    addRxSubscribe(DataManager.getInstance().homeKeyList(model,app)
    .compose(mView.getProvider().bindToLifecycle())
    .compose(RxUtils.rxScheduler())
    .compose(RxUtils.handleEvent())
    .subscribeWith(new BaseObserver<List<SearchKeyword>>(mView){
      @Override
      public void onNext(List<SearchKeyword> list) {
        super.onNext(list);
        mView.homeKeyList(list);
      }

      // Left empty, so a failed keyword load calls neither super nor the view, and the view keeps
      // whatever keywords it already shows.
      @Override
      public void onError(Throwable e) {
      }
    }));
  }

  public void homeBroadcastList(String model, String app){
    addRxSubscribe(DataManager.getInstance().homeBroadcastList(model,app)
    .compose(mView.getProvider().bindToLifecycle())
    .compose(RxUtils.rxScheduler())
    .compose(RxUtils.handleEvent())
    .subscribeWith(new BaseObserver<List<Broadcast>>(mView){
      @Override
      public void onNext(List<Broadcast> broadcasts) {
        super.onNext(broadcasts);
        mView.homeBroadcastList(broadcasts);
      }

      // Broadcast failures are also dropped without reaching BaseObserver or the view.
      @Override
      public void onError(Throwable e) {
      }
    }));
  }

  /**
   * dictionaryCode selects which dictionary list is fetched; model and app are passed through
   * unchanged, as in the other requests.
   */
  public void dataList(String dictionaryCode, String model, String app){
    addRxSubscribe(DataManager.getInstance().dataList(dictionaryCode, model, app)
      .compose(mView.getProvider().bindToLifecycle())
      .compose(RxUtils.rxScheduler())
      .compose(RxUtils.handleEvent())
      .subscribeWith(new BaseObserver<List<DataDictionary>>(mView){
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

  public void productCategoryList(String model, String app){
    addRxSubscribe(DataManager.getInstance().productCategoryList(model, app)
      .compose(mView.getProvider().bindToLifecycle())
      .compose(RxUtils.rxScheduler())
      .compose(RxUtils.handleEvent())
      .subscribeWith(new BaseObserver<List<ProductCategory>>(mView){
        @Override
        public void onNext(List<ProductCategory> productCategories) {
          super.onNext(productCategories);
          mView.productCategoryList(productCategories);
        }

        @Override
        public void onError(Throwable e) {
          super.onError(e);
          mView.toastError(e.getMessage());
        }
      }));
  }

  /**
   * Unlike the other requests, this one sends no model or app arguments.
   */
  public void queryOpenCard(){
    addRxSubscribe(DataManager.getInstance().queryOpenCard()
      .compose(mView.getProvider().bindToLifecycle())
      .compose(RxUtils.rxScheduler())
      .compose(RxUtils.handleEvent())
      .subscribeWith(new BaseObserver<Boolean>(mView){
        @Override
        public void onNext(Boolean isOpen) {
          super.onNext(isOpen);
          mView.queryOpenCard(isOpen);
        }

        // A failed open-card query gives no callback, so the view never gets a false value; it
        // simply never hears back.
        @Override
        public void onError(Throwable e) {
        }
      }));
  }

  /**
   * pageNum and pageSize go to DataManager unchanged, and the whole page wrapper, not just its
   * list, is handed to getLikeList.
   */
  @Override
  public void likeList(int pageNum, int pageSize, String model, String app) {
    addRxSubscribe(DataManager.getInstance().likeList(pageNum,pageSize,model,app)
      .compose(mView.getProvider().bindToLifecycle())
      .compose(RxUtils.rxScheduler())
      .compose(RxUtils.handleEvent())
      .subscribeWith(new BaseObserver<BasePageResult<Product>>(mView) {
        @Override
        public void onNext(BasePageResult<Product> s) {
          super.onNext(s);
          mView.getLikeList(s);
        }

        @Override
        public void onError(Throwable e) {
          super.onError(e);
          mView.toastError(e.getMessage());
        }
      }));
  }

  /**
   * Built the same way as likeList, but the page is delivered to getDailyRecommended instead.
   */
  @Override
  public void dailyRecommended(int pageNum, int pageSize, String model, String app) {
    addRxSubscribe(DataManager.getInstance().dailyRecommended(pageNum,pageSize,model,app)
      .compose(mView.getProvider().bindToLifecycle())
      .compose(RxUtils.rxScheduler())
      .compose(RxUtils.handleEvent())
      .subscribeWith(new BaseObserver<BasePageResult<Product>>(mView) {
        @Override
        public void onNext(BasePageResult<Product> s) {
          super.onNext(s);
          mView.getDailyRecommended(s);
        }

        @Override
        public void onError(Throwable e) {
          super.onError(e);
          mView.toastError(e.getMessage());
        }
      }));
  }

  /**
   * Also delivers a Boolean, like queryOpenCard, but here failures are surfaced with a toast
   * rather than ignored.
   */
  @Override
  public void selectCardFlag(String model,String app) {
    addRxSubscribe(DataManager.getInstance().selectCardFlag(model,app)
      .compose(mView.getProvider().bindToLifecycle())
      .compose(RxUtils.rxScheduler())
      .compose(RxUtils.handleEvent())
      .subscribeWith(new BaseObserver<Boolean>(mView) {
        @Override
        public void onNext(Boolean s) {
          super.onNext(s);
          mView.getCardFlag(s);
        }

        @Override
        public void onError(Throwable e) {
          super.onError(e);
          mView.toastError(e.getMessage());
        }
      }));
  }
}
