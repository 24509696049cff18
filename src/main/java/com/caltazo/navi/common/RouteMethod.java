/*
 * Keeps the ordered list of navigation stops, at most DESTINATION_MAX_COUNT of them, and starts
 * route planning and guidance for it. The list is loaded from a file once, when the single
 * instance is built. Changes go through destinationsBackup2File, which writes an encoded copy on a
 * background thread and tells every registered RouteMethodListener. Route planning also runs on
 * its own thread: startGuiding and the reroute methods load route options from SettingsManager and
 * hand the list to RoutePlannerManager. Flags in Globals block touch while a stop is being set,
 * and some of these paths clear them again.
 */
package com.caltazo.navi.common;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.carbon.common.Globals;
import com.caltazo.carbon.datacenter.HistoryRecordBean;
import com.caltazo.communciate.MsgDistributor;
import com.caltazo.log.LogHelper;
import com.caltazo.navi.R;
import com.caltazo.navi.exclusive.MyRecordDataCenter;
import com.caltazo.navi.setting.SettingsManager;
import com.caltazo.navi.view.ViewArrangeController;
import com.caltazo.navicore.Coor;
import com.caltazo.navicore.MapViewManager;
import com.caltazo.navicore.NaviEngineManager;
import com.caltazo.navicore.RoutePlannerManager;
import com.caltazo.navicore.SDKWareHouse;
import com.caltazo.navicore.common.NaviCorePOIInfo;
import com.caltazo.tool.EncryptUtil;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class RouteMethod {
	/**
	 * Regex form of DELIM for String.split, where $ must be escaped; the two must stay in step.
	 */
	private static final String DELIM_REGULAR = "\\$_\\$";
	private static final String DELIM = "$_$";
	/**
	 * Public and not final, so other code can change the cap; the add checks and the fallback read
	 * count both use its current value.
	 */
	public static int DESTINATION_MAX_COUNT = 3;
	/**
	 * Built once at class load from the folder path CommonVariable gives; every save and load uses
	 * this one file.
	 */
	private static final String destinations_filepath=CommonVariable.getInstance().getLUXGENFolderPath()+"User/Destinations.list";
	private static RouteMethod instance = null;
	/**
	 * Live list that is also returned to callers; its index order is the order of stops handed to
	 * the planner.
	 */
	private ArrayList<NaviCorePOIInfo> destinationList=null;
	private ArrayList<RouteMethodListener> routeMethodListener=new ArrayList<RouteMethodListener>();;
	/**
	 * Lock guarding backupCount and writtenBackup; it also makes file writes run one at a time.
	 */
	private Object syncMonitorObj = new Object();
	/**
	 * Backups are numbered as they are made, so a write that runs after a newer one is skipped.
	 */
	private int backupCount = 0;
	/**
	 * Number of the newest backup whose write has begun. Example: backups 1 and 2 start, and 2
	 * takes the lock first and sets this to 2; backup 1 then sees 1 < 2 and returns without
	 * writing.
	 */
	private int writtenBackup = 0;
	
	// Single instance.
	public static RouteMethod getInstance(){
		if (instance ==null)
			instance=new RouteMethod();
		return instance;
	}
	
	private RouteMethod(){
		destinationList=readDestinationsFromFile();
	}
	
	/* API */
	public boolean addDestination(NaviCorePOIInfo poiInfo) {
		boolean result=false;
		// When the list is full, nothing is added or saved and false is returned. Otherwise a
		// clone is stored, so later changes to the caller's object leave the stop alone, and the
		// save's result is returned.
		if (destinationList.size()<DESTINATION_MAX_COUNT){
			NaviCorePOIInfo dest = (NaviCorePOIInfo)poiInfo.clone();
			destinationList.add(dest);
			result=destinationsBackup2File(destinationList);
		}
		return result;
	}
	
	/**
	 * Appends a stop and starts guiding unless the list is full or the point matches the current
	 * last stop. In those two cases a notice is shown, touch is unblocked, the poll timer
	 * restarts, and nothing is added. On success the timer is left stopped here.
	 */
	public void addDestinationAndStartNavi(final NaviCorePOIInfo poiInfo, final Context context) {
		SDKWareHouse.getInstance().stopPolTimer();
		
		if (destinationList.size() > 0){
			// Dismiss-only listener; the notice dialogs need no action from their button.
			DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			};
			
			if (destinationList.size() >= DESTINATION_MAX_COUNT){
				CarbonDialog dialog = new CarbonDialog(context);		
				dialog.setTitle(R.string.hint);
				dialog.setMessage( String.format(context.getText(R.string.routing_destination_overMax_message).toString(),DESTINATION_MAX_COUNT));
				dialog.setButton(DialogInterface.BUTTON_NEUTRAL,  context.getResources().getText(R.string.dialog_got_it), OkClick);			
				dialog.show();
				Globals.isBlockTouchEvent = false;
				SDKWareHouse.getInstance().startPolTimer();
				return;
			}else if ( poiInfo.getPoiLon()==destinationList.get(destinationList.size()-1).getPoiLon() && poiInfo.getPoiLat()==destinationList.get(destinationList.size()-1).getPoiLat()){
				CarbonDialog dialog = new CarbonDialog(context);		
				dialog.setTitle(R.string.hint);
				dialog.setMessage(context.getResources().getString(R.string.routing_destination_same_message) + "（" + poiInfo.getPoiName() + "）。");
				dialog.setButton(DialogInterface.BUTTON_NEUTRAL,  context.getResources().getText(R.string.dialog_got_it), OkClick);			
				dialog.show();
				Globals.isBlockTouchEvent = false;
				SDKWareHouse.getInstance().startPolTimer();
				return;
			}
		}
						
		// The size check above has already ruled out a full list, so this add goes through.
		this.addDestination(poiInfo);
		this.startGuiding();
		// The stop enters history while planning is still running on its own thread.
		MyRecordDataCenter.addHistoryRecord(new HistoryRecordBean(poiInfo));
	}
	
	/**
	 * Resets the planner and redraws with the poll timer stopped, then empties and saves the list.
	 * Listeners get onDestinationListChanged from that save before onCancelRoute.
	 */
	public void cancelRoute() {
		SDKWareHouse.getInstance().stopPolTimer();
		RoutePlannerManager.getInstance().reset();
		SDKWareHouse.getInstance().redraw();
		SDKWareHouse.getInstance().startPolTimer();
		
		this.deleteAllDestinations();
		
		for (RouteMethodListener listener : routeMethodListener){
			listener.onCancelRoute();
		}
	}
	
	/**
	 * Moves one stop to a new index and shifts the stops in between by one place. Example:
	 * [A,B,C,D] with oriIndex 3 and newIndex 1: C is copied to 3, then B to 2, then D goes to 1,
	 * giving [A,D,B,C]. Equal indices change and save nothing, and indices outside the list make
	 * get or set throw.
	 */
	public void changeDestPosition(int oriIndex,int newIndex){
		if (oriIndex != newIndex){
			NaviCorePOIInfo tempInfo = destinationList.get(oriIndex);
			if (newIndex < oriIndex){
				for (int i=oriIndex-1;i>=newIndex;i--)
					destinationList.set(i+1, destinationList.get(i));
			}else{
				for (int i=oriIndex+1;i<=newIndex;i++)
					destinationList.set(i-1, destinationList.get(i));
			}
			destinationList.set(newIndex, tempInfo);
			destinationsBackup2File(destinationList);
		}
	}
	
	/*deleteAllDestinations: when call this method 
	 * 1.will clear the DestinationList.
	 * 2.will store the emptied list to the file destinations_filepath
	 * */
	public boolean deleteAllDestinations() {
		// -1 is deleteDest's marker for clearing the whole list.
		return deleteDest(-1);
	}

	/**
	 * An index at or past the end is only logged, yet the unchanged list is still saved and
	 * listeners still notified; a negative index other than -1 makes remove throw.
	 */
	private boolean deleteDest(int index) {
		boolean result=false;
		if(index == -1){
			destinationList.clear();
		}
		else if (destinationList.size()>index)
			destinationList.remove(index);
		else
			Log.e(LogHelper.getTag(RouteMethod.class),"deleteDestination odd:index fail");
		result=destinationsBackup2File(destinationList);
		return result;
	}
	
	public boolean deleteDestination(int index) {
		return deleteDest(index);
	}
	
	/**
	 * Builds a Properties table with one entry per stop, keyed by its index from "0", plus
	 * DataCount. Each entry joins name, lon, lat, address and phone with DELIM, passes the string
	 * through EncryptUtil.xorMessage and base64-encodes the result. readDestinationsFromFile
	 * reverses these steps, so the field order must match there.
	 */
	private boolean destinationsBackup2File(final List<NaviCorePOIInfo> list){
	    Properties prop = new Properties();
	    for(int i=0;i< list.size();i++){
	    	NaviCorePOIInfo bean = list.get(i);
	    	String key = String.valueOf(i);
	    	StringBuffer value = new StringBuffer();
	    	value.append(bean.getPoiName()).append(DELIM);			//0
	    	value.append(bean.getPoiLon()).append(DELIM);			//1
	    	value.append(bean.getPoiLat()).append(DELIM);			//2
	    	value.append(bean.getPoiAddr()).append(DELIM);			//3
	    	value.append(bean.getPoiPhoneNum());					//4
	    	prop.put(key, EncryptUtil.base64encode(EncryptUtil.xorMessage(value.toString())));
	    }
	    prop.put("DataCount", String.valueOf(list.size()));
	   
	    // The table and size are fixed before the thread starts, so the write does not read the
	    // live list, which may change in the meantime.
	    final Properties propsToStore = prop;
	    final int listSize = list.size();
	    final int backup;
	    // Numbering under the lock gives each call a distinct, increasing backup number.
	    synchronized (syncMonitorObj) {
	    	backup = ++backupCount;
	    }
	    // The file is written on a new thread, so this method returns true whatever the write
	    // outcome. An IOException is only logged. Writes run one at a time, and a backup older
	    // than the one last written is dropped, so the file ends with the latest list.
	    new Thread(){
	        public void run(){
	          synchronized (syncMonitorObj) {
	            if (backup < writtenBackup)
	            	return;
	            writtenBackup = backup;
		        FileWriter fw =null;
		    	try {
					fw = new FileWriter(new File(destinations_filepath));						
					propsToStore.store(fw, "Data count=" + listSize);
				} catch (IOException e) {
					Log.e(LogHelper.getTag(RouteMethod.class), "Store destination 2 file fail,", e);
				}finally{
					if (fw!=null)
						try {
							fw.close();
						} catch (IOException e) {
						}
				}
	          }
	        }
	  }.start();
	  // Listeners run at once on the calling thread, possibly before the file write has finished.
	  for (RouteMethodListener listener : routeMethodListener){
			listener.onDestinationListChanged();
	  }
	  return true;
	}
	
	/**
	 * Returns the live list itself; changes made through it skip the save and the listener calls.
	 */
	public ArrayList<NaviCorePOIInfo> getDestinationList(){
		return destinationList;
	}

	
	/**
	 * Runs on its own thread. A failed plan unblocks touch and posts MESSAGE_CANT_ROUTE. After a
	 * successful plan with isStart set and a non-empty list, navigation starts and the map locks
	 * to the navi view.
	 */
	private Runnable getRouteRunnable(final boolean isStart) {
		// run() reads destinationList when it executes, so planning uses the list as it is then,
		// not as it was when the runnable was built.
		Runnable routeWorker = new Runnable() {
			RoutePlannerManager planner = RoutePlannerManager.getInstance();

			public void run() {
				boolean canPlan = (planner.planRoute(destinationList));
				Log.w(LogHelper.getTag(this), "可否導引＝" + canPlan);
				if (!canPlan) {
					Globals.isBlockTouchEvent = false;
					MsgDistributor.setMessage(MESSAGE_CANT_ROUTE);
				}
				// Reroutes pass isStart false, so they replan without starting navigation or
				// locking the map.
				if (canPlan && destinationList.size() > 0 && isStart){
					NaviEngineManager.getInstance().startNavi();					
					MapViewManager.setLock2NaviView(true);
				}					
			}
		};
		return routeWorker;
	}

	/**
	 * Passes the saved route plan, 0 to 3, unchanged as the planner's second argument; any other
	 * value matches no case, so setRouteOption is not called and the planner keeps its earlier
	 * options.
	 */
	private void loadRouteOption() {
		int routePlan = SettingsManager.getRoutePlan();
		boolean allowHighway = SettingsManager.isRouteAllowHighway();
		boolean allowTollway = SettingsManager.isRouteAllowTollway();
		boolean allowMinorRd = SettingsManager.isRouteAllowMinorRd();
		boolean allowUTurn = SettingsManager.isRouteAllowUTurn();

		switch (routePlan) {
		case 0:
			RoutePlannerManager.getInstance().setRouteOption(0, 0,allowHighway, allowTollway, allowMinorRd, true, false,allowUTurn, true);							
			break;
		case 1:
			RoutePlannerManager.getInstance().setRouteOption(0, 1,allowHighway, allowTollway, allowMinorRd, true, false,allowUTurn, true);
			break;
		case 2:
			RoutePlannerManager.getInstance().setRouteOption(0, 2,allowHighway, allowTollway, allowMinorRd, true, false,allowUTurn, true);
			break;
		case 3:
			RoutePlannerManager.getInstance().setRouteOption(0, 3,allowHighway, allowTollway, allowMinorRd, true, false,allowUTurn, true);
			break;
		}
	}
	
	/**
	 * Returns an empty list when the file is absent. DataCount sets how many keys are read and
	 * falls back to DESTINATION_MAX_COUNT when it is missing or not a number, since
	 * Integer.parseInt(null) throws NumberFormatException, which is caught.
	 */
	private ArrayList<NaviCorePOIInfo> readDestinationsFromFile(){
		ArrayList<NaviCorePOIInfo> result=new ArrayList<NaviCorePOIInfo>();
		File destinations_file=new File(destinations_filepath);
		if(destinations_file.exists()){
			Properties prop = new Properties();
			FileReader fr = null;
			try {
				fr = new FileReader(destinations_file);
				prop.load(fr);
				int dataCount = DESTINATION_MAX_COUNT;
				try{
					dataCount = Integer.parseInt(prop.getProperty("DataCount"));
				} catch (NumberFormatException nfe) {
				}
				for(int i=0;i<dataCount;i++){
					String value =String.valueOf(prop.get(String.valueOf(i)));
					if (value==null)
						break;
					// Reverses the save: base64-decode, EncryptUtil.xorMessage, then split on the
					// escaped delimiter; fields past the fifth are ignored.
					String[] valueArray = EncryptUtil.xorMessage(EncryptUtil.base64decode(value)).split(DELIM_REGULAR);
					NaviCorePOIInfo poiInfo = new NaviCorePOIInfo();
					// Coordinates stay 0 when a field is absent or not an integer, so a damaged
					// entry still yields a stop at 0,0.
					int lon = 0, lat = 0;
	    			    	
					for(int idx = 0; idx < valueArray.length; idx++) {
						String val=valueArray[idx];
						switch(idx) {
						case 0: //name
							poiInfo.setPoiName(val);												
							break;
						case 1: //lon
							try{
								lon = Integer.parseInt(val);
							} catch (NumberFormatException nfe) {								
							}
							break;
						case 2: //lat
							try{
								lat = Integer.parseInt(val);
							} catch (NumberFormatException nfe) {
							}
							break;
						case 3: //address
							poiInfo.setAddress(val);
							break;
						case 4: //phonenumber
							poiInfo.setPoiPhoneNum(val);
							break;
						default:
							break;
						}
					}
					poiInfo.setPoiLonLat(new Coor(lon, lat));
					result.add(poiInfo);
				}					
			}catch (Exception e) {
				Log.e(LogHelper.getTag(RouteMethod.class), "Read destinations list fail,", e);
			}finally{
				if (fr!=null)
					try {
						fr.close();
					} catch (IOException e) {
					}
			}					
		}
		return result;
	}
	
	/**
	 * Duplicates are allowed, so a listener added twice is called twice; the list size after
	 * adding is returned.
	 */
	public int registerRouteMethodListener(RouteMethodListener listener){
		this.routeMethodListener.add(listener);
		return this.routeMethodListener.size();
	}

	/**
	 * Removes one occurrence per call.
	 */
	public void unregisterRouteMethodListener(RouteMethodListener listener){
		this.routeMethodListener.remove(listener);
	}
	
	/**
	 * Clears and saves the list before adding, so the new point becomes the only stop and needs no
	 * limit or repeat check.
	 */
	public void replaceDestinationAndStartNavi(final NaviCorePOIInfo poiInfo){
		SDKWareHouse.getInstance().stopPolTimer();
		this.deleteAllDestinations();
		this.addDestination(poiInfo);
		this.startGuiding();
		MyRecordDataCenter.addHistoryRecord(new HistoryRecordBean(poiInfo));
	}
	
	
	/**
	 * Resets the planner and redraws, then replans the current list on a new thread without
	 * starting guidance. The poll timer is restarted and then stopped again before planning, and
	 * isReRouteCount is raised as in startGuiding.
	 */
	public void rerouteWithoutForceSetLock() {
		SDKWareHouse.getInstance().stopPolTimer();
		RoutePlannerManager.getInstance().reset();
		SDKWareHouse.getInstance().redraw();
		SDKWareHouse.getInstance().startPolTimer();
				
		Globals.isReRouteCount ++;
		SDKWareHouse.getInstance().stopPolTimer();
		loadRouteOption();
		Thread routingThread = new Thread(getRouteRunnable(false));
		routingThread.start();
	}
	
	/**
	 * After replanning, a map locked to the navi view is switched to search mode and unlocked.
	 */
	public void reRouteWithoutSetLock(){
		rerouteWithoutForceSetLock();
		if (MapViewManager.isLockNaviView()){
			ViewArrangeController.getInstance().setFuncSearchMode(true);
			MapViewManager.setLock2NaviView(false);
		}
		SDKWareHouse.getInstance().redraw();
	}
	
	
	/**
	 * Blocks touch and marks routing before deciding. If stops already exist, a dialog offers to
	 * extend the route (positive), cancel (negative) or replace the stops (neutral). Cancelling
	 * only unblocks touch; Globals.isRouting is not reset here.
	 */
	public void setDestinationAndStartNavi(final NaviCorePOIInfo poiInfo, final Context context) {
		Globals.isBlockTouchEvent = true;
		Globals.isRouting = true;
		SDKWareHouse.getInstance().stopPolTimer();
		
		if  (destinationList.size() > 0){
			CarbonDialog dialog = new CarbonDialog(context);		
			dialog.setTitle(R.string.hint);
			dialog.setMessage( context.getResources().getText(R.string.routing_destination_exist_message));
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {						
				public void onCancel(DialogInterface arg0) {
					Globals.isBlockTouchEvent = false;
				}
			});
			DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_POSITIVE){   // 設定並新增目的地
						addDestinationAndStartNavi(poiInfo,context);	
					}else if (which == DialogInterface.BUTTON_NEGATIVE){   // 取消
						Globals.isBlockTouchEvent = false;
					}else if (which == DialogInterface.BUTTON_NEUTRAL){   // 複寫目的地
						replaceDestinationAndStartNavi(poiInfo);
					}
				}
			};
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getText(R.string.routing_set_extention), OkClick);
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getText(R.string.dialog_cancel), OkClick);
			dialog.setButton(DialogInterface.BUTTON_NEUTRAL,  context.getResources().getText(R.string.routing_set_destination), OkClick);			
			dialog.show();
		}
		else{
			addDestinationAndStartNavi(poiInfo,context);
		}
		
	}
	
	/**
	 * Same setup as a reroute but with isStart true, so a successful plan starts navigation and
	 * locks the map to the navi view.
	 */
	public void startGuiding(){
		Globals.isReRouteCount ++;
		SDKWareHouse.getInstance().stopPolTimer();
		loadRouteOption();
		Thread routingThread = new Thread(getRouteRunnable(true));
		routingThread.start();
	}
	
	/*訊息*/
    public static final String MESSAGE_CANT_ARRIVAL = "CantArrival";
    /**
     * Posted through MsgDistributor by the route worker when planning fails.
     */
    public static final String MESSAGE_CANT_ROUTE = "CantRoute";
	/* Interface */
	public interface  RouteMethodListener{
		/**
		 * Called after each save of the list, on the thread that made the change.
		 */
		public void onDestinationListChanged();
		/**
		 * Called from cancelRoute after the list has been cleared and saved.
		 */
		public void onCancelRoute();
	}



}
