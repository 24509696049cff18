/*
 * Native TTS callback that hands the sentence, volume, delay flag and broadcast flag unchanged to
 * the wrapped ExtendTTSFUNC. It does nothing when no function was supplied.
 */
package com.dorritec.polnav.mobile.caltazo.jni;

import com.googlecode.javacpp.WCharPointer;

class CNaviEngineTtsListener extends NativePolnavApi.ExtendTTSFUNC {
	
	final PolnavApi.CNaviEngine engine;
	private final NativePolnavApi.ExtendTTSFUNC pFunc;
	
	CNaviEngineTtsListener(PolnavApi.CNaviEngine _engine, NativePolnavApi.ExtendTTSFUNC _fun) {
		engine = _engine;
		pFunc = _fun;
	}
	
    @Override
    public void call(WCharPointer sentence, int volume, boolean allowDelay, boolean isBroadcast) {
        if (pFunc != null) {
        	pFunc.call(sentence, volume, allowDelay, isBroadcast);
        }
    }
}
