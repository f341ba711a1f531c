/*
 * Product with id, name, picture path and price; the price is a BigDecimal, so amounts keep their
 * exact decimal digits.
 */
package cn.pelbeto.maifutong.base;

import java.math.BigDecimal;

public class Product {

    private Long id;
    private String name;
    private String pic;
    private BigDecimal price;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public BigDecimal getPrice() {
        return price;
    }
}
