/*
 * Carries the display data for one turn as a mutable bean with no validation: an image, direction
 * and name text, a preformatted distance string, a coordinate and an int orientation.
 * Globals.DESTINATION_TURNINFO_TEMP can hold one instance.
 */
package com.caltazo.carbon.common;

import android.graphics.drawable.Drawable;

import com.caltazo.navicore.Coor;

public class TurnBean {
	private Drawable turnImage = null;
	private String turnDirection = null;
	private String turnName = null;
	private String distToTurn = null;
	private Coor coordinate = null;	
	private int turnOrientation = 0;
	
	public String getDistToTurn() {
		return distToTurn;
	}
	
	/**
	 * The lon/lat accessors read and write the coordinate field, which starts null.
	 */
	public Coor getLonLat() {
		return coordinate;
	}
	
	public String getTurnDirection() {
		return turnDirection;
	}
	
	public Drawable getTurnImage() {
		return turnImage;
	}
	
	public String getTurnName() {
		return turnName;
	}
	
	public int getTurnOrientation() {
		return turnOrientation;
	}
	
	public void setDistToTurn(String distToTurn) {
		this.distToTurn = distToTurn;
	}
	
	public void setLonLat(Coor coordinate) {
		this.coordinate = coordinate;
	}
	
	public void setTurnDirection(String turnDirection) {
		this.turnDirection = turnDirection;
	}
	
	public void setTurnImage(Drawable turnImage) {
		this.turnImage = turnImage;
	}
	
	public void setTurnName(String turnName) {
		this.turnName = turnName;
	}
	
	public void setTurnOrientation(int turnOrientation) {
		this.turnOrientation = turnOrientation;
	}
}
