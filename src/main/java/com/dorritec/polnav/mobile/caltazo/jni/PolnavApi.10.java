package com.dorritec.polnav.mobile.caltazo.jni;
import com.googlecode.javacpp.BytePointer;
import com.googlecode.javacpp.DoublePointer;
import com.googlecode.javacpp.FloatPointer;
import com.googlecode.javacpp.FunctionPointer;
import com.googlecode.javacpp.IntPointer;
import com.googlecode.javacpp.Pointer;
import com.googlecode.javacpp.WCharPointer;
import com.googlecode.javacpp.annotation.ByRef;
import com.googlecode.javacpp.annotation.ByVal;
import com.googlecode.javacpp.annotation.Cast;
import com.googlecode.javacpp.annotation.Name;
import com.dorritec.polnav.mobile.caltazo.PolnavSdkInterface;

/**
 * Wrappers over NativePolnavApi. The struct and callback subclasses re-expose native types under
 * this package. CTmcReporter and CRoutePlanner forward each call to a native object while holding
 * the mutex from PolnavSdkInterface.
 */
public class PolnavApi {

	@Name("sdkStreetId")
	public static class sdkStreetId extends NativePolnavApi.sdkStreetId {
		
		public sdkStreetId(Pointer p) {
			super(p);
		}
	}
	
	@Name("sdkAddrId")
	public static class sdkAddrId extends NativePolnavApi.sdkAddrId {
		
		public sdkAddrId(Pointer p) {
			super(p);
		}
	}
	
	@Name("sdkPOIId")
	public static class sdkPOIId extends NativePolnavApi.sdkPOIId {
		
		public sdkPOIId(Pointer p) {
			super (p);
		}
	}

	@Name("sdkFeatureId")
	public static class sdkFeatureId extends NativePolnavApi.sdkFeatureId {
		
		public sdkFeatureId(Pointer p) {
			super (p);
		}
	}
		
	@Name("sdkTurnInfoId")
	public static class sdkTurnInfoId extends NativePolnavApi.sdkTurnInfoId {
		
		public sdkTurnInfoId(Pointer p) {
			super (p);
		}
	}
	
	
	public static class sdkHighwayPtInfo_S extends NativePolnavApi.sdkHighwayPtInfo_S {
		public sdkHighwayPtInfo_S() {
			super();
		}
		
		public sdkHighwayPtInfo_S(Pointer p) {
			super(p);
		}
	}

	public static class sdkHighwayNextNInfo_S extends NativePolnavApi.sdkHighwayNextNInfo_S {
		public sdkHighwayNextNInfo_S() {
			super();
		}
		
		public sdkHighwayNextNInfo_S(Pointer p) {
			super(p);
		}
		
		public sdkHighwayNextNInfo_S(int len) {
			super(len);
		}
	}

	public static class sdkHighwayInfo_S extends NativePolnavApi.sdkHighwayInfo_S {

		@Override
		@ByVal
		public sdkHighwayPtInfo_S currentPos() {
			// Each highway accessor takes the base-class result and re-wraps its address as this
			// package's sdkHighwayPtInfo_S, so callers get the subclass type the override
			// declares.
			NativePolnavApi.sdkHighwayPtInfo_S currPos = super.currentPos();
			sdkHighwayPtInfo_S pos = new sdkHighwayPtInfo_S(currPos.capacity(0));
			return pos;
		}

		@Override
		@ByVal
		public sdkHighwayPtInfo_S nextExit() {
			NativePolnavApi.sdkHighwayPtInfo_S nextExit = super.nextExit();
			sdkHighwayPtInfo_S exit = new sdkHighwayPtInfo_S(nextExit.capacity(0));
			return exit;
		}

		@Override
		@ByVal
		public sdkHighwayPtInfo_S nextToll() {
			NativePolnavApi.sdkHighwayPtInfo_S nextToll = super.nextToll();
			sdkHighwayPtInfo_S toll = new sdkHighwayPtInfo_S(nextToll.capacity(0));
			return toll;
		}

		@Override
		@ByVal
		public sdkHighwayPtInfo_S nextServiceArea() {
			NativePolnavApi.sdkHighwayPtInfo_S nextSvc = super.nextServiceArea();
			sdkHighwayPtInfo_S svcArea = new sdkHighwayPtInfo_S(nextSvc.capacity(0));
			return svcArea;
		}

		@Override
		@ByVal
		public sdkHighwayNextNInfo_S nextEvent(int eventType) {
			// eventType is passed through unchanged. The result is re-wrapped the same way as the
			// single-point accessors above.
			NativePolnavApi.sdkHighwayNextNInfo_S events = super.nextEvent(eventType);
			sdkHighwayNextNInfo_S event = new sdkHighwayNextNInfo_S(events.capacity(0));
			return event;
		}
	}
	
	public static class sdkItineraryInfo_S extends NativePolnavApi.sdkItineraryInfo_S {
		public sdkItineraryInfo_S() {
			super();
		}
		
		public sdkItineraryInfo_S(Pointer p) {
			super(p);
		}
		
		public sdkItineraryInfo_S(int len) {
			super (len);
		}

		@Override
		@ByVal	
		public sdkStreetId streetId() {
			// Wraps this object's own address in the base type, so calling streetId() on it runs
			// the base accessor rather than this override, which would recurse. super.capacity(0)
			// also sets this object's capacity to 0 and returns this same object.
			NativePolnavApi.sdkItineraryInfo_S currentInfo = new NativePolnavApi.sdkItineraryInfo_S(super.capacity(0));
			NativePolnavApi.sdkStreetId pStreetId = currentInfo.streetId();
			// Re-wraps the base-class street id under this package's sdkStreetId. capacity(0) sets
			// the pointer's capacity to 0 and returns that same pointer.
			sdkStreetId streetId = new sdkStreetId(pStreetId.capacity(0));			
			return streetId;
		}
	}

	public static class fiNotify extends NativePolnavApi.fiNotify {
		
	}
	
	public static class sdkCCTVInfo_S extends NativePolnavApi.sdkCCTVInfo_S {
		
	}
	
	public static class sdkETCInfo_S extends NativePolnavApi.sdkETCInfo_S {
		public sdkETCInfo_S(){
			super();
		}
		
		public sdkETCInfo_S(Pointer p){
			super(p);
		}
	}

	@Name("fiImage")
	public static class fiImagePointer extends NativePolnavApi.fiImagePointer {
		public fiImagePointer(Pointer p) {
			super(p);
		}
	}

	@Name("fiColor")
	public static class fiColor extends NativePolnavApi.fiColor {
		
	}
	
	public static class sdkLaneMarkingsInfo_S extends NativePolnavApi.sdkLaneMarkingsInfo_S {	
		
		public sdkLaneMarkingsInfo_S() {
		}

		@Override
		@ByVal
		public sdkLaneMarkingPtInfo_S laneMark(int index) {
			// index is passed through unchanged. The result is re-wrapped as this package's
			// sdkLaneMarkingPtInfo_S.
			NativePolnavApi.sdkLaneMarkingPtInfo_S ptInfo = super.laneMark(index);
			sdkLaneMarkingPtInfo_S azLaneMark = new sdkLaneMarkingPtInfo_S(ptInfo.capacity(0));
			return azLaneMark;
		}
	}
	
	public static class sdkLaneMarkingPtInfo_S extends NativePolnavApi.sdkLaneMarkingPtInfo_S {
		
		public sdkLaneMarkingPtInfo_S() {
		}

		public sdkLaneMarkingPtInfo_S(Pointer p){
			super(p);
		}
	}
	
	public static class sdkPrevNextExit_S extends NativePolnavApi.sdkPrevNextExit_S {
		
	}
	
	@Name("sdkAddressPointId")
	public static class sdkAddressPointId extends NativePolnavApi.sdkAddressPointId {
		
		public sdkAddressPointId(Pointer p) {
			super (p);
		}
	}
	
	public static class RenderStreetAttr extends NativePolnavApi.RenderStreetAttr {
		
	}
	
	public static class GetRenderedStreetAttrFUNC extends NativePolnavApi.GetRenderedStreetAttrFUNC {
		
	}

	public static class PassingETCFUNC extends NativePolnavApi.PassingETCFUNC {
		/**
		 * Native callback signature that takes this package's sdkETCInfo_S by reference plus a
		 * notify flag.
		 */
		native public void	call(@ByRef sdkETCInfo_S etcInfo, boolean nNotify);
	}

	public static class CalcDistance extends NativePolnavApi.CalcDistance {

	}

	public static class TrafficGridTraverseCB extends NativePolnavApi.TrafficGridTraverseCB {
		/**
		 * Redeclared native. The callback receives two wide-character strings.
		 */
		@Override
		public native void call(WCharPointer pInfoName, WCharPointer pContent);
	}
	
	/**
	 * Every method holds the SDK interface's mutex for the whole native call. Calls through this
	 * class are therefore serialized with any other code that synchronizes on that mutex.
	 */
	@Name("CTmcReporter") public static class CTmcReporter {
		
		private PolnavSdkInterface mSdkInterface = null;
		private NativePolnavApi.CTmcReporter mNativeCTmcReporter = null;
		
		/**
		 * sdkInterface must be non-null. The native reporter is fetched once here and reused for
		 * the life of this object.
		 */
		public CTmcReporter(PolnavSdkInterface sdkInterface) {
			mSdkInterface = sdkInterface;
			mNativeCTmcReporter = mSdkInterface.getNativeTmcReporter();
		}
				
		/**
		 * The file name is forwarded as a char* and the wide variant below as a WCharPointer; both
		 * run under the mutex.
		 */
		public void UpdateXmlTmc(@Cast("char *") BytePointer szTmcFileName) {
			synchronized(this.mSdkInterface.getMutex()) {
				this.mNativeCTmcReporter.UpdateXmlTmc(szTmcFileName);
			}
		}
		
		public void UpdateXmlTmcW(WCharPointer szTmcFileName) {
			synchronized(this.mSdkInterface.getMutex()) {
				this.mNativeCTmcReporter.UpdateXmlTmcW(szTmcFileName);
			}
		}
		
		public int GetTotalEventCount() {
			synchronized(this.mSdkInterface.getMutex()) {
				return this.mNativeCTmcReporter.GetTotalEventCount();
			}
		}

		public boolean IsEventOnHighwayAt(int nWhich) {
			synchronized(this.mSdkInterface.getMutex()) {
				return this.mNativeCTmcReporter.IsEventOnHighwayAt(nWhich);
			}
		}
				
		public WCharPointer GetEventStreetNameAt(int nWhich) {
			synchronized(this.mSdkInterface.getMutex()) {
				return this.mNativeCTmcReporter.GetEventStreetNameAt(nWhich);
			}
		}
		
		public WCharPointer GetEventAreaNameAt(int nWhich) {
			synchronized(this.mSdkInterface.getMutex()) {
				return this.mNativeCTmcReporter.GetEventAreaNameAt(nWhich);
			}
		}

		public WCharPointer GetEventNameAt(int nWhich) {
			synchronized(this.mSdkInterface.getMutex()) {
				return this.mNativeCTmcReporter.GetEventNameAt(nWhich);
			}
		}
		
		public int GetEventDistanceAt(int nWhich) {
			synchronized(this.mSdkInterface.getMutex()) {
				return this.mNativeCTmcReporter.GetEventDistanceAt(nWhich);
			}
		}

		public int GetEventLongitudeAt(int nWhich) {
			synchronized(this.mSdkInterface.getMutex()) {
				return this.mNativeCTmcReporter.GetEventLongitudeAt(nWhich);
			}
		}
		
		public int GetEventLatitudeAt(int nWhich) {
			synchronized(this.mSdkInterface.getMutex()) {
				return this.mNativeCTmcReporter.GetEventLatitudeAt(nWhich);
			}			
		}
			
		public void SetAvoidEventAt(int nWhich) {
			synchronized(this.mSdkInterface.getMutex()) {
				this.mNativeCTmcReporter.SetAvoidEventAt(nWhich);
			}
		}
		
		public void UndoAvoidEventAt(int nWhich) {
			synchronized(this.mSdkInterface.getMutex()) {
				this.mNativeCTmcReporter.UndoAvoidEventAt(nWhich);
			}
		}

		public void RerouteTmc() {
			synchronized(this.mSdkInterface.getMutex()) {
				this.mNativeCTmcReporter.RerouteTmc();
			}
		}
				
		public int GetTotalUrgentCount() {
			synchronized(this.mSdkInterface.getMutex()) {
				return this.mNativeCTmcReporter.GetTotalUrgentCount();
			}
		}
		
		public int GetUrgentIndexAt(int nWhich) {
			synchronized(this.mSdkInterface.getMutex()) {
				return this.mNativeCTmcReporter.GetUrgentIndexAt(nWhich);
			}
		}
		
		public void QueryTMC() {
			synchronized(this.mSdkInterface.getMutex()) {
				this.mNativeCTmcReporter.QueryTMC();
			}
		}
		
		public boolean IsAvoidAt(int nWhich) {
			synchronized(this.mSdkInterface.getMutex()) {
				return this.mNativeCTmcReporter.IsAvoidAt(nWhich);
			}
		}
		
		public int GetEventDelayTimeAt(int nWhich) {
			synchronized(this.mSdkInterface.getMutex()) {
				return this.mNativeCTmcReporter.GetEventDelayTimeAt(nWhich);
			}
		}
	}
	
	@Name("CRoutePlanner") public static class CRoutePlanner {
		
		private PolnavSdkInterface mSdkInterface = null;
		private NativePolnavApi.CRoutePlanner mNativeCRoutePlanner = null;

		
		public CRoutePlanner() {
		}
		
		public void GetTripInfoTimeAtWaypoint(WCharPointer	szInfo,WCharPointer	szInfo2) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCRoutePlanner.GetTripInfoTimeAtWaypoint(szInfo, szInfo2);
			}
		}
		
		public void GetTurnInfoTextAt(int nWhich, WCharPointer	fiAngle,WCharPointer	szMsg,WCharPointer	szRoadName) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCRoutePlanner.GetTurnInfoTextAt(nWhich, fiAngle, szMsg, szRoadName);
			}
		}
		
		public int GetItineraryCount() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCRoutePlanner.GetItineraryCount();
			}
		}
		
		public boolean IsItineraryVisited(int nWhich) {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCRoutePlanner.IsItineraryVisited(nWhich);
			}
		}
		
		public boolean GetItineraryPtForRoute(int nWhich,  @ByRef IntPointer pnMapLongitudeInt, @ByRef IntPointer pnMapLatitudeInt) {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCRoutePlanner.GetItineraryPtForRoute(nWhich, pnMapLongitudeInt, pnMapLatitudeInt);
			}
		}
		
		/**
		 * The GetBestFitMap overloads differ only in which arguments they forward. fLogMax, the
		 * coordinate arrays and nArrayCount all pass through unchanged.
		 */
		public boolean GetBestFitMap(@ByRef IntPointer pnCenterLongitudeInt, @ByRef IntPointer pnCenterLatitudeInt,
				 @ByRef DoublePointer pfLogScale) {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCRoutePlanner.GetBestFitMap(pnCenterLongitudeInt, pnCenterLatitudeInt,
						pfLogScale);
			}
		}
		
		public boolean GetBestFitMap(@ByRef IntPointer pnCenterLongitudeInt, @ByRef IntPointer pnCenterLatitudeInt,
				 @ByRef DoublePointer pfLogScale, double fLogMax) {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCRoutePlanner.GetBestFitMap(pnCenterLongitudeInt, pnCenterLatitudeInt,
						pfLogScale, fLogMax);
			}
		}
		
		public boolean GetBestFitMap(IntPointer pnLongitudeIntArray, IntPointer pnLatitudeIntArray, 
				int nArrayCount, @ByRef IntPointer pnCenterLongitudeInt, @ByRef IntPointer pnCenterLatitudeInt,
				 @ByRef DoublePointer pfLogScale) {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCRoutePlanner.GetBestFitMap(pnLongitudeIntArray, pnLatitudeIntArray, nArrayCount,
						pnCenterLongitudeInt, pnCenterLatitudeInt, pfLogScale);
			}
		}
		
		public boolean GetTurnSignPost(@ByVal sdkTurnInfoId turnId,  WCharPointer pszMainInfo,
				 WCharPointer pszDirection, WCharPointer pszToll) {
			// The argument's address is re-wrapped in the base type handed to the native planner,
			// before the mutex is taken. turnId.capacity(0) also sets the caller's object capacity
			// to 0.
			NativePolnavApi.sdkTurnInfoId id = new NativePolnavApi.sdkTurnInfoId(turnId.capacity(0));
			synchronized(mSdkInterface.getMutex()) {
				return mNativeCRoutePlanner.GetTurnSignPost(id, pszMainInfo, pszDirection, pszToll);
			}
		}
		
		public boolean RouteAutoPlan(int nCount, IntPointer pnLongitudeIntArray, IntPointer pnLatitudeIntArray) {
			synchronized(mSdkInterface.getMutex()) {
				return mNativeCRoutePlanner.RouteAutoPlan(nCount, pnLongitudeIntArray, pnLatitudeIntArray);		
			}
		}
		
		public boolean IsPlanningMode() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCRoutePlanner.IsPlanningMode();
			}
		}
		
		public WCharPointer GetTurnPipSymbolName() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCRoutePlanner.GetTurnPipSymbolName();
			}
		}
		
		public fiImagePointer GetTurnPipSymbolImage()
		{
			// Only the native call runs under the mutex; the result is wrapped after the lock is
			// released. A null native image gives a null result.
			NativePolnavApi.fiImagePointer pImg = null;
			synchronized (mSdkInterface.getMutex()) {
				pImg = mNativeCRoutePlanner.GetTurnPipSymbolImage();
			}
			if (null != pImg) {
				fiImagePointer img = new fiImagePointer(pImg.capacity(0));
				return img;
			}
			
			return null;
		}
		
		public @Cast("sdkHLRoadState") int GetHLRoadState()  
		{
			synchronized(mSdkInterface.getMutex()) {
				return mNativeCRoutePlanner.GetHLRoadState();
			}
		}
		
		public boolean IsOnOverheadRoad() 
		{
			synchronized(mSdkInterface.getMutex()) {
				return mNativeCRoutePlanner.IsOnOverheadRoad();
			}
		}
		
		public void DoHLSwitch() 
		{
			synchronized(mSdkInterface.getMutex()) {
				mNativeCRoutePlanner.DoHLSwitch();
			}
		}
		
		public int GetItinerayInfoList( sdkItineraryInfo_S vItinerary, 
				int	maxItineraryCnt, boolean bIsReset) {
			// vItinerary is re-wrapped in the base type before locking, and its capacity is set to
			// 0. maxItineraryCnt and bIsReset are forwarded unchanged, and the native count is
			// returned as is.
			NativePolnavApi.sdkItineraryInfo_S itnInfo = new NativePolnavApi.sdkItineraryInfo_S(vItinerary.capacity(0));
			synchronized(mSdkInterface.getMutex()) {
				return mNativeCRoutePlanner.GetItinerayInfoList(itnInfo, maxItineraryCnt, bIsReset);
			}
		}
		
		public int GetStreetsOnRouteCount() {
			synchronized(mSdkInterface.getMutex()) {
				return mNativeCRoutePlanner.GetStreetsOnRouteCount();
			}
		}
		
		@ByVal 
		public sdkStreetId	GetStreetsOnRouteAt(int	nWhich) {
			sdkStreetId streetId = null;
			// Returns null when the route has no streets or the native lookup returns null. The
			// count check takes and releases the mutex on its own before the lookup takes it
			// again. Only a zero count is screened; nWhich is passed on as given.
			if (this.GetStreetsOnRouteCount() != 0) {
				NativePolnavApi.sdkStreetId pStreetId = null;
				synchronized (mSdkInterface.getMutex()) {
					pStreetId = mNativeCRoutePlanner.GetStreetsOnRouteAt(nWhich);
				}
				
				if (null != pStreetId) {
					streetId = new sdkStreetId(pStreetId.capacity(0));	
				}
			}
			
			return streetId;
		}
		
		/**
		 * nAvoidCount is forwarded as given and is not compared with pStreetIndices.length here.
		 */
		public boolean	SetAvoidStreets(@Cast("int*") int[] pStreetIndices, int nAvoidCount) {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCRoutePlanner.SetAvoidStreets(pStreetIndices, nAvoidCount);
			}
		}

		public void	ClearAvoidedStreets() {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCRoutePlanner.ClearAvoidedStreets();
			}
		}
		
		public void	GetTrafficWaitRatio( @ByRef FloatPointer fRatioOfTime,
						   @ByRef FloatPointer fRatioOfDistance) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCRoutePlanner.GetTrafficWaitRatio(fRatioOfTime, 
						fRatioOfDistance);
			}
		}

		public void	SetTrafficWaitRatio(float fRatioOfTime,
						  float fRatioOfDistance) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCRoutePlanner.SetTrafficWaitRatio(fRatioOfTime, 
						  fRatioOfDistance);
			}
		}

		public void	SetFasterRouteWithTimeDominate(boolean bFasterRouteWithTimeDominate) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCRoutePlanner.SetFasterRouteWithTimeDominate(
						bFasterRouteWithTimeDominate);
			}
		}
	    
		public boolean IsFasterRouteWithTimeDominate() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCRoutePlanner.IsFasterRouteWithTimeDominate();
			}
		}
		
		@ByVal
		public sdkStreetId GetNearestStreet(int nLMapPositionLongitudeInt,
				int nLMapPositionLatitudeInt) {
			NativePolnavApi.sdkStreetId pStreetId = null;
			synchronized (mSdkInterface.getMutex()) {
				pStreetId = mNativeCRoutePlanner.GetNearestStreet(nLMapPositionLongitudeInt, nLMapPositionLatitudeInt);
			}

			sdkStreetId id = null;
			// A null result from the native lookup yields null here. Otherwise the address is
			// re-wrapped as this package's sdkStreetId.
			if (null != pStreetId) {
				id = new sdkStreetId(pStreetId.capacity(0));
			}
			
			return id;
		}
		
		public boolean	AddAvoidStreet(@ByVal sdkStreetId streetId) {
			// Re-wraps the caller's street id in the base type before locking; this sets its
			// capacity to 0.
			NativePolnavApi.sdkStreetId pNativeId = new NativePolnavApi.sdkStreetId(streetId.capacity(0));
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCRoutePlanner.AddAvoidStreet(pNativeId);
			}
		}
		
		public void	CleanAvoidStreets() {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCRoutePlanner.CleanAvoidStreets();
			}
		}

	}
	
	@Name("CSdkFeature")
	public static class CSdkFeature extends NativePolnavApi.CSdkFeature {
	    public CSdkFeature(Pointer p) {
	    	super(p);
	    }
	}
	
	public static class TraversePOIObjCB extends NativePolnavApi.TraversePOIObjCB {
		public TraversePOIObjCB(FunctionPointer p) {
			super(p);
		}
	}

	public static class TraversePOIInCityObjCB extends NativePolnavApi.TraversePOIInCityObjCB {
		public TraversePOIInCityObjCB(FunctionPointer p) {
			super(p);
		}
	}
	
	public static class TraversePOIExtendCB extends NativePolnavApi.TraversePOIExtendCB {
		public TraversePOIExtendCB(FunctionPointer p) {
			super(p);
		}
	}

}
