/*
 * Drives the map screen's voice-command card under Robolectric. The microphone button opens the
 * card, the shadow speech recogniser is fed a phrase, and the test checks where each phrase lands:
 * the keyword field, the nearby card, the settings card, the home/office card or a phone call. The
 * EngineVoice shadow records the last mute request, so the test can see the guidance voice muted
 * while the card listens and unmuted afterwards. The test first starts the app behind its licence
 * check and initialises the keyword engine. It runs offline first, where the card never starts
 * listening, and switches the network on before any phrase is spoken.
 */
package com.caltazo.navi.keyword;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.navi.AppStart;
import com.caltazo.navi.R;
import com.caltazo.navicore.KeyWordSearchEngine;
import com.dorritec.polnav.mobile.caltazo.jni.PolnavApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Voice commands from the map screen's microphone button, through Android's speech recogniser. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VRCardTest.EngineVoice.class)
public class VRCardTest {

    /** Whether the engine's guidance voice was last told to be mute. */
    @Implements(value = PolnavApi.CConfigManager.class, isInAndroidSdk = false)
    public static class EngineVoice {
        /**
         * Static, so the shadow instance the app calls and the test's assertions share one value;
         * it stays null until SetVolumeMute is first called, which is why the assertions compare
         * against Boolean.TRUE and Boolean.FALSE.
         */
        static Boolean mute;

        /**
         * Replaces the engine's SetVolumeMute: nothing reaches the native side, and only the
         * requested flag is kept.
         */
        @Implementation
        protected void SetVolumeMute(boolean on) {
            mute = on;
        }
    }

    /**
     * Must be set by the test before say, keyword or shown are called, since they all look up
     * views in it.
     */
    private Activity top;

    /** Taps the microphone and lets the recogniser hear the phrase. */
    private void say(String phrase) throws Exception {
        top.findViewById(R.id.btnSearchVR).performClick();
        // The ready callback is fired before the results, in the order a real recogniser reports
        // them.
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        shadowOf(recognizer).triggerOnReadyForSpeech(new Bundle());
        Bundle results = new Bundle();
        // The phrase comes first and a dummy "?" second, so the card is expected to act on the top
        // candidate only.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(phrase, "?")));
        shadowOf(recognizer).triggerOnResults(results);
        // Lets the card's posted work, such as switching cards or filling the keyword field, run
        // before the caller asserts.
        AppStart.settle(1);
    }

    private String keyword() {
        return ((EditText) top.findViewById(R.id.etKeywordInput)).getText().toString();
    }

    private boolean shown(int id) {
        return top.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void recogniserResultsTakeEachPhraseToItsAction() throws Exception {
        top = AppStart.startBehindLicenceCheck();
        KeyWordSearchEngine.init(CommonVariable.getInstance().getLUXGENFolderPath()); // as MainActivity's start at 75 %

        // without a network the card opens, says so and does not listen
        top.findViewById(R.id.btnSearchVR).performClick();
        AppStart.settle(1);
        assertTrue(shown(R.id.VRCard));
        assertEquals(Boolean.TRUE, EngineVoice.mute); // the guidance voice is quiet while the card listens
        assertEquals(top.getText(R.string.googlevr_toast_no_network), ShadowToast.getTextOfLatestToast());
        // No recogniser intent was handed over, which shows the card did not start listening
        // without a network.
        assertNull(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent());
        // the help lists: every command type, opened
        top.findViewById(R.id.btnVRInfo).performClick();
        ExpandableListView help = top.findViewById(R.id.exlvVRList);
        assertTrue(shown(R.id.exlvVRList));
        // The help list must have one group per entry of vr_instruction_types, and its last group
        // being expanded is taken as the sign that every group was opened.
        int types = top.getResources().getStringArray(R.array.vr_instruction_types).length;
        assertEquals(types, help.getExpandableListAdapter().getGroupCount());
        assertTrue(help.isGroupExpanded(types - 1));
        top.findViewById(R.id.btnVRBack).performClick();
        AppStart.settle(1);

        // From here on, a tap on the microphone hands a recogniser intent over, and say can
        // deliver results to it.
        AppStart.setNetwork(true);
        say("找故宮");
        Intent listening = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent();
        assertEquals("zh_TW", listening.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // The leading 找 is dropped, so only the place name reaches the keyword field.
        assertEquals("故宮", keyword());
        assertTrue(shown(R.id.KeywordCard));
        assertEquals(View.INVISIBLE, top.findViewById(R.id.VRCard).getVisibility());
        assertEquals(Boolean.FALSE, EngineVoice.mute);

        say("中山路逗點民生路");
        // The spoken word for comma becomes ",", which the keyword card treats as a search for
        // crossings.
        assertEquals("中山路,民生路", keyword());
        say("故宮博物院"); // no command: searched as it is
        assertEquals("故宮博物院", keyword());
        say("周邊");
        assertTrue(shown(R.id.NearbyCard));
        say("設定語言");
        assertTrue(shown(R.id.SettingCard));
        say("回家");
        // With no home saved, 回家 shows the no-home toast and still opens the home/office card.
        assertEquals(top.getText(R.string.dialog_noHome), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(R.id.goHomeOfficeCard));
        // Digits spoken in groups are dialled as one number, so "02 1234 5678" becomes
        // tel:0212345678 through ACTION_CALL.
        say("打電話 02 1234 5678");
        Intent call = shadowOf(top.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0212345678", call.getDataString());

        // heard nothing it knows: the card says so
        top.findViewById(R.id.btnSearchVR).performClick();
        // The recogniser reports ERROR_NO_MATCH instead of results, so say is not used here.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnReadyForSpeech(new Bundle());
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertEquals(top.getText(R.string.vr_instruction_cantrecognize), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(R.id.tvVRCantRecognize));
        assertEquals(top.getText(R.string.vr_instruction_clickagain), ((TextView) top.findViewById(R.id.tvVRMic)).getText());
    }
}
