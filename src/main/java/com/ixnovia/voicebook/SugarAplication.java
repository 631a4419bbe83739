package com.ixnovia.voicebook;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.ixnovia.voicebook.modol.phone.PhoneReceive;
import com.ixnovia.voicebook.update.UpdateActivity;
import com.ixnovia.voicebook.util.ToastUtils;
import com.orm.SugarContext;
import com.xuexiang.keeplive.KeepLive;
import com.xuexiang.keeplive.config.ForegroundNotification;
import com.xuexiang.keeplive.config.ForegroundNotificationClickListener;
import com.xuexiang.keeplive.config.KeepLiveService;
import com.xuexiang.xui.XUI;

public class SugarAplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Sugar ORM must be initialised before the keep-alive service starts, because the call
        // receiver it registers may touch the database as soon as it runs.
        SugarContext.init(this);
        ToastUtils.init(this);
        initKeepLive();//监听拨打电话
        XUI.init(this);
        XUI.debug(true);  //设置为开发板模式

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android only calls onTerminate on emulators, so on devices the Sugar context is never
        // shut down here.
        SugarContext.terminate();
    }

    private void initKeepLive() {
        //配置【声音保活】的播放音乐
        KeepLive.useSilenceMusice(true);

        //启动保活服务，选择您想要的保活方式
        ForegroundNotification notification = new ForegroundNotification("接打通", "接打通正在为您保驾护航...", R.mipmap.icon,
                new ForegroundNotificationClickListener() {
                    @Override
                    public void onNotificationClick(Context context, Intent intent) {
                        Intent updateIntent = new Intent(context, UpdateActivity.class);
                        context.startActivity(updateIntent);
                    }
                }).setIsShow(false);
        // The keep-alive library calls onWorking whenever its service runs; the receiver is
        // registered on the application context, so it lives for as long as the process does.
        KeepLive.startWork(this, KeepLive.RunMode.ENERGY, notification,
                //定义保活的服务
                new KeepLiveService() {

                    /**
                     * 运行中：注册来电与去电的广播接收器
                     */
                    @Override
                    public void onWorking() {
                        // A new receiver is registered on each onWorking call and never
                        // unregistered, since onStop is empty; if onWorking runs twice, each call
                        // event reaches two receivers.
                        PhoneReceive receiver = new PhoneReceive();
                        IntentFilter filterPhone = new IntentFilter();
                        filterPhone.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
                        // NEW_OUTGOING_CALL needs PROCESS_OUTGOING_CALLS, and PHONE_STATE needs
                        // READ_PHONE_STATE, or these broadcasts never arrive.
                        filterPhone.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
                        SugarAplication.this.registerReceiver(receiver, filterPhone);
                    }

                    @Override
                    public void onStop() {
                    }
                }
        );
    }
}
