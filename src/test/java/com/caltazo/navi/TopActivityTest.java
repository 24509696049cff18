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
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.SeekBar;

import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.carbon.common.Globals;
import com.caltazo.navi.common.PrivacyStatementDialog;
import com.caltazo.navi.common.RouteMethod;
import com.caltazo.navi.setting.SettingsManager;
import com.caltazo.navi.view.FloatWindowService;
import com.caltazo.navi.view.FloatingWindowManager;
import com.caltazo.navi.view.ViewArrangeController;
import com.caltazo.navi.view.ViewArrangeController.ViewID;
import com.caltazo.navicore.common.NaviCorePOIInfo;
import com.caltazo.system.AudioHolder;
import com.caltazo.system.GCMData;
import com.caltazo.system.GpsSettingManager;
import com.dorritec.polnav.mobile.manager.ListenerManager;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map screen started behind the licence check: its drawer, its dialogs and what it does when the user leaves. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopActivityTest {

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

        // zoom: the bar follows the scale the engine reports, opposite to its level; at the closest
        // scale the zoom-in arrow is off, a step out turns it on again
        SeekBar zoom = top.findViewById(R.id.zoomSeekBar);
        View zoomOut = top.findViewById(R.id.ivLeftOfZoomSeekBar);
        View zoomIn = top.findViewById(R.id.ivRightOfZoomSeekBar);
        ListenerManager.getInstance().notifyOnScaleChange(CommonVariable.getInstance().getZoomScale(4));
        assertEquals(zoom.getMax() - 4, zoom.getProgress());
        assertTrue(zoomIn.isEnabled() && zoomOut.isEnabled());
        ListenerManager.getInstance().notifyOnScaleChange(CommonVariable.getInstance().getZoomScale(0));
        assertEquals(zoom.getMax(), zoom.getProgress());
        assertFalse(zoomIn.isEnabled());
        zoomOut.performClick();
        assertTrue(zoomIn.isEnabled());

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
    public void backAsksBeforeExitAndExitStopsTheServices() throws Exception {
        Activity top = start();

        // no route (the engine's stand-in never has one): leave or go on, no demo
        top.onBackPressed();
        AlertDialog dialog = latestDialog();
        assertEquals(top.getText(R.string.general_exitnavi), shadowOf(dialog).getMessage());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(top.isFinishing());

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
    public void aClosedMapScreenNoLongerFollowsTheEngine() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity top = start();
        View light = top.findViewById(R.id.rlAutoLightView);
        ListenerManager.getInstance().notifyOnDriveAlert(2);
        ListenerManager.getInstance().notifyGuidable();

        // leave: the screen finishes and the system takes it down (its onPause asks which task is in front)
        top.onBackPressed();
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top.getComponentName();
        shadowOf((ActivityManager) top.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(top);
        instrumentation.callActivityOnStop(top);
        instrumentation.callActivityOnDestroy(top);
        top.getWindowManager().removeViewImmediate(top.getWindow().getDecorView());

        // the engine's headlight alert no longer reaches the closed screen's warning card
        ListenerManager.getInstance().notifyOnDriveAlert(1);
        ListenerManager.getInstance().notifyGuidable();
        assertEquals(View.GONE, light.getVisibility());
        // and its one player, the speeding alarm, is released
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    /** Whether a receiver waits for the system's "close system dialogs", which a press of Home sends. */
    static boolean watchesHomeKey(Application app) {
        return shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(r -> r.intentFilter.hasAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Test
    public void homeLeavesTheStatusNotificationAndNoFloatingWindowWithoutARoute() throws Exception {
        Activity top = start();
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();

        // Home, as a device reports it: the key, then the app's own task with TopActivity on top, left
        assertTrue(watchesHomeKey(app));
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top.getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        instrumentation.callActivityOnUserLeaving(top);
        instrumentation.callActivityOnPause(top);
        Notification notification = shadowOf(notifications).getNotification(129);
        assertEquals(TopActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.caltazo.action.navi_pause".equals(i.getAction())));
        assertFalse(watchesHomeKey(app));

        // in the background the engine's guidance updates reach the floating window, which shows
        // only on a route (the engine's stand-in never has one)
        ListenerManager.getInstance().notifyGuidable();
        assertFalse(FloatingWindowManager.isWindowShowing());

        // back in front: the notification goes, Home is watched again
        instrumentation.callActivityOnResume(top);
        assertNull(shadowOf(notifications).getNotification(129));
        assertTrue(watchesHomeKey(app));
    }

    @Test
    public void theStartShowsPrivacyAndThePushMessageAndAsksForGps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // a first run, GPS off, a destination kept from the last drive and a push message that came while the app was closed
        new File(TopActivity.SETTING_BACKUP_FILE_PATH).delete();
        SettingsManager.setShowPrivacyStatementAtStart(true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        GCMData.cache("Notice", "Roadworks tonight");
        Globals.isHighwaySpeedCanDownload = false;
        NaviCorePOIInfo destination = new NaviCorePOIInfo();
        destination.setPoiName("Office");
        RouteMethod.getInstance().addDestination(destination);
        Activity top = AppStart.startBehindLicenceCheck();
        AppStart.settle(1);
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

        // GPS off: the settings check runs first (Play services are not on the host) and the kept
        // destination waits for its answer
        assertEquals(1, RouteMethod.getInstance().getDestinationList().size());
        assertFalse(Globals.isHighwaySpeedCanDownload);
        // once the client is connected, "resolution required" asks for the system's dialog
        GpsSettingManager.getInstance().setGoogleApiConnected(true);
        PendingIntent resolution = PendingIntent.getActivity(app, 0,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
        ((TopActivity) top).onResult(new LocationSettingsResult(
                new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, null, resolution)));
        assertEquals(TopActivity.REQUEST_CODE_GPS_SETTING, shadowOf(top).getLastIntentSenderRequest().requestCode);
        // its answer: GPS still off cancels the route and drops the destination; GPS on then finds
        // none to route to and lets the speed data download
        ((TopActivity) top).onActivityResult(TopActivity.REQUEST_CODE_GPS_SETTING, Activity.RESULT_CANCELED, null);
        assertTrue(RouteMethod.getInstance().getDestinationList().isEmpty());
        assertFalse(Globals.isHighwaySpeedCanDownload);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(Looper.getMainLooper()).idle();
        ((TopActivity) top).onActivityResult(TopActivity.REQUEST_CODE_GPS_SETTING, Activity.RESULT_OK, null);
        assertTrue(Globals.isHighwaySpeedCanDownload);
    }
}
