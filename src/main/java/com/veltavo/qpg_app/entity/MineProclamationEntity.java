/*
 * Page of announcements on PageEntity; each Serializable row carries a title, body text and
 * creation time as plain strings, null until set, so a row can go into an Intent extra.
 */
package com.veltavo.qpg_app.entity;

import java.io.Serializable;

/**
 * 公告：分页列表
 */
public class MineProclamationEntity extends PageEntity<MineProclamationEntity.ListBean> {

    public static class ListBean implements Serializable {
        private String articleTitle;
        /**
         * Body text is stored as received; no trimming or markup handling happens here.
         */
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
