/*
 * Wraps the native route planner handed out by SDKAgent in one lazily built instance, turning most
 * native calls into Java values and swallowing failures into a logged default such as false, -1 or
 * null. Routing runs as reset, add vias, then DoRoute, after which the turn, trip and itinerary
 * readers query the planned route by index. Native events reach the app through three forwarder
 * objects that this instance registers with ListenerManager, each fanning out to a static list of
 * app listeners. Text results come back through JavaCPP wide-char buffers, some kept in the
 * instance and reused, others allocated and freed per call.
 */
package com.caltazo.navicore;

import android.graphics.Bitmap;
import android.util.Log;

import com.googlecode.javacpp.DoublePointer;
import com.googlecode.javacpp.IntPointer;
import com.googlecode.javacpp.WCharPointer;
import com.caltazo.log.LogHelper;
import com.caltazo.navicore.common.NaviCorePOIInfo;
import com.caltazo.polnavicore.R;
import com.dorritec.polnav.mobile.caltazo.jni.PolnavApi;
import com.dorritec.polnav.mobile.manager.IDriveAlertListener;
import com.dorritec.polnav.mobile.manager.IGuidableListener;
import com.dorritec.polnav.mobile.manager.IRouteListener;
import com.dorritec.polnav.mobile.manager.ListenerManager;

import java.util.ArrayList;
import java.util.List;

public class RoutePlannerManager {
	public final static int ROUTE_METHOD_SHORTEST = 0;
	public final static int ROUTE_METHOD_FASTEST = 1;
	public final static int ROUTE_METHOD_HIGHWAY1 = 2;
	public final static int ROUTE_METHOD_HIGHWAY3 = 3;

	/**
	 * Forwards each native drive alert to every listener in the static alert list, in registration
	 * order; adding a listener from inside a callback would make the for-each throw
	 * ConcurrentModificationException.
	 */
	private IDriveAlertListener iDriveAlertListener = new IDriveAlertListener() {
		@Override
		public void OnNotifyDriveAlert(int alertValue) {
			for (OnNotifyDriveAlertListener listener : onNotifyDriveAlertListener)
				listener.OnNotifyDriveAlert(alertValue);
		}
	};
	/**
	 * Relays the native guidable update, which carries no payload, to each registered
	 * OnGuidableUpdateListener.
	 */
	private IGuidableListener iGuidableListener = new IGuidableListener() {
		@Override
		public void guidableUpdate() {
			for (OnGuidableUpdateListener listener : onGuidableUpdateListener)
				listener.guidableUpdate();
		}
	};
	/**
	 * Passes the arrival reason code unchanged to each destination listener; since that list holds
	 * no duplicates, each listener hears one call per event.
	 */
	private IRouteListener iRouteListener = new IRouteListener() {
		@Override
		public void OnReachDestination(int reason) {
			for (OnReachDestinationChangeListener listener : onReachDestinationChangeListener)
				listener.OnReachDestination(reason);
		}
	};

	/**
	 * Listener lists are static and shared by every instance. Only the destination listeners can
	 * be removed, and they are kept once each, since the map screen registers on every resume.
	 * Each register method returns the list size after adding.
	 */
	private static ArrayList<OnGuidableUpdateListener> onGuidableUpdateListener = new ArrayList<OnGuidableUpdateListener>();
	public interface OnGuidableUpdateListener {
		void guidableUpdate();
	}
	
	/**
	 * Adds without a duplicate check, so registering the same listener twice makes it receive each
	 * update twice, and the returned size grows by one each time.
	 */
	public static int registerOnGuidableUpdateListener(OnGuidableUpdateListener listener) {
		onGuidableUpdateListener.add(listener);
		return onGuidableUpdateListener.size();
	}
	
	private static ArrayList<OnNotifyDriveAlertListener> onNotifyDriveAlertListener = new ArrayList<OnNotifyDriveAlertListener>();

	public interface OnNotifyDriveAlertListener {
		void OnNotifyDriveAlert(int alert);
	}
	
	public static int registerOnNotifyDriveAlertListener(OnNotifyDriveAlertListener listener) {
		onNotifyDriveAlertListener.add(listener);
		return onNotifyDriveAlertListener.size();	
	}

	private static ArrayList<OnReachDestinationChangeListener> onReachDestinationChangeListener = new ArrayList<OnReachDestinationChangeListener>();
	public interface OnReachDestinationChangeListener {
		void OnReachDestination(int reason);
	}
	
	/**
	 * The check uses equals through contains, so registering the same object twice returns the
	 * same size both times, e.g. 1 and then 1.
	 */
	public static int registerOnReachDestinationChangeListener(OnReachDestinationChangeListener listener) {
		if (!onReachDestinationChangeListener.contains(listener))
			onReachDestinationChangeListener.add(listener);
		return onReachDestinationChangeListener.size();
	}

	public static void unregisterOnReachDestinationChangeListener(OnReachDestinationChangeListener listener) {
		onReachDestinationChangeListener.remove(listener);
	}

	/**
	 * Native planner handle. It stays null when the SDK was not alive at construction. Each
	 * wrapped call then throws a NullPointerException that its try block turns into the default
	 * value, while the unwrapped avoid-street and nearest-street calls let it propagate.
	 */
	private PolnavApi.CRoutePlanner routePlannerManager = null;
	/**
	 * Four reusable 256-character output buffers shared by all calls. Slots 0 and 1 receive the
	 * GetDistToTurn text outputs and slots 2 and 3 the GetTurnName outputs, so a string must be
	 * read before the next call into the same slots.
	 */
	private WCharPointer[] tempParameters = new WCharPointer[4];

	/**
	 * Holder class: the JVM creates INSTANCE only when getInstance first touches it, and class
	 * initialization runs once.
	 */
	private static class SingletonLoader {
		private static final RoutePlannerManager INSTANCE = new RoutePlannerManager();
	}

	public static synchronized RoutePlannerManager getInstance() {
        return SingletonLoader.INSTANCE;
    }
	
	private RoutePlannerManager() { // Ensure that RoutePlannerManager only has once instance on application lifecycle.
		// initialize the temp variables.
		for (int i = 0; i < tempParameters.length; i++) {
			tempParameters[i] = new WCharPointer(256);
			// Writes a terminating zero so each buffer reads as an empty string until native code
			// fills it.
			tempParameters[i].put((char)0);
		}
		
		// The planner is fetched only here, so if the SDK comes up later this instance keeps its
		// null handle.
		if (SDKAgent.isPolSDKAlive()) {
			routePlannerManager = SDKAgent.polSDK().getRoutePlanner();
		} else {
			Log.e(LogHelper.getTag(this), "can't get RoutePlanner");
		}
	}

	/**
	 * Add the via point
	 * @param coor
	 * @return true if successful else false
	 */
	public boolean addVia(Coor coor) {
		// Turns the coordinate into a native feature first, then delegates to the feature
		// overload.
		return addVia(DbFinderManager.getInstance().createCoordinateFeature(coor));
	}

	/**
	 * The implemented method that can add a route via point
	 * @param feature
	 * @return true if success
	 * @see PolnavApi.CSdkFeature
	 */
	private boolean addVia(PolnavApi.CSdkFeature feature) {
		boolean ret = false;
		try {
			ret = routePlannerManager.AddVia(feature);
		} catch (Exception e) {
			Log.e(LogHelper.getTag(this), "addVia failed", e);
		}
		return ret;
	}

	/**
	 * Clear all the via points
	 */
	public void reset() {
		try {
			routePlannerManager.Reset();
		} catch (Exception e) {
			Log.e(LogHelper.getTag(this), "reset failed", e);
		}
	}

	public void doHLSwitch() {
		try {
			routePlannerManager.DoHLSwitch();
		} catch (Exception e) {
			Log.e(LogHelper.getTag(this), "DoHLSwitch failed", e);
		}
	}

	/**
	 * Returns 0 when the native call fails, so a failure cannot be told apart from a real state of
	 * 0.
	 */
	public int GetHLRoadState() {
		int i = 0;
		try {
			i = this.routePlannerManager.GetHLRoadState();
		} catch (Exception e) {
			Log.e(LogHelper.getTag(this), "GetHLRoadState failed", e);
		}
		return i;
	}
	
	public void registerIDriveAlertListener() {
		try {
			ListenerManager.getInstance().putDriveAlertListener(iDriveAlertListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void registerIGuidableListener() {
		try {
			ListenerManager.getInstance().putGuidaleListener(iGuidableListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes the forwarder before putting it back, so repeated calls re-register the same single
	 * object.
	 */
	public void registerIRouteListener() {
		try {
			ListenerManager.getInstance().removeRouteListener(iRouteListener);
			ListenerManager.getInstance().putRouteListener(iRouteListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * -1 signals failure, which keeps it distinct from a real count of zero.
	 */
	public int getItineraryCount()	{
		int count = -1;
		try {
			count = this.routePlannerManager.GetItineraryCount();
		} catch (Exception e) {
			Log.e(LogHelper.getTag(this), "GetItineraryCount failed", e);
		}
		return count;
	}

	/**
	 * Hands all nine options to the native planner in one call; false means either a native
	 * refusal or a caught exception.
	 */
	public boolean setRouteOption(int vehicleType, int routeMethod, boolean allowHighway, boolean allowTollway, boolean allowMinorRd, boolean allowUnpaved, boolean allowFerry, boolean allowUTurn, boolean followTrafficRule) {
		boolean ret = false;
		try {
			ret = routePlannerManager.SetRouteOption(vehicleType, routeMethod, allowHighway, allowTollway, allowMinorRd, allowUnpaved, allowFerry, allowUTurn, followTrafficRule);
		} catch (Exception e) {
			Log.e(LogHelper.getTag(this), "setRouteOption failed", e);
		}
		return ret;
	}

	/**
	 * Index-based readers come in pairs. The plain form resolves the turn through GetNextTurn and
	 * the At form through getTurnInfoAt, and then both call the same handle-based helper.
	 */
	public double getDistToTurn(int turnInfoIndex) {
		return getDistToTurn(getNextTurn(turnInfoIndex));
	}
	
	public double getDistToTurnAt(int turnInfoIndex) {
		return getDistToTurn(getTurnInfoAt(turnInfoIndex));
	}
	
	protected double getDistToTurn(PolnavApi.sdkTurnInfoId turnInfoId) {
		double dist = -1.0;
		try {
			// Only the returned double is used; the two text outputs land in shared buffers 0 and
			// 1 and are not read here. Returns -1.0 on failure.
			dist = routePlannerManager.GetDistToTurn(turnInfoId, tempParameters[0], tempParameters[1]);
		} catch (Exception e) {
			Log.e(LogHelper.getTag(this), "getDistToTurn failed", e);
		}
		return dist;
	}
	
	public int getTurnInfoCount() {
		int count = -1;
		try {
			count = routePlannerManager.GetTurnInfoCount();
		} catch (Exception e) {
			Log.e(LogHelper.getTag(this), "getTurnInfoCount failed", e);
		}
		return count;
	}
	
	protected PolnavApi.sdkTurnInfoId getTurnInfoAt(int index) {
		PolnavApi.sdkTurnInfoId turnId = null;
		try {
			// Asks for the count before each lookup, so an empty list, or a failed count of -1,
			// yields null without calling GetTurnInfoAt; the index itself is not checked against
			// the count.
			if (getTurnInfoCount() > 0) {
				turnId = routePlannerManager.GetTurnInfoAt(index);
			}
		} catch (Exception e) {
			Log.e(LogHelper.getTag(this), "getTurnInfoAt failed", e);
		}
		return turnId;
	}
	
	/**
	 * 取得Turn物件
	 * @param turnInfoIndex
	 * @return sdkTurnInfoId 依據turn編號取得turn物件，或是null(失敗)
	 */
	protected PolnavApi.sdkTurnInfoId getNextTurn(int turnInfoIndex) {
		PolnavApi.sdkTurnInfoId turnId = null;
		try {
			turnId = routePlannerManager.GetNextTurn(turnInfoIndex);
		} catch (Exception e) {
			Log.e(LogHelper.getTag(this), "getNextTurn failed", e);
		}
		return turnId;
	}
	
	public Coor getTurnCenter(int turnInfoIndex) {
		return getTurnCenter(getNextTurn(turnInfoIndex));
	}
	
	public Coor getTurnCenterAt(int index) {
		return getTurnCenter(getTurnInfoAt(index));
	}
	
	/**
	 * 取得指定turnId的center point
	 * @param turnId
	 * @return Coor，或是null(失敗)
	 * @see PolnavApi.sdkTurnInfoId
	 */
	protected Coor getTurnCenter(PolnavApi.sdkTurnInfoId turnId) {
		Coordinate center = null;
		Coor result = null;
		try {
			center = new Coordinate();
			// Native code writes the longitude and latitude through the Coordinate's pointers, and
			// the values are copied into a plain Coor before the finally block recycles the native
			// storage.
			routePlannerManager.GetTurnCenter(turnId, center.getLongitudeXPointer(), center.getLatitudeYPointer());
			result = new Coor(center.getLon(), center.getLat());
		} catch (Exception e) {
			Log.e(LogHelper.getTag(this), "getTurnCenter failed,", e);
		} finally {
			if (center != null) {
				center.recycle();
			}
		}
		return result;
	}
	
	public int getTurnOrientation(int turnInfoIndex) {
		return getTurnOrientation(getNextTurn(turnInfoIndex));
	}
	
	public int getTurnOrientationAt(int index) {
		return getTurnOrientation(getTurnInfoAt(index));
	}
	
	private int getTurnOrientation(PolnavApi.sdkTurnInfoId turnId) {
		int orientation = -1;
		try {
			orientation = routePlannerManager.GetTurnOrientation(turnId);
		} catch (Exception e) {
			Log.e(LogHelper.getTag(this), "getTurnOrientation failed", e);
		}
		return orientation;
	}
	
	public int getTurnType(int turnInfoIndex) {
		return getTurnType(getNextTurn(turnInfoIndex));
	}
	
	public int getTurnTypeAt(int index) {
		return getTurnType(getTurnInfoAt(index));
	}
	
	protected int getTurnType(PolnavApi.sdkTurnInfoId turnId) {
		int turnType = -1;
		try {
			// Unlike the other handle-based readers, this one skips a null handle and returns -1
			// without reaching native code.
			if (turnId != null)
				turnType = routePlannerManager.GetTurnType(turnId);
		} catch (Exception e) {
			Log.d(LogHelper.getTag(this), "getTurnType failed", e);
		}
		return turnType;
	}
	
	public String getTurnSymbolFilename(int index) {
		return getTurnSymbolFilename(getNextTurn(index));
	}
	
	public String getTurnSymbolFilenameAt(int index) {
		return getTurnSymbolFilename(getTurnInfoAt(index));
	}
	
	private String getTurnSymbolFilename(PolnavApi.sdkTurnInfoId turnId) {
		String fileName = null;
		try {
			// Keeps the text between the last '/' and the last '.' and turns spaces into
			// underscores, so "a/b/turn left.png" becomes "turn_left". A path without '/' starts
			// at index 0, while one without '.' makes substring throw, which is caught and yields
			// null.
			String turnSymbolName = routePlannerManager.GetTurnSymbolFilename(turnId, true, true).getString();
			fileName = turnSymbolName.substring(turnSymbolName.lastIndexOf('/')+1, turnSymbolName.lastIndexOf('.')).replaceAll(" ", "_");
		} catch (Exception e) {
			Log.d(LogHelper.getTag(this), "getTurnSymbolFilename failed", e);
		}
		return fileName;
	}
	
	public int getTurnAngle(int index) {
		return getTurnAngle(getNextTurn(index));
	}
	
	public int getTurnAngleAt(int index) {
		return getTurnAngle(getTurnInfoAt(index));
	}
	
	private int getTurnAngle(PolnavApi.sdkTurnInfoId turnId) {
		int angle = -1;
		try {
			angle = routePlannerManager.GetTurnAngle(turnId);
		} catch (Exception e) {
			Log.e(LogHelper.getTag(this), "getTurnAngle failed", e);
		}
		return angle;
	}
	
	public String getTurnName(int index) {
		return getTurnName(getNextTurn(index));
	}
	
	public String getTurnNameAt(int index) {
		return getTurnName(getTurnInfoAt(index));
	}
	
	protected String getTurnName(PolnavApi.sdkTurnInfoId turnId) {
		String turnName = "";
		try {
			// The name arrives in shared buffer 2 and the second output goes to buffer 3, which is
			// ignored; on failure the result stays the empty string.
			routePlannerManager.GetTurnName(turnId, tempParameters[2], tempParameters[3]);
			turnName = tempParameters[2].getString();
		} catch (Exception e) {
			Log.e(LogHelper.getTag(this), "getTurnName failed", e);
		}
		return turnName;
	}
	/**
	 * Maps a turn type code to a text constant, e.g. 8 to turntype_destination and 3 to
	 * turntype_enterTrafficCircle. Any unlisted code, including a -1 failure value, falls to
	 * turntype_elseTurn, so the result is never -1.
	 */
	public int getTurnTypeTextID(int turnType) {
		int ret = -1;
		switch (turnType) {
		case 8:
			ret = R.string.turntype_destination;
			break;
		case 7:
			ret = R.string.turntype_midWayPoint;
			break;
		case 11:
			ret = R.string.turntype_enterBridge;
			break;
		case 13:
			ret = R.string.turntype_enterChargeStation;
			break;
		case 9:
			ret = R.string.turntype_enterGetway;
			break;
		case 1:
			ret = R.string.turntype_enterHighWay;
			break;
		case 2:
			ret = R.string.turntype_leaveHighWay;
			break;
		case 12:
			ret = R.string.turntype_enterTunnel;
			break;
		case 10:
			ret = R.string.turntype_leaveTrafficCircle;
			break;
		case 3:
			ret = R.string.turntype_enterTrafficCircle;
			break;
		default:
			ret = R.string.turntype_elseTurn;
			break;
		}
		return ret;
	}

	/**
	 * Uses the same scheme for angle codes: 0 gives turntype_straight, 7 gives turntype_left and 3
	 * gives turntype_right. Anything unlisted, such as -1 from a failed getTurnAngle, gives
	 * turntype_elseTurn.
	 */
	public int getTurnAngleTextID(int turnangle) {
		int ret = -1;
		switch (turnangle) {
		case 8:
			ret = R.string.turntype_hardLeft;
			break;
		case 7:
			ret = R.string.turntype_left;
			break;
		case 6:
			ret = R.string.turntype_slightLeft;
			break;
		case 2:
			ret = R.string.turntype_slightRight;
			break;
		case 3:
			ret = R.string.turntype_right;
			break;
		case 4:
			ret = R.string.turntype_hardRight;
			break;
		case 9:
			ret = R.string.turntype_uTurnRight;
			break;
		case 10:
			ret = R.string.turntype_uTurnRight;
			break;
		case 0:
			ret = R.string.turntype_straight;
			break;
		case 5:
			ret = R.string.turntype_keepleft;
			break;
		case 1:
			ret = R.string.turntype_keepRight;
			break;
		default:
			ret = R.string.turntype_elseTurn;
			break;
		}
		return ret;
	}
	
	public void setFasterRouteWithTimeDominate(boolean b) {
		try {
			routePlannerManager.SetFasterRouteWithTimeDominate(b);
		} catch (Exception e) {
			Log.e(LogHelper.getTag(this), "setFasterRouteWithTimeDominate failed", e);
		}
	}

	public boolean isFasterRouteWithTimeDominate() {
		boolean b = false;
		try {
			b = routePlannerManager.IsFasterRouteWithTimeDominate();
		} catch (Exception e) {
			Log.e(LogHelper.getTag(this), "setFasterRouteWithTimeDominate failed", e);
		}
		return b;
	}

	/**
	 * Returns -1 on failure; otherwise returns the planner's current method code.
	 */
	public int getRouteMethod() {
		int b = -1;
		try {
			b = routePlannerManager.GetRouteMethod();
		} catch (Exception e) {
			Log.e(LogHelper.getTag(this), "getRouteMethod failed", e);
		}
		return b;
	}

	public boolean isAllowHighway() {
		boolean b = false;
		try {
			b = routePlannerManager.IsAllowHighway();
		} catch (Exception e) {
			Log.e(LogHelper.getTag(this), "isAllowHighway failed", e);
		}
		return b;
	}

	public boolean isAllowTollway() {
		boolean b = false;
		try {
			b = routePlannerManager.IsAllowTollway();
		} catch (Exception e) {
			Log.e(LogHelper.getTag(this), "isAllowTollway failed", e);
		}
		return b;
	}

	public boolean isAllowMinorRoad() {
		boolean b = false;
		try {
			b = routePlannerManager.IsAllowMinorRoad();
		} catch (Exception e) {
			Log.e(LogHelper.getTag(this), "isAllowMinorRoad failed", e);
		}
		return b;
	}

	public boolean isAllowUTurn() {
		boolean b = false;
		try {
			b = routePlannerManager.IsAllowUTurn();
		} catch (Exception e) {
			Log.e(LogHelper.getTag(this), "isAllowUTurn failed", e);
		}
		return b;
	}

	public void repeatVoice(PolnavApi.sdkTurnInfoId sdkTurnInfoId) {
		try {
			routePlannerManager.RepeatVoice(sdkTurnInfoId);
		} catch (Exception e) {
			Log.e(LogHelper.getTag(this), "RepeatVoice failed", e);
		}
	}
	
	public boolean IsOnOverheadRoad() {
		boolean ret = false;
		try {
			ret = this.routePlannerManager.IsOnOverheadRoad();
		} catch (Exception e) {
			Log.e(LogHelper.getTag(this), "IsOnOverheadRoad failed", e);
		}
		return ret;
	}
	
	/**
	 * Not wrapped in try, so a native exception or a null planner reaches the caller.
	 */
	public boolean AddAvoidStreet(PolnavApi.sdkStreetId streetId) {
		return routePlannerManager.AddAvoidStreet(streetId);
	}
	
	public void CleanAvoidStreets() {
		routePlannerManager.CleanAvoidStreets();
	}
	
	/**
	 * The pointer gives native code one slot per waypoint in which to report which one could not
	 * be routed; planRoute zeroes it before the call.
	 */
	protected boolean doRoute(IntPointer canNotRouteIndex) {
		boolean ret = false;
		try {
			ret = routePlannerManager.DoRoute(canNotRouteIndex);
		} catch (Exception e) {
			Log.e(LogHelper.getTag(this), "doRoute failed", e);
		}
		return ret;
	}

	public boolean hasRoute() {
		boolean ret = false;
		try {
			ret = routePlannerManager.HasRoute();
		} catch (Exception e) {
			Log.e(LogHelper.getTag(this), "hasRoute failed", e);
		}
		return ret;
	}
	
	public boolean planRoute(final List<NaviCorePOIInfo> routePOIList) {
		boolean ret = false;
		// A null or empty list returns false without touching any route already planned.
		if (routePOIList == null || routePOIList.size() <= 0) {
			return ret;
		}

		// Drops an existing route and its vias so the new list starts from an empty planner.
		if (hasRoute()) {
			reset();
		}
		// new routing planner.
		if (routePOIList.size() > 0) {
			// temp return value to indicate which one waypoint can not route.
			IntPointer canNotRouteIndex = new IntPointer(routePOIList.size());
			// Zeroes each per-waypoint slot before routing.
			for (int i = 0; i < routePOIList.size(); i++) {
				canNotRouteIndex.put(i, 0);
			}
			// Adds each POI coordinate as a via, in list order.
			for (int x = 0; x < routePOIList.size(); x++)	{
				ret = addVia(routePOIList.get(x).getPoiCoordinate());
			}
			// Only the DoRoute result decides the return value.
			ret = doRoute(canNotRouteIndex);		
			synchronized (routePOIList) {
				// A failed route clears the vias just added, leaving the planner empty rather than
				// half set.
				if (!ret) {
					reset();
				}
			}
		}
		return ret;
	}
	
	/**
	 * Returns {centerX, centerY, zoom} as doubles and also applies them to MapViewManager and
	 * redraws. On failure the array holds zeros, and the map may already have moved if the failure
	 * came after the first setter.
	 */
	public double[] getBestFitMap() {
		double[] ret = new double[3];
		IntPointer mapCenterX = null;
		IntPointer mapCenterY = null;
		DoublePointer mapZoom = null;
		try {
			mapZoom = new DoublePointer();
			mapCenterX = new IntPointer();
			mapCenterY = new IntPointer();
			routePlannerManager.GetBestFitMap(mapCenterX, mapCenterY, mapZoom);
			ret[0] = mapCenterX.get();
			ret[1] = mapCenterY.get();
			ret[2] = mapZoom.get();
			MapViewManager.setCenterXY(mapCenterX.get(), mapCenterY.get());
			MapViewManager.setZoomScale((float)mapZoom.get());
			SDKWareHouse.getInstance().redraw();
		}
		catch (Exception e)
		{
			Log.e(LogHelper.getTag(this), "getBestFitMap failed", e);
		}
		finally {
			// Frees the three native out-values whether or not the call succeeded.
			Recycle.deallocate(mapZoom);
			Recycle.deallocate(mapCenterX);
			Recycle.deallocate(mapCenterY);
		}
		return ret;
	}
	
	public Coor setMultiPosBestFit(ArrayList<Coor> posList, boolean setCenter) {
		Coor ret = null;
		
		// Fewer than two positions returns null before any allocation; posList must not be null,
		// since size() runs outside the try.
		if(posList.size() < 2){
			return null;
		}
		IntPointer mapCenterX = null;
		IntPointer mapCenterY = null;
		DoublePointer mapZoom = null;
		IntPointer longitudes = null;
		IntPointer latitudes = null;
		try {
			int length = posList.size();
			longitudes = new IntPointer(length);
			latitudes = new IntPointer(length);
			// Copies each position into parallel native arrays, with longitude and latitude at the
			// same index.
			for (int i = 0; i < posList.size(); i++) {
				longitudes.put(i, posList.get(i).getLon());
				latitudes.put(i, posList.get(i).getLat());
			}
			mapZoom = new DoublePointer(1);
			mapCenterX = new IntPointer(1);
			mapCenterY = new IntPointer(1);
			routePlannerManager.GetBestFitMap(longitudes, latitudes, length, mapCenterX, mapCenterY, mapZoom);
			// The center is always computed and returned, but the map is recentered only when
			// setCenter is true; the zoom is applied either way.
			if(setCenter){
				MapViewManager.setCenterXY(mapCenterX.get(), mapCenterY.get());
			}
			ret = new Coor(mapCenterX.get(), mapCenterY.get());
			// Scales the fitted zoom by 1.5 before applying it, so a fitted 2.0 becomes 3.0; the
			// returned Coor carries the center only.
			MapViewManager.setZoomScale((float)mapZoom.get()*1.5F);
			SDKWareHouse.getInstance().redraw();
		}
		catch (Exception e)
		{
			Log.e(LogHelper.getTag(this), "getBestFitMap failed", e);
		}
		finally {
			Recycle.deallocate(mapZoom);
			Recycle.deallocate(mapCenterX);
			Recycle.deallocate(mapCenterY);
			Recycle.deallocate(longitudes);
			Recycle.deallocate(latitudes);
		}
		return ret;
	}
	

	/**
	 * Returns the native street handle directly, with no error handling.
	 */
	public PolnavApi.sdkStreetId GetNearestStreet(int nLongitude, int nLatitude) {
		return routePlannerManager.GetNearestStreet(nLongitude, nLatitude);
	}

	public Bitmap getJunctionViewImage(int width, int height) {
		Bitmap thumbnail = null;
		IntPointer junctionImgPointer = null;
		try {
			junctionImgPointer = new IntPointer();
			// A null image leaves thumbnail null without raising any exception.
			PolnavApi.fiImagePointer values = routePlannerManager.GetJunctionViewImage(width, height);
			if (values != null) {
				junctionImgPointer = values.GetBuffer();
				// Reads the buffer as width*height ARGB ints, e.g. 200 by 100 gives 20000 pixels,
				// which assumes the native image has exactly the requested size.
				int pixelNum = width * height;
				int[] pixels = new int[pixelNum];
				junctionImgPointer.get(pixels);
				thumbnail = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
			}
		} catch (Exception e) {
			Log.e(LogHelper.getTag(this), "getJunctionViewImage failed", e);
		} finally {
			// Deallocates the buffer pointer taken from the native image, or the empty one
			// allocated above if no image came back.
			Recycle.deallocate(junctionImgPointer);
		}
		return thumbnail;
	}
	
	/**
	 * C++端判斷是否需要顯示JunctionView
	 */
	public boolean isTime2ShowJunctionView() {
		boolean ret = false;
		try {
			ret = routePlannerManager.IsTimeToShowJunctionView();
		} catch (Exception e) {
			Log.e(LogHelper.getTag(this), "isTime2ShowJunctionView failed", e);
		}
		return ret;
	}
	/**
	 * get the distance text of trip entry n
	 * @return the distance text, or null if not available
	 */
	public String getTripInfoAtDist(int tripEntryIndex) {
		// Starts at null while the two sibling readers start at the empty string, so callers of
		// this one must handle null on failure.
		String ret = null;
		WCharPointer streetNamePointer = null;
		WCharPointer localDist = null;
		WCharPointer localExpectedTimeSpent = null;
		WCharPointer localTimeOfArrival = null;
		try {
			streetNamePointer = new WCharPointer(256);
			localDist = new WCharPointer(256);
			localExpectedTimeSpent = new WCharPointer(256);
			localTimeOfArrival = new WCharPointer(256);
			// Fetches all four fields of the trip entry into fresh 256-character buffers and keeps
			// only the distance; the sibling readers repeat the same native call to get the other
			// fields.
			routePlannerManager.GetTripInfoAt(tripEntryIndex,
					streetNamePointer, localDist, localExpectedTimeSpent,
					localTimeOfArrival);
			ret = localDist.getString();
		} catch (Exception e) {
			Log.e(LogHelper.getTag(this), "getTripInfoAtDist failed", e);
		} finally {
			// All four buffers are freed even when the native call throws.
			Recycle.deallocate(streetNamePointer);
			Recycle.deallocate(localDist);
			Recycle.deallocate(localExpectedTimeSpent);
			Recycle.deallocate(localTimeOfArrival);
		}
		return ret;
	}
	
	public String getTripInfoAtTimeSpend(int tripEntryIndex) {
		String ret = "";
		WCharPointer streetNamePointer = null;
		WCharPointer localDist = null;
		WCharPointer localExpectedTimeSpent = null;
		WCharPointer localTimeOfArrival = null;
		try {
			streetNamePointer = new WCharPointer(256);
			localDist = new WCharPointer(256);
			localExpectedTimeSpent = new WCharPointer(256);
			localTimeOfArrival = new WCharPointer(256);
			routePlannerManager.GetTripInfoAt(tripEntryIndex,
					streetNamePointer, localDist, localExpectedTimeSpent,
					localTimeOfArrival);
			ret = localExpectedTimeSpent.getString();
		} catch (Exception e) {
			Log.e(LogHelper.getTag(this), "getTripInfoAtTimeSpend failed", e);
		} finally {
			Recycle.deallocate(streetNamePointer);
			Recycle.deallocate(localDist);
			Recycle.deallocate(localExpectedTimeSpent);
			Recycle.deallocate(localTimeOfArrival);
		}
		return ret;
	}
	
	public String getTripInfoAtTimeArrival(int tripEntryIndex) {
		String ret = "";
		WCharPointer streetNamePointer = null;
		WCharPointer localDist = null;
		WCharPointer localExpectedTimeSpent = null;
		WCharPointer localTimeOfArrival = null;
		try {
			streetNamePointer = new WCharPointer(256);
			localDist = new WCharPointer(256);
			localExpectedTimeSpent = new WCharPointer(256);
			localTimeOfArrival = new WCharPointer(256);
			routePlannerManager.GetTripInfoAt(tripEntryIndex,
					streetNamePointer, localDist, localExpectedTimeSpent,
					localTimeOfArrival);
			ret = localTimeOfArrival.getString();
		} catch (Exception e) {
			Log.e(LogHelper.getTag(this), "getTripInfoAtTimeArrival failed", e);
		} finally {
			Recycle.deallocate(streetNamePointer);
			Recycle.deallocate(localDist);
			Recycle.deallocate(localExpectedTimeSpent);
			Recycle.deallocate(localTimeOfArrival);
		}
		return ret;
	}

	/**
	 * 反查路線上的所有座標點給WayPoint使用
	 * @return 有路線時回傳座標點列表，否則回傳null
	 */
	public ArrayList<Coor> getRoadCoordinate2Waypoint() {
		ArrayList<Coor> locations = null;
		// Without a route this returns null rather than an empty list.
		if (hasRoute()) {
			// Not inside a try, so a native failure here propagates to the caller.
			int totalCount = routePlannerManager.GetItineraryCount();
			locations = new ArrayList<Coor>();
			// One Coordinate is reused for every point, and each value is copied into a new Coor
			// before the next call overwrites it.
			Coordinate point = new Coordinate();
			for (int index = 0; index < totalCount; index++) {
				routePlannerManager.GetItineraryPtForRoute(index, point.getLongitudeXPointer(), point.getLatitudeYPointer());
				Coor location = new Coor(point.getLon(),point.getLat());
				locations.add(location);
				// Logs every point at verbose level, one line per itinerary index.
				Log.v(LogHelper.getTag(this), String.format("Location: [%d] %s, %s", index,location.getLon(),location.getLat()));
			}
			if (point != null) {
				point.recycle();
			}
		}
		return locations;
	}
}
