package com.dorritec.polnav.mobile.caltazo.jni;

import com.googlecode.javacpp.BytePointer;
import com.googlecode.javacpp.FloatPointer;
import com.googlecode.javacpp.IntPointer;
import com.googlecode.javacpp.Pointer;
import com.googlecode.javacpp.WCharPointer;
import com.googlecode.javacpp.annotation.ByRef;
import com.googlecode.javacpp.annotation.ByVal;
import com.googlecode.javacpp.annotation.Cast;
import com.googlecode.javacpp.annotation.Name;
import com.dorritec.polnav.mobile.caltazo.PolnavSdkInterface;

/**
 * Java wrappers around the native Polnav SDK classes. Each call is forwarded
 * to the native layer while holding the SDK mutex.
 */
public class PolnavApi {

    /********************************
     * CDbFinder class
     */
    @Name("CDbFinder")
	static public class CDbFinder
    {
        final static public int sdkLangCodeENG = 0;
        final static public int sdkLangCodeGER = 1;
        final static public int sdkLangCodeFRE = 2;
        final static public int sdkLangCodeDUT = 3;
        final static public int sdkLangCodeITA = 4;
        final static public int sdkLangCodeSPA = 5;
        final static public int sdkLangCodePOR = 6;
        
        /**
         * The Unicode group starts at CHT, which shares the value 10 with sdkLangUnicodeBegin.
         * Values 7 to 9 are unassigned.
         */
        final static public int sdkLangUnicodeBegin= 10;
        /**
         * A code c is in this second group exactly when c >= sdkLangUnicodeBegin, for example CHS
         * = 11.
         */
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
         * sdkLangCodeNum is 20 and sits between VIE (19) and SGP (21), so SGP is not below it.
         */
        final static public int sdkLangCodeNum = 20;
        final static public int sdkLangCodeSGP = 21;
        
        /**
         * Kinds of POI detail information; 0 marks an unknown kind.
         */
        final static public int sdkPoiDetailInfo_Unknow = 0;
		final static public int sdkPoiDetailInfo_Address = 1;
		final static public int sdkPoiDetailInfo_Tel = 2;
		final static public int sdkPoiDetailInfo_OpenTime = 3;    	
    	
    	private PolnavSdkInterface mSdkInterface = null;
    	private NativePolnavApi.CDbFinder mNativeCDbFinder = null;
    	
		/**
		 * Every method of this class needs sdkInterface to supply both the mutex and the native
		 * finder.
		 */
		public CDbFinder(PolnavSdkInterface sdkInterface)
		{
	    		mSdkInterface = sdkInterface;
	    		// The native finder is fetched once and cached. If the interface later hands out a
	    		// different finder, this wrapper keeps using the old one. A null sdkInterface
	    		// fails here with a NullPointerException.
	    		mNativeCDbFinder = mSdkInterface.getNativeDbFinder();
		}
		
		/**
		 * Find the DB index of the POI by ID
		 * @return POI index in DB
		 */
		public int GetPOILocalId(@ByVal final sdkPOIId id)
		{
			// capacity(0) sets the capacity of id to zero and returns id itself, so this wraps the
			// caller's native object rather than building a new one. Note that this call resets
			// id's capacity as a side effect. The wrapping happens before the lock is taken.
			NativePolnavApi.sdkPOIId p = new NativePolnavApi.sdkPOIId(id.capacity(0));
			// Every wrapper takes the mutex owned by the shared PolnavSdkInterface. Calls through
			// this finder, the config manager and any other wrapper on the same interface are
			// therefore serialized against each other, not only within this class.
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
			// Same as GetPOILocalId: capacity(0) returns id itself, so the native call sees the
			// caller's address ID object, whose capacity is reset to zero.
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
				// The native string pointer is returned after the monitor is released. Reading its
				// characters later is not covered by the mutex, so copy the text before other
				// threads make SDK calls. The same applies to every WCharPointer getter below.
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
				// The selection is held in the native finder. The province, city and city-center
				// getters below answer for whatever country was selected last, so select in the
				// order country, province, high city, low city.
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
				// Changes the state read by GetSelectProvince and GetProvince, and by the city
				// lists under this province.
				mNativeCDbFinder.SelectProvince(index);
			}											
		}
		
		/**
		 * @return Name of currently selected province
		 */
		public WCharPointer GetSelectProvince()
		{
			synchronized (mSdkInterface.getMutex()) {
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
				// The returned value is the number of low level cities under the chosen high level
				// city, not an index, despite the local variable name.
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
				// Takes an absolute index across the whole map, while SelectLowCity returns the
				// absolute index of its selection. Pass that result back here, not a relative
				// position.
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
				// The returned absolute index is the form GetLowCityAt and GetLowCity use.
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
				// The two IntPointers are output parameters filled by the native call and must
				// each point to at least one int. The coordinates describe the city selected last.
				int nResult = mNativeCDbFinder.GetCityCenter(rnLongitude, rnLatitude);
				return nResult;
			}				
		}
		
		/**
		 * Forwards to the native check under the SDK mutex and returns its answer unchanged.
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
				// Coordinates use the same integer units as GetCityCenter returns.
				WCharPointer p = mNativeCDbFinder.GetLocCountry(nLongitude, nLatitude);
				return p;
			}				
		}
    	
    } // class CDbFinder
	

	/********************************
     * CConfigManager class
     */
    @Name("CConfigManager")
	static public class CConfigManager
    {
    	/**
    	 * Both fields stay null in this class, since nothing shown assigns them.
    	 */
    	private PolnavSdkInterface mSdkInterface = null;
    	private NativePolnavApi.CConfigManager mNativeCConfigManager = null;
		
		/**
		 * Show or hide a POI
		 * @param nIndex The index of the POI
		 * @param bIsShow Show or hide, true means show, false means hide
		 */
		public void SetShowPOIAt(int nIndex, boolean bIsShow)
		{
			synchronized (mSdkInterface.getMutex()) {
				// nIndex selects the POI whose visibility GetIsShowPOIAt reports.
				mNativeCConfigManager.SetShowPOIAt(nIndex, bIsShow);
			}
		}
		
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
				mNativeCConfigManager.EnableApproachingView(bIsEnable);
			}
		}
		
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
				mNativeCConfigManager.SetRepeatSimulate(bIsRepeat);
			}
		}
		
		public boolean IsSimualationRepeated()
		{
			synchronized (mSdkInterface.getMutex()) {
				boolean b = mNativeCConfigManager.IsSimualationRepeated();
				return b;
			}
		}
		
		public boolean IsLicenseValid(@ByRef IntPointer rnErrorCode)
		{
			synchronized (mSdkInterface.getMutex()) {
				// rnErrorCode receives the native error code by reference, so it must point to at
				// least one int.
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
			synchronized (mSdkInterface.getMutex()) {
				// The position is stored only when bSave is true; IsSaveCarAllowed reads the flag
				// back.
				mNativeCConfigManager.SetSaveCarLoc(bSave);
			}
		}
		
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
			synchronized (mSdkInterface.getMutex()) {
				// The value is a plain multiplier of the default width: 1.0 keeps the default, and
				// 2.0 draws every street class twice as wide.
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
				// 0 is small, 1 is medium and 2 is large.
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
				mNativeCConfigManager.SetSpeedCamShowBelowScale(fRatio);
			}
		}
		
		/**
		 * Set scale to hide oneway
		 */
		public void SetHideOnewayAboveScale(float fScale)
		{
			synchronized (mSdkInterface.getMutex()) {
				mNativeCConfigManager.SetHideOnewayAboveScale(fScale);
			}
		}
		
		/**
		 * Set the scale at which geographic names are hide during navigation
		 */
		public void SetHideGeoNameAboveScale(float fScale)
		{
			synchronized (mSdkInterface.getMutex()) {
				mNativeCConfigManager.SetHideGeoNameAboveScale(fScale);
			}
		}		
		
		/**
		 * @param fRatio Relative size when the car component is displayed
		 */
		public void SetCarComponentRatioIn2dView(float fRatio)
		{
			synchronized (mSdkInterface.getMutex()) {
				mNativeCConfigManager.SetCarComponentRatioIn2dView(fRatio);
			}
		}		

		/**
		 * @param fRatio 	Relative size when the car component is displayed
		 */
		public void SetCarComponentRatioIn3dView(float fRatio)
		{
			synchronized (mSdkInterface.getMutex()) {
				mNativeCConfigManager.SetCarComponentRatioIn3dView(fRatio);
			}
		}			
		
		/**
		 * Set Display font size
		 */
		public void SetDisplayFontSize(int type)
		{
			synchronized (mSdkInterface.getMutex()) {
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
				mNativeCConfigManager.EnableSpeedAlert(bIsEnable);
			}
		}
		
		public boolean IsEnableSpeedAlert()
		{
			synchronized (mSdkInterface.getMutex()) {
				boolean b = mNativeCConfigManager.IsEnableSpeedAlert();
				return b;
			}			
		}
		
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
				// 0 uses the static prompt only, 1 alerts every 5 km, and 2 alerts every 10 km.
				// GetSpeedAlertTypeIndex returns the same index.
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
				// Each BytePointer is passed as a C string and must hold NUL-terminated text.
				// Example values: name "CHS_Nuance", voiceName "Mandarin", voiceQuality
				// "standard".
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
				mNativeCConfigManager.EnableGPSFixedPrompt(bIsGPSFixedPromptEnable);
			}			
		}
		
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
				mNativeCConfigManager.EnableEearlyPrompt(bIsEarlyPromptEnable);
			}						
		}

		public boolean IsEarlyPromptEnable()
		{
			synchronized (mSdkInterface.getMutex()) {
				boolean b = mNativeCConfigManager.IsEarlyPromptEnable();
				return b;
			}									
		}
		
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
				mNativeCConfigManager.EnableAllTTSGuidanceVoice(bAllTTSGuidanceVoice);
			}									
		}
		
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
				mNativeCConfigManager.EnableTTSForSpeedCameraAlert(bIsTTSForSCAEnable);
			}												
		}

		public int GetCurrentTimeZoneIndex()
		{
			synchronized (mSdkInterface.getMutex()) {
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
				mNativeCConfigManager.SetCurrentTimeZone(nTimeZoneIndex);
			}													
		}
		
		/**
		 * @return Polnav device ID
		 */
		public WCharPointer GetPolnavDeviceId()
		{
			synchronized (mSdkInterface.getMutex()) {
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
				// UUID and deviceID are output buffers supplied by the caller and written by the
				// native call.
				mNativeCConfigManager.GetPolnavDeviceId(UUID, deviceID);
			}																			
		}

		/**
		 * Set whether to draw POI name
		 */
		public void SetDrawPoiName(boolean bIsDraw)
		{
			synchronized (mSdkInterface.getMutex()) {
				mNativeCConfigManager.SetDrawPoiName(bIsDraw);
			}														
		}
		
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
			synchronized (mSdkInterface.getMutex()) {
				mNativeCConfigManager.SetHidePoiNameAboveScale(fScale);
			}														
		}
		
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
				// Only type is used. The action and value arguments are still forwarded to the
				// native call.
				mNativeCConfigManager.SetShowSpecicalPOIsOnlyList(action, type, value);
			}														
		}        	

		/**
		 * @return Number of car component plugins, like cars, airplanes, yatch, ships
		 */
		public int GetCarComponentNumber()
		{
			synchronized (mSdkInterface.getMutex()) {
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
				// Per the method's documentation this takes a plugin ID, while
				// GetCarComponentNameAt takes an index in [0, GetCarComponentNumber()).
				mNativeCConfigManager.SetCarComponentSelectedIndex(nIndex);
			}																			
		}
		
		/**
		 * @return Selected car component name
		 */
		public WCharPointer GetCarComponentName()
		{
			synchronized (mSdkInterface.getMutex()) {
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
				// nIndex should lie in [0, GetCarComponentNumber()).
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
				// nSize tells the native side how many floats to read from pArray, so it must not
				// exceed the floats available in pArray.
				mNativeCConfigManager.SetExtendStreetTextRatioByClass(pArray, nSize);
			}																			
		}
		
    };


    /**
     * POI ID: corresponding class sdkPOIId in native library
     *
     * Data that may be cross reference between database and real POIs
     */
	@Name("sdkPOIId")
	static public class sdkPOIId extends NativePolnavApi.sdkPOIId {

		/**
		 * Wraps an existing native sdkPOIId at p; no new native memory is allocated here.
		 */
		public sdkPOIId(Pointer p)
		{
			super(p);
		}
	}
	
	/**
     * Address ID: corresponding class sdkAddrId in native library
     */
	@Name("sdkAddrId")
	static public class sdkAddrId extends NativePolnavApi.sdkAddrId {

		/**
		 * Wraps an existing native sdkAddrId at p; no new native memory is allocated here.
		 */
		public sdkAddrId(Pointer p){
			super(p);
		}
	}

};
