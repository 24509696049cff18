/*
 * Tests the map screen's own controls by sending gestures and clicks to a freshly started activity
 * and checking what the app keeps in its controllers, settings and views. Before each test, the
 * setup dismisses any start-up dialogs and finds the map surface; after each one, guide overlays
 * are removed from the decor view because they outlive the activity. The touch helper builds
 * multi-pointer MotionEvents that share one down time and idles the main looper after each, and
 * twist composes a two-finger rotation from five such events. The tests cover tap and rotation on
 * the map, the compass and right panel, the first-use guide, the turn-scale switch and cancelling
 * a route.
 */
package com.caltazo.navi.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.content.Context;
import android.media.AudioManager;

import com.caltazo.navi.AppStart;
import com.caltazo.navi.R;
import com.caltazo.navi.common.RouteMethod;
import com.caltazo.navi.navdrawer.RightControlPanel;
import com.caltazo.navi.richmode.RichModeCard;
import com.caltazo.navi.richmode.TurnInfoFactory;
import com.caltazo.navicore.MapViewManager;
import com.caltazo.navicore.common.NaviCorePOIInfo;
import com.caltazo.navicore.common.RainbowTurnInfo;
import com.caltazo.navi.setting.SettingsManager;
import com.caltazo.navi.view.ViewArrangeController.ViewID;
import com.dorritec.polnav.mobile.manager.ListenerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.github.amlcurran.showcaseview.ShowcaseView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The map screen's own controls: gestures on the map, compass, back to car, cancel route, the right panel, the guides.
 * The engine's stand-in keeps no map state (heading, rotation, scale and lock all read 0/false, never a route), so
 * these check what the app keeps and shows on its side.
 */
@RunWith(RobolectricTestRunner.class)
public class RootViewTest {

    private Activity top;
    private View map;

    /**
     * Any start-up dialog is dismissed so it does not sit over the map, and the map surface is
     * then cached for touch.
     */
    @Before
    public void start() throws Exception {
        top = AppStart.startBehindLicenceCheck();
        AppStart.settle(1);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
        map = top.findViewById(R.id.svMapSurface);
    }

    /** Closes a guide a test left open (the guides live in a singleton that outlasts the activity). */
    @After
    public void closeGuides() {
        ViewGroup decor = (ViewGroup) top.getWindow().getDecorView();
        // Walks backwards because hiding a guide may remove it from the decor view, which would
        // shift the indexes of later children.
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (decor.getChildAt(i) instanceof ShowcaseView) {
                ((ShowcaseView) decor.getChildAt(i)).hide();
            }
        }
        // Lets the hide animations and removals posted to the main looper finish before the next
        // test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Kept between calls, so every event of a gesture carries the time of its ACTION_DOWN.
     */
    private long downTime;

    /** One touch event on the map; points are x,y pairs, the first pointer first. */
    private void touch(int action, float... xy) {
        // The pointer count is half the coordinate count; integer division drops an odd trailing
        // value.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow argument order, so the first pair stays pointer 0 across all
            // events of a gesture.
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        // Meta and button state are 0, x and y precision 1, and device id, edge flags, source and
        // flags 0.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        map.dispatchTouchEvent(event);
        // Returned to the pool after dispatch; idling then runs whatever the gesture handlers
        // posted.
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A two-finger twist of 30 degrees clockwise around (300,240), ended. */
    private void twist() {
        touch(MotionEvent.ACTION_DOWN, 300, 240);
        // The pointer index shifted into the action marks index 1, the second finger, as the one
        // going down.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 240, 500, 240);
        // The second finger moves from 200 px right of the first to the same radius at 30 degrees,
        // (473.2, 340); this is clockwise because screen y grows downward.
        touch(MotionEvent.ACTION_MOVE, 300, 240, 300 + 200 * (float) Math.cos(Math.PI / 6), 240 + 200 * (float) Math.sin(Math.PI / 6));
        // The second finger lifts at the rounded end point before the first finger leaves.
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 240, 473, 340);
        touch(MotionEvent.ACTION_UP, 300, 240);
    }

    @Test
    public void aTapOpensThePlaceATwistTurnsTheCompassAndBackToCarUndoesBoth() throws Exception {
        ViewArrangeController arrange = ViewArrangeController.getInstance();

        // a tap on the free map opens the card of the place tapped
        touch(MotionEvent.ACTION_DOWN, 400, 240);
        // A down and an up at the same point, with no move between them, form a tap.
        touch(MotionEvent.ACTION_UP, 400, 240);
        assertTrue(arrange.isThisViewIDShow(ViewID.POIInfoDetailCard));

        // a twist of two fingers turns the compass with the map: 30 degrees clockwise from north
        View compass = top.findViewById(R.id.ivCompass);
        twist();
        // The compass must follow the twist to within half a degree.
        assertEquals(30f, compass.getRotation(), 0.5f);

        // back to car closes the card and sets the compass by the map's heading (north up)
        top.findViewById(R.id.back2Car).performClick();
        AppStart.settle(1);
        assertFalse(arrange.isThisViewIDShow(ViewID.POIInfoDetailCard));
        assertEquals(0f, compass.getRotation(), 0f);
    }

    private static int iconOf(View button) {
        // Identifies a button's current icon by the drawable resource it was created from.
        return shadowOf(((ImageButton) button).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theCompassAndTheRightPanelSwitchTheHeadingAndThePanelFollowsTheView() {
        View compass = top.findViewById(R.id.ivCompass);
        RightControlPanel panel = top.findViewById(R.id.rightControlPanel);
        View heading = panel.findViewById(R.id.switchHeadingState);
        DrawerLayout drawer = top.findViewById(R.id.drawer_layout);
        // The panel is the drawer's right-hand child; it opens without animation so it reports
        // open at once.
        assertEquals(Gravity.RIGHT, ((DrawerLayout.LayoutParams) panel.getLayoutParams()).gravity);
        drawer.openDrawer(Gravity.RIGHT, false);
        assertTrue(drawer.isDrawerOpen(panel));
        // Baselines that the heading and zoom checks below compare against.
        int saved = SettingsManager.getHeadingAngle();
        float followZoom = SettingsManager.getFollowZoomScale();

        // a tap moves on from the map's heading; the compass and the panel's icon then show the map's
        // heading (north up); the map does not follow the car, so no heading is kept
        twist();
        // The twist first leaves the compass near 30 degrees, so the click's return to 0 can be
        // seen.
        compass.performClick();
        assertEquals(0f, compass.getRotation(), 0f);
        assertEquals(R.drawable.map_2d_north, iconOf(heading));
        assertEquals(saved, SettingsManager.getHeadingAngle());

        // the right panel's switch takes the same turn
        twist();
        heading.performClick();
        assertEquals(0f, compass.getRotation(), 0f);
        assertEquals(saved, SettingsManager.getHeadingAngle());

        // its zoom buttons keep the scale as the follow scale only while the map follows the car
        panel.findViewById(R.id.navdrawerZoomIn).performClick();
        // In then out, with the follow scale compared exactly, so any write to it would show.
        panel.findViewById(R.id.navdrawerZoomOut).performClick();
        assertEquals(followZoom, SettingsManager.getFollowZoomScale(), 0f);

        // its volume buttons step the music stream, and mute drops it to 0 and brings it back
        AudioManager audio = (AudioManager) top.getSystemService(Context.AUDIO_SERVICE);
        // Starting at 5 makes each step visible: up gives 6, down gives 5, mute gives 0, and a
        // second mute press restores the 5 it left.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        panel.findViewById(R.id.navdrawerVolUp).performClick();
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        panel.findViewById(R.id.navdrawerVolDown).performClick();
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        panel.findViewById(R.id.navdrawerVol).performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        panel.findViewById(R.id.navdrawerVol).performClick();
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // the switch is off while the engine shows the approach view, on in the others
        ListenerManager.getInstance().notifyOnViewChange(3);
        assertFalse(heading.isEnabled());
        ListenerManager.getInstance().notifyOnViewChange(MapViewManager.VIEW_TYPE_NAVI);
        assertTrue(heading.isEnabled());
    }

    @Test
    public void theKeywordGuideShowsOnceTheScaleTypeSwitchesAndCancelRouteAsksFirst() throws Exception {
        // first use (no guide shown yet): back on the map, the keyword search guide circles its button
        top.getSharedPreferences("CarbonNaviUserGuide", Context.MODE_PRIVATE).edit().clear().commit();
        top.findViewById(R.id.back2Car).performClick();
        ViewGroup decor = (ViewGroup) top.getWindow().getDecorView();
        // The guide is added as the newest child of the decor view.
        View guide = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(guide instanceof ShowcaseView);
        assertTrue(AppStart.texts(guide).contains(top.getString(R.string.user_guide_keyword_search_title)));
        assertTrue(ViewArrangeController.getInstance().checkIsUserGuideShowing());
        // a tap anywhere closes it, and it does not come back
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
        assertFalse(ViewArrangeController.getInstance().checkIsUserGuideShowing());
        assertFalse(guide.isAttachedToWindow());
        // A second back-to-car must not bring the guide back.
        top.findViewById(R.id.back2Car).performClick();
        assertFalse(ViewArrangeController.getInstance().checkIsUserGuideShowing());
        // without a route (the engine's stand-in never has one) the cancel button stays hidden
        View cancel = top.findViewById(R.id.cancelRoute);
        assertEquals(View.INVISIBLE, cancel.getVisibility());

        // a turn picked in the turn list shows the map at the turn, scaled with the car or around
        // the turn: the switch button swaps the two
        RainbowTurnInfo turn = new RainbowTurnInfo();
        turn.setTurnInfoIndex(1);
        turn.setTurnName("Road A");
        turn.setLon(12150000);
        turn.setLat(2500000);
        TurnInfoFactory.getInstance().getTurnInfoList().add(turn);
        RichModeCard richMode = top.findViewById(R.id.naviViewRichModeCard);
        // Refreshing first lets the card take in the turn added to the factory's list, so that
        // turn is group 0 for the click.
        richMode.onRefreshDistance();
        richMode.groupClick(0);
        View switchScale = top.findViewById(R.id.btnSwitchScaleType);
        assertEquals(View.VISIBLE, switchScale.getVisibility());
        boolean withCar = SettingsManager.isTurnInfoScaleWithCar();
        // Each press flips the stored choice, so two presses return it to where it started.
        switchScale.performClick();
        assertEquals(!withCar, SettingsManager.isTurnInfoScaleWithCar());
        switchScale.performClick();
        assertEquals(withCar, SettingsManager.isTurnInfoScaleWithCar());
        // Cleared so the singleton's list does not carry the turn into other tests.
        TurnInfoFactory.getInstance().getTurnInfoList().clear();

        // cancel route asks first; only confirm drops the destinations and brings back the map
        NaviCorePOIInfo destination = new NaviCorePOIInfo();
        destination.setPoiName("Office");
        // The destination goes straight into RouteMethod; performClick works on the cancel button
        // even though it is hidden.
        RouteMethod.getInstance().addDestination(destination);
        cancel.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(top.getText(R.string.dialog_routeInfo_confirm_cancel), shadowOf(dialog).getMessage());
        // The negative button keeps the single destination, and the turn view keeps its scale
        // switch.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, RouteMethod.getInstance().getDestinationList().size());
        assertEquals(View.VISIBLE, switchScale.getVisibility());
        cancel.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming clears every destination and hides the scale switch.
        AppStart.settle(1);
        assertTrue(RouteMethod.getInstance().getDestinationList().isEmpty());
        assertEquals(View.INVISIBLE, switchScale.getVisibility());
    }
}
