package com.caltazo.navi;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.navi.view.ViewArrangeController;
import com.caltazo.navi.view.ViewArrangeController.ViewID;
import com.caltazo.system.AudioHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map screen started behind the licence check: its drawer, its dialogs and what it does when the user leaves. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {MapEngineShadow.View.class, MapEngineShadow.Route.class, MapEngineShadow.Engine.class, MapEngineShadow.Config.class},
        instrumentedPackages = {"com.caltazo.navicore.MapViewManager", "com.caltazo.navicore.RoutePlannerManager",
                "com.caltazo.navicore.NaviEngineManager", "com.caltazo.navicore.ConfigManager"})
public class TopActivityTest {

    @Before
    public void engine() {
        MapEngineShadow.reset();
    }

    /** Runs the looper and draws the screen, which drives the drawer's slide. */
    static void frames(Activity activity, int count) {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            decor.draw(new Canvas(bitmap));
        }
    }

    static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? AppStart.texts(dialog.getWindow().getDecorView()).toString() : "";
    }

    @Test
    public void theDrawerSetsVolumeAndZoomAndItsItemsOpenTheCards() throws Exception {
        long t0 = System.currentTimeMillis();
        Activity top = AppStart.startBehindLicenceCheck();
        System.out.println("TIME start " + (System.currentTimeMillis() - t0));
        AppStart.settle(1);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
        DrawerLayout drawer = top.findViewById(R.id.drawer_layout);
        top.findViewById(R.id.drawerSwitch).performClick();
        frames(top, 30);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        System.out.println("TIME drawer " + (System.currentTimeMillis() - t0));

        // volume: the arrows step the voice volume and the bar follows
        SeekBar volume = top.findViewById(R.id.volumeSeekBar);
        AudioHolder.setVolumeLevel(3);
        top.findViewById(R.id.ivRightOfVolumeSeekBar).performClick();
        assertEquals(4, AudioHolder.getVolumeLevel());
        assertEquals(4, volume.getProgress());
        top.findViewById(R.id.ivLeftOfVolumeSeekBar).performClick();
        top.findViewById(R.id.ivLeftOfVolumeSeekBar).performClick();
        assertEquals(2, AudioHolder.getVolumeLevel());
        assertEquals(2, volume.getProgress());

        // zoom: the bar runs opposite to the scale level; the right arrow zooms in one level
        SeekBar zoom = top.findViewById(R.id.zoomSeekBar);
        int level = CommonVariable.getInstance().getCurrentScaleLevel();
        assertEquals(zoom.getMax() - level, zoom.getProgress());
        top.findViewById(R.id.ivRightOfZoomSeekBar).performClick();
        assertEquals(CommonVariable.getInstance().getZoomScale(level - 1), MapEngineShadow.zoom, 0f);
        top.findViewById(R.id.ivLeftOfZoomSeekBar).performClick();
        assertEquals(CommonVariable.getInstance().getZoomScale(level + 1), MapEngineShadow.zoom, 0f);

        // the items open their cards (or say there is nothing to show) and close the drawer
        ViewArrangeController arrange = ViewArrangeController.getInstance();
        top.findViewById(R.id.rlNearbyItem).performClick();
        frames(top, 30);
        assertTrue(arrange.isThisViewIDShow(ViewID.NearbyCard));
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        top.findViewById(R.id.rlHOItem).performClick();
        assertTrue(arrange.isThisViewIDShow(ViewID.goHomeOfficeCard));
        assertFalse(arrange.isThisViewIDShow(ViewID.NearbyCard));
        top.findViewById(R.id.rlMyRecordItem).performClick();
        assertTrue(latestDialogText().contains(top.getString(R.string.my_record_no_data)));
        top.findViewById(R.id.rlRouteOverviewItem).performClick();
        assertTrue(latestDialogText().contains(top.getString(R.string.dialog_noRoute)));
        top.findViewById(R.id.rlFavoriteRTImageryItem).performClick();
        assertTrue(latestDialogText().contains(top.getString(R.string.cctv_no_favorite)));
        top.findViewById(R.id.rlSettingsItem).performClick();
        assertTrue(arrange.isThisViewIDShow(ViewID.SettingCard));
        System.out.println("TIME end " + (System.currentTimeMillis() - t0));
    }
}
