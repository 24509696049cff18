package com.caltazo.navi.keyword;

import android.app.Activity;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.navi.AppStart;
import com.caltazo.navi.R;
import com.caltazo.navicore.KeyWordSearchEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VRCardTest {

    static void say(String phrase) throws Exception {
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        shadowOf(recognizer).triggerOnReadyForSpeech(new Bundle());
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(phrase)));
        shadowOf(recognizer).triggerOnResults(results);
        AppStart.settle(1);
    }

    @Test
    public void voice() throws Exception {
        Activity top = AppStart.startBehindLicenceCheck();
        KeyWordSearchEngine.init(CommonVariable.getInstance().getLUXGENFolderPath());
        AppStart.settle(1);
        top.findViewById(R.id.btnSearchVR).performClick();
        AppStart.settle(1);
        System.out.println("toast " + ShadowToast.getTextOfLatestToast() + " vrcard " + top.findViewById(R.id.VRCard).getVisibility());
        top.findViewById(R.id.btnVRInfo).performClick();
        ExpandableListView help = top.findViewById(R.id.exlvVRList);
        System.out.println("help " + help.getVisibility() + " groups " + help.getExpandableListAdapter().getGroupCount() + " rows " + help.getCount());
        top.findViewById(R.id.btnVRBack).performClick();
        AppStart.settle(1);
        AppStart.setNetwork(true);
        top.findViewById(R.id.btnSearchVR).performClick();
        AppStart.settle(1);
        System.out.println("recognizer " + ShadowSpeechRecognizer.getLatestSpeechRecognizer() + " intent " + shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent());
        say("找故宮");
        System.out.println("kw " + ((EditText) top.findViewById(R.id.etKeywordInput)).getText() + " card " + top.findViewById(R.id.KeywordCard).getVisibility() + " vrcard " + top.findViewById(R.id.VRCard).getVisibility());
        for (String p : new String[]{"周邊加油站", "設定語言", "我的最愛", "回家", "故宮博物院", "A路逗點B街", "打電話0212345678"}) {
            top.findViewById(R.id.btnSearchVR).performClick();
            AppStart.settle(1);
            say(p);
            System.out.println(p + ": kw " + ((EditText) top.findViewById(R.id.etKeywordInput)).getText() + " toast " + ShadowToast.getTextOfLatestToast()
                + " nearby " + top.findViewById(R.id.NearbyCard).getVisibility() + " setting " + top.findViewById(R.id.SettingCard).getVisibility()
                + " myrec " + top.findViewById(R.id.myRecordCard).getVisibility() + " homeoffice " + top.findViewById(R.id.goHomeOfficeCard).getVisibility());
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type >= 6 || item.throwable != null) System.out.println(item.tag + " " + item.msg + (item.throwable != null ? item.throwable : ""));
        }
    }
}
