package com.caltazo.navi.cctv;

import android.app.Activity;
import android.app.Dialog;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.caltazo.navi.AppStart;
import com.caltazo.navi.R;
import com.caltazo.navi.exclusive.MyCCTVManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.RouteServers;
import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CCTVManagerTest {

    static List<View> find(View v, Class<?> c, List<View> out) {
        if (c.isInstance(v)) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), c, out);
        return out;
    }

    static List<View> byId(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) byId(((ViewGroup) v).getChildAt(i), id, out);
        return out;
    }

    @Test
    public void explore() throws Exception {
        ShadowLog.stream = System.out;
        StandInServer.startForApp();
        Activity top = AppStart.startBehindLicenceCheck();
        AppStart.setNetwork(true);
        AppStart.settle(1);
        System.out.println("XX query " + CCTVManager.getInstance().queryCCTVListOnMap(CCTVManager.DOWNLOAD_CCTV_DISTANCE_ONCE));
        AppStart.settleUntil(10, () -> CCTVManager.getInstance().getCCTVCount() > 0);
        System.out.println("XX count " + CCTVManager.getInstance().getCCTVCount());
        List<View> icons = byId(top.findViewById(R.id.mapIconDrawLayer), R.id.cctv_icon, new ArrayList<View>());
        System.out.println("XX icons " + icons.size() + " vis " + (icons.isEmpty() ? "" : icons.get(0).getVisibility()));
        System.out.println("XX cond guide " + com.caltazo.navi.view.ViewArrangeController.getInstance().checkIsUserGuideShowing() + " fg " + com.caltazo.navi.view.ViewTool.isAppOnForeground(top) + " net " + com.caltazo.tool.NetworkState.isReady());
        icons.get(0).performClick();
        AppStart.settle(1);
        for (View g : find(top.getWindow().getDecorView(), com.github.amlcurran.showcaseview.ShowcaseView.class, new ArrayList<View>())) {
            System.out.println("XX guide " + ((com.github.amlcurran.showcaseview.ShowcaseView) g).getPrefName());
            g.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        }
        icons.get(0).performClick();
        AppStart.settle(1);
        List<View> players = find(top.findViewById(R.id.naviViewRichModeCard), CCTVView.class, new ArrayList<View>());
        System.out.println("XX players " + players.size());
        if (!players.isEmpty()) {
            CCTVView player = (CCTVView) players.get(0);
            System.out.println("XX player texts " + AppStart.texts(player));
            SurfaceView sv = (SurfaceView) find(player, SurfaceView.class, new ArrayList<View>()).get(0);
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(sv)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) cb.surfaceCreated(holder);
            holder.emitSurfaceChanged(0, 300, 200);
            Thread.sleep(1500);
            AppStart.settle(1);
            player.findViewById(R.id.ivAddAndDeleteCCTV).performClick();
            System.out.println("XX mycctv " + MyCCTVManager.getInstance().getUserCCTVCount());
        }
        top.findViewById(R.id.rlFavoriteRTImageryItem).performClick();
        AppStart.settle(1);
        View my = top.findViewById(R.id.myCCTVCard);
        System.out.println("XX my shown " + my.isShown() + " texts " + AppStart.texts(my));
        ExpandableListView elv = (ExpandableListView) find(my, ExpandableListView.class, new ArrayList<View>()).get(0);
        elv.expandGroup(0);
        AppStart.settle(1);
        System.out.println("XX my views " + find(my, SurfaceView.class, new ArrayList<View>()).size() + " texts " + AppStart.texts(my));
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("XX dialog " + (d == null ? null : AppStart.texts(d.getWindow().getDecorView())));
        AppStart.save(top.getWindow().getDecorView(), "cctv");
    }
}
