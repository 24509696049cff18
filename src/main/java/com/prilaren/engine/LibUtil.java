/*
 * Replaces the installed native libraries when the resource directory advertises a newer version.
 * CheckLibs reads an integer "Version" property from About.txt in the resource directory and from
 * LibsVer.txt in the libs directory. Each version stays 0 when its file is missing or an
 * IOException occurs. Only a strictly greater resource version calls CopyLibs, which deletes the
 * whole libs directory and then unpacks AndroidLibs.zip into it.
 */
package com.prilaren.engine;

import android.util.Log;

import com.dorritec.polnav.mobile.vr.agent.VoiceCommandEnvVariable;
import com.dorritec.polnav.mobile.vr.agent.ZipUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class LibUtil {
	public static void CheckLibs(){
		//check libs version
		Log.i("LibUtil", "CheckLibs()");
		String ROM_LibsPath = VoiceCommandEnvVariable.POLNAV_VOICEAGENT_LIBS_PATH;
		int SD_LibsVer = 0;
		int ROM_LibsVer = 0; 
				
		String SD_AboutFile = String.format("%s/About.txt", VoiceCommandEnvVariable.POLNAV_VOICEAGENT_RESOURCE_PATH);
		// Unlike the About.txt path, no "/" is inserted here, so the libs path is expected to end
		// with a separator.
		String ROM_VerFile = String.format("%sLibsVer.txt", ROM_LibsPath);
		

		Log.i("LibUtil", String.format("CheckLibs()...ROM_VerFile=%s", ROM_VerFile));
		
		
		File file = new File(SD_AboutFile);		
		if (file.exists()) {
			Properties pri = new Properties();
			try {																						
				pri.load(new FileInputStream(SD_AboutFile));					
				// Only IOException and its subclass are caught, so a missing or non-numeric
				// Version value lets NumberFormatException escape CheckLibs.
				SD_LibsVer = Integer.valueOf(pri.getProperty("Version"));
				Log.i("LibUtil", String.format("CheckLibs()...SD_LibsVer=%d", SD_LibsVer));
			} catch (FileNotFoundException e) {
				Log.i("LibUtil", "SD_VerFile FileNotFoundException");				
			} catch (IOException e) {
			}	
		}
		
		file = new File(ROM_VerFile);		
		if (file.exists()) {
			Properties pri = new Properties();
			try {																						
				pri.load(new FileInputStream(ROM_VerFile));					
				ROM_LibsVer = Integer.valueOf(pri.getProperty("Version"));
				Log.i("LibUtil", String.format("CheckLibs()...ROM_LibsVer=%d", ROM_LibsVer));
			} catch (FileNotFoundException e) {				
				Log.i("LibUtil", "ROM_VerFile FileNotFoundException");
			} catch (IOException e) {
			}	
		}
		
		// Example: About.txt has Version=3 and LibsVer.txt is absent, so 3 > 0 and the libraries
		// are recopied; equal versions copy nothing.
		if(SD_LibsVer > ROM_LibsVer){
			CopyLibs();		
		}
	}
	
	private static void CopyLibs(){
		String SD_ZipPath = String.format("%s/Android/AndroidLibs.zip", VoiceCommandEnvVariable.POLNAV_VOICEAGENT_RESOURCE_PATH);
		String ROM_LibsPath = VoiceCommandEnvVariable.POLNAV_VOICEAGENT_LIBS_PATH;
		
		File path = new File(ROM_LibsPath);
		
		// The old directory and all of its subdirectories are removed before extraction, so no
		// file from the previous set survives.
		deleteDirectory(path);
		
		ZipUtility.unZip(SD_ZipPath, ROM_LibsPath);
	}
	
	private static boolean deleteDirectory(File dir) {	     	       
		
		// Deletion is depth-first: children go first because File.delete fails on a non-empty
		// directory.
		if (dir.exists()) {	            
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                	deleteDirectory(files[i]);
                } else {
                	Log.i("LibUtil", String.format("deleteDirectory()...file=%s", files[i].getAbsolutePath()));
                    files[i].delete();
                }            	
            }  
        }
        // The result is false when the directory did not exist or could not be removed; CopyLibs
        // ignores it.
        return(dir.delete());    
    }	
}
