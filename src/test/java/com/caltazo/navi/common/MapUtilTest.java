/*
 * Builds a downloaded map zip and an old map folder on the emulated external storage, then starts
 * the app through its launcher intent. Once the launched activity has asked for its next screen,
 * the test checks which files startup removed and which it kept, and the completion request it
 * sent. The zip is copied entry by entry from the one MapDownloadActivityTest.mapZip builds, with
 * one extra entry added.
 */
package com.caltazo.navi.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.caltazo.navi.AppStart;
import com.caltazo.navi.AuthorizeActivity;
import com.caltazo.navi.MapDownloadActivityTest;
import com.caltazo.system.DeviceID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapUtilTest {

    /**
     * The next start after a download: the zip is laid out into CARBON in place of the old map, the
     * user's files stay, the zip folder is emptied, the map server hears that it is done, and the
     * start goes on (to registration: the test's map is small).
     */
    @Test
    public void nextStartUnzipsTheMapKeepsUserFilesAndReportsDone() throws Exception {
        // Started first so the completion request made at startup is recorded and can be read back
        // through MapDownloadActivityTest.asked.
        StandInServer.startForApp();
        File sd = Environment.getExternalStorageDirectory();
        File zip = MapDownloadActivityTest.mapZip("20170301");
        File downloaded = new File(sd, "CARBONZIP/CARBON.zip");
        downloaded.getParentFile().mkdirs();
        // the downloaded zip also holds a file whose folder has no entry of its own, as some zip tools write it
        try (ZipFile map = new ZipFile(zip); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(downloaded))) {
            for (ZipEntry entry : Collections.list(map.entries())) {
                out.putNextEntry(new ZipEntry(entry.getName()));
                map.getInputStream(entry).transferTo(out);
            }
            // No bytes follow this entry, so the unzipped index.dat is empty and the check below
            // asks only that it exists.
            out.putNextEntry(new ZipEntry("Map/Taiwan/Index/index.dat"));
        }
        File oldMap = new File(sd, "CARBON/Map/Taiwan/old.dat");
        oldMap.getParentFile().mkdirs();
        // The new zip does not hold this file, so its absence afterwards shows the old map folder
        // was replaced rather than merged.
        Files.write(oldMap.toPath(), "old".getBytes());
        File favourites = new File(sd, "CARBON/User/MyFavorite.list");
        favourites.getParentFile().mkdirs();
        Files.write(favourites.toPath(), "home".getBytes());

        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        final Activity main = AppStart.launch(launcher);
        assertTrue(AppStart.settleUntil(20, () -> shadowOf(main).peekNextStartedActivity() != null));
        assertEquals(AuthorizeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The version file is trimmed so that a trailing line break in it does not fail the
        // comparison.
        assertEquals("20170301", new String(Files.readAllBytes(new File(sd, "CARBON/Config/carbon.bin").toPath())).trim());
        assertEquals(4 * 1024 * 1024, new File(sd, "CARBON/Map/Taiwan/map.dat").length());
        assertTrue(new File(sd, "CARBON/Map/Taiwan/Index/index.dat").exists());
        assertFalse(oldMap.exists());
        assertArrayEquals("home".getBytes(), Files.readAllBytes(favourites.toPath()));
        assertFalse(downloaded.exists());
        // The completion request goes out in the background, so the test polls until a request to
        // index.php has been recorded.
        assertTrue(AppStart.settleUntil(10, () -> !MapDownloadActivityTest.asked("index.php").isEmpty()));
        Map<String, String> done = MapDownloadActivityTest.asked("index.php").get(0);
        assertEquals("1", done.get("done"));
        assertEquals("20170301", done.get("map"));
        assertEquals(DeviceID.getUUID(), done.get("UUID"));
    }
}
