/*
 * Holds an integer longitude/latitude pair and hands angle and straight-line distance work to the
 * NaviEngineManager singleton, returning -1 whenever that call throws.
 */
package com.caltazo.navicore.common;

import android.util.Log;

import com.caltazo.log.LogHelper;
import com.caltazo.navicore.Coor;
import com.caltazo.navicore.NaviEngineManager;

public class Point {
    private int lat;
    private int lon;

    public Point() {
    }

    /**
     * Arguments come longitude first, matching Coor and the engine calls below.
     */
    public Point(int lon, int lat) {
        this.lon = lon;
        this.lat = lat;
    }

    public Point(Coor coor) {
        this.lon = coor.getLon();
        this.lat = coor.getLat();
    }


    /**
     * The given point is passed as the first pair and this point as the second, the reverse of
     * getStraightLengthWith; a -1 result means the engine call failed.
     */
    public double getAngle(int lon, int lat) {
        double angle = -1;
        try {
            angle = NaviEngineManager.getInstance().calcAngle(lon, lat, this.lon, this.lat);
        } catch (Exception e) {
            Log.w(LogHelper.getTag(), "計算兩點直線距離時發生錯誤,", e);
        }
        return angle;
    }

    public Coor getCoor() {
        return new Coor(this.lon, this.lat);
    }

    public int getLat() {
        return this.lat;
    }

    public int getLon() {
        return this.lon;
    }


    public double getStraightLengthWith(int lon, int lat) {
        double length = -1;
        try {
            length = NaviEngineManager.getInstance().calcDistance(this.lon, this.lat, lon, lat);
        } catch (Exception e) {
            Log.w(LogHelper.getTag(), "計算兩點直線距離時發生錯誤,", e);
        }
        return length;
    }


    /**
     * A null coor throws NullPointerException here, outside the try block that catches engine
     * errors.
     */
    public double getStraightLengthWith(Coor coor) {
        return getStraightLengthWith(coor.getLon(), coor.getLat());
    }

    public void setLat(int lat) {
        this.lat = lat;
    }

    public void setLon(int lon) {
        this.lon = lon;
    }

}
