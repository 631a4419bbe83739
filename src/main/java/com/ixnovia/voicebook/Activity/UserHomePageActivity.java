/*
 * Main screen after login. It handles four bottom-tab positions, starts the overlay window service
 * when overlays are allowed, asks for storage, phone, call-log and contacts permissions, and shows
 * a one-time dialog that leads to the KeepLive whitelist settings. getNoticeNum runs on a new
 * thread to get the unread notice count. It stores the count in num and posts message 0 to
 * mHandler, which updates the badge of tab 1 on the main thread. The count is fetched in onCreate
 * and again when a started activity returns result code 2 or 3. Back jumps to the home screen
 * instead of finishing.
 */
package com.ixnovia.voicebook.Activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.ixnovia.voicebook.R;
import com.ixnovia.voicebook.base.DataProvider;
import com.ixnovia.voicebook.modol.phone.WindowHelper;
import com.ixnovia.voicebook.util.tool.ToolUtil;
import com.ixnovia.voicebook.view.TitleBar;
import com.gyf.barlibrary.ImmersionBar;
import com.wakehao.bar.BottomNavigationBar;
import com.wakehao.bar.BottomNavigationItemWithDot;
import com.xuexiang.keeplive.KeepLive;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class UserHomePageActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks{
    private TitleBar titleBar;
    private ImageView sendEmail_btn;
    /**
     * Unread notice count. getNoticeNum writes it on its worker thread and mHandler reads it on
     * the main thread, where 0 means the badge is hidden.
     */
    private int num = 0;
    private BottomNavigationBar bottomNavigationBar;
    private ImageView status_bar_heiht;

    /**
     * The activity is constructed on the main thread, so this no-argument Handler binds to the
     * main looper and handleMessage may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only what == 0 (a successful count) changes the UI; the -1 sent on failure falls to
            // default and leaves the badge as it was.
            switch (msg.what) {
                case 0:
                    // For example, num 5 shows 5 on the tab at position 1, while num 0 removes the
                    // badge instead of showing 0.
                    if(num == 0){
                        bottomNavigationBar.disMissNum(1);
                    }else{
                        bottomNavigationBar.showNum(1,num);
                    }

                    break;
                default:

            }
        }

    };

    /**
     * Runnable for a background thread: it asks DataProvider for the unread total of the stored
     * corp_id and hands the result to mHandler.
     */
    public class getNoticeNum implements Runnable {
        Message msg;
        /**
         * This field initializer runs when the Runnable is constructed, on the calling thread, not
         * in run(); a missing corp_id gives an empty string.
         */
        String corpId = getSharedPreferences("userInfo", MODE_PRIVATE).getString("corp_id","");
        @Override
        public void run() {
            try {
                DataProvider dp = new DataProvider(getApplication());
                // The count is stored in num before posting, because the handler reads num rather
                // than msg.obj.
                num = dp.getNoticeNoReadTotalNum(corpId);

                msg = new Message();
                msg.what = 0;
                msg.obj = num;
                mHandler.sendMessage(msg);
            } catch (Exception e) {
                msg = new Message();
                msg.what = -1;
                mHandler.sendMessage(msg);
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_home_page);
        titleBar = (TitleBar) findViewById(R.id.title);
        sendEmail_btn = findViewById(R.id.send_email);
        // initTab must run before the fetch thread starts, since mHandler's badge update goes
        // through bottomNavigationBar.
        initTab();
        startWindow();
        ToolUtil.addActivity(this);
        methodRequiresTwoPermission();
        // First badge fetch; its result arrives later through mHandler.
        new Thread(new getNoticeNum()).start();
        Log.i("tiao",KeepLive.getMatchedWhiteListIntent().toString());
        sendEmail_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(),SendNotificationActivity.class);
                // Launched with request code 3; when it returns, onActivityResult refetches the
                // count if the result code is 2 or 3.
                startActivityForResult(intent,3);
            }
        });

        SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        // A missing key defaults to "0", so the dialog shows on the first launch.
        String str = sp.getString("pravicystaus","0");
        if(str.equals("0")){
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setMessage("请根据引导打开接打通的自启动权限以便弹窗的稳定弹出")
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            KeepLive.gotoWhiteListActivity(UserHomePageActivity.this, "接打通");
                        }
                    }).create();
            alertDialog.show();
            // The flag is set to "1" as soon as the dialog is shown, not in the button handler, so
            // later launches skip the dialog whatever happens on the whitelist page.
            ToolUtil.setString(this,"pravicystaus","1");
        }


    }

    /**
     * Binds the bottom bar's selection listener: positions 0 to 3 each set the title bar text, and
     * only position 1 shows the send button.
     */
    private void initTab() {
        bottomNavigationBar = (BottomNavigationBar) findViewById(R.id.bottomBars);
        bottomNavigationBar.setOnNavigationItemSelectedListener(new BottomNavigationBar.OnNavigationItemSelectedListener() {
            @Override
            public void onNavigationItemSelectedAgain(@NonNull BottomNavigationItemWithDot item, int reSelectedPosition) {

            }

            @Override
            public boolean onNavigationItemSelected(@NonNull BottomNavigationItemWithDot item, int selectedPosition) {
                // A position outside 0..3 changes nothing, yet returning true still accepts the
                // selection.
                switch (selectedPosition) {
                    case 0:
                        titleBar.setTitle("通讯录");
                        sendEmail_btn.setVisibility(View.GONE);
                        item.setSelected(true);
                        break;
                    case 1:
                        titleBar.setTitle("通知公告");
                        sendEmail_btn.setVisibility(View.VISIBLE);
                        item.setSelected(true);
                        break;
                    case 2:
                        titleBar.setTitle("我的");
                        sendEmail_btn.setVisibility(View.GONE);
                        item.setSelected(true);
                        break;
                    case 3:
                        titleBar.setTitle("发现商机");
                        sendEmail_btn.setVisibility(View.GONE);
                        item.setSelected(true);
                        break;

                }

                return true;
            }
        });
    }



    /**
     * Starts WindowHelper's window service when the app may draw overlays. From Android M the
     * permission is checked at runtime; if it is missing, a cancelable dialog offers the overlay
     * settings page and the service is not started in this call. Below M the permission is treated
     * as granted.
     */
    private void startWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                WindowHelper.instance.setHasPermission(true);
                WindowHelper.instance.startWindowService(this);
            } else {
                new AlertDialog.Builder(this).setTitle("提示：")
                        .setMessage("来电弹窗需要悬浮窗权限，点击“设置“打开权限")
                        .setCancelable(true)
                        .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                // The package: URI opens the overlay setting for this app directly
                                // instead of the list of all apps.
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                startActivity(intent);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        } else {
            WindowHelper.instance.setHasPermission(true);
            WindowHelper.instance.startWindowService(getApplicationContext());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Requests all six permissions as one group with request code 1, and requests nothing if every
     * one is already held.
     */
    private void methodRequiresTwoPermission() {
        String[] perms = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.PROCESS_OUTGOING_CALLS,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_CONTACTS,
        };
        if (!EasyPermissions.hasPermissions(this, perms)) {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "请打开相应权限以免影响到一些功能的使用！",
                    1, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    // 返回时重新获取未读通知数
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Keyed on resultCode, not requestCode: any started activity that returns 2 or 3 triggers
        // a new background fetch, while other results, including cancel, leave the badge
        // unchanged.
        switch (resultCode) {
            case 2:
                new Thread(new getNoticeNum()).start();
                break;
            case 3:
                new Thread(new getNoticeNum()).start();
                break;
        }

    }



    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK) {
            // 把此应用切换到后台，而不是关闭它
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            // Returning true consumes the key, so the default back handling, which would finish
            // the activity, is skipped.
            return true;
        } else {
            // 如果不是back键正常响应
            return super.onKeyDown(keyCode, event);
        }
    }

}
