/*
 * Turns map coordinates into screen positions for overlay icons and passes them to a single
 * MapIconDrawLayerListener, adding halfModeShiftX to x when the map is in half view. It is a
 * lazily created singleton, and callers must set the listener (and the UI handler, for heading
 * changes) before drawing. The last coordinate drawn for the cursor, camera and turn icons is
 * kept, so a later drawIcon call with a null coordinate re-projects the same point after the map
 * moves. The pin methods centre the map, draw the camera and turn icons, pick the favourite or
 * plain camera icon and then trigger a redraw. It also raises NaviViewInfoCenter's ETC flag for
 * five seconds after each ETC toll-gate pass.
 */
package com.caltazo.navi.mapinfo;

import android.os.CountDownTimer;

import com.caltazo.carbon.datacenter.MyFavoriteBean;
import com.caltazo.navi.exclusive.MyCCTVManager;
import com.caltazo.navi.exclusive.MyRecordDataCenter;
import com.caltazo.navi.setting.SettingsManager;
import com.caltazo.navi.view.ViewArrangeController;
import com.caltazo.navicore.Coor;
import com.caltazo.navicore.MapViewManager;
import com.caltazo.navicore.NaviEngineManager;
import com.caltazo.navicore.SDKWareHouse;
import com.caltazo.navicore.common.RoadCameraInfo;

import java.util.ArrayList;

public class MapIconDrawLayerController implements SettingsManager.SettingsHeadingAngleListener,NaviEngineManager.PassingETCListener {

    /**
     * Created only by getInstance, which also registers it for heading-angle and ETC-pass
     * callbacks.
     */
    private static MapIconDrawLayerController instance = null;

    private int halfModeShiftX = 0;
    /**
     * Starts at -1, so icon type 2 is drawn until setMouseMemo(2) suppresses it.
     */
    private int mouseMemo = -1;
    /**
     * These three hold the last non-null coordinate passed for types 5, 11 and 4/9, so a
     * null-coordinate call can redraw at the stored point.
     */
    private Coor myCCTVCoor = null;
    private Coor turnCoor = null;
    private Coor cursorCoor = null;

    /**
     * Receives message 3 on every heading-angle change and must be set through setUIHandler before
     * that callback arrives.
     */
    private MapIconDrawLayer.UIHandler uiHandler = null;

    private ViewChangeListener viewChangeListener;
    private MapIconDrawLayerListener mapIconDrawLayerListener;

    /**
     * The two static registrations run only on first creation, so each listener is registered once
     * per process.
     */
    public static MapIconDrawLayerController getInstance(){

        if (instance == null){
            instance = new MapIconDrawLayerController();
            SettingsManager.registerSettingHeadingAngleListener(instance);
            NaviEngineManager.registerPassingETCListener(instance);
        }
        return instance;
    }

    /**
     * Runs before getInstance registers the listeners, so the engine-side ETC hook is set up
     * first.
     */
    private MapIconDrawLayerController(){
        // 註冊經過ETC收費站
        NaviEngineManager.getInstance().registerPassingETCFunc();
    }

    /**
     * Needs mapIconDrawLayerListener to be set already, as does every drawing method here.
     */
    public void clearIcon(int iconType){
        mapIconDrawLayerListener.onMapIconNeed2Clear(iconType);
    }

    /**
     * Each case converts world coordinates with MapViewManager.world2Dev and reports device x and
     * y to the listener. Types 4, 9, 5 and 11 accept a null c and then reuse their stored
     * coordinate. Unlisted types do nothing.
     */
    public void drawIcon(int iconType, Coor c){
        Coor ctemp = null;

        switch(iconType){
            case 2:

                // Type 2 carries no position and is always sent as (0, 0), and only while
                // mouseMemo is not 2.
                if(mouseMemo != 2) {
                    mapIconDrawLayerListener.onMapIconNeed2Changed(iconType, 0, 0);

                }
                break;
            case 4:
            case 9:
                // A new cursor coordinate replaces the stored one before it is projected.
                if(c != null) {

                    cursorCoor = c;

                ArrayList<MyFavoriteBean> myFList = (ArrayList<MyFavoriteBean>) MyRecordDataCenter.getMyFavoriteList();
                // The whole list is scanned, and any exact lon/lat match switches the icon to 9.
                // Without a match the caller's 4 or 9 is kept, so passing 9 for a non-favourite
                // still draws 9.
                for(int i=0; i<myFList.size(); i++){
                    if(c.getLon() == myFList.get(i).getPoiLon() && c.getLat() == myFList.get(i).getPoiLat()){
                        iconType = 9;
                    }
                }

                ctemp = MapViewManager.world2Dev(c.getLon(), c.getLat());

                // Example: with halfModeShiftX 400 and device x 120, the listener receives x = 520
                // in half view and 120 otherwise.
                if(ViewArrangeController.getInstance().isHalfMapView()) {
                    mapIconDrawLayerListener.onMapIconNeed2Changed(iconType, ctemp.getLon() + halfModeShiftX, ctemp.getLat());
                    } else {
                        mapIconDrawLayerListener.onMapIconNeed2Changed(iconType, ctemp.getLon(), ctemp.getLat());
                    }
                } else if(cursorCoor != null) {
                    ArrayList<MyFavoriteBean> myFList = (ArrayList<MyFavoriteBean>) MyRecordDataCenter.getMyFavoriteList();
                    for (int i = 0; i < myFList.size(); i++) {
                        if (cursorCoor.getLon() == myFList.get(i).getPoiLon() && cursorCoor.getLat() == myFList.get(i).getPoiLat()) {
                            iconType = 9;
                        }
                    }
                    ctemp = MapViewManager.world2Dev(cursorCoor.getLon(), cursorCoor.getLat());

                    if (ViewArrangeController.getInstance().isHalfMapView()) {
                        mapIconDrawLayerListener.onMapIconNeed2Changed(iconType, ctemp.getLon() + halfModeShiftX, ctemp.getLat());
                    } else {
                        mapIconDrawLayerListener.onMapIconNeed2Changed(iconType, ctemp.getLon(), ctemp.getLat());
                    }

                }

                break;
            case 10:
                // Type 10 stores nothing and has no fallback, so it needs a non-null c.
                ctemp = MapViewManager.world2Dev(c.getLon(), c.getLat());

                if(ViewArrangeController.getInstance().isHalfMapView()) {
                    mapIconDrawLayerListener.onMapIconNeed2Changed(iconType, ctemp.getLon() + halfModeShiftX, ctemp.getLat());
                } else {
                    mapIconDrawLayerListener.onMapIconNeed2Changed(iconType, ctemp.getLon(), ctemp.getLat());
                }
                break;
            case 5:
                // The camera coordinate is also readable and writable through getMyCCTVCoor and
                // setMyCCTVCoor.
                if(c != null) {
                    myCCTVCoor = c;
                    Coor m = MapViewManager.world2Dev(c);
                    if (ViewArrangeController.getInstance().isHalfMapView()) {
                        mapIconDrawLayerListener.onMapIconNeed2Changed(iconType, m.getLon() + halfModeShiftX, m.getLat());
                    } else {
                        mapIconDrawLayerListener.onMapIconNeed2Changed(iconType, m.getLon(), m.getLat());
                    }

                }else if(myCCTVCoor != null){
                    // Re-projects the stored camera point, so the icon follows the map after a pan
                    // or zoom.
                    Coor coordinate = MapViewManager.world2Dev(myCCTVCoor);
                    if(ViewArrangeController.getInstance().isHalfMapView()) {
                        mapIconDrawLayerListener.onMapIconNeed2Changed(iconType, coordinate.getLon() +halfModeShiftX, coordinate.getLat());
                    } else {
                        mapIconDrawLayerListener.onMapIconNeed2Changed(iconType, coordinate.getLon(), coordinate.getLat());
                    }
                }
                break;
            case 11:
                if(c != null) {
                    turnCoor = c;
                    Coor m = MapViewManager.world2Dev(c);
                    // Like types 5 and 10, the turn icon adds halfModeShiftX only in half map view.
                    mapIconDrawLayerListener.onMapIconNeed2Changed(iconType, m.getLon() + (ViewArrangeController.getInstance().isHalfMapView() ? halfModeShiftX : 0), m.getLat());

                }else if(turnCoor != null){
                    Coor coordinate = MapViewManager.world2Dev(turnCoor);
                        mapIconDrawLayerListener.onMapIconNeed2Changed(iconType, coordinate.getLon() + (ViewArrangeController.getInstance().isHalfMapView() ? halfModeShiftX : 0), coordinate.getLat());
                }
                break;
        }


    }


    public Coor getMyCCTVCoor() {
        return myCCTVCoor;
    }

    public void setMyCCTVCoor(Coor myCCTVCoor) {
        this.myCCTVCoor = myCCTVCoor;
    }



    /**
     * Finds the midpoint on screen rather than in world units: both points go to device
     * coordinates, are averaged and are mapped back. Example: device points (100, 200) and (301,
     * 400) give (200, 300), because int division truncates.
     */
    private Coor getCenterC(Coor c1, Coor c2){

        int midLON = 0;
        int midLAT = 0;

        Coor cctvDevCoor = MapViewManager.world2Dev(c1.getLon(), c1.getLat());
        Coor uturnDevCoor = MapViewManager.world2Dev(c2.getLon(), c2.getLat());

        midLON = (int)((cctvDevCoor.getLon()+uturnDevCoor.getLon())/2);
        midLAT = (int)((cctvDevCoor.getLat()+uturnDevCoor.getLat())/2);

        Coor worldC = MapViewManager.dev2World(midLON, midLAT);

        return worldC;
    }


    public int getMouseMemo() {
        return mouseMemo;
    }

    public int getShiftX(){ return halfModeShiftX; }

    @Override
    public void onHeadingAngleChanged() {
        // Message 3 is only forwarded here. The handler decides what redraw it triggers.
        uiHandler.sendEmptyMessage(3);
    }


    /**
     * Removes only the first favourite whose lon/lat match exactly, then redraws the cursor at c
     * as type 4. drawIcon re-checks the list, so the icon stays type 9 if another favourite shares
     * that point.
     */
    public void removeFavorite(Coor c){
        ArrayList<MyFavoriteBean> myFList = (ArrayList<MyFavoriteBean>) MyRecordDataCenter.getMyFavoriteList();
        for(int i=0; i<myFList.size(); i++){
            if(c.getLon() == myFList.get(i).getPoiLon() && c.getLat() == myFList.get(i).getPoiLat()){
                MyRecordDataCenter.deleteMyFavorite(i);
                MapIconDrawLayerController.getInstance().drawIcon(4, c);
                break;
            }
        }
    }

    public void sendViewChange(int viewChange){
        viewChangeListener.onViewChange(viewChange);
    }


    /**
     * With isCountDown true the pin is set once a 300 ms timer finishes. The 150 ms ticks do
     * nothing, so the timer acts only as a delay.
     */
    public void setCenterXYWithCCTVPin(Coor centerC, Coor cctvC, String linkUrl, boolean isHomeView, boolean isCountDown){
        if(isCountDown){
            new CountDownTimer(300, 150){
                @Override
                public void onTick(long millisUntilFinished) {

                }
                @Override
                public void onFinish() {
                    setCCTVPin(centerC, cctvC, linkUrl, isHomeView, isCountDown);
                }
            }.start();
        }else{
            setCCTVPin(centerC, cctvC, linkUrl, isHomeView, isCountDown);
        }
    }

    /**
     * Does nothing when cctvC is null. Otherwise it centres the map, draws camera icon 5, chooses
     * the favourite or plain camera icon and redraws.
     */
    private void setCCTVPin(Coor centerC, Coor cctvC, String linkUrl, boolean isHomeView, boolean isCountDown){
        int cctvLon = 0, cctvLat = 0;
        if(cctvC != null) {
            cctvLon = cctvC.getLon();
            cctvLat = cctvC.getLat();

            // centerC lets the view centre elsewhere. Without it the map centres on the camera
            // itself.
            if (centerC != null) {
                MapViewManager.setCenterXY(centerC.getLon(), centerC.getLat());
            } else {
                MapViewManager.setCenterXY(cctvLon, cctvLat);
            }

            getInstance().drawIcon(5, cctvC);

            // A RoadCameraInfo that carries only the link URL is built for the favourite lookup.
            // checkIndexFromMyFavorite returns -1 when the camera is not a favourite.
            RoadCameraInfo rcb = new RoadCameraInfo();
            rcb.setLinkUrl(linkUrl);

            if (MyCCTVManager.getInstance().checkIndexFromMyFavorite(rcb) != -1) {
                getInstance().setMyCCTVIcon(true, isHomeView);
            } else {
                getInstance().setMyCCTVIcon(false, isHomeView);
            }
            // The redraw comes last, after the centre and icons have been updated.
            SDKWareHouse.getInstance().redraw();
        }
    }

    /**
     * All three coordinates must be non-null, or nothing happens. The map centres on preCoor, not
     * on the camera or the turn point.
     */
    public void setCenterXYWithTurnCenterPin(Coor preCoor, Coor cctvCoor, Coor uTurnCoor, String linkUrl, boolean isHomeView){
        if((cctvCoor != null) && (preCoor != null) && (uTurnCoor != null)){

            MapViewManager.setCenterXY(preCoor.getLon(), preCoor.getLat());

            getInstance().drawIcon(5, cctvCoor);
            // Drawing the turn icon (11) also stores uTurnCoor for later null-coordinate redraws.
            getInstance().drawIcon(11, uTurnCoor);

            RoadCameraInfo rcb = new RoadCameraInfo();
            rcb.setLinkUrl(linkUrl);

            if(MyCCTVManager.getInstance().checkIndexFromMyFavorite(rcb) != -1){
                getInstance().setMyCCTVIcon(true, isHomeView);
            }else {
                getInstance().setMyCCTVIcon(false, isHomeView);
            }
            SDKWareHouse.getInstance().redraw();

            }
        }

    public void setMapIconDrawLayerListener(MapIconDrawLayerListener mapIconDrawLayerListener) {
        this.mapIconDrawLayerListener = mapIconDrawLayerListener;
    }

    /**
     * Setting 2 clears icon 2 at once. While mouseMemo stays 2, drawIcon(2, …) sends nothing.
     */
    public void setMouseMemo(int mouseMemo) {
        this.mouseMemo = mouseMemo;
        if(this.mouseMemo == 2)
        {
            clearIcon(2);
        }
    }

    public void setMyCCTVIcon(boolean isMyFavoriteCCTV, boolean isFocus){
        mapIconDrawLayerListener.onSetMyCCTVIcon(isMyFavoriteCCTV, isFocus);
    }



    /**
     * The value is added to device x for every positioned icon drawn in half map view.
     */
    public void setShiftX(int mapHalfLeft){ halfModeShiftX = mapHalfLeft; }

    /**
     * Protected, so only this package or subclasses can attach the handler that
     * onHeadingAngleChanged uses.
     */
    protected void setUIHandler(MapIconDrawLayer.UIHandler uiHandler) {
        this.uiHandler = uiHandler;
    }

    public void setViewChangeListener(ViewChangeListener viewChangeListener) {
        this.viewChangeListener = viewChangeListener;
    }

    public interface ViewChangeListener{
        void onViewChange(int viewType);
    }

    /**
     * x and y are device (screen) coordinates, already shifted for half view when it applies.
     */
    public interface MapIconDrawLayerListener{
        void onMapIconNeed2Clear(int iconType);
        void onMapIconNeed2Changed(int iconType, float x, float y);
        void onSetMyCCTVIcon(boolean isMyFavoriteCCTV, boolean isFocus);
    }

    // 通過ETC的callback
    @Override
    public void onPassingETC() {

        // Each pass raises the flag and starts its own 5-second timer. No timer is cancelled, so a
        // second pass within 5 s is cleared when the first timer ends.
        NaviViewInfoCenter.getInstance().setHasETC(true);

        new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long iMillisUntilFinished) {
            }

            @Override
            public void onFinish() {
                NaviViewInfoCenter.getInstance().setHasETC(false);
            }

        }.start();
    }
}
