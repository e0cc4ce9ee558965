/*
 * Maps the nested data → product → curPrice path of the bargain detail reply; only the current
 * price is mapped.
 */
package com.veltavo.qpg_app.bean;

/**
 * 砍价详情（/app/kan/detail.do 的整个回复）
 */
public class BargainDetailsBean {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    /**
     * Each level is a static nested class, so it can be created without an outer instance.
     */
    public static class DataEntity {
        private ProductEntity product;

        public ProductEntity getProduct() {
            return product;
        }

        public void setProduct(ProductEntity product) {
            this.product = product;
        }

        public static class ProductEntity {
            private int curPrice;

            public int getCurPrice() {
                return curPrice;
            }

            public void setCurPrice(int curPrice) {
                this.curPrice = curPrice;
            }
        }
    }
}
