/*
 * Opens the place card for a history record through the keyword card and exercises its buttons:
 * call, go, add as a stop, set home, and nearby around the car. A single cafe record is added to
 * the history first. Each step then reaches the card along a different path (drawer search, the
 * route overview's add button, the home/office card), and that path changes which buttons the card
 * offers. Dialog answers go through press, and dialogText reads whatever dialog is latest, so each
 * check assumes the step before opened it. Route and home state carry over from step to step, so
 * the order matters.
 */
package com.caltazo.navi.mapinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.carbon.datacenter.HistoryRecordBean;
import com.caltazo.navi.AppStart;
import com.caltazo.navi.R;
import com.caltazo.navi.common.RouteMethod;
import com.caltazo.navi.exclusive.MyRecordDataCenter;
import com.caltazo.navicore.Coor;
import com.caltazo.navicore.KeyWordSearchEngine;
import com.caltazo.navicore.common.NaviCorePOIInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The place card, opened from the keyword card's history list, with the engine's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class POIInfoDetailCardTest {

    /**
     * Shared by the helpers; set by the test before anything else.
     */
    private Activity top;

    /**
     * Builds a place with a name and a longitude at a fixed latitude of 2500000, so places differ
     * only by longitude, e.g. 12150000 and 12151000.
     */
    private static NaviCorePOIInfo place(String name, int lon) {
        NaviCorePOIInfo p = new NaviCorePOIInfo();
        p.setPoiName(name);
        p.setPoiLonLat(new Coor(lon, 2500000));
        return p;
    }

    /** Opens the keyword card (as the caller did) and taps the history row of the place. */
    private void pickFromHistory(String name) throws Exception {
        // Settles first so the list holds the history rows before they are scanned.
        AppStart.settle(1);
        ListView list = top.findViewById(R.id.lvKeywordSearch);
        for (int row = 0; row < list.getCount(); row++) {
            // Matches by name through the adapter's items, so the row is found even when it is not
            // on screen; every matching row is clicked.
            if (name.equals(((NaviCorePOIInfo) list.getAdapter().getItem(row)).getPoiName())) {
                // performItemClick needs a row view, so one is built from the adapter for the
                // click.
                list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
            }
        }
        AppStart.settle(1);
        // Fails here if no row matched, since the card would then stay hidden.
        assertEquals(View.VISIBLE, top.findViewById(R.id.POIInfoDetailCard).getVisibility());
    }

    private String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Asserts the dialog is up before reading its texts, so a closed dialog fails here instead
        // of giving old text.
        assertTrue(dialog.isShowing());
        return AppStart.texts(dialog.getWindow().getDecorView()).toString();
    }

    /**
     * Works only when the latest dialog is an AlertDialog, and settles so the button's effect is
     * complete before the next check.
     */
    private void press(int button) throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        AppStart.settle(1);
    }

    @Test
    public void callsGoesAddsAStopSetsHomeAndSearchesAroundTheCar() throws Exception {
        top = AppStart.startBehindLicenceCheck();
        KeyWordSearchEngine.init(CommonVariable.getInstance().getLUXGENFolderPath()); // as MainActivity's start at 75 %
        NaviCorePOIInfo cafe = place("咖啡店", 12150000);
        cafe.setPoiPhoneNum("0212345678");
        // The history record must exist before the keyword card lists history.
        MyRecordDataCenter.addHistoryRecord(new HistoryRecordBean(cafe));
        AppStart.settle(1);
        ShadowDialog.getLatestDialog().dismiss(); // the privacy statement of a first start

        // call: asked first, then dialled
        top.findViewById(R.id.btnKeywordSearch).performClick();
        pickFromHistory("咖啡店");
        top.findViewById(R.id.poiInfo_detail_tel).performClick();
        // The confirmation text is the hint followed directly by the number, e.g. hint +
        // "0212345678".
        assertTrue(dialogText().contains(top.getString(R.string.dialog_phonecall_hint) + "0212345678"));
        press(DialogInterface.BUTTON_POSITIVE);
        Intent call = shadowOf(top.getApplication()).getNextStartedActivity();
        // Dialling happens only after the positive answer, as an ACTION_CALL to tel:0212345678.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0212345678", call.getDataString());

        // go, with a route of three destinations already: a fourth is refused
        RouteMethod.getInstance().addDestination(place("書店", 12151000));
        RouteMethod.getInstance().addDestination(place("花店", 12152000));
        // The cafe itself is the third destination, so tapping go first meets the already-there
        // prompt.
        RouteMethod.getInstance().addDestination(cafe);
        top.findViewById(R.id.poiInfo_detail_btn_go).performClick();
        assertTrue(dialogText().contains(top.getString(R.string.routing_destination_exist_message)));
        // Accepting it tries to add anyway and hits the limit: the message is formatted with 3,
        // and the list keeps 3.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(dialogText().contains(String.format(top.getString(R.string.routing_destination_overMax_message), 3)));
        assertEquals(3, RouteMethod.getInstance().getDestinationList().size());

        // add as a stop, from the route overview: the last destination again is refused
        top.findViewById(R.id.rlRouteOverviewItem).performClick();
        AppStart.settle(1);
        // The route overview's "+" opens the keyword card for adding a stop, so the place card
        // then shows its add button.
        top.findViewById(R.id.ivAdd).performClick();
        pickFromHistory("咖啡店");
        View add = top.findViewById(R.id.poiInfo_detail_btn_adddest);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        // BUTTON1 has the same value as BUTTON_POSITIVE, so this accepts the dialog the add button
        // opened.
        press(DialogInterface.BUTTON1);
        // The refusal names the place in full-width brackets after the message, e.g. message +
        // "（咖啡店）", and the list stays at 3.
        assertTrue(dialogText().contains(top.getString(R.string.routing_destination_same_message) + "（咖啡店）"));
        assertEquals(3, RouteMethod.getInstance().getDestinationList().size());

        // set home: from the home/office card, through the keyword card, the card offers only "set home"
        top.findViewById(R.id.back2Car).performClick();
        top.findViewById(R.id.rlHOItem).performClick();
        AppStart.settle(1);
        top.findViewById(R.id.rlBtnHome).performClick();
        pickFromHistory("咖啡店");
        // Reached from the home button, the card hides go.
        assertEquals(View.GONE, top.findViewById(R.id.poiInfo_detail_btn_go).getVisibility());
        top.findViewById(R.id.poiInfo_detail_btn_sethome).performClick();
        assertEquals(top.getText(R.string.my_record_toast_has_set_home), ShadowToast.getTextOfLatestToast());
        assertTrue(MyRecordDataCenter.isSetHome());
        // The home record keeps the place's name.
        assertEquals("咖啡店", MyRecordDataCenter.getHome().getPoiName());

        // the current position as the centre of a nearby search
        ShadowDialog.getLatestDialog().dismiss();
        // The dialog left open by the step before is dismissed first, so the dialog read next is
        // the centre picker.
        top.findViewById(R.id.nearbyCenterSelect).performClick();
        Dialog centre = ShadowDialog.getLatestDialog();
        centre.findViewById(R.id.btnCurrentPosition).performClick();
        AppStart.settle(1);
        // Choosing the current position closes the picker and opens the nearby card.
        assertTrue(!centre.isShowing());
        assertEquals(View.VISIBLE, top.findViewById(R.id.NearbyCard).getVisibility());
    }
}
