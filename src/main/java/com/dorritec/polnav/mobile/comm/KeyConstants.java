/*
 * Gathers the app's shared constants into one class with no methods and no instance state: small
 * groups of integer state codes, string keys for settings and passed values, resource-name parts
 * and symbols, and fixed fee, distance and size numbers. Every member is static, and all are final
 * except the SIGN_ROUTE_, INT_YES, INT_NO and PERIPHERY_TYPE_ fields. The final primitive and
 * String fields are compile-time constants, so Java copies their values into each class that reads
 * them, and changing a value means recompiling those classes too. The one computed value, the
 * download margin 5*1024*1024, is worked out in int arithmetic as 5242880 and only then widened to
 * long, so a product past 2147483647 would overflow before the widening.
 */
package com.dorritec.polnav.mobile.comm;

public class KeyConstants {

	

	/**
	 * Purchase states run 0 to 2, and the download and installed groups below reuse the same small
	 * numbers, so a 1 here and a 1 there mean different things; always compare a code against
	 * constants from its own group.
	 */
	public final static int INT_PURCHASE_INFO_PURCHASE_STATE_NOTBUY = 0;
	public final static int INT_PURCHASE_INFO_PURCHASE_STATE_BUY = 1;
	public final static int INT_PURCHASE_INFO_PURCHASE_STATE_BUYMORE = 2;

	/**
	 * Download states are the consecutive codes 0 to 5, with NONE at 0, so an int field that is
	 * never assigned starts in this group's NONE state because Java sets int fields to zero by
	 * default.
	 */
	public final static int INT_PURCHASE_INFO_DOWNLOAD_STATE_NONE = 0;
	public final static int INT_PURCHASE_INFO_DOWNLOAD_STATE_DOWNLOADABLE = 1;
	public final static int INT_PURCHASE_INFO_DOWNLOAD_STATE_DOWNLOADING = 2;
	public final static int INT_PURCHASE_INFO_DOWNLOAD_STATE_PAUSE = 3;
	public final static int INT_PURCHASE_INFO_DOWNLOAD_STATE_FINISHED = 4;
	public final static int INT_PURCHASE_INFO_DOWNLOAD_STATE_FAILED = 5;

	/**
	 * Installed states run 0 to 6 in the same way, again with NONE at 0 as the default-initialized
	 * value.
	 */
	public final static int INT_PURCHASE_INFO_INSTALLED_STATE_NONE = 0;
	public final static int INT_PURCHASE_INFO_INSTALLED_STATE_FOREVER = 1;
	public final static int INT_PURCHASE_INFO_INSTALLED_STATE_30DAYS = 2;
	public final static int INT_PURCHASE_INFO_INSTALLED_STATE_EXPIRED = 3;
	public final static int INT_PURCHASE_INFO_INSTALLED_STATE_UPDATEABLE = 4;
	public final static int INT_PURCHASE_INFO_INSTALLED_STATE_UPDATING = 5;
	public final static int INT_PURCHASE_INFO_INSTALLED_STATE_REMOVED = 6;

	public final static int INT_DB_COMMON_SETTING_TYPE_DECLARE = 0;
	public final static boolean BOOL_GO_HOME = true;
	public final static boolean BOOL_NOT_GO_HOME = false;

	// Drawable id
	public final static String DRAWABLE_LIST_CHECK_SELECTOR_NAME = "list_item_check_selector";
	public final static String DRAWABLE_LIST_ARROW_RIGHT_SELECTOR_NAME = "list_item_indicator_selector";
	/**
	 * This suffix matches the end of both selector drawable names above; for example
	 * "list_item_indicator_selector" ends in "_selector", so renaming the suffix or those names
	 * breaks the match.
	 */
	public final static String STRING_SELECTOR = "_selector";

	// Drawable image
	public final static String ICON_LIST_ARROW_RIGHT_IMAGE_NAME = "list_arrow_right_n";
	public final static String ICON_ITINERARY_DRAG = "itinerary_drag";
	/**
	 * These are float literals, and values such as 1.2f and 0.9f have no exact binary form: 1.2f
	 * is stored as about 1.2000000477 and 0.9f as about 0.8999999762, so results computed from
	 * them can differ slightly from the decimal figures.
	 */
	public final static float FLOAT_GENERAL_FEE = 240.0f;
	public final static float FLOAT_PREFERENTIAL_MILEAGE = 20.0f;
	public final static float FLOAT_BASE_FEE = 1.2f;
	public final static float FLOAT_LONG_TERM_FEE = 0.9f;
	public final static float FLOAT_GET_DISCOUNT_MILEAGE = 200.0f;
	// KEY
	public final static String KEY_SPLIT_SCREEN = "split_screen";
	/**
	 * All KEY_ strings in this block differ from one another, and Java string comparison is case
	 * sensitive, so each key has to be written exactly as it appears here.
	 */
	public final static String KEY_PRIVACY_DISCLAIMER = "privacy_disclaimer";
	public final static String KEY_PRIVACY_AGREE = "privacy_agree";
	public final static String KEY_WARRANTY_DISCLAIMER = "warranty_disclaimer";	
	public final static String KEY_MUTE = "mute";
	public final static String KEY_SERVICE_EMAIL = "service_email";
	public final static String KEY_APP_SHARE = "app_share";	
	public final static String KEY_APP_COMMENT = "app_comment";
	public final static String KEY_FB_COMMENT = "fb_comment";	
	public final static String KEY_VOICE_LANGUAGE = "voice_language";

	public final static String KEY_ROUTE_PLAN_STYLE = "route_plan_style";
	public final static String KEY_RESET_FACTORY_SETTING = "reset_to_factory_setting";
	public final static String KEY_AUTO_ZOOM = "auto_zoom";
	public final static String KEY_INTERSECTION_ZOOM_IN = "intersection_zoom_in";
	public final static String KEY_SPEED_CAMERA_HINT = "speed_camera_hint";
	public final static String KEY_SPEED_CAMERA_DISTANCE = "speed_camera_distance";



	public final static String KEY_OVER_SPEED_HINT = "over_speed_hint";	
	public final static String KEY_OVER_SPEED_LIMIT = "over_speed_limits";
	public final static String KEY_TRAFFIC_RULE = "traffic_rule";
	
	public final static String KEY_UTURN = "uturn";
	public final static String KEY_COORDINATE_FORMAT = "coordinate_format";
	public final static String KEY_TIME_FORMAT = "time_format";
	public final static String KEY_UNIT = "unit";
	public final static String KEY_CAR_LOGO = "car_logo";
	public final static String KEY_VEHICLE = "vehicle";
	public final static String KEY_DISPLAY_ALL_POI = "display_all_poi";
	/**
	 * Unlike the whole keys around it, this value ends with an underscore, so it reads as a prefix
	 * to which more text is appended, not as a complete key by itself.
	 */
	public final static String KEY_POI = "poi_";
	public final static String KEY_SAFE_MODE = "safe_mode";
	public final static String KEY_SAFE_MODE_SPEED_LIMITS = "safe_mode_speed_limits";
	public final static String KEY_VOLUME = "volume";
	/**
	 * This key starts with a capital letter, while the other keys here are lower case, so "hint"
	 * would not match it.
	 */
	public final static String KEY_HINT = "Hint";
	public final static String KEY_DAY_NIGHT_MODE = "day_night_mode";
	public final static String KEY_DAY_NIGHT_SKIN = "day_night_skin";
	public final static String KEY_MAP_ORIENTATION = "map_orientation";
	public final static String KEY_CONFIG_MODE = "config_mode";
	public final static String KEY_QUICK_MENU = "quick_menu";
	/**
	 * The four avoid_ key values are the same strings as the STRING_ELEMENT_AVOID_HIGHWAY,
	 * TOLL_STATION, WATERWAY and TRAIL values further down, so anything looked up by string sees
	 * both constants as one key.
	 */
	public final static String KEY_AVOID_HIGHWAY = "avoid_highway";
	public final static String KEY_AVOID_TOLL_STATION = "avoid_toll_station";
	public final static String KEY_AVOID_WATERWAY = "avoid_waterway";
	public final static String KEY_AVOID_TRAIL = "avoid_trail";
	public final static String KEY_UNPAVED = "unpaved";
	// for Traffic
	public final static String KEY_TRE_TRF = "tmc_trf";
	public final static String KEY_TRE_TRF_MARK_NOT_SHOW = "traffic_event_mark_not_show";
	public final static String KEY_ICON_SIZE = "icon_size";
	public final static String KEY_TRE_TRF_SWITCH_MANUAL_STATE = "traffic_event_switch_manual_state";
	public final static String KEY_TRE_TRF_NETWORK = "traffic_event_network_download";
	/**
	 * This value begins with the whole network-download key above, and the switch-manual-state key
	 * shares its "traffic_event_" start as well, so a match on a string prefix instead of the full
	 * string would catch more than one of these keys.
	 */
	public final static String KEY_TRE_TRF_NETWORK_MANUAL_STATE = "traffic_event_network_download_manual_state";

	/**
	 * The two disclaimer kinds are told apart by 0 and 1 only.
	 */
	public final static int INT_WARRANTY_DISCLAIM = 0;
	public final static int INT_PRIVACY_DISCLAIM = 1;
	
	/**
	 * These route-sign codes are not final, so any class can reassign them at run time, they
	 * cannot be used as switch case labels, and readers see the current value instead of a copy
	 * made at compile time; NONE at -1 sits below UNKNOWN at 0, and the directions and exit follow
	 * as 1 to 5.
	 */
	public static int SIGN_ROUTE_NONE = -1;
	public static int SIGN_ROUTE_UNKNOWN = 0;
	public static int SIGN_ROUTE_NORTH = 1;
	public static int SIGN_ROUTE_SOUTH = 2;
	public static int SIGN_ROUTE_EAST = 3;
	public static int SIGN_ROUTE_WEST = 4;
	public static int SIGN_ROUTE_EXIT = 5;

	/**
	 * Format codes 0, 1 and 2 line up with the degree, minute and second symbol strings further
	 * down.
	 */
	public final static int INT_COORDINATE_FORMAT_DEGREE = 0;
	public final static int INT_COORDINATE_FORMAT_MINUTE = 1;
	public final static int INT_COORDINATE_FORMAT_SECOND = 2;
	/**
	 * These latitude and longitude codes reuse 0 and 1, the same numbers as the degree and minute
	 * formats, so the two groups are kept apart only by context.
	 */
	public final static int INT_COORDINATE_TYPE_LATITUDE = 0;
	public final static int INT_COORDINATE_TYPE_LONGITUDE = 1;
	/**
	 * INT_YES and INT_NO are also non-final, so they can be reassigned and cannot serve as switch
	 * case labels.
	 */
	public static int INT_YES = 1;
	public static int INT_NO = 0;
	
	/**
	 * The value is an index, not the number in the name: INT_KEY_SL_20 is 2, not 20, and
	 * INT_KEY_SL_30 is 3.
	 */
	public final static int INT_KEY_SL_0 = 0;
	public final static int INT_KEY_SL_10 = 1;
	public final static int INT_KEY_SL_20 = 2;
	public final static int INT_KEY_SL_30 = 3;
	
	/**
	 * The code is an index as well, so the 24-hour format is 1 and the 12-hour format is 0.
	 */
	public final static int INT_KEY_TIME_FORMAT_12 = 0;
	public final static int INT_KEY_TIME_FORMAT_24 = 1;
	
	/**
	 * Kilometres take code 0, the only unit code defined in this class.
	 */
	public final static int INT_KEY_UNIT_KM = 0;
	
	// String
	public final static String STRING_PURCHASE_TRAFFIC_EVENT = "tre_event";
	public final static String STRING_PURCHASE_TRAFFIC_EVENT_TWIWAN_RM = "taiwan_rm_rtti_sub_1y_taiwan.ct";
	public final static String STRING_PURCHASE_ADVANCE_MODE = "advanced_mode";
	/**
	 * The degree sign is outside ASCII, so the source file has to be compiled with the same
	 * character encoding it was saved in, or this string becomes a different character.
	 */
	public final static String STRING_DEGREE_SYMBOL = "°";
	public final static String STRING_MINUTE_SYMBOL = "'";
	/**
	 * The escaped quote makes this a one-character string holding a double quote, used as the
	 * seconds mark.
	 */
	public final static String STRING_SECOND_SYMBOL = "\"";
	public final static String STRING_RENAME_OLD_MAP_DIR = "_blank";
	public final static String STRING_MAP_CHINA_EMG = "map_china_emg";
	public final static String STRING_ITEM_NAME = "Name";
	public final static String STRING_VAVIVIEW_CAR = "naviview_car_";
	public final static String STRING_VAVIVIEW_CARBACK = "naviview_carback_";
	public final static String STRING_LIST_VEHICLE_DRAWABLE_HEADER =  "list_vehicle_";
	public final static String STRING_GPS_PICTURE_DRAWABLE_HEADER = "gps_picture_";
	public final static String STRING_SETTING_PHONE_NUMBER = "tel:025550100,100";
	public final static String STRING_SETTING_POLSATR_WEB_LINK = "www.company.example";
	public final static String STRING_SERVICE_MAIL_TITLE = "Polnav mobile";
	public final static String STRING_SERVICE_MAIL_URL = "support_team@company.example";
	public final static String STRING_SERVICE_MAIL_MESSAGE = "navigation_icon_default";

	public final static String STRING_NEW_ADD_ROUTE_OPTION = "new_add_route_option";

	/**
	 * The periphery types are non-final like the route-sign codes, with the car at 0 and the
	 * cursor at 1.
	 */
	public static int PERIPHERY_TYPE_CAR = 0;
	public static int PERIPHERY_TYPE_CURSOR = 1;

	public final static int INT_CHECK_CHINA_FORMAT = 100000;

	/**
	 * The upper-case "ON" matches only an exact, case-sensitive comparison, so "on" will not equal
	 * it.
	 */
	public final static String STRING_CONFIGURATION_ON = "ON";


	/**
	 * Dialog codes start at 1, so 0 is left free and is not one of these dialog kinds.
	 */
	public final static int INT_DIALOG_DOWNLOAD_UPDATE = 1;
	public final static int INT_DIALOG_DOWNLOAD_RESUME = 2;
	public final static int INT_DIALOG_DOWNLOAD_UPDATE_AND_NOT_FINISH_DOWNLOAD = 3;
	
	/**
	 * The change codes skip 1, and SELECT is -1, so a test for a value above 0 picks out exactly
	 * INSERT, REPLACE, DELETE and MODIFIED.
	 */
	public final static int INT_CONFIG_CHANGE_NONE = 0;
	public final static int INT_CONFIG_CHANGE_INSERT = 2;
	public final static int INT_CONFIG_CHANGE_REPLACE = 3;
	public final static int INT_CONFIG_CHANGE_DELETE= 4;
	public final static int INT_CONFIG_CHANGE_MODIFIED = 5;
	public final static int INT_CONFIG_CHANGE_SELECT = -1;
	
	public final static String DIR_PATH = "Dir_Path";
	public final static String BUNDLE_MAP_KEY_CENTER_POINT = "map_key_center_point";
	public final static String BUNDLE_ONLY_SELECT_PROVINCE = "only_select_province";
	public final static String BUNDLE_PROVINCE_LIST = "province_list";
	public final static String BUNDLE_HIGHCITY_INDEX = "selected_highcity_idx";
	public final static String BUNDLE_MAP_TURN_DISPLAY_INDEX = "map_turn_display_index";
	public final static String BUNDLE_GPS_PHOTO_NAME = "gps_photo_name";
	public final static String BUNDLE_GPS_PHOTO_HAS_GPS_TAG = "gps_photo_has_gps_tag";
	public final static String BUNDLE_GPS_PHOTO_ORIENTATION = "gps_photo_orientation";
	public final static String BUNDLE_GPS_PHOTO_FULL_PATH = "gps_photo_full_path";
	public final static String BUNDLE_CHECKBOX_ID = "checkbox_id";
	public final static String BUNDLE_PERIPHERY_LATITUDE = "PeripheryLatitude";
	public final static String BUNDLE_PERIPHERY_LONGITUDE = "PeripheryLongitude";
	public final static String BUNDLE_PERIPHERY_SUB_CATEGORY = "PeripherySubCategory";
	public final static String BUNDLE_PERIPHERY_CATEGORY = "PeripheryCategory";
	public final static String BUNDLE_TOP_ACTION_BAR_ID = "TopActionBarId";
	public final static String BUNDLE_IS_EDITING = "is_editing";

	public final static String BUNDLE_IS_FROM_DELETE = "is_from_delete";

	public final static String BUNDLE_SHOW_CURRENT_CITY = "show_current_city";
	public final static String BUNDLE_FROM_DELETE_PAGE = "from_delete_page";
	public final static String BUNDLE_FROM_MODIFY_PAGE = "from_modify_page";

	public final static String BUNDLE_ROUTE_PLAN_CHANGED = "route_plan_load";
	public final static String BUNDLE_GO_ROUTE_OPTION = "go_route_option";
	public final static String BUNDLE_INPUT_METHOD_TYPE = "input_method_type";
	public final static String BUNDLE_LINK_ELEMENT = "link_element";
	public final static String BUNDLE_IS_GOOGLE_COMMENT = "is_google_cooment";
	public final static String BUNDLE_ITINERARY_NEW_ADD_PAGE = "itinerary_new_add_page";
	public final static String BUNDLE_ITINERARY_FROM_LOAD_PAGE = "itinerary_from_load_page";
	public final static String BUNDLE_ITINERARY_EDIT_ADD_DESTINATION = "itinerary_edit_add_destination";
	public final static String BUNDLE_MAP_HOME_ACTION = "map_home_action";
	public final static String BUNDLE_MAP_BEST_FIT_ACTION = "map_best_fit_action";
	public final static String BUNDLE_PRIMARY_KEY = "primary_key";
	public final static String BUNDLE_ITINERARY_ACTION_BAR_ID = "ItineraryActionBarId";
	public final static String BUNDLE_PURCHASE_INFO_UNIQUE_NAME = "purchase_info_unique_name";
	public final static String BUNDLE_INSERT_DEST = "insert_dest";
	public final static String BUNDLE_MAP_ACTION_BAR_TITLE = "map_action_bar_title";
	public final static String BUNDLE_EVENT_START_NAME = "start_name";
	public final static String BUNDLE_EVENT_END_NAME = "end_name";
	public final static String BUNDLE_EVENT_NAME = "name";
	public final static String BUNDLE_EVENT_ICON_ID = "icon_id";
	/**
	 * Each numeric event key has a separate "_str" twin below it, so a number and its text form
	 * can be stored side by side under different keys.
	 */
	public final static String BUNDLE_EVENT_DISTANCE = "delay_dist";
	public final static String BUNDLE_EVENT_DELAY_TIME = "delay_time";
	public final static String BUNDLE_EVENT_DELAY_TIME_STR = "delay_time_str";
	public final static String BUNDLE_EVENT_DISTANCE_STR = "delay_dist_str";
	public final static String BUNDLE_EVENT_RANGE = "range";
	public final static String BUNDLE_KEEP_NAV_SIMULATE_ENABLE = "keep_nav_simulate_enable";
	public final static String BUNDLE_ROUTE_METHOD = "route_method";
	public final static String BUNDLE_FROM_SELECT_POI_LIST = "from_select_poi_list";
	public final static String BUNDLE_POLNAV_SEARCH_TYPE = "polnav_search_type";
	public final static String BUNDLE_FREE_KEYBOARD = "free_keyboard";
	public final static String BUNDLE_SEARCH_BAR_HINT = "search_bar_hint";
	public final static String BUNDLE_FREE_SEARCH_TYPE = "free_search_type";
	public final static String BUNDLE_NOT_DISPLAY_QUICK_ACTIONBAR = "not_display_quick_actionbar";
	public final static String BUNDLE_HEAD_CHECKBOX_IS_CHECKED = "head_checkbox_is_checked";		
	public final static String BUNDLE_ELEMENT_PAIR_NAME = "element_pair_name";
	public final static String BUNDLE_ELEMENT_GROUP_NAME = "element_group_name";
	public final static String BUNDLE_SWITCH_IS_CHECKED = "switch_is_checked";
	public final static String BUNDLE_LIST_MASTER_ACTIVITY = "list_master_activity";
	public final static String BUNDLE_TOP_ACTION_BAR_NAME = "top_action_bar_name";
	public final static String BUNDLE_LIST_ITEM_ADAPTER_CONTEXT_NAME = "list_item_adapter_context_name";
	public final static String BUNDLE_CHECKBOX_CHECKED = "checkbox_checked";
	public final static String BUNDLE_DCIM_DIRECTORY = "dcim_directory";
	
	public final static String BUNDLE_CANOT_ROUTE = "canot_route";

	public final static String BUNDLE_SELECTED_INDEX = "selected_index";
	public final static String BUNDLE_EVENT_SELECTED_INDEX = "event_selected_index";
	public final static String BUNDLE_SETTING_TOP_ACTION_BAR_NAME = "setting_top_action_bar_name";
	public final static String BUNDLE_SETTING_PRIVACY_DISCLAIMER = "setting_privacy_disclaimer";
	public final static String BUNDLE_SETTING_WARRANTY_DISCLAIMER = "setting_warranty_disclaimer";
	/**
	 * This key has the same "name" value as BUNDLE_EVENT_NAME, so storing both under string keys
	 * in one container keeps only the last value written.
	 */
	public final static String BUNDLE_ITEM_NAME = "name";
	public final static String BUNDLE_SEEKBAR_PROGRESS = "seek_bar_progress";
	public final static String BUNDLE_SELECT_POI_INDEX = "select_poi_index";	
	
	public final static String BUNDLE_HAS_TMP_ITINERARY = "has_tmp_itinerary";
	public final static int INT_ITINERARY_NO_ADD = 0;
	public final static int INT_ITINERARY_NEW_ADD = 0;
	/**
	 * LOAD at 1 and CURRENT at 2 use the same numbers as the add and view destination codes below,
	 * which run from 1 to 4.
	 */
	public final static int INT_ITINERARY_LOAD = 1;	
	public final static int INT_ITINERARY_CURRENT = 2;
	public final static int INT_CURRENT_ITINERARY_ADD_DESTINATION = 1;
	public final static int INT_MY_ITINERARY_ADD_DESTINATION = 2;
	public final static int INT_VIEW_DESTINATION = 3;
	public final static int INT_MY_ITINERARY_VIEW_DESTINATION = 4;
	public final static String BUNDLE_ITINERARY_FROM_ROUTE_FUNCTION = "itinerary_from_route_function";
	public final static String BUNDLE_ITINERARY_CURRENT_PAGE = "itinerary_current_page";
	public final static String STRING_ITINERARY_ADD_DESTINATION = "itinerary_add_destination";

	public final static String FTS_SEARCH_TYPE = "FtsSearchType";
	public final static String FTS_SEARCH_ADDRESS = "FtsSearchAddress";
	public final static String FTS_SEARCH_CITY = "FtsSearchCity";
	public final static int INT_MARGIN_DISTANCE = 1000;
	
	public final static int INT_ALONG_ROUTE_RECORD_NUMBER = 1000;
	public final static int INT_ALONG_WHOLE_ROUTE = 0;
	public final static int INT_ALONG_DISTANCE = 3000000;	
	public final static int INT_START_DISTANCE = 0;
	
	// Tourism
	public final static String STRING_QUICK_MENU_TOURISM = "Tourism";
	/**
	 * The quick-menu values are display-style text with capitals, spaces and a slash, so a string
	 * compared with them must match spacing and case exactly.
	 */
	public final static String STRING_QUICK_MENU_TRANSPORTATION = "Transportation";
	public final static String STRING_QUICK_MENU_HOTEL_LODGE = "Hotel Lodge";
	public final static String STRING_QUICK_MENU_FOOD_DRINK = "Food Drink";
	public final static String STRING_QUICK_MENU_RESTAURANT = "Restaurant";
	public final static String STRING_QUICK_MENU_GAS_STATION = "Gas Station";
	public final static String STRING_QUICK_MENU_PARKONG_REST_AREA = "Parking/Rest Area";
	public final static String STRING_QUICK_MENU_ALL_TOURISM = "All tourism";

	
	public final static String STRING_FAVORITE_MY_HOME_UNIQUE_TITLE = "MyHome";
	
	// Google 
	public static final String STRING_LINK_GOOGLE_URL = "play.google.com/store/apps/details?id=com.dorritec.polnav.mobile";
	public static final String STRING_LINK_FB_URL = "www.facebook.com/ExamplePage";
	
	
	// Facebook
	public static final String STRING_FB_EMAIL = "EMAIL";
	public static final String STRING_FB_USER_ID = "USER_ID";
	public static final String STRING_FB_TOKEN = "TOKEN";
	
	public final static int INT_ETAG_WIDTH = 800;
	public final static int INT_ETAG_HEIGHT = 350;
	
	/**
	 * The weather codes are the five consecutive values 19 to 23, so a range check from 19 to 23
	 * covers exactly these.
	 */
	public final static int SDK_TMC_WEATHER_SUN = 19;
	public final static int SDK_TMC_WEATHER_CLOUD  = 20;
	public final static int SDK_TMC_WEATHER_SUN_CLOUD  = 21;
	public final static int SDK_TMC_WEATHER_RAIN  = 22;
	public final static int SDK_TMC_WEATHER_TYPHOON  = 23;
	
	public final static String STRING_SIMPLE_MODE_CAR_LOGO = "navigation_icon_default";
	
	/**
	 * Simple mode is 0 and advanced mode is 1, and each mode has its own default-option key string
	 * just below.
	 */
	public final static int INT_ROUTE_OPTION_SIMPLE_DEFAULT_MODE = 0;
	public final static int INT_ROUTE_OPTION_ADVANCED_DEFAULT_MODE = 1;
	public final static String STRING_ROUTE_OPTION_POLNAV_DEFAULT_MODE = "polnav_default_route_option_mode";		
	public final static String STRING_ROUTE_OPTION_SIMPLE_MODE_POLNAV_DEFAULT_MODE = "polnav_default_route_option_simple_mode";
	
	
	// POI record
	public final static String RECORD_NAME = "RecordName";
	/**
	 * The RECORD_ field names all map to distinct camel-case strings that begin with "Record".
	 */
	public final static String RECORD_ADDR = "RecordAddr";
	public final static String RECORD_TYPE = "RecordType";
	public final static String RECORD_CITY= "RecordCity";
	public final static String RECORD_HIGH_CITY= "RecordHighCity";
	public final static String RECORD_LOW_CITY= "RecordLowCity";			
	public final static String RECORD_LATITUDE = "RecordLatitude";
	public final static String RECORD_LONGITUDE = "RecordLongitude";
	public final static String RECORD_LOCAL_OBJECT_ID = "RecordLocalObjectId";
	public final static String RECORD_PHONE = "RecordPhone";
	public final static String BUNDLE_SELECTED_ROUTE_PLAN = "selected_route_plan";
	
	public final static String STRING_ELEMENT_MAP_SELECTION = "map_selection";
	public final static String STRING_ELEMENT_ROUTE_PLAN = "route_plan";
	public final static String STRING_ELEMENT_FASTER_TIME = "faster_time";
	public final static String STRING_ELEMENT_SHORTER_DISTANCE = "shorter_distance";
	public final static String STRING_ELEMENT_LAYER_DISPLAY = "layer_display";
	public final static String STRING_ELEMENT_AVOID_HIGHWAY = "avoid_highway";
	public final static String STRING_ELEMENT_AVOID_TOLL_STATION = "avoid_toll_station";
	public final static String STRING_ELEMENT_AVOID_TRAFFIC_RULE = "avoid_traffic_rule";
	public final static String STRING_ELEMENT_VOLUME_CONTROL = "setting_volume_control";
	public final static String STRING_ELEMENT_APP_VERSION = "app_version";
	public final static String STRING_ELEMENT_ROOT_ABOUT_POLNAV = "root_about_polnav";
	
	public final static String STRING_ELEMENT_NATION_HW_NO_1 = "nation_hw_no_1";
	public final static String STRING_ELEMENT_NATION_HW_NO_2 = "nation_hw_no_2";
	public final static String STRING_ELEMENT_AVOID_WATERWAY = "avoid_waterway";
	public final static String STRING_ELEMENT_AVOID_TRAIL = "avoid_trail";
	
	
	/**
	 * The three sort orders are 0, 1 and 2; name-then-distance is its own code and not a mix of
	 * the other two.
	 */
	public final static int INT_ODER_BY_DISTANCE = 0;
	public final static int INT_ODER_BY_NAME = 1;	
	public final static int INT_ODER_BY_NAME_DISTANCE = 2;
	
	public static final int INT_HTTP_499 =499;

	/**
	 * The advertisement targets start at 1, so 0 matches neither page.
	 */
	public static final int INT_ADVERTISEMENT_PURCHASE_PAGE = 1;
	public static final int INT_ADVERTISEMENT_BROWSER_PAGE = 2;	
	
	// Download 
	public static final long INT_DOWNLOAD_ADD_SPACE = 5*1024*1024;		// 5 MB
	
	public static final int INT_ICE_CREAM_SANDWICH = 14;
	
	/**
	 * Element modes run 0 to 2, for simple, pro and TRE.
	 */
	public static final int INT_ELEMENT_MODE_SIMPLE = 0;
	public static final int INT_ELEMENT_MODE_PRO = 1;
	public static final int INT_ELEMENT_MODE_TRE = 2;
	
	// Notification id
	public static final int INT_NOTIFICATION_PROGRESSBAR = 12345670;
	/**
	 * This id follows the progress-bar id by one, and the two must stay different so each
	 * notification keeps its own id.
	 */
	public static final int INT_NOTIFICATION_DOWNLOADFAIL = 12345671;
	
}
