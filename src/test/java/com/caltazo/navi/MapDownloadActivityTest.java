/*
 * Robolectric tests of MapDownloadActivity against servers started through StandInServer, whose
 * received requests are recorded as maps in CardAndMapServers.ASKED. A test builds an offered zip
 * with mapZip, launches the activity with its extras, presses the update button and waits with
 * AppStart.settleUntil for the CarbonDialog message that follows. The helpers read back the
 * recorded requests, the ranged starts since the last map server query, the progress of the
 * download notification and the newest CarbonDialog. The long test goes through the version check,
 * a forced download in four ranged parts, loss of network, a pause and a resume to the complete
 * file; the two short ones cover a host with no answer and a host without the asked file.
 */
package com.caltazo.navi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.caltazo.navi.common.CarbonDialog;
import com.caltazo.system.DeviceID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.CardAndMapServers;
import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapDownloadActivityTest {

    /**
     * The update button with the newest map already, then the long press that forces a new download:
     * four ranged parts with their .log and the progress notification; the network drops, the user
     * pauses, the network comes back and the next tap resumes from the .log to the complete zip.
     */
    @Test
    public void forcedDownloadPausesWhenTheNetworkDropsAndResumes() throws Exception {
        StandInServer.startForApp();
        File zip = mapZip("20170301");
        File carbonBin = new File(Environment.getExternalStorageDirectory(), "CARBON/Config/carbon.bin");
        carbonBin.getParentFile().mkdirs();
        // The local serial equals the serial of the offered zip, so the version check answers that
        // the newest map is already installed.
        Files.write(carbonBin.toPath(), "20170301\n".getBytes());
        AppStart.setNetwork(true);

        final MapDownloadActivity download = (MapDownloadActivity) AppStart.launch(new Intent(RuntimeEnvironment.getApplication(),
                MapDownloadActivity.class).putExtra("BUNDLE_KEY_SCID", "SC1").putExtra("BUNDLE_KEY_CM_PRODUCTID", "P1"));
        Button update = (Button) download.findViewById(R.id.btn_one_key_update);
        assertEquals(download.getText(R.string.map_dl_message_newest_map_already), dialogAfter(update::performClick));
        // The version check carries the serial read from carbon.bin, the two launch extras and the
        // device UUID.
        Map<String, String> check = asked("index.php").get(0);
        assertEquals("20170301", check.get("map"));
        assertEquals("SC1", check.get("scid"));
        assertEquals("P1", check.get("ProID"));
        assertEquals(DeviceID.getUUID(), check.get("UUID"));
        clickLatest(DialogInterface.BUTTON_POSITIVE);

        update.performLongClick();
        assertEquals(download.getText(R.string.map_dl_message_force_update), String.valueOf(shadowOf(latest()).getMessage()));
        // a touch outside doesn't close it: only its cancel button enables the update button again
        long t = SystemClock.uptimeMillis();
        latest().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, -50, -50, 0));
        latest().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, -50, -50, 0));
        assertTrue(latest().isShowing());
        clickLatest(DialogInterface.BUTTON_POSITIVE);
        // Confirming the forced update removes carbon.bin, so the local map no longer has a
        // serial.
        assertFalse(carbonBin.exists());
        final File local = new File(Environment.getExternalStorageDirectory(), "CARBONZIP/CARBON.zip");
        final File log = new File(local.getPath() + ".log");
        final NotificationManager notifications = (NotificationManager) download.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits until the download has really begun: notification 150 shows progress above 0 and
        // the .log beside the zip exists.
        assertTrue(AppStart.settleUntil(20, () -> progress(notifications) > 0 && log.exists()));

        assertEquals(download.getText(R.string.map_dl_error_no_network), dialogAfter(() -> AppStart.setNetwork(false)));
        // The .log outlives the network loss; the resume at the end depends on it.
        assertTrue(log.exists());
        clickLatest(DialogInterface.BUTTON_POSITIVE);
        // the user pauses the download dialog that stays up
        ProgressDialog progress = null;
        // The last ProgressDialog that is still showing is taken, as earlier dialogs stay in the
        // shown list.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof ProgressDialog && shown.isShowing()) {
                progress = (ProgressDialog) shown;
            }
        }
        final View pause = progress.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(download.getText(R.string.map_dl_interrupt_by_user), dialogAfter(pause::performClick));
        clickLatest(DialogInterface.BUTTON_POSITIVE);
        // Integer division, so any remainder falls after the last start; for example a
        // 4,000,002-byte zip gives quarter 1,000,000 and starts 0, 1,000,000, 2,000,000 and
        // 3,000,000.
        long quarter = zip.length() / 4;
        List<Long> parts = Arrays.asList(0L, quarter, 2 * quarter, 3 * quarter);
        assertTrue(AppStart.settleUntil(5, () -> rangeStarts().size() == 4));
        assertEquals(parts, rangeStarts());

        AppStart.setNetwork(true);
        update.performClick();
        // Finishing the activity is taken as the sign that the download and its completion steps
        // are done.
        assertTrue(AppStart.settleUntil(30, download::isFinishing));
        assertArrayEquals(Files.readAllBytes(zip.toPath()), Files.readAllBytes(local.toPath()));
        // The .log is removed once the zip is complete.
        assertFalse(log.exists());
        assertFalse(rangeStarts().isEmpty());
        // The starts seen since the last map server query are not the fresh four-way split, so the
        // resumed requests did not all begin at the part boundaries.
        assertFalse(rangeStarts().equals(parts));
        // each part is fetched with GET, the method a ranged request takes
        assertTrue(asked("").stream().filter(r -> r.get("Range") != null).allMatch(r -> "GET".equals(r.get("method"))));
        Notification done = shadowOf(notifications).getNotification(150);
        assertEquals(download.getText(R.string.map_dl_notify_text_update_complete),
                String.valueOf(done.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The completion notification opens MainActivity when tapped.
        assertEquals(MainActivity.class.getName(), shadowOf(done.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /**
     * A map file host that doesn't answer gives no size: the download stops with the network error and
     * leaves no zip for the next start to lay out in place of the map.
     */
    @Test
    public void downloadWithoutTheFileSizeStopsWithTheNetworkError() throws Exception {
        // No server is started in this test, so the host on port 8081 gives no answer and hence no
        // file size.
        AppStart.setNetwork(true);
        MapDownloadActivity download = (MapDownloadActivity) AppStart.launch(new Intent(RuntimeEnvironment.getApplication(),
                MapDownloadActivity.class).putExtra(MapDownloadActivity.BUNDLE_KEY_MAP_FILE_URL, "http://mapserver.example:8081/maps?file=CARBON.zip"));
        Button update = (Button) download.findViewById(R.id.btn_one_key_update);
        assertEquals(download.getText(R.string.map_dl_error_no_network), dialogAfter(update::performClick));
        // After the error the update button is enabled again and no zip file is left.
        assertTrue(update.isEnabled());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "CARBONZIP/CARBON.zip").exists());
    }

    /** A map the file host doesn't have (its HTTP error): the download stops with the network error, not as an update done. */
    @Test
    public void downloadOfAMapTheHostDoesNotHaveStopsWithTheNetworkError() throws Exception {
        StandInServer.startForApp();
        mapZip("20170301");
        AppStart.setNetwork(true);
        MapDownloadActivity download = (MapDownloadActivity) AppStart.launch(new Intent(RuntimeEnvironment.getApplication(),
                MapDownloadActivity.class).putExtra(MapDownloadActivity.BUNDLE_KEY_MAP_FILE_URL, "http://mapserver.example/maps?file=CARBON_20170302.zip"));
        Button update = (Button) download.findViewById(R.id.btn_one_key_update);
        assertEquals(download.getText(R.string.map_dl_error_no_network), dialogAfter(update::performClick));
        assertFalse(download.isFinishing());
    }

    /** A small map zip on offer in the map server's folder, with its folders' entries as zip tools write them: Config/carbon.bin holds its serial. */
    public static File mapZip(String serial) throws Exception {
        File folder = Files.createTempDirectory("maps").toFile();
        // The folder is published through the standin.maps property so the map server offers what
        // is put in it.
        System.setProperty("standin.maps", folder.getPath());
        File zip = new File(folder, "CARBON_" + serial + ".zip");
        // Four MiB of random bytes, seeded with 1 so every run gets the same content; random data
        // barely compresses, so the zip stays near 4 MiB and splits into four sizeable parts.
        byte[] map = new byte[4 * 1024 * 1024];
        new Random(1).nextBytes(map);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Directory entries end with a slash, carry no data and come before the files inside
            // them.
            out.putNextEntry(new ZipEntry("Config/"));
            out.putNextEntry(new ZipEntry("Config/carbon.bin"));
            out.write((serial + "\n").getBytes());
            out.putNextEntry(new ZipEntry("Map/"));
            out.putNextEntry(new ZipEntry("Map/Taiwan/"));
            out.putNextEntry(new ZipEntry("Map/Taiwan/map.dat"));
            out.write(map);
        }
        return zip;
    }

    public static List<Map<String, String>> asked(String what) {
        List<Map<String, String>> found = new ArrayList<>();
        // The list is locked while it is read so requests recorded meanwhile cannot disturb the
        // iteration.
        synchronized (CardAndMapServers.ASKED) {
            for (Map<String, String> request : CardAndMapServers.ASKED) {
                // A match is on the URL containing the text, so the empty string returns every
                // recorded request.
                if (request.get("url").contains(what)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    /** The first byte of each ranged part asked from the map file host since the last map server query, sorted. */
    private static List<Long> rangeStarts() {
        List<Long> starts = new ArrayList<>();
        synchronized (CardAndMapServers.ASKED) {
            for (Map<String, String> request : CardAndMapServers.ASKED) {
                // Each map server query clears what was gathered, so only the ranged requests
                // after the latest query remain.
                if (request.get("url").contains("/index.php")) {
                    starts.clear();
                } else if (request.get("Range") != null) {
                    // Keeps the first number of the Range header: "bytes=1048576-2097151" gives
                    // 1048576.
                    starts.add(Long.parseLong(request.get("Range").replaceAll("bytes=(\\d+)-.*", "$1")));
                }
            }
        }
        Collections.sort(starts);
        return starts;
    }

    private static int progress(NotificationManager notifications) {
        Notification n = shadowOf(notifications).getNotification(150);
        // No notification yet counts as progress 0.
        return n == null ? 0 : n.extras.getInt(Notification.EXTRA_PROGRESS);
    }

    /** Does the action, waits for the app's next message dialog and returns its message. */
    private static CharSequence dialogAfter(Runnable action) throws Exception {
        // The count is taken before the action so a dialog already showing cannot end the wait.
        final int before = carbonDialogs().size();
        action.run();
        assertTrue(AppStart.settleUntil(20, () -> carbonDialogs().size() > before));
        assertTrue(latest().isShowing());
        return shadowOf(latest()).getMessage();
    }

    private static List<CarbonDialog> carbonDialogs() {
        List<CarbonDialog> found = new ArrayList<>();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof CarbonDialog) {
                found.add((CarbonDialog) shown);
            }
        }
        return found;
    }

    private static AlertDialog latest() {
        // The last dialog in shown order is the newest one.
        return carbonDialogs().get(carbonDialogs().size() - 1);
    }

    private static void clickLatest(int button) {
        latest().getButton(button).performClick();
        // Idling the main looper runs the work the button's handler posted before the test goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
