/*
 * Immutable pair of a layout id and a type code, both fixed by the constructor and only read
 * afterwards.
 */
package com.veltavo.qpg_app.bean;

/**
 * 卡片：布局与类型
 */
public class CSDDetailsBean {

    private int layout_id;
    private int type;

    public CSDDetailsBean(int layout_id, int type) {
        this.layout_id = layout_id;
        this.type = type;
    }

    public int getLayout_id() {
        return layout_id;
    }

    public int getType() {
        return type;
    }
}
