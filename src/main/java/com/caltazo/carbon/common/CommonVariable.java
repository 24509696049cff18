/*
 * Keeps app-wide settings in one lazily created instance: version strings, storage folder and file
 * names, view values, a foreground flag and a 12-step table of map zoom scales. initial(Context)
 * must run before the version getters or the zoom methods return real data, since until then the
 * versions are "" and the table is all zeros. getZoomScale turns a level into a scale and sets the
 * map's low-class street hiding as it goes, while transTo12Scale and getCurrentScaleLevel map a
 * scale back to a level.
 */
package com.caltazo.carbon.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.caltazo.navicore.MapViewManager;

import java.io.File;

@SuppressLint("NewApi")
public class CommonVariable {
  public static final int DEVICE_TYPE_PHONE = 1;
  public static final int DEVICE_TYPE_TABLET = 2;
  public static final int DEVICE_TYPE_UNKNOWN = 3;
  /**
   * Created on first getInstance call without locking, so the first call is expected from a single
   * thread.
   */
  private static CommonVariable instance = null;
  private final String LUXGEN_FOLDER = "CARBON";
  private final String NAVI_PATH_FILENAME = "CarbonNaviPath.txt";
  private int naviViewHeadingType = -1;
  private int skyHeight = 0;
  private String updateMAPUrl = "";
  private String versionCode = "";
  private String versionName = "";
  private float[] zoomScaleArray = new float[12];
  /**
   * Built when the instance is created: the external storage root plus "CARBON" and a trailing
   * separator; setLUXGENFolderPath can replace it.
   */
  private String LUXGEN_FOLDER_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
          + File.separator + LUXGEN_FOLDER + File.separator;
  private boolean isForeground = false;

  public static CommonVariable getInstance() {
    if (instance == null) {
      instance = new CommonVariable();
    }
    return instance;
  }

  @Override
  protected void finalize() throws Throwable {
    super.finalize();
  }

  public int getCurrentScaleLevel() {
    float scale = MapViewManager.getZoomScale();
    return transTo12Scale(scale);
  }

  /**
   * An exact match returns that index; otherwise it returns the last index whose scale is below
   * the input, e.g. 3.0 lies between 2.5 and 7.2 and gives 5, while 0.1 is below every entry and
   * gives -1. Before initial runs the table is all zeros, so 0 and any positive scale both give
   * 11.
   */
  public int transTo12Scale(float scale) {
    int i;
    int index = -1;
    for (i = 0; i < zoomScaleArray.length; i++) {
      if (scale == zoomScaleArray[i]) {
        index = i;
      }
    }
    if (index == -1) {
      for (i = 0; i < zoomScaleArray.length; i++) {
        if (scale > zoomScaleArray[i]) {
          index = i;
        }
      }
    }
    return index;
  }

  public String getLUXGENFolderName() {
    return LUXGEN_FOLDER;
  }

  public String getLUXGENFolderPath() {
    return LUXGEN_FOLDER_PATH;
  }

  public String getNaviPathFilename() {
    return NAVI_PATH_FILENAME;
  }

  public int getNaviViewHeadingType() {
    return naviViewHeadingType;
  }

  public int getSkyHeight() {
    return skyHeight;
  }

  public String getUpdateMAPUrl() {
    return updateMAPUrl;
  }

  public String getVersionCode() {
    return versionCode;
  }

  public String getVersionName() {
    return versionName;
  }

  /**
   * Levels above 11 clamp to the largest scale and negative levels give 0.2f; only in-range levels
   * touch the map, hiding low-class streets from level 3 upward.
   */
  public float getZoomScale(int level) {
    if (level > zoomScaleArray.length - 1) {
      return zoomScaleArray[zoomScaleArray.length - 1];
    } else if (level < 0) {
      return 0.2f;
    } else {
      if (level >= 3) {
        MapViewManager.setLowClassStreetHide(true);
      } else {
        MapViewManager.setLowClassStreetHide(false);
      }
      return zoomScaleArray[level];
    }
  }

  public void initial(Context context) {
    /** 初始化 versionCode */
    if (versionCode.length() == 0) {
      PackageInfo pinfo;
      try {
        pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        versionCode = String.valueOf(pinfo.versionCode);
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
    }
    /** 初始化 version Name */
    if (versionName.length() == 0) {
      PackageInfo pinfo;
      try {
        pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        versionName = pinfo.versionName;
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
    }
    /** 初始化 zoomScaleArray */
    zoomScaleArray = new float[12];
    zoomScaleArray[0] = 0.2f;
    zoomScaleArray[1] = 0.35f;
    zoomScaleArray[2] = 0.6f;
    zoomScaleArray[3] = 0.96f;
    zoomScaleArray[4] = 1.75f;
    zoomScaleArray[5] = 2.5f;
    zoomScaleArray[6] = 7.2f;
    zoomScaleArray[7] = 25.0f;
    zoomScaleArray[8] = 75.0f;
    zoomScaleArray[9] = 108.0f;
    zoomScaleArray[10] = 200.0f;
    zoomScaleArray[11] = 400.0f;

  }

  public boolean isForeground() {
    return isForeground;
  }

  public void setForeground(boolean isForeground) {
    this.isForeground = isForeground;
  }

  public void setLUXGENFolderPath(String lUXGEN_FOLDER_PATH) {
    LUXGEN_FOLDER_PATH = lUXGEN_FOLDER_PATH;
  }

  public void setNaviViewHeadingType(int naviViewHeadingType) {
    this.naviViewHeadingType = naviViewHeadingType;
  }

  public void setSkyHeight(int skyHeight) {
    this.skyHeight = skyHeight;
  }

  public int getTotalZoomScale() {
    return zoomScaleArray.length;
  }
}
