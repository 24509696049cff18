/*
 * Fills the route's turn list by hand, lets the rich mode card fetch traffic for each turn's link,
 * then checks the list, a tap on a turn, a CCTV turn and a long press. The turns go straight into
 * TurnInfoFactory's shared list, which the card reads when onRefreshRainbowBar is called. The test
 * waits until a speed level leaves gray before checking the levels. row finds a laid-out list row
 * by its texts, and find collects the views of a class in a view tree. The steps share list and
 * the card state they leave behind.
 */
package com.caltazo.navi.richmode;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.caltazo.navi.AppStart;
import com.caltazo.navi.R;
import com.caltazo.navi.cctv.CCTVView;
import com.caltazo.navi.setting.SettingsManager;
import com.caltazo.navicore.common.RainbowTurnInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Rich mode: the turn list with the traffic of its links, fitting a turn, a turn's CCTV, avoiding a turn's road. */
@RunWith(RobolectricTestRunner.class)
public class RichModeCardTest {

    /**
     * Set from the card in the test; row searches it.
     */
    private ExpandableListView list;

    /**
     * Builds a turn whose position and distance grow with the index: index 1 gives lon 12151000,
     * lat 2501000 and 1000 m, shown as "1.0km".
     */
    static RainbowTurnInfo turn(int index, String name, String thirdId, int speedLimit) {
        RainbowTurnInfo turn = new RainbowTurnInfo();
        turn.setTurnInfoIndex(index);
        turn.setTurnName(name);
        turn.setThirdId(thirdId);
        turn.setSpeedLimit(speedLimit);
        turn.setLon(12150000 + index * 1000);
        turn.setLat(2500000 + index * 1000);
        turn.setDistNum(500 * (index + 1));
        // The distance text comes from the factory's own formatter, so it matches what the card
        // shows.
        turn.setDistance(TurnInfoFactory.getInstance().getDistString(500 * (index + 1)));
        return turn;
    }

    private View row(String name) {
        // Only rows laid out as children are searched, so a turn must be on screen to be found;
        // otherwise the AssertionError names it.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppStart.texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Depth-first over the tree, adding the view itself first when it is an instance of cls; for a
     * leaf the loop ends at once because the ViewGroup test fails.
     */
    private static List<View> find(View view, Class<?> cls, List<View> found) {
        if (cls.isInstance(view)) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), cls, found);
        }
        return found;
    }

    @Test
    public void turnListShowsLinkSpeedsFitsATurnPlaysItsCCTVAndAvoidsItsRoad() throws Exception {
        StandInServer.startForApp();
        Activity top = AppStart.startBehindLicenceCheck();
        AppStart.setNetwork(true);
        AppStart.settle(1);
        RichModeCard card = (RichModeCard) top.findViewById(R.id.naviViewRichModeCard);
        list = (ExpandableListView) card.findViewById(R.id.elvRichMode);

        // the turns of a planned route, as the factory builds them from the engine; the stand-in's
        // traffic runs at each link's third ID modulo 100 km/h, and a link without one has no reading
        final List<RainbowTurnInfo> turns = TurnInfoFactory.getInstance().getTurnInfoList();
        turns.add(turn(0, "Road A", "1010", 50));
        RainbowTurnInfo camera = turn(1, "Road B", "2090", 100);
        camera.setHasCCTV(true);
        camera.setCctvName("Cam B");
        camera.setCctvUrl("http://cctvn01.freeway.gov.tw/fwVideo.php?pm=7");
        camera.setCctvLon(12151100);
        camera.setCctvLat(2501100);
        turns.add(camera);
        turns.add(turn(2, "Road C", "-", 60));
        // Asks the card to refresh the rainbow bar, which starts the traffic lookups for the
        // turns.
        card.onRefreshRainbowBar(true);
        // Waits until the first turn leaves LEVEL_GRAY, so its traffic has been read.
        assertTrue(AppStart.settleUntil(10, () -> turns.get(0).getSpeedLevel() != RainbowTurnInfo.LEVEL_GRAY));
        // Speeds of 1010 % 100 = 10 against a limit of 50 and 2090 % 100 = 90 against 100 make
        // Road A red and Road B green; Road C's "-" gets no reading and stays gray.
        assertEquals(Arrays.asList(RainbowTurnInfo.LEVEL_RED, RainbowTurnInfo.LEVEL_GREEN, RainbowTurnInfo.LEVEL_GRAY),
                Arrays.asList(turns.get(0).getSpeedLevel(), turns.get(1).getSpeedLevel(), turns.get(2).getSpeedLevel()));

        // the list, opened as the turn card's pull-down does, lists the route from its end
        RichModeCardController.getInstance().showListMode();
        AppStart.settle(1);
        assertTrue(list.isShown());
        // Row 0 is the last turn, Road C, with "--" for no speed and 1500 m shown as "1.5km".
        assertEquals(Arrays.asList("--", "1.5km", "Road C"), AppStart.texts(list.getChildAt(0)));
        assertEquals(Arrays.asList("90", "1.0km", "Road B"), AppStart.texts(list.getChildAt(1)));
        TextView speedA = (TextView) ((ViewGroup) row("Road A")).findViewById(R.id.tvTurnSpeed);
        assertEquals("10", speedA.getText().toString());
        // A red link's speed text takes the cctv_speed_red color.
        assertEquals(top.getResources().getColor(R.color.cctv_speed_red), speedA.getCurrentTextColor());

        // tapping a turn fits the map to it beside the list; the scale switch toggles fitting the car too
        View turnA = row("Road A");
        // The click goes through the list with the row's real position and id, so the card's click
        // listener receives them as it would for a tap.
        list.performItemClick(turnA, list.getPositionForView(turnA), list.getItemIdAtPosition(list.getPositionForView(turnA)));
        AppStart.settle(1);
        View scaleSwitch = top.findViewById(R.id.btnSwitchScaleType);
        assertTrue(scaleSwitch.isShown());
        boolean withCar = SettingsManager.isTurnInfoScaleWithCar();
        scaleSwitch.performClick();
        // The switch flips the stored scale setting whatever it was, so the check compares against
        // the value read just before.
        assertEquals(!withCar, SettingsManager.isTurnInfoScaleWithCar());

        // tapping a turn with a CCTV opens its camera under it
        View turnB = row("Road B");
        list.performItemClick(turnB, list.getPositionForView(turnB), list.getItemIdAtPosition(list.getPositionForView(turnB)));
        AppStart.settle(1);
        // Group 1 is Road B, since the rows run from the route's end.
        assertTrue(list.isGroupExpanded(1));
        List<View> players = find(list, CCTVView.class, new ArrayList<View>());
        // Exactly one CCTVView sits in the list, the one under Road B, and it shows its camera
        // name.
        assertEquals(1, players.size());
        assertTrue(AppStart.texts(players.get(0)).contains("Cam B"));

        // a long press avoids the turn's road, which the stand-in's map data does not hold
        View turnC = row("Road C");
        int position = list.getPositionForView(turnC);
        // The listener is called directly, which skips the touch timing a real long press would
        // need.
        list.getOnItemLongClickListener().onItemLongClick(list, turnC, position, list.getItemIdAtPosition(position));
        // Checked against the literal toast text, not a string resource.
        assertEquals("讀取路段資料發生錯誤", ShadowToast.getTextOfLatestToast());
    }
}
