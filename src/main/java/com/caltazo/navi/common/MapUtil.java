/*
 * Checks a server for map data updates, downloads the map archive, unpacks it into the CARBON
 * folder on external storage, reports completion to the server, and searches the disk for a
 * navigation folder. AsyncTaskCheckMapVersion and AsyncTaskDownloadMap both query the server
 * through getRemoteMapFileUrl. A reply counts as a download location only when it starts with
 * "http". AsyncTaskUnzipMap clears the target folder except "user" and ".key" entries, extracts
 * every entry, starts AsyncTaskMapUpdateDone to send the done report, and then empties the
 * archive's folder. The static cm* and scid fields are shared by every query and read when each
 * query is built. Progress and status reach callers as Handler messages with numeric codes.
 */
package com.caltazo.navi.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.caltazo.carbon.authentication.MapDLHandler;
import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.carbon.common.WebUtil;
import com.caltazo.communciate.MsgDistributor;
import com.caltazo.downloadresume.FileRetriver;
import com.caltazo.location.LocationHolder;
import com.caltazo.log.LogHelper;
import com.caltazo.navi.R;
import com.caltazo.navicore.ConfigManager;
import com.caltazo.navicore.SDKAgent;
import com.caltazo.system.DeviceID;
import com.caltazo.tool.NetworkState;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MapUtil {
  public static final String BUNDLE_KEY_CM_MAPCODE = "BUNDLE_KEY_CM_MAPCODE";
  
  public static final String BUNDLE_KEY_CM_MAPVER = "BUNDLE_KEY_CM_MAPVER";
  
  public static final String BUNDLE_KEY_CM_PRODUCTID = "BUNDLE_KEY_CM_PRODUCTID";
  
  public static final String BUNDLE_KEY_SCID = "BUNDLE_KEY_SCID";
  
  public final static String ZIP_FILE_NAME = "CARBON.zip";
  
  /**暫存資料夾名稱*/
  public final static String TMP_DOWNLOAD_FOLDER_NAME = "CARBONZIP";
  
  /**服務及查詢圖資更新的伺服器網址*/
  private static final String MAP_SERVER_URL = "http://mapserver.example/index.php";
  
  /**下載圖資檔案時的通知ID*/
  public final static int NOTIFICATION_ID_MAP_DOWNLOAD = 150;

  /**刪除指定的檔案或資料夾內的檔案。<BR><BR>
   * 底下的方法會先將檔案移到CARBONZIP資料夾（如果沒有會建立一個）並改名為「tmp_」開頭的檔名再行刪除。
   * 若指定的是資料夾，則遞迴刪除其下的檔案。
   * @param f 要刪除的資料夾或檔名
   * @return 最後一個刪除的檔案刪除成功回true，失敗回false
   */
  public static boolean deleteFile(File f) {
    // An empty directory returns false because the loop never runs.
    boolean deleteFileStatus = false;
    
    // For a directory, only the result of the last child's deletion survives, so an earlier
    // failure is hidden by a later success. The directory itself and any subdirectories are kept;
    // only files are removed.
    if (f.isDirectory()) {
      for (File i : f.listFiles()) {
        deleteFileStatus = deleteFile(i);
      }
    } else {
      // Each file is first renamed into the temp folder with a "tmp_" prefix and then deleted
      // there. The rename result is ignored: if the rename fails, the delete targets a path that
      // does not exist and returns false, and the original file stays.
      File tmpFolder = new File(Environment.getExternalStorageDirectory(), TMP_DOWNLOAD_FOLDER_NAME);
      if(!tmpFolder.exists()) {
        tmpFolder.mkdirs();
      }
      
      File fileToDelete = new File(tmpFolder, "tmp_"+f.getName());
      f.renameTo(fileToDelete);
      deleteFileStatus = fileToDelete.delete();
    }
    
    return deleteFileStatus;
  }
  
  /**
   * Shared Gson instance that turns DeviceInfo into JSON for the "data" parameter of update
   * queries.
   */
  private static Gson gson = new GsonBuilder().create();
  

  /**
   * Holds map code, version and product id set by callers. The check and download tasks pass these
   * to getRemoteMapFileUrl. They stay at 0 or null until the setters run.
   */
  private static int cmMapCode = 0;
  
  private static String cmMapVer = null;
  
  private static String cmProductId = null;
  
  /**
   * Inside getRemoteMapFileUrl, the parameter of the same name shadows this field. The field
   * reaches the server only because the tasks pass it in as that argument.
   */
  private static String scid = null;
  
  /**向伺服器要求遠端圖資檔案的位址，在執行時會呼叫伺服器指令以取得遠端圖資檔案的位址（位址需以HTTP
   * 開頭，否則表示不需要更新圖資或取得位址失敗），並在這個方法內會把相關資訊送去伺服器
   * @param context Context物件
   * @return 遠端圖資檔案的位址
   * @throws Exception 與伺服器進行連接或資料處理時失敗所發生的例外狀況
   */
  public static String getRemoteMapFileUrl(Context context, Double longitude, Double latitude, long locTime,
      String productId, int mapCode, String mapVer, String mapProID, String scid) throws Exception {
    // to get APK version code
    int  apkVersionCode = 0;
    // If the package lookup fails, the version code stays 0, the name stays empty, and the request
    // is still sent.
    String apkVersionName = "";
    try {
      PackageInfo pinfo;
      pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      apkVersionCode = pinfo.versionCode;
      apkVersionName = pinfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      Log.e(LogHelper.getTag(MapUtil.class), "can't get packageInfo", e);
    }
    
    //Get mapCode and mapVer from ConfigManager.
    if(SDKAgent.isPolSDKAlive()){
      // When the SDK agent is alive, ConfigManager values replace the mapCode, mapVer and mapProID
      // arguments. Caller-supplied values therefore apply only when the agent is not alive.
      ConfigManager cm = ConfigManager.getInstance();
      mapCode = cm.getMapCode();
      mapVer = cm.getMapVersion();
      mapProID = cm.getMapProductId();
    }

    // DeviceInfo gathers location, app version and map fields. It is sent as Gson JSON in "data",
    // next to the flat parameters that repeat some of the same values.
    DeviceID.DeviceInfo deviceInfo = DeviceID.getInfo();
    deviceInfo.setLon(longitude);
    deviceInfo.setLat(latitude);
    deviceInfo.setLocTime(locTime);
    deviceInfo.setApkVersionCode(apkVersionCode);
    deviceInfo.setApkVersionName(apkVersionName);
    deviceInfo.setCaltazoMapDigit(readCaltazoMapDigit());
    deviceInfo.setMapCode(mapCode);
    deviceInfo.setMapVer(mapVer);
    // pay_string is declared lower in the class. Static initialisers run before any call, so it
    // already holds its fixed value here.
    deviceInfo.setPay(pay_string);
    
    // LinkedHashMap iterates in insertion order, so the parameters are handed to WebUtil in the
    // order they are put.
    Map<String, Object> parameters = new LinkedHashMap<String, Object>();
    parameters.put("apkver", String.valueOf(apkVersionCode));
    parameters.put("UUID", DeviceID.getUUID());
    parameters.put("pay", pay_string);
    parameters.put("map", readCaltazoMapDigit());
    parameters.put("data", gson.toJson(deviceInfo));
    // A non-null productId wins. Only a null productId falls back to mapProID, which may itself
    // have come from ConfigManager. The check task always passes null here.
    parameters.put("ProID", productId == null ? mapProID : productId);
    parameters.put("scid", scid);
    
    // The server reply is returned unchanged. Callers treat only text beginning with "http" as a
    // map file location; anything else means no update.
    return WebUtil.serverRequest(MAP_SERVER_URL, parameters);
  }
  
  private static String pay_string = "BackgroundSendDoneTest";
  
  /**
   * Returns the trimmed first line of CARBON/Config/carbon.bin on external storage. Returns "0"
   * when the file is absent or an IOException occurs while reading.
   */
  public static String readCaltazoMapDigit() {
    String digit = "0";
    File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + 
        "/CARBON/Config/carbon.bin");

    if (f.exists()) {
      BufferedReader reader = null;
      try {
        reader = new BufferedReader(new FileReader(f));
        String sn = reader.readLine();
        if (sn != null) {
          sn = sn.trim();
        }
        // sn is assigned even when readLine returned null, so an existing empty file yields null
        // rather than "0".
        digit = sn;
      } catch (IOException ex) {
        Log.v(LogHelper.getTag(MapUtil.class), "read local map fail,", ex);
      } finally {
        if (reader != null) {
          try {reader.close();} catch(IOException ex) {/* ignore*/}
        }
      }
    }

    return digit;
  }
  
  /**通知伺服器圖資檔案下載完成
   * @throws Exception 與伺服器或資料處理連接時發生錯誤 
   */
  private static void responseDownloadOK(Context context) throws Exception {
    // Sends the same core parameters as the update query plus done=1, but without location, map
    // code or version. Here "data" is DeviceInfo.toString() rather than JSON, so its format
    // follows that class. The server reply is ignored.
    Log.v(LogHelper.getTag(MapUtil.class), "map file download ok.");
    
    // to get APK version code
    int apkVersionCode = 0;
    // As in the update query, a failed package lookup leaves the version code at 0 and the report
    // still goes out.
    try {
      PackageInfo pinfo = null;
      pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      apkVersionCode = pinfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      Log.e(LogHelper.getTag(MapUtil.class), "can't get packageInfo", e);
    }
    
    DeviceID.DeviceInfo deviceInfo = DeviceID.getInfo();
    deviceInfo.setPay(pay_string);
    deviceInfo.setApkVersionCode(apkVersionCode);
    deviceInfo.setCaltazoMapDigit(readCaltazoMapDigit());
    deviceInfo.setDone(1);
    
    Map<String, Object> parameters = new LinkedHashMap<String, Object>();
    parameters.put("apkver", String.valueOf(apkVersionCode));
    parameters.put("UUID", DeviceID.getUUID());
    parameters.put("pay", pay_string);
    parameters.put("map", readCaltazoMapDigit());
    parameters.put("done", "1");
    parameters.put("data", deviceInfo.toString());
    
    WebUtil.serverRequest(MAP_SERVER_URL, parameters);
  }
  
  /**
   * Values set by this setter and the ones below are stored statically. They take effect only for
   * check or download tasks that build their query afterwards; a query already sent is not
   * affected.
   */
  public static void setCmMapCode(int mapCode) {
    cmMapCode = mapCode;
  }
  
  public static void setCmMapVer(String mapVer) {
    cmMapVer = mapVer;
  }
  
  public static void setCmProductId(String productId) {
    cmProductId = productId;
  }
  
  public static void setScid(String id) {
    scid = id;
  }
  
  /**將圖資壓縮檔解壓縮至MAP資料夾下的AsyncTask類別
   */
  public static class AsyncTaskUnzipMap extends AsyncTask<Context, String, String> {
    
    /**
     * Receives the message codes 9, 7, 2 and 1 sent during extraction. It must be non-null,
     * because every phase messages it.
     */
    private Handler handler = null;
    
    private File map_zip_file = null;
    
    public AsyncTaskUnzipMap(File map_zip_file, Handler handler) {
      this.map_zip_file = map_zip_file;
      this.handler = handler;
    }
    
    @Override
    protected String doInBackground(Context... params) {
      // Code 9 is first sent without arg1. The same code later carries the extraction percentage
      // in arg1.
      handler.sendEmptyMessage(9);
      
      boolean unzip_result = false;

      try {
        // Extracts into the CARBON folder on external storage. Any exception is logged and leaves
        // unzip_result false instead of propagating out of the task.
        unzip_result = unzipMapFiles(params[0], map_zip_file, new File(Environment.getExternalStorageDirectory(), "CARBON"));
      } catch (Exception ex) {
        Log.e(LogHelper.getTag(this), "解壓縮時發生錯誤,", ex);
        
        Message msg = Message.obtain();
        msg.what = 9;
      }
      
      // The archive's folder is emptied only after a successful extraction. After a failure the
      // archive stays where it was. deleteFile removes every file in that parent folder, not just
      // the archive.
      if (unzip_result) {
        handler.sendEmptyMessage(7);
        
        /*解壓縮完成後將圖資壓縮檔所在資料夾內的檔案刪除*/
        boolean delete_file_result = deleteFile(map_zip_file.getParentFile());
        
        Log.i(LogHelper.getTag(this), "刪去圖資壓縮檔：" + (delete_file_result ? "完成" : "失敗"));
      }
      
      return String.valueOf(unzip_result);
    }
    
    /**
     * Sums the uncompressed sizes recorded in the entry headers. The total is the denominator for
     * the progress percentage. For example, entries of 30 MB and 70 MB give 100 MB, so 25 MB
     * written reports 25.
     */
    private long getUnzipSize(ZipFile zip_file) {
      long size = 0;
      
      for (@SuppressWarnings("unchecked")
      Enumeration<ZipEntry> entries = (Enumeration<ZipEntry>) zip_file.entries(); entries.hasMoreElements();) {
        ZipEntry zipEntry = entries.nextElement();
        long unziped_file_size = zipEntry.getSize();
        size += unziped_file_size;
      }
      
      return size;
    }
    
    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);
    }
    
    /**將圖資壓縮檔解壓縮至指定的資料夾內<BR>
     * <BR>
     * 如果指定解壓縮的資料夾不存在則建立之，如果圖資壓縮檔不存在則回傳false<BR>
     * <BR>
     * 底下的方法在執行前會先將指定的資料夾下的所有檔案刪除<BR>
     * <BR>
     * <B>資料夾下的user檔案及檔尾為key的檔案會被保留下來不會被刪除</B><P>
     * 
     * <B>如果出現解壓縮失敗的話底下的方法應會被回拋例外狀況，所以呼叫它的端體要特別注意發生的例外狀況</B>
     * @param cxt Context物件
     * @param zipMapFile 圖資壓縮檔
     * @param unzipFolder 圖資解壓縮資料夾
     * @return 若解壓縮成功回傳true，失敗回傳false
     * @throws Exception 解壓縮失敗所拋出的例外狀況
     */
    @SuppressWarnings("unchecked")
    private boolean unzipMapFiles(Context cxt, File zipMapFile, File unzipFolder) throws Exception {
      if (!unzipFolder.exists()) {
        unzipFolder.mkdirs();
      }

      ZipFile zipFile = null;
      BufferedInputStream is = null;
      BufferedOutputStream os = null;
      boolean result = false;
      
      // If the archive is missing, the method logs, returns false and leaves the target folder
      // untouched.
      if (zipMapFile.exists()) {
        
        if (!unzipFolder.exists()) {
          unzipFolder.mkdirs();
        }

        /*將舊圖資檔案刪除*/
        long start_time = System.currentTimeMillis();
        
        // Code 2 is sent before the old files are removed, and code 1 after the pause that
        // follows.
        handler.sendEmptyMessage(2);
        
        // Every entry except "user" (matched ignoring case) and names ending in ".key" (matched
        // case-sensitively) is passed to deleteFile. Directories are emptied but kept, so old
        // subfolders survive.
        File[] list = unzipFolder.listFiles();
        for (int i = 0; i < list.length; i++)
        {
            String fileName = list[i].getName();

            if (!fileName.equalsIgnoreCase("user") && !fileName.endsWith(".key"))
            {
                File currfiles = list[i];
                boolean deleting = deleteFile(currfiles);
                // A failed deletion is only logged; extraction still goes ahead over whatever
                // remains.
                if (deleting == false)
                {
                    Log.w(LogHelper.getTag(this), "Delete[" + fileName + "] fail.");
                }
                else
                    Log.v(LogHelper.getTag(this), "Delete[" + fileName + "] done.");
            }

        }
        
        long time = System.currentTimeMillis() - start_time;
        
        // The deletion phase is padded to at least three seconds. If deleting took 800 ms, the
        // thread sleeps 2200 ms before sending code 1.
        if (time < 3000) {
          try {
            Thread.sleep(3000-time);
          } catch (InterruptedException ex) {}
        }
        
        handler.sendEmptyMessage(1);
        
        // One 8 MiB buffer is allocated once and reused for every entry.
        byte data[] = new byte[8*1024*1024];
        int percentage_unzip = 0;
        try {
          zipFile = new ZipFile(zipMapFile);
          long unzip_file_size = getUnzipSize(zipFile);
          long current_unzip_size = 0;
          // The canonical folder path gets a trailing separator, so the prefix test below cannot
          // match a sibling such as CARBON2.
          String unzipFolderPath = unzipFolder.getCanonicalPath() + File.separator;
          
          
          for (Enumeration<ZipEntry> entries = (Enumeration<ZipEntry>) zipFile.entries(); entries.hasMoreElements();) {
            ZipEntry zipEntry = entries.nextElement();
            File unzip_file = new File(unzipFolder, zipEntry.getName());
            String unzipFilePath = unzip_file.getCanonicalPath();
            // Each entry is resolved to a canonical path. It is rejected if it falls outside the
            // folder, unless it resolves to the folder itself. An entry like "../x" throws
            // IOException, which aborts the whole extraction.
            if (!unzipFilePath.startsWith(unzipFolderPath)
                && !(unzipFilePath + File.separator).equals(unzipFolderPath)) {
              throw new IOException("Zip entry outside of target folder: " + zipEntry.getName());
            }
            
            // Directory entries are created with read and write permission set.
            if (zipEntry.isDirectory()) {
              Log.v(LogHelper.getTag(this),"unzip to folder=" + unzip_file.getAbsolutePath());
              unzip_file.mkdirs();
              unzip_file.setReadable(true);
              unzip_file.setWritable(true);
            } else {
              int read_length = 0;
              try {
                is = new BufferedInputStream(zipFile.getInputStream(zipEntry));
                // Parent folders are created for each file, so a file entry still extracts when
                // its directory entry is absent or comes later.
                unzip_file.getParentFile().mkdirs();
                os = new BufferedOutputStream(new FileOutputStream(unzip_file));
                
                
                while ((read_length = is.read(data)) != -1) {
                  os.write(data, 0, read_length);
                  current_unzip_size += read_length;
                  
                  // The count is cumulative across all entries, and a message is sent per buffer
                  // read. Multiplying before dividing keeps integer precision, and long arithmetic
                  // avoids overflow. For example, 50 MB written of 200 MB gives arg1 = 25.
                  percentage_unzip = (int) ((current_unzip_size * 100) / unzip_file_size);
                  
                  /*通知解壓縮進度*/
                  Message msg = Message.obtain();
                  msg.what = 9;
                  msg.arg1 = (int) percentage_unzip;
                  handler.sendMessage(msg);
                }
                os.flush();
                
                boolean error_occurred = false;
                try {
                  if (os != null) {
                    os.close();
                  }
                } catch (Exception ex) {
                  error_occurred = true;
                }
                
                do {
                  error_occurred = false;
                  try {
                    if (is != null) {
                      try {is.close();} catch (Exception ex) {/* ignore*/}
                    }
                    Thread.sleep(1);
                  } catch (InterruptedException ex) {
                    /* stop waiting */
                  } catch (Exception ex) {
                    error_occurred = true;
                  }
                } while (error_occurred);
              } catch (Exception ex) {
                // A failure on one entry is rethrown and stops the remaining entries. Files
                // already written stay on disk.
                Log.w(LogHelper.getTag(this), "unzip file fail,", ex);
                throw ex;
              } finally {
                // The streams may already be closed at this point; errors from closing them again
                // are ignored.
                if (os != null) {
                  try {os.close();} catch (Exception ex) { /*ignore*/}
                }
                if (is != null) {
                  try {is.close();} catch (Exception ex) { /*ignore*/}
                }
              }
            }
          }
          
          // The completion report starts only after every entry has been extracted. It runs as a
          // separate task, so its outcome does not change the returned value.
          result = true;
          /*解壓縮完成後呼叫向伺服器report完成*/
          new AsyncTaskMapUpdateDone().execute(new Context[] {cxt});
        } catch (Exception ex) {
          // The exception is rethrown after logging, so doInBackground catches it and treats the
          // extraction as failed.
          result = false;
          Log.e(LogHelper.getTag(this), "Error occurred when unziping:", ex);
          throw ex;
        } finally {
          // The zip file is closed whether extraction succeeded or threw.
          if (zipFile != null) {
            try {zipFile.close();} catch (IOException e) {/* ignore */}
          }
          
          if (is != null) {
            try {is.close();} catch (IOException ex) {/* ignore */}
          }
        }
      } else {
        Log.e(LogHelper.getTag(this), "要解壓縮的圖資檔案「" + zipMapFile.getAbsolutePath() + "」不見了"); 
        return false;
      }

      if (!result) {
        Log.e(LogHelper.getTag(this), "Can't unzip MAP files.");
      }
      
      return result;
    }
  }
  
  /**
   * Runs responseDownloadOK off the main thread using the Context passed to execute. Failures are
   * only logged, and the result is always "".
   */
  public static class AsyncTaskMapUpdateDone extends AsyncTask<Context, String, String> {
    @Override
    protected String doInBackground(Context... params) {
      try {
        responseDownloadOK(params[0]);
      } catch (Exception ex) {
        Log.e(LogHelper.getTag(this), "Report download finish to server fail.", ex);
      }

      return "";
    }
  }
  
  /**下載圖資檔案的AsyncTask類別<BR>
   * <BR>
   * 底下的類別在執行時會接收Network狀態及Location狀態的通知，在下載任務中當網路狀態改變或工作被取消時
   * 停止下載的動作。若尚未設定遠端圖資檔案位址，則在開始執行時會向伺服器查詢圖資檔位址。<BR>
   * <BR>
   * <B>由於底下的方法有分多次來進行網路連接，所以在呼叫它時要注意是否與網路建立連線會發生錯誤狀況</B>
   */
  public static class AsyncTaskDownloadMap extends AsyncTask<Context, Integer, String>
      implements FileRetriver.ProgressCallback, NetworkState.StateCallback, LocationHolder.PositionCallback {
    
    private Context context = null;
    
    /**
     * Passed to the next FileRetriver and then reset. A downloadFromScratch call therefore affects
     * only one retriever.
     */
    private boolean download_from_scratch = false;
    
    private MapDLHandler handler = null;
    
    private File map_zip_file = null;
    
    /**
     * doInBackground proceeds only when this equals 34. Unless onNetworkStateChange sets that
     * value before the task runs, the task ends at once with the no-network message.
     */
    private int network_state = 17;
    
    /**
     * If setRemoteMapFileUrl has already stored a URL, the server query is skipped.
     */
    private String remoteMapFileUrl = null;
    private String productId = null;
    
    public void downloadFromScratch() {
      download_from_scratch = true;
    }
    
    /**
     * Latest location from LocationHolder; it stays null until the first callback.
     */
    private Location loc;
    
    /**
     * The constructor registers for location and network callbacks, so their values can arrive
     * before execute is called.
     */
    public AsyncTaskDownloadMap(File map_zip_file, MapDLHandler handler) {
      this.map_zip_file = map_zip_file;
      this.handler = handler;
      
      LocationHolder.registerCallback(this);
      
      NetworkState.registerNetworkState(this);
    }
    
    /**
     * Kept as a field so that onPostExecute can ask whether the download finished.
     */
    private FileRetriver retriver = null;
    
    @Override
    protected String doInBackground(Context... params) {
      context = params[0];
      
      String result = String.valueOf(false);
      
      try {
        /*網路未連線則通知錯誤並結束*/
        if (network_state != 34) {
            Message msg = Message.obtain();
            msg.what = 6;
            msg.obj = R.string.map_dl_error_no_network;
            handler.sendMessage(msg);
            return result;
        }
        
        // Code 17 is sent before the server query and code 16 after it.
        handler.sendEmptyMessage(17);
        
        long start_time = System.currentTimeMillis();

        /*先向伺服器查詢最新的圖資檔案位址*/
        if (remoteMapFileUrl == null) {
          // With a location fix, the query sends its longitude, latitude and time. Without one, it
          // sends -1, -1 and 0.
          if (loc != null) {
            /*有GPS定位時才取位置資訊及UTC模式時間*/
            remoteMapFileUrl = getRemoteMapFileUrl(
            context, 
            loc.getLongitude(), 
            loc.getLatitude(), 
            loc.getTime(),
            productId,
            cmMapCode,cmMapVer,cmProductId,scid);
          } else {
            /*沒有GPS定位則將定位資訊填入-1，時間填入0*/
            remoteMapFileUrl = getRemoteMapFileUrl(context, -1D, -1D, 0L,productId,
            cmMapCode,cmMapVer,cmProductId,scid);
          }
        }

        long time = System.currentTimeMillis() - start_time;

        // The query phase is padded to at least 1.5 seconds. A 400 ms query sleeps 1100 ms before
        // code 16 is sent.
        if (time < 1500) {
          try {
            Thread.sleep(1500 - time);
          } catch (InterruptedException ex) {
              /* dummy*/ }
        }
          
        handler.sendEmptyMessage(16);
        
        /*回應的不是圖資檔案位址則表示沒有圖資需要更新，結束底下的動作*/
        if (remoteMapFileUrl != null && !remoteMapFileUrl.startsWith("http")) {
          // A reply not starting with "http" means no newer map exists. Code 6 is sent with the
          // newest-map string, and cancel(true) makes AsyncTask skip onPostExecute.
          Log.v(LogHelper.getTag(this), "Not an URL for map file:" + remoteMapFileUrl);
          /*通知已是最新圖資則後續不動作*/
          Message msg = Message.obtain();
          msg.what = 6;
          msg.obj = R.string.map_dl_message_newest_map_already;
          handler.sendMessage(msg);
          
          /*結束AsyncTask的執行*/
          this.cancel(true);
          
          return result;
        }
        
        Log.v(LogHelper.getTag(this), "map file is ready=「" + remoteMapFileUrl + "」");
        
        /*通知使用者已取得詳細圖資檔案位址*/
        Message msg = Message.obtain();
        // Code 4 first carries a string resource in obj. Later code 4 messages carry the download
        // percentage in arg1.
        msg.what = 4;
        msg.obj = R.string.map_dl_btn_update;
        handler.sendMessage(msg);
        
        // The download is written into the archive's folder under the archive's file name, with a
        // fixed argument of 4.
        retriver = new FileRetriver(remoteMapFileUrl, map_zip_file.getParentFile().getAbsolutePath(), map_zip_file.getName(),
            4, download_from_scratch);
        
        download_from_scratch = false;
        
        // Progress flows from downloadProgress to publishProgress, then to onProgressUpdate on the
        // main thread, and then to the handler as code 4.
        retriver.registerCallback(AsyncTaskDownloadMap.this);
        retriver.start();
        
        while (!retriver.isDownloadFinished()) {
          // Checked once per second. The loop stops on cancellation, on a network state other than
          // 34, or when the retriever thread has died unfinished. Because && binds tighter than
          // ||, the last clause means not alive and not finished.
          if (this.isCancelled() || network_state != 34 || !retriver.isAlive() && !retriver.isDownloadFinished()) {
            retriver.forceStop();
            
            Log.v(LogHelper.getTag(this), "map download has been interrupted.");
            
            /*通知網路異常*/
            if (!this.isCancelled()) {
              msg = Message.obtain();
              msg.what = 6;
              msg.obj = R.string.map_dl_error_no_network;
              handler.sendMessage(msg);
            }
            
            break;
          } else {
            try {
              Thread.sleep(1000);
            } catch (InterruptedException ex) {/* ignore */}
          }
        }
      } catch (Exception ex) {
        Log.e(LogHelper.getTag(this), "map file download fail,", ex);

        // Any exception sends code 16 and then code 6 with the no-network string.
        handler.sendEmptyMessage(16);
        
        Message msg = Message.obtain();
        msg.what = 6;
        msg.obj = R.string.map_dl_error_no_network;
        handler.sendMessage(msg);
      } finally {
        if (retriver != null) {
          // The callback is removed on every path, so late progress does not reach this finished
          // task.
          retriver.removeCallback(AsyncTaskDownloadMap.this);
        }
      }
      
      if (retriver != null) {
        // The result is "true" only if the retriever reports finished. Early exits that never
        // create a retriever return "false".
        result = String.valueOf(retriver.isDownloadFinished());
      }

      return result;
    }
    
    @Override
    public void downloadProgress(long alreadyDownloadSize, long length, int percentage) {
      // Called on the retriever's thread. publishProgress hands the percentage to the main thread.
      // The log uses integer MiB, so 5,500,000 bytes prints as 5M.
      publishProgress(percentage);
      Log.v(LogHelper.getTag(this), "(" + (alreadyDownloadSize/1024/1024) + "M/" + (length/1024/1024) + "M)= " + percentage + "%");
      
    }

    @Override
    public void onLocationChanged(Location location) {
      loc = location;
    }
    
    @Override
    public void onNetworkStateChange(int state) {
      network_state = state;
    }
    
    @Override
    protected void onPostExecute(String result) {
      if (retriver != null && retriver.isDownloadFinished()) {
        Log.d(LogHelper.getTag(this), "map download finished");
        
        // Code 3 is sent only when the retriever finished the download. Every other ending only
        // logs.
        handler.sendEmptyMessage(3);
      } else {
        Log.d(LogHelper.getTag(this), "map download task end.");
      }
    }
    
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }
    
    @Override
    protected void onProgressUpdate(Integer... values) {
      // Forwards each published percentage to the handler as code 4 in arg1.
      Message msg = Message.obtain();
      msg.what = 4;
      msg.arg1 = values[0];
      handler.sendMessage(msg);
    }
    
    /** 設定遠端放置圖資檔案的網址<BR>
     * <BR>
     * <B>此方法將能讓Activity類別在AsyncTaskDownloadMap類別被建構後設定從何處下載圖資壓縮檔的URL，
     * 如果Activity類別沒有使用此方法設定圖資壓縮檔URL則預設以由伺服器取得為主</B>
     * @param remote_map_file_url 要設定的URL位址
     */
    public void setRemoteMapFileUrl(String remote_map_file_url) {
      // A null URL is ignored, so the server lookup still happens.
      if (remote_map_file_url == null) {
        return;
      }
      
      String url = remote_map_file_url.toLowerCase(Locale.TAIWAN);
      if (url.startsWith("http")) {
        this.remoteMapFileUrl = remote_map_file_url;
      }
    }
    
    /**
     * A non-null value here overrides mapProID in the update query.
     */
    public void setProductId(String productId){
    	this.productId = productId;
    }
  }
  
  /**查詢遠端伺服器上是否有MAP資訊有更新的AsyncTask類別<BR>
   *<BR> 
   * 當執行查詢時並且有更新的資訊，則表示需要透過圖資更新系統向伺服器下載圖資檔案，所以底下的AsyncTask
   * 在取得回應時若表示要更新則會發出MsgDistributor的通知<P>
   * 
   * <B>由於底下的AsyncTask在執行時會連接伺服器，所以要注意網路未連接或中斷造成的例外狀況</B>
   */
  public static class AsyncTaskCheckMapVersion extends AsyncTask<Context, String, String>
      implements LocationHolder.PositionCallback {
    
    private String remoteMapFileUrl = null;
    
    private Location loc;
    
    @Override
    protected String doInBackground(Context... contexts) {
      // The task returns null when no Context is given. A null element also fails the instanceof
      // test, so the null comparison never decides the result.
      if ((contexts == null) || !(contexts[0] instanceof Context) || contexts[0] == null) {
        return null;
      }
      
      Context context = contexts[0];
      
      try {
        // productId is always null here, so the query falls back to mapProID.
        if (loc != null) {
          /*若是已有定位資訊則提供定位資訊至圖資檢查系統*/
          remoteMapFileUrl = getRemoteMapFileUrl(
              context, 
              loc.getLongitude(), 
              loc.getLatitude(), 
              loc.getTime(),null,
              cmMapCode,cmMapVer,cmProductId,scid);
        } else {
          /*若沒定位資訊則定位資訊以-1送至圖資檢查系統*/
          remoteMapFileUrl = getRemoteMapFileUrl(context, -1D, -1D, 0L, null,
              cmMapCode,cmMapVer,cmProductId,scid);
        }
      } catch (Exception ex) {
        // On failure remoteMapFileUrl stays null, and the task returns "".
        Log.e(LogHelper.getTag(this), "Query map update status error,", ex);
      }
      
      Log.v(LogHelper.getTag(this), "Response map status=" + remoteMapFileUrl);
      
      return remoteMapFileUrl == null ? "" : remoteMapFileUrl;
    }
    
    @Override
    public void onLocationChanged(Location location) {
      loc = location;
    }
    
    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);
      
      /*表示需要更新圖資，通知MsgDistributor訊息*/
      if (remoteMapFileUrl != null && remoteMapFileUrl.startsWith("http")) {
        // The check reads the field rather than result; the two differ only when null became "".
        // "Need2Update" is posted only for an http reply.
        MsgDistributor.setMessage("Need2Update");
      }
    }
    
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      
      // Registering here lets a location set loc only if a callback arrives before doInBackground
      // reads it.
      LocationHolder.registerCallback(AsyncTaskCheckMapVersion.this);
    }
  }
  
  /**搜尋NaviMap所在位置的AsyncTask類別<BR>
   * <BR>
   * 此類別將會從指定的路徑開始搜尋NaviMap所在的資料夾，找到時會將完整路徑記錄在CommonVariable中並寫入檔案
   */
  public static class SearchNaviPathTask extends AsyncTask<String, String, String> {
    /**要傳送訊息的Handler*/
    private MapDLHandler msgHandler = null;
    
    /**紀錄NaviMap所在位置的資料夾名稱*/
    private String carbonFolder = null;
    
    /**Context物件*/
    private Context context = null;
    
    public SearchNaviPathTask(Context context, MapDLHandler msgHandler) {
      this.context = context;
      
      this.msgHandler = msgHandler;
    }
    
    @Override
    protected String doInBackground(String... params) {
      // The search starts at params[0]. A match is recorded in CommonVariable and in a file on
      // external storage. The task returns "finish" whether or not a match was found.
      carbonFolder = this.getNaviDirPath(params[0]);

      return "finish";
    }
    
    @Override
    protected void onPostExecute(String result) {
    }
    
    @Override
    protected void onPreExecute() {
      
    }
    
    /**
     * Shared by every recursive call, so once any level finds the folder, each enclosing loop
     * stops at its next pass. Results of nested calls are discarded; carbonFolder gets a path only
     * when the match is a direct child of the starting folder.
     */
    private boolean isFindNaviPath = false;
    
    private String getNaviDirPath(String filepath){
      
      String search_dir = null;

      // A null or empty path returns null without searching.
      if((filepath == null) || (filepath.length() < 1)){
          Log.d(LogHelper.getTag(this), "filepath is not ok.");
          return search_dir;
      }

      CommonVariable cVar = CommonVariable.getInstance();
      File f = new File(filepath);

      // A path that is not a directory or cannot be read returns null.
      if( f.isDirectory() && f.canRead()){

          for (File temp : f.listFiles()) {
              if(isFindNaviPath){
                  break;
              }

              if(temp.isDirectory()){

                  // Folders are matched on the exact, case-sensitive name held by CommonVariable.
                  if(cVar.getLUXGENFolderName().equals(temp.getName())){

                      Log.w(LogHelper.getTag(this),"Dir1=" + temp.getAbsolutePath());

                      // The stored path is built from filepath and ends with a separator.
                      cVar.setLUXGENFolderPath(filepath + File.separator + temp.getName() + File.separator);

                      Log.w(LogHelper.getTag(this),"Dir2=" + filepath + File.separator + temp.getName() + File.separator);

                      isFindNaviPath = true;
                      
                      search_dir = cVar.getLUXGENFolderPath();
                      
                      writeNaviPathFile(cVar.getLUXGENFolderPath());
                      break;
                  }
                  // Each subdirectory is searched depth-first before its next sibling is examined.
                  getNaviDirPath(filepath + File.separator + temp.getName());
              }
          }
      }

      Log.v(LogHelper.getTag(this),"Dir3=" + search_dir);
      return search_dir;
    }
    
    /**將NaviMap所在位置的路徑寫入外部儲存空間上的檔案中
     */
    private void writeNaviPathFile(String naviPath) {
      BufferedWriter out = null;
      String sdCardPath = Environment.getExternalStorageDirectory().getPath();
      // Overwrites a file at the external storage root, named by CommonVariable. Write errors are
      // only logged.
      File file = new File(sdCardPath + File.separator + CommonVariable.getInstance().getNaviPathFilename());
      
      try {
        out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
        out.write(naviPath);
        out.flush();
      } catch (IOException ex) {
        Log.e(LogHelper.getTag(this),"backup main folder path 2 file fail,", ex);
      } finally {
        if (out != null) {
          try { out.close();} catch (IOException ex) {ex.printStackTrace();}
        }
      }
    }
  }
}
