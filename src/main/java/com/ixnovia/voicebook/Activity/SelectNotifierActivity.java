/*
 * Loads the company's department and staff tree on a background thread, shows it as an expandable
 * list, and sends a group SMS to the selected members. GetTeleDataThread fills BranchList and
 * posts a code to mHandler. On success the handler calls init, which builds elements, the visible
 * rows, and elementsData, every node but the root. It then wires TreeViewAdapter and
 * ChooseTreeViewItemClickListener over both lists. The send button reads the selection flags in
 * elementsData and opens the SMS app with all chosen mobile numbers and the typed text.
 */
package com.ixnovia.voicebook.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixnovia.voicebook.R;
import com.ixnovia.voicebook.base.DataProvider;
import com.ixnovia.voicebook.listener.ChooseTreeViewItemClickListener;
import com.ixnovia.voicebook.util.tool.ToolUtil;
import com.ixnovia.voicebook.view.TitleBar;
import com.ixnovia.voicebook.view.TreeView.Element;
import com.ixnovia.voicebook.view.TreeView.TreeViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SelectNotifierActivity extends AppCompatActivity {
    private ListView treeview;
    private ArrayList<Element> elements ;
    private ArrayList<Element> elementsData = new ArrayList<Element>();
    private LayoutInflater inflaterTree;
    private TreeViewAdapter treeViewAdapter;
    private SharedPreferences sp;
    private String corpId = "",rangeId="",privacyLevel="";//rangeId 部门ID
    private ChooseTreeViewItemClickListener treeViewItemClickListener;
    /**
     * Index 0 is treated as the root. The load thread replaces the whole list, and init reads it
     * on the main thread only after code 0 is posted.
     */
    List<Element> BranchList = new ArrayList<>();
    private Button button;
    private EditText smsContent;
    private TitleBar titleBar;
    /**
     * Collects the mobile numbers of the selected members. It is cleared on each send, so numbers
     * never build up across taps.
     */
    private ArrayList submitId = new ArrayList();
    private ArrayList submitname =new ArrayList();
    private ProgressBar progress_load;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_notifier);
        treeview = (ListView) findViewById(R.id.treeview);
        button = (Button) findViewById(R.id.sms_send);
        progress_load=(ProgressBar) findViewById(R.id.progress_load);
        titleBar = (TitleBar) findViewById(R.id.title);
        smsContent = (EditText) findViewById(R.id.sms_content);
        sp = getApplication().getSharedPreferences("userInfo", MODE_PRIVATE);
        corpId = sp.getString("corp_id", "");
        privacyLevel = sp.getString("privacy_level","");
        ToolUtil.titleBar(this, "短信群发",titleBar);
        // Loading starts in onCreate, so the tree appears only when the thread posts code 0.
        new Thread(new GetTeleDataThread()).start();

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitId.clear();
                // Only selected entries of type "m" contribute their mobile number. Other selected
                // entries are skipped. elementsData is empty until the data load finishes, so
                // tapping send before that picks no one.
                for (int i = 0; i < elementsData.size(); i++) {
                    if (elementsData.get(i).isSelect()) {
                        if (elementsData.get(i).getType().equals("m")) {
                            submitId.add(elementsData.get(i).getMobile());
                        }
                    }
                }

                // Whitespace-only text is rejected, but the text is sent untrimmed.
                if (smsContent.getText().toString().trim().length() == 0) {
                    Toast.makeText(SelectNotifierActivity.this, "短信内容不能为空", Toast.LENGTH_SHORT).show();

                } else {
                    Log.i("id+++++++++", submitId.toString());
                    String content=smsContent.getText().toString();

                    // submitId.toString() gives a form like "[111, 222]". Stripping the brackets
                    // and removing spaces yields "smsto:111,222". With no one selected the URI is
                    // just "smsto:", and the SMS app opens with no recipients.
                    Uri uri= Uri.parse("smsto:"+ StringUtils.strip(submitId.toString(),"[]").replace(" ",""));
                    Intent ii = new Intent(Intent.ACTION_SENDTO,uri);
                    // The "sms_body" extra pre-fills the message text in the SMS app.
                    ii.putExtra("sms_body",""+content);
                    startActivity(ii);
                }
            }
        });
    }

    /**
     * Code 0 builds the tree only after BranchList is filled, because init reads
     * BranchList.get(0). Code 1 means an empty result. Code -1 means the load threw or was refused.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    Toast.makeText(SelectNotifierActivity.this, "系统异常，请稍后重试", Toast.LENGTH_LONG).show();
                    break;
                case 0:
                    // init must run first, because the adapter and listener below take the lists
                    // it builds.
                    init();
                    inflaterTree = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    treeViewAdapter = new TreeViewAdapter(elements, elementsData, inflaterTree,SelectNotifierActivity.this,"1");
                    treeview.setAdapter(treeViewAdapter);
                    treeViewItemClickListener = new ChooseTreeViewItemClickListener(treeViewAdapter, SelectNotifierActivity.this,privacyLevel,rangeId);
                    treeview.setOnItemClickListener(treeViewItemClickListener);
                    progress_load.setVisibility(View.GONE);
                    break;
                case 1:
                    Toast.makeText(SelectNotifierActivity.this, "暂无数据", Toast.LENGTH_LONG).show();
                    progress_load.setVisibility(View.GONE);
                    break;
            }
        }
    };
    private void init() {
        // Fresh lists on every load, so the send button reads only the nodes from the latest data.
        elements = new ArrayList<Element>();
        elementsData = new ArrayList<Element>(); //成员列表
        // Throws if BranchList is empty. The load thread posts code 0 only when it has at least
        // one element.
        BranchList.get(0).setExpanded(true);  //展开根节点 BranchList相当于总数据
        BranchList.get(0).setHasChildren(true);  //设置根节点有子树
        elements.add(BranchList.get(0));

        // All nodes but the root go into elementsData collapsed, so the tree opens showing only
        // the root's level.
        for (int i = 1; i < BranchList.size(); i++) {
            BranchList.get(i).setExpanded(false);
            BranchList.get(i).setLevel(BranchList.get(i).getLevel());
            elementsData.add(BranchList.get(i));
        }

        // Only index 0 is expanded here, since every later node was collapsed above. So only the
        // root's direct children, those whose parent id equals its id, are inserted after it in
        // BranchList order. For example, children c1 and c2 give elements [root, c1, c2].
        for (int i = 0; i < elements.size(); i++) {
            if (BranchList.get(i).isExpanded()) {
                int j = 1;
                for (Element e : elementsData) {
                    if (e.getParendId().equals(BranchList.get(i).getId())) {
                        e.setExpanded(false);
                        BranchList.get(i).setHasChildren(true);
                        elements.add(j, e); //把elementsData里的子节点添加到elements
                        j++;
                    }
                }
            }
        }

    }
    public class GetTeleDataThread implements Runnable {
        Message msg ;

        @Override
        public void run() {
            try {
                DataProvider dataProvider = new DataProvider(getApplication());
                Log.d("cashu ", corpId+privacyLevel+rangeId);
                // Replaces BranchList from this thread. A null return throws on the next line and
                // is reported as code -1.
                BranchList = dataProvider.departmentStaff(corpId,privacyLevel);
                // A refused request comes back as one element that carries only the server's
                // status, which is no tree to show.
                if (BranchList.size() > 0 && BranchList.get(0).getStatus() != 0) {
                    msg = new Message();
                    msg.what = -1;
                    mHandler.sendMessage(msg);
                } else if (BranchList.size() > 0) {
                    msg = new Message();
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                } else {
                    msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                }

            } catch (Exception e) {
                // Any exception, including a null list, posts -1. The progress bar is left
                // showing, since only codes 0 and 1 hide it.
                msg = new Message();
                msg.what = -1;
                mHandler.sendMessage(msg);
                e.printStackTrace();
            }
        }
    }

}
