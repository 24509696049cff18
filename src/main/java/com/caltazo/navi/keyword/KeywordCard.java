/*
 * Runs the keyword search panel over the map: a text field, a clear button, a result list, a
 * not-found label and a searching overlay, all inflated into this layout. Each edit cancels any
 * running background search and restarts a 500 ms quiet timer. When the timer fires, a
 * KeywordCardSearchingTask queries the local engine, and doUIAfterQueryCount shows the result,
 * which is also forwarded to the root view's handler; an empty field shows the controller's
 * history list instead. The shared KeywordCardController sends mode, text and keyboard commands
 * back through KeywordCardHandler and receives the chosen POI on item clicks. setRootViewHandler
 * has to be called before any click, search result or relayed message, because those paths send
 * straight to rootViewHandler.
 */
package com.caltazo.navi.keyword;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.log.LogHelper;
import com.caltazo.navi.R;
import com.caltazo.navi.mapinfo.NaviViewInfoCenter;
import com.caltazo.navi.view.EggModeContoller;
import com.caltazo.navi.view.RootView;
import com.caltazo.navi.view.ViewArrangeController;
import com.caltazo.navicore.KeyWordSearchEngine;
import com.caltazo.navicore.MapViewManager;
import com.caltazo.navicore.SDKWareHouse;
import com.caltazo.navicore.common.NaviCorePOIInfo;
import com.caltazo.system.VolleyQueue;
import com.caltazo.tool.NetworkState;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers with NaviViewInfoCenter as a map click listener in init and unregisters in
 * onDetachedFromWindow, so onMapClicked can clear the field while the card is attached.
 */
public class KeywordCard extends RelativeLayout implements NaviViewInfoCenter.MapViewClickListener
{

	/**
	 * Tag given to VolleyQueue.cancelAll so that starting a new online search drops queued
	 * requests carrying the same tag.
	 */
	private static final String VOLLEY_TAG_ONLINE_SEARCH = "onLineSearch";
	/**
	 * Latest text from the field, written in afterTextChanged and read when the quiet timer
	 * finishes and by the UPDATE_INPUT_STRING message; it stays null until the first edit.
	 */
	private String editString = null;

	/**
	 * Only one debounce timer is kept; isEdit tells the next keystroke whether this one is still
	 * pending and must be cancelled.
	 */
	private CountDownTimer editTimeCounter = null;

	private EditText etKeywordInput = null; // 輸入框
	InputMethodManager imm = null;
	private boolean isEdit = false;
	private ImageView ivCancel = null;// 取消輸入
	/**
	 * Shared singleton; init gives it this card's handler so it can post commands back to the UI
	 * thread.
	 */
	private KeywordCardController keywordCardController = KeywordCardController.getInstance();
	private KeywordCardListAdapter keywordCardListAdapter = null; // 搜尋結果List
															// Adapter
	// 搜尋任務Thread
	private KeywordCardSearchingTask keywordCardSearchingTask = null;
	/**
	 * Callbacks for components that react when a result is picked or the dark background is
	 * tapped; listeners are called in registration order.
	 */
	public interface KeywordCardStateListener
	{
		public void onkeywordResultItemClick();

		public void onKeywordCardBackgroundClick();
	}

	/**
	 * Listeners are only ever added, and a listener registered twice is called twice.
	 */
	private ArrayList<KeywordCardStateListener> keywordCardStateListenerList = new ArrayList<KeywordCardStateListener>();

	private KeywordCardHandler kwhandler = null;
	private View layout = null; // 畫面layout
	private ListView lvKeywordSearch = null; // 搜尋結果List

	private RelativeLayout rlKeywordBackground = null;

	private RelativeLayout rlKeywordSearching = null; // 搜尋進行中
	private RootView.RootViewHandler rootViewHandler = null;

	private TextView tvKeywordSearchNotFound = null; // 查無結果提示

	public KeywordCard(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// In the layout editor preview nothing is inflated or registered.
		if (!isInEditMode())
		{
			init(context);
		}
	}

	public KeywordCard(Context context)
	{
		super(context);
		if (!isInEditMode())
		{
			init(context);
		}
	}

	/**
	 * 以Count回推UI 要求控制項外型
	 * 
	 * @param outputList
	 */
	private void doUIAfterQueryCount(List<NaviCorePOIInfo> outputList)
	{
		// Picks results or history by whether the field has text now, not by what the task
		// searched, so results that arrive after the field was cleared still show history.
		if ( etKeywordInput.getText().toString().length() > 0)
		{
			// 根據Count設置Listview可視度
			keywordCardListAdapter.setCount(outputList.size());
			keywordCardListAdapter.setList(outputList);
			setVisibility(View.VISIBLE);
			// With zero matches only the not-found label is made visible; the list's visibility is
			// left as it was.
			if (outputList.size() == 0)
			{
				tvKeywordSearchNotFound.setVisibility(View.VISIBLE);
			}
			else
			{
				lvKeywordSearch.setVisibility(View.VISIBLE);

			}

		}
		else
		{
			tvKeywordSearchNotFound.setVisibility(View.INVISIBLE);
			// 關或全顯示
			keywordCardListAdapter.setCount(0);
			keywordCardListAdapter.setList(keywordCardController.getMyRecordList());
			lvKeywordSearch.setSelection(0);
			// Without history the list keeps its current visibility.
			if (keywordCardController.getMyRecordCount() > 0)
			{
				lvKeywordSearch.setVisibility(View.VISIBLE);
			}
		}

		// The adapter is set again on every call so the list rebuilds with the new count and data.
		lvKeywordSearch.setAdapter(keywordCardListAdapter);
		// Also resets the root view's monitor timer, which was cancelled while the overlay showed.
		showSearchingProgressBar(false);

	}

	/**
	 * Entry for voice input: opens the card in normal mode, then hands the address to the
	 * controller's text handling.
	 */
	public void doVRKeywordSearch(String address)
	{
		keywordCardController.showNormalMode();
		keywordCardController.onTextChange(address);
	}

	/**
	 * 隱藏卡片並收鍵盤
	 */
	public void hideKeywordCard()
	{
		setVisibility(View.INVISIBLE);
		imm.hideSoftInputFromWindow(layout.getWindowToken(), 0);
	}

	/**
	 * 收鍵盤
	 */
	public void hideSoftKeyboard()
	{
		imm.hideSoftInputFromWindow(layout.getWindowToken(), 0);
	}

	/**
	 * Order matters: the handler is given to the controller before any view exists, and the
	 * listeners below need the views found after inflation.
	 */
	private void init(Context context)
	{
		kwhandler = new KeywordCardHandler(this);

		keywordCardController.setHandler(kwhandler);
		NaviViewInfoCenter.getInstance().registerMapViewClickListener(this);

		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// With a non-null root, inflate attaches the layout to this card and returns the card, so
		// the click listener set on layout below catches taps on the card itself.
		layout = mInflater.inflate(R.layout.card_keyword_search, this);
		// findViewById

		rlKeywordBackground = (RelativeLayout) layout.findViewById(R.id.rlKeywordBackground);
		etKeywordInput = (EditText) layout.findViewById(R.id.etKeywordInput); // 輸入框
		ivCancel = (ImageView) layout.findViewById(R.id.ivCancel); // 清除輸入

		lvKeywordSearch = (ListView) layout.findViewById(R.id.lvKeywordSearch);
		tvKeywordSearchNotFound = (TextView) layout.findViewById(R.id.tvKeywordSearchNotFound);
		rlKeywordSearching = (RelativeLayout) layout.findViewById(R.id.rlKeywordSearching);

		// The list, not-found label and overlay stay hidden until a search or history needs them.
		lvKeywordSearch.setVisibility(View.INVISIBLE);
		tvKeywordSearchNotFound.setVisibility(View.INVISIBLE);
		rlKeywordSearching.setVisibility(View.INVISIBLE);

		/* ********************** */
		/* Listener Setting */
		/* ********************** */

		layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// A background tap hides the card and keyboard, notifies state listeners, then
				// asks the root view to focus the nearby tab.
				setVisibility(View.INVISIBLE);
				imm.hideSoftInputFromWindow(arg0.getWindowToken(), 0);
				onBackgroundClick();
				rootViewHandler.sendEmptyMessage(RootView.RootViewHandler.NEARBY_FOCUS_NEARBY_TAB);
			}
		});

		// 輸入框
		etKeywordInput.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s)
			{
				// Text still being composed phonetically is skipped, so no search or timer starts
				// until it resolves.
				editString = s.toString();

				// 如果有拼音輸入，就不查詢
				if ((!keywordCardController.checkIsPhonetic(editString)))
				{

					// Any earlier search is cancelled so its late result cannot overwrite the new
					// query's list.
					if (keywordCardSearchingTask != null)
					{
						if (!keywordCardSearchingTask.isCancelled()
								|| keywordCardSearchingTask.getStatus().equals(AsyncTask.Status.RUNNING))
						{
							keywordCardSearchingTask.cancel(true);
						}
					}

					// The city check runs only for non-empty text.
					if (!editString.equals(""))
					{
						KeywordCardController.checkCityChange(editString);
					}

					tvKeywordSearchNotFound.setVisibility(View.INVISIBLE);

					// 輸入字元長度
					if (editString.length() == 0)
					{
						lvKeywordSearch.setSelection(0);
						keywordCardController.setIsSearching(false);
						ivCancel.setVisibility(View.INVISIBLE);
					}
					else
					{
						keywordCardController.setIsSearching(true);
						ivCancel.setVisibility(View.VISIBLE);
					}

					// A timer still pending from the previous keystroke is dropped, so only the
					// last one fires.
					if (isEdit)
					{
						editTimeCounter.cancel();
					}

					// Each keystroke restarts a 500 ms countdown; ticks every 100 ms are ignored.
					// Typing three letters 200 ms apart therefore runs one search, 500 ms after
					// the third letter.
					isEdit = true;
					// 輸入停頓後才進行查詢
					editTimeCounter = new CountDownTimer(500, 100)
					{
						@Override
						public void onFinish()
						{
							isEdit = false;
							String searchingText = editString.toString();
							// The text is read when the timer fires, so it is the latest edit, not
							// the one that started the timer.
							if ((searchingText != null) && (searchingText.length() > 0))
							{
								keywordCardController.setIsSearching(true);
								// 顯示搜尋的轉動圖示
								showSearchingProgressBar(true);
								// A failing online search is only logged; the local search below
								// still runs.
								try
								{
									searchingOnLine(searchingText);
								}
								catch (Exception exception)
								{
									Log.w(LogHelper.getTag(this),
											"Traning DB fail once.",
											exception);
								}
								// The local search runs off the UI thread; its result comes back
								// through onPostExecute.
								keywordCardSearchingTask = new KeywordCardSearchingTask();
								keywordCardSearchingTask
										.execute(new String[]
										{ searchingText });

								// Certain phrases set EggModeContoller flags, clear the field and
								// hide the card. Clearing re-enters afterTextChanged with empty
								// text, which cancels the task just started and runs the
								// empty-text branch.
								if (searchingText.contains("banana banana")
										|| searchingText.contains("順利畢業"))
								{
									EggModeContoller.getInstance().setNeed2Show(
											true);
									etKeywordInput.setText("");
									hideKeywordCard();
								}

								if (searchingText.contains("無聊")
										&& searchingText.contains("聽")
										&& searchingText.contains("故事"))
								{
									EggModeContoller.getInstance()
											.setShowMP3Player(true);
									etKeywordInput.setText("");
									hideKeywordCard();
								}

							}
							else
							{
								// Empty text: the searching state is cleared, any running task is
								// cancelled, the overlay is hidden, and the controller gets the
								// empty input.
								keywordCardController.setIsSearching(false);
								if (keywordCardSearchingTask != null
										&& !keywordCardSearchingTask.isCancelled())
								{
									keywordCardSearchingTask.cancel(true);
								}
								showSearchingProgressBar(false);
								keywordCardController.setKeywordInput(searchingText);
							}
						}

						@Override
						public void onTick(long millisUntilFinished)
						{
						}
					}.start();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
		});

		// 取消按鈕
		ivCancel.setOnClickListener(new View.OnClickListener()
		{
			// Setting empty text fires the text watcher, which takes the empty-input path and
			// brings the history list back.
			@Override
			public void onClick(View arg0)
			{
				// 清除輸入內容
				etKeywordInput.setText("");
			}
		});

		// 搜尋結果ListView點選
		lvKeywordSearch.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Message msgOnItemClick = Message.obtain();
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

				NaviCorePOIInfo poiInfo = new NaviCorePOIInfo();
				// The controller's searching flag decides whether the position indexes the
				// adapter's result list or the history records.
				if (keywordCardController.isSearching())
				{
					poiInfo = (NaviCorePOIInfo) keywordCardListAdapter.getList().get(position);
					msgOnItemClick.arg1 = 0; // 搜尋結果點選
				}
				else
				{
					poiInfo = keywordCardController.getMyRecordInfo(position);

					msgOnItemClick.arg1 = 1; // 歷史紀錄點選
				}

				// The picked POI is handed to the controller before listeners are told and before
				// the root view gets the click message.
				keywordCardController.setTopPriorityPOI(poiInfo);
				keywordResultItemClick();
				Bundle bundle = new Bundle();
				// Item clicks from this card always carry isCarNearby false.
				bundle.putBoolean("isCarNearby", false);
				msgOnItemClick.setData(bundle);
				msgOnItemClick.obj = poiInfo;
				msgOnItemClick.what = RootView.RootViewHandler.KEYWORD_ON_ITEM_CLICK;
				rootViewHandler.sendMessage(msgOnItemClick);
			}
		});

		lvKeywordSearch.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount)
			{
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// Idle restarts the SDK poll timer and touch scrolling stops it and hides the
				// keyboard, so polling pauses while the user drags the list; a fling changes
				// neither.
				switch (scrollState)
				{
				// 開始滚动
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						break;
					// 停止滚动
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						SDKWareHouse.getInstance().startPolTimer();
						break;
					// 正在滚动
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						SDKWareHouse.getInstance().stopPolTimer();
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
						break;
				}

			}
		});

		// 搜尋中畫面攔截點擊
		rlKeywordSearching.setOnClickListener(new OnClickListener()
		{
			// This empty listener makes the overlay clickable, so taps during a search are
			// consumed here and do not reach the background listener that would hide the card.
			@Override
			public void onClick(View v)
			{
			}
		});

		keywordCardListAdapter = new KeywordCardListAdapter(context);
		// The card starts hidden until a mode change or search shows it.
		setVisibility(View.INVISIBLE);

	}

	@Override
	protected void onDetachedFromWindow()
	{
		// Unregistering here stops NaviViewInfoCenter from calling onMapClicked on a detached
		// card.
		NaviViewInfoCenter.getInstance().unregisterMapViewClickListener(this);
		super.onDetachedFromWindow();
	}

	/**
	 * 模擬item點選清單動作
	 */
	public void keywordResultItemClick()
	{
		for (KeywordCardStateListener lis : keywordCardStateListenerList)
		{
			lis.onkeywordResultItemClick();
		}
	}

	/**
	 * 背景點選動作
	 */
	public void onBackgroundClick()
	{
		for (KeywordCardStateListener lis : keywordCardStateListenerList)
		{
			lis.onKeywordCardBackgroundClick();
		}
	}

	/**
	 * 地圖被點選時清除輸入
	 */
	public void onMapClicked()
	{
		// Only acts when there is text; clearing it fires the watcher and returns the list to
		// history.
		if (!etKeywordInput.getText().toString().equals(""))
		{
			etKeywordInput.setText("");
			rootViewHandler.sendEmptyMessage(RootView.RootViewHandler.NEARBY_FOCUS_NEARBY_TAB);
		}
	}

	/**
	 * 依模式切換模式
	 * 
	 * @param keywordCardShowMode
	 */
	private void onShowModeChange(KeywordCardController.KeywordCardShowMode keywordCardShowMode)
	{
		// Driven by SHOW_MODE_CHANGE messages from the controller through KeywordCardHandler.
		switch (keywordCardShowMode)
		{
		case HIDE:
		{
			hideKeywordCard();
			break;
		}
		case NORMAL:
		{
			showNormalMode();
			break;
		}
		case MAPVIEW:
		{
			showMapViewMode();
			break;
		}
		}

	}

	/**
	 * 文字更改
	 * 
	 * @param string
	 */
	public void onTextChange(String string)
	{
		// setText fires the text watcher, so this starts a debounced search; the cursor is then
		// moved to the end of the new text.
		etKeywordInput.setText(string);
		etKeywordInput.setSelection(string.length());

	}

	/**
	 * 增加狀態監聽
	 * 
	 * @param keywordCardStateListener
	 * @return 監聽數量
	 */
	public int registerKeywordCardStateListener(KeywordCardStateListener keywordCardStateListener)
	{
		keywordCardStateListenerList.add(keywordCardStateListener);

		// Returns the number of registered listeners, duplicates included.
		return keywordCardStateListenerList.size();
	}

	/**
	 * 網路就緒時取消先前的線上搜尋請求
	 * 
	 * @param searchingText
	 */
	private void searchingOnLine(String searchingText)
	{
		// Offline, only logs. Online, it cancels queued requests with this card's tag and
		// URL-encodes the text as UTF-8.
		if (!NetworkState.isReady())
			Log.v(LogHelper.getTag(this), "沒有網路，不線上搜尋");
		else
		{
			VolleyQueue.cancelAll(VOLLEY_TAG_ONLINE_SEARCH);
			String encodeWord = "";
			try
			{
				encodeWord = URLEncoder.encode(searchingText, "UTF-8");

			}
			catch (UnsupportedEncodingException exception)
			{
			}

		}
	}

	public void setRootViewHandler(RootView.RootViewHandler RootViewHandler)
	{
		this.rootViewHandler = RootViewHandler;
	}

	/**
	 * 顯示MAPVIEW模式
	 */
	private void showMapViewMode()
	{
		// Releases the navigation-view lock if set, applies the zoom scale at index 2 from
		// CommonVariable, redraws, shifts the map and hides the card.
		if (MapViewManager.isLockNaviView())
			MapViewManager.setLock2NaviView(false);
		MapViewManager.setZoomScale(CommonVariable.getInstance().getZoomScale(2));
		SDKWareHouse.getInstance().redraw();
		ViewArrangeController.getInstance().shiftMapView(false);
		setVisibility(View.INVISIBLE);
	}

	public void showNormalMode()
	{
		tvKeywordSearchNotFound.setVisibility(View.INVISIBLE);
		etKeywordInput.setVisibility(View.VISIBLE);
		layout.setBackgroundColor(getResources().getColor(R.color.sexy_black));
		layout.setClickable(true);

		// Moves the list area down by the normal-mode top margin.
		LayoutParams RLP = (LayoutParams) rlKeywordBackground.getLayoutParams();
		RLP.topMargin = (int) getResources().getDimension(R.dimen.normal_mode_list_margin_top);
		rlKeywordBackground.setLayoutParams(RLP);

		// When not searching, the list shows history. When searching, the current list count
		// decides between the not-found label and the list.
		if (!keywordCardController.isSearching())
		{
			// 沒有在搜尋
			keywordCardListAdapter.setCount(0);
			keywordCardListAdapter.setList(keywordCardController.getMyRecordList());
			if (keywordCardController.getMyRecordCount() > 0)
			{
					lvKeywordSearch.setVisibility(View.VISIBLE);
			}
			lvKeywordSearch.setAdapter(keywordCardListAdapter);
		}
		else
		{
			// 有在搜尋
			if (lvKeywordSearch.getCount() == 0)
			{
				tvKeywordSearchNotFound.setVisibility(View.VISIBLE);
			}
			else
			{
				lvKeywordSearch.setVisibility(View.VISIBLE);
			}
		}

		// Focuses the input so typing can start at once.
		etKeywordInput.requestFocus();
		setVisibility(View.VISIBLE);
	}

	/**
	 * 顯示搜尋進度
	 * 
	 * @param flag
	 */
	private void showSearchingProgressBar(boolean flag)
	{
		// While the overlay shows, the root view's monitor timer is cancelled; hiding the overlay
		// resets it.
		if (flag)
		{
			rlKeywordSearching.setVisibility(View.VISIBLE);
			RootView.cancelMonitorTimer();
		}
		else
		{
			rlKeywordSearching.setVisibility(View.INVISIBLE);
			RootView.resetMonitorTimer();
		}
	}

	/**
	 * Holds the card only through a weak reference, so queued messages do not keep a detached card
	 * alive. Messages that arrive after it is collected are dropped.
	 */
	public static class KeywordCardHandler extends Handler
	{
		public static final int HIDE_KEYBOARD = 2; // 關鍵字鍵盤顯示狀態控制
		public static final int IS_SEARCHING = 5; // 搜尋狀態
		public static final int SHOW_MODE_CHANGE = 3; // 查詢控制
		public static final int TEXT_CHANGE = 4; // 文字異動
		public static final int UPDATE_HOUSE_NNUMBER = 7; // 更新門牌號碼結果
		public static final int UPDATE_INPUT_STRING = 6;
		private final WeakReference<KeywordCard> reference;

		public KeywordCardHandler(KeywordCard kw)
		{
			reference = new WeakReference<KeywordCard>(kw);
		}

		@Override
		public void handleMessage(Message msg)
		{
			KeywordCard keywordCard = reference.get();
			if (keywordCard == null) {
				return;
			}
			switch (msg.what)
			{
			// 後端要查詢或改查詢狀況
			case SHOW_MODE_CHANGE:
			{
				keywordCard.onShowModeChange((KeywordCardController.KeywordCardShowMode) msg.obj);
				break;
			}
			// 要改變文字
			case TEXT_CHANGE:
			{
				keywordCard.onTextChange(String.valueOf(msg.obj));
				break;
			}
			// 要收鍵盤
			case HIDE_KEYBOARD:
			{
				keywordCard.hideSoftKeyboard();
				break;
			}
			// 發出有在搜尋的訊號
			case IS_SEARCHING:
			{
				// The controller's bundle is copied onto a fresh message for the root view.
				Message msgIsSearching = Message.obtain();
				msgIsSearching.setData(msg.getData());
				msgIsSearching.what = RootView.RootViewHandler.KEYWORD_IS_SEARCHING;
				keywordCard.rootViewHandler.sendMessage(msgIsSearching);
				break;
			}
			case UPDATE_INPUT_STRING:
			{
				Message msgKeywordInputString = Message.obtain();
				msgKeywordInputString.obj = msg.obj;
				msgKeywordInputString.what = RootView.RootViewHandler.KEYWORD_UPDATE_INPUT_STRING;
				keywordCard.rootViewHandler.sendMessage(msgKeywordInputString);

				// After relaying the input string, an empty field also sends the root view a
				// query-count message with null results.
				String searchingText = keywordCard.editString.toString();
				if (searchingText == null || searchingText.length() == 0)
				{
					// 輸入為空時送出空結果
					Message msgNearby = Message.obtain();
					msgNearby.obj = null;
					msgNearby.what = RootView.RootViewHandler.NEARBY_DO_AFTER_QUERY_COUNT;
					keywordCard.rootViewHandler.sendMessage(msgNearby);
				}
				break;
			}

			case UPDATE_HOUSE_NNUMBER:
			{
				Message msgKeywordHouseNumber = Message.obtain();
				msgKeywordHouseNumber.obj = msg.obj;
				msgKeywordHouseNumber.what = RootView.RootViewHandler.KEYWORD_UPDATE_HOUSE_NUMBER;
				keywordCard.rootViewHandler.sendMessage(msgKeywordHouseNumber);

				break;
			}
			}

		}
	}

	/**
	 * Inner class, so it reads the card's controller, views and rootViewHandler directly.
	 */
	public class KeywordCardSearchingTask extends AsyncTask<String, Integer, List<NaviCorePOIInfo>>
	{
		String searchingText = null;

		/**
		 * 開始搜尋
		 */
		@Override
		protected List<NaviCorePOIInfo> doInBackground(String... strings)
		{
			// Only the first argument is searched.
			searchingText = strings[0];
			List<NaviCorePOIInfo> outputList = null;
			if (searchingText == null)
			{
				return null;
			}
			else
			{
				// The controller gets the searched text on the background thread, before the
				// engine is queried.
				keywordCardController.setKeywordInput(searchingText);

				if (searchingText.length() > 0)
				{
					// 由資料搜尋
					SDKWareHouse.getInstance().stopPolTimer();
					outputList = KeyWordSearchEngine.searchByText(searchingText);		
					SDKWareHouse.getInstance().startPolTimer();
					Log.d(LogHelper.getTag(), "UI搜尋「"+searchingText+"」，符合結果"+outputList.size()+"筆");
				}
			}

			if (outputList == null)
			{ // 沒有資料時，也要傳empty List 回去，否則 歷史資料顯示會找不到
				outputList = new ArrayList<NaviCorePOIInfo>();
			}

			return outputList;

		}

		/**
		 * When a task is cancelled, AsyncTask calls this instead of onPostExecute, so a superseded
		 * search never reaches the UI.
		 */
		@Override
		protected void onCancelled(List<NaviCorePOIInfo> result)
		{
		}

		/**
		 * 查詢後：由查詢狀況 顯示資料
		 */
		@Override
		protected void onPostExecute(List<NaviCorePOIInfo> outputList)
		{
			// The card is updated first, then the root view gets the count in arg1 and the list in
			// obj; the list is never null here.
			doUIAfterQueryCount(outputList);
			Message msg = Message.obtain();
			msg.arg1 = outputList.size();
			msg.obj = outputList;
			msg.what = RootView.RootViewHandler.NEARBY_DO_AFTER_QUERY_COUNT;
			rootViewHandler.sendMessage(msg);

		}

		@Override
		protected void onPreExecute()
		{
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
		}

	}

}
