/*
 * Startup screen that uses the credentials stored in the "userInfo" preferences to decide whether
 * to open the login screen or the user home page. One second after creation, handler checks
 * UserName, Password and corp_id. Any empty value leads straight to LoginActivity; otherwise
 * refreshToken runs on a background thread and posts 0 or -1 to mHandler. mHandler opens
 * UserHomePageActivity on 0 and returns to login with a toast on -1. On 2 it looks for the stored
 * corp_id in the company list before starting LoginThread, which also reports through 0 or -1.
 * Permission handling re-enters the same delayed handler message after the user returns from
 * settings or answers a permission request.
 */
package com.ixnovia.voicebook.Activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Window;
import android.widget.Toast;

import com.ixnovia.voicebook.R;
import com.ixnovia.voicebook.base.DataProvider;
import com.ixnovia.voicebook.entity.LoginInfom;
import com.ixnovia.voicebook.entity.UserCompany;
import com.ixnovia.voicebook.util.Retrofit.NetworkUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 启动加载界面
 */
public class SplashActivity extends Activity implements  EasyPermissions.PermissionCallbacks{

    private Intent intent;
    private String UserName,Password,corp_id, memberId;
    private LoginInfom loginData;
    /**
     * Filled by VerificationPermission with each entry of permissions not yet granted; it is
     * cleared at the start of every check.
     */
    private List<String> mPermissionList = new ArrayList<>();
    /**
     * A single request code shared by the permission request and the app settings screen, so
     * onActivityResult and onRequestPermissionsResult only react to code 1.
     */
    private final int mRequestCode = 1;
    /**
     * Created lazily by showPermissionDialog and reused on later calls.
     */
    AlertDialog mPermissionDialog;
    /**
     * Replaced by the result of getCompanyList; mHandler case 2 scans it for corp_id.
     */
    private List<UserCompany.DataBean> list = new ArrayList<UserCompany.DataBean>();
    /**
     * This array is empty, so the loop in VerificationPermission runs zero times and
     * mPermissionList stays empty.
     */
    private String[] permissions ={};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
        ImmersionBar.with(this).init();
        setContentView(R.layout.activity_update);
        SharedPreferences sp = this.getSharedPreferences("userInfo",MODE_PRIVATE);
        UserName = sp.getString("UserName","");
        Password = sp.getString("Password","");
        corp_id = sp.getString("corp_id","");
        memberId = sp.getString("member_id","");
        // A missing connection only shows a toast; the routing below still runs.
        if(!NetworkUtil.isNetworkConnected(this)){
            Toast.makeText(SplashActivity.this,R.string.net_not_connected,Toast.LENGTH_SHORT).show();
        }


        AlertDialog.Builder alterDiaglog = new AlertDialog.Builder(SplashActivity.this);
        alterDiaglog.setTitle(R.string.permission_splash_title);//文字
        alterDiaglog.setMessage(R.string.permission_splash_msg);//提示消息
        alterDiaglog.setCancelable(false);
        alterDiaglog.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {//积极

            @Override

            public void onClick(DialogInterface dialog, int which) {//显示框的监听事件
                dialog.dismiss();
                handler.sendEmptyMessageDelayed(0,1000);
            }

        });
        // Routing starts one second after creation; what follows depends only on the stored
        // credentials.
        handler.sendEmptyMessageDelayed(0,1000);
    }


    @Override
    protected void onDestroy() {
        // A routing message still pending when the user leaves must not open another screen.
        handler.removeMessages(0);
        super.onDestroy();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {//授权

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {//授权失败

    }

    /**
     * Every message gets the same credential check whatever its what value, so each delayed
     * message sent from here or from a dialog leads to one routing decision.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
                // memberId is not checked here; refreshToken receives it even when it is empty.
                if(UserName.equals("") || Password.equals("") || corp_id.equals("")){
                    intent = new Intent(SplashActivity.this,LoginActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    new Thread(new refreshToken()).start();
                }
        }
    };

    /**
     * Called again from onActivityResult after the settings screen. Each branch ends with a
     * delayed routing message, either sent directly or sent by a dialog's positive button.
     */
    private void checkPermission() {//检查权限-

        AlertDialog.Builder alterDiaglog = new AlertDialog.Builder(SplashActivity.this);
        alterDiaglog.setTitle(R.string.permission_splash_title);//文字
        alterDiaglog.setMessage(R.string.permission_splash_msg);//提示消息
        alterDiaglog.setCancelable(false);
        alterDiaglog.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {//积极

            @Override

            public void onClick(DialogInterface dialog, int which) {//显示框的监听事件
                dialog.dismiss();
                handler.sendEmptyMessageDelayed(0,1000);
            }

        });
        AlertDialog.Builder LowVersionDiaglog = new AlertDialog.Builder(SplashActivity.this);
        LowVersionDiaglog.setTitle(R.string.permission_splash_title);//文字
        LowVersionDiaglog.setMessage(R.string.permission_splash_msg);//提示消息
        LowVersionDiaglog.setCancelable(false);
        LowVersionDiaglog.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {//积极

            @Override

            public void onClick(DialogInterface dialog, int which) {//显示框的监听事件
                dialog.dismiss();
                handler.sendEmptyMessageDelayed(0,1000);
            }

        });
        LowVersionDiaglog.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SignOut();
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//版本在Android 6.0以上的
            /**
             * 缺少权限时提示用户
             */
            VerificationPermission();
            if (mPermissionList.size() > 0) {
                alterDiaglog.show();
            } else {
                handler.sendEmptyMessageDelayed(0,1000);
            }

        } else {//如果是6.0以下的,获取sp用户信息做判断
            // Runtime permissions do not apply below Android 6.0, so the stored credentials decide
            // whether the notice dialog is shown.
            if(UserName.equals("") || Password.equals("")){
                LowVersionDiaglog.show();
                handler.sendEmptyMessageDelayed(0,1000);
            }else{
                handler.sendEmptyMessageDelayed(0,1000);
            }
        }
    }
    /**
     * Rebuilds the missing list from scratch, so a permission granted in settings drops out on the
     * next check.
     */
    private void VerificationPermission() {//检查是否获取权限，将未获取的权限存进集合，用于提醒用户打开
        mPermissionList.clear();//清空没有通过的权限

        //逐个判断你要的权限是否已经通过
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(SplashActivity.this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);//添加还未授予的权限
            }
        }

    }
    /**
     * Expects mPermissionDialog to have been created by showPermissionDialog, since it is
     * cancelled first.
     */
    private void SignOut() {//回到桌面并结束进程
        mPermissionDialog.cancel();
        Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
        mHomeIntent.addCategory(Intent.CATEGORY_HOME);
        mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mHomeIntent);
        // The home intent is started first so the launcher comes forward as the process ends.
        android.os.Process.killProcess(android.os.Process.myPid());//结束进程
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean hasPermissionDismiss = false;//有权限没有通过
        // Results for any other request code are ignored, which leaves hasPermissionDismiss false
        // and takes the success path with a three-second delay.
        if (mRequestCode == requestCode) {
            for (int i = 0; i < grantResults.length; i++) {
                // -1 is PackageManager.PERMISSION_DENIED, and one denial is enough to stop the
                // loop. For example, results {0, -1} set the flag at index 1.
                if (grantResults[i] == -1) {
                    hasPermissionDismiss = true;
                    break;
                }
            }
        }
        //如果有权限没有被允许
        if (hasPermissionDismiss) {
            showPermissionDialog();

        } else {
            //全部权限通过，可以进行下一步操作。。。
            handler.sendEmptyMessageDelayed(0,3000);
        }

    }

    /**
     * 显示提示授权弹框
     */
    private void showPermissionDialog() {
        if (mPermissionDialog == null) {
            mPermissionDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.permission_splash_title)
                    .setMessage("您已禁接打通所需权限，请手动授予权限后使用。")
                    .setCancelable(false).setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog is cancelled before leaving so it is not showing when the
                            // settings screen returns and checkPermission decides again.
                            mPermissionDialog.cancel();
                            GoSet();
                        }
                    })
                    .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SignOut();
                        }
                    })
                    .create();
        }
        mPermissionDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //用户从设置页返回后重新检查权限
        if (requestCode == mRequestCode) {
            // Only the settings screen opened by GoSet uses this code, so returning from it
            // repeats the permission check and routing.
            checkPermission();
        }

    }

    private void GoSet() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: URI naming this app makes the settings screen open on its details page.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);

        try {//跳转失败时只打印异常
            // Started for a result so that onActivityResult runs checkPermission when the user
            // comes back.
            startActivityForResult(intent, mRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }



    /**
     * 异步消息处理，用于子线程请求完数据后切换至主线程中刷新组件控件显示
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 0 and -1 always finish this screen; code 2 finishes it only when corp_id is
            // not in the list, and any other code does nothing.
            switch (msg.what) {
                case 0://如果是成功返回0
                    intent = new Intent(SplashActivity.this, UserHomePageActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case -1://自动登录失败
                    Toast.makeText(SplashActivity.this, "自动登录失败，请重新登录。", Toast.LENGTH_LONG).show();
                    intent = new Intent(SplashActivity.this,LoginActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case 2:
                    Boolean  isContains = false;
                    // Example: with a stored corp_id "c2" and list entries "c1" and "c2", the
                    // match at index 1 starts LoginThread and the loop stops; with no match the
                    // user goes back to login.
                    for (int i = 0;i < list.size();i++){
                        if(list.get(i).getCorp_id().equals(corp_id)){
                            isContains  = true;
                            new Thread(new LoginThread()).start();
                            break;
                        }
                    }
                    if(isContains.equals(false)){
                        intent = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    break;
            }
        }
    };

    /**
     * 自动登录获取token实现类
     *
     */
    public class LoginThread implements Runnable {
        @Override
        public void run() {
            try {
                DataProvider dataProvider = new DataProvider(SplashActivity.this);
                // Logs in again with the stored UserName and Password. Only status 1 counts as
                // success; any other status, or an exception, sends -1.
                loginData = dataProvider.LoginPost(UserName,Password);
                // A null loginData throws here, and the catch turns that into -1 as well.
                if(loginData.getStatus() == 1){
                    Message msg = new Message();
                    msg.what = 0;
                    SplashActivity.this.mHandler.sendMessage(msg);
                }else{
                    Message msg = new Message();
                    msg.what = -1;
                    SplashActivity.this.mHandler.sendMessage(msg);
                }

            } catch (Exception e) {
                Message msg = new Message();
                msg.what = -1;
                SplashActivity.this.mHandler.sendMessage(msg);
                e.printStackTrace();
            }

        }
    }

    public class getCompanyList implements Runnable {
        Message msg;

        @Override
        public void run() {
            try {
                // Passes the application context, while the other threads pass the activity
                // itself.
                DataProvider dp = new DataProvider(SplashActivity.this.getApplication());
                // The field is overwritten even with null, but a null result is reported as -1, so
                // case 2 never loops over a null list.
                list = dp.getCompanyList();
                if (list != null) {
                    msg = Message.obtain();
                    msg.obj = list;
                    msg.what = 2;
                    mHandler.sendMessage(msg);
                }else {
                    msg = Message.obtain();
                    msg.obj = list;
                    msg.what = -1;
                    mHandler.sendMessage(msg);
                }
            } catch (Exception e) {

                msg = Message.obtain();
                msg.what = -1;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 刷新token的实现方法，通过查看返回的status是否等于"200"，判断是否跳转登录界面
     */
    public class refreshToken implements Runnable{
        @Override
        public void run() {
            try {
                DataProvider dataProvider = new DataProvider(SplashActivity.this);
                String status = dataProvider.refreshToken(memberId);
                // The status is compared as the string "200"; a null status throws in equals and
                // is caught, which also gives -1.
                if(status.equals("200")){
                    Message msg = new Message();
                    msg.what = 0;
                    SplashActivity.this.mHandler.sendMessage(msg);
                }else {
                    Message msg = new Message();
                    msg.what = -1;
                    SplashActivity.this.mHandler.sendMessage(msg);
                    //失败
                }
            }catch (Exception e){
                Message msg = new Message();
                msg.what = -1;
                SplashActivity.this.mHandler.sendMessage(msg);
                e.printStackTrace();
            }
        }
    }
}
