/*
 * Stand-in for the GCM client's GCMBroadcastReceiver (com.google.android.gcm), written for this
 * app: the manifest receiver for Google's push intents; it passes each one on to the app's
 * <package>.GCMIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Unlike the GCM library's receiver, no wake lock is taken before the service starts.
        intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
        context.startService(intent);
    }
}
