/*
 * Shows the signed-in member's profile and lets them edit single fields, doing network work on
 * background threads and UI work on the main thread. onCreate reads corp_id and member_id from the
 * "userInfo" preferences and starts viewPersonInfo, which fills personalInfo and posts a status
 * code to mHandler for rendering. Tapping a row opens FormatChatActivity with a key, title and
 * current value. That screen's result, or the gender dialog, sets content and starts
 * changePersonInfo, which uploads key, content and cmid and reloads on success. The row taps read
 * personalInfo, which only a load sets.
 */
package com.ixnovia.voicebook.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnovia.voicebook.R;
import com.ixnovia.voicebook.base.DataProvider;
import com.ixnovia.voicebook.base.HttpRequest;
import com.ixnovia.voicebook.entity.SetUpModule.PersonalInfo;
import com.ixnovia.voicebook.util.tool.ToolUtil;
import com.ixnovia.voicebook.view.TitleBar;
import com.gyf.barlibrary.ImmersionBar;

import me.leefeng.promptlibrary.PromptDialog;

public class PersonnalInfoActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout lay_zuoji;
    private TextView name, mobile, dept, phone, job_number, tel, email, position, singnal, work_place, gender;
    private SharedPreferences sharedPreferences;
    private String corpId;
    private String memberId;
    private SharedPreferences sp;
    private TitleBar titleBar;
    private PromptDialog promptDialog;
    private PersonalInfo personalInfo;
    private LinearLayout lay_email, lay_gender, lay_singnal, lay_job_number, lay_phone, lay_work_place, lay_member_position;
    private Button submit;
    /**
     * Server field name for the next edit; set by onClick or showSingleChoiceDialog and read later
     * by changePersonInfo on its worker thread.
     */
    private String key = "";
    /**
     * New value for the field named by key, taken from the editor result or the gender dialog.
     */
    private String content = "";
    private String title = "";
    /**
     * Current value of the field, handed to the editor so it can start from what is already saved.
     */
    private String startContent = "";
    private int cmid;//向后台传修改后的值，需要的uid
    private PersonalInfo.DataBean dataBean;
    /**
     * Raw result string of the last edit upload; only "200" counts as success.
     */
    private String changgeResult;
    private ImageView status_bar_heiht;
    /**
     * Gender picked in the dialog so far, copied into content when the member confirms.
     */
    String yourChoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personnal_info);
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        status_bar_heiht = (ImageView) findViewById(R.id.status_bar_heiht);
        // Padding this view by the status bar height keeps the rest of the layout below the status
        // bar area.
        status_bar_heiht.setPadding(0, ToolUtil.getStatusBarHeight(getApplicationContext()), 0, 0);
        titleBar = (TitleBar) findViewById(R.id.title);
        ToolUtil.titleBar(this, "个人信息", titleBar);
        // Missing ids fall back to empty strings and are passed unchanged to viewPersonalInfo.
        sp = getApplication().getSharedPreferences("userInfo", MODE_PRIVATE);
        corpId = sp.getString("corp_id", "");
        memberId = sp.getString("member_id", "");
        //textView赋值
        name = (TextView) findViewById(R.id.name);
        mobile = (TextView) findViewById(R.id.mobile);
        phone = (TextView) findViewById(R.id.phone);
        job_number = (TextView) findViewById(R.id.job_number);
        work_place = (TextView) findViewById(R.id.work_place);
        gender = (TextView) findViewById(R.id.gender);
        dept = (TextView) findViewById(R.id.dept);
        position = (TextView) findViewById(R.id.personal_position);
        email = (TextView) findViewById(R.id.person_email);
        singnal = (TextView) findViewById(R.id.singnal);
        tel = (TextView) findViewById(R.id.tel_zuoji);
        lay_email = (LinearLayout) findViewById(R.id.lay_email);
        lay_singnal = (LinearLayout) findViewById(R.id.lay_singnal);
        lay_zuoji = (LinearLayout) findViewById(R.id.lay_zuoji);
        lay_member_position = (LinearLayout) findViewById(R.id.lay_member_position);
        lay_job_number = (LinearLayout) findViewById(R.id.lay_job_number);
        lay_phone = (LinearLayout) findViewById(R.id.lay_phone);
        lay_work_place = (LinearLayout) findViewById(R.id.lay_work_place);
        lay_gender = (LinearLayout) findViewById(R.id.lay_gender);
        //为按钮加监听器
        lay_zuoji.setOnClickListener(this);
        lay_singnal.setOnClickListener(this);
        lay_email.setOnClickListener(this);
        lay_job_number.setOnClickListener(this);
        lay_phone.setOnClickListener(this);
        lay_work_place.setOnClickListener(this);
        // The gender text and its row both open the gender dialog rather than the text editor.
        gender.setOnClickListener(this);
        lay_gender.setOnClickListener(this);
        promptDialog = new PromptDialog(this);
        // The loading dialog stays up until case 0 renders the profile or case -1 reports a
        // failure.
        promptDialog.showLoading("加载中...");
        Log.d("ccc2", corpId + "___" + memberId + "ooo");
        new Thread(new viewPersonInfo()).start();
    }

    /**
     * Built in a field initializer on the main thread, so it runs there. Codes: 0 profile loaded,
     * 1 load returned status 223, 2 edit accepted, -1 load or edit failed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    SharedPreferences preferences = getSharedPreferences("STATUS",
                            MODE_PRIVATE);
                    String statu = preferences.getString("statu", "");
                    // Even after a 200 load, a stored "STATUS"/"statu" of "223" sends the member
                    // to HttpRequest.singleLoging instead of showing the profile.
                    if (statu.equals("223")) {
                        HttpRequest.singleLoging(PersonnalInfoActivity.this);
                    } else {
                        Log.d("查看个人信息1", personalInfo.getData().getName());
                        // Later edits send this cmid, so until a load succeeds they send the int
                        // default 0.
                        cmid = personalInfo.getData().getCmid();
                        getContent(personalInfo.getData().getName(), name);

                        SharedPreferences sharedPreferences = getSharedPreferences("userInfo",
                                MODE_PRIVATE);
                        // commit writes synchronously, so the cached name is stored before the
                        // handler goes on.
                        sharedPreferences.edit().putString("name", personalInfo.getData().getName()).
                                commit();
                        // Unlike the other fields, mobile skips getContent, so an empty value
                        // shows as blank rather than "未设置".
                        mobile.setText(personalInfo.getData().getMobile());
                        getContent(personalInfo.getData().getPhone(), phone);
                        getContent(personalInfo.getData().getTel(), tel);
                        getContent(personalInfo.getData().getMember_position(), position);
                        getContent(personalInfo.getData().getOrg_name(), dept);
                        getContent(personalInfo.getData().getSign(), singnal);
                        getContent(personalInfo.getData().getJob_number(), job_number);
                        getContent(personalInfo.getData().getWork_place(), work_place);
                        getContent(personalInfo.getData().getEmail(), email);
                        getContent(personalInfo.getData().getGender(), gender);
                        promptDialog.dismiss();
                    }
                    break;
                case 1:
                    HttpRequest.singleLoging(PersonnalInfoActivity.this);
                    break;
                case 2:
                    Toast.makeText(PersonnalInfoActivity.this, "修改成功！", Toast.LENGTH_LONG).show();
                    // Reloading after an accepted edit makes the screen show the values the server
                    // now holds.
                    new Thread(new viewPersonInfo()).start();
                    break;
                case -1:
                    // Shared by failed loads and failed edits; either way the loading dialog goes.
                    promptDialog.dismiss();
                    Toast.makeText(PersonnalInfoActivity.this, "系统异常，请稍后重试", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    private void getContent(String getcontent, TextView tv) {
        // An empty string shows "未设置". The value must be non-null, because equals is called on it.
        if (getcontent.equals("")) {
            tv.setText("未设置");
        } else {
            // Every branch writes to the view whose id matched, which is tv itself, so each case
            // has the same effect as the default branch.
            switch (tv.getId()) {
                case R.id.name:
                    name.setText(getcontent);
                    break;
                case R.id.phone:
                    phone.setText(getcontent);
                    break;
                case R.id.tel_zuoji:
                    tel.setText(getcontent);
                    break;
                case R.id.email:
                    email.setText(getcontent);
                    break;
                case R.id.gender:
                    gender.setText(getcontent);
                    break;
                default:
                    tv.setText(getcontent);
                    break;
            }
        }
    }

    /**
     * Each edit row stores key, title and startContent in fields, passes them as extras and opens
     * FormatChatActivity with request code 1. The outcome returns in onActivityResult.
     */
    @Override
    public void onClick(View v) {
        //一处代码，全部适用,点击事件都转换成intent
        Intent intent = new Intent(this, FormatChatActivity.class);
        //new intent(当前activity,目标activity)
        switch (v.getId()) {
            case R.id.lay_zuoji:
                key = "tel";
                title = "座机号码";
                startContent = personalInfo.getData().getTel();
                //传递参数
                intent.putExtra("key", key);
                intent.putExtra("title", title);
                intent.putExtra("startContent", startContent);
                startActivityForResult(intent, 1);
                break;
            case R.id.lay_singnal:
                key = "sign";
                title = "个性签名";
                startContent = personalInfo.getData().getSign();
                intent.putExtra("key", key);
                intent.putExtra("title", title);
                intent.putExtra("startContent", startContent);
                startActivityForResult(intent, 1);
                break;
            case R.id.lay_email:
                key = "email";
                title = "邮箱地址";
                startContent = personalInfo.getData().getEmail();
                intent.putExtra("key", key);
                intent.putExtra("title", title);
                intent.putExtra("startContent", startContent);
                startActivityForResult(intent, 1);
                break;
            case R.id.lay_job_number:
                key = "job_number";
                title = "工号";
                startContent = personalInfo.getData().getJob_number();
                intent.putExtra("key", key);
                intent.putExtra("title", title);
                intent.putExtra("startContent", startContent);
                startActivityForResult(intent, 1);
                break;
            case R.id.lay_phone:
                key = "phone";
                title = "备用电话号码";
                startContent = personalInfo.getData().getPhone();
                intent.putExtra("key", key);
                intent.putExtra("title", title);
                intent.putExtra("startContent", startContent);
                startActivityForResult(intent, 1);
                break;
            case R.id.lay_work_place:
                key = "work_place";
                title = "工作地点";
                startContent = personalInfo.getData().getWork_place();
                intent.putExtra("key", key);
                intent.putExtra("title", title);
                intent.putExtra("startContent", startContent);
                startActivityForResult(intent, 1);
                break;
            case R.id.gender:
            case R.id.lay_gender:
                showSingleChoiceDialog();
                break;
            case R.id.lay_member_position:
                key = "member_position";
                title = "职务信息";
                startContent = personalInfo.getData().getMember_position();
                intent.putExtra("key", key);
                intent.putExtra("title", title);
                intent.putExtra("startContent", startContent);
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    //取回修改页面填写的内容，并提交到服务器
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1 starts an upload. Any other result, such as a cancelled editor,
        // changes nothing. A result of 1 must carry a "content" extra.
        switch (resultCode) {
            case 1:
                content = data.getExtras().getString("content");
                // key still holds the value set by the row tap that opened the editor, which tells
                // the upload which field to change.
                new Thread(new changePersonInfo()).start();
                break;
        }
    }

    //获取点击获得的性别，想服务器传参数
    private void showSingleChoiceDialog() {
        key = "gender";
        final String[] items = {"男", "女"};//创建item
        // Reset to "男" to match the preselected index 0, so confirming without a tap uploads "男".
        yourChoice = "男";
        AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(this);
        singleChoiceDialog.setTitle("性别");
        // 第二个参数是默认选项，此处设置为0
        singleChoiceDialog.setSingleChoiceItems(items, 0,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        yourChoice = items[which]; //which为之前设好的items数组的下标
                    }
                });
        // Confirming copies the choice into content and starts the upload, with key already set to
        // "gender" at the top of this method.
        singleChoiceDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        content = yourChoice;
                        Toast.makeText(PersonnalInfoActivity.this,
                                "你选择了" + yourChoice, Toast.LENGTH_SHORT).show();
                        new Thread(new changePersonInfo()).start();
                    }
                });
        singleChoiceDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        singleChoiceDialog.show();
    }

    //修改个人信息
    class changePersonInfo implements Runnable {
        @Override
        public void run() {
            // Runs on its own thread. The result string must be non-null, since equals is called
            // on it. Any value other than "200" is posted as -1.
            Log.d("cccc", key + content + "==");
            DataProvider dp = new DataProvider(getApplication());
            // Reads the shared key, content and cmid fields, so they must be set before this
            // thread starts.
            changgeResult = dp.changePersonalInfo(key, content, cmid);
            if (changgeResult.equals("200")) {
                Message msg = new Message();
                msg.what = 2;
                mHandler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = -1;
                mHandler.sendMessage(msg);
            }
        }
    }

    //查看个人页面信息
    class viewPersonInfo implements Runnable {
        @Override
        public void run() {
            // This worker gets its own Looper. It quits safely before Looper.loop() at the end, so
            // the loop delivers what is already queued and returns, and the thread ends.
            Looper.prepare();
            DataProvider dp = new DataProvider(getApplication());
            // personalInfo is written here, and the handler reads it on the main thread only after
            // the message below is queued.
            personalInfo = dp.viewPersonalInfo(corpId, memberId);
            // Status 200 renders the profile, 223 goes to HttpRequest.singleLoging, and any other
            // status shows the generic error toast.
            if (personalInfo.getStatus() == 200) {
                Message msg = new Message();
                msg.what = 0;
                mHandler.sendMessage(msg);
            } else if (personalInfo.getStatus() == 223) {
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = -1;
                mHandler.sendMessage(msg);
            }
            Looper.myLooper().quitSafely();
            Looper.loop();
        }
    }
}
