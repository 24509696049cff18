package com.caltazo.navi;

import com.caltazo.navicore.ConfigManager;
import com.caltazo.navicore.MapViewManager;
import com.caltazo.navicore.NaviEngineManager;
import com.caltazo.navicore.RoutePlannerManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * For the map-screen tests: the engine's stand-in answers 0/false to every read, so these shadows keep
 * the view state the app hands the engine (heading, bird view, zoom, lock, rotation), whether a route
 * is set, whether the demo runs and the car's speed, and answer it back; the day/night mode sent is recorded.
 * Used with @Config(shadows = {MapEngineShadow.View.class, ...}, instrumentedPackages = {the four manager classes}).
 */
public class MapEngineShadow {

    public static int heading = 0;
    public static int birdView = 0;
    public static float zoom = 1f;
    public static boolean lock = false;
    public static int rotate = 0;
    public static boolean route = false;
    public static boolean demo = false;
    public static double speed = 0;
    public static int dayNightMode = 0;

    public static void reset() {
        heading = 0;
        birdView = 0;
        zoom = 1f;
        lock = false;
        rotate = 0;
        route = false;
        demo = false;
        speed = 0;
        dayNightMode = 0;
    }

    @Implements(MapViewManager.class)
    public static class View {
        @Implementation
        protected static int getHeadingState() {
            return heading;
        }

        @Implementation
        protected static void setHeadingState(int state) {
            heading = state;
        }

        @Implementation
        protected static boolean is3DView() {
            return birdView > 0;
        }

        @Implementation
        protected static void setBirdView(int degree) {
            birdView = degree;
        }

        @Implementation
        protected static float getZoomScale() {
            return zoom;
        }

        @Implementation
        protected static void setZoomScale(float scale) {
            zoom = scale;
        }

        @Implementation
        protected static boolean isLockNaviView() {
            return lock;
        }

        @Implementation
        protected static void setLock2NaviView(boolean isLockMode) {
            lock = isLockMode;
        }

        @Implementation
        protected static int getRotate() {
            return rotate;
        }

        @Implementation
        protected static void setRotate(int angle) {
            rotate = angle;
        }
    }

    @Implements(RoutePlannerManager.class)
    public static class Route {
        @Implementation
        protected boolean hasRoute() {
            return route;
        }

        @Implementation
        protected void reset() {
            route = false;
        }
    }

    @Implements(NaviEngineManager.class)
    public static class Engine {
        @Implementation
        protected boolean isSimulate() {
            return demo;
        }

        @Implementation
        protected void startDemo(int speedLevel) {
            demo = true;
        }

        @Implementation
        protected void stopDemo() {
            demo = false;
        }

        @Implementation
        protected double getCurrentSpeed() {
            return speed;
        }
    }

    @Implements(ConfigManager.class)
    public static class Config {
        @Implementation
        protected void setDayNightMode(int mode) {
            dayNightMode = mode;
        }
    }
}
