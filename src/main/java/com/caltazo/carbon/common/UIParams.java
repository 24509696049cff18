/*
 * Computes the screen measurements, scale ratios, font sizes and map icon metrics once and keeps
 * them as static state for the whole app. initial reads the display metrics and decides which axis
 * counts as width. It then subtracts the status bar height and writes font sizes into Globals.
 * Next it derives the ratios against an 800x480 reference, the aspect ratio and the bottom-panel
 * column count, and finally the map text ratio and icon size. The getters only return or combine
 * these cached values, so the layout getters rely on initial having run first.
 */
package com.caltazo.carbon.common;

import android.app.Application;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.caltazo.log.LogHelper;

import java.lang.reflect.Field;

public class UIParams {
    /**
     * Assigned only by the constructor; initial reads its own argument instead of this field.
     */
    private static Application app = null;

    private static int carPosSize;
    private static int[] carPos2dHeading;
    private static int[] carPos2dNorth;
    private static int[] carPos3d;

    private static int frameHeight_dp;
    private static int frameWidth_dp;
    private static int listColumnHeight;

    /**
     * These defaults hold until initMapTextIconSize runs, and they equal what it picks for a 320
     * dpi display.
     */
    private static int mapIconSize = 70;
    private static float mapTextRatio = 3.5f;

    public static int getMapIconSize() {
        return mapIconSize;
    }

    public static float getMapTextRatio() {
        return mapTextRatio;
    }

    /**
     * Reference layout that widthRatio and heightRatio are measured against.
     */
    private static final int baseWidth = 800;
    private static final int baseHeight = 480;

    // 手机系统状态栏高度
    private static int barHeight = 0;

    // 主符号尺寸，高以800*480为基准
    private static float heightRatio = 0.0f;

    // 整个屏幕的总高度
    private static int screenHeight = 0;

    // 带状态栏高度
    private static int screenHeightWithStatusBar = 0;

    // 整个屏幕的总宽度
    private static int screenWidth = 0;

    // 主符号尺寸，宽以800*480为基准
    private static float widthRatio = 0.0f;

    // 屏幕的宽高比
    private static float screenRatio = 0.0f;

    // 布局控制按键的列数
    private static int columnNumsOfBottomControlView = 0;

    /**
     * Returns whichever of 480, 540, 720 or 1080 is closest to h by absolute difference, and ties
     * go to the smaller height because only a strictly smaller difference replaces the best so
     * far. Example: h=600 gives differences 120, 60, 120 and 480, so the result is 540. h=630 ties
     * 540 and 720 at 90 and returns 540, and any h above 1080 returns 1080.
     */
    public static int calculateApproxHeight(int h) {
        final int[] hResoultion = {480, 540, 720, 1080};
        int[] resDiffer = {0, 0, 0, 0};
        int minDiffer = 0;
        int approxHeight = 480;

        for (int i = 0; i < hResoultion.length; i++) {
            int diff = h - hResoultion[i];
            if (diff >= 0) {
                resDiffer[i] = diff;
            } else {
                resDiffer[i] = -diff;
            }
        }

        // Starts from the first entry, whose height 480 approxHeight already holds.
        minDiffer = resDiffer[0];
        for (int i = 1; i < resDiffer.length; i++) {
            if (resDiffer[i] < minDiffer) {
                minDiffer = resDiffer[i];
                approxHeight = hResoultion[i];
            }
        }
        return approxHeight;
    }

    public static int getBarHeight() {
        return barHeight;
    }

    public static int getBaseHeight() {
        return baseHeight;
    }

    public static int getBaseWidth() {
        return baseWidth;
    }

    public static float getHeightRatio() {
        return heightRatio;
    }

    public static int getLongsidePx() {
        return (getScreenHeight() > getScreenWidth() ? getScreenHeight()
                : getScreenWidth());
    }

    public static int getShortsidePx() {
        return (getScreenHeight() < getScreenWidth() ? getScreenHeight()
                : getScreenWidth());
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getScreenHeightWithStatusBar() {
        return screenHeightWithStatusBar;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static float getWidthRatio() {
        return widthRatio;
    }

    public static float getScreenRatio() {
        return screenRatio;
    }

    public static int getColumnNumsOfBottomControlView() {
        return columnNumsOfBottomControlView;
    }

    /**
     * Width of one card: on obu3 models it is 236/768 of the short side, otherwise 90% of the
     * short side divided by the column count. Example: a short side of 1080 with 2 columns gives
     * 1080*90/200 = 486. initial must run first, since a column count of 0 makes this integer
     * division throw ArithmeticException.
     */
    public static int getOneWidthCardsWidth() {
        int result = 0;
        if (Build.MODEL.startsWith("obu3")) {
            result = getShortsidePx() * 236 / 768;
        } else {
            result = (getShortsidePx() * 90) / (100 * getColumnNumsOfBottomControlView());
        }
        return result;
    }

    /**
     * Same 90% share covering three columns, e.g. 1080*270/200 = 1458. The whole product is
     * divided once, so the result can differ by up to two pixels from three times the one-card
     * width.
     */
    public static int getThreeWidthCardsWidth() {
        int result = 0;
        if (Build.MODEL.startsWith("obu3")) {
            result = getShortsidePx() * 728 / 768;
        } else {
            result = (getShortsidePx() * 90 * 3) / (100 * getColumnNumsOfBottomControlView());
        }
        return result;
    }


    /**
     * Row height keeps a 64:236 (obu3) or 64:230 ratio to the one-card width, e.g. 486*64/230 =
     * 135.
     */
    public static int getCardsRowsHeight() {
        int result = 0;
        if (Build.MODEL.startsWith("obu3")) {
            result = getOneWidthCardsWidth() * 64 / 236;
        } else {
            result = getOneWidthCardsWidth() * 64 / 230;
        }
        return result;
    }

    /**
     * Scales the one-card width by 423/230, so 486 gives 893.
     */
    public static int getBottomControlViewHeight() {
        return getOneWidthCardsWidth() * 423 / 230;
    }

    private static int densityDpi = 0;

    public static int getDensityDpi() {
        return densityDpi;
    }

    /**
     * Factor relative to 320 dpi, e.g. 480 dpi gives about 0.667. It stays 1.0 on obu3 models, or
     * while no density has been stored yet.
     */
    public static float getFontSizeRate() {
        float result = 1.0f;
        if (!(Build.MODEL.startsWith("obu3"))) {
            if (densityDpi > 0) {
                result = 320.0f / densityDpi;
            }
        }
        return result;
    }


    /**
     * Each step below reads fields written by the steps before it, so their order matters.
     */
    public static void initial(Application app) {

        Log.d(LogHelper.getTag(), "MODEL=" + Build.MODEL);

        DisplayMetrics dm = app.getResources().getDisplayMetrics();


        Log.d(LogHelper.getTag(), "W=" + dm.widthPixels + ",H=" + dm.heightPixels);

        // Orientation rule: obu3 keeps the reported axes, com.caltazo.carboninside forces width to
        // the short side, and every other package forces width to the long side.
        if (Build.MODEL.startsWith("obu3")) {
            // Every branch clears Globals.isNaviBox, which setTextSizeByShortSide reads later in
            // this method.
            Globals.isNaviBox = false;
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        } else if (app.getPackageName().compareTo("com.caltazo.carboninside") == 0) {
            Globals.isNaviBox = false;
            if (dm.heightPixels < dm.widthPixels) {
                screenWidth = dm.heightPixels;
                screenHeight = dm.widthPixels;
            } else {
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;
            }
        } else {
            Globals.isNaviBox = false;
            if (dm.heightPixels > dm.widthPixels) {
                screenWidth = dm.heightPixels;
                screenHeight = dm.widthPixels;
            } else {
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;
            }
        }

        // Taken before the status bar is subtracted, so it keeps the full height along the chosen
        // axis.
        screenHeightWithStatusBar = screenHeight;

        // get status bar height
        try {
            // Looks up the framework's internal status_bar_height resource id by reflection. On
            // any failure the exception is only logged, leaving barHeight at 0 and screenHeight
            // unreduced.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = (Integer) field.get(obj);
            Log.i(LogHelper.getTag(), "this.barHeight = "
                    + app.getResources().getDimensionPixelSize(x));
            barHeight = app.getResources().getDimensionPixelSize(x);
            // From here on screenHeight is the height left below the status bar, and every later
            // ratio and font choice uses it.
            screenHeight -= barHeight;
        } catch (Exception ex) {
            Log.w(LogHelper.getTag(), "try to get bar hight but fail,",
                    ex);
        }


        setTextSizeByShortSide();

        // Example: 1920x1080 with a 72-pixel bar leaves screenHeight at 1008, so widthRatio is 2.4
        // and heightRatio 2.1.
        widthRatio = screenWidth / ((float) baseWidth);
        heightRatio = screenHeight / ((float) baseHeight);
        // 宽高比大于1.4的为宽屏
        screenRatio = ((float) getLongsidePx()) / ((float) getShortsidePx());
        // In the same example 1920/1008 is about 1.90, above 1.4, so there are 2 columns. A
        // 1024x768 screen with no bar gives 1.33 and 3 columns.
        columnNumsOfBottomControlView = (screenRatio > 1.4) ? 2 : 3;

        densityDpi = dm.densityDpi;

        initMapTextIconSize(dm);

    }


    /**
     * Picks mapTextRatio by exact match on a few densities, using 3.5 for any other value such as
     * 400. mapIconSize comes from density bands, interpolated linearly inside some of them.
     */
    private static void initMapTextIconSize(DisplayMetrics dm) {
        int densityDpi = dm.densityDpi;
        Log.v(LogHelper.getTag(), "densityDpi " + densityDpi);
        switch (densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                Log.v(LogHelper.getTag(), "Switch to OBU DENSITY display");
                mapTextRatio = 1.7F;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                Log.v(LogHelper.getTag(), "Switch to DENSITY_XHIGH display");
                mapTextRatio = 3.5F;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                Log.v(LogHelper.getTag(), "Switch to DENSITY_HIGH display");
                mapTextRatio = 2F;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                Log.v(LogHelper.getTag(), "Switch to DENSITY_XXHIGH display");
                mapTextRatio = 4F;
                break;
            case 640:
                Log.v(LogHelper.getTag(), "Switch to DENSITY_XXXHIGH display");
                mapTextRatio = 4.5F;
                break;
            default:
                Log.v(LogHelper.getTag(), "Switch to default(DENSITY_XHIGH) display");
                mapTextRatio = 3.5F;
                break;

        }
        // Bands: up to 120 dpi gives 32 and up to 240 gives 45; above that integer interpolation
        // applies. For example 280 gives 45+40*35/80 = 62, 400 gives 70+80*5/160 = 72 and 560
        // gives 75+80*25/160 = 87.
        int realDPI = dm.densityDpi;
        if (realDPI <= DisplayMetrics.DENSITY_LOW) {
            mapIconSize = 32;
        } else if (realDPI > DisplayMetrics.DENSITY_LOW && realDPI <= DisplayMetrics.DENSITY_HIGH) {
            mapIconSize = 45;
        } else if (realDPI > DisplayMetrics.DENSITY_HIGH && realDPI < DisplayMetrics.DENSITY_XHIGH) {
            mapIconSize = 45 + (realDPI - DisplayMetrics.DENSITY_HIGH) * 35 / (DisplayMetrics.DENSITY_XHIGH - DisplayMetrics.DENSITY_HIGH);
        } else if (realDPI >= DisplayMetrics.DENSITY_XHIGH && realDPI < DisplayMetrics.DENSITY_XXHIGH) {
            mapIconSize = 70 + (realDPI - DisplayMetrics.DENSITY_XHIGH) * 5 / (DisplayMetrics.DENSITY_XXHIGH - DisplayMetrics.DENSITY_XHIGH);
        } else if (realDPI >= DisplayMetrics.DENSITY_XXHIGH && realDPI < 640) {
            mapIconSize = 75 + (realDPI - DisplayMetrics.DENSITY_XXHIGH) * 25 / (640 - DisplayMetrics.DENSITY_XXHIGH);
        }
        // A density of 640 or more matches no band, so mapIconSize keeps its previous value, 70
        // unless an earlier call changed it.
        Log.v(LogHelper.getTag(), "iconSize=" + mapIconSize + " textSize=" + mapTextRatio);
    }

    /**
     * Rounds screenHeight to the nearest standard height and writes the three Globals font sizes
     * for it, while obu3 models get fixed sizes. Example: 1008 is nearest 1080, giving 24, 19 and
     * 16.
     */
    private static void setTextSizeByShortSide() {
        int approxHeight = calculateApproxHeight(screenHeight);
        Log.i(LogHelper.getTag(), "approxHeight = " + approxHeight);

        DisplayMetrics metrics = new DisplayMetrics();

        Log.i(LogHelper.getTag(), "metrics.density = " + metrics.density);

        Log.i(LogHelper.getTag(), "approxHeight=" + approxHeight);

        // 字体设定
        if (!Globals.isNaviBox) {
            if (Build.MODEL.startsWith("obu3")) {
                Log.e(LogHelper.getTag(), "obu3字體設定");
                Globals.FONT_TYPE1 = 24;
                Globals.FONT_TYPE2 = 21;
                Globals.FONT_TYPE3 = 18;
            } else {
                if (approxHeight > 1080) {
                    Globals.FONT_TYPE1 = 28;
                    Globals.FONT_TYPE2 = 22;
                    Globals.FONT_TYPE3 = 18;
                } else {
                    switch (approxHeight) {
                        case 480:
                            Globals.FONT_TYPE1 = 18;
                            Globals.FONT_TYPE2 = 14;
                            Globals.FONT_TYPE3 = 12;
                            break;
                        case 540:
                            Globals.FONT_TYPE1 = 21;
                            Globals.FONT_TYPE2 = 18;
                            Globals.FONT_TYPE3 = 15;
                            break;
                        case 720:
                            Globals.FONT_TYPE1 = 22;
                            Globals.FONT_TYPE2 = 18;
                            Globals.FONT_TYPE3 = 15;
                            break;
                        case 1080:
                            Globals.FONT_TYPE1 = 24;
                            Globals.FONT_TYPE2 = 19;
                            Globals.FONT_TYPE3 = 16;
                            break;
                    }
                }
            }
        } else {
            Log.i(LogHelper.getTag(), "NaviBox Textsize");
            Globals.FONT_TYPE1 = 40;
            Globals.FONT_TYPE2 = 33;
            Globals.FONT_TYPE3 = 27;
        }
    }

    /**
     * Recomputes only the map text ratio and icon size; screen sizes, ratios and fonts still need
     * initial.
     */
    public UIParams(Application _app) {
        app = _app;
        initMapTextIconSize(app.getResources().getDisplayMetrics());
    }
}
