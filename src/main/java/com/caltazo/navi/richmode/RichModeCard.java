/*
 * Implements a navigation card that lists the route's turns in an expandable list beside a rainbow
 * traffic bar, and plays CCTV video either under an expanded list row or floating over the map.
 * Turn data comes from TurnInfoFactory's reverse list: refreshRichModeList reloads it into the
 * adapter, may auto-expand the last row, and can fetch live speeds through Volley, whose results
 * go back into the factory and trigger one more refresh without a download. Other components drive
 * the card by posting RichModeMessageHandler messages or through the listener callbacks the
 * two-argument constructor registers. State is spread across the adapter's selection index,
 * RichModeCardController's expand and show modes, prevGroupPosition and the single cctvView child.
 * Many methods only act while rlRichModeMain is or is not shown, so the order of visibility
 * changes and close calls matters.
 */
package com.caltazo.navi.richmode;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltazo.carbon.cctv.CCTVSpeedDownloader;
import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.carbon.common.UIParams;
import com.caltazo.log.LogHelper;
import com.caltazo.navi.R;
import com.caltazo.navi.cctv.CCTVManager;
import com.caltazo.navi.cctv.CCTVView;
import com.caltazo.navi.common.RouteMethod;
import com.caltazo.navi.exclusive.MyCCTVManager;
import com.caltazo.navi.mapinfo.MapIconDrawLayerController;
import com.caltazo.navi.mapinfo.NaviViewInfoCenter;
import com.caltazo.navi.setting.SettingsManager;
import com.caltazo.navi.view.RootView;
import com.caltazo.navi.view.ViewArrangeController;
import com.caltazo.navi.view.ViewTool;
import com.caltazo.navicore.Coor;
import com.caltazo.navicore.DbFinderManager;
import com.caltazo.navicore.MapViewManager;
import com.caltazo.navicore.NaviEngineManager;
import com.caltazo.navicore.RoutePlannerManager;
import com.caltazo.navicore.SDKWareHouse;
import com.caltazo.navicore.common.RainbowTurnInfo;
import com.caltazo.navicore.common.RoadCameraInfo;
import com.caltazo.system.VolleyQueue;
import com.caltazo.tool.NetworkState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing these listener interfaces lets TurnInfoFactory, RouteMethod and NaviViewInfoCenter
 * push refresh, touch-block, route-cancel, map-click and navi-info events straight into the card.
 */
public class RichModeCard extends RelativeLayout implements
        TurnInfoFactory.TurnInfoFactoryRichModeListener,
        NaviViewInfoCenter.MapViewClickListener,
        RouteMethod.RouteMethodListener,
        NaviViewInfoCenter.NaviInfoListener {

    /**
     * Shared by every speed request so downloadSpeed can cancel any still-pending request before
     * queuing a new one.
     */
    public static final String REQUEST_RICHMODE_CCTV_SPEED_TAG = "RichmodeCCTVSpeedTag";

    /**
     * Set through setRootViewHandler; hideRichModeList, onMapClicked, OnOpenCCTVOnMap,
     * showRichModeList, showTrafficJamTurnInfo and the handler's on-map close send messages on it
     * without a null check, so it must be set before they run.
     */
    private RootView.RootViewHandler rootViewHandler = null;

    private ImageView btnRichModeListExit = null;

    private RelativeLayout rlRichModeListExitTouchSpace = null;

    /**
     * The card's own CCTV child view, placed either over the list row or on the map by openCCTV;
     * it is separate from the adapter's getCctvView and is null when no such child is attached.
     */
    private CCTVView cctvView = null;

    private Context context = null;

    /**
     * Last offset computed by calculateFromTop; openCCTV adds it to the top margin of a LIST-mode
     * video so the video lands under the row that was scrolled to that offset.
     */
    private int diplayItemFromTop = 0;

    private ExpandableListView elvRichMode = null;

    /**
     * Set when the list enters the fling state and cleared when a touch scroll starts; an idle
     * that follows a fling never closes the panel.
     */
    private boolean hasFling = false;

    /**
     * True after an idle in which the last row was visible; a further idle, not after a fling and
     * not scrolling up, can then close the panel.
     */
    private boolean hasReachLastPosition = false;

    /**
     * True between a touch down and up on the list; while true, showCCTVOrStreetViewAfterRefresh
     * does not auto-expand a row under the user's finger.
     */
    private boolean hasTouch = false;

    /**
     * Records that the current gesture closed an open list video, so the matching ACTION_UP
     * becomes a click and is consumed.
     */
    private boolean hasTouchToCollapse = false;

    /**
     * Set from onSetBlockTouch; while true the list's touch listener consumes every event.
     */
    private boolean isBlock = false;

    /**
     * Scroll direction worked out in onScroll from the first visible row and its top.
     */
    private boolean isUpScrolling = false;

    private RelativeLayout layout = null;

    /**
     * Divider, row and video heights in pixels, loaded once by prepareVariables and used by
     * calculateFromTop.
     */
    private int listDivideHeight = 0;

    private int listItemHeight = 0;

    private int listVideoHeight = 0;

    /**
     * Created in the constructor and shared with RichModeCardController, the adapter, the rainbow
     * bar and each CCTVView.
     */
    private RichModeMessageHandler message_handler = null;

    /**
     * Previous first visible position and its top, kept between onScroll calls to derive scroll
     * direction.
     */
    private int oldFirstVisibleItem = 0;

    private int oldTop = 0;

    /**
     * Any touch on the list while a list video is open closes that video and stops demo playback.
     */
    private OnTouchListener onTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!isBlock) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    hasTouch = true;
                    if (richModeListAdapter.getCctvView() != null) {
                        closeCCTV();
                        hasTouchToCollapse = true;
                        NaviEngineManager.getInstance().stopDemo();
                    }
                }
                // On release, the video is closed again in case it opened during the gesture, then
                // hasTouch is cleared so auto expansion is allowed again.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (richModeListAdapter.getCctvView() != null) {
                        closeCCTV();
                        hasTouchToCollapse = true;
                        NaviEngineManager.getInstance().stopDemo();
                    }
                    hasTouch = false;
                    // Example: a press while a video plays sets the flag on ACTION_DOWN; the
                    // ACTION_UP then calls performClick and returns true, so the list does not
                    // also treat the release as a row click.
                    if (hasTouchToCollapse) {
                        v.performClick();
                        hasTouchToCollapse = false;
                        return true;
                    }
                }
                // Returning false leaves scrolling and clicks to the ExpandableListView.
                return false;
            }
            // 觸控被封鎖時吃掉事件
            return true;
        }
    };

    /**
     * Group recorded by the last onGroupExpand, or -1 when none; closeCCTV resets it so the next
     * expansion is handled as a first one.
     */
    private int prevGroupPosition = -1;

    private RainbowBarView rainbowBarView = null;

    /**
     * Replaced by forceRefreshRichModeList and showRichModeList with the factory's reverse list;
     * index lookups here and in the adapter assume both refer to the same list, and the code
     * treats its last entry as the row to auto-expand and scroll to.
     */
    private List<RainbowTurnInfo> richModeList = new ArrayList<RainbowTurnInfo>();

    private RichModeListAdapter richModeListAdapter = null;

    private RelativeLayout rlRichModeMain = null;

    /**
     * Leaves context, handler and every view field null, so only the AttributeSet constructor
     * produces a usable card.
     */
    public RichModeCard(Context context) {
        super(context);
    }

    public RichModeCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In a layout editor preview the singletons and resources are skipped and the card stays
        // empty.
        if (!isInEditMode()) {
            this.context = context;
            // 註冊監聽器
            TurnInfoFactory.getInstance().setTurnInfoFactoryRichModeListener(this);
            RouteMethod.getInstance().registerRouteMethodListener(this);
            NaviViewInfoCenter.getInstance().registerNaviInfoListener(this);
            // 資料初始化
            message_handler = new RichModeMessageHandler(this);
            RichModeCardController.getInstance().setHandler(message_handler);
            // 變數建立
            prepareVariables();
            // 資料初始化
            initRichModeList();
            // 介面初始化
            init();
        }
    }

    /**
     * Removes the RouteMethod and NaviViewInfoCenter registrations made in the constructor before
     * normal detach handling.
     */
    @Override
    protected void onDetachedFromWindow() {
        RouteMethod.getInstance().unregisterRouteMethodListener(this);
        NaviViewInfoCenter.getInstance().unregisterNaviInfoListener(this);
        super.onDetachedFromWindow();
    }

    /**
     * Clamps a row's top offset so the row, divider and video fit inside the list. Example: list
     * height 1000, item 100, divider 2, video 300 (sum 402); origin 700 gives 700 + 402 > 1000, so
     * 598; origin -20 gives 0; origin 300 stays 300. The result is also stored in
     * diplayItemFromTop.
     */
    private int calculateFromTop(int originFromTop, int groupPosition) {
        int firstPosition = 0;
        if (originFromTop <= 0) {
            firstPosition = 0;
        }
        else {
            // 判斷是否超過總高度
            if (originFromTop + listItemHeight + listDivideHeight + listVideoHeight > elvRichMode.getHeight()) {
                firstPosition = elvRichMode.getHeight() - (listItemHeight + listDivideHeight + listVideoHeight);
            }
            else {
                firstPosition = originFromTop;
            }
        }
        diplayItemFromTop = firstPosition;
        return firstPosition;
    }

    /**
     * True only when the adapter exists and currently holds a list video view.
     */
    public boolean checkIsListCCTVShow() {
        if (richModeListAdapter != null) {
            return richModeListAdapter.getCctvView() != null;
        }
        else
            return false;
    }

    /**
     * Scans from the end backwards and returns the highest index with speed level 1, or -1 for an
     * empty list or no match. Example: levels [1, 3, 1, 2] give 2.
     */
    private int checkTrafficJam() {
        int result = -1;
        for (int i = richModeList.size() - 1; i >= 0; i--) {
            if (richModeList.get(i).getSpeedLevel() == 1) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Cleans up only while the panel is shown, so callers that hide the panel must call this
     * first; the controller's FromNaviViewCctvClick flag is cleared in every case.
     */
    public void closeCCTV() {
        if (rlRichModeMain.isShown()) {
            // The camera held by the adapter decides which variant of the my-CCTV icon is set,
            // depending on whether it is in the favourites list.
            if (richModeListAdapter.getRcb() != null) {
                // 檢查myCCTV是否有這個項目
                if (MyCCTVManager.getInstance().checkIndexFromMyFavorite(richModeListAdapter.getRcb()) != -1) {
                    MapIconDrawLayerController.getInstance().setMyCCTVIcon(true, false);
                }
                else {
                    MapIconDrawLayerController.getInstance().setMyCCTVIcon(false, false);
                }
            }
            // Collapsing every group and resetting prevGroupPosition makes the next expansion
            // start from the first branch of onGroupExpand.
            collapseGroup();
            prevGroupPosition = -1;
            if (cctvView != null) {
                // close Video view
                cctvView.stopPlayback();
                removeView(cctvView);
                cctvView = null;
            }
            // The follow zoom is restored only while the map is locked to the navi view; in free
            // map mode the user's zoom is kept.
            if (MapViewManager.isLockNaviView()) {
                Log.i(LogHelper.getTag(this), " setZoomScale");
                MapViewManager.setZoomScale(SettingsManager.getFollowZoomScale());
            }
            // kill this point
            MapIconDrawLayerController.getInstance().clearIcon(3);
        }

        RichModeCardController.getInstance().setFromNaviViewCctvClick(false);
    }

    /**
     * Counterpart of closeCCTV for the on-map video: it acts only while the panel is hidden, stops
     * and removes cctvView, restores the follow zoom when locked, clears icon layers 5, 11 and 3
     * and draws layer 2 with a null coordinate.
     */
    public void closeCCTVOnMap() {
        if (!rlRichModeMain.isShown()) {
            if (cctvView != null) {
                // close Video view
                cctvView.stopPlayback();
                removeView(cctvView);
                cctvView = null;
            }
            if (MapViewManager.isLockNaviView()) {
                MapViewManager.setZoomScale(SettingsManager.getFollowZoomScale());
            }
            // kill this point
            MapIconDrawLayerController.getInstance().clearIcon(5);
            MapIconDrawLayerController.getInstance().clearIcon(11);
            MapIconDrawLayerController.getInstance().clearIcon(3);
            MapIconDrawLayerController.getInstance().drawIcon(2, null);
        }
    }

    /**
     * Same as closeCCTVOnMap except that the zoom scale is left as it is.
     */
    public void closeCCTVOnMapWithoutResumeScale() {
        if (!rlRichModeMain.isShown()) {
            if (cctvView != null) {
                // close Video view
                cctvView.stopPlayback();
                removeView(cctvView);
                cctvView = null;
            }

            // kill this point
            MapIconDrawLayerController.getInstance().clearIcon(5);
            MapIconDrawLayerController.getInstance().clearIcon(11);
            MapIconDrawLayerController.getInstance().clearIcon(3);
            MapIconDrawLayerController.getInstance().drawIcon(2, null);
        }
    }

    /**
     * Same as closeCCTV except that the follow zoom is not restored.
     */
    public void closeCCTVWithoutResumeScale() {
        if (rlRichModeMain.isShown()) {
            if (richModeListAdapter.getRcb() != null) {
                // 檢查myCCTV是否有這個項目
                if (MyCCTVManager.getInstance().checkIndexFromMyFavorite(richModeListAdapter.getRcb()) != -1) {
                    MapIconDrawLayerController.getInstance().setMyCCTVIcon(true, false);
                }
                else {
                    MapIconDrawLayerController.getInstance().setMyCCTVIcon(false, false);
                }
            }
            collapseGroup();
            prevGroupPosition = -1;
            if (cctvView != null) {
                // close Video view
                cctvView.stopPlayback();
                removeView(cctvView);
                cctvView = null;
            }

            // kill this point
            MapIconDrawLayerController.getInstance().clearIcon(3);
        }

        RichModeCardController.getInstance().setFromNaviViewCctvClick(false);
    }

    /**
     * The normal-card flag is set before views are rearranged, and hideRichModeList runs last
     * because it relies on the panel still being visible to close any video.
     */
    private void closeRichModeListAndBack2NaviView() {
        if (rlRichModeMain.isShown()) {
            // 關閉List觸發播CCTV，會回到主頁
            NaviViewInfoCenter.getInstance().setNeed2ShowNaviInfoNormalCard(true);
            // 將view狀態還原
            ViewArrangeController.getInstance().closeAllViewBack2NaviView();
            // 關閉RichMode List
            hideRichModeList();
        }
    }

    /**
     * Collapses each expanded group index in turn; collapsing does not go through onGroupExpand.
     */
    private void collapseGroup() {
        if (elvRichMode.getCount() > 0) {
            for (int i = 0; i < elvRichMode.getCount(); i++) {
                if (elvRichMode.isGroupExpanded(i)) {
                    elvRichMode.collapseGroup(i);
                }
            }
        }
    }

    /**
     * Both lists are built from the end of richModeList, so index i of the response lines up with
     * index i of speedLimitList. Example: rows [A, B, C] send ids [C, B, A].
     */
    private void downloadSpeed() {
        final ArrayList<String> thirdIdList = getRichMode3rdIdList();
        final ArrayList<Integer> speedLimitList = getRichModeSpeedLimitList();
        // Nothing is sent for an empty list or without a network.
        if (thirdIdList.size() > 0 && speedLimitList.size() > 0 && NetworkState.isReady()) {
            // 取消下載CCTV
            VolleyQueue.cancelAll(REQUEST_RICHMODE_CCTV_SPEED_TAG);

            // The response is expected to list speedData entries in the same order as thirdIdList;
            // each speed and its matching limit go to CCTVManager.computeSpeedLevel.
            Request<JSONObject> cb = new CCTVSpeedDownloader(
                    new Response.Listener<JSONObject>() {
                        // JSON Array Object 回傳
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                JSONObject jsonObj = new JSONObject(response.toString());
                                boolean isOK = jsonObj.getBoolean("isOK");
                                if (isOK) {
                                    ArrayList<Integer> speedLevel = new ArrayList<Integer>();
                                    ArrayList<Integer> speed = new ArrayList<Integer>();
                                    JSONArray results = jsonObj.getJSONArray("speedData");
                                    for (int i = 0; i < results.length(); i++) {
                                        JSONObject object = results.getJSONObject(i);
                                        speedLevel.add(CCTVManager.getInstance().computeSpeedLevel(
                                                object.getInt("speed"),
                                                speedLimitList.get(i)));
                                        speed.add(object.getInt("speed"));
                                    }
                                    // The list is refreshed only when the factory accepts both
                                    // arrays; passing false keeps the refresh from starting
                                    // another download, so a download leads to at most one extra
                                    // refresh.
                                    if (TurnInfoFactory.getInstance().setSpeedLevel(speedLevel)
                                            && TurnInfoFactory.getInstance().setSpeed(speed)) {
                                        refreshRichModeList(false);
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed response is only logged; the list keeps its previous
                                // speed levels.
                                Log.d(LogHelper.getTag(this), "Error occurred when parsing response from cloud. It'll reset counting.", e);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        // Error 回傳
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    },
                    thirdIdList);

            // set timeout
            cb.setRetryPolicy(new DefaultRetryPolicy(2500, 1, 1f));
            cb.setTag(REQUEST_RICHMODE_CCTV_SPEED_TAG);
            VolleyQueue.add(cb);
        }
    }

    /**
     * 強制刷新指定的listAdapater List
     */
    private void forceRefreshRichModeList() {
        // Reassigning the field and then the adapter keeps both pointing at the same list, which
        // the index lookups in this class depend on.
        richModeList = TurnInfoFactory.getInstance().getTurnInfoReverseList();
        richModeListAdapter.setList(richModeList);
    }

    /**
     * 適當的zoomscale位置
     * 
     * @param startLon
     *            起始點經度
     * @param startLat
     *            起始點緯度
     * @param endLon
     *            終點經度
     * @param endLat
     *            終點緯度
     */
    private float getBestZoomScale(int startLon, int startLat, int endLon, int endLat) {
        // Distance between the two points divided by the visible map width in pixels. Example:
        // distance 2000, screen width 1080 and shift 280 give 2000 / 800 = 2.5.
        float dist = NaviEngineManager.getInstance().calcDistance(startLon, startLat, endLon, endLat);
        return dist / (UIParams.getScreenWidth() - ViewArrangeController.getInstance().getMapShiftX());
    }

    /**
     * Third-party ids in reverse list order; empty when the list is empty.
     */
    private ArrayList<String> getRichMode3rdIdList() {
        ArrayList<String> result = new ArrayList<String>();
        if (richModeList.size() > 0) {
            for (int i = richModeList.size() - 1; i >= 0; i--) {
                result.add(richModeList.get(i).getThirdId());
            }
        }
        return result;
    }

    /**
     * Speed limits in the same reverse order as getRichMode3rdIdList, so the two lists stay
     * index-aligned.
     */
    private ArrayList<Integer> getRichModeSpeedLimitList() {
        ArrayList<Integer> result = new ArrayList<Integer>();
        if (richModeList.size() > 0) {
            for (int i = richModeList.size() - 1; i >= 0; i--) {
                result.add(richModeList.get(i).getSpeedLimit());
            }
        }
        return result;
    }

    /**
     * The reroute is requested only when a non-empty street name is found for the row's
     * third-party id; otherwise a read-error toast is shown. The reroute result picks the success
     * or failure toast.
     */
    public void groupLongClick(int index) {
        // 檢查路段資料是否正常建置
        if (DbFinderManager.getInstance().getStreetNameBy3rdID(richModeListAdapter.get3rdId(index)).length() > 0) {
            if (NaviEngineManager.getInstance().rerouteAvoidTrafficJam(richModeListAdapter.get3rdId(index), 1)) {
                Toast.makeText(context, "路段避免成功", Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(context, "路段避免失敗", Toast.LENGTH_SHORT).show();
            }
        }
        else {
            Toast.makeText(context, "讀取路段資料發生錯誤", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stops demo playback, clears icon layers 5, 11, 2 and 4 and marks the row as selected. If the
     * adapter reports a selection outside the list, nothing more happens.
     */
    public void groupClick(int index) {
        // stop demo
        NaviEngineManager.getInstance().stopDemo();
        // 清除地圖上的Icon
        MapIconDrawLayerController.getInstance().clearIcon(5);
        MapIconDrawLayerController.getInstance().clearIcon(11);
        MapIconDrawLayerController.getInstance().clearIcon(2);
        MapIconDrawLayerController.getInstance().clearIcon(4);

        richModeListAdapter.setSelectionIndex(index);
        richModeListAdapter.notifyDataSetChanged();

        if (richModeListAdapter.getSelectionIndex() >= 0
                && richModeListAdapter.getSelectionIndex() < richModeList.size()) {
            // 地圖顯示模式
            showMapViewMode();

            // Rows with a camera go through setExpandScaleType(true), which fits the map and
            // expands the group; other rows go through listItemClick, which centres on the turn
            // point.
            if (richModeList.get(richModeListAdapter.getSelectionIndex()).isHasCCTV()) {
                ArrayList<ViewArrangeController.ViewID> viewNeed2ShowList = RichModeCardController.getInstance()
                        .getRichModeHalfMapView(true);
                ViewArrangeController.getInstance().viewArrange(viewNeed2ShowList);
                setExpandScaleType(true);
            }
            else {
                // 預備切換
                int turnIndex = richModeList.get(richModeListAdapter.getSelectionIndex()).getTurnInfoIndex();
                if (turnIndex != 0xFFFFFFFF && turnIndex != 0xFFFFFFFE) {
                    ArrayList<ViewArrangeController.ViewID> viewNeed2ShowList = RichModeCardController.getInstance()
                            .getRichModeHalfMapView(true);
                    ViewArrangeController.getInstance().viewArrange(viewNeed2ShowList);
                }
                else {
                    ArrayList<ViewArrangeController.ViewID> viewNeed2ShowList = RichModeCardController.getInstance()
                            .getRichModeHalfMapView(true);
                    ViewArrangeController.getInstance().viewArrange(viewNeed2ShowList);
                }
                listItemClick(true);
            }
        }
    }

    /**
     * 隱藏RichModeList
     */
    public void hideRichModeList() {
        if (layout != null) {
            if (rlRichModeMain.getVisibility() == View.VISIBLE) {
                richModeListAdapter.resetSelectionIndex();
                RichModeCardController.getInstance().setLastOnTouch(false);
                hasTouch = false;
                closeCCTV();
                btnRichModeListExit.setVisibility(View.INVISIBLE);
                rlRichModeMain.setVisibility(View.INVISIBLE);
                elvRichMode.setVisibility(View.INVISIBLE);
                rainbowBarView.setFocusBarInvisible();

                // 恢復UI的顯示狀況
                if (!MapViewManager.isLockNaviView()) {
                    Message msg = Message.obtain();
                    Bundle data = new Bundle();
                    data.putBoolean("isShow", false);// set hide
                    msg.setData(data);
                    msg.what = RootView.RootViewHandler.POI_SET_NEED_TO_SHOW;
                    rootViewHandler.sendMessage(msg);
                }
                else {
                    NaviViewInfoCenter.getInstance().setNeed2ShowNaviInfoNormalCard(true);
                }

                // The map shift is undone unless the nearby card still needs it.
                if (!ViewArrangeController.getInstance()
                        .isThisViewIDShow(ViewArrangeController.ViewID.NearbyCard)) {
                    ViewArrangeController.getInstance().shiftMapView(false);
                }
            }
        }
    }

    /**
     * Inflates card_richmode into this view, wires the two exit controls to the same close path
     * and sets up the list listeners; everything starts hidden until showRichModeList.
     */
    private void init() {
        layout = (RelativeLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.card_richmode, this)
                .findViewById(R.id.rlRichModeRoot);
        rainbowBarView = (RainbowBarView) layout.findViewById(R.id.rainbowBarView);
        rainbowBarView.setHandler(message_handler);
        rlRichModeMain = (RelativeLayout) layout.findViewById(R.id.rlRichModeMain);
        btnRichModeListExit = (ImageView) layout.findViewById(R.id.btnRichModeListExit);
        btnRichModeListExit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeRichModeListAndBack2NaviView();
            }
        });
        rlRichModeListExitTouchSpace = (RelativeLayout) layout.findViewById(R.id.rlRichModeListExitTouchSpace);
        rlRichModeListExitTouchSpace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeRichModeListAndBack2NaviView();
            }
        });

        elvRichMode = (ExpandableListView) layout.findViewById(R.id.elvRichMode);
        elvRichMode.setVerticalFadingEdgeEnabled(true);
        // The adapter already exists because initRichModeList ran before init.
        elvRichMode.setAdapter(richModeListAdapter);
        elvRichMode.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                int gotoTop = 0;
                // First expansion: the row's current top (0 when it is off screen, since
                // getChildAt is relative to the first visible position) is clamped by
                // calculateFromTop and the list scrolls so the row sits there.
                if (prevGroupPosition == -1) {
                    // 前次未開啟任何
                    View v = elvRichMode.getChildAt(groupPosition - elvRichMode.getFirstVisiblePosition());
                    int cy = v == null ? 0 : v.getTop();
                    // 可視範圍自動滑動
                    gotoTop = calculateFromTop(cy, groupPosition);
                    elvRichMode.setSelectionFromTop(groupPosition, gotoTop);
                    prevGroupPosition = groupPosition;
                }
                else if (prevGroupPosition == groupPosition) {
                    // 本次被前次開啟，判斷是否為路口看圖點
                    if (RichModeCardController.getInstance()
                            .getListExpandShowMode() != RichModeCardController.ListExpandShowMode.JUNCTIONVIEW) {
                        closeCCTV();// (接續上方) 一般資料，須自行關閉CCTV
                    }
                    prevGroupPosition = -1;
                }
                else {
                    // 因為開啟本次，先將前次關閉
                    closeCCTV();
                    if (!elvRichMode.isGroupExpanded(groupPosition)) {
                        elvRichMode.expandGroup(groupPosition);
                    }
                    View v = elvRichMode.getChildAt(groupPosition - elvRichMode.getFirstVisiblePosition());
                    int cy = v == null ? 0 : v.getTop();
                    // 可視範圍自動滑動
                    gotoTop = calculateFromTop(cy, groupPosition);
                    elvRichMode.setSelectionFromTop(groupPosition, gotoTop);
                    prevGroupPosition = groupPosition;
                }

                // In CCTV and AUTOCCTV modes the row's camera data is handed to the adapter; other
                // modes leave the adapter's camera as it was.
                switch (RichModeCardController.getInstance().getListExpandShowMode()) {
                    case CCTV:
                        // set richModeList cctv information to richModeListAdapter
                        RoadCameraInfo bean = new RoadCameraInfo();

                        bean.setName(richModeList.get(groupPosition).getCctvName());
                        bean.setLinkUrl(richModeList.get(groupPosition).getCctvUrl());
                        // Stored coordinates are divided by 100000; for example 12150000 becomes
                        // 121.5.
                        bean.setLon((double) richModeList.get(groupPosition).getLon() / 100000);
                        bean.setLat((double) richModeList.get(groupPosition).getLat() / 100000);
                        bean.setSpeedLimit(richModeList.get(groupPosition).getSpeedLimit());
                        bean.setThirdId(richModeList.get(groupPosition).getThirdId());

                        richModeListAdapter.setRcb(bean);
                        break;
                    case AUTOCCTV:
                        // set richModeList cctv information to richModeListAdapter
                        RoadCameraInfo beanAuto = new RoadCameraInfo();

                        beanAuto.setName(richModeList.get(groupPosition).getCctvName());
                        beanAuto.setLinkUrl(richModeList.get(groupPosition).getCctvUrl());
                        beanAuto.setLon((double) richModeList.get(groupPosition).getLon() / 100000);
                        beanAuto.setLat((double) richModeList.get(groupPosition).getLat() / 100000);
                        beanAuto.setSpeedLimit(richModeList.get(groupPosition).getSpeedLimit());
                        beanAuto.setThirdId(richModeList.get(groupPosition).getThirdId());

                        richModeListAdapter.setRcb(beanAuto);
                        break;
                }

                if (RichModeCardController.getInstance()
                        .getListExpandShowMode() != RichModeCardController.ListExpandShowMode.JUNCTIONVIEW) {
                    if (RichModeCardController.getInstance()
                            .getListExpandShowMode() == RichModeCardController.ListExpandShowMode.AUTOCCTV
                            || RichModeCardController.getInstance()
                            .getListExpandShowMode() == RichModeCardController.ListExpandShowMode.AUTOSTREETVIEW) {
                        // 二者無需再發動定位動畫
                    }
                    else {
                    }
                }

            }
        });
        elvRichMode.setOnTouchListener(onTouchListener);
        // Only group rows react to a long press; child rows return false and the event is not
        // consumed.
        elvRichMode.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                boolean result = false;
                int itemType = ExpandableListView.getPackedPositionType(id);
                if (itemType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {

                }
                else if (itemType == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                    // 長按後執行的事件
                    groupLongClick(ExpandableListView.getPackedPositionGroup(
                            elvRichMode.getExpandableListPosition(position)));
                    result = true;
                }

                return result;
            }
        });
        // Returning true suppresses the list's own expand and collapse, so groups only open
        // through code such as setExpandScaleType and the handler messages.
        elvRichMode.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                groupClick(groupPosition);
                return true;
            }
        });
        elvRichMode.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (view.getChildCount() > 0) {
                    View v = view.getChildAt(0);
                    int top = ((v == null) ? 0 : v.getTop());

                    int scrolly = -top + v.getHeight() * firstVisibleItem;
                    int totalHeight = elvRichMode.getCount() * v.getHeight();
                    rainbowBarView.onTurnListScroll(((float) scrolly / (float) totalHeight));

                    // With the same first row, a larger top means the content moved down, which
                    // counts as scrolling up (for example -40 to -20); otherwise a smaller first
                    // index means scrolling up.
                    if (firstVisibleItem == oldFirstVisibleItem) {
                        if (top > oldTop) {
                            isUpScrolling = true;
                        }
                        else {
                            isUpScrolling = false;
                        }
                    }
                    else {
                        if (firstVisibleItem < oldFirstVisibleItem) {
                            isUpScrolling = true;
                        }
                        else {
                            isUpScrolling = false;
                        }
                    }

                    oldTop = top;
                    oldFirstVisibleItem = firstVisibleItem;

                    // Scrolling up clears the reached-end mark, so the panel cannot close on the
                    // next idle.
                    if (hasReachLastPosition) {
                        if (isUpScrolling) {
                            hasReachLastPosition = false;
                        }
                    }
                }

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Closing at the end needs two idles: the first one with the last row visible sets
                // hasReachLastPosition, and a later idle that is not after a fling or an upward
                // scroll closes the panel, if the controller reports the last touch.
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        if (!hasFling) {
                            if (hasReachLastPosition && !isUpScrolling) {
                                if (RichModeCardController.getInstance().isLastOnTouch()) {
                                    closeRichModeListAndBack2NaviView();
                                    hasReachLastPosition = false;
                                }
                            }
                        }
                        if (view.getLastVisiblePosition() == richModeList.size() - 1) {
                            hasReachLastPosition = true;
                        }
                        else {
                            hasReachLastPosition = false;
                        }

                        // SDKWareHouse's timer runs again when scrolling stops and is stopped when
                        // a touch scroll starts.
                        SDKWareHouse.getInstance().startPolTimer();
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        hasFling = false;
                        SDKWareHouse.getInstance().stopPolTimer();
                        break;
                    case SCROLL_STATE_FLING:
                        hasFling = true;
                        break;
                }
            }
        });

        btnRichModeListExit.setVisibility(View.INVISIBLE);
        rlRichModeMain.setVisibility(View.INVISIBLE);
        elvRichMode.setVisibility(View.INVISIBLE);
    }

    /**
     * The adapter shares richModeList and the message handler.
     */
    private void initRichModeList() {
        richModeListAdapter = new RichModeListAdapter(context, message_handler, richModeList);
    }

    /**
     * A row with a zero longitude or latitude only shows a toast. Otherwise the map is centred or
     * best-fitted on the turn point, and icon layer 11 marks it.
     */
    private void listItemClick(boolean isGroupClick) {
        int index = richModeListAdapter.getSelectionIndex();
        if (index >= 0 && index < richModeList.size()) {
            Coor turnC = new Coor(richModeList.get(index).getLon(), richModeList.get(index).getLat());
            // check valid turnLon and turnLat
            if (turnC.getLon() == 0 || turnC.getLat() == 0) {
                Toast.makeText(context, R.string.turn_list_no_turn_lonlat, Toast.LENGTH_SHORT).show();
            }

            // turn point
            if (turnC.getLon() != 0 && turnC.getLat() != 0) {
                int turnIndex = richModeList.get(index).getTurnInfoIndex();
                // For these two turn index values the map is set north up and is never rotated to
                // a turn orientation.
                if (turnIndex == 0xFFFFFFFF || turnIndex == 0xFFFFFFFE) {
                    SettingsManager.setHeadingAngle(0);// 設定為北方向朝上
                    // With the car-inclusive setting, the turn point and the car position are
                    // best-fitted together; otherwise the first zoom level from CommonVariable is
                    // centred on the turn.
                    if (SettingsManager.isTurnInfoScaleWithCar()) {
                        ArrayList<Coor> posList = new ArrayList<Coor>();
                        posList.add(turnC);
                        posList.add(NaviEngineManager.getInstance().getCurrentCarPosition());

                        RoutePlannerManager.getInstance().setMultiPosBestFit(
                                posList, true);
                    }
                    else {
                        MapViewManager.setZoomScale(CommonVariable.getInstance().getZoomScale(1));
                        MapViewManager.setCenterXY(turnC.getLon(), turnC.getLat());
                        SDKWareHouse.getInstance().redraw();
                    }
                    MapIconDrawLayerController.getInstance().drawIcon(11, turnC);
                }
                else {
                    if (SettingsManager.isTurnInfoScaleWithCar()) {
                        ArrayList<Coor> posList = new ArrayList<Coor>();
                        posList.add(turnC);
                        posList.add(NaviEngineManager.getInstance().getCurrentCarPosition());
                        SettingsManager.setHeadingAngle(0);// 設定為北方向朝上

                        // 保持車子與下個轉向點涵蓋在螢幕中
                        RoutePlannerManager.getInstance().setMultiPosBestFit(
                                posList, true);
                    }
                    else {
                        MapViewManager.setZoomScale(CommonVariable.getInstance().getZoomScale(1));
                        int angle = RoutePlannerManager.getInstance().getTurnOrientation(turnIndex);

                        // The map is rotated only when its angle differs; the compass gets the
                        // complement, for example 90 gives 270.
                        if (MapViewManager.getRotate() != angle) {
                            SettingsManager.setHeadingAngle(1);// 設定為個別設定角度
                            MapViewManager.setRotate(angle);
                            ViewArrangeController.getInstance().setCompassAngle(360 - angle);
                        }
                        MapViewManager.setCenterXY(turnC.getLon(), turnC.getLat());
                        SDKWareHouse.getInstance().redraw();
                    }
                    MapIconDrawLayerController.getInstance().drawIcon(11, turnC);
                }
            }
        }
    }

    @Override
    public void onCancelRoute() {
        // Sent through the handler so setRainbowBarStatus(false) runs on the looper of the thread
        // that created the card.
        Message msg = Message.obtain();
        Bundle data = new Bundle();
        data.putBoolean("rainbowBarStatus", false);
        msg.setData(data);
        msg.what = RichModeMessageHandler.MSG_SET_RAINBOW_BAR_STATUS;
        message_handler.sendMessage(msg);
    }

    public boolean onCheckIsCctvShown() {
        // True when either the card's own video or the adapter's list video exists.
        return cctvView != null || richModeListAdapter.getCctvView() != null;
    }

    public boolean onCheckIsRichModeListShown() {
        if (rlRichModeMain != null)
            return rlRichModeMain.isShown();
        else
            return false;
    }

    @Override
    public void onDestinationListChanged() {
    }

    /**
     * Restores POIs on the map, then closes the on-map video, which only happens while the panel
     * is hidden.
     */
    @Override
    public void onMapClicked() {
        // 將Poi給回復出現狀態(暫時)
        Message msg = Message.obtain();
        Bundle data = new Bundle();
        data.putBoolean("isShow", true);// set show
        msg.setData(data);
        msg.what = RootView.RootViewHandler.POI_SET_NEED_TO_SHOW;
        rootViewHandler.sendMessage(msg);

        // close cctv onmap
        closeCCTVOnMap();
    }

    public void OnOpenCCTVOnMap(RoadCameraInfo rcb, RichModeCardController.CCTVShowMode showMode,
            boolean showErrorMessage) {
        // POIs are hidden on every call, even when the video is not opened.
        Message msg = Message.obtain();
        Bundle data = new Bundle();
        data.putBoolean("isShow", false);// set hide
        msg.setData(data);
        msg.what = RootView.RootViewHandler.POI_SET_NEED_TO_SHOW;
        rootViewHandler.sendMessage(msg);

        // NEXTROAD videos open only when CCTV may show, the map is locked to the navi view and the
        // panel is hidden; any other mode always proceeds. hideRichModeList runs first so the list
        // video is closed before the new one is added.
        if (showMode != RichModeCardController.CCTVShowMode.NEXTROAD
                || (ViewArrangeController.getInstance().isCCTVCanShow()
                && MapViewManager.isLockNaviView()
                && !rlRichModeMain.isShown())) {
            hideRichModeList();
            openCCTV(rcb, showMode, showErrorMessage);
        }
    }

    @Override
    public void onRefreshDistance() {
        // Only swaps in the factory's list; no bar refresh, auto expansion or download.
        forceRefreshRichModeList();
    }

    @Override
    public void onRefreshRainbowBar(boolean doDownloadSpeed) {
        // Full refresh path; doDownloadSpeed decides whether live speeds are fetched afterwards.
        refreshRichModeList(doDownloadSpeed);
    }

    @Override
    public void onSetBlockTouch(boolean isBlockTouch) {
        this.isBlock = isBlockTouch;
    }

    /**
     * 顯示跟隨畫面
     */
    public void onShowFollowMode() {
        // 僅有非展開CCTV狀況才進行顯示跟隨
        if (RichModeCardController.getInstance()
                .getListExpandShowMode() != RichModeCardController.ListExpandShowMode.CCTV
                && RichModeCardController.getInstance()
                .getListExpandShowMode() != RichModeCardController.ListExpandShowMode.AUTOCCTV) {
            // 自動關閉CCTV及StreetView
            closeCCTV();
            showCCTVOrStreetViewAfterRefresh(true);
            // show navi view
            showNaviView();
        }
    }

    private void openCCTV(RoadCameraInfo rcb, RichModeCardController.CCTVShowMode showMode,
            boolean showErrorMessage) {
        // The show mode is recorded even when the checks below stop the video from opening.
        RichModeCardController.getInstance().setCctvShowMode(showMode);

        // 當下環境沒有開啟其他的Card才顯示
        if (!RichModeCardController.getInstance().isDrawerOpen()
                && !ViewArrangeController.getInstance().isThisViewIDShow(ViewArrangeController.ViewID.VRCard)
                && !ViewArrangeController.getInstance().checkIsUserGuideShowing() && NetworkState.isReady()
                && ViewTool.isAppOnForeground(context)) {
            // 取得全部參數後，可以依照顯示參數進行顯示
            boolean isOnMap = false;

            // clear again if cctv is opened
            closeCCTVOnMap();

            final int naviOnMapCCTVTopMargin = context.getResources()
                    .getDimensionPixelSize(R.dimen.card_richmode_cctv_onmap_margin_top);
            final int naviNormalCardTopMargin = context.getResources()
                    .getDimensionPixelSize(R.dimen.card_naviinfo_normal_card_height);
            final int listVideoMarginInner = context.getResources()
                    .getDimensionPixelSize(R.dimen.card_mycctv_stroke_width);
            // The local width and height, not the fields, subtract the stroke on both sides; for
            // example 400 - 2 × 3 = 394.
            final int listVideoWidth = context.getResources()
                    .getDimensionPixelSize(R.dimen.card_mycctv_list_cctv_video_width) - listVideoMarginInner * 2;
            final int listVideoHeight = context.getResources()
                    .getDimensionPixelSize(R.dimen.card_mycctv_list_cctv_video_height) - listVideoMarginInner * 2;
            final int onMapVideoWidth = context.getResources()
                    .getDimensionPixelSize(R.dimen.card_richmode_cctv_onmap_width);
            final int onMapVideoHeight = context.getResources()
                    .getDimensionPixelSize(R.dimen.card_richmode_cctv_onmap_height);
            // Offset of a list video below its row header: card margin plus row height plus
            // divider. Example: 10 + 100 + 2 = 112; LIST mode then adds stroke 3 and
            // diplayItemFromTop 200 for a top margin of 315.
            final int listVideoTopMargin = context.getResources()
                    .getDimensionPixelSize(R.dimen.card_mycctv_margin_top)
                    + context.getResources().getDimensionPixelSize(R.dimen.card_richmode_listitem_height)
                    + context.getResources().getDimensionPixelSize(R.dimen.card_mycctv_list_divide_width);
            final int listVideoLeftMargin = context.getResources()
                    .getDimensionPixelSize(R.dimen.card_mycctv_margin_left);
            // The FILL_PARENT size is replaced by an explicit width and height in each case.
            RelativeLayout.LayoutParams paramsCamera = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);
            switch (showMode) {
                // MAP and NEXTROAD share the on-map size and left margin and differ only in top
                // margin: MAP uses the on-map margin and NEXTROAD sits below the normal navi card
                // height.
                case MAP:
                    isOnMap = true;
                    paramsCamera.alignWithParent = true;
                    paramsCamera.width = onMapVideoWidth;
                    paramsCamera.height = onMapVideoHeight;
                    paramsCamera.topMargin = naviOnMapCCTVTopMargin + 0;
                    paramsCamera.leftMargin = listVideoLeftMargin;
                    paramsCamera.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    paramsCamera.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case NEXTROAD:
                    isOnMap = true;
                    paramsCamera.alignWithParent = true;
                    paramsCamera.width = onMapVideoWidth;
                    paramsCamera.height = onMapVideoHeight;
                    paramsCamera.topMargin = naviNormalCardTopMargin + 0;
                    paramsCamera.leftMargin = listVideoLeftMargin;
                    paramsCamera.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    paramsCamera.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                // LIST mode lays the video inside the stroke under the row that calculateFromTop
                // positioned.
                case LIST:
                    isOnMap = false;
                    paramsCamera.alignWithParent = true;
                    paramsCamera.width = listVideoWidth;
                    paramsCamera.height = listVideoHeight;
                    paramsCamera.topMargin = listVideoTopMargin + listVideoMarginInner + diplayItemFromTop;
                    paramsCamera.leftMargin = listVideoLeftMargin + listVideoMarginInner;
                    paramsCamera.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    paramsCamera.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;

            }

            // Any previous video is stopped and removed so the card holds at most one CCTVView.
            if (cctvView != null) {
                // close Video view
                cctvView.stopPlayback();
                removeView(cctvView);
                cctvView = null;
            }

            // 最終重新加入View至畫面
            cctvView = new CCTVView(context, UIParams.getScreenWidth(), UIParams.getScreenHeight(),
                    rcb, message_handler, isOnMap, showErrorMessage, false);
            addView(cctvView, paramsCamera);
        }
    }

    /**
     * Must run before any expansion, because calculateFromTop reads these heights.
     */
    private void prepareVariables() {
        listItemHeight = context.getResources().getDimensionPixelSize(R.dimen.card_richmode_listitem_height);
        listDivideHeight = context.getResources().getDimensionPixelSize(R.dimen.card_mycctv_list_divide_width);
        listVideoHeight = context.getResources().getDimensionPixelSize(R.dimen.card_mycctv_list_cctv_video_height);
    }

    /**
     * 透過SDK重新更新RichModeList的資料
     */
    private void refreshRichModeList(boolean doDownloadSpeed) {
        // Order: redraw the bar, load the new list, close the list video if the factory has not
        // yet shown an auto view, run auto expansion, then optionally fetch speeds.
        rainbowBarView.refreshBar();

        forceRefreshRichModeList();

        // The close happens only while both panel and list are visible, which clears the way for
        // the auto expansion that follows.
        if (rlRichModeMain.isShown() && elvRichMode.isShown()) {
            if (!TurnInfoFactory.getInstance().isHasShownCCTVOrStreetView()) {
                closeCCTV();
            }
        }

        showCCTVOrStreetViewAfterRefresh(false);

        if (doDownloadSpeed) {
            downloadSpeed();
        }
    }

    /**
     * 前進回主畫面後選擇為List的最後一筆資訊
     */
    public void selectLastItemAfterBack2Car() {
        // When the last row has a camera and a network is available, CCTV mode is set before
        // expandGroup so onGroupExpand builds the camera info; otherwise the selection is cleared
        // and the list just scrolls to the last row.
        if (elvRichMode.isShown() && richModeList.size() > 0) {
            int index = richModeList.size() - 1;
            if (richModeList.get(richModeList.size() - 1).isHasCCTV() && NetworkState.isReady()) {
                setListViewSelection(index);
                RichModeCardController.getInstance()
                        .setListExpandShowMode(RichModeCardController.ListExpandShowMode.CCTV);
                elvRichMode.expandGroup(index);

                setScaleFromAutoCCTV(index);
            }
            else {
                richModeListAdapter.resetSelectionIndex();
                setListViewSelection(index);
            }
        }
    }

    /**
     * Needs non-zero camera and turn coordinates; a missing turn coordinate also shows a toast.
     * The pin flag is true for group clicks and otherwise reflects whether the list video is open.
     */
    private void setExpandScaleType(boolean isGroupClick) {
        int index = richModeListAdapter.getSelectionIndex();
        if (index >= 0 && index < richModeList.size()) {
            Coor cctvC = new Coor(richModeList.get(index).getCctvLon(), richModeList.get(index).getCctvLat());
            Coor turnC = new Coor(richModeList.get(index).getLon(), richModeList.get(index).getLat());
            // check valid turnLon and turnLat
            if (turnC.getLon() == 0 || turnC.getLat() == 0) {
                Toast.makeText(context, R.string.turn_list_no_turn_lonlat, Toast.LENGTH_SHORT).show();
            }

            if (cctvC.getLon() != 0 && cctvC.getLat() != 0 && turnC.getLon() != 0 && turnC.getLat() != 0) {
                ArrayList<Coor> posList = new ArrayList<Coor>();
                posList.add(cctvC);

                // turn point
                int turnIndex = richModeList.get(index).getTurnInfoIndex();
                // For these two turn index values the map is set north up. With the car-inclusive
                // setting the camera and car are best-fitted and that centre goes to the pin;
                // otherwise the follow zoom is used and no centre is passed.
                if (turnIndex == 0xFFFFFFFF || turnIndex == 0xFFFFFFFE) {
                    SettingsManager.setHeadingAngle(0);// 設定為北方向朝上

                    if (SettingsManager.isTurnInfoScaleWithCar()) {
                        posList.add(NaviEngineManager.getInstance().getCurrentCarPosition());
                        Coor centerC = RoutePlannerManager.getInstance().setMultiPosBestFit(
                                posList, false);
                        MapIconDrawLayerController.getInstance().setCenterXYWithCCTVPin(
                                centerC, cctvC, richModeList.get(index).getCctvUrl(),
                                isGroupClick ? true : checkIsListCCTVShow(), false);
                    }
                    else {
                        MapViewManager.setZoomScale(SettingsManager.getFollowZoomScale());
                        MapIconDrawLayerController.getInstance().setCenterXYWithCCTVPin(
                                null, cctvC, richModeList.get(index).getCctvUrl(),
                                isGroupClick ? true : checkIsListCCTVShow(), false);
                    }
                }
                else {
                    // Other turns fit the camera and turn point, adding the car when the setting
                    // asks for it; without it, the map is rotated to the turn orientation if
                    // needed.
                    posList.add(turnC);

                    if (SettingsManager.isTurnInfoScaleWithCar()) {
                        posList.add(NaviEngineManager.getInstance().getCurrentCarPosition());
                        SettingsManager.setHeadingAngle(0);// 設定為北方向朝上
                    }
                    else {
                        // 設定角度
                        int angle = RoutePlannerManager.getInstance().getTurnOrientation(turnIndex);
                        if (MapViewManager.getRotate() != angle) {
                            SettingsManager.setHeadingAngle(1);// 設定為個別設定角度
                            MapViewManager.setRotate(angle);
                            ViewArrangeController.getInstance().setCompassAngle(360 - angle);
                        }
                    }

                    // 取得適當的Scale，此函式會自動設定適當的中心點位置
                    Coor centerC = RoutePlannerManager.getInstance().setMultiPosBestFit(
                            posList, false);
                    // A null centre from the best fit skips drawing the pins.
                    if (centerC != null) {
                        MapIconDrawLayerController.getInstance().setCenterXYWithTurnCenterPin(
                                centerC, cctvC, turnC, richModeList.get(index).getCctvUrl(),
                                isGroupClick ? true : checkIsListCCTVShow());
                    }
                }

                // 有攝影機點
                if (richModeList.get(index).isHasCCTV()) {
                    if (NetworkState.isReady()) {
                        RichModeCardController.getInstance()
                                .setListExpandShowMode(RichModeCardController.ListExpandShowMode.CCTV);
                        if (isGroupClick) {
                            elvRichMode.expandGroup(index);
                        }
                    }
                    else {
                        Toast.makeText(context, R.string.cctv_cannot_display, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    private void setListViewSelection(final int index) {
        // Posted so the selection applies after pending layout, for example right after setList or
        // a visibility change.
        elvRichMode.post(new Runnable() {
            public void run() {
                elvRichMode.setSelection(index);
            }
        });
    }

    public void setRainbowBarStatus(boolean isOn) {
        if (rainbowBarView != null) {
            if (isOn) {
                // Turning the bar on needs the traffic setting and an active route; otherwise its
                // visibility stays as it was.
                if (SettingsManager.isTrafficConditionOn() && RoutePlannerManager.getInstance().hasRoute()) {
                    rainbowBarView.setVisibility(View.VISIBLE);
                }
            }
            else {
                rainbowBarView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setRootViewHandler(RootView.RootViewHandler handler) {
        this.rootViewHandler = handler;
    }

    /**
     * Locks to the navi view with the route heading if needed, then hands the row's camera
     * coordinate and URL to the factory to compute the car-to-camera scale.
     */
    private void setScaleFromAutoCCTV(int index) {
        if (!MapViewManager.isLockNaviView()) {
            MapViewManager.setLock2NaviView(true);
            SettingsManager.setHeadingAngle(SettingsManager.getHeadingAngleRoute());// 設定為依照轉向
        }

        // 找出後最新一筆Turn Info並將其附上CCTV資訊
        Coor cctvC = new Coor(richModeList.get(index).getCctvLon(), richModeList.get(index).getCctvLat());
        String cctvUrl = richModeList.get(index).getCctvUrl();
        TurnInfoFactory.getInstance().computeScaleFromCarToCCTV(cctvC, cctvUrl);
    }

    private void showCCTVOrStreetViewAfterRefresh(boolean forceShow) {
        int index = richModeList.size() - 1;
        // 當前沒有被觸碰、可看到list，條件才會成立
        // 必須顯示、必須有多個項目才會自動彈出
        if (!hasTouch && elvRichMode.isShown() && index > 0 && SettingsManager.isOpenRealTimeViewAndStreetView()) {
            if (richModeList.get(index).isHasCCTV()
                    && NetworkState.isReady()) {
                // 該展開，則展開最後一筆Turn Info資訊(包含CCTV)
                // 僅有在強制下或尚未顯示過時才會執行
                if (!TurnInfoFactory.getInstance().isHasShownCCTVOrStreetView() || forceShow) {
                    TurnInfoFactory.getInstance().setHasShownCCTVOrStreetView(true);

                    setListViewSelection(index);
                    RichModeCardController.getInstance()
                            .setListExpandShowMode(RichModeCardController.ListExpandShowMode.AUTOCCTV);
                    elvRichMode.expandGroup(index);

                    setScaleFromAutoCCTV(index);
                }
            }
            else {
                // When the last row has no camera or there is no network, the selection is cleared
                // and the list just scrolls to the last row.
                richModeListAdapter.resetSelectionIndex();
                setListViewSelection(index);
            }
        }
    }

    private void showMapViewMode() {
        // Unlocking stops the map following the car, and the redraw shows that at once.
        MapViewManager.setLock2NaviView(false);
        SDKWareHouse.getInstance().redraw();
    }

    private void showNaviView() {
        MapViewManager.setLock2NaviView(true);
    }

    /**
     * When the panel is already visible this only closes the list video.
     */
    private void showRichModeList() {
        if (!rlRichModeMain.isShown()) {
            // 清除起始點icon
            MapIconDrawLayerController.getInstance().clearIcon(2);
            closeCCTVOnMap();

            richModeList = TurnInfoFactory.getInstance().getTurnInfoReverseList();
            richModeListAdapter.setList(richModeList);

            // 設定Focus區域
            rainbowBarView.setFocusBarHeightRadio((float) elvRichMode.getHeight()
                    / (float) (context.getResources().getDimensionPixelSize(R.dimen.card_richmode_listitem_height)
                            + context.getResources().getDimensionPixelSize(R.dimen.card_mycctv_list_divide_width)));
            rainbowBarView.setFocusBarVisible();
            // 設定觀看介面元件的顯示與否
            rlRichModeMain.setVisibility(RelativeLayout.VISIBLE);
            elvRichMode.setVisibility(View.VISIBLE);
            btnRichModeListExit.setVisibility(View.VISIBLE);

            elvRichMode.setSelection(richModeList.size() - 1);

            // 設定歸零
            RichModeCardController.getInstance().setListExpandShowMode(RichModeCardController.ListExpandShowMode.NONE);

            Message msg = Message.obtain();
            Bundle data = new Bundle();
            data.putBoolean("isShow", false);// set hide
            msg.setData(data);
            msg.what = RootView.RootViewHandler.POI_SET_NEED_TO_SHOW;
            rootViewHandler.sendMessage(msg);

            ViewArrangeController.getInstance().shiftMapView(true);

            // 延遲後恢復跟隨縮放比例並重繪
            new CountDownTimer(500, 100) {
                public void onFinish() {
                    MapViewManager.setZoomScale(SettingsManager.getFollowZoomScale());
                    SDKWareHouse.getInstance().redraw();
                }

                public void onTick(long millisUntilFinished) {
                }
            }.start();
        }
        else {
            closeCCTV();
        }
    }

    /**
     * 顯示塞車路段資訊
     */
    public void showTrafficJamTurnInfo() {
        // Picks the last jammed row. With a camera and a network it is selected and expanded in
        // CCTV mode; otherwise it is scrolled to the top. Without a route, rows or a jam, the root
        // view shows the no-jam dialog instead.
        boolean result = false;
        if (RoutePlannerManager.getInstance().hasRoute()) {
            if (richModeList.size() > 0) {
                int index = checkTrafficJam();
                if (index != -1) {
                    // 該塞車
                    showRichModeList();
                    // 有攝影機點
                    if (richModeList.get(index).isHasCCTV() && NetworkState.isReady()) {
                        richModeListAdapter.setSelectionIndex(index);
                        richModeListAdapter.notifyDataSetChanged();
                        RichModeCardController.getInstance()
                                .setListExpandShowMode(RichModeCardController.ListExpandShowMode.CCTV);
                        setExpandScaleType(true);
                    }
                    else {
                        elvRichMode.setSelectionFromTop(index, 0);
                    }

                    result = true;
                }
            }
        }
        if (!result) {
            Message msg = Message.obtain();
            msg.what = RootView.RootViewHandler.SHOW_NO_TRAFFIC_JAM_TURN_INFO_DIALOG;
            rootViewHandler.sendMessage(msg);
        }
    }

    /**
     * Flips the car-inclusive setting, then reapplies it to the current selection; camera rows use
     * setExpandScaleType(false) so the group is not expanded again.
     */
    public void switchScaleType() {
        if (richModeListAdapter.getSelectionIndex() >= 0
                && richModeListAdapter.getSelectionIndex() < richModeList.size()) {
            // 清除Icon
            MapIconDrawLayerController.getInstance().clearIcon(5);
            MapIconDrawLayerController.getInstance().clearIcon(11);
            MapIconDrawLayerController.getInstance().clearIcon(2);
            MapIconDrawLayerController.getInstance().clearIcon(4);

            // 顯示地圖模式模式
            showMapViewMode();

            ArrayList<ViewArrangeController.ViewID> viewNeed2ShowList = RichModeCardController.getInstance()
                    .getRichModeHalfMapView(true);
            ViewArrangeController.getInstance().viewArrange(viewNeed2ShowList);

            SettingsManager.setTurnInfoScaleWithCar(!SettingsManager.isTurnInfoScaleWithCar());// (reverse)
            if (richModeList.get(richModeListAdapter.getSelectionIndex()).isHasCCTV()
                    && NetworkState.isReady()) {
                setExpandScaleType(false);
            }
            else {
                listItemClick(false);
            }
        }
    }

    /**
     * 重新顯示CCTV資訊位置
     */
    public void showMyCCTVAgain(Coor cctvCoor) {
        // 當richmode list已經呼叫出來後，在從mycctv點進去
        if (rlRichModeMain.isShown() && richModeList != null && richModeList.size() > 0 && NetworkState.isReady()) {
            for (int i = 0; i < richModeList.size(); i++) {
                // 尋找是否有符合的CCTV項目
                if (richModeList.get(i).isHasCCTV()) {
                    Coor cctvC = new Coor(richModeList.get(i).getCctvLon(), richModeList.get(i).getCctvLat());
                    if (cctvC.getLon() == cctvCoor.getLon() && cctvC.getLat() == cctvCoor.getLat()) {
                        setExpandScaleType(true);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Handler for Message from Other class
     */
    public static class RichModeMessageHandler extends Handler {

        private final WeakReference<RichModeCard> reference;

        /**
         * 關閉CCTV
         */
        public static final int MSG_CCTV_VIEW_CLOSE = 1;

        /**
         * 把Loading消除
         */
        public static final int MSG_CCTV_VIEW_IS_LOADING_INVISIBLE = 2;

        /**
         * 關閉在地圖上的CCTV
         */
        public static final int MSG_CCTV_VIEW_ONMAP_CLOSE = 3;

        /**
         * 展開List上的按鈕
         */
        public static final int MSG_LIST_ITEM_EXPAND = 4;

        /**
         * 街景按下
         */
        public static final int MSG_STREET_VIEW_CILCK = 5;

        /**
         * 街景錯誤
         */
        public static final int MSG_STREET_VIEW_ERROR = 6;

        /**
         * 開啟RichModeList with index
         */
        public static final int MSG_RAINBOW_BAR_CLICK = 7;

        /**
         * 開啟RichModeList
         */
        public static final int MSG_SHOW_RICHMODE_LIST = 8;

        /**
         * 關閉RichModeList
         */
        public static final int MSG_HIDE_RICHMODE_LIST = 9;

        /**
         * 執行Group Click
         */
        public static final int MSG_PERFORM_GROUP_CLICK = 10;

        /**
         * 設定RainbowBar狀態
         */
        public static final int MSG_SET_RAINBOW_BAR_STATUS = 11;

        public RichModeMessageHandler(RichModeCard rmc) {
            reference = new WeakReference<RichModeCard>(rmc);
        }

        @Override
        public void handleMessage(Message msg) {
            RichModeCard richMode = reference.get();
            // Messages that arrive after the card has been collected are dropped.
            if (richMode == null) {
                return;
            }
            super.handleMessage(msg);

            switch (msg.what) {
                // Resets the expand mode before closing; a String in obj is shown as a toast.
                case MSG_CCTV_VIEW_CLOSE:
                    RichModeCardController.getInstance()
                            .setListExpandShowMode(RichModeCardController.ListExpandShowMode.NONE);
                    richMode.closeCCTV();
                    if (msg.obj != null && msg.obj instanceof String) {
                        Toast.makeText(richMode.context, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_CCTV_VIEW_IS_LOADING_INVISIBLE:
                    if (richMode.cctvView != null) {
                        richMode.cctvView.setIsLoadingInvisible();
                    }
                    break;
                case MSG_CCTV_VIEW_ONMAP_CLOSE:
                    // After the on-map video closes, POIs are restored only in free map mode.
                    richMode.closeCCTVOnMap();

                    if (!MapViewManager.isLockNaviView()) {
                        // 將Poi給回復出現狀態(暫時)
                        Message msgPoiNeed2Show = Message.obtain();
                        Bundle data = new Bundle();
                        data.putBoolean("isShow", true);// set show
                        msgPoiNeed2Show.setData(data);
                        msgPoiNeed2Show.what = RootView.RootViewHandler.POI_SET_NEED_TO_SHOW;
                        richMode.rootViewHandler.sendMessage(msgPoiNeed2Show);
                    }

                    if (msg.obj != null && msg.obj instanceof String) {
                        Toast.makeText(richMode.context, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Toggle for a row's camera button. Expanded in a non-CCTV mode: close and
                // re-expand in CCTV mode when the row has a camera. Expanded in a CCTV mode: close
                // only. Collapsed: expand in CCTV mode when the row has a camera.
                case MSG_LIST_ITEM_EXPAND:
                    if (msg.getData() != null) {
                        int index = msg.getData().getInt("expandIndex");

                        if (richMode.elvRichMode.isGroupExpanded(index)) {
                            // 已經展開
                            if (RichModeCardController.getInstance()
                                    .getListExpandShowMode() != RichModeCardController.ListExpandShowMode.CCTV
                                    && RichModeCardController.getInstance()
                                            .getListExpandShowMode() != RichModeCardController.ListExpandShowMode.AUTOCCTV) {
                                // While the panel is shown this collapses every group, so the
                                // following expandGroup fires onGroupExpand again.
                                richMode.closeCCTV();// 此行可能是多餘的
                                // 重新開啟正展開的攝影機
                                if (richMode.richModeList.get(index).isHasCCTV()) {
                                    RichModeCardController.getInstance()
                                            .setListExpandShowMode(RichModeCardController.ListExpandShowMode.CCTV);
                                    richMode.elvRichMode.expandGroup(index);
                                }
                            }
                            else {
                                // 已開啟攝影機，直接將它關閉
                                richMode.closeCCTV();
                            }
                        }
                        else {
                            // 尚未展開
                            if (richMode.richModeList.get(index).isHasCCTV()) {
                                RichModeCardController.getInstance()
                                        .setListExpandShowMode(RichModeCardController.ListExpandShowMode.CCTV);
                                richMode.elvRichMode.expandGroup(index);
                            }
                        }
                    }
                    break;
                // Same toggle for street view: an open street view closes, any other expanded mode
                // switches to STREETVIEW, and a collapsed row expands in STREETVIEW mode.
                case MSG_STREET_VIEW_CILCK:
                    if (msg.getData() != null) {
                        int index = msg.getData().getInt("streetViewIndex");
                        if (richMode.elvRichMode.isGroupExpanded(index)) {
                            // 已經展開
                            switch (RichModeCardController.getInstance()
                                    .getListExpandShowMode()) {
                                case STREETVIEW:
                                case AUTOSTREETVIEW:
                                    // 已開啟街景，直接將它關閉
                                    richMode.closeCCTV();
                                    break;
                                default:
                                    richMode.closeCCTV();// 此行可能是多餘的
                                    // 重新開啟街景
                                    RichModeCardController.getInstance().setListExpandShowMode(
                                            RichModeCardController.ListExpandShowMode.STREETVIEW);
                                    richMode.elvRichMode.expandGroup(index);
                                    break;
                            }
                        }
                        else {
                            // 尚未展開，正常顯示
                            RichModeCardController.getInstance()
                                    .setListExpandShowMode(RichModeCardController.ListExpandShowMode.STREETVIEW);
                            richMode.elvRichMode.expandGroup(index);
                        }
                    }
                    break;
                case MSG_STREET_VIEW_ERROR:
                    RichModeCardController.getInstance()
                            .setListExpandShowMode(RichModeCardController.ListExpandShowMode.NONE);
                    richMode.closeCCTV();
                    if (msg.obj != null && msg.obj instanceof String) {
                        Toast.makeText(richMode.context, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // showRichModeList selects the last row at once, and the posted selection here
                // runs afterwards, so the bar's index wins.
                case MSG_RAINBOW_BAR_CLICK:
                    if (msg.getData() != null) {
                        int index = msg.getData().getInt("rainbowBarFocusIndex");
                        // 開啟Richmode List
                        richMode.showRichModeList();
                        richMode.setListViewSelection(index);
                    }
                    break;
                case MSG_SHOW_RICHMODE_LIST:
                    // 顯示RichModeList
                    richMode.showRichModeList();
                    break;
                case MSG_HIDE_RICHMODE_LIST:
                    richMode.hideRichModeList();
                    break;
                // Lets other components run the same path as tapping a group.
                case MSG_PERFORM_GROUP_CLICK:
                    if (msg.getData() != null) {
                        int index = msg.getData().getInt("groupClickIndex");
                        richMode.groupClick(index);
                    }
                    break;
                case MSG_SET_RAINBOW_BAR_STATUS:
                    if (msg.getData() != null) {
                        boolean isOn = msg.getData().getBoolean("rainbowBarStatus");
                        richMode.setRainbowBarStatus(isOn);
                    }
                    break;
                // Unknown message types are only logged.
                default:
                    Log.w(LogHelper.getTag(this), "未處理到的Message" + msg.what);
            }

        }

    }

    /**
     * When it is time for junction view, a route exists and the half-map layout is shown, and the
     * adapter's junction flag is set, JUNCTIONVIEW mode is set before the last group is expanded
     * so onGroupExpand skips closing the video on a repeat expansion.
     */
    @Override
    public void onNaviViewInfoChanged(NaviViewInfoCenter naviViewInfoCenter) {
        // 有進入路口模式旗標
        if (RoutePlannerManager.getInstance().isTime2ShowJunctionView() && naviViewInfoCenter.isHasRoute()
                && ViewArrangeController.getInstance().isHalfMapView()) {
            // 檢查是否已經被關閉
            if (richModeListAdapter.getJunctionView()) {
                // 開啟路口模式，會自動觸發Group展開機制
                RichModeCardController.getInstance()
                        .setListExpandShowMode(RichModeCardController.ListExpandShowMode.JUNCTIONVIEW);
                elvRichMode.expandGroup(richModeList.size() - 1);
            }
        }
    }

}
