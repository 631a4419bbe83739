/*
 * Shows one received notice whose int id arrives in the launching intent's extras. onCreate starts
 * ReadRecivedDataThread, which replaces readlist with the fetched notices and posts to mHandler.
 * On the main thread the handler copies sender, time, title and content from the first element
 * into the text views.
 */
package com.ixnovia.voicebook.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.ixnovia.voicebook.R;
import com.ixnovia.voicebook.base.DataProvider;
import com.ixnovia.voicebook.entity.NotificationBean.RecievedNoticeBean;
import com.ixnovia.voicebook.util.tool.ToolUtil;
import com.ixnovia.voicebook.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class ReadRecievedNoticeActivity extends AppCompatActivity {
    private TitleBar titlebarView;
    private TextView sender, created_at, noticetitle, content;
    private ToolUtil toolUtil = new ToolUtil();
    private int id;
    /**
     * Starts empty and is swapped for the list the worker fetches.
     */
    private List<RecievedNoticeBean.DataBean> readlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_recieved_notice);
        titlebarView = (TitleBar) findViewById(R.id.title);
        sender = (TextView) findViewById(R.id.sender);
        created_at = (TextView) findViewById(R.id.created_at);
        noticetitle = (TextView) findViewById(R.id.notice_title);
        content = (TextView) findViewById(R.id.content);
        toolUtil.titleBar(this, "通知内容", titlebarView);
        // The launching intent must carry extras. A missing "id" key reads as 0.
        id = getIntent().getExtras().getInt("id");
        new Thread(new ReadRecivedDataThread()).start();
    }

    /**
     * Loads the notice into readlist and sends what 1 on success or -1 on any exception; onCreate
     * starts it, and the handler shows the notice in the text views.
     */
    public class ReadRecivedDataThread implements Runnable {
        Message msg;

        @Override
        public void run() {
            try {
                DataProvider dp = new DataProvider(getApplication());
                readlist = dp.readReciecedNotification(id);
                msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            } catch (Exception e) {
                msg = new Message();
                msg.what = -1;
                mHandler.sendMessage(msg);
                e.printStackTrace();
            }
        }
    }

    /**
     * Built in a field initializer on the main thread, so the text views are touched only there.
     * Code -1 leaves them as laid out.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Only the first notice is shown. A null or empty list leaves every view
                    // unchanged.
                    if (readlist != null && readlist.size() > 0) {
                        sender.setText(readlist.get(0).getSender());
                        created_at.setText(readlist.get(0).getCreated_at());
                        noticetitle.setText(readlist.get(0).getTitle());
                        content.setText(readlist.get(0).getContent());
                    }
                    break;
                case -1:
                    break;
            }
        }
    };
}
