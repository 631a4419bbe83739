/*
 * Renders a flattened tree in a list. elements holds the rows currently shown, and elementsData
 * holds every node; children are found in elementsData by parent id. Each row is indented by its
 * level and gets an icon by type, plus an optional checkbox. Ticking the checkbox marks the node
 * and its descendants through SelectNode, then redraws the list. TreeViewItemClickListener expands
 * and collapses nodes by editing elements in place.
 */
package com.ixnovia.voicebook.view.TreeView;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnovia.voicebook.R;

import java.util.ArrayList;
import java.util.List;

public class TreeViewAdapter extends BaseAdapter {
	private Activity context;
	private ArrayList<Element> elements;
	private ArrayList<Element> elementsData;
	private LayoutInflater inflater;
	/**
	 * Only the value "1" makes the checkboxes visible.
	 */
	private String isVisibleCheck;
	/**
	 * Receives the ids of selected nodes on each checkbox click.
	 */
	private List list=new ArrayList<>();
	private int selectedPosition=0;
	/**
	 * Left margin added per level below the top: level 1 gets 0, and level 3 gets 100.
	 */
	private int indentionBase ;
	public ArrayList<Element> getElements() {
		return elements;
	}
	public ArrayList<Element> getElementsData() {
		return elementsData;
	}
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}
	public TreeViewAdapter(ArrayList<Element> elements, ArrayList<Element> elementsData, LayoutInflater inflater, FragmentActivity context, String isVisibleCheck) {
		this.elements = elements;
		this.elementsData = elementsData;
		this.inflater = inflater;
		this.isVisibleCheck = isVisibleCheck;
		this.indentionBase = 50;

	}
	@Override
	public int getCount() {
		return elements.size();
	}
	@Override
	public Object getItem(int position) {
		return elements.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	static class ViewHolder {
		ImageView disclosureImg;
		TextView contentText;
		TextView readText;
		TextView positionText;
		CheckBox checkBox;
		View paddingView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final  ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.treeview_item, null);
			holder.disclosureImg = (ImageView) convertView.findViewById(R.id.disclosureImg);
			holder.contentText = (TextView) convertView.findViewById(R.id.contentText);
			holder.readText = (TextView) convertView.findViewById(R.id.read);
			holder.positionText = (TextView) convertView.findViewById(R.id.position);
			holder.paddingView=(View) convertView.findViewById(R.id.paddingView);
			holder.checkBox=(CheckBox)convertView.findViewById(R.id.checkbox_person);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The read label is hidden on every row.
		holder.readText.setVisibility(View.GONE);

		final Element element = elements.get(position);
		holder.positionText.setText(element.getPosition());
        // The level is stored as a string, so a non-numeric level makes parseInt throw here.
        int nLevel = Integer.parseInt(element.getLevel());
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.paddingView.getLayoutParams();
		lp.setMargins(indentionBase*(nLevel-1), 0, 0, 0);
		holder.paddingView.setLayoutParams(lp);
		holder.contentText.setText(element.getContentText());
		// Type "o" rows show the group icon and hide the position text; all other types show both
		// the position and the person icon.
		if (element.getType().equals("o")) {
			holder.positionText.setVisibility(View.GONE);
			holder.disclosureImg.setVisibility(View.VISIBLE);
			holder.disclosureImg.setImageResource(R.drawable.bumen4);
		} else {

			holder.positionText.setVisibility(View.VISIBLE);
			holder.disclosureImg.setVisibility(View.VISIBLE);
			holder.disclosureImg.setImageResource(R.mipmap.gerenhui);
		}
			if (isVisibleCheck.equals("1")) {
				holder.checkBox.setVisibility(View.VISIBLE);
				// When there are more than 200 nodes in total, the first row gets no checkbox.
				if(elementsData.size()>200&&position==0)
				{
					holder.checkBox.setVisibility(View.GONE);
				}
			}
			// The listener is set again on each bind so that a recycled view acts on the element
			// it shows now, not on an earlier one.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean ischeck=holder.checkBox.isChecked();
					// SelectNode updates the whole subtree in elementsData before the redraw, so
					// visible child rows pick up the new state when they bind again.
					SelectNode(element,ischeck);
					element.setSelect(holder.checkBox.isChecked());;
					for (int i=0;i<elementsData.size();i++){
						if (elementsData.get(i).isSelect()){
							list.add(elementsData.get(i).getId());
						}
					}
					notifyDataSetChanged();

				}
			});

			// The box state is restored from the model on every bind, because recycled views keep
			// the last row's state.
			holder.checkBox.setChecked(element.isSelect());

		return convertView;
	}

	/**
	 * Sets ischeck on the element, then on every node whose parent id matches its id. It recurses
	 * only into children marked as having children. For example, checking A with child B (has
	 * children) and child C (leaf) also sets B's children, while C is just set. The recursion
	 * depth follows the tree depth.
	 */
	public void SelectNode(Element element,boolean ischeck){

		element.setSelect(ischeck);
		for (int i=0 ;i<elementsData.size();i++){
			if (elementsData.get(i).getParendId().equals(element.getId())&&
					elementsData.get(i).isHasChildren()){
				elementsData.get(i).setSelect(ischeck);
				SelectNode(elementsData.get(i),ischeck);
			}else if (elementsData.get(i).getParendId().equals(element.getId())){
				elementsData.get(i).setSelect(ischeck);

			}
		}
	}

}
