package com.ixnovia.voicebook.modol.phone;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.ixnovia.voicebook.R;

/**
 * 来电弹窗服务：phoneState 1 来电响铃、3 去电时显示来电人悬浮窗，2 通话中保持，0 挂断后移除
 */
public class PhoneService extends Service {
    /**
     * WindowHelper reads this to avoid a second start. As a static, it lives only as long as the
     * process.
     */
    public static boolean isRunning;
    private static final String CHANNEL_ID = "phone";

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Running this on every create is harmless, because an existing channel with this id
            // is kept.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "来电提示", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // Started with startForegroundService from API 26, so it has to go to the foreground.
        startForeground(1, builder.setSmallIcon(R.mipmap.icon).setContentTitle("接打通")
                .setContentText("来电提示已开启").build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A missing state gives -1. State 2 and unknown values leave the window as it is.
            switch (intent.getIntExtra("phoneState", -1)) {
                case 1:
                case 3:
                    PhoneWindowManager.createBigWindow(this, intent.getStringExtra("userName"),
                            intent.getStringExtra("userDep"), intent.getStringExtra("userPosition"));
                    break;
                case 0:
                    PhoneWindowManager.removeBigWindow(this);
                    break;
                default:
                    break;
            }
        }
        // After the service is killed it is restarted with a null intent, which is skipped above.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Removes the window before clearing the flag, so no window outlives the service.
        PhoneWindowManager.removeBigWindow(this);
        isRunning = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
