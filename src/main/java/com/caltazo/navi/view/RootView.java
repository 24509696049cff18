package com.caltazo.navi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.caltazo.carbon.common.CommonMethod;
import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.carbon.common.Globals;
import com.caltazo.carbon.common.UIParams;
import com.caltazo.communciate.MessagePassInterface;
import com.caltazo.communciate.MsgDistributor;
import com.caltazo.log.LogHelper;
import com.caltazo.navi.R;
import com.caltazo.navi.common.CarbonDialog;
import com.caltazo.navi.common.MapSurface;
import com.caltazo.navi.common.RouteMethod;
import com.caltazo.navi.common.VoiceCommandHandler;
import com.caltazo.navi.exclusive.GoHomeOfficeCard;
import com.caltazo.navi.exclusive.GoHomeOfficeCard.EditHomeOfficeMode;
import com.caltazo.navi.exclusive.MyCCTVCard;
import com.caltazo.navi.exclusive.MyCCTVManager;
import com.caltazo.navi.exclusive.MyRecordCard;
import com.caltazo.navi.exclusive.MyRecordDataCenter;
import com.caltazo.navi.keyword.KeywordCard;
import com.caltazo.navi.keyword.VRCard;
import com.caltazo.navi.mapinfo.MapIconDrawLayer;
import com.caltazo.navi.mapinfo.MapIconDrawLayerController;
import com.caltazo.navi.mapinfo.NaviInfoCurrentRoadCard;
import com.caltazo.navi.mapinfo.NaviInfoDestInfoCard;
import com.caltazo.navi.mapinfo.NaviInfoHighwayCard;
import com.caltazo.navi.mapinfo.NaviInfoNormalCard;
import com.caltazo.navi.mapinfo.NaviInfoTurnViewCard;
import com.caltazo.navi.mapinfo.NaviInfoWarningInfoCard;
import com.caltazo.navi.mapinfo.NaviViewInfoCenter;
import com.caltazo.navi.mapinfo.POIInfoDetailCard;
import com.caltazo.navi.nearby.NearbyCard;
import com.caltazo.navi.richmode.RichModeCard;
import com.caltazo.navi.richmode.RichModeCardController;
import com.caltazo.navi.routeinfo.RouteInfoCard;
import com.caltazo.navi.setting.SettingCard;
import com.caltazo.navi.setting.SettingCardController;
import com.caltazo.navi.setting.SettingsManager;
import com.caltazo.navi.uicomponent.RotationGestureDetector;
import com.caltazo.navi.view.ViewArrangeController.ViewID;
import com.caltazo.navicore.ConfigManager;
import com.caltazo.navicore.Coor;
import com.caltazo.navicore.MapViewManager;
import com.caltazo.navicore.NaviEngineManager;
import com.caltazo.navicore.PrileRenVoiceCommander;
import com.caltazo.navicore.RoutePlannerManager;
import com.caltazo.navicore.SDKWareHouse;
import com.caltazo.navicore.common.NaviCorePOIInfo;
import com.caltazo.navicore.common.RoadCameraInfo;
import com.caltazo.system.OrientationChangeMonitor;
import com.caltazo.system.SystemInfo;
import com.caltazo.tool.NetworkState;
import com.caltazo.tool.StoryPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RootView extends RelativeLayout implements MessagePassInterface,
		NaviViewInfoCenter.NaviInfoListener, View.OnTouchListener, ViewArrangeController.ViewArrangeListener,
		ViewArrangeController.StreetViewListener, RotationGestureDetector.RotateListener,
		SettingsManager.SettingsHeadingAngleListener, RouteInfoCard.RouteInfoAddDestListener,
		CommonMethod.BlockTouchListener, ViewArrangeController.UserGuideListener,
		OrientationChangeMonitor.OrientationChangeListener, MapViewManager.OnViewChangeListener {

	/**
	 * Message text that onMessageRecive matches to run back2CarProcess; any other message is
	 * ignored there.
	 */
	public static final String MESSAGE_BACK2_CAR = "back2Car";

	/**
	 * slideMenu的ViewId
	 */
	public static final int SLIDEMENU_BACK2CAR = 2;
	/**
	 * Positions compared against the argument of slideMenuProcess; each card whose position
	 * differs from the chosen one is hidden there before the chosen one opens.
	 */
	public static final int SLIDEMENU_MYRECORD = 3;
	public static final int SLIDEMENU_NEARBY = 4;
	public static final int SLIDEMENU_ROUTE_COST = 5;
	public static final int SLIDEMENU_HOME_OFFICE = 6;
	public static final int SLIDEMENU_FAVORITE_CCTV = 7;
	public static final int SLIDEMENU_SETTING = 8;
	public static final int SLIDEMENU_UPDATE = 9;
	/**
	 * Static, so it outlives any single RootView; each init replaces it, and cancelMonitorTimer
	 * and resetMonitorTimer act on whichever timer was built last. It is null until the first
	 * init, and both static methods then do nothing.
	 */
	private static CountDownTimer monitorTimer = null;
	private CommonVariable commonVariable = CommonVariable.getInstance();

	private Context context = null;
	/**
	 * X position of the current-road card in half-map mode, computed in viewArrangeInitial; the
	 * full-map position subtracts half of shiftMapXValue from it.
	 */
	private int currentRoadCardShift= 0;
	private EggModeCard eggModeCard = null;
	private GoHomeOfficeCard goHomeOfficeCard = null;
	private HUDTestCard hudTestCard = null;
	/**
	 * Mirrors RouteInfoCard's add-destination flag via onIsOnAddDestinationChange; while true,
	 * showing the NearbyCard also hides the keyword search and VR buttons.
	 */
	private boolean isOnRouteInfoAddDest = false;
	private KeywordCard keywordCard = null;
	/**
	 * Street view latitude in degrees, set by onStreetViewChanged from an integer scaled by 100000
	 * and read by the page through getStreetLat; lon below works the same way through
	 * getStreetLon.
	 */
	private float lat = 0.0f;
	/**
	 * inflate with this as root attaches view_root and returns the root, so this field is this
	 * RootView itself; getChildAt(0) is the top element of the inflated layout, and its child 1 is
	 * the second layer that the show/hide scans walk.
	 */
	private RelativeLayout layout = null;
	private LBSDemoView lbsDemoView = null;
	private float lon = 0.0f;
	private MapIconDrawLayer mapIconDrawLayer = null;
	private MapSurface mapSurfaceView = null;

	/**
	 * Keeps navigation inside the street view WebView: each URL the page opens is loaded in the
	 * same view, and returning true tells WebView that the host has handled it.
	 */
	private WebViewClient mWebViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	};

	private MyCCTVCard myCCTVCard = null;
	private MyRecordCard myRecordCard = null;
	private NaviInfoCurrentRoadCard naviInfoCurrentRoadCard = null;
	private NaviInfoDestInfoCard naviInfoDestInfoCard = null;
	private NaviInfoHighwayCard naviInfoHighwayCard = null;
	private NaviInfoNormalCard naviInfoNormalCard = null;
	private NaviInfoTurnViewCard naviInfoTurnViewCard;
	private NaviInfoWarningInfoCard naviInfoWarningInfoCard = null;
	private NearbyCard nearbyCard = null;
	private POIInfoDetailCard poiInfoDetailCard = null;
	private RichModeCard richModeCard = null;

	/**
	 * Half-screen mask, parked one screen width to the left in full-map mode and slid to
	 * shiftMapXValue minus the screen width in half-map mode.
	 */
	private RelativeLayout rlHalfMask = null;

	/**
	 * Created in initialHandler and shared with every card and helper that posts messages back to
	 * this view.
	 */
	private RootViewHandler rootViewHandler = null;
	private RouteInfoCard routeInfoCard = null;
	private SettingCard settingCard = null;
	/**
	 * Width taken by the POI detail card plus a 20 px gap, computed in viewArrangeInitial; in
	 * half-map mode the map starts at this x and is narrowed by it.
	 */
	private int shiftMapXValue = 0;
	/**
	 * Created lazily in showView the first time the MP3 button is allowed to show.
	 */
	private StoryPlayer storyPlayer = null;
	private WebView streetViewWebview = null;
	
	/**
	 * Touch layer whose ACTION_DOWN restarts the monitor timer; its clickable flag follows the
	 * block-touch state.
	 */
	private RelativeLayout touchMonitor = null;

	private VRCard vrCard = null;

	/**
	 * Handler that PrileRenVoiceCommander gets as its callback; built in initialHandler around
	 * rootViewHandler.
	 */
	public VoiceCommandHandler VRCBHandler = null;

	/**
	 * Stops the shared timer without restarting it.
	 */
	public static void cancelMonitorTimer() {
		if (monitorTimer != null) {
			monitorTimer.cancel();
		}
	}

	/**
	 * Restarts the ten-second countdown from the top: cancel, pause the calling thread 10 ms, then
	 * start. It is called on every touch and on many card actions, so the follow-mode reset fires
	 * only after ten seconds without them. An interrupt during the pause is swallowed, and start
	 * still runs.
	 */
	public static void resetMonitorTimer() {
		if (monitorTimer != null) {
			monitorTimer.cancel();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
			monitorTimer.start();
		}
	}

	public RootView(Context context) {
		super(context);
		// Layout-editor previews skip setup, because init reaches singletons and the navigation
		// engine. init must come before initialHandler, which passes the handler to card fields
		// that init fills.
		if (!isInEditMode()) {
			this.context = context;
			init();
			initialHandler();
		}
	}

	public RootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Same setup as the one-argument constructor, used when the view is inflated from XML with
		// attributes.
		if (!isInEditMode()) {
			this.context = context;
			init();
			initialHandler();
		}
	}

	/**
	 * Returns the screen to the car-following navigation view. It clears the pin icon, closes the
	 * other cards through ViewArrangeController, resets the compass, refreshes navigation info and
	 * reapplies the heading mode saved for the current route state. Called from the back-to-car
	 * button, its confirmation dialog, the back2Car message and slideMenuProcess.
	 */
	private void back2CarProcess() {
		MapIconDrawLayerController.getInstance().clearIcon(4);// 取消setPin
		ViewArrangeController.getInstance().closeAllViewBack2NaviView();// 其他Card還原
		// Heading state 0 is north-up, so the compass stays upright; otherwise it counter-rotates
		// by the car azimuth, e.g. an azimuth of 90 gives a rotation of 270.
		if (MapViewManager.getHeadingState() == 0) { //北上
			layout.findViewById(R.id.ivCompass).setRotation(0);
		} else { 
			layout.findViewById(R.id.ivCompass).setRotation(360 - NaviEngineManager.getInstance().getCarAzimuth());
		}
		NaviViewInfoCenter.getInstance().refreshNaviInfo();
		// With a route, the route-specific heading setting is reapplied; without one, the general
		// heading setting is.
		if (RoutePlannerManager.getInstance().hasRoute()) {
			SettingsManager.setHeadingAngle(SettingsManager
					.getHeadingAngleRoute());
		} else {
			SettingsManager.setHeadingAngle(SettingsManager.getHeadingAngle());
		}
	}

	/**
	 * Handles a recognized voice string: it shows the string as a long toast, lets VRCard act on
	 * it and restarts the monitor timer. Reached through the VR_CHECK_VR_STRING message.
	 */
	public void checkVRString(final String vrString) {
		Toast.makeText(context, "" + vrString, Toast.LENGTH_LONG).show();
		vrCard.checkVRString(vrString, context);
		resetMonitorTimer();
	}

	/**
	 * Builds the list of ViewIDs now on screen from the second layer. Direct children before the
	 * last two are checked one by one. On reaching the second-to-last child, a container, the
	 * method adds all its shown children and returns at once, so the last container is not
	 * visited. Nothing is collected when the second layer has one child or none.
	 */
	@Override
	public ArrayList<ViewID> getCurrentViewList() {

		ArrayList<ViewID> viewShowList = new ArrayList();

		// 取得第二層LAYOUT
		int count = ((ViewGroup) ((ViewGroup) layout.getChildAt(0))
				.getChildAt(1)).getChildCount();

		// 第二層有RELATIVE LAYOUT才要進行
		if (count > 1) {

			// 抓取第二層上有顯示的VIEW把顯示的VIEW加入輔助結合中
			for (int i = 0; i < count; i++) {
				View view = null;
				// 將VIEW一個一個抓出來跌帶檢查

				if (i < (count - 2)) {
					// 剩下的VIEW直接跌帶
					view = ((ViewGroup) ((ViewGroup) layout.getChildAt(0))
							.getChildAt(1)).getChildAt(i);
				} else {
					// 最後兩個RELATIVELAYOUT要抓第一個開始跌帶
					if (i == (count - 2)) {

						// Every child of the second-to-last container is checked here, not only
						// the first as in the other scans.
						int count2nd = ((ViewGroup) ((ViewGroup) ((ViewGroup) layout
								.getChildAt(0)).getChildAt(1)).getChildAt(i))
								.getChildCount();
						for (int j = 0; j < count2nd; j++) {
							view = ((ViewGroup) ((ViewGroup) ((ViewGroup) layout
									.getChildAt(0)).getChildAt(1))
									.getChildAt(i)).getChildAt(j);
							if (view.isShown()) {
								// getResourceName gives a name of the form package:type/entry, so
								// after splitting on "/" index 1 is the entry name; only views
								// whose entry part is non-null are added.
								String[] idString = view.getResources()
										.getResourceName(view.getId())
										.split("/"); // 取得SHOW中的ID

								if (idString[1] != null) {

									viewShowList.add(ViewTool
											.convert2ViewID(view.getId()));
								}

							}
						}
						return viewShowList;
					} else {
						if (i == (count - 1)) {
							view = ((ViewGroup) ((ViewGroup) ((ViewGroup) layout
									.getChildAt(0)).getChildAt(1))
									.getChildAt(i)).getChildAt(0);

						}
					}
				}

				if (view.isShown()) {
					String[] idString = view.getResources().getResourceName(
							view.getId()).split("/"); // 取得SHOW中的ID
					if (idString[1] != null) {
						viewShowList.add(ViewTool.convert2ViewID(view.getId()));
					}
				}

			}

		}

		return viewShowList;
	}

	public void getPOIInfoDetailCardSize() {
		int[] location = new int[2];

		poiInfoDetailCard.getLocationOnScreen(location);

		int offset = UIParams.getBarHeight();

		int bottom = ((int) (location[1] + poiInfoDetailCard.getHeight()) - offset);
		nearbyCard.setPoiDetailCardBottom(bottom);
		myRecordCard.setPoiDetailCardBottom(bottom);
		mapIconDrawLayer.setPOIInfoDetailCardHeight(poiInfoDetailCard
				.getHeight());
		mapIconDrawLayer.setPOIInfoDetailCardWidth(poiInfoDetailCard.getWidth());

	}

	/**
	 * Inflates view_root into this view, looks up every card, wires button clicks and registers
	 * listeners with the singletons, then arranges the default navigation view and builds the
	 * monitor timer. The SuppressLint covers the addJavascriptInterface call on the street view
	 * WebView. Click listeners read card fields only when clicked, so they may be created before
	 * the lookups that fill those fields.
	 */
	@SuppressLint("JavascriptInterface")
	private void init() {
		// 初始化介面
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 初始化部份Listener
		RotationGestureDetector.getInstance().setRotateListener(this); // Rotate
		MapViewManager.getInstance().registerIViewChangeListener();
		// Routes map view mode changes to OnViewChange, which enables or disables the compass;
		// this registration is undone in onDetachedFromWindow.
		MapViewManager.registerOnViewChangeListener(this);
		// Must precede every layout.findViewById below, since the cards exist only after
		// inflation.
		layout = (RelativeLayout) inflater.inflate(R.layout.view_root,
				this);
		// Every image button gets its own ImageButtonOnTouchListener for the pressed-padding
		// effect; as that listener returns false, the click listener still fires.
		layout.findViewById(R.id.drawerSwitch).setOnTouchListener(
				new ImageButtonOnTouchListener());
		layout.findViewById(R.id.drawerSwitch).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The drawer toggle closes every CCTV overlay without restoring the map
						// scale and hides the soft keyboard as the drawer message goes out.
						MsgDistributor.setMessage("drawer");
						onCloseCCTVOnMapWithoutResumeScale();
						onCloseCCTVWithoutResumeScale();
						onCloseMyCCTV();
						keywordCard.hideSoftKeyboard();
					}
				});

		layout.findViewById(R.id.btnKeywordSearch).setOnTouchListener(
				new ImageButtonOnTouchListener());
		layout.findViewById(R.id.btnKeywordSearch).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {


						// Unlike the drawer button, this path closes the CCTV overlays with the
						// map scale restored.
						onCloseCCTVOnMap();
						onCloseCCTV();
						onCloseMyCCTV();
						//推到視窗外的時候還原
						if (goHomeOfficeCard.getEditHomeOfficeMode() == EditHomeOfficeMode.EditHome
								|| goHomeOfficeCard.getEditHomeOfficeMode() == EditHomeOfficeMode.EditOffice) {
							// In either home or office edit mode the map is returned to full width
							// before the keyword card opens in normal mode.
							ViewArrangeController.getInstance().shiftMapView(false);

						} 
						keywordCard.showNormalMode();
							
					}
				});

		// vr
		layout.findViewById(R.id.btnSearchVR).setOnTouchListener(
				new ImageButtonOnTouchListener());
		layout.findViewById(R.id.btnSearchVR).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(final View v) {

						// The VR card is shown in every case. Recognition starts, through the
						// GoogleVR message, only when the network is ready or egg mode selects the
						// Prilaren recognizer; otherwise a no-network toast appears.
						vrCard.onShowVRCard(true);

						if (!NetworkState.isReady()
								&& !EggModeContoller.getInstance()
										.isUsePrilarenVR()) {

							Toast.makeText(
									context,
									context.getResources().getText(
											R.string.googlevr_toast_no_network),
									Toast.LENGTH_SHORT).show();

						} else {

							MsgDistributor
									.setMessage("GoogleVR");

						}
					}
				});

		// CardView
		poiInfoDetailCard = (POIInfoDetailCard) layout
				.findViewById(R.id.POIInfoDetailCard);

		nearbyCard = (NearbyCard) layout.findViewById(R.id.NearbyCard);
		keywordCard = (KeywordCard) layout.findViewById(R.id.KeywordCard);
		vrCard = (VRCard) layout.findViewById(R.id.VRCard);
		eggModeCard = (EggModeCard) layout.findViewById(R.id.EggModeCard);
		// The egg mode and HUD test controllers are singletons that get the cards found here as
		// listeners; the HUD test one also gets the context.
		EggModeContoller eggModeController = EggModeContoller.getInstance();
		eggModeController.setEggModeListener(eggModeCard);
		hudTestCard = (HUDTestCard) layout.findViewById(R.id.HUDTestCard);
		HUDTestController hudTestController = HUDTestController.getInstance();
		hudTestController.setHUDTestListener(hudTestCard);
		hudTestController.setContext(context);
		naviInfoNormalCard = (NaviInfoNormalCard) layout.findViewById(R.id.naviInfoNormalCard);
		// These three navigation-info cards receive info updates from NaviViewInfoCenter;
		// onDetachedFromWindow unregisters the normal and highway ones.
		NaviViewInfoCenter.getInstance().registerNaviInfoListener(naviInfoNormalCard);
		naviInfoHighwayCard = (NaviInfoHighwayCard) layout.findViewById(R.id.naviInfoHighwayCard);
		NaviViewInfoCenter.getInstance().registerNaviInfoListener(naviInfoHighwayCard);
		naviInfoDestInfoCard = (NaviInfoDestInfoCard) layout.findViewById(R.id.naviInfoDestInfoCard);
		NaviViewInfoCenter.getInstance().registerNaviInfoListener(naviInfoDestInfoCard);

		layout.findViewById(R.id.cancelRoute).setOnTouchListener(
				new ImageButtonOnTouchListener());
		layout.findViewById(R.id.cancelRoute).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Edit mode is cleared before the confirmation dialog appears, so it stays
						// cleared even if the user cancels.
						if (goHomeOfficeCard.getEditHomeOfficeMode() == EditHomeOfficeMode.EditHome
								|| goHomeOfficeCard.getEditHomeOfficeMode() == EditHomeOfficeMode.EditOffice) {
							goHomeOfficeCard
									.setEditHomeOfficeMode(EditHomeOfficeMode.None);
						}
						CarbonDialog dialog = new CarbonDialog(context);
						dialog.setTitle(R.string.hint);
						dialog.setMessage(context.getResources().getText(
								R.string.dialog_routeInfo_confirm_cancel));
						// One listener serves both buttons; only the positive button cancels the
						// route, closes the other cards, reapplies the general heading setting and
						// resets zoom to the follow scale.
						final DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == DialogInterface.BUTTON_POSITIVE) {
									RouteMethod.getInstance().cancelRoute();
									ViewArrangeController.getInstance()
											.closeAllViewBack2NaviView();
									SettingsManager
											.setHeadingAngle(SettingsManager
													.getHeadingAngle());
									MapViewManager
											.setZoomScale(SettingsManager
													.getFollowZoomScale());
								}
							}
						};
						dialog.setButton(
								DialogInterface.BUTTON_POSITIVE,
								context.getResources().getText(
										R.string.dialog_confirm), onClick);
						dialog.setButton(
								DialogInterface.BUTTON_NEGATIVE,
								context.getResources().getText(
										R.string.dialog_cancel), onClick);
						dialog.show();
					}
				});

		layout.findViewById(R.id.back2Car).setOnTouchListener(
				new ImageButtonOnTouchListener());
		layout.findViewById(R.id.back2Car).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// While home or office editing is unfinished, the user must confirm
						// leaving it: confirming clears the edit mode and runs back2CarProcess,
						// while cancelling keeps editing. Otherwise back2CarProcess runs at once.
						if (goHomeOfficeCard.getEditHomeOfficeMode() == EditHomeOfficeMode.EditHome
								|| goHomeOfficeCard.getEditHomeOfficeMode() == EditHomeOfficeMode.EditOffice) {
							CarbonDialog dialog = new CarbonDialog(context);
							dialog.setTitle(R.string.hint);
							if (goHomeOfficeCard.getEditHomeOfficeMode() == EditHomeOfficeMode.EditHome) {
								dialog.setMessage(getResources().getText(
										R.string.dialog_sethome_not_finish));
							} else {
								dialog.setMessage(getResources().getText(
										R.string.dialog_setoffice_not_finish));
							}
							DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (which == DialogInterface.BUTTON_POSITIVE) {
										goHomeOfficeCard
												.setEditHomeOfficeMode(EditHomeOfficeMode.None);
										back2CarProcess();
									}
								}
							};
							dialog.setButton(
									DialogInterface.BUTTON_POSITIVE,
									context.getResources().getText(
											R.string.dialog_confirm), onClick);
							dialog.setButton(
									DialogInterface.BUTTON_NEGATIVE,
									context.getResources().getText(
											R.string.dialog_cancel), onClick);
							dialog.show();
						} else {
							back2CarProcess();
						}



					}
				});

		naviInfoCurrentRoadCard = (NaviInfoCurrentRoadCard) layout
				.findViewById(R.id.naviInfoCurrentRoadCard);
		NaviViewInfoCenter.getInstance().registerCurrentRoadInfoListener(
				naviInfoCurrentRoadCard);

		routeInfoCard = (RouteInfoCard) layout
				.findViewById(R.id.RouteInfoCard);
		// RouteInfoCard listens to RouteMethod; it, the setting card and the POI detail card start
		// invisible until showView or their own show calls reveal them.
		RouteMethod.getInstance().registerRouteMethodListener(routeInfoCard);
		routeInfoCard.setVisibility(View.INVISIBLE);

		settingCard = (SettingCard) layout.findViewById(R.id.SettingCard);
		settingCard.setVisibility(View.INVISIBLE);

		// The normal turn card keeps its inflated visibility only when a route already exists at
		// construction.
		if (!RoutePlannerManager.getInstance().hasRoute()) {
			naviInfoNormalCard.setVisibility(View.INVISIBLE);
		}

		poiInfoDetailCard.setVisibility(View.INVISIBLE);

		// MapSurface

		mapSurfaceView = (MapSurface) layout.findViewById(R.id.svMapSurface);

		mapIconDrawLayer = (MapIconDrawLayer) layout
				.findViewById(R.id.mapIconDrawLayer);
		// MapIconDrawLayer is told whenever ViewArrangeController shifts the map view.
		ViewArrangeController.getInstance().registerShiftMapViewListener(
				mapIconDrawLayer);
		myRecordCard = (MyRecordCard) layout.findViewById(R.id.myRecordCard);
		goHomeOfficeCard = (GoHomeOfficeCard) layout
				.findViewById(R.id.goHomeOfficeCard);
		richModeCard = (RichModeCard) layout
				.findViewById(R.id.naviViewRichModeCard);
		// Both the rich mode card and the favourite CCTV card receive map clicks from
		// NaviViewInfoCenter.
		NaviViewInfoCenter.getInstance().registerMapViewClickListener(
				richModeCard);

		myCCTVCard = (MyCCTVCard) layout.findViewById(R.id.myCCTVCard);
		NaviViewInfoCenter.getInstance().registerMapViewClickListener(
				myCCTVCard);

		rlHalfMask = (RelativeLayout) layout.findViewById(R.id.rlhalfMask);
		rlHalfMask.setVisibility(View.INVISIBLE);
		// Parks the mask one screen width to the left until half-map mode slides it in.
		rlHalfMask.setX(-UIParams.getScreenWidth());

		naviInfoTurnViewCard = (NaviInfoTurnViewCard) layout
				.findViewById(R.id.naviInfoTurnViewCard);
		naviInfoWarningInfoCard = (NaviInfoWarningInfoCard) layout
				.findViewById(R.id.naviInfoWarningInfoCard);

		// 點選元件時檢查目前是否為鎖定狀態
		CommonMethod.getInstance().registerBlockTouchListener(this);
		touchMonitor = (RelativeLayout) layout
				.findViewById(R.id.rlTouchMonitor);

		// Only ACTION_DOWN is acted on. Returning false passes the event on to the view's own
		// handling, which consumes it only while touchMonitor is clickable (see
		// onIsBlockTouchChange).
		touchMonitor.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				// 手指按下螢幕
				case MotionEvent.ACTION_DOWN: {
					Log.i(LogHelper.getTag(this), "touchMonitor ACTION_DOWN");
					resetMonitorTimer();
					break;
				}

				}

				return false;
			}

		});

		layout.findViewById(R.id.ivCompass).setOnTouchListener(
				new ImageButtonOnTouchListener());
		layout.findViewById(R.id.ivCompass).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each tap cycles the heading state 0, 1, 2 and back to 0; from 2 the
						// increment gives 3, which wraps to 0. The new state is always applied,
						// and when the map is locked to the navigation view it is also saved as
						// the route or no-route default.
						int heading = MapViewManager.getHeadingState();
						heading++;
						if (heading > 2) {
							heading = 0;
						}
						SettingsManager.setHeadingAngle(heading);
						if (MapViewManager.isLockNaviView()) {
							if (RoutePlannerManager.getInstance().hasRoute()) {
								SettingsManager.setHeadingAngleRoute(heading);
							} else {
								SettingsManager.setHeadingAngleNoRoute(heading);
							}
						}
						// State 2 tilts to a bird view of 50 unless the map is already 3D; states
						// 0 and 1 reset the tilt to 0. The redraw makes the change visible at
						// once.
						if (heading == 2) {
							if (!MapViewManager.is3DView()) {
								MapViewManager
										.setBirdView(50);
							}
						} else {
							MapViewManager.setBirdView(0);
						}

						SDKWareHouse.getInstance().redraw();
					}
				});

		// The LBS demo overlay is added only when the global flag is set. It fills the parent, is
		// aligned to the bottom left and is added after the inflated layout, so it draws on top.
		if (Globals.LBSDemoFlag) {
			RelativeLayout.LayoutParams paramsLBSDemoView = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			paramsLBSDemoView.alignWithParent = true;
			paramsLBSDemoView.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			paramsLBSDemoView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lbsDemoView = new LBSDemoView(context);
			addView(lbsDemoView, paramsLBSDemoView);
		}

		// Add ViewArrangeController;
		ViewArrangeController.getInstance().setViewArrangeListener(this);
		// The listener is set before this first viewArrange call, which passes the default
		// navigation view list.
		ViewArrangeController.getInstance().viewArrange(
				ViewArrangeController.getInstance().getNaviViewList());
		ViewArrangeController.getInstance().registerUserGuideListenerList(this);

		// ↓ 以下為StreetView
		ViewArrangeController.getInstance().registerStreetViewListener(this);
		// The street view page runs with JavaScript and DOM storage enabled and reaches this view
		// through the object named android, which exposes JavaScriptInterface's annotated methods.
		streetViewWebview = (WebView) findViewById(R.id.StreetViewWebview);
		streetViewWebview.getSettings().setJavaScriptEnabled(true);
		streetViewWebview.getSettings().setDomStorageEnabled(true);
		streetViewWebview.setWebViewClient(mWebViewClient);
		streetViewWebview.addJavascriptInterface(new JavaScriptInterface(),
				"android");
		layout.findViewById(R.id.btnSwitchScaleType).setOnTouchListener(
				new ImageButtonOnTouchListener());
		layout.findViewById(R.id.btnSwitchScaleType).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Toggles the scale type on the rich mode card; the button is hidden again
						// whenever the map returns to full width.
						richModeCard.switchScaleType();
					}
				});

		// The story plays, pauses and resumes on the same button.
		layout.findViewById(R.id.btnMP3Player).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							// pause() is tried first, and play() runs only if pause() returned
							// false and nothing is playing. Any exception is logged and its
							// message shown as a short toast.
							if (!storyPlayer.pause() && !storyPlayer.isPlaying()) {
								storyPlayer.play();
							}
						} catch (Exception e) {
							Log.e(LogHelper.getTag(this), "story play failed", e);
							Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				});

		// Cross-card listeners: the home/office edit state and the route add-destination state
		// reach POIInfoDetailCard, the keyword card's state reaches the home/office and route
		// cards, and the POI card relays its state to the nearby, record, icon layer, map surface
		// and VR views. This view also tracks add-destination for showView.
		goHomeOfficeCard.registerEditHomeOfficeModeListener(poiInfoDetailCard);
		routeInfoCard.registerRouteInfoAddDestListener(poiInfoDetailCard);
		routeInfoCard.registerRouteInfoAddDestListener(this);

		keywordCard.registerKeywordCardStateListener(goHomeOfficeCard);
		keywordCard.registerKeywordCardStateListener(routeInfoCard);
		poiInfoDetailCard.registerKeywordCardStateListener(nearbyCard);
		poiInfoDetailCard.registerKeywordCardStateListener(myRecordCard);
		poiInfoDetailCard.registerKeywordCardStateListener(mapIconDrawLayer);
		poiInfoDetailCard.registerKeywordCardStateListener(mapSurfaceView);
		poiInfoDetailCard.registerKeywordCardStateListener(vrCard);

		SettingsManager.registerSettingHeadingAngleListener(this);

		// init Timer
		monitorTimer = new CountDownTimer(10000, 5000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				// Acts only when the speed exceeds 20.0 (exactly 20.0 does not), no CCTV is shown
				// and follow mode is on. It then closes the drawer, returns to follow mode or to
				// an unshifted, locked navigation view, rearranges the navigation view list,
				// reapplies the heading, resets zoom unless auto zoom is on, and hides the VR
				// card.
				if (NaviEngineManager.getInstance().getCurrentSpeed() > 20.0
						&& !ViewArrangeController.getInstance()
								.checkIsCctvShown()
						&& SettingsManager.isFollow()) {

					MsgDistributor.setMessage("closedrawer");
					if (ViewArrangeController.getInstance()
							.checkIsRichModeListShown()) {
						ViewArrangeController.getInstance().showFollowMode();
					} else {
						ViewArrangeController.getInstance().shiftMapView(false);
						MapViewManager.setLock2NaviView(true);
					}
					ViewArrangeController.getInstance().viewArrange(
							ViewArrangeController.getInstance()
									.getNaviViewList());
					if (RoutePlannerManager.getInstance().hasRoute()) {
						SettingsManager.setHeadingAngle(SettingsManager
								.getHeadingAngleRoute());
					} else {
						SettingsManager.setHeadingAngle(SettingsManager
								.getHeadingAngle());
					}
					if (!SettingsManager.isAutoZoom()) {
						MapViewManager.setZoomScale(SettingsManager
								.getFollowZoomScale());
					}
					ViewArrangeController.getInstance().hideVRCard();
				}
				// Restarts itself in every case, so the check repeats every ten seconds while no
				// touch resets it.
				resetMonitorTimer();
			}
		};
	}

	/**
	 * Creates the single RootViewHandler and hands it to the voice commander (wrapped in
	 * VoiceCommandHandler), to MyRecordDataCenter and to each card, so they can post messages that
	 * the handler turns into calls on this view's cards. Depends on the card fields filled by
	 * init.
	 */
	private void initialHandler() {
		rootViewHandler = new RootViewHandler(this);
		VRCBHandler = new VoiceCommandHandler(rootViewHandler);
		PrileRenVoiceCommander.getInstance().setCallbackHandler(VRCBHandler);

		MyRecordDataCenter.setRootViewHandler(rootViewHandler);
		poiInfoDetailCard.setRootViewHandler(rootViewHandler);
		keywordCard.setRootViewHandler(rootViewHandler);
		nearbyCard.setRootViewHandler(rootViewHandler);

		vrCard.setRootViewHandler(rootViewHandler);
		richModeCard.setRootViewHandler(rootViewHandler);
		settingCard.setRootViewHandler(rootViewHandler);
		naviInfoDestInfoCard.setRootViewHandler(rootViewHandler);
		goHomeOfficeCard.setRootViewHandler(rootViewHandler);
		mapSurfaceView.setRootViewHandler(rootViewHandler);
		routeInfoCard.setRootViewHandler(rootViewHandler);
		mapIconDrawLayer.setRootViewHandler(rootViewHandler);
		myRecordCard.setRootViewHandler(rootViewHandler);
		naviInfoCurrentRoadCard.setRootViewHandler(rootViewHandler);

	}

	//所有卡隱藏
	private void inVisibleAllView() {
		// Hides every card: the keyword card first through its own method, then the second layer,
		// where direct children before the last two are set invisible. For the last two containers
		// only the first child is hidden and the containers stay visible. Nothing else happens
		// when the second layer has one child or none.
		keywordCard.hideKeywordCard();

		// 將所有第二層CARDVIEW取得
		ViewGroup secondLayerViewGroup = (ViewGroup) ((ViewGroup) layout
				.getChildAt(0)).getChildAt(1);

		// 取得第二層LAYOUT
		int count = secondLayerViewGroup.getChildCount();

		// 第二層有RELATIVE LAYOUT才要進行
		if (count > 1) {

			for (int i = 0; i < count; i++) {
				View view = null;
				// 將VIEW一個一個抓出來

				if (i < (count - 2)) {
					// 剩下的VIEW直接跌帶
					view = secondLayerViewGroup.getChildAt(i);

					view.setVisibility(View.INVISIBLE);

				} else {
					// 最後兩個RELATIVELAYOUT只要抓第一個
					view = ((ViewGroup) secondLayerViewGroup.getChildAt(i))
							.getChildAt(0);
					//不可見
					view.setVisibility(View.INVISIBLE);
				}

			}

		}

	}

	/**
	 * Answers whether a CCTV image may appear. It scans the second layer like inVisibleAllView,
	 * reading the last two containers through their first child, and returns false as soon as a
	 * shown view maps to the home/office, route info, nearby, keyword, record or setting card. Any
	 * other shown view, or an empty layer, gives true.
	 */
	@Override
	public boolean isCCTVCanShow() {
		ArrayList<ViewID> viewShowList = new ArrayList();

		// 取得第二層LAYOUT
		int count = ((ViewGroup) ((ViewGroup) layout.getChildAt(0))
				.getChildAt(1)).getChildCount();

		// 第二層有RELATIVE LAYOUT才要進行
		if (count > 1) {

			// 抓取第二層上有顯示的VIEW把顯示的VIEW加入輔助結合中
			for (int i = 0; i < count; i++) {
				View view = null;
				// 將VIEW一個一個抓出來跌帶檢查

				if (i < (count - 2)) {
					// 剩下的VIEW直接跌帶
					view = ((ViewGroup) ((ViewGroup) layout.getChildAt(0))
							.getChildAt(1)).getChildAt(i);

				} else {
					// 最後兩個RELATIVELAYOUT只要抓第一個
					view = ((ViewGroup) ((ViewGroup) ((ViewGroup) layout
							.getChildAt(0)).getChildAt(1)).getChildAt(i))
							.getChildAt(0);
				}

				if (view.isShown()) {
					String[] idString = view.getResources().getResourceName(
							view.getId()).split("/"); // 取得SHOW中的ID

					if (idString[1] != null) {
						viewShowList.add(ViewTool.convert2ViewID(view.getId()));
					}
				}

			}
		}

		// 將取得的顯示CARD和CCTV正常FLOW的Card比較
		// 比較有沒cctvCCTV可以呈現
		// 如果有出現就不顯示
		for (int j = 0; j < viewShowList.size(); j++) {

			// Null entries are skipped, which also keeps the enum switch from throwing on them.
			if (viewShowList.get(j) != null) {
				switch (viewShowList.get(j)) {
				case goHomeOfficeCard:
					return false;
				case RouteInfoCard:
					return false;
				case NearbyCard:
					return false;
				case KeywordCard:
					return false;
				case myRecordCard:
					return false;
				case SettingCard:
					return false;

				}
			}

		}

		return true;
	}

	public boolean isVRListening() {
		return vrCard.isListening();
	}

	public boolean isVRSpeech() {
		return vrCard.isSpeech();
	}

	public void keywordonTextChange(String text) {
		keywordCard.onTextChange(text);
	}

	/**
	 * The CCTV and rich-mode queries and actions that ViewArrangeController calls below are all
	 * delegated to the rich mode card.
	 */
	@Override
	public boolean onCheckIsCctvShown() {
		return richModeCard.onCheckIsCctvShown();
	}

	@Override
	public boolean onCheckIsRichModeListShown() {
		return richModeCard.onCheckIsRichModeListShown();
	}

	@Override
	public void onCloseCCTV() {
		richModeCard.closeCCTV();
	}

	@Override
	public void onCloseCCTVOnMap() {
		richModeCard.closeCCTVOnMap();
	}

	@Override
	public void onCloseCCTVOnMapWithoutResumeScale() {
		richModeCard.closeCCTVOnMapWithoutResumeScale();
	}

	@Override
	public void onCloseCCTVWithoutResumeScale() {
		richModeCard.closeCCTVWithoutResumeScale();
	}

	/**
	 * Favourite CCTV closing goes to its own card rather than the rich mode card.
	 */
	@Override
	public void onCloseMyCCTV() {
		myCCTVCard.closeMyCCTV();
	}

	/**
	 * Removes this view and several cards from the singletons, so they stop receiving callbacks
	 * once the view leaves the window; super runs last.
	 */
	@Override
	protected void onDetachedFromWindow() {
		MapViewManager.unregisterOnViewChangeListener(this);
		NaviViewInfoCenter.getInstance().unregisterNaviInfoListener(naviInfoNormalCard);
		NaviViewInfoCenter.getInstance().unregisterNaviInfoListener(naviInfoHighwayCard);
		NaviViewInfoCenter.getInstance().unregisterCurrentRoadInfoListener(naviInfoCurrentRoadCard);
		ViewArrangeController.getInstance().unregisterShiftMapViewListener(mapIconDrawLayer);
		NaviViewInfoCenter.getInstance().unregisterMapViewClickListener(richModeCard);
		NaviViewInfoCenter.getInstance().unregisterMapViewClickListener(myCCTVCard);
		ViewArrangeController.getInstance().unregisterUserGuideListenerList(this);
		SettingsManager.unregisterSettingHeadingAngleListener(this);
		RouteMethod.getInstance().unregisterRouteMethodListener(routeInfoCard);
		CommonMethod.getInstance().unregisterBlockTouchListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void onHeadingAngleChanged() {
		// Same compass rule as back2CarProcess, applied whenever the heading setting changes.
		if (MapViewManager.getHeadingState() == 0) {
			layout.findViewById(R.id.ivCompass).setRotation(0);
		} else {
			layout.findViewById(R.id.ivCompass).setRotation(360 - NaviEngineManager.getInstance().getCarAzimuth());
		}
	}

	@Override
	public void onHideRichModeList() {
		richModeCard.hideRichModeList();
	}

	@Override
	public void onIsBlockTouchChange(boolean isBlock) {
		// While touch is blocked, touchMonitor is clickable and consumes the touch stream in its
		// own handling. Otherwise it only resets the timer on ACTION_DOWN and lets the event go
		// on.
		if (isBlock) {
			touchMonitor.setClickable(true);
		} else {
			touchMonitor.setClickable(false);
		}
	}

	// 目前處於新增目的地模式
	@Override
	public void onIsOnAddDestinationChange(boolean isOn) {
		// Only stored here; showView reads it when the nearby card is shown.
		isOnRouteInfoAddDest = isOn;
	}

	@Override
	public void onMessageRecive(String message) {

		// Only the back2Car message is handled; equals on the constant also covers a null message.
		if (MESSAGE_BACK2_CAR.equals(message)) {
			back2CarProcess();
		}

	}

	/**
	 * Runs on each navigation info update. It turns the compass with the car when at the
	 * navigation view and not north-up, copies position, speed, route and road state into
	 * SystemInfo, and re-evaluates the MP3 button.
	 */
	@Override
	public void onNaviViewInfoChanged(
			NaviViewInfoCenter naviViewInfoCenter) {
		
		if(naviViewInfoCenter.isAtNaviView()){
			//顯示在3D 2D顯示連續角度
			if (MapViewManager.getHeadingState() != 0){
				layout.findViewById(R.id.ivCompass).setRotation(360 - NaviEngineManager.getInstance().getCarAzimuth());
			}
		}

		// 更新servicet世界用SystemInfo
		Coor coor = NaviEngineManager.getInstance().getCurrentCarPosition();
		SystemInfo.getInstance().setMapPos(coor.getLat(), coor.getLon());
		SystemInfo.getInstance().setCurrentSpeed(
				NaviEngineManager.getInstance().getCurrentSpeed());
		SystemInfo.getInstance().setHasRoute(
				RoutePlannerManager.getInstance().hasRoute());
		SystemInfo.getInstance().setOffRoad(
				NaviEngineManager.getInstance().isOffRoad());
		SystemInfo.getInstance().setOffRoute(
				NaviEngineManager.getInstance().isOffRoute());
		SystemInfo.getInstance().setNavi(
				NaviEngineManager.getInstance().isNavi());
		SystemInfo.getInstance().setCarAzimuth(
				NaviEngineManager.getInstance().getCarAzimuth());

		SystemInfo.getInstance().setcurrent3rdID(
				NaviEngineManager.getInstance().getCurrentRoad3rdID());

		// 呼叫MP3開啟
		showView(ViewID.btnMP3Player);
	}

	@Override
	public void onOpenCCTVOnMap(final RoadCameraInfo cameraInfo,
			RichModeCardController.CCTVShowMode showMode, boolean showErrorMessage) {
		richModeCard
				.OnOpenCCTVOnMap(cameraInfo, showMode, showErrorMessage);
	}

	/**
	 * Refits the map and mask to the new screen size. In full-map mode the map gets the full
	 * screen and the mask is parked off screen. In half-map mode the mask goes to shift minus
	 * screen width (e.g. 420 - 1280 = -860), the destination, normal and highway cards are
	 * suppressed, and the map becomes screen width minus the shift wide, starting at x = shift.
	 * The stored shiftMapXValue is reused as is.
	 */
	@Override
	public void OnOrientationChanged(int orientationState) {
		if (!ViewArrangeController.getInstance().isHalfMapView()) {
			ViewGroup.LayoutParams lp = mapSurfaceView.getLayoutParams();
			lp.width = UIParams.getScreenWidth();
			lp.height = UIParams.getScreenHeight();
			mapSurfaceView.setLayoutParams(lp);

			rlHalfMask.setX(0 - UIParams.getScreenWidth());
		} else {
			rlHalfMask.setX(shiftMapXValue - UIParams.getScreenWidth());
			NaviViewInfoCenter.getInstance().setNeed2ShowNaviInfoDestInfoCard(
					false);
			NaviViewInfoCenter.getInstance().setNeed2ShowNaviInfoNormalCard(
					false);
			NaviViewInfoCenter.getInstance().setNeed2ShowNaviInfoHighwayCard(
					false);
			ViewGroup.LayoutParams lp = mapSurfaceView.getLayoutParams();
			lp.width = UIParams.getScreenWidth() - shiftMapXValue;
			lp.height = UIParams.getScreenHeight();
			mapSurfaceView.setLayoutParams(lp);
			mapSurfaceView.setX(shiftMapXValue);
		}
	}

	/**
	 * Counter-rotates the compass by the 2D map rotation, e.g. 30 degrees gives 330.
	 */
	@Override
	public void OnRotateChanged(int rotateAngle) {
		// 2D旋轉0-360度的實作方法
		layout.findViewById(R.id.ivCompass).setRotation(360 - rotateAngle);
	}

	/**
	 * Tells the route card the route is over and clears the keyword text with an empty string.
	 */
	public void onRouteFinish() {
		routeInfoCard.onRouteFinished();
		keywordCard.onTextChange("");
	}

	@Override
	public void onSelectLastItemAfterBack2Car() {
		richModeCard.selectLastItemAfterBack2Car();
	}

	@Override
	public void onShiftMapViewChanged(boolean isHalfMapView) {
		// Recomputes shiftMapXValue and currentRoadCardShift from the POI card's current size
		// before either layout below uses them.
		viewArrangeInitial();
		if (!isHalfMapView) {
			ViewGroup.LayoutParams lp = mapSurfaceView.getLayoutParams();
			lp.width = UIParams.getScreenWidth();
			lp.height = UIParams.getScreenHeight();
			mapSurfaceView.setLayoutParams(lp);

			MapViewManager.setLowClassStreetHide(false);

			rlHalfMask.setVisibility(View.INVISIBLE);
			// Back at full width, the destination card, and the normal turn card when there is no
			// highway info, are requested again only when locked to the navigation view with a
			// route.
			if (MapViewManager.isLockNaviView()
					&& NaviViewInfoCenter.getInstance()
							.isHasRoute()) {
				NaviViewInfoCenter.getInstance()
						.setNeed2ShowNaviInfoDestInfoCard(true);
				if (!NaviViewInfoCenter.getInstance()
						.isHasHighwayInfo()) {
					NaviViewInfoCenter.getInstance()
							.setNeed2ShowNaviInfoNormalCard(true);
				}

			}
			layout.findViewById(R.id.btnSwitchScaleType).setVisibility(
					View.INVISIBLE);

			Log.d(LogHelper.getTag(this),
					"mapSurfaceView.getX() " + mapSurfaceView.getX());
			mapSurfaceView.setX(0);
			mapIconDrawLayer.setX(0);
			// Centres the road card on the full screen: with a 1280 px screen, shift 420 and card
			// width 300, currentRoadCardShift is 640 + 210 - 150 = 700, and this x is 700 - 210 =
			// 490, the centred position.
			naviInfoCurrentRoadCard.setX(currentRoadCardShift - shiftMapXValue/2);
			SDKWareHouse.getInstance().redraw();
			SDKWareHouse.getInstance().startPolTimer();
			rlHalfMask.setX(0 - UIParams.getScreenWidth());

		} else {
			// Half width: the map is narrowed and moved right by shiftMapXValue, low-class streets
			// are hidden, the mask slides in, the icon layer moves by half the shift, and the
			// destination, normal and highway cards are suppressed.
			ViewGroup.LayoutParams lp = mapSurfaceView.getLayoutParams();
			lp.width = UIParams.getScreenWidth() - shiftMapXValue;
			lp.height = UIParams.getScreenHeight();
			mapSurfaceView.setLayoutParams(lp);
			Log.v(LogHelper.getTag(this),
					"mapSurfaceView.getX() " + mapSurfaceView.getX());
			mapSurfaceView.setX(shiftMapXValue);
			MapViewManager.setLowClassStreetHide(true);

			rlHalfMask.setVisibility(View.VISIBLE);
			rlHalfMask.setX(shiftMapXValue - UIParams.getScreenWidth());
			if (MapViewManager.isLockNaviView()) {
				naviInfoCurrentRoadCard.setVisibility(View.VISIBLE);
			}
			
			mapIconDrawLayer.setX(shiftMapXValue/2);

			// 隱藏
			NaviViewInfoCenter.getInstance().setNeed2ShowNaviInfoDestInfoCard(
					false);
			NaviViewInfoCenter.getInstance().setNeed2ShowNaviInfoNormalCard(
					false);
			NaviViewInfoCenter.getInstance().setNeed2ShowNaviInfoHighwayCard(
					false);
			// 設定currentRoadCard位置
			naviInfoCurrentRoadCard.setX(currentRoadCardShift);
			// 設定shiftScale按鈕位置
			RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) layout
					.findViewById(R.id.btnSwitchScaleType).getLayoutParams();
			// The scale-type button sits just right of the shifted edge: the shift plus the margin
			// dimension.
			buttonParams.leftMargin = shiftMapXValue
					+ context.getResources().getDimensionPixelSize(
							R.dimen.btn_switch_scale_type_margin);

			SDKWareHouse.getInstance().redraw();
			SDKWareHouse.getInstance().startPolTimer();

		}
	}

	// 展開模式下點幕mapview
	@Override
	public void onShowFollowMode() {
		richModeCard.onShowFollowMode();
	}

	@Override
	public void onStreetViewChanged(boolean isShowStreetView,
			final int longitude, final int latitude) {

		// Coordinates arrive as integers scaled by 100000, e.g. 12150000 becomes 121.5. Showing
		// loads the local street view page, which reads them through getStreetLat and
		// getStreetLon; the WebView becomes visible only when the page calls receiveOK. Hiding
		// just sets the WebView invisible.
		if (isShowStreetView) {

			lon = ((float) longitude) / 100000;
			lat = ((float) latitude) / 100000;
			streetViewWebview.loadUrl("file:///android_asset/streetView.html");
		} else {
			((WebView) layout.findViewById(R.id.StreetViewWebview))
					.setVisibility(View.INVISIBLE);

		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returns false for every action, so the view's own touch handling still runs after
		// performClick.
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// 把 Event delegate 給 onClick() 處理
			v.performClick();
			break;
		}

		return false;

	}

	@Override
	public void onUserGuideBack2Car() {
		// Anchors the user guide on the back2Car button; the string key selects which guide
		// ViewArrangeController shows.
		ViewArrangeController.getInstance().showUserGuide(context,
				layout.findViewById(R.id.back2Car), "UserGuideStartNavi");
	}

	@Override
	public void onUserGuideKeywordSearch() {
		ViewArrangeController.getInstance().showUserGuide(context,
				layout.findViewById(R.id.btnKeywordSearch),
				"UserGuideKeywordSearch");
	}

	/**
	 * The set-destination and turn-list guide callbacks take no action in this view.
	 */
	@Override
	public void onUserGuideSetDestination() {

	}

	@Override
	public void onUserGuideShowTurnList() {

	}

	@Override
	public void onViewArrangeChanged(
			ArrayList<ViewID> viewNeed2ShowList) {

		// Applies a new arrangement: it recomputes shift values, hides every second-layer card,
		// forces the search, VR, drawer and warning controls visible, then shows each listed
		// ViewID in order. Order matters because some showView cases hide those forced controls
		// again; RouteInfoCard, for example, hides both search buttons and the warning card.
		viewArrangeInitial();

		inVisibleAllView();

		// 強制眼睛罩的初始顯現
		layout.findViewById(R.id.btnKeywordSearch).setVisibility(View.VISIBLE);
		layout.findViewById(R.id.btnSearchVR).setVisibility(View.VISIBLE);
		layout.findViewById(R.id.drawerSwitch).setVisibility(View.VISIBLE);
		layout.findViewById(R.id.naviInfoWarningInfoCard).setVisibility(
				View.VISIBLE);

		// ↓依據顯示清單顯示
		for (int i = 0; i < viewNeed2ShowList.size(); i++) {
			showView(viewNeed2ShowList.get(i));
		}
	}

	@Override
	public void OnViewChange(int mode) {
		// Mode 3 disables the compass button; any other mode enables it.
		if (3 == mode) {
			layout.findViewById(R.id.ivCompass).setEnabled(false);
		} else {
			layout.findViewById(R.id.ivCompass).setEnabled(true);
		}
	}

	@Override
	public void resetAllCardState() {
		// Resetting card state only hides the nearby card.
		nearbyCard.hideNearbyCard();
	}

	@Override
	public void setCompassAngle(final int angle) {
		// Sets the compass rotation directly, with no 360-minus conversion.
		layout.findViewById(R.id.ivCompass).setRotation(angle);
	}
	
	public void setIsVRListening(final boolean isListening) {
		vrCard.setIsListening(isListening);
	}

	public void setIsVRSpeech(final boolean isSpeech) {
		vrCard.setIsSpeech(isSpeech);
	}
	public void setRainbowBarStatus(boolean isOn){
		richModeCard.setRainbowBarStatus(isOn);
	}

	private void showNoDataDialog() {
		// Single-button notice shown from slideMenuProcess when there are no favourite CCTVs; the
		// confirm button only dismisses it.
		CarbonDialog dialog = new CarbonDialog(context);
		dialog.setTitle(R.string.hint);
		dialog.setMessage(context.getResources().getText(
				R.string.cctv_no_favorite));
		DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// do nothing
			}
		};

		dialog.setButton(DialogInterface.BUTTON_POSITIVE, context
				.getResources().getText(R.string.dialog_confirm), onClick);
		dialog.show();
	}

	/**
	 * 非VR觸發時顯示RouteInfoCard，否則重設VR來源旗標
	 */
	public void showRouteInfoCard() {
		// The VR flag is consumed here, so the next call after a VR-triggered one shows the card.
		if (!vrCard.isFromVR()) {
			routeInfoCard.show();
		} else {
			vrCard.setIsFromVR(false);
		}
	}

	/**
	 * Shows one card or control for a ViewID; some cases also hide controls beside it, such as the
	 * search and VR buttons for the route, VR, egg mode and HUD test cards. A null id skips the
	 * switch and unknown ids are only logged. After the switch the half mask is made visible in
	 * every case.
	 */
	private void showView(ViewID viewId) {

		if (viewId != null) {
			switch (viewId) {
			case goHomeOfficeCard:
				goHomeOfficeCard.setVisibility(View.VISIBLE);
				break;
			case RouteInfoCard:
				Log.i(LogHelper.getTag(this), "RouteInfoCard ");
				routeInfoCard.setVisibility(View.VISIBLE);
				layout.findViewById(R.id.btnKeywordSearch).setVisibility(
						View.INVISIBLE);
				layout.findViewById(R.id.btnSearchVR)
						.setVisibility(View.INVISIBLE);
				naviInfoWarningInfoCard.setVisibility(View.INVISIBLE);
				break;
			case NearbyCard:
				// While a route destination is being added, showing the nearby card also hides the
				// search and VR buttons.
				if (isOnRouteInfoAddDest) {
					layout.findViewById(R.id.btnKeywordSearch).setVisibility(
							View.INVISIBLE);
					layout.findViewById(R.id.btnSearchVR).setVisibility(
							View.INVISIBLE);
				}
				nearbyCard.setVisibility(View.VISIBLE);
				break;
			case KeywordCard:
				keywordCard.setVisibility(View.VISIBLE);
				break;
			case myRecordCard:
				myRecordCard.setVisibility(View.VISIBLE);
				break;
			case SettingCard:
				settingCard.setVisibility(View.VISIBLE);
				break;
			case mapIconDrawLayer:
				mapIconDrawLayer.setVisibility(RelativeLayout.VISIBLE);
				break;
			case StreetViewWebview:
				streetViewWebview.setVisibility(RelativeLayout.VISIBLE);
				break;
			case rlhalfMask:
				rlHalfMask.setVisibility(View.VISIBLE);
				break;
			case POIInfoDetailCard:
				poiInfoDetailCard.setVisibility(View.VISIBLE);
				naviInfoWarningInfoCard.setVisibility(View.INVISIBLE);
				break;
			case naviInfoNormalCard:
				naviInfoNormalCard.setVisibility(View.VISIBLE);
				// Showing the turn list card also asks ViewArrangeController for its user guide.
				ViewArrangeController.getInstance().userGuideShowTurnList();
				break;
			case naviInfoHighwayCard:
				naviInfoHighwayCard.setVisibility(View.VISIBLE);
				break;
			case naviInfoCurrentRoadCard:
				naviInfoCurrentRoadCard.setVisibility(View.VISIBLE);
				break;
			case naviInfoDestInfoCard:
				naviInfoDestInfoCard.setVisibility(View.VISIBLE);
				break;
			case naviInfoTurnViewCard:
				naviInfoTurnViewCard.setVisibility(View.VISIBLE);
				break;
			case cancelRoute:
				layout.findViewById(R.id.cancelRoute)
						.setVisibility(View.VISIBLE);
				break;
			case btnMP3Player:
				// Visibility follows the egg mode setting; the player is created once, the first
				// time the button may show.
				if (EggModeContoller.getInstance().isShowMP3Player()) {
					if (storyPlayer == null) {
						storyPlayer = new StoryPlayer(context);
					}
					layout.findViewById(R.id.btnMP3Player).setVisibility(
							View.VISIBLE);
				} else {
					layout.findViewById(R.id.btnMP3Player).setVisibility(
							View.INVISIBLE);
				}
				break;
			case back2Car:
				layout.findViewById(R.id.back2Car).setVisibility(View.VISIBLE);
				naviInfoWarningInfoCard.setVisibility(View.INVISIBLE);
				break;
			case myCCTVCard:
				myCCTVCard.setVisibility(View.VISIBLE);
				break;
			case richModeCard:
				richModeCard.setVisibility(View.VISIBLE);
				break;
			case ivCompass:
				layout.findViewById(R.id.ivCompass).setVisibility(View.VISIBLE);
				break;
			case btnkeywordSearch:
				Log.i(LogHelper.getTag(this), "keywordSearch ");
				layout.findViewById(R.id.btnKeywordSearch).setVisibility(
						View.VISIBLE);
				layout.findViewById(R.id.btnSearchVR).setVisibility(
						View.VISIBLE);
				// Showing the search button also triggers the keyword search user guide.
				onUserGuideKeywordSearch();
				break;
			case drawerSwitch:

				layout.findViewById(R.id.drawerSwitch).setVisibility(
						View.VISIBLE);
				break;
			case naviInfoWarningInfoCard:
				naviInfoWarningInfoCard.setVisibility(View.VISIBLE);
				break;
			case VRCard:
				layout.findViewById(R.id.btnKeywordSearch).setVisibility(
						View.INVISIBLE);
				layout.findViewById(R.id.btnSearchVR).setVisibility(
						View.INVISIBLE);
				layout.findViewById(R.id.drawerSwitch).setVisibility(
						View.INVISIBLE);
				vrCard.setVisibility(View.VISIBLE);
				break;
			case EggModeCard:
				layout.findViewById(R.id.btnKeywordSearch).setVisibility(
						View.INVISIBLE);
				layout.findViewById(R.id.btnSearchVR).setVisibility(
						View.INVISIBLE);
				layout.findViewById(R.id.drawerSwitch).setVisibility(
						View.INVISIBLE);
				eggModeCard.setVisibility(View.VISIBLE);
				break;
			case HUDTestCard:
				layout.findViewById(R.id.btnKeywordSearch).setVisibility(
						View.INVISIBLE);
				layout.findViewById(R.id.btnSearchVR).setVisibility(
						View.INVISIBLE);
				layout.findViewById(R.id.drawerSwitch).setVisibility(
						View.INVISIBLE);
				hudTestCard.setVisibility(View.VISIBLE);
				break;
			case btnSearchVR:
				layout.findViewById(R.id.btnSearchVR)
						.setVisibility(View.VISIBLE);
				break;
			case btnSwitchScaleType:
				layout.findViewById(R.id.btnSwitchScaleType).setVisibility(View.VISIBLE);
				break;
			default:
				Log.i(LogHelper.getTag(this), "there is not this View can show " + viewId);
				break;
			}
		}
		// 蓋台地圖鑲版
		rlHalfMask.setVisibility(View.VISIBLE);
	}

	/**
	 * Handles a slide menu selection. It restarts the monitor timer, leaves the home/office edit
	 * and add-destination modes, turns speed camera drawing back on and hides the keyword card. It
	 * then hides every card other than the chosen one and opens the chosen one, and half a second
	 * later resets the POI card and clears the pin icon.
	 */
	public void slideMenuProcess(int position) {
		resetMonitorTimer();
		goHomeOfficeCard.setEditHomeOfficeMode(EditHomeOfficeMode.None);
		routeInfoCard.setIsOnAddDestination(false);
		ConfigManager.getInstance().setDrawSpeedCameraOnMap(true);
		keywordCard.hideKeywordCard();

		if (position != SLIDEMENU_MYRECORD) {
			myRecordCard.hide();
		}
		if (position != SLIDEMENU_NEARBY) {
			nearbyCard.hideNearbyCard();
		}
		if (position != SLIDEMENU_HOME_OFFICE) {
			goHomeOfficeCard.hide();
		}
		if (position != SLIDEMENU_FAVORITE_CCTV) {
			myCCTVCard.setNeed2Show(false);

		}
		if (position != SLIDEMENU_SETTING) {
			settingCard.hide();
		}

		if (position != SLIDEMENU_BACK2CAR) {
			richModeCard.hideRichModeList();
		}

		// Every position except ROUTE_COST also hides the route card and runs back2CarProcess
		// before the chosen card opens.
		if (position != SLIDEMENU_ROUTE_COST) {
			routeInfoCard.hide();
			back2CarProcess();
		}

		ViewArrangeController.getInstance().setMapTypeNoClick(false);

		switch (position) {
		case SLIDEMENU_BACK2CAR:
			// For BACK2CAR the block above has already run back2CarProcess; here it runs again
			// only when the map is not locked to the navigation view.
			if (!MapViewManager.isLockNaviView()) {
				back2CarProcess();
			}
			break;

		case SLIDEMENU_MYRECORD:

			myRecordCard.showNormalMode();
			break;

		case SLIDEMENU_NEARBY:
			// Clears the keyword text before the nearby search around the car starts.
			keywordCard.onTextChange("");
			nearbyCard.searchCarNearby();
			break;

		case SLIDEMENU_ROUTE_COST:
			Log.i(LogHelper.getTag(this), "show RouteInfoCard");
			routeInfoCard.show();
			break;
		case SLIDEMENU_FAVORITE_CCTV:
			// Opens favourite CCTVs only when the user has at least one; a count of zero shows the
			// no-data dialog.
			if (MyCCTVManager.getInstance().getUserCCTVCount() > 0) {
				myCCTVCard.showMyCCTVCard();
			} else {
				showNoDataDialog();
			}
			break;
		case SLIDEMENU_HOME_OFFICE:
			goHomeOfficeCard.show();
			break;
		case SLIDEMENU_SETTING:
			settingCard.show();
			break;
		}
		// 延遲重設POI卡顯示狀態與地圖圖釘
		Handler handler = new Handler();
		// new Handler() binds to the calling thread's looper, so run executes on that thread 500
		// ms later.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				poiInfoDetailCard.onShowModeChanged(false);
				mapIconDrawLayer.onMapIconNeed2Clear(4);
			}
		}, 500);
	}

	/**
	 * Both state methods post to the WebView, so the visibility change runs on the UI thread even
	 * when called from the JavaScript bridge thread.
	 */
	public void streetViewFailedState() {
		streetViewWebview.post(new streetViewFailedTask());
	}

	public void streetViewOKState() {
		streetViewWebview.post(new streetViewOKTask());
	}

	private void viewArrangeInitial() {

		// Derives layout offsets from the POI card's current position and size: shiftMapXValue = x
		// + width + 20, e.g. x 0 and width 400 give 420. The icon layer controller gets half of it
		// (210), and currentRoadCardShift = screen/2 + shift/2 - roadCardWidth/2, e.g. 640 + 210 -
		// 150 = 700 on a 1280 px screen. Before layout the card sizes are 0.
		getPOIInfoDetailCardSize();
		shiftMapXValue = (int) (poiInfoDetailCard.getX()
				+ poiInfoDetailCard.getWidth() + 20);
		
		MapIconDrawLayerController.getInstance().setShiftX(shiftMapXValue/2);

		currentRoadCardShift = (UIParams.getScreenWidth() / 2) + (shiftMapXValue / 2) - (naviInfoCurrentRoadCard.getWidth()/2);
		ViewArrangeController.getInstance().setMapShiftX(shiftMapXValue);
	}

	public void vrCantRecognize() {
		vrCard.cantRecognize();
	}
	
	public void refreshCompass(){
		// Counter-rotates the compass by the map rotation from MapViewManager, e.g. 45 gives 315.
		int rotate = MapViewManager.getRotate();
		layout.findViewById(R.id.ivCompass).setRotation(360-rotate);

	}

	/**
	 * Pressed-look helper for ImageButtons: it applies the press padding while the finger is
	 * inside the bounds recorded on ACTION_DOWN, and the normal padding with full alpha when the
	 * finger leaves or the gesture ends. The casts require the view to be an ImageButton. It
	 * returns false, so click handling still runs.
	 */
	public static class ImageButtonOnTouchListener implements
			View.OnTouchListener {

		/**
		 * Button bounds in parent coordinates, recorded again on each ACTION_DOWN.
		 */
		private Rect rect;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				rect = new Rect(v.getLeft(), v.getTop(), v.getRight(),
						v.getBottom());

			// ACTION_DOWN falls through to here, so the press padding applies at once. Adding the
			// view's left and top converts the touch point to parent coordinates before it is
			// tested against rect.
			case MotionEvent.ACTION_MOVE:
				if (!rect.contains(v.getLeft() + (int) event.getX(),
						v.getTop() + (int) event.getY())) {
					int padding = (int) v.getResources().getDimension(
							R.dimen.imagebutton_non_press_padding);
					((ImageButton) v).getDrawable().setAlpha(255);
					((ImageButton) v).setPadding(padding, padding, padding,
							padding);
					v.invalidate();
				} else {
					int padding = (int) v.getResources().getDimension(
							R.dimen.imagebutton_press_padding);
					((ImageButton) v).setPadding(padding, padding, padding,
							padding);
					v.invalidate();
				}
				break;

			// UP, CANCEL and any other action restore the normal padding and alpha.
			default:
				int padding = (int) v.getResources().getDimension(
						R.dimen.imagebutton_non_press_padding);
				((ImageButton) v).getDrawable().setAlpha(255);
				((ImageButton) v).setPadding(padding, padding, padding,
						padding);
				v.invalidate();
				break;
			}
			return false;
		}

	}

	// CardView Handler
	public static class RootViewHandler extends Handler {

		/**
		 * what codes matched in handleMessage: the 1000s cover CCTV, traffic jam and rainbow bar,
		 * the 4000s cover cards, and the 6000s cover nearby, keyword, VR and POI. They must stay
		 * distinct, since duplicate case labels do not compile.
		 */
		public static final int KEYWORD_CARD_ITEM_CLICK = 4014;

		public static final int MYRECORD_SHOW_NORMAL_MODE = 4008;

		public static final int NEARBY_DO_AFTER_QUERY_COUNT = 6000;
		public static final int NEARBY_FOCUS_KEYWORD_TAB = 6001;
		public static final int NEARBY_FOCUS_NEARBY_TAB = 6002;
		public static final int NEARBY_SET_EDIT_HOME_OFFICE_NEARBY = 6005;
		public static final int NEARBY_SET_SEARCH_DESTINATION = 6004;
		public static final int NEARBY_SET_IS_CAR_NEARBY = 6003;
		public static final int ON_HOME_CHANGE = 4005;
		public static final int ON_MYRECORD_TAB_CHANGE_HISTORY = 4007;
		public static final int ON_MYRECORD_TAB_CHANGE_MYFAVORITE = 4006;
		public static final int ON_OFFICE_CHANGE = 4001;

		public static final int SHOW_MY_CCTV_CARD = 1000;

		public static final int SHOW_ROUTEINFO_CARD = 4009;
		public static final int SHOW_GOHOMEOFFICE_CARD = 4010;

		public static final int ON_EDIT_HOMEOFFICE_MODE_CHANGE = 4011;
		public static final int SET_EDIT_HOMEOFFICE_MODE = 4012;
		public static final int SET_IS_ON_ROUTEINFO_ADD_DEST = 4013;
		public static final int SET_DETAIL_CARD_POIINFO = 4015;
		public static final int SET_DETAIL_CARD_POIINFO_WITH_ANI = 4016;

		public static final int HIDE_SETTINGS_CARD = 4019;
		public static final int SHOW_SETTINGS_CARD = 4018;
		public static final int SHOW_SETTINGS_CARD_AND_SCROLL = 4020;

		public static final int SET_RAINBOW_BAR_STATUS = 1003;

		public static final int KEYWORD_IS_SEARCHING = 6006;
		public static final int KEYWORD_UPDATE_INPUT_STRING = 6007;
		public static final int KEYWORD_UPDATE_HOUSE_NUMBER = 6008;
		public static final int VR_NO_RESULT = 6019;
		public static final int VR_DO_NEARBY_SEARCH = 6010;
		public static final int VR_DO_KEYWORD_SEARCH = 6011;
		public static final int KEYWORD_HIDE_KEYWORD_CARD = 6012;
		public static final int KEYWORD_SHOW_NORMAL_MODE = 6013;
		public static final int NEARBY_UPDATE_SEARCH_POSITION = 6014;
		public static final int SHOW_NO_TRAFFIC_JAM_TURN_INFO_DIALOG = 1002;
		public static final int SHOW_MY_CCTV_AGAIN = 1004;
		public static final int SET_CENTERYX_WITH_PIN = 4017;
		public static final int NEARBY_HIDE_NEARYBY_CARD = 6015;
		public static final int POI_SET_SCALE_DOWN = 6016;
		public static final int POI_SET_NEED_TO_SHOW = 6017;
		public static final int VR_CHECK_VR_STRING = 6018;
		public static final int SHOW_TRAFFIC_JAM_TURN_INFO = 1001;
		public static final int VR_UPDATE_CATE_SELECT = 6009;
		public static final int KEYWORD_ON_ITEM_CLICK = 6020;

		private final WeakReference<RootView> reference;

		public RootViewHandler(RootView rv) {
			reference = new WeakReference<RootView>(rv);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			RootView rv = reference.get();
			if (rv == null) {
				return;
			}
			super.handleMessage(msg);

			// Codes without a case are ignored.
			switch (msg.what) {

			case KEYWORD_CARD_ITEM_CLICK:
				rv.keywordCard.keywordResultItemClick();
				break;
			case ON_OFFICE_CHANGE:
				rv.goHomeOfficeCard.refreshView();
				break;
			case ON_HOME_CHANGE:
				rv.goHomeOfficeCard.refreshView();
				break;
			case NEARBY_FOCUS_KEYWORD_TAB:
				rv.nearbyCard.setFocusKeyword();
				break;
			case NEARBY_FOCUS_NEARBY_TAB:
				rv.nearbyCard.setFocusNearby();
				break;

			case ON_MYRECORD_TAB_CHANGE_MYFAVORITE:
				rv.myRecordCard
						.onTabChanged(MyRecordCard.TabIndex.MyFavorite);
				break;
			case ON_MYRECORD_TAB_CHANGE_HISTORY:
				rv.myRecordCard
						.onTabChanged(MyRecordCard.TabIndex.HistoryRecord);
				break;
			case MYRECORD_SHOW_NORMAL_MODE:
				rv.myRecordCard.showNormalMode();
				break;
			case NEARBY_DO_AFTER_QUERY_COUNT:
				// obj must hold a List<NaviCorePOIInfo>; this unchecked cast is why the method
				// suppresses the warning.
				List<NaviCorePOIInfo> poiInfoList = (List<NaviCorePOIInfo>) msg.obj;
				rv.nearbyCard.doAfterQueryCount(poiInfoList);
				break;
			case NEARBY_SET_SEARCH_DESTINATION:
				rv.nearbyCard
						.setNearbySearchDestination((NaviCorePOIInfo) msg.obj);
				break;
			case NEARBY_SET_IS_CAR_NEARBY:
				// The isCarNearby flag comes from the message Bundle and the destination POI from
				// obj.
				rv.nearbyCard.SetIsCarNearby(msg.getData().getBoolean(
						"isCarNearby"));
				rv.nearbyCard
						.setNearbySearchDestination((NaviCorePOIInfo) msg.obj);
				break;
			case NEARBY_SET_EDIT_HOME_OFFICE_NEARBY:
				rv.nearbyCard
						.setEditHomeOfficeNearby((NaviCorePOIInfo) msg.obj);
				break;
			case SHOW_ROUTEINFO_CARD:
				rv.routeInfoCard.show();
				break;
			case SHOW_GOHOMEOFFICE_CARD:
				rv.goHomeOfficeCard.show();
				break;
			case ON_EDIT_HOMEOFFICE_MODE_CHANGE:
				rv.poiInfoDetailCard
						.onEditHomeOfficeModeChanged((EditHomeOfficeMode) msg.obj);
				break;
			case SET_EDIT_HOMEOFFICE_MODE:
				rv.goHomeOfficeCard
						.setEditHomeOfficeMode((EditHomeOfficeMode) msg.obj);
				break;
			case SET_IS_ON_ROUTEINFO_ADD_DEST:
				rv.routeInfoCard.setIsOnAddDestination(msg.getData()
						.getBoolean("isOn"));
				break;
			case SET_DETAIL_CARD_POIINFO:
				rv.poiInfoDetailCard.setPOIInfo((NaviCorePOIInfo) msg.obj);
				break;
			case SET_DETAIL_CARD_POIINFO_WITH_ANI:
				// Sets the POI on the detail card and draws a map icon at its coordinate, so obj
				// must not be null here.
				NaviCorePOIInfo poi = (NaviCorePOIInfo) msg.obj;
				rv.poiInfoDetailCard.setPOIInfo(poi);
				MapIconDrawLayerController.getInstance().drawIcon(
						4, poi.getPoiCoordinate());
				break;
			case SHOW_SETTINGS_CARD:
				rv.settingCard.show();
				break;
			case HIDE_SETTINGS_CARD:
				rv.settingCard.hide();
				break;
			case SHOW_SETTINGS_CARD_AND_SCROLL:
				rv.settingCard.show();
				// obj names the setting section to scroll to once the card is shown.
				rv.settingCard.onSmoothScroll((SettingCardController.SETTING_VIEW) msg.obj);
				break;

			// For Google voice recongize
			case KEYWORD_IS_SEARCHING:
				rv.nearbyCard.setKeywordIsSearching(msg.getData().getBoolean(
						"isSearching"));
				break;
			case KEYWORD_UPDATE_INPUT_STRING:
				// String.valueOf turns a null obj into the text "null" rather than throwing.
				rv.nearbyCard.setKeywordEnterKey(String.valueOf(msg.obj));
				break;
			case KEYWORD_UPDATE_HOUSE_NUMBER:
				rv.nearbyCard.setKeywordHouseNumber(String.valueOf(msg.obj));
				break;
			case VR_UPDATE_CATE_SELECT:
				// The category index travels in arg1.
				rv.nearbyCard.setVRCateSelect(msg.arg1);
				break;
			case VR_DO_NEARBY_SEARCH:
				rv.nearbyCard.doVRNearbySearch(String.valueOf(msg.obj));
				break;
			case VR_DO_KEYWORD_SEARCH:
				rv.keywordCard.doVRKeywordSearch(String.valueOf(msg.obj));
				break;
			case KEYWORD_HIDE_KEYWORD_CARD:
				rv.keywordCard.hideKeywordCard();
				break;
			case KEYWORD_SHOW_NORMAL_MODE:
				rv.keywordCard.showNormalMode();
				break;

			case NEARBY_UPDATE_SEARCH_POSITION:
				rv.poiInfoDetailCard
						.SetNearbySearchPosition((Coor) msg.obj);
				break;
			case SHOW_NO_TRAFFIC_JAM_TURN_INFO_DIALOG:
				rv.vrCard.showNoTrafficJamTurnInfoDialog();
				break;
			case SHOW_TRAFFIC_JAM_TURN_INFO:
				rv.richModeCard.showTrafficJamTurnInfo();
				break;
			case SHOW_MY_CCTV_AGAIN:
				// A message without a coordinate in obj is ignored.
				if (msg.obj != null) {
					rv.richModeCard
							.showMyCCTVAgain((Coor) msg.obj);
				}
				break;
			case SHOW_MY_CCTV_CARD:
				rv.myCCTVCard.showMyCCTVCard();
				break;
			case NEARBY_HIDE_NEARYBY_CARD:
				rv.nearbyCard.hideNearbyCard();
				break;
			case SET_CENTERYX_WITH_PIN:
				rv.mapIconDrawLayer
						.setCenterXYWithPin((NaviCorePOIInfo) msg.obj);
				break;
			case POI_SET_SCALE_DOWN:
				rv.poiInfoDetailCard.onScaleDownChanged(msg.getData()
						.getBoolean("isScaleDown"));
				break;
			case VR_CHECK_VR_STRING:
				// Listening is marked off before the recognized string is handled.
				rv.setIsVRListening(false);
				rv.checkVRString(String.valueOf(msg.obj));
				break;
			case SET_RAINBOW_BAR_STATUS:
				if (msg.getData() != null) {
					// A message whose Bundle lacks the rainbowBarStatus key reads as false.
					boolean isOn = msg.getData().getBoolean(
							"rainbowBarStatus");
					rv.setRainbowBarStatus(isOn);
				}
				break;
			case POI_SET_NEED_TO_SHOW:
				rv.poiInfoDetailCard
						.onShowModeChanged(msg.getData().getBoolean("isShow"));
				break;
			case VR_NO_RESULT:
				// Counts a failed recognition as user activity: it restarts the timer, stops
				// listening, tells the VR card and shows a long toast.
				resetMonitorTimer();
				rv.setIsVRListening(false);
				rv.vrCantRecognize();
				Toast.makeText(
						rv.context,
						rv.context.getResources().getText(
								R.string.vr_instruction_cantrecognize),
						Toast.LENGTH_LONG).show();
				break;
			case KEYWORD_ON_ITEM_CLICK:
				// Keyword result click: the POI in obj becomes the nearby search destination, or
				// the home/office nearby target while editing. The map view list without the rich
				// mode card is then arranged, with NearbyCard added when not editing, and arg1
				// picks the tab: 0 focuses keyword, any other value nearby.
				rv.nearbyCard.SetIsCarNearby(msg.getData().getBoolean(
						"isCarNearby"));
				if (rv.goHomeOfficeCard.getEditHomeOfficeMode() == EditHomeOfficeMode.None) {
					rv.nearbyCard
							.setNearbySearchDestination((NaviCorePOIInfo) msg.obj);
				} else {
					rv.nearbyCard
							.setEditHomeOfficeNearby((NaviCorePOIInfo) msg.obj);
				}

				ArrayList<ViewID> currentView = ViewArrangeController
						.getInstance().getMapViewList();
				ArrayList<ViewID> viewToShowList = new ArrayList<ViewID>();
				for (ViewID showView : currentView) {
					if (showView != ViewID.richModeCard) {
						viewToShowList.add(showView);
					}
				}
				if (rv.goHomeOfficeCard.getEditHomeOfficeMode() == EditHomeOfficeMode.None) {
					viewToShowList.add(ViewID.NearbyCard);
				}

				ViewArrangeController.getInstance().viewArrange(viewToShowList);
				if (msg.arg1 == 0) {
					rv.nearbyCard.setFocusKeyword();
				} else {
					rv.nearbyCard.setFocusNearby();

				}
				break;
			}
		}
	}

	/**
	 * StreetView的JavaScript
	 */

	public class JavaScriptInterface {

		/**
		 * Decodes the arrow drawable again on each call from the page.
		 */
		@JavascriptInterface
		public Bitmap getPin() {

			return BitmapFactory.decodeResource(RootView.this.getResources(),
					R.drawable.arrow_south);
		}

		@JavascriptInterface
		public float getStreetLat() {
			// Values stored by onStreetViewChanged before the page loads; the page reads them
			// through these getters.
			return lat;
		}

		@JavascriptInterface
		public float getStreetLon() {
			return lon;
		}

		@JavascriptInterface
		public void receiveFail() {
			// Called on the bridge thread, so the toast is posted to the UI thread; hiding follows
			// through streetViewFailedState.
			streetViewWebview.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "No StreetView", Toast.LENGTH_LONG).show();
				}
			});
			streetViewFailedState();
		}

		@JavascriptInterface
		public void receiveOK() {
			// Makes the WebView visible once the page reports success.
			streetViewOKState();
		}

	}

	private class streetViewFailedTask implements Runnable {

		public void run() {

			// 4 is View.INVISIBLE.
			streetViewWebview.setVisibility(4);
		}
	}

	private class streetViewOKTask implements Runnable {

		public void run() {

			// 0 is View.VISIBLE.
			streetViewWebview.setVisibility(0);
		}
	}

}
