package com.ixnovia.voicebook.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixnovia.voicebook.R;
import com.ixnovia.voicebook.base.DataProvider;
import com.ixnovia.voicebook.entity.CollectMemberList;
import com.ixnovia.voicebook.view.TitleBar;
import com.ixnovia.voicebook.view.adapter.CollectListViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class CollectMemberActivity extends AppCompatActivity {

    private ListView listView;
    private List<CollectMemberList.DataBean> list = new ArrayList<>();
    private TitleBar titlebarView;
    private String mcmid, privacy_level;
    private CollectListViewAdapter adapter;
    /**
     * Message 1 means the list has been loaded; the adapter is only built after the worker thread
     * has replaced the list.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    adapter = new CollectListViewAdapter(CollectMemberActivity.this, list,mcmid,privacy_level);
                    listView.setAdapter(adapter);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_member);
        listView = (ListView) findViewById(R.id.collect_list);
        titlebarView = findViewById(R.id.title);
        Intent intent = getIntent();
        // Both extras are required; if either is missing, the Activity crashes during creation.
        mcmid = intent.getExtras().get("mcmid").toString();
        privacy_level = intent.getExtras().get("privacy_level").toString();
        new Thread(new getCollectPerson()).start();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        titlebarView.setTitleSize(18);
        titlebarView.setTitle("收藏联系人");
        titlebarView.setrightlayoutVisibility();

        titlebarView.setOnViewClick(new TitleBar.onViewClick() {
            @Override
            public void leftClick() {
                CollectMemberActivity.this.finish();
            }

            @Override
            public void rightClick() {
            }

        });
    }


    class getCollectPerson implements Runnable {
        @Override
        public void run() {
            // mcmid must be numeric, or parseInt throws on the worker thread. When the result is
            // null, no message is sent and the list view stays empty.
            DataProvider dataProvider = new DataProvider(getApplication());
            list = dataProvider.getCollectMember(Integer.parseInt(mcmid));
            if (list != null) {
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        }
    }

}
