/*
 * Serializable record for one turn along a route, holding its position, bearing, type, speed data,
 * an optional CCTV camera, and a distance kept both as text and as a number. Most members are
 * plain getters and setters; only the two distance fields use synchronized accessors, so reads and
 * writes of them from different threads do not interleave. The constants name values for
 * speedLevel, turnInfoIndex and type, but no setter checks input against them.
 */
package com.caltazo.navicore.common;

import java.io.Serializable;

public class RainbowTurnInfo implements Serializable {

	/**
	 * setSpeedLevel stores any int; nothing in the class compares it against these levels.
	 */
	public static final int LEVEL_GRAY = 0;

	public static final int LEVEL_GREEN = 3;

	public static final int LEVEL_RED = 1;

	public static final int LEVEL_YELLOW = 2;

	/**
	 * turnInfoIndex starts at -1, which equals TURN_INDEX_INTERCHANGE until a setter replaces it.
	 */
	public static final int TURN_INDEX_INTERCHANGE = -1;

	public static final int TURN_INDEX_SERVICE_AREA = -2;

	/**
	 * type starts at 0, which matches none of these negative type markers.
	 */
	public static final int TURN_TYPE_DESTINATION = -3;

	public static final int TURN_TYPE_MIDWAYPOINT_1 = -1;

	public static final int TURN_TYPE_MIDWAYPOINT_2 = -2;

	/**
	 * The fixed serial version lets serialized instances be read back by builds whose fields
	 * remain compatible.
	 */
	private static final long serialVersionUID = 8279653961846415911L;

	private int lon = 0;
	private int lat = 0;
	private int bearing = 0;
	private int type = 0;
	private int turnInfoIndex = -1;
	/**
	 * speed starts at -1, while the other numeric fields start at 0.
	 */
	private int speed = -1;
	private int length = 0;
	private int speedLevel = 0;
	private int speedLimit = 0;
	private String turnName = "";
	private String thirdId = "";
	private boolean hasCCTV = false;
	private int cctvLon = 0;
	private int cctvLat = 0;
	private String cctvName = "";
	private String cctvUrl = "";

	/**
	 * distance is the text form and distNum the numeric form; both are read and written only
	 * through synchronized methods.
	 */
	private String distance = "";
	private double distNum = 0.0;


	public int getBearing() {
		return this.bearing;
	}


	public int getCctvLat() {
		return this.cctvLat;
	}


	public int getCctvLon() {
		return this.cctvLon;
	}


	public String getCctvName() {
		return this.cctvName;
	}


	public String getCctvUrl() {
		return this.cctvUrl;
	}


	public synchronized String getDistance() {
		return this.distance;
	}


	public synchronized double getDistNum() {
		return this.distNum;
	}


	public int getLat() {
		return this.lat;
	}


	public int getLength() {
		return this.length;
	}


	public int getLon() {
		return this.lon;
	}


	public int getSpeed() {
		return this.speed;
	}


	public int getSpeedLevel() {
		return this.speedLevel;
	}

	public int getSpeedLimit() {
		return this.speedLimit;
	}


	public String getThirdId() {
		return this.thirdId;
	}


	public int getTurnInfoIndex() {
		return this.turnInfoIndex;
	}


	public String getTurnName() {
		return this.turnName;
	}


	public int getType() {
		return this.type;
	}


	public boolean isHasCCTV() {
		return this.hasCCTV;
	}


	public void setBearing(int bearing) {
		this.bearing = bearing;
	}


	public void setCctvLat(int cctvLat) {
		this.cctvLat = cctvLat;
	}


	public void setCctvLon(int cctvLon) {
		this.cctvLon = cctvLon;
	}


	public void setCctvName(String cctvName) {
		this.cctvName = cctvName;
	}


	public void setCctvUrl(String cctvUrl) {
		this.cctvUrl = cctvUrl;
	}


	public synchronized void setDistance(String distance) {
		this.distance = distance;
	}


	public synchronized void setDistNum(double distNum) {
		// Negative input is clamped, e.g. setDistNum(-3.5) stores 0.0, so getDistNum never returns
		// a negative value.
		if (distNum < 0.0) {
			this.distNum = 0.0;
		} else {
			this.distNum = distNum;
		}
	}


	public void setHasCCTV(boolean hasCCTV) {
		this.hasCCTV = hasCCTV;
	}


	public void setLat(int lat) {
		this.lat = lat;
	}


	public void setLength(int length) {
		this.length = length;
	}


	public void setLon(int lon) {
		this.lon = lon;
	}


	public void setSpeed(int speed) {
		this.speed = speed;
	}


	public void setSpeedLevel(int speedLevel) {
		this.speedLevel = speedLevel;
	}


	public void setSpeedLimit(int speedLimit) {
		this.speedLimit = speedLimit;
	}


	public void setThirdId(String thirdId) {
		this.thirdId = thirdId;
	}


	public void setTurnInfoIndex(int turnInfoIndex) {
		this.turnInfoIndex = turnInfoIndex;
	}


	public void setTurnName(String turnName) {
		this.turnName = turnName;
	}


	public void setType(int type) {
		this.type = type;
	}

}
