/*
 * Shows a card with go-home and go-to-office buttons that start navigation to a saved place or,
 * when none is saved, ask the root view to open the keyword card so the user can pick one. A
 * second panel in the same layout, shown in place of the main one, lets the user view, delete or
 * replace a saved place. Pending set requests live in isSetHomeClick and isSetOfficeClick until
 * the keyword card reports a result click, which turns them into an EditHomeOfficeMode change sent
 * to registered listeners and the root view. GoHomeOfficeCardController posts REFRESH_VIEW through
 * UIHandler when favourites change, so the button labels follow the stored data.
 */
package com.caltazo.navi.exclusive;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltazo.carbon.datacenter.MyFavoriteBean;
import com.caltazo.navi.R;
import com.caltazo.navi.common.RouteMethod;
import com.caltazo.navi.keyword.KeywordCard;
import com.caltazo.navi.view.RootView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GoHomeOfficeCard extends RelativeLayout implements KeywordCard.KeywordCardStateListener {

	/**
	 * Delivers REFRESH_VIEW messages from GoHomeOfficeCardController to the card on the thread
	 * whose Looper it was built on; init builds it, so that is the thread running the attribute
	 * constructor.
	 */
	public static class UIHandler extends Handler {
		public static final int REFRESH_VIEW = 4;
		
		private GoHomeOfficeCard goHomeOfficeCard =null;
		
		public UIHandler(GoHomeOfficeCard goHomeOfficeCard) {
			this.goHomeOfficeCard = new WeakReference<GoHomeOfficeCard>(goHomeOfficeCard).get();
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_VIEW:
				// Other message codes are ignored.
				goHomeOfficeCard.refreshView();
				break;
			}
		}
		
	}
	
	public enum EditHomeOfficeMode{
		None,
		EditHome,
		EditOffice
	}
	
	public interface EditHomeOfficeModeListener{
		public void onEditHomeOfficeModeChange(EditHomeOfficeMode editHomeOfficeMode);
	}
	
	private RootView.RootViewHandler rootViewHandler = null;
	
	// GoHome OffICE 
	private boolean isOnEditHome = true;
	/**
	 * Set when a home or office button or the edit panel's set button starts a pick through the
	 * keyword card; read and cleared in onkeywordResultItemClick, and cleared by a change to
	 * EditHomeOfficeMode.None.
	 */
	private boolean isSetHomeClick = false;
	private boolean isSetOfficeClick = false;
	
	// GoHomeOfficeCardController
	private GoHomeOfficeCardController goHomeOfficeCardController = null;
	
    private RelativeLayout layout = null;
    
    //GoHomeOfficeCard
    private RelativeLayout rlBtnHome = null;
    private RelativeLayout rlBtnOffice = null;
    private TextView tvHome = null;
    private TextView tvOffice = null;
    private ImageView ivEditOffice = null;
    private ImageView ivEditHome = null;
    
    // GoHomeOfficeCardEdit
    private RelativeLayout rlMain = null;
    private RelativeLayout rlEdit = null;
    private TextView tvName = null;
    private TextView tvAddr = null;
    private TextView tvTel = null;
    private Button btnSet = null;
    private Button btnDelete = null;
    private Button btnCancel = null;
    
    private Context context = null;
    
    private UIHandler uiHandler = null;
    
    /**
     * Duplicates are kept, so a listener registered twice is called twice per change.
     */
    private ArrayList<EditHomeOfficeModeListener> editHomeOfficeModeListener = new ArrayList<EditHomeOfficeModeListener>();
    /**
     * Compared in setEditHomeOfficeMode so that listeners and the root view hear only real
     * changes.
     */
    private EditHomeOfficeMode currentEditHomeOfficeMode = EditHomeOfficeMode.None;
    
	/**
	 * Builds no child views and no handler; only the attribute constructor runs init.
	 */
	public GoHomeOfficeCard(Context context) {
		super(context);
	}

	public GoHomeOfficeCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Skips inflation and the controller hookup in a layout preview.
		if(!isInEditMode()){
			this.context = context;
			init();
		}
	}
	
	public EditHomeOfficeMode getEditHomeOfficeMode(){
		return currentEditHomeOfficeMode;
	}
	
	public void hide(){
		setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Order matters: the handler is handed to the shared controller before inflation, and
	 * refreshView needs every view looked up first, so a favourite change arriving later repaints
	 * a complete card.
	 */
	private void init(){
		uiHandler = new UIHandler(this);
		
		goHomeOfficeCardController = GoHomeOfficeCardController.getInstance();
		goHomeOfficeCardController.setUIHandler(uiHandler);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		// The layout is inflated into this card, and the card's own fields point into it.
		layout = (RelativeLayout) inflater.inflate(R.layout.card_go_home_office, this).findViewById(R.id.goHomeOffice);
		
		// GoHomeOfficeCard
		rlMain = (RelativeLayout) layout.findViewById(R.id.rlMain);
		rlBtnHome = (RelativeLayout) layout.findViewById(R.id.rlBtnHome);
		rlBtnOffice = (RelativeLayout) layout.findViewById(R.id.rlBtnOffice);
		
		tvHome = (TextView) layout.findViewById(R.id.tvHome);
		tvOffice = (TextView) layout.findViewById(R.id.tvOffice);
		
		ivEditHome =  (ImageView) layout.findViewById(R.id.ivEditHome);
		ivEditOffice = (ImageView) layout.findViewById(R.id.ivEditOffice);
		
		// GoHomeOfficeCardEdit
		rlEdit = (RelativeLayout) layout.findViewById(R.id.rlEdit);
		tvName = (TextView) layout.findViewById(R.id.tvName);
		tvAddr = (TextView) layout.findViewById(R.id.tvAddr);
		tvTel = (TextView) layout.findViewById(R.id.tvTel);
		btnSet = (Button) layout.findViewById(R.id.btnSet);
		btnDelete = (Button) layout.findViewById(R.id.btnDelete);
		btnCancel = (Button) layout.findViewById(R.id.btnCancel);

		// Sets the initial labels and edit icons before any listener is attached.
		refreshView();
		
		rlBtnHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a saved home the card hides and navigation starts at once; otherwise the
				// home flag is raised and the office flag cleared so onkeywordResultItemClick
				// picks EditHome.
				if((MyRecordDataCenter.isSetHome())){
					setVisibility(View.INVISIBLE);
					RouteMethod.getInstance().setDestinationAndStartNavi(MyRecordDataCenter.getHome(), context);
				}else{
					isSetHomeClick = true;
					isSetOfficeClick = false;
					GoHomeOfficeCard.this.keywordCardShowNormalMode();
				}
			}
		});
		
		// The edit icon is shown by refreshView only while a home is saved, so this reads the
		// saved home into the edit panel and swaps it in for the main panel.
		ivEditHome.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isOnEditHome = true;
				MyFavoriteBean home = MyRecordDataCenter.getHome();
				tvName.setText(home.getPoiName());
				tvAddr.setText(home.getPoiAddr());
				tvTel.setText(home.getPoiPhoneNum());
				rlEdit.setVisibility(View.VISIBLE);
				rlMain.setVisibility(View.INVISIBLE);
			}
		});
		
		rlBtnOffice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors the home button: navigate when an office is saved, otherwise raise only
				// the office flag and open the keyword card.
				if(MyRecordDataCenter.isSetOffice()){
					setVisibility(View.INVISIBLE);
					RouteMethod.getInstance().setDestinationAndStartNavi(MyRecordDataCenter.getOffice(), context);
				}else{
					GoHomeOfficeCard.this.isSetOfficeClick = true;
					GoHomeOfficeCard.this.isSetHomeClick = false;
					GoHomeOfficeCard.this.keywordCardShowNormalMode();
				}
			}
		});
		
		ivEditOffice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isOnEditHome = false;
				MyFavoriteBean office = MyRecordDataCenter.getOffice();
				tvName.setText(office.getPoiName());
				tvAddr.setText(office.getPoiAddr());
				tvTel.setText(office.getPoiPhoneNum());
				rlEdit.setVisibility(View.VISIBLE);
				rlMain.setVisibility(View.INVISIBLE);
			}
		});
		
		// A click on the layout background, outside the buttons that consume their own clicks,
		// hides the whole card.
		layout.setOnClickListener(new OnClickListener(
				) {
					@Override
					public void onClick(View v) {
						setVisibility(View.INVISIBLE);
					}
				});	
		
		initEditView();
	}
	
	
	/**
	 * One listener serves all three edit buttons and tells them apart by identity.
	 */
	private void initEditView(){
		OnClickListener OnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Cancel skips both branches and only restores the main panel below.
				if(v != btnCancel){
					if(v == btnDelete){
						if(isOnEditHome){
							MyRecordDataCenter.deleteHome();
						}else{
							MyRecordDataCenter.deleteOffice();
						}
						Toast.makeText(GoHomeOfficeCard.this.context, R.string.my_record_delete_done
									, Toast.LENGTH_SHORT).show();
					}else if( v == btnSet){
						// For home only isSetHomeClick is raised; since onkeywordResultItemClick
						// tests home first, a leftover office flag cannot win.
						if(isOnEditHome){
							isSetHomeClick = true;
						}else{
							isSetHomeClick = false;
							isSetOfficeClick =true;
						}
						GoHomeOfficeCard.this.keywordCardShowNormalMode();
					}
				}
				// Runs after every button, including cancel, so the edit panel always closes.
				rlEdit.setVisibility(View.INVISIBLE);
				rlMain.setVisibility(View.VISIBLE);
			}

		};
		btnCancel.setOnClickListener(OnClickListener);
		btnDelete.setOnClickListener(OnClickListener);
		btnSet.setOnClickListener(OnClickListener);
	}
	
	/**
	 * Needs setRootViewHandler to have been called first.
	 */
	private void keywordCardShowNormalMode(){
		// asks the root view to show the keyword card in normal mode
		rootViewHandler.sendEmptyMessage(RootView.RootViewHandler.KEYWORD_SHOW_NORMAL_MODE);
	}
	
	private void onEditModeNone(){
		isSetHomeClick = false;
		isSetOfficeClick = false;
	}

	@Override
	public void onKeywordCardBackgroundClick() {
		
	}

	@Override
	public void onkeywordResultItemClick() {
		// Home wins if both flags are set; with neither flag the mode is left alone, and either
		// way the flags clear and the card hides.
		if(isSetHomeClick){
			setEditHomeOfficeMode(EditHomeOfficeMode.EditHome);
		}else if(isSetOfficeClick){
			setEditHomeOfficeMode(EditHomeOfficeMode.EditOffice);
		}
		isSetHomeClick = false;
		isSetOfficeClick = false;
		setVisibility(View.INVISIBLE);
	}
	
    /**
     * Each button shows its go label with the edit icon when its place is saved, and its set label
     * with the icon hidden otherwise.
     */
    public void refreshView(){
    	if(MyRecordDataCenter.isSetHome()){
    		tvHome.setText(R.string.my_record_btn_gohome);
    		ivEditHome.setVisibility(View.VISIBLE);
    	}else{
    		tvHome.setText(R.string.my_record_btn_sethome);
    		ivEditHome.setVisibility(View.INVISIBLE);
    	}
    	if(MyRecordDataCenter.isSetOffice()){
			tvOffice.setText(R.string.my_record_btn_gooffice);
			ivEditOffice.setVisibility(View.VISIBLE);
    	}else{
    		tvOffice.setText(R.string.my_record_btn_setoffice);
    		ivEditOffice.setVisibility(View.INVISIBLE);
    		
    	}

    }
    
    /**
     * Returns the list size after adding, e.g. 1 for the first listener.
     */
    public int registerEditHomeOfficeModeListener(EditHomeOfficeModeListener l){
    	editHomeOfficeModeListener.add(l);
    	return editHomeOfficeModeListener.size();
    }

    public void  setEditHomeOfficeMode(EditHomeOfficeMode editHomeOfficeMode){
    	// Listeners run first, then the root view gets ON_EDIT_HOMEOFFICE_MODE_CHANGE with the new
    	// mode in obj; rootViewHandler must be set before a real change.
    	if(currentEditHomeOfficeMode != editHomeOfficeMode){
    		for(EditHomeOfficeModeListener listener : editHomeOfficeModeListener){
    			listener.onEditHomeOfficeModeChange(editHomeOfficeMode);
    		}
    		
    		// notifies the root view of the edit mode change
    		Message message = Message.obtain();
    		message.what = RootView.RootViewHandler.ON_EDIT_HOMEOFFICE_MODE_CHANGE;
    		message.obj = editHomeOfficeMode;
    		rootViewHandler.sendMessage(message);
    		
    	}
    	
    	// Pending set flags are dropped whenever None is requested, even if the mode was already
    	// None.
    	if(editHomeOfficeMode == EditHomeOfficeMode.None){
    		onEditModeNone();	
    	}
    	// Stored last, so a listener calling getEditHomeOfficeMode during its callback still sees
    	// the old mode.
    	currentEditHomeOfficeMode = editHomeOfficeMode;
    }
    
    public void setRootViewHandler(RootView.RootViewHandler rootViewHandler){
    	this.rootViewHandler=rootViewHandler;
    }
    
    /**
     * Always reopens on the main panel, even if the edit panel was showing when the card was
     * hidden.
     */
    public void show(){
    	rlMain.setVisibility(View.VISIBLE);
    	rlEdit.setVisibility(View.INVISIBLE);
    	setVisibility(View.VISIBLE);
    }

}
