package com.caltazo.navicore.common;

import com.caltazo.navicore.Coor;

/**
 * Holds the cursor's map coordinate and its touch point on screen. No field is checked, and the
 * coordinate stays null until setCoordinate is called.
 */
public class MapViewCursor {

	/**
	 * 游標中心點的座標
	 */
	private Coor coordinate = null;

	/**
	 * 游標觸碰到螢幕左上角的 X 座標
	 */
	private int touchX = 0;

	/**
	 * 游標觸碰到螢幕左上角的 Y 座標
	 */
	private int touchY = 0;


	/**
	 * 取得游標中心點的座標
	 * 
	 * 
	 * @return 回傳<code>Coor</code>
	 */
	public Coor getCoordinate() {
		// Returns null if setCoordinate was never called or was given null.
		return coordinate;
	}

	/**
	 * 取得游標觸碰到螢幕左上角的 X 座標
	 * 
	 * 
	 * @return 回傳<code>int</code>
	 */
	public int getTouchX() {
		return touchX;
	}

	/**
	 * 取得游標觸碰到螢幕左上角的 Y 座標
	 * 
	 * 
	 * @return 回傳<code>int</code>
	 */
	public int getTouchY() {
		return touchY;
	}

	/**
	 * 設定游標中心點的座標
	 * 
	 * 
	 * @param coord
	 *            - <code>Coor</code>
	 */
	public void setCoordinate(Coor coord) {
		this.coordinate = coord;
	}

	/**
	 * 設定游標觸碰到螢幕左上角的 X 座標
	 * 
	 * 
	 * @param x
	 *            - <code>int</code>
	 */
	public void setTouchX(int x) {
		this.touchX = x;
	}

	/**
	 * 設定游標觸碰到螢幕左上角的 Y 座標
	 * 
	 * 
	 * @param y
	 *            - <code>int</code>
	 */
	public void setTouchY(int y) {
		this.touchY = y;
	}

}
