/*
 * Wraps a native speech recogniser behind a small start/stop interface and passes its results to
 * VoiceCommandAgent. The constructor picks the language, sets the library and data folders and the
 * engine mode, then creates a lexicon manager, a recogniser handle and a Recognizer that posts
 * events to mHandler. The static mEngineIsReady flag is shared by all instances: init runs only
 * while it is false, and every public method returns early until init succeeds. The expected call
 * order is construct, then SetVSRCommand, then Start and Stop, then Release. Results come back
 * through mHandler, which turns them into messages with getResultMessage.
 */
package com.dorritec.polnav.mobile.vr.cvstar;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.prilaren.engine.CBSDKTool;
import com.prilaren.engine.Lexicon;
import com.prilaren.engine.Vsr;
import com.dorritec.polnav.mobile.vr.agent.VoiceCommandAgent;
import com.dorritec.polnav.mobile.vr.agent.VoiceCommandEnvVariable;

public class CVstar
{
	private static final String LOG_TAG = "Polnav_VoiceCommand_CVStar";

	/**
	 * Setup runs only if no instance has finished init; otherwise the only effects are overwriting
	 * the static context and language index.
	 */
	public CVstar(Context context)
	{
		mContext = context;
		m_nLanguageIndex = VoiceCommandAgent.GetLanguageIndex();
		if (!mEngineIsReady)
		{
			Log.d(LOG_TAG, "Construct CVstar()");
			// Only indexes 1, 2 and 4 call specifyLanguage; any other index leaves the language as
			// the SDK already has it, because there is no default branch.
			switch (m_nLanguageIndex)
			{
				case 1:
					CBSDKTool.specifyLanguage((byte) 4, (byte) 1);
					break;
				case 2:
					CBSDKTool.specifyLanguage((byte) 4, (byte) 2);
					break;
				case 4:
					CBSDKTool.specifyLanguage((byte) 9, (byte) 1);
					break;
			}

			// specify the library path
			final String strLibPath = VoiceCommandEnvVariable.POLNAV_VOICEAGENT_LIBS_PATH;
			// specify the resource path
			final String strDataPath = VoiceCommandEnvVariable.POLNAV_VOICEAGENT_RESOURCE_PATH + "/CVstar" + "/";
			// With a resource path of R, the data folder becomes R + "/CVstar/".
			Log.d(LOG_TAG, "strDataPath = " + strDataPath);
			CBSDKTool.setLibResDir(strLibPath, strDataPath);
			
			mSupportEngine = CBSDKTool.getEngineSupported();
			// A value of 201 is logged as an error and not passed back to the SDK, but init still
			// goes on; any other value is passed back unchanged.
			if (mSupportEngine == 201)
				Log.d(LOG_TAG, "Engine error");
			else
			// set 8K/16K engine
				CBSDKTool.setEngineSupported(mSupportEngine);
			Log.d(LOG_TAG, "mSupportEngine = " + mSupportEngine);

			// Create a lexicon manager for the recognizer
			mLexMgr = Lexicon.Create();
			Log.d(LOG_TAG, String.format("Lexicon Manager = 0x%X", mLexMgr));

			// Create a recognizer
			mVSR = createRecognizer();
			// Wrap the recognizer together with the result handler
			mRecognizer = new Recognizer(this, mHandler);

			// If either handle is 0, mEngineIsReady stays false, so the public methods do nothing
			// and the next construction tries init again.
			if(mLexMgr != 0 && mVSR != 0 && mRecognizer != null)
			{
				Log.d(LOG_TAG, "Initialize success!");
				VoiceCommandAgent.MessageHandler(6293, 9007, null, false);
				mEngineIsReady = true;
			}
			else
			{
				Log.d(LOG_TAG, "Initialize failed!");
				VoiceCommandAgent.MessageHandler(6293, 9008, null, false);
			}
		}
	}

	/**
	 * Passes this and mLexMgr, so it must run after Lexicon.Create; a return of 0 counts as
	 * failure in the constructor.
	 */
	private int createRecognizer()
	{
		int VSR = Vsr.CreateRecognizer(this, mLexMgr, null, 0, null, 0, null, 0, 0);

		Log.d(LOG_TAG, String.format("Create Recognizer = 0x%X completed!", VSR));

		return VSR;
	}

	/**
	 * Setting the handle back to 0 makes a second call do nothing.
	 */
	private void destroyRecognizer()
	{
		if (mVSR != 0)
		{
			Vsr.DestroyRecognizer(mVSR);
			mVSR = 0;
		}
	}

	/**
	 * Adds the category's base to the list index; for example, CATEGORY_PRE with item 5 gives
	 * 2005. An unknown category, including the starting value -1, gives Integer.MAX_VALUE, the
	 * same value getResultMessage reads as "no command".
	 */
	private int getCommandID()
	{
		int nCommandID = Integer.MAX_VALUE;
		if (mCurrentCategoryIndex == CATEGORY_SINGLE) // single command
		{
			nCommandID = mCurrentListItemIndex + SINGLE_CMD_ID_MIN;
		}
		else if (mCurrentCategoryIndex == CATEGORY_PRE) // pre command
		{
			nCommandID = mCurrentListItemIndex + PRE_CMD_ID_MIN;
		}
		else if (mCurrentCategoryIndex == CATEGORY_CENTRAL) // central command
		{
			nCommandID = mCurrentListItemIndex + CENTRAL_CMD_ID_MIN;
		}
		else if (mCurrentCategoryIndex == CATEGORY_POST) // post command
		{
			nCommandID = mCurrentListItemIndex + POST_CMD_ID_MIN;
		}
		return nCommandID;
	}

	/**
	 * Only result codes 1 and 3 fill the message; any other code returns a Message with what 0 and
	 * no data.
	 */
	private Message getResultMessage(int result)
	{
		Message retMsg = new Message();
		char[] szPreCommand = new char[128];
		char[] szCentralCommand = new char[128];
		char[] szPostCommand = new char[128];
		int[] auResultCommandIDLens = new int[3];
		int[] auResultCommandIDs = new int[3];

		switch (result)
		{
			case 1:
			{
				// Stop sets mAction to ACTION_NONE, so a result delivered after Stop leaves the
				// message empty.
				if (mAction == ACTION_8K_VSR || mAction == ACTION_16K_VSR)
				{
					int[] nNameBufLen = new int[1];
					int[] nHomonymsCount = new int[1];

					// The first call has null buffers and only fills the name-buffer length and
					// homonym count; the arrays below are sized from them before the second call
					// fills them.
					Vsr.GetResultHomonym(mVSR, null, null, null, null, null, nNameBufLen, null, nHomonymsCount, null, null, null, null);

					int[] nCommandIDs = new int[nHomonymsCount[0]];
					char[] szNameBuf = new char[nNameBufLen[0]];
					String[] homonymStrings = new String[nHomonymsCount[0]];

					Vsr.GetResultHomonym(mVSR, null, null, null, null, szNameBuf, nNameBufLen, nCommandIDs, nHomonymsCount, null, null, null, null);

					// split the '\0'-separated name buffer, terminated by a double '\0'
					String strTemp;
					int nStart = 0;
					int nLength = 0;
					int nIndex = 0;
				
					// Each '\0' ends one name starting at nStart, and a double '\0' stops the
					// loop. For example, "ab\0cd\0\0" gives "ab" when i=2 (next char 'c', so
					// nIndex becomes 1 and nStart 3), then "cd" when i=5 with length 2, and then
					// it breaks.
					for(int i=0; i<nNameBufLen[0]; i++)
					{
						if((szNameBuf[i] == '\0' && szNameBuf[i+1] != '\0')
						|| (szNameBuf[i] == '\0' && szNameBuf[i+1] == '\0'))
						{
							strTemp = String.valueOf(szNameBuf, nStart, nLength);
							homonymStrings[nIndex] = new String(strTemp);
							if(szNameBuf[i] != '\0' || szNameBuf[i+1] != '\0')
							{
								nIndex++;
								nLength = 0;
								nStart = i+1;
							}
							else
							{
								break;
							}
						}
						else
							nLength++;
					}

					// Each slot is set to 128, the size of the three char buffers, before
					// GetResultEx; afterwards each length is read back and shortened by one when
					// the text is built.
					for (int i = 0; i < auResultCommandIDLens.length; i++)
					{
						auResultCommandIDLens[i] = 128;
					}

					// get the commands and command IDs of the recognized result
					Vsr.GetResultEx(mVSR, szPreCommand, szCentralCommand, szPostCommand, auResultCommandIDLens, auResultCommandIDs);

					String preCommand;
					// An ID of Integer.MAX_VALUE marks a part that was not spoken, which becomes
					// "".
					if (auResultCommandIDs[0] == Integer.MAX_VALUE)
					{
						preCommand = "";
					}
					else
					{
						preCommand = String.valueOf(szPreCommand, 0, (auResultCommandIDLens[0] - 1));
					}

					String centralCommand;
					if (auResultCommandIDs[1] == Integer.MAX_VALUE)
					{
						centralCommand = "";
					}
					else
					{
						centralCommand = String.valueOf(szCentralCommand, 0, (auResultCommandIDLens[1] - 1));
					}

					String postCommand;
					if (auResultCommandIDs[2] == Integer.MAX_VALUE)
					{
						postCommand = "";
					}
					else
					{
						postCommand = String.valueOf(szPostCommand, 0, (auResultCommandIDLens[2] - 1));
					}

					// With one homonym, the reply carries the central text and ID in a Bundle.
					// With several, the candidates are only logged and no Bundle is set, so the
					// handler's getString returns null and getInt returns 0, and it sends
					// "null,0".
					if (nHomonymsCount[0] == 1) // not homonym
					{
						retMsg.what = 1303;

						Bundle bundle = new Bundle();
						bundle.putString("CommandName", centralCommand);
						bundle.putInt("CommandID", auResultCommandIDs[1]);
						retMsg.setData(bundle);
					}
					else
					{
						// recognition result
						showResult(preCommand, homonymStrings, postCommand);
						retMsg.what = 1302;
						retMsg.arg1 = 3026;
					}
				}

				break;
			}

			case 3:
			{
				retMsg.what = 1302;
				retMsg.arg1 = 3027;
				break;
			}
		}
		return retMsg;
	}

	/**
	 * Destroys the lexicon before the recogniser and clears the static flag, so the next
	 * construction runs init again.
	 */
	public void Release()
	{
		Log.d(LOG_TAG, "Release CVstar");

		if (mEngineIsReady)
		{
			if (mLexMgr != 0)
			{
				// destroy the lexicon for recognize
				Lexicon.Destroy(mLexMgr);
				mLexMgr = 0;
			}
			// destroy the recognizer
			destroyRecognizer();
			mEngineIsReady = false;
		}
	}

	/**
	 * Replaces the whole command set, and each entry's array index becomes its ID. For example,
	 * {"home", "go home/return"} adds "home" with ID 0, and adds both "go home" and "return" with
	 * ID 1.
	 */
	public void SetVSRCommand(String[] astrCommands)
	{
		if (!mEngineIsReady)
			return;

		Log.d(LOG_TAG, "CVstar SetVSRCommand");

		Vsr.RemoveAllCommandEx(mVSR, 1);

		Log.i(LOG_TAG, "Add command array to recognizer");
		for (int i = 0; i < astrCommands.length; i++)
		{
			int nCommandID = i;
			String[] strCommand = astrCommands[i].split("/");

			if (strCommand.length > 1)  // alternatives separated by '/' share one ID
			{
				for (int cmd=0; cmd< strCommand.length;cmd++)
				{
					Vsr.AddCommandEx(mVSR, strCommand[cmd], false, nCommandID, 1);
					Log.d(LOG_TAG, String.format("Add single Command : %s (ID = %d)", strCommand[cmd], nCommandID));
				}
			}
			else
			{
				Vsr.AddCommandEx(mVSR, astrCommands[i], false, nCommandID, 1);
				Log.d(LOG_TAG, String.format("Add single Command : %s (ID = %d)", astrCommands[i], nCommandID));
			}
		}
	}

	public void Start()
	{
		if (!mEngineIsReady)
			return;

		Log.d(LOG_TAG, "CVstar Start");

		// mAction must be set before start, because getResultMessage checks it when results
		// arrive; this is always the 16K action, whatever mSupportEngine holds.
		mAction = ACTION_16K_VSR;

		mRecognizer.start(mVSR, mAction, null);
	}

	public void Stop()
	{
		if (!mEngineIsReady)
			return;

		Log.d(LOG_TAG, "CVstar Stop");

		mAction = ACTION_NONE;

		mRecognizer.stop();
	}

	private void showResult(String command)
	{
		Log.i(LOG_TAG, command);
	}

	private void showResult(String preCommand, String centralCommand, String postCommand)
	{
		String strNBest = "";
		// getNBest is called again in the loop test and in the body, so the engine is queried
		// again each time.
		for (int i = 0; i < getNBest().length; i++)
			if (getNBest()[i] != null)
				strNBest += getNBest()[i] + ",";

		String strLog = "";
		strLog = String.format("Recognition Result :%s; N-Best :%s", centralCommand, strNBest);

		Log.i(LOG_TAG, strLog);
	}

	private void showResult(String preCommand, String[] homonymStringArray, String postCommand)
	{
		String strNBest = "";
		for (int i = 0; i < getNBest().length; i++)
			if (getNBest()[i] != null)
				strNBest += getNBest()[i] + ",";
		
		String temp;
		String homonymString = "";
		
		for (int i = 0; i < homonymStringArray.length; i++)
		{
			temp = homonymStringArray[i];
			temp += ",";
			homonymString += temp;
		}
			
		String strLog = "";
		strLog = String.format("Recognition Result (Homonym) :\nhomonymStrings Command:%s \nN-Best:%s", homonymString, strNBest);

		Log.i(LOG_TAG, strLog);
	}

	/**
	 * Asks for up to 5 candidates in two passes: a sizing call with null buffers, then a filling
	 * call. A candidate whose sizing call returns non-zero is skipped and its slot stays null,
	 * which the callers skip. Only the central part is kept.
	 */
	private String[] getNBest()
	{
		int[] auResultCommandIDLens = new int[3];
		int[] auResultCommandIDs = new int[3];
		int nNBestCount = 5;
		String[] astrNBest = new String[5];

		// query the N-best candidates
		for (int i = 0; i < nNBestCount; i++)
		{
			short[] asScores = new short[1];
			auResultCommandIDLens[0] = 0;

			int nErrorID = Vsr.GetNBestPath(mVSR, i, asScores, null, null, null, auResultCommandIDLens, auResultCommandIDs);
			if (nErrorID != 0)
				continue;

			char[] buf1 = new char[auResultCommandIDLens[0]];
			char[] buf2 = new char[auResultCommandIDLens[1]];
			char[] buf3 = new char[auResultCommandIDLens[2]];

			Vsr.GetNBestPath(mVSR, i, asScores, buf1, buf2, buf3, auResultCommandIDLens, auResultCommandIDs);

			String command1 = String.copyValueOf(buf1);
			String command2 = String.copyValueOf(buf2);
			String command3 = String.copyValueOf(buf3);

			astrNBest[i] = command2;
		}
		return astrNBest;
	}

	/**
	 * Static, so each new instance overwrites the context and language index for all instances.
	 */
	private static Context mContext = null;
	private Recognizer mRecognizer = null;
	private static int m_nLanguageIndex = 0;
	private int mCurrentListItemIndex = -1;
	private int mCurrentCategoryIndex = -1;
	
	/**
	 * Native handles, where 0 means none; Release and destroyRecognizer set them back to 0.
	 */
	private int mLexMgr = 0;
	private int mVSR = 0;
	private int mAction = ACTION_NONE;
	private int mSupportEngine = 0;
	
	public static volatile int mLoop = 0;

	private static boolean mEngineIsReady = false;

	private static final int ACTION_NONE = 0;
	private static final int ACTION_8K_VSR = 1;
	private static final int ACTION_16K_VSR = 2;
	private static final int ACTION_TRAIN = 3;

	// category index
	public static final int CATEGORY_SINGLE = 0;
	public static final int CATEGORY_PRE = 1;
	public static final int CATEGORY_CENTRAL = 2;
	public static final int CATEGORY_POST = 3;
	public static final int CATEGORY_COUNT = 4;

	// command ID
	private static final int SINGLE_CMD_ID_MIN = 1000;
	private static final int PRE_CMD_ID_MIN = 2000;
	private static final int CENTRAL_CMD_ID_MIN = 3000;
	private static final int POST_CMD_ID_MIN = 4000;

	/**
	 * Built with the no-argument Handler, so it is tied to the Looper of the thread that creates
	 * the instance. Code 33 reports 1301, code 34 forwards the result message, and any other code
	 * goes to the superclass.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
				case 33:
				{
					VoiceCommandAgent.MessageHandler(1301, 0, null, false);
					break;
				}
					
				case 34:
				{
					Message retMsg = getResultMessage(msg.arg1);
					Bundle bundle = retMsg.getData();
					// The result is sent as "name,id" text, for example "home,0", encoded with the
					// platform default charset.
					String strResult = String.format("%s,%d", bundle.getString("CommandName"), bundle.getInt("CommandID"));

					VoiceCommandAgent.MessageHandler(retMsg.what, retMsg.arg1, strResult.getBytes(), false);
					break;
				}

				default:
					super.handleMessage(msg);
			}
		}
	};
	
}
