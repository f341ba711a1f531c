/*
 * Contract for storing and reading string values such as a user code, a flag, a phone and a
 * password.
 */
package cn.pelbeto.maifutong.model.impl;

public interface IPreferencesHelper {

    void saveSpUserCode(String userCode);

    String  getSpUserCode();

    void saveSpFlag(String spFlag);

    String getSpFlag();


    void saveSpPhone(String spPhone);

    void saveSpPsd(String psd);

    String getSpUrl();
    String getSpPsd();


}
