/*
 * Builds the scrollable settings panel of the navigation app and wires each card's radio buttons,
 * check boxes, seek bars and dialogs to SettingCardController, which stores every choice. init()
 * inflates the layout and starts a worker thread that posts one card set-up step to the UI queue
 * every 50 ms, so the cards are built in a fixed order. Each step looks up its views, gives them
 * runtime ids, attaches listeners and then loads the stored values into the widgets. show() calls
 * init() the first time and later only re-reads the stored values; hiding the card first compares
 * the route options with the stored ones and re-routes if they differ. LocationHolder's position,
 * satellite-status and NMEA callbacks fill the GPS-info card, and touching the list pauses the SDK
 * poll timer until a 100 ms poll sees the scroll position settle.
 */
package com.caltazo.navi.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.location.LocationHolder;
import com.caltazo.log.LogHelper;
import com.caltazo.navi.R;
import com.caltazo.navi.common.CarbonDialog;
import com.caltazo.navi.common.PrivacyStatementDialog;
import com.caltazo.navi.common.RouteMethod;
import com.caltazo.navi.view.RootView;
import com.caltazo.navi.view.ViewArrangeController;
import com.caltazo.navicore.ConfigManager;
import com.caltazo.navicore.Coor;
import com.caltazo.navicore.MapViewManager;
import com.caltazo.navicore.PolnavDeviceID;
import com.caltazo.navicore.RoutePlannerManager;
import com.caltazo.navicore.SDKWareHouse;
import com.caltazo.system.AudioHolder;
import com.caltazo.system.DeviceID;
import com.caltazo.system.OrientationChangeMonitor;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * A RelativeLayout that holds the inflated settings ScrollView. It receives orientation changes
 * and position fixes through the two interfaces it implements.
 */
public class SettingCard extends RelativeLayout implements OrientationChangeMonitor.OrientationChangeListener, LocationHolder.PositionCallback {
	private GPSBarChartView gpsView;
	private Button btnSpeedLimitMode = null;
	private Button btnSpeedValue = null;
	private Button btnVoiceLanguage = null;
	private ImageButton btnVolMute = null;
	private CheckBox chkAvoidToll = null;
	private CheckBox chkAvoidUTurn = null;
	private Context context = null;
	/**
	 * Step counter of the set-up thread in init(); the values 0 to 20 pick which card is built
	 * next. init() does not reset it, so it keeps its last value after the thread returns.
	 */
	private int count = 0;
	/**
	 * Drives the satellite bar chart and the used-satellite count. The satellite list is read from
	 * LocationHolder rather than from the event, so LocationHolder must hold a current GpsStatus
	 * when event 4 arrives.
	 */
	GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
		@Override
		public void onGpsStatusChanged(int event) {
			switch (event) {
			// Event 2 is GpsStatus.GPS_EVENT_STOPPED: the chart gets twelve zero bars with blank
			// labels, and every GPS text view falls back to its bare label with no value.
			case 2:
				int[] ss = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
				String[] nn = { "", "", "", "", "", "", "", "", "", "", "", "" };
				gpsView.setValue(ss, nn);

				tvGPSInfoCurrentSpeed.setText(getResources().getString(R.string.settings_gps_speed));
				tvGPSInfoMode.setText(getResources().getString(R.string.setting_gpsMode));
				tvGPSInfoInTitle.setText("0");
				tvGPSInfoLon.setText(getResources().getString(R.string.settings_gps_longitude));
				tvGPSInfoLat.setText(getResources().getString(R.string.settings_gps_latitude));
				tvGPSInfoAlt.setText(getResources().getString(R.string.settings_gps_altitude));
				tvGPSInfoDate.setText(getResources().getString(R.string.settings_gps_date));
				tvGPSInfoTime.setText(getResources().getString(R.string.settings_gps_time));
				break;

			// Event 4 is GpsStatus.GPS_EVENT_SATELLITE_STATUS, which brings a fresh satellite
			// list.
			case 4:
				GpsStatus gpsStatus = LocationHolder.getGpsStatus();
				int maxSatellites = gpsStatus.getMaxSatellites();
				Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
				int count = 0;
				int[] sss = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
				String[] nnn = { "", "", "", "", "", "", "", "", "", "", "", "" };
				int usedCount = 0;
				// The chart has twelve slots. Satellites past the twelfth are not drawn but are
				// still checked for usedInFix; for example, with 15 satellites and maxSatellites
				// of 32, slots 0 to 11 hold the first twelve and all 15 count toward usedCount. At
				// most maxSatellites + 1 satellites are read.
				while (iters.hasNext() && count <= maxSatellites) {
					GpsSatellite s = iters.next();

					if (count < sss.length) {
						// The SNR is truncated to a whole bar height, so 27.8 becomes 27. The PRN
						// becomes the bar's label.
						sss[count] = (int) s.getSnr();
						nnn[count] = String.valueOf(s.getPrn());
					}

					if (s.usedInFix()) {
						usedCount += 1;
					}

					count++;
				}
				gpsView.setValue(sss, nnn);
				// The title shows how many satellites are used in the fix, not how many are
				// visible.
				tvGPSInfoInTitle.setText(String.valueOf(usedCount));
				break;
			}
		}

	};
	/**
	 * Created with the view, so it is bound to the Looper of the thread that constructs the card.
	 * The set-up thread in init() posts every card step through it, so all view work runs on that
	 * thread and not on the worker thread.
	 */
	private Handler handler = new Handler();
	private ImageView ivApproachingViewImage = null;
	private ImageView ivCarIconImage = null;
	private ImageView ivHeadingAngleImage = null;
	private ImageView ivHeadingAngleImageRoute = null;
	private ImageView ivHighwaySpeedImage = null;
	private ImageView ivLiveCameraImage = null;
	private ImageView ivMapStyleImage = null;
	private ImageView ivRouteCostImage = null;
	private ImageView ivTrafficConditionImage = null;
	private ScrollView layout = null;
	/**
	 * Poll interval in milliseconds for scrollerTask. A scroll counts as stopped when the position
	 * has not changed over one 100 ms interval.
	 */
	private int newCheck = 100;
	/**
	 * Shows the fix mode from NMEA GSA sentences. The third field, after the auto-selection flag
	 * "A", is 2 for a 2D fix and 3 for a 3D fix. Any other value, including the manual flag "M",
	 * shows the unknown text.
	 */
	private GpsStatus.NmeaListener nmeaListener = new GpsStatus.NmeaListener() {
		@Override
		public void onNmeaReceived(long timestamp, String nmea) {
			// Only $GPGSA sentences are used; other sentence types change nothing.
			if (nmea.startsWith("$GPGSA")) {
				String mString;
				if (nmea.startsWith("$GPGSA,A,2")) {
					mString = getResources().getString(R.string.setting_gpsMode_2d);
				} else if (nmea.startsWith("$GPGSA,A,3")) {
					mString = getResources().getString(R.string.setting_gpsMode_3d);
				} else {
					mString = getResources().getString(R.string.setting_gpsMode_unknown);
				}

				tvGPSInfoMode.setText(getResources().getString(R.string.setting_gpsMode) + mString);
			}
		}
	};
	private RadioButton rbApproachingViewOff = null;

	private RadioButton rbApproachingViewOn = null;

	private CheckBox cbAutoZoomCheck = null;
	private SeekBar sbZoomScale = null;

	private RadioButton rbCarIconArrow1 = null;

	private RadioButton rbCarIconArrow2 = null;

	private RadioButton rbCarIconM7 = null;

	private RadioButton rbCarIconS5 = null;

	private RadioButton rbCarIconU6 = null;

	private RadioButton rbCarIconU7 = null;

	private RadioButton rbETCImageOff = null;

	private RadioButton rbETCImageOn = null;

	private RadioButton rbETCSoundOff = null;

	private RadioButton rbETCSoundOn = null;

	private RadioButton rbFollowOff = null;

	private RadioButton rbFollowOn = null;

	private RadioButton rbHeadingAngle2dNorthUp = null;

	private RadioButton rbHeadingAngle2dNorthUpRoute = null;

	private RadioButton rbHeadingAngle2dTrackUp = null;

	private RadioButton rbHeadingAngle2dTrackUpRoute = null;

	private RadioButton rbHeadingAngle3dTrackUp = null;

	private RadioButton rbHeadingAngle3dTrackUpRoute = null;

	private RadioButton rbLiveCameraOff = null;

	private RadioButton rbLiveCameraOn = null;

	private RadioButton rbRouteCostOff = null;

	private RadioButton rbRouteCostOn = null;

	private RadioButton rbShortDist = null;

	private RadioButton rbShortTime = null;

	private RadioButton rbSpeedCameraImageOff = null;

	private RadioButton rbSpeedCameraImageOn = null;

	private RadioButton rbSpeedCameraSoundOff = null;

	private RadioButton rbSpeedCameraSoundOn = null;

	private RadioButton rbSpeedWarningLightOff = null;

	private RadioButton rbSpeedWarningLightOn = null;

	private RadioButton rbSpeedWarningSoundOff = null;

	private RadioButton rbSpeedWarningSoundOn = null;

	private RadioButton rbTrafficConditionOff = null;

	private RadioButton rbTrafficConditionOn = null;

	private RadioButton rbWarningAlleyViewOff = null;
	private RadioButton rbWarningAlleyViewOn = null;
	private RadioButton rbWarningTimeOff = null;

	private RadioButton rbWarningTimeOn = null;

	private RadioButton rbWarningETCOff = null;

	private RadioButton rbWarningETCOn = null;

	private RadioButton rbWarningHeadLightOff = null;

	private RadioButton rbWarningHeadLightOn = null;

	private RadioButton rbWarningHospitalOff = null;
	private RadioButton rbWarningHospitalOn = null;

	private RadioButton rbWarningSchoolOff = null;
	private RadioButton rbWarningSchoolOn = null;
	private RadioGroup rgCarIcon1 = null;
	private RadioGroup rgCarIcon2 = null;
	/**
	 * The car icons are split over two radio groups that act together as one choice, so a pick in
	 * either group clears the other. This group holds icons 0 to 2.
	 */
	private RadioGroup.OnCheckedChangeListener rgCarIconListener1 = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// clearCheck() reports -1. That value is skipped, so a group being cleared never
			// changes the stored icon.
			if (checkedId != -1) {
				// The other group's listener is detached while that group is cleared, so the clear
				// never reaches rgCarIconListener2. It is attached again right after.
				rgCarIcon2.setOnCheckedChangeListener(null);
				rgCarIcon2.clearCheck();
				rgCarIcon2.setOnCheckedChangeListener(rgCarIconListener2);
				// The icon numbers written to the controller follow the order in initialCarIconUI:
				// Arrow1 0, Arrow2 1 and S5 2 here, then U6 3, U7 4 and M7 5 in the second group.
				// Only Arrow1 and Arrow2 change the preview image here.
				if (checkedId == rbCarIconArrow1.getId()) {
					ivCarIconImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.car_icon_arrow1_sample));
					settingCardController.setCarIcon(0);
				} else if (checkedId == rbCarIconArrow2.getId()) {
					ivCarIconImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.car_icon_arrow2_sample));
					settingCardController.setCarIcon(1);
				} else if (checkedId == rbCarIconS5.getId()) {
					settingCardController.setCarIcon(2);
				}
			}
		}
	};

	/**
	 * Mirror of rgCarIconListener1 for the second row, icons 3 to 5. In this row only U7 changes
	 * the preview image.
	 */
	private RadioGroup.OnCheckedChangeListener rgCarIconListener2 = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId != -1) {
				rgCarIcon1.setOnCheckedChangeListener(null);
				rgCarIcon1.clearCheck();
				rgCarIcon1.setOnCheckedChangeListener(rgCarIconListener1);
				if (checkedId == rbCarIconU6.getId()) {
					settingCardController.setCarIcon(3);
				} else if (checkedId == rbCarIconU7.getId()) {
					ivCarIconImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.car_icon_u7_sample));
					settingCardController.setCarIcon(4);
				} else if (checkedId == rbCarIconM7.getId()) {
					settingCardController.setCarIcon(5);
				}
			}
		}
	};

	private RadioGroup rgETCImage = null;
	private RadioGroup rgETCSound = null;

	private RadioGroup rgLiveCamera = null;

	private RadioGroup rgFollow = null;

	private RadioGroup rgRouteCost = null;

	private RadioGroup rgRouteOption = null;

	private RadioGroup rgSpeedCameraImage = null;
	private RadioGroup rgSpeedCameraSound = null;

	private RadioGroup rgSpeedWarningLight = null;

	private RadioGroup rgSpeedWarningSound = null;

	private RadioGroup rgWarningAlleyView = null;
	private RadioGroup rgWarningTime = null;

	private RadioGroup rgWarningETC = null;

	private RadioGroup rgWarningHeadLight = null;

	private RadioGroup rgWarningHospital = null;
	private RadioGroup rgWarningSchool = null;
	private RootView.RootViewHandler rootViewHandler = null;
	private SeekBar sbAdjustVolume = null;
	/**
	 * Date and time patterns for the GPS-info card. Both use the device's default locale and time
	 * zone and are applied to the fix time in onLocationChanged.
	 */
	private SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy/MM/dd",
			Locale.getDefault());
	private SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm:ss",
			Locale.getDefault());
	/**
	 * Controller singleton fetched in init(). Every listener writes its choice through it, and it
	 * is given uiHandler so it can ask this card to refresh.
	 */
	private SettingCardController settingCardController = null;
	/**
	 * Next runtime view id; each set-up step hands out consecutive ids from it. Starting at 7000,
	 * step 0 gives rgRouteOption 7000, step 1 gives rbFollowOn 7001 and rbFollowOff 7002, and step
	 * 2 gives cbAutoZoomCheck 7003 and sbZoomScale 7004. The numbers therefore depend on the step
	 * order.
	 */
	private int settingCardID = 7000;
	/**
	 * Speed-limit mode picked in the list dialog. It is kept in a field so the confirmation
	 * dialog's button listener can still read it after the list dialog has closed.
	 */
	private int swCheck = 0;
	private TextView tvGPSInfoAlt = null;
	private TextView tvGPSInfoCurrentSpeed = null;
	private TextView tvGPSInfoDate = null;

	private TextView tvGPSInfoInTitle = null;
	private TextView tvGPSInfoLat = null;
	private TextView tvGPSInfoLon = null;
	private TextView tvGPSInfoMode = null;
	private TextView tvGPSInfoTime = null;
	/**
	 * Created in init() and handed to the controller. UIHandler lists the two message codes it
	 * handles.
	 */
	private UIHandler uiHandler = null;
	private ViewArrangeController viewArrangeController = ViewArrangeController.getInstance();
	/**
	 * Scroll Y saved by the previous poll; scrollerTask compares it with the current value.
	 */
	private int initialPosition;
	private Runnable scrollerTask;
	private OnScrollStoppedListener onScrollStoppedListener;
	/**
	 * Highest zoom-level index, equal to the total number of levels minus one. The zoom seek bar
	 * runs from 0 to this value, in the reverse order of the level index.
	 */
	private int totalScaleLevel = 0;

	public SettingCard(Context context) {
		super(context);
		this.context = context;
	}

	public SettingCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Writes the route-option widgets to the controller and re-routes, but only if at least one of
	 * the three differs from what is stored. For example, with tollways stored as allowed (true)
	 * and chkAvoidToll checked (true), the first test matches, so tollways become disallowed and a
	 * re-route follows. The route radio ids were set to 0 and 1 in initRoutePlan, so the checked
	 * id is compared directly with the stored plan. It needs initRoutePlan to have run, because it
	 * reads chkAvoidToll, chkAvoidUTurn and rgRouteOption.
	 */
	private void checkRoutePlanChangeAndReroute() {
		// "avoid" is the inverse of "allow", so equal values mean the option changed
		if (chkAvoidToll.isChecked() == settingCardController.isRouteAllowTollway() || chkAvoidUTurn.isChecked() == settingCardController.isRouteAllowUTurn()
				|| rgRouteOption.getCheckedRadioButtonId() != settingCardController.getRoutePlan()) {
			if (chkAvoidToll.isChecked()) {
				settingCardController.setRouteAllowTollway(false);
			} else {
				settingCardController.setRouteAllowTollway(true);
			}

			if (chkAvoidUTurn.isChecked()) {
				settingCardController.setRouteAllowUTurn(false);
			} else {
				settingCardController.setRouteAllowUTurn(true);
			}

			// The checked radio id is itself the plan number: 0 for the shortest distance, 1 for
			// the shortest time.
			settingCardController.setRoutePlan(rgRouteOption.getCheckedRadioButtonId());

			// Re-routing happens once, after all three values have been written, so the new route
			// uses the complete set of options.
			RouteMethod.getInstance().reRouteWithoutSetLock();
		}
	}

	/**
	 * Builds decode options that downsample by the given factor. With a scale of 2, every second
	 * pixel is kept in each direction, so a 400×300 resource decodes to 200×150, a quarter of the
	 * memory.
	 */
	public BitmapFactory.Options getBitmapOptions(int scale) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;

		// inNativeAlloc is looked up by name at runtime. Where the field does not exist, getField
		// throws, the exception is only logged, and the options keep just the sample size.
		try {
			Field field = BitmapFactory.Options.class
					.getField("inNativeAlloc");
			field.setBoolean(options, true);
		} catch (Exception e) {
			Log.w(LogHelper.getTag(SettingCard.class), e.toString());
		}
		return options;
	}
	
	/**
	 * Decodes a drawable through its raw resource stream at half size, using getBitmapOptions(2).
	 * The heading-angle, route-cost and traffic preview images are loaded this way.
	 */
	public Bitmap getResourceBitmap(Context con, int resourceId) {
		InputStream inputStream = con.getResources().openRawResource(resourceId);
		return BitmapFactory.decodeStream(inputStream, null, getBitmapOptions(2));
	}

	/**
	 * Acts only when the card is shown. Hiding goes through the overridden setVisibility, so the
	 * route check runs before the GPS listeners are removed.
	 */
	public void hide() {
		if (isShown()) {
			setVisibility(INVISIBLE);
			needGPS(false);
		}
	}

	/**
	 * Removes the orientation listener and all GPS listeners so that a detached card no longer
	 * receives callbacks.
	 */
	@Override
	protected void onDetachedFromWindow() {
		OrientationChangeMonitor.getInstance().unregisterOrientationChangeListener(this);
		needGPS(false);
		super.onDetachedFromWindow();
	}

	/**
	 * Needs a thread with a Looper, because UIHandler is created here. The layout, the touch
	 * handling and the scroll-stop listener are set up at once, but the cards come later from the
	 * worker thread, 21 steps 50 ms apart, which takes about one second. Until its step has run, a
	 * field such as chkAvoidToll or btnSpeedValue is still null.
	 */
	public void init() {
		uiHandler = new UIHandler(this);
		// Ids restart at 7000 on every init, so the steps hand out the same numbers each time.
		settingCardID = 7000;
		settingCardController = SettingCardController.getInstance();
		settingCardController.setUIHandler(uiHandler);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		OrientationChangeMonitor.getInstance().registerOrientationChangeListener(this);

		// inflate(..., this) attaches the layout to this card and returns the card, so the
		// ScrollView is then found by its id inside it.
		layout = (ScrollView) inflater.inflate(R.layout.card_setting, this)
				.findViewById(R.id.card_setting);
		setBackgroundColor(Color.GRAY);
		// Pressing the list stops the SDK poll timer; lifting or cancelling the touch starts the
		// poll that restarts the timer once scrolling ends. Returning false leaves the event to
		// the ScrollView, so scrolling still works.
		layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					SDKWareHouse.getInstance().stopPolTimer();
					break;
				// ACTION_UP and ACTION_CANCEL start the poll and then fall through to default,
				// whose break ends the switch.
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					startScrollerTask();
				default:
					break;
				}

				return false;
			}
		});

		// The scroll-stop callback restarts the poll timer that ACTION_DOWN stopped.
		setOnScrollStoppedListener(new OnScrollStoppedListener() {

			@Override
			public void onScrollStopped() {
				SDKWareHouse.getInstance().startPolTimer();
			}

		});
		// Position updates begin here, before the GPS-info text views exist. onLocationChanged
		// checks for null because of this.
		LocationHolder.registerCallback(this);

		// set up the cards one by one on the UI thread
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Each pass posts at most one step and sleeps 50 ms, so the steps reach the UI
				// queue in order: route plan, follow, auto zoom, heading angle, map control, speed
				// warning, route cost, traffic, voice, about, language, warning, version, reset,
				// GPS info, declaration, privacy. Steps 5, 8, 9 and 10 post nothing but still take
				// a pass. An interrupt during the sleep is only logged, and the loop moves on to
				// the next step.
				while(count<=20){
					try {
						if (count == 0) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									initRoutePlan();
								}
							});
						} else if (count == 1) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									initFollow();
								}
							});
						} else if (count == 2) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									initAutoZoomOn();
								}
							});
						} else if (count == 3) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									initHeadingAngle();
								}
							});
						} else if (count == 4) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									initMapControl();
								}
							});
						} else if (count == 5) {
							// nothing to set up in this step
						} else if (count == 6) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									initSpeedWarning();
								}
							});
						} else if (count == 7) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									initRouteCost();
								}
							});
						} else if (count == 8) {
							// nothing to set up in this step
						} else if (count == 9) {
							// nothing to set up in this step
						} else if (count == 10) {
							// nothing to set up in this step
						} else if (count == 11) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									initTrafficCondition();
								}
							});
						}else if(count ==12){
							handler.post(new Runnable() {
								@Override
								public void run() {
									initVoice();
								}
							});
						}else if(count==13){
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									initAboutHiNavi();
									
								}
							});
						} else if (count == 14) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									initLanguage();
								}
							});
						} else if (count == 15) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									initWarning();
								}
							});
						} else if (count == 16) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									initVersion();
								}
							});
						} else if (count== 17) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									initResetAllSettings();
								}
							});
						} else if (count== 18) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									initGPSInfo();
								}
							});
						}else if (count== 19) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									initDeclaration();
								}
							});
						}else if (count== 20) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									initPrivacyRightDeclaration();
								}
							});
							// Step 20 returns instead of counting on, which ends the thread with
							// count left at 20.
							return;
						} 
						count++;
				        Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
						Log.e(LogHelper.getTag(this), "SettingCard InterruptedException = "
								+ e);
					}
					
				}
			}
		}).start();
		// Polls the scroll position. If it has not moved since the last poll, the stop listener
		// fires; otherwise the new position is saved and the check runs again 100 ms later. For
		// example, positions 300 then 420 schedule another check, while 420 then 420 fires
		// onScrollStopped.
		scrollerTask = new Runnable() {

			public void run() {
				int newPosition = layout.getScrollY();
				if (initialPosition - newPosition == 0) {// scrolling has stopped

					if (onScrollStoppedListener != null) {

						onScrollStoppedListener.onScrollStopped();

					}
				} else {
					initialPosition = layout.getScrollY();
					postDelayed(scrollerTask, newCheck);
				}
			}
		};
	}

	/**
	 * Shows the approaching-view card, gives its two radio buttons new ids and stores each choice
	 * along with a matching preview image. An id matching neither button counts as On. The stored
	 * value is loaded by initialApproachingViewUI, not by this method.
	 */
	private void initApproachingView() {
		findViewById(R.id.card_approaching_view).setVisibility(VISIBLE);
		ivApproachingViewImage = (ImageView) layout
				.findViewById(R.id.ivApproachingViewImage);

		RadioGroup rgApproachingView = (RadioGroup) layout
				.findViewById(R.id.rgApproachingView);
		rbApproachingViewOn = (RadioButton) layout
				.findViewById(R.id.rbApproachingViewOn);
		rbApproachingViewOn.setId(settingCardID++);

		rbApproachingViewOff = (RadioButton) layout
				.findViewById(R.id.rbApproachingViewOff);
		rbApproachingViewOff.setId(settingCardID++);

		rgApproachingView
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == rbApproachingViewOff.getId()) {
							settingCardController
									.setDisplayApproachingView(false);
							ivApproachingViewImage
									.setImageBitmap(BitmapFactory.decodeResource(
											context.getResources(),
											R.drawable.approachingview_off));
						} else if (checkedId == rbApproachingViewOn.getId()) {
							settingCardController
									.setDisplayApproachingView(true);
							ivApproachingViewImage
									.setImageBitmap(BitmapFactory.decodeResource(
											context.getResources(),
											R.drawable.approachingview));
						} else // set true, use ON=true, Off = false
						{
							settingCardController
									.setDisplayApproachingView(true);
							ivApproachingViewImage
									.setImageBitmap(BitmapFactory.decodeResource(
											context.getResources(),
											R.drawable.approachingview));
						}
					}
				});
	}

	/**
	 * Sets up the auto-zoom check box and the manual zoom seek bar; the seek bar can be used only
	 * while auto zoom is off. sbZoomScale is looked up before initialAutoZoomOnUI runs, so it is
	 * already set when that call triggers the check box listener.
	 */
	private void initAutoZoomOn() {

		cbAutoZoomCheck = (CheckBox) layout.findViewById(R.id.cbAutoZoomCheck);
		cbAutoZoomCheck.setId(settingCardID++);
		cbAutoZoomCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							settingCardController.setAutoZoom(true);
							sbZoomScale.setEnabled(false);
						} else {
							settingCardController.setAutoZoom(false);
							sbZoomScale.setEnabled(true);
						}
					}

				});

		sbZoomScale = (SeekBar) layout.findViewById(R.id.sbZoomScale);
		sbZoomScale.setId(settingCardID++);

		// Must come after sbZoomScale is assigned, because it sets the seek bar's range and
		// position and may fire the check box listener, which enables or disables the seek bar.
		initialAutoZoomOnUI();

		sbZoomScale.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.performClick();
				// Stops the ScrollView above from taking over the drag, so a finger that drifts
				// vertically still moves the seek bar.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		sbZoomScale
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {

						// Runs on every progress change, including setProgress calls, not only on
						// user drags. It sets the zoom cursor to the screen centre in device
						// coordinates, pauses the poll timer, then maps progress back to a level
						// as totalScaleLevel minus progress. With 10 levels (totalScaleLevel 9),
						// progress 6 selects level 3.
						Coor device_coordinate = MapViewManager.world2Dev(MapViewManager.getScreenCenterCoor());
						MapViewManager.setCursorXY(device_coordinate.getLon(), device_coordinate.getLat());

						SDKWareHouse.getInstance().stopPolTimer();
						MapViewManager.setFastDraw(true);
						float scale = CommonVariable.getInstance()
								.getZoomScale(totalScaleLevel - seekBar.getProgress());
						MapViewManager.setZoomScale(scale);

						settingCardController.setFollowZoomSacle(scale);
						SDKWareHouse.getInstance().redraw();
					}

					// A drag pauses the poll timer when it starts; when it ends the map is redrawn
					// and the timer is restarted.
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

						SDKWareHouse.getInstance().stopPolTimer();
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						SDKWareHouse.getInstance().redraw();
						SDKWareHouse.getInstance().startPolTimer();
					}

				});
	}

	/**
	 * Six icons spread over two radio groups, with ids from settingCardID. Both listeners are
	 * attached before initialCarIconUI checks the stored icon, so that initial check also writes
	 * the icon number back to the controller.
	 */
	private void initCarIcon() {
		findViewById(R.id.card_caricon).setVisibility(VISIBLE);
		ivCarIconImage = (ImageView) layout.findViewById(R.id.ivCarIconImage);

		rgCarIcon1 = (RadioGroup) layout.findViewById(R.id.rgCarIcon1);

		rbCarIconArrow1 = (RadioButton) layout
				.findViewById(R.id.rbCarIconArrow1);
		rbCarIconArrow1.setId(settingCardID++);
		rbCarIconArrow2 = (RadioButton) layout
				.findViewById(R.id.rbCarIconArrow2);
		rbCarIconArrow2.setId(settingCardID++);
		rbCarIconS5 = (RadioButton) layout.findViewById(R.id.rbCarIconS5);
		rbCarIconS5.setId(settingCardID++);

		rgCarIcon2 = (RadioGroup) layout.findViewById(R.id.rgCarIcon2);

		rbCarIconU6 = (RadioButton) layout.findViewById(R.id.rbCarIconU6);
		rbCarIconU6.setId(settingCardID++);
		rbCarIconU7 = (RadioButton) layout.findViewById(R.id.rbCarIconU7);
		rbCarIconU7.setId(settingCardID++);
		rbCarIconM7 = (RadioButton) layout.findViewById(R.id.rbCarIconM7);
		rbCarIconM7.setId(settingCardID++);

		rgCarIcon1.setOnCheckedChangeListener(rgCarIconListener1);
		rgCarIcon2.setOnCheckedChangeListener(rgCarIconListener2);

		initialCarIconUI();
	}

	private void initDeclaration() {
		findViewById(R.id.card_declaration).setVisibility(VISIBLE);
	}

	/**
	 * ETC card with two On/Off groups, one for the sound and one for the icon. If an id matches
	 * neither button, the sound falls back to On while the icon falls back to Off.
	 */
	private void initETC() {
		findViewById(R.id.card_etc).setVisibility(VISIBLE);
		rgETCSound = (RadioGroup) layout.findViewById(R.id.rgETCSound);

		rbETCSoundOn = (RadioButton) layout.findViewById(R.id.rbETCSoundOn);
		rbETCSoundOn.setId(settingCardID++);
		rbETCSoundOff = (RadioButton) layout.findViewById(R.id.rbETCSoundOff);
		rbETCSoundOff.setId(settingCardID++);

		rgETCImage = (RadioGroup) layout.findViewById(R.id.rgETCImage);

		rbETCImageOn = (RadioButton) layout.findViewById(R.id.rbETCImageOn);
		rbETCImageOn.setId(settingCardID++);
		rbETCImageOff = (RadioButton) layout.findViewById(R.id.rbETCImageOff);
		rbETCImageOff.setId(settingCardID++);

		rgETCSound
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == rbETCSoundOff.getId()) {
							settingCardController.setPlayETCSound(false);
						} else if (checkedId == rbETCSoundOn.getId()) {
							settingCardController.setPlayETCSound(true);
						} else // set true, use ON=true, Off = false
						{
							settingCardController.setPlayETCSound(true);
						}
					}
				});
		rgETCImage
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == rbETCImageOff.getId()) {
							settingCardController.setShowETCIcon(false);
						} else if (checkedId == rbETCImageOn.getId()) {
							settingCardController.setShowETCIcon(true);
						} else
						{
							settingCardController.setShowETCIcon(false);
						}
					}
				});

		initialETCUI();
	}

	/**
	 * The stored value is loaded after the listener is attached, so loading it also writes it back
	 * through setFollow.
	 */
	private void initFollow() {
		rgFollow = (RadioGroup) layout.findViewById(R.id.rgFollow);
		rbFollowOn = (RadioButton) layout.findViewById(R.id.rbFollowOn);
		rbFollowOn.setId(settingCardID++);
		rbFollowOff = (RadioButton) layout.findViewById(R.id.rbFollowOff);
		rbFollowOff.setId(settingCardID++);
		rgFollow.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == rbFollowOff.getId()) {
							settingCardController.setFollow(false);
						} else if (checkedId == rbFollowOn.getId()) {
							settingCardController.setFollow(true);
						} else { // set true, use ON=true, Off = false
							settingCardController.setFollow(true);
						}
					}
				});

		initialFollowUI();
	}

	/**
	 * GPS-info card: looks up its text views and bar chart, resets them to their bare labels, then
	 * registers the GPS listeners. Assigning tvGPSInfoTime here is what makes isInitial() return
	 * true.
	 */
	private void initGPSInfo() {
		findViewById(R.id.card_gps_info).setVisibility(VISIBLE);
		tvGPSInfoCurrentSpeed = (TextView) layout.findViewById(R.id.tvGPSInfoCurrentSpeed);
		tvGPSInfoInTitle = (TextView) layout.findViewById(R.id.tvGPSInfoTitleValue);
		tvGPSInfoMode = (TextView) layout .findViewById(R.id.tvGPSInfoMode);
		gpsView = (GPSBarChartView) layout.findViewById(R.id.gpsView);
		tvGPSInfoLon = (TextView) layout.findViewById(R.id.tvGPSInfoLon);
		tvGPSInfoLat = (TextView) layout.findViewById(R.id.tvGPSInfoLat);
		tvGPSInfoAlt = (TextView) layout.findViewById(R.id.tvGPSInfoAlt);
		tvGPSInfoDate = (TextView) layout.findViewById(R.id.tvGPSInfoDate);
		tvGPSInfoTime = (TextView) layout.findViewById(R.id.tvGPSInfoTime);

		tvGPSInfoCurrentSpeed.setText(getResources().getString(R.string.settings_gps_speed));
		tvGPSInfoInTitle.setText("0");
		tvGPSInfoLon.setText(getResources().getString(R.string.settings_gps_longitude));
		tvGPSInfoLat.setText(getResources().getString(R.string.settings_gps_latitude));
		tvGPSInfoAlt.setText(getResources().getString(R.string.settings_gps_altitude));
		tvGPSInfoDate.setText(getResources().getString(R.string.settings_gps_date));
		tvGPSInfoTime.setText(getResources().getString(R.string.settings_gps_time));
		tvGPSInfoMode.setText(getResources().getString(R.string.setting_gpsMode));
		// The listeners are added only after every view they write to has been assigned.
		needGPS(true);
	}

	private void initMapControl() {
		findViewById(R.id.card_map_control).setVisibility(VISIBLE);
	}

	/**
	 * Two groups: the first applies while driving without a route, the second while a route
	 * exists. The values are 0 for 2D north-up, 1 for 2D track-up and 2 for 3D track-up; an
	 * unmatched id is stored as 2.
	 */
	private void initHeadingAngle() {
		ivHeadingAngleImage = (ImageView) layout.findViewById(R.id.ivHeadingAngleImage);
		RadioGroup rgHeadingAngle = (RadioGroup) layout.findViewById(R.id.rgHeadingAngle);

		rbHeadingAngle2dNorthUp = (RadioButton) layout.findViewById(R.id.rbHeadingAngle2dNorthUp);
		rbHeadingAngle2dNorthUp.setId(settingCardID++);
		rbHeadingAngle2dTrackUp = (RadioButton) layout.findViewById(R.id.rbHeadingAngle2dTrackUp);
		rbHeadingAngle2dTrackUp.setId(settingCardID++);
		rbHeadingAngle3dTrackUp = (RadioButton) layout.findViewById(R.id.rbHeadingAngle3dTrackUp);
		rbHeadingAngle3dTrackUp.setId(settingCardID++);

		rgHeadingAngle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						Bitmap bitmap;
						if (checkedId == rbHeadingAngle2dNorthUp.getId()) {
							settingCardController.setHeadingAngleNoRoute(0);
							bitmap = getResourceBitmap(context, R.drawable.headingangle_2dnorthup);
							ivHeadingAngleImage.setImageBitmap(bitmap);
						} else if (checkedId == rbHeadingAngle2dTrackUp.getId()) {
							settingCardController.setHeadingAngleNoRoute(1);
							bitmap = getResourceBitmap(context, R.drawable.headingangle_2dtrackup);
							ivHeadingAngleImage.setImageBitmap(bitmap);
						} else if (checkedId == rbHeadingAngle3dTrackUp.getId()) {
							settingCardController.setHeadingAngleNoRoute(2);
							bitmap = getResourceBitmap(context, R.drawable.headingangle_3dtrackup);
							ivHeadingAngleImage.setImageBitmap(bitmap);
						} else {
							settingCardController.setHeadingAngleNoRoute(2);
							bitmap = getResourceBitmap(context, R.drawable.headingangle_3dtrackup);
							ivHeadingAngleImage.setImageBitmap(bitmap);
						}

						// The no-route listener re-sets SettingsManager's heading angle from its
						// own getter only while no route exists. The route listener below re-sets
						// it from the route angle only while a route exists.
						if (!RoutePlannerManager.getInstance().hasRoute()) {
							SettingsManager.setHeadingAngle(SettingsManager.getHeadingAngle());
						}
					}
				});

		ivHeadingAngleImageRoute = (ImageView) layout.findViewById(R.id.ivHeadingAngleImageRoute);
		RadioGroup rgHeadingAngleRoute = (RadioGroup) layout.findViewById(R.id.rgHeadingAngleRoute);

		rbHeadingAngle2dNorthUpRoute = (RadioButton) layout.findViewById(R.id.rbHeadingAngle2dNorthUpRoute);
		rbHeadingAngle2dNorthUpRoute.setId(settingCardID++);
		rbHeadingAngle2dTrackUpRoute = (RadioButton) layout.findViewById(R.id.rbHeadingAngle2dTrackUpRoute);
		rbHeadingAngle2dTrackUpRoute.setId(settingCardID++);
		rbHeadingAngle3dTrackUpRoute = (RadioButton) layout.findViewById(R.id.rbHeadingAngle3dTrackUpRoute);
		rbHeadingAngle3dTrackUpRoute.setId(settingCardID++);

		rgHeadingAngleRoute.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						Bitmap bitmap;
						if (checkedId == rbHeadingAngle2dNorthUpRoute.getId()) {
							settingCardController.setHeadingAngleRoute(0);
							bitmap = getResourceBitmap(context, R.drawable.headingangle_route_2dnorthup);
							ivHeadingAngleImageRoute.setImageBitmap(bitmap);
						} else if (checkedId == rbHeadingAngle2dTrackUpRoute.getId()) {
							settingCardController.setHeadingAngleRoute(1);
							bitmap = getResourceBitmap(context, R.drawable.headingangle_route_2dtrackup);
							ivHeadingAngleImageRoute.setImageBitmap(bitmap);
						} else if (checkedId == rbHeadingAngle3dTrackUpRoute.getId()) {
							settingCardController.setHeadingAngleRoute(2);
							bitmap = getResourceBitmap(context, R.drawable.headingangle_route_3dtrackup);
							ivHeadingAngleImageRoute.setImageBitmap(bitmap);
						} else {
							settingCardController.setHeadingAngleRoute(2);
							bitmap = getResourceBitmap(context, R.drawable.headingangle_route_3dtrackup);
							ivHeadingAngleImageRoute.setImageBitmap(bitmap);
						}

						if (RoutePlannerManager.getInstance().hasRoute()) {
							SettingsManager.setHeadingAngle(SettingsManager .getHeadingAngleRoute());
						}
					}
				});

		// The stored angles are loaded after both listeners exist, so each initial check also sets
		// its preview image.
		initialVehicleHeadingUI();
	}

	/**
	 * Checks On or Off from the stored flag; the group's listener then stores the same value and
	 * sets the matching image.
	 */
	private void initialApproachingViewUI() {
		boolean initEnableApproachingView = settingCardController
				.isDisplayApproachingView();
		if (initEnableApproachingView) {
			rbApproachingViewOn.setChecked(true);
		} else {
			rbApproachingViewOff.setChecked(true);
		}
	}

	/**
	 * Sets the seek bar's range and position before applying the auto-zoom state. With
	 * getTotalZoomScale() returning 10, the maximum is 9; a current level of 3 then gives progress
	 * 6. When this is called again from refreshAllUISetting, the change listener is already
	 * attached, so a new progress also sets the map's zoom scale.
	 */
	private void initialAutoZoomOnUI() {
		sbZoomScale.setEnabled(false);
		totalScaleLevel = CommonVariable.getInstance()
				.getTotalZoomScale() - 1;
		sbZoomScale.setMax(totalScaleLevel);
		sbZoomScale.setProgress(totalScaleLevel - CommonVariable.getInstance().getCurrentScaleLevel());

		boolean initAutoZoomOn = settingCardController.isAutoZoom();
		if (initAutoZoomOn) {
			cbAutoZoomCheck.setChecked(true);
			sbZoomScale.setEnabled(false);
		} else {
			cbAutoZoomCheck.setChecked(false);
			sbZoomScale.setEnabled(true);
		}
	}

	/**
	 * Maps the stored icon number to its radio button; any number outside 0 to 5 checks Arrow1.
	 */
	private void initialCarIconUI() {
		int initCarIcon = settingCardController.getCarIcon();
		switch (initCarIcon) {
		case 0:
			rbCarIconArrow1.setChecked(true);
			break;
		case 1:
			rbCarIconArrow2.setChecked(true);
			break;
		case 2:
			rbCarIconS5.setChecked(true);
			break;
		case 3:
			rbCarIconU6.setChecked(true);
			break;
		case 4:
			rbCarIconU7.setChecked(true);
			break;
		case 5:
			rbCarIconM7.setChecked(true);
			break;
		default:
			rbCarIconArrow1.setChecked(true);
			break;
		}
	}

	private void initialETCUI() {
		boolean initETCSound = settingCardController.isPlayETCSound();
		if (initETCSound) {
			rbETCSoundOn.setChecked(true);
		} else {
			rbETCSoundOff.setChecked(true);
		}
		boolean initETCImage = settingCardController.isPlayETCSound();
		if (initETCImage) {
			rbETCImageOn.setChecked(true);
		} else {
			rbETCImageOff.setChecked(true);
		}
	}

	private void initialFollowUI() {
		boolean initialFollow = settingCardController.isFollow();
		// Checking a button fires the follow group's listener, which stores the same value again.
		if (initialFollow)
			rbFollowOn.setChecked(true);
		else
			rbFollowOff.setChecked(true);
	}

	/**
	 * The button text follows the stored index, and setVoiceLanguageBtnText stores that index
	 * again.
	 */
	private void initialLanguageUI() {
		int initVoiceLanguage = settingCardController.getVoiceLanguageIndex();
		setVoiceLanguageBtnText(initVoiceLanguage);
	}

	private void initialRouteCostUI() {
		boolean initRouteCost = settingCardController.isShowRouteCostInfo();
		if (initRouteCost)
			rbRouteCostOn.setChecked(true);
		else
			rbRouteCostOff.setChecked(true);
	}

	/**
	 * A plan of 0 checks shortest distance; any other value checks shortest time. The check boxes
	 * show the inverse of the stored allow flags, so a disallowed tollway appears as a checked
	 * avoid box.
	 */
	private void initialRouteOptionUI() {
		int initRoutePlan = settingCardController.getRoutePlan();
		switch (initRoutePlan) {
		case 0:
			rbShortDist.setChecked(true);
			break;
		case 1:
			rbShortTime.setChecked(true);
			break;
		default:
			rbShortTime.setChecked(true);
			break;
		}

		boolean allowTollway = settingCardController.isRouteAllowTollway();
		boolean allowUTurn = settingCardController.isRouteAllowUTurn();

		if (!allowTollway)
			chkAvoidToll.setChecked(true);
		else
			chkAvoidToll.setChecked(false);

		if (!allowUTurn)
			chkAvoidUTurn.setChecked(true);
		else
			chkAvoidUTurn.setChecked(false);

	}

	/**
	 * Checks On or Off for the camera sound and image groups from the two stored flags.
	 */
	private void initialSpeedCameraUI() {
		boolean initSpeedCameraSound = settingCardController.isSpeedCameraSoundOn();
		if (!initSpeedCameraSound) {
			rbSpeedCameraSoundOff.setChecked(true);
		} else {
			rbSpeedCameraSoundOn.setChecked(true);
		}

		boolean initSpeedCameraVisual = settingCardController.isSpeedCameraVisualOn();
		if (!initSpeedCameraVisual) {
			rbSpeedCameraImageOff.setChecked(true);
		} else {
			rbSpeedCameraImageOn.setChecked(true);
		}
	}

	/**
	 * Order matters here: first the light and sound radios, then the mode and value button texts,
	 * and last refreshBtnSpeedValueAndSpeedLimitMode, which reads the mode button's text to decide
	 * whether the value button is enabled.
	 */
	private void initialSpeedWarningUI() {
		boolean initSpeedWarningLight = settingCardController.isSpeedLimitLightOn();
		if (initSpeedWarningLight) {
			rbSpeedWarningLightOn.setChecked(true);
		} else {
			rbSpeedWarningLightOff.setChecked(true);
		}

		boolean initSpeedWarningSound = settingCardController.isSpeedLimitSoundOn();
		if (initSpeedWarningSound) {
			rbSpeedWarningSoundOn.setChecked(true);
		} else {
			rbSpeedWarningSoundOff.setChecked(true);
		}

		int initSpeedLimitMode = settingCardController.getSpeedLimitMode();
		setSpeedLimitModeBtnText(initSpeedLimitMode);

		int initSpeedLimit = settingCardController.getSpeedLimitValue();
		setSpeedLimitValueBtnText(initSpeedLimit);

		refreshBtnSpeedValueAndSpeedLimitMode();
	}

	/**
	 * Needs ivTrafficConditionImage from initTrafficCondition. UIHandler also calls it after the
	 * controller reports a change to the traffic setting.
	 */
	private void initialTrafficConditionUI() {
		Bitmap bitmap;
		boolean initTrafficConditionOn = settingCardController.isTrafficConditionOn();
		if (initTrafficConditionOn) {
			rbTrafficConditionOn.setChecked(true);
			bitmap = getResourceBitmap(context, R.drawable.trafficcondition_on);
		} else {
			rbTrafficConditionOff.setChecked(true);
			bitmap = getResourceBitmap(context, R.drawable.trafficcondition_off);
		}
		ivTrafficConditionImage.setImageBitmap(bitmap);
	}

	/**
	 * Checks one button in each heading group from the stored values; any value other than 0 or 1
	 * checks 3D track-up.
	 */
	private void initialVehicleHeadingUI() {
		int initVehicleHeadingStateNoRoute = settingCardController.getHeadingAngleNoRoute();
		switch (initVehicleHeadingStateNoRoute) {
		case 0:
			rbHeadingAngle2dNorthUp.setChecked(true);
			break;
		case 1:
			rbHeadingAngle2dTrackUp.setChecked(true);
			break;
		case 2:
			rbHeadingAngle3dTrackUp.setChecked(true);
			break;
		default:
			rbHeadingAngle3dTrackUp.setChecked(true);
			break;
		}

		int initVehicleHeadingStateRoute = settingCardController.getHeadingAngleRoute();
		switch (initVehicleHeadingStateRoute) {
		case 0:
			rbHeadingAngle2dNorthUpRoute.setChecked(true);
			break;
		case 1:
			rbHeadingAngle2dTrackUpRoute.setChecked(true);
			break;
		case 2:
			rbHeadingAngle3dTrackUpRoute.setChecked(true);
			break;
		default:
			rbHeadingAngle3dTrackUpRoute.setChecked(true);
			break;
		}
	}

	/**
	 * The mute icon follows AudioHolder's mute state, and the seek bar progress is set to the
	 * current volume level. UIHandler calls it for UPDATE_VOLUMN_UI.
	 */
	private void reactVolumeUI() {
		if (AudioHolder.isVolumeMute()) 
			btnVolMute.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.volumn_mute));
		else
			btnVolMute.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.volume4));

		sbAdjustVolume.setProgress(AudioHolder.getVolumeLevel());
	}

	/**
	 * Checks On or Off for each of the six warning toggles; each check fires the group's listener,
	 * which stores the same value.
	 */
	private void initialWarningUI() {
		boolean initTime = settingCardController.isWarningTimeOn();
		if (initTime) {
			rbWarningTimeOn.setChecked(true);
		} else {
			rbWarningTimeOff.setChecked(true);
		}

		boolean initETC = settingCardController.isWarningETCOn();
		if (initETC) {
			rbWarningETCOn.setChecked(true);
		} else {
			rbWarningETCOff.setChecked(true);
		}

		boolean initHeadLight = settingCardController.isWarningHeadLightOn();
		if (initHeadLight) {
			rbWarningHeadLightOn.setChecked(true);
		} else {
			rbWarningHeadLightOff.setChecked(true);
		}

		boolean initSchool = settingCardController.isWarningSchoolOn();
		if (initSchool) {
			rbWarningSchoolOn.setChecked(true);
		} else {
			rbWarningSchoolOff.setChecked(true);
		}

		boolean initHospital = settingCardController.isWarningHospitalOn();
		if (initHospital) {
			rbWarningHospitalOn.setChecked(true);
		} else {
			rbWarningHospitalOff.setChecked(true);
		}

		boolean initAlleyView = settingCardController.isWarningAlleyViewOn();
		if (initAlleyView) {
			rbWarningAlleyViewOn.setChecked(true);
		} else {
			rbWarningAlleyViewOff.setChecked(true);
		}
	}

	/**
	 * Language card: the button opens a list dialog, and the chosen entry is stored as a
	 * voice-language index.
	 */
	private void initLanguage() {
		findViewById(R.id.card_language).setVisibility(VISIBLE);
		btnVoiceLanguage = (Button) layout.findViewById(R.id.btnVoiceLanguage);
		btnVoiceLanguage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder b = new AlertDialog.Builder(context);
				b.setTitle(context.getString(R.string.setting_language_voice_title));
				// List positions: 0 Chinese, 1 English, 2 Taiwanese, 3 and 4 the two Hakka
				// entries.
				AlertDialog dialog = b.setAdapter(new ArrayAdapter<String>( context,
						R.layout.list_adapter_settingsdialog, R.id.tvdialoglist, new String[] { context .getString(R.string.setting_language_voice_chinese), context .getString(R.string.setting_language_voice_english), context .getString(R.string.setting_language_voice_taiwanese),
				            context .getString(R.string.setting_language_voice_hakka1), context .getString(R.string.setting_language_voice_hakka2) }),
						new DialogInterface.OnClickListener() {
							// The list order differs from the stored index order. Position 0
							// becomes index 2, position 1 becomes 0, position 2 becomes 1, and
							// positions 3 and 4 stay the same, matching the cases in
							// setVoiceLanguageBtnText.
							public void onClick(DialogInterface dialog, int select) {
									// map list position to voice language index
									if (select == 1)//EN
										select = 0;
									else if (select == 0)
										select = 2;	
									else if(select ==2)
										select =1;		
									setVoiceLanguageBtnText(select);
							}
						}).show();
				// The title is resized only after show(), because the dialog's views exist only
				// from then on. The platform title view is found by the name "alertTitle" in the
				// android package.
				dialog.setCanceledOnTouchOutside(true);
				int titleID = context.getResources().getIdentifier("alertTitle", "id", "android");
				TextView tvTitle = (TextView) dialog.findViewById(titleID);
				tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getResources() .getDimension(R.dimen.dialog_title_text_size));
			}
		});

		initialLanguageUI();
	}

	private void initPrivacyRightDeclaration() {
		findViewById(R.id.card_privacyright_version).setVisibility(VISIBLE);
	}

	private void initAboutHiNavi() {
		findViewById(R.id.card_about_hinavi).setVisibility(VISIBLE);
	}

	/**
	 * Reset card: after confirmation it puts every setting back to its default.
	 */
	private void initResetAllSettings() {
		findViewById(R.id.card_reset).setVisibility(VISIBLE);
		Button btnReset = (Button) findViewById(R.id.btnReset);
		btnReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CarbonDialog dialog = new CarbonDialog(context);
				dialog.setTitle(R.string.hint);

				dialog.setMessage(context.getResources().getText(R.string.dialog_setting_reset_all_settings));

				DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Most defaults are applied by checking widgets, so their listeners store
						// the values. The route radios and the avoid boxes have no listeners;
						// those values are stored when the card is hidden, through
						// checkRoutePlanChangeAndReroute. Traffic condition is written to the
						// controller directly.
						if (which == DialogInterface.BUTTON_POSITIVE) {
							rbShortTime.setChecked(true);
							chkAvoidToll.setChecked(false);
							chkAvoidUTurn.setChecked(false);

							rbHeadingAngle2dTrackUp.setChecked(true);
							rbHeadingAngle3dTrackUpRoute.setChecked(true);

							cbAutoZoomCheck.setChecked(true);
							rbFollowOff.setChecked(true);

							rbSpeedWarningLightOff.setChecked(true);
							rbSpeedWarningSoundOn.setChecked(true);
							// Mode 1 is the plain auto mode, and the value button is set to 60.
							setSpeedLimitModeBtnText(1);
							setSpeedLimitValueBtnText(60);

							rbRouteCostOn.setChecked(true);

							ConfigManager.getInstance().setShowAllPOI(true);
							
							AudioHolder.setVolumeMute(false);
						    btnVolMute.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.volume4));
							
							// Index 2 is the Chinese voice.
							setVoiceLanguageBtnText(2);
							
							settingCardController.setTrafficConditionOn(false);
							rbWarningTimeOff.setChecked(true);
							rbWarningETCOff.setChecked(true);
							
							rbWarningHeadLightOn.setChecked(true);
							rbWarningSchoolOff.setChecked(true);
							rbWarningHospitalOff.setChecked(true);
							rbWarningAlleyViewOff.setChecked(true);

							rbRouteCostOn.setChecked(true);
							ConfigManager.getInstance().setDisplayFontSize(2);
							// Moves the map to the zoom scale of level 1.
							MapViewManager.setZoomScale(CommonVariable.getInstance().getZoomScale(1));
							
							Toast.makeText(context, R.string.settings_toast_has_reset_all_settings, Toast.LENGTH_SHORT).show();
						}
					}
				};

				// Both buttons share one listener; only the positive button changes anything.
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, context .getResources().getText( R.string.dialog_confirm), onClick);
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context .getResources().getText( R.string.dialog_cancel), onClick);
				dialog.show();
			}
		});
	}

	/**
	 * Route-cost card; an id matching neither button is stored as Off, with the off preview image.
	 */
	private void initRouteCost() {
		findViewById(R.id.card_route_cost).setVisibility(VISIBLE);
		rgRouteCost = (RadioGroup) layout.findViewById(R.id.rgRouteCost);

		rbRouteCostOn = (RadioButton) layout.findViewById(R.id.rbRouteCostOn);
		rbRouteCostOn.setId(settingCardID++);
		rbRouteCostOff = (RadioButton) layout.findViewById(R.id.rbRouteCostOff);
		rbRouteCostOff.setId(settingCardID++);
		ivRouteCostImage = (ImageView) layout.findViewById(R.id.ivRouteCostImage);

		rgRouteCost.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						Bitmap bitmap;
						if (checkedId == rbRouteCostOff.getId()) {
							settingCardController.setShowRouteCostInfo(false);
							bitmap = getResourceBitmap(context, R.drawable.setting_route_list_off);
							ivRouteCostImage.setImageBitmap(bitmap);
						} else if (checkedId == rbRouteCostOn.getId()) {
							settingCardController.setShowRouteCostInfo(true);
							bitmap = getResourceBitmap(context, R.drawable.setting_route_list_on);
							ivRouteCostImage.setImageBitmap(bitmap);
						} else
						{
							settingCardController.setShowRouteCostInfo(false);
							bitmap = getResourceBitmap(context, R.drawable.setting_route_list_off);
							ivRouteCostImage.setImageBitmap(bitmap);
						}
					}
				});

		initialRouteCostUI();
	}

	/**
	 * Route-plan card. The two radio buttons get ids 0 and 1 instead of ids from settingCardID, so
	 * the checked id equals the plan number the controller stores; only the group takes a
	 * settingCardID id. No listeners are attached: the choices are stored when the card is hidden.
	 */
	private void initRoutePlan() {
		findViewById(R.id.card_setting_routeoption).setVisibility(VISIBLE);
		rgRouteOption = (RadioGroup) layout.findViewById(R.id.rgRouteOption);
		rgRouteOption.setId(settingCardID++);
		rbShortDist = (RadioButton) layout.findViewById(R.id.rbShortDist);
		rbShortDist.setId(0);
		rbShortTime = (RadioButton) layout.findViewById(R.id.rbShortTime);
		rbShortTime.setId(1);
		chkAvoidToll = (CheckBox) layout.findViewById(R.id.chkAvoidToll);
		chkAvoidUTurn = (CheckBox) layout.findViewById(R.id.chkAvoidUTurn);

		initialRouteOptionUI();
	}

	/**
	 * Speed-camera card with On/Off groups for sound and image; an unmatched id counts as On for
	 * both.
	 */
	private void initSpeedCamera() {
		findViewById(R.id.card_speed_camera).setVisibility(VISIBLE);

		rgSpeedCameraSound = (RadioGroup) layout.findViewById(R.id.rgSpeedCameraSound);
		rbSpeedCameraSoundOn = (RadioButton) layout.findViewById(R.id.rbSpeedCameraSoundOn);
		rbSpeedCameraSoundOn.setId(settingCardID++);
		rbSpeedCameraSoundOff = (RadioButton) layout.findViewById(R.id.rbSpeedCameraSoundOff);
		rbSpeedCameraSoundOff.setId(settingCardID++);

		rgSpeedCameraImage = (RadioGroup) layout.findViewById(R.id.rgSpeedCameraImage);
		rbSpeedCameraImageOn = (RadioButton) layout.findViewById(R.id.rbSpeedCameraImageOn);
		rbSpeedCameraImageOn.setId(settingCardID++);
		rbSpeedCameraImageOff = (RadioButton) layout.findViewById(R.id.rbSpeedCameraImageOff);
		rbSpeedCameraImageOff.setId(settingCardID++);

		rgSpeedCameraSound.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == rbSpeedCameraSoundOff.getId()) {
							settingCardController.setSpeedCameraSoundOn(false);
						} else if (checkedId == rbSpeedCameraSoundOn.getId()) {
							settingCardController.setSpeedCameraSoundOn(true);
						} else // set true, use ON=true, Off = false
						{
							settingCardController.setSpeedCameraSoundOn(true);
						}
					}
				});

		rgSpeedCameraImage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == rbSpeedCameraImageOff.getId()) {
							settingCardController.setSpeedCameraVisualOn(false);
						} else if (checkedId == rbSpeedCameraImageOn.getId()) {
							settingCardController.setSpeedCameraVisualOn(true);
						} else // set true, use ON=true, Off = false
						{
							settingCardController.setSpeedCameraVisualOn(true);
						}
					}
				});
	}

	/**
	 * Speed-warning card: two On/Off toggles plus buttons for the limit mode and the fixed limit
	 * value.
	 */
	private void initSpeedWarning() {
		findViewById(R.id.card_speed_warning).setVisibility(VISIBLE);
		rgSpeedWarningLight = (RadioGroup) layout.findViewById(R.id.rgSpeedWarningLight);
		rbSpeedWarningLightOn = (RadioButton) layout.findViewById(R.id.rbSpeedWarningLightOn);
		rbSpeedWarningLightOn.setId(settingCardID++);
		rbSpeedWarningLightOff = (RadioButton) layout.findViewById(R.id.rbSpeedWarningLightOff);
		rbSpeedWarningLightOff.setId(settingCardID++);

		rgSpeedWarningSound = (RadioGroup) layout.findViewById(R.id.rgSpeedWarningSound);
		rbSpeedWarningSoundOn = (RadioButton) layout.findViewById(R.id.rbSpeedWarningSoundOn);
		rbSpeedWarningSoundOn.setId(settingCardID++);
		rbSpeedWarningSoundOff = (RadioButton) layout.findViewById(R.id.rbSpeedWarningSoundOff);
		rbSpeedWarningSoundOff.setId(settingCardID++);

		btnSpeedLimitMode = (Button) layout.findViewById(R.id.btnSpeedLimitMode);
		btnSpeedValue = (Button) layout.findViewById(R.id.btnSpeedValue);

		// After each toggle is stored, the enabled state of the two buttons is worked out again.
		rgSpeedWarningLight .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == rbSpeedWarningLightOff.getId()) {
							settingCardController.setSpeedLimitLightOn(false);
						} else if (checkedId == rbSpeedWarningLightOn.getId()) {
							settingCardController.setSpeedLimitLightOn(true);
						} else {
							settingCardController.setSpeedLimitLightOn(false);
						}

						refreshBtnSpeedValueAndSpeedLimitMode();
					}
				});

		rgSpeedWarningSound .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == rbSpeedWarningSoundOff.getId()) {
							settingCardController.setSpeedLimitSoundOn(false);
						} else if (checkedId == rbSpeedWarningSoundOn.getId()) {
							settingCardController.setSpeedLimitSoundOn(true);
						} else {
							settingCardController.setSpeedLimitSoundOn(false);
						}

						refreshBtnSpeedValueAndSpeedLimitMode();
					}
				});

		// Opens a list of the four automatic modes; the fixed mode is not offered in this list.
		btnSpeedLimitMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder b = new AlertDialog.Builder(context);
				b.setTitle(context.getString(R.string.setting_speedLimitMode_select));

				AlertDialog dialog = b.setAdapter(new ArrayAdapter<String>(
								context,
								R.layout.list_adapter_settingsdialog,
								R.id.tvdialoglist,
								new String[] {
										context.getString(R.string.setting_speedLimitMode_auto),
										context.getString(R.string.setting_speedLimitMode_auto5),
										context.getString(R.string.setting_speedLimitMode_auto10),
										context.getString(R.string.setting_speedLimitMode_auto20) }),
						new DialogInterface.OnClickListener() {
							// The list position plus one gives the mode: Auto 1, Auto5 2, Auto10
							// 3, Auto20 4. Modes 2 and above need confirmation first; for example,
							// position 2 gives mode 3 and opens the confirmation dialog.
							public void onClick(DialogInterface dialog,
									int select) {
							    // list starts at the auto mode, which is mode 1
							    swCheck = select+1;

								if (swCheck >= 2) {
									CarbonDialog cd = new CarbonDialog(context);
									cd.setTitle(R.string.hint);

									cd.setMessage(context.getResources()
											.getText(
													R.string.config_define_speedwarning_confirm_text));

									DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Only the confirm button applies the mode; cancel
											// keeps the previous mode.
											if (which == DialogInterface.BUTTON_POSITIVE) {
												
												setSpeedLimitModeBtnText(swCheck);
											}
										}
									};

									cd.setButton(
											DialogInterface.BUTTON_POSITIVE,
											context.getResources()
													.getText(
															R.string.dialog_change_confirm),
											onClick);
									cd.setButton(
											DialogInterface.BUTTON_NEGATIVE,
											context.getResources()
													.getText(
															R.string.dialog_just_cancel),
											onClick);
									cd.show();
								} else {
									setSpeedLimitModeBtnText(swCheck);
								}							
							
							
							}
						}).show();
				// As in the language dialog, the title is resized after show(), once its view
				// exists.
				dialog.setCanceledOnTouchOutside(true);
				int titleID = context.getResources().getIdentifier("alertTitle",
						"id", "android");
				TextView tvTitle = (TextView) dialog.findViewById(titleID);
				tvTitle.setTextSize(
						TypedValue.COMPLEX_UNIT_PX,
						(int) getResources().getDimension(
								R.dimen.dialog_title_text_size));
			}
		});

		// Opens a list of six fixed limit values.
		btnSpeedValue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder b = new AlertDialog.Builder(context);
				b.setTitle(context
						.getString(R.string.setting_speedValue_select));

				AlertDialog dialog = b.setAdapter(new ArrayAdapter<String>(context, R.layout.list_adapter_settingsdialog, R.id.tvdialoglist,
								new String[] {
										context.getString(R.string.setting_speedValue_60),
										context.getString(R.string.setting_speedValue_70),
										context.getString(R.string.setting_speedValue_80),
										context.getString(R.string.setting_speedValue_90),
										context.getString(R.string.setting_speedValue_100),
										context.getString(R.string.setting_speedValue_110) }),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int select) {
								// Each list step adds 10 to a base of 60: position 3 gives 90,
								// position 5 gives 110.
								setSpeedLimitValueBtnText(60+select*10);
							}
						}).show();
				dialog.setCanceledOnTouchOutside(true);
				int titleID = context.getResources().getIdentifier("alertTitle", "id", "android");
				TextView tvTitle = (TextView) dialog.findViewById(titleID);
				tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getResources() .getDimension(R.dimen.dialog_title_text_size));
			}
		});

		initialSpeedWarningUI();
	}

	/**
	 * Traffic-condition card. It uses click listeners on the two buttons rather than a group
	 * listener, so setChecked calls from initialTrafficConditionUI store nothing.
	 */
	private void initTrafficCondition() {
		findViewById(R.id.card_traffic_condition).setVisibility(VISIBLE);
		ivTrafficConditionImage = (ImageView) layout .findViewById(R.id.ivTrafficConditionImage);

		rbTrafficConditionOn = (RadioButton) layout.findViewById(R.id.rbTrafficConditionOn);
		rbTrafficConditionOn.setId(settingCardID++);

		rbTrafficConditionOff = (RadioButton) layout .findViewById(R.id.rbTrafficConditionOff);
		rbTrafficConditionOff.setId(settingCardID++);
		
		// Tapping On while the setting is off does not turn it on here: it shows the privacy
		// statement and moves the radio back to Off, leaving the stored setting off.
		rbTrafficConditionOn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					// turning it on needs the privacy statement first
					if (!settingCardController.isTrafficConditionOn()) {
						PrivacyStatementDialog psDialog = new PrivacyStatementDialog(context);
						psDialog.show();
						rbTrafficConditionOff.setChecked(true);
				}
			}
		});

		// Tapping Off stores off only if the setting is currently on.
		rbTrafficConditionOff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (settingCardController.isTrafficConditionOn())
					settingCardController.setTrafficConditionOn(false);
			}
		});

		initialTrafficConditionUI();
	}

	/**
	 * Version card: shows the app, engine and map versions and the license state.
	 */
	private void initVersion() {
		findViewById(R.id.card_version).setVisibility(VISIBLE);
		TextView tvSoftWareVersionValue = (TextView) findViewById(R.id.tvSoftWareVersionValue);
		TextView tvEngineVersionValue = (TextView) findViewById(R.id.tvEngineVersionValue);
		TextView tvMapVersionValue = (TextView) findViewById(R.id.tvMapVersionValue);
		TextView tvRegisterValue = (TextView) findViewById(R.id.tvRegisterValue);

		tvSoftWareVersionValue.setText(CommonVariable.getInstance()
				.getVersionName());
		tvEngineVersionValue.setText(ConfigManager.getInstance().getSDKVersion());

		String mapVersion = ConfigManager.getInstance().getMapVersion();
		tvMapVersionValue.setText(mapVersion);

		// Builds the key file path from CommonVariable's folder path, "Map", the device id and
		// ".key", and hands it over before the license is checked.
		File keyPath = new File(CommonVariable.getInstance().getLUXGENFolderPath()
				+ "Map" + File.separator + DeviceID.getPolnavDeviceID()
				+ ".key");
		PolnavDeviceID.setKeyPath(keyPath.getAbsolutePath());
		// A valid license shows its expiry in parentheses after the valid text.
		if (ConfigManager.getInstance().isLicenseValid()) {
			String expireDate = PolnavDeviceID.getLicenseExpiryDate();
			tvRegisterValue.setText(context
					.getString(R.string.setting_licenseValid)
					+ " (" + expireDate + ")");
		} else {
			tvRegisterValue.setText(context
					.getString(R.string.setting_licenseInvalid));
		}
	}

	/**
	 * Voice card: buttons for volume down, up and mute, plus a volume seek bar.
	 */
	private void initVoice() {
		findViewById(R.id.card_voice_setting).setVisibility(VISIBLE);

		sbAdjustVolume = (SeekBar) findViewById(R.id.sbAdjustVolume);
		sbAdjustVolume.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.performClick();
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		layout.findViewById(R.id.navdrawerVolDown).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						AudioHolder.setVolumeLower();
					}
				});

		layout.findViewById(R.id.navdrawerVolUp).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						AudioHolder.setVolumeUpper();
					}
				});

		btnVolMute = (ImageButton) layout.findViewById(R.id.navdrawerVol);
		btnVolMute.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The button toggles on the level: with a level above 0 it mutes, and at level 0
				// it unmutes.
				if (AudioHolder.getVolumeLevel() > 0){
					AudioHolder.setVolumeMute(true);
					btnVolMute.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.volumn_mute));
				}
				else{
					AudioHolder.setVolumeMute(false);
					btnVolMute.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.volume4));
				}
			}
		});

		sbAdjustVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					// The volume is set only when the finger lifts, so dragging does not change it
					// step by step.
					@Override
					public void onStopTrackingTouch(SeekBar seekbar) {
						AudioHolder.setVolumeLevel(seekbar.getProgress());
					}
				});
		// The maximum is set before reactVolumeUI sets the progress, so the level is placed on the
		// real volume range.
		sbAdjustVolume.setMax(AudioHolder.getMaxVolumeValue());
		reactVolumeUI();
	}

	/**
	 * Warning card with six On/Off groups; an unmatched id counts as Off for all of them except
	 * the headlight, which counts as On.
	 */
	private void initWarning() {
		findViewById(R.id.card_warning).setVisibility(VISIBLE);
		rgWarningTime = (RadioGroup) layout.findViewById(R.id.rgTimeIcon);
		rbWarningTimeOn = (RadioButton) layout.findViewById(R.id.rbTimeIconOn);
		rbWarningTimeOn.setId(settingCardID++);
		rbWarningTimeOff = (RadioButton) layout
				.findViewById(R.id.rbTimeIconOff);
		rbWarningTimeOff.setId(settingCardID++);
		rgWarningTime
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == rbWarningTimeOn.getId()) {
							settingCardController.setWarningTimeOn(true);
						} else if (checkedId == rbWarningTimeOff.getId()) {
							settingCardController.setWarningTimeOn(false);
						} else {
							settingCardController.setWarningTimeOn(false);
						}
					}
				});

		rgWarningETC = (RadioGroup) layout.findViewById(R.id.rgETCIcon);
		rbWarningETCOn = (RadioButton) layout.findViewById(R.id.rbETCIconOn);
		rbWarningETCOn.setId(settingCardID++);
		rbWarningETCOff = (RadioButton) layout.findViewById(R.id.rbETCIconOff);
		rbWarningETCOff.setId(settingCardID++);
		rgWarningETC
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == rbWarningETCOn.getId()) {
							settingCardController.setWarningETCOn(true);
						} else if (checkedId == rbWarningETCOff.getId()) {
							settingCardController.setWarningETCOn(false);
						} else {
							settingCardController.setWarningETCOn(false);
						}
					}
				});

		rgWarningHeadLight = (RadioGroup) layout.findViewById(R.id.rgHeadLightIcon);
		rbWarningHeadLightOn = (RadioButton) layout.findViewById(R.id.rbHeadLightIconOn);
		rbWarningHeadLightOn.setId(settingCardID++);
		rbWarningHeadLightOff = (RadioButton) layout.findViewById(R.id.rbHeadLightIconOff);
		rbWarningHeadLightOff.setId(settingCardID++);
		rgWarningHeadLight.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == rbWarningHeadLightOn.getId()) {
							settingCardController.setWarningHeadLightOn(true);
						} else if (checkedId == rbWarningHeadLightOff.getId()) {
							settingCardController.setWarningHeadLightOn(false);
						} else { // set true, use ON=true, Off = false
							settingCardController.setWarningHeadLightOn(true);
						}
					}
				});

		rgWarningSchool = (RadioGroup) layout.findViewById(R.id.rgSchoolIcon);
		rbWarningSchoolOn = (RadioButton) layout.findViewById(R.id.rbSchoolIconOn);
		rbWarningSchoolOn.setId(settingCardID++);
		rbWarningSchoolOff = (RadioButton) layout.findViewById(R.id.rbSchoolIconOff);
		rbWarningSchoolOff.setId(settingCardID++);
		rgWarningSchool.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == rbWarningSchoolOn.getId()) {
							settingCardController.setWarningSchoolOn(true);
						} else if (checkedId == rbWarningSchoolOff.getId()) {
							settingCardController.setWarningSchoolOn(false);
						} else {
							settingCardController.setWarningSchoolOn(false);
						}
					}
				});

		rgWarningHospital = (RadioGroup) layout.findViewById(R.id.rgHospitalIcon);
		rbWarningHospitalOn = (RadioButton) layout.findViewById(R.id.rbHospitalIconOn);
		rbWarningHospitalOn.setId(settingCardID++);
		rbWarningHospitalOff = (RadioButton) layout.findViewById(R.id.rbHospitalIconOff);
		rbWarningHospitalOff.setId(settingCardID++);
		rgWarningHospital.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == rbWarningHospitalOn.getId()) {
							settingCardController.setWarningHospitalOn(true);
						} else if (checkedId == rbWarningHospitalOff.getId()) {
							settingCardController.setWarningHospitalOn(false);
						} else {
							settingCardController.setWarningHospitalOn(false);
						}
					}
				});

		rgWarningAlleyView = (RadioGroup) layout.findViewById(R.id.rgAlleyViewIcon);
		rbWarningAlleyViewOn = (RadioButton) layout.findViewById(R.id.rbAlleyViewIconOn);
		rbWarningAlleyViewOn.setId(settingCardID++);
		rbWarningAlleyViewOff = (RadioButton) layout.findViewById(R.id.rbAlleyViewIconOff);
		rbWarningAlleyViewOff.setId(settingCardID++);
		rgWarningAlleyView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == rbWarningAlleyViewOn.getId()) {
							settingCardController.setWarningAlleyViewOn(true);
						} else if (checkedId == rbWarningAlleyViewOff.getId()) {
							settingCardController.setWarningAlleyViewOn(false);
						} else {
							settingCardController.setWarningAlleyViewOn(false);
						}
					}
				});

		initialWarningUI();
	}

	/**
	 * True once the GPS-info step (step 18) has run, since tvGPSInfoTime is assigned only there.
	 */
	public boolean isInitial() {
		return tvGPSInfoTime != null;
	}

	/**
	 * true registers the position callback and the satellite-status and NMEA listeners; false
	 * removes all three.
	 */
	public void needGPS(boolean ifNeed) {
		if (ifNeed) {
			LocationHolder.registerCallback(this);										   
			LocationHolder.addGpsStatusListener(gpsStatusListener);
			LocationHolder.addNmeaListener(nmeaListener);
		} else {
			LocationHolder.unregisterCallback(this);
			LocationHolder.removeGpsStatusListener(gpsStatusListener);
			LocationHolder.removeNmeaListener(nmeaListener);
		}
	}

	/**
	 * Skipped until the GPS-info card has been built, because the callback is registered in init()
	 * before the text views exist.
	 */
	@Override
	public void onLocationChanged(Location loc) {
		if(tvGPSInfoCurrentSpeed!=null){
			Date date = new Date(loc.getTime());
			NumberFormat nf = NumberFormat.getInstance();
			// Coordinates show at most six decimals, so 121.5654321 is shown as 121.565432.
			nf.setMaximumFractionDigits(6);
			// Speed arrives in m/s and is converted to km/h by multiplying by 3.6 and truncating;
			// 10 m/s shows as 36.
			tvGPSInfoCurrentSpeed.setText(getResources().getString(R.string.settings_gps_speed) + (int)(loc.getSpeed()*3.6));
			tvGPSInfoLon.setText(getResources().getString(R.string.settings_gps_longitude) + nf.format(loc.getLongitude()));
			tvGPSInfoLat.setText(getResources().getString(R.string.settings_gps_latitude) + nf.format(loc.getLatitude()));
			tvGPSInfoAlt.setText(getResources().getString(R.string.settings_gps_altitude) + (int)loc.getAltitude());
			tvGPSInfoDate.setText(getResources().getString(R.string.settings_gps_date) + sdf_date.format(date));
			tvGPSInfoTime.setText(getResources().getString(R.string.settings_gps_time) + sdf_time.format(date));
		}
	}

	/**
	 * Reloads every card's widgets from the controller. It needs all set-up steps to have run,
	 * because it uses widgets from most cards.
	 */
	private void refreshAllUISetting() {
		initialRouteOptionUI();
		initialFollowUI();
		initialAutoZoomOnUI();
		initialVehicleHeadingUI();
		initialSpeedWarningUI();
		initialTrafficConditionUI();
		reactVolumeUI();
		initialLanguageUI();
		initialRouteCostUI();
		initialWarningUI();
	}

	/**
	 * Orientation changes need no response here.
	 */
	@Override
	public void OnOrientationChanged(int orientationState) {
		

	}

	/**
	 * Scrolls to the card for the given setting. The lookup runs on a new thread so that waiting
	 * for layout does not block the UI thread.
	 */
	public void onSmoothScroll(final SettingCardController.SETTING_VIEW viewId) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The loop below waits until the last card has a height, which means the layout is
				// done and getTop() values are final.
				SettingCardController.SETTING_VIEW viewID = viewId;
				// wait until the last card has been laid out
				while(layout.findViewById(R.id.card_privacyright_version).getHeight()<=0){};
			
				// Stays 0, the top of the list, for a setting with no match. HEADINGANGLE,
				// MAPCONTROL and AUTOZOOM all scroll to the map-control card.
				int scroll =0;

				if (viewID == SettingCardController.SETTING_VIEW.ROUTEOPTION) {
					scroll = layout.findViewById(R.id.card_setting_routeoption).getTop();
				} else if (viewID == SettingCardController.SETTING_VIEW.HEADINGANGLE) {
					scroll = layout.findViewById(R.id.card_map_control).getTop();
				} else if (viewID == SettingCardController.SETTING_VIEW.MAPCONTROL) {
					scroll = layout.findViewById(R.id.card_map_control).getTop();
				} else if (viewID == SettingCardController.SETTING_VIEW.SPEEDWARNING) {
					scroll = layout.findViewById(R.id.card_speed_warning).getTop();
				} else if (viewID == SettingCardController.SETTING_VIEW.APPROACHINGVIEW) {
					scroll = layout.findViewById(R.id.card_approaching_view).getTop();
				} else if (viewID == SettingCardController.SETTING_VIEW.AUTOZOOM) {
					scroll = layout.findViewById(R.id.card_map_control).getTop();
				} else if (viewID == SettingCardController.SETTING_VIEW.CARICON) {
					scroll = layout.findViewById(R.id.card_caricon).getTop();
				} else if (viewID == SettingCardController.SETTING_VIEW.ROUTECOST) {
					scroll = layout.findViewById(R.id.card_route_cost).getTop();
				} else if (viewID == SettingCardController.SETTING_VIEW.WARNING) {
					scroll = layout.findViewById(R.id.card_warning).getTop();
				} else if (viewID == SettingCardController.SETTING_VIEW.TRAFFICCONDITION) {
					scroll = layout.findViewById(R.id.card_traffic_condition).getTop();
				} else if (viewID == SettingCardController.SETTING_VIEW.VOICESETTING) {
					scroll = layout.findViewById(R.id.card_voice_setting).getTop();
				} else if (viewID == SettingCardController.SETTING_VIEW.SPEEDCAMERA) {
					scroll = layout.findViewById(R.id.card_speed_camera).getTop();
				} else if (viewID == SettingCardController.SETTING_VIEW.LANGUAGE) {
					scroll = layout.findViewById(R.id.card_language).getTop();
				} else if (viewID == SettingCardController.SETTING_VIEW.RESET) {
					scroll = layout.findViewById(R.id.card_reset).getTop();
				} else if (viewID == SettingCardController.SETTING_VIEW.VERSION) {
					scroll = layout.findViewById(R.id.card_version).getTop();
				} else if (viewID == SettingCardController.SETTING_VIEW.GPSINFO) {
					scroll = layout.findViewById(R.id.card_gps_info).getTop();
				} else if (viewID == SettingCardController.SETTING_VIEW.DECLARATION) {
					scroll = layout.findViewById(R.id.card_declaration).getTop();
				} else if (viewID == SettingCardController.SETTING_VIEW.PRIVACYRIGHTVERSION) {
					scroll = layout.findViewById(R.id.card_privacyright_version).getTop();
				} else if (viewID == SettingCardController.SETTING_VIEW.ABOUTHINAVI) {
					scroll = layout.findViewById(R.id.card_about_hinavi).getTop();
				}
				layout.smoothScrollTo(0, scroll);
			}	
		}).start();	
	
	}

	/**
	 * With both the warning light and the sound off, both buttons are enabled. Otherwise the mode
	 * button stays enabled, and the value button is enabled only in the fixed mode.
	 */
	private void refreshBtnSpeedValueAndSpeedLimitMode() {
		if (!settingCardController.isSpeedLimitLightOn() && !settingCardController.isSpeedLimitSoundOn()) {
			btnSpeedLimitMode.setEnabled(true);
			btnSpeedValue.setEnabled(true);
		} else {
			btnSpeedLimitMode.setEnabled(true);

			// The fixed mode is recognised by comparing the mode button's text, so this relies on
			// setSpeedLimitModeBtnText having set that text.
			if (getContext().getString(R.string.setting_speedLimitMode_fix).compareTo(btnSpeedLimitMode.getText().toString()) == 0)
				btnSpeedValue.setEnabled(true);
			else
				btnSpeedValue.setEnabled(false);
		}
	}

	public void setOnScrollStoppedListener(OnScrollStoppedListener listener) {

		onScrollStoppedListener = listener;

	}

	public void setRootViewHandler(RootView.RootViewHandler handler) {
		rootViewHandler = handler;
	}

	/**
	 * Stores the mode first, then sets the button text. Mode 0 (fixed) enables the value button
	 * and modes 1 to 4 disable it.
	 */
	private void setSpeedLimitModeBtnText(int speedLimitMode) {
		settingCardController.setSpeedLimitMode(speedLimitMode);

		switch (speedLimitMode) {
		case 0:
			btnSpeedValue.setEnabled(true);
			btnSpeedLimitMode.setText(getContext().getString(R.string.setting_speedLimitMode_fix));
			break;
		case 1:
			btnSpeedValue.setEnabled(false);
			btnSpeedLimitMode.setText(getContext().getString(R.string.setting_speedLimitMode_auto));
			break;
		case 2:
			btnSpeedValue.setEnabled(false);
			btnSpeedLimitMode.setText(getContext().getString(R.string.setting_speedLimitMode_auto5));
			break;
		case 3:
			btnSpeedValue.setEnabled(false);
			btnSpeedLimitMode.setText(getContext().getString(R.string.setting_speedLimitMode_auto10));
			break;
		case 4:
			btnSpeedValue.setEnabled(false);
			btnSpeedLimitMode.setText(getContext().getString(R.string.setting_speedLimitMode_auto20));
			break;
		// An unknown mode shows the auto text but leaves the value button enabled.
		default:
			btnSpeedValue.setEnabled(true);
			btnSpeedLimitMode.setText(getContext().getString(R.string.setting_speedLimitMode_auto));
			break;
		}
	}

	/**
	 * Stores the value first, then labels the button.
	 */
	private void setSpeedLimitValueBtnText(int speedLimitValue) {
		settingCardController.setSpeedLimitValue(speedLimitValue);
		switch (speedLimitValue) {
		case 60:
			btnSpeedValue.setText(getContext().getString(R.string.setting_speedValue_60));
			break;
		case 70:
			btnSpeedValue.setText(getContext().getString(R.string.setting_speedValue_70));
			break;
		case 80:
			btnSpeedValue.setText(getContext().getString(R.string.setting_speedValue_80));
			break;
		case 90:
			btnSpeedValue.setText(getContext().getString(R.string.setting_speedValue_90));	
			break;
		case 100:
			btnSpeedValue.setText(getContext().getString(R.string.setting_speedValue_100));	
			break;
		case 110:
			btnSpeedValue.setText(getContext().getString(R.string.setting_speedValue_110));
			break;
		// An unlisted value such as 65 is still stored as 65, but the button shows the 60 label.
		default:
			btnSpeedValue.setText(getContext().getString(R.string.setting_speedValue_60));
			break;
		}
	}

	/**
	 * Only a change from shown to hidden runs the route check, so the re-route happens when the
	 * card closes, not on every change while it is open.
	 */
	@Override
	public void setVisibility(int visibility) {
		if (!isShown() || visibility == VISIBLE) {
			super.setVisibility(visibility);
		} else {
			checkRoutePlanChangeAndReroute();
			super.setVisibility(visibility);
		}
	}

	/**
	 * Index order: 0 English, 1 Taiwanese, 2 Chinese, 3 and 4 the two Hakka entries; anything else
	 * shows Chinese. The index is stored before the text is set.
	 */
	private void setVoiceLanguageBtnText(int index) {

		settingCardController.setVoiceLanguageIndex(index);

		switch (index) {
		case 0:
			btnVoiceLanguage.setText(getContext().getString(R.string.setting_language_voice_english));
			break;
		case 1:
			btnVoiceLanguage.setText(getContext().getString(R.string.setting_language_voice_taiwanese));
			break;
		case 2:
			btnVoiceLanguage.setText(getContext().getString(R.string.setting_language_voice_chinese));
			break;
		case 3:
			btnVoiceLanguage.setText(getContext().getString(R.string.setting_language_voice_hakka1));
			break;
		case 4:
			btnVoiceLanguage.setText(getContext().getString(R.string.setting_language_voice_hakka2));
			break;
		default:
			btnVoiceLanguage.setText(getContext().getString(R.string.setting_language_voice_chinese));
			break;
		}
	}

	/**
	 * When the card is not shown, it asks the arrangement controller for the map shift and the
	 * view list, then either builds the card or refreshes it and restarts the GPS listeners.
	 */
	public void show() {
		if (!isShown()) {
			viewArrangeController.shiftMapView(false);

			// SettingCard and back2Car are added to the views already on screen, and the combined
			// list is arranged.
			ArrayList<ViewArrangeController.ViewID> viewToShowList = viewArrangeController.getCurrentViewList();
			viewToShowList.add(ViewArrangeController.ViewID.SettingCard);
			viewToShowList.add(ViewArrangeController.ViewID.back2Car);
			viewArrangeController.viewArrange(viewToShowList);

			if (!isInitial()) {
				init();
			} else {
				refreshAllUISetting();
				needGPS(true);
			}
		}
		// Scrolls to the top on every call, including when the card is already shown.
		layout.fullScroll(ScrollView.FOCUS_UP);

	}
	
	  /**
	   * Saves the current position and schedules the first poll 100 ms later.
	   */
	  public void startScrollerTask()

	    {
	        initialPosition = layout.getScrollY();
	        postDelayed(scrollerTask, newCheck);
	    }

	/**
	 * Lets the controller ask the card to redraw volume or traffic state. Messages run on the
	 * Looper of the thread that created it in init().
	 */
	public static class UIHandler extends Handler {
		public static final int UPDATE_VOLUMN_UI = 3;
		public static final int UPDATE_IS_SHOW_TRAFFIC_CONDITION = 4;
		private SettingCard settingCard = null;

		public UIHandler(SettingCard settingCard) {
			this.settingCard = new WeakReference<SettingCard>(settingCard).get();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Code 3 redraws the volume controls and code 4 reloads the traffic-condition card;
			// any other code does nothing.
			switch (msg.what) {
			case UPDATE_VOLUMN_UI:
				settingCard.reactVolumeUI();
				break;
			case UPDATE_IS_SHOW_TRAFFIC_CONDITION:
				settingCard.initialTrafficConditionUI();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Callback for the moment scrollerTask finds the list has stopped moving.
	 */
	public interface OnScrollStoppedListener {

		void onScrollStopped();

	}
}
