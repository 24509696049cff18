/*
 * Keeps one process-wide record of the navigation box's part number, hardware and MCU versions,
 * and serial number, plus the kernel version read from /proc/version. setNaviBoxInfo fills the
 * version fields from a Bundle. When there is no Bundle, it calls doUUID(-1), which may bump a
 * FailCount entry in a properties file and then writes that file back. The instance is created
 * lazily through a holder class, and readResolve keeps deserialization from making a second copy.
 */
package com.caltazo.carbon.can;

import android.os.Bundle;
import android.util.Log;

import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.log.LogHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NaviBoxInfo implements Serializable {

	/**
	 * The holder class is initialized only on the first read of INSTANCE, and the JVM initializes
	 * a class once, so getInstance is lazy and yields a single object without locking.
	 */
	private static class SingletonLoader {
        private static final NaviBoxInfo INSTANCE = new NaviBoxInfo();
        }

    private static final long serialVersionUID = 1L;

    /**
     * For a line such as "Linux version 3.0.8 (user@host) (gcc version 4.4.3 (GCC) ) #1 PREEMPT
     * ...", group 1 is "3.0.8", group 2 is "user@host", group 3 is "#1" and group 4 is the rest of
     * the line.
     */
    private static final String PROC_VERSION_REGEX =
        "\\w+\\s+" + /* ignore: Linux */
        "\\w+\\s+" + /* ignore: version */
        "([^\\s]+)\\s+" + /* group 1: 2.6.22.15-g71849cc */
        "([^\\s@]+(?:@[^\\s.]+)?)[^)]*\\)\\s+" + /* group 2: (xxxxxx@xxxxx.constant) */
        "\\((?:[^(]*\\([^)]*\\))?[^)]*\\)\\s+" + /* ignore: (gcc ..) */
        "([^\\s]+)\\s+" + /* group 3: #26 */
        "(?:PREEMPT\\s+)?" + /* ignore: PREEMPT (optional) */
        "(.+)"; /* group 4: date */
    
	/**
	 * The file name "uuid" is appended straight to the folder path with no separator added, and
	 * the path is fixed when the class is first initialized.
	 */
	private static final File SN_FILE = new File(CommonVariable
			.getInstance().getLUXGENFolderPath()
			+ "uuid");

	// Service called by JVM when deserializing singleton
    private Object readResolve() {
        return SingletonLoader.INSTANCE;
    }
    
    public static NaviBoxInfo getInstance() {
        return SingletonLoader.INSTANCE;
    }

    private Properties sn_prop = null;
    private String kernelInfo = null;
    
    private NaviBoxInfo() {
        readSerialNumberFromFile();
	}
    
    private String naviboxHWVersion = "";
    private String naviboxMCUVersion = "";
    private String naviboxPartNumber = "";
    private String naviboxSerialNumber = null;
    
    private void readSerialNumberFromFile(){
        if (naviboxSerialNumber == null) {
            if (SN_FILE.exists()){
            }
        }
    }
    
    /**
     * FailCount is changed only when a serial number is held and, parsed as a long, differs from
     * the argument. For example, with serial "100" and argument -1, the count goes from absent to
     * "1", then "2" on the next call. A non-numeric serial makes Long.parseLong throw out of this
     * method. Whenever sn_prop has been loaded, by this call or an earlier one, the whole property
     * set is written back to SN_FILE.
     */
    private void doUUID(long sn_from_joinlink){
        if(naviboxSerialNumber != null || sn_from_joinlink <= 0){
            if (naviboxSerialNumber != null && Long.parseLong(naviboxSerialNumber) != sn_from_joinlink) {
                if(sn_prop == null) {
                    sn_prop = new Properties();
                    FileInputStream fis = null;
                    try {
                        // If loading fails, sn_prop stays as a Properties object with only what
                        // was read. The count then restarts at 1, and the later store rewrites the
                        // file with just those entries.
                        sn_prop.load(fis = new FileInputStream(SN_FILE));
                    } catch (IOException e) {
                        Log.e(LogHelper.getTag(this), "Read UUID from file fail,", e);
                    }finally {
                        try {
                            if (fis != null)
                                fis.close();
                        } catch (Exception e) {
                        }
                    }
                }
                
                if(sn_prop.get("FailCount") == null)
                    sn_prop.put("FailCount", "1");
                else {
                    // A FailCount that is not an integer makes parseInt throw a
                    // NumberFormatException, which leaves this method before the file is written.
                    int count = Integer.parseInt(sn_prop.getProperty("FailCount"));
                    sn_prop.put("FailCount", String.valueOf(count + 1));
                }
            }
        }
            
        if(sn_prop != null){
            /* 存檔 */
            FileOutputStream fos = null;
            try {
                // Opening the stream truncates the file, so store must write back every property
                // that should remain.
                fos = new FileOutputStream(SN_FILE);
                sn_prop.store(fos, "For administrators only!");
                
            } catch (IOException e) {
                Log.e(LogHelper.getTag(this), "Save sn 2 file fail,", e);
            }finally{
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }
	
	public String getKernelInfo() {
		// Only a successful match is cached. Any failure returns the fallback text without
		// caching, so the next call reads /proc/version again.
		if (kernelInfo != null) return kernelInfo;
		BufferedReader procVersionReader = null;
		try {			
			procVersionReader = new BufferedReader(new FileReader(
			        "/proc/version"), 256);
			// An empty file gives null here, and the matcher then throws a NullPointerException.
			// The catch below handles it and returns the fallback text.
			String procVersionStr = procVersionReader.readLine();
			Matcher m = Pattern.compile(PROC_VERSION_REGEX).matcher(
					procVersionStr);
			// The pattern always has four groups, so in practice this test comes down to whether
			// the whole line matches.
			if (m.matches() && m.groupCount() >= 4) {
				return kernelInfo = m.group(1);
			} else {
				Log.e(LogHelper.getTag(this), "kernel version is not matching!");
				return "Kernel info unknown.";
			}
		} catch (Exception e) {
			Log.e(LogHelper.getTag(this),
					"Error occurred when reading \"/proc/version\"", e);
			return "Kernel info unknown.";
		} finally{
			if(procVersionReader != null){
				try {
					procVersionReader.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public String getNaviboxHWVersion() {
		return naviboxHWVersion;
	}

	public String getNaviboxMCUVersion() {
		return naviboxMCUVersion;
	}

	public String getNaviboxPartNumber() {
		return naviboxPartNumber;
	}

	public String getNaviboxSerialNumber() {
		return naviboxSerialNumber;
	}

	/**
	 * 設定導航機資訊
	 */
	public void setNaviBoxInfo(Bundle bundle) {
		if (bundle != null) {
			// getString returns null when the key is absent, so the part number can become null
			// after this call.
			naviboxPartNumber = bundle
					.getString("NAVI_MODEL");// 料號
			Log.v(LogHelper.getTag(this), "naviboxPartNumber = "
					+ naviboxPartNumber);
			try {
				// The hardware version arrives in tenths: 12 becomes "1.2". A missing key reads as
				// 0, which gives "0.0".
				naviboxHWVersion = String.valueOf(bundle
						.getLong("NAVI_HW") / 10.0);// 硬體版本
			} catch (Exception e) {
				Log.e(LogHelper.getTag(this),
						"Can't get H/W version code.", e);
			}
			// The MCU version arrives in hundredths: 105 becomes 1.05. The formatter keeps at
			// least two decimals, so 100 shows as "1.00". Separators follow the default locale.
			double naviboxMCUVertemp = bundle
					.getLong("NAVI_MCUSW")
					/ 100.0;
			NumberFormat nf  = NumberFormat.getInstance();
			nf.setMinimumFractionDigits(2);
			naviboxMCUVersion = nf.format(naviboxMCUVertemp);//MCU韌體版本進行兩位數小數顯示需求要求
		} else {
			Log.d(LogHelper.getTag(this),
					"It's not running on navibox or navibox doesn't pass data.");
			
            doUUID(-1);//認不到NaviBox存取UUID
		}
	}
}
