/*
 * Builds and keeps the ordered list of route entries shown on the rich-mode rainbow bar: turns,
 * midway stops, the destination and highway information points, each with a distance string and
 * optional camera link, speed limit and third ID. createTurnInfoList either rebuilds the whole
 * list when the route's turn or highway counts change, or only rewrites distance strings in place.
 * It reports through the registered listener and blocks touch while rebuilding. Callers later
 * attach speeds with setSpeed and setSpeedLevel, which apply only when their list has exactly one
 * value per entry. One shared instance holds this state, and its list methods are synchronized on
 * it.
 */
package com.caltazo.navi.richmode;

import android.os.CountDownTimer;
import android.util.Log;

import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.carbon.common.UIParams;
import com.caltazo.log.LogHelper;
import com.caltazo.navi.common.RouteMethod;
import com.caltazo.navi.exclusive.MyCCTVManager;
import com.caltazo.navi.mapinfo.MapIconDrawLayerController;
import com.caltazo.navicore.Coor;
import com.caltazo.navicore.DbFinderManager;
import com.caltazo.navicore.MapViewManager;
import com.caltazo.navicore.NaviEngineManager;
import com.caltazo.navicore.RoutePlannerManager;
import com.caltazo.navicore.common.NaviCorePOIInfo;
import com.caltazo.navicore.common.RainbowTurnInfo;
import com.caltazo.navicore.common.RoadCameraInfo;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TurnInfoFactory {

	/**
	 * Callbacks the factory raises: onSetBlockTouch(true) before and onSetBlockTouch(false) after
	 * a rebuild, onRefreshRainbowBar(true) after a rebuild, and onRefreshDistance after an
	 * in-place distance update.
	 */
	public static interface TurnInfoFactoryRichModeListener {
		public void onRefreshDistance();
		public void onRefreshRainbowBar(boolean doDownloadSpeed);
		public void onSetBlockTouch(boolean isBlockTouch);
	}

	/**
	 * Type codes read from getTurnType; the builder stores MIDWAY as negative numbers and
	 * DESTINATION as -3, while other codes except UNKNOWN are stored unchanged.
	 */
	public static final int TURN_TYPE_DESTINATION = 8;
	public static final int TURN_TYPE_HIGHWAY_INFO = 1;
	public static final int TURN_TYPE_MIDWAY = 7;
	public static final int TURN_TYPE_NORMAL = 0;
	public static final int TURN_TYPE_UNKNOWN = -1;

	/**
	 * Host and port of the CCTV stream proxy that freeway camera links are rewritten to.
	 */
	public static String CCTV_STREAM_PROXY = "203.0.113.10:8080";

	/**
	 * Created lazily by getInstance; the private constructor keeps other code from making more.
	 */
	private static TurnInfoFactory instance = null;
	private TurnInfoFactoryRichModeListener turnInfoFactoryRichModeListener = null;

	/**
	 * Scratch list for the in-place distance refresh, cleared and refilled on each such call.
	 */
	private ArrayList<Double> distList = new ArrayList<Double>();
	/**
	 * Highway info indexes skipped in the last rebuild because their name already appears on a
	 * nearby entry; the distance refresh leaves them out so its count matches turnInfoList.
	 */
	private ArrayList<Integer> duplicateHighwayList = new ArrayList<Integer>();
	private boolean hasShownCCTVOrStreetView = false;
	/**
	 * Counts from the last rebuild; a change in either against the engine's current counts
	 * triggers a full rebuild.
	 */
	private int prevHighwayInfoCount = 0;
	private int prevTurnInfoCount = 0;
	private List<RainbowTurnInfo> turnInfoList = null;

	public static TurnInfoFactory getInstance() {
		if (null == instance) {
			instance = new TurnInfoFactory();
		}
		return instance;
	}

	private TurnInfoFactory() {
		turnInfoList = new ArrayList<RainbowTurnInfo>();
	}

	/**
	 * Linear scan; true when index was recorded as a skipped duplicate in the last rebuild, false
	 * when the list is null or empty.
	 */
	private boolean checkDuplicateHighwayIndex(int index) {
		boolean result = false;
		if (duplicateHighwayList == null || duplicateHighwayList.size() == 0)
			return result;
		for (int i = 0; i < duplicateHighwayList.size(); i++) {
			if (index == duplicateHighwayList.get(i))
				result = true;
		}
		return result;
	}
	
	/**
	 * After a 500 ms delay, fits the map to the car and the camera at cctvC, draws the camera icon
	 * and marks it as a favorite when MyCCTVManager finds its URL. The timer ticks every 100 ms,
	 * but only onFinish acts.
	 */
	public void computeScaleFromCarToCCTV(final Coor cctvC, final String cctvUrl){		
		// wait 500 ms, then fit the map to the car and the CCTV
		CountDownTimer timer = new CountDownTimer(500, 100) {
			public void onTick(long millisUntilFinished) {
			}
			public void onFinish() {
				ArrayList<Coor> posList = new ArrayList<Coor>();
				Coor carC = NaviEngineManager.getInstance()
						.getCurrentCarPosition();
				
				// Heading states 0 and 1 use a best fit over points, state 2 derives a zoom scale
				// instead, and any other state does nothing.
				int headingState = MapViewManager.getHeadingState();
				switch (headingState) {
				case 0:
				case 1: {
					posList.add(cctvC);
					// Mirroring the camera through the car gives a point on the opposite side, so
					// fitting the camera and that point keeps the car at the center. When the car
					// position is null, no fit or icon happens.
					Coor virtualC = computeVirtualCoor(carC, cctvC);
					if ((virtualC != null)) {
						posList.add(virtualC);
						RoutePlannerManager.getInstance().setMultiPosBestFit(posList, false);
						MapIconDrawLayerController.getInstance().drawIcon(5, cctvC);
						// The favorite lookup uses a RoadCameraInfo that holds only the URL.
						RoadCameraInfo rcb = new RoadCameraInfo();
						rcb.setLinkUrl(cctvUrl);
						// set icon of my Favorite
						if (MyCCTVManager.getInstance().checkIndexFromMyFavorite(rcb) != -1)
							MapIconDrawLayerController.getInstance().setMyCCTVIcon(true, true);
						else
							MapIconDrawLayerController.getInstance().setMyCCTVIcon(false, true);
					}
					break;
				}
				case 2: {
					// Scales zoom by the ratio of the car-to-camera north-south distance (a point
					// at the car's longitude and the camera's latitude) to the distance from the
					// car to the screen point at horizontal center, skyHeight above the bottom
					// edge. Scale 50 with distances 2000 and 1000 gives 100.
					float scaleNow = MapViewManager.getZoomScale();
					Coor newCctvC = new Coor(carC.getLon(), cctvC.getLat());
					Coor endPointC = MapViewManager.dev2World(
							UIParams.getScreenWidth() / 2,
							UIParams.getScreenHeight() - CommonVariable.getInstance().getSkyHeight());
					float scaleAfter = NaviEngineManager.getInstance().calcDistance(carC, newCctvC)
							* (scaleNow / NaviEngineManager.getInstance().calcDistance(carC, endPointC));
					MapViewManager.setZoomScale(scaleAfter);
					MapIconDrawLayerController.getInstance().drawIcon(5, cctvC);
					RoadCameraInfo rcb = new RoadCameraInfo();
					rcb.setLinkUrl(cctvUrl);
					// set icon of my Favorite
					if (MyCCTVManager.getInstance().checkIndexFromMyFavorite(rcb) != -1)
						MapIconDrawLayerController.getInstance().setMyCCTVIcon(true, true);
					else
						MapIconDrawLayerController.getInstance().setMyCCTVIcon(false, true);
					break;
				}
				}				
			}			
		};
		timer.start();
	}
	
	/**
	 * Returns the car point reflected away from the camera: car (121.5, 25.0) and camera (121.6,
	 * 25.1) give (121.4, 24.9). Null if either input is null.
	 */
	private Coor computeVirtualCoor(Coor carC, Coor cctvC){
		Coor virtualC = null;
		if((carC != null) && (cctvC != null)){
			double aLon = carC.getLon() + (carC.getLon()-cctvC.getLon());
			double aLat = carC.getLat() + (carC.getLat()-cctvC.getLat());
			virtualC = new Coor(aLon, aLat);
		}
		return virtualC;
	}
	
	/**
	 * Parses the text before the first "Km": "12.5Km" gives 12.5. A string with no "Km" gives 0,
	 * and an unparsable prefix is logged and gives 0.
	 */
	private float convertCCTVKmString(String str){
		float result = 0.0f;
		if(str.indexOf("Km") > -1){
			int pos = str.indexOf("Km");
			try{
				result = Float.valueOf(str.substring(0, pos));
			}catch(NumberFormatException e){
				Log.d(LogHelper.getTag(this)
						, "convertCCTVKmString error:", e);
			}
		}
		return result;
	}

	/**
	 * Synchronized with the getters and speed setters so they never see the list half built.
	 */
	public synchronized void createTurnInfoList(boolean forceRefresh) {
		int turnInfoCount = RoutePlannerManager.getInstance().getTurnInfoCount();
		// Highway info points along the whole route, from before the first turn to the last.
		int highwayInfoCount = NaviEngineManager.getInstance().getHighwayInfoByTurnCount(-1, turnInfoCount - 1);

		// Full rebuild when the turn count changed and is nonzero, the highway count changed, or
		// the caller forces it; otherwise only distances are refreshed.
		if ((turnInfoCount > 0 && prevTurnInfoCount != turnInfoCount)
				|| (prevHighwayInfoCount != highwayInfoCount) || forceRefresh) {
			setBlockTouch(true);

			ArrayList<NaviCorePOIInfo> destList = RouteMethod.getInstance().getDestinationList();

			// Reset on each rebuild; only setHasShownCCTVOrStreetView sets it again.
			hasShownCCTVOrStreetView = false;

			if (duplicateHighwayList == null)
				duplicateHighwayList = new ArrayList<Integer>();
			else {
				if (duplicateHighwayList.size() > 0)
					duplicateHighwayList.clear();
			}

			if (turnInfoList == null)
				turnInfoList = new ArrayList<RainbowTurnInfo>();
			else {
				if (turnInfoList.size() > 0)
					turnInfoList.clear();
			}

			int prevHighwayCount = 0;
			// Running midway number: the first midway gets -1, the second -2, and so on.
			int turnType = TURN_TYPE_UNKNOWN;
			// Street count over the whole route; searchTurnInfoUrl skips a turn whose segment is
			// within one street of it.
			int totalStreetCount = NaviEngineManager.getInstance().getStreetIdByTurnCount(-1, turnInfoCount - 1);
			for (int i = 0; i < turnInfoCount; i++) {
				int turn_type = RoutePlannerManager.getInstance().getTurnType(i);
				RainbowTurnInfo bean = new RainbowTurnInfo();
				Coor c = RoutePlannerManager.getInstance().getTurnCenter(i);
				bean.setTurnInfoIndex(i);
				bean.setLon(c.getLon());
				bean.setLat(c.getLat());
				bean.setDistNum(RoutePlannerManager.getInstance().getDistToTurn(i));
				bean.setDistance(getDistString(bean.getDistNum()));

				// UNKNOWN leaves the entry's type and name as the new object has them.
				switch (turn_type) {
				case TURN_TYPE_UNKNOWN:
					break;
				case TURN_TYPE_MIDWAY:
					// midways are numbered -1, -2, ... in route order
					bean.setType(turnType--);
					// Midway names come from the destination list when it has two or three
					// entries: with three, midway -1 takes entry 0 and -2 takes entry 1, since the
					// last entry names the destination. Other midways use the planner's turn name.
					if (destList != null && destList.size() > 0) {
						switch (destList.size()) {
						case 2:
							if (bean.getType() == -1) {
								bean.setTurnName(destList.get(0).getPoiName());
							} else {
								bean.setTurnName(RoutePlannerManager.getInstance().getTurnName(i));
							}
							break;
						case 3:
							if (bean.getType() == -1) {
								bean.setTurnName(destList.get(0).getPoiName());
							} else if (bean.getType() == -2) {
								bean.setTurnName(destList.get(1).getPoiName());
							} else {
								bean.setTurnName(RoutePlannerManager.getInstance().getTurnName(i));
							}
							break;
						default:
							bean.setTurnName(RoutePlannerManager.getInstance().getTurnName(i));
							break;
						}
					} else {
						bean.setTurnName(RoutePlannerManager.getInstance().getTurnName(i));
					}
					break;
				// The destination is type -3, named by the last destination list entry, or by the
				// planner when the list is null or empty.
				case TURN_TYPE_DESTINATION:
					bean.setType(-3);
					if (destList != null && destList.size() > 0)
						bean.setTurnName(destList.get(destList.size() - 1).getPoiName());
					else
						bean.setTurnName(RoutePlannerManager.getInstance().getTurnName(i));
					break;
				default:
					bean.setType(turn_type);
					bean.setTurnName(RoutePlannerManager.getInstance().getTurnName(i));
					break;
				}

				// Fills camera, speed limit and third ID for the turn before its name is trimmed
				// at '/'.
				searchTurnInfoUrl(bean, i, totalStreetCount);

				int highwayCount = 0;
				// Cumulative highway points up to turn i; indexes prevHighwayCount to
				// highwayCount-1 lie between turn i-1 and turn i and are inserted ahead of this
				// turn's entry.
				highwayCount = NaviEngineManager.getInstance().getHighwayInfoByTurnCount(-1, i);

				if(highwayCount > prevHighwayCount){
					// Street index where the walk for the next highway point of this segment
					// resumes, so points claim streets in order.
					int highwayIndex = 0;
					// add highway nodes
					for (int k = prevHighwayCount; k < highwayCount; k++) {
						final String highwayName = NaviEngineManager
								.getInstance().getHighwayInfoCctvTagName(k);
						double serviceAreaDistance = 0;
						// For service-area or rest-stop points: the distance from the previous
						// highway point in this segment, from turn i-1 for the first one, or the
						// raw distance when i is 0. Highway distances are multiplied by 100 to
						// match getDistToTurn values.
						if (highwayName.indexOf("服務區") != -1
								|| highwayName.indexOf("休息站") != -1) {
							if (i > 0) {
								if (k > prevHighwayCount) {
									serviceAreaDistance = NaviEngineManager.getInstance().getHighwayInfoDistance(k) * 100
											- NaviEngineManager.getInstance().getHighwayInfoDistance(k - 1)
											* 100;
								} else {
									serviceAreaDistance = NaviEngineManager.getInstance().getHighwayInfoDistance(k) * 100
											- RoutePlannerManager.getInstance().getDistToTurn(i - 1);
								}
							} else {
								serviceAreaDistance = NaviEngineManager.getInstance()
										.getHighwayInfoDistance(k) * 100;
							}							
						}
						// A point is skipped and its index recorded when its name occurs in the
						// last one or two entries' names or in this turn's name, so the same road
						// is not listed twice.
						if (turnInfoList.size() > 0) {
							if (turnInfoList.size() >= 2) {
								if ((turnInfoList
										.get(turnInfoList.size() - 1)
										.getTurnName().indexOf(highwayName) != -1)
										|| (turnInfoList
												.get(turnInfoList.size() - 2)
												.getTurnName().indexOf(highwayName) != -1)
										|| (bean.getTurnName().indexOf(highwayName) != -1)) {
									duplicateHighwayList.add(k);
									continue;
								}
							} else {
								if ((turnInfoList
										.get(turnInfoList.size() - 1)
										.getTurnName().indexOf(highwayName) != -1)
										|| (bean.getTurnName().indexOf(highwayName) != -1)) {
									duplicateHighwayList.add(k);
									continue;
								}
							}
						} else {
							if (bean.getTurnName().indexOf(highwayName) != -1) {
								duplicateHighwayList.add(k);
								continue;
							}
						}
						RainbowTurnInfo beanHighway = new RainbowTurnInfo();
						Coor coors = NaviEngineManager.getInstance()
								.getHighwayInfoCoor(k);
						beanHighway.setLon(coors.getLon());
						beanHighway.setLat(coors.getLat());

						String exitTemp = "";
						// Streets between turn i-1 and turn i; the walk below searches them from
						// highwayIndex for the street that belongs to this point.
						int streetCount = NaviEngineManager.getInstance()
								.getStreetIdByTurnCount(i - 1, i);
						int streetLength = 0;
						for (int x = highwayIndex; x < streetCount; x++) {
							// Service points add street lengths until the running sum is within
							// 100 of serviceAreaDistance, then take the following street. For a
							// target of 1500 and lengths 600 and 850, the sum 1450 matches, so
							// street x+1 is used. The segment's last street never matches.
							if (serviceAreaDistance != 0) {
								streetLength += (DbFinderManager.getInstance()
										.getStreetLength(x));
								if ((Math.abs(streetLength - serviceAreaDistance) <= 100)
										&& x < streetCount - 1) {
									beanHighway.setThirdId(DbFinderManager
											.getInstance().get3rdID(x + 1));
									beanHighway.setSpeedLimit(NaviEngineManager
											.getInstance().getSpdLimitWithStreetId(
													x + 1));
									// -2 marks an entry matched to a service point rather than a
									// route turn.
									beanHighway
											.setTurnInfoIndex(-2);
									// search CCTV or Street View Images
									for (int y = x; y >= highwayIndex; y--) {
										int cctvCount = DbFinderManager
												.getInstance()
												.getStreetCCTVsCount(y);
										if (cctvCount <= 0)
											continue;
										beanHighway.setHasCCTV(true);
										beanHighway.setCctvUrl(transUrl(DbFinderManager
												.getInstance()
												.getStreetCCTVsUrl(0)));
										beanHighway
												.setCctvLon(DbFinderManager
														.getInstance()
														.getStreetCCTVsCoor(0)
														.getLon());
										beanHighway
												.setCctvLat(DbFinderManager
														.getInstance()
														.getStreetCCTVsCoor(0)
														.getLat());
										beanHighway.setCctvName(DbFinderManager.getInstance().getStreetCCTVsName(0));
										break;
									}
									// The next point's walk starts after the matched street.
									highwayIndex = x + 1;
									break;
								}
							} else {
								// For other points, exitTemp holds the last differing pre-exit
								// name. A street matches when its pre-exit equals exitTemp and
								// exitTemp equals the point name. For name "A" and pre-exits "",
								// "A", "A": street 0 equals the initial "" but not "A", street 1
								// sets exitTemp to "A", and street 2 matches.
								if (DbFinderManager
										.getInstance()
										.getStreetHighwayExitsPreExit(x)
										.equals(exitTemp)) {
									if (exitTemp.equals(highwayName)) {
										beanHighway
												.setThirdId(DbFinderManager
														.getInstance()
														.get3rdID(x));
										beanHighway
												.setSpeedLimit(NaviEngineManager
														.getInstance()
														.getSpdLimitWithStreetId(
																x));
										// search CCTV or Street View Images
										for (int y = x; y >= highwayIndex; y--) {
											int cctvCount = DbFinderManager
													.getInstance()
													.getStreetCCTVsCount(y);
											if (cctvCount <= 0)
												continue;
											beanHighway.setHasCCTV(true);
											beanHighway
													.setCctvUrl(transUrl(DbFinderManager
															.getInstance()
															.getStreetCCTVsUrl(0)));
											beanHighway
													.setCctvLon(DbFinderManager
															.getInstance()
															.getStreetCCTVsCoor(0)
															.getLon());
											beanHighway
													.setCctvLat(DbFinderManager
															.getInstance()
															.getStreetCCTVsCoor(0)
															.getLat());
											beanHighway.setCctvName(DbFinderManager.getInstance().getStreetCCTVsName(0));
											break;
										}
										// Unlike the service branch, the next point's walk
										// restarts at the matched street itself.
										highwayIndex = x;
										break;
									}
									continue;
								}
								exitTemp = DbFinderManager.getInstance()
										.getStreetHighwayExitsPreExit(x);
							}
						}
						beanHighway
								.setTurnName(highwayName);
						// Uses the same ×100 scaling as serviceAreaDistance, so highway and turn
						// entries are compared in one unit.
						beanHighway.setDistNum(NaviEngineManager.getInstance()
								.getHighwayInfoDistance(k) * 100.0);
						beanHighway.setDistance(getDistString(beanHighway
								.getDistNum()));
						turnInfoList.add(beanHighway);
					}
					// Advanced only when new points appeared, so a turn with no new points keeps
					// the same start.
					prevHighwayCount = highwayCount;
				}

				// Keeps the text after the first '/': "A/B" becomes "B". This runs after the
				// duplicate checks above, which compared the untrimmed name.
				if (bean.getTurnName().indexOf('/') != -1) {
					try {
						bean.setTurnName(bean.getTurnName().substring(
								bean.getTurnName().indexOf('/') + 1,
								bean.getTurnName().length()));
					} catch (Exception e) {
					}
				}
				turnInfoList.add(bean);
			}

			// Remembered so the next call with unchanged counts takes the refresh path.
			prevTurnInfoCount = turnInfoCount;
			prevHighwayInfoCount = highwayInfoCount;

			// Only a full rebuild asks the listener to download speeds; the refresh path calls
			// onRefreshDistance instead.
			refreshRainbowBar(true);

			setBlockTouch(false);
		} else if (turnInfoCount > 0) {
			// Distances from turns plus non-duplicate highway points, in the rebuild's units. When
			// the count disagrees with turnInfoList, nothing is updated.
			if (distList.size() > 0)
				distList.clear();
			for (int j = 0; j < turnInfoCount; j++) {
				distList.add(RoutePlannerManager.getInstance().getDistToTurn(j));
			}

			if (highwayInfoCount > 0) {
				for (int b = 0; b < highwayInfoCount; b++) {
					if (checkDuplicateHighwayIndex(b) == false)
						distList.add(NaviEngineManager.getInstance()
								.getHighwayInfoDistance(b) * 100.0);
				}
			}

			if (distList.size() == turnInfoList.size()) {
				// After an ascending sort, the h-th smallest distance goes to the h-th entry,
				// which relies on the list being in ascending distance order. Only distance
				// strings change; distNum keeps its rebuild value.
				Collections.sort(distList, new Comparator<Double>() {
					@Override
					public int compare(Double lhs, Double rhs) {
						return lhs.compareTo(rhs);
					}

				});

				for (int h = 0; h < distList.size(); h++) {
					turnInfoList.get(h).setDistance(
							getDistString(distList.get(h)));
				}
				refreshDistance();
			}
		}
	}

	/**
	 * Initial great-circle bearing from point 1 to point 2, in whole degrees 0 to 359 clockwise
	 * from north. From (0,0) to (1,0), y is sin(1°) and x is 0, so the result is 90.
	 */
	public int getBearing(double lon1, double lat1, double lon2, double lat2) {

		// difference in longitudinal coordinates
		double dLon = Math.toRadians(lon2 - lon1);

		// difference in latitudinal coordinates
		lat1 = Math.toRadians(lat1);
		lat2 = Math.toRadians(lat2);

		// calculate bearing
		double y = Math.sin(dLon) * Math.cos(lat2);
		double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1)
				* Math.cos(lat2) * Math.cos(dLon);
		return (int) ((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
	}

	/**
	 * Turns the cosine of the central angle into its sine, then takes an arcsine in degrees, so
	 * the result spans only -90 to 90.
	 */
	private int getBearingNew(double lon_a, double lat_a, double lon_b,
			double lat_b) {
		double PI = Math.PI;
		double lat_a_pi = lat_a * PI / 180;
		double lon_a_pi = lon_a * PI / 180;
		double lat_b_pi = lat_b * PI / 180;
		double lon_b_pi = lon_b * PI / 180;

		double cos_theta = Math.sin(lat_a_pi) * Math.sin(lat_b_pi)
				+ Math.cos(lat_a_pi) * Math.cos(lat_b_pi)
				* Math.cos(lon_b_pi - lon_a_pi);
		cos_theta = Math.sqrt(1 - cos_theta * cos_theta);
		int result = (int) (Math.asin(Math.cos(lat_b_pi) * Math.sin(lon_b_pi - lon_a_pi) / cos_theta)
				* 180 / PI);
		return result;
	}

	private ArrayList<Double> getDistList() {
		return distList;
	}

	/**
	 * Below 1000, truncates to whole metres: 999.9 gives "999m". Otherwise gives one-decimal
	 * kilometres in the default locale's format: 1234 gives "1.2km".
	 */
	public String getDistString(double dist) {
		String s = "";
		if (dist < (double) 1000) {
			s = (int) dist + "m";
		} else {
			NumberFormat nf = NumberFormat.getInstance();
			nf.setMinimumFractionDigits(1);
			nf.setMaximumFractionDigits(1);
			s = nf.format((double) (dist / (double) 1000)) + "km";
		}
		return s;
	}

	/**
	 * Returns the live list, not a copy; later rebuilds clear and refill this same object.
	 */
	public synchronized List<RainbowTurnInfo> getTurnInfoList() {
		return turnInfoList;
	}

	/**
	 * A new list in reverse order, holding the same entry objects.
	 */
	public synchronized List<RainbowTurnInfo> getTurnInfoReverseList() {
		List<RainbowTurnInfo> reverseList = reverseList(turnInfoList);
		return reverseList;
	}

	public synchronized boolean isHasShownCCTVOrStreetView() {
		return hasShownCCTVOrStreetView;
	}

	/**
	 * These notifiers do nothing until a listener is registered.
	 */
	private void refreshDistance() {
		if (turnInfoFactoryRichModeListener != null)
			turnInfoFactoryRichModeListener.onRefreshDistance();
	}

	private void refreshRainbowBar(boolean doDownloadSpeed) {
		if (turnInfoFactoryRichModeListener != null)
			turnInfoFactoryRichModeListener.onRefreshRainbowBar(doDownloadSpeed);
	}

	/**
	 * Method for reverse ArrayList. (for search information before target
	 * location)
	 *
	 * @param list
	 *            List
	 * @return reversed List
	 */
	private List<RainbowTurnInfo> reverseList(List<RainbowTurnInfo> list) {
		List<RainbowTurnInfo> result = new ArrayList<RainbowTurnInfo>(list.size());

		for (int i = list.size() - 1; i >= 0; i--) {
			result.add(list.get(i));
		}

		return result;
	}

	/**
	 * Sets third ID, speed limit and, when a camera is near enough, the camera link for one turn.
	 * The first turn queries street range (0, 1) and scans forward from street 0; later turns
	 * query (index-1, index) and scan backward from the last street.
	 */
	public void searchTurnInfoUrl(RainbowTurnInfo bean, int index, int totalStCount) {
		int streetCount = 0;
		if (index == 0) {
			streetCount = NaviEngineManager.getInstance().getStreetIdByTurnCount(index, index + 1);
		} else {
			streetCount = NaviEngineManager.getInstance().getStreetIdByTurnCount(index - 1, index);
		}
		// Nothing is set when the segment has no streets, the route total is not positive, or the
		// segment is within one street of the route's total.
		if ((streetCount > 0) && (totalStCount > 0) && (Math.abs(totalStCount - streetCount) > 1)) {
			if (index == 0) {
				bean.setThirdId(DbFinderManager.getInstance().get3rdID(0));
				bean.setSpeedLimit(NaviEngineManager.getInstance().getSpdLimitWithStreetId(0));
				// search CCTV or Street View Images
				for (int i = 0; i < streetCount; i++) {
					int cctvCount = DbFinderManager.getInstance().getStreetCCTVsCount(i);
					if (cctvCount <= 0) {
						continue;
					}
					// if CCTV exist, cctvCount > 0
					bean.setCctvLon(DbFinderManager.getInstance().getStreetCCTVsCoor(0).getLon());
					bean.setCctvLat(DbFinderManager.getInstance().getStreetCCTVsCoor(0).getLat());
					// The distance check runs only when all four coordinates are positive;
					// otherwise the first camera street ends the scan with no link set.
					if (bean.getLon() > 0 && bean.getLat() > 0 
							&& bean.getCctvLon() > 0 && bean.getCctvLat() > 0) {
						// A camera more than 20000 calcDistance units from the turn clears hasCCTV
						// and ends the method.
						float validDist = (float) 20000;
						float distBetweenTurnAndCctv = NaviEngineManager.getInstance().calcDistance(
								new Coor(bean.getLon(), bean.getLat()),
								new Coor(bean.getCctvLon(), bean.getCctvLat())
								);
						if(distBetweenTurnAndCctv > validDist){
							bean.setHasCCTV(false);
							return;
						}else{
							bean.setHasCCTV(true);
							bean.setCctvUrl(transUrl(DbFinderManager.getInstance().getStreetCCTVsUrl(0)));
							bean.setCctvName(DbFinderManager.getInstance().getStreetCCTVsName(0));
						}
					}
					break;
				}
			} else {
				bean.setThirdId(DbFinderManager.getInstance().get3rdID(streetCount - 1));
				bean.setSpeedLimit(NaviEngineManager.getInstance().getSpdLimitWithStreetId(streetCount - 1));
				// search CCTV or Street View Image
				for (int i = streetCount - 1; i >= 0; i--) {
					int cctvCount = DbFinderManager.getInstance().getStreetCCTVsCount(i);
					if (cctvCount <= 0) {
						continue;
					}
					// if CCTV exist, cctvCount > 0
					bean.setCctvLon(DbFinderManager.getInstance().getStreetCCTVsCoor(0).getLon());
					bean.setCctvLat(DbFinderManager.getInstance().getStreetCCTVsCoor(0).getLat());
					if (bean.getLon() > 0 && bean.getLat() > 0
							&& bean.getCctvLon() > 0 && bean.getCctvLat() > 0) {
						float validDist = (float) 20000;
						float distBetweenTurnAndCctv = NaviEngineManager.getInstance().calcDistance(
								new Coor(bean.getLon(), bean.getLat()),
								new Coor(bean.getCctvLon(), bean.getCctvLat())
								);
						if(distBetweenTurnAndCctv > validDist){
							bean.setHasCCTV(false);
							return;
						}else{
							bean.setHasCCTV(true);
							bean.setCctvUrl(transUrl(DbFinderManager.getInstance().getStreetCCTVsUrl(0)));
							bean.setCctvName(DbFinderManager.getInstance().getStreetCCTVsName(0));
						}
					}
					break;
				}
			}
		}
	}

	private void setBlockTouch(boolean isBlockTouch) {
		if (turnInfoFactoryRichModeListener != null)
			turnInfoFactoryRichModeListener.onSetBlockTouch(isBlockTouch);
	}

	private void setDistList(ArrayList<Double> distList) {
		this.distList = distList;
	}

	public synchronized void setHasShownCCTVOrStreetView(boolean hasShownCCTVOrStreetView) {
		this.hasShownCCTVOrStreetView = hasShownCCTVOrStreetView;
	}

	/**
	 * Applies one speed per entry by position; when the sizes differ, nothing changes and false is
	 * returned. set(i, bean) stores the same object back.
	 */
	public synchronized boolean setSpeed(ArrayList<Integer> speed) {
		boolean result = false;
		if (speed.size() == turnInfoList.size()) {
			for (int i = 0; i < turnInfoList.size(); i++) {
				RainbowTurnInfo bean = turnInfoList.get(i);
				bean.setSpeed(speed.get(i));
				turnInfoList.set(i, bean);
			}
			result = true;
		}
		return result;
	}

	/**
	 * Same contract as setSpeed, for speed levels.
	 */
	public synchronized boolean setSpeedLevel(ArrayList<Integer> speedList) {
		boolean result = false;
		if (speedList.size() == turnInfoList.size()) {
			for (int i = 0; i < turnInfoList.size(); i++) {
				RainbowTurnInfo bean = turnInfoList.get(i);
				bean.setSpeedLevel(speedList.get(i));
				turnInfoList.set(i, bean);
			}
			result = true;
		}
		return result;
	}

	public void setTurnInfoFactoryRichModeListener(TurnInfoFactoryRichModeListener listener) {
		turnInfoFactoryRichModeListener = listener;
	}

	/**
	 * Method for checking CCTV url.
	 *
	 * @param token
	 *            String : the original link of cctv
	 * @return the input if not in transforming rules. otherwise new url for connection
	 */
	private String transUrl(String token) {
		StringBuilder result = new StringBuilder();
		// Freeway Bureau official CCTV image url is rewritten to the stream url
		if (token.indexOf("http://cctvn01.freeway.gov.tw/fwVideo.php") > -1) {
			// The parameters after the first '=' are split on commas and reordered second, first,
			// third, so a token ending in =a,b,c gives a stream URL ending in pm=b,a,c. With fewer
			// than three parts, the result is an empty string.
			int pos = token.indexOf("=");
			String[] paramsTokenArray = token.substring(pos + 1).split(",");
			if (paramsTokenArray.length >= 3) {
				result.append("http://").append(CCTV_STREAM_PROXY).append("/stream/GetStreamVideo?pm=")
					.append(paramsTokenArray[1]).append(",")
					.append(paramsTokenArray[0]).append(",")
					.append(paramsTokenArray[2]);
			}
		} else {
			// Any link without that address is returned unchanged.
			result.append(token);
		}
		return result.toString();
	}

}
