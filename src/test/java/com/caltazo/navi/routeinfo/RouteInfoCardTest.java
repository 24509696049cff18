package com.caltazo.navi.routeinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.os.SystemClock;

import com.caltazo.navi.AppStart;
import com.caltazo.navi.R;
import com.caltazo.navi.common.RouteMethod;
import com.caltazo.navi.setting.SettingsManager;
import com.caltazo.navicore.common.NaviCorePOIInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RouteInfoCardTest {

    static String show(Dialog d) {
        return d == null ? "null" : AppStart.texts(d.getWindow().getDecorView()) + " " + d.isShowing();
    }

    static NaviCorePOIInfo poi(String name, int lon, int lat) {
        NaviCorePOIInfo p = new NaviCorePOIInfo();
        p.setPoiName(name);
        p.setPoiLonLat(lon, lat);
        return p;
    }

    @Test
    public void explore() throws Exception {
        ShadowLog.stream = System.out;
        StandInServer.startForApp();
        Activity top = AppStart.startBehindLicenceCheck();
        AppStart.settle(1);
        RouteMethod.getInstance().addDestination(poi("A", 12150000, 2500000));
        RouteMethod.getInstance().addDestination(poi("B", 12160000, 2510000));
        RouteMethod.getInstance().addDestination(poi("C", 12170000, 2520000));
        top.findViewById(R.id.rlRouteOverviewItem).performClick();
        AppStart.settle(1);
        RouteInfoCard card = (RouteInfoCard) top.findViewById(R.id.RouteInfoCard);
        System.out.println("XX card shown " + card.isShown() + " texts " + AppStart.texts(card));
        System.out.println("XX add " + card.findViewById(R.id.ivAdd).getVisibility() + " start " + card.findViewById(R.id.btnStart).getVisibility() + " calc " + card.findViewById(R.id.btnCalculate).getVisibility());
        ViewGroup rows = (ViewGroup) card.findViewById(R.id.rlDestListRight);
        System.out.println("XX rows " + rows.getChildCount() + " h " + rows.getChildAt(1).getTop() + " " + rows.getChildAt(1).getHeight());
        View row2 = rows.getChildAt(2);
        long t = SystemClock.uptimeMillis();
        int[] loc = new int[2]; row2.getLocationOnScreen(loc);
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, loc[0] + 10, loc[1] + 10, 0);
        row2.dispatchTouchEvent(down);
        rows.dispatchTouchEvent(down);
        MotionEvent move = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, loc[0] + 10, loc[1] + 10 - 2 * row2.getHeight(), 0);
        rows.dispatchTouchEvent(move);
        MotionEvent up = MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, loc[0] + 10, loc[1] + 10 - 2 * row2.getHeight(), 0);
        rows.dispatchTouchEvent(up);
        AppStart.settle(1);
        StringBuilder names = new StringBuilder();
        for (NaviCorePOIInfo p : RouteMethod.getInstance().getDestinationList()) names.append(p.getPoiName());
        System.out.println("XX after move " + names + " dlg " + show(ShadowDialog.getLatestDialog()));
        ((ViewGroup) card.findViewById(R.id.rlDestListRight)).getChildAt(1).findViewById(R.id.ivDelete).performClick();
        AlertDialog del = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("XX delete dlg " + show(del));
        card.findViewById(R.id.chkNotShowAgain).performClick();
        System.out.println("XX showcost " + SettingsManager.isShowRouteCostInfo());
        card.findViewById(R.id.tvTabRouteOption).performClick();
        System.out.println("XX option " + card.findViewById(R.id.svRouteOption).getVisibility() + " cost " + card.findViewById(R.id.svRouteCost).getVisibility());
        card.findViewById(R.id.chkAvoidToll).performClick();
        System.out.println("XX calc " + card.findViewById(R.id.btnCalculate).getVisibility());
        card.findViewById(R.id.btnCalculate).performClick();
        AppStart.settle(2);
        System.out.println("XX after calc list " + RouteMethod.getInstance().getDestinationList().size() + " tollway " + SettingsManager.isRouteAllowTollway() + " dlg " + show(ShadowDialog.getLatestDialog()));
        AppStart.save(top.getWindow().getDecorView(), "routecard");
    }
}
