/*
 * Keeps the user's favourite places and route history in two static in-memory lists, each loaded
 * lazily from its own properties file and written back whole after every change. Each entry is one
 * property keyed by its index. Its value is six fields joined by "$_$", passed through
 * EncryptUtil.xorMessage and base64, and a DataCount property gives the number of entries.
 * Mutating methods edit the cached list, rewrite the file, then queue a task through SDKWareHouse
 * that recomputes each entry's distance and direction from the car's position and then notifies
 * registered listeners. The isSetHome and isSetOffice flags are shared state set while reading
 * favourites and updated by adds and deletes; when set, home is kept at index 0 and office right
 * after it.
 */
package com.caltazo.navi.exclusive;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.carbon.datacenter.HistoryRecordBean;
import com.caltazo.carbon.datacenter.MyFavoriteBean;
import com.caltazo.log.LogHelper;
import com.caltazo.navi.R;
import com.caltazo.navi.common.CarbonDialog;
import com.caltazo.navi.view.RootView;
import com.caltazo.navi.view.ViewTool;
import com.caltazo.navicore.Coor;
import com.caltazo.navicore.NaviEngineManager;
import com.caltazo.navicore.SDKWareHouse;
import com.caltazo.tool.EncryptUtil;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

public class MyRecordDataCenter {
    /**
     * Listeners are appended with no duplicate check, so registering the same object twice makes
     * it notified twice per change.
     */
    private static ArrayList<MyRecordDataCenterListener> myRecordDataCenterListenerList = new ArrayList<MyRecordDataCenterListener>();

    /**
     * Returns the listener count after the add, e.g. 1 for the first registration.
     */
    public static int registerMyRecordDataCenterListener(
            MyRecordDataCenterListener myrecordDCListener) {
        if (myRecordDataCenterListenerList == null) {
            myRecordDataCenterListenerList = new ArrayList<MyRecordDataCenterListener>();
        }
        myRecordDataCenterListenerList.add(myrecordDCListener);
        return myRecordDataCenterListenerList.size();
    }

    /**
     * Both callbacks are called from the onEnd of the refresh tasks below, after distances and
     * directions have been recomputed.
     */
    public static interface MyRecordDataCenterListener {
        public void onHistoryRecordChange();

        public void onMyFavoriteChange();
    }

    /**
     * Checked only in addMyFavorite, where it stops only Others entries; home and office can still
     * be added when the list holds this many.
     */
    public static int FAVORITE_MAX_COUNT = 50;
    /**
     * Also the fallback entry count when the history file has no readable DataCount.
     */
    private static int HISTORYRECORD_MAX_COUNT = 50;
    /**
     * DELIM is written literally; DELIM_REGULAR is the same text escaped for String.split, since $
     * is a regex anchor.
     */
    private final static String DELIM = "$_$";
    private final static String DELIM_REGULAR = "\\$_\\$";

    /**
     * Both paths are fixed when the class is initialized, from CommonVariable's folder path plus a
     * "User/" subfolder.
     */
    private static String myFavoriteFilePath = CommonVariable.getInstance()
            .getLUXGENFolderPath() + "User/MyFavorite.list";
    private static String historyRecordFilePath = CommonVariable.getInstance()
            .getLUXGENFolderPath() + "User/GuideHistory.list";
    /**
     * Set true when readMyFavoriteFromFile meets a type-0 or type-1 entry and changed by the add
     * and delete methods; isSetHome() and isSetOffice() load the list first so these are filled
     * before being read.
     */
    private static boolean isSetHome = false;
    private static boolean isSetOffice = false;

    /**
     * Null until first use; every accessor fills it from the file on demand, and once filled all
     * reads and edits go to this list rather than the file.
     */
    private static List<MyFavoriteBean> myFavoriteResultList = null;
    private static List<HistoryRecordBean> historyRecordResultList;

    private static RootView.RootViewHandler rootViewHandler = null;

    /**
     * Returns the cached list itself, not a copy, so later adds and deletes show up in it and a
     * caller's edits change the cache.
     */
    public static List<MyFavoriteBean> getMyFavoriteList() {
        if (myFavoriteResultList == null) {
            myFavoriteResultList = readMyFavoriteFromFile();
        }
        return myFavoriteResultList;
    }

    public static List<HistoryRecordBean> getHistoryRecordList() {
        if (historyRecordResultList == null) {
            historyRecordResultList = readHistoryRecordFromFile();
        }

        return historyRecordResultList;
    }

    public static void setRootViewHandler(RootView.RootViewHandler handler) {
        rootViewHandler = handler;
    }

    /**
     * Always builds a new list and never assigns the cache, so it can be called to re-read; a
     * missing file gives an empty list.
     */
    public static List<MyFavoriteBean> readMyFavoriteFromFile() {
        List<MyFavoriteBean> localFavoriteResultList = new ArrayList<MyFavoriteBean>();

        File myFavoriteFile = new File(myFavoriteFilePath);

        if (myFavoriteFile.exists()) {
            Properties prop = new Properties();
            FileReader input = null;

            try {
                input = new FileReader(myFavoriteFile);
                prop.load(input);

                // Without a parseable DataCount (Integer.parseInt also throws
                // NumberFormatException on null) this stays 0 and no entry is read.
                int dataNum = 0;
                MyFavoriteBean homeBean = null, officeBean = null;

				/* 檔案內資料筆數 */
                try {
                    dataNum = Integer.parseInt(prop.getProperty("DataCount"));
                } catch (NumberFormatException e) {
                }

                // Taken once for the whole file so every entry's distance uses the same car
                // position.
                Coor curCarPos = NaviEngineManager.getInstance()
                        .getCurrentCarPosition();
                for (int i = 0; i < dataNum; i++) {
                    // Keys are the decimal index strings "0", "1", and so on, matching what
                    // myFavoriteBackup2File writes.
                    String encryptStr = String.valueOf(prop.get(String
                            .valueOf(i)));
                    if (encryptStr == null) {
                        break;
                    }
                    // Decoding reverses the write path: base64 first, then xorMessage, giving the
                    // six-field string.
                    String poiInfoStr = EncryptUtil.xorMessage(EncryptUtil
                            .base64decode(encryptStr));

                    // poiInfo原始儲存格式 =>
                    // poiName$_$poiAddr$_$poiPhoneNUm$_$poiLon$_$poiLat$_$favotieType
                    String[] splitArr = poiInfoStr.split(DELIM_REGULAR);

                    MyFavoriteBean favoriteBean = new MyFavoriteBean();
                    Coor poiLonLat = new Coor();
                    for (int j = 0; j < splitArr.length; j++) {
                        String valueString = splitArr[j];
                        switch (j) {
                            case 0:
                                favoriteBean.setPoiName(valueString);
                                break;
                            case 1:
                                // A blank field means no address was saved (the writer puts an
                                // empty field for null), so the setter is skipped.
                                if (valueString.trim().length() > 0) {
                                    favoriteBean.setAddress(valueString);
                                }
                                break;
                            case 2:
                                if (valueString.trim().length() > 0) {
                                    favoriteBean.setPoiPhoneNum(valueString);
                                }
                                break;
                            case 3:
                                try {
                                    // A value that is not an int leaves the coordinate as a fresh
                                    // Coor holds it.
                                    poiLonLat.setLon(Integer
                                            .parseInt(valueString));
                                } catch (NumberFormatException e) {
                                }
                                break;
                            case 4:
                                try {
                                    poiLonLat.setLat(Integer
                                            .parseInt(valueString));
                                } catch (NumberFormatException e) {
                                }
                                break;
                            case 5:
                                // Not caught here: a bad type field throws to the outer catch,
                                // which ends the whole read and returns only the entries already
                                // added.
                                int favoriteType = Integer
                                        .parseInt(valueString);
                                // Type codes 0 and 1 map to Home and Office, anything else to
                                // Others; home and office beans are held aside so they can be put
                                // at the front after the loop.
                                if (favoriteType == 0) {
                                    favoriteBean
                                            .setFavoriteType(MyFavoriteBean.MyFavoriteType.Home);
                                    isSetHome = true;
                                    homeBean = favoriteBean;
                                } else if (favoriteType == 1) {
                                    favoriteBean
                                            .setFavoriteType(MyFavoriteBean.MyFavoriteType.Office);
                                    isSetOffice = true;
                                    officeBean = favoriteBean;
                                } else {
                                    favoriteBean
                                            .setFavoriteType(MyFavoriteBean.MyFavoriteType.Others);
                                }
                                break;
                        }
                    }// for end

                    // Attached after all fields are parsed so both cases 3 and 4 are in the Coor
                    // before getPoiLon and getPoiLat feed the distance.
                    favoriteBean.setPoiLonLat(poiLonLat);

					/* 重設distance,direction */
                    float dist = NaviEngineManager.getInstance().calcDistance(
                            curCarPos.getLon(), curCarPos.getLat(),
                            favoriteBean.getPoiLon(), favoriteBean.getPoiLat());
                    String distString;
                    // Example: 850.6 becomes "850m" by truncation, 12345 becomes "12.3km"; the
                    // same formatting is repeated in the history reader and both refresh tasks.
                    if (dist < 1000) {
                        distString = (int) dist + "m";
                    } else {
                        distString = String.format("%.1f", dist / 1000f) + "km";
                    }
                    favoriteBean.setDistance(distString);
                    favoriteBean.setDirection(ViewTool
                            .getPOIDirection(new Coor(favoriteBean.getPoiLon(),
                                    favoriteBean.getPoiLat())));

                    // Home and office beans are left out here and inserted after the loop.
                    if (favoriteBean.getFavoriteType() == MyFavoriteBean.MyFavoriteType.Others) {
                        // 將不是home或office的Favorite加入結果
                        localFavoriteResultList.add(favoriteBean);
                    }

                }// for end

				/* 將掃描過程中發現的home 與 office 塞到前兩筆資料 */
                if (isSetOffice) {
                    // Office goes to 0 first and home to 0 after it, giving home, office, others;
                    // with only one set it takes index 0. If several entries share code 0 or 1,
                    // only the last one read is kept.
                    localFavoriteResultList.add(0, officeBean);
                }
                if (isSetHome) {
                    localFavoriteResultList.add(0, homeBean);
                }

            } catch (Exception e) {
                // Any failure, including a bad type field, is logged and the partly filled list
                // returned; home and office are then not inserted, since that step is skipped.
                Log.e(LogHelper.getTag(MyRecordDataCenter.class),
                        "Read myFavorite list fail,", e);
            } finally {
                // Close failures are ignored because the data has already been loaded or the read
                // has already failed.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        return localFavoriteResultList;
    }

    /**
     * Same layout as the favourites reader, but the sixth field is a creation time and every entry
     * is kept in file order.
     */
    @SuppressLint("SimpleDateFormat")
    public static List<HistoryRecordBean> readHistoryRecordFromFile() {
        List<HistoryRecordBean> localHistoryRecordResultList = new ArrayList<HistoryRecordBean>();
        File historyRecordFile = new File(historyRecordFilePath);

        if (historyRecordFile.exists()) {
            Properties prop = new Properties();
            FileReader input = null;

            try {
                input = new FileReader(historyRecordFile);
                prop.load(input);

                // Defaults to 50 so a file without DataCount is still read for keys 0 to 49.
                int dataNum = HISTORYRECORD_MAX_COUNT;

                /* 檔案內資料筆數 */
                try {
                    dataNum = Integer.parseInt(prop.getProperty("DataCount"));
                } catch (NumberFormatException e) {
                }

                Coor curCarPos = NaviEngineManager.getInstance()
                        .getCurrentCarPosition();

                for (int i = 0; i < dataNum; i++) {
                    String encryptStr = String.valueOf(prop.get(String
                            .valueOf(i)));
                    if (encryptStr == null) {
                        break;
                    }
                    String poiInfoStr = EncryptUtil.xorMessage(EncryptUtil
                            .base64decode(encryptStr));

                    // poiInfo原始儲存格式 =>
                    // poiName$_$poiAddr$_$poiPhoneNUm$_$poiLon$_$poiLat$_$createTime
                    String[] splitArr = poiInfoStr.split(DELIM_REGULAR);

                    HistoryRecordBean historyRecordBean = new HistoryRecordBean();
                    Coor poiLonLat = new Coor();
                    for (int j = 0; j < splitArr.length; j++) {
                        String valueString = splitArr[j];
                        switch (j) {
                            case 0:
                                historyRecordBean.setPoiName(valueString);
                                break;
                            case 1:
                                if (valueString.trim().length() > 0) {
                                    historyRecordBean.setAddress(valueString);
                                }
                                break;
                            case 2:
                                if (valueString.trim().length() > 0) {
                                    historyRecordBean.setPoiPhoneNum(valueString);
                                }
                                break;
                            case 3:
                                try {
                                    poiLonLat.setLon(Integer
                                            .parseInt(valueString));
                                } catch (NumberFormatException e) {
                                }
                                break;
                            case 4:
                                try {
                                    poiLonLat.setLat(Integer
                                            .parseInt(valueString));
                                } catch (NumberFormatException e) {
                                }
                                break;
                            case 5:
                                // Parsed with the same pattern historyRecordBackup2File writes; a
                                // ParseException goes to the outer catch and stops the read.
                                historyRecordBean
                                        .setCreateTime(new SimpleDateFormat(
                                                "yyyy/MM/dd HH:mm:ss")
                                                .parse(valueString));
                                break;
                        }
                    }// for end

                    historyRecordBean.setPoiLonLat(poiLonLat);
                    float dist = NaviEngineManager.getInstance().calcDistance(
                            curCarPos.getLon(), curCarPos.getLat(),
                            historyRecordBean.getPoiLon(),
                            historyRecordBean.getPoiLat());
                    String distString;
                    if (dist < 1000) {
                        distString = (int) dist + "m";
                    } else {
                        distString = String.format("%.1f", dist / 1000f) + "km";
                    }
                    historyRecordBean.setDistance(distString);
                    historyRecordBean.setDirection(ViewTool
                            .getPOIDirection(new Coor(historyRecordBean
                                    .getPoiLon(), historyRecordBean.getPoiLat())));

                    // No reordering here: file order, which addHistoryRecord keeps newest first,
                    // becomes list order.
                    localHistoryRecordResultList.add(historyRecordBean);

                }// for end
            } catch (Exception e) {
                Log.e(LogHelper.getTag(MyRecordDataCenter.class),
                        "Read history record list fail,", e);
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        return localHistoryRecordResultList;
    }

    /**
     * Builds a fresh Properties from the whole list, so the saved file mirrors the list exactly,
     * with keys "0" upward in list order.
     */
    private static boolean myFavoriteBackup2File(List<MyFavoriteBean> dataList) {
        boolean writeResult = false;
        Properties prop = new Properties();
        for (int i = 0; i < dataList.size(); i++) {

            MyFavoriteBean bean = dataList.get(i);
            String key = String.valueOf(i);

            StringBuffer value = new StringBuffer();
            // Field order must match the reader's switch: name, address, phone, lon, lat, type
            // code.
            value.append(bean.getPoiName()).append(MyRecordDataCenter.DELIM);

            if (bean.getPoiAddr() != null) {
                value.append(bean.getPoiAddr()).append(MyRecordDataCenter.DELIM);
            } else {
                // A null address still writes the delimiter so later fields keep their positions.
                value.append(MyRecordDataCenter.DELIM);
            }

            if (bean.getPoiPhoneNum() != null) {
                value.append(bean.getPoiPhoneNum()).append(
                        MyRecordDataCenter.DELIM);
            } else {
                value.append(MyRecordDataCenter.DELIM);
            }

            value.append(bean.getPoiLon()).append(MyRecordDataCenter.DELIM);
            value.append(bean.getPoiLat()).append(MyRecordDataCenter.DELIM);
            // typeCode() supplies the number the reader maps back in its case 5.
            value.append(bean.getFavoriteType().typeCode());

            // 加密
            String encryptStr = EncryptUtil.base64encode(EncryptUtil
                    .xorMessage(value.toString()));

            prop.put(key, encryptStr);
        }

        FileWriter outfile = null;
        try {
            // FileWriter truncates the file, so keys beyond the new count from an earlier, longer
            // save do not survive.
            outfile = new FileWriter(new File(myFavoriteFilePath));
            // The reader relies on DataCount to know how many index keys to look up.
            prop.put("DataCount", String.valueOf(dataList.size()));
            prop.store(outfile, "Data count=" + dataList.size());
            // True only if store completed; the in-memory list has already changed either way.
            writeResult = true;
        } catch (IOException e) {
            Log.e(LogHelper.getTag(MyRecordDataCenter.class),
                    "Save my favorite 2 file fail,", e);
        } finally {
            if (outfile != null) {
                try {
                    outfile.close();
                } catch (IOException e) {
                }
            }
        }

        return writeResult;
    }

    /**
     * Same scheme as myFavoriteBackup2File, with the formatted creation time as the sixth field
     * instead of the type code.
     */
    private static boolean historyRecordBackup2File(
            List<HistoryRecordBean> dataList) {
        boolean writeResult = false;
        Properties prop = new Properties();
        for (int i = 0; i < dataList.size(); i++) {

            HistoryRecordBean bean = dataList.get(i);
            String key = String.valueOf(i);

            StringBuffer value = new StringBuffer();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            value.append(bean.getPoiName()).append(MyRecordDataCenter.DELIM);

            if (bean.getPoiAddr() != null) {
                value.append(bean.getPoiAddr()).append(MyRecordDataCenter.DELIM);
            } else {
                value.append(MyRecordDataCenter.DELIM);
            }

            if (bean.getPoiPhoneNum() != null) {
                value.append(bean.getPoiPhoneNum()).append(
                        MyRecordDataCenter.DELIM);
            } else {
                value.append(MyRecordDataCenter.DELIM);
            }

            value.append(bean.getPoiLon()).append(MyRecordDataCenter.DELIM);
            value.append(bean.getPoiLat()).append(MyRecordDataCenter.DELIM);
            // Create time must be non-null here; addHistoryRecord fills it with the current time
            // before saving.
            value.append(sdf.format(bean.getCreateTime()));

            // 加密
            String encryptStr = EncryptUtil.base64encode(EncryptUtil
                    .xorMessage(value.toString()));

            prop.put(key, encryptStr);
        }

        FileWriter outfile = null;
        try {
            outfile = new FileWriter(new File(historyRecordFilePath));
            prop.put("DataCount", String.valueOf(dataList.size()));
            prop.store(outfile, "Data count=" + dataList.size());
            writeResult = true;
        } catch (IOException e) {
            Log.e(LogHelper.getTag(MyRecordDataCenter.class),
                    "Save history record 2 file fail,", e);
        } finally {
            if (outfile != null) {
                try {
                    outfile.close();
                } catch (IOException e) {
                }
            }
        }

        return writeResult;
    }

    /**
     * Returns true only when the bean was inserted and the file written; a full list or an already
     * set home or office returns false.
     */
    public static boolean addMyFavorite(MyFavoriteBean favoriteBean,
                                        Context context) {

        if (myFavoriteResultList == null) {
            myFavoriteResultList = readMyFavoriteFromFile();
        }
        boolean result = false;
        // Since size >= FAVORITE_MAX_COUNT is already required, the negated part reduces to "not
        // Home and not Office", so the dialog shows only when the list is full and the new entry
        // is Others. Example: with 50 entries an Others add is refused, while an Office add goes
        // ahead if no office is set.
        if (myFavoriteResultList.size() >= FAVORITE_MAX_COUNT
                && !(favoriteBean.getFavoriteType() == MyFavoriteBean.MyFavoriteType.Home || favoriteBean
                .getFavoriteType() == MyFavoriteBean.MyFavoriteType.Office && myFavoriteResultList
                .size() >= FAVORITE_MAX_COUNT)) {
            CarbonDialog dialog = new CarbonDialog(context);
            dialog.setTitle(R.string.hint);
            dialog.setMessage(String.format(context.getResources()
                            .getText(R.string.my_record_dialog_reach_limit).toString(),
                    FAVORITE_MAX_COUNT));
            dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    context.getResources().getText(R.string.dialog_confirm),
                    new DialogInterface.OnClickListener() {
                        // The confirm button only closes the dialog.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            dialog.show();
        } else {
            // An existing home or office is not replaced; the call logs and returns false, so
            // deleteHome or deleteOffice has to run first.
            if (favoriteBean.getFavoriteType() == MyFavoriteBean.MyFavoriteType.Home && isSetHome) {
                Log.v(LogHelper.getTag(MyRecordDataCenter.class), "家已設定");
            } else if (favoriteBean.getFavoriteType() == MyFavoriteBean.MyFavoriteType.Office
                    && isSetOffice) {
                Log.v(LogHelper.getTag(MyRecordDataCenter.class), "公司已設定");
            } else {
                // i is the insert index that keeps home first and office second: Others goes after
                // both flags (index 2 when both are set), Office goes after home if set, Home goes
                // to 0.
                int i = 0;
                if (favoriteBean.getFavoriteType() == MyFavoriteBean.MyFavoriteType.Others) {
                    if (isSetHome) {
                        i++;
                    }
                    if (isSetOffice) {
                        i++;
                    }
                } else if (favoriteBean.getFavoriteType() == MyFavoriteBean.MyFavoriteType.Office) {
                    if (isSetHome) {
                        i++;
                    }
                    // The flag is set before the save, so it stays set even if writing the file
                    // fails.
                    setIsSetOffice(true);
                } else {
                    setIsSetHome(true);
                }

                // The list is saved before the refresh task is queued, and listeners hear of the
                // change only from that task.
                myFavoriteResultList.add(i, favoriteBean);
                result = myFavoriteBackup2File(myFavoriteResultList);
                refreshMyFavoriteListDistAndDirection();
            }
        }

        return result;
    }

    public static boolean setHome(MyFavoriteBean homeBean, Context context) {
        // Overwrites the bean's type, so the passed bean is changed even when the add is refused.
        homeBean.setFavoriteType(MyFavoriteBean.MyFavoriteType.Home);
        return addMyFavorite(homeBean, context);
    }

    public static boolean setOffice(MyFavoriteBean officeBean, Context context) {
        if (myFavoriteResultList == null) {
            myFavoriteResultList = readMyFavoriteFromFile();
        }
        officeBean.setFavoriteType(MyFavoriteBean.MyFavoriteType.Office);
        return addMyFavorite(officeBean, context);
    }

    /**
     * Moves a place already in history to the front instead of duplicating it; returns the save
     * result.
     */
    public static boolean addHistoryRecord(HistoryRecordBean historyRecordBean) {
        if (historyRecordResultList == null) {
            historyRecordResultList = readHistoryRecordFromFile();
        }
        // Filled so historyRecordBackup2File has a time to format.
        if (historyRecordBean.getCreateTime() == null) {
            historyRecordBean.setCreateTime(Calendar.getInstance().getTime());
        }
        // 清除重複資料
        for (HistoryRecordBean bean : historyRecordResultList) {
            // A duplicate is the same name with exactly equal lon and lat; only the first match is
            // removed, and the break right after remove keeps the for-each from continuing over
            // the changed list.
            if (bean.getPoiName().equals(historyRecordBean.getPoiName())
                    && bean.getPoiLon() == historyRecordBean.getPoiLon()
                    && bean.getPoiLat() == historyRecordBean.getPoiLat()) {
                historyRecordResultList.remove(bean);
                break;
            }
        }

        // Newest entry goes to index 0, so the list runs newest first.
        historyRecordResultList.add(0, historyRecordBean);
        // 超過數量，取後面幾項扔掉
        for (int i = historyRecordResultList.size(); i > HISTORYRECORD_MAX_COUNT; i--) {
            historyRecordResultList.remove(i - 1);
        }
        boolean result = historyRecordBackup2File(historyRecordResultList);
        refreshHistoryRecordListDistAndDirection();
        return result;
    }

    /**
     * position must be a valid index into the cached list or List.get throws; the flag is cleared
     * from the entry's own type before it is removed.
     */
    public static boolean deleteMyFavorite(int position) {
        if (myFavoriteResultList == null) {
            myFavoriteResultList = readMyFavoriteFromFile();
        }
        if (myFavoriteResultList.get(position).getFavoriteType() == MyFavoriteBean.MyFavoriteType.Home) {
            setIsSetHome(false);
        }
        if (myFavoriteResultList.get(position).getFavoriteType() == MyFavoriteBean.MyFavoriteType.Office) {
            setIsSetOffice(false);
        }
        myFavoriteResultList.remove(position);
        boolean result = myFavoriteBackup2File(myFavoriteResultList);
        refreshMyFavoriteListDistAndDirection();
        return result;
    }

    /**
     * Renames in place and rewrites the file; position must be a valid index.
     */
    public static boolean renameMyFavorite(int position, String newName) {

        if (myFavoriteResultList == null) {
            myFavoriteResultList = readMyFavoriteFromFile();
        }
        myFavoriteResultList.get(position).setPoiName(newName);
        boolean result = myFavoriteBackup2File(myFavoriteResultList);
        refreshMyFavoriteListDistAndDirection();
        return result;
    }

    public static MyFavoriteBean getMyFavoriteBean(int position) {
        if (myFavoriteResultList == null) {
            myFavoriteResultList = readMyFavoriteFromFile();
        }
        // Only the upper bound is checked; a negative position still reaches List.get.
        if (position >= myFavoriteResultList.size()) {
            return null;
        } else {
            return myFavoriteResultList.get(position);
        }
    }

    public static HistoryRecordBean getHistoryRecordBean(int position) {
        if (historyRecordResultList == null) {
            historyRecordResultList = readHistoryRecordFromFile();
        }
        // Same bound check as getMyFavoriteBean, so only positions past the end give null.
        if (position >= historyRecordResultList.size()) {
            return null;
        } else {
            return historyRecordResultList.get(position);
        }
    }

    /**
     * which must be a valid index, since List.remove throws otherwise.
     */
    public static boolean deleteHistoryRecord(int which) {
        if (historyRecordResultList == null) {
            historyRecordResultList = readHistoryRecordFromFile();
        }

        historyRecordResultList.remove(which);
        boolean result = historyRecordBackup2File(historyRecordResultList);
        refreshHistoryRecordListDistAndDirection();
        return result;
    }

    public static boolean deleteAllHistoryRecord() {
        if (historyRecordResultList == null) {
            historyRecordResultList = readHistoryRecordFromFile();
        }

        // An empty list still writes a file, with DataCount 0.
        historyRecordResultList.clear();
        boolean result = historyRecordBackup2File(historyRecordResultList);
        refreshHistoryRecordListDistAndDirection();
        return result;
    }

    public static boolean deleteAllMyFavorite() {
        if (myFavoriteResultList == null) {
            myFavoriteResultList = readMyFavoriteFromFile();
        }
        // Flags are cleared along with the list since no home or office remains.
        setIsSetHome(false);
        setIsSetOffice(false);
        myFavoriteResultList.clear();

        boolean result = myFavoriteBackup2File(myFavoriteResultList);
        refreshMyFavoriteListDistAndDirection();
        return result;
    }

    public static boolean deleteMyFavorite(MyFavoriteBean favoriteBean) {
        if (myFavoriteResultList == null) {
            myFavoriteResultList = readMyFavoriteFromFile();
        }
        // Flags are cleared from the passed bean's type whether or not a matching entry is found
        // in the list.
        if (favoriteBean.getFavoriteType() == MyFavoriteBean.MyFavoriteType.Home) {
            setIsSetHome(false);
        }
        if (favoriteBean.getFavoriteType() == MyFavoriteBean.MyFavoriteType.Office) {
            setIsSetOffice(false);
        }
        // The place card holds a copy of the record, so the entry is found by name and position.
        for (MyFavoriteBean bean : myFavoriteResultList) {
            if (bean.getPoiName().equals(favoriteBean.getPoiName())
                    && bean.getPoiLon() == favoriteBean.getPoiLon()
                    && bean.getPoiLat() == favoriteBean.getPoiLat()) {
                myFavoriteResultList.remove(bean);
                // Stopping right after the remove keeps the for-each from continuing over the
                // changed list.
                break;
            }
        }
        boolean result = myFavoriteBackup2File(myFavoriteResultList);
        refreshMyFavoriteListDistAndDirection();
        return result;
    }

    /**
     * Returns true when no home entry exists; otherwise returns the indexed delete's result, which
     * also clears the flag and saves.
     */
    public static boolean deleteHome() {
        if (myFavoriteResultList == null) {
            myFavoriteResultList = readMyFavoriteFromFile();
        }
        boolean result = false;
        boolean hasHomeflag = false;
        // An index loop so the found position can be handed to deleteMyFavorite(int).
        for (int i = 0; i < myFavoriteResultList.size(); i++) {
            MyFavoriteBean bean = myFavoriteResultList.get(i);
            if (bean.getFavoriteType() == MyFavoriteBean.MyFavoriteType.Home) {

                hasHomeflag = true;
                result = deleteMyFavorite(i);
                break;
            }
        }
        if (!hasHomeflag) {
            result = true;
        }
        return result;
    }

    /**
     * Same as deleteHome for the Office entry: true when none exists, otherwise the indexed
     * delete's result.
     */
    public static boolean deleteOffice() {
        if (myFavoriteResultList == null) {
            myFavoriteResultList = readMyFavoriteFromFile();
        }
        boolean result = false;
        boolean hasOfficeflag = false;
        for (int i = 0; i < myFavoriteResultList.size(); i++) {
            MyFavoriteBean bean = myFavoriteResultList.get(i);
            if (bean.getFavoriteType() == MyFavoriteBean.MyFavoriteType.Office) {

                hasOfficeflag = true;
                result = deleteMyFavorite(i);
                break;
            }
        }
        if (!hasOfficeflag) {
            result = true;
        }
        return result;
    }

    public static MyFavoriteBean getOffice() {
        if (myFavoriteResultList == null) {
            myFavoriteResultList = readMyFavoriteFromFile();
        }
        MyFavoriteBean result = null;
        // The flag is checked before scanning, so an office entry is returned only while
        // isSetOffice is true; otherwise null.
        if (isSetOffice) {
            for (MyFavoriteBean bean : myFavoriteResultList) {
                if (bean.getFavoriteType() == MyFavoriteBean.MyFavoriteType.Office) {
                    result = bean;
                    break;
                }
            }

        }
        return result;
    }

    public static MyFavoriteBean getHome() {
        if (myFavoriteResultList == null) {
            myFavoriteResultList = readMyFavoriteFromFile();
        }
        MyFavoriteBean result = null;
        // As in getOffice, a home entry is returned only while the flag is set.
        if (isSetHome) {
            for (MyFavoriteBean bean : myFavoriteResultList) {
                if (bean.getFavoriteType() == MyFavoriteBean.MyFavoriteType.Home) {
                    result = bean;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Loads the list if needed, then queues the recomputation through
     * SDKWareHouse.arrangeCriticalAccess instead of doing it here; the task reads the shared list
     * when it runs, so it sees any change made before then.
     */
    public static void refreshHistoryRecordListDistAndDirection() {
        if (historyRecordResultList == null) {
            historyRecordResultList = readHistoryRecordFromFile();
        }

        SDKWareHouse.CriticalAccess historyRecordRefresh = new SDKWareHouse.CriticalAccess() {

            @Override
            public void run() {
                // Taken once per run so every entry is measured from the same position.
                Coor curCarPos = NaviEngineManager.getInstance()
                        .getCurrentCarPosition();

                float dist;
                String distString;
                for (HistoryRecordBean bean : historyRecordResultList) {
                    dist = NaviEngineManager.getInstance().calcDistance(
                            curCarPos.getLon(), curCarPos.getLat(),
                            bean.getPoiLon(), bean.getPoiLat());
                    if (dist < 1000) {
                        distString = (int) dist + "m";
                    } else {
                        distString = String.format("%.1f", dist / 1000f) + "km";
                    }
                    bean.setDistance(distString);
                    Coor coor = new Coor(bean.getPoiLon(), bean.getPoiLat());
                    bean.setDirection(ViewTool.getPOIDirection(coor));
                }

            }

            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onEnd(int result) {
                // Listeners are notified on every end of the task, whatever the result value.
                if (myRecordDataCenterListenerList != null) {
                    for (MyRecordDataCenterListener listener : myRecordDataCenterListenerList) {
                        listener.onHistoryRecordChange();
                    }
                }
            }
        };
        SDKWareHouse.arrangeCriticalAccess(historyRecordRefresh);
    }

    /**
     * Same flow as the history refresh, but it ends by calling onMyFavoriteChange.
     */
    public static void refreshMyFavoriteListDistAndDirection() {
        if (myFavoriteResultList == null) {
            myFavoriteResultList = readMyFavoriteFromFile();
        }

        SDKWareHouse.CriticalAccess myFavoriteRefresh = new SDKWareHouse.CriticalAccess() {

            @Override
            public void run() {
                Coor curCarPos = NaviEngineManager.getInstance()
                        .getCurrentCarPosition();

                float dist;
                String distString;
                for (MyFavoriteBean bean : myFavoriteResultList) {
                    dist = NaviEngineManager.getInstance().calcDistance(
                            curCarPos.getLon(), curCarPos.getLat(),
                            bean.getPoiLon(), bean.getPoiLat());
                    if (dist < 1000) {
                        distString = (int) dist + "m";
                    } else {
                        distString = String.format("%.1f", dist / 1000f) + "km";
                    }
                    bean.setDistance(distString);
                    // Uses the two-int overload of getPOIDirection, where the history refresh
                    // builds a Coor first.
                    bean.setDirection(ViewTool
                            .getPOIDirection(bean.getPoiLon(), bean.getPoiLat()));
                }

            }

            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onEnd(int result) {
                if (myRecordDataCenterListenerList != null) {
                    for (MyRecordDataCenterListener listener : myRecordDataCenterListenerList) {
                        listener.onMyFavoriteChange();
                    }
                }

            }
        };
        SDKWareHouse.arrangeCriticalAccess(myFavoriteRefresh);
    }

    /**
     * Loads favourites first because the flag is only set as a side effect of reading the file.
     */
    public static boolean isSetHome() {
        if (myFavoriteResultList == null) {
            myFavoriteResultList = readMyFavoriteFromFile();
        }
        return isSetHome;

    }

    /**
     * Loads favourites first for the same reason as isSetHome().
     */
    public static boolean isSetOffice() {
        if (myFavoriteResultList == null) {
            myFavoriteResultList = readMyFavoriteFromFile();
        }
        return isSetOffice;
    }

    /**
     * Private, so only this class changes the flags; callers change them through the add and
     * delete methods.
     */
    private static void setIsSetHome(boolean bln) {
        isSetHome = bln;
    }

    private static void setIsSetOffice(boolean bln) {
        isSetOffice = bln;
    }

}
