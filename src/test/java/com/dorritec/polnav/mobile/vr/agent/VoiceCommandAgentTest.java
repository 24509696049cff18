package com.dorritec.polnav.mobile.vr.agent;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.navi.AppStart;
import com.caltazo.navi.R;
import com.caltazo.navi.view.EggModeContoller;
import com.caltazo.navicore.KeyWordSearchEngine;
import com.caltazo.navicore.PrileRenVoiceCommander;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The offline voice engine, switched on in egg mode, on the engine's native stand-in (the build puts
 * it under the four library names in <build dir>/voice-engine/).
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceCommandAgentTest {

    private static final String VERSION = "Version=20160128\n";

    /** CARBON/VoiceAgent as InitEngine checks it: the version, the config (read as UTF-16) and the libraries' zip. */
    static void layOutVoiceAgent() throws Exception {
        File agent = new File(Environment.getExternalStorageDirectory(), "CARBON/VoiceAgent");
        new File(agent, "Android").mkdirs();
        Files.write(new File(agent, "About.txt").toPath(), VERSION.getBytes("UTF-8"));
        Files.write(new File(agent, "Config.ini").toPath(), "CNaviProAddressEnable=1\nNaviPlusSaveWav=1\n".getBytes("Unicode"));
        File built = null;
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (entry.endsWith("test-classes")) {
                built = new File(new File(entry).getParentFile(), "voice-engine");
            }
        }
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(agent, "Android/AndroidLibs.zip")))) {
            zip.putNextEntry(new ZipEntry("LibsVer.txt"));
            zip.write(VERSION.getBytes("UTF-8"));
            for (File library : built.listFiles()) {
                zip.putNextEntry(new ZipEntry(library.getName()));
                zip.write(Files.readAllBytes(library.toPath()));
            }
        }
    }

    @Test
    public void agentInstallsItsLibrariesStartsAndItsRecogniserAnswersTheMapScreen() throws Exception {
        layOutVoiceAgent();
        PrileRenVoiceCommander voice = PrileRenVoiceCommander.getInstance();
        String carbon = CommonVariable.getInstance().getLUXGENFolderPath();
        File libs = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "VoiceAgent");
        // another engine version than the app's is not installed
        File about = new File(Environment.getExternalStorageDirectory(), "CARBON/VoiceAgent/About.txt");
        Files.write(about.toPath(), "Version=20150101\n".getBytes("UTF-8"));
        voice.initEngine(RuntimeEnvironment.getApplication(), carbon);
        assertFalse(voice.isEngineReady() || libs.exists());
        Files.write(about.toPath(), VERSION.getBytes("UTF-8"));
        voice.initEngine(RuntimeEnvironment.getApplication(), carbon); // as MainActivity's start at 50 %
        assertTrue(new File(libs, "libCNaviV320.so").exists() && new File(libs, "LibsVer.txt").exists());
        AppStart.settleUntil(5, voice::isEngineReady); // the reader starts on its own thread
        assertTrue(voice.isEngineReady());

        Activity top = AppStart.startBehindLicenceCheck();
        KeyWordSearchEngine.init(CommonVariable.getInstance().getLUXGENFolderPath());
        top.findViewById(R.id.btnKeywordSearch).performClick();
        ((EditText) top.findViewById(R.id.etKeywordInput)).setText("banana banana");
        AppStart.settle(1);
        top.findViewById(R.id.usePrilarenVRSwitch).performClick();
        assertTrue(EggModeContoller.getInstance().isUsePrilarenVR());
        top.findViewById(R.id.closeEggMode).performClick();

        // without a network the microphone starts the offline recogniser; it hears nothing it knows
        top.findViewById(R.id.btnSearchVR).performClick();
        assertEquals(top.getString(R.string.vr_instruction_pleasesay) + "(Prilaren)",
                ((TextView) top.findViewById(R.id.tvVRTitle)).getText().toString());
        assertTrue(AppStart.settleUntil(5, () -> top.getString(R.string.vr_instruction_cantrecognize).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, top.findViewById(R.id.tvVRCantRecognize).getVisibility());
        // what it heard is kept as a WAV file, as the config asks
        File[] heard = top.getFilesDir().listFiles((dir, name) -> name.startsWith("record_") && name.endsWith(".wav"));
        assertEquals(1, heard.length);
        byte[] wav = Files.readAllBytes(heard[0].toPath());
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        assertTrue(wav.length > 44 && (wav[40] & 0xff | (wav[41] & 0xff) << 8) == wav.length - 44);

        // the engine's answer for a place and an address (its callbacks): the first candidate is taken as a phrase
        VoiceCommandAgent.MessageHandler(1104, 0, "12;\"故宮博物院\";7;\"至善路二段\"".getBytes(), false);
        VoiceCommandAgent.MessageHandler(1105, 0, null, false);
        AppStart.settle(1);
        assertEquals("故宮博物院", ((EditText) top.findViewById(R.id.etKeywordInput)).getText().toString());
        assertEquals(View.VISIBLE, top.findViewById(R.id.KeywordCard).getVisibility());
    }
}
