/*
 * Lazily created singleton that holds the most recent price snapshot. checkDownloadOilPrice splits
 * a "##"-separated string into a date and eight price strings, and the getters read those fields.
 * Until a successful parse, and after parsing null, the fields keep the placeholder values
 * declared below, and the status flag is false. There is no synchronization.
 */
package com.caltazo.communciate;

import android.util.Log;

import com.caltazo.log.LogHelper;

public class OilPriceManager {
	private static OilPriceManager instance = null;
	private String oilPriceString = null;

	private String oilDownloadDate = "No Data";
	private String oil98CPC = "0";
	private String oil98Formosa = "0";
	private String oil95CPC = "0";
	private String oil95Formosa = "0";
	private String oil92CPC = "0";
	private String oil92Formosa = "0";
	private String oilDieselCPC = "0";
	private String oilDieselFormosa = "0";
	private boolean oilPriceStatus = false;
	
	private OilPriceManager()
	{
		
	}
	
	/**
	 * The null check is unsynchronized, so concurrent first calls may each create a separate
	 * instance.
	 */
	public static OilPriceManager getInstance()
	{
		if (instance == null)
		{
			instance = new OilPriceManager();
		}
		
		return instance;
	}
	
	/**
	 * Field 0 is ignored. Field 1 is the date, fields 2-5 are CPC 98/95/92/diesel, and fields 6-9
	 * are Formosa in the same order. For example, "h##D##1##2##3##4##5##6##7##8" gives date D,
	 * oil98CPC "1" and oilDieselFormosa "8". The input needs at least ten fields, and any fields
	 * beyond index 9 are ignored.
	 */
	public boolean checkDownloadOilPrice(String oilPriceInString) {
		oilPriceString = oilPriceInString;
		
		Log.i(LogHelper.getTag(this), "OilPriceString = " + oilPriceString);
		
		if (oilPriceString != null) {
			String oilPriceArray[] = oilPriceInString.split("##");
			oilDownloadDate = oilPriceArray[1];
			oil98CPC = oilPriceArray[2];
			oil95CPC = oilPriceArray[3];
			oil92CPC = oilPriceArray[4];
			oilDieselCPC = oilPriceArray[5];
			oil98Formosa = oilPriceArray[6];
			oil95Formosa = oilPriceArray[7];
			oil92Formosa = oilPriceArray[8];
			oilDieselFormosa = oilPriceArray[9];
			
			oilPriceStatus = true;
		} else {
			oilDownloadDate = "No Data";
			oil98CPC = "0";
			oil95CPC = "0";
			oil92CPC = "0";
			oilDieselCPC = "0";
			oil98Formosa = "0";
			oil95Formosa = "0";
			oil92Formosa = "0";
			oilDieselFormosa = "0";
			
			oilPriceStatus = false;
		}

		return oilPriceStatus;
	}

	public String getOil92CPC() {
		return oil92CPC;
	}

	public String getOil92Formosa() {
		return oil92Formosa;
	}

	public String getOil95CPC() {
		return oil95CPC;
	}

	public String getOil95Formosa() {
		return oil95Formosa;
	}

	public String getOil98CPC() {
		return oil98CPC;
	}

	public String getOil98Formosa() {
		return oil98Formosa;
	}

	public String getOilDieselCPC() {
		return oilDieselCPC;
	}

	public String getOilDieselFormosa() {
		return oilDieselFormosa;
	}
	
	public String getOilDownloadDate() {
		return oilDownloadDate;
	}

	public boolean isOilPriceStatus() {
		return oilPriceStatus;
	}
	
	/**
	 * Changes only the flag; the stored prices are left as they are.
	 */
	public void setOilPriceStatus(boolean status) {
		oilPriceStatus = status;
	}
}
