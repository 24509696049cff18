package com.dorritec.polnav.mobile.caltazo.jni;

import android.graphics.Point;
import com.googlecode.javacpp.DoublePointer;
import com.googlecode.javacpp.IntPointer;
import com.googlecode.javacpp.Pointer;
import com.googlecode.javacpp.WCharPointer;
import com.googlecode.javacpp.annotation.ByRef;
import com.googlecode.javacpp.annotation.ByVal;
import com.googlecode.javacpp.annotation.Name;
import com.dorritec.polnav.mobile.caltazo.PolnavSdkInterface;

/**
 * Java-side wrappers over the native navigation API. Each call into the native finder is
 * serialized on the SDK mutex.
 */
public class PolnavApi {

	/**
	 * The Pointer constructor lets an id that the native layer returns be rewrapped under this
	 * type without building a new struct.
	 */
	@Name("sdkPOIId")
	public static class  sdkPOIId extends NativePolnavApi.sdkPOIId {
		
		public sdkPOIId(Pointer p) {
			super(p);			
		}
		
	};
	
	@Name("sdkStreetId")
	public static class sdkStreetId extends NativePolnavApi.sdkStreetId {
		
		public sdkStreetId(Pointer p) {
			super(p);			
		}
		
	};
	
	
	public static class sdkCCTVInfo_S extends NativePolnavApi.sdkCCTVInfo_S{
		
	};
	
	public static class sdkPrevNextExit_S extends NativePolnavApi.sdkPrevNextExit_S {		
		
	};

	
	public static class CalcDistance extends NativePolnavApi.CalcDistance {
		
	};
	
	
	@Name("CFeature")
	public static class CFeature extends NativePolnavApi.CFeature {
		
		public CFeature(Pointer p) {
			super(p);
		}
		
	};
	
	/**
	 * Every native call is made while holding the SDK mutex, so database lookups never overlap
	 * with other code that locks the same mutex. Results are read only inside the lock.
	 */
	@Name("CDbFinder")
	public static class CDbFinder {

		private PolnavSdkInterface mSdkInterface = null;
		private NativePolnavApi.CDbFinder mNativeCDbFinder = null;
		
		public boolean GetFullAddressExist(final WCharPointer wHighCity, final WCharPointer wLowCity, final WCharPointer wStreet, final WCharPointer wHouseNo) {
			
			synchronized (mSdkInterface.getMutex()) {
				boolean ret = mNativeCDbFinder.GetFullAddressExist(wHighCity, wLowCity, wStreet, wHouseNo);
				return ret;				
			}
		}
		
		public boolean GetFullAddressPoint(final WCharPointer wHighCity, final WCharPointer wLowCity, final WCharPointer wStreet, final WCharPointer wHouseNo, @ByRef IntPointer rnLongitude, @ByRef IntPointer rnLatitude) {
			
			synchronized (mSdkInterface.getMutex()) {
				boolean ret = mNativeCDbFinder.GetFullAddressPoint(wHighCity, wLowCity, wStreet, wHouseNo, rnLongitude, rnLatitude);
				return ret;
			}			
		}
	
		
		public void GetVRAddressPt(WCharPointer wHighCity, WCharPointer wLowCity, WCharPointer wStreet, WCharPointer wHouseNo, @ByRef IntPointer rnLongitude, @ByRef IntPointer rnLatitude) {
			
			synchronized (mSdkInterface.getMutex()) {
				mNativeCDbFinder.GetVRAddressPt(wHighCity, wLowCity, wStreet, wHouseNo, rnLongitude, rnLatitude);
			}
			
		}

		
		public void GetStreetEndPoints(@ByVal final PolnavApi.sdkStreetId street,@ByRef IntPointer fromLong, @ByRef IntPointer fromLat,@ByRef IntPointer toLong,@ByRef IntPointer toLat){	
			
			// capacity(0) returns the caller's pointer, which is rewrapped as the native-side
			// struct type that the native finder's signature expects.
			final NativePolnavApi.sdkStreetId p = new NativePolnavApi.sdkStreetId(street.capacity(0));
			
			synchronized (mSdkInterface.getMutex()) {
				mNativeCDbFinder.GetStreetEndPoints(p, fromLong, fromLat, toLong, toLat);
			}
			
		}
		
		
		public int GetStreetLength(@ByVal final PolnavApi.sdkStreetId street) {
			
			final NativePolnavApi.sdkStreetId p = new NativePolnavApi.sdkStreetId(street.capacity(0));
			
			synchronized (mSdkInterface.getMutex()) {
				int ret = mNativeCDbFinder.GetStreetLength(p);
				return ret;
			}
		}
		
		
		public WCharPointer GetStreetName(@ByVal final PolnavApi.sdkStreetId streetId) {
			
			final NativePolnavApi.sdkStreetId p = new NativePolnavApi.sdkStreetId(streetId.capacity(0));
			
			synchronized (mSdkInterface.getMutex()) {
				WCharPointer ret = mNativeCDbFinder.GetStreetName(p);
				return ret;
			}
			
		}
		
		
		public void GetStreetCenterPoint(@ByVal final sdkStreetId street, @ByRef IntPointer rnLongitude, @ByRef IntPointer rnLatitude) {
			
			final NativePolnavApi.sdkStreetId p = new NativePolnavApi.sdkStreetId(street.capacity(0));
			
			synchronized (mSdkInterface.getMutex()) {
				mNativeCDbFinder.GetStreetCenterPoint(p, rnLongitude, rnLatitude);
			}
			
		}
		
		
		public int GetStreetCCTVsCount(@ByVal final sdkStreetId streetId) {
			final NativePolnavApi.sdkStreetId p = new NativePolnavApi.sdkStreetId(streetId.capacity(0));
			
			synchronized (mSdkInterface.getMutex()) {
				int ret = mNativeCDbFinder.GetStreetCCTVsCount(p);
				return ret;
			}
			
		}
		
		
		/**
		 * rSdkCCTVInfos is filled in place by the native call. Call GetStreetCCTVsCount first for
		 * the same street to know the valid index range.
		 */
		public boolean GetStreetCCTVsAt(int index,@ByRef sdkCCTVInfo_S rSdkCCTVInfos) {
			
			final NativePolnavApi.sdkCCTVInfo_S p = new NativePolnavApi.sdkCCTVInfo_S(rSdkCCTVInfos.capacity(0));
			
			synchronized (mSdkInterface.getMutex()) {
				boolean ret = mNativeCDbFinder.GetStreetCCTVsAt(index, p);
				return ret;
			}
			
		}
		
		
		public boolean GetStreetHighwayExits(@ByVal final sdkStreetId streetId,  @ByRef sdkPrevNextExit_S rSdkPrevNextExit_S) {
			
			final NativePolnavApi.sdkStreetId p1 = new NativePolnavApi.sdkStreetId(streetId.capacity(0));
			final NativePolnavApi.sdkPrevNextExit_S p2 = new NativePolnavApi.sdkPrevNextExit_S(rSdkPrevNextExit_S.capacity(0));
			
			synchronized (mSdkInterface.getMutex()) {
				boolean ret = mNativeCDbFinder.GetStreetHighwayExits(p1, p2);
				return ret;
			}
			
		}
		
		
		public boolean GetStreetHighwayMileage(@ByVal final sdkStreetId streetId, final WCharPointer FromMileage, final WCharPointer ToMileage) {
			
			final NativePolnavApi.sdkStreetId p = new NativePolnavApi.sdkStreetId(streetId.capacity(0));
			
			synchronized (mSdkInterface.getMutex()) {
				boolean ret = mNativeCDbFinder.GetStreetHighwayMileage(p, FromMileage, ToMileage);
				return ret;
			}
			
		}
	
		/**
		 * Returns the street id that the native finder found for the CCTV position.
		 */
		@ByVal
		public PolnavApi.sdkStreetId GetStreetIdByCCTV(final int cctvLontitude, final int cctvLatitude) {
			
			NativePolnavApi.sdkStreetId p = null;
			
			synchronized (mSdkInterface.getMutex()) {
				p= mNativeCDbFinder.GetStreetIdByCCTV(cctvLontitude, cctvLatitude);
			}
			
			// A null from the native finder stays null, so callers must check for it before use.
			return (p != null ? new PolnavApi.sdkStreetId(p.capacity(0)) : null);
		}
		

		public WCharPointer GetPoiInfo(@ByVal final sdkPOIId poi) {
						
			final NativePolnavApi.sdkPOIId p = new NativePolnavApi.sdkPOIId(poi.capacity(0));
			
			synchronized (mSdkInterface.getMutex()) {
				WCharPointer ret = mNativeCDbFinder.GetPoiInfo(p);
				return ret;
			}
			
		} 
			
		
		public WCharPointer Get3rdID(@ByVal final sdkStreetId street) {
			
			final NativePolnavApi.sdkStreetId p = new NativePolnavApi.sdkStreetId(street.capacity(0));
			
			synchronized (mSdkInterface.getMutex()) {
				WCharPointer ret = mNativeCDbFinder.Get3rdID(p);
				return ret;
			}
			
		}
		
		
		@ByVal
		public PolnavApi.sdkStreetId GetReverse3rdID(final WCharPointer st3rdId,final WCharPointer countryName) {
			
			NativePolnavApi.sdkStreetId s  = null;
			
			synchronized (mSdkInterface.getMutex()) {
				s  = mNativeCDbFinder.GetReverse3rdID(st3rdId, countryName);
			}			
			
			return (s != null? new PolnavApi.sdkStreetId(s.capacity(0)) : null);
		}
		
		
		/**
		 * Fills the native toilet result list. The GetNearestToilet*At calls then index into that
		 * list until this method is called again.
		 */
		public int GetNearestToiletCount(int delta, int maxElement, int nLontitude, int nLatitude) {
			synchronized (mSdkInterface.getMutex()) {
				int ret = mNativeCDbFinder.GetNearestToiletCount(delta, maxElement, nLontitude, nLatitude);
				return ret;
			}
		}
		
		@ByVal
		public PolnavApi.sdkPOIId GetNearestToiletAt(int index) {
			NativePolnavApi.sdkPOIId p = null;
			
			synchronized (mSdkInterface.getMutex()) {
				p = mNativeCDbFinder.GetNearestToiletAt(index);
			}
			
			return (p != null ? new PolnavApi.sdkPOIId(p.capacity(0)) : null);
		}
		
		
		public int GetNearestToiletDistanceAt(int index) {
			synchronized (mSdkInterface.getMutex()) {
				int ret = mNativeCDbFinder.GetNearestToiletDistanceAt(index);
				return ret;
			}
		}
		
	
		
		public int GetSameBuildingPoiCount(@ByVal final PolnavApi.sdkPOIId poiId) {
			final NativePolnavApi.sdkPOIId p = new NativePolnavApi.sdkPOIId(poiId.capacity(0));
			
			synchronized (mSdkInterface.getMutex()) {
				int ret = mNativeCDbFinder.GetSameBuildingPoiCount(p);
				return ret;
			}
		}
		
		
		@ByVal
		public PolnavApi.sdkPOIId GetSameBuildingPoiAt(int index) {
			
			NativePolnavApi.sdkPOIId p = null;
					
			synchronized (mSdkInterface.getMutex()) {
				p = mNativeCDbFinder.GetSameBuildingPoiAt(index);
			}		
			
			return (p != null ? new PolnavApi.sdkPOIId(p.capacity(0)) : null);
		}
		
		
		public boolean IsHardShoulderOpen(@ByVal final PolnavApi.sdkStreetId streetId,int weekDay, int hour) {
			
			synchronized (mSdkInterface.getMutex()) {
				boolean ret = mNativeCDbFinder.IsHardShoulderOpen(streetId, weekDay, hour);
				return ret;
			}
		}
		
		
		public WCharPointer GetTMCLoactionInfo(@ByVal final sdkStreetId streetId) {	
			
			final NativePolnavApi.sdkStreetId p = new NativePolnavApi.sdkStreetId(streetId.capacity(0));
			
			synchronized (mSdkInterface.getMutex()) {
				WCharPointer ret = mNativeCDbFinder.GetTMCLoactionInfo(p);
				return ret;
			}
		}
		
		/**
		 * pCourse is written only by the native call. The boolean tells whether a course was
		 * found.
		 */
		public boolean GetNearestOnewayRoadCourse(int lon,int lat,@ByRef DoublePointer pCourse) {
			
			synchronized (mSdkInterface.getMutex()) {
				boolean ret = mNativeCDbFinder.GetNearestOnewayRoadCourse(lon, lat, pCourse);
				return ret;
			}
		}

		
		public WCharPointer GetStreetLocalSMID(@ByVal final sdkStreetId streetId){
			
			final NativePolnavApi.sdkStreetId p = new NativePolnavApi.sdkStreetId(streetId.capacity(0));
			
			synchronized (mSdkInterface.getMutex()) {
				WCharPointer ret = mNativeCDbFinder.GetStreetLocalSMID(p);
				return ret;
			}
			
		} 

		public boolean DrivingDirectionIsPositive(){
			synchronized (mSdkInterface.getMutex()) {
				boolean ret = mNativeCDbFinder.DrivingDirectionIsPositive();
				return ret;
			}
		}		
	};


	/**
	 * Full-text search over the FTS database. EnterText must succeed before any of the result
	 * getters are used.
	 */
	@Name("CFtsSearch")
	public static class CFtsSearch {
		
		/**
		 * Each type's number is also the "TPEn" tag that EnterText adds to the query. Both -1 and
		 * queryTypeSpecialPoi take the default branch, which drops only intersections.
		 */
		public static final int queryTypeDefault = -1;
	    public static final int queryTypePoi = 0;	    
	    public static final int queryTypeStreet = 1;
	    public static final int queryTypeStreetAddr = 2;
	    public static final int queryTypeAddr = 3;
	    public static final int queryTypeApt = 4;
	    public static final int queryTypeIntersection = 5;
	    public static final int queryTypeSpecialPoi = 6;
		
		
		/**
		 * The native search calls this to rank hits. The distance is measured from the car
		 * position fetched on every call, not from mReferencePosition.
		 */
		CalcDistance calcDistanceDb = new CalcDistance() {
			
			@Override
			public int getDist(int nLon, int nLat)
			{
				
				final NavEngine navEngine = mSdkInterface.getNaviEngine();
				
				final IntPointer refLon = new IntPointer();
				final IntPointer refLat = new IntPointer();
				navEngine.GetCurrentCarPos(refLon, refLat);
				
				final int dist = navEngine.CalCrowDistance(refLon.get(), refLat.get(), nLon, nLat);
				return dist;
			}
		};

		PolnavSdkInterface mSdkInterface = null;
		
		private NativePolnavApi.CFtsSearch mNativeCFtsSearch = null;
		private WCharPointer mDBPath = null;
		private boolean mBstemming = false;
		/**
		 * Upper bound on hits that one query returns.
		 */
		private int mMaxQueryNum = 300;
		private Point mReferencePosition = null;
	
		private String mSegKey = null;	
		
		private int mQueryType = queryTypeDefault;

		private static final String ENGINE_NAME = "Lucene";
		
		public CFtsSearch(PolnavSdkInterface sdkInterface) {
			mSdkInterface = sdkInterface;						
		}
		
		public void SetFtsDbPath(String ftsDBPath) {
			mDBPath = new WCharPointer(ftsDBPath);			
		}
		
		/**
		 * The Point is reused, with x holding the longitude and y holding the latitude.
		 */
		public void SetReferencePosition(int lon, int lat) {
			if (mReferencePosition == null) {
				mReferencePosition = new Point();
			}
			
			mReferencePosition.set(lon, lat);
		}
		
		public void SetMaxQueryNum(int num) {
			mMaxQueryNum = num;
		}
		
		public void SetQueryType(int nType) {
			mQueryType = nType;
		}
		
		
		/**
		 * Builds the final query from the user text and the current query type, then runs it.
		 * Returns false only when no database path has been set.
		 */
		public boolean EnterText(String enterText) {
			boolean bRet = false;
			
			
			if (mDBPath == null) {
				return bRet;
			}
			
			final WCharPointer wEngineName = new WCharPointer(ENGINE_NAME);
			// A new native search object is created on every call, so results from the previous
			// query are discarded.
			mNativeCFtsSearch =  new NativePolnavApi.CFtsSearch(mDBPath, wEngineName, calcDistanceDb, mBstemming);
			
			if (mNativeCFtsSearch == null) {
				return bRet;
			}
			
			// Falls back to the current car position only when no reference was ever set. After
			// that the position stays fixed until SetReferencePosition is called.
			if (mReferencePosition == null) {
				final IntPointer refLon = new IntPointer();
				final IntPointer refLat = new IntPointer();
				
				final NavEngine navEngine = mSdkInterface.getNaviEngine();
				navEngine.GetCurrentCarPos(refLon, refLat);
				SetReferencePosition(refLon.get(), refLat.get());
			}
			
			final WCharPointer wszEnterText = new WCharPointer(enterText);
			final WCharPointer wszKeyText = mNativeCFtsSearch.parserKey(wszEnterText, mSdkInterface.getDbFinder().GetLangCode());
			
			// A null parse result becomes an empty string so that the format calls below never
			// receive null.
			String key = (wszKeyText == null) ? "" : wszKeyText.getString();
			
			// POI, apartment and intersection queries keep only that type. For example, key "abc"
			// with type 0 gives abc AND "TPE0".
			if ((mQueryType == queryTypePoi) ||
				(mQueryType == queryTypeApt) ||
				(mQueryType == queryTypeIntersection)) {
				
				key = String.format("%s AND \"TPE%d\"", key, mQueryType);
				
			} else if ((mQueryType == queryTypeStreet) ||
					   (mQueryType == queryTypeAddr) ||
					   (mQueryType == queryTypeStreetAddr)) {
				
				// Street and address queries exclude the three point types. For example, "abc"
				// gives abc NOT "TPE0" NOT "TPE5" NOT "TPE4".
				key = String.format("%s NOT \"TPE%d\" NOT \"TPE%d\" NOT \"TPE%d\"",
						key, queryTypePoi, queryTypeIntersection, queryTypeApt);
			
			} else{
				
				// Exclude intersections
				key = String.format("%s NOT \"TPE%d\"", key, queryTypeIntersection);
			}
			
			// Folds one form of this character into the other, so input using either form produces
			// the same query.
			key = key.replace("臺", "台");
			
			// Kept so callers can read back the exact query string that was sent, filters
			// included.
			mSegKey = key;					
			
			final WCharPointer wFinalKey = new WCharPointer(key); 
			// The reference position was guaranteed non-null above.
			mNativeCFtsSearch.query(wFinalKey, mReferencePosition.x, mReferencePosition.y, mMaxQueryNum);
			
			bRet = true;
			
			return bRet;			
		}
		
		public String getSegmentKey() {
			return mSegKey;
		}
		
		
		/**
		 * Valid only after EnterText has returned true, because the native search object is
		 * created there.
		 */
		public int getQueryCount() {
			return mNativeCFtsSearch.getQueryCount();
		}
		
		
		public int getDisplayCount() {
			return mNativeCFtsSearch.getDisplayCount();
		}
		
		
		public WCharPointer getQueryObjId(int pos) {
			return mNativeCFtsSearch.getQueryObjId(pos);
		}
		
		
		public int getQueryType(int pos) {
			return mNativeCFtsSearch.getQueryType(pos);
		}
		
		
		public WCharPointer getQueryObjCity(int pos) {
			return mNativeCFtsSearch.getQueryObjCity(pos);
		}
		
		
		public void getQueryObjPosition(int pos, @ByRef IntPointer longitude, @ByRef IntPointer latitude) {
			mNativeCFtsSearch.getQueryObjPosition(pos, longitude, latitude);
		}
		
		
		public int getLowQueryPos() {
			return mNativeCFtsSearch.getLowQueryPos(); 
		}
		
		
		public int getHighQueryPos() {
			return mNativeCFtsSearch.getHighQueryPos();
		}
		
		
		public boolean getLowMoreMatches(final int pos) {
			return mNativeCFtsSearch.getLowMoreMatches(pos);
		}
		
		
		public boolean getHighMoreMatches(final int pos) {
			return mNativeCFtsSearch.getHighMoreMatches(pos);
		}
		
		
		public double getQueryObjScore(final int pos) {
			return mNativeCFtsSearch.getQueryObjScore(pos);
		}
		
		
		public double getQueryObjOriginalScore(final int pos) {
			return mNativeCFtsSearch.getQueryObjOriginalScore(pos);
		}
		
		
	}
	
};
