/*
 * Gathers the driving state shown on the navigation screen into one lazily created singleton and
 * pushes it to registered UI listeners. The constructor subscribes to guidance updates, drive
 * alerts and map view changes. Each guidance update runs refreshNaviInfo, which polls the navi
 * engine and route planner for the speed camera, road name, speed limit, turns, lane markings and
 * per-destination trip figures, and caches them mostly as display strings. It then notifies
 * NaviInfoListener and CurrentRoadInfoListener, but only while OnViewChange has left isAtNaviView
 * true. The card-visibility setters notify MapShowModeListeners, and listeners read the state back
 * through the getters.
 */
package com.caltazo.navi.mapinfo;

import android.util.Log;

import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.log.LogHelper;
import com.caltazo.navi.common.RouteMethod;
import com.caltazo.navi.richmode.TurnInfoFactory;
import com.caltazo.navi.setting.SettingsManager;
import com.caltazo.navi.view.ViewArrangeController;
import com.caltazo.navicore.MapViewManager;
import com.caltazo.navicore.NaviEngineManager;
import com.caltazo.navicore.RoutePlannerManager;

import java.text.NumberFormat;
import java.util.ArrayList;

public class NaviViewInfoCenter implements
		MapViewManager.OnViewChangeListener,
		RoutePlannerManager.OnGuidableUpdateListener,
		RoutePlannerManager.OnNotifyDriveAlertListener {

	/**
	 * Created on the first getInstance call, so the listener registrations in the constructor
	 * happen at that moment.
	 */
	private static NaviViewInfoCenter instance = null;

	public static NaviViewInfoCenter getInstance() {
		if (instance == null) {
			instance = new NaviViewInfoCenter();
		}
		return instance;
	}

	/**
	 * Set only by registerNaviInfoListener, for a listener whose class name ends with
	 * NaviInfoTurnViewCard, and cleared when that same object is unregistered.
	 */
	private GoogleStreetIconClickListener googleStreetIconClickListener = null;

	public interface GoogleStreetIconClickListener {
		public void onGoogleIconClicked();
	}

	private boolean isNeed2ShowNaviInfoNormalCard = false;
	private boolean isNeed2ShowNaviInfoHighwayCard = false;
	private boolean isNeed2ShowNaviInfoDestInfoCard = false;

	/**
	 * Field initializers set the lists to null before this body runs, so they become usable only
	 * after the assignments below.
	 */
	private NaviViewInfoCenter() {
		RoutePlannerManager.getInstance().registerIGuidableListener();
		RoutePlannerManager.registerOnGuidableUpdateListener(this);
		RoutePlannerManager.getInstance().registerIDriveAlertListener();
		RoutePlannerManager.registerOnNotifyDriveAlertListener(this);
		MapViewManager.getInstance().registerIViewChangeListener();
		MapViewManager.registerOnViewChangeListener(this);
		naviInfoListenerList = new ArrayList<NaviInfoListener>();
		mapShowModeListenerList = new ArrayList<MapShowModeListener>();
		currentRoadInfoListenerList = new ArrayList<CurrentRoadInfoListener>();
		mapViewClickListenerList = new ArrayList<MapViewClickListener>();
		destArrivalTime = new ArrayList<String>();
		destDist = new ArrayList<String>();
		destRestTime = new ArrayList<String>();
	}

	private ArrayList<NaviInfoListener> naviInfoListenerList = null;
	private ArrayList<MapShowModeListener> mapShowModeListenerList = null;
	private ArrayList<CurrentRoadInfoListener> currentRoadInfoListenerList = null;
	private ArrayList<MapViewClickListener> mapViewClickListenerList = null;

	public interface MapShowModeListener {
		public void onMapShowModeChanged(NaviViewInfoCenter naviCenter);
	}

	public interface CurrentRoadInfoListener {
		public void onVisibleChanged(boolean visible);

		public void onCurrentRoadInfoChanged(boolean isAtNaviView,
				String speedLimit, String currentRoad, String currentSpeed,
				boolean hasLaneMarking, NaviEngineManager.HighwayPosBean currentHw,
				boolean hasHighwayInfo);
	}

	public interface NaviInfoListener {
		public void onNaviViewInfoChanged(NaviViewInfoCenter naviCenter);
	}

	public interface MapViewClickListener {
		public void onMapClicked();
	}

	/**
	 * Display strings rewritten on each refreshNaviInfo call.
	 */
	private String currentRoad = null;
	private boolean hasRoute = false;
	private boolean hasHighwayInfo = false;
	private String speedLimit = null;
	private String nextTurnDist = null;
	private String nextTurnName = null;
	private String nextTurnSymbol = null;

	private String secondTurnDist = null;
	private String secondTurnSymbol = null;
	private String destCity = null;

	private boolean isAtNaviView = true;

	/**
	 * Null when the engine reports no lane markings, and the CurrentRoadInfoListener
	 * hasLaneMarking flag is derived from that.
	 */
	private int[] lanemarkingType = null;
	/**
	 * Three parallel lists with one entry per destination, in destination-list order, rebuilt on
	 * each refresh at the navigation view.
	 */
	private ArrayList<String> destDist = null;
	private ArrayList<String> destRestTime = null;
	private ArrayList<String> destArrivalTime = null;

	private String currentCarSpeed = null;
	private boolean isOverSpeed = false;

	private boolean hasJunctionView = false;
	private boolean hasGoogleStreetView = false;
	/**
	 * Both values stay -1 until a camera between 1 and 999 m ahead is reported, and otherwise keep
	 * their last value.
	 */
	private int speedCameraDistance = -1;
	private int speedCameraLimit = -1;
	private boolean hasSpeedCamera = false;

	private boolean hasETC = false;

	/**
	 * Holds the raw ID of the last drive alert.
	 */
	private int autoLightState = 2;

	/**
	 * True only while the last view change was to view 3, and it blocks the junction view in
	 * refreshNaviInfo.
	 */
	private boolean isApproaching = false;

	public boolean isHasETC() {
		return hasETC;
	}

	public void setHasETC(boolean hasETC) {
		this.hasETC = hasETC;
	}

	public boolean isHasSpeedCamera() {
		return hasSpeedCamera;
	}

	public void setHasSpeedCamera(boolean hasSpeedCamera) {
		this.hasSpeedCamera = hasSpeedCamera;
	}

	public int getSpeedCameraLimit() {
		return speedCameraLimit;
	}

	private void setSpeedCameraLimit(int speedCameraLimit) {
		this.speedCameraLimit = speedCameraLimit;
	}

	public int getSpeedCameraDistance() {
		return speedCameraDistance;
	}

	private void setSpeedCameraDistance(int speedCameraDistance) {
		this.speedCameraDistance = speedCameraDistance;
	}

	public boolean isHasGoogleStreetView() {
		return hasGoogleStreetView;
	}

	public void setHasGoogleStreetView(boolean hasGoogleStreetView) {
		this.hasGoogleStreetView = hasGoogleStreetView;
	}

	public int getAutoLightState() {
		return autoLightState;
	}

	public String getCurrentRoad() {
		return currentRoad;
	}

	/**
	 * Returns "" when the index is past the list end, e.g. with two destinations, index 2 gives
	 * "".
	 */
	public String getDestArrivalTime(int index) {
		return destArrivalTime.size() > 0 && destArrivalTime.size() > index ? destArrivalTime
				.get(index) : "";
	}

	public String getDestCity() {
		return destCity;
	}

	public String getDestDist(int index) {
		return destDist.size() > 0 && destDist.size() > index ? destDist
				.get(index) : "";
	}

	public String getDestRestTime(int index) {
		return destRestTime.size() > 0 && destRestTime.size() > index ? destRestTime
				.get(index) : "";
	}

	/**
	 * Below 1000 the distance is truncated to whole metres, so 999.7 becomes "999m". From 1000 up
	 * it is shown in km with exactly one fraction digit using the default locale's NumberFormat,
	 * so 1260 becomes "1.3km" in an English locale.
	 */
	private String getDistToTurn(int idx) {
		double dist = 0;
		String s;
		dist = RoutePlannerManager.getInstance().getDistToTurn(idx);
		if (dist < 1000) {
			s = String.valueOf((int) dist);
			s += "m";
		} else {
			NumberFormat nf = NumberFormat.getInstance();
			nf.setMinimumFractionDigits(1);
			nf.setMaximumFractionDigits(1);
			s = nf.format(dist / 1000);
			s += "km";
		}
		return s;
	}

	public int[] getLanemarkingType() {
		return lanemarkingType;
	}

	public String getNextTurnDist() {
		return nextTurnDist;
	}

	public String getNextTurnName() {
		return nextTurnName;
	}

	public String getNextTurnSymbol() {
		return nextTurnSymbol;
	}

	public String getSecondTurnDist() {
		return secondTurnDist;
	}

	public String getSecondTurnSymbol() {
		return secondTurnSymbol;
	}

	public String getSpeedLimit() {
		return speedLimit;
	}

	public String getTurnSymbol(int idx) {
		return RoutePlannerManager.getInstance().getTurnSymbolFilename(idx);
	}

	@Override
	public void guidableUpdate() {
		refreshNaviInfo();
	}

	public boolean isOverSpeed() {
		return isOverSpeed;
	}

	/**
	 * Mode 0 compares against the user's fixed value, modes 2/3/4 widen the road limit, and any
	 * other mode uses the raw limit. For example, with a limit of 60 in mode 3 the threshold is
	 * 70, so 70 is not over and 71 is. In mode 0 with a stored value of 0, fixedSpeed stays 0 and
	 * the raw limit is used.
	 */
	private boolean checkIsOverSpeed(int currentSpeed, int currentSpeedLimit) {
		int fixedSpeed = 0;
		boolean isOverSpeed = false;

		// 0: fixed value, 2/3/4: tolerance of 5/10/20 above the limit
		switch (SettingsManager.getSpeedLimitMode()) {
		case 0:
			fixedSpeed = SettingsManager.getSpeedLimitValue();
			break;
		case 2:
			currentSpeedLimit += 5;
			break;
		case 3:
			currentSpeedLimit += 10;
			break;
		case 4:
			currentSpeedLimit += 20;
			break;
		}

		if (fixedSpeed != 0) {
			isOverSpeed = currentSpeed > fixedSpeed;
		} else {
			isOverSpeed = currentSpeed > currentSpeedLimit;
		}
		return isOverSpeed;
	}

	public boolean isHasJunctionView() {
		return hasJunctionView;
	}

	public String getCurrentCarSpeed() {
		return currentCarSpeed;
	}

	public boolean isAtNaviView() {
		return isAtNaviView;
	}

	public boolean isHasHighwayInfo() {
		return hasHighwayInfo;
	}

	public boolean isHasRoute() {
		return hasRoute;
	}

	public boolean isNeed2ShowNaviInfoDestInfoCard() {
		return isNeed2ShowNaviInfoDestInfoCard;
	}

	public boolean isNeed2ShowNaviInfoHighwayCard() {
		return isNeed2ShowNaviInfoHighwayCard;
	}

	public boolean isNeed2ShowNaviInfoNormalCard() {
		return isNeed2ShowNaviInfoNormalCard;
	}

	@Override
	public void OnViewChange(int view) {
		switch (view) {
		case 3:
			isApproaching = true;
			break;
		default:
			isApproaching = false;
			break;
		}
		// Refreshed here as well as in refreshNaviInfo, so hasRoute is current right after a view
		// switch.
		hasRoute = RoutePlannerManager.getInstance().hasRoute();
		// 1, 2, 3: navigation views; 0: free map view
		switch (view) {
		case 2:
		case 1:
		case 3:
			ViewArrangeController.getInstance().setFuncSearchMode(false);
			// Clears icon 4 only on the switch from the free map into a navigation view.
			if (!isAtNaviView) {
				MapIconDrawLayerController.getInstance().clearIcon(4);
			}
			isAtNaviView = true;
			break;
		case 0:
			// While function search mode is on, view 0 leaves isAtNaviView unchanged, so refreshes
			// keep notifying listeners.
			if (ViewArrangeController.getInstance().isFuncSearchMode()) {

			} else {
				if (isAtNaviView) {
				}
				NaviEngineManager.getInstance().stopDemo();
				isAtNaviView = false;
			}
			break;
		}

		// Forwarded only after isAtNaviView has been settled for this view.
		MapIconDrawLayerController.getInstance().sendViewChange(view);

		// On leaving navigation, the current heading type is remembered in CommonVariable. On
		// returning, it is re-applied as the heading angle unless the stored value is -1.
		if (!isAtNaviView) {
			int headingType = MapViewManager.getHeadingState();
			if (headingType == 2) {
				MapViewManager.setBirdView(50);
			}
			CommonVariable.getInstance().setNaviViewHeadingType(headingType);
		} else {
			if (CommonVariable.getInstance().getNaviViewHeadingType() != -1) {
				SettingsManager.setHeadingAngle(CommonVariable.getInstance()
						.getNaviViewHeadingType());
			}
		}

	}

	/**
	 * Returns the list size after adding. Duplicates are not filtered, so a listener added twice
	 * is called twice, and each unregister removes one occurrence.
	 */
	public int registerCurrentRoadInfoListener(CurrentRoadInfoListener listener) {
		currentRoadInfoListenerList.add(listener);
		return currentRoadInfoListenerList.size();
	}

	public void unregisterCurrentRoadInfoListener(CurrentRoadInfoListener listener) {
		currentRoadInfoListenerList.remove(listener);
	}

	public int registerMapShowModeListener(MapShowModeListener listener) {
		mapShowModeListenerList.add(listener);
		return mapShowModeListenerList.size();
	}

	public void unregisterMapShowModeListener(MapShowModeListener listener) {
		mapShowModeListenerList.remove(listener);
	}

	/**
	 * Besides adding the listener, it also captures the turn-view card as the Google street icon
	 * listener.
	 */
	public int registerNaviInfoListener(NaviInfoListener listener) {
		naviInfoListenerList.add(listener);
		String className = listener.getClass().toString();
		if (className.endsWith("NaviInfoTurnViewCard")) {
			googleStreetIconClickListener = (GoogleStreetIconClickListener) listener;
		}
		return naviInfoListenerList.size();
	}

	public void unregisterNaviInfoListener(NaviInfoListener listener) {
		naviInfoListenerList.remove(listener);
		if (googleStreetIconClickListener == listener) {
			googleStreetIconClickListener = null;
		}
	}

	public int registerMapViewClickListener(MapViewClickListener listener) {
		mapViewClickListenerList.add(listener);
		return mapViewClickListenerList.size();
	}

	public void unregisterMapViewClickListener(MapViewClickListener listener) {
		mapViewClickListenerList.remove(listener);
	}

	/**
	 * Clicks are dropped while MapViewManager reports the navigation view as locked.
	 */
	public void notifyMapClicked() {

		if (mapViewClickListenerList != null
				&& mapViewClickListenerList.size() > 0
				&& !MapViewManager.isLockNaviView()) {
			for (MapViewClickListener listener : mapViewClickListenerList) {
				listener.onMapClicked();
			}
		}
	}

	// 是否需要弹出多目的地卡片
	public void setNeed2ShowNaviInfoDestInfoCard(
			boolean isNeed2ShowNaviInfoDestInfoCard) {
		this.isNeed2ShowNaviInfoDestInfoCard = isNeed2ShowNaviInfoDestInfoCard;

		// Listeners are notified on every call, even when the flag value is unchanged.
		if (mapShowModeListenerList != null && mapShowModeListenerList.size() > 0) {
			for (MapShowModeListener listener : mapShowModeListenerList) {
				listener.onMapShowModeChanged(this);
			}
		}
	}

	// 是否需要弹出高速公路卡片
	public void setNeed2ShowNaviInfoHighwayCard(
			boolean isNeed2ShowNaviInfoHighwayCard) {
		this.isNeed2ShowNaviInfoHighwayCard = isNeed2ShowNaviInfoHighwayCard;
		this.isNeed2ShowNaviInfoHighwayCard = false;

		if (mapShowModeListenerList != null && mapShowModeListenerList.size() > 0) {
			for (MapShowModeListener listener : mapShowModeListenerList) {
				listener.onMapShowModeChanged(this);
			}
		}
	}

	// 是否需要弹出转向卡片
	public void setNeed2ShowNaviInfoNormalCard(
			boolean isNeed2ShowNaviInfoNormalCard) {
		this.isNeed2ShowNaviInfoNormalCard = isNeed2ShowNaviInfoNormalCard;

		if (mapShowModeListenerList != null && mapShowModeListenerList.size() > 0) {
			for (MapShowModeListener listener : mapShowModeListenerList) {
				listener.onMapShowModeChanged(this);
			}
		}
	}

	/**
	 * Pushes to NaviInfoListeners whatever the isAtNaviView state, unlike refreshNaviInfo, and
	 * does not refresh the cached values first.
	 */
	public void notifyRouteStateChange() {
		if (naviInfoListenerList != null && naviInfoListenerList.size() > 0) {
			for (NaviInfoListener listener : naviInfoListenerList) {
				listener.onNaviViewInfoChanged(getInstance());
			}
		}
	}

	@Override
	public void OnNotifyDriveAlert(int alertID) {

		// Any ID other than 1 is logged as a turn-off, but the raw ID is stored either way.
		if (1 == alertID) {
			Log.v(LogHelper.getTag(this), "DRIVE_ALERT_HEAD_LIGHT_TURN_ON");
		} else {
			Log.v(LogHelper.getTag(this), "DRIVE_ALERT_HEAD_LIGHT_TURN_OFF");
		}
		autoLightState = alertID;
	}

	/**
	 * Forwards to the listener captured in registerNaviInfoListener.
	 */
	public void notifyGoogleIconClicked() {
		googleStreetIconClickListener.onGoogleIconClicked();
	}

	public void refreshNaviInfo() {
		int speedLimit;
		int currentSpeed;

		NaviEngineManager.SpeedCameraBean scBean = NaviEngineManager.getInstance()
				.IsSpeedCameraAhead();
		// The camera flag follows each report, but distance and limit change only for cameras
		// under 1000 m.
		if (scBean != null) {
			setHasSpeedCamera(scBean.isCameraExists());
			if (scBean.getDistance() > 0 && scBean.getDistance() < 1000
					&& scBean.isCameraExists()) {
				setSpeedCameraDistance(scBean.getDistance());
				setSpeedCameraLimit(scBean.getSpeedLimit());
			}
		} else {
			setHasSpeedCamera(false);
		}
		hasHighwayInfo = NaviEngineManager.getInstance().hasHighwayInfo();
		NaviEngineManager.HighwayPosBean bean = null;
		// On a highway the road label joins name, direction and mileage with a trailing "k", e.g.
		// "A1", "N", 12 gives "A1N12k". It is "" when no position bean is returned.
		if (hasHighwayInfo) {
			bean = NaviEngineManager.getInstance().getHighwayCurrentPosName();
			currentRoad = "";
			if (bean != null) {
				currentRoad = new StringBuffer().append(bean.getName())
						.append(bean.getDirection()).append(bean.getMileage())
						.append("k").toString();
			}
		} else {
			currentRoad = NaviEngineManager.getInstance().getCurrentRoadName();
		}

		speedLimit = NaviEngineManager.getInstance().getCurrentSpdLimit();
		currentSpeed = (int) NaviEngineManager.getInstance().getCurrentSpeed();
		currentCarSpeed = currentSpeed + "";
		// A reported limit of 0 is shown and checked as 30.
		if (speedLimit == 0)
			speedLimit = 30;
		this.speedLimit = speedLimit + "";
		// Over-speed is computed only when the light or sound warning is enabled, and is forced
		// false otherwise.
		if (!SettingsManager.isSpeedLimitLightOn()
				&& !SettingsManager.isSpeedLimitSoundOn()) {
			isOverSpeed = false;
		} else if (speedLimit > 0) {
			isOverSpeed = checkIsOverSpeed(currentSpeed, speedLimit);
		}

		hasRoute = RoutePlannerManager.getInstance().hasRoute();

		// Road, speed and limit are cached above in every view. Turn and destination data and all
		// listener notifications below happen only at the navigation view.
		if (isAtNaviView) {
			if (hasRoute) {
				TurnInfoFactory.getInstance().createTurnInfoList(false);
				int[] type = NaviEngineManager.getInstance()
						.getLaneMarkingsInfoCount();

				if (type.length > 0) {
					lanemarkingType = new int[type.length];
					lanemarkingType = type;
				} else
					lanemarkingType = null;
				// While approaching (view 3) no junction view is shown, and a junction view clears
				// the street view flag.
				if (!isApproaching) {
					hasJunctionView = RoutePlannerManager.getInstance()
							.isTime2ShowJunctionView();
				} else {
					hasJunctionView = false;
				}

				if (hasJunctionView) {
					hasGoogleStreetView = false;
				}
				nextTurnDist = getDistToTurn(0).equals("1000m") ? "1km" : getDistToTurn(0);
				nextTurnName = RoutePlannerManager.getInstance().getTurnName(0);
				nextTurnSymbol = getTurnSymbol(0);
				// With fewer than two turns the second-turn fields keep their previous values.
				if (RoutePlannerManager.getInstance().getTurnInfoCount() >= 2) {
					secondTurnDist = getDistToTurn(1).equals("1000m") ? "1km" : getDistToTurn(1);
					secondTurnSymbol = getTurnSymbol(1);
				}
				// Cleared and refilled by index so each position matches the destination order
				// used by the getDest getters.
				destDist.clear();
				destArrivalTime.clear();
				destRestTime.clear();
				for (int i = 0; i < RouteMethod.getInstance()
						.getDestinationList().size(); i++) {
					destDist.add(i, RoutePlannerManager.getInstance()
							.getTripInfoAtDist(i));
					destArrivalTime.add(i, RoutePlannerManager.getInstance()
							.getTripInfoAtTimeArrival(i));
					destRestTime.add(i, RoutePlannerManager.getInstance()
							.getTripInfoAtTimeSpend(i));
				}
			}

			if (naviInfoListenerList != null && naviInfoListenerList.size() > 0) {
				for (NaviInfoListener listener : naviInfoListenerList) {
					if (listener != null) {
						listener.onNaviViewInfoChanged(this);
					}
				}
			}

			// The highway bean is passed only in the highway case and is null otherwise.
			if (currentRoadInfoListenerList != null) {
				for (CurrentRoadInfoListener listener : currentRoadInfoListenerList) {
					listener.onCurrentRoadInfoChanged(isAtNaviView,
							this.speedLimit, this.currentRoad,
							this.currentCarSpeed,
							(lanemarkingType != null ? true : false),
							bean, hasHighwayInfo);
				}
			}
		}
	}

	/**
	 * Only forwards visibility and leaves the cached values untouched.
	 */
	public void setCurrentRoadShow(boolean visible) {
		if (currentRoadInfoListenerList != null
				&& currentRoadInfoListenerList.size() > 0) {
			for (CurrentRoadInfoListener listener : currentRoadInfoListenerList) {
				listener.onVisibleChanged(visible);
			}
		}
	}
}
