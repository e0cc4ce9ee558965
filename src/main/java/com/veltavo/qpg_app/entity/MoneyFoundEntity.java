/*
 * Page of cash-balance records on PageEntity; unlike the other row types in these entities,
 * ListBean is not Serializable.
 */
package com.veltavo.qpg_app.entity;


/**
 * 现金余额：资金记录分页列表
 */
public class MoneyFoundEntity extends PageEntity<MoneyFoundEntity.ListBean> {

    public static class ListBean {
        /**
         * 1 充值，2 消费，3 不显示
         */
        private int type;
        /**
         * Amount and balance are doubles, so sums such as 0.1 + 0.2 come out inexact; round before
         * display.
         */
        private double money;
        /**
         * 这笔记录之后的余额
         */
        private double currMoney;
        private String createTime;

        /**
         * Returns 0 when never set, which is none of the documented codes 1 to 3.
         */
        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public double getCurrMoney() {
            return currMoney;
        }

        public void setCurrMoney(double currMoney) {
            this.currMoney = currMoney;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
