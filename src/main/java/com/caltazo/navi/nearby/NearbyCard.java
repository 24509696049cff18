/*
 * Shows nearby-search results, keyword results and a category picker as three tabs in a card over
 * the map. The card switches between a full-screen normal mode and a map-view mode, where the list
 * sits below the POI detail card and the map shifts aside. NearbyCardController drives it by
 * posting to NearbyCardHandler, which calls onNearbySearchResultChanged, onNearbyCateChanged or
 * onShowModeChange on the handler's thread. Item taps, list scrolls and the drag and close
 * animations report back through the controller and through RootViewHandler messages that pin a
 * POI on the map, while ViewArrangeController picks which sibling views stay shown. Keyword
 * results arrive separately: setKeywordIsSearching and setKeywordEnterKey set state first, and
 * doAfterQueryCount then fills the keyword tab.
 */
package com.caltazo.navi.nearby;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.navi.R;
import com.caltazo.navi.common.CarbonDialog;
import com.caltazo.navi.common.DragToCloseView;
import com.caltazo.navi.common.DragToCloseView.DragToCloseViewOnScrollListener;
import com.caltazo.navi.keyword.KeywordCardListAdapter;
import com.caltazo.navi.mapinfo.POIInfoDetailCard.POIInfoDetailCardStateListener;
import com.caltazo.navi.nearby.NearbyCardController.CatItem;
import com.caltazo.navi.nearby.NearbyCardController.NearbyCardShowMode;
import com.caltazo.navi.setting.SettingsManager;
import com.caltazo.navi.view.RootView.RootViewHandler;
import com.caltazo.navi.view.ViewArrangeController;
import com.caltazo.navi.view.ViewArrangeController.ViewID;
import com.caltazo.navicore.MapViewManager;
import com.caltazo.navicore.SDKWareHouse;
import com.caltazo.navicore.common.NaviCorePOIInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens to the POI detail card so it can remember its POI, and to its own DragToCloseView so the
 * dimmed background fades while the card is dragged down.
 */
public class NearbyCard extends RelativeLayout implements
		POIInfoDetailCardStateListener, DragToCloseViewOnScrollListener {

	// +-------------
	// | Callback
	// +-------------
	private NearbyCardHandler nbhandler = null;
	/**
	 * Must be set through setRootViewHandler before any list tap or result update, because those
	 * paths send messages to it without a null check.
	 */
	private RootViewHandler rootViewHandler = null;

	// +-------------
	// | high level member
	// +-------------
	private Context context = null;
	private View layout = null;
	private DragToCloseView rlNearbyCard = null;
	private TextView tvNearbyResultTab = null;
	private TextView tvSelectCateTab = null;

	private ListView lvNearbySearchResult = null;
	private ListView lvCateSelectList = null;
	private TextView tvNearbySearchNotFound = null;
	private ImageView ivShiftClose = null;
	private RelativeLayout rlShiftClose = null;
	/**
	 * Loops the close icon's alpha from 0 to 1 and back, so the icon pulses while the card is
	 * visible. setVisibility starts and ends it.
	 */
	private ObjectAnimator ivShiftCloseAnimator = null;

	private NearbyCardListAdapter nearbyCardListAdapter = null;
	private NearbyCardCateSelectListAdapter nearbyCardCateSelectListAdapter = null;
	/**
	 * Stays null until the first result or category update loads the category list. Later updates
	 * keep the first list and its adapter.
	 */
	private List<CatItem> nearbyCateSelectList = null;

	// 附近搜尋第一次進入彈出Dialog
	private View dialogLayout = null;
	private TextView tvCateSelectNote = null;
	private CheckBox cbIsShow = null;
	/**
	 * initDialog builds a new dialog each time the category note has to be shown.
	 */
	private CarbonDialog alert = null;

	// Focus mode
	private boolean isMapView = false;

	// +-------------
	// | For keyword search high level member
	// +-------------
	private TextView tvKeywordResultTab = null;
	private ListView lvKeywordResultList = null;
	private KeywordCardListAdapter keywordCardListAdapter = null;
	/**
	 * One-shot flag that setFocusKeyword sets. The next onNearbySearchResultChanged opens the
	 * keyword tab instead of the nearby tab, then clears the flag.
	 */
	private boolean focusKeyword = false;

	private NearbyCardController nearbyCardController = NearbyCardController
			.getInstance();

	// Action
	private boolean isNormalModeTouchable = false;
	// 紀錄由POIDetailCard傳來的POIInfo
	private NaviCorePOIInfo detailCardPOIInfo = null;
	// For keyword search
	

	private boolean keywordIsSearching = false;
	/**
	 * An empty string means no keyword query. doAfterQueryCount then hides the keyword tab and
	 * falls back to the nearby tab.
	 */
	private String inputText = "";

	// +-------------
	// | Finals
	// +-------------
	public static final int TAB_KEYWORD = 0;
	public static final int TAB_NEARBY = 1;
	public static final int TAB_CATESELECT = 2;

	/**
	 * Bottom edge of the POI detail card. It sets the list's top margin in map-view mode and is
	 * the distance over which the background fades while the card is dragged down.
	 */
	private int poiDetailCardBottom = 0;



	public void setRootViewHandler(RootViewHandler handler) {
		rootViewHandler = handler;
	}

	public NearbyCard(Context context) {
		super(context);

		// In the layout-editor preview init is skipped, so no child views are looked up, no
		// singletons are touched and all fields stay null.
		if (!isInEditMode()) {
			this.context = context;
			init();
		}
	}

	public NearbyCard(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (!isInEditMode()) {
			this.context = context;
			init();
		}
	}

	private void init() {
		nbhandler = new NearbyCardHandler(this);
		// The controller is a singleton with a single handler slot, so the most recently built
		// card is the one that receives its messages.
		nearbyCardController.setHandler(nbhandler);
		
		@SuppressWarnings("unused")
		List<NaviCorePOIInfo> list = new ArrayList<NaviCorePOIInfo>();

		// +-------------
		// | init container
		// +-------------
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.card_nearby_result, this);
		rlNearbyCard = (DragToCloseView) layout.findViewById(R.id.rlNearbyCard);
		tvNearbyResultTab = (TextView) layout
				.findViewById(R.id.tvNearbyResultTab);

		tvSelectCateTab = (TextView) layout.findViewById(R.id.tvSelectCateTab);
		lvNearbySearchResult = (ListView) layout
				.findViewById(R.id.lvNearbySearchResult);
		lvCateSelectList = (ListView) layout.findViewById(R.id.lvCateSelectList);
		// 附近搜尋結果列表關閉地圖圖示
		ivShiftClose = (ImageView) layout.findViewById(R.id.ivShiftClose);
		rlShiftClose = (RelativeLayout) layout.findViewById(R.id.rlShiftClose);
		// Animates the "alpha" property by name. Its duration, interpolator and infinite reverse
		// repeat are set at the end of init.
		ivShiftCloseAnimator = ObjectAnimator.ofFloat(ivShiftClose, "alpha",
				0F, 1f);
		tvNearbySearchNotFound = (TextView) layout
				.findViewById(R.id.tvNearbySearchNotFound);
		tvNearbySearchNotFound.setVisibility(View.INVISIBLE);
		// +-------------
		// | For keyword search card init
		// +-------------
		lvKeywordResultList = (ListView) layout
				.findViewById(R.id.lvKeywordResultList);
		tvKeywordResultTab = (TextView) layout
				.findViewById(R.id.tvKeywordResultTab);
		
		// The keyword tab starts hidden. showSelectTab and doAfterQueryCount reveal it only while
		// a keyword query is active.
		tvKeywordResultTab.setVisibility(View.GONE);

		tvKeywordResultTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelectTab(TAB_KEYWORD);

			}
		});

		keywordCardListAdapter = new KeywordCardListAdapter(context);

		lvKeywordResultList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int pos, long id) {

						// If no keyword search is active, an empty POI object is passed on instead
						// of a list entry.
						NaviCorePOIInfo poiInfo = new NaviCorePOIInfo();
						if (keywordIsSearching) {

							poiInfo = (NaviCorePOIInfo) keywordCardListAdapter
									.getList().get(pos);

							// Marks the keyword tab as the one to restore when the next result
							// update arrives.
							setFocusKeyword();
						}

						nearbyCardController.setTopPriorityPOI(poiInfo);
						rootViewHandler
								.sendEmptyMessage(4014);
						// Clones the POI, stores it as the controller's destination and sends a
						// pin message for the copy.
						setNearbySearchDestination(poiInfo);
					}
				});

		// +-------------
		// | 點擊空白處
		// +-------------
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// If a touch-scroll pulled the card out of map-view mode, a tap on the dimmed area
				// returns to map-view mode instead of hiding the card.
				if (nearbyCardController.isGoBackMapViewMode()) {
					showMapViewMode();
				} else {
					nearbyCardController.hideNearbyCard();
				}
			}
		});

		// +-------------
		// | Set tab onclick
		// +-------------
		tvNearbyResultTab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectTab(TAB_NEARBY);
			}
		});
		tvSelectCateTab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectTab(TAB_CATESELECT);
			}
		});

		nearbyCardListAdapter = new NearbyCardListAdapter(context);
		lvNearbySearchResult
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int pos, long id) {

						// Rows map one-to-one to the controller's result positions, so the tapped
						// position indexes the controller's list directly.
						NaviCorePOIInfo poiInfo = nearbyCardController
								.getPoiInfo(pos);
						nearbyCardController.setTopPriorityPOI(poiInfo);
						// Switches to map-view mode before sending the pin message, so the map is
						// already shifted when the POI is centred.
						showMapViewMode();

						Message message = Message.obtain();
						message.obj = poiInfo;
						message.what = RootViewHandler.SET_CENTERYX_WITH_PIN;
						rootViewHandler.sendMessage(message);
					}
				});

		// One listener is shared by all three lists, so scrolling any tab pauses and resumes the
		// same POI refresh timer.
		OnScrollListener scrollListener = new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// 只在ListView滑動時使用 = 放開手後，自動重新開始計時跟重整POI資訊
				case OnScrollListener.SCROLL_STATE_IDLE:
					// The finger has lifted and the list has settled, so the timer and the POI
					// refresh restart.
					SDKWareHouse.getInstance().startPolTimer();
					break;
				// 只在ListView被手指滑動時使用 = 暫停計時、自動切換心可視模式
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					SDKWareHouse.getInstance().stopPolTimer();
					// Dragging a list in map-view mode expands it to normal mode.
					// isNormalModeTouchable is set just before, so showNormalMode leaves the card
					// touchable for this one switch, and the go-back flag lets a tap on the
					// background return to map view.
					if (isMapView) {
						nearbyCardController.setGoBackMapViewMode(true);
						isNormalModeTouchable = true;
						showNormalMode();
					}
					break;
				// 列表正在滾動，但手指已離開螢幕
				case OnScrollListener.SCROLL_STATE_FLING:

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		};

		lvNearbySearchResult.setOnScrollListener(scrollListener);
		lvKeywordResultList.setOnScrollListener(scrollListener);
		lvCateSelectList.setOnScrollListener(scrollListener);
		// Registers the three lists with the drag container so it can tell list scrolling apart
		// from dragging the whole card.
		rlNearbyCard.addContentListView(lvNearbySearchResult);
		rlNearbyCard.addContentListView(lvKeywordResultList);
		rlNearbyCard.addContentListView(lvCateSelectList);
		rlNearbyCard.setOnScrollListener(this);

		// +-------------
		// | 關閉地圖圖示 : 關閉附近搜尋列表
		// +-------------
		ivShiftClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Slides the whole card left by its own width over one second. Only once the slide
				// ends does closeNearbyList restore the map layout. onShowModeChange later moves
				// the card back to X = 0.
				ObjectAnimator shiftLeftAnimator = ObjectAnimator.ofFloat(
						NearbyCard.this, "X", 0f, -getWidth());
				shiftLeftAnimator.setInterpolator(new DecelerateInterpolator());
				shiftLeftAnimator.setDuration(1000);
				shiftLeftAnimator.addListener(new AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						closeNearbyList();
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
				shiftLeftAnimator.start();
			}
		});

		// +-------------
		// | CateSelectList
		// +-------------
		nearbyCardCateSelectListAdapter = new NearbyCardCateSelectListAdapter(context);

		// +-------------
		// | Animation
		// +-------------
		setVisibility(View.INVISIBLE);
		rlNearbyCard.getLeftAnimator().addListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				// The map is unshifted as soon as a left-drag close begins. The view rearrangement
				// waits for the animation's end.
				ViewArrangeController.getInstance().shiftMapView(false);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				closeNearbyList();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

		rlNearbyCard.getDownAnimator().addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// A downward drag that completes drops the card into map-view mode. The drag
				// offset is then zeroed so the new top margin alone places the card, and the dim
				// background set by the drag fade is cleared.
				showMapViewMode();
				rlNearbyCard.setTranslationY(0);
				layout.setBackgroundColor(Color.TRANSPARENT);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});

		// The duration, interpolator and infinite REVERSE repeat together make the close icon fade
		// in and out once per second.
		ivShiftCloseAnimator.setDuration(1000);
		ivShiftCloseAnimator.setInterpolator(new DecelerateInterpolator());
		ivShiftCloseAnimator.setRepeatCount(Animation.INFINITE);
		ivShiftCloseAnimator.setRepeatMode(Animation.REVERSE);

	}

	/**
	 * Ends every close path, both the close-icon slide and the left drag. It restores the map
	 * layout and leaves the card ready to be shown again.
	 */
	private void closeNearbyList() {
		// 關閉附近搜尋列表或從POI資訊卡片回到附近搜尋列表
		ViewArrangeController.getInstance().shiftMapView(false);
		// 若detailCardPOIInfo不是null代表是從POI資訊卡片回到附近搜尋列表
		if (detailCardPOIInfo != null) {
			// 傳回原本的poi點資料回到POI資訊卡片
			Message message = Message.obtain();
			message.obj = detailCardPOIInfo;
			message.what = RootViewHandler.SET_CENTERYX_WITH_PIN;
			rootViewHandler.sendMessage(message);
		}

		ArrayList<ViewID> viewToShowList = ViewArrangeController
				.getInstance().getMapViewList();
		ViewArrangeController.getInstance().viewArrange(viewToShowList);
		// Clears any horizontal drag offset so the next time the card opens it starts in place.
		rlNearbyCard.setTranslationX(0);
	}

	/**
	 * Runs for UPDATE_CARD_INFO. It reports the search centre, loads the category list once,
	 * rebinds the result adapter, shows the card and picks the tab.
	 */
	private void onNearbySearchResultChanged() {

		Message msg = Message.obtain();
		msg.obj = nearbyCardController.getNearbySearchPosition();
		msg.what = RootViewHandler.NEARBY_UPDATE_SEARCH_POSITION;
		rootViewHandler.sendMessage(msg);

		if (nearbyCateSelectList == null) {
			// Queries the controller's category list only if it is still empty, then keeps that
			// same list object for the adapter.
			if (nearbyCardController.getNearbyPOIMainCatList().size() == 0)
				nearbyCardController.queryNearbyPOIMainCatList();
			nearbyCateSelectList = nearbyCardController.getNearbyPOIMainCatList();
			nearbyCardCateSelectListAdapter.setList(nearbyCateSelectList);
			lvCateSelectList.setAdapter(nearbyCardCateSelectListAdapter);
		}

		// Refreshes the adapter's count from the controller before rebinding it, so the list picks
		// up the new results.
		nearbyCardListAdapter.setCount();
		lvNearbySearchResult.setAdapter(nearbyCardListAdapter);
		setVisibility(View.VISIBLE);
		if (focusKeyword) {
			// keyword search
			showSelectTab(TAB_KEYWORD);
		} else {
			// nearby search
			showSelectTab(TAB_NEARBY);
			// The category note is shown only when the search came from the menu and the setting
			// allows it. Ticking the dialog's checkbox switches it off in noteGoToTab.
			if (nearbyCardController.getIsFromMenu() && SettingsManager.isShowNearbyNote()) {
				initDialog();
				alert.show();
			}
		}
		// Clearing the flag here means each setFocusKeyword affects only one result update.
		focusKeyword = false;
	}

	/**
	 * 附近搜尋卡片顯示模式改變時的行為
	 * 
	 * @param showMode
	 */
	private void onShowModeChange(NearbyCardShowMode showMode) {

		// A 1 ms animation from -width to 0 puts the card back at X = 0 after a close-icon slide
		// left it off screen, before the new mode is applied.
		ObjectAnimator animator = ObjectAnimator.ofFloat(NearbyCard.this, "X",
				-getWidth(), 0f);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.setDuration(1);
		animator.start();

		switch (showMode) {
		case NORMAL:
			showNormalMode();
			break;
		case MAPVIEW:
			showMapViewMode();
			break;
		case HIDE:
			// HIDE only makes the card invisible. Its margins and mode flags are left as they
			// were.
			setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 顯示正常附近搜尋結果卡片模式
	 */
	private void showNormalMode() {
		// Full mode covers the map with a dimmed background that takes clicks, and the card keeps
		// no top margin.
		rlNearbyCard.setFullMode(true);
		layout.setBackgroundColor(getResources().getColor(R.color.sexy_black));
		layout.setClickable(true);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlNearbyCard
				.getLayoutParams();
		params.topMargin = 0;
		params.bottomMargin = (int) getResources().getDimension(
				R.dimen.normal_mode_list_margin_top);
		rlNearbyCard.setLayoutParams(params);
		ArrayList<ViewID> viewToShowList = new ArrayList<ViewID>();
		viewToShowList = ViewArrangeController.getInstance().getCurrentViewList();
		// Adds the card to the views already on screen rather than replacing them.
		viewToShowList.add(ViewID.NearbyCard);
		ViewArrangeController.getInstance().viewArrange(viewToShowList);
		rlShiftClose.setVisibility(View.INVISIBLE);
		isMapView = false;
		// The card is touchable in normal mode only when a touch-scroll triggered this switch.
		// Every other path leaves it untouchable. The flag is then reset so it lasts for one
		// switch only.
		if (!isNormalModeTouchable) {
			rlNearbyCard.setTouchable(false);
		} else {
			rlNearbyCard.setTouchable(true);
		}
		isNormalModeTouchable = false;
	}

	/**
	 * 顯示心可視模式
	 */
	private void showMapViewMode() {
		rlNearbyCard.setFullMode(false);
		// Recover the poi card scale
		setPOICardNeed2ScaleDown(false);
		layout.setBackgroundColor(Color.TRANSPARENT);
		layout.setClickable(false);

		// The list starts a fixed gap below the POI card's bottom. For example, a card bottom of
		// 400 and a gap of 20 give a top margin of 420, which is also the card's downward drag
		// limit.
		int marginTop = (int) getResources().getDimension(
				R.dimen.poidetailcard_margin_with_bottomview_for_nearby)
				+ poiDetailCardBottom;
		RelativeLayout.LayoutParams paramsR = (RelativeLayout.LayoutParams) rlNearbyCard
				.getLayoutParams();
		paramsR.topMargin = marginTop;
		rlNearbyCard.setLayoutParams(paramsR);
		rlNearbyCard.setMoveDownLimitValue(marginTop);
		RelativeLayout.LayoutParams paramsClose = (RelativeLayout.LayoutParams) rlShiftClose
				.getLayoutParams();
		// Centres the close icon in the space below the list's top. With a height of 1000, a
		// margin of 400 and an icon height of 100, the icon's top margin is (1000 − 400 − 100) / 2
		// = 250.
		paramsClose.topMargin = (getHeight() - marginTop - rlShiftClose
				.getHeight()) / 2;
		rlShiftClose.setLayoutParams(paramsClose);
		// Take off navi view lock view
		if (MapViewManager.isLockNaviView()) {
			MapViewManager.setLock2NaviView(false);
			SDKWareHouse.getInstance().redraw();
		}

		// After 300 ms the map heading is set from whether this is a nearby search around the car,
		// then the zoom scale is set and the map is redrawn.
		new CountDownTimer(300, 150) {

			@Override
			public void onTick(long millisecond) {

			}

			@Override
			public void onFinish() {
				// 設定地圖方向
				if (nearbyCardController.isCarNearby())
					SettingsManager.setHeadingAngle(1); // 車頭朝上
				else
					SettingsManager.setHeadingAngle(0);
				MapViewManager.setZoomScale(CommonVariable.getInstance()
						.getZoomScale(2));
				SDKWareHouse.getInstance().redraw();
			}
		}.start();

		ViewArrangeController.getInstance().shiftMapView(true);
		ArrayList<ViewID> viewToShowList = ViewArrangeController.getInstance()
				.getMapViewList();
		// Drops richModeCard from the map-view list before the card is added, so the two are not
		// arranged together.
		for (int i = 0; i < viewToShowList.size(); i++) {
			if (viewToShowList.get(i) == ViewID.richModeCard) {
				viewToShowList.remove(i);
			}
		}
		viewToShowList.add(ViewID.NearbyCard);
		ViewArrangeController.getInstance().viewArrange(viewToShowList);
		rlShiftClose.setVisibility(View.VISIBLE);
		isMapView = true;
		rlNearbyCard.setTouchable(true);
	}

	/**
	 * Resets all three tabs to the unfocused style and hides all lists and the not-found text. It
	 * then shows only the chosen tab's content. The keyword tab button is visible only while
	 * keywordIsSearching is true.
	 */
	private void showSelectTab(int selectTab) {
		tvKeywordResultTab.setBackgroundResource(R.drawable.tab_item_style);
		tvNearbyResultTab.setBackgroundResource(R.drawable.tab_item_style);
		tvSelectCateTab.setBackgroundResource(R.drawable.tab_item_style);
		tvKeywordResultTab.setTextAppearance(context, R.style.TabItem);
		tvNearbyResultTab.setTextAppearance(context, R.style.TabItem);
		tvSelectCateTab.setTextAppearance(context, R.style.TabItem);
		lvKeywordResultList.setVisibility(View.INVISIBLE);
		lvNearbySearchResult.setVisibility(View.INVISIBLE);
		lvCateSelectList.setVisibility(View.INVISIBLE);
		tvNearbySearchNotFound.setVisibility(View.INVISIBLE);
		if (keywordIsSearching) {
			tvKeywordResultTab.setVisibility(View.VISIBLE);
		
		} else {
			tvKeywordResultTab.setVisibility(View.GONE);
		}

		switch (selectTab) {
		case TAB_KEYWORD:
			// The keyword list stays hidden when it has no rows, and only the not-found text is
			// shown.
			if (lvKeywordResultList.getCount() == 0) {

				tvNearbySearchNotFound.setVisibility(View.VISIBLE);
			} else {
				lvKeywordResultList.setVisibility(View.VISIBLE);
				tvNearbySearchNotFound.setVisibility(View.INVISIBLE);
			}
			tvKeywordResultTab.setBackgroundResource(R.drawable.tab_item_style_focus);
			tvKeywordResultTab.setTextAppearance(context, R.style.TabItemFocus);
			
			break;

		case TAB_NEARBY:
			tvNearbyResultTab
					.setBackgroundResource(R.drawable.tab_item_style_focus);
			tvNearbyResultTab.setTextAppearance(context, R.style.TabItemFocus);
			// Unlike the keyword tab, the nearby list stays visible when empty, with the not-found
			// text over it.
			lvNearbySearchResult.setVisibility(View.VISIBLE);
			if (lvNearbySearchResult.getCount() == 0)
				tvNearbySearchNotFound.setVisibility(View.VISIBLE);
			// Leaving the nearby tab open clears the controller's VR-origin flag.
			nearbyCardController.SetIsFromVR(false);
			break;
		case TAB_CATESELECT:
			tvSelectCateTab
					.setBackgroundResource(R.drawable.tab_item_style_focus);
			tvSelectCateTab.setTextAppearance(context, R.style.TabItemFocus);
			lvCateSelectList.setVisibility(View.VISIBLE);
			tvNearbySearchNotFound.setVisibility(View.INVISIBLE);
			break;
		}
	}

	private void initDialog() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogLayout = inflater.inflate(R.layout.card_nearby_cate_selete_note,
				this, false);
		// +-------------
		// | get Dialog View
		// +-------------
		tvCateSelectNote = (TextView) dialogLayout
				.findViewById(R.id.tvCateSelectNote);
		cbIsShow = (CheckBox) dialogLayout.findViewById(R.id.cbIsShow);

		// The note reads the front string, then the controller's category name list, then the back
		// string.
		String noteInfo = context.getResources().getString(
				R.string.dialog_nearby_cate_select_note_front)
				+ nearbyCardController.getCateNameList()
				+ context.getResources().getString(
						R.string.dialog_nearby_cate_select_note_back);
		tvCateSelectNote.setText(noteInfo);

		alert = new CarbonDialog(context);
		alert.setView(dialogLayout);
		alert.setTitle(context.getResources().getString(
				R.string.dialog_nearby_cate_select_note_title));
		// The negative slot carries the "yes" label and opens the category tab. The positive slot
		// carries "no" and opens the nearby tab.
		alert.setButton(DialogInterface.BUTTON_NEGATIVE,
				context.getResources().getString(R.string.dialog_yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						noteGoToTab(TAB_CATESELECT);
					}
				});
		alert.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources()
				.getString(R.string.dialog_no),

		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				noteGoToTab(TAB_NEARBY);
			}
		});
		// Dialog buttons exist only once the dialog is shown, so their colour and size are set in
		// the show listener. Size unit 0 is pixels, which matches getDimension's pixel value.
		alert.setOnShowListener(new OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
						context.getResources().getColor(
								R.color.nearby_dialog_button_text_color));
				alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(
						0, getResources().getDimension(R.dimen.dialog_button_text_size));
				alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
						context.getResources().getColor(
								R.color.nearby_dialog_button_text_color));
				alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(
						0, getResources().getDimension(R.dimen.dialog_button_text_size));
			}
		});
	}

	/**
	 * A ticked checkbox stores false, so the note is not shown on later menu searches. Either
	 * button then opens its tab and keeps the card visible.
	 */
	private void noteGoToTab(int selectTab) {
		boolean isShowNote = true;
		if (cbIsShow.isChecked()) {
			isShowNote = false;
		}
		SettingsManager.setShowNearbyNote(isShowNote);

		showSelectTab(selectTab);
		setVisibility(View.VISIBLE);
	}

	public void setFocusKeyword() {
		// based on current status to show different current page
		focusKeyword = true;
		showSelectTab(TAB_KEYWORD);
	}

	public void setFocusNearby() {
		nearbyCardListAdapter.setCount();
		lvNearbySearchResult.setAdapter(nearbyCardListAdapter);
		showSelectTab(TAB_NEARBY);
	}

	private void setFocusNearbyCate() {
		showSelectTab(TAB_CATESELECT);
	}

	/**
	 * isShown is read before super.setVisibility, so it reflects the old state. A call made while
	 * the card is not on screen, or any VISIBLE request, keeps the pulse running. Hiding an
	 * on-screen card ends it.
	 */
	@Override
	public void setVisibility(int visibility) {
		if(!this.isShown() || visibility == View.VISIBLE) {
			if (!ivShiftCloseAnimator.isRunning()){
				ivShiftCloseAnimator.start();
			}
		} else {
			if (ivShiftCloseAnimator.isRunning()){
				ivShiftCloseAnimator.end();
			}
		}
		
		
		super.setVisibility(visibility);
	}

	/**
	 * Handles NEARBY_CATE_CHANGED. It makes sure the category list is loaded once, as
	 * onNearbySearchResultChanged does, then rebinds the result list without changing the tab or
	 * the mode.
	 */
	private void onNearbyCateChanged() {
		if (nearbyCateSelectList == null) {
			if (nearbyCardController.getNearbyPOIMainCatList().size() == 0)
				nearbyCardController.queryNearbyPOIMainCatList();
			nearbyCateSelectList = nearbyCardController.getNearbyPOIMainCatList();
			nearbyCardCateSelectListAdapter.setList(nearbyCateSelectList);
			lvCateSelectList.setAdapter(nearbyCardCateSelectListAdapter);
		}
		nearbyCardListAdapter.setCount();

		lvNearbySearchResult.setAdapter(nearbyCardListAdapter);
	}

	// +-------------
	// keyword page
	// +-------------
	public void doAfterQueryCount(List<NaviCorePOIInfo> list) {
		// A null list leaves the adapter's previous list in place and counts as zero results.
		int count = 0;

		if (list != null) {
			count = list.size();
			keywordCardListAdapter.setList(list);
		}

		// Results are bound only when there is input text. With no text, the keyword tab is hidden
		// and setFocusNearby rebinds and opens the nearby tab.
		if (inputText.length() > 0) {
			keywordCardListAdapter.setCount(count);

			if (count == 0) {
				tvNearbySearchNotFound.setVisibility(View.VISIBLE);

			} else {
				lvKeywordResultList.setVisibility(View.VISIBLE);
			}

			lvKeywordResultList.setAdapter(keywordCardListAdapter);
		}
			
		if (inputText.length() == 0) {
			tvKeywordResultTab.setVisibility(View.GONE);
			setFocusNearby();

		} else {
			tvKeywordResultTab.setVisibility(View.VISIBLE);
		}
	}

	public void SetIsCarNearby(boolean isCarNearby) {
		nearbyCardController.SetIsCarNearby(isCarNearby);
	}

	public void setNearbySearchDestination(NaviCorePOIInfo ncp) {
		// Works on a clone, so the destination the controller stores and the pinned POI do not
		// share one object with the caller's POI.
		NaviCorePOIInfo poi = (NaviCorePOIInfo) ncp.clone();
		nearbyCardController.setNearbySearchDestination(poi);
		Message message = Message.obtain();
		message.obj = poi;
		message.what = RootViewHandler.SET_CENTERYX_WITH_PIN;
		rootViewHandler.sendMessage(message);
	}

	public void setEditHomeOfficeNearby(NaviCorePOIInfo ncp) {

		// Unlike setNearbySearchDestination, this pins the caller's own object without cloning it.
		nearbyCardController.setEditHomeOfficeNearby();
		Message message = Message.obtain();
		message.obj = ncp;
		message.what = RootViewHandler.SET_CENTERYX_WITH_PIN;
		rootViewHandler.sendMessage(message);
	}

	public void setKeywordIsSearching(boolean isSearching) {
		keywordIsSearching = isSearching;

	}

	public void setKeywordEnterKey(String inputText) {
		this.inputText = inputText;
	}

	public void setKeywordHouseNumber(String houseNumber) {
		nearbyCardController.setKeywordHouseNumber(houseNumber);
	}

	public void setVRCateSelect(int index) {
		nearbyCardController.setVRCateSelect(index);
	}

	/**
	 * Maps a voice phrase to a category before running a car-centred nearby search. A null phrase
	 * changes no category but still searches.
	 */
	public void doVRNearbySearch(String stringSearch) {
		boolean isCate = false;
		ViewArrangeController.getInstance().closeAllViewBack2NaviView();
		if (stringSearch != null) {
			String[] nearbyCateName = nearbyCardController
					.getAllCateNameList();
			// The "分類" phrase picks no category and opens the category tab after the search.
			if (stringSearch.equals("分類")) {
				isCate = true;
			} else if (stringSearch.equals("警察局")) {
				// The "警察局" phrase selects fixed index 9 without scanning the name list.
				nearbyCardController.setVRCateSelect(9);
			} else {
			
				for (int j = 0; j < nearbyCateName.length; j++) {
					// A name with a slash is compared with its first two parts joined. For
					// example, "A/B" is matched as "AB", ignoring case. The first match wins, and
					// no match leaves the selection unchanged.
					String[] splitSlash = nearbyCateName[j].split("/");
					String cateString = "";
					if (splitSlash.length > 1) {
						cateString = splitSlash[0] + splitSlash[1];
					} else {
						cateString = nearbyCateName[j];
					}

					if (stringSearch.equalsIgnoreCase(cateString)) {

						nearbyCardController.setVRCateSelect(j);
						break;
					}
				}
			}
		}
		// Interact with SDK
		searchCarNearby();
		if (isCate) {
			setFocusNearbyCate();
		}
	}

	public void hideNearbyCard() {
		onShowModeChange(NearbyCardShowMode.HIDE);
	}

	public void setPoiDetailCardBottom(int bottom) {
		poiDetailCardBottom = bottom;
	}

	/**
	 * Starts the search, then marks it as coming from the menu and centred on the car.
	 * onNearbySearchResultChanged and showMapViewMode read those flags.
	 */
	public void searchCarNearby() {
		nearbyCardController.searchCarNearby();
		nearbyCardController.SetIsFromMenu(true);
		nearbyCardController.SetIsCarNearby(true);
	}

	@Override
	public void onDragToCloseViewTranslationXChange(float translationX) {
	}

	@Override
	public void onDragToCloseViewTranslationYChange(float translationY) {
		int oriAlpha = Color.alpha(getResources().getColor(R.color.sexy_black));
		// The dim background fades in proportion to the drag distance over poiDetailCardBottom.
		// With an original alpha of 200 and a bottom of 400, a drag of 100 gives 150. A drag of
		// 500 gives −50, which is clamped to 0.
		int alpha = (int) (oriAlpha * (1 - translationY / poiDetailCardBottom));
		if (alpha < 0)
			alpha = 0;
		layout.setBackgroundColor(Color.argb(alpha, 0, 0, 0));

	}
	
	// 縮小POI資訊卡片
	private void setPOICardNeed2ScaleDown(boolean isScaleDown) {
		// Sends the flag to the root view under the "isScaleDown" key, the same key
		// NearbyCardHandler reads for SET_SCALE_DOWN.
		Message msg = Message.obtain();
		Bundle data = new Bundle();
		data.putBoolean("isScaleDown", isScaleDown);

		msg.setData(data);
		msg.what = RootViewHandler.POI_SET_SCALE_DOWN;
		rootViewHandler.sendMessage(msg);
	}
	
	@Override
	public void onPOIInfoChange(NaviCorePOIInfo poiInfo) {
		detailCardPOIInfo = poiInfo;
	}

	/**
	 * Holds the card through a weak reference, so queued messages do not keep a discarded card
	 * alive. Messages that arrive after it is collected are dropped.
	 */
	public static class NearbyCardHandler extends Handler {
		public static final int NEARBY_CATE_CHANGED = 1;
		public static final int UPDATE_CARD_INFO = 2;
		public static final int SHOW_MODE_CHANGE = 3;
		public static final int DO_AFTER_QUERY_CCOUNT = 7;
		public static final int SET_SCALE_DOWN = 8;

		private final WeakReference<NearbyCard> reference;

		public NearbyCardHandler(NearbyCard nb) {
			reference = new WeakReference<NearbyCard>(nb);
		}

		@Override
		public void handleMessage(Message msg) {
			NearbyCard nbc = reference.get();
			if (nbc == null) {
				return;
			}
			// Codes with no case here, including DO_AFTER_QUERY_CCOUNT, fall to default and do
			// nothing.
			switch (msg.what) {
			case NEARBY_CATE_CHANGED:
				nbc.onNearbyCateChanged();
				break;
			case UPDATE_CARD_INFO:
				nbc.onNearbySearchResultChanged();
				break;
			case SHOW_MODE_CHANGE:
				nbc.onShowModeChange((NearbyCardShowMode) msg.obj);
				break;
			case SET_SCALE_DOWN: {
				nbc.setPOICardNeed2ScaleDown(msg.getData().getBoolean(
						"isScaleDown"));
				break;
			}
			default:
				break;
			}

		}
	}
}
