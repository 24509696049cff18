/*
 * Runs the main map screen: it builds the side drawer with volume and zoom seek bars and menu
 * items, starts routing and speech recognition, and prompts for GPS settings and map downloads. It
 * also relays vehicle CAN data between two CAN agents and a bound IMMService. onCreate does the
 * one-time setup: it binds services, registers listeners and timers and starts the CAN agents. The
 * lifecycle callbacks then pause and resume the SDK map updates, post or cancel a status
 * notification and decide whether to tell the OBU that navigation is leaving. Routing progress
 * reaches the screen through DialogHandler, and app-wide string commands arrive through
 * messageListener. The static sendNaviLeave flag is shared by every path that leaves this screen.
 */
package com.caltazo.navi;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.app.NotificationCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilaren.MobileManager.CanMessage;
import com.prilaren.MobileManager.IMMService;
import com.prilaren.MobileManager.OnMobileManagerListener;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.caltazo.can.CANDAO;
import com.caltazo.can.CANMessageAgent;
import com.caltazo.carbon.authentication.QueryRegisterCardFromPolnavByIMEI;
import com.caltazo.carbon.can.NaviboxCANAgent;
import com.caltazo.carbon.can.SGNaviboxCANListener;
import com.caltazo.carbon.common.CommonMethod;
import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.carbon.common.Globals;
import com.caltazo.communciate.MessageListener;
import com.caltazo.communciate.MsgDistributor;
import com.caltazo.location.LocationHolder;
import com.caltazo.log.LogHelper;
import com.caltazo.navi.common.CarbonDialog;
import com.caltazo.navi.common.ClickEventManager;
import com.caltazo.navi.common.MapUtil;
import com.caltazo.navi.common.PrivacyStatementDialog;
import com.caltazo.navi.common.RouteMethod;
import com.caltazo.navi.mapinfo.LeadingLineController;
import com.caltazo.navi.mapinfo.MapIconDrawLayerController;
import com.caltazo.navi.mapinfo.NaviInfoCurrentRoadCard;
import com.caltazo.navi.mapinfo.NaviViewInfoCenter;
import com.caltazo.navi.richmode.RichModeCardController;
import com.caltazo.navi.setting.SettingsManager;
import com.caltazo.navi.view.EggModeContoller;
import com.caltazo.navi.view.FloatWindowService;
import com.caltazo.navi.view.FloatingWindowManager;
import com.caltazo.navi.view.RootView;
import com.caltazo.navi.view.ViewArrangeController;
import com.caltazo.navicore.ConfigManager;
import com.caltazo.navicore.Coor;
import com.caltazo.navicore.DbFinderManager;
import com.caltazo.navicore.MapViewManager;
import com.caltazo.navicore.NaviEngineManager;
import com.caltazo.navicore.PrileRenVoiceCommander;
import com.caltazo.navicore.PolnavDeviceID;
import com.caltazo.navicore.RoutePlannerManager;
import com.caltazo.navicore.SDKAgent;
import com.caltazo.navicore.SDKWareHouse;
import com.caltazo.navicore.common.NaviCorePOIInfo;
import com.caltazo.navicore.common.TimerHandler;
import com.caltazo.system.AudioHolder;
import com.caltazo.system.DeviceID;
import com.caltazo.system.GCMData;
import com.caltazo.system.GpsSettingManager;
import com.caltazo.system.LBSManager;
import com.caltazo.system.OrientationChangeMonitor;
import com.caltazo.system.VolleyQueue;
import com.caltazo.tool.CityEnum;
import com.caltazo.tool.HomeWatcher;
import com.caltazo.tool.NetworkState;
import com.caltazo.tool.Weather;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tw.com.caltazo.event.MapScaleChangeEvent;

/**
 * Main navigation screen. It owns the drawer controls, routing progress, voice input, GPS settings
 * prompts and the link to the Prilaren MobileManager service.
 */
public class TopActivity extends Activity implements
		// Listener
		View.OnKeyListener, View.OnTouchListener, TimerHandler.OnTimeListener,
		GpsSettingManager.GpsSettingListener,
		ResultCallback<LocationSettingsResult>,
		AudioHolder.SettingsVolumeLevelListener,
		RoutePlannerManager.OnReachDestinationChangeListener,
		ServiceConnection, NaviInfoCurrentRoadCard.SpeedingListener {
	/**
	 * Function IDs that lifeGoReceived matches against the absolute value of a negative longitude
	 * divided by one million; for example "-104000000" gives 104, which is
	 * CSC_FUNC_ID_INFO_CENTER.
	 */
	private final static int CSC_FUNC_ID_FAVORITE = 101;
	private final static int CSC_FUNC_ID_HISTORY = 102;
	private final static int CSC_FUNC_ID_HOME = 103;
	private final static int CSC_FUNC_ID_INFO_CENTER = 104;
	private final static int CSC_FUNC_ID_OFFICE = 105;
	private final static int CSC_FUNC_ID_STAY_IN_NAVI_MAP = 106;

	/**
	 * Evaluated once when the class loads, so CommonVariable must be able to give its folder path
	 * before any instance exists; onCreate passes this file to SettingsManager.preparedSettings.
	 */
	public final static String SETTING_BACKUP_FILE_PATH = CommonVariable
			.getInstance().getLUXGENFolderPath()
			+ "User/CarbonNaviConfig.list";
	public static final String BROADCAST_ACTION_REBOOT_CARBON = "reboot_carbon";

	/**
	 * Passed to startResolutionForResult in onResult and matched again in onActivityResult, so
	 * both places must use the same value.
	 */
	public final static int REQUEST_CODE_GPS_SETTING = 0x1010;
	/**
	 * Shared by initStatusNotification and deInitStatusNotification, so cancel removes exactly the
	 * notification that was posted.
	 */
	private final static int HI_NAVI_NOTIFICATION = 129;
	/**
	 * Static, so it outlives a single activity instance. Paths that move on to another screen of
	 * this flow set it to false, while onResume and onRequestAppCloseSelf set it to true;
	 * checkAndSendNaviLeaveSignal reads it in onPause.
	 */
	private static boolean sendNaviLeave = true;

	private CommonVariable commonVariable = null;
	private ConfigManager configManager = null;
	/**
	 * Null until floatingWindowServiceConn connects, so onBackPressed and showSdkFailDialog check
	 * it before stopping and unbinding.
	 */
	private FloatWindowService floatingWindowService;
	private DataCollectService dataCollectService;

	private HomeWatcher mHomeWatcher;
	private DrawerLayout mDrawerLayout;
	private ScrollView drawerScrollView;
	/**
	 * True only while the user drags the zoom bar or taps a zoom arrow. The zoom bar's
	 * onProgressChanged acts only while this is set, so setProgress calls from onResume and
	 * onMapScaleChangeEvent move the bar without zooming the map again.
	 */
	private boolean isUserActionInDrawer = false;
	/**
	 * Set when startup finds saved destinations. DialogHandler reads it to skip the route info
	 * card for that first route and clears it on the navi-view branch.
	 */
	private boolean isOnCreateRouting = false;
	private SeekBar volumeSeekBar, zoomSeekBar;
	private ImageView ivLeftVolume = null, ivLeftZoom = null,
			ivRightVolume = null, ivRightZoom = null;
	private RelativeLayout rlHOItem = null, rlFavoriteRTImageryItem = null,
			rlNearbyItem = null, rlSettingsItem = null, rlUpdateItem = null,
			rlMyRecordItem = null, rlRouteOverviewItem = null;
	private ProgressDialog routeDialog = null;
	private RootView rootView = null;
	private CarbonDialog gpsDialog = null;

	/**
	 * tempVolumeIndex and pivotZoom hold the seek bar progress at touch start, so
	 * onProgressChanged can tell whether the thumb moved up or down and light the matching arrow.
	 */
	private int tempVolumeIndex = 0, pivotZoom = 0, maxVol = 0;
	/**
	 * Highest zoom index, which is the scale count minus one. Bar progress is inverted: progress p
	 * shows scale index totalScaleLevel - p, so with 12 scales (total 11) progress 0 is index 11.
	 */
	private int totalScaleLevel = 0;
	private GoogleApiClient googleApiClient = null;
	private LBSManager lbsManager = null;
	private CarbonDialog gcmDialog = null;
	private NaviboxCANAgent naviboxCANAgent = null;
	private SpeechRecognizer speechRecognizer;
	private Intent speechRecognizerIntent;
	/**
	 * Cache of loaded typefaces keyed by asset file name, so setTypeFace reads each font file from
	 * assets once.
	 */
	private Map<String, Typeface> TYPEFACE = new HashMap<String, Typeface>();
	/**
	 * Null until the IMEI query answers with something other than "0" or "-1". The 5-second timer
	 * in onCreate reads it, so it is still null there if the response arrives later.
	 */
	public String scid = null;
	protected CANMessageAgent canMessageAgent = null;

	/**
	 * Null whenever the IMMService is not connected; onSpeedingStateChanged and onDestroy test it
	 * before calling.
	 */
	private IMMService prilarenMMService = null;
	/**
	 * Written by the remote connect and disconnect callbacks of prilarenMMSListener, which run on
	 * binder threads; read through isPrilarenConnectState.
	 */
	private boolean prilarenConnectState = false;
	/**
	 * Holds the result of bindService in onCreate and controls whether onDestroy and
	 * onServiceDisconnected unbind.
	 */
	private boolean isCybronMMSBound = false;
	private int[] requestCANIDs = CanMessage.getIDs();
	/**
	 * Set by lifeGoReceived and consumed once in onResume, which clears it before it starts the
	 * info center.
	 */
	private boolean isCallLifeGO = false;

	/**
	 * Casts the binder to the local DataCollectService binder, which works only when the service
	 * runs in this process; the reference is left as it is on disconnect.
	 */
	private ServiceConnection dataCollectServiceConn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i(LogHelper.getTag(this), "dataCollectService onServiceConnected");
			dataCollectService = ((DataCollectService.LocalBinder) service)
					.getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i(LogHelper.getTag(this), "dataCollectService onServiceDisconnected");
		}
	};

	/**
	 * Once connected, registers the service as a navi info listener so it gets the same updates as
	 * rootView; onDestroy unregisters it.
	 */
	private ServiceConnection floatingWindowServiceConn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.i(LogHelper.getTag(this), "floatingWindowService onServiceConnected");
			floatingWindowService = ((FloatWindowService.LocalBinder) service)
					.getService();
			NaviViewInfoCenter.getInstance().registerNaviInfoListener(
					floatingWindowService);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i(LogHelper.getTag(this), "floatingWindowService onServiceDisconnected");
		}
	};

	/**
	 * Super runs first so other keys keep their default handling. The volume keys change the app's
	 * own AudioHolder level, and setProgress then fires the volume bar listener, which updates the
	 * arrow icons; returning true marks them handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = super.onKeyDown(keyCode, event);
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			AudioHolder.setVolumeUpper();
			volumeSeekBar.setProgress(AudioHolder.getVolumeLevel());

			result = true;

			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			AudioHolder.setVolumeLower();
			volumeSeekBar.setProgress(AudioHolder.getVolumeLevel());
			result = true;
			break;
		}
		return result;
	}

	/**
	 * Returns false so key events handed to this listener are not consumed.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * ACTION_TIME_TICK arrives once a minute, so the day/night mode can lag the clock by up to a
	 * minute; a locale change is only logged.
	 */
	private final BroadcastReceiver timeChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_TIME_TICK.equals(action)) {
				refreshDayNightMode();
			} else if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
				Log.i(LogHelper.getTag(this), "ACTION_LOCALE_CHANGED ");
			}
		}
	};

	/**
	 * Registers the tick receiver and then applies the mode at once, because the first tick can be
	 * up to a minute away.
	 */
	private void initDayNightModeDetective() {
		IntentFilter timeTick = new IntentFilter();
		timeTick.addAction(Intent.ACTION_TIME_TICK);
		timeTick.addAction(Intent.ACTION_LOCALE_CHANGED);
		registerReceiver(timeChangedReceiver, timeTick);
		refreshDayNightMode();
	}

	/**
	 * Day mode covers 06:00 to 17:59 by the device clock; hour 17 gives day, while hours 18 and 5
	 * give night.
	 */
	private void refreshDayNightMode() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		if (hour < 18 && hour >= 6) {
			ConfigManager.getInstance().setDayNightMode(
					ConfigManager.PARAM_DAY_MODE);
		} else {
			ConfigManager.getInstance().setDayNightMode(
					ConfigManager.PARAM_NIGHT_MODE);
		}
	}

	/**
	 * Wires every drawer control. The listeners read the arrow image fields when they fire, not
	 * when they are created, so those fields can be assigned after the listeners are attached.
	 */
	private void initialDrawer() {
		totalScaleLevel = CommonVariable.getInstance().getTotalZoomScale() - 1;
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		drawerScrollView = (ScrollView) findViewById(R.id.drawer_scroll);
		volumeSeekBar = (SeekBar) findViewById(R.id.volumeSeekBar);
		zoomSeekBar = (SeekBar) findViewById(R.id.zoomSeekBar);
		volumeSeekBar.setMax(AudioHolder.getMaxVolumeValue());
		volumeSeekBar.setProgress(AudioHolder.getVolumeLevel());
		volumeSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					// Picks arrow icons while the thumb moves: zero shows the mute icon, and
					// otherwise tdp is compared with the value saved at touch start; for example,
					// starting at 5 and dragging to 7 lights the right arrow.
					@Override
					public void onProgressChanged(SeekBar seekBar, int tdp,
							boolean fb) {
						Log.i(LogHelper.getTag(this), "seekbar Change="
								+ seekBar.getProgress() + "/" + tdp);
						if (seekBar.getProgress() == 0) {
							ivLeftVolume
									.setImageResource(R.drawable.seekvol_left_mute);

						} else {
							ivLeftVolume
									.setImageResource(R.drawable.seekvol_left);
							if (tdp > tempVolumeIndex) {
								ivRightVolume
										.setImageResource(R.drawable.seekvol_right_light);
							} else if (tdp < tempVolumeIndex) {
								ivLeftVolume
										.setImageResource(R.drawable.seekvol_left_light);
							} else {
								ivLeftVolume
										.setImageResource(R.drawable.seekvol_left);
								ivRightVolume
										.setImageResource(R.drawable.seekvol_right);
							}
						}
					}

					// Stops the SDK poll timer for the whole drag; onStopTrackingTouch or
					// onDrawerClosed restarts it.
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						Log.i(LogHelper.getTag(TopActivity.class),
								"seekbar TOUCHED=" + seekBar.getProgress());
						SDKWareHouse.getInstance().stopPolTimer();
						tempVolumeIndex = seekBar.getProgress();
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						Log.i(LogHelper.getTag(TopActivity.class),
								"seekbar STOP Tracking=" + seekBar.getProgress());
						// The volume is applied only when the thumb is released, not on each
						// progress step, so AudioHolder sees one change per drag.
						int progress = seekBar.getProgress();
						AudioHolder.setVolumeLevel(progress);
						SDKWareHouse.getInstance().startPolTimer();
						if (progress == 0) {
							ivLeftVolume
									.setImageResource(R.drawable.seekvol_left_mute);
							ivLeftVolume.setEnabled(false);
						} else {
							ivLeftVolume
									.setImageResource(R.drawable.seekvol_left);
							ivLeftVolume.setEnabled(true);
						}
						if (progress == maxVol - 1) {
							ivRightVolume.setEnabled(false);
						} else {
							ivRightVolume.setEnabled(true);
						}
						ivRightVolume
								.setImageResource(R.drawable.seekvol_right);
					}
				});

		ivLeftVolume = (ImageView) findViewById(R.id.ivLeftOfVolumeSeekBar);

		ivLeftVolume.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Steps down through AudioHolder and reads the level back rather than decrementing
				// locally, so the bar shows whatever step AudioHolder actually applied.
				if (volumeSeekBar.getProgress() != 0) {
					AudioHolder.setVolumeLower();
					int volumeLevel = AudioHolder.getVolumeLevel();
					volumeSeekBar.setProgress(volumeLevel);
					if(volumeLevel == 0){
						ivLeftVolume
						.setImageResource(R.drawable.seekvol_left_mute);
					}else{
					ivRightVolume.setImageResource(R.drawable.seekvol_right);
					ivLeftVolume.setImageResource(R.drawable.seekvol_left);
					// A 200 ms countdown with 120 ms ticks shows the lit arrow briefly, and
					// onFinish puts the normal image back.
					new CountDownTimer(200, 120) {
						@Override
						public void onTick(long millisUntilFinished) {

							ivLeftVolume
									.setImageResource(R.drawable.seekvol_left_light);
						}

						@Override
						public void onFinish() {
							ivLeftVolume
									.setImageResource(R.drawable.seekvol_left);
						}
					}.start();
					}
					ivRightVolume.setEnabled(true);
				} else {
					ivLeftVolume.setImageResource(R.drawable.seekvol_left_mute);
					ivLeftVolume.setEnabled(false);
				}
			}
		});
		ivRightVolume = (ImageView) findViewById(R.id.ivRightOfVolumeSeekBar);
		ivRightVolume.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The bar's max was set from getMaxVolumeValue, so this compare means the bar is
				// not at its top; at the top the right arrow is disabled instead.
				if (volumeSeekBar.getProgress() != AudioHolder
						.getMaxVolumeValue()) {
					AudioHolder.setVolumeUpper();
					volumeSeekBar.setProgress(AudioHolder.getVolumeLevel());

					ivRightVolume.setImageResource(R.drawable.seekvol_right);
					ivLeftVolume.setImageResource(R.drawable.seekvol_left);
					ivLeftVolume.setEnabled(true);

					new CountDownTimer(200, 120) {
						@Override
						public void onTick(long millisUntilFinished) {

							ivRightVolume
									.setImageResource(R.drawable.seekvol_right_light);
						}

						@Override
						public void onFinish() {
							ivRightVolume
									.setImageResource(R.drawable.seekvol_right);
						}
					}.start();
				} else {
					ivRightVolume.setEnabled(false);
				}
			}
		});
		// Sets the initial zoom range; onResume later sets the progress again using the inverted
		// totalScaleLevel - level mapping.
		zoomSeekBar.setMax(totalScaleLevel);
		zoomSeekBar.setProgress(CommonVariable.getInstance()
				.getCurrentScaleLevel());
		zoomSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int tdp,
							boolean fb) {
						// Programmatic setProgress calls come in with this flag false and are
						// ignored here.
						if (isUserActionInDrawer) {
							// A manual zoom while the navi view is locked turns auto-zoom off, so
							// the engine does not undo the user's scale.
							if (MapViewManager.isLockNaviView()
									&& ConfigManager.getInstance()
											.isAutoZoomOn()) {
								ConfigManager.getInstance().setIsAutoZoomOn(
										false);
							}

							// Converts progress back to a scale index; with total 11 and progress
							// 3 the index is 8.
							float scale = CommonVariable.getInstance()
									.getZoomScale(
											(totalScaleLevel - seekBar
													.getProgress()));

							// CCTV icons are drawn only at scales of 5.0 or less and cleared
							// otherwise, so they appear only when zoomed in far enough.
							cctvIconZoomAction(scale);
							// Puts the cursor at the device position of the current screen centre
							// before the scale changes.
							Coor device_coordinate = MapViewManager
									.world2Dev(MapViewManager
											.getScreenCenterCoor());
							MapViewManager.setCursorXY(
									device_coordinate.getLon(),
									device_coordinate.getLat());

							MapViewManager.setFastDraw(true);
							if (tdp > pivotZoom) {
								ivRightZoom
										.setImageResource(R.drawable.seekzoom_right_light);

							} else if (tdp < pivotZoom) {
								ivLeftZoom
										.setImageResource(R.drawable.seekzoom_left_light);

							} else {
								ivRightZoom
										.setImageResource(R.drawable.seekzoom_right);
								ivLeftZoom
										.setImageResource(R.drawable.seekzoom_left);
							}

							// Progress 0 disables the left arrow and progress max disables the
							// right arrow; any value between enables both.
							if (tdp == 0) {
								ivLeftZoom.setEnabled(false);
								ivRightZoom.setEnabled(true);
							} else if (tdp == seekBar.getMax()) {
								ivLeftZoom.setEnabled(true);
								ivRightZoom.setEnabled(false);
							} else {
								ivLeftZoom.setEnabled(true);
								ivRightZoom.setEnabled(true);
							}

							MapViewManager.setZoomScale(scale);

							// In the locked navi view the new scale is also saved as the follow
							// zoom, so it is kept when following resumes.
							if (MapViewManager.isLockNaviView()) {
								SettingsManager.setFollowZoomScale(scale);
							}
							SDKWareHouse.getInstance().redraw();
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						SDKWareHouse.getInstance().stopPolTimer();
						pivotZoom = seekBar.getProgress();
						isUserActionInDrawer = true;
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						SDKWareHouse.getInstance().redraw();
						SDKWareHouse.getInstance().startPolTimer();
						isUserActionInDrawer = false;
						ivRightZoom
								.setImageResource(R.drawable.seekzoom_right);
						ivLeftZoom.setImageResource(R.drawable.seekzoom_left);
					}
				});
		// Stops the drawer's ScrollView from stealing vertical moves while the finger is down, and
		// lets it scroll again on release. It feeds the event to the bar itself and returns true,
		// so the bar receives the whole gesture.
		zoomSeekBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Disallow the touch request for parent scroll on touch
					// of child view
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_UP:
					// Allow the touch request for parent scroll on touch of
					// child view
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}
				v.onTouchEvent(event);
				return true;
			}
		});

		ivLeftZoom = (ImageView) findViewById(R.id.ivLeftOfZoomSeekBar);

		ivLeftZoom.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Zooms one index higher than the bar shows (total 11, progress 5 gives index 7)
				// without moving the bar; onMapScaleChangeEvent and onResume are what reposition
				// it.
				if (zoomSeekBar.getProgress() != 0) {
					isUserActionInDrawer = true;
					SDKWareHouse.getInstance().stopPolTimer();
					float scale = CommonVariable
							.getInstance()
							.getZoomScale(
									(totalScaleLevel - zoomSeekBar
											.getProgress() + 1));
					MapViewManager.setZoomScale(scale);
					if (MapViewManager.isLockNaviView()) {
						SettingsManager.setFollowZoomScale(scale);
					}

					new CountDownTimer(200, 120) {
						@Override
						public void onTick(long millisUntilFinished) {

							ivLeftZoom
									.setImageResource(R.drawable.seekzoom_left_light);
						}

						@Override
						public void onFinish() {
							ivLeftZoom
									.setImageResource(R.drawable.seekzoom_left);
						}
					}.start();

					SDKWareHouse.getInstance().startPolTimer();
					isUserActionInDrawer = false;
					ivRightZoom.setEnabled(true);
				} else {
					ivLeftZoom.setEnabled(false);
				}

				ivRightZoom.setImageResource(R.drawable.seekzoom_right);
				ivLeftZoom.setImageResource(R.drawable.seekzoom_left);
			}
		});
		ivRightZoom = (ImageView) findViewById(R.id.ivRightOfZoomSeekBar);
		ivRightZoom.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Mirror of the left arrow: with total 11 and progress 5 it picks index 5, and at
				// progress totalScaleLevel it only disables itself.
				if (zoomSeekBar.getProgress() < totalScaleLevel) {
					isUserActionInDrawer = true;
					SDKWareHouse.getInstance().stopPolTimer();
					float scale = CommonVariable
							.getInstance()
							.getZoomScale(
									(totalScaleLevel - zoomSeekBar
											.getProgress() - 1));
					MapViewManager.setZoomScale(scale);
					if (MapViewManager.isLockNaviView()) {
						SettingsManager.setFollowZoomScale(scale);
					}
					SDKWareHouse.getInstance().startPolTimer();
					new CountDownTimer(200, 120) {
						@Override
						public void onTick(long millisUntilFinished) {

							ivRightZoom
									.setImageResource(R.drawable.seekzoom_right_light);
						}

						@Override
						public void onFinish() {
							ivRightZoom
									.setImageResource(R.drawable.seekzoom_right);
						}
					}.start();
					isUserActionInDrawer = false;
					ivLeftZoom.setEnabled(true);
				} else {
					ivRightZoom.setEnabled(false);
				}

				ivRightZoom.setImageResource(R.drawable.seekzoom_right);
				ivLeftZoom.setImageResource(R.drawable.seekzoom_left);
			}
		});

		// Each menu item hands a fixed index (3 to 8) to rootView.slideMenuProcess, then closes
		// the drawer 50 ms later through a main-thread Handler.
		rlMyRecordItem = (RelativeLayout) findViewById(R.id.rlMyRecordItem);
		rlMyRecordItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				rootView.slideMenuProcess(3);
				// Delay 50 ms
				(new Handler()).postDelayed(new Runnable() {
					public void run() {
						mDrawerLayout.closeDrawer(Gravity.LEFT);
					}
				}, 50L);
			}
		});

		rlNearbyItem = (RelativeLayout) findViewById(R.id.rlNearbyItem);
		rlNearbyItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				rootView.slideMenuProcess(4);
				// Delay 50 ms
				(new Handler()).postDelayed(new Runnable() {
					public void run() {
						mDrawerLayout.closeDrawer(Gravity.LEFT);
					}
				}, 50L);
			}
		});
		rlRouteOverviewItem = (RelativeLayout) findViewById(R.id.rlRouteOverviewItem);
		rlRouteOverviewItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				rootView.slideMenuProcess(5);
				// Delay 50 ms
				(new Handler()).postDelayed(new Runnable() {
					public void run() {
						mDrawerLayout.closeDrawer(Gravity.LEFT);
					}
				}, 50L);
			}
		});
		rlHOItem = (RelativeLayout) findViewById(R.id.rlHOItem);
		rlHOItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				rootView.slideMenuProcess(6);
				// Delay 50 ms
				(new Handler()).postDelayed(new Runnable() {
					public void run() {
						mDrawerLayout.closeDrawer(Gravity.LEFT);
					}
				}, 50L);
			}
		});
		rlFavoriteRTImageryItem = (RelativeLayout) findViewById(R.id.rlFavoriteRTImageryItem);
		rlFavoriteRTImageryItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				rootView.slideMenuProcess(7);
				// Delay 50 ms
				(new Handler()).postDelayed(new Runnable() {
							public void run() {
								mDrawerLayout.closeDrawer(Gravity.LEFT);
							}
						}, 50L);
			}
		});

		rlSettingsItem = (RelativeLayout) findViewById(R.id.rlSettingsItem);
		rlSettingsItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				rootView.slideMenuProcess(8);
				// Delay 50 ms
				(new Handler()).postDelayed(new Runnable() {
					public void run() {
						mDrawerLayout.closeDrawer(Gravity.LEFT);
					}
				}, 50L);
			}
		});

		// Leaves for the authorization and download screen. sendNaviLeave is cleared so onPause
		// sends no leave signal, the SDK is deactivated if it is alive, and isGo2MapDownload
		// suppresses the status notification in onUserLeaveHint.
		rlUpdateItem = (RelativeLayout) findViewById(R.id.rlUpdateItem);
		rlUpdateItem.setOnClickListener(new RelativeLayout.OnClickListener() {
			public void onClick(View v) {
				setSendNaviLeave( false);
				Intent intentDownload = new Intent(TopActivity.this,
						AuthorizeActivity.class);
				intentDownload.putExtra("POLNAV_ID",
						DeviceID.getPolnavDeviceID());
				intentDownload.putExtra("MAP_VERSION",
						ConfigManager.getInstance().getMapVersion());
				intentDownload.putExtra("BUNDLE_KEY_CM_MAPCODE",
						ConfigManager.getInstance().getMapCode());
				intentDownload.putExtra("BUNDLE_KEY_CM_MAPVER",
						ConfigManager.getInstance().getMapVersion());
				intentDownload.putExtra("BUNDLE_KEY_CM_PRODUCTID",
						ConfigManager.getInstance().getMapProductId());
				 intentDownload.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				 Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentDownload);
				if (SDKAgent.isPolSDKAlive()) {
					SDKAgent.deactivatePolnav(getApplication());
				}
				isGo2MapDownload = true;
				Log.i(LogHelper.getTag(this), "MapDownloadActivity drawer");
				finish();
			}
		});

		// Scrim alpha 166 out of 255 dims the map to about 65 % black while the drawer is open.
		mDrawerLayout.setScrimColor(Color.argb(166, 0, 0, 0));
		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			// Closes any open CCTV views as soon as the drawer starts moving, without restoring
			// the map scale they changed.
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				if (null != rootView) {
					rootView.onCloseCCTVOnMapWithoutResumeScale();
					rootView.onCloseCCTVWithoutResumeScale();
				}

			}

			/**
			 * Called when a main_drawer has settled in a completely open state.
			 * The displayed user interface should fully reflect the visible
			 * pane.
			 *
			 * @param drawerView
			 */
			@Override
			public void onDrawerOpened(View drawerView) {
				// Tells the rich-mode cards that the drawer is open. A FrameLayout drawer view
				// triggers openDrawer on the left drawer again.
				RichModeCardController.getInstance().setDrawerOpen(true);
				if (drawerView.getClass().toString().endsWith("FrameLayout")) {
					mDrawerLayout.openDrawer(Gravity.LEFT);
				}
			}

			/**
			 * Called when a main_drawer has settled in a completely closed
			 * state.
			 *
			 * @param drawerView
			 */
			@Override
			public void onDrawerClosed(View drawerView) {
				// Restarts the SDK poll timer, which seek bar drags stop.
				RichModeCardController.getInstance().setDrawerOpen(false);
				SDKWareHouse.getInstance().startPolTimer();

			}

			/**
			 * Called when the main_drawer motion state changes. The new state
			 * will be one of {@link DrawerLayout#STATE_IDLE},
			 * {@link DrawerLayout#STATE_DRAGGING} or
			 * {@link DrawerLayout#STATE_SETTLING}.
			 *
			 * @param newState
			 *            The new state
			 */
			@Override
			public void onDrawerStateChanged(int newState) {
			}
		});
	}

	/**
	 * Text ratio comes from the logical density: density × 160, so 3.0 gives 480 (XXHIGH, 4.0),
	 * and an unlisted 2.625 gives 420, which falls to the 3.5 default. Icon size interpolates on
	 * the mean physical dpi: 280 gives 45 + 35·40/80 = 62, 400 gives (int) 72.5 = 72, and 640 or
	 * more gives 70.
	 */
	private void initMapTextIconSize(ConfigManager configManager) {
		int iconSize, dpi = 160;
		float textSize;
		DisplayMetrics m = getResources().getDisplayMetrics();
		float dpScale = m.density;

		int densityDpi = (int) (dpScale * dpi);
		Log.v(LogHelper.getTag(this), "densityDpi " + densityDpi);
		switch (densityDpi) {
		case (int) (DisplayMetrics.DENSITY_HIGH):
			textSize = 2.0f;
			Log.v(LogHelper.getTag(this), "Switch to DENSITY_HIGH display");
			break;
		case (int) (DisplayMetrics.DENSITY_XHIGH):
			textSize = 3.5f;
			Log.v(LogHelper.getTag(this), "Switch to DENSITY_XHIGH display");
			break;
		case (int) (DisplayMetrics.DENSITY_XXHIGH):
			textSize = 4.0f;
			Log.v(LogHelper.getTag(this), "Switch to DENSITY_XXHIGH display");
			break;
		case (int) (DisplayMetrics.DENSITY_XXXHIGH):
			textSize = 4.5f;
			Log.v(LogHelper.getTag(this), "Switch to DENSITY_XXXHIGH display");
			break;
		default:
			textSize = 3.5f;
			Log.v(LogHelper.getTag(this),
					"Switch to default(DENSITY_XHIGH) display");

		}

		float dpix = m.xdpi;
		float dpiy = m.ydpi;
		float realDPI = (dpix + dpiy) / 2;

		if (realDPI < 240) {
			iconSize = 45;
		} else if ((realDPI >= 240) && (realDPI < 320)) {
			iconSize = (int) (45 + 35 * (realDPI - 240) / 80);
		} else if ((realDPI >= 320) && (realDPI < 480)) {
			iconSize = (int) (70 + 5 * (realDPI - 320) / 160);
		} else if ((realDPI >= 480) && (realDPI < 640)) {
			iconSize = (int) (75 + 25 * (realDPI - 480) / 160);
		} else {
			iconSize = 70;
		}

		configManager.setPoiTextRatio(textSize);
		configManager.setStreetTextRatio(textSize);
		configManager.setPOISizeOnMap(iconSize);
		configManager.setRoadSignSize(iconSize);
		Log.v(LogHelper.getTag(this), "iconSize=" + iconSize + " textSize="
				+ textSize);
	}

	/**
	 * vrReady is set only once the recognizer reports ready, so an error that comes before that is
	 * silent and only an error during listening shows the toast and resets the VR state; each
	 * result or error clears it again.
	 */
	protected class SpeechRecognitionListener implements RecognitionListener {
		private boolean vrReady = false;

		@Override
		public void onBeginningOfSpeech() {
			Log.v(LogHelper.getTag(this), " VR beginning of speech, say some now.");
			rootView.setIsVRSpeech(true);
		}

		@Override
		public void onBufferReceived(byte[] buffer) {
		}

		@Override
		public void onEndOfSpeech() {
			Log.v(LogHelper.getTag(this), "VR end of speech.");
			rootView.setIsVRSpeech(false);
		}

		@Override
		public void onError(int error) {
			Log.d(LogHelper.getTag(this), "VR error occurred, type = " + error);
			if (true == vrReady) {
				RootView.resetMonitorTimer();
				rootView.setIsVRListening(false);
				rootView.vrCantRecognize();
				Toast.makeText(
						TopActivity.this.getApplicationContext(),
						TopActivity.this.getResources().getText(
								R.string.vr_instruction_cantrecognize),
						Toast.LENGTH_LONG).show();
			}
			vrReady = false;
		}

		@Override
		public void onEvent(int eventType, Bundle params) {
		}

		@Override
		public void onPartialResults(Bundle partialResults) {
		}

		@Override
		public void onReadyForSpeech(Bundle params) {
			Log.v(LogHelper.getTag(this), "VR is ready for speech");
			vrReady = true;
		}

		/**
		 * Only the first, highest-ranked match goes to rootView.checkVRString; the others are just
		 * logged.
		 */
		@Override
		public void onResults(Bundle results) {
			vrReady = false;
			rootView.setIsVRListening(false);
			ArrayList<String> matches = results
					.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

			if (matches.size() > 0) {
				for (int i = 0; i < matches.size(); i++) {
					Log.v(LogHelper.getTag(), "VR result matches = "
							+ matches.get(i));
				}
				rootView.checkVRString(matches.get(0));
			}
		}

		@Override
		public void onRmsChanged(float rmsdB) {
		}

	}

	/**
	 * The same intent is reused for every startListening call, asking for free-form recognition in
	 * Locale.TAIWAN.
	 */
	private void initSpeechReconization() {
		speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
		speechRecognizerIntent = new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
				this.getPackageName());
		speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
				Locale.TAIWAN.toString());
		SpeechRecognitionListener listener = new SpeechRecognitionListener();
		speechRecognizer.setRecognitionListener(listener);
	}

	/**
	 * Posts a notification whose tap reopens TopActivity. onUserLeaveHint posts it, onResume and
	 * onDestroy cancel it, and any exception is ignored.
	 */
	private void initStatusNotification() {
		try {
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

			int icon = R.drawable.ic_launcher;
			Context context = getApplicationContext();
			CharSequence contentTitle = getResources().getText(
					R.string.app_name);
			CharSequence contentText = getResources().getText(
					R.string.ContextText);
			Intent notificationIntent = new Intent(this, TopActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, 0);

			final Notification notification = new NotificationCompat.Builder(context)
					.setContentText(contentText)
					.setContentTitle(contentTitle).setSmallIcon(icon)
					.setTicker(contentTitle).setContentIntent(contentIntent)
					.build();

			mNotificationManager.notify(HI_NAVI_NOTIFICATION, notification);
		} catch (Exception e) {

		}
	}

	/**
	 * No saved destinations: touch is unblocked and the heading is re-applied after 500 ms.
	 * Otherwise touch is blocked, isOnCreateRouting is set and guiding starts after 4 s;
	 * DialogHandler unblocks touch when routing ends. A missing Map/Taiwan folder also opens the
	 * download prompt.
	 */
	private void firstTimeCheckDestination() {
		if (RouteMethod.getInstance().getDestinationList().size() == 0) {
			Globals.isBlockTouchEvent = false;

			Globals.isHighwaySpeedCanDownload = true;
			CountDownTimer countDownTimer = new CountDownTimer(500, 500) {

				public void onTick(long millisUntilFinished) {
				}

				public void onFinish() {
					SettingsManager.setHeadingAngle(SettingsManager
							.getHeadingAngle());
				}
			};
			countDownTimer.start();
		} else {
			isOnCreateRouting = true;
			CommonMethod.getInstance().setBlockTouch(true);

			CountDownTimer countDownTimer = new CountDownTimer(4000, 1000) {

				public void onTick(long millisUntilFinished) {
				}

				public void onFinish() {
					RouteMethod.getInstance().startGuiding();
					Globals.isHighwaySpeedCanDownload = true;
					RootView.resetMonitorTimer();
				}
			};
			countDownTimer.start();
			String taiwanMapPath = CommonVariable.getInstance()
					.getLUXGENFolderPath() + "Map" + File.separator + "Taiwan";
			File dirTaiwan = new File(taiwanMapPath);
			if (!dirTaiwan.exists()) {
				showNoMapFolderDialog();
			}
		}
	}

	/**
	 * Passing null with false stops SDK map updates while the screen is not visible.
	 */
	public void letSDKPause() {
		SDKWareHouse.getInstance().set_enable_map_update(null, false);
	}

	/**
	 * Restarts polling and map updates and re-registers the route listeners on every resume, then
	 * builds the routing progress dialog only on the first call.
	 */
	public void letSDKResume() {

		SDKWareHouse.getInstance().startPolTimer();
		SDKWareHouse.getInstance().set_enable_map_update(this, true);

		RoutePlannerManager.getInstance().registerIRouteListener();
		RoutePlannerManager.registerOnReachDestinationChangeListener(this);

		// The dialog and its handler are created once and reused across resumes. The handler keeps
		// a weak reference to this activity.
		if (routeDialog == null) {
			routeDialog = new ProgressDialog(this);
			routeDialog.setMax(100);
			routeDialog.setTitle(R.string.routing);
			routeDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			routeDialog.setCancelable(false);

			SDKWareHouse.getInstance().setRouteDialog(routeDialog,
					new DialogHandler(this));
		}
	}

	/**
	 * When the SDK is not alive only the failure dialog is shown and the layout is never set, but
	 * the speeding registration, the IMMService bind and the CAN agents after the else block still
	 * run.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(LogHelper.getTag(this), "TopActivity onCreate");

		// Pressing Home stops any running route demo.
		mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
			@Override
			public void onHomePressed() {
				NaviEngineManager.getInstance().stopDemo();
			}
		});
		mHomeWatcher.startWatch();
		GCMData.showGCMMessage(getApplicationContext());

		if (!SDKAgent.isPolSDKAlive()) {
			showSdkFailDialog();
		} else {

			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			setContentView(R.layout.activity_top);
			rootView = (RootView) findViewById(R.id.rootView);

			AudioHolder.registerSettingVolumeLevelListener(this);

			// The drawer is wired before CommonVariable.initial, so its seek bars take their
			// ranges from CommonVariable before this activity initializes it.
			initialDrawer();
			commonVariable = CommonVariable.getInstance();
			commonVariable.initial(this);

			lbsManager = LBSManager.getInstance();
			LocationHolder.registerCallback(EggModeContoller.getInstance());
			SettingsManager.preparedSettings(new File(SETTING_BACKUP_FILE_PATH));

			// Messages posted through MsgDistributor reach messageListener from here on; onDestroy
			// unregisters it.
			MsgDistributor.resgiterMsgListener(messageListener);

			configManager = ConfigManager.getInstance();
			initMapTextIconSize(configManager);

			Log.v(LogHelper.getTag(this), "硬體產品名稱＝" + Build.MODEL);

			NaviViewInfoCenter.getInstance().registerNaviInfoListener(rootView);
			OrientationChangeMonitor.getInstance()
					.registerOrientationChangeListener(rootView);
			Intent dataCollectServiceBindIntent = new Intent(TopActivity.this,
					DataCollectService.class);
			TopActivity.this.bindService(dataCollectServiceBindIntent,
					dataCollectServiceConn, Context.BIND_AUTO_CREATE);
			TopActivity.this.bindService(new Intent(TopActivity.this, FloatWindowService.class),
					floatingWindowServiceConn, Context.BIND_AUTO_CREATE);

			// Built before any routing starts, because DialogHandler may show gpsDialog when a
			// route finishes.
			initGpsDialog();
			GpsSettingManager.getInstance().setGpsSettingListener(this);

			// Result type 0 tells onActivityResult to continue with firstTimeCheckDestination
			// after the settings prompt; without a prompt the check runs immediately.
			if (GpsSettingManager.getInstance().checkIsNeed2ChangeGpsSetting()) {
				GpsSettingManager.getInstance().setActivityResultType(0);
				GpsSettingManager.getInstance().checkGps();
			} else {
				firstTimeCheckDestination();
			}
			initSpeechReconization();
			initDayNightModeDetective();

			// Custom CAR Mode Change
			if (Build.MODEL.startsWith("VCM30T30")) {
				// Car icon ratios depend on the hardware model prefix; only the 2D ratio is set
				// for that model.
				configManager.setCarComponentRatioIn2dView(0.8f);
			} else {
				configManager.setCarComponentRatioIn2dView(1.5f);
				configManager.setCarComponentRatioIn3dView(0.65f);
			}

			// Moves to the next car icon on each launch and wraps: with 3 icons, index 2 becomes
			// 0.
			int nTotalCarNumber = configManager.getCarComponentNumber();
			int currentCarIdx = configManager.getCarComponentSelectedIndex();
			if (++currentCarIdx >= nTotalCarNumber) {
				currentCarIdx = 0;
			}
			configManager.setCarComponentSelectedIndex(currentCarIdx);

			// first set all configuration, then redraw
			SDKWareHouse.getInstance().redraw();

			// Starts the registration query so scid may be ready for the delayed map version check
			// below.
			queryRegisterCardFromPolnavByIMEI(getApplicationContext(), DeviceID.getUUID());

			// After 5 s the map version check runs with the map code, version, product ID and the
			// scid known at that moment. It is also registered as a location callback.
			new CountDownTimer(1000 * 5, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					MapUtil.AsyncTaskCheckMapVersion checkMapVersion = new MapUtil.AsyncTaskCheckMapVersion();
					MapUtil.setCmMapCode(ConfigManager.getInstance()
							.getMapCode());
					MapUtil.setCmMapVer(ConfigManager.getInstance()
							.getMapVersion());
					MapUtil.setCmProductId(ConfigManager.getInstance()
							.getMapProductId());
					MapUtil.setScid(scid);
					LocationHolder.registerCallback(checkMapVersion);

					checkMapVersion.execute(getApplicationContext());
				}
			}.start();

			// Handles a GCM payload from the launch intent; any parse failure is ignored.
			try {
				Bundle gcmBundle = this.getIntent().getBundleExtra("GCMBundle");
				if (gcmBundle != null) {
					GCMData.parseGCMData(gcmBundle);
				}
			} catch (Exception e) {
			}

			// Reuses a cached registration ID when one is non-empty and registers otherwise;
			// failures are logged and startup continues.
			try {
				GCMRegistrar.checkDevice(getApplicationContext());
				GCMRegistrar.checkManifest(getApplicationContext());
				String regId = GCMRegistrar
						.getRegistrationId(getApplicationContext());
				if (regId != null && regId.length() >= 1) {
					Log.v(LogHelper.getTag(this), "GCM is good");
					DeviceID.setGcmRegisterID(regId);
				} else {
					Log.d(LogHelper.getTag(this), "try GCM reg.");
					GCMRegistrar.register(getApplicationContext(),
							"YOUR_GCM_SENDER_ID");
				}
			} catch (Exception e) {
				Log.e(LogHelper.getTag(this), "GCM reg fail,，", e);
			}

			MapViewManager.setZoomScale(SettingsManager.getFollowZoomScale());

			ClickEventManager.getInstance().registerClickEvent(rootView, this);

			// Shown once: the flag is cleared as soon as the dialog opens, whatever the user then
			// does.
			if(SettingsManager.isShowPrivacyStatementAtStart()){
				PrivacyStatementDialog dialog = new PrivacyStatementDialog(TopActivity.this);
				dialog.show();
				SettingsManager.setShowPrivacyStatementAtStart(false);
			}
		}
		NaviInfoCurrentRoadCard.registerSpeedingState(this);

        // Binds by explicit component in another package with this activity as the
        // ServiceConnection, so onServiceConnected below receives the binder.
        if (false == isCybronMMSBound){
            try{
                Intent bindMMSIntent = new Intent();
                bindMMSIntent.setComponent(new ComponentName("tw.com.yulon.imove", "com.prilaren.MobileManager.MMService"));
                isCybronMMSBound = bindService(bindMMSIntent, this, BIND_AUTO_CREATE);
                Log.i(LogHelper.getTag(this), (isCybronMMSBound?"已經":"尚未") + "建立與賽微MMService的連線");
            } catch (Exception ex) {
                Log.w(LogHelper.getTag(this), "建立與賽微MMService的連線時發生錯誤", ex);
            }
        }
        // If a constructor or start throws, the agents after it are not created and stay null;
        // notifyOBUNaviFinish and onDestroy check for null.
        try {
            canMessageAgent = new CANMessageAgent();
            canMessageAgent.start();
            naviboxCANAgent = new NaviboxCANAgent(new SGNaviboxCANListener());
            naviboxCANAgent.start();
        } catch (Exception ex) {
            Log.w(LogHelper.getTag(this), "CAN agent fail,", ex);
        }
	}



    /**
     * Static and holding only a weak reference, so queued routing messages do not keep a finished
     * activity alive; after collection they are dropped. what 1 carries progress in arg1 and what
     * 21 means no route was found.
     */
    private static class DialogHandler extends Handler {

        private final WeakReference<TopActivity> reference;

        public DialogHandler(TopActivity act) {
            reference = new WeakReference<TopActivity>(act);
        }



        @Override
        public void handleMessage(Message msg) {
            TopActivity topactivity = reference.get();
            if (topactivity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    final int progress = msg.arg1;
                    // The dialog inside the message replaces the activity's own reference, so
                    // later calls act on the dialog the SDK is driving.
                    topactivity.routeDialog = (ProgressDialog) msg.obj;

                    Log.d(LogHelper.getTag(this), "RouteProgress= " + progress
                            + " %");
                    topactivity.routeDialog.setProgress(progress);

                    // Progress 0 opens the dialog and counts one routing start. Since max is 100,
                    // a value of 100 is an ordinary step, and only a value above it, such as 101,
                    // runs the completion path.
                    if (progress == 0) {
                        Globals.isRouting = true;
                        Globals.isReRouteCount++;
                        topactivity.routeDialog.show();
                    } else if (progress > topactivity.routeDialog.getMax()) {
                        Log.i(LogHelper.getTag(this), "100%");

                        if (Globals.isBlockTouchEvent) {
                            Globals.isBlockTouchEvent = false;
                        }

                        // The counter rises at each progress 0 and returns to 0 at completion or
                        // no-route, so 2 means two routing starts came before this completion.
                        if (Globals.isReRouteCount == 2) {
                            MsgDistributor.setMessage("GoToNaviView");
                        }

                        LeadingLineController.getInstance()
                                .resetCoordinate2Waypoint();
                        Globals.isRouting = false;
                        boolean isNeed2Refresh = true;

                        // The route cost card is shown only when neither the route info card nor
                        // the settings card is visible, the count is 2, the setting is on and this
                        // is not the startup route; otherwise the navi views are rearranged and
                        // the route heading angle is applied.
                        if (!ViewArrangeController.getInstance().isThisViewIDShow(
                                ViewArrangeController.ViewID.RouteInfoCard)
							&& !ViewArrangeController.getInstance().isThisViewIDShow(
									ViewArrangeController.ViewID.SettingCard)
                                && Globals.isReRouteCount == 2) {
                            if (SettingsManager.isShowRouteCostInfo() && !topactivity.isOnCreateRouting) {
                                topactivity.rootView.showRouteInfoCard();
                                ViewArrangeController.getInstance()
                                        .userGuideBack2Car();
                                isNeed2Refresh = false;
                            } else {
                                ViewArrangeController
                                        .getInstance()
                                        .viewArrange(
                                                ViewArrangeController
                                                        .getInstance()
                                                        .getNaviViewList());
                                ViewArrangeController.getInstance()
                                        .shiftMapView(false);
                                SettingsManager
                                        .setHeadingAngle(SettingsManager
                                                .getHeadingAngleRoute());
                                topactivity.isOnCreateRouting = false;
                            }
                        }

                        // Reset so the next routing run counts its starts from zero.
                        Globals.isReRouteCount = 0;

                        topactivity.rootView.onRouteFinish();

                        Log.v(LogHelper.getTag(this), "sdk.redraw()");
                        // Stops polling around the redraw so the redraw does not overlap a polled
                        // update.
                        SDKWareHouse.getInstance().stopPolTimer();
                        SDKWareHouse.getInstance().redraw();
                        SDKWareHouse.getInstance().startPolTimer();

                        // Weather for the first destination: its city key is built as high city +
                        // "_" + low city and must match a LOWCITY name.
                        ArrayList<NaviCorePOIInfo> Desi_array = RouteMethod
                                .getInstance().getDestinationList();

                        NaviCorePOIInfo NAVData;
                        if (null != Desi_array && Desi_array.size() > 0) {
                            NAVData = (NaviCorePOIInfo) (Desi_array.get(0));

                            CityEnum.LOWCITY lowcity = CityEnum.LOWCITY
                                    .ByName(DbFinderManager
                                            .getInstance()
                                            .getLocHighCity(
                                                    NAVData.getPoiCoordinate())
                                            + "_"
                                            + DbFinderManager
                                            .getInstance()
                                            .getLocLowCity(
                                                    NAVData.getPoiCoordinate()));

                            // The planner returns the literal text "NULL" when there is no arrival
                            // time; the weather refresh is skipped then, and when the destination's
                            // city is not found.
                            if (lowcity != null && !"NULL"
                                    .equalsIgnoreCase(RoutePlannerManager
                                            .getInstance()
                                            .getTripInfoAtTimeArrival(0))) {
                                // The arrival time is split on ":", and the hour is taken modulo
                                // 24, so "25:10" refreshes hour 1.
                                String[] keys = RoutePlannerManager
                                        .getInstance().getTripInfoAtTimeArrival(
                                                0).split(":");
                                if (keys != null) {
                                    int keyHour = Integer.valueOf(keys[0]) % 24;

                                    Weather.refreshByCity(
                                            topactivity.getBaseContext(), lowcity,
                                            keyHour);
                                }
                            }

                        }
                        // Unblocks the touch that firstTimeCheckDestination or the routing start
                        // blocked.
                        CommonMethod.getInstance().setBlockTouch(false);

                        if (isNeed2Refresh) {
                            NaviViewInfoCenter.getInstance().refreshNaviInfo();
                        }
                        topactivity.routeDialog.dismiss();

                        topactivity.rootView.setRainbowBarStatus(true);
                        // If GPS settings still need a change after routing, the prompt built by
                        // initGpsDialog appears.
                        if (GpsSettingManager.getInstance()
                                .checkIsNeed2ChangeGpsSetting()) {
                            topactivity.gpsDialog.show();
                        }
                    }
                    break;
                // No route: resets the counters and touch blocking as the completion path does,
                // then posts "CantArrival" for the rest of the app.
                case 21:
                    Log.i(LogHelper.getTag(this), "routing DIALOG_NO_ROUTE");
                    topactivity.routeDialog.dismiss();

                    Globals.isReRouteCount = 0;

                    if (Globals.isBlockTouchEvent) {
                        Globals.isBlockTouchEvent = false;
                    }

                    Globals.isRouting = false;
                    CommonMethod.getInstance().setBlockTouch(false);

                    MsgDistributor.setMessage("CantArrival");

                    break;

                default:
                    Log.w(LogHelper.getTag(this), "Odd msg.what:" + msg.what);
            }

        }
    }

    /**
     * Commands arrive as a string in msg.obj; UI work for the dialog branches is wrapped in
     * runOnUiThread so it works whichever thread delivers the message.
     */
    protected final MessageListener messageListener = new MessageListener() {
        @Override
        public void onMessageReceived(Message msg) {
            String sMsgUID = (String) msg.obj;

            // Toggles the left drawer, scrolling it to the top before opening.
            if ("drawer".equals(sMsgUID)) {
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    // always show up to the top.
                    drawerScrollView.fullScroll(ScrollView.FOCUS_UP);
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
            } else if ("closedrawer".equals(sMsgUID)) {
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
            } else if ("CantArrival".equals(sMsgUID)) {
				// nothing to do
			} else if ("CantRoute".equals(sMsgUID)) {
				// Keeps every destination but the last, cancels, then re-adds and re-routes: [A,
				// B, C] becomes [A, B]. With a single destination nothing is re-added and the
				// views return to the navi view.
				ArrayList<NaviCorePOIInfo> desiArray = new ArrayList<NaviCorePOIInfo>();
				for(int i = 0; i < RouteMethod.getInstance().getDestinationList().size()-1; ++i){
					desiArray.add(RouteMethod.getInstance().getDestinationList().get(i));
				}
				RouteMethod.getInstance().cancelRoute();
				if(!ViewArrangeController.getInstance().isThisViewIDShow(ViewArrangeController.ViewID.RouteInfoCard)|| desiArray.size() == 0){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ViewArrangeController.getInstance().closeAllViewBack2NaviView();
						}
					});
				}
				if(desiArray.size() > 0){
					for(int i = 0; i < desiArray.size(); ++i){
						RouteMethod.getInstance().addDestination(desiArray.get(i));
					}
					if(ViewArrangeController.getInstance().isThisViewIDShow(ViewArrangeController.ViewID.RouteInfoCard) ){
						RouteMethod.getInstance().reRouteWithoutSetLock();
					}else{
						RouteMethod.getInstance().startGuiding();
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CarbonDialog allDialog;
						allDialog = new CarbonDialog(TopActivity.this);
						allDialog.setTitle(R.string.hint);
						allDialog.setMessage(TopActivity.this.getResources()
								.getText(R.string.dialog_cantroute));
						DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {

							}
						};
						allDialog.setButton(DialogInterface.BUTTON_POSITIVE,
								TopActivity.this.getResources().getText(
										R.string.dialog_confirm), OkClick);
						allDialog.show();
					}
				});
			} else {
				// Only the branches from here on are also passed to rootView.onMessageRecive
				// below; the drawer, CantArrival and CantRoute commands are not.
				if ("CloseNavi".equals(sMsgUID)) {
					TopActivity.this.finish();
				} else if ("GoogleVR".equals(sMsgUID)) {
					// arg1 17 cancels recognition and 18 stops listening; any other value starts
					// listening. The Prilaren recognizer takes precedence. The platform recognizer
					// is used only while the network is ready.
					if (17 == msg.arg1) {
						Log.i(LogHelper.getTag(this), "停止辨識收音");
						if(EggModeContoller.getInstance().isUsePrilarenVR()){
							PrileRenVoiceCommander.getInstance().stopNaviPro();
						}else if (true == NetworkState.isReady())
							speechRecognizer.cancel();
						rootView.setIsVRListening(false);
						RootView.resetMonitorTimer();
					} else if (18 == msg.arg1) {
						Log.i(LogHelper.getTag(this), "停止收音");
						rootView.setIsVRListening(false);
						if(EggModeContoller.getInstance().isUsePrilarenVR()){
							PrileRenVoiceCommander.getInstance().stopNaviPro();
						}else if (true == NetworkState.isReady())
							speechRecognizer.stopListening();
					} else {
						// A start request while already listening is only logged. Otherwise the
						// keyword text is cleared, the idle monitor timer is cancelled and
						// listening is marked on, even when neither recognizer was started.
						if (false == rootView.isVRListening()) {
							Log.i(LogHelper.getTag(this), "開始收音");
							rootView.keywordonTextChange("");
							if(EggModeContoller.getInstance().isUsePrilarenVR()){
								PrileRenVoiceCommander.getInstance().startNaviProPoiAddress();
							}else if (true == NetworkState.isReady())
								speechRecognizer
										.startListening(speechRecognizerIntent);
							rootView.setIsVRListening(true);
							RootView.cancelMonitorTimer();
						}else{
							Log.i(LogHelper.getTag(this), "收音中");
						}
					}
				} else if ("Need2Update".equals(sMsgUID)) {
					// Both buttons share clickFunc, whose switch handles only the positive button,
					// so Cancel just dismisses the dialog.
					TopActivity.this.runOnUiThread(new Runnable() {
						DialogInterface.OnClickListener clickFunc = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case AlertDialog.BUTTON_POSITIVE:
									setSendNaviLeave( false);
									Intent intentBuy = new Intent(
											TopActivity.this,
											AuthorizeActivity.class);
									intentBuy.putExtra("POLNAV_ID",
											DeviceID.getPolnavDeviceID());
									intentBuy.putExtra("MAP_VERSION",
											ConfigManager.getInstance().getMapVersion());
									intentBuy.putExtra("BUNDLE_KEY_CM_MAPCODE",
											ConfigManager.getInstance().getMapCode());
									intentBuy.putExtra("BUNDLE_KEY_CM_MAPVER",
											ConfigManager.getInstance().getMapVersion());
									intentBuy.putExtra("BUNDLE_KEY_CM_PRODUCTID",
											ConfigManager.getInstance().getMapProductId());
									startActivity(intentBuy);
									isGo2MapDownload = true;
									Log.i(LogHelper.getTag(this), "update dialog");
									if (SDKAgent.isPolSDKAlive()) {
										SDKAgent.deactivatePolnav(getApplication());
									}
									TopActivity.this.finish();
									break;
								}
							}
						};

						@Override
						public void run() {
							CarbonDialog allDialog;
							allDialog = new CarbonDialog(TopActivity.this);
							allDialog.setTitle(R.string.hint);
							allDialog.setMessage(TopActivity.this.getResources()
									.getText(R.string.dialog_update_message));
							allDialog.setButton(DialogInterface.BUTTON_POSITIVE,
									TopActivity.this.getResources().getText(
											R.string.update), clickFunc);
							allDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
									TopActivity.this.getResources().getText(
											R.string.dialog_cancel), clickFunc);
							allDialog.show();
						}
					});
				}
				if (null != rootView) {
					rootView.onMessageRecive(sMsgUID);
				}
			}
		}
	};
	/**
	 * Set when leaving for map download or authorization so onUserLeaveHint posts no notification;
	 * onResume clears it.
	 */
	private boolean isGo2MapDownload = false;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i(LogHelper.getTag(this), "TopActivity onRestart");

	}

	/**
	 * The EventBus registration here is paired with the unregister in onStop, so scale events
	 * reach the bar only while the screen is started.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Log.i(LogHelper.getTag(this), "TopActivity onStart");
		checkNaviPath();
		EventBus.getDefault().register(this);
	}

	/**
	 * Resets sendNaviLeave to true, so leaving from here sends the signal unless a later path
	 * clears it. The zoom bar is set with the inverted mapping: total 11 and level 4 give progress
	 * 7.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(LogHelper.getTag(this), "TopActivity onResume");

		mHomeWatcher.startWatch();
		if (SDKAgent.isPolSDKAlive()) {
			letSDKResume();
			zoomSeekBar.setProgress(totalScaleLevel
					- CommonVariable.getInstance().getCurrentScaleLevel());
			NaviViewInfoCenter.getInstance().refreshNaviInfo();
		}
		FloatingWindowManager.removeSmallWindow(getApplicationContext());
		isGo2MapDownload = false;
		deInitStatusNotification();
		setSendNaviLeave(true);
		if(isCallLifeGO){
			Log.i(LogHelper.getTag(this), "call startLifeGoInfoCenter");
			isCallLifeGO = false;
			startLifeGoInfoCenter();
		}
		sendBroadcast(new Intent("com.caltazo.action.navi_resume"));
	}

	/**
	 * Settings are backed up on every pause, before the leave signal is decided and the pause
	 * broadcast goes out.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.i(LogHelper.getTag(this), "TopActivity onPause");

		mHomeWatcher.stopWatch();

		letSDKPause();

		SettingsManager.backup();

		checkAndSendNaviLeaveSignal();
		Log.d(LogHelper.getTag(this), "sendBroadcast(navi_pause)");
		sendBroadcast(new Intent("com.caltazo.action.navi_pause"));

	}

	/**
	 * The OBU is told directly when the flag is set and the SDK is dead. In every other case the
	 * top task is inspected, so even with the flag cleared, moving to a screen whose class name
	 * has none of the three substrings still sends the signal. A SecurityException from
	 * getRunningTasks only logs.
	 */
	private void checkAndSendNaviLeaveSignal() {
		try {
			if (sendNaviLeave && !SDKAgent.isPolSDKAlive()) {
				Log.v(LogHelper.getTag(this),
						"Navi+ is going to end and OBU will know later.");
				notifyOBUNaviFinish();
			} else {
				// check top activity
				ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				String activityName = am.getRunningTasks(1).get(0).topActivity
						.getClassName();

				// Substring matches. AuthorizeActivity and the other activities in this package
				// contain "caltazo" in their class names, so moving to them never sends the leave
				// signal.
				if (activityName.indexOf("imove") >= 0
						|| activityName.indexOf("InCallScreen") >= 0
						|| activityName.indexOf("caltazo") >= 0) {
					Log.d(LogHelper.getTag(this),
							"Top Activity is imove/phone related,  Not Send");
				} else {
					Log.v(LogHelper.getTag(this),
							"Send Navi exit to OBU onPause because Home or Other Activity");
					notifyOBUNaviFinish();
				}
			}
		} catch (SecurityException se) {
			Log.e(LogHelper.getTag(this), "NOT notify OBU Navi+ leaving", se);
		}
	}

	/**
	 * Runs when the user leaves by choice, for example with Home, and posts the reopen
	 * notification unless a map download is under way.
	 */
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		Log.i(LogHelper.getTag(this), "onUserLeaveHint()");
		if (!isGo2MapDownload) {
			initStatusNotification();
		}
	}

	/**
	 * Closes all three CCTV views so none stays open while the screen is stopped.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		Log.i(LogHelper.getTag(this), "TopActivity onStop");

		LocationHolder.unregisterCallback(lbsManager);
		EventBus.getDefault().unregister(this);
		if(rootView != null){
			rootView.onCloseCCTVOnMap();
			rootView.onCloseCCTV();
			rootView.onCloseMyCCTV();
		}
	}

	/**
	 * Cancels the notification, destroys the recognizer and unregisters the message listener, then
	 * deactivates the SDK; the remaining unregistering, IMMService release and unbind follow.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(LogHelper.getTag(this), "TopActivity onDestroy");

		deInitStatusNotification();
		if (speechRecognizer != null) {
			speechRecognizer.destroy();
		}

		if (gcmDialog != null && gcmDialog.isShowing()) {
			GCMData.dismissDialog();
		}

		MsgDistributor.unregisterMsgListener(this.messageListener);

		// killProcess ends the process here, so on this path none of the later lines run,
		// including the Prilaren cleanup and unbind.
		if(!SDKAgent.isPolSDKAlive()){
			SDKAgent.deactivatePolnav(getApplication());
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
			Log.i(LogHelper.getTag(this), "start EntryActivity when TopActivity onDestroy()");
		}else{
			SDKAgent.deactivatePolnav(getApplication());
		}
		NaviInfoCurrentRoadCard.unregisterSpeedingState(this);
		OrientationChangeMonitor.getInstance().unregisterOrientationChangeListener(rootView);
		NaviViewInfoCenter.getInstance().unregisterNaviInfoListener(rootView);
		NaviViewInfoCenter.getInstance().unregisterNaviInfoListener(floatingWindowService);
		AudioHolder.unregisterSettingVolumeLevelListener(this);
		RoutePlannerManager.unregisterOnReachDestinationChangeListener(this);

		// Releases in order: NMEA, then CAN messages, then release(); an exception skips the
		// remaining steps and is ignored.
		if( null != prilarenMMService){
			try {
				prilarenMMService.unregisterNmea();
				prilarenMMService.unregisterCanMessages();
				prilarenMMService.release();
			} catch (Exception e) {
			}
		}
		if (canMessageAgent != null) {
			canMessageAgent.forceStop();
		}
		if (naviboxCANAgent != null) {
			naviboxCANAgent.forceStop();
		}
		if (isCybronMMSBound ){
			unbindService(this);
		}
	}

	/**
	 * Removes the notification posted by initStatusNotification; failures are ignored.
	 */
	private void deInitStatusNotification() {
		try {
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			mNotificationManager.cancel(HI_NAVI_NOTIFICATION);
		} catch (Exception e) {

		}
	}

	/**
	 * Exit confirmation. Both buttons share OkClick and only the positive one acts: it restores
	 * the navi heading, stops and unbinds the two local services and finishes. With a route, the
	 * neutral button stops a running demo, or starts one and calls speedUpDemo five times.
	 */
	@Override
	public void onBackPressed() {
		Log.i(LogHelper.getTag(this), "TopActivity onBackPressed");

		final CarbonDialog allDialog;
		allDialog = new CarbonDialog(this);
		allDialog.setTitle(R.string.hint);
		allDialog.setMessage(getResources().getText(R.string.general_exitnavi));

		DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					if (CommonVariable.getInstance().getNaviViewHeadingType() != -1) {
						SettingsManager
								.setHeadingAngle(CommonVariable.getInstance()
										.getNaviViewHeadingType());
					}
					if (null != floatingWindowService) {
						floatingWindowService.stopSelf();
						TopActivity.this
								.unbindService(floatingWindowServiceConn);
					}
					if (null != dataCollectService) {
						dataCollectService.stopSelf();
						TopActivity.this.unbindService(dataCollectServiceConn);
					}
					TopActivity.this.finish();
				}
			}
		};

		allDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources()
				.getText(R.string.dialog_exit_confirm), OkClick);
		allDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources()
				.getText(R.string.dialog_exit_cancel), OkClick);

		if (RoutePlannerManager.getInstance().hasRoute()) {
			if (NaviEngineManager.getInstance().isSimulate()) {
				Log.i(LogHelper.getTag(this), "isSimulate");

				allDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getResources()
						.getText(R.string.demo_stop),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								NaviEngineManager.getInstance().stopDemo();
							}
						});
			} else {
				Log.i(LogHelper.getTag(this), "isNotSimulate");
				allDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getResources()
						.getText(R.string.demo_start),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								MsgDistributor.setMessage("back2Car");
								NaviEngineManager.getInstance().startDemo(0);
							 for (int i =0;i<5;i++){
								NaviEngineManager.getInstance().speedUpDemo();
							 }
							}
						});
			}
		}
		allDialog.show();
	}

	/**
	 * Static setter, so other classes can stop this screen's next pause from sending the leave
	 * signal.
	 */
	public static void setSendNaviLeave(boolean sendNaviLeave) {
		TopActivity.sendNaviLeave = sendNaviLeave;
	}

	/**
	 * Builds and connects the API client only once. connect() is asynchronous, so an early
	 * settings check can come back before onConnected, and onResult then skips the resolution
	 * dialog. The request asks for high accuracy with 30 s and 5 s fastest intervals.
	 */
	@Override
	public void onCheckGps() {
		try {

			if (null == googleApiClient) {
				GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
					@Override
					public void onConnected(Bundle arg0) {
						GpsSettingManager.getInstance().setGoogleApiConnected(
								true);
					}

					@Override
					public void onConnectionSuspended(int arg0) {
						GpsSettingManager.getInstance().setGoogleApiConnected(
								false);
					}
				};

				GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
					@Override
					public void onConnectionFailed(ConnectionResult arg0) {
						GpsSettingManager.getInstance().setGoogleApiConnected(
								false);
					}
				};

				GoogleApiClient.Builder apiClientBuilder = new GoogleApiClient.Builder(
						getApplicationContext())
						.addApi(LocationServices.API)
						.addConnectionCallbacks(connectionCallbacks)
						.addOnConnectionFailedListener(
								onConnectionFailedListener);

				googleApiClient = apiClientBuilder.build();

				googleApiClient.connect();
			}

			LocationRequest locationRequest = LocationRequest
					.create()
					.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
					.setInterval(30 * 1000).setFastestInterval(5 * 1000);
			LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
					.addLocationRequest(locationRequest);
			builder.setAlwaysShow(true);

			PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi
					.checkLocationSettings(googleApiClient, builder.build());
			result.setResultCallback(this);
		} catch (Exception e) {
			Log.e(LogHelper.getTag(this),
					"啟動GPS檢查設定機制失敗，可能是裝置不支援新版的Google Play Service，", e);
		}

	}

	/**
	 * Only RESOLUTION_REQUIRED with a connected client opens the system dialog; every other
	 * status, and a failed send, is ignored.
	 */
	@Override
	public void onResult(LocationSettingsResult localLocationSettingsResult) {
		Status localStatus = localLocationSettingsResult.getStatus();
		switch (localStatus.getStatusCode()) {
		case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
			if (GpsSettingManager.getInstance().isGoogleApiConnected()) {
				try {
					// Show the dialog by calling startResolutionForResult(),
					// and check the result in onActivityResult().
					localStatus
							.startResolutionForResult(TopActivity.this,
									REQUEST_CODE_GPS_SETTING);
				} catch (IntentSender.SendIntentException e) {
				}

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Result type 0 comes from startup: with GPS on the destination check continues, and with it
	 * off any route is cancelled. Types 1 and 2 take no action here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(LogHelper.getTag(this), "TopActivity onActivityResult");

		switch (requestCode) {
		case REQUEST_CODE_GPS_SETTING:
			if (GpsSettingManager.getInstance().getActivityResultType() == 0) {
				if (LocationHolder.isGPSEnable()) {
					firstTimeCheckDestination();
				} else {
					RouteMethod.getInstance().cancelRoute();
				}
			} else if (GpsSettingManager.getInstance()
					.getActivityResultType() == 1) {
				if (LocationHolder.isGPSEnable()) {
				}
			} else if (GpsSettingManager.getInstance().getActivityResultType() == 2) {
				if (LocationHolder.isGPSEnable()) {
				}
			}

			break;
		}

	}

	/**
	 * A GCM message delivered to the running instance is shown and parsed like the one in
	 * onCreate.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i(LogHelper.getTag(this), "onNewIntent(intent)");

		GCMData.showGCMMessage(getApplicationContext());
		Bundle gcmBundle = intent.getBundleExtra("GCMBundle");
		if (gcmBundle != null) {
			GCMData.parseGCMData(gcmBundle);
		}
	}

	/**
	 * Runs on the posting thread. The scale is mapped to a 12-step level and inverted into
	 * progress; for example total 11 and level 4 give 7. The arrow enable state follows, and
	 * setProgress does not zoom again because isUserActionInDrawer is false.
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onMapScaleChangeEvent(MapScaleChangeEvent event) {
		float mapScale = event.getMapScale();
		int mapScaleIn12 = CommonVariable.getInstance().transTo12Scale(mapScale);
		zoomSeekBar.setProgress(totalScaleLevel - mapScaleIn12);
		int seekBarProgress = totalScaleLevel - mapScaleIn12;
		if (seekBarProgress == zoomSeekBar.getMax()) {
			ivLeftZoom.setEnabled(true);
			ivRightZoom.setEnabled(false);
		} else if (seekBarProgress == 0) {
			ivLeftZoom.setEnabled(false);
			ivRightZoom.setEnabled(true);
		} else {
			ivLeftZoom.setEnabled(true);
			ivRightZoom.setEnabled(true);
		}
	}

	/**
	 * Runs on every onStart; if the data folder is missing, the only button finishes and kills the
	 * process.
	 */
	private void checkNaviPath() {
		File sdCard = new File(CommonVariable.getInstance()
				.getLUXGENFolderPath());
		if (!sdCard.exists()) {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog
					.setTitle(getResources().getText(
							R.string.NaviInitialErrorAlertDialogTitle));
			alertDialog
					.setMessage(getResources().getText(
							R.string.NaviInitialErrorAlertDialogMessage3));
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources()
					.getText(R.string.AlertDialogBtnDownload),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							TopActivity.this.finish();
							android.os.Process.killProcess(android.os.Process
									.myPid());
							System.exit(0);
						}
					});
			alertDialog.show();
		}
	}

	/**
	 * Show no "Map" folder under "LUXGEN" message
	 */
	private void showNoMapFolderDialog() {
		// The positive button opens MapDownloadActivity without finishing this screen; the
		// negative one finishes and kills the process.
		TopActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog alertDialog = new AlertDialog.Builder(
						TopActivity.this).create();
				alertDialog.setTitle(TopActivity.this.getResources().getText(
						R.string.NaviInitialErrorAlertDialogTitle));
				alertDialog.setMessage(TopActivity.this.getResources().getText(
						R.string.NaviInitialErrorAlertDialogMessage2));
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
						TopActivity.this.getResources().getText(
								R.string.AlertDialogBtnDownload),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								TopActivity.setSendNaviLeave(false);
								Intent intentDownload = new Intent(
										TopActivity.this,
										MapDownloadActivity.class);
								TopActivity.this.startActivity(intentDownload);
								isGo2MapDownload = true;
								Log.i(LogHelper.getTag(this), "MapDownloadActivity showNoMapFolderDialog");
							}
						});
				alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
						TopActivity.this.getResources().getText(
								R.string.AlertDialogBtnClose),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								TopActivity.this.finish();
								android.os.Process.killProcess(android.os.Process
										.myPid());
								System.exit(0);
							}
						});
				alertDialog.show();
			}
		});
	}

	/**
	 * Show Navi error message but SDK can't be activated.
	 */
	private void showSdkFailDialog() {
		// Shown when the SDK is not alive at onCreate; confirming releases the local services and
		// finishes, as the exit dialog does.
		final CarbonDialog allDialog;
		allDialog = new CarbonDialog(this);
		allDialog.setTitle(R.string.hint);
		allDialog.setMessage(getResources()
				.getText(R.string.sdkfail));

		DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					if (CommonVariable.getInstance().getNaviViewHeadingType() != -1) {
						SettingsManager
								.setHeadingAngle(CommonVariable.getInstance()
										.getNaviViewHeadingType());
					}
					if (null != floatingWindowService) {
						floatingWindowService.stopSelf();
						TopActivity.this
								.unbindService(floatingWindowServiceConn);
					}
					if (null != dataCollectService) {
						dataCollectService.stopSelf();
						TopActivity.this.unbindService(dataCollectServiceConn);
					}
					TopActivity.this.finish();
				}
			}
		};

		allDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources()
				.getText(R.string.dialog_confirm), OkClick);
		allDialog.show();
	
	}

	/**
	 * Timer callback that only logs the timer's state.
	 */
	@Override
	public void onTime(TimerHandler timer) {
		Log.v(LogHelper.getTag(this), "Timer Invoke:" + timer.getInvokeTime());
		Log.v(LogHelper.getTag(this),
				"Timer Interval:" + timer.getTimeInterval());
		Log.v(LogHelper.getTag(this), "Timer isAlive:" + timer.isAlive());
	}

	/**
	 * Turns a touch into performClick so click listeners fire.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent e) {
		return v.performClick();
	}

	/**
	 * Passes the new orientation to OrientationChangeMonitor, which notifies listeners such as
	 * rootView.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.i(LogHelper.getTag(this), "TopActivity onConfigurationChanged");
		OrientationChangeMonitor.getInstance().setOrientationChangeNotify(
				newConfig.orientation);
	}

	/**
	 * Confirm sets result type 1 and re-runs the GPS check, so onActivityResult can tell this
	 * prompt from the startup one; Cancel only dismisses.
	 */
	private void initGpsDialog() {
		gpsDialog = new CarbonDialog(this);
		gpsDialog.setTitle(R.string.hint);
		gpsDialog.setMessage(getResources().getText(
				R.string.gps_setting_dialog_message));

		// set the OK button
		gpsDialog.setButton(DialogInterface.BUTTON_POSITIVE, this
				.getApplicationContext().getResources()
				.getText(R.string.dialog_confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						GpsSettingManager.getInstance().setActivityResultType(1);
						GpsSettingManager.getInstance().checkGps();
					}
				});
		gpsDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this
				.getApplicationContext().getResources()
				.getText(R.string.dialog_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});

	}

	/**
	 * Keeps the bar and arrows in step with volume changes from elsewhere. A muted state disables
	 * the left arrow even at a non-zero level, and the top level disables only the right arrow.
	 */
	@Override
	public void onVolumeLevelChanged(int volumeLevel, boolean isMute) {
		volumeSeekBar.setProgress(volumeLevel);
		if (volumeLevel == 0 || isMute) {
			ivLeftVolume.setImageResource(R.drawable.seekvol_left_mute);
			ivLeftVolume.setEnabled(false);
		} else {
			if (volumeLevel == AudioHolder.getMaxVolumeValue()) {
				ivRightVolume.setEnabled(false);
			} else {
				ivRightVolume.setImageResource(R.drawable.seekvol_right);
				ivLeftVolume.setImageResource(R.drawable.seekvol_left);
				ivRightVolume.setEnabled(true);
				ivLeftVolume.setEnabled(true);
			}
		}
	}

	/**
	 * Acts only during real driving. Each arrival removes the front destination, and the last
	 * itinerary index (count minus one, for example 2 of 3) cancels the route and returns to the
	 * navi view.
	 */
	@Override
	public void OnReachDestination(int index) {
		Log.i(LogHelper.getTag(this), index + "到達");
		if (!NaviEngineManager.getInstance().isSimulate() && RouteMethod.getInstance().getDestinationList().size() > 0) {
			RouteMethod.getInstance().deleteDestination(0);
		}

		if (!NaviEngineManager.getInstance().isSimulate() && RoutePlannerManager.getInstance().getItineraryCount()-1 == index) {
			RouteMethod.getInstance().cancelRoute();
			ViewArrangeController.getInstance().closeUserGuideTemporarily(
					getApplicationContext());
			ViewArrangeController.getInstance().closeAllViewBack2NaviView();
		}
	}

	/**
	 * Loads the font from the assets fonts folder on first use and then serves it from TYPEFACE.
	 */
	private void setTypeFace(TextView tv) {
		Typeface typeface;
		typeface = TYPEFACE.get("obufont.ttf");
		if (typeface == null) {
			typeface = Typeface.createFromAsset(this.getAssets(), "fonts/"
					+ "obufont.ttf");
			TYPEFACE.put("obufont.ttf", typeface);
		}
		tv.setTypeface(typeface);
	}

	/**
	 * Tries the name as given, then with the android.widget prefix; it returns null when both
	 * attempts fail.
	 */
	private View tryInflate(String name, Context context, AttributeSet attrs) {
		LayoutInflater li = LayoutInflater.from(context);
		View v = null;
		try {
			v = li.createView(name, null, attrs);
		} catch (Exception e) {
			try {
				v = li.createView("android.widget." + name, null, attrs);
			} catch (Exception e1) {
			}
		}
		return v;
	}
	
	/**
	 * Layer 2 holds the CCTV icons: drawn at scale 5.0 or below and cleared above it.
	 */
	private void cctvIconZoomAction(float scale){
		if (scale <= 5.0f) {
			MapIconDrawLayerController.getInstance().drawIcon(2, null);
		} 
		else{
			MapIconDrawLayerController.getInstance().clearIcon(2);
		}
	}
	
	/**
	 * Cancels any earlier query with the same tag, so only the latest request is in flight. The
	 * timeout is 2500 ms with Volley's default retries, and a reply of "0" or "-1" leaves scid
	 * null.
	 */
	private void queryRegisterCardFromPolnavByIMEI(Context context,
			final String IMEI) {
		Log.v(LogHelper.getTag(this),
				"Start to queryRegisterCardFromPolnavByIMEI");
		VolleyQueue.cancelAll("QUERY_REGISTER_CAR_FROM_POLNAV_BY_IMEI_TAG");
		Request<String> request = new QueryRegisterCardFromPolnavByIMEI(
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (response.equals("0")
								|| response.equals("-1"))
							scid = null;
						else
							scid = response;
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError response) {
						Log.i(LogHelper.getTag(), "onErrorResponse = "
								+ response.getMessage());
					}
				}, IMEI, PolnavDeviceID.getPolnavLicenseChecksum(IMEI));
		request.setRetryPolicy(new DefaultRetryPolicy(
				2500,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		request.setTag("QUERY_REGISTER_CAR_FROM_POLNAV_BY_IMEI_TAG");
		VolleyQueue.add(request);

	}
	
	/**
	 * Reflects the last remote connect or disconnect callback; false before any callback arrives.
	 */
	public boolean isPrilarenConnectState() {
		return prilarenConnectState;
	}
	

	/**
	 * Initializes the service with prilarenMMSListener, then registers the CAN IDs, then NMEA; an
	 * exception skips the remaining steps and is only logged.
	 */
	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
        Log.d(LogHelper.getTag(this), "onServiceConnected()");

		prilarenMMService = IMMService.Stub.asInterface(service);
		try {
			int n = prilarenMMService.init(prilarenMMSListener);
			Log.d(LogHelper.getTag(this), "Prilaren init() return " + n);

			prilarenMMService.registerCanMessages(requestCANIDs);

			n = prilarenMMService.registerNmea();
			Log.d(LogHelper.getTag(this), "Prilaren registerNmea() return " + n);
		} catch (Exception e) {
			Log.e(LogHelper.getTag(this), "Service connect error: ", e);
		}

	}

	/**
	 * Drops the reference and unbinds, so the system does not rebind if the remote service
	 * restarts; isCybronMMSBound then stops onDestroy from unbinding twice.
	 */
	@Override
	public void onServiceDisconnected(ComponentName className) {
        Log.d(LogHelper.getTag(this), "onServiceDisconnected()");

		prilarenMMService = null;
        if (isCybronMMSBound ) {
			unbindService(this);
			isCybronMMSBound = false;
		}
	}
	
	/**
	 * Remote callbacks arrive on binder threads. A close request sets sendNaviLeave to true before
	 * finishing, so the pause that follows may signal the OBU.
	 */
	private OnMobileManagerListener prilarenMMSListener = new OnMobileManagerListener.Stub() {

		@Override
		public void onRequestAppCloseSelf() throws RemoteException {
			setSendNaviLeave(true);
			TopActivity.this.finish();
		}

		@Override
		public void onNmea(String sNmea) throws RemoteException {
			Log.v(LogHelper.getTag(this), String.format("Cybron onNmea(%s)", sNmea));
		}


		@Override
		public void onRemoteConnect() throws RemoteException {
			prilarenConnectState = true;
            Log.d(LogHelper.getTag(this), "Prilaren remote device connection established.");
		}

		@Override
		public void onRemoteDisconnect() throws RemoteException {
			prilarenConnectState = false;
            Log.d(LogHelper.getTag(this), "Prilaren emote device connection destroyed.");
		}

		@Override
		public void onDataMessage(int nMsgID, byte[] byaData)
				throws RemoteException {
		}

		@Override
		public void onCanMessage(int canID, long canData) throws RemoteException {
            // The long payload is cut to int before any scaling.
            int d = (int)canData;
            Log.v(LogHelper.getTag(this), String.format("Prilaren onCanMessage(%s, %d)", CanMessage.getName(canID), d) );

            CANDAO canDao = CANDAO.getInstance();
            switch (canID){
                // Raw speeds outside 0 to 2047 are logged and dropped; valid ones are scaled by
                // 0.125, so 800 becomes 100.
                case 8520192: // vehicle speed
                    if (d > 2047 || d <= -1) {
                        Log.e(LogHelper.getTag(this), "inValid VehSpeed=" + d);
                        break ;
                    }
                    d = ((int) ((double) d * 0.125));
                    canDao.setVehicleSpeed(d);
                    break;
                // RPM uses the same 0.125 step (raw 24000 gives 3000), and available trip uses 0.1
                // with truncation, so 1234 gives 123.
                case 8532482: // RPM
                    d = ((int) ((double) d * 0.125));
                    canDao.setRpm(d);
                    break;
                case 8559104: // available trip
                    d = ((int) ((double) d * 0.1));
                    canDao.setAvailableTrip(d);
                    break;
                // Fuel average is stored as a float at 0.1 per unit, so 65 becomes 6.5; the
                // odometer is stored raw.
                case 8524032: // fuel average
                    canDao.setFuelAverage(d * 0.1f);
                    break;
                case 8532491: // odometer
                    canDao.setOdoMeter(d);
                    break;
                case 8523779: // seat belt
                    Log.w(LogHelper.getTag(this), "未預期的「安全帶」取到了=" + d);
                    break;
                case 4346634: // DVD volume
                    Log.w(LogHelper.getTag(this), "未預期的「DVD音量」取到了=" + d);
                    break;
                case 8524298: // low beam state
                    canDao.setLowBeamRelayState(d);
                    break;
                default:
                    break;
            }
		}
	};

	/**
	 * Sends only while the CAN agent thread is alive; otherwise the call does nothing.
	 */
	public void notifyOBUNaviFinish() {
		if (null != canMessageAgent && canMessageAgent.isAlive()) {
			canMessageAgent.notifyOBUNaviFinish();
		}
	}

	/**
	 * The speeding result goes to the local CAN agent and to the IMMService as a CAN message with
	 * a fixed ID; a remote failure is only logged.
	 */
	@Override
	public void onSpeedingStateChanged(int result) {
			if (canMessageAgent != null) {
				canMessageAgent.speedWarning(result);
			}
			try {
				if (prilarenMMService != null){
					prilarenMMService.sendCanMessage(4344598, result);
				}
			} catch (RemoteException e) {
				Log.w(LogHelper.getTag(this), "Error occurr: Send speeding alert 2 Prilaren,", e);
			}
	}

	/**
	 * Reads NAVI_CMD and clears the bundle, so the same command is not handled twice.
	 * StringTokenizer treats '$' and '_' each as a delimiter, so "Cafe$_$121500000$_$25030000"
	 * splits into three tokens, while a name containing '_' would shift the fields.
	 */
	private void lifeGoReceived(Bundle bundleLifeGO) throws Exception{
		if(bundleLifeGO != null && bundleLifeGO.size() > 0){
			if(bundleLifeGO.getString("NAVI_CMD") == null){
				return;
			}
		    String naviCmd = bundleLifeGO.getString("NAVI_CMD");
		    bundleLifeGO.clear();
		    if(naviCmd.length() <= 0){
		    	return;
		    }
		    Log.i(LogHelper.getTag(this), "From Life GO Info is " + naviCmd);
            StringTokenizer stk = new StringTokenizer(naviCmd, "$_$");
            String name 			= stk.nextToken(),
                   lon 			= stk.nextToken(),
                   lat 			= stk.nextToken();

            int int_lon = Integer.parseInt(lon);
            int int_lat = Integer.parseInt(lat);
            // Latitude 0 with a negative longitude encodes a function ID, not a place. Only the
            // info-center ID sets the pending flag for onResume; any other ID returns.
            if (int_lat == 0 && int_lon <0 ){
                int csc_func_id=Math.abs(int_lon/1000000);
               switch (csc_func_id){
                    case CSC_FUNC_ID_INFO_CENTER:
				    	isCallLifeGO = true;
				    	setSendNaviLeave(false);
						return ;
				default:
						return;
                }
            }

            // When the latitude text is longer than 7 characters, one trailing digit is dropped
            // from both values, so "250300001" becomes "25030000".
            if (lat.length() >7) {
                lon = lon.substring(0, lon.length() - 1);
                lat = lat.substring(0, lat.length() - 1);
            }

            String s = "$_$" + name + "$_$" + lon + "$_$" + lat;
		}
		Log.d(LogHelper.getTag(this), "沒有接受到LifeGO+景點拋轉請求。");
	}

	/**
	 * Clears sendNaviLeave first so the pause caused by this launch sends no leave signal, then
	 * starts the external login activity with the caller, action and sub-action extras.
	 */
	private void startLifeGoInfoCenter(){
		setSendNaviLeave(false);
		Intent intent = new Intent( "android.intent.action.MAIN");
	    intent.setFlags(0x80000);
	    intent.setComponent(ComponentName.unflattenFromString("tw.com.yulon.imove/.login.LoginActivity"));
	    intent.addCategory("android.intent.category.LAUNCHER");
	    Bundle bundle  = new Bundle();
	    bundle.putString("CALLER", "Notification");
	    bundle.putString("ACTION", "MAIN");
	    bundle.putString("subAction", "4");
	    intent.putExtras(bundle);
	    startActivity(intent);
	}

}
