package com.caltazo.navicore;

import com.dorritec.polnav.mobile.caltazo.PolnavSdkApplication;

/**
 * PolnavSdkApplication of Polnav for Caltazo
 * <p>
 */
public class CarbonSdkApplication extends PolnavSdkApplication {

}
