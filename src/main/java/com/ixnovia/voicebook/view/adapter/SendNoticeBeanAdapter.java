/*
 * Shows sent notices in the same row layout as received ones, filling the title, sender, creation
 * time and read count. Rows are reused through convertView with a tagged ViewHolder, and the state
 * image is hidden on every bind. addAll appends to the held list and refresh replaces it; neither
 * calls notifyDataSetChanged, so the caller must do that.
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
import com.ixnovia.voicebook.entity.NotificationBean.SendNoticeBean;

import java.util.ArrayList;
import java.util.List;

public class SendNoticeBeanAdapter extends BaseAdapter {

    private List<SendNoticeBean.DataBean> list = new ArrayList<>();
    private android.content.Context context;

    private int smallCardHeight, largeCardHeight;
    private String imagePath;
    private String Url;

    public SendNoticeBeanAdapter(android.content.Context context, List<SendNoticeBean.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    public void addAll(List<SendNoticeBean.DataBean> list) {
        this.list.addAll(list);
    }

    public void refresh(List<SendNoticeBean.DataBean> list) {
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
        // The item id is just the position, so an item's id changes when rows are added before it
        // or removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // Inflation and view lookup happen only for a new row; the holder is kept in the tag for
        // recycled rows.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_notice, null, true);
            mHolder.titleTv = convertView.findViewById(R.id.notice_title);
            mHolder.timeTv = convertView.findViewById(R.id.public_news_time);
            mHolder.stateImage = convertView.findViewById(R.id.notice_state);
            mHolder.public_news_read = convertView.findViewById(R.id.public_news_read);
            mHolder.author = convertView.findViewById(R.id.author);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind so a recycled row never shows the state image.
        mHolder.stateImage.setVisibility(View.INVISIBLE);
        SendNoticeBean.DataBean newsInfo = this.list.get(position);
        mHolder.titleTv.setText(newsInfo.getTitle() + "");
        mHolder.author.setText(newsInfo.getSender() + "");
        mHolder.timeTv.setText(newsInfo.getCreated_at() + "");
        // The read count is turned into text by concatenating with "", since setText with a bare
        // int would be taken as a resource id.
        mHolder.public_news_read.setText(newsInfo.getRead_count() + "");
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
