package com.ixnovia.voicebook.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixnovia.voicebook.R;
import com.ixnovia.voicebook.base.DataProvider;
import com.ixnovia.voicebook.util.tool.ToolUtil;
import com.ixnovia.voicebook.view.TitleBar;
import com.gyf.barlibrary.ImmersionBar;

public class ChangePassWordActivity extends AppCompatActivity {

    private ImageView status_bar_heiht;
    private TitleBar titleBar;
    private EditText passwordOld, newPassword, password_confirm;
    private Button submit;
    /**
     * Runs on the main thread: the worker thread posts result codes here, because toasts,
     * preference writes and finish() must happen on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Toast.makeText(ChangePassWordActivity.this, "修改密码成功！", Toast.LENGTH_LONG).show();
                    // The new password is read from the field again, trimmed as it was sent, when
                    // the success message arrives, so it is only correct while the field stays
                    // unchanged.
                    SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("Password", newPassword.getText().toString().trim());
                    editor.commit();
                    ChangePassWordActivity.this.finish();
                    break;
                case 1:
                    Toast.makeText(ChangePassWordActivity.this, "暂无数据", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    Toast.makeText(ChangePassWordActivity.this, "原密码错误！", Toast.LENGTH_LONG).show();
                    break;
                case -1:
                    Toast.makeText(ChangePassWordActivity.this, "系统异常，请稍后重试", Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    Toast.makeText(ChangePassWordActivity.this, "密码强度不够，密码至少6位字符，并且同时包括大写字母、小写字母和数字！", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pass_word);
        //系统状态栏沉浸
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        status_bar_heiht = findViewById(R.id.status_bar_heiht);
        //设置ImageView布局的padding值
        status_bar_heiht.setPadding(0, ToolUtil.getStatusBarHeight(getApplicationContext()), 0, 0);
        titleBar = findViewById(R.id.title);
        ToolUtil.titleBar(ChangePassWordActivity.this, "修改密码", titleBar);
        passwordOld = findViewById(R.id.password_old);
        newPassword = findViewById(R.id.password_new1);
        password_confirm = findViewById(R.id.password_new2);
        submit = findViewById(R.id.password_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // toString() runs before the null check, so a null getText() would throw before
                // the check is reached; in practice only the empty-string test has any effect.
                if (passwordOld.getText().toString().equals("") || passwordOld.getText() == null) {
                    Toast.makeText(ChangePassWordActivity.this, "旧密码不能为空！", Toast.LENGTH_LONG).show();
                } else if (newPassword.getText().toString().equals("") || newPassword.getText() == null) {
                    Toast.makeText(ChangePassWordActivity.this, "新密码不能为空！", Toast.LENGTH_LONG).show();
                } else if (password_confirm.getText().toString().equals("") || password_confirm.getText() == null) {
                    Toast.makeText(ChangePassWordActivity.this, "手势密码不能为空！", Toast.LENGTH_LONG).show();
                } else if (!newPassword.getText().toString().equals(password_confirm.getText().toString())) {
                    Toast.makeText(ChangePassWordActivity.this, "新密码两次输入不一致！", Toast.LENGTH_LONG).show();
                }  else if (!ToolUtil.checkPwdFormat(newPassword.getText().toString().trim())) {
                    Toast.makeText(ChangePassWordActivity.this, "密码强度不够，必须含有大写字母、小写字母、数字和特殊字符！", Toast.LENGTH_LONG).show();
                } else {
                    // Each tap that passes validation starts a new request thread, and nothing
                    // stops repeated taps from sending duplicate requests.
                    new Thread(new PartyBuildingDetailThread()).start();
                }

            }
        });
    }

    /**
     * Maps server result codes to handler codes: 200 gives 0 (success), 216 gives 2 (wrong old
     * password), 217 gives 3 (too weak), and anything else gives 1. An exception, including a null
     * result, gives -1.
     */
    private class PartyBuildingDetailThread implements Runnable {
        Message msg;

        @Override
        public void run() {

            try {
                // An empty member_id is sent as is if the user was never stored in preferences.
                String member_id = getSharedPreferences("userInfo", MODE_PRIVATE).getString("member_id", "");
                DataProvider dataProvider = new DataProvider(ChangePassWordActivity.this);
                String result = dataProvider.changePassword(member_id, passwordOld.getText().toString().trim(), newPassword.getText().toString().trim());
                if (result.equals("200")) {
                    msg = new Message();
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                } else if (result.equals("216")) {
                    msg = new Message();
                    msg.what = 2;
                    mHandler.sendMessage(msg);
                } else if (result.equals("217")) {
                    msg = new Message();
                    msg.what = 3;
                    mHandler.sendMessage(msg);
                } else {
                    msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                msg = new Message();
                msg.what = -1;
                mHandler.sendMessage(msg);
                e.printStackTrace();
            }
        }
    }


}
