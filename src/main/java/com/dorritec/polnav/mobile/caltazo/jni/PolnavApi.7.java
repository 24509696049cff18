package com.dorritec.polnav.mobile.caltazo.jni;
import com.googlecode.javacpp.DoublePointer;
import com.googlecode.javacpp.IntPointer;
import com.googlecode.javacpp.Pointer;
import com.googlecode.javacpp.WCharPointer;
import com.googlecode.javacpp.annotation.ByRef;
import com.googlecode.javacpp.annotation.ByVal;
import com.googlecode.javacpp.annotation.Cast;
import com.googlecode.javacpp.annotation.Name;
import com.dorritec.polnav.mobile.caltazo.PolnavSdkInterface;

/**
 * This is the Java face of the native map SDK. The nested types extend the native bindings under
 * the same native names, so values can move between this class and NativePolnavApi.
 */
public class PolnavApi {
	/**
	 * This wraps an existing native pointer. It turns a NativePolnavApi result into this class's
	 * type without a native copy.
	 */
	@Name("sdkPOIId") public static class sdkPOIId extends NativePolnavApi.sdkPOIId {public sdkPOIId(Pointer p) { super(p); }};
	@Name("sdkStreetId") public static class sdkStreetId extends NativePolnavApi.sdkStreetId {public sdkStreetId(Pointer p) { super(p); }};
	@Name("fiImage") public static class fiImagePointer extends NativePolnavApi.fiImagePointer {public fiImagePointer(Pointer p) { super(p); }};
	public static class GetRenderedStreetAttrFUNC extends NativePolnavApi.GetRenderedStreetAttrFUNC{};
	@Name("fiColor") public static class fiColor extends NativePolnavApi.fiColor{};
	
	/**
	* @defgroup grMapView 地图子系统的相关定义
	* @ingroup grPolnavSdk
	* @{
	*/

	/**
	* @class CMapViewPanel
	* @brief sdk嵌入地图界面所属成员函数
	*
	*
	*/	
	@Name("CMapViewPanel")
	public static class CMapViewPanel {
		/**
		 * Every method locks on mSdkInterface.getMutex() around its native call, so panel calls
		 * are serialized with anything else that locks the same object. Only the native call is
		 * inside the lock. Building argument wrappers and result wrappers happens outside it.
		 */
		private PolnavSdkInterface mSdkInterface = null;
		private NativePolnavApi.CMapViewPanel mNativeCMapViewPanel = null; // Native panel obtained from the SDK interface
		
		/**
		* @brief 车辆锁定方向枚举
		*/
		public static final int NORTH_UP_2D = 0; /****<北上2D*****/
		public static final int HEADING_UP_2D = 1; /****<车头向上2D*****/
		public static final int HEADING_UP_3D = 2; /****<车头向上3D*****/
		public static final int HEADING_STATE_TOTAL = 4;
		
		
		/**
		* @brief 地图会话模式枚举
		*/
		public static final int  MAP_VIEW = 0;       ///< 地图会话模式
		public static final int  FR_VIEW = 1;
		public static final int  NAVI_VIEW = 2;     ///< 定位引导模式
		public static final int  HUD_NAVI = 3;       ///< HUD引导模式
		public static final int  APPROACHING_VIEW = 3; ///< 路口放大模式

		/**
		* @brief 增强现实模式
		*/
		public static final int SDK_AR_MODE_NONE = 0;	/*!< 纯地图 */
		public static final int SDK_AR_MODE_PARTIAL = 1;	/*!< 地图+AR画面 */
		public static final int SDK_AR_MODE_FULL = 2;	/*!< AR全屏显示 */

		/**
		* @brief 地图当前选中对象种类
		*/
		public static final int SELECT_OBJECT_LATLON = 0; 							///< 点选坐标
		public static final int SELECT_OBJECT_STREET = 1; 								///< 选中街道
		public static final int SELECT_OBJECT_POI = 2; 										///< 选中兴趣点
		public static final int SELECT_OBJECT_MULTIPLE_POI = 3; 	///< 组合图标兴趣点
		public static final int SELECT_OBJECT_GEO = 4;							///< 地理对象 + buffer

		/**
		 * sdkInterface must be non-null. The native panel is fetched once here and kept for the
		 * life of this object, and later calls never ask the interface for it again.
		 */
		public CMapViewPanel(PolnavSdkInterface sdkInterface) {
			mSdkInterface = sdkInterface;
			mNativeCMapViewPanel = mSdkInterface.getNativeMapViewPanel();			
		}
		public void SetLock(boolean bLock) {
			// Hold the SDK mutex while calling into the native panel.
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.SetLock(bLock);
			}			
		}	
		public boolean IsLock() {
			// Hold the SDK mutex while calling into the native panel.
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.IsLock();
			}	
		}	
		public void SetHeadingState(@Cast("HEADING_STATE") int sState) {
			// Hold the SDK mutex while calling into the native panel.
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.SetHeadingState(sState);
			}				
		}	
			
		@Cast("HEADING_STATE") public int GetHeadingState() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.GetHeadingState();
			}				
		}	
			
		public void SetBirdView(int nTiltAngle) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.SetBirdView(nTiltAngle);
			}				
		}	
			
		public boolean IsBirdView() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.IsBirdView();
			}				
		}	
			
		public void SetCenterXY(int nLongitude, int nLatitude) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.SetCenterXY(nLongitude, nLatitude);
			}						
		}	
			
		/**
		 * Results come back through the two IntPointers, not as a return value.
		 */
		public void GetCenterXY(@ByRef IntPointer rnLongitude, @ByRef IntPointer rnLatitude) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.GetCenterXY(rnLongitude, rnLatitude);
			}						
		}	
			
		public void SetCursorXY(int nLongitude, int nLatitude, int x, int y) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.SetCursorXY(nLongitude, nLatitude, x, y);
			}						
		}	
			
		public void GetCursorXY(@ByRef IntPointer rnLongitude, @ByRef IntPointer rnLatitude) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.GetCursorXY(rnLongitude, rnLatitude);
			}						
		}	
			
		public void PanMap(int nScrShiftX, int nScrShiftY) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.PanMap(nScrShiftX, nScrShiftY);
			}	
		}	
			
		public void SetFastDraw(@Cast("bool") boolean fastDraw) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.SetFastDraw(fastDraw);
			}	
		}	
			
		public void SetRotate(int nAngle) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.SetRotate(nAngle);
			}	
		}	
			
		public int GetRotate() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.GetRotate();
			}	
		}	
			
		public void SetZoomScale(float fScale) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.SetZoomScale(fScale);
			}	
		}	
			
		public float GetZoomScale() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.GetZoomScale();
			}	
		}	
		
		public void ZoomIn() {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.ZoomIn();
			}	
		}	
		
		public void ZoomOut() {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.ZoomOut();
			}	
		}	
		
		/**
		 * A screen position goes in, and map coordinates come out through the pointers. World2Dev
		 * below converts in the other direction.
		 */
		public void Dev2World(int nX, int nY, @ByRef IntPointer rnLongitude, @ByRef IntPointer rnLatitude) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.Dev2World(nX, nY, rnLongitude, rnLatitude);
			}	
		}	
			
		public void World2Dev(int nLongitude, int nLatitude, @ByRef IntPointer rnX, @ByRef IntPointer rnY) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.World2Dev(nLongitude, nLatitude, rnX, rnY);
			}	
		}	
			
		public boolean GetCityStreetLoc(WCharPointer cityName, WCharPointer streetName, 
                                    @ByRef IntPointer rnLongitude, @ByRef IntPointer rnLatitude) {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.GetCityStreetLoc(cityName, streetName, rnLongitude, rnLatitude);
			}	
		}	
			
		public void GetLocCityCenter(int nLongitude, int nLatitude, 
                                @ByRef IntPointer rLowLon, @ByRef IntPointer rLowLat, 
                                @ByRef IntPointer rHiLon, @ByRef IntPointer rHiLat) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.GetLocCityCenter(nLongitude, nLatitude, rLowLon, rLowLat, rHiLon, rHiLat);
			}	
		}
		public int SetFirstMark(int nLongitude, int nLatitude, WCharPointer imagePath) {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.SetFirstMark(nLongitude, nLatitude, imagePath);
			}	
		}	
			
		public int SetSecondMark(int nLongitude, int nLatitude, WCharPointer imagePath) {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.SetSecondMark(nLongitude, nLatitude, imagePath);
			}	
		}	
			
		public void ShowCityCenter(int nLongitude, int nLatitude, int zoomScale) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.ShowCityCenter(nLongitude, nLatitude, zoomScale);
			}	
		}	
			
		/**
		 * Each call takes and releases the mutex on its own, so another thread holding the same
		 * mutex can run between GetFirstAddrListItem and the GetNextAddrListItem calls that
		 * follow. A caller that needs an unbroken walk should hold getMutex() around the whole
		 * loop. Java monitors are reentrant, so the inner synchronized blocks still enter.
		 */
		public WCharPointer GetFirstAddrListItem(WCharPointer hiCity, WCharPointer lowCity, 
                                        @ByRef IntPointer count) {			
			synchronized (mSdkInterface.getMutex()) {
				WCharPointer ret = mNativeCMapViewPanel.GetFirstAddrListItem(hiCity, lowCity, count);
				return ret;
			}
		}
		public WCharPointer GetNextAddrListItem() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.GetNextAddrListItem();
			}
		}
		@Cast("MAP_STATE") public int GetMapState() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.GetMapState();
			}
		}
		public boolean IsInApproachView() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.IsInApproachView();
			}
		}
		
		public boolean GetNearestRoadName(int nLongitude, int nLatitude, WCharPointer txt, @ByRef IntPointer rnDistance) {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.GetNearestRoadName(nLongitude, nLatitude, txt, rnDistance);
			}		
		}	
			
		public boolean GetNearestPoiName(int nLongitude, int nLatitude, WCharPointer txt, @ByRef IntPointer rnDistance) {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.GetNearestPoiName(nLongitude, nLatitude, txt, rnDistance);
			}	
		}	
		
		/**
		 * This overload has no text buffer and returns the POI id instead of a name. It returns
		 * null when the native call returns none.
		 */
		public @ByVal sdkPOIId GetNearestPoiName(int nLongitude, int nLatitude, @ByRef IntPointer rnDistance) {
			NativePolnavApi.sdkPOIId poiId = null;
			synchronized (mSdkInterface.getMutex()) {
				poiId = mNativeCMapViewPanel.GetNearestPoiName(nLongitude, nLatitude, rnDistance);
			}	
			// The native result is rewrapped as this class's sdkPOIId over the same address,
			// outside the lock. A null native result is passed on as null rather than wrapped.
			return (poiId != null) ? new sdkPOIId(poiId.capacity(0)) : null;
		}
			
		public fiImagePointer GetMapSnap(int x, int y, int w, int h) {	
			NativePolnavApi.fiImagePointer mapSnap = null;
			synchronized (mSdkInterface.getMutex()) {
				mapSnap = mNativeCMapViewPanel.GetMapSnap(x, y, w, h);
			}	
			// This uses the same rewrapping as the POI ids. A null native snapshot comes back as
			// null.
			return (mapSnap != null) ? new fiImagePointer(mapSnap.capacity(0)) : null;
		}	
					
		public void SetStreetAttrRenderFunc(GetRenderedStreetAttrFUNC pFunc) {
			// The wrapper is built from pFunc before locking, so a null pFunc throws without
			// reaching the native panel.
			NativePolnavApi.GetRenderedStreetAttrFUNC fp = new NativePolnavApi.GetRenderedStreetAttrFUNC(pFunc.position(0));
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.SetStreetAttrRenderFunc(fp);
			}	
		}	
			
		public void SetEnableRenderStreetAttr(boolean bEnable) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.SetEnableRenderStreetAttr(bEnable);
			}	
		}	
			
		public boolean IsEnableRenderStreetAttr() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.IsEnableRenderStreetAttr();
			}	
		}	
			
		public void SetRenderStreetAttrAboveFRC(int nFRC) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.SetRenderStreetAttrAboveFRC(nFRC);
			}	
		}	
			
		public int GetRenderStreetAttrAboveFRC() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.GetRenderStreetAttrAboveFRC();
			}
		}
			
		public void SetRenderStAttrColor(fiColor pathColor, fiColor edgeColor) {
			// capacity(0) sets the capacity of the caller's own object and returns that same
			// object, so pathColor and edgeColor are left with capacity 0 afterwards. Both must be
			// non-null. A null one throws here, before the mutex is taken.
			NativePolnavApi.fiColor p1 = new NativePolnavApi.fiColor(pathColor.capacity(0));
			NativePolnavApi.fiColor p2 = new NativePolnavApi.fiColor(edgeColor.capacity(0));			
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.SetRenderStAttrColor(p1,p2);
			}
		}	
			
		public void SetRenderStAttrColor(int nTraffic, @ByVal fiColor pathColor, @ByVal fiColor edgeColor) {
			NativePolnavApi.fiColor p1 = new NativePolnavApi.fiColor(pathColor.capacity(0));
			NativePolnavApi.fiColor p2 = new NativePolnavApi.fiColor(edgeColor.capacity(0));			
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.SetRenderStAttrColor(nTraffic, p1,p2);
			}
		}	
			
		/**
		 * p1 and p2 are built from the caller's objects and share their native address. Whatever
		 * the native call writes lands in the memory that pathColor and edgeColor point to, and
		 * nothing is copied back in Java.
		 */
		public void GetRenderStAttrColor(int nTraffic, @ByRef fiColor pathColor, @ByRef fiColor edgeColor) {
			NativePolnavApi.fiColor p1 = new NativePolnavApi.fiColor(pathColor.capacity(0));
			NativePolnavApi.fiColor p2 = new NativePolnavApi.fiColor(edgeColor.capacity(0));			
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.GetRenderStAttrColor(nTraffic, p1,p2);
			}
		}	
			
		public int GetSelectedObjectType() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.GetSelectedObjectType();
			}
		}	
			
		public int GetSelectedPOICount() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.GetSelectedPOICount();
			}
		}
		/**
		 * A null native result is returned as null. Anything else is rewrapped over the same
		 * address.
		 */
		public @ByVal sdkPOIId GetSelectedPOI(int index) {
			NativePolnavApi.sdkPOIId poiId = null;
			synchronized (mSdkInterface.getMutex()) {
				poiId = mNativeCMapViewPanel.GetSelectedPOI(index);
			}	
			return (poiId != null) ? new sdkPOIId(poiId.capacity(0)) : null;
		}	
		/**
		 * A null native result is returned as null. Anything else is rewrapped as this class's
		 * sdkStreetId.
		 */
		public @ByVal sdkStreetId GetSelectedStreet() {
			NativePolnavApi.sdkStreetId stId = null;
			synchronized (mSdkInterface.getMutex()) {
				stId = mNativeCMapViewPanel.GetSelectedStreet();
			}	
			return (stId != null) ? new sdkStreetId(stId.capacity(0)) : null;
		}	
			
		public WCharPointer GetSelectedObjectText() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.GetSelectedObjectText();
			}
		}
			
		public WCharPointer GetSelectedObjectSubText() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.GetSelectedObjectSubText();
			}
		}	
			
		public void SetCarPositionRate(float rate) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.SetCarPositionRate(rate);
			}	
		}

		public void GetCurrentCarXY(@ByRef IntPointer rnX, @ByRef IntPointer rnY) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.GetCurrentCarXY(rnX, rnY);
			}	
		}	
			
			
		public void GetCurrentRoad(WCharPointer road) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.GetCurrentRoad(road);
			}
		}
			
		public void SetARViewMode(int nMode) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.SetARViewMode(nMode);
			}	
		}	
			
		public void SetARViewLayout(int mapX, int mapY, int mapW, int mapH, int arX, int arY, int arW, int arH) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.SetARViewLayout(mapX, mapY, mapW, mapH, arX, arY, arW, arH);
			}
		}
			
		public int GetARViewType() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.GetARViewType();
			}
		}
			
			
		public int GetSkyHeight() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.GetSkyHeight();
			}
		}
			
		public void SetTopPriorityPOI(@ByVal sdkPOIId poi) {
			// A null poi throws here, before the mutex is taken and before the native panel sees
			// anything.
			NativePolnavApi.sdkPOIId p = new NativePolnavApi.sdkPOIId(poi.capacity(0));			
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.SetTopPriorityPOI(p);
			}	
		}
			
		public void CleanTopPriorityPOI() {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.CleanTopPriorityPOI();
			}	
		}	
		
		public void SetGuideLinePoint(int nLongitude, int nLatitude) { 
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.SetGuideLinePoint(nLongitude, nLatitude);
			}	
		}
			
		public void SetDrawGuideLine(boolean bDraw) { 
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.SetDrawGuideLine(bDraw);
			}	
		}	
			
			
		public boolean IsDrawGuideLine() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.IsDrawGuideLine();
			}
		}
			
			
		public void SetLowClassStreetHide(boolean bHide) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.SetLowClassStreetHide(bHide);
			}	
		}
			
		/**
		 * The distance comes back through a DoublePointer, unlike the IntPointer distances of
		 * GetNearestRoadName and GetNearestPoiName.
		 */
		public void GetFootOfNearestStreet(int nLongitude, int nLatitude, @ByRef IntPointer rnLongitude, @ByRef IntPointer rnLatitude, @ByRef DoublePointer rnDistance) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.GetFootOfNearestStreet(nLongitude, nLatitude, rnLongitude, rnLatitude, rnDistance);
			}	
		}	
			
		public int GetDistanceToBirdViewFarEnd(@ByRef IntPointer rnLongitude, @ByRef IntPointer rnLatitude) {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.GetDistanceToBirdViewFarEnd(rnLongitude, rnLatitude);
			}	
		}	
	}

}
