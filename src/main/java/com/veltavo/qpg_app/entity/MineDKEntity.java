/*
 * Page of the user's loan applications, built on PageEntity with T bound to ListBean. Rows mix
 * private fields with accessors and public fields without any.
 */
package com.veltavo.qpg_app.entity;

import java.io.Serializable;

/**
 * 我的贷款：分页列表
 */
public class MineDKEntity extends PageEntity<MineDKEntity.ListBean> {

    public static class ListBean implements Serializable {
        private int id;
        /**
         * 1 新车，2 二手车，其他为车商贷
         */
        private int loanType;
        /**
         * 车型，多个时以逗号分隔
         */
        private String carType;
        private String loanCreateTime;
        /**
         * 0 申请成功，1 电话回访，2 上门服务，3 急速放贷，4 申请失败
         */
        private int loanState;
        /**
         * The public fields orderNum, carPic and finance have no accessors and are read and
         * written directly.
         */
        public String orderNum;
        /**
         * 车辆图片，多个时以逗号分隔
         */
        public String carPic;
        /**
         * FinanceBean must be Serializable too, because serializing a ListBean writes this field
         * and a non-serializable value would throw NotSerializableException.
         */
        public FinanceBean finance;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getLoanType() {
            return loanType;
        }

        public void setLoanType(int loanType) {
            this.loanType = loanType;
        }

        public String getCarType() {
            return carType;
        }

        public void setCarType(String carType) {
            this.carType = carType;
        }

        public String getLoanCreateTime() {
            return loanCreateTime;
        }

        public void setLoanCreateTime(String loanCreateTime) {
            this.loanCreateTime = loanCreateTime;
        }

        /**
         * Defaults to 0 when never set, which reads as the first documented state rather than as
         * unknown.
         */
        public int getLoanState() {
            return loanState;
        }

        public void setLoanState(int loanState) {
            this.loanState = loanState;
        }
    }

    /**
     * 放款机构
     */
    public static class FinanceBean implements Serializable {
        public String name;
        public String remark;
    }
}
