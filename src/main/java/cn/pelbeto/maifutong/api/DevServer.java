/*
 * Returns fixed development addresses for the API, the web pages and online chat, and
 * getUpdateConnect is false. Debug logging is on, so each getter writes its address to the log
 * before returning it.
 */
package cn.pelbeto.maifutong.api;

import android.util.Log;

public class DevServer implements IServerUrl {
    @Override
    public String getApiUrl() {
        if (getDebugLog()) {
            Log.d("地址 =======>", "开发环境-接口地址=" + "http://192.168.2.214:19000/");
        }
        return "http://192.168.2.214:19000/";

    }

    @Override
    public String getFrontUrl() {

        if (getDebugLog()) {
            Log.d("地址 =======>", "开发环境-h5地址=" + "http://192.168.2.214:8225");
        }
        return "http://192.168.2.214:8225";
    }

    @Override
    public String getChatUrl() {
        if (getDebugLog()) {
            Log.d("地址 =======>", "测试环境-在线客服=" + "http://testhost.example/chat.html");
        }
        return "http://testhost.example/chat.html";
    }

    @Override
    public boolean getDebugLog() {
        // Each getter checks this first, so returning true makes all three write their address to
        // the log.
        return true;
    }

    @Override
    public boolean getUpdateConnect() {
        return false;
    }


}
