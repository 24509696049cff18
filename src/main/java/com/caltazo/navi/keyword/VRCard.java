/*
 * A card view that holds a mic button, instruction text and an expandable list of example phrases,
 * and relays requests that arrive on its handler to the root view's handler. Construction inflates
 * the layout, builds the phrase lists and registers a VRCardHandler with the VRCardController
 * singleton. The mic, info and back controls send messages through MsgDistributor or ask the
 * controller to hide the card. onShowVRCard switches visibility, the ConfigManager mute state and
 * the view list passed to ViewArrangeController. setRootViewHandler must be called before any
 * forwarded message arrives, because those cases use rootViewHandler directly.
 */
package com.caltazo.navi.keyword;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltazo.communciate.MsgDistributor;
import com.caltazo.navi.R;
import com.caltazo.navi.exclusive.MyRecordCard;
import com.caltazo.navi.mapinfo.POIInfoDetailCard;
import com.caltazo.navi.view.EggModeContoller;
import com.caltazo.navi.view.RootView;
import com.caltazo.navi.view.ViewArrangeController;
import com.caltazo.navicore.ConfigManager;
import com.caltazo.navicore.common.NaviCorePOIInfo;
import com.caltazo.tool.NetworkState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Implementing the POI detail card listener lets POI changes reach VRCardController through
 * onPOIInfoChange.
 */
public class VRCard extends RelativeLayout implements POIInfoDetailCard.POIInfoDetailCardStateListener{
	/**
	 * Created in init and handed to the controller singleton; it refers to this card only weakly.
	 */
	private VRCardHandler vrhandler = null;
	/**
	 * Receives every forwarded request; it stays null until setRootViewHandler is called.
	 */
	private RootView.RootViewHandler rootViewHandler = null;
	private Context context = null;
	private VRCardListAdapter vrCardListAdapter = null;
	/**
	 * Pulses btnVRMicReady while listening; setIsListening starts and ends it.
	 */
	private ObjectAnimator btnVRMicReadyAnimator = null;
	
	private View layout = null;
	private RelativeLayout rlVRInstruction = null;
	private TextView tvVRCantRecognize = null;
	private TextView tvVRTitle = null;
	private ExpandableListView exlvVRList = null;
	private RelativeLayout rlVRSample = null;
	private ImageButton btnVRInfo = null;
	private ImageButton btnVRBack = null;
	private ImageButton btnVRMic = null;
	private ImageButton btnVRMicReady = null;
	private TextView tvVRMic = null;
	private TextView tvVRInfo = null;
	private TextView tvVRBack = null;
	
	/**
	 * Parallel lists: the group title at index i of vrInstructionGroup has its phrases at index i
	 * of vrInstructionMember. initVRInstruction fills both, and the adapter reads both.
	 */
	private ArrayList<String> vrInstructionGroup = null;
	private ArrayList<ArrayList<String>> vrInstructionMember = null;
	
	private String[] vrInstructionTypes = null;
	private String[] vrInstructionLocation = null;
	private String[] vrInstructionNavigate = null;
	private String[] vrInstructionRoute = null;
	private String[] vrInstructionSetting = null;
	private String[] vrInstructionMenu = null;
	private String[] vrInstructionOther = null;
	
	/**
	 * Read by the mic button to decide whether to set arg1 to 18, and changed only through
	 * setIsListening.
	 */
	private boolean isListening = false;
	/**
	 * Set only by the IS_SPEECH message and read through isSpeech().
	 */
	private boolean isSpeech = false;
	
	public static class VRCardHandler extends Handler {
		public static final int SHOW_VRCARD = 1;
		public static final int IS_SPEECH = 4;
		public static final int UPDATE_CATE_SELECT = 5;
		public static final int DO_NEARBY_SEARCH = 6;		
		public static final int DO_KEYWORD_SEARCH = 7;
		public static final int SHOW_MYRECORD = 8;
		public static final int SHOW_ROUTEINFO = 9;
		public static final int SHOW_HOME_OFFICE = 16;
		public static final int SHOW_MY_CCTV = 17;
		public static final int SHOW_TRAFFIC_JAM_TURN_INFO = 18;
		public static final int SHOW_SETTING_CARD = 19;
		public static final int SHOW_SETTING_CARD_AND_SCROLL = 20;
		
		/**
		 * A weak reference means the controller-held handler does not keep a detached card alive.
		 * Messages that arrive after the card is collected are dropped at the null check.
		 */
		private final WeakReference<VRCard> reference;

		public VRCardHandler(VRCard nb) {
			reference = new WeakReference<VRCard>(nb);
		}
		
		// forwards VR card requests to the root view handler
		@Override
    	public void handleMessage(Message msg) {
    		VRCard vrc = reference.get();
    		if (vrc == null) {
    			return;
    		}
			// The switch has no default, so any code not listed here is ignored.
			switch(msg.what) {
			case SHOW_VRCARD:
				vrc.onShowVRCard(msg.getData().getBoolean("show"));
				break;
			case IS_SPEECH:
				vrc.setIsSpeech(msg.getData().getBoolean("isSpeech"));
				break;
			case UPDATE_CATE_SELECT: {
					// msg is still in use while it is being dispatched, so it cannot be sent
					// again. A fresh Message carries arg1 to the root handler.
					Message msgVRCaateSelect = Message.obtain();
					msgVRCaateSelect.arg1 = msg.arg1;
					msgVRCaateSelect.what = RootView.RootViewHandler.VR_UPDATE_CATE_SELECT;
					vrc.rootViewHandler.sendMessage(msgVRCaateSelect);
				}
				break;
				case DO_NEARBY_SEARCH: {
					Message msgDoNearbySearch = Message.obtain();
					// Only obj is copied, so the search payload reaches the root handler unchanged
					// and arg1 and arg2 are dropped.
					msgDoNearbySearch.obj = msg.obj;
					msgDoNearbySearch.what = RootView.RootViewHandler.VR_DO_NEARBY_SEARCH;
					vrc.rootViewHandler.sendMessage(msgDoNearbySearch);
				}
				break;
				case DO_KEYWORD_SEARCH: {
					Message msgDoKeywordSearch = Message.obtain();
					msgDoKeywordSearch.obj = msg.obj;
					msgDoKeywordSearch.what = RootView.RootViewHandler.VR_DO_KEYWORD_SEARCH;
					vrc.rootViewHandler.sendMessage(msgDoKeywordSearch);
				}
				break;
				case SHOW_MYRECORD: {
					// The tab is compared by reference, so msg.obj must be the TabIndex constant
					// itself. A null obj or any other value opens the record card in normal mode.
					if(msg.obj == MyRecordCard.TabIndex.MyFavorite) {
						vrc.rootViewHandler.sendEmptyMessage(RootView.RootViewHandler.ON_MYRECORD_TAB_CHANGE_MYFAVORITE);
					} else if(msg.obj == MyRecordCard.TabIndex.HistoryRecord) {
						vrc.rootViewHandler.sendEmptyMessage(RootView.RootViewHandler.ON_MYRECORD_TAB_CHANGE_HISTORY);
					} else {
						vrc.rootViewHandler.sendEmptyMessage(RootView.RootViewHandler.MYRECORD_SHOW_NORMAL_MODE);
					}
				}
				break;
				case SHOW_ROUTEINFO: {
					vrc.rootViewHandler.sendEmptyMessage(RootView.RootViewHandler.SHOW_ROUTEINFO_CARD);
				}
				break;
				case SHOW_HOME_OFFICE: {
					vrc.rootViewHandler.sendEmptyMessage(RootView.RootViewHandler.SHOW_GOHOMEOFFICE_CARD);
				}
				break;
				case SHOW_MY_CCTV: {
					vrc.rootViewHandler.sendEmptyMessage(RootView.RootViewHandler.SHOW_MY_CCTV_CARD);
				}
				break;
				case SHOW_TRAFFIC_JAM_TURN_INFO: {
					vrc.rootViewHandler.sendEmptyMessage(RootView.RootViewHandler.SHOW_TRAFFIC_JAM_TURN_INFO);
				}
				break;	
				case SHOW_SETTING_CARD: {
					vrc.rootViewHandler.sendEmptyMessage(RootView.RootViewHandler.SHOW_SETTINGS_CARD);
				}
				break;
				case SHOW_SETTING_CARD_AND_SCROLL: {
					Message showSetting = Message.obtain();
					showSetting.obj = msg.obj;
					showSetting.what = RootView.RootViewHandler.SHOW_SETTINGS_CARD_AND_SCROLL;
					vrc.rootViewHandler.sendMessage(showSetting);
				}
				break;
			}
    	}
	};
	
	public VRCard(Context context) {
		super(context);
		// In the layout editor init is skipped, so context and every child view stay null there.
		if (!isInEditMode()) {
			this.context = context;
			init();
		}
	}

	public VRCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			this.context = context;
			init();
		}
	}
	
	public void setRootViewHandler(RootView.RootViewHandler handler) {
		rootViewHandler = handler;
	}
	
	// init data, instantiate views etc.
	private void init() {
		vrhandler = new VRCardHandler(this);
		VRCardController.getInstance().setHandler(vrhandler);
		
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches card_vr to the card and returns the card itself.
		// layout is therefore this view, and the lookups below search the inflated children.
		layout = mInflater.inflate(R.layout.card_vr, this);
		
		// swallow clicks so they don't reach views below the card
		layout.findViewById(R.id.rlVRView).setOnClickListener(
				new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						
					}
				});
		
		rlVRInstruction = (RelativeLayout)layout.findViewById(R.id.rlVRInstruction);
		tvVRCantRecognize = (TextView)layout.findViewById(R.id.tvVRCantRecognize);
		tvVRTitle = (TextView)layout.findViewById(R.id.tvVRTitle);
		exlvVRList = (ExpandableListView)layout.findViewById(R.id.exlvVRList);
		rlVRSample = (RelativeLayout)layout.findViewById(R.id.rlVRSample);
		btnVRInfo = (ImageButton)layout.findViewById(R.id.btnVRInfo);
		btnVRBack = (ImageButton)layout.findViewById(R.id.btnVRBack);
		btnVRMic = (ImageButton)layout.findViewById(R.id.btnVRMic);
		btnVRMicReady = (ImageButton)layout.findViewById(R.id.btnVRMicReady);
		tvVRMic = (TextView)layout.findViewById(R.id.tvVRMic);
		tvVRInfo = (TextView)layout.findViewById(R.id.tvVRInfo);
		tvVRBack = (TextView)layout.findViewById(R.id.tvVRBack);
		
		btnVRInfo.setOnClickListener(
				new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// Replaces the sample area with the full phrase list and retitles it, then
						// sends the same MsgDistributor message as the back button.
						rlVRInstruction.setVisibility(VISIBLE);
						tvVRCantRecognize.setVisibility(View.INVISIBLE);
						exlvVRList.setVisibility(VISIBLE);
						rlVRSample.setVisibility(View.INVISIBLE);
						tvVRTitle.setText(getResources().getText(R.string.vr_instruction_list));
						
						Message msg = Message.obtain();
						msg.obj = "GoogleVR";
						msg.arg1 = 17;
						MsgDistributor.setMessage(msg);
					}
				});
		
		tvVRInfo.setOnTouchListener(
				new View.OnTouchListener(){
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Gives btnVRInfo press feedback while its label is touched. Returning
						// false lets the label's click listener below still fire.
						if(event.getAction() == MotionEvent.ACTION_DOWN){
							btnVRInfo.setBackgroundResource(R.drawable.right_menu_btn_style_press);
						}else if(event.getAction() == MotionEvent.ACTION_UP){
							btnVRInfo.setBackgroundResource(R.drawable.vr_btn_style);
						}
						return false;
					}
				});		
		
		tvVRInfo.setOnClickListener(
				new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// performClick runs the button's own listener, so the label and the button
						// behave the same.
						btnVRInfo.performClick();
					}
				});
		
		btnVRBack.setOnClickListener(
				new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// The card hides itself through the controller instead of calling
						// onShowVRCard directly.
						VRCardController.getInstance().setShowVRCard(false);
						
						Message msg = Message.obtain();
						msg.obj = "GoogleVR";
						msg.arg1 = 17;
						MsgDistributor.setMessage(msg);
					}
				});

		tvVRBack.setOnTouchListener(
				new View.OnTouchListener(){
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction() == MotionEvent.ACTION_DOWN){
							// Same press feedback as the info label, applied to btnVRBack.
							btnVRBack.setBackgroundResource(R.drawable.right_menu_btn_style_press);
						}else if(event.getAction() == MotionEvent.ACTION_UP){
							btnVRBack.setBackgroundResource(R.drawable.vr_btn_style);
						}
						return false;
					}
				});
		tvVRBack.setOnClickListener(
				new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// Routes label clicks to the back button's listener.
						btnVRBack.performClick();
					}
				});		
		
		btnVRMic.setOnClickListener(
				new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// Pressing the mic always clears the cannot-recognize text left by
						// cantRecognize, even when the toast is shown afterwards.
						rlVRInstruction.setVisibility(VISIBLE);
						tvVRCantRecognize.setVisibility(View.INVISIBLE);

						// Without a network, only the Prilaren mode still sends the message.
						// Otherwise the user gets a toast.
						if(!NetworkState.isReady()&&EggModeContoller.getInstance().isUsePrilarenVR() == false) {
				    		Toast.makeText(context, ""+context.getResources().getText(R.string.googlevr_toast_no_network) ,Toast.LENGTH_LONG).show();
						} else {
							// While listening, arg1 becomes 18. Otherwise it keeps the 0 that a
							// freshly obtained Message starts with.
							Message msg = Message.obtain();
							msg.obj = "GoogleVR";
							
							if(isListening()) {	// currently listening
								msg.arg1 = 18;
							}
							MsgDistributor.setMessage(msg);
						}
					}
				});
		
		// Order matters here. The animator must exist before setIsListening can run, and initView
		// needs the child views found above. initVRInstruction must fill the lists before the
		// adapter below receives them.
		initVRMicAnimator();
		initView();
		initVRInstruction();

		vrCardListAdapter = new VRCardListAdapter(context);
		vrCardListAdapter.setList(vrInstructionGroup, vrInstructionMember);
		exlvVRList.setAdapter(vrCardListAdapter);
		
		// show all the group
		for(int i=0; i<vrInstructionGroup.size(); i++)
			exlvVRList.expandGroup(i);
		
		exlvVRList.setGroupIndicator(null); // make the group indicator invisibility
		exlvVRList.setDivider(null);
		exlvVRList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){
			@Override
			public boolean onGroupClick(ExpandableListView parent, View groupView,
					int groupPosition, long groupId) {
				// Re-expanding the group and consuming the click keeps every group open, so
				// tapping a header never collapses it.
				exlvVRList.expandGroup(groupPosition);
				// true - 只响应关开的时间，false - 还响应点击事件
				return true; 
			}
		});
	}
	
	private void initVRInstruction() {
		vrInstructionGroup = new ArrayList<String>();
		vrInstructionMember = new ArrayList<ArrayList<String>>();
		
		vrInstructionTypes = getResources().getStringArray(R.array.vr_instruction_types);
		vrInstructionLocation = getResources().getStringArray(R.array.vr_instruction_location);
		vrInstructionNavigate = getResources().getStringArray(R.array.vr_instruction_navigate);
		vrInstructionRoute = getResources().getStringArray(R.array.vr_instruction_route);
		vrInstructionSetting = getResources().getStringArray(R.array.vr_instruction_setting);
		vrInstructionMenu = getResources().getStringArray(R.array.vr_instruction_menu);
		vrInstructionOther = getResources().getStringArray(R.array.vr_instruction_other);
		
		// The group index selects the member array: 0 location, 1 navigate, 2 route, 3 setting, 4
		// menu, 5 other. With eight type entries, groups 6 and 7 would get empty member lists.
		// With four, the menu and other arrays would go unused.
		for(int i=0; i<vrInstructionTypes.length; i++) {
			vrInstructionGroup.add(vrInstructionTypes[i].toString());
			
			ArrayList<String> vrInstructionMemberDataItem = new ArrayList<String>();	
			switch(i) {
			case 0:
				for(int j=0; j<vrInstructionLocation.length; j++)
					vrInstructionMemberDataItem.add(vrInstructionLocation[j].toString());
				break;
			case 1:
				for(int j=0; j<vrInstructionNavigate.length; j++)
					vrInstructionMemberDataItem.add(vrInstructionNavigate[j].toString());
				break;
			case 2:
				for(int j=0; j<vrInstructionRoute.length; j++)
					vrInstructionMemberDataItem.add(vrInstructionRoute[j].toString());
				break;
			case 3:
				for(int j=0; j<vrInstructionSetting.length; j++)
					vrInstructionMemberDataItem.add(vrInstructionSetting[j].toString());
				break;
			case 4:
				for(int j=0; j<vrInstructionMenu.length; j++)
					vrInstructionMemberDataItem.add(vrInstructionMenu[j].toString());
				break;
			case 5:
				for(int j=0; j<vrInstructionOther.length; j++)
					vrInstructionMemberDataItem.add(vrInstructionOther[j].toString());
				break;
			default :
				break;
			}

			// An empty member list is still added, which keeps both lists the same length.
			vrInstructionMember.add(vrInstructionMemberDataItem);
		}
	}

	// initial view state
	private void initView() {
		// Resets the card to the sample view with the list hidden. onShowVRCard calls this on
		// every show, which undoes changes made by the info button or cantRecognize.
		rlVRInstruction.setVisibility(VISIBLE);
		tvVRCantRecognize.setVisibility(View.INVISIBLE);
		rlVRSample.setVisibility(VISIBLE);
		exlvVRList.setVisibility(View.INVISIBLE);
		
		// In Prilaren mode the title carries a "(Prilaren)" suffix.
		if (EggModeContoller.getInstance().isUsePrilarenVR() == true) {
			tvVRTitle.setText(getResources().getText(R.string.vr_instruction_pleasesay)+"(Prilaren)");
		} else {
			tvVRTitle.setText(getResources().getText(R.string.vr_instruction_pleasesay));
		}
		// The "click again" prompt is set here only when offline without Prilaren. Otherwise
		// tvVRMic keeps its previous text.
		if(!NetworkState.isReady() && EggModeContoller.getInstance().isUsePrilarenVR() == false) {
			tvVRMic.setText(getResources().getText(R.string.vr_instruction_clickagain));
		}
	}
	
	private void initVRMicAnimator(){
		// A single target value animates from the current scale up to 1.1. The reverse repeat mode
		// brings it back, and the infinite count keeps it going until end() is called.
		btnVRMicReadyAnimator = ObjectAnimator.ofPropertyValuesHolder(btnVRMicReady, 
				PropertyValuesHolder.ofFloat("scaleX", 1.1f), 
        		PropertyValuesHolder.ofFloat("scaleY", 1.1f));
        
		btnVRMicReadyAnimator.setInterpolator(new DecelerateInterpolator());
		btnVRMicReadyAnimator.setRepeatCount(ValueAnimator.INFINITE);
		btnVRMicReadyAnimator.setRepeatMode(ValueAnimator.REVERSE);
	}
	
	public void onShowVRCard(boolean show) {
		if(show) {
			// Before the card is shown, both CCTV views are closed, the view is reset and
			// ConfigManager is told to mute. Hiding reverses the mute with letPolnavSpeak.
			ViewArrangeController.getInstance().closeCCTVOnMap();
			ViewArrangeController.getInstance().closeCCTV();
			
			initView();
			this.setVisibility(VISIBLE);
			ConfigManager.getInstance().letPolnavMute();
			
			// for view arrange
			ArrayList<ViewArrangeController.ViewID> viewToShowList=ViewArrangeController.getInstance().getCurrentViewList();
			viewToShowList.add(ViewArrangeController.ViewID.VRCard);
			ViewArrangeController.getInstance().viewArrange(viewToShowList);
		} else {
			this.setVisibility(INVISIBLE);
			ConfigManager.getInstance().letPolnavSpeak();
			
			// for view arrange
			ArrayList<ViewArrangeController.ViewID> viewToShowList=ViewArrangeController.getInstance().getCurrentViewList();
			// Drops VRCard from the current list and adds btnSearchVR, so hiding swaps the card
			// for the search button among the arranged views.
			for(int i=0; i<viewToShowList.size(); i++) {
				if(viewToShowList.get(i) == ViewArrangeController.ViewID.VRCard) viewToShowList.remove(i);
			}
			viewToShowList.add(ViewArrangeController.ViewID.btnSearchVR);
			ViewArrangeController.getInstance().viewArrange(viewToShowList);
		}
	}
	
	public void cantRecognize() {
		// Swaps the instruction area for the cannot-recognize text. initView or a press of the mic
		// or info button restores it.
		rlVRInstruction.setVisibility(INVISIBLE);
		tvVRCantRecognize.setVisibility(VISIBLE);
	}
	
	public boolean isListening() {
		return isListening;
	}

	public void setIsListening(boolean isListening) {
		this.isListening = isListening;
		// Listening shows the pressed mic background, the listening text and the pulsing ready
		// button. The animator starts only when it is not running, so repeated calls do not
		// restart the pulse.
		if(isListening == true) {
			btnVRMic.setBackgroundResource(R.drawable.right_menu_btn_style_press);
			tvVRMic.setText(getResources().getText(R.string.vr_instruction_listening));
			btnVRMicReady.setVisibility(View.VISIBLE);
			
			if(!btnVRMicReadyAnimator.isRunning()){
				btnVRMicReadyAnimator.start(); 
			}
		} 
		else {
			// Not listening restores the idle mic background and the click-again prompt.
			btnVRMic.setBackgroundResource(R.drawable.vr_mic_btn_style);
			tvVRMic.setText(getResources().getText(R.string.vr_instruction_clickagain));
			btnVRMicReady.setVisibility(View.INVISIBLE);
			
			// end() stops the repeat and hides nothing by itself; the visibility change above
			// removes the button.
			if(btnVRMicReadyAnimator.isRunning()){
				btnVRMicReadyAnimator.end();
			}
		}
	}
	
	/**
	 * @return the isSpeech
	 */
	public boolean isSpeech() {
		return isSpeech;
	}

	/**
	 * @param isSpeech the isSpeech to set
	 */
	public void setIsSpeech(boolean isSpeech) {
		this.isSpeech = isSpeech;		
	}
	
	public void setIsFromVR(boolean isFrom) {
		// The flag is stored in the VRCardController singleton, not in this view.
		VRCardController.getInstance().setFromVR(isFrom);
	}
	
	public boolean isFromVR() {
		return VRCardController.getInstance().isFromVR();
	}
	
	public void checkVRString(String vrString, Context context) {
		// Delegates to the controller and passes the caller's context along.
		VRCardController.getInstance().checkVRString(vrString, context);
	}

	@Override
	public void onPOIInfoChange(NaviCorePOIInfo poiInfo) {
		// Every POI reported by the detail card is forwarded unchanged to the controller.
		VRCardController.getInstance().setDetailCardPOIInfo(poiInfo);
	}
	
	public void showNoTrafficJamTurnInfoDialog() {
		// Concatenating with an empty string turns the CharSequence resource into a String.
		String noActionToast = "" + context.getResources().getText(R.string.dialog_notrafficjam);
		if(noActionToast != null) 
			Toast.makeText(context, noActionToast, Toast.LENGTH_LONG).show();
	}
}
