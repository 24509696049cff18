/*
 * Exercises the favourites and history card of TopActivity. Places are put on the map by posting
 * to RootView's private handler, and rows are dragged onto the card's rename, delete and
 * delete-all targets with synthetic touches. Each result is then checked in the record files
 * through MyRecordDataCenter. The helpers are package-private, and GoHomeOfficeCardTest reuses
 * pin. Adds run one at a time, each waiting for the list adapter's change.
 */
package com.caltazo.navi.exclusive;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.database.DataSetObserver;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.caltazo.carbon.datacenter.MyFavoriteBean;
import com.caltazo.navi.AppStart;
import com.caltazo.navi.R;
import com.caltazo.navi.view.RootView;
import com.caltazo.navicore.Coor;
import com.caltazo.navicore.common.NaviCorePOIInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyRecordCardTest {

    /** Posts a place to the map as a search result click does (pin, place card); returns the map pin. */
    static View pin(Activity top, String name, int lon) throws Exception {
        // The handler is a private field of the root view; it is read by reflection to post the
        // message a search result click sends.
        Field f = RootView.class.getDeclaredField("rootViewHandler");
        f.setAccessible(true);
        RootView.RootViewHandler h = (RootView.RootViewHandler) f.get(top.findViewById(R.id.rootView));
        NaviCorePOIInfo poi = new NaviCorePOIInfo();
        poi.setPoiName(name);
        // Only the longitude varies between calls, so callers pass distinct values to get distinct
        // places.
        poi.setPoiLonLat(new Coor(lon, 2504780));
        h.sendMessage(Message.obtain(h, RootView.RootViewHandler.SET_CENTERYX_WITH_PIN, poi));
        // Idling the main looper for 400 ms lets the message run and the pin be drawn before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idleFor(400, TimeUnit.MILLISECONDS);
        return top.findViewById(R.id.mapIconDrawLayer).findViewById(MAP_CURSOR);
    }

    /**
     * View id under which the pin is looked up inside mapIconDrawLayer.
     */
    static final int MAP_CURSOR = 4;

    /** Long-presses the list's first row and drags its copy onto the edit button target. */
    static void dragFirstRowOnto(Activity top, ListView list, int target) throws Exception {
        View row = list.getChildAt(0);
        // Centre of the first row, in the list's own coordinates.
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The settle after ACTION_DOWN lets the long press fire, which adds the dragged copy as
        // the card's last child.
        AppStart.settle(1);
        ViewGroup card = top.findViewById(R.id.myRecord);
        View copy = card.getChildAt(card.getChildCount() - 1);
        View t = top.findViewById(target);
        // Offset from the copy's centre to the target's centre. For example, a target centre at x
        // 300 and a copy centre at x 100 give dx 200, which is added to the press point.
        float dx = t.getLeft() + t.getWidth() / 2f - copy.getX() - copy.getWidth() / 2f;
        float dy = t.getTop() + t.getHeight() / 2f - copy.getY() - copy.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        AppStart.settle(1);
    }

    static AlertDialog dialog(String expected) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // On failure, the assertion message lists every text in the dialog.
        assertTrue(AppStart.texts(d.getWindow().getDecorView()).toString(), AppStart.texts(d.getWindow().getDecorView()).contains(expected));
        return d;
    }

    @Test
    public void favouritesAndHistory() throws Exception {
        Activity top = AppStart.startBehindLicenceCheck();
        top.findViewById(R.id.rlMyRecordItem).performClick();
        AppStart.settle(1);
        // With no records, the card opens a no-data dialog; it is dismissed to clear the screen
        // for the next step.
        dialog(top.getString(R.string.my_record_no_data)).dismiss();

        // A place on the map: its pin adds it to the favourites, Go routes to it and keeps it in the history.
        View pin = pin(top, "台北車站", 12151700);
        pin.performClick();
        AppStart.settle(1);
        assertEquals("台北車站", MyRecordDataCenter.readMyFavoriteFromFile().get(0).getPoiName());
        top.findViewById(R.id.poiInfo_detail_btn_go).performClick();
        AppStart.settle(1);
        assertEquals("台北車站", MyRecordDataCenter.readHistoryRecordFromFile().get(0).getPoiName());

        top.findViewById(R.id.rlMyRecordItem).performClick();
        AppStart.settle(1);
        ListView favourites = top.findViewById(R.id.lvMyFavorite);
        assertEquals(1, favourites.getCount());
        assertTrue(AppStart.settleUntil(5, () -> AppStart.texts(favourites).toString().equals("[0m, 台北車站]")));

        // Rename: an empty name is refused, a new one is kept in the file.
        dragFirstRowOnto(top, favourites, R.id.tvRename);
        AlertDialog rename = dialog(top.getString(R.string.my_record_dialog_title_please_enter_name));
        EditText name = (EditText) ((ViewGroup) rename.findViewById(android.R.id.custom)).getChildAt(0);
        name.setText("");
        // An empty name is answered at once with a toast, and OK stays disabled until a name is
        // typed.
        assertEquals(top.getString(R.string.my_record_dialog_name_is_too_short), ShadowToast.getTextOfLatestToast());
        assertFalse(rename.getButton(Dialog.BUTTON_POSITIVE).isEnabled());
        name.setText("車站");
        rename.getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppStart.settle(1);
        assertEquals("車站", MyRecordDataCenter.readMyFavoriteFromFile().get(0).getPoiName());

        // A history record is taken to the place card.
        top.findViewById(R.id.tvHistoryRecordTab).performClick();
        AppStart.settle(1);
        ListView history = top.findViewById(R.id.lvHistoryRecord);
        assertTrue(AppStart.settleUntil(5, () -> AppStart.texts(history).toString().equals("[0m, 台北車站]")));
        history.performItemClick(history.getChildAt(0), 0, 0);
        AppStart.settle(1);
        assertTrue(AppStart.texts(top.findViewById(R.id.POIInfoDetailCard)).contains("台北車站"));

        // 50 favourites at most: the 51st is answered with the limit dialog. Each add is followed, as at a
        // person's pace, by the list's refresh on the worker thread (which ends in a list change).
        int[] refreshed = {0};
        favourites.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshed[0]++;
            }
        });
        // Pins 2 to 51 are 50 more places after the first favourite, so the last one is the 51st
        // and is refused; there is no refresh to wait for after it.
        for (int i = 2; i <= 51; i++) {
            int before = refreshed[0];
            // Longitudes step by 100 with the loop index, which keeps each place distinct.
            pin(top, "地點" + i, 12160000 + i * 100).performClick();
            assertTrue(i == 51 || AppStart.settleUntil(5, () -> refreshed[0] > before));
        }
        dialog(String.format(top.getString(R.string.my_record_dialog_reach_limit), 50));
        List<MyFavoriteBean> kept = MyRecordDataCenter.readMyFavoriteFromFile();
        assertEquals(50, kept.size());

        top.findViewById(R.id.rlMyRecordItem).performClick();
        AppStart.settle(1);
        dragFirstRowOnto(top, favourites, R.id.tvDelete);
        // Deleting the first row takes the 50 kept favourites down to 49.
        assertEquals(49, MyRecordDataCenter.readMyFavoriteFromFile().size());
        dragFirstRowOnto(top, favourites, R.id.tvDeleteAll);
        dialog(top.getString(R.string.my_record_comfirm_all_delete)).getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppStart.settle(1);
        assertEquals(0, MyRecordDataCenter.readMyFavoriteFromFile().size());
        assertTrue(AppStart.settleUntil(5, () -> top.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE));
    }
}
