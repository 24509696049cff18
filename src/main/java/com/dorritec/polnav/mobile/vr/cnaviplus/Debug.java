/*
 * Static wrappers over android.util.Log that log only when the matching public flag is true, and
 * return Log's result or 0 when the flag suppresses the call.
 */
package com.dorritec.polnav.mobile.vr.cnaviplus;

public class Debug 
{
	/**
	 * These flags default to true and are public, so any caller can silence a level for the whole
	 * process.
	 */
	public static boolean mbDebugD = true;
	public static boolean mbDebugE = true;
	public static boolean mbDebugV = true;
	public static boolean mbDebugI = true;
	public static boolean mbDebugW = true;
	public static boolean mbDebugF = true;
	
	public Debug()
	{
		// do nothing
	}
	
	static public int d(String strTag, String strMsg)
	{
		return mbDebugD?(android.util.Log.d(strTag, strMsg)):0;
	}
	
	static public int e(String strTag, String strMsg)
	{
		return mbDebugE?(android.util.Log.e(strTag, strMsg)):0;
	}

	static public int v(String strTag, String strMsg)
	{
		return mbDebugV?(android.util.Log.v(strTag, strMsg)):0;
	}

	static public int i(String strTag, String strMsg)
	{
		return mbDebugI?(android.util.Log.i(strTag, strMsg)):0;
	}

	static public int w(String strTag, String strMsg)
	{
		return mbDebugW?(android.util.Log.w(strTag, strMsg)):0;
	}
}
