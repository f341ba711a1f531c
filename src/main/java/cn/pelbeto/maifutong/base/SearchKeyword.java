/*
 * One search keyword, a single string read through its getter.
 */
package cn.pelbeto.maifutong.base;

public class SearchKeyword {

    private String keyword;

    public String getKeyword() {
        return keyword;
    }
}
