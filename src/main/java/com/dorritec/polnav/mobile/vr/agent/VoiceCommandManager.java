/*
 * Holds a single shared entry point to the voice agent; all of its state is static, so every
 * caller sees the same agent, candidate list and result bundle. InitEngine sets the resource and
 * library paths in VoiceCommandEnvVariable and compares the version stamps read from About.txt and
 * LibsVer.txt with USE_SDK_VERSION. When the libraries need it, it extracts AndroidLibs.zip, and
 * it creates the VoiceCommandAgent only once they are ready. Each control method checks the
 * IsEngineReady flag, throws if it is not set, and otherwise forwards to the agent. Several of
 * them first reset the candidate list or the result bundle.
 */
package com.dorritec.polnav.mobile.vr.agent;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class VoiceCommandManager {

	private static String LOG_TAG = "Polnav_VoiceCommandManager";

	/**
	 * Stays null until an InitEngine call finds the libraries ready. ReleaseEngine does not clear
	 * it, so a later InitEngine reuses the same instance.
	 */
	private static VoiceCommandAgent mVoiceCommandAgent = null;
	/**
	 * Filled by ResetCandidateList and emptied whenever NaviPro starts or stops or VSR stops.
	 */
	private static ArrayList<String> mCandidateList = new ArrayList<String>();
	/**
	 * Created on the first ResetRecogCommandResult call. Before that, both result getters return
	 * null.
	 */
	private static Bundle mRecogCommandResult = null;

	private static int mCurrentRecogCommandEngine = 0;
	private static int mCurrentNaviProRecogType = 0;

	private static VoiceCommandManager mSingleton = new VoiceCommandManager();
	/**
	 * Both version files must carry this stamp, compared as an int made from the first 8
	 * characters after "=".
	 */
	private final int USE_SDK_VERSION = 20160128;

	private VoiceCommandManager() {
		Log.i(LOG_TAG, "Construct");
	}

	public static VoiceCommandManager GetInstance() {
		return mSingleton;
	}

	public void InitEngine(Context context, String resource_path) {
		Log.i(LOG_TAG, "InitEngine()");
		
		PackageManager pm = context.getPackageManager();
		String packagePath = "";
		try {
			// If the package lookup fails, packagePath stays empty and the libs path loses its
			// data directory prefix.
			packagePath = pm.getApplicationInfo(context.getPackageName(), 0).dataDir;
		} catch (PackageManager.NameNotFoundException e) {

		}		
		// resource_path is joined without a separator, so it must already end with one, e.g.
		// ".../nav/" becomes ".../nav/VoiceAgent".
		VoiceCommandEnvVariable.POLNAV_VOICEAGENT_RESOURCE_PATH = resource_path + "VoiceAgent";
		VoiceCommandEnvVariable.POLNAV_VOICEAGENT_LIBS_PATH = packagePath + "/VoiceAgent/";
		
		// Check Libs and Lib_Ver 
		File resourcePath = new File(VoiceCommandEnvVariable.POLNAV_VOICEAGENT_RESOURCE_PATH);
		// Returning here leaves the agent uncreated, so every control method will keep throwing.
		if (!resourcePath.exists()) {
			Log.i(LOG_TAG, String.format("InitEngine() : Failed! Resource %s not find.", resourcePath));
			return;
		}
		
		int libVerInRom = 0, libVerInSd = 0;	
		String resourceAboutPath = String.format("%s/About.txt", VoiceCommandEnvVariable.POLNAV_VOICEAGENT_RESOURCE_PATH);
		boolean bLibsReady = false;
		try {
			FileReader fr = new FileReader(resourceAboutPath);	
			BufferedReader br = new BufferedReader(fr);
			try {
				while (br.ready()) {
					String readLine = br.readLine();
					if (readLine.contains("Version=")){
						Log.i(LOG_TAG, String.format("InitEngine() : SD %s", readLine));
						// A line "Version=20160128abc" yields 20160128. A value shorter than 8
						// characters, or one with non-digits, throws an unchecked exception that
						// is not caught here.
						libVerInSd = Integer.valueOf(readLine.split("=")[1].substring(0, 8));
						// A mismatch is only logged; whether the engine is usable is decided after
						// both files have been read.
						if( libVerInSd != USE_SDK_VERSION){
							Log.i(LOG_TAG, String.format("InitEngine() : Failed! VoiceAgent(ver:%d) not match latest versoin %d!", libVerInSd, USE_SDK_VERSION));
						}
					}//end if	
					
				}//end while
				
				fr.close();
			} catch (IOException e) {
				e.printStackTrace();
			} //end catch
		} catch (FileNotFoundException e) {
			// A missing About.txt leaves the stamp at 0, and 0 can never equal USE_SDK_VERSION, so
			// the libraries are never marked ready.
			e.printStackTrace();
		} // end catch
		
		String libAboutPath = String.format("%s/LibsVer.txt", VoiceCommandEnvVariable.POLNAV_VOICEAGENT_LIBS_PATH);
		try {
			FileReader fr = new FileReader(libAboutPath);	
			BufferedReader br = new BufferedReader(fr);
			try {
				while (br.ready()) {
					String readLine = br.readLine();
					if (readLine.contains("Version=")){
						Log.i(LOG_TAG, String.format("InitEngine() : ROM %s", readLine));
						// On a first install LibsVer.txt is absent, so this stays 0. Then 0 <
						// 20160128 triggers extraction below.
						libVerInRom = Integer.valueOf(readLine.split("=")[1].substring(0, 8));
					}//end if	
				}//end while
				
				fr.close();
			} catch (IOException e) {
				e.printStackTrace();
			} //end catch
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} // end catch	
		
		Log.i(LOG_TAG, String.format("InitEngine() : ROM=%d, SD=%d, APP=%d", libVerInRom, libVerInSd, USE_SDK_VERSION));
		// The installed copy already matches both the resource and the app, so no extraction is
		// needed.
		if((libVerInSd == libVerInRom) && libVerInSd == USE_SDK_VERSION)
			bLibsReady= true;
		
		// Extraction happens only when the installed copy is older than the resource and the
		// resource matches the app. If the installed copy is newer, or the resource stamp is
		// different, bLibsReady stays false.
		if((libVerInRom < libVerInSd) && libVerInSd == USE_SDK_VERSION){
			String zipFilePath = VoiceCommandEnvVariable.POLNAV_VOICEAGENT_RESOURCE_PATH + "/Android/AndroidLibs.zip";
			String unZipFilePath = VoiceCommandEnvVariable.POLNAV_VOICEAGENT_LIBS_PATH;
			File directory = new File(unZipFilePath);
			if (directory.exists()) {
				// Stale library files are removed before unzipping; only the direct entries of the
				// directory are deleted.
				String[] directoryList = directory.list();
				for (String fileName : directoryList)
					(new File(directory.getPath(), fileName)).delete();
			}
			// Readiness now depends only on whether the archive extracted successfully.
			bLibsReady = ZipUtility.unZip(zipFilePath, unZipFilePath);			
		}
		
		if(bLibsReady){
			// An agent that already exists is kept, so a different resource_path passed later has
			// no effect on it.
			if (mVoiceCommandAgent == null) {
				mVoiceCommandAgent = new VoiceCommandAgent(context, resource_path);
			}			
			Log.i(LOG_TAG, "InitEngine() done!");
		} 
	}

	public void ReleaseEngine() {
		Log.i(LOG_TAG, "ReleaseEngine()");
		if (mVoiceCommandAgent != null) {
			mVoiceCommandAgent.Release();
		}
	}

	/**
	 * Readiness comes from the shared flag, not from whether the agent exists, and every control
	 * method checks it.
	 */
	public boolean IsEngineReady() {
		return VoiceCommandEnvVariable.IsEngineReady;
	}

	public void SetCallbackHandler(Handler handler) {
		// Calls made before the agent exists are silently dropped.
		if (mVoiceCommandAgent != null)
			mVoiceCommandAgent.SetCBHandler(handler);
	}

	/**
	 * Replaces the whole list with the array's contents in order, keeping duplicates; a null array
	 * throws.
	 */
	public void ResetCandidateList(String[] candidateList) {
		mCandidateList.clear();
		for (String candidate : candidateList) {
			mCandidateList.add(candidate);
		}
	}

	public int GetCandidateListNum() {
		return mCandidateList.size();
	}

	/**
	 * The index must be in 0 to GetCandidateListNum()-1, otherwise get throws.
	 */
	public String GetIndexofCandidateList(int index) {
		return mCandidateList.get(index);
	}

	public void ResetRecogCommandResult(String name, int id) {
		if (mRecogCommandResult == null) {
			mRecogCommandResult = new Bundle();
		}
		// Clearing first means a null name leaves an empty bundle, which the Start methods use to
		// drop the previous result; the id is ignored then.
		mRecogCommandResult.clear();
		if (name != null) {
			mRecogCommandResult.putString("name", name);
			mRecogCommandResult.putInt("id", id);
		}
	}

	// ===========================================================================
	// VoiceAgent control functions
	public void StartTTSVoicePlay(String msg, boolean bIsSync) throws Exception {
		Log.i(LOG_TAG, "StartTTSVoicePlay");
		if (!IsEngineReady())
			throw new Exception("VR engine not ready");
		mVoiceCommandAgent.StartTTSVoicePlay(msg, bIsSync);
	}

	public void StartNaviProPOI() throws Exception {
		Log.i(LOG_TAG, "StartNaviProPOI");
		// The type code is stored and the list is cleared before the readiness check, so both
		// change even when the call throws; the same order holds in the other two NaviPro
		// starters.
		mCurrentNaviProRecogType = 3032; // POI only
		mCandidateList.clear();
		if (!IsEngineReady())
			throw new Exception("VR engine not ready");
		mVoiceCommandAgent.StartNaviPro(3032);
	}

	public void StartNaviProAddress() throws Exception {
		Log.i(LOG_TAG, "StartNaviProAddress");
		mCurrentNaviProRecogType = 3033; // address only
		mCandidateList.clear();
		if (!IsEngineReady())
			throw new Exception("VR engine not ready");
		mVoiceCommandAgent.StartNaviPro(3033);
	}

	public void StartNaviProPoiAddress() throws Exception {
		Log.i(LOG_TAG, "StartNaviProPoiAddress");
		mCurrentNaviProRecogType = 3036; // POI and address
		mCandidateList.clear();
		if (!IsEngineReady())
			throw new Exception("VR engine not ready");
		mVoiceCommandAgent.StartNaviPro(3036);
	}

	public void StopNaviPro() throws Exception {
		Log.i(LOG_TAG, "StopNaviPro");
		// The list is cleared even when the engine is not ready and the call throws.
		mCandidateList.clear();
		if (!IsEngineReady())
			throw new Exception("VR engine not ready");
		mVoiceCommandAgent.StopNaviPro();
	}

	public void SetVSRCommand(String[] cmd) throws Exception {
		Log.i(LOG_TAG, "SetVSRCommand");
		if (!IsEngineReady())
			throw new Exception("VR engine not ready");
		mVoiceCommandAgent.SetVSRCommand(cmd);
	}

	public void StartVSR() throws Exception {
		Log.i(LOG_TAG, "StartVSR");
		// The engine code is set and the previous result discarded before the readiness check, as
		// in StartSpotter.
		mCurrentRecogCommandEngine = 1300; // VSR engine
		ResetRecogCommandResult(null, 0);
		if (!IsEngineReady())
			throw new Exception("VR engine not ready");
		mVoiceCommandAgent.StartVSR();
	}

	public void StopVSR() throws Exception {
		Log.i(LOG_TAG, "StopVSR");
		mCandidateList.clear();
		if (!IsEngineReady())
			throw new Exception("VR engine not ready");
		mVoiceCommandAgent.StopVSR();
	}

	/**
	 * Returns the same bundle as GetSpotterCommandResult, so it holds whatever the most recent
	 * reset or recognition stored.
	 */
	public Bundle GetVSRCommandResult() {
		return mRecogCommandResult;
	}

	public int SetSpotterRecogCommands(String[] cmd) throws Exception {
		Log.i(LOG_TAG, "SetSpotterRecogCommands");
		if (!IsEngineReady())
			throw new Exception("VR engine not ready");
		// The agent's return value is passed through unchanged.
		return mVoiceCommandAgent.SetSpotterRecogCommands(cmd);
	}

	public void StartSpotter() throws Exception {
		Log.i(LOG_TAG, "StartSpotter");
		mCurrentRecogCommandEngine = 1000; // spotter engine
		ResetRecogCommandResult(null, 0);
		if (!IsEngineReady())
			throw new Exception("VR engine not ready");
		mVoiceCommandAgent.StartSpotter();
	}

	public void StopSpotter() throws Exception {
		Log.i(LOG_TAG, "StopSpotter");
		if (!IsEngineReady())
			throw new Exception("VR engine not ready");
		mVoiceCommandAgent.StopSpotter();
	}

	public boolean IsSpotterRecognizing() {
		// Returns false when there is no agent, without checking the readiness flag, so unlike the
		// control methods it never throws.
		return mVoiceCommandAgent != null && mVoiceCommandAgent.IsSpotterRecognizing();
	}

	public Bundle GetSpotterCommandResult() {
		return mRecogCommandResult;
	}

	/**
	 * Language codes numbered consecutively from 0 (undefined) to 32.
	 */
	public static class LanguageIndex {
		public static final int VOICECOMMAND_LANG_UNDEFINED = 0;
		public static final int VOICECOMMAND_LANG_MANDARIN_TWN = 1;
		public static final int VOICECOMMAND_LANG_MANDARIN_CHN = 2;
		public static final int VOICECOMMAND_LANG_CANTONESE_HK = 3;
		public static final int VOICECOMMAND_LANG_ENGLISH_USA = 4;
		public static final int VOICECOMMAND_LANG_ENGLISH_UK = 5;
		public static final int VOICECOMMAND_LANG_GERMAN_GER = 6;
		public static final int VOICECOMMAND_LANG_SPANISH_SAM = 7;
		public static final int VOICECOMMAND_LANG_FRENCH_FRA = 8;
		public static final int VOICECOMMAND_LANG_ITALIAN_ITA = 9;
		public static final int VOICECOMMAND_LANG_KOREAN_KOR = 10;
		public static final int VOICECOMMAND_LANG_RUSSIAN_RUS = 11;
		public static final int VOICECOMMAND_LANG_PORTUGUESE_BRA = 12;
		public static final int VOICECOMMAND_LANG_ENGLISH_CHN = 13;
		public static final int VOICECOMMAND_LANG_THAI_THA = 14;
		public static final int VOICECOMMAND_LANG_ARABIC_ARB = 15;
		public static final int VOICECOMMAND_LANG_DUTCH_NL = 16;
		public static final int VOICECOMMAND_LANG_JAPANESE_JP = 17;
		public static final int VOICECOMMAND_LANG_HINDI_IND = 18;
		public static final int VOICECOMMAND_LANG_POLISH_PL = 19;
		public static final int VOICECOMMAND_LANG_CZECH_CZ = 20;
		public static final int VOICECOMMAND_LANG_TURKISH_TUR = 21;
		public static final int VOICECOMMAND_LANG_DANISH_DEN = 22; // 丹麥
		public static final int VOICECOMMAND_LANG_SWEDISH_SWE = 23; // 瑞典語
		public static final int VOICECOMMAND_LANG_NORWEGIAN_NOR = 24; // 諾威
		public static final int VOICECOMMAND_LANG_FINNISH_FIN = 25;
		public static final int VOICECOMMAND_LANG_GREEK_GRE = 26;
		public static final int VOICECOMMAND_LANG_PORTUGUESE_POR = 27;
		public static final int VOICECOMMAND_LANG_SLOVAK_SLO = 28;
		public static final int VOICECOMMAND_LANG_HUNGARIAN_HUN = 29;
		public static final int VOICECOMMAND_LANG_UKRAINIAN_UKR = 30;
		public static final int VOICECOMMAND_LANG_ENGLISH_AU = 31;
		public static final int VOICECOMMAND_LANG_ENGLISH_WW = 32;
	}
}
