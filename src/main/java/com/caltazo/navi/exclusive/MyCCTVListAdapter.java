/*
 * Backs an expandable list of road cameras: each group row shows a camera name and its speed
 * colored by speed level, and each group has exactly one child. The child is one of two
 * placeholder views built once in the constructor, each with a loading text; the last group gets a
 * taller one. Heights come from the screen height and dimension resources, and the constructor
 * must compute them before initChildView uses them.
 */
package com.caltazo.navi.exclusive;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltazo.carbon.common.UIParams;
import com.caltazo.navi.R;
import com.caltazo.navicore.common.RoadCameraInfo;

import java.util.List;

public class MyCCTVListAdapter extends BaseExpandableListAdapter{
	private Context context = null;
	private List<RoadCameraInfo> list = null;	
	
	/**
	 * Pixel height of one group row, from a dimension resource.
	 */
	private int listItemHeight = 0;
	/**
	 * Screen height minus the card's top and bottom margins.
	 */
	private int listViewHeight = 0;
	/**
	 * Fills what the list area leaves after one group row and one divider, e.g. screen 1920,
	 * margins 200 and 100 give 1620, and row 150 with divider 2 leaves 1468.
	 */
	private int emptyLastChildViewHeight = 0;
	/**
	 * Fixed video height used for every placeholder but the last.
	 */
	private int emptyChildViewHeight = 0;	
	
	private RelativeLayout rlChildPlain = null;
	private RelativeLayout rlChildPlainLastOne = null;
	private TextView tvDownloading = null;
	private TextView tvDownloadingLastOne = null;

	public MyCCTVListAdapter(Context context, List<RoadCameraInfo> list){
		this.context = context;
		this.list = list;
		listItemHeight = this.context.getResources().getDimensionPixelSize(
				R.dimen.card_mycctv_listitem_height);
		
		listViewHeight = UIParams.getScreenHeight()
				- this.context.getResources().getDimensionPixelSize(
						R.dimen.card_mycctv_margin_bottom)
				- this.context.getResources().getDimensionPixelSize(
						R.dimen.card_mycctv_margin_top);

		emptyLastChildViewHeight = listViewHeight
				- listItemHeight
				- this.context.getResources().getDimensionPixelSize(
						R.dimen.card_mycctv_list_divide_width);
		
		emptyChildViewHeight = this.context.getResources().getDimensionPixelSize(
				R.dimen.card_mycctv_list_cctv_video_height);	
		
		initChildView();
	}
	
	/**
	 * The same view instance is returned for every non-last group, and convertView is never used.
	 */
	private RelativeLayout createEmptyChildView(int groupPosition){
		
		// show the loading text of the child view being returned
		if(groupPosition == getGroupCount() - 1){
			if(tvDownloadingLastOne != null){
				tvDownloadingLastOne.setVisibility(View.VISIBLE);
			}
		}else{
			if(tvDownloading != null){
				tvDownloading.setVisibility(View.VISIBLE);
			}	
		}
		// For a list of 4 groups, position 3 gets the tall last placeholder and positions 0 to 2
		// share the short one.
		return (groupPosition== getGroupCount() -1) ? rlChildPlainLastOne : rlChildPlain;
		
	}
	
	/**
	 * The tall last placeholder puts its text near the top with a fixed margin, the others center
	 * it; each TextView is added once here.
	 */
	private void createStreetViewChild(RelativeLayout rl, TextView tv, boolean lastOne){
		
		int tvWidth = context.getResources().getDimensionPixelSize(R.dimen.card_mycctv_list_cctv_loading_text_width); 
		int tvHeight = context.getResources().getDimensionPixelSize(R.dimen.card_mycctv_list_cctv_loading_text_height); 
		tv.setText(R.string.cctv_loading);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				context.getResources().getDimensionPixelSize(
						R.dimen.card_mycctv_list_cctv_downloading_textsize));
		
		RelativeLayout.LayoutParams paramsTvDownloading = new RelativeLayout.LayoutParams(tvWidth, tvHeight);
		if (lastOne) {
			paramsTvDownloading.addRule(RelativeLayout.CENTER_HORIZONTAL);
			paramsTvDownloading.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			paramsTvDownloading.topMargin = paramsTvDownloading.topMargin = context
					.getResources().getDimensionPixelSize(
							R.dimen.card_mycctv_list_cctv_downloading_margin_top);
		} else {
			paramsTvDownloading.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
		rl.addView(tv, paramsTvDownloading);
		
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Children carry no data, so a boxed 0 stands in for every child.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child, the placeholder view.
		return 1;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		return createEmptyChildView(groupPosition);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list != null ? list.get(groupPosition) : null;
	}

	@Override
	public int getGroupCount() {
		// A null list gives 0 groups, which also makes createEmptyChildView treat no position as
		// the last.
		return list != null ? list.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Every group has the same id, and hasStableIds reports false.
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		MyCCTVViewTag myCCTVViewTag = null;
		// A new row gets a fresh MyCCTVViewTag; a recycled row reuses the one in its tag, so the
		// tag is set back before returning.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_adapter_mycctv, parent, false);
			myCCTVViewTag = new MyCCTVViewTag(convertView);
		} else {
			myCCTVViewTag = (MyCCTVViewTag) convertView.getTag();
		}
		// Speed is filled before the name, but both come from the same list entry.
		setSpeedTextAndColor(groupPosition, myCCTVViewTag);

		myCCTVViewTag.getTvCCTVName().setText(list.get(groupPosition).getName());
		convertView.setTag(myCCTVViewTag);
		return convertView;
	}
	
	public List<RoadCameraInfo> getList() {
		return list;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	/**
	 * 加載空的視圖,用於展開显示;
	 */
	private void initChildView() {
		// 空单页页面
		rlChildPlain = new RelativeLayout(context);
		rlChildPlain.setBackgroundColor(context.getResources().getColor(
				android.R.color.transparent));
		AbsListView.LayoutParams paramsRlChildPlain = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				emptyChildViewHeight);
		rlChildPlain.setLayoutParams(paramsRlChildPlain);

		tvDownloading = new TextView(context);
		createStreetViewChild(rlChildPlain, tvDownloading, false);
		// 最后一个（空单页页面）
		rlChildPlainLastOne = new RelativeLayout(context);
		rlChildPlainLastOne.setBackgroundColor(context.getResources().getColor(
				android.R.color.transparent));
		AbsListView.LayoutParams paramsRlChildPlainLastOne = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, emptyLastChildViewHeight);
		rlChildPlainLastOne.setLayoutParams(paramsRlChildPlainLastOne);

		tvDownloadingLastOne = new TextView(context);
		createStreetViewChild(rlChildPlainLastOne, tvDownloadingLastOne, true);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}	
	
	/**
	 * Replaces the list and asks the list view to redraw.
	 */
	public void setList(List<RoadCameraInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	private void setSpeedTextAndColor(int groupPosition, MyCCTVViewTag myCCTVViewTag){
		int speed = list.get(groupPosition).getSpeed();
		int speedLevel = list.get(groupPosition).getSpeedLevel();
		// The number is written first; level 0 then overwrites it with a double dash.
		myCCTVViewTag.getTvCCTVSpeed().setText(String.valueOf(speed));
		
		// Level 0 is gray, 1 red, 2 yellow, and any other value, such as 3 or -1, falls through to
		// green.
		if(speedLevel == 0){
			myCCTVViewTag.getTvCCTVSpeed().setTextColor(context.getResources()
					.getColor(R.color.cctv_speed_gray));
			myCCTVViewTag.getRlCCTVSpeed().setBackgroundResource(R.drawable.card_cctv_speed_gray);	
			myCCTVViewTag.getTvCCTVSpeed().setText("--");
			
		}else if(speedLevel == 1){
			myCCTVViewTag.getTvCCTVSpeed().setTextColor(context.getResources()
					.getColor(R.color.cctv_speed_red));
			myCCTVViewTag.getRlCCTVSpeed().setBackgroundResource(R.drawable.card_cctv_speed_red);	
			
		}else if(speedLevel == 2){
			myCCTVViewTag.getTvCCTVSpeed().setTextColor(context.getResources()
					.getColor(R.color.cctv_speed_yellow));
			myCCTVViewTag.getRlCCTVSpeed().setBackgroundResource(R.drawable.card_cctv_speed_yellow);
			
		}else{
			myCCTVViewTag.getTvCCTVSpeed().setTextColor(context.getResources()
					.getColor(R.color.cctv_speed_green));
			myCCTVViewTag.getRlCCTVSpeed().setBackgroundResource(R.drawable.card_cctv_speed_green);
		}
	}
}
