/*
 * Overlays tappable icons on a map surface: up to fifty road-camera markers, a separately managed
 * "my camera" marker, a POI cursor that doubles as a favorite marker, a GPS dot and a turn-center
 * marker. MapIconDrawLayerController drives it by calling onMapIconNeed2Changed and
 * onMapIconNeed2Clear with an icon type code, and NaviViewInfoCenter and ViewArrangeController
 * report map moves, heading changes and half/full map shifts. The layer converts map positions
 * into screen positions, hides icons that fall off screen or overlap, and feeds taps back to the
 * controllers or to the root view handler. Several redraws are delayed by a 300 ms CountDownTimer
 * so they run after the map has settled.
 */
package com.caltazo.navi.mapinfo;

import android.content.Context;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.carbon.common.UIParams;
import com.caltazo.navi.R;
import com.caltazo.navi.cctv.CCTVManager;
import com.caltazo.navi.common.ClickEventManager;
import com.caltazo.navi.richmode.RichModeCardController;
import com.caltazo.navi.view.RootView;
import com.caltazo.navi.view.ViewArrangeController;
import com.caltazo.navicore.Coor;
import com.caltazo.navicore.MapViewManager;
import com.caltazo.navicore.RoutePlannerManager;
import com.caltazo.navicore.SDKWareHouse;
import com.caltazo.navicore.common.NaviCorePOIInfo;
import com.caltazo.navicore.common.RoadCameraInfo;

import java.lang.ref.WeakReference;
import java.util.List;

public class MapIconDrawLayer extends RelativeLayout implements MapIconDrawLayerController.MapIconDrawLayerListener
, NaviViewInfoCenter.NaviInfoListener, ViewArrangeController.ShiftMapViewListener, MapIconDrawLayerController.ViewChangeListener
, NaviViewInfoCenter.MapViewClickListener, POIInfoDetailCard.POIInfoDetailCardStateListener {

	/**
	 * Icon type codes used as switch keys in the draw/clear callbacks and also as view ids on
	 * ivCursor, ivMyCCTV, ivRealGPS and ivTurnCenter, so a view's current id records which state
	 * it is in.
	 */
	public static final int CAR_ICON = 1;
	public static final int MAP_CCTV_ICON_REMOVE_FOCUS = 3;
	public static final int MAP_CCTV_ICON = 2;
	public static final int MAP_CURSOR_ICON = 4;
	public static final int MY_CCTV_ICON = 5;
	public static final int MY_CCTV_ICON_FOCUS = 6;
	public static final int MY_CCTV_ICON_FAVORITE = 7;
	public static final int MY_CCTV_ICON_FAVORITE_FOCUS = 8;
	public static final int MYFAVORITE_ICON = 9;
	public static final int REAL_GPS_ICON = 10;
	public static final int TURN_CENTER_ICON = 11;


	/**
	 * Fixed pool size for camera markers; list entries past this index are never drawn.
	 */
	private static final int CCTV_ICON_LIMIT = 50;

	private int cctvIVH = 0;
	private int cctvIVW = 0;
	private Context context = null;
	private int cursorIVH = 0;
	private int cursorIVW = 0;
	/**
	 * POI last reported by onPOIInfoChange; the cursor click listener reads its coordinate, so a
	 * click before the first report has no POI to use.
	 */
	private NaviCorePOIInfo detailCardPOIInfo = null;
	/**
	 * Heading state cached from MapViewManager; state 2 turns on the sky-height cut-off in
	 * setCCTVStatus.
	 */
	private int headingType = 0;
	private boolean isHalfMapView = false;
	private boolean isMapView = false;
	private ImageView[] ivCCTV = null;
	private ImageView ivCursor = null;
	private ImageView ivMyCCTV = null;
	private ImageView ivRealGPS = null;
	private ImageView ivTurnCenter = null;
	/**
	 * Screen-center coordinate of the last camera query, so onNaviViewInfoChanged only re-queries
	 * when the map center has moved.
	 */
	private int lastLatitude = 0;
	private int lastLongitude = 0;
	/**
	 * Scaled coordinate of the camera last focused by a tap, compared in sortCCTVIconType to keep
	 * its focus image across redraws; zero after MAP_CCTV_ICON_REMOVE_FOCUS.
	 */
	private int memoLat = 0;
	private int memoLon = 0;
	private int mycctvIVH = 0;
	private int mycctvIVW = 0;
	/**
	 * Size of the detail card region that checkUserGuideAndShow keeps the user guide away from;
	 * set from outside via the two setters.
	 */
	private int poiInfoDetailCardHeight = 0;
	private int poiInfoDetailCardWidth = 0;
	private int realGPSIVH = 0;
	private int realGPSIVW = 0;
	private RootView.RootViewHandler rootViewHandler = null;
	private int turnCenterIVH = 0;
	private int turnCenterIVW = 0;
	public UIHandler uiHandler = null;

	/**
	 * Delivers heading updates on the handler's thread; the layer is held weakly so a queued
	 * message does not keep a discarded layer alive, and messages arriving after it is collected
	 * are dropped.
	 */
	public static class UIHandler extends Handler {

		public static final int UPDATE_HEADING_ANGLE = 3;

		private final WeakReference<MapIconDrawLayer> reference;
		
		public UIHandler(MapIconDrawLayer drawLayer) {
			reference = new WeakReference<MapIconDrawLayer>(drawLayer);
		}

		@Override
		public void handleMessage(Message msg) {
			MapIconDrawLayer drawLayer = reference.get();
			if (drawLayer == null) {
				return;
			}
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_HEADING_ANGLE:
					drawLayer.onHeadingAngleChanged();
				break;
			}
		}
		
	}

	/**
	 * Layout previews in edit mode skip init, which needs navigation singletons and resources.
	 */
	public MapIconDrawLayer(Context context) {
		super(context);
		if (!isInEditMode()) {
			this.context = context;
			init();
		}
	}

	public MapIconDrawLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			this.context = context;
			init();
		}
	}

	/**
	 * Order decides which icon survives: with icons 0, 1 and 2 stacked, 1 and 2 are both hidden
	 * against 0; if only 1 and 2 overlap, 1 is hidden while 2 is still visible, then 2 no longer
	 * sees a visible neighbour and stays.
	 */
	private void avoidCCTVOverlap() {
		// Hide any visible icon (except the first) that overlaps another visible icon
		for (int i = 0; i < CCTV_ICON_LIMIT; i++) {
			if (i != 0) {
				if (ivCCTV[i].getVisibility() == View.VISIBLE) {
					for (int j = 0; j < CCTV_ICON_LIMIT; j++) {
						if (j != i) {
							if (ivCCTV[j].getVisibility() == View.VISIBLE) {
								if (isViewOverlapping(ivCCTV[j], ivCCTV[i])) {
									ivCCTV[i].setVisibility(View.INVISIBLE);
									break;
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The last clause skips the guide only when the cursor sits inside the card rectangle from the
	 * origin; with a 400x300 card, a cursor at (350, 250) gets no guide but one at (350, 500)
	 * does.
	 */
	private void checkUserGuideAndShow() {
		// Only show the guide when the cursor is well inside the screen and not under the detail card
		if (ViewArrangeController.getInstance().checkUserGuideStatus(context, "UserGuideHowToAddFavoritePoi", false)
			&& !isHalfMapView
			&& ivCursor.getX() > cursorIVW
			&& ivCursor.getX() < UIParams.getScreenWidth() - cursorIVW
			&& ivCursor.getY() > cursorIVH
			&& ivCursor.getY() < UIParams.getScreenHeight() - cursorIVH
			&& (ivCursor.getX() > poiInfoDetailCardWidth
			|| ivCursor.getY() > poiInfoDetailCardHeight)) {
			ViewArrangeController.getInstance().showUserGuide(context, ivCursor, "UserGuideHowToAddFavoritePoi");
		}
	}

	/**
	 * With a route, cameras are queried only at zoom scale 5 or below and cleared above it;
	 * without a route the query always runs and the scale only picks draw or clear when the query
	 * returns false. A true result leaves the icons untouched here.
	 */
	private void drawCCTV(int distance) {
		if (RoutePlannerManager.getInstance().hasRoute()) {					
			if (MapViewManager.getZoomScale() <= 5.0F) {
				boolean result = CCTVManager.getInstance().queryCCTVListOnMap(distance);
				if (!result) {
					MapIconDrawLayerController.getInstance().drawIcon(MAP_CCTV_ICON, null);
				}
			} else {
				MapIconDrawLayerController.getInstance().clearIcon(MAP_CCTV_ICON);
			}
		} else {
			boolean result = CCTVManager.getInstance().queryCCTVListOnMap(distance);
			if (!result) {
				if (MapViewManager.getZoomScale() <= 5.0F) {					
					MapIconDrawLayerController.getInstance().drawIcon(MAP_CCTV_ICON, null);
				} else {
					MapIconDrawLayerController.getInstance().clearIcon(MAP_CCTV_ICON);
				}
			}
		}
	}

	/**
	 * Restores the unfocused favorite or plain image on every drawn marker except the tapped one,
	 * bounded by both the list size and the pool size.
	 */
	private void flushCCTVStatus(int listSize, int focusIVIndex) {
		for (int i = 0; (i < listSize) && (i < ivCCTV.length); i++) {
			if (i != focusIVIndex) {
				if (CCTVManager.getInstance().checkCCTVIsFavoriteOrNot(i)) {
					ivCCTV[i].setImageResource(R.drawable.cctv_cursor_favorite);
				} else {
					ivCCTV[i].setImageResource(R.drawable.cctv_cursor);
				}
			}
		}
	}

	/**
	 * Registers this layer with both singletons before building views, and gives the controller
	 * the UI handler so heading updates reach onHeadingAngleChanged.
	 */
	private void init() {
		uiHandler = new UIHandler(this);
		MapIconDrawLayerController.getInstance().setUIHandler(uiHandler);
		headingType = MapViewManager.getHeadingState();
		NaviViewInfoCenter.getInstance().registerMapViewClickListener(this);
		NaviViewInfoCenter.getInstance().registerNaviInfoListener(this);
		MapIconDrawLayerController.getInstance().setMapIconDrawLayerListener(this);
		MapIconDrawLayerController.getInstance().setViewChangeListener(this);
		int xSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
		int ySpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);

		cctvIVW = context.getResources().getDimensionPixelSize(R.dimen.iv_cctv_width);
		cctvIVH = context.getResources().getDimensionPixelSize(R.dimen.iv_cctv_height);
		LayoutParams paramsIvCCTV = new LayoutParams(cctvIVW, cctvIVH);

		// The camera pool is created once and reused; markers are only moved and shown or hidden
		// later, never added again.
		ivCCTV = new ImageView[CCTV_ICON_LIMIT];
		for (int i = 0; i < CCTV_ICON_LIMIT; i++) {
			ivCCTV[i] = new ImageView(context);
			ivCCTV[i].setImageResource(R.drawable.cctv_cursor);
			addView(ivCCTV[i], paramsIvCCTV);
			ivCCTV[i].setVisibility(INVISIBLE);
		}

		mycctvIVW = cctvIVW;
		mycctvIVH = cctvIVH;
		ivMyCCTV = new ImageView(context);
		ivMyCCTV.setImageResource(R.drawable.cctv_cursor_favorite_focus);
		ivMyCCTV.setId(MY_CCTV_ICON);
		// Only the two unfocused ids react to a tap, and it forwards the stored my-camera
		// coordinate to the root handler, so setRootViewHandler must have been called first.
		ivMyCCTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((ivMyCCTV.getId() == MY_CCTV_ICON || ivMyCCTV.getId() == MY_CCTV_ICON_FAVORITE)
					&& MapIconDrawLayerController.getInstance().getMyCCTVCoor() != null) {
					Message msg = Message.obtain();
					msg.obj = MapIconDrawLayerController.getInstance().getMyCCTVCoor();
					msg.what = RootView.RootViewHandler.SHOW_MY_CCTV_AGAIN;
					rootViewHandler.sendMessage(msg);
				}
			}
		});
		ivMyCCTV.setVisibility(INVISIBLE);

		turnCenterIVW = context.getResources().getDimensionPixelSize(R.dimen.iv_turn_center_width_and_height);
		turnCenterIVH = context.getResources().getDimensionPixelSize(R.dimen.iv_turn_center_width_and_height);
		LayoutParams paramsIvTurnCenter = new LayoutParams(turnCenterIVW, turnCenterIVH);
		ivTurnCenter = new ImageView(context);
		ivTurnCenter.setImageResource(R.drawable.turn_center);
		ivTurnCenter.setId(TURN_CENTER_ICON);
		ivTurnCenter.setVisibility(INVISIBLE);

		cursorIVW = context.getResources().getDimensionPixelSize(R.dimen.iv_cursor_width);
		cursorIVH = context.getResources().getDimensionPixelSize(R.dimen.iv_cursor_height);
		LayoutParams paramsIvCursor = new LayoutParams(cursorIVW, cursorIVH);
		ivCursor = new ImageView(context);
		ivCursor.setImageResource(R.drawable.map_cursor);
		// The cursor's id picks the action: MAP_CURSOR_ICON adds the card POI to favorites and
		// redraws the cursor at that coordinate, MYFAVORITE_ICON removes that favorite.
		ivCursor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ivCursor.getId() == MAP_CURSOR_ICON) {
					POIInfoDetailCardController.getInstance().addPOIInCard2Favorite(context);
					MapIconDrawLayerController.getInstance().drawIcon(MAP_CURSOR_ICON, detailCardPOIInfo.getPoiCoordinate());
				} else if (ivCursor.getId() == MYFAVORITE_ICON) {
					MapIconDrawLayerController.getInstance().removeFavorite(detailCardPOIInfo.getPoiCoordinate());
				}
			}
		});
		ivCursor.setVisibility(INVISIBLE);

		// The GPS dot takes its size from measuring the drawable with unspecified specs instead of
		// from dimension resources.
		ivRealGPS = new ImageView(context);
		ivRealGPS.setImageResource(R.drawable.btn_radio_on_holo_light);
		ivRealGPS.measure(xSpec, ySpec);
		realGPSIVW = ivRealGPS.getMeasuredHeight();
		realGPSIVH = ivRealGPS.getMeasuredWidth();
		ivRealGPS.setVisibility(INVISIBLE);

		// Added after the camera pool, so these views draw above all camera markers in child
		// order.
		addView(ivMyCCTV, paramsIvCCTV);
		addView(ivCursor, paramsIvCursor);
		addView(ivRealGPS);
		addView(ivTurnCenter, paramsIvTurnCenter);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Undoes the two NaviViewInfoCenter registrations made in init.
		NaviViewInfoCenter.getInstance().unregisterMapViewClickListener(this);
		NaviViewInfoCenter.getInstance().unregisterNaviInfoListener(this);
		super.onDetachedFromWindow();
	}

	/**
	 * Uses hit rectangles, so positions set with setX and setY count in the overlap test.
	 */
	private boolean isViewOverlapping(View firstView, View secondView) {
		Rect rect1 = new Rect(); 
		firstView.getHitRect(rect1);
		Rect rect2 = new Rect(); 
		secondView.getHitRect(rect2);
		return Rect.intersects(rect1, rect2);
	}

	public void onHeadingAngleChanged() {
		headingType = MapViewManager.getHeadingState();
		// Redraw the icons shortly after the map has applied the new heading
		if (!isHalfMapView) {
			// Fires onFinish once after 300 ms; the ticks do nothing. In full map mode the cameras
			// are redrawn through type 2, which is MAP_CCTV_ICON, and type 5 is MY_CCTV_ICON.
			new CountDownTimer(300,150) {

				@Override
				public void onFinish() {
					if (ivCursor.getVisibility() == View.VISIBLE) {
						MapIconDrawLayerController.getInstance().drawIcon(MAP_CURSOR_ICON, null);
					}
					onMapIconNeed2Changed(2, 0.0F, 0.0F);
					if (ivMyCCTV.getVisibility() == View.VISIBLE) {
						MapIconDrawLayerController.getInstance().drawIcon(5, null);
					}
				}
				
				@Override
				public void onTick(long millisUntilFinished) {
					
				}
			}.start();
		} else {
			// Half map mode redraws the turn-center marker (type 11) in place of the camera
			// markers, which onShiftMapViewChanged has cleared.
			new CountDownTimer(300,150) {

				@Override
				public void onFinish() {
					if (ivCursor.getVisibility() == View.VISIBLE) {
						MapIconDrawLayerController.getInstance().drawIcon(MAP_CURSOR_ICON, null);
					}
					if (ivMyCCTV.getVisibility() == View.VISIBLE) {
						MapIconDrawLayerController.getInstance().drawIcon(5, null);
					}
					if (ivTurnCenter.getVisibility() == View.VISIBLE) {
						MapIconDrawLayerController.getInstance().drawIcon(11, null);
					}
				}
				
				@Override
				public void onTick(long millisUntilFinished) {
				}
			}.start();
		}
	}

	@Override
	public void onMapClicked() {

	}

	@Override
	public void onMapIconNeed2Changed(int type, float x, float y) {
		switch (type) {
		case MAP_CCTV_ICON:{
			// Sky height is read from MapViewManager only once, while the shared value is still
			// zero, and is then reused by every redraw.
			if (headingType == 2 && CommonVariable.getInstance().getSkyHeight() == 0) {
				CommonVariable.getInstance().setSkyHeight(MapViewManager.getSkyHeight());
			}
			int size = CCTVManager.getInstance().getCCTVCount();
			if (size > 0) {
				setCCTVStatus(CCTVManager.getInstance().getCCTVList());
			}
			break;
		}
		case MAP_CURSOR_ICON: {
			ivCursor.setImageResource(R.drawable.map_cursor);
			ivCursor.setId(MAP_CURSOR_ICON);
			// x centres the icon on the point and y flips the map's bottom-up Y axis so the icon's
			// bottom edge sits on it; with screen height 1920, y 400 and icon height 60, the top
			// is at 1460.
			ivCursor.setX(x - cursorIVW / 2);
			ivCursor.setY(UIParams.getScreenHeight() - y - cursorIVH);
			ivCursor.setVisibility(VISIBLE);
			checkUserGuideAndShow();
			break;
		}
		case MY_CCTV_ICON: {
			ivMyCCTV.setX(x - mycctvIVW / 2);
			ivMyCCTV.setY(UIParams.getScreenHeight() - y - mycctvIVH);
			ivMyCCTV.setVisibility(VISIBLE);
			break;
		}
		case MYFAVORITE_ICON: {
			ivCursor.setImageResource(R.drawable.map_cursor_favorite);
			ivCursor.setId(MYFAVORITE_ICON);
			ivCursor.setX(x - cursorIVW / 2);
			ivCursor.setY(UIParams.getScreenHeight() - y - cursorIVH);
			ivCursor.setVisibility(VISIBLE);
			break;
		}
		case REAL_GPS_ICON: {
			ivRealGPS.setImageResource(R.drawable.btn_radio_on_holo_light);
			ivRealGPS.setId(REAL_GPS_ICON);
			ivRealGPS.setX(x - realGPSIVW / 2);
			ivRealGPS.setY(UIParams.getScreenHeight() - y - realGPSIVH);
			ivRealGPS.setVisibility(VISIBLE);
			break;
		}
		case TURN_CENTER_ICON: {
			if (isHalfMapView){
				ivTurnCenter.setX(x - turnCenterIVW / 2);
				// Unlike the other icons, the turn-center marker is centred vertically on the
				// point by subtracting half its height.
				ivTurnCenter.setY(UIParams.getScreenHeight() - y - turnCenterIVH/2);
				ivTurnCenter.setVisibility(VISIBLE);
			} else {
				ivTurnCenter.setVisibility(INVISIBLE);
			}
			break;
		}
		}
	}

	@Override
	public void onMapIconNeed2Clear(int type) {
		switch (type) {
		case MAP_CCTV_ICON: {
			for (int i = 0; i < CCTV_ICON_LIMIT; i++) {
				ivCCTV[i].setVisibility(INVISIBLE);
			}
			break;
		}
		case MAP_CURSOR_ICON: {
			ivCursor.setVisibility(INVISIBLE);
			break;
		}
		case MY_CCTV_ICON: {
			ivMyCCTV.setVisibility(INVISIBLE);
			break;
		}
		case REAL_GPS_ICON: {
			ivRealGPS.setVisibility(INVISIBLE);
			break;
		}
		case MYFAVORITE_ICON: {
			ivCursor.setVisibility(INVISIBLE);
			break;
		}
		case TURN_CENTER_ICON: {
			ivTurnCenter.setVisibility(INVISIBLE);
			break;
		}
		case MAP_CCTV_ICON_REMOVE_FOCUS: {
			// Only the remembered focus is forgotten; marker images stay as they are until the
			// next redraw.
			memoLon = 0;
			memoLat = 0;
			break;
		}
		}
	}

	@Override
	public void onNaviViewInfoChanged(NaviViewInfoCenter naviViewInfoCenter) {
		if (naviViewInfoCenter.isAtNaviView()) {
			Coor coordinate = MapViewManager.getScreenCenterCoor();
			// Camera queries use a 1000 radius and run only on a center change, while the
			// my-camera marker is repositioned on every update while visible.
			if (lastLongitude != coordinate.getLon() || lastLatitude != coordinate.getLat()) {
				drawCCTV(1000);
				lastLongitude = coordinate.getLon();
				lastLatitude = coordinate.getLat();
			}
			if (ivMyCCTV.getVisibility() == View.VISIBLE) {
				MapIconDrawLayerController.getInstance().drawIcon(MY_CCTV_ICON, null);
			}
		}
	}

	@Override
	public void onPOIInfoChange(NaviCorePOIInfo poiInfo) {
		detailCardPOIInfo = poiInfo;
	}

	@Override
	public void onSetMyCCTVIcon(boolean isMyFavoriteCCTV, boolean isFocus) {
		if (ivMyCCTV != null && ivMyCCTV.getVisibility() == VISIBLE) {
			if (isFocus) {
				if (isMyFavoriteCCTV) {
					ivMyCCTV.setImageResource(R.drawable.cctv_cursor_favorite_focus);
					ivMyCCTV.setId(MY_CCTV_ICON_FAVORITE_FOCUS);
				} else {
					ivMyCCTV.setImageResource(R.drawable.cctv_cursor_focus);
					ivMyCCTV.setId(MY_CCTV_ICON_FOCUS);
				}
			} else {
				if (isMyFavoriteCCTV) {
					ivMyCCTV.setImageResource(R.drawable.cctv_cursor_favorite);
					ivMyCCTV.setId(MY_CCTV_ICON_FAVORITE);
				} else {
					ivMyCCTV.setImageResource(R.drawable.cctv_cursor);
					ivMyCCTV.setId(MY_CCTV_ICON);
				}
			}
		}
	}

	@Override
	public void onShiftMapViewChanged(boolean isHalfMapView) {
		this.isHalfMapView = isHalfMapView;
		// Icons drawn for the previous map width would sit at wrong offsets, so they are cleared
		// and redrawn by later callbacks.
		MapIconDrawLayerController.getInstance().clearIcon(MAP_CCTV_ICON);
		MapIconDrawLayerController.getInstance().clearIcon(MY_CCTV_ICON);
		MapIconDrawLayerController.getInstance().clearIcon(TURN_CENTER_ICON);
	}

	@Override
	public void onViewChange(int viewType) {
		// View types 1 and 2 clear the my-camera and turn-center markers and re-query cameras, 3
		// only hides camera markers, and 0 marks the layer as in map view and unlocks the map
		// surface.
		if (viewType == 2 || viewType == 1) {
			isMapView = false;
			MapIconDrawLayerController.getInstance().clearIcon(MY_CCTV_ICON);
			MapIconDrawLayerController.getInstance().clearIcon(TURN_CENTER_ICON);
			drawCCTV(1000);
		} else if (viewType == 3) {
			isMapView = false;
			onMapIconNeed2Clear(MAP_CCTV_ICON);
		} else if (viewType == 0) {
			isMapView = true;
			ViewArrangeController.getInstance().setMapSurfaceLock(false);
		}
	}

	/**
	 * Hides every pool slot past the list size; a null entry leaves its slot exactly as the
	 * previous call left it.
	 */
	private void setCCTVStatus(List<RoadCameraInfo> list) {
		int size = list.size();
		for (int i = 0; i < CCTV_ICON_LIMIT; i++) {
			if (i >= size) {
				ivCCTV[i].setVisibility(INVISIBLE);
			} else {
				final RoadCameraInfo cctvInfo = list.get(i);
				if (cctvInfo != null) {
					sortCCTVIconType(i, cctvInfo);
					final int index = i;
					// The listener captures this call's list size and index, so flushCCTVStatus
					// later resets the markers of the list that was current when it was attached.
					ivCCTV[index].setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							RichModeCardController.getInstance().setFromNaviViewCctvClick(true);
							ViewArrangeController.getInstance().closeCCTVOnMapWithoutResumeScale();
							ViewArrangeController.getInstance().closeMyCCTV();
							// Outside map view the surface is unlocked and switched to full map
							// first; in half map view it only widens. Either way the markers are
							// redrawn 300 ms later, after the shift.
							if (!isMapView) {
								ViewArrangeController.getInstance().setMapSurfaceLock(false);
								ViewArrangeController.getInstance().shiftMapView(false);
								new CountDownTimer(300,150) {

									@Override
									public void onFinish() {
										onMapIconNeed2Changed(2, 0.0F, 0.0F);
									}

									@Override
									public void onTick(long millisUntilFinished) {
										
									}
								}.start();
								onMapIconNeed2Clear(MAP_CURSOR_ICON);
							} else if (isHalfMapView) {
								ViewArrangeController.getInstance().shiftMapView(false);
								new CountDownTimer(300,150) {

									@Override
									public void onFinish() {
										onMapIconNeed2Changed(2, 0.0F, 0.0F);
									}

									@Override
									public void onTick(long millisUntilFinished) {
										
									}
								}.start();
								ViewArrangeController.getInstance().viewArrange(ViewArrangeController.getInstance().getMapViewList());
							} 
							ViewArrangeController.getInstance().openCCTVOnMap(cctvInfo,
								RichModeCardController.CCTVShowMode.MAP, true);
							// Remember the focused camera in scaled integer coordinates
							memoLon = (int) (cctvInfo.getLon() * 100000.0D);
							memoLat = (int) (cctvInfo.getLat() * 100000.0D);
							if (CCTVManager.getInstance().checkCCTVIsFavoriteOrNot(index)) {
								ivCCTV[index].setImageResource(R.drawable.cctv_cursor_favorite_focus);
								flushCCTVStatus(size, index);
							} else {
								ivCCTV[index].setImageResource(R.drawable.cctv_cursor_focus);
								flushCCTVStatus(size, index);
							}
						}

					});
					ivCCTV[i].setId(R.id.cctv_icon);
					ClickEventManager.getInstance().registerClickEvent(ivCCTV[i], context);
					// Convert world coordinates to screen coordinates; the Y axis is flipped
					Coor device = MapViewManager.world2Dev((int) (cctvInfo.getLon() * 100000.0D), (int) (cctvInfo.getLat() * 100000.0D));
					float x;
					if (isHalfMapView) {
						x = device.getLon() - cctvIVW / 2 + MapIconDrawLayerController.getInstance().getShiftX();
					} else {
						x = device.getLon() - cctvIVW / 2;
					}
					float y = UIParams.getScreenHeight() - device.getLat() - cctvIVH;
					// The test uses the top-left corner, so a marker can stay visible while partly
					// past the right or bottom edge.
					if (x > UIParams.getScreenWidth() || x < 0 || y > UIParams.getScreenHeight() || y < 0) {
						ivCCTV[i].setVisibility(INVISIBLE);
					} else {
						if (headingType == 2) {
							// Markers at or above the cached sky height are hidden; when it is
							// zero no cut-off applies.
							if (CommonVariable.getInstance().getSkyHeight() > 0) {
								if (y <= CommonVariable.getInstance().getSkyHeight()) {
									ivCCTV[i].setVisibility(INVISIBLE);
								} else {
									ivCCTV[i].setX(x);
									ivCCTV[i].setY(y);
									ivCCTV[i].setVisibility(VISIBLE);
								}
							} else {
								ivCCTV[i].setX(x);
								ivCCTV[i].setY(y);
								ivCCTV[i].setVisibility(VISIBLE);
							}
						} else {
							ivCCTV[i].setX(x);
							ivCCTV[i].setY(y);
							ivCCTV[i].setVisibility(VISIBLE);
						}
					}
				}
			}
		}
		// Runs after all positions and visibilities are final, because it compares hit rectangles
		// of visible markers only.
		avoidCCTVOverlap();
	}

	/**
	 * Centres the map on the POI, hands the POI to the root handler for the detail card, then
	 * after 300 ms draws the cursor at it and asks the SDK to redraw.
	 */
	public void setCenterXYWithPin(final NaviCorePOIInfo poiInfo) {
		MapViewManager.setCenterXY(poiInfo.getPoiLon(), poiInfo.getPoiLat());
		Message msg = Message.obtain();
		msg.obj = poiInfo;
		msg.what = RootView.RootViewHandler.SET_DETAIL_CARD_POIINFO;
		rootViewHandler.sendMessage(msg);
		new CountDownTimer(300, 150) {
			@Override
			public void onFinish() {
				if (poiInfo != null) {
					MapIconDrawLayerController.getInstance().drawIcon(
						MAP_CURSOR_ICON, poiInfo.getPoiCoordinate());
					SDKWareHouse.getInstance().redraw();
				}
			}
			@Override
			public void onTick(long millisUntilFinished) {
			}
		}.start();
	}

	public void setPOIInfoDetailCardHeight(int poiInfoDetailCardHeight) {
		this.poiInfoDetailCardHeight = poiInfoDetailCardHeight;
	}

	public void setPOIInfoDetailCardWidth(int poiInfoDetailCardWidth) {
		this.poiInfoDetailCardWidth = poiInfoDetailCardWidth;
	}

	public void setRootViewHandler(RootView.RootViewHandler rootViewHandler) {
		this.rootViewHandler = rootViewHandler;
	}

	/**
	 * Picks one of four images from two facts: whether the camera at this list index is a
	 * favorite, and whether its scaled coordinate matches the remembered focus.
	 */
	private void sortCCTVIconType(int index, RoadCameraInfo poiInfo) {
		if (CCTVManager.getInstance().checkCCTVIsFavoriteOrNot(index)) {
			if (memoLon == (int)(poiInfo.getLon() * 100000.0D) && memoLat == (int)(poiInfo.getLat() * 100000)) {
				ivCCTV[index].setImageResource(R.drawable.cctv_cursor_favorite_focus);
 			} else {
				ivCCTV[index].setImageResource(R.drawable.cctv_cursor_favorite);
 			}
		} else {
			if (memoLon == (int)(poiInfo.getLon() * 100000.0D) && memoLat == (int)(poiInfo.getLat() * 100000)) {
				ivCCTV[index].setImageResource(R.drawable.cctv_cursor_focus);
			} else {
				ivCCTV[index].setImageResource(R.drawable.cctv_cursor);
			}
		}
	}

}
