package com.dorritec.polnav.mobile.caltazo.jni;

import com.googlecode.javacpp.FunctionPointer;
import com.googlecode.javacpp.IntPointer;
import com.googlecode.javacpp.Pointer;
import com.googlecode.javacpp.WCharPointer;
import com.googlecode.javacpp.annotation.ByRef;
import com.googlecode.javacpp.annotation.ByVal;
import com.googlecode.javacpp.annotation.Cast;
import com.googlecode.javacpp.annotation.Name;
import com.dorritec.polnav.mobile.caltazo.PolnavSdkInterface;

/**
 * Java-facing wrappers over the NativePolnavApi bindings. Ids and callbacks given to callers are
 * PolnavApi subclasses, so results from the native layer are rewrapped before they are returned.
 */
public class PolnavApi {
    
    /**
     * The CDbFinder class defines a set of utility functions for complex data processing : POI(Point Of
     * Interest) search,Navigation Address-to-Coordinate translation,Address search
     * 
     * <p>
     * Every call is forwarded to the native finder while holding the SDK mutex.
     * </p>
     */
    @Name("CDbFinder")
    public static class CDbFinder {
        /**
         * Every method locks on this object's mutex before it touches mNativeCDbFinder. Both
         * fields must therefore be set before the first call. If either is null, each method
         * throws NullPointerException before any native code runs.
         */
        private PolnavSdkInterface mSdkInterface = null;

        /**
         * Each method below is its own lock section. A count followed by an indexed read
         * (Addr_GetTokenCount then Addr_GetTokenAt, or GetMatchObjectNumber then
         * GetMatchObjectTextAt) is not atomic as a pair. A caller that needs the two to agree
         * across threads can hold the same mutex around both calls. This works because Java
         * monitors are reentrant.
         */
        private com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.CDbFinder mNativeCDbFinder = null;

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
            // The initial value is never returned. The result is always assigned inside the lock,
            // and if the native call throws, the exception leaves the method. The same holds for
            // the defaults of -1, 0 and false in the methods below.
            WCharPointer result = null;
            synchronized (mSdkInterface.getMutex()) {
                // capacity(0) is called for its return value, which is poi itself, so the native
                // id is built from the caller's object. As a side effect, poi's capacity stays at
                // 0 after this call.
                result = mNativeCDbFinder.GetPoiFullAddress(
                        new com.dorritec.polnav.mobile.caltazo.jni.PolnavApi.sdkPOIId(
                                poi.capacity(0)));
            }

            // The caller reads the returned text after the mutex has been released.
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
                // nEnterKeyCount is passed by reference, so the caller must supply an IntPointer
                // with at least one element at its current position.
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
                // ch is a single wchar_t value carried in an int. A Java char widens to it
                // directly, so the Enter key '\n' arrives as 10.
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
                // nIndex is forwarded without a range check here. Addr_GetTokenCount gives the
                // range to stay within.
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
                // The select-all value 0xffffffff from the comment above is the int -1 in Java,
                // because the literal fills all 32 bits.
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
                // nIndex is forwarded without a range check here. Addr_GetAddressCount gives the
                // range to stay within.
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
                // Both coordinates are written through the references. The caller allocates each
                // IntPointer with at least one element and reads it with get() after the call
                // returns.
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
                // rnDistance and rnTime are outputs written by reference. The boolean is returned
                // exactly as the native call gave it.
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
                // position(0) resets each callback's position and returns the same object, which
                // is then rewrapped as the PolnavApi callback type. A null poiFunc or poiExtFunc
                // throws NullPointerException here, before the native call. pFilterName is passed
                // unchanged, so a null filter reaches the native side as null. The whole native
                // scan runs while this thread holds the mutex, so other threads calling into this
                // finder wait until it returns.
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
                // This takes the same mutex that GetNearbyPOIObjs holds for the whole scan. Called
                // from another thread, it waits until that scan has returned. Called from a scan
                // callback on the scanning thread, it does not wait, because Java monitors are
                // reentrant.
                mNativeCDbFinder.BreakScanNearbyPOIObjs();
            }
        }

        /**
         * <strong> Set the filter name used when scanning nearby POI objs </strong>
         */
        public void SetScanNearbyPOIObjsFilterName(
                WCharPointer pFilterName) {
            synchronized (mSdkInterface.getMutex()) {
                // Locks separately from GetNearbyPOIObjs, so a new filter set from another thread
                // while a scan runs is applied only after that scan has returned.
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
                // wszName is one wchar_t value, not a string pointer. A Java char can be passed as
                // it is.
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
                result = mNativeCDbFinder.GetPinyinKey(wszName);
            }

            return result;
        }

        public int GetNearbyStreet(int nLongitude, int nLatitude) {
            int result = 0;
            synchronized (mSdkInterface.getMutex()) {
                result = mNativeCDbFinder.GetNearbyStreet(nLongitude, nLatitude);
            }

            return result;
        }

        public WCharPointer GetNearbyStreetTextAt(int nIndex) {
            WCharPointer result = null;
            synchronized (mSdkInterface.getMutex()) {
                result = mNativeCDbFinder.GetNearbyStreetTextAt(nIndex);
            }

            return result;
        }

        public WCharPointer GetNearbyStreetSubTextAt(int nIndex) {
            WCharPointer result = null;
            synchronized (mSdkInterface.getMutex()) {
                result = mNativeCDbFinder.GetNearbyStreetSubTextAt(nIndex);
            }

            return result;
        }

        public void SelectNearbyStreet(int nIndex) {
            synchronized (mSdkInterface.getMutex()) {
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
                // rnEnterKeyCount is passed by reference, so the caller must supply an IntPointer
                // with at least one element.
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
                // ch carries one wchar_t value, so Enter ('\n') arrives as 10, as in
                // Addr_InputKey.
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

            // A null from the native layer stays null. Otherwise the native id is rewrapped as the
            // PolnavApi sdkPOIId. capacity(0) returns the same native object and leaves its
            // capacity at 0.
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
                result = mNativeCDbFinder.Poi_GetPostcodeSmartInputString();
            }

            return result;
        }

        @ByVal
        public sdkPOIId GetPoiById(int nPoiId) {
            com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.sdkPOIId obj = null;
            synchronized (mSdkInterface.getMutex()) {
                obj = mNativeCDbFinder.GetPoiById(nPoiId);
            }

            // Same null mapping and rewrap as Poi_GetPostcodeInputObjAt.
            return obj != null ? new sdkPOIId(obj.capacity(0)) : null;
        }

        @ByVal
        public sdkFeatureId GetFeatureById(int nFeatureId) {
            com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.sdkFeatureId obj = null;
            synchronized (mSdkInterface.getMutex()) {
                obj = mNativeCDbFinder.GetFeatureById(nFeatureId);
            }

            // Same null mapping, rewrapping into sdkFeatureId.
            return obj != null ? new sdkFeatureId(obj.capacity(0)) : null;
        }

        @ByVal
        public sdkAddrId GetAddressById(int nAddrId) {
            com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.sdkAddrId obj = null;
            synchronized (mSdkInterface.getMutex()) {
                obj = mNativeCDbFinder.GetAddressById(nAddrId);
            }

            // Same null mapping, rewrapping into sdkAddrId.
            return obj != null ? new sdkAddrId(obj.capacity(0)) : null;
        }

        @ByVal
        public sdkAddressPointId GetAddressPointIdById(int nAddressPointId) {
            com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.sdkAddressPointId obj = null;
            synchronized (mSdkInterface.getMutex()) {
                obj = mNativeCDbFinder.GetAddressPointIdById(nAddressPointId);
            }

            // Same null mapping, rewrapping into sdkAddressPointId.
            return obj != null ? new sdkAddressPointId(obj.capacity(0)) : null;
        }

        public WCharPointer GetAddressPointName(
                @ByVal sdkAddressPointId addrPt) {
            WCharPointer result = null;
            synchronized (mSdkInterface.getMutex()) {
                // addrPt is converted back to the native id type in the same way as in
                // GetPoiFullAddress, and its capacity is left at 0. A null addrPt throws
                // NullPointerException before the native call.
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
                result = mNativeCDbFinder.GetAddressPointLowCityName(
                        new com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.sdkAddressPointId(
                                addrPt.capacity(0)));
            }

            return result;
        }

        public void GetAddressPointPt(@ByVal sdkAddressPointId addrPt,
                @ByRef IntPointer rnLongitude, @ByRef IntPointer rnLatitude) {
            synchronized (mSdkInterface.getMutex()) {
                // The id is converted as in GetAddressPointName. The point is written through
                // rnLongitude and rnLatitude, and both must have at least one element.
                mNativeCDbFinder.GetAddressPointPt(
                        new com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.sdkAddressPointId(
                                addrPt.capacity(0)), rnLongitude, rnLatitude);
            }
        }

        public void GetAddressCenterPt(@ByVal sdkAddrId addrId, @ByRef IntPointer rnLongitude,
                @ByRef IntPointer rnLatitude) {
            synchronized (mSdkInterface.getMutex()) {
                // addrId is converted back to the native sdkAddrId, and its capacity is left at 0.
                // The point comes back through the two references.
                mNativeCDbFinder.GetAddressCenterPt(
                        new com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.sdkAddrId(
                                addrId.capacity(0)), rnLongitude, rnLatitude);
            }
        }

        public int GetIntersectionCount(@ByVal sdkAddrId addrId) {
            int result = 0;
            synchronized (mSdkInterface.getMutex()) {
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
                // The text and the point are fetched in one locked call, so they come from the
                // same native state. nIntersectionIndex is forwarded without a range check.
                // GetIntersectionCount with the same addrId gives the range.
                result = mNativeCDbFinder.GetIntersectionAt(
                        new com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.sdkAddrId(
                                addrId.capacity(0)), nIntersectionIndex, rnLongitude, rnLatitude);
            }

            return result;
        }

        public WCharPointer GetAddressName(@ByVal sdkAddrId addrId) {
            WCharPointer result = null;
            synchronized (mSdkInterface.getMutex()) {
                result = mNativeCDbFinder.GetAddressName(
                        new com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.sdkAddrId(
                                addrId.capacity(0)));
            }

            return result;
        }

        public WCharPointer GetAddressCity(@ByVal sdkAddrId addrId) {
            WCharPointer result = null;
            synchronized (mSdkInterface.getMutex()) {
                result = mNativeCDbFinder.GetAddressCity(
                        new com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.sdkAddrId(
                                addrId.capacity(0)));
            }

            return result;
        }

        public void SetSelectedAddress(@ByVal sdkAddrId addrId) {
            synchronized (mSdkInterface.getMutex()) {
                // The selection is stored on the native side. GetSelectedAddress reads it back
                // under the same mutex, so a value set by one thread is visible to the next
                // caller.
                mNativeCDbFinder.SetSelectedAddress(
                        new com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.sdkAddrId(
                                addrId.capacity(0)));
            }
        }

        @ByVal
        public sdkAddrId GetSelectedAddress() {
            com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.sdkAddrId obj = null;
            synchronized (mSdkInterface.getMutex()) {
                obj = mNativeCDbFinder.GetSelectedAddress();
            }

            // Same null mapping, rewrapping into sdkAddrId.
            return obj != null ? new sdkAddrId(obj.capacity(0)) : null;
        }

        public boolean IsPostcodeAsCitySupport() {
            boolean result = false;
            synchronized (mSdkInterface.getMutex()) {
                result = mNativeCDbFinder.IsPostcodeAsCitySupport();
            }
            
            return result;
        }

        public IntPointer City_SmartInput(WCharPointer pWords,
                @ByRef IntPointer rnCntForward, @ByRef IntPointer rnCntFollow) {
            IntPointer result = null;
            synchronized (mSdkInterface.getMutex()) {
                // rnCntForward and rnCntFollow are outputs written by reference. The same applies
                // to the three SmartInput methods below.
                result = mNativeCDbFinder.City_SmartInput(pWords, rnCntForward, rnCntFollow);
            }
            
            return result;
        }

        public IntPointer St_SmartInput(WCharPointer pWords,
                @ByRef IntPointer rnCntForward, @ByRef IntPointer rnCntFollow) {
            IntPointer result = null;
            synchronized (mSdkInterface.getMutex()) {
                result = mNativeCDbFinder.St_SmartInput(pWords, rnCntForward, rnCntFollow);
            }
            
            return result;
        }

        public IntPointer Poi_SmartInput(WCharPointer pWords,
                @ByRef IntPointer rnCntForward, @ByRef IntPointer rnCntFollow) {
            IntPointer result = null;
            synchronized (mSdkInterface.getMutex()) {
                result = mNativeCDbFinder.Poi_SmartInput(pWords, rnCntForward, rnCntFollow);
            }
            
            return result;
        }

        public IntPointer Addr_SmartInput(WCharPointer pWords,
                @ByRef IntPointer rnCntForward, @ByRef IntPointer rnCntFollow) {
            IntPointer result = null;
            synchronized (mSdkInterface.getMutex()) {
                result = mNativeCDbFinder.Addr_SmartInput(pWords, rnCntForward, rnCntFollow);
            }
            
            return result;
        }

        public boolean GetPOIInCity(TraversePOIInCityObjCB pCallback) {
            boolean result = false;
            synchronized (mSdkInterface.getMutex()) {
                // Unlike GetNearbyPOIObjs, the callback is rewrapped directly as the native
                // callback type. A null pCallback throws NullPointerException before the native
                // call. The traversal runs while this thread holds the mutex.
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
                result = mNativeCDbFinder.KeywordSearch(pszKeyword, isSpeedKeywordSearch);
            }
            
            return result;
        }

        public int GetMatchObjectNumber() {
            int result = -1;
            synchronized (mSdkInterface.getMutex()) {
                result = mNativeCDbFinder.GetMatchObjectNumber();
            }

            return result;
        }

        public WCharPointer GetMatchObjectTextAt(int nIndex,
                boolean isReFormatNameForShow) {
            WCharPointer result = null;
            synchronized (mSdkInterface.getMutex()) {
                // nIndex is forwarded without a range check. GetMatchObjectNumber gives the count
                // to stay within, read in its own lock section.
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

            // Same null mapping and rewrap as Poi_GetPostcodeInputObjAt.
            return obj != null ? new sdkPOIId(obj.capacity(0)) : null;
        }

        public int GetChinesePenDraw(WCharPointer wChar) {
            int result = -1;
            synchronized (mSdkInterface.getMutex()) {
                result = mNativeCDbFinder.GetChinesePenDraw(wChar);
            }

            return result;
        }

        public int GetVRSdkPoiIDCount(WCharPointer wPOIKeyword) {
            int result = 0;
            synchronized (mSdkInterface.getMutex()) {
                // GetVRSdkPoiID reads by index in a separate lock section, so the count returned
                // here holds only while no other thread calls this method in between.
                result = mNativeCDbFinder.GetVRSdkPoiIDCount(wPOIKeyword);
            }

            return result;
        }

        @ByVal
        public sdkPOIId GetVRSdkPoiID(int nIndex) {
            com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.sdkPOIId obj = null;
            synchronized (mSdkInterface.getMutex()) {
                obj = mNativeCDbFinder.GetVRSdkPoiID(nIndex);
            }
            
            // Same null mapping and rewrap as Poi_GetPostcodeInputObjAt.
            return obj != null ? new sdkPOIId(obj.capacity(0)) : null;
        }
    }

    /**
     * Callback wrapper built from an existing FunctionPointer, so that callers can pass it to
     * GetNearbyPOIObjs. The constructor adds nothing beyond super.
     */
    public static class TraversePOIExtendCB extends
            com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.TraversePOIExtendCB {

        public TraversePOIExtendCB(
                FunctionPointer fp) {
            super(fp);
        }
    }

    /**
     * Callback wrapper built from an existing FunctionPointer, used by GetPOIInCity. The
     * constructor adds nothing beyond super.
     */
    public static class TraversePOIInCityObjCB extends
            com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.TraversePOIInCityObjCB {

        public TraversePOIInCityObjCB(
                FunctionPointer fp) {
            super(fp);
        }
    }

    /**
     * Callback wrapper built from an existing FunctionPointer, used by GetNearbyPOIObjs. The
     * constructor adds nothing beyond super.
     */
    public static class TraversePOIObjCB extends
            com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.TraversePOIObjCB {

        public TraversePOIObjCB(
                FunctionPointer fp) {
            super(fp);
        }
    }

    /**
     * Address DbId
     */
    @Name("sdkAddrId")
    public static class sdkAddrId extends
            com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.sdkAddrId {

        /**
         * Wraps an existing Pointer as this id type. CDbFinder uses it to hand native ids to
         * callers. Instances passed back in have their capacity set to 0.
         */
        public sdkAddrId(Pointer p) {
            super(p);
        }

    }

    /**
     * Address point id wrapper. It is built from an existing Pointer, and CDbFinder converts it to
     * and from the native type on every call.
     */
    @Name("sdkAddressPointId")
    public static class sdkAddressPointId extends
            com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.sdkAddressPointId {

        public sdkAddressPointId(Pointer p) {
            super(p);
        }

    }

    /**
     * Feature id wrapper built from an existing Pointer. GetFeatureById returns it, or null when
     * the native lookup gives null.
     */
    @Name("sdkFeatureId")
    public static class sdkFeatureId extends
            com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.sdkFeatureId {

        public sdkFeatureId(Pointer p) {
            super(p);
        }

    }

    /**
     * POI id wrapper built from an existing Pointer. CDbFinder rewraps every native POI id into
     * this type and maps null to null.
     */
    @Name("sdkPOIId")
    public static class sdkPOIId extends
            com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi.sdkPOIId {

        public sdkPOIId(Pointer p) {
            super(p);
        }

    }
}
