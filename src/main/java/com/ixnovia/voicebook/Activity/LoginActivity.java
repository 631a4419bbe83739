package com.ixnovia.voicebook.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnovia.voicebook.R;
import com.ixnovia.voicebook.base.DataProvider;
import com.ixnovia.voicebook.entity.IncalPersonalInfo;
import com.ixnovia.voicebook.entity.LoginInfom;
import com.ixnovia.voicebook.entity.UserCompany;

import java.util.List;

/**
 * 登录界面：手机号与密码，先取 sign 再登录；成功后保存用户信息、导入来电识别用的通讯录并进入首页
 */
public class LoginActivity extends AppCompatActivity {
    private EditText mobileEdit, passwordEdit;
    private Button loginButton;
    private TextView register, forgetPassword;
    private String mobile, password, message;

    /**
     * Created on the main thread, so every case runs there. 0 opens the home page, 1 shows the
     * password hint, and -1 re-enables login and toasts the message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    startActivity(new Intent(LoginActivity.this, UserHomePageActivity.class));
                    finish();
                    break;
                case 1:
                    new AlertDialog.Builder(LoginActivity.this).setTitle("密码提示")
                            .setMessage(message).setPositiveButton("确定", null).show();
                    break;
                case -1:
                    // Only the failure path re-enables login, because success finishes the
                    // activity.
                    loginButton.setEnabled(true);
                    Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mobileEdit = (EditText) findViewById(R.id.login_mobile);
        passwordEdit = (EditText) findViewById(R.id.login_password);
        loginButton = (Button) findViewById(R.id.login_btn);
        register = (TextView) findViewById(R.id.register);
        forgetPassword = (TextView) findViewById(R.id.forget_password);
        SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        // Prefills the number that the last successful login saved.
        mobileEdit.setText(sp.getString("UserName", ""));
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobile = mobileEdit.getText().toString().trim();
                password = passwordEdit.getText().toString().trim();
                if (mobile.equals("") || password.equals("")) {
                    Toast.makeText(LoginActivity.this, "手机号和密码不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    // Stays disabled while the thread runs, so one tap starts one login.
                    loginButton.setEnabled(false);
                    new Thread(new LoginThread()).start();
                }
            }
        });
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, CodeVerificationActivity.class));
            }
        });
        forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobile = mobileEdit.getText().toString().trim();
                if (mobile.equals("")) {
                    Toast.makeText(LoginActivity.this, "请先输入手机号！", Toast.LENGTH_SHORT).show();
                } else {
                    new Thread(new ForgetPasswordThread()).start();
                }
            }
        });
    }

    /**
     * Stores the text before posting, and the handler reads the field when it runs.
     */
    private void send(int what, String text) {
        message = text;
        mHandler.sendEmptyMessage(what);
    }

    /**
     * Signs in; on status 200 keeps in "userInfo" what the other screens read and stores the
     * chosen company's contacts for caller id.
     */
    public class LoginThread implements Runnable {
        @Override
        public void run() {
            try {
                DataProvider dp = new DataProvider(LoginActivity.this);
                // The sign has to be fetched before LoginPost; without it no login is tried.
                if (!dp.getSign()) {
                    send(-1, "网络异常，请稍后重试");
                    return;
                }
                LoginInfom loginInfom = dp.LoginPost(mobile, password);
                if (loginInfom.getStatus() != 200) {
                    send(-1, loginInfom.getErrMsg());
                    return;
                }
                // A new provider reads the token and member id that LoginPost just saved.
                dp = new DataProvider(LoginActivity.this);
                String memberId = loginInfom.getData().getMember().getMember_id();
                List<UserCompany.DataBean> list = dp.getCompanyList();
                // A user in no company cannot log in, whether the list is null or empty.
                if (list == null || list.size() == 0) {
                    send(-1, "您暂未加入任何企业");
                    return;
                }
                SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
                // Reuses the company chosen last time through the saved corp_id. If it is gone,
                // index stays 0 and the first company is used. With duplicate ids, the last match
                // wins.
                int index = 0;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getCorp_id().equals(sp.getString("corp_id", ""))) {
                        index = i;
                    }
                }
                String corpId = list.get(index).getCorp_id();
                // commit writes synchronously, so these values are stored before the contact
                // import and the home page read them.
                sp.edit().putString("UserName", mobile).putString("Password", password)
                        .putString("member_id", memberId).putString("corp_id", corpId)
                        .putString("privacy_level", list.get(index).getPrivacy_level() + "")
                        .putString("defaultValue", index + "").commit();
                // Drops the previous company's caller-id contacts before importing the chosen
                // one's.
                IncalPersonalInfo.deleteAll(IncalPersonalInfo.class);
                dp.incomingPersonalInfo(memberId, corpId);
                send(0, "");
            } catch (Exception e) {
                e.printStackTrace();
                send(-1, "系统异常，请稍后重试");
            }
        }
    }

    /**
     * Asks for the password hint of mobile. An empty reply means the number is not registered.
     */
    public class ForgetPasswordThread implements Runnable {
        @Override
        public void run() {
            try {
                String hint = new DataProvider(LoginActivity.this).forgetPassword(mobile);
                // A null hint throws here and is reported as a network error.
                if (hint.equals("")) {
                    send(-1, "该手机号未注册");
                } else {
                    send(1, hint);
                }
            } catch (Exception e) {
                e.printStackTrace();
                send(-1, "网络异常，请稍后重试");
            }
        }
    }
}
