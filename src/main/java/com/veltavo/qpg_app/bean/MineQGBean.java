/*
 * Page of the user's flash-purchase orders. Unlike the PageEntity subclasses it carries only
 * totalPage and the rows, with no pageNo, so the caller must track which page it asked for. Each
 * row nests a product, and each product nests its vendor; every object field is null until set.
 */
package com.veltavo.qpg_app.bean;

import java.util.List;

/**
 * 我的抢购：订单分页列表
 */
public class MineQGBean {

    /**
     * Zero when never set, in which case no page number from 1 upward is below it.
     */
    private int totalPage;
    private List<ListEntity> list;

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public static class ListEntity {
        private ProductEntity product;
        /**
         * Amount as a double; sums such as 0.1 + 0.2 do not come out exact, so format before
         * display.
         */
        private double orderMoney;
        /**
         * 1 未使用，2 已评论，3 已使用
         */
        private int state;
        /**
         * Kept as the raw string; no parsing or format check happens here.
         */
        private String createTime;

        public ProductEntity getProduct() {
            return product;
        }

        public void setProduct(ProductEntity product) {
            this.product = product;
        }

        public double getOrderMoney() {
            return orderMoney;
        }

        public void setOrderMoney(double orderMoney) {
            this.orderMoney = orderMoney;
        }

        /**
         * Returns 0 when the value was never set, which is none of the documented codes 1 to 3.
         */
        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public static class ProductEntity {
            private int id;
            private String productName;
            private String productImg;
            /**
             * Null until set, so getVendor().getVendorName() needs a null check first.
             */
            private VendorEntity vendor;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public String getProductImg() {
                return productImg;
            }

            public void setProductImg(String productImg) {
                this.productImg = productImg;
            }

            public VendorEntity getVendor() {
                return vendor;
            }

            public void setVendor(VendorEntity vendor) {
                this.vendor = vendor;
            }

            public static class VendorEntity {
                private String vendorName;

                public String getVendorName() {
                    return vendorName;
                }

                public void setVendorName(String vendorName) {
                    this.vendorName = vendorName;
                }
            }
        }
    }
}
