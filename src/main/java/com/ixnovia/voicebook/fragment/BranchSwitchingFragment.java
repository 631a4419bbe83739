/*
 * Shows the department tree of the company named in the fragment's arguments. onCreateView reads
 * corp_id, privacyLevel and mcmid from the arguments and starts GetTeleDataThread, which loads the
 * staff list into BranchList on a worker thread and posts what 0 (tree), 1 (empty) or -1 (refusal
 * or error) to mHandler. On what 0 the handler runs init and attaches a TreeViewAdapter with a
 * TreeViewItemClickListener. onResume starts another load whenever the shared State flag is set,
 * then clears it.
 */
package com.ixnovia.voicebook.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixnovia.voicebook.R;
import com.ixnovia.voicebook.base.DataProvider;
import com.ixnovia.voicebook.entity.State;
import com.ixnovia.voicebook.view.TreeView.Element;
import com.ixnovia.voicebook.view.TreeView.TreeViewAdapter;
import com.ixnovia.voicebook.view.TreeView.TreeViewItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择分公司Fragment
 */
public class BranchSwitchingFragment extends Fragment {

    private LayoutInflater inflaterTree;
    private ArrayList<Element> elements, elementsData;
    private TreeViewAdapter treeViewAdapter;
    private TreeViewItemClickListener treeViewItemClickListener;
    private ListView treeview;
    private ProgressBar progress_load;
    List<Element> BranchList = new ArrayList<>();
    /**
     * Defaults are empty strings, but Bundle.getString returns null for a key the arguments lack,
     * so a bundle without these keys leaves them null.
     */
    private String corp_id="",privacyLevel="",cmid="";  //隐私等级

    public BranchSwitchingFragment() {
        // Required empty public constructor
    }

    /**
     * The keys written here are the ones onCreateView reads; the third value is kept under
     * "mcmid".
     */
    public static Fragment newInstance(String corp_id,String privacyLevel,String mcmid) {
        BranchSwitchingFragment fragment = new BranchSwitchingFragment();
        Bundle args = new Bundle();
        args.putString("corp_id", corp_id);
        args.putString("privacyLevel", privacyLevel);
        args.putString("mcmid", mcmid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_info_public, container, false);//公共的layout
        progress_load = (ProgressBar) v.findViewById(R.id.progress_load);
        Bundle bundle = getArguments();
        if (bundle != null) {
            corp_id = bundle.getString("corp_id");
            privacyLevel = bundle.getString("privacyLevel");
            cmid = bundle.getString("mcmid");
        }
        treeview = (ListView) v.findViewById(R.id.treeview);
        new Thread(new GetTeleDataThread()).start();
        return v;
    }

    @Override
    public void onResume() {                    //刷新标志置位时重新加载数据
        State state=new State();
        if (state.getState().equals(true)) {
            new Thread(new GetTeleDataThread()).start();
            state.setState(false);
        }
        super.onResume();

    }

    /**
     * 组装树状结构：根节点展开，其直接子节点插入到根节点之后
     */
    private void init() {
        //组装最外层Group
        elements = new ArrayList<Element>();
        elementsData = new ArrayList<Element>();
        // BranchList is non-empty here, since init is called only for a what 0 message, which
        // needs a size above zero.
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
        // Only the root is expanded at this point, so only its direct children are inserted after
        // it; for example [A, B under A, C under B] shows A then B.
        for (int i = 0; i < elements.size(); i++) {
            n = 1;
            if (BranchList.get(i).isExpanded()) {
                for (Element e : elementsData) {
                    if (e.getParendId().equals(BranchList.get(i).getId())) {
                        e.setExpanded(false);
                        BranchList.get(i).setHasChildren(true);
                        elements.add(n, e);
                        n++;
                    }
                }
            }
        }

    }

    /**
     * Writes BranchList from the worker thread; the handler reads it only after the message posted
     * below, so the list is complete by then.
     */
    public class GetTeleDataThread implements  Runnable{
        Message msg;
        @Override
        public void run() {
            try {
                DataProvider dataProvider=new DataProvider(getContext());
                // Apart from a refusal, any size above zero passes, so a one-element tree is shown
                // as a root with no children.
                BranchList=dataProvider.departmentStaff(corp_id,privacyLevel);
                // A refused request comes back as one element that carries only the server's
                // status, which is no tree to show.
                if (BranchList.size()>0 && BranchList.get(0).getStatus() != 0) {
                    msg=new Message();
                    msg.what=-1;
                    mHandler.sendMessage(msg);
                } else if (BranchList.size()>0)

                {
                    msg=new Message();
                    msg.what=0;
                    mHandler.sendMessage(msg);
                }
                else {
                    msg=new Message();
                    msg.what=1;
                    mHandler.sendMessage(msg);
                }
            }catch (Exception e){
                msg=new Message();
                msg.what=-1;
                mHandler.sendMessage(msg);
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the thread that created the fragment, where the list view and spinner may be
     * changed.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A fragment that has left its activity has no screen to show the result on.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what){
                case 0:
                    init();
                    inflaterTree = (LayoutInflater) getActivity().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);

                    // Uses adapter mode "0", the same as the address book tree.
                    treeViewAdapter = new TreeViewAdapter(elements, elementsData, inflaterTree, getActivity(),"0");
                    treeview.setAdapter(treeViewAdapter);
                    treeViewItemClickListener = new TreeViewItemClickListener(treeViewAdapter, getContext(), privacyLevel);
                    treeview.setOnItemClickListener(treeViewItemClickListener);

                    // This screen has no refresh layout, so hiding the spinner is the only
                    // end-of-load step.
                    progress_load.setVisibility(View.GONE);
                    break;
                case 1://数据查询结果为空
                    Toast.makeText(getActivity(),"暂无数据",Toast.LENGTH_LONG).show();
                    progress_load.setVisibility(View.GONE);
                    break;

                // Both a refused request and an exception land here with the same message.
                case -1:
                    Toast.makeText(getActivity(),"系统异常，请稍后重试",Toast.LENGTH_LONG).show();
                    progress_load.setVisibility(View.GONE);
                    break;
            }
        }
    };

}
