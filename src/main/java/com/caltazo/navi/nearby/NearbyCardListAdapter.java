/*
 * Shows the results of a nearby search as list rows. setCount runs the search for the categories
 * chosen in NearbyCardController (a VR selection or the multi-select), caps the count at 300, and
 * copies each result and its detail string into two parallel lists. getCount reports that count
 * and getView fills each row from both lists, so setCount must run before the adapter is
 * displayed.
 */
package com.caltazo.navi.nearby;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltazo.navi.R;
import com.caltazo.navi.view.ViewTool;
import com.caltazo.navicore.DbFinderManager;
import com.caltazo.navicore.DbFinderNearby;
import com.caltazo.navicore.common.NaviCorePOIInfo;

import java.util.ArrayList;
import java.util.List;

public class NearbyCardListAdapter extends BaseAdapter {
	/**
	 * Parallel to poiDetailList: entry i of each describes the same result. setList replaces only
	 * this list.
	 */
	private List<NaviCorePOIInfo> list = null;
	private List<String> poiDetailList = null;
	private LayoutInflater layoutInflater = null;
	/**
	 * These hold the views of whichever row getView bound last. They are looked up again on every
	 * call, so they carry no state between rows.
	 */
	private TextView tvNearbyCardText = null;
	private TextView tvHighLowCity = null;
	private TextView tvPoiDistance = null;
	private ImageView ivPoiDirection = null;
	private ImageView ivToilet = null;
	/**
	 * Only setCount sets this, and it never goes above 300. It stays zero until then, so the list
	 * shows no rows.
	 */
	private int poiCount = 0;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public NearbyCardListAdapter(Context context) {
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.poiCount;
	}

	@Override
	public Object getItem(int position) {
		// Reads from the controller rather than from the copied list, so it matches getView only
		// while the controller still holds the same search.
		return NearbyCardController.getInstance().getPoiInfo(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when no recycled row is given. A recycled row is fully rewritten
			// below, toilet icon included.
			convertView = this.layoutInflater.inflate(R.layout.list_adapter_nearby_card, parent, false);
		}
		this.tvNearbyCardText = (TextView) convertView.findViewById(R.id.tvNearbyCardText);
		this.tvHighLowCity = (TextView) convertView.findViewById(R.id.tvHighLowCity);
		this.tvPoiDistance = (TextView) convertView.findViewById(R.id.tvPoiDistance);
		this.ivPoiDirection = (ImageView) convertView.findViewById(R.id.ivPoiDirection);
		this.ivToilet = (ImageView) convertView.findViewById(R.id.ivToilet);

		this.tvNearbyCardText.setText(list.get(position).getPoiName());
		// High and low city names are joined with no separator.
		this.tvHighLowCity.setText(list.get(position).getPoiHighCity() + list.get(position).getPoiLowCity());
		this.tvPoiDistance.setText(list.get(position).getDistance());

		ViewTool.setPoiDirection(this.ivPoiDirection, list.get(position).getDirection());

		// The toilet icon shows only when the detail starts with WC=Y. A null or other detail gets
		// a transparent image, which also clears an icon left on a recycled row.
		if (this.poiDetailList.get(position) != null) {
			if (this.poiDetailList.get(position).startsWith("WC=Y")) {
				this.ivToilet.setImageResource(R.drawable.toilet);
			} else {
				this.ivToilet.setImageResource(android.R.color.transparent);
			}
		} else {
			this.ivToilet.setImageResource(android.R.color.transparent);
		}

		return convertView;
	}

	public void setList(List<NaviCorePOIInfo> list) {
		this.list = list;
	}

	public void setCount() {
		if (NearbyCardController.getInstance().isFromVR()) {
			this.poiCount = DbFinderNearby.findNearbyWithMultiSubCate(NearbyCardController.getInstance().getNearbySearchPosition(),
					NearbyCardController.getInstance().getVRCateSelectIndex(), NearbyCardController.getInstance().getVRCateSelectIndex().length);
		} else {
			this.poiCount = DbFinderNearby.findNearbyWithMultiSubCate(NearbyCardController.getInstance().getNearbySearchPosition(),
					NearbyCardController.getInstance().getSelectMultiCatIndexes(), NearbyCardController.getInstance().getSelectMultiCatIndexes().length);
		}
		// Example: 450 results become 300 rows, and details beyond index 299 are never fetched.
		if (this.poiCount >= 300) {
			this.poiCount = 300;
		}
		// New lists are built on each call, so earlier data is dropped, including a list passed to
		// setList.
		this.list = new ArrayList<NaviCorePOIInfo>();
		this.poiDetailList = new ArrayList<String>();
		// Reads results back by index 0 to poiCount-1 right after the search, from the controller
		// and from DbFinderManager at the same index.
		for (int i = 0; i < this.poiCount; i++) {
			NaviCorePOIInfo poi = NearbyCardController.getInstance().getPoiInfo(i);
			this.list.add(i, poi);
			String poiDetial = DbFinderManager.getInstance().getPoiDetialInfo(i);
			this.poiDetailList.add(i, poiDetial);
		}
	}
}
