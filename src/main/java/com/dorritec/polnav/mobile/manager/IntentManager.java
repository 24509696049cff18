/*
 * Singleton that forwards a view id to the registered Handler as a message whose what is 2 and
 * whose arg1 is the view id. Until setHanlder is called, sendMassage does nothing.
 */
package com.dorritec.polnav.mobile.manager;

import android.os.Handler;
import android.os.Message;

public class IntentManager {
	private static IntentManager uniqueInstance;
	Handler handlerRef = null;
	//Private Constructor
	private IntentManager(){}
	
	public static IntentManager getInstance()
	{
			if(uniqueInstance == null){
				uniqueInstance = new IntentManager();
			}
			return uniqueInstance;
		
	}
	
	public void setHanlder(Handler handler){
		this.handlerRef = handler;
	}
	
	public void sendMassage(int nViewId)
	{
		if(handlerRef != null)
		{
			Message msg = handlerRef.obtainMessage(2,nViewId , 0);
			handlerRef.sendMessage(msg);
		}
	}
}
