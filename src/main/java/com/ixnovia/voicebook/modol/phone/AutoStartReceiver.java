/*
 * Starts PhoneService when this broadcast arrives, unless the service's static isRunning flag
 * shows it is already running.
 */
package com.ixnovia.voicebook.modol.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * <p>描述：自动唤起$来电提示服务接收者</p>
 */
public class AutoStartReceiver extends BroadcastReceiver {

    public static final String AUTO_START_RECEIVER = "demo.autostart_action";

    @Override
    public void onReceive(Context context, Intent intent) {

        //若当前为启动状态，则不做处理
        if(PhoneService.isRunning) {
            return;
        }

        startCallShowService(context, intent);
    }


    private void startCallShowService(Context context, Intent intent){

        // The received intent is reused and given an explicit target, so its action and extras go
        // on to PhoneService.
        intent.setClass(context, PhoneService.class);
        context.startService(intent);
    }
}
