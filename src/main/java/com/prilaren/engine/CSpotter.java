/*
 * Declares a second native library interface as instance methods with its own code table, where
 * CSPOTTER_SUCCESS is zero and each named error is negative. Every method except CSpotterInit
 * takes an int handle first; CSpotterInit takes a path string and an int parameter array. The
 * static initializer loads the library with the same one-retry archive fallback as the other
 * engine classes.
 */
package com.prilaren.engine;

import android.util.Log;

import com.dorritec.polnav.mobile.vr.agent.VoiceCommandEnvVariable;
import com.dorritec.polnav.mobile.vr.agent.ZipUtility;

public class CSpotter
{
    /**
     * As in CNavi, hex and decimal spellings are mixed; the hex codes are negative ints too, so
     * compare values numerically when adding a code.
     */
    public static final int CSPOTTER_ERR_OpenFileFailed = -2011;
    public static final int CSPOTTER_ERR_NoResult = -2051;
    public static final int CSPOTTER_ERR_DecodeINIFailed = 0xfffff828;
    public static final int CSPOTTER_ERR_LeaveNoMemory = -2003;
    public static final int CSPOTTER_ERR_CheckFileFailed = -2012;
    public static final int CSPOTTER_ERR_SDKError = 0xfffff830;
    public static final int CSPOTTER_ERR_FeaBufEmpty = -2053;
    public static final int CSPOTTER_ERR_UnknownError = 0xfffff7cd;
    public static final int CSPOTTER_ERR_LoadModelFailed = -2006;
    public static final int CSPOTTER_ERR_LoadFuncFailed = 0xfffff829;
    public static final int CSPOTTER_ERR_InitializeFailed = 0xfffff82c;
    public static final int CSPOTTER_ERR_OpenRecognizer = -2014;
    public static final int CSPOTTER_ERR_IllegalHandle = -2001;
    public static final int CSPOTTER_ERR_NoUttrStart = -2050;
    public static final int CSPOTTER_ERR_SetNoParam = -2009;
    public static final int CSPOTTER_ERR_Expired = -2100;
    public static final int CSPOTTER_ERR_ParseEINFailed = -2010;
    public static final int CSPOTTER_ERR_IllegalParam = 0xfffff82e;
    public static final int CSPOTTER_SUCCESS = 0x00000000;
    public static final int CSPOTTER_ERR_NeedMoreSample = -2052;
    public static final int CSPOTTER_ERR_LoadDLLFailed = 0xfffff82b;
    private static String TAG = "Polnav_Prilaren_CSpotter";
    
    public CSpotter()
    {
    }

    /**
     * The C-style declarator short asSampleArr[] is the same type as short[]; the sample count is
     * passed separately from the array.
     */
    public native int CSpotterAddSample(int iHandle, short asSampleArr[], int iSampleNum);
    /**
     * The result comes back through a char buffer the caller supplies, which native code can write
     * into; the size it needs is set by the library.
     */
    public native int CSpotterGetResult(int iHandle, char[] strResult);
    public native int CSpotterInit(String strEINPath, int[] aiInitParam);
    public native int CSpotterRecogStart(int iHandle);
    public native int CSpotterRelease(int iHandle);
    /**
     * Commands go in as one String with a separate count, so the format of that string is set by
     * the library, not by this class.
     */
    public native int CSpotterSetRecogCommand(int iHandle, String strCommands, int iCommandNum);
    
    // Loads the native library; on failure unpacks the bundled libs and retries once
    static
    {
        String PrilarenSpeechLibrary = "libCSpotter.so";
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
                Log.i(TAG, String.format("ReloadLibrary %s filed : ", e.getLocalizedMessage()));
            }
        }
    }
}
