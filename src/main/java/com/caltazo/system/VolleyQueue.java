/*
 * Holds one Volley RequestQueue for the whole app behind static methods. initialQueue must run
 * before add or cancelAll, because both otherwise dereference a null queue.
 */
package com.caltazo.system;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.caltazo.log.LogHelper;

public class VolleyQueue
{
	private static RequestQueue requestQueue = null;
	
	/**
	 * Volley Queue初始化
	 * @param ctx
	 */
	public static void initialQueue(Context ctx)
	{
		// Calling this again replaces the queue; requests added to the earlier queue stay there
		// and can no longer be reached through cancelAll.
		requestQueue = Volley.newRequestQueue(ctx);
	}
	
	public static <T> Request<T> add(Request<T> request) {
		Log.v(LogHelper.getTag(VolleyQueue.class), "volley queue add:" + request.getTag());
	    return requestQueue.add(request);
	}
	
	public static void cancelAll(Object requestTag)
	{
		Log.v(LogHelper.getTag(VolleyQueue.class), "try to calcel " + requestTag);
		// Cancels every pending request in the current queue whose tag equals requestTag.
		requestQueue.cancelAll(requestTag);
	}
	
}
