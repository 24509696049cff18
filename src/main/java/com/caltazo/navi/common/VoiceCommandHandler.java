/*
 * Receives voice command messages from PrileRenVoiceCommander and passes the results RootView
 * needs to its handler. msg.what picks a group of events (1000, 1100 or 1300) and msg.arg1 the
 * event within it; most events are only logged. In the 1100 group, the no-result event sends
 * VR_NO_RESULT, and the thread-end event sends the first candidate string as VR_CHECK_VR_STRING.
 * Any 1100 or 1300 message dismisses the shared progress dialog when one is set.
 */
package com.caltazo.navi.common;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.caltazo.log.LogHelper;
import com.caltazo.navi.view.RootView;
import com.caltazo.navicore.PrileRenVoiceCommander;

public class VoiceCommandHandler extends PrileRenVoiceCommander.PolnavVoiceCommandHandler {

	/**
	 * Static, so one dialog is shared by all instances; it is dismissed when a 1100 or 1300
	 * message arrives.
	 */
	private static ProgressDialog dialog = null;
	/**
	 * Must be non-null before a 1103 or 1105 event of the 1100 group arrives, since both send to
	 * it.
	 */
	private RootView.RootViewHandler rootViewHandler = null;
	
	public VoiceCommandHandler(RootView.RootViewHandler handler) {
		rootViewHandler = handler;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		Log.i(LogHelper.getTag(this), "xxxxxxxxxx msg.what = " + msg.what + ", msg.arg1 = " + msg.arg1);
		
		switch (msg.what) {
		
		// 中控語音辨識產生的訊息(cspotter)
		case 1000:
			switch (msg.arg1) {
			case 1001:
				Log.i(LogHelper.getTag(this), "..._WM_USER_CSpotter_Start_Recognition_...");
				
				break;
			case 1002:
				Log.i(LogHelper.getTag(this), "..._WM_USER_CSpotter_Got_Result...");
				
				// The result Bundle is read for its "name" and "id" keys; the 5001 check below
				// only logs.
				Bundle b = PrileRenVoiceCommander.getInstance().GetSpotterCommandResult();
                
				Log.i(LogHelper.getTag(this), String.format("%s (%d)", b.getString("name"), b.getInt("id")));
                if (b.getInt("id") == 5001) {
                	Log.i(LogHelper.getTag(this), "5001");
                }
                
				break;
			case 1003:
				Log.i(LogHelper.getTag(this), "..._WM_USER_CSpotter_Thread_End...");
				
				break;
			default:
				break;
			}
			break;
		
		// 中控語音辨識產生的訊息(naviPRO)
		case 1100:
			// Dismissed on every event in this group, the start event included.
			if (dialog != null) {
				dialog.dismiss();
			}
			if (msg.arg1 == 1101) {
				Log.i(LogHelper.getTag(this), "...CNaviPro_Start_Recognition...");
			} 
			else if (msg.arg1 == 1102) {
				Log.i(LogHelper.getTag(this), "...CNaviPro_Find_EPD...");
			}
			else if (msg.arg1 == 1103) {
				Log.i(LogHelper.getTag(this), "...CNaviPro_Have_No_Result...");
				rootViewHandler.sendEmptyMessage(RootView.RootViewHandler.VR_NO_RESULT);
			}
			else if (msg.arg1 == 1104) {
				Log.i(LogHelper.getTag(this), "...CNaviPro_Got_Result...");
			}
			else if (msg.arg1 == 1105) {
				
				Log.i(LogHelper.getTag(this), "...CNaviPro_Thread_End...");
				
				// Candidates are read back from the commander, not from the message; when there
				// are none, nothing is sent.
				int count = PrileRenVoiceCommander.getInstance().getCandidateListNum();
				
				if(count > 0) {
					
					for(int i=0; i<PrileRenVoiceCommander.getInstance().getCandidateListNum(); i++){
						Log.i(LogHelper.getTag(this), "matches " + PrileRenVoiceCommander.getInstance().getIndexofCandidateList(i));
					}

					// Only the first candidate is forwarded; the rest are just logged above.
					String matches = PrileRenVoiceCommander.getInstance().getIndexofCandidateList(0);				
					// The string travels in obj for RootView to check under VR_CHECK_VR_STRING.
					Message msgMatch = Message.obtain();
					msgMatch.obj = (String)matches;
					msgMatch.what = RootView.RootViewHandler.VR_CHECK_VR_STRING;
					rootViewHandler.sendMessage(msgMatch);
				}
			}
			break;
		
		// 中控語音辨識產生的訊息(vsr)
		case 1300:
			if (dialog != null) {
				dialog.dismiss();
			}
			if (msg.arg1 == 1301) {
				Log.i(LogHelper.getTag(this), "..._WM_USER_VSR_Start_Recognition_...");
			}
			else if (msg.arg1 == 1302) {
				Log.i(LogHelper.getTag(this), "..._WM_USER_VSR_Have_No_Result...");
			}
			else if (msg.arg1 == 1303) {
				Log.i(LogHelper.getTag(this), "..._WM_USER_VSR_Got_Result...");
				
                Bundle bundle = PrileRenVoiceCommander.getInstance().GetVSRCommandResult();
                
                Log.i(LogHelper.getTag(this), String.format("%s [%d]", bundle.getString("name"), bundle.getInt("id")));
            
			} 
			else if (msg.arg1 == 1304) {
				Log.i(LogHelper.getTag(this), "..._WM_USER_VSR_Thread_End...");
			}

			break;
			
		default: 
			break;
		}
	}
}
