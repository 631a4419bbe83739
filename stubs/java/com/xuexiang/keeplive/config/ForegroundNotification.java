/*
 * Stand-in for the KeepLive library (com.xuexiang.keeplive): the keep-alive notification's
 * content, its tap listener and whether it is shown.
 */
package com.xuexiang.keeplive.config;

public class ForegroundNotification {
    private String title;
    private String description;
    private int iconRes;
    private ForegroundNotificationClickListener foregroundNotificationClickListener;
    private boolean isShow = true;

    public ForegroundNotification(String title, String description, int iconRes, ForegroundNotificationClickListener listener) {
        this.title = title;
        this.description = description;
        this.iconRes = iconRes;
        this.foregroundNotificationClickListener = listener;
    }

    public ForegroundNotification setIsShow(boolean isShow) {
        this.isShow = isShow;
        return this;
    }
}
