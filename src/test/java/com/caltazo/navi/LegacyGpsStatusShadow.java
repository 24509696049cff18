/*
 * Keeps GpsStatus listeners in a static set that outlives each activity, so whoever hands out
 * events finds every listener the app added.
 */
package com.caltazo.navi;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The host's part: Robolectric refuses the GpsStatus listener APIs on SDK 31+ whatever the app
 * targets, while a device lets an app that targets SDK 22 (as this one does) use them. This keeps
 * them working as on such a device; a try or test hands the listeners their events.
 */
@Implements(LocationManager.class)
public class LegacyGpsStatusShadow extends ShadowLocationManager {

    public static final Set<GpsStatus.Listener> gpsStatusListeners = new LinkedHashSet<>();

    @Implementation
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        // Always reports success, even for a listener already in the set, where add returns false.
        return gpsStatusListeners.add(listener) || true;
    }

    @Implementation
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        // Removing a listener that was never added does nothing.
        gpsStatusListeners.remove(listener);
    }
}
