/*
 * Binds Java to a native speech library. A static initializer loads one shared object from the
 * agent libs folder, and the rest of the class is int constants plus static native methods backed
 * by that library. The initializer runs when the class is first used, so the load attempt always
 * comes before any native call here. If the first load fails, the initializer unpacks an archive
 * from the resource folder into the libs folder and loads again. A second failure is only logged,
 * so the class still initializes, and native calls then throw UnsatisfiedLinkError. Most methods
 * take an int hRecog first and return an int, which sits beside VSR_SUCCESS and the negative
 * VSR_ERR_ values; array parameters give the native side places to write values back.
 */
package com.prilaren.engine;

import android.util.Log;

import com.dorritec.polnav.mobile.vr.agent.VoiceCommandEnvVariable;
import com.dorritec.polnav.mobile.vr.agent.ZipUtility;

public class Vsr {
	/**
	 * Zero; every VSR_ERR_ constant below is negative, so a sign check separates any of them from
	 * this value.
	 */
	public static final int VSR_SUCCESS = 0;
	/**
	 * Tag for every Log.i call in the initializer.
	 */
	private static String TAG = "Polnav_Prilaren_Vsr";

	static {
		// System.load needs a full path, and this name is appended to POLNAV_VOICEAGENT_LIBS_PATH
		// with no separator added, so that constant must end with a separator for the path to land
		// inside the folder.
		String libString = "libCBSDKToolProV220.so";
		try {
			// Throws UnsatisfiedLinkError when the file is absent or cannot be linked, which sends
			// control to the extraction fallback; on success the catch is skipped.
			System.load(VoiceCommandEnvVariable.POLNAV_VOICEAGENT_LIBS_PATH + libString);
			Log.i(TAG,String.format("ReloadLibrary %s...OK",libString));
		} catch (UnsatisfiedLinkError ex) {
		    // Library missing from the libs folder: extract it from the bundled zip and retry
		    String libZipFileName = VoiceCommandEnvVariable.POLNAV_VOICEAGENT_RESOURCE_PATH + "/Android/AndroidLibs.zip";
		    String libfolder = VoiceCommandEnvVariable.POLNAV_VOICEAGENT_LIBS_PATH;
	            // Extracts into the same folder the retry loads from, so the retry works only if
	            // the archive holds a file named exactly libString; the zip path above adds a
	            // leading slash to the resource path, unlike the libs path.
	            ZipUtility.unZip(libZipFileName,libfolder);
	            // Second and last attempt; nothing retries after this.
	            try 
	            {
	                 System.load(VoiceCommandEnvVariable.POLNAV_VOICEAGENT_LIBS_PATH + libString);
				  Log.i(TAG,String.format("ReloadLibrary %s...OK",libString));
	              }
	            catch(UnsatisfiedLinkError ex2) {
			// Logged and not rethrown, so class initialization completes without the library and
			// later native calls fail with UnsatisfiedLinkError.
			Log.i(TAG,String.format("ReloadLibrary %s filed : ", ex.getLocalizedMessage()));
	       	}
		}
	}

	/**
	 * DEFAULT sets no bit, NEED_POSTCMD is 1 and OPTIONAL_PRECMD is 16, so the two non-zero flags
	 * combine without overlap, e.g. 1 | 16 = 17.
	 */
	public static final int GA_DEFAULT = 0;
	public static final int GA_NEED_POSTCMD = 1;
	public static final int GA_OPTIONAL_PRECMD = 16;
	/**
	 * The four CMD_TYPE_ values are single bits 1, 2, 4 and 8, so a mask like PRE | POST = 6 can
	 * be tested per type with (mask & CMD_TYPE_POST) != 0.
	 */
	public static final int CMD_TYPE_SINGLE = 1;
	public static final int CMD_TYPE_PRE = 2;
	public static final int CMD_TYPE_POST = 4;
	public static final int CMD_TYPE_CENTRAL = 8;
	
	// error codes
	public static final int VSR_ERR_KERNEL_NOT_INIT = -1;
	/**
	 * Codes are not dense: -6, -9, -11 and -19 have no constant, so don't assume every value in a
	 * range is named.
	 */
	public static final int VSR_ERR_TIMEOUT = -2;	
	public static final int VSR_ERR_NEED_MORE_SAMPLE = -3;
	public static final int VSR_ERR_NO_RESULT = -4;
	public static final int VSR_ERR_COMMAND_EMPTY = -5;
	public static final int VSR_ERR_ILLEGAL_HANDLE = -7;
	public static final int VSR_ERR_NO_HOMONYM = -8;
	public static final int VSR_ERR_NULL_COMMAND = -10;
	public static final int VSR_ERR_COMMAND_ALREADY_EXIST = -12;
	public static final int VSR_ERR_COMMAND_NOT_EXIST = -13;
	public static final int VSR_ERR_NBEST_OUT_RANGE = -14;
	public static final int VSR_ERR_UNKNOWN_CHAR = -15;
	public static final int VSR_ERR_FILE_ERROR = -16;
	public static final int VSR_ERR_FILE_INCOMPLETE = -17;
	public static final int VSR_ERR_NO_LEXMGR = -18;
	public static final int VSR_ERR_TRAINER_NOT_INIT = -20;
	public static final int VSR_ERR_ILLEGAL_TEMPLATE_ID = -21;
	public static final int VSR_ERR_NO_AVAILABLE_DATA =  -22;
	public static final int VSR_ERR_VOICE_TOO_SHORT =  -23;
	public static final int VSR_ERR_TRAINING_FAILED =  -24;
	public static final int VSR_ERR_MEM_INCOMPLETE =  -25;
	
	public static final int VSR_ERR_FEA_BUF_INSUFFICIENT =  -30;
	public static final int VSR_ERR_FEA_BUF_EMPTY =  -31;
	
	/**
	 * Declared out of numeric order (-120, -119, -113, -121, -122); look codes up by name, not by
	 * position.
	 */
	public static final int VSR_ERR_COMMAND_FULL =  -120;
	public static final int VSR_ERR_ILLEGAL_ATTRIBUTE =  -119;
	public static final int VSR_ERR_ILLEGAL_SIZE = -113;
	public static final int VSR_ERR_MODEL_NOT_FOUND =  -121;
	public static final int VSR_ERR_MEM_INSUFFICIENT =  -122;
	
	public static final int VSR_ERR_MODEL_NOT_MATCH =  -300;

	/**
	 * -201 through -209 run with no gaps.
	 */
	public static final int VSR_ERR_ADAPT_NOT_ALLOWED =  -201;
	public static final int VSR_ERR_ADAPT_INIT_FAILED =  -202;
	public static final int VSR_ERR_ADAPT_UTTR_NOT_ENOUGH =  -203;
	public static final int VSR_ERR_ADAPT_ILLEGAL_INDEX =  -204;
	public static final int VSR_ERR_ADAPT_RESULT_NOT_GOOD = -205;
	public static final int VSR_ERR_ADAPT_FIND_EPD = -206;
	public static final int VSR_ERR_ADAPT_DUMP_MODEL_FAILED = -207;
	public static final int VSR_ERR_ADAPT_HAD_BEEN_LOADED = -208;
	public static final int VSR_ERR_ADAPT_NOT_FIND_PRON = -209;

	
	/**
	 * 0x7fffffff is Integer.MAX_VALUE, 2147483647; being positive, it never equals VSR_SUCCESS or
	 * any VSR_ERR_ code.
	 */
	public static final int VSR_NoResult_CommandID = 0x7fffffff;
	
	/**
	 * IDs run 1 to 32 without gaps; VSR_LANG_UNDEFINED is 0 even though it is declared last.
	 */
	public static final int VSR_LANG_MANDARIN_TWN = 1;
	public static final int VSR_LANG_MANDARIN_CHN = 2;
	public static final int VSR_LANG_CANTONESE_HK = 3;
	public static final int VSR_LANG_ENGLISH_USA = 4;
	public static final int VSR_LANG_ENGLISH_UK = 5;
	public static final int VSR_LANG_GERMAN_GER = 6;
	public static final int VSR_LANG_SPANISH_SAM = 7;
	public static final int VSR_LANG_FRENCH_FRA = 8;
	public static final int VSR_LANG_ITALIAN_ITA = 9;
	public static final int VSR_LANG_KOREAN_KOR = 10;
	public static final int VSR_LANG_RUSSIAN_RUS = 11;
	public static final int VSR_LANG_PORTUGUESE_BRA = 12;
	public static final int VSR_LANG_ENGLISH_CHN = 13;
	public static final int VSR_LANG_THAI_THA = 14;
	public static final int VSR_LANG_ARABIC_ARB = 15;
	public static final int VSR_LANG_DUTCH_NL = 16;
	public static final int VSR_LANG_JAPANESE_JP = 17;
	public static final int VSR_LANG_HINDI_IND = 18;
	public static final int VSR_LANG_POLISH_PL = 19;
	public static final int VSR_LANG_CZECH_CZ = 20;
	public static final int VSR_LANG_TURKISH_TUR = 21;
	public static final int VSR_LANG_DANISH_DEN = 22;
	public static final int VSR_LANG_SWEDISH_SWE = 23;
	public static final int VSR_LANG_NORWEGIAN_NOR = 24;
	public static final int VSR_LANG_FINNISH_FIN = 25;
	public static final int VSR_LANG_GREEK_GRE = 26;
	public static final int VSR_LANG_PORTUGUESE_POR = 27;
	public static final int VSR_LANG_SLOVAK_SLO = 28; 
	public static final int VSR_LANG_HUNGARIAN_HUN = 29;
	public static final int VSR_LANG_UKRAINIAN_UKR = 30;
	public static final int VSR_LANG_ENGLISH_AU = 31;
	public static final int VSR_LANG_ENGLISH_WW = 32; 
	public static final int VSR_LANG_UNDEFINED = 0;

	/**
	 * MODEL_TYPE_DEFAULT shares the value 0 with VSR_SUCCESS and VSR_LANG_UNDEFINED, so a bare 0
	 * doesn't show which constant was meant.
	 */
	public static final int MODEL_TYPE_DEFAULT = 0;
	public static final int MODEL_TYPE_ADAPTED = 1;
	
	public static final int VSR_MAX_SD_BUFFER_SIZE = 36;

	//Use 16K model.
	public static native boolean SetVsrUse16kModel(boolean use16KModel);
	
	// Library APIs
	public static native int CreateRecognizer(Object objCallerInfo,
			int nModelFile, Object[] modelFiles, int nGrammar,
			Object[] grammarFileData, int nLexicon, Object[] lexiconFileData,
			int nActiveLanguage, int lexMgr);

	/**
	 * numLang is passed separately from lang, so Java does not tie it to lang.length.
	 */
	public static native int GetAvailableLanguage(int hRecog, int[] lang,
			int numLang);

	public static native int SetActiveLanguage(int hRecog, int activeLangID,
			int updateType);

	public static native int SetLexMgr(int hRecog, int lexMgrType);

	public static native int SetModel(int hRecog, int nModelType, String szFile);

	public static native int SetGrammar(int hRecog, int nGrammar);

	public static native int SetAdaptRejectLevel(int hRecog, int nLevel);

	public static native int SetAccuracyLevel(int hRecog, int nLevel);

	public static native int SetCPRejectionLevel(int hRecog, int nLevel);

	public static native int SetRejectionLevel(int hRecog, int nLevel);

	/**
	 * Returns a String directly instead of filling a char[] as the name lookups do.
	 */
	public static native String getSDKVersion(int hRecog);

	public static native int DestroyRecognizer(int hRecog);

	public static native int StartRecognition(int hRecog);

	/**
	 * nSize is passed apart from aryPCM, so it need not equal aryPCM.length; samples are 16-bit
	 * shorts.
	 */
	public static native int AddSample(int hRecog, short[] aryPCM, int nSize);

	public static native int AbortRecognition(int hRecog);

	public static native int GetNumCompleteUttr(int hRecog);

	public static native int GetNumCommandEx(int hRecog, int nType);

	/**
	 * nPos is a short, so it cannot exceed 32767; nMaxNameLen is passed beside szName as a
	 * separate length.
	 */
	public static native int GetCommandByIndex(int hRecog, short nPos,
			char[] szName, int[] nCmdID, int[] nType, int nMaxNameLen);

	public static native int GetCommandNameByID(int hRecog, int nCmdID,
			char[] szName, int[] nLen, int nBufLen);

	/**
	 * Takes no nCmdID, unlike GetCommandNameByID, so the ID it works from is not supplied by this
	 * call; the Next variant below has the same shape.
	 */
	public static native int GetCommandNameByIDCurr(int hRecog, char[] szName,
			int[] nLen);

	public static native int GetCommandNameByIDNext(int hRecog, char[] szName,
			int[] nLen);

	/**
	 * The name goes in as a String, while the name lookups above return names in char[]; maxCount
	 * is passed as a separate count beside nCmdID.
	 */
	public static native int GetCommandIDByName(int hRecog, String szName,
			int[] nCmdID, int maxCount);

	public static native int GetCommandIDByNameNext(int hRecog, int[] nCmdID);

	public static native boolean CheckVoiceStart(int hRecog);

	public static native int TrainAdapt(int hRecog, boolean bReset,
			int iTrainSize, String szAdaptFile);

	/**
	 * Same Java signature as LoadCommandEx further down, so the compiler cannot catch a call to
	 * the wrong one; SaveCommandEx2 and SaveCommandEx pair the same way.
	 */
	public static native int LoadCommandEx2(int hRecog, String cmdFile, int nType);

	public static native int SaveCommandEx2(int hRecog, String cmdFile, int nType);

	public static native int AddCommandEx(int hRecog, String szName, boolean canRM,
			int nCmdID, int nType);

	/**
	 * Deletion comes in three forms: name plus ID here, then name only and ID only below;
	 * RemoveAllCommandEx takes only a type.
	 */
	public static native int DelCommandEx(int hRecog, String szName, int nCmdID,
			int nType);
	
	public static native int DelCommandByNameEx(int hRecog, String szName, int nType);
	
	public static native int DelCommandByIDEx(int hRecog, int nCmdID, int nType);

	public static native int RemoveAllCommandEx(int hRecog, int nType);

	/**
	 * szPath, szPhoneme and szTAG have no length argument, so their capacity is whatever the
	 * caller allocates.
	 */
	public static native int GetNBestPath(int hRecog, int nNBest,
			short[] aryPCM, char[] szPath, char[] szPhoneme, char[] szTAG,
			int[] logLike, int[] numPhoneme);

	public static native int InitSyncTrainerEx(int hRecog, String SDKInitSetting,
			int ActiveLanguage, int maxAdaptSize);

	public static native int AddSyncTrainSample(int hRecog, short[] aryPCM, int nSize,
			short sNum);

	/**
	 * Four int[] arguments let one call hand back four separate values.
	 */
	public static native int CloseSyncTrainer(int hRecog, int[] m_isGoodA,
			int[] m_isGoodB, int[] m_isGoodC, int[] m_isGoodD);

	public static native int AbortSyncTrainer(int hRecog);

	public static native int GetResultCPScore(int hRecog);

	/**
	 * nTime is a short, so values above 32767 cannot be passed.
	 */
	public static native int SetTimeout(int hRecog, short nTime);

	public static native int LoadCommandEx(int hRecog, String cmdFile, int nType);

	public static native int SaveCommandEx(int hRecog, String cmdFile, int nType);

	/**
	 * numPho is passed separately from phoID, so Java does not tie it to phoID.length.
	 */
	public static native int AddSDCommand(int hRecog, String szNameEN,
			int[] phoID, int numPho, int nCmdID, int nNameLang);

	/**
	 * Feature data travels as char[], which Java treats as 16-bit unsigned units, not bytes.
	 */
	public static native int SetUttrAdaptFea(int hRecog, char[] aryFea, int nSize,
			short sIdx);

	public static native int GetUttrAdaptFea(int hRecog, char[] aryFea,
			short sIdx);

	public static native int ResetAdaptUttr(int hRecog, short sIdx);

	public static native int EndAdaptUttr(int hRecog);

	public static native int StartAdaptUttr(int hRecog, short sTime, String szName);

	public static native int AbortAdaptUttr(int hRecog);

	public static native int AddAdaptSample(int hRecog, short[] aryPCM, int nSize);

	/**
	 * modelSize is the only array here, the one place the native side can write a value back.
	 */
	public static native int InitAdapt(int hRecog, int speed, int feaSize,
			int maxModel, int[] modelSize);

	public static native int GetNBest(int hRecog, int index, char[] nameArray,
			int[] cmdID, int[] score, int nameLen);

	/**
	 * None of the five arrays has a length argument, so each must be allocated large enough
	 * beforehand.
	 */
	public static native int GetResultEx(int hRecog, char[] name, char[] path,
			char[] phno, int[] score, int[] duration);

	/**
	 * The twelve arguments after the handle form three groups of four: a char[] name, then int[]
	 * ID, distance and flag, in that order.
	 */
	public static native int GetResultHomonym(int hRecog, char[] szName,
			int[] nCommandID, int[] nDistance, int[] nFlag, char[] szHomonym1,
			int[] nHomonymID1, int[] nHomonymDistance1, int[] nHomonymFlag1,
			char[] szHomonym2, int[] nHomonymID2, int[] nHomonymDistance2,
			int[] nHomonymFlag2);

	public static native int GetAdaptModelSize(int hRecog, int nModelIdx);

	public static native int GetModelID(int hRecog, int nIndex, int[] szModelID);

	public static native int GetModelType(int hRecog, int nIdx);

	// SD Command
	public static native int GetSDCommandByID(int hRecog, int nCmdID,
			char[] nameArray, int[] phoneID, int[] numPho, int[] cmdType,
			int maxPhoneLen);

	/**
	 * The name is a String here but a char[] in the ByID variants, and maxPhoneLen comes with no
	 * phone-ID array in this signature.
	 */
	public static native int GetSDCommandByName(int hRecog, String nameArray,
			int[] nCmdID, int[] cmdType, int[] numPho, int maxPhoneLen);

	/**
	 * Neither this nor GetSDCommandByNameNext takes a name, so the name they work from is not
	 * supplied in the call.
	 */
	public static native int GetSDCommandByNameCurr(int hRecog, int[] nCmdID,
			int[] cmdType, int[] numPho);

	public static native int GetSDCommandByNameNext(int hRecog, int[] nCmdID,
			int[] cmdType, int[] numPho);

	public static native int GetSDCommandByIDCurr(int hRecog, char[] nameArray,
			int[] nCmdID, int[] cmdType, int[] numPho);

	/**
	 * Same parameters as GetSDCommandByIDCurr above; the two differ only in which native entry
	 * point runs.
	 */
	public static native int GetSDCommandByIDNext(int hRecog, char[] nameArray,
			int[] nCmdID, int[] cmdType, int[] numPho);
}
