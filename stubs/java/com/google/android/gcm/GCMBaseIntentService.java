/*
 * Stand-in for the GCM client's GCMBaseIntentService (com.google.android.gcm), written for this
 * app from its GCMIntentService: hands the intents Google's push service sends (REGISTRATION with
 * registration_id / unregistered / error, RECEIVE with a message or deleted_messages) to the app's
 * callbacks. A SERVICE_NOT_AVAILABLE error the app calls recoverable is retried with a doubling
 * delay.
 */
package com.google.android.gcm;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

public abstract class GCMBaseIntentService extends IntentService {

    private static final String TAG = "GCMBaseIntentService";
    private static final String ACTION_RETRY = "com.google.android.gcm.intent.RETRY";
    private static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";
    private static final String PROPERTY_BACKOFF = "backoff";
    private static final int DEFAULT_BACKOFF_MS = 3000;

    private final String senderId;

    protected GCMBaseIntentService(String senderId) {
        super("GCMIntentService-" + senderId);
        this.senderId = senderId;
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    /** The push service dropped total pending messages for this device. */
    protected void onDeletedMessages(Context context, int total) {
    }

    /** Returns whether registration is retried after errorId; by default it is. */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    /**
     * No wake lock is released here, unlike the GCM library, whose service releases the one its
     * receiver acquired.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        String action = intent.getAction();
        if (GCMRegistrar.INTENT_FROM_GCM_REGISTRATION_CALLBACK.equals(action)) {
            handleRegistration(context, intent);
        } else if (GCMRegistrar.INTENT_FROM_GCM_MESSAGE.equals(action)) {
            if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
                String total = intent.getStringExtra("total_deleted");
                // A missing count gives 0 here and a malformed one throws; the GCM library skips
                // the callback in both cases.
                onDeletedMessages(context, total != null ? Integer.parseInt(total) : 0);
            } else {
                onMessage(context, intent);
            }
        } else if (ACTION_RETRY.equals(action)) {
            GCMRegistrar.register(context, senderId);
        }
    }

    private void handleRegistration(Context context, Intent intent) {
        String registrationId = intent.getStringExtra("registration_id");
        String error = intent.getStringExtra("error");
        SharedPreferences prefs = GCMRegistrar.getPreferences(context);
        if (registrationId != null) {
            prefs.edit().remove(PROPERTY_BACKOFF).commit();
            GCMRegistrar.setRegistrationId(context, registrationId);
            onRegistered(context, registrationId);
        } else if (intent.getStringExtra("unregistered") != null) {
            String oldId = GCMRegistrar.getRegistrationId(context);
            GCMRegistrar.setRegistrationId(context, "");
            onUnregistered(context, oldId);
        } else if (ERROR_SERVICE_NOT_AVAILABLE.equals(error)) {
            if (onRecoverableError(context, error)) {
                // The stored delay is used as is and doubled without a cap; the GCM library adds a
                // random spread to the delay and caps the backoff.
                int backoff = prefs.getInt(PROPERTY_BACKOFF, DEFAULT_BACKOFF_MS);
                prefs.edit().putInt(PROPERTY_BACKOFF, backoff * 2).commit();
                Log.d(TAG, "retrying registration in " + backoff + " ms");
                Intent retry = new Intent(ACTION_RETRY).setClass(context, getClass());
                PendingIntent pi = PendingIntent.getService(context, 0, retry,
                        PendingIntent.FLAG_IMMUTABLE);
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + backoff, pi);
            }
        } else {
            onError(context, error);
        }
    }
}
