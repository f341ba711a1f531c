/*
 * Pairs the profile screen's callbacks for user info, a card flag, payment card details and errors
 * with the presenter requests that supply them; selectCardFlag takes a platform and a version
 * string.
 */
package cn.pelbeto.maifutong.ui.my.contract;

import cn.pelbeto.maifutong.base.BaseView;
import cn.pelbeto.maifutong.base.user.PaymentCardInfo;
import cn.pelbeto.maifutong.base.user.UserInfo;

public interface MyContract {
    interface View extends BaseView {
        void userInfo(UserInfo info);
        void getCardFlag(Boolean flag);
        void paymentCardInfo(PaymentCardInfo info);
        void error(String error);
    }
    interface Presenter {
        void userInfo();
        void selectCardFlag(String platform,String version);
        void paymentCardInfo();
    }
}
