package com.caltazo.can;

import android.app.Activity;
import com.caltazo.navi.AppStart;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ScratchI10Test {
    @Test
    public void probe() throws Exception {
        ShadowLog.stream = System.out;
        StandInServer.startForApp();
        long t0 = System.currentTimeMillis();
        Activity a = AppStart.startBehindLicenceCheck();
        System.out.println("PROBE started in " + (System.currentTimeMillis() - t0));
        AppStart.settle(12);
        System.out.println("PROBE settled");
    }
}
