package com.ixnovia.voicebook.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixnovia.voicebook.R;
import com.ixnovia.voicebook.util.tool.ToolUtil;
import com.ixnovia.voicebook.view.TitleBar;

/**
 * 好友提醒
 */
public class FriendRemindActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_remind);
        // Only the title is set here; the page content comes from the layout.
        ToolUtil.titleBar(this, "好友提醒", (TitleBar) findViewById(R.id.title));
    }
}
