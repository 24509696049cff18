/*
 * Frees JavaCPP native buffers through deallocate overloads for wide-char, int and double
 * pointers. Each overload returns true on success or when given null, and false when reading or
 * freeing throws.
 */
package com.caltazo.navicore;

import android.util.Log;

import com.googlecode.javacpp.DoublePointer;
import com.googlecode.javacpp.IntPointer;
import com.googlecode.javacpp.WCharPointer;
import com.caltazo.log.LogHelper;

/**
 * For 回收jni传递来的本地对象
 * 
 */
public class Recycle {
	
	public static boolean deallocate(WCharPointer wcp) {
		String content = null;
		try {
			if(wcp != null) {
				// The value is read before freeing only so that a failure log can show what the
				// buffer held. If reading it throws first, the log shows the initial null, or 0 in
				// the numeric overloads.
				content = wcp.getString();
				wcp.deallocate();
			}
			return true;
		} catch (Exception e) {
			Log.v(LogHelper.getTag(Recycle.class), "Recycle WCharPointer [" + content + "] fail," + e.toString());
		}
		return false;
	}
	
	public static boolean deallocate(IntPointer ip) {
		int content = 0;
		try {
			if(ip != null) {
				content = ip.get();
				ip.deallocate();
			}
			return true;
		} catch (Exception e) {
			Log.w(LogHelper.getTag(Recycle.class), "Recycle IntPointer [" + content + "] fail,", e);
		}
		return false;
	}
	
	public static boolean deallocate(DoublePointer dp) {
		double content = 0;
		try {
			if(dp != null) {
				content = dp.get();
				dp.deallocate();
			}
			return true;
		} catch (Exception e) {
			Log.w(LogHelper.getTag(Recycle.class), "Recycle DoublePointer [" + content + "] fail,", e);
		}
		return false;
	}
}
