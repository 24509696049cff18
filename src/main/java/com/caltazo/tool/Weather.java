/*
 * Fetches weather for a city from an HTTP service through a shared Volley queue and sends the
 * outcome to static listener lists. Both entry points build the same query from the city's
 * GetHiID(), its GetId() and an hour, but each reports to its own list, so local-city and
 * other-city callers register separately. A reply of three "##"-separated parts whose first part
 * is not "Error" reaches the result callback. An empty reply or a transport error reaches the fail
 * callback.
 */
package com.caltazo.tool;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.caltazo.log.LogHelper;
import com.caltazo.system.VolleyQueue;

import java.util.ArrayList;
import java.util.List;

public class Weather {

    /**
     * Ends in "?", so query parameters are appended with no separator.
     */
    private static final String weatherUrl = "http://weather-service.example:8080/CARBONRT/GetWeather?";
    /**
     * Static, so registrations last until unregistered; a listener added twice is notified twice.
     */
    private static List<WeatherQueryListener> weatherQueryListenerList = new ArrayList<>();
    private static List<LocalWeatherQueryListener> localWeatherQueryListenerList = new ArrayList<>();


    /**
     * A null city logs a warning and returns before any request, so no listener callback fires.
     */
    public static void refreshByCity(Context context, CityEnum.LOWCITY city, int hour) {
        if (city == null) {
            Log.w(LogHelper.getTag(Weather.class), "因為沒有city資訊，所以無法得知天氣");
            return;
        }

        // Example: GetHiID() 1, GetId() 5 and hour 3 give weatherUrl +
        // "highCity=1&lowCity=5&hour=3".
        String url = weatherUrl + "highCity=" + city.GetHiID() + "&lowCity=" + city.GetId() + "&hour=" + hour;
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null && response.length() > 0) {
                    // String.split drops trailing empty strings, so "a##b##c" gives three parts
                    // and is delivered, while "a##b##" gives two and reaches neither callback.
                    String[] w = response.split("##");
                    if (w.length == 3 && !"Error".equalsIgnoreCase(w[0])) {
                        for (WeatherQueryListener listener : weatherQueryListenerList) {
                            listener.onWeatherResultResponse(w);
                        }
                    }
                } else {
                    for (WeatherQueryListener listener : weatherQueryListenerList) {
                        listener.onWeatherQueryFail();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, including a timeout after the retry, is reported as a plain
                // failure without its details.
                for (WeatherQueryListener listener : weatherQueryListenerList) {
                    listener.onWeatherQueryFail();
                }
            }
        });
        // A 10 s timeout, one retry and a backoff multiplier of 1.0. Volley adds the current
        // timeout times the multiplier on retry, so the second attempt waits 20 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
        VolleyQueue.add(stringRequest);
    }

    /**
     * Sends the same request as refreshByCity, but only the local-city listeners hear the outcome.
     */
    public static void refreshByLocalCity(Context context, CityEnum.LOWCITY city, int hour) {
        if (city == null) {
            Log.w(LogHelper.getTag(Weather.class), "因為沒有現在地city資訊，所以無法得知天氣");
            return;
        }

        String url = weatherUrl + "highCity=" + city.GetHiID() + "&lowCity=" + city.GetId() + "&hour=" + hour;
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null && response.length() > 0) {
                    String[] w = response.split("##");
                    if (w.length == 3 && !"Error".equalsIgnoreCase(w[0])) {
                        for (LocalWeatherQueryListener localListener : localWeatherQueryListenerList) {
                            localListener.onLocalWeatherResultResponse(w);
                        }
                    }
                } else {
                    for (LocalWeatherQueryListener localListener : localWeatherQueryListenerList) {
                        localListener.onLocalWeatherQueryFail();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                for (LocalWeatherQueryListener localListener : localWeatherQueryListenerList) {
                    localListener.onLocalWeatherQueryFail();
                }
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
        VolleyQueue.add(stringRequest);
    }


    /**
     * Returns the list size after adding, which counts duplicates.
     */
    public static int registerWeatherQueryListener(WeatherQueryListener listener) {
        weatherQueryListenerList.add(listener);
        return weatherQueryListenerList.size();
    }

    /**
     * List.remove drops only the first match, so a listener registered twice needs two calls.
     */
    public static void unregisterWeatherQueryListener(WeatherQueryListener listener) {
        weatherQueryListenerList.remove(listener);
    }

    public static int registerLocalWeatherQueryListener(LocalWeatherQueryListener listener) {
        localWeatherQueryListenerList.add(listener);
        return localWeatherQueryListenerList.size();
    }


    public interface WeatherQueryListener {
        void onWeatherResultResponse(String[] w);

        void onWeatherQueryFail();
    }

    public interface LocalWeatherQueryListener {
        void onLocalWeatherResultResponse(String[] w);

        void onLocalWeatherQueryFail();
    }
}
