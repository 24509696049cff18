package com.caltazo.navi.richmode;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.caltazo.navi.AppStart;
import com.caltazo.navi.R;
import com.caltazo.navicore.common.RainbowTurnInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.RouteServers;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RichModeCardTest {

    static RainbowTurnInfo turn(int index, String name, String thirdId, int limit, int lon, int lat) {
        RainbowTurnInfo t = new RainbowTurnInfo();
        t.setTurnInfoIndex(index);
        t.setType(0);
        t.setTurnName(name);
        t.setThirdId(thirdId);
        t.setSpeedLimit(limit);
        t.setLon(lon);
        t.setLat(lat);
        t.setDistNum(500 * (index + 1));
        t.setDistance(TurnInfoFactory.getInstance().getDistString(500 * (index + 1)));
        return t;
    }

    @Test
    public void explore() throws Exception {
        ShadowLog.stream = System.out;
        StandInServer.startForApp();
        Activity top = AppStart.startBehindLicenceCheck();
        AppStart.setNetwork(true);
        AppStart.settle(1);
        RichModeCard card = (RichModeCard) top.findViewById(R.id.naviViewRichModeCard);
        List<RainbowTurnInfo> turns = TurnInfoFactory.getInstance().getTurnInfoList();
        turns.add(turn(0, "Road A", "L1", 50, 12150000, 2500000));
        RainbowTurnInfo cam = turn(1, "Road B", "L2", 100, 12151000, 2501000);
        cam.setHasCCTV(true);
        cam.setCctvName("Cam B");
        cam.setCctvUrl("http://cctvn01.freeway.gov.tw/fwVideo.php?pm=7");
        cam.setCctvLon(12151100);
        cam.setCctvLat(2501100);
        turns.add(cam);
        turns.add(turn(2, "Road C", "L3", 60, 12152000, 2502000));
        card.onRefreshRainbowBar(true);
        AppStart.settleUntil(10, () -> turns.get(0).getSpeedLevel() != 0);
        System.out.println("XX speeds " + turns.get(0).getSpeed() + "/" + turns.get(0).getSpeedLevel() + " " + turns.get(1).getSpeed() + "/" + turns.get(1).getSpeedLevel() + " " + turns.get(2).getSpeed() + "/" + turns.get(2).getSpeedLevel());
        ViewGroup bar = (ViewGroup) card.findViewById(R.id.rainbowBarView);
        System.out.println("XX bar vis " + bar.getVisibility());
        RichModeCardController.getInstance().showListMode();
        AppStart.settle(1);
        ExpandableListView list = (ExpandableListView) card.findViewById(R.id.elvRichMode);
        System.out.println("XX list shown " + list.isShown() + " count " + list.getCount() + " children " + list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) System.out.println("XX row " + AppStart.texts(list.getChildAt(i)));
        card.groupClick(2);
        AppStart.settle(1);
        System.out.println("XX toast " + ShadowToast.getTextOfLatestToast() + " expanded " + list.isGroupExpanded(1));
        card.groupClick(1);
        AppStart.settle(1);
        System.out.println("XX expanded " + list.isGroupExpanded(1) + " cctv " + card.checkIsListCCTVShow());
        card.groupLongClick(0);
        System.out.println("XX toast " + ShadowToast.getTextOfLatestToast());
        AppStart.save(top.getWindow().getDecorView(), "rich");
    }
}
