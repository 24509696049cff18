package com.dorritec.polnav.mobile.vr.creader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dorritec.polnav.mobile.vr.agent.VoiceCommandAgent;
import com.dorritec.polnav.mobile.vr.agent.VoiceCommandEnvVariable;

/**
 * Voice output front end over PlayStreamAudio. The engine is built once on a background thread.
 * The readiness flag and the stream are static, so every CReader instance shares them.
 */
public class CReader {	
    /**
     * CReader error code 
     */	
    public static class ErrorCodeConstant {
        /** CReader invoke successfully */
        public static final int CREADER_RET_OK                                  = 0;
        /** CReader internal error */
        public static final int CREADER_RET_UNKNOW_ERR                          = -3000;
        /** CReader API not support error */
        public static final int CREADER_RET_API_NOT_SUPPORT                     = -514;	
        /** NLP DLL function not found error */
        public static final int CREADER_RET_FAIL_GET_FP_FROM_NLP_DLL            = -505;   
        /** CReader create NLP handle error */
        public static final int CREADER_RET_FAIL_CREATE_NLP_HANDLE              = -506;  
        /** CReader load binary data error */
        public static final int CREADER_RET_FAIL_LOAD_PROSODY_BIN               = -507;   
        /** CReader create TTS handle error */
        public static final int CREADER_RET_FAIL_CREATE_TTS_HANDLE              = -510;
        /** CReader create lexicon manager handle error */
        public static final int CREADER_RET_FAIL_CREATE_LEXMGR_HANDLE           = -511;
        /** CReader TTS language not supported error */
        public static final int CREADER_RET_FAIL_TTS_LANG_NOT_SUPPORT           = -512;
        /** CReader no TTS error */	
        public static final int CREADER_RET_NO_TTS                              = -5;    
        /** CReader invoke WAV_OUT_STOP success */
        public static final int CREADER_RET_WAV_OUT_STOP                        = -4;
        /** CReader invoke done success */	
        public static final int CREADER_RET_DONE                                = -6;   
        /** CReader WAV format error */
        public static final int CREADER_RET_WAV_FMT_ERROR                       = -7;
        /** CReader memory allocation error */
        public static final int CREADER_RET_MEMORY_FAIL                         = -9;
        /** CReader parameter error */
        public static final int CREADER_RET_PARAM_ERROR                         = -10;	
        /** CReader expired error */
        public static final int CREADER_RET_EXPIRED                             = -1000;	
        /** CReader invalid TTS index error */
        public static final int CREADER_RET_INVALID_TTS_INDEX                   = -513;    
        /** CReader file error */	
        public static final int CREADER_RET_FILE_ERROR                          = -8; 
        /** CReader load binary data error */
        public static final int CREADER_RET_FAIL_LOAD_VOICE_BIN                 = -508;      
        /** CReader load binary data error */
        public static final int CREADER_RET_FAIL_LOAD_TTS_BIN                   = -509;
        /** CReader load utilities DLL failed */
        public static final int CREADER_RET_FAIL_LOAD_UTILS_DLL                 = -501;
        /** CReader load TTS DLL failed */
        public static final int CREADER_RET_FAIL_LOAD_TTS_DLL                   = -502;
        /** TTS DLL function not found error */
        public static final int CREADER_RET_FAIL_GET_FP_FROM_TTS_DLL            = -503;   
        /** CReader load NLP DLL failed */
        public static final int CREADER_RET_FAIL_LOAD_NLP_DLL                   = -504;  
        /** CReader add language binary failed*/
        public static final int CREADER_RET_FAIL_ADD_LANG                       = -517;
        /** CReader add voice binary failed*/
        public static final int CREADER_RET_FAIL_ADD_VOICE                      = -518;
        /** CReader load TN binary failed*/
        public static final int CREADER_RET_FAIL_LOAD_TN_BIN                    = -516;
        /** CReader load NLP binary failed*/
        public static final int CREADER_RET_FAIL_LOAD_NLP_BIN                   = -515;
        /** CReader exceeded maximum number of punctuation marks*/
        public static final int CREADER_RET_EXCEED_MAX_PUNC_MARK_NUM            = -519;
    }
	
    /**
     * As follow, CReader status code 
     */	
    public static class StatusConstant {
        /** Play audio start */
        public final static int CREADER_PLAY_START  = 0;
        /** Interrupt audio play */
        public final static int CREADER_PLAY_STOP   = 1;
        /** Other processing failed */
        public final static int CREADER_PLAY_ABORT  = 2;
        /** All processing done */
        public final static int CREADER_PLAY_END    = 3;
    }
	
    /**
     * CReader TTS type
     * CReader supports these types for text analysis and pronunciation
     */
    public static class TTSTypeConstant
    {   
        /** normal TTS*/
        public final static int CREADER_TYPE_NORMAL        = 0x0;
        /** person name (money) */    
        public final static int CREADER_TYPE_NAME          = 0x1;
        /** time */    
        public final static int CREADER_TYPE_TIME          = 0x2;
        /** date */        
        public final static int CREADER_TYPE_DATE          = 0x3;
        /** weekday */
        public final static int CREADER_TYPE_WEEKDAY       = 0x4;
        /** ordinal */
        public final static int CREADER_TYPE_ORDINAL       = 0x5;
        /** word */
        public final static int CREADER_TYPE_WORD          = 0x6;
        /** prompt */
        public final static int CREADER_TYPE_PROMPT        = 0x7;
        /** number */
        public final static int CREADER_TYPE_NUMBER        = 0x8;   
        /** digit */
        public final static int CREADER_TYPE_DIGIT         = 0x9;  
    }

    /**
     * CReader has following language ID. The TTS engine is initialized with one of them.
     */
    public static class LangIdConstant
    {   
        /** Traditional Chinese */
        public final static short LANG_CHINESE_TRADITIONAL      = 1;  	
        /** Simplified Chinese */
        public final static short LANG_CHINESE_SIMPLIFIED       = 2;
        /** Cantonese */
        public final static short LANG_CANTONESE                = 3;
        /** US English */	    
        public final static short LANG_ENGLISH_US               = 4;
        /** United Kingdom English */
        public final static short LANG_ENGLISH_UK               = 5;
        /** German */
        public final static short LANG_GERMAN                   = 6;
        /** Spanish */
        public final static short LANG_SPANISH_SA               = 7;	 
        /** French */	
        public final static short LANG_FRENCH                   = 8;
        /** Italy */
        public final static short LANG_ITALY                    = 9;    	
        /** Russia */
        public final static short LANG_RUSSIA = 11;
        /** Brazilian Portuguese */
        public final static short LANG_PROTUGUESE_BR            = 12;
        /** Thai */
        public final static short LANG_THAI                     = 14;
        /** Netherlands */
        public final static short LANG_DUTCH                    = 16;
        /** JAPAN */
        public final static short LANG_JAPAN                    = 17;
        /** Polish */    	
        public final static short LANG_POLISH                   = 19;
        /** Danish */    	
        public final static short LANG_DANISH                   = 22;
        /** Swedish */    	
        public final static short LANG_SWEDISH                  = 23; 
        /** Norwegian */    	
        public final static short LANG_NORWEGIAN                = 24;
        /** Finnish */
        public final static short LANG_FINNISH                  = 25;   			
        /** Greece */
        public final static short LANG_GREEK                    = 26;
        /** Portuguese of Europe */
        public final static short LANG_PROTUGUESE_EU            = 27;
        /** Turkish */
        public final static short LANG_TURKISH                  = 21;
        /** English of Australia */
        public final static short LANG_ENGLISH_AU               = 31;
        /** Spanish of EU */
        public final static short LANG_SPANISH_EU               = 33;
        /** Vietnamese */
        public final static short LANG_VIETNAMESE_VIE           = 35;
        /** Indonesia */ 
        public final static short LANG_BAHASA_IDN               = 38;
    }
	
    /**
     * Voice ID. According to each voice over name to set the voice name.
     */
    public static class VoiceNameConstant {
    	/** 繁體中文  */
    	/** Traditional Chinese female voice */
        public final static String TRADITIONAL_CHINESE_FEMALE_VOICE_NAME = "Ally_TW";
        /** Traditional Chinese male voice */
        public final static String TRADITIONAL_CHINESE_MALE_VOICE_NAME = "Andy_TW";
       

        /** 簡體中文  */
        /** Simplified Chinese female voice */      
        public final static String SIMPLIFIED_CHINESE_FEMALE_VOICE_NAME = "Amber_CN";
       

        /** 粵語  */
        /** Cantonese female voice */ 
        public final static String CANTONESE_FEMALE_VOICE_NAME = "Alice_HK";

       
        /** English */
        /** US English female voice */
        public final static String ENGLISH_US_FEMALE_VOICE_NAME = "Anita_USA";
        /** English */
        /** Australian English female voice */
        public final static String ENGLISH_AU_FEMALE_VOICE_NAME = "Anita_USA"; 
        /** English */
        /** UK English female voice */        
        public final static String ENGLISH_UK_FEMALE_VOICE_NAME = "Anita_UK";
        
        /** Deutsch/den.Sprache */
        /** German female voice */        
        public final static String GERMAN_FEMALE_VOICE_NAME = "Gerda_DE";
       

        /** Español   */
        /** Spanish (Mexico) female voice */        
        public final static String SA_SPANISH_FEMALE_VOICE_NAME = "Elodia_MX";
        
        /** Español EU */
        /** Spanish (Spain) female voice */
        public final static String EUROPE_SPANISH_FEMALE_VOICE_NAME = "Drina_ES";
        
        /** Français  */
        /** French female voice */
        public final static String FRENCH_FEMALE_VOICE_NAME = "Chloe_FR";
       
        /** Italiano  */
        /** Italian female voice */
        public final static String ITALY_FEMALE_VOICE_NAME = "Sally_IT";
        
        /** Русский */
        /** Russian female voice */
        public final static String RUSSIAN_FEMALE_VOICE_NAME = "Anfisa_RU";
        
        /** Português / Brasileiro */
        /** Portuguese (Brazil) female voice */
        public final static String PORTUGUESE_BRAZILIAN_FEMALE_VOICE_NAME = "Belle_BR";
        
        /** Português / Europeu */
        /** Portuguese (Europe) female voice */
        public final static String PORTUGUESE_EUROPE_FEMALE_VOICE_NAME = "Tatiana_PT";
       
        /** ไทย */
        /** Thai female voice */
        public final static String THAI_FEMALE_VOICE_NAME = "Liani_TH";
        
        /** Nederlandse taal / Nederland */
        /** Dutch female voice */
        public final static String DUTCH_FEMALE_VOICE_NAME = "Nancy_NL";
        
        /** Japanese */
        /** Japanese female voice */        
        public final static String JAPANESE_FEMALE_VOICE_NAME = "Yuki_JP";
        
        /** Polski / Polska */
        /** Polish female voice */
        public final static String POLISH_FEMALE_VOICE_NAME = "Pamela_PL";
       
        /** Dansk (dansk) / Dansk */
        /** Danish female voice */        
        public final static String DANISH_FEMALE_VOICE_NAME = "Aase_DK";
        
        /** Svenska (svenska) / svenska */
        /** Swedish female voice */        
        public final static String SWEDISH_FEMALE_VOICE_NAME = "Katherine_SE";
        
        /** Norsk (Norsk) / Norsk */
        /** Norwegian female voice */        
        public final static String NORWEGIAN_FEMALE_VOICE_NAME = "Ada_NO";
       
        /** suomi / Suomen kieli */
        /** Finnish female voice */
        public final static String FINNISH_FEMALE_VOICE_NAME = "Heli_FI";
        
        /** Ελληνικά Ελλάδα */
        /** Greek female voice */        
        public final static String GREEK_FEMALE_VOICE_NAME = "Alexandra_GR";

        /** Türkçe */
        /** Turkish female voice */        
        public final static String TURKISH_FEMALE_VOICE_NAME = "Aydan_TR";

        /** tieng Viet */
        /** Vietnamese female voice */        
        public final static String VIETNAMESE_FEMALE_VOICE_NAME = "Tierra_VN";

        /** Bahasa Indonesia */        
        /** Indonesian female voice */
        public final static String BAHASA_INDONESIA_FEMALE_VOICE_NAME = "Agatha_ID";              
    }
	
    /**
     * Shared by all instances. InitTTS replaces it each time a constructor runs while the engine
     * is not ready. PrepareBeep, PlayBeep and IsPlaying use it without a null or ready check, so
     * they need InitTTS to have run first.
     */
    private static PlayStreamAudio  mPlayStream = null;

    private static final String LOG_TAG = "Polnav_VoiceCommand_CReader";
    /**
     * Static, so once any instance gets a successful TTS_INIT_FINISH, later constructors skip
     * language selection and init entirely. Such instances keep mTTSLang at 0 and an empty voice
     * name.
     */
    private static boolean mEngineIsReady = false;
    /**
     * Applied by InitTTS after a successful init: mSpeed1 to TTS index 0 and mSpeed2 to TTS index
     * 1.
     */
    private int mSpeed1 = 120;
    private int mSpeed2 = 90;

    private Context mContext = null;

    private short mTTSLang = 0;
    private String mVoiceName = "";

    /**
     * Private codes for init progress. They stay apart from PlayStreamAudio's 500 to 502 playback
     * codes, which the same Handler also receives.
     */
    private static final int TTS_INIT_START = 1;
    private static final int TTS_INIT_FINISH = 2;

    private Thread mInitTTSThread = null;

    /**
     * Every message here is sent with dispatchMessage, which calls handleMessage directly on the
     * sending thread. TTS_INIT_START runs on the constructor's thread, TTS_INIT_FINISH on the init
     * thread, and playback codes on PlayStreamAudio's playback thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case TTS_INIT_START:
                {       	
                    Log.d(LOG_TAG, "CReader::Handler...TTS_INIT_START");
                    mEngineIsReady = false;
                    break;
                }

                case TTS_INIT_FINISH:
                {
                    // arg1 is 0 on success; InitTTS sends -1 when PlayStreamAudio.init fails.
                    if(msg.arg1 == 0)
                    {
                        Log.d(LOG_TAG, "CReader::Handler...TTS_INIT_FINISH(success)");

                        // The agent is notified before mEngineIsReady is set, so a caller checking
                        // EngineIsReady from inside this notification still sees false.
                        VoiceCommandAgent.MessageHandler(6293, 9005, null, false);
                        mEngineIsReady = true;
                    }
                    else
                    {
                        Log.e(LOG_TAG, "CReader::Handler...TTS_INIT_FINISH(failed)");

                        VoiceCommandAgent.MessageHandler(6293, 9006, null, false);
                        mEngineIsReady = false;
                    } 	
                    break;
                }
                // Playback start and end are forwarded as they arrive. TTS_PLAY_END also arrives
                // when start is called with an empty item list.
                case PlayStreamAudio.TTS_PLAY_START:
                {
                    VoiceCommandAgent.MessageHandler(1201, 0, null, false);
                    break;
                }
                case PlayStreamAudio.TTS_PLAY_END:
                {
                    VoiceCommandAgent.MessageHandler(1202, 0, null, false);
                    break;
                }
                default:
                {
                    // Unknown codes fall through to the base Handler, which ignores them.
                    super.handleMessage(msg);
                }

            }

        }
    };

    /**
     * Runs on mInitTTSThread. The new PlayStreamAudio is stored in the static field before init,
     * so it stays set even when init fails.
     */
    private final Runnable InitTTS = new Runnable()
    {   public void run()
        {
            // use an instance mirror the feature of singleton
            mPlayStream = new PlayStreamAudio(mContext, mHandler);
            
            // native library and resource paths
            final String strLibPath = VoiceCommandEnvVariable.POLNAV_VOICEAGENT_LIBS_PATH;
            // Engine data is read from the CReader folder under the resource path; the trailing
            // slash is part of the path handed to the engine.
            final String strDataPath = VoiceCommandEnvVariable.POLNAV_VOICEAGENT_RESOURCE_PATH + "/CReader/";
                    
            boolean ok = mPlayStream.init(strLibPath, strDataPath, mTTSLang, mVoiceName);
            // On failure the speeds are not applied and the ready flag stays false.
            if (!ok) {
                mHandler.dispatchMessage(mHandler.obtainMessage(TTS_INIT_FINISH, -1, 0));										
                Log.d(LOG_TAG, "PlayStream.init fail");
                return;
            }

            Log.d(LOG_TAG, "PlayStream.init success");

            Log.d(LOG_TAG, "mSpeed1=" + mSpeed1);
            Log.d(LOG_TAG, "mSpeed2=" + mSpeed2);
            // Setup speech rate
            mPlayStream.setSpeedEx(mSpeed1, 0);
            mPlayStream.setSpeedEx(mSpeed2, 1);
            // Readiness is reported only after both speeds have been set.
            mHandler.dispatchMessage(mHandler.obtainMessage(TTS_INIT_FINISH, 0, 0));
        }
    };

    /**
     * Starts engine init only while no shared engine is ready, and returns before init completes.
     * Poll EngineIsReady or wait for the agent notification.
     */
    public CReader(Context context)
    {
        if (mEngineIsReady == false) {
            Log.d("Polnav_VoiceCommand_CReader", "new CReader()");
            // get language index from VoiceCommandAgent
            int nLangIndex = VoiceCommandAgent.GetLanguageIndex();
            // Only language indexes 1, 2 and 4 have their own voice. Any other index falls back to
            // Traditional Chinese with its female voice.
            switch (nLangIndex)
            {           
                case 1:          	
                    mTTSLang = LangIdConstant.LANG_CHINESE_TRADITIONAL;
                    mVoiceName = VoiceNameConstant.TRADITIONAL_CHINESE_FEMALE_VOICE_NAME;
                    break;

                case 2:
                    mTTSLang = LangIdConstant.LANG_CHINESE_SIMPLIFIED; 
                    mVoiceName = VoiceNameConstant.SIMPLIFIED_CHINESE_FEMALE_VOICE_NAME;
                    break;

                case 4:
                    mTTSLang = LangIdConstant.LANG_ENGLISH_US; 
                    mVoiceName = VoiceNameConstant.ENGLISH_US_FEMALE_VOICE_NAME;
                    break;

                default:
                    mTTSLang = LangIdConstant.LANG_CHINESE_TRADITIONAL; 
                    mVoiceName = VoiceNameConstant.TRADITIONAL_CHINESE_FEMALE_VOICE_NAME;
                    break;          
            }
            // Must be set before the thread starts, because InitTTS hands mContext to
            // PlayStreamAudio.
            mContext = context;

            // Dispatched synchronously, so the ready flag is already false when the init thread
            // starts.
            mHandler.dispatchMessage(mHandler.obtainMessage(TTS_INIT_START, 0, 0));  // notify CReader init start

            // init TTS 
            mInitTTSThread = new Thread(InitTTS);
            mInitTTSThread.start();
        }
    }

    public boolean EngineIsReady()
    {
        return mEngineIsReady;
    }

    /**
     * Replaces the pending item list with the cached beep buffer. Nothing is added when no beep
     * samples are loaded.
     */
    public void PrepareBeep() {
        mPlayStream.prepareBeep();
    }
    /**
     * Plays beep.wav and blocks the caller until it ends. The engine ready flag is not checked.
     */
    public void PlayBeep()
    {
    	mPlayStream.clearItems();
        mPlayStream.addWaveFileAudioItem(VoiceCommandEnvVariable.POLNAV_VOICEAGENT_RESOURCE_PATH + "/Android/beep.wav");
        mPlayStream.play(true, true);
    }     	

    /**
     * Returns false when the engine is not ready or the sentence is null or empty. In sync mode
     * the call blocks until playback finishes; otherwise it returns once the worker threads are
     * started.
     */
    public boolean PlayVoice(String sentence, float volume, boolean postAtEnd, boolean sync)
    {
        boolean result = false;

        if(mEngineIsReady) {

            if (sentence != null && sentence.length() >= 1) 
            {
                mPlayStream.clearItems();

                // The whole sentence, including any leading "@", is queued as a CREADER_TYPE_NAME
                // item.
                mPlayStream.addTTSAudioItem(sentence, TTSTypeConstant.CREADER_TYPE_NAME);
                // Reading the first character is safe because the length was checked above. A
                // leading "@" appends a beep and a silence of 120 after the speech.
                if(sentence.substring(0, 1).equals("@")) {
                    mPlayStream.addWaveFileAudioItem(VoiceCommandEnvVariable.POLNAV_VOICEAGENT_RESOURCE_PATH + "/Android/beep.wav");

                    mPlayStream.addSilenceAudioItem(120);
                }

                // Volume is stored statically and read when the playback thread opens its output,
                // so it also applies to later plays.
                mPlayStream.setVoluem(volume);
                if(sync)
                    mPlayStream.play(postAtEnd, true);
                else
                {
                    int ret = mPlayStream.play(postAtEnd, false);
                    // An asynchronous play returns 0 only when no item was queued; otherwise it
                    // returns the new play id.
                    if (ret == 0)
                    {
                        Log.d(LOG_TAG, "CReader()::PlayTTS failed");
                        return result;
                    }
                }

                result = true;
            } 
        }
        else
            Log.d(LOG_TAG, "CReader()::PlayTTS failed (engine not ready)");

        return result;
    }

    /**
     * Does nothing until the engine is ready. stop blocks until the data and playback threads have
     * ended or been given up on.
     */
    public void StopVoice()
    {
        if(mEngineIsReady) {
            mPlayStream.stop(0);
            Log.d(LOG_TAG, "CReader()::StopTTS");
        }
    }

    /**
     * No ready check; mPlayStream must already exist.
     */
    public boolean IsPlaying() 
    {
        return mPlayStream.IsPlaying(); 
    }

    /**
     * Releases the stream shared by all instances.
     */
    public void Release()
    {
        if (mPlayStream != null) {
            mPlayStream.release();
            mPlayStream = null;
        }
        mEngineIsReady = false;
    }
}
