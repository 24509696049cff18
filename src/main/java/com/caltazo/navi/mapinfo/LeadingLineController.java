package com.caltazo.navi.mapinfo;

import android.content.Context;

import com.caltazo.navi.common.RouteMethod;
import com.caltazo.navicore.Coor;
import com.caltazo.navicore.RoutePlannerManager;
import com.caltazo.navicore.common.NaviCorePOIInfo;

import java.util.ArrayList;

/**
 * This is a leading 2 way controller class.
 * 
 * This class implements all operations for leading 2 way.
 */
public class LeadingLineController implements RouteMethod.RouteMethodListener {
	/// define class object
	private static LeadingLineController instance = null;
	private ArrayList<Coor> coordinate2WaypointList = null;
	private boolean drawFlag = false;
	private ArrayList<NaviCorePOIInfo> destinationList = null;
	
	/**
	 * Return an instance of LeadingLineController.
	 * @return return an instance of LeadingLineController if the instance is not 
	 * null, else create and return a new LeadingLineController instance.
	 */
	public static LeadingLineController getInstance(){
		// Created lazily on first call; the listener is registered only here, so it is registered
		// once per instance.
		if(instance == null){
			instance = new LeadingLineController();
			RouteMethod.getInstance().registerRouteMethodListener(instance);
		}
		return instance;
	}
	
	/**
	 * Return the list of the coordinate2WaypointList.
	 * @return return the list of the coordinate2WaypointList.
	 */
	ArrayList<Coor> getCoordinate2WaypointList(){
		return coordinate2WaypointList;
	}
	
	/**
	 * Return the list of the destinationList.
	 * @return return the list of the destinationList.
	 */
	public ArrayList<NaviCorePOIInfo> getDestinationList(){
		return destinationList;
	}
	
	/**
	 * Return whether or not draw line.
	 * @return return "true" if draw line, else return "false".
	 */
	public boolean isDrawLine(){
		return drawFlag;
	}
	
	/**
	 * Set whether or not draw line.
	 * @param drawFlag draw line flag.
	 */
	public void setDrawLine(boolean drawFlag){
		this.drawFlag = drawFlag;
	}
	
	/**
	 * Destination list changed.
	 */
	@Override
	public void onDestinationListChanged() {
	}

	/**
	 * Route cancel be called.
	 */
	@Override
	public void onCancelRoute() {
		// Cancelling a route only hides the line; both lists keep their contents until the next
		// reset.
		setDrawLine(false);
	}
	
	/**
	 * Initialize lists of coordinateList and destinationList.
	 */
	public void resetCoordinate2Waypoint(){
		/// during reloading, no need draw line
		setDrawLine(false);
		/// reset coordinateList list
		if(coordinate2WaypointList == null){
			coordinate2WaypointList = new ArrayList<Coor>();
		}
		if(coordinate2WaypointList.size() > 0){
			coordinate2WaypointList.clear();
		}
		/// reset destinationList list
		if(destinationList == null){
			destinationList = new ArrayList<NaviCorePOIInfo>();
		}
		if(destinationList.size() > 0){
			destinationList.clear();
		}
		// The field now refers to the planner's list, so the emptied list above is dropped.
		coordinate2WaypointList = RoutePlannerManager.getInstance().getRoadCoordinate2Waypoint();
		/// after reload, can draw line
		setDrawLine(true);
	}
	
	/**
	 * Initialize destinationList.
	 * @param context the context of the activity use this method.
	 */
	public void resetDestinationList(Context context){
		/// reset destinationList list
		if(destinationList == null){
			destinationList = new ArrayList<NaviCorePOIInfo>();
		}
		if(destinationList.size() > 0){
			destinationList = new ArrayList<NaviCorePOIInfo>();
		}
		// The field now refers to the route's destination list; entries are paired with waypoints
		// by index when drawn.
		destinationList = RouteMethod.getInstance().getDestinationList();
	}
}
