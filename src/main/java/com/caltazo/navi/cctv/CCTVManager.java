/*
 * Keeps one shared list of road cameras near the map centre and refreshes it from a network lookup
 * once the map has moved far enough. The private constructor registers for current-road updates,
 * which only record whether the vehicle is on a highway; that flag and route state choose the
 * lookup radius. queryCCTVListOnMap queues a tagged request, and the response replaces
 * roadCameraList, asks icon layer 2 to draw and clears hasShownCCTV. Callers read the list through
 * getCCTVList, getCCTVCount and checkCCTVIsFavoriteOrNot.
 */
package com.caltazo.navi.cctv;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltazo.carbon.cctv.CCTVFinder;
import com.caltazo.carbon.common.UIParams;
import com.caltazo.navi.exclusive.MyCCTVManager;
import com.caltazo.navi.mapinfo.MapIconDrawLayerController;
import com.caltazo.navi.mapinfo.NaviViewInfoCenter;
import com.caltazo.navicore.Coor;
import com.caltazo.navicore.MapViewManager;
import com.caltazo.navicore.NaviEngineManager;
import com.caltazo.navicore.RoutePlannerManager;
import com.caltazo.navicore.common.RoadCameraInfo;
import com.caltazo.system.VolleyQueue;
import com.caltazo.tool.NetworkState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CCTVManager implements NaviViewInfoCenter.CurrentRoadInfoListener {
	
	public static final int DOWNLOAD_CCTV_DISTANCE_ONCE = -1;
	public static final int DOWNLOAD_CCTV_DISTANCE_MAPVIEW = 500;
	public static final int DOWNLOAD_CCTV_DISTANCE_NAVIVIEW = 1000;
	public static final int DOWNLOAD_CCTV_DISTANCE_HIGHWAY = 2000;
	public static final String REQUEST_CCTV_TAG = "CCTVTag";
	
	private static CCTVManager instance = null;
	
	private boolean hasShownCCTV = false;
	private boolean hasDownloadFirstTime = false;
	/**
	 * Last map centre that was queried, in Coor integer form (degrees times 100000). Both start at
	 * 0, so the first query is measured from that origin.
	 */
	private int prevLat = 0;
	private int prevLon = 0;
	private List<RoadCameraInfo> roadCameraList = null;
	private boolean isOnHighway = false;
	private boolean isNeed2ShowNoRouteCCTV = false;	// 未規劃路線時上高速公路是否要顯示CCTV
	
	public static CCTVManager getInstance() {
		if (null == instance) 
			instance = new CCTVManager();
		return instance;
	}

	private CCTVManager() { // forbidden for instance new
		// link road info (for highway cctv)
        NaviViewInfoCenter.getInstance().registerCurrentRoadInfoListener(this);
	}
	
	/**
	 * True when the camera at index shares its link URL with any saved user camera. No saved
	 * cameras, a null list, an index past the end or a null entry all give false.
	 */
	public boolean checkCCTVIsFavoriteOrNot(int index){
		if(MyCCTVManager.getInstance().getUserCCTVCount() != 0){
			for(int i=0; i<MyCCTVManager.getInstance().getUserCCTVCount(); i++){
				if(roadCameraList == null)
					return false;
				if(index >= roadCameraList.size())
					return false;
				
				if(null == roadCameraList.get(index)){
					return false;
				}else if(true == roadCameraList.get(index).getLinkUrl().equals(MyCCTVManager.getInstance().getUserCCTV(i).getLinkUrl())){
					return true;
				}
			}	
			return false;
		}else{
			return false;
		}
	}
	
	/**
	 * Grades speed against truncated 70% and 40% cut points. With limit 100: speed 80 gives 3, 50
	 * gives 2 and 30 gives 1. A speed of 0 or less, or a limit of 0 or less, gives 0.
	 */
	public int computeSpeedLevel(int speed, int limitSpeed) {
		int level = 0;
		
		if(0 == speed || limitSpeed <= 0)
			return level;
		
		if (speed > (int)(limitSpeed * 0.7)) {
			level = 3;
		} else if ((speed <= (int)(limitSpeed * 0.7)) && (speed > (int)(limitSpeed * 0.4))) {
			level = 2;
		} else if ((speed <= (int)(limitSpeed * 0.4)) && (speed > 0)) {
			level = 1;
		}
		return level;
	}
	
	public int getCCTVCount() {
		int cctvCount = 0;
		if(null != roadCameraList)
			cctvCount = roadCameraList.size();
		return cctvCount;
	}
	
	/**
	 * Returns the stored list reference itself, or null before any OK response.
	 */
	public synchronized List<RoadCameraInfo> getCCTVList() {
		
		if (roadCameraList != null) {
			return roadCameraList;
		} else {
			return null;
		}
	}
	
	/**
	 * The radius is 20000 on a highway with no route when no-route display is enabled. Otherwise
	 * it is the world distance across the screen's top edge, so it grows as the map zooms out.
	 */
	private int getCCTVRefreshRange() {
		int refreshRange = 0;
		
		// only on highway without route
		if(isNeed2ShowNoRouteCCTV && isOnHighway && !RoutePlannerManager.getInstance().hasRoute()) {
			refreshRange = 20000;
		} else {
			Coor c1 = MapViewManager.dev2World(0, 0);
			Coor c2 = MapViewManager.dev2World(UIParams.getScreenWidth(), 0);			
			refreshRange = (int) NaviEngineManager.getInstance().calcDistance(c1.getLon(), c1.getLat(), c2.getLon(), c2.getLat());
		}
				
		return refreshRange;
	}
	
	public boolean isHasShownCCTV() {
		return hasShownCCTV;
	}

	@Override
	public void onVisibleChanged(boolean visible) {}

	@Override
	public void onCurrentRoadInfoChanged(boolean isNaviView, String cando, String road,
			String speed, boolean onFreeWay, NaviEngineManager.HighwayPosBean hwPos, boolean onHighway) {
		this.isOnHighway = onHighway;
	}
	
	/**
	 * Returns true when radius_dev is 0 or a request is queued. Returns false when the map has not
	 * moved past the threshold or the network is down, leaving prevLon and prevLat unchanged for
	 * the next comparison.
	 */
	public synchronized boolean queryCCTVListOnMap(int radius_dev) {
		
		if (radius_dev == 0)
			return true;
		
		Coor c = MapViewManager.getScreenCenterCoor();
		int lon = c.getLon();
		int lat = c.getLat();
		double dtLon = 0;
		double dtLat = 0;
		
		// The threshold is DOWNLOAD_CCTV_DISTANCE_HIGHWAY in the 20000 highway case and radius_dev
		// otherwise. A longitude of 12150000 is sent as 121.5.
		if(NaviEngineManager.getInstance().calcDistance(prevLon, prevLat, lon, lat) > (getCCTVRefreshRange() >= 20000 ? DOWNLOAD_CCTV_DISTANCE_HIGHWAY : radius_dev) ) {
			dtLon = lon / 100000.0;	// convert to degrees
			dtLat = lat / 100000.0;
		} else {
			return false;
		}
		
		if(!NetworkState.isReady()) {
			return false;
		}
		
		// set current map lat, lon for next time comparison
		if(lon != 0 && lat != 0) {
			prevLon = lon;
			prevLat = lat;
		}
		
		// Cancelling earlier tagged requests means only the newest query's response updates the
		// list.
		VolleyQueue.cancelAll(REQUEST_CCTV_TAG);
		
		// query CCTV around current map center
		// set response listener
		Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
	        @Override
	        public void onResponse(JSONObject response) {
	        	try {    
	        		JSONObject jsonObj = new JSONObject(response.toString());
	        		// Only a status ending in OK replaces the list; otherwise the old list stays.
	        		// The new list is assigned before parsing, so a JSONException mid-way leaves
	        		// only the entries already parsed.
	        		if (jsonObj.getString("St").endsWith("OK")) {
	        			JSONArray datas = jsonObj.getJSONArray("data");
	        			roadCameraList = new ArrayList<RoadCameraInfo>();
		                for (int i = 0; i < datas.length(); i++) {
		                	JSONObject object = datas.getJSONObject(i);
		                	RoadCameraInfo highwayCameraBean = new RoadCameraInfo();
		                	highwayCameraBean.setID(object.getInt("ID"));
		                	highwayCameraBean.setLon(object.getDouble("Lon"));
		                	highwayCameraBean.setLat(object.getDouble("Lat"));
		                	// Degrees are scaled by 100000 and truncated to match Coor, so 121.5
		                	// becomes 12150000.
		                	highwayCameraBean.setCoor(new Coor((int)(highwayCameraBean.getLon() * 100000), (int)(highwayCameraBean.getLat() * 100000)));
		                	highwayCameraBean.setLinkUrl(object.getString("Link"));
		                	highwayCameraBean.setName(object.getString("Name"));
		                    roadCameraList.add(highwayCameraBean);
		                }
	        		}
	            } catch (JSONException e) {
	            	e.printStackTrace();
	            } finally {
	            	// Runs even after a parse error, so any non-empty list, new or old, is
	            	// handled. The icons are drawn only at zoom scale 5.0 or below.
	            	if(null != roadCameraList && roadCameraList.size() > 0) {
	                	// draw CCTV icons only when zoomed in far enough
	                	if(MapViewManager.getZoomScale() <= 5.0f){
	                		MapIconDrawLayerController.getInstance().drawIcon(2, null);
	            		}
	            		setHasShownCCTV(false);
	            		
	            		if (!hasDownloadFirstTime) {
	            			hasDownloadFirstTime = true;
	            		}
	            	}
	            }
	        }
	    };
	    // set error listener
	    Response.ErrorListener errorListener = new Response.ErrorListener() {
	        @Override
	        public void onErrorResponse(VolleyError error) {
	        	
	        }
	    };    
	    
	    Request<JSONObject> controlStarReq = new CCTVFinder(responseListener, errorListener, dtLon, dtLat, getCCTVRefreshRange());
	    // 2500 ms timeout, one retry and a backoff multiplier of 1.0. Failures reach the empty
	    // error listener and leave the list as it was.
	    controlStarReq.setRetryPolicy(new DefaultRetryPolicy(2500, 1, 1.0f));
	    controlStarReq.setTag(REQUEST_CCTV_TAG);
	    VolleyQueue.add(controlStarReq);
	    return true;
	}
	
	public void setHasShownCCTV(boolean hasShownCCTV) {
		this.hasShownCCTV = hasShownCCTV;
	}
}
