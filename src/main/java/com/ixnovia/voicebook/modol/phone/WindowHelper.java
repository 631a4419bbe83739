package com.ixnovia.voicebook.modol.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * 来电弹窗服务的开关：有悬浮窗权限时启动 PhoneService
 */
public enum WindowHelper {
    /**
     * The single shared instance.
     */
    instance;

    private boolean hasPermission;

    public void setHasPermission(boolean hasPermission) {
        this.hasPermission = hasPermission;
    }

    public void startWindowService(Context context) {
        // Does nothing until the permission is set to true, or while the service is already
        // running.
        if (!hasPermission || PhoneService.isRunning) {
            return;
        }
        Intent intent = new Intent(context, PhoneService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26, PhoneService must call startForeground soon after start, which it does
            // in onCreate.
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
