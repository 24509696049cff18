/*
 * Static helpers for the navigation views: a foreground-process check, a mapping from layout
 * resource ids to ViewArrangeController.ViewID values, and a compass-sector classifier. The
 * classifier turns a POI position relative to a center, by default the current car position, into
 * one of eight direction codes, which setPoiDirection turns into an arrow image. The Coor
 * overloads chain down to getPOIDirection(Coor, Coor). The four-int overload repeats the same
 * arithmetic on raw ints, so the sector boundaries exist in two places.
 */
package com.caltazo.navi.view;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.ImageView;

import com.caltazo.navi.R;
import com.caltazo.navicore.Coor;
import com.caltazo.navicore.NaviEngineManager;

import java.util.List;

public class ViewTool {
    /**
     * Direction codes run clockwise from north in 45-degree steps, 0 to 7; getPOIDirection
     * produces them and setPoiDirection consumes them.
     */
    public static final int DIR_N = 0;
    public static final int DIR_NE = 1;
    public static final int DIR_E = 2;
    public static final int DIR_SE = 3;
    public static final int DIR_S = 4;
    public static final int DIR_SW = 5;
    public static final int DIR_W = 6;
    public static final int DIR_NW = 7;

	/**
	 * Checks this app's own package name through the system ActivityManager.
	 */
	public static boolean isAppOnForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		return isAppOnForeground(activityManager, context.getPackageName());
	}  

	/**
	 * True only if some running process is named exactly packageName and has foreground
	 * importance; a null process list gives false. A process of that name with any other
	 * importance does not count.
	 */
	public static boolean isAppOnForeground(ActivityManager activityManager,String packageName) {
		/**
		 * 获取Android设备中所有正在运行的App
		 */ 
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& appProcess.processName.equals(packageName)) {				 
				return true;
			}
		}

		return false;
	}

    /**
     * Maps a layout view id to its ViewArrangeController.ViewID; any id without a case returns
     * null, so callers must handle null. The naviViewRichModeCard id maps to richModeCard and
     * btnKeywordSearch to btnkeywordSearch, names that differ from the id.
     */
    public static ViewArrangeController.ViewID convert2ViewID(int id){
         ViewArrangeController.ViewID ret = null;
         switch (id) {
             case R.id.naviInfoLanemarkingCard:
                 ret = ViewArrangeController.ViewID.naviInfoLanemarkingCard;
                 break;
             case R.id.mapIconDrawLayer:
                 ret = ViewArrangeController.ViewID.mapIconDrawLayer;
                 break;
             case R.id.naviInfoCurrentRoadCard:
                 ret = ViewArrangeController.ViewID.naviInfoCurrentRoadCard;
                 break;
             case R.id.naviInfoDestInfoCard:
                 ret = ViewArrangeController.ViewID.naviInfoDestInfoCard;
                 break;
             case R.id.rlhalfMask:
                 ret = ViewArrangeController.ViewID.rlhalfMask;
                 break;
			 case R.id.POIInfoDetailCard:
				 ret = ViewArrangeController.ViewID.POIInfoDetailCard;
                 break;
             case R.id.naviInfoNormalCard:
                 ret = ViewArrangeController.ViewID.naviInfoNormalCard;
                 break;
             case R.id.naviInfoHighwayCard:
                 ret = ViewArrangeController.ViewID.naviInfoHighwayCard;
                 break;
             case R.id.naviInfoTurnViewCard:
                 ret = ViewArrangeController.ViewID.naviInfoTurnViewCard;
                 break;
             case R.id.naviInfoWarningInfoCard:
                 ret = ViewArrangeController.ViewID.naviInfoWarningInfoCard;
                 break;
             case R.id.ivCompass:
                 ret = ViewArrangeController.ViewID.ivCompass;
                 break;
             case R.id.naviViewRichModeCard:
                 ret = ViewArrangeController.ViewID.richModeCard;
                 break;
             case R.id.cancelRoute:
                 ret = ViewArrangeController.ViewID.cancelRoute;
                 break;
             case R.id.SettingCard:
                 ret = ViewArrangeController.ViewID.SettingCard;
                 break;
             case R.id.back2Car:
                 ret = ViewArrangeController.ViewID.back2Car;
                 break;
             case R.id.btnSwitchScaleType:
                 ret = ViewArrangeController.ViewID.btnSwitchScaleType;
                 break;
             case R.id.NearbyCard:
                 ret = ViewArrangeController.ViewID.NearbyCard;
                 break;
             case R.id.goHomeOfficeCard:
                 ret = ViewArrangeController.ViewID.goHomeOfficeCard;
                 break;
             case R.id.RouteInfoCard:
                 ret = ViewArrangeController.ViewID.RouteInfoCard;
                 break;
             case R.id.myRecordCard:
                 ret = ViewArrangeController.ViewID.myRecordCard;
                 break;
			 case R.id.myCCTVCard:
				 ret = ViewArrangeController.ViewID.myCCTVCard;
				 break;
             case R.id.StreetViewWebview:
                 ret = ViewArrangeController.ViewID.StreetViewWebview;
                 break;
             case R.id.KeywordCard:
                 ret = ViewArrangeController.ViewID.KeywordCard;
                 break;
             case R.id.VRCard:
                 ret = ViewArrangeController.ViewID.VRCard;
                 break;
             case R.id.EggModeCard:
                 ret = ViewArrangeController.ViewID.EggModeCard;
                 break;
             case R.id.HUDTestCard:
                 ret = ViewArrangeController.ViewID.HUDTestCard;
                 break;
			 case R.id.btnKeywordSearch:
				 ret = ViewArrangeController.ViewID.btnkeywordSearch;
				 break;
			 case R.id.btnSearchVR:
				 ret = ViewArrangeController.ViewID.btnSearchVR;
				 break;
			 case R.id.drawerSwitch:
				 ret = ViewArrangeController.ViewID.drawerSwitch;
				 break;
         }
         return ret;
    }

	/**
	 * Classifies the POI relative to the center using the raw latitude and longitude differences
	 * as planar north and east offsets.
	 */
	public static int getPOIDirection(Coor poiLonLat,Coor centerCoordinate)
	{		
		int iDirection = DIR_N;
		float fAngle = 0.0f;
		// Equal latitudes would make the atan ratio divide by zero, so the result is E when the
		// POI longitude is greater or equal, including the same point, and W otherwise.
		if(poiLonLat.getLat()-centerCoordinate.getLat()==0){// 因為tan 90度 無法計算，故在此直接給值
			if(poiLonLat.getLon()>=centerCoordinate.getLon())
				iDirection=ViewTool.DIR_E;
			else
				iDirection=ViewTool.DIR_W;
		}else{
            // atan of east over north gives the angle clockwise from north in (-90, 90), and
            // 57.29577951308232 converts radians to degrees; for example, dLon 1 and dLat 1 give
            // 45, which is NE.
            fAngle = (float)(Math.atan((float)(poiLonLat.getLon()-centerCoordinate.getLon())/
					(float)(poiLonLat.getLat()-centerCoordinate.getLat())) * 57.29577951308232);
            // atan cannot tell south from north, so POIs south of the center are shifted by 180:
            // dLon 1 and dLat -1 give -45 + 180 = 135, which is SE.
            if(poiLonLat.getLat()<centerCoordinate.getLat())
                fAngle += 180;
            // Negative angles are wrapped into 0..360: dLon -1 and dLat 1 give -45 + 360 = 315,
            // which is NW.
            if(fAngle<0)
                fAngle += 360;
            else if(fAngle>=360)
                fAngle -= 360;
            // Cardinal sectors are 20 degrees wide (within 10 of N, E, S or W) while diagonal
            // sectors are 70 wide; each sector includes its upper bound, so exactly 10 is N and 80
            // is NE.
            if(fAngle > 350.0f || fAngle <= 10.0f)//正北偏10度
				iDirection = ViewTool.DIR_N;
            else if(fAngle > 10.0f && fAngle <= 80.0f)//正北偏45度
				iDirection = ViewTool.DIR_NE;
            else if(fAngle > 80.0f && fAngle <= 100.0f)//正東偏10度
				iDirection = ViewTool.DIR_E;
            else if(fAngle > 100.0f && fAngle <= 170.0f)//正南偏45度
				iDirection = ViewTool.DIR_SE;
            else if(fAngle > 170.0f && fAngle <= 190.0f)//正南偏10度
				iDirection = ViewTool.DIR_S;
            else if(fAngle > 190.0f && fAngle <= 260.0f)//正南偏45度
				iDirection = ViewTool.DIR_SW;
            else if(fAngle > 260.0f && fAngle <= 280.0f)//正西偏10度
				iDirection = ViewTool.DIR_W;
            else if(fAngle > 280.0f && fAngle <= 350.0f)//正西偏45度
				iDirection = ViewTool.DIR_NW;
        }
		return iDirection;
	}

	/**
	 * Sets the arrow drawable for a direction code and returns the same view for chaining; any
	 * other value sets it to transparent.
	 */
	public static ImageView setPoiDirection(ImageView iv,int direction){
        switch (direction){
            case DIR_N:
                iv.setImageResource(R.drawable.arrow_north);
                break;
            case DIR_NE:
                iv.setImageResource(R.drawable.arrow_north_east);
                break;
            case DIR_E:
                iv.setImageResource(R.drawable.arrow_east);
                break;
            case DIR_SE:
                iv.setImageResource(R.drawable.arrow_south_east);
                break;
            case DIR_S:
                iv.setImageResource(R.drawable.arrow_south);
                break;
            case DIR_SW:
                iv.setImageResource(R.drawable.arrow_south_west);
                break;
            case DIR_W:
                iv.setImageResource(R.drawable.arrow_west);
                break;
            case DIR_NW:
                iv.setImageResource(R.drawable.arrow_north_west);
                break;
            default:
                iv.setImageResource(android.R.color.transparent);
        }
        return iv;
    }
    /*
        @param poi_lon
        @param poi_lat
        @param center_lon
        @param center_lat
        @return direction(0~7 eg.DIR_N...)
    */
    public static int getPOIDirection(int poi_lon,int poi_lat,int center_lon,int center_lat){
        // Same arithmetic and sector table as the Coor overload, applied to int coordinates; a
        // boundary change must be made in both.
        int iDirection = DIR_N;
        float fAngle = 0.0f;
        if(poi_lat-center_lat==0){// 因為tan 90度 無法計算，故在此直接給值
            if(poi_lon>=center_lon)
                iDirection=ViewTool.DIR_E;
            else
                iDirection=ViewTool.DIR_W;
        }else{
            // The int differences are cast to float before dividing, so the ratio is not truncated
            // by integer division.
            fAngle = (float)(Math.atan((float)(poi_lon-center_lon)/
                    (float)(poi_lat-center_lat)) * 57.29577951308232);
            if(poi_lat<center_lat)
                fAngle += 180;
            if(fAngle<0)
                fAngle += 360;
            else if(fAngle>=360)
                fAngle -= 360;
            if(fAngle > 350.0f || fAngle <= 10.0f)//正北偏10度
                iDirection = ViewTool.DIR_N;
            else if(fAngle > 10.0f && fAngle <= 80.0f)//正北偏45度
                iDirection = ViewTool.DIR_NE;
            else if(fAngle > 80.0f && fAngle <= 100.0f)//正東偏10度
                iDirection = ViewTool.DIR_E;
            else if(fAngle > 100.0f && fAngle <= 170.0f)//正南偏45度
                iDirection = ViewTool.DIR_SE;
            else if(fAngle > 170.0f && fAngle <= 190.0f)//正南偏10度
                iDirection = ViewTool.DIR_S;
            else if(fAngle > 190.0f && fAngle <= 260.0f)//正南偏45度
                iDirection = ViewTool.DIR_SW;
            else if(fAngle > 260.0f && fAngle <= 280.0f)//正西偏10度
                iDirection = ViewTool.DIR_W;
            else if(fAngle > 280.0f && fAngle <= 350.0f)//正西偏45度
                iDirection = ViewTool.DIR_NW;
        }
		return iDirection;
    }
    /*
        @param poiCoor
        @return direction(0~7 eg.DIR_N...)
    */
    public static int getPOIDirection(Coor poiCoor){
        // Uses the current car position as the center.
        Coor carCoor = NaviEngineManager.getInstance().getCurrentCarPosition();
        return getPOIDirection(poiCoor, carCoor);
    }
    /*
        @param poi_lon
        @param poi_lat
        @return direction
    */
    public static int getPOIDirection(int poi_lon,int poi_lat){
        // The Coor constructor takes longitude first, matching this method's parameter order.
        Coor poiCoor = new Coor(poi_lon, poi_lat);
        return getPOIDirection(poiCoor);
    }
}
