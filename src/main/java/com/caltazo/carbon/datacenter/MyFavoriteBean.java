/*
 * Holds a point of interest tagged with a favorite type of Home, Office or Others, and the type
 * starts as Others.
 */
package com.caltazo.carbon.datacenter;

import com.caltazo.navicore.common.NaviCorePOIInfo;

/**************************************************
 * 我的最愛資料類別
 **************************************************/

public class MyFavoriteBean extends NaviCorePOIInfo {
	// the type of this MyFavorite
	private MyFavoriteType favoriteType = MyFavoriteType.Others;

	// 取得最愛類型
	public MyFavoriteType getFavoriteType() {
		return this.favoriteType;
	}

	// 設定最愛類型
	public void setFavoriteType(MyFavoriteType favoriteType) {
		this.favoriteType = favoriteType;
		return;
	}

	public MyFavoriteBean() {
		super();
	}

	/**
	 * @param poiInfo
	 *            POI 資料
	 */
	public MyFavoriteBean(NaviCorePOIInfo poiInfo) {
		super();
		this.setPoiName(poiInfo.getPoiName());
		this.setPoiPhoneNum(poiInfo.getPoiPhoneNum());
		this.setPoiLonLat(poiInfo.getPoiCoordinate());
		// Only name, phone, coordinate and address are copied, so a copied favorite keeps the type
		// Others until setFavoriteType changes it.
		this.setAddress(poiInfo.getAddress());
	}

	/**************************************************
	 * 我的最愛類型
	 **************************************************/
	public enum MyFavoriteType {
		/**
		 * 家
		 */
		Home(0),
		/**
		 * 公司
		 */
		Office(1),
		/**
		 * 其他
		 */
		Others(2);

		/**
		 * Fixed numeric code per type, 0, 1 or 2, which typeCode returns.
		 */
		private int nCode;

		// 給予 code
		private MyFavoriteType(int _nCode) {
			this.nCode = _nCode;
		}

		// 取得 code
		public int typeCode() {
			return this.nCode;
		}
	}
}
