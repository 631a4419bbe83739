/*
 * Lets the user write a notice title and body and submit them under the company id kept in the
 * "userInfo" preferences. A click on the send button checks both fields and asks for confirmation
 * in a dialog. On confirm it runs GetSendDataThread on a background thread, which calls
 * DataProvider.submitNotice and stores the outcome in the shared isSend field. The thread then
 * posts a code to mHandler on the main thread: 0 means the call returned and isSend decides
 * success, -1 means it threw. The handler re-enables the button and either finishes the screen or
 * shows a failure toast.
 */
package com.ixnovia.voicebook.Activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixnovia.voicebook.R;
import com.ixnovia.voicebook.base.DataProvider;
import com.ixnovia.voicebook.util.tool.ToolUtil;
import com.ixnovia.voicebook.view.TitleBar;

import org.apache.commons.lang.StringUtils;

public class SendNotificationActivity extends AppCompatActivity {

    private TitleBar titlebarView;
    private ToolUtil toolUtil =new ToolUtil();
    private LinearLayout mainlaout;
    private EditText noticeTitle,noticeContent;
    private String corpId;
    private Button sendNotice;
    /**
     * Written by the worker thread and read by mHandler for message 0. The message is sent only
     * after the assignment, so the handler reads the result of that same request.
     */
    private Boolean isSend =false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_notification);
        titlebarView = (TitleBar)findViewById(R.id.title);
        mainlaout =(LinearLayout)findViewById(R.id.send_notice);
        toolUtil.titleBar(this,"发送通知",titlebarView);
        SharedPreferences sp = getSharedPreferences("userInfo",Activity.MODE_PRIVATE);
        // Holds an empty string when no company id was stored, and is passed as is to
        // submitNotice.
        corpId = sp.getString("corp_id","");
        noticeTitle = (EditText)findViewById(R.id.notice_title);
        noticeContent = (EditText)findViewById(R.id.notice_content);
        sendNotice = (Button) findViewById(R.id.send_btn);
        sendNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The title is checked with StringUtils.isEmpty and the content with equals(""), so
              // whitespace-only text passes both checks; for example a title of " " is accepted.
              if(!StringUtils.isEmpty(noticeTitle.getText().toString()) && !noticeContent.getText().toString().equals("")){
                  AlertDialog dialog = new AlertDialog.Builder(SendNotificationActivity.this)
                          .setTitle("温馨提示")
                          .setMessage("确定要发送此邮件吗？")
                          .setCancelable(false)
                          .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface dialog, int which) {
                                  // The send button stays off until the reply, so the notice is
                                  // sent once.
                                  sendNotice.setEnabled(false);
                                  // The request runs off the main thread; its result comes back
                                  // only through mHandler.
                                  new Thread(new GetSendDataThread()).start();
                              }
                          }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface dialog, int which) {
                                  dialog.dismiss();
                              }
                          }).create();
                  dialog.show();
              }else {
                  Toast.makeText(SendNotificationActivity.this, "标题或通知内容不能为空！", Toast.LENGTH_SHORT).show();
              }
            }
        });
        Intent intent = new Intent();
        // Result code 3 is set as soon as the screen is created, so the calling screen gets it
        // whether the notice is sent, the send fails or the user backs out.
        setResult(3,intent);
    }


    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);

    }

    /**
     * Runs off the main thread, so it only reads the edit texts and hands the outcome to mHandler
     * instead of touching views.
     */
    public class GetSendDataThread implements Runnable {
        Message msg ;
        @Override
        public void run() {
            // 1、提交通知
            try {
                DataProvider dataProvider = new DataProvider(SendNotificationActivity.this);
                // A false return still leads to message 0; only a thrown exception gives -1.
                isSend = dataProvider.submitNotice(noticeTitle.getText().toString(),noticeContent.getText().toString(),corpId);
                // 2、设置handler参数
                msg = new Message();
                msg.what = 0;
                // 3、发送handler消息
                mHandler.sendMessage(msg);

            } catch (Exception e) {
                // 处理异常，设置消息的参数
                msg = new Message();
                msg.what = -1;
                // 发送消息
                mHandler.sendMessage(msg);
                // 打印异常信息
                e.printStackTrace();
            }
        }
    }

    /**
     * 异步消息处理，用于子线程请求完数据后切换至主线程中刷新组件控件显示
     */
    private  Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Re-enabled for both codes, so after a failure the user can press send again; on
            // success the screen finishes anyway.
            sendNotice.setEnabled(true);
            switch (msg.what) {
                case 0://请求完成，根据isSend判断是否发送成功
                    Log.d("是否成功",String.valueOf(isSend) + "881");
                    // isSend is a Boolean object, so equals(true) compares it with the boxed true
                    // value.
                    if(isSend.equals(true)){
                        Log.d("是否成功",String.valueOf(isSend) + "88");
                        Toast.makeText(SendNotificationActivity.this,"发送成功",Toast.LENGTH_SHORT).show();
                        finish();
                    }else {
                        Log.d("是否成功",String.valueOf(isSend) + "882");
                        Toast.makeText(SendNotificationActivity.this,"发送失败，请稍后重试！",Toast.LENGTH_SHORT).show();
                    }
                    break;
                case -1:
                    Toast.makeText(SendNotificationActivity.this,"发送失败，请稍后重试！",Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };



}
