/*
 * Shows caller details for phone calls, using records from the local IncalPersonalInfo table. For
 * an outgoing-call broadcast, it looks up the dialed number and starts PhoneService with state 3.
 * For the other accepted action, it registers a PhoneStateListener that sends PhoneService state 0
 * when idle, 1 when ringing and 2 when off-hook. The context saved in onReceive is used later by
 * the listener and by showPhoneInfoResult, so a broadcast must arrive before any callback runs.
 */
package com.ixnovia.voicebook.modol.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.ixnovia.voicebook.entity.IncalPersonalInfo;
import com.ixnovia.voicebook.modol.phone.phone_inject.PhoneInfo;
import com.ixnovia.voicebook.modol.phone.phone_inject.PhoneInfoContract;

import java.util.List;

/**
 * <p>描述：监听 结束去电广播</p>
 */
public class BootReceiver extends BroadcastReceiver implements PhoneInfoContract.View {

    private Context mContext;
    /**
     * The listener registered last, by any instance. A newer one replaces it, so one listener
     * reports the call states.
     */
    private static PhoneStateListener registered;

    @Override
    public void onReceive(Context context, Intent intent) {

        //判断来电去电状态
        if (intent.getAction().equals("com.dbjtech.waiqin.destroy") || intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {

            // Kept in a field because the listener callbacks and showPhoneInfoResult run after
            // onReceive has returned and have no context of their own.
            mContext = context;

            if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {

                //系统自带的 获取outgoing电话号码    判断是否存在
                String outPhoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
                // Parameterized query on the mobile column. If several records match, only the
                // first is used.
                List<IncalPersonalInfo> user = IncalPersonalInfo.find(IncalPersonalInfo.class, "mobile = ?", outPhoneNumber);


                //进行判断如果存在就进行弹窗，若不存在不处理
                if (user.size() != 0 && !outPhoneNumber.equals("")) {
                    Intent phoneIntent = new Intent(context, PhoneService.class);
                    phoneIntent.putExtra("userName", user.get(0).getName());
                    phoneIntent.putExtra("userDep", user.get(0).getOrgName());
                    phoneIntent.putExtra("userPosition", "");
                    phoneIntent.putExtra("phoneState", 3);

                    // From Android 8.0 (API 26), a service started from the background must use
                    // startForegroundService, and the service then has to call startForeground.
                    // The same check is repeated before each start in this file.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mContext.startForegroundService(phoneIntent);
                    } else {
                        mContext.startService(phoneIntent);
                    }
                }
            }else {

                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // The listener is registered with the context of this broadcast and keeps
                // reporting call states after onReceive returns, until a newer one replaces it.
                if (registered != null && registered != listener) {
                    // Skipped when the old listener is this same instance, so it is not turned off
                    // just before it is registered again.
                    tm.listen(registered, PhoneStateListener.LISTEN_NONE);
                }
                registered = listener;
                tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }

    @Override
    public void initPresenter() {

    }

    /**
     * Called from the ringing branch with a PhoneInfo built from the local record. It sends the
     * name, department and position with state 1.
     */
    @Override
    public void showPhoneInfoResult(PhoneInfo phoneInfo, String mobile) {
        Intent ringingIntent = new Intent(mContext, PhoneService.class);
        ringingIntent.putExtra("userName", phoneInfo.getXm());
        ringingIntent.putExtra("userDep", phoneInfo.getDepname());
        ringingIntent.putExtra("userPosition", phoneInfo.getUposition());
        ringingIntent.putExtra("phoneState", 1);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mContext.startForegroundService(ringingIntent);
        } else {
            mContext.startService(ringingIntent);
        }
    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public boolean isActive() {
        return false;
    }

    /**
     * An instance field, so each receiver instance makes its own listener. That is why a later
     * broadcast replaces the static registration instead of matching it.
     */
    PhoneStateListener listener = new PhoneStateListener() {
        String mobile = "";

        /**
         * Callback when the call state changes.
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // The ringing number is kept so the off-hook branch can look up the caller, since
            // that branch runs in a later callback that may report an empty number; idle clears it.
            if (!TextUtils.isEmpty(incomingNumber)) {
                mobile = incomingNumber;
            }
            Log.i("状态R", state + "RR" + incomingNumber);
            switch (state) {
                //无电话状态
                case TelephonyManager.CALL_STATE_IDLE:
                    // Sent on every idle report, even when the call had no matching record, so the
                    // service is always told that the call ended.
                    mobile = "";
                    Intent phoneIntent = new Intent(mContext, PhoneService.class);
                    phoneIntent.putExtra("phoneState", 0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mContext.startForegroundService(phoneIntent);
                    } else {
                        mContext.startService(phoneIntent);
                    }
                    Log.d("shoujizhuangtai", "ddddddddd");
                    break;
                //来电振铃状态
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.i("来电3", mobile + "777");
                    // Looks up the number from this callback itself, not the stored one. The
                    // position passed to the popup is fixed text.
                    List<IncalPersonalInfo> user = IncalPersonalInfo.find(IncalPersonalInfo.class, "mobile = ?", incomingNumber);
                    if (user.size() != 0 && !incomingNumber.equals("")) {
                        PhoneInfo info = new PhoneInfo(user.get(0).getName(), user.get(0).getOrgName(), "工程师");
                        Log.i("来电4", user.get(0).getName() + "RR");
                        showPhoneInfoResult(info, incomingNumber);
                    }

                    break;
                //接通状态
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.i("来电1", "RR");
                    // Uses the number kept from an earlier callback. If none has been seen since
                    // the last idle, the empty number is rejected and nothing is sent.
                    List<IncalPersonalInfo> user1 = IncalPersonalInfo.find(IncalPersonalInfo.class, "mobile = ?", mobile);
                    if (user1.size() != 0 && !mobile.equals("")) {
                        Intent phoneInfoIntent = new Intent(mContext, PhoneService.class);
                        phoneInfoIntent.putExtra("phoneState", 2);
                        phoneInfoIntent.putExtra("userName", user1.get(0).getName());
                        phoneInfoIntent.putExtra("userDep", user1.get(0).getOrgName());
                        phoneInfoIntent.putExtra("userPosition", "");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            mContext.startForegroundService(phoneInfoIntent);
                        } else {
                            mContext.startService(phoneInfoIntent);
                        }
                    }

                    break;

            }

        }
    };

}
