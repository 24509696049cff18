/*
 * A RelativeLayout card that stacks up to three driving warnings: clock, headlight prompt, speed
 * camera, ETC, alley-to-road, school ahead and hospital ahead. init registers the card with
 * NaviViewInfoCenter, inflates the rows and starts a minute-tick receiver that keeps the clock
 * current. Each onNaviViewInfoChanged call walks the warnings in a fixed order, showing or hiding
 * each row and keeping infoCount in step with the is...Show flags. The school and hospital checks
 * query nearby POIs around the car, keep those ahead via IsPOIFront, and speak a TTS prompt once
 * per approach through the prev... flags. When the car is over the limit at a speed camera, a
 * Timer posts ticks to the handler, which alternates the camera row's background.
 */
package com.caltazo.navi.mapinfo;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltazo.carbon.common.CommonMethod;
import com.caltazo.navi.R;
import com.caltazo.navi.routeinfo.TurnInfoController;
import com.caltazo.navi.setting.SettingsManager;
import com.caltazo.navicore.Coor;
import com.caltazo.navicore.DbFinderManager;
import com.caltazo.navicore.DbFinderNearby;
import com.caltazo.navicore.NaviEngineManager;
import com.caltazo.navicore.common.NaviCorePOIInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class NaviInfoWarningInfoCard extends RelativeLayout implements NaviViewInfoCenter.NaviInfoListener {
	private Context							context = null;
	private View									layout = null;
	private RelativeLayout rlTimeView							= null;
	private RelativeLayout rlAutoLightView						= null;
	private RelativeLayout rlSpeedCameraView					= null;
	private RelativeLayout rlETCView							= null;
	private RelativeLayout rlAlleyView							= null;
	private RelativeLayout rlSchool								= null;
	private RelativeLayout rlHospital							= null;
	private TextView		tvSpeedCamera							= null;
	private TextView		tvSpeedCameraLimit						= null;
	private TextView		tvTime									= null;
	private boolean			isTimeShow								= false;
	private boolean			isAutoLightShow							= false;
	private boolean			isSpeedCameraShow						= false;
	private boolean     	isETCShow								= false;
	private boolean			isAlleyViewShow							= false;
	private boolean			isSchoolShow							= false;
	private boolean			isHospitalShow							= false;
	/**
	 * Flipped by every MSG_SPEEDCAMERA tick, so it tracks which of the two backgrounds the camera
	 * row shows; reset to false whenever the blinking stops.
	 */
	private boolean			isOverSpeed								= false;
	/**
	 * Guards the Timer so a second one is not scheduled while over-speed blinking is already
	 * running.
	 */
	private boolean			isOnTimer								= false;
	private Timer			timer									= null;
	private final static int	MSG_SPEEDCAMERA							= 1111;
	/**
	 * Most rows shown at once; infoCount counts the rows whose is...Show flag is true and must
	 * rise and fall only together with those flags.
	 */
	private static final int MAX_INFO_NUM = 3;
	private int infoCount = 0;
	/**
	 * Set by onNaviViewInfoChanged after each school or hospital check, so IsNearby... speaks its
	 * prompt only when the previous check was negative.
	 */
	private boolean			prevIsNearbyHospital					= false;
	private boolean			prevIsNearbySchool						= false;
	private boolean			isTimeReceiverRegistered				= false;

	@SuppressLint("HandlerLeak")
	private Handler			handler									= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int msgId = msg.what;
			switch (msgId) {
				case MSG_SPEEDCAMERA: {
					// Each tick swaps the colour. With the 500 ms period, ticks at 500, 1000 and
					// 1500 ms give the detail background, then the camera background, then the
					// detail background again, a one-second blink cycle.
					if (!isOverSpeed) {
						rlSpeedCameraView.setBackgroundColor(context.getResources().getColor(R.color.card_poiinfo_detail_bg));
						isOverSpeed = true;
					}
					else {
						rlSpeedCameraView.setBackgroundColor(context.getResources().getColor(R.color.naviinfo_speedcamera_bg));
						isOverSpeed = false;
					}
				}
				break;
				default: {}
				break;
			}
		}
	};
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf_tvtime = new SimpleDateFormat("HH：mm", Locale.TAIWAN);
	private final BroadcastReceiver timeChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// ACTION_TIME_TICK arrives once a minute, and only to receivers registered at runtime,
			// so this keeps the clock row current between navigation updates.
			if (action.equals(Intent.ACTION_TIME_TICK)) {
				tvTime.setText(sdf_tvtime.format(Calendar.getInstance().getTime()));
			}
		}
	};

	public NaviInfoWarningInfoCard(Context context) {
		super(context);
		// In the layout editor init is skipped and context stays null; the attach and detach
		// callbacks check for that null.
		if (!isInEditMode()) {
			this.context = context;
			init();
		}
	}

	public NaviInfoWarningInfoCard(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		if (!isInEditMode()) {
			this.context = context;
			init();
		}
	}

	/**
	 * Views are looked up before the receiver is registered, because onReceive writes tvTime.
	 */
	private void init() {
		NaviViewInfoCenter.getInstance().registerNaviInfoListener(this);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layout = inflater.inflate(R.layout.card_naviinfo_warninginfo, this);

		this.rlTimeView = (RelativeLayout) this.layout.findViewById(R.id.rlTimeView);
		this.rlAutoLightView = (RelativeLayout) this.layout.findViewById(R.id.rlAutoLightView);
		this.rlSpeedCameraView = (RelativeLayout) this.layout.findViewById(R.id.rlSpeedCameraView);
		this.rlETCView = (RelativeLayout) this.layout.findViewById(R.id.rlETCView);
		this.rlAlleyView = (RelativeLayout) this.layout.findViewById(R.id.rlAlleyView);
		this.rlSchool = (RelativeLayout) this.layout.findViewById(R.id.rlSchool);
		this.rlHospital = (RelativeLayout) this.layout.findViewById(R.id.rlHospital);

		this.tvSpeedCamera = (TextView) this.layout.findViewById(R.id.tvSpeedCamera);
		this.tvSpeedCameraLimit = (TextView) this.layout.findViewById(R.id.tvSpeedCameraLimit);
		Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Oswald-Bold.ttf");
		this.tvSpeedCameraLimit.setTypeface(tf);
		this.tvSpeedCameraLimit.setTextScaleX((float) 1.0);
		this.tvTime = (TextView) this.layout.findViewById(R.id.tvTime);

		IntentFilter timeTickIntentFilter = new IntentFilter();
		timeTickIntentFilter.addAction(Intent.ACTION_TIME_TICK);
		// The flag records the registration, so onAttachedToWindow does not register the same
		// receiver a second time.
		context.registerReceiver(timeChangedReceiver, timeTickIntentFilter);
		isTimeReceiverRegistered = true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registers again only after an earlier detach has cleared the flag.
		if (context != null && !isTimeReceiverRegistered) {
			context.registerReceiver(timeChangedReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
			isTimeReceiverRegistered = true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregisters only when registered, since unregistering an unknown receiver throws.
		if (context != null && isTimeReceiverRegistered) {
			context.unregisterReceiver(timeChangedReceiver);
			isTimeReceiverRegistered = false;
		}
		NaviViewInfoCenter.getInstance().unregisterNaviInfoListener(this);
		super.onDetachedFromWindow();
	}
	
    /**
     * 判斷是否在醫院附近
     * @return true：在定義範圍內 / false：不在定義範圍內
     */
	public boolean IsNearbyHospital() {
		boolean isInArea = false;
		// On a highway the method returns false without querying.
		if(!NaviEngineManager.getInstance().hasHighwayInfo()) {
			isInArea = false;
			try {
				Coor mCarPosition = NaviEngineManager.getInstance().getCurrentCarPosition();
				// Only the first result, index 0, is examined. A hospital at distance 150 goes on
				// to the bearing test, while one at 250 gives false.
				int iPoiNum = DbFinderNearby.findNearby(4, 1, mCarPosition);
				String message = "";
				if(iPoiNum > 0) {
					int poiDistance = DbFinderManager.getInstance().getPOIDistance(0);
					if(poiDistance <= 200) {
						NaviCorePOIInfo mNaviCorePOIInfo = DbFinderManager.getInstance().getPoiInfo(0);
						message = "前有醫院" + mNaviCorePOIInfo.getPoiName();
						isInArea = IsPOIFront(mNaviCorePOIInfo.getPoiCoordinate());
						if(isInArea) {
							// Speaks only on the first positive check of an approach;
							// onNaviViewInfoChanged sets prevIsNearbyHospital afterwards.
							if(!prevIsNearbyHospital)
								NaviEngineManager.getInstance().promptTTSVoice(message);
						}
					} else { isInArea = false; }
				} else { isInArea = false; }
			} catch(Exception ex) {}
		} else { isInArea = false; }
		return isInArea;
	}	
	
    /**
     * 判斷是否在學校附近
     * @return true：在定義範圍內 / false：不在定義範圍內
     */
	public boolean IsNearbySchool() {
		boolean isInArea = false;
		if (!NaviEngineManager.getInstance().hasHighwayInfo()) {
			try {
				isInArea = false;
				Coor mCarPosition = NaviEngineManager.getInstance().getCurrentCarPosition();
				// Results are read in index order, and the loop stops at the first one farther
				// than 200, so later results are not checked.
				int iPoiNum = DbFinderNearby.findNearby(3, 5, mCarPosition);
				String message = "";
				if (iPoiNum > 0) {
					for(int i=0 ; i < iPoiNum; i++) {
						int poiDistance = DbFinderManager.getInstance().getPOIDistance(i);
						if(poiDistance <= 200) {
							NaviCorePOIInfo mNaviCorePOIInfo = DbFinderManager.getInstance().getPoiInfo(i);
							message = "前有學校" + mNaviCorePOIInfo.getPoiName();
							// Each school within range and ahead speaks its own prompt when
							// prevIsNearbySchool is false. Two such schools give two prompts on
							// one call.
							if(IsPOIFront(mNaviCorePOIInfo.getPoiCoordinate())) {
								if(!prevIsNearbySchool)
									NaviEngineManager.getInstance().promptTTSVoice(message);
								isInArea = true;
							}
						} else {
							break;
						}
					}
				} else { isInArea = false; }
			} catch(Exception ex) { return false; }
		} else { isInArea = false; }
		return isInArea;
	}

	/**
	 * 目前車輛前方左右90度內是否有POI
	 * @param poiPosition POI的座標
	 * @return true：目前車輛前方左右90度內有POI / false：目前車輛前方左右90度內沒有POI
	 */
	private boolean IsPOIFront(Coor poiPosition) {
		boolean isPoiInFront = false;
		if(!NaviEngineManager.getInstance().hasHighwayInfo()) {
			try {
				Coor carPosition = NaviEngineManager.getInstance().getCurrentCarPosition();
				int carAzimuth = NaviEngineManager.getInstance().getCarAzimuth();
				TurnInfoController mTurnInfoController = TurnInfoController.getInstance();
				// Both positions are divided by 100000.0 before getBearing, which returns the
				// bearing from the car to the POI that is compared with the car azimuth below.
				double poiAzimuth = mTurnInfoController.getBearing(carPosition.getLat()/100000.0, carPosition.getLon()/100000.0, poiPosition.getLat()/100000.0, poiPosition.getLon()/100000.0);
				// The window is the car azimuth plus or minus 90, with exclusive bounds, split
				// into three cases when it crosses 0 or 360.
				int azimuthUpper = carAzimuth+90;
				int azimuthLower = carAzimuth-90;
				if(azimuthUpper > 360) {
					// Example: azimuth 300 gives a window of 210 to 390, so a bearing of 250
					// passes (above 210) and a bearing of 20 passes (below 30).
					if(poiAzimuth > azimuthLower || (poiAzimuth >= 0 && poiAzimuth < (azimuthUpper-360))) {
						isPoiInFront = true;
					}
				} else if(azimuthLower < 0){
					// Example: azimuth 30 gives a window of -60 to 120, so a bearing of 330 passes
					// (above 300) and a bearing of 100 passes (below 120).
					if ( poiAzimuth < azimuthUpper || (poiAzimuth <= 360 && poiAzimuth > (azimuthLower+360)) ) {
						isPoiInFront = true;
					}
				} else {
					if (poiAzimuth < azimuthUpper && poiAzimuth > azimuthLower) {
						isPoiInFront = true;
					}
				}
			}catch(Exception ex) {}
		}

		return isPoiInFront;
	}
	
	/**
	 * Sections run in a fixed order, and earlier ones claim slots first. With time, headlight and
	 * camera shown, infoCount is 3, so a true ETC leaves its row hidden and isETCShow false until
	 * a later call finds a free slot.
	 */
	@Override
	public void onNaviViewInfoChanged(NaviViewInfoCenter naviViewInfoCenter) {
		//時間資訊顯示
		if(SettingsManager.isWarningTimeOn()) {
			if(infoCount < MAX_INFO_NUM) {
				this.setVisibility(VISIBLE);
				this.rlTimeView.setVisibility(View.VISIBLE);
				if(!isTimeShow) {
					// Slides the whole card down from one row-height above over 300 ms. The flag
					// means only a newly shown row animates, not every call.
					ObjectAnimator cameraShow = ObjectAnimator.ofFloat(this, "translationY", -this.rlTimeView.getHeight(),0);
					cameraShow.setDuration(300);
					cameraShow.start();
					isTimeShow = true;
					this.tvTime.setText(sdf_tvtime.format(Calendar.getInstance().getTime()));
					infoCount++;
				}
			}
		} else {
			// Decrements only a row that was counted, so infoCount cannot drift below the number
			// of shown rows.
			if (isTimeShow)
				infoCount--;
			isTimeShow = false;
			this.rlTimeView.setVisibility(View.GONE);
		}

		//頭燈提示
		if(SettingsManager.isWarningHeadLightOn()) {
			// State 1 shows the row, state 2 hides it, and any other value leaves it as it is.
			switch(naviViewInfoCenter.getAutoLightState()) {
				case 1 : {
					if(infoCount < MAX_INFO_NUM) {
						this.setVisibility(VISIBLE);
						this.rlAutoLightView.setVisibility(View.VISIBLE);
						if(!isAutoLightShow) {
							ObjectAnimator cameraShow = ObjectAnimator.ofFloat(this, "translationY", -this.rlAutoLightView.getHeight(),0);
							cameraShow.setDuration(300);
							cameraShow.start();
							isAutoLightShow = true;
							infoCount++;
						}
					}
				}
				break;
				case 2: {
					if (isAutoLightShow)
						infoCount--;
					isAutoLightShow = false;
					this.rlAutoLightView.setVisibility(View.GONE);
				}
				break;
				default:{}
				break;
			}
		} else{
			if (isAutoLightShow)
				infoCount--;
			isAutoLightShow = false;
			this.rlAutoLightView.setVisibility(View.GONE);
		}

		//測速照相顯示
		if (naviViewInfoCenter.isHasSpeedCamera()) {
			// The distance and limit text update on every call, even when no slot is free.
			this.tvSpeedCamera.setText(this.getResources().getText(R.string.navi_view_speedcamera_note1) + String.valueOf(NaviViewInfoCenter.getInstance().getSpeedCameraDistance()) + this.getResources().getText(R.string.navi_view_speedcamera_note2));
			this.tvSpeedCameraLimit.setText(String.valueOf(NaviViewInfoCenter.getInstance().getSpeedCameraLimit()));
			if(infoCount < MAX_INFO_NUM) {
				this.setVisibility(VISIBLE);
				this.rlSpeedCameraView.setVisibility(View.VISIBLE);
				if(!isSpeedCameraShow) {
					ObjectAnimator cameraShow = ObjectAnimator.ofFloat(this, "translationY", -this.rlSpeedCameraView.getHeight(),0);
					cameraShow.setDuration(300);
					cameraShow.start();
					isSpeedCameraShow = true;
					infoCount++;
				}
			}

			// The limit and the current speed are compared as plain numbers. A limit of 60 with a
			// speed of 65 starts blinking, with the first tick after 500 ms.
			if(NaviViewInfoCenter.getInstance().getSpeedCameraLimit() < NaviEngineManager.getInstance().getCurrentSpeed()) {
				if(!isOnTimer) {
					timer = new Timer();
					timer.schedule(new TimerTask(){
						public void run() {
							Message message = new Message();
							message.what = MSG_SPEEDCAMERA;
							handler.sendMessage(message);
						}
					}, 500, 500);
					isOnTimer = true;
				}
			} else if(NaviViewInfoCenter.getInstance().getSpeedCameraLimit() >= NaviEngineManager.getInstance().getCurrentSpeed()) {
				if(timer != null) { timer.cancel();	}
				isOnTimer = false;
				isOverSpeed = false;
				rlSpeedCameraView.setBackgroundColor(context.getResources().getColor(R.color.naviinfo_speedcamera_bg));
			}
		} else {
			// Without a camera, the timer and the colour are reset before the row is hidden, so no
			// tick keeps repainting a hidden row.
			if(timer != null)
				timer.cancel();
			isOnTimer = false;
			isOverSpeed = false;
			rlSpeedCameraView.setBackgroundColor(context.getResources().getColor(R.color.naviinfo_speedcamera_bg));

			if(isSpeedCameraShow)
				infoCount--;
			isSpeedCameraShow = false;
			this.rlSpeedCameraView.setVisibility(View.GONE);
		}
		
		//ETC顯示
		if (SettingsManager.isWarningETCOn() && naviViewInfoCenter.isHasETC()) {
			if(infoCount < MAX_INFO_NUM) {
				this.setVisibility(VISIBLE);
				this.rlETCView.setVisibility(View.VISIBLE);
				if(!isETCShow) {
					ObjectAnimator etcShow = ObjectAnimator.ofFloat(this, "translationY", -this.rlETCView.getHeight(),0);
					etcShow.setDuration(300);
					etcShow.start();
					isETCShow = true;
					infoCount++;
				}
			}		
		} else{
			if (isETCShow)
				infoCount--;
			isETCShow = false;
			this.rlETCView.setVisibility(View.GONE);
		}
		
		// Alley-to-road comes from CommonMethod, not from the info center argument.
		if(SettingsManager.isWarningAlleyViewOn() && CommonMethod.getInstance().isAlleyToRoad()) {
			if(infoCount < MAX_INFO_NUM) {
				this.setVisibility(VISIBLE);
				this.rlAlleyView.setVisibility(View.VISIBLE);
				if(!isAlleyViewShow) {
					ObjectAnimator alleyViewShow = ObjectAnimator.ofFloat(this, "translationY", -this.rlAlleyView.getHeight(),0);
					alleyViewShow.setDuration(300);
					alleyViewShow.start();
					isAlleyViewShow = true;
					infoCount++;
				}
			}
		} else{
			if (isAlleyViewShow)
				infoCount--;
			isAlleyViewShow = false;
			this.rlAlleyView.setVisibility(View.GONE);
		}
		
		//前方學校提示
		if(SettingsManager.isWarningSchoolOn() && IsNearbySchool()) {
			// The previous-state flag is set whether or not a slot is free, so the voice prompt
			// in IsNearbySchool plays once per approach.
			setPrevIsNearbySchool(true);
			// The previous-state flag is set whether or not a slot is free, so a school hidden for
			// lack of room still does not repeat its prompt.
			if(infoCount < MAX_INFO_NUM) {
				this.setVisibility(VISIBLE);
				this.rlSchool.setVisibility(View.VISIBLE);
				if(!isSchoolShow) {
					ObjectAnimator schoolShow = ObjectAnimator.ofFloat(this, "translationY", -this.rlSchool.getHeight(),0);
					schoolShow.setDuration(300);
					schoolShow.start();
					isSchoolShow = true;
					infoCount++;
				}
			}
		}else {
			setPrevIsNearbySchool(false);
			if (isSchoolShow)
				infoCount--;
			isSchoolShow = false;
			this.rlSchool.setVisibility(View.GONE);
		}
		
		//前方醫院提示
		if(SettingsManager.isWarningHospitalOn() && IsNearbyHospital()) {
			// Set after IsNearbyHospital has run, so the current call could still speak, and the
			// next call will not.
			setPrevIsNearbyHospital(true);
			if(infoCount < MAX_INFO_NUM) {
				this.setVisibility(VISIBLE);
				this.rlHospital.setVisibility(View.VISIBLE);
				if(!isHospitalShow) {
					ObjectAnimator hospitalShow = ObjectAnimator.ofFloat(this, "translationY", -this.rlHospital.getHeight(),0);
					hospitalShow.setDuration(300);
					hospitalShow.start();
					isHospitalShow = true;
					infoCount++;
				}
			}
		}else {
			setPrevIsNearbyHospital(false);
			if (isHospitalShow)
				infoCount--;
			isHospitalShow = false;
			this.rlHospital.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Public, so callers outside the card can reset the once-per-approach state, for example to
	 * let the prompt play again.
	 */
	public void setPrevIsNearbyHospital(boolean isNear) {
		prevIsNearbyHospital = isNear;
	}
	
	public void setPrevIsNearbySchool(boolean isNear) {
		prevIsNearbySchool = isNear;
	}
	

	/**
	 * 把所有警示提示的視窗關閉
	 */
	private void closeAllNote() {
		// Hides the rows only. The is...Show flags and infoCount stay as they are, so a later
		// update shows a flagged row again without animating it.
		this.rlTimeView.setVisibility(View.GONE);
		this.rlAutoLightView.setVisibility(View.GONE);
		this.rlSpeedCameraView.setVisibility(View.GONE);
		this.rlETCView.setVisibility(View.GONE);
		this.rlAlleyView.setVisibility(View.GONE);
		this.rlSchool.setVisibility(View.GONE);
		this.rlHospital.setVisibility(View.GONE);
	}	
}
