package com.dorritec.polnav.mobile.vr.agent;

import android.app.Activity;
import android.os.Environment;
import android.widget.EditText;

import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.navi.AppStart;
import com.caltazo.navi.R;
import com.caltazo.navicore.KeyWordSearchEngine;
import com.caltazo.navicore.PrileRenVoiceCommander;
import com.caltazo.navi.view.EggModeContoller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class VoiceCommandAgentTest {

    static File voiceEngineBuild() {
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (entry.endsWith("test-classes")) return new File(new File(entry).getParentFile(), "voice-engine");
        }
        throw new IllegalStateException("no build dir");
    }

    static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
    }

    @Test
    public void voiceEngine() throws Exception {
        File agent = new File(Environment.getExternalStorageDirectory(), "CARBON/VoiceAgent");
        write(new File(agent, "About.txt"), "Version=20160128\n");
        Files.write(new File(agent, "Config.ini").toPath(), "CNaviProAddressEnable=1\n".getBytes("Unicode"));
        new File(agent, "Android").mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(agent, "Android/AndroidLibs.zip")))) {
            zip.putNextEntry(new ZipEntry("LibsVer.txt"));
            zip.write("Version=20160128\n".getBytes());
            for (File so : voiceEngineBuild().listFiles()) {
                zip.putNextEntry(new ZipEntry(so.getName()));
                zip.write(Files.readAllBytes(so.toPath()));
            }
        }
        PrileRenVoiceCommander.getInstance().initEngine(RuntimeEnvironment.getApplication(), CommonVariable.getInstance().getLUXGENFolderPath());
        Activity top = AppStart.startBehindLicenceCheck();
        AppStart.settle(2);
        System.out.println("ready " + PrileRenVoiceCommander.getInstance().isEngineReady());
        KeyWordSearchEngine.init(CommonVariable.getInstance().getLUXGENFolderPath());
        top.findViewById(R.id.btnKeywordSearch).performClick();
        ((EditText) top.findViewById(R.id.etKeywordInput)).setText("banana banana");
        AppStart.settle(2);
        top.findViewById(R.id.usePrilarenVRSwitch).performClick();
        top.findViewById(R.id.closeEggMode).performClick();
        System.out.println("prilaren " + EggModeContoller.getInstance().isUsePrilarenVR());
        top.findViewById(R.id.btnSearchVR).performClick();
        AppStart.settle(3);
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag != null && (item.tag.contains("Polnav_") || item.tag.contains("CNP") || item.tag.contains("Prilaren") || item.tag.contains("VoiceCommand") || item.tag.contains("unZip")) || item.type >= 6) System.out.println(item.tag + " " + item.msg + (item.throwable != null ? item.throwable : ""));
        }
    }
}
