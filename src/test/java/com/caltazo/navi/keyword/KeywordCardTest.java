package com.caltazo.navi.keyword;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.carbon.datacenter.HistoryRecordBean;
import com.caltazo.carbon.datacenter.MyFavoriteBean;
import com.caltazo.navi.AppStart;
import com.caltazo.navi.R;
import com.caltazo.navi.exclusive.MyRecordDataCenter;
import com.caltazo.navi.view.EggModeContoller;
import com.caltazo.navicore.Coor;
import com.caltazo.navicore.KeyWordSearchEngine;
import com.caltazo.navicore.common.NaviCorePOIInfo;
import com.dorritec.polnav.mobile.caltazo.jni.PolnavApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Keyword search from the map screen's search button, through the engine's stand-in (which finds nothing). */
@RunWith(RobolectricTestRunner.class)
public class KeywordCardTest {

    /** What the card searched for, as its search task logs it. */
    private static List<String> searches() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith("UI搜尋「")) {
                out.add(item.msg.substring(5, item.msg.indexOf('」')));
            }
        }
        return out;
    }

    private static boolean logged(String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (msg.equals(item.msg)) return true;
        }
        return false;
    }

    /** The query the engine was last handed (KeyWordSearchEngine keeps its searcher), null without a searcher. */
    private static String queryToEngine() throws Exception {
        Field searcher = KeyWordSearchEngine.class.getDeclaredField("polFuzzySearcher");
        searcher.setAccessible(true);
        PolnavApi.CFtsSearch search = (PolnavApi.CFtsSearch) searcher.get(null);
        return search == null ? null : search.getSegmentKey();
    }

    /** The map's keyword index, as a phone with the map has it beside map.dat. */
    private static File ftsDb() {
        return new File(CommonVariable.getInstance().getLUXGENFolderPath(), "Map/Taiwan/FtsDB");
    }

    @Test
    public void searchesAfterTypingStopsShowsRecordsWhenEmptyAndOpensEggModeAndStoryByWords() throws Exception {
        Activity top = AppStart.startBehindLicenceCheck();
        ftsDb().mkdirs();
        KeyWordSearchEngine.init(CommonVariable.getInstance().getLUXGENFolderPath()); // as MainActivity's start at 75 %
        NaviCorePOIInfo poi = new NaviCorePOIInfo();
        poi.setPoiName("書店");
        poi.setPoiLonLat(new Coor(12150000, 2500000));
        MyRecordDataCenter.addHistoryRecord(new HistoryRecordBean(poi));
        MyRecordDataCenter.addMyFavorite(new MyFavoriteBean(poi), top);

        // an empty field lists history and favourites
        top.findViewById(R.id.btnKeywordSearch).performClick();
        AppStart.settle(1);
        ListView list = top.findViewById(R.id.lvKeywordSearch);
        assertEquals(View.VISIBLE, top.findViewById(R.id.KeywordCard).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getCount());

        // the search runs once, 500 ms after the last key; an address is searched without its number
        EditText input = top.findViewById(R.id.etKeywordInput);
        input.setText("中山路1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        input.setText("中山路12號");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.INVISIBLE, top.findViewById(R.id.rlKeywordSearching).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        AppStart.settleUntil(2, () -> searches().size() > 0);
        AppStart.settle(1);
        assertEquals("[中山路12號]", searches().toString());
        assertTrue(logged("將先以「中山路」來搜尋"));
        assertEquals(" NOT \"TPE5\"", queryToEngine());
        // nothing found is said so
        assertEquals(View.VISIBLE, top.findViewById(R.id.tvKeywordSearchNotFound).getVisibility());

        // a comma asks for crossings
        input.setText("中山路,民生路");
        AppStart.settleUntil(2, () -> searches().size() > 1);
        assertEquals(" AND \"TPE5\"", queryToEngine());

        // emptying the field searches nothing and takes back the not-found text
        top.findViewById(R.id.ivCancel).performClick();
        AppStart.settle(1);
        assertEquals(2, searches().size());
        assertEquals(View.INVISIBLE, top.findViewById(R.id.tvKeywordSearchNotFound).getVisibility());
        assertEquals(View.INVISIBLE, top.findViewById(R.id.ivCancel).getVisibility());

        // the words for egg mode and for the story player
        input.setText("banana banana");
        AppStart.settle(1);
        assertEquals(View.VISIBLE, top.findViewById(R.id.EggModeCard).getVisibility());
        assertEquals(View.INVISIBLE, top.findViewById(R.id.KeywordCard).getVisibility());
        assertEquals("", input.getText().toString());
        top.findViewById(R.id.closeEggMode).performClick();
        assertFalse(EggModeContoller.getInstance().isShowMP3Player());
        top.findViewById(R.id.btnKeywordSearch).performClick();
        input.setText("好無聊，想聽故事");
        AppStart.settle(1);
        assertTrue(EggModeContoller.getInstance().isShowMP3Player());
        assertEquals(View.INVISIBLE, top.findViewById(R.id.KeywordCard).getVisibility());
    }

    @Test
    public void withoutTheMapsIndexASearchAsksNothingOfTheEngineAndFindsNothing() throws Exception {
        Activity top = AppStart.startBehindLicenceCheck();
        ftsDb().delete(); // a map without its index
        KeyWordSearchEngine.init(CommonVariable.getInstance().getLUXGENFolderPath()); // as MainActivity's start at 75 %

        top.findViewById(R.id.btnKeywordSearch).performClick();
        ((EditText) top.findViewById(R.id.etKeywordInput)).setText("中山路");
        AppStart.settleUntil(2, () -> searches().size() > 0);
        AppStart.settle(1);
        assertEquals("[中山路]", searches().toString());
        assertNull(queryToEngine());
        assertEquals(View.VISIBLE, top.findViewById(R.id.tvKeywordSearchNotFound).getVisibility());
    }
}
