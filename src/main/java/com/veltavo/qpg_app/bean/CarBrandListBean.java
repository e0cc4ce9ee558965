/*
 * Holds one brand's response as three nested levels: result is a list of ResultEntity, each
 * carlist holds series, and each series' list holds the models. Every field is a plain
 * getter/setter pair and stays null until set, so callers walking the tree must check each list
 * before iterating.
 */
package com.veltavo.qpg_app.bean;

import java.util.List;

/**
 * 车型数据接口 /car/carlist 的一个品牌下的车系与车型
 */
public class CarBrandListBean {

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
     * 厂商
     */
    public static class ResultEntity {
        private List<CarlistEntity> carlist;

        public List<CarlistEntity> getCarlist() {
            return carlist;
        }

        public void setCarlist(List<CarlistEntity> carlist) {
            this.carlist = carlist;
        }

        /**
         * 车系
         */
        public static class CarlistEntity {
            private String name;
            private String fullname;
            /**
             * Logo is kept as a plain string; it is not loaded or checked here.
             */
            private String logo;
            /**
             * Models of this series; ListEntity adds no members, so each item carries exactly the
             * fields of CarBrandDetailsBean.
             */
            private List<ListEntity> list;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getFullname() {
                return fullname;
            }

            public void setFullname(String fullname) {
                this.fullname = fullname;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public List<ListEntity> getList() {
                return list;
            }

            public void setList(List<ListEntity> list) {
                this.list = list;
            }

            /**
             * 车型，即 CarBrandDetailsBean
             */
            public static class ListEntity extends CarBrandDetailsBean {
            }
        }
    }
}
