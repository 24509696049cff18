/*
 * Declares a native library interface as instance methods, together with its result and error
 * codes, and loads the shared library when the class is first initialized. Most methods take an
 * int handle as their first argument and return a plain int. CVOC_SUCCESS is zero and each named
 * error is negative. As in the other engine classes, a failed load triggers one archive extraction
 * and retry, and a second failure leaves native calls to throw UnsatisfiedLinkError.
 */
package com.prilaren.engine;

import android.util.Log;

import com.dorritec.polnav.mobile.vr.agent.VoiceCommandEnvVariable;
import com.dorritec.polnav.mobile.vr.agent.ZipUtility;

public class CNavi
{
    /**
     * Error codes mix decimal and hex spellings; the hex ones have the top bit set, so they are
     * negative ints like the rest and must be compared as ints when checking a new code for
     * clashes.
     */
    public static final int CVOC_ERR_DecodeINIFailed = 0xfffffc10;
    public static final int CVOC_ERR_EinFileNumExceedMax = -1017;
    public static final int CVOC_ERR_NewWordNumExceedMax = -1015;
    public static final int CVOC_ERR_SetNoParam = -1009;
    public static final int CVOC_ERR_ParseEINFailed = -1010;
    public static final int CVOC_ERR_InitializeFailed = 0xfffffc14;
    public static final int CVOC_ERR_LoadFuncFailed = 0xfffffc11;
    public static final int CVOC_ERR_LoadDLLFailed = 0xfffffc13;
    public static final int CVOC_ERR_LoadModelFailed = -1006;
    public static final int CVOC_ERR_IllegalParam = -1002;
    public static final int CVOC_ERR_UnknownError = -1099;
    public static final int CVOC_ERR_Expired = -1100;
    public static final int CVOC_ERR_BuildNewWord = -1013;
    public static final int CVOC_ERR_OpenRecognizer = 0xfffffc0a;
    /**
     * The RES_KIND values are a separate family from the error codes; CVOC_RES_KIND_COMMAND and
     * CVOC_SUCCESS are both zero, so a zero alone does not say which family it came from.
     */
    public static final int CVOC_RES_KIND_POI = 0x00000003;
    public static final int CVOC_ERR_LeaveNoMemory = -1003;
    public static final int CVOC_ERR_IllegalHandle = -1001;
    public static final int CVOC_ERR_FindEPD = -1054;
    public static final int CVOC_ERR_CheckFileFailed = -1012;
    public static final int CVOC_ERR_SDKError = -1000;
    public static final int CVOC_RES_KIND_ADDRESS = 0x00000002;
    public static final int CVOC_ERR_Timeout = -1101;
    public static final int CVOC_ERR_NoUttrStart = -1050;
    public static final int CVOC_ERR_EngineError = 0xfffff448;
    public static final int CVOC_RES_KIND_COMMAND = 0x00000000;
    public static final int CVOC_ERR_NeedMoreSample = -1052;
    public static final int CVOC_SUCCESS = 0x00000000;
    public static final int CVOC_ERR_FeaBufEmpty = -1053;
    public static final int CVOC_RES_KIND_KEYWORD = 0x00000001;
    public static final int CVOC_ERR_NoResult = -1051;
    public static final int CVOC_ERR_APINotSupported = 0xfffffc08;
    public static final int CVOC_ERR_OpenFileFailed = -1011;
    private static String TAG = "Polnav_Prilaren_CNavi";
    
    /**
     * Unlike CBSDKTool, the native methods here are instance methods, so callers need a CNavi
     * object even though it holds no fields.
     */
    public CNavi()
    {
    }

    public native int AddNewWord(int iHandle, int iClass, String strWord, int[] aiPhoneIDs, int iNum);
    public native int AddSample(int iHandle, short[] asSampleArr, int iSampleNum);
    public native int DeleteNewWord(int iHandle, int iClass, String strWord, int iNum);
    public native int GetBestIdx(int iHandle);
    public native int GetMaxNumNewWord();
    /**
     * The five arrays are passed by reference, so native code can write into them; their required
     * lengths are set by the library and are not checked here.
     */
    public native int GetNBestResult(int iHandle, int[] ai1, char[] ac, int[] ai2, int[] ai3, int[] ai4);
    public native int GetNewWordNum(int iHandle, int iClass);
    public native int Init(String[] astrFiles, int[] aiInitParam);
    public native int InitWithBinFiles(String[] astrFileName, Object[] aoiData, int[] aiInitParam);
    public native int RecogEnd(int iHandle);
    public native int RecogStart(int iHandle);
    public native int Release(int iHandle);
    public native int SetLibDir(String strLibDir, String strCustomerFolder);
    
    // Loads the native library; on failure unpacks the bundled libs and retries once
    static
    {
        String PrilarenSpeechLibrary = "libCNaviV320.so";
        
        try
        {
            System.load(VoiceCommandEnvVariable.POLNAV_VOICEAGENT_LIBS_PATH + PrilarenSpeechLibrary);
            Log.i(TAG, String.format("ReloadLibrary %s...OK", PrilarenSpeechLibrary));
        }
        catch(UnsatisfiedLinkError e)
        {
            String ZipFile = VoiceCommandEnvVariable.POLNAV_VOICEAGENT_RESOURCE_PATH + "/Android/AndroidLibs.zip";
            String ROM_libs = VoiceCommandEnvVariable.POLNAV_VOICEAGENT_LIBS_PATH;
            ZipUtility.unZip(ZipFile, ROM_libs);
            try
            {
                System.load(VoiceCommandEnvVariable.POLNAV_VOICEAGENT_LIBS_PATH + PrilarenSpeechLibrary);
                Log.i(TAG, String.format("ReloadLibrary %s...OK", PrilarenSpeechLibrary));
            }
            catch(UnsatisfiedLinkError f)
            {
                // The retry failure is caught and only logged, so class initialization still
                // succeeds and errors appear at the first native call instead.
                Log.i(TAG, String.format("ReloadLibrary %s filed : ", e.getLocalizedMessage()));
            }
        }
    }
}
