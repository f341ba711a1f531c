/*
 * Contract for one environment's addresses and its logging and update switches.
 */
package cn.pelbeto.maifutong.api;

public interface IServerUrl {
    String getApiUrl();

    String getFrontUrl();//h5相关地址

    String getChatUrl();//h5在线客服地址

    boolean getDebugLog();

    boolean getUpdateConnect();
}
