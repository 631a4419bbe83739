/*
 * Shows one contact's profile. onCreate binds the views, reads cmid and privacyLevel from the
 * launching intent, shows a loading prompt and starts a background thread that fetches the detail
 * through DataProvider. That thread stores the result in userdetail and list, then posts a message
 * to mHandler. On the main thread the handler either fills each row or, on failure, hands off to
 * ToolUtil.singleLoging or returns to the login screen. Taps dial, mail, text or reveal the
 * number; dialing passes the CALL_PHONE check via EasyPermissions and an overlay check before
 * callPhone uses the phoneNumber field.
 */
package com.ixnovia.voicebook.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnovia.voicebook.R;
import com.ixnovia.voicebook.base.DataProvider;
import com.ixnovia.voicebook.entity.Userdetail;
import com.ixnovia.voicebook.util.ToastUtils;
import com.ixnovia.voicebook.util.Util;
import com.ixnovia.voicebook.util.tool.ToolUtil;
import com.ixnovia.voicebook.view.CircleImageView;
import com.gyf.barlibrary.ImmersionBar;

import java.util.List;

import me.leefeng.promptlibrary.PromptDialog;

import org.apache.commons.lang.StringUtils;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the click listener for every tappable view and as the EasyPermissions callback for the
 * call permission request.
 */
public class UserDetailActivity extends AppCompatActivity implements View.OnClickListener, pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks {

    private AlertDialog.Builder builder;
    private CircleImageView circleImageView;
    private TextView name, mobile, email, member_position, dept, jobnumber, workplace, carid, phone, tel, number_show, personalSign, install_status;
    private LinearLayout lay_email, lay_mobile, lay_dept, lay_position, lay_jobnumber, lay_workplace, lay_carid, lay_phone, lay_tel, install_lay;
    private ImageView sendSMS;
    private ImageView dail_btn,readyDail_btn, back_btn,ready_phone;
    private FrameLayout nameFrame;
    /**
     * cmid identifies the contact to fetch; baseUrl is the configured server url, prefixed to
     * avatar paths and to the invite download link.
     */
    private String cmid, mcmid,baseUrl;
    private String privacyLevel;
    private PromptDialog promptDialog;
    private SharedPreferences sp;
    private Userdetail userdetail = new Userdetail();
    /**
     * Stays null until the fetch thread assigns it, so the handler and the email, SMS and invite
     * clicks assume the detail has loaded.
     */
    private Userdetail.DataBean list = null;
    private Boolean isCollect = false, isSucess = false, isDelete = false;
    private LinearLayout lay_name;
    /**
     * Number that callPhone dials: first set to the fetched mobile, then overwritten with the
     * displayed text of whichever dial control was tapped.
     */
    private String phoneNumber, mobilet;
    /**
     * Saved by the handler so callPhone can put them into its broadcast extras.
     */
    private String textname,textdept,textposition;

    /**
     * Request code passed to EasyPermissions and handed back in the granted/denied callbacks.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 1;
    /**
     * Kept so the buttons of the overlay prompt can dismiss the dialog that builder.show()
     * returned.
     */
    private AlertDialog tipDialog;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views; what 1 means the fetch succeeded, -1 means it failed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Concatenating with "" turns a null url into the text "null", so a missing
                    // avatar skips Glide and just leaves the default image visible.
                    if (!(list.getAvator_url() + "").equals("null")) {
                        Glide.with(getApplication()).load(baseUrl + list.getAvator_url()).
                                centerCrop().crossFade().into(circleImageView);
                    } else {
                        circleImageView.setVisibility(View.VISIBLE);
                    }

                    // Cached before display so the dial and broadcast code can use them without
                    // reading list again.
                    phoneNumber=list.getMobile();
                    textname=list.getName();
                    textdept=list.getOrg_name();
                    textposition=list.getMember_position();
                    // The name row never hides: even with name and gender both null the text is
                    // "null  null", which is not empty.
                    setContent(list.getName() + "  " + list.getGender(), name, lay_name);
                    // Mobile, phone and landline rows use the stricter check that needs exactly 11
                    // characters.
                    setContentMobileSecret(list.getMobile(), mobile, lay_mobile);
                    setContentEmailSecret(list.getEmail(), email, lay_email);
                    setContent(list.getMember_position(), member_position, lay_position);
                    setContent(list.getOrg_name(), dept, lay_dept);
                    setContent(list.getJob_number(), jobnumber, lay_jobnumber);
                    setContent(list.getWork_place(), workplace, lay_workplace);
                    setContent(list.getCar_id(), carid, lay_carid);

                    String install_statusText;
                    // Only status "0" makes install_lay clickable, which leads to the invite SMS
                    // in onClick; any other value just shows the installed label. A null status
                    // would throw here.
                    if (list.getInstall_status().equals("0")){
                        install_statusText = "未安装:点击发送邀请";
                        install_lay.setOnClickListener(UserDetailActivity.this);
                    }else {
                        install_statusText = "已安装";
                    }
                    setContent(install_statusText, install_status, install_lay);

                    setContentMobileSecret(list.getPhone(), phone, lay_phone);
                    setContentMobileSecret(list.getTel(), tel, lay_tel);
                    personalSign.setText(list.getSign());
                    // The loading prompt is dismissed only on this success path.
                    promptDialog.dismiss();
                    break;
                case -1:
                    // Status 223 goes to the shared ToolUtil.singleLoging handling with the
                    // server's message; any other failure, including an exception in the thread,
                    // closes this screen and opens LoginActivity.
                    if (userdetail.getStatus() == 223) {
                        ToolUtil.singleLoging(UserDetailActivity.this, userdetail.getErrMsg() + "");
                    } else {
                        finish();
                        Intent intent2 = new Intent(UserDetailActivity.this, LoginActivity.class);
                        startActivity(intent2);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .init();
        setContentView(R.layout.activity_user_detail);
        name = (TextView) findViewById(R.id.name);
        mobile = (TextView) findViewById(R.id.mobile);
        email = (TextView) findViewById(R.id.email);
        member_position = (TextView) findViewById(R.id.member_position);
        dept = (TextView) findViewById(R.id.dept);
        phone = (TextView) findViewById(R.id.phone);
        tel = (TextView) findViewById(R.id.tel);
        personalSign = (TextView) findViewById(R.id.personal_sign);
        jobnumber = (TextView) findViewById(R.id.job_number);
        workplace = (TextView) findViewById(R.id.work_place);
        carid = (TextView) findViewById(R.id.carid);

        nameFrame = (FrameLayout) findViewById(R.id.nameFrame);
        lay_email = (LinearLayout) findViewById(R.id.lay_email);
        lay_mobile = (LinearLayout) findViewById(R.id.lay_mobile);
        lay_phone = (LinearLayout) findViewById(R.id.lay_phone);
        lay_tel = (LinearLayout) findViewById(R.id.lay_tel);
        lay_dept = (LinearLayout) findViewById(R.id.lay_dept);
        lay_position = (LinearLayout) findViewById(R.id.lay_position);
        lay_jobnumber = (LinearLayout) findViewById(R.id.lay_jobnumber);
        lay_workplace = (LinearLayout) findViewById(R.id.lay_work_place);
        lay_carid = (LinearLayout) findViewById(R.id.lay_carid);

        number_show = (TextView) findViewById(R.id.number_show);
        dail_btn = (ImageView) findViewById(R.id.dail);
        readyDail_btn = (ImageView) findViewById(R.id.ready_tel);
        ready_phone=(ImageView)findViewById(R.id.ready_phone);
        circleImageView = (CircleImageView) findViewById(R.id.head_image2);
        install_status=(TextView)findViewById(R.id.install_status);
        install_lay=(LinearLayout)findViewById(R.id.install_lay);
        sendSMS=(ImageView)findViewById(R.id.sms);
        back_btn = (ImageView) findViewById(R.id.back_btn);

        baseUrl = Util.getNetConfigProperties(UserDetailActivity.this).getProperty("url");
        // The launching intent must carry extras; getString is called on the bundle directly, so a
        // missing bundle fails here.
        Bundle extras = getIntent().getExtras();
        cmid = extras.getString("cmid");
        privacyLevel = extras.getString("privacyLevel");
        promptDialog = new PromptDialog(UserDetailActivity.this);
        // Stays visible until the handler's success case dismisses it.
        promptDialog.showLoading("加载中...");
        lay_mobile.setOnClickListener(this);
        lay_email.setOnClickListener(this);
        lay_tel.setOnClickListener(this);
        dept.setOnClickListener(this);
        number_show.setOnClickListener(this);
        dail_btn.setOnClickListener(this);
        readyDail_btn.setOnClickListener(this);
        ready_phone.setOnClickListener(this);
        sendSMS.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        // The fetch runs off the main thread and reports back only through mHandler messages.
        new Thread(new getUserDetaliThread()).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.dail:
                // Dials whatever the mobile row displays, not the cached value.
                phoneNumber=mobile.getText().toString();
                askPermisiioncall();
                break;
            case R.id.number_show:
                // Reveals the current phoneNumber in the mobile row and removes the reveal control
                // so it works once.
                mobile.setText(phoneNumber+"");
                number_show.setVisibility(View.GONE);
                break;
            case R.id.ready_phone:
                phoneNumber=phone.getText().toString();
                askPermisiioncall();
                break;
            case R.id.lay_email:
                // Needs list to be loaded, since it reads the email from the fetched detail.
                Util.sendEmail(getApplication(), list.getEmail());
                break;
            case R.id.lay_tel:
            case R.id.ready_tel:
                Intent intent3 = new Intent(Intent.ACTION_DIAL);
                Uri data3 = Uri.parse("tel:" + mobilet);
                intent3.setData(data3);
                // Both the landline row and its button dial the text shown in the tel row.
                phoneNumber=tel.getText().toString();
                askPermisiioncall();
                break;
            case R.id.dept:
                // Shows the full department text in a dialog, useful when the row truncates it.
                showTwo(dept.getText().toString());
                break;
            case R.id.sms:
                Intent sendIntent1 = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+ list.getMobile()));
                sendIntent1.putExtra("sms_body", "");
                startActivity(sendIntent1);
                break;
            case R.id.install_lay:
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+ list.getMobile()));
                // Prefills an SMS to the contact's mobile with a download link built from baseUrl.
                sendIntent.putExtra("sms_body", "推荐您使用接打通，请点击链接下载：" + baseUrl + "/m/download");
                startActivity(sendIntent);
                break;
        }

    }


    /**
     * Shows the value, or hides the whole row when it is null or empty, so rows without data leave
     * no blank gap.
     */
    private void setContent(String result, TextView tv, LinearLayout lay) {
        if (!StringUtils.isEmpty(result)) {
            tv.setText(result);
        } else {
            lay.setVisibility(View.GONE);
        }
    }

    /**
     * Accepts only an 11-character value: "12345678901" is shown, while "010-1234" (8 characters)
     * or an empty value hides the row.
     */
    private void setContentMobileSecret(String result, TextView tv, LinearLayout lay) {
        if (!StringUtils.isEmpty(result) && result.length() == 11) {
            tv.setText(result);
        } else {
            lay.setVisibility(View.GONE);
        }
    }

    /**
     * Same rule as setContent: any non-empty email is shown, otherwise the row is hidden.
     */
    private void setContentEmailSecret(String result, TextView tv, LinearLayout lay) {
        if (!StringUtils.isEmpty(result)) {
            tv.setText(result);
        } else {
            lay.setVisibility(View.GONE);
        }
    }


    /**
     * Message dialog whose single button only closes it.
     */
    private void showTwo(String s) {
        builder = new AlertDialog.Builder(UserDetailActivity.this).setMessage(s)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.create().show();
    }

    /**
     * On Android M and later, if the system says a rationale is due (the user already refused
     * once), it opens this app's settings page instead of asking again; otherwise it asks through
     * EasyPermissions. Older versions grant CALL_PHONE at install time, so it calls directly.
     */
    public void askPermisiioncall() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            boolean shouldshouldShowRequestPermissionRationale =
                    ActivityCompat.shouldShowRequestPermissionRationale(UserDetailActivity.this, Manifest.permission.CALL_PHONE);

            if(shouldshouldShowRequestPermissionRationale){
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }else{
                requestCallPermission();
            }

        }
        else{
            callPhone();
        }
    }

    /**
     * The string resource is the explanation EasyPermissions shows; the outcome arrives through
     * onRequestPermissionsResult and then onPermissionsGranted or onPermissionsDenied.
     */
    private void requestCallPermission() {
        EasyPermissions.requestPermissions(this,getResources().getString(R.string.call_need_permissions), REQUEST_PERMISSIONS_CODE, Manifest.permission.CALL_PHONE);
    }

    /**
     * Broadcasts the custom phone action with the contact's name, department and position first,
     * then places the call.
     */
    @SuppressLint("MissingPermission")
    private void callPhone(){
        Intent intent = new Intent();
        intent.setAction("com.ocal.CUSTOM_PHONE");
        intent.putExtra("userName", textname);
        intent.putExtra("userDep", textdept);
        intent.putExtra("userPosition", textposition);
        Log.d("打电话了",textname+textdept+textposition);
        sendBroadcast(intent);

        // The call starts only when phoneNumber is non-empty and some activity resolves
        // ACTION_CALL, so startActivity cannot fail for lack of a handler.
        if (!TextUtils.isEmpty(phoneNumber)) {
            Uri uri = Uri.parse("tel:" + phoneNumber);
            Intent intents = new Intent(Intent.ACTION_CALL, uri);
            PackageManager packageManager = getPackageManager();
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intents, 0);
            boolean isIntentSafe = activities != null && activities.size() > 0;
            if (isIntentSafe) {
                startActivity(intents);
            }
        }
    }

    /**
     * Asks whether to enable a custom dialing screen, which needs the overlay permission.
     */
    private void showSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示：");
        builder.setMessage("是否要个性化拨号界面(直接跳转到设置界面开启)");
        builder.setNegativeButton("不需要", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               // Declining still places the call, just without the overlay.
               callPhone();
                tipDialog.dismiss();
            }
        });

        builder.setPositiveButton("需要", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    // Without overlay permission it opens the overlay settings page and does not
                    // call now; the user must tap dial again after granting.
                    if (!Settings.canDrawOverlays(getApplicationContext())) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        startActivity(intent);
                    }else{
                        callPhone();
                    }
                }
                tipDialog.dismiss();
            }
        });

        tipDialog =builder.show();
    }
    /**
     * Reached after CALL_PHONE is granted: if the overlay permission is missing it asks first
     * through showSaveDialog, otherwise it calls at once.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (!Settings.canDrawOverlays(getApplicationContext())) {
                showSaveDialog();
            }else{
                callPhone();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Any denial only shows a short toast; nothing is dialed.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

        ToastUtils.showShort("授权被拒绝");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Non-cancelable confirmation; "yes" starts the same permission and call path as the dial
     * buttons, "no" just closes it.
     */
    public void singleLoging(){
        AlertDialog dialog = new AlertDialog.Builder(UserDetailActivity.this)
                .setTitle("温馨提示")//标题
                .setMessage("您是否要拨出电话？")//内容
                .setCancelable(false)
                .setPositiveButton("是", new DialogInterface.OnClickListener() {//确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        askPermisiioncall();
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {//取消按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();//创建对话框
        dialog.show();//显示对话框
    }

    /**
     * Adds the contact to the favorites of mcmid through DataProvider, stores the result in
     * isSucess, then posts what 2 to mHandler.
     */
    class addCollectThread implements Runnable {
        public void run() {
            DataProvider dp = new DataProvider(getApplication());
            // parseInt throws NumberFormatException if either id is null or not numeric, and
            // nothing here catches it.
            isSucess = dp.addCollectMember(Integer.parseInt(cmid), Integer
                    .parseInt(mcmid));
            Message message = new Message();
            message.what = 2;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Background fetch of the contact detail; it touches no views and reports only by posting a
     * message.
     */
    class getUserDetaliThread implements Runnable {

        @Override
        public void run() {
            DataProvider dp = new DataProvider(getApplication());
            try {
                // userdetail and list are written on this thread and read by the handler after the
                // message arrives.
                userdetail = dp.getUserDetail(cmid, privacyLevel);
                list = userdetail.getData();
                if (userdetail.getStatus() == 200) {
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                } else {
                    Log.i("获取用户详情状态", userdetail.getStatus() + "");
                    Message msg = new Message();
                    msg.what = -1;
                    mHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                Message msg = new Message();
                msg.what = -1;
                mHandler.sendMessage(msg);
            }

        }
    }

}
