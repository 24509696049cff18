/*
 * Holds a longitude/latitude pair in two native int buffers. Native calls fill these buffers
 * through the protected pointer getters, and the values are then read back as ints. recycle
 * releases the buffers explicitly, and finalize deallocates them again if the fields are still
 * set.
 */
package com.caltazo.navicore;

import com.googlecode.javacpp.IntPointer;

public class Coordinate {

    /**
     * Ten ints are allocated, but the methods here only write and read the first element.
     */
    private IntPointer latitudePointer = new IntPointer(10);
    private IntPointer longitudePointer = new IntPointer(10);

    protected Coordinate() {

    }

    protected Coordinate(int x, int y) {
        this.longitudePointer.put(x);
        this.latitudePointer.put(y);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        if (longitudePointer != null) {
            longitudePointer.deallocate();
        }
        if (latitudePointer != null) {
            latitudePointer.deallocate();
        }
    }

    public int getLat() {
        return latitudePointer != null ? latitudePointer.get() : -1;
    }

    protected IntPointer getLatitudeYPointer() {
        return latitudePointer;
    }

    public int getLon() {
        return longitudePointer.get();
    }

    protected IntPointer getLongitudeXPointer() {
        return longitudePointer;
    }

    public void recycle() {
        Recycle.deallocate(longitudePointer);
        Recycle.deallocate(latitudePointer);
    }

    @Override
    public String toString() {
        return "Coordinate [X=" + getLon() + ", Y=" + getLat() + "]";
    }
}
