/*
 * Holds one vehicle record as eleven text fields. Each field is written by its own setter and read
 * by its matching getter, with no checks or conversion. Nothing links the fields to each other, so
 * the calls may come in any order, and a field that is never set stays null.
 */
package com.veltavo.qpg_app.bean;

/**该Bean类是查询车辆详情的相关Bean类*/

public class CarBrandDetailsBean {

    private String yeartype;    //车辆年型

    private String sizetype;    //车辆尺寸类型

    private String depth;

    private String initial;     //车辆名称首字母

    /**
     * Price is kept as a String, so the bean neither parses nor checks it; a caller that compares
     * or sums prices must convert the text itself.
     */
    private String price;       //车辆售价

    private String name;        //车辆名称

    private String logo;        //车辆Logo

    /**
     * Both id and parentid are Strings, so comparing them needs equals() rather than ==.
     */
    private String id;

    private String productionstate;

    private String parentid;

    private String salestate;

    /**
     * Setters store the argument as given, including null or an empty string.
     */
    public void setYeartype(String yeartype) {
        this.yeartype = yeartype;
    }

    public void setSizetype(String sizetype) {
        this.sizetype = sizetype;
    }

    public void setDepth(String depth) {
        this.depth = depth;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProductionstate(String productionstate) {
        this.productionstate = productionstate;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public void setSalestate(String salestate) {
        this.salestate = salestate;
    }

    public String getYeartype() {
        return yeartype;
    }

    public String getSizetype() {
        return sizetype;
    }

    public String getDepth() {
        return depth;
    }

    public String getInitial() {
        return initial;
    }

    public String getPrice() {
        return price;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getId() {
        return id;
    }

    public String getProductionstate() {
        return productionstate;
    }

    public String getParentid() {
        return parentid;
    }

    public String getSalestate() {
        return salestate;
    }
}
