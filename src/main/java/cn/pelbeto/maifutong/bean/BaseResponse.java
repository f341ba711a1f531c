/*
 * T is the type of the result payload, and msg carries the server's text; the three fields are
 * read through getters only.
 */
package cn.pelbeto.maifutong.bean;

/**
 * API envelope {"code","msg","result"}; code 0 is success.
 */
public class BaseResponse<T> {

    private int code;
    private String msg;
    private T result;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }
}
