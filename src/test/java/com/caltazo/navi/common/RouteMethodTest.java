/*
 * Drives the RouteMethod singleton and the TopActivity screen through a whole route life: stops
 * saved to a file, a new instance resuming them, the three-stop cap, replanning after failures, a
 * progress dialog run through DialogManager, arrival, no route, and cancel. The static helpers
 * read state back without going through the screen: names() reads the in-memory list, saved()
 * reads the encoded file, and shownTexts() reads Robolectric's record of dialogs. Order matters:
 * the singleton is reset and its listener registered before TopActivity launches, so the resume
 * and every later list change are captured.
 */
package com.caltazo.navi.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.carbon.common.Globals;
import com.caltazo.navi.AppStart;
import com.caltazo.navi.R;
import com.caltazo.navi.TopActivity;
import com.caltazo.navi.mapinfo.POIInfoDetailCard;
import com.caltazo.navicore.SDKAgent;
import com.caltazo.navicore.SDKWareHouse;
import com.caltazo.navicore.common.NaviCorePOIInfo;
import com.caltazo.system.DeviceID;
import com.caltazo.tool.EncryptUtil;
import com.dorritec.polnav.mobile.manager.DialogManager;
import com.dorritec.polnav.mobile.manager.ListenerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Route planning and cancelling from the start behind the licence check, through the engine's stand-in (which plans no route). */
@RunWith(RobolectricTestRunner.class)
public class RouteMethodTest {

    /**
     * Relative to the folder from CommonVariable; saved() reads it as a Properties file with a
     * DataCount key and one key per index, counting from 0.
     */
    private static final String DESTINATIONS = "User/Destinations.list";

    public static NaviCorePOIInfo poi(String name, int lon, int lat) {
        NaviCorePOIInfo poi = new NaviCorePOIInfo();
        poi.setPoiName(name);
        poi.setPoiLonLat(lon, lat);
        return poi;
    }

    /**
     * Joins the names in list order with no separator, so stops A, B, C read as "ABC" and an empty
     * list reads as "".
     */
    public static String names() {
        StringBuilder names = new StringBuilder();
        for (NaviCorePOIInfo poi : RouteMethod.getInstance().getDestinationList()) {
            names.append(poi.getPoiName());
        }
        return names.toString();
    }

    /** The saved stops as the file holds them, decoded: "name$_$lon$_$lat$_$addr$_$phone" each. */
    public static List<String> saved() throws IOException {
        Properties prop = new Properties();
        try (FileReader reader = new FileReader(CommonVariable.getInstance().getLUXGENFolderPath() + DESTINATIONS)) {
            prop.load(reader);
        }
        List<String> stops = new ArrayList<>();
        // A missing DataCount makes parseInt throw NumberFormatException; savedCount relies on
        // catching that.
        for (int i = 0; i < Integer.parseInt(prop.getProperty("DataCount")); i++) {
            // Each value is base64-decoded and then passed through EncryptUtil.xorMessage, which
            // gives the plain "$_$"-separated line.
            stops.add(EncryptUtil.xorMessage(EncryptUtil.base64decode(prop.getProperty(String.valueOf(i)))));
        }
        return stops;
    }

    /**
     * Made for polling: a file not yet written, or only half written, reads as false instead of
     * throwing, so settleUntil keeps waiting.
     */
    public static boolean savedCount(int count) {
        try {
            return saved().size() == count;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /** The texts of the dialogs showing that hold the given string. */
    public static List<String> shownTexts(Context context, int resId) {
        List<String> found = new ArrayList<>();
        // getShownDialogs also returns dialogs already dismissed, hence the isShowing check. Each
        // match comes back as its whole text list, so callers can search it for a second string.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            List<String> texts = AppStart.texts(dialog.getWindow().getDecorView());
            if (dialog.isShowing() && texts.contains(context.getString(resId))) {
                found.add(texts.toString());
            }
        }
        return found;
    }

    @Test
    public void stopsAreSavedResumedCappedAtThreeFollowTheEngineAndAreCancelled() throws Exception {
        StandInServer.startForApp();
        Context app = RuntimeEnvironment.getApplication();
        // a previous run: the engine up as MainActivity's startup thread brings it, three stops planned
        AppStart.layOutStorage();
        // The stops file lives under User, so that folder must exist before addDestination saves
        // to it.
        new File(CommonVariable.getInstance().getLUXGENFolderPath(), "User").mkdirs();
        SDKAgent.activatePolnav(RuntimeEnvironment.getApplication(), CommonVariable.getInstance().getLUXGENFolderPath(),
                new Handler(Looper.getMainLooper()), DeviceID.getUUID(), DeviceID.getUUIDType());
        assertTrue(RouteMethod.getInstance().addDestination(poi("A", 12150000, 2500000)));
        RouteMethod.getInstance().addDestination(poi("B", 12160000, 2510000));
        RouteMethod.getInstance().addDestination(poi("C", 12170000, 2520000));
        // Saving does not finish within the call, so the file is polled until it lists three
        // stops.
        assertTrue(AppStart.settleUntil(5, () -> savedCount(3)));
        assertTrue(saved().get(2), saved().get(2).startsWith("C$_$12170000$_$2520000$_$"));

        // the next start: a new process reads the saved stops and resumes the route after 4 s, touch blocked till then
        Field instance = RouteMethod.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static singleton makes the next getInstance build a fresh RouteMethod,
        // which loads the saved stops as a new process would.
        instance.set(null, null);
        final List<String> changes = new ArrayList<>();
        // Registered before TopActivity launches, so the changes made while the route resumes are
        // recorded; each entry holds the list's names at that moment.
        RouteMethod.getInstance().registerRouteMethodListener(new RouteMethod.RouteMethodListener() {
            public void onDestinationListChanged() {
                changes.add(names());
            }

            public void onCancelRoute() {
            }
        });
        Activity top = AppStart.launch(new Intent(app, TopActivity.class));
        assertEquals("ABC", names());
        // A clickable touch monitor means touches on the map are being caught.
        assertTrue(top.findViewById(R.id.rlTouchMonitor).isClickable());

        // a fourth stop is answered as the code says: the stops stay as they are
        POIInfoDetailCard card = (POIInfoDetailCard) top.findViewById(R.id.POIInfoDetailCard);
        card.setPOIInfo(poi("D", 12180000, 2530000));
        card.findViewById(R.id.poiInfo_detail_btn_go).performClick();
        AlertDialog exists = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppStart.texts(exists.getWindow().getDecorView()).contains(app.getString(R.string.routing_destination_exist_message)));
        exists.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shownTexts(app, R.string.hint).stream()
                .filter(t -> t.contains(app.getString(R.string.routing_destination_overMax_message, 3))).count());
        assertEquals("ABC", names());
        // behind the notice the map polls the engine again
        Field timerOn = SDKWareHouse.class.getDeclaredField("isPolnavTimerOn");
        timerOn.setAccessible(true);
        assertTrue((Boolean) timerOn.get(SDKWareHouse.getInstance()));

        // the resumed route: the stand-in can't plan it, so the last stop is dropped and the rest planned again, down to none
        assertTrue(AppStart.settleUntil(15, () -> RouteMethod.getInstance().getDestinationList().isEmpty()
                && shownTexts(app, R.string.dialog_cantroute).size() == 3));
        // Each failed plan clears the list and then re-adds the remaining stops one at a time, and
        // every step fires a change. ABC fails, giving "", "A", "AB"; AB fails, giving "", "A"; A
        // fails, giving "".
        assertEquals(java.util.Arrays.asList("", "A", "AB", "", "A", ""), changes);
        assertTrue(AppStart.settleUntil(5, () -> savedCount(0)));

        // a route the engine plans: its progress dialog through the DialogManager, then guidance with touch free
        RouteMethod.getInstance().addDestination(poi("A", 12150000, 2500000));
        RouteMethod.getInstance().addDestination(poi("B", 12160000, 2510000));
        // Progress 0 on dialog 1 opens the progress dialog and marks routing as started, as the
        // next assertions check.
        DialogManager.getInstance().setProgress(1, 0);
        AppStart.settle(1);
        ProgressDialog progress = (ProgressDialog) DialogManager.getInstance().getAlertDialog(1);
        assertTrue(progress.isShowing());
        assertTrue(Globals.isRouting);
        DialogManager.getInstance().setProgress(1, 60);
        AppStart.settle(1);
        assertEquals(60, progress.getProgress());
        // Hiding the dialog ends routing and frees touch; both the flag and the monitor are
        // checked after it.
        DialogManager.getInstance().hideDialog(1);
        AppStart.settle(1);
        assertFalse(progress.isShowing());
        assertFalse(Globals.isRouting);
        assertFalse(top.findViewById(R.id.rlTouchMonitor).isClickable());

        // arriving at the first stop drops that stop only
        ListenerManager.getInstance().notifyOnReachDestination(0);
        assertEquals("B", names());
        assertTrue(AppStart.settleUntil(5, () -> savedCount(1)));

        // the engine finds no route: its dialog closes and routing ends
        DialogManager.getInstance().setProgress(1, 0);
        AppStart.settle(1);
        // The progress dialog is reopened first, so the no-route callback is seen to close it and
        // to clear the routing flag.
        DialogManager.getInstance().onNoRoute(1, 2);
        AppStart.settle(1);
        assertFalse(progress.isShowing());
        assertFalse(Globals.isRouting);

        // cancelling the route, asked first, clears the saved stops
        top.findViewById(R.id.rlRouteOverviewItem).performClick();
        AppStart.settle(1);
        View cancel = top.findViewById(R.id.cancelRoute);
        assertTrue(cancel.isShown());
        cancel.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppStart.texts(confirm.getWindow().getDecorView()).contains(app.getString(R.string.dialog_routeInfo_confirm_cancel)));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", names());
        assertTrue(AppStart.settleUntil(5, () -> savedCount(0)));
        assertFalse(top.findViewById(R.id.RouteInfoCard).isShown());

        // the exit dialog offers the demo run only on a planned route, which the engine's stand-in never has
        top.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppStart.texts(exit.getWindow().getDecorView()).contains(app.getString(R.string.general_exitnavi)));
        // GONE rather than INVISIBLE, so the neutral button takes no room in the dialog's layout.
        assertEquals(View.GONE, exit.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
    }
}
