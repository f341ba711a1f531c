/*
 * Returns fixed production addresses for the API, the web pages and online chat.
 */
package cn.pelbeto.maifutong.api;

import android.util.Log;

/**
 * Production environment. The API, front and chat URLs use https.
 */
public class ProdServer implements IServerUrl {
    @Override
    public String getApiUrl() {

        if (getDebugLog()) {
            Log.d("地址 =======>", "测试环境-接口地址=" + "https://prodhost.example/mftapi/");
        }
        return "https://prodhost.example/mftapi/";
    }

    @Override
    public String getFrontUrl() {

        if (getDebugLog()) {
            Log.d("地址 =======>", "测试环境-h5地址=" + "https://prodhost.example");
        }
        return "https://prodhost.example";
    }

    @Override
    public String getChatUrl() {
        if (getDebugLog()) {
            Log.d("地址 =======>", "测试环境-在线客服=" + "https://prodhost.example/service/chat.html");
        }
        return "https://prodhost.example/service/chat.html";
    }

    @Override
    public boolean getDebugLog() {
        // Returning false skips the log call in each getter, so the addresses are returned without
        // being written out.
        return false;
    }

    @Override
    public boolean getUpdateConnect() {
        return false;
    }


}
