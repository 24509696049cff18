package com.dorritec.polnav.mobile.caltazo.jni;
import com.googlecode.javacpp.IntPointer;
import com.googlecode.javacpp.Pointer;
import com.googlecode.javacpp.WCharPointer;
import com.googlecode.javacpp.annotation.ByRef;
import com.googlecode.javacpp.annotation.ByVal;
import com.googlecode.javacpp.annotation.Cast;
import com.googlecode.javacpp.annotation.Name;
import com.dorritec.polnav.mobile.caltazo.PolnavSdkInterface;

public class PolnavApi
{
	@Name("CSdkFeature")
	public static class CSdkFeature extends NativePolnavApi.CSdkFeature
	{
		/**
		 * Wraps an existing native address; no native object is created here.
		 */
		public CSdkFeature(Pointer p)
		{
			super(p);
		}
	}

	@Name("fiImage")
	public static class fiImagePointer extends NativePolnavApi.fiImagePointer
	{
		public fiImagePointer(Pointer p)
		{
			super(p);
		}	
	}
	
	@Name("sdkAddressPointId")
	public static class sdkAddressPointId extends NativePolnavApi.sdkAddressPointId
	{
		public sdkAddressPointId(Pointer p)
		{
			super(p);
		}	
	}
	
	@Name("sdkPOIId")
	public static class sdkPOIId extends NativePolnavApi.sdkPOIId
	{
		public sdkPOIId(Pointer p)
		{
			super(p);
		}	
	}	
	
	@Name("sdkStreetId")
	public static class sdkStreetId extends NativePolnavApi.sdkStreetId
	{
		public sdkStreetId(Pointer p)
		{
			super(p);
		}	
	}
	
	/** Wraps the native finder; every native call runs under the SDK mutex. */
	@Name("CDbFinder")
	public static class CDbFinder
	{
		private PolnavSdkInterface mSdkInterface = null;
		private NativePolnavApi.CDbFinder mNativeCDbFinder = null;
		
		public int GetStreetObjCount( WCharPointer pName )
		{
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetStreetObjCount(pName);
			}
		}
		
		public WCharPointer GetStreetNameAt( int n  )
		{
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetStreetNameAt(n);
			}
		}
		
		public WCharPointer GetStreetCityNameAt( int n )
		{
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetStreetCityNameAt(n);
			}
		}
		
		public void SelectStreet( int idx )
		{
			synchronized (mSdkInterface.getMutex())
			{
				mNativeCDbFinder.SelectStreet(idx);
			}
		}
		
		/**
		 * Both IntPointers receive the values written by the native call, so each must point to at
		 * least one int.
		 */
		public void GetStreetCenter( @ByRef IntPointer rnLongitude, @ByRef IntPointer rnLatitude )
		{
			synchronized (mSdkInterface.getMutex())
			{
				mNativeCDbFinder.GetStreetCenter(rnLongitude, rnLatitude);
			}
		}

		public boolean GetHouseNoRange( @ByRef IntPointer pnLo, @ByRef IntPointer pnHi )
		{
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetHouseNoRange(pnLo,pnHi);
			}
		}
		
		public void GetHouseNoPt( int nHouseNo, @ByRef IntPointer rnLongitude, @ByRef IntPointer rnLatitude )
		{
			synchronized (mSdkInterface.getMutex())
			{
				mNativeCDbFinder.GetHouseNoPt(nHouseNo,rnLongitude, rnLatitude);
			}
		}
		
		/**
		 * The key is passed as an int cast to wchar_t. The count comes back through the second
		 * pointer, which must hold at least one int.
		 */
		public IntPointer Hn_EnterKey( @Cast("wchar_t") int digit, @ByRef IntPointer pnIngnoreDgtCnt )
		{
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.Hn_EnterKey(digit,pnIngnoreDgtCnt);
			}			
		}
		
		public IntPointer Hn_GetAllowedKeys()
		{
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.Hn_GetAllowedKeys();
			}
		}
		
		public void Hn_Clean()
		{
			synchronized (mSdkInterface.getMutex())
			{
				mNativeCDbFinder.Hn_Clean();
			}
		}

		public int GetIntersectionCount()
		{
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetIntersectionCount();
			}	
		}
		
		public WCharPointer GetIntersectionAt( int nIndex )
		{
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetIntersectionAt(nIndex);
			}
		}
		
		public void GetIntersectionPt( int intersecIdx, @ByRef IntPointer rnLongitude, @ByRef IntPointer rnLatitude )
		{
			synchronized (mSdkInterface.getMutex())
			{
				mNativeCDbFinder.GetIntersectionPt(intersecIdx, rnLongitude, rnLatitude);
			}
			
		}
				
		/**
		 * The lock covers only the native call. The result is wrapped after the mutex is released,
		 * which touches no finder state.
		 */
		public CSdkFeature CreateCityCenterFeature(  )
		{
			NativePolnavApi.CSdkFeature p;
			synchronized (mSdkInterface.getMutex())
			{			
				p = mNativeCDbFinder.CreateCityCenterFeature();	
			}
			// capacity(0) returns the same pointer with its capacity reset, so the wrapper refers
			// to the native feature rather than a new one.
			CSdkFeature pp = new CSdkFeature(p.capacity(0));
			return pp;
		}	
		
		/**
		 * A null sid throws NullPointerException here, before the mutex is taken.
		 */
		public CSdkFeature CreateStreetFeature( @ByVal sdkStreetId sid )
		{
			NativePolnavApi.sdkStreetId str = new NativePolnavApi.sdkStreetId(sid.capacity(0));
			NativePolnavApi.CSdkFeature p;
			synchronized (mSdkInterface.getMutex())
			{
				p = mNativeCDbFinder.CreateStreetFeature(str);
			}
			// A null native result maps to null rather than to a wrapper around address zero. The
			// same holds for every Create*Feature below except CreateCityCenterFeature.
			return p!=null?new CSdkFeature(p.capacity(0)):null;			
		}
		
		public CSdkFeature CreateStreetCenterFeature( int nLongitude, int nLatitude )
		{
			NativePolnavApi.CSdkFeature p;
			synchronized (mSdkInterface.getMutex())
			{
				p = mNativeCDbFinder.CreateStreetCenterFeature(nLongitude, nLatitude);
			}
			return p!=null?new CSdkFeature(p.capacity(0)):null;
		}
				
		public CSdkFeature CreateIntersectionFeature( int nLongitude, int nLatitude  )
		{
			NativePolnavApi.CSdkFeature p;
			synchronized (mSdkInterface.getMutex())
			{
				p = mNativeCDbFinder.CreateIntersectionFeature(nLongitude,nLatitude);
			}
			return p!=null?new CSdkFeature(p.capacity(0)):null; 	
		}
		
		public CSdkFeature CreateAddressFeature( int nLongitude, int nLatitude, int nHn )
		{
			NativePolnavApi.CSdkFeature p;
			synchronized (mSdkInterface.getMutex())
			{
				p = mNativeCDbFinder.CreateAddressFeature(nLongitude,nLatitude,nHn);
			}		
			return p!=null?new CSdkFeature(p.capacity(0)):null;	
		}
		
		/**
		 * The id is rewrapped as the native type before the call; a null id throws before locking.
		 */
		public CSdkFeature CreateAddressPointFeature( @ByRef sdkAddressPointId sid )
		{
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
				p = mNativeCDbFinder.CreateCoordinateFeature(nLongitude, nLatitude);
			}
			return p!=null?new CSdkFeature(p.capacity(0)):null;	
		}
		
		public int InitPoiCat(  )
		{
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.InitPoiCat();
			}
		}
		
		public WCharPointer GetPoiCatAt( int nIndex )
		{
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetPoiCatAt(nIndex);
			}
		}
		
		/**
		 * The icon pointer is handed back outside the mutex. Any later read of it is not
		 * serialized with other finder calls.
		 */
		public fiImagePointer GetPoiCatIconAt( int nIndex  )
		{
			NativePolnavApi.fiImagePointer p;
			synchronized (mSdkInterface.getMutex())
			{
				p = mNativeCDbFinder.GetPoiCatIconAt(nIndex);
			}
			return p!=null?new fiImagePointer(p.capacity(0)):null;
		}
		
		public int GetPoiCatSelectIndex(  )
		{		
			synchronized (mSdkInterface.getMutex())
			{	
				return mNativeCDbFinder.GetPoiCatSelectIndex();
			}
		}
		
		public int SelectPoiCat( int nIndex  )
		{
			synchronized (mSdkInterface.getMutex())
			{				
				return mNativeCDbFinder.SelectPoiCat(nIndex);
			}
		}
		
		public WCharPointer GetPoiSubCatAt( int nIndex )
		{
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetPoiSubCatAt(nIndex);
			}
		}
		
		public int GetPoiSubCatEnumAt( int nIndex )
		{
			synchronized (mSdkInterface.getMutex())
			{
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
			return p!=null?new fiImagePointer(p.capacity(0)):null;
		}
		
		public int GetPoiSubCatSelectIndex(  )
		{
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetPoiSubCatSelectIndex(); 
			}
		}
		
		public void SelectPoiSubCat( int nIndex )
		{
			synchronized (mSdkInterface.getMutex())
			{
				mNativeCDbFinder.SelectPoiSubCat(nIndex); 
			}
		}
		
		/**
		 * The cast reinterprets the int buffer as wide characters, so each int element carries one
		 * character of the name.
		 */
		public int GetPoiCountByName( @Cast("wchar_t *") IntPointer name  )
		{
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetPoiCountByName(name);
			}
		}
		
		/**
		 * The phone text uses the same int-per-character buffer as GetPoiCountByName.
		 */
		public int GetPoiCountByPhone( @Cast("wchar_t *") IntPointer name )
		{
			synchronized (mSdkInterface.getMutex())
			{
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
			return p!=null?new sdkPOIId(p.capacity(0)):null;
		}
		
		/**
		 * The returned text pointer is used after the mutex is released, like every WCharPointer
		 * result here.
		 */
		public WCharPointer GetPoiTextAt( int nIndex )
		{
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetPoiTextAt(nIndex);
			}
		}
		
		public WCharPointer GetPoiSubTextAt( int nIndex )
		{
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetPoiSubTextAt(nIndex); 
			}
		}
		
		public WCharPointer GetPoiCityName( int nIndex )
		{
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetPoiCityName(nIndex);
			}
		}
		
		public int GetPoiDistance( int nIndex )
		{
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetPoiDistance(nIndex);
			}
		}
		
		public int GetPoiAzimuth( int nIndex )
		{
			synchronized (mSdkInterface.getMutex())
			{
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
			return p!=null?new sdkPOIId(p.capacity(0)):null;
		}
		
		public int GetNearByPoiCount( int nLongitude, int nLatitude )
		{
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetNearByPoiCount(nLongitude, nLatitude);
			}
		}
		
		/**
		 * nSize is passed unchanged as the element count of anSubCategory, so the buffer must hold
		 * at least nSize ints.
		 */
		public int GetNearByPoiCountByMultiSubCategory( int nLon, int nLat, IntPointer anSubCategory, int nSize )
		{
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetNearByPoiCountByMultiSubCategory(nLon,nLat,anSubCategory,nSize);
			}
		}
		
		/**
		 * Each per-POI lookup below rewraps poi before locking. A null poi therefore fails with
		 * NullPointerException and never reaches native code.
		 */
		public int GetPoiCategory( @ByVal sdkPOIId poi )
		{
			NativePolnavApi.sdkPOIId p = new sdkPOIId(poi.capacity(0));
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetPoiCategory(p);
			}
		}
		
		public int GetPoiSubCategory( @ByVal sdkPOIId poi )
		{
			NativePolnavApi.sdkPOIId p = new sdkPOIId(poi.capacity(0));
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetPoiSubCategory(p);
			}
		}
		
		public int GetPoiVendorCategory( @ByVal sdkPOIId poi )
		{
			NativePolnavApi.sdkPOIId p = new sdkPOIId(poi.capacity(0));
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetPoiVendorCategory(p);
			}
		}
		
		/**
		 * buf is filled by the native call, so the caller must allocate it large enough for the
		 * name.
		 */
		public void GetPoiCategoryName( @ByVal sdkPOIId poi, WCharPointer buf )
		{
			NativePolnavApi.sdkPOIId p = new sdkPOIId(poi.capacity(0));
			synchronized (mSdkInterface.getMutex())
			{
				mNativeCDbFinder.GetPoiCategoryName(p, buf);
			}
		}
		
		public void GetPoiSubCategoryName( @ByVal sdkPOIId poi, WCharPointer buf )
		{
			NativePolnavApi.sdkPOIId p = new sdkPOIId(poi.capacity(0));
			synchronized (mSdkInterface.getMutex())
			{
				mNativeCDbFinder.GetPoiSubCategoryName(p, buf);
			}
		}
		
		public WCharPointer GetPoiPhoneNum( @ByVal sdkPOIId poi )
		{
			NativePolnavApi.sdkPOIId p1 = new sdkPOIId(poi.capacity(0));
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetPoiPhoneNum(p1);
			}
		}
		
		public WCharPointer GetPoiStreetName( @ByVal sdkPOIId poi )
		{
			NativePolnavApi.sdkPOIId p1 = new sdkPOIId(poi.capacity(0));
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetPoiStreetName(p1);
			}
		}
		
		public WCharPointer GetPoiName( @ByVal sdkPOIId poi  )
		{
			NativePolnavApi.sdkPOIId p1 = new sdkPOIId(poi.capacity(0));
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetPoiName(p1);
			}
		}
		
		/**
		 * This overload writes into buf, while GetPoiCityName(int) returns the text for a list
		 * index.
		 */
		public void GetPoiCityName( @ByVal sdkPOIId poi, WCharPointer buf  )
		{
			NativePolnavApi.sdkPOIId p1 = new sdkPOIId(poi.capacity(0));
			synchronized (mSdkInterface.getMutex())
			{
				mNativeCDbFinder.GetPoiCityName(p1,buf);
			}
		}
		
		public WCharPointer GetPoiLowCityName( @ByVal sdkPOIId poi )
		{
			NativePolnavApi.sdkPOIId p1 = new sdkPOIId(poi.capacity(0));
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetPoiLowCityName(p1);
			}
		}
		
		public WCharPointer GetPoiHiCityName( @ByVal sdkPOIId poi  )
		{
			NativePolnavApi.sdkPOIId p1 = new sdkPOIId(poi.capacity(0));
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetPoiHiCityName(p1);		
			}
		}
		
		public WCharPointer GetPoiProvinceName( @ByVal sdkPOIId poi )
		{
			NativePolnavApi.sdkPOIId p1 = new sdkPOIId(poi.capacity(0));
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetPoiProvinceName(p1);		
			}
		}
		
		public WCharPointer GetPoiCountryName( @ByVal sdkPOIId poi )
		{
			NativePolnavApi.sdkPOIId p1 = new sdkPOIId(poi.capacity(0));
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetPoiCountryName(p1);
			}
		}
		
		public int GetPoiIconCode( @ByVal sdkPOIId poi )
		{
			NativePolnavApi.sdkPOIId p1 = new sdkPOIId(poi.capacity(0));
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetPoiIconCode(p1);
			}
		}
		
		/**
		 * GetPoiPt and GetPoiRoutePt write into the two IntPointers the same way GetStreetCenter
		 * does.
		 */
		public void GetPoiPt( @ByVal sdkPOIId poi, @ByRef IntPointer rnLongitude, @ByRef IntPointer rnLatitude  )
		{
			NativePolnavApi.sdkPOIId p1 = new sdkPOIId(poi.capacity(0));
			synchronized (mSdkInterface.getMutex())
			{
				mNativeCDbFinder.GetPoiPt(p1, rnLongitude, rnLatitude);
			}
		}
		
		public void GetPoiRoutePt( @ByVal sdkPOIId poi, @ByRef IntPointer rnLongitude, @ByRef IntPointer rnLatitude  )
		{
			NativePolnavApi.sdkPOIId p1 = new sdkPOIId(poi.capacity(0));
			synchronized (mSdkInterface.getMutex())
			{
				mNativeCDbFinder.GetPoiRoutePt(p1, rnLongitude, rnLatitude);
			}
		}
		
		/**
		 * w and h go to the native call unchanged. A null result maps to null.
		 */
		public fiImagePointer GetPoiIcon( int nCode, int w, int h )
		{
			NativePolnavApi.fiImagePointer p;
			synchronized (mSdkInterface.getMutex())
			{
				p = mNativeCDbFinder.GetPoiIcon(nCode, w,h);
			}
			return p!=null?new fiImagePointer(p.capacity(0)):null;
		}
		
		public fiImagePointer GetPoiSubCatIcon( int nSubCat, int w, int h )
		{
			NativePolnavApi.fiImagePointer p;
			synchronized (mSdkInterface.getMutex())
			{
				p = mNativeCDbFinder.GetPoiSubCatIcon(nSubCat,w,h);
			}
			return p!=null?new fiImagePointer(p.capacity(0)):null;
		}
		
		/**
		 * infoType is passed as an int cast to sdkPoiDetailInfoType; no range check happens on
		 * this side.
		 */
		public WCharPointer GetPoiDetailInfo( @ByVal sdkPOIId poi, @Cast("sdkPoiDetailInfoType") int infoType )
		{
			NativePolnavApi.sdkPOIId p1 = new sdkPOIId(poi.capacity(0));
			synchronized (mSdkInterface.getMutex())
			{
				return mNativeCDbFinder.GetPoiDetailInfo(p1, infoType);
			}
		}
	}
}
