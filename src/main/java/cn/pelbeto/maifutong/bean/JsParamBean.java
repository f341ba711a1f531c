package cn.pelbeto.maifutong.bean;

import com.google.gson.JsonObject;

/**
 * A page's call into the app: {"name": action, "param": {...}}.
 */
public class JsParamBean {

    private String name;
    private JsonObject param;

    public String getName() {
        return name;
    }

    public JsonObject getParam() {
        return param;
    }
}
