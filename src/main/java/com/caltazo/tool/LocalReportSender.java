/*
 * Writes each ACRA crash report to a timestamped text file on the device and echoes every entry to
 * logcat. send() first calls remap(), which copies five chosen report fields into a string-keyed
 * map. It then makes sure the log folder exists, opens a new file and writes four of those fields
 * as "[KEY]=value" lines. Lines go to the file only while external storage reports as mounted, but
 * every entry is still logged.
 */
package com.caltazo.tool;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.log.LogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

public class LocalReportSender implements ReportSender {

    /**
     * Holds optional output names for report fields. remap() uses an entry when one exists and
     * otherwise keys the value by the field's enum name, such as "STACK_TRACE".
     */
    private final Map<ReportField, String> mMapping = new HashMap<ReportField, String>();

    /**
     * The context argument is not kept. send() is given its own context on each call.
     */
    public LocalReportSender(Context ctx) {
    }
    
    private Map<String, String> remap(Map<ReportField, String> report) {
        // Replaces the global ACRA custom report content with these five fields on every call, so
        // the setting is shared with the rest of the process.
        ACRA.getConfig().setCustomReportContent(   
                new ReportField[] {
                        ReportField.ANDROID_VERSION,   
                        ReportField.APP_VERSION_CODE,   
                        ReportField.APP_VERSION_NAME,   
                        ReportField.BUILD,   
                        ReportField.STACK_TRACE,}   
        );   
        
        ReportField[] Reportfields = ACRA.getConfig().customReportContent();  
        if (Reportfields.length == 0) {   
               
        } 

        // Only these fields are copied. Any other data in the incoming report is dropped, and a
        // field absent from the report is stored with a null value.
        ReportField[] fields = {
                ReportField.ANDROID_VERSION,
                ReportField.APP_VERSION_CODE,
                ReportField.APP_VERSION_NAME,
                ReportField.BUILD,
                ReportField.STACK_TRACE,  
        };

        Map<String, String> finalReport = new HashMap<String, String>(
                report.size());
        for (ReportField field : fields) {
            if (mMapping != null && mMapping.get(field) != null) {
                finalReport.put(mMapping.get(field), report.get(field));
            } else {
                finalReport.put(field.toString(), report.get(field));               
            }
        }
        return finalReport;
    }
   

    @Override
    public void send(Context context, CrashReportData report)
            throws ReportSenderException {
   
        // CrashReportData is passed where a Map keyed by ReportField is expected, so remap reads
        // the fields straight from it.
        Map<String, String> finalReport = remap(report);
        FileOutputStream  fos = null;
        try {
            Set<Map.Entry<String, String>> mapentry = finalReport.entrySet();
            Iterator<Map.Entry<String, String>> iter = mapentry.iterator();
          
            File writename;
            // The folder sits under the path from CommonVariable, at "User/CarbonNaviLog". mkdirs
            // also creates any missing parent folders.
            File sdCardDir = new File(CommonVariable.getInstance().getLUXGENFolderPath() + File.separator +"User" +File.separator +"CarbonNaviLog");
            if (sdCardDir.exists()) {
                Log.i(LogHelper.getTag(this), "Floder exists");
            } else {
                sdCardDir.mkdirs(); // use for happen unexpected,so it can make new floder
                Log.i(LogHelper.getTag(this), "Floder not exists");
            }  
          
            StringBuffer sb = new StringBuffer();   
            
            Date date = new Date(System.currentTimeMillis());  
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss",  
                    Locale.getDefault());  
            sb.append(dateFormat.format(date));  

            // The name gets a 14-digit local timestamp down to the second. A second report in the
            // same second reopens that file, and FileOutputStream truncates it first.
            writename = new File(sdCardDir,"CarbonNaviCrashLog" +sb.toString()+".txt" );
            fos = new FileOutputStream(writename);
  
            // finalReport is a HashMap, so the order of the lines in the file is not fixed.
            while(iter.hasNext()){  
                Map.Entry<String, String> me = iter.next();  
                try {
                    // BUILD is in the remapped report but is not in this list, so it only reaches
                    // logcat. The mount check runs again for each entry.
                    if ((me.getKey().equals("STACK_TRACE")
                            || me.getKey().equals("APP_VERSION_NAME")
                            || me.getKey().equals("APP_VERSION_CODE")
                            || me.getKey().equals("ANDROID_VERSION"))
                            &&Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // A null value is written as the text "null". getBytes uses the platform
                        // default charset.
                        String str = "["+me.getKey() +"]=" +me.getValue()+ "\r\n";
                        fos.write(str.getBytes());
                        fos.flush();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.i("ACRA", "["+me.getKey() +"]=" +me.getValue());
            }
           fos.flush();
        } catch (IOException e) {
            Log.e("TAG", "IO ERROR", e);
        }finally{
            // Closing in finally releases the file even when opening or writing failed part-way. A
            // failure to close is ignored.
            if(fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        
    }
}
