/*
 * Searches people in the logged-in user's company as the user types. Each text change builds a
 * searchPerson runnable on the main thread, numbered by searchCount, and runs it on its own
 * thread. The runnable calls DataProvider.searchPersonal with the corp_id saved in the "userInfo"
 * preferences and posts the result to mHandler. The handler shows the list, clears it, sends the
 * user to login, or reports a failure. Tapping a row opens UserDetailActivity with the row id and
 * the saved privacy level.
 */
package com.ixnovia.voicebook.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnovia.voicebook.R;
import com.ixnovia.voicebook.base.DataProvider;
import com.ixnovia.voicebook.entity.SearchPersonArrayList;
import com.ixnovia.voicebook.util.tool.ToolUtil;
import com.ixnovia.voicebook.view.ListViewAdapter;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class SearchPersonnelActivity extends AppCompatActivity {

    private android.widget.SearchView mSearchView;
    private ListViewAdapter mAdapter;
    private ImageView back_btn, status_bar_heiht;
    private SharedPreferences sharedPreferences;
    /**
     * corpId and privacy_level are read once in onCreate and default to "" when not saved.
     */
    private String corpId,searchText,memberId,privacy_level;
    /**
     * How many searches have started; only the answer of the newest one is shown.
     */
    private int searchCount = 0;

    private List<SearchPersonArrayList.DataBean> dataBean = new ArrayList<>();

    private TextView reminder;
    private ListView listView;

    /**
     * Posts from searchPerson land here on the main thread. Code 1 rebuilds the adapter from the
     * list in obj, and 2 clears the list; both are dropped when arg1 is not the newest search.
     * Code 3 sends the user back to LoginActivity, and -1 reports a network failure.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    Toast.makeText(SearchPersonnelActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    if (msg.arg1 != searchCount) {
                        break;
                    }
                    // A new adapter is built for every accepted answer rather than updating the
                    // old one.
                    dataBean = (List<SearchPersonArrayList.DataBean>) msg.obj;
                    mAdapter = new ListViewAdapter(SearchPersonnelActivity.this, dataBean);

                    listView.setAdapter(mAdapter);
                    // The reminder text is shown only for an empty result, and hidden otherwise.
                    if (dataBean.size()==0){
                        reminder.setVisibility(View.VISIBLE);
                    }else {
                        reminder.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 2:
                    if (msg.arg1 != searchCount) {
                        break;
                    }
                    // Clears the rows but leaves the reminder as the last accepted answer set it.
                    listView.setAdapter(null);
                    break;
                case 3:
                    Toast.makeText(SearchPersonnelActivity.this, "登录已过时，请重新登录！", Toast.LENGTH_SHORT).show();
                    // Code 3 carries no search number, so it is acted on even when it comes from
                    // an older search.
                    finish();
                    Intent intent = new Intent(SearchPersonnelActivity.this, LoginActivity.class);
                    startActivity(intent);
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_personnel);

        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();

        status_bar_heiht = (ImageView) findViewById(R.id.status_bar_heiht);
        // Top padding equal to the status bar height keeps the content below the bar, which the
        // line above makes part of the window.
        status_bar_heiht.setPadding(0, ToolUtil.getStatusBarHeight(getApplicationContext()), 0, 0);

        //实例化各个控件
        mSearchView = (android.widget.SearchView) findViewById(R.id.search_view);
        back_btn = (ImageView) findViewById(R.id.back_btn);

        //将SearchView设置为展开状态
        mSearchView.onActionViewExpanded();

        //设置SearchView默认获取焦点
        mSearchView.setFocusable(true);

        listView = (ListView) findViewById(R.id.person_list);

        reminder=(TextView) findViewById(R.id.reminder);
        sharedPreferences=getSharedPreferences("userInfo", MODE_PRIVATE);
        corpId=sharedPreferences.getString("corp_id","");
        privacy_level = sharedPreferences.getString("privacy_level","");

        //为SearchView设置搜索事件监听器
        mSearchView.setOnQueryTextListener(new android.widget.SearchView.OnQueryTextListener() {
            // 在搜索框中的文本提交时会触发
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to the SearchView's default handling; every text
                // change has already started a search.
                return false;
            }
            //当文本改变时会触发
            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke starts its own thread, with nothing cancelling older ones. They
                // finish in any order, so the handler shows only the newest search's answer.
                searchText=newText;
                new Thread(new searchPerson()).start();
                return false;
            }
        });

        //为ListView列表项设置监听事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchPersonnelActivity.this, UserDetailActivity.class);
                // The id is the one the adapter reports for the tapped row, passed on as a string.
                intent.putExtra("cmid", ""+id);
                intent.putExtra("privacyLevel",privacy_level);
                startActivity(intent);
            }
        });
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭软键盘
                ToolUtil.hideKeyboard(SearchPersonnelActivity.this);
                finish();
            }
        });
    }
    class searchPerson implements Runnable {
        // Taken on the main thread when the search starts: its text and its number.
        private final String text = searchText;
        /**
         * Runs when onQueryTextChange constructs the runnable. For example, after three keystrokes
         * the newest search holds 3; if search 2 answers after search 3, its arg1 of 2 no longer
         * matches and is dropped.
         */
        private final int count = ++searchCount;

        @Override
        public void run() {
            try {
                DataProvider dataProvider = new DataProvider(getApplication());
                // A null result object throws on the next line and is reported as code -1.
                SearchPersonArrayList searchPersonArrayList =dataProvider.searchPersonal(corpId,text);
                // The list goes to the handler in the message, which sets dataBean on the main
                // thread.
                List<SearchPersonArrayList.DataBean> list = searchPersonArrayList.getData();
                // An empty list still counts as an answer and is shown, with the reminder; only a
                // null list falls to the else branch.
                if (list!=null){
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = count;
                    msg.obj = list;
                    mHandler.sendMessage(msg);
                }else {
                    // A null list with no saved corp_id is taken as a lapsed login, so code 3 is
                    // sent.
                    if (corpId.equals("")){
                        Message msg = new Message();
                        msg.what=3;
                        mHandler.sendMessage(msg);
                    }else {
                        Message msg = new Message();
                        msg.what=2;
                        msg.arg1 = count;
                        mHandler.sendMessage(msg);
                    }

                }

            }catch (Exception e){
                // Failures carry no search number, so even a stale search can show the network
                // toast.
                Message msg = new Message();
                msg.what = -1;
                mHandler.sendMessage(msg);
            }
        }
    }
}
