/*
 * Coordinates which on-screen views the navigation map shows, through one lazily created instance
 * that forwards every change to a single registered ViewArrangeListener. Callers build lists of
 * ViewID values and pass them to viewArrange, which caches the list and hands it to the listener.
 * These lists cover the navigation, browsing-map, locked and unlocked layouts. Changes to the
 * map's width go through shiftMapView to that listener and to any registered ShiftMapViewListener.
 * A second part shows one-time ShowcaseView user guides, keeping one boolean per guide in a
 * private preference file so each guide appears once until it is reset. setViewArrangeListener
 * must run before any method that forwards to the listener, since those methods call it without a
 * null check.
 */
package com.caltazo.navi.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.caltazo.carbon.common.UIParams;
import com.caltazo.navi.R;
import com.caltazo.navi.richmode.RichModeCardController;
import com.caltazo.navi.setting.SettingsManager;
import com.caltazo.navicore.ConfigManager;
import com.caltazo.navicore.MapViewManager;
import com.caltazo.navicore.RoutePlannerManager;
import com.caltazo.navicore.SDKWareHouse;
import com.caltazo.navicore.common.RoadCameraInfo;

import java.util.ArrayList;

/**
 * The single instance is shared through getInstance, and all state below lives on it, so every
 * caller sees the same cached view list, map mode and guide list.
 */
public class ViewArrangeController {

    /**
     * Values passed to shiftMapView: false means the map fills the screen width and true means it
     * takes half, matching the meaning of isHalfMapMode.
     */
    public static final boolean MAPTYPE_FULL = false;
    public static final boolean MAPTYPE_HALF = true;

    /**
     * Each arrange call passes a complete list of these identifiers, not a change against the
     * previous layout.
     */
    public enum ViewID {
        mapIconDrawLayer,
        rlhalfMask, POIInfoDetailCard, naviInfoNormalCard, naviInfoHighwayCard, naviInfoLanemarkingCard, naviInfoCurrentRoadCard, naviInfoDestInfoCard, naviInfoTurnViewCard, cancelRoute, back2Car, goHomeOfficeCard, RouteInfoCard, NearbyCard, KeywordCard, myRecordCard, SettingCard, myCCTVCard, StreetViewWebview, richModeCard, ivCompass, naviInfoWarningInfoCard, btnMP3Player, VRCard, EggModeCard, HUDTestCard, btnSearchVR, btnSwitchScaleType, btnkeywordSearch, drawerSwitch
    }

    /**
     * Preference keys for the user guides. showUserGuide and the title and content lookups match a
     * name with contains, so any name that holds one of these keys selects that guide.
     */
    public static final String USER_GUIDE_KEYWORD_SEARCH = "UserGuideKeywordSearch";
    public static final String USER_GUIDE_START_NAVI = "UserGuideStartNavi";
    public static final String USER_GUIDE_CANCEL_ROUTE = "UserGuideCancelRoute";
    public static final String USER_GUIDE_SHOW_TURN_LIST = "UserGuideShowTurnList";
    public static final String USER_GUIDE_FIRST_TIME_SHOWING_TURN_LIST = "UserGuideFirstTimeShowingTurnList";
    public static final String USER_GUIDE_HOW_TO_ADD_FAVORITE_POI = "UserGuideHowToAddFavoritePoi";
    public static final String USER_GUIDE_SWIPE_TO_CANCEL_ROUTE = "UserGuideSwipeToCancelRoute";
    public static final String USER_GUIDE_SET_DESTINATION = "UserGuideSetDestination";


    /**
     * Private preference file holding one boolean per guide key; true, or a key never written,
     * means the guide has not been used up yet.
     */
    private static final String PREFS_NAME = "CarbonNaviUserGuide";
    /**
     * Radius factors applied to the target view's width. The inner radius is width times 0.6
     * (small) or 1.0, and the outer radius is that value times the 1.5 factor in both cases.
     */
    private static final double OUTTER_RADIUS_MULTIPLE_CONSTANT_SMALL = 1.5;
    private static final double OUTTER_RADIUS_MULTIPLE_CONSTANT = 2.0;
    private static final double RADIUS_MULTIPLE_CONSTANT_SMALL = 0.6;
    private static final double RADIUS_MULTIPLE_CONSTANT = 1.0;

    /**
     * Created on the first getInstance call and then kept in this static field; the constructor is
     * private.
     */
    private static ViewArrangeController instance = null;

    /**
     * 監聽地圖是否偏移的Listener
     */
    public interface ShiftMapViewListener {
        /**
         * Receives true when the map switches to half width and false when it returns to full
         * width. shiftMapView calls it only on a real change, but viewArrangeMode calls it every
         * time.
         */
        void onShiftMapViewChanged(boolean isMapHalfMode);
    }

    public interface StreetViewListener {
        /**
         * Carries the show flag and the integer coordinates given to setStreetView, unchanged.
         */
        void onStreetViewChanged(boolean isShow, int lon, int lat);
    }


    public interface UserGuideListener {
        void onUserGuideSetDestination();

        void onUserGuideShowTurnList();

        void onUserGuideBack2Car();

        void onUserGuideKeywordSearch();
    }


    /**
     * 抽離出來的監聽事件，讓ViewArrangeController去統整
     *
     */
    public interface ViewArrangeListener {
        /**
         * Receives the full list of views to display, not a difference against the previous one.
         */
        void onViewArrangeChanged(ArrayList<ViewID> viewNeed2ShowList);

        void onShiftMapViewChanged(boolean isHalfMapmode);

        void onCloseMyCCTV();

        void onCloseCCTV();

        void onCloseCCTVWithoutResumeScale();

        void onCloseCCTVOnMap();

        void onCloseCCTVOnMapWithoutResumeScale();

        void onHideRichModeList();

        void onOpenCCTVOnMap(RoadCameraInfo rcb, RichModeCardController.CCTVShowMode checkShow, boolean CallPoliceHint);

        void setCompassAngle(int angle);

        void onShowFollowMode();

        void resetAllCardState();

        boolean isCCTVCanShow();

        /**
         * getCurrentViewList and isThisViewIDShow take their answer from here and overwrite the
         * cached currentViewList with what this returns.
         */
        ArrayList<ViewID> getCurrentViewList();

        void onSelectLastItemAfterBack2Car();

        boolean onCheckIsCctvShown();

        boolean onCheckIsRichModeListShown();

    }

    /**
     * Guide listeners, notified in registration order by the userGuide broadcast methods; the list
     * is created in init.
     */
    private ArrayList<UserGuideListener> userGuideListenerList = null;

    /**
     * Single slot: each registerStreetViewListener call replaces the previous listener, and
     * setStreetView uses the field without a null check.
     */
    private StreetViewListener streetViewListener = null;

    // 是否可以點map type
    private boolean mapTypeNoClick = false;

    private boolean isFuncSearchMode = false;
    /**
     * Held only for callers through getMapShiftX and setMapShiftX; nothing in this class derives
     * or reads it.
     */
    private int mapShiftX = 0;

    public void setViewArrangeListener(
            ViewArrangeListener viewArrangeListener) {
        // Must be set before any method that forwards to the listener, such as viewArrange,
        // shiftMapView or the CCTV calls.
        this.viewArrangeListener = viewArrangeListener;
    }

    private ViewArrangeListener viewArrangeListener = null;

    private ArrayList<ShiftMapViewListener> shiftMapViewListenerList = null;

    /**
     * Current width mode. shiftMapView compares against it to skip notifications when the mode
     * does not change.
     */
    private boolean isHalfMapMode = false;

    /*
     * 狀態的List,由甚麼狀態把目前有的View叫出來，就有分別可以有不同的顯示
     */
    private ArrayList<ViewID> currentViewList = null;

    /**
     * Removes VRCard from the list the listener reports as visible, adds the voice search button
     * back and re-arranges. The list returned by getCurrentViewList is edited directly before
     * being passed on.
     */
    public void hideVRCard() {
        ConfigManager.getInstance().letPolnavSpeak();
        ArrayList<ViewID> viewToShowList = getCurrentViewList();// 記下本來在畫面上的內容
        for (int i = 0; i < viewToShowList.size(); i++) {
            if (viewToShowList.get(i) == ViewID.VRCard) {
                viewToShowList.remove(i);
            }
        }
        // btnSearchVR is appended without checking whether it is already in the list.
        viewToShowList.add(ViewID.btnSearchVR);
        viewArrange(viewToShowList);
    }

    public static ViewArrangeController getInstance() {
        // There is no synchronization, so the check and the assignment are not atomic; all callers
        // should come from one thread, such as the UI thread.
        if (instance == null) {
            instance = new ViewArrangeController();
        }
        return instance;
    }

    private ViewArrangeController() {
        // init must run here because the listener lists and the view cache start as null fields.
        init();
    }

    private boolean checkIsSmallRadius(String prefName) {
        // Only names containing the show-turn-list key use the smaller radius factors.
        // USER_GUIDE_FIRST_TIME_SHOWING_TURN_LIST does not contain that key, so it gets the normal
        // size.
        boolean result = false;
        if (prefName.contains(USER_GUIDE_SHOW_TURN_LIST)) {
            result = true;
        }
        return result;
    }

    public boolean checkIsUserGuideShowing() {
        boolean isShowing = false;
        // Entries stay in svList after they hide, so isShowing is what tells a guide still on
        // screen apart from the rest; null entries are skipped.
        for (int i = 0; i < svList.size(); i++) {
            if (svList.get(i) != null && svList.get(i).isShowing()) {
                isShowing = true;
                break;
            }
        }
        return isShowing;
    }

    /**
     * Returns true while the guide is still pending, which is the default for a key never written.
     * With isOverwrite set, it also stores false, so the next check returns false and the guide is
     * shown only once.
     */
    public boolean checkUserGuideStatus(Context context, String prefName,
                                        boolean isOverwrite) {
        boolean result = false;
        final SharedPreferences settings = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        if (settings.getBoolean(prefName, true)) {
            result = true;
            if (isOverwrite) {
                // commit writes synchronously, so the value is stored before this method returns.
                settings.edit().putBoolean(prefName, false).commit();
            }
        }
        return result;
    }


    /**
     * Hides every built guide but leaves each one in svList.
     */
    private void closeAllUserGuide() {
        for (int i = 0; i < svList.size(); i++) {
            if (svList.get(i) != null) {
                svList.get(i).hide();
            }
        }
    }

    /**
     * 回到導航畫面，關閉所有其他地圖 上面的各種物件解除鎖定
     */
    public void closeAllViewBack2NaviView() {
        //0.收起其他東東
        closeCCTV();
        // Every CCTV view is closed before the layout is rebuilt, so none of them carries over
        // into the navigation view.
        closeCCTVOnMap();
        closeMyCCTV();
        //1.設定要顯示的控制項
        ArrayList<ViewID> viewNeed2ShowList = new ArrayList<>();
        // Base controls that appear in every navigation layout, with or without a route.
        viewNeed2ShowList.add(ViewID.drawerSwitch);
        viewNeed2ShowList.add(ViewID.btnkeywordSearch);
        viewNeed2ShowList.add(ViewID.naviInfoCurrentRoadCard);
        viewNeed2ShowList.add(ViewID.mapIconDrawLayer);
        viewNeed2ShowList.add(ViewID.ivCompass);
        viewNeed2ShowList.add(ViewID.naviInfoWarningInfoCard);

        // With a route in full-width mode, the rich mode list is closed and the destination card
        // is shown. In half-width mode the map stays half and the listener is asked to reselect
        // the last list item.
        if (RoutePlannerManager.getInstance().hasRoute()) { // 有路線的時候
            if (!isHalfMapMode) {
                hideRichModeList();
                viewNeed2ShowList.add(ViewID.naviInfoDestInfoCard);
                shiftMapView(MAPTYPE_FULL);
            } else {
                shiftMapView(MAPTYPE_HALF);
                selectLastItemAfterBack2Car();
            }
            viewNeed2ShowList.add(ViewID.naviInfoNormalCard);
            viewNeed2ShowList.add(ViewID.naviInfoTurnViewCard);
            viewNeed2ShowList.add(ViewID.cancelRoute);
            viewNeed2ShowList.add(ViewID.btnMP3Player);
            viewNeed2ShowList.add(ViewID.richModeCard);
        } else { // 沒路線的時候
            // Without a route, the rich mode list is closed and the map always returns to full
            // width.
            hideRichModeList();
            viewNeed2ShowList.add(ViewID.richModeCard);
            shiftMapView(MAPTYPE_FULL);
        }

        // Reads the cached list from the previous arrange, not a fresh one from the listener. If
        // the route info card was open and a route exists, the destination card is added and the
        // map is forced to full width.
        for (int i = 0; i < currentViewList.size(); i++) { // 現在有開RouteInfo要記下來
            if (currentViewList.get(i) == ViewID.RouteInfoCard) {
                if (RoutePlannerManager.getInstance().hasRoute()) { // 有路線的時候
                    viewNeed2ShowList.add(ViewID.naviInfoDestInfoCard);
                    shiftMapView(MAPTYPE_FULL);
                }
            }
        }
        // Asks the listener whether the rich mode list is showing. With a route, half mode
        // therefore survives this method only while that list is shown and no route info card was
        // open.
        if (!checkIsRichModeListShown()
                && RoutePlannerManager.getInstance().hasRoute()) {
            viewNeed2ShowList.add(ViewID.naviInfoDestInfoCard);
            shiftMapView(MAPTYPE_FULL);
        }
        // The cache is set here and again inside viewArrange, with the same list.
        currentViewList = viewNeed2ShowList;

        viewArrange(viewNeed2ShowList);
        // 地圖可否再被點選
        mapTypeNoClick = false;

        // Locks the map to follow the navigation view after the layout has been applied.
        MapViewManager.setLock2NaviView(true);

        // 鏡頭初始會是有測速照像功能
        ConfigManager.getInstance().setDrawSpeedCameraOnMap(true);

        // 導航狀態下，變成follow mode
        new CountDownTimer(300, 100) {

            // Ticks every 100 ms and does nothing; only the finish after 300 ms has an effect.
            @Override
            public void onTick(long millisUntilFinished) {
            }

            // Runs once, about 300 ms after start, on the thread that created the timer. It
            // restores the follow zoom scale from settings and redraws the map.
            @Override
            public void onFinish() {
                // 變更成跟他設定一樣的scale
                MapViewManager.setZoomScale(SettingsManager
                        .getFollowZoomScale());
                SDKWareHouse.getInstance().redraw();
            }
        }.start();
    }

    /**
     * Hides any showing start-navigation guide and sets its preference back to true, so it counts
     * as not yet shown and can appear again. Guides with other names are left alone.
     */
    public void closeUserGuideTemporarily(Context context) {
        for (int i = 0; i < svList.size(); i++) {
            if (svList.get(i).isShowing()
                    && svList.get(i).getPrefName().contains(USER_GUIDE_START_NAVI)) {
                svList.get(i).hide();
                overwriteUserGuideStatus(context, USER_GUIDE_START_NAVI);
            }
        }
    }

    /**
     * Returns 0 for a null view. Otherwise it uses the laid-out width, or, when that is 0,
     * measures the view with unspecified specs and uses the measured width. Example: a width of
     * 200 gives 120 with the small factor and 200 otherwise; the cast drops any fraction.
     */
    private int computeInnerRadius(View v, boolean isSmallRadius) {
        int i = 0;
        if (v != null) {
            if (v.getWidth() != 0) {
                i = isSmallRadius ? (int) (v.getWidth() * RADIUS_MULTIPLE_CONSTANT_SMALL)
                        : (int) (v.getWidth() * RADIUS_MULTIPLE_CONSTANT);
            } else {
                // Unspecified specs of size 0 let the view report its own preferred size before
                // layout; measuring here also replaces the view's stored measured dimensions.
                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                v.measure(w, h);
                i = isSmallRadius ? (int) (v.getMeasuredWidth() * RADIUS_MULTIPLE_CONSTANT_SMALL)
                        : (int) (v.getMeasuredWidth() * RADIUS_MULTIPLE_CONSTANT);
            }
        }
        return i;
    }

    /**
     * Takes the width the same way as computeInnerRadius, times the inner factor and then 1.5 for
     * both sizes: a width of 200 gives 180 with the small factor and 300 otherwise.
     */
    private int computeOutterRadius(View v, boolean isSmallRadius) {
        int i = 0;
        if (v != null) {
            if (v.getWidth() != 0) {
                i = isSmallRadius ? (int) ((v.getWidth() * RADIUS_MULTIPLE_CONSTANT_SMALL) * OUTTER_RADIUS_MULTIPLE_CONSTANT_SMALL)
                        : (int) ((v.getWidth() * RADIUS_MULTIPLE_CONSTANT) * OUTTER_RADIUS_MULTIPLE_CONSTANT_SMALL);
            } else {
                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                v.measure(w, h);
                i = isSmallRadius ? (int) ((v.getMeasuredWidth() * RADIUS_MULTIPLE_CONSTANT_SMALL) * OUTTER_RADIUS_MULTIPLE_CONSTANT_SMALL)
                        : (int) ((v.getMeasuredWidth() * RADIUS_MULTIPLE_CONSTANT) * OUTTER_RADIUS_MULTIPLE_CONSTANT_SMALL);
            }
        }
        return i;
    }

    /**
     * Replaces the cached list with the listener's current one and returns that same object, so
     * callers that edit it are editing what the listener returned.
     */
    public ArrayList<ViewID> getCurrentViewList() {
        currentViewList = viewArrangeListener.getCurrentViewList();
        return currentViewList;
    }

    public int getMapShiftX() {
        return mapShiftX;
    }

    /**
     * Layout for free map browsing, with POI details and the back-to-car button; cancelRoute is
     * added only while a route exists.
     */
    public ArrayList<ViewID> getMapViewList() {

        ArrayList<ViewID> viewNeed2ShowList = new ArrayList<>();
        viewNeed2ShowList.add(ViewID.POIInfoDetailCard);
        viewNeed2ShowList.add(ViewID.drawerSwitch);
        viewNeed2ShowList.add(ViewID.btnkeywordSearch);
        viewNeed2ShowList.add(ViewID.mapIconDrawLayer);
        viewNeed2ShowList.add(ViewID.back2Car);

        viewNeed2ShowList.add(ViewID.richModeCard);
        viewNeed2ShowList.add(ViewID.ivCompass);
        if (RoutePlannerManager.getInstance().hasRoute()) {
            viewNeed2ShowList.add(ViewID.cancelRoute);
        }
        viewNeed2ShowList.add(ViewID.btnMP3Player);
        return viewNeed2ShowList;
    }

    /**
     * Layout for following the route; the destination card is left out in half-width mode, and the
     * route cards appear only while a route exists.
     */
    public ArrayList<ViewID> getNaviViewList() {
        ArrayList<ViewID> viewNeed2ShowList = new ArrayList<>();
        viewNeed2ShowList.add(ViewID.drawerSwitch);
        viewNeed2ShowList.add(ViewID.btnkeywordSearch);

        viewNeed2ShowList.add(ViewID.naviInfoCurrentRoadCard);
        viewNeed2ShowList.add(ViewID.mapIconDrawLayer);

        viewNeed2ShowList.add(ViewID.richModeCard);
        viewNeed2ShowList.add(ViewID.ivCompass);
        viewNeed2ShowList.add(ViewID.naviInfoWarningInfoCard);
        if (RoutePlannerManager.getInstance().hasRoute()) {
            if (!isHalfMapMode) {
                viewNeed2ShowList.add(ViewID.naviInfoDestInfoCard);
            }
            viewNeed2ShowList.add(ViewID.naviInfoNormalCard);
            viewNeed2ShowList.add(ViewID.naviInfoTurnViewCard);
            viewNeed2ShowList.add(ViewID.cancelRoute);
        }
        viewNeed2ShowList.add(ViewID.btnMP3Player);
        return viewNeed2ShowList;
    }

    /**
     * Creates the list fields; svList is created by its own initializer.
     */
    private void init() {
        currentViewList = new ArrayList<>();
        shiftMapViewListenerList = new ArrayList<>();
        userGuideListenerList = new ArrayList<>();
    }

    public boolean isCCTVCanShow() {
        return viewArrangeListener.isCCTVCanShow();
    }

    /**
     * @return the isFuncSearchMode
     */
    public boolean isFuncSearchMode() {
        return isFuncSearchMode;
    }

    /**
     * 取得是否是半地圖模式
     */
    public boolean isHalfMapView() {
        return isHalfMapMode;
    }

    public boolean isMapTypeNoClick() {
        return mapTypeNoClick;
    }

    /**
     * 輸入一個ViewID，判斷目前是不是正在顯示此View
     *
     */
    public boolean isThisViewIDShow(ViewID viewID) {
        boolean result = false;
        // Refreshes the cache from the listener before searching, so the answer reflects what the
        // listener reports rather than the last list passed to viewArrange.
        currentViewList = viewArrangeListener.getCurrentViewList();
        for (int i = 0; i < currentViewList.size(); i++) {
            if (currentViewList.get(i) == viewID) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 通知所有有註冊的View 做出相對應的Shift
     */
    private void notifyShiftMap(boolean isMapHalfMode) {
        // Listeners are called in registration order, and one registered twice is called twice.
        if (shiftMapViewListenerList != null
                && shiftMapViewListenerList.size() > 0) {
            for (int i = 0; i < shiftMapViewListenerList.size(); i++) {
                shiftMapViewListenerList.get(i).onShiftMapViewChanged(
                        isMapHalfMode);
            }
        }
    }

    /**
     * Resets a guide to pending only if its key was ever written; a key never stored already reads
     * as true through the default in checkUserGuideStatus.
     */
    private void overwriteUserGuideStatus(Context context, String prefName) {
        final SharedPreferences settings = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        if (settings.contains(prefName)) {
            settings.edit().putBoolean(prefName, true).commit();
        }
    }

    /**
     * Returns the count after adding. The same listener can be added twice and is then called
     * twice.
     */
    public int registerShiftMapViewListener(
            ShiftMapViewListener shiftMapViewListener) {
        shiftMapViewListenerList.add(shiftMapViewListener);
        return shiftMapViewListenerList.size();
    }

    public void unregisterShiftMapViewListener(ShiftMapViewListener shiftMapViewListener) {
        // ArrayList.remove removes only the first matching entry, so a listener added twice needs
        // two calls.
        shiftMapViewListenerList.remove(shiftMapViewListener);
    }

    public void registerStreetViewListener(StreetViewListener streetViewListener) {
        this.streetViewListener = streetViewListener;
    }

    /**
     * Returns the list size after adding; duplicate listeners are kept.
     */
    public int registerUserGuideListenerList(UserGuideListener listener) {
        userGuideListenerList.add(listener);
        return userGuideListenerList.size();
    }

    public void unregisterUserGuideListenerList(UserGuideListener listener) {
        userGuideListenerList.remove(listener);
    }

    /**
     * Marks seven guide keys as pending, each with its own commit. USER_GUIDE_SET_DESTINATION is
     * not written, so its stored value stays as it is.
     */
    public void resetAllUserGuide(Context context) {
        final SharedPreferences settings = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        settings.edit().putBoolean(USER_GUIDE_KEYWORD_SEARCH, true).commit();
        settings.edit().putBoolean(USER_GUIDE_START_NAVI, true).commit();
        settings.edit().putBoolean(USER_GUIDE_CANCEL_ROUTE, true).commit();
        settings.edit().putBoolean(USER_GUIDE_SHOW_TURN_LIST, true).commit();
        settings.edit().putBoolean(USER_GUIDE_FIRST_TIME_SHOWING_TURN_LIST, true).commit();
        settings.edit().putBoolean(USER_GUIDE_HOW_TO_ADD_FAVORITE_POI, true).commit();
        settings.edit().putBoolean(USER_GUIDE_SWIPE_TO_CANCEL_ROUTE, true).commit();
    }

    public void setCompassAngle(int currentTo) {
        viewArrangeListener.setCompassAngle(currentTo);
    }

    /**
     * Sets the cache without notifying the listener, unlike viewArrange.
     */
    public void setCurrentViewList(ArrayList<ViewID> viewNeed2ShowList) {
        currentViewList = viewNeed2ShowList;
    }

    public void setFuncSearchMode(boolean isFuncSearchMode) {
        this.isFuncSearchMode = isFuncSearchMode;
    }

    /**
     * When the map is locked to navigation, the navigation layout is applied and the width mode is
     * left unchanged. Otherwise the browsing layout is applied and the map is forced to full
     * width. The map is redrawn in both cases.
     */
    public void setMap2OriginalState() {
        if (MapViewManager.isLockNaviView()) {
            ArrayList<ViewID> viewToShowList = ViewArrangeController
                    .getInstance().getNaviViewList();
            ViewArrangeController.getInstance().viewArrange(viewToShowList);
        } else {
            ArrayList<ViewID> viewToShowList = ViewArrangeController
                    .getInstance().getMapViewList();
            ViewArrangeController.getInstance().viewArrange(viewToShowList);
            ViewArrangeController.getInstance().shiftMapView(MAPTYPE_FULL); // 地圖展開
        }

        SDKWareHouse.getInstance().redraw();
    }

    public void setMapShiftX(int mapShiftX) {
        this.mapShiftX = mapShiftX;
    }

    /**
     * @param isMapTypeNoClick the isMapTypeNoClick to set
     */
    public void setMapTypeNoClick(boolean isMapTypeNoClick) {
        this.mapTypeNoClick = isMapTypeNoClick;
    }

    /**
     * Chooses the body text by the first key the name contains, checked in this order. A name that
     * matches none, such as USER_GUIDE_FIRST_TIME_SHOWING_TURN_LIST, falls back to the keyword
     * search text.
     */
    private int setPrefContent(String prefName) {
        int resId;
        if (prefName.contains(USER_GUIDE_KEYWORD_SEARCH)) {
            resId = R.string.user_guide_keyword_search_content;
        } else if (prefName.contains(USER_GUIDE_START_NAVI)) {
            resId = R.string.user_guide_start_navi_content;
        } else if (prefName.contains(USER_GUIDE_CANCEL_ROUTE)) {
            resId = R.string.user_guide_cancel_route_content;
        } else if (prefName.contains(USER_GUIDE_SHOW_TURN_LIST)) {
            resId = R.string.user_guide_show_turn_list_content;
        } else if (prefName.contains(USER_GUIDE_HOW_TO_ADD_FAVORITE_POI)) {
            resId = R.string.user_guide_how_to_add_favorite_poi_content;
        } else if (prefName.contains(USER_GUIDE_SWIPE_TO_CANCEL_ROUTE)) {
            resId = R.string.user_guide_swipe_to_cancel_route_content;
        }else if (prefName.contains(USER_GUIDE_SET_DESTINATION)) {
            resId = R.string.user_guide_set_destination_content;
        } else {
            resId = R.string.user_guide_keyword_search_content;
        }
        return resId;
    }

    /**
     * Uses the same matching order and fallback as setPrefContent, but returns the title string
     * resource.
     */
    private int setPrefTitle(String prefName) {
        int resId;
        if (prefName.contains(USER_GUIDE_KEYWORD_SEARCH)) {
            resId = R.string.user_guide_keyword_search_title;
        } else if (prefName.contains(USER_GUIDE_START_NAVI)) {
            resId = R.string.user_guide_start_navi_title;
        } else if (prefName.contains(USER_GUIDE_CANCEL_ROUTE)) {
            resId = R.string.user_guide_cancel_route_title;
        } else if (prefName.contains(USER_GUIDE_SHOW_TURN_LIST)) {
            resId = R.string.user_guide_show_turn_list_title;
        } else if (prefName.contains(USER_GUIDE_HOW_TO_ADD_FAVORITE_POI)) {
            resId = R.string.user_guide_how_to_add_favorite_poi_title;
        } else if (prefName.contains(USER_GUIDE_SWIPE_TO_CANCEL_ROUTE)) {
            resId = R.string.user_guide_swipe_to_cancel_route_title;
        }else if (prefName.contains(USER_GUIDE_SET_DESTINATION)) {
            resId = R.string.user_guide_set_destination_title;
        } else {
            resId = R.string.user_guide_keyword_search_title;
        }
        return resId;
    }

    public void setStreetView(boolean isShow, int lon, int lat) {
        // registerStreetViewListener must have run first, since the field is used here without a
        // null check.
        streetViewListener.onStreetViewChanged(isShow, lon, lat);
    }

    /**
     * 通知每個監聽此事件的view，來做出調整 所做的調整很簡單，就是一參數isMapHalfMode => true 地圖的寬只有一半 false :
     * 地圖的寬剛好為螢幕寬
     */
    public void shiftMapView(boolean isMapHalfMode) {
        // 如果目前要變成與目前不同的地圖面積
        if (isHalfMapMode != isMapHalfMode) {
            // The mode is stored before notifying, so listeners that query isHalfMapView see the
            // new value. The arrange listener is told first, then the registered shift listeners.
            isHalfMapMode = isMapHalfMode;
            viewArrangeListener.onShiftMapViewChanged(isMapHalfMode);
            notifyShiftMap(isMapHalfMode);
        }
    }

    /**
     * Every guide built by showUserGuide is appended and kept; the checks above scan this list to
     * stop a second guide from opening while one is showing.
     */
    private ArrayList<ShowcaseView> svList = new ArrayList<>();

    public void showUserGuide(Context context, final View v,
                              final String prefName) {
        // No guide is shown for a null or hidden view, or while the voice card is in the current
        // layout, which is refreshed from the listener.
        if (v != null && v.isShown() && !isThisViewIDShow(ViewID.VRCard)) {
            // The first check only reads the preference. The second check runs after confirming no
            // guide is showing and stores false, so a guide blocked by another one stays pending
            // for a later call.
            if (checkUserGuideStatus(context, prefName, false)) {
                if (svList != null && !checkIsUserGuideShowing()
                        && checkUserGuideStatus(context, prefName, true)) {
                    // The context is cast to Activity, so callers must pass one. The guide blocks
                    // touches, and both of its radii come from the target view's width.
                    final ShowcaseView sv = new ShowcaseView.Builder(
                            (Activity) context, true)
                            .setIsNaviBox(Build.MODEL.startsWith("VCM30T30") ? true
                                    : false).setPrefName(prefName)
                            .setBlockTouches(true).setButtonEnable(false)
                            .setScreenWidth(UIParams.getScreenWidth())
                            .setScreenHeight(UIParams.getScreenHeight())
                            .setInnerRadius(computeInnerRadius(v, checkIsSmallRadius(prefName)))
                            .setOuterRadius(computeOutterRadius(v, checkIsSmallRadius(prefName)))
                            .setTarget(new ViewTarget(v))
                            .setContentTitle(setPrefTitle(prefName))
                            .setContentText(setPrefContent(prefName)).setBtnText(R.string.user_guide_btn_end)
                            .setShowcaseEventListener(new OnShowcaseEventListener() {
                                @Override
                                public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                                    // Closing the favorite-POI guide chains into the
                                    // set-destination broadcast, so every guide listener is told.
                                    if (prefName.contains(USER_GUIDE_HOW_TO_ADD_FAVORITE_POI)) {
                                        ViewArrangeController.this.userGuideSetDestination();
                                    }
                                }

                                @Override
                                public void onShowcaseViewHide(ShowcaseView showcaseView) {

                                }

                                @Override
                                public void onShowcaseViewShow(ShowcaseView showcaseView) {

                                }
                            }).build();
                    svList.add(sv);
                }
            }
        }
    }

    /**
     * Calls every guide listener in registration order with a for-each loop. Listeners must not
     * register or unregister from inside the callback, or the iterator throws
     * ConcurrentModificationException.
     */
    public void userGuideBack2Car() {
        if (userGuideListenerList != null && userGuideListenerList.size() > 0) {
            for (UserGuideListener userGuideListener : userGuideListenerList) {
                userGuideListener.onUserGuideBack2Car();
            }
        }
    }

    public void userGuideSetDestination() {
        if (userGuideListenerList != null && userGuideListenerList.size() > 0) {
            for (UserGuideListener userGuideListener : userGuideListenerList) {
                userGuideListener.onUserGuideSetDestination();
            }
        }
    }

    public void userGuideShowTurnList() {
        if (userGuideListenerList != null && userGuideListenerList.size() > 0) {
            for (UserGuideListener userGuideListener : userGuideListenerList) {
                userGuideListener.onUserGuideShowTurnList();
            }
        }
    }

    /**
     * Caches the given list and passes it to the listener unchanged; the width mode is not
     * touched.
     */
    public void viewArrange(ArrayList<ViewID> viewNeed2ShowList) {
        currentViewList = viewNeed2ShowList;
        viewArrangeListener.onViewArrangeChanged(viewNeed2ShowList);
    }

    /**
     * Unlike shiftMapView, this notifies both width listeners on every call, even when the mode is
     * unchanged, and applies the layout last.
     */
    public void viewArrangeMode(boolean isMapHalfMode,
                                ArrayList<ViewID> viewNeed2ShowList) {
        isHalfMapMode = isMapHalfMode;
        currentViewList = viewNeed2ShowList;
        viewArrangeListener.onShiftMapViewChanged(isMapHalfMode);
        notifyShiftMap(isMapHalfMode);
        viewArrangeListener.onViewArrangeChanged(viewNeed2ShowList);
    }

    /**
     * Locked gives the navigation layout without the turn view or warning cards; unlocked gives
     * the browsing layout without POI details. In both cases the new layout is applied before the
     * lock flag changes.
     */
    public void setMapSurfaceLock(boolean isLock) {
        if (isLock) {
            ArrayList<ViewID> viewNeed2ShowList = new ArrayList<>();
            viewNeed2ShowList.add(ViewID.mapIconDrawLayer);

            viewNeed2ShowList.add(ViewID.drawerSwitch);
            viewNeed2ShowList.add(ViewID.btnkeywordSearch);
            viewNeed2ShowList.add(ViewID.naviInfoCurrentRoadCard);
            viewNeed2ShowList.add(ViewID.ivCompass);
            if (RoutePlannerManager.getInstance().hasRoute()) {
                viewNeed2ShowList.add(ViewID.cancelRoute);
                if (!getInstance().isHalfMapView()) {
                    viewNeed2ShowList.add(ViewID.naviInfoDestInfoCard);
                }
                viewNeed2ShowList.add(ViewID.naviInfoNormalCard);
            }
            viewNeed2ShowList.add(ViewID.richModeCard);
            viewNeed2ShowList.add(ViewID.btnMP3Player);
            getInstance().viewArrange(viewNeed2ShowList);
        } else {
            ArrayList<ViewID> viewNeed2ShowList = new ArrayList<>();
            viewNeed2ShowList.add(ViewID.mapIconDrawLayer);
            viewNeed2ShowList.add(ViewID.back2Car);
            viewNeed2ShowList.add(ViewID.drawerSwitch);
            viewNeed2ShowList.add(ViewID.btnkeywordSearch);

            viewNeed2ShowList.add(ViewID.ivCompass);
            if (RoutePlannerManager.getInstance().hasRoute()) {
                viewNeed2ShowList.add(ViewID.cancelRoute);
            }
            viewNeed2ShowList.add(ViewID.richModeCard);
            viewNeed2ShowList.add(ViewID.btnMP3Player);
            getInstance().viewArrange(viewNeed2ShowList);
        }
        MapViewManager.setLock2NaviView(isLock);
    }


    public void resetCardState() {
        viewArrangeListener.resetAllCardState();
    }


    public void closeMyCCTV() {
        viewArrangeListener.onCloseMyCCTV();
    }

    public void closeCCTV() {
        viewArrangeListener.onCloseCCTV();
    }

    /**
     * The WithoutResumeScale variants forward to separate listener calls, so the listener decides
     * what happens to the map scale in each case.
     */
    public void closeCCTVWithoutResumeScale() {
        viewArrangeListener.onCloseCCTVWithoutResumeScale();
    }


    public void closeCCTVOnMap() {
        viewArrangeListener.onCloseCCTVOnMap();
    }

    public void closeCCTVOnMapWithoutResumeScale() {
        viewArrangeListener.onCloseCCTVOnMapWithoutResumeScale();
    }


    public void hideRichModeList() {
        viewArrangeListener.onHideRichModeList();
    }


    public void openCCTVOnMap(RoadCameraInfo rcb, RichModeCardController.CCTVShowMode checkShow, boolean CallPoliceHint) {
        viewArrangeListener.onOpenCCTVOnMap(rcb, checkShow, CallPoliceHint);
    }

    public void selectLastItemAfterBack2Car() {
        viewArrangeListener.onSelectLastItemAfterBack2Car();
    }

    public boolean checkIsCctvShown() {
        return viewArrangeListener.onCheckIsCctvShown();
    }

    /**
     * Passes the listener's answer straight through; closeAllViewBack2NaviView uses it to decide
     * whether half-width mode may stay.
     */
    public boolean checkIsRichModeListShown() {
        return viewArrangeListener.onCheckIsRichModeListShown();
    }

    public void showFollowMode() {
        viewArrangeListener.onShowFollowMode();
    }

}
