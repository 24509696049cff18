/*
 * Routes a recognized voice-command string to a navigation, map, audio, settings or phone action.
 * checkVRString is the single entry point: it clears the per-command flags, hides the voice card,
 * tries three exact-match shortcuts (fixed POI, favorite name, intersection), then walks an
 * ordered chain of prefix and keyword tests where the first match wins, and finally falls back to
 * a plain keyword search. Most UI work is not done here but posted as Message objects with numeric
 * codes to the VRCard handler registered through setHandler. Map and audio changes are applied
 * directly through MapViewManager, SDKWareHouse and AudioHolder, and any feedback text is
 * collected and shown as one toast at the end.
 */
package com.caltazo.navi.keyword;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.carbon.datacenter.MyFavoriteBean;
import com.caltazo.navi.R;
import com.caltazo.navi.common.RouteMethod;
import com.caltazo.navi.exclusive.MyCCTVManager;
import com.caltazo.navi.exclusive.MyRecordCard;
import com.caltazo.navi.exclusive.MyRecordDataCenter;
import com.caltazo.navi.richmode.RichModeCardController;
import com.caltazo.navi.setting.SettingCardController;
import com.caltazo.navi.setting.SettingsManager;
import com.caltazo.navi.view.ViewArrangeController;
import com.caltazo.navicore.Coor;
import com.caltazo.navicore.MapViewManager;
import com.caltazo.navicore.RoutePlannerManager;
import com.caltazo.navicore.SDKWareHouse;
import com.caltazo.navicore.common.NaviCorePOIInfo;
import com.caltazo.system.AudioHolder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lazily created singleton; all state below is shared by every caller of getInstance.
 */
public class VRCardController {
	
	private static VRCardController instance = null;
	
	/**
	 * Set true only when a command started or restarted guidance; cleared at the start of each
	 * checkVRString and exposed through isFromVR and setFromVR.
	 */
	private boolean isFromVR = false;
	/**
	 * Set only when a route-option command actually changed a setting, so checkReroute does not
	 * re-plan for an option that was already in effect.
	 */
	private boolean needToReroute = false;
	/**
	 * Keyword-search prefixes: when an utterance starts with one, the text after it is sent as the
	 * search term.
	 */
	private String[] stringVRKeywordSearch = {"\u641c\u5c0b", "\u627e", "\u5c0b\u627e", "\u54ea\u908a\u6709", "\u6211\u8981\u53bb", "\u6211\u60f3\u53bb"};
	/**
	 * Nearby-search prefixes, checked only after the keyword and settings prefixes have failed to
	 * match.
	 */
	private String[] stringVRNearbySearch = {"\u5468\u908a", "\u9031\u908a", "\u9130\u8fd1", "\u9644\u8fd1"};
	/**
	 * checkVRString calls setShowVRCard first, which sends through this handler, so setHandler
	 * must be called before any command is processed.
	 */
	private VRCard.VRCardHandler vrHandler = null;
	
	/**
	 * POI of the currently shown detail card; when present with a phone number, the phone command
	 * dials that number instead of spoken digits.
	 */
	private NaviCorePOIInfo detailCardPOIInfo = null;
	
	public static VRCardController getInstance(){
		if(instance == null){
			instance = new VRCardController();
		}
		return instance;
	}
	
	private VRCardController(){
		
	}
	
	/**
	 * Stores the heading mode, then adjusts the tilt only when the navigation view is not locked:
	 * mode 2 tilts to 50 unless the map is already 3D, and any other mode resets the tilt to 0.
	 * Redraw runs in every case.
	 */
	private void changeHeadAngle(int heading){
		SettingsManager.setHeadingAngle(heading);
		if(!MapViewManager.isLockNaviView()){
			if(heading == 2){
				if(!MapViewManager.is3DView()){
					MapViewManager.setBirdView(50);
				}
			}else{
				MapViewManager.setBirdView(0);
			}
		}
		SDKWareHouse.getInstance().redraw();
	}
	
	/**
	 * The poll timer is stopped around the zoom change and restarted only after the redraw. In a
	 * locked navigation view the scale is also saved as the follow-zoom scale, so it persists.
	 */
	private void changeZoomScale(float scale){
		SDKWareHouse.getInstance().stopPolTimer();
		MapViewManager.setFastDraw(true);
		MapViewManager.setZoomScale(scale);
		if(MapViewManager.isLockNaviView()){
			SettingsManager.setFollowZoomScale(scale);
		}
		SDKWareHouse.getInstance().redraw();
		SDKWareHouse.getInstance().startPolTimer();
	}
	
	/**
	 * Compares the utterance with each favorite's POI name for an exact, case-sensitive match; the
	 * first match starts navigation to that entry, cast to NaviCorePOIInfo, and returns true.
	 * Returns false when the list is empty or nothing matches.
	 */
	private boolean checkIsFavorite(String vrString){
		int favoriteSize = MyRecordDataCenter.getMyFavoriteList().size();
		if(favoriteSize > 0){
			for(int i=0;i<favoriteSize;i++){
				if(vrString.equals(((MyFavoriteBean) MyRecordDataCenter.getMyFavoriteList().get(i)).getPoiName())){
					isFromVR = true;
					RouteMethod.getInstance().replaceDestinationAndStartNavi((NaviCorePOIInfo) MyRecordDataCenter.getMyFavoriteList().get(i));
					ViewArrangeController.getInstance().closeAllViewBack2NaviView();
					return true;
				}
			}
		}
		return false;
	}
	
	// Company shortcut: navigates straight to a fixed POI
	private boolean checkIsCaltazo(String vrString){
		// Only an exact match on the fixed phrase triggers; the destination is built in place with
		// fixed coordinates and details, and navigation starts immediately.
		boolean handled = true;
		if(vrString.equals("\u83ef\u5275\u8eca\u96fb")){
			isFromVR = true;
			NaviCorePOIInfo poiCaltazo = new NaviCorePOIInfo();
			poiCaltazo.setPoiLonLat(new Coor(12154571,2497757));
			poiCaltazo.setPoiName("範例導航企業");
			poiCaltazo.setAddress("示範市示範區示範路1號");
			poiCaltazo.setPoiPhoneNum("02-0000-0000");
			RouteMethod.getInstance().replaceDestinationAndStartNavi(poiCaltazo);
			ViewArrangeController.getInstance().closeAllViewBack2NaviView();
		}else{
			handled = false;
		}
		return handled;
	}
	
	// Spoken comma words are turned into "," for an intersection search
	private boolean checkIsIntersection(String vrString){
		boolean handled = true;
		String tempString = null;
		// Only the first matching spelling, in this test order, is replaced; any other spelling in
		// the same utterance stays as spoken text.
		if(vrString.contains("\u9017\u9ede")){
			tempString = vrString.replaceAll("\u9017\u9ede", ",");
		}else if(vrString.contains("\u9017\u865f")){
			tempString = vrString.replaceAll("\u9017\u865f", ",");
		}else if(vrString.contains("\u8c46\u865f")){
			tempString = vrString.replaceAll("\u8c46\u865f", ",");
		}else if(vrString.contains("\u8c46\u9ede")){
			tempString = vrString.replaceAll("\u8c46\u9ede", ",");
		}
		if(tempString != null){
			// The command counts as handled whenever a spelling was found, even when the result is
			// only commas.
			doKeywordSearch(tempString);
		}else{
			handled = false;
		}
		return handled;
	}
	
	/**
	 * Restarts guidance only when a route already exists and a setting really changed; otherwise
	 * the new option applies to the next route.
	 */
	private void checkReroute(){
		if(RoutePlannerManager.getInstance().hasRoute() && needToReroute){
			isFromVR = true;
			RouteMethod.getInstance().startGuiding();
		}
	}
	
	/**
	 * Dispatches one utterance. Each stage returns or is an else-if branch, so at most one action
	 * runs per call, except that a toast collected in noActionToast is shown at the end.
	 */
	protected void checkVRString(String vrString, Context context){
		isFromVR = false;
		needToReroute = false;
		String noActionToast = null;
		// Sends code 1 with show=false to hide the voice card before any action runs.
		getInstance().setShowVRCard(false);
		String[] stringSearch;

		// Short-circuit order matters: the fixed POI wins over a favorite with the same name, and
		// both win over intersection parsing.
		if(!(checkIsCaltazo(vrString) || checkIsFavorite(vrString) || checkIsIntersection(vrString))){
			for(int i=0;i<stringVRKeywordSearch.length;i++){
				if(vrString.startsWith(stringVRKeywordSearch[i])){
					// Because the prefix begins the string, split yields an empty first piece and
					// the search term in piece 1. For prefix P and "PX", the pieces are "" and
					// "X". With nothing after the prefix there is no piece 1, so the loop moves on
					// to the next prefix. If the prefix occurs again later, only the text between
					// the two occurrences is searched.
					stringSearch = vrString.split(stringVRKeywordSearch[i]);
					if(stringSearch.length > 1){
						ViewArrangeController.getInstance().closeAllViewBack2NaviView();
						doKeywordSearch(stringSearch[1]);
						return;
					}
				}
			}
			
			// Settings prefix followed by a page name opens that settings page
			if(vrString.startsWith("\u8a2d\u5b9a")){
				// Code 20 carries the target page as a SETTING_VIEW value; the first page name
				// found in the remainder wins. If none matches, control falls through, and the
				// later general branch for the same settings word sends code 19 instead.
				Message showSettingMsg = Message.obtain();
				showSettingMsg.what = 20;
				stringSearch = vrString.split("\u8a2d\u5b9a");
				
				if(stringSearch.length > 1){
					if(stringSearch[1].contains("\u898f\u5283\u689d\u4ef6")){
						showSettingMsg.obj = SettingCardController.SETTING_VIEW.ROUTEOPTION;
						vrHandler.sendMessage(showSettingMsg);
						return;
					}else if(stringSearch[1].contains("\u8996\u89d2\u65b9\u5411") || stringSearch[1].contains("\u56db\u89d2\u65b9\u5411")){
						showSettingMsg.obj = SettingCardController.SETTING_VIEW.HEADINGANGLE;
						vrHandler.sendMessage(showSettingMsg);
						return;
					}else if(stringSearch[1].contains("\u8d85\u901f\u8b66\u5831")){
						showSettingMsg.obj = SettingCardController.SETTING_VIEW.SPEEDWARNING;
						vrHandler.sendMessage(showSettingMsg);
						return;
					}else if(stringSearch[1].contains("\u63d0\u793a\u8a0a\u606f")){
						showSettingMsg.obj = SettingCardController.SETTING_VIEW.WARNING;
						vrHandler.sendMessage(showSettingMsg);
						return;
					}else if(stringSearch[1].contains("\u81ea\u52d5\u8abf\u6574\u5730\u5716\u6bd4\u4f8b\u5c3a")){
						showSettingMsg.obj = SettingCardController.SETTING_VIEW.AUTOZOOM;
						vrHandler.sendMessage(showSettingMsg);
						return;
					}else if(stringSearch[1].contains("\u884c\u8eca\u99d5\u99db\u6a21\u5f0f")){
						showSettingMsg.obj = SettingCardController.SETTING_VIEW.PRIVACYRIGHTVERSION;
						vrHandler.sendMessage(showSettingMsg);
						return;
					}else if(stringSearch[1].contains("\u65c5\u7a0b\u8def\u5f91\u7e3d\u89bd")){
						showSettingMsg.obj = SettingCardController.SETTING_VIEW.ROUTECOST;
						vrHandler.sendMessage(showSettingMsg);
						return;
					}else if(stringSearch[1].contains("\u5373\u6642\u8eca\u901f")){
						showSettingMsg.obj = SettingCardController.SETTING_VIEW.TRAFFICCONDITION;
						vrHandler.sendMessage(showSettingMsg);
						return;
					}else if(stringSearch[1].contains("\u63d0\u793a\u8a0a\u606f")){
						showSettingMsg.obj = SettingCardController.SETTING_VIEW.DECLARATION;
						vrHandler.sendMessage(showSettingMsg);
						return;
					}else if(stringSearch[1].contains("\u8072\u97f3")){
						showSettingMsg.obj = SettingCardController.SETTING_VIEW.VOICESETTING;
						vrHandler.sendMessage(showSettingMsg);
						return;
					}else if(stringSearch[1].contains("\u6e2c\u901f\u7167\u76f8")){
						showSettingMsg.obj = SettingCardController.SETTING_VIEW.SPEEDCAMERA;
						vrHandler.sendMessage(showSettingMsg);
						return;
					}else if(stringSearch[1].contains("\u8a9e\u8a00")){
						showSettingMsg.obj = SettingCardController.SETTING_VIEW.LANGUAGE;
						vrHandler.sendMessage(showSettingMsg);
						return;
					}else if(stringSearch[1].contains("\u9084\u539f")){
						showSettingMsg.obj = SettingCardController.SETTING_VIEW.RESET;
						vrHandler.sendMessage(showSettingMsg);
						return;
					}else if(stringSearch[1].contains("\u7248\u672c")){
						showSettingMsg.obj = SettingCardController.SETTING_VIEW.VERSION;
						vrHandler.sendMessage(showSettingMsg);
						return;
					}else if(stringSearch[1].contains("\u885b\u661f\u8a0a\u865f")){
						showSettingMsg.obj = SettingCardController.SETTING_VIEW.GPSINFO;
						vrHandler.sendMessage(showSettingMsg);
						return;
					}else if(stringSearch[1].contains("\u4f7f\u7528\u8072\u660e")){
						showSettingMsg.obj = SettingCardController.SETTING_VIEW.DECLARATION;
						vrHandler.sendMessage(showSettingMsg);
						return;
					}else if(stringSearch[1].contains("\u96b1\u79c1\u6b0a\u8072\u660e")){
						showSettingMsg.obj = SettingCardController.SETTING_VIEW.PRIVACYRIGHTVERSION;
						vrHandler.sendMessage(showSettingMsg);
						return;
					}
				}
			}
			
			for(int i=0;i<stringVRNearbySearch.length;i++){
				if(vrString.startsWith(stringVRNearbySearch[i])){
					// A nearby prefix always ends processing: code 6 is sent with the remaining
					// text, or with null when nothing follows the prefix.
					stringSearch = vrString.split(stringVRNearbySearch[i]);
					Message msgDoNearbySearch = Message.obtain();
					if(stringSearch.length > 1){
						msgDoNearbySearch.obj = stringSearch[1];
					}else{
						msgDoNearbySearch.obj = null;
					}
					msgDoNearbySearch.what = 6;
					vrHandler.sendMessage(msgDoNearbySearch);
					return;
				}
			}

			// From here on, tests use contains, so order decides overlaps; for example, the
			// history-record phrase ends with the record word tested afterwards, so it must be
			// checked first.
			if(vrString.contains("\u6211\u7684\u6700\u611b")){
				ViewArrangeController.getInstance().closeAllViewBack2NaviView();
				Message msgShowMyRecord = Message.obtain();
				msgShowMyRecord.obj = MyRecordCard.TabIndex.MyFavorite;
				msgShowMyRecord.what = 8;
				vrHandler.sendMessage(msgShowMyRecord);
			}else if(vrString.contains("\u6b77\u53f2\u7d00\u9304")){
				ViewArrangeController.getInstance().closeAllViewBack2NaviView();
				Message msgShowMyRecord = Message.obtain();
				msgShowMyRecord.obj = MyRecordCard.TabIndex.HistoryRecord;
				msgShowMyRecord.what = 8;
				vrHandler.sendMessage(msgShowMyRecord);
			}
			else if(vrString.contains("\u7d00\u9304")){
				ViewArrangeController.getInstance().closeAllViewBack2NaviView();
				// With no history and no favorites, only a toast is shown and no record card is
				// requested; otherwise code 8 is sent with a null tab.
				if(MyRecordDataCenter.getHistoryRecordList().size() == 0 
						&& MyRecordDataCenter.getMyFavoriteList().size() == 0){
					noActionToast = ""+context.getResources().getText(R.string.my_record_no_data);
				}else{
					Message msgShowMyRecord = Message.obtain();
					msgShowMyRecord.obj = null;
					msgShowMyRecord.what = 8;
					vrHandler.sendMessage(msgShowMyRecord);
				}
			}
			else if(vrString.contains("\u8abf\u6574")||
					vrString.contains("\u7e3d\u89bd")||
					vrString.contains("\u65c5\u7a0b")||
					vrString.contains("\u5168\u8def\u5f91")){
				vrHandler.sendEmptyMessage(9);
			}
			else if(vrString.contains("\u5f71\u50cf") || 
					vrString.contains("\u8def\u6cc1")){
				// The CCTV card (code 17) opens only when the user has at least one saved camera;
				// otherwise a toast explains why nothing happened.
				if(MyCCTVManager.getInstance().getUserCCTVCount() > 0){
					ViewArrangeController.getInstance().closeAllViewBack2NaviView();
					Message msgShowMyCCTV = Message.obtain();
					msgShowMyCCTV.what = 17;
					vrHandler.sendMessage(msgShowMyCCTV);
				}else{
					noActionToast = ""+context.getResources().getText(R.string.cctv_no_favorite);
				}
			}
			else if(vrString.contains("\u8a2d\u5b9a")){
				vrHandler.sendEmptyMessage(19);
			}
			else if(vrString.contains("\u56de\u5bb6")){
				ViewArrangeController.getInstance().closeAllViewBack2NaviView();
				// If no home is set, code 16 is sent and a toast is shown instead of navigating;
				// the office branch below follows the same pattern.
				if(MyRecordDataCenter.isSetHome()){
					RouteMethod.getInstance().replaceDestinationAndStartNavi(MyRecordDataCenter.getHome());
				}else{
					vrHandler.sendEmptyMessage(16);
					noActionToast = ""+context.getResources().getText(R.string.dialog_noHome);
				}
			}
			else if(vrString.contains("\u56de\u516c\u53f8")){
				ViewArrangeController.getInstance().closeAllViewBack2NaviView();
				if(MyRecordDataCenter.isSetOffice()){
					RouteMethod.getInstance().replaceDestinationAndStartNavi(MyRecordDataCenter.getOffice());
				}else{
					vrHandler.sendEmptyMessage(16);
					noActionToast = ""+context.getResources().getText(R.string.dialog_noOffice);
				}
			}
			else if((vrString.contains("\u7d50\u675f") || 
					vrString.contains("\u53d6\u6d88") || 
					vrString.contains("\u522a\u9664")) 
					&& (vrString.contains("\u8def\u5f91") || 
							vrString.contains("\u5c0e\u5f15") || 
							vrString.contains("\u5c0e\u822a"))){
				RouteMethod.getInstance().cancelRoute();
				ViewArrangeController.getInstance().closeAllViewBack2NaviView();
			}
			else if(vrString.contains("\u73fe\u5728\u5730") || 
					vrString.contains("\u73fe\u5728\u7684") || 
					vrString.contains("\u8eca\u8f1b\u4f4d\u7f6e") || 
					vrString.contains("\u8eca\u982d\u4f4d\u7f6e")){
				// A position word combined with a nearby word sends code 6 with a null term; a
				// position word alone only returns to the navigation view.
				if(vrString.contains("\u9031\u908a") || vrString.contains("\u5468\u908a")){
					Message msgDoNearbySearch = Message.obtain();
					msgDoNearbySearch.obj = null;
					msgDoNearbySearch.what = 6;
					vrHandler.sendMessage(msgDoNearbySearch);
				}else{
					ViewArrangeController.getInstance().closeAllViewBack2NaviView();
				}
			}
			else if(vrString.contains("\u8def\u5f91\u5217\u8868")){
				// The list mode opens only when at least one destination exists.
				if(RouteMethod.getInstance().getDestinationList().size() > 0){
					ViewArrangeController.getInstance().closeAllViewBack2NaviView();
					RichModeCardController.getInstance().showListMode();
				}else{
					noActionToast = ""+context.getResources().getText(R.string.dialog_noRoute);
				}
			}
			else if(vrString.contains("\u653e\u5927")){
				// One zoom step per spoken occurrence
				String temp = vrString.replaceAll("\u653e\u5927", "\u653e\u5927-");
				// Appending "-" after each keyword means split returns occurrences+1 pieces even
				// when the keyword ends the string. For keyword K, "KK" becomes "K-K-", split
				// gives "", "-", "-", so the loop makes 2 steps. Each step re-reads the current
				// level and requests the level one below it.
				stringSearch = temp.split("\u653e\u5927");
				for(int i=0;i<stringSearch.length-1;i++){
					changeZoomScale(CommonVariable.getInstance().getZoomScale(CommonVariable.getInstance().getCurrentScaleLevel()-1));
				}
			}
			else if(vrString.equals("\u653e\u5230\u6700\u5927")){
				changeZoomScale(CommonVariable.getInstance().getZoomScale(0));
			}
			else if(vrString.contains("\u7e2e\u5c0f") || 
					vrString.contains("\u8aaa\u5c0f")){
				// Both spellings are rewritten to the first keyword plus "-" so one split can
				// count them; when both appear, temp comes from the second replacement.
				String temp = null;
				if(vrString.contains("\u7e2e\u5c0f")){
					temp = vrString.replaceAll("\u7e2e\u5c0f", "\u7e2e\u5c0f-");
				}
				if(vrString.contains("\u8aaa\u5c0f")){
					temp = vrString.replaceAll("\u8aaa\u5c0f", "\u7e2e\u5c0f-");
				}
				stringSearch = temp.split("\u7e2e\u5c0f");
				for(int i=0;i<stringSearch.length-1;i++){
					// Each step requests the level one above the current one, mirroring the
					// zoom-in loop.
					changeZoomScale(CommonVariable.getInstance().getZoomScale(CommonVariable.getInstance().getCurrentScaleLevel()+1));
				}
			}
			else if(vrString.equals("\u7e2e\u5230\u6700\u5c0f") || 
					vrString.equals("\u8aaa\u5230\u6700\u5c0f")){
				// Jumps straight to fixed level index 11 instead of stepping; the branch below
				// uses fixed index 3.
				changeZoomScale(CommonVariable.getInstance().getZoomScale(11));
			}
			else if(vrString.contains("\u6bd4\u4f8b\u5c3a")){
				changeZoomScale(CommonVariable.getInstance().getZoomScale(3));
			}
			else if(vrString.contains("\u5207\u63db") || 
					vrString.contains("\u8996\u89d2") || 
					vrString.equals("\u8eca\u982d\u671d\u524d") || 
					vrString.equals("\u6b63\u5317\u671d\u4e0a") || 
					vrString.contains("\u93ae\u5317")){
				// Starts from the current heading mode so that an explicit keyword overrides it,
				// while the toggle phrase cycles 0, 1, 2 and back; for example, current 2 plus
				// toggle gives 3, which wraps to 0. If no sub-case matches, the current mode is
				// simply reapplied.
				int heading = MapViewManager.getHeadingState();
				if(vrString.contains("\u6b63\u5317") || vrString.contains("\u93ae\u5317")){
					heading = 0;
				}else if(vrString.contains("2d") || vrString.contains("2D") || vrString.contains("\u8eca\u982d")){
					heading = 1;
				}else if(vrString.contains("3d") || vrString.contains("3D")){
					heading = 2;
				}else if(vrString.contains("\u5207\u63db") && vrString.contains("\u8996\u89d2")){
					heading = heading + 1;
					if(heading > 2){
						heading = 0;
					}
				}
				changeHeadAngle(heading);
			}
			else if(vrString.contains("\u975c\u97f3") || vrString.equals("\u6700\u5c0f\u8072")){
				AudioHolder.setVolumeMute(true);
			}
			else if(vrString.equals("\u6700\u5927\u8072")){
				AudioHolder.setVolumeLevel(AudioHolder.getMaxVolumeValue());
			}
			else if(vrString.contains("\u5927\u8072")){
				// Counts occurrences with the same "-" suffix trick as zoom, raising the volume
				// one step per occurrence; the branch below lowers it the same way.
				stringSearch = vrString.replaceAll("\u5927\u8072", "\u5927\u8072-").split("\u5927\u8072");
				for(int i=0;i<stringSearch.length-1;i++){
					AudioHolder.setVolumeUpper();
				}
			}
			else if(vrString.contains("\u5c0f\u8072")){
				stringSearch = vrString.replaceAll("\u5c0f\u8072", "\u5c0f\u8072-").split("\u5c0f\u8072");
				for(int i=0;i<stringSearch.length-1;i++){
					AudioHolder.setVolumeLower();
				}
			}
			else if(vrString.equals("\u8f03\u4f73\u8def\u5f91")){
				// The toast is shown even when the option was already set; needToReroute is raised
				// only on a real change, and the three branches below follow the same pattern.
				if(SettingsManager.getRoutePlan() != 1){
					SettingsManager.setRoutePlan(1);
					needToReroute = true;
				}
				noActionToast = context.getResources().getText(R.string.dialog_change_routeplan)+"["+context.getResources().getText(R.string.setting_routeOption_fasterTime)+"]";
				checkReroute();
			}
			else if(vrString.equals("\u8f03\u77ed\u8ddd\u96e2")){
				if(SettingsManager.getRoutePlan() != 0){
					SettingsManager.setRoutePlan(0);
					needToReroute = true;
				}
				noActionToast = context.getResources().getText(R.string.dialog_change_routeplan)+"["+context.getResources().getText(R.string.setting_routeOption_shorterDistance)+"]";
				checkReroute();
			}
			else if(vrString.equals("\u907f\u514d\u6536\u8cbb")){
				if(SettingsManager.isRouteAllowTollway()){
					SettingsManager.setRouteAllowTollway(false);
					needToReroute = true;
				}
				noActionToast = context.getResources().getText(R.string.dialog_change_routeplan)+"["+context.getResources().getText(R.string.setting_routeOption_avoidTollRoads)+"]";
				checkReroute();
			}
			else if(vrString.equals("\u53d6\u6d88\u907f\u514d\u6536\u8cbb")){
				if(!SettingsManager.isRouteAllowTollway()){
					SettingsManager.setRouteAllowTollway(true);
					needToReroute = true;
				}
				noActionToast = context.getResources().getText(R.string.dialog_change_routeplan)+"["+context.getResources().getText(R.string.dialog_just_cancel)+" "+context.getResources().getText(R.string.setting_routeOption_avoidTollRoads)+"]";
				checkReroute();
			}
			else if(vrString.equals("\u907f\u514d\u8ff4\u8f49") || vrString.equals("\u907f\u514d\u56de\u50b3")){
				if(SettingsManager.isRouteAllowUTurn()){
					SettingsManager.setRouteAllowUTurn(false);
					needToReroute = true;
				}
				noActionToast = context.getResources().getText(R.string.dialog_change_routeplan)+"["+context.getResources().getText(R.string.setting_routeOption_avoidUTurns)+"]";
				checkReroute();
			}
			else if(vrString.equals("\u53d6\u6d88\u907f\u514d\u8ff4\u8f49") || vrString.equals("\u53d6\u6d88\u907f\u514d\u56de\u50b3")){
				if(!SettingsManager.isRouteAllowUTurn()){
					SettingsManager.setRouteAllowUTurn(true);
					needToReroute = true;
				}
				noActionToast = context.getResources().getText(R.string.dialog_change_routeplan)+"["+context.getResources().getText(R.string.dialog_just_cancel)+" "+context.getResources().getText(R.string.setting_routeOption_avoidUTurns)+"]";
				checkReroute();
			}
			else if(vrString.equals("\u58c5\u585e\u8def\u6bb5") || vrString.equals("\u64c1\u585e\u8def\u6bb5") || vrString.equals("\u6c38\u793e\u8def\u6bb5")){
				// Code 18 carries the utterance itself and is sent only while a route exists;
				// otherwise the command does nothing.
				if (RoutePlannerManager.getInstance().hasRoute()) {
					Message msg = Message.obtain();
					msg.obj = vrString;
					msg.what = 18;
					vrHandler.sendMessage(msg);
				}
			}
			else if(vrString.contains("\u6253\u96fb\u8a71")){
				String phoneNumber = null;
				// The detail card's number takes priority. If the card exists with an empty
				// number, phoneNumber stays null and spoken digits are ignored; spoken digits are
				// used only when no card or no card number exists.
				if(detailCardPOIInfo != null && detailCardPOIInfo.getPoiPhoneNum() != null){
					if(detailCardPOIInfo.getPoiPhoneNum().length() > 0){
						phoneNumber = detailCardPOIInfo.getPoiPhoneNum();
					}
				}else{
					stringSearch = vrString.split("\u6253\u96fb\u8a71");
					if(stringSearch.length > 1){
						// Spaces are removed so a number spoken in groups can still pass the
						// digits-only check.
						String temp = stringSearch[1].replaceAll(" ", "");
						if(isNumeric(temp))
							phoneNumber = temp;
					}
				}
				
				TelephonyManager mTm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				// No call is attempted unless the SIM is ready; the toast then differs for a
				// missing SIM and a missing number.
				boolean isSimReady = mTm.getSimState() == TelephonyManager.SIM_STATE_READY;
				if(isSimReady){
					if(phoneNumber != null){
						Intent intentDial = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phoneNumber));
						context.startActivity(intentDial);
					}else{
						noActionToast = ""+context.getResources().getText(R.string.dialog_notelephone);
					}
				}else{
					noActionToast = ""+context.getResources().getText(R.string.dialog_cant_make_phonecall);
				}
			}
			else{
				// Anything no earlier rule matched is searched as a whole-utterance keyword.
				doKeywordSearch(vrString);
			}
		}
		// Toasts are shown once, after dispatch, so every branch only needs to set the text.
		if(noActionToast != null){
			Toast.makeText(context, noActionToast, Toast.LENGTH_LONG).show();
		}
	}
	
	protected boolean isFromVR(){
		return isFromVR;
	}
	
	/**
	 * Matches the whole string against digits only; because of the star, an empty string also
	 * matches.
	 */
	private boolean isNumeric(String str){ 
		Pattern pattern = Pattern.compile("[\\d]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}
	
	protected void setFromVR(boolean isFromVR){
		this.isFromVR = isFromVR;
	}
	
	/**
	 * Sends code 1 with the boolean stored in the data bundle under "show".
	 */
	protected void setShowVRCard(boolean show){
		Message msg = Message.obtain();
		Bundle data = new Bundle();
		data.putBoolean("show", show);
		msg.setData(data);
		msg.what = 1;
		vrHandler.sendMessage(msg);
	}
	
	protected void setHandler(VRCard.VRCardHandler handler){
		vrHandler = handler;
	}
	
	/**
	 * Sends code 7 with the search text as obj; every keyword, intersection and fallback search
	 * goes through here.
	 */
	private void doKeywordSearch(String vrString){
		Message msg = Message.obtain();
		msg.obj = vrString;
		msg.what = 7;
		vrHandler.sendMessage(msg);
	}
	
	/**
	 * The value persists until replaced; passing null makes the phone command fall back to digits
	 * in the utterance.
	 */
	protected void setDetailCardPOIInfo(NaviCorePOIInfo poiInfo){
		detailCardPOIInfo = poiInfo;
	}
}
