/*
 * Supplies the figures a route information card shows: arrival time, remaining time and distance
 * read from the route planner at the last itinerary index, plus toll totals summed over the toll
 * points the engine reports along the route. refreshETCData must run before the cost getters,
 * which only format stored totals. The shared instance listens for route-plan changes and forwards
 * each one through the handler set by setUIHandler.
 */
package com.caltazo.navi.routeinfo;

import android.content.Context;

import com.caltazo.navi.R;
import com.caltazo.navi.common.RouteMethod;
import com.caltazo.navi.setting.SettingsManager;
import com.caltazo.navicore.NaviEngineManager;
import com.caltazo.navicore.RoutePlannerManager;
import com.caltazo.navicore.common.NaviCorePOIInfo;

import java.util.ArrayList;
import java.util.Locale;

public class RouteInfoCardController implements SettingsManager.SettingsRoutePlanListener {

	/**
	 * Subtracted from the adjusted fee in refreshETCData; the result is floored at zero.
	 */
	private static final int DIALY_DISCOUNT_FEE = 24;
	/**
	 * Above this total only a quarter of the excess is removed.
	 */
	private static final int LONG_TRIP_DISCOUNT_FEE = 240;

	private static RouteInfoCardController instance = null;

	private RouteMethod routeMethod = RouteMethod.getInstance();
	private RoutePlannerManager routePlannerManager = RoutePlannerManager.getInstance();

	private double etcCarFee = 0;
	private double etcDist = 0;
	private double etcDiscountCarFee;

	private RouteInfoCard.UIHandler uiHandler = null;

	/**
	 * The instance is registered as a listener only when it is first created, so it is registered
	 * once.
	 */
	protected static RouteInfoCardController getInstance() {
		if (instance == null) {
			instance = new RouteInfoCardController();
			SettingsManager.registerSettingRoutePlanListener(instance);
		}
		return instance;
	}

	private RouteInfoCardController() {

	}

	protected String getArrivalTime() {
		String ret;
		int index = routePlannerManager.getItineraryCount() - 1;
		ret = RoutePlannerManager.getInstance().getTripInfoAtTimeArrival(index);
		return ret;
	}

	protected String getCostDistString() {
		return String.format(Locale.ENGLISH, "%.01f km", etcDist);
	}

	protected String getCostFreeString(Context context) {
		CharSequence dollar = context.getResources().getText(R.string.route_cost_info_view_dollar);
		return String.format(Locale.ENGLISH, "%.01f " + dollar, etcDiscountCarFee);
	}

	protected String getCostString(Context context) {
		CharSequence dollar = context.getResources().getText(R.string.route_cost_info_view_dollar);
		return String.format(Locale.ENGLISH, "%.01f " + dollar, etcCarFee);
	}

	protected ArrayList<NaviCorePOIInfo> getDestinationList() {
		return routeMethod.getDestinationList();
	}

	protected String getDistString() {
		String ret;
		int index = routePlannerManager.getItineraryCount() - 1;
		ret = parseDistFormat(RoutePlannerManager.getInstance().getTripInfoAtDist(index));
		return ret;
	}

	protected String getRemainTime() {
		String ret;
		int index = routePlannerManager.getItineraryCount() - 1;
		ret = RoutePlannerManager.getInstance().getTripInfoAtTimeSpend(index);
		return ret;
	}

	/**
	 * Distance Format: turns "value unit" into "value m" or "value km".
	 */
	private String parseDistFormat(String strDist) {
		// Returned when the input is null, does not split into exactly two space-separated parts,
		// or has an unrecognised unit.
		String result = "0.0";

		if (strDist != null) {
			String[] distSplit = strDist.split(" ");

			if (distSplit.length == 2) {

				// Metres keep their original number text; the escaped string is handled the same
				// way as "m".
				if (distSplit[1].equals("m") || distSplit[1].equals("\u516c\u5c3a")) {
					result = distSplit[0] + " m";
				}
				else if (distSplit[1].equals("km") || distSplit[1].equals("\u516c\u91cc")) {
					// Kilometres are rounded to one decimal, e.g. "12.345 km" becomes "12.3 km"; a
					// non-numeric value throws NumberFormatException.
					result = String.format("%.01f", Float.valueOf(distSplit[0])) + " km";
				}
			}
		}
		return result;
	}

	protected void refreshETCData() {
		// Totals are reset so that repeated refreshes do not accumulate.
		etcCarFee = 0;
		etcDist = 0;
		etcDiscountCarFee = 0.0;

		int count = NaviEngineManager.getInstance().getETCCountAlongRoute();

		for (int i = 0; i < count; i++) {
			etcCarFee += NaviEngineManager.getInstance().getETCInfoCarFee(i);
			etcDist += NaviEngineManager.getInstance().getETCInfoDist(i);
		}

		// Example: fees summing to 300 become 300 - (300 - 240) * 0.25 = 285, and the discounted
		// fee is 285 - 24 = 261; a sum of 20 gives a discounted fee of 0.
		if (etcCarFee > LONG_TRIP_DISCOUNT_FEE) {
			etcCarFee -= (etcCarFee - LONG_TRIP_DISCOUNT_FEE) * 0.25;
		}

		etcDiscountCarFee = etcCarFee - DIALY_DISCOUNT_FEE;
		if (etcDiscountCarFee < 0)
			etcDiscountCarFee = 0.0;
	}

	protected void setUIHandler(RouteInfoCard.UIHandler handler) {
		uiHandler = handler;
	}

	@Override
	public void OnRoutePlanChanged() {
		// setUIHandler must have been called first, since uiHandler starts null.
		uiHandler.sendEmptyMessage(3);
	}
}
