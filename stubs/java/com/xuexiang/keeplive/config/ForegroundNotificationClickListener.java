/*
 * Stand-in for the KeepLive library (com.xuexiang.keeplive): a tap on the keep-alive notification.
 */
package com.xuexiang.keeplive.config;

import android.content.Context;
import android.content.Intent;

public interface ForegroundNotificationClickListener {
    void onNotificationClick(Context context, Intent intent);
}
