/*
 * Wraps the native navigation engine from SDKAgent behind a lazily created singleton. Each engine
 * query or command becomes a Java call that catches exceptions, logs them and returns a fallback
 * such as -1, 0, false or null. Results are copied out of native structures and small pointer
 * buffers into plain values or the nested bean classes. Those buffers are allocated once in the
 * constructor and shared between methods, so each method reads its output right after its own
 * native call. A native ETC-passing callback, once registered with the engine, fans out to a
 * static list of Java listeners.
 */
package com.caltazo.navicore;

import android.util.Log;

import com.googlecode.javacpp.BoolPointer;
import com.googlecode.javacpp.IntPointer;
import com.googlecode.javacpp.PointerPointer;
import com.googlecode.javacpp.WCharPointer;
import com.caltazo.log.LogHelper;
import com.dorritec.polnav.mobile.caltazo.jni.PolnavApi;

import java.util.ArrayList;
import java.util.Iterator;

public class NaviEngineManager {
    
    public static class NaviDialogId {

        public static final int DIALOG_ROUTE_PROGRESS = 1;
        public static final int DIALOG_NO_ROUTE = 21;

    }

    /**
     * Navi messages
     */
    public static class NaviMessageId {
        
        public final static int STARTING_PROGRESS_BAR = 200;
        
        public final static int STARTING_PROGRESS_LOAD_TEXT = 203;

    }

    /**
     * Two integer outputs for IsSpeedCameraAhead: slot 0 receives the distance and slot 1 the
     * speed limit, both read back right after the call.
     */
    private IntPointer ip[] = new IntPointer[2];

    /**
     * Two one-element boolean outputs handed to both speed-limit queries; the engine writes them,
     * but this class never reads them.
     */
    private BoolPointer bp[] = new BoolPointer[2];

    /**
     * Four wide-character buffers of 256 characters each, reused across calls. Slot 0 serves the
     * road name, the TTS text and the left street name, so it holds whatever the last of those
     * calls wrote.
     */
    private WCharPointer[] w = new WCharPointer[4];
    /**
     * Stays null if SDKAgent had no engine at construction time, and it is never fetched again.
     * Every wrapper then throws NullPointerException inside its try block and returns its fallback
     * value.
     */
    private PolnavApi.CNaviEngine naviEngineManager = null;
    // 建構子
    private NaviEngineManager() {
        // Each buffer starts with a zero terminator, so reading it before any native write gives
        // an empty string.
        for (int i = 0; i < 4; i++) {
            w[i] = new WCharPointer(256);
            w[i].put(0);
        }
        for (int i = 0; i < 2; i++) {
            ip[i] = new IntPointer();
            ip[i].put(0);
            bp[i] = new BoolPointer(1);
        }
        // The engine is kept only when both polSDK() and its engine are non-null; otherwise the
        // failure is logged and the field stays null.
        if (SDKAgent.polSDK() != null && SDKAgent.polSDK().getNaviEngine() != null) {
            naviEngineManager = SDKAgent.polSDK().getNaviEngine();
        } else {
            Log.e(LogHelper.getTag(this), "can't get NaviEngine");
        }
    }

    // 單例持有類別
    private static class SingletonLoader {
        /**
         * The JVM creates this the first time getInstance touches the holder class. Class
         * initialization runs once, so only one instance exists even when the first calls happen
         * at the same time.
         */
        private static final NaviEngineManager INSTANCE = new NaviEngineManager();
    }

    /**
     * 取得 NaviEngineManager 的單例
     * 
     * @return NaviEngineManager 的單例
     */
    public static NaviEngineManager getInstance() {
        return SingletonLoader.INSTANCE;
    }

    /*
     * interface
     */
    public interface PassingETCListener {
        /**
         * Invoked on every registered listener each time the engine reports passing an ETC point;
         * the ETC details are not passed on.
         */
        public void onPassingETC();
    }

    // 計算Azimuth Angle
    public float calcAngle(int nFromLon, int nFromLat, int nToLon, int nToLat) {
        // -1 is returned when the engine call throws; the coordinates go to GetAzimuth unchanged,
        // as plain integers.
        float reuslt = -1.0f;
        try {
            reuslt = naviEngineManager.GetAzimuth(nFromLon, nFromLat, nToLon, nToLat);
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "calcDistance failed,", e);
        }
        return reuslt;
    }

    /**
     * 計算兩點間的距離
     * 
     * @param c1 座標 1
     * @param c2 座標 2
     * @return 距離
     */
    public float calcDistance(Coor c1, Coor c2) {
        // Delegates to the integer overload; a null argument throws NullPointerException here,
        // outside that overload's try block.
        return calcDistance(c1.getLon(), c1.getLat(), c2.getLon(), c2.getLat());
    }

    // 計算兩點的距離
    public float calcDistance(int x1, int y1, int x2, int y2) {
        // Returns -1.0 when the engine call throws; the integer coordinates reach CalcDistance as
        // given.
        float reuslt = -1.0f;
        try {
            reuslt = naviEngineManager.CalcDistance(x1, y1, x2, y2);
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "calcDistance failed,", e);
        }
        return reuslt;
    }

    /**
     * 取得車頭 Azimuth Angle
     * 
     * @return Azimuth Angle、錯誤時-1
     */
    public int getCarAzimuth() {
        // -1 marks a call that threw.
        int reuslt = -1;
        try {
            reuslt = naviEngineManager.GetCarAzimuth();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LogHelper.getTag(this), "getCarAzimuth failed");
        }
        return reuslt;
    }
    
    // 取得目前定位位置
    public Coor getCurrentCarPosition() {
        // coord is declared outside the try so that the finally block can recycle its native
        // storage whether or not the engine call succeeds.
        Coordinate coord = null;
        Coor result = null;
        try {
            coord = new Coordinate();
            // The engine writes longitude and latitude through the two pointers owned by coord.
            naviEngineManager.GetCurrentCarPos(coord.getLongitudeXPointer(), coord.getLatitudeYPointer());
            // The values are copied into a plain Coor before coord is recycled, so the result does
            // not depend on the freed pointers; null is returned if anything throws.
            result = new Coor(coord.getLon(), coord.getLat());
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "getCurrentCarPosition failed", e);
        } finally {
            if (null != coord) {
                coord.recycle();
            }
        }
        return result;
    }

    // 取得目前所在的道路3rd ID
    public String getCurrentRoad3rdID() {
        String reuslt = null;
        try {
            // Turns the engine's current street id into the third-party road ID through
            // DbFinderManager; null is returned if either step throws.
            reuslt = DbFinderManager.getInstance().get3rdID(naviEngineManager.GetCurrentRoadId());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LogHelper.getTag(this), "getCurrentRoadId failed");
        }
        return reuslt;
    }

    /**
     * 目前所在道路的 street id
     */
    protected PolnavApi.sdkStreetId getCurrentRoadId() {
        PolnavApi.sdkStreetId reuslt = null;
        try {
            reuslt = naviEngineManager.GetCurrentRoadId();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LogHelper.getTag(this), "getCurrentRoadId failed");
        }
        return reuslt;
    }

    /*
     * 取得目前所在的道路名稱
     * 
     * @return 目前時刻車頭定位位置的路名，如果找不到則回傳 "No Info"
     */
    public String getCurrentRoadName() {
        String reuslt = null;
        try {
            // The engine fills the shared w[0] buffer, which is read at once because
            // getNextStreets and promptTTSVoice write to the same buffer.
            naviEngineManager.GetCurrentRoadName(w[0]);
            // A null string becomes "No Info"; null itself is returned only when an exception is
            // thrown.
            reuslt = w[0].getString() != null ? w[0].getString() : "No Info";
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LogHelper.getTag(this), "getCurrentRoadName failed");
        }
        return reuslt;
    }

    /**
     * 目前所在道路的 street id
     */
    protected PolnavApi.sdkStreetId getCurrentRoadStreetIndex() {
        PolnavApi.sdkStreetId reuslt = null;
        try {
            // Makes the same native call as getCurrentRoadId; only the logged message differs.
            reuslt = naviEngineManager.GetCurrentRoadId();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LogHelper.getTag(this), "getCurrentRoadStreetIndex failed");
        }
        return reuslt;
    }

    public int getCurrentSpdLimit() {
        int reuslt = -1;
        try {
            // The return value is the limit, and the two flags the engine writes into bp are
            // ignored; -1 means the call threw.
            reuslt = naviEngineManager.GetCurrentSpdLimit(bp[0], bp[1]);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LogHelper.getTag(this), "getCurrentSpdLimit failed");
        }
        return reuslt;
    }

    public double getCurrentSpeed() {
        double reuslt = -1;
        try {
            reuslt = naviEngineManager.GetCurrentSpeed();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LogHelper.getTag(this), "getCurrentSpdLimit failed");
        }
        return reuslt;
    }

    /*
     * ETC
     */
    public int getETCCountAlongRoute() {
        int count = -1;
        try {
            // -1 is returned on failure, so it is distinct from a route with zero ETC points.
            count = naviEngineManager.GetETCCountAlongRoute();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LogHelper.getTag(this), "getETCCountAlongRoute failed");
        }
        return count;
    }

    /**
     * Reads the car fee of the ETC point at index along the route. The fee arrives as a string and
     * is parsed, so a non-numeric value throws NumberFormatException and the method returns 0, not
     * -1.
     */
    public double getETCInfoCarFee(int index) {
        IntPointer degree = null;
        double count = 0;
        try {
            PolnavApi.sdkETCInfo_S etcInfo = new PolnavApi.sdkETCInfo_S();
            // degree is an output the engine fills and nothing here reads; it is freed in the
            // finally block.
            degree = new IntPointer();
            degree.put(0);
            naviEngineManager.GetETCInfoAlongRouteAt(index, etcInfo, degree);
            count = Double.parseDouble(etcInfo.getCarFee());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LogHelper.getTag(this), "getETCInfoCarFee failed");
        } finally {
            Recycle.deallocate(degree);
        }
        return count;
    }
    
    /**
     * Same query as getETCInfoCarFee, but parses the distance string instead; failures also return
     * 0.
     */
    public double getETCInfoDist(int index) {
        IntPointer degree = null;
        double count = 0;
        try {
            PolnavApi.sdkETCInfo_S etcInfo = new PolnavApi.sdkETCInfo_S();
            degree = new IntPointer();
            degree.put(0);
            naviEngineManager.GetETCInfoAlongRouteAt(index, etcInfo, degree);
            count = Double.parseDouble(etcInfo.getDistance());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LogHelper.getTag(this), "getETCInfoDist failed");
        } finally {
            Recycle.deallocate(degree);
        }
        return count;
    }
    
    // Get the current position info of highway
    public HighwayPosBean getHighwayCurrentPosName() {
        // Splits the current highway point name at its last compass character (東, 南, 西 or 北). The
        // characters before it become the name, the character itself becomes the direction, and
        // anything after it is dropped.
        try {
            PolnavApi.sdkHighwayInfo_S HighwayInfo = new PolnavApi.sdkHighwayInfo_S();
            naviEngineManager.GetHighwayInfo(HighwayInfo);
            PolnavApi.sdkHighwayPtInfo_S HighwayPtInfo = HighwayInfo.currentPos();
            char[] HighwayName = HighwayPtInfo.getName().toCharArray();
            // An empty name builds no bean, and the method returns null.
            if (HighwayName.length > 0) {
                int IndexOfLength = 0;
                // Later matches overwrite earlier ones, so the last compass character wins. With
                // none, IndexOfLength stays 0, the name is empty and the first character becomes
                // the direction.
                for (int i = 0; i < HighwayPtInfo.getName().length(); i++) {
                    if ((HighwayName[i] + "").equals("東") || (HighwayName[i] + "").equals("南") || (HighwayName[i] + "").equals("西")
                            || (HighwayName[i] + "").equals("北")) {
                        IndexOfLength = i;
                    }
                }

                String Name = "";
                // Example: a five-character name whose only compass character is at index 4 yields
                // a name of characters 0 to 3 and that fifth character as the direction.
                for (int i = 0; i < IndexOfLength; i++) {
                    if (i < HighwayName.length) {
                        Name = Name + HighwayName[i];
                    }
                }
                HighwayPosBean highwayPosBean = new HighwayPosBean();
                highwayPosBean.setName(Name);
                highwayPosBean.setDirection(String.valueOf(HighwayName[IndexOfLength]));
                // The raw distance is divided by 10 and shown with one decimal in the default
                // locale's format, so 1234 becomes "123.4".
                highwayPosBean.setMileage(String.format("%.1f", (double) HighwayPtInfo.getDistance() / 10));
                return highwayPosBean;
            }
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "getHighwayCurrentPosName failed", e);
        }
        return null;
    }

    /**
     * The structure is created before the engine call, so a failed call returns it unfilled rather
     * than null; null comes back only if its construction throws.
     */
    protected PolnavApi.sdkHighwayNextNInfo_S getHighwayInfoByTurnAt(int index) {
        PolnavApi.sdkHighwayNextNInfo_S HighwayNextT = null;
        try {
            HighwayNextT = new PolnavApi.sdkHighwayNextNInfo_S();
            naviEngineManager.GetHighwayInfoByTurnAt(index, HighwayNextT);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LogHelper.getTag(this), "getHighwayInfoByTurnAt failed");
        }
        return HighwayNextT;
    }

    // Get the highway info along the route
    public int getHighwayInfoByTurnCount(int startIndex, int endIndex) {
        int result = -1;
        try {
            // The third argument is fixed at 256; -1 means the call threw.
            result = naviEngineManager.GetHighwayInfoByTurnCount(startIndex, endIndex, 256);
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "getHighwayInfoByTurnCount failed,", e);
        }
        return result; 
    }

    /**
     * Get the CCTV tag name of the highway info at the turn index
     * 
     * @param index turn index
     * @return CCTV tag name
     */
    public String getHighwayInfoCctvTagName(int index) {
        String cctvInfo = null;
        try {
            PolnavApi.sdkHighwayNextNInfo_S HighwayNextT = getHighwayInfoByTurnAt(index);
            cctvInfo = HighwayNextT.getCctvTagName();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LogHelper.getTag(this), "getHighwayInfoCctvTagName failed");
        }
        return cctvInfo;
    }

    public Coor getHighwayInfoCoor(int index) {
        // Fetches the turn's highway info twice, once for each coordinate, and has no try block,
        // so exceptions reach the caller.
        Coor coor = new Coor();
        coor.setLon(getHighwayInfoByTurnAt(index).getLongitude());
        coor.setLat(getHighwayInfoByTurnAt(index).getLatitude());
        return coor;
    }

    /**
     * 取得距離路口的距離
     * 
     * @param index
     * @return 取得距離路口的距離
     */
    public int getHighwayInfoDistance(int index) {
        int meter = -1;
        try {
            // -1 is kept when the lookup or getDistance throws.
            meter = getHighwayInfoByTurnAt(index).getDistance();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LogHelper.getTag(this), "getHighwayInfoDistance failed");
        }
        return meter;
    }

    /**
     * Returns one entry per lane: the lane's marking type, plus 0x1000 when the lane is taken. For
     * example, type 3 on a taken lane becomes 0x1003 (4099), while an untaken lane stays 3.
     */
    public int[] getLaneMarkingsInfoCount() {
        int[] laneMarkingsType;
        try {
            PolnavApi.sdkLaneMarkingsInfo_S rLaneMarkingsInfo = new PolnavApi.sdkLaneMarkingsInfo_S();
            // LaneCount sizes the array, so zero gives an empty array. A negative count throws
            // NegativeArraySizeException and, like any other exception, makes the method return
            // null.
            int LaneCount = naviEngineManager.GetLaneMarkingsInfo(rLaneMarkingsInfo);
            laneMarkingsType = new int[LaneCount];
            for (int i = 0; i < LaneCount; i++) {
                boolean isLighten = rLaneMarkingsInfo.laneMark(i).isTaken();
                if (isLighten) {
                    laneMarkingsType[i] = rLaneMarkingsInfo.laneMark(i)
                            .laneMarkingType() + 0x1000;
                } else {
                    laneMarkingsType[i] = rLaneMarkingsInfo.laneMark(i)
                            .laneMarkingType();
                }
            }
        } catch (Exception e) {
            laneMarkingsType = null;
            e.printStackTrace();
        }
        return laneMarkingsType;
    }

    /**
     * 取得左/右邊兩條即將行駛的道路路名，及車輛距離路口剩餘的距離
     */
    public NextStreetBean getNextStreets() {
        NextStreetBean result = null;
        try {
            // The engine writes the left name, right name, distance and unit into the four shared
            // buffers in that order; all four are copied into the bean as strings right away.
            naviEngineManager.GetNextStreets(w[0], w[1], w[2], w[3]);
            result = new NextStreetBean();
            result.setLeftStreetName(w[0].getString());
            result.setRightStreetName(w[1].getString());
            result.setDistance(w[2].getString());
            result.setUnit(w[3].getString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LogHelper.getTag(this), "getNextStreets failed");
        }
        return result;
    }

    /**
     * 取得該 turn index 的速限
     * 
     * @param turnIndex turn index
     * @return 限速，錯誤時 -1
     */
    public int getSpdLimitWithStreetId(int turnIndex) {
        // Resolves the turn's street id first; a null id from a failed lookup is passed on to the
        // street-id overload as it is.
        return getSpdLimitWithStreetId(getInstance()
                .getStreetIdByTurnAt(turnIndex));
    }

    /**
     * 取得該 CCTV 座標所在道路的速限
     * 
     * @param lon 經度
     * @param lat 緯度
     * @return 限速，錯誤時 -1
     */
    public int getSpdLimitWithStreetId(int lon, int lat) {
        // The street id is looked up from the CCTV coordinates in DbFinderManager before the
        // speed-limit query runs.
        return getSpdLimitWithStreetId(DbFinderManager.getInstance().getStreetIdByCCTV(lon, lat));
    }

    /**
     * 取得該 route segment 的速限
     * 
     * @param _streetId
     * @return 限速，錯誤時 -1
     */
    protected int getSpdLimitWithStreetId(PolnavApi.sdkStreetId _streetId) {
        int reuslt = -1;
        try {
            // Shared by both public overloads; like getCurrentSpdLimit, it ignores the bp flags
            // and returns -1 on exception.
            reuslt = naviEngineManager.GetStreetSpdLimit(_streetId, bp[0], bp[1]);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LogHelper.getTag(this), "getCurrentSpdLimitWithStreetId failed");
        }
        return reuslt;
    }

    /**
     * 取得該 turn index 的 street id
     */
    protected PolnavApi.sdkStreetId getStreetIdByTurnAt(int index) {
        PolnavApi.sdkStreetId reuslt = null;
        try {
            reuslt = naviEngineManager.GetStreetIdByTurnAt(index);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LogHelper.getTag(this), "getStreetIdByTurnAt failed");
        }
        return reuslt;
    }

    /**
     * 取得 route 上 turn index 之間的 streetId
     * 
     * @param _turnIndexStart, turn index
     * @param _turnIndexEnd, turn index
     * @return 錯誤時 -1
     */
    public int getStreetIdByTurnCount(int _turnIndexStart, int _turnIndexEnd) {
        int result = -1;
        try {
            // The fixed 512 is passed as the third argument, and the engine's return value is
            // handed back unchanged.
            result = naviEngineManager.GetStreetIdByTurnCount(_turnIndexStart, _turnIndexEnd, 512);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LogHelper.getTag(this), "getStreetIdByTurnCount failed");
        }
        return result;
    }

    // 是否有highway資訊
    public boolean hasHighwayInfo() {
        // For these boolean queries false is also the failure result, so a thrown exception reads
        // as a plain no.
        boolean reuslt = false;
        try {
            reuslt = naviEngineManager.HasHighwayInfo();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LogHelper.getTag(this), "hasHighwayInfo failed");
        }
        return reuslt;
    }

    // 是否正在導航中
    public boolean isNavi() {
        boolean reuslt = false;
        try {
            reuslt = naviEngineManager.IsNavi();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LogHelper.getTag(this), "isNavi failed");
        }
        return reuslt;
    }

    // 是否偏離道路
    public boolean isOffRoad() {
        boolean reuslt = false;
        try {
            reuslt = naviEngineManager.IsOffRoad();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LogHelper.getTag(this), "isOffRoad failed");
        }
        return reuslt;
    }

    // 是否偏離路線
    public boolean isOffRoute() {
        boolean reuslt = false;
        try {
            reuslt = naviEngineManager.IsOffRoute();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LogHelper.getTag(this), "isOffRoute failed");
        }
        return reuslt;
    }

    /**
     * 判斷目前是否在demo狀態
     * 
     * @return true=Demo, false=非Demo
     */
    public boolean isSimulate() {
        boolean reuslt = false;
        try {
            reuslt = naviEngineManager.IsSimulate();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LogHelper.getTag(this), "isSimulate failed");
        }
        return reuslt;
    }

    /**
     * 取得測速照相資訊
     */
    public SpeedCameraBean IsSpeedCameraAhead() {
        SpeedCameraBean speedCameraBean = null;
        try {
            Coordinate coor = new Coordinate();
            // The engine writes the distance to ip[0], the speed limit to ip[1] and the camera
            // position through coor's pointers; the boolean result says whether a camera lies
            // ahead.
            boolean cameraExists = naviEngineManager.IsSpeedCameraAhead(ip[0], ip[1], coor.getLongitudeXPointer(), coor.getLatitudeYPointer());
            // The position is copied out here because coor is recycled before the bean is filled.
            Coor lonLat = new Coor(coor.getLon(), coor.getLat());
            coor.recycle();
            // With no camera ahead, the method returns null rather than a bean with cameraExists
            // set to false.
            if (cameraExists) {
                speedCameraBean = new SpeedCameraBean();
                speedCameraBean.setCameraExists(cameraExists);
                speedCameraBean.setDistance(ip[0].get());
                speedCameraBean.setSpeedLimit(ip[1].get());
                speedCameraBean.setLongitude(lonLat.getLon());
                speedCameraBean.setLatitude(lonLat.getLat());
            }
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this), "IsSpeedCameraAhead failed", e);
        }
        return speedCameraBean;
    }

    // 播放 TTS 語音
    public void promptTTSVoice(String str) {
        try {
            // The text goes through the shared 256-character buffer w[0] and replaces any road
            // name left there.
            w[0].putString(str);
            naviEngineManager.PromptTTSVoice(w[0]);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LogHelper.getTag(this), "promptTTSVoice failed");
        }
    }

    // 註冊callback，等過ETC的時候會call
    public void registerPassingETCFunc() {
        try {
            // Hands the engine the callback held in PassingETCcb. Listeners added before or after
            // this call are all reached, because the callback reads the list at each event.
            naviEngineManager.RegisterPassingETCFunc(PassingETCcb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Held in a field, so the same callback object stays referenced as long as this singleton
     * lives. Each event walks the current listener list and ignores the ETC details and the
     * simulation flag.
     */
    private PolnavApi.PassingETCFUNC PassingETCcb = new PolnavApi.PassingETCFUNC() {

        @Override
        public void call(PolnavApi.sdkETCInfo_S etcInfo, boolean bIsSimulation) {
            Iterator<PassingETCListener> it = passingETCListener.iterator();
            while(it.hasNext()){
                it.next().onPassingETC();
            }
        }
    };

    /**
     * Static and shared by every instance. Nothing in this class removes entries, and duplicates
     * are kept, so a listener added twice is called twice per event.
     */
    private static ArrayList<PassingETCListener> passingETCListener = new ArrayList<PassingETCListener>();

    public static int registerPassingETCListener(PassingETCListener _listener) {
        passingETCListener.add(_listener);
        // Returns the list size after adding, e.g. 1 for the first registration.
        return passingETCListener.size();
    }

    // 避開車流量多的道路重新規劃路線，回傳是否成功
    public boolean rerouteAvoidTrafficJam(String rRoad3rdID, int dwRoad3rdIDCount) {
        boolean isReRoutedOK = false;
        // Only one slot is built, holding rRoad3rdID copied into a 256-character wide buffer;
        // dwRoad3rdIDCount goes to the engine as given.
        PointerPointer p = new PointerPointer(1);
        WCharPointer wP = new WCharPointer(256);
        wP.putString(rRoad3rdID);
        p.put(0, wP);
        try {
            isReRoutedOK = naviEngineManager.RerouteAvoidTrafficJam(p,dwRoad3rdIDCount);                                    
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LogHelper.getTag(this), "rerouteAvoidTrafficJam failed");
        }
        return isReRoutedOK;
    }

    // 模擬行駛減速
    public void slowDownDemo() {
        try {
            naviEngineManager.SlowDownDemo();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LogHelper.getTag(this), "slowDownDemo failed");
        }
    }

    // 模擬行駛加速
    public void speedUpDemo() {
        try {
            naviEngineManager.SpeedUpDemo();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LogHelper.getTag(this), "speedUpDemo failed");
        }
    }

    /**
     * 開始模擬
     */
    public void startDemo(int speedLevel) {
        try {
            // The demo starts at the given speed level, with the second argument fixed to true.
            naviEngineManager.StartDemo(speedLevel, true);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LogHelper.getTag(this), "startDemo failed");
        }
    }

    public boolean startNavi() {
        boolean result = false;
        try {
            // Returns whatever StartNavi reports, or false if the call throws.
            result = naviEngineManager.StartNavi();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LogHelper.getTag(this), "startNavi failed");
        }
        return result;
    }

    /**
     * 停止模擬
     */
    public void stopDemo() {
        try {
            naviEngineManager.StopDemo();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LogHelper.getTag(this), "stopDemo failed");
        }
    }

    /**
     * Filled only by getHighwayCurrentPosName. All three fields are strings, and mileage is
     * already formatted to one decimal.
     */
    public static class HighwayPosBean
    {
        private String direction;
        private String mileage;
        private String name;

        public String getDirection()
        {
            return this.direction;
        }

        public String getMileage()
        {
            return this.mileage;
        }

        public String getName()
        {
            return this.name;
        }

        public void setDirection(String paramString)
        {
            this.direction = paramString;
        }

        public void setMileage(String paramString)
        {
            this.mileage = paramString;
        }

        public void setName(String paramString)
        {
            this.name = paramString;
        }
    }

    /**
     * Filled by getNextStreets straight from the engine's strings; distance and unit stay text and
     * are never parsed.
     */
    public static class NextStreetBean
    {
        private String distance;
        private String leftStreetName;
        private String rightStreetName;
        private String unit;

        public String getDistance()
        {
            return this.distance;
        }

        public String getLeftStreetName()
        {
            return this.leftStreetName;
        }

        public String getRightStreetName()
        {
            return this.rightStreetName;
        }

        public String getUnit()
        {
            return this.unit;
        }

        public void setDistance(String paramString)
        {
            this.distance = paramString;
        }

        public void setLeftStreetName(String paramString)
        {
            this.leftStreetName = paramString;
        }

        public void setRightStreetName(String paramString)
        {
            this.rightStreetName = paramString;
        }

        public void setUnit(String paramString)
        {
            this.unit = paramString;
        }
    }

    /**
     * Built by IsSpeedCameraAhead only when a camera exists, so cameraExists is true on every bean
     * that method returns; the coordinates are the engine's integers, copied through Coor.
     */
    public static class SpeedCameraBean
    {
        private int latitude = 0;
        private int distance = 0;
        private boolean cameraExists = false;
        private int longitude = 0;
        private int speedLimit = 0;
        
        public boolean isCameraExists()
        {
            return this.cameraExists;
        }

        public int getDistance()
        {
            return this.distance;
        }

        public int getSpeedLimit()
        {
            return this.speedLimit;
        }

        public int getLongitude()
        {
            return this.longitude;
        }

        public int getLatitude()
        {
            return this.latitude;
        }
        
        public void setCameraExists(boolean paramBoolean)
        {
            this.cameraExists = paramBoolean;
        }

        public void setDistance(int paramInt)
        {
            this.distance = paramInt;
        }

        public void setSpeedLimit(int paramInt)
        {
            this.speedLimit = paramInt;
        }

        public void setLongitude(int paramInt)
        {
            this.longitude = paramInt;
        }

        public void setLatitude(int paramInt)
        {
            this.latitude = paramInt;
        }
    }

    public static final int DRIVE_ALERT_HEAD_LIGHT_TURN_ON  = 1;
    public static final int DRIVE_ALERT_HEAD_LIGHT_TURN_OFF = 2;


}
