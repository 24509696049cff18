/*
 * Binds Java to a native lexicon library, loaded once from the voice-agent libs directory when the
 * class is first initialized. If the first load fails, the static block unpacks AndroidLibs.zip
 * from the resource directory into that libs directory and tries once more. All functions are
 * static natives that take an int handle as their first argument and return an int. The constants
 * give error codes, accent ids and language ids.
 */
package com.prilaren.engine;

import android.util.Log;

import com.dorritec.polnav.mobile.vr.agent.VoiceCommandEnvVariable;
import com.dorritec.polnav.mobile.vr.agent.ZipUtility;

public class Lexicon {

	/**
	 * Tag used only by the log lines of the static initializer.
	 */
	private static String TAG = "Polnav_Prilaren_Lexicon";

	static {
		// The file name is appended to the libs path with no separator, so that path constant must
		// already end with one.
		String LIB_CBSDKToolPro = "libCBSDKToolProV220.so";
		try {
			// System.load needs an absolute path and throws UnsatisfiedLinkError when the file is
			// absent or cannot be linked; only that error is caught here.
			System.load(VoiceCommandEnvVariable.POLNAV_VOICEAGENT_LIBS_PATH+ LIB_CBSDKToolPro);
			Log.i(TAG, String.format("ReloadLibrary %s...OK", LIB_CBSDKToolPro));
		}catch(UnsatisfiedLinkError ex){
				//Android library not exist, unpack the libraries and retry
				String ZipFile = VoiceCommandEnvVariable.POLNAV_VOICEAGENT_RESOURCE_PATH + "/Android/AndroidLibs.zip";
				String ROM_libs = VoiceCommandEnvVariable.POLNAV_VOICEAGENT_LIBS_PATH;
				// Extraction goes to the same directory the load reads from, so the retry below
				// sees the freshly unpacked file.
				ZipUtility.unZip(ZipFile, ROM_libs);
				
				try{
					System.load(VoiceCommandEnvVariable.POLNAV_VOICEAGENT_LIBS_PATH+ LIB_CBSDKToolPro);
					Log.i(TAG, String.format("ReloadLibrary %s...OK", LIB_CBSDKToolPro));
				}catch(UnsatisfiedLinkError ex2){
					// After a second failure the class still initializes and only this log line is
					// written, so the first native method called later throws UnsatisfiedLinkError
					// instead.
					Log.i(TAG, String.format("ReloadLibrary %s filed : ", ex.getLocalizedMessage()));
				}
			}
	}

	public static native int Create();

	public static native int Destroy(int dllhandle);

	/**
	 * Get a list of locale that support lexicon Returns language id for lexmgr functions.
	 * 
	 * @param dllhandle
	 *            Handle.
	 * @param awType
	 *            Buffer receiving the language ids.
	 * @param awLangId
	 *            Size of the buffer.
	 * @return Result code of the native call.
	 */
	public static native int GetAvailableLanguage(int dllhandle, int awType[], int awLangId);

	public static native int LoadConvertFile(int dwHandle, String path);

	/**
	 * locale_id is a short while the language and accent constants below are int, so callers must
	 * cast, for example (short) LEXMGR_LANG_ENGLISH.
	 */
	public static native int GetPron(int dllhandle, short locale_id, String str, byte[] t2s, byte[] pron, byte[] pron_id, boolean force, boolean bIsIME);

	// General Error Code
	public static final int LEXMGR_SUCCESS = 0;
	/**
	 * Zero means success and every error is negative; the values are not contiguous, so test
	 * against the named constants rather than a range.
	 */
	public static final int LEXMGR_ERR_KERNEL_NOT_INIT = -1;
	public static final int LEXMGR_ERR_IllegalLexID = -6;
	public static final int LEXMGR_ERR_LanguageNotFound = -9;
	public static final int LEXMGR_ERR_IllegalHandle = -7;
	public static final int LEXMGR_ERR_IllegalChar = -40;
	public static final int LEXMGR_ERR_COMMAND_IS_EMPTY = -11;
	public static final int LEXMGR_ERR_FILE_ERROR = -16;

	// Accent
	public static final int LEXMGR_ACCENT_UNDEFINED = 0;
	/**
	 * Each accent value is a language id times 100 plus a variant, for example
	 * LEXMGR_ACCENT_BRITISH 202 gives 202 / 100 = 2 (LEXMGR_LANG_ENGLISH) and variant 2.
	 */
	public static final int LEXMGR_ACCENT_TAIWAN = 101; // Taiwan

	public static final int LEXMGR_ACCENT_CHINA = 102; // CHINA

	public static final int LEXMGR_ACCENT_MIXED_MANDARIN = 103; // Mix between Taiwan and CHINA

	public static final int LEXMGR_ACCENT_NORTH_AMERICA = 201; // North America

	public static final int LEXMGR_ACCENT_BRITISH = 202; // British

	public static final int LEXMGR_ACCENT_MIXED_ENGLISH = 203; // Mix between North America and British

	public static final int LexMgr_ACCENT_SPANISH = 401; // Spain

	public static final int LexMgr_ACCENT_SOUTH_AMERICA = 402; // South America

	public static final int LEXMGR_ACCENT_GERMANY = 301; // Germany

	public static final int LEXMGR_ACCENT_FRANCE = 501; // France

	public static final int LEXMGR_ACCENT_ITALY = 601; // Italy

	public static final int LEXMGR_ACCENT_KOREA = 701; // Korea

	public static final int LEXMGR_ACCENT_HONGKONG = 801; // Hong Kong

	public static final int LEXMGR_ACCENT_RUSSIA = 901; // Russia

	public static final int LEXMGR_ACCENT_BRAZIL = 1001; // Brazil Portuguese

	public static final int LexMGR_ACCENT_PORTUGAL = 1002; // Portugal Portuguese

	public static final int LEXMGR_ACCENT_THAILAND = 1101; // Thailand

	public static final int LEXMGR_ACCENT_MIDDLEEAST = 1201; // Middle East

	public static final int LEXMGR_ACCENT_JAPAN = 1301; // Japan

	public static final int LEXMGR_ACCENT_NETHERLANDS = 1401; // Netherlands

	public static final int LEXMGR_ACCENT_POLAND = 1501; // Poland

	public static final int LEXMGR_ACCENT_CZECH = 1601; // Czech

	public static final int LEXMGR_ACCENT_TURKEY = 1701; // Turkey

	public static final int LEXMGR_ACCENT_DENMARK = 1801; // Denmark

	public static final int LEXMGR_ACCENT_SWEDEN = 1901; // Sweden

	public static final int LEXMGR_ACCENT_NORWAY = 2001; // Norway

	public static final int LEXMGR_ACCENT_FINLAND = 2101; // Finland
	public static final int LEXMGR_ACCENT_GREECE = 2201; // Greece
	/**
	 * Lang ID definiton for functions
	 */
	public static final int LEXMGR_LANG_UNDEFINED = 0;
	/**
	 * Language ids run consecutively from 1 to 22, with 0 meaning undefined.
	 */
	public static final int LEXMGR_LANG_MANDARIN = 1; // Mandarin
	public static final int LEXMGR_LANG_ENGLISH = 2; // English
	public static final int LEXMGR_LANG_GERMAN = 3; // German
	public static final int LEXMGR_LANG_SPANISH = 4; // Spanish
	public static final int LEXMGR_LANG_FRENCH = 5; // French
	public static final int LEXMGR_LANG_ITALIAN = 6; // Italian
	public static final int LEXMGR_LANG_KOREAN = 7; // Korean
	public static final int LEXMGR_LANG_CANTONESE = 8; // Cantonese
	public static final int LEXMGR_LANG_RUSSIAN = 9; // Russian
	public static final int LEXMGR_LANG_PORTUGUESE = 10; // Portuguese
	public static final int LEXMGR_LANG_THAI = 11; // Thai
	public static final int LEXMGR_LANG_ARABIC = 12; // Arabic
	public static final int LEXMGR_LANG_JAPANESE = 13; // Japanese
	public static final int LEXMGR_LANG_DUTCH = 14; // Dutch
	public static final int LEXMGR_LANG_POLISH = 15; // Polish
	public static final int LEXMGR_LANG_CZECH = 16; // Czech
	public static final int LEXMGR_LANG_TURKISH = 17; // Turkish
	public static final int LEXMGR_LANG_DANISH = 18; // Danish
	public static final int LEXMGR_LANG_SWEDISH = 19; // Swedish
	public static final int LEXMGR_LANG_NORWEGIAN = 20; // Norwegian
	public static final int LEXMGR_LANG_FINNISH = 21; // Finnish
	public static final int LEXMGR_LANG_GREEK = 22; // Greek

}
