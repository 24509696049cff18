package com.caltazo.navi.nearby;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.caltazo.navi.AppStart;
import com.caltazo.navi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NearbyCardTest {

    static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void nearby() throws Exception {
        Activity top = AppStart.startBehindLicenceCheck();
        AppStart.settle(1);
        top.findViewById(R.id.rlNearbyItem).performClick();
        AppStart.settle(2);
        View card = top.findViewById(R.id.NearbyCard);
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("nearby " + card.getVisibility() + " dialog " + (d == null ? null : d.isShowing() + " " + AppStart.texts(d.getWindow().getDecorView())));
        System.out.println("texts " + AppStart.texts(card));
        top.findViewById(R.id.tvSelectCateTab).performClick();
        ListView cats = top.findViewById(R.id.lvCateSelectList);
        System.out.println("cats " + cats.getVisibility() + " " + cats.getCount());
        top.findViewById(R.id.tvNearbyResultTab).performClick();
        System.out.println("notfound " + top.findViewById(R.id.tvNearbySearchNotFound).getVisibility());
        // map tap
        top.findViewById(R.id.back2Car).performClick();
        AppStart.settle(1);
        View map = top.findViewById(R.id.svMapSurface);
        tap(map, 400, 240);
        AppStart.settle(1);
        View poi = top.findViewById(R.id.POIInfoDetailCard);
        System.out.println("poi " + poi.getVisibility() + " " + AppStart.texts(poi));
        top.findViewById(R.id.poiInfo_detail_btn_nearby).performClick();
        AppStart.settle(2);
        System.out.println("nearby from poi " + card.getVisibility() + " texts " + AppStart.texts(card));
        top.findViewById(R.id.nearbyCenterSelect).performClick();
        AppStart.settle(1);
        d = ShadowDialog.getLatestDialog();
        System.out.println("center dialog " + (d == null ? null : d.isShowing() + " " + AppStart.texts(d.getWindow().getDecorView())));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type >= 6 || item.throwable != null) System.out.println(item.tag + " " + item.msg + (item.throwable != null ? item.throwable : ""));
        }
    }
}
