/*
 * Native ETC callback that wraps the received info as a PolnavApi sdkETCInfo_S and hands it, with
 * the simulation flag, to the PassingETCFUNC given at construction. It does nothing when no
 * function was supplied.
 */
package com.dorritec.polnav.mobile.caltazo.jni;

class CNaviEngineEtcListener extends NativePolnavApi.PassingETCFUNC {
	
	final PolnavApi.CNaviEngine engine;
	private final PolnavApi.PassingETCFUNC pFunc;
	
	CNaviEngineEtcListener(PolnavApi.CNaviEngine _engine, PolnavApi.PassingETCFUNC _etcfunc) {
		engine = _engine;
		pFunc = _etcfunc;
	}
	
    @Override
    public void call(NativePolnavApi.sdkETCInfo_S etcInfo, boolean bIsSimulation) {
        PolnavApi.sdkETCInfo_S info = new PolnavApi.sdkETCInfo_S(etcInfo.capacity(0));
        if (info != null && pFunc != null) {
        	pFunc.call(info, bIsSimulation);
        }
    }
}
