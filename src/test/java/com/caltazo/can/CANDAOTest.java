/*
 * Robolectric tests that drive the map screen through both car links and read the results back
 * from the CANDAO singleton. The first test binds a service built for the car unit's component and
 * feeds frames through its canFrame method. It then checks the last entry of the service's sent
 * list. The second test uses a CanDaemon whose registered map and signals list record what the app
 * sends. The engine shadow supplies valid GPS, which the speeding state needs.
 */
package com.caltazo.can;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.caltazo.navi.AppStart;
import com.caltazo.navi.DataCollectServiceTest;
import com.caltazo.navi.R;
import com.caltazo.navi.TopActivity;
import com.caltazo.navi.mapinfo.NaviInfoCurrentRoadCard;
import com.prilaren.MobileManager.MMService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import standin.CanDaemon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * CANDAO filled from the car: through the car unit's MMService, and through the CAN daemon's sockets.
 * The speeding state rests on the engine's valid GPS info.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DataCollectServiceTest.EngineWithValidGps.class)
public class CANDAOTest {

    /**
     * The Robolectric application, used to reach the shadowed service binding and ActivityManager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The map screen binds the car unit's service (the host binds the stand-in in its place): it
     * registers its CAN ids, takes the car's frames into CANDAO (a speed outside 0..2047 is dropped)
     * and sends the speeding state of the current-road card.
     */
    @Test
    public void carUnitServiceFillsCanDaoAndTakesTheSpeedingState() throws Exception {
        ComponentName carUnit = new ComponentName("tw.com.yulon.imove", "com.prilaren.MobileManager.MMService");
        Intent bind = new Intent().setComponent(carUnit);
        MMService service = Robolectric.buildService(MMService.class, bind).create().get();
        // From here on, binding this intent returns the service's binder, so the screen's
        // bindService reaches this instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, carUnit, service.onBind(bind));
        TopActivity top = (TopActivity) AppStart.startBehindLicenceCheck();
        // One app second on the main looper lets the bind and the id registration finish before
        // any frame is sent.
        AppStart.settle(1);

        CANDAO dao = CANDAO.getInstance();
        // Each frame goes in as a CAN id and a raw value, and each assert reads the scaled value
        // back from CANDAO.
        service.canFrame(8520192, 800);
        assertEquals(100, dao.getVehicleSpeed(), 0);
        // 2048 is just past the accepted range, so the speed must stay at the value the previous
        // frame set.
        service.canFrame(8520192, 2048);
        assertEquals(100, dao.getVehicleSpeed(), 0);
        // The expected values show that each signal has its own scale: raw 24000 reads as 3000 and
        // raw 123 as 12.3.
        service.canFrame(8532482, 24000);
        assertEquals(3000, dao.getRpm());
        service.canFrame(8524032, 123);
        // The float is compared with a 0.001 tolerance, because 12.3 is not exact in binary.
        assertEquals(12.3f, dao.getFuelAverage(), 0.001f);

        NaviInfoCurrentRoadCard road = (NaviInfoCurrentRoadCard) top.findViewById(R.id.naviInfoCurrentRoadCard);
        road.onCurrentRoadInfoChanged(true, "60", "", "95", false, null, false);
        // Only the last sent entry is checked, so any earlier sends do not affect the result. With
        // "95" the state is 1, and after "50" it is 0.
        assertArrayEquals(new long[] {0x424B16, 1}, service.sent.get(service.sent.size() - 1));
        road.onCurrentRoadInfoChanged(true, "60", "", "50", false, null, false);
        assertArrayEquals(new long[] {0x424B16, 0}, service.sent.get(service.sent.size() - 1));
    }

    /**
     * The map screen starts the CAN agent: it reaches the CAN daemon (on the host through its TCP
     * fallback), registers its signals, takes the bus's frames into CANDAO, writes the speed warning,
     * and the navi-finish signal (1, then 0) when the driver leaves for another app.
     */
    @Test
    public void canDaemonLinkFillsCanDaoAndTakesWarningAndLeaveSignals() throws Exception {
        // Created before the app starts, so the agent's first connection finds it. It is closed in
        // finally even when an assert fails.
        CanDaemon cand = new CanDaemon();
        try {
            TopActivity top = (TopActivity) AppStart.startBehindLicenceCheck();
            // Waits up to 10 real seconds for eight registrations, one entry per CAN id in the
            // registered map.
            assertTrue(AppStart.settleUntil(10, () -> cand.registered.size() == 8));
            // The mask registered for id 0x8202 must be the OR of exactly these four signal masks.
            assertEquals(Long.valueOf(CANMessageHashMap.MSK_VEHICLE_SPEED | CANMessageHashMap.MSK_BCM_LTurnLp_Sta
                    | CANMessageHashMap.MSK_BCM_RTurnLp_Sta | CANMessageHashMap.MSK_CAN_GEAR_SEL_ETCU), cand.registered.get(0x8202));

            // The raw value is shifted left by 52 bits into the frame's payload, and the call must
            // report true.
            assertTrue(cand.frame(0x8202, 880L << 52));
            // The frame reaches CANDAO asynchronously, so the test polls for up to 5 seconds
            // instead of reading the value once.
            assertTrue(AppStart.settleUntil(5, () -> CANDAO.getInstance().getVehicleSpeed() == 110));

            NaviInfoCurrentRoadCard road = (NaviInfoCurrentRoadCard) top.findViewById(R.id.naviInfoCurrentRoadCard);
            road.onCurrentRoadInfoChanged(true, "60", "", "95", false, null, false);
            // endsWith checks only the latest value written for 0x24B. 4294967296 is 2 to the
            // 32nd, a single set bit.
            assertTrue(AppStart.settleUntil(5, () -> signals(cand, 0x24B).endsWith("[4294967296]")));

            ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
            home.topActivity = new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher");
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(home));
            // Pausing the screen while the task list shows a launcher on top makes the pause count
            // as leaving for another app.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(top);
            // -9223372036854775808 is Long.MIN_VALUE, with only bit 63 set, followed by 0. The two
            // writes must arrive in this order, with nothing else for 0xB807.
            assertTrue(AppStart.settleUntil(5, () -> signals(cand, 0xB807).equals("[-9223372036854775808][0]")));
        } finally {
            cand.close();
        }
    }

    /** The values the clients wrote for canID, in order, each with the mask of its signal. */
    private static String signals(CanDaemon cand, int canID) {
        StringBuilder values = new StringBuilder();
        // Locks the list that the CanDaemon fills, so iterating here does not race with its
        // writes.
        synchronized (cand.signals) {
            for (long[] signal : cand.signals) {
                if (signal[0] == canID) {
                    // Every matching entry must carry its signal's mask, so a wrong mask fails the
                    // test instead of only changing the returned string. 0x24B takes the
                    // speed-warning mask, and any other id takes the phone-misc mask.
                    assertEquals(canID == 0x24B ? CANMessageHashMap.MSK_SPEED_WRN : CANMessageHashMap.MSK_HTCMODE_PHONE_MISC, signal[2]);
                    // Values are appended in write order; for example, writes of 1 and then 0 give
                    // "[1][0]".
                    values.append('[').append(signal[1]).append(']');
                }
            }
        }
        return values.toString();
    }
}
