package com.dorritec.polnav.mobile.vr.agent;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtility {

	private static String TAG = "Polnav_unZip";
	private static final int BUFFER_SIZE = 4096;
	/**
	 * This flag is static and shared by all callers. unZip clears it on return, so SetOverWrite
	 * covers only the next call.
	 */
	private static boolean overwrite = false;
	
	public static void SetOverWrite(){
		overwrite = true;
	}
	

	/**
	 * Entries that resolve outside targetDir are skipped. Existing files are kept unless overwrite
	 * is set.
	 * @return true when the archive was read to its end, false when reading or writing failed
	 */
	public static boolean unZip(String zipFile, String targetDir) {
		Log.i(TAG, "unZip");
		
		 File dstFolder = new File(targetDir);
		 
		 if(!dstFolder.exists()){
			 dstFolder.mkdirs();
			 Log.i(TAG,"make dir: " + dstFolder.getPath());
		 }		 
		 ZipInputStream zis = null;
		 boolean done = false;
		 try {
			FileInputStream fis = new FileInputStream(zipFile);
			zis = new ZipInputStream(
					new BufferedInputStream(fis));
			String dstFolderPath = dstFolder.getCanonicalPath();
			// The trailing separator stops a sibling such as "/data/out2" from passing the prefix
			// test for "/data/out".
			String dstFolderPrefix = dstFolderPath.endsWith(File.separator)
					? dstFolderPath : dstFolderPath + File.separator;
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				
                String strEntry = entry.getName();
                // entry names are appended directly, so targetDir is expected to end with a separator
                File dstFile = new File(targetDir + strEntry);
                
                String dstFilePath = dstFile.getCanonicalPath();
                // Canonical paths resolve "..", so an entry like "../x" lands outside the folder
                // and is skipped.
                if (!dstFilePath.equals(dstFolderPath) && !dstFilePath.startsWith(dstFolderPrefix)) {
                	Log.i(TAG, "Entry outside target dir! Skip: " + strEntry);
                	continue;
                }
                
                if (!(overwrite) && dstFile.exists()) {
                	Log.i(TAG, "Already exist! Skip");
                   	continue;
                }		
                	
                if(entry.isDirectory()){
       			 	Log.i(TAG,"make dir: " + dstFile.getPath());
       			 	dstFile.mkdirs();
                }
                else{
                	Log.i(TAG, "unzip: " + dstFile.getPath());
	                int count;
	                byte data[] = new byte[BUFFER_SIZE];
	                File dstParent = dstFile.getParentFile();
	                if (dstParent != null) {
	                	dstParent.mkdirs();
	                }
	                FileOutputStream fos = new FileOutputStream(dstFile);
	                BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER_SIZE);
	                while ((count = zis.read(data, 0, BUFFER_SIZE)) != -1) {
	                   dest.write(data, 0, count);
	                }
	                dest.flush();
	                dest.close();
                }
			}
			done = true;
		} catch (IOException e) {
		} finally {
			if (zis != null) {
				try {
					zis.close();
				} catch (IOException e) {
				}
			}
		}
		
		// This line is also reached after an IOException, which the result then reports as false.
		overwrite = false;
		return done;
	}// end of unZip method
}
