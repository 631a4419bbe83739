/*
 * Expands and collapses a tree shown in a flat list when a row is tapped. The adapter holds two
 * lists: the visible rows and every element. Collapsing removes the following rows that are deeper
 * than the tapped one. Expanding copies the tapped node's direct children from the full list into
 * the visible list, just after it. Leaf taps only move the selection highlight, and the last
 * tapped position can be read back later.
 */
package com.ixnovia.voicebook.listener;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.ixnovia.voicebook.R;
import com.ixnovia.voicebook.view.TreeView.Element;
import com.ixnovia.voicebook.view.TreeView.TreeViewAdapter;

import java.util.ArrayList;

/**
 * 人员树形图点击事件
 */

public class ChooseTreeViewItemClickListener implements AdapterView.OnItemClickListener {

    private TreeViewAdapter treeViewAdapter;
    private Context context;
    private CheckBox checkBox;
    private String privacyLevel;
    private String mcmid;

    public ChooseTreeViewItemClickListener(TreeViewAdapter treeViewAdapter, Context context, String privacyLevel, String mcmid) {
        this.treeViewAdapter = treeViewAdapter;
        this.context = context;
        this.privacyLevel = privacyLevel;
        this.mcmid = mcmid;
    }

    /**
     * Last tapped row position, returned by tellFragmentPosition; 0 until the first click.
     */
    private int position;

    public int tellFragmentPosition() {
        return position;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {

            Element element = (Element) treeViewAdapter.getItem(position);
            ArrayList<Element> elements = treeViewAdapter.getElements();
            ArrayList<Element> elementsData = treeViewAdapter.getElementsData();
            Log.d("类型", element.getType() + ",,," + element.getLevel());
            // The highlight is moved before any insert or remove, so it marks the tapped row's
            // index as it was before the list changed.
            treeViewAdapter.setSelectedPosition(position);
            treeViewAdapter.notifyDataSetInvalidated();
            this.position = position;
            // Any exception in this block, such as a level string that is not an integer, is
            // caught and printed, and the rest of the click handling is skipped.
            if (!element.isHasChildren()) {
                //点击的是子节点
                Log.d("8888888", element.isHasChildren() + "");
            } else {
                //点击的是其它的节点，需要支持单选展开、收起树节点的功能
                if (element.isExpanded()) {
                    //若当前已展开，则此时点击后要收起树节点
                    element.setExpanded(false);
                    ArrayList<Element> elementsToDel = new ArrayList<>();
                    //遍历已展示的子列表，依据点击的父节点，获取到其需要收起的子节点
                    for (int i = position + 1; i < elements.size(); i++) {
                        if (Integer.parseInt(element.getLevel()) < Integer.parseInt(elements.get(i).getLevel())) {
                            elementsToDel.add(elements.get(i));
                        } else {
                            break;
                        }
                    }
                    //在已展示的子列表中删除点击的父节点所包含的所有子节点
                    elements.removeAll(elementsToDel);
                    treeViewAdapter.notifyDataSetChanged();

                } else {
                    //若当前为收起状态，则此时点击后展开树节点
                    element.setExpanded(true);
                    //建立计数器，目的是将下一级的子节点插入到父节点之后
                    int i = 1;
                    //遍历存储所有的元素的集合，从中取出当前选中的child节点，添加到元素子集合
                    for (Element e : elementsData) {
                        // Only direct children match, and they are marked collapsed, so their own
                        // subtrees stay hidden until they are tapped. The counter keeps the
                        // children in their order from the full list: the first goes to
                        // position+1, the second to position+2.
                        if (e.getParendId().equals(element.getId())) {
                            e.setExpanded(false);
                            elements.add(position + i, e);
                            i++;
                        }
                    }
                    treeViewAdapter.notifyDataSetChanged();
                }
                checkBox = (CheckBox) view.findViewById(R.id.checkbox_person);
                Log.d("element.getId()", element.isExpanded() + "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
