/*
 * Wraps a process-wide VoiceCommandManager behind a lazily created singleton. Most calls are
 * turned into ones that log and swallow exceptions and return a default of -1, null or false.
 * Callers register a PolnavVoiceCommandHandler, call initEngine, start or stop a search while
 * isEngineReady reports true, read the results as Bundles and finally call release.
 */
package com.caltazo.navicore;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.caltazo.log.LogHelper;
import com.dorritec.polnav.mobile.vr.agent.VoiceCommandManager;

/**
 * 语音识别服务
 * 
 */
public class PrileRenVoiceCommander {
	/**
	 * Abstract subclass of Handler that declares no members of its own; it only fixes the type
	 * that setCallbackHandler accepts.
	 */
	public abstract static class PolnavVoiceCommandHandler extends Handler {
	}

	// spotter
	public final static int WM_USER_CSpotter = 1000;
	/**
	 * Each code is its group's base plus an offset, for example 1000 + 1 = 1001 here. The bases
	 * 1000, 1100 and 1300 keep the three groups from overlapping.
	 */
	public final static int WM_USER_CSpotter_Start_Recognition = WM_USER_CSpotter + 1; 
	public final static int WM_USER_CSpotter_Got_Result = WM_USER_CSpotter + 2;
	public final static int WM_USER_CSpotter_Thread_End = WM_USER_CSpotter + 3;
	// vsr: voice search
	public final static int WM_USER_CNaviPro = 1100;
	public final static int WM_USER_CNaviPro_Start_Recognition = WM_USER_CNaviPro + 1;
	public final static int WM_USER_CNaviPro_Find_EPD = WM_USER_CNaviPro + 2;
	public final static int WM_USER_CNaviPro_Have_No_Result = WM_USER_CNaviPro + 3;
	public final static int WM_USER_CNaviPro_Got_Result = WM_USER_CNaviPro + 4;
	public final static int WM_USER_CNaviPro_Thread_End = WM_USER_CNaviPro + 5;
	// vsr: voice search
	public final static int WM_USER_VSR = 1300;
	public final static int WM_USER_VSR_Start_Recognition = WM_USER_VSR + 1;
	public final static int WM_USER_VSR_Have_No_Result = WM_USER_VSR + 2; 
	public final static int WM_USER_VSR_Got_Result = WM_USER_VSR + 3;
	public final static int WM_USER_VSR_Thread_End = WM_USER_VSR + 4;

	/**
	 * Android VCM管理器的类
	 */
	private static VoiceCommandManager mVCM = VoiceCommandManager.GetInstance();

	/**
	 * 单例模式实现，线程安全，无需设计为同步方法
	 * @return
	 */
	public static synchronized PrileRenVoiceCommander getInstance() {  
		// The nested holder class is initialized on first access, so the instance, and the
		// constructor's null check, comes into being on the first getInstance call.
		return SingletonLoader.INSTANCE;
	}
	
	private static class SingletonLoader {
        private static final PrileRenVoiceCommander INSTANCE = new PrileRenVoiceCommander();
	}
	
    /**
     * This only logs when GetInstance gave null, and the instance is still built. Later wrappers
     * that have a try block then catch and log the resulting NullPointerException, while those
     * without one, such as GetSpotterCommandResult, throw it.
     */
    private PrileRenVoiceCommander(){
    	if(mVCM == null) {
			Log.e(LogHelper.getTag(this), "can't get VoiceCommandManager");
    	}
    }

    public int getCandidateListNum() {
    	// -1 is returned when the call throws, so callers can tell a failure apart from an empty
    	// list of 0.
    	int ret = -1;
    	try {
    		ret = mVCM.GetCandidateListNum();
    	} catch (Exception e) {
    		e.printStackTrace();
			Log.e(LogHelper.getTag(this), "getCandidateListNum failed");
    	}
    	return ret;
    }
    
    public String getIndexofCandidateList(int index) {
    	String name = null;
    	try {
    		name = mVCM.GetIndexofCandidateList(index);
    	} catch (Exception e) {
    		e.printStackTrace();
			Log.e(LogHelper.getTag(this), "getIndexofCandidateList failed");
    	}
    	return name;
    }
    
    /**
     * 获取语音识别结果
     * @return 含有 "name" 与 "id" 的Bundle对象
     */
    public Bundle GetSpotterCommandResult() {
		 // There is no exception handling here: if the manager returns null, building the log line
		 // throws NullPointerException before the return is reached.
		 Bundle b = mVCM.GetSpotterCommandResult();
		 Log.i(LogHelper.getTag(this), String.format("%s [%d]", b.getString("name"), b.getInt("id")));
		 return b;
	 }
	 
    /**
     * 语音查找目的地的结果
     * @return 含有 "name" 与 "id" 的Bundle对象
     */
	 public Bundle GetVSRCommandResult() {
		 // Same handling as GetSpotterCommandResult; the Bundle is logged and then returned
		 // unchanged.
		 Bundle b = mVCM.GetVSRCommandResult();
		 Log.i(LogHelper.getTag(this), String.format("%s [%d]", b.getString("name"), b.getInt("id")));
		 return b;
	 }

	 /**
	  * 初始化语音识别引擎
	  * @param context 调用的Context
	  * @param data_path 资源路径
	  */
	 public void initEngine(Context context, String data_path) {
	 		try {
				// Failures are only logged, so callers learn whether the engine came up by polling
				// isEngineReady.
				mVCM.InitEngine(context, data_path);
			
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(LogHelper.getTag(this), "initEngine failed");	
			}
	 }

	 public boolean isEngineReady() {
		 boolean ret = false;
	 		try {
				// Returns false both when the engine is not ready and when the query itself
				// throws.
				ret = mVCM.IsEngineReady();
			} catch (Exception e) {
				e.printStackTrace();
			    Log.e(LogHelper.getTag(this), "isEngineReady failed");
			}
	 		return ret;
	 }
	 
	 public void release() {
			try {
			     mVCM.ReleaseEngine();
            } catch (Exception e) {
				e.printStackTrace();
			    Log.e(LogHelper.getTag(this), "ReleaseEngine failed");	
			}
	 }
	  
	 /** 
	  * 设置PolnavVoiceCommandHandler， 用于接收开始录音的消息 
	  * @param handler 接收开始录音的Handler
	  */
	 public void setCallbackHandler (PolnavVoiceCommandHandler handler) {
		 try {
			 mVCM.SetCallbackHandler (handler);
		 } catch (Exception e) {
			 	e.printStackTrace();
				Log.e(LogHelper.getTag(this), "setCallbackHandler failed");
		 }
	 }

    /**
     * 语音查找目的地
     */
 	 public void startNaviProPoiAddress() {
 		 // Does nothing when isEngineReady is false. Because a failing readiness query also yields
 		 // false, the start call is skipped in that case as well.
 		 if(isEngineReady() == true) {
     		 try {
     			mVCM.StartNaviProPoiAddress();
     		 } catch(Exception e) {
     			e.printStackTrace();
     			Log.e(LogHelper.getTag(this), "StartNaviProPoiAddress failed");
     		 }		
 		 }
	 }
 	 
 	/**
 	 * 结束录音，直接进入播放状态
 	 */
 	 public void stopNaviPro() {
 		 // Uses the same readiness gate as startNaviProPoiAddress.
 		 if(isEngineReady() == true) {
     		 try {
     			mVCM.StopNaviPro();
     		 } catch(Exception e) {
     			e.printStackTrace();		
     			Log.e(LogHelper.getTag(this), "StopNaviPro failed");
     		 }
 		 }
	 }
 }
