package com.dorritec.polnav.mobile.caltazo.jni;

import com.googlecode.javacpp.IntPointer;
import com.googlecode.javacpp.Pointer;
import com.googlecode.javacpp.WCharPointer;
import com.googlecode.javacpp.annotation.ByRef;
import com.googlecode.javacpp.annotation.ByVal;
import com.googlecode.javacpp.annotation.Cast;
import com.googlecode.javacpp.annotation.Name;
import com.dorritec.polnav.mobile.caltazo.PolnavSdkInterface;

/**
 * Java-side facade over the native finder. Each wrapper method forwards to its NativePolnavApi
 * counterpart while holding the SDK-wide monitor.
 */
public class PolnavApi
{
	@Name("sdkPOIId")
	static public class sdkPOIId extends com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.sdkPOIId 
	{
		/**
		 * This is the only constructor, so instances are always built from an existing Pointer, as
		 * Poi_GetPhoneInputObjAt does.
		 */
		public sdkPOIId(Pointer p) { super(p); }
	}
	
	
	
	/**
	 * Every public method takes the monitor from mSdkInterface.getMutex() around its native call,
	 * so calls from different threads into the native finder never overlap. Java monitors are
	 * reentrant, so a thread that already holds the lock can call these methods again without
	 * blocking. Exclusion only holds if getMutex() hands every caller the same object.
	 */
	@Name("CDbFinder")
	public static class CDbFinder
	{
	    /**
	     * Must be set before any method runs. Each method synchronizes on mSdkInterface.getMutex()
	     * without a check, so a null here throws NullPointerException before the native call.
	     */
	    private PolnavSdkInterface mSdkInterface = null;
	    /**
	     * Must be non-null before any method runs, because every method dereferences it inside the
	     * lock without a check.
	     */
	    private NativePolnavApi.CDbFinder mNativeCDbFinder = null;	

		/**
		 * The lock ends at return. The caller therefore reads the returned WCharPointer without
		 * holding it, and another thread's native call may run before that read. The same applies
		 * to every pointer-returning method below.
		 */
		public WCharPointer GetLocCity(int nLongitude, int nLatitude) 
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    	        WCharPointer p = mNativeCDbFinder.GetLocCity(nLongitude, nLatitude);
    	        return p;			
			}
		}

		public WCharPointer GetLocProvince(int nLongitude, int nLatitude) 
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    	        WCharPointer p = mNativeCDbFinder.GetLocProvince(nLongitude, nLatitude);
    	        return p;			
			}
		}

		public WCharPointer GetLocHighCity(int nLongitude, int nLatitude) 
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    	        WCharPointer p = mNativeCDbFinder.GetLocHighCity(nLongitude, nLatitude);
    	        return p;			
			}
		}

		public WCharPointer GetLocLowCity(int nLongitude, int nLatitude) 
		{			
    		synchronized (mSdkInterface.getMutex()) 
            {
    	        WCharPointer p = mNativeCDbFinder.GetLocLowCity(nLongitude, nLatitude);
    	        return p;			
			}
		}
		
		/**
		 * nHouseNum is passed to native code as a reference, so the call may write into it.
		 */
		public WCharPointer GetLocAddress(int nLongitude, int nLatitude, @ByRef IntPointer nHouseNum, @Cast("bool&") boolean bIsRightSide)
		{			
    		synchronized (mSdkInterface.getMutex()) 
            {
    	        WCharPointer p = mNativeCDbFinder.GetLocAddress(nLongitude, nLatitude, nHouseNum, bIsRightSide);
    	        return p;			
			}
		}
		
		public WCharPointer GetLocStreetName(int nLongitude, int nLatitude) 
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    	        WCharPointer p = mNativeCDbFinder.GetLocStreetName(nLongitude, nLatitude);
    	        return p;			
			}
		}
		
		public int GetRoadFrcAtCarPos()
		{			
    		synchronized (mSdkInterface.getMutex()) 
            {
    	        int n = mNativeCDbFinder.GetRoadFrcAtCarPos();
    	        return n;			
			}
		}

		public int GetRoadSpdAtCarPos()
		{			
    		synchronized (mSdkInterface.getMutex()) 
            {
    	        int n = mNativeCDbFinder.GetRoadSpdAtCarPos();
    	        return n;			
			}
		}
		
		public boolean IsHighwayAtCarPos()
		{			
    		synchronized (mSdkInterface.getMutex()) 
            {
    	        boolean b = mNativeCDbFinder.IsHighwayAtCarPos();
    	        return b;			
			}
		}

		public boolean GetMapInfoAtCarPos(WCharPointer source, WCharPointer mapCode, WCharPointer buildDate)
		{			
    		synchronized (mSdkInterface.getMutex()) 
            {
    	        boolean b = mNativeCDbFinder.GetMapInfoAtCarPos(source, mapCode, buildDate);
    	        return b;			
			}
		}
		
		public IntPointer St_StartShortSpell(@ByRef IntPointer number)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    	        IntPointer p = mNativeCDbFinder.St_StartShortSpell(number);
    	        return p;			
			}
		}
		
		/**
		 * The Java int is cast to the native wchar_t on the call. The same cast applies to every
		 * enterKey parameter below.
		 */
		public IntPointer St_ShortSpell(@Cast("wchar_t")int enterKey, @ByRef IntPointer number)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    	        IntPointer p = mNativeCDbFinder.St_ShortSpell(enterKey, number);
    	        return p;
    	            
			}
		}
		
		public int St_GetShortSpellWordCount()
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    	        int nResult = mNativeCDbFinder.St_GetShortSpellWordCount();
    	        return nResult;
			}
		}
		
		public WCharPointer St_GetShortSpellWordAt(int index)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    	        WCharPointer p = mNativeCDbFinder.St_GetShortSpellWordAt(index);
    	        return p;			
			}
		}

		public IntPointer Poi_StartShortSpell(@ByRef IntPointer number)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    	        IntPointer p = mNativeCDbFinder.Poi_StartShortSpell(number);
    	        return p;
			}
		}
		
		public IntPointer Poi_ShortSpell(@Cast("wchar_t")int enterKey, @ByRef IntPointer number)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    	        IntPointer p = mNativeCDbFinder.Poi_ShortSpell(enterKey, number);
    	        return p;
            }
		}
		
		public int Poi_GetShortSpellWordCount()
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    	        int nResult = mNativeCDbFinder.Poi_GetShortSpellWordCount();
    	        return nResult;
			}
		}
		
		public WCharPointer Poi_GetShortSpellWordAt(int index)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    	        WCharPointer p = mNativeCDbFinder.Poi_GetShortSpellWordAt(index);
    	        return p;			
			}
		}

		public IntPointer City_StartSmartInput(@ByRef IntPointer number)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    	        IntPointer p = mNativeCDbFinder.City_StartSmartInput(number);
    	        return p;
			}
		}
		
		public IntPointer City_SmartInput(@Cast("wchar_t")int enterKey, @ByRef IntPointer number)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    	        IntPointer p = mNativeCDbFinder.City_SmartInput(enterKey, number);
    	        return p;			
			}
		}
		
		public int City_GetSmartInputObjCount()
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    	        int nCnt = mNativeCDbFinder.City_GetSmartInputObjCount();
    	        return nCnt;			
			}
		}
		
		public WCharPointer City_GetSmartInputObjAt(int index)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
	    		WCharPointer p = mNativeCDbFinder.City_GetSmartInputObjAt(index);
    	        return p;			
			}
		}

		public WCharPointer City_GetSmartInputSubObjAt(int index) 
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
	    		WCharPointer p = mNativeCDbFinder.City_GetSmartInputSubObjAt(index);
    	        return p;			
			}
		}

		public void City_SelectSmartInputObjAt(int index) 
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			mNativeCDbFinder.City_SelectSmartInputObjAt(index);
			}
		}
		
		public void City_SelectCurrentCity() 
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			mNativeCDbFinder.City_SelectCurrentCity();
			}
		}

		public WCharPointer City_GetSelectedCityName() 
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
	    		WCharPointer p = mNativeCDbFinder.City_GetSelectedCityName();
	    		return p;
			}
		}
		
		public WCharPointer City_GetCurrentCityName() 
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			WCharPointer p = mNativeCDbFinder.City_GetCurrentCityName();
    			return p;
			}
		}
		
		public void  City_ResetCityList() 
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			mNativeCDbFinder.City_ResetCityList();
			}
		}
		
		public boolean City_SelectedCityIsPostcode() 
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			boolean b = mNativeCDbFinder.City_SelectedCityIsPostcode();
    			return b;
			}
		}
		
		public boolean City_SelectedCityHasCityCenter() 
		{
		
    		synchronized (mSdkInterface.getMutex()) 
            {
    			boolean b = mNativeCDbFinder.City_SelectedCityHasCityCenter();
    			return b;
			}
		}

		public boolean City_SelectedCityIsAllCity() 
		{
		
    		synchronized (mSdkInterface.getMutex()) 
            {
    			boolean b = mNativeCDbFinder.City_SelectedCityIsAllCity();
    			return b;
			}
		}

		public int City_GetSmartInputObjId()
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			int nIndex = mNativeCDbFinder.City_GetSmartInputObjId();
    			return nIndex;
			}
		}

		public int City_GetSmartInputTokenCount(int maxTokenNumber)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			int nCnt = mNativeCDbFinder.City_GetSmartInputTokenCount(maxTokenNumber);
    			return nCnt;
			}
		}
		
		public IntPointer City_SelectToken(int index, @ByRef IntPointer number) 
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			IntPointer p = mNativeCDbFinder.City_SelectToken(index, number);
    			return p;
			}
		}
		
		public WCharPointer City_GetSmartInputString()
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			WCharPointer p = mNativeCDbFinder.City_GetSmartInputString();
    			return p;
			}
		}
		
		public IntPointer St_StartSmartInput(@ByRef IntPointer number)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			IntPointer p = mNativeCDbFinder.St_StartSmartInput(number);
    			return p;
			}
		}
		
		public IntPointer St_SmartInput(@Cast("wchar_t")int enterKey, @ByRef IntPointer number)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			IntPointer p = mNativeCDbFinder.St_SmartInput(enterKey, number);
    			return p;
			}
		}
		
		public IntPointer St_SmartInputWords(WCharPointer words)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			IntPointer p = mNativeCDbFinder.St_SmartInputWords(words);
    			return p;
			}
		}
		
		public int St_GetSmartInputObjCount()
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			int nCnt = mNativeCDbFinder.St_GetSmartInputObjCount();
    			return nCnt;
			}
		}
		
		public WCharPointer St_GetSmartInputObjAt(int index)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			WCharPointer p = mNativeCDbFinder.St_GetSmartInputObjAt(index);
    			return p;
			}
		}
		
		public WCharPointer St_GetSmartInputSubObjAt(int index)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			WCharPointer p = mNativeCDbFinder.St_GetSmartInputSubObjAt(index);
    			return p;
			}
		}

		public void St_SelectSmartInputObjAt(int index)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			mNativeCDbFinder.St_SelectSmartInputObjAt(index);
			}
		}

		public WCharPointer St_GetSelectedStreet() 
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			WCharPointer p = mNativeCDbFinder.St_GetSelectedStreet();
    			return p;
			}
		}
		
		public int St_GetSelectedStreetIndex() 
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			int n = mNativeCDbFinder.St_GetSelectedStreetIndex();
    			return n;
			}
		}

		public int St_GetSmartInputTokenCount(int maxTokenNumber)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			int n = mNativeCDbFinder.St_GetSmartInputTokenCount(maxTokenNumber);
    			return n;
			}
		}

		public WCharPointer St_GetToken(int index)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			WCharPointer p = mNativeCDbFinder.St_GetToken(index);
    			return p;
			}
		}
		
		public IntPointer St_SelectToken(int index, @ByRef IntPointer number)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			IntPointer p = mNativeCDbFinder.St_SelectToken(index, number);
    			return p;
			}
		}

		public WCharPointer St_GetSmartInputString()
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			WCharPointer p = mNativeCDbFinder.St_GetSmartInputString();
    			return p;
			}
		}
		
		public IntPointer Poi_StartSmartInput(@ByRef IntPointer number)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			IntPointer p = mNativeCDbFinder.Poi_StartSmartInput(number);
    			return p;
			}
		}
		
		public IntPointer Poi_SmartInput(@Cast("wchar_t")int enterKey, @ByRef IntPointer number)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			IntPointer p = mNativeCDbFinder.Poi_SmartInput(enterKey, number);
    			return p;
			}
		}
		
		public int Poi_GetSmartInputObjCount() 
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			int n = mNativeCDbFinder.Poi_GetSmartInputObjCount();
    			return n;
			}
		}

		public WCharPointer Poi_GetSmartInputObjAt(int index) 
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			WCharPointer p = mNativeCDbFinder.Poi_GetSmartInputObjAt(index);
    			return p;
			}
		}
		
		public WCharPointer Poi_GetSmartInputSubObjAt(int index) 
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			WCharPointer p = mNativeCDbFinder.Poi_GetSmartInputSubObjAt(index);
    			return p;
			}
		}

		public void Poi_SelectSmartInputObjAt(int index) 
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			mNativeCDbFinder.Poi_SelectSmartInputObjAt(index);
			}
		}

		public int Poi_GetSmartInputTokenCount(int maxTokenNumber)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			int n = mNativeCDbFinder.Poi_GetSmartInputTokenCount(maxTokenNumber);
    			return n;
			}
		}
		
		public IntPointer Poi_SelectToken(int index, @ByRef IntPointer number)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			IntPointer p = mNativeCDbFinder.Poi_SelectToken(index, number);
    			return p;
			}
		}
		
		public WCharPointer GetSmartInputTokenAt(int index)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			WCharPointer p = mNativeCDbFinder.GetSmartInputTokenAt(index);
    			return p;
			}
		}

		public IntPointer Bpm_Start(@ByRef IntPointer number)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			IntPointer p = mNativeCDbFinder.Bpm_Start(number);
    			return p;
			}
		}

		public IntPointer Bpm_Input(@Cast("wchar_t")int enterKey, @ByRef IntPointer number)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			IntPointer p = mNativeCDbFinder.Bpm_Input(enterKey, number);
    			return p;
			}
		}
		
		public IntPointer Bpm_InputDel(@ByRef IntPointer number)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			IntPointer p = mNativeCDbFinder.Bpm_InputDel(number);
    			return p;
			}
		}
		
		public int Bpm_GetTokenCount()
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			int n = mNativeCDbFinder.Bpm_GetTokenCount();
    			return n;
			}
		}
		
		public WCharPointer Bpm_GetTokenAt(int index) 
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			WCharPointer p = mNativeCDbFinder.Bpm_GetTokenAt(index);
    			return p;
			}
		}

		public IntPointer Pinyin_Start(@ByRef IntPointer number)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			IntPointer p = mNativeCDbFinder.Pinyin_Start(number);
    			return p;
			}
		}
		
		public IntPointer Pinyin_Input(@Cast("wchar_t")int enterKey, @ByRef IntPointer number)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			IntPointer p = mNativeCDbFinder.Pinyin_Input(enterKey, number);
    			return p;
			}
		}
		
		public IntPointer Pinyin_InputDel(@ByRef IntPointer number)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			IntPointer p = mNativeCDbFinder.Pinyin_InputDel(number);
    			return p;
			}
		}
		
		public int Pinyin_GetTokenCount()
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			int n = mNativeCDbFinder.Pinyin_GetTokenCount();
    			return n;
			}
		}
		
		public WCharPointer Pinyin_GetTokenAt(int index) 
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			WCharPointer p = mNativeCDbFinder.Pinyin_GetTokenAt(index);
    			return p;
			}
		}
		
		/**
		 * Unlike the other Start methods, this returns nothing, so number is the only thing the
		 * caller gets back.
		 */
		public void Stb_StartBrowse(@ByRef IntPointer number)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			mNativeCDbFinder.Stb_StartBrowse(number);
			}
		}

		public int Stb_GetBrowseObjCount()
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			int n = mNativeCDbFinder.Stb_GetBrowseObjCount();
    			return n;
			}
		}

		public WCharPointer Stb_GetBrowseTextAt(int index)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			WCharPointer p = mNativeCDbFinder.Stb_GetBrowseTextAt(index);
    			return p;
			}
		}
		
		public WCharPointer Stb_GetBrowseSubTextAt(int index)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			WCharPointer p = mNativeCDbFinder.Stb_GetBrowseSubTextAt(index);
    			return p;
			}
		}

		public void Stb_SelectBrowseObjAt(int index)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			mNativeCDbFinder.Stb_SelectBrowseObjAt(index);
			}
		}
		
		public int Stb_GetBrowseStrokeCount(int index)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			int n = mNativeCDbFinder.Stb_GetBrowseStrokeCount(index);
    			return n;
			}
		}

		public IntPointer Poi_StartPhoneInput(@ByRef IntPointer number)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			IntPointer p = mNativeCDbFinder.Poi_StartPhoneInput(number);
    			return p;
			}
		}
		public IntPointer Poi_PhoneInput(@Cast("wchar_t")int enterKey, @ByRef IntPointer number)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			IntPointer p = mNativeCDbFinder.Poi_PhoneInput(enterKey, number);
    			return p;
			}
		}
		public int Poi_GetPhoneInputObjCount()
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			int n = mNativeCDbFinder.Poi_GetPhoneInputObjCount();
    			return n;
			}
		}
		public void Poi_SelectPhoneInputObjAt(int index)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			mNativeCDbFinder.Poi_SelectPhoneInputObjAt(index);
			}
		}
		public @ByVal sdkPOIId Poi_GetPhoneInputObjAt(int index)
		{
			NativePolnavApi.sdkPOIId p;
    		// Only the native call is made under the lock. The rewrap below touches no SDK state.
    		synchronized (mSdkInterface.getMutex()) 
            {
    			p = mNativeCDbFinder.Poi_GetPhoneInputObjAt(index);
			}
    		// The native binding returns NativePolnavApi.sdkPOIId, but the declared return type is
    		// this class's subclass, so the value has to be rewrapped.
    		sdkPOIId pp;
    		// capacity(0) sets p's capacity to 0 and returns p itself, so the new wrapper is built
    		// from that same Pointer.
    		pp = new sdkPOIId(p.capacity(0));
    		return pp;
		}
		public WCharPointer Poi_GetPhoneTextAt(int index)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			WCharPointer p = mNativeCDbFinder.Poi_GetPhoneTextAt(index);
    			return p;
			}
		}
		public WCharPointer Poi_GetPhoneSubTextAt(int index)
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			WCharPointer p = mNativeCDbFinder.Poi_GetPhoneSubTextAt(index);
    			return p;
			}
		}
		public WCharPointer Poi_GetPhoneInputKeyArray()
		{
    		synchronized (mSdkInterface.getMutex()) 
            {
    			WCharPointer p = mNativeCDbFinder.Poi_GetPhoneInputKeyArray();
    			return p;
			}
		}
	}
}
