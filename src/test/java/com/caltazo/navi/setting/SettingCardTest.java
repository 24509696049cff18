/*
 * Drives the settings card through Robolectric from a running app. One test changes volume,
 * traffic, warning, map, route-cost and route options, waits for the settings file to be written,
 * relaunches TopActivity with an emptied settings bean, checks the choices return, then resets
 * all. The other opens the satellite section through a voice string, then feeds it satellites and
 * a location fix. The helpers collect a section's compound buttons depth-first so tests can pick
 * options by index, wait for the card's staged build, and deliver GPS events to every registered
 * listener. SatelliteShadow replaces LocationManager so that getGpsStatus answers from a static
 * field the test fills before firing the status event.
 */
package com.caltazo.navi.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.carbon.datacenter.SettingBean;
import com.caltazo.navi.AppStart;
import com.caltazo.navi.LegacyGpsStatusShadow;
import com.caltazo.navi.R;
import com.caltazo.navi.TopActivity;
import com.caltazo.navi.view.RootView;
import com.caltazo.system.AudioHolder;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics mode renders real pixels, which gpsSection needs to read the chart's colours
 * back from a bitmap; the shadow applies to every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SettingCardTest.SatelliteShadow.class)
public class SettingCardTest {

    /**
     * The host's part for an app that targets SDK 22: getGpsStatus answers with the satellites the
     * GNSS engine last reported (Robolectric refuses the GpsStatus APIs on SDK 31+).
     */
    @Implements(LocationManager.class)
    public static class SatelliteShadow extends LegacyGpsStatusShadow {
        /**
         * Read on every getGpsStatus call and empty until gpsSection stores a 14-satellite sky,
         * which it does before firing the status event.
         */
        static GnssStatus satellites = new GnssStatus.Builder().build();

        @Implementation
        protected GpsStatus getGpsStatus(GpsStatus status) {
            // The status object passed in is ignored; each call builds a fresh GpsStatus from
            // whatever satellites holds at that moment.
            return GpsStatus.create(satellites, 0);
        }
    }

    /** The check boxes and radio buttons of a settings section, in layout order. */
    static List<CompoundButton> buttons(View v) {
        List<CompoundButton> out = new ArrayList<>();
        // A CompoundButton is taken as a leaf, and any other group is walked child by child in
        // index order, so a section's buttons come out depth-first and tests address them by
        // position.
        if (v instanceof CompoundButton) {
            out.add((CompoundButton) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(buttons(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** Waits for the card's staged set-up: the privacy section is laid out last. */
    static SettingCard settingsBuilt(Activity top) throws Exception {
        SettingCard card = top.findViewById(R.id.SettingCard);
        // Both conditions must hold: the card reports its set-up done, and the privacy version row
        // has a non-zero height, which shows layout reached the last section; a timeout fails the
        // assertion instead of returning a half-built card.
        assertTrue(AppStart.settleUntil(5, () -> card.isInitial() && card.findViewById(R.id.card_privacyright_version).getHeight() > 0));
        return card;
    }

    static SettingCard openSettings(Activity top) throws Exception {
        // The settings item on the main screen opens the card, which is then awaited because it
        // builds in stages.
        top.findViewById(R.id.rlSettingsItem).performClick();
        return settingsBuilt(top);
    }

    static void idle() {
        // Runs every task queued on the paused main looper, so UI updates posted by a click land
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void eachGpsListener(int event) {
        // Iterates over a copy, so a listener that unregisters itself during the callback cannot
        // disturb the loop over the shadow's shared list.
        for (GpsStatus.Listener l : new ArrayList<>(LegacyGpsStatusShadow.gpsStatusListeners)) {
            l.onGpsStatusChanged(event);
        }
    }

    @Test
    public void settingsKeptAndRestored() throws Exception {
        // Starts past the licence check; the register row must then show the invalid-licence text.
        Activity top = AppStart.startBehindLicenceCheck();
        SettingCard card = openSettings(top);
        assertEquals(top.getString(R.string.setting_licenseInvalid), ((TextView) card.findViewById(R.id.tvRegisterValue)).getText().toString());

        // Voice volume and mute.
        SeekBar volume = card.findViewById(R.id.sbAdjustVolume);
        card.findViewById(R.id.navdrawerVolUp).performClick();
        card.findViewById(R.id.navdrawerVolUp).performClick();
        idle();
        // After two volume-up clicks, the seek bar must match whatever level AudioHolder now
        // holds.
        assertEquals(AudioHolder.getVolumeLevel(), volume.getProgress());
        card.findViewById(R.id.navdrawerVol).performClick();
        idle();
        // The mute button drops the bar to 0; a second press must restore level 2 in AudioHolder.
        assertEquals(0, volume.getProgress());
        card.findViewById(R.id.navdrawerVol).performClick();
        idle();
        assertEquals(2, AudioHolder.getVolumeLevel());

        // Traffic: off at once; on only through the privacy statement.
        List<CompoundButton> traffic = buttons(card.findViewById(R.id.card_traffic_condition));
        // By layout order, index 1 of the traffic section is the off option and index 0 the on
        // option; off needs no confirmation.
        traffic.get(1).performClick();
        idle();
        assertFalse(SettingsManager.isTrafficConditionOn());
        traffic.get(0).performClick();
        idle();
        // Asking for on opens the privacy dialog and leaves the off option checked; the dialog's
        // positive button stays disabled until its check box is ticked.
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(traffic.get(1).isChecked());
        assertFalse(privacy.getButton(Dialog.BUTTON_POSITIVE).isEnabled());
        ((CheckBox) privacy.findViewById(R.id.cbIsShow)).setChecked(true);
        privacy.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        // Only after the statement is accepted does the on option become checked.
        assertTrue(traffic.get(0).isChecked());

        // Changes in several sections; the route options are taken when the card closes.
        buttons(card.findViewById(R.id.card_warning)).get(6).performClick();        // school warning on
        buttons(card.findViewById(R.id.card_map_control)).get(1).performClick();    // free map
        buttons(card.findViewById(R.id.card_map_control)).get(3).performClick();    // 2D north up
        buttons(card.findViewById(R.id.card_route_cost)).get(1).performClick();     // route info off
        List<CompoundButton> route = buttons(card.findViewById(R.id.card_setting_routeoption));
        // Clicks whichever of the first two route options is not checked, so the plan method
        // changes from any starting value; the third option is toggled outright.
        route.get(route.get(0).isChecked() ? 1 : 0).performClick();
        route.get(2).performClick();
        // The resulting states are read back rather than assumed, then compared with the saved
        // file and with the restored card.
        boolean fastest = route.get(0).isChecked();
        boolean avoidToll = route.get(2).isChecked();
        // Closing the card commits the route options, so it must come before the file is checked.
        top.findViewById(R.id.back2Car).performClick();
        AppStart.settle(1);

        // The settings are written by backup threads; the file is checked once the last one has run.
        File file = new File(CommonVariable.getInstance().getLUXGENFolderPath() + "User/CarbonNaviConfig.list");
        // A one-element array lets the lambda pass the parsed bean out to the assertions after the
        // wait.
        SettingBean[] kept = {null};
        assertTrue(AppStart.settleUntil(5, () -> {
            try (FileReader in = new FileReader(file)) {
                kept[0] = new Gson().fromJson(in, SettingBean.class);
            } catch (Exception e) {
                // A missing or partly written file fails to parse; returning false keeps polling
                // instead of failing.
                return false;
            }
            // Waits on the route fields in particular: fastest is stored as routePlanMethod 1 and
            // anything else as 0, and avoiding tolls is stored as allowRouteTollway false, the
            // inverse of the check box.
            return kept[0] != null && kept[0].routePlanMethod == (fastest ? 1 : 0) && kept[0].allowRouteTollway != avoidToll;
        }));
        assertTrue(kept[0].warningSchoolOn && kept[0].trafficConditionOn);
        assertFalse(kept[0].following || kept[0].showRouteCostInfo);
        // The 2D north-up choice is stored as heading angle 0.
        assertEquals(0, kept[0].headingAngle);

        // Restart: a new process starts from a fresh bean; TopActivity reads the file back.
        Field settings = SettingsManager.class.getDeclaredField("settings");
        settings.setAccessible(true);
        settings.set(null, new SettingBean());
        Activity again = AppStart.launch(new Intent(top, TopActivity.class));
        // The school warning reading on again is the sign that the file has been loaded.
        assertTrue(AppStart.settleUntil(5, SettingsManager::isWarningSchoolOn));
        SettingCard card2 = openSettings(again);
        // Every option clicked before the restart must be checked again, at the same index, in the
        // newly built card.
        assertTrue(buttons(card2.findViewById(R.id.card_warning)).get(6).isChecked());
        assertTrue(buttons(card2.findViewById(R.id.card_map_control)).get(1).isChecked());
        assertTrue(buttons(card2.findViewById(R.id.card_map_control)).get(3).isChecked());
        assertTrue(buttons(card2.findViewById(R.id.card_route_cost)).get(1).isChecked());
        assertEquals(fastest, buttons(card2.findViewById(R.id.card_setting_routeoption)).get(0).isChecked());
        assertEquals(avoidToll, buttons(card2.findViewById(R.id.card_setting_routeoption)).get(2).isChecked());

        // Reset all.
        card2.findViewById(R.id.btnReset).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Confirming the reset dialog resets the settings; idling lets the toast and the redrawn
        // sections appear.
        idle();
        assertEquals(again.getString(R.string.settings_toast_has_reset_all_settings), ShadowToast.getTextOfLatestToast());
        assertFalse(SettingsManager.isWarningSchoolOn() || SettingsManager.isTrafficConditionOn());
        // After the reset, route cost info and auto zoom are on and the heading angle is 1, unlike
        // the 0 stored earlier.
        assertTrue(SettingsManager.isShowRouteCostInfo() && SettingsManager.isAutoZoom());
        assertEquals(1, SettingsManager.getHeadingAngle());
        // Traffic is back on its off option, and the voice is no longer muted.
        assertEquals(Arrays.asList(true, false), Arrays.asList(buttons(card2.findViewById(R.id.card_traffic_condition)).get(1).isChecked(), AudioHolder.isVolumeMute()));
    }

    @Test
    public void gpsSection() throws Exception {
        Activity top = AppStart.startBehindLicenceCheck();
        // The voice command opens the settings at the satellite section.
        ((RootView) top.findViewById(R.id.rootView)).checkVRString("設定衛星訊號");
        // The voice string opens the same card as the settings item, so the same staged wait
        // applies.
        SettingCard card = settingsBuilt(top);
        View gps = card.findViewById(R.id.card_gps_info);
        ScrollView scroll = (ScrollView) card.findViewById(R.id.card_setting);
        // the scroll is asked from a background thread and takes effect at the next drawn frame
        assertTrue(AppStart.settleUntil(10, () -> {
            // Drawing the whole window into an 800 by 480 bitmap produces the frame that the
            // pending scroll waits for.
            top.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)));
            // Passes only when the section has been laid out below the top and the scroll view
            // stands exactly at its top edge.
            return gps.getTop() > 0 && scroll.getScrollY() == gps.getTop();
        }));

        // 14 satellites, SNR 5, 9, ... 57, every second one used in the fix: 12 bars, 7 used.
        GnssStatus.Builder sky = new GnssStatus.Builder();
        for (int i = 0; i < 14; i++) {
            // Satellite i gets svid i + 3 and SNR 5 + 4i, from 5 at i = 0 to 57 at i = 13; the
            // used-in-fix flag is set for even i from 0 to 12, which gives the 7 expected below.
            sky.addSatellite(GnssStatus.CONSTELLATION_GPS, i + 3, 5 + i * 4, 45, 90, true, true, i % 2 == 0, false, 0, false, 0);
        }
        // Must be set before the event fires, because getGpsStatus in the shadow reads this field
        // when the listeners ask.
        SatelliteShadow.satellites = sky.build();
        eachGpsListener(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.0478);
        fix.setLongitude(121.517);
        // 13.9 m/s is 50.04 km/h, which the card must show as 50.
        fix.setSpeed(13.9f);
        shadowOf((LocationManager) top.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        AppStart.settle(1);
        // The title counts the satellites used in the fix, 7, not all 14 reported.
        assertEquals("7", ((TextView) gps.findViewById(R.id.tvGPSInfoTitleValue)).getText().toString());
        assertEquals(top.getString(R.string.settings_gps_speed) + "50", ((TextView) gps.findViewById(R.id.tvGPSInfoCurrentSpeed)).getText().toString());
        GPSBarChartView chart = gps.findViewById(R.id.gpsView);
        // Bar position 12 carries the label 14, which is the svid of the satellite added at i =
        // 11.
        assertEquals("14", chart.mRenderer.getXTextLabels().get(12.0));
        Bitmap drawn = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(drawn));
        List<Integer> bands = new ArrayList<>(Arrays.asList(0xffc00101, 0xff015e90, 0xff0f79b1, 0xff2ab2f9));
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                // The cast to Integer selects remove(Object), not remove(int index); a colour
                // already removed, or never listed, leaves the list unchanged, so whatever remains
                // was never drawn.
                bands.remove((Integer) drawn.getPixel(x, y));
            }
        }
        assertEquals("SNR bands not drawn", new ArrayList<Integer>(), bands);

        // Stopping GPS clears the display: the used count returns to 0 and bar 11's value drops to
        // 0.
        eachGpsListener(GpsStatus.GPS_EVENT_STOPPED);
        assertEquals("0", ((TextView) gps.findViewById(R.id.tvGPSInfoTitleValue)).getText().toString());
        assertEquals(0.0, chart.serieses[11].getY(0), 0);
    }
}
