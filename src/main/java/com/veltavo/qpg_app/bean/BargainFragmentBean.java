/*
 * Describes one page of the bargain product list. The class extends PageEntity with ListEntity as
 * its element type. Each ListEntity holds one product's name, images, prices and counters, a flag
 * for the current user and a nested vendor. Every member is a private field with a matching getter
 * and setter, so the bean property names come from the accessors.
 */
package com.veltavo.qpg_app.bean;

import com.veltavo.qpg_app.entity.PageEntity;

/**
 * 砍价商品列表（/app/product/list.do）
 */
public class BargainFragmentBean extends PageEntity<BargainFragmentBean.ListEntity> {

    /**
     * Static nested so instances can be created on their own, without a BargainFragmentBean.
     */
    public static class ListEntity {
        private int id;
        private String productName;
        private String productImg;
        private String productImgs;
        private int normalPrice;
        private int curPrice;
        private int curKanPrice;
        private int minPrice;
        private int productRemain;
        private int hitsCount;
        private int kanCount;
        /**
         * 当前用户是否已砍过
         */
        private boolean isKan;
        /**
         * The getter returns this same object, so changes made through it show up in this item.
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

        public String getProductImgs() {
            return productImgs;
        }

        public void setProductImgs(String productImgs) {
            this.productImgs = productImgs;
        }

        public int getNormalPrice() {
            return normalPrice;
        }

        public void setNormalPrice(int normalPrice) {
            this.normalPrice = normalPrice;
        }

        public int getCurPrice() {
            return curPrice;
        }

        public void setCurPrice(int curPrice) {
            this.curPrice = curPrice;
        }

        public int getCurKanPrice() {
            return curKanPrice;
        }

        public void setCurKanPrice(int curKanPrice) {
            this.curKanPrice = curKanPrice;
        }

        public int getMinPrice() {
            return minPrice;
        }

        public void setMinPrice(int minPrice) {
            this.minPrice = minPrice;
        }

        public int getProductRemain() {
            return productRemain;
        }

        public void setProductRemain(int productRemain) {
            this.productRemain = productRemain;
        }

        public int getHitsCount() {
            return hitsCount;
        }

        public void setHitsCount(int hitsCount) {
            this.hitsCount = hitsCount;
        }

        public int getKanCount() {
            return kanCount;
        }

        public void setKanCount(int kanCount) {
            this.kanCount = kanCount;
        }

        /**
         * Named isIsKan so bean introspection gives the property name isKan, the same as the
         * field; a getter named isKan() would give the property kan instead.
         */
        public boolean isIsKan() {
            return isKan;
        }

        /**
         * The setter is named to match, so the isKan property can be written as well as read.
         */
        public void setIsKan(boolean isKan) {
            this.isKan = isKan;
        }

        public VendorEntity getVendor() {
            return vendor;
        }

        public void setVendor(VendorEntity vendor) {
            this.vendor = vendor;
        }

        /**
         * Vendor of the product, nested inside each list item.
         */
        public static class VendorEntity {
            /**
             * 距离（米）
             */
            private int dist;
            private String vendorName;
            private String vendorPhone;
            private String vendorAddrDetail;
            /**
             * Coordinates are kept as strings. ShowMapActivity reads extras named vendorLon and
             * vendorLat and parses them with Double.parseDouble, so they need to hold numeric
             * text.
             */
            private String vendorLon;
            private String vendorLat;

            public int getDist() {
                return dist;
            }

            public void setDist(int dist) {
                this.dist = dist;
            }

            public String getVendorName() {
                return vendorName;
            }

            public void setVendorName(String vendorName) {
                this.vendorName = vendorName;
            }

            public String getVendorPhone() {
                return vendorPhone;
            }

            public void setVendorPhone(String vendorPhone) {
                this.vendorPhone = vendorPhone;
            }

            public String getVendorAddrDetail() {
                return vendorAddrDetail;
            }

            public void setVendorAddrDetail(String vendorAddrDetail) {
                this.vendorAddrDetail = vendorAddrDetail;
            }

            public String getVendorLon() {
                return vendorLon;
            }

            public void setVendorLon(String vendorLon) {
                this.vendorLon = vendorLon;
            }

            public String getVendorLat() {
                return vendorLat;
            }

            public void setVendorLat(String vendorLat) {
                this.vendorLat = vendorLat;
            }
        }
    }
}
