/*
 * Wraps a CSpotterRecog keyword spotter and turns its recognizer and initialization messages into
 * VoiceCommandAgent.MessageHandler calls. The recognizer and the ready flag are static, so every
 * CSpotter instance shares one engine: the first constructor initializes it, and later ones reuse
 * it until Release clears both. Initialization reports its outcome by queuing a message on
 * mHandler. mEngineIsReady turns true only when that message is handled, so Start and Stop do
 * nothing until then. Recognizer messages arrive through Handler.dispatchMessage, so they run on
 * the recognition thread, not on the handler's Looper.
 */
package com.dorritec.polnav.mobile.vr.cspotter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dorritec.polnav.mobile.vr.agent.VoiceCommandAgent;
import com.dorritec.polnav.mobile.vr.agent.VoiceCommandEnvVariable;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class CSpotter {	
	private static final int MSG_INITIALIZE_SUCCESS = 2000;
	private static final int MSG_INITIALIZE_FAIL = 2001;
	private static final String LOG_TAG = "Polnav_VoiceCommand_CSpotter";
	
	public static final int INITIALIZING_TYPE_DATA_IN_APK       = 100;
	public static final int INITIALIZING_TYPE_DATA_IN_SDCARD    = 101;
	
	/**
	 * Set only by the MSG_INITIALIZE_SUCCESS case and cleared by Release; Start and Stop check it
	 * before touching the recognizer.
	 */
	private static boolean mEngineIsReady = false;

	private static CSpotterRecog mCSpotterRecog = null;


	/**
	 * Wraps Start() as a Runnable.
	 */
	Runnable CSpotterRecogStart = new Runnable() {
		public void run() {
			Start();
		}
	};
	
	/* Handler for recognizer and initialization messages */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes 2000 and 2001 are local to this class and must stay clear of the
			// CSpotterMessage values handled in the same switch.
			switch (msg.what) {
			case CSpotterMessage.MSG_RECORDER_INITIALIZE_FAIL:{
				Log.e(LOG_TAG, "CSpotterMessage.MSG_RECORDER_INITIALIZE_FAIL");

        		VoiceCommandAgent.MessageHandler(6293, 9002, null, false);		

				break;
			}
			
			case CSpotterMessage.MSG_RECOGNITION_OK:{
				Log.d(LOG_TAG, "CSpotterMessage.MSG_RECOGNITION_OK");
				
				// GetRecogCommandID yields 0 when the spotted text matches no loaded command; the
				// text itself is forwarded as bytes in the platform default charset.
				int nRecogCommandID = mCSpotterRecog.GetRecogCommandID(mCSpotterRecog.GetResult());
	    		VoiceCommandAgent.MessageHandler(1002, nRecogCommandID, 
	    								   				 mCSpotterRecog.GetResult().getBytes(), false);				
				break;
			}
			
			case CSpotterMessage.MSG_RECOGNITION_START:{
				Log.d(LOG_TAG, "CSpotterMessage.MSG_RECOGNITION_START");
				break;
			}
			
			case CSpotterMessage.MSG_RECOGNITION_ABORT:{
				Log.d(LOG_TAG, "CSpotterMessage.MSG_RECOGNITION_ABORT");
				break;
			}
			
			case CSpotterMessage.MSG_RECOGNITION_END:{
				Log.d(LOG_TAG, "CSpotterMessage.MSG_RECOGNITION_END");
				break;
			}
						
			case CSpotterMessage.MSG_RECOGNITION_TIMEOUT:{
				Log.w(LOG_TAG, "CSpotterMessage.MSG_RECOGNITION_TIMEOUT");
				break;
			}			
			
			// Recognition and record failures share one log line and, like the informational
			// cases, are not forwarded to the agent.
			case CSpotterMessage.MSG_RECOGNITION_FAIL:
			case CSpotterMessage.MSG_RECORD_FAIL:{
				Log.e(LOG_TAG, "CSpotterMessage.MSG_RECORD_FAIL");
				break;
			}
			
			case CSpotterMessage.MSG_RECORD_FINISH:{
				Log.d(LOG_TAG, "CSpotterMessage.MSG_RECORD_FINISH");
				break;
			}
			
			case MSG_INITIALIZE_SUCCESS:{
				Log.d(LOG_TAG, "MSG_INITIALIZE_SUCCESS");

				VoiceCommandAgent.MessageHandler(6293, 9001, null, false);
				
				// Set after notifying the agent; from here on Start and Stop reach the recognizer.
				mEngineIsReady = true;
				break;
			}
			case MSG_INITIALIZE_FAIL:{
				Log.d(LOG_TAG, "MSG_INITIALIZE_FAIL");
				
				VoiceCommandAgent.MessageHandler(6293, 9002, null, false);

				break;
			}
			default:{
				super.handleMessage(msg);
				break;
			}
			}
		}
	};
	
	public CSpotter(){
    	// Skipped when an earlier instance already initialized the shared engine, in which case
    	// that engine keeps the earlier instance's handler.
    	if(mEngineIsReady == false){ 
			String strEinFile = VoiceCommandEnvVariable.POLNAV_VOICEAGENT_RESOURCE_PATH + "/CSpotter/CSpotter.ein";
			
			mCSpotterRecog= new CSpotterRecog();
			// The handler must be set before Start, since the worker thread dispatches every
			// status message through it.
			mCSpotterRecog.SetParam(mHandler);
			
			int nRet = 0;
			int[] nAErr = new int[1];
			// nAErr receives the engine's error detail, which is logged only on failure.
			nRet = mCSpotterRecog.Init(strEinFile, nAErr);
			
			if (nRet != 0) {			
				Log.d(LOG_TAG, "Fail to initialize CSpotter, " + nAErr[0]);
	
				// sendMessage queues the result on this thread's Looper instead of handling it
				// inline, so the ready flag changes only after the constructor returns.
				mHandler.sendMessage(mHandler.obtainMessage(MSG_INITIALIZE_FAIL, 0, 0));
				
			} else {
				Log.d(LOG_TAG, "Initialize CSpotter success");

				mHandler.sendMessage(mHandler.obtainMessage(MSG_INITIALIZE_SUCCESS, 0, 0));
			}	
		}
    }
	
	/**
	 * Collects the non-blank trimmed lines of a file decoded with Java's "Unicode" (UTF-16)
	 * charset and joins them with " / "; lines "a", "", "b" give "a / b". On an IOException it
	 * logs and returns whatever was joined before the failure.
	 */
	private String ReadTriggerWordFromFile(String strFile) {
		
		String TriggerWord = "";
		
		try {
			InputStream is;
		    		    
		    is = new FileInputStream(strFile);

			InputStreamReader isReader = new InputStreamReader(is, "Unicode");
			LineNumberReader reader = new LineNumberReader(isReader);			
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {				
				line = line.trim();
				if (0 == line.length()) continue;
			
				String command = line.trim();
				if (TextUtils.isEmpty(command)) continue;
 				if (0 < TriggerWord.length()) TriggerWord = TriggerWord + " / ";
 				TriggerWord = TriggerWord + command;
			}				
			is.close();
			return TriggerWord;
		} catch (IOException e) {
			Log.e(LOG_TAG, e.toString());
		}
		return TriggerWord;	
	}
	
	
	public void Start() {
		Log.d(LOG_TAG, "Start CSpotter recognize");
		
				
		if (mEngineIsReady == true){
			// Skips the first 300 ms of recording (4800 samples at 16 kHz) and returns at once
			// because bSync is false.
			mCSpotterRecog.Start(300, false);
		}
	}

	public void Stop() {
		Log.d(LOG_TAG, "Stop CSpotter recognize");
				
		if (mEngineIsReady == true){
			mCSpotterRecog.Stop();
		}
	}
	
	public void Release(){
		if (mCSpotterRecog != null) {			
			// Stop joins the worker thread first, so the native handle is not released while
			// samples are still being fed.
			mCSpotterRecog.Stop();
			mCSpotterRecog.Release();
			mCSpotterRecog = null;
			// Clearing the flag lets the next constructor initialize a fresh engine.
			mEngineIsReady = false;
		}	
	}
		
	public int SetSpotterRecogCommands(String []strCmds){
		Log.d(LOG_TAG, "SetSpotterRecogCommands");
		// Returns -201 instead of throwing when Release has already dropped the recognizer.
		if (mCSpotterRecog == null)
			return CSpotterRecog.CSPOTTER_RECOG_ERR_NoCNPInstance;
		return mCSpotterRecog.SetSpotterRecogCommands(strCmds);
	}
	
	public boolean IsRecognizing(){
		// True only while the worker thread is alive.
		return mCSpotterRecog != null && mCSpotterRecog.isRecog();
	}
		

}
