/*
 * Java side of a native audio stream player whose library, libCReader.so, is loaded in the static
 * block. It uses the same unpack-and-retry fallback as the lexicon class. Each instance stores an
 * optional AudioCallback, which runCallbackMethod forwards to, and declares instance native
 * methods. Each of them except init takes a long pTTSPlayer, matching the long that init returns.
 * The constants list stream types, callback types, text types and return codes.
 */
package com.prilaren.engine;

import android.util.Log;

import com.dorritec.polnav.mobile.vr.agent.VoiceCommandEnvVariable;
import com.dorritec.polnav.mobile.vr.agent.ZipUtility;

public class PlayStreamMgr {
	private static String TAG = "Polnav_Prilaren_PlayStreamMgr";
	static{
		String LIB_CReader = "libCReader.so";
		try {
			// As in the lexicon loader, the file name is joined to the libs path without a
			// separator.
			System.load(VoiceCommandEnvVariable.POLNAV_VOICEAGENT_LIBS_PATH+ LIB_CReader);
			Log.i(TAG, String.format("ReloadLibrary %s...OK", LIB_CReader));
		}catch(UnsatisfiedLinkError ex){
				//Android library not exist, unpack the libraries and retry
				String ZipFile = VoiceCommandEnvVariable.POLNAV_VOICEAGENT_RESOURCE_PATH + "/Android/AndroidLibs.zip";
				String ROM_libs = VoiceCommandEnvVariable.POLNAV_VOICEAGENT_LIBS_PATH;
				ZipUtility.unZip(ZipFile, ROM_libs);
				
				try{
					System.load(VoiceCommandEnvVariable.POLNAV_VOICEAGENT_LIBS_PATH+ LIB_CReader);
					Log.i(TAG, String.format("ReloadLibrary %s...OK", LIB_CReader));
				}catch(UnsatisfiedLinkError ex2){
					// A second failure is only logged, so later native calls on this class throw
					// UnsatisfiedLinkError.
					Log.i(TAG, String.format("ReloadLibrary %s filed : ", ex.getLocalizedMessage()));
				}
			}
	}
	
    /**
     * A single-method interface, so a lambda or method reference can be passed to the constructor.
     */
    public interface AudioCallback
    {
        public int audioCallbackMethod(int nCallBackType, int iDataPtr, byte[] iPCMBuf, int iSize);
    }
        
    /**
     * May stay null; runCallbackMethod then answers 0 instead of throwing.
     */
    private AudioCallback mCallback = null;
    
    public PlayStreamMgr(AudioCallback cb)
    {
    	mCallback = cb;
    }
    
    private int runCallbackMethod(int nCallBackType, int iDataPtr, byte[] iPCMBuf, int iSize)
    {    	
        // With no callback, a call such as (TTS_CALLBACKE_TYPE_WAVE, 0, buf, 320) returns 0 and
        // the buffer is ignored.
        return (mCallback != null) ? mCallback.audioCallbackMethod(nCallBackType, iDataPtr, iPCMBuf, iSize) : 0;
    }
        
    /**
     * langID is a short, so int language ids such as the lexicon constants must be cast before
     * being passed.
     */
    public native long init(Object oData,short langID,String tabFilePath, String voicePath,String lexiconPath,int[] pnInfo);
    public native boolean process(long pTTSPlayer,Object[] oBufList);
    public native void stop(long pTTSPlayer);      
    public native boolean isProcessing(long pTTSPlayer);    
    public native void release(long pTTSPlayer); 
    public native boolean setVolume(long pTTSPlayer,int volume);
    public native boolean setSpeed(long pTTSPlayer,int speed);
    public native boolean setPitch(long pTTSPlayer,int change_pitch);




	/**
	 * Stream type values skip 0 and 2; -1 marks an error.
	 */
	public static final int STREAM_AUDIO_TYPE_ERROR = -1;
	public static final int STREAM_AUDIO_TYPE_TTS = 1;
	public static final int STREAM_AUDIO_TYPE_FILE = 3;	
	public static final int STREAM_AUDIO_TYPE_BUFFER = 4;
	public static final int STREAM_AUDIO_TYPE_SIL = 5;
    
    public static final int TTS_CALLBACKE_TYPE_WAVE	= 0;
    public static final int TTS_CALLBACKE_TYPE_TEXT	= 1;


    /**
     * Text types are numbered 0 to 10 without gaps.
     */
    public static final int TTS_TYPE_NORMAL		= 0;
    public static final int TTS_TYPE_NAME		= 1;
    public static final int TTS_TYPE_TIME		= 2;
    public static final int TTS_TYPE_DATE		= 3;
    public static final int TTS_TYPE_WEEKDAY	= 4;
    public static final int TTS_TYPE_ORDINAL	= 5;
    public static final int TTS_TYPE_WORD		= 6;
    public static final int TTS_TYPE_PROMPT		= 7;
    public static final int TTS_TYPE_NUMBER		= 8;
    public static final int TTS_TYPE_DIGIT		= 9;
    public static final int TTS_TYPE_DIGIT2		= 10;
    

	/**
	 * Zero is success, small negatives are runtime results, the -5xx range covers load and
	 * creation failures, and -1000 and -3000 stand apart.
	 */
	public static final int TTS_RET_OK 							 = 0;
	public static final int TTS_RET_DONE 						 = -6;
	public static final int TTS_RET_NO_TTS 					     = -5;
	public static final int TTS_RET_WAV_OUT_STOP 			     = -4;
	public static final int TTS_RET_WAV_FMT_ERROR  				 = -7;
	public static final int TTS_RET_FILE_ERROR 					 = -8;
	public static final int TTS_RET_MEMORY_FAIL  				 = -9;
	public static final int TTS_RET_PARAM_ERROR  				 = -10;
	public static final int TTS_RET_FAIL_LOAD_UTILS_DLL			 = -501;		
	public static final int TTS_RET_FAIL_LOAD_TTS_DLL			 = -502;	
	public static final int TTS_RET_FAIL_GET_FP_FROM_TTS_DLL	 = -503;		
	public static final int TTS_RET_FAIL_LOAD_NLP_DLL			 = -504;		
	public static final int TTS_RET_FAIL_GET_FP_FROM_NLP_DLL	 = -505;	
	public static final int TTS_RET_CREATE_NLP_HANDLE			 = -506;	
	public static final int TTS_RET_FAIL_LOAD_PROSODY_BIN		 = -507;	
	public static final int TTS_RET_FAIL_LOAD_VOICE_BIN			 = -508;	
	public static final int TTS_RET_FAIL_LOAD_TTS_BIN			 = -509;	
	public static final int TTS_RET_FAIL_CREATE_TTS_HANDLE		 = -510;
	public static final int TTS_RET_FAIL_CREATE_LEXMGR_HANDLE	 = -511;	
	public static final int TTS_RET_FAIL_TTS_LANG_NOT_SUPPORT	 = -512;	
	public static final int TTS_RET_INVALID_TTS_INDEX			 = -513;	
	public static final int TTS_RET_API_NOT_SUPPORT				 = -514;
	public static final int TTS_RET_FAIL_LOAD_NLP_BIN			 = -515;		
	public static final int TTS_RET_FAIL_LOAD_TN_BIN 			= -516;		
	public static final int TTS_RET_FAIL_ADD_LANG	 			= -517;		
	public static final int TTS_RET_FAIL_ADD_VOICE				= -518;
	public static final int TTS_RET_EXCEED_MAX_PUNC_MARK_NUM	= -519;
	
	public static final int TTS_RET_EXPIRED = -1000;
	public static final int TTS_RET_UNKNOW_ERR = -3000;		
}
