/*
 * Generic page wrapper that the list entities extend with their own row type; pageNo and totalPage
 * default to 0 and list stays null until set.
 */
package com.veltavo.qpg_app.entity;

import java.util.List;

/**
 * 分页列表：当前页、总页数与本页的记录
 */
public class PageEntity<T> {

    private int pageNo;
    private int totalPage;
    private List<T> list;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
