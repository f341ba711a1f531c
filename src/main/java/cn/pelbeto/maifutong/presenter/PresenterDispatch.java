/*
 * Fans view lifecycle calls out to every presenter held in the PresenterStore of the given
 * PresenterProviders, so one host can attach or detach all its presenters in a single call.
 */
package cn.pelbeto.maifutong.presenter;

import cn.pelbeto.maifutong.base.BaseView;

import java.util.HashMap;
import java.util.Map;

public class PresenterDispatch {

    private PresenterProviders mProviders;

    public PresenterDispatch(PresenterProviders providers) {
        this.mProviders = providers;
    }

    /**
     * v is cast to BaseView once for each non-null presenter, so a non-BaseView argument throws
     * ClassCastException as soon as the store holds a presenter. An empty store does nothing.
     */
    public <P extends BasePresenter> void attachView(Object v) {
        HashMap<String, P> map = mProviders.getPresenterStore().getMap();
        for (Map.Entry<String, P> entry : map.entrySet()) {
            P p = entry.getValue();
            if (p != null) {
                p.attachView((BaseView) v);
            }
        }
    }

    /**
     * Null entries are skipped, and the order follows the HashMap, so it is not defined.
     */
    public <P extends BasePresenter> void detachView() {
        HashMap<String, P> map = mProviders.getPresenterStore().getMap();
        for (Map.Entry<String, P> entry : map.entrySet()) {
            P p = entry.getValue();
            if (p != null) {
                p.detachView();
            }
        }
    }

}
