/*
 * Holds one printable order: header strings, product and gift lines of the same ProductBean type,
 * and their counts and totals. Every count and amount is a string and is returned exactly as
 * parsed, with no arithmetic, so totals must already agree with the lines.
 */
package cn.pelbeto.maifutong.bean;

import java.util.List;

/**
 * An order to print as a receipt, parsed from the JSON the page passes.
 */
public class PrintBean {

    private String orderTitle;
    private String orderNumber;
    private String orderCreateTime;
    private String customerName;
    private String orderType;
    private String salesMan;
    private String salesDepartment;
    private String warehouse;
    private List<ProductBean> productBeans;
    /**
     * Order-level count and price for the product lines, kept apart from each line's own
     * productCount and productPrice.
     */
    private String productCount;
    private String productTotalPrice;
    private List<ProductBean> giftBeans;
    /**
     * Count for the gift lines; there is no separate gift price field.
     */
    private String giftCount;
    private String totalPrice;

    public String getOrderTitle() {
        return orderTitle;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getOrderCreateTime() {
        return orderCreateTime;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getSalesMan() {
        return salesMan;
    }

    public String getSalesDepartment() {
        return salesDepartment;
    }

    public String getWarehouse() {
        return warehouse;
    }

    public List<ProductBean> getProductBeans() {
        return productBeans;
    }

    public String getProductCount() {
        return productCount;
    }

    public String getProductTotalPrice() {
        return productTotalPrice;
    }

    public List<ProductBean> getGiftBeans() {
        return giftBeans;
    }

    public String getGiftCount() {
        return giftCount;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    /**
     * A product or gift line of the order.
     */
    public static class ProductBean {

        /**
         * Count, unit and price stay separate strings, e.g. "2", "box" and "10.00", and are used
         * as given.
         */
        private String productName;
        private String productCount;
        private String productUnit;
        private String productPrice;

        public String getProductName() {
            return productName;
        }

        public String getProductCount() {
            return productCount;
        }

        public String getProductUnit() {
            return productUnit;
        }

        public String getProductPrice() {
            return productPrice;
        }
    }
}
