/*
 * Shows a paged list of received notices for the member whose ids are stored in the "userInfo"
 * preferences. Worker Runnables fetch pages through DataProvider and post a result code to
 * mHandler, which changes dataBeans, the adapter and the refresh layout on the handler's thread.
 * pageNum is shared between them: GetNewsDataThread sets it to 1 and GetMoreNewsDataThread moves
 * it on. Page 1 is fetched when the view is built, on each onResume and on pull-to-refresh, and
 * the next page on load-more. Tapping a row marks it read and opens its detail page in a web view
 * screen.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixnovia.voicebook.Activity.NewsNoticeWebviewActivity;
import com.ixnovia.voicebook.R;
import com.ixnovia.voicebook.base.DataProvider;
import com.ixnovia.voicebook.entity.NotificationBean.RecievedNoticeBean;
import com.ixnovia.voicebook.util.Util;
import com.ixnovia.voicebook.util.tool.ToolUtil;
import com.ixnovia.voicebook.view.adapter.RecievedNoticeBeanAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link NotificationFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NotificationFragment extends Fragment {
    ListView notice_list;//列表
    private RecievedNoticeBeanAdapter recievedAdapter;
    private RecievedNoticeBean recievedNoticeBean;

    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * The page last asked for. A page-1 load sets it to 1, and each load-more adds one before its
     * request.
     */
    private int pageNum = 1;
    /**
     * Page size sent with every request, so each fetch returns at most 20 rows if the server keeps
     * to it.
     */
    private int rowCount = 20;
    /**
     * Backs the adapter. The handler replaces it with the first page and appends later pages to
     * it.
     */
    private List<RecievedNoticeBean.DataBean> dataBeans = new ArrayList<>();
    /**
     * corpId and memberId are read from preferences in onCreateView and are empty strings when a
     * key is missing.
     */
    private String corpId;
    private String memberId;
    private SharedPreferences sp;
    private ImageView no_data;
    private ProgressBar progressBar;

    private ImageView status_bar_heiht;


    public NotificationFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment. The parameters are not stored.
     *
     * @return A new instance of fragment NotificationFragment.
     */
    public static Fragment newInstance(String corp_id, String param2) {
        // Both parameters are dropped and the Bundle stays empty; the ids come from the userInfo
        // preferences instead.
        NotificationFragment fragment = new NotificationFragment();
        Bundle args = new Bundle();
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
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        status_bar_heiht = (ImageView)view.findViewById(R.id.status_bar_heiht);
        status_bar_heiht.setPadding(0, ToolUtil.getStatusBarHeight(getContext()),0,0);
        mSmartRefreshLayout =(SmartRefreshLayout)view.findViewById(R.id.refreshLayout);
        notice_list = (ListView)view.findViewById(R.id.notice_list);
        progressBar = (ProgressBar)view.findViewById(R.id.progress);
        no_data = (ImageView)view.findViewById(R.id.no_data);
        // A missing key reads as an empty string, and that value is then sent with every request.
        sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);//一个SharedPreferences读取用户信息的
        corpId = sp.getString("corp_id","");
        memberId = sp.getString("member_id","");
        // mHandler is bound to the thread that built the fragment, so its messages are handled
        // only after this method returns and the adapter below exists.
        new Thread(new NotificationFragment.GetNewsDataThread()).start();

        recievedAdapter = new RecievedNoticeBeanAdapter(getContext(),dataBeans);
        notice_list.setAdapter(recievedAdapter);
        notice_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is marked read locally and only that row is redrawn, before the detail
                // screen opens.
                dataBeans.get(position).setRead_state(1);
                ToolUtil.notifyDataSetChanged(notice_list,position,recievedAdapter);
                    // The token comes from the separate "Cookie" preferences and is empty if it
                    // was never stored.
                    String token = getContext().getSharedPreferences("Cookie",Context.MODE_PRIVATE).getString("token","");
                Intent intent = new Intent(getContext(),NewsNoticeWebviewActivity.class);
                intent.putExtra("title","通知详情");
                // The URL is the configured base "url" plus the detail path, with the token, the
                // adapter's row id as noticeId, and memberId as query values.
                intent.putExtra("Url",Util.getNetConfigProperties(getActivity()).getProperty("url")+"/m/notice/detail?token="+token+"&noticeId="+id+"&memberId="+memberId);
                // Request code 2. onActivityResult only calls super, so nothing here acts on the
                // result.
                startActivityForResult(intent,2);
            }
        });
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The delayed work runs on the layout's message queue, so the list is cleared on
                // the main thread and not in the fetch thread.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The list is cleared on the main thread, and the list view told, before
                        // the background fetch brings the new page.
                        dataBeans.clear();
                        recievedAdapter.notifyDataSetChanged();
                        new Thread(new NotificationFragment.GetNewsDataThread()).start();
                    }
                }, 500);
                // This runs at once, not after the delay, so load-more works again even when the
                // last page reported no more data.
                refreshlayout.resetNoMoreData();//恢复上拉状态
            }

            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The next page number is chosen inside GetMoreNewsDataThread and not
                        // here.
                        new Thread(new NotificationFragment.GetMoreNewsDataThread()).start();
                    }
                }, 500);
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
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Codes: 0 is a first page with rows, 1 an empty first page, 2 more rows, 3 an empty later
     * page, -1 a failed fetch.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // First page has rows: the new list from obj becomes dataBeans and is pushed into
                // the adapter, since the old reference no longer matches it.
                case 0:
                    dataBeans = (List<RecievedNoticeBean.DataBean>) msg.obj;
                    progressBar.setVisibility(View.GONE);
                    no_data.setVisibility(View.GONE);
                    recievedAdapter.refresh(dataBeans);
                    recievedAdapter.notifyDataSetChanged();
                    mSmartRefreshLayout.finishRefresh();
                    break;
                // Empty first page: load-more is switched off and the empty image shown. dataBeans
                // keeps whatever it held, which after a refresh is the cleared list.
                case 1:
                    mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
                    progressBar.setVisibility(View.GONE);
                    mSmartRefreshLayout.finishRefresh();
                    no_data.setVisibility(View.VISIBLE);
                    break;
                // A later page added rows, which come in obj.
                case 2:
                    dataBeans.addAll((List<RecievedNoticeBean.DataBean>) msg.obj);
                    mSmartRefreshLayout.finishLoadmore();
                    recievedAdapter.notifyDataSetChanged();
                    break;
                // pageNum keeps the number of the empty page until the next page-1 load resets it.
                case 3:
                    mSmartRefreshLayout.finishLoadmoreWithNoMoreData();
                    break;
                // A request failed: both indicators stop.
                case -1:
                    progressBar.setVisibility(View.GONE);
                    mSmartRefreshLayout.finishRefresh();
                    mSmartRefreshLayout.finishLoadmore();
                    Toast.makeText(notice_list.getContext(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment reloads page 1, so the handler replaces any pages added by
        // load-more.
        new Thread(new NotificationFragment.GetNewsDataThread()).start();
        Log.i("刷新啦q。。。。。。。。。", "##########");
    }

    /**
     * Loads page 1 off the main thread and reports the result to mHandler as 0 (rows) or 1
     * (empty). On failure it sends -1.
     */
    public class GetNewsDataThread implements Runnable {
        Message msg;

        @Override
        public void run() {
            try {
                // A load-more after this asks for page 2.
                pageNum=1;
                DataProvider dataProvider = new DataProvider(getContext());
                recievedNoticeBean = dataProvider.getReciecedNotification(pageNum,rowCount,corpId,memberId);
                // A null list would throw on size() and be reported as -1 by the catch.
                List<RecievedNoticeBean.DataBean> list = recievedNoticeBean.getData();
                if (list.size() > 0) {
                    msg = new Message();
                    msg.what = 0;
                    msg.obj = list;
                    mHandler.sendMessage(msg);
                } else {
                    msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                msg = new Message();
                msg.what = -1;
                mHandler.sendMessage(msg);
                e.printStackTrace();
            }

        }

    }
    /**
     * Loads the next page, which the handler appends to dataBeans; reports 2 if rows arrived and 3
     * if the page was empty. A failed request takes pageNum back, so the page is asked again.
     */
    public class GetMoreNewsDataThread implements Runnable {
        Message msg;

        @Override
        public void run() {
            try {
                // The number goes up before the request. For example, after a page-1 load it is 1,
                // so this asks for page 2.
                pageNum=pageNum+1;
                List<RecievedNoticeBean.DataBean> newsBeans=new ArrayList<>();
                DataProvider dataProvider = new DataProvider(getContext());
                newsBeans=dataProvider.getReciecedNotification(pageNum,rowCount,corpId,memberId).getData();
                // Only the size of the new page decides the result.
                if (newsBeans.size()>0) {

                    msg = new Message();
                    msg.what = 2;
                    msg.obj = newsBeans;
                    mHandler.sendMessage(msg);
                } else {
                    msg = new Message();
                    msg.what = 3;
                    mHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                pageNum=pageNum-1;
                msg = new Message();
                msg.what = -1;
                mHandler.sendMessage(msg);
                e.printStackTrace();
            }

        }

    }
}
