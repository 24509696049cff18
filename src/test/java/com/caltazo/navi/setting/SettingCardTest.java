package com.caltazo.navi.setting;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ScrollView;

import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.navi.AppStart;
import com.caltazo.navi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingCardTest {

    @Test
    public void explore() throws Exception {
        Activity top = AppStart.startBehindLicenceCheck();
        AppStart.settle(1);
        File cfg = new File(CommonVariable.getInstance().getLUXGENFolderPath() + "User/CarbonNaviConfig.list");
        System.out.println("cfg " + cfg.exists() + " " + (cfg.exists() ? new String(Files.readAllBytes(cfg.toPath())) : ""));
        top.findViewById(R.id.rlSettingsItem).performClick();
        SettingCard card = top.findViewById(R.id.SettingCard);
        AppStart.settleUntil(5, () -> card.isInitial() && top.findViewById(R.id.card_privacyright_version).getVisibility() == View.VISIBLE);
        AppStart.settle(1);
        System.out.println("texts " + AppStart.texts(card));
        AppStart.save(top.getWindow().getDecorView(), "settings");
        com.caltazo.navi.view.RootView root = top.findViewById(R.id.rootView);
        top.findViewById(R.id.back2Car).performClick();
        AppStart.settle(1);
        System.out.println("after back2car visible " + card.getVisibility() + " shown " + card.isShown());
        root.checkVRString("設定衛星訊號");
        AppStart.settle(2);
        ScrollView sv = top.findViewById(R.id.card_setting);
        System.out.println("voice: shown " + card.isShown() + " scrollY " + sv.getScrollY() + " gps top " + top.findViewById(R.id.card_gps_info).getTop());
        for (int i = 0; i < 5; i++) { AppStart.save(top.getWindow().getDecorView(), "voice"); AppStart.settle(1); System.out.println("after draw scrollY " + sv.getScrollY()); }
        for (ShadowLog.LogItem li : ShadowLog.getLogs()) {
            if (li.type >= 5) { System.out.println(li.tag + " " + li.msg + (li.throwable != null ? li.throwable : "")); }
        }
    }
}
