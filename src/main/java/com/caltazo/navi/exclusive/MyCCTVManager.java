/*
 * Keeps the user's saved road cameras in one in-memory list and mirrors it to a properties file
 * under the app folder. The shared instance loads the file once, when it is first requested. Each
 * later add, delete or list replacement hands a snapshot to a background writer thread. Each
 * record is written under its index as key, plus a DataCount entry that the reader uses as its
 * loop bound. Writers share the file object as a lock and two sequence counters so that an older
 * snapshot never overwrites a newer one, while speed edits change entries in place and reach the
 * file only with the next write.
 */
package com.caltazo.navi.exclusive;

import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.log.LogHelper;
import com.caltazo.navicore.DbFinderManager;
import com.caltazo.navicore.NaviEngineManager;
import com.caltazo.navicore.common.RoadCameraInfo;
import com.caltazo.tool.EncryptUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class MyCCTVManager {
    /**
     * Upper bound for addCCTV, and the record count the reader falls back to when the file's
     * DataCount can't be parsed.
     */
    private static final int MAX_FAVORITE_CCTV_COUNT = 50;

    /**
     * Also serves as the lock that orders writer threads and guards backupSeq and writtenSeq.
     */
    private static final File USER_CCTV_FILE = new File(CommonVariable
            .getInstance().getLUXGENFolderPath()
            + "User", "CCTV.list");

    /**
     * Live list that getUserCCTVList returns and that setMyCCTVList replaces as a whole.
     */
    private List<RoadCameraInfo> userCCTVList = null;

    /**
     * Last sequence number handed to a writer thread; it is incremented under the file lock.
     */
    private int backupSeq = 0;

    /**
     * Sequence number of the newest snapshot written so far; a writer holding a smaller number
     * skips writing.
     */
    private int writtenSeq = 0;

    public static MyCCTVManager getInstance() {
        return SingletonLoader.INSTANCE;
    }

    private MyCCTVManager() {
        super();
        userCCTVList = readUserCCTVListFile();
    }

    public boolean addCCTV(RoadCameraInfo bean) {
        boolean result = Boolean.FALSE;
        // Once 50 entries are held, the camera is refused and false is returned without touching
        // the file.
        if (userCCTVList.size() < MAX_FAVORITE_CCTV_COUNT) {

            // Fills in the speed limit and third-party id before the camera is stored, so the
            // written record includes them.
            setStreetIdAndThirdId(bean);

            userCCTVList.add(bean);
            // A new thread is started for each write and this returns before the file is written;
            // the thread gets a copy of the list.
            new BackupCCTVList2File(userCCTVList).start();
            result = Boolean.TRUE;
        }
        return result;
    }

    /**
     * Returns the index of the first saved camera whose link URL equals rcb's, or -1 when the list
     * is empty, rcb is null or nothing matches.
     */
    public int checkIndexFromMyFavorite(RoadCameraInfo rcb) {

        if (getUserCCTVCount() != 0) {
            for (int i = 0; i < getUserCCTVCount(); i++) {
                if (rcb != null
                        && true == rcb.getLinkUrl().equals(
                        getUserCCTV(i).getLinkUrl()))
                    return i;

            }
            return -1;
        } else {
            return -1;
        }
    }

    public void deleteCCTV(int index) {

        // An index outside the list makes remove throw IndexOutOfBoundsException before any write
        // starts.
        userCCTVList.remove(index);
        new BackupCCTVList2File(userCCTVList).start();

    }

    public boolean deleteCCTVAll() {
        boolean modified = false;
        // Empties the list in place, so a list obtained from getUserCCTVList also reads as empty;
        // an already empty list leaves modified false and starts no write.
        for (int i = userCCTVList.size() - 1; i >= 0; i--) {
            userCCTVList.remove(i);
            modified = true;
        }
        if (modified) {
            new BackupCCTVList2File(userCCTVList).start();

        }
        return modified;
    }

    public RoadCameraInfo getUserCCTV(int index) {
        RoadCameraInfo cctvBean = null;

        // An index at or past the end yields null instead of an exception.
        if (index < userCCTVList.size()) {
            cctvBean = userCCTVList.get(index);
        }

        return cctvBean;
    }

    public int getUserCCTVCount() {
        return userCCTVList != null ? userCCTVList.size() : 0;
    }

    /**
     * Returns the live list itself, so a caller's edits change the manager's state without any
     * file write.
     */
    public synchronized List<RoadCameraInfo> getUserCCTVList() {
        return userCCTVList;
    }

    @SuppressWarnings("unused")
    private MyCCTVManager readResolve() {
        return SingletonLoader.INSTANCE;
    }

    /**
     * Rebuilds the list from the properties file. A missing file yields an empty list with no log;
     * other read errors are logged and the cameras parsed so far are kept. Keys run 0, 1, 2 and so
     * on up to DataCount, and loading stops at the first missing or undecodable record, so
     * DataCount=3 with only keys 0 and 2 loads one camera.
     */
    private List<RoadCameraInfo> readUserCCTVListFile() {
        List<RoadCameraInfo> list = new ArrayList<RoadCameraInfo>();
        FileReader reader = null;
        Properties cctvProp = new Properties();
        try {
            reader = new FileReader(USER_CCTV_FILE);
            cctvProp.load(reader);
            int dataCount = MAX_FAVORITE_CCTV_COUNT;

            try {
                // A missing DataCount also makes parseInt throw NumberFormatException, so both
                // cases fall back to reading up to 50 keys.
                dataCount = Integer.parseInt(cctvProp.getProperty("DataCount"));
            } catch (NumberFormatException nfe) {
                android.util.Log.e(LogHelper.getTag(this),
                        "讀取 user cctv 資料筆數失敗！,", nfe);
            }

            if (cctvProp.size() > 0) {
                for (int i = 0; i < dataCount; i++) {
                    String record = cctvProp.getProperty(String.valueOf(i));
                    if (record == null)
                        break;
                    // Each record is stored base64-encoded after an xor pass
                    record = EncryptUtil
                            .xorMessage(EncryptUtil.base64decode(record));
                    if (record == null)
                        break;
                    RoadCameraInfo rcb = new RoadCameraInfo(record);
                    list.add(rcb);
                }
            }

        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            android.util.Log.e(LogHelper.getTag(this),
                    "Fail to read user cctv list.", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return list;
    }

    /**
     * The given list becomes the live list, so later changes the caller makes to it affect the
     * manager; a snapshot of it is written right away.
     */
    public synchronized void setMyCCTVList(List<RoadCameraInfo> list) {
        this.userCCTVList = list;
        new BackupCCTVList2File(list).start();
    }

    /**
     * Assigns speeds by position, so speed.get(i) goes to camera i. If the sizes differ, nothing
     * changes and false is returned; nothing is written to the file here.
     */
    public boolean setSpeed(ArrayList<Integer> speed) {
        boolean result;
        if (speed.size() == userCCTVList.size()) {
            for (int i = 0; i < userCCTVList.size(); i++) {
                RoadCameraInfo saveCamera = userCCTVList.get(i);
                saveCamera.setSpeed(speed.get(i));
                userCCTVList.set(i, saveCamera);
            }
            result = true;
        } else
            result = false;
        return result;
    }

    /**
     * Same positional rule as setSpeed, applied to speed levels; it is likewise kept in memory
     * only.
     */
    public boolean setSpeedLevel(ArrayList<Integer> speedList) {
        boolean result;
        if (speedList.size() == userCCTVList.size()) {
            for (int i = 0; i < userCCTVList.size(); i++) {
                RoadCameraInfo saveCamera = userCCTVList.get(i);
                saveCamera.setSpeedLevel(speedList.get(i));
                userCCTVList.set(i, saveCamera);
            }
            result = true;
        } else
            result = false;
        return result;
    }

    /**
     * Runs only for cameras without a third-party id. Coordinates are scaled by 100000 and
     * truncated before being passed to both lookups, so lon 121.565432 becomes 12156543.
     */
    private void setStreetIdAndThirdId(RoadCameraInfo bean) {
        if (bean.getThirdId().isEmpty()) {

            int streetLon = (int) (bean.getLon() * 100000.0);
            int streetLat = (int) (bean.getLat() * 100000.0);
            int speedLimit = NaviEngineManager.getInstance()
                    .getSpdLimitWithStreetId(streetLon, streetLat);
            // A result of -1 means no limit was found, and the camera keeps its current value.
            if (speedLimit != -1) {
                bean.setSpeedLimit(speedLimit);
            }
            String thirdId = DbFinderManager.getInstance().get3rdID(streetLon,
                    streetLat);
            if (thirdId != null)
                bean.setThirdId(thirdId);
        }

    }

    /**
     * Writes one snapshot of the list to the file on its own thread.
     */
    private class BackupCCTVList2File extends Thread {

        private List<RoadCameraInfo> list = null;

        private int seq;

        public BackupCCTVList2File(List<RoadCameraInfo> list) {
            // The copy and the sequence number are taken on the caller's thread at construction,
            // so sequence order matches the order of calls.
            this.list = new ArrayList<RoadCameraInfo>(list);
            synchronized (USER_CCTV_FILE) {
                this.seq = ++backupSeq;
            }
        }

        @Override
        public void run() {
            super.run();
            Properties cctvProp = new Properties();

            // Encoding runs outside the lock; only the staleness check and the write are
            // serialised.
            for (int i = 0; i < list.size(); i++) {
                cctvProp.put(
                        String.valueOf(i),
                        EncryptUtil.base64encode(EncryptUtil.xorMessage(list
                                .get(i).getRecordString())));
            }

            synchronized (USER_CCTV_FILE) {
                // Drops a stale snapshot: if writer 3 has already written, writer 2 arriving later
                // returns, which keeps the file at the newer state.
                if (seq < writtenSeq)
                    return;
                writtenSeq = seq;
                FileWriter writer = null;
                try {
                    writer = new FileWriter(USER_CCTV_FILE);
                    // DataCount tells the reader how many index keys to read.
                    cctvProp.put("DataCount", String.valueOf(list.size()));
                    cctvProp.store(writer, "Data count=" + list.size());

                } catch (IOException e) {
                    android.util.Log.e(LogHelper.getTag(this),
                            "寫出最愛CCTV記錄檔時發生錯誤,", e);
                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Holder class: the instance, and with it the file read, is created on the first getInstance
     * call under the JVM's class initialisation lock.
     */
    private static class SingletonLoader {
        private static final MyCCTVManager INSTANCE = new MyCCTVManager();
    }
}
