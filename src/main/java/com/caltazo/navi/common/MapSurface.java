/*
 * A SurfaceView that hosts the map drawn by SDKWareHouse. When the surface changes, it binds the
 * Surface, resizes and redraws; when the surface is destroyed, it stops graphics. Touches with at
 * most two pointers go to a GestureDetector and the rotation detector unless the navi view is
 * locked. Each action is also forwarded to SDKWareHouse.touch_event_process and then drives icon
 * layers, the monitor timer and zoom clamping. A single tap sets b4Delay, and the ACTION_UP that
 * follows turns the selected map object into a NaviCorePOIInfo and posts it to the RootView
 * handler. That handler has to be set through setRootViewHandler before touches arrive.
 * View-change and POI-card callbacks reset or update the state that release handling uses.
 */
package com.caltazo.navi.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.caltazo.carbon.common.UIParams;
import com.caltazo.communciate.MsgDistributor;
import com.caltazo.log.LogHelper;
import com.caltazo.navi.cctv.CCTVManager;
import com.caltazo.navi.mapinfo.MapIconDrawLayerController;
import com.caltazo.navi.mapinfo.NaviViewInfoCenter;
import com.caltazo.navi.mapinfo.POIInfoDetailCard;
import com.caltazo.navi.setting.SettingsManager;
import com.caltazo.navi.uicomponent.RotationGestureDetector;
import com.caltazo.navi.view.RootView;
import com.caltazo.navi.view.ViewArrangeController;
import com.caltazo.navicore.Coor;
import com.caltazo.navicore.DbFinderManager;
import com.caltazo.navicore.MapViewManager;
import com.caltazo.navicore.NaviEngineManager;
import com.caltazo.navicore.RoutePlannerManager;
import com.caltazo.navicore.SDKWareHouse;
import com.caltazo.navicore.common.NaviCorePOIInfo;

import java.util.regex.Pattern;

/**
 * This class provides a map surface for displaying the
 * map screen
 *
 */
@SuppressLint("FloatMath")
public class MapSurface extends SurfaceView implements SurfaceHolder.Callback,
                                                View.OnKeyListener, View.OnTouchListener,
                                                GestureDetector.OnGestureListener,
                                                POIInfoDetailCard.POIInfoDetailCardStateListener,
                                                MapViewManager.OnViewChangeListener {

    //save surface holder
    private SurfaceHolder mSurfaceHolder;
    /**
     * Set by onSingleTapUp and cleared on every down and after a tap is handled, so at ACTION_UP
     * it separates a tap from a drag.
     */
    private boolean b4Delay = false;
    private Context context = null;
    private DbFinderManager dbFinderManager = DbFinderManager.getInstance();
    /**
     * The last POI reported by the detail card; while it is set, its coordinate is drawn as icon 4
     * after any release that is not a handled tap.
     */
    private NaviCorePOIInfo detailCardPOIInfo = null;
    private GestureDetector gestureDetector = null;
    /**
     * While true, the next scale-down request is skipped and the flag is cleared; OnViewChange
     * sets it again.
     */
    private boolean isFirstInMap = true;
    private NaviEngineManager naviEngineManager = NaviEngineManager.getInstance();
    private float oldDist = 0;
    private int oneFingerMoveCount = 0;
    private RootView.RootViewHandler rootViewHandler = null;
    private SDKWareHouse sdkWarehouse = null;
    /**
     * The smaller of screen width and height, set in init.
     */
    private int shortScreenLength = 0;
    private float touch_x = 0;
    private float touch_y = 0;

    /**
     * constructor for creating in code
     * @param context
     */
    public MapSurface(Context context) {
        super(context);
        // In the layout editor init is skipped, so no listeners or engine singletons are touched.
        if (!this.isInEditMode()) {
            this.context = context;
            init();
        }
    }

    /**
     * constructor for calling by layout resource
     * @param context
     * @param attrs
     */
    public MapSurface(Context context,AttributeSet attrs) {
        super(context,attrs);
        if (!this.isInEditMode()) {
            this.context = context;
            init();
        }
    }

    public MapSurface(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
       if(!this.isInEditMode()) {
            this.context = context;
            init();
       }

    }

    private void cctvIconZoomAction(float scale) {
        // At zoom scale 5 or below, icon 2 is drawn; above that it is cleared.
        if(scale <= 5){
            MapIconDrawLayerController.getInstance().drawIcon(2, null);
        }else{
            MapIconDrawLayerController.getInstance().clearIcon(2);
        }
    }

    /**
     * 非半地圖畫面時，若不是第一次進行地圖操作，
     * 則通知縮小地圖比例.
     */
    private void checkIsPOICardNeed2ScaleDown(){
        // The message carries isScaleDown=true under what POI_SET_SCALE_DOWN; in half-map view
        // nothing happens and isFirstInMap is left unchanged.
        if(!ViewArrangeController.getInstance().isHalfMapView()){
            if(!isFirstInMap){
                Message msg = Message.obtain();
                Bundle b = new Bundle();
                b.putBoolean("isScaleDown", true);
                msg.setData(b);
                msg.what = RootView.RootViewHandler.POI_SET_SCALE_DOWN;
                rootViewHandler.sendMessage(msg);
            }else{
                isFirstInMap = false;
            }
        }
    }

    /**
     * Builds the POI from the engine's current selection: info text, object type and cursor
     * coordinate. City and district fall back to empty strings so that the address never contains
     * "null".
     */
    private NaviCorePOIInfo getMapInfo() {
        NaviCorePOIInfo result = new NaviCorePOIInfo();
        String infoString = MapViewManager.getInfoOnMap();
        final int dataType = MapViewManager.getSelectedObjectType();

        result.setDataType(dataType);

        Coor position = MapViewManager.getCursorCoor();
        String city = dbFinderManager.getLocHighCity(position);
        if (city == null) {
            city = "";
        }
        String district = dbFinderManager.getLocLowCity(position);
        if (district == null) {
            district = "";
        }

        result.setPoiLonLat(position);

        switch (dataType) {
        case 0:
        case 4:
        case 99: {
            result.setPoiName(infoString);
            result.setAddress(city + district);
            break;
        }

        case 1: {
            Log.d(LogHelper.getTag(), "Add point=" + infoString);
            String dispStr = infoString ;
            // Example: "Main/12, 3" becomes "Main/123號", and the slash rule below then leaves
            // "123號".
            if( -1 < dispStr.indexOf(',') ) {
                dispStr = dispStr.replace(",", "");
                dispStr = dispStr.replace(" ", "");
                dispStr += "號";
            }
            // A slash in the last position is kept, since nothing would follow it.
            if( -1 < dispStr.indexOf('/') && dispStr.indexOf('/') < (dispStr.length() -1) ) {
                dispStr = dispStr.substring((dispStr.indexOf('/') + 1));
            }
            result.setPoiName(dispStr);
            result.setAddress(city + district + dispStr);
            break;
        }

        // With no break, case 3 falls through to the POI handling of case 2 on the shortened text.
        case 3:
            // 去掉結尾4個字元後，其餘同POI處理
            infoString = infoString.substring(0, (infoString.length() - 4));

        case 2: {
            String[] data = MapViewManager.getSelectedPOI();
            result.setPoiName(infoString);
            // Element 0 is used as the address and element 1 as the phone number; the coordinate
            // is replaced by the selected POI's.
            result.setAddress(data[0]);
            Log.d(LogHelper.getTag(), "poi addr=" + data[0]);
            result.setPoiPhoneNum(data[1]);
            result.setPoiLonLat(MapViewManager.getSelectedPOILonLat());
            break;
        }
        default: {
            result.setPoiName(infoString);
            Log.w(LogHelper.getTag(), "在地圖上按到不在預期中資料，需處理：" + infoString );
            break;
        }
        }
        // A name of fewer than two characters, including an empty one, is replaced by the current
        // road name at the car's position; the address already set is kept.
        if (result.getPoiName().length() < 2) {
            Log.w(LogHelper.getTag(), "點選地點名稱過短的例子出現了：" + result.getPoiName());
            result.setPoiLonLat(naviEngineManager.getCurrentCarPosition());
            result.setPoiName(naviEngineManager.getCurrentRoadName());
        }
        return result;
    }

    /**
     * get surface holder
     * @return
     */
    public SurfaceHolder getmSurfaceHolder() {
        return mSurfaceHolder;
    }

    /**
     * initialize MapSurface and so on
     */
    private void init() {
        int nScreenX = UIParams.getScreenWidth();
        int nScreenY = UIParams.getScreenHeightWithStatusBar();

        // Registers for OnViewChange; the static registration is undone in onDetachedFromWindow.
        MapViewManager.getInstance().registerIViewChangeListener();
        MapViewManager.registerOnViewChangeListener(this);
        // listen to surface created, destroyed and changed events by
        // surface holder
        this.getHolder().addCallback(this);

        // get focus to accept the key events
        this.setFocusable(true);

        // set surface view focusable in touch mode to accept touch events
        this.setFocusableInTouchMode(true);

        // listen to key events
        this.setOnKeyListener(this);

        //listen to gesture events
        gestureDetector = new GestureDetector(context, this);
        // onTouch always returns false, so the view's own touch handling also runs. Being
        // long-clickable makes that handling consume ACTION_DOWN, so the rest of the gesture still
        // reaches this listener.
        this.setOnTouchListener(this);
        this.setLongClickable(true);

        sdkWarehouse = SDKWareHouse.getInstance();

        if (nScreenX > nScreenY) {
            shortScreenLength = nScreenY;
        } else {
            shortScreenLength = nScreenX;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        MapViewManager.unregisterOnViewChangeListener(this);
        super.onDetachedFromWindow();
    }

    public boolean isNumeric(String str){
      // Optional minus sign, digits, optional fraction: "-3.5" matches, while "3." and "" do not.
      // The pattern is compiled on every call.
      Pattern pattern = Pattern.compile("-?\\d+(\\.\\d+)?");
      return pattern.matcher(str).matches();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // onTouch ignores the detector's return value, so returning false here does not stop tap
        // detection.
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public void onPOIInfoChange(NaviCorePOIInfo poiInfo) {
        detailCardPOIInfo = poiInfo;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // No tap is recorded while the navi view is locked.
        if(!MapViewManager.isLockNaviView()) {
            b4Delay = true;
        }
        return false;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Events with three or more pointers are ignored entirely, including the forwarding to the
        // engine.
        if(event.getPointerCount() <= 2) {
            try {
                if(!MapViewManager.isLockNaviView()) {
                    // The detector runs before the switch, so onSingleTapUp sets b4Delay during
                    // this same ACTION_UP before it is checked below.
                    gestureDetector.onTouchEvent(event);
                    RotationGestureDetector.getInstance().onTouchEvent(event);
                }
            } catch (IllegalArgumentException e) {
                Log.d(LogHelper.getTag(this),
                        "rotationDetectorIllegalArgumentException error occur:", e);
            }
            // Masking removes the pointer index bits so that POINTER_DOWN and POINTER_UP match
            // their cases.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                b4Delay = false;
                sdkWarehouse.touch_event_process(event);
                MapIconDrawLayerController.getInstance().clearIcon(9);
                MapIconDrawLayerController.getInstance().clearIcon(2);
                MapIconDrawLayerController.getInstance().clearIcon(5);
                MapIconDrawLayerController.getInstance().clearIcon(11);
                MapIconDrawLayerController.getInstance().setMouseMemo(0);
                break;

            case MotionEvent.ACTION_UP:{
                RootView.resetMonitorTimer();
                v.performClick();
                sdkWarehouse.touch_event_process(event);

                // Tap path: the map is notified, getMapInfo builds the POI, and it is posted with
                // SET_DETAIL_CARD_POIINFO_WITH_ANI; the flag is cleared so a later release cannot
                // reuse it.
                if(b4Delay && !ViewArrangeController.getInstance().isMapTypeNoClick() &&
                        !MapViewManager.isLockNaviView()) {
                    NaviViewInfoCenter.getInstance().notifyMapClicked();
                    NaviCorePOIInfo poiInfo = getMapInfo();
                    Message message = Message.obtain();
                    message.obj = poiInfo;
                    message.what = RootView.RootViewHandler.SET_DETAIL_CARD_POIINFO_WITH_ANI;
                    rootViewHandler.sendMessage(message);
                    b4Delay = false;
                }else{
                    if(detailCardPOIInfo != null){
                        MapIconDrawLayerController.getInstance().drawIcon(4,
                                detailCardPOIInfo.getPoiCoordinate());
                    }
                    checkIsPOICardNeed2ScaleDown();
                }

                // The CCTV query runs with 500 at zoom scale 5 or below, and icon 2 is drawn only
                // when the query returns false.
                if(MapViewManager.getZoomScale() <= 5){
                    MapIconDrawLayerController.getInstance().setMouseMemo(1);
                    if(!CCTVManager.getInstance().queryCCTVListOnMap(500)){
                        MapIconDrawLayerController.getInstance().drawIcon(2, null);
                    }
                }
            } break;

            case MotionEvent.ACTION_POINTER_UP: {
                sdkWarehouse.touch_event_process(event);
                MsgDistributor.setMessage("MapViewActionUp");
            }break;

            case MotionEvent.ACTION_POINTER_DOWN: {
                sdkWarehouse.touch_event_process(event);
            }break;

            case MotionEvent.ACTION_MOVE:{
                sdkWarehouse.touch_event_process(event);
                //地圖顯示上下限調整
                if (MapViewManager.getZoomScale() >= 400) {
                    MapViewManager.setZoomScale(400);
                }
                if (MapViewManager.getZoomScale() <= 0.2f) {
                    MapViewManager.setZoomScale(0.2f);
                }
                // While locked, the clamped zoom is also saved as the follow zoom scale.
                if(MapViewManager.isLockNaviView()){
                    SettingsManager.setFollowZoomScale(MapViewManager.getZoomScale());
                }

                // The timer stays cancelled during movement and is reset on UP or CANCEL.
                RootView.cancelMonitorTimer();
                MapIconDrawLayerController.getInstance().setMouseMemo(2);
            } break;

            case MotionEvent.ACTION_CANCEL:{
                RootView.resetMonitorTimer();
                sdkWarehouse.touch_event_process(event);

                // A cancel never opens a detail card; unlike UP, it redraws icon 4 and requests
                // scale-down only when unlocked and a card POI exists.
                if(detailCardPOIInfo != null && !MapViewManager.isLockNaviView()){
                    MapIconDrawLayerController.getInstance().drawIcon(4,
                            detailCardPOIInfo.getPoiCoordinate());
                    checkIsPOICardNeed2ScaleDown();
                }

                if(MapViewManager.getZoomScale() <= 5){
                    MapIconDrawLayerController.getInstance().setMouseMemo(1);
                    if(!CCTVManager.getInstance().queryCCTVListOnMap(500)){
                        MapIconDrawLayerController.getInstance().drawIcon(2, null);
                    }
                }
                MapIconDrawLayerController.getInstance().drawIcon(5, null);
            }break;
            }
        }

        return false;
    }

    @Override
    public void OnViewChange(int viewType) {
        // For view types 1, 2 and 3 the next release neither redraws the old POI nor sends a
        // scale-down.
        if(viewType == 2 ||
                viewType == 1 ||
                viewType == 3){
            isFirstInMap = true;
            detailCardPOIInfo = null;
        }

    }

    /**
     * set surface holder
     * @param mSurfaceHolder
     */
    public void setmSurfaceHolder(SurfaceHolder mSurfaceHolder) {
        this.mSurfaceHolder = mSurfaceHolder;
    }

    public void setRootViewHandler(RootView.RootViewHandler rootViewHandler){
        this.rootViewHandler = rootViewHandler;
    }

    /**
     * Determine the space between the first two fingers
     */
    private float spacing(MotionEvent event) {
        // Requires at least two pointers. Example: pointers at (0,0) and (3,4) are 5 apart.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /* (non-Javadoc)
     * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int, int, int)
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        Log.i(LogHelper.getTag(this), "setCenterXYWithPin surfaceChanged "+ width +" " + height);
        Log.i(LogHelper.getTag(this), String.format("surfaceChanged(%d, %d)",
                width, height));
        //initialize polnav with the surface
        //graphics library: 將graphics library跟surface作關聯
        if(holder.getSurface().isValid()) {
            sdkWarehouse.set_surface(holder.getSurface());
            sdkWarehouse.startGraphics();
        }
        sdkWarehouse.stopPolTimer();
        // 設定顯示地圖大小
        sdkWarehouse.change_size(width, height);
        sdkWarehouse.redraw();
        Log.i(LogHelper.getTag(this), "setCenterXYWithPin change_size " + width + " " + height );
        sdkWarehouse.startPolTimer();

        // Once resized, the map is refitted to the route while the route info card is shown.
        if(ViewArrangeController.getInstance().isThisViewIDShow(ViewArrangeController.ViewID.RouteInfoCard)){
            Log.i("CarbonNavi", "RouteInfoCard show");
            RoutePlannerManager.getInstance().getBestFitMap();
        }
    }

    /* (non-Javadoc)
     * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.v(LogHelper.getTag(this), "surfaceCreated");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.v(LogHelper.getTag(this), "surfaceDestroyed");
        // An IllegalStateException from stopGraphics is logged and not rethrown.
        try
        {
            //stop polnav graphics
            sdkWarehouse.stopGraphics();
        }
        catch (IllegalStateException e)
        {
            Log.e(LogHelper.getTag(this), "Error when stopping polnav graphics.");
        }
    }
}
