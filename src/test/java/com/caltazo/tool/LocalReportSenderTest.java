package com.caltazo.tool;

import android.os.Environment;
import android.os.SystemClock;

import com.caltazo.navi.AppStart;
import com.caltazo.navi.R;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

import standin.BackgroundServers;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocalReportSenderTest {

    /**
     * An exception nothing catches, on the map screen: ACRA as NaviApplication sets it shows the toast,
     * posts the JSON report to the report server, LocalReportSender writes the crash log, and the
     * process is ended (the host keeps the test's JVM: an exit from another thread stops that thread).
     */
    @Test
    public void uncaughtExceptionIsToastedPostedAndLoggedThenTheProcessEnds() throws Exception {
        StandInServer.startForApp();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppStart.startBehindLicenceCheck();
        // Kept so checkExit can tell the test thread's own exits apart from the crash handling's.
        final Thread test = Thread.currentThread();
        final AtomicInteger exit = new AtomicInteger(-1);
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // An exit from another thread records its status and then parks that thread for
                // good, so it never returns into the exit call and the JVM keeps running.
                if (Thread.currentThread() != test) {
                    exit.set(status);
                    while (true) {
                        LockSupport.park();
                    }
                }
            }
        });
        try {
            Thread crash = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Nothing catches this, so it reaches the uncaught-exception handler on the
                    // crash thread.
                    throw new IllegalStateException("i10 crash");
                }
            });
            crash.start();
            crash.join();
            // The report and exit happen asynchronously, so the test waits up to 20 settles for a
            // recorded status.
            assertTrue(AppStart.settleUntil(20, () -> exit.get() != -1));
        } finally {
            // Restored even on failure, so later tests run without the exit trap.
            System.setSecurityManager(null);
        }
        assertEquals(10, exit.get());

        assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.errorOccur)));

        Map<String, String> posted = null;
        // Locked while iterating, because the server threads may still be appending requests; the
        // last matching request is the one kept.
        synchronized (BackgroundServers.ASKED) {
            for (Map<String, String> request : BackgroundServers.ASKED) {
                if (request.get("url").contains("/ACRA/CrashReport")) {
                    posted = request;
                }
            }
        }
        assertNotNull(posted);
        assertEquals("POST", posted.get("method"));
        JSONObject report = new JSONObject(posted.get("body"));
        assertTrue(report.getString("STACK_TRACE").contains("i10 crash"));

        File logs = new File(Environment.getExternalStorageDirectory(), "CARBON/User/CarbonNaviLog");
        assertEquals(1, logs.list().length);
        File log = logs.listFiles()[0];
        // The file name carries a 14-digit stamp between its fixed prefix and .txt.
        assertTrue(log.getName(), log.getName().matches("CarbonNaviCrashLog\\d{14}\\.txt"));
        String logged = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(logged, logged.contains("[STACK_TRACE]=java.lang.IllegalStateException: i10 crash"));
        assertTrue(logged, logged.contains("[APP_VERSION_NAME]="));

        // a later crash is logged beside it
        SystemClock.sleep(1000);
        // Sends a report directly, without a second exit, to check that a later crash is written
        // to a new file.
        CrashReportData next = new CrashReportData();
        next.put(ReportField.STACK_TRACE, "java.lang.IllegalStateException: next crash");
        new LocalReportSender(RuntimeEnvironment.getApplication()).send(RuntimeEnvironment.getApplication(), next);
        assertEquals(2, logs.list().length);
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("i10 crash"));
    }
}
