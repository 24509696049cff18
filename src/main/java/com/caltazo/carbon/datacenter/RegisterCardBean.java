/*
 * Gson maps each field of this card registration bean to the snake_case JSON key named in its
 * annotation. Gson fills licenseKeyList from the license_key array, and setLicenceKey adds entries
 * one by one.
 */
package com.caltazo.carbon.datacenter;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**************************************************
 * 註冊卡片資料類別
 ************************************************/
public class RegisterCardBean {
	
	/**
	 * 卡片流水序號
	 */
	@SerializedName("scid")	
	public String 	scid		= "";
	
	/**
	 * 回傳結果
	 */
	@SerializedName("ret_code")	
	public int		retCode		= 0;
	
	/**
	 * 回傳訊息
	 */
	@SerializedName("ret_message")	
	public String	retMessage	= "";
	
	/**
	 * 裝置 ID
	 */
	@SerializedName("device_id")	
	public String	deviceId	= "";
	
	/**
	 * 後台/OBU 地圖版本陣列
	 */
	@SerializedName("license_key")	
	public ArrayList<LicenseKey> licenseKeyList = new ArrayList<LicenseKey>();
	
 
	
	/**************************************************
	 * 後台/OBU 地圖版本類別
	 **************************************************/	
	public class LicenseKey {
		
		/**
		 * 地圖 ID
		 */
		@SerializedName("map_code")	
		public String mapCode	= "";
		
		/**
		 * 編號
		 */
		@SerializedName("value")	
		public String value 	= "";
	}
	/**************************************************
	 * 個別加入版本
	 **************************************************/
	public void setLicenceKey(String mapCode, String value){				
		// LicenseKey is a non-static inner class, so it is created against this bean. Each call
		// appends a new entry without checking, so repeating a map code gives duplicate entries.
		LicenseKey _licence = new LicenseKey();		
		_licence.mapCode = mapCode;
		_licence.value   = value;
		this.licenseKeyList.add(_licence);	
	}

}
