/*
 * Robolectric tests of the splash MainActivity: each test creates folders or files under the
 * carbon root, launches the activity through AppStart and then checks what it drew, started and
 * wrote. The first test gives it an FtsDB folder but no key file, and follows it through the
 * opening animation, the engine start and a registration dialog. The second writes a map file of
 * exactly 450 MiB and expects registration to start at once with no dialog. Both tests end with
 * AuthorizeActivity started with the device ID and the splash finishing.
 */
package com.caltazo.navi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.navicore.KeyWordSearchEngine;
import com.caltazo.navicore.SDKAgent;
import com.caltazo.system.DeviceID;
import com.dorritec.polnav.mobile.vr.agent.VoiceCommandEnvVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash: storage checks, opening animation, engine start-up and the key-file check (no key is ever made). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * The carbon root path; the test builds paths both with File(parent, child) and by plain
     * concatenation, and the voice-agent check expects concatenation alone to give the right
     * folder.
     */
    private static String carbon() {
        return CommonVariable.getInstance().getLUXGENFolderPath();
    }

    @Test
    public void withAMapButNoKeyTheSplashStartsTheEnginesThenAsksToRegister() throws Exception {
        AppStart.layOutStorage();
        new File(carbon(), "Map/Taiwan/FtsDB").mkdirs();
        Activity splash = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));

        // the opening animation: the arc swept round, its start drawn in blue on the dark disc, 100 %
        assertEquals(View.VISIBLE, splash.findViewById(R.id.rlLoading).getVisibility());
        MainActivity.Circle circle = splash.findViewById(R.id.circle);
        // The angle and the percent text are read straight after launch, so launch must leave the
        // animation at its end.
        assertEquals(360f, circle.getAngle(), 0f);
        assertEquals("100", ((TextView) splash.findViewById(R.id.tvPercent)).getText().toString());
        // The circle view is drawn into its own bitmap so single pixels can be compared with the
        // colour resources.
        Bitmap drawn = Bitmap.createBitmap(circle.getWidth(), circle.getHeight(), Bitmap.Config.ARGB_8888);
        circle.draw(new Canvas(drawn));
        // The pixel three rows below the top centre lies on the ring where the arc begins, so it
        // must be the blue colour; the centre pixel lies on the disc and must be the background
        // colour.
        assertEquals(splash.getResources().getColor(R.color.opening_circle_blue), drawn.getPixel(circle.getWidth() / 2, 3));
        assertEquals(splash.getResources().getColor(R.color.opening_bgcolor), drawn.getPixel(circle.getWidth() / 2, circle.getHeight() / 2));

        // 1 s later the startup thread activates the engine; at 50 % the voice engine starts on
        // CARBON/VoiceAgent, at 75 % the keyword engine on the map's index (a search finds nothing before)
        AppStart.settle(2);
        assertTrue(SDKAgent.isPolSDKAlive());
        assertEquals(carbon() + "VoiceAgent", VoiceCommandEnvVariable.POLNAV_VOICEAGENT_RESOURCE_PATH);
        assertTrue(KeyWordSearchEngine.searchByText("台北").isEmpty());

        // no key: the "need to register" dialog, which only its button closes, leads to registration
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(splash.getText(R.string.NaviInitialErrorAlterDialogNoKey), shadowOf(dialog).getMessage());
        // Not cancelable, so the back key or an outside touch cannot bypass the registration step.
        assertFalse(shadowOf(dialog).isCancelable());
        // Nothing is started while the dialog is up; only its button leads on.
        assertNull(shadowOf(splash).getNextStartedActivity());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs whatever the click handler posted, so the next started
        // activity can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AuthorizeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(DeviceID.getPolnavDeviceID(), next.getStringExtra("POLNAV_ID"));
        assertTrue(splash.isFinishing());
        // The key file name is built from the device ID; the flow only asks for registration and
        // must not create that file.
        assertFalse(new File(carbon(), "Map/" + DeviceID.getPolnavDeviceID() + ".key").exists());
    }

    @Test
    public void aMapOfAtMost450MbCountsAsNoMapAndGoesStraightToRegistration() throws Exception {
        File taiwan = new File(carbon(), "Map/Taiwan");
        taiwan.mkdirs();
        // setLength sizes the file without writing data: 471859200 is 450 × 1024 × 1024, the limit
        // the test name sets, so a file of exactly that size must still count as no map.
        try (RandomAccessFile map = new RandomAccessFile(new File(taiwan, "map.dat"), "rw")) {
            map.setLength(471859200L);
        }
        Activity splash = AppStart.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));

        // the engine's shaders are copied out of the assets first
        assertEquals(splash.getAssets().open("generic.frag").available(), new File(carbon(), "Image/G2Shade/generic.frag").length());
        assertTrue(new File(carbon(), "Image/G2Shade/generic.vert").exists());

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AuthorizeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(DeviceID.getPolnavDeviceID(), next.getStringExtra("POLNAV_ID"));
        assertTrue(splash.isFinishing());
        // No dialog at all, unlike the no-key case with a map.
        assertNull(ShadowDialog.getLatestDialog());
        // The loading layout is never made visible on this path.
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.rlLoading).getVisibility());
    }
}
