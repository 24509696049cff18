/*
 * Walks the home/office card of TopActivity through setting home from a favourite, going home, and
 * deleting home. After each step it reads the record files back through MyRecordDataCenter. The
 * card's labels follow the stored home after a delay, so label checks poll, while file checks
 * follow a single settle.
 */
package com.caltazo.navi.exclusive;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.caltazo.carbon.datacenter.MyFavoriteBean;
import com.caltazo.navi.AppStart;
import com.caltazo.navi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GoHomeOfficeCardTest {

    @Test
    public void setGoAndDeleteHome() throws Exception {
        Activity top = AppStart.startBehindLicenceCheck();
        // Clicking the pin saves the place as a favourite, which gives the search card below one
        // record to offer.
        MyRecordCardTest.pin(top, "台北車站", 12151700).performClick();
        AppStart.settle(1);

        top.findViewById(R.id.rlHOItem).performClick();
        AppStart.settle(1);
        View card = top.findViewById(R.id.goHomeOfficeCard);
        assertEquals(Arrays.asList(top.getString(R.string.my_record_btn_sethome), top.getString(R.string.my_record_btn_setoffice)), AppStart.texts(card));

        // Set home through the search card: its list offers the records; the picked one goes to the place card in set-home mode.
        top.findViewById(R.id.rlBtnHome).performClick();
        AppStart.settle(1);
        ListView found = top.findViewById(R.id.lvKeywordSearch);
        // Row 0 is that only favourite.
        found.performItemClick(found.getChildAt(0), 0, 0);
        AppStart.settle(1);
        assertEquals(View.GONE, top.findViewById(R.id.poiInfo_detail_btn_go).getVisibility());
        top.findViewById(R.id.poiInfo_detail_btn_sethome).performClick();
        AppStart.settle(1);
        assertEquals(top.getString(R.string.my_record_toast_has_set_home), ShadowToast.getTextOfLatestToast());
        // The favourite became the home: it is kept once, as the home.
        assertEquals(1, MyRecordDataCenter.readMyFavoriteFromFile().size());
        MyFavoriteBean home = MyRecordDataCenter.readMyFavoriteFromFile().get(0);
        assertEquals("台北車站", home.getPoiName());
        assertEquals(MyFavoriteBean.MyFavoriteType.Home, home.getFavoriteType());

        // Go home: the card closes and the route to home is asked of the engine.
        MyRecordDataCenter.deleteAllHistoryRecord();
        top.findViewById(R.id.rlHOItem).performClick();
        String goHome = top.getString(R.string.my_record_btn_gohome);
        assertTrue(AppStart.settleUntil(5, () -> AppStart.texts(card).get(0).equals(goHome)));
        top.findViewById(R.id.rlBtnHome).performClick();
        AppStart.settle(1);
        assertFalse(card.isShown());
        assertEquals("台北車站", MyRecordDataCenter.readHistoryRecordFromFile().get(0).getPoiName());

        top.findViewById(R.id.rlHOItem).performClick();
        top.findViewById(R.id.ivEditHome).performClick();
        // In edit mode the card's first text is the home's name instead of the go-home label.
        assertEquals("台北車站", AppStart.texts(card).get(0));
        top.findViewById(R.id.btnDelete).performClick();
        AppStart.settle(1);
        assertEquals(top.getString(R.string.my_record_delete_done), ShadowToast.getTextOfLatestToast());
        assertEquals(0, MyRecordDataCenter.readMyFavoriteFromFile().size());
        String setHome = top.getString(R.string.my_record_btn_sethome);
        assertTrue(AppStart.settleUntil(5, () -> AppStart.texts(card).get(0).equals(setHome)));
    }
}
