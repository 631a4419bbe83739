/*
 * Shows received notices, each row with a title, a creation time and a state image shown for any
 * read_state other than 1. Rows are reused through convertView, with the found views kept in a
 * ViewHolder stored as the view's tag. addAll appends to the held list and refresh swaps in a new
 * one; neither calls notifyDataSetChanged, so the caller must do so to redraw.
 */
package com.ixnovia.voicebook.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnovia.voicebook.R;
import com.ixnovia.voicebook.entity.NotificationBean.RecievedNoticeBean;

import java.util.ArrayList;
import java.util.List;

public class RecievedNoticeBeanAdapter extends BaseAdapter {

    private List<RecievedNoticeBean.DataBean> list = new ArrayList<>();
    private android.content.Context context;

    public RecievedNoticeBeanAdapter(android.content.Context context, List<RecievedNoticeBean.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Appends into the list object the adapter currently holds, which is the one passed to the
     * constructor or to refresh.
     */
    public void addAll(List<RecievedNoticeBean.DataBean> list) {
        this.list.addAll(list);
    }

    /**
     * Only replaces the reference; later addAll calls go into this new list.
     */
    public void refresh(List<RecievedNoticeBean.DataBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int i) {
        return this.list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The item id is the notice's own id, so it stays with the notice when positions change.
        return this.list.get(i).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // Views are looked up once per inflated row; recycled rows get their holder back from the
        // tag.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_notice, null, true);
            mHolder.titleTv = convertView.findViewById(R.id.notice_title);
            mHolder.timeTv = convertView.findViewById(R.id.public_news_time);
            mHolder.stateImage = convertView.findViewById(R.id.notice_state);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        RecievedNoticeBean.DataBean newsInfo = this.list.get(position);
        // Both branches are needed because a recycled row may still have the visibility set for an
        // earlier notice; INVISIBLE keeps the image's space so titles stay aligned.
        if (newsInfo.getRead_state() == 1) {
            mHolder.stateImage.setVisibility(View.INVISIBLE);
        }else {
            mHolder.stateImage.setVisibility(View.VISIBLE);
        }
        // Concatenating with "" gives text even for a null title, which shows as "null".
        mHolder.titleTv.setText(newsInfo.getTitle() + "");
        mHolder.timeTv.setText(newsInfo.getCreated_at() + "");
        return convertView;
    }

    class ViewHolder {
        private View rootView;
        private TextView titleTv;
        private TextView author;
        private TextView public_news_read;
        private TextView timeTv;
        private ImageView stateImage;
    }
}
