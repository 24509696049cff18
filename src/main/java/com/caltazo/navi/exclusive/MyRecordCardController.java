/*
 * Gives the record card a single object through which to reach the static MyRecordDataCenter. Each
 * query and edit method forwards its arguments and returns the data center's result unchanged. The
 * lazily created instance registers itself as a data center listener when it is first built. It
 * turns change callbacks into messages on the card's UI handler: 3 for history records and 4 for
 * favourites. setUIHandler must run before any change is reported.
 */
package com.caltazo.navi.exclusive;

import android.annotation.SuppressLint;
import android.content.Context;

import com.caltazo.carbon.datacenter.HistoryRecordBean;
import com.caltazo.carbon.datacenter.MyFavoriteBean;

import java.util.List;

@SuppressLint("SimpleDateFormat")
class MyRecordCardController implements
		MyRecordDataCenter.MyRecordDataCenterListener {

	/**
	 * Set once by getInstance and never cleared.
	 */
	private static MyRecordCardController instance = null;

	/**
	 * Target for change notifications; it stays null until setUIHandler is called, and both change
	 * callbacks use it directly.
	 */
	private MyRecordCard.UIHandler uiHandler = null;

	private MyRecordCardController() {
		super();
		init();
	}

	protected static MyRecordCardController getInstance() {
		if (instance == null) {
			instance = new MyRecordCardController();
			// Registration happens only here, so the listener is added once for each instance
			// created.
			MyRecordDataCenter.registerMyRecordDataCenterListener(instance);
		}
		return instance;
	}

	protected boolean addHistoryRecord(HistoryRecordBean historyRecordBean) {
		return MyRecordDataCenter.addHistoryRecord(historyRecordBean);
	}

	protected boolean addMyFavorite(MyFavoriteBean myFavoriteBean, Context context) {
		return MyRecordDataCenter.addMyFavorite(myFavoriteBean, context);
	}

	protected boolean deleteAllHistoryRecord() {
		return MyRecordDataCenter.deleteAllHistoryRecord();
	}

	protected boolean deleteAllMyFavorite() {
		return MyRecordDataCenter.deleteAllMyFavorite();
	}

	protected boolean deleteHistoryRecord(int index) {
		return MyRecordDataCenter.deleteHistoryRecord(index);
	}

	protected boolean deleteHome() {
		return MyRecordDataCenter.deleteHome();
	}

	/**
	 * Deletes by list position; the overload below deletes by bean. Both return the data center's
	 * success flag.
	 */
	protected boolean deleteMyFavorite(int index) {
		return MyRecordDataCenter.deleteMyFavorite(index);
	}

	protected boolean deleteMyFavorite(MyFavoriteBean myFavoriteBean) {
		return MyRecordDataCenter.deleteMyFavorite(myFavoriteBean);
	}

	protected boolean deleteOffice() {
		return MyRecordDataCenter.deleteOffice();
	}

	protected HistoryRecordBean getHistoryRecordBean(int index) {
		return MyRecordDataCenter.getHistoryRecordBean(index);
	}

	protected List<HistoryRecordBean> getHistoryRecordList() {
		return MyRecordDataCenter.getHistoryRecordList();
	}

	protected MyFavoriteBean getHome() {
		return MyRecordDataCenter.getHome();
	}

	protected MyFavoriteBean getMyFavoriteBean(int index) {
		return MyRecordDataCenter.getMyFavoriteBean(index);
	}

	protected List<MyFavoriteBean> getMyFavoriteList() {
		return MyRecordDataCenter.getMyFavoriteList();
	}

	protected MyFavoriteBean getOffice() {
		return MyRecordDataCenter.getOffice();
	}

	private void init() {
	}

	protected boolean isSetHome() {
		return MyRecordDataCenter.isSetHome();
	}

	protected boolean isSetOffice() {
		return MyRecordDataCenter.isSetOffice();
	}

	/**
	 * Called by MyRecordDataCenter when history records change; posts message 3 to the UI handler.
	 */
	public void onHistoryRecordChange() {
		this.uiHandler.sendEmptyMessage(3);
	}

	/**
	 * Called when the favourite list changes; posted as message 4.
	 */
	public void onMyFavoriteChange() {
		this.uiHandler.sendEmptyMessage(4);
	}

	/**
	 * Recomputes distance and direction for each history entry held by the data center.
	 */
	protected void refreshHistoryRecordListDistAndDirection() {
		MyRecordDataCenter.refreshHistoryRecordListDistAndDirection();
	}

	protected void refreshMyFavoriteListDistAndDirection() {
		MyRecordDataCenter.refreshMyFavoriteListDistAndDirection();
	}

	protected boolean renameMyFavorite(int index, String newString) {
		return MyRecordDataCenter.renameMyFavorite(index, newString);
	}

	protected boolean setHome(MyFavoriteBean myFavoriteBean, Context context) {
		return MyRecordDataCenter.setHome(myFavoriteBean, context);
	}

	protected boolean setOffice(MyFavoriteBean myFavoriteBean, Context context) {
		return MyRecordDataCenter.setOffice(myFavoriteBean, context);
	}

	/**
	 * Must be set before the first change callback arrives.
	 */
	protected void setUIHandler(MyRecordCard.UIHandler uiHandler) {
		this.uiHandler = uiHandler;
	}
}
