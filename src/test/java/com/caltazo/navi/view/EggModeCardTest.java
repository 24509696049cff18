package com.caltazo.navi.view;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.navi.AppStart;
import com.caltazo.navi.R;
import com.caltazo.navi.mapinfo.NaviViewInfoCenter;
import com.caltazo.navicore.KeyWordSearchEngine;
import com.caltazo.system.DeviceID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Egg mode's switches, the street view page's bridge and the story player, from the map screen. */
@RunWith(RobolectricTestRunner.class)
public class EggModeCardTest {

    @Test
    public void switchesStreetViewBridgeAndStoryPlayer() throws Exception {
        StandInServer.startForApp();
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity top = AppStart.startBehindLicenceCheck();
        KeyWordSearchEngine.init(CommonVariable.getInstance().getLUXGENFolderPath()); // as MainActivity's start at 75 %
        AppStart.setNetwork(true);

        // egg mode opens by its words and flips each switch
        top.findViewById(R.id.btnKeywordSearch).performClick();
        ((EditText) top.findViewById(R.id.etKeywordInput)).setText("banana banana");
        AppStart.settle(1);
        assertEquals(View.VISIBLE, top.findViewById(R.id.EggModeCard).getVisibility());
        assertEquals(View.INVISIBLE, top.findViewById(R.id.btnSearchVR).getVisibility());
        EggModeContoller egg = EggModeContoller.getInstance();
        for (int id : new int[] {R.id.googleStreetSwitch, R.id.realGPSSwitch, R.id.usePrilarenVRSwitch, R.id.btnUsePolMapEngine}) {
            top.findViewById(id).performClick();
            assertEquals("開啟", ((Button) top.findViewById(id)).getText());
        }
        assertTrue(egg.isShowGoogleStreet() && egg.isShowRealGPS() && egg.isUsePolMapEngineSwitch());
        assertFalse(egg.isUsePrilarenVR()); // no VoiceAgent folder: the offline voice stays off
        top.findViewById(R.id.realGPSSwitch).performClick();
        assertEquals("關閉", ((Button) top.findViewById(R.id.realGPSSwitch)).getText());
        assertFalse(egg.isShowRealGPS());
        top.findViewById(R.id.closeEggMode).performClick();
        AppStart.settle(1);
        assertEquals(View.INVISIBLE, top.findViewById(R.id.EggModeCard).getVisibility());
        assertEquals(View.VISIBLE, top.findViewById(R.id.btnSearchVR).getVisibility());

        // street view: the page is loaded with the turn's place and calls back through "android"
        ViewArrangeController.getInstance().setStreetView(true, 12150000, 2500000); // as the turn card opens it
        WebView page = top.findViewById(R.id.StreetViewWebview);
        assertEquals("file:///android_asset/streetView.html", shadowOf(page).getLastLoadedUrl());
        Object bridge = shadowOf(page).getJavascriptInterface("android");
        for (String called : new String[] {"getStreetLat", "getStreetLon", "receiveOK", "receiveFail"}) {
            assertNotNull(called, bridge.getClass().getMethod(called).getAnnotation(JavascriptInterface.class));
        }
        assertEquals(25.0f, (Float) bridge.getClass().getMethod("getStreetLat").invoke(bridge), 1e-4);
        assertEquals(121.5f, (Float) bridge.getClass().getMethod("getStreetLon").invoke(bridge), 1e-4);
        bridge.getClass().getMethod("receiveOK").invoke(bridge);
        AppStart.settle(1);
        assertEquals(View.VISIBLE, page.getVisibility());
        bridge.getClass().getMethod("receiveFail").invoke(bridge);
        AppStart.settle(1);
        assertEquals(View.INVISIBLE, page.getVisibility());

        // the story player: its words show the button at the next navigation update; the button
        // plays the story the server names for this device, pauses and resumes it
        top.findViewById(R.id.btnKeywordSearch).performClick();
        ((EditText) top.findViewById(R.id.etKeywordInput)).setText("無聊，聽個故事");
        AppStart.settle(1);
        NaviViewInfoCenter.getInstance().guidableUpdate(); // the engine's guidance callback
        View button = top.findViewById(R.id.btnMP3Player);
        assertEquals(View.VISIBLE, button.getVisibility());
        MediaPlayer story = players.get(players.size() - 1);
        assertTrue(AppStart.settleUntil(5, () -> {
            if (!story.isPlaying()) {
                button.performClick(); // until the server's answer has come
            }
            return story.isPlaying();
        }));
        String uuid = URLEncoder.encode(DeviceID.getUUID(), "UTF-8");
        assertEquals(DataSource.toDataSource(top, Uri.parse("http://registry.example/Story.wav?UUID=" + uuid)),
                shadowOf(story).getDataSource());
        assertEquals("Story.wav?UUID=" + uuid, ShadowToast.getTextOfLatestToast());
        button.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(story).getState());
        button.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(story).getState());
        // played to its end, the story's player is released and a new one is made for the next play
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(story).getState());
        assertTrue(players.get(players.size() - 1) != story);
    }
}
