/*
 * Two-tab notice screen: the received tab loads the first 20 received notices for the member in
 * the userInfo preferences, the sent tab loads notices sent for cmid, and a third button opens the
 * compose screen. select records the tab (1 received, 2 sent). A tab click sets it and starts the
 * matching fetch thread. Each thread replaces relist or sendlist and posts a code to mHandler,
 * which puts a new adapter on the XListView and stops its indicators. Privacy level, corp, range
 * and cmid come from the newInstance arguments and are read in onCreateView.
 */
package com.ixnovia.voicebook.fragment;

import android.content.Context;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.Toast;

import com.ixnovia.voicebook.Activity.ReadRecievedNoticeActivity;
import com.ixnovia.voicebook.Activity.SendNotificationActivity;
import com.ixnovia.voicebook.R;
import com.ixnovia.voicebook.base.DataProvider;
import com.ixnovia.voicebook.entity.NotificationBean.RecievedNoticeBean;
import com.ixnovia.voicebook.entity.NotificationBean.SendNoticeBean;
import com.ixnovia.voicebook.view.adapter.RecievedNoticeBeanAdapter;
import com.ixnovia.voicebook.view.adapter.SendNoticeBeanAdapter;
import com.ixnovia.voicebook.view.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 * //通知页的碎片
 * Use the {@link NotificationPageFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NotificationPageFragment extends Fragment  implements XListView.IXListViewListener,View.OnClickListener{

    private SendNoticeBeanAdapter havesendAdapter;
    private RecievedNoticeBeanAdapter recievedAdapter;

    private static final String ARG_PARAM1 = "param1";
    private int privacyLevel;
    private String corpId;
    private String rangeId;
    /**
     * Passed to getSendNotification. It is 0 when the arguments lack it.
     */
    private int cmid;
    private Button recieved_button,havesend_button,send_button;
    private XListView mListView;
    /**
     * Both lists are replaced whole by the fetch threads, never appended to.
     */
    private List<SendNoticeBean.DataBean> sendlist = new ArrayList<>();
    private List<RecievedNoticeBean.DataBean> relist = new ArrayList<>();
    /**
     * 1 while the received tab shows, 2 for the sent tab. It decides whether row taps open
     * anything and which fetch onRefresh starts.
     */
    private int select = 1;


    public NotificationPageFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param privacyLevel Privacy level.
     * @param corpId Corp id.
     * @param rangeId Range id.
     * @param cmid Member id used to load sent notifications.
     * @return A new instance of fragment NotificationPageFragment.
     */
    public static Fragment newInstance(int privacyLevel, String corpId, String rangeId, int cmid) {
        NotificationPageFragment fragment = new NotificationPageFragment();
        Bundle args = new Bundle();
        args.putString("corpId",corpId);
        args.putInt("privacyLevel", privacyLevel);
        args.putString("rangeId",rangeId);
        args.putInt("cmid",cmid);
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
        View view = inflater.inflate(R.layout.fragment_notification_page, container, false);
        mListView = (XListView)view.findViewById(R.id.list_view);
        mListView.setPullRefreshEnable(true);//设置可以刷新
        mListView.setPullLoadEnable(true);
        mListView.setAutoLoadEnable(true);
        mListView.setXListViewListener(this);//监听
        // The header shows the time of the last refresh, formatted by getTime.
        mListView.setRefreshTime(getTime());
        mListView.setHeaderDividersEnabled(false);//去掉头部分割线
        recieved_button =(Button)view.findViewById(R.id.recivied_notification);
        havesend_button = (Button)view.findViewById(R.id.havesend_notification);
        send_button = (Button)view.findViewById(R.id.send_notification);
        recieved_button.setOnClickListener(this);
        havesend_button.setOnClickListener(this);
        send_button.setOnClickListener(this);

        // Without arguments, corpId and rangeId stay null and cmid stays 0, and the fetches use
        // those values.
        if (getArguments() != null) {
            privacyLevel = getArguments().getInt("privacyLevel");
            corpId = getArguments().getString("corpId");
            rangeId = getArguments().getString("rangeId");
            cmid = getArguments().getInt("cmid");
            Log.i("privacyLevel+rangeid",privacyLevel+","+rangeId);

        }
        // Loads the received list, since select starts at 1, the received tab.
        new Thread(new NotificationPageFragment.GetRecivedDataThread()).start();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("select",""+select);
                // Only the received tab opens a detail screen, passing that row's id from relist
                // as the "id" extra. Taps on the sent tab do nothing.
                if(select==1){
                    Intent intent =new Intent(getContext(),ReadRecievedNoticeActivity.class);
                    intent.putExtra("id",relist.get(position).getId());
                    startActivity(intent);
                }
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
     * what 0 builds a new sent adapter each time; what 1 builds a received adapter over relist.
     * A refresh of either, or -1 on failure, stops the indicators.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    onLoad();
                    // A new adapter is built each time so that it holds the list object the thread
                    // just stored.
                    havesendAdapter = new SendNoticeBeanAdapter(getContext(), sendlist);
                    mListView.setAdapter(havesendAdapter);
                    break;
                case 1:
                    onLoad();
                    recievedAdapter = new RecievedNoticeBeanAdapter(getContext(),relist);
                    mListView.setAdapter(recievedAdapter);
                    break;
                case -1:
                    onLoad();
                    Toast.makeText(mListView.getContext(),"网络异常，请稍后重试",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * Month-day and 24-hour time under the China locale, used as the refresh stamp.
     */
    private String getTime() {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
}
    @Override
    public void onRefresh() {
        // The 500 ms delay runs on mHandler, so sendlist is cleared on the main thread before the
        // fetch starts. The tab that is selected is the one reloaded.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendlist.clear();
                if (havesendAdapter != null) {
                    havesendAdapter.notifyDataSetChanged();
                }
                new Thread(select == 1 ? new GetRecivedDataThread() : new GetSendDataThread()).start();
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        // No data is fetched here. After 500 ms the indicators just stop, so a list never grows
        // past its first fetch.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
            }
        }, 500);
    }
    /**
     * When sendlist has rows, the sent adapter is redrawn and the indicators stop, and
     * havesendAdapter must already be set by message 0. An empty list gets a toast instead.
     */
    private void loadMore() {
        if (sendlist.size() != 0&&!sendlist.equals(null)) {
            havesendAdapter.notifyDataSetChanged();
            onLoad();
        } else {
            Toast.makeText(getContext(),"没有更多信息",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stops both indicators and restamps the header. Every handler message and each load-more end
     * here.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getTime());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.havesend_notification:
                // select is set before the fetch starts, so a refresh during the load reloads this
                // tab.
                select = 2;
                new Thread(new NotificationPageFragment.GetSendDataThread()).start();
                // The chosen tab gets a blue background with R.color.write text, and the other
                // gets the textview_border drawable with blue text.
                recieved_button.setBackgroundResource(R.drawable.textview_border);
                recieved_button.setTextColor(getResources().getColor(R.color.blue));
                havesend_button.setBackgroundResource(R.color.blue);
                havesend_button.setTextColor(getResources().getColor(R.color.write));
                break;
            case R.id.recivied_notification:
                select = 1;
                new Thread(new NotificationPageFragment.GetRecivedDataThread()).start();
                recieved_button.setBackgroundResource(R.color.blue);
                recieved_button.setTextColor(getResources().getColor(R.color.write));
                havesend_button.setBackgroundResource(R.drawable.textview_border);
                havesend_button.setTextColor(getResources().getColor(R.color.blue));
                break;
            case R.id.send_notification:
                // The compose screen gets range, privacy level and corp, but not cmid.
                Intent intent = new Intent(getContext(),SendNotificationActivity.class);
                intent.putExtra("rangeId",rangeId);
                intent.putExtra("privacyLevel",privacyLevel);
                intent.putExtra("corpId",corpId);
                startActivity(intent);
                break;
        }
    }

    /**
     * Fetches the notices sent for cmid into sendlist and posts 0. Any exception posts -1.
     */
    public class GetSendDataThread implements Runnable {
        Message msg;

        @Override
        public void run() {
            try {
                DataProvider dataProvider = new DataProvider(getContext());
                // Written on the worker thread and read by the handler once message 0 arrives.
                sendlist = dataProvider.getSendNotification(cmid);

                msg = new Message();
                msg.what = 0;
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
     * Fetches the first page of received notices into relist, then sends what 1 to show it.
     */
    public class GetRecivedDataThread implements Runnable {
        Message msg;

        @Override
        public void run() {
            try {
                DataProvider dataProvider = new DataProvider(getContext());
                // Always page 1 with 20 rows. The member id is read from userInfo each time, not
                // from the arguments, and is empty if absent.
                relist = dataProvider.getReciecedNotification(1, 20, corpId,
                        getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("member_id", "")).getData();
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
}
