/*
 * Follows one camera from the map into the my CCTV list and out again: after
 * StandInServer.startForApp the manager's query fills its list, the map draws an icon per camera,
 * the player card toggles the camera in MyCCTVManager, and the drawer opens the list card. The
 * saved list is also checked on disk through its DataCount property, which is written later, so it
 * is polled. Views are found by a recursive search over the view tree by class and optional id.
 */
package com.caltazo.navi.cctv;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.caltazo.carbon.cctv.CCTVMjpegInputStream;
import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.navi.AppStart;
import com.caltazo.navi.R;
import com.caltazo.navi.exclusive.MyCCTVManager;
import com.caltazo.navicore.common.RoadCameraInfo;
import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** CCTV near the map's centre, played on the map, kept in and removed from my CCTV list. */
@RunWith(RobolectricTestRunner.class)
public class CCTVManagerTest {

    private Activity top;

    /**
     * Depth-first walk adding every view of cls whose id matches, or of any id when id is 0; found
     * fills in tree order and is returned for chaining.
     */
    private static List<View> find(View view, Class<?> cls, int id, List<View> found) {
        if (cls.isInstance(view) && (id == 0 || view.getId() == id)) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), cls, id, found);
        }
        return found;
    }

    /** Taps the first camera on the map; the guide shown on the first run is tapped away first. */
    private CCTVView play(View icon) throws Exception {
        // A first tap may show a ShowcaseView guide instead of the player; each guide gets a
        // synthetic down and up at 1,1, then the icon is tapped again.
        icon.performClick();
        AppStart.settle(1);
        for (View guide : find(top.getWindow().getDecorView(), ShowcaseView.class, 0, new ArrayList<View>())) {
            long now = SystemClock.uptimeMillis();
            guide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            guide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
            icon.performClick();
            AppStart.settle(1);
        }
        List<View> players = find(top.findViewById(R.id.naviViewRichModeCard), CCTVView.class, 0, new ArrayList<View>());
        assertEquals(1, players.size());
        return (CCTVView) players.get(0);
    }

    private static boolean savedCameras(int count) {
        Properties saved = new Properties();
        // A missing or unreadable file counts as not saved, so the polling callers simply try
        // again.
        try (FileReader reader = new FileReader(CommonVariable.getInstance().getLUXGENFolderPath() + "User/CCTV.list")) {
            saved.load(reader);
        } catch (Exception e) {
            return false;
        }
        return String.valueOf(count).equals(saved.getProperty("DataCount"));
    }

    @Test
    public void camerasNearTheMapArePlayedAddedToMyCCTVAndRemoved() throws Exception {
        StandInServer.startForApp();
        top = AppStart.startBehindLicenceCheck();
        AppStart.setNetwork(true);
        AppStart.settle(1);

        // the cameras within the smallest range asked (1000 m) of the map's centre, which the engine's stand-in puts at 0,0
        assertTrue(CCTVManager.getInstance().queryCCTVListOnMap(CCTVManager.DOWNLOAD_CCTV_DISTANCE_ONCE));
        // The list arrives after the reply, so the count is polled before it is read.
        assertTrue(AppStart.settleUntil(10, () -> CCTVManager.getInstance().getCCTVCount() > 0));
        assertEquals(9, CCTVManager.getInstance().getCCTVCount());
        // The first entry must be the nearest camera; nine cameras mean nine icons with the
        // cctv_icon id on the map's icon layer.
        RoadCameraInfo nearest = CCTVManager.getInstance().getCCTVList().get(0);
        assertEquals("CCTV 0", nearest.getName());
        List<View> icons = find(top.findViewById(R.id.mapIconDrawLayer), ImageView.class, R.id.cctv_icon, new ArrayList<View>());
        assertEquals(9, icons.size());

        // its stream: multipart JPEG frames
        CCTVMjpegInputStream stream = CCTVMjpegInputStream.read(nearest.getLinkUrl());
        // Two frames read straight from the camera's link must decode to 320 by 240 bitmaps; the
        // stream is closed before the player opens its own.
        Bitmap frame = stream.readMjpegFrame();
        assertEquals(320, frame.getWidth());
        assertEquals(240, stream.readMjpegFrame().getHeight());
        stream.close();

        // tapping its icon plays it on the map; the player adds it to my CCTV
        CCTVView player = play(icons.get(0));
        assertTrue(AppStart.texts(player).contains("CCTV 0"));
        ImageView favourite = (ImageView) player.findViewById(R.id.ivAddAndDeleteCCTV);
        // Adding swaps the button to cctv_no_need_to_add; getCreatedFromResId reads which resource
        // the shadow drawable was made from.
        favourite.performClick();
        assertEquals(1, MyCCTVManager.getInstance().getUserCCTVCount());
        assertEquals(R.drawable.cctv_no_need_to_add, shadowOf(favourite.getDrawable()).getCreatedFromResId());
        assertTrue(AppStart.settleUntil(5, () -> savedCameras(1)));

        // my CCTV from the drawer lists it, without a speed (the engine knows no limit there), and plays it
        top.findViewById(R.id.rlFavoriteRTImageryItem).performClick();
        AppStart.settle(1);
        View myCCTV = top.findViewById(R.id.myCCTVCard);
        assertTrue(myCCTV.isShown());
        assertEquals(2, AppStart.texts(myCCTV).size());
        assertTrue(AppStart.texts(myCCTV).contains("CCTV 0"));
        ExpandableListView cameras = (ExpandableListView) find(myCCTV, ExpandableListView.class, 0, new ArrayList<View>()).get(0);
        View row = cameras.getChildAt(0);
        // A click on the first row plays the camera inside the card, seen as one SurfaceView
        // there.
        cameras.performItemClick(row, 0, cameras.getItemIdAtPosition(0));
        AppStart.settle(1);
        assertEquals(1, find(myCCTV, SurfaceView.class, 0, new ArrayList<View>()).size());

        // played again on the map, the player removes it: my CCTV is then empty
        player = play(icons.get(0));
        // Played from the map again, the button removes the camera, and the file is polled until
        // DataCount reads 0.
        player.findViewById(R.id.ivAddAndDeleteCCTV).performClick();
        assertEquals(0, MyCCTVManager.getInstance().getUserCCTVCount());
        assertTrue(AppStart.settleUntil(5, () -> savedCameras(0)));
        top.findViewById(R.id.rlFavoriteRTImageryItem).performClick();
        AppStart.settle(1);
        // With the list empty the drawer item shows the cctv_no_favorite dialog instead of the
        // card.
        Dialog none = ShadowDialog.getLatestDialog();
        assertTrue(AppStart.texts(none.getWindow().getDecorView()).contains(top.getString(R.string.cctv_no_favorite)));
    }
}
