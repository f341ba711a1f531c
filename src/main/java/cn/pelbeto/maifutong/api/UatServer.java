/*
 * Returns this environment's fixed API, web page and online chat addresses, and logs each one as
 * it is read because debug logging is on.
 */
package cn.pelbeto.maifutong.api;

import android.util.Log;

public class UatServer implements IServerUrl {
    @Override
    public String getApiUrl() {

        if (getDebugLog()) {
            Log.d("地址 =======>", "预生产环境-接口地址=" + "http://uathost.example/mftapi/");
        }
        return "http://uathost.example/mftapi/";
    }

    @Override
    public String getFrontUrl() {

        if (getDebugLog()) {
            Log.d("地址 =======>", "预生产环境-h5地址=" + "http://uathost.example/pages/");
        }
        return "http://uathost.example/pages/";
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
        // Each getter checks this before logging, so returning false silences them and leaves the
        // returned values unchanged.
        return true;
    }

    @Override
    public boolean getUpdateConnect() {
        return false;
    }


}
