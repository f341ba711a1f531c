package cn.pelbeto.maifutong.bean;

import java.util.List;

/**
 * One page of a list: its rows, the total row count and the page count.
 */
public class BasePageResult<T> {

    private List<T> rows;
    private long total;
    private Integer totalPage;

    public List<T> getRows() {
        return rows;
    }

    public long getTotal() {
        return total;
    }

    public Integer getTotalPage() {
        return totalPage;
    }
}
