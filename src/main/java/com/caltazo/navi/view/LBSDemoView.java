/*
 * Shows a strip of four icon slots (hospital, school, tunnel, alley). On each "SetTime" message it
 * runs a location check for every visible slot against the navigation engine, the route planner
 * and the nearby-POI database. Each check reads its matching prev flag before onMessageRecive
 * overwrites that flag with the new result. So a voice prompt is spoken only when a condition
 * turns from false to true, not on every tick while it holds. The checks are skipped when the car
 * position object has not changed since the last tick, and "ShowLBSDemoView" shows all four slots
 * again.
 */
package com.caltazo.navi.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltazo.carbon.common.UIParams;
import com.caltazo.communciate.MessagePassInterface;
import com.caltazo.navi.routeinfo.TurnInfoController;
import com.caltazo.navicore.Coor;
import com.caltazo.navicore.DbFinderManager;
import com.caltazo.navicore.DbFinderNearby;
import com.caltazo.navicore.NaviEngineManager;
import com.caltazo.navicore.RoutePlannerManager;
import com.caltazo.navicore.common.NaviCorePOIInfo;

public class LBSDemoView extends RelativeLayout implements MessagePassInterface {

	private RelativeLayout LBSLayout = null;
	private ImageView ivNearbyHospital = null;
	private ImageView ivNearbySchool = null;
	private ImageView ivTunnel = null;
	private ImageView ivAlley = null;
	
	/**
	 * Last car position seen by a SetTime tick; it is compared by object identity, so only a newly
	 * returned Coor object triggers the checks.
	 */
	private Coor prevCarPosition = null;
	/**
	 * Results of the previous tick's checks; each check method reads its flag to decide whether to
	 * speak, so a prompt fires only on the false-to-true edge.
	 */
	private boolean prevIsNearbyHospital = false;
	private boolean prevIsNearbySchool = false;
	private boolean prevIsCurrentRoadTunnel = false;
	private boolean prevIsAlleyToRoad = false;
	
	public LBSDemoView(Context context)
	{
		super(context);
		// The icons live in their own container so the group can be positioned as one block inside
		// this view.
		LBSLayout = new RelativeLayout(context);
		ivNearbyHospital = new ImageView(context);
		ivNearbySchool = new ImageView(context);
		ivTunnel = new ImageView(context);
		ivAlley = new ImageView(context);
		init();		
	}
	/**
	 * All sizes are design units multiplied by the UIParams width or height ratio; no image
	 * resources are set here.
	 */
	private void init() {
		ivNearbyHospital.setScaleType(ImageView.ScaleType.FIT_XY);
		ivNearbySchool.setScaleType(ImageView.ScaleType.FIT_XY);
		ivTunnel.setScaleType(ImageView.ScaleType.FIT_XY);
		ivAlley.setScaleType(ImageView.ScaleType.FIT_XY);	
		//LBS圖示的容器
		RelativeLayout.LayoutParams paramsLBS = new RelativeLayout.LayoutParams(
				(int) (350 * UIParams.getWidthRatio()),
				(int) (UIParams.getHeightRatio() * 80));
		// The container is 350 x 80 design units, placed 320 from the left and 50 from the top,
		// wide enough for four 80-unit slots at offsets 0, 80, 160 and 240.
		paramsLBS.alignWithParent = true;
		paramsLBS.leftMargin = (int) (320 * UIParams.getWidthRatio());
		paramsLBS.topMargin = (int) (50 * UIParams.getHeightRatio());
		paramsLBS.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		paramsLBS.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		addView(LBSLayout, paramsLBS);
		
		
		//附近哪间医院 
		RelativeLayout.LayoutParams paramsNearbyHospital = new RelativeLayout.LayoutParams(
				(int) (UIParams.getWidthRatio() * 80),
				(int) (UIParams.getHeightRatio() * 80));
		paramsNearbyHospital.alignWithParent = true;
		// Slots sit side by side by left margin alone (0, 80, 160, 240), each 80 wide, so they
		// touch without overlapping.
		paramsNearbyHospital.leftMargin = (int) (0 * UIParams.getWidthRatio());
		paramsNearbyHospital.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		paramsNearbyHospital.addRule(RelativeLayout.CENTER_VERTICAL);
		LBSLayout.addView(ivNearbyHospital, paramsNearbyHospital);
		//附近哪间学校
		RelativeLayout.LayoutParams paramsNearbySchool = new RelativeLayout.LayoutParams(
				(int) (UIParams.getWidthRatio() * 80),
				(int) (UIParams.getHeightRatio() * 80));
		paramsNearbySchool.alignWithParent = true;
		paramsNearbySchool.leftMargin = (int) (UIParams.getWidthRatio() * 80);
		paramsNearbySchool.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		paramsNearbySchool.addRule(RelativeLayout.CENTER_VERTICAL);
		LBSLayout.addView(ivNearbySchool, paramsNearbySchool);
		//是否进入隧道
		RelativeLayout.LayoutParams paramsTunnel = new RelativeLayout.LayoutParams(
				(int) (UIParams.getWidthRatio() * 80),
				(int) (UIParams.getHeightRatio() * 80));
		paramsTunnel.alignWithParent = true;
		paramsTunnel.leftMargin = (int) (160 * UIParams.getWidthRatio());
		paramsTunnel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		paramsTunnel.addRule(RelativeLayout.CENTER_VERTICAL);
		LBSLayout.addView(ivTunnel, paramsTunnel);
		//是否要下巷道
		RelativeLayout.LayoutParams paramsAlley = new RelativeLayout.LayoutParams(
				(int) (UIParams.getWidthRatio() * 80),
				(int) (UIParams.getHeightRatio() * 80));
		paramsAlley.alignWithParent = true;
		paramsAlley.leftMargin = (int) (240 * UIParams.getWidthRatio());
		paramsAlley.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		paramsAlley.addRule(RelativeLayout.CENTER_VERTICAL);
		LBSLayout.addView(ivAlley, paramsAlley);
		
		// All slots start visible, so every check runs from the first SetTime tick.
		ivNearbyHospital.setVisibility(VISIBLE);
		ivNearbySchool.setVisibility(VISIBLE);
		ivTunnel.setVisibility(VISIBLE);
		ivAlley.setVisibility(VISIBLE);
	}
	@Override
	public void onMessageRecive(String message) {
		// Messages other than the two handled strings are ignored.
		if(message.equals("ShowLBSDemoView"))
		{
			ivNearbyHospital.setVisibility(VISIBLE);
			ivNearbySchool.setVisibility(VISIBLE);
			ivTunnel.setVisibility(VISIBLE);
			ivAlley.setVisibility(VISIBLE);
		}				
		else if(message.equals("SetTime"))
		{
			Coor carPosition = NaviEngineManager.getInstance().getCurrentCarPosition();
			// The first tick records the position and still runs the checks. Later ticks run them
			// only when getCurrentCarPosition returns a different object than last time; this
			// compares identity, not coordinate equality.
			if(prevCarPosition == null)
			{
				prevCarPosition = carPosition;
			}
			else if(prevCarPosition == carPosition)
			{
				return;
			}
			else
			{
				prevCarPosition = carPosition;
			}
			
			// A check runs only while its icon is visible; a hidden slot keeps its last flag
			// value, so showing it again will not repeat a prompt if the flag was left true.
			if(ivNearbyHospital.getVisibility() == VISIBLE)
			{
				if(IsNearbyHospital())
					prevIsNearbyHospital = true;
				else
					prevIsNearbyHospital = false;
			}
			
			if(ivNearbySchool.getVisibility() == VISIBLE)
			{
				if(IsNearbySchool())
					prevIsNearbySchool = true;
				else
					prevIsNearbySchool = false;
			}
				
			if(ivTunnel.getVisibility() == VISIBLE)
			{
				if(IsCurrentRoadTunnel())
					prevIsCurrentRoadTunnel = true;
				else
					prevIsCurrentRoadTunnel = false;
			}	
			
			if(ivAlley.getVisibility() == VISIBLE)
			{
				if(IsAlleyToRoad())
					prevIsAlleyToRoad = true;
				else
					prevIsAlleyToRoad = false;
			}
		}
	}
	
	/**
	 * True when the first nearby result is within 200 m and ahead of the car, and only when not on
	 * a highway; any exception yields false.
	 */
	private boolean IsNearbyHospital()
	{
		boolean result = false;
		if(!NaviEngineManager.getInstance().hasHighwayInfo())
		{
	    	try
	    	{
	    		Coor carPosition = NaviEngineManager.getInstance().getCurrentCarPosition();
	    		// Distance and info are then read by index 0 from DbFinderManager, so only the
	    		// first result of this search is considered.
	    		int poiCount = DbFinderNearby.findNearby(8, 1, carPosition);
	    			
	    		if(poiCount > 0) // 有找到附近的資訊
	    		{
	    			int distFromCarToPOI = DbFinderManager.getInstance().getPOIDistance(0); // 計算目前車輛與廠商的距離
	    			
	        		if(distFromCarToPOI <= 200) // 若距離在200m以內    		
	    			{
	        			NaviCorePOIInfo poiInfo = DbFinderManager.getInstance().getPoiInfo(0);
	        			// The spoken text is a fixed prefix followed by the POI name.
	        			String poiName = "前有醫院" + poiInfo.getPoiName();
	        			if(IsPOIFront(poiInfo.getPoiCoordinate()))
	        			{
	        				if(!prevIsNearbyHospital)
	        				{
	        					NaviEngineManager.getInstance().promptTTSVoice(poiName);
	        				}
		        			result = true;
	        			}
	    			}
	    		}	    	
	    	}
	    	catch(Exception e)
	    	{
	    		
	    	}
		}
		return result;
	}
	
	/**
	 * Walks the results in order until one lies beyond 200 m. The first in-range result whose name
	 * ends with a school suffix decides the outcome, and the loop stops there whether or not that
	 * result is ahead.
	 */
	private boolean IsNearbySchool()
	{
		boolean result = false;
		if(!NaviEngineManager.getInstance().hasHighwayInfo())
		{
	    	try
	    	{
	    		Coor carPosition = NaviEngineManager.getInstance().getCurrentCarPosition();
	    		int poiCount = DbFinderNearby.findNearby(7, 0, carPosition);
	    			
	    		if(poiCount > 0) // 有找到附近的資訊
	    		{
	    			for(int i = 0;i < poiCount;i++)
	    			{
	    				int distFromCarToPOI = DbFinderManager.getInstance().getPOIDistance(i); // 計算目前車輛與廠商的距離
	    			
	    				if(distFromCarToPOI <= 200) // 若距離在200m以內    		
	    				{
	    					NaviCorePOIInfo poiInfo = DbFinderManager.getInstance().getPoiInfo(i);
	    					String poiName = "前有國小" + poiInfo.getPoiName();

	    					// The suffix test runs on the prefixed string, whose ending is the POI
	    					// name's own ending.
	    					if(poiName.endsWith("國小") || poiName.endsWith("國民小學"))
	    					{
	    						if(IsPOIFront(poiInfo.getPoiCoordinate()))
	    						{
	    							if(!prevIsNearbySchool)
	    							{
	    								NaviEngineManager.getInstance().promptTTSVoice(poiName);
	    							}
	    							result = true;
	    						}
	    						break;
	    					}
	    				}
	    				else
	    				{
	    			    	// Stopping at the first result beyond 200 m means results after it are
	    			    	// never checked.
	    			    	break;
	    				}
	    			}	    			
	    		}	    	
	    	}
	    	catch(Exception e)
	    	{
	    		
	    	}
		}
		return result;
	}
	
	/**
	 * Unlike the hospital and school checks, this one is not skipped on highways.
	 */
	private boolean IsCurrentRoadTunnel()
	{
		boolean result = false;
		try
		{			
    		String currentRoadName = NaviEngineManager.getInstance().getCurrentRoadName();
    		// The road name is wrapped into the spoken sentence before the keyword search; the
    		// wrapper holds neither keyword, so the match depends only on the road name.
    		currentRoadName = "進入"+currentRoadName+"請開大燈";
			if(currentRoadName.indexOf("隧道")!=-1 || currentRoadName.indexOf("地下道")!=-1)
			{
				if(!prevIsCurrentRoadTunnel)
				{
					NaviEngineManager.getInstance().promptTTSVoice(currentRoadName);
				}
				result = true;
			}
		}
		catch(Exception e)
		{
			
		}
		return result;
	}
	
	private boolean IsAlleyToRoad()
	{
		boolean result = false;
		// Only NumberFormatException is caught here, so other exceptions from the engine or
		// planner calls reach onMessageRecive.
		try
		{
    		String currentRoadName = NaviEngineManager.getInstance().getCurrentRoadName();
    		// With an active route that has turn info, the first turn decides: true when it is
    		// under 10 m away and its road name lacks the alley marker. This branch never speaks a
    		// prompt.
    		if(RoutePlannerManager.getInstance().hasRoute() &&
    	       RoutePlannerManager.getInstance().getTurnInfoCount() > 0)
    		{
    			double distToTurn = RoutePlannerManager.getInstance().getDistToTurn(0);
    			String nextRoadName = RoutePlannerManager.getInstance().getTurnName(0);
	    		if(distToTurn<10 && nextRoadName.indexOf("巷") == -1)
	    		{
	    			result = true;
	    		}    		
    		}
    		else
    		{
    			// Without a route, the next-street lookahead is used: the current road must
    			// contain the alley marker while neither side street does.
    			NaviEngineManager.NextStreetBean bean = NaviEngineManager.getInstance().getNextStreets();            	
            	if(currentRoadName.indexOf("巷") != -1 &&
            	   bean.getLeftStreetName().indexOf("巷") == -1 &&
            	   bean.getRightStreetName().indexOf("巷") == -1)
            	{
            		// The distance text must parse as an integer: "15" with unit "m" gives 15
            		// (within 20), "1" with "km" gives 1000, and "0.5" throws
            		// NumberFormatException, which yields false.
            		int distanceToTurn = Integer.valueOf(bean.getDistance());
            		if(bean.getUnit().endsWith("km"))
            			distanceToTurn *= 1000;
            		if(distanceToTurn <= 20)
            		{
            			if(!prevIsAlleyToRoad)
            			{
            				currentRoadName = "離開" + currentRoadName;
            				NaviEngineManager.getInstance().promptTTSVoice(currentRoadName);
            			}
            			// In this branch true is returned while within 20 m; the prompt is spoken
            			// only on the first such call.
            			result = true;
            		}
            	}
    		}
		}
		catch(NumberFormatException exception)
		{
			
		}
		return result;
	}
	
	/**
	 * Decides whether the POI lies strictly within 90 degrees either side of the car heading; the
	 * result is false on highways or if any step throws.
	 */
	private boolean IsPOIFront(Coor poiPosition)
	{
		boolean result = false;
		
		if(NaviEngineManager.getInstance().hasHighwayInfo())
			return false;
		try
		{
			Coor carPosition = NaviEngineManager.getInstance().getCurrentCarPosition();
			int carAzimuth = NaviEngineManager.getInstance().getCarAzimuth();
			// Coordinates are divided by 100000.0 before getBearing, and the returned bearing is
			// compared in degrees against the car azimuth.
			double poi2CarAzimuth = TurnInfoController.getInstance().getBearing(carPosition.getLat()/100000.0, carPosition.getLon()/100000.0,
																  poiPosition.getLat()/100000.0, poiPosition.getLon()/100000.0);
			int MaxAzimuth = carAzimuth + 90;
			int MinAzimuth = carAzimuth - 90;
			
			// A window that crosses 360 is split in two: heading 300 gives 210..390, so a bearing
			// of 20 counts because 20 < 390-360 = 30. In the plain case the bounds are exclusive,
			// so heading 90 accepts bearings strictly between 0 and 180.
			if(MaxAzimuth > 360)
			{				
				if(poi2CarAzimuth > MinAzimuth ||
				   (poi2CarAzimuth >= 0 && poi2CarAzimuth < MaxAzimuth-360))
					result = true;	
			}
			else if(MinAzimuth < 0)
			{
				// Heading 30 gives -60..120; a bearing of 330 counts because it exceeds -60+360 =
				// 300.
				if(poi2CarAzimuth < MaxAzimuth ||
				   (poi2CarAzimuth <=360 && poi2CarAzimuth > MinAzimuth+360))
				   	result = true;
			}
			else if(poi2CarAzimuth < MaxAzimuth && poi2CarAzimuth > MinAzimuth)
			    result = true;	 
		}
		catch(Exception e)
		{
			
		}
		return result;
	}
}
