package com.caltazo.navi;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.carbon.common.Globals;
import com.caltazo.navi.common.PrivacyStatementDialog;
import com.caltazo.navi.mapinfo.NaviViewInfoCenter;
import com.caltazo.navi.setting.SettingsManager;
import com.caltazo.navi.view.FloatWindowService;
import com.caltazo.navi.view.FloatingWindowManager;
import com.caltazo.navi.view.ViewArrangeController;
import com.caltazo.navi.view.ViewArrangeController.ViewID;
import com.caltazo.navicore.ConfigManager;
import com.caltazo.navicore.MapViewManager;
import com.caltazo.system.AudioHolder;
import com.caltazo.system.GCMData;
import com.caltazo.system.GpsSettingManager;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map screen started behind the licence check: its drawer, its dialogs and what it does when the user leaves. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {MapEngineShadow.View.class, MapEngineShadow.Route.class, MapEngineShadow.Engine.class, MapEngineShadow.Config.class},
        instrumentedPackages = {"com.caltazo.navicore.MapViewManager", "com.caltazo.navicore.RoutePlannerManager",
                "com.caltazo.navicore.NaviEngineManager", "com.caltazo.navicore.ConfigManager"})
public class TopActivityTest {

    @Before
    public void engine() {
        MapEngineShadow.reset();
    }

    /** Lets the windows closed by a test go before the host clears the main looper. */
    @After
    public void drain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the looper and draws the screen, which drives the drawer's slide. */
    static void frames(Activity activity, int count) {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            decor.draw(new Canvas(bitmap));
        }
    }

    static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? AppStart.texts(dialog.getWindow().getDecorView()).toString() : "";
    }

    /** TopActivity behind the licence check, with the dialogs of its start closed. */
    static Activity start() throws Exception {
        Activity top = AppStart.startBehindLicenceCheck();
        AppStart.settle(1);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
        return top;
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The service TopActivity bound, as the host hands it to anyone who binds it. */
    @SuppressWarnings("unchecked")
    static <T> T boundService(Class<?> cls) {
        final Object[] got = new Object[1];
        Context app = RuntimeEnvironment.getApplication();
        app.bindService(new Intent(app, cls), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                got[0] = service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        shadowOf(Looper.getMainLooper()).idle();
        try {
            return (T) got[0].getClass().getMethod("getService").invoke(got[0]);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theDrawerSetsVolumeAndZoomAndItsItemsOpenTheCards() throws Exception {
        Activity top = start();
        for (int id : new int[] {R.id.drawerSwitch, R.id.btnKeywordSearch, R.id.btnSearchVR, R.id.ivCompass, R.id.svMapSurface}) {
            assertTrue(top.findViewById(id).isShown());
        }
        DrawerLayout drawer = top.findViewById(R.id.drawer_layout);
        top.findViewById(R.id.drawerSwitch).performClick();
        frames(top, 30);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));

        // volume: the arrows step the voice volume and the bar follows
        SeekBar volume = top.findViewById(R.id.volumeSeekBar);
        AudioHolder.setVolumeLevel(3);
        top.findViewById(R.id.ivRightOfVolumeSeekBar).performClick();
        assertEquals(4, AudioHolder.getVolumeLevel());
        assertEquals(4, volume.getProgress());
        top.findViewById(R.id.ivLeftOfVolumeSeekBar).performClick();
        top.findViewById(R.id.ivLeftOfVolumeSeekBar).performClick();
        assertEquals(2, AudioHolder.getVolumeLevel());
        assertEquals(2, volume.getProgress());
        // down to mute, where the left arrow stops; up again from there
        View left = top.findViewById(R.id.ivLeftOfVolumeSeekBar);
        left.performClick();
        left.performClick();
        assertEquals(0, AudioHolder.getVolumeLevel());
        assertTrue(AudioHolder.isVolumeMute());
        assertFalse(left.isEnabled());
        top.findViewById(R.id.ivRightOfVolumeSeekBar).performClick();
        assertEquals(1, volume.getProgress());
        assertTrue(left.isEnabled());

        // zoom: the bar runs opposite to the scale level; the right arrow zooms in one level
        SeekBar zoom = top.findViewById(R.id.zoomSeekBar);
        int level = CommonVariable.getInstance().getCurrentScaleLevel();
        assertEquals(zoom.getMax() - level, zoom.getProgress());
        top.findViewById(R.id.ivRightOfZoomSeekBar).performClick();
        assertEquals(CommonVariable.getInstance().getZoomScale(level - 1), MapEngineShadow.zoom, 0f);
        top.findViewById(R.id.ivLeftOfZoomSeekBar).performClick();
        assertEquals(CommonVariable.getInstance().getZoomScale(level + 1), MapEngineShadow.zoom, 0f);

        // the items open their cards (or say there is nothing to show) and close the drawer
        ViewArrangeController arrange = ViewArrangeController.getInstance();
        top.findViewById(R.id.rlNearbyItem).performClick();
        frames(top, 30);
        assertTrue(arrange.isThisViewIDShow(ViewID.NearbyCard));
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        top.findViewById(R.id.rlHOItem).performClick();
        assertTrue(arrange.isThisViewIDShow(ViewID.goHomeOfficeCard));
        assertFalse(arrange.isThisViewIDShow(ViewID.NearbyCard));
        top.findViewById(R.id.rlMyRecordItem).performClick();
        assertTrue(latestDialogText().contains(top.getString(R.string.my_record_no_data)));
        top.findViewById(R.id.rlRouteOverviewItem).performClick();
        assertTrue(latestDialogText().contains(top.getString(R.string.dialog_noRoute)));
        top.findViewById(R.id.rlFavoriteRTImageryItem).performClick();
        assertTrue(latestDialogText().contains(top.getString(R.string.cctv_no_favorite)));
        top.findViewById(R.id.rlSettingsItem).performClick();
        assertTrue(arrange.isThisViewIDShow(ViewID.SettingCard));
    }

    @Test
    public void backAsksBeforeExitOffersTheDemoOnARouteAndHomeStopsTheDemo() throws Exception {
        Activity top = start();
        Context app = RuntimeEnvironment.getApplication();

        // no route: leave or go on, no demo
        top.onBackPressed();
        AlertDialog dialog = latestDialog();
        assertEquals(top.getText(R.string.general_exitnavi), shadowOf(dialog).getMessage());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(top.isFinishing());

        // on a route the third button starts the demo and brings the map back to the car
        MapEngineShadow.route = true;
        top.onBackPressed();
        dialog = latestDialog();
        MapEngineShadow.route = false;
        assertEquals(top.getText(R.string.demo_start), dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
        click(dialog, AlertDialog.BUTTON_NEUTRAL);
        assertTrue(MapEngineShadow.demo);
        assertTrue(MapEngineShadow.lock);

        // Home stops it; other reasons to close the system dialogs do not
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MapEngineShadow.demo);
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MapEngineShadow.demo);

        // while the demo runs the third button stops it
        MapEngineShadow.route = true;
        MapEngineShadow.demo = true;
        top.onBackPressed();
        dialog = latestDialog();
        assertEquals(top.getText(R.string.demo_stop), dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
        click(dialog, AlertDialog.BUTTON_NEUTRAL);
        assertFalse(MapEngineShadow.demo);

        // leave: the map screen stops its services and finishes
        Service floatWindow = boundService(FloatWindowService.class);
        Service dataCollect = boundService(DataCollectService.class);
        top.onBackPressed();
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(top.isFinishing());
        assertTrue(shadowOf(floatWindow).isStoppedBySelf());
        assertTrue(shadowOf(dataCollect).isStoppedBySelf());
    }

    @Test
    public void leavingPostsTheStatusNotificationAndTheFloatingWindowShowsTheRouteInTheBackground() throws Exception {
        Activity top = start();
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();

        // as on a device, the app sees its own task, TopActivity on top (Home leaves the task as it is)
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top.getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        instrumentation.callActivityOnUserLeaving(top);
        instrumentation.callActivityOnPause(top);
        Notification notification = shadowOf(notifications).getNotification(129);
        assertEquals(TopActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.caltazo.action.navi_pause".equals(i.getAction())));

        // in the background, on a route, the next turn shows in the floating window; a tap brings the map back
        FloatWindowService floatWindow = boundService(FloatWindowService.class);
        floatWindow.onNaviViewInfoChanged(NaviViewInfoCenter.getInstance());
        assertFalse(FloatingWindowManager.isWindowShowing());
        MapEngineShadow.route = true;
        NaviViewInfoCenter.getInstance().OnViewChange(MapViewManager.VIEW_TYPE_NAVI);
        floatWindow.onNaviViewInfoChanged(NaviViewInfoCenter.getInstance());
        assertTrue(FloatingWindowManager.isWindowShowing());
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> shown = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        shown.get(shown.size() - 1).performClick();
        assertEquals(TopActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // back in front: window and notification go
        MapEngineShadow.route = false;
        instrumentation.callActivityOnResume(top);
        assertFalse(FloatingWindowManager.isWindowShowing());
        assertNull(shadowOf(notifications).getNotification(129));
    }

    @Test
    public void theStartShowsPrivacyAndThePushMessageAsksForGpsAndSetsDayOrNightByTheClock() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        TimeZone zone = TimeZone.getDefault();
        // a first run, GPS off, and a push message that came while the app was closed
        new File(TopActivity.SETTING_BACKUP_FILE_PATH).delete();
        SettingsManager.setShowPrivacyStatementAtStart(true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        GCMData.cache("Notice", "Roadworks tonight");
        Globals.isHighwaySpeedCanDownload = false;
        Activity top = AppStart.startBehindLicenceCheck();
        AppStart.settle(1);
        try {
            // the privacy statement, once
            assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof PrivacyStatementDialog && d.isShowing()));
            assertFalse(SettingsManager.isShowPrivacyStatementAtStart());
            // the cached push message; its notification brings it again, shown only if it is another one
            assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                    && AppStart.texts(d.getWindow().getDecorView()).contains("Roadworks tonight")));
            Bundle push = new Bundle();
            push.putString("title", "Notice");
            push.putString("message", "Roadworks tonight");
            int dialogs = ShadowDialog.getShownDialogs().size();
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(top, new Intent().putExtra("GCMBundle", push));
            assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
            push.putString("message", "Bridge closed");
            InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(top, new Intent().putExtra("GCMBundle", push));
            assertTrue(AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Bridge closed"));

            // GPS off: the settings check runs first (Play services are not on the host) and the saved
            // destinations wait for its answer; with GPS on then, they are checked
            assertFalse(Globals.isHighwaySpeedCanDownload);
            // once the client is connected, "resolution required" asks for the system's dialog
            GpsSettingManager.getInstance().setGoogleApiConnected(true);
            PendingIntent resolution = PendingIntent.getActivity(app, 0,
                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
            ((TopActivity) top).onResult(new LocationSettingsResult(
                    new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, null, resolution)));
            assertEquals(TopActivity.REQUEST_CODE_GPS_SETTING, shadowOf(top).getLastIntentSenderRequest().requestCode);
            // its answer: GPS still off cancels the route; GPS on lets the saved destinations be checked
            MapEngineShadow.route = true;
            ((TopActivity) top).onActivityResult(TopActivity.REQUEST_CODE_GPS_SETTING, Activity.RESULT_CANCELED, null);
            assertFalse(MapEngineShadow.route);
            assertFalse(Globals.isHighwaySpeedCanDownload);
            shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            shadowOf(Looper.getMainLooper()).idle();
            ((TopActivity) top).onActivityResult(TopActivity.REQUEST_CODE_GPS_SETTING, Activity.RESULT_OK, null);
            assertTrue(Globals.isHighwaySpeedCanDownload);

            // day from 06:00 to 17:59 local time, night otherwise, at each minute's tick
            int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
            int[][] hourAndMode = {{5, ConfigManager.PARAM_NIGHT_MODE}, {6, ConfigManager.PARAM_DAY_MODE},
                    {17, ConfigManager.PARAM_DAY_MODE}, {18, ConfigManager.PARAM_NIGHT_MODE}};
            for (int[] expected : hourAndMode) {
                TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (expected[0] - utcHour + 36) % 24 - 12)));
                app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals("hour " + expected[0], expected[1], MapEngineShadow.dayNightMode);
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
