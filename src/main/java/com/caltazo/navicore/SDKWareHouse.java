/*
 * Gives the UI a singleton gateway to the native SDK started by SDKAgent. Size, surface, redraw,
 * graphics, dialog and touch calls are forwarded to the interface and application it copied at
 * construction, and a call is logged or throws when those are null. A static background thread
 * takes queued CriticalAccess tasks one at a time and runs each on its own thread, stopping the
 * SDK timer around it. Tasks can be queued only while that thread is alive, and the singleton must
 * be created after SDKAgent.activatePolnav has set its fields, or it keeps nulls for good.
 */
package com.caltazo.navicore;

import android.app.ProgressDialog;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;

import com.caltazo.log.LogHelper;
import com.dorritec.polnav.mobile.comm.TimerHandler;
import com.dorritec.polnav.mobile.caltazo.PolnavSdkApplication;
import com.dorritec.polnav.mobile.caltazo.PolnavSdkInterface;
import com.dorritec.polnav.mobile.manager.DialogManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * For Polnav SDK
 * 
 */
public class SDKWareHouse {
	/**
	 * The list is synchronized so the UI thread can add while the worker removes. Tasks run in
	 * insertion order because the worker always takes index 0.
	 */
	private static List<CriticalAccess> criticalTaskList = Collections.synchronizedList(new ArrayList<CriticalAccess>());
	/**
	 * Replaced by a new thread only when it is missing or no longer alive. A thread flagged by
	 * forceStop stays alive until its loop next checks the flag, so a start call in that window
	 * creates nothing.
	 */
	private static CriticalTaskActionThread actionThread = null;
	
	/**
	 * Records whether this instance turned the SDK timer on. startPolTimer and stopPolTimer check
	 * it first, so repeated calls neither restart nor re-stop the timer.
	 */
	private boolean isPolnavTimerOn = false;
	
	private PolnavSdkApplication polApp = null;
	private PolnavSdkInterface polSdk = null;

	
	/**
	 * start a thread which keep looping to check task list 
	 */
	public static void startCriticalAccressTasks() {
		if(actionThread == null || !actionThread.isAlive()) {
			actionThread = new CriticalTaskActionThread();
			actionThread.start();
		}
	}
	
	public static void stopCriticalAccressTasks() {
		if(actionThread != null) {
			actionThread.forceStop();
		}
	}
	
	public static synchronized SDKWareHouse getInstance() {  
		return SingletonLoader.INSTANCE;
	}
	
	private static class SingletonLoader {
        private static final SDKWareHouse INSTANCE = new SDKWareHouse();
	}
	
	/**
	 * The fields are copied once. startCriticalAccressTasks runs only after SDKAgent has set both
	 * values, and the thread it builds calls getInstance in a field initializer, which forces
	 * creation at that point.
	 */
	private SDKWareHouse() {//Must call this constructor in main thread
		polApp = SDKAgent.polAPP();
		polSdk = SDKAgent.polSDK();
	}
	
	public void change_size(int w, int h) {
		if (polSdk != null) {
			// The new size is stored in PolnavSdkApplication's static width and height before the
			// SDK is told about it, so getWidth and getHeight report the new values.
			setWidth(w);
			setHeight(h);
            polSdk.change_size(w, h);
        } else {
            Log.w(LogHelper.getTag(this), "SDK Agent not ready");
        }
	}
	
    public int getHeight() {
    	return PolnavSdkApplication.getHeight();//make sure how it will be after changing screen
    }
    
    public int getWidth() {
    	return PolnavSdkApplication.getWidth();
    }
    
    public void redraw() {
        if (polSdk != null) {        		
        	polSdk.redraw();
        } else {
            Log.w(LogHelper.getTag(this), "SDK Agent not ready");
        }
    }
    
    public void set_enable_map_update(Object hwnd, boolean enable) {
        if (polSdk != null) {
        	// Disabling is expressed by passing null instead of hwnd; the first argument is always
        	// null.
        	polSdk.set_enable_map_update(null, enable? hwnd:null);
        } else {
            Log.w(LogHelper.getTag(this), "SDK Agent not ready");
        }
    }
    
    public void set_surface(Surface surface){
        if (polSdk != null) {        		
        	polSdk.set_surface(null, surface);
        } else {
            Log.w(LogHelper.getTag(this), "SDK Agent not ready");
        }
    }    

    /**
     * 把路径计算的对话框及其Handler交给Polnav的对话框管理器
     *@param dialog 模式对话框
     *@param handler 对话框使用的Handler
     */
    public boolean setRouteDialog(ProgressDialog dialog, Handler handler){
        //
        // Pass route dialog handler to polnav sdk
        //
    	Log.d(LogHelper.getTag(this), "pass route dialog & handler to Polnav.");
        if (polApp != null) {
         	// The handler is set before the dialog is registered. The manager returned by
         	// GetDialogManager is used without a null check.
         	DialogManager dmgr = polApp.GetDialogManager();
           	dmgr.setHandler(handler);
           	dmgr.setAlertDialog(1, dialog);
           	return true;
        } else {
            Log.w(LogHelper.getTag(this), "SDK Agent not ready for set route dialog");
        	return false;
        }
    }
    
    private void setHeight(int height) {
    	PolnavSdkApplication.setHeight(height);
    }
    
    private void setWidth(int width) {
    	PolnavSdkApplication.setWidth(width);
    }
    
    public void startGraphics() throws IllegalStateException{
        
    	if (polSdk != null) {
    		polSdk.start_graphics();
        } else {
            Log.w(LogHelper.getTag(this), "SDK Agent not ready");
            // Unlike the other forwarders, the graphics calls throw IllegalStateException when no
            // interface was captured, instead of only logging, so callers have to catch it.
            throw new IllegalStateException("SDK is not ready or been destroyed!");
        }
    }

    /**
     * polnav使用完后停止地图绘制
     */
    public void stopGraphics() throws IllegalStateException{
    	Log.d(LogHelper.getTag(this), "SDKWareHouse stop_graphics");
        if (polSdk != null) {
            polSdk.stop_graphics();
        } else {
            Log.w(LogHelper.getTag(this), "SDK Agent not ready");
            throw new IllegalStateException("SDK is not ready or been destroyed!");
        }
    }
    
    /**
     * Incremented on every start attempt that gets past the flag check, and decremented only on a
     * stop that finds a timer. It is read only for logging.
     */
    private int polTimerHandlerCount = 0;
    /**
     * Will make sure the timer is on
     * @return
     */
    public boolean startPolTimer(){
    	Log.d(LogHelper.getTag(this), "SDKWareHouse startPolnavTimer");
    	boolean rst = false;
    	// Returns false without an application, and true when the flag says the timer is already
    	// on. Otherwise it returns the outcome of starting the timer; an exception leaves the
    	// result false and the flag unchanged.
    	if(polApp == null) {
    		Log.e(LogHelper.getTag(this), "Polnav app is null. Can't start timer or any other action. " +
    										"Did your NAVI APP still on?");
    	} else if(isPolnavTimerOn) {
    		Log.v(LogHelper.getTag(this), "PolnavTimer is on already by others.");
    		rst = true;
    	} else { //else if polnav timer is off yet, turn it on.
    		try {
    			TimerHandler polnavTimer = polApp.getPolnavTimer();
    			Log.v(LogHelper.getTag(this), "TimerHandler count=" + (++polTimerHandlerCount));
	    		if(polnavTimer != null) {    
    	            polnavTimer.start();
	    			isPolnavTimerOn = true;
	    			rst = true;
	    		} else {
	    			rst = false;
	    			Log.w(LogHelper.getTag(this), "Can't start polnav timer!");
    	        }
    		} catch (Exception e) {
    			Log.e(LogHelper.getTag(this), "Start polnav timer error,", e);
    		}	
    	}
    	return rst;
    }
    
    /**
     * If no reason, disabled by default. 
     */
    public void stopCriticalAccess() {    	
    }
    
    /**
     * Will make sure the timer is off
     * @return
     */
    public boolean stopPolTimer(){
    	Log.d(LogHelper.getTag(this), "SDKWareHouse stopPolnavTimer");
    	boolean rst = false;
    	// Mirrors startPolTimer: it returns true when the timer is already off, and otherwise true
    	// once stop succeeds. A missing timer returns false and leaves the flag on.
    	if(polApp == null) {
    		Log.e(LogHelper.getTag(this), "Polnav app is null. Can't stop timer or any other action. " +
					"Did your NAVI APP still on?");
    	} else if(!isPolnavTimerOn) {
    		Log.v(LogHelper.getTag(this), "PolnavTimer is off already by others.");
    		rst = true;
    	} else { //else if polnav timer is on yet, turn it off.
    		try {
    			TimerHandler polnavTimer = polApp.getPolnavTimer(); 
    			if(polnavTimer != null) {
    				Log.d(LogHelper.getTag(this), "TimerHandler count=" + (--polTimerHandlerCount));
    	            polnavTimer.stop();
	    			isPolnavTimerOn = false;
	    			rst = true;
	    		} else {
	    			Log.w(LogHelper.getTag(this), "Can't stop polnav timer!");
    	        }
    		} catch (Exception e) {
    			Log.e(LogHelper.getTag(this), "Stop polnav timer error,", e);
    		}	
    	}
    	return rst;
    }
    
    public void touch_down(float x, float y){
    	if(SDKAgent.isPolSDKAlive()){
    	}
    }
    
    public void touch_move(float x, float y){
    	if(polSdk != null){
    	}
    }
    
    public void touch_up(float x, float y){
    	if(SDKAgent.isPolSDKAlive()){
    	}
    }
    
    /**
     * Returns false when no application was captured; otherwise the application's own result for
     * the event is returned.
     */
    public boolean touch_event_process(MotionEvent event){
    	if (polApp == null) {
    		Log.w(LogHelper.getTag(this), "SDK Agent not ready");
    		return false;
    	}
    	return polApp.touchEventProcess(event);
    }
    
    /**
     * check every 30ms while idle, consume all stored tasks
     *
     */
    	private static class CriticalTaskActionThread extends Thread {
    		/**
    		 * Building this thread also creates the SDKWareHouse singleton if it does not exist
    		 * yet.
    		 */
    		private SDKWareHouse sdkwarehouse = SDKWareHouse.getInstance();
    		private boolean stop = false;
    		
        	 public void forceStop() {
        		 stop = true;
        		 Log.d(LogHelper.getTag(this), "CriticalAccess will no longer been performed.");
        	 }
        	 
  			@Override
  			public void run() {
  		          // Each pass handles at most one task, so a backlog is drained one task per
  		          // iteration without sleeping in between.
  		          while(!stop){
  		        	  CriticalAccess task = null;
  		        	  int result = CriticalAccess.RESULT_TYPE_FAIL;
  		        	  int waitingTaskCount = criticalTaskList.size();
  		        	  if(waitingTaskCount > 0){
	  		        	  try {
	  		        		  Thread taskThread = null;
		  		        	  // The timer is stopped before the task starts and restarted in
		  		        	  // finally, so it resumes even when starting or joining the task
		  		        	  // throws.
		  		        	  sdkwarehouse.stopPolTimer();
		  		        	  task = criticalTaskList.remove(0);
		  		        	  taskThread = new Thread(task);
		  		        	  taskThread.start();
		  		        	  // join returns normally on timeout, so after 10 000 ms the loop
		  		        	  // moves on with the result set to success and the timer restarted,
		  		        	  // even if the task is still running.
		  		        	  taskThread.join(10000); //waiting the work done, time Out after 10 sec
		  		        	  result = CriticalAccess.RESULT_TYPE_SUCCESS;
		  		          } catch (Exception e) {
				        	  // Only exceptions raised on this worker thread reach this point,
				        	  // such as an interrupted join. An exception inside the task's run
				        	  // stays on the task's own thread.
				        	  if(task != null) {
				        	  	task.onError(e);
				          	}
		  		          } finally {  
			        		  sdkwarehouse.startPolTimer();
			        		  if(task != null) {
			        			  // For a failed attempt, onEnd runs after onError and receives
			        			  // RESULT_TYPE_FAIL; otherwise it receives RESULT_TYPE_SUCCESS.
			        			  // This loop never passes RESULT_TYPE_INTERRUPTED.
			        			  task.onEnd(result); //interrupted or else
			        		  }
		  		          }
  		        	  } else if(waitingTaskCount < 2) {//give main thread more CPU run time when no critical action performed.
  		        		  try {
			        		  Thread.sleep(30);
  		        		  } catch (InterruptedException e) {
				          }
  		        	  }
	  		      } 
  		          Log.d(LogHelper.getTag(this), "CriticalAccessThread: Good night!");
  			}
    }
    
    /**
     * Returns false and queues nothing when the worker thread was never started or has ended.
     * Otherwise it returns the result of the list's add.
     */
    public static synchronized boolean arrangeCriticalAccess(CriticalAccess ca) {
    	if(actionThread == null || !actionThread.isAlive()) {
    		return false;
    	} else {
    		return criticalTaskList.add(ca);
    	}
    } 
    
    /**
     * Contract for queued work. run executes on a fresh thread, and onError receives exceptions
     * raised while the worker starts or waits for it. onEnd is called last, on the worker thread,
     * with the result code.
     */
    public interface CriticalAccess extends Runnable {
    	public static final int RESULT_TYPE_INTERRUPTED = 7;
    	public static final int RESULT_TYPE_SUCCESS = 8;
    	public static final int RESULT_TYPE_FAIL = 9;
    	
    	public void run(); //(and main work)
    	public void onError(Exception e);
    	public void onEnd(int resultType);
    }
}
