/*
 * Keeps home-screen widgets pointed at SearchPersonnelActivity and reports phone call states to
 * PhoneService. onUpdate records widget ids in a static set and starts the service; every
 * broadcast then rebuilds all recorded widgets with the click intent. An outgoing-call broadcast
 * looks up the dialed number in the local IncalPersonalInfo table and sends state 3 with the
 * match; any other broadcast registers this instance's PhoneStateListener, first unregistering the
 * one a previous instance registered. The listener sends state 0 on idle, 1 on ringing and 2 on
 * off-hook, the last two only when the number matches a stored person, and it reaches the service
 * through the mContext that onReceive stores.
 */
package com.ixnovia.voicebook.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.ixnovia.voicebook.Activity.SearchPersonnelActivity;
import com.ixnovia.voicebook.R;
import com.ixnovia.voicebook.entity.IncalPersonalInfo;
import com.ixnovia.voicebook.modol.phone.PhoneService;
import com.ixnovia.voicebook.modol.phone.phone_inject.PhoneInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WidgetProvider extends AppWidgetProvider {
    /**
     * Compared with the action in onReceive, where a match is only logged.
     */
    public static final String CLICK_ACTION = "com.seewo.appwidgettest.action.CLICK";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
        for (int appWidgetId : appWidgetIds) {
            // The set is static, so ids from earlier instances are kept while the process lives;
            // only ids seen here get refreshed in onReceive.
            idsSet.add(appWidgetId);
        }

        //如果service还未开启，就开启service
        try {
            // From Android O a service started in the background has to go through
            // startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, PhoneService.class));
            } else {
                context.startService(new Intent(context, PhoneService.class));
            }
        } catch (Exception e) {
            // A failed start is printed and ignored, so the update still completes.
            e.printStackTrace();
        }
    }

    private static Set<Integer> idsSet = new HashSet<>();
    /**
     * The listener registered last, by any instance. A newer one replaces it, so one listener
     * reports the call states.
     */
    private static PhoneStateListener registered;

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // Stored for the listener and showPhoneInfoResult, which have no context of their own; it
        // is set before the listener is registered below.
        mContext = context;
        //每次收到广播都手动刷新所有小部件
        updateAllAppWidgets(context, AppWidgetManager.getInstance(context), idsSet);
        if (CLICK_ACTION.equals(intent.getAction())) {
            Log.d("tantanatnn", "nihaonihao");
        } else {
            if (intent.hasCategory(Intent.CATEGORY_ALTERNATIVE)) {
            } else {
            }
        }

        // The extras used below are present only for an outgoing-call broadcast.
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            //拨出电话时，按拨打的号码查询对应人员
            String outPhoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            List<IncalPersonalInfo> user = IncalPersonalInfo.find(IncalPersonalInfo.class, "mobile = ?", outPhoneNumber);
            // Only the first matching person is used; an empty number is skipped even if a row
            // matches it.
            if (user.size() != 0 && !outPhoneNumber.equals("")) {
                Intent phoneIntent = new Intent(context, PhoneService.class);
                phoneIntent.putExtra("userName", user.get(0).getName());
                // userDep joins organisation and position, for example "Sales" and "Manager" give
                // "Sales — Manager", while userPosition carries the gender.
                phoneIntent.putExtra("userDep", user.get(0).getOrgName()+ " — " + user.get(0).getMember_position());
                phoneIntent.putExtra("userPosition", user.get(0).getGender());
                phoneIntent.putExtra("mobile", outPhoneNumber);
                // The state codes sent in this file are 0 idle, 1 ringing, 2 off-hook and 3
                // outgoing.
                phoneIntent.putExtra("phoneState", 3);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(phoneIntent);
                } else {
                    context.startService(phoneIntent);
                }
            }

        } else {
            //创建电话管理者
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            //开始监听
            if (registered != null && registered != listener) {
                // Unregistering the previous listener keeps the states from being reported twice
                // when another receiver instance registered it.
                tm.listen(registered, PhoneStateListener.LISTEN_NONE);
            }
            registered = listener;
            tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Each receiver instance has its own listener. mobile holds the ringing number until idle.
     */
    PhoneStateListener listener = new PhoneStateListener() {
        // Kept across callbacks of this listener, so an off-hook callback can use the number saved
        // while ringing.
        private String mobile = "";

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // An empty number does not overwrite the saved one.
            if (!TextUtils.isEmpty(incomingNumber)) {
                mobile = incomingNumber;
            }
            Log.i("状态R", state + "RR" + incomingNumber);
            switch (state) {
                //空闲状态
                case TelephonyManager.CALL_STATE_IDLE:
                    // Clearing here means a later off-hook with no ring before it finds no match
                    // and sends nothing.
                    mobile = "";
                    Intent phoneIntent = new Intent(mContext, PhoneService.class);
                    phoneIntent.putExtra("phoneState", 0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mContext.startForegroundService(phoneIntent);
                    } else {
                        mContext.startService(phoneIntent);
                    }
                    Log.d("shoujizhuangtaiid", "ddddddddd");
                    break;
                //响铃状态，也就是没有接电话时有来电号码时
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.i("电话状态CALL_STATE_RINGING", incomingNumber + "777");

                    // Matches on the number given to this callback, not on the saved one; an empty
                    // number fails the check below.
                    List<IncalPersonalInfo> user = IncalPersonalInfo.find(IncalPersonalInfo.class, "mobile = ?", incomingNumber);
                    if (user.size() != 0&&!incomingNumber.equals("")){
                        // Name, organisation and gender are packed into PhoneInfo and sent with
                        // state 1 by showPhoneInfoResult.
                        PhoneInfo info = new PhoneInfo(user.get(0).getName(), user.get(0).getOrgName(), user.get(0).getGender());
                        Log.i("获取来电人姓名：", user.get(0).getName() + "RR");
                        showPhoneInfoResult(info,incomingNumber);
                    }
                    break;

                //通话状态
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.i("电话状态CALL_STATE_OFFHOOK", "RR");
                    // The off-hook callback may report an empty number, so the ringing number
                    // saved in mobile is used.
                    List<IncalPersonalInfo> offhookUsers = IncalPersonalInfo.find(IncalPersonalInfo.class, "mobile = ?", mobile);
                    // Unlike the outgoing case, userDep here is the organisation name only.
                    if (offhookUsers.size() != 0&&!mobile.equals("")){
                        Intent offhookIntent = new Intent(mContext, PhoneService.class);
                        offhookIntent.putExtra("phoneState",2);
                        offhookIntent.putExtra("userName", offhookUsers.get(0).getName());
                        offhookIntent.putExtra("userDep", offhookUsers.get(0).getOrgName());
                        offhookIntent.putExtra("userPosition", offhookUsers.get(0).getGender());
                        offhookIntent.putExtra("mobile", mobile);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            mContext.startForegroundService(offhookIntent);
                        } else {
                            mContext.startService(offhookIntent);
                        }

                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }

    /**
     * 获得点击启动Activity的PendingIntent
     */
    private PendingIntent getOpenPendingIntent(Context context) {
        // Both values come from the "userInfo" preferences, defaulting to empty strings when
        // absent.
        String corpId = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("corp_id", "");
        String privacy_level = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("privacy_level", "");
        Intent intent = new Intent();
        intent.setClass(context, SearchPersonnelActivity.class);
        intent.putExtra("corpId", corpId);
        intent.putExtra("privacy_level", privacy_level);
        // Request code 0 gives every widget the same PendingIntent; FLAG_UPDATE_CURRENT puts the
        // current extras into it.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 刷新所有小部件实例，并设置点击事件
     */
    private void updateAllAppWidgets(Context context, AppWidgetManager appWidgetManager, Set<Integer> set) {
        // Each recorded widget gets a fresh RemoteViews whose image opens the same activity
        // intent.
        for (int appID : set) {
            RemoteViews remoteView = new RemoteViews(context.getPackageName(),
                    R.layout.widget);
            remoteView.setOnClickPendingIntent(R.id.doge_imageView, getOpenPendingIntent(context));
            appWidgetManager.updateAppWidget(appID, remoteView);
        }
    }

    private Context mContext;

    /**
     * Needs mContext set by onReceive before it is called.
     */
    public void showPhoneInfoResult(PhoneInfo info, String mobile) {
        Intent ringingIntent = new Intent(mContext, PhoneService.class);
        ringingIntent.putExtra("userName", info.getXm());
        ringingIntent.putExtra("userDep", info.getDepname());
        ringingIntent.putExtra("userPosition", info.getUposition());
        ringingIntent.putExtra("mobile", mobile);
        ringingIntent.putExtra("phoneState", 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mContext.startForegroundService(ringingIntent);
        } else {
            mContext.startService(ringingIntent);
        }
    }
}
