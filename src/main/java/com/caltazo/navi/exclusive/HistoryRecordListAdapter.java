/*
 * Adapts a list of HistoryRecordBean to list rows showing name, region, distance and a direction
 * icon, inflating row views only when no recycled view is given.
 */
package com.caltazo.navi.exclusive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltazo.carbon.datacenter.HistoryRecordBean;
import com.caltazo.navi.R;
import com.caltazo.navi.view.ViewTool;

import java.util.List;

public class HistoryRecordListAdapter extends BaseAdapter {	
	
	private Context context =null;
	/**
	 * Has no default value; setList must be called before the list view asks for the count.
	 */
	private List<HistoryRecordBean> list = null;
	private LayoutInflater layoutInflater;
	
	// layout
	private TextView tvName = null;
	private TextView tvHighLowCity = null;
	private TextView tvDistance = null;
	private ImageView ivDirection = null;
	
	public HistoryRecordListAdapter(Context context){
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
	}
	@Override
	public int getCount() {
		// A later setList shows up only after the owner calls notifyDataSetChanged, which this
		// adapter never does.
		return list.size(); 
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_adapter_historyrecord, null);
		}
		
		// These fields are looked up again on every call, so they only ever point at the row being
		// bound.
		tvName = (TextView) convertView.findViewById(R.id.tvName);
		tvHighLowCity = (TextView) convertView.findViewById(R.id.tvHighLowCity);	
		tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
		ivDirection = (ImageView) convertView.findViewById(R.id.ivDirection);		

		tvName.setText(list.get(position).getPoiName());
		// High and low city are joined with no separator.
		tvHighLowCity.setText(list.get(position).getPoiHighCity()+ list.get(position).getPoiLowCity());
		tvDistance.setText(list.get(position).getDistance());
		ivDirection = ViewTool.setPoiDirection(ivDirection, list.get(position).getDirection());
		
		return convertView;
	}
	
	public void setList(List<HistoryRecordBean> list){
		this.list = list;
	}
}
