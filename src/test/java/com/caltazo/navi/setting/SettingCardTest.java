package com.caltazo.navi.setting;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.navi.AppStart;
import com.caltazo.navi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingCardTest {

    static java.util.List<View> buttons(View v) {
        java.util.List<View> out = new java.util.ArrayList<>();
        if (v instanceof android.widget.CompoundButton) out.add(v);
        else if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.addAll(buttons(((android.view.ViewGroup) v).getChildAt(i)));
        return out;
    }

    @Test
    public void explore() throws Exception {
        Activity top = AppStart.startBehindLicenceCheck();
        AppStart.settle(1);
        File cfg = new File(CommonVariable.getInstance().getLUXGENFolderPath() + "User/CarbonNaviConfig.list");
        System.out.println("cfg " + cfg.exists() + " " + (cfg.exists() ? new String(Files.readAllBytes(cfg.toPath())) : ""));
        top.findViewById(R.id.rlSettingsItem).performClick();
        SettingCard card = top.findViewById(R.id.SettingCard);
        AppStart.settleUntil(5, () -> card.isInitial() && top.findViewById(R.id.card_privacyright_version).getVisibility() == View.VISIBLE);
        AppStart.settle(1);
        System.out.println("texts " + AppStart.texts(card));
        AppStart.save(top.getWindow().getDecorView(), "settings");
        android.location.GnssStatus.Builder gb = new android.location.GnssStatus.Builder();
        for (int i = 0; i < 14; i++) {
            gb.addSatellite(android.location.GnssStatus.CONSTELLATION_GPS, i + 3, 5 + i * 4, 45, 90, true, true, i % 2 == 0, false, 0, false, 0);
        }
        android.location.GnssStatus gs = gb.build();
        Class<?> tr = Class.forName("android.location.LocationManager$GpsStatusTransport");
        java.lang.reflect.Field sg = tr.getDeclaredField("sGnssStatus");
        sg.setAccessible(true);
        sg.set(null, gs);
        System.out.println("listeners " + com.caltazo.navi.LegacyGpsStatusShadow.gpsStatusListeners.size());
        for (android.location.GpsStatus.Listener l : new java.util.ArrayList<>(com.caltazo.navi.LegacyGpsStatusShadow.gpsStatusListeners)) l.onGpsStatusChanged(android.location.GpsStatus.GPS_EVENT_SATELLITE_STATUS);
        AppStart.settle(1);
        GPSBarChartView gv = card.findViewById(R.id.gpsView);
        StringBuilder sbv = new StringBuilder();
        for (int i = 0; i < 13; i++) sbv.append(gv.serieses[i].getY(0)).append(' ');
        System.out.println("values " + sbv + " labels " + gv.mRenderer.getXTextLabels() + " used " + ((TextView) card.findViewById(R.id.tvGPSInfoTitleValue)).getText());
        card.findViewById(R.id.card_gps_info).getParent().requestChildFocus(card.findViewById(R.id.card_gps_info), card.findViewById(R.id.card_gps_info));
        ((ScrollView) card.findViewById(R.id.card_setting)).scrollTo(0, card.findViewById(R.id.card_gps_info).getTop());
        AppStart.save(top.getWindow().getDecorView(), "gps");
        org.robolectric.Shadows.shadowOf((android.location.LocationManager) top.getSystemService(android.content.Context.LOCATION_SERVICE));
        android.location.Location loc = new android.location.Location("gps");
        loc.setLatitude(25.04780); loc.setLongitude(121.51700); loc.setAltitude(12.7); loc.setSpeed(13.9f); loc.setTime(1_700_000_000_000L);
        org.robolectric.Shadows.shadowOf((android.location.LocationManager) top.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(loc);
        AppStart.settle(1);
        System.out.println("texts " + AppStart.texts(card.findViewById(R.id.card_gps_info)));
        for (android.location.GpsStatus.Listener l : new java.util.ArrayList<>(com.caltazo.navi.LegacyGpsStatusShadow.gpsStatusListeners)) l.onGpsStatusChanged(android.location.GpsStatus.GPS_EVENT_STOPPED);
        System.out.println("stopped texts " + AppStart.texts(card.findViewById(R.id.card_gps_info)) + " v0 " + gv.serieses[0].getY(0));
        top.findViewById(R.id.back2Car).performClick();
        AppStart.settle(1);
        System.out.println("listeners after hide " + com.caltazo.navi.LegacyGpsStatusShadow.gpsStatusListeners.size());
        for (ShadowLog.LogItem li : ShadowLog.getLogs()) {
            if (li.type >= 5) { System.out.println(li.tag + " " + li.msg + (li.throwable != null ? li.throwable : "")); }
        }
    }
}
