/*
 * Turns the route planner's current turns into list entries and street-view image requests for a
 * navigation screen. queryTurnInfoList reads every turn from the RoutePlannerManager singleton and
 * the destinations from RouteMethod, builds one TurnBean per turn behind an empty placeholder, and
 * stores the list for the getters. The street-view methods place a camera in one of two ways: 10 m
 * behind an ordinary turn, facing its orientation plus an angle offset, or at the nearest street
 * foot of a way point or final turn, facing the destination. setPrevTurnInfoToCurrent snapshots
 * turn centers that isEqualWithPrevRoute later compares, and the other fields are plain state that
 * callers set and read.
 */
package com.caltazo.navi.routeinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.caltazo.carbon.common.TurnBean;
import com.caltazo.log.LogHelper;
import com.caltazo.navi.common.RouteMethod;
import com.caltazo.navicore.Coor;
import com.caltazo.navicore.MapViewManager;
import com.caltazo.navicore.NaviEngineManager;
import com.caltazo.navicore.RoutePlannerManager;
import com.caltazo.navicore.common.NaviCorePOIInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Usually reached through the lazily created instance from getInstance, though the public
 * constructor also allows separate instances that do not share this state.
 */
public class TurnInfoController {

    private static TurnInfoController instance = null;

    private Bitmap currentStreetView = null;
    private int streetViewHeight = 0;// the turn symbol & streetView height
    private int smallStreetViewHeight = 0;// the small streetView height
    private int smallStreetViewWidth = 0;// the small streetView width
    private int currentStreetViewIndex = 0;// the current streetView index
    private ArrayList<TurnBean> currentTurnList = null;// the current turnInfoList
    private Handler handler = new Handler();

    private ArrayList<ImageView> smallStreetViewList = null;// the streetView image view list

    /**
     * Turn centers captured by setPrevTurnInfoToCurrent; null when no snapshot was taken or when
     * the planner had no route at capture time.
     */
    private ArrayList<Coor> prevTurnInfoList = null;

    private boolean isNetWorkReadyFlag = false;// if network is ready
    private boolean querySmallStreetViewFlag = false;// whether small street views are being queried

    public TurnInfoController(){
    }
    
    /**
     * Initial great-circle bearing from the first point to the second, in degrees, with inputs in
     * plain degrees rather than the 1e-5 units of Coor. Adding 360 before the modulo maps atan2's
     * -180..180 range to 0..360: from (0,0) to (0,1), y is sin 1° and x is 0, giving 90.
     */
    public static double getBearing(double lat1, double lon1, double lat2, double lon2){
        double longitude1=lon1;
        double longitude2=lon2;
        double latitude1=Math.toRadians(lat1);
        double latitude2=Math.toRadians(lat2);
        double longDiff= Math.toRadians(longitude2-longitude1);
        double y=Math.sin(longDiff)*Math.cos(latitude2);
        double x=Math.cos(latitude1)*Math.sin(latitude2)-Math.sin(latitude1)*Math.cos(latitude2)*Math.cos(longDiff);

        return (Math.toDegrees(Math.atan2(y, x))+360)%360;


    }
    
    /**
     * Creates the instance on the first call and hands back the same one afterwards.
     */
    public static TurnInfoController getInstance(){

        if(instance==null)
        {
            instance=new TurnInfoController();
        }

        return instance;
    }

    /**
     * Checks a turn list against the planner's turns by count and by the exact integer latitude
     * and longitude of each turn center at the same index. A null list matches only a route with
     * zero turns, and the first differing coordinate ends the scan with false.
     */
    public boolean compareTurnInfoList(List<TurnBean> turnInfoList){

        if(turnInfoList==null)
        {
            if(RoutePlannerManager.getInstance().getTurnInfoCount()==0)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            if(turnInfoList.size()!=RoutePlannerManager.getInstance().getTurnInfoCount())
            {
                return false;
            }

            for(int i=0;i<turnInfoList.size();i++)
            {
                if(turnInfoList.get(i).getLonLat().getLat()!=RoutePlannerManager.getInstance().getTurnCenter(i).getLat()||
                        turnInfoList.get(i).getLonLat().getLon()!=RoutePlannerManager.getInstance().getTurnCenter(i).getLon())
                {
                    return false;
                }
            }

            return true;
        }

    }

    /**
     * Adds a heading offset to the turn orientation for a few turn-angle codes: 3 adds 45, 4 adds
     * 90, 7 subtracts 45, 8 subtracts 90, and every other code, including ones above 10, adds
     * nothing. One wrap brings the sum back into 0..360, so orientation 330 with code 4 gives 420
     * and then 60, while orientation 20 with code 8 gives -70 and then 290. An exact 360 is kept
     * as is.
     */
    public int convertStreetViewTurnAngle(int turnOrientation,int turnAngle){

        int result = turnOrientation;
        int addTurnAngle = 0;

        if(turnAngle==0)
        {
            addTurnAngle = 0;
        }
        else if(turnAngle==1)
        {
            addTurnAngle = 0;
        }
        else if(turnAngle==2)
        {
            addTurnAngle = 0;
        }
        else if(turnAngle==3)
        {
            addTurnAngle = 45;
        }
        else if(turnAngle==4)
        {
            addTurnAngle = 90;
        }
        else if(turnAngle==5)
        {
            addTurnAngle = 0;
        }
        else if(turnAngle==6)
        {
            addTurnAngle = 0;
        }
        else if(turnAngle==7)
        {
            addTurnAngle = -45;
        }
        else if(turnAngle==8)
        {
            addTurnAngle = -90;
        }
        else if(turnAngle==9)
        {
            addTurnAngle = 0;
        }
        else if(turnAngle==10)
        {
            addTurnAngle = 0;
        }

        result = result + addTurnAngle;

        if(result>360)
        {
            result = result - 360;
        }
        else if(result<0)
        {
            result = 360 + result;
        }

        return result;
    }
    
    // coordinates are stored as degrees * 100000
    private Coor getBackwardLocation(Coor currentCorrdinate,int currentOrientation,double backwardDistance){

        double R = 6378.1; //Radius of the Earth
        double d = backwardDistance;//Distance in km

        // Reversing the heading makes the formula walk away from the turn: 200 becomes 380 and
        // then 20, while 180 becomes 360, which points the same way as 0.
        currentOrientation += 180;
        if(currentOrientation>360)
        {
            currentOrientation -= 360;
        }

        double brng = (double)currentOrientation;
        brng = brng / 180.0 * 3.141592653589793;

        double lat1 = currentCorrdinate.getLat();
        lat1 /= 100000.0;
        double lon1 = currentCorrdinate.getLon();
        lon1 /= 100000.0;

        lat1 = lat1 / 180.0 * 3.141592653589793;
        lon1 = lon1 / 180.0 * 3.141592653589793;

        // With 0.01 km the angular distance d/R is about 1.57e-6 radians, so a turn heading north
        // (backward bearing 180) yields a point about 9 units of 1e-5 degree further south.
        double lat2 = Math.asin(Math.sin(lat1)*Math.cos(d/R) +Math.cos(lat1)*Math.sin(d/R)*Math.cos(brng));
        double lon2 = lon1 + Math.atan2(Math.sin(brng)*Math.sin(d/R)*Math.cos(lat1),Math.cos(d/R)-Math.sin(lat1)*Math.sin(lat2));

        lat2 = lat2*180.0/3.141592653589793;
        lon2 = lon2*180.0/3.141592653589793;

        return new Coor((int)(lon2*100000),(int)(lat2*100000));
    }

    public String getCurrentRoadName(){

        return NaviEngineManager.getInstance().getCurrentRoadName();

    }

    public Bitmap getCurrentStreetView(){

        return currentStreetView;

    }

    public int getCurrentStreetViewIndex(){

        return currentStreetViewIndex;

    }

    public ArrayList<TurnBean> getCurrentTurnList(){

        return currentTurnList;

    }

    /**
     * Formats the planner's distance to a turn, switching to kilometres at 1000 and above with at
     * most two decimals: 1500 becomes "1.5 km", and 850 stays "850 m".
     */
    private String getDistToTurn(int index){

        DecimalFormat df = new DecimalFormat("#.##");
        double  distToTurn = RoutePlannerManager.getInstance().getDistToTurn(index);

        String result;

        if(distToTurn>=1000)
        {
            result = df.format((double)distToTurn/1000) + " km";
        }
        else
        {
            result = df.format(distToTurn) + " m";
        }

        return result;

    }

    public boolean getQuerySmallStreetViewFlag(){

        return querySmallStreetViewFlag;

    }

    public ArrayList<ImageView> getSmallStreetImageViewList(){

        return smallStreetViewList;

    }

    /**
     * Direction text comes from the turn-angle string resource when the turn type is 0, and from
     * the turn-type string resource otherwise; the planner supplies both IDs, and they must exist
     * in the given context.
     */
    public String getTurnDirection(Context context,int index){

        int turnType = RoutePlannerManager.getInstance().getTurnType(index);
        int turnAngle = RoutePlannerManager.getInstance().getTurnAngle(index);

        String result;

        if(turnType==0)
        {
            result = context.getString(RoutePlannerManager.getInstance().getTurnAngleTextID(turnAngle));
        }
        else
        {
            result = context.getString(RoutePlannerManager.getInstance().getTurnTypeTextID(turnType));
        }

        return result;

    }

    /**
     * Looks up a drawable resource whose name is the planner's symbol file name with spaces
     * replaced by underscores. An empty name yields null, and any failure, such as a name with no
     * matching resource, is swallowed and also yields null, so the TurnBean simply gets no image.
     */
    private Drawable getTurnSymbolDrawable(Context context,int index){

        Drawable result = null;
        try{
            String turnSymbolPathName = RoutePlannerManager.getInstance().getTurnSymbolFilename(index);

            if(!turnSymbolPathName.equals(""))
            {
                String drawableName = turnSymbolPathName.replaceAll(" ", "_");
                int drawableID = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
                result = context.getResources().getDrawable(drawableID);
            }
        }catch(Exception e){}

        return result;

    }

    /**
     * Reports whether the current route has the same turns as the last snapshot. It returns false
     * when there is no snapshot or the count differs, and otherwise true only when each
     * getTurnCenterAt result is the very object stored at that index, since != compares
     * references.
     */
    public boolean isEqualWithPrevRoute(Context context){

        if(prevTurnInfoList==null)
        {
            return false;
        }

        int turnCount = RoutePlannerManager.getInstance().getTurnInfoCount();

        if(prevTurnInfoList.size()!=turnCount)
        {
            return false;
        }
        else
        {
            boolean equalFlag = true;

            for(int i=0;i<turnCount;i++)
            {
                if(RoutePlannerManager.getInstance().getTurnCenterAt(i)!=prevTurnInfoList.get(i))
                {
                    equalFlag = false;
                    break;
                }
            }

            return equalFlag;
        }

    }

    public boolean isNetWorkReady(){

        return isNetWorkReadyFlag;

    }

    /**
     * Rebuilds the turn list with an empty TurnBean at index 0, so turn i sits at position i+1; a
     * route without turns stores null instead of a list. The destination list must not be empty,
     * because its last entry names the final turn.
     */
    public void queryTurnInfoList(Context context){

        ArrayList<TurnBean> result = null;
        DecimalFormat df = new DecimalFormat("#.#######");
        ArrayList<NaviCorePOIInfo> destinationList = RouteMethod.getInstance().getDestinationList();
        NaviCorePOIInfo destinationPOI = destinationList.get(destinationList.size()-1);
        // Indices of type 7 turns, which the code below treats as way points; their order decides
        // which destination names each one.
        ArrayList<Integer> midDestindex = new ArrayList<Integer>();
        for(int i=0;i<RoutePlannerManager.getInstance().getTurnInfoCount();i++)
        {
            if(RoutePlannerManager.getInstance().getTurnType(i)==7)
            {
                midDestindex.add(i);
            }
        }

        if(RoutePlannerManager.getInstance().getTurnInfoCount()!=0)
        {
            result = new ArrayList<TurnBean>();

            TurnBean turnInfoBeanFirst = new TurnBean();//all info are null,just as placeholder
            result.add(turnInfoBeanFirst);

            for(int i=0;i<RoutePlannerManager.getInstance().getTurnInfoCount();i++)
            {
                TurnBean turnInfoBean = new TurnBean();

                Drawable symbolDrawable = getTurnSymbolDrawable(context,i);
                turnInfoBean.setTurnImage(symbolDrawable);//the turn symbol drawable

                turnInfoBean.setTurnDirection(getTurnDirection(context, i));//direction text shown in GUI

                turnInfoBean.setDistToTurn(getDistToTurn(i));//turn's distance

                Coor coord = RoutePlannerManager.getInstance().getTurnCenter(i);

                turnInfoBean.setLonLat(coord);

                Coor backWardCoord = getBackwardLocation(coord, RoutePlannerManager.getInstance().getTurnOrientation(i), 0.01);

                int turnAngle = 0;

                // The final turn takes the last destination's name whatever its type.
                if(i==RoutePlannerManager.getInstance().getTurnInfoCount()-1)
                {
                    turnInfoBean.setTurnName(destinationPOI.getPoiName());//just destination's name
                    turnAngle = (int) (getBearing(coord.getLat() / 100000.0, coord.getLon() / 100000.0, destinationPOI.getPoiLat(), destinationPOI.getPoiLon()) - 30);
                }
                else
                {
                    if(RoutePlannerManager.getInstance().getTurnType(i)!=7)//not way point
                    {
                        turnInfoBean.setTurnName(RoutePlannerManager.getInstance().getTurnName(i));
                    }
                    else//way point
                    {
                        // With two way points the first takes destination 0 and the second
                        // destination 1; with one, it takes destination 0; with any other count,
                        // way points get no name.
                        if(midDestindex.size()==2)
                        {
                            if(midDestindex.get(0)==i)
                            {
                                turnInfoBean.setTurnName(destinationList.get(0).getPoiName());
                            }

                            if(midDestindex.get(1)==i)
                            {
                                turnInfoBean.setTurnName(destinationList.get(1).getPoiName());
                            }
                        }
                        else if(midDestindex.size()==1)
                        {
                            turnInfoBean.setTurnName(destinationList.get(0).getPoiName());
                        }
                    }
                    turnAngle = convertStreetViewTurnAngle(RoutePlannerManager.getInstance().getTurnOrientation(i), RoutePlannerManager.getInstance().getTurnAngle(i)) ;
                }

                turnInfoBean.setTurnOrientation(RoutePlannerManager.getInstance().getTurnOrientation(i));

                result.add(turnInfoBean);

            }

        }

        // Stored even when null, which replaces any previous list.
        setCurrentTurnList(result);

    }

    /**
     * Clears the query flag and refills the slot list with size nulls, so
     * setSmallStreetImageViewListAt can later fill any index below size; size 3 gives [null, null,
     * null].
     */
    public void resetSmallStreetImageViewList(int size){

        setQuerySmallStreetViewFlag(false);

        if(smallStreetViewList==null)
        {
            smallStreetViewList = new ArrayList<ImageView>();
        }
        else
        {
            smallStreetViewList.clear();
        }

        for(int i=0;i<size;i++)
        {
            smallStreetViewList.add(null);
        }

    }

    public void setCurrentStreetView(Bitmap currentStreetView){

        this.currentStreetView = currentStreetView;

    }

    public void setCurrentStreetViewIndex(int currentStreetViewIndex){

        this.currentStreetViewIndex = currentStreetViewIndex;

    }

    public void setCurrentTurnList(ArrayList<TurnBean> currentTurnList){

        this.currentTurnList = currentTurnList;

    }

    public void setNetWorkReady(boolean isNetWorkReadyFlag){

        this.isNetWorkReadyFlag = isNetWorkReadyFlag;

    }

    /**
     * Replaces the snapshot used by isEqualWithPrevRoute with the planner's current turn centers.
     * Without a route the snapshot stays null, so the next comparison returns false.
     */
    public void setPrevTurnInfoToCurrent(){

        if(prevTurnInfoList!=null)
        {
            prevTurnInfoList.clear();
            prevTurnInfoList = null;
        }

        if(RoutePlannerManager.getInstance().hasRoute())
        {
            prevTurnInfoList = new ArrayList<Coor>();

            for(int i=0;i<RoutePlannerManager.getInstance().getTurnInfoCount();i++)
            {
                prevTurnInfoList.add(RoutePlannerManager.getInstance().getTurnCenterAt(i));
            }
        }

    }

    public void setQuerySmallStreetViewFlag(boolean querySmallStreetViewFlag){

        this.querySmallStreetViewFlag = querySmallStreetViewFlag;

    }

    /**
     * Needs resetSmallStreetImageViewList first, because the list must exist and index must be
     * below its size or the call throws.
     */
    public void setSmallStreetImageViewListAt(int index, ImageView imageView){

        smallStreetViewList.set(index, imageView);

    }
    
    /**
     * Builds a street-view image URL for one turn, or returns null when there are no destinations
     * or no turns. Locations are the 1e-5 integers divided back to degrees and printed with up to
     * seven decimals.
     */
    public String queryGoogleStreetUrl(int index,int w,int h){

        String url = null;
        DecimalFormat df = new DecimalFormat("#.#######");
        ArrayList<NaviCorePOIInfo> destinationList = RouteMethod.getInstance().getDestinationList();
        NaviCorePOIInfo destinationPOI = null;
        if(destinationList.size()>0)
        {
            ArrayList<Integer> midDestindex = new ArrayList<Integer>();
            for(int i=0;i<RoutePlannerManager.getInstance().getTurnInfoCount();i++)
            {
                if(RoutePlannerManager.getInstance().getTurnType(i)==7)
                {
                    midDestindex.add(i);
                }
            }
            if(RoutePlannerManager.getInstance().getTurnInfoCount()!=0)
            {
                int turnAngle = 0;
                Coor coord = RoutePlannerManager.getInstance().getTurnCenter(index);
                // Camera point 10 m behind the turn, used only by the ordinary-turn branch below.
                Coor backWardCoord = getBackwardLocation(coord, RoutePlannerManager.getInstance().getTurnOrientation(index), 0.01);

                // Way points and the final turn look from the nearest street toward the
                // destination they reach, with a 120 degree field of view tilted 20 degrees down.
                if(index==RoutePlannerManager.getInstance().getTurnInfoCount()-1 ||
                        RoutePlannerManager.getInstance().getTurnType(index)==7)
                {
                    Log.i(LogHelper.getTag(this), "midDestindex.size() " + midDestindex.size());
                    if(midDestindex.size()>0)
                    {
                        // The k-th type 7 turn maps to destinationList entry k, so the way-point
                        // order has to follow the destination order.
                        for(int i=0;i<midDestindex.size();i++)
                        {
                            if(midDestindex.get(i)==index)
                            {
                                destinationPOI = destinationList.get(i);
                            }
                        }
                    }
                    // The final turn always takes the last destination, even when it is also a
                    // type 7 turn.
                    if(index==RoutePlannerManager.getInstance().getTurnInfoCount()-1)
                    {
                        destinationPOI = destinationList.get(destinationList.size()-1);
                    }
                    Coor footCoordinate = MapViewManager.getFootOfNearestStreet(coord);
                    turnAngle = (int) getBearing(footCoordinate.getLat() / 100000.0, footCoordinate.getLon() / 100000.0,destinationPOI.getPoiLat() / 100000.0, destinationPOI.getPoiLon() / 100000.0);
                    url = "http://maps.googleapis.com/maps/api/streetview?size=" + w + "x" + h + "&location="
                            + df.format(footCoordinate.getLat() / 100000.0) + "," + df.format(footCoordinate.getLon() / 100000.0) + "&heading=" + turnAngle
                            + "&pitch=-20&sensor=false&fov=120";
                }
                else
                {
                    // For an ordinary turn the heading is the orientation plus the angle offset:
                    // orientation 90 with code 3 faces 135 from a point about 10 m west of the
                    // turn.
                    turnAngle = convertStreetViewTurnAngle(RoutePlannerManager.getInstance().getTurnOrientation(index),
                            RoutePlannerManager.getInstance().getTurnAngle(index));
                    url = "http://maps.googleapis.com/maps/api/streetview?size=" + w + "x" + h + "&location="
                            + df.format(backWardCoord.getLat()/100000.0) + "," + df.format(backWardCoord.getLon()/100000.0) + "&heading=" + turnAngle
                            + "&pitch=-20&sensor=false&fov=120";
                }

            }
        }

        return url;

    }
    
    /**
     * Returns longitude, latitude and heading as three strings for the first turn's street view,
     * or an empty list when there are no destinations or no turns. The location is always the
     * point 10 m behind turn 0.
     */
    public ArrayList<String> queryGoogleStreetWebInfo(){

        ArrayList<String> webInfo = new ArrayList<String>();
        DecimalFormat df = new DecimalFormat("#.#######");
        ArrayList<NaviCorePOIInfo> destinationList = RouteMethod.getInstance().getDestinationList();
        if(destinationList.size()>0)
        {
            NaviCorePOIInfo destinationPOI = destinationList.get(destinationList.size()-1);
            ArrayList<Integer> midDestindex = new ArrayList<Integer>();
            for(int i=0;i<RoutePlannerManager.getInstance().getTurnInfoCount();i++)
            {
                if(RoutePlannerManager.getInstance().getTurnType(0)==7)
                {
                    midDestindex.add(i);
                }
            }
            if(RoutePlannerManager.getInstance().getTurnInfoCount()!=0)
            {
                int turnAngle = 0;
                Coor coord = RoutePlannerManager.getInstance().getTurnCenter(0);
                Coor backWardCoord = getBackwardLocation(coord, RoutePlannerManager.getInstance().getTurnOrientation(0), 0.01);

                // A route with a single turn faces the final destination at its bearing minus 30;
                // with more turns, the first turn's orientation plus its angle offset is used.
                if(RoutePlannerManager.getInstance().getTurnInfoCount()-1==0)
                {
                    turnAngle = (int) (getBearing(coord.getLat() / 100000.0, coord.getLon() / 100000.0,destinationPOI.getPoiLat(), destinationPOI.getPoiLon()) - 30);
                }
                else
                {
                    turnAngle = convertStreetViewTurnAngle(RoutePlannerManager.getInstance().getTurnOrientation(0),
                            RoutePlannerManager.getInstance().getTurnAngle(0));
                }
                webInfo.add(""+df.format(backWardCoord.getLon()/100000.0));
                webInfo.add(""+df.format(backWardCoord.getLat()/100000.0));
                webInfo.add(""+turnAngle);
            }
        }

        return webInfo;

    }
    
    /**
     * Builds a street-view URL for any point in 1e-5 degree units with a caller-given heading, a
     * level pitch and no fov parameter.
     */
    public String queryGoogleStreetUrl(Coor c,int w,int h,int bearing){

        DecimalFormat df = new DecimalFormat("#.#######");
        String url = "http://maps.googleapis.com/maps/api/streetview?size=" + w + "x" + h + "&location="
                + df.format(c.getLat() / 100000.0) + "," + df.format(c.getLon() / 100000.0) + "&heading=" + bearing
                + "&pitch=0&sensor=false";
        return url;

    }

}
