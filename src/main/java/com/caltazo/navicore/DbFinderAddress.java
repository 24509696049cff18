/*
 * Static facade over the native database finder: it looks up addresses and address points by
 * dynamic ID and reads their names and center points. A private instance, created when the class
 * loads, fetches the finder from the SDK agent. If the SDK is not ready, cdbFinder stays null and
 * every lookup throws NullPointerException. The one exception is getAddressCenterPt, which catches
 * it and returns null. Names are converted from native wide-char pointers.
 */
package com.caltazo.navicore;

import android.util.Log;

import com.googlecode.javacpp.IntPointer;
import com.caltazo.log.LogHelper;
import com.dorritec.polnav.mobile.caltazo.jni.PolnavApi;

public class DbFinderAddress {

    private static IntPointer[] ip = new IntPointer[2];
    private static DbFinderAddress addrFinder = new DbFinderAddress();
    /**
     * A single Coordinate shared by all calls and never recycled; access to it is synchronized
     * on the class so calls do not share its native buffers at the same time.
     */
    private static Coordinate c = null;
    private PolnavApi.CDbFinder cdbFinder = null;

    private DbFinderAddress() {
        for (int i = 0; i < 2; i++) {
            ip[i] = new IntPointer();
            ip[i].put(0);
        }
        if (SDKAgent.polSDK() != null) {
            cdbFinder = SDKAgent.polSDK().getDbFinder();
        } else {
            Log.e(LogHelper.getTag(this), "SDK agent is not ready. Can't get DbFinder");
        }
    }

    protected static PolnavApi.sdkAddrId getAddressById(int dynamicId) {
        return addrFinder.cdbFinder.GetAddressById(dynamicId);
    }

    /**
     * Each call overwrites the shared Coordinate's buffers, so the values are copied into a new
     * Coor before the class lock is released.
     */
    protected static synchronized Coor getAddressCenterPt(PolnavApi.sdkAddrId addrId) {
        Coor coor = null;
        try {
            if (c == null)
                c = new Coordinate();
            addrFinder.cdbFinder.GetAddressCenterPt(addrId, c.getLongitudeXPointer(), c.getLatitudeYPointer());
            coor = new Coor(c.getLon(), c.getLat());
        } catch (Exception e) {
            Log.e(LogHelper.getTag(), "getAddressCenterPt failed", e);
        }
        return coor;
    }

    protected static String getAddressName(PolnavApi.sdkAddrId addrId) {
        return addrFinder.cdbFinder.GetAddressName(addrId).getString();
    }

    protected static PolnavApi.sdkAddressPointId getAddressPointIdById(int dynamicAddressPointId) {
        return addrFinder.cdbFinder.GetAddressPointIdById(dynamicAddressPointId);
    }

    protected static String getAddressPointName(PolnavApi.sdkAddressPointId addrPtId) {
        return addrFinder.cdbFinder.GetAddressPointName(addrPtId).getString();
    }
}
