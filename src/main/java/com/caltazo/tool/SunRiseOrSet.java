/*
 * Estimates the local sunrise or sunset time for a point on Earth on the current date. getDayTime
 * iterates a solar position formula until the UTC event angle settles, then turns it into hours
 * and minutes in the given zone's standard time. main runs one sample for a fixed coordinate.
 */
package com.caltazo.tool;

import java.util.Calendar;
import java.util.TimeZone;

public class SunRiseOrSet {
	public static void main(String[] arg) {
		System.out.print("test");
		TimeZone zoneTaipei = TimeZone.getTimeZone("Asia/Taipei");
		double lat = 24.978073; // 緯度
		double lng = 121.543853; // 經度
      
		int[] resultSunRise = getDayTime(lat, lng, true, zoneTaipei);
		System.out.printf("\nsunrise: %02d:%02d", resultSunRise[0],  resultSunRise[1]);
		int[] resultSunSet = getDayTime(lat, lng, false, zoneTaipei);
		System.out.printf("\nsunset:  %02d:%02d", resultSunSet[0],  resultSunSet[1]);
		
		System.out.print("\ntest");
	}

	/**
	 * Returns {hour, minute}, despite the local names days and hours. For example, u_r = 157.5 and
	 * a +8 h offset give 10.5 + 8 = 18.5, so the result is {18, 30}. The hour is not wrapped into
	 * 0–23.
	 */
	public static int[] getDayTime(double lat, double lng, boolean caseRiseOrSet, TimeZone zone) {
		  double r = Math.toRadians(lat); // 角度換成弧度
		  Calendar cNow = Calendar.getInstance();
		  Calendar cStart = Calendar.getInstance();
		  cStart.set(2000, 0, 1);
		  // cStart keeps the current time of day on the start date, so this counts whole days
		  // since that date.
		  int nowDays = (int) ((cNow.getTimeInMillis() - cStart.getTimeInMillis())                  / 86400000L);
		  double ut0 = 180.0;
		  double u_r = 0.0;
		  double g, tn, lamda, epc, sigam, alpha, h_r, x;
		  h_r = Math.sin(Math.toRadians(-0.833)); // 平均日出日沒高度
		  // Starts from noon (180 degrees) and repeats until two successive estimates differ by
		  // less than 0.1 degree, which is about 24 seconds of time.
		  while (Math.abs(u_r - ut0) >= 0.1) {
		    x = (nowDays + (ut0 / 360.0)) / 36525.0;
		    lamda = 280.46 + 36000.777 * x;
		    g = 357.528 + 35999.05 * x;
		    lamda = Math.toRadians(lamda + 1.915 * Math.sin(Math.toRadians(g)) + 0.02
		        * Math.sin(Math.toRadians(2 * g)));
		    epc = Math.toRadians(23.4393 - 0.013 * x);
		    sigam = Math.asin(Math.sin(epc) * Math.sin(lamda));
		    alpha = ut0 - 180.0 - 1.915 * Math.sin(Math.toRadians(g)) - 0.02
		        * Math.sin(Math.toRadians(2 * g)) + 2.466 * Math.sin(2 * lamda)
		        - 0.053 * Math.sin(4 * lamda);
		    // If the acos argument falls outside [-1, 1], as in polar day or night, tn is NaN. The
		    // loop test then fails and the int casts give 0.
		    tn = Math.toDegrees(Math.acos((h_r - Math.tan(r) * Math.tan(sigam))));
		    if (caseRiseOrSet) {
		      tn = -tn;
		    }
		    u_r = ut0 - alpha - lng + tn;
		    ut0 = u_r;
		  }
		  // Whole hours by integer division, so a zone with a 5.5 h offset adds 5. Daylight saving
		  // is not included.
		  int rawOffset = (zone.getRawOffset() / 3600000);
		  int days = (int) ((u_r / 15.0) + rawOffset);
		  int hours = (int)(((u_r / 15.0) + rawOffset - days)*60);
		  return new int[]{days,hours};
		}	
		
	
}
