package com.ixnovia.voicebook.entity.NotificationBean;

import java.util.List;

/**
 * 已发送的通知
 */
public class SendNoticeBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String sender;
        private String created_at;
        /**
         * A missing read_count reads as 0.
         */
        private int read_count;

        public String getTitle() {
            return title;
        }

        public String getSender() {
            return sender;
        }

        public String getCreated_at() {
            return created_at;
        }

        public int getRead_count() {
            return read_count;
        }
    }
}
