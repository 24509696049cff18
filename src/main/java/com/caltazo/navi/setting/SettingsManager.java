/*
 * Keeps one process-wide SettingBean of navigation preferences, loads it from a JSON file at
 * startup and rewrites that file whenever a preference changes. preparedSettings must run first:
 * it applies engine defaults through ConfigManager, then readSettingsFromFile records the file and
 * either seeds a new bean from the routing, map and config managers or parses the stored JSON and
 * pushes those values back to ConfigManager. Getters read bean fields directly. Most setters act
 * only on a real change: they write the field, start a background backup, mirror the value to
 * ConfigManager where needed, and notify a listener list.
 */
package com.caltazo.navi.setting;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.caltazo.carbon.datacenter.SettingBean;
import com.caltazo.log.LogHelper;
import com.caltazo.navi.view.RootView;
import com.caltazo.navicore.ConfigManager;
import com.caltazo.navicore.MapViewManager;
import com.caltazo.navicore.RoutePlannerManager;
import com.caltazo.navicore.SDKWareHouse;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * All state and methods are static, so every caller shares one bean, one settings file and one set
 * of listener lists.
 */
public class SettingsManager {
	/**
	 * These values are stored through setTimeDistanceDisplayIndex; this class passes them through
	 * and never checks that an index is within 0 to 2.
	 */
	public static final int NAVI_DISPLAY_ARRIVAL_TIME = 0;
	public static final int NAVI_DISPLAY_RESIDUAL_TIME = 1;
	public static final int NAVI_DISPLAY_RESIDUAL_DISTANCE = 2;

	/**
	 * The ordinal is what gets saved, as a string in nearbySearchDefaultCateMode, so MULTI is
	 * stored as "0" and SINGLE as "1"; reordering the constants would change the meaning of saved
	 * files.
	 */
	public enum NEARBYSEARCH_SELECT_CAT_MODE {
		MULTI, SINGLE
	};

	// 設定檔放這個檔案
	private static File settings_file = null;

	// 設定檔內容全部放這
	private static SettingBean settings = new SettingBean();

	// Json parser object
	private static Gson gson = new GsonBuilder().setPrettyPrinting().create();

	// listener
	public interface SettingsHeadingAngleListener {
		/** 當有改變設定時呼叫這個method **/
		void onHeadingAngleChanged();
	}

	/**
	 * setHeadingAngle calls these in registration order; add does not check for duplicates, so a
	 * listener registered twice is called twice.
	 */
	private static ArrayList<SettingsHeadingAngleListener> settingsHeadingAngleListener = new ArrayList<SettingsManager.SettingsHeadingAngleListener>();

	/** 註冊監聽 **/
	public static int registerSettingHeadingAngleListener(SettingsHeadingAngleListener listener) {
		// Returns the list size after adding, for example 1 on the first registration.
		settingsHeadingAngleListener.add(listener);
		return settingsHeadingAngleListener.size();
	}

	public static void unregisterSettingHeadingAngleListener(SettingsHeadingAngleListener listener) {
		// ArrayList.remove(Object) drops only the first entry equal to the listener, so one call
		// undoes one registration.
		settingsHeadingAngleListener.remove(listener);
	}

	// listener
	public interface SettingsIsShowTrafficConditionListener {
		/** 當有改變設定時呼叫這個method **/
		void onIsShowTrafficConditionChanged();
	}

	/**
	 * Notified only by setTrafficConditionOn, and only when the stored value actually changes.
	 */
	private static ArrayList<SettingsIsShowTrafficConditionListener> showTrafficConditionListenerList = new ArrayList<SettingsManager.SettingsIsShowTrafficConditionListener>();

	public static int registerSettingIsShowTrafficConditionListener(
			SettingsIsShowTrafficConditionListener listener) {
		// Returns the size after adding; duplicates are kept and each one is notified.
		showTrafficConditionListenerList.add(listener);
		return showTrafficConditionListenerList.size();
	}

	// listener
	public interface SettingsRoutePlanListener {
		/** 當有改變設定時呼叫這個method **/
		void OnRoutePlanChanged();
	}

	/** 車圖index **/
	public static int getCarIcon() {
		return settings.carIcon;
	}

	/** 當鎖定使用者時的縮放 **/
	public static float getFollowZoomScale() {
		return settings.followZoomScale;
	}

	/** 未導航時的地圖旋轉方式 index **/
	public static int getHeadingAngle() {
		return settings.headingAngle;
	}

	/** 導航時的地圖旋轉方式 index **/
	public static int getHeadingAngleRoute() {
		return settings.headingAngleRoute;
	}

	/** 週邊搜索選取模式 **/
	public static NEARBYSEARCH_SELECT_CAT_MODE getNearbySearchDefaultCatMode() {
		// Any stored number other than the SINGLE ordinal, such as "0" or "5", gives MULTI; a null
		// or non-numeric string makes parseInt throw NumberFormatException.
		return Integer.parseInt(settings.nearbySearchDefaultCateMode) == NEARBYSEARCH_SELECT_CAT_MODE.SINGLE.ordinal() ? NEARBYSEARCH_SELECT_CAT_MODE.SINGLE
				: NEARBYSEARCH_SELECT_CAT_MODE.MULTI;

	}

	/** 多選時的預設值 **/
	public static ArrayList<Integer> getNearbySearchDefaultMultiCatIndex() {
		// Stored as space-separated numbers, for example "3 7 12" gives [3, 7, 12]. An empty
		// string splits into one empty token, which is skipped.
		String[] listTemp = settings.nearbySearchDefaultMultiCatIndex.split(" ");
		ArrayList<Integer> result = new ArrayList<Integer>();
		// Two spaces in a row, as in "3  7", also yield an empty token that is skipped; a
		// non-numeric token makes Integer.valueOf throw NumberFormatException.
		for (int i = 0; i < listTemp.length; i++)
			if (listTemp[i].length() > 0)
				result.add(Integer.valueOf(listTemp[i]));

		return result;
	}

	/** 單選時的預設值 **/
	public static int getNearbySearchDefaultSingleCatIndex() {
		return settings.nearbySearchDefaultSingleCatIndex;
	}

	/** 路徑規劃方式select index **/
	public static int getRoutePlan() {
		return settings.routePlanMethod;
	}

	/** 速限提醒模式 index **/
	public static int getSpeedLimitMode() {
		return settings.speedLimitMode;
	}

	/** speed limit降速提醒用 **/
	public static int getSpeedLimitValue() {
		return settings.speedLimitValue;
	}

	public static int getTextLangIndex() {
		return settings.textLangIndex;
	}

	/** 3種設定可能：剩餘時間、剩餘距離、到達時間，見 NAVI_DISPLAY_* 常數 **/
	public static int getTimeDistanceDisplayIndex() {
		return settings.timeDistanceDisplayIndex;
	}

	/** 豆腐上,使用者設定的縮放 **/
	public static float getUserScaleInNaviView() {
		return settings.userScaleInNaviView;
	}

	public static int getVoiceLanguageIndex() {
		return settings.voiceLangIndex;
	}

	/** 程式剛啟動時呼叫 **/
	public static void preparedSettings(final File backupFile) {
		Log.v(LogHelper.getTag(SettingsManager.class), "prepare settings.");
		// Reads the system resources configuration, so the locale check below follows the device
		// locale rather than any app-level override.
		Configuration configuration = Resources.getSystem().getConfiguration();

		// These engine defaults are applied before the file is read, so readSettingsFromFile can
		// replace the auto zoom choice with the stored one. liveCameraOn set here is lost when the
		// file parses to a non-null bean, which replaces the whole object.
		ConfigManager.getInstance().setCurrentDaySkin(0);
		ConfigManager.getInstance().setCurrentNightSkin(0);
		ConfigManager.getInstance().setDayNightMode(ConfigManager.PARAM_DAY_MODE);
		ConfigManager.getInstance().setShowAllPOI(true);
		ConfigManager.getInstance().setIsAutoZoomOn(false);
		settings.liveCameraOn = true;

		// read setting
		readSettingsFromFile(backupFile);

		// Only the language is compared, so a device locale such as en_US also takes the English
		// branch below.
		if (Locale.ENGLISH.getLanguage().equals(configuration.locale.getLanguage())) {
			// Takes the first entry with a matching name. Because setTextLanguageIndex acts only
			// on a different index, the device locale overrides the saved text language at each
			// start whenever a matching entry exists; with no match the value read from the file
			// stays.
			for (int i = 0; i < ConfigManager.getInstance().getTotalTextLanguage(); i++) {
				if (ConfigManager.getInstance().getTextLanguageAt(i).equals("English")) {
					setTextLanguageIndex(i);
					break;
				}
			}
		} else {
			for (int i = 0; i < ConfigManager.getInstance().getTotalTextLanguage(); i++) {
				if (ConfigManager.getInstance().getTextLanguageAt(i).equals("繁體中文")) {
					setTextLanguageIndex(i);
					break;
				}
			}
		}

	}

	public static boolean isAskRoutePlan() {
		return settings.alwaysAskRoutePlan;
	}

	/** 當 isFollower 為 true 時，是否要自動縮放，讓整個路徑 fit 進畫面 **/
	public static boolean isAutoZoom() {
		return settings.autoZoom;
	}

	/** 是否顯示接近路口的視窗 **/
	public static boolean isDisplayApproachingView() {
		return settings.displayApproachingView;
	}

	/** 地圖要鎖住使用者嗎？ **/
	public static boolean isFollow() {
		return settings.following;
	}

	/** 車上速度計(GPS) **/
	public static boolean isHighwaySpeedOn() {
		return settings.realtimeSpeedOn;
	}

	/** 即時照相可用嗎 **/
	public static boolean isLiveCameraOn() {
		return settings.liveCameraOn;
	}

	public static boolean isOpenRealTimeViewAndStreetView() {
		return settings.realtimeViewAndStreetViewOn;
	}

	public static boolean isPlayETCSound() {
		return settings.playETCSound;
	}

	// ================= route setting
	/** 允許走國道 **/
	public static boolean isRouteAllowHighway() {
		return settings.allowRouteHighway;
	}

	/** 允許走縣道與市道 **/
	public static boolean isRouteAllowMinorRd() {
		return settings.allowRouteMinorRoad;
	}

	/** 允許走收費道路 **/
	public static boolean isRouteAllowTollway() {
		return settings.allowRouteTollway;
	}

	/** 允許迴轉 **/
	public static boolean isRouteAllowUTurn() {
		return settings.allowUTurn;
	}

	/** 是否顯示ETC icon **/
	public static boolean isShowETCIcon() {
		return settings.showETCIcon;
	}

	/** 顯示周邊note在地圖上 **/
	public static boolean isShowNearbyNote() {
		return settings.showNearbyNote;
	}

	/** 開始使用時，是否顯示免責聲明 **/
	public static boolean isShowPrivacyStatementAtStart() {
		return settings.showPrivacyStatementAtStart;
	}

	// ================= warning setting
	/** 算路時顯示路徑花費資訊 **/
	public static boolean isShowRouteCostInfo() {
		return settings.showRouteCostInfo;
	}

	/** 測速照相音效是否開啟 **/
	public static boolean isSpeedCameraSoundOn() {
		return settings.speedCameraSoundOn;
	}

	/** 語音警告，是否顯示測速照相圖示 **/
	public static boolean isSpeedCameraVisualOn() {
		return settings.speedCameraVisualOn;
	}

	/** speed limit圖示提醒是否開啟 **/
	public static boolean isSpeedLimitLightOn() {
		return settings.speedLimitVisualOn;
	}

	public static boolean isSpeedLimitSoundOn() {
		return settings.speedLimitSoundOn;
	}

	/** 是否繪製交通訊息 **/
	public static boolean isTrafficConditionOn() {
		return settings.trafficConditionOn;
	}

	public static boolean isTurnInfoScaleWithCar() {
		return settings.turnInfoScaleWithCar;
	}

	public static boolean isWarningAlleyViewOn() {
		return settings.warningAlleyViewOn;
	}

	public static boolean isWarningETCOn() {
		return settings.warningETCOn;
	}

	public static boolean isWarningHeadLightOn() {
		return settings.warningHeadLightOn;
	}

	public static boolean isWarningHospitalOn() {
		return settings.warningHospitalOn;
	}

	public static boolean isWarningSchoolOn() {
		return settings.warningSchoolOn;
	}

	public static boolean isWarningTimeOn() {
		return settings.warningTimeOn;
	}

	/** 把設定檔讀入到程式中 **/
	private static void readSettingsFromFile(File settings_file) {
		// Must come first, because backup throws inside its thread while settings_file is null.
		// This is the only place the field is assigned, so any backup before preparedSettings only
		// logs a warning.
		SettingsManager.settings_file = settings_file;

		// First run: the bean is filled from the current routing, map and config state, then
		// written out so later starts take the else branch.
		if (!settings_file.exists()) {// 如果檔案不存在，就創建一個檔案(初始設定)
			settings.routePlanMethod = RoutePlannerManager.getInstance().getRouteMethod();
			settings.allowRouteHighway = RoutePlannerManager.getInstance().isAllowHighway();
			settings.allowRouteTollway = RoutePlannerManager.getInstance().isAllowTollway();
			settings.allowRouteMinorRoad = RoutePlannerManager.getInstance().isAllowMinorRoad();
			settings.allowUTurn = RoutePlannerManager.getInstance().isAllowUTurn();

			settings.headingAngle = MapViewManager.getHeadingState();
			settings.headingAngle = 1;
			settings.headingAngleRoute = MapViewManager.getHeadingState();

			settings.headingAngleRoute = 2;

			settings.displayApproachingView = ConfigManager.getInstance().isEnableApproachingView();
			settings.autoZoom = ConfigManager.getInstance().isAutoZoomOn();
			// A new install starts with the map following the user.
			settings.following = true;

			settings.textLangIndex = ConfigManager.getInstance().getCurrentTextLangIndex();
			settings.voiceLangIndex = ConfigManager.getInstance().getCurrentVoiceLangIndex();

			settings.speedCameraVisualOn = ConfigManager.getInstance().isSpeedCameraVisualOn();
			settings.speedCameraSoundOn = ConfigManager.getInstance().isSpeedCameraSoundOn();
			settings.speedCameraSoundOn = true;

			// The write happens on another thread, so the file appears only after that thread
			// finishes.
			backup();

		} else {// 如果檔案存在，就讀取檔案
			FileReader fileReader = null;
			try {
				fileReader = new FileReader(settings_file);
				// For an empty file Gson returns null; the check keeps the current bean instead of
				// replacing it with null.
				SettingBean sb = gson.fromJson(fileReader, SettingBean.class);
				if (sb != null) {
					settings = sb;
				}

				// Pushes stored values into ConfigManager so the engine matches the file. Text
				// language is not applied here; preparedSettings handles it after this method
				// returns.
				ConfigManager.getInstance().enableApproachingView(settings.displayApproachingView);
				ConfigManager.getInstance().setIsAutoZoomOn(settings.autoZoom);

				// Same rule as setCarIcon: index 0 turns real-car drawing off, any other index
				// turns it on.
				if (settings.carIcon == 0) {
					ConfigManager.getInstance().setDrawRealCar(false);
				} else {
					ConfigManager.getInstance().setDrawRealCar(true);
				}

				ConfigManager.getInstance().setVoiceLanguageAt(settings.voiceLangIndex);

				ConfigManager.getInstance().setSpeedCameraVisual(settings.speedCameraVisualOn);
				ConfigManager.getInstance().setSpeedCameraSound(settings.speedCameraSoundOn);
				Log.i(LogHelper.getTag(SettingsManager.class), "restore setting done");
			} catch (Exception e) {
				// Parse and I/O errors are only logged. If the failure comes before the bean is
				// replaced, the previous bean stays and the file is not rewritten until some
				// setter changes a value; after replacement, the remaining ConfigManager calls are
				// skipped.
				Log.w(LogHelper.getTag(SettingsManager.class), "Read setting from backup file fail,", e);
			} finally {
				try {
					if (fileReader != null)
						fileReader.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Each call starts a new thread. Locking on the class object keeps two threads from writing
	 * the file at the same time, and each thread serializes the bean as it is when it gets the
	 * lock, so the last writer stores the latest values.
	 */
	public static void backup() {
		// backup to file
		Log.v(LogHelper.getTag(SettingsManager.class), "backup settings.");
		new Thread() {
			public void run() {
				synchronized (SettingsManager.class) {
				// Taken after the lock is acquired, so the logged duration counts the write but
				// not time spent waiting for other backups.
				long requestTime = System.currentTimeMillis();
				FileWriter fileWriter = null;
				try {
					if (settings_file == null) {
						// Thrown inside the try, so the catch below logs it and the caller never
						// sees it.
						throw new IllegalArgumentException("尚未讀取過記錄檔，就嘗試寫檔，時間序亂了");
					}

					// 有可能是第一次創
					if (!settings_file.exists() && !settings_file.getParentFile().exists()) {
						settings_file.getParentFile().mkdirs();
					}

					// FileWriter truncates the existing file, so the whole bean is rewritten each
					// time as pretty-printed JSON.
					fileWriter = new FileWriter(settings_file);
					gson.toJson(settings, fileWriter);
					fileWriter.flush();

					Log.i(LogHelper.getTag(SettingsManager.class), "backup setting done");
				} catch (Exception e) {
					Log.w(LogHelper.getTag(SettingsManager.class), "Write backup setting file fail,", e);
				} finally {
					try {
						if (fileWriter != null) {
							fileWriter.close();
						}
					} catch (Exception e) {
					}
				}
				long finishTime = System.currentTimeMillis();
				Log.i(LogHelper.getTag(SettingsManager.class), "backup setting file use="
						+ (finishTime - requestTime) + " ms.");
				}
			};
		}.start();
	}

	/**
	 * Same pattern as most setters below: an unchanged value returns at once with no write, no
	 * backup and no notification.
	 */
	public static void setAskRoutePlan(boolean isAsk) {
		if (settings.alwaysAskRoutePlan != isAsk) {
			settings.alwaysAskRoutePlan = isAsk;
			backup();
		}
	}

	/** 當 isFollower 為 true 時，是否要自動縮放，讓整個路徑 fit 進畫面 **/
	public static void setAutoZoom(boolean isDisplay) {
		if (settings.autoZoom != isDisplay) {
			settings.autoZoom = isDisplay;
			backup();
			// The field is set before backup starts, so the order of the backup and ConfigManager
			// calls does not change what the file holds.
			ConfigManager.getInstance().setIsAutoZoomOn(isDisplay);
		}
	}

	public static void setCarIcon(int index) {
		if (settings.carIcon != index) {
			settings.carIcon = index;
			backup();

			// Index 0 means no real car drawing; any other index, for example 3, turns it on.
			if (index == 0) {
				ConfigManager.getInstance().setDrawRealCar(false);
			} else {
				ConfigManager.getInstance().setDrawRealCar(true);
			}

		}
	}

	/** 顯示接近路口用 **/
	public static void setDisplayApproachingView(boolean isDisplay) {
		if (settings.displayApproachingView != isDisplay) {
			settings.displayApproachingView = isDisplay;
			backup();
			ConfigManager.getInstance().enableApproachingView(isDisplay);
		}
	}

	/** 地圖要鎖住使用者嗎？ **/
	public static void setFollow(boolean is) {
		if (settings.following != is) {
			if (is) {
				// The monitor timer is reset only when following is switched on, not when it is
				// switched off.
				RootView.resetMonitorTimer();
			}
			settings.following = is;
			backup();
		}
	}

	/** 當鎖定使用者時的縮放 **/
	public static void setFollowZoomScale(float zoomScale) {
		// Exact float comparison: 1.0f then 1.0000001f counts as a change and triggers a backup.
		if (settings.followZoomScale != zoomScale) {
			settings.followZoomScale = zoomScale;
			backup();
		}
	}

	/** 套用地圖旋轉方式 index，並通知監聽者 **/
	public static void setHeadingAngle(int index) {
		// Applies the heading mode to the map and notifies listeners but stores nothing; callers
		// persist the choice through setHeadingAngleNoRoute or setHeadingAngleRoute.
		MapViewManager.setHeadingState(index);

		// 如果有開啟車頭朝上，那就馬上切成3D
		if (index == 2) {
			if (!MapViewManager.is3DView()) {
				MapViewManager.setBirdView(50);
			}
		} else {
			MapViewManager.setBirdView(0);
		}
		// The redraw happens before listeners run, so they see the map in its new heading state.
		SDKWareHouse.getInstance().redraw();

		// Listeners run synchronously on the calling thread, in registration order.
		for (SettingsHeadingAngleListener listener : settingsHeadingAngleListener) {
			listener.onHeadingAngleChanged();
		}
	}

	/** 未導航時的地圖旋轉方式 index **/
	public static void setHeadingAngleNoRoute(int index) {
		// No change check here: every call, even with the same index, starts a backup.
		settings.headingAngle = index;
		backup();
	}

	/** 導航時的地圖旋轉方式 index **/
	public static void setHeadingAngleRoute(int index) {
		settings.headingAngleRoute = index;
		backup();
	}

	/** 車上速度計(GPS) **/
	public static void setHighwaySpeedOn(boolean isOn) {
		if (settings.realtimeSpeedOn != isOn) {
			settings.realtimeSpeedOn = isOn;
			backup();
		}
	}

	public static void setNearbySearchDefaultCatMode(NEARBYSEARCH_SELECT_CAT_MODE mode) {
		// Compares the ordinal as a string, so choosing SINGLE while "1" is stored writes nothing.
		if (!String.valueOf(mode.ordinal()).equals(settings.nearbySearchDefaultCateMode)) {
			settings.nearbySearchDefaultCateMode = String.valueOf(mode.ordinal());
			backup();
		}
	}

	/** 多選時的預設值 **/
	public static void setNearbySearchDefaultMultiCatIndex(ArrayList<Integer> indexes) {
		// For [3, 7, 12] the loop builds " 3 7 12" and trim gives "3 7 12"; an empty list gives
		// "". This matches the format getNearbySearchDefaultMultiCatIndex parses.
		String tmep = "";
		for (int i = 0; i < indexes.size(); i++) {
			tmep += " " + String.valueOf(indexes.get(i));
		}
		tmep = tmep.trim();

		// Comparing strings means the same indexes in a different order, such as [7, 3], count as
		// a change and are written.
		if (!tmep.equals(settings.nearbySearchDefaultMultiCatIndex)) {
			settings.nearbySearchDefaultMultiCatIndex = tmep;
			backup();
		}

	}

	/** 單選時的預設值 **/
	public static void setNearbySearchDefaultSingleCatIndex(int index) {
		if (settings.nearbySearchDefaultSingleCatIndex != index) {
			settings.nearbySearchDefaultSingleCatIndex = index;
			backup();
		}
	}

	public static void setOpenRealTimeViewAndStreetView(boolean isOpen) {
		if (settings.realtimeViewAndStreetViewOn != isOpen) {
			settings.realtimeViewAndStreetViewOn = isOpen;
			backup();
		}
	}

	public static void setPlayETCSound(boolean isDisplay) {
		if (settings.playETCSound != isDisplay) {
			settings.playETCSound = isDisplay;
			backup();
		}
	}

	// ================= route setting
	/** 允許走國道 **/
	public static void setRouteAllowHighway(boolean isAllow) {
		if (settings.allowRouteHighway != isAllow) {
			settings.allowRouteHighway = isAllow;
			backup();
			// Route listeners are called after the backup thread has started, on the caller's
			// thread.
			for (SettingsRoutePlanListener listener : settingsRoutePlanListener) {
				listener.OnRoutePlanChanged();
			}
		}
	}

	/** 允許走縣道與市道 **/
	public static void setRouteAllowMinorRd(boolean isAllow) {
		if (settings.allowRouteMinorRoad != isAllow) {
			settings.allowRouteMinorRoad = isAllow;
			backup();
			for (SettingsRoutePlanListener listener : settingsRoutePlanListener) {
				listener.OnRoutePlanChanged();
			}
		}
	}

	/** 允許走收費道路 **/
	public static void setRouteAllowTollway(boolean isAllow) {
		if (settings.allowRouteTollway != isAllow) {
			settings.allowRouteTollway = isAllow;
			backup();
			for (SettingsRoutePlanListener listener : settingsRoutePlanListener) {
				listener.OnRoutePlanChanged();
			}
		}
	}

	/** 允許迴轉 **/
	public static void setRouteAllowUTurn(boolean isAllow) {
		if (settings.allowUTurn != isAllow) {
			settings.allowUTurn = isAllow;
			backup();
			for (SettingsRoutePlanListener listener : settingsRoutePlanListener) {
				listener.OnRoutePlanChanged();
			}
		}
	}

	/**
	 * Initialized with the other static fields when the class loads, so declaring it after the
	 * setters that use it has no effect on them.
	 */
	private static ArrayList<SettingsRoutePlanListener> settingsRoutePlanListener = new ArrayList<SettingsManager.SettingsRoutePlanListener>();

	/** 註冊監聽 **/
	public static int registerSettingRoutePlanListener(SettingsRoutePlanListener listener) {
		settingsRoutePlanListener.add(listener);
		return settingsRoutePlanListener.size();
	}

	/** 路徑規劃方式select index **/
	public static void setRoutePlan(int methodIndex) {
		// Changing the method notifies the same route listeners as the road and U-turn switches.
		if (settings.routePlanMethod != methodIndex) {
			settings.routePlanMethod = methodIndex;
			backup();
			for (SettingsRoutePlanListener listener : settingsRoutePlanListener) {
				listener.OnRoutePlanChanged();
			}
		}
	}

	/** 是否顯示ETC icon **/
	public static void setShowETCIcon(boolean isDisplay) {
		if (settings.showETCIcon != isDisplay) {
			settings.showETCIcon = isDisplay;
			backup();
		}
	}

	/** 顯示周邊note在地圖上 **/
	public static void setShowNearbyNote(boolean isShow) {
		if (settings.showNearbyNote != isShow) {
			settings.showNearbyNote = isShow;
			backup();
		}
	}

	/** 開始使用時，是否顯示免責聲明 **/
	public static void setShowPrivacyStatementAtStart(boolean isOn) {
		if (settings.showPrivacyStatementAtStart != isOn) {
			settings.showPrivacyStatementAtStart = isOn;
			backup();
		}
	}

	// ================= warning setting
	/** 算路時顯示路徑花費資訊 **/
	public static void setShowRouteCostInfo(boolean isDisplay) {
		if (settings.showRouteCostInfo != isDisplay) {
			settings.showRouteCostInfo = isDisplay;
			backup();
		}
	}

	/** 測速照相音效是否開啟 **/
	public static void setSpeedCameraSoundOn(boolean isOn) {
		if (settings.speedCameraSoundOn != isOn) {
			settings.speedCameraSoundOn = isOn;
			backup();
			// The engine's speed camera sound is updated only on a real change, after the backup
			// has started.
			ConfigManager.getInstance().setSpeedCameraSound(isOn);
		}
	}

	/** 語音警告，是否顯示測速照相圖示 **/
	public static void setSpeedCameraVisualOn(boolean isOn) {
		if (settings.speedCameraVisualOn != isOn) {
			settings.speedCameraVisualOn = isOn;
			backup();
			ConfigManager.getInstance().setSpeedCameraVisual(isOn);
		}
	}

	/** speed limit圖示提醒是否開啟 **/
	public static void setSpeedLimitLightOn(boolean isOn) {
		if (settings.speedLimitVisualOn != isOn) {
			settings.speedLimitVisualOn = isOn;
			backup();
		}
	}

	/** 速限提醒模式 index **/
	public static void setSpeedLimitMode(int index) {
		if (settings.speedLimitMode != index) {
			settings.speedLimitMode = index;
			backup();
		}
	}

	public static void setSpeedLimitSoundOn(boolean isOn) {
		if (settings.speedLimitSoundOn != isOn) {
			settings.speedLimitSoundOn = isOn;
			backup();
		}
	}

	/** speed limit降速提醒用 **/
	public static void setSpeedLimitValue(int value) {
		if (settings.speedLimitValue != value) {
			settings.speedLimitValue = value;
			backup();
		}
	}

	// text language
	public static void setTextLanguageIndex(int index) {
		if (settings.textLangIndex != index) {
			settings.textLangIndex = index;
			backup();

			// The engine switches text language only when the index differs, which is also what
			// preparedSettings relies on at startup.
			ConfigManager.getInstance().setTextLanguageAt(index);
		}
	}

	/** 3種設定可能：剩餘時間、剩餘距離、到達時間，見 NAVI_DISPLAY_* 常數 **/
	public static void setTimeDistanceDisplayIndex(int index) {
		if (settings.timeDistanceDisplayIndex != index) {
			settings.timeDistanceDisplayIndex = index;
			backup();
		}
	}

	/** 是否繪製交通訊息 **/
	public static void setTrafficConditionOn(boolean isOn) {
		if (settings.trafficConditionOn != isOn) {
			settings.trafficConditionOn = isOn;
			backup();
			for (SettingsIsShowTrafficConditionListener listener : showTrafficConditionListenerList) {
				listener.onIsShowTrafficConditionChanged();
			}
		}
	}

	public static void setTurnInfoScaleWithCar(boolean isWithCar) {
		if (settings.turnInfoScaleWithCar != isWithCar) {
			settings.turnInfoScaleWithCar = isWithCar;
			backup();
		}
	}

	/** 豆腐上,使用者設定的縮放 **/
	public static void setUserScaleInNaviView(float userScaleInNaviView) {
		// No change check: every call writes the value and starts a backup, even when the scale is
		// the same.
		float tempValue = userScaleInNaviView;
		settings.userScaleInNaviView = tempValue;
		backup();
	}

	public static void setVoiceLanguageIndex(int index) {
		if (settings.voiceLangIndex != index) {
			// The engine is updated before the field here, unlike the other setters; the file
			// still gets the new index because the field is set before backup runs.
			ConfigManager.getInstance().setVoiceLanguageAt(index);
			settings.voiceLangIndex = index;
			backup();
		}
	}

	public static void setWarningAlleyViewOn(boolean isOn) {
		if (settings.warningAlleyViewOn != isOn) {
			settings.warningAlleyViewOn = isOn;
			backup();
		}
	}

	public static void setWarningETCOn(boolean isOn) {
		if (settings.warningETCOn != isOn) {
			settings.warningETCOn = isOn;
			backup();
		}

	}

	public static void setWarningHeadLightOn(boolean isOn) {
		if (settings.warningHeadLightOn != isOn) {
			settings.warningHeadLightOn = isOn;
			backup();
		}

	}

	public static void setWarningHospitalOn(boolean isOn) {
		if (settings.warningHospitalOn != isOn) {
			settings.warningHospitalOn = isOn;
			backup();
		}

	}

	public static void setWarningSchoolOn(boolean isOn) {
		if (settings.warningSchoolOn != isOn) {
			settings.warningSchoolOn = isOn;
			backup();
		}

	}

	/**
	 * Like the other warning switches, this value is only stored and persisted; no ConfigManager
	 * call or listener is involved.
	 */
	public static void setWarningTimeOn(boolean isOn) {
		if (settings.warningTimeOn != isOn) {
			settings.warningTimeOn = isOn;
			backup();
		}
	}
}
