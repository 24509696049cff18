/*
 * Hands buffered NMEA text to the shared gps buffer. Holding the mNmeaBuffer lock, it flips that
 * buffer for reading, copies its bytes into gpsNmeaBuffer followed by a 0, clears it for new
 * writes and returns the byte count.
 */
package com.dorritec.polnav.mobile.manager;

import com.dorritec.polnav.mobile.caltazo.gps.GPSSetup;

import java.nio.Buffer;

public class GPSManager {
	private static GPSManager uniqueInstance = null;
	
	public static GPSManager getInstance(){
		if(uniqueInstance == null){
			uniqueInstance = new GPSManager();
		}
		return uniqueInstance;
	}
	
	public int GetNmeaBuffer(){
		synchronized(GPSSetup.mNmeaBuffer){
	    	((Buffer) GPSSetup.mNmeaBuffer).flip();
	    	int limit = GPSSetup.mNmeaBuffer.limit();
	    	byte[] buf = GPSSetup.mNmeaBuffer.array();
	        GPSSetup.gpsNmeaBuffer.put(buf, 0, limit);
	        GPSSetup.gpsNmeaBuffer.put(limit, (byte)0);
	    	((Buffer) GPSSetup.mNmeaBuffer).clear();
	        
	    	return limit;
    	}
	}
		
}
