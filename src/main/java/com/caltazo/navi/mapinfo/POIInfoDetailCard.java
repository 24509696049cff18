/*
 * Shows the name, address and phone of the selected point of interest as a card, and offers
 * actions on it: call it, start navigation, search nearby, add it as a route destination, or save
 * it as home or office. The point being shown is held by POIInfoDetailCardController. setPOIInfo
 * stores a clone there, and redraws happen only when INFO_CHANGE messages reach the card's
 * POIInfoDetailCardHandler, which reads the point back in onPOIInfoDetailChanged. Most actions are
 * forwarded to the root view as Messages on rootViewHandler, so setRootViewHandler must be called
 * before any button is pressed. Hiding the card clears the controller's point, and
 * onScaleDownChanged animates the card between full size and zoomScale.
 */
package com.caltazo.navi.mapinfo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltazo.carbon.datacenter.HistoryRecordBean;
import com.caltazo.carbon.datacenter.MyFavoriteBean;
import com.caltazo.navi.R;
import com.caltazo.navi.common.CarbonDialog;
import com.caltazo.navi.common.RouteMethod;
import com.caltazo.navi.exclusive.GoHomeOfficeCard;
import com.caltazo.navi.exclusive.MyRecordDataCenter;
import com.caltazo.navi.routeinfo.RouteInfoCard;
import com.caltazo.navi.view.RootView;
import com.caltazo.navi.view.ViewArrangeController;
import com.caltazo.navicore.Coor;
import com.caltazo.navicore.DbFinderManager;
import com.caltazo.navicore.MapViewManager;
import com.caltazo.navicore.NaviEngineManager;
import com.caltazo.navicore.RoutePlannerManager;
import com.caltazo.navicore.SDKWareHouse;
import com.caltazo.navicore.common.NaviCorePOIInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Through the implemented listeners the card follows outside state: route-info add-destination
 * mode swaps its Go and add buttons, user-guide events anchor a guide on Go, home/office edit mode
 * is stored, and map view changes can drop the current point.
 */
public class POIInfoDetailCard extends RelativeLayout implements RouteInfoCard.RouteInfoAddDestListener,
        ViewArrangeController.UserGuideListener, GoHomeOfficeCard.EditHomeOfficeModeListener,
        MapViewManager.OnViewChangeListener {
	/**
	 * Each listener gets its own clone of the point passed to setPOIInfo, so a listener can change
	 * it without affecting the card's copy.
	 */
	public interface POIInfoDetailCardStateListener {
		public void onPOIInfoChange(NaviCorePOIInfo kwdci);
	}

	/**
	 * Holds the card only weakly, so pending messages do not keep a detached card alive; messages
	 * that arrive after the card is collected are dropped.
	 */
	public static class POIInfoDetailCardHandler extends Handler {
		public static final int INFO_CHANGE_AND_SHOW_FULL = 1;
		public static final int INFO_CHANGE_AND_SCALE_DOWN = 2;
		private final WeakReference<POIInfoDetailCard> reference;

		public POIInfoDetailCardHandler(POIInfoDetailCard poidc) {
			reference = new WeakReference<POIInfoDetailCard>(poidc);
		}

		@Override
		public void handleMessage(Message msg) {
			POIInfoDetailCard poidc = reference.get();
			if (poidc == null) {
				return;
			}
			switch (msg.what) {
			// Resets the scale to full before redrawing, so the new point appears at full size
			// with no animation.
			case INFO_CHANGE_AND_SHOW_FULL:
				poidc.onShowFull();
				poidc.onPOIInfoDetailChanged();
				break;
			// Redraws first and then animates back to full size; onScaleDownChanged(false) does
			// nothing if the card is already full, because it only acts on a change of state.
			case INFO_CHANGE_AND_SCALE_DOWN:
				poidc.onPOIInfoDetailChanged();
				poidc.onScaleDownChanged(false);
				break;
			}
		}

	}

	private CarbonDialog alert = null;
	/**
	 * Stops a second shrink animation from starting while one is running; it is cleared only in
	 * that animation's onAnimationEnd.
	 */
	private boolean bAlreadyAnimating = false;
	private Button btnAddDestination = null;
	private Button btnCancel = null;
	private Button btnCurrentPosition = null;
	private Button btnDestination1 = null;
	private Button btnDestination2 = null;
	private Button btnDestination3 = null;
	private Button btnPOIInfoDetailGo = null;
	private Button btnPOIInfoDetailNearby = null;
	private Button btnSetHome = null;
	private Button btnSetOffice = null;
	private Context context = null;
	private View dialogLayout = null;
	/**
	 * Last mode reported through onEditHomeOfficeModeChange; while it is not None, redraws leave
	 * the nearby button as onEditHomeOfficeModeChanged set it.
	 */
	private GoHomeOfficeCard.EditHomeOfficeMode editHomeOfficeMode = GoHomeOfficeCard.EditHomeOfficeMode.None;
	private ImageView imgDestination1 = null;
	private ImageView imgDestination2 = null;
	private ImageView imgDestination3 = null;
	/**
	 * Mirrors route-info add-destination mode, which decides whether Go or the add-destination
	 * button is visible.
	 */
	private boolean inOnRouteInfoAddRouteDestination = false;
	/**
	 * True while the card is shrunk; onInterceptTouchEvent then takes every touch away from the
	 * child views, so a tap only reaches the card's own click listener, which expands it.
	 */
	private boolean isScaleDown = false;
	private ImageView ivNearbyCenterSelect = null;
	private ImageView ivPOIInfoDetailTel = null;
	/**
	 * Called by setPOIInfo in registration order; duplicates are not checked, so a listener
	 * registered twice is called twice.
	 */
	private ArrayList<POIInfoDetailCardStateListener> keywordCardStateListenerList = new ArrayList<POIInfoDetailCardStateListener>();
	private View layout = null;

	/**
	 * When the nearby card is showing and the displayed point has exactly this lon and lat, the
	 * Nearby button is hidden. SetNearbySearchPosition may set it to null, and the checks allow
	 * for that.
	 */
	private Coor nearbySearchPosition = new Coor(); // NearbySearch時の、画面中心点

	/**
	 * Starts as an empty NaviCorePOIInfo, is replaced from the controller on each redraw, and is
	 * nulled by OnViewChange; while it is null the action buttons ignore taps.
	 */
	private NaviCorePOIInfo POIDetail = null;
	private POIInfoDetailCardHandler poihandler = null;
	private RootView.RootViewHandler rootViewHandler = null;
	private TextView tvPOIInfoDetailAddr = null;
	private TextView tvPOIInfoDetailName = null;
	private TextView tvPOIInfoDetailTel = null;
	/**
	 * Scale of the shrunk card around its top-left pivot; for example, a card 500 px wide becomes
	 * 96 px wide.
	 */
	private float zoomScale = 0.192f;

	public POIInfoDetailCard(Context context) {
		super(context);
		// In the layout editor init is skipped, so context and every view field stay null there.
		if (!isInEditMode()) {
			this.context = context;
			init();
		}
	}

	public POIInfoDetailCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			this.context = context;
			init();
		}
	}

	/**
	 * Fills the nearby-center dialog with one row for each route destination, so it must run after
	 * initDialog has created these views. All rows are hidden first. With a route and a count of
	 * 2, the first switch falls from case 2 into case 1 and shows rows 2 and 1. The second switch
	 * then gives row 1 destination_icon_1 and row 2 destination_icon, so the last shown row always
	 * gets destination_icon. A count of 0, or more than 3, matches no case, and every row stays
	 * hidden.
	 */
	private void getShowNearbySelectList() {
		btnDestination1.setVisibility(View.GONE);
		btnDestination2.setVisibility(View.GONE);
		btnDestination3.setVisibility(View.GONE);
		imgDestination1.setVisibility(View.GONE);
		imgDestination2.setVisibility(View.GONE);
		imgDestination3.setVisibility(View.GONE);
		if (RoutePlannerManager.getInstance().hasRoute()) {
		    int destinationCount = RouteMethod.getInstance().getDestinationList().size();
			// Falls through so that every destination up to the count is shown
			switch(destinationCount){
			case 3:
				imgDestination3.setVisibility(View.VISIBLE);
				btnDestination3.setVisibility(View.VISIBLE);
				btnDestination3.setText(RouteMethod.getInstance().getDestinationList().get(2).getPoiName());
			case 2:
				imgDestination2.setVisibility(View.VISIBLE);
				btnDestination2.setVisibility(View.VISIBLE);
				btnDestination2.setText(RouteMethod.getInstance().getDestinationList().get(1).getPoiName());
			case 1:
				imgDestination1.setVisibility(View.VISIBLE);
				btnDestination1.setVisibility(View.VISIBLE);
				btnDestination1.setText(RouteMethod.getInstance().getDestinationList().get(0).getPoiName());
			}
			// A separate switch chooses the icons, because with fall-through the first row could
			// not get a different icon for each count.
			switch (destinationCount) { 
			case 1:
				imgDestination1.setImageResource(R.drawable.destination_icon);
				break;
			case 2:
				imgDestination1.setImageResource(R.drawable.destination_icon_1);
				imgDestination2.setImageResource(R.drawable.destination_icon);
				break;
			case 3:
				imgDestination1.setImageResource(R.drawable.destination_icon_1);
				imgDestination2.setImageResource(R.drawable.destination_icon_2);
				imgDestination3.setImageResource(R.drawable.destination_icon);
				break;
			}
		}
	}

	/**
	 * Registers the card for map view changes and user-guide events, hands its handler to the
	 * controller, and inflates the card layout into this view. The listener registrations are
	 * reversed in onDetachedFromWindow.
	 */
	private void init() {
		MapViewManager.getInstance().registerIViewChangeListener();
		MapViewManager.registerOnViewChangeListener(this);

		poihandler = new POIInfoDetailCardHandler(this);
		// INFO_CHANGE messages from the controller come in through this handler; it is the only
		// path by which new POI content reaches the card.
		POIInfoDetailCardController.getInstance().setHandler(poihandler);
		layout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.card_poiinfo_detail,
		        this);
		tvPOIInfoDetailName = (TextView) layout.findViewById(R.id.poiInfo_detail_name);
		tvPOIInfoDetailAddr = (TextView) layout.findViewById(R.id.poiInfo_detail_addr);
		tvPOIInfoDetailTel = (TextView) layout.findViewById(R.id.poiInfo_detail_tel);
		ivPOIInfoDetailTel = (ImageView) layout.findViewById(R.id.ivpoiInfo_detail_tel);
		// Shared by the phone text and its icon. If the SIM is not ready, a toast is shown.
		// Otherwise a confirmation dialog opens, but only when there is a non-empty number; note
		// that a number is displayed only when it is longer than 5 characters.
		OnClickListener dialOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				TelephonyManager telephonyManager = ((TelephonyManager) POIInfoDetailCard.this.context
				        .getSystemService(Context.TELEPHONY_SERVICE));
				if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
					Toast.makeText(POIInfoDetailCard.this.context,
					        POIInfoDetailCard.this.context.getResources().getText(R.string.dialog_cant_make_phonecall), Toast.LENGTH_LONG)
					        .show();
				} else if (POIDetail != null && POIDetail.getPoiPhoneNum() != null && POIDetail.getPoiPhoneNum().length() > 0) {
					final String phoneNum = POIDetail.getPoiPhoneNum();
					CarbonDialog dialog = new CarbonDialog(POIInfoDetailCard.this.context);
					dialog.setTitle(R.string.hint);
					dialog.setMessage(POIInfoDetailCard.this.context.getResources().getText(R.string.dialog_phonecall_hint)
					        + POIDetail.getPoiPhoneNum());
					// Both dialog buttons share this listener, but only BUTTON1 dials. The number
					// is the one shown when the dialog was built.
					DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON1) {// 确定
								// Intent to make a phone call
								Intent intentDial = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNum));
								POIInfoDetailCard.this.context.startActivity(intentDial);
							}
						}

					};
					dialog.setButton(DialogInterface.BUTTON1,
					        POIInfoDetailCard.this.context.getResources().getText(R.string.dialog_confirm), OkClick);
					dialog.setButton(DialogInterface.BUTTON2,
					        POIInfoDetailCard.this.context.getResources().getText(R.string.dialog_cancel), OkClick);
					dialog.show();
				}

			}
		};
		tvPOIInfoDetailTel.setOnClickListener(dialOnClickListener);
		ivPOIInfoDetailTel.setOnClickListener(dialOnClickListener);

		btnPOIInfoDetailNearby = (Button) layout.findViewById(R.id.poiInfo_detail_btn_nearby);
		btnPOIInfoDetailGo = (Button) layout.findViewById(R.id.poiInfo_detail_btn_go);
		btnSetHome = (Button) layout.findViewById(R.id.poiInfo_detail_btn_sethome);
		btnSetOffice = (Button) layout.findViewById(R.id.poiInfo_detail_btn_setoffice);
		btnAddDestination = (Button) layout.findViewById(R.id.poiInfo_detail_btn_adddest);
		ivNearbyCenterSelect = (ImageView) layout.findViewById(R.id.nearbyCenterSelect);
		ivNearbyCenterSelect.setVisibility(View.INVISIBLE);
		// An empty point, so the null checks in the listeners pass before the first redraw; the
		// controller's point replaces it.
		POIDetail = new NaviCorePOIInfo();
		// Sends the current point to the root view, flagged with isCarNearby set to false, for a
		// nearby search.
		btnPOIInfoDetailNearby.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (POIDetail != null) {
					Message msgIsCarNearby = Message.obtain();
					Bundle data = new Bundle();
					data.putBoolean("isCarNearby", false);
					msgIsCarNearby.setData(data);
					msgIsCarNearby.obj = POIDetail;
					msgIsCarNearby.what = RootView.RootViewHandler.NEARBY_SET_IS_CAR_NEARBY;
					rootViewHandler.sendMessage(msgIsCarNearby);
				}
			}
		});
		// Builds a new dialog on every tap, so its destination rows match the route list at that
		// moment.
		ivNearbyCenterSelect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initDialog();
				getShowNearbySelectList();
				alert.show();
			}
		});

		// Passes the current point and the context to RouteMethod.setDestinationAndStartNavi.
		btnPOIInfoDetailGo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (POIDetail != null) {
					if (RouteMethod.getInstance().getDestinationList().size() == 0) {
					}
					RouteMethod.getInstance().setDestinationAndStartNavi(POIDetail, POIInfoDetailCard.this.context);
				}
			}
		});
		// First tells the root view to leave add-destination mode (isOn false), then asks whether
		// to extend the route, cancel, or replace all destinations. selectedPOI is captured here,
		// so the choice applies to the point that was shown at the time of the tap.
		btnAddDestination.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (POIDetail != null) {
					Message msg = Message.obtain();
					Bundle data = new Bundle();
					data.putBoolean("isOn", false);
					msg.setData(data);
					msg.what = RootView.RootViewHandler.SET_IS_ON_ROUTEINFO_ADD_DEST;
					rootViewHandler.sendMessage(msg);
					final NaviCorePOIInfo selectedPOI = POIDetail;
					CarbonDialog dialog = new CarbonDialog(POIInfoDetailCard.this.context);
					dialog.setTitle(R.string.hint);
					dialog.setMessage(POIInfoDetailCard.this.context.getResources().getText(R.string.dialog_routeInfo_set_destination_for));
					// Dismissing the dialog with back hides this card and the keyword card, just
					// as a button press does.
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							onShowModeChanged(false);
							rootViewHandler.sendEmptyMessage(RootView.RootViewHandler.KEYWORD_HIDE_KEYWORD_CARD);
						}
					});
					android.content.DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Message msg = Message.obtain();
							Bundle data = new Bundle();
							data.putBoolean("isOn", false);
							msg.setData(data);
							msg.what = RootView.RootViewHandler.SET_IS_ON_ROUTEINFO_ADD_DEST;
							// The same isOn=false message is sent again after any button choice.
							rootViewHandler.sendMessage(msg);

							// Extend compares the exact lon and lat of the selected point with
							// those of the last destination. If both are equal, only a notice
							// naming the point is shown and the route is left as it is. Otherwise
							// the point is appended, recorded in history and the route is
							// recalculated.
							if (which == DialogInterface.BUTTON1) {// 延伸设置
								ArrayList<NaviCorePOIInfo> destlist = RouteMethod.getInstance().getDestinationList();
								if (selectedPOI.getPoiLon() == destlist.get(destlist.size() - 1).getPoiLon()
								        && selectedPOI.getPoiLat() == destlist.get(destlist.size() - 1).getPoiLat()) {
									CarbonDialog dialogSameDest = new CarbonDialog(POIInfoDetailCard.this.context);
									dialogSameDest.setTitle(R.string.hint);
									dialogSameDest.setMessage(POIInfoDetailCard.this.context.getResources().getString(
									        R.string.routing_destination_same_message)
									        + "（" + selectedPOI.getPoiName() + "）。");
									android.content.DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									};
									dialogSameDest.setButton(DialogInterface.BUTTON3,
									        POIInfoDetailCard.this.context.getResources().getText(R.string.dialog_got_it), OkClick);
									dialogSameDest.show();
								} else {
									RouteMethod.getInstance().addDestination(selectedPOI);
									MyRecordDataCenter.addHistoryRecord(new HistoryRecordBean(selectedPOI));
									RouteMethod.getInstance().rerouteWithoutForceSetLock();
								}
							} else if (which == DialogInterface.BUTTON2) {// 取消

							} else if (which == DialogInterface.BUTTON3) { // 重新设置
								// Replace clears every destination, so the selected point becomes
								// the only one; after that it is recorded and the route is
								// recalculated just as in extend.
								RouteMethod.getInstance().deleteAllDestinations();
								RouteMethod.getInstance().addDestination(selectedPOI);
								MyRecordDataCenter.addHistoryRecord(new HistoryRecordBean(selectedPOI));
								RouteMethod.getInstance().rerouteWithoutForceSetLock();
							}
							// Runs after each of the three buttons, Cancel included, so the card
							// is always hidden once a choice is made.
							onShowModeChanged(false);
							rootViewHandler.sendEmptyMessage(RootView.RootViewHandler.KEYWORD_HIDE_KEYWORD_CARD);
						}
					};
					dialog.setButton(DialogInterface.BUTTON1,
					        POIInfoDetailCard.this.context.getResources().getText(R.string.routing_set_extention), OkClick);
					dialog.setButton(DialogInterface.BUTTON2,
					        POIInfoDetailCard.this.context.getResources().getText(R.string.dialog_cancel), OkClick);
					dialog.setButton(DialogInterface.BUTTON3,
					        POIInfoDetailCard.this.context.getResources().getText(R.string.routing_set_destination), OkClick);
					dialog.show();
				}
			}
		});

		// One listener for both buttons, which it tells apart by identity. If the point is a saved
		// favorite, it is deleted from favorites. Then the previous home or office is deleted
		// before the new one is set, and navigation to the point starts. The edit mode is reset to
		// None through the root view even when POIDetail is null.
		OnClickListener onSetHomeOfficeClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (POIDetail != null) {
					if (v == btnSetHome) {
						if (POIDetail instanceof MyFavoriteBean) {
							MyRecordDataCenter.deleteMyFavorite((MyFavoriteBean) POIDetail);
						}
						MyRecordDataCenter.deleteHome();
						MyRecordDataCenter.setHome(new MyFavoriteBean(POIDetail), POIInfoDetailCard.this.context);
						Toast.makeText(POIInfoDetailCard.this.context, R.string.my_record_toast_has_set_home, Toast.LENGTH_SHORT).show();
					} else if (v == btnSetOffice) {
						if (POIDetail instanceof MyFavoriteBean) {
							MyRecordDataCenter.deleteMyFavorite((MyFavoriteBean) POIDetail);
						}
						MyRecordDataCenter.deleteOffice();
						MyRecordDataCenter.setOffice(new MyFavoriteBean(POIDetail), POIInfoDetailCard.this.context);
						Toast.makeText(POIInfoDetailCard.this.context, R.string.my_record_toast_has_set_office, Toast.LENGTH_SHORT).show();
					}
					RouteMethod.getInstance().setDestinationAndStartNavi(POIDetail, POIInfoDetailCard.this.context);
				}
				Message msg = Message.obtain();
				msg.obj = GoHomeOfficeCard.EditHomeOfficeMode.None;
				msg.what = RootView.RootViewHandler.SET_EDIT_HOMEOFFICE_MODE;
				rootViewHandler.sendMessage(msg);
			}

		};
		btnSetHome.setOnClickListener(onSetHomeOfficeClickListener);
		btnSetOffice.setOnClickListener(onSetHomeOfficeClickListener);

		// Tapping the card expands it if it is shrunk, then asks the root view to center the map
		// on the point with a pin.
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isScaleDown) {
					onScaleDownChanged(false);
				}
				if (POIDetail != null) {
					Message message = Message.obtain();
					message.obj = POIDetail;
					message.what = RootView.RootViewHandler.SET_CENTERYX_WITH_PIN;
					rootViewHandler.sendMessage(message);
				}
			}
		});

		ViewArrangeController.getInstance().registerUserGuideListenerList(this);

	}

	/**
	 * Removes the listeners that init added, so the map manager and the view controller no longer
	 * call back into a detached card.
	 */
	@Override
	protected void onDetachedFromWindow() {
		MapViewManager.unregisterOnViewChangeListener(this);
		ViewArrangeController.getInstance().unregisterUserGuideListenerList(this);
		super.onDetachedFromWindow();
	}

	/**
	 * Inflates the dialog content without attaching it to this card (attachToRoot is false). Each
	 * call replaces the dialog's button and image fields and the alert itself.
	 */
	private void initDialog() {

		dialogLayout = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
		        R.layout.card_nearby_destination, this, false);
		btnCurrentPosition = (Button) dialogLayout.findViewById(R.id.btnCurrentPosition);
		btnDestination1 = (Button) dialogLayout.findViewById(R.id.btnDestination1);
		btnDestination2 = (Button) dialogLayout.findViewById(R.id.btnDestination2);
		btnDestination3 = (Button) dialogLayout.findViewById(R.id.btnDestination3);
		btnCancel = (Button) dialogLayout.findViewById(R.id.btnCancel);
		imgDestination1 = (ImageView) dialogLayout.findViewById(R.id.imgDestination1);
		imgDestination2 = (ImageView) dialogLayout.findViewById(R.id.imgDestination2);
		imgDestination3 = (ImageView) dialogLayout.findViewById(R.id.imgDestination3);
		btnCurrentPosition.setText(context.getResources().getString(R.string.map_view_current_position));
		// Builds a point from the car position: the road name becomes its name, and its address is
		// the high city, low city and road name joined together. The point goes to the root view
		// as the nearby search center, and the dialog is closed.
		btnCurrentPosition.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NaviCorePOIInfo currentPosition = new NaviCorePOIInfo();
				Coor curPos = NaviEngineManager.getInstance().getCurrentCarPosition();
				currentPosition.setPoiLonLat(curPos);
				String street = NaviEngineManager.getInstance().getCurrentRoadName();
				currentPosition.setPoiName(street);
				currentPosition.setAddress(DbFinderManager.getInstance().getLocHighCity(curPos)
				        + DbFinderManager.getInstance().getLocLowCity(curPos) + street);
				Message msg = Message.obtain();
				msg.obj = currentPosition;
				msg.what = RootView.RootViewHandler.NEARBY_SET_SEARCH_DESTINATION;
				rootViewHandler.sendMessage(msg);
				alert.dismiss();
			}
		});
		// Each destination row sends the route destination with the same index; a row is visible
		// only when the list has that many entries.
		btnDestination1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = Message.obtain();
				msg.obj = RouteMethod.getInstance().getDestinationList().get(0);
				msg.what = RootView.RootViewHandler.NEARBY_SET_SEARCH_DESTINATION;
				rootViewHandler.sendMessage(msg);
				alert.dismiss();
				alert.dismiss();
			}
		});
		btnDestination2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = Message.obtain();
				msg.obj = RouteMethod.getInstance().getDestinationList().get(1);
				msg.what = RootView.RootViewHandler.NEARBY_SET_SEARCH_DESTINATION;
				rootViewHandler.sendMessage(msg);
				alert.dismiss();
				alert.dismiss();
			}
		});
		btnDestination3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = Message.obtain();
				msg.obj = RouteMethod.getInstance().getDestinationList().get(2);
				msg.what = RootView.RootViewHandler.NEARBY_SET_SEARCH_DESTINATION;
				rootViewHandler.sendMessage(msg);
				alert.dismiss();
				alert.dismiss();
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alert.dismiss();
			}
		});
		alert = new CarbonDialog(context);
		alert.setView(dialogLayout);
	}

	/**
	 * Only stores the mode; the visible buttons are switched separately by
	 * onEditHomeOfficeModeChanged.
	 */
	@Override
	public void onEditHomeOfficeModeChange(GoHomeOfficeCard.EditHomeOfficeMode Ehom) {
		editHomeOfficeMode = Ehom;
	}

	/**
	 * Hides Go, Nearby, set-home, set-office and the nearby-center icon, then shows set-home for
	 * EditHome, set-office for EditOffice, or Go and Nearby for any other mode. The
	 * add-destination button is not touched.
	 */
	public void onEditHomeOfficeModeChanged(GoHomeOfficeCard.EditHomeOfficeMode Ehom) {
		btnPOIInfoDetailGo.setVisibility(GONE);
		btnPOIInfoDetailNearby.setVisibility(GONE);
		btnSetHome.setVisibility(GONE);
		btnSetOffice.setVisibility(GONE);

		layout.findViewById(R.id.nearbyCenterSelect).setVisibility(GONE);

		if (Ehom == GoHomeOfficeCard.EditHomeOfficeMode.EditHome) {
			btnSetHome.setVisibility(VISIBLE);

		} else if (Ehom == GoHomeOfficeCard.EditHomeOfficeMode.EditOffice) {
			btnSetOffice.setVisibility(VISIBLE);
		} else {
			btnPOIInfoDetailGo.setVisibility(VISIBLE);
			btnPOIInfoDetailNearby.setVisibility(VISIBLE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true while the card is shrunk sends the whole gesture to the card itself, so
		// the phone icon and the buttons cannot be pressed on the small card.
		return isScaleDown;
	}

	@Override
	public void onIsOnAddDestinationChange(boolean isOn) {
		inOnRouteInfoAddRouteDestination = isOn;
		// Exactly one of Go and add-destination is visible; INVISIBLE keeps the hidden button's
		// layout space.
		if (inOnRouteInfoAddRouteDestination) {
			btnAddDestination.setVisibility(VISIBLE);
			btnPOIInfoDetailGo.setVisibility(INVISIBLE);
		} else {
			btnAddDestination.setVisibility(INVISIBLE);
			btnPOIInfoDetailGo.setVisibility(VISIBLE);
		}
	}

	/**
	 * Reads the current point from the controller and fills the texts. setVisibility(VISIBLE) is
	 * called first; only a non-VISIBLE value clears the controller's point, so the read that
	 * follows still finds it.
	 */
	private void onPOIInfoDetailChanged() {
		setVisibility(VISIBLE);
		POIDetail = POIInfoDetailCardController.getInstance().getPOIInfo();

		// A name of one character or none is shown as empty; for example, "A" gives "".
		if (null != POIDetail.getPoiName() && POIDetail.getPoiName().length() > 1) {
			tvPOIInfoDetailName.setText(POIDetail.getPoiName());
		} else {
			tvPOIInfoDetailName.setText("");
		}
		if (POIDetail.getPoiAddr() != null) {
			// When the name ends with 號, the address line shows only the high city and low city
			// joined together instead of the full address.
			if (POIDetail.getPoiName() != null && POIDetail.getPoiName().endsWith("號")) {
				tvPOIInfoDetailAddr.setText(POIDetail.getPoiHighCity() + POIDetail.getPoiLowCity());
			} else {
				tvPOIInfoDetailAddr.setText(POIDetail.getPoiAddr());
			}
		} else {
			tvPOIInfoDetailAddr.setText("");
		}
		// The phone number and its icon are shown only for numbers longer than 5 characters;
		// "12345" hides both.
		if (null != POIDetail.getPoiPhoneNum() && POIDetail.getPoiPhoneNum().length() > 5) {
			tvPOIInfoDetailTel.setText(POIDetail.getPoiPhoneNum());
			ivPOIInfoDetailTel.setVisibility(View.VISIBLE);
		} else {
			tvPOIInfoDetailTel.setText("");
			ivPOIInfoDetailTel.setVisibility(View.INVISIBLE);
		}

		// In an edit mode the Nearby button is left as onEditHomeOfficeModeChanged set it.
		if (editHomeOfficeMode == GoHomeOfficeCard.EditHomeOfficeMode.None) {
			if (ViewArrangeController.getInstance().isThisViewIDShow(ViewArrangeController.ViewID.NearbyCard)) {
				if (nearbySearchPosition != null && nearbySearchPosition.getLon() == POIDetail.getPoiCoordinate().getLon()
				        && nearbySearchPosition.getLat() == POIDetail.getPoiCoordinate().getLat()) {
					// 前一回的座標値と同じなら、附近选探ボタンを出さない
					btnPOIInfoDetailNearby.setVisibility(View.INVISIBLE);
				} else {
					btnPOIInfoDetailNearby.setVisibility(View.VISIBLE);
				}
			} else {
				btnPOIInfoDetailNearby.setVisibility(View.VISIBLE);
			}
		}
		this.ivNearbyCenterSelect.setVisibility(View.INVISIBLE);
	}

	/**
	 * Animates only when the requested state differs from the current one. The pivot is set to
	 * 0,0, so the card shrinks toward its top-left corner. Expanding forces zoomScale at the start
	 * and exactly 1 at the end. Shrinking is guarded by bAlreadyAnimating, yet isScaleDown is
	 * updated even if that guard skips the animation. In both directions the SDKWareHouse timer is
	 * stopped when the 300 ms animation starts and started again when it ends.
	 */
	public void onScaleDownChanged(boolean isScaleDown) {

		if (this.isScaleDown != isScaleDown) {
			this.isScaleDown = isScaleDown;
			this.setPivotX(0);
			this.setPivotY(0);

			if (isScaleDown == false) {
				ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1.0f);
				ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1.0f);
				scaleX.setDuration(300);
				scaleY.setDuration(300);

				AnimatorSet scaleSet = new AnimatorSet();
				scaleSet.play(scaleX).with(scaleY);
				scaleSet.addListener(new Animator.AnimatorListener() {
					public void onAnimationCancel(Animator arg0) {

					}

					public void onAnimationEnd(Animator arg0) {
						POIInfoDetailCard.this.setScaleX(1f);
						POIInfoDetailCard.this.setScaleY(1f);
						SDKWareHouse.getInstance().startPolTimer();
					}

					public void onAnimationRepeat(Animator arg0) {
					}

					public void onAnimationStart(Animator arg0) {
						POIInfoDetailCard.this.setScaleX(zoomScale);
						POIInfoDetailCard.this.setScaleY(zoomScale);
						SDKWareHouse.getInstance().stopPolTimer();
					}
				});
				scaleSet.start();
			} else {
				if (!bAlreadyAnimating) {
					bAlreadyAnimating = true;
					ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", zoomScale);
					ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", zoomScale);
					scaleX.setDuration(300);
					scaleY.setDuration(300);

					AnimatorSet scaleSet = new AnimatorSet();
					scaleSet.play(scaleX).with(scaleY);
					scaleSet.addListener(new Animator.AnimatorListener() {
						public void onAnimationCancel(Animator arg0) {
						}

						public void onAnimationEnd(Animator arg0) {
							POIInfoDetailCard.this.setScaleX(zoomScale);
							POIInfoDetailCard.this.setScaleY(zoomScale);
							bAlreadyAnimating = false;
							SDKWareHouse.getInstance().startPolTimer();
						}

						public void onAnimationRepeat(Animator arg0) {
						}

						public void onAnimationStart(Animator arg0) {
							POIInfoDetailCard.this.setScaleX(1f);
							POIInfoDetailCard.this.setScaleY(1f);
							SDKWareHouse.getInstance().stopPolTimer();
						}
					});
					scaleSet.start();
				}
			}

		}
	}

	/**
	 * Returns the card to full size at once, with no animation, and marks it as not shrunk;
	 * setVisibility calls this on every hide.
	 */
	private void onShowFull() {
		this.setScaleX(1f);
		this.setScaleY(1f);
		isScaleDown = false;
	}

	public void onShowModeChanged(boolean isShow) {
		// Shows the card only if there is a point with a name; in every other case the card is
		// hidden.
		if (isShow && POIDetail != null && POIDetail.getPoiName() != null) {
			if (editHomeOfficeMode == GoHomeOfficeCard.EditHomeOfficeMode.None) {

				if (ViewArrangeController.getInstance().isThisViewIDShow(ViewArrangeController.ViewID.NearbyCard)) {
					if (nearbySearchPosition != null && nearbySearchPosition.getLon() == POIDetail.getPoiCoordinate().getLon()
					        && nearbySearchPosition.getLat() == POIDetail.getPoiCoordinate().getLat()) {
						// 前一回的座標値と同じなら、附近选探ボタンを出さない
						btnPOIInfoDetailNearby.setVisibility(View.INVISIBLE);
					} else {
						btnPOIInfoDetailNearby.setVisibility(View.VISIBLE);
					}
				} else {
					btnPOIInfoDetailNearby.setVisibility(View.VISIBLE);
				}
			}
			setVisibility(VISIBLE);
		} else {
			if (isShow) {
				// A request to show with no usable point also clears an icon through
				// MapIconDrawLayerController before hiding the card.
				MapIconDrawLayerController.getInstance().clearIcon(4);
			}
			setVisibility(INVISIBLE);
		}
	}

	@Override
	public void onUserGuideBack2Car() {

	}

	@Override
	public void onUserGuideKeywordSearch() {

	}

	@Override
	public void onUserGuideSetDestination() {
		// Anchors the set-destination user guide on the Go button; the other guide callbacks do
		// nothing here.
		ViewArrangeController.getInstance().showUserGuide(context, btnPOIInfoDetailGo, "UserGuideSetDestination");
	}

	@Override
	public void onUserGuideShowTurnList() {

	}

	@Override
	public void OnViewChange(int viewType) {
		// For view types 1, 2 and 3 the current point is dropped, so the buttons ignore taps until
		// the next redraw; the displayed text stays as it was.
		if (viewType == 2 || viewType == 1 || viewType == 3) {
			POIDetail = null;
		}

	}

	public int registerKeywordCardStateListener(POIInfoDetailCardStateListener kcsl) {
		keywordCardStateListenerList.add(kcsl);
		// Returns the list size after the add, for example 1 for the first listener.
		return keywordCardStateListenerList.size();
	}

	public void SetNearbySearchPosition(Coor coor) {
		nearbySearchPosition = coor;
	}

	/**
	 * Clones the point once for the controller and once for each listener, so each holds its own
	 * copy; the card itself is redrawn only by the handler messages.
	 */
	public void setPOIInfo(NaviCorePOIInfo p) {

		// 防止被改变
		POIInfoDetailCardController.getInstance().setPOIInfo((NaviCorePOIInfo) p.clone());

		for (POIInfoDetailCardStateListener kcsl : keywordCardStateListenerList) {

			// 防止被改变
			kcsl.onPOIInfoChange((NaviCorePOIInfo) p.clone());

		}
	}

	public void setRootViewHandler(RootView.RootViewHandler rootViewHandler) {
		this.rootViewHandler = rootViewHandler;
	}

	@Override
	public void setVisibility(int visibility) {
		// Any value other than VISIBLE, such as INVISIBLE or GONE, clears the controller's point
		// and resets the scale, so a later show does not reuse an old point or the small size.
		if (visibility != View.VISIBLE) {
			POIInfoDetailCardController.getInstance().setPOIInfo(null);
			onShowFull();
		}
		super.setVisibility(visibility);
	}

}
