/*
 * A lazily created singleton that forwards setNeed2Show to the one registered HUDTestListener and
 * does nothing when none is set. Each setHUDTestListener call replaces the previous listener.
 */
package com.caltazo.navi.view;

import android.content.Context;

public class HUDTestController
{
	
	private Context context = null;
	private static HUDTestController instance = null;
	private HUDTestListener hudTestListener;
	
	public static HUDTestController getInstance()
    {
        if (instance == null) 
        {
            instance = new HUDTestController();
        }
        return instance;
    }
	
	public interface HUDTestListener 
	{

		public void onShowModeChanged(boolean isShow);
	}
	
	public void setHUDTestListener(HUDTestListener hudTestListener){
		this.hudTestListener = hudTestListener;
    }

	public void setNeed2Show(boolean isShow)
    {
        if (hudTestListener!=null)
        {
        	hudTestListener.onShowModeChanged(isShow);
        }
    }
	
	public void setContext(Context context)
	{
		this.context = context;
	}
}
