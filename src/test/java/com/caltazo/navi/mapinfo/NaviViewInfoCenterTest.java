/*
 * Checks that the navigation screen's info cards react to ListenerManager callbacks, and that the
 * destination card shows weather fetched for a city and an hour. StandInServer is started and the
 * network switched on before anything is checked, so the weather request has a server to reach.
 * Every notify is followed by settle, so the posted UI work runs before the asserts. The steps run
 * in order in one test and share the activity.
 */
package com.caltazo.navi.mapinfo;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltazo.navi.AppStart;
import com.caltazo.navi.R;
import com.caltazo.navi.setting.SettingsManager;
import com.caltazo.tool.CityEnum;
import com.caltazo.tool.Weather;
import com.dorritec.polnav.mobile.manager.ListenerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The guidance cards fed by the engine's guidance and drive-alert callbacks, and the destination's weather. */
@RunWith(RobolectricTestRunner.class)
public class NaviViewInfoCenterTest {

    @Test
    public void cardsFollowTheEngineAndTheDestinationCardShowsTheWeather() throws Exception {
        StandInServer.startForApp();
        Activity top = AppStart.startBehindLicenceCheck();
        AppStart.setNetwork(true);
        AppStart.settle(1);

        // a guidance update: the engine knows no speed limit, which shows as 30, nor a GPS fix
        ListenerManager.getInstance().notifyGuidable();
        // The guidance callback is handled through posted work, so the cards only update after
        // settling.
        AppStart.settle(1);
        View road = top.findViewById(R.id.naviInfoCurrentRoadCard);
        assertTrue(road.isShown());
        assertEquals("30", ((TextView) road.findViewById(R.id.tvSpeedLimit)).getText().toString());
        // An AnimationDrawable background on the GPS speed box marks the state without a fix.
        assertTrue(road.findViewById(R.id.rlGpsSpeed).getBackground() instanceof AnimationDrawable);
        assertEquals(View.GONE, road.findViewById(R.id.naviInfoLanemarkingCard).getVisibility());
        // the engine plans no route: no turn, highway, junction or destination card
        for (int card : new int[] {R.id.naviInfoNormalCard, R.id.naviInfoHighwayCard, R.id.naviInfoTurnViewCard, R.id.naviInfoDestInfoCard}) {
            assertFalse(top.findViewById(card).isShown());
        }

        // the engine's headlight alert shows a warning while the light is wanted
        View warning = top.findViewById(R.id.naviInfoWarningInfoCard);
        // The checks below rely on the headlight warning setting being on.
        assertTrue(SettingsManager.isWarningHeadLightOn());
        ListenerManager.getInstance().notifyOnDriveAlert(1);
        // Each drive alert is followed by a guidance update and a settle before the card is
        // checked.
        ListenerManager.getInstance().notifyGuidable();
        AppStart.settle(1);
        assertTrue(warning.findViewById(R.id.rlAutoLightView).isShown());
        // Alert 2 takes the warning away again: the view itself goes to GONE rather than being
        // hidden by a parent.
        ListenerManager.getInstance().notifyOnDriveAlert(2);
        ListenerManager.getInstance().notifyGuidable();
        AppStart.settle(1);
        assertEquals(View.GONE, warning.findViewById(R.id.rlAutoLightView).getVisibility());

        // the weather at the destination's city for the arrival hour, as a planned route asks it
        final TextView temperature = (TextView) top.findViewById(R.id.destWeatherTemp);
        ImageView weather = (ImageView) top.findViewById(R.id.destWeatherImage);
        // Asks for the weather of 台北市_士林區 at hour 14; the answer arrives asynchronously.
        Weather.refreshByCity(top, CityEnum.LOWCITY.台北市_士林區, 14);
        // settleUntil keeps running pending work, with a bound of 10, until the temperature text
        // is filled, and returns false if it never is.
        assertTrue(AppStart.settleUntil(10, () -> temperature.getText().length() > 0));
        assertEquals("28°", temperature.getText().toString());
        // The image is checked by the drawable resource it was created from.
        assertEquals(R.drawable.weather_01, shadowOf(weather.getDrawable()).getCreatedFromResId());
    }
}
