/*
 * Pairs the login screen's view callbacks with the presenter requests that send a verification
 * code, either plain or with code types and a type string.
 */
package cn.pelbeto.maifutong.ui.login.contract;

import android.widget.TextView;

import cn.pelbeto.maifutong.base.BaseView;

import java.util.List;

public interface LoginContract {
    interface View extends BaseView {
        void sendCode(String result);
        void error(String msg);
    }

    interface Presenter {
        void sendCode(String phone , TextView tv);
        void sendCodeV2(String phone, TextView tv, List<Integer> codeTypes, String type);
    }
}
