package com.ixnovia.voicebook.modol.phone;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * 管理来电大悬浮窗的显示与移除
 */
public class PhoneWindowManager {
    /**
     * At most one caller window exists, shared by every caller.
     */
    private static FloatWindowView bigWindow;

    /**
     * Shows the caller's window, replacing one already shown.
     */
    public static void createBigWindow(Context context, String userName, String userDep, String userPosition) {
        // Removing first keeps a second call from leaving the old view attached.
        removeBigWindow(context);
        bigWindow = new FloatWindowView(context, userName, userDep, userPosition, null);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // From API 26, overlays must use TYPE_APPLICATION_OVERLAY; older versions use TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input stays with the call screen.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindowManager(context).addView(bigWindow, params);
    }

    public static void removeBigWindow(Context context) {
        if (bigWindow != null) {
            getWindowManager(context).removeView(bigWindow);
            bigWindow = null;
        }
    }

    private static WindowManager getWindowManager(Context context) {
        // The application context gives the same WindowManager for add and remove, whatever
        // context is passed.
        return (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }
}
