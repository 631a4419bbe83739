package com.ixnovia.voicebook.entity;

/**
 * 头像更新的返回
 */
public class UpdataAvator {
    /**
     * data stays null unless the response fills it.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
    }
}
