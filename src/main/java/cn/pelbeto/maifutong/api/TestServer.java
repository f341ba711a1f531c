/*
 * Returns fixed test addresses for the API, the web pages and online chat, and logs each one as it
 * is read because debug logging is on.
 */
package cn.pelbeto.maifutong.api;

import android.util.Log;

public class TestServer implements IServerUrl {
    @Override
    public String getApiUrl() {
        if (getDebugLog()) {
            Log.d("地址 =======>", "测试环境-接口地址=" + "http://testhost.example/maifutong/");
        }
        return "http://testhost.example/maifutong/";
    }

    @Override
    public String getFrontUrl() {

        if (getDebugLog()) {
            Log.d("地址 =======>", "测试环境-h5地址=" + "http://testhost.example");
        }
        return "http://testhost.example";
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
        // Each getter checks this first, so setting it to false silences all three log lines and
        // leaves the returned values unchanged.
        return true;
    }

    @Override
    public boolean getUpdateConnect() {
        return false;
    }


}
