package com.caltazo.navi.mapinfo;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.caltazo.navi.AppStart;
import com.caltazo.navi.R;
import com.caltazo.navi.setting.SettingsManager;
import com.dorritec.polnav.mobile.manager.ListenerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NaviViewInfoCenterTest {

    static String vis(View v) { return v.getClass().getSimpleName() + ":" + v.getVisibility() + (v.isShown() ? "S" : ""); }

    @Test
    public void explore() throws Exception {
        ShadowLog.stream = System.out;
        StandInServer.startForApp();
        Activity top = AppStart.startBehindLicenceCheck();
        AppStart.settle(1);
        System.out.println("XX settings light " + SettingsManager.isWarningHeadLightOn() + " time " + SettingsManager.isWarningTimeOn() + " sound " + SettingsManager.isSpeedLimitSoundOn());
        ListenerManager.getInstance().notifyGuidable();
        AppStart.settle(1);
        View road = top.findViewById(R.id.naviInfoCurrentRoadCard);
        System.out.println("XX road " + AppStart.texts(road) + " " + vis(road));
        for (int id : new int[] {R.id.naviInfoNormalCard, R.id.naviInfoHighwayCard, R.id.naviInfoTurnViewCard, R.id.naviInfoDestInfoCard, R.id.naviInfoWarningInfoCard, R.id.naviInfoLanemarkingCard})
            System.out.println("XX card " + vis(top.findViewById(id)));
        View warn = top.findViewById(R.id.naviInfoWarningInfoCard);
        System.out.println("XX warn " + AppStart.texts(warn) + " light " + vis(warn.findViewById(R.id.rlAutoLightView)) + " time " + vis(warn.findViewById(R.id.rlTimeView)));
        ListenerManager.getInstance().notifyOnDriveAlert(1);
        ListenerManager.getInstance().notifyGuidable();
        AppStart.settle(1);
        System.out.println("XX warn " + AppStart.texts(warn) + " light " + vis(warn.findViewById(R.id.rlAutoLightView)));
        ListenerManager.getInstance().notifyOnDriveAlert(2);
        ListenerManager.getInstance().notifyGuidable();
        AppStart.settle(1);
        System.out.println("XX warn " + AppStart.texts(warn) + " light " + vis(warn.findViewById(R.id.rlAutoLightView)));
        AppStart.save(top.getWindow().getDecorView(), "guidance");
    }
}
