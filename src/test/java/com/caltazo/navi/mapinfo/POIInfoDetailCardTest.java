package com.caltazo.navi.mapinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.carbon.datacenter.HistoryRecordBean;
import com.caltazo.navi.AppStart;
import com.caltazo.navi.R;
import com.caltazo.navi.common.RouteMethod;
import com.caltazo.navi.exclusive.MyRecordDataCenter;
import com.caltazo.navicore.Coor;
import com.caltazo.navicore.KeyWordSearchEngine;
import com.caltazo.navicore.common.NaviCorePOIInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class POIInfoDetailCardTest {

    static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void record(String name, int lon, String tel) {
        NaviCorePOIInfo p = new NaviCorePOIInfo();
        p.setPoiName(name);
        p.setPoiLonLat(new Coor(lon, 2500000));
        p.setPoiPhoneNum(tel);
        MyRecordDataCenter.addHistoryRecord(new HistoryRecordBean(p));
    }

    static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? "none" : d.isShowing() + " " + AppStart.texts(d.getWindow().getDecorView());
    }

    @Test
    public void poi() throws Exception {
        Activity top = AppStart.startBehindLicenceCheck();
        KeyWordSearchEngine.init(CommonVariable.getInstance().getLUXGENFolderPath());
        record("咖啡店", 12150000, "0212345678");
        record("書店", 12151000, null);
        record("花店", 12152000, null);
        record("麵店", 12153000, null);
        AppStart.settle(1);
        ShadowDialog.getLatestDialog().dismiss();
        View poi = top.findViewById(R.id.POIInfoDetailCard);
        // map tap -> go
        tap(top.findViewById(R.id.svMapSurface), 400, 240);
        AppStart.settle(1);
        System.out.println("poi " + poi.getVisibility() + " " + AppStart.texts(poi));
        top.findViewById(R.id.poiInfo_detail_btn_go).performClick();
        AppStart.settle(3);
        System.out.println("dest " + RouteMethod.getInstance().getDestinationList().size() + " dialog " + dialog());
        // keyword history -> poi card with phone
        top.findViewById(R.id.btnKeywordSearch).performClick();
        AppStart.settle(1);
        ListView list = top.findViewById(R.id.lvKeywordSearch);
        System.out.println("history " + list.getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AppStart.settle(2);
        System.out.println("poi " + poi.getVisibility() + " " + AppStart.texts(poi));
        top.findViewById(R.id.poiInfo_detail_tel).performClick();
        AppStart.settle(1);
        System.out.println("call dialog " + dialog());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent call = shadowOf(top.getApplication()).getNextStartedActivity();
        System.out.println("call " + call);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type >= 6 || item.throwable != null) System.out.println(item.tag + " " + item.msg + (item.throwable != null ? item.throwable : ""));
        }
    }
}
