/*
 * Feeds the keyword card's list in one of two modes, chosen for every row by the controller's
 * isSearching flag. In search mode, rows come from the list given to setList and the row count
 * from setCount. Otherwise, rows show the merged history and favorite records, which getView
 * copies into that same list as rows are requested. Both modes inflate one layout and share one
 * holder type. setList must therefore supply a non-null list before any row is drawn.
 */
package com.caltazo.navi.keyword;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltazo.carbon.datacenter.MyFavoriteBean;
import com.caltazo.navi.R;
import com.caltazo.navi.exclusive.MyRecordDataCenter;
import com.caltazo.navicore.common.NaviCorePOIInfo;

import java.util.List;

/**
 * 關鍵字搜尋卡片的LISTVIEW接口
 * 
 */
public class KeywordCardListAdapter extends BaseAdapter {

	/** 關鍵字搜尋卡片的控制類 */
	private KeywordCardController keywordCardController = KeywordCardController.getInstance();

	/** POI筆數 **/
	private int poiCount = 0;
	/** 搜尋資料列表 **/
	private List<NaviCorePOIInfo> searchList = null;

	/** listview搜尋型別 */
	private final int TYPE_SEARCH = 0;
	/** listview我的紀錄型別 */
	private final int TYPE_MYRECORD = 1;
	/** listview型別的數量 */
	private final int TYPE_COUNT = 2;

	/** 配置方法 */
	private LayoutInflater layoutInflater;

	/**
	 * 需要提供Context
	 * 
	 * @param context
	 */
	public KeywordCardListAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * 取得listview個數
	 */
	@Override
	public int getCount() {
		// While searching, the row count is the value given to setCount, not the list size,
		// because getView reads searchList at every position below it.
		if (keywordCardController.isSearching()) {
			return poiCount;
		} else {
			if (searchList != null)
				return searchList.size();
			else
				return 0;
		}
	}

	/**
	 * 抓取單一listviewitem資料
	 * 
	 * @param position
	 */
	@Override
	public Object getItem(int position) {
		return searchList.get(position);
	}

	/**
	 * 取得listviewitemID(position)
	 * 
	 * @param position
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 取得單一listview型別
	 * 
	 * @param position
	 */
	@Override
	public int getItemViewType(int position) {
		// The type ignores position, so every row has the same type at any given moment.
		if (keywordCardController.isSearching()) {
			return TYPE_SEARCH;
		} else {
			return TYPE_MYRECORD;
		}
	}

	/**
	 * 取得搜尋列表 (void)
	 * @return searchList (List<NaviCorePOIInfo>)
	 */
	public List<NaviCorePOIInfo> getList() {
		return searchList;
	}

	/**
	 * 產生與初始化ViewHolder
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int listType = getItemViewType(position);
		if (convertView == null) {
			// Both row types use this layout and this holder, so a recycled view always carries a
			// ViewHolderSearch tag.
			convertView = layoutInflater.inflate(R.layout.list_adapter_keyword_card, parent, false);
			ViewHolderSearch vhs = new ViewHolderSearch();
			vhs.rlListItem = (RelativeLayout) convertView.findViewById(R.id.rlListItem);
			vhs.ivType = (ImageView) convertView.findViewById(R.id.ivType);
			vhs.tvText = (TextView) convertView.findViewById(R.id.tvKeywordCardText);
			vhs.tvHighLowCity = (TextView) convertView.findViewById(R.id.tvHighLowCity);
			convertView.setTag(vhs);
		}
		ViewHolderSearch vhs = (ViewHolderSearch) convertView.getTag();
		if (listType == TYPE_SEARCH) {
			NaviCorePOIInfo info;
			info = searchList.get(position);
			// A POI without a name produces a blank row, which also clears text left over from a
			// recycled view.
			if (info.getPoiName() != null) {
				// 設定關鍵詞搜尋
				vhs.ivType.setVisibility(View.GONE);
				vhs.tvText.setText(info.getPoiName());
				if (info.getAddress() != null)
					vhs.tvHighLowCity.setText(info.getAddress().getCity() + info.getAddress().getDistrict());
				else
					vhs.tvHighLowCity.setText("");
			} else {
				vhs.ivType.setVisibility(View.GONE);
				vhs.tvText.setText("");
				vhs.tvHighLowCity.setText("");
			}
		} else {
			if (position < keywordCardController.getMyRecordCount()) {
				// 設定我的紀錄
				if (searchList.size() <= position) {
					NaviCorePOIInfo poi = new NaviCorePOIInfo();
					poi = keywordCardController.getMyRecordInfo(position);
					searchList.add(position, poi);
				}
				// hisCount is fresh because getMyRecordCount ran just above. Rows below it are
				// history, and the rest index favorites at position − hisCount, which matches
				// getMyRecordList's order.
				int hisCount = keywordCardController.getMyRecordHisCount();
				// 提供不同icon標記
				if (position < hisCount) {
					vhs.ivType.setImageResource(R.drawable.my_record_history_record);
				} else {
					// Home and Office favorites get their own icons, and every other type uses the
					// generic favorite icon.
					if (MyRecordDataCenter.getMyFavoriteBean(position - hisCount).getFavoriteType() == MyFavoriteBean.MyFavoriteType.Home) {
						vhs.ivType.setImageResource(R.drawable.my_record_home);
					} else if (MyRecordDataCenter.getMyFavoriteBean(position - hisCount).getFavoriteType() == MyFavoriteBean.MyFavoriteType.Office) {
						vhs.ivType.setImageResource(R.drawable.my_record_office);
					} else {
						vhs.ivType.setImageResource(R.drawable.my_record_my_favorite);
					}
				}
				// 設定字串
				vhs.ivType.setVisibility(View.VISIBLE);
				vhs.tvText.setText(searchList.get(position).getPoiName());
				// Record rows show the high and low city fields, while search rows use the address
				// city and district.
				vhs.tvHighLowCity.setText(searchList.get(position).getPoiHighCity() + searchList.get(position).getPoiLowCity());
			}
		}
		return convertView;
	}

	/**
	 * 取得listview型別個數
	 */
	@Override
	public int getViewTypeCount() {
		// Two types, matching the TYPE_SEARCH and TYPE_MYRECORD values that getItemViewType
		// returns.
		return TYPE_COUNT;
	}

	/**
	 * 設定關鍵字搜尋資料筆數
	 * 
	 * @param count
	 */
	public void setCount(int count) {
		// Read by getCount only while searching.
		poiCount = count;
	}

	/**
	 * 匯入關鍵字搜尋
	 * 
	 * @param poiList
	 */
	public void setList(List<NaviCorePOIInfo> poiList) {
		// Keeps the caller's list object itself, so record rows appended in getView are added to
		// that list.
		searchList = poiList;
	}

	/**
	 * 我的紀錄ViewHolder用容器
	 */
	static class ViewHolderMyRecord {
		TextView tvText;
		TextView tvHighLowCity;
		ImageView ivType;
		ImageView ivPoiDirection;
		TextView tvPoiDistance;
	}

	/**
	 * 關鍵字搜尋ViewHolder用容器
	 */
	static class ViewHolderSearch {
		RelativeLayout rlListItem;
		TextView tvText;
		TextView tvHighLowCity;
		ImageView ivType;
	}
}
