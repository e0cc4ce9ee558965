/*
 * Page of the user's messages on PageEntity, where each Serializable row holds a title, content
 * and creation time, all plain strings that stay null until set.
 */
package com.veltavo.qpg_app.entity;

import java.io.Serializable;

/**
 * 我的消息：分页列表
 */
public class MineNotificationEntity extends PageEntity<MineNotificationEntity.ListBean> {

    public static class ListBean implements Serializable {
        private String msgTitle;
        private String msgContent;
        /**
         * Kept as a raw string; no date parsing happens here.
         */
        private String msgCreateTime;

        public String getMsgTitle() {
            return msgTitle;
        }

        public void setMsgTitle(String msgTitle) {
            this.msgTitle = msgTitle;
        }

        public String getMsgContent() {
            return msgContent;
        }

        public void setMsgContent(String msgContent) {
            this.msgContent = msgContent;
        }

        public String getMsgCreateTime() {
            return msgCreateTime;
        }

        public void setMsgCreateTime(String msgCreateTime) {
            this.msgCreateTime = msgCreateTime;
        }
    }
}
