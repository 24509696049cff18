package com.caltazo.navi.exclusive;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.navi.AppStart;
import com.caltazo.navi.R;
import com.caltazo.navi.common.RouteMethod;
import com.caltazo.navi.view.RootView;
import com.caltazo.navicore.Coor;
import com.caltazo.navicore.common.NaviCorePOIInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class GoHomeOfficeCardTest {

    @Test
    public void explore() throws Exception {
        Activity top = AppStart.startBehindLicenceCheck();
        AppStart.settle(1);
        RootView root = top.findViewById(R.id.rootView);
        Field f = RootView.class.getDeclaredField("rootViewHandler");
        f.setAccessible(true);
        RootView.RootViewHandler h = (RootView.RootViewHandler) f.get(root);
        NaviCorePOIInfo poi = new NaviCorePOIInfo();
        poi.setPoiName("台北車站");
        poi.setPoiLonLat(new Coor(12151700, 2504780));
        h.sendMessage(Message.obtain(h, 4017, poi));
        AppStart.settle(1);
        top.findViewById(R.id.poiInfo_detail_btn_go).performClick();
        AppStart.settle(2);
        System.out.println("hist " + MyRecordDataCenter.getHistoryRecordList().size() + " dests " + RouteMethod.getInstance().getDestinationList().size());
        top.findViewById(R.id.rlHOItem).performClick();
        AppStart.settle(1);
        View card = top.findViewById(R.id.goHomeOfficeCard);
        System.out.println("card " + card.getVisibility() + " " + AppStart.texts(card));
        top.findViewById(R.id.rlBtnHome).performClick();
        AppStart.settle(1);
        View kw = top.findViewById(R.id.KeywordCard);
        ListView lk = top.findViewById(R.id.lvKeywordSearch);
        System.out.println("keyword " + kw.getVisibility() + " list " + lk.getCount() + " " + AppStart.texts(kw));
        lk.performItemClick(lk.getChildAt(0), 0, 0);
        AppStart.settle(1);
        View poiCard = top.findViewById(R.id.POIInfoDetailCard);
        System.out.println("poi " + poiCard.getVisibility() + " " + AppStart.texts(poiCard) + " mode " + ((GoHomeOfficeCard) card).getEditHomeOfficeMode());
        top.findViewById(R.id.poiInfo_detail_btn_sethome).performClick();
        AppStart.settle(2);
        System.out.println("toast " + ShadowToast.getTextOfLatestToast() + " home " + MyRecordDataCenter.getHome() + " favs " + MyRecordDataCenter.readMyFavoriteFromFile().size());
        top.findViewById(R.id.rlHOItem).performClick();
        AppStart.settle(1);
        System.out.println("card " + card.getVisibility() + " " + AppStart.texts(card));
        top.findViewById(R.id.ivEditHome).performClick();
        AppStart.settle(1);
        System.out.println("edit " + AppStart.texts(card));
        top.findViewById(R.id.btnDelete).performClick();
        AppStart.settle(1);
        System.out.println("toast " + ShadowToast.getTextOfLatestToast() + " home " + MyRecordDataCenter.getHome() + " " + AppStart.texts(card));
        for (ShadowLog.LogItem li : ShadowLog.getLogs()) {
            if (li.type >= 5) System.out.println(li.tag + " " + li.msg + (li.throwable != null ? li.throwable : ""));
        }
    }
}
