/*
 * Four callbacks, one for each tip action: sure, cancel, user and terms.
 */
package cn.pelbeto.maifutong.base;

public interface OnTipItemClickListener{
    void sureClick();
    void cancelClick();
    void userClick();
    void termsClick();
}
