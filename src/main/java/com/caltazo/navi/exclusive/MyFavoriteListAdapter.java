/*
 * Feeds a list of favourite places to a ListView, inflating one row layout for each recycled view
 * and filling it from the bean at that position. The list comes only from setList, which must be
 * called before the adapter is used, since getCount reads the list's size.
 */
package com.caltazo.navi.exclusive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltazo.carbon.common.CommonMethod;
import com.caltazo.carbon.datacenter.MyFavoriteBean;
import com.caltazo.navi.R;
import com.caltazo.navi.view.ViewTool;

import java.util.List;

public class MyFavoriteListAdapter extends BaseAdapter {
	private CommonMethod commonMethod = CommonMethod.getInstance();
	private Context context = null;
	private LayoutInflater layoutInflater;
	private List<MyFavoriteBean> list = null;
	/**
	 * These view fields are reassigned on every getView call and hold the last row bound; they
	 * carry no state between rows.
	 */
	private TextView tvMyFavoriteName = null;
	private TextView tvHighLowCity = null;
	private TextView tvDistance = null;
	private ImageView ivDirection = null;
	private ImageView ivType = null;

	public MyFavoriteListAdapter(Context context) {
		super();
		this.context = context;
		this.layoutInflater = LayoutInflater.from(this.context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, and its children are looked up again below on every
		// call.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.list_adapter_myfavorite, null);
		}
		this.ivType = (ImageView) convertView.findViewById(R.id.ivType);
		this.tvMyFavoriteName = (TextView) convertView
				.findViewById(R.id.tvMyFavoriteName);
		this.tvHighLowCity = (TextView) convertView
				.findViewById(R.id.tvHighLowCity);
		this.tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
		this.ivDirection = (ImageView) convertView
				.findViewById(R.id.ivDirection);

		// Home and Office types get their own icons; every other type shows the generic favourite
		// icon.
		if (this.list.get(position).getFavoriteType() == MyFavoriteBean.MyFavoriteType.Home)
			this.ivType.setImageResource(R.drawable.my_record_home);
		else if (this.list.get(position).getFavoriteType() == MyFavoriteBean.MyFavoriteType.Office)
			this.ivType.setImageResource(R.drawable.my_record_office);
		else
			this.ivType.setImageResource(R.drawable.my_record_my_favorite);

		this.tvMyFavoriteName.setText(this.list.get(position).getPoiName());
		// The high-level and low-level city names are joined with no separator.
		this.tvHighLowCity.setText(this.list.get(position).getPoiHighCity()
				+ this.list.get(position).getPoiLowCity());
		this.tvDistance.setText(this.list.get(position).getDistance());
		// The view that setPoiDirection returns is stored back, replacing the one looked up above.
		this.ivDirection = ViewTool.setPoiDirection(
				this.ivDirection, this.list.get(position).getDirection());

		return convertView;
	}

	public void setList(List<MyFavoriteBean> list) {
		this.list = list;
	}
}
