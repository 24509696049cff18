/*
 * Wraps a group of speech engines (CNP, CReader, CVstar and CSpotter) in static fields, so every
 * agent object shares one set of engines and one readiness state. The constructor finds the
 * resource folder, reads Config.ini and creates any engine not yet created. MessageHandler turns a
 * numeric event and an optional byte payload into a Message and runs the static handler at once on
 * the caller's thread. Initialization codes count engine successes until the ready flag can be
 * set. Recognition results are parsed into VoiceCommandManager, and a short notification then goes
 * to the handler registered with SetCBHandler.
 */
package com.dorritec.polnav.mobile.vr.agent;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dorritec.polnav.mobile.vr.cnaviplus.CNP;
import com.dorritec.polnav.mobile.vr.creader.CReader;
import com.dorritec.polnav.mobile.vr.cspotter.CSpotter;
import com.dorritec.polnav.mobile.vr.cspotter.CSpotterRecog;
import com.dorritec.polnav.mobile.vr.cvstar.CVstar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class VoiceCommandAgent
{
	private static final String LOG_TAG = "Polnav_VoiceCommand_Agent";
	
	public static boolean m_bEnableCSpotter = true;
	
	/**
	 * Chosen by StartNaviPro and read again when a result arrives (event 1104), so it decides
	 * which text format the result is parsed as.
	 */
	enum CNaviProRecogType 
	{
		eNone, 
		eCNaviProRecogType_POI, 
		eCNaviProRecogType_Address, 
		eCNaviProRecogType_POI_Address 
	}
	
	/**
	 * StartNaviPro records one of the prompt states here, matching the recognition type it starts.
	 */
	enum VoiceAgentStatus
	{ 
		eIdle, 
		eCSpotterRecognition, 
		eCNaviProRecognition,
		eVSRRecogition, 
		ePlayPromptTTSForCNaviProPOIRecog, 
		ePlayPromptTTSForCNaviProAddressRecog, 
		ePlayPromptTTSForCNaviProPoiAddressRecog, 
		ePlayPromptTTSForVSRRecog, 
		ePlayTTSWithVSRRecogRes 
	}
	
	private Context mContext = null;
	
	private static CReader mCReader = null;
	private static CSpotter mCSpotter = null;
	private static CVstar mCVstar = null;
	private static CNP mCNP = null;
	
	private static Thread mThread_PeekVoiceCommandMessage = null;
	
	private static VoiceAgentStatus m_nCurrentStatus;

	private static CNaviProRecogType m_nPreviousType;
	private static int m_nTTSSentenceNum;
	private static int m_nCNaviProRecogResNum;
	public static int m_nCSpotterCommnadNum;

	/**
	 * Raised by one for each engine-created success code and compared with the length of
	 * VoiceCommandEnvVariable.SUPPORT_ENGINE; Release sets it back to zero.
	 */
	private static int m_nCountOfEngineReady = 0;
	private static boolean m_bAllEngineReady = false;

	/**
	 * Static, so a volume set by a "^" suffix stays in force for later sentences that carry no
	 * suffix.
	 */
	private static float m_fVolume = 1.0f;

	/**
	 * Handler from SetCBHandler; it receives every notification sent by SdkUserCallback, and while
	 * it is null those notifications are dropped.
	 */
	private static Handler m_SdkUserCallback = null;
	
	private static int m_nLanguageIndex = 0;
	private static boolean m_bNaviPlusUseIRMode = false;
	private static boolean m_bNaviPlusAddressEnable = false; //default : false
	/**
	 * Default number of results; the ResultNum key in Config.ini replaces it.
	 */
	private static int m_nNumberOfNBest = 20;
	private static boolean m_bNaviPlusSaveWav = false;
	
	public static int GetLanguageIndex(){ return m_nLanguageIndex; }
	public static boolean IsNaviPlusUseIRMode(){ return m_bNaviPlusUseIRMode; }
	public static boolean IsNaviPlusAddressEnable(){ return m_bNaviPlusAddressEnable; }
	public static int GetNumberOfNBest(){ return m_nNumberOfNBest; }
	public static boolean IsNaviPlusSaveWav(){ return m_bNaviPlusSaveWav; }
	
	/**
	 * Shared store for recognition results and candidate lists that the message handler fills.
	 */
	private static VoiceCommandManager mVCM = VoiceCommandManager.GetInstance();
	
	/**
	 * resourcePath is joined to "VoiceAgent" with no separator added, so it must already end in
	 * one: "/sdcard/res/" gives "/sdcard/res/VoiceAgent". If that folder is missing, the
	 * constructor returns before any engine is created and IsEngineReady stays false.
	 */
	public VoiceCommandAgent( Context context,  String resourcePath )
	{
  		Log.i(LOG_TAG, "Construct VoiceCommandAgent...");
  		
  		mContext = context;

  		VoiceCommandEnvVariable.IsEngineReady = false;
		
  		String PackagePath = "";

      	PackageManager m = context.getPackageManager();
      	        
	    try 
	    {
			// If the package lookup fails, PackagePath stays empty and the libs path becomes
			// "/VoiceAgent/".
			PackagePath = m.getApplicationInfo(context.getPackageName(), 0).dataDir; 		
		} 
	    catch (PackageManager.NameNotFoundException e) 
		{
		}
        
        VoiceCommandEnvVariable.POLNAV_VOICEAGENT_RESOURCE_PATH = resourcePath + "VoiceAgent";        
		VoiceCommandEnvVariable.POLNAV_VOICEAGENT_LIBS_PATH = PackagePath + "/VoiceAgent/";      

		File resourcePathObj = new File(VoiceCommandEnvVariable.POLNAV_VOICEAGENT_RESOURCE_PATH);
  		if(resourcePathObj.exists() == false)
  		{
  			Log.i(LOG_TAG, String.format("VoiceAgent init failed! : \r\n Resource %s not find.", resourcePathObj));
  			return;
  		}
  		
  		//--------------------------------------------------------------------------
  		// read config file
  		//--------------------------------------------------------------------------
  		String sConfigPath = String.format("%s/Config.ini", VoiceCommandEnvVariable.POLNAV_VOICEAGENT_RESOURCE_PATH);
  		
  		File ConfigFileObj = new File(sConfigPath);

		// With no Config.ini the static defaults above remain; each key that is present overrides
		// only its own setting.
		if( ConfigFileObj.exists() == true )
		{
			Properties pri;
			try 
			{
				pri = PropertiesLoader.loadProperties(new FileInputStream(sConfigPath), "unicode");

				String propertyStr;

				propertyStr = pri.getProperty("LanguageCode");
				if(propertyStr != null)
				{
					m_nLanguageIndex = Integer.valueOf(propertyStr);
				}

				propertyStr = pri.getProperty("IRModeEnable");
				if(propertyStr != null)
				{
					// Only the integer 1 turns this on; any other number turns it off. The same
					// rule holds for the other on/off keys below.
					m_bNaviPlusUseIRMode = (Integer.valueOf(propertyStr) == 1)? true:false;
				}

				propertyStr = pri.getProperty("CNaviProAddressEnable");
				if(propertyStr != null)
				{
				    m_bNaviPlusAddressEnable = (Integer.valueOf(propertyStr) == 1)? true:false;
				}

				propertyStr = pri.getProperty("ResultNum");
				if(propertyStr != null)
				{
					m_nNumberOfNBest = Integer.valueOf(propertyStr);
				}

				propertyStr = pri.getProperty("NaviPlusSaveWav");
				if(propertyStr != null)
				{
					m_bNaviPlusSaveWav = (Integer.valueOf(propertyStr) == 1)? true:false;
				}
			} 
			catch (FileNotFoundException e) 
			{
				e.printStackTrace();
			} 
			catch (IOException e) 
			{				
				e.printStackTrace();
			}   	
		}
		
		// Runs only when the resource folder exists.
		InitializeEngine();
	}
	
	/**
	 * Only the success call whose increment makes the count equal to the supported-engine count
	 * sets both ready flags, because the test is an exact equality. A failure clears only
	 * IsEngineReady and leaves the count and m_bAllEngineReady as they are.
	 */
	private static void SetPolnavVoiceCommandSupport( boolean bSupport )
	{
		Log.i(LOG_TAG, "SetPolnavVoiceCommandSupport");

		if( bSupport )
		{
			// ready only once every supported engine has reported success
			if( m_nCountOfEngineReady == VoiceCommandEnvVariable.SUPPORT_ENGINE.length )
			{
				Log.i(LOG_TAG, "SetPolnavVoiceCommandSupport...success");
				
				m_bAllEngineReady = true;
				
				VoiceCommandEnvVariable.IsEngineReady = true;
			}
		}
		else
		{			
			VoiceCommandEnvVariable.IsEngineReady = false;
		}
	}

	
	/**
	 * Each engine is created only when its static field is null, so a second agent reuses the
	 * engines of the first until Release clears them.
	 */
	private void InitializeEngine()
	{
    	Log.i(LOG_TAG, "VoiceCommandAgent InitializeEngine start");
    	
    	if( mCNP == null )
    	{
    		mCNP = new CNP(mContext);
    	}
    	
    	if( mCReader == null)
    	{
    		mCReader = new CReader(mContext);
    	}

    	if(mCVstar == null)
    	{
    		mCVstar = new CVstar(mContext);
    	}
 
    	Log.i(LOG_TAG, "VoiceCommandAgent InitializeEngine end");
    }
	    
    /**
     * Releases each engine that exists and nulls it, then resets the ready count and flag, so a
     * later agent creates new engines and counts successes from zero.
     */
    public void Release()
    {
    	Log.i(LOG_TAG, "Release VoiceCommandAgent...");

        VoiceCommandEnvVariable.IsEngineReady = false;

        if (mCReader != null)
            mCReader.Release();
        mCReader = null;

        if (mCSpotter != null)
            mCSpotter.Release();
        mCSpotter = null;

        if(mCVstar != null)
    		mCVstar.Release();
        mCVstar = null;
        
        if (mCNP != null)
            mCNP.Release();
        mCNP = null;

        m_nCountOfEngineReady = 0;
        m_bAllEngineReady = false;
    }
	
	//---------------------------------------------------------------------------
	// Handle engine initialization messages
	//---------------------------------------------------------------------------
  	private static void OnVoiceAgentInitializationCommand(int nCommandID)
  	{
  		switch( nCommandID )
  		{
  		case 9000:
  			Log.i(LOG_TAG, "_WM_USER_AllEngine_Create_Start_");
  			break;
  			
  		case 9001:
  			Log.i(LOG_TAG, "_WM_USER_CSpotter_Create_Success_");  	  	 			
  	  			
  			m_nCountOfEngineReady++;
  			
  			SetPolnavVoiceCommandSupport( true );
  			break;
  		case 9002:
  			Log.e(LOG_TAG, "_WM_USER_CSpotter_Create_Fail_");
  			
  			SetPolnavVoiceCommandSupport(false);
  			
  			break;
  			
  		case 9003:
  			Log.i(LOG_TAG, "_WM_USER_CNaviPro_Create_Success_");
  	  			
  			m_nCountOfEngineReady++;
  			
  			SetPolnavVoiceCommandSupport(true);
  			
  			break;
  		case 9004:
  			Log.e(LOG_TAG, "_WM_USER_CNaviPro_Create_Fail_");
  			
  			SetPolnavVoiceCommandSupport(false);
  			
  			break;
  			
  		case 9005:
  			Log.i(LOG_TAG, "_WM_USER_CReader_Create_Success_");
  	  			
  			m_nCountOfEngineReady++;
  			
  			SetPolnavVoiceCommandSupport(true);
  			
  			break;
  		case 9006:
  			Log.e(LOG_TAG, "_WM_USER_CReader_Create_Fail_");
  			
  			SetPolnavVoiceCommandSupport(false);
  			
  			break;
  		case 9007:
  			Log.i(LOG_TAG, "_WM_USER_CVSR_Create_Success_");
  			
  			++m_nCountOfEngineReady;
  			
  			SetPolnavVoiceCommandSupport(true);
  			
  			break;
  		case 9008:
  			Log.e(LOG_TAG, "_WM_USER_CVSR_Create_Fail_");
  			
  			SetPolnavVoiceCommandSupport(false);
  	  			
  			break;
  		}
  	}
  	
  	/**
  	 * Only Msg (as what) and wParam (as arg1) reach the user handler, and arg2 is always 0, so a
  	 * listener sees a group code such as 1100 and an event code such as 1104.
  	 */
  	private static void SdkUserCallback( int Msg, int wParam, byte[] lParam)
  	{
  		if( m_SdkUserCallback != null )
  		{
  			m_SdkUserCallback.sendMessage(m_SdkUserCallback.obtainMessage(Msg, wParam,0));
  		}  	
  	}
  	
	/**
	 * The no-argument Handler constructor ties this handler to the looper of the thread that first
	 * loads the class. MessageHandler calls dispatchMessage directly, so handleMessage runs on the
	 * calling thread.
	 */
	private static Handler mHandler = new Handler()
	{
		public void handleMessage( Message msg_ )
		{				
			switch( msg_.what )
			{
			case 1001:		
				Log.i(LOG_TAG, "VoiceCommandAgent::handleMessage(_WM_USER_CSpotter_Start_Recognition_)");
				
				SdkUserCallback(1000, 1001, null);
			
				break;
			case 1002:
				Log.i(LOG_TAG, "VoiceCommandAgent::handleMessage(_WM_USER_CSpotter_Got_Result)");
						
				Bundle data = msg_.getData();				
				// The payload is decoded with the platform default charset.
				String commandName = new String(data.getByteArray("data"));
				int commandID = msg_.arg1;
				
				mVCM.ResetRecogCommandResult(commandName, commandID);
				
				SdkUserCallback(1000, 1002, null);
						
				break;
			case 1003:
				Log.i(LOG_TAG, "VoiceCommandAgent::handleMessage(_WM_USER_CSpotter_Thread_End)");
				
				SdkUserCallback(1000, 1003, null);
					
				break;
						
			case 1101:
				Log.i(LOG_TAG, "VoiceCommandAgent::handleMessage(_WM_USER_CNaviPro_Start_Recognition_)");			
				
				SdkUserCallback(1100, 1101, null);								
													
				break;
			case 1102:
				Log.i(LOG_TAG, "VoiceCommandAgent::handleMessage(_WM_USER_CNaviPro_Find_EPD_)");				

				SdkUserCallback(1100, 1102, null);
					
				break;
			case 1103:
				Log.i(LOG_TAG, "VoiceCommandAgent::handleMessage(_WM_USER_CNaviPro_Have_No_Result)");
			
				SdkUserCallback(1100, 1103, null);
					
				break;
			case 1104:
				// The result is first stored in VoiceCommandManager; the user handler is notified
				// only after that. How the text is split depends on the type set by the last
				// StartNaviPro call.
				Log.i(LOG_TAG, "VoiceCommandAgent::handleMessage(_WM_USER_CNaviPro_Got_Result)");
						
				data = msg_.getData();
				String resultString = new String(data.getByteArray("data"));
				String[] pwcResult = null;
				String sCommandAddress = ""; 
				String sCommandPOI = ""; 
				
				if( CNaviProRecogType.eCNaviProRecogType_POI == m_nPreviousType )
				{
					String[] pwcTemp;
					int[] pnResIDList;

					// Expects alternating ID and name tokens: "12;Park;15;Museum" gives the
					// candidates Park and Museum, and sCommandPOI "Park||Museum".
					pwcTemp = resultString.split(";");

					pwcResult = new String[pwcTemp.length/2];
					pnResIDList = new int[pwcTemp.length/2];

					for( int nIndex = 0, nTotal = 0; nIndex < pwcTemp.length; nIndex += 2 )
					{
						pnResIDList[nTotal] = Integer.valueOf(pwcTemp[nIndex]);    					
						pwcResult[nTotal] = pwcTemp[nIndex+1];

						if( nTotal == 0)
						{
							sCommandPOI = pwcResult[nTotal];    					
						}
						else
						{
							sCommandPOI += "||";
							sCommandPOI += pwcResult[nTotal];
						}

						nTotal++;
					}

					mVCM.ResetCandidateList(pwcResult);
				}
				else if( CNaviProRecogType.eCNaviProRecogType_Address == m_nPreviousType )
				{
					// Fields are separated by ";" and records by ";;". After the first two
					// replacements, fields are separated by "," and records by ";". An empty
					// quoted field then becomes "(null)", and all remaining quotes are removed.
					sCommandAddress = resultString.replace(";", ",");
					sCommandAddress = sCommandAddress.replace(",,", ";");
					sCommandAddress = sCommandAddress.replace("\"\"", "(null)");
					sCommandAddress = sCommandAddress.replace("\"","");

					String[] addressTemp;
					String[] pwcTemp;					
					int[] pnResIDList;

					pwcTemp = sCommandAddress.split(";");
					    				
					pwcResult = new String[pwcTemp.length];
					pnResIDList = new int[pwcTemp.length];

					for( int nIndex = 0, nTotal = 0; nIndex < pwcTemp.length; )
					{    					    		
						addressTemp = pwcTemp[nIndex++].split(",");

						pnResIDList[nTotal] = Integer.valueOf(addressTemp[0]);
						
						final int _ADDRESS_NUMBER_ONLY = 2;

						// A record with more than two fields is read as an ID followed by six
						// address parts. "7,A,B,(null),C,(null),9" gives the parts A, B, " ", C, "
						// ", 9, the street "C", and the candidate "A,B,C,9".
						if( addressTemp.length > _ADDRESS_NUMBER_ONLY )
						{
							int numAddress = 6;
							int _right_address_index = 0;
							int _index = 1; 

							String[] fullAddress = new String[numAddress]; 

							// This reads addressTemp[1] to addressTemp[6], so a long record must
							// have at least seven fields.
							for( _right_address_index = 0; _right_address_index < numAddress; ++_right_address_index)
							{
								if( addressTemp[_index].equals("(null)") )
								{
									fullAddress[_right_address_index] = " ";
								}								
								else
								{
									fullAddress[_right_address_index] = addressTemp[_index];
								}
								
								++_index;
							}
							
							// Parts 2 to 4 are joined into one street field with all spaces
							// removed. A street that comes out empty is written as a single space,
							// so the comma-separated candidate keeps four fields.
							String _street = String.format("%s%s%s", fullAddress[2], fullAddress[3], fullAddress[4]);
							
							_street = _street.replace(" ", "");
							
							if( _street.length() == 0 )
							{
								_street = " ";
							}

							pwcResult[nTotal] = String.format("%s,%s,%s,%s", fullAddress[0], fullAddress[1], _street, fullAddress[5]);
							
							if( nTotal == 0)
							{
								sCommandAddress = pwcResult[nTotal];
							}
							else
							{
								sCommandAddress += "||";
								sCommandAddress += pwcResult[nTotal];
							}
						}
						else
						{
							// A record holding only an ID and one value keeps that value as its
							// candidate. It is not added to the "||" joined string.
							pwcResult[nTotal] = addressTemp[1];
						}

						nTotal++;
					}
					
					mVCM.ResetCandidateList(pwcResult);
				}
				else if( CNaviProRecogType.eCNaviProRecogType_POI_Address == m_nPreviousType )
				{
					// Quotes and commas are removed before splitting, leaving the same alternating
					// ID and name tokens as the POI format.
					String sCommandPoiAddress = resultString.replace("\"", "");  
					sCommandPoiAddress = sCommandPoiAddress.replace(",","");
					
					String[] pwcTemp;
					
					int[] pnResIDList;

					pwcTemp = sCommandPoiAddress.split(";");

					pwcResult = new String[pwcTemp.length/2];
					pnResIDList = new int[pwcTemp.length/2];

					for( int nIndex = 0, nTotal = 0; nIndex < pwcTemp.length; nIndex += 2  )
					{
						pnResIDList[nTotal] = Integer.valueOf(pwcTemp[nIndex]);                
						pwcResult[nTotal] = pwcTemp[nIndex+1];

						if( nTotal == 0)
						{
							sCommandPOI = pwcResult[nTotal];                
						}
						else
						{
							sCommandPOI += "||";
							sCommandPOI += pwcResult[nTotal];
						}

						nTotal += 1;
					}

					mVCM.ResetCandidateList(pwcResult);
				}

				// pwcResult stays null only when m_nPreviousType matches none of the three types;
				// in that case no candidates are stored and no notification is sent.
				if( pwcResult != null )
				{
					SdkUserCallback(1100, 1104, null);						
				}
				
				break;
				
			case 1105:
				Log.i(LOG_TAG, "VoiceCommandAgent::handleMessage(_WM_USER_CNaviPro_Thread_End)");
				
				SdkUserCallback(1100, 1105, null);
				
				break;
				
			case 1201:
				Log.i(LOG_TAG, "VoiceCommandAgent::handleMessage(_WM_USER_CReader_Start_TTS_)");
				
				SdkUserCallback(1200, 1201, null);
					
				break;
			case 1202:		
				Log.i(LOG_TAG, "VoiceCommandAgent::handleMessage(_WM_USER_CReader_Thread_End)");
				
				SdkUserCallback(1200, 1202, null);
				break;
			case 1203:
				Log.i(LOG_TAG, "VoiceCommandAgent::handleMessage(_WM_USER_TTS_Say_Anything)");
				
				data = msg_.getData();    			
				String sayMsg = new String(data.getByteArray("data"));
				
				Log.i(LOG_TAG, "VoiceCommandAgent::handleMessage(_WM_USER_TTS_Say_Anything)..." + sayMsg);
				
				StartCReaderPlay(sayMsg, true);
						    			
				break;
			case 1301:
				Log.i(LOG_TAG, "VoiceCommandAgent::handleMessage(_WM_USER_VSR_Start_Recognition_)");
			
				SdkUserCallback(1300, 1301, null);
									
				break;		
			case 1302:
				Log.i(LOG_TAG, "VoiceCommandAgent::handleMessage(_WM_USER_VSR_Have_No_Result)");
				
				SdkUserCallback(1300, 1302, null);
					
				break;
			case 1303:			
				data = msg_.getData();
	    			 
				byte[] bRecogResult = data.getByteArray("data");
				
				// The payload is "name,id", for example "Home,12", which gives the name Home and
				// the ID 12.
				String[] commandNameID = new String(bRecogResult).split(",");
				
				String commandNameRes = commandNameID[0];
				int commandIDRes = Integer.parseInt(commandNameID[1]);	    	
				
				String str = String.format("%s(%d)", commandNameRes, commandIDRes);
				
				Log.i(LOG_TAG, "VoiceCommandAgent::handleMessage(_WM_USER_VSR_Got_Result) " + str);
				
				if( commandNameRes != null )
				{
					mVCM.ResetRecogCommandResult(commandNameRes, commandIDRes);
				}
						    				    	
				SdkUserCallback(1300, 1303, null);
									
				break;
									
			case 1304:
				Log.i(LOG_TAG, "VoiceCommandAgent::HandleCVstarCommand(_WM_USER_VSR_Thread_End)");
				
				SdkUserCallback(1300, 1304, null);
					
				break;  

			// Engine-initialization codes arrive wrapped in this message, with the actual code in
			// arg1.
			case 6293:
				OnVoiceAgentInitializationCommand(msg_.arg1);
				break;
			
	    	default:
	    		super.handleMessage(msg_);
	    		break;	    		
			}	
		}
	};
	
	/**
	 * Puts wParam in arg1, bPost as 1 or 0 in arg2, and lParam under the "data" key. The message
	 * is then handled before this method returns, whatever the value of bPost.
	 */
	public static void MessageHandler( int Msg, int wParam, byte[] lParam, boolean bPost)
	{
		Log.i(LOG_TAG, "------VoiceCommandAgent::MessageHandler(" + Msg + "," + wParam + ")");
		
		Message msg = new Message();
		msg.what = Msg;
		msg.arg1 = wParam;
		msg.arg2 = (bPost)?  1 : 0 ;
		
		Bundle b = new Bundle();
		b.putByteArray("data", lParam);
		msg.setData(b);
		
		msg.setTarget(mHandler);
		msg.getTarget().dispatchMessage(msg);
	}	
		
	/**
	 * Commas are removed first. A "^" after the first character splits off a volume in percent:
	 * "Turn left^50" plays "Turn left" at 0.5 × 0.4 = 0.2, while "^100" gives 1.0 unscaled. A "^"
	 * at position 0 is not read as a volume.
	 */
	private static void StartCReaderPlay( String msg, boolean bIsSync )
	{
		if( mCSpotter != null )
		{
			mCSpotter.Stop();
		}
		
		// an optional "^<percent>" suffix sets the playback volume
		String sentence  = msg.replace(",", "");    	
		if( sentence.indexOf("^") > 0 ) 
		{              
			String SentenceWithVolume[] = sentence.split("\\^");
			sentence = SentenceWithVolume[0];
			m_fVolume = (Float.parseFloat(SentenceWithVolume[1]))/100;                
			Log.i(LOG_TAG,String.format("volume = %f", m_fVolume));                
			
			if( m_fVolume > 0.00f && m_fVolume < 1.00f )
			{
				m_fVolume = m_fVolume* 0.4f;
			}
		}
			
		if( !mCReader.PlayVoice(sentence, m_fVolume, true, bIsSync) )
		{
			
		}	
	}	
	
	/**
	 * Stops any running recognition before replacing the command list.
	 */
	private static void CVstarPrepareCommand( String[] cmd )
	{
		mCVstar.Stop();
		mCVstar.SetVSRCommand(cmd);
	}
				
	/**
	 * Replaces any earlier handler; passing null stops all notifications.
	 */
	public void SetCBHandler( Handler handler )
	{
		Log.i(LOG_TAG, "SetCBHandler");

		m_SdkUserCallback = handler;
	}
	
	//NaviPlusCommand
	public void StartTTSVoicePlay(String msg, boolean bIsSync)
	{
		mCNP.Stop();
		mCVstar.Stop();
		
		String sentence  = msg.replace(",", "");    	
		if( sentence.indexOf("^") > 0 ) 
		{              
			String SentenceWithVolume[] = sentence.split("\\^");
			sentence = SentenceWithVolume[0];
			m_fVolume = (Float.parseFloat(SentenceWithVolume[1]))/100;                
			Log.i(LOG_TAG,String.format("volume = %f", m_fVolume));                
			
			if( m_fVolume > 0.00f && m_fVolume < 1.00f )
			{
				m_fVolume = m_fVolume* 0.4f;
			}
		}
		
		mCReader.PlayVoice(sentence, m_fVolume, true, bIsSync);
	}	

	// NaviPlusCommand
	public void StartNaviPro( int type ) 
	{	    	  
		Log.i(LOG_TAG, "StartNaviPro");

		mCNP.Stop();
		mCVstar.Stop();
		
		if( type == 3032 )
		{
			m_nPreviousType = CNaviProRecogType.eCNaviProRecogType_POI;
			m_nCurrentStatus = VoiceAgentStatus.ePlayPromptTTSForCNaviProPOIRecog;

			mCNP.Start(3032);
		}
		else if(  type == 3033 )
		{
			m_nPreviousType = CNaviProRecogType.eCNaviProRecogType_Address;
			m_nCurrentStatus = VoiceAgentStatus.ePlayPromptTTSForCNaviProAddressRecog;

			mCNP.Start(3033);
		}
		else if(  type == 3036 )
		{
			m_nPreviousType = CNaviProRecogType.eCNaviProRecogType_POI_Address;
			m_nCurrentStatus = VoiceAgentStatus.ePlayPromptTTSForCNaviProPoiAddressRecog;

			mCNP.Start(3036);
		}
		
		Log.i(LOG_TAG, "StartNaviPro...end");
	}

	// NaviPlusCommand
	public void StopNaviPro()
	{	
		Log.i(LOG_TAG, "StopNaviPro");

		mCNP.Stop();
		mCVstar.Stop();
	}
	
	// VSRCommand
	public void SetVSRCommand( String[] cmd )
	{
		mCVstar.Stop();
		mCVstar.SetVSRCommand(cmd);
	}
	
	// VSRCommand
	public void StartVSR()
	{
		Log.i(LOG_TAG, "StartVSR");

		mCNP.Stop();					

		mCVstar.Stop();					
		mCVstar.Start();
	}
	
	// VSRCommand
	public void StopVSR() 
	{ 
		Log.i(LOG_TAG, "StopVSR");

		mCNP.Stop();					

		mCVstar.Stop();					
	}

	// SpotterCommand
	public int SetSpotterRecogCommands( String[] strCmds )
	{
		Log.i(LOG_TAG, "SetSpotterRecogCommands");

		if( mCSpotter == null )
			return CSpotterRecog.CSPOTTER_RECOG_ERR_NoCNPInstance;
		return mCSpotter.SetSpotterRecogCommands(strCmds);
	}

	// SpotterCommand
	public void StartSpotter()
	{
		Log.i(LOG_TAG, "StartSpotter");

		mCNP.Stop();					
		mCVstar.Stop();
	}

	// SpotterCommand
	public void StopSpotter()
	{ 
		Log.i(LOG_TAG, "StopSpotter");
		mCNP.Stop();					

		mCVstar.Stop();					
	}

	// SpotterCommand	
	public boolean IsSpotterRecognizing()
	{
		// Returns false when there is no spotter instance.
		return mCSpotter != null && mCSpotter.IsRecognizing();
	}				
}
