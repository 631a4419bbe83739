package com.ixnovia.voicebook.entity.NotificationBean;

import java.util.List;

/**
 * 已发送通知的详情
 */
public class ReadHaveSendNotice {
    /**
     * data stays null unless the response fills it.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
