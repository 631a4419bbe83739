/*
 * Shows a company's department tree for choosing notification recipients. onCreateView reads
 * corp_id, privacyLevel and rangeId from the arguments and starts GetTeleDataThread, which loads
 * departmentNotifier results into BranchList on a worker thread and posts what 0 (non-empty), 1
 * (empty) or -1 (exception) to mHandler. On what 0 the handler runs init and attaches a
 * TreeViewAdapter in mode "1" with a ChooseTreeViewItemClickListener that also carries rangeId.
 * onResume reloads when the shared State flag is set, then clears it.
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
import com.ixnovia.voicebook.listener.ChooseTreeViewItemClickListener;
import com.ixnovia.voicebook.view.TreeView.Element;
import com.ixnovia.voicebook.view.TreeView.TreeViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择语音通知员工Fragment
 */
public class ChooseSwitchingFragment extends Fragment {

    private LayoutInflater inflaterTree;
    private ArrayList<Element> elements, elementsData;
    private TreeViewAdapter treeViewAdapter;
    private ChooseTreeViewItemClickListener treeViewItemClickListener;
    private ListView treeview;
    private ProgressBar progress_load;
    List<Element> BranchList = new ArrayList<>();
    /**
     * Replaced from the arguments in onCreateView; a missing key yields null, not the empty
     * default.
     */
    private String corp_id="",privacyLevel="",rangeId="";

    public ChooseSwitchingFragment() {
        // Required empty public constructor
    }

    /**
     * Keys match those read in onCreateView; rangeId is passed on to both the data request and the
     * click listener.
     */
    public static Fragment newInstance(String corp_id,String privacyLevel,String rangeId) {
        ChooseSwitchingFragment fragment = new ChooseSwitchingFragment();
        Bundle args = new Bundle();
        args.putString("corp_id", corp_id);
        args.putString("privacyLevel", privacyLevel);
        args.putString("rangeId", rangeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_info_public2, container, false);
        progress_load = (ProgressBar) v.findViewById(R.id.progress_load);
        Bundle bundle = getArguments();
        if (bundle != null) {
            corp_id = bundle.getString("corp_id");
            privacyLevel = bundle.getString("privacyLevel");
            rangeId = bundle.getString("rangeId");
        }
        treeview = (ListView) v.findViewById(R.id.treeview);
        new Thread(new ChooseSwitchingFragment.GetTeleDataThread()).start();
        return v;
    }

    @Override
    public void onResume() {
        State state=new State();
        // The static flag may have been set by another screen; clearing it keeps later resumes
        // from reloading until it is set again.
        if (state.getState().equals(true)) {
            new Thread(new ChooseSwitchingFragment.GetTeleDataThread()).start();
            state.setState(false);
        }
        super.onResume();

    }

    /**
     * 配置主页面的Tree视图
     */
    private void init() {
        //组装最外层Group
        elements = new ArrayList<Element>();
        elementsData = new ArrayList<Element>();
        // BranchList is non-empty here, because init is called only for a what 0 message.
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
        // Only the root is expanded, so the loop inserts only its direct children right after it;
        // deeper nodes stay in elementsData.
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

    public class GetTeleDataThread implements  Runnable{
        Message msg;
        @Override
        public void run() {
            try {
                DataProvider dataProvider=new DataProvider(getContext());
                BranchList=dataProvider.departmentNotifier(corp_id,privacyLevel,rangeId);
                // No status check is made on the first element, so any non-empty reply is drawn; a
                // one-element reply shows just the root row.
                if (BranchList.size()>0)

                {
                    msg=new Message();
                    msg.what=0;
                    mHandler.sendMessage(msg);
                }else {
                    msg=new Message();
                    msg.what=1;
                    mHandler.sendMessage(msg);
                }
            }catch (Exception e){
                // Any exception is sent as what -1 with no list attached.
                msg=new Message();
                msg.what=-1;
                mHandler.sendMessage(msg);
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the thread that created the fragment, so the views below are changed only there.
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

                    // Mode "1" here, where the other two tree screens pass "0".
                    treeViewAdapter = new TreeViewAdapter(elements, elementsData, inflaterTree, getActivity(),"1");

                    treeview.setAdapter(treeViewAdapter);

                    // This listener also takes rangeId, which the address book listener does not.
                    treeViewItemClickListener = new ChooseTreeViewItemClickListener(treeViewAdapter, getContext(), privacyLevel,rangeId);
                    treeview.setOnItemClickListener(treeViewItemClickListener);

                    progress_load.setVisibility(View.GONE);
                    break;
                case 1:
                    Toast.makeText(getActivity(),"暂无数据",Toast.LENGTH_LONG).show();
                    progress_load.setVisibility(View.GONE);
                    break;

                case -1:
                    Toast.makeText(getActivity(),"系统异常，请稍后重试",Toast.LENGTH_LONG).show();
                    progress_load.setVisibility(View.GONE);
                    break;
            }
        }
    };

}
