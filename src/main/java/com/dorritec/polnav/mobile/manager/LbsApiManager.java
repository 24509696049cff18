/*
 * Builds versioned REST endpoint URLs for the navigation services and checks, on a background
 * thread, whether the server reports the API date code this client expects. checkLatestAPIVer
 * needs a Context from setContext and tests connectivity, then runs postToServer, which fetches
 * the version URL and reads the status code and body. On status 499 it marks the API as outdated;
 * otherwise it parses the JSON through checkResponseByJSON. Both of those paths end by notifying
 * the registered ILBSAPIListener observers, which then read getIsLatestLBSAPI and
 * getAreaJSONString, while a failed request leaves result null and notifies no one. The other
 * flags are plain state that callers set and read back through the singleton.
 */
package com.dorritec.polnav.mobile.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.dorritec.polnav.mobile.comm.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that handles LBS API version and related methods.
 */
public class LbsApiManager implements ILBSAPISubject
{
    /**
     * Service IDs for getServiceURL, whose switch matches the literal values 0 to 5, so these
     * numbers must stay in step with its cases.
     */
    public static final int SERVICE_POI_PARKING = 0; // NaviServices/Parking/v1.0
    public static final int SERVICE_FCD = 1; // MsgFeedback/FCD/v1.2
    public static final int SERVICE_LBS_API = 2; // MsgServer/APIVer/v1.1
    public static final int SERVICE_MAP_REPORT = 3; // MsgFeedback/MapError/v1.0
    public static final int SERVICE_ADVERTISEMENT = 4; // Ad/Prileren/AdList/v1.0
    public static final int SERVICE_TRF = 5; //NaviServices/Flow/v1.0

    /**
     * Created lazily by getIntance; the constructor is protected, so code in this package or a
     * subclass can still make other instances.
     */
    private static LbsApiManager mUniqueInstance = null;
    /**
     * ArrayList allows duplicates, so a listener registered twice gets two callbacks per check.
     */
    private ArrayList<ILBSAPIListener> listeners = new ArrayList<ILBSAPIListener>();

    /**
     * The last URL built by getServiceURL, held in one field shared by every call, including the
     * call made on the worker thread.
     */
    private String mServiceURL = null;
    private String mLBSURL = "http://lbs.example:8080/Nav/REST/";
    private JSONObject mJObj;
    private final String LBS_API_VER_TIMESTAMP = "20150818";
    /*************
     * LBS API_VER
     * For request : { mLBSURL + "PATH_LBS_API/SERVICE_VER_LBS_API" }
     * For response: {"dateCode": "20150818"}
     *
     ************/
    private final String PATH_LBS_API = "MsgServer/APIVer";
    private final String PATH_POI_PARKING = "NaviServices/Parking";
    private final String PATH_FCD = "MsgFeedback/FCD";
    private final String PATH_MAP_REPORT = "MsgFeedback/MapError";
    private final String PATH_ADVERTISEMENT = "Ad/Prileren/AdList";
    private final String PATH_TRF = "NaviServices/Flow";

    private final String SERVICE_VER_POI_PARKING = "v1.0";
    private final String SERVICE_VER_FCD = "v1.2";
    private final String SERVICE_VER_LBS_API = "v1.1";
    private final String SERVICE_VER_MAP_REPORT = "v1.0";
    private final String SERVICE_VER_ADVERTISEMENT = "v1.0";
    private final String SERVICE_VER_TRF = "v1.0";

    /**
     * Starts false and changes only when a response has status 499 or its dateCode is read.
     */
    private boolean mIsLatestAPI = false;
    /**
     * Stored and returned by setIsShowUpdateAPI and isShowUpdateAPI; nothing else in this class
     * reads it.
     */
    private boolean mHasShow = true;
    private boolean mIsCheckedLatestAPI = false;
    private Context mContext = null;
    /**
     * The whole response body, kept for building coverage areas when it lists at least one
     * trafficAreas entry.
     */
    private String mAreaJSONString = null;
    private boolean mIsCreateCoverageZone = false;

    /**
     * 200 : OK, further checking with dateCode in the response
     * 499 : Treated as not the latest API
     */
    private int mHTTPStatus = 200; //Default as HTTP_OK
    
    protected LbsApiManager()
    {

    }
    
    /**
     * Returns true only when there is an active network that reports connected; ctx must be
     * non-null because getSystemService is called on it directly.
     */
    private boolean isOnline(Context ctx)
    {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }   
        return false;
    }

    public void setContext(Context context)
    {
        mContext = context;
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static LbsApiManager getIntance()
    {
        if (mUniqueInstance == null)
        {
            mUniqueInstance = new LbsApiManager();
        }

        return mUniqueInstance;
    }

    /**********************************
     * LBS API Service URL Lists
     * 0. NaviServices/Parking/v1.0
     * 1. MsgFeedback/FCD/v1.2
     * 2. MsgServer/APIVer/v1.1
     * 3. MsgFeedback/MapError/v1.0
     * 4. Ad/Prileren/AdList/v1.0
     * 5. NaviServices/Flow/v1.0
     **********************************/
    public String getServiceURL(int iService)
    {
        // Cleared first so that an unknown service ID returns null rather than the previous call's
        // URL.
        mServiceURL = null;

        // Example: getServiceURL(SERVICE_FCD) hits case 1 and returns the base URL followed by
        // MsgFeedback/FCD/v1.2.
        switch (iService)
        {
            case 0:
                mServiceURL = combineURL(PATH_POI_PARKING, SERVICE_VER_POI_PARKING);
                break;
            
            case 1:
                mServiceURL = combineURL(PATH_FCD, SERVICE_VER_FCD);
                break;

            case 2:
                mServiceURL = combineURL(PATH_LBS_API, SERVICE_VER_LBS_API);
                break;
            
            case 3:
                mServiceURL = combineURL(PATH_MAP_REPORT, SERVICE_VER_MAP_REPORT);
                break;
            
            case 4:
                mServiceURL = combineURL(PATH_ADVERTISEMENT, SERVICE_VER_ADVERTISEMENT);
                break;
           
            case 5:
                mServiceURL = combineURL(PATH_TRF, SERVICE_VER_TRF);
                break;

            default:
                break;
        }
        
        return mServiceURL;
    }

    /**
     * Joins the parts with one slash between path and version; nothing is added before path, so
     * the base must already end in a slash.
     */
    private String combineURL(String path, String ver)
    {
        StringBuilder sb = new StringBuilder(mLBSURL);
        sb.append(path).append("/").append(ver);
        return sb.toString();
    }

    /**
     * Needs Context to check isOnline()
     */
    public void checkLatestAPIVer() 
    {
        Log.d("LBS", "xxxxxx checkLatestAPIVer() xxxxxx");

        // go for check latest API version only when device is online
        if (isOnline(mContext))
        {
            // The request blocks on network I/O, so it runs on a new thread; results reach callers
            // later through the listeners, not through this method.
            new Thread(postToServer).start();
        }
    }
    
    /**
     * Listener callbacks made from this Runnable run on its worker thread, not on the UI thread.
     */
    private Runnable postToServer = new Runnable() { //Async method

        @Override
        public void run() {
            String result = null;

            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse httpResponse = null; 
            String urlString = getServiceURL(SERVICE_LBS_API); //For LBS API version check
            Log.d("LBS", "URL =>"+" " + urlString);
            HttpGet httpget = new HttpGet(urlString);

            try
            {
                httpResponse = httpclient.execute(httpget);
                // A null stream gives a placeholder string that is not JSON, so unless the status
                // is 499 the parse below fails on it.
                InputStream inputStream = httpResponse.getEntity().getContent();

                if(inputStream != null)
                    result = StringUtil.convertInputStreamToString(inputStream);
                else
                    result = "Did not work!";

                // Kept in the field so the finally block can branch on it; it is read only after
                // the body.
                mHTTPStatus = httpResponse.getStatusLine().getStatusCode();
            }
            catch (ClientProtocolException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                // result stays null when execute or reading the body throws, so a failed request
                // notifies no one and leaves earlier results in place.
                if (result != null)
                {
                    // 499 marks the API as outdated without the body being inspected.
                    if (499 == mHTTPStatus)
                    {
                        mIsLatestAPI = false;
                        notifyLBSAPIListeners();
                    }
                    else
                    {
                        checkResponseByJSON(result);
                    }
                }
            }
        }
    };

    /**
     * Sets mIsLatestAPI by comparing dateCode with LBS_API_VER_TIMESTAMP, then keeps the body if
     * trafficAreas is non-empty. Example: a matching dateCode with two trafficAreas entries gives
     * true and stores the body; the same dateCode with an empty array gives true and null.
     */
    private void checkResponseByJSON(String value) {
        try {
            mJObj = new JSONObject(value);
            Log.d("LBSAPI", " result=> " + mJObj.getString("dateCode"));
            mIsLatestAPI = LBS_API_VER_TIMESTAMP.equals(mJObj.getString("dateCode"));
            /*****
             * Check if there is any area defined, if yes, keep the response for creating coverage areas
             */
            mAreaJSONString = null;
            JSONObject rootObj = new JSONObject(value);
            // getJSONArray throws when trafficAreas is absent, which leaves mAreaJSONString null
            // but keeps the mIsLatestAPI value already set above.
            JSONArray jArray = rootObj.getJSONArray("trafficAreas");
            if (jArray.length() > 0)
            {
                mAreaJSONString = value;
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        finally {
            // Listeners hear of every parse attempt, even one that threw before dateCode was read;
            // in that case mIsLatestAPI keeps its previous value.
            notifyLBSAPIListeners();
        }
    }
    
    public void setIsShowUpdateAPI(boolean bHasShow)
    {
        mHasShow = bHasShow;
    }

    public boolean isShowUpdateAPI()
    {
        return mHasShow;
    }

    /**
     * ILBSAPISubject's methods
     */
    @Override
    public void registerObserver(ILBSAPIListener l)
    {
        listeners.add(l);
    }

    @Override
    public void removeObserver(ILBSAPIListener l)
    {
        // Removes only the first matching entry.
        listeners.remove(l);
    }

    /**
     * Listeners must not register or remove observers inside updateLBSAPIVersion, since changing
     * the list during this for-each loop can make the ArrayList iterator throw
     * ConcurrentModificationException.
     */
    @Override
    public void notifyLBSAPIListeners()
    {
        for (ILBSAPIListener l : listeners)
        {
            l.updateLBSAPIVersion();
        }
    }

    /**
     * checkLatestAPIVer neither reads nor sets this flag; callers decide when it changes.
     */
    public void setIsCheckedLatestAPI(boolean bIsChecked)
    {
        mIsCheckedLatestAPI = bIsChecked;
    }

    public boolean getIsCheckedLatestAPI()
    {
        return mIsCheckedLatestAPI;
    }

    public boolean getIsLatestLBSAPI()
    {
        return mIsLatestAPI;
    }

    /**
     * Null until a response with a non-empty trafficAreas array has been parsed.
     */
    public String getAreaJSONString()
    {
        return mAreaJSONString;
    }

    /**
     * A stored flag only; nothing in this class reads it.
     */
    public void setHasCreateCoverageZone(boolean bCreated)
    {
        mIsCreateCoverageZone = bCreated;
    }

    public boolean getHasCreateCoverageZone()
    {
        return mIsCreateCoverageZone;
    }
}
