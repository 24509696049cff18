/*
 * Wraps up to three speech-recognition engines (POI, address, and combined POI plus address) and
 * passes their status and results to VoiceCommandAgent as numeric codes. The constructor reads the
 * language, IR-mode and address-enable settings from VoiceCommandAgent. It then initialises the
 * POI engine and, when address support is enabled, the other two, and reports one overall init
 * result. Start picks an engine by type code and stores that code in m_nCurrentType. When an
 * engine posts MSG_RECOGNITION_END to the shared handler, that stored code decides which engine
 * the N-best results are read from. Settings and ready flags are static, so every instance shares
 * them.
 */
package com.dorritec.polnav.mobile.vr.cnaviplus;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.prilaren.engine.BinFiles;
import com.dorritec.polnav.mobile.vr.agent.VoiceCommandAgent;
import com.dorritec.polnav.mobile.vr.agent.VoiceCommandEnvVariable;

import java.util.LinkedHashMap;

public class CNP {
    private static final int _MAX_NBEST_NUM_ = 20;

    /**
     * Static, so each new instance overwrites it; it is passed to every CNPRecog created by the
     * init methods.
     */
    private static Context mContext = null;
    private static int m_nLanguageIndex = 0;
    /**
     * Type code of the last engine started (3032, 3033 or 3036), and 0 until Start first gets one
     * of these. The handler reads it to choose which engine to query for results.
     */
    private static int m_nCurrentType = 0;
    private static boolean m_bNaviPlusAddressEnable = false;

    public static volatile int mLoop = 0;
    private CNPRecog mCNPRecog_POI = null;
    private CNPRecog mCNPRecog_ADDR = null;
    private CNPRecog mCNPRecog_POI_ADDR = null;

    private static boolean mCNAVIPLUS_USE_IR = false;
    private static String NewWordFile = "NaviPro.txt";
    /**
     * POI_EinFile[0] and POI_Address_EinFile[0] are replaced by language- and IR-specific names in
     * the init methods, so these initial names only hold until those run. Address_EinFile keeps
     * its value.
     */
    private static String[] POI_EinFile = { "POI_Android.ein" };
    private static String[] Address_EinFile = { "Address_TC_Android.ein" };
    private static String[] POI_Address_EinFile = { "POI_Android.ein",
            "Address_TC_Android.ein" };

    /**
     * Readiness flags read by the constructor, Start and Stop. They are static, so they are shared
     * by all instances.
     */
    private static boolean mIsEnginePOIReady = false;
    private static boolean mIsEngineADDRReady = false;
    private static boolean mIsEnginePOIADDRReady = false;

    private final static String LOG_TAG = "Polnav_VoiceCommand_CNaviPro";

    /**
     * All three engines get this handler through SetParam, so one switch serves them all. Reading
     * results depends on m_nCurrentType to know which engine finished.
     */
    private Handler mHandler = new Handler() {
        private static final String TAG = "Polnav_VoiceCommand_CNaviPro_handleMessage";

        public void handleMessage(Message msg) {
            switch (msg.what) {
            case CNPMessage.MSG_RECOGNITION_START:
                Log.d(TAG, "CNPMessage.MSG_RECOGNITION_START");
                VoiceCommandAgent.MessageHandler(
                        1101,
                        0, null, false);
                break;

            case CNPMessage.MSG_RECOGNITION_ABORT:
                ShowToast("Recognition abort.");
                Log.w(TAG, "CNPMessage.MSG_RECOGNITION_ABORT");
                break;

            case CNPMessage.MSG_RECOGNITION_TIMEOUT:
                Log.w(TAG, "CNPMessage.MSG_RECOGNITION_TIMEOUT");
                VoiceCommandAgent
                        .MessageHandler(
                                1103,
                                0, null, false);
                break;

            case CNPMessage.MSG_RECOGNITION_OPEN_WAVE_FAIL:
                Log.d(TAG, "CNPMessage.MSG_RECOGNITION_OPEN_WAVE_FAIL");
                break;

            case CNPMessage.MSG_RECOGNITION_OK:
                Log.d(TAG, "CNPMessage.MSG_RECOGNITION_OK");
                break;

            case CNPMessage.MSG_RECOGNITION_FAIL:
                Log.e(TAG, "CNPMessage.MSG_RECOGNITION_FAIL");
                VoiceCommandAgent.MessageHandler(
                        1101,
                        -1, null, false);
                VoiceCommandAgent
                        .MessageHandler(
                                1105,
                                0, null, false);
                break;

            case CNPMessage.MSG_RECORD_FAIL:
                Log.e(TAG, "CNPMessage.MSG_RECORD_FAIL");
                break;

            case CNPMessage.MSG_RECORDER_PERCENT_NUM:
                break;

            // arg1 carries the outcome of the finished recognition. Only MSG_RECOGNITION_OK leads
            // to reading results; timeout and fail just send code 1105, and abort only logs.
            case CNPMessage.MSG_RECOGNITION_END:
                Log.d(TAG, "CNPMessage.MSG_RECOGNITION_END");
                switch (msg.arg1) {
                case CNPMessage.MSG_RECOGNITION_OK:
                    int[] nANBest = new int[1];
                    int nNum = 0;
                    String[] mStrResult;
                    int[] mWordID;
                    int nNBest;
                    LinkedHashMap<Integer, CNPRecog.ResData> resultMap = new LinkedHashMap<Integer, CNPRecog.ResData>();
                    Log.d(TAG,
                            "msg.arg1 == CNPMessage.MSG_RECOGNITION_OK");

                    nNBest = VoiceCommandAgent.GetNumberOfNBest();
                    // If N-Best = 0, set to default :_MAX_NBEST_NUM_ = 20
                    if (nNBest == 0)
                        nNBest = _MAX_NBEST_NUM_;

                    // The requested count goes in a one-element array. Results are then read from
                    // resultMap, and the returned nNum decides whether any were found.
                    nANBest[0] = nNBest;
                    // 3032 = POI, 3033 = address, 3036 = POI and address
                    if(3032 == m_nCurrentType)
                    {
                    	nNum = mCNPRecog_POI.GetNBest(nANBest, resultMap);
                    }
                    else if(3033 == m_nCurrentType)
                    {
                    	nNum = mCNPRecog_ADDR.GetNBest(nANBest, resultMap);
                    }
                	else if(3036 == m_nCurrentType)
                	{
                		nNum = mCNPRecog_POI_ADDR.GetNBest(nANBest, resultMap);
                	}
                    // If m_nCurrentType matches none of the three codes (for example 0 before any
                    // Start), nNum stays 0 and the no-result path below runs.
                    Log.d(TAG, "nNum = "
                            + nNum);
                    // With no results, code 1103 is sent (the same code a MSG_RECOGNITION_TIMEOUT
                    // sends), followed by 1105.
                    if (nNum == 0) {
                        VoiceCommandAgent
                                .MessageHandler(
                                        1103,
                                        0, null, false);
                        VoiceCommandAgent.MessageHandler(
                                1105, 0, null,
                                false);
                    } else {
                        mStrResult = new String[resultMap.size()];
                        mWordID = new int[resultMap.size()];
                        String resultString = "";

                        // Entries are read with get(i), so the map is expected to be keyed 0 to
                        // size-1 in rank order. The string alternates id and text, separated by
                        // ';': IDs 5 and 7 with texts A and B give 5;A;7;B.
                        for (int i = 0; i < resultMap.size(); i++) {
                            mStrResult[i] = resultMap.get(i).getResult();
                            mWordID[i] = resultMap.get(i).getIDNum();
                            Log.d(TAG, String.format(
                                    "NBest[%d] = %s (%d)", i,
                                    mStrResult[i], mWordID[i]));

                            if (i == 0) {
                                resultString = mWordID[i] + ";"
                                        + mStrResult[i];
                            } else {
                                resultString += (";" + mWordID[i] + ";" + mStrResult[i]);
                            }
                        }
                        VoiceCommandAgent
                                .MessageHandler(
                                        1104,
                                        0, resultString.getBytes(), false);
                        VoiceCommandAgent.MessageHandler(
                                1105, 0, null,
                                false);
                    }
                    break;
                case CNPMessage.MSG_RECOGNITION_ABORT:
                    Log.d(TAG,
                            "CNPMessage.MSG_RECOGNITION_ABORT");
                    break;
                case CNPMessage.MSG_RECOGNITION_TIMEOUT:
                    Log.d(TAG,
                            "CNPMessage.MSG_RECOGNITION_TIMEOUT");
                    VoiceCommandAgent.MessageHandler(
                            1105, 0, null,
                            false);
                    break;
                case CNPMessage.MSG_RECOGNITION_FAIL:
                    Log.d(TAG,
                            "CNPMessage.MSG_RECORD_FAIL");
                    VoiceCommandAgent.MessageHandler(
                            1105, 0, null,
                            false);
                    break;
                }
                break;

            case CNPMessage.MSG_RECORD_FINISH:
                Log.d(TAG, "CNPMessage.MSG_RECORD_FINISH");
                break;

            default:
                super.handleMessage(msg);
                break;
            }
        }
    };

    private void ShowToast(String strShow) {
        Log.d(LOG_TAG, String.format("%s", strShow));
    }

    /**
     * Order matters: the language index and IR flag must be read before InitRecogEngine_POI and
     * InitRecogEngine_POI_ADDR, which build ein file names from them. mContext must be set before
     * any CNPRecog is created.
     */
    public CNP(Context context) {
        m_nLanguageIndex = VoiceCommandAgent.GetLanguageIndex();
        mContext = context;
        mCNAVIPLUS_USE_IR = VoiceCommandAgent.IsNaviPlusUseIRMode();
        m_bNaviPlusAddressEnable = VoiceCommandAgent.IsNaviPlusAddressEnable();

        InitRecogEngine_POI();

        if (m_bNaviPlusAddressEnable) {
            InitRecogEngine_ADDR();
            InitRecogEngine_POI_ADDR();
        }

        // 6293 = engine init result; 9003 = no error, 9004 = init failed
        if (m_bNaviPlusAddressEnable && mIsEnginePOIReady && mIsEngineADDRReady && mIsEnginePOIADDRReady) {
            VoiceCommandAgent.MessageHandler(
                    6293,
                    9003, null, false);
        } else if(mIsEnginePOIReady) {
            // Reached whenever the first test fails but POI is ready. With address enabled, POI
            // ready and ADDR failed, the result is still 9003.
            VoiceCommandAgent.MessageHandler(
                    6293,
                    9003, null, false);
        } else {
            // Only a POI failure leads here, whatever the address engines did.
            VoiceCommandAgent.MessageHandler(
                    6293,
                    9004, null, false);
        }
    }

    public void InitRecogEngine_POI() {
        String strLibPath = null;
        String strDataPath = null;
        String strLang = "TC";

        // Language index 1 gives TC, 2 gives SC and 4 gives ENG_SA; any other index keeps the TC
        // default.
        switch (m_nLanguageIndex) {
        case 1:
            strLang = "TC";
            break;
        case 2:
            strLang = "SC";
            break;
        case 4:
            strLang = "ENG_SA";
            break;
        default:
            break;
        }

        if (mCNAVIPLUS_USE_IR) {
            // With IR mode on and index 2 this yields POI_SC_IR_Android.ein; without IR it yields
            // POI_SC_Android.ein.
            POI_EinFile[0] = String.format("POI_%s_IR_Android.ein", strLang);
        } else {
            POI_EinFile[0] = String.format("POI_%s_Android.ein", strLang);
        }

        strLibPath = VoiceCommandEnvVariable.POLNAV_VOICEAGENT_LIBS_PATH;
        strDataPath = VoiceCommandEnvVariable.POLNAV_VOICEAGENT_RESOURCE_PATH
                + "/CNaviPro/";

        Log.d(LOG_TAG, "Set so path: "
                + strLibPath);
        Log.d(LOG_TAG, "Set data path: "
                + strDataPath);

        mCNPRecog_POI = new CNPRecog(mContext);
        mCNPRecog_POI.SetCnpPath(strLibPath, strDataPath);

        // Registers the shared handler so this engine's status messages reach handleMessage.
        mCNPRecog_POI.SetParam(mHandler, 10000, true);

        int[] nAErr = new int[1];

        String strNewWordFile = VoiceCommandEnvVariable.POLNAV_VOICEAGENT_RESOURCE_PATH
                + "/Profile/" + NewWordFile;
        Log.d(LOG_TAG, "Init Recog Engine POI ein file : " + POI_EinFile[0]);
        String strLMFile = strDataPath + "bin/POI/H_LMB.bin";
        String strTLFile = strDataPath + "bin/POI/H_TL.bin";
        String strWPFile = strDataPath + "bin/POI/H_WP.bin";
        String strDataFile = "";
        // H_IR.bin is added only in IR mode; otherwise the fourth BinFiles argument is an empty
        // string.
        if (mCNAVIPLUS_USE_IR) {
            strDataFile = strDataPath + "bin/POI/H_IR.bin";
        }
        BinFiles[] arrayBinFile = new BinFiles[1];
        arrayBinFile[0] = new BinFiles(strLMFile, strTLFile, strWPFile,
                strDataFile);

        // reInit reports its error code through nAErr[0]. The value 0 means success and is the
        // case that marks this engine ready.
        mCNPRecog_POI.reInit(POI_EinFile, arrayBinFile, nAErr,
                strNewWordFile);
        // -1100 = license expired
        if (nAErr[0] != 0) {
            if (nAErr[0] == -1100) {
                ShowToast("Recog Engine POI Initialize fail. Because license is expired!");
            } else {
                ShowToast("Recog Engine POI Initialize fail["
                        + POI_EinFile[0] + "]. nErr = "
                        + nAErr[0]);
            }
        } else {
            ShowToast("Recog Engine POI Initialize success!");
            mIsEnginePOIReady = true;
        }
    }
    
    /**
     * Follows the same steps as the POI init, but uses the fixed Address_EinFile name with no
     * language or IR variant and passes null instead of BinFiles.
     */
    public void InitRecogEngine_ADDR() {
        String strLibPath = null;
        String strDataPath = null;

        strLibPath = VoiceCommandEnvVariable.POLNAV_VOICEAGENT_LIBS_PATH;
        strDataPath = VoiceCommandEnvVariable.POLNAV_VOICEAGENT_RESOURCE_PATH
                + "/CNaviPro/";

        Log.d(LOG_TAG, "Set so path: "
                + strLibPath);
        Log.d(LOG_TAG, "Set data path: "
                + strDataPath);

        mCNPRecog_ADDR = new CNPRecog(mContext);
        mCNPRecog_ADDR.SetCnpPath(strLibPath, strDataPath);

        mCNPRecog_ADDR.SetParam(mHandler, 10000, true);

        int[] nAErr = new int[1];

        String strNewWordFile = VoiceCommandEnvVariable.POLNAV_VOICEAGENT_RESOURCE_PATH
                + "/Profile/" + NewWordFile;
        Log.d(LOG_TAG, "Init Recog Engine ADDR ein file : " + Address_EinFile[0]);

        mCNPRecog_ADDR.reInit(Address_EinFile, null, nAErr,
                strNewWordFile);
        if (nAErr[0] != 0) {
            if (nAErr[0] == -1100) {
                ShowToast("Recog Engine ADDR Initialize fail. Because license is expired!");
            } else {
                ShowToast("Recog Engine ADDR Initialize fail["
                        + Address_EinFile[0] + "]. nErr = "
                        + nAErr[0]);
            }
        } else {
            ShowToast("Recog Engine ADDR Initialize success!");
            mIsEngineADDRReady = true;
        }
        mIsEngineADDRReady = true;
    }
    
    /**
     * Builds the combined engine from two ein files. Entry 0 is replaced by the same language/IR
     * POI name that InitRecogEngine_POI builds, and entry 1 stays the address file.
     */
    public void InitRecogEngine_POI_ADDR() {
        String strLibPath = null;
        String strDataPath = null;
        String strLang = "TC";

        switch (m_nLanguageIndex) {
        case 1:
            strLang = "TC";
            break;
        case 2:
            strLang = "SC";
            break;
        case 4:
            strLang = "ENG_SA";
            break;
        default:
            break;
        }

        if (mCNAVIPLUS_USE_IR) {
            POI_Address_EinFile[0] = String.format("POI_%s_IR_Android.ein", strLang);
        } else {
            POI_Address_EinFile[0] = String.format("POI_%s_Android.ein", strLang);
        }

        strLibPath = VoiceCommandEnvVariable.POLNAV_VOICEAGENT_LIBS_PATH;
        strDataPath = VoiceCommandEnvVariable.POLNAV_VOICEAGENT_RESOURCE_PATH
                + "/CNaviPro/";

        Log.d(LOG_TAG, "Set so path: "
                + strLibPath);
        Log.d(LOG_TAG, "Set data path: "
                + strDataPath);

        mCNPRecog_POI_ADDR = new CNPRecog(mContext);
        mCNPRecog_POI_ADDR.SetCnpPath(strLibPath, strDataPath);

        mCNPRecog_POI_ADDR.SetParam(mHandler, 10000, true);

        int[] nAErr = new int[1];

        String strNewWordFile = VoiceCommandEnvVariable.POLNAV_VOICEAGENT_RESOURCE_PATH
                + "/Profile/" + NewWordFile;
        Log.d(LOG_TAG, "Init Recog Engine POI_ADDR ein file : " + POI_Address_EinFile[0]);
        String strLMFile = strDataPath + "bin/POI/H_LMB.bin";
        String strTLFile = strDataPath + "bin/POI/H_TL.bin";
        String strWPFile = strDataPath + "bin/POI/H_WP.bin";
        String strDataFile = "";
        if (mCNAVIPLUS_USE_IR) {
            strDataFile = strDataPath + "bin/POI/H_IR.bin";
        }
        BinFiles[] arrayBinFile = new BinFiles[1];
        arrayBinFile[0] = new BinFiles(strLMFile, strTLFile, strWPFile,
                strDataFile);

        mCNPRecog_POI_ADDR.reInit(POI_Address_EinFile, null, nAErr,
                strNewWordFile);
        if (nAErr[0] != 0) {
            if (nAErr[0] == -1100) {
                ShowToast("Recog Engine POI_ADDR Initialize fail. Because license is expired!");
            } else {
                ShowToast("Recog Engine POI_ADDR Initialize fail["
                        + POI_Address_EinFile[0] + "]. nErr = "
                        + nAErr[0]);
            }
        } else {
            ShowToast("Recog Engine POI_ADDR Initialize success!");
            mIsEnginePOIADDRReady = true;
        }
    }
    
    /**
     * Releases each engine that exists. The address and combined engines are null when address
     * support was disabled at construction.
     */
    public void Release() {
        Log.d(LOG_TAG, "CNaviPro Release()");
        if (mCNPRecog_POI != null) {
            mCNPRecog_POI.Release();
        }

        if (mCNPRecog_ADDR != null) {
            mCNPRecog_ADDR.Release();
        }

        if (mCNPRecog_POI_ADDR != null) {
            mCNPRecog_POI_ADDR.Release();
        }
    }

    /**
     * The guard passes when at least one engine is ready. An EinType other than 3032, 3033 or 3036
     * starts nothing and leaves m_nCurrentType as it was.
     */
    public void Start(int EinType) {
        Log.d(LOG_TAG, "CNaviPro Start()");
        if(!mIsEnginePOIReady && !mIsEngineADDRReady && !mIsEnginePOIADDRReady)
        {
            Log.d(LOG_TAG, "CNaviPro can not start! Engine not ready yet.");
        }
        else
        {
        	if(3032 == EinType)
        	{
        		// The type is recorded before starting, so that MSG_RECOGNITION_END reads results
        		// from this engine.
        		m_nCurrentType = 3032;
        		mCNPRecog_POI.Start(300, false);
        	}
        	else if(3033 == EinType)
        	{
        		m_nCurrentType = 3033;
        		mCNPRecog_ADDR.Start(300, false);
        	}
        	else if(3036 == EinType)
        	{
        		m_nCurrentType = 3036;
        		mCNPRecog_POI_ADDR.Start(300, false);
        	}
        }
    }
    
    /**
     * Stops only engines that are both ready and created, so it can be called whether or not
     * address support is enabled.
     */
    public void Stop() {
        Log.d(LOG_TAG, "CNaviPro Stop()");
        if (mIsEnginePOIReady && mCNPRecog_POI != null) {
            mCNPRecog_POI.Stop();
        }
        
        if (mIsEngineADDRReady && mCNPRecog_ADDR != null) {
            mCNPRecog_ADDR.Stop();
        }
        
        if (mIsEnginePOIADDRReady && mCNPRecog_POI_ADDR != null) {
            mCNPRecog_POI_ADDR.Stop();
        }
    }
}
