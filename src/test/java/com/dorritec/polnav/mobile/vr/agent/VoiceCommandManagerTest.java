package com.dorritec.polnav.mobile.vr.agent;

import android.os.Environment;

import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.navi.AppStart;
import com.caltazo.navicore.PrileRenVoiceCommander;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;

import static org.junit.Assert.assertFalse;

/**
 * The offline voice engine's start on libraries it can't install (a class of its own: the engine's
 * state and the libraries it loads are the app process's, which VoiceCommandAgentTest starts from new).
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceCommandManagerTest {

    /** A libraries' zip cut short: its unpacking stops partway, and the engine is not started on what it left. */
    @Test
    public void engineIsNotStartedOnLibrariesWhoseZipIsCutShort() throws Exception {
        VoiceCommandAgentTest.layOutVoiceAgent();
        File zip = new File(Environment.getExternalStorageDirectory(), "CARBON/VoiceAgent/Android/AndroidLibs.zip");
        try (RandomAccessFile cut = new RandomAccessFile(zip, "rw")) {
            cut.setLength(zip.length() / 2);
        }
        PrileRenVoiceCommander voice = PrileRenVoiceCommander.getInstance();
        voice.initEngine(RuntimeEnvironment.getApplication(), CommonVariable.getInstance().getLUXGENFolderPath()); // as MainActivity's start at 50 %
        AppStart.settle(5);
        assertFalse(voice.isEngineReady());
    }
}
