/*
 * Exposes the native navigation engine to Java through nested classes named after native classes:
 * CConfigManager for settings and GPS readouts, CDbFinder for address, POI and street lookup,
 * CFtsSearch for full-text queries, CMapViewPanel for the map view, CNaviEngine for guidance
 * state, CRoutePlanner for routes and CTmcReporter for traffic events. Each of these except
 * CFtsSearch is built from a PolnavSdkInterface, takes its native counterpart from it once in the
 * constructor, and makes its native calls inside a synchronized block on that interface's mutex.
 * CFtsSearch keeps its own native search object and takes no lock itself. Native ids, features and
 * images come back as NativePolnavApi types and are re-wrapped in the same-named subclasses
 * declared here, and most arguments of those subclasses are re-wrapped the other way before the
 * native call. Result re-wrapping and other Java-side work run after the lock is released.
 */
package com.dorritec.polnav.mobile.caltazo.jni;
import android.graphics.Point;
import com.googlecode.javacpp.BoolPointer;
import com.googlecode.javacpp.BytePointer;
import com.googlecode.javacpp.DoublePointer;
import com.googlecode.javacpp.FloatPointer;
import com.googlecode.javacpp.FunctionPointer;
import com.googlecode.javacpp.IntPointer;
import com.googlecode.javacpp.Pointer;
import com.googlecode.javacpp.PointerPointer;
import com.googlecode.javacpp.ShortPointer;
import com.googlecode.javacpp.WCharPointer;
import com.googlecode.javacpp.annotation.ByRef;
import com.googlecode.javacpp.annotation.ByVal;
import com.googlecode.javacpp.annotation.Cast;
import com.googlecode.javacpp.annotation.Name;
import com.dorritec.polnav.mobile.caltazo.PolnavSdkInterface;

/**
 * Wraps the native image pointer type and the native configuration manager,
 * forwarding settings, language, GPS, map, and POI queries to the native layer
 * while holding the SDK mutex.
 *
 * Java wrappers around the native Polnav SDK classes. Each call is forwarded
 * to the native layer while holding the SDK mutex.
 *
 * Java-side facade over the native finder. Each wrapper method forwards to its NativePolnavApi
 * counterpart while holding the SDK-wide monitor.
 *
 * Java-facing wrappers over the NativePolnavApi bindings. Ids and callbacks given to callers are
 * PolnavApi subclasses, so results from the native layer are rewrapped before they are returned.
 *
 * Java-side wrappers over the native navigation API. Each call into the native finder is
 * serialized on the SDK mutex.
 *
 * This is the Java face of the native map SDK. The nested types extend the native bindings under
 * the same native names, so values can move between this class and NativePolnavApi.
 *
 * Java-facing wrappers over the NativePolnavApi bindings. Most nested struct types subclass the
 * native ones and add a Pointer constructor, so a native struct can be re-wrapped over the same
 * memory instead of being copied.
 *
 * Wrappers over NativePolnavApi. The struct and callback subclasses re-expose native types under
 * this package. CTmcReporter and CRoutePlanner forward each call to a native object while holding
 * the mutex from PolnavSdkInterface.
 */
public class PolnavApi {
	
	/**
	 * Re-exposes the native image pointer under this package; its Pointer constructor is how POI
	 * icons, turn symbols, junction views and map snapshots returned by the native classes are
	 * re-wrapped before callers see them.
	 */
	@Name("fiImage")
	public static class fiImagePointer extends NativePolnavApi.fiImagePointer {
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
		 * Plain int codes grouped by prefix: ADD is 0, REMOVE 1 and CLEAN 2, while the TYPE and
		 * VALUE groups each restart at 0, so a bare value does not tell which group it came from.
		 */
		public static final int MODIFY_SPEC_POIS_ACTION_ADD = 0;
		public static final int MODIFY_SPEC_POIS_ACTION_CLEAN = 2;
		public static final int MODIFY_SPEC_POIS_ACTION_REMOVE = 1;
		public static final int MODIFY_SPEC_POIS_TYPE_ICONCODE = 0;
		public static final int MODIFY_SPEC_POIS_TYPE_SUBCATE = 1;
		public static final int MODIFY_SPEC_POIS_VALUE_DEFAULT = 0;

		/**
		 * Supplies both the native manager and the lock object; every method synchronizes on
		 * getMutex() of this same instance, so exclusion with the other wrapper classes holds only
		 * where they are built from an interface that returns the same mutex.
		 */
		private PolnavSdkInterface mSdkInterface = null;
		/**
		 * Fetched once in the constructor and never reassigned in the shown code, so this wrapper
		 * keeps using the manager it got at construction time.
		 */
		private NativePolnavApi.CConfigManager mNativeCConfigManager = null;
		
		/**
		 * Constructor
		 * @param sdkInterface	Sdk Interface instance
		 */
		public CConfigManager(PolnavSdkInterface sdkInterface){
			mSdkInterface = sdkInterface;
			// A null sdkInterface throws NullPointerException on this line; a null native manager
			// is not detected here and only fails on the first forwarded call.
			mNativeCConfigManager = mSdkInterface.getNativeConfigManager();
		}

		/**
		 * Turn volume mute on/off.
		 * @param bOn true to turn on.
		 */
		public void SetVolumeMute(boolean bOn) {
			// The flag goes to the native manager unchanged and nothing is cached on the Java
			// side, so IsVolumeMuteOn asks the native layer again each time.
			synchronized (mSdkInterface.getMutex()) {
				mNativeCConfigManager.SetVolumeMute(bOn);
			}
		}
		
		/**
		 * Check if volume is muted.
		 * @return true if it's mute.
		 */
		public boolean IsVolumeMuteOn() {
			// Reads under the same lock the setter uses, so a concurrent SetVolumeMute call
			// finishes either before or after this read, never during it.
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCConfigManager.IsVolumeMuteOn();
			}
		}
		
		/**
		 * Check if speed camera warning sound is on
		 * @return		true if warning sound is played
		 */
		public boolean IsSpeedCameraSoundOn() {
			// Returns the native boolean directly; nothing here combines it with the visual
			// warning flag read by IsSpeedCameraVisualOn.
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
				// No validation happens in Java; the boolean reaches the native manager exactly as
				// passed.
				mNativeCConfigManager.SetSpeedCameraSound(bIsOn);
			}
		}

		/**
		 * Check if speed camera visual warning is on.
		 * @return		true if visual warning is on
		 */
		public boolean IsSpeedCameraVisualOn() {
			synchronized (mSdkInterface.getMutex()) {
				// The visual and sound warning flags are separate native settings and are read and
				// written through separate methods and lock sections.
				return mNativeCConfigManager.IsSpeedCameraVisualOn();
			}
		}

		/**
		 * Turn on/off visual warning for speed camera
		 * @param bIsOn 	true to turn on
		 */
		public void SetSpeedCameraVisual(boolean bIsOn) {
			synchronized (mSdkInterface.getMutex()) {
				// Setting the visual flag does not touch the sound flag; a caller turning both on
				// makes two calls and takes the lock twice.
				mNativeCConfigManager.SetSpeedCameraVisual(bIsOn);
			}
		}
		
		/**
		 * Get the speed camera warning start distance index.
		 * @return		Start distance index
		 */
		public int GetSpeedCameraDistanceIndex() {
			synchronized (mSdkInterface.getMutex()) {
				// The value is an int index passed through as is; no conversion to a distance
				// happens in this class, and SetSpeedCameraDistance below accepts the same index
				// form.
				return mNativeCConfigManager.GetSpeedCameraDistanceIndex();
			}
		}
		
		/**
		 * Set the speed camera warning start distance index.
		 * @param nIndex 	Start distance index
		 */
		public void SetSpeedCameraDistance(int nIndex) {
			synchronized (mSdkInterface.getMutex()) {
				// No bounds check on nIndex is made here; whatever range applies is left to the
				// native manager.
				mNativeCConfigManager.SetSpeedCameraDistance(nIndex);
			}
		}
		
		/** 
		 * Check if we need draw speed camera's polygon on map.
		 */
		public boolean IsDrawSpeedCameraOnMap() {
			synchronized (mSdkInterface.getMutex()) {
				// Returns the native flag for drawing the speed camera polygon; it is independent
				// of the sound and visual warning flags above.
				return mNativeCConfigManager.IsDrawSpeedCameraOnMap();
			}
		}

		/**
		 * Turn on/off to show speed camera's polygon on the map.
		 * @param bIsDraw 	true to show
		 */
		public void SetDrawSpeedCameraOnMap(boolean bIsDraw) {
			synchronized (mSdkInterface.getMutex()) {
				// Forwarded unchanged; the drawing itself happens in native code, so a change may
				// only show after the map is redrawn there.
				mNativeCConfigManager.SetDrawSpeedCameraOnMap(bIsDraw);
			}
		}
		
		/**
		 * Check if we need warning if car enter speed camera line.
		 * @return		true to warning when car enter detecting line
		 */
		public boolean IsSpeedCameraReleaseSoundOn() {
			synchronized (mSdkInterface.getMutex()) {
				// Reads the release-sound flag, a separate native setting from
				// SetSpeedCameraSound's flag despite the similar name.
				return mNativeCConfigManager.IsSpeedCameraReleaseSoundOn();
			}
		}
		
		/**
		 * Turn on/off sound warning when car enter speed camera line
		 * @param bIsOn 	true if turn on
		 */
		public void SetSpeedCameraReleaseSound(boolean bIsOn) {
			synchronized (mSdkInterface.getMutex()) {
				// The boolean is passed straight through; IsSpeedCameraReleaseSoundOn reads the
				// same native setting back.
				mNativeCConfigManager.SetSpeedCameraReleaseSound(bIsOn);
			}
		}
		
		/**
		 * Get the vehicle heading state.
		 * @return 		Heading state
		 */
		public int GetVehicleHeadingState() {
			synchronized (mSdkInterface.getMutex()) {
				// Heading state is a plain int here; CMapViewPanel declares NORTH_UP_2D,
				// HEADING_UP_2D and HEADING_UP_3D as 0, 1 and 2, but this method does not refer to
				// those constants.
				return mNativeCConfigManager.GetVehicleHeadingState();
			}
		}
		
		/**
		 * Set the vehicle heading state.
		 * @param nState 	Heading state
		 */
		public void SetVehicleHeadingState(int nState) {
			synchronized (mSdkInterface.getMutex()) {
				// Any int is forwarded; nothing in this class checks nState against the heading
				// constants declared elsewhere in this file.
				mNativeCConfigManager.SetVehicleHeadingState(nState);
			}
		}
		
		/**
		 * Get total number of language (Voice).
		 * @return 		Number of language
		 */
		public int GetTotalVoiceLanguage() {
			synchronized (mSdkInterface.getMutex()) {
				// Reading this count and then an entry by index takes the lock twice, so another
				// thread's SDK call can run between the two reads unless the caller holds the
				// mutex around both.
				return mNativeCConfigManager.GetTotalVoiceLanguage();
			}
		}
		/**
		 * Get current language (Voice) index.
		 * @return 		Language index
		 */
		public int GetCurrentVoiceLangIndex() {
			synchronized (mSdkInterface.getMutex()) {
				// Pair with GetVoiceLanguageAt to show the active entry; each call locks on its
				// own.
				return mNativeCConfigManager.GetCurrentVoiceLangIndex();
			}
		}
		
		/**
		 * Get language (Voice) display id.
		 * @param nIndex 	Language index
		 * @return 			Language display name
		 */
		public WCharPointer GetVoiceLanguageAt(int nIndex) {
			synchronized (mSdkInterface.getMutex()) {
				// Returns the WCharPointer produced by the native binding without conversion; call
				// getString() on it to obtain a Java String.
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
				// The value form of the same index as GetVoiceLanguageAt; both are returned as
				// native wide strings without conversion.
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
				// Returns the native success flag; no Java state is kept, so a false result leaves
				// nothing here to roll back.
				return mNativeCConfigManager.SetVoiceLanguageAt(nIndex);
			}
		}
		/**
		 * Switch to next voice language
		 */
		public void SwitchToNextVoiceLanguage() {
			synchronized (mSdkInterface.getMutex()) {
				// Moves the native selection forward; the new position can be read back with
				// GetCurrentVoiceLangIndex.
				mNativeCConfigManager.SwitchToNextVoiceLanguage();
			}
		}
		/**
		 * Switch to previous voice language 
		 */
		public void SwitchToPrevVoiceLanguage() {
			synchronized (mSdkInterface.getMutex()) {
				// Moves the native selection backward; nothing here reports whether the list
				// wrapped around.
				mNativeCConfigManager.SwitchToPrevVoiceLanguage();
			}
		}
		/**
		 * Reload the voice files.
		 * @return 			true if success
		 */
		public boolean ReloadVoiceLanguage() {
			synchronized (mSdkInterface.getMutex()) {
				// The boolean is the native reload result, returned unchanged.
				return mNativeCConfigManager.ReloadVoiceLanguage();
			}
		}
		/**
		 * Get total number of language (Text).
		 * @return 		Total number of language (Text)
		 */
		public int GetTotalTextLanguage() {
			synchronized (mSdkInterface.getMutex()) {
				// Text languages are counted separately from voice languages; the two lists are
				// read through different native calls.
				return mNativeCConfigManager.GetTotalTextLanguage();
			}
		}
		/**
		 * Get current text language index
		 * @return 		Text language index
		 */
		public int GetCurrentTextLangIndex() {
			synchronized (mSdkInterface.getMutex()) {
				// Index form of the current text language, usable with GetTextLanguageAt to read
				// its display name.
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
				// No range check on nIndex here; the native wide string is returned as produced.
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
			synchronized (mSdkInterface.getMutex()) {
				// bInit is forwarded unchanged; its effect is decided entirely by the native
				// manager.
				return mNativeCConfigManager.SetTextLanguageAt(nIndex, bInit);
			}
		}
		/**
		 * Switch to next text language
		 */
		public void SwitchToNextTextLanguage() {
			synchronized (mSdkInterface.getMutex()) {
				// Forward step through text languages; GetCurrentTextLangIndex reads the result
				// back.
				mNativeCConfigManager.SwitchToNextTextLanguage();
			}
		}
		/**
		 * Switch to previous text language
		 */
		public void SwitchToPrevTextLanguage() {
			synchronized (mSdkInterface.getMutex()) {
				// Backward step through text languages, separate from the voice language switchers
				// above.
				mNativeCConfigManager.SwitchToPrevTextLanguage();
			}
		}		
		/**
		 * Get current day/night mode.
		 * @return 		Day/night mode
		 */
		public int GetCurrentDayNightMode() {
			synchronized (mSdkInterface.getMutex()) {
				// The mode is a raw int; this class declares no constants for day and night
				// values.
				return mNativeCConfigManager.GetCurrentDayNightMode();
			}
		}
		
		/**
		 * Set current day/night mode.
		 * @param nMode 	Day/night mode
		 */
		public void SetDayNightMode(int nMode) {
			synchronized (mSdkInterface.getMutex()) {
				// nMode is not validated; any int reaches the native manager.
				mNativeCConfigManager.SetDayNightMode(nMode);
			}
		}
		
		/**
		 * Get 3D landmark displaying state
		 * @return  	3D displaying state
		 */
		public int Get3DLandmarkDisplayState() {
			synchronized (mSdkInterface.getMutex()) {
				// The 3D landmark state is an int, distinct from the boolean GL flag handled by
				// Is3DLandmarkGLDisplayed and SetIs3DLandmarkGLDisplayed; the two are set
				// independently here.
				return mNativeCConfigManager.Get3DLandmarkDisplayState();
			}
		}
		
		
		/**
		 * Set 3D landmark displaying state
		 * @param 	nState 	3D landmark displaying state
		 */
		public void Set3DLandmarkDisplayState(int nState) {
			synchronized (mSdkInterface.getMutex()) {
				// Forwarded as given; the boolean GL flag below is not changed by this call.
				mNativeCConfigManager.Set3DLandmarkDisplayState(nState);
			}
		}

		/**
		 * Check if 3D landmark GL is displayed.
		 */
		public boolean Is3DLandmarkGLDisplayed() {
			synchronized (mSdkInterface.getMutex()) {
				// Reports the boolean GL display flag, which is separate from the int state
				// returned by Get3DLandmarkDisplayState.
				return mNativeCConfigManager.Is3DLandmarkGLDisplayed();
			}
		}
		
		/**
		 * Set up 3D landmark GL displaying.
		 * @param bIsDisplayed 	true to display
		 */
		public void SetIs3DLandmarkGLDisplayed(boolean bIsDisplayed) {
			synchronized (mSdkInterface.getMutex()) {
				// Forwards the flag without touching the int landmark state.
				mNativeCConfigManager.SetIs3DLandmarkGLDisplayed(bIsDisplayed);
			}
		}

		/**
		 * Check if auto zoom is on.
		 * @return 		true if on
		 */
		public boolean IsAutoZoomOn() {
			synchronized (mSdkInterface.getMutex()) {
				// Returns the native auto zoom flag with no caching on the Java side.
				return mNativeCConfigManager.IsAutoZoomOn();
			}
		}
		
		/**
		 * Set mode if auto zoom is on.
		 * @param bIsOn 	true if turn on
		 */
		public void SetIsAutoZoomOn(boolean bIsOn) {
			synchronized (mSdkInterface.getMutex()) {
				// Forwarded unchanged to the native manager.
				mNativeCConfigManager.SetIsAutoZoomOn(bIsOn);
			}
		}
		
		/**
		 * Query current day map skin's index.
		 * @return 		Day skin index
		 */
		public int GetCurrentDaySkinIndex() {
			int n = 0;
			// The value is read and returned while the lock is still held, so the return leaves
			// the synchronized block normally.
			synchronized (mSdkInterface.getMutex()) {
				n = mNativeCConfigManager.GetCurrentDaySkinIndex();
				return n;
			}
		}

		/**
		 * Set current map skin
		 * @param nIndex 	Skin index
		 */
		public void SetCurrentDaySkin(int nIndex) {
			synchronized (mSdkInterface.getMutex()) {
				// Sets the day skin only; the night skin has its own index and setter below.
				mNativeCConfigManager.SetCurrentDaySkin(nIndex);
			}
		}
		


		/**
		 * Query current night map skin's index.
		 * @return 		Night skin index
		 */
		public int GetCurrentNightSkinIndex() {
			int n = 0;
			// Night skin index, kept apart from the day skin index by the native manager.
			synchronized (mSdkInterface.getMutex()) {
				n = mNativeCConfigManager.GetCurrentNightSkinIndex();
				return n;
			}
		}
		
		/**
		 * Set current night map skin
		 * @param nIndex 	Skin index
		 */
		public void SetCurrentNightSkin(int nIndex) {
			synchronized (mSdkInterface.getMutex()) {
				// No check that nIndex names an existing skin is done here.
				mNativeCConfigManager.SetCurrentNightSkin(nIndex);
			}
		}

		/**
		 * Getting GPS information
		 * @return 		GPS latitude
		 */
		public double GetGPSInfoLatitude() {
			synchronized (mSdkInterface.getMutex()) {
				// Each GPS value is a separate lock section, so latitude, longitude and the other
				// readings fetched one after another are not one snapshot; hold the mutex around
				// the whole sequence if they must agree.
				return mNativeCConfigManager.GetGPSInfoLatitude();
			}
		}

		/**
		 * Getting GPS information
		 * @return 		GPS longitude
		 */
		public double GetGPSInfoLongitude() {
			synchronized (mSdkInterface.getMutex()) {
				// A double in the same form as GetGPSInfoLatitude, unlike the int coordinates
				// written by GetCarLocation.
				return mNativeCConfigManager.GetGPSInfoLongitude();
			}
		}
		/** 
		 * Getting GPS information
		 * @return 		Car altitude
		 */
		public double GetGPSInfoCarAltitude() {
			synchronized (mSdkInterface.getMutex()) {
				// Returned as the native double without unit conversion.
				return mNativeCConfigManager.GetGPSInfoCarAltitude();
			}
		}
		/** 
		 * Getting GPS information
		 * @return 		Car speed
		 */
		public double GetGPSInfoCarSpeed() {
			synchronized (mSdkInterface.getMutex()) {
				// Returned as the native double; no unit conversion is applied in Java.
				return mNativeCConfigManager.GetGPSInfoCarSpeed();
			}
		}

		/**
		 * Getting GPS information
		 * @return 		GPS course
		 */
		public double GetGPSInfoCourse() {
			synchronized (mSdkInterface.getMutex()) {
				// The course comes back as a double, while GetCarOrientation below returns an int.
				return mNativeCConfigManager.GetGPSInfoCourse();
			}
		}
		
		/**
		 * Getting GPS information
		 * @return 		GPS information
		 */
		public @Cast("unsigned short") short GetGPSInfoYear() {
			synchronized (mSdkInterface.getMutex()) {
				// The native unsigned short arrives in a signed Java short; values above 32767
				// would appear negative, so widen with & 0xFFFF, for example a raw 40000 reads as
				// -25536.
				return mNativeCConfigManager.GetGPSInfoYear();
			}
		}
		
		/**
		 * Getting GPS information
		 * @return 		GPS information
		 */
		public @Cast("unsigned char") byte GetGPSInfoMonth() {
			synchronized (mSdkInterface.getMutex()) {
				// The unsigned char arrives in a signed Java byte; values up to 127 read
				// unchanged, while a raw 200 would read as -56, so widen with & 0xFF.
				return mNativeCConfigManager.GetGPSInfoMonth();
			}
		}
		
		/**
		 * Getting GPS information
		 * @return 		GPS information
		 */
		public @Cast("unsigned char") byte GetGPSInfoDay() {
			synchronized (mSdkInterface.getMutex()) {
				// Same unsigned byte handling as the month getter; widen with & 0xFF before
				// arithmetic.
				return mNativeCConfigManager.GetGPSInfoDay();
			}
		}

		/**
		 * Getting GPS information
		 * @return 		GPS information
		 */
		public @Cast("unsigned char") byte GetGPSInfoHour() {
			synchronized (mSdkInterface.getMutex()) {
				// Signed byte carrying an unsigned char; compare after & 0xFF.
				return mNativeCConfigManager.GetGPSInfoHour();
			}
		}

		/**
		 * Getting GPS information
		 * @return 		GPS information
		 */
		public @Cast("unsigned char") byte GetGPSInfoMinute() {
			synchronized (mSdkInterface.getMutex()) {
				// Signed byte carrying an unsigned char, read in its own lock section like the
				// other time fields.
				return mNativeCConfigManager.GetGPSInfoMinute();
			}
		}

		/** 
		 * Getting GPS information
		 * @return 		GPS information
		 */
		public @Cast("unsigned char") byte GetGPSInfoSecond() {
			synchronized (mSdkInterface.getMutex()) {
				// The time fields are read one call at a time, so a second value can belong to a
				// later update than the minute read just before it.
				return mNativeCConfigManager.GetGPSInfoSecond();
			}
		}
		
		/** 
		 * Getting GPS information
		 * @return 		GPS fix mode text
		 */
		public WCharPointer GetGPSInfoFixModeText() {
			synchronized (mSdkInterface.getMutex()) {
				// Text form of the fix mode, returned as the native wide string; GetGPSInfoFixMode
				// gives the int form.
				return mNativeCConfigManager.GetGPSInfoFixModeText();
			}
		}
		
		/**
		 * Getting GPS information
		 * @return 		GPS fix mode
		 */
		public int GetGPSInfoFixMode() {
			synchronized (mSdkInterface.getMutex()) {
				// Int form of the fix mode; no constants for its values are declared in this
				// class.
				return mNativeCConfigManager.GetGPSInfoFixMode();
			}
		}
		
		/** 
		 * Getting GPS information
		 * @return 		GPS information
		 */
		public @Cast("unsigned short") ShortPointer GetGPSTotalNumSatsInView(int nSatelliteSystem) {
			synchronized (mSdkInterface.getMutex()) {
				// Returns a ShortPointer rather than a value: read the count with get() and widen
				// with & 0xFFFF because of the unsigned cast; nSatelliteSystem is passed through
				// unchanged.
				return mNativeCConfigManager.GetGPSTotalNumSatsInView(nSatelliteSystem);
			}
		}
		
		/** 
		 * Getting GPS information
		 * @return 		GPS information
		 */
		public @Cast("unsigned short") ShortPointer GetGPSInfoAzimuthAt(int nIndex, int nSatelliteSystem) {
			synchronized (mSdkInterface.getMutex()) {
				// nIndex and nSatelliteSystem are forwarded in that order; the azimuth comes back
				// in a ShortPointer to read with get().
				return mNativeCConfigManager.GetGPSInfoAzimuthAt(nIndex, nSatelliteSystem);
			}
		}
		
		/** 
		 * Getting GPS information
		 * @return 		GPS information
		 */
		public @Cast("unsigned short") ShortPointer GetGPSInfoElevationAt(int nIndex, int nSatelliteSystem) {
			synchronized (mSdkInterface.getMutex()) {
				// Same argument order as the azimuth getter; the result is a ShortPointer holding
				// an unsigned short.
				return mNativeCConfigManager.GetGPSInfoElevationAt(nIndex, nSatelliteSystem);
			}
		}
		
		/**
		 * Getting GPS information
		 * @return 		GPS information
		 */
		public @Cast("unsigned short") ShortPointer GetGPSInfoSignalQualityAt(int nIndex, int nSatelliteSystem) {
			synchronized (mSdkInterface.getMutex()) {
				// Returns a ShortPointer; widen the get() value with & 0xFFFF for values past
				// 32767.
				return mNativeCConfigManager.GetGPSInfoSignalQualityAt(nIndex, nSatelliteSystem);
			}
		}

		/**
		 * Getting GPS information
		 * @return 		GPS information
		 */
		public @Cast("unsigned short") ShortPointer GetGPSInfoSatelliteNumberAt(int nIndex, int nSatelliteSystem) {
			synchronized (mSdkInterface.getMutex()) {
				// Same indexing scheme as the other per-satellite getters; each call locks
				// separately.
				return mNativeCConfigManager.GetGPSInfoSatelliteNumberAt(nIndex, nSatelliteSystem);
			}
		}
		
		/** 
		 * Check if GPS information is used in solution.
		 * @return 		TRUE if GPS information is used in solution. 
		 */
		public boolean IsGPSInfoUsedInSolutionAt(int nIndex, int nSatelliteSystem) {
			synchronized (mSdkInterface.getMutex()) {
				// Per-satellite boolean using the same nIndex and nSatelliteSystem pair as the
				// getters above.
				return mNativeCConfigManager.IsGPSInfoUsedInSolutionAt( nIndex, nSatelliteSystem);
			}
		}

		/**
		 * Get GPS info status. 
		 * @return 		true if GPS info is valid
		 */
		public boolean IsGPSInfoValid() {
			synchronized (mSdkInterface.getMutex()) {
				// The getters above do not consult this flag themselves, so a caller wanting
				// checked values should call it first, inside the same outer lock if the answers
				// must agree.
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
				// Both pointers receive ints by reference; allocate each beforehand, for example
				// new IntPointer(1), and read get() after the call. These integer coordinates
				// differ in type from the double latitude and longitude getters above.
				mNativeCConfigManager.GetCarLocation(nLongitude, nLatitude);
			}
		}
		
		/**
		 * Get car Orientation
		 */
		public int GetCarOrientation() {
			synchronized (mSdkInterface.getMutex()) {
				// Returns an int, while the GPS course above is a double; no conversion between
				// the two is made here.
				return mNativeCConfigManager.GetCarOrientation();
			}
		}

		/**
		 * Get Picture Latitude
		 * @param	photoPath	Picture path
		 */
		public long GetJpegExifLatitude(WCharPointer photoPath) {
			synchronized (mSdkInterface.getMutex()) {
				// Returns a Java long, whereas GetJpegExifPoint writes int pointers; the two forms
				// are not converted into each other here.
				return mNativeCConfigManager.GetJpegExifLatitude(photoPath);
			}
		}

		/**
		 * Get Picture Longitude
		 * @param	photoPath	Picture path
		 */
		public long GetJpegExifLongitude(WCharPointer photoPath) {
			synchronized (mSdkInterface.getMutex()) {
				// The longitude counterpart of GetJpegExifLatitude, also returned as a long.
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
				// photoPath must be a wide string built by the caller, for example new
				// WCharPointer(path); both outputs are written by reference.
				mNativeCConfigManager.GetJpegExifPoint(photoPath, nLongitude, nLatitude);
			}
		}
		
		/**
		 * Get Picture Size
		 * @param	photoPath	Picture path
		 * @param	nWidth 		Picture Width
		 * @param	nHeight 	Picture Height
		 */
		public void GetJpegExifSize(WCharPointer photoPath,@ByRef IntPointer nWidth, @ByRef IntPointer nHeight) {
			synchronized (mSdkInterface.getMutex()) {
				// Width and height are written by reference into caller-allocated IntPointers.
				mNativeCConfigManager.GetJpegExifSize(photoPath, nWidth, nHeight);
			}
		}

		/**
		 * Get total number of map files been loaded.
		 * @return 		Total number of map files been loaded
		 */
		public int GetTotalMapCount() {
			synchronized (mSdkInterface.getMutex()) {
				// Count of loaded map files; the index-taking methods below are separate lock
				// sections from this one.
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
				// nIndex is forwarded unchanged; the version text is the native wide string.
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
				// Region name for one map file, returned without conversion.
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
				// Raw source string, which GetMapProductIDAt below parses into a product id.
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
			synchronized (mSdkInterface.getMutex()) {
				// Only the native read is locked; the parsing below runs after the lock is
				// released, so it does not hold up other SDK calls.
				p = mNativeCConfigManager.GetMapSourceAt(nIndex);
			}
			// Each dot becomes a semicolon first, then the prefixes CTGEN3; and CT; both become
			// RM;. For example a source CT.V1052 turns into RM;V1052. A null native result makes
			// getString() throw NullPointerException.
			String mapsource = p.getString().replace(".", ";").replace("CTGEN3;", "RM;").replace("CT;", "RM;");
			// Splitting on semicolons gives the region as the first part and the coded version as
			// the second; RM;V1052 splits into RM and V1052.
			String[] sourceArray = mapsource.split(";");
			String mapId = "";
			// A source with no separator yields one part, so mapId stays empty and an empty wide
			// string is returned.
			if (sourceArray.length > 1){
				String region = sourceArray[0];
				// Characters 2 and 3 of the second part form a two-digit year code, so V1052 gives
				// 05; a second part shorter than five characters makes these substring calls throw
				// StringIndexOutOfBoundsException.
				String year = sourceArray[1].substring(2, 4);
				// Character 4 is taken as the quarter, so V1052 gives 2.
				String quarter = sourceArray[1].substring(4, 5);
				// Adds 8 to the parsed year code and prints it after the literal 20: code 05
				// becomes 13, giving RM-20, then 13, then -Q2. Non-digit year characters make
				// parseInt throw NumberFormatException.
				mapId = String.format("%s-20%d-Q%s",region, Integer.parseInt(year) + 8, quarter);
			}			
			// A new WCharPointer is allocated on each call, so unlike the other getters the result
			// is a Java-built string rather than the native pointer.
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
				// The flag is forwarded unchanged; per-category visibility is handled separately
				// by SetShowPOIAt.
				mNativeCConfigManager.SetShowAllPOI(bIsShow);
			}
		}
		
		/**
		 * Get total count of PoI category
		 * @return 		Total count of PoI category
		 */
		public int GetPOICategoryCount() {
			synchronized (mSdkInterface.getMutex()) {
				// Config-side category count; CDbFinder has its own category methods such as
				// InitPoiCat and GetPoiCatAt, and this class does not link the two.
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
			synchronized (mSdkInterface.getMutex()) {
				// The native icon is only fetched under the lock; the wrapping below runs after it
				// is released.
				p = mNativeCConfigManager.GetPOIIconAt(nIndex);
			}
			// capacity(0) sets the native result's capacity to zero and returns the same object,
			// which the fiImagePointer constructor re-wraps as this package's type; a null native
			// result becomes null instead of throwing.
			return (p != null)?new fiImagePointer(p.capacity(0)) : null;
		}
		
		/**
		 * Get name of PoI by from index
		 * @param nIndex 	PoI index
		 * @return 			PoI name
		 */
		public WCharPointer GetPOITextAt(int nIndex) {
			synchronized (mSdkInterface.getMutex()) {
				// Name for the given POI index, returned as the native wide string.
				return mNativeCConfigManager.GetPOITextAt(nIndex);
			}
		}
		
		/**
		 * Show or hide a POI
		 * @param nIndex The index of the POI
		 * @param bIsShow Show or hide, true means show, false means hide
		 */
		public void SetShowPOIAt(int nIndex, boolean bIsShow)
		{
			synchronized (mSdkInterface.getMutex()) {
				// Both values are forwarded in order; the state can be read back with
				// GetIsShowPOIAt.
				mNativeCConfigManager.SetShowPOIAt(nIndex, bIsShow);
			}
		}
		
		/**
		 * Returns the native boolean for nIndex as is; no Java-side cache stands between this and
		 * SetShowPOIAt.
		 */
		public boolean GetIsShowPOIAt(int nIndex)
		{
			synchronized (mSdkInterface.getMutex()) {
				boolean b = mNativeCConfigManager.GetIsShowPOIAt(nIndex);
				return b;
			}
		}
		
		/**
		 * Enable or disable showing of all POIs
		 * @param bShow Enable or disable, true means enable, false means disable
		 */
		public void SetPOIShowOnMap(boolean bShow)
		{
			synchronized (mSdkInterface.getMutex()) {
				// Forwarded unchanged; this switch is separate from SetShowAllPOI above.
				mNativeCConfigManager.SetPOIShowOnMap(bShow);
			}
		}
		
		/**
		 * Enable or disable car icon on POI detail view
		 * @param bDrawCar Enable or disable, true means enable, false means disable
		 */
		public void SetDrawRealCar(boolean bDrawCar)
		{
			synchronized (mSdkInterface.getMutex()) {
				// The boolean reaches the native manager as passed.
				mNativeCConfigManager.SetDrawRealCar(bDrawCar);
			}
		}
		
		/**
		 * Enable or disable virtual POI view
		 * @param bIsEnable Enable or disable, true means enable, false means disable
		 */
		public void EnableApproachingView(boolean bIsEnable)
		{
			synchronized (mSdkInterface.getMutex()) {
				// Forwards the flag; IsEnableApproachingView reads the same native setting.
				mNativeCConfigManager.EnableApproachingView(bIsEnable);
			}
		}
		
		/**
		 * The local b only carries the native result out of the synchronized block.
		 */
		public boolean IsEnableApproachingView()
		{
			synchronized (mSdkInterface.getMutex()) {
				boolean b = mNativeCConfigManager.IsEnableApproachingView();
				return b;
			}
		}
		
		/**
		 * Enable or disable repeat of simulation process: play the GPS simulation file again and again after it's finished
		 * @param bIsRepeat
		 */
		public void SetRepeatSimulate(boolean bIsRepeat)
		{
			synchronized (mSdkInterface.getMutex()) {
				// Forwarded unchanged; IsSimualationRepeated reads the flag back under its odd
				// spelling.
				mNativeCConfigManager.SetRepeatSimulate(bIsRepeat);
			}
		}
		
		/**
		 * Reads the repeat flag set by SetRepeatSimulate.
		 */
		public boolean IsSimualationRepeated()
		{
			synchronized (mSdkInterface.getMutex()) {
				boolean b = mNativeCConfigManager.IsSimualationRepeated();
				return b;
			}
		}
		
		/**
		 * rnErrorCode is passed by reference so the native check can write a code into it;
		 * allocate it before the call and read get() afterwards. The boolean and the code come
		 * from the same locked call.
		 */
		public boolean IsLicenseValid(@ByRef IntPointer rnErrorCode)
		{
			synchronized (mSdkInterface.getMutex()) {
				boolean b = mNativeCConfigManager.IsLicenseValid(rnErrorCode);
				return b;
			}
		}

		/**
		 * is speed camera are not released to the public
		 * @return is speed camera release or not 
		 */
		public boolean IsNoSpeedCamRelease()
		{
			// Returns the native flag unchanged.
			synchronized (mSdkInterface.getMutex()) {
				boolean b = mNativeCConfigManager.IsNoSpeedCamRelease();
				return b;
			}
		}
		
		/**
		 * enable or disable speed camera
		 */
		public void SetNoSpeedCamRelease(boolean bNoSpeedCamRelease)
		{
			// Forwarded as given; IsNoSpeedCamRelease reads it back.
			synchronized (mSdkInterface.getMutex()) {
				mNativeCConfigManager.SetNoSpeedCamRelease(bNoSpeedCamRelease);
			}
		}  

		/*
		 * Store the current position in the cache
		 * @param bSave Store only when state is true
		 */
		public void SetSaveCarLoc(boolean bSave)
		{
			// bSave goes to the native manager unchanged; IsSaveCarAllowed is the matching read.
			synchronized (mSdkInterface.getMutex()) {
				mNativeCConfigManager.SetSaveCarLoc(bSave);
			}
		}
		
		/**
		 * The boolean is returned while still holding the lock.
		 */
		public boolean IsSaveCarAllowed()
		{
			synchronized (mSdkInterface.getMutex()) {
				boolean b = mNativeCConfigManager.IsSaveCarAllowed();
				return b;
			}
		}
		
		/**
		 * Set POI drawing size
		 */
		public void SetPOISizeOnMap(int size)
		{
			// size is an int forwarded without range checks.
			synchronized (mSdkInterface.getMutex()) {
				mNativeCConfigManager.SetPOISizeOnMap(size);
			}
		}
		
		/**
		 * Set street drawing width
		 * @param fRatio Multiple of street class separated drawing width of Polnav default, 1.0 
		 */
		public void SetStreetWidthRatio(float fRatio)
		{
			// No clamping is applied; a zero or negative ratio reaches the native layer as given.
			synchronized (mSdkInterface.getMutex()) {
				mNativeCConfigManager.SetStreetWidthRatio(fRatio);
			}
		}
		
		/*
		 * Set street name drawing size
		 * @param fRatio Multiple of Polnav default drawing size
		 */
		public void SetStreetTextRatio(float fRatio)
		{
			synchronized (mSdkInterface.getMutex()) {
				// Same float multiplier form as the street width ratio, with no clamping in Java.
				mNativeCConfigManager.SetStreetTextRatio(fRatio);
			}
		}
		
		/*
		 * Set POI name drawing size
		 * @param fRatio Multiple of Polnav default drawing size
		 */		
		public void SetPoiTextRatio(float fRatio)
		{
			synchronized (mSdkInterface.getMutex()) {
				// Ratio passed through without checks, like the other text ratios.
				mNativeCConfigManager.SetPoiTextRatio(fRatio);
			}
		}
		
		/**
		 * Set the size of speed camera signs
		 * @param nSize 0 means small size, 1 means medium size, 2 means large size
		 */
		public void SetRoadSignImageSize(int nSize)
		{
			synchronized (mSdkInterface.getMutex()) {
				// Only 0, 1 and 2 are documented above, but any int is forwarded without a check.
				mNativeCConfigManager.SetRoadSignImageSize(nSize);
			}
		}

		
		/**
		 * Set size of turn arrow
		 * @param fRatio Multiple of Polnav default drawing size
		 */
		public void SetTurnArrowRatio(float fRatio)
		{
			synchronized (mSdkInterface.getMutex()) {
				// The ratio is forwarded unchanged; no limits are enforced in this class.
				mNativeCConfigManager.SetTurnArrowRatio(fRatio);
			}
		}
		
		/**
		 * Set valid drawing scale range of speed camera
		 * @param fRatio Multiple of Polnav default drawing scale range
		 */
		public void SetSpeedCamShowBelowScale(float fRatio)
		{
			synchronized (mSdkInterface.getMutex()) {
				// Float passed straight through to the native manager.
				mNativeCConfigManager.SetSpeedCamShowBelowScale(fRatio);
			}
		}
		
		/**
		 * Set scale to hide oneway
		 */
		public void SetHideOnewayAboveScale(float fScale)
		{
			synchronized (mSdkInterface.getMutex()) {
				// fScale is a float scale value passed through unchanged.
				mNativeCConfigManager.SetHideOnewayAboveScale(fScale);
			}
		}
		
		/**
		 * Set the scale at which geographic names are hide during navigation
		 */
		public void SetHideGeoNameAboveScale(float fScale)
		{
			synchronized (mSdkInterface.getMutex()) {
				// Forwarded without conversion, like the oneway scale above.
				mNativeCConfigManager.SetHideGeoNameAboveScale(fScale);
			}
		}		
		
		/**
		 * @param fRatio Relative size when the car component is displayed
		 */
		public void SetCarComponentRatioIn2dView(float fRatio)
		{
			synchronized (mSdkInterface.getMutex()) {
				// The 2D and 3D ratios are set by separate calls and are independent here.
				mNativeCConfigManager.SetCarComponentRatioIn2dView(fRatio);
			}
		}		

		/**
		 * @param fRatio 	Relative size when the car component is displayed
		 */
		public void SetCarComponentRatioIn3dView(float fRatio)
		{
			synchronized (mSdkInterface.getMutex()) {
				// The 3D counterpart of the 2D ratio setter, also unchecked.
				mNativeCConfigManager.SetCarComponentRatioIn3dView(fRatio);
			}
		}			
		
		/**
		 * Set Display font size
		 */
		public void SetDisplayFontSize(int type)
		{
			synchronized (mSdkInterface.getMutex()) {
				// type is an int forwarded as given; no font size constants are declared here.
				mNativeCConfigManager.SetDisplayFontSize(type);
			}
		}
		
		/**
		 * Enable or disable speed limit vioce prompt
		 * @param bIsEnable Enable or disable, true means enable, false means disable
		 */
		public void EnableSpeedAlert(boolean bIsEnable)
		{
			synchronized (mSdkInterface.getMutex()) {
				// Forwards the flag; IsEnableSpeedAlert reads it back.
				mNativeCConfigManager.EnableSpeedAlert(bIsEnable);
			}
		}
		
		/**
		 * Reads the speed alert switch set by EnableSpeedAlert.
		 */
		public boolean IsEnableSpeedAlert()
		{
			synchronized (mSdkInterface.getMutex()) {
				boolean b = mNativeCConfigManager.IsEnableSpeedAlert();
				return b;
			}			
		}
		
		/**
		 * Getter paired by name with SetSpeedAlertType; it returns the raw native int without
		 * mapping it to the documented values.
		 */
		public int GetSpeedAlertTypeIndex()
		{
			synchronized (mSdkInterface.getMutex()) {
				int n = mNativeCConfigManager.GetSpeedAlertTypeIndex();
				return n;
			}						
		}

		/**
		 * Set speed limit voice prompt type
		 * @param nIndex 	0 means always use static speed limit voice prompt, 1 means 5km an alert, 2 means 10km an alert
		 */
		public void SetSpeedAlertType(int nIndex)
		{
			synchronized (mSdkInterface.getMutex()) {
				// No check keeps nIndex within the documented values.
				mNativeCConfigManager.SetSpeedAlertType(nIndex);
			}
		}
		
		/**
		 * Set TTS vendor ID, voice name, and voice quality
		 * @param name TTS vendor ID string, like CHS_Nuance
		 * @param voiceName Voice name from TTS vendor, like Mandarin
		 * @param voiceQuality Voice quality from TTS vendor, like standard
		 */
		public void SetTTSVendor(@Cast("const char *") BytePointer name, @Cast("const char *") BytePointer voiceName, @Cast("const char *") BytePointer voiceQuality)
		{
			synchronized (mSdkInterface.getMutex()) {
				// All three are C char strings rather than the wide strings used elsewhere; build
				// them with new BytePointer(String), which adds a terminating zero.
				mNativeCConfigManager.SetTTSVendor(name, voiceName, voiceQuality);
			}
		}
		
		/**
		 * Enable or disable GPS fixed prompt voice prompt
		 * @param bIsGPSFixedPromptEnable Enable or disable, true means enable, false means disable
		 */
		public void EnableGPSFixedPrompt(boolean bIsGPSFixedPromptEnable)
		{
			synchronized (mSdkInterface.getMutex()) {
				// Forwarded unchanged; IsGPSFixedPromptEnable reads the same native flag.
				mNativeCConfigManager.EnableGPSFixedPrompt(bIsGPSFixedPromptEnable);
			}			
		}
		
		/**
		 * Returns the native flag without caching.
		 */
		public boolean IsGPSFixedPromptEnable()
		{
			synchronized (mSdkInterface.getMutex()) {
				boolean b = mNativeCConfigManager.IsGPSFixedPromptEnable();
				return b;
			}						
		}

		/**
		 * Enable or disable pre-branch voice prompt function
		 * @param bIsEarlyPromptEnable Enable or disable, true means enable, false means disable
		 */
		public void EnableEearlyPrompt(boolean bIsEarlyPromptEnable)
		{
			synchronized (mSdkInterface.getMutex()) {
				// The method name keeps its double E; the flag is read back through
				// IsEarlyPromptEnable.
				mNativeCConfigManager.EnableEearlyPrompt(bIsEarlyPromptEnable);
			}						
		}

		/**
		 * Reads the flag written by EnableEearlyPrompt.
		 */
		public boolean IsEarlyPromptEnable()
		{
			synchronized (mSdkInterface.getMutex()) {
				boolean b = mNativeCConfigManager.IsEarlyPromptEnable();
				return b;
			}									
		}
		
		/**
		 * Returns the native boolean for the all-street TTS setting.
		 */
		public boolean IsAllTTSGuidanceVoiceEnable()
		{
			synchronized (mSdkInterface.getMutex()) {
				boolean b = mNativeCConfigManager.IsAllTTSGuidanceVoiceEnable();
				return b;
			}									
		}

		/**
		 * Use TTS voice for all named streets
		 * @param bAllTTSGuidanceVoice Use TTS for all named streets or not
		 */
		public void EnableAllTTSGuidanceVoice(boolean bAllTTSGuidanceVoice)
		{
			synchronized (mSdkInterface.getMutex()) {
				// Forwarded unchanged to the native manager.
				mNativeCConfigManager.EnableAllTTSGuidanceVoice(bAllTTSGuidanceVoice);
			}									
		}
		
		/**
		 * Reads the speed camera TTS flag, separate from the camera sound flags above.
		 */
		public boolean IsTTSForSpeedCameraAlertEnable()
		{
			synchronized (mSdkInterface.getMutex()) {
				boolean b = mNativeCConfigManager.IsTTSForSpeedCameraAlertEnable();
				return b;
			}												
		}

		/**
		 * Use TTS voice for speed camera alert prompt
		 * @param bIsTTSForSCAEnable Use static voice file prompt speed camera alert or use TTS voice
		 */
		public void EnableTTSForSpeedCameraAlert(boolean bIsTTSForSCAEnable)
		{
			synchronized (mSdkInterface.getMutex()) {
				// The boolean is forwarded as given.
				mNativeCConfigManager.EnableTTSForSpeedCameraAlert(bIsTTSForSCAEnable);
			}												
		}

		public int GetCurrentTimeZoneIndex()
		{
			synchronized (mSdkInterface.getMutex()) {
				// Time zone index as a native int; no table of zones is kept in Java.
				int n = mNativeCConfigManager.GetCurrentTimeZoneIndex();
				return n;
			}														
		}
		
		/**
		 * Set current time zone
		 * @param nTimeZoneIndex Time zone index
		 */
		public void SetCurrentTimeZone(int nTimeZoneIndex)
		{
			synchronized (mSdkInterface.getMutex()) {
				// nTimeZoneIndex is forwarded without range checks.
				mNativeCConfigManager.SetCurrentTimeZone(nTimeZoneIndex);
			}													
		}
		
		/**
		 * @return Polnav device ID
		 */
		public WCharPointer GetPolnavDeviceId()
		{
			synchronized (mSdkInterface.getMutex()) {
				// Returns the native wide string as is; the overload below instead fills two
				// caller-supplied buffers.
				WCharPointer p = mNativeCConfigManager.GetPolnavDeviceId();
				return p;
			}																
		}
		
		/**
		 * Get device information
		 * @param UUID device unique identifier number
		 * @param deviceID device ID
		 */
		public void GetPolnavDeviceId(WCharPointer UUID, WCharPointer deviceID)
		{
			synchronized (mSdkInterface.getMutex()) {
				// No buffer size goes with UUID or deviceID, so their capacity has to match what
				// the native side writes; the method itself returns nothing.
				mNativeCConfigManager.GetPolnavDeviceId(UUID, deviceID);
			}																			
		}

		/**
		 * Set whether to draw POI name
		 */
		public void SetDrawPoiName(boolean bIsDraw)
		{
			synchronized (mSdkInterface.getMutex()) {
				// Forwarded unchanged; IsDrawPoiName reads it back.
				mNativeCConfigManager.SetDrawPoiName(bIsDraw);
			}														
		}
		
		/**
		 * Returns the native flag under the lock.
		 */
		public boolean IsDrawPoiName()
		{
			synchronized (mSdkInterface.getMutex()) {
				boolean b = mNativeCConfigManager.IsDrawPoiName();
				return b;
			}																	
		}
		
		/**
		 * Set the scale of POI name display
		 */
		public void SetHidePoiNameAboveScale(float fScale)
		{
			// The scale float is passed straight through.
			synchronized (mSdkInterface.getMutex()) {
				mNativeCConfigManager.SetHidePoiNameAboveScale(fScale);
			}														
		}
		
		/**
		 * The local f only carries the native float out of the synchronized block.
		 */
		public float GetHidePoiNameAboveScale()
		{
			synchronized (mSdkInterface.getMutex()) {
				float f = mNativeCConfigManager.GetHidePoiNameAboveScale();
				return f;
			}																	
		}

		/**
		 * Show special POIs
		 * @param action	(unuse)
		 * @param type	Can be used in conjunction with #define sdkDisplayOnMap_Scenic, #define sdkDisplayOnMap_Energy, #define sdkDisplayOnMap_Hotel, #define sdkDisplayOnMap_Restaurant and other POI ID
		 * @param value	(unuse)
		 */
		public void SetShowSpecicalPOIsOnlyList(int action, int type, int value)
		{
			synchronized (mSdkInterface.getMutex()) {
				// All three ints are forwarded in order; nothing here combines or checks them.
				mNativeCConfigManager.SetShowSpecicalPOIsOnlyList(action, type, value);
			}														
		}        	

		/**
		 * @return Number of car component plugins, like cars, airplanes, yatch, ships
		 */
		public int GetCarComponentNumber()
		{
			synchronized (mSdkInterface.getMutex()) {
				// Count of car component plugins as reported natively.
				int n = mNativeCConfigManager.GetCarComponentNumber();
				return n;
			}																	
		}
		
		/**
		 * @return Car component plugin ID, like CarComponent_Type_Default, CarComponent_Type_Yatch, CarComponent_Type_Airplane and so on
		 */
		public int GetCarComponentSelectedIndex()
		{
			synchronized (mSdkInterface.getMutex()) {
				// Returns the selected plugin id as an int; names for it come from
				// GetCarComponentName or GetCarComponentNameAt.
				int n = mNativeCConfigManager.GetCarComponentSelectedIndex();
				return n;
			}																			
		}

		/**
		 * Set car component plugin
		 * @param nIndex	Car component plugin ID, like CarComponent_Type_Default, CarComponent_Type_Yatch, CarComponent_Type_Airplane and so on
		 */
		public void SetCarComponentSelectedIndex(int nIndex)
		{
			synchronized (mSdkInterface.getMutex()) {
				// nIndex is forwarded without checking it against GetCarComponentNumber.
				mNativeCConfigManager.SetCarComponentSelectedIndex(nIndex);
			}																			
		}
		
		/**
		 * @return Selected car component name
		 */
		public WCharPointer GetCarComponentName()
		{
			synchronized (mSdkInterface.getMutex()) {
				// Name of the current selection as a native wide string.
				WCharPointer p = mNativeCConfigManager.GetCarComponentName();
				return p;
			}																			
		}
		
		/**
		 * @return Name of nIndex car component
		 * @param nIndex Index [0, sdkCarCompNumb)
		 */
		public WCharPointer GetCarComponentNameAt(int nIndex)
		{
			synchronized (mSdkInterface.getMutex()) {
				// No range check on nIndex here; the documented range is enforced, if at all, in
				// native code.
				WCharPointer p = mNativeCConfigManager.GetCarComponentNameAt(nIndex);
				return p;
			}																			
		}
		
		/**
		 * @param pArray      Array feature
		 * @param nSize       Array size
		 */
		public void SetExtendStreetTextRatioByClass(FloatPointer pArray, int nSize)
		{
			synchronized (mSdkInterface.getMutex()) {
				// nSize is passed separately and nothing here compares it with pArray's
				// allocation, so it must not exceed the number of floats actually allocated.
				mNativeCConfigManager.SetExtendStreetTextRatioByClass(pArray, nSize);
			}																			
		}
		
	}

    /********************************
     * CDbFinder class
     *
	 * Every public method takes the monitor from mSdkInterface.getMutex() around its native call,
	 * so calls from different threads into the native finder never overlap. Java monitors are
	 * reentrant, so a thread that already holds the lock can call these methods again without
	 * blocking. Exclusion only holds if getMutex() hands every caller the same object.
     *
	 * Wraps the native finder; every native call runs under the SDK mutex.
     *
     * The CDbFinder class defines a set of utility functions for complex data processing : POI(Point Of
     * Interest) search,Navigation Address-to-Coordinate translation,Address search
     * 
     * <p>
     * Every call is forwarded to the native finder while holding the SDK mutex.
     * </p>
     *
	 * Every native call is made while holding the SDK mutex, so database lookups never overlap
	 * with other code that locks the same mutex. Results are read only inside the lock.
     */
    @Name("CDbFinder")
	static public class CDbFinder
    {
        /**
         * Language codes 0 to 6 form the first block; 7 to 9 are not assigned in this class.
         */
        final static public int sdkLangCodeENG = 0;
        final static public int sdkLangCodeGER = 1;
        final static public int sdkLangCodeFRE = 2;
        final static public int sdkLangCodeDUT = 3;
        final static public int sdkLangCodeITA = 4;
        final static public int sdkLangCodeSPA = 5;
        final static public int sdkLangCodePOR = 6;
        
        /**
         * sdkLangUnicodeBegin shares the value 10 with sdkLangCodeCHT, so the second block starts
         * at that code and runs through 19.
         */
        final static public int sdkLangUnicodeBegin= 10;
        final static public int sdkLangCodeCHT = 10;
        final static public int sdkLangCodeCHS = 11;
        final static public int sdkLangCodeARA = 12;
        final static public int sdkLangCodeRUS = 13;
        final static public int sdkLangCodeGRE = 14;
        final static public int sdkLangCodeTRK = 15;
        final static public int sdkLangCodeTHA = 16;
        final static public int sdkLangCodePER = 17;
        final static public int sdkLangCodeHEB = 18;
        final static public int sdkLangCodeVIE = 19;
        /**
         * sdkLangCodeNum is 20, one past VIE, while sdkLangCodeSGP is declared after it as 21, so
         * Num is not an upper bound for every code here.
         */
        final static public int sdkLangCodeNum = 20;
        final static public int sdkLangCodeSGP = 21;
        
        /**
         * Int codes with the sdkPoiDetailInfo prefix; GetPoiDetailInfo takes an int cast to
         * sdkPoiDetailInfoType.
         */
        final static public int sdkPoiDetailInfo_Unknow = 0;
		final static public int sdkPoiDetailInfo_Address = 1;
		final static public int sdkPoiDetailInfo_Tel = 2;
		final static public int sdkPoiDetailInfo_OpenTime = 3;    	
    	
	    /**
	     * Must be set before any method runs. Each method synchronizes on mSdkInterface.getMutex()
	     * without a check, so a null here throws NullPointerException before the native call.
	     *
         * Every method locks on this object's mutex before it touches mNativeCDbFinder. Both
         * fields must therefore be set before the first call. If either is null, each method
         * throws NullPointerException before any native code runs.
	     */
    	private PolnavSdkInterface mSdkInterface = null;
	    /**
	     * Must be non-null before any method runs, because every method dereferences it inside the
	     * lock without a check.
	     *
         * Each method below is its own lock section. A count followed by an indexed read
         * (Addr_GetTokenCount then Addr_GetTokenAt, or GetMatchObjectNumber then
         * GetMatchObjectTextAt) is not atomic as a pair. A caller that needs the two to agree
         * across threads can hold the same mutex around both calls. This works because Java
         * monitors are reentrant.
	     */
    	private NativePolnavApi.CDbFinder mNativeCDbFinder = null;
    	
		public CDbFinder(PolnavSdkInterface sdkInterface)
		{
	    		mSdkInterface = sdkInterface;
	    		// Takes the native finder once; a null interface throws NullPointerException here,
	    		// while a null finder only fails on the first call.
	    		mNativeCDbFinder = mSdkInterface.getNativeDbFinder();
		}
		
		/**
		 * Find the DB index of the POI by ID
		 * @return POI index in DB
		 */
		public int GetPOILocalId(@ByVal final sdkPOIId id)
		{
			// Re-wraps the caller's id as the native type before locking; capacity(0) also sets
			// the argument's capacity to zero. The wrapping does not touch the finder, so it can
			// run outside the lock.
			NativePolnavApi.sdkPOIId p = new NativePolnavApi.sdkPOIId(id.capacity(0));
			synchronized (mSdkInterface.getMutex()) {
				int nId = mNativeCDbFinder.GetPOILocalId(p);
				return nId;
			}
		}
		
		/**
		 * Find the DB index of the address by ID
		 * @return address index in DB
		 */
		public int GetAddrLocalId(@ByVal final sdkAddrId id)
		{
			// Same re-wrap as GetPOILocalId, for address ids; the argument's capacity is set to
			// zero as a side effect.
			NativePolnavApi.sdkAddrId p = new NativePolnavApi.sdkAddrId(id.capacity(0));
			synchronized (mSdkInterface.getMutex()) {	
				int nId = mNativeCDbFinder.GetAddrLocalId(p);
				return nId;
			}			
		}
		
		/**
		 * @return Country count of all existing maps
		 */
		public int GetCountryCount()
		{
			synchronized (mSdkInterface.getMutex()) {
				// Country count; reading it and then GetCountryAt takes the lock twice.
				int nCnt = mNativeCDbFinder.GetCountryCount();
				return nCnt;
			}			
		}
		
		/**
		 * @parm index Country index
		 * @return Country name
		 */
		public WCharPointer GetCountryAt(int index)
		{
			synchronized (mSdkInterface.getMutex()) {
				// index is forwarded as given; read the returned name with getString().
				WCharPointer p = mNativeCDbFinder.GetCountryAt(index);
				return p;
			}						
		}
		
		/**
		 * @parm index Country index
		 */
		public void SelectCountry(int index)
		{
			synchronized (mSdkInterface.getMutex()) {
				// Returns nothing and keeps no Java state; the selection lives only in the native
				// finder.
				mNativeCDbFinder.SelectCountry(index);
			}			
		}
		
		/**
		 * Get the ID of the current map
		 * @return Map ID
		 */
		public int GetCountryId()
		{
			synchronized (mSdkInterface.getMutex()) {
				// The id of the current map, returned as the native int.
				int nId = mNativeCDbFinder.GetCountryId();
				return nId;
			}						
		}
		
		/**
		 * @return Language code of the map
		 */
		public @Cast("sdkCountryCode") int GetLangCode()
		{
			synchronized (mSdkInterface.getMutex()) {
				// Java receives a plain int; the cast annotation only records the native type on
				// this non-native method.
				int nCode = mNativeCDbFinder.GetLangCode();
				return nCode;
			}						
		}
		
		/**
		 * Get mapset's region name, such as Europe
		 * @return The mapset's region name
		 */
		public WCharPointer GetRegionName()
		{
			synchronized (mSdkInterface.getMutex()) {
				// Region name of the map set as a native wide string.
				WCharPointer p = mNativeCDbFinder.GetRegionName();
				return p;
			}						
		}
		
		/**
		 * @return Number of provinces of the current map
		 */
		public int GetProvinceCount()
		{
			synchronized (mSdkInterface.getMutex()) {
				// Province count from the native finder, read in its own lock section.
				int nCnt = mNativeCDbFinder.GetProvinceCount();
				return nCnt;
			}											
		}
		
		/**
		 * @parm index Province index
		 * @return Province name
		 */
		public WCharPointer GetProvinceAt(int index)
		{
			synchronized (mSdkInterface.getMutex()) {
				// Province name at index, returned without conversion.
				WCharPointer p = mNativeCDbFinder.GetProvinceAt(index);
				return p;
			}											
		}
		
		/**
		 * @parm index Province index
		 */
		public void SelectProvince(int index)
		{
			synchronized (mSdkInterface.getMutex()) {
				// Selection is stored natively; GetProvince and GetSelectProvince read it back.
				mNativeCDbFinder.SelectProvince(index);
			}											
		}
		
		/**
		 * @return Name of currently selected province
		 */
		public WCharPointer GetSelectProvince()
		{
			synchronized (mSdkInterface.getMutex()) {
				// Name form of the selected province.
				WCharPointer p = mNativeCDbFinder.GetSelectProvince();
				return p;
			}											
		}
		
		/**
		 * @return Index of currently selected province
		 */
		public int GetProvince()
		{
			synchronized (mSdkInterface.getMutex()) {
				// Index form of the selected province, returned as the native int.
				int nIndex = mNativeCDbFinder.GetProvince();
				return nIndex;
			}											
		}
		
		/**
		 * @return Number of high level cities of currently select map
		 */
		public int GetHighCityCount()
		{
			synchronized (mSdkInterface.getMutex()) {
				// High-level city count, read under the lock.
				int nCnt = mNativeCDbFinder.GetHighCityCount();
				return nCnt;
			}											
		}
		
		/**
		 * @parm index High level city index
		 * @return High level city name
		 */
		public WCharPointer GetHighCityAt(int index)
		{
			synchronized (mSdkInterface.getMutex()) {
				// No range check on index is made in Java.
				WCharPointer p = mNativeCDbFinder.GetHighCityAt(index);
				return p;
			}											
		}
		
		/**
		 * Usually high level city is equal to city, low level city is equal to district
		 * @parm highCityIndex High level city index
		 * @return Low level city count of the selected high level city
		 */
		public int SelectHighCity(int highCityIndex)		
		{
			synchronized (mSdkInterface.getMutex()) {
				// The local named nIndex holds what the doc above calls a low-city count; the
				// value is returned unchanged.
				int nIndex = mNativeCDbFinder.SelectHighCity(highCityIndex);
				return nIndex;
			}											
		}
		
		/**
		 * @return Name of currently selected high level city
		 */
		public WCharPointer GetSelectHighCity()
		{
			synchronized (mSdkInterface.getMutex()) {
				// Name of the selected high-level city.
				WCharPointer p = mNativeCDbFinder.GetSelectHighCity();
				return p;
			}											
		}
		
		/**
		 * @return Index of currently selected high level city (zero based)
		 */
		public int GetHighCity()
		{
			synchronized (mSdkInterface.getMutex()) {
				// Index form of the selected high-level city.
				int nIndex = mNativeCDbFinder.GetHighCity();
				return nIndex;
			}			
		}
		
		/**
		 * @return Total number of low level cities of currently selected map
		 */
		public int GetLowCityCount()
		{
			synchronized (mSdkInterface.getMutex()) {
				// Total low-level city count; the local name nIndex does not change what is
				// returned.
				int nIndex = mNativeCDbFinder.GetLowCityCount();
				return nIndex;
			}				
		}
		
		/**
		 * @parm index Low level city index (absolute index instead of relative index)
		 * @return Low level city name of current city named 
		 */
		public WCharPointer GetLowCityAt(int index)
		{
			synchronized (mSdkInterface.getMutex()) {
				// Takes the absolute index described above; nothing converts between relative and
				// absolute forms in Java.
				WCharPointer p = mNativeCDbFinder.GetLowCityAt(index);
				return p;
			}				
		}
		
		/**
		 * @parm index Low level city index 
		 * @return Absolute low city index of current city
		 */
		public int SelectLowCity(int index)
		{
			synchronized (mSdkInterface.getMutex()) {
				// Returns the native int unchanged; the doc above calls it the absolute low-city
				// index.
				int nIndex = mNativeCDbFinder.SelectLowCity(index);
				return nIndex;
			}				
		}
		
		/**
		 * @return Name of currently selected low level city
		 */
		public WCharPointer GetSelectLowCity()
		{
			synchronized (mSdkInterface.getMutex()) {
				// Name of the selected low-level city.
				WCharPointer p = mNativeCDbFinder.GetSelectLowCity();
				return p;
			}				
		}
		
		/**
		 * @return Index of currently selected low level city (absolute index)
		 */
		public int GetLowCity()
		{
			synchronized (mSdkInterface.getMutex()) {
				// Absolute index of the selected low-level city.
				int nIndex = mNativeCDbFinder.GetLowCity();
				return nIndex;
			}			
		}
		
		/**
		 * Get the center of the selected city
		 */
		public int GetCityCenter(@ByRef final IntPointer rnLongitude, @ByRef final IntPointer rnLatitude)
		{
			synchronized (mSdkInterface.getMutex()) {
				// Returns an int result and also writes both coordinates by reference; both
				// pointers must be allocated beforehand.
				int nResult = mNativeCDbFinder.GetCityCenter(rnLongitude, rnLatitude);
				return nResult;
			}				
		}
		
		/**
		 * Returns the native boolean unchanged; no parameters are involved.
		 */
		public boolean CheckCityCenterifNoAddrToken()
		{
			synchronized (mSdkInterface.getMutex()) {
				boolean bResult = mNativeCDbFinder.CheckCityCenterifNoAddrToken();
				return bResult;
			}				
		}
		
		/**
		 * @param nLongitude
		 * @param nLatitude
		 * @return the country that contains the location indicated by given longitude and latitude
		 */
		public WCharPointer GetLocCountry(int nLongitude, int nLatitude)
		{
			synchronized (mSdkInterface.getMutex()) {
				// Coordinates are ints in the same form as the other location lookups here.
				WCharPointer p = mNativeCDbFinder.GetLocCountry(nLongitude, nLatitude);
				return p;
			}				
		}
    	

		/**
		 * Each GetLoc lookup is its own lock section, so asking country, province and city for one
		 * point takes the lock once per call.
		 */
		public WCharPointer GetLocCity(int nLongitude, int nLatitude) 
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    	        WCharPointer p = mNativeCDbFinder.GetLocCity(nLongitude, nLatitude);
    	        return p;			
			}
		}

		/**
		 * Province for the given point, returned as the native wide string.
		 */
		public WCharPointer GetLocProvince(int nLongitude, int nLatitude) 
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    	        WCharPointer p = mNativeCDbFinder.GetLocProvince(nLongitude, nLatitude);
    	        return p;			
			}
		}

		/**
		 * High-level city for the point, in the same int coordinate form.
		 */
		public WCharPointer GetLocHighCity(int nLongitude, int nLatitude) 
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    	        WCharPointer p = mNativeCDbFinder.GetLocHighCity(nLongitude, nLatitude);
    	        return p;			
			}
		}

		/**
		 * Low-level city for the point, returned without conversion.
		 */
		public WCharPointer GetLocLowCity(int nLongitude, int nLatitude) 
		{			
    		synchronized (mSdkInterface.getMutex()) 
            {
    	        WCharPointer p = mNativeCDbFinder.GetLocLowCity(nLongitude, nLatitude);
    	        return p;			
			}
		}
		
		/**
		 * nHouseNum and bIsRightSide are passed to native code as references, so the call may write into them.
		 */
		public WCharPointer GetLocAddress(int nLongitude, int nLatitude, @ByRef IntPointer nHouseNum, @ByRef BoolPointer bIsRightSide)
		{			
    		synchronized (mSdkInterface.getMutex()) 
            {
    	        // bIsRightSide is a BoolPointer and nHouseNum an IntPointer; read both with get()
    	        // after the call, together with the returned text.
    	        WCharPointer p = mNativeCDbFinder.GetLocAddress(nLongitude, nLatitude, nHouseNum, bIsRightSide);
    	        return p;			
			}
		}
		
		/**
		 * Street name at the point, as a native wide string.
		 */
		public WCharPointer GetLocStreetName(int nLongitude, int nLatitude) 
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    	        WCharPointer p = mNativeCDbFinder.GetLocStreetName(nLongitude, nLatitude);
    	        return p;			
			}
		}
		
		/**
		 * Reads a road value at the current car position; no position argument is taken.
		 */
		public int GetRoadFrcAtCarPos()
		{			
    		synchronized (mSdkInterface.getMutex()) 
            {
    	        int n = mNativeCDbFinder.GetRoadFrcAtCarPos();
    	        return n;			
			}
		}

		/**
		 * Int value for the road at the car position, returned unchanged.
		 */
		public int GetRoadSpdAtCarPos()
		{			
    		synchronized (mSdkInterface.getMutex()) 
            {
    	        int n = mNativeCDbFinder.GetRoadSpdAtCarPos();
    	        return n;			
			}
		}
		
		/**
		 * Boolean for the road at the car position.
		 */
		public boolean IsHighwayAtCarPos()
		{			
    		synchronized (mSdkInterface.getMutex()) 
            {
    	        boolean b = mNativeCDbFinder.IsHighwayAtCarPos();
    	        return b;			
			}
		}

		/**
		 * The three wide strings receive map details and no sizes go with them, so each must be
		 * allocated large enough beforehand; the boolean is the native result.
		 */
		public boolean GetMapInfoAtCarPos(WCharPointer source, WCharPointer mapCode, WCharPointer buildDate)
		{			
    		synchronized (mSdkInterface.getMutex()) 
            {
    	        boolean b = mNativeCDbFinder.GetMapInfoAtCarPos(source, mapCode, buildDate);
    	        return b;			
			}
		}
		
		/**
		 * Each St_ short-spell method below locks on its own; number is passed by reference and
		 * read with get() afterwards.
		 */
		public IntPointer St_StartShortSpell(@ByRef IntPointer number)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    	        IntPointer p = mNativeCDbFinder.St_StartShortSpell(number);
    	        return p;			
			}
		}
		
		/**
		 * enterKey is a Java int carrying one wchar_t, for example (int) 'a'; the returned
		 * IntPointer comes straight from the native finder.
		 */
		public IntPointer St_ShortSpell(@Cast("wchar_t")int enterKey, @ByRef IntPointer number)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    	        IntPointer p = mNativeCDbFinder.St_ShortSpell(enterKey, number);
    	        return p;
    	            
			}
		}
		
		/**
		 * Word count for the short-spell input, in its own lock section.
		 */
		public int St_GetShortSpellWordCount()
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    	        int nResult = mNativeCDbFinder.St_GetShortSpellWordCount();
    	        return nResult;
			}
		}
		
		/**
		 * Word text at index, returned as the native wide string.
		 */
		public WCharPointer St_GetShortSpellWordAt(int index)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    	        WCharPointer p = mNativeCDbFinder.St_GetShortSpellWordAt(index);
    	        return p;			
			}
		}

		/**
		 * The POI short-spell set mirrors the St_ one; number is written by reference.
		 */
		public IntPointer Poi_StartShortSpell(@ByRef IntPointer number)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    	        IntPointer p = mNativeCDbFinder.Poi_StartShortSpell(number);
    	        return p;
			}
		}
		
		/**
		 * enterKey carries one wide character as an int; the IntPointer result is returned
		 * unchanged.
		 */
		public IntPointer Poi_ShortSpell(@Cast("wchar_t")int enterKey, @ByRef IntPointer number)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    	        IntPointer p = mNativeCDbFinder.Poi_ShortSpell(enterKey, number);
    	        return p;
            }
		}
		
		/**
		 * Word count for the POI short-spell input.
		 */
		public int Poi_GetShortSpellWordCount()
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    	        int nResult = mNativeCDbFinder.Poi_GetShortSpellWordCount();
    	        return nResult;
			}
		}
		
		/**
		 * Word text at index for POI short-spell.
		 */
		public WCharPointer Poi_GetShortSpellWordAt(int index)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    	        WCharPointer p = mNativeCDbFinder.Poi_GetShortSpellWordAt(index);
    	        return p;			
			}
		}

		/**
		 * Starts the City_ smart input calls; number is passed by reference.
		 */
		public IntPointer City_StartSmartInput(@ByRef IntPointer number)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    	        IntPointer p = mNativeCDbFinder.City_StartSmartInput(number);
    	        return p;
			}
		}
		
		/**
		 * One key per call as an int-carried wchar_t; a whole-string overload exists further down.
		 */
		public IntPointer City_SmartInput(@Cast("wchar_t")int enterKey, @ByRef IntPointer number)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    	        IntPointer p = mNativeCDbFinder.City_SmartInput(enterKey, number);
    	        return p;			
			}
		}
		
		/**
		 * Object count for city smart input, read separately from the at-index calls.
		 */
		public int City_GetSmartInputObjCount()
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    	        int nCnt = mNativeCDbFinder.City_GetSmartInputObjCount();
    	        return nCnt;			
			}
		}
		
		/**
		 * Main text of the object at index.
		 */
		public WCharPointer City_GetSmartInputObjAt(int index)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
	    		WCharPointer p = mNativeCDbFinder.City_GetSmartInputObjAt(index);
    	        return p;			
			}
		}

		/**
		 * Secondary text of the object at index, paired with City_GetSmartInputObjAt.
		 */
		public WCharPointer City_GetSmartInputSubObjAt(int index) 
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
	    		WCharPointer p = mNativeCDbFinder.City_GetSmartInputSubObjAt(index);
    	        return p;			
			}
		}

		/**
		 * Selection is kept in the native finder only.
		 */
		public void City_SelectSmartInputObjAt(int index) 
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			mNativeCDbFinder.City_SelectSmartInputObjAt(index);
			}
		}
		
		/**
		 * Takes no index; which city is chosen is decided natively.
		 */
		public void City_SelectCurrentCity() 
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			mNativeCDbFinder.City_SelectCurrentCity();
			}
		}

		/**
		 * Name of the city chosen by the selection calls above.
		 */
		public WCharPointer City_GetSelectedCityName() 
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
	    		WCharPointer p = mNativeCDbFinder.City_GetSelectedCityName();
	    		return p;
			}
		}
		
		/**
		 * Current city name, read with no arguments.
		 */
		public WCharPointer City_GetCurrentCityName() 
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			WCharPointer p = mNativeCDbFinder.City_GetCurrentCityName();
    			return p;
			}
		}
		
		/**
		 * Clears the native city list; no Java state exists to reset.
		 */
		public void  City_ResetCityList() 
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			mNativeCDbFinder.City_ResetCityList();
			}
		}
		
		/**
		 * Boolean about the selected city, returned unchanged.
		 */
		public boolean City_SelectedCityIsPostcode() 
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			boolean b = mNativeCDbFinder.City_SelectedCityIsPostcode();
    			return b;
			}
		}
		
		/**
		 * Boolean about the selected city, read in its own lock section.
		 */
		public boolean City_SelectedCityHasCityCenter() 
		{
		
    		synchronized (mSdkInterface.getMutex()) 
            {
    			boolean b = mNativeCDbFinder.City_SelectedCityHasCityCenter();
    			return b;
			}
		}

		/**
		 * Returns the native flag for the selected city unchanged.
		 */
		public boolean City_SelectedCityIsAllCity() 
		{
		
    		synchronized (mSdkInterface.getMutex()) 
            {
    			boolean b = mNativeCDbFinder.City_SelectedCityIsAllCity();
    			return b;
			}
		}

		/**
		 * Int id for the smart input object; the local nIndex name does not change its meaning.
		 */
		public int City_GetSmartInputObjId()
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			int nIndex = mNativeCDbFinder.City_GetSmartInputObjId();
    			return nIndex;
			}
		}

		/**
		 * maxTokenNumber is forwarded as the native limit argument.
		 */
		public int City_GetSmartInputTokenCount(int maxTokenNumber)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			int nCnt = mNativeCDbFinder.City_GetSmartInputTokenCount(maxTokenNumber);
    			return nCnt;
			}
		}
		
		/**
		 * index and number are forwarded; number is written by reference.
		 */
		public IntPointer City_SelectToken(int index, @ByRef IntPointer number) 
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			IntPointer p = mNativeCDbFinder.City_SelectToken(index, number);
    			return p;
			}
		}
		
		/**
		 * Current smart input string for cities.
		 */
		public WCharPointer City_GetSmartInputString()
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			WCharPointer p = mNativeCDbFinder.City_GetSmartInputString();
    			return p;
			}
		}
		
		/**
		 * Street smart input start; number is passed by reference.
		 */
		public IntPointer St_StartSmartInput(@ByRef IntPointer number)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			IntPointer p = mNativeCDbFinder.St_StartSmartInput(number);
    			return p;
			}
		}
		
		/**
		 * Key-by-key street input; the key is an int carrying one wchar_t.
		 */
		public IntPointer St_SmartInput(@Cast("wchar_t")int enterKey, @ByRef IntPointer number)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			IntPointer p = mNativeCDbFinder.St_SmartInput(enterKey, number);
    			return p;
			}
		}
		
		/**
		 * Takes a whole word string instead of one key; the IntPointer result is native.
		 */
		public IntPointer St_SmartInputWords(WCharPointer words)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			IntPointer p = mNativeCDbFinder.St_SmartInputWords(words);
    			return p;
			}
		}
		
		/**
		 * Street object count for the current input.
		 */
		public int St_GetSmartInputObjCount()
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			int nCnt = mNativeCDbFinder.St_GetSmartInputObjCount();
    			return nCnt;
			}
		}
		
		/**
		 * Main street text at index.
		 */
		public WCharPointer St_GetSmartInputObjAt(int index)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			WCharPointer p = mNativeCDbFinder.St_GetSmartInputObjAt(index);
    			return p;
			}
		}
		
		/**
		 * Secondary street text at index.
		 */
		public WCharPointer St_GetSmartInputSubObjAt(int index)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			WCharPointer p = mNativeCDbFinder.St_GetSmartInputSubObjAt(index);
    			return p;
			}
		}

		/**
		 * Stores the street selection natively.
		 */
		public void St_SelectSmartInputObjAt(int index)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			mNativeCDbFinder.St_SelectSmartInputObjAt(index);
			}
		}

		/**
		 * Name of the selected street.
		 */
		public WCharPointer St_GetSelectedStreet() 
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			WCharPointer p = mNativeCDbFinder.St_GetSelectedStreet();
    			return p;
			}
		}
		
		/**
		 * Index of the selected street as a native int.
		 */
		public int St_GetSelectedStreetIndex() 
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			int n = mNativeCDbFinder.St_GetSelectedStreetIndex();
    			return n;
			}
		}

		/**
		 * maxTokenNumber passed through as the limit.
		 */
		public int St_GetSmartInputTokenCount(int maxTokenNumber)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			int n = mNativeCDbFinder.St_GetSmartInputTokenCount(maxTokenNumber);
    			return n;
			}
		}

		/**
		 * Token text at index for street input.
		 */
		public WCharPointer St_GetToken(int index)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			WCharPointer p = mNativeCDbFinder.St_GetToken(index);
    			return p;
			}
		}
		
		/**
		 * number is written by reference by the native call.
		 */
		public IntPointer St_SelectToken(int index, @ByRef IntPointer number)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			IntPointer p = mNativeCDbFinder.St_SelectToken(index, number);
    			return p;
			}
		}

		/**
		 * Current street smart input string.
		 */
		public WCharPointer St_GetSmartInputString()
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			WCharPointer p = mNativeCDbFinder.St_GetSmartInputString();
    			return p;
			}
		}
		
		/**
		 * POI smart input start; number is passed by reference.
		 */
		public IntPointer Poi_StartSmartInput(@ByRef IntPointer number)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			IntPointer p = mNativeCDbFinder.Poi_StartSmartInput(number);
    			return p;
			}
		}
		
		/**
		 * One key per call, carried as an int.
		 */
		public IntPointer Poi_SmartInput(@Cast("wchar_t")int enterKey, @ByRef IntPointer number)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			IntPointer p = mNativeCDbFinder.Poi_SmartInput(enterKey, number);
    			return p;
			}
		}
		
		/**
		 * POI object count for the current input.
		 */
		public int Poi_GetSmartInputObjCount() 
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			int n = mNativeCDbFinder.Poi_GetSmartInputObjCount();
    			return n;
			}
		}

		/**
		 * Main POI text at index.
		 */
		public WCharPointer Poi_GetSmartInputObjAt(int index) 
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			WCharPointer p = mNativeCDbFinder.Poi_GetSmartInputObjAt(index);
    			return p;
			}
		}
		
		/**
		 * Secondary POI text at index.
		 */
		public WCharPointer Poi_GetSmartInputSubObjAt(int index) 
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			WCharPointer p = mNativeCDbFinder.Poi_GetSmartInputSubObjAt(index);
    			return p;
			}
		}

		/**
		 * Selection stored in the native finder only.
		 */
		public void Poi_SelectSmartInputObjAt(int index) 
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			mNativeCDbFinder.Poi_SelectSmartInputObjAt(index);
			}
		}

		/**
		 * maxTokenNumber forwarded unchanged.
		 */
		public int Poi_GetSmartInputTokenCount(int maxTokenNumber)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			int n = mNativeCDbFinder.Poi_GetSmartInputTokenCount(maxTokenNumber);
    			return n;
			}
		}
		
		/**
		 * number is written by reference.
		 */
		public IntPointer Poi_SelectToken(int index, @ByRef IntPointer number)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			IntPointer p = mNativeCDbFinder.Poi_SelectToken(index, number);
    			return p;
			}
		}
		
		/**
		 * Token text at index; no prefix ties it to one input kind.
		 */
		public WCharPointer GetSmartInputTokenAt(int index)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			WCharPointer p = mNativeCDbFinder.GetSmartInputTokenAt(index);
    			return p;
			}
		}

		/**
		 * Bpm_ input start; number is passed by reference.
		 */
		public IntPointer Bpm_Start(@ByRef IntPointer number)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			IntPointer p = mNativeCDbFinder.Bpm_Start(number);
    			return p;
			}
		}

		/**
		 * The key is one wide character as an int.
		 */
		public IntPointer Bpm_Input(@Cast("wchar_t")int enterKey, @ByRef IntPointer number)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			IntPointer p = mNativeCDbFinder.Bpm_Input(enterKey, number);
    			return p;
			}
		}
		
		/**
		 * Takes no key; number is written by reference.
		 */
		public IntPointer Bpm_InputDel(@ByRef IntPointer number)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			IntPointer p = mNativeCDbFinder.Bpm_InputDel(number);
    			return p;
			}
		}
		
		/**
		 * Token count for the Bpm_ input.
		 */
		public int Bpm_GetTokenCount()
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			int n = mNativeCDbFinder.Bpm_GetTokenCount();
    			return n;
			}
		}
		
		/**
		 * Token text at index.
		 */
		public WCharPointer Bpm_GetTokenAt(int index) 
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			WCharPointer p = mNativeCDbFinder.Bpm_GetTokenAt(index);
    			return p;
			}
		}

		/**
		 * Pinyin_ input start; number is passed by reference.
		 */
		public IntPointer Pinyin_Start(@ByRef IntPointer number)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			IntPointer p = mNativeCDbFinder.Pinyin_Start(number);
    			return p;
			}
		}
		
		/**
		 * One key per call as an int-carried wide character.
		 */
		public IntPointer Pinyin_Input(@Cast("wchar_t")int enterKey, @ByRef IntPointer number)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			IntPointer p = mNativeCDbFinder.Pinyin_Input(enterKey, number);
    			return p;
			}
		}
		
		/**
		 * Takes no key; the IntPointer result is returned as produced.
		 */
		public IntPointer Pinyin_InputDel(@ByRef IntPointer number)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			IntPointer p = mNativeCDbFinder.Pinyin_InputDel(number);
    			return p;
			}
		}
		
		/**
		 * Token count for pinyin input.
		 */
		public int Pinyin_GetTokenCount()
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			int n = mNativeCDbFinder.Pinyin_GetTokenCount();
    			return n;
			}
		}
		
		/**
		 * Pinyin token text at index.
		 */
		public WCharPointer Pinyin_GetTokenAt(int index) 
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			WCharPointer p = mNativeCDbFinder.Pinyin_GetTokenAt(index);
    			return p;
			}
		}
		
		/**
		 * Unlike the other start calls this returns nothing; only number is written by reference.
		 */
		public void Stb_StartBrowse(@ByRef IntPointer number)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			mNativeCDbFinder.Stb_StartBrowse(number);
			}
		}

		/**
		 * Browse object count, read in its own lock section.
		 */
		public int Stb_GetBrowseObjCount()
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			int n = mNativeCDbFinder.Stb_GetBrowseObjCount();
    			return n;
			}
		}

		/**
		 * Main browse text at index.
		 */
		public WCharPointer Stb_GetBrowseTextAt(int index)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			WCharPointer p = mNativeCDbFinder.Stb_GetBrowseTextAt(index);
    			return p;
			}
		}
		
		/**
		 * Secondary browse text at index.
		 */
		public WCharPointer Stb_GetBrowseSubTextAt(int index)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			WCharPointer p = mNativeCDbFinder.Stb_GetBrowseSubTextAt(index);
    			return p;
			}
		}

		/**
		 * Browse selection stored natively.
		 */
		public void Stb_SelectBrowseObjAt(int index)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			mNativeCDbFinder.Stb_SelectBrowseObjAt(index);
			}
		}
		
		/**
		 * Stroke count for the browse object at index.
		 */
		public int Stb_GetBrowseStrokeCount(int index)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			int n = mNativeCDbFinder.Stb_GetBrowseStrokeCount(index);
    			return n;
			}
		}

		/**
		 * Phone input start; number is passed by reference.
		 */
		public IntPointer Poi_StartPhoneInput(@ByRef IntPointer number)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			IntPointer p = mNativeCDbFinder.Poi_StartPhoneInput(number);
    			return p;
			}
		}
		/**
		 * Key-by-key phone input; the key is an int carrying one wide character.
		 */
		public IntPointer Poi_PhoneInput(@Cast("wchar_t")int enterKey, @ByRef IntPointer number)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			IntPointer p = mNativeCDbFinder.Poi_PhoneInput(enterKey, number);
    			return p;
			}
		}
		/**
		 * Phone input object count.
		 */
		public int Poi_GetPhoneInputObjCount()
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			int n = mNativeCDbFinder.Poi_GetPhoneInputObjCount();
    			return n;
			}
		}
		/**
		 * Selection stored in the native finder.
		 */
		public void Poi_SelectPhoneInputObjAt(int index)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			mNativeCDbFinder.Poi_SelectPhoneInputObjAt(index);
			}
		}
		/**
		 * Unlike most id getters here this has no null check: capacity(0) is called on the native
		 * result directly, so a null result throws NullPointerException.
		 */
		public @ByVal sdkPOIId Poi_GetPhoneInputObjAt(int index)
		{
			NativePolnavApi.sdkPOIId p;
    		synchronized (mSdkInterface.getMutex()) 
            {
    			p = mNativeCDbFinder.Poi_GetPhoneInputObjAt(index);
			}
    		sdkPOIId pp;
    		// The re-wrap runs after the lock is released.
    		pp = new sdkPOIId(p.capacity(0));
    		return pp;
		}
		/**
		 * Main phone text at index.
		 */
		public WCharPointer Poi_GetPhoneTextAt(int index)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			WCharPointer p = mNativeCDbFinder.Poi_GetPhoneTextAt(index);
    			return p;
			}
		}
		/**
		 * Secondary phone text at index.
		 */
		public WCharPointer Poi_GetPhoneSubTextAt(int index)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			WCharPointer p = mNativeCDbFinder.Poi_GetPhoneSubTextAt(index);
    			return p;
			}
		}
		/**
		 * Native wide string of key characters for phone input, returned as is.
		 */
		public WCharPointer Poi_GetPhoneInputKeyArray()
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			WCharPointer p = mNativeCDbFinder.Poi_GetPhoneInputKeyArray();
    			return p;
			}
		}
		
		/**
		 * pName is forwarded unchanged; the count is the native result.
		 */
		public int GetStreetObjCount( WCharPointer pName )
		{
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetStreetObjCount(pName);
			}
		}
		
		/**
		 * Street name at n, returned as the native wide string.
		 */
		public WCharPointer GetStreetNameAt( int n  )
		{
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetStreetNameAt(n);
			}
		}
		
		/**
		 * City name for the street at n.
		 */
		public WCharPointer GetStreetCityNameAt( int n )
		{
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetStreetCityNameAt(n);
			}
		}
		
		/**
		 * Street selection stored natively.
		 */
		public void SelectStreet( int idx )
		{
			synchronized (mSdkInterface.getMutex())
			{
				mNativeCDbFinder.SelectStreet(idx);
			}
		}
		
		/**
		 * Both coordinates are written by reference; allocate them beforehand.
		 */
		public void GetStreetCenter( @ByRef IntPointer rnLongitude, @ByRef IntPointer rnLatitude )
		{
			synchronized (mSdkInterface.getMutex())
			{
				mNativeCDbFinder.GetStreetCenter(rnLongitude, rnLatitude);
			}
		}

		/**
		 * pnLo and pnHi are written by reference; the boolean is the native result.
		 */
		public boolean GetHouseNoRange( @ByRef IntPointer pnLo, @ByRef IntPointer pnHi )
		{
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetHouseNoRange(pnLo,pnHi);
			}
		}
		
		/**
		 * nHouseNo goes in by value and the point comes back through the two references.
		 */
		public void GetHouseNoPt( int nHouseNo, @ByRef IntPointer rnLongitude, @ByRef IntPointer rnLatitude )
		{
			synchronized (mSdkInterface.getMutex())
			{
				mNativeCDbFinder.GetHouseNoPt(nHouseNo,rnLongitude, rnLatitude);
			}
		}
		
		/**
		 * digit is one wide character as an int; pnIngnoreDgtCnt is written by reference.
		 */
		public IntPointer Hn_EnterKey( @Cast("wchar_t") int digit, @ByRef IntPointer pnIngnoreDgtCnt )
		{
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.Hn_EnterKey(digit,pnIngnoreDgtCnt);
			}			
		}
		
		/**
		 * Returns the native IntPointer of allowed keys unchanged.
		 */
		public IntPointer Hn_GetAllowedKeys()
		{
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.Hn_GetAllowedKeys();
			}
		}
		
		/**
		 * Clears house number input state held natively.
		 */
		public void Hn_Clean()
		{
			synchronized (mSdkInterface.getMutex())
			{
				mNativeCDbFinder.Hn_Clean();
			}
		}

		/**
		 * No-argument count; an overload taking an sdkAddrId appears further down.
		 */
		public int GetIntersectionCount()
		{
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetIntersectionCount();
			}	
		}
		
		/**
		 * Intersection text at nIndex.
		 */
		public WCharPointer GetIntersectionAt( int nIndex )
		{
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetIntersectionAt(nIndex);
			}
		}
		
		/**
		 * The point for intersecIdx is written through the two references.
		 */
		public void GetIntersectionPt( int intersecIdx, @ByRef IntPointer rnLongitude, @ByRef IntPointer rnLatitude )
		{
			synchronized (mSdkInterface.getMutex())
			{
				mNativeCDbFinder.GetIntersectionPt(intersecIdx, rnLongitude, rnLatitude);
			}
			
		}
				
		/**
		 * No arguments; the feature is built from native state.
		 */
		public CSdkFeature CreateCityCenterFeature(  )
		{
			NativePolnavApi.CSdkFeature p;
			synchronized (mSdkInterface.getMutex())
			{			
				// Only the native call is locked; the wrap below runs afterwards.
				p = mNativeCDbFinder.CreateCityCenterFeature();	
			}
			// Unlike the Create methods below, the result is not checked for null, so a null
			// native feature throws NullPointerException at capacity(0).
			CSdkFeature pp = new CSdkFeature(p.capacity(0));
			return pp;
		}	
		
		public CSdkFeature CreateStreetFeature( @ByVal sdkStreetId sid )
		{
			// Re-wraps the street id as the native type before locking; the argument's capacity is
			// set to zero.
			NativePolnavApi.sdkStreetId str = new NativePolnavApi.sdkStreetId(sid.capacity(0));
			NativePolnavApi.CSdkFeature p;
			synchronized (mSdkInterface.getMutex())
			{
				p = mNativeCDbFinder.CreateStreetFeature(str);
			}
			// Null from native becomes null; otherwise the feature is re-wrapped as this package's
			// CSdkFeature.
			return p!=null?new CSdkFeature(p.capacity(0)):null;			
		}
		
		public CSdkFeature CreateStreetCenterFeature( int nLongitude, int nLatitude )
		{
			NativePolnavApi.CSdkFeature p;
			synchronized (mSdkInterface.getMutex())
			{
				p = mNativeCDbFinder.CreateStreetCenterFeature(nLongitude, nLatitude);
			}
			// Same null handling as CreateStreetFeature.
			return p!=null?new CSdkFeature(p.capacity(0)):null;
		}
				
		public CSdkFeature CreateIntersectionFeature( int nLongitude, int nLatitude  )
		{
			NativePolnavApi.CSdkFeature p;
			synchronized (mSdkInterface.getMutex())
			{
				p = mNativeCDbFinder.CreateIntersectionFeature(nLongitude,nLatitude);
			}
			// Null from native becomes null; a non-null feature is re-wrapped.
			return p!=null?new CSdkFeature(p.capacity(0)):null; 	
		}
		
		public CSdkFeature CreateAddressFeature( int nLongitude, int nLatitude, int nHn )
		{
			NativePolnavApi.CSdkFeature p;
			synchronized (mSdkInterface.getMutex())
			{
				// nHn is forwarded as an int with the coordinates.
				p = mNativeCDbFinder.CreateAddressFeature(nLongitude,nLatitude,nHn);
			}		
			return p!=null?new CSdkFeature(p.capacity(0)):null;	
		}
		
		public CSdkFeature CreateAddressPointFeature( @ByRef sdkAddressPointId sid )
		{
			// Re-wraps the address point id as the native type before locking.
			NativePolnavApi.sdkAddressPointId apt = new NativePolnavApi.sdkAddressPointId(sid.capacity(0));
			NativePolnavApi.CSdkFeature p;
			synchronized (mSdkInterface.getMutex())
			{
				p = mNativeCDbFinder.CreateAddressPointFeature(apt);
			}		
			return p!=null?new CSdkFeature(p.capacity(0)):null;	
		}
		
		public CSdkFeature CreatePoiFeature( @ByRef sdkPOIId sid )
		{
			// Re-wraps the POI id as the native type before locking.
			NativePolnavApi.sdkPOIId p1 = new NativePolnavApi.sdkPOIId(sid.capacity(0));
			NativePolnavApi.CSdkFeature p;
			synchronized (mSdkInterface.getMutex())
			{
				p = mNativeCDbFinder.CreatePoiFeature(p1);
			}			
			return p!=null?new CSdkFeature(p.capacity(0)):null;	
		}
		
		public CSdkFeature CreateCoordinateFeature( int nLongitude, int nLatitude )
		{
			NativePolnavApi.CSdkFeature p;
			synchronized (mSdkInterface.getMutex())
			{
				// Coordinates go in as ints; null stays null after the lock is released.
				p = mNativeCDbFinder.CreateCoordinateFeature(nLongitude, nLatitude);
			}
			return p!=null?new CSdkFeature(p.capacity(0)):null;	
		}
		
		public int InitPoiCat(  )
		{
			synchronized (mSdkInterface.getMutex())
			{
				// Returns the native int result unchanged.
				return mNativeCDbFinder.InitPoiCat();
			}
		}
		
		public WCharPointer GetPoiCatAt( int nIndex )
		{
			synchronized (mSdkInterface.getMutex())
			{
				// Category name at nIndex.
				return mNativeCDbFinder.GetPoiCatAt(nIndex);
			}
		}
		
		public fiImagePointer GetPoiCatIconAt( int nIndex  )
		{
			NativePolnavApi.fiImagePointer p;
			synchronized (mSdkInterface.getMutex())
			{
				p = mNativeCDbFinder.GetPoiCatIconAt(nIndex);
			}
			// Null stays null; otherwise the icon is re-wrapped as this package's fiImagePointer.
			return p!=null?new fiImagePointer(p.capacity(0)):null;
		}
		
		public int GetPoiCatSelectIndex(  )
		{		
			synchronized (mSdkInterface.getMutex())
			{	
				// Selected category index as a native int.
				return mNativeCDbFinder.GetPoiCatSelectIndex();
			}
		}
		
		public int SelectPoiCat( int nIndex  )
		{
			synchronized (mSdkInterface.getMutex())
			{				
				// Returns the native int from the selection call.
				return mNativeCDbFinder.SelectPoiCat(nIndex);
			}
		}
		
		public WCharPointer GetPoiSubCatAt( int nIndex )
		{
			synchronized (mSdkInterface.getMutex())
			{
				// Subcategory name at nIndex.
				return mNativeCDbFinder.GetPoiSubCatAt(nIndex);
			}
		}
		
		public int GetPoiSubCatEnumAt( int nIndex )
		{
			synchronized (mSdkInterface.getMutex())
			{
				// Int value of the subcategory at nIndex, returned unchanged.
				return mNativeCDbFinder.GetPoiSubCatEnumAt(nIndex);
			}
		}
		
		public fiImagePointer GetPoiSubCatIconAt( int nIndex )
		{
			NativePolnavApi.fiImagePointer p;
			synchronized (mSdkInterface.getMutex())
			{
				p = mNativeCDbFinder.GetPoiSubCatIconAt(nIndex);
			}
			// Same null-to-null icon handling as GetPoiCatIconAt.
			return p!=null?new fiImagePointer(p.capacity(0)):null;
		}
		
		public int GetPoiSubCatSelectIndex(  )
		{
			synchronized (mSdkInterface.getMutex())
			{
				// Selected subcategory index.
				return mNativeCDbFinder.GetPoiSubCatSelectIndex(); 
			}
		}
		
		public void SelectPoiSubCat( int nIndex )
		{
			synchronized (mSdkInterface.getMutex())
			{
				// Subcategory selection stored natively.
				mNativeCDbFinder.SelectPoiSubCat(nIndex); 
			}
		}
		
		public int GetPoiCountByName( @Cast("wchar_t *") IntPointer name  )
		{
			synchronized (mSdkInterface.getMutex())
			{
				// name is an IntPointer cast to wchar_t*, one int per wide character, unlike the
				// WCharPointer arguments most other methods take.
				return mNativeCDbFinder.GetPoiCountByName(name);
			}
		}
		
		public int GetPoiCountByPhone( @Cast("wchar_t *") IntPointer name )
		{
			synchronized (mSdkInterface.getMutex())
			{
				// Same IntPointer wide-character form as GetPoiCountByName, despite the phone
				// meaning of the count.
				return mNativeCDbFinder.GetPoiCountByPhone(name);
			}
		}
		
		public @ByVal sdkPOIId GetPoiIdByPhoneAt( int nIndex )
		{
			NativePolnavApi.sdkPOIId p;
			synchronized (mSdkInterface.getMutex())
			{
				p = mNativeCDbFinder.GetPoiIdByPhoneAt(nIndex);
			}
			// Null stays null; a non-null id is re-wrapped after the lock.
			return p!=null?new sdkPOIId(p.capacity(0)):null;
		}
		
		public WCharPointer GetPoiTextAt( int nIndex )
		{
			synchronized (mSdkInterface.getMutex())
			{
				// Main POI text at nIndex.
				return mNativeCDbFinder.GetPoiTextAt(nIndex);
			}
		}
		
		public WCharPointer GetPoiSubTextAt( int nIndex )
		{
			synchronized (mSdkInterface.getMutex())
			{
				// Secondary POI text at nIndex.
				return mNativeCDbFinder.GetPoiSubTextAt(nIndex); 
			}
		}
		
		public WCharPointer GetPoiCityName( int nIndex )
		{
			synchronized (mSdkInterface.getMutex())
			{
				// City name for the POI at nIndex; an overload below takes an id and a buffer
				// instead.
				return mNativeCDbFinder.GetPoiCityName(nIndex);
			}
		}
		
		public int GetPoiDistance( int nIndex )
		{
			synchronized (mSdkInterface.getMutex())
			{
				// Distance for the POI at nIndex as a native int.
				return mNativeCDbFinder.GetPoiDistance(nIndex);
			}
		}
		
		public int GetPoiAzimuth( int nIndex )
		{
			synchronized (mSdkInterface.getMutex())
			{
				// Azimuth for the POI at nIndex as a native int.
				return mNativeCDbFinder.GetPoiAzimuth(nIndex);
			}
		}
		
		public @ByVal sdkPOIId GetPoiIdAt( int nIndex )
		{
			NativePolnavApi.sdkPOIId p;
			synchronized (mSdkInterface.getMutex())
			{
				p = mNativeCDbFinder.GetPoiIdAt(nIndex);
			}
			// Null stays null; a non-null id is re-wrapped.
			return p!=null?new sdkPOIId(p.capacity(0)):null;
		}
		
		public int GetNearByPoiCount( int nLongitude, int nLatitude )
		{
			synchronized (mSdkInterface.getMutex())
			{
				// Coordinates go in as ints; the count is the native result.
				return mNativeCDbFinder.GetNearByPoiCount(nLongitude, nLatitude);
			}
		}
		
		public int GetNearByPoiCountByMultiSubCategory( int nLon, int nLat, IntPointer anSubCategory, int nSize )
		{
			synchronized (mSdkInterface.getMutex())
			{
				// anSubCategory must hold at least nSize ints; nothing here compares the two.
				return mNativeCDbFinder.GetNearByPoiCountByMultiSubCategory(nLon,nLat,anSubCategory,nSize);
			}
		}
		
		public int GetPoiCategory( @ByVal sdkPOIId poi )
		{
			// Builds this package's sdkPOIId and stores it in a native-typed variable, which works
			// because sdkPOIId extends the native type.
			NativePolnavApi.sdkPOIId p = new sdkPOIId(poi.capacity(0));
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetPoiCategory(p);
			}
		}
		
		public int GetPoiSubCategory( @ByVal sdkPOIId poi )
		{
			// Same re-wrap as GetPoiCategory before locking.
			NativePolnavApi.sdkPOIId p = new sdkPOIId(poi.capacity(0));
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetPoiSubCategory(p);
			}
		}
		
		public int GetPoiVendorCategory( @ByVal sdkPOIId poi )
		{
			// Same re-wrap, for the vendor category lookup.
			NativePolnavApi.sdkPOIId p = new sdkPOIId(poi.capacity(0));
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetPoiVendorCategory(p);
			}
		}
		
		public void GetPoiCategoryName( @ByVal sdkPOIId poi, WCharPointer buf )
		{
			// buf receives the name from the native call; no size goes with it, so it must be
			// allocated large enough beforehand.
			NativePolnavApi.sdkPOIId p = new sdkPOIId(poi.capacity(0));
			synchronized (mSdkInterface.getMutex())
			{
				mNativeCDbFinder.GetPoiCategoryName(p, buf);
			}
		}
		
		public void GetPoiSubCategoryName( @ByVal sdkPOIId poi, WCharPointer buf )
		{
			// buf must be large enough for the subcategory name, as no size is passed.
			NativePolnavApi.sdkPOIId p = new sdkPOIId(poi.capacity(0));
			synchronized (mSdkInterface.getMutex())
			{
				mNativeCDbFinder.GetPoiSubCategoryName(p, buf);
			}
		}
		
		public WCharPointer GetPoiPhoneNum( @ByVal sdkPOIId poi )
		{
			// Re-wraps the id before locking; the phone text is returned as native.
			NativePolnavApi.sdkPOIId p1 = new sdkPOIId(poi.capacity(0));
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetPoiPhoneNum(p1);
			}
		}
		
		public WCharPointer GetPoiStreetName( @ByVal sdkPOIId poi )
		{
			// Re-wraps the id; the street name is returned without conversion.
			NativePolnavApi.sdkPOIId p1 = new sdkPOIId(poi.capacity(0));
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetPoiStreetName(p1);
			}
		}
		
		public WCharPointer GetPoiName( @ByVal sdkPOIId poi  )
		{
			// Re-wraps the id; the name comes back as a native wide string.
			NativePolnavApi.sdkPOIId p1 = new sdkPOIId(poi.capacity(0));
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetPoiName(p1);
			}
		}
		
		public void GetPoiCityName( @ByVal sdkPOIId poi, WCharPointer buf  )
		{
			// Overload writing the city name into buf rather than returning it.
			NativePolnavApi.sdkPOIId p1 = new sdkPOIId(poi.capacity(0));
			synchronized (mSdkInterface.getMutex())
			{
				mNativeCDbFinder.GetPoiCityName(p1,buf);
			}
		}
		
		public WCharPointer GetPoiLowCityName( @ByVal sdkPOIId poi )
		{
			// Re-wraps the id; returns the low-level city name.
			NativePolnavApi.sdkPOIId p1 = new sdkPOIId(poi.capacity(0));
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetPoiLowCityName(p1);
			}
		}
		
		public WCharPointer GetPoiHiCityName( @ByVal sdkPOIId poi  )
		{
			// Re-wraps the id; returns the high-level city name.
			NativePolnavApi.sdkPOIId p1 = new sdkPOIId(poi.capacity(0));
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetPoiHiCityName(p1);		
			}
		}
		
		public WCharPointer GetPoiProvinceName( @ByVal sdkPOIId poi )
		{
			// Re-wraps the id; returns the province name.
			NativePolnavApi.sdkPOIId p1 = new sdkPOIId(poi.capacity(0));
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetPoiProvinceName(p1);		
			}
		}
		
		public WCharPointer GetPoiCountryName( @ByVal sdkPOIId poi )
		{
			// Re-wraps the id; returns the country name.
			NativePolnavApi.sdkPOIId p1 = new sdkPOIId(poi.capacity(0));
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetPoiCountryName(p1);
			}
		}
		
		public int GetPoiIconCode( @ByVal sdkPOIId poi )
		{
			// Re-wraps the id; returns the icon code as a native int.
			NativePolnavApi.sdkPOIId p1 = new sdkPOIId(poi.capacity(0));
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetPoiIconCode(p1);
			}
		}
		
		public void GetPoiPt( @ByVal sdkPOIId poi, @ByRef IntPointer rnLongitude, @ByRef IntPointer rnLatitude  )
		{
			// The POI point is written through the two references.
			NativePolnavApi.sdkPOIId p1 = new sdkPOIId(poi.capacity(0));
			synchronized (mSdkInterface.getMutex())
			{
				mNativeCDbFinder.GetPoiPt(p1, rnLongitude, rnLatitude);
			}
		}
		
		public void GetPoiRoutePt( @ByVal sdkPOIId poi, @ByRef IntPointer rnLongitude, @ByRef IntPointer rnLatitude  )
		{
			// Same output form as GetPoiPt, using the route point call instead.
			NativePolnavApi.sdkPOIId p1 = new sdkPOIId(poi.capacity(0));
			synchronized (mSdkInterface.getMutex())
			{
				mNativeCDbFinder.GetPoiRoutePt(p1, rnLongitude, rnLatitude);
			}
		}
		
		public fiImagePointer GetPoiIcon( int nCode, int w, int h )
		{
			NativePolnavApi.fiImagePointer p;
			synchronized (mSdkInterface.getMutex())
			{
				// w and h are forwarded with the code; null stays null after the lock.
				p = mNativeCDbFinder.GetPoiIcon(nCode, w,h);
			}
			return p!=null?new fiImagePointer(p.capacity(0)):null;
		}
		
		public fiImagePointer GetPoiSubCatIcon( int nSubCat, int w, int h )
		{
			NativePolnavApi.fiImagePointer p;
			synchronized (mSdkInterface.getMutex())
			{
				// Same null handling as GetPoiIcon, keyed by subcategory.
				p = mNativeCDbFinder.GetPoiSubCatIcon(nSubCat,w,h);
			}
			return p!=null?new fiImagePointer(p.capacity(0)):null;
		}
		
		public WCharPointer GetPoiDetailInfo( @ByVal sdkPOIId poi, @Cast("sdkPoiDetailInfoType") int infoType )
		{
			// infoType is forwarded as an int; the sdkPoiDetailInfo constants above have matching
			// names.
			NativePolnavApi.sdkPOIId p1 = new sdkPOIId(poi.capacity(0));
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetPoiDetailInfo(p1, infoType);
			}
		}

        /**
         * <p>
         * POI Functions
         * </p>
         * <ul>
         * <li>img sdk search function</li>
         * <li>return : full adress of the chosen poi.</li>
         * </ul>
         * 
         * @param poi sdkPOIId of a point of interest
         * 
         * @return Returns the full adress of the given POI.
         */
        public WCharPointer GetPoiFullAddress(
                @ByVal com.dorritec.polnav.mobile.caltazo.jni.PolnavApi.sdkPOIId poi) {
            // The argument is re-wrapped as this package's sdkPOIId inside the lock and passed to
            // the native method, which accepts it as a subclass of the native id.
            WCharPointer result = null;
            synchronized (mSdkInterface.getMutex()) {
                result = mNativeCDbFinder.GetPoiFullAddress(
                        new com.dorritec.polnav.mobile.caltazo.jni.PolnavApi.sdkPOIId(
                                poi.capacity(0)));
            }

            return result;
        }

        /**
         * <p>
         * POI Functions
         * </p>
         * <ul>
         * <li>img sdk search function</li>
         * <li>Specify POI filter string.</li>
         * </ul>
         * 
         * @param filterStr filter string.
         * 
         * <p>
         * <strong> Explanation </strong><br>
         * Specify POI filter string. (The filter string is encodes in POI category name)
         * </p>
         * <ul>
         * <li>Result are the POIs that match the category names</li>
         * <li>this function just defines the filter, not does the research</li>
         * </ul>
         */
        public void SetPoiFilterString(@Cast("wchar_t *") IntPointer filterStr) {
            synchronized (mSdkInterface.getMutex()) {
                // filterStr uses one int per wide character.
                mNativeCDbFinder.SetPoiFilterString(filterStr);
            }
        }

        /**
         * <p>
         * Navigation Address Input function
         * </p>
         * <ul>
         * <li>Navigation Address Search Function</li>
         * <li>Start address input</li>
         * </ul>
         * 
         * @param nEnterKeyCount Enter key count is used to specify whether end input address after
         *            input token,0 is don't end ,>0 is end input address process.
         */
        public IntPointer Addr_Start(@ByRef IntPointer nEnterKeyCount) {
            IntPointer result = null;
            synchronized (mSdkInterface.getMutex()) {
                // The IntPointer result and nEnterKeyCount both come from the same native call.
                result = mNativeCDbFinder.Addr_Start(nEnterKeyCount);
            }

            return result;
        }

        /**
         * <p>
         * Navigation Address Input function
         * </p>
         * <ul>
         * <li>Navigation Address Search Function</li>
         * <li>Input Token .And end input address, key may is '\n':enter</li>
         * </ul>
         * 
         * @param ch Token or Enter.
         * @param nEnterKeyCount Enter key count is used to specify whether end input address after
         *            input token,0 is don't end ,else is end input address process.
         */
        public IntPointer Addr_InputKey(@Cast("wchar_t") int ch, @ByRef IntPointer nEnterKeyCount) {
            IntPointer result = null;
            synchronized (mSdkInterface.getMutex()) {
                // ch carries one wide character, such as '\n' for enter; nEnterKeyCount is passed
                // by reference.
                result = mNativeCDbFinder.Addr_InputKey(ch, nEnterKeyCount);
            }

            return result;
        }

        /**
         * <p>
         * Navigation Address Input function
         * </p>
         * <ul>
         * <li>Navigation Address Search Function</li>
         * <li>Get Token count.</li>
         * </ul>
         * 
         * @param nMaxTokenNum token number max .
         * @return Returns the count of token.
         */
        public int Addr_GetTokenCount(int nMaxTokenNum) {
            int result = -1;
            synchronized (mSdkInterface.getMutex()) {
                // The initial -1 is always replaced by the native count before return.
                result = mNativeCDbFinder.Addr_GetTokenCount(nMaxTokenNum);
            }

            return result;
        }

        /**
         * <p>
         * Navigation Address Input function
         * </p>
         * <ul>
         * <li>Navigation Address Search Function</li>
         * <li>Get Token string by index. May be return NULL.(Please use Addr_GetTokenCount first)
         * </li>
         * </ul>
         * 
         * @param nIndex TokenIndex.
         * @return Returns a pointer to the token of the given index.
         */
        public WCharPointer Addr_GetTokenAt(int nIndex) {
            WCharPointer result = null;
            synchronized (mSdkInterface.getMutex()) {
                // No null check is made here, so a null from native is returned as null.
                result = mNativeCDbFinder.Addr_GetTokenAt(nIndex);
            }

            return result;
        }

        /**
         * <p>
         * Navigation Address Input function
         * </p>
         * <ul>
         * <li>Navigation Address Search Function</li>
         * <li>Select Token and end input.</li>
         * </ul>
         * 
         * @param nIndex token is selected, When 0xffffffff its meant select all tokens.
         * @param nEnterKeyCount is used to specify whether end input address after selection a
         *            token,0 is don't end ,else is end input address process.
         */
        public IntPointer Addr_SelectToken(int nIndex,
                @ByRef IntPointer nEnterKeyCount) {
            IntPointer result = null;
            synchronized (mSdkInterface.getMutex()) {
                // The all-tokens value 0xffffffff in the doc above is -1 as a Java int; Java reads
                // the literal 0xffffffff as that same int.
                result = mNativeCDbFinder.Addr_SelectToken(nIndex,
                        nEnterKeyCount);
            }

            return result;
        }

        /**
         * <p>
         * Navigation Address Input function
         * </p>
         * <ul>
         * <li>Navigation Address Search Function</li>
         * <li>Get Address count.</li>
         * </ul>
         * 
         * @return Returns the count of address.
         */
        public int Addr_GetAddressCount() {
            int result = -1;
            synchronized (mSdkInterface.getMutex()) {
                // The initial -1 is replaced by the native address count.
                result = mNativeCDbFinder.Addr_GetAddressCount();
            }

            return result;
        }

        /**
         * <p>
         * Navigation Address Input function
         * </p>
         * <ul>
         * <li>Navigation Address Search Function</li>
         * <li>Address Text . May be return NULL</li>
         * </ul>
         * 
         * @param nIndex Address Index.(Please use Addr_GetAddressCount() first)
         * @return Returns a pointer to the address of given index.
         */
        public WCharPointer Addr_GetAddressAt(int nIndex) {
            WCharPointer result = null;
            synchronized (mSdkInterface.getMutex()) {
                // Returned unchanged, including null.
                result = mNativeCDbFinder.Addr_GetAddressAt(nIndex);
            }

            return result;
        }

        /**
         * <p>
         * Navigation Address Input function
         * </p>
         * <ul>
         * <li>Navigation Address Search Function</li>
         * <li>Sub address Text. May be return NULL</li>
         * </ul>
         * 
         * @param nIndex Address Index.(Please use Addr_GetAddressCount() first)
         * @return Returns a pointer to the sub address of the given index. For construct
         *         complete address for list subItem display.
         */
        public WCharPointer Addr_GetSubAddressAt(int nIndex) {
            WCharPointer result = null;
            synchronized (mSdkInterface.getMutex()) {
                // Returned unchanged, including null.
                result = mNativeCDbFinder.Addr_GetSubAddressAt(nIndex);
            }

            return result;
        }

        /**
         * <p>
         * Navigation Address Input function
         * </p>
         * <ul>
         * <li>Navigation Address Search Function</li>
         * <li>Select Address and end input</li>
         * </ul>
         * 
         * @param nIndex Address is selected,please a valid index of address or 0xffffff mean select
         *            all address.
         */
        public void Addr_SelectAddress(int nIndex) {
            synchronized (mSdkInterface.getMutex()) {
                // nIndex goes through as a plain int; the doc's 0xffffff is 16777215 as a Java
                // int, not -1.
                mNativeCDbFinder.Addr_SelectAddress(nIndex);
            }
        }

        /**
         * <p>
         * Navigation Address Input function
         * </p>
         * <ul>
         * <li>Navigation Address Search Function</li>
         * <li>Get Address Name .</li>
         * </ul>
         * 
         * @return Returns a pointer to the currently selected address name.
         */
        public WCharPointer Addr_GetSelectAddressName() {
            WCharPointer result = null;
            synchronized (mSdkInterface.getMutex()) {
                // Name of the address chosen with Addr_SelectAddress.
                result = mNativeCDbFinder.Addr_GetSelectAddressName();
            }

            return result;
        }

        /**
         * <p>
         * Navigation Address Input function
         * </p>
         * <ul>
         * <li>Navigation Address Search Function</li>
         * <li>Get City Name (Address City).</li>
         * </ul>
         * 
         * @return Returns a pointer to the currently selected address city .
         */
        public WCharPointer Addr_GetSelectAddressCityName() {
            WCharPointer result = null;
            synchronized (mSdkInterface.getMutex()) {
                // City of the selected address, returned as native.
                result = mNativeCDbFinder.Addr_GetSelectAddressCityName();
            }

            return result;
        }

        /**
         * <p>
         * Navigation Address Input function
         * </p>
         * <ul>
         * <li>Navigation Address Search Function</li>
         * <li>Get Location Longitude and Latitude.</li>
         * </ul>
         * 
         * @param rnLongitude Refers to the longitude of given address.
         * @param rnLatitude Refers to the latitude of given address.
         */
        public void Addr_GetAddressPt(@ByRef IntPointer rnLongitude, @ByRef IntPointer rnLatitude) {
            synchronized (mSdkInterface.getMutex()) {
                // Both coordinates are written by reference; allocate them beforehand.
                mNativeCDbFinder.Addr_GetAddressPt(rnLongitude, rnLatitude);
            }
        }

        /**
         * <p>
         * Navigation Address Input function
         * </p>
         * <ul>
         * <li>Navigation Address Search Function</li>
         * <li>Get Smart Input String.</li>
         * </ul>
         * 
         * @return Returns a pointer to the String of SmartInput.
         */
        public WCharPointer Addr_GetSmartInputString() {
            WCharPointer result = null;
            synchronized (mSdkInterface.getMutex()) {
                // Current smart input string for address input.
                result = mNativeCDbFinder.Addr_GetSmartInputString();
            }

            return result;
        }

        /**
         * <p>
         * Navigation Address Input function
         * </p>
         * <ul>
         * <li>Navigation Address Search Function</li>
         * <li>Input Smart Key Word.</li>
         * </ul>
         * 
         * @param pWords Smart key word.
         * @return Returns SmartInput.
         */
        public IntPointer Addr_SmartInputWords(WCharPointer pWords) {
            IntPointer result = null;
            synchronized (mSdkInterface.getMutex()) {
                // Whole-word input; the IntPointer result is returned as produced.
                result = mNativeCDbFinder.Addr_SmartInputWords(pWords);
            }

            return result;
        }

        /**
         * <strong> Director route calc dis time </strong>
         * 
         * @param nLongitude driver current position
         * @param nLatitude driver current position
         * @param rnDistance out of the distance
         * @param rnTime out of the time
         * @param nMaxDistance the config max distance
         */
        public boolean CalculateRoutedDisTime(int nLongitude, int nLatitude,
                @ByRef IntPointer rnDistance, @ByRef IntPointer rnTime, int nMaxDistance) {
            boolean result = false;
            synchronized (mSdkInterface.getMutex()) {
                // rnDistance and rnTime are written by reference; the boolean is the native result
                // and false is only the initial value.
                result = mNativeCDbFinder.CalculateRoutedDisTime(nLongitude, nLatitude, rnDistance,
                        rnTime, nMaxDistance);
            }

            return result;
        }

        /**
         * <strong> Scan nearby POI objs </strong> <br />
         * 
         * @param poiFunc client callback must release from out.
         * @param poiExtFunc client callback must release from out.
         * @param nLongitude longitude
         * @param nLatitude latitude
         * @param pFilterName can be null for no filter string.
         * 
         * @return true success, false fail
         */
        public boolean GetNearbyPOIObjs(TraversePOIObjCB poiFunc, TraversePOIExtendCB poiExtFunc,
                int nLongitude, int nLatitude, WCharPointer pFilterName) {
            boolean result = false;
            synchronized (mSdkInterface.getMutex()) {
                // position(0) is called on both callbacks before wrapping, so a null for either
                // throws NullPointerException; only pFilterName may be null.
                result = mNativeCDbFinder.GetNearbyPOIObjs(
                        new com.dorritec.polnav.mobile.caltazo.jni.PolnavApi.TraversePOIObjCB(
                                poiFunc.position(0)),
                        new com.dorritec.polnav.mobile.caltazo.jni.PolnavApi.TraversePOIExtendCB(
                                poiExtFunc.position(0)), nLongitude, nLatitude, pFilterName);
            }
            
            return result;
        }

        /**
         * <strong> End scan nearby POI objs immediately </strong>
         */
        public void BreakScanNearbyPOIObjs() {
            synchronized (mSdkInterface.getMutex()) {
                // Takes the same mutex as GetNearbyPOIObjs, so from another thread this waits
                // until the scan call returns; from a scan callback on the scanning thread the
                // monitor is re-entered without blocking.
                mNativeCDbFinder.BreakScanNearbyPOIObjs();
            }
        }

        /**
         * <strong> Set the filter name used when scanning nearby POI objs </strong>
         */
        public void SetScanNearbyPOIObjsFilterName(
                WCharPointer pFilterName) {
            synchronized (mSdkInterface.getMutex()) {
                // pFilterName is forwarded unchanged.
                mNativeCDbFinder.SetScanNearbyPOIObjsFilterName(pFilterName);
            }
        }

        /**
         * @param wszName character to look up.
         * @return Returns the key word.
         */
        public WCharPointer GetBpmKey(@Cast("wchar_t") int wszName) {
            WCharPointer result = null;
            synchronized (mSdkInterface.getMutex()) {
                // wszName carries a single wide character as an int, not a string.
                result = mNativeCDbFinder.GetBpmKey(wszName);
            }

            return result;
        }

        /**
         * 
         * @param wszName character to look up.
         * @return Returns pinyin Key.
         */
        public WCharPointer GetPinyinKey(@Cast("wchar_t") int wszName) {
            WCharPointer result = null;
            synchronized (mSdkInterface.getMutex()) {
                // Same single-character argument form as GetBpmKey.
                result = mNativeCDbFinder.GetPinyinKey(wszName);
            }

            return result;
        }

        public int GetNearbyStreet(int nLongitude, int nLatitude) {
            int result = 0;
            synchronized (mSdkInterface.getMutex()) {
                // The int result is the native return; 0 is only the initial value.
                result = mNativeCDbFinder.GetNearbyStreet(nLongitude, nLatitude);
            }

            return result;
        }

        public WCharPointer GetNearbyStreetTextAt(int nIndex) {
            WCharPointer result = null;
            synchronized (mSdkInterface.getMutex()) {
                // Text for the nearby street at nIndex.
                result = mNativeCDbFinder.GetNearbyStreetTextAt(nIndex);
            }

            return result;
        }

        public WCharPointer GetNearbyStreetSubTextAt(int nIndex) {
            WCharPointer result = null;
            synchronized (mSdkInterface.getMutex()) {
                // Secondary text for the nearby street at nIndex.
                result = mNativeCDbFinder.GetNearbyStreetSubTextAt(nIndex);
            }

            return result;
        }

        public void SelectNearbyStreet(int nIndex) {
            synchronized (mSdkInterface.getMutex()) {
                // Selection stored in the native finder.
                mNativeCDbFinder.SelectNearbyStreet(nIndex);
            }
        }

        /**
         * <p>
         * Poi postcode input functions
         * </p>
         * <ul>
         * <li>search function</li>
         * <li>start input</li>
         * </ul>
         * 
         * @param rnEnterKeyCount Enter key count.
         * @return null is no loaded.
         */
        public IntPointer Poi_StartPostcodeInput(@ByRef IntPointer rnEnterKeyCount) {
            IntPointer result = null;
            synchronized (mSdkInterface.getMutex()) {
                // rnEnterKeyCount is written by reference; null from native is returned as null.
                result = mNativeCDbFinder.Poi_StartPostcodeInput(rnEnterKeyCount);
            }

            return result;
        }

        /**
         * <p>
         * Postcode Address Input function
         * </p>
         * <ul>
         * <li>Navigation Postcode Search Function</li>
         * <li>Input Postcode chars .And end input address, key may is '\n':enter</li>
         * </ul>
         * 
         * @param ch Input key value.
         * @param rnEnterKeyCount Enter key count is used to specify whether end input Postcode.
         * 
         * @return null is Loadded or no page.
         */
        public IntPointer Poi_PostcodeInput(@Cast("wchar_t") int ch,
                @ByRef IntPointer rnEnterKeyCount) {
            IntPointer result = null;
            synchronized (mSdkInterface.getMutex()) {
                // ch carries one wide character; the result is returned unchanged, including null.
                result = mNativeCDbFinder.Poi_PostcodeInput(ch, rnEnterKeyCount);
            }

            return result;
        }

        /**
         * <p>
         * Postcode Address Input function
         * </p>
         * <ul>
         * <li>Navigation Address Search Function</li>
         * <li>Select current input page POI.</li>
         * </ul>
         * 
         * @param nIndex Selected index.
         */
        public void Poi_SelectPostcodeInputObjAt(int nIndex) {
            synchronized (mSdkInterface.getMutex()) {
                // Selection stored natively.
                mNativeCDbFinder.Poi_SelectPostcodeInputObjAt(nIndex);
            }
        }

        /**
         * <p>
         * Postcode Address Input function
         * </p>
         * <ul>
         * <li>Navigation Address Search Function</li>
         * <li>Get current input page POI count.</li>
         * </ul>
         * 
         * @return Returns the count of POIs on the current input page.
         */
        public int Poi_GetPostcodeInputObjCount() {
            int result = -1;
            synchronized (mSdkInterface.getMutex()) {
                // The initial -1 is replaced by the native count.
                result = mNativeCDbFinder.Poi_GetPostcodeInputObjCount();
            }

            return result;
        }

        /**
         * <p>
         * Postcode Address Input function
         * </p>
         * <ul>
         * <li>Navigation Address Search Function</li>
         * <li>Get current input page POI sdkid.</li>
         * </ul>
         * 
         * @param nIndex POI index.
         * @return Returns a pointer to the POI of given index.
         */
        @ByVal
        public sdkPOIId Poi_GetPostcodeInputObjAt(int nIndex) {
            com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.sdkPOIId obj = null;
            synchronized (mSdkInterface.getMutex()) {
                obj = mNativeCDbFinder.Poi_GetPostcodeInputObjAt(nIndex);
            }

            // Null stays null; otherwise the id is re-wrapped after the lock.
            return obj != null ? new sdkPOIId(obj.capacity(0)) : null;
        }

        /**
         * <p>
         * Postcode Address Input function
         * </p>
         * <ul>
         * <li>Navigation Address Search Function</li>
         * <li>Get Smart Input String.</li>
         * </ul>
         * 
         * @return Returns the smart input string of the postcode input.
         */
        public WCharPointer Poi_GetPostcodeSmartInputString() {
            WCharPointer result = null;
            synchronized (mSdkInterface.getMutex()) {
                // Current smart input string for postcode input.
                result = mNativeCDbFinder.Poi_GetPostcodeSmartInputString();
            }

            return result;
        }

        /**
         * Looks up by int id; null stays null and a non-null result is re-wrapped.
         */
        @ByVal
        public sdkPOIId GetPoiById(int nPoiId) {
            com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.sdkPOIId obj = null;
            synchronized (mSdkInterface.getMutex()) {
                obj = mNativeCDbFinder.GetPoiById(nPoiId);
            }

            return obj != null ? new sdkPOIId(obj.capacity(0)) : null;
        }

        /**
         * Same pattern for feature ids, re-wrapped as this package's sdkFeatureId.
         */
        @ByVal
        public sdkFeatureId GetFeatureById(int nFeatureId) {
            com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.sdkFeatureId obj = null;
            synchronized (mSdkInterface.getMutex()) {
                obj = mNativeCDbFinder.GetFeatureById(nFeatureId);
            }

            return obj != null ? new sdkFeatureId(obj.capacity(0)) : null;
        }

        /**
         * Same pattern for address ids.
         */
        @ByVal
        public sdkAddrId GetAddressById(int nAddrId) {
            com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.sdkAddrId obj = null;
            synchronized (mSdkInterface.getMutex()) {
                obj = mNativeCDbFinder.GetAddressById(nAddrId);
            }

            return obj != null ? new sdkAddrId(obj.capacity(0)) : null;
        }

        /**
         * Same pattern for address point ids.
         */
        @ByVal
        public sdkAddressPointId GetAddressPointIdById(int nAddressPointId) {
            com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.sdkAddressPointId obj = null;
            synchronized (mSdkInterface.getMutex()) {
                obj = mNativeCDbFinder.GetAddressPointIdById(nAddressPointId);
            }

            return obj != null ? new sdkAddressPointId(obj.capacity(0)) : null;
        }

        public WCharPointer GetAddressPointName(
                @ByVal sdkAddressPointId addrPt) {
            WCharPointer result = null;
            synchronized (mSdkInterface.getMutex()) {
                // The id is re-wrapped inside the lock before the native call.
                result = mNativeCDbFinder.GetAddressPointName(
                        new com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.sdkAddressPointId(
                                addrPt.capacity(0)));
            }

            return result;
        }

        public WCharPointer GetAddressPointHighCityName(
                @ByVal sdkAddressPointId addrPt) {
            WCharPointer result = null;
            synchronized (mSdkInterface.getMutex()) {
                // Same in-lock re-wrap, returning the high-level city name.
                result = mNativeCDbFinder.GetAddressPointHighCityName(
                        new com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.sdkAddressPointId(
                                addrPt.capacity(0)));
            }

            return result;
        }

        public WCharPointer GetAddressPointLowCityName(
                @ByVal sdkAddressPointId addrPt) {
            WCharPointer result = null;
            synchronized (mSdkInterface.getMutex()) {
                // Same in-lock re-wrap, returning the low-level city name.
                result = mNativeCDbFinder.GetAddressPointLowCityName(
                        new com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.sdkAddressPointId(
                                addrPt.capacity(0)));
            }

            return result;
        }

        public void GetAddressPointPt(@ByVal sdkAddressPointId addrPt,
                @ByRef IntPointer rnLongitude, @ByRef IntPointer rnLatitude) {
            synchronized (mSdkInterface.getMutex()) {
                // The point is written through the two references after the id is re-wrapped.
                mNativeCDbFinder.GetAddressPointPt(
                        new com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.sdkAddressPointId(
                                addrPt.capacity(0)), rnLongitude, rnLatitude);
            }
        }

        public void GetAddressCenterPt(@ByVal sdkAddrId addrId, @ByRef IntPointer rnLongitude,
                @ByRef IntPointer rnLatitude) {
            synchronized (mSdkInterface.getMutex()) {
                // Re-wraps the address id; the center is written by reference.
                mNativeCDbFinder.GetAddressCenterPt(
                        new com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.sdkAddrId(
                                addrId.capacity(0)), rnLongitude, rnLatitude);
            }
        }

        public int GetIntersectionCount(@ByVal sdkAddrId addrId) {
            int result = 0;
            synchronized (mSdkInterface.getMutex()) {
                // Overload taking an address id, unlike the no-argument count above.
                result = mNativeCDbFinder.GetIntersectionCount(
                        new com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.sdkAddrId(
                                addrId.capacity(0)));
            }

            return result;
        }

        public WCharPointer GetIntersectionAt(@ByVal sdkAddrId addrId, int nIntersectionIndex,
                @ByRef IntPointer rnLongitude, @ByRef IntPointer rnLatitude) {
            WCharPointer result = null;
            synchronized (mSdkInterface.getMutex()) {
                // Returns the intersection text and also writes its point by reference.
                result = mNativeCDbFinder.GetIntersectionAt(
                        new com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.sdkAddrId(
                                addrId.capacity(0)), nIntersectionIndex, rnLongitude, rnLatitude);
            }

            return result;
        }

        public WCharPointer GetAddressName(@ByVal sdkAddrId addrId) {
            WCharPointer result = null;
            synchronized (mSdkInterface.getMutex()) {
                // Re-wraps the address id; returns the name.
                result = mNativeCDbFinder.GetAddressName(
                        new com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.sdkAddrId(
                                addrId.capacity(0)));
            }

            return result;
        }

        public WCharPointer GetAddressCity(@ByVal sdkAddrId addrId) {
            WCharPointer result = null;
            synchronized (mSdkInterface.getMutex()) {
                // Re-wraps the address id; returns the city.
                result = mNativeCDbFinder.GetAddressCity(
                        new com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.sdkAddrId(
                                addrId.capacity(0)));
            }

            return result;
        }

        public void SetSelectedAddress(@ByVal sdkAddrId addrId) {
            synchronized (mSdkInterface.getMutex()) {
                // Stores the selection natively; GetSelectedAddress reads it back.
                mNativeCDbFinder.SetSelectedAddress(
                        new com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.sdkAddrId(
                                addrId.capacity(0)));
            }
        }

        @ByVal
        public sdkAddrId GetSelectedAddress() {
            com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.sdkAddrId obj = null;
            synchronized (mSdkInterface.getMutex()) {
                // Null stays null; otherwise the id is re-wrapped.
                obj = mNativeCDbFinder.GetSelectedAddress();
            }

            return obj != null ? new sdkAddrId(obj.capacity(0)) : null;
        }

        public boolean IsPostcodeAsCitySupport() {
            boolean result = false;
            synchronized (mSdkInterface.getMutex()) {
                // Native boolean; false is only the initial value.
                result = mNativeCDbFinder.IsPostcodeAsCitySupport();
            }
            
            return result;
        }

        public IntPointer City_SmartInput(WCharPointer pWords,
                @ByRef IntPointer rnCntForward, @ByRef IntPointer rnCntFollow) {
            IntPointer result = null;
            synchronized (mSdkInterface.getMutex()) {
                // Whole-string overload; rnCntForward and rnCntFollow are both written by
                // reference.
                result = mNativeCDbFinder.City_SmartInput(pWords, rnCntForward, rnCntFollow);
            }
            
            return result;
        }

        public IntPointer St_SmartInput(WCharPointer pWords,
                @ByRef IntPointer rnCntForward, @ByRef IntPointer rnCntFollow) {
            IntPointer result = null;
            synchronized (mSdkInterface.getMutex()) {
                // Street version of the whole-string input with the same two reference outputs.
                result = mNativeCDbFinder.St_SmartInput(pWords, rnCntForward, rnCntFollow);
            }
            
            return result;
        }

        public IntPointer Poi_SmartInput(WCharPointer pWords,
                @ByRef IntPointer rnCntForward, @ByRef IntPointer rnCntFollow) {
            IntPointer result = null;
            synchronized (mSdkInterface.getMutex()) {
                // POI version of the whole-string input.
                result = mNativeCDbFinder.Poi_SmartInput(pWords, rnCntForward, rnCntFollow);
            }
            
            return result;
        }

        public IntPointer Addr_SmartInput(WCharPointer pWords,
                @ByRef IntPointer rnCntForward, @ByRef IntPointer rnCntFollow) {
            IntPointer result = null;
            synchronized (mSdkInterface.getMutex()) {
                // Address version of the whole-string input.
                result = mNativeCDbFinder.Addr_SmartInput(pWords, rnCntForward, rnCntFollow);
            }
            
            return result;
        }

        public boolean GetPOIInCity(TraversePOIInCityObjCB pCallback) {
            boolean result = false;
            synchronized (mSdkInterface.getMutex()) {
                // pCallback must be non-null, since position(0) is called on it before wrapping.
                result = mNativeCDbFinder.GetPOIInCity(
                        new com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.TraversePOIInCityObjCB(
                                pCallback.position(0)));
            }
            
            return result;
        }

        public boolean KeywordSearch(WCharPointer pszKeyword,
                boolean isSpeedKeywordSearch) {
            boolean result = false;
            synchronized (mSdkInterface.getMutex()) {
                // Both arguments are forwarded unchanged; the boolean is the native result.
                result = mNativeCDbFinder.KeywordSearch(pszKeyword, isSpeedKeywordSearch);
            }
            
            return result;
        }

        public int GetMatchObjectNumber() {
            int result = -1;
            synchronized (mSdkInterface.getMutex()) {
                // The initial -1 is replaced by the native count.
                result = mNativeCDbFinder.GetMatchObjectNumber();
            }

            return result;
        }

        public WCharPointer GetMatchObjectTextAt(int nIndex,
                boolean isReFormatNameForShow) {
            WCharPointer result = null;
            synchronized (mSdkInterface.getMutex()) {
                // isReFormatNameForShow is forwarded with the index.
                result = mNativeCDbFinder.GetMatchObjectTextAt(nIndex, isReFormatNameForShow);
            }

            return result;
        }

        @ByVal
        public sdkPOIId GetMatchObjectAt(int nIndex) {
            com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.sdkPOIId obj = null;
            synchronized (mSdkInterface.getMutex()) {
                obj = mNativeCDbFinder.GetMatchObjectAt(nIndex);
            }

            // Null stays null; otherwise re-wrapped.
            return obj != null ? new sdkPOIId(obj.capacity(0)) : null;
        }

        public int GetChinesePenDraw(WCharPointer wChar) {
            int result = -1;
            synchronized (mSdkInterface.getMutex()) {
                // wChar is a wide string; the initial -1 is replaced by the native int.
                result = mNativeCDbFinder.GetChinesePenDraw(wChar);
            }

            return result;
        }

        public int GetVRSdkPoiIDCount(WCharPointer wPOIKeyword) {
            int result = 0;
            synchronized (mSdkInterface.getMutex()) {
                // Count for the keyword; GetVRSdkPoiID reads entries in a separate lock section.
                result = mNativeCDbFinder.GetVRSdkPoiIDCount(wPOIKeyword);
            }

            return result;
        }

        @ByVal
        public sdkPOIId GetVRSdkPoiID(int nIndex) {
            com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.sdkPOIId obj = null;
            synchronized (mSdkInterface.getMutex()) {
                // Null stays null; otherwise re-wrapped.
                obj = mNativeCDbFinder.GetVRSdkPoiID(nIndex);
            }
            
            return obj != null ? new sdkPOIId(obj.capacity(0)) : null;
        }
		
		public boolean GetFullAddressExist(final WCharPointer wHighCity, final WCharPointer wLowCity, final WCharPointer wStreet, final WCharPointer wHouseNo) {
			
			synchronized (mSdkInterface.getMutex()) {
				// All four strings are forwarded as given; the boolean is the native result.
				boolean ret = mNativeCDbFinder.GetFullAddressExist(wHighCity, wLowCity, wStreet, wHouseNo);
				return ret;				
			}
		}
		
		public boolean GetFullAddressPoint(final WCharPointer wHighCity, final WCharPointer wLowCity, final WCharPointer wStreet, final WCharPointer wHouseNo, @ByRef IntPointer rnLongitude, @ByRef IntPointer rnLatitude) {
			
			synchronized (mSdkInterface.getMutex()) {
				// Same four strings, plus the point written by reference.
				boolean ret = mNativeCDbFinder.GetFullAddressPoint(wHighCity, wLowCity, wStreet, wHouseNo, rnLongitude, rnLatitude);
				return ret;
			}			
		}
	
		
		public void GetVRAddressPt(WCharPointer wHighCity, WCharPointer wLowCity, WCharPointer wStreet, WCharPointer wHouseNo, @ByRef IntPointer rnLongitude, @ByRef IntPointer rnLatitude) {
			
			synchronized (mSdkInterface.getMutex()) {
				// Like GetFullAddressPoint but with no returned status, so only the outputs show
				// the result.
				mNativeCDbFinder.GetVRAddressPt(wHighCity, wLowCity, wStreet, wHouseNo, rnLongitude, rnLatitude);
			}
			
		}

		
		public void GetStreetEndPoints(@ByVal final PolnavApi.sdkStreetId street,@ByRef IntPointer fromLong, @ByRef IntPointer fromLat,@ByRef IntPointer toLong,@ByRef IntPointer toLat){	
			
			// The street id is re-wrapped before locking; the four outputs are written in the
			// order from-longitude, from-latitude, to-longitude, to-latitude.
			final NativePolnavApi.sdkStreetId p = new NativePolnavApi.sdkStreetId(street.capacity(0));
			
			synchronized (mSdkInterface.getMutex()) {
				mNativeCDbFinder.GetStreetEndPoints(p, fromLong, fromLat, toLong, toLat);
			}
			
		}
		
		
		public int GetStreetLength(@ByVal final PolnavApi.sdkStreetId street) {
			
			// Re-wraps the street id; the length is the native int.
			final NativePolnavApi.sdkStreetId p = new NativePolnavApi.sdkStreetId(street.capacity(0));
			
			synchronized (mSdkInterface.getMutex()) {
				int ret = mNativeCDbFinder.GetStreetLength(p);
				return ret;
			}
		}
		
		
		public WCharPointer GetStreetName(@ByVal final PolnavApi.sdkStreetId streetId) {
			
			// Re-wraps the street id; the name is returned as native.
			final NativePolnavApi.sdkStreetId p = new NativePolnavApi.sdkStreetId(streetId.capacity(0));
			
			synchronized (mSdkInterface.getMutex()) {
				WCharPointer ret = mNativeCDbFinder.GetStreetName(p);
				return ret;
			}
			
		}
		
		
		public void GetStreetCenterPoint(@ByVal final sdkStreetId street, @ByRef IntPointer rnLongitude, @ByRef IntPointer rnLatitude) {
			
			// Re-wraps the street id; the center is written by reference.
			final NativePolnavApi.sdkStreetId p = new NativePolnavApi.sdkStreetId(street.capacity(0));
			
			synchronized (mSdkInterface.getMutex()) {
				mNativeCDbFinder.GetStreetCenterPoint(p, rnLongitude, rnLatitude);
			}
			
		}
		
		
		public int GetStreetCCTVsCount(@ByVal final sdkStreetId streetId) {
			// Re-wraps the street id; the count is returned unchanged.
			final NativePolnavApi.sdkStreetId p = new NativePolnavApi.sdkStreetId(streetId.capacity(0));
			
			synchronized (mSdkInterface.getMutex()) {
				int ret = mNativeCDbFinder.GetStreetCCTVsCount(p);
				return ret;
			}
			
		}
		
		
		public boolean GetStreetCCTVsAt(int index,@ByRef sdkCCTVInfo_S rSdkCCTVInfos) {
			
			// The caller's struct is re-wrapped as the native type before locking; the boolean is
			// the native result.
			final NativePolnavApi.sdkCCTVInfo_S p = new NativePolnavApi.sdkCCTVInfo_S(rSdkCCTVInfos.capacity(0));
			
			synchronized (mSdkInterface.getMutex()) {
				boolean ret = mNativeCDbFinder.GetStreetCCTVsAt(index, p);
				return ret;
			}
			
		}
		
		
		public boolean GetStreetHighwayExits(@ByVal final sdkStreetId streetId,  @ByRef sdkPrevNextExit_S rSdkPrevNextExit_S) {
			
			// Both the id and the output struct are re-wrapped before locking.
			final NativePolnavApi.sdkStreetId p1 = new NativePolnavApi.sdkStreetId(streetId.capacity(0));
			final NativePolnavApi.sdkPrevNextExit_S p2 = new NativePolnavApi.sdkPrevNextExit_S(rSdkPrevNextExit_S.capacity(0));
			
			synchronized (mSdkInterface.getMutex()) {
				boolean ret = mNativeCDbFinder.GetStreetHighwayExits(p1, p2);
				return ret;
			}
			
		}
		
		
		public boolean GetStreetHighwayMileage(@ByVal final sdkStreetId streetId, final WCharPointer FromMileage, final WCharPointer ToMileage) {
			
			// FromMileage and ToMileage are wide-string buffers passed with no sizes.
			final NativePolnavApi.sdkStreetId p = new NativePolnavApi.sdkStreetId(streetId.capacity(0));
			
			synchronized (mSdkInterface.getMutex()) {
				boolean ret = mNativeCDbFinder.GetStreetHighwayMileage(p, FromMileage, ToMileage);
				return ret;
			}
			
		}
	
		/**
		 * Null stays null; a non-null street id is re-wrapped after the lock.
		 */
		@ByVal
		public PolnavApi.sdkStreetId GetStreetIdByCCTV(final int cctvLontitude, final int cctvLatitude) {
			
			NativePolnavApi.sdkStreetId p = null;
			
			synchronized (mSdkInterface.getMutex()) {
				p= mNativeCDbFinder.GetStreetIdByCCTV(cctvLontitude, cctvLatitude);
			}
			
			return (p != null ? new PolnavApi.sdkStreetId(p.capacity(0)) : null);
		}
		

		public WCharPointer GetPoiInfo(@ByVal final sdkPOIId poi) {
						
			// Re-wraps the POI id; returns the native info text.
			final NativePolnavApi.sdkPOIId p = new NativePolnavApi.sdkPOIId(poi.capacity(0));
			
			synchronized (mSdkInterface.getMutex()) {
				WCharPointer ret = mNativeCDbFinder.GetPoiInfo(p);
				return ret;
			}
			
		} 
			
		
		public WCharPointer Get3rdID(@ByVal final sdkStreetId street) {
			
			// Re-wraps the street id; returns the native text.
			final NativePolnavApi.sdkStreetId p = new NativePolnavApi.sdkStreetId(street.capacity(0));
			
			synchronized (mSdkInterface.getMutex()) {
				WCharPointer ret = mNativeCDbFinder.Get3rdID(p);
				return ret;
			}
			
		}
		
		
		/**
		 * Both strings go in unchanged; null stays null and a non-null id is re-wrapped.
		 */
		@ByVal
		public PolnavApi.sdkStreetId GetReverse3rdID(final WCharPointer st3rdId,final WCharPointer countryName) {
			
			NativePolnavApi.sdkStreetId s  = null;
			
			synchronized (mSdkInterface.getMutex()) {
				s  = mNativeCDbFinder.GetReverse3rdID(st3rdId, countryName);
			}			
			
			return (s != null? new PolnavApi.sdkStreetId(s.capacity(0)) : null);
		}
		
		
		public int GetNearestToiletCount(int delta, int maxElement, int nLontitude, int nLatitude) {
			synchronized (mSdkInterface.getMutex()) {
				// All four ints are forwarded in order.
				int ret = mNativeCDbFinder.GetNearestToiletCount(delta, maxElement, nLontitude, nLatitude);
				return ret;
			}
		}
		
		/**
		 * Null stays null; otherwise re-wrapped.
		 */
		@ByVal
		public PolnavApi.sdkPOIId GetNearestToiletAt(int index) {
			NativePolnavApi.sdkPOIId p = null;
			
			synchronized (mSdkInterface.getMutex()) {
				p = mNativeCDbFinder.GetNearestToiletAt(index);
			}
			
			return (p != null ? new PolnavApi.sdkPOIId(p.capacity(0)) : null);
		}
		
		
		public int GetNearestToiletDistanceAt(int index) {
			synchronized (mSdkInterface.getMutex()) {
				// Distance at index as a native int.
				int ret = mNativeCDbFinder.GetNearestToiletDistanceAt(index);
				return ret;
			}
		}
		
	
		
		public int GetSameBuildingPoiCount(@ByVal final PolnavApi.sdkPOIId poiId) {
			// Re-wraps the POI id; returns the count.
			final NativePolnavApi.sdkPOIId p = new NativePolnavApi.sdkPOIId(poiId.capacity(0));
			
			synchronized (mSdkInterface.getMutex()) {
				int ret = mNativeCDbFinder.GetSameBuildingPoiCount(p);
				return ret;
			}
		}
		
		
		/**
		 * Null stays null; otherwise re-wrapped.
		 */
		@ByVal
		public PolnavApi.sdkPOIId GetSameBuildingPoiAt(int index) {
			
			NativePolnavApi.sdkPOIId p = null;
					
			synchronized (mSdkInterface.getMutex()) {
				p = mNativeCDbFinder.GetSameBuildingPoiAt(index);
			}		
			
			return (p != null ? new PolnavApi.sdkPOIId(p.capacity(0)) : null);
		}
		
		
		public boolean IsHardShoulderOpen(@ByVal final PolnavApi.sdkStreetId streetId,int weekDay, int hour) {
			
			synchronized (mSdkInterface.getMutex()) {
				// streetId is passed directly because this package's sdkStreetId already extends
				// the native type; unlike its neighbours it is not re-wrapped.
				boolean ret = mNativeCDbFinder.IsHardShoulderOpen(streetId, weekDay, hour);
				return ret;
			}
		}
		
		
		public WCharPointer GetTMCLoactionInfo(@ByVal final sdkStreetId streetId) {	
			
			// Re-wraps the street id; returns the native text.
			final NativePolnavApi.sdkStreetId p = new NativePolnavApi.sdkStreetId(streetId.capacity(0));
			
			synchronized (mSdkInterface.getMutex()) {
				WCharPointer ret = mNativeCDbFinder.GetTMCLoactionInfo(p);
				return ret;
			}
		}
		
		public boolean GetNearestOnewayRoadCourse(int lon,int lat,@ByRef DoublePointer pCourse) {
			
			synchronized (mSdkInterface.getMutex()) {
				// pCourse is a DoublePointer written by reference.
				boolean ret = mNativeCDbFinder.GetNearestOnewayRoadCourse(lon, lat, pCourse);
				return ret;
			}
		}

		
		public WCharPointer GetStreetLocalSMID(@ByVal final sdkStreetId streetId){
			
			// Re-wraps the street id; returns the native text.
			final NativePolnavApi.sdkStreetId p = new NativePolnavApi.sdkStreetId(streetId.capacity(0));
			
			synchronized (mSdkInterface.getMutex()) {
				WCharPointer ret = mNativeCDbFinder.GetStreetLocalSMID(p);
				return ret;
			}
			
		} 

		public boolean DrivingDirectionIsPositive(){
			synchronized (mSdkInterface.getMutex()) {
				// Native boolean, no arguments.
				boolean ret = mNativeCDbFinder.DrivingDirectionIsPositive();
				return ret;
			}
		}		
    } // class CDbFinder


    /**
     * POI ID: corresponding class sdkPOIId in native library
     *
     * Data that may be cross reference between database and real POIs
     *
     * POI id wrapper built from an existing Pointer. CDbFinder rewraps every native POI id into
     * this type and maps null to null.
     *
	 * The Pointer constructor lets an id that the native layer returns be rewrapped under this
	 * type without building a new struct.
     */
	@Name("sdkPOIId")
	static public class sdkPOIId extends NativePolnavApi.sdkPOIId {

		/**
		 * Wraps an existing native sdkPOIId at p; no new native memory is allocated here.
		 *
		 * This is the only constructor, so instances are always built from an existing Pointer, as
		 * Poi_GetPhoneInputObjAt does.
		 */
		public sdkPOIId(Pointer p)
		{
			// Hands p to the native base constructor unchanged.
			super(p);
		}
	}

    /**
     * Address DbId
     *
     * Address ID: corresponding class sdkAddrId in native library
     */
    @Name("sdkAddrId")
    public static class sdkAddrId extends
            com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.sdkAddrId {

        /**
         * Wraps an existing Pointer as this id type. CDbFinder uses it to hand native ids to
         * callers. Instances passed back in have their capacity set to 0.
         *
		 * Wraps an existing native sdkAddrId at p; no new native memory is allocated here.
         */
        public sdkAddrId(Pointer p) {
            // Hands p to the native base constructor unchanged.
            super(p);
        }

    }

	/**
	 * Feature type returned by the CDbFinder Create methods and accepted by CRoutePlanner's start,
	 * destination and via methods, which re-wrap it as the native type.
	 */
	@Name("CSdkFeature")
	public static class CSdkFeature extends NativePolnavApi.CSdkFeature
	{
		public CSdkFeature(Pointer p)
		{
			super(p);
		}
	}

    /**
     * Address point id type; CDbFinder re-wraps native results into it.
     */
    @Name("sdkAddressPointId")
    public static class sdkAddressPointId extends
            com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.sdkAddressPointId {

        public sdkAddressPointId(Pointer p) {
            super(p);
        }

    }

	/**
	 * Street id type accepted and returned by CDbFinder, CMapViewPanel, CNaviEngine and
	 * CRoutePlanner.
	 */
	@Name("sdkStreetId")
	public static class sdkStreetId extends NativePolnavApi.sdkStreetId
	{
		public sdkStreetId(Pointer p)
		{
			super(p);
		}	
	}

    /**
     * Takes any FunctionPointer; GetNearbyPOIObjs builds one from the caller's callback after
     * position(0).
     */
    public static class TraversePOIExtendCB extends
            com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.TraversePOIExtendCB {

        public TraversePOIExtendCB(
                FunctionPointer fp) {
            super(fp);
        }
    }

    /**
     * Wrapper type for the callback passed to GetPOIInCity.
     */
    public static class TraversePOIInCityObjCB extends
            com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.TraversePOIInCityObjCB {

        public TraversePOIInCityObjCB(
                FunctionPointer fp) {
            super(fp);
        }
    }

    /**
     * Wrapper type for the first callback passed to GetNearbyPOIObjs.
     */
    public static class TraversePOIObjCB extends
            com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.TraversePOIObjCB {

        public TraversePOIObjCB(
                FunctionPointer fp) {
            super(fp);
        }
    }

    /**
     * Returned by GetFeatureById after re-wrapping.
     */
    @Name("sdkFeatureId")
    public static class sdkFeatureId extends
            com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.sdkFeatureId {

        public sdkFeatureId(Pointer p) {
            super(p);
        }

    }
	
	
	/**
	 * Declares no constructor, so only the implicit no-argument one exists; GetStreetCCTVsAt
	 * re-wraps instances through capacity(0).
	 */
	public static class sdkCCTVInfo_S extends NativePolnavApi.sdkCCTVInfo_S{
		
	};
	
	/**
	 * No constructor of its own; GetStreetHighwayExits re-wraps it before the native call.
	 */
	public static class sdkPrevNextExit_S extends NativePolnavApi.sdkPrevNextExit_S {		
		
	};

	
	/**
	 * Declared type of CFtsSearch.calcDistanceDb.
	 */
	public static class CalcDistance extends NativePolnavApi.CalcDistance {
		
	};
	
	
	/**
	 * Only a Pointer constructor, which hands p to the native base.
	 */
	@Name("CFeature")
	public static class CFeature extends NativePolnavApi.CFeature {
		
		public CFeature(Pointer p) {
			super(p);
		}
		
	};


	/**
	 * Builds a native full-text search on each EnterText call and exposes its results through the
	 * lower-case getters; none of its methods takes the SDK mutex.
	 */
	@Name("CFtsSearch")
	public static class CFtsSearch {
		
		/**
		 * queryTypeDefault (-1) is the initial mQueryType and reaches the last branch of
		 * EnterText, as does queryTypeSpecialPoi (6).
		 */
		public static final int queryTypeDefault = -1;
	    public static final int queryTypePoi = 0;	    
	    public static final int queryTypeStreet = 1;
	    public static final int queryTypeStreetAddr = 2;
	    public static final int queryTypeAddr = 3;
	    public static final int queryTypeApt = 4;
	    public static final int queryTypeIntersection = 5;
	    public static final int queryTypeSpecialPoi = 6;
		
		
		/**
		 * The native search calls this to rank hits. The distance is measured
		 * between the two points the native search passes in.
		 */
		CalcDistance calcDistanceDb = new CFtsSearchCalcDistance(this);

		/**
		 * Used only to reach the navigation engine and the database finder in EnterText.
		 */
		PolnavSdkInterface mSdkInterface = null;
		
		/**
		 * Replaced by a new native search each time EnterText gets past the path check; the
		 * getters read it and throw NullPointerException if EnterText never got that far.
		 */
		private NativePolnavApi.CFtsSearch mNativeCFtsSearch = null;
		/**
		 * Wide-string path; EnterText returns false while it is null.
		 */
		private WCharPointer mDBPath = null;
		/**
		 * Passed to every native search constructor; nothing in this class sets it to true.
		 */
		private boolean mBstemming = false;
		/**
		 * Result limit handed to query(); 300 unless SetMaxQueryNum changes it.
		 */
		private int mMaxQueryNum = 300;
		/**
		 * x holds longitude and y latitude; it stays null until set explicitly or filled from the
		 * car position by EnterText.
		 */
		private Point mReferencePosition = null;
	
		/**
		 * Last full query key built by EnterText, kept for getSegmentKey.
		 */
		private String mSegKey = null;	
		
		/**
		 * Read by EnterText to pick which type tags are added to the key.
		 */
		private int mQueryType = queryTypeDefault;

		/**
		 * Engine name passed to the native search constructor as a wide string.
		 */
		private static final String ENGINE_NAME = "Lucene";
		
		public CFtsSearch(PolnavSdkInterface sdkInterface) {
			// Only stores the interface; no native object exists until EnterText runs.
			mSdkInterface = sdkInterface;						
		}
		
		public void SetFtsDbPath(String ftsDBPath) {
			// Stores a new wide string; the native search only sees it on the next EnterText,
			// which builds a new search object.
			mDBPath = new WCharPointer(ftsDBPath);			
		}
		
		public void SetReferencePosition(int lon, int lat) {
			// Creates the Point lazily and reuses it afterwards, so once set, EnterText no longer
			// reads the car position.
			if (mReferencePosition == null) {
				mReferencePosition = new Point();
			}
			
			mReferencePosition.set(lon, lat);
		}
		
		public void SetMaxQueryNum(int num) {
			// Takes effect on the next EnterText; the current results are unchanged.
			mMaxQueryNum = num;
		}
		
		public void SetQueryType(int nType) {
			// Any value other than the listed query types falls to the last branch in EnterText,
			// which excludes only intersections.
			mQueryType = nType;
		}
		
		
		public boolean EnterText(String enterText) {
			boolean bRet = false;
			
			
			// Without a path no native search is built and false is returned before any state
			// changes.
			if (mDBPath == null) {
				return bRet;
			}
			
			final WCharPointer wEngineName = new WCharPointer(ENGINE_NAME);
			// A new native search is built on every call and replaces the previous one, so results
			// from an earlier EnterText are no longer reachable through this object.
			mNativeCFtsSearch =  new NativePolnavApi.CFtsSearch(mDBPath, wEngineName, calcDistanceDb, mBstemming);
			
			if (mNativeCFtsSearch == null) {
				return bRet;
			}
			
			// With no reference point set, the current car position is used;
			// CNaviEngine.GetCurrentCarPos takes the SDK mutex itself, while EnterText holds none.
			if (mReferencePosition == null) {
				final IntPointer refLon = new IntPointer();
				final IntPointer refLat = new IntPointer();
				
				final CNaviEngine navEngine = mSdkInterface.getNaviEngine();
				navEngine.GetCurrentCarPos(refLon, refLat);
				// SetReferencePosition stores the position in the Point, so this branch runs only
				// on the first EnterText that gets here.
				SetReferencePosition(refLon.get(), refLat.get());
			}
			
			final WCharPointer wszEnterText = new WCharPointer(enterText);
			// The raw text is turned into a key by the native parser, using the language code from
			// the database finder.
			final WCharPointer wszKeyText = mNativeCFtsSearch.parserKey(wszEnterText, mSdkInterface.getDbFinder().GetLangCode());
			
			// A null key becomes an empty string, so a POI query then reads AND "TPE0" with only a
			// leading space before it.
			String key = (wszKeyText == null) ? "" : wszKeyText.getString();
			
			// POI, Apt and intersection types require their own tag: key cafe with queryTypePoi
			// becomes cafe AND "TPE0".
			if ((mQueryType == queryTypePoi) ||
				(mQueryType == queryTypeApt) ||
				(mQueryType == queryTypeIntersection)) {
				
				key = String.format("%s AND \"TPE%d\"", key, mQueryType);
				
			} else if ((mQueryType == queryTypeStreet) ||
					   (mQueryType == queryTypeAddr) ||
					   (mQueryType == queryTypeStreetAddr)) {
				
				// Street and address types exclude the other three tags instead: key main becomes
				// main NOT "TPE0" NOT "TPE5" NOT "TPE4".
				key = String.format("%s NOT \"TPE%d\" NOT \"TPE%d\" NOT \"TPE%d\"",
						key, queryTypePoi, queryTypeIntersection, queryTypeApt);
			
			} else{
				
				// Exclude intersections
				key = String.format("%s NOT \"TPE%d\"", key, queryTypeIntersection);
			}
			
			// Every 臺 in the key is replaced with 台 after the tags are added, so the query always
			// carries the second form.
			key = key.replace("臺", "台");
			
			// Stored before the query runs, so getSegmentKey returns it even if query throws.
			mSegKey = key;					
			
			final WCharPointer wFinalKey = new WCharPointer(key); 
			// x and y go in as longitude and latitude, limited to mMaxQueryNum results; true is
			// returned once query returns without throwing.
			mNativeCFtsSearch.query(wFinalKey, mReferencePosition.x, mReferencePosition.y, mMaxQueryNum);
			
			bRet = true;
			
			return bRet;			
		}
		
		/**
		 * Null until an EnterText call reaches the key step.
		 */
		public String getSegmentKey() {
			return mSegKey;
		}
		
		
		public int getQueryCount() {
			// None of these getters takes the SDK lock; they read the native search built by the
			// latest EnterText.
			return mNativeCFtsSearch.getQueryCount();
		}
		
		
		public int getDisplayCount() {
			// A separate native count from getQueryCount, read from the same search object.
			return mNativeCFtsSearch.getDisplayCount();
		}
		
		
		public WCharPointer getQueryObjId(int pos) {
			// pos is forwarded unchanged; no bounds check against getQueryCount is done here.
			return mNativeCFtsSearch.getQueryObjId(pos);
		}
		
		
		public int getQueryType(int pos) {
			// The native type int for the result at pos, with no mapping to the constants above.
			return mNativeCFtsSearch.getQueryType(pos);
		}
		
		
		public WCharPointer getQueryObjCity(int pos) {
			// City text for the result at pos, as a native wide string.
			return mNativeCFtsSearch.getQueryObjCity(pos);
		}
		
		
		public void getQueryObjPosition(int pos, @ByRef IntPointer longitude, @ByRef IntPointer latitude) {
			// longitude and latitude are written by reference.
			mNativeCFtsSearch.getQueryObjPosition(pos, longitude, latitude);
		}
		
		
		public int getLowQueryPos() {
			// Native low position value, returned unchanged.
			return mNativeCFtsSearch.getLowQueryPos(); 
		}
		
		
		public int getHighQueryPos() {
			// Native high position value, returned unchanged.
			return mNativeCFtsSearch.getHighQueryPos();
		}
		
		
		public boolean getLowMoreMatches(final int pos) {
			// pos is forwarded; the boolean is the native result.
			return mNativeCFtsSearch.getLowMoreMatches(pos);
		}
		
		
		public boolean getHighMoreMatches(final int pos) {
			// Counterpart of getLowMoreMatches for the high side.
			return mNativeCFtsSearch.getHighMoreMatches(pos);
		}
		
		
		public double getQueryObjScore(final int pos) {
			// One of two native scores; this class does not combine or compare them.
			return mNativeCFtsSearch.getQueryObjScore(pos);
		}
		
		
		public double getQueryObjOriginalScore(final int pos) {
			// The second native score, returned as a double.
			return mNativeCFtsSearch.getQueryObjOriginalScore(pos);
		}
		
		
	}
	
	/**
	 * Lets callers pass this package's type to SetStreetAttrRenderFunc, which re-wraps it via
	 * position(0).
	 */
	public static class GetRenderedStreetAttrFUNC extends NativePolnavApi.GetRenderedStreetAttrFUNC {
		
	}

	/**
	 * Color struct for the render color methods of CMapViewPanel, which re-wrap each instance
	 * through capacity(0).
	 */
	@Name("fiColor")
	public static class fiColor extends NativePolnavApi.fiColor {
		
	}
	
	/**
	* @defgroup grMapView 地图子系统的相关定义
	* @ingroup grPolnavSdk
	* @{
	*/

	/**
	* @class CMapViewPanel
	* @brief sdk嵌入地图界面所属成员函数
	*
	*
	*/	
	@Name("CMapViewPanel")
	public static class CMapViewPanel {
		/**
		 * Supplies both the native panel and the mutex; a null here fails at the first method
		 * call.
		 */
		private PolnavSdkInterface mSdkInterface = null;
		private NativePolnavApi.CMapViewPanel mNativeCMapViewPanel = null; // Native panel obtained from the SDK interface
		
		/**
		* @brief 车辆锁定方向枚举
		*/
		public static final int NORTH_UP_2D = 0; /****<北上2D*****/
		public static final int HEADING_UP_2D = 1; /****<车头向上2D*****/
		public static final int HEADING_UP_3D = 2; /****<车头向上3D*****/
		public static final int HEADING_STATE_TOTAL = 4;
		
		
		/**
		* @brief 地图会话模式枚举
		*/
		public static final int  MAP_VIEW = 0;       ///< 地图会话模式
		public static final int  FR_VIEW = 1;
		public static final int  NAVI_VIEW = 2;     ///< 定位引导模式
		/**
		 * HUD_NAVI and APPROACHING_VIEW share the value 3, so an int state of 3 compares equal to
		 * both names.
		 */
		public static final int  HUD_NAVI = 3;       ///< HUD引导模式
		public static final int  APPROACHING_VIEW = 3; ///< 路口放大模式

		/**
		* @brief 增强现实模式
		*/
		public static final int SDK_AR_MODE_NONE = 0;	/*!< 纯地图 */
		public static final int SDK_AR_MODE_PARTIAL = 1;	/*!< 地图+AR画面 */
		public static final int SDK_AR_MODE_FULL = 2;	/*!< AR全屏显示 */

		/**
		* @brief 地图当前选中对象种类
		*/
		public static final int SELECT_OBJECT_LATLON = 0; 							///< 点选坐标
		public static final int SELECT_OBJECT_STREET = 1; 								///< 选中街道
		public static final int SELECT_OBJECT_POI = 2; 										///< 选中兴趣点
		public static final int SELECT_OBJECT_MULTIPLE_POI = 3; 	///< 组合图标兴趣点
		public static final int SELECT_OBJECT_GEO = 4;							///< 地理对象 + buffer

		public CMapViewPanel(PolnavSdkInterface sdkInterface) {
			mSdkInterface = sdkInterface;
			// Takes the native panel once; later calls never fetch it again.
			mNativeCMapViewPanel = mSdkInterface.getNativeMapViewPanel();			
		}
		/**
		 * The flag is forwarded unchanged and IsLock reads it back from the native panel, with no
		 * Java copy kept.
		 */
		public void SetLock(boolean bLock) {
			// Hold the SDK mutex while calling into the native panel.
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.SetLock(bLock);
			}			
		}	
		public boolean IsLock() {
			// Hold the SDK mutex while calling into the native panel.
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.IsLock();
			}	
		}	
		/**
		 * The cast annotation documents the native enum; any int is forwarded.
		 */
		public void SetHeadingState(@Cast("HEADING_STATE") int sState) {
			// Hold the SDK mutex while calling into the native panel.
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.SetHeadingState(sState);
			}				
		}	
			
		/**
		 * The value is the plain int returned by the native panel.
		 */
		@Cast("HEADING_STATE") public int GetHeadingState() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.GetHeadingState();
			}				
		}	
			
		/**
		 * The tilt angle is forwarded, but IsBirdView only reports a boolean, so the angle cannot
		 * be read back through this class.
		 */
		public void SetBirdView(int nTiltAngle) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.SetBirdView(nTiltAngle);
			}				
		}	
			
		/**
		 * Boolean only; no angle is returned.
		 */
		public boolean IsBirdView() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.IsBirdView();
			}				
		}	
			
		/**
		 * Coordinates are ints in the same form as the other map methods.
		 */
		public void SetCenterXY(int nLongitude, int nLatitude) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.SetCenterXY(nLongitude, nLatitude);
			}						
		}	
			
		/**
		 * Both coordinates are written by reference; allocate them beforehand.
		 */
		public void GetCenterXY(@ByRef IntPointer rnLongitude, @ByRef IntPointer rnLatitude) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.GetCenterXY(rnLongitude, rnLatitude);
			}						
		}	
			
		/**
		 * Map coordinates and screen x and y are forwarded together in that order.
		 */
		public void SetCursorXY(int nLongitude, int nLatitude, int x, int y) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.SetCursorXY(nLongitude, nLatitude, x, y);
			}						
		}	
			
		/**
		 * Writes the cursor coordinates by reference.
		 */
		public void GetCursorXY(@ByRef IntPointer rnLongitude, @ByRef IntPointer rnLatitude) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.GetCursorXY(rnLongitude, rnLatitude);
			}						
		}	
			
		/**
		 * Screen shifts are forwarded as ints without scaling.
		 */
		public void PanMap(int nScrShiftX, int nScrShiftY) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.PanMap(nScrShiftX, nScrShiftY);
			}	
		}	
			
		/**
		 * Forwarded as a C bool through the cast.
		 */
		public void SetFastDraw(@Cast("bool") boolean fastDraw) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.SetFastDraw(fastDraw);
			}	
		}	
			
		/**
		 * Angle forwarded as an int; GetRotate reads it back.
		 */
		public void SetRotate(int nAngle) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.SetRotate(nAngle);
			}	
		}	
			
		/**
		 * Native rotation int, returned unchanged.
		 */
		public int GetRotate() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.GetRotate();
			}	
		}	
			
		/**
		 * No clamping of fScale is done here.
		 */
		public void SetZoomScale(float fScale) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.SetZoomScale(fScale);
			}	
		}	
			
		/**
		 * Native scale float, returned unchanged.
		 */
		public float GetZoomScale() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.GetZoomScale();
			}	
		}	
		
		/**
		 * Takes no arguments; the step size is decided natively.
		 */
		public void ZoomIn() {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.ZoomIn();
			}	
		}	
		
		/**
		 * Counterpart of ZoomIn with no Java state involved.
		 */
		public void ZoomOut() {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.ZoomOut();
			}	
		}	
		
		/**
		 * Screen nX and nY go in and map coordinates come back by reference; a Dev2World and
		 * World2Dev pair takes the lock twice unless the caller holds the mutex around both.
		 */
		public void Dev2World(int nX, int nY, @ByRef IntPointer rnLongitude, @ByRef IntPointer rnLatitude) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.Dev2World(nX, nY, rnLongitude, rnLatitude);
			}	
		}	
			
		/**
		 * Map coordinates go in and screen coordinates come back by reference.
		 */
		public void World2Dev(int nLongitude, int nLatitude, @ByRef IntPointer rnX, @ByRef IntPointer rnY) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.World2Dev(nLongitude, nLatitude, rnX, rnY);
			}	
		}	
			
		/**
		 * Both names are forwarded; the boolean and the two outputs come from one native call.
		 */
		public boolean GetCityStreetLoc(WCharPointer cityName, WCharPointer streetName, 
                                    @ByRef IntPointer rnLongitude, @ByRef IntPointer rnLatitude) {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.GetCityStreetLoc(cityName, streetName, rnLongitude, rnLatitude);
			}	
		}	
			
		/**
		 * Writes two coordinate pairs by reference, the low pair first, then the high pair.
		 */
		public void GetLocCityCenter(int nLongitude, int nLatitude, 
                                @ByRef IntPointer rLowLon, @ByRef IntPointer rLowLat, 
                                @ByRef IntPointer rHiLon, @ByRef IntPointer rHiLat) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.GetLocCityCenter(nLongitude, nLatitude, rLowLon, rLowLat, rHiLon, rHiLat);
			}	
		}
		/**
		 * imagePath is a wide string forwarded with the point.
		 */
		public int SetFirstMark(int nLongitude, int nLatitude, WCharPointer imagePath) {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.SetFirstMark(nLongitude, nLatitude, imagePath);
			}	
		}	
			
		/**
		 * Same argument form as SetFirstMark.
		 */
		public int SetSecondMark(int nLongitude, int nLatitude, WCharPointer imagePath) {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.SetSecondMark(nLongitude, nLatitude, imagePath);
			}	
		}	
			
		/**
		 * zoomScale is an int here, unlike the float of SetZoomScale.
		 */
		public void ShowCityCenter(int nLongitude, int nLatitude, int zoomScale) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.ShowCityCenter(nLongitude, nLatitude, zoomScale);
			}	
		}	
			
		/**
		 * count is written by reference; the first item comes back as the return value.
		 */
		public WCharPointer GetFirstAddrListItem(WCharPointer hiCity, WCharPointer lowCity, 
                                        @ByRef IntPointer count) {			
			synchronized (mSdkInterface.getMutex()) {
				WCharPointer ret = mNativeCMapViewPanel.GetFirstAddrListItem(hiCity, lowCity, count);
				return ret;
			}
		}
		/**
		 * Each call is its own lock section, so items of one listing can be interleaved with other
		 * SDK calls.
		 */
		public WCharPointer GetNextAddrListItem() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.GetNextAddrListItem();
			}
		}
		/**
		 * Plain int view of the native map state.
		 */
		@Cast("MAP_STATE") public int GetMapState() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.GetMapState();
			}
		}
		/**
		 * Native boolean, returned unchanged.
		 */
		public boolean IsInApproachView() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.IsInApproachView();
			}
		}
		
		/**
		 * txt is a buffer with no size passed; rnDistance is written by reference.
		 */
		public boolean GetNearestRoadName(int nLongitude, int nLatitude, WCharPointer txt, @ByRef IntPointer rnDistance) {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.GetNearestRoadName(nLongitude, nLatitude, txt, rnDistance);
			}		
		}	
			
		/**
		 * Same buffer form as GetNearestRoadName.
		 */
		public boolean GetNearestPoiName(int nLongitude, int nLatitude, WCharPointer txt, @ByRef IntPointer rnDistance) {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.GetNearestPoiName(nLongitude, nLatitude, txt, rnDistance);
			}	
		}	
		
		/**
		 * Overload returning the POI id; null stays null and a non-null id is re-wrapped after the
		 * lock.
		 */
		public @ByVal sdkPOIId GetNearestPoiName(int nLongitude, int nLatitude, @ByRef IntPointer rnDistance) {
			NativePolnavApi.sdkPOIId poiId = null;
			synchronized (mSdkInterface.getMutex()) {
				poiId = mNativeCMapViewPanel.GetNearestPoiName(nLongitude, nLatitude, rnDistance);
			}	
			return (poiId != null) ? new sdkPOIId(poiId.capacity(0)) : null;
		}
			
		/**
		 * The four ints are forwarded; a null snapshot stays null.
		 */
		public fiImagePointer GetMapSnap(int x, int y, int w, int h) {	
			NativePolnavApi.fiImagePointer mapSnap = null;
			synchronized (mSdkInterface.getMutex()) {
				mapSnap = mNativeCMapViewPanel.GetMapSnap(x, y, w, h);
			}	
			return (mapSnap != null) ? new fiImagePointer(mapSnap.capacity(0)) : null;
		}	
					
		public void SetStreetAttrRenderFunc(GetRenderedStreetAttrFUNC pFunc) {
			// pFunc must be non-null, since position(0) is called on it before the lock.
			NativePolnavApi.GetRenderedStreetAttrFUNC fp = new NativePolnavApi.GetRenderedStreetAttrFUNC(pFunc.position(0));
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.SetStreetAttrRenderFunc(fp);
			}	
		}	
			
		/**
		 * Forwarded unchanged; IsEnableRenderStreetAttr reads it back.
		 */
		public void SetEnableRenderStreetAttr(boolean bEnable) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.SetEnableRenderStreetAttr(bEnable);
			}	
		}	
			
		/**
		 * Native boolean, returned unchanged.
		 */
		public boolean IsEnableRenderStreetAttr() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.IsEnableRenderStreetAttr();
			}	
		}	
			
		/**
		 * nFRC is forwarded as an int.
		 */
		public void SetRenderStreetAttrAboveFRC(int nFRC) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.SetRenderStreetAttrAboveFRC(nFRC);
			}	
		}	
			
		/**
		 * Native int, returned unchanged.
		 */
		public int GetRenderStreetAttrAboveFRC() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.GetRenderStreetAttrAboveFRC();
			}
		}
			
		public void SetRenderStAttrColor(fiColor pathColor, fiColor edgeColor) {
			// Both colors must be non-null, since capacity(0) is called on each before the lock.
			NativePolnavApi.fiColor p1 = new NativePolnavApi.fiColor(pathColor.capacity(0));
			NativePolnavApi.fiColor p2 = new NativePolnavApi.fiColor(edgeColor.capacity(0));			
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.SetRenderStAttrColor(p1,p2);
			}
		}	
			
		public void SetRenderStAttrColor(int nTraffic, @ByVal fiColor pathColor, @ByVal fiColor edgeColor) {
			// Overload with a traffic value; both colors are re-wrapped first.
			NativePolnavApi.fiColor p1 = new NativePolnavApi.fiColor(pathColor.capacity(0));
			NativePolnavApi.fiColor p2 = new NativePolnavApi.fiColor(edgeColor.capacity(0));			
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.SetRenderStAttrColor(nTraffic, p1,p2);
			}
		}	
			
		public void GetRenderStAttrColor(int nTraffic, @ByRef fiColor pathColor, @ByRef fiColor edgeColor) {
			// Both colors are re-wrapped as the native type before the lock and passed to the
			// native getter.
			NativePolnavApi.fiColor p1 = new NativePolnavApi.fiColor(pathColor.capacity(0));
			NativePolnavApi.fiColor p2 = new NativePolnavApi.fiColor(edgeColor.capacity(0));			
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.GetRenderStAttrColor(nTraffic, p1,p2);
			}
		}	
			
		/**
		 * Plain int; SELECT_OBJECT_LATLON through SELECT_OBJECT_GEO above are ints of the same
		 * kind.
		 */
		public int GetSelectedObjectType() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.GetSelectedObjectType();
			}
		}	
			
		/**
		 * Count of selected POIs, in its own lock section.
		 */
		public int GetSelectedPOICount() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.GetSelectedPOICount();
			}
		}
		/**
		 * Null stays null; otherwise the id is re-wrapped.
		 */
		public @ByVal sdkPOIId GetSelectedPOI(int index) {
			NativePolnavApi.sdkPOIId poiId = null;
			synchronized (mSdkInterface.getMutex()) {
				poiId = mNativeCMapViewPanel.GetSelectedPOI(index);
			}	
			return (poiId != null) ? new sdkPOIId(poiId.capacity(0)) : null;
		}	
		/**
		 * Null stays null; otherwise the street id is re-wrapped.
		 */
		public @ByVal sdkStreetId GetSelectedStreet() {
			NativePolnavApi.sdkStreetId stId = null;
			synchronized (mSdkInterface.getMutex()) {
				stId = mNativeCMapViewPanel.GetSelectedStreet();
			}	
			return (stId != null) ? new sdkStreetId(stId.capacity(0)) : null;
		}	
			
		/**
		 * Main text of the selected object.
		 */
		public WCharPointer GetSelectedObjectText() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.GetSelectedObjectText();
			}
		}
			
		/**
		 * Secondary text of the selected object.
		 */
		public WCharPointer GetSelectedObjectSubText() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.GetSelectedObjectSubText();
			}
		}	
			
		/**
		 * rate is forwarded as a float without checks.
		 */
		public void SetCarPositionRate(float rate) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.SetCarPositionRate(rate);
			}	
		}

		/**
		 * Screen position written by reference.
		 */
		public void GetCurrentCarXY(@ByRef IntPointer rnX, @ByRef IntPointer rnY) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.GetCurrentCarXY(rnX, rnY);
			}	
		}	
			
			
		/**
		 * road is a buffer with no size passed.
		 */
		public void GetCurrentRoad(WCharPointer road) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.GetCurrentRoad(road);
			}
		}
			
		/**
		 * nMode is a raw int; the SDK_AR_MODE_ constants above are plain ints of the same kind.
		 */
		public void SetARViewMode(int nMode) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.SetARViewMode(nMode);
			}	
		}	
			
		/**
		 * The first four ints describe the map rectangle and the last four the AR rectangle, each
		 * as x, y, width, height, in that order.
		 */
		public void SetARViewLayout(int mapX, int mapY, int mapW, int mapH, int arX, int arY, int arW, int arH) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.SetARViewLayout(mapX, mapY, mapW, mapH, arX, arY, arW, arH);
			}
		}
			
		/**
		 * Native int, returned unchanged.
		 */
		public int GetARViewType() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.GetARViewType();
			}
		}
			
			
		/**
		 * Native int, returned unchanged.
		 */
		public int GetSkyHeight() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.GetSkyHeight();
			}
		}
			
		public void SetTopPriorityPOI(@ByVal sdkPOIId poi) {
			// Re-wraps the POI id before locking.
			NativePolnavApi.sdkPOIId p = new NativePolnavApi.sdkPOIId(poi.capacity(0));			
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.SetTopPriorityPOI(p);
			}	
		}
			
		/**
		 * Takes no arguments; clears the native setting.
		 */
		public void CleanTopPriorityPOI() {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.CleanTopPriorityPOI();
			}	
		}	
		
		/**
		 * The point is forwarded as ints.
		 */
		public void SetGuideLinePoint(int nLongitude, int nLatitude) { 
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.SetGuideLinePoint(nLongitude, nLatitude);
			}	
		}
			
		/**
		 * Forwarded unchanged; IsDrawGuideLine reads it back.
		 */
		public void SetDrawGuideLine(boolean bDraw) { 
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.SetDrawGuideLine(bDraw);
			}	
		}	
			
			
		/**
		 * Native boolean, returned unchanged.
		 */
		public boolean IsDrawGuideLine() {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.IsDrawGuideLine();
			}
		}
			
			
		/**
		 * Forwarded as given.
		 */
		public void SetLowClassStreetHide(boolean bHide) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.SetLowClassStreetHide(bHide);
			}	
		}
			
		/**
		 * The point goes in by value; the foot point and distance come back by reference, the
		 * distance as a DoublePointer.
		 */
		public void GetFootOfNearestStreet(int nLongitude, int nLatitude, @ByRef IntPointer rnLongitude, @ByRef IntPointer rnLatitude, @ByRef DoublePointer rnDistance) {
			synchronized (mSdkInterface.getMutex()) {
				mNativeCMapViewPanel.GetFootOfNearestStreet(nLongitude, nLatitude, rnLongitude, rnLatitude, rnDistance);
			}	
		}	
			
		/**
		 * Returns an int and writes a point by reference from the same native call.
		 */
		public int GetDistanceToBirdViewFarEnd(@ByRef IntPointer rnLongitude, @ByRef IntPointer rnLatitude) {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCMapViewPanel.GetDistanceToBirdViewFarEnd(rnLongitude, rnLatitude);
			}	
		}	
	}

	/**
	 * Redeclares call with this package's sdkETCInfo_S so a Java callback receives that subclass;
	 * RegisterPassingETCFunc takes instances of this class.
	 */
	public static class PassingETCFUNC extends NativePolnavApi.PassingETCFUNC {
		native public void	call(@ByRef sdkETCInfo_S etcInfo, boolean nNotify);
	}
	
	/**
	 * Two constructors mirror the base: a new struct, or one built over an existing Pointer.
	 */
	public static class sdkETCInfo_S extends NativePolnavApi.sdkETCInfo_S {
		public sdkETCInfo_S(){
			super();
		}
		
		public sdkETCInfo_S(Pointer p){
			super(p);
		}
	}

	/**
	 * Three constructors mirror the base: no-argument, over an existing Pointer, and an int len
	 * handed to the base constructor.
	 */
	public static class sdkHighwayNextNInfo_S extends NativePolnavApi.sdkHighwayNextNInfo_S {
		public sdkHighwayNextNInfo_S() {
			super();
		}
		
		public sdkHighwayNextNInfo_S(Pointer p) {
			super(p);
		}
		
		public sdkHighwayNextNInfo_S(int len) {
			super(len);
		}
	}
	
	/**
	 * Returned by the sdkHighwayInfo_S overrides after re-wrapping.
	 */
	public static class sdkHighwayPtInfo_S extends NativePolnavApi.sdkHighwayPtInfo_S {
		public sdkHighwayPtInfo_S() {
			super();
		}
		
		public sdkHighwayPtInfo_S(Pointer p) {
			super(p);
		}
	}
	
	public static class sdkLaneMarkingsInfo_S extends NativePolnavApi.sdkLaneMarkingsInfo_S {	
		
		public sdkLaneMarkingsInfo_S() {
		}

		/**
		 * Re-wraps each lane element as this package's type; a null from super.laneMark throws
		 * NullPointerException at capacity(0).
		 */
		@Override
		@ByVal
		public sdkLaneMarkingPtInfo_S laneMark(int index) {
			NativePolnavApi.sdkLaneMarkingPtInfo_S ptInfo = super.laneMark(index);
			sdkLaneMarkingPtInfo_S azLaneMark = new sdkLaneMarkingPtInfo_S(ptInfo.capacity(0));
			return azLaneMark;
		}
	}

	@Name("CNaviEngine")
	public static class CNaviEngine {

		private PolnavSdkInterface mSdkInterface = null;
		private NativePolnavApi.CNaviEngine mNativeCNaviEngine = null;

		/**
		 * Plain int codes; GetGPSSignalState returns an int of the same kind without mapping it.
		 */
		public static final int GPS_SIGNAL_STATE_LOSS = 0;
		public static final int GPS_SIGNAL_STATE_2D = 1;
		public static final int GPS_SIGNAL_STATE_3D = 2;
		public static final int GPS_SIGNAL_STATE_FAKE = 3;

		/**
		 * Plain int codes; no method of this class maps native results to them.
		 */
		public static final int DRIVE_ALERT_NONE = 0;
		public static final int DRIVE_ALERT_HEAD_LIGHT_TURN_ON = 1;
		public static final int DRIVE_ALERT_HEAD_LIGHT_TURN_OFF = 2;
		public static final int DRIVE_ALERT_ACCIDENT_PRONE_TYPE_AHEAD = 3;

		/**
		 * One scratch struct per CNaviEngine, reused by every GetHighwayInfoByTurnAt call; its
		 * contents are replaced on each call.
		 */
		NativePolnavApi.sdkHighwayNextNInfo_S pSdkHighwayNextNInfo_S = new NativePolnavApi.sdkHighwayNextNInfo_S();

        public CNaviEngine(PolnavSdkInterface sdkInterface) {
            mSdkInterface = sdkInterface;
            // Takes the native engine once, like the other wrapper classes.
            mNativeCNaviEngine = mSdkInterface.getNativeNaviEngine();
        }
		public void StartDemo(int nIndex, boolean bRestoreCarAfterDemoStop) {
			synchronized (mSdkInterface.getMutex()) {
				// nIndex and the restore flag are forwarded in order.
				mNativeCNaviEngine.StartDemo(nIndex, bRestoreCarAfterDemoStop);
			}
		}

		public void StopDemo() {
			synchronized (mSdkInterface.getMutex()) {
				// No arguments; the demo state lives in native code.
				mNativeCNaviEngine.StopDemo();
			}
		}

		public void PauseDemo() {
			synchronized (mSdkInterface.getMutex()) {
				// No Java state; IsSimulatePause reads the native flag.
				mNativeCNaviEngine.PauseDemo();
			}
		}

		public void ResumeDemo() {
			synchronized (mSdkInterface.getMutex()) {
				// Counterpart of PauseDemo, forwarded as is.
				mNativeCNaviEngine.ResumeDemo();
			}
		}

		public void SpeedUpDemo() {
			synchronized (mSdkInterface.getMutex()) {
				// Forwarded with no arguments.
				mNativeCNaviEngine.SpeedUpDemo();
			}
		}

		public void SlowDownDemo() {
			synchronized (mSdkInterface.getMutex()) {
				// Forwarded with no arguments.
				mNativeCNaviEngine.SlowDownDemo();
			}
		}

		public void NormalPlayDemo() {
			synchronized (mSdkInterface.getMutex()) {
				// Forwarded with no arguments.
				mNativeCNaviEngine.NormalPlayDemo();
			}
		}

		public int GetGPSSignalState() {
			synchronized (mSdkInterface.getMutex()) {
				// Native int, returned unchanged.
				int nState = mNativeCNaviEngine.GetGPSSignalState();
				return nState;
			}
		}

		public boolean IsSimulate() {
			synchronized (mSdkInterface.getMutex()) {
				// Native boolean, returned unchanged.
				boolean bIsSimulate = mNativeCNaviEngine.IsSimulate();
				return bIsSimulate;
			}
		}

		public boolean IsSimulatePause() {
			synchronized (mSdkInterface.getMutex()) {
				// Native boolean, returned unchanged.
				boolean bIsSimulatePause = mNativeCNaviEngine.IsSimulatePause();
				return bIsSimulatePause;
			}
		}

		public boolean IsOffRoute() {
			synchronized (mSdkInterface.getMutex()) {
				// Native boolean, returned unchanged.
				boolean bIsOffRoute = mNativeCNaviEngine.IsOffRoute();
				return bIsOffRoute;
			}
		}

		public boolean IsOffRoad() {
			synchronized (mSdkInterface.getMutex()) {
				// Native boolean, returned unchanged.
				boolean bIsOffRoad = mNativeCNaviEngine.IsOffRoad();
				return bIsOffRoad;
			}
		}

		public boolean IsApproximateItinerary() {
			synchronized (mSdkInterface.getMutex()) {
				// Native boolean, returned unchanged.
				boolean bIsApproximateItinerary = mNativeCNaviEngine.IsApproximateItinerary();
				return bIsApproximateItinerary;
			}
		}

		public double GetCurrentSpeed() {
			synchronized (mSdkInterface.getMutex()) {
				// Native double, with no unit conversion in Java.
				double fGetCurrentSpeed = mNativeCNaviEngine.GetCurrentSpeed();
				return fGetCurrentSpeed;
			}
		}

		public int GetCurrentSpdLimit(@ByRef BoolPointer p_rbIsKPH, @ByRef BoolPointer p_rbIsReference) {
			synchronized (mSdkInterface.getMutex()) {
				// Both BoolPointers are written by reference alongside the returned limit.
				int nCurrentSpdLimit = mNativeCNaviEngine.GetCurrentSpdLimit(p_rbIsKPH, p_rbIsReference);
				return nCurrentSpdLimit;
			}
		}

		public int GetStreetSpdLimit(@ByVal sdkStreetId streetId, @ByRef BoolPointer p_rbIsKPH, @ByRef BoolPointer p_rbIsReference) {
			// Re-wraps the street id before locking; the flags are written by reference.
			NativePolnavApi.sdkStreetId p = new NativePolnavApi.sdkStreetId(streetId.capacity(0));
			synchronized (mSdkInterface.getMutex()) {
				int nCurrentSpdLimit = mNativeCNaviEngine.GetStreetSpdLimit(p, p_rbIsKPH, p_rbIsReference);
				return nCurrentSpdLimit;
			}
		}

		public void GetCurrentCarPos(@ByRef IntPointer rnLongitude, @ByRef IntPointer rnLatitude) {
			synchronized (mSdkInterface.getMutex()) {
				// Also used by CFtsSearch.EnterText to seed its reference position.
				mNativeCNaviEngine.GetCurrentCarPos(rnLongitude, rnLatitude);
			}
		}

		public boolean HasHighwayInfo() {
			synchronized (mSdkInterface.getMutex()) {
				// Native boolean, returned unchanged.
				boolean bHasHighwayInfo = mNativeCNaviEngine.HasHighwayInfo();
				return bHasHighwayInfo;
			}
		}

		public boolean GetHighwayInfo(@ByRef sdkHighwayInfo_S rHighwayInfo) {
			// Uses position(0) rather than capacity(0) to re-wrap rHighwayInfo; the boolean is the
			// native result.
			NativePolnavApi.sdkHighwayInfo_S p = new NativePolnavApi.sdkHighwayInfo_S(rHighwayInfo.position(0));
			synchronized (mSdkInterface.getMutex()) {
				boolean bGetHighwayInfo = mNativeCNaviEngine.GetHighwayInfo(p);
				return bGetHighwayInfo;
			}
		}

		public boolean GetNextNHighwayInfo(@ByRef sdkHighwayInfo_S rHighwayInfo) {
			// Same re-wrap as GetHighwayInfo before the native call.
			NativePolnavApi.sdkHighwayInfo_S p = new NativePolnavApi.sdkHighwayInfo_S(rHighwayInfo.position(0));
			synchronized (mSdkInterface.getMutex()) {
				boolean bGetHighwayInfo = mNativeCNaviEngine.GetNextNHighwayInfo(p);
				return bGetHighwayInfo;
			}
		}

		public boolean GetCurrentRoadName(WCharPointer txt) {
			synchronized (mSdkInterface.getMutex()) {
				// txt is a buffer with no size passed.
				boolean bGetCurrentRoadName = mNativeCNaviEngine.GetCurrentRoadName(txt);
				return bGetCurrentRoadName;
			}
		}

		@ByVal
		public sdkStreetId GetCurrentRoadId() {
			NativePolnavApi.sdkStreetId p;
			synchronized (mSdkInterface.getMutex()) {
				p = mNativeCNaviEngine.GetCurrentRoadId();
			}
			// Null stays null; otherwise the street id is re-wrapped.
			return p != null ? new sdkStreetId(p.capacity(0)) : null;
		}

		/**
		 * Plain int codes; no method here maps native values to them.
		 */
		public static final int SDK_FREEWAYINFO_RESERVED_AHEAD = 0;
		public static final int SDK_FREEWAYINFO_SYS_RAMP_AHEAD = 1;
		public static final int SDK_FREEWAYINFO_RAMP_AHEAD = 2;
		public static final int SDK_FREEWAYINFO_SERVICE_AREA_AHEAD = 3;
		public static final int SDK_FREEWAYINFO_PARKING_AREA_AHEAD = 4;
		public static final int SDK_FREEWAYINFO_TOLL_AHEAD = 5;
		public static final int SDK_FREEWAYINFO_EXIT_AHEAD = 6;
		public static final int SDK_FREEWAYINFO_CURRENT_POS_AHEAD = 7;

		public int GetFreewayTaiwanAllExitCount() {
			synchronized (mSdkInterface.getMutex()) {
				// Native int, returned unchanged.
				int nGetFreewayTaiwanAllExitCount = mNativeCNaviEngine.GetFreewayTaiwanAllExitCount();
				return nGetFreewayTaiwanAllExitCount;
			}
		}

		public boolean GetHighwayPtInfo(int index, @ByRef sdkHighwayPtInfo_S rHighwayPtInfo) {
			// Re-wraps the caller's struct before locking.
			NativePolnavApi.sdkHighwayPtInfo_S p = new NativePolnavApi.sdkHighwayPtInfo_S(rHighwayPtInfo.capacity(0));
			synchronized (mSdkInterface.getMutex()) {
				boolean bGetHighwayPtInfo = mNativeCNaviEngine.GetHighwayPtInfo(index, p);
				return bGetHighwayPtInfo;
			}
		}

		public int GetStreetNameByTurnCount(int startIndex, int endIndex, int maxArray) {
			synchronized (mSdkInterface.getMutex()) {
				// The three ints are forwarded in order.
				int n = mNativeCNaviEngine.GetStreetNameByTurnCount(startIndex, endIndex, maxArray);
				return n;
			}
		}

		public boolean GetStreetNameByTurnAt(int index, WCharPointer name) {
			synchronized (mSdkInterface.getMutex()) {
				// name is a buffer with no size passed.
				boolean b = mNativeCNaviEngine.GetStreetNameByTurnAt(index, name);
				return b;
			}
		}

		public int GetStreetIdByTurnCount(int startIndex, int endIndex, int maxArray) {
			synchronized (mSdkInterface.getMutex()) {
				// Same three-int form as GetStreetNameByTurnCount.
				int n = mNativeCNaviEngine.GetStreetIdByTurnCount(startIndex, endIndex, maxArray);
				return n;
			}
		}

		@ByVal
		public sdkStreetId GetStreetIdByTurnAt(int index) {
			NativePolnavApi.sdkStreetId p;
			synchronized (mSdkInterface.getMutex()) {
				p = mNativeCNaviEngine.GetStreetIdByTurnAt(index);
			}
			// Null stays null; otherwise re-wrapped.
			return p != null ? new sdkStreetId(p.capacity(0)) : null;
		}

		public int GetHighwayInfoByTurnCount(int startIndex, int endIndex, int maxArray) {
			synchronized (mSdkInterface.getMutex()) {
				// The three ints are forwarded in order.
				int n = mNativeCNaviEngine.GetHighwayInfoByTurnCount(startIndex, endIndex, maxArray);
				return n;
			}
		}

		public boolean GetHighwayInfoByTurnAt(int index, @ByRef sdkHighwayNextNInfo_S rNextEvent) {
			// Clears the shared scratch struct before the lock is taken; calls on the same
			// CNaviEngine from several threads share that struct.
			pSdkHighwayNextNInfo_S.cleanData();
			boolean b;
			synchronized (mSdkInterface.getMutex()) {
				// The native call fills the scratch struct, not rNextEvent.
				b = mNativeCNaviEngine.GetHighwayInfoByTurnAt(index, pSdkHighwayNextNInfo_S);
			}
			if (b) {
				// Only on success is the data copied into the caller's struct through
				// setData(getData()); on false rNextEvent is left as it was.
				rNextEvent.setData(pSdkHighwayNextNInfo_S.getData());
			}
			return b;
		}

		public boolean GetTurnDTMInfo(int turnIndex, @ByRef IntPointer startTime, @ByRef IntPointer endTime, @ByRef BoolPointer bIsNextDay) {
			synchronized (mSdkInterface.getMutex()) {
				// All outputs are written by reference.
				boolean bGetTurnDTMInfo = mNativeCNaviEngine.GetTurnDTMInfo(turnIndex, startTime, endTime, bIsNextDay);
				return bGetTurnDTMInfo;
			}
		}


		public boolean StartNavi() {
			synchronized (mSdkInterface.getMutex()) {
				// Native boolean, returned unchanged.
				boolean bStartNavi = mNativeCNaviEngine.StartNavi();
				return bStartNavi;
			}
		}

		public boolean IsNavi() {
			synchronized (mSdkInterface.getMutex()) {
				// Native boolean, returned unchanged.
				boolean bIsNavi = mNativeCNaviEngine.IsNavi();
				return bIsNavi;
			}
		}

		public void CancelRoute() {
			synchronized (mSdkInterface.getMutex()) {
				// No arguments; route state lives natively.
				mNativeCNaviEngine.CancelRoute();
			}
		}

		public void GetNextStreets(WCharPointer leftStName, WCharPointer rightStName, WCharPointer value, WCharPointer unit) {
			synchronized (mSdkInterface.getMutex()) {
				// All four are buffers with no sizes passed.
				mNativeCNaviEngine.GetNextStreets(leftStName, rightStName, value, unit);
			}
		}

		public void PromptDongVoice() {
			synchronized (mSdkInterface.getMutex()) {
				// No arguments.
				mNativeCNaviEngine.PromptDongVoice();
			}
		}

		public void PromptTTSVoice(WCharPointer ttsString) {
			synchronized (mSdkInterface.getMutex()) {
				// ttsString is forwarded unchanged.
				mNativeCNaviEngine.PromptTTSVoice(ttsString);
			}
		}

		public int GetLaneMarkingsInfo(@ByRef sdkLaneMarkingsInfo_S rLaneMarkingsInfo) {
			// Re-wraps the caller's struct before locking; the int is the native result.
			NativePolnavApi.sdkLaneMarkingsInfo_S p = new NativePolnavApi.sdkLaneMarkingsInfo_S(rLaneMarkingsInfo.capacity(0));
			synchronized (mSdkInterface.getMutex()) {
				int nGetLaneMarkingsInfo = mNativeCNaviEngine.GetLaneMarkingsInfo(p);
				return nGetLaneMarkingsInfo;
			}
		}

		public int GetCarAzimuth() {
			synchronized (mSdkInterface.getMutex()) {
				// Native int, returned unchanged.
				int nGetCarAzimuth = mNativeCNaviEngine.GetCarAzimuth();
				return nGetCarAzimuth;
			}
		}

		public boolean IsTrafficJamOnRoute(int distance) {
			synchronized (mSdkInterface.getMutex()) {
				// distance is forwarded as an int.
				boolean bIsTrafficJamOnRoute = mNativeCNaviEngine.IsTrafficJamOnRoute(distance);
				return bIsTrafficJamOnRoute;
			}
		}

		public boolean RerouteAvoidTrafficJam(@Cast("wchar_t **") PointerPointer n3rdId, int num) {
			synchronized (mSdkInterface.getMutex()) {
				// n3rdId is a PointerPointer cast to wchar_t**; num should match how many strings
				// it holds, as nothing here checks it.
				boolean bRerouteAvoidTrafficJam = mNativeCNaviEngine.RerouteAvoidTrafficJam(n3rdId, num);
				return bRerouteAvoidTrafficJam;
			}
		}

		public void ClearAllAvoidedTrafficJams() {
			synchronized (mSdkInterface.getMutex()) {
				// No arguments.
				mNativeCNaviEngine.ClearAllAvoidedTrafficJams();
			}
		}

		public boolean IsApproaching() {
			synchronized (mSdkInterface.getMutex()) {
				// Native boolean, returned unchanged.
				boolean bIsApproaching = mNativeCNaviEngine.IsApproaching();
				return bIsApproaching;
			}
		}

		public boolean IsSpeedCameraAhead(@ByRef IntPointer nDistance,@ByRef IntPointer nSpeedLimit,@ByRef IntPointer nLongitude,@ByRef IntPointer nLatitude) {
			synchronized (mSdkInterface.getMutex()) {
				// All four outputs are written by reference.
				boolean bIsSpeedCameraAhead = mNativeCNaviEngine.IsSpeedCameraAhead(nDistance, nSpeedLimit, nLongitude, nLatitude);
				return bIsSpeedCameraAhead;
			}
		}

		public boolean IsSpeedAlert() {
			synchronized (mSdkInterface.getMutex()) {
				// Native boolean, returned unchanged.
				boolean bIsSpeedAlert = mNativeCNaviEngine.IsSpeedAlert();
				return bIsSpeedAlert;
			}
		}

		public boolean IsGPSMoving() {
			synchronized (mSdkInterface.getMutex()) {
				// Native boolean, returned unchanged.
				boolean bIsGPSMoving = mNativeCNaviEngine.IsGPSMoving();
				return bIsGPSMoving;
			}
		}

		public void SetNoArrivedRouteDraw(boolean bNoArrivedRouteDraw) {
			synchronized (mSdkInterface.getMutex()) {
				// Forwarded unchanged.
				mNativeCNaviEngine.SetNoArrivedRouteDraw(bNoArrivedRouteDraw);
			}
		}

		public void SetDuringManualZoom(boolean bIsDuringManualZoom) {
			synchronized (mSdkInterface.getMutex()) {
				// Forwarded unchanged.
				mNativeCNaviEngine.SetDuringManualZoom(bIsDuringManualZoom);
			}
		}

		public int GetAzimuth(int nFromLon, int nFromLat, int nToLon, int nToLat) {
			synchronized (mSdkInterface.getMutex()) {
				// Four ints in from-then-to order; the native int is returned.
				int nAzimuth = mNativeCNaviEngine.GetAzimuth(nFromLon, nFromLat, nToLon, nToLat);
				return nAzimuth;
			}
		}

		public float CalcDistance(int nLongitude1, int nLatitude1, int nLongitude2, int nLatitude2) {
			synchronized (mSdkInterface.getMutex()) {
				// Native float, returned unchanged.
				float fDistance = mNativeCNaviEngine.CalcDistance(nLongitude1, nLatitude1, nLongitude2, nLatitude2);
				return fDistance;
			}
		}

		public void PlayNMEACommand(WCharPointer logFile) {
			synchronized (mSdkInterface.getMutex()) {
				// logFile is a wide-string path forwarded unchanged.
				mNativeCNaviEngine.PlayNMEACommand(logFile);
			}
		}

		/**
		 * Count for the ETC methods below; each reads in its own lock section.
		 */
		public int GetETCCountAlongRoute()
		{
			synchronized (mSdkInterface.getMutex()) {
				int nETCCount = mNativeCNaviEngine.GetETCCountAlongRoute();
				return nETCCount;
			}
		}

		public boolean GetETCInfoAlongRouteAt(int index, @ByRef sdkETCInfo_S rSdkETCInfo,@ByRef IntPointer pDistanceMeter){

			// Re-wraps the caller's struct before locking; pDistanceMeter is written by reference.
			NativePolnavApi.sdkETCInfo_S p = new NativePolnavApi.sdkETCInfo_S(rSdkETCInfo.capacity(0));
			synchronized (mSdkInterface.getMutex()) {
				boolean bGetInfo = mNativeCNaviEngine.GetETCInfoAlongRouteAt(index,p,pDistanceMeter);
				return bGetInfo;
			}
		}

		public void GetETCStatsAlongRoute(@ByRef FloatPointer distanceKm, @ByRef FloatPointer moneyDollar)
		{
			synchronized (mSdkInterface.getMutex()) {
				// Both FloatPointers are written by reference.
				mNativeCNaviEngine.GetETCStatsAlongRoute(distanceKm,moneyDollar);
			}
		}

		/**
		 * Keeps the registered listener reachable after RegisterPassingETCFunc returns; a local
		 * variable alone would let it be collected.
		 */
		private NativePolnavApi.PassingETCFUNC gPassingETCcb = null;

		public void RegisterPassingETCFunc(PassingETCFUNC pPassingETCFunc)
		{
			final PassingETCFUNC pFunc = pPassingETCFunc;

			// The listener is built before the null check and then dropped when the argument is
			// null, so null is what gets registered in that case.
			gPassingETCcb = new CNaviEngineEtcListener(this, pFunc);
			if (pPassingETCFunc == null) {
				gPassingETCcb = null;
			}
			// Registration replaces the field before the lock, then hands the same object to the
			// native engine.
			synchronized (mSdkInterface.getMutex()) {
				mNativeCNaviEngine.RegisterPassingETCFunc(gPassingETCcb);
			}
		}
		public boolean GetNextEtcInfo(@ByRef sdkETCInfo_S rSdkETCInfo) {
			// Re-wraps the caller's struct before locking.
			NativePolnavApi.sdkETCInfo_S p = new NativePolnavApi.sdkETCInfo_S(rSdkETCInfo.capacity(0));
			synchronized (mSdkInterface.getMutex()) {
				boolean bGetInfo = mNativeCNaviEngine.GetNextEtcInfo(p);
				return bGetInfo;
			}
		}
		// traffic flow functions
		public void SetShowTrafficFlow(boolean bShow)
		{
			// Forwarded unchanged; IsShowTrafficFlow reads it back.
			synchronized (mSdkInterface.getMutex()) {
				mNativeCNaviEngine.SetShowTrafficFlow(bShow);
			}
		}
		public boolean IsShowTrafficFlow()
		{
			// Native boolean, returned unchanged.
			synchronized (mSdkInterface.getMutex()) {
				boolean bIsShowTrafficFlow = mNativeCNaviEngine.IsShowTrafficFlow();
				return bIsShowTrafficFlow;
			}
		}
		public void SetTrafficFlowDisableAboveScale(float fDisableAboveScale)
		{
			// The scale float is forwarded unchanged.
			synchronized (mSdkInterface.getMutex()) {
				mNativeCNaviEngine.SetTrafficFlowDisableAboveScale(fDisableAboveScale);
			}
		}


		/**
		 * Holds the TTS listener for the same reachability reason as gPassingETCcb.
		 */
		private NativePolnavApi.ExtendTTSFUNC gExtendTTSFUNC = null;
		public void SetExtendTTSFUNC(NativePolnavApi.ExtendTTSFUNC pExtendTTSFUNC)
		{
			final NativePolnavApi.ExtendTTSFUNC pFunc = pExtendTTSFUNC;

			// Built first, then set to null when the argument is null, so null is what gets passed
			// on.
			gExtendTTSFUNC = new CNaviEngineTtsListener(this, pFunc);
			if (pExtendTTSFUNC == null) {
				gExtendTTSFUNC = null;
			}

			synchronized (mSdkInterface.getMutex()) {
				mNativeCNaviEngine.SetExtendTTSFUNC(gExtendTTSFUNC);
			}
		}

		public int GetDistanceToAccidentProneRoad(final int detectDistance, final int deltaAngle){
			synchronized (mSdkInterface.getMutex()) {
				// Both ints are forwarded in order.
				int n = mNativeCNaviEngine.GetDistanceToAccidentProneRoad(detectDistance, deltaAngle);
				return n;
			}
		}

		public int GetDistanceToTurnLightsOnRoad(final int detectDistance, final int deltaAngle){
			synchronized (mSdkInterface.getMutex()) {
				// Same two-int form as GetDistanceToAccidentProneRoad.
				int n = mNativeCNaviEngine.GetDistanceToTurnLightsOnRoad(detectDistance, deltaAngle);
				return n;
			}
		}

	}
		
	/**
	 * Turn id type returned by the CRoutePlanner turn getters after re-wrapping.
	 */
	@Name("sdkTurnInfoId")
	public static class sdkTurnInfoId extends NativePolnavApi.sdkTurnInfoId {
		
		public sdkTurnInfoId(Pointer p) {
			super (p);
		}
	}

	@Name({"CRoutePlanner"})
	static public class CRoutePlanner
	{
		// Static, so the last turn symbol is shared by every CRoutePlanner in the process, not
		// kept per instance.
		private static NativePolnavApi.fiImagePointer pLastTurnSymbol = null;
		// Cached wrapper returned by GetTurnSymbol while the native pointer stays equal to
		// pLastTurnSymbol.
		private static fiImagePointer pTurnSymbol = null;
		// Static like the turn symbol cache, shared by all instances.
		private static NativePolnavApi.fiImagePointer pLastJv = null;
		// Cached junction view wrapper reused while the native pointer is unchanged.
		private static fiImagePointer pJv = null;

		private PolnavSdkInterface mSdkInterface = null;
		private NativePolnavApi.CRoutePlanner mNativeCRoutePlanner = null;

		public CRoutePlanner(PolnavSdkInterface sdkInterface) {
			mSdkInterface = sdkInterface;
			// Takes the native planner once.
			mNativeCRoutePlanner = mSdkInterface.getNativeRoutePlanner();
		}

		public void Reset() {
			synchronized(mSdkInterface.getMutex()) {
				// No arguments; route state lives natively.
				mNativeCRoutePlanner.Reset();
			}
		}


	    public boolean HasRoute(){
			synchronized(mSdkInterface.getMutex()) {
				// Native boolean, returned unchanged.
				return mNativeCRoutePlanner.HasRoute();
			}
		}

	    public boolean CanRoute(CSdkFeature pFeature) {
			// pFeature must be non-null, since capacity(0) is called on it before the lock.
			NativePolnavApi.CSdkFeature f = new NativePolnavApi.CSdkFeature(pFeature.capacity(0));
			synchronized(mSdkInterface.getMutex()) {
				return mNativeCRoutePlanner.CanRoute(f);
			}
		}

	    public boolean SetStart(CSdkFeature pFeature) {
			// Same re-wrap as CanRoute; returns the native result.
			NativePolnavApi.CSdkFeature f = new NativePolnavApi.CSdkFeature(pFeature.capacity(0));			
			synchronized(mSdkInterface.getMutex()) {
				return mNativeCRoutePlanner.SetStart(f);
			}
		}
	    
	    public boolean SetDestination(CSdkFeature pFeature) {
			// Same re-wrap; returns the native result.
			NativePolnavApi.CSdkFeature f = new NativePolnavApi.CSdkFeature(pFeature.capacity(0));
			synchronized(mSdkInterface.getMutex()) {			
				return mNativeCRoutePlanner.SetDestination(f);
			}
		}

	    public boolean ReplaceDestination(CSdkFeature pFeature) {
			// Same re-wrap; returns the native result.
			NativePolnavApi.CSdkFeature f = new NativePolnavApi.CSdkFeature(pFeature.capacity(0));
			synchronized(mSdkInterface.getMutex()) {			
				return mNativeCRoutePlanner.ReplaceDestination(f);
			}
		}

	    public boolean ExtendDestination(CSdkFeature pFeature) {
			// Same re-wrap; returns the native result.
			NativePolnavApi.CSdkFeature f = new NativePolnavApi.CSdkFeature(pFeature.capacity(0));
			synchronized(mSdkInterface.getMutex()) {			
				return mNativeCRoutePlanner.ExtendDestination(f);
			}
		}

	    public boolean AddVia(CSdkFeature pFeature) {
			// Same re-wrap; returns the native result.
			NativePolnavApi.CSdkFeature f = new NativePolnavApi.CSdkFeature(pFeature.capacity(0));
			synchronized(mSdkInterface.getMutex()) {			
				return mNativeCRoutePlanner.AddVia(f);
			}
		}

	    public boolean DoRoute(IntPointer failAtIndex)
		{
			synchronized(mSdkInterface.getMutex()) {			
				// failAtIndex is forwarded without a ByRef annotation, unlike most output pointers
				// here.
				return mNativeCRoutePlanner.DoRoute(failAtIndex);
			}
		}

	    public boolean SetRouteOption(int nVehicleType, int nRouteMethod, boolean bAllowHighway, boolean bAllowTollway, boolean bAllowMinorRd, boolean bAllowUnpaved, boolean bAllowFerry, boolean bAllowUTurn, boolean bFollowTrafficRule)
		{
			synchronized(mSdkInterface.getMutex()) {			
				// Nine options in one locked call, in the order given, so they reach the native
				// planner together rather than through the single setters.
				return mNativeCRoutePlanner.SetRouteOption(nVehicleType, nRouteMethod, bAllowHighway, bAllowTollway, bAllowMinorRd, bAllowUnpaved, bAllowFerry, bAllowUTurn, bFollowTrafficRule);
			}
		}

	    public boolean RecalculateRoute(){
			synchronized(mSdkInterface.getMutex()) {			
				return mNativeCRoutePlanner.RecalculateRoute();
			}
		}

	    public void SetVehicleType(int config) 		{
			synchronized(mSdkInterface.getMutex()) {			
				// Each single setter below takes its own lock section.
				mNativeCRoutePlanner.SetVehicleType(config);
			}
		}
	    public void SetRouteMethod(int config) {		
			synchronized(mSdkInterface.getMutex()) {			
				// Forwarded as an int.
				mNativeCRoutePlanner.SetRouteMethod(config);
			}
		}
	    public void SetAllowHighway(boolean config)		{
			synchronized(mSdkInterface.getMutex()) {			
				// Forwarded unchanged.
				mNativeCRoutePlanner.SetAllowHighway(config);
			}
		}
	    public void SetAllowTollway(boolean config) 	{
			synchronized(mSdkInterface.getMutex()) {			
				// Forwarded unchanged.
				mNativeCRoutePlanner.SetAllowTollway(config);
			}
		}
	    public void SetAllowMinorRoad(boolean config) {	
			synchronized(mSdkInterface.getMutex()) {			
				// Forwarded unchanged.
				mNativeCRoutePlanner.SetAllowMinorRoad(config);
			}
		}
	    public void SetAllowUnpaved(boolean config)		{
			synchronized(mSdkInterface.getMutex()) {			
				// Forwarded unchanged.
				mNativeCRoutePlanner.SetAllowUnpaved(config);
			}
		}
	    public void SetAllowFerry(boolean config) 		{
			synchronized(mSdkInterface.getMutex()) {			
				// Forwarded unchanged.
				mNativeCRoutePlanner.SetAllowFerry(config);
			}
		}
	    public void SetAllowUTurn(boolean config) 		{
			synchronized(mSdkInterface.getMutex()) {			
				// Forwarded unchanged.
				mNativeCRoutePlanner.SetAllowUTurn(config);
			}
		}
	    public void SetFollowTrafficRule(boolean config) {	
			synchronized(mSdkInterface.getMutex()) {			
				// Forwarded unchanged.
				mNativeCRoutePlanner.SetFollowTrafficRule(config);
			}
		}
	    
	    public boolean AvoidByTurn(int nTh) {		
			synchronized(mSdkInterface.getMutex()) {			
				// nTh is forwarded as an int.
				return mNativeCRoutePlanner.AvoidByTurn(nTh);
			}
		}
	    public boolean DetourByTurn(int nTh, int nDistance) {	
			synchronized(mSdkInterface.getMutex()) {			
				// Both ints are forwarded in order.
				return mNativeCRoutePlanner.DetourByTurn(nTh, nDistance);	
			}
		}
	    public boolean DetourByCar(int nDistance) {		
			synchronized(mSdkInterface.getMutex()) {			
				// nDistance is forwarded unchanged.
				return mNativeCRoutePlanner.DetourByCar(nDistance);
			}
		}
	    public boolean BypassNext() {				
			synchronized(mSdkInterface.getMutex()) {			
				// Native boolean, returned unchanged.
				return mNativeCRoutePlanner.BypassNext();
			}
		}
		public boolean HasViaPointToBypass(){
			synchronized(mSdkInterface.getMutex()) {			
				// Native boolean, returned unchanged.
				return mNativeCRoutePlanner.HasViaPointToBypass();
			}
		}

	    public void SetMajorRoadPreference(int nPrefer) {
			synchronized(mSdkInterface.getMutex()) {			
				// Forwarded as an int.
				mNativeCRoutePlanner.SetMajorRoadPreference(nPrefer);
			}
		}

	    public int GetMajorRoadPreferenced() 			{
			synchronized(mSdkInterface.getMutex()) {			
				// Native int, returned unchanged.
				return mNativeCRoutePlanner.GetMajorRoadPreferenced();
			}
		}
	    public boolean IsAllowHighway(){
			synchronized(mSdkInterface.getMutex()) {			
				// Each Is getter below reads a native flag in its own lock section.
				return mNativeCRoutePlanner.IsAllowHighway();
			}
		}
	    public boolean IsAllowTollway(){
			synchronized(mSdkInterface.getMutex()) {			
				// Native boolean.
				return mNativeCRoutePlanner.IsAllowTollway();
			}
		}
	    public boolean IsAllowFerry(){
			synchronized(mSdkInterface.getMutex()) {			
				// Native boolean.
				return mNativeCRoutePlanner.IsAllowFerry();
			}
		}
	    public boolean IsAllowMinorRoad(){
			synchronized(mSdkInterface.getMutex()) {			
				// Native boolean.
				return mNativeCRoutePlanner.IsAllowMinorRoad();
			}
		}
	    public boolean IsAllowUnpaved(){
			synchronized(mSdkInterface.getMutex()) {			
				// Native boolean.
				return mNativeCRoutePlanner.IsAllowUnpaved();
			}
		}
	    public boolean IsAllowUTurn(){
			synchronized(mSdkInterface.getMutex()) {			
				// Native boolean.
				return mNativeCRoutePlanner.IsAllowUTurn();
			}
		}

	    public boolean IsFollowTrafficRule(){
			synchronized(mSdkInterface.getMutex()) {			
				// Native boolean.
				return mNativeCRoutePlanner.IsFollowTrafficRule();
			}
		}

	    public void SetETCPrior(boolean bIsETCPrior) {
			synchronized(mSdkInterface.getMutex()) {			
				// Forwarded unchanged.
				mNativeCRoutePlanner.SetETCPrior(bIsETCPrior);
			}
		}
	    public boolean IsETCPrior() {
			synchronized(mSdkInterface.getMutex()) {			
				// Native boolean.
				return mNativeCRoutePlanner.IsETCPrior();
			}
		}
	    public int GetVehicleType() {
			synchronized(mSdkInterface.getMutex()) {			
				// Native int.
				return mNativeCRoutePlanner.GetVehicleType();
			}
		}
	    public int GetRouteMethod() {
			synchronized(mSdkInterface.getMutex()) {			
				// Native int.
				return mNativeCRoutePlanner.GetRouteMethod();
			}
		}

	    public int GetTurnInfoCount() {
			synchronized(mSdkInterface.getMutex()) {			
				// Read by GetTurnInfoAt and both GetNextTurn overloads before their own native
				// calls.
				return mNativeCRoutePlanner.GetTurnInfoCount();
			}
		}

	    public @com.googlecode.javacpp.annotation.ByVal sdkTurnInfoId GetTurnInfoAt(int nIndex)
		{
			NativePolnavApi.sdkTurnInfoId pt = null;
			// The count check and the fetch are two lock sections; when the count is 0, null is
			// returned without calling the native getter.
			if (GetTurnInfoCount() != 0)
			{
				synchronized(mSdkInterface.getMutex()) {			
				pt = mNativeCRoutePlanner.GetTurnInfoAt(nIndex);
				}
				// Null from native also gives null; otherwise the turn id is re-wrapped.
				if( pt != null ) return new sdkTurnInfoId(pt.capacity(0));
			}
			return null;
		}

		public @com.googlecode.javacpp.annotation.ByVal sdkTurnInfoId GetNextTurn(int nIndex)
		{
			NativePolnavApi.sdkTurnInfoId pt = null; 
			// Same count check first; a 0 count returns null.
			if (GetTurnInfoCount() != 0)
			{
				synchronized(mSdkInterface.getMutex()) {			
				pt = mNativeCRoutePlanner.GetNextTurn(nIndex);
				}
				if( pt != null ) return new sdkTurnInfoId(pt.capacity(0));
			}
			return null;
		}

		public @com.googlecode.javacpp.annotation.ByVal sdkTurnInfoId GetNextTurn(@com.googlecode.javacpp.annotation.ByVal sdkTurnInfoId turnId)
		{
			NativePolnavApi.sdkTurnInfoId pt = null; 
			// Same count check; the argument is only re-wrapped when the count is non-zero.
			if (GetTurnInfoCount() != 0)
			{
				NativePolnavApi.sdkTurnInfoId tp = new NativePolnavApi.sdkTurnInfoId(turnId.capacity(0));
				synchronized(mSdkInterface.getMutex()) {			
				pt = mNativeCRoutePlanner.GetNextTurn(tp);
				}
				if( pt != null ) return new sdkTurnInfoId(pt.capacity(0));
			}
			return null;

		}

		public boolean IsSeriesOfTurn(@com.googlecode.javacpp.annotation.ByVal sdkTurnInfoId currentTurnId)
		{
			// Re-wraps the turn id before locking.
			NativePolnavApi.sdkTurnInfoId tp = new NativePolnavApi.sdkTurnInfoId(currentTurnId.capacity(0));
			synchronized(mSdkInterface.getMutex()) {			
				return mNativeCRoutePlanner.IsSeriesOfTurn(tp);
			}
		}

		public double GetDistToTurn(@com.googlecode.javacpp.annotation.ByVal sdkTurnInfoId turnId, com.googlecode.javacpp.WCharPointer value, com.googlecode.javacpp.WCharPointer unit)
		{
			// value and unit are buffers; the double is the native result.
			NativePolnavApi.sdkTurnInfoId tp = new NativePolnavApi.sdkTurnInfoId(turnId.capacity(0));
			synchronized(mSdkInterface.getMutex()) {			
				return mNativeCRoutePlanner.GetDistToTurn(tp, value, unit);
			}
		}

		public void GetTimeToTurn(@com.googlecode.javacpp.annotation.ByVal sdkTurnInfoId turnId, com.googlecode.javacpp.WCharPointer value, com.googlecode.javacpp.WCharPointer unit)
		{
			// value and unit are buffers with no sizes passed.
			NativePolnavApi.sdkTurnInfoId tp = new NativePolnavApi.sdkTurnInfoId(turnId.capacity(0));					
			synchronized(mSdkInterface.getMutex()) {			
				mNativeCRoutePlanner.GetTimeToTurn(tp, value, unit);
			}
		}

		public void GetTurnName(@com.googlecode.javacpp.annotation.ByVal sdkTurnInfoId turnId, com.googlecode.javacpp.WCharPointer text, com.googlecode.javacpp.WCharPointer subtext)
		{
			// text and subtext are buffers with no sizes passed.
			NativePolnavApi.sdkTurnInfoId tp = new NativePolnavApi.sdkTurnInfoId(turnId.capacity(0));
			synchronized(mSdkInterface.getMutex()) {			
				mNativeCRoutePlanner.GetTurnName(tp, text, subtext);
			}
		}

		public void GetTurnName(@com.googlecode.javacpp.annotation.ByVal sdkTurnInfoId turnId, com.googlecode.javacpp.WCharPointer text, com.googlecode.javacpp.WCharPointer subtext, @com.googlecode.javacpp.annotation.ByRef BoolPointer bTowards)
		{
			// Overload adding bTowards, written by reference.
			NativePolnavApi.sdkTurnInfoId tp = new NativePolnavApi.sdkTurnInfoId(turnId.capacity(0));				
			synchronized(mSdkInterface.getMutex()) {			
				mNativeCRoutePlanner.GetTurnName(tp, text, subtext, bTowards);
			}
		}

		public void GetTurnName(@com.googlecode.javacpp.annotation.ByVal sdkTurnInfoId turnId, com.googlecode.javacpp.WCharPointer text, com.googlecode.javacpp.WCharPointer subtext, @com.googlecode.javacpp.annotation.ByRef BoolPointer bTowards, @com.googlecode.javacpp.annotation.ByRef IntPointer subTextType)
		{
			// Overload adding subTextType, written by reference.
			NativePolnavApi.sdkTurnInfoId tp = new NativePolnavApi.sdkTurnInfoId(turnId.capacity(0));
			synchronized(mSdkInterface.getMutex()) {		
				mNativeCRoutePlanner.GetTurnName(tp, text, subtext, bTowards, subTextType);
			}
		}

		public int GetTurnType(@com.googlecode.javacpp.annotation.ByVal sdkTurnInfoId turnId)
		{
			// Re-wraps the turn id; returns the native int.
			NativePolnavApi.sdkTurnInfoId tp = new NativePolnavApi.sdkTurnInfoId(turnId.capacity(0));					
			synchronized(mSdkInterface.getMutex()) {			
				return mNativeCRoutePlanner.GetTurnType(tp);
			}
		}

		public int GetTurnAngle(@com.googlecode.javacpp.annotation.ByVal sdkTurnInfoId turnId)
		{
			// Re-wraps the turn id; returns the native int.
			NativePolnavApi.sdkTurnInfoId tp = new NativePolnavApi.sdkTurnInfoId(turnId.capacity(0));					
			synchronized(mSdkInterface.getMutex()) {		
				return mNativeCRoutePlanner.GetTurnAngle(tp);
			}
		}

		public int GetTurnOrientation(@com.googlecode.javacpp.annotation.ByVal sdkTurnInfoId turnId)
		{
			// Re-wraps the turn id; returns the native int.
			NativePolnavApi.sdkTurnInfoId tp = new NativePolnavApi.sdkTurnInfoId(turnId.capacity(0));					
			synchronized(mSdkInterface.getMutex()) {			
				return mNativeCRoutePlanner.GetTurnOrientation(tp);
			}
		}
		public void GetTurnCenter(@com.googlecode.javacpp.annotation.ByVal sdkTurnInfoId turnId, @com.googlecode.javacpp.annotation.ByRef IntPointer rnLongitude, @com.googlecode.javacpp.annotation.ByRef IntPointer rnLatitude)
		{
			// The turn center is written by reference.
			NativePolnavApi.sdkTurnInfoId tp = new NativePolnavApi.sdkTurnInfoId(turnId.capacity(0));					
			synchronized(mSdkInterface.getMutex()) {					
				mNativeCRoutePlanner.GetTurnCenter(tp, rnLongitude, rnLatitude);
			}
		}

		// Re-wraps the native image only when it differs from the one returned last time.
		public fiImagePointer GetTurnSymbol(@com.googlecode.javacpp.annotation.ByVal sdkTurnInfoId turnId, boolean bLargeSymbol)
		{
			// Re-wraps the turn id before locking.
			NativePolnavApi.sdkTurnInfoId tp = new NativePolnavApi.sdkTurnInfoId(turnId.capacity(0));					
			NativePolnavApi.fiImagePointer pm = null;
			synchronized(mSdkInterface.getMutex()) {		
				pm = mNativeCRoutePlanner.GetTurnSymbol(tp, bLargeSymbol);
			} 
			// When the native call returns null, the previously cached symbol is returned, or null
			// if none was ever cached.
			if( pm != null )
			{
				// equals compares with the last native pointer; the static cache is read and
				// written after the lock is released.
				if( pm.equals(pLastTurnSymbol)==false )
				{
					pTurnSymbol = new fiImagePointer(pm.capacity(0));
					pLastTurnSymbol = pm;
				}
			}
			return pTurnSymbol;
		}

		public com.googlecode.javacpp.WCharPointer GetTurnSymbolFilename(@com.googlecode.javacpp.annotation.ByVal sdkTurnInfoId turnId, boolean bLargeSymbol, boolean fullpath)
		{
			// Re-wraps the turn id; returns the native file name.
			NativePolnavApi.sdkTurnInfoId tp = new NativePolnavApi.sdkTurnInfoId(turnId.capacity(0));					
			synchronized(mSdkInterface.getMutex()) {			
				return mNativeCRoutePlanner.GetTurnSymbolFilename(tp, bLargeSymbol, fullpath);
			}
		}

	    public fiImagePointer GetJunctionViewImage(final int w, final int h) {
			NativePolnavApi.fiImagePointer pm = null;
			// Only the native fetch is locked; the cache work below runs after.
			synchronized(mSdkInterface.getMutex()) {			
				pm = mNativeCRoutePlanner.GetJunctionViewImage(w, h);
			}
			fiImagePointer jv;
			// Unlike GetTurnSymbol, a null native image returns null here instead of the cached
			// wrapper.
			if(  pm != null )
			{
				if(pm.equals(pLastJv)==false)
				{
					pJv = new fiImagePointer(pm.capacity(0));
					pLastJv = pm;
				}
				jv = pJv;
			}
			else jv = null;
			return jv;
		}

	    public boolean IsTimeToShowJunctionView() { 
			synchronized(mSdkInterface.getMutex()) {			
				// Native boolean, returned unchanged.
				return mNativeCRoutePlanner.IsTimeToShowJunctionView(); 
			}
		}

		public boolean IsApproach(@com.googlecode.javacpp.annotation.ByVal sdkTurnInfoId turnId)
		{
			// Re-wraps the turn id; returns the native boolean.
			NativePolnavApi.sdkTurnInfoId tp = new NativePolnavApi.sdkTurnInfoId(turnId.capacity(0));
			synchronized(mSdkInterface.getMutex()) {			
				return mNativeCRoutePlanner.IsApproach(tp);
			}
		}

		public void RepeatVoice(@com.googlecode.javacpp.annotation.ByVal sdkTurnInfoId turnId)
		{
			// Re-wraps the turn id before locking.
			NativePolnavApi.sdkTurnInfoId tp = new NativePolnavApi.sdkTurnInfoId(turnId.capacity(0));
			synchronized(mSdkInterface.getMutex()) {			
				mNativeCRoutePlanner.RepeatVoice(tp);
			}
		} 

		public void GetTripInfo(com.googlecode.javacpp.WCharPointer distToWaypoint, com.googlecode.javacpp.WCharPointer timeToWaypoint, com.googlecode.javacpp.WCharPointer timeAtWaypoint)
		{
			// All three are buffers with no sizes passed.
			synchronized(mSdkInterface.getMutex()) {			
				mNativeCRoutePlanner.GetTripInfo(distToWaypoint, timeToWaypoint, timeAtWaypoint);
			}
		}

	    public void GetTripInfoAt(int nIndex,
			com.googlecode.javacpp.WCharPointer textOfWaypoint,
			com.googlecode.javacpp.WCharPointer distToWaypoint,
			com.googlecode.javacpp.WCharPointer timeToWaypoint,
			com.googlecode.javacpp.WCharPointer timeAtWaypoint) {
			
			synchronized(mSdkInterface.getMutex()) {			
				// nIndex goes in by value; the four buffers receive text.
				mNativeCRoutePlanner.GetTripInfoAt(nIndex, textOfWaypoint, distToWaypoint, timeToWaypoint, timeAtWaypoint);
			}
		}

	    public void GetTripInfoDistToWaypoint(com.googlecode.javacpp.WCharPointer value, com.googlecode.javacpp.WCharPointer unit) {
			synchronized(mSdkInterface.getMutex()) {			
				// value and unit are buffers.
				mNativeCRoutePlanner.GetTripInfoDistToWaypoint(value, unit);
			}
		}
	    public void GetTripInfoTimeToWaypoint(com.googlecode.javacpp.WCharPointer value, com.googlecode.javacpp.WCharPointer unit) {
			synchronized(mSdkInterface.getMutex()) {			
				// value and unit are buffers.
				mNativeCRoutePlanner.GetTripInfoTimeToWaypoint(value, unit);
			}
		}
		
		public void GetTripInfoTimeAtWaypoint(WCharPointer	szInfo,WCharPointer	szInfo2) {
			synchronized (mSdkInterface.getMutex()) {
				// Both are buffers with no sizes passed.
				mNativeCRoutePlanner.GetTripInfoTimeAtWaypoint(szInfo, szInfo2);
			}
		}
		
		public void GetTurnInfoTextAt(int nWhich, WCharPointer	fiAngle,WCharPointer	szMsg,WCharPointer	szRoadName) {
			synchronized (mSdkInterface.getMutex()) {
				// nWhich goes in by value; the three buffers receive text.
				mNativeCRoutePlanner.GetTurnInfoTextAt(nWhich, fiAngle, szMsg, szRoadName);
			}
		}
		
		public int GetItineraryCount() {
			synchronized (mSdkInterface.getMutex()) {
				// Native int, returned unchanged.
				return mNativeCRoutePlanner.GetItineraryCount();
			}
		}
		
		public boolean IsItineraryVisited(int nWhich) {
			synchronized (mSdkInterface.getMutex()) {
				// nWhich is forwarded unchanged.
				return mNativeCRoutePlanner.IsItineraryVisited(nWhich);
			}
		}
		
		public boolean GetItineraryPtForRoute(int nWhich,  @ByRef IntPointer pnMapLongitudeInt, @ByRef IntPointer pnMapLatitudeInt) {
			synchronized (mSdkInterface.getMutex()) {
				// Both coordinates are written by reference.
				return mNativeCRoutePlanner.GetItineraryPtForRoute(nWhich, pnMapLongitudeInt, pnMapLatitudeInt);
			}
		}
		
		public boolean GetBestFitMap(@ByRef IntPointer pnCenterLongitudeInt, @ByRef IntPointer pnCenterLatitudeInt,
				 @ByRef DoublePointer pfLogScale) {
			synchronized (mSdkInterface.getMutex()) {
				// Center and scale are written by reference.
				return mNativeCRoutePlanner.GetBestFitMap(pnCenterLongitudeInt, pnCenterLatitudeInt,
						pfLogScale);
			}
		}
		
		public boolean GetBestFitMap(@ByRef IntPointer pnCenterLongitudeInt, @ByRef IntPointer pnCenterLatitudeInt,
				 @ByRef DoublePointer pfLogScale, double fLogMax) {
			synchronized (mSdkInterface.getMutex()) {
				// Overload adding fLogMax by value.
				return mNativeCRoutePlanner.GetBestFitMap(pnCenterLongitudeInt, pnCenterLatitudeInt,
						pfLogScale, fLogMax);
			}
		}
		
		public boolean GetBestFitMap(IntPointer pnLongitudeIntArray, IntPointer pnLatitudeIntArray, 
				int nArrayCount, @ByRef IntPointer pnCenterLongitudeInt, @ByRef IntPointer pnCenterLatitudeInt,
				 @ByRef DoublePointer pfLogScale) {
			synchronized (mSdkInterface.getMutex()) {
				// Overload taking coordinate arrays; nArrayCount must not exceed what either array
				// holds, as nothing here checks it.
				return mNativeCRoutePlanner.GetBestFitMap(pnLongitudeIntArray, pnLatitudeIntArray, nArrayCount,
						pnCenterLongitudeInt, pnCenterLatitudeInt, pfLogScale);
			}
		}
		
		public boolean GetTurnSignPost(@ByVal sdkTurnInfoId turnId,  WCharPointer pszMainInfo,
				 WCharPointer pszDirection, WCharPointer pszToll) {
			// Re-wraps the turn id before locking; the three buffers receive text.
			NativePolnavApi.sdkTurnInfoId id = new NativePolnavApi.sdkTurnInfoId(turnId.capacity(0));
			synchronized(mSdkInterface.getMutex()) {
				return mNativeCRoutePlanner.GetTurnSignPost(id, pszMainInfo, pszDirection, pszToll);
			}
		}
		
		public boolean RouteAutoPlan(int nCount, IntPointer pnLongitudeIntArray, IntPointer pnLatitudeIntArray) {
			synchronized(mSdkInterface.getMutex()) {
				// nCount must not exceed what either coordinate array holds.
				return mNativeCRoutePlanner.RouteAutoPlan(nCount, pnLongitudeIntArray, pnLatitudeIntArray);		
			}
		}
		
		public boolean IsPlanningMode() {
			synchronized (mSdkInterface.getMutex()) {
				// Native boolean.
				return mNativeCRoutePlanner.IsPlanningMode();
			}
		}
		
		public WCharPointer GetTurnPipSymbolName() {
			synchronized (mSdkInterface.getMutex()) {
				// Native wide string, returned unchanged.
				return mNativeCRoutePlanner.GetTurnPipSymbolName();
			}
		}
		
		public fiImagePointer GetTurnPipSymbolImage()
		{
			NativePolnavApi.fiImagePointer pImg = null;
			synchronized (mSdkInterface.getMutex()) {
				pImg = mNativeCRoutePlanner.GetTurnPipSymbolImage();
			}
			// Null stays null; otherwise a new wrapper is built on every call, unlike the cached
			// turn symbol.
			if (null != pImg) {
				fiImagePointer img = new fiImagePointer(pImg.capacity(0));
				return img;
			}
			
			return null;
		}
		
		// Java sees a plain int; the cast annotation only names the native type.
		public @Cast("sdkHLRoadState") int GetHLRoadState()  
		{
			synchronized(mSdkInterface.getMutex()) {
				return mNativeCRoutePlanner.GetHLRoadState();
			}
		}
		
		public boolean IsOnOverheadRoad() 
		{
			// Native boolean.
			synchronized(mSdkInterface.getMutex()) {
				return mNativeCRoutePlanner.IsOnOverheadRoad();
			}
		}
		
		public void DoHLSwitch() 
		{
			// No arguments.
			synchronized(mSdkInterface.getMutex()) {
				mNativeCRoutePlanner.DoHLSwitch();
			}
		}
		
		public int GetItinerayInfoList( sdkItineraryInfo_S vItinerary, 
				int	maxItineraryCnt, boolean bIsReset) {
			// vItinerary must be non-null, since capacity(0) is called on it before the lock.
			NativePolnavApi.sdkItineraryInfo_S itnInfo = new NativePolnavApi.sdkItineraryInfo_S(vItinerary.capacity(0));
			synchronized(mSdkInterface.getMutex()) {
				return mNativeCRoutePlanner.GetItinerayInfoList(itnInfo, maxItineraryCnt, bIsReset);
			}
		}
		
		public int GetStreetsOnRouteCount() {
			synchronized(mSdkInterface.getMutex()) {
				// Native int.
				return mNativeCRoutePlanner.GetStreetsOnRouteCount();
			}
		}
		
		@ByVal 
		public sdkStreetId	GetStreetsOnRouteAt(int	nWhich) {
			sdkStreetId streetId = null;
			// The count check and the fetch are two lock sections; a 0 count returns null without
			// calling the native getter.
			if (this.GetStreetsOnRouteCount() != 0) {
				NativePolnavApi.sdkStreetId pStreetId = null;
				synchronized (mSdkInterface.getMutex()) {
					pStreetId = mNativeCRoutePlanner.GetStreetsOnRouteAt(nWhich);
				}
				
				// Null from native also gives null.
				if (null != pStreetId) {
					streetId = new sdkStreetId(pStreetId.capacity(0));	
				}
			}
			
			return streetId;
		}
		
		// The Java array goes through the int* cast; nAvoidCount is not compared with
		// pStreetIndices.length.
		public boolean	SetAvoidStreets(@Cast("int*") int[] pStreetIndices, int nAvoidCount) {
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCRoutePlanner.SetAvoidStreets(pStreetIndices, nAvoidCount);
			}
		}

		public void	ClearAvoidedStreets() {
			synchronized (mSdkInterface.getMutex()) {
				// No arguments.
				mNativeCRoutePlanner.ClearAvoidedStreets();
			}
		}
		
		public void	GetTrafficWaitRatio( @ByRef FloatPointer fRatioOfTime,
						   @ByRef FloatPointer fRatioOfDistance) {
			// Both FloatPointers are written by reference.
			synchronized (mSdkInterface.getMutex()) {
				mNativeCRoutePlanner.GetTrafficWaitRatio(fRatioOfTime, 
						fRatioOfDistance);
			}
		}

		public void	SetTrafficWaitRatio(float fRatioOfTime,
						  float fRatioOfDistance) {
			// Both floats are forwarded in order.
			synchronized (mSdkInterface.getMutex()) {
				mNativeCRoutePlanner.SetTrafficWaitRatio(fRatioOfTime, 
						  fRatioOfDistance);
			}
		}

		public void	SetFasterRouteWithTimeDominate(boolean bFasterRouteWithTimeDominate) {
			synchronized (mSdkInterface.getMutex()) {
				// Forwarded unchanged.
				mNativeCRoutePlanner.SetFasterRouteWithTimeDominate(
						bFasterRouteWithTimeDominate);
			}
		}
	    
		public boolean IsFasterRouteWithTimeDominate() {
			synchronized (mSdkInterface.getMutex()) {
				// Native boolean.
				return mNativeCRoutePlanner.IsFasterRouteWithTimeDominate();
			}
		}
		
		@ByVal
		public sdkStreetId GetNearestStreet(int nLMapPositionLongitudeInt,
				int nLMapPositionLatitudeInt) {
			NativePolnavApi.sdkStreetId pStreetId = null;
			synchronized (mSdkInterface.getMutex()) {
				// Both coordinates are forwarded as ints.
				pStreetId = mNativeCRoutePlanner.GetNearestStreet(nLMapPositionLongitudeInt, nLMapPositionLatitudeInt);
			}

			sdkStreetId id = null;
			// Null stays null; otherwise re-wrapped.
			if (null != pStreetId) {
				id = new sdkStreetId(pStreetId.capacity(0));
			}
			
			return id;
		}
		
		public boolean	AddAvoidStreet(@ByVal sdkStreetId streetId) {
			// Re-wraps the street id before locking.
			NativePolnavApi.sdkStreetId pNativeId = new NativePolnavApi.sdkStreetId(streetId.capacity(0));
			synchronized (mSdkInterface.getMutex()) {
				return mNativeCRoutePlanner.AddAvoidStreet(pNativeId);
			}
		}
		
		public void	CleanAvoidStreets() {
			synchronized (mSdkInterface.getMutex()) {
				// No arguments.
				mNativeCRoutePlanner.CleanAvoidStreets();
			}
		}

	}

	/**
	 * Overrides each nested accessor so callers receive this package's struct types; a null from
	 * any super accessor throws NullPointerException at capacity(0).
	 */
	public static class sdkHighwayInfo_S extends NativePolnavApi.sdkHighwayInfo_S {

		@Override
		@ByVal
		public sdkHighwayPtInfo_S currentPos() {
			// Re-wraps the current position struct.
			NativePolnavApi.sdkHighwayPtInfo_S currPos = super.currentPos();
			sdkHighwayPtInfo_S pos = new sdkHighwayPtInfo_S(currPos.capacity(0));
			return pos;
		}

		@Override
		@ByVal
		public sdkHighwayPtInfo_S nextExit() {
			// Re-wraps the next exit struct.
			NativePolnavApi.sdkHighwayPtInfo_S nextExit = super.nextExit();
			sdkHighwayPtInfo_S exit = new sdkHighwayPtInfo_S(nextExit.capacity(0));
			return exit;
		}

		@Override
		@ByVal
		public sdkHighwayPtInfo_S nextToll() {
			// Re-wraps the next toll struct.
			NativePolnavApi.sdkHighwayPtInfo_S nextToll = super.nextToll();
			sdkHighwayPtInfo_S toll = new sdkHighwayPtInfo_S(nextToll.capacity(0));
			return toll;
		}

		@Override
		@ByVal
		public sdkHighwayPtInfo_S nextServiceArea() {
			// Re-wraps the next service area struct.
			NativePolnavApi.sdkHighwayPtInfo_S nextSvc = super.nextServiceArea();
			sdkHighwayPtInfo_S svcArea = new sdkHighwayPtInfo_S(nextSvc.capacity(0));
			return svcArea;
		}

		@Override
		@ByVal
		public sdkHighwayNextNInfo_S nextEvent(int eventType) {
			// eventType is forwarded to super; the result is re-wrapped.
			NativePolnavApi.sdkHighwayNextNInfo_S events = super.nextEvent(eventType);
			sdkHighwayNextNInfo_S event = new sdkHighwayNextNInfo_S(events.capacity(0));
			return event;
		}
	}
	
	/**
	 * Three constructors mirror the base: no-argument, over an existing Pointer, and an int len
	 * handed to the base constructor.
	 */
	public static class sdkItineraryInfo_S extends NativePolnavApi.sdkItineraryInfo_S {
		public sdkItineraryInfo_S() {
			super();
		}
		
		public sdkItineraryInfo_S(Pointer p) {
			super(p);
		}
		
		public sdkItineraryInfo_S(int len) {
			super (len);
		}

		@Override
		@ByVal	
		public sdkStreetId streetId() {
			// Builds a base-type wrapper over this object, which also sets this object's capacity
			// to zero, and reads streetId through it.
			NativePolnavApi.sdkItineraryInfo_S currentInfo = new NativePolnavApi.sdkItineraryInfo_S(super.capacity(0));
			NativePolnavApi.sdkStreetId pStreetId = currentInfo.streetId();
			// The native street id is re-wrapped as this package's type; a null from streetId
			// throws NullPointerException here.
			sdkStreetId streetId = new sdkStreetId(pStreetId.capacity(0));			
			return streetId;
		}
	}

	/**
	 * Re-exposes the native type under this package.
	 */
	public static class fiNotify extends NativePolnavApi.fiNotify {
		
	}
	
	/**
	 * Two constructors: no-argument, and one over an existing Pointer, which laneMark uses for
	 * re-wrapping.
	 */
	public static class sdkLaneMarkingPtInfo_S extends NativePolnavApi.sdkLaneMarkingPtInfo_S {
		
		public sdkLaneMarkingPtInfo_S() {
		}

		public sdkLaneMarkingPtInfo_S(Pointer p){
			super(p);
		}
	}
	
	/**
	 * Re-exposes the native type under this package.
	 */
	public static class RenderStreetAttr extends NativePolnavApi.RenderStreetAttr {
		
	}

	/**
	 * Redeclares call as native with two wide-string arguments.
	 */
	public static class TrafficGridTraverseCB extends NativePolnavApi.TrafficGridTraverseCB {
		@Override
		public native void call(WCharPointer pInfoName, WCharPointer pContent);
	}
	
	/**
	 * Forwards traffic event calls to the native reporter, each inside the SDK mutex.
	 */
	@Name("CTmcReporter") public static class CTmcReporter {
		
		/**
		 * Supplies both the native reporter and the mutex.
		 */
		private PolnavSdkInterface mSdkInterface = null;
		private NativePolnavApi.CTmcReporter mNativeCTmcReporter = null;
		
		public CTmcReporter(PolnavSdkInterface sdkInterface) {
			mSdkInterface = sdkInterface;
			// Takes the native reporter once.
			mNativeCTmcReporter = mSdkInterface.getNativeTmcReporter();
		}
				
		public void UpdateXmlTmc(@Cast("char *") BytePointer szTmcFileName) {
			synchronized(this.mSdkInterface.getMutex()) {
				// szTmcFileName is a C char string; UpdateXmlTmcW below takes a wide string
				// instead.
				this.mNativeCTmcReporter.UpdateXmlTmc(szTmcFileName);
			}
		}
		
		public void UpdateXmlTmcW(WCharPointer szTmcFileName) {
			synchronized(this.mSdkInterface.getMutex()) {
				// Wide-string form of UpdateXmlTmc.
				this.mNativeCTmcReporter.UpdateXmlTmcW(szTmcFileName);
			}
		}
		
		public int GetTotalEventCount() {
			synchronized(this.mSdkInterface.getMutex()) {
				// Event count; each indexed getter below locks on its own.
				return this.mNativeCTmcReporter.GetTotalEventCount();
			}
		}

		public boolean IsEventOnHighwayAt(int nWhich) {
			synchronized(this.mSdkInterface.getMutex()) {
				// nWhich is forwarded unchanged.
				return this.mNativeCTmcReporter.IsEventOnHighwayAt(nWhich);
			}
		}
				
		public WCharPointer GetEventStreetNameAt(int nWhich) {
			synchronized(this.mSdkInterface.getMutex()) {
				// Native wide string at nWhich.
				return this.mNativeCTmcReporter.GetEventStreetNameAt(nWhich);
			}
		}
		
		public WCharPointer GetEventAreaNameAt(int nWhich) {
			synchronized(this.mSdkInterface.getMutex()) {
				// Native wide string at nWhich.
				return this.mNativeCTmcReporter.GetEventAreaNameAt(nWhich);
			}
		}

		public WCharPointer GetEventNameAt(int nWhich) {
			synchronized(this.mSdkInterface.getMutex()) {
				// Native wide string at nWhich.
				return this.mNativeCTmcReporter.GetEventNameAt(nWhich);
			}
		}
		
		public int GetEventDistanceAt(int nWhich) {
			synchronized(this.mSdkInterface.getMutex()) {
				// Native int at nWhich.
				return this.mNativeCTmcReporter.GetEventDistanceAt(nWhich);
			}
		}

		public int GetEventLongitudeAt(int nWhich) {
			synchronized(this.mSdkInterface.getMutex()) {
				// Native int; the latitude comes from a separate call and lock section.
				return this.mNativeCTmcReporter.GetEventLongitudeAt(nWhich);
			}
		}
		
		public int GetEventLatitudeAt(int nWhich) {
			synchronized(this.mSdkInterface.getMutex()) {
				// Native int, read separately from the longitude.
				return this.mNativeCTmcReporter.GetEventLatitudeAt(nWhich);
			}			
		}
			
		public void SetAvoidEventAt(int nWhich) {
			synchronized(this.mSdkInterface.getMutex()) {
				// Marks nWhich natively; IsAvoidAt reads it back.
				this.mNativeCTmcReporter.SetAvoidEventAt(nWhich);
			}
		}
		
		public void UndoAvoidEventAt(int nWhich) {
			synchronized(this.mSdkInterface.getMutex()) {
				// Counterpart of SetAvoidEventAt.
				this.mNativeCTmcReporter.UndoAvoidEventAt(nWhich);
			}
		}

		public void RerouteTmc() {
			synchronized(this.mSdkInterface.getMutex()) {
				// No arguments.
				this.mNativeCTmcReporter.RerouteTmc();
			}
		}
				
		public int GetTotalUrgentCount() {
			synchronized(this.mSdkInterface.getMutex()) {
				// Native int.
				return this.mNativeCTmcReporter.GetTotalUrgentCount();
			}
		}
		
		public int GetUrgentIndexAt(int nWhich) {
			synchronized(this.mSdkInterface.getMutex()) {
				// Native int at nWhich.
				return this.mNativeCTmcReporter.GetUrgentIndexAt(nWhich);
			}
		}
		
		public void QueryTMC() {
			synchronized(this.mSdkInterface.getMutex()) {
				// No arguments.
				this.mNativeCTmcReporter.QueryTMC();
			}
		}
		
		public boolean IsAvoidAt(int nWhich) {
			synchronized(this.mSdkInterface.getMutex()) {
				// Native boolean at nWhich.
				return this.mNativeCTmcReporter.IsAvoidAt(nWhich);
			}
		}
		
		public int GetEventDelayTimeAt(int nWhich) {
			synchronized(this.mSdkInterface.getMutex()) {
				// Native int at nWhich.
				return this.mNativeCTmcReporter.GetEventDelayTimeAt(nWhich);
			}
		}
	}
}
