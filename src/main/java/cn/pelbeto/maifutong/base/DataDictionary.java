package cn.pelbeto.maifutong.base;

/**
 * Data-dictionary entry, e.g. a gift-package card: label, value (subtitle), icon and page path.
 */
public class DataDictionary {

    private String label;
    private String value;
    private String icon;
    private String path;

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public String getIcon() {
        return icon;
    }

    public String getPath() {
        return path;
    }
}
