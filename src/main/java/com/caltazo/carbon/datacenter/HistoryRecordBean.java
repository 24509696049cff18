/*
 * Holds a point of interest together with the time it was recorded.
 */
package com.caltazo.carbon.datacenter;

import com.caltazo.navicore.common.NaviCorePOIInfo;

import java.util.Date;

/**************************************************
 * 歷史紀錄資料類別
 * 
 *************************************************/

public class HistoryRecordBean extends NaviCorePOIInfo {
	// 建立時間
	private Date createTime = null;

	// 取得建立時間
	public Date getCreateTime() {
		return this.createTime;
	}

	// 設定建立時間
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
		return;
	}

	public HistoryRecordBean() {
		super();
	}

	/**
	 * @param poiInfo
	 *            POI 資料
	 */
	public HistoryRecordBean(NaviCorePOIInfo poiInfo) {
		super();
		this.setPoiName(poiInfo.getPoiName());
		this.setPoiPhoneNum(poiInfo.getPoiPhoneNum());
		// The copy constructor takes only name, phone, coordinate and address from the source, so
		// createTime stays null until setCreateTime is called.
		this.setPoiLonLat(poiInfo.getPoiCoordinate());
		this.setAddress(poiInfo.getAddress());
	}
}
