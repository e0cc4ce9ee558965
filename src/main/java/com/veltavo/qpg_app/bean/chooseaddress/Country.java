/*
 * Immutable district entry: name and pinyin are fixed by the constructor and only read afterwards.
 */
package com.veltavo.qpg_app.bean.chooseaddress;

/**
 * 区县及其拼音首字母
 */
public class Country {

    private String name;
    private String pinyin;

    public Country(String name, String pinyin) {
        this.name = name;
        this.pinyin = pinyin;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }
}
