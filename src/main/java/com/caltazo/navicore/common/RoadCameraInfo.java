/*
 * Road camera record that round-trips through one '##'-separated text line: the String constructor
 * reads tokens in the order ID, name, lon, lat, thirdId, speedLimit, linkUrl, and getRecordString
 * writes them back in that order. Coordinates are kept both as double lon/lat and as a separate
 * Coor that neither the constructor nor getRecordString touches. speed and speedLevel are set only
 * through setters and are not part of the text line.
 */
package com.caltazo.navicore.common;

import com.caltazo.navicore.Coor;

import java.io.Serializable;
import java.util.StringTokenizer;

public class RoadCameraInfo implements Serializable {

	private static final long serialVersionUID = 6144824860968384920L;

	private Coor coor = null;

	private int ID = 0;

	private double lat = 0.0;

	private String linkUrl = "";

	private double lon = 0.0;

	private String name = "";

	private int speed = -1;

	private int speedLevel = 0;

	private int speedLimit = 0;

	private String thirdId = "";

	public RoadCameraInfo() {}

	public RoadCameraInfo(String s) {
		// StringTokenizer treats each '#' as a delimiter and never returns empty tokens, so an
		// empty field would shift every later field down one position; this is why getRecordString
		// writes '-' for blank text, which is read back here as the literal '-'.
		StringTokenizer st = new StringTokenizer(s, "##");

		int count = 0;
		while (true) {
			if (!st.hasMoreElements()) {
				break;
			}
			String token = st.nextToken();
			// count is the token position; tokens after the seventh are ignored, and fields for
			// missing trailing tokens keep their initial values.
			switch (count) {
				case 0:
					try {
						this.ID = Integer.parseInt(token);
					} catch (Exception e) {/* malformed field keeps the default */}
					break;
				case 1:
					this.setName(token);
					break;
				case 2:
					try {
						this.setLon(Double.parseDouble(token));
					} catch (Exception e) {/* malformed field keeps the default */}
					break;
				case 3:
					try {
						this.setLat(Double.parseDouble(token));
					} catch (Exception e) {/* malformed field keeps the default */}
					break;
				case 4:
					this.setThirdId(token);
					break;
				case 5:
					try {
						this.setSpeedLimit(Integer.parseInt(token));
					} catch (Exception e) {/* malformed field keeps the default */}
					break;
				case 6:
					this.setLinkUrl(token);
					break;
			}
			count++;
		}
	}

	public Coor getCoor() {
		return this.coor;
	}


	public int getID() {
		return this.ID;
	}


	public double getLat() {
		return this.lat;
	}


	public String getLinkUrl() {
		return this.linkUrl;
	}


	public double getLon() {
		return this.lon;
	}


	public String getName() {
		return this.name;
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


	public void setCoor(Coor coor) {
		this.coor = coor;
	}


	public void setID(int id) {
		this.ID = id;
	}


	public void setLat(double lat) {
		this.lat = lat;
	}


	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}


	public void setLon(double lon) {
		this.lon = lon;
	}


	public void setName(String name) {
		this.name = name;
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

	/**
	 * For example, ID 7 with an empty name, lon 121.5, lat 25.0, an empty thirdId, limit 60 and an
	 * empty URL gives 7##-##121.5##25.0##-##60##-.
	 */
	public String getRecordString() {
		StringBuilder sb = new StringBuilder();
		sb.append(this.ID).append("##");
		sb.append((this.getName() != null) && (this.getName().length() > 0) ? this.getName() : "-").append("##");
		sb.append(this.getLon()).append("##");
		sb.append(this.getLat()).append("##");
		sb.append((this.getThirdId() != null) && (this.getThirdId().length() > 0) ? this.getThirdId() : "-")
				.append("##");
		sb.append(this.getSpeedLimit()).append("##");
		sb.append((this.getLinkUrl() != null) && (this.getLinkUrl().length() > 0) ? this.getLinkUrl() : "-");
		return sb.toString();
	}

}
