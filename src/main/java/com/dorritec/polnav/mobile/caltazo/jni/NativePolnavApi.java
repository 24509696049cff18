/*
 * Declares the JavaCPP bindings through which Java drives a native navigation engine. Each nested
 * Pointer subclass names a C++ class or struct, and its native methods are generated against the
 * headers listed in @Platform. PolnavApplication is created with a map size and data path, and its
 * getNative* accessors return the config, finder, navigation, route, traffic and map-view objects
 * that the other wrappers act on. FunctionPointer subclasses carry Java callbacks into native
 * code, which installs them through setters such as SetExtendTTSFUNC, RegisterTraverseCB and
 * SetStreetAttrRenderFunc. Struct wrappers expose fields as getter/setter pairs, and several add
 * Java helpers that read NUL-terminated wide-char arrays into cached Strings.
 */
package com.dorritec.polnav.mobile.caltazo.jni;

import com.googlecode.javacpp.BoolPointer;
import com.googlecode.javacpp.BytePointer;
import com.googlecode.javacpp.DoublePointer;
import com.googlecode.javacpp.FloatPointer;
import com.googlecode.javacpp.FunctionPointer;
import com.googlecode.javacpp.IntPointer;
import com.googlecode.javacpp.JNIEnv;
import com.googlecode.javacpp.Loader;
import com.googlecode.javacpp.Pointer;
import com.googlecode.javacpp.PointerPointer;
import com.googlecode.javacpp.ShortPointer;
import com.googlecode.javacpp.WCharPointer;
import com.googlecode.javacpp.annotation.ByRef;
import com.googlecode.javacpp.annotation.ByVal;
import com.googlecode.javacpp.annotation.Cast;
import com.googlecode.javacpp.annotation.Name;
import com.googlecode.javacpp.annotation.Platform;

@Platform(include = { "PolnavApplication.h", "ExtendTTSInterface.h",
		"GPSInterface.h", "CSdkFeature.h", "CDbFinder.h", "CNaviEngine.h",
		"CRoutePlanner.h", "CTmcReporter.h", "CConfigManager.h", "fiImage.h",
		"db.h", "CCurlManager.h", "CMapViewPanel.h", "fiTypes.h",
		"CAndroidSysInfo.h", "CFtsSearch.h", "CSdkTimer.h",
		"PolnavLicenseUtility.h", "CLicenseManager.h",
		"<j2cpp/j2cpp.hpp>", "<j2cpp/raw_environment.hpp>", }, define = { "J2CPP" })
public class NativePolnavApi {

	// Function pointer handed to the CFtsSearch constructor. call receives two x/y pairs as ints
	// and returns a float.
	public static class CalcDistance extends FunctionPointer {
		public CalcDistance() {
			// allocate() creates the native thunk that forwards each native invocation to call,
			// and a subclass that overrides call supplies the Java logic. Keep the instance
			// reachable while native code may invoke it, because JavaCPP can release the native
			// side once the Java object is collected.
			allocate();
		}

		private native void allocate();

		public native float call(int x, int y, int x2, int y2);
	}

	// Callback installed with CNaviEngine.SetExtendTTSFUNC. call receives the sentence as a
	// WCharPointer, an int tag and two boolean flags.
	public static class ExtendTTSFUNC extends FunctionPointer {
		static {
			// Loading the library in a static block guarantees that it is present before
			// allocate() or any other native method of this type runs.
			Loader.load();
		}

		public ExtendTTSFUNC() {
			allocate();
		}

		private native void allocate();

		public native void call(WCharPointer pszTTSText, int nExtendTTSTag,
				boolean bStopImmediately,
				boolean bAllowInterrupt);
	}

	// Callback installed with CNaviEngine.RegisterTraverseCB. Native code calls it with a key and
	// a value, both as wide strings.
	public static class TrafficGridTraverseCB extends FunctionPointer {
		static {
			Loader.load();
		}

		public TrafficGridTraverseCB() {
			allocate();
		}

		private native void allocate();

		public native void call(WCharPointer key, WCharPointer value);
	}

	// Callback installed with CNaviEngine.RegisterPassingETCFunc. info is bound by reference, so
	// its accessors read the native struct passed in rather than a copy. sdkETCInfo_S caches its
	// strings on the first getter, so a fresh wrapper per call avoids reading stale text.
	public static class PassingETCFUNC extends FunctionPointer {
		static {
			Loader.load();
		}

		public PassingETCFUNC() {
			allocate();
		}

		private native void allocate();

		public native void call(@ByRef sdkETCInfo_S info,
				boolean passed);
	}

	// Per-POI callback that CDbFinder.GetNearbyPOIObjs takes together with a TraversePOIExtendCB.
	// call receives the POI id by value and returns a C++ bool.
	public static class TraversePOIObjCB extends FunctionPointer {
		/**
		 * Wraps an existing native function pointer instead of allocating a new thunk, so call
		 * then invokes that native function.
		 */
		public TraversePOIObjCB(FunctionPointer p) {
			super(p);
		}

		public TraversePOIObjCB() {
			allocate();
		}

		private native void allocate();

		@Cast("bool")
		public native boolean call(@ByVal sdkPOIId poiId);
	}

	// Callback for CDbFinder.GetPOIInCity. call receives a name string and a POI id by value and
	// returns a C++ bool.
	public static class TraversePOIInCityObjCB extends FunctionPointer {
		public TraversePOIInCityObjCB(FunctionPointer p) {
			super(p);
		}

		public TraversePOIInCityObjCB() {
			allocate();
		}

		private native void allocate();

		@Cast("bool")
		public native boolean call(WCharPointer name, @ByVal sdkPOIId poiId);
	}

	public static class fiNotify extends Pointer {
	}

	// Second callback of CDbFinder.GetNearbyPOIObjs. call receives an int index and returns a C++
	// bool.
	public static class TraversePOIExtendCB extends FunctionPointer {
		public TraversePOIExtendCB(FunctionPointer p) {
			super(p);
		}

		public TraversePOIExtendCB() {
			allocate();
		}

		private native void allocate();

		@Cast("bool")
		public native boolean call(int index);
	}

	// Struct that a GetRenderedStreetAttrFUNC callback fills; its single field is nTrafficType.
	public static class RenderStreetAttr extends Pointer {
		static {
			Loader.load();
		}

		public RenderStreetAttr() {
			allocate();
		}

		/**
		 * allocateArray(size) reserves size consecutive structs, and position(k) then points the
		 * field accessors at element k.
		 */
		public RenderStreetAttr(int size) {
			allocateArray(size);
		}

		public RenderStreetAttr(Pointer p) {
			super(p);
		}

		/**
		 * Overridden only to return the subtype, so a call such as position(2).nTrafficType(1)
		 * chains without a cast.
		 */
		public RenderStreetAttr position(int position) {
			return (RenderStreetAttr) super.position(position);
		}

		private native void allocate();

		private native void allocateArray(int size);

		public native int nTrafficType();

		/**
		 * Setter form of the field accessor. It writes the field in native memory and returns this
		 * for chaining, the convention every *_S setter below follows.
		 */
		public native RenderStreetAttr nTrafficType(int nTrafficType);
	}

	// Callback installed with CMapViewPanel.SetStreetAttrRenderFunc. Native code passes a street
	// name and a RenderStreetAttr bound by reference, so setting nTrafficType on it writes
	// straight into the caller's struct.
	public static class GetRenderedStreetAttrFUNC extends FunctionPointer {
		public GetRenderedStreetAttrFUNC(FunctionPointer p) {
			super(p);
		}

		public GetRenderedStreetAttrFUNC() {
			allocate();
		}

		private native void allocate();

		/**
		 * Both arguments refer to native memory owned by the caller of the callback, so keep
		 * neither past the end of call.
		 */
		public native void call(WCharPointer pszStreetName,
				@ByRef RenderStreetAttr renderedSttrColor);
	}

	// Wraps a native struct that holds a wide-char name array and three boolean feature flags.
	// getName and setName convert between that array and a Java String.
	public static class MapFunctionalOption_S extends Pointer {
		static {
			Loader.load();
		}

		public MapFunctionalOption_S() {
			allocate();
		}

		public MapFunctionalOption_S(int size) {
			allocateArray(size);
		}

		public MapFunctionalOption_S(Pointer p) {
			super(p);
		}

		public MapFunctionalOption_S position(int position) {
			return (MapFunctionalOption_S) super.position(position);
		}

		// Reads the NUL-terminated wide-char name, growing the buffer as needed
		public int[] getStringCodePoints() {
			// Starts at 16 slots and doubles on demand. Each value is stored before it is tested,
			// so index i must lie inside the buffer, and growing right after i++ keeps that true.
			// For a 20-character name, 16 slots fill, the buffer grows to 32 when i reaches 16,
			// and the loop stops when name(20) returns 0.
			int[] buffer = new int[16];
			int i = 0;
			while ((buffer[i] = name(i)) != 0) {
				i++;
				if (i >= buffer.length) {
					int[] newbuffer = new int[buffer.length * 2];
					System.arraycopy(buffer, 0, newbuffer, 0, buffer.length);
					buffer = newbuffer;
				}
			}
			// Trims the result to the i characters read, dropping the terminator and unused slots.
			// An empty name, where name(0) is 0, gives a zero-length array.
			int[] newbuffer = new int[i];
			System.arraycopy(buffer, 0, newbuffer, 0, i);
			return newbuffer;
		}

		public String getName() {
			int[] codePoints = getStringCodePoints();
			// new String(int[], int, int) treats every element as a Unicode code point and throws
			// IllegalArgumentException for a value outside the valid range.
			return new String(codePoints, 0, codePoints.length);
		}

		/**
		 * Writes str.codePointAt(i) for each char index, then a 0 terminator at str.length(). The
		 * Java side does not check the native array's capacity, so the caller must make sure the
		 * array holds str.length() + 1 elements.
		 */
		public void setName(String str) {
			for (int i = 0; i < str.length(); i++) {
				name(i, str.codePointAt(i));
			}
			name(str.length(), 0);
		}

		private native void allocate();

		private native void allocateArray(int size);

		@Cast("wchar_t")
		public native int name(int i);

		public native MapFunctionalOption_S name(int i,
				@Cast("wchar_t") int name);

		/**
		 * Each flag comes as a setter/getter pair over the native boolean fields, and each setter
		 * returns this.
		 */
		public native MapFunctionalOption_S bCameraFunction(
				boolean bCameraFunction);

		public native boolean bCameraFunction();

		public native MapFunctionalOption_S bJunctionViewFunction(
				boolean bJunctionViewFunction);

		public native boolean bJunctionViewFunction();

		public native MapFunctionalOption_S bM3dFunction(
				boolean bM3dFunction);

		public native boolean bM3dFunction();
	}

	// Wraps a native CFeature at an address obtained elsewhere. The only constructor takes a
	// Pointer, so Java never allocates one itself.
	@Name("CFeature")
	public static class CFeature extends Pointer {
		public CFeature(Pointer p) {
			super(p);
		}
	}

	// Produced by CDbFinder's Create*Feature factories and consumed by CRoutePlanner's SetStart,
	// AddVia, SetDestination, ExtendDestination, ReplaceDestination and CanRoute. Like CFeature,
	// it can only wrap an existing address.
	@Name("CSdkFeature")
	public static class CSdkFeature extends Pointer {
		public CSdkFeature(Pointer p) {
			super(p);
		}
	}

	// Native object holding one TTS sentence. SetTTSSentence stores a wide string and
	// GetTTSSentence returns one.
	@Name("ExtendTTSInterface")
	public static class ExtendTTSInterface extends Pointer {
		static {
			Loader.load();
		}

		public ExtendTTSInterface() {
			allocate();
		}

		private native void allocate();

		public native void SetTTSSentence(WCharPointer sentence);

		public native WCharPointer GetTTSSentence();
	}

	// RGBA colour object. CMapViewPanel.GetRenderStAttrColor fills two of them by reference, while
	// SetRenderStAttrColor(int, fiColor, fiColor) takes them by value, so later changes to the
	// Java objects do not reach the map.
	@Name("fiColor")
	public static class fiColor extends Pointer {
		static {
			Loader.load();
		}

		/**
		 * Wraps an existing native colour, while the no-argument constructor allocates a new one
		 * that Set can then fill.
		 */
		public fiColor(Pointer p) {
			super(p);
		}

		public fiColor() {
			allocate();
		}

		private native void allocate();

		public native void Set(int r, int g, int b, int a);

		public native int r();

		public native int g();

		public native int b();

		public native int a();
	}

	// Wraps a native fiImage returned by the map, finder, route and config calls. GetBuffer
	// exposes the pixel memory, and GetW, GetH and GetStride give the dimensions and row step
	// needed to walk it row by row.
	@Name("fiImage")
	public static class fiImagePointer extends Pointer {
		public fiImagePointer(Pointer p) {
			super(p);
		}

		@Cast("unsigned char *")
		public native IntPointer GetBuffer();

		public native int GetStride();

		public native int GetW();

		public native int GetH();
	}

	// Root native object, built from the map size and a data path. Its getNative* accessors hand
	// out the sub-objects that the other wrappers in this file operate on.
	@Name("PolnavApplication")
	public static class PolnavApplication extends Pointer {
		static {
			Loader.load();
		}

		public PolnavApplication(int map_width, int map_height, String path) {
			// BytePointer(String) encodes the path with the platform default charset into a
			// NUL-terminated native buffer, which is what the char* parameter of allocate expects.
			BytePointer pPath = new BytePointer(path);
			allocate(map_width, map_height, pPath);
		}

		/**
		 * Scale between the engine's integer coordinates and the doubles that getCurrentCarPos
		 * returns. For example, 12150000 / 100000 gives 121.5.
		 */
		public static final int base = 100000;

		/**
		 * Returns {longitude, latitude}. Two one-element IntPointers receive the native
		 * out-values, and each is divided by base. For example, lon 12150000 and lat 2503000 give
		 * {121.5, 25.03}.
		 */
		protected double[] getCurrentCarPos() {
			double[] coord = new double[2];
			// The navigation engine is fetched from native code on every call rather than cached
			// in a field.
			CNaviEngine navi_engine = getNativeNaviEngine();
			IntPointer lon = new IntPointer(1);
			IntPointer lat = new IntPointer(1);
			// GetCurrentCarPos binds both pointers by reference, so the native function writes
			// into element 0 of each, which get() then reads.
			navi_engine.GetCurrentCarPos(lon, lat);
			coord[0] = ((double) lon.get()) / base;
			coord[1] = ((double) lat.get()) / base;
			return coord;
		}

		protected native void allocate(int map_width, int map_height,
				@Cast("char*") BytePointer path);

		public native CConfigManager getNativeConfigManager();

		public native CDbFinder getNativeDbFinder();

		public native CNaviEngine getNativeNaviEngine();

		public native CRoutePlanner getNativeRoutePlanner();

		public native CTmcReporter getNativeTmcReporter();

		public native CMapViewPanel getNativeMapViewPanel();
		
		/**
		 * Takes the id as a wide string, with its length passed as a separate int.
		 */
		protected native void SetUUID(WCharPointer uuid, int len);
		
		public native void SetLicenseFree(boolean free);

		/**
		 * This and the other set_* methods with a JNIEnv first argument hand a Java-side object
		 * (surface, map-update reflector, GPS, listener, TTS, dialog, message or intent manager)
		 * to native code, together with a JNI environment pointer.
		 */
		public native void set_surface(JNIEnv env, Object surface);

		public native void set_enable_map_update(JNIEnv env,
				Object y8SDKClientReflectImpl);

		public native void setForceChangeMapSize(boolean forceChangeMapSize);

		public native void set_gps_manager(JNIEnv env, Object gpsManager);

		public native void set_listener_manager(JNIEnv env, Object listenerMgr);

		public native void set_extend_tts_manager_obj(JNIEnv env,
				Object extendTtsMgr);

		public native void set_dialog_manager(JNIEnv env, Object obj);

		public native void set_message_manager(JNIEnv env, Object obj);

		protected native void set_intent_manager(JNIEnv env, Object obj);

		public native int get_min_time_interval();

		/**
		 * Resizes the native map to width by height. setForceChangeMapSize and the
		 * setMapViewPanelSize methods below also work on the map's size.
		 */
		public native void change_size(int width, int height);

		public native void start_graphics();

		public native void stop_graphics();

		/**
		 * Touch input in view coordinates. button is cast to unsigned on the native side, so a
		 * negative Java int arrives as a large unsigned value.
		 */
		public native void on_mouse_down(int x, int y, @Cast("unsigned") int button);

		public native void on_mouse_move(int x, int y, @Cast("unsigned") int button);

		public native void on_mouse_up(int x, int y, @Cast("unsigned") int button);
		
		/**
		 * Timers are created here and released with deleteSdkTimer. CSdkTimerPointer only wraps
		 * the returned address, so pair each create with a delete and stop using the wrapper
		 * afterwards.
		 */
		public native CSdkTimerPointer createSdkTimer(int milliSeconds);
		
		public native void deleteSdkTimer(CSdkTimerPointer timer);

		/**
		 * has_change is bound by reference: native code writes into the BoolPointer's current
		 * element. Allocate it with one element and read get() after the call.
		 */
		public native void check_timer(@ByRef BoolPointer has_change);

		protected native void init(int width, int height);

		protected native void redraw();

		protected native void setPackagePathname(WCharPointer pszMapDataFolder);

		public native void exit_polnav();

		protected native void showMainMapPage();

		/**
		 * Takes the view size in pixels as ints and the screen size as floats, in the same order
		 * as setMapViewPanelSize.
		 */
		public native boolean isMapViewPanelSizeEq(int viewWidth,
				int viewHeight, float screenWidth, float screenHeight);

		public native void setMapViewPanelSize(int viewWidth, int viewHeight,
				float screenWidth, float screenHeight);

		public native void setVolume(int volumeLevel);

		public native void setMute(boolean mute);
		
		/**
		 * getXOffset, getYOffset, getWidthScale and getHeightScale return the offsets and scale
		 * factors that native code reports for the map view.
		 */
		public native int getXOffset();
		
		public native int getYOffset();
		
		public native float getWidthScale();
		
		public native float getHeightScale();
	}

	// Native helper that turns MAC or IMEI strings into device-id strings and computes
	// scratch-code checksums and license expiry strings. Every method takes and returns wide
	// strings.
	@Name("PolnavLicenseUtility")
	public static class PolnavLicenseUtility extends Pointer {
		static {
			Loader.load();
		}

		public PolnavLicenseUtility() {
			allocate();
		}

		private native void allocate();

		public native WCharPointer MAC2DeviceID(WCharPointer mac);

		public native WCharPointer IMEI2DeviceID(WCharPointer imei);

		public native WCharPointer GetScratchCodeChecksum(
				WCharPointer scratchCode);

		public native WCharPointer GetLicenseExpiryDate(
				WCharPointer licenseCode);
	}

	// Accessed through the static GetInstance(), which returns the native CLicenseManager as a
	// wrapper.
	@Name("CLicenseManager")
	public static class CLicenseManager extends Pointer {
		static {
			Loader.load();
		}

		public CLicenseManager() {
			GetInstance();
		}

		public static native CLicenseManager GetInstance();

		public native WCharPointer GetFormatDeviceId();
	}

	// Wraps the native singleton: the constructor passes GetInstance()'s result to super, so every
	// instance addresses the same native object.
	@Name("CAndroidSysInfo")
	public static class CAndroidSysInfo extends Pointer {
		static {
			Loader.load();
		}

		public CAndroidSysInfo() {
			super(GetInstance());
		}

		public static native CAndroidSysInfo GetInstance();

		/**
		 * Takes the SD id as a narrow char* string, for example one built with new
		 * BytePointer(String).
		 */
		public native void SetAndroidSDID(@Cast("char *") BytePointer sdid);
	}

	// Wraps a timer returned by PolnavApplication.createSdkTimer. Start, Stop, SetElapse and
	// GetElapse act on that native timer, and GetID reports its id.
	@Name("CSdkTimer")
	public static class CSdkTimerPointer extends Pointer {
		
		public CSdkTimerPointer(Pointer p) {
			super(p);
		}
		
		public native void Start();
		
		public native void Stop();
		
		public native boolean IsStart();

		public native int GetElapse();
		
		public native void SetElapse(int elapse);
		
		public native int GetID();
		
	}
	
	// Traffic-event reporter, also reachable through PolnavApplication.getNativeTmcReporter and
	// CNaviEngine.GetTmcReporter. Its *At(int index) getters return per-event fields, and
	// SetAvoidEventAt and UndoAvoidEventAt switch avoidance for one event.
	@Name("CTmcReporter")
	public static class CTmcReporter extends Pointer {
		static {
			Loader.load();
		}

		/**
		 * allocate() builds a separate native reporter, distinct from the one the application
		 * returns.
		 */
		public CTmcReporter() {
			allocate();
		}

		private native void allocate();

		public native void RerouteTmc();

		public native void QueryTMC();

		/**
		 * UpdateXmlTmc takes the URL as a narrow char* string, and UpdateXmlTmcW takes it as a
		 * wide string.
		 */
		public native void UpdateXmlTmc(@Cast("char *") BytePointer url);

		public native void UpdateXmlTmcW(WCharPointer url);

		public native int GetTotalEventCount();

		public native int GetTotalUrgentCount();

		public native int GetEventDistanceAt(int index);

		public native WCharPointer GetEventNameAt(
				int index);

		public native WCharPointer GetEventStreetNameAt(
				int index);

		public native boolean IsEventOnHighwayAt(int index);

		public native WCharPointer GetEventAreaNameAt(
				int index);

		public native int GetEventDelayTimeAt(int index);

		public native boolean IsAvoidAt(int index);

		/**
		 * Event coordinates are returned as ints, in the same integer form that
		 * PolnavApplication.base scales.
		 */
		public native int GetEventLongitudeAt(int index);

		public native int GetEventLatitudeAt(int index);
		
		public native int GetUrgentIndexAt(int index);

		public native void SetAvoidEventAt(int index);

		public native void UndoAvoidEventAt(int index);
	}

	@Name("CFtsSearch")
	public static class CFtsSearch extends Pointer {
		/**
		 * Query-type codes. They are passed as queryType to query and parserKey and returned by
		 * getQueryType: queryTypeDefault is -1, and the others run from 0 (POI) to 6 (special
		 * POI).
		 */
		public static final int queryTypeAddr = 3;
		public static final int queryTypeApt = 4;
		public static final int queryTypeDefault = -1;
		public static final int queryTypeIntersection = 5;
		public static final int queryTypePoi = 0;
		public static final int queryTypeSpecialPoi = 6;
		public static final int queryTypeStreet = 1;
		public static final int queryTypeStreetAddr = 2;

		static {
			Loader.load();
		}

		/**
		 * The CalcDistance callback is handed to native code here, so keep it reachable for as
		 * long as this searcher is in use.
		 */
		public CFtsSearch(WCharPointer mapPath, WCharPointer searcherName,
				CalcDistance calcDistance, boolean stemming) {
			allocate(mapPath, searcherName, calcDistance, stemming);
		}

		private native void allocate(WCharPointer mapPath,
				WCharPointer searcherName, CalcDistance calcDistance,
				boolean stemming);

		public native int getDisplayCount();

		public native boolean getHighMoreMatches(int count);

		public native int getHighQueryPos();

		public native boolean getLowMoreMatches(int count);

		public native int getLowQueryPos();

		public native int getQueryCount();

		public native WCharPointer getQueryObjCity(int index);

		public native WCharPointer getQueryObjId(int index);

		public native double getQueryObjOriginalScore(int index);

		/**
		 * x and y are bound by reference, so native code writes the position of result index into
		 * element 0 of each IntPointer.
		 */
		public native void getQueryObjPosition(int index, @ByRef IntPointer x,
				@ByRef IntPointer y);

		public native double getQueryObjScore(int index);

		public native int getQueryType(int index);

		public native WCharPointer parserKey(WCharPointer key, int queryType);

		/**
		 * Runs a search for key of the given queryType around x, y. The index-taking getters above
		 * then read the per-result fields.
		 */
		public native void query(WCharPointer key, int queryType, int x, int y);
	}

	// Map view controller. PolnavApplication.getNativeMapViewPanel returns the application's
	// panel, while the no-argument constructor allocates a separate native one.
	@Name("CMapViewPanel")
	public static class CMapViewPanel extends Pointer {
		static {
			Loader.load();
		}

		public CMapViewPanel() {
			allocate();
		}

		private native void allocate();

		public native void CleanTopPriorityPOI();

		public native void Dev2World(int devX, int devY,
				@ByRef IntPointer worldX, @ByRef IntPointer worldY);

		public native int GetARViewType();

		public native void GetCenterXY(@ByRef IntPointer x, @ByRef IntPointer y);

		/**
		 * Writes the location of the city/street pair through x and y, and the boolean result
		 * reports whether a location was written.
		 */
		public native boolean GetCityStreetLoc(WCharPointer city,
				WCharPointer street, @ByRef IntPointer x, @ByRef IntPointer y);

		public native void GetCurrentCarXY(@ByRef IntPointer x,
				@ByRef IntPointer y);

		public native void GetCurrentRoad(WCharPointer roadName);

		public native void GetCursorXY(@ByRef IntPointer x, @ByRef IntPointer y);

		public native int GetDistanceToBirdViewFarEnd(@ByRef IntPointer x,
				@ByRef IntPointer y);

		/**
		 * Returns the first address item for the city/street pair and writes the item count
		 * through count. GetNextAddrListItem then continues the same list.
		 */
		public native WCharPointer GetFirstAddrListItem(WCharPointer city,
				WCharPointer street, @ByRef IntPointer count);

		public native void GetFootOfNearestStreet(int x, int y,
				@ByRef IntPointer footX, @ByRef IntPointer footY,
				@ByRef DoublePointer course);

		/**
		 * HEADING_STATE is a native enum carried as an int. Pass GetHeadingState's value back to
		 * SetHeadingState unchanged.
		 */
		@Cast("HEADING_STATE")
		public native int GetHeadingState();

		public native void GetLocCityCenter(int x, int y,
				@ByRef IntPointer left, @ByRef IntPointer top,
				@ByRef IntPointer right, @ByRef IntPointer bottom);

		public native fiImagePointer GetMapSnap(int x, int y, int width,
				int height);

		@Cast("MAP_STATE")
		public native int GetMapState();

		public native @ByVal
		sdkPOIId GetNearestPoiName(int x, int y, @ByRef IntPointer distance);

		public native boolean GetNearestPoiName(int x, int y,
				WCharPointer name, @ByRef IntPointer distance);

		public native boolean GetNearestRoadName(int x, int y,
				WCharPointer name, @ByRef IntPointer distance);

		public native WCharPointer GetNextAddrListItem();

		/**
		 * dayColor and nightColor are filled by reference, so pass fiColor objects created with
		 * the no-argument constructor and read r, g, b and a afterwards.
		 */
		public native void GetRenderStAttrColor(int trafficType,
				@ByRef fiColor dayColor, @ByRef fiColor nightColor);

		public native int GetRenderStreetAttrAboveFRC();

		public native int GetRotate();

		public native WCharPointer GetSelectedObjectSubText();

		public native WCharPointer GetSelectedObjectText();

		public native int GetSelectedObjectType();

		/**
		 * The selected-POI id is returned by value, so JavaCPP hands back a new native copy that
		 * is independent of the panel's selection.
		 */
		public native @ByVal
		sdkPOIId GetSelectedPOI(int index);

		public native int GetSelectedPOICount();

		public native @ByVal
		sdkStreetId GetSelectedStreet();

		public native int GetSkyHeight();

		public native float GetZoomScale();

		public native boolean IsBirdView();

		public native boolean IsDrawGuideLine();

		public native boolean IsEnableRenderStreetAttr();

		public native boolean IsInApproachView();

		public native boolean IsLock();

		public native void PanMap(int dx, int dy);

		/**
		 * Two rectangles, each given as left, top, right, bottom.
		 */
		public native void SetARViewLayout(int l1, int t1, int r1, int b1,
				int l2, int t2, int r2, int b2);

		public native void SetARViewMode(int mode);

		public native void SetBirdView(int birdView);

		public native void SetCarPositionRate(float rate);

		public native void SetCenterXY(int x, int y);

		public native void SetCursorXY(int x, int y, int devX, int devY);

		public native void SetDrawGuideLine(boolean bDraw);

		public native void SetEnableRenderStreetAttr(boolean bEnable);

		public native void SetFastDraw(@Cast("bool") boolean bFast);

		public native int SetFirstMark(int x, int y, WCharPointer name);

		public native void SetGuideLinePoint(int x, int y);

		public native void SetHeadingState(@Cast("HEADING_STATE") int state);

		public native void SetLock(boolean bLock);

		public native void SetLowClassStreetHide(boolean bHide);

		/**
		 * The colours are copied by value into native code, and later Set calls on the Java
		 * objects have no effect on the map.
		 */
		public native void SetRenderStAttrColor(int trafficType,
				@ByVal fiColor dayColor, @ByVal fiColor nightColor);

		/**
		 * This overload has no traffic type and passes the two colours as pointers instead of
		 * copies.
		 */
		public native void SetRenderStAttrColor(fiColor dayColor,
				fiColor nightColor);

		public native void SetRenderStreetAttrAboveFRC(int frc);

		public native void SetRotate(int rotate);

		public native int SetSecondMark(int x, int y, WCharPointer name);

		/**
		 * Installs the street-attribute callback. The GetRenderedStreetAttrFUNC must stay
		 * reachable while it is installed.
		 */
		public native void SetStreetAttrRenderFunc(
				GetRenderedStreetAttrFUNC renderFunc);

		public native void SetTopPriorityPOI(@ByVal sdkPOIId poiId);

		public native void SetZoomScale(float scale);

		public native void ShowCityCenter(int x, int y, int scale);

		public native void World2Dev(int worldX, int worldY,
				@ByRef IntPointer devX, @ByRef IntPointer devY);

		public native void ZoomIn();

		public native void ZoomOut();
	}

	// Map-database finder with several input sessions, marked by the Poi_, City_, St_, Addr_,
	// Bpm_, Pinyin_, Hn_ and Stb_ prefixes. Most Start and key-input methods return an IntPointer
	// and write a flag through clearResultList, and the Count/At pairs read the current results by
	// index.
	@Name("CDbFinder")
	public static class CDbFinder extends Pointer {
		static {
			Loader.load();
		}

		public CDbFinder() {
			allocate();
		}

		// Public entry point for the protected native GetCountryId(); the arguments are ignored
		public int GetCountryId(Object... params) {
			return GetCountryId();
		}

		private native void allocate();

		/**
		 * Category browsing runs through SelectPoiCat and SelectPoiSubCat, with GetPoiCatAt and
		 * GetPoiSubCatAt returning names by index and the *SelectIndex getters reporting the
		 * current choice.
		 */
		public native int SelectPoiCat(int categoryIndex);

		public native WCharPointer GetPoiCatAt(int index);

		public native void SelectPoiSubCat(int categoryIndex);

		public native WCharPointer GetPoiSubCatAt(int index);

		public native int GetPoiSubCatEnumAt(int index);

		public native int GetPoiCatSelectIndex();

		public native int GetPoiSubCatSelectIndex();

		/**
		 * The filter is an IntPointer of wide characters, cast to wchar_t* for the native call. No
		 * length is passed, so the contents must end with a 0 element. GetPoiCountByName and
		 * GetPoiCountByPhone take their text the same way.
		 */
		public native void SetPoiFilterString(@Cast("wchar_t *") IntPointer filteredString);

		public native int GetNearByPoiCount(int nCentralLongitude,
				int nCentralLatitude);

		/**
		 * pnSubCategories must point to at least nSubCategoryCount ints, since that count is all
		 * native code receives about the array.
		 */
		public native int GetNearByPoiCountByMultiSubCategory(int nCentralLng,
				int nCentralLat, IntPointer pnSubCategories, int nSubCategoryCount);

		public native WCharPointer GetPoiTextAt(int nIndex);

		public native WCharPointer GetPoiSubTextAt(int nIndex);

		public native @ByVal
		sdkPOIId GetPoiIdAt(int nIndex);

		public native int GetPoiDistance(int nIndex);

		public native int GetPoiAzimuth(int nIndex);

		public native int GetPoiCountByName(@Cast("wchar_t *") IntPointer name);

		/**
		 * Starts a phone-number input session. Poi_PhoneInput adds one wide-char key at a time,
		 * and Poi_GetPhoneInputObjCount and the Poi_GetPhone*At getters read the matches.
		 */
		public native IntPointer Poi_StartPhoneInput(@ByRef IntPointer clearResultList);

		public native IntPointer Poi_PhoneInput(@Cast("wchar_t") int key, @ByRef IntPointer clearResultList);

		public native IntPointer Poi_SelectToken(int tokenIndex,
				@ByRef IntPointer clearResultList);

		public native WCharPointer Poi_GetPhoneInputKeyArray();

		public native int Poi_GetPhoneInputObjCount();

		public native WCharPointer Poi_GetPhoneTextAt(int index);

		public native WCharPointer Poi_GetPhoneSubTextAt(int index);

		public native @ByVal sdkPOIId Poi_GetPhoneInputObjAt(int index);

		public native int GetPoiCountByPhone(@Cast("wchar_t *") IntPointer phone);

		public native @ByVal sdkPOIId GetPoiIdByPhoneAt(int nIndex);

		public native WCharPointer GetPoiPhoneNum(@ByVal sdkPOIId poiId);

		public native WCharPointer GetPoiName(@ByVal sdkPOIId poiId);

		public native WCharPointer GetPoiFullAddress(@ByVal sdkPOIId poiId);

		/**
		 * Writes the city name into the caller's WCharPointer rather than returning it. The buffer
		 * must be large enough for the name.
		 */
		public native void GetPoiCityName(@ByVal sdkPOIId poiId,
				WCharPointer city);

		public native WCharPointer GetPoiLowCityName(@ByVal sdkPOIId poiId);

		public native WCharPointer GetPoiHiCityName(@ByVal sdkPOIId poiId);

		public native WCharPointer GetPoiProvinceName(@ByVal sdkPOIId poiId);

		public native WCharPointer GetPoiCountryName(@ByVal sdkPOIId poiId);

		public native WCharPointer GetPoiStreetName(@ByVal sdkPOIId poiId);

		public native void GetPoiPt(@ByVal sdkPOIId poiId, @ByRef IntPointer x,
				@ByRef IntPointer y);

		public native void GetPoiRoutePt(@ByVal sdkPOIId poiId,
				@ByRef IntPointer x, @ByRef IntPointer y);

		public native WCharPointer GetPoiInfo(@ByVal sdkPOIId poiId);

		public native void GetPoiCategoryName(@ByVal sdkPOIId poiId, WCharPointer name);

		public native void GetPoiSubCategoryName(@ByVal sdkPOIId poiId, WCharPointer name);

		/**
		 * The country, province, high-city and low-city getters and selectors below share one
		 * native selection. Each Select call takes an index from the matching Get*At list.
		 */
		public native void City_SelectCurrentCity();

		public native int GetCountryCount();

		public native WCharPointer GetCountryAt(int nIndex);

		public native WCharPointer GetRegionName();

		public native void SelectCountry(int nIndex);

		public native int GetProvinceCount();

		public native WCharPointer GetProvinceAt(int nIndex);

		public native void SelectProvince(int nIndex);

		public native int GetHighCityCount();

		public native WCharPointer GetHighCityAt(int nIndex);

		public native int SelectHighCity(int nIndex);

		public native WCharPointer GetSelectHighCity();

		public native int GetLowCityCount();

		public native int SelectLowCity(int nIndex);

		public native WCharPointer GetSelectLowCity();

		public native WCharPointer GetSelectProvince();

		public native WCharPointer GetLowCityAt(int nIndex);

		/**
		 * Writes the selected city's centre through x and y and also returns an int status.
		 */
		public native int GetCityCenter(@ByRef IntPointer x, @ByRef IntPointer y);

		public native int GetStreetObjCount(WCharPointer name);

		public native WCharPointer GetStreetNameAt(int nIndex);

		public native void SelectStreet(int nIndex);

		public native int GetSameBuildingPoiCount(@ByVal sdkPOIId poiId);

		public native @ByVal
		sdkPOIId GetSameBuildingPoiAt(int index);

		/**
		 * Writes the routed distance and time to posX, posY through nDis and nTime for the given
		 * vehicle type. The boolean reports whether the values were produced.
		 */
		public native boolean CalculateRoutedDisTime(int posX, int posY,
				@ByRef IntPointer nDis, @ByRef IntPointer nTime, int nVehicleType);

		public native @ByVal
		sdkAddressPointId GetAddressPointIdById(int id);

		public native WCharPointer GetAddressPointName(
				@ByVal sdkAddressPointId apId);

		public native WCharPointer GetAddressPointHighCityName(
				@ByVal sdkAddressPointId apId);

		public native WCharPointer GetAddressPointLowCityName(
				@ByVal sdkAddressPointId apId);

		public native void GetAddressPointPt(
				@ByVal sdkAddressPointId apId, @ByRef IntPointer x,
				@ByRef IntPointer y);

		public native void GetHouseNoPt(int houseNo,@ByRef IntPointer x,
				@ByRef IntPointer y);

		public native boolean GetHouseNoRange(@ByRef IntPointer minHouseNo,
				@ByRef IntPointer maxHouseNo);

		/**
		 * Bpm input session: Bpm_Start begins it, Bpm_Input and Bpm_InputDel add or remove a
		 * wide-char key, and Bpm_GetTokenCount and Bpm_GetTokenAt read the tokens.
		 */
		public native IntPointer Bpm_Start(@ByRef IntPointer clearResultList);

		public native int Bpm_GetTokenCount();

		public native IntPointer Bpm_Input(@Cast("wchar_t") int key,
				@ByRef IntPointer clearResultList);

		public native IntPointer Bpm_InputDel(@ByRef IntPointer clearResultList);

		public native WCharPointer Bpm_GetTokenAt(int index);

		public native WCharPointer GetBpmKey(@Cast("wchar_t") int nKey);

		public native WCharPointer City_GetCurrentCityName();

		public native void City_ResetCityList();

		public native boolean City_SelectedCityHasCityCenter();

		public native void City_SelectSmartInputObjAt(int index);

		public native int City_GetSmartInputObjCount();

		public native WCharPointer City_GetSmartInputObjAt(int index);

		public native int City_GetSmartInputTokenCount(int index);

		public native WCharPointer City_GetSmartInputSubObjAt(int index);

		public native WCharPointer City_GetSmartInputString();

		/**
		 * Per-key city input. The WCharPointer overload further down takes a whole string and also
		 * writes the match count.
		 */
		public native IntPointer City_SmartInput(@Cast("wchar_t") int wChar,
				@ByRef IntPointer clearResultList);

		public native IntPointer City_StartSmartInput(@ByRef IntPointer clearResultList);

		public native WCharPointer City_GetSelectedCityName();

		public native boolean City_SelectedCityIsAllCity();

		public native boolean City_SelectedCityIsPostcode();

		public native int City_GetSmartInputObjId();

		public native boolean IsHighwayAtCarPos();

		public native int GetRoadSpdAtCarPos();

		public native int GetRoadFrcAtCarPos();

		public native WCharPointer GetTMCLoactionInfo(@ByVal sdkStreetId id);

		public native int GetPOILocalId(@ByVal sdkPOIId poiId);

		public native @ByVal
		sdkPOIId GetPoiById(int localId);

		public native int GetStreetLength(@ByVal sdkStreetId id);

		public native int GetAddrLocalId(@ByVal sdkAddrId id);

		public native @ByVal
		sdkAddrId GetAddressById(int localId);

		public native @ByVal
		sdkFeatureId GetFeatureById(int localId);

		/**
		 * Street smart-input session. St_StartSmartInput begins it, St_SmartInput and
		 * St_SelectToken refine it, and the St_Get* readers return the tokens, objects and
		 * selected street.
		 */
		public native WCharPointer St_GetToken(int nCharIndex);

		public native void St_SelectSmartInputObjAt(int nObjIndex);

		public native IntPointer St_StartSmartInput(@ByRef IntPointer clearResultList);

		public native IntPointer St_SmartInput(@Cast("wchar_t") int wchar,
				@ByRef IntPointer clearResultList);

		public native IntPointer St_SelectToken(int nCharIndex,
                @ByRef IntPointer clearResultList);

		public native WCharPointer St_GetSmartInputSubObjAt(int index);

		public native int St_GetSmartInputObjCount();

		public native WCharPointer St_GetSmartInputObjAt(int index);

		public native int St_GetSmartInputTokenCount(int index);

		public native WCharPointer St_GetSmartInputString();

		public native WCharPointer St_GetSelectedStreet();

		public native int St_GetSelectedStreetIndex();

		public native IntPointer St_StartShortSpell(@ByRef IntPointer clearResultList);

		public native IntPointer St_ShortSpell(@Cast("wchar_t") int wChar,
				@ByRef IntPointer clearResultList);

		public native int St_GetShortSpellWordCount();

		public native WCharPointer St_GetShortSpellWordAt(int index);

		/**
		 * Address-input session. Addr_Start and Addr_InputKey build it, Addr_SelectToken and
		 * Addr_SelectAddress choose results, and Addr_GetAddressPt writes the chosen address point
		 * through x and y.
		 */
		public native void Addr_GetAddressPt(@ByRef IntPointer x, 
				@ByRef IntPointer y);

		public native int Addr_GetAddressCount();

		public native WCharPointer Addr_GetAddressAt(int nAddrIndex);

		public native WCharPointer Addr_GetSubAddressAt(int nAddrIndex);

		public native IntPointer Addr_Start(@ByRef IntPointer clearResultList);

		public native IntPointer Addr_InputKey(@Cast("wchar_t") int wChar,
				@ByRef IntPointer clearResultList);

		public native int Addr_GetTokenCount(int nCharIndex);

		public native WCharPointer Addr_GetTokenAt(int nCharIndex);

		public native IntPointer Addr_SelectToken(int nCharIndex,
				@ByRef IntPointer clearResultList);

		public native WCharPointer Addr_GetSelectAddressCityName();
		
		public native WCharPointer Addr_GetSelectAddressName();

		public native void Addr_SelectAddress(int nAddressIndex);

		public native WCharPointer Addr_GetSmartInputString();

		public native WCharPointer GetStreetCityNameAt(int nIndex);

		public native int GetMatchObjectNumber();

		public native @ByVal
		sdkPOIId GetMatchObjectAt(int nIndex);

		public native WCharPointer GetMatchObjectTextAt(int nIndex,
				boolean hasFullText);

		public native @ByVal
		sdkAddrId GetSelectedAddress();

		public native void SetSelectedAddress(@ByVal sdkAddrId sdkId);

		/**
		 * Unlike the other Start methods, the browse session returns nothing and reports only
		 * through clearResultList.
		 */
		public native void Stb_StartBrowse(@ByRef IntPointer clearResultList);

		public native void Stb_SelectBrowseObjAt(int nIndex);

		public native int Stb_GetBrowseObjCount();

		public native int Stb_GetBrowseStrokeCount(int nStrokeType);

		public native WCharPointer Stb_GetBrowseTextAt(int nBrowseIndex);

		public native WCharPointer Stb_GetBrowseSubTextAt(int nBrowseIndex);

		public native void BreakScanNearbyPOIObjs();

		/**
		 * Resolves the full country, province, city and street text to a point written through x
		 * and y. GetFullAddressExist checks the same text without returning a point.
		 */
		public native boolean GetFullAddressPoint(WCharPointer country,
				WCharPointer province, WCharPointer city,
				WCharPointer streetName, @ByRef IntPointer x,
				@ByRef IntPointer y);

		/**
		 * Fills three caller-supplied wide buffers with the market name, map name and version for
		 * the car position.
		 */
		public native boolean GetMapInfoAtCarPos(
				WCharPointer pcMarketName, WCharPointer pcMapName,
				WCharPointer pcVersion);

		public native @ByVal
		sdkStreetId GetStreetIdByCCTV(int longitude, int latitude);

		public native WCharPointer Get3rdID(@ByVal sdkStreetId sdkId);

		public native @ByVal
		sdkStreetId GetReverse3rdID(WCharPointer pc3rdId,
				WCharPointer pcDrivingDirection);

		public native boolean GetFullAddressExist(WCharPointer country,
				WCharPointer province, WCharPointer city,
				WCharPointer strRoadNameWithSubText);

		public native void Hn_Clean();

		public native @ByVal sdkPOIId Poi_GetPostcodeInputObjAt(int nObjIndex);

		public native WCharPointer Poi_GetSmartInputObjAt(int nObjIndex);

		public native void SelectNearbyStreet(int index);

		public native int GetNearbyStreet(int longitude, int latitude);

		public native boolean KeywordSearch(WCharPointer searchString,
				boolean matchCharacterWise);

		public native boolean GetNearestOnewayRoadCourse(int nLat, int nLng,
                @ByRef DoublePointer dCourse);

		public native int GetNearestToiletDistanceAt(int nIndex);

		public native @ByVal
		sdkPOIId GetNearestToiletAt(int nIndex);

		public native int GetNearestToiletCount(int left, int top, int right,
                int bottom);

		/**
		 * String form of address input, which writes both clearResultList and matchCount by
		 * reference. Addr_SmartInputWords takes words without either out-parameter.
		 */
		public native IntPointer Addr_SmartInput(WCharPointer input,
				@ByRef IntPointer clearResultList, @ByRef IntPointer matchCount);

		public native IntPointer Addr_SmartInputWords(WCharPointer words);

		public native boolean CheckCityCenterifNoAddrToken();

		public native IntPointer City_SelectToken(int nCharIndex,
				@ByRef IntPointer clearResultList);

		public native IntPointer City_SmartInput(WCharPointer input,
				@ByRef IntPointer clearResultList, @ByRef IntPointer matchCount);

		/**
		 * Factories for route features. The results feed CRoutePlanner's SetStart, AddVia and
		 * SetDestination. The address-point and POI variants take their id by reference, and the
		 * street variant takes its id by value, matching the native signatures.
		 */
		public native CSdkFeature CreateAddressFeature(int addrId, int houseNo,
				int side);

		public native CSdkFeature CreateAddressPointFeature(
				@ByRef sdkAddressPointId apId);

		public native CSdkFeature CreateCityCenterFeature();

		public native CSdkFeature CreateCoordinateFeature(int x, int y);

		public native CSdkFeature CreateIntersectionFeature(int x, int y);

		public native CSdkFeature CreatePoiFeature(@ByRef sdkPOIId poiId);

		public native CSdkFeature CreateStreetCenterFeature(int x, int y);

		public native CSdkFeature CreateStreetFeature(@ByVal sdkStreetId streetId);

		public native boolean DrivingDirectionIsPositive();

		public native void GetAddressCenterPt(@ByVal sdkAddrId addrId,
				@ByRef IntPointer x, @ByRef IntPointer y);

		public native WCharPointer GetAddressCity(@ByVal sdkAddrId addrId);

		public native WCharPointer GetAddressName(@ByVal sdkAddrId addrId);

		public native int GetChinesePenDraw(WCharPointer text);

		protected native int GetCountryId();

		public native int GetHighCity();

		public native WCharPointer GetIntersectionAt(int nIndex);

		public native WCharPointer GetIntersectionAt(@ByVal sdkAddrId addrId,
				int nIndex, @ByRef IntPointer x, @ByRef IntPointer y);

		public native int GetIntersectionCount();

		public native int GetIntersectionCount(@ByVal sdkAddrId addrId);

		public native void GetIntersectionPt(int nIndex, @ByRef IntPointer x,
				@ByRef IntPointer y);

		@Cast("sdkCountryCode")
		public native int GetLangCode();

		public native WCharPointer GetLocAddress(int longitude, int latitude,
				@ByRef IntPointer houseNo, @ByRef BoolPointer bExact);

		public native WCharPointer GetLocCity(int longitude, int latitude);

		public native WCharPointer GetLocCountry(int longitude, int latitude);

		public native WCharPointer GetLocHighCity(int longitude, int latitude);

		public native WCharPointer GetLocLowCity(int longitude, int latitude);

		public native WCharPointer GetLocProvince(int longitude, int latitude);

		public native WCharPointer GetLocStreetName(int longitude, int latitude);

		public native int GetLowCity();

		/**
		 * Hands objCB and extendCB to native code for a scan around longitude, latitude filtered
		 * by filterString. Both callbacks must stay reachable until the call returns.
		 * BreakScanNearbyPOIObjs and SetScanNearbyPOIObjsFilterName also refer to this scan.
		 */
		public native boolean GetNearbyPOIObjs(TraversePOIObjCB objCB,
				TraversePOIExtendCB extendCB, int longitude, int latitude,
				WCharPointer filterString);

		public native WCharPointer GetNearbyStreetSubTextAt(int index);

		public native WCharPointer GetNearbyStreetTextAt(int index);

		public native boolean GetPOIInCity(TraversePOIInCityObjCB objCB);

		public native WCharPointer GetPinyinKey(@Cast("wchar_t") int nKey);

		public native fiImagePointer GetPoiCatIconAt(int index);

		public native int GetPoiCategory(@ByVal sdkPOIId poiId);

		public native WCharPointer GetPoiCityName(int nIndex);

		/**
		 * infoType is cast to the native sdkPoiDetailInfoType enum, so pass values of that enum as
		 * ints.
		 */
		public native WCharPointer GetPoiDetailInfo(@ByVal sdkPOIId poiId,
				@Cast("sdkPoiDetailInfoType") int infoType);

		public native fiImagePointer GetPoiIcon(int category, int subCategory,
				int size);

		public native int GetPoiIconCode(@ByVal sdkPOIId poiId);

		public native fiImagePointer GetPoiSubCatIcon(int category,
				int subCategory, int size);

		public native fiImagePointer GetPoiSubCatIconAt(int index);

		public native int GetPoiSubCategory(@ByVal sdkPOIId poiId);

		public native int GetPoiVendorCategory(@ByVal sdkPOIId poiId);

		public native int GetProvince();

		public native WCharPointer GetSmartInputTokenAt(int index);

		/**
		 * Fills cctvInfo by reference. Its String getters cache on first use, so when one
		 * sdkCCTVInfo_S is reused across indexes, call getStringCodePoints() after each fill to
		 * refresh the cached text.
		 */
		public native boolean GetStreetCCTVsAt(int index,
				@ByRef sdkCCTVInfo_S cctvInfo);

		public native int GetStreetCCTVsCount(@ByVal sdkStreetId streetId);

		public native void GetStreetCenter(@ByRef IntPointer x,
				@ByRef IntPointer y);

		public native void GetStreetCenterPoint(@ByVal sdkStreetId streetId,
				@ByRef IntPointer x, @ByRef IntPointer y);

		public native void GetStreetEndPoints(@ByVal sdkStreetId streetId,
				@ByRef IntPointer startX, @ByRef IntPointer startY,
				@ByRef IntPointer endX, @ByRef IntPointer endY);

		/**
		 * Fills prevNextExit by reference. As with sdkCCTVInfo_S, call its public
		 * getStringCodePoints() again when reusing one object, or the String getters keep the
		 * first call's text.
		 */
		public native boolean GetStreetHighwayExits(@ByVal sdkStreetId streetId,
				@ByRef sdkPrevNextExit_S prevNextExit);

		/**
		 * startKm and endKm are caller-supplied wide buffers that receive the mileage text. The
		 * boolean tells whether they were filled.
		 */
		public native boolean GetStreetHighwayMileage(
				@ByVal sdkStreetId streetId, WCharPointer startKm,
				WCharPointer endKm);

		public native WCharPointer GetStreetLocalSMID(@ByVal sdkStreetId streetId);

		public native WCharPointer GetStreetName(@ByVal sdkStreetId streetId);

		public native void GetVRAddressPt(WCharPointer country,
				WCharPointer city, WCharPointer street, WCharPointer houseNo,
				@ByRef IntPointer x, @ByRef IntPointer y);

		public native @ByVal
		sdkPOIId GetVRSdkPoiID(int index);

		public native int GetVRSdkPoiIDCount(WCharPointer name);

		public native IntPointer Hn_EnterKey(@Cast("wchar_t") int key,
				@ByRef IntPointer clearResultList);

		public native IntPointer Hn_GetAllowedKeys();

		public native int InitPoiCat();

		public native boolean IsHardShoulderOpen(@ByVal sdkStreetId streetId,
				int x, int y);

		public native boolean IsPostcodeAsCitySupport();

		public native WCharPointer Pinyin_GetTokenAt(int index);

		public native int Pinyin_GetTokenCount();

		public native IntPointer Pinyin_Input(@Cast("wchar_t") int key,
				@ByRef IntPointer clearResultList);

		public native IntPointer Pinyin_InputDel(@ByRef IntPointer clearResultList);

		public native IntPointer Pinyin_Start(@ByRef IntPointer clearResultList);

		public native int Poi_GetPostcodeInputObjCount();

		public native WCharPointer Poi_GetPostcodeSmartInputString();

		public native WCharPointer Poi_GetShortSpellWordAt(int index);

		public native int Poi_GetShortSpellWordCount();

		public native int Poi_GetSmartInputObjCount();

		public native WCharPointer Poi_GetSmartInputSubObjAt(int index);

		public native int Poi_GetSmartInputTokenCount(int index);

		/**
		 * Postcode input session: Poi_StartPostcodeInput begins it, Poi_PostcodeInput adds a key,
		 * and the Poi_GetPostcode* readers return the results.
		 */
		public native IntPointer Poi_PostcodeInput(@Cast("wchar_t") int key,
				@ByRef IntPointer clearResultList);

		public native void Poi_SelectPhoneInputObjAt(int index);

		public native void Poi_SelectPostcodeInputObjAt(int index);

		public native void Poi_SelectSmartInputObjAt(int index);

		public native IntPointer Poi_ShortSpell(@Cast("wchar_t") int wChar,
				@ByRef IntPointer clearResultList);

		public native IntPointer Poi_SmartInput(@Cast("wchar_t") int wChar,
				@ByRef IntPointer clearResultList);

		public native IntPointer Poi_SmartInput(WCharPointer input,
				@ByRef IntPointer clearResultList, @ByRef IntPointer matchCount);

		public native IntPointer Poi_StartPostcodeInput(@ByRef IntPointer clearResultList);

		public native IntPointer Poi_StartShortSpell(@ByRef IntPointer clearResultList);

		public native IntPointer Poi_StartSmartInput(@ByRef IntPointer clearResultList);

		public native void SetScanNearbyPOIObjsFilterName(WCharPointer filterName);

		public native IntPointer St_SmartInput(WCharPointer input,
				@ByRef IntPointer clearResultList, @ByRef IntPointer matchCount);

		public native IntPointer St_SmartInputWords(WCharPointer words);
	}

	// Navigation engine singleton. The constructor passes GetInstance()'s result to super, so
	// every instance, like the one PolnavApplication.getNativeNaviEngine returns, reaches one
	// native engine.
	@Name("CNaviEngine")
	public static class CNaviEngine extends Pointer {
		static {
			Loader.load();
		}

		public CNaviEngine() {
			super(GetInstance());
		}

		public static native CNaviEngine GetInstance();

		public native void CreateCoverageZone(WCharPointer regionName, int left, int top, int right, int bottom);
		
		public native void AddPurchaseRegion(WCharPointer name);
		
		public native void RemoveAllPurchaseRegions();
		
		public native void SetShowTrafficFlow(boolean bEnable);
		
		public native boolean IsShowTrafficFlow();
		
		
		/**
		 * The protected getters return the engine's own route planner, TMC reporter, finder and
		 * config manager.
		 */
		protected native CRoutePlanner GetRoutePlanner();
		
		protected native CTmcReporter GetTmcReporter();
		
		protected native CDbFinder GetDbFinder();
		
		protected native CConfigManager GetConfigManager();
		
		/**
		 * Installs a traffic-grid callback. It must stay reachable while native code can still
		 * call it.
		 */
		public native void RegisterTraverseCB(TrafficGridTraverseCB traverseCB);
		
		public native void ParseTrafficFlowData(WCharPointer pData,WCharPointer pMap);
		
		public native void SetDuringManualZoom(boolean bEnable);
		
		public native boolean IsTrafficFlowEnabled();
		
		public native void SetTrafficFlowEnabled(boolean bEnable);
		
		public native void SetTrafficFlowDisableAboveScale(float fScale);
		
		public native void PlayNMEACommand(WCharPointer pNMEABuf);
		
		public native boolean IsGPSMoving();
		
		public native void SetNoArrivedRouteDraw(boolean bEnable);
		
		public native int GetGPSSignalState();
		
		public native float CalcDistance(int lon1, int lat1, int lon2, int lat2);

		public native double GetCurrentSpeed();

		public native int GetAzimuth(int lon1, int lat1, int lon2, int lat2);
		
		public native int GetStreetSpdLimit(@ByVal sdkStreetId streetId,
                @ByRef BoolPointer bIsDefault, @ByRef BoolPointer bIsEstimate);

		public native int GetCurrentSpdLimit(@ByRef BoolPointer bIsDefault,
                @ByRef BoolPointer bIsEstimate);

		public native int GetDistanceToAccidentProneRoad(int nNaviLat, int nNaviLng);

		public native int GetDistanceToTurnLightsOnRoad(int nNaviLat, int nNaviLng);
		
		public native @ByVal
		sdkStreetId GetCurrentRoadId();
		
		public native boolean GetCurrentRoadName(WCharPointer roadName);
		
		public native boolean GetTurnDTMInfo(int nTurn, @ByRef IntPointer nDistance,
                @ByRef IntPointer nCountDownTime, @ByRef BoolPointer bIsValid);

		public native int GetStreetIdByTurnCount(int turnIndex, int lat, int lng);

		public native @ByVal
		sdkStreetId GetStreetIdByTurnAt(int nIndex);

		public native int GetStreetNameByTurnCount(int turnIndex, int lat, int lng);

		public native boolean GetStreetNameByTurnAt(int index, WCharPointer name);
		
		public native void CancelRoute();
		
		/**
		 * trafficJamList is a PointerPointer of wide strings, passed as wchar_t**, and size tells
		 * native code how many entries to read.
		 */
		public native boolean RerouteAvoidTrafficJam(@Cast("wchar_t **") PointerPointer trafficJamList, int size);
		
		public native void ClearAllAvoidedTrafficJams();
		
		public native boolean IsTrafficJamOnRoute(int eventIndex);
		
		public native int GetCarAzimuth();
		
		/**
		 * Writes the car position in integer coordinates. PolnavApplication.getCurrentCarPos
		 * divides both by base.
		 */
		public native void GetCurrentCarPos(@ByRef IntPointer longtitude, @ByRef IntPointer latitude);
		
		public native boolean IsOffRoute();
		
		public native boolean IsOffRoad();
		
		public native boolean IsSimulatePause();
		
		public native void PauseDemo();
		
		public native void ResumeDemo();
		
		public native void NormalPlayDemo();
		
		public native void StopDemo();
		
		/**
		 * Demo control. StartDemo begins simulation for a route index, PauseDemo, ResumeDemo,
		 * SpeedUpDemo, SlowDownDemo and StopDemo steer it, and IsSimulate and IsSimulatePause
		 * report its state.
		 */
		public native void StartDemo(int nRouteIndex, boolean bHQ);
		
		public native boolean IsSimulate();
		
		public native boolean IsNavi();
		
		public native void PromptDongVoice();
		
		public native boolean IsSpeedCameraAhead(@ByRef IntPointer x,
                @ByRef IntPointer y, @ByRef IntPointer distance,@ByRef IntPointer type);
		
		public native void SpeedUpDemo();
		
		public native void SlowDownDemo();
		
		public native boolean StartNavi();
		
		public native void PromptTTSVoice(WCharPointer text);
		
		public native boolean IsSpeedAlert();

		public native boolean IsApproaching();

		/**
		 * Installs the TTS callback. The ExtendTTSFUNC must stay reachable while it is installed.
		 */
		public native void SetExtendTTSFUNC(ExtendTTSFUNC extendTTSFUNC);

		public native int GetETCCountAlongRoute();

		/**
		 * Fills pETCInfo and pValue by reference for ETC index nIndex, taken from 0 to
		 * GetETCCountAlongRoute() - 1.
		 */
		public native boolean GetETCInfoAlongRouteAt(int nIndex,
				@ByRef sdkETCInfo_S pETCInfo, @ByRef IntPointer pValue);

		public native void GetETCStatsAlongRoute(@ByRef FloatPointer pfETCPassedCount, @ByRef FloatPointer pfETCPassedCost);

		public native void RegisterPassingETCFunc(PassingETCFUNC passingETCFUNC);

		public native int GetFreewayTaiwanAllExitCount();

		/**
		 * Fills laneMarkingsInfo by reference. Read its entries with laneMark(i), each of which
		 * returns a by-value copy.
		 */
		public native int GetLaneMarkingsInfo(@ByRef sdkLaneMarkingsInfo_S laneMarkingsInfo);

		public native boolean HasHighwayInfo();

		public native int GetHighwayInfoByTurnCount(int iTurnIndex, int nLat, int nLon);

		/**
		 * Fills one sdkHighwayNextNInfo_S for the entry at index. Its getters then parse the
		 * fields once and cache them until cleanData() is called.
		 */
		public native boolean GetHighwayInfoByTurnAt(int index, @ByRef sdkHighwayNextNInfo_S highwayInfo);

		public native boolean GetHighwayInfo(@ByRef sdkHighwayInfo_S highwayInfo);

		public native boolean GetHighwayPtInfo(int index, @ByRef sdkHighwayPtInfo_S highwayPtInfo);

		public native boolean GetNextNHighwayInfo(@ByRef sdkHighwayInfo_S highwayInfo);

		public native boolean GetNextEtcInfo(@ByRef sdkETCInfo_S pNextETCInfo);

		/**
		 * Four caller-supplied wide buffers receive the names of the next streets.
		 */
		public native void GetNextStreets(WCharPointer street1, WCharPointer street2,
				WCharPointer street3, WCharPointer street4);

		public native boolean IsApproximateItinerary();

		public native void RemoveAllCoverageZones();

		public native void ResetTraverse();
		
	}

	// Route planner: SetStart, AddVia and SetDestination take CSdkFeature objects, and DoRoute or
	// RouteAutoPlan computes the route that the turn, trip and street getters then read.
	@Name("CRoutePlanner")
	public static class CRoutePlanner extends Pointer {
		/**
		 * Values of the native sdkHLRoadState enum that GetHLRoadState returns as an int: 0
		 * unknown, 1 on a viaduct, 2 near a viaduct, 3 on a local road.
		 */
		public static final int sdkHLRoadStateNearViaduct = 2;
		public static final int sdkHLRoadStateOnLocal = 3;
		public static final int sdkHLRoadStateOnViaduct = 1;
		public static final int sdkHLRoadStateUnknow = 0;

		static {
			Loader.load();
		}

		public CRoutePlanner() {
			allocate();
		}

		private native void allocate();

		public native void Reset();

		public native boolean DoRoute(IntPointer nRouteCode);

		public native boolean RecalculateRoute();

		public native boolean SetStart(CSdkFeature start);

		public native boolean AddVia(CSdkFeature via);

		public native boolean SetDestination(CSdkFeature destination);

		public native boolean ExtendDestination(CSdkFeature destination);

		public native boolean ReplaceDestination(CSdkFeature destination);

		public native boolean CanRoute(CSdkFeature featue);


		public native int GetItineraryCount();

		public native @ByVal
		sdkStreetId GetNearestStreet(int longtitude, int latitude);

		/**
		 * pInfoList must address at least size structs, for example new sdkItineraryInfo_S(size).
		 * Use Pointer.position(k) to step through the entries afterwards.
		 */
		public native int GetItinerayInfoList(sdkItineraryInfo_S pInfoList,int size, boolean isReversed);

		public native boolean IsItineraryVisited(int nIndex);

		public native boolean GetItineraryPtForRoute(int arrayIndex, @ByRef IntPointer nLon, @ByRef IntPointer nLat);

		public native int GetMajorRoadPreferenced();

		public native void SetMajorRoadPreference(int nMajorRaodPreference);

		public native boolean HasViaPointToBypass();

		public native void SetFasterRouteWithTimeDominate(boolean bEnable);

		public native void GetTripInfo(WCharPointer distance2Destination, WCharPointer time2Destination, WCharPointer albsolutTime2Destination);

		public native int GetRouteMethod();

		public native void SetRouteMethod(int nRouteMethod);

		public native int GetVehicleType();

		public native void SetVehicleType(int nVehicleType);

		public native void SetFollowTrafficRule(boolean bEnable);

		public native boolean IsFollowTrafficRule();

		public native boolean IsFasterRouteWithTimeDominate();

		/**
		 * Sets route method, vehicle type and seven avoidance or rule flags in one call, in the
		 * order shown.
		 */
		public native boolean SetRouteOption(int iRouteMethodValue,int nVehicleTypeValue, boolean bHighway,
												boolean bToll,		boolean bFerry, 
												boolean bMinorRoad, 	boolean bUTurn,
												boolean bUnpaved, 	boolean bFollowTrafficRule);

		/**
		 * Both counts are plain int* out-parameters: the number of planned routes and the
		 * recommended route's index.
		 */
		public native boolean RouteAutoPlan(int nVehicleType,
                IntPointer nRouteCount, IntPointer nRecommendRouteIndex);

		public native void GetTripInfoDistToWaypoint(WCharPointer distance2Destination, 
				WCharPointer albsolutTime2Destination);
		
		public native void GetTripInfoTimeToWaypoint(WCharPointer time2Destination, 
				WCharPointer albsolutTime2Destination);
		
		public native void GetTripInfoTimeAtWaypoint(WCharPointer time2Destination, 
				WCharPointer albsolutTime2Destination);
		
		public native void GetTripInfoAt(int turnIndex,
				WCharPointer distance2Destination, 
				WCharPointer time2Destination,
				WCharPointer albsolutTime2Destination, 
				WCharPointer etaFromCurrent);

		/**
		 * Turn queries take an sdkTurnInfoId by value. Get one from GetTurnInfoAt for indexes 0 to
		 * GetTurnInfoCount() - 1, or from GetNextTurn.
		 */
		public native int GetTurnOrientation(@ByVal sdkTurnInfoId iTurnInfoID);

		public native void GetTurnName(@ByVal sdkTurnInfoId iTurnInfoID,
				WCharPointer turnText, WCharPointer turnText2);

		/**
		 * Overloads of GetTurnName add out-parameters in turn: this one also reports through a
		 * BoolPointer whether turnText is an image, and the next adds recapIndex.
		 */
		public native void GetTurnName(@ByVal sdkTurnInfoId iTurnInfoID,
				WCharPointer turnText, WCharPointer turnText2,
				@ByRef BoolPointer bIsTurnText1Image);

		public native void GetTurnName(@ByVal sdkTurnInfoId iTurnInfoID,
				WCharPointer turnText, WCharPointer turnText2,
				@ByRef BoolPointer bIsTurnText1Image, @ByRef IntPointer recapIndex);

		public native int GetTurnInfoCount();

		public native @ByVal
		sdkTurnInfoId GetTurnInfoAt(int sdkTurnIndex);

		

		public native boolean GetTurnSignPost(
				@ByVal sdkTurnInfoId sdkTurnInfoId, WCharPointer signPost,
				WCharPointer bgColor, WCharPointer direction);

		public native boolean IsSeriesOfTurn(@ByVal sdkTurnInfoId iTurnInfoID);

		public native boolean IsOnOverheadRoad();

		public native void GetTurnInfoTextAt(int turnIndex, WCharPointer text,
				WCharPointer secondLine, WCharPointer speedLimit);

		public native void GetTurnCenter(@ByVal sdkTurnInfoId iTurnInfoID,
				@ByRef IntPointer turnNodeX, @ByRef IntPointer turnNodeY);

		public native fiImagePointer GetTurnSymbol(@ByVal sdkTurnInfoId iTurnInfoID, boolean bDay);

		public native WCharPointer GetTurnSymbolFilename(
				@ByVal sdkTurnInfoId iTurnInfoID,
                boolean bHighlighted, boolean bDay);

		public native boolean IsApproach(@ByVal sdkTurnInfoId iTurnInfoID);

		public native int GetTurnAngle(@ByVal sdkTurnInfoId iTurnInfoID);

		public native void RepeatVoice(@ByVal sdkTurnInfoId sdkTurnInfoId);
		
		/**
		 * Returns the distance to the turn as a double and also fills text and unit as wide
		 * strings.
		 */
		public native double GetDistToTurn(@ByVal sdkTurnInfoId iTurnInfoID, WCharPointer text ,WCharPointer unit);
		
		public native boolean IsETCPrior();
		
		public native void SetETCPrior(boolean bETCPrior);


		public native boolean IsAllowUTurn();

		public native void SetAllowUTurn(boolean bEnable);

		public native int GetTurnType(@ByVal
		sdkTurnInfoId iTurnInfoID);

		public native boolean IsAllowHighway();

		public native void SetAllowHighway(boolean bEnable);

		public native boolean IsAllowMinorRoad();

		public native void SetAllowMinorRoad(boolean bEnable);

		public native boolean IsAllowFerry();

		public native void SetAllowFerry(boolean bEnable);

		public native boolean IsAllowTollway();

		public native void SetAllowTollway(boolean bEnable);

		public native boolean IsAllowUnpaved();

		public native void SetAllowUnpaved(boolean bEnable);

		public native int GetStreetsOnRouteCount();

		public native @ByVal
		sdkStreetId GetStreetsOnRouteAt(int timeuint);

		public native void GetTimeToTurn(@ByVal sdkTurnInfoId iTurnInfoID, WCharPointer timetoturnstr, WCharPointer eta_timetoturnstr);

		public native @ByVal
		sdkTurnInfoId GetNextTurn(@ByVal sdkTurnInfoId iTurnInfoID);

		/**
		 * The int overload selects the next turn by view type, while the other advances from a
		 * given turn id.
		 */
		public native @ByVal sdkTurnInfoId GetNextTurn(int viewType);

		public native boolean IsPlanningMode();

		public native boolean AddAvoidStreet(@ByVal sdkStreetId sdkStreet);

		public native void CleanAvoidStreets();

		public native void ClearAvoidedStreets();

		public native boolean IsTimeToShowJunctionView();

		public native fiImagePointer GetJunctionViewImage(int width, int height);

		public native fiImagePointer GetTurnPipSymbolImage();

		public native WCharPointer GetTurnPipSymbolName();

		public native boolean AvoidByTurn(int nTurnIndex);

		public native boolean DetourByTurn(int nTurnIndex, int nDetourDistanceMeter);

		public native boolean DetourByCar(int nDetourDistanceMeter);

		public native boolean BypassNext();

		/**
		 * Three GetBestFitMap overloads. The first and third bind the centre by reference and
		 * write a zoom percentage. The second passes the centre as plain int* pointers, takes
		 * mapWidth and writes the right edge and height.
		 */
		public native boolean GetBestFitMap(@ByRef IntPointer pnCenterLng, @ByRef IntPointer pnCenterLat,@ByRef DoublePointer percent);
		public native boolean GetBestFitMap(IntPointer pnCenterLng, IntPointer pnCenterLat,int mapWidth,@ByRef IntPointer plRight,@ByRef IntPointer plHeight,@ByRef DoublePointer percent);
		public native boolean GetBestFitMap(@ByRef IntPointer pnCenterLng, @ByRef IntPointer plCenterLat,@ByRef DoublePointer dZoomPercentage, double dMapWidthRatio);

		public native void DoHLSwitch();
		
		/**
		 * The Java array is passed as a native int* for the duration of the call. nStreetCount
		 * tells native code how many entries to read, so it must not exceed the array length.
		 */
		public native boolean SetAvoidStreets(@Cast("int*") int[] emnTmpStreets, int nStreetCount);

		@Cast("sdkHLRoadState")
		public native int GetHLRoadState();

		public native void GetTrafficWaitRatio(@ByRef FloatPointer fRatio1,
				@ByRef FloatPointer fRatio2);

		public native boolean HasRoute();

		public native void SetTrafficWaitRatio(float fRatio1, float fRatio2);
	}

	// Feeds GPS data from Java into the engine: fixes through NativeGPSposition, time through
	// NativeGPStime and satellite state through NativeSatInfo, after NativeGPSinit and
	// NativeGPSstart.
	@Name("GPSInterface")
	public static class GPSInterface extends Pointer {
		static {
			Loader.load();
		}

		public GPSInterface() {
			allocate();
		}

		private native void allocate();

		public native void NativeGPSposition(double dLon, double dLat, double dAlt, double dSpeed, float fHdop, float fVdop, float fPdop);

		public native void NativeGPSinit();

		public native void NativeGPSstart(int iMultiResolution);

		public native void NativeGPSNmeaSupport(boolean bNmeaSupport);

		/**
		 * Returns the native NMEA buffer as a char*. BytePointer.getString() reads it up to the
		 * first NUL byte.
		 */
		@Cast("char *")
		public native BytePointer GetNmeaBuffer();
		
		public native void NativeGPStime(int year, int mon, int day, int hour, int min, int sec);
		
		/**
		 * sat_flag is passed as int*, and sv_count and signal_count describe how much of it native
		 * code uses.
		 */
		public native void NativeSatInfo(int sv_count, int signal_count, @Cast("int*") int[] sat_flag);
	}

	// Id structs like this one have only a Pointer constructor. They come from @ByVal returns, for
	// which JavaCPP allocates a new native copy, and go back into native calls by value.
	@Name("sdkAddrId")
	public static class sdkAddrId extends Pointer {
		public sdkAddrId(Pointer p) {
			super(p);
		}
	}

	@Name("sdkAddressPointId")
	public static class sdkAddressPointId extends Pointer {
		public sdkAddressPointId(Pointer p) {
			super(p);
		}
	}

	// CCTV record filled by CDbFinder.GetStreetCCTVsAt. Eight wide-char fields are read through
	// Worker into cached Strings, and the coordinates are read live from native memory.
	public static class sdkCCTVInfo_S extends Pointer {
		static {
			Loader.load();
		}

		public sdkCCTVInfo_S() {
			allocate();
		}

		public sdkCCTVInfo_S(int size) {
			allocateArray(size);
		}

		public sdkCCTVInfo_S(Pointer p) {
			super(p);
		}

		public sdkCCTVInfo_S position(int position) {
			return (sdkCCTVInfo_S) super.position(position);
		}

		/**
		 * Lets one loop read each field through its indexed wide-char getter.
		 */
		public interface Worker {
			public int work(int index);
		}

		/**
		 * Null until the first String getter runs. After that it holds the eight fields in the
		 * order of the workers array, so getHighCityName returns mArray[0] and getToExitName
		 * returns mArray[7].
		 */
		private String[] mArray = null;
		// Reads every NUL-terminated wide-char field into mArray
		public void getStringCodePoints() {
		Worker[] workers = new Worker[] {
			new Worker() {
				public int work(int index) { return wHighCityName(index); }
			},
			new Worker() {
				public int work(int index) { return wLowCityName(index); }
			},
			new Worker() {
				public int work(int index) { return wRoadName(index); }
			},
			new Worker() {
				public int work(int index) { return wDirection(index); }
			},
			new Worker() {
				public int work(int index) { return wKm(index); }
			},
			new Worker() {
				public int work(int index) { return wURL(index); }
			},
			new Worker() {
				public int work(int index) { return wFromExitName(index); }
			},
			new Worker() {
				public int work(int index) { return wToExitName(index); }
			},			
		};

		mArray = new String[workers.length];
		// One buffer serves every field. Once grown it stays large, and each field copies only its
		// own first i entries, so leftovers from a longer earlier field never end up in a shorter
		// one.
		int[] buffer = new int[128];

		for (int j = 0; j < workers.length; j++) {
			int i = 0;
			// Stores each value before testing it for the terminator, and grows right after i++ so
			// index i is always in range. A 130-character field grows the buffer from 128 to 256
			// when i reaches 128.
			while ((buffer[i] = workers[j].work(i)) != 0) {
				i++;
				if (i >= buffer.length) {
					int[] newbuffer = new int[buffer.length * 2];
					System.arraycopy(buffer, 0, newbuffer, 0, buffer.length);
					buffer = newbuffer;
				}
			}
			// An empty field, whose first value is 0, gives i == 0 and an empty String.
			int[] newbuffer = new int[i];
			System.arraycopy(buffer, 0, newbuffer, 0, i);
			String str = new String(newbuffer, 0, newbuffer.length);
			mArray[j] = str;
		}
		}

		public String getHighCityName() {
			// The text is read from native memory only when mArray is null. Later native changes
			// show up only after getStringCodePoints() is called again.
			if (mArray == null) getStringCodePoints();
			return mArray[0];
		}

		public String getLowCityName() {
			if (mArray == null) getStringCodePoints();
			return mArray[1];
		}
		public String getRoadName() {
			if (mArray == null) getStringCodePoints();
			return mArray[2];
		}
		public String getDirection() {
			if (mArray == null) getStringCodePoints();
			return mArray[3];
		}
		public String getKm() {
			if (mArray == null) getStringCodePoints();
			return mArray[4];
		}
		public String getURL() {
			if (mArray == null) getStringCodePoints();
			return mArray[5];
		}
		public String getFromExitName() {
			if (mArray == null) getStringCodePoints();
			return mArray[6];
		}
		public String getToExitName() {
			if (mArray == null) getStringCodePoints();
			return mArray[7];
		}
		
		/**
		 * Unlike the String getters, the coordinate getters read native memory on every call.
		 */
		public int getLongitude() {
			return nLongitude();
		}

		public int getLatitude() {
			return nLatitude();
		}

		private native void allocate();

		private native void allocateArray(int size);

		@Cast("wchar_t")
		public native int wHighCityName(int i);

		public native sdkCCTVInfo_S wHighCityName(int i,
				@Cast("wchar_t") int highCityName);

		@Cast("wchar_t")
		public native int wLowCityName(int i);

		public native sdkCCTVInfo_S wLowCityName(int i,
				@Cast("wchar_t") int lowCityName);

		@Cast("wchar_t")
		public native int wRoadName(int i);

		public native sdkCCTVInfo_S wRoadName(int i, @Cast("wchar_t") int roadName);

		@Cast("wchar_t")
		public native int wDirection(int i);

		public native sdkCCTVInfo_S wDirection(int i, @Cast("wchar_t") int direction);

		@Cast("wchar_t")
		public native int wKm(int i);

		public native sdkCCTVInfo_S wKm(int i, @Cast("wchar_t") int km);

		@Cast("wchar_t")
		public native int wURL(int i);

		public native sdkCCTVInfo_S wURL(int i, @Cast("wchar_t") int url);

		@Cast("wchar_t")
		public native int wFromExitName(int i);

		public native sdkCCTVInfo_S wFromExitName(int i, @Cast("wchar_t") int fromExitName);

		@Cast("wchar_t")
		public native int wToExitName(int i);

		public native sdkCCTVInfo_S wToExitName(int i, @Cast("wchar_t") int toExitName);

		public native int nLongitude();

		public native sdkCCTVInfo_S nLongitude(int nLongitude);

		public native int nLatitude();

		public native sdkCCTVInfo_S nLatitude(int nLatitude);
	}

	// ETC gate record filled by CNaviEngine calls and passed to PassingETCFUNC. Eleven wide-char
	// fields are cached as Strings on first use, while iLocX, iLocY and bIsFake are read live.
	public static class sdkETCInfo_S extends Pointer {
		static {
			Loader.load();
		}

		public sdkETCInfo_S() {
			allocate();
		}

		public sdkETCInfo_S(int size) {
			allocateArray(size);
		}

		public sdkETCInfo_S(Pointer p) {
			super(p);
		}

		public interface Worker {
			public int work(int index);
		}

		/**
		 * Holds the eleven fields in worker order: route, direction code, position, previous exit,
		 * next exit, distance, car, taxi and truck fees, direction and gate name, indexes 0 to 10.
		 */
		private String[] mArray = null;
		// Reads every NUL-terminated wide-char field into mArray
		public void getStringCodePoints() {
		Worker[] workers = new Worker[] {
			new Worker() {
				public int work(int index) { return wRoute(index); }
			},
			new Worker() {
				public int work(int index) { return wDirCode(index); }
			},
			new Worker() {
				public int work(int index) { return wPosition(index); }
			},
			new Worker() {
				public int work(int index) { return wPrevExit(index); }
			},
			new Worker() {
				public int work(int index) { return wNextExit(index); }
			},
			new Worker() {
				public int work(int index) { return wDistance(index); }
			},
			new Worker() {
				public int work(int index) { return wCarFee(index); }
			},
			new Worker() {
				public int work(int index) { return wTaxiFee(index); }
			},
			new Worker() {
				public int work(int index) { return wTruckFee(index); }
			},
			new Worker() {
				public int work(int index) { return wDirection(index); }
			},
			new Worker() {
				public int work(int index) { return wGateName(index); }
			},
		};

		mArray = new String[workers.length];
		// Shared buffer, grown by doubling as in the other readers. Each field copies only its own
		// length.
		int[] buffer = new int[128];

		for (int j = 0; j < workers.length; j++) {
			int i = 0;
			while ((buffer[i] = workers[j].work(i)) != 0) {
				i++;
				if (i >= buffer.length) {
					int[] newbuffer = new int[buffer.length * 2];
					System.arraycopy(buffer, 0, newbuffer, 0, buffer.length);
					buffer = newbuffer;
				}
			}
			int[] newbuffer = new int[i];
			System.arraycopy(buffer, 0, newbuffer, 0, i);
			String str = new String(newbuffer, 0, newbuffer.length);
			mArray[j] = str;
		}
		}

		public String getRoute() {
			// Reads native memory only on the first call to any String getter. Call
			// getStringCodePoints() again after the struct is refilled.
			if (mArray == null) getStringCodePoints();
			return mArray[0];
		}

		public String getDirCode() {
			if (mArray == null) getStringCodePoints();
			return mArray[1];
		}
		public String getPosition() {
			if (mArray == null) getStringCodePoints();
			return mArray[2];
		}
		public String getPrevExit() {
			if (mArray == null) getStringCodePoints();
			return mArray[3];
		}
		public String getNextExit() {
			if (mArray == null) getStringCodePoints();
			return mArray[4];
		}
		public String getDistance() {
			if (mArray == null) getStringCodePoints();
			return mArray[5];
		}
		public String getCarFee() {
			if (mArray == null) getStringCodePoints();
			return mArray[6];
		}
		public String getTaxiFee() {
			if (mArray == null) getStringCodePoints();
			return mArray[7];
		}
		public String getTruckFee() {
			if (mArray == null) getStringCodePoints();
			return mArray[8];
		}
		public String getDirection() {
			if (mArray == null) getStringCodePoints();
			return mArray[9];
		}
		public String getGateName() {
			if (mArray == null) getStringCodePoints();
			return mArray[10];
		}

		private native void allocate();

		private native void allocateArray(int size);

		@Cast("wchar_t")
		public native int wRoute(int i);

		public native sdkETCInfo_S wRoute(int i, @Cast("wchar_t") int Route);

		@Cast("wchar_t")
		public native int wDirCode(int i);

		public native sdkETCInfo_S wDirCode(int i, @Cast("wchar_t") int DirCode);

		@Cast("wchar_t")
		public native int wPosition(int i);

		public native sdkETCInfo_S wPosition(int i, @Cast("wchar_t") int Position);

		@Cast("wchar_t")
		public native int wPrevExit(int i);

		public native sdkETCInfo_S wPrevExit(int i, @Cast("wchar_t") int pPrevExit);

		@Cast("wchar_t")
		public native int wNextExit(int i);

		public native sdkETCInfo_S wNextExit(int i, @Cast("wchar_t") int pNextExit);

		@Cast("wchar_t")
		public native int wDistance(int i);

		public native sdkETCInfo_S wDistance(int i, @Cast("wchar_t") int pDistance);

		@Cast("wchar_t")
		public native int wCarFee(int i);

		public native sdkETCInfo_S wCarFee(int i, @Cast("wchar_t") int pCarFee);

		@Cast("wchar_t")
		public native int wTaxiFee(int i);

		public native sdkETCInfo_S wTaxiFee(int i, @Cast("wchar_t") int pTaxiFee);

		@Cast("wchar_t")
		public native int wTruckFee(int i);

		public native sdkETCInfo_S wTruckFee(int i, @Cast("wchar_t") int pTruckFee);

		@Cast("wchar_t")
		public native int wDirection(int i);

		public native sdkETCInfo_S wDirection(int i, @Cast("wchar_t") int pDirection);

		@Cast("wchar_t")
		public native int wGateName(int i);

		public native sdkETCInfo_S wGateName(int i, @Cast("wchar_t") int pGateName);

		public native int iLocX();

		public native sdkETCInfo_S iLocX(int pLocX);

		public native int iLocY();

		public native sdkETCInfo_S iLocY(int pLocY);

		public native boolean bIsFake();

		public native sdkETCInfo_S bIsFake(boolean bIsFake);
	}

	@Name("sdkFeatureId")
	public static class sdkFeatureId extends Pointer {
		public sdkFeatureId(Pointer p) {
			super(p);
		}
	}

	// Highway summary filled by CNaviEngine.GetHighwayInfo and GetNextNHighwayInfo. Its nested
	// structs are read and written by value, so changing a returned sdkHighwayPtInfo_S alters only
	// that copy until it is written back through the matching setter.
	public static class sdkHighwayInfo_S extends Pointer {
		static {
			Loader.load();
		}

		public sdkHighwayInfo_S() {
			allocate();
		}

		public sdkHighwayInfo_S(int size) {
			allocateArray(size);
		}

		public sdkHighwayInfo_S(Pointer p) {
			super(p);
		}

		public sdkHighwayInfo_S position(int position) {
			return (sdkHighwayInfo_S) super.position(position);
		}

		private native void allocate();

		private native void allocateArray(int size);

		public native @ByVal
		sdkHighwayPtInfo_S currentPos();

		public native sdkHighwayInfo_S currentPos(
				@ByVal sdkHighwayPtInfo_S currentPos);

		public native int numEvent();

		public native sdkHighwayInfo_S numEvent(int numEvent);

		/**
		 * Element i of the nested event array, returned as a copy. numEvent gives how many entries
		 * are meaningful.
		 */
		public native @ByVal
		sdkHighwayNextNInfo_S nextEvent(int i);

		public native sdkHighwayInfo_S nextEvent(int i,
				@ByVal sdkHighwayNextNInfo_S nextEvent);

		public native @ByVal
		sdkHighwayPtInfo_S nextServiceArea();

		public native sdkHighwayInfo_S nextServiceArea(
				@ByVal sdkHighwayPtInfo_S nextServiceArea);

		public native @ByVal
		sdkHighwayPtInfo_S nextExit();

		public native sdkHighwayInfo_S nextExit(
				@ByVal sdkHighwayPtInfo_S nextExit);

		public native @ByVal
		sdkHighwayPtInfo_S nextToll();

		public native sdkHighwayInfo_S nextToll(
				@ByVal sdkHighwayPtInfo_S nextToll);
	}

	// Highway point record, for example one filled by CNaviEngine.GetHighwayPtInfo. Its field
	// accessors are private or package-level, so from outside it is read-only through the getters.
	public static class sdkHighwayPtInfo_S extends Pointer {
		static {
			Loader.load();
		}

		public sdkHighwayPtInfo_S() {
			allocate();
		}

		public sdkHighwayPtInfo_S(int size) {
			allocateArray(size);
		}

		public sdkHighwayPtInfo_S(Pointer p) {
			super(p);
		}

		public sdkHighwayPtInfo_S position(int position) {
			return (sdkHighwayPtInfo_S) super.position(position);
		}

		private interface Worker {
			public int work(int index);
		}

		/**
		 * Filled once in worker order (name, route name, entrance name, real location name, CCTV
		 * tag name). getStringCodePoints is private, so a wrapper keeps its first text values even
		 * if the native struct changes later.
		 */
		private String[] mArray = null;
		// Reads every NUL-terminated wide-char field into mArray
		private void getStringCodePoints() {
		Worker[] workers = new Worker[] {
			new Worker() {
				public int work(int index) { return name(index); }
			},
			new Worker() {
				public int work(int index) { return routeName(index); }
			},
			new Worker() {
				public int work(int index) { return entranceName(index); }
			},
			new Worker() {
				public int work(int index) { return realLocName(index); }
			},
			new Worker() {
				public int work(int index) { return cctvTagName(index); }
			},
		};

		mArray = new String[workers.length];
		// Same growth rule as the other readers. The buffer is shared across the five fields, and
		// each copy is trimmed to its own length.
		int[] buffer = new int[128];

		for (int j = 0; j < workers.length; j++) {
			int i = 0;
			while ((buffer[i] = workers[j].work(i)) != 0) {
				i++;
				if (i >= buffer.length) {
					int[] newbuffer = new int[buffer.length * 2];
					System.arraycopy(buffer, 0, newbuffer, 0, buffer.length);
					buffer = newbuffer;
				}
			}
			int[] newbuffer = new int[i];
			System.arraycopy(buffer, 0, newbuffer, 0, i);
			String str = new String(newbuffer, 0, newbuffer.length);
			mArray[j] = str;
		}
		}
		
		public String getName() {
			if (mArray == null) getStringCodePoints();
			return mArray[0];
		}
		
		public String getRouteName() {
			if (mArray == null) getStringCodePoints();
			return mArray[1];
		}
		
		public String getEntranceName() {
			if (mArray == null) getStringCodePoints();
			return mArray[2];
		}
		
		public String getRealLocName() {
			if (mArray == null) getStringCodePoints();
			return mArray[3];
		}
		
		public String getCctvTagName() {
			if (mArray == null) getStringCodePoints();
			return mArray[4];
		}
		
		/**
		 * The int getters read native memory on each call, unlike the cached String getters.
		 */
		public int getDistance() {
			return distance();
        }
		
		public int getRealLocKm() {
			return realLocKm();
		}
		
		public int getAheadType() {
			return aheadType();
		}
		
		public int getLongitude() {
			return longitude();
		}
		
		public int getLatitude() {
			return latitude();
		}
		
		private native void allocate();

		private native void allocateArray(int size);

		@Cast("wchar_t")
		final native int name(int i);

		private native sdkHighwayPtInfo_S name(
				int i, @Cast("wchar_t") int symbolname);

		@Cast("wchar_t")
		final native int routeName(int i);

		private native sdkHighwayPtInfo_S routeName(
				int i, @Cast("wchar_t") int routename);

		@Cast("wchar_t")
		final native int entranceName(int i);

		private native sdkHighwayPtInfo_S entranceName(int i, @Cast("wchar_t") int entranceName);

		@Cast("wchar_t")
		final native int realLocName(int i);

		private native sdkHighwayPtInfo_S realLocName(int i, @Cast("wchar_t") int realLocName);

		@Cast("wchar_t")
		final native int cctvTagName(int i);

		private native sdkHighwayPtInfo_S cctvTagName(int i,
				@Cast("wchar_t") int cctvTagName);

		private native int distance();

		private native sdkHighwayPtInfo_S distance(int distance);

		private native int realLocKm();

		private native sdkHighwayPtInfo_S realLocKm(int realLocKm);

		private native int aheadType();

		private native sdkHighwayPtInfo_S aheadType(int aheadType);

		private native int longitude();

		private native sdkHighwayPtInfo_S longitude(int longitude);

		private native int latitude();

		private native sdkHighwayPtInfo_S latitude(int latitude);
	}

	// Highway entry filled by CNaviEngine.GetHighwayInfoByTurnAt. Its ten fields are read into
	// mArray as strings and then parsed into Java fields, so the getters return the Java copy,
	// which setters and setData can overwrite.
	public static class sdkHighwayNextNInfo_S extends Pointer {
		static {
			Loader.load();
		}

		public sdkHighwayNextNInfo_S() {
			allocate();
		}

		public sdkHighwayNextNInfo_S(int size) {
			allocateArray(size);
		}

		public sdkHighwayNextNInfo_S(Pointer p) {
			super(p);
		}

		public sdkHighwayNextNInfo_S position(int position) {
			return (sdkHighwayNextNInfo_S) super.position(position);
		}

		/**
		 * Java copies of the native fields. prepareArray fills them from mArray, and the getters
		 * return these instead of reading native memory.
		 */
		private String mName;
		private String mRouteName;
		private String mEntranceName;
		private String mRealLocName;
		private String mCctvTagName;
		private int mDistance = 0;
		private int mAheadType = 0;
		private int mRealLocKm = 0;
		private int mLongitude = 0;
		private int mLatitude = 0;
		/**
		 * Ten entries: indexes 0 to 4 are the text fields and 5 to 9 are distance, aheadType,
		 * realLocKm, longitude and latitude as decimal strings.
		 */
		private String[] mArray = null;
		
		private interface Worker {
			public int work(int index);
		}
		
		// Fills mArray with the five text fields followed by the five numeric fields as decimal strings
		private void getStringCodePoints() {
		Worker[] workers = new Worker[] {
			new Worker() {
				public int work(int index) { return name(index); }
			},
			new Worker() {
				public int work(int index) { return routeName(index); }
			},
			new Worker() {
				public int work(int index) { return entranceName(index); }
			},
			new Worker() {
				public int work(int index) { return realLocName(index); }
			},
			new Worker() {
				public int work(int index) { return cctvTagName(index); }
			},
		};

		// Sized for the five text fields plus the five numeric fields formatted below.
		mArray = new String[workers.length + 5];
		int[] buffer = new int[128];

		for (int j = 0; j < workers.length; j++) {
			int i = 0;
			// Same grow-before-overflow loop as the other readers: the value is stored first, and
			// the buffer doubles as soon as i reaches its length.
			while ((buffer[i] = workers[j].work(i)) != 0) {
				i++;
				if (i >= buffer.length) {
					int[] newbuffer = new int[buffer.length * 2];
					System.arraycopy(buffer, 0, newbuffer, 0, buffer.length);
					buffer = newbuffer;
				}
			}
			int[] newbuffer = new int[i];
			System.arraycopy(buffer, 0, newbuffer, 0, i);
			String str = new String(newbuffer, 0, newbuffer.length);
			mArray[j] = str;
		}

		// Formats the ints as decimal strings so getData can return every field in one array. For
		// example, a distance of 1500 is stored as "1500" at index 5 and parsed back to 1500 by
		// prepareArray.
		mArray[workers.length] = String.format("%d", distance());
		mArray[workers.length + 1] = String.format("%d", aheadType());
		mArray[workers.length + 2] = String.format("%d", realLocKm());
		mArray[workers.length + 3] = String.format("%d", longitude());
		mArray[workers.length + 4] = String.format("%d", latitude());
		// Copies the freshly read strings into the Java fields, parsing indexes 5 to 9 with
		// Integer.parseInt.
		prepareArray();
		}

		/**
		 * Maps mArray to the Java fields. It needs at least ten entries, with 5 to 9 holding
		 * decimal ints, or it throws ArrayIndexOutOfBoundsException or NumberFormatException.
		 */
		private void 	prepareArray() {
			mName = mArray[0];
			mRouteName = mArray[1];
			mEntranceName = mArray[2];
			mRealLocName = mArray[3];
			mCctvTagName = mArray[4];
			mDistance = Integer.parseInt(mArray[5]);
			mAheadType = Integer.parseInt(mArray[6]);
			mRealLocKm = Integer.parseInt(mArray[7]);
			mLongitude = Integer.parseInt(mArray[8]);
			mLatitude = Integer.parseInt(mArray[9]);
		}

		/**
		 * The setters change only the Java field, not native memory. While mArray is null, the
		 * next getter rebuilds every field from native memory and replaces the value set here.
		 */
		public void setDistance(int distance) {
			mDistance = distance;
		}
		
		public int getDistance() {
			// The first getter call triggers the native read. Later calls return the cached Java
			// field until cleanData() clears mArray.
			if (mArray == null) getStringCodePoints();
			return mDistance;
		}
		
		public void setRealLocKm(int realLocKm) {
			mRealLocKm = realLocKm;
		}
		
		public int getRealLocKm() {
			if (mArray == null) getStringCodePoints();
			return mRealLocKm;
		}
		
		public void setAheadType(int aheadType) {
			mAheadType = aheadType;
		}
		
		public int getAheadType() {
			if (mArray == null) getStringCodePoints();
			return mAheadType;
		}
		
		public void setLongitude(int longitude) {
			mLongitude = longitude;
		}
		
		public int getLongitude() {
			if (mArray == null) getStringCodePoints();
			return mLongitude;
		}
		
		public void setLatitude(int latitude) {
			mLatitude = latitude;
		}
		
		public int getLatitude() {
			if (mArray == null) getStringCodePoints();
			return mLatitude;
		}
		
		public String getName() {
			if (mArray == null) getStringCodePoints();
			return mName;
		}
		
		public String getRouteName() {
			if (mArray == null) getStringCodePoints();
			return mRouteName;
		}
		
		public String getEntranceName() {
			if (mArray == null) getStringCodePoints();
			return mEntranceName;
		}
		
		public String getRealLocName() {
			if (mArray == null) getStringCodePoints();
			return mRealLocName;
		}
		
		public String getCctvTagName() {
			if (mArray == null) getStringCodePoints();
			return mCctvTagName;
		}
		
		/**
		 * Returns the cache array itself, not a copy. Writes into it change what a later
		 * prepareArray would parse, but they do not change the Java fields until then.
		 */
		public String[] getData() {
			if (mArray == null) getStringCodePoints();
			return mArray;
		}
		
		/**
		 * Replaces the cache with caller data and parses it at once, so data must satisfy
		 * prepareArray's layout of ten entries. A null array throws NullPointerException.
		 */
		public void setData(String[] data) {
			mArray = data;
			prepareArray();
		}
		
		/**
		 * Drops the cache, so the next getter reads native memory again and overwrites any values
		 * from the setters or setData.
		 */
		public void cleanData() {
			mArray = null;
		}
		
		private native void allocate();

		private native void allocateArray(int size);
		
		@Cast("wchar_t")
		final native int name(int i);

		private native sdkHighwayNextNInfo_S name(
				int i, @Cast("wchar_t") int symbolname);

		@Cast("wchar_t")
		final native int routeName(int i);

		private native sdkHighwayNextNInfo_S routeName(
				int i, @Cast("wchar_t") int routename);

		@Cast("wchar_t")
		final native int entranceName(int i);

		private native sdkHighwayNextNInfo_S entranceName(int i, @Cast("wchar_t") int entranceName);

		@Cast("wchar_t")
		final native int realLocName(int i);

		private native sdkHighwayNextNInfo_S realLocName(int i, @Cast("wchar_t") int realLocName);

		@Cast("wchar_t")
		final native int cctvTagName(int i);

		private native sdkHighwayNextNInfo_S cctvTagName(int i,
				@Cast("wchar_t") int cctvTagName);

		private native int distance();

		private native sdkHighwayNextNInfo_S distance(int distance);

		private native int realLocKm();

		private native sdkHighwayNextNInfo_S realLocKm(int realLocKm);

		private native int aheadType();

		private native sdkHighwayNextNInfo_S aheadType(int aheadType);

		private native int longitude();

		private native sdkHighwayNextNInfo_S longitude(int longitude);

		private native int latitude();

		private native sdkHighwayNextNInfo_S latitude(int latitude);
		
	}

	// Itinerary entry written in bulk by CRoutePlanner.GetItinerayInfoList. The Pointer
	// constructor wraps an existing address, while the int constructor allocates an array of that
	// many entries.
	public static class sdkItineraryInfo_S extends Pointer {
		static {
			Loader.load();
		}

		public sdkItineraryInfo_S() {
			allocate();
		}

		public sdkItineraryInfo_S(int size) {
			allocateArray(size);
		}

		public sdkItineraryInfo_S(Pointer p) {
			super(p);
		}

		private native void allocate();

		private native void allocateArray(int size);

		public native int latitude();

		public native sdkItineraryInfo_S latitude(int latitude);

		public native int longtitude();

		public native sdkItineraryInfo_S longtitude(int longtitude);

		/**
		 * The street id is returned by value, so JavaCPP allocates a separate copy for each call.
		 */
		public native @ByVal
		sdkStreetId streetId();

		public native sdkItineraryInfo_S streetId(
				@ByVal sdkStreetId streetId);
	}

	// One lane entry, returned by value from sdkLaneMarkingsInfo_S.laneMark(i). Changing it has no
	// effect on the parent until it is written back with laneMark(i, value).
	public static class sdkLaneMarkingPtInfo_S extends Pointer {
		static {
			Loader.load();
		}

		public sdkLaneMarkingPtInfo_S() {
			allocate();
		}

		public sdkLaneMarkingPtInfo_S(int size) {
			allocateArray(size);
		}

		public sdkLaneMarkingPtInfo_S(Pointer p) {
			super(p);
		}

		public sdkLaneMarkingPtInfo_S position(int position) {
			return (sdkLaneMarkingPtInfo_S) super
					.position(position);
		}

		private native void allocate();

		private native void allocateArray(int size);

		public native boolean isTaken();

		public native sdkLaneMarkingPtInfo_S isTaken(boolean isTaken);

		public native int laneMarkingType();

		public native sdkLaneMarkingPtInfo_S laneMarkingType(
				int laneMarkingType);
	}

	// Filled by CNaviEngine.GetLaneMarkingsInfo. Each laneMark(i) call returns a copy of entry i.
	public static class sdkLaneMarkingsInfo_S extends Pointer {
		static {
			Loader.load();
		}

		public sdkLaneMarkingsInfo_S() {
			allocate();
		}

		public sdkLaneMarkingsInfo_S(int size) {
			allocateArray(size);
		}

		public sdkLaneMarkingsInfo_S(Pointer p) {
			super(p);
		}

		private native void allocate();

		private native void allocateArray(int size);

		public native @ByVal
		sdkLaneMarkingPtInfo_S laneMark(int i);

		public native sdkLaneMarkingsInfo_S laneMark(int i,
						@ByVal sdkLaneMarkingPtInfo_S laneMark);
	}

	@Name("sdkPOIId")
	public static class sdkPOIId extends Pointer {
		public sdkPOIId(Pointer p) {
			super(p);
		}
	}

	// Previous and next exit record filled by CDbFinder.GetStreetHighwayExits. Eight wide-char
	// fields are read through Worker and cached as Strings.
	public static class sdkPrevNextExit_S extends Pointer {
		static {
			Loader.load();
		}

		public sdkPrevNextExit_S() {
			allocate();
		}

		public sdkPrevNextExit_S(int size) {
			allocateArray(size);
		}

		public sdkPrevNextExit_S(Pointer p) {
			super(p);
		}

		public sdkPrevNextExit_S position(int position) {
			return (sdkPrevNextExit_S) super.position(position);
		}

		public interface Worker {
			public int work(int index);
		}

		/**
		 * The order follows the workers array, not the order of the field declarations. wPreKm is
		 * index 2 and wPreExit is index 3, even though wPreExit is declared first further down.
		 */
		private String[] mArray = null;
		// Reads every NUL-terminated wide-char field into mArray
		public void getStringCodePoints() {
		Worker[] workers = new Worker[] {
			new Worker() {
				public int work(int index) { return wPreRouteName(index); }
			},
			new Worker() {
				public int work(int index) { return wPreDir(index); }
			},
			new Worker() {
				public int work(int index) { return wPreKm(index); }
			},
			new Worker() {
				public int work(int index) { return wPreExit(index); }
			},
			new Worker() {
				public int work(int index) { return wNextRouteName(index); }
			},
			new Worker() {
				public int work(int index) { return wNextDir(index); }
			},
			new Worker() {
				public int work(int index) { return wNextKm(index); }
			},
			new Worker() {
				public int work(int index) { return wNextExit(index); }
			},
		};

		mArray = new String[workers.length];
		// Shared buffer that grows by doubling. Each field's String is built from only its own
		// characters.
		int[] buffer = new int[128];

		for (int j = 0; j < workers.length; j++) {
			int i = 0;
			while ((buffer[i] = workers[j].work(i)) != 0) {
				i++;
				if (i >= buffer.length) {
					int[] newbuffer = new int[buffer.length * 2];
					System.arraycopy(buffer, 0, newbuffer, 0, buffer.length);
					buffer = newbuffer;
				}
			}
			int[] newbuffer = new int[i];
			System.arraycopy(buffer, 0, newbuffer, 0, i);
			String str = new String(newbuffer, 0, newbuffer.length);
			mArray[j] = str;
		}
		}

		public String getPreRouteName() {
			// Reads native memory on the first String getter only. Call getStringCodePoints()
			// again after the struct is refilled.
			if (mArray == null) getStringCodePoints();
			return mArray[0];
		}

		public String getPreDir() {
			if (mArray == null) getStringCodePoints();
			return mArray[1];
		}
		
		public String getPreKm() {
			if (mArray == null) getStringCodePoints();
			return mArray[2];
		}
		
		public String getPreExit() {
			if (mArray == null) getStringCodePoints();
			return mArray[3];
		}
		
		public String getNextRouteName() {
			if (mArray == null) getStringCodePoints();
			return mArray[4];
		}
		
		public String getNextDir() {
			if (mArray == null) getStringCodePoints();
			return mArray[5];
		}
		
		public String getNextKm() {
			if (mArray == null) getStringCodePoints();
			return mArray[6];
		}
		
		public String getNextExit() {
			if (mArray == null) getStringCodePoints();
			return mArray[7];
		}
		
		private native void allocate();

		private native void allocateArray(int size);

		@Cast("wchar_t")
		public native int wPreRouteName(int i);

		public native sdkPrevNextExit_S wPreRouteName(int i,
				@Cast("wchar_t") int preRouteName);

		@Cast("wchar_t")
		public native int wPreDir(int i);

		public native sdkPrevNextExit_S wPreDir(int i,
				@Cast("wchar_t") int preDir);

		@Cast("wchar_t")
		public native int wPreExit(int i);

		public native sdkPrevNextExit_S wPreExit(int i,
				@Cast("wchar_t") int preExit);
		
		@Cast("wchar_t")
		public native int wPreKm(int i);

		public native sdkPrevNextExit_S wPreKm(int i,
				@Cast("wchar_t") int preKm);

		@Cast("wchar_t")
		public native int wNextRouteName(int i);

		public native sdkPrevNextExit_S wNextRouteName(int i,
				@Cast("wchar_t") int nextRouteName);

		@Cast("wchar_t")
		public native int wNextDir(int i);

		public native sdkPrevNextExit_S wNextDir(int i,
				@Cast("wchar_t") int nextDir);

		@Cast("wchar_t")
		public native int wNextExit(int i);

		public native sdkPrevNextExit_S wNextExit(int i,
				@Cast("wchar_t") int nextExit);
		
		@Cast("wchar_t")
		public native int wNextKm(int i);

		public native sdkPrevNextExit_S wNextKm(int i,
				@Cast("wchar_t") int nextKm);
	}

	@Name("sdkStreetId")
	public static class sdkStreetId extends Pointer {
		public sdkStreetId(Pointer p) {
			super(p);
		}
	}

	@Name("sdkTurnInfoId")
	public static class sdkTurnInfoId extends Pointer {
		public sdkTurnInfoId(Pointer p) {
			super(p);
		}
	}

	// Settings store. PolnavApplication.getNativeConfigManager and CNaviEngine.GetConfigManager
	// return the engine's own instance, while this constructor allocates a separate native one.
	@Name("CConfigManager")
	public static class CConfigManager extends Pointer {
		static {
			Loader.load();
		}

		public CConfigManager() {
			allocate();
		}

		private native void allocate();

		public native void SetDrawRealCar(boolean turn);
		
		public native void SetRoadSignImageSize(int iImageSize);
		
		public native void EnableEearlyPrompt(boolean bValue);
		
		public native void EnableApproachingView(boolean bValue);

		public native void SetIsAutoZoomOn(boolean bEnable);

		public native void Set3DLandmarkDisplayState(int iValue);

		public native void SetIs3DLandmarkGLDisplayed(boolean bValue);

		/**
		 * fFltRatio must hold at least nCount floats, since the count is all native code receives
		 * about the array.
		 */
		public native void SetExtendStreetTextRatioByClass(FloatPointer fFltRatio, int nCount);

		public native void SetStreetTextRatio(float fValue);

		public native void SetStreetWidthRatio(float fValue);

		public native void SetTurnArrowRatio(float fValue);

		public native float GetHidePoiNameAboveScale();

		public native void SetCarComponentSelectedIndex(int nCarCompID);

		public native int GetCarComponentSelectedIndex();

		public native void SetCarComponentRatioIn3dView(float fCarScaleFactor);

		public native void SetCarComponentRatioIn2dView(float fCarScaleFactor);

		public native int GetCarComponentNumber();

		public native WCharPointer GetCarComponentName();

		public native WCharPointer GetCarComponentNameAt(int nIndex);

		public native int GetCurrentTimeZoneIndex();

		public native void SetCurrentTimeZone(int nTimeZoneIndex);

		public native WCharPointer GetMapCodeAt(int iMapIndex);

		public native WCharPointer GetMapVersionAt(int iMapIndex);

		public native WCharPointer GetMapBuildDateAt(int iMapIndex);

		public native WCharPointer GetMapSourceAt(int iMapIndex);

		public native WCharPointer GetMapRegionAt(int iMapIndex);

		public native int GetTotalMapCount();

		public native int GetTotalTextLanguage();

		public native WCharPointer GetTextLanguageAt(int nIndex);

		/**
		 * Selects the text language by index, with the index taken from 0 to
		 * GetTotalTextLanguage() - 1. bForceQuit is passed through to native code.
		 */
		public native boolean SetTextLanguageAt(int nIndex,
                boolean bForceQuit);

		public native boolean ReloadVoiceLanguage();


		public native int GetCurrentTextLangIndex();

		public native int GetTotalVoiceLanguage();

		public native WCharPointer GetVoiceLanguageAt(int nIndex);

		public native WCharPointer GetVoiceLanguageValueAt(int nIndex);

		public native boolean SetVoiceLanguageAt(int nIndex);

		public native int GetCurrentVoiceLangIndex();

		public native void SetVolumeMute(boolean turn);

		public native boolean IsVolumeMuteOn();

		public native void SetNoSpeedCamRelease(boolean bRelease);

		public native void EnableSpeedAlert(boolean bValue);

		public native void EnableGPSFixedPrompt(boolean bValue);

		/**
		 * The native unsigned char comes back as a signed Java byte, so values above 127 read as
		 * negative. Use value & 0xFF to recover them; for example, 200 reads as -56, and -56 &
		 * 0xFF gives 200 again.
		 */
		@Cast("unsigned char")
		public native byte GetGPSInfoDay();

		@Cast("unsigned char")
		public native byte GetGPSInfoHour();

		@Cast("unsigned char")
		public native byte GetGPSInfoMinute();

		@Cast("unsigned char")
		public native byte GetGPSInfoMonth();

		@Cast("unsigned char")
		public native byte GetGPSInfoSecond();

		/**
		 * The unsigned short year arrives as a signed Java short. Values above 32767 would read as
		 * negative, so mask with & 0xFFFF when a full range is needed.
		 */
		@Cast("unsigned short")
		public native short GetGPSInfoYear();

		public native double GetGPSInfoLatitude();

		public native double GetGPSInfoLongitude();

		/**
		 * The satellite getters take a system index and a signal index and return a ShortPointer
		 * into native memory rather than a plain value.
		 */
		@Cast("unsigned short")
		public native ShortPointer GetGPSInfoAzimuthAt(int nSystemIndex, int nSignalIndex);

		@Cast("unsigned short")
		public native ShortPointer GetGPSInfoElevationAt(int nSystemIndex, int nSignalIndex);

		@Cast("unsigned short")
		public native ShortPointer GetGPSInfoSignalQualityAt(int nSystemIndex, int nSignalIndex);

		public native int GetGPSInfoFixMode();

		@Cast("unsigned short")
		public native ShortPointer GetGPSTotalNumSatsInView(int nSystemIndex);

		@Cast("unsigned short")
		public native ShortPointer GetGPSInfoSatelliteNumberAt(int nSystemIndex, int nSignalIndex);

		public native boolean IsGPSInfoValid();

		public native boolean IsGPSInfoUsedInSolutionAt(int nSystemIndex, int nSignalIndex);

		public native double GetGPSInfoCarSpeed();

		public native double GetGPSInfoCarAltitude();

		public native double GetGPSInfoCourse();

		public native void SetPOIShowOnMap(boolean bValue);

		public native void SetShowPOIAt(int nCategoryIndex, boolean bValue);

		public native boolean IsAutoZoomOn();

		public native boolean GetIsShowPOIAt(int nIndex);

		public native void SetShowAllPOI(boolean bEnable);

		public native boolean Is3DLandmarkGLDisplayed();

		public native int GetPOICategoryCount();

		public native WCharPointer GetPOITextAt(int iCategory);

		public native fiImagePointer GetPOIIconAt(int iCategory);

		public native int GetSpeedCameraDistanceIndex();

		public native void SetSpeedCameraDistance(int distance);

		public native void SetPOISizeOnMap(int nPOIsize);

		public native void SetDrawSpeedCameraOnMap(boolean turn);

		public native boolean IsDrawSpeedCameraOnMap();

		public native void SetRepeatSimulate(boolean turn);

		public native boolean IsSimualationRepeated();

		/**
		 * Three narrow char* strings (vendor, language, gender), each built for example with new
		 * BytePointer(String).
		 */
		public native void SetTTSVendor(@Cast("const char *") BytePointer pchVendor, @Cast("const char *") BytePointer pchLang, @Cast("const char *") BytePointer pchGender);

		public native void SetVehicleHeadingState(int nHeadingState);

		public native int GetVehicleHeadingState();

		public native void SetSpeedAlertType(int speedAlertType);
		
		public native void GetJpegExifPoint(WCharPointer pchFileName,
                @ByRef IntPointer nLongitude, @ByRef IntPointer nLatitude);

		public native void GetJpegExifSize(WCharPointer pchFileName,
                @ByRef IntPointer nWidth, @ByRef IntPointer nHeight);

		public native long GetJpegExifLongitude(WCharPointer pchFileName);

		public native long GetJpegExifLatitude(WCharPointer pchFileName);

		public native void SetDisplayFontSize(int nFontSize);

		/**
		 * Returns whether the license is valid and writes a day count through pDays.
		 */
		public native boolean IsLicenseValid(
				@ByRef IntPointer pDays);

		public native int GetSpeedAlertTypeIndex();

		public native void SetDayNightMode(int iMode);

		public native int GetCurrentDayNightMode();

		public native void GetCarLocation(
                @ByRef IntPointer nLng, @ByRef IntPointer nLat);

		public native int GetCarOrientation();

		public native void SetHideOnewayAboveScale(float fScale);

		public native void SetHideGeoNameAboveScale(float fScale);

		public native void SetHidePoiNameAboveScale(float fScale);

		public native void SetSaveCarLoc(boolean bEnable);

		public native boolean IsSaveCarAllowed();

		public native void SwitchToPrevVoiceLanguage();

		public native void SwitchToNextVoiceLanguage();

		public native void SetCurrentDaySkin(int iSkinIndex);

		public native int GetCurrentDaySkinIndex();

		public native void SetCurrentNightSkin(int iSkinIndex);
		
		public native int GetCurrentNightSkinIndex();

		public native void SetDrawPoiName(boolean bDraw);

		public native boolean IsDrawPoiName();

		public native void SetPoiTextRatio(float fPoiRatio);

		public native void SwitchToNextTextLanguage();

		public native void SwitchToPrevTextLanguage();

		public native void EnableTTSForSpeedCameraAlert(
                boolean bEnable);

		public native void EnableAllTTSGuidanceVoice(boolean bEnable);

		public native int Get3DLandmarkDisplayState();

		public native WCharPointer GetEngineVersion();

		public native WCharPointer GetGPSInfoFixModeText();

		public native WCharPointer GetPolnavDeviceId();

		/**
		 * Overload that fills two caller-supplied wide buffers, one with the raw device id and one
		 * with the formatted id, instead of returning a pointer.
		 */
		public native void GetPolnavDeviceId(WCharPointer deviceId,
				WCharPointer formattedDeviceId);

		public native WCharPointer GetSDKVersion();

		public native boolean IsAllTTSGuidanceVoiceEnable();

		public native boolean IsEarlyPromptEnable();

		public native boolean IsEnableApproachingView();

		public native boolean IsEnableSpeedAlert();

		public native boolean IsGPSFixedPromptEnable();

		public native boolean IsNoSpeedCamRelease();

		public native boolean IsSpeedCameraReleaseSoundOn();

		public native boolean IsSpeedCameraSoundOn();

		public native boolean IsSpeedCameraVisualOn();

		public native boolean IsTTSForSpeedCameraAlertEnable();

		/**
		 * Passes a category, a subcategory and a count to native code as three ints.
		 */
		public native void SetShowSpecicalPOIsOnlyList(int category,
				int subCategory, int count);

		public native void SetSpeedCamShowBelowScale(float fScale);

		public native void SetSpeedCameraReleaseSound(boolean bEnable);

		public native void SetSpeedCameraSound(boolean bEnable);

		public native void SetSpeedCameraVisual(boolean bEnable);
		
	}
}
