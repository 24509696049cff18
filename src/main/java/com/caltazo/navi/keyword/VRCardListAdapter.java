/*
 * Feeds an ExpandableListView from two parallel lists given through setList, and reports zero
 * groups until then. Group rows are bold at the title size and child rows plain at the message
 * size; both come from createRow, which reuses a recycled TextView or makes one and applies
 * padding, color and size. Rows only display text, as children are not selectable.
 */
package com.caltazo.navi.keyword;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.caltazo.navi.R;

import java.util.ArrayList;

/**
 * Voice command help list. Each group is a command type and its children are example phrases.
 * Rows are plain TextViews built in code.
 */
public class VRCardListAdapter extends BaseExpandableListAdapter {
	private Context context = null;
	private ArrayList<String> groups = null;
	private ArrayList<ArrayList<String>> children = null;

	/**
	 * Read once in the constructor as pixels, hence COMPLEX_UNIT_PX when applied.
	 */
	private float groupTextSize = 0;
	private float childTextSize = 0;

	public VRCardListAdapter(Context context) {
		this.context = context;
		groupTextSize = context.getResources().getDimension(R.dimen.dialog_title_text_size);
		childTextSize = context.getResources().getDimension(R.dimen.dialog_message_text_size);
	}

	/**
	 * children.get(i) holds the phrases of groups.get(i), so both lists must have the same size.
	 */
	public void setList(ArrayList<String> groups, ArrayList<ArrayList<String>> children) {
		this.groups = groups;
		this.children = children;
		// Both lists are kept as given; later changes to them show only after another notify.
		notifyDataSetChanged();
	}

	/**
	 * A recycled row is reused only when it is a TextView, which every row made here is.
	 */
	private TextView createRow(View convertView, float textSize, int paddingLeft) {
		TextView tv = (convertView instanceof TextView) ? (TextView) convertView : new TextView(context);
		// Vertical and right padding are a third of the text size, e.g. 10 px for 30 px text; only
		// the left side differs per row type.
		int padding = (int) (textSize / 3);
		tv.setPadding(paddingLeft, padding, padding, padding);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		return tv;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, in line with hasStableIds returning false.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Without children the count is 0 even when groups are set.
		return children != null ? children.get(groupPosition).size() : 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Phrases are indented by one group text height under their type.
		TextView tv = createRow(convertView, childTextSize, (int) groupTextSize);
		tv.setTypeface(Typeface.DEFAULT);
		tv.setText(children.get(groupPosition).get(childPosition));
		return tv;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups != null ? groups.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Group left padding equals its vertical padding, a third of the title size, e.g. 10 px
		// against the 30 px indent of its phrases.
		TextView tv = createRow(convertView, groupTextSize, (int) (groupTextSize / 3));
		tv.setTypeface(Typeface.DEFAULT_BOLD);
		tv.setText(groups.get(groupPosition));
		return tv;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
