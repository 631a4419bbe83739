package com.ixnovia.voicebook.entity;

import java.util.List;

/**
 * 收藏联系人列表
 */
public class CollectMemberList {
    /**
     * data stays null unless the response fills it.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One favourite contact. Missing ints read as 0 and missing strings as null.
     */
    public static class DataBean {
        private int id;
        private int cmid;
        private String name;
        private String position;

        public int getId() {
            return id;
        }

        public int getCmid() {
            return cmid;
        }

        public String getName() {
            return name;
        }

        public String getPosition() {
            return position;
        }
    }
}
