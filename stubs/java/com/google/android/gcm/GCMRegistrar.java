/*
 * Stand-in for the GCM client's GCMRegistrar (com.google.android.gcm), written for this app from
 * TopActivity and ServerUtilities: device and manifest checks, the REGISTER request to Google's
 * push service (com.google.android.gsf, a host app, not part of this code), and the registration
 * state kept in SharedPreferences.
 */
package com.google.android.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class GCMRegistrar {

    static final String GSF_PACKAGE = "com.google.android.gsf";
    static final String INTENT_TO_GCM_REGISTRATION = "com.google.android.c2dm.intent.REGISTER";
    static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
    static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
    static final String PERMISSION_GCM_INTENTS = "com.google.android.c2dm.permission.SEND";

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    /** Throws UnsupportedOperationException when the device has no Google push service. */
    public static void checkDevice(Context context) {
        // Unlike the GCM library, which also throws below API level 8, only the push service
        // package is checked.
        try {
            context.getPackageManager().getPackageInfo(GSF_PACKAGE, 0);
        } catch (NameNotFoundException e) {
            throw new UnsupportedOperationException("Device does not have package " + GSF_PACKAGE);
        }
    }

    /**
     * Throws IllegalStateException unless the manifest declares <package>.permission.C2D_MESSAGE
     * and a receiver, guarded by the SEND permission, that takes REGISTRATION and RECEIVE with
     * the package name as category.
     */
    public static void checkManifest(Context context) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        String permission = packageName + ".permission.C2D_MESSAGE";
        try {
            pm.getPermissionInfo(permission, 0);
        } catch (NameNotFoundException e) {
            throw new IllegalStateException("Application does not define permission " + permission);
        }
        PackageInfo info;
        try {
            info = pm.getPackageInfo(packageName, PackageManager.GET_RECEIVERS);
        } catch (NameNotFoundException e) {
            throw new IllegalStateException("Could not get receivers for package " + packageName);
        }
        Set<String> allowed = new HashSet<String>();
        if (info.receivers != null) {
            for (ActivityInfo receiver : info.receivers) {
                if (PERMISSION_GCM_INTENTS.equals(receiver.permission)) {
                    allowed.add(receiver.name);
                }
            }
        }
        if (allowed.isEmpty()) {
            throw new IllegalStateException("No receiver allowed to receive " + PERMISSION_GCM_INTENTS);
        }
        checkReceiver(context, allowed, INTENT_FROM_GCM_REGISTRATION_CALLBACK);
        checkReceiver(context, allowed, INTENT_FROM_GCM_MESSAGE);
    }

    private static void checkReceiver(Context context, Set<String> allowed, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        // Unlike the GCM library, which throws when any matching receiver lacks the SEND
        // permission, one permitted receiver among them is enough here.
        for (ResolveInfo ri : found) {
            if (allowed.contains(ri.activityInfo.name)) {
                return;
            }
        }
        throw new IllegalStateException("No receiver for action " + action);
    }

    /**
     * Asks Google's push service for a registration id. The answer comes back as a REGISTRATION
     * broadcast, which GCMBaseIntentService hands to onRegistered or onError.
     */
    public static void register(Context context, String senderId) {
        // The GCM library takes several sender ids, joined with commas, and resets its retry
        // backoff first; this stub sends one id and has no backoff.
        Intent intent = new Intent(INTENT_TO_GCM_REGISTRATION);
        intent.setPackage(GSF_PACKAGE);
        // The PendingIntent tells the push service which app asks.
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(),
                PendingIntent.FLAG_IMMUTABLE));
        intent.putExtra("sender", senderId);
        context.startService(intent);
    }

    /** The stored registration id, or "" when the app is not registered. */
    public static String getRegistrationId(Context context) {
        // Unlike the GCM library, which clears the id and returns "" once the app version changes,
        // the stored id comes back unchanged.
        return getPreferences(context).getString(PROPERTY_REG_ID, "");
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        getPreferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
    }

    static void setRegistrationId(Context context, String regId) {
        getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
    }

    static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
