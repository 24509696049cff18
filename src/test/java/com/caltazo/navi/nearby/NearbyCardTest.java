/*
 * Walks the nearby search from two starting points: the drawer's nearby item, which searches
 * around the car, and a map tap's place card, which searches around that place. The first visit
 * shows a note dialog. Ticking its checkbox and taking the negative button saves the note as off
 * and opens the category list, and the second visit relies on that saved setting. Category rows
 * are read through category, and the saved choice in SettingsManager is checked after the clicks.
 * The steps share the activity and run in order.
 */
package com.caltazo.navi.nearby;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.caltazo.navi.AppStart;
import com.caltazo.navi.R;
import com.caltazo.navi.setting.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Nearby search from the drawer and from the place card, through the engine's stand-in (which finds nothing). */
@RunWith(RobolectricTestRunner.class)
public class NearbyCardTest {

    /**
     * Each call builds a fresh row view from the adapter, so a check after a click reads the
     * adapter's current state rather than a view kept from before.
     */
    private static CheckBox category(ListView list, int row) {
        return (CheckBox) list.getAdapter().getView(row, null, list).findViewById(R.id.cbNearbyCate);
    }

    @Test
    public void searchesAroundTheCarAndAPlaceWithTheCategoryNote() throws Exception {
        Activity top = AppStart.startBehindLicenceCheck();
        AppStart.settle(1);
        ShadowDialog.getLatestDialog().dismiss(); // the privacy statement of a first start

        // around the car, from the drawer: the note tells the categories and offers to change them
        top.findViewById(R.id.rlNearbyItem).performClick();
        AppStart.settle(1);
        assertEquals(View.VISIBLE, top.findViewById(R.id.NearbyCard).getVisibility());
        AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(note.isShowing());
        String text = ((TextView) note.findViewById(R.id.tvCateSelectNote)).getText().toString();
        // Passing the text as the message shows the actual note when the prefix check fails.
        assertTrue(text, text.startsWith(top.getString(R.string.dialog_nearby_cate_select_note_front)));
        ((CheckBox) note.findViewById(R.id.cbIsShow)).setChecked(true);
        // The negative button both saves the checkbox choice and opens the category list.
        note.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppStart.settle(1);
        assertFalse(SettingsManager.isShowNearbyNote());
        ListView categories = top.findViewById(R.id.lvCateSelectList);
        assertEquals(View.VISIBLE, categories.getVisibility());
        // The list offers 20 categories.
        assertEquals(20, categories.getCount());

        // the saved categories (17 18 81) are ticked; the last one can't be taken off
        assertTrue(category(categories, 4).isChecked() && category(categories, 5).isChecked() && category(categories, 6).isChecked());
        // Unticking rows 4 and 5 leaves row 6 as the only choice.
        category(categories, 4).performClick();
        category(categories, 5).performClick();
        CheckBox last = category(categories, 6);
        last.performClick();
        // Unticking the last one is refused: the box stays checked and a toast states the minimum
        // rule.
        assertTrue(last.isChecked());
        assertEquals(top.getText(R.string.nearby_search_multi_choice_minimum), ShadowToast.getTextOfLatestToast());
        // The saved choice is then just [81], in multi-choice mode.
        assertEquals(Arrays.asList(81), SettingsManager.getNearbySearchDefaultMultiCatIndex());
        assertEquals(SettingsManager.NEARBYSEARCH_SELECT_CAT_MODE.MULTI, SettingsManager.getNearbySearchDefaultCatMode());

        // nothing near: said on the nearby tab
        top.findViewById(R.id.tvNearbyResultTab).performClick();
        // The result tab shows the not-found text, since the search returned nothing.
        assertEquals(View.VISIBLE, top.findViewById(R.id.tvNearbySearchNotFound).getVisibility());

        // around a place: a tap on the map, then the place card's Nearby; no note once it is turned off
        top.findViewById(R.id.back2Car).performClick();
        AppStart.settle(1);
        long t = SystemClock.uptimeMillis();
        View map = top.findViewById(R.id.svMapSurface);
        // A down and an up at the same point (400, 240), 50 ms apart, make a short tap on the map
        // surface.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 240, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 400, 240, 0));
        AppStart.settle(1);
        assertEquals(View.VISIBLE, top.findViewById(R.id.POIInfoDetailCard).getVisibility());
        top.findViewById(R.id.poiInfo_detail_btn_nearby).performClick();
        AppStart.settle(1);
        assertEquals(View.VISIBLE, top.findViewById(R.id.NearbyCard).getVisibility());
        assertEquals(View.VISIBLE, top.findViewById(R.id.rlShiftClose).getVisibility());
        // The note is still the latest dialog and is not showing, so no new note was created for
        // the second search.
        assertTrue(note == ShadowDialog.getLatestDialog() && !note.isShowing());
        // the place is now the search's centre, so the card offers no second search around it
        assertEquals(View.INVISIBLE, top.findViewById(R.id.poiInfo_detail_btn_nearby).getVisibility());
    }
}
