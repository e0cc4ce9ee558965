/*
 * Page of the user's car-insurance applications; paging fields and the row list come from
 * PageEntity, with T bound to ListBean. Only the row type is Serializable, so a single row, not
 * the page, can be stored in a Bundle or Intent extra.
 */
package com.veltavo.qpg_app.entity;

import java.io.Serializable;

/**
 * 我的车险：分页列表
 */
public class MineCXEntity extends PageEntity<MineCXEntity.ListBean> {

    public static class ListBean implements Serializable {
        private int id;
        private String plate;
        private String realname;
        private String carAddr;
        private String insNum;
        /**
         * The creation time and the other text fields are kept as raw strings, null until set.
         */
        private String createTime;
        /**
         * 1 申请成功，2 电话回访，3 上门服务，4 投保成功
         */
        private int insState;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPlate() {
            return plate;
        }

        public void setPlate(String plate) {
            this.plate = plate;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getCarAddr() {
            return carAddr;
        }

        public void setCarAddr(String carAddr) {
            this.carAddr = carAddr;
        }

        public String getInsNum() {
            return insNum;
        }

        public void setInsNum(String insNum) {
            this.insNum = insNum;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        /**
         * Returns 0 if the value was never set, which matches none of the documented states 1 to
         * 4.
         */
        public int getInsState() {
            return insState;
        }

        public void setInsState(int insState) {
            this.insState = insState;
        }
    }
}
