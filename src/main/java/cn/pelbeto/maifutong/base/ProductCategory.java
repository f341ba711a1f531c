/*
 * Category with id, name and image URL; brandList holds ProductBrand entries, and each of them
 * also carries a category id through getCategoryTwoId.
 */
package cn.pelbeto.maifutong.base;

import java.util.List;

/**
 * Product category; second-level ones carry their brands.
 */
public class ProductCategory {

    private Long id;
    private String name;
    private String imgUrl;
    private List<ProductBrand> brandList;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public List<ProductBrand> getBrandList() {
        return brandList;
    }
}
