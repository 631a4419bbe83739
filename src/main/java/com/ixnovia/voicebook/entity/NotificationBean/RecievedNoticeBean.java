package com.ixnovia.voicebook.entity.NotificationBean;

import java.util.List;

/**
 * 收到的通知
 */
public class RecievedNoticeBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String title;
        private String content;
        private String sender;
        /**
         * Kept as the server's string and not parsed into a date.
         */
        private String created_at;
        private int read_state;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getSender() {
            return sender;
        }

        public String getCreated_at() {
            return created_at;
        }

        public int getRead_state() {
            return read_state;
        }

        /**
         * read_state is the only field with a setter, so it can be changed locally without a new
         * request.
         */
        public void setRead_state(int read_state) {
            this.read_state = read_state;
        }
    }
}
