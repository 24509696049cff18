package com.dorritec.polnav.mobile.caltazo.jni;
import com.googlecode.javacpp.BytePointer;
import com.googlecode.javacpp.IntPointer;
import com.googlecode.javacpp.Pointer;
import com.googlecode.javacpp.ShortPointer;
import com.googlecode.javacpp.WCharPointer;
import com.googlecode.javacpp.annotation.ByRef;
import com.googlecode.javacpp.annotation.Cast;
import com.googlecode.javacpp.annotation.Name;
import com.dorritec.polnav.mobile.caltazo.PolnavSdkInterface;

/**
 * Wraps the native image pointer type and the native configuration manager,
 * forwarding settings, language, GPS, map, and POI queries to the native layer
 * while holding the SDK mutex.
 */
public class PolnavApi {
	
	/**
	 * Maps this Java type to the native "fiImage" type.
	 */
	@Name("fiImage")
	public static class fiImagePointer extends NativePolnavApi.fiImagePointer {
		/**
		 * Wraps an existing native pointer. GetPOIIconAt uses this to return its icons as this
		 * subclass instead of the native-layer class.
		 */
		public fiImagePointer(Pointer p) {
			super(p);
		}		
	}

	/**
	 * Forwards configuration methods to the native layer while holding the SDK mutex.
	 */
	@Name("CConfigManager")
	public static class CConfigManager {
		/**
		 * Action codes are ADD = 0, REMOVE = 1 and CLEAN = 2. They are listed out of numeric
		 * order, so the values, not the order, are what count.
		 */
		public static final int MODIFY_SPEC_POIS_ACTION_ADD = 0;
		public static final int MODIFY_SPEC_POIS_ACTION_CLEAN = 2;
		public static final int MODIFY_SPEC_POIS_ACTION_REMOVE = 1;
		/**
		 * Type selectors for a spec-POI change, by icon code (0) or by sub-category (1).
		 */
		public static final int MODIFY_SPEC_POIS_TYPE_ICONCODE = 0;
		public static final int MODIFY_SPEC_POIS_TYPE_SUBCATE = 1;
		public static final int MODIFY_SPEC_POIS_VALUE_DEFAULT = 0;

		private PolnavSdkInterface mSdkInterface = null;
		private NativePolnavApi.CConfigManager mNativeCConfigManager = null;
		
		/**
		 * Constructor
		 * @param sdkInterface	Sdk Interface instance
		 */
		public CConfigManager(PolnavSdkInterface sdkInterface){
			// sdkInterface must not be null, because it is dereferenced right away.
			mSdkInterface = sdkInterface;
			// The native manager is fetched once here and reused by every method. A later change
			// in what the interface returns is not picked up by this instance.
			mNativeCConfigManager = mSdkInterface.getNativeConfigManager();
		}

		/**
		 * Turn volume mute on/off.
		 * @param bOn true to turn on.
		 */
		public void SetVolumeMute(boolean bOn) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCConfigManager.SetVolumeMute(bOn);
			}
		}
		
		/**
		 * Check if volume is muted.
		 * @return true if it's mute.
		 */
		public boolean IsVolumeMuteOn() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.IsVolumeMuteOn();
			}
		}
		
		/**
		 * Check if speed camera warning sound is on
		 * @return		true if warning sound is played
		 */
		public boolean IsSpeedCameraSoundOn() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.IsSpeedCameraSoundOn();
			}
		}

		/**
		 * Turn on/off speed camera warning sound
		 * @param bIsOn 	true to turn on
		 */
		public void SetSpeedCameraSound(boolean bIsOn) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCConfigManager.SetSpeedCameraSound(bIsOn);
			}
		}

		/**
		 * Check if speed camera visual warning is on.
		 * @return		true if visual warning is on
		 */
		public boolean IsSpeedCameraVisualOn() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.IsSpeedCameraVisualOn();
			}
		}

		/**
		 * Turn on/off visual warning for speed camera
		 * @param bIsOn 	true to turn on
		 */
		public void SetSpeedCameraVisual(boolean bIsOn) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCConfigManager.SetSpeedCameraVisual(bIsOn);
			}
		}
		
		/**
		 * Get the speed camera warning start distance index.
		 * @return		Start distance index
		 */
		public int GetSpeedCameraDistanceIndex() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.GetSpeedCameraDistanceIndex();
			}
		}
		
		/**
		 * Set the speed camera warning start distance index.
		 * @param nIndex 	Start distance index
		 */
		public void SetSpeedCameraDistance(int nIndex) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCConfigManager.SetSpeedCameraDistance(nIndex);
			}
		}
		
		/** 
		 * Check if we need draw speed camera's polygon on map.
		 */
		public boolean IsDrawSpeedCameraOnMap() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.IsDrawSpeedCameraOnMap();
			}
		}

		/**
		 * Turn on/off to show speed camera's polygon on the map.
		 * @param bIsDraw 	true to show
		 */
		public void SetDrawSpeedCameraOnMap(boolean bIsDraw) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCConfigManager.SetDrawSpeedCameraOnMap(bIsDraw);
			}
		}
		
		/**
		 * Check if we need warning if car enter speed camera line.
		 * @return		true to warning when car enter detecting line
		 */
		public boolean IsSpeedCameraReleaseSoundOn() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.IsSpeedCameraReleaseSoundOn();
			}
		}
		
		/**
		 * Turn on/off sound warning when car enter speed camera line
		 * @param bIsOn 	true if turn on
		 */
		public void SetSpeedCameraReleaseSound(boolean bIsOn) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCConfigManager.SetSpeedCameraReleaseSound(bIsOn);
			}
		}
		
		/**
		 * Get the vehicle heading state.
		 * @return 		Heading state
		 */
		public int GetVehicleHeadingState() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.GetVehicleHeadingState();
			}
		}
		
		/**
		 * Set the vehicle heading state.
		 * @param nState 	Heading state
		 */
		public void SetVehicleHeadingState(int nState) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCConfigManager.SetVehicleHeadingState(nState);
			}
		}
		
		/**
		 * Get total number of language (Voice).
		 * @return 		Number of language
		 */
		public int GetTotalVoiceLanguage() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.GetTotalVoiceLanguage();
			}
		}
		/**
		 * Get current language (Voice) index.
		 * @return 		Language index
		 */
		public int GetCurrentVoiceLangIndex() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.GetCurrentVoiceLangIndex();
			}
		}
		
		/**
		 * Get language (Voice) display id.
		 * @param nIndex 	Language index
		 * @return 			Language display name
		 */
		public WCharPointer GetVoiceLanguageAt(int nIndex) {
			// The returned WCharPointer points at native text. This wrapper neither copies it nor
			// checks nIndex.
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.GetVoiceLanguageAt(nIndex);
			}
		}
		
		/**
		 * Get language (Voice) value id.
		 * @param nIndex 	Language index
		 * @return 			Language value
		 */
		public WCharPointer GetVoiceLanguageValueAt(int nIndex) {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.GetVoiceLanguageValueAt(nIndex);
			}
		}

		/**
		 * Set new voice language by its index.
		 * @param nIndex 	Language Index
		 * @return			true if successful.
		 */
		public boolean SetVoiceLanguageAt(int nIndex) {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.SetVoiceLanguageAt(nIndex);
			}
		}
		/**
		 * Switch to next voice language
		 */
		public void SwitchToNextVoiceLanguage() {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCConfigManager.SwitchToNextVoiceLanguage();
			}
		}
		/**
		 * Switch to previous voice language 
		 */
		public void SwitchToPrevVoiceLanguage() {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCConfigManager.SwitchToPrevVoiceLanguage();
			}
		}
		/**
		 * Reload the voice files.
		 * @return 			true if success
		 */
		public boolean ReloadVoiceLanguage() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.ReloadVoiceLanguage();
			}
		}
		/**
		 * Get total number of language (Text).
		 * @return 		Total number of language (Text)
		 */
		public int GetTotalTextLanguage() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.GetTotalTextLanguage();
			}
		}
		/**
		 * Get current text language index
		 * @return 		Text language index
		 */
		public int GetCurrentTextLangIndex() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.GetCurrentTextLangIndex();
			}
		}
		/**
		 * Get display string of Text language from its index.
		 * @param nIndex 		Text language index
		 * @return 				Display string of language
		 */
		public WCharPointer GetTextLanguageAt(int nIndex) {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.GetTextLanguageAt(nIndex);
			}
		}
		/**
		 * Set Text language from its index.
		 * @param nIndex 		Text language index
		 * @param bInit 		Init flag passed to the native layer
		 * @return 				true if successful
		 */
		public boolean SetTextLanguageAt(int nIndex, boolean bInit) {
			// bInit is forwarded as given. The wrapper adds no logic around it.
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.SetTextLanguageAt(nIndex, bInit);
			}
		}
		/**
		 * Switch to next text language
		 */
		public void SwitchToNextTextLanguage() {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCConfigManager.SwitchToNextTextLanguage();
			}
		}
		/**
		 * Switch to previous text language
		 */
		public void SwitchToPrevTextLanguage() {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCConfigManager.SwitchToPrevTextLanguage();
			}
		}		
		/**
		 * Get current day/night mode.
		 * @return 		Day/night mode
		 */
		public int GetCurrentDayNightMode() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.GetCurrentDayNightMode();
			}
		}
		
		/**
		 * Set current day/night mode.
		 * @param nMode 	Day/night mode
		 */
		public void SetDayNightMode(int nMode) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCConfigManager.SetDayNightMode(nMode);
			}
		}
		
		/**
		 * Get 3D landmark displaying state
		 * @return  	3D displaying state
		 */
		public int Get3DLandmarkDisplayState() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.Get3DLandmarkDisplayState();
			}
		}
		
		
		/**
		 * Set 3D landmark displaying state
		 * @param 	nState 	3D landmark displaying state
		 */
		public void Set3DLandmarkDisplayState(int nState) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCConfigManager.Set3DLandmarkDisplayState(nState);
			}
		}

		/**
		 * Check if 3D landmark GL is displayed.
		 */
		public boolean Is3DLandmarkGLDisplayed() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.Is3DLandmarkGLDisplayed();
			}
		}
		
		/**
		 * Set up 3D landmark GL displaying.
		 * @param bIsDisplayed 	true to display
		 */
		public void SetIs3DLandmarkGLDisplayed(boolean bIsDisplayed) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCConfigManager.SetIs3DLandmarkGLDisplayed(bIsDisplayed);
			}
		}

		/**
		 * Check if auto zoom is on.
		 * @return 		true if on
		 */
		public boolean IsAutoZoomOn() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.IsAutoZoomOn();
			}
		}
		
		/**
		 * Set mode if auto zoom is on.
		 * @param bIsOn 	true if turn on
		 */
		public void SetIsAutoZoomOn(boolean bIsOn) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCConfigManager.SetIsAutoZoomOn(bIsOn);
			}
		}
		
		/**
		 * Query current day map skin's index.
		 * @return 		Always 0; the native result is not passed on
		 */
		public int GetCurrentDaySkinIndex() {
			int n = 0;
			synchronized (mSdkInterface.getMutex()) {
				mNativeCConfigManager.GetCurrentDaySkinIndex();
				return n;
			}
		}

		/**
		 * Set current map skin
		 * @param nIndex 	Skin index
		 */
		public void SetCurrentDaySkin(int nIndex) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCConfigManager.SetCurrentDaySkin(nIndex);
			}
		}
		


		/**
		 * Query current night map skin's index.
		 * @return 		Always 0; the native result is not passed on
		 */
		public int GetCurrentNightSkinIndex() {
			int n = 0;
			synchronized (mSdkInterface.getMutex()) {
				mNativeCConfigManager.GetCurrentNightSkinIndex();
				return n;
			}
		}
		
		/**
		 * Set current night map skin
		 * @param nIndex 	Skin index
		 */
		public void SetCurrentNightSkin(int nIndex) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCConfigManager.SetCurrentNightSkin(nIndex);
			}
		}

		/**
		 * Getting GPS information
		 * @return 		GPS latitude
		 */
		public double GetGPSInfoLatitude() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.GetGPSInfoLatitude();
			}
		}

		/**
		 * Getting GPS information
		 * @return 		GPS longitude
		 */
		public double GetGPSInfoLongitude() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.GetGPSInfoLongitude();
			}
		}
		/** 
		 * Getting GPS information
		 * @return 		Car altitude
		 */
		public double GetGPSInfoCarAltitude() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.GetGPSInfoCarAltitude();
			}
		}
		/** 
		 * Getting GPS information
		 * @return 		Car speed
		 */
		public double GetGPSInfoCarSpeed() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.GetGPSInfoCarSpeed();
			}
		}

		/**
		 * Getting GPS information
		 * @return 		GPS course
		 */
		public double GetGPSInfoCourse() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.GetGPSInfoCourse();
			}
		}
		
		/**
		 * Getting GPS information
		 * @return 		GPS information
		 */
		public @Cast("unsigned short") ShortPointer GetGPSInfoYear() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.GetGPSInfoYear();
			}
		}
		
		/**
		 * Getting GPS information
		 * @return 		GPS information
		 */
		public @Cast("unsigned char") BytePointer GetGPSInfoMonth() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.GetGPSInfoMonth();
			}
		}
		
		/**
		 * Getting GPS information
		 * @return 		GPS information
		 */
		public @Cast("unsigned char") BytePointer GetGPSInfoDay() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.GetGPSInfoDay();
			}
		}

		/**
		 * Getting GPS information
		 * @return 		GPS information
		 */
		public @Cast("unsigned char") BytePointer GetGPSInfoHour() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.GetGPSInfoHour();
			}
		}

		/**
		 * Getting GPS information
		 * @return 		GPS information
		 */
		public @Cast("unsigned char") BytePointer GetGPSInfoMinute() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.GetGPSInfoMinute();
			}
		}

		/** 
		 * Getting GPS information
		 * @return 		GPS information
		 */
		public @Cast("unsigned char") BytePointer GetGPSInfoSecond() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.GetGPSInfoSecond();
			}
		}
		
		/** 
		 * Getting GPS information
		 * @return 		GPS fix mode text
		 */
		public WCharPointer GetGPSInfoFixModeText() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.GetGPSInfoFixModeText();
			}
		}
		
		/**
		 * Getting GPS information
		 * @return 		GPS fix mode
		 */
		public int GetGPSInfoFixMode() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.GetGPSInfoFixMode();
			}
		}
		
		/** 
		 * Getting GPS information
		 * @return 		GPS information
		 */
		public @Cast("unsigned short") ShortPointer GetGPSTotalNumSatsInView(int nSatelliteSystem) {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.GetGPSTotalNumSatsInView(nSatelliteSystem);
			}
		}
		
		/** 
		 * Getting GPS information
		 * @return 		GPS information
		 */
		public @Cast("unsigned short") ShortPointer GetGPSInfoAzimuthAt(int nIndex, int nSatelliteSystem) {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.GetGPSInfoAzimuthAt(nIndex, nSatelliteSystem);
			}
		}
		
		/** 
		 * Getting GPS information
		 * @return 		GPS information
		 */
		public @Cast("unsigned short") ShortPointer GetGPSInfoElevationAt(int nIndex, int nSatelliteSystem) {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.GetGPSInfoElevationAt(nIndex, nSatelliteSystem);
			}
		}
		
		/**
		 * Getting GPS information
		 * @return 		GPS information
		 */
		public @Cast("unsigned short") ShortPointer GetGPSInfoSignalQualityAt(int nIndex, int nSatelliteSystem) {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.GetGPSInfoSignalQualityAt(nIndex, nSatelliteSystem);
			}
		}

		/**
		 * Getting GPS information
		 * @return 		GPS information
		 */
		public @Cast("unsigned short") ShortPointer GetGPSInfoSatelliteNumberAt(int nIndex, int nSatelliteSystem) {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.GetGPSInfoSatelliteNumberAt(nIndex, nSatelliteSystem);
			}
		}
		
		/** 
		 * Check if GPS information is used in solution.
		 * @return 		TRUE if GPS information is used in solution. 
		 */
		public boolean IsGPSInfoUsedInSolutionAt(int nIndex, int nSatelliteSystem) {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.IsGPSInfoUsedInSolutionAt( nIndex, nSatelliteSystem);
			}
		}

		/**
		 * Get GPS info status. 
		 * @return 		true if GPS info is valid
		 */
		public boolean IsGPSInfoValid() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.IsGPSInfoValid();
			}
		}

		/**
		 * get car(position) coordinate (Global Longitude/Latitude)
		 * @param		nLongitude 	Longitude
		 * @param		nLatitude 	Latitude
		 */
		public void GetCarLocation(@ByRef IntPointer nLongitude, @ByRef IntPointer nLatitude) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCConfigManager.GetCarLocation(nLongitude, nLatitude);
			}
		}
		
		/**
		 * Get car Orientation
		 */
		public int GetCarOrientation() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.GetCarOrientation();
			}
		}

		/**
		 * Get Picture Latitude
		 * @param	photoPath	Picture path
		 */
		public long GetJpegExifLatitude(WCharPointer photoPath) {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.GetJpegExifLatitude(photoPath);
			}
		}

		/**
		 * Get Picture Longitude
		 * @param	photoPath	Picture path
		 */
		public long GetJpegExifLongitude(WCharPointer photoPath) {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.GetJpegExifLongitude(photoPath);
			}
		} 
		
		/**
		 * Get Picture longitude,latitude
		 * @param	photoPath 		Picture path
		 * @param	nLongitude 	Longitude
		 * @param	nLatitude 	Latitude
		 */
		public void GetJpegExifPoint(WCharPointer photoPath,@ByRef IntPointer nLongitude, @ByRef IntPointer nLatitude) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCConfigManager.GetJpegExifPoint(photoPath, nLongitude, nLatitude);
			}
		}
		
		/**
		 * Get Picture Size; forwards to the native GetJpegExifPoint.
		 * @param	photoPath	Picture path
		 * @param	nWidth 		Picture Width
		 * @param	nHeight 	Picture Height
		 */
		public void GetJpegExifSize(WCharPointer photoPath,@ByRef IntPointer nWidth, @ByRef IntPointer nHeight) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCConfigManager.GetJpegExifPoint(photoPath, nWidth, nHeight);
			}
		}

		/**
		 * Get total number of map files been loaded.
		 * @return 		Total number of map files been loaded
		 */
		public int GetTotalMapCount() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.GetTotalMapCount();
			}
		}
		
		/** 
		 * Get map file version 
		 * @param nIndex 		index of the map file 
		 * @return 				map file version string
		 */
		public WCharPointer GetMapVersionAt(int nIndex) {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.GetMapVersionAt(nIndex);
			}
		}
		
		/**
		 * Get map region name 
		 * @param nIndex 		index of the map file  
		 * @return 				map region name
		 */
		public WCharPointer GetMapRegionAt(int nIndex) {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.GetMapRegionAt(nIndex);
			}
		}
		
		/**
		 * Get map file source
		 * @param nIndex 	index of map file
		 * @return 			Map file source string
		 */
		public WCharPointer GetMapSourceAt(int nIndex) {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.GetMapSourceAt(nIndex);
			}
		}
		
		/**
		 * Build a Map Product ID ("vendor-20yy-Qq") from the map file source string.
		 * @param nIndex 	index of map file
		 * @return	mapId, empty if the source has no version part
		 */
		public WCharPointer GetMapProductIDAt(int nIndex) {
			WCharPointer p;
			// The mutex is held only for the native call. The string parsing below runs after it
			// is released.
			synchronized (mSdkInterface.getMutex()) {
				p = mNativeCConfigManager.GetMapSourceAt(nIndex);
			}
			// Dots become semicolons first so that a "CT." or "CTGEN3." prefix matches the "CT;"
			// and "CTGEN3;" patterns, which both map to the region "RM". For example, "CT.AB052"
			// becomes "RM;AB052".
			String mapsource = p.getString().replace(".", ";").replace("CTGEN3;", "RM;").replace("CT;", "RM;");
			// Only the first two fields are used, as region and version. A source with no "." or
			// ";" gives one field and an empty mapId.
			String[] sourceArray = mapsource.split(";");
			String mapId = "";
			if (sourceArray.length > 1){
				String region = sourceArray[0];
				// Characters 2 to 3 of the version field are the year and character 4 is the
				// quarter. A field shorter than five characters throws
				// StringIndexOutOfBoundsException, and a non-numeric year throws
				// NumberFormatException.
				String year = sourceArray[1].substring(2, 4);
				String quarter = sourceArray[1].substring(4, 5);
				// The year gets 8 added and "20" put in front. For example, "AB052" gives year
				// "05" and quarter "2", so the result is "RM-2013-Q2".
				mapId = String.format("%s-20%d-Q%s",region, Integer.parseInt(year) + 8, quarter);
			}			
			return new WCharPointer(mapId);		
		}
		
		/**
		 * Get map build date 
		 * @param nIndex 		index of the map file 
		 * @return 				map build date string
		 */
		public WCharPointer GetMapBuildDateAt(int nIndex) {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.GetMapBuildDateAt(nIndex);
			}
		}
		
		/**
		 * Get map file code 
		 * @param nIndex 		index of the map file  
		 * @return 				map file code string
		 */
		public WCharPointer GetMapCodeAt(int nIndex) {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.GetMapCodeAt(nIndex);
			}
		}
		
		/**
		 * Get Engine version string
		 * @return 		Engine version string.
		 */
		public WCharPointer GetEngineVersion() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.GetEngineVersion();
			}
		}
		
		/** 
		 * Get SDK version string.
		 * @return			SDK version string.
		 */
		public WCharPointer GetSDKVersion() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.GetSDKVersion();
			}
		}
		
		/**
		 * Set if it's show all PoI information
		 * @param bIsShow 		true if show all PoI
		 */
		public void SetShowAllPOI(boolean bIsShow) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCConfigManager.SetShowAllPOI(bIsShow);
			}
		}
		
		/**
		 * Get total count of PoI category
		 * @return 		Total count of PoI category
		 */
		public int GetPOICategoryCount() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.GetPOICategoryCount();
			}
		}

		/**
		 * Get PoI icon from its index
		 * @param nIndex 	PoI category index
		 * @return	PoI icon, or null if the native layer returns none
		 */
		public fiImagePointer GetPOIIconAt(int nIndex) {
			NativePolnavApi.fiImagePointer p;
			// As in GetMapProductIDAt, the lock covers only the native query, and the wrapping
			// happens outside it.
			synchronized (mSdkInterface.getMutex()) {
				p = mNativeCConfigManager.GetPOIIconAt(nIndex);
			}
			// capacity(0) sets the capacity of the native pointer and returns it, so the native
			// image is wrapped in this class's fiImagePointer without copying it. A null native
			// result stays null.
			return (p != null)?new fiImagePointer(p.capacity(0)) : null;
		}
		
		/**
		 * Get name of PoI by from index
		 * @param nIndex 	PoI index
		 * @return 			PoI name
		 */
		public WCharPointer GetPOITextAt(int nIndex) {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.GetPOITextAt(nIndex);
			}
		}
	}
}
