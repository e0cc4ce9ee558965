/*
 * City record with its name, pinyin, plate prefix and list of districts.
 */
package com.veltavo.qpg_app.bean.chooseaddress;

import java.util.List;

/**
 * 城市及其下属区县，来自 assets/city.json
 */
public class CityCountry {

    private String name;
    private String pinyin;
    /**
     * 车牌前缀，如 "粤B"
     */
    private String plate;
    /**
     * Public with no getter or setter, so it is read and written directly and is null until
     * assigned.
     */
    public List<String> area;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getPlate() {
        return plate;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }
}
