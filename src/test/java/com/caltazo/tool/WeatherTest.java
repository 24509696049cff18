package com.caltazo.tool;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltazo.navi.AppStart;
import com.caltazo.navi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.RouteServers;
import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    @Test
    public void explore() throws Exception {
        ShadowLog.stream = System.out;
        StandInServer.startForApp();
        Activity top = AppStart.startBehindLicenceCheck();
        AppStart.settle(1);
        final TextView temp = (TextView) top.findViewById(R.id.destWeatherTemp);
        ImageView icon = (ImageView) top.findViewById(R.id.destWeatherImage);
        Weather.refreshByCity(top, CityEnum.LOWCITY.台北市_士林區, 14);
        AppStart.settleUntil(10, () -> temp.getText().length() > 0);
        System.out.println("XX temp " + temp.getText() + " icon " + shadowOf(icon.getDrawable()).getCreatedFromResId() + " " + R.drawable.weather_01);
    }
}
