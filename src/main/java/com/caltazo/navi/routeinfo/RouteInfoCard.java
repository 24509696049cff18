/*
 * Shows the planned route's distance, time and toll cost, lets the user change route options, and
 * edits the destination list by adding, deleting and dragging rows into a new order. Values flow
 * from RouteInfoCardController and SettingsManager into the views. User edits go back through
 * SettingsManager and RouteMethod, followed by a reroute. Route plan changes arrive through
 * UIHandler, which init hands to the controller, and the onDestinationListChanged callback is
 * moved onto the UI thread. Add-destination mode is a flag changed only by setIsOnAddDestination,
 * which notifies registered listeners and rearranges the visible views through
 * ViewArrangeController.
 */
package com.caltazo.navi.routeinfo;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caltazo.navi.R;
import com.caltazo.navi.common.CarbonDialog;
import com.caltazo.navi.common.RouteMethod;
import com.caltazo.navi.keyword.KeywordCard;
import com.caltazo.navi.setting.SettingsManager;
import com.caltazo.navi.view.RootView;
import com.caltazo.navi.view.ViewArrangeController;
import com.caltazo.navicore.ConfigManager;
import com.caltazo.navicore.MapViewManager;
import com.caltazo.navicore.RoutePlannerManager;
import com.caltazo.navicore.common.NaviCorePOIInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

public class RouteInfoCard extends RelativeLayout implements RouteMethod.RouteMethodListener, KeywordCard.KeywordCardStateListener {
	/**
	 * Selects which of the two scroll views changeTab makes visible.
	 */
	private enum TabIndex {
		RouteCost, RouteOption
	}

	/**
	 * Holds the card through a WeakReference so a queued message does not keep a discarded card
	 * reachable; if the card has been collected, an ON_ROUTE_PLAN_CHANGE message is simply
	 * dropped.
	 */
	public static class UIHandler extends Handler {
		public static final int ON_ROUTE_PLAN_CHANGE = 3;
		private final WeakReference<RouteInfoCard> wric;

		public UIHandler(RouteInfoCard ric) {
			this.wric = new WeakReference<RouteInfoCard>(ric);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ON_ROUTE_PLAN_CHANGE:
				RouteInfoCard ric = wric.get();
				if (ric != null) {
					ric.onRoutePlanChanged();
				}
				break;
			default:
				break;
			}
		}
	}

	public interface RouteInfoAddDestListener {
		void onIsOnAddDestinationChange(boolean isOnAddDestination);
	}

	/**
	 * Listeners are kept in registration order, and the same listener can be added twice because
	 * add is unconditional.
	 */
	private ArrayList<RouteInfoAddDestListener> routeInfoAddDestListenerList = new ArrayList<>();

	/**
	 * Only assigned in setIsOnAddDestination, after the listeners have run, so callbacks still see
	 * the old value here.
	 */
	private boolean isOnAddDestination = false;

	private RootView.RootViewHandler rootViewHandler = null;
	private RouteMethod routeMethod = null;
	private RouteInfoCardController routeInfoCardController = null;
	private RoutePlannerManager routePlannerManager = null;
	private ViewArrangeController viewArrangeController = null;
	private Context context = null;

	private RelativeLayout rlMain = null;
	private RelativeLayout rlDestListRight = null;
	private RelativeLayout rlDestList = null;
	private Button btnStart = null;
	private ImageView ivCopyOfSelectedItem = null;

	private TextView tvTabCost = null;
	private TextView tvTabRouteOption = null;
	private ScrollView svRouteCost = null;
	private ScrollView svRouteOption = null;

	private Button btnCalculate = null;

	private TextView tvDist = null;
	private TextView tvRemainTime = null;
	private TextView tvArrivalTime = null;
	private TextView tvCostDist = null;
	private TextView tvCost = null;
	private TextView tvCostFree = null;
	private CheckBox chkNotShowAgain = null;

	private CheckBox chkAvoidToll = null;
	private CheckBox chkAvoidUTurn = null;

	private RadioGroup rgRouteOption = null;
	private RadioButton rbShortTime = null;
	private RadioButton rbShortDist = null;

	/**
	 * yTouchDown is the raw Y of the last ACTION_DOWN on the list container; moveIndex is the
	 * dragged row, -1 before any drag; isMoving is true between a row's ACTION_DOWN and the next
	 * ACTION_UP.
	 */
	private int yTouchDown = 0;
	private int moveIndex = -1;
	private boolean isMoving = false;
	/**
	 * Set once the route changes while the card is shown, so leaving add mode shows the start
	 * button instead of back2Car; cleared on every show.
	 */
	private boolean isUpdate = false;

	/**
	 * moveflag[i] is true while row i is shifted one row height to make room for the dragged copy;
	 * it is cleared on each list rebuild.
	 */
	boolean moveflag[] = new boolean[RouteMethod.DESTINATION_MAX_COUNT];

	private RelativeLayout rlRouteInfoRoot = null;

	private UIHandler uiHandler = null;

	public RouteInfoCard(Context context) {
		super(context);
		// The layout editor skips init, which inflates the layout and reaches the singletons, so
		// there every field stays null.
		if (!this.isInEditMode()) {
			this.context = context;
			init();
		}
	}

	public RouteInfoCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!this.isInEditMode()) {
			this.context = context;
			init();
		}
	}

	/**
	 * Both tabs are first reset to the unfocused style and both views are hidden, so after a
	 * RouteCost or RouteOption call exactly one view is visible.
	 */
	void changeTab(TabIndex tabIndex) {
		tvTabRouteOption.setBackgroundResource(R.drawable.tab_item_style);
		tvTabRouteOption.setTextAppearance(context, R.style.TabItemRouteInfo);
		tvTabCost.setBackgroundResource(R.drawable.tab_item_style);
		tvTabCost.setTextAppearance(context, R.style.TabItemRouteInfo);
		svRouteCost.setVisibility(INVISIBLE);
		svRouteOption.setVisibility(INVISIBLE);
		switch (tabIndex) {
		case RouteCost:
			tvTabCost.setBackgroundResource(R.drawable.tab_item_style_focus);
			tvTabCost.setTextAppearance(context, R.style.TabItemFocusRouteInfo);
			svRouteCost.setVisibility(VISIBLE);
			break;
		case RouteOption:
			tvTabRouteOption.setBackgroundResource(R.drawable.tab_item_style_focus);
			tvTabRouteOption.setTextAppearance(context, R.style.TabItemFocusRouteInfo);
			svRouteOption.setVisibility(VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Example: settings allow tollways, and the user ticks avoid toll, giving true == true, so
	 * Calculate appears; unticking it again hides the button if nothing else differs.
	 */
	private void checkIsRoutePlanUIChange() {
		btnCalculate.setVisibility(INVISIBLE);
		// The check boxes mean "avoid" while the settings mean "allow", so equal values signal a change
		if (chkAvoidToll.isChecked() == SettingsManager.isRouteAllowTollway() || chkAvoidUTurn.isChecked() == SettingsManager.isRouteAllowUTurn()
				|| rgRouteOption.getCheckedRadioButtonId() != SettingsManager.getRoutePlan()) {
			btnCalculate.setVisibility(VISIBLE);
		}
	}

	public void hide() {
		// Only hides the card; unlike show, no views are rearranged.
		OnShowModeChange(false);
	}

	@SuppressLint("InflateParams")
	private void init() {
		// The controller receives this handler, through which ON_ROUTE_PLAN_CHANGE messages reach
		// onRoutePlanChanged.
		uiHandler = new UIHandler(this);
		routeMethod = RouteMethod.getInstance();
		routeInfoCardController = RouteInfoCardController.getInstance();
		routeInfoCardController.setUIHandler(uiHandler);
		routePlannerManager = RoutePlannerManager.getInstance();

		viewArrangeController = ViewArrangeController.getInstance();

		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// inflate attaches the layout to this card and returns the card itself, hence the lookup
		// of the inner root.
		rlRouteInfoRoot = (RelativeLayout) layoutInflater.inflate(R.layout.card_route_info, this).findViewById(R.id.rlRouteInfoRoot);

		rlDestList = (RelativeLayout) rlRouteInfoRoot.findViewById(R.id.rlDestList);
		rlDestListRight = (RelativeLayout) rlRouteInfoRoot.findViewById(R.id.rlDestListRight);
		// Being clickable makes the container's onTouchEvent claim ACTION_DOWN, so a drag's MOVE
		// and UP events keep reaching its touch listener, which itself returns false.
		rlDestListRight.setClickable(true);
		rlMain = (RelativeLayout) rlRouteInfoRoot.findViewById(R.id.rlMain);
		rlMain.setClickable(true);
		btnStart = (Button) rlRouteInfoRoot.findViewById(R.id.btnStart);
		chkNotShowAgain = (CheckBox) rlRouteInfoRoot.findViewById(R.id.chkNotShowAgain);

		btnCalculate = (Button) rlRouteInfoRoot.findViewById(R.id.btnCalculate);

		tvTabCost = (TextView) rlRouteInfoRoot.findViewById(R.id.tvTabCost);
		tvTabRouteOption = (TextView) rlRouteInfoRoot.findViewById(R.id.tvTabRouteOption);
		svRouteCost = (ScrollView) rlRouteInfoRoot.findViewById(R.id.svRouteCost);
		svRouteOption = (ScrollView) rlRouteInfoRoot.findViewById(R.id.svRouteOption);

		tvDist = (TextView) rlRouteInfoRoot.findViewById(R.id.tvDist);
		tvRemainTime = (TextView) rlRouteInfoRoot.findViewById(R.id.tvRemainTime);
		tvArrivalTime = (TextView) rlRouteInfoRoot.findViewById(R.id.tvArrivalTime);
		tvCostDist = (TextView) rlRouteInfoRoot.findViewById(R.id.tvETCDist);
		tvCost = (TextView) rlRouteInfoRoot.findViewById(R.id.tvETCFee);
		tvCostFree = (TextView) rlRouteInfoRoot.findViewById(R.id.tvETCFeeWithFree);

		chkAvoidToll = (CheckBox) rlRouteInfoRoot.findViewById(R.id.chkAvoidToll);
		chkAvoidUTurn = (CheckBox) rlRouteInfoRoot.findViewById(R.id.chkAvoidUTurn);

		// The radio button ids are set to the route plan values so the checked id can be stored directly
		rgRouteOption = (RadioGroup) rlRouteInfoRoot.findViewById(R.id.rgRouteOption);
		rbShortTime = (RadioButton) rlRouteInfoRoot.findViewById(R.id.rbShortTime);
		rbShortTime.setId(1);
		rbShortDist = (RadioButton) rlRouteInfoRoot.findViewById(R.id.rbShortDist);
		rbShortDist.setId(0);

		ImageView ivAdd = (ImageView) rlRouteInfoRoot.findViewById(R.id.ivAdd);
		ivAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Enters add mode before asking the root view to show the keyword card;
				// rootViewHandler must already be set through setRootViewHandler.
				setIsOnAddDestination(true);
				rootViewHandler.sendEmptyMessage(RootView.RootViewHandler.KEYWORD_SHOW_NORMAL_MODE);
			}
		});

		btnStart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes every view back to the navigation view, then hides the card.
				ViewArrangeController.getInstance().closeAllViewBack2NaviView();
				hide();
			}
		});

		tvTabCost.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changeTab(TabIndex.RouteCost);
			}
		});

		tvTabRouteOption.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changeTab(TabIndex.RouteOption);
			}
		});

		// Works only because the radio button ids were replaced with the plan values above.
		rgRouteOption.check(SettingsManager.getRoutePlan());
		// Click listeners fire only on user taps, so the programmatic check calls in
		// refreshMainView do not re-run the comparison.
		OnClickListener clickListenerRouteOption = new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkIsRoutePlanUIChange();
			}
		};
		rbShortDist.setOnClickListener(clickListenerRouteOption);
		rbShortTime.setOnClickListener(clickListenerRouteOption);

		OnClickListener clickListenerRouteAvoid = new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkIsRoutePlanUIChange();
			}
		};
		chkAvoidToll.setOnClickListener(clickListenerRouteAvoid);
		chkAvoidUTurn.setOnClickListener(clickListenerRouteAvoid);

		btnCalculate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The settings store the inverse of the boxes: a ticked avoid box saves allow as
				// false.
				if (chkAvoidToll.isChecked()) {
					SettingsManager.setRouteAllowTollway(false);
				} else {
					SettingsManager.setRouteAllowTollway(true);
				}
				if (chkAvoidUTurn.isChecked()) {
					SettingsManager.setRouteAllowUTurn(false);
				} else {
					SettingsManager.setRouteAllowUTurn(true);
				}
				SettingsManager.setRoutePlan(rgRouteOption.getCheckedRadioButtonId());
				// The controls now match the saved settings, so Calculate is hidden after the
				// reroute is requested.
				RouteMethod.getInstance().reRouteWithoutSetLock();
				btnCalculate.setVisibility(INVISIBLE);
			}
		});

		// Installed before the setChecked below, which writes back the same value: show true gives
		// checked false, and the listener saves !false, which is true again.
		chkNotShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SettingsManager.setShowRouteCostInfo(!isChecked);
			}
		});
		chkNotShowAgain.setChecked(!SettingsManager.isShowRouteCostInfo());

		// Builds the destination rows and opens on the cost tab.
		refreshDestListView();
		changeTab(TabIndex.RouteCost);
	}

	@Override
	public void onCancelRoute() {

	}

	@Override
	public void onDestinationListChanged() {
		// The rows are refreshed only while the card is shown or in add mode; the cast requires
		// the card's context to be an Activity.
		if (isShown() || isOnAddDestination) {
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					refreshDestListView();
					// Marks the route as changed so the start button stays available after leaving
					// add mode.
					isUpdate = true;
					btnStart.setVisibility(VISIBLE);
					ArrayList<ViewArrangeController.ViewID> viewToShowList = new ArrayList<>();
					viewToShowList.add(ViewArrangeController.ViewID.RouteInfoCard);
					viewToShowList.add(ViewArrangeController.ViewID.cancelRoute);
					viewArrangeController.viewArrange(viewToShowList);
				}
			});
		}

	}

	/**
	 * With add mode on, the start button is hidden and the map layer and search button are shown,
	 * with map taps enabled; with it off, the start button or back2Car returns and the panels
	 * reappear; both cases then re-fit the map with heading 0.
	 */
	public void onIsOnAddDestinationChange(boolean isOnAddDestination) {
		ArrayList<ViewArrangeController.ViewID> viewToShowList = new ArrayList<>();
		viewToShowList.add(ViewArrangeController.ViewID.RouteInfoCard);
		if (isOnAddDestination) {
			btnStart.setVisibility(INVISIBLE);
			viewToShowList.add(ViewArrangeController.ViewID.mapIconDrawLayer);
			viewToShowList.add(ViewArrangeController.ViewID.btnSearchVR);
			viewArrangeController.setMapTypeNoClick(false);
		} else {
			// back2Car is offered only when the route has not been changed since the card was
			// shown.
			if (isUpdate) {
				btnStart.setVisibility(VISIBLE);
			} else {
				viewToShowList.add(ViewArrangeController.ViewID.back2Car);
			}
			rlDestList.setVisibility(VISIBLE);
			rlMain.setVisibility(VISIBLE);
			viewArrangeController.setMapTypeNoClick(true);
			ConfigManager.getInstance().setDrawSpeedCameraOnMap(false);
		}
		viewToShowList.add(ViewArrangeController.ViewID.cancelRoute);
		viewArrangeController.viewArrange(viewToShowList);
		viewArrangeController.shiftMapView(true);
		SettingsManager.setHeadingAngle(0);
		routePlannerManager.getBestFitMap();
	}

	@Override
	public void onKeywordCardBackgroundClick() {
		// Tapping the keyword card's background leaves add mode.
		setIsOnAddDestination(false);
	}

	@Override
	public void onkeywordResultItemClick() {
		// Outside add mode a result tap is ignored; inside it, the card's panels are hidden so the
		// keyword and POI detail cards sit over the map with speed cameras drawn.
		if (isOnAddDestination) {
			rlDestList.setVisibility(INVISIBLE);
			rlMain.setVisibility(INVISIBLE);
			ArrayList<ViewArrangeController.ViewID> viewToShowList = new ArrayList<>();
			viewToShowList.add(ViewArrangeController.ViewID.RouteInfoCard);
			viewToShowList.add(ViewArrangeController.ViewID.KeywordCard);
			viewToShowList.add(ViewArrangeController.ViewID.mapIconDrawLayer);
			viewToShowList.add(ViewArrangeController.ViewID.POIInfoDetailCard);
			viewArrangeController.viewArrange(viewToShowList);
			ConfigManager.getInstance().setDrawSpeedCameraOnMap(true);
		}
	}

	public void onRouteFinished() {
		// The ETC data is refreshed even while the card is hidden; the texts are rewritten only
		// when the card is shown, and otherwise on the next show through refreshMainView.
		routeInfoCardController.refreshETCData();
		if (isShown()) {
			routePlannerManager.getBestFitMap();
			refreshMainView();
		}
	}

	/**
	 * Runs on the UIHandler's thread; it matches onDestinationListChanged but requires the card to
	 * be shown, with add mode not enough.
	 */
	public void onRoutePlanChanged() {
		if (isShown()) {
			isUpdate = true;
			refreshDestListView();
			btnStart.setVisibility(VISIBLE);
			ArrayList<ViewArrangeController.ViewID> viewToShowList = new ArrayList<>();
			viewToShowList.add(ViewArrangeController.ViewID.RouteInfoCard);
			viewToShowList.add(ViewArrangeController.ViewID.cancelRoute);
			viewArrangeController.viewArrange(viewToShowList);
		}
	}

	private void OnShowModeChange(boolean isShow) {
		if (isShow) {
			// The start button stays hidden until the route changes, since isUpdate is reset at
			// the end of this branch.
			btnStart.setVisibility(INVISIBLE);
			chkNotShowAgain.setChecked(!SettingsManager.isShowRouteCostInfo());
			refreshMainView();
			refreshDestListView();
			if (MapViewManager.isLockNaviView()) {
				MapViewManager.setLock2NaviView(false);
			}
			viewArrangeController.shiftMapView(true);
			// onFinish runs about 300 ms after shiftMapView, and the 150 ms ticks do nothing, so
			// the heading reset and best fit are delayed rather than immediate.
			new CountDownTimer(300, 150) {

				@Override
				public void onFinish() {
					SettingsManager.setHeadingAngle(0);
					RoutePlannerManager.getInstance().getBestFitMap();
					ViewArrangeController.getInstance().setMapTypeNoClick(true);
				}

				@Override
				public void onTick(long millisUntilFinished) {

				}
			}.start();
			ArrayList<ViewArrangeController.ViewID> viewToShowList = new ArrayList<>();
			viewToShowList.add(ViewArrangeController.ViewID.RouteInfoCard);
			viewToShowList.add(ViewArrangeController.ViewID.back2Car);
			viewToShowList.add(ViewArrangeController.ViewID.cancelRoute);
			ViewArrangeController.getInstance().viewArrange(viewToShowList);
			// If the card was in add mode, this call re-runs onIsOnAddDestinationChange(false),
			// whose arrangement replaces the one just made while isUpdate still holds its earlier
			// value.
			setIsOnAddDestination(false);
			ConfigManager.getInstance().setDrawSpeedCameraOnMap(false);
			rlMain.setVisibility(VISIBLE);
			rlDestList.setVisibility(VISIBLE);
			isUpdate = false;
		} else {
			setVisibility(INVISIBLE);
		}
	}

	/**
	 * Rebuilds the destination rows from a copy of the controller's list, which a failed reroute
	 * changes on the routing thread, and wires delete, drag and reorder handling.
	 */
	private void refreshDestListView() {
		ArrayList<NaviCorePOIInfo> destList = new ArrayList<NaviCorePOIInfo>(routeInfoCardController.getDestinationList());

		ImageView ivAdd = (ImageView) rlRouteInfoRoot.findViewById(R.id.ivAdd);
		// The add icon disappears once the list holds DESTINATION_MAX_COUNT entries.
		if (destList.size() < RouteMethod.DESTINATION_MAX_COUNT) {
			ivAdd.setVisibility(VISIBLE);
		} else {
			ivAdd.setVisibility(GONE);
		}
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Rows are stacked by topMargin: with a 60 px height, row 2 starts at 120 px.
		final int height = (int) getResources().getDimension(R.dimen.routeinfo_list_height);
		// Also removes any drag copy left on the container by an earlier drag.
		rlDestListRight.removeAllViews();
		Arrays.fill(moveflag, false);

		// This local array shadows the rlDestList field (the container), and the listeners below
		// index into this array, not the field.
		final RelativeLayout rlDestList[] = new RelativeLayout[destList.size()];
		for (int i = 0; i < destList.size(); i++) {
			final int index = i;
			NaviCorePOIInfo info = destList.get(i);
			rlDestList[i] = (RelativeLayout) layoutInflater.inflate(R.layout.card_route_info_dest, null);

			final RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
			para.alignWithParent = true;
			para.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			para.topMargin = i * height;
			rlDestListRight.addView(rlDestList[i], para);
			// The drawing cache lets ACTION_DOWN copy the row into a bitmap.
			rlDestList[i].setDrawingCacheEnabled(true);

			TextView tvName = (TextView) rlDestList[i].findViewById(R.id.tvName);
			tvName.setText(info.getPoiName());

			((ImageView) rlDestList[i].findViewById(R.id.ivDelete)).setTag(i);
			((ImageView) rlDestList[i].findViewById(R.id.ivDelete)).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(final View v) {

					// Counts RouteMethod's current list rather than the copy; deleting the last
					// destination cancels the whole route instead of rerouting.
					if (routeMethod.getDestinationList().size() == 1) {
						CarbonDialog dialog = new CarbonDialog(context);

						dialog.setTitle(R.string.hint);
						dialog.setMessage(context.getResources().getText(R.string.dialog_routeInfo_confirm_cancel));

						DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == DialogInterface.BUTTON_POSITIVE) {
									RouteMethod.getInstance().cancelRoute();
									ViewArrangeController.getInstance().closeAllViewBack2NaviView();
									hide();
								}
							}
						};
						dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getText(R.string.dialog_confirm), onClick);
						dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getText(R.string.dialog_cancel), onClick);

						dialog.show();
					} else {
						CarbonDialog dialog = new CarbonDialog(context);
						dialog.setTitle(R.string.hint);
						dialog.setMessage(context.getResources().getString(R.string.route_cost_info_delete_dest_confirm) + "（" + info.getPoiName() + "）");

						DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == DialogInterface.BUTTON_POSITIVE) {
									routeMethod.deleteDestination((Integer) v.getTag());
									routeMethod.reRouteWithoutSetLock();
								}

							}
						};
						dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getText(R.string.dialog_confirm), onClick);
						dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getText(R.string.dialog_cancel), onClick);

						dialog.show();
					}
				}
			});

			rlDestList[i].setTag(i);
			if (destList.size() > 1) {
				// Touching an item starts a drag with a bitmap copy of it
				rlDestList[i].setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Overlays a bitmap copy of the row at the row's own layout params and
						// hides the original; returning false leaves the event unclaimed by this
						// listener.
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							Bitmap bm = Bitmap.createBitmap(rlDestList[index].getDrawingCache());
							ivCopyOfSelectedItem = new ImageView(context);
							ivCopyOfSelectedItem.setImageBitmap(bm);
							ivCopyOfSelectedItem.setBackgroundResource(R.drawable.routeinfo_dest_move_style);
							rlDestListRight.addView(ivCopyOfSelectedItem, para);
							isMoving = true;
							rlDestList[index].setVisibility(INVISIBLE);
							moveIndex = index;
						}
						return false;
					}
				});
			}
		}

		// A single row gets no drag listener and its move handle is hidden.
		if (destList.size() == 1) {
			((ImageView) rlDestList[0].findViewById(R.id.ivMove)).setVisibility(INVISIBLE);
		}
		rlDestListRight.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Offsets during the drag are measured from this raw Y.
					yTouchDown = (int) event.getRawY();
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (isMoving) {
						// Rows above the dragged one slide down one row height once the copy's top
						// passes their middle, and slide back when it returns; moveflag stops the
						// same animation from restarting on every event.
						int tempY = (int) event.getRawY() - yTouchDown;
						ivCopyOfSelectedItem.setTranslationY(tempY);

						for (int i = 0; i < moveIndex; i++) {
							int bottom = rlDestList[i].getBottom();
							// Example: with 100 px rows and row 2 dragged up 60 px, the copy's top
							// is 140, below row 1's middle at 150, so row 1 slides down.
							if (ivCopyOfSelectedItem.getTop() + tempY < bottom - rlDestList[i].getHeight() / 2) {
								if (!moveflag[i]) {
									ObjectAnimator mover = ObjectAnimator.ofFloat(rlDestList[i], "translationY",
											new float[] { rlDestList[i].getHeight() });
									mover.setDuration(100);
									mover.start();
									moveflag[i] = true;
								}
							} else {
								if (moveflag[i]) {
									ObjectAnimator mover = ObjectAnimator.ofFloat(rlDestList[i], "translationY", new float[] { 0 });
									mover.setDuration(100);
									mover.start();
									moveflag[i] = false;
								}
							}
						}
						// Rows below mirror this: they slide up once the copy's bottom passes
						// their middle.
						for (int i = moveIndex + 1; i < destList.size(); i++) {
							int top = rlDestList[i].getTop();
							if (ivCopyOfSelectedItem.getBottom() + tempY > top + rlDestList[i].getHeight() / 2) {
								if (!moveflag[i]) {
									ObjectAnimator mover = ObjectAnimator.ofFloat(rlDestList[i], "translationY",
											new float[] { -rlDestList[i].getHeight() });
									mover.setDuration(100);
									mover.start();
									moveflag[i] = true;
								}
							} else {
								if (moveflag[i]) {
									ObjectAnimator mover = ObjectAnimator.ofFloat(rlDestList[i], "translationY", new float[] { 0 });
									mover.setDuration(100);
									mover.start();
									moveflag[i] = false;
								}
							}
						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (isMoving) {
						int newIndex = moveIndex;
						// Upward drags take the lowest flagged row above, and downward drags take
						// the highest flagged row below; a zero offset keeps the original index.
						if ((int) event.getRawY() - yTouchDown < 0) {
							for (int i = 0; i < moveIndex; i++) {
								if (moveflag[i]) {
									newIndex = i;
									break;
								}
							}
						} else if ((int) event.getRawY() - yTouchDown > 0) {
							for (int i = destList.size() - 1; i > moveIndex; i--) {
								if (moveflag[i]) {
									newIndex = i;
									break;
								}
							}
						}
						final int tempNewIndex = newIndex;
						// Snaps the copy to its target slot: moving from index 3 to 1 with 100 px
						// rows translates it by -200.
						ObjectAnimator mover = ObjectAnimator.ofFloat(ivCopyOfSelectedItem, "translationY",
								new float[] { (newIndex - moveIndex) * ivCopyOfSelectedItem.getHeight() });
						mover.setDuration(100);
						mover.addListener(new Animator.AnimatorListener() {

							@Override
							public void onAnimationCancel(Animator animation) {
							}

							@Override
							public void onAnimationEnd(Animator animation) {
								// changeDestPosition is called even when the index is unchanged,
								// and only a real move triggers a reroute; otherwise the hidden
								// original row is shown again.
								routeMethod.changeDestPosition(moveIndex, tempNewIndex);
								ivCopyOfSelectedItem.setVisibility(INVISIBLE);
								if (moveIndex == tempNewIndex) {
									rlDestList[moveIndex].setVisibility(VISIBLE);
								} else {
									routeMethod.reRouteWithoutSetLock();
								}
							}

							@Override
							public void onAnimationRepeat(Animator animation) {
							}

							@Override
							public void onAnimationStart(Animator animation) {
							}
						});
						mover.start();
					}
					// Cleared on every ACTION_UP, so MOVE events are ignored until a row's
					// ACTION_DOWN starts a new drag.
					isMoving = false;
				}
				return false;
			}
		});
	}

	private void refreshMainView() {
		tvDist.setText(routeInfoCardController.getDistString());
		tvRemainTime.setText(routeInfoCardController.getRemainTime());
		tvArrivalTime.setText(routeInfoCardController.getArrivalTime());
		tvCostDist.setText(routeInfoCardController.getCostDistString());
		tvCost.setText(routeInfoCardController.getCostString(context));
		tvCostFree.setText(routeInfoCardController.getCostFreeString(context));

		// The boxes show the inverse of the saved allow settings, and Calculate is hidden because
		// the controls now match the settings.
		rgRouteOption.check(SettingsManager.getRoutePlan());
		chkAvoidToll.setChecked(!SettingsManager.isRouteAllowTollway());
		chkAvoidUTurn.setChecked(!SettingsManager.isRouteAllowUTurn());
		btnCalculate.setVisibility(INVISIBLE);
	}

	public int registerRouteInfoAddDestListener(RouteInfoAddDestListener listener) {
		routeInfoAddDestListenerList.add(listener);
		// Returns the listener count after adding, so the first registration returns 1.
		return routeInfoAddDestListenerList.size();
	}

	public void setIsOnAddDestination(boolean isOnAddDestination) {
		// Listeners and the card's own handler run only when the value actually changes, and the
		// field is assigned after them.
		if (this.isOnAddDestination != isOnAddDestination) {
			for (RouteInfoAddDestListener listener : routeInfoAddDestListenerList) {
				listener.onIsOnAddDestinationChange(isOnAddDestination);
			}
			onIsOnAddDestinationChange(isOnAddDestination);
		}
		this.isOnAddDestination = isOnAddDestination;
	}

	public void setRootViewHandler(RootView.RootViewHandler handler) {
		this.rootViewHandler = handler;
	}

	@Override
	public void setVisibility(int visibility) {
		if (isShown()) {
			if (visibility != View.VISIBLE) {
			}
		}
		super.setVisibility(visibility);
	}

	public void show() {
		// Opens only when RouteMethod has at least one destination; otherwise it resets the map
		// and shows a notice whose confirm button does nothing further.
		if (routeMethod.getDestinationList().size() > 0) {
			OnShowModeChange(true);
		} else {
			ViewArrangeController.getInstance().setMap2OriginalState();

			CarbonDialog dialog = new CarbonDialog(context);

			dialog.setTitle(R.string.hint);
			dialog.setMessage(context.getResources().getText(R.string.dialog_noRoute));

			dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getText(R.string.dialog_confirm), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});

			dialog.show();
		}
	}
}
