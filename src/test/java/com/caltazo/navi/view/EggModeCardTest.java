package com.caltazo.navi.view;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.navi.AppStart;
import com.caltazo.navi.R;
import com.caltazo.navi.mapinfo.NaviViewInfoCenter;
import com.caltazo.navicore.KeyWordSearchEngine;
import com.caltazo.navicore.RoutePlannerManager;
import com.caltazo.system.DeviceID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EggModeCardTest {

    @Test
    public void egg() throws Exception {
        StandInServer.startForApp();
        Activity top = AppStart.startBehindLicenceCheck();
        KeyWordSearchEngine.init(CommonVariable.getInstance().getLUXGENFolderPath());
        AppStart.setNetwork(true);
        top.findViewById(R.id.btnKeywordSearch).performClick();
        ((EditText) top.findViewById(R.id.etKeywordInput)).setText("banana banana");
        AppStart.settle(1);
        System.out.println("egg " + top.findViewById(R.id.EggModeCard).getVisibility());
        int[] ids = {R.id.googleStreetSwitch, R.id.realGPSSwitch, R.id.btnExpertMode, R.id.usePrilarenVRSwitch, R.id.useMP3Player, R.id.btnUsePolMapEngine};
        for (int id : ids) {
            top.findViewById(id).performClick();
            System.out.println(((Button) top.findViewById(id)).getText());
        }
        EggModeContoller egg = EggModeContoller.getInstance();
        System.out.println(egg.isShowGoogleStreet() + " " + egg.isShowRealGPS() + " " + RoutePlannerManager.getInstance().isFasterRouteWithTimeDominate() + " " + egg.isUsePrilarenVR() + " " + egg.isShowMP3Player() + " " + egg.isUsePolMapEngineSwitch());
        top.findViewById(R.id.closeEggMode).performClick();
        AppStart.settle(1);
        System.out.println("egg closed " + top.findViewById(R.id.EggModeCard).getVisibility());
        // street view
        top.findViewById(R.id.googleStreet).performClick();
        AppStart.settle(1);
        WebView web = top.findViewById(R.id.StreetViewWebview);
        System.out.println("web " + shadowOf(web).getLastLoadedUrl() + " vis " + web.getVisibility());
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        System.out.println("bridge " + bridge);
        // story
        String url = "http://registry.example/Story.wav?UUID=" + DeviceID.getUUID();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(2000, 0));
        NaviViewInfoCenter.getInstance().guidableUpdate();
        System.out.println("mp3 " + top.findViewById(R.id.btnMP3Player).getVisibility());
        AppStart.settleUntil(5, () -> false);
        top.findViewById(R.id.btnMP3Player).performClick();
        AppStart.settle(1);
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        top.findViewById(R.id.btnMP3Player).performClick();
        AppStart.settle(1);
        top.findViewById(R.id.btnMP3Player).performClick();
        AppStart.settle(1);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type >= 6 || item.throwable != null || item.tag.contains("StoryPlayer")) System.out.println(item.tag + " " + item.msg + (item.throwable != null ? item.throwable : ""));
        }
    }
}
