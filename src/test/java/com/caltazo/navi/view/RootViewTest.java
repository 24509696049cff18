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

import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.navi.AppStart;
import com.caltazo.navi.MapEngineShadow;
import com.caltazo.navi.R;
import com.caltazo.navi.navdrawer.RightControlPanel;
import com.caltazo.navi.richmode.RichModeCard;
import com.caltazo.navi.richmode.TurnInfoFactory;
import com.caltazo.navicore.common.RainbowTurnInfo;
import com.caltazo.navi.setting.SettingsManager;
import com.caltazo.navi.view.ViewArrangeController.ViewID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.github.amlcurran.showcaseview.ShowcaseView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map screen's own controls: gestures on the map, compass, back to car, cancel route, the right panel, the guides. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MapEngineShadow.View.class, MapEngineShadow.Route.class, MapEngineShadow.Engine.class, MapEngineShadow.Config.class},
        instrumentedPackages = {"com.caltazo.navicore.MapViewManager", "com.caltazo.navicore.RoutePlannerManager",
                "com.caltazo.navicore.NaviEngineManager", "com.caltazo.navicore.ConfigManager"})
public class RootViewTest {

    private Activity top;
    private View map;

    @Before
    public void start() throws Exception {
        MapEngineShadow.reset();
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
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (decor.getChildAt(i) instanceof ShowcaseView) {
                ((ShowcaseView) decor.getChildAt(i)).hide();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private long downTime;

    /** One touch event on the map; points are x,y pairs, the first pointer first. */
    private void touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        map.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapPanPinchAndTwistOnTheMap() {
        ViewArrangeController arrange = ViewArrangeController.getInstance();
        MapEngineShadow.lock = false;

        // a tap on the free map opens the card of the place tapped
        touch(MotionEvent.ACTION_DOWN, 400, 240);
        touch(MotionEvent.ACTION_UP, 400, 240);
        assertTrue(arrange.isThisViewIDShow(ViewID.POIInfoDetailCard));

        // a twist of two fingers turns the compass with the map: 30 degrees clockwise
        View compass = top.findViewById(R.id.ivCompass);
        touch(MotionEvent.ACTION_DOWN, 300, 240);
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 240, 500, 240);
        touch(MotionEvent.ACTION_MOVE, 300, 240, 300 + 200 * (float) Math.cos(Math.PI / 6), 240 + 200 * (float) Math.sin(Math.PI / 6));
        assertEquals(30f, compass.getRotation(), 0.5f);
        // from a map turned to 350 degrees the twist goes on past north: -30 gives 20, compass 340
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 240, 473, 340);
        MapEngineShadow.rotate = 350;
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 240, 500, 240);
        touch(MotionEvent.ACTION_MOVE, 300, 240, 300 + 200 * (float) Math.cos(Math.PI / 6), 240 - 200 * (float) Math.sin(Math.PI / 6));
        assertEquals(340f, compass.getRotation(), 0.5f);

        // a pinch keeps the scale within 0.2 .. 400
        MapEngineShadow.zoom = 500;
        touch(MotionEvent.ACTION_MOVE, 300, 240, 520, 240);
        assertEquals(400f, MapEngineShadow.zoom, 0f);
        MapEngineShadow.zoom = 0.1f;
        touch(MotionEvent.ACTION_MOVE, 300, 240, 480, 240);
        assertEquals(0.2f, MapEngineShadow.zoom, 0f);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 240, 480, 240);
        touch(MotionEvent.ACTION_UP, 300, 240);
    }

    private static int iconOf(View button) {
        return shadowOf(((ImageButton) button).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theCompassAndTheRightPanelCycleNorthUpTrackUpAnd3dAndThePanelZooms() {
        View compass = top.findViewById(R.id.ivCompass);
        RightControlPanel panel = top.findViewById(R.id.rightControlPanel);
        View heading = panel.findViewById(R.id.switchHeadingState);
        DrawerLayout drawer = top.findViewById(R.id.drawer_layout);
        assertEquals(Gravity.RIGHT, ((DrawerLayout.LayoutParams) panel.getLayoutParams()).gravity);
        drawer.openDrawer(Gravity.RIGHT, false);
        assertTrue(drawer.isDrawerOpen(panel));

        // following the car without a route: each tap moves on and is kept as the no-route heading
        MapEngineShadow.lock = true;
        MapEngineShadow.heading = 0;
        compass.performClick();
        assertEquals(1, MapEngineShadow.heading);
        assertEquals(0, MapEngineShadow.birdView);
        assertEquals(R.drawable.map_2d, iconOf(heading));
        compass.performClick();
        assertEquals(2, MapEngineShadow.heading);
        assertEquals(50, MapEngineShadow.birdView);
        assertEquals(2, SettingsManager.getHeadingAngle());
        assertEquals(R.drawable.map_3d, iconOf(heading));
        compass.performClick();
        assertEquals(0, MapEngineShadow.heading);
        assertEquals(0, MapEngineShadow.birdView);
        assertEquals(0, SettingsManager.getHeadingAngle());
        assertEquals(R.drawable.map_2d_north, iconOf(heading));

        // the right panel's switch takes the same turns
        heading.performClick();
        assertEquals(1, MapEngineShadow.heading);
        heading.performClick();
        heading.performClick();
        assertEquals(0, MapEngineShadow.heading);
        assertEquals(R.drawable.map_2d_north, iconOf(heading));

        // and its zoom buttons step the scale one level in or out
        CommonVariable scales = CommonVariable.getInstance();
        MapEngineShadow.zoom = scales.getZoomScale(5);
        panel.findViewById(R.id.navdrawerZoomIn).performClick();
        assertEquals(scales.getZoomScale(4), MapEngineShadow.zoom, 0f);
        assertEquals(scales.getZoomScale(4), SettingsManager.getFollowZoomScale(), 0f);
        panel.findViewById(R.id.navdrawerZoomOut).performClick();
        panel.findViewById(R.id.navdrawerZoomOut).performClick();
        assertEquals(scales.getZoomScale(6), MapEngineShadow.zoom, 0f);
    }

    @Test
    public void backToCarAndTheIdleReturnLockTheMapOnTheCarAgain() throws Exception {
        ViewArrangeController arrange = ViewArrangeController.getInstance();
        MapEngineShadow.lock = false;
        touch(MotionEvent.ACTION_DOWN, 400, 240);
        touch(MotionEvent.ACTION_UP, 400, 240);
        assertTrue(arrange.isThisViewIDShow(ViewID.POIInfoDetailCard));

        top.findViewById(R.id.back2Car).performClick();
        AppStart.settle(1);
        assertTrue(MapEngineShadow.lock);
        assertFalse(arrange.isThisViewIDShow(ViewID.POIInfoDetailCard));
        assertEquals(SettingsManager.getHeadingAngle(), MapEngineShadow.heading);
        assertEquals(SettingsManager.getFollowZoomScale(), MapEngineShadow.zoom, 0f);

        // left alone for 10 s while driving faster than 20 km/h, the map follows the car again;
        // a finger moving on the map holds it off
        MapEngineShadow.lock = false;
        touch(MotionEvent.ACTION_DOWN, 400, 240);
        touch(MotionEvent.ACTION_UP, 400, 240);
        MapEngineShadow.speed = 15;
        AppStart.settle(11);
        assertFalse(MapEngineShadow.lock);
        MapEngineShadow.speed = 30;
        touch(MotionEvent.ACTION_DOWN, 400, 240);
        touch(MotionEvent.ACTION_MOVE, 450, 260);
        AppStart.settle(11);
        assertFalse(MapEngineShadow.lock);
        touch(MotionEvent.ACTION_UP, 450, 260);
        AppStart.settle(11);
        assertTrue(MapEngineShadow.lock);
        assertFalse(arrange.isThisViewIDShow(ViewID.POIInfoDetailCard));
    }

    @Test
    public void theKeywordGuideShowsOnceAndOnARouteTheScaleTypeSwitchesAndCancelAsksFirst() throws Exception {
        // first use (no guide shown yet): back on the map, the keyword search guide circles its button
        top.getSharedPreferences("CarbonNaviUserGuide", Context.MODE_PRIVATE).edit().clear().commit();
        top.findViewById(R.id.back2Car).performClick();
        ViewGroup decor = (ViewGroup) top.getWindow().getDecorView();
        View guide = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(guide instanceof ShowcaseView);
        assertTrue(AppStart.texts(guide).contains(top.getString(R.string.user_guide_keyword_search_title)));
        assertTrue(ViewArrangeController.getInstance().checkIsUserGuideShowing());
        // a tap anywhere closes it, and it does not come back
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
        assertFalse(ViewArrangeController.getInstance().checkIsUserGuideShowing());
        assertFalse(guide.isAttachedToWindow());
        top.findViewById(R.id.back2Car).performClick();
        assertFalse(ViewArrangeController.getInstance().checkIsUserGuideShowing());

        // on a route, a turn picked in the turn list shows the map at the turn, scaled with the car
        // or around the turn: the switch button swaps the two
        MapEngineShadow.route = true;
        RainbowTurnInfo turn = new RainbowTurnInfo();
        turn.setTurnInfoIndex(1);
        turn.setTurnName("Road A");
        turn.setLon(12150000);
        turn.setLat(2500000);
        TurnInfoFactory.getInstance().getTurnInfoList().add(turn);
        RichModeCard richMode = top.findViewById(R.id.naviViewRichModeCard);
        richMode.onRefreshDistance();
        richMode.groupClick(0);
        View switchScale = top.findViewById(R.id.btnSwitchScaleType);
        assertEquals(View.VISIBLE, switchScale.getVisibility());
        boolean withCar = SettingsManager.isTurnInfoScaleWithCar();
        switchScale.performClick();
        assertEquals(!withCar, SettingsManager.isTurnInfoScaleWithCar());
        switchScale.performClick();
        assertEquals(withCar, SettingsManager.isTurnInfoScaleWithCar());
        TurnInfoFactory.getInstance().getTurnInfoList().clear();

        // the cancel button shows; its dialog cancels only on confirm
        View cancel = top.findViewById(R.id.cancelRoute);
        ViewArrangeController.getInstance().closeAllViewBack2NaviView();
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(top.getText(R.string.dialog_routeInfo_confirm_cancel), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MapEngineShadow.route);
        cancel.performClick();
        MapEngineShadow.heading = 2;
        MapEngineShadow.zoom = 100;
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.settle(1);
        assertFalse(MapEngineShadow.route);
        assertEquals(SettingsManager.getHeadingAngle(), MapEngineShadow.heading);
        assertEquals(SettingsManager.getFollowZoomScale(), MapEngineShadow.zoom, 0f);
        assertEquals(View.INVISIBLE, cancel.getVisibility());
    }
}
