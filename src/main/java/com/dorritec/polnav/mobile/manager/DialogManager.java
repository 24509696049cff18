/*
 * Process-wide registry that maps view ids to AlertDialogs. It turns show, progress, hide and
 * no-route requests into Handler messages that carry the dialog, so the Handler's thread does the
 * UI work. setHandler must be called first: showDialog skips silently without a handler, while
 * setProgress, hideDialog and onNoRoute use it directly.
 */
package com.dorritec.polnav.mobile.manager;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DialogManager 
{
	String TAG = "DialogManager";
	private Map<Integer, AlertDialog> dialogMap = new HashMap<Integer, AlertDialog>();
	private static DialogManager uniqueInstance;
	private Handler msgHandler = null;
	
	//Private Constructor
	private DialogManager(){
		dialogMap.clear();
	}

	public static DialogManager getInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new DialogManager();
		}
		return uniqueInstance;
	}
	
	public void setAlertDialog(int viewId, AlertDialog dialog){
		dialogMap.put(viewId, dialog);
	}
	
	public AlertDialog getAlertDialog(int viewId){
		return dialogMap.get(viewId);
	}

	public void showDialog(int viewId) 
	{
		AlertDialog dialog = dialogMap.get(viewId);
		if(dialog != null && msgHandler != null)
		{
			// The message's what is the view id, arg1 is 0 and obj is the dialog.
			Message msg = msgHandler.obtainMessage(viewId, 0, 0, dialog);
			msg.sendToTarget();				
		}	
	}

	public void setProgress(int viewId, int percentage)
	{
		AlertDialog dialog = dialogMap.get(viewId);
		// Other dialog types are ignored. arg1 carries the percentage as given.
		if(dialog instanceof ProgressDialog)
		{				
			Message msg = msgHandler.obtainMessage(viewId, percentage, 0, dialog);
			msg.sendToTarget();	
		}						
	}
	
	public void hideDialog(int viewId){
		final AlertDialog dialog  = dialogMap.get(viewId);
		ProgressDialog progressDialog = (ProgressDialog)dialog;
		try{
			// Waits 20 ms before posting the hide. An interrupt is only printed.
			Thread.sleep(20);
		}catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		// arg1 is getMax()+1, one above the dialog's range, so it cannot be read as an in-range
		// progress value.
		Message msg = msgHandler.obtainMessage(viewId, progressDialog.getMax()+1, 0, dialog);
		msg.sendToTarget();	
	}
	
	public void setHandler(Handler handler)
	{
		this.msgHandler = handler;
	}

	public void clear()
	{
		// Dismisses every registered dialog but leaves them all in the map.
		Collection<AlertDialog> sets = dialogMap.values();
		Iterator<AlertDialog> it = sets.iterator();
		while(it.hasNext())
		{
			AlertDialog dialog = it.next();
			dialog.dismiss();
		}		
	}

	public void onNoRoute(int viewId, int reason) 
	{
		final AlertDialog dialog  = dialogMap.get(viewId);				
		// Uses the fixed what 21 instead of the view id, and arg1 carries the reason.
		Message msg = msgHandler.obtainMessage(21, reason, 0, dialog);
		msg.sendToTarget();							
	}
}
