/*
 * Runs the map screen after StandInServer.startForApp, with a map archive made by
 * MapDownloadActivityTest.mapZip, waits for the update dialog and reads back the requests the app
 * made. It then cancels the dialog and follows the drawer's update item to AuthorizeActivity,
 * checking the extras that carry the device id and map code.
 */
package com.caltazo.navi;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.caltazo.navi.common.CarbonDialog;
import com.caltazo.system.DeviceID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopActivityUpdateTest {

    /**
     * Behind the licence check the map screen asks the map server; a newer map brings the update
     * dialog. Cancelled, the screen stays; the drawer's update item then leads to registration with
     * the map's details.
     */
    @Test
    public void mapScreenOffersTheNewerMapAndTheDrawerLeadsToRegistration() throws Exception {
        StandInServer.startForApp();
        MapDownloadActivityTest.mapZip("20170301");
        final Activity top = AppStart.startBehindLicenceCheck();
        // settleUntil advances up to 20 rounds until the dialog shows, as it depends on the
        // server's replies; false means it never appeared.
        assertTrue(AppStart.settleUntil(20, () -> updateDialog(top) != null));
        CarbonDialog update = updateDialog(top);
        List<Map<String, String>> checks = MapDownloadActivityTest.asked("index.php");
        // The first index.php request must carry map 0 and the device UUID; for get_sc only its
        // presence is checked.
        assertEquals("0", checks.get(0).get("map"));
        assertEquals(DeviceID.getUUID(), checks.get(0).get("UUID"));
        assertFalse(MapDownloadActivityTest.asked("get_sc").isEmpty());

        update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(update.isShowing());
        assertFalse(top.isFinishing());

        // The item starts AuthorizeActivity and finishes the map screen; getNextStartedActivity
        // returns the intent the shadow recorded.
        top.findViewById(R.id.rlUpdateItem).performClick();
        Intent registration = shadowOf(top).getNextStartedActivity();
        assertEquals(AuthorizeActivity.class.getName(), registration.getComponent().getClassName());
        assertEquals(DeviceID.getPolnavDeviceID(), registration.getStringExtra(AuthorizeActivity.POLNAV_ID));
        assertNotNull(registration.getExtras().get("BUNDLE_KEY_CM_MAPCODE"));
        assertTrue(top.isFinishing());
    }

    /** The update dialog on show, or null. */
    private static CarbonDialog updateDialog(Activity top) {
        // Matched by message text as well as type, since other CarbonDialogs may be shown at once;
        // only one still showing counts.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof CarbonDialog && shown.isShowing()
                    && top.getText(R.string.dialog_update_message).equals(shadowOf((CarbonDialog) shown).getMessage())) {
                return (CarbonDialog) shown;
            }
        }
        return null;
    }
}
