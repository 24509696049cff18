/*
 * Counts points of interest around a coordinate through a native finder object that is fetched
 * once, when the class loads, and then builds result lists from that count. A category and a
 * subcategory are selected on the finder before a count is taken, and the four-argument findNearby
 * keeps that order. getResultList then reads each hit by position through the DbFinderManager
 * singleton. Native failures are logged and come back as -1, except for the multi-subcategory
 * search, which also returns 0 when an input is missing.
 */
package com.caltazo.navicore;

import android.util.Log;

import com.googlecode.javacpp.IntPointer;
import com.caltazo.log.LogHelper;
import com.caltazo.navicore.common.NaviCorePOIInfo;
import com.dorritec.polnav.mobile.caltazo.jni.PolnavApi;

import java.util.LinkedList;
import java.util.List;

public class DbFinderNearby {

    /**
     * Stays null when the SDK or its DbFinder is missing at class load. The wrapped calls then
     * throw inside their try blocks, which makes the counts -1.
     */
    private static PolnavApi.CDbFinder dbFinderManager = null;
    static
    {
        if(SDKAgent.polSDK() == null || SDKAgent.polSDK().getDbFinder() == null){
            Log.e(LogHelper.getTag(), "can't get DbFinder");
        }else{
            dbFinderManager = SDKAgent.polSDK().getDbFinder();
            // Runs once, right after the finder is obtained, so the categories are set up before
            // any search.
            initPOICat();
        }
    }

    /**
     * Upper bound on how many entries getResultList builds. It is static, so setMaxCount changes
     * the bound for every later call.
     */
    private static int max_count = 50;


    /**
     * 查詢周邊POI
     * @return 周邊POI的數量
     */
    public static int findNearby(int lon, int lat){
        // Stays -1 when the native call throws, including when dbFinderManager is null.
        int dataSize = -1;
        try
        {
            dataSize = dbFinderManager.GetNearByPoiCount(lon, lat);
        }
        catch (Exception e)
        {
            Log.e(LogHelper.getTag(), "getNearByPOICount failed,", e);
        }
        return dataSize;
    }

    public static int findNearby(int mainCate, int subCate, Coor coor){
        return DbFinderNearby.findNearby(mainCate, subCate, coor.getLon(), coor.getLat());
    }

    public static void setMaxCount(int count)
    {
        max_count = count;
    }

    public static List<NaviCorePOIInfo> getResultList(int dataSize){
        // A count of 120 is cut to 50 entries by default. A failed count of -1 skips the loop and
        // gives an empty list.
        if(dataSize > max_count){
            dataSize = max_count;
        }

        List<NaviCorePOIInfo> result = new LinkedList<NaviCorePOIInfo>();
        for(int index = 0; index < dataSize; index++){
            result.add(getPoiInfoByIndex(index));
        }

        return result;
    }

    protected static NaviCorePOIInfo getPoiInfoByIndex(int index)
    {
        NaviCorePOIInfo result = new NaviCorePOIInfo();
        // Type 2 marks a POI entry. KeyWordSearchEngine uses 0 for intersections and 1 for
        // addresses.
        result.setDataType(2);

        PolnavApi.sdkPOIId sdkID = DbFinderManager.getInstance().getPOIIDAt(index);

        String name = DbFinderManager.getInstance().getPOIName(sdkID);
        result.setPoiName(name);

        String fullAddress = DbFinderManager.getInstance().getPoiFullAddress(sdkID);
        // When the full address is null or blank, the higher and lower city names are concatenated
        // instead.
        if(fullAddress == null || fullAddress.trim().length() <= 0)
        {
            result.setAddress(DbFinderManager.getInstance().getPOIHiCityName(sdkID) +
                              DbFinderManager.getInstance().getPOILowCityName(sdkID));
        } else
        {
            result.setAddress(fullAddress);
        }

        String phoneNumber = DbFinderManager.getInstance().getPOIPhoneNumber(sdkID);
        result.setPoiPhoneNum(phoneNumber);

        Coor coor = DbFinderManager.getInstance().getPOIPt(sdkID);
        result.setPoiLonLat(coor);

        return result;
    }


    //######################################################################
    // 周邊POI顧客化搜尋
    //######################################################################



    public static int findNearby(int mainCate, int subCate, int lon, int lat){
        // The main category and the subcategory are selected before the count, because the count
        // searches whatever is selected. The result of selecting the main category is ignored.
        DbFinderNearby.indicatePOICate(mainCate);
        DbFinderNearby.indicatePOISubCate(subCate);
        return DbFinderNearby.findNearby(lon, lat);
    }

    /**
     *
     * @return 回傳周邊POI的數量
     */
    public static int findNearbyWithMultiSubCate(Coor centerCoor, int subCates[], int size){
        // Returns 0 when the finder, the center or the array is missing, and -1 when the native
        // call throws.
        int dataSize = 0;
        try{
            if(dbFinderManager == null || centerCoor == null || subCates == null){
                return 0;
            }

            // 目前是做同步的行為，需要做改進
            SDKWareHouse.getInstance().stopPolTimer();
            // The poll timer is paused only while this synchronous native call runs. The finally
            // block restarts it even when the call throws.
            try{
                // The size is passed separately and tells the native side how many entries of
                // subCates to read.
                dataSize = dbFinderManager.GetNearByPoiCountByMultiSubCategory(centerCoor.getLon(), centerCoor.getLat(),
                        new IntPointer(subCates), size);
            }finally{
                SDKWareHouse.getInstance().startPolTimer();
            }
        }catch(Exception e){
            Log.e(LogHelper.getTag(), "getNearByPOICount failed", e);
            dataSize = -1;
        }
        return dataSize;
    }





    /**
     * 指定後搜尋的POI主分類
     * @param category 類別
     */
    public static int indicatePOICate(int category)
    {
        int result = -1;
        try
        {
            result = dbFinderManager.SelectPoiCat(category);
        }
        catch (Exception e)
        {
            Log.e(LogHelper.getTag(), "selectPOICat failed,", e);
        }
        return result;
    }


    /**
     * 指定後搜尋的POI次分類
     * @param subCat 次類別
     */
    public static void indicatePOISubCate(int subCat)
    {
        try
        {
            dbFinderManager.SelectPoiSubCat(subCat);
        }
        catch (Exception e)
        {
            Log.e(LogHelper.getTag(), "selectPOISubCat failed,", e);
            e.printStackTrace();
        }
    }

    /**
     * 啟動之前要先指定POI分類...
     */
    private static int initPOICat()
    {
        int result = -1;
        try
        {
            result = dbFinderManager.InitPoiCat();
        }
        catch (Exception e)
        {
            Log.e(LogHelper.getTag(), "initPOICat failed,", e);
        }
        return result;
    }

}
