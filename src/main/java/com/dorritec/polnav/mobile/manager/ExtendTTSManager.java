/*
 * Lazily created singleton whose PlayVoice fetches the pending sentence from the native
 * ExtendTTSInterface and logs it with the volume and both flags. It returns true in every case.
 */
package com.dorritec.polnav.mobile.manager;

import android.util.Log;

import com.googlecode.javacpp.WCharPointer;
import com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi;

public class ExtendTTSManager {
	private static ExtendTTSManager uniqueInstance = null;
	private NativePolnavApi.ExtendTTSInterface mExtendTTSInterface = null;
	
	public ExtendTTSManager(){
		mExtendTTSInterface = new NativePolnavApi.ExtendTTSInterface();
	}
	public static ExtendTTSManager getInstance(){
		if(uniqueInstance == null){
			uniqueInstance = new ExtendTTSManager();
		}
		return uniqueInstance;
	}
	
	public boolean PlayVoice(float volume, boolean bCareEar, boolean bAddendum)
	{
		WCharPointer pVoice = mExtendTTSInterface.GetTTSSentence();
		String sentence = "";
		// A null pointer from the interface leaves the sentence as empty text in the log.
		if(pVoice != null)
			sentence = pVoice.getString();
		byte[] voicebuffer = new byte[10];
		String testString = "";
		testString = new String(voicebuffer);
		Log.i("ExtendTTSManager", String.format("PlayVoice(%s, %f, %d, %d)", sentence, volume, bCareEar ? 1 : 0, bAddendum ? 1 : 0));
		return true;
	}
}
