/*
 * Lazily creates one shared controller that subscribes itself once to MyRecordDataCenter and, when
 * favourites change, posts REFRESH_VIEW to the last GoHomeOfficeCard.UIHandler handed to it;
 * history changes are ignored.
 */
package com.caltazo.navi.exclusive;

import android.annotation.SuppressLint;

@SuppressLint("SimpleDateFormat")
public class GoHomeOfficeCardController implements MyRecordDataCenter.MyRecordDataCenterListener{
	// singleton
	private static GoHomeOfficeCardController instance = null;
	// handler
	private GoHomeOfficeCard.UIHandler uiHandler = null;
	
	/**
	 *           singleton
	 * */
	protected static GoHomeOfficeCardController getInstance() {
		// Registration happens only on first creation, so the controller is subscribed once
		// however often it is fetched.
		if (instance == null) {
			instance = new GoHomeOfficeCardController();
			MyRecordDataCenter.registerMyRecordDataCenterListener(instance);
		}
		return instance; 
	}
	
	private GoHomeOfficeCardController() {
		init();
	}

	private void init() {
	}

	
	/**
	 * Replaces any earlier handler, so only the most recently built card is refreshed.
	 */
	protected void setUIHandler(GoHomeOfficeCard.UIHandler uiHandler) {
		this.uiHandler = uiHandler;
	}

	@Override
	public void onMyFavoriteChange() {
		// Needs setUIHandler to have run before favourites change.
		uiHandler.sendEmptyMessage(GoHomeOfficeCard.UIHandler.REFRESH_VIEW);
	}

	@Override
	public void onHistoryRecordChange() {
	}



}
