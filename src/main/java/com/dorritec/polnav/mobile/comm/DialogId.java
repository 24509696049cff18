/*
 * Defines named integer constants, one per dialog kind, numbered consecutively from 0 to 24 with
 * no value repeated.
 */
package com.dorritec.polnav.mobile.comm;

/**
 * Holds only static final ints and no state or behaviour, so other code can name a dialog id
 * instead of writing a bare number.
 */
public class DialogId {

    /**
     * Zero is an ordinary id here, not a reserved or empty value.
     */
    public final static int DIALOG_EXIT = 0;

    public final static int DIALOG_ROUTE_PROGRESS = 1;

    public final static int DIALOG_EVALUATION_ONLY = 2;

    public final static int DIALOG_MAP_INVALID = 3;

    public final static int DIALOG_START_NAVI = 4;

    public final static int DIALOG_GPS_SETIING = 5;

    public final static int DIALOG_DESTINATION_DUPLICATE = 6;

    public final static int DIALOG_DESTINATION_DUPLICATE_EDIT = 7;

    public final static int DIALOG_UPDATE_DOWNLOAD = 8;

    public final static int DIALOG_MISS_SOUND = 9;

    public final static int DIALOG_PAUSE_UPDATE_OPTION = 10;

    public final static int DIALOG_RESUME_UPDATE_OPTION = 11;

    public final static int DIALOG_PRODUCT_REMOVE = 12;

    public final static int DIALOG_START_NAVI_EXPENDAPLE_LIST = 13;

    public final static int DIALOG_SETTING_HOME = 14;

    public final static int DIALOG_GO_HOME = 15;

    public final static int DIALOG_RESTART_APPLICATION = 16;

    public final static int DIALOG_ITINERARY_SIMULATE = 17;

    public final static int DIALOG_DESTINATION_NO_STREET_AROUND = 18;

    public final static int DIALOG_CAN_NOT_ROUTE_BETWEEN_DESTINATIONS = 19;

    public final static int DIALOG_ITINERARY_NOT_SAVED = 20;

    public final static int DIALOG_NO_ROUTE = 21;

    public final static int DIALOG_EXIT_HAS_DOWNLOADING = 22;

    public final static int DIALOG_UPDATE_DOWNLOAD_RESUME = 23;

    /**
     * The highest value in use is 24, so a new constant given 25 keeps every id distinct.
     */
    public final static int DIALOG_UPDATE_DOWNLOAD_BOTH = 24;
}
