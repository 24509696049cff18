package com.dorritec.polnav.mobile.caltazo.jni;

import com.googlecode.javacpp.BoolPointer;
import com.googlecode.javacpp.IntPointer;
import com.googlecode.javacpp.Pointer;
import com.googlecode.javacpp.annotation.Name;
import com.dorritec.polnav.mobile.caltazo.PolnavSdkInterface;

public class PolnavApi {

	/**
	 * Lets a feature pointer be viewed as the public type without copying. The constructor only
	 * takes over the native address.
	 */
	@Name({"CSdkFeature"})
	public static class CSdkFeature extends NativePolnavApi.CSdkFeature {
		public CSdkFeature(Pointer pointer) { super(pointer); }
	}
	@Name({"fiImage"})
	static public class fiImagePointer extends NativePolnavApi.fiImagePointer { public fiImagePointer(Pointer p) { super(p); } }
	@Name({"sdkTurnInfoId"})
	static public class sdkTurnInfoId extends NativePolnavApi.sdkTurnInfoId { public sdkTurnInfoId(Pointer p) { super(p); } }

	/**
	 * Wrapper around the native route planner. Almost every native call runs inside the SDK-wide
	 * mutex from PolnavSdkInterface, so planner calls cannot interleave with other code holding
	 * that same lock.
	 */
	@Name({"CRoutePlanner"})
	static public class CRoutePlanner
	{
		// These caches are static, so all CRoutePlanner instances share the last turn symbol and
		// junction view. Each "Last" field holds the native pointer seen most recently, and its
		// partner holds the wrapper handed to callers.
		private static NativePolnavApi.fiImagePointer pLastTurnSymbol = null;
		private static fiImagePointer pTurnSymbol = null;
		private static NativePolnavApi.fiImagePointer pLastJv = null;
		private static fiImagePointer pJv = null;

		private PolnavSdkInterface mSdkInterface = null;
		private NativePolnavApi.CRoutePlanner mNativeCRoutePlanner = null;

		// The native planner is looked up once here and reused for the life of this object.
		public CRoutePlanner(PolnavSdkInterface sdkInterface) {
			mSdkInterface = sdkInterface;
			mNativeCRoutePlanner = mSdkInterface.getNativeRoutePlanner();
		}

		public void Reset() {
			synchronized(mSdkInterface.getMutex()) {
				mNativeCRoutePlanner.Reset();
			}
		}


	    public boolean HasRoute(){
			synchronized(mSdkInterface.getMutex()) {
				return mNativeCRoutePlanner.HasRoute();
			}
		}

	    public boolean CanRoute(CSdkFeature pFeature) {
			// capacity(0) sets the caller's pointer capacity to zero and returns that same
			// pointer. The native view therefore shares its address, and the argument stays
			// changed after the call. A null feature throws before the lock is taken. Wrapping
			// happens outside the lock because it does not call into native code.
			NativePolnavApi.CSdkFeature f = new NativePolnavApi.CSdkFeature(pFeature.capacity(0));
			synchronized(mSdkInterface.getMutex()) {
				return mNativeCRoutePlanner.CanRoute(f);
			}
		}

	    public synchronized boolean SetStart(CSdkFeature pFeature) {
			// Same wrapping as CanRoute, with the same effect on the argument's capacity.
			NativePolnavApi.CSdkFeature f = new NativePolnavApi.CSdkFeature(pFeature.capacity(0));			
			return mNativeCRoutePlanner.SetStart(f);
		}
	    
	    public boolean SetDestination(CSdkFeature pFeature) {
			NativePolnavApi.CSdkFeature f = new NativePolnavApi.CSdkFeature(pFeature.capacity(0));
			synchronized(mSdkInterface.getMutex()) {			
				return mNativeCRoutePlanner.SetDestination(f);
			}
		}

	    public boolean ReplaceDestination(CSdkFeature pFeature) {
			NativePolnavApi.CSdkFeature f = new NativePolnavApi.CSdkFeature(pFeature.capacity(0));
			synchronized(mSdkInterface.getMutex()) {			
				return mNativeCRoutePlanner.ReplaceDestination(f);
			}
		}

	    public boolean ExtendDestination(CSdkFeature pFeature) {
			NativePolnavApi.CSdkFeature f = new NativePolnavApi.CSdkFeature(pFeature.capacity(0));
			synchronized(mSdkInterface.getMutex()) {			
				return mNativeCRoutePlanner.ExtendDestination(f);
			}
		}

	    public boolean AddVia(CSdkFeature pFeature) {
			NativePolnavApi.CSdkFeature f = new NativePolnavApi.CSdkFeature(pFeature.capacity(0));
			synchronized(mSdkInterface.getMutex()) {			
				return mNativeCRoutePlanner.AddVia(f);
			}
		}

	    public boolean DoRoute(IntPointer failAtIndex)
		{
			synchronized(mSdkInterface.getMutex()) {			
				return mNativeCRoutePlanner.DoRoute(failAtIndex);
			}
		}

	    // All options are applied in one native call under one lock hold. Other holders of the
	    // mutex therefore never see a partly applied set, as they could between the single setters
	    // below.
	    public boolean SetRouteOption(int nVehicleType, int nRouteMethod, boolean bAllowHighway, boolean bAllowTollway, boolean bAllowMinorRd, boolean bAllowUnpaved, boolean bAllowFerry, boolean bAllowUTurn, boolean bFollowTrafficRule)
		{
			synchronized(mSdkInterface.getMutex()) {			
				return mNativeCRoutePlanner.SetRouteOption(nVehicleType, nRouteMethod, bAllowHighway, bAllowTollway, bAllowMinorRd, bAllowUnpaved, bAllowFerry, bAllowUTurn, bFollowTrafficRule);
			}
		}

	    public boolean RecalculateRoute(){
			synchronized(mSdkInterface.getMutex()) {			
				return mNativeCRoutePlanner.RecalculateRoute();
			}
		}

	    public void SetVehicleType(int config) 		{
			synchronized(mSdkInterface.getMutex()) {			
				mNativeCRoutePlanner.SetVehicleType(config);
			}
		}
	    public void SetRouteMethod(int config) {		
			synchronized(mSdkInterface.getMutex()) {			
				mNativeCRoutePlanner.SetRouteMethod(config);
			}
		}
	    public void SetAllowHighway(boolean config)		{
			synchronized(mSdkInterface.getMutex()) {			
				mNativeCRoutePlanner.SetAllowHighway(config);
			}
		}
	    public void SetAllowTollway(boolean config) 	{
			synchronized(mSdkInterface.getMutex()) {			
				mNativeCRoutePlanner.SetAllowTollway(config);
			}
		}
	    public void SetAllowMinorRoad(boolean config) {	
			synchronized(mSdkInterface.getMutex()) {			
				mNativeCRoutePlanner.SetAllowMinorRoad(config);
			}
		}
	    public void SetAllowUnpaved(boolean config)		{
			synchronized(mSdkInterface.getMutex()) {			
				mNativeCRoutePlanner.SetAllowUnpaved(config);
			}
		}
	    public void SetAllowFerry(boolean config) 		{
			synchronized(mSdkInterface.getMutex()) {			
				mNativeCRoutePlanner.SetAllowFerry(config);
			}
		}
	    public void SetAllowUTurn(boolean config) 		{
			synchronized(mSdkInterface.getMutex()) {			
				mNativeCRoutePlanner.SetAllowUTurn(config);
			}
		}
	    public void SetFollowTrafficRule(boolean config) {	
			synchronized(mSdkInterface.getMutex()) {			
				mNativeCRoutePlanner.SetFollowTrafficRule(config);
			}
		}
	    
	    public boolean AvoidByTurn(int nTh) {		
			synchronized(mSdkInterface.getMutex()) {			
				return mNativeCRoutePlanner.AvoidByTurn(nTh);
			}
		}
	    public boolean DetourByTurn(int nTh, int nDistance) {	
			synchronized(mSdkInterface.getMutex()) {			
				return mNativeCRoutePlanner.DetourByTurn(nTh, nDistance);	
			}
		}
	    public boolean DetourByCar(int nDistance) {		
			synchronized(mSdkInterface.getMutex()) {			
				return mNativeCRoutePlanner.DetourByCar(nDistance);
			}
		}
	    public boolean BypassNext() {				
			synchronized(mSdkInterface.getMutex()) {			
				return mNativeCRoutePlanner.BypassNext();
			}
		}
		public boolean HasViaPointToBypass(){
			synchronized(mSdkInterface.getMutex()) {			
				return mNativeCRoutePlanner.HasViaPointToBypass();
			}
		}

	    public void SetMajorRoadPreference(int nPrefer) {
			synchronized(mSdkInterface.getMutex()) {			
				mNativeCRoutePlanner.SetMajorRoadPreference(nPrefer);
			}
		}

	    public int GetMajorRoadPreferenced() 			{
			synchronized(mSdkInterface.getMutex()) {			
				return mNativeCRoutePlanner.GetMajorRoadPreferenced();
			}
		}
	    public boolean IsAllowHighway(){
			synchronized(mSdkInterface.getMutex()) {			
				return mNativeCRoutePlanner.IsAllowHighway();
			}
		}
	    public boolean IsAllowTollway(){
			synchronized(mSdkInterface.getMutex()) {			
				return mNativeCRoutePlanner.IsAllowTollway();
			}
		}
	    public boolean IsAllowFerry(){
			synchronized(mSdkInterface.getMutex()) {			
				return mNativeCRoutePlanner.IsAllowFerry();
			}
		}
	    public boolean IsAllowMinorRoad(){
			synchronized(mSdkInterface.getMutex()) {			
				return mNativeCRoutePlanner.IsAllowMinorRoad();
			}
		}
	    public boolean IsAllowUnpaved(){
			synchronized(mSdkInterface.getMutex()) {			
				return mNativeCRoutePlanner.IsAllowUnpaved();
			}
		}
	    public boolean IsAllowUTurn(){
			synchronized(mSdkInterface.getMutex()) {			
				return mNativeCRoutePlanner.IsAllowUTurn();
			}
		}

	    public boolean IsFollowTrafficRule(){
			synchronized(mSdkInterface.getMutex()) {			
				return mNativeCRoutePlanner.IsFollowTrafficRule();
			}
		}

	    public void SetETCPrior(boolean bIsETCPrior) {
			synchronized(mSdkInterface.getMutex()) {			
				mNativeCRoutePlanner.SetETCPrior(bIsETCPrior);
			}
		}
	    public boolean IsETCPrior() {
			synchronized(mSdkInterface.getMutex()) {			
				return mNativeCRoutePlanner.IsETCPrior();
			}
		}
	    public int GetVehicleType() {
			synchronized(mSdkInterface.getMutex()) {			
				return mNativeCRoutePlanner.GetVehicleType();
			}
		}
	    public int GetRouteMethod() {
			synchronized(mSdkInterface.getMutex()) {			
				return mNativeCRoutePlanner.GetRouteMethod();
			}
		}

	    public int GetTurnInfoCount() {
			synchronized(mSdkInterface.getMutex()) {			
				return mNativeCRoutePlanner.GetTurnInfoCount();
			}
		}

	    // ByVal means the native turn id is returned as a struct value, not as a reference into
	    // planner memory.
	    public @com.googlecode.javacpp.annotation.ByVal sdkTurnInfoId GetTurnInfoAt(int nIndex)
		{
			NativePolnavApi.sdkTurnInfoId pt = null;
			// With no turns this returns null without calling native code. The count and the fetch
			// each take the mutex separately, and nIndex is not checked against the count here.
			if (GetTurnInfoCount() != 0)
			{
				synchronized(mSdkInterface.getMutex()) {			
				pt = mNativeCRoutePlanner.GetTurnInfoAt(nIndex);
				}
				// Rewrapped as the public sdkTurnInfoId type. capacity(0) also resets the capacity
				// of the native result.
				if( pt != null ) return new sdkTurnInfoId(pt.capacity(0));
			}
			return null;
		}

		public @com.googlecode.javacpp.annotation.ByVal sdkTurnInfoId GetNextTurn(int nIndex)
		{
			NativePolnavApi.sdkTurnInfoId pt = null; 
			// Same guard as GetTurnInfoAt. An empty route gives null and native code is not
			// called.
			if (GetTurnInfoCount() != 0)
			{
				synchronized(mSdkInterface.getMutex()) {			
				pt = mNativeCRoutePlanner.GetNextTurn(nIndex);
				}
				if( pt != null ) return new sdkTurnInfoId(pt.capacity(0));
			}
			return null;
		}

		public @com.googlecode.javacpp.annotation.ByVal sdkTurnInfoId GetNextTurn(@com.googlecode.javacpp.annotation.ByVal sdkTurnInfoId turnId)
		{
			NativePolnavApi.sdkTurnInfoId pt = null; 
			if (GetTurnInfoCount() != 0)
			{
				// The id is wrapped before the lock and only when there are turns, so an empty
				// route never touches turnId.
				NativePolnavApi.sdkTurnInfoId tp = new NativePolnavApi.sdkTurnInfoId(turnId.capacity(0));
				synchronized(mSdkInterface.getMutex()) {			
				pt = mNativeCRoutePlanner.GetNextTurn(tp);
				}
				if( pt != null ) return new sdkTurnInfoId(pt.capacity(0));
			}
			return null;

		}

		public boolean IsSeriesOfTurn(@com.googlecode.javacpp.annotation.ByVal sdkTurnInfoId currentTurnId)
		{
			// Unlike the GetNextTurn overloads, the turn-id methods from here on call native code
			// even when the route has no turns.
			NativePolnavApi.sdkTurnInfoId tp = new NativePolnavApi.sdkTurnInfoId(currentTurnId.capacity(0));
			synchronized(mSdkInterface.getMutex()) {			
				return mNativeCRoutePlanner.IsSeriesOfTurn(tp);
			}
		}

		public double GetDistToTurn(@com.googlecode.javacpp.annotation.ByVal sdkTurnInfoId turnId, com.googlecode.javacpp.WCharPointer value, com.googlecode.javacpp.WCharPointer unit)
		{
			NativePolnavApi.sdkTurnInfoId tp = new NativePolnavApi.sdkTurnInfoId(turnId.capacity(0));
			synchronized(mSdkInterface.getMutex()) {			
				return mNativeCRoutePlanner.GetDistToTurn(tp, value, unit);
			}
		}

		public void GetTimeToTurn(@com.googlecode.javacpp.annotation.ByVal sdkTurnInfoId turnId, com.googlecode.javacpp.WCharPointer value, com.googlecode.javacpp.WCharPointer unit)
		{
			NativePolnavApi.sdkTurnInfoId tp = new NativePolnavApi.sdkTurnInfoId(turnId.capacity(0));					
			synchronized(mSdkInterface.getMutex()) {			
				mNativeCRoutePlanner.GetTimeToTurn(tp, value, unit);
			}
		}

		public void GetTurnName(@com.googlecode.javacpp.annotation.ByVal sdkTurnInfoId turnId, com.googlecode.javacpp.WCharPointer text, com.googlecode.javacpp.WCharPointer subtext)
		{
			NativePolnavApi.sdkTurnInfoId tp = new NativePolnavApi.sdkTurnInfoId(turnId.capacity(0));
			synchronized(mSdkInterface.getMutex()) {			
				mNativeCRoutePlanner.GetTurnName(tp, text, subtext);
			}
		}

		// bTowards is ByRef, so native code receives a reference to the pointed-to boolean and can
		// write through it.
		public void GetTurnName(@com.googlecode.javacpp.annotation.ByVal sdkTurnInfoId turnId, com.googlecode.javacpp.WCharPointer text, com.googlecode.javacpp.WCharPointer subtext, @com.googlecode.javacpp.annotation.ByRef BoolPointer bTowards)
		{
			NativePolnavApi.sdkTurnInfoId tp = new NativePolnavApi.sdkTurnInfoId(turnId.capacity(0));				
			synchronized(mSdkInterface.getMutex()) {			
				mNativeCRoutePlanner.GetTurnName(tp, text, subtext, bTowards);
			}
		}

		// bTowards and subTextType are both ByRef, so native code writes through them as
		// references.
		public void GetTurnName(@com.googlecode.javacpp.annotation.ByVal sdkTurnInfoId turnId, com.googlecode.javacpp.WCharPointer text, com.googlecode.javacpp.WCharPointer subtext, @com.googlecode.javacpp.annotation.ByRef BoolPointer bTowards, @com.googlecode.javacpp.annotation.ByRef IntPointer subTextType)
		{
			NativePolnavApi.sdkTurnInfoId tp = new NativePolnavApi.sdkTurnInfoId(turnId.capacity(0));
			synchronized(mSdkInterface.getMutex()) {		
				mNativeCRoutePlanner.GetTurnName(tp, text, subtext, bTowards, subTextType);
			}
		}

		public int GetTurnType(@com.googlecode.javacpp.annotation.ByVal sdkTurnInfoId turnId)
		{
			NativePolnavApi.sdkTurnInfoId tp = new NativePolnavApi.sdkTurnInfoId(turnId.capacity(0));					
			synchronized(mSdkInterface.getMutex()) {			
				return mNativeCRoutePlanner.GetTurnType(tp);
			}
		}

		public int GetTurnAngle(@com.googlecode.javacpp.annotation.ByVal sdkTurnInfoId turnId)
		{
			NativePolnavApi.sdkTurnInfoId tp = new NativePolnavApi.sdkTurnInfoId(turnId.capacity(0));					
			synchronized(mSdkInterface.getMutex()) {		
				return mNativeCRoutePlanner.GetTurnAngle(tp);
			}
		}

		public int GetTurnOrientation(@com.googlecode.javacpp.annotation.ByVal sdkTurnInfoId turnId)
		{
			NativePolnavApi.sdkTurnInfoId tp = new NativePolnavApi.sdkTurnInfoId(turnId.capacity(0));					
			synchronized(mSdkInterface.getMutex()) {			
				return mNativeCRoutePlanner.GetTurnOrientation(tp);
			}
		}
		// rnLongitude and rnLatitude are ByRef, so native code fills the pointed-to ints directly.
		public void GetTurnCenter(@com.googlecode.javacpp.annotation.ByVal sdkTurnInfoId turnId, @com.googlecode.javacpp.annotation.ByRef IntPointer rnLongitude, @com.googlecode.javacpp.annotation.ByRef IntPointer rnLatitude)
		{
			NativePolnavApi.sdkTurnInfoId tp = new NativePolnavApi.sdkTurnInfoId(turnId.capacity(0));					
			synchronized(mSdkInterface.getMutex()) {					
				mNativeCRoutePlanner.GetTurnCenter(tp, rnLongitude, rnLatitude);
			}
		}

		// Re-wraps the native image only when it differs from the one returned last time.
		public fiImagePointer GetTurnSymbol(@com.googlecode.javacpp.annotation.ByVal sdkTurnInfoId turnId, boolean bLargeSymbol)
		{
			NativePolnavApi.sdkTurnInfoId tp = new NativePolnavApi.sdkTurnInfoId(turnId.capacity(0));					
			NativePolnavApi.fiImagePointer pm = null;
			synchronized(mSdkInterface.getMutex()) {		
				pm = mNativeCRoutePlanner.GetTurnSymbol(tp, bLargeSymbol);
			} 
			// When native code returns null, the wrapper cached by an earlier call is returned, or
			// null if none exists. GetJunctionViewImage returns null in that case instead.
			if( pm != null )
			{
				// Pointer.equals compares native address and position, so a new wrapper is built
				// only when native code hands back a different image.
				if( pm.equals(pLastTurnSymbol)==false )
				{
					pTurnSymbol = new fiImagePointer(pm.capacity(0));
					pLastTurnSymbol = pm;
				}
			}
			return pTurnSymbol;
		}

		public com.googlecode.javacpp.WCharPointer GetTurnSymbolFilename(@com.googlecode.javacpp.annotation.ByVal sdkTurnInfoId turnId, boolean bLargeSymbol, boolean fullpath)
		{
			NativePolnavApi.sdkTurnInfoId tp = new NativePolnavApi.sdkTurnInfoId(turnId.capacity(0));					
			synchronized(mSdkInterface.getMutex()) {			
				return mNativeCRoutePlanner.GetTurnSymbolFilename(tp, bLargeSymbol, fullpath);
			}
		}

	    public fiImagePointer GetJunctionViewImage(final int w, final int h) {
			NativePolnavApi.fiImagePointer pm = null;
			synchronized(mSdkInterface.getMutex()) {			
				pm = mNativeCRoutePlanner.GetJunctionViewImage(w, h);
			}
			fiImagePointer jv;
			// A null result returns null but leaves the cache untouched, so a later repeat of the
			// same native image still reuses pJv.
			if(  pm != null )
			{
				if(pm.equals(pLastJv)==false)
				{
					pJv = new fiImagePointer(pm.capacity(0));
					pLastJv = pm;
				}
				jv = pJv;
			}
			else jv = null;
			return jv;
		}

	    public boolean IsTimeToShowJunctionView() { 
			synchronized(mSdkInterface.getMutex()) {			
				return mNativeCRoutePlanner.IsTimeToShowJunctionView(); 
			}
		}

		public boolean IsApproach(@com.googlecode.javacpp.annotation.ByVal sdkTurnInfoId turnId)
		{
			NativePolnavApi.sdkTurnInfoId tp = new NativePolnavApi.sdkTurnInfoId(turnId.capacity(0));
			synchronized(mSdkInterface.getMutex()) {			
				return mNativeCRoutePlanner.IsApproach(tp);
			}
		}

		public void RepeatVoice(@com.googlecode.javacpp.annotation.ByVal sdkTurnInfoId turnId)
		{
			NativePolnavApi.sdkTurnInfoId tp = new NativePolnavApi.sdkTurnInfoId(turnId.capacity(0));
			synchronized(mSdkInterface.getMutex()) {			
				mNativeCRoutePlanner.RepeatVoice(tp);
			}
		} 

		public void GetTripInfo(com.googlecode.javacpp.WCharPointer distToWaypoint, com.googlecode.javacpp.WCharPointer timeToWaypoint, com.googlecode.javacpp.WCharPointer timeAtWaypoint)
		{
			synchronized(mSdkInterface.getMutex()) {			
				mNativeCRoutePlanner.GetTripInfo(distToWaypoint, timeToWaypoint, timeAtWaypoint);
			}
		}

	    // nIndex and the four buffers go to native code unchanged, inside a single lock hold.
	    public void GetTripInfoAt(int nIndex,
			com.googlecode.javacpp.WCharPointer textOfWaypoint,
			com.googlecode.javacpp.WCharPointer distToWaypoint,
			com.googlecode.javacpp.WCharPointer timeToWaypoint,
			com.googlecode.javacpp.WCharPointer timeAtWaypoint) {
			
			synchronized(mSdkInterface.getMutex()) {			
				mNativeCRoutePlanner.GetTripInfoAt(nIndex, textOfWaypoint, distToWaypoint, timeToWaypoint, timeAtWaypoint);
			}
		}

	    public void GetTripInfoDistToWaypoint(com.googlecode.javacpp.WCharPointer value, com.googlecode.javacpp.WCharPointer unit) {
			synchronized(mSdkInterface.getMutex()) {			
				mNativeCRoutePlanner.GetTripInfoDistToWaypoint(value, unit);
			}
		}
	    public void GetTripInfoTimeToWaypoint(com.googlecode.javacpp.WCharPointer value, com.googlecode.javacpp.WCharPointer unit) {
			synchronized(mSdkInterface.getMutex()) {			
				mNativeCRoutePlanner.GetTripInfoTimeToWaypoint(value, unit);
			}
		}
	}
}
