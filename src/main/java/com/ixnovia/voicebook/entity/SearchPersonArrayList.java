package com.ixnovia.voicebook.entity;

import java.util.List;

/**
 * 人员搜索结果
 */
public class SearchPersonArrayList {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * A missing cmid reads as 0, and missing strings read as null.
         */
        private int cmid;
        private String name;
        private String member_position;
        private String org_name;

        public int getCmid() {
            return cmid;
        }

        public String getName() {
            return name;
        }

        public String getMember_position() {
            return member_position;
        }

        public String getOrg_name() {
            return org_name;
        }
    }
}
