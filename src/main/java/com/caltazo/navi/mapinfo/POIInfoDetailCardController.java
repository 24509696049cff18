/*
 * Keeps the POI currently shown in the detail card and drives the card through its handler.
 * setPOIInfo stores a non-null POI, hides the rich mode list and sends message 1. The animated
 * variant stores it, hides the list and, after a short timer, draws icon 4 at the POI coordinate
 * and sends message 2. setHandler must run before either setter, because poiHandler starts null.
 */
package com.caltazo.navi.mapinfo;

import android.content.Context;
import android.os.CountDownTimer;

import com.caltazo.carbon.datacenter.MyFavoriteBean;
import com.caltazo.navi.exclusive.MyRecordDataCenter;
import com.caltazo.navi.view.ViewArrangeController;
import com.caltazo.navicore.common.NaviCorePOIInfo;

public class POIInfoDetailCardController {

	private NaviCorePOIInfo naviCPI = null;

	private POIInfoDetailCardController() {
	}
	
	private static POIInfoDetailCardController instance = null;
	public static POIInfoDetailCardController getInstance() {
		if (instance == null) {
			instance = new POIInfoDetailCardController();
		}
		return instance;
	}

	protected NaviCorePOIInfo getPOIInfo() {
		return naviCPI;
	}

	protected void setPOIInfo(NaviCorePOIInfo naviCPI) {
		if (naviCPI != null) {
			this.naviCPI = naviCPI;
			
			ViewArrangeController.getInstance().hideRichModeList();
			poiHandler.sendEmptyMessage(1);
		}
	}
	
	protected void setPOIInfoWithAnimation(NaviCorePOIInfo naviCPI) {
			this.naviCPI = naviCPI;
			
			ViewArrangeController.getInstance().hideRichModeList();
			final long delayMillis = 800;
			final long interval = 80;
			// The timer is 800/8 = 100 ms with 80 ms ticks, so onFinish runs after about 100 ms
			// and onTick does nothing.
			CountDownTimer timer = new CountDownTimer(delayMillis/8, interval) {

				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					MapIconDrawLayerController
					.getInstance()
					.drawIcon(4, POIInfoDetailCardController.this.naviCPI.getPoiCoordinate());
			poiHandler.sendEmptyMessage(2);
				}
				
			};
			timer.start();
	}
	
	/**
	 * Adds whichever POI was stored last.
	 */
	public void addPOIInCard2Favorite(Context context) {
		MyRecordDataCenter.addMyFavorite(new MyFavoriteBean(naviCPI), context);
	}

	private POIInfoDetailCard.POIInfoDetailCardHandler poiHandler = null;

	protected void setHandler(POIInfoDetailCard.POIInfoDetailCardHandler handler) {
		poiHandler = handler;
	}
	
}
