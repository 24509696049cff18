/*
 * Static helpers that control and query the native map view panel obtained from the SDK. They
 * convert between screen and map coordinates, read and set the heading, rotation, zoom, cursor and
 * centre, and describe the object the user selected. Each coordinate result is read through a
 * Coordinate or JavaCPP pointer that is freed afterwards. Most calls catch exceptions, log them
 * and return a default value. The singleton instance forwards native scale changes to EventBus
 * and, once registerIViewChangeListener has been called, relays native view changes to the
 * listeners in a shared static list.
 */
package com.caltazo.navicore;

import android.util.Log;

import com.googlecode.javacpp.DoublePointer;
import com.googlecode.javacpp.IntPointer;
import com.googlecode.javacpp.WCharPointer;
import com.caltazo.log.LogHelper;
import com.caltazo.navicore.common.NaviCorePOIInfo;
import com.dorritec.polnav.mobile.caltazo.jni.PolnavApi;
import com.dorritec.polnav.mobile.manager.IScaleChangeListener;
import com.dorritec.polnav.mobile.manager.IViewChangeListener;
import com.dorritec.polnav.mobile.manager.ListenerManager;

import java.text.NumberFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import tw.com.caltazo.beans.Address;
import tw.com.caltazo.event.MapScaleChangeEvent;

public class MapViewManager {

	public final static int VIEW_TYPE_MAP = 0;
	public final static int VIEW_TYPE_FR = 1;
	public final static int VIEW_TYPE_NAVI = 2;
	public final static int VIEW_TYPE_APPROACHING = 3;
	public final static int HEADING_NORTH_UP = 0;
	public final static int HEADING_UP_2D = 1;
	public final static int HEADING_UP_3D = 2;

	public static final int MAP_OBJECT_TYPE_LONLAT = 0;
	public static final int MAP_OBJECT_TYPE_STREET = 1;
	public static final int MAP_OBJECT_TYPE_POI = 2;
	public static final int MAP_OBJECT_TYPE_MULTIPOI = 3;
	public static final int MAP_OBJECT_TYPE_REGION = 4;
	public static final int MAP_OBJECT_TYPE_UNKNOWN = 99;
	// 是否支援3D模型，開啟或關閉
	public static final int THREED_LANDMARK_OFF = 0;
	// 是否支援3D模型，簡單顯示
	public static final int THREED_LANDMARK_LESS = 1;
	// 是否支援3D模型，複雜顯示
	public static final int THREED_LANDMARK_MORE = 2;

	public static final int SDK_AR_MODE_NONE = 0;
	public static final int SDK_AR_MODE_PARTIAL = 1;
	public static final int SDK_AR_MODE_FULL = 2;

	private static DbFinderManager dbFinderManager = null;
	private static PolnavApi.CMapViewPanel mapViewPanel = null;
	private static Coordinate coor4Trans = null;
	private static ArrayList<OnViewChangeListener> onViewChangeListener = null;

	static {
		try {
			mapViewPanel = SDKAgent.polSDK().getMapViewPanel();
		} catch (Exception e) {
			Log.e(LogHelper.getTag(), "建構MapViewManager時發生錯誤,", e);
		}
		dbFinderManager = DbFinderManager.getInstance();
		coor4Trans = new Coordinate();
		onViewChangeListener = new ArrayList<OnViewChangeListener>();
	}

	/**
	 * The holder class is loaded only on the first getInstance call, so the constructor runs
	 * lazily and only once.
	 */
	private static class SingletonLoader {

		private final static MapViewManager INSTANCE = new MapViewManager();
	}

	public static synchronized MapViewManager getInstance() {

		return SingletonLoader.INSTANCE;
	}

	private MapViewManager() {
		// The scale listener is an instance field, so it is already initialised before the
		// constructor body registers it.
		ListenerManager.getInstance().putScaleChangeListener(iScaleChangeListener);
	}

	public static void cleanTopPriorityPOI() {
		mapViewPanel.CleanTopPriorityPOI();
	}

	/**
	 * 經緯度度分秒格式化
	 * 
	 * @param lon_or_lat
	 *            經度或緯度(十萬分之一度)
	 * @return 度分秒字串
	 */
	public static String coordinateToDegree(int lon_or_lat) {
		// Input is in units of 1/100000 degree. For example, 12150000 gives degree 121 and cood
		// 121.5, so temp is 30, min is 30 and sec is 0, which yields 121°30'0". The sign is
		// dropped, so hemisphere letters must come from elsewhere, such as degreeToString.
		int degree, min;
		double cood, temp, sec;
		StringBuffer result = new StringBuffer();
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(1);
		if (lon_or_lat < 0)
			lon_or_lat = Math.abs(lon_or_lat);
		// Integer division truncates toward zero, which gives the whole degrees because the value
		// was made non-negative above.
		degree = (int) (lon_or_lat / 100000);
		cood = (float) (lon_or_lat / 100000.0);
		temp = (cood - degree) * 60;
		min = (int) temp;
		sec = (temp - min) * 60;
		result.append(degree).append("°").append(min).append("'").append(nf.format(sec)).append("\"");
		Log.v(LogHelper.getTag(), "coordinateToDegree:" + result.toString());
		return result.toString();
	}

	/**
	 * 經緯度度分秒組合成字串
	 */
	public static String degreeToString(String lon, String lat) {
		// The caller must pass strings already formatted, typically by coordinateToDegree. The E
		// and N labels are fixed and do not depend on the sign.
		StringBuffer sb = new StringBuffer();
		sb.append("E ").append(lon).append(", N ").append(lat);
		Log.v(LogHelper.getTag(), "degreeToString:" + sb.toString());
		return sb.toString();
	}

	/**
	 * 螢幕座標轉換成地圖座標
	 * 
	 * @param x
	 *            螢幕X座標
	 * @param y
	 *            螢幕Y座標
	 * @return 地圖座標
	 */
	public static Coor dev2World(final int x, final int y) {
		Coordinate c = null;
		Coor result = null;

		try {
			c = new Coordinate();
			// The native call writes the world coordinates into the Coordinate's pointers. They
			// are copied into a new Coor before recycle frees them in finally.
			mapViewPanel.Dev2World(x, y, c.getLongitudeXPointer(), c.getLatitudeYPointer());
			result = new Coor(c.getLon(), c.getLat());
		} catch (Exception e) {
			Log.e(LogHelper.getTag(), "螢幕座標轉換地圖座標失敗", e);
		} finally {
			if (c != null)
				c.recycle();
		}
		// Returns null if the conversion throws.
		return result;
	}

	public static Coor getScreenCenterCoor() {

		Coordinate c = null;
		Coor result = null;

		try {
			c = new Coordinate();
			// Same pattern as dev2World: native output goes into a temporary Coordinate, is copied
			// into a Coor, and the Coordinate is recycled.
			mapViewPanel.GetCenterXY(c.getLongitudeXPointer(), c.getLatitudeYPointer());
			result = new Coor(c.getLon(), c.getLat());
		} catch (Exception e) {
			Log.e(LogHelper.getTag(), "無法取得地圖中心座標", e);
		} finally {
			if (c != null)
				c.recycle();
		}
		return result;
	}

	public static Coor getCursorCoor() {
		Coordinate c = null;
		Coor result = null;
		try {
			c = new Coordinate();
			// Uses the same output-pointer pattern, but the finally block recycles c without a
			// null check.
			mapViewPanel.GetCursorXY(c.getLongitudeXPointer(), c.getLatitudeYPointer());
			result = new Coor(c.getLon(), c.getLat());
		} catch (Exception e) {
			Log.e(LogHelper.getTag(), "無法取得游標位置座標", e);
		} finally {
			c.recycle();
		}
		Log.v(LogHelper.getTag(), "Cursor coor=" + result);
		return result;
	}

	public static int[] getDistanceToBirdViewFarEnd() {
		IntPointer lon = null;
		IntPointer lat = null;
		// The array holds, in order, the distance returned by the native call and then the
		// longitude and latitude it writes to the two pointers. It stays all zeros if the call
		// throws.
		int result[] = { 0, 0, 0 };
		try {
			lon = new IntPointer();
			lon.put(0);
			lat = new IntPointer();
			lat.put(0);
			result[0] = mapViewPanel.GetDistanceToBirdViewFarEnd(lon, lat);
			result[1] = lon.get();
			result[2] = lat.get();
		} catch (Exception e) {
			Log.e(LogHelper.getTag(), "無法取得車標到地平線末端中間點座標距離，及中間點座標", e);
		} finally {
			// Both pointers are released in finally, even when the call fails part way through.
			Recycle.deallocate(lon);
			Recycle.deallocate(lat);
		}
		return result;
	}

	public static Coor getFootOfNearestStreet(final Coor c) {
		// Passes the Coor's components to the int overload.
		return getFootOfNearestStreet(c.getLon(), c.getLat());
	}

	public static Coor getFootOfNearestStreet(final int lon, final int lat) {
		Coordinate c = null;
		Coor result = null;
		DoublePointer dp = null;
		try {
			c = new Coordinate();
			// Receives a double output from the native call. That value is discarded, and only the
			// foot point is returned.
			dp = new DoublePointer(1);
			dp.put(0.0);
			mapViewPanel.GetFootOfNearestStreet(lon, lat, c.getLongitudeXPointer(), c.getLatitudeYPointer(), dp);
			result = new Coor(c.getLon(), c.getLat());
		} catch (Exception e) {
			Log.e(LogHelper.getTag(), "getFootOfNearestStreet failed,", e);
		} finally {
			if (c != null)
				c.recycle();
			Recycle.deallocate(dp);
		}
		return result;
	}

	public static int getHeadingState() {
		// -1 marks failure and matches none of the HEADING_ constants.
		int result = -1;
		try {
			result = mapViewPanel.GetHeadingState();
		} catch (Exception e) {
			Log.e(LogHelper.getTag(), "取得顯示模式失敗", e);
		}
		return result;
	}

	/**
	 * 取得游標壓到的資訊,ex路名或POI名
	 */
	public static String getInfoOnMap() {
		WCharPointer w = null;
		// "-" is returned both when the panel returns no text and when the call throws.
		String result = "-";
		try {
			w = mapViewPanel.GetSelectedObjectText();
			if (null != w)
				result = w.getString();
		} catch (Exception e) {
			Log.e(LogHelper.getTag(), "getInfoOnMap failed", e);
		} finally {
		}
		return result;
	}

	public static int getRotate() {
		int result = -1;
		try {
			result = mapViewPanel.GetRotate();
		} catch (Exception e) {
			Log.e(LogHelper.getTag(), "無法取得地圖角度", e);
		}
		return result;
	}

	/**
	 * 取得目前按到地圖的物件類型<br>
	 * 0-- Unresolved<br>
	 * 1-- Street<br>
	 * 2-- POI<br>
	 * 3-- multi-POI<br>
	 * 4-- Region<br>
	 */
	public static int getSelectedObjectType() {
		// A failed call leaves MAP_OBJECT_TYPE_UNKNOWN (99), which is distinct from every other
		// type constant.
		int result = MAP_OBJECT_TYPE_UNKNOWN;
		try {
			result = mapViewPanel.GetSelectedObjectType();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(LogHelper.getTag(), "無法判斷地圖物件屬性", e);
		}
		Log.i(LogHelper.getTag(), "getSelectedObjectType:" + result);
		return result;
	}

	public static String[] getSelectedPOI() {
		// Index 0 holds the full address and index 1 holds the phone number. If a step throws, any
		// entry not yet filled stays null.
		String result[] = new String[2];
		try {
			PolnavApi.sdkPOIId p = mapViewPanel.GetSelectedPOI(0);
			result[0] = dbFinderManager.getPoiFullAddress(p);
			// The parsed Address is used only for the warning log below and does not affect the
			// returned array.
			Address addr = Address.getAddressByString(result[0]);
			Log.w(LogHelper.getTag(), "FOR testing\r\n" + addr.toString());
			result[1] = dbFinderManager.getPOIPhoneNumber(p);
		} catch (Exception e) {
			Log.e(LogHelper.getTag(), "取得選取POI地址與電話時發生錯誤", e);
		}
		Log.v(LogHelper.getTag(), "getSelectedPOI:" + result[0] + "/" + result[1]);
		return result;
	}

	/**
	 * 取得目前選取到的POI座標
	 */
	public static Coor getSelectedPOILonLat() {
		// This has no try/catch, so any failure in the panel or database lookup reaches the
		// caller.
		return dbFinderManager.getPOIPt(mapViewPanel.GetSelectedPOI(0));

	}

	/**
	 * 取得地圖天藍色部分的高度
	 */
	public static int getSkyHeight() {
		int result = -1;
		try {
			result = mapViewPanel.GetSkyHeight();
		} catch (Exception e) {
			Log.e(LogHelper.getTag(), "getSkyHeight failed", e);
		}
		return result;
	}

	/**
	 * 取得螢幕目前縮放倍數
	 */
	public static float getZoomScale() {
		// -1 is the failure value.
		float result = -1;
		try {
			result = mapViewPanel.GetZoomScale();
		} catch (Exception e) {
			Log.e(LogHelper.getTag(), "getZoomScale failed", e);
		}
		return result;
	}

	public static boolean is3DView() {
		// This has no exception handling, unlike most getters here.
		return mapViewPanel.IsBirdView();
	}

	public static boolean isLockNaviView() {
		return mapViewPanel.IsLock();

	}

	public static void setBirdView(int degree) {
		mapViewPanel.SetBirdView(degree);
	}

	public static void setCarPositionRate(float rate) {
		try {
			mapViewPanel.SetCarPositionRate(rate);
		} catch (Exception e) {
			Log.e(LogHelper.getTag(), "setCarPositionRate failed", e);
		}
	}

	/**
	 * 將地圖中心點設定為指定的座標
	 * 
	 * @param lon
	 *            經度
	 * @param lat
	 *            緯度
	 */
	public static void setCenterXY(final int lon, final int lat) {
		try {
			mapViewPanel.SetCenterXY(lon, lat);
			// The redraw is requested only after the centre was set without an exception.
			SDKWareHouse.getInstance().redraw();
		} catch (Exception e) {
			Log.e(LogHelper.getTag(), "設定座標（" + lon + "," + lat + "）為地圖中心點時發生錯誤", e);
		} finally {
		}

	}

	public static void setCursorXY(final int x, final int y) {

		Coordinate c = null;
		try {
			c = new Coordinate();
			// The screen point is first converted to a world point, so SetCursorXY receives both
			// the world and the screen position of the same spot.
			mapViewPanel.Dev2World(x, y, c.getLongitudeXPointer(), c.getLatitudeYPointer());
			mapViewPanel.SetCursorXY(c.getLon(), c.getLat(), x, y);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(LogHelper.getTag(), "設定大頭釘位置失敗,", e);
		} finally {
			if (c != null)
				c.recycle();
		}

	}

	public static void setFastDraw(boolean isFastDraw) {
		mapViewPanel.SetFastDraw(isFastDraw); // 快速模式
	}

	/**
	 * 設定地圖顯示模式(逆向北上/正向北上/3D模式)
	 * 
	 * @param state
	 *            顯示模式代號
	 */
	public static void setHeadingState(final int state) {

		try {

			// The car position rate is set before the heading state. States outside the three
			// HEADING_ constants leave the current rate unchanged. setCarPositionRate catches its
			// own errors, so a failure there does not stop SetHeadingState.
			if (HEADING_UP_3D == state) {// 如果是3D模式後
				setCarPositionRate(0.3f);

			} else if ((HEADING_UP_2D == state) || (HEADING_NORTH_UP == state)) {
				setCarPositionRate(0.27f);
			}

			mapViewPanel.SetHeadingState(state);

		} catch (Exception e) {
			Log.e(LogHelper.getTag(), "設定地圖顯示模式失敗", e);
		}
	}

	/**
	 * 開關一開始把車標往螢幕中心靠攏的功能
	 */
	public static void setLock2NaviView(boolean isLockMode) {

		try {
			mapViewPanel.SetLock(isLockMode);
		} catch (Exception e) {

			Log.e(LogHelper.getTag(), "嘗試回到現在地失敗", e);

		}

	}

	/**
	 * 設定是否要隱藏二分類以下的道路
	 */
	public static void setLowClassStreetHide(boolean bHide) {

		// This has no exception handling, so errors propagate.
		mapViewPanel.SetLowClassStreetHide(bHide);

	}

	/**
	 * 地圖旋轉
	 * 
	 * @param angle
	 *            角度
	 */
	public static void setRotate(final int angle) {
		try {
			mapViewPanel.SetRotate(angle);
		} catch (Exception e) {
			Log.e(LogHelper.getTag(), "設定地圖旋轉" + angle + "度時失敗", e);
		}
	}

	public static void setTopPriorityPOI(NaviCorePOIInfo poi) {
	}

	/**
	 * 設定地圖放大或縮小比例
	 * 
	 * @param scale
	 *            放大或縮小比例
	 */
	public static void setZoomScale(final float scale) {
		try {
			mapViewPanel.SetZoomScale(scale);
			// 比例尺3.0以上不在地圖上顯示測速照相
			if (scale >= 3.0)
				ConfigManager.getInstance().setDrawSpeedCameraOnMap(false);
			else
				ConfigManager.getInstance().setDrawSpeedCameraOnMap(true);

		} catch (Exception e) {
			Log.e(LogHelper.getTag(), "設定地圖比例尺為" + scale + "時失敗", e);
		}
	}

	/**
	 * 地圖座標轉換成螢幕座標
	 * 
	 * @param world_coordinate
	 *            地圖座標
	 * @return 螢幕座標
	 */
	public static Coor world2Dev(final Coor world_coordinate) {
		return world2Dev(world_coordinate.getLon(), world_coordinate.getLat());
	}

	/**
	 * 地圖座標轉換成螢幕座標<br>
	 * 同world2Dev(Coor)
	 * 
	 * @param longitude
	 *            地圖經度
	 * @param latitude
	 *            地圖緯度
	 * @return 螢幕座標
	 */
	public static Coor world2Dev(final int longitude, final int latitude) {
		Coor result = null;
		try {
			// This reuses the static coor4Trans buffer instead of allocating one per call, and
			// copies its values into a new Coor before returning. The buffer is shared by all
			// calls.
			mapViewPanel.World2Dev(longitude, latitude, coor4Trans.getLongitudeXPointer(), coor4Trans.getLatitudeYPointer());
			result = new Coor(coor4Trans.getLon(), coor4Trans.getLat());
		} catch (Exception e) {
			Log.e(LogHelper.getTag(), "world2Dev failed", e);
		}
		return result;
	}

	/**
	 * Fans each native view-change event out to every listener in the static list, in registration
	 * order. This listener receives nothing until registerIViewChangeListener has put it into the
	 * ListenerManager.
	 */
	private IViewChangeListener iRouteListener = new IViewChangeListener() {
		@Override
		public void OnViewChange(int type) {
			for (OnViewChangeListener listener : onViewChangeListener)
				listener.OnViewChange(type);
		}
	};

	public void registerIViewChangeListener() {
		try {
			// Each call puts the same listener object into the ListenerManager again.
			ListenerManager.getInstance().putViewChangeListener(iRouteListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The type passed matches the VIEW_TYPE_ constants.
	 */
	public interface OnViewChangeListener {
		/**
		 * View mode changed
		 * 
		 * @param type
		 *            the new view type
		 */
		public void OnViewChange(int type);
	}

	public static int registerOnViewChangeListener(OnViewChangeListener listener) {

		// ArrayList allows duplicates, so registering the same listener twice makes it receive
		// each event twice. The return value is the list size after adding.
		onViewChangeListener.add(listener);

		return onViewChangeListener.size();
	}

	public static void unregisterOnViewChangeListener(OnViewChangeListener listener) {
		// Removes only the first matching occurrence and does nothing if the listener is absent.
		onViewChangeListener.remove(listener);
	}

	private IScaleChangeListener iScaleChangeListener = new IScaleChangeListener() {

		@Override
		public void OnScaleChange(float mapViewScaleExpo) {
			// Wraps the native scale exponent in a MapScaleChangeEvent on the default EventBus, so
			// subscribers do not need to register with ListenerManager.
			EventBus.getDefault().post(new MapScaleChangeEvent(mapViewScaleExpo));
		}
	};
}
