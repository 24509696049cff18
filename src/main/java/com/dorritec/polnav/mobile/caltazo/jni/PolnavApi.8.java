package com.dorritec.polnav.mobile.caltazo.jni;

import com.googlecode.javacpp.BoolPointer;
import com.googlecode.javacpp.FloatPointer;
import com.googlecode.javacpp.IntPointer;
import com.googlecode.javacpp.Pointer;
import com.googlecode.javacpp.PointerPointer;
import com.googlecode.javacpp.WCharPointer;
import com.googlecode.javacpp.annotation.ByRef;
import com.googlecode.javacpp.annotation.ByVal;
import com.googlecode.javacpp.annotation.Cast;
import com.googlecode.javacpp.annotation.Name;
import com.dorritec.polnav.mobile.caltazo.PolnavSdkInterface;

/**
 * Java-facing wrappers over the NativePolnavApi bindings. Most nested struct types subclass the
 * native ones and add a Pointer constructor, so a native struct can be re-wrapped over the same
 * memory instead of being copied.
 */
public class PolnavApi {

	public static class CalcDistance extends NativePolnavApi.CalcDistance {}

	public static class PassingETCFUNC extends NativePolnavApi.PassingETCFUNC {
		public native void call(@ByRef sdkETCInfo_S rSdkETCInfo, boolean bPassing);
	}

	public static class sdkETCInfo_S extends NativePolnavApi.sdkETCInfo_S {
		public sdkETCInfo_S() {
		}
		public sdkETCInfo_S(Pointer p) {
			super(p);
		}
	}

	public static class sdkHighwayNextNInfo_S extends NativePolnavApi.sdkHighwayNextNInfo_S {
		public sdkHighwayNextNInfo_S() {
		}
		public sdkHighwayNextNInfo_S(Pointer p) {
			super(p);
		}
		public sdkHighwayNextNInfo_S(int size) {
			super(size);
		}
	}

	public static class sdkHighwayPtInfo_S extends NativePolnavApi.sdkHighwayPtInfo_S {
		public sdkHighwayPtInfo_S() {
		}
		public sdkHighwayPtInfo_S(Pointer p) {
			super(p);
		}
	}

	public static class sdkLaneMarkingsInfo_S extends NativePolnavApi.sdkLaneMarkingsInfo_S {
		/**
		 * Re-wraps the native element as this package's sdkLaneMarkingPtInfo_S. capacity(0)
		 * returns the same pointer, so the new object addresses the element's own memory, not a
		 * copy.
		 */
		@Override
		@ByVal
		public sdkLaneMarkingPtInfo_S laneMark(int index) {
			NativePolnavApi.sdkLaneMarkingPtInfo_S p = super.laneMark(index);
			sdkLaneMarkingPtInfo_S pp = new sdkLaneMarkingPtInfo_S(p.capacity(0));
			return pp;
		}
	}

	@Name("sdkStreetId")
	public static class sdkStreetId extends NativePolnavApi.sdkStreetId {
		public sdkStreetId(Pointer pointer) {
			super(pointer);
		}
	}

	/**
	 * Wraps the engine owned by PolnavSdkInterface. Every call into the native engine is made
	 * while holding the interface's mutex, so calls from different threads, and from other code
	 * holding that mutex, reach the engine one at a time. New methods must follow the same
	 * pattern, or their native call can run alongside another.
	 */
	@Name("CNaviEngine")
	public static class CNaviEngine {

		private PolnavSdkInterface mSdkInterface = null;
		private NativePolnavApi.CNaviEngine mNativeCNaviEngine = null;

		public static final int GPS_SIGNAL_STATE_LOSS = 0;
		public static final int GPS_SIGNAL_STATE_2D = 1;
		public static final int GPS_SIGNAL_STATE_3D = 2;
		public static final int GPS_SIGNAL_STATE_FAKE = 3;

		public static final int DRIVE_ALERT_NONE = 0;
		public static final int DRIVE_ALERT_HEAD_LIGHT_TURN_ON = 1;
		public static final int DRIVE_ALERT_HEAD_LIGHT_TURN_OFF = 2;
		public static final int DRIVE_ALERT_ACCIDENT_PRONE_TYPE_AHEAD = 3;

		/**
		 * Scratch struct reused by every GetHighwayInfoByTurnAt call on this instance. Its
		 * contents hold only until the next such call.
		 */
		NativePolnavApi.sdkHighwayNextNInfo_S pSdkHighwayNextNInfo_S = new NativePolnavApi.sdkHighwayNextNInfo_S();

        /**
         * The native engine is fetched once here. If the interface later hands out a different
         * engine, this wrapper does not see it.
         */
        public CNaviEngine(PolnavSdkInterface sdkInterface) {
            mSdkInterface = sdkInterface;
            mNativeCNaviEngine = mSdkInterface.getNativeNaviEngine();
        }
		public void StartDemo(int nIndex, boolean bRestoreCarAfterDemoStop) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCNaviEngine.StartDemo(nIndex, bRestoreCarAfterDemoStop);
			}
		}

		public void StopDemo() {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCNaviEngine.StopDemo();
			}
		}

		public void PauseDemo() {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCNaviEngine.PauseDemo();
			}
		}

		public void ResumeDemo() {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCNaviEngine.ResumeDemo();
			}
		}

		public void SpeedUpDemo() {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCNaviEngine.SpeedUpDemo();
			}
		}

		public void SlowDownDemo() {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCNaviEngine.SlowDownDemo();
			}
		}

		public void NormalPlayDemo() {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCNaviEngine.NormalPlayDemo();
			}
		}

		public int GetGPSSignalState() {
			synchronized (mSdkInterface.getMutex()) {
				int nState = mNativeCNaviEngine.GetGPSSignalState();
				return nState;
			}
		}

		public boolean IsSimulate() {
			synchronized (mSdkInterface.getMutex()) {
				boolean bIsSimulate = mNativeCNaviEngine.IsSimulate();
				return bIsSimulate;
			}
		}

		public boolean IsSimulatePause() {
			synchronized (mSdkInterface.getMutex()) {
				boolean bIsSimulatePause = mNativeCNaviEngine.IsSimulatePause();
				return bIsSimulatePause;
			}
		}

		public boolean IsOffRoute() {
			synchronized (mSdkInterface.getMutex()) {
				boolean bIsOffRoute = mNativeCNaviEngine.IsOffRoute();
				return bIsOffRoute;
			}
		}

		public boolean IsOffRoad() {
			synchronized (mSdkInterface.getMutex()) {
				boolean bIsOffRoad = mNativeCNaviEngine.IsOffRoad();
				return bIsOffRoad;
			}
		}

		public boolean IsApproximateItinerary() {
			synchronized (mSdkInterface.getMutex()) {
				boolean bIsApproximateItinerary = mNativeCNaviEngine.IsApproximateItinerary();
				return bIsApproximateItinerary;
			}
		}

		public double GetCurrentSpeed() {
			synchronized (mSdkInterface.getMutex()) {
				double fGetCurrentSpeed = mNativeCNaviEngine.GetCurrentSpeed();
				return fGetCurrentSpeed;
			}
		}

		public int GetCurrentSpdLimit(@ByRef BoolPointer p_rbIsKPH, @ByRef BoolPointer p_rbIsReference) {
			synchronized (mSdkInterface.getMutex()) {
				int nCurrentSpdLimit = mNativeCNaviEngine.GetCurrentSpdLimit(p_rbIsKPH, p_rbIsReference);
				return nCurrentSpdLimit;
			}
		}

		public int GetStreetSpdLimit(@ByVal sdkStreetId streetId, @ByRef BoolPointer p_rbIsKPH, @ByRef BoolPointer p_rbIsReference) {
			// Views the caller's street id as the native type over the same memory, because the
			// native method takes NativePolnavApi.sdkStreetId.
			NativePolnavApi.sdkStreetId p = new NativePolnavApi.sdkStreetId(streetId.capacity(0));
			synchronized (mSdkInterface.getMutex()) {
				int nCurrentSpdLimit = mNativeCNaviEngine.GetStreetSpdLimit(p, p_rbIsKPH, p_rbIsReference);
				return nCurrentSpdLimit;
			}
		}

		public void GetCurrentCarPos(@ByRef IntPointer rnLongitude, @ByRef IntPointer rnLatitude) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCNaviEngine.GetCurrentCarPos(rnLongitude, rnLatitude);
			}
		}

		public boolean HasHighwayInfo() {
			synchronized (mSdkInterface.getMutex()) {
				boolean bHasHighwayInfo = mNativeCNaviEngine.HasHighwayInfo();
				return bHasHighwayInfo;
			}
		}

		public boolean GetHighwayInfo(@ByRef sdkHighwayInfo_S rHighwayInfo) {
			// position(0) returns the caller's struct itself, so the native call fills the
			// caller's memory directly. The boolean result tells whether it did.
			NativePolnavApi.sdkHighwayInfo_S p = new NativePolnavApi.sdkHighwayInfo_S(rHighwayInfo.position(0));
			synchronized (mSdkInterface.getMutex()) {
				boolean bGetHighwayInfo = mNativeCNaviEngine.GetHighwayInfo(p);
				return bGetHighwayInfo;
			}
		}

		public boolean GetNextNHighwayInfo(@ByRef sdkHighwayInfo_S rHighwayInfo) {
			// Same shared-memory view as in GetHighwayInfo, so results land in the caller's
			// struct.
			NativePolnavApi.sdkHighwayInfo_S p = new NativePolnavApi.sdkHighwayInfo_S(rHighwayInfo.position(0));
			synchronized (mSdkInterface.getMutex()) {
				boolean bGetHighwayInfo = mNativeCNaviEngine.GetNextNHighwayInfo(p);
				return bGetHighwayInfo;
			}
		}

		public boolean GetCurrentRoadName(WCharPointer txt) {
			synchronized (mSdkInterface.getMutex()) {
				boolean bGetCurrentRoadName = mNativeCNaviEngine.GetCurrentRoadName(txt);
				return bGetCurrentRoadName;
			}
		}

		@ByVal
		public sdkStreetId GetCurrentRoadId() {
			NativePolnavApi.sdkStreetId p;
			synchronized (mSdkInterface.getMutex()) {
				p = mNativeCNaviEngine.GetCurrentRoadId();
			}
			// Re-wrapped outside the lock over the memory the native call returned. A null result
			// is passed on as null, not wrapped.
			return p != null ? new sdkStreetId(p.capacity(0)) : null;
		}

		public static final int SDK_FREEWAYINFO_RESERVED_AHEAD = 0;
		public static final int SDK_FREEWAYINFO_SYS_RAMP_AHEAD = 1;
		public static final int SDK_FREEWAYINFO_RAMP_AHEAD = 2;
		public static final int SDK_FREEWAYINFO_SERVICE_AREA_AHEAD = 3;
		public static final int SDK_FREEWAYINFO_PARKING_AREA_AHEAD = 4;
		public static final int SDK_FREEWAYINFO_TOLL_AHEAD = 5;
		public static final int SDK_FREEWAYINFO_EXIT_AHEAD = 6;
		public static final int SDK_FREEWAYINFO_CURRENT_POS_AHEAD = 7;

		public int GetFreewayTaiwanAllExitCount() {
			synchronized (mSdkInterface.getMutex()) {
				int nGetFreewayTaiwanAllExitCount = mNativeCNaviEngine.GetFreewayTaiwanAllExitCount();
				return nGetFreewayTaiwanAllExitCount;
			}
		}

		public boolean GetHighwayPtInfo(int index, @ByRef sdkHighwayPtInfo_S rHighwayPtInfo) {
			// The native call writes into the caller's struct through this view, not into a
			// separate copy.
			NativePolnavApi.sdkHighwayPtInfo_S p = new NativePolnavApi.sdkHighwayPtInfo_S(rHighwayPtInfo.capacity(0));
			synchronized (mSdkInterface.getMutex()) {
				boolean bGetHighwayPtInfo = mNativeCNaviEngine.GetHighwayPtInfo(index, p);
				return bGetHighwayPtInfo;
			}
		}

		public int GetStreetNameByTurnCount(int startIndex, int endIndex, int maxArray) {
			synchronized (mSdkInterface.getMutex()) {
				int n = mNativeCNaviEngine.GetStreetNameByTurnCount(startIndex, endIndex, maxArray);
				return n;
			}
		}

		public boolean GetStreetNameByTurnAt(int index, WCharPointer name) {
			synchronized (mSdkInterface.getMutex()) {
				boolean b = mNativeCNaviEngine.GetStreetNameByTurnAt(index, name);
				return b;
			}
		}

		public int GetStreetIdByTurnCount(int startIndex, int endIndex, int maxArray) {
			synchronized (mSdkInterface.getMutex()) {
				int n = mNativeCNaviEngine.GetStreetIdByTurnCount(startIndex, endIndex, maxArray);
				return n;
			}
		}

		@ByVal
		public sdkStreetId GetStreetIdByTurnAt(int index) {
			NativePolnavApi.sdkStreetId p;
			synchronized (mSdkInterface.getMutex()) {
				p = mNativeCNaviEngine.GetStreetIdByTurnAt(index);
			}
			// Same handling as GetCurrentRoadId: shares the returned memory, and null stays null.
			return p != null ? new sdkStreetId(p.capacity(0)) : null;
		}

		public int GetHighwayInfoByTurnCount(int startIndex, int endIndex, int maxArray) {
			synchronized (mSdkInterface.getMutex()) {
				int n = mNativeCNaviEngine.GetHighwayInfoByTurnCount(startIndex, endIndex, maxArray);
				return n;
			}
		}

		public boolean GetHighwayInfoByTurnAt(int index, @ByRef sdkHighwayNextNInfo_S rNextEvent) {
			// Clears the scratch struct so fields the native call leaves unset do not keep values
			// from an earlier turn.
			pSdkHighwayNextNInfo_S.cleanData();
			boolean b;
			synchronized (mSdkInterface.getMutex()) {
				b = mNativeCNaviEngine.GetHighwayInfoByTurnAt(index, pSdkHighwayNextNInfo_S);
			}
			// The caller's struct changes only when the native call succeeds. On false it keeps
			// whatever it held before.
			if (b) {
				rNextEvent.setData(pSdkHighwayNextNInfo_S.getData());
			}
			return b;
		}

		public boolean GetTurnDTMInfo(int turnIndex, @ByRef IntPointer startTime, @ByRef IntPointer endTime, @ByRef BoolPointer bIsNextDay) {
			synchronized (mSdkInterface.getMutex()) {
				boolean bGetTurnDTMInfo = mNativeCNaviEngine.GetTurnDTMInfo(turnIndex, startTime, endTime, bIsNextDay);
				return bGetTurnDTMInfo;
			}
		}


		public boolean StartNavi() {
			synchronized (mSdkInterface.getMutex()) {
				boolean bStartNavi = mNativeCNaviEngine.StartNavi();
				return bStartNavi;
			}
		}

		public boolean IsNavi() {
			synchronized (mSdkInterface.getMutex()) {
				boolean bIsNavi = mNativeCNaviEngine.IsNavi();
				return bIsNavi;
			}
		}

		public void CancelRoute() {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCNaviEngine.CancelRoute();
			}
		}

		public void GetNextStreets(WCharPointer leftStName, WCharPointer rightStName, WCharPointer value, WCharPointer unit) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCNaviEngine.GetNextStreets(leftStName, rightStName, value, unit);
			}
		}

		public void PromptDongVoice() {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCNaviEngine.PromptDongVoice();
			}
		}

		public void PromptTTSVoice(WCharPointer ttsString) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCNaviEngine.PromptTTSVoice(ttsString);
			}
		}

		public int GetLaneMarkingsInfo(@ByRef sdkLaneMarkingsInfo_S rLaneMarkingsInfo) {
			// The native call fills the caller's lane markings in place. The int it returns is
			// passed through unchanged.
			NativePolnavApi.sdkLaneMarkingsInfo_S p = new NativePolnavApi.sdkLaneMarkingsInfo_S(rLaneMarkingsInfo.capacity(0));
			synchronized (mSdkInterface.getMutex()) {
				int nGetLaneMarkingsInfo = mNativeCNaviEngine.GetLaneMarkingsInfo(p);
				return nGetLaneMarkingsInfo;
			}
		}

		public int GetCarAzimuth() {
			synchronized (mSdkInterface.getMutex()) {
				int nGetCarAzimuth = mNativeCNaviEngine.GetCarAzimuth();
				return nGetCarAzimuth;
			}
		}

		public boolean IsTrafficJamOnRoute(int distance) {
			synchronized (mSdkInterface.getMutex()) {
				boolean bIsTrafficJamOnRoute = mNativeCNaviEngine.IsTrafficJamOnRoute(distance);
				return bIsTrafficJamOnRoute;
			}
		}

		public boolean RerouteAvoidTrafficJam(@Cast("wchar_t **") PointerPointer n3rdId, int num) {
			synchronized (mSdkInterface.getMutex()) {
				boolean bRerouteAvoidTrafficJam = mNativeCNaviEngine.RerouteAvoidTrafficJam(n3rdId, num);
				return bRerouteAvoidTrafficJam;
			}
		}

		public void ClearAllAvoidedTrafficJams() {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCNaviEngine.ClearAllAvoidedTrafficJams();
			}
		}

		public boolean IsApproaching() {
			synchronized (mSdkInterface.getMutex()) {
				boolean bIsApproaching = mNativeCNaviEngine.IsApproaching();
				return bIsApproaching;
			}
		}

		public boolean IsSpeedCameraAhead(@ByRef IntPointer nDistance,@ByRef IntPointer nSpeedLimit,@ByRef IntPointer nLongitude,@ByRef IntPointer nLatitude) {
			synchronized (mSdkInterface.getMutex()) {
				boolean bIsSpeedCameraAhead = mNativeCNaviEngine.IsSpeedCameraAhead(nDistance, nSpeedLimit, nLongitude, nLatitude);
				return bIsSpeedCameraAhead;
			}
		}

		public boolean IsSpeedAlert() {
			synchronized (mSdkInterface.getMutex()) {
				boolean bIsSpeedAlert = mNativeCNaviEngine.IsSpeedAlert();
				return bIsSpeedAlert;
			}
		}

		public boolean IsGPSMoving() {
			synchronized (mSdkInterface.getMutex()) {
				boolean bIsGPSMoving = mNativeCNaviEngine.IsGPSMoving();
				return bIsGPSMoving;
			}
		}

		public void SetNoArrivedRouteDraw(boolean bNoArrivedRouteDraw) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCNaviEngine.SetNoArrivedRouteDraw(bNoArrivedRouteDraw);
			}
		}

		public void SetDuringManualZoom(boolean bIsDuringManualZoom) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCNaviEngine.SetDuringManualZoom(bIsDuringManualZoom);
			}
		}

		public int GetAzimuth(int nFromLon, int nFromLat, int nToLon, int nToLat) {
			synchronized (mSdkInterface.getMutex()) {
				int nAzimuth = mNativeCNaviEngine.GetAzimuth(nFromLon, nFromLat, nToLon, nToLat);
				return nAzimuth;
			}
		}

		public float CalcDistance(int nLongitude1, int nLatitude1, int nLongitude2, int nLatitude2) {
			synchronized (mSdkInterface.getMutex()) {
				float fDistance = mNativeCNaviEngine.CalcDistance(nLongitude1, nLatitude1, nLongitude2, nLatitude2);
				return fDistance;
			}
		}

		public void PlayNMEACommand(WCharPointer logFile) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCNaviEngine.PlayNMEACommand(logFile);
			}
		}

		public int GetETCCountAlongRoute()
		{
			synchronized (mSdkInterface.getMutex()) {
				int nETCCount = mNativeCNaviEngine.GetETCCountAlongRoute();
				return nETCCount;
			}
		}

		public boolean GetETCInfoAlongRouteAt(int index, @ByRef sdkETCInfo_S rSdkETCInfo,@ByRef IntPointer pDistanceMeter){

			// Shares the caller's struct memory, so the ETC info and pDistanceMeter are both
			// written by the native call.
			NativePolnavApi.sdkETCInfo_S p = new NativePolnavApi.sdkETCInfo_S(rSdkETCInfo.capacity(0));
			synchronized (mSdkInterface.getMutex()) {
				boolean bGetInfo = mNativeCNaviEngine.GetETCInfoAlongRouteAt(index,p,pDistanceMeter);
				return bGetInfo;
			}
		}

		public void GetETCStatsAlongRoute(@ByRef FloatPointer distanceKm, @ByRef FloatPointer moneyDollar)
		{
			synchronized (mSdkInterface.getMutex()) {
				mNativeCNaviEngine.GetETCStatsAlongRoute(distanceKm,moneyDollar);
			}
		}

		/**
		 * Kept in a field so the wrapper handed to the native engine stays reachable from Java
		 * while it is registered. It is replaced on the next registration.
		 */
		private NativePolnavApi.PassingETCFUNC gPassingETCcb = null;

		public void RegisterPassingETCFunc(PassingETCFUNC pPassingETCFunc)
		{
			final PassingETCFUNC pFunc = pPassingETCFunc;

			// Native callbacks go to this wrapper, which forwards them to the caller's callback.
			gPassingETCcb = new PassingETCFUNC() {
				@Override
				public void call(@ByRef sdkETCInfo_S rSdkETCInfo, boolean bPassing) {
					if (pFunc != null) {
						pFunc.call(rSdkETCInfo, bPassing);
					}
				}
			};
			// A null callback unregisters. Null, not an empty wrapper, is passed to the native
			// engine.
			if (pPassingETCFunc == null) {
				gPassingETCcb = null;
			}
			synchronized (mSdkInterface.getMutex()) {
				mNativeCNaviEngine.RegisterPassingETCFunc(gPassingETCcb);
			}
		}
		public boolean GetNextEtcInfo(@ByRef sdkETCInfo_S rSdkETCInfo) {
			// Like GetETCInfoAlongRouteAt, the result is written into the caller's struct memory.
			NativePolnavApi.sdkETCInfo_S p = new NativePolnavApi.sdkETCInfo_S(rSdkETCInfo.capacity(0));
			synchronized (mSdkInterface.getMutex()) {
				boolean bGetInfo = mNativeCNaviEngine.GetNextEtcInfo(p);
				return bGetInfo;
			}
		}
		// traffic flow functions
		public void SetShowTrafficFlow(boolean bShow)
		{
			synchronized (mSdkInterface.getMutex()) {
				mNativeCNaviEngine.SetShowTrafficFlow(bShow);
			}
		}
		public boolean IsShowTrafficFlow()
		{
			synchronized (mSdkInterface.getMutex()) {
				boolean bIsShowTrafficFlow = mNativeCNaviEngine.IsShowTrafficFlow();
				return bIsShowTrafficFlow;
			}
		}
		public void SetTrafficFlowDisableAboveScale(float fDisableAboveScale)
		{
			synchronized (mSdkInterface.getMutex()) {
				mNativeCNaviEngine.SetTrafficFlowDisableAboveScale(fDisableAboveScale);
			}
		}


		/**
		 * Holds the registered TTS wrapper for the same reason as gPassingETCcb: it must stay
		 * reachable while registered.
		 */
		private NativePolnavApi.ExtendTTSFUNC gExtendTTSFUNC = null;
		public void SetExtendTTSFUNC(NativePolnavApi.ExtendTTSFUNC pExtendTTSFUNC)
		{
			final NativePolnavApi.ExtendTTSFUNC pFunc = pExtendTTSFUNC;

			// Forwards TTS requests from the native engine to the caller's callback unchanged.
			gExtendTTSFUNC = new NativePolnavApi.ExtendTTSFUNC() {
				@Override
				public void call(int uiTTSType, WCharPointer pText, double dSpeedRatio, boolean bClearPrompt) {
					if (pFunc != null) {
						pFunc.call(uiTTSType, pText, dSpeedRatio, bClearPrompt);
					}
				}
			};
			// Passing null clears the native TTS hook instead of installing a wrapper that does
			// nothing.
			if (pExtendTTSFUNC == null) {
				gExtendTTSFUNC = null;
			}

			synchronized (mSdkInterface.getMutex()) {
				mNativeCNaviEngine.SetExtendTTSFUNC(gExtendTTSFUNC);
			}
		}

		public int GetDistanceToAccidentProneRoad(final int detectDistance, final int deltaAngle){
			synchronized (mSdkInterface.getMutex()) {
				int n = mNativeCNaviEngine.GetDistanceToAccidentProneRoad(detectDistance, deltaAngle);
				return n;
			}
		}

		public int GetDistanceToTurnLightsOnRoad(final int detectDistance, final int deltaAngle){
			synchronized (mSdkInterface.getMutex()) {
				int n = mNativeCNaviEngine.GetDistanceToTurnLightsOnRoad(detectDistance, deltaAngle);
				return n;
			}
		}

	}
}
