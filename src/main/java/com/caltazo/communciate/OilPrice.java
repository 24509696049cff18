package com.caltazo.communciate;

public class OilPrice extends Thread {
	private static final String URL = "http://prices.example:8080/LBS/OilPriceServlet";

	@Override
	public void run() {
	}

	// Checks whether the timestamp at the end of the price string is within 6 hours of the system time.
	private boolean isOilPriceStringValid(String oilPriceString) {
		String st[] = oilPriceString.split("##");
		String milliseconds = st[st.length-1];

		// Integer division truncates, so 5 h 59 min gives 5 and passes while 6 h gives 6 and
		// fails. Stamps in the future count the same way.
		long hours = (Math.abs(Long.parseLong(milliseconds) - System.currentTimeMillis())) / (3600 * 1000);// 3600秒 * 1000毫秒
		if (hours >= 6)
		{
			return false;
		} else
			return true;
	}
}
