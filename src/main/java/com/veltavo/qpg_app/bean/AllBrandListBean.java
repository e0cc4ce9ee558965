/*
 * Holds a brand list reply: a message and a list of brands, each with id, name, initial and logo,
 * comparable by initial for sorting.
 */
package com.veltavo.qpg_app.bean;

import java.util.List;

/**
 * 车型数据接口 /car/brand 的全部品牌
 */
public class AllBrandListBean {

    private String msg;
    private List<ResultEntity> result;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<ResultEntity> getResult() {
        return result;
    }

    public void setResult(List<ResultEntity> result) {
        this.result = result;
    }

    /**
     * 品牌，按首字母排序
     */
    public static class ResultEntity implements Comparable<ResultEntity> {
        private String id;
        private String name;
        private String initial;
        private String logo;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getInitial() {
            return initial;
        }

        public void setInitial(String initial) {
            this.initial = initial;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        /**
         * Plain String comparison, so ordering is case-sensitive ("A" < "B" < "a") and both items
         * need a non-null initial.
         */
        @Override
        public int compareTo(ResultEntity another) {
            return initial.compareTo(another.initial);
        }
    }
}
