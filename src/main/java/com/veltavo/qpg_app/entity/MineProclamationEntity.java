package com.veltavo.qpg_app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 公告：分页列表
 */
public class MineProclamationEntity {

    private int pageNo;
    private int totalPage;
    private List<ListBean> list;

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

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable {
        private String articleTitle;
        private String articleContent;
        private String articleCreateTime;

        public String getArticleTitle() {
            return articleTitle;
        }

        public void setArticleTitle(String articleTitle) {
            this.articleTitle = articleTitle;
        }

        public String getArticleContent() {
            return articleContent;
        }

        public void setArticleContent(String articleContent) {
            this.articleContent = articleContent;
        }

        public String getArticleCreateTime() {
            return articleCreateTime;
        }

        public void setArticleCreateTime(String articleCreateTime) {
            this.articleCreateTime = articleCreateTime;
        }
    }
}
