/*
 * Serves as the single access point to the native map-database finder, which is fetched from
 * SDKAgent when the instance is built and kept in cdbFinder for every later query. It reads POI,
 * street, CCTV, highway-exit, city and address data from that finder and turns native wide-char
 * results into Java strings, Coor values or Bitmaps. Most methods catch exceptions, log them and
 * return a fallback such as null, an empty string, -1 or 0, so callers must check results rather
 * than expect exceptions. Public index-based street methods first turn a turn index into a street
 * ID through NaviEngineManager.getStreetIdByTurnAt, then hand that ID to a protected ID-based
 * overload. Street end points are read through four pointers that the instance keeps and reuses on
 * every call.
 */
package com.caltazo.navicore;

import android.graphics.Bitmap;
import android.util.Log;

import com.googlecode.javacpp.IntPointer;
import com.googlecode.javacpp.WCharPointer;
import com.caltazo.log.LogHelper;
import com.caltazo.navicore.common.NaviCorePOIInfo;
import com.dorritec.polnav.mobile.caltazo.jni.PolnavApi.CDbFinder;
import com.dorritec.polnav.mobile.caltazo.jni.PolnavApi.CSdkFeature;
import com.dorritec.polnav.mobile.caltazo.jni.PolnavApi.fiImagePointer;
import com.dorritec.polnav.mobile.caltazo.jni.PolnavApi.sdkAddrId;
import com.dorritec.polnav.mobile.caltazo.jni.PolnavApi.sdkCCTVInfo_S;
import com.dorritec.polnav.mobile.caltazo.jni.PolnavApi.sdkPOIId;
import com.dorritec.polnav.mobile.caltazo.jni.PolnavApi.sdkPrevNextExit_S;
import com.dorritec.polnav.mobile.caltazo.jni.PolnavApi.sdkStreetId;

import java.util.Locale;

public class DbFinderManager {

    /**
     * Search-type codes run from 0 to 5, with -1 as the default; none of them is read by the
     * methods of this class.
     */
    public static final int SEARCH_TYPE_DEFAULT = -1;

    public static final int SEARCH_TYPE_POI = 0;

    public static final int SEARCH_TYPE_STREET = 1;

    public static final int SEARCH_TYPE_STREETADDR = 2;

    public static final int SEARCH_TYPE_ADDR = 3;

    public static final int SEARCH_TYPE_APT = 4;

    public static final int SEARCH_TYPE_INTERSECTION = 5;

    public static final int ALLOW_KEY_NUM = 49;

    /**
     * One more than ALLOW_KEY_NUM, so it evaluates to 50.
     */
    public final static int MAX_ALLOW_KEY_NUM = ALLOW_KEY_NUM + 1;

    public static final int SPEEDCAMERA = 242;
    /**
     * Stays null when the SDK or its finder is missing at construction; methods then fail on first
     * use and, where they catch exceptions, return their fallback value.
     */
    private CDbFinder cdbFinder = null;

    // Reused output pointers for the two end points (lon/lat pairs) of a street
    private IntPointer[] streetEndPointers = new IntPointer[4];

    /**
     * Get the singleton instance.
     *
     * @return DbFinderManager instance object
     */
    public static synchronized DbFinderManager getInstance() {
        // INSTANCE is built when SingletonLoader is first loaded, which happens on the first call
        // here, so the constructor runs once and only on demand.
        return SingletonLoader.INSTANCE;
    }

    private DbFinderManager() {
        // The four end-point pointers are created and set to 0 before the SDK check, so they exist
        // even when the constructor returns early.
        for (int i = 0; i < 4; i++) {
            streetEndPointers[i] = new IntPointer();
            streetEndPointers[i].put(0);
        }
        // Returning early still yields a usable instance object, but with cdbFinder left null.
        if (SDKAgent.polSDK() == null || SDKAgent.polSDK().getDbFinder() == null) {
            Log.e(LogHelper.getTag(this), "can't get DbFinder");
            return;
        }
        cdbFinder = SDKAgent.polSDK().getDbFinder();
    }

    protected CSdkFeature createCoordinateFeature(Coor coor) {
        CSdkFeature tmpFeature = null;
        // Reads longitude then latitude from the Coor and passes them to the int overload.
        tmpFeature = createCoordinateFeature(coor.getLon(), coor.getLat());
        return tmpFeature;
    }

    protected CSdkFeature createCoordinateFeature(int nLon, int nLat) {
        CSdkFeature tempCSF = null;
        try {
            // Returns null if the native call throws, including when cdbFinder is null.
            tempCSF = cdbFinder.CreateCoordinateFeature(nLon, nLat);
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this),
                    "createCoordinateFeature failed,", e);
        }
        return tempCSF;
    }

    protected String get3rdID(sdkStreetId StreetId) {
        String str3rdID = null;
        try {
            // Both a null finder and a null native result give null; the second Get3rdID call
            // repeats the lookup to read the string, and any exception is dropped silently, also
            // giving null.
            if (cdbFinder == null || cdbFinder.Get3rdID(StreetId) == null) {
                return null;
            } else {
                str3rdID = cdbFinder.Get3rdID(StreetId).getString();
            }
        } catch (Exception e) {
        }
        return str3rdID;
    }

    /**
     * Get street (path) ID by index.
     *
     * @param index Index of street.
     * @return String of street ID of indicated index in street pool.
     */
    public String get3rdID(int index) {
        // The turn index is turned into a street ID first; whatever ID comes back, null included,
        // goes to the ID-based overload.
        sdkStreetId sdkStreet = NaviEngineManager.getInstance()
                .getStreetIdByTurnAt(index);
        String nPath3rdID = get3rdID(sdkStreet);
        return nPath3rdID;
    }

    /**
     * Get street (path) 3rd ID by coordinate.
     *
     * @param nLongitude longitude of coordinate.
     * @param nLatitude  latitude of coordinate.
     * @return String of street 3rd ID of street passed by input coordinate.
     */
    public String get3rdID(int nLongitude, int nLatitude) {
        // The street is found through the CCTV at this coordinate, so only coordinates tied to a
        // CCTV give a street ID.
        sdkStreetId sdkStreetObj = getInstance().getStreetIdByCCTV(nLongitude, nLatitude);
        return get3rdID(sdkStreetObj);
    }

    protected String getAddressCity(sdkAddrId AddrId) {
        String strCity = null;
        try {
            // A null native result makes getString throw; the catch logs it and null is returned.
            strCity = cdbFinder.GetAddressCity(AddrId).getString();
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "getAddressCity failed", e);
        }
        return strCity;
    }

    protected String getAddressName(sdkAddrId AddrId) {
        String strAddressName = null;
        try {
            strAddressName = cdbFinder.GetAddressName(AddrId).getString();
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "getAddressName failed", e);
        }
        return strAddressName;
    }

    /**
     * Get the city name (high hierarchy) based on input coordinate.
     *
     * @param Coor Coordinate of input location
     * @return String of city (high) name
     */
    public String getLocHighCity(Coor Coor) {
        // Longitude and latitude are taken from the Coor and passed to the int overload.
        return getLocHighCity(Coor.getLon(), Coor.getLat());
    }

    /**
     * Get the city name (high hierarchy) based on input coordinate.
     *
     * @param nLongitude longitude of input location
     * @param nLatitude  latitude of input location
     * @return String of city (high) name
     */
    public String getLocHighCity(int nLongitude, int nLatitude) {
        String strCity = null;
        try {
            // The null check keeps a missing city from being logged as an error; both that case
            // and a failure return null.
            WCharPointer wc = cdbFinder.GetLocHighCity(nLongitude, nLatitude);
            if (wc != null) {
                strCity = wc.getString();
            }
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "getLocHighCity failed", e);
        }
        return strCity;
    }

    /**
     * Get the right city name (low hierarchy) for target coordinate
     *
     * @param Coor Coordinate of input location
     * @return String of city (low) name
     */
    public String getLocLowCity(Coor Coor) {
        return getLocLowCity(Coor.getLon(), Coor.getLat());
    }

    /**
     * Get the right city name for target coordinate
     *
     * @param nLongitude longitude of input location
     * @param nLatitude  latitude of input location
     * @return String of city (low) name
     */
    public String getLocLowCity(int nLongitude, int nLatitude) {
        String strCity = null;
        try {
            // There is no null check here, so a missing low city surfaces as a caught exception
            // and returns null.
            strCity = cdbFinder.GetLocLowCity(nLongitude, nLatitude).getString();
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "getLocLowCity failed,", e);
        }
        return strCity;

    }

    protected String getPOIAddress(sdkPOIId POIId) {
        // Defaults to an empty string, which is also what a null POI ID returns, since the native
        // call is skipped.
        String strSelPoiName = "";
        if (POIId != null) {
            try {
                strSelPoiName = cdbFinder.GetPoiStreetName(POIId).getString();
            } catch (Exception e) {
                Log.e(LogHelper.getTag(this), "getPOIAddress failed", e);
            }
        }
        return strSelPoiName;
    }

    /**
     * Get POI instance by POI id.
     *
     * @return POI instance of NaviCorePOIInfo
     */
    public NaviCorePOIInfo getPoiById(int nPOI_ID) {
        // Sets the same data type as getPoiInfo; only the way the POI ID is obtained differs.
        NaviCorePOIInfo poiInfo = new NaviCorePOIInfo();
        poiInfo.setDataType(2);
        // This lookup is outside any try block, so its exceptions reach the caller.
        sdkPOIId POIId = cdbFinder.GetPoiById(nPOI_ID);
        poiInfo.setPoiName(getInstance().getPOIName(POIId));
        String poiFullAddress = getInstance().getPoiFullAddress(POIId);
        // A full address counts only if something remains after trimming; otherwise high and low
        // city names are joined with no separator, so an address of "   " falls back to the city
        // names.
        if (poiFullAddress != null && poiFullAddress.trim().length() > 0) {
            poiInfo.setAddress(poiFullAddress);
        } else {
            poiInfo.setAddress(getInstance().getPOIHiCityName(POIId)
                    + getInstance().getPOILowCityName(POIId));
        }
        // Only the part before the first '/' in the phone number is kept.
        poiInfo.setPoiPhoneNum(getInstance().getPOIPhoneNumber(POIId));
        Coor poiCoor = getInstance().getPOIPt(POIId);
        poiInfo.setPoiLonLat(poiCoor);
        return poiInfo;
    }

    /**
     * Get POI category (name of main type) by index.
     *
     * @param catID Index of POI category
     * @return String of POI category by input index
     */
    public String getPOICatAt(int catID) {
        String strCategory = null;
        try {
            // A null category result throws inside the try and ends as null.
            strCategory = cdbFinder.GetPoiCatAt(catID).getString();
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "getPOICatAt failed,", e);
        }

        return strCategory;
    }

    /**
     * Get POI detail information
     *
     * @param folderIndex index of POI
     * @return String of POI detail information
     */
    public String getPoiDetialInfo(int folderIndex) {
        String POIInfo = null;
        try {
            // Both the index-to-ID lookup and the detail query fail inside this try, so either
            // failure gives null.
            sdkPOIId POIid = getPOIIDAt(folderIndex);
            POIInfo = getPoiDetialInfo(POIid);
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "getPoiDetialInfo failed,", e);
        }
        return POIInfo;
    }

    protected String getPoiDetialInfo(sdkPOIId POIid) {
        String sRes = null;
        try {
            // The detail is requested with a second argument of 0; the native call is made once to
            // test for null and again to read the string.
            if (cdbFinder == null || cdbFinder.GetPoiDetailInfo(POIid, 0) == null) {
                return null;
            } else {
                sRes = cdbFinder.GetPoiDetailInfo(POIid, 0).getString();
            }
        } catch (Exception e) {
            Log.w(LogHelper.getTag(this), "get poi detail fail,", e);
        }

        return sRes;
    }

    /**
     * Get the distance to the POI at index.
     *
     * @param nPOIId index id of POI.
     * @return Distance to target POI, -1 on failure.
     */
    public int getPOIDistance(int nPOIId) {
        // The -1 default survives only when the native call throws; any value the finder returns,
        // negative ones included, is passed through.
        int value = -1;
        try {
            value = cdbFinder.GetPoiDistance(nPOIId);
            return value;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LogHelper.getTag(this), "getPOIDistance failed");
        }
        return value;
    }

    protected String getPoiFullAddress(sdkPOIId POIid) {
        String strAddress = "";
        // Not guarded by try, so a failure in this lookup propagates; a null pointer leaves
        // strAddress as an empty string, and the fallback below is skipped.
        if (cdbFinder.GetPoiFullAddress(POIid) != null) {
            strAddress = cdbFinder.GetPoiFullAddress(POIid).getString();
        }
        // Fallback runs only when the native pointer held a null string: it reads the POI point,
        // then joins the high and low city names found at that point.
        if (strAddress == null) {
            Coordinate coor = new Coordinate();
            cdbFinder.GetPoiPt(POIid, coor.getLongitudeXPointer(), coor.getLatitudeYPointer());
            try {
                WCharPointer strCity = cdbFinder.GetLocHighCity(coor.getLon(), coor.getLat());
                WCharPointer strArea = cdbFinder.GetLocLowCity(coor.getLon(), coor.getLat());
                // If either city lookup gives null, strAddress stays null and that null is
                // returned.
                if (strCity != null && strArea != null)
                    strAddress = strCity.getString() + strArea.getString();
            } catch (Exception e) {
                Log.e(LogHelper.getTag(this), "getPoiFullAddress failed", e);
            } finally {
                // Runs in finally so the Coordinate is recycled even when a city lookup throws.
                coor.recycle();
            }
        }

        return strAddress;
    }

    protected String getPOIHiCityName(sdkPOIId POIid) {
        String strCity = "";
        try {
            strCity = cdbFinder.GetPoiHiCityName(POIid).getString();
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "無法取得POI所在縣市", e);
        }
        return strCity;
    }

    public Bitmap getPoiIcon(int code, int iconID, int icon_Width, int icon_Height) {
        Bitmap bitmap = null;
        try {
            fiImagePointer fip;
            // An iconID of 0 selects the sub-category icon for code; any other iconID fetches that
            // icon directly; both use the requested size.
            if (iconID == 0)
                fip = cdbFinder.GetPoiSubCatIcon(code, icon_Width, icon_Height);
            else
                fip = cdbFinder.GetPoiIcon(iconID, icon_Width, icon_Height);
            // A null image from the finder makes this throw; the catch returns a null Bitmap.
            IntPointer ip = fip.GetBuffer();
            if (ip != null) {
                // The buffer holds one ARGB int per pixel, e.g. 32 by 32 gives 1024 ints; a width
                // or height of 0 makes createBitmap throw, which is caught and yields null.
                int[] buffer = new int[icon_Width * icon_Height];
                ip.get(buffer);
                bitmap = Bitmap.createBitmap(buffer, icon_Width, icon_Height, Bitmap.Config.ARGB_8888);
            }
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "無法取得POI圖示", e);
        }
        return bitmap;
    }

    /**
     * Returns null when the lookup throws; callers receive that null as the POI ID.
     */
    protected sdkPOIId getPOIIDAt(int nPOIId) {
        sdkPOIId sdkPOIObj = null;
        try {
            sdkPOIObj = cdbFinder.GetPoiIdAt(nPOIId);
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "無法取得位於[" + nPOIId + "]的POI", e);
        }
        return sdkPOIObj;
    }

    /**
     * get POI information by index.
     */
    public NaviCorePOIInfo getPoiInfo(int index) {
        // Builds the same NaviCorePOIInfo as getPoiById, but the POI ID comes from an index lookup
        // whose failure is caught and yields null.
        NaviCorePOIInfo poiInfo = new NaviCorePOIInfo();
        poiInfo.setDataType(2);
        sdkPOIId POIId = getInstance().getPOIIDAt(index);
        poiInfo.setPoiName(getInstance().getPOIName(POIId));
        String poiFullAddress = getInstance().getPoiFullAddress(POIId);
        if (poiFullAddress != null && poiFullAddress.trim().length() > 0) {
            poiInfo.setAddress(poiFullAddress);
        } else {
            poiInfo.setAddress(getInstance().getPOIHiCityName(POIId)
                    + getInstance().getPOILowCityName(POIId));
        }
        poiInfo.setPoiPhoneNum(getInstance().getPOIPhoneNumber(POIId));
        Coor poiCoor = getInstance().getPOIPt(POIId);
        poiInfo.setPoiLonLat(poiCoor);
        return poiInfo;
    }

    protected String getPOILowCityName(sdkPOIId POIid) {
        String strLowCityName = "";
        try {
            strLowCityName = cdbFinder.GetPoiLowCityName(POIid).getString();
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "無法取得POI所在的鄉鎮市區", e);
        }
        return strLowCityName;
    }

    protected String getPOIName(sdkPOIId POIid) {
        String strSelPoiName = "";
        try {
            strSelPoiName = cdbFinder.GetPoiName(POIid).getString();
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "無法取得POI名稱 by poiid=" + POIid, e);
        }
        return strSelPoiName;
    }

    protected String getPOIPhoneNumber(sdkPOIId POIid) {
        String strPhoneNum = "";
        try {
            WCharPointer wcharPointer = cdbFinder.GetPoiPhoneNum(POIid);
            if (wcharPointer != null) {
                String strTmpPhone = wcharPointer.getString();
                // Keep only the first number when several are separated by '/'
                if (strTmpPhone.indexOf('/') > -1) {
                    // For "111/222" this keeps "111"; a string starting with '/', such as "/222",
                    // leaves an empty string.
                    strTmpPhone = strTmpPhone.split("/")[0];
                }
                strPhoneNum = strTmpPhone;
            }
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "無法取得POI電話號碼", e);
        }
        return strPhoneNum;
    }

    protected Coor getPOIPt(sdkPOIId POIid) {
        // Returns null if any step throws; the Coordinate used as output buffer is recycled in
        // finally whenever it was created.
        Coor TmpPoiPt = null;
        Coordinate coor = null;
        try {
            coor = new Coordinate();
            cdbFinder.GetPoiPt(POIid, coor.getLongitudeXPointer(), coor.getLatitudeYPointer());
            TmpPoiPt = new Coor(coor.getLon(), coor.getLat());
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "無法取得POI的座標", e);
        } finally {
            if (coor != null)
                coor.recycle();
        }
        return TmpPoiPt;
    }

    /**
     * Get secondary POI category name (secondary type) by index.
     *
     * @param Index of secondary category
     * @return String of secondary category name
     */
    public String getPOISubCatAt(int Index) {
        String strSubCategory = null;
        try {
            // A null sub-category leaves the result null without logging.
            WCharPointer wCat = cdbFinder.GetPoiSubCatAt(Index);
            if (wCat != null)
                strSubCategory = wCat.getString();
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "無法取得POI的次分類名稱", e);
        }
        return strSubCategory;
    }

    protected int getPOICategory(sdkPOIId POIid) {
        // Stays -1 only when the native call throws.
        int nPOICategory = -1;
        try {
            nPOICategory = cdbFinder.GetPoiCategory(POIid);
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "無法取得POI大分類ID", e);
        }
        return nPOICategory;
    }

    protected int getPOISubCategory(sdkPOIId POIid) {
        // Stays -1 only when the native call throws.
        int nPOISubCategory = -1;
        try {
            nPOISubCategory = cdbFinder.GetPoiSubCategory(POIid);
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "無法取得POI次分類ID", e);
        }
        return nPOISubCategory;
    }

    protected sdkStreetId getReverse3rdID(String str3rdID) {
        sdkStreetId string3rdID = null;
        // The WCharPointer is built outside the try, so a failure while creating it reaches the
        // caller.
        WCharPointer wc3rdID = new WCharPointer(str3rdID);
        try {
            // The second argument is passed as null; failure is logged without the exception and
            // returns null.
            string3rdID = cdbFinder.GetReverse3rdID(wc3rdID, null);
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "無法反查「" + str3rdID + "」的道路ID");
        }
        return string3rdID;
    }

    protected sdkCCTVInfo_S getStreetCCTVsAt(int sNo) {
        sdkCCTVInfo_S sdkCCTVs = null;
        try {
            // A fresh struct is filled by the native call; a false result discards it and null is
            // returned.
            sdkCCTVs = new sdkCCTVInfo_S();
            boolean isSucess = cdbFinder.GetStreetCCTVsAt(sNo, sdkCCTVs);
            if (isSucess == false) {
                sdkCCTVs = null;
            }
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "無法取得順序為「" + sNo + "」的道路對應CCTV", e);
        }
        return sdkCCTVs;
    }

    public String getStreetCCTVsUrl(int sNo) {
        // Each call makes a new native CCTV query for the given order number.
        return getStreetCCTVsAt(sNo).getURL();
    }

    public Coor getStreetCCTVsCoor(int sNo) {
        // Two separate native queries supply longitude and latitude.
        Coor coor = new Coor(getStreetCCTVsAt(sNo).getLongitude(),
                getStreetCCTVsAt(sNo).getLatitude());
        return coor;
    }

    public String getStreetCCTVsName(int sNo) {
        // The text before the first "Km" is parsed as the distance; e.g. "12.34Km" gives 12.34,
        // which prints as "12.3", and a string with no "Km" or with bad digits gives 0.0.
        String km = getStreetCCTVsAt(sNo).getKm();
        float f = 0;
        if (km.indexOf("Km") > -1) {
            int temp = km.indexOf("Km");
            try {
                String c = km.substring(0, temp);
                f = Float.valueOf(c);
            } catch (NumberFormatException e) {
                Log.d(LogHelper.getTag(this), "convertCCTVKmString error:", e);
            }

        }
        // Road name, direction and distance are joined with no separators and a trailing "K"; the
        // default locale decides the decimal mark.
        String res = String.format(Locale.getDefault(),
                "%s%s%.1fK",
                getStreetCCTVsAt(sNo).getRoadName(),
                getStreetCCTVsAt(sNo).getDirection(),
                f);
        return res;
    }

    protected int getStreetCCTVsCount(sdkStreetId StreetId) {
        // Returns 0 when the native call throws, the same as a street with no CCTVs.
        int nCCTVNum = 0;
        try {
            nCCTVNum = cdbFinder.GetStreetCCTVsCount(StreetId);
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "無法取得的道路對應CCTV的數量", e);
        }
        return nCCTVNum;
    }

    /**
     * Get number of CCTV(s) on street indicate by index.
     *
     * @param nStreetIndex Street index
     * @return Count number of CCTV(s) on indicated street
     */
    public int getStreetCCTVsCount(int nStreetIndex) {
        // The turn index is turned into a street ID before counting.
        sdkStreetId StreetId =
                NaviEngineManager.getInstance().getStreetIdByTurnAt(nStreetIndex);
        int count = getStreetCCTVsCount(StreetId);
        return count;
    }

    protected int[] getStreetEndPoints(sdkStreetId streetId) {
        // A new array is returned on every call; values are copied out of the shared pointers,
        // which the next call overwrites, and the array stays all zeros if the native call throws.
        int[] ptsStreetEnd = new int[4];

        try {
            cdbFinder.GetStreetEndPoints(streetId, streetEndPointers[0], streetEndPointers[1], streetEndPointers[2], streetEndPointers[3]);
            ptsStreetEnd[0] = streetEndPointers[0].get();
            ptsStreetEnd[1] = streetEndPointers[1].get();
            ptsStreetEnd[2] = streetEndPointers[2].get();
            ptsStreetEnd[3] = streetEndPointers[3].get();
            // Logs both end points as (lon,lat) pairs.
            Log.i(LogHelper.getTag(), "(" + ptsStreetEnd[0] + "," + ptsStreetEnd[1] + "),(" + ptsStreetEnd[2] + "," + ptsStreetEnd[3] + ")");
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "無法取得道路端點資訊", e);
        }
        return ptsStreetEnd;
    }

    /**
     * Get road's end point coordinates.
     *
     * @param nStreetIndex Index of the turn whose street is queried.
     * @return Coordinate of indicated road's end points.
     * int[0]:longitude_1
     * int[1]:latitude_1
     * int[2]:longitude_2
     * int[3]:latitude_2
     */
    public int[] getStreetEndPoints(int nStreetIndex) {
        // The turn index is turned into a street ID before the end points are read.
        sdkStreetId streetID = NaviEngineManager.getInstance()
                .getStreetIdByTurnAt(nStreetIndex);
        int[] ptsStreetEnd = getStreetEndPoints(streetID);
        return ptsStreetEnd;
    }

    protected sdkPrevNextExit_S getStreetHighwayExits(sdkStreetId streetId) {
        sdkPrevNextExit_S sdkPreNext = null;
        try {
            // The struct is returned as the native call left it; null only if an exception happens
            // before it is assigned.
            sdkPreNext = new sdkPrevNextExit_S();
            cdbFinder.GetStreetHighwayExits(streetId, sdkPreNext);
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "無法取得道路PrevNextExi資訊", e);
        }
        return sdkPreNext;
    }

    /**
     * Get next exit name of highway road.
     *
     * @param streetID Index of the turn whose street is queried
     * @return String of next exit name.
     */
    public String getStreetHighwayExitsNextExit(int streetID) {
        // Uses the int overload to go from turn index to street ID to exit data.
        return getStreetHighwayExits(streetID).getNextExit();
    }

    /**
     * Get previous exit name of highway road.
     *
     * @param streetID Index of the turn whose street is queried
     * @return String of previous exit name.
     */
    public String getStreetHighwayExitsPreExit(int streetID) {
        // Uses the int overload to go from turn index to street ID to exit data.
        return getStreetHighwayExits(streetID).getPreExit();
    }

    /**
     * The turn index is turned into a street ID, then the ID-based overload is called.
     */
    protected sdkPrevNextExit_S getStreetHighwayExits(int streetID) {
        sdkStreetId streetId = NaviEngineManager.getInstance()
                .getStreetIdByTurnAt(streetID);
        return getStreetHighwayExits(streetId);
    }

    /*
     * Query Street ID by CCTV coordinate.
     * Return Value:
     * 		SdkStreetID type.
     * Parameters:
     * 		@LONGITUDE	Longitude of coordinate
     * 		@LATITUDE	Latitude of coordinate
     */
    protected sdkStreetId getStreetIdByCCTV(int nLongitude, int nLatitude) {
        sdkStreetId streetID = null;
        try {
            // Returns null when the native call throws.
            streetID = cdbFinder.GetStreetIdByCCTV(nLongitude, nLatitude);
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "無法取得取得CCTV所在的道路ID", e);
        }
        return streetID;
    }

    protected int getStreetLength(sdkStreetId streetId) {
        // Stays -1 only when the native call throws.
        int nStreetLength = -1;
        try {
            nStreetLength = cdbFinder.GetStreetLength(streetId);
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "無法取得取得道路長度", e);
        }
        return nStreetLength;
    }

    /**
     * Get length of road indicate by index.
     *
     * @param nStreetIndex Index of street.
     * @return Length of indicated road, -1 on failure.
     */
    public int getStreetLength(int nStreetIndex) {
        // The turn index is turned into a street ID before the length query.
        sdkStreetId streetID = NaviEngineManager.getInstance()
                .getStreetIdByTurnAt(nStreetIndex);
        int nStreetLength = getStreetLength(streetID);
        return nStreetLength;
    }

    /**
     * Get street name by 3rd ID string.
     *
     * @param str3rdID Target 3rd ID string
     * @return String of Street name
     */
    public String getStreetNameBy3rdID(String str3rdID) {
        String strStreetName = "";
        try {
            // The 3rd ID is first reversed to a street ID; if that fails, the resulting null is
            // still passed to GetStreetName.
            WCharPointer wStreetName = cdbFinder.GetStreetName(getReverse3rdID(str3rdID));
            if (wStreetName != null) {
                strStreetName = wStreetName.getString();
            }
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "無法取得取得道路名稱", e);
        }
        return strStreetName;
    }

    protected String getStreetName(sdkStreetId streetId) {
        // Defaults to an empty string for both a null native result and a failure.
        String strStreetName = "";
        try {
            WCharPointer wStreetName = cdbFinder.GetStreetName(streetId);
            if (wStreetName != null) {
                strStreetName = wStreetName.getString();
            }
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "無法取得取得道路名稱", e);
        }
        return strStreetName;
    }

    public boolean isAddressExist(String strCity, String strTown, String strSt, String strSec) {
        // Each of the four parts gets its own 256-wide buffer, which putString fills before the
        // combined existence check.
        final int FULLPATH_MAX_LENGTH = 256;
        boolean isExist = false;
        try {
            WCharPointer wCity = new WCharPointer(FULLPATH_MAX_LENGTH);
            WCharPointer wTown = new WCharPointer(FULLPATH_MAX_LENGTH);
            WCharPointer wSt = new WCharPointer(FULLPATH_MAX_LENGTH);
            WCharPointer wSec = new WCharPointer(FULLPATH_MAX_LENGTH);
            wCity.putString(strCity);
            wTown.putString(strTown);
            wSt.putString(strSt);
            wSec.putString(strSec);
            // The result stays false if any step throws, the same as an address that does not
            // exist.
            isExist = cdbFinder.GetFullAddressExist(wCity, wTown, wSt, wSec);
        } catch (Exception e) {
            Log.w(LogHelper.getTag(), "判斷地址是否存在時，發生錯誤,", e);
        }
        return isExist;
    }

    public Coor getVRAddressPt(String strCity, String strTown, String strSt, String strSec) {
        final int FULLPATH_MAX_LENGTH = 256;
        WCharPointer wCity = new WCharPointer(FULLPATH_MAX_LENGTH);
        WCharPointer wTown = new WCharPointer(FULLPATH_MAX_LENGTH);
        WCharPointer wSt = new WCharPointer(FULLPATH_MAX_LENGTH);
        WCharPointer wSec = new WCharPointer(FULLPATH_MAX_LENGTH);

        // Receives the native longitude and latitude through its pointers, which the Coor is then
        // built from.
        Coordinate coor = new Coordinate();
        Coor crdRes = null;
        try {
            wCity.putString(strCity);
            wTown.putString(strTown);
            wSt.putString(strSt);
            wSec.putString(strSec);
            cdbFinder.GetVRAddressPt(wCity, wTown, wSt, wSec, coor.getLongitudeXPointer(),
                    coor.getLatitudeYPointer());
            crdRes = new Coor(coor.getLon(), coor.getLat());
        } catch (Exception e) {
            // On failure a default Coor is returned rather than null, unlike getPOIPt.
            crdRes = new Coor();
            Log.e(LogHelper.getTag(this),
                    "getVRAddressPt failed, ", e);
        }
        return crdRes;

    }

    /**
     * Holder class, whose loading creates the single instance that getInstance returns.
     */
    private static class SingletonLoader {
        private final static DbFinderManager INSTANCE = new DbFinderManager();
    }
}
