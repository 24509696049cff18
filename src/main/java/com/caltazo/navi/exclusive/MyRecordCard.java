/*
 * Implements a card view that lists saved favorites and history records in two tabs and shows it
 * in one of three layouts: normal (dimmed, under the top margin), full (same look, reached by
 * scrolling from map view), and map view (placed below the POI detail card while the map stays
 * usable). Data lives in the MyRecordCardController singleton, which notifies the card through
 * UIHandler, and the list adapters are bound to the controller's lists. A long press on a row
 * makes a floating copy of the row that follows the finger; releasing it over the delete,
 * delete-all or rename button performs that action. The booleans isFullMode, isMapViewMode and
 * isMainViewTouchable record the current layout and decide how outside clicks and the
 * drag-to-close container behave.
 */
package com.caltazo.navi.exclusive;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.carbon.common.UIParams;
import com.caltazo.carbon.datacenter.HistoryRecordBean;
import com.caltazo.carbon.datacenter.MyFavoriteBean;
import com.caltazo.navi.R;
import com.caltazo.navi.common.CarbonDialog;
import com.caltazo.navi.common.DragToCloseView;
import com.caltazo.navi.mapinfo.POIInfoDetailCard;
import com.caltazo.navi.setting.SettingsManager;
import com.caltazo.navi.view.RootView;
import com.caltazo.navi.view.ViewArrangeController;
import com.caltazo.navicore.MapViewManager;
import com.caltazo.navicore.SDKWareHouse;
import com.caltazo.navicore.common.NaviCorePOIInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Also listens to the POI detail card, to keep its current POI for re-centering, and to the
 * drag-to-close container, to fade the backdrop as it moves.
 */
public class MyRecordCard extends RelativeLayout implements
		POIInfoDetailCard.POIInfoDetailCardStateListener, DragToCloseView.DragToCloseViewOnScrollListener {

	/**
	 * Used for passing information from UI sub-thread to UI main-thread. 
	 */
	public static class UIHandler extends Handler {
		
		/**
		 * Message codes the controller can post; each maps to one card method run on the thread
		 * that owns this handler.
		 */
		public static final int UPDATE_HISTORY_LISTVIEW = 3;
		public static final int UPDATE_MYFAVORITE_LISTVIEW = 4;
		public static final int SHOW_NORMAL_MODE = 5;
		/**
		 * Card the messages are dispatched to; it must be set before any message arrives, because
		 * handleMessage dereferences it without a check.
		 */
		private MyRecordCard mrc = null;
		
		public UIHandler(MyRecordCard mr) {
			super();
			mrc = new WeakReference<MyRecordCard>(mr).get();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes other than the three below are ignored.
			switch(msg.what) {
			case UPDATE_HISTORY_LISTVIEW:
				mrc.onHistoryRecordChanged();
				break;
				
			case UPDATE_MYFAVORITE_LISTVIEW:
				mrc.onMyFavoriteChanged();
				break;
				
			case SHOW_NORMAL_MODE:
				mrc.showNormalMode();
				break;
			}
		}
	}
	
	/**
	 * The index of tabs on MyRecordCard.
	 */
	public static enum TabIndex {
		/**
		 * MyFavorite is the default tab: showNormalMode opens it whenever the favorites list is
		 * not empty.
		 */
		MyFavorite, HistoryRecord
	}
	
	// Class for notify MyRecordCard about myRecord data changed
	private UIHandler uiHandler = null;
	/**
	 * Shared controller that holds both record lists and performs delete, rename and refresh; the
	 * card only reads from it and asks it to change data.
	 */
	private MyRecordCardController myRecordCardController = null;
	// To acquire logical data form NaviCore, and provide correct function mapping between NaviCore and InterfaceHandler.
	private SDKWareHouse sDKWareHouse = null;
	// Class for rearrange views
	private ViewArrangeController viewArrangeController = null;

	private CommonVariable commonVariable = null;
	private MapViewManager mapViewManager = null;
	
	private Context context = null;
	/**
	 * Upper bound on a favorite's name length, enforced while typing in the rename dialog.
	 */
	private int MYFAVORITE_NAME_MAX_LEN = 25;
	
	// Components on the card_myrecord layout.
	private RelativeLayout layout = null;
	private TextView tvMyFavoriteTab = null;
	private TextView tvHistoryRecordTab = null;
	private ListView lvMyFavorite = null;
	private ListView lvHistoryRecord = null;
	/**
	 * Drag-to-close container holding the tabs and lists; its touchable flag is switched by each
	 * layout mode.
	 */
	private DragToCloseView rlMain = null;
	private ImageView ivEditHint = null;
	
	// Edit record area.
	private RelativeLayout rlEditMyRecord = null;
	private ImageView ivShiftClose = null;
	private RelativeLayout rlShiftClose = null;
	/**
	 * Floating image of the long-pressed row; replaced on every long press and hidden when the
	 * edit action ends.
	 */
	private ImageView ivCopyOfSelectedItem = null;
	private TextView tvDeleteAll = null;
	private TextView tvDelete = null;
	private TextView tvRename = null;
	
	private TextView tvNoData = null;
	
	/**
	 * Raw screen coordinates of the last ACTION_DOWN, used as the origin for the floating copy's
	 * translation.
	 */
	private int xTouchDown = 0;
	private int yTouchDown = 0;
	/**
	 * Set during ACTION_MOVE when the floating copy overlaps the matching button, and read on
	 * ACTION_UP to choose the action.
	 */
	private boolean isHoverDeleteArea = false;
	private boolean isHoverDeleteAllArea = false;
	private boolean isHoverRemaneArea = false;
	// To identify which item is selected.
	private int selectedIndex = 0;
	/**
	 * Static, so the flag is shared by every MyRecordCard instance; set by the long-click listener
	 * and cleared on ACTION_UP or ACTION_CANCEL.
	 */
	private static boolean isLongClick = false;
	/**
	 * Factor the floating copy grows to during the long-press animation; 1.2 means 20 percent
	 * larger.
	 */
	private float MOVING_ITEM_SCALE = 1.2f;
	// The mainView is set touchable only when several modes are enabled.
	private boolean isMainViewTouchable = false;
	
	/**
	 * Pulsing alpha animation on the shift-close icon; started and ended from setVisibility.
	 */
	private ObjectAnimator ivShiftCloseAnimator = null;

	private MyFavoriteListAdapter myFavoriteListAdapter = null;
	private HistoryRecordListAdapter historyRecordListAdapter = null;

	/**
	 * ListView OnTouchListener For lvMyFavorite and lvHistoryRecord.
	 */
	private OnTouchListener lvOnTouchListener = new OnTouchListener() {

		// Shared by both lists; the handler tells them apart by comparing v with lvMyFavorite or
		// lvHistoryRecord.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// store the coordinate of the event of pressing down.
				xTouchDown = (int) event.getRawX();
				// Hover flags are cleared on each new press so a previous gesture cannot trigger
				// an action.
				yTouchDown = (int) event.getRawY();
				isHoverRemaneArea = false;
				isHoverDeleteAllArea = false;
				isHoverDeleteArea = false;
				
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// Moves are only acted on after a long press; otherwise the ListView scrolls
				// normally.
				if (isLongClick) {
					// translate the selected item to the place same as the coordinate of event move to.
					ivCopyOfSelectedItem.setTranslationY((int) event.getRawY() - yTouchDown);
					// Translation is the finger's offset from the press point, so the copy keeps
					// the same offset from the finger that it had at the press.
					ivCopyOfSelectedItem.setTranslationX((int) event.getRawX() - xTouchDown);
					
					Rect imageRect = new Rect();
					// Bounds of the floating copy in its parent's coordinates, compared below with
					// each button's hit rectangle.
					imageRect.set((int) ivCopyOfSelectedItem.getX(),
							(int) ivCopyOfSelectedItem.getY(),
							(int) (ivCopyOfSelectedItem.getX() + ivCopyOfSelectedItem.getWidth()),
							(int) (ivCopyOfSelectedItem.getY() + ivCopyOfSelectedItem.getHeight()));
					
					// get the HitRect of TextViews.
					Rect tvDeleteRect = new Rect();
					tvDelete.getHitRect(tvDeleteRect);
					Rect tvDeleteAllRect = new Rect();
					tvDeleteAll.getHitRect(tvDeleteAllRect);
					Rect tvRenameRect = new Rect();
					tvRename.getHitRect(tvRenameRect);
					
					// find out which textView intersect the image.
					// if intersects, show its hover style.
					if (Rect.intersects(imageRect, tvDeleteRect)) {
						tvDelete.setBackgroundResource(R.drawable.myrecord_editarea_btn_hover_style);
						isHoverDeleteArea = true;
					} else {
						tvDelete.setBackgroundResource(R.drawable.myrecord_editarea_btn_style);
						isHoverDeleteArea = false;
					}
					if (Rect.intersects(imageRect, tvDeleteAllRect)) {
						tvDeleteAll.setBackgroundResource(R.drawable.myrecord_editarea_btn_hover_style);
						isHoverDeleteAllArea = true;
					} else {
						tvDeleteAll.setBackgroundResource(R.drawable.myrecord_editarea_btn_style);
						isHoverDeleteAllArea = false;
					}
					// Rename is only tested on the favorites list, because ShowEditMode hides the
					// rename button for history records.
					if (v == lvMyFavorite) {
						if (Rect.intersects(imageRect, tvRenameRect)) {
							tvRename.setBackgroundResource(R.drawable.myrecord_editarea_btn_hover_style);
							isHoverRemaneArea = true;
						} else {
							tvRename.setBackgroundResource(R.drawable.myrecord_editarea_btn_style);
							isHoverRemaneArea = false;
						}
					}
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// On release the first hover flag found wins, in the order delete, delete all,
				// rename; otherwise the edit area is just closed.
				if (isLongClick) {
					if (isHoverDeleteArea) {
						// whether this card is MyFavorite or HistoryRecord.
						if (v.getId() == lvMyFavorite.getId()) {
							// if hover deleteTextView, delete the item.
							myRecordCardController.deleteMyFavorite(selectedIndex);
						} else if (v.getId() == lvHistoryRecord.getId()) {
							// selectedIndex was stored by the long-click listener for the same
							// row.
							myRecordCardController.deleteHistoryRecord(selectedIndex);
						}
						
						ivCopyOfSelectedItem.setVisibility(View.INVISIBLE);
						rlEditMyRecord.setVisibility(View.INVISIBLE);
					} else if (isHoverDeleteAllArea){
						// Delete all asks for confirmation; the edit area stays visible until the
						// dialog is cancelled or a button is pressed.
						CarbonDialog dialog = new CarbonDialog(context);
						dialog.setTitle(R.string.hint);
						dialog.setMessage(context.getResources().getText(R.string.my_record_comfirm_all_delete));
						dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								ivCopyOfSelectedItem.setVisibility(View.INVISIBLE);
								rlEditMyRecord.setVisibility(View.INVISIBLE);
							}
						});
						DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only the positive button deletes; the negative button falls
								// through to just hide the edit area.
								if (which == DialogInterface.BUTTON_POSITIVE) {
									// if hover deleteAllTextView, confirm it, and delete all items.
									if (v.getId() == lvMyFavorite.getId()) {
										myRecordCardController.deleteAllMyFavorite();
									} else if (v.getId() == lvHistoryRecord.getId()) {
										myRecordCardController.deleteAllHistoryRecord();
									}
								}
								
								ivCopyOfSelectedItem.setVisibility(View.INVISIBLE);
								rlEditMyRecord.setVisibility(View.INVISIBLE);
							}
						};
						dialog.setButton(CarbonDialog.BUTTON_POSITIVE, context.getResources().getText(R.string.dialog_confirm), onClick);
						dialog.setButton(CarbonDialog.BUTTON_NEGATIVE, context.getResources().getText(R.string.dialog_cancel), onClick);
						dialog.show();
					} else if (isHoverRemaneArea) {
						// The rename dialog hides the edit area itself when it closes, so it is
						// not hidden here.
						editMyFavoriteName(selectedIndex);
					} else {
						// if the imageView is in other area, just make it invisible.
						ivCopyOfSelectedItem.setVisibility(View.INVISIBLE);
						rlEditMyRecord.setVisibility(View.INVISIBLE);
					}
					// Restarts the timer that the long-click listener stopped when editing began.
					sDKWareHouse.startPolTimer();
					v.performClick();
				}
				isLongClick = false;
				
				// Restores the container's touchability for the current mode, since a long press
				// turned it off.
				if (isMainViewTouchable) {
					//makes mainView touchable, in order to close myRecordCard.
					rlMain.setTouchable(true);					
				} else {
					rlMain.setTouchable(false);
				}
				
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				if (isLongClick) {
					ivCopyOfSelectedItem.setVisibility(View.INVISIBLE);
					rlEditMyRecord.setVisibility(View.INVISIBLE);
				}
				isLongClick = false;
			}
			// Returns false so the ListView still receives every event, which it needs to detect
			// long presses, item clicks and scrolling.
			return false;
		}
	};

	/**
	 * ListView OnItemLongClickListener For lvMyFavorite and lvHistoryRecord.
	 */
	private AdapterView.OnItemLongClickListener listViewOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		// Puts the card into edit mode: builds a floating bitmap copy of the row at the row's own
		// position, enlarges it, and records which row was chosen.
		@Override
		public boolean onItemLongClick(final AdapterView<?> parent,
				final View view, final int position, long id) {
			
			// The drawing cache must be on so getDrawingCache returns the row's pixels;
			// createBitmap makes a separate bitmap from that cache.
			view.setDrawingCacheEnabled(true);
			
			// drop the copy left by the previous long click before creating a new one.
			if (ivCopyOfSelectedItem != null) {
				layout.removeView(ivCopyOfSelectedItem);
			}
			// create a new imageView, set the bitmap about listview item, set its background.
			ivCopyOfSelectedItem = new ImageView(context);
			ivCopyOfSelectedItem.setImageBitmap(Bitmap.createBitmap(view
					.getDrawingCache()));
			ivCopyOfSelectedItem.setBackgroundResource(R.drawable.myrecord_edit_move_style);
			
			// get the new imageView's location.
			final int[] location = new int[2];    
			view.getLocationOnScreen(location);
			
			// Subtracted from the row's screen Y so the copy's top margin is relative to the
			// layout rather than the screen.
			int offset = UIParams.getBarHeight();
			
			RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutparams.alignWithParent = true;
			layoutparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			// set the margins, and make it same as selected listview.
			layoutparams.leftMargin = location[0]; 
			layoutparams.topMargin = location[1] - offset;
			
			// Added to the outer layout, not the list, so it can be dragged over the edit buttons
			// outside the list.
			layout.addView(ivCopyOfSelectedItem, layoutparams);
			
			// scale the new imageView to make it bigger. make animation look better.
			ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(ivCopyOfSelectedItem,
					"scaleX", MOVING_ITEM_SCALE);
			ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(ivCopyOfSelectedItem,
					"scaleY", MOVING_ITEM_SCALE);
			scaleDownX.setDuration(500);
			scaleDownY.setDuration(500);
			AnimatorSet scaleDown = new AnimatorSet();
			scaleDown.play(scaleDownX).with(scaleDownY);
			// The set runs over 500 ms on later frames, so the listener added after start still
			// receives onAnimationEnd.
			scaleDown.start();
			scaleDown.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// Replaces the scale with real layout size so the copy stays enlarged without
					// a scale transform. Example: a 500x100 row gives width 600, height 120, and
					// margins moved left by 50 and up by 10, which keeps it centered where the
					// scale left it.
					ivCopyOfSelectedItem.setScaleX(1);
					ivCopyOfSelectedItem.setScaleY(1);
					
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivCopyOfSelectedItem
							.getLayoutParams();
					params.leftMargin -= (int) (view.getWidth() * ((MOVING_ITEM_SCALE - 1) / 2));
					params.topMargin -= (int) (view.getHeight() * ((MOVING_ITEM_SCALE - 1) / 2));
					params.width = (int) (view.getWidth() * MOVING_ITEM_SCALE);
					params.height = (int) (view.getHeight() * MOVING_ITEM_SCALE);
					ivCopyOfSelectedItem.setLayoutParams(params);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});

			// Chooses which buttons the edit area shows from the list that was pressed.
			if (parent.getId() == lvMyFavorite.getId()) {
				ShowEditMode(TabIndex.MyFavorite);
			} else if (parent.getId() == lvHistoryRecord.getId()) {
				ShowEditMode(TabIndex.HistoryRecord);
			}
			
			isLongClick = true;
			// Disables the drag-to-close container so the drag of the copy does not move or close
			// the card.
			rlMain.setTouchable(false);
			// get the index of selected item.
			selectedIndex = position;
			// Paused for the whole edit gesture and resumed in ACTION_UP.
			sDKWareHouse.stopPolTimer();
			return true;
		}
	};
	
	// Bottom of the POI detail card, used to place this card in map view mode.
	private int poiDetailCardBottom = 0;
	// Flag for indicating current status of myRecordCard.
	private boolean isFullMode = false;
	// Flag for whether myRecordCard is in map view mode.
	private boolean isMapViewMode = false;
	
	private NaviCorePOIInfo detailCardPOIInfo = null;
	
	private RootView.RootViewHandler rootViewHandler = null;
	
	/**
	 * Only the constructor that takes attributes calls init, so views, controller and listeners
	 * are set up on that path alone.
	 */
	public MyRecordCard(Context context) {
		super(context);
	}

	public MyRecordCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Skipped in the layout editor preview, where the singletons and inflation used by init
		// are not wanted.
		if (!isInEditMode()) {
			this.context = context;
			init();
		}
	}

	/**
	 * Change TAB according to different type.
	 * 
	 * @param tabIndex
	 *            which type of TAB is being operating.
	 */
	void changeTab(TabIndex tabIndex) {
		// Both tabs are first reset to the unfocused style and both lists and the no-data label
		// hidden, so only the chosen tab ends up focused and visible.
		tvNoData.setVisibility(View.INVISIBLE);
		lvHistoryRecord.setVisibility(View.INVISIBLE);
        lvMyFavorite.setVisibility(View.INVISIBLE);
        
        tvMyFavoriteTab.setBackgroundResource(R.drawable.tab_item_style);
        tvMyFavoriteTab.setTextAppearance(context, R.style.TabItem);
        tvHistoryRecordTab.setBackgroundResource(R.drawable.tab_item_style);
        tvHistoryRecordTab.setTextAppearance(context, R.style.TabItem);

        switch (tabIndex) {
        case MyFavorite:
			tvMyFavoriteTab.setBackgroundResource(R.drawable.tab_item_style_focus);
			tvMyFavoriteTab.setTextAppearance(context, R.style.TabItemFocus);
			lvMyFavorite.setVisibility(View.VISIBLE);
			
			// if the list is empty, show "no data" hint.
			if (myRecordCardController.getMyFavoriteList().size() == 0) {
				tvNoData.setVisibility(View.VISIBLE);
			} else {
				// Distances and directions are only recomputed when there are items to show.
				myRecordCardController.refreshMyFavoriteListDistAndDirection();
			}
        	break;
        case HistoryRecord:
			tvHistoryRecordTab.setBackgroundResource(R.drawable.tab_item_style_focus);
			tvHistoryRecordTab.setTextAppearance(context, R.style.TabItemFocus);
			lvHistoryRecord.setVisibility(View.VISIBLE);
			
			// if the list is empty, show "no data" hint.
			if (myRecordCardController.getHistoryRecordList().size() == 0) {
				tvNoData.setVisibility(View.VISIBLE);
			} else {
				myRecordCardController.refreshHistoryRecordListDistAndDirection();
			}        	
        	break;
        default:
        	break;
        }
	}
	
	/**
	 * Edit name of selected MyFavorite.
	 * @param editIndex index of the to-be-edited one.
	 */
	private void editMyFavoriteName(final int editIndex){
		StringBuffer sb = new StringBuffer();
		sb.append(myRecordCardController.getMyFavoriteBean(editIndex).getPoiName());
		if (sb.length() > 0) {
			final CarbonDialog dialog = new CarbonDialog(context);
			dialog.setTitle(R.string.dialog_edit_name);
			dialog.setMessage(context.getResources().getText(R.string.my_record_dialog_title_please_enter_name));
			final EditText editText = new EditText(context);
			editText.setText(sb.toString());
			editText.setTextSize(
					TypedValue.COMPLEX_UNIT_PX, 
					(int)getResources().getDimension(R.dimen.dialog_title_text_size));
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
			editText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_FULLSCREEN
					| EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			// Puts the cursor after the prefilled text.
			editText.setSelection(sb.toString().length());
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					ivCopyOfSelectedItem.setVisibility(View.INVISIBLE);
					rlEditMyRecord.setVisibility(View.INVISIBLE);
				}
			});
			DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Both buttons close the edit area; only the positive one renames, with the
					// text as typed.
					if (which == DialogInterface.BUTTON_POSITIVE) {
						myRecordCardController.renameMyFavorite(editIndex, editText.getText().toString());
						ivCopyOfSelectedItem.setVisibility(View.INVISIBLE);
						rlEditMyRecord.setVisibility(View.INVISIBLE);
					} else if (which == DialogInterface.BUTTON_NEGATIVE){
						ivCopyOfSelectedItem.setVisibility(View.INVISIBLE);
						rlEditMyRecord.setVisibility(View.INVISIBLE);
					}
				}
			};
			dialog.setButton(CarbonDialog.BUTTON_POSITIVE, context.getResources().getText(R.string.dialog_confirm), onClick);
			dialog.setButton(CarbonDialog.BUTTON_NEGATIVE, context.getResources().getText(R.string.dialog_cancel), onClick);
			
			dialog.setView(editText);
			dialog.show();
			// Added after the text was prefilled, so the initial setText does not run the checks
			// below.
			editText.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Text past the limit is cut back. Example: pasting 30 characters leaves the
					// first 25 with the cursor at 25, and that setText runs this check again, this
					// time with 25 characters, which enables the confirm button.
					if (s.length() > MYFAVORITE_NAME_MAX_LEN) {
						editText.setText(s.subSequence(0, MYFAVORITE_NAME_MAX_LEN));
						editText.setSelection(MYFAVORITE_NAME_MAX_LEN);
						Toast.makeText(context, R.string.my_record_dialog_name_is_too_long, Toast.LENGTH_SHORT).show();
					} else if(s.length() == 0) {
						// An empty name disables confirm until a character is typed again.
						Toast.makeText(context, R.string.my_record_dialog_name_is_too_short, Toast.LENGTH_SHORT).show();
						dialog.getButton(CarbonDialog.BUTTON_POSITIVE).setEnabled(false);
					} else {
						dialog.getButton(CarbonDialog.BUTTON_POSITIVE).setEnabled(true);
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			
			dialog.show();
		}
	}
	
	/**
	 * Goes through the overridden setVisibility, which also stops the shift-close pulse.
	 */
	public void hide() {
		this.setVisibility(View.INVISIBLE);
	}

	/**
	 * Initial component.
	 */
	private void init() {
		uiHandler = new UIHandler(this);
		myRecordCardController = MyRecordCardController.getInstance();
		// Registered before the adapters are bound so controller notifications reach
		// onHistoryRecordChanged and onMyFavoriteChanged.
		myRecordCardController.setUIHandler(uiHandler);
		sDKWareHouse = SDKWareHouse.getInstance();
		viewArrangeController = ViewArrangeController.getInstance();
		commonVariable = CommonVariable.getInstance();
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates into this view, so the returned root is this card and the card_myrecord root is
		// looked up by id below.
		RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.card_myrecord, this);
        layout = (RelativeLayout) view.findViewById(R.id.myRecord);
		
		// components of the card_myrecord layout.
		rlMain = (DragToCloseView) layout.findViewById(R.id.rlMain);
		tvMyFavoriteTab = (TextView) layout.findViewById(R.id.tvMyFavoriteTab);
		tvHistoryRecordTab = (TextView) layout.findViewById(R.id.tvHistoryRecordTab);
		lvMyFavorite = (ListView) layout.findViewById(R.id.lvMyFavorite);
		lvHistoryRecord = (ListView) layout.findViewById(R.id.lvHistoryRecord);
		tvNoData = (TextView) layout.findViewById(R.id.tvNoData);
		ivEditHint = (ImageView) layout.findViewById(R.id.ivEditHint);
		
		// components in EditMode.
        rlEditMyRecord = (RelativeLayout)layout.findViewById(R.id.rlEditMyRecord);
        tvDeleteAll = (TextView)layout.findViewById(R.id.tvDeleteAll);
        tvDelete = (TextView)layout.findViewById(R.id.tvDelete);
        tvRename = (TextView)layout.findViewById(R.id.tvRename);
        ivShiftClose = (ImageView)layout.findViewById(R.id.ivShiftClose);
        rlShiftClose = (RelativeLayout)layout.findViewById(R.id.rlShiftClose);
        
        
        // Set onClick listener.
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				// A click on the backdrop outside the card drops full mode back to map view mode
				// and hides the card in any other mode.
				if (isFullMode) {
					ShowMapViewMode();
				} else {
					hide();
				}
			}
		});

		// Initiate MyFavorite and HistoryRecord lists with the data passed back
		// from myRecordCardController.
		myFavoriteListAdapter = new MyFavoriteListAdapter(context);
		myFavoriteListAdapter.setList(myRecordCardController.getMyFavoriteList());
		lvMyFavorite.setAdapter(myFavoriteListAdapter);
		
		historyRecordListAdapter = new HistoryRecordListAdapter(context);
		historyRecordListAdapter.setList(myRecordCardController.getHistoryRecordList());
		lvHistoryRecord.setAdapter(historyRecordListAdapter);

		// Set onClickLister.
		// OnClick on a TAB, turn to that tab directly.
		tvMyFavoriteTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				changeTab(TabIndex.MyFavorite);
			}
		});
		tvHistoryRecordTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				changeTab(TabIndex.HistoryRecord);
			}
		});
		// OnClick on an Item in MyFavorite tab, choose and show its POI
		// Infomation.
		lvMyFavorite
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View itemView, int index,
							long id) {

						// Switches to map view mode before asking the root view to center on the
						// item, so the map area is ready before the message is handled.
						ShowMapViewMode();
						MyFavoriteBean myFavoriteBean = myRecordCardController.getMyFavoriteBean(index);
						Message message = Message.obtain();
						message.obj = myFavoriteBean;
						message.what = RootView.RootViewHandler.SET_CENTERYX_WITH_PIN;
						rootViewHandler.sendMessage(message);
						// After about 300 ms the heading is reset to 0, the zoom is set to
						// CommonVariable's zoom scale for 2, and the map is redrawn; the tick
						// callback does nothing.
						CountDownTimer countDownTimer = new CountDownTimer(300, 150) {
							@Override
							public void onTick(long millisUntilFinished) {
							}

							@Override
							public void onFinish() {
								SettingsManager.setHeadingAngle(0);
								MapViewManager.setZoomScale(CommonVariable.getInstance().getZoomScale(2));
								SDKWareHouse.getInstance().redraw();
							}
						};
						countDownTimer.start();
					}
				});
		// OnClick on an Item in HistoryRecord tab, choose and show its POI
		// Information.
		lvHistoryRecord
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Same flow as a favorites click, but with the history record bean for the
						// clicked position.
						ShowMapViewMode();
						HistoryRecordBean historyRecordBean = myRecordCardController.getHistoryRecordBean(position);
						Message message = Message.obtain();
						message.obj = historyRecordBean;
						message.what = RootView.RootViewHandler.SET_CENTERYX_WITH_PIN;
						rootViewHandler.sendMessage(message);
						CountDownTimer countDownTimer = new CountDownTimer(300, 150) {
							@Override
							public void onTick(long millisUntilFinished) {
							}

							@Override
							public void onFinish() {
								SettingsManager.setHeadingAngle(0);
								MapViewManager.setZoomScale(CommonVariable.getInstance().getZoomScale(2));
								SDKWareHouse.getInstance().redraw();
							}
						};
						countDownTimer.start();
					}
				});
		
		// long click for pop up edit mode.
		lvHistoryRecord.setOnItemLongClickListener(listViewOnItemLongClickListener);
		lvMyFavorite.setOnItemLongClickListener(listViewOnItemLongClickListener);
		// The same long-click and touch listeners serve both lists; they cooperate through
		// isLongClick and selectedIndex.
		lvHistoryRecord.setOnTouchListener(lvOnTouchListener);
		lvMyFavorite.setOnTouchListener(lvOnTouchListener);
		
		// Add ScrollListener
		AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch(scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// The timer is paused while the user drags a list and resumed once scrolling
					// stops.
					sDKWareHouse.startPolTimer();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					// Dragging a list in map view mode expands the card to full mode.
					if(isMapViewMode&&!isFullMode) {
						showFullMode();
					}
					sDKWareHouse.stopPolTimer();
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		};
		lvMyFavorite.setOnScrollListener(scrollListener);
		lvHistoryRecord.setOnScrollListener(scrollListener);
		// Registers both lists with the drag-to-close container, and this card receives its
		// translation callbacks.
		rlMain.addContentListView(lvMyFavorite);
		rlMain.addContentListView(lvHistoryRecord);
		rlMain.setOnScrollListener(this);
		
		ivEditHint.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				CarbonDialog dialog = new CarbonDialog(context);
				dialog.setTitle(R.string.hint);
				dialog.setMessage(getResources().getText(R.string.dialog_editmyrecord_hint));
				dialog.setButton(CarbonDialog.BUTTON_POSITIVE, getResources().getText(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				dialog.show();
			}
		});
		// When the container's downward close animation ends, the card switches to map view mode
		// and the translations and backdrop set during the drag are cleared.
		rlMain.getDownAnimator().addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				ShowMapViewMode();
				rlMain.setTranslationY(0);
				ivEditHint.setTranslationY(0);
				layout.setBackgroundColor(0);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		// When the container's left-slide animation ends, the map is restored, re-centered on the
		// detail card's POI if one was reported, and the map view list arranged; the translation
		// is reset for the next showing.
		rlMain.getLeftAnimator().addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				ViewArrangeController.getInstance().shiftMapView(false);
				if (detailCardPOIInfo != null) {
					Message message = Message.obtain();
					message.obj = detailCardPOIInfo;
					message.what = RootView.RootViewHandler.SET_CENTERYX_WITH_PIN;
					rootViewHandler.sendMessage(message);
				}
				ArrayList<ViewArrangeController.ViewID> viewToShowList = viewArrangeController.getMapViewList();
		        viewArrangeController.viewArrange(viewToShowList);
				rlMain.setTranslationX(0);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		
		// Fades the shift-close icon from transparent to opaque; with the settings at the end of
		// init it repeats forever, reversing each second.
		ivShiftCloseAnimator = ObjectAnimator.ofFloat(ivShiftClose, "alpha", 0F, 1F);
		ivShiftClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				// Slides the container off the left edge by the card's width over one second, then
				// restores the map views as the left animator listener does, without re-centering.
				ObjectAnimator animation = ObjectAnimator.ofFloat(rlMain, "X", 0F, -getWidth());
				animation.setInterpolator(new DecelerateInterpolator());
				animation.setDuration(1000);
				animation.addListener(new Animator.AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator animation) {
						ViewArrangeController.getInstance().shiftMapView(false);
					}
					
					@Override
					public void onAnimationRepeat(Animator animation) {
					}
					
					@Override
					public void onAnimationEnd(Animator animation) {
						ViewArrangeController.getInstance().shiftMapView(false);
						ArrayList<ViewArrangeController.ViewID> viewToShowList = viewArrangeController.getMapViewList();
				        viewArrangeController.viewArrange(viewToShowList);
						rlMain.setTranslationX(0);
					}
					
					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
				animation.start();
			}
		});
		ivShiftCloseAnimator.setDuration(1000);
		ivShiftCloseAnimator.setInterpolator(new DecelerateInterpolator());
		ivShiftCloseAnimator.setRepeatCount(ValueAnimator.INFINITE);
		ivShiftCloseAnimator.setRepeatMode(ValueAnimator.REVERSE);
	}
	
	/**
	 * Update history record list view when data changed.
	 */
	public void onHistoryRecordChanged() {
		// The adapter is refreshed first; the no-data label is only changed when the history list
		// is the one on screen.
		historyRecordListAdapter.notifyDataSetChanged();
		if (lvHistoryRecord.isShown()) {
			tvNoData.setVisibility(View.INVISIBLE);
			if (myRecordCardController.getHistoryRecordList().size() == 0) {
				tvNoData.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Update my favorite list view when data changed.
	 */
	public void onMyFavoriteChanged() {

		myFavoriteListAdapter.notifyDataSetChanged();
		// Same rule as for history: the no-data label follows the favorites list only while that
		// list is shown.
		if (lvMyFavorite.isShown()) {
			tvNoData.setVisibility(View.INVISIBLE);
			if (myRecordCardController.getMyFavoriteList().size() == 0) {
				tvNoData.setVisibility(View.VISIBLE);
			}
		}
	}
	
	// Show the requested tab, or a toast if its list is empty.
	public void onTabChanged(TabIndex tabIndex) {
		if (tabIndex == TabIndex.MyFavorite
				&& myRecordCardController.getMyFavoriteList().size() == 0) {
			Toast.makeText(
					context,
					context.getResources().getText(
							R.string.my_record_my_favorite_no_data),
					Toast.LENGTH_LONG).show();
		} else if (tabIndex == TabIndex.HistoryRecord
				&& myRecordCardController.getHistoryRecordList().size() == 0) {
			Toast.makeText(
					context,
					context.getResources().getText(
							R.string.my_record_history_record_no_data),
					Toast.LENGTH_LONG).show();
		} else {
			// showNormalMode already selects a tab; the changeTab call after it switches to the
			// one requested.
			showNormalMode();
			changeTab(tabIndex);
		}
	}
	
	public void setPoiDetailCardBottom(int bottom) {
		// Used as the base for the map view mode top margin and as the drag distance in the
		// backdrop fade calculation.
		poiDetailCardBottom = bottom;
	}
	
	@Override
	public void setVisibility(int visibility) {
		// Ends the pulse only when the card is shown and is being hidden; in every other case it
		// starts the pulse if it is not already running.
		if(this.isShown()&&visibility!=View.VISIBLE) {
			if(ivShiftCloseAnimator.isRunning()) {
				ivShiftCloseAnimator.end();
			}
		} else {
			if(!ivShiftCloseAnimator.isRunning()) {
				ivShiftCloseAnimator.start();
			}
		}
		// The view's visibility is changed after the animation is handled, in every case.
		super.setVisibility(visibility);
	}
	
	private void ShowEditMode(TabIndex tabIndex) {
		if (tabIndex == TabIndex.HistoryRecord) {
			// Rename applies only to favorites, so it is hidden for history records.
			tvRename.setVisibility(View.INVISIBLE);
		} else {
			tvRename.setVisibility(View.VISIBLE);
		}
		rlEditMyRecord.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Moves the card below the POI detail card, clears the backdrop so the map can be used, and
	 * asks the view arranger to show the map views with this card.
	 */
	private void ShowMapViewMode() {
		isMapViewMode = true;
		rlMain.setFullMode(false);
		isFullMode = false;
		rlEditMyRecord.setVisibility(View.INVISIBLE);
	
		layout.setBackgroundColor(0);
		layout.setClickable(false);
		
		// Example: a margin dimension of 20 px and a detail card bottom of 300 give a top margin
		// of 320, which is also the container's downward move limit.
		int top = (int) getResources().getDimension(R.dimen.poidetailcard_margin_with_bottomview) + poiDetailCardBottom;
		RelativeLayout.LayoutParams rlp=(RelativeLayout.LayoutParams)rlMain.getLayoutParams();
		rlp.topMargin=top;
		rlMain.setLayoutParams(rlp);
		rlMain.setMoveDownLimitValue(top);		
		rlShiftClose.setVisibility(View.VISIBLE);
		
		// Turns off the navigation view lock before redrawing.
		if(MapViewManager.isLockNaviView()) {
			MapViewManager.setLock2NaviView(false);
		}
		sDKWareHouse.redraw();
		
		viewArrangeController.shiftMapView(true);
    	
        ArrayList<ViewArrangeController.ViewID> currentView = ViewArrangeController.getInstance().getMapViewList();
        ArrayList<ViewArrangeController.ViewID> viewToShowList = new ArrayList<ViewArrangeController.ViewID>();
        // Builds the list of views to arrange from the current map view list without richModeCard,
        // then adds myRecordCard.
        for (ViewArrangeController.ViewID view : currentView) {
        	if (view != ViewArrangeController.ViewID.richModeCard) {
        		viewToShowList.add(view);
        	}
        }
        
        viewToShowList.add(ViewArrangeController.ViewID.myRecordCard);
        viewArrangeController.viewArrange(viewToShowList);
		
		// open the mainView to touch, for closing myRecoardCard.
		isMainViewTouchable = true;
		// Touchable here so the user can drag the card closed.
		rlMain.setTouchable(true);
	}
	
	/**
	 * Entered by scrolling a list in map view mode: the backdrop is dimmed and clickable again and
	 * the card moves back to the top margin, but isMapViewMode stays true.
	 */
	private void showFullMode() {
		rlMain.setFullMode(true);
		isFullMode = true;
		rlEditMyRecord.setVisibility(View.INVISIBLE);
		rlShiftClose.setVisibility(View.INVISIBLE);
		layout.setBackgroundColor(getResources().getColor(R.color.sexy_black));
		layout.setClickable(true);
		
		RelativeLayout.LayoutParams rlp=(RelativeLayout.LayoutParams)rlMain.getLayoutParams();
		rlp.topMargin=(int)getResources().getDimension(R.dimen.myrecordcard_margin_top);
		rlMain.setLayoutParams(rlp);
		setVisibility(View.VISIBLE);
		
		// Touchable so the card can still be dragged closed from full mode.
		isMainViewTouchable = true;
		rlMain.setTouchable(true);
	}
	
	/**
	 * Opens the card in its dimmed layout, or only shows a dialog when both lists are empty; in
	 * that case the card's visibility is not changed.
	 */
	public void showNormalMode() {
		rlMain.setFullMode(false);
		isFullMode = false;
		isMapViewMode = false;
		
		if (historyRecordListAdapter.getCount() == 0
				&& myFavoriteListAdapter.getCount() == 0) {
			CarbonDialog dialog = new CarbonDialog(context);
			dialog.setTitle(R.string.hint);
			dialog.setMessage(context.getResources().getText(
					R.string.my_record_no_data));
			dialog.setButton(CarbonDialog.BUTTON_POSITIVE, context
					.getResources().getText(R.string.dialog_confirm),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			dialog.show();
		} else {
			// Favorites take priority; history is only chosen when there are no favorites.
			if (myFavoriteListAdapter.getCount() > 0) {
				changeTab(TabIndex.MyFavorite);
			} else if (historyRecordListAdapter.getCount() > 0) {
				changeTab(TabIndex.HistoryRecord);
			}
			
			rlEditMyRecord.setVisibility(View.INVISIBLE);
			rlShiftClose.setVisibility(View.INVISIBLE);
			layout.setBackgroundColor(getResources().getColor(
					R.color.sexy_black));
			layout.setClickable(true);
			
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) rlMain
					.getLayoutParams();
			rlp.topMargin = (int) getResources().getDimension(
					R.dimen.myrecordcard_margin_top);
			// The map is shifted back before the container's margin is applied.
			viewArrangeController.shiftMapView(false);
			rlMain.setLayoutParams(rlp);
			setVisibility(View.VISIBLE);

			// In normal mode the container does not take touches, so the card cannot be dragged
			// closed.
			isMainViewTouchable = false;
			rlMain.setTouchable(false);
		}
	}

	@Override
	public void onPOIInfoChange(NaviCorePOIInfo poiInfo) {
		// Kept so the map can be re-centered on this POI after the card slides away to the left.
		detailCardPOIInfo = poiInfo;
	}
	
	public void setRootViewHandler(RootView.RootViewHandler handler) {
		this.rootViewHandler = handler;
	}

	@Override
	public void onDragToCloseViewTranslationYChange(float translationY) {
		// Fades the backdrop in step with the drag. Example: a poiDetailCardBottom of 400 and a
		// translationY of 100 give 75 percent of the color's alpha; a drag past 400 gives a
		// negative value, which is clamped to 0.
		int oriAlpha = Color.alpha(getResources().getColor(R.color.sexy_black));
		int alpha = (int) (oriAlpha*(1-translationY/poiDetailCardBottom));
		if (alpha < 0) {
			alpha = 0;
		}
		layout.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
		// The edit hint icon follows the container so it moves with the card.
		ivEditHint.setTranslationY(translationY);
	}

	@Override
	public void onDragToCloseViewTranslationXChange(float translationX) {
		// Keeps the edit hint icon aligned with the container during a sideways drag.
		ivEditHint.setTranslationX(translationX);
	}
}
