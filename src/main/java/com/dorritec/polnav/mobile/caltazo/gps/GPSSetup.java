/*
 * Holds the shared GPS state and connects platform, NMEA and Play services fused location sources
 * to the native layer. The constructor gathers the location manager, the provider list, the
 * satellite arrays and the Play services result, and builds the fused client and request. startGps
 * must follow, since it creates gpsInterface and the NMEA buffers that every listener uses.
 * Listeners write fix, time and satellite data straight into the public fields here and call
 * gpsInterface. With Play services available, positions come from the fused listener registered in
 * onConnected. Otherwise a last-known location seeds the native layer and a platform GPS listener
 * takes over.
 */
package com.dorritec.polnav.mobile.caltazo.gps;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.googlecode.javacpp.BytePointer;
import com.dorritec.polnav.mobile.caltazo.PolnavSdkApplication;
import com.dorritec.polnav.mobile.caltazo.PolnavSdkInterface;
import com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi;
import com.dorritec.polnav.mobile.manager.GPSManager;

import java.nio.ByteBuffer;
import java.util.List;

public class GPSSetup implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private String TAG = "PolnavGPSSetup";

    /**
     * Static and shared with GPSNmeaListener, which appends to it while holding its lock. It stays
     * null until startGps allocates MaxNmeaBufferSize bytes.
     */
    public static ByteBuffer mNmeaBuffer = null;
    public static BytePointer gpsNmeaBuffer = null;
    PolnavSdkApplication polnavApp = null;
    PolnavSdkInterface polnavSdkInterface = null;
    public GPSManager gpsManager = GPSManager.getInstance();

    public int mSatellites; // Satellites number that is reported by Android
    // Satellite information stored here
    public int[] mPnrs; // PRN numbers used in the satellite constellation
    public float[] mElevation; // Elevations of satellites in constellation
    public float[] mAzimuth; // Azimuths of satellites in constellation
    public float[] mSnrs; // Signal to noise ratios of satellites in
    // constellation
    public boolean[] mUsedInFix; // Stores whether the satellite was used in the
    // fix calculation
    public boolean mIsAndroidFix;
    /**
     * 86,400,000 ms: a network last-known location must be at least this much newer than the GPS
     * one to be chosen.
     */
    private static final int LOC_NEWER_THRESHOLD = 24 * 60 * 60 * 1000; // One day
    /**
     * Bounds the satellite arrays here and the satellite loop in GPSStatusListener.
     */
    public int mMaxSatellites; // Maximum possible satellites to store

    public int m_GPSenable = 0;
    public long m_GPStime = 0;
    public double m_Latitude = 0.0;
    public double m_Longitude = 0.0;
    public double m_Altitude = 0.0;
    public float m_Speed = 0.0f;
    public float m_Accuracy = 0.0f;
    public float m_Bearing = 0.0f;
    public int m_Year = 0;
    public int m_Month = 0;
    public int m_Date = 0;
    public int m_Hour = 0;
    public int m_Minute = 0;
    public int m_Second = 0;
    public int mUsedInFixMask = 0; // Number of satellites used in fix calculation
    public LocationManager locationManager = null;
    public int mInterval = 500; //500ms
    public final int MaxNmeaBufferSize = 1024*10; //10K
    /*
     * constructor
     */
    public GPSSetup(Context context) {
        Log.i(TAG, "GPSSetup");
        polnavApp = (PolnavSdkApplication) context.getApplicationContext();
        polnavSdkInterface = polnavApp.getPolnavSdkInterface();
        locationManager = (LocationManager) polnavApp.getSystemService(Context.LOCATION_SERVICE);
        // getProviders(false) also lists disabled providers, so GPS is found here even when it is
        // turned off.
        mSupportedProviders = locationManager.getProviders(false);
        mMaxSatellites = 36;
        mPnrs = new int[mMaxSatellites];
        mElevation = new float[mMaxSatellites];
        mAzimuth = new float[mMaxSatellites];
        mSnrs = new float[mMaxSatellites];
        mUsedInFix = new boolean[mMaxSatellites];
        // ConnectionResult.SUCCESS in this code selects fused location over the platform GPS
        // listener in initProcedure_StartupGPS and addGPSListeners.
        isGooglePlayServiceAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                                .addApi(LocationServices.API)
                                .addConnectionCallbacks(this)
                                .addOnConnectionFailedListener(this)
                                .build();
        // Fused updates run at high accuracy once a second, and never faster than every 500 ms.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(1*1000); //1 second, in milliseconds

        //Set the fastest update interval to 0.5 second
        mLocationRequest.setFastestInterval(500);
    }

    /*
     * call back
     */
    public GPSLocationListener gpsLocationListener = null;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    public NetworkLocationListener mFusedLocationListener = null;
    public GpsStatus.NmeaListener nmeaLocationListener = null;
    public GPSStatusListener gpsStatusListener = null;
    public int isGooglePlayServiceAvailable = 0;
    public boolean m_NmeaSupport = false;
    public NativePolnavApi.GPSInterface gpsInterface = null;

    public void startGps() {
        Log.i(TAG, "startGps");
        gpsInterface = new NativePolnavApi.GPSInterface();
        // The native pointer and the Java buffer exist before any listener is added, because
        // GPSNmeaListener writes to mNmeaBuffer as soon as it is registered.
        gpsNmeaBuffer = gpsInterface.GetNmeaBuffer();
        mNmeaBuffer = ByteBuffer.allocate(MaxNmeaBufferSize);
        mNmeaBuffer.clear();
        polnavSdkInterface.set_gps_manager(null, gpsManager);
        initProcedure_StartupGPS();
    }

    public void removeGPSListeners() {
        // Each listener is nulled after removal so that a later addGPSListeners call registers a
        // new one.
        if (gpsLocationListener != null) {
            locationManager.removeUpdates(gpsLocationListener );
            gpsLocationListener  = null;
        }
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        if (gpsStatusListener != null) {
            locationManager.removeGpsStatusListener(gpsStatusListener);
            gpsStatusListener = null;
        }
        if (nmeaLocationListener != null) {
            locationManager.removeNmeaListener(nmeaLocationListener);
            nmeaLocationListener = null;
        }
    }

    private void initProcedure_StartupGPS() {
        Log.i(TAG, "GPSSetup::initProcedure_StartupGPS");
        // Native init runs first. connect() returns at once; the fused listener is registered
        // later, in onConnected. The native start with m_GPSenable set to 1 happens only after the
        // listeners are added.
        gpsInterface.NativeGPSinit();

        if (isGooglePlayServiceAvailable == ConnectionResult.SUCCESS) {
            Log.i(TAG, "GPSSetup::initProcedure_StartupGPS isGooglePlayServiceAvailable SUCCESS");
            mGoogleApiClient.connect();
        }
        addGPSListeners();
        m_GPSenable = 1;
        gpsInterface.NativeGPSstart(m_GPSenable);
    }

    private void setupLastKnownLocation() {
        Location loc;
        Location locPassive = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        Location locNetwork = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        Location locGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        // The only fix present wins, and passive is used only when both are missing. When both
        // exist, GPS wins unless network is a day or more newer: network 2 days newer gives
        // network, 1 hour newer gives GPS.
        if (locNetwork == null && locGPS != null) {
            loc = locGPS;
        } else if (locGPS == null && locNetwork != null) {
            loc = locNetwork;
        } else if (locNetwork == null && locGPS == null) {
            loc = locPassive;
        } else if (locNetwork.getTime() - locGPS.getTime() >= LOC_NEWER_THRESHOLD) {
            loc = locNetwork;
        } else {
            loc = locGPS;
        }

        // Only the native position is seeded; the GPSSetup fields keep their values.
        if (loc != null) {
            gpsInterface.NativeGPSposition(0.0, loc.getLatitude(),
                    loc.getLongitude(), loc.getAltitude(),
                    (float) (loc.getSpeed() * 1.943844),
                    loc.getAccuracy(), loc.getBearing());
        }
    }

    public void addGPSListeners() {
        // The platform GPS listener is needed only without Play services. Status and NMEA
        // listeners are added either way, and the null checks stop a second call from registering
        // anything twice.
        if (isGooglePlayServiceAvailable != ConnectionResult.SUCCESS) {
            setupLastKnownLocation();
            if (gpsLocationListener == null) {
                if (mSupportedProviders != null && mSupportedProviders.contains(LocationManager.GPS_PROVIDER)) {
                    gpsLocationListener = new GPSLocationListener();
                    // Updates come every mInterval, 500 ms, with no minimum distance.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, mInterval, 0, gpsLocationListener);
                }
            }
        }
        if (gpsStatusListener == null) {
            gpsStatusListener = new GPSStatusListener();
            locationManager.addGpsStatusListener(gpsStatusListener);
        }

        if (nmeaLocationListener == null && isQualifiedNmeaProvider()) {
            nmeaLocationListener = new GPSNmeaListener();
            locationManager.addNmeaListener(nmeaLocationListener);
        }
    }

    protected String[] mQualifiedNmeaProvider = {"HTC", "SONY", "SAMSUNG", "GOOGLE", "LG"};
    private List<String> mSupportedProviders = null;
    /**
     * Substring match on the uppercased manufacturer: "samsung" becomes "SAMSUNG" and matches, and
     * "LGE" matches through "LG".
     */
    protected boolean isQualifiedNmeaProvider() {
        boolean ret = false;
        String vendor = Build.MANUFACTURER.toUpperCase();
        for (String qVender:mQualifiedNmeaProvider) {
            if (vendor.contains(qVender)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Accuracy, bearing, m_GPStime and the per-satellite arrays keep their last values. Clearing
     * mIsAndroidFix lets NetworkLocationListener forward fused fixes again.
     */
    public void clearData() {
        m_Year = 0;
        m_Month = 0;
        m_Date = 0;
        m_Hour = 0;
        m_Minute = 0;
        m_Second = 0;
        m_Longitude = 0.0;
        m_Latitude = 0.0;
        m_Speed = 0.0f;
        m_Altitude = 0;
        mSatellites = 0;
        mUsedInFixMask = 0;
        mIsAndroidFix = false;
    }

    //Google Fused Location Support
    /**
     * This callback is called when the GoogleApiClient establishes a
     * connection to Google Play Services.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        // One fused listener is created and reused across reconnects.
        if (mFusedLocationListener == null) {
            mFusedLocationListener = new NetworkLocationListener(polnavApp);
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                mLocationRequest, mFusedLocationListener);
    }

    /**
     * This callback is called when the GoogleApiClient is suspended.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        // Updates are removed only while the client is still connected, but the listener is nulled
        // either way, so the next onConnected creates a new one.
        if (mFusedLocationListener != null) {
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, mFusedLocationListener);
            }
            mFusedLocationListener = null;
        }
    }

    /**
     * This callback is called when the GoogleApiClient is attempting to
     * establish a connection to Google Play Services and the connection failed.
     * If the connection failed with a user recoverable error, the
     * ConnectionResult object contains the information needed to resolve the error.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }
}
