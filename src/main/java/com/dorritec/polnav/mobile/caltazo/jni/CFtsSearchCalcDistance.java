/*
 * Adapts the search's distance callback by passing both coordinate pairs to the navi engine's
 * CalcDistance, which it reaches through the search's SDK interface.
 */
package com.dorritec.polnav.mobile.caltazo.jni;

class CFtsSearchCalcDistance extends PolnavApi.CalcDistance {
	
	final PolnavApi.CFtsSearch search;
	
	CFtsSearchCalcDistance(PolnavApi.CFtsSearch _search) {
		search = _search;
	}
	
    @Override
    public float call(int nFromLon, int nFromLat, int nToLon, int nToLat) {
        return search.mSdkInterface.getNaviEngine().CalcDistance(nFromLon, nFromLat, nToLon, nToLat);
    }
}
