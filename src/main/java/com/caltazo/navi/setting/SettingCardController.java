/*
 * Connects the settings card to stored settings. Every getter and setter forwards to a static
 * SettingsManager method and adds no state or checks of its own. The shared instance is created on
 * the first getInstance call, which also registers it for volume changes from AudioHolder and
 * traffic-condition display changes from SettingsManager. Those callbacks post empty messages 3
 * and 4 to the SettingCard.UIHandler passed to setUIHandler. The handler must therefore be set
 * before either notification arrives.
 */
package com.caltazo.navi.setting;

import com.caltazo.system.AudioHolder;

import java.util.ArrayList;

public class SettingCardController implements AudioHolder.SettingsVolumeLevelListener,
        SettingsManager.SettingsIsShowTrafficConditionListener {
    /**
     * Created lazily by getInstance and then returned on every later call.
     */
    private static SettingCardController instance                = null;
    /**
     * Starts null; both listener callbacks use it without a null check, so a notification that
     * arrives before setUIHandler throws NullPointerException.
     */
    private SettingCard.UIHandler        uiHandler               = null;
    
    /**
     * Three distinct codes, 0, 1 and 2; any code comparing an int against them depends on these
     * exact values.
     */
    protected static final int           NAVI_DISPLAY_ARRIVAL_TIME   = 0;
    protected static final int           NAVI_DISPLAY_RESIDUAL_TIME  = 1;
    protected static final int           NAVI_DISPLAY_RESIDUAL_DISTANCE  = 2;
    
    /**
     * Registration sits inside the null check, so it runs once, together with construction, and
     * later calls return the same registered instance.
     */
    protected static SettingCardController getInstance() {
        if (instance == null) {
            instance = new SettingCardController();
            AudioHolder.registerSettingVolumeLevelListener(instance);
            SettingsManager.registerSettingIsShowTrafficConditionListener(instance);
        }
        return instance;
    }
    
    /**
     * Private, so the only instance comes from getInstance, where the listener registration is
     * done.
     */
    private SettingCardController() {
        
    }
    
    /**
     * Getters read from SettingsManager on every call; nothing is cached here, so each call
     * returns whatever SettingsManager reports at that moment.
     */
    protected int getCarIcon() {
        return SettingsManager.getCarIcon();
    }
    
    protected int getHeadingAngleNoRoute() {
        return SettingsManager.getHeadingAngle();
    }
    
    protected int getHeadingAngleRoute() {
        return SettingsManager.getHeadingAngleRoute();
    }
    
    /**
     * The nearby-search defaults come as three separate reads: the mode enum, a list of category
     * indexes and a single category index.
     */
    protected SettingsManager.NEARBYSEARCH_SELECT_CAT_MODE getNearbySearchDefaultCatMode() {
        return SettingsManager.getNearbySearchDefaultCatMode();
    }
    
    /**
     * Returns the list exactly as SettingsManager hands it back; this method makes no copy.
     */
    protected ArrayList<Integer> getNearbySearchDefaultMultiCatIndex() {
        return SettingsManager.getNearbySearchDefaultMultiCatIndex();
    }
    
    protected int getNearbySearchDefaultSingleCatIndex() {
        return SettingsManager.getNearbySearchDefaultSingleCatIndex();
    }
    
    protected int getRoutePlan() {
        return SettingsManager.getRoutePlan();
    }
    
    /**
     * Speed limit mode and speed limit value are separate settings, each read on its own.
     */
    protected int getSpeedLimitMode() {
        return SettingsManager.getSpeedLimitMode();
    }
    
    protected int getSpeedLimitValue() {
        return SettingsManager.getSpeedLimitValue();
    }
    
    protected int getTextLangIndex() {
        return SettingsManager.getTextLangIndex();
    }
    
    /**
     * Returns a plain int index that this class neither range-checks nor maps.
     */
    protected int getTimeDistanceDisplayIndex() {
        return SettingsManager.getTimeDistanceDisplayIndex();
    }
    
    protected int getVoiceLanguageIndex() {
        return SettingsManager.getVoiceLanguageIndex();
    }
    
    protected boolean isAskRoutePlan() {
        return SettingsManager.isAskRoutePlan();
    }
    
    protected boolean isAutoZoom() {
        return SettingsManager.isAutoZoom();
    }
    
    protected boolean isDisplayApproachingView() {
        return SettingsManager.isDisplayApproachingView();
    }
    
    protected boolean isFollow() {
        return SettingsManager.isFollow();
    }
    
    protected boolean isHighwaySpeedOn() {
        return SettingsManager.isHighwaySpeedOn();
    }
    
    protected boolean isLiveCameraOn() {
        return SettingsManager.isLiveCameraOn();
    }
    
    protected boolean isOpenRealTimeViewAndStreetView() {
        return SettingsManager.isOpenRealTimeViewAndStreetView();
    }
    
    protected boolean isPlayETCSound() {
        return SettingsManager.isPlayETCSound();
    }
    
    /**
     * The four route-allow flags (highway, minor road, tollway, U-turn) each come from their own
     * SettingsManager call.
     */
    protected boolean isRouteAllowHighway() {
        return SettingsManager.isRouteAllowHighway();
    }
    
    protected boolean isRouteAllowMinorRd() {
        return SettingsManager.isRouteAllowMinorRd();
    }
    
    protected boolean isRouteAllowTollway() {
        return SettingsManager.isRouteAllowTollway();
    }
    
    protected boolean isRouteAllowUTurn() {
        return SettingsManager.isRouteAllowUTurn();
    }
    
    protected boolean isShowETCIcon() {
        return SettingsManager.isShowETCIcon();
    }
    
    protected boolean isShowNearbyNote() {
        return SettingsManager.isShowNearbyNote();
    }
    
    protected boolean isShowRouteCostInfo() {
        return SettingsManager.isShowRouteCostInfo();
    }
    
    /**
     * The speed camera sound and visual flags are independent, so either can be on without the
     * other.
     */
    protected boolean isSpeedCameraSoundOn() {
        return SettingsManager.isSpeedCameraSoundOn();
    }
    
    protected boolean isSpeedCameraVisualOn() {
        return SettingsManager.isSpeedCameraVisualOn();
    }
    
    protected boolean isSpeedLimitLightOn() {
        return SettingsManager.isSpeedLimitLightOn();
    }
    
    protected boolean isSpeedLimitSoundOn() {
        return SettingsManager.isSpeedLimitSoundOn();
    }
    
    protected boolean isTrafficConditionOn() {
        return SettingsManager.isTrafficConditionOn();
    }
    
    /**
     * The warning flags below (alley view, time, ETC, head light, hospital, school) are each a
     * separate boolean in SettingsManager.
     */
    protected boolean isWarningAlleyViewOn() {
        return SettingsManager.isWarningAlleyViewOn();
    }
    
    protected boolean isWarningTimeOn() {
        return SettingsManager.isWarningTimeOn();
    }
    
    protected boolean isWarningETCOn() {
        return SettingsManager.isWarningETCOn();
    }
    
    protected boolean isWarningHeadLightOn() {
        return SettingsManager.isWarningHeadLightOn();
    }
    
    protected boolean isWarningHospitalOn() {
        return SettingsManager.isWarningHospitalOn();
    }
    
    
    protected boolean isWarningSchoolOn() {
        return SettingsManager.isWarningSchoolOn();
    }
    
    /**
     * Does not pass the new state along; message 4 only signals a change, so the handler has to
     * read it itself, for example through isTrafficConditionOn.
     */
    @Override
    public void onIsShowTrafficConditionChanged() {
        uiHandler.sendEmptyMessage(4);
    }
    
    /**
     * volumeLevel and mute are dropped; message 3 only tells the handler that the volume changed.
     */
    @Override
    public void onVolumeLevelChanged(int volumeLevel, boolean mute) {
        uiHandler.sendEmptyMessage(3);
    }
    
    /**
     * Setters write straight through to SettingsManager with no validation here; the accepted
     * indexes and values are whatever SettingsManager allows.
     */
    protected void setAskRoutePlan(boolean isAskRoutePlan) {
        SettingsManager.setAskRoutePlan(isAskRoutePlan);
    }
    
    protected void setAutoZoom(boolean isAutoZoom) {
        SettingsManager.setAutoZoom(isAutoZoom);
    }
    
    /**
     * Passes the float unchanged to SettingsManager.setFollowZoomScale.
     */
    protected void setFollowZoomSacle(float followZoomScale) {
        SettingsManager.setFollowZoomScale(followZoomScale);
    }
    
    protected void setCarIcon(int index) {
        SettingsManager.setCarIcon(index);
    }
    
    protected void setDisplayApproachingView(boolean isDisplay) {
        SettingsManager.setDisplayApproachingView(isDisplay);
    }
    
    protected void setFollow(boolean isFollow) {
        SettingsManager.setFollow(isFollow);
    }
    
    /**
     * setHeadingAngle, setHeadingAngleNoRoute and setHeadingAngleRoute each call a different
     * SettingsManager method, so they are not interchangeable.
     */
    protected void setHeadingAngle(int index) {
        SettingsManager.setHeadingAngle(index);
    }
    
    protected void setHeadingAngleNoRoute(int index) {
        SettingsManager.setHeadingAngleNoRoute(index);
    }

    protected void setHeadingAngleRoute(int index) {
        SettingsManager.setHeadingAngleRoute(index);
    }
    
    protected void setHighwaySpeedOn(boolean isOn) {
        SettingsManager.setHighwaySpeedOn(isOn);
    }
    
    protected void setNearbySearchDefaultCatMode(SettingsManager.NEARBYSEARCH_SELECT_CAT_MODE mode) {
        SettingsManager.setNearbySearchDefaultCatMode(mode);
    }
    
    /**
     * Hands the caller's list to SettingsManager; this method makes no copy of it.
     */
    protected void setNearbySearchDefaultMultiCatIndex(ArrayList<Integer> indexes) {
        SettingsManager.setNearbySearchDefaultMultiCatIndex(indexes);
    }
    
    protected void setNearbySearchDefaultSingleCatIndex(int index) {
        SettingsManager.setNearbySearchDefaultSingleCatIndex(index);
    }
    
    protected void setOpenRealTimeViewAndStreetView(boolean isOpen) {
        SettingsManager.setOpenRealTimeViewAndStreetView(isOpen);
    }
    
    protected void setPlayETCSound(boolean isDisplay) {
        SettingsManager.setPlayETCSound(isDisplay);
    }
    
    protected void setRouteAllowHighway(boolean isAllow) {
        SettingsManager.setRouteAllowHighway(isAllow);
    }
    
    protected void setRouteAllowMinorRd(boolean isAllow) {
        SettingsManager.setRouteAllowMinorRd(isAllow);
    }
    
    protected void setRouteAllowTollway(boolean isAllow) {
        SettingsManager.setRouteAllowTollway(isAllow);
    }
    
    protected void setRouteAllowUTurn(boolean isAllow) {
        SettingsManager.setRouteAllowUTurn(isAllow);
    }
    
    protected void setRoutePlan(int methodIndex) {
        SettingsManager.setRoutePlan(methodIndex);
    }
    
    protected void setShowETCIcon(boolean isDisplay) {
        SettingsManager.setShowETCIcon(isDisplay);
    }
    
    protected void setShowNearbyNote(boolean isShow) {
        SettingsManager.setShowNearbyNote(isShow);
    }
    
    protected void setShowRouteCostInfo(boolean isDisplay) {
        SettingsManager.setShowRouteCostInfo(isDisplay);
    }
    
    protected void setSpeedCameraSoundOn(boolean isOn) {
        SettingsManager.setSpeedCameraSoundOn(isOn);
    }
    
    protected void setSpeedCameraVisualOn(boolean isOn) {
        SettingsManager.setSpeedCameraVisualOn(isOn);
    }
    
    protected void setSpeedLimitLightOn(boolean isOn) {
        SettingsManager.setSpeedLimitLightOn(isOn);
    }
    
    /**
     * Mode and value are written by separate calls, so changing both takes two calls.
     */
    protected void setSpeedLimitMode(int index) {
        SettingsManager.setSpeedLimitMode(index);
    }
    
    protected void setSpeedLimitSoundOn(boolean isOn) {
        SettingsManager.setSpeedLimitSoundOn(isOn);
    }
    
    protected void setSpeedLimitValue(int speedLimitValue) {
        SettingsManager.setSpeedLimitValue(speedLimitValue);
    }
    
    /**
     * The stored value is an int index, as on the read side.
     */
    protected void setTextLanguageIndex(int index) {
        SettingsManager.setTextLanguageIndex(index);
    }
    
    protected void setTimeDistanceDisplayIndex(int timeDistanceDisplayIndex) {
        SettingsManager.setTimeDistanceDisplayIndex(timeDistanceDisplayIndex);
    }
    
    protected void setTrafficConditionOn(boolean isOn) {
        SettingsManager.setTrafficConditionOn(isOn);
    }
    
    /**
     * Call this before any volume or traffic-condition notification can arrive; a later call
     * replaces the handler for all messages after it.
     */
    protected void setUIHandler(SettingCard.UIHandler handler) {
        this.uiHandler = handler;
    }
    
    protected void setVoiceLanguageIndex(int index) {
        SettingsManager.setVoiceLanguageIndex(index);
    }
    
    /**
     * Each warning setter updates one flag only; the others keep their stored values.
     */
    protected void setWarningAlleyViewOn(boolean isWarningAlleyViewOn) {
        SettingsManager.setWarningAlleyViewOn(isWarningAlleyViewOn);
    }
    
    protected void setWarningTimeOn(boolean isWarningTimeOn) {
        SettingsManager.setWarningTimeOn(isWarningTimeOn);
    }
    
    protected void setWarningETCOn(boolean isWarningETCOn) {
        SettingsManager.setWarningETCOn(isWarningETCOn);
    }
    
    protected void setWarningHeadLightOn(boolean isWarningHeadLightOn) {
        SettingsManager.setWarningHeadLightOn(isWarningHeadLightOn);
    }
    
    
    protected void setWarningHospitalOn(boolean isWarningHospitalOn) {
        SettingsManager.setWarningHospitalOn(isWarningHospitalOn);
    }
    
    
    protected void setWarningSchoolOn(boolean isWarningSchoolOn) {
        SettingsManager.setWarningSchoolOn(isWarningSchoolOn);
    }
    
    /**
     * Identifiers for the setting views. Ordinals follow declaration order, so inserting a
     * constant shifts the ordinal of every constant after it.
     */
    public static enum SETTING_VIEW {
        ROUTEOPTION,
        HEADINGANGLE,
        MAPCONTROL,
        SPEEDWARNING,
        WARNING,
        APPROACHINGVIEW,
        AUTOZOOM,
        CARICON,
        ROUTECOST,
        ETC,
        TRAFFICCONDITION,
        VOICESETTING,
        SPEEDCAMERA,
        LANGUAGE,
        RESET,
        VERSION,
        GPSINFO,
        DECLARATION,
        PRIVACYRIGHTVERSION,
        ABOUTHINAVI;
    }
}
