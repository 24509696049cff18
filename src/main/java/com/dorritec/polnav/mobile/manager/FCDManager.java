/*
 * Collects floating-car data. On each guidance update it samples the current road link, position,
 * speed, heading and road attributes, caches the samples as JSON items, and posts each batch to a
 * server on a background thread. It samples when 10 s have passed since the last sample or when
 * the road changes. It posts about every 60 s, or at once when the GPS fix is lost or the link has
 * no ids. setPolnavAndroidApplication must run first, since it sets the engine, finder and id and
 * registers the listener, and setContext must run before the online checks. In simulation mode or
 * without a network, the cache is discarded instead of sent.
 */
package com.dorritec.polnav.mobile.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.googlecode.javacpp.IntPointer;
import com.googlecode.javacpp.WCharPointer;
import com.dorritec.polnav.mobile.comm.StringUtil;
import com.dorritec.polnav.mobile.caltazo.PolnavSdkApplication;
import com.dorritec.polnav.mobile.caltazo.PolnavSdkInterface;
import com.dorritec.polnav.mobile.caltazo.jni.PolnavApi;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FCDManager implements IGuidableListener {
	private static FCDManager uniqueInstance = null;
	/**
	 * Fetched again from LbsApiManager for each post, so it holds the last URL used.
	 */
	private static String mServerURL = null;
	PolnavSdkApplication mPolnavApp = null;
	PolnavSdkInterface mPolnavSdkInterface = null;
	private PolnavApi.CNaviEngine mNaviEngine = null;
	private PolnavApi.CDbFinder mDbFinder = null;
	private Context mContext = null;
	/**
	 * Reused 256-character buffers that GetMapInfoAtCarPos fills for getMapCode.
	 */
	private WCharPointer mWPMapSource = new WCharPointer(256);
	private WCharPointer mWPMapcode = new WCharPointer(256);
	private WCharPointer mWPBuildDate = new WCharPointer(256);
	private final String DIRECTION_FROM_TO = "FT";
	private final String DIRECTION_TO_FROM = "TF";
	/**
	 * Stays null until setPolnavAndroidApplication runs, which makes doPostFCD return early before
	 * it touches the engine or the context.
	 */
	private String mAnonyId = null;
	private String mMapCode = null;
	
	/**
	 * Values of the latest sample. cacheLinkData copies them into a JSON item, so they must be
	 * refreshed before it is called.
	 */
	private String mRawId = null;
	private String mSMId = null;
	private String mLinkDir = null;
	private int mLat = 0;
	private int mLng = 0;
	private int mHeading = 0;
	private int mSpeed = 0;
	private int mAvgSpd = 0;
	private int mFRC = 0;
	private boolean mIsHighway = false;
	private String mTime = null;
	private String mJSON = null;
	
	/**
	 * Both are 0 while no batch is under way. isDoPostFCDInfo and isDoCacheFCDInfo set them.
	 */
	private long mLastTime = 0;
	private long mLastCacheTime = 0;
	private IntPointer mIPLongitude = new IntPointer();
	private IntPointer mIPLatitude = new IntPointer();
	/**
	 * Samples gathered since the last send. It is replaced by a fresh array rather than emptied in
	 * place.
	 */
	private JSONArray mCachedJsonData = new JSONArray();
	
	
	/**
	 * Needs a non-null context. When there is no active network it returns false rather than
	 * throwing.
	 */
	private boolean isOnline(Context ctx) {
	    ConnectivityManager cm = (ConnectivityManager) ctx
	            .getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    return netInfo != null && netInfo.isConnected();
	   
	}
	
	protected FCDManager(){
	}
	
	public static FCDManager getInstance(){
		if(uniqueInstance == null){
			uniqueInstance = new FCDManager();
		}
		return uniqueInstance;
	}
	
	public void setPolnavAndroidApplication(PolnavSdkApplication pPolnavApp){
		mPolnavApp = pPolnavApp;
		mPolnavSdkInterface = mPolnavApp.getPolnavSdkInterface();
		mDbFinder = mPolnavSdkInterface.getDbFinder();
		mNaviEngine = mPolnavSdkInterface.getNaviEngine();
		// This fixed anonymous id is sent with every batch in the anonyId field.
		mAnonyId="CALTAZO";
		
		// Registration means guidableUpdate, and so doPostFCD, runs on each guidance update.
		ListenerManager.getInstance().putGuidaleListener(this);
	}
	
	public void setContext(Context pContext){
		mContext = pContext;
		
	}
	   
	public void doPostFCD(){
		// do nothing when without anyId;
		// do nothing while in simulation mode or offline, just drop the cache
		if(mAnonyId == null || mNaviEngine.IsSimulate() || !isOnline(mContext)) {
			// The timers are reset only when there was something to drop.
			if(mCachedJsonData.length() > 0){
				cleanupCachedLinkData();
				mLastTime = 0;
				mLastCacheTime = 0;
			}
			
			return;
		} 
		
		// without a fix, send what is cached and reset the timers
		if(!isGPSLocated()){
			
			if(!isOnline(mContext)) {
				return;
			}
			
			// Flushes whatever is cached. SendFcdData does nothing when the cache is empty.
			SendFcdData();
			mLastTime = 0;
			mLastCacheTime = 0;
			return;
		}

		// Read before the cache test so that a road change can force a sample even inside the 10 s
		// window.
		String currSMId = getSMId();

		// isDoCacheFCDInfo always runs first and moves mLastCacheTime whenever it returns true.
		// The method returns only if under 10 s have passed and the road is unchanged. For
		// example, with the last sample at 0 ms, a call at 4000 ms on a new SMId still samples,
		// without moving the timer.
		if(!isDoCacheFCDInfo() && !(mSMId == null || !mSMId.equals(currSMId))){
			return;
		}else {
			mHeading = getHeading();
			mSpeed = getSpeed();
			mRawId = getRawId();
			mSMId = currSMId;
			mLinkDir = getLinkDirection();
			mAvgSpd = mDbFinder.GetRoadSpdAtCarPos();
			mFRC = mDbFinder.GetRoadFrcAtCarPos();
			mIsHighway = mDbFinder.IsHighwayAtCarPos();
			setCoordinate();
			//if it's not a valid link, send and clean up cached data
			
			if(mRawId == null || mSMId == null || mLinkDir == null){
				if(!isOnline(mContext)) {
					return;
				}
				
				SendFcdData();
				mLastTime = 0;
				mLastCacheTime = 0;
			} else {
				// The sample is cached before the send check, so it goes out in this batch once
				// the 60 s window has closed.
				cacheLinkData();

				if(isDoPostFCDInfo()){
					SendFcdData();
				}
			}

		}
	}

	/**
	 * Milliseconds between posts (60 s) and between samples (10 s).
	 */
	private final int INT_TIME_INTERVAL = 60000;
	private final int INT_CACHE_INTERVAL = 10000;
	
	///////////////////////////////////////////// post data to server.//////////////////////////////////
	private  Runnable postToServer = new Runnable(){
		@Override
		public void run() {
			boolean bSuccessful = false;
			HttpClient httpclient = new DefaultHttpClient();
			mServerURL = LbsApiManager.getIntance().getServiceURL(1);
			HttpPost httppost = new HttpPost(mServerURL);
			HttpResponse response = null;
			String returnValue = null;
			// Post the data:
			try {
				
				httppost.setEntity(new StringEntity(mJSON, "UTF-8"));
				// Set some headers to inform server about the type of the
				// content
				httppost.setHeader("Accept", "application/json");
				httppost.setHeader("Content-type", "application/json");
				response = httpclient.execute(httppost);
				
	
				HttpEntity entity = response.getEntity();
				InputStream inputStream = entity.getContent();
				if (inputStream != null)
					returnValue = StringUtil.convertInputStreamToString(inputStream);
				else
					returnValue = "Did not work!";	
				// Returning here still runs the finally block, but bSuccessful is still false
				// there, so the reply is not checked.
				if(returnValue == null)
					return;
				bSuccessful = true;
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			} catch(ClientProtocolException cpex)
			{
				cpex.printStackTrace();			
			} catch (IOException ioex)
			{
				ioex.printStackTrace();		
			}finally
			{
				// Only a reply read without an exception reaches the JSON check. Failures are just
				// printed.
				if(bSuccessful)
				{	
					checkResponseByJSON(returnValue);		
				}
			}				
		}		
	};
	
	/**
	 * Only parses the reply into a JSON object. Text that is not JSON prints a stack trace and
	 * nothing else happens.
	 */
	private void checkResponseByJSON(String returnValue)
	{
		JSONObject responseMsg;
		
		try {
			responseMsg = new JSONObject(returnValue);

		} catch (JSONException e1) {

			e1.printStackTrace();
		}
	}

	private void SendFcdData() {
		if(mCachedJsonData.length() > 0)
		{
			mMapCode = getMapCode();
			// A 14-digit timestamp running from year to seconds. The US locale keeps the digits
			// ASCII.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
			this.mTime = sdf.format(new Date());
	
			if(mMapCode != null){
				mJSON = getJSON();

				if(mJSON != null) {
					if(isOnline(mContext)) {
						Thread thread = new Thread(postToServer);
						thread.start();	
	
					}
	
				}
			}
			// The cache is dropped whether or not a post was started, for example when no map code
			// is found or the network dropped.
			cleanupCachedLinkData();
		}
	}
	
	private String getJSON(){
		JSONObject jObj = new JSONObject();
		try {
			jObj.put("anonyId", this.mAnonyId);
			// JSONObject.NULL keeps these keys in the output with a JSON null, whereas putting a
			// Java null would remove them.
			jObj.put("userId", org.json.JSONObject.NULL);
			jObj.put("deviceId", org.json.JSONObject.NULL);
			jObj.put("mapCode", this.mMapCode);
			// The whole cached array is nested under FCDItems. toString below serialises it before
			// the cache is replaced.
			jObj.put("FCDItems", this.mCachedJsonData);
			jObj.put("time", this.mTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObj.toString();
		
		
	}
	
	
	private void cacheLinkData() {
		// One FCD item. The key names are what the server receives, so renaming a key changes the
		// payload.
		JSONObject jCurrLinks = new JSONObject();
		try {
			jCurrLinks.put("smId", this.mSMId);
			jCurrLinks.put("rawId", this.mRawId);
			jCurrLinks.put("dir", this.mLinkDir);
			jCurrLinks.put("isHighway", this.mIsHighway);
			jCurrLinks.put("lng", this.mLng);
			jCurrLinks.put("lat", this.mLat);
			jCurrLinks.put("spd", this.mSpeed);
			jCurrLinks.put("heading", this.mHeading);
			jCurrLinks.put("aveSpd", this.mAvgSpd);
			jCurrLinks.put("FRC", this.mFRC);
			mCachedJsonData.put(jCurrLinks);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	
	private void cleanupCachedLinkData() {
		mCachedJsonData = new JSONArray();
	}
	
	private String getMapCode() {
		// A 0 at the start of each buffer makes it read as empty text, so a buffer left unfilled
		// does not show text from an earlier call.
		mWPMapSource.put((short) 0);
		mWPMapcode.put((short) 0);
		mWPBuildDate.put((short) 0);
		boolean bIsSuccess = mDbFinder.GetMapInfoAtCarPos(mWPMapSource, mWPMapcode, mWPBuildDate);
		// The result lists map code, build date and map source, comma separated. It is null when
		// the lookup fails, which stops the send.
		return bIsSuccess ? mWPMapcode.getString() + "," + mWPBuildDate.getString()+ "," + mWPMapSource.getString() : null;
	}
	
	
	private String getRawId() {
		// Maps the current road id to its third-party id, or to null when the finder has none.
		PolnavApi.sdkStreetId strId = mNaviEngine.GetCurrentRoadId();

		WCharPointer _3rdId = mDbFinder.Get3rdID(strId);
		return _3rdId != null ? _3rdId.getString() : null;
	}
	
	
	private String getSMId() {
		PolnavApi.sdkStreetId strId = mNaviEngine.GetCurrentRoadId();
		// The finder is queried twice: once for the null test and once for the text.
		return mDbFinder.GetStreetLocalSMID(strId) != null ? mDbFinder.GetStreetLocalSMID(strId).getString() : null;

	}
	
	private String getLinkDirection() {
		// FT when driving along the link's positive direction, TF otherwise.
		return mDbFinder.DrivingDirectionIsPositive() ? DIRECTION_FROM_TO : DIRECTION_TO_FROM;
	}
	
	public int getHeading() {
		return mNaviEngine.GetCarAzimuth();
	}
	
	
	private int getSpeed() {
		// The cast to int drops any fractional part of the speed.
		return (int) mNaviEngine.GetCurrentSpeed();
	}
	
	/**
	 * Example: with mLastTime 0 and the latest sample at 100000 ms, mLastTime becomes 100000. A
	 * call at 160000 ms gives 60000, which is at least 60000, so it returns true and sets
	 * mLastTime to 160000.
	 */
	private boolean isDoPostFCDInfo (){
		boolean result = false;
		long cTime = System.currentTimeMillis();
		// A zero mLastTime marks a new batch, so timing starts from the latest sample.
		if(0 == mLastTime){
			mLastTime = mLastCacheTime;
		}
		long nSpec = cTime - mLastTime;
		if(nSpec >= INT_TIME_INTERVAL){
			result = true;
			mLastTime = cTime;
		}
		return result;
	}
	
	/**
	 * Returns true at most once per 10 s and records that time. With mLastCacheTime at 0, the
	 * first call always passes.
	 */
	private boolean isDoCacheFCDInfo(){
		boolean result = false;
		long cTime = System.currentTimeMillis();
		long nSpec = cTime - mLastCacheTime;
		
		if(nSpec < INT_CACHE_INTERVAL){
			result = false;
		}else{
			result = true;
			mLastCacheTime = cTime;
		}
		return result;
	}
	
	
	private void setCoordinate(){
		// Pre-zeroed so that a coordinate the engine leaves unwritten reads as 0.
		mIPLongitude.put(0);
		mIPLatitude.put(0);
		mLat = 0;
		mLng = 0;
		mNaviEngine.GetCurrentCarPos(mIPLongitude, mIPLatitude);
		mLat = mIPLatitude.get();
		mLng = mIPLongitude.get();
	}
	
	private boolean isGPSLocated(){
		boolean bGPSLocated = false;
        int iGPSState = mNaviEngine.GetGPSSignalState();        
        // signal states 1 and 2 mean a position fix
        switch (iGPSState) {
			case 1:
			case 2:
				bGPSLocated = true;
				break;
			// States 0 and 3, and any value outside 1 and 2, count as no fix.
			case 0:
			case 3:
				bGPSLocated = false;
				break;
			default:
				break;
		}
		return bGPSLocated;
	}
	
	
	@Override
	public void guidableUpdate(){
		doPostFCD();
	}
}
