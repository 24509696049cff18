/*
 * Forwards numeric message codes, with optional int and object arguments, to the single Android
 * Handler set through setHanlder, so code without a Handler reference can post to it through the
 * shared instance. Each sendMassage overload builds a Message with obtainMessage and queues it on
 * that Handler's thread; until a Handler is set, every send is silently dropped.
 */
package com.dorritec.polnav.mobile.manager;

import android.os.Handler;
import android.os.Message;

public class MessageManager {
	
	//Manager// 
    private static MessageManager uniqueInstance;
    
    String TAG = "MessageManager";
    
    //Reference linked by handler//
    Handler handlerRef = null;

    private MessageManager() 
    {

    }

    public static MessageManager getInstance() 
    {
        if (uniqueInstance == null) 
        {
            uniqueInstance = new MessageManager();
        }
        return uniqueInstance;
    }
    
    public void setHanlder(Handler handler)
    {
    	handlerRef = handler;
    }
    
    public void sendMassage(int what_id)
    {
    	if(handlerRef != null)
    	{
	      Message msg = handlerRef.obtainMessage(what_id);
	      handlerRef.sendMessage(msg);
    	}
    }
    
    /**
     * obj1 goes into arg1 and arg2 is fixed at 0.
     */
    public void sendMassage(int what_id, int obj1)
    {
    	if(handlerRef != null)
    	{
	      Message msg = handlerRef.obtainMessage(what_id, obj1, 0);
	      handlerRef.sendMessage(msg);
    	}
    }
    
    public void sendMassage(int what_id, int obj1, int obj2)
    {
    	if(handlerRef != null)
    	{
	      Message msg = handlerRef.obtainMessage(what_id, obj1, obj2);
	      handlerRef.sendMessage(msg);
    	}
    }
    
    public void sendMassage(int what_id, int obj1, int obj2, Object obj3)
    {
    	if(handlerRef != null)
    	{
	      Message msg = handlerRef.obtainMessage(what_id, obj1, obj2, obj3);
	      handlerRef.sendMessage(msg);
    	}
    }
    
    /**
     * obj is stored in Message.obj, and both int arguments stay at zero.
     */
    public void sendMassage(int what_id, Object obj)
    {
    	if(handlerRef != null)
    	{
	      Message msg = handlerRef.obtainMessage(what_id, obj);
	      handlerRef.sendMessage(msg);
    	}
    }
}
