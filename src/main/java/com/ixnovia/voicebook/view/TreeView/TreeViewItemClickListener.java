/*
 * Handles taps on tree rows. A tap on a node that has children expands or collapses it by editing
 * the adapter's visible list in place. For type "m" nodes, the tap also opens UserDetailActivity
 * with the node id and the privacy level. The tapped position is kept for tellFragmentPosition,
 * and any exception is caught and printed.
 */
package com.ixnovia.voicebook.view.TreeView;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.ixnovia.voicebook.Activity.UserDetailActivity;

import java.util.ArrayList;

public class TreeViewItemClickListener implements AdapterView.OnItemClickListener {
    private TreeViewAdapter treeViewAdapter;
    private String privacyLevel;
     private Context context;
    private   String mcmid;
    private int position;

    public TreeViewItemClickListener(TreeViewAdapter treeViewAdapter,Context context,String privacyLevel) {
        this.treeViewAdapter = treeViewAdapter;
        this.context=context;
        this.privacyLevel=privacyLevel;
    }
    public int tellFragmentPosition(){
        return position;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Element element = (Element) treeViewAdapter.getItem(position);
            ArrayList<Element> elements = treeViewAdapter.getElements();
            ArrayList<Element> elementsData = treeViewAdapter.getElementsData();
            treeViewAdapter.setSelectedPosition(position);
            treeViewAdapter.notifyDataSetInvalidated();
            this.position=position;
            // Taps on nodes without children only record the selected position.
            if (element.isHasChildren()) {
                if (element.isExpanded()) {
                    element.setExpanded(false);
                    ArrayList<Element> elementsToDel = new ArrayList<Element>();
                    // The subtree is the run of following rows with a deeper level, and it ends at
                    // the first row at the same or a shallower level. For example, a level-2 node
                    // at row 3 with rows 4 and 5 at levels 3 and 4 and row 6 at level 2 loses rows
                    // 4 and 5.
                    for (int i = position + 1; i < elements.size(); i++) {
                        int nLevelNext = Integer.parseInt(elements.get(i).getLevel());
                        int nLevel = Integer.parseInt(element.getLevel());
                        if (nLevel < nLevelNext) {
                            // Remove all subnodes from array
                            elementsToDel.add(elements.get(i));
                        } else
                            break;
                    }
                    elements.removeAll(elementsToDel);
                    treeViewAdapter.notifyDataSetChanged();
                } else {
                    element.setExpanded(true);
                    // Only direct children are inserted, in elementsData order, and each is reset
                    // to collapsed so its own subtree stays hidden. nAdd places each child right
                    // after the previous one.
                    int nAdd = 1;
                    for (Element el : elementsData) {
                        if (el.getParendId().equals(element.getId())) {
                            el.setExpanded(false);
                            elements.add(position + nAdd, el);
                            nAdd++;
                        }
                    }
                    treeViewAdapter.notifyDataSetChanged();
                }
                // This check sits inside the has-children branch, so the detail screen opens after
                // the toggle and only for "m" nodes that have children.
                if (element.getType().equals("m")) {
                    Log.e("m事件点击触发", "mmmmmmmmmmmmmmmmmmmmm");
                    Intent intent=new Intent(context, UserDetailActivity.class);
                    intent.putExtra("cmid",element.getId());
                    intent.putExtra("privacyLevel",privacyLevel);
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
