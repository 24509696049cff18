package com.caltazo.navicore.common;

import android.util.Log;

import com.caltazo.log.LogHelper;
import com.caltazo.navicore.Coor;
import com.caltazo.navicore.DbFinderManager;

import tw.com.caltazo.beans.Address;

/**
 * Latitude and longitude live in Point. City and district are cached once they are looked up and
 * are never replaced afterwards.
 */
public class NaviCorePOIInfo extends Point implements Cloneable {

	/**
	 * POI 的詳細地址
	 */
	private Address address = null;

	/**
	 * POI 的資料類型
	 */
	private int dataType = 99;

	/**
	 * POI 在螢幕上的需顯示的深化圖示的方向角度
	 */
	private int direction = 0;

	/**
	 * POI 與手機目前位置的距離
	 */
	private String distance = null;

	/**
	 * POI 的種類分類
	 */
	private int poiCate = 0;

	/**
	 * POI 所在的高層縣市
	 */
	private String city = null;

	/**
	 * POI 給予顯示圖案所需的 code
	 */
	private int poiIconCode = 0;

	/**
	 * POI 所在的低層縣市
	 */
	private String district = null;

	/**
	 * POI 的名稱
	 */
	private String poiName = null;

	/**
	 * POI 的電話號碼
	 */
	private String poiPhoneNum = null;

	/**
	 * POI 的次種類分類
	 */
	private int poiSubCate = 0;


	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("NaviCorePOIInfo [");
		if (this.poiName != null) {
			sb.append("poiName=").append(this.poiName).append(", ");
		}
		sb.append("coor").append(super.getLat()).append(",").append(super.getLon());
		sb.append("dataType=").append(this.dataType).append(", ");
		if (this.city != null) {
			sb.append("city=").append(this.city).append(", ");
		}
		if (this.district != null) {
			sb.append("district=").append(this.district).append(", ");
		}
		if (this.address != null) {
			sb.append("address=").append(this.address).append(", ");
		}
		sb.append("poiCate=").append(this.poiCate).append(", direction=").append(this.direction).append(", ");
		if (this.distance != null) {
			sb.append("distance=").append(this.distance).append(", ");
		}
		sb.append("poiSubCate=").append(this.poiSubCate).append(", poiIconCode=").append(this.poiIconCode)
				.append(", ");
		if (this.poiPhoneNum != null) {
			sb.append("poiPhoneNum=").append(this.poiPhoneNum).append("]");
		}
		return sb.toString();
	}


	@Override
	public Object clone() {
		// The class implements Cloneable, so super.clone() gives a shallow copy that shares the
		// same Address object. The fallback hands back this same instance.
		Object o = this;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			Log.e(LogHelper.getTag(), "clone fail.", e);
		}
		return o;
	}

	/**
	 * 獲取 POI 的詳細地址
	 *
	 * @return 回傳值為 'Address'
	 */
	public Address getAddress() {
		return this.address;
	}

	public int getDataType() {
		return this.dataType;
	}

	/**
	 * 獲得 POI 點在螢幕上需要顯示深化圖示的方向
	 *
	 * @return 回傳值為 int
	 */
	public int getDirection() {
		return this.direction;
	}

	/**
	 * 獲得 POI 與手機目前位置的距離。
	 *
	 * @return 回傳值為 String
	 */
	public String getDistance() {
		return this.distance;
	}

	/**
	 * 獲得 POI 的詳細地址。
	 *
	 * @return 回傳值為 String，沒有詳細地址時回傳高、低層縣市的組合
	 */
	public String getPoiAddr() {
		if (this.address == null) {
			// Neither city getter returns null, so a part that is missing adds an empty string
			// rather than the text "null".
			return getPoiHighCity() + getPoiLowCity();
		}
		return getAddress().getAddressString();
	}

	/**
	 * 獲得 POI 的種類
	 *
	 * @return 回傳值為 int
	 */
	public int getPoiCate() {
		return this.poiCate;
	}


	/**
	 * Coor takes longitude first and latitude second.
	 */
	public Coor getPoiCoordinate() {
		return new Coor(getLon(), getLat());
	}


	/**
	 * Uses the address's city if there is one. Otherwise looks the city up once from the
	 * coordinate and caches it. A null result is stored as "" so the lookup is not repeated.
	 */
	public String getPoiHighCity() {
		String result = null;
		if ((this.address != null) && (this.address.getCity() != null)) {
			result = this.address.getCity();
		} else {
			// getPoiCoordinate always builds a new Coor, so only the city null check decides
			// whether the lookup runs.
			if ((this.city == null) && (getPoiCoordinate() != null)) {
				this.city = DbFinderManager.getInstance().getLocHighCity(getPoiCoordinate());
				if (this.city == null) {
					this.city = "";
				}
			}
			result = this.city;
		}
		return result;
	}

	/**
	 * 獲得 POI 的圖示代號
	 *
	 * @return 回傳值為圖示代號
	 */
	public int getPoiIconCode() {
		return this.poiIconCode;
	}

	public int getPoiLat() {
		return super.getLat();
	}

	public int getPoiLon() {
		return super.getLon();
	}


	/**
	 * Same lookup and caching as getPoiHighCity, applied to the district.
	 */
	public String getPoiLowCity() {
		String result = null;
		if ((this.address != null) && (this.address.getDistrict() != null)) {
			result = this.address.getDistrict();
		} else {
			if ((this.district == null) && (getPoiCoordinate() != null)) {
				this.district = DbFinderManager.getInstance().getLocLowCity(getPoiCoordinate());
				if (this.district == null) {
					this.district = "";
				}
			}
			result = this.district;
		}
		return result;
	}

	/**
	 * 獲得 POI 的名稱。
	 *
	 * @return 回傳值為 String
	 */
	public String getPoiName() {
		return this.poiName;
	}

	/**
	 * 獲得 POI 的電話號碼。
	 *
	 * @return 回傳值為 String
	 */
	public String getPoiPhoneNum() {
		return this.poiPhoneNum;
	}

	/**
	 * 獲得 POI 的次種類
	 *
	 * @return 回傳值為 int
	 */
	public int getPoiSubCate() {
		return this.poiSubCate;
	}


	/**
	 * 設定 POI 的詳細地址
	 *
	 * @param adr
	 */
	public void setAddress(Address adr) {
		this.address = adr;
	}


	/**
	 * Replaces the address exactly as setPoiAddr does. Cached city and district are left as they
	 * are.
	 */
	public void setAddress(String fullAddr) {
		setAddress(Address.getAddressByString(fullAddr));
	}

	/**
	 * 設定 POI 的資料類型
	 *
	 * @param dtype
	 */
	public void setDataType(int dtype) {
		this.dataType = dtype;
	}

	/**
	 * 設定 POI 點在螢幕上需要顯示深化圖示的方向
	 *
	 * @param direction POI 點在螢幕上需要顯示深化圖示的方向
	 */
	public void setDirection(int direction) {
		this.direction = direction;
	}

	/**
	 * 設定 POI 與手機目前位置的距離。
	 *
	 * @param dist POI 與手機目前位置的距離
	 */
	public void setDistance(String dist) {
		this.distance = dist;
	}

	/**
	 * 設定 POI 的詳細地址。
	 *
	 * @param adr
	 */
	public void setPoiAddr(String adr) {
		this.address = Address.getAddressByString(adr);
	}

	/**
	 * 設定 POI 的種類
	 *
	 * @param poiCate POI 的種類
	 */
	public void setPoiCate(int poiCate) {
		this.poiCate = poiCate;
	}


	/**
	 * Only takes effect while the city is unset. Once any value is stored, including "" from a
	 * failed lookup, later calls are ignored.
	 */
	public void setPoiHighCity(String city) {
		if (this.city == null) {
			this.city = city;
		}
	}

	public void setPoiIconCode(int pointIconCode) {

		this.poiIconCode = pointIconCode;
	}


	/**
	 * A null coor is ignored and the current position is kept.
	 */
	public void setPoiLonLat(Coor coor) {
		if (coor != null) {
			setPoiLonLat(coor.getLon(), coor.getLat());
		}
	}

	/**
	 * Coordinates are set before the lookups. A lookup that throws is only logged. Because the
	 * city setters only fill an empty field, moving the POI later keeps the first city and
	 * district.
	 */
	public void setPoiLonLat(int lon, int lat) {
		setLon(lon);
		setLat(lat);

		try {
			setPoiHighCity(DbFinderManager.getInstance().getLocHighCity(lon, lat));
			setPoiLowCity(DbFinderManager.getInstance().getLocLowCity(lon, lat));
		} catch (Exception e) {
			Log.e(LogHelper.getTag(this), "Error when getting poi city info,", e);
		}
	}


	/**
	 * Only fills an unset district. Later values are ignored.
	 */
	public void setPoiLowCity(String district) {
		if (this.district == null) {
			this.district = district;
		}
	}


	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}


	public void setPoiPhoneNum(String phone) {
		this.poiPhoneNum = phone;
	}

	/**
	 * 設定 POI 的次種類
	 *
	 * @param poiSubCate POI 的次種類
	 */
	public void setPoiSubCate(int poiSubCate) {
		this.poiSubCate = poiSubCate;
	}

}
