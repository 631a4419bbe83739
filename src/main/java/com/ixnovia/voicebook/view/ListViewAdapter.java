package com.ixnovia.voicebook.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnovia.voicebook.R;
import com.ixnovia.voicebook.entity.SearchPersonArrayList;

import java.util.List;

/**
 * 人员搜索结果列表；条目 id 为人员的 cmid
 */
public class ListViewAdapter extends BaseAdapter {
    private Context context;
    private List<SearchPersonArrayList.DataBean> list;

    public ListViewAdapter(Context context, List<SearchPersonArrayList.DataBean> list) {
        this.context = context;
        // The caller's list is kept, not copied. Later changes show only after
        // notifyDataSetChanged.
        this.list = list;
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
        return list.get(position).getCmid();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused. Both texts are set every time, so no old text stays.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_person, parent, false);
        }
        SearchPersonArrayList.DataBean person = list.get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(person.getName());
        ((TextView) convertView.findViewById(R.id.dept)).setText(person.getOrg_name() + "  " + person.getMember_position());
        return convertView;
    }
}
