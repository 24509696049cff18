package com.caltazo.navi.exclusive;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.navi.AppStart;
import com.caltazo.navi.R;
import com.caltazo.navi.view.RootView;
import com.caltazo.navicore.Coor;
import com.caltazo.navicore.common.NaviCorePOIInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyRecordCardTest {

    static void drag(Activity top, ListView lv, View item, int target) {
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        try { AppStart.settle(1); } catch (InterruptedException e) { }
        System.out.println("edit " + top.findViewById(R.id.rlEditMyRecord).getVisibility());
        ViewGroup layout = top.findViewById(R.id.myRecord);
        View copy = layout.getChildAt(layout.getChildCount() - 1);
        View t = top.findViewById(target);
        int[] tt = new int[2];
        t.getLocationOnScreen(tt);
        int[] cc = new int[2];
        copy.getLocationOnScreen(cc);
        System.out.println("copy " + copy + " at " + cc[0] + "," + cc[1] + " target " + tt[0] + "," + tt[1]);
        float dx = tt[0] + t.getWidth() / 2f - cc[0] - copy.getWidth() / 2f;
        float dy = tt[1] + t.getHeight() / 2f - cc[1] - copy.getHeight() / 2f;
        lv.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    static View findEdit(View v) {
        if (v instanceof android.widget.EditText) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { View r = findEdit(((ViewGroup) v).getChildAt(i)); if (r != null) return r; }
        return null;
    }

    @Test
    public void explore() throws Exception {
        Activity top = AppStart.startBehindLicenceCheck();
        AppStart.settle(2);
        top.findViewById(R.id.rlMyRecordItem).performClick();
        AppStart.settle(1);
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("dialog " + AppStart.texts(d.getWindow().getDecorView()));
        RootView root = top.findViewById(R.id.rootView);
        Field f = RootView.class.getDeclaredField("rootViewHandler");
        f.setAccessible(true);
        RootView.RootViewHandler h = (RootView.RootViewHandler) f.get(root);
        NaviCorePOIInfo poi = new NaviCorePOIInfo();
        poi.setPoiName("台北車站");
        poi.setPoiLonLat(new Coor(12151700, 2504780));
        h.sendMessage(Message.obtain(h, 4017, poi));
        AppStart.settle(1);
        ViewGroup layer = top.findViewById(R.id.mapIconDrawLayer);
        View cursor = layer.findViewById(4);
        cursor.performClick();
        AppStart.settle(1);
        System.out.println("favs " + MyRecordDataCenter.getMyFavoriteList().size() + " cursor id " + cursor.getId());
        top.findViewById(R.id.poiInfo_detail_btn_go).performClick();
        AppStart.settle(2);
        System.out.println("hist " + MyRecordDataCenter.getHistoryRecordList().size());
        top.findViewById(R.id.rlMyRecordItem).performClick();
        AppStart.settle(1);
        ListView lv = top.findViewById(R.id.lvMyFavorite);
        System.out.println("card " + top.findViewById(R.id.myRecordCard).getVisibility() + " lv " + lv.getVisibility() + " count " + lv.getCount() + " " + AppStart.texts(top.findViewById(R.id.myRecordCard)));
        View item = lv.getChildAt(0);
        System.out.println("item " + item + " " + item.getWidth() + "x" + item.getHeight());
        drag(top, lv, item, R.id.tvRename);
        AppStart.settle(1);
        Dialog rd = ShadowDialog.getLatestDialog();
        System.out.println("rename dialog " + AppStart.texts(rd.getWindow().getDecorView()));
        android.widget.EditText et = (android.widget.EditText) findEdit(rd.getWindow().getDecorView());
        et.setText("");
        System.out.println("toast " + ShadowToast.getTextOfLatestToast() + " ok enabled " + ((android.app.AlertDialog) rd).getButton(Dialog.BUTTON_POSITIVE).isEnabled());
        et.setText("公司附近");
        System.out.println("ok enabled " + ((android.app.AlertDialog) rd).getButton(Dialog.BUTTON_POSITIVE).isEnabled());
        ((android.app.AlertDialog) rd).getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppStart.settle(1);
        System.out.println("after rename " + AppStart.texts(top.findViewById(R.id.myRecordCard)) + " file " + MyRecordDataCenter.readMyFavoriteFromFile().get(0).getPoiName());
        top.findViewById(R.id.tvHistoryRecordTab).performClick();
        AppStart.settle(1);
        ListView lh = top.findViewById(R.id.lvHistoryRecord);
        System.out.println("history " + lh.getVisibility() + " " + lh.getCount() + " " + AppStart.texts(top.findViewById(R.id.myRecordCard)));
        lh.performItemClick(lh.getChildAt(0), 0, 0);
        AppStart.settle(1);
        System.out.println("poi card " + AppStart.texts(top.findViewById(R.id.POIInfoDetailCard)) + " rec " + top.findViewById(R.id.myRecordCard).getVisibility());
        long t0 = System.currentTimeMillis();
        for (int i = 1; i <= 50; i++) {
            NaviCorePOIInfo p = new NaviCorePOIInfo();
            p.setPoiName("地點" + i);
            p.setPoiLonLat(new Coor(12150000 + i * 100, 2500000));
            h.sendMessage(Message.obtain(h, 4017, p));
            AppStart.settle(0);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(400, java.util.concurrent.TimeUnit.MILLISECONDS);
            layer.findViewById(4).performClick();
        }
        AppStart.settle(1);
        System.out.println("50 adds took " + (System.currentTimeMillis() - t0) + " favs " + MyRecordDataCenter.getMyFavoriteList().size());
        Dialog ld = ShadowDialog.getLatestDialog();
        System.out.println("limit dialog " + ld.isShowing() + AppStart.texts(ld.getWindow().getDecorView()));
        for (ShadowLog.LogItem li : ShadowLog.getLogs()) {
            if (li.type >= 5) { System.out.println(li.tag + " " + li.msg + (li.throwable != null ? li.throwable : "")); if (li.throwable instanceof java.util.ConcurrentModificationException) li.throwable.printStackTrace(System.out); }
        }
    }
}
