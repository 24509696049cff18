/*
 * Holds process-wide mutable state and fixed keys shared by the map UI: public static fields that
 * any class reads and writes directly, string constants used as message names, and int codes for
 * turn types, list types and stored record types. Nothing here sets up or resets these fields, and
 * nothing synchronizes access to them. Each field keeps its declared default until other code
 * assigns it. Changing a constant's value changes it for every reference to the constant, but not
 * for any place that spells out the same literal.
 */
package com.caltazo.carbon.common;

import com.caltazo.navicore.Coor;
import com.caltazo.navicore.common.NaviCorePOIInfo;

import java.util.ArrayList;

public class Globals {

	public static int halfModeMapWidth = 0;
	/**
	 * Starts at SHOW_NONE; the enum below has only SHOW_ALL and SHOW_NONE.
	 */
	public static PrimaryViewMode primaryViewMode = PrimaryViewMode.SHOW_NONE;

	public static int CURRENT_LIST_TYPE_ADDRESSSEARCH = 0;

	public static NaviCorePOIInfo DESTINATION_POIINFO = null;

	/**
	 * Both destination fields start null and are separate references, so assigning one leaves the
	 * other untouched.
	 */
	public static NaviCorePOIInfo DESTINATION_POIINFO_TEMP = null;

	public static TurnBean DESTINATION_TURNINFO_TEMP = null;

	/**
	 * Matches the package prefix com.caltazo.carbon of these classes.
	 */
	public static final String MAP_APP_PACKAGENAME = "com.caltazo.carbon";
	/**
	 * Defaults to newest first by time; the other three orders come from MyFavoriteSortType.
	 */
	public static MyFavoriteSortType MY_FAVORITE_SORT_TYPE = MyFavoriteSortType.SortByTimeDesc;
	/**
	 * relation to MapSurface
	 */
	public static MapSurfaceMode mapSurfaceMode = MapSurfaceMode.NAVIVIEW;
	// Wi-Fi messages for updating GUI.
	public static final String MESSAGE_WIFI_CONNECT_SSID = "WifiConnectSSID";
	public static final String MESSAGE_WIFI_STATE = "WifiState";
	/**
	 * sNaviBoxName is a fixed name string; nothing in this class compares it with isNaviBox, which
	 * starts false.
	 */
	public static final String sNaviBoxName = "VCM30T30";
	public static final String MESSAGE_WIFI_RSSI_CHANGED = "WifiRssiChanged";

	public static final String MESSAGE_TOP_A_VR_ADDRESS = "VR_ADDRSEARCH";
	public static final String MESSAGE_TOP_A_VR_POI = "VR_POISEARCH";
	public static final String MESSAGE_TOP_A_WIFI_SETDEST = "Wifi_SetDestination";
	public static final String MESSAGE_TOP_A_WIFI_SYNCDATA = "Wifi_HasDataToSynchronize";
	public static final String MESSAGE_TOP_A_WIFI_CHECKUPDATE = "Wifi_CheckUpdate";

	/**
	 * relation to RootView
	 */
	public static final String MESSAGE_ROOT_V_GOTOMAPVIEW = "GoToMapView";
	public static final String MESSAGE_ROOT_V_GOTONAVIVIEW = "GoToNaviView";
	public static final String MESSAGE_ROOT_V_ARVIEW = "ARView";
	public static final String MESSAGE_ROOT_V_MOVEMAPVIEW = "MoveMapView";
	public static final String MESSAGE_ROOT_V_SHOWPOIINMAP = "ShowPOIInMap";
	public static final String MESSAGE_ROOT_V_SHOWTURNINFOINMAP = "ShowTurnInfoInMap";

	/**
	 * relation to MapViewButton
	 */
	public static final String MESSAGE_MAPVIEWBUTTON_V_MAPVIEWACTIONMOVE = "MapViewActionMove";
	public static final String MESSAGE_MAPVIEWBUTTON_V_MAPVIEWACTIONUP = "MapViewActionUp";
	public static final String MESSAGE_MAPVIEWBUTTON_V_MAPVIEWACTIONDOUBLEMOVE = "MapViewActionDoubleMove";
	public static final String MESSAGE_MAPVIEWBUTTON_V_MAPVIEWDOUBLETAP = "MapViewDoubleTap";
	public static final String MESSAGE_MAPVIEWBUTTON_V_MAPVIEWDETAIL = "MapViewDetail";

	/**
	 * relation to PrimaryView
	 */
	public static final String MESSAGE_PRIMARY_V_SHOWSTREETVIEW = "ShowStreetView";
	public static final String MESSAGE_PRIMARY_V_DELETESTREETVIEW = "DeleteStreetView";
	public static final String MESSAGE_HIDE_MENUVIEW = "HideMenuView";
	public static final String MESSAGE_SHOW_MENUVIEW = "ShowMenuView";
	/**
	 * Both focus points start null, so readers must handle the case where no point has been set
	 * yet.
	 */
	public static Coor FOCUS_POINT_ONMAP = null;
	public static Coor FOCUS_POINT_ONMAP_Move = null;

	/**
	 * Map info messages for updating GUI.
	 */

	public static final String MESSAGE_MAPINFO_V_SETTIME = "SetTime";
	public static final String MESSAGE_MAPINFO_V_STARTTONAVI = "StartToNavi";
	public static final String MESSAGE_MAPINFO_SET_CARICON = "SetCarIcon";
	public static final String MESSAGE_MAPINFO_SET_CARICON_INDEX = "SetCarIconIndex";
	public static final String MESSAGE_MAPINFO_SET_CARICON_SCALE = "SetCarIconScale";

	public static final String MESSAGE_CHECK_ETCGATE_SOUND = "CheckETCGateSound";
	public static final String MESSAGE_CHECK_ETCGATE_ICON = "CheckETCGateIcon";

	public static final String MESSAGE_SHOW_HIGHWAY_INFO = "ShowHighwayInfo";
	public static final String MESSAGE_HIDE_HIGHWAY_INFO = "HideHighwayInfo";

	public static final String MESSAGE_SHOW_ROUTE_COST_INFO_VIEW = "ShowRouteCostInfo";
	public static final String MESSAGE_HIDE_ROUTE_COST_INFO_VIEW = "HideRouteCostInfo";

	/**
	 * Turn type codes are not contiguous: 4, 5 and 6 are unused here, and 13 is the highest.
	 */
	public static final int TURN_TYPE_ENTER_HIGHWAY = 1;// 上高速
	public static final int TURN_TYPE_LEAVE_HIGHWAY = 2;// 離開高速
	public static final int TURN_TYPE_ENTER_TRAFFIC_CIRCLE = 3;// 進入圓環
	public static final int TURN_TYPE_MIDWAY_POINT = 7;// 中繼點
	public static final int TURN_TYPE_DESTINATION = 8;// 目的地
	public static final int TURN_TYPE_ENTER_GETWAY = 9;// 國道路口
	public static final int TURN_TYPE_LEAVE_TRAFFIC_CIRCLE = 10;// 離開圓環
	public static final int TURN_TYPE_ENTER_BRIDGE = 11;// 進入橋
	public static final int TURN_TYPE_ENTER_TUNNEL = 12;// 進入隧道
	public static final int TURN_TYPE_ENTER_CHARGE_STATION = 13;// 進入油站

	public static final String MESSAGE_GLOBAL_SHRINK_ALL_EXTEND_BTN = "ShrinkAllExtendBtn";

	public static final String MESSAGE_GLOBAL_TOUCHUP = "TouchPos";
	/**
	 * VR_STATE starts at 0, which matches neither VR_ADDRSEARCH nor VR_POISEARCH, so until it is
	 * assigned neither search code is set.
	 */
	public static boolean VR_RESULT_STATE = false;
	public static int VR_STATE = 0;
	public static final int VR_ADDRSEARCH = 1;
	public static final int VR_POISEARCH = 2;

	// LBS
	public static final String SERVER_URI = "http://navi-server.example";
	/**
	 * The three key-service endpoints share one base and differ only in the api query parameter:
	 * sc_valid, key and get_sc.
	 */
	public static final String CHECK_SCID_FROM_POLNAV_URL = "http://www.keyservice.example/HC_SC_Key_Service/HT_PHONE?api=sc_valid";
	public static final String QUERY_KEY_FROM_POLNAV_BY_SCID_URL = "http://www.keyservice.example/HC_SC_Key_Service/HT_PHONE?api=key";
	public static final String QUERY_SCID_FROM_POLNAV_URL = "http://www.keyservice.example/HC_SC_Key_Service/HT_PHONE?api=get_sc";
	public static boolean LBSDemoFlag = false;
	public static boolean TURNINFO_MAPVIEW_FLAG = false;

	// Mode Description
	public enum MapSurfaceMode {
		/**
		 * Declaration order gives NAVIVIEW ordinal 0 and MAPVIEW ordinal 1.
		 */
		NAVIVIEW, MAPVIEW
	};

	public enum PrimaryViewMode {
		SHOW_ALL, SHOW_NONE
	};

	public enum MyFavoriteSortType {
		SortByNameAsc, SortByNameDesc, SortByTimeAsc, SortByTimeDesc
	}

	// 旗標:第一個listView:update頁面
	public static boolean isMyRecordNeed2Refresh = false;

	// 旗標:NearbyCenterView:update頁面
	public static boolean isNearbyCenterNeed2Refresh = false;

	// 旗標:MyRecord編輯模式
	public static boolean isMyRecordEditMode = false;

	// ++ SQLITE TYPE ++
	public static final int TYPE_MY_FAVORITE = 0;
	/**
	 * Record type codes are distinct; the address-search history code sits apart at 85 instead of
	 * following on from 2.
	 */
	public static final int TYPE_OFFICE = 1;
	public static final int TYPE_HOME = 2;
	public static final int TYPE_SQLITE_ADDRESSSEARCH_RECORD = 85;// 搜尋地址歷史紀錄
	// -- SQLITE TYPE --

	// ++for 側滑功能選單
	public static int MENUVIEW_WIDTH = 0;
	/**
	 * These layout sizes all start at 0 and stay there until assigned, so anything read before
	 * then sees 0.
	 */
	public static int DETAIL_TITLE_HEIGHT = 0;

	public static int DETAILVIEW_HEIGHT = 0;
	public static int DETAILVIEW_WITDH = 0;
	public static int HANDLE_WITDH = 0;
	public static int MENU_WIDTH = 0;
	public static int MENU_HEIGHT = 0;
	public static int MENU_HANDLE_WIDTH = 0;
	public static int NEARBYCATVIEW_HEIGHT = 0;

	public static int HANDLE_HEIGHT = 0;
	public static int HANDLE_TOP = 0;
	public static int ZOOMPANEL_HEIGHT = 0;
	public static int ZOOMPANEL_TOP = 0;
	public static int VOLUMNPANEL_HEIGHT = 0;
	public static int VOLUMNPANEL_TOP = 0;

	// --for 側滑功能選單

	public static final int LISTVIEW_ID_ADDRESSSEARCH_RECORD = 0;
	/**
	 * The two list view ids are 0 and 1, separate from the LIST_TYPE codes below, which run from 1
	 * to 7.
	 */
	public static final int LISTVIEW_ID_ADDRESSSEARCH_CANDIDATE = 1;

	public static boolean isNaviBox = false;

	/** MySearch Screen Type */
	public static final int LIST_TYPE_SEARCH = 1;
	public static final int LIST_TYPE_MY_FAVORITE = 2;
	public static final int LIST_TYPE_HISTORY_RECORD = 3;
	public static final int LIST_TYPE_TURN_INFO = 4;
	public static final int LIST_TYPE_NEARBY_SEARCH = 5;
	public static final int LIST_TYPE_POISEARCH_RECORD = 6;
	public static final int LIST_TYPE_ADDRESSSEARCH_RECORD = 7;

	public static int LISTVIEW_HEIGHT = 0;
	public static int LISTVIEW_CLOUMN_HEIGHT = 0;

	/** Global use */
	public static final String MESSAGE_ROUTE_OPTION_CHANGED = "RouteOptionChanged";

	public static final String MESSAGE_SUBMENU_ADDRESS_SEARCH_CLICK = "SubMenuAddressSearchClick";
	public static final String MESSAGE_SUBMENU_KEYWORD_SEARCH_CLICK = "SubMenuKeywordSearchClick";
	public static final String MESSAGE_SUBMENU_POI_SEARCH_CLICK = "SubMenuPOISearchClick";

	public static final String MESSAGE_SUBMENU_LUXGEN_SEARCH_CLICK = "SubMenuLuxgenSearchClick";
	/** NEARBY SEARCH */
	public static final String MESSAGE_SUBMENU_NEARBY_SEARCH_CLICK = "SubMenuNearbySearchClick";

	public static final String MESSAGE_MAINMENU_SEARCH_CLICK = "MainMenuSearchClick";

	/** SHORTCUT BUTTON */
	public static final String MESSAGE_MAINMENU_SHORTCUT_CLICK = "MainMenuShortcutClick";

	public static final String MESSAGE_MAINMENU_SETTINGS_CLICK = "MainMenuSettingsClick";
	public static final String MESSAGE_MAINMENU_RECORD_CLICK = "MainMenuRecordClick";

	public static int FONT_TYPE1 = 0;
	public static int FONT_TYPE2 = 0;
	public static int FONT_TYPE3 = 0;
	/**
	 * itemOnMapAnimatingCount and isReRouteCount are plain ints starting at 0, with no bounds and
	 * no atomic updates here.
	 */
	public static int itemOnMapAnimatingCount = 0;
	public static boolean isRouting = false;

	/**
	 * Unlike the other flags here, isBlockTouchEvent starts true.
	 */
	public static boolean isBlockTouchEvent = true;
	public static boolean isEngineMode = false;
	/**
	 * Null until assigned, so it must be checked before iterating.
	 */
	public static ArrayList<String> candidateWordListFromAllArea = null;
	/** Bopomofo symbols. */
	public static String[] p = { "ㄅ", "ㄆ", "ㄇ", "ㄈ", "ㄉ", "ㄊ",
			"ㄋ", "ㄌ", "ㄍ", "ㄎ", "ㄏ", "ㄐ", "ㄑ", "ㄒ", "ㄓ", "ㄔ", "ㄕ", "ㄖ", "ㄗ",
			"ㄘ", "ㄙ", "ㄚ", "ㄛ", "ㄜ", "ㄝ", "ㄞ", "ㄟ", "ㄠ", "ㄡ", "ㄢ", "ㄣ", "ㄤ",
			"ㄥ", "ㄦ", "ㄧ", "ㄨ", "ㄩ", "ˇ", "ˊ", "ˋ" };
	/**
	 * The p array above holds 40 entries: 37 Bopomofo letters followed by the three tone marks ˇ,
	 * ˊ and ˋ.
	 */
	public static int pStartNum = 12549;
	/**
	 * Eight labels clockwise from north (北) in 45-degree steps: north, northeast, east, southeast,
	 * south, southwest, west, northwest.
	 */
	public static String[] poiDirection = { "北", "東北", "東", "東南", "南", "西南",
			"西", "西北" };

	// ++ GPS BLOCK OBJECT
	public static int meterSpeed = 0;
	public static boolean EPBState = false;
	// -- GPS BLOCK OBJECT
	public static int isReRouteCount = 0;
	
	/**
	 * Starts false, so nothing counts highway speed as downloadable until some code sets it.
	 */
	public static boolean isHighwaySpeedCanDownload = false;
}
