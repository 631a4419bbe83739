/*
 * Shows collected members as rows, each with a name, a job, a delete view and a content area
 * stretched to the screen width. Tapping the content area opens UserDetailActivity with the
 * member's cmid and the mcmid and privacy level given to the constructor. Tapping delete stores
 * the row's position and member id in the id and mid fields, starts a deleteCollectThread that
 * copies mid, then removes the row from the list and redraws. The adapter keeps the same list
 * object the caller passed, so the removal also shows in the caller's list.
 */
package com.ixnovia.voicebook.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.utils.Utils;
import com.ixnovia.voicebook.Activity.UserDetailActivity;
import com.ixnovia.voicebook.R;
import com.ixnovia.voicebook.base.DataProvider;
import com.ixnovia.voicebook.entity.CollectMemberList;
import com.ixnovia.voicebook.view.SlidingButtonView;

import java.util.ArrayList;
import java.util.List;

public class CollectListViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<CollectMemberList.DataBean> list = new ArrayList<CollectMemberList.DataBean>();
    private SlidingButtonView slidingButtonView;
    /**
     * Position of the last tapped delete; the click handler uses it to read the member id, log it
     * and remove the row.
     */
    private int id = 0;
    private int mid = 0;
    private String mcmid;
    private String privacy_level;

    public CollectListViewAdapter(Context context, List<CollectMemberList.DataBean> list, String mcmid, String privacy_level) {
        this.mContext = context;
        this.list = list;
        this.mcmid = mcmid;
        this.privacy_level = privacy_level;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the member's cmid, the same value the content click sends as "cmid".
        return list.get(position).getCmid();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and a new holder and ignores convertView, so listeners are
        // always bound to the current position.
        ViewHolder viewHolder = new ViewHolder();
        convertView = LayoutInflater.from(mContext).inflate(
                R.layout.adapter_listview2, parent, false);
        viewHolder.deleteView = (TextView) convertView.findViewById(R.id.tv_delete);
        viewHolder.name = (TextView) convertView.findViewById(R.id.name_collect);
        viewHolder.job = (TextView) convertView.findViewById(R.id.job_collect);
        ViewGroup layout_content = (ViewGroup) convertView.findViewById(R.id.layout_content);
        viewHolder.name.setText(list.get(position).getName().toString());
        viewHolder.job.setText(list.get(position).getPosition().toString());
        // Width comes from the bottom-navigation library's Utils in pixels, not from
        // getScreenWidth below.
        layout_content.getLayoutParams().width = Utils.getScreenWidth(mContext);
        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除
                id = position;
                // The background thread takes the field mid when it is made, so mid must be set
                // before that.
                mid = list.get(id).getId();
                // The server delete runs in the background while the row is removed right away;
                // removal does not wait for or depend on the result.
                new Thread(new deleteCollectThread()).start();
                Log.e("id--------------", list.get(id).getId() + "----------");
                // After removal notifyDataSetChanged rebuilds the rows, so later rows get new
                // positions and fresh listeners; for example, deleting position 1 of 3 makes the
                // old position 2 become position 1.
                list.remove(id);
                notifyDataSetChanged();
            }
        });
        layout_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserDetailActivity.class);
                // Concatenating with "" turns the numeric cmid into the string extra the activity
                // receives.
                intent.putExtra("cmid", "" + (list.get(position).getCmid()));
                intent.putExtra("privacyLevel",privacy_level);
                intent.putExtra("mcmid", mcmid);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }


    class ViewHolder {
        private TextView deleteView;
        private TextView name;
        private TextView job;
        private ViewGroup layout_content;
    }


    /**
     * Reads the pixel width of the default display through WindowManager's display metrics.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    class deleteCollectThread implements Runnable {
        // Taken on the main thread when the delete is tapped, before another tap changes it.
        private final int mid = CollectListViewAdapter.this.mid;

        @Override
        public void run() {
            // Runs on the worker thread; the result is only logged, and a false or failed delete
            // does not put the row back.
            DataProvider dp = new DataProvider(mContext);
            Boolean isDelete = dp.deleteCollectMember(mid);
            Log.e("deleteCollectThread是否成功", "" + isDelete);
        }
    }

}
