package cn.pelbeto.maifutong.bean;

/**
 * Result envelope handed back to H5 pages as JSON: {"code","message","data"}.
 */
public class BaseBean<T> {

    private int code;
    private String message;
    private T data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(T data) {
        this.data = data;
    }
}
