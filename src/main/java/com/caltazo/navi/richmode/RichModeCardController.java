/*
 * Keeps the shared state of the rich mode card in one lazily created instance: two display modes,
 * a few UI flags, and the handler that receives messages. On first creation the instance registers
 * itself with SettingsManager so it hears changes to the traffic condition setting. Those changes,
 * and requests to show the list, are posted to the handler as messages. The handler must be set
 * through setHandler before any message is sent.
 */
package com.caltazo.navi.richmode;

import android.os.Bundle;
import android.os.Message;

import com.caltazo.navi.setting.SettingsManager;
import com.caltazo.navi.view.ViewArrangeController;
import com.caltazo.navicore.RoutePlannerManager;

import java.util.ArrayList;

public class RichModeCardController implements SettingsManager.SettingsIsShowTrafficConditionListener {
	
    public enum CCTVShowMode {
        LIST,
        MAP,
        NEXTROAD,
        NONE
    }

    /**
     * Each mode carries a fixed code from 1 to 6, which getMode returns.
     */
    protected enum ListExpandShowMode {
        AUTOCCTV(1),
        AUTOSTREETVIEW(2),
        CCTV(3),
        JUNCTIONVIEW(4),
        NONE(5),
        STREETVIEW(6);

        private int mode;

        ListExpandShowMode(int mode) {
            this.mode=mode;
        }
        
        public int getMode(){
            return this.mode;
        }
    }

	public interface RichModeListener {
		public void onSetRainbowBarSettingValue(boolean value);
	}
	
	private static RichModeCardController instance = null;
	protected boolean isFromNaviViewCctvClick=false;
	protected boolean isDrawerOpen = false;
	protected boolean isLastOnTouch = false;
	private ListExpandShowMode listExpandShowMode;
	private CCTVShowMode cctvShowMode;
	private RichModeCard.RichModeMessageHandler handler = null;

	public static RichModeCardController getInstance() {
		// Creation and listener registration happen together, so registration occurs only once for
		// the life of the instance.
		if (instance == null) {
			instance = new RichModeCardController();
			SettingsManager.registerSettingIsShowTrafficConditionListener(instance);//注册关心是否显示实时路况设置的监听器
		}
		return instance;
	}

	private RichModeCardController() {
		this.listExpandShowMode=ListExpandShowMode.NONE;
		this.cctvShowMode=CCTVShowMode.NONE;
	}
	
	protected CCTVShowMode getCctvShowMode(){
        return this.cctvShowMode;
    }
	
	protected ListExpandShowMode getListExpandShowMode(){
	    return this.listExpandShowMode;
	}

	/**
	 * Builds the set of view IDs to show in half-map rich mode: six fixed entries, plus
	 * cancelRoute when a route exists and the scale switch button when requested. Example: with a
	 * route and withSwitchBtn true, the list has eight entries.
	 */
	public ArrayList<ViewArrangeController.ViewID> getRichModeHalfMapView(boolean withSwitchBtn) {
		final ArrayList<ViewArrangeController.ViewID> viewNeed2ShowList = new ArrayList<ViewArrangeController.ViewID>();
		viewNeed2ShowList.add(ViewArrangeController.ViewID.drawerSwitch);
		viewNeed2ShowList.add(ViewArrangeController.ViewID.btnkeywordSearch);
		viewNeed2ShowList.add(ViewArrangeController.ViewID.mapIconDrawLayer);
		viewNeed2ShowList.add(ViewArrangeController.ViewID.back2Car);
		viewNeed2ShowList.add(ViewArrangeController.ViewID.richModeCard);
		viewNeed2ShowList.add(ViewArrangeController.ViewID.ivCompass);
		if (RoutePlannerManager.getInstance().hasRoute()) {
			viewNeed2ShowList.add(ViewArrangeController.ViewID.cancelRoute);
		}
		if (withSwitchBtn)
			viewNeed2ShowList.add(ViewArrangeController.ViewID.btnSwitchScaleType);
		return viewNeed2ShowList;
	}

	protected boolean isDrawerOpen() {
		return this.isDrawerOpen;
	}

	public boolean isFromNaviViewCctvClick() {
		return this.isFromNaviViewCctvClick;
	}

	protected boolean isLastOnTouch() {
		return this.isLastOnTouch;
	}
	
	protected void setCctvShowMode(CCTVShowMode cctvShowMode){
        this.cctvShowMode=cctvShowMode;
    }

	public void setDrawerOpen(boolean isDrawerOpen) {
		this.isDrawerOpen = isDrawerOpen;
	}

	public void setFromNaviViewCctvClick(boolean isFromNaviViewCctvClick) {
		this.isFromNaviViewCctvClick = isFromNaviViewCctvClick;
	}

	public void setHandler(RichModeCard.RichModeMessageHandler handler) {
		this.handler = handler;
	}

	protected void setLastOnTouch(boolean isLastOnTouch) {
		this.isLastOnTouch = isLastOnTouch;
	}
	
	protected void setListExpandShowMode(ListExpandShowMode mode){
	    this.listExpandShowMode=mode;
	}

	public void showListMode() {
		Message msg = Message.obtain();
		// Sends an empty message. The handler tells the requests apart by the value of what.
		msg.what = 8;//richModeMessage
		handler.sendMessage(msg);
	}

	@Override
	public void onIsShowTrafficConditionChanged() {
		   Message msg= Message.obtain();
           Bundle data=new Bundle();
           // Sends the current setting value under rainbowBarStatus rather than the change itself,
           // so the receiver always gets the latest state.
           data.putBoolean("rainbowBarStatus", SettingsManager.isTrafficConditionOn());
           msg.setData(data);
           msg.what=11;//richModeMessage
           handler.sendMessage(msg);
	}
}
