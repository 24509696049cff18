/*
 * Wraps the native Polnav configuration manager from the SDK agent in a lazily created singleton,
 * forwarding each Java call to one call on that native object. The private constructor fetches the
 * native manager once and then pushes a fixed set of defaults: all POI shown with names drawn, and
 * speed camera release sound, GPS fixed prompt and approaching view off. Most methods catch any
 * exception, log it and return a fallback such as -1, 0, false or null, so callers must check for
 * those values. A few methods call the native object directly and let exceptions reach the caller.
 * Text comes back as native wide-char pointers converted with getString.
 */
package com.caltazo.navicore;

import android.graphics.Bitmap;
import android.util.Log;

import com.googlecode.javacpp.IntPointer;
import com.googlecode.javacpp.WCharPointer;
import com.caltazo.log.LogHelper;
import com.dorritec.polnav.mobile.caltazo.jni.PolnavApi;

/**
 * ConfigManager of Polnav for Caltazo
 * <p>
 */
public class ConfigManager {
    /**
     * Holder class: INSTANCE is created the first time getInstance touches it, and the JVM runs
     * that initialization only once, so the constructor and its native setup run a single time.
     */
    private static class SingletonLoader {
        private static final ConfigManager INSTANCE = new ConfigManager();
    }

    public static synchronized ConfigManager getInstance() {
        return SingletonLoader.INSTANCE;
    }

    /**
     * When the SDK is not alive, polConfigMgr stays null. Later try-wrapped methods then catch the
     * NullPointerException and return their fallback. The unguarded ones (mute and speak, the two
     * car ratio setters, getMapProductId, getPolDeviceID) throw instead.
     */
    private ConfigManager() {
        if (SDKAgent.isPolSDKAlive()) {
            polConfigMgr = SDKAgent.polSDK().getConfigManager();

            // These defaults go through the public setters, so each one has its own try/catch and
            // one failure does not stop the rest.
            setShowAllPOI(true);
            setDrawPoiName(true);
            setSpeedCameraReleaseSound(false);
            enableGPSFixedPrompt(false);
            enableApproachingView(false);
            
        } else {
            Log.e(LogHelper.getTag(this), "can't get ConfigManager");
        }
    }

    /**
     * Open/close approaching view
     *
     * @param isApproachingViewEnable ignored; the approaching view is always turned off
     */
    public void enableApproachingView(boolean isApproachingViewEnable) {
        try {
            //TODO just use false
            polConfigMgr.EnableApproachingView(false);
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "EnableApproachingView failed", e);
        }
    }

    /**
     * Open/close GPS fixed prompt
     *
     * @param isGPSFixedPromptEnable true on;false off
     */
    public void enableGPSFixedPrompt(boolean isGPSFixedPromptEnable) {
        try {
            polConfigMgr.EnableGPSFixedPrompt(isGPSFixedPromptEnable);
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "enableGPSFixedPrompt failed", e);
        }
    }

    /**
     * Get car icon number for combobox
     *
     * @return car icon number
     */
    public int getCarComponentNumber() {
        // 0 is returned both when the native call throws and when the engine reports no car icons,
        // so callers cannot tell these two cases apart.
        int number = 0;
        try {
            number = polConfigMgr.GetCarComponentNumber();
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "Error when get car component number,", e);
        }

        return number;
    }

    /**
     * Get the selected car icon index
     *
     * @return selected car icon index
     */
    public int getCarComponentSelectedIndex() {
        int number = 0;
        try {
            number = polConfigMgr.GetCarComponentSelectedIndex();
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "Error when get selected car component index,", e);
        }

        return number;
    }


    //2D飞车界面车的位置，经纬度
    public Coor getCarLocation() {
        // Coordinate owns two native int buffers that the engine writes the longitude and latitude
        // into. Their values are copied into a new Coor before the buffers are released.
        Coordinate c = null;
        Coor coor = null;
        try {
            c = new Coordinate();
            polConfigMgr.GetCarLocation(c.getLongitudeXPointer(), c.getLatitudeYPointer());
            coor = new Coor(c.getLon(), c.getLat());
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "getCarLocation failed", e);
        } finally {
            if (c != null) {
                c.recycle();
            }
        }
        return coor;
    }

    //2D飞车界面车的方向
    public int getCarOrientation() {
        // -1 is what comes back when the native call throws.
        int carOrientation = -1;
        try {
            carOrientation = polConfigMgr.GetCarOrientation();
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "GetCarOrientation failed", e);
        }
        return carOrientation;
    }

    //获取当前程序的语言选项
    public int getCurrentTextLangIndex() {
        int langIndex = -1;
        try {
            langIndex = polConfigMgr.GetCurrentTextLangIndex();
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "getCurrentTextLangIndex failed", e);
        }
        return langIndex;
    }

    //获取当前程序语音的语言选项
    public int getCurrentVoiceLangIndex() {
        int langIndex = -1;
        try {
            langIndex = polConfigMgr.GetCurrentVoiceLangIndex();
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "getCurrentVoiceLangIndex failed", e);
        }
        return langIndex;
    }

    //获取车速
    public double getGPSInfoCarSpeed() {
        // A result of -1 means the native read threw.
        double carSpeed = -1;
        try {
            carSpeed = polConfigMgr.GetGPSInfoCarSpeed();
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "getGPSInfoCarSpeed failed", e);
        }
        return carSpeed;
    }


    //是否显示特定类型的POI
    public boolean getIsShowPOIAt(int type) {
        boolean isShow = false;
        try {
            isShow = polConfigMgr.GetIsShowPOIAt(type);
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "getIsShowPOIAt failed", e);
        }
        return isShow;
    }


    //得到MAP code
    public int getMapCode() {
        int code = -1;
        try {
            // Only the first wide character of the map code at map index 0 is read, and it is
            // returned as its numeric char value; a code starting with 'A' gives 65.
            WCharPointer mapCodeP = polConfigMgr.GetMapCodeAt(0);
            code = mapCodeP.get();
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "Get map code error,", e);
        }

        return code;
    }

    private String getMapRegionAt(int regionIndex) {
        String region = null;
        try {
        	WCharPointer p = polConfigMgr.GetMapRegionAt(regionIndex);
            region = p.getString();
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "getMapRegionAt failed", e);
        }
        return region;
    }

    /**
     * Joins the region and the version of map index 0 with no separator. Both helpers return null
     * on failure, and Java string concatenation then inserts the text "null" in place of the
     * missing part.
     */
    public String getMapVersion() {
        int regionIndex = 0;
        return getMapRegionAt(regionIndex) + getMapVersionAt(regionIndex);
    }
    
    public String getMapProductId() {
    	// No try/catch here, so a native failure or a null pointer result reaches the caller.
    	WCharPointer pid = polConfigMgr.GetMapProductIDAt(0);
    	return pid.getString();
    }

    private String getMapVersionAt(int mapIndex) {
        String mapVersion = null;
        try {
        	WCharPointer p = polConfigMgr.GetMapVersionAt(mapIndex);
        	// A null pointer from the engine leaves the version null instead of throwing.
        	if(p != null){
        		mapVersion = p.getString();
        	}
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "getMapVersionAt failed", e);
        }
        return mapVersion;
    }

    //获取POI种类数目
    public int getPOICategoryCount() {
        int poiCount = -1;
        try {
            poiCount = polConfigMgr.GetPOICategoryCount();
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "getPOICategoryCount failed", e);
        }
        return poiCount;
    }

    //获取特定类别POI的图标
    public Bitmap getPOIIconAt(int poiType, int width, int height) {
        Bitmap bitmap = null;
        // The engine's icon is read as a fixed 108 x 108 grid of packed ARGB ints, 11664 values in
        // all, so the native buffer must hold at least that many.
        final int poiIconSize = 108;

        try {
            // GetBuffer exposes the icon's pixel memory, and get copies exactly
            // poiIconBuffer.length ints from it into the Java array.
            IntPointer iconIntPointer = polConfigMgr.GetPOIIconAt(poiType).GetBuffer();
            int[] poiIconBuffer = new int[poiIconSize * poiIconSize];
            iconIntPointer.get(poiIconBuffer);

            Bitmap poiIcon = Bitmap.createBitmap(poiIconBuffer, poiIconSize, poiIconSize, Bitmap.Config.ARGB_8888);

            // Filtered scaling maps the 108-pixel square to the requested size; width 54 and
            // height 54 halve each side. Any failure, including a non-positive size rejected by
            // Bitmap, yields null.
            bitmap = Bitmap.createScaledBitmap(poiIcon, width, height, true);
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "getPOIIconAt failed", e);
        }
        return bitmap;
    }

    //获取特定类别POI的名称
    public String getPOITextAt(int poiType) {
        String poiText = null;

        try {
        	WCharPointer p = polConfigMgr.GetPOITextAt(poiType);
        	poiText = p.getString();
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "getPOITextAt failed", e);
        }

        return poiText;
    }

    public String getPolnavDeviceID() {
        String deviceID = null;
        try {
        	// Unlike the other getters, a failure here is swallowed without logging and null is
        	// returned.
        	WCharPointer p = polConfigMgr.GetPolnavDeviceId();
        	deviceID = p.getString();
        } catch (Exception e) {

        }
        return deviceID;
    }

    //获取sdk版本号
    public String getSDKVersion() {
        String sdkVersion = null;

        try {
            sdkVersion = polConfigMgr.GetSDKVersion().getString();
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "getSDKVersion failed", e);
        }
        return sdkVersion;
    }

    //返回特定语言名称
    public String getTextLanguageAt(int index) {
        String langString = null;

        try {
            langString = polConfigMgr.GetTextLanguageAt(index).getString();
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "getTextLanguageAt failed", e);
        }

        return langString;
    }

    //获取语言种类数目
    public int getTotalTextLanguage() {

        int textLangNumber = -1;
        try {
            textLangNumber = polConfigMgr.GetTotalTextLanguage();
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "getTotalTextLanguage failed", e);
        }

        return textLangNumber;
    }

    /**
     * 返回车子在地图上是否自动缩放
     *
     * @return true auto zoom on;false auto zoom off
     */
    public boolean isAutoZoomOn() {
        boolean bAutoZoomON = false;
        try {
            bAutoZoomON = polConfigMgr.IsAutoZoomOn();
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "isAutoZoomOn failed", e);
        }
        return bAutoZoomON;
    }

    /**
     * Check approaching view on or off
     *
     * @return true approaching view On;false approaching view off
     */
    public boolean isEnableApproachingView() {
        boolean isApproachingViewEnable = false;
        try {
            isApproachingViewEnable = polConfigMgr.IsEnableApproachingView();
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "isEnableApproachingView failed", e);
        }
        return isApproachingViewEnable;
    }

    //返回GPS信号是否有效
    public boolean isGPSInfoValid() {
        boolean bValidGPS = false;
        try {
            bValidGPS = polConfigMgr.IsGPSInfoValid();
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "isGPSInfoValid failed", e);
        }
        return bValidGPS;
    }

    //判断licence是否可用
    public boolean isLicenseValid() {
        // A true licenseValid field returns true at once without asking the engine. Otherwise the
        // native check runs on every call.
        if (!licenseValid) {
            boolean rlt = false;
            try {
                // A one-int out-buffer that the engine fills with the remaining days. It is only
                // logged; the result is the native boolean, and false if the call throws.
                IntPointer restDay = new IntPointer(1);
                rlt = polConfigMgr.IsLicenseValid(restDay);
                Log.v(LogHelper.getTag(this), "is license valid = " + restDay.get());
            } catch (Exception e) {
                Log.e(LogHelper.getTag(this), "isLicenseValid failed", e);
            }
            return rlt;
        } else {
            return true;
        }
    }

    //返回是否打开测速提示音
    public boolean isSpeedCameraSoundOn() {
        boolean b = false;
        try {
            b = polConfigMgr.IsSpeedCameraSoundOn();
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "isSpeedCameraSoundOn failed", e);
        }
        return b;
    }

    //返回是否打开测速提示
    public boolean isSpeedCameraVisualOn() {
        boolean b = false;
        try {
            b = polConfigMgr.IsSpeedCameraVisualOn();
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "isSpeedCameraVisualOn failed", e);
        }
        return b;
    }

    public void letPolnavMute() {
        // No try/catch: if polConfigMgr is null or the call throws, the exception reaches the
        // caller. The same holds for letPolnavSpeak and the two ratio setters below.
        polConfigMgr.SetVolumeMute(true);
    }

    public void letPolnavSpeak() {
        polConfigMgr.SetVolumeMute(false);
    }

    public void setCarComponentRatioIn2dView(float ratio) {
        polConfigMgr.SetCarComponentRatioIn2dView(ratio);
    }

    public void setCarComponentRatioIn3dView(float ratio) {
        polConfigMgr.SetCarComponentRatioIn3dView(ratio);
    }

    public void setCarComponentSelectedIndex(int carIndex) {
        try {
            // The null check skips the call silently when the SDK was not alive at construction.
            // Other exceptions are printed rather than logged.
            if (polConfigMgr != null) {
                polConfigMgr.SetCarComponentSelectedIndex(carIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCurrentDaySkin(int skinIndex) {
        try {
            polConfigMgr.SetCurrentDaySkin(skinIndex);
            Log.i(LogHelper.getTag(this), "setCurrentDaySkin index=" + skinIndex);
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "setCurrentDaySkin failed", e);
        }
    }

    public void setCurrentNightSkin(int skinIndex) {
        try {
            polConfigMgr.SetCurrentNightSkin(skinIndex);
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "setCurrentNightSkin failed", e);
        }
    }

    //白天和黑夜模式的设置
    public void setDayNightMode(int mode) {
        // The native call is skipped when mode equals currentDayNightMode. With its starting value
        // 0, a call with mode 0 does nothing, while 1 (day) or 2 (night) reaches the engine.
        if (mode != currentDayNightMode) {

            try {
                polConfigMgr.SetDayNightMode(mode);
            } catch (Exception e) {
                Log.e(LogHelper.getTag(this), "setDayNightMode failed", e);
            }
        }
    }

    /**
     * Set the font size of UI display
     *
     * @param fontSizeType the type of the font size
     */
    public void setDisplayFontSize(int fontSizeType) {
        try {
            polConfigMgr.SetDisplayFontSize(fontSizeType);
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "setDisplayFontSize failed", e);
        }
    }

    //设置是否绘制poi名称
    public void setDrawPoiName(boolean bIsDraw) {
        try {
            polConfigMgr.SetDrawPoiName(bIsDraw);
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "get3DLandmarkDisplayState failed", e);
        }
    }

    //设置车子在地图上看起来是真实的车还是箭头
    public void setDrawRealCar(boolean isReal) {
        try {
            polConfigMgr.SetDrawRealCar(isReal);
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "setDrawRealCar failed", e);
        }
    }

    //设置免费测速点是否在导航地图上显示
    public void setDrawSpeedCameraOnMap(boolean bOnMap) {
        try {
            polConfigMgr.SetDrawSpeedCameraOnMap(bOnMap);
        } catch (Exception e) {
            // This failure and the one in setSpeedCameraReleaseSound are logged without the
            // exception attached.
            Log.e(LogHelper.getTag(this), "setDrawSpeedCameraOnMap failed");
        }
    }

    /**
     * Does nothing.
     */
    public void setIs3DBuildingDisplayed(boolean flag) {
    }

    //设置车子在地图上可否自动缩放
    public void setIsAutoZoomOn(boolean b) {
        try {
            polConfigMgr.SetIsAutoZoomOn(b);
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "SetIsAutoZoomOn failed", e);
        }
    }


    //设置2D/3D静态POI尺寸
    public void setPOISizeOnMap(int poiSize) {
        try {
            polConfigMgr.SetPOISizeOnMap(poiSize);
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "get3DLandmarkDisplayState failed", e);
        }
    }

    //设置2D/3D静态POI定位图标的标签文字的缩放比例
    public void setPoiTextRatio(float fRatio) {
        try {
            polConfigMgr.SetPoiTextRatio(fRatio);
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "get3DLandmarkDisplayState failed", e);
        }
    }

    public void setRoadSignSize(int size) {
        // Guards only against a missing native manager; exceptions from the native call itself are
        // not caught.
        if (polConfigMgr != null) {
            polConfigMgr.SetRoadSignImageSize(size);
        }
    }

    //设置地图上显示所有POI选项
    public void setShowAllPOI(boolean b) {

        try {
            polConfigMgr.SetShowAllPOI(b);
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "SetShowAllPOI failed", e);
        }
    }

    //设置是否显示特定类型的POI
    public void setShowPOIAt(int poiType, boolean bShow) {

        try {
            polConfigMgr.SetShowPOIAt(poiType, bShow);
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "setShowPOIAt failed", e);
        }
    }

    //设置是否释放测速提示音
    public void setSpeedCameraReleaseSound(boolean b) {

        try {
            polConfigMgr.SetSpeedCameraReleaseSound(b);
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "SetSpeedCameraReleaseSound failed");
        }
    }

    //设置 开/关 测速提示声音
    public void setSpeedCameraSound(boolean b) {
        try {
            polConfigMgr.SetSpeedCameraSound(b);
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "setSpeedCameraSound failed", e);
        }
    }

    //设置 开/关 测速提示
    public void setSpeedCameraVisual(boolean b) {
        try {
            polConfigMgr.SetSpeedCameraVisual(b);
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "setSpeedCameraVisual failed", e);
        }
    }

    //设置2D/3D街道名称的缩放比例
    public void setStreetTextRatio(float ratio) {
        try {
            polConfigMgr.SetStreetTextRatio(ratio);
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "setStreetTextRatio failed", e);
        }
    }

    //设置当前程序的语言种类
    public boolean setTextLanguageAt(int index) {
        boolean b = false;

        try {
            // The second argument is always true. The result is the engine's success flag, and
            // false when the call throws.
            b = polConfigMgr.SetTextLanguageAt(index, true);
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "setTextLanguageAt failed", e);
        }

        return b;
    }

    //设置当前程序语音的种类
    public boolean setVoiceLanguageAt(int index) {
        boolean b = false;

        try {
            b = polConfigMgr.SetVoiceLanguageAt(index);
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "setVoiceLanguageAt failed", e);
        }

        return b;
    }

    public String getPolDeviceID() {
        String deviceID = "-1";

        // Not wrapped in try/catch, unlike getPolnavDeviceID. The default "-1" is kept when the
        // engine hands back a null pointer.
        WCharPointer p = polConfigMgr.GetPolnavDeviceId();
        if(p != null){
        	deviceID = p.getString(); 
        }

        return deviceID;
    }

    // day night mode
    public static int PARAM_UNKNOWN_DAY_NIGHT_MODE = 0;
    public static int PARAM_DAY_MODE = 1;

    /**
     * Compared in setDayNightMode to decide whether a mode is sent to the engine.
     */
    private int currentDayNightMode = PARAM_UNKNOWN_DAY_NIGHT_MODE;

    public static int PARAM_NIGHT_MODE = 2;

    /**
     * Native handle set once in the constructor; it is null if the SDK was not alive at that
     * point.
     */
    private PolnavApi.CConfigManager polConfigMgr = null;
    /**
     * Checked first by isLicenseValid; while true, the native license check is bypassed.
     */
    private boolean licenseValid = false;

    ////////////Font Size（字体大小）////////////
    public static final int FONT_SIZE_TYPE_SMALL = 0;
    public static final int FONT_SIZE_TYPE_MEDIUM = 1;
    public static final int FONT_SIZE_TYPE_LARGE = 2;
    public static final int FONT_SIZE_TYPE_OFF = 3;
}
