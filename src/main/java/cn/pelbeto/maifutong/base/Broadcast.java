package cn.pelbeto.maifutong.base;

/**
 * Home banner: image path and the page it opens.
 */
public class Broadcast {

    private String path;
    private String toUrl;

    public String getPath() {
        return path;
    }

    public String getToUrl() {
        return toUrl;
    }
}
