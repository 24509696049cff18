/*
 * Drives the route card opened from the drawer's route overview item, with stops put into
 * RouteMethod's shared destination list. A listener records the names after each change, and
 * cantRouteSaid counts the cannot-route texts, so each reroute can be checked. Every change makes
 * the card reroute; because no route gets planned, it drops the stops one by one and reports each
 * failure, which rerouteFails waits for. Each section reopens the card with open, so the order of
 * the sections and the stops they leave behind matter.
 */
package com.caltazo.navi.routeinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.caltazo.navi.AppStart;
import com.caltazo.navi.R;
import com.caltazo.navi.common.RouteMethod;
import com.caltazo.navi.common.RouteMethodTest;
import com.caltazo.navi.setting.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The route card from the drawer: stops listed, added, moved and deleted, its cost and options tabs. */
@RunWith(RobolectricTestRunner.class)
public class RouteInfoCardTest {

    private Activity top;
    /**
     * The card view, found once after start; the helpers read rows and buttons from it.
     */
    private RouteInfoCard card;

    /**
     * Adds the stops before opening, so the card lists them; open() with no names shows the stops
     * left by an earlier step.
     */
    private void open(String... stops) throws Exception {
        for (String stop : stops) {
            // Each stop's longitude is shifted by its first character's code, e.g. "A" (65) gives
            // 12150065, so stops with different names sit at different points.
            RouteMethod.getInstance().addDestination(RouteMethodTest.poi(stop, 12150000 + stop.charAt(0), 2500000));
        }
        top.findViewById(R.id.rlRouteOverviewItem).performClick();
        AppStart.settle(1);
        assertTrue(card.isShown());
    }

    private List<String> rows() {
        // Texts are gathered row by row in child order, so the result follows the displayed order
        // of the stops.
        ViewGroup rows = (ViewGroup) card.findViewById(R.id.rlDestListRight);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.addAll(AppStart.texts(rows.getChildAt(i)));
        }
        return names;
    }

    private void touch(View view, int action, int y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same and x is fixed at 10; only the action and y change
        // between calls.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }

    private int cantRouteSaid() {
        // Counts the cannot-route texts that RouteMethodTest.shownTexts finds under top.
        return RouteMethodTest.shownTexts(top, R.string.dialog_cantroute).size();
    }

    /** The stand-in plans no route: after a change the card reroutes, fails and drops stop after stop, saying so each time. */
    private void rerouteFails(final int said) throws Exception {
        // Passes only when the list is empty and the count has reached said; with two stops the
        // card fails twice, so the caller passes said + 2.
        assertTrue(AppStart.settleUntil(10, () -> RouteMethod.getInstance().getDestinationList().isEmpty() && cantRouteSaid() == said));
    }

    @Test
    public void stopsAreListedAddedMovedAndDeletedAndOptionsRecalculate() throws Exception {
        StandInServer.startForApp();
        top = AppStart.startBehindLicenceCheck();
        AppStart.settle(1);
        card = (RouteInfoCard) top.findViewById(R.id.RouteInfoCard);
        final List<String> changes = new ArrayList<>();
        RouteMethod.getInstance().registerRouteMethodListener(new RouteMethod.RouteMethodListener() {
            public void onDestinationListChanged() {
                // Records the names after each change as one string, e.g. "CAB".
                changes.add(RouteMethodTest.names());
            }

            public void onCancelRoute() {
            }
        });

        // the cost tab of a listed route; "don't show again" keeps it from opening after the next route
        open("A", "B");
        assertEquals(Arrays.asList("A", "B"), rows());
        assertEquals(View.VISIBLE, card.findViewById(R.id.ivAdd).getVisibility());
        assertTrue(card.findViewById(R.id.svRouteCost).isShown());
        // The ETC distance of this route shows as "0.0 km".
        assertEquals("0.0 km", ((android.widget.TextView) card.findViewById(R.id.tvETCDist)).getText().toString());
        card.findViewById(R.id.chkNotShowAgain).performClick();
        // The don't-show-again setting is saved at once, before any next route.
        assertFalse(SettingsManager.isShowRouteCostInfo());

        // the options tab: the stored plan is checked, and Recalculate shows only while the options differ from it
        card.findViewById(R.id.tvTabRouteOption).performClick();
        assertTrue(card.findViewById(R.id.svRouteOption).isShown());
        assertEquals(SettingsManager.getRoutePlan(), ((RadioGroup) card.findViewById(R.id.rgRouteOption)).getCheckedRadioButtonId());
        View calculate = card.findViewById(R.id.btnCalculate);
        card.findViewById(R.id.chkAvoidUTurn).performClick();
        assertEquals(View.VISIBLE, calculate.getVisibility());
        card.findViewById(R.id.chkAvoidUTurn).performClick();
        // Unticking restores the stored options, so Recalculate hides again.
        assertEquals(View.INVISIBLE, calculate.getVisibility());
        boolean allowToll = SettingsManager.isRouteAllowTollway();
        card.findViewById(R.id.chkAvoidToll).performClick();
        // The count is taken before Recalculate, so only the failures of this reroute are added on
        // top of it.
        int said = cantRouteSaid();
        calculate.performClick();
        // Recalculate stores the flipped toll choice.
        assertEquals(!allowToll, SettingsManager.isRouteAllowTollway());
        // Two stops give two failures: one with A and B, and one after the first stop is dropped.
        rerouteFails(said + 2);

        // "+" searches for a stop; a stop added offers Start, and the list is full at three
        open("A", "B");
        card.findViewById(R.id.ivAdd).performClick();
        AppStart.settle(1);
        assertTrue(top.findViewById(R.id.KeywordCard).isShown());
        RouteMethod.getInstance().addDestination(RouteMethodTest.poi("C", 12170000, 2520000));
        AppStart.settle(1);
        assertEquals(Arrays.asList("A", "B", "C"), rows());
        // With three stops the "+" is gone, since the list is full.
        assertEquals(View.GONE, card.findViewById(R.id.ivAdd).getVisibility());
        View start = card.findViewById(R.id.btnStart);
        assertTrue(start.isShown());
        start.performClick();
        // Start closes the card, and the three stops stay for the next step.
        assertFalse(card.isShown());

        // dragging the third stop to the top moves it there
        open();
        ViewGroup rows = (ViewGroup) card.findViewById(R.id.rlDestListRight);
        View third = rows.getChildAt(2);
        // y is the middle of the third row; moving up by twice a row's height reaches the first
        // row.
        int y = third.getTop() + third.getHeight() / 2;
        said = cantRouteSaid();
        touch(rows, MotionEvent.ACTION_DOWN, y);
        touch(rows, MotionEvent.ACTION_MOVE, y - 2 * third.getHeight());
        touch(rows, MotionEvent.ACTION_UP, y - 2 * third.getHeight());
        // Cleared after the touches but before settling, since the change is recorded while the
        // posted work runs.
        changes.clear();
        AppStart.settle(1);
        assertEquals("CAB", changes.get(0));
        // Three stops give three failures.
        rerouteFails(said + 3);

        // deleting a stop asks first
        open("A", "B");
        changes.clear();
        said = cantRouteSaid();
        ((ViewGroup) card.findViewById(R.id.rlDestListRight)).getChildAt(1).findViewById(R.id.ivDelete).performClick();
        // Deleting row 1, which is B, opens a confirmation that names the stop in full-width
        // brackets, e.g. message + "（B）".
        AlertDialog delete = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppStart.texts(delete.getWindow().getDecorView()).contains(
                top.getString(R.string.route_cost_info_delete_dest_confirm) + "（B）"));
        delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's pending tasks, so the deletion is complete before changes is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Only A is left after the delete.
        assertEquals("A", changes.get(0));
        // One stop left gives one failure.
        rerouteFails(said + 1);
    }
}
