/*
 * Shows the company's organisation tree as an expandable list and refreshes it on pull-down.
 * onCreateView reads the corp id, privacy level and name saved under "userInfo", then starts
 * GetMemberListThread, which fetches the staff list off the main thread and posts it to mHandler
 * with what 0 (more than one element), 1 (one element) or -1 (error). On what 0 the handler stores
 * the list in BranchList, init splits it into visible rows and the hidden rest, and a
 * TreeViewAdapter and click listener are attached. A refresh restarts the thread and reloads
 * status from the "STATUS" preferences, which the next what 0 message checks for "223".
 */
package com.ixnovia.voicebook.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixnovia.voicebook.Activity.LoginActivity;
import com.ixnovia.voicebook.Activity.SearchPersonnelActivity;
import com.ixnovia.voicebook.R;
import com.ixnovia.voicebook.base.DataProvider;
import com.ixnovia.voicebook.base.HttpRequest;
import com.ixnovia.voicebook.entity.UserCompany;
import com.ixnovia.voicebook.util.Util;
import com.ixnovia.voicebook.util.tool.ToolUtil;
import com.ixnovia.voicebook.view.TreeView.Element;
import com.ixnovia.voicebook.view.TreeView.TreeViewAdapter;
import com.ixnovia.voicebook.view.TreeView.TreeViewItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class AdressBookFragment extends Fragment {//组织架构主Fragment

    private SmartRefreshLayout mSmartRefreshLayout;
    private ProgressBar progress_load;
    private ListView treeview;
    private Button search_button;
    private ImageView status_bar_heiht;
    private LayoutInflater inflaterTree;
    private List<UserCompany.DataBean> list = new ArrayList<>();
    /**
     * elements holds the rows on screen and elementsData every node except the root; init rebuilds
     * both from BranchList before each new adapter.
     */
    private ArrayList<Element> elements, elementsData;
    private TreeViewAdapter treeViewAdapter;
    private TreeViewItemClickListener treeViewItemClickListener;

    private String corpId = null, range_id = null, privacy_level = null;
    /**
     * Flat node list from the last fetch, root at index 0; replaced on the main thread by each
     * what 0 or 1 message.
     */
    List<Element> BranchList = new ArrayList<>();
    private SharedPreferences sp;
    private String baseURL , name="";
    /**
     * Starts as "200" and changes only when a pull-to-refresh reads the "STATUS" preferences, so
     * the first load never takes the "223" branch.
     */
    private String status = "200";

    public AdressBookFragment() {
    }

    public static Fragment newInstance(String isflush) {//创建该Fragment使用的方法
        AdressBookFragment fragment = new AdressBookFragment();
        Bundle args = new Bundle();
        args.putString("isflush", isflush);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_addressbook, container, false);
        status_bar_heiht = (ImageView) view.findViewById(R.id.status_bar_heiht);
        status_bar_heiht.setPadding(0, ToolUtil.getStatusBarHeight(getContext()), 0, 0);        //设置布局位置为状态栏高度

        search_button = (Button) view.findViewById(R.id.search_button);                 //查找按钮
        progress_load = (ProgressBar) view.findViewById(R.id.progress_load);
        treeview = (ListView) view.findViewById(R.id.treeview);                             //树状图布局
        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);

        baseURL = Util.getNetConfigProperties(view.getContext()).getProperty("url");        //从网络配置读取服务器地址

        sp = view.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);      //get user info
        // Missing keys give empty strings, which are still sent to the server and to the search
        // screen.
        corpId = sp.getString("corp_id", "");
        privacy_level = sp.getString("privacy_level", "");
        name = sp.getString("name","");

        List<String> test = new ArrayList<>();
        test.add("用户名：示例用户");
        // The fetch runs on a worker thread; the tree is drawn only when mHandler receives its
        // message.
        new Thread(new GetMemberListThread()).start();//初始化树状结构开线程，内有访问网络方法
        search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchPersonnelActivity.class);
                intent.putExtra("corpId", corpId);
                intent.putExtra("privacy_level", privacy_level);
                startActivity(intent);
            }
        });
        /**
         * 刷新中
         */

        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Each pull starts a fresh fetch; status is read here on the main thread, so it is
                // already set when the handler processes that fetch's message, which can only run
                // after this callback returns.
                new Thread(new GetMemberListThread()).start();
                SharedPreferences staut = getContext().getSharedPreferences("STATUS",Context.MODE_PRIVATE);
                status = staut.getString("statu","");
            }
        });


        return view;
    }

    public void onButtonPressed(Uri uri) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Built with no Looper, so it runs on the thread that creates the fragment; the views are
     * changed only here, while the worker only posts messages.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A fragment that has left its activity has no screen to show the result on.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    BranchList = (List<Element>) msg.obj;
                    init();
                    // When the stored status is "223", singleLoging runs in place of drawing the
                    // tree, and the spinner and refresh header are left as they are.
                    if (status.equals("223")){
                        HttpRequest.singleLoging(getContext());
                    }else {

                        inflaterTree = (LayoutInflater) getActivity().getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);

                        // The "0" argument picks the adapter's mode; the choose screen passes "1".
                        treeViewAdapter = new TreeViewAdapter(elements, elementsData, inflaterTree, getActivity(),"0");
                        treeview.setAdapter(treeViewAdapter);

                        treeViewItemClickListener = new TreeViewItemClickListener(treeViewAdapter, getContext(), privacy_level);
                        treeview.setOnItemClickListener(treeViewItemClickListener);

                        progress_load.setVisibility(View.GONE);
                        //加载完成
                        mSmartRefreshLayout.finishRefresh(500);
                    }
                    break;



                case 1:
                    BranchList = (List<Element>) msg.obj;
                    // Here the list holds exactly one element: status 223 shows the server's
                    // message through singleLoging, any other status closes this activity and
                    // opens the login screen.
                    if (BranchList.get(0).getStatus()==223){
                        ToolUtil.singleLoging(getActivity(), BranchList.get(0).getErrMsg());
                    }else{
                        getActivity().finish();
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        startActivity(intent);
                    }
                    break;
                // The load failed or brought no list: the spinner and the refresh stop.
                case -1:
                    Toast.makeText(getActivity(), "系统异常，请稍后重试", Toast.LENGTH_LONG).show();
                    progress_load.setVisibility(View.GONE);
                    mSmartRefreshLayout.finishRefresh();
                    break;
                //默认值
                default:

                    break;
            }
        }
    };

    /**
     * Builds the first view of the tree: the root at index 0 is expanded and shown, every other
     * node goes to elementsData collapsed, and the root's direct children are inserted right after
     * it in list order. For example [A root, B under A, C under B, D under A] gives elements [A,
     * B, D], with C reachable only through elementsData. BranchList must be non-empty, as get(0)
     * would throw; the handler calls this only after a what 0 message.
     */
    private void init() {
        //组装最外层Group
        elements = new ArrayList<>();
        elementsData = new ArrayList<>();
            BranchList.get(0).setExpanded(true);
            BranchList.get(0).setHasChildren(true);
            elements.add(BranchList.get(0));
            for (int i = 1; i < BranchList.size(); i++) {
                BranchList.get(i).setExpanded(false);
                BranchList.get(i).setLevel(BranchList.get(i).getLevel());
                elementsData.add(BranchList.get(i));
            }

            //组装子节点
            int n;
            // elements grows inside this loop, but i also indexes BranchList, whose entries after
            // 0 were all collapsed above, so only i = 0 inserts children.
            for (int i = 0; i < elements.size(); i++) {
                n = 1;//定义偏移量
                if (BranchList.get(i).isExpanded()) {//判断父节点内容item是否打开
                    for (Element e : elementsData) {
                        if (e.getParendId().equals(BranchList.get(i).getId())) {//从item实体判断是否属于此group的子item
                            e.setExpanded(false);
                            BranchList.get(i).setHasChildren(true);
                            // n starts at 1 and rises per match, keeping the children in source
                            // order right after the root.
                            elements.add(n, e);//子节点数据添加到UI界面需要显示的内容中，仅父节点打开部分可见
                            n++;
                        }

                    }
                }
            }

    }


    /**
     * 获取部门员工列表
     * <p>
     * 该线程获取条目后发送到handler
     */
    public class GetMemberListThread implements Runnable {
        Message msg;

        @Override
        public void run() {
            try {
                DataProvider dataProvider = new DataProvider(getContext());
                // The list goes to the handler in the message, which sets BranchList on the main
                // thread.
                List<Element> list = dataProvider.departmentStaff(corpId, privacy_level);
                // get(0) throws on an empty list; the catch then sends what = -1.
                Log.i("home",list.size()+"%%"+list.get(0));
                // More than one element is a tree; exactly one is taken as a status-only reply and
                // sent as what 1.
                if (list.size() > 1) {
                    msg = new Message();
                    msg.what = 0;
                    msg.obj = list;
                    mHandler.sendMessage(msg);
                } else {
                    msg = new Message();
                    msg.what = 1;
                    msg.obj = list;
                    mHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                // Any exception, including get(0) on an empty list above, becomes what -1 with no
                // list attached.
                msg = new Message();
                msg.what = -1;
                mHandler.sendMessage(msg);
                e.printStackTrace();
            }
        }
    }
}
