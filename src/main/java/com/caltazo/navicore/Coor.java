package com.caltazo.navicore;

import java.io.Serializable;

/**
 * Longitude and latitude in 1/100000 degree, longitude first. A plain Java copy: unlike
 * Coordinate it holds no native memory.
 */
public class Coor implements Serializable {
    private static final long serialVersionUID = 1L;

    private int lon;
    private int lat;

    public Coor() {
    }

    public Coor(int lon, int lat) {
        this.lon = lon;
        this.lat = lat;
    }

    /**
     * Same units as the int constructor; the fraction is dropped.
     */
    public Coor(double lon, double lat) {
        this((int) lon, (int) lat);
    }

    public int getLon() {
        return this.lon;
    }

    public int getLat() {
        return this.lat;
    }

    public void setLon(int lon) {
        this.lon = lon;
    }

    public void setLat(int lat) {
        this.lat = lat;
    }
}
