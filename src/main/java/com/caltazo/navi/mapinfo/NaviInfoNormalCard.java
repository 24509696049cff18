/*
 * Shows the next and the following turn during navigation: turn symbol, distance, road name and a
 * colored speed figure, plus buttons for street view, a road camera and the turn list.
 * onNaviViewInfoChanged reads the list from TurnInfoFactory into the tib field, which the camera
 * button's click handler also refills. It fills the first row from entry 0 and the second row from
 * entry 1 when there is one. onMapShowModeChanged and the half-map check decide whether the card
 * is visible. The two-argument constructor builds the gesture detector, then the touch listener
 * that feeds it, then inflates and wires the layout; both registrations made in init are removed
 * in onDetachedFromWindow.
 */
package com.caltazo.navi.mapinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltazo.log.LogHelper;
import com.caltazo.navi.R;
import com.caltazo.navi.richmode.RichModeCardController;
import com.caltazo.navi.richmode.TurnInfoFactory;
import com.caltazo.navi.view.EggModeContoller;
import com.caltazo.navi.view.ViewArrangeController;
import com.caltazo.navicore.common.RainbowTurnInfo;
import com.caltazo.navicore.common.RoadCameraInfo;
import com.caltazo.tool.NetworkState;

import java.util.List;

public class NaviInfoNormalCard extends RelativeLayout implements
	NaviViewInfoCenter.NaviInfoListener,
	NaviViewInfoCenter.MapShowModeListener,
	ViewArrangeController.UserGuideListener {
	/**
	 * Set only outside edit mode; used for inflation, the toast, the user guide and resource
	 * lookups in getTurnSymbol.
	 */
	private Context context = null;
	/**
	 * Created once in initGestureDetector; the touch listener calls it on every event, so it has
	 * to exist before touches arrive.
	 */
	private GestureDetector gestureDetector = null;
	private OnTouchListener onTouchListener = null;

	private ImageView ivNextTurnSymbol = null;
	private ImageView ivSecondTurnSymbol = null;
	private View layout = null;
	private RelativeLayout rlSecondInfo = null;
	private TextView tvNextTurnDist = null;
	private TextView tvNextTurnName = null;
	private TextView tvSecondTurnDist = null;

	/**
	 * Latest turn list: entry 0 feeds the next-turn views and entry 1 the second row. Both
	 * onNaviViewInfoChanged and the camera button write it, each fetching it anew from
	 * TurnInfoFactory.
	 */
	private List<RainbowTurnInfo> tib = null;
	private TextView tvCarSpeed;
	private TextView tvSecondCarSpeed;
	private RelativeLayout rlExpandList = null;
	private RelativeLayout rlExpandListTouchSpace = null;

	// --------------------------Constructor Start--------------------------//
	public NaviInfoNormalCard(Context context) {
		super(context);
	}

	public NaviInfoNormalCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In a layout editor preview nothing is inflated, wired or registered, so the card stays
		// empty there.
		if (this.isInEditMode() == false) {
			this.context = context;
			// Order matters: the touch listener calls gestureDetector, and init installs the touch
			// listener, so each is built before the step that uses it.
			initGestureDetector();
			initOnTouchListener();
			init();
		}
	}

	// --------------------------Constructor End--------------------------//

	private void init() {
		// Only the map show mode listener is registered with NaviViewInfoCenter here; it is
		// unregistered in onDetachedFromWindow.
		NaviViewInfoCenter.getInstance().registerMapShowModeListener(this);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = mInflater.inflate(R.layout.card_naviinfo_normal, this);
		// Touches anywhere on the card go to the gesture detector for the downward-drag check.
		setOnTouchListener(onTouchListener);

		rlSecondInfo = (RelativeLayout) layout.findViewById(R.id.secondInfo);
		ivSecondTurnSymbol = (ImageView) layout.findViewById(R.id.secondInfoTurnImage);
		tvSecondTurnDist = (TextView) layout.findViewById(R.id.secondInfoDist);
		ivNextTurnSymbol = (ImageView) layout.findViewById(R.id.nextInfoTurnImage);
		tvNextTurnDist = (TextView) layout.findViewById(R.id.nextInfoDist);
		tvNextTurnName = (TextView) layout.findViewById(R.id.nextInfoRoad);
		layout.findViewById(R.id.googleStreet).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Without a ready network the street-view request is not sent, and a short toast
				// reports the missing connection instead.
				if (NetworkState.isReady()) {
					NaviViewInfoCenter.getInstance().notifyGoogleIconClicked();
				}
				else {
					Toast.makeText(context, R.string.settings_wifiSetting_not_connected, Toast.LENGTH_SHORT).show();
				}
			}
		});

		layout.findViewById(R.id.btnCCTV).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The list is fetched at click time, so the camera opened matches the current
				// first entry; nothing happens if the list is null or empty, or if its first entry
				// has no camera.
				tib = TurnInfoFactory.getInstance().getTurnInfoList();

				if ((tib != null) && (tib.size() > 0) && (tib.get(0).isHasCCTV())) {

					RoadCameraInfo rcb = new RoadCameraInfo();
					rcb.setName(tib.get(0).getCctvName());
					rcb.setLinkUrl(tib.get(0).getCctvUrl());
					rcb.setSpeedLimit(tib.get(0).getSpeedLimit());
					rcb.setThirdId(tib.get(0).getThirdId());

					// open CCTV on map
					ViewArrangeController.getInstance().openCCTVOnMap(
						rcb, RichModeCardController.CCTVShowMode.NEXTROAD, true);
				}
			}
		});

		tvCarSpeed = (TextView) layout.findViewById(R.id.CarSpeed);
		tvSecondCarSpeed = (TextView) layout.findViewById(R.id.secondCarSpeed);
		rlExpandList = (RelativeLayout) layout.findViewById(R.id.rlExpandList);
		// Both the expand strip and its wider touch area open the turn list, as a downward drag
		// does.
		rlExpandList.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RichModeCardController.getInstance().showListMode();
			}
		});
		rlExpandListTouchSpace = (RelativeLayout) layout.findViewById(R.id.rlExpandListTouchSpace);
		rlExpandListTouchSpace.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RichModeCardController.getInstance().showListMode();
			}
		});

		ViewArrangeController.getInstance().registerUserGuideListenerList(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes the two registrations made in init so the singletons stop calling a detached
		// card.
		NaviViewInfoCenter.getInstance().unregisterMapShowModeListener(this);
		ViewArrangeController.getInstance().unregisterUserGuideListenerList(this);
		super.onDetachedFromWindow();
	}

	private void initGestureDetector() {
		if (gestureDetector == null) {
			gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
				@Override
				public boolean onDown(MotionEvent e) {
					return false;
				}

				@Override
				public void onShowPress(MotionEvent e) {}

				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					return false;
				}

				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
					// e1: The first down motion event that started the scrolling
					// e2: The move motion event that triggered the current onScroll

					// 下滑(開啟轉彎清單)
					if (distanceY < -5) {
						RichModeCardController.getInstance().showListMode();
					}
					return false;
				}

				@Override
				public void onLongPress(MotionEvent e) {}

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					// e1: The first down motion event that started the fling
					// e2: The move motion event that triggered the current onFling

					return false;
				}
			});
		}
	}

	private void initOnTouchListener() {
		if (onTouchListener == null) {
			onTouchListener = new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// performClick runs for every motion event, down and move included, and
					// returning true consumes all of them, so parent views never receive touches
					// that start on the card.
					v.performClick();
					gestureDetector.onTouchEvent(event);
					return true;
				}
			};
		}
	}

	@Override
	public void onNaviViewInfoChanged(NaviViewInfoCenter naviViewInfoCenter) {
		// Without a route, or away from the navigation view, the card is hidden if shown and its
		// views keep their last values.
		if (naviViewInfoCenter.isHasRoute()) {
			if (naviViewInfoCenter.isAtNaviView()) {
				tib = TurnInfoFactory.getInstance().getTurnInfoList();

				// The second row is filled only when the list holds at least two entries;
				// otherwise it is hidden.
				if (tib.size() >= 2) { // 至少有2個path
					int index1 = tib.get(1).getTurnInfoIndex();
					// A turn index of -1 marks an interchange and -2 a service area; both take
					// their distance text from the list entry and a fixed icon, while ordinary
					// turns take symbol name and distance from NaviViewInfoCenter.
					if (index1 == -1) { // 路口
						tvSecondTurnDist.setText(tib.get(1).getDistance());
						ivSecondTurnSymbol.setImageResource(R.drawable.highway_info_interchange);
					}
					else if (index1 == -2) { // 服務區
						tvSecondTurnDist.setText(tib.get(1).getDistance());
						ivSecondTurnSymbol.setImageResource(R.drawable.highway_info_service_area);
					}
					else {
						ivSecondTurnSymbol.setVisibility(View.VISIBLE);
						ivSecondTurnSymbol.setImageResource(getTurnSymbol(naviViewInfoCenter.getSecondTurnSymbol()));
						tvSecondTurnDist.setText(naviViewInfoCenter.getSecondTurnDist());
					}

					// 行車速度
					if (tib.get(1).getSpeedLevel() != 0) {

						// Levels 1, 2 and 3 color the speed red, yellow and green and level 0
						// shows -- in gray; any other level leaves the previous text and color in
						// place.
						switch (tib.get(1).getSpeedLevel()) {
							case 1:
								tvSecondCarSpeed.setTextColor(getResources().getColor(R.color.cctv_speed_red));
								// Appending an empty string turns the speed value into a String
								// before it is set.
								tvSecondCarSpeed.setText(tib.get(1).getSpeed() + "");
								break;
							case 2:
								tvSecondCarSpeed.setTextColor(getResources().getColor(R.color.cctv_speed_yellow));
								tvSecondCarSpeed.setText(tib.get(1).getSpeed() + "");
								break;
							case 3:
								tvSecondCarSpeed.setTextColor(getResources().getColor(R.color.cctv_speed_green));
								tvSecondCarSpeed.setText(tib.get(1).getSpeed() + "");
								break;
						}
					}
					else {
						tvSecondCarSpeed.setText("--");
						tvSecondCarSpeed.setTextColor(getResources().getColor(R.color.cctv_speed_gray));
					}

					rlSecondInfo.setVisibility(View.VISIBLE);
				}
				else { // 只有1個path
					rlSecondInfo.setVisibility(View.GONE);
				}

				// Entry 0 is read with no size check, so the list must hold at least one entry
				// whenever a route is shown at the navigation view.
				int index0 = tib.get(0).getTurnInfoIndex();
				if (index0 == -1) { // 路口
					tvNextTurnDist.setText(tib.get(0).getDistance());
					ivNextTurnSymbol.setImageResource(R.drawable.highway_info_interchange);
					// Interchange and service-area rows hide the street-view button here, though
					// the Egg mode check at the end decides its final state.
					layout.findViewById(R.id.googleStreet).setVisibility(View.INVISIBLE);
					tvNextTurnName.setText(tib.get(0).getTurnName());
				}
				else if (index0 == -2) { // 服務區
					tvNextTurnDist.setText(tib.get(0).getDistance());
					ivNextTurnSymbol.setImageResource(R.drawable.highway_info_service_area);
					layout.findViewById(R.id.googleStreet).setVisibility(View.INVISIBLE);
					tvNextTurnName.setText(tib.get(0).getTurnName());
				}
				else {
					ivNextTurnSymbol.setImageResource(getTurnSymbol(naviViewInfoCenter.getNextTurnSymbol()));
					tvNextTurnDist.setText(naviViewInfoCenter.getNextTurnDist());
					tvNextTurnName.setText(tib.get(0).getTurnName());
					ivNextTurnSymbol.setVisibility(View.VISIBLE);
					if (!naviViewInfoCenter.isHasHighwayInfo())
						layout.findViewById(R.id.googleStreet).setVisibility(View.VISIBLE);
				}

				// 行車速度
				if (tib.get(0).getSpeedLevel() != 0) {

					// Same level-to-color mapping as the second row, applied to the first entry.
					switch (tib.get(0).getSpeedLevel()) {
						case 1:
							tvCarSpeed.setTextColor(getResources().getColor(R.color.cctv_speed_red));
							tvCarSpeed.setText(tib.get(0).getSpeed() + "");
							break;
						case 2:
							tvCarSpeed.setTextColor(getResources().getColor(R.color.cctv_speed_yellow));
							tvCarSpeed.setText(tib.get(0).getSpeed() + "");
							break;
						case 3:
							tvCarSpeed.setTextColor(getResources().getColor(R.color.cctv_speed_green));
							tvCarSpeed.setText(tib.get(0).getSpeed() + "");
							break;
					}
				}
				else {
					tvCarSpeed.setText("--");
					tvCarSpeed.setTextColor(getResources().getColor(R.color.cctv_speed_gray));
				}

				// INVISIBLE rather than GONE keeps the camera button's space, so the other views
				// in the row keep their places.
				if (tib.get(0).isHasCCTV()) {
					layout.findViewById(R.id.btnCCTV).setVisibility(View.VISIBLE);
				}
				else {
					layout.findViewById(R.id.btnCCTV).setVisibility(View.INVISIBLE);
				}

				// In half map view the card is hidden after its views are filled, so the data is
				// current when it is shown again.
				if ((ViewArrangeController.getInstance().isHalfMapView()) &&
					(isShown())) {
					setVisibility(View.INVISIBLE);
				}

				if ((naviViewInfoCenter.isHasHighwayInfo()) &&
					(layout.findViewById(R.id.googleStreet).isShown())
					) {
					layout.findViewById(R.id.googleStreet).setVisibility(View.INVISIBLE);
				}

				// This check sets googleStreet either way, so it decides the button's final state
				// on each update, whatever the branches above chose.
				if (EggModeContoller.getInstance().isShowGoogleStreet()) {
					layout.findViewById(R.id.googleStreet).setVisibility(View.VISIBLE);
				}
				else {
					layout.findViewById(R.id.googleStreet).setVisibility(View.INVISIBLE);
				}
			}
			else {
				if (isShown()) {
					setVisibility(View.INVISIBLE);
				}
			}
		}
		else {
			if (isShown()) {
				setVisibility(View.INVISIBLE);
			}
		}
	} // onNaviViewInfoChanged

	@Override
	public void onMapShowModeChanged(NaviViewInfoCenter naviViewInfoCenter) {
		// Visibility follows NaviViewInfoCenter's decision for this card; the isShown guards skip
		// the call when the card is already in the wanted state.
		if (naviViewInfoCenter.isNeed2ShowNaviInfoNormalCard()) {
			if (!isShown())
				setVisibility(View.VISIBLE);
		}
		else {
			if (isShown())
				setVisibility(View.INVISIBLE);
		}
	} // onMapShowModeChanged

	@Override
	public void onUserGuideKeywordSearch() {}

	@Override
	public void onUserGuideBack2Car() {}

	@Override
	public void onUserGuideShowTurnList() {
		// Anchors the turn-list user guide on the road name view, using the key
		// UserGuideShowTurnList.
		ViewArrangeController.getInstance().showUserGuide(context, tvNextTurnName, "UserGuideShowTurnList");
	}

	@Override
	public void onUserGuideSetDestination() {}

	/**
	 * Resolves a drawable by its resource name in the app package. A null name, or a name with no
	 * matching drawable, yields 0 because getIdentifier returns 0 when nothing is found;
	 * exceptions are logged and also yield 0.
	 */
	private int getTurnSymbol(String imageName) {
		int turnSymbolID = 0;
		try {
			if (imageName != null)
				turnSymbolID = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
		}
		catch (Exception e) {
			Log.e(LogHelper.getTag(this), "getTurnSymbol error", e);
		}
		return turnSymbolID;
	} // getTurnSymbol
}
