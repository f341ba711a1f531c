/*
 * Holds a brand's id, the id of the category it belongs to, its name and its image URL, each read
 * through a getter.
 */
package cn.pelbeto.maifutong.base;

/**
 * Brand of a second-level category.
 */
public class ProductBrand {

    private Long id;
    private Long categoryTwoId;
    private String name;
    private String imgUrl;

    public Long getId() {
        return id;
    }

    public Long getCategoryTwoId() {
        return categoryTwoId;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
