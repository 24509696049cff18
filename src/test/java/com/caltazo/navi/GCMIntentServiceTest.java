/*
 * Runs the push-message flow end to end on Robolectric. Installing the push service's package
 * makes the map screen send its REGISTER intent, and fromGoogle then delivers the service's
 * broadcasts into GCMIntentService by hand. push sends one RECEIVE broadcast and waits for the
 * notification with id 0 to carry that message; tap reads the intent that notification would fire,
 * without firing it. The steps depend on one another: the registration id must arrive before
 * reg.php is asked, and each push replaces the previous notification under the same id.
 */
package com.caltazo.navi;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.caltazo.system.DeviceID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import standin.BackgroundServers;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The app posts each push under notification id 0, which push() and the assertions read
     * through this manager's shadow.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * The map screen registers with Google's push service (a host app here), the registration id
     * goes to the app's registry; a push titled "Market" opens the store, "Download" the map download,
     * and one without a title becomes a notification under the app's name whose tap launches the app,
     * which shows the cached message.
     */
    @Test
    public void registersAtStartAndTurnsPushesIntoNotifications() throws Exception {
        StandInServer.startForApp();
        PackageInfo gsf = new PackageInfo();
        gsf.packageName = "com.google.android.gsf";
        // Installed before start-up so the app finds the push service's package and registers with
        // it.
        shadowOf(app.getPackageManager()).installPackage(gsf);
        AppStart.startBehindLicenceCheck();

        Intent register = shadowOf(app).getNextStartedService();
        // Skips the other services the start-up launched until the registration request turns up.
        while (!"com.google.android.c2dm.intent.REGISTER".equals(register.getAction())) {
            register = shadowOf(app).getNextStartedService();
        }
        assertEquals("com.google.android.gsf", register.getPackage());
        assertEquals("YOUR_GCM_SENDER_ID", register.getStringExtra("sender"));

        fromGoogle(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "APA91-i10"));
        assertTrue(AppStart.settleUntil(10, () -> BackgroundServers.asked("/Apps/And/reg.php") != null));
        Map<String, String> registration = BackgroundServers.asked("/Apps/And/reg.php");
        assertEquals("APA91-i10", registration.get("regId"));
        assertEquals(DeviceID.getUUID(), registration.get("UID"));

        // The title "market" leads to the store page instead of a notification that opens the app.
        Intent market = tap(push("market", "new version"));
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.caltazo.carbon", market.getDataString());

        Intent download = tap(push("Download", "new map"));
        assertEquals(MapDownloadActivity.class.getName(), download.getComponent().getClassName());

        // Without a title, a tap opens the app's launcher activity and passes the push along in
        // GCMBundle.
        Intent launch = tap(push(null, "no title here"));
        Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals(app.getString(R.string.app_name), shadowOf(shown).getContentTitle());
        Bundle gcm = launch.getBundleExtra("GCMBundle");
        assertNull(gcm.getString("title"));
        assertEquals("no title here", gcm.getString("message"));
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), launch.getComponent());

        // Launching from the tapped intent shows the cached message in a dialog; the shown dialogs
        // are searched for its text because other dialogs may also be up.
        AppStart.launch(launch);
        AlertDialog message = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && "no title here".equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                message = (AlertDialog) dialog;
            }
        }
        assertTrue(message.isShowing());
        // The push had no title, so the dialog's title is empty text.
        assertEquals("", String.valueOf(shadowOf(message).getTitle()));

        // the next message's notification opens the app with that message
        Intent next = tap(push(null, "next message"));
        assertEquals("next message", next.getBundleExtra("GCMBundle").getString("message"));
    }

    /** Google's push service hands the app a message with these extras; returns the notification the app shows for it. */
    private Notification push(String title, String message) throws Exception {
        // When the title is null it is left out entirely rather than put as a null extra, which is
        // how a push without one arrives.
        Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message);
        if (title != null) {
            receive.putExtra("title", title);
        }
        fromGoogle(receive);
        // Id 0 may still hold the previous push's notification, so the wait also checks that its
        // text matches this message.
        assertTrue(AppStart.settleUntil(10, () -> shadowOf(notifications).getNotification(0) != null
                && message.equals(String.valueOf(shadowOf(shadowOf(notifications).getNotification(0)).getContentText()))));
        return shadowOf(notifications).getNotification(0);
    }

    private static Intent tap(Notification notification) {
        // The PendingIntent's saved intent is what a tap would start; reading it sends nothing.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** A broadcast of Google's push service to the app; the system starts the service the app's receiver asks for. */
    private void fromGoogle(Intent intent) {
        // The category and package are both the app's own, so only the app's receiver takes the
        // broadcast; idling the main looper runs that receiver.
        app.sendBroadcast(intent.addCategory(app.getPackageName()).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        // Robolectric only records started services, so the GCMIntentService intent is picked out
        // and run here with create and one start command.
        while (started.getComponent() == null || !GCMIntentService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1);
    }
}
