/*
 * Drives a keyword-spotting engine through one handle. Init loads the engine from an ein file and
 * stores its handle, and SetParam supplies the Handler for status messages. One of three command
 * setters hands the engine a NUL-separated command list; the first two also keep a text-to-ID
 * table for GetRecogCommandID. Start runs mCSpotterRecog on a new thread, which records 16 kHz
 * microphone audio in 1280-sample blocks, feeds each block to the engine and, on a hit, stores the
 * result text and dispatches MSG_RECOGNITION_OK. Stop raises mbStop and joins that thread. Init
 * must succeed before the setters or Start, which all read mACSpotterHandle[0].
 */
package com.dorritec.polnav.mobile.vr.cspotter;

import android.os.Handler;
import android.util.Log;

import com.dorritec.polnav.mobile.vr.agent.VoiceCommandAgent;
import com.dorritec.polnav.mobile.vr.cvstar.WaveRecord;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class CSpotterRecog {
	private static final String TAG = "Polnav_VoiceCommand_CSpotterRecog";

	public static final int CSPOTTER_RECOG_SUCCESS                = 0;
	public static final int CSPOTTER_RECOG_ERR_NoCNPInstance      = -201;
	public static final int CSPOTTER_RECOG_ERR_NoHandler          = -202;
	public static final int CSPOTTER_RECOG_ERR_Initialize_Fail    = -203;
	public static final int CSPOTTER_RECOG_ERR_SetParamFail       = -204;
	public static final int CSPOTTER_RECOG_ERR_SetRecogCmd        = -205;
						
	/**
	 * Written by Start and Stop on the caller's thread and polled by the worker after each audio
	 * block.
	 */
	private boolean mbStop = false;
	private int mSkipRecodingHeaderInMS = 0;
	private int mSkipRecodingHeaderSize = 0;
	private Thread mThread = null;
	private Handler mHandler = null;
	private String mRecogResult;
	public static final int RECORD_SAMPLE_RATE = 16000;
	/**
	 * One-element holder for the engine handle; 0 means CSpotterInit failed.
	 */
	private int[] mACSpotterHandle = null;
	private com.prilaren.engine.CSpotter mCSpotter = null;
	private LoadCmd mLoadCmd = null;
	/**
	 * Rows of {command text, command ID string}; rows for skipped entries stay null.
	 */
	private String [][]mLoadCmdArray = null;

	public CSpotterRecog() {
		mCSpotter = new com.prilaren.engine.CSpotter();
	}

	/**
	 * 初始化CSpotter辨識引擎
	 * 
	 * @param strEinFile
	 *            Ein檔之檔名
	 * @param strAErr
	 *            記錄發生錯誤的資訊
	 * @return 初始化的結果
	 */		
	public int Init(String strEinFile, int[] strAErr) { 
		int nRet = CSPOTTER_RECOG_SUCCESS;
		if (mCSpotter == null) {
			nRet = CSPOTTER_RECOG_ERR_NoCNPInstance ;
		} else {
			mACSpotterHandle = new int[1];
			mACSpotterHandle[0] = mCSpotter.CSpotterInit(strEinFile, strAErr);
			// A zero handle is the only failure this method checks for; the engine's detail lands
			// in strAErr[0].
			if(mACSpotterHandle[0] == 0){
				nRet = CSPOTTER_RECOG_ERR_Initialize_Fail;
			}
		}
		return nRet;
	}

	public int Release() { 
		int nRet = CSPOTTER_RECOG_SUCCESS;
		
		if (mCSpotter == null) {
			nRet = CSPOTTER_RECOG_ERR_NoCNPInstance ;
		} else {
			// Release before Init gives -201 and after a failed Init gives -202; otherwise the
			// engine's own return value passes through.
			if(mACSpotterHandle == null)
				nRet = CSPOTTER_RECOG_ERR_NoCNPInstance ;
			else if (mACSpotterHandle[0] != 0){
				nRet = mCSpotter.CSpotterRelease(mACSpotterHandle[0]);
			} else {
				nRet = CSPOTTER_RECOG_ERR_NoHandler;
			}
		}
		return nRet;
	}

	public int SetParam(Handler a_Handler) {
		int nRet = CSPOTTER_RECOG_SUCCESS;
		if (mCSpotter == null) {
			nRet = CSPOTTER_RECOG_ERR_NoCNPInstance ;	
		} else {
			// A null handler is refused with -204, and any previous handler stays in place.
			if (a_Handler != null) {
				mHandler = a_Handler;
			} else {
				nRet = CSPOTTER_RECOG_ERR_SetParamFail;
			}
		}
		return nRet;
	}

	/**
	 * 新增辨識語音指令
	 * 
	 * @param strCmds
	 *            指令之集合
	 * 
	 * @return 指令配置的結果
	 */	
	public int SetSpotterRecogCommands(String []strCmds){	
		int nRet = CSPOTTER_RECOG_SUCCESS;
		String cmdStr = "";
		// strCmds must not be null. The agent's command count is set to the number of entries
		// given, including those skipped below.
		int nCmdNum = strCmds.length;
		VoiceCommandAgent.m_nCSpotterCommnadNum = nCmdNum;
		
		mLoadCmdArray = new String[nCmdNum][2];
		int nCnt = 0;
		
		for(int i = 0; i < nCmdNum ; i++){
			// Each entry is "text/id", and parts past the second are ignored. For {"open map/12",
			// "bad", "/3"} only the first is kept, giving cmdStr "open map\0", nCnt 1 and one
			// filled row.
			String []arrarySplit = strCmds[i].split("/");
			if (arrarySplit == null || arrarySplit.length < 2) {
				continue;
			}
			String command = arrarySplit[0];
			String commandID = arrarySplit[1];
				
			if (0 == command.length()) {
				continue;
			}
				
			Log.d(TAG, String.format("LoadCmd: %s (%s)", command, commandID));
			cmdStr += command;
			cmdStr += "\0";
			
			mLoadCmdArray[nCnt][0] = command;
			mLoadCmdArray[nCnt][1] = commandID;
			nCnt++;
		}
		
		// nCnt, not nCmdNum, tells the engine how many NUL-terminated commands cmdStr holds; any
		// engine failure is reported as -205.
		nRet = mCSpotter.CSpotterSetRecogCommand(mACSpotterHandle[0], cmdStr, nCnt);
		if (nRet != CSPOTTER_RECOG_SUCCESS) {					
			Log.d(TAG, "Error: fail to set RecogCommand," + nRet );
			return CSPOTTER_RECOG_ERR_SetRecogCmd;
		}
		return nRet;
	}
	
	public int NewAddRecogCommands(String strCmdFile){
		int nRet = CSPOTTER_RECOG_SUCCESS;
		int nCmdNum = 0;
		String cmdStr = "";
		File file = new File(strCmdFile);		
		
		try {
			// The first pass only counts non-blank lines, so the table can be sized before the
			// second pass parses them.
			FileInputStream fileIn = new FileInputStream(file);
			InputStreamReader input = new InputStreamReader(fileIn, "Unicode");
			LineNumberReader reader = new LineNumberReader(input);			
			for (String line = reader.readLine(); line != null; line = reader.readLine()) //算出檔案的指令數量
			{				
				line = line.trim();
				if (0 == line.length()) continue;
			
				nCmdNum++;
			}
			reader.close();
			input.close();
										
		} catch (IOException e) {			
			Log.e(TAG, e.toString());
			// A read failure in the first pass ends the method before the engine is touched.
			return -1;
		}
		
		
		VoiceCommandAgent.m_nCSpotterCommnadNum = nCmdNum;
		mLoadCmdArray = new String[nCmdNum][2];
		
		try {
			int nCnt = 0;
			FileInputStream fileIn = new FileInputStream(file);
			InputStreamReader input = new InputStreamReader(fileIn, "Unicode");
			LineNumberReader reader = new LineNumberReader(input);			
			for (String line = reader.readLine(); line != null; line = reader.readLine())
			{				
				line = line.trim();
				if (0 == line.length()) continue;
					
				// Every '=' is removed before splitting, so the line "Go home=/7" becomes command
				// "Go home" with ID "7".
				String []arrarySplit = line.replace("=", "").split("/");
				if (arrarySplit == null || arrarySplit.length < 2) {
					continue;
				}
				String command = arrarySplit[0];
				String commandID = arrarySplit[1];
				
				if (0 == command.length()) {
					continue;
				}
				
				Log.d(TAG, String.format("LoadCmd: %s (%s)", command, commandID));
				cmdStr += command;
				cmdStr += "\0";
				
				mLoadCmdArray[nCnt][0] = command;
				mLoadCmdArray[nCnt][1] = commandID;
				nCnt++;
			}
			reader.close();
			input.close();
										
		} catch (IOException e) {			
			// A read failure in the second pass is only logged; the commands parsed so far are
			// still sent.
			Log.e(TAG, e.toString());
		}
		
		// The count passed is the first pass's total of non-blank lines, not nCnt, so it includes
		// lines skipped during parsing.
		nRet = mCSpotter.CSpotterSetRecogCommand(mACSpotterHandle[0], cmdStr, nCmdNum);
		if (nRet != CSPOTTER_RECOG_SUCCESS) {					
			Log.d(TAG, "Error: fail to set RecogCommand," + nRet );
			return CSPOTTER_RECOG_ERR_SetRecogCmd;
		}

		return nRet;
	}
	
	public int AddRecogCommands(String strCmdFile) throws IOException {
		int nRet = CSPOTTER_RECOG_SUCCESS;
		// Only LoadCmd.size() and get(i) are used here. mLoadCmdArray is left as it was, so
		// GetRecogCommandID keeps matching against the previously loaded table.
		mLoadCmd= new LoadCmd(strCmdFile);

		int nCmdNum = mLoadCmd.size();
		VoiceCommandAgent.m_nCSpotterCommnadNum = nCmdNum;
		
		Log.d(TAG, "AddRecogCommands(): nCmdNum=" + nCmdNum);
		
		//配置辨識文法
		if (nCmdNum == 0) {			
			Log.d(TAG, "Error: fail to load commands");
			return -1;
		}

		String cmdStr = mLoadCmd.get(0);			
		Log.d(TAG, "RecogCommand,"+mLoadCmd.get(0) );			
		// Unlike the other two setters, this one puts a NUL between commands and none after the
		// last; "a", "b", "c" give "a\0b\0c".
		for (int i = 1; i < nCmdNum; i++) {			
			Log.d(TAG, "RecogCommand,"+mLoadCmd.get(i) );
			cmdStr += "\0";
			cmdStr += mLoadCmd.get(i);			
		}

		nRet = mCSpotter.CSpotterSetRecogCommand(mACSpotterHandle[0], cmdStr, nCmdNum);
		if (nRet != CSPOTTER_RECOG_SUCCESS) {					
			Log.d(TAG, "Error: fail to set RecogCommand," + nRet );
			return CSPOTTER_RECOG_ERR_SetRecogCmd;
		}
		return nRet;
	}

	public void Start(int SkipRecodingHeaderInMS, boolean bSync) {		
		mbStop = false;
		mSkipRecodingHeaderInMS = SkipRecodingHeaderInMS;
		// Converts milliseconds to a sample count at 16 kHz: 300 ms gives 300 * 16000 / 1000 =
		// 4800.
		mSkipRecodingHeaderSize = (mSkipRecodingHeaderInMS * RECORD_SAMPLE_RATE) / 1000;

		Log.d(TAG, "Skip " + mSkipRecodingHeaderInMS + "milliansecond, skip " + mSkipRecodingHeaderSize + "byte");

		mThread = new Thread(mCSpotterRecog);
		mThread.start();

		// With bSync the caller blocks until recognition ends and mThread is cleared, so a later
		// Stop finds no thread and returns at once; an interrupt ends the wait silently.
		if (bSync) {
			try {
				if (mThread != null) {
					mThread.join();
					mThread = null;
				}
			} catch (InterruptedException e) {
			}
		}
	}

	public void Stop() {		
		if (mThread != null) {
			// The worker sees the flag only after its current block is read and fed, so the join
			// can take up to one block.
			mbStop = true;
			try {
				if (mThread != null) {
					mThread.join();
					mThread = null;
				}
			} catch (NullPointerException n) {
				Log.e(TAG, n.toString());				
			} catch (Exception e) {					
			}
			// Reset so the next Start begins with a clear flag, though Start also resets it.
			mbStop = false;
		}
	}

	public boolean isRecog() {		
		if (mThread != null) {
			return mThread.isAlive();
		} else {
			return false;
		}
	}

	public String GetResult() {
		return mRecogResult;
	}
	
	
	/**
	 * Scans every row, and the last row whose text equals RecogResult wins; returns 0 when none
	 * matches or RecogResult is null. Requires a prior SetSpotterRecogCommands or
	 * NewAddRecogCommands, and Integer.valueOf throws NumberFormatException for a non-numeric ID.
	 */
	public int GetRecogCommandID(String RecogResult){
		
		int val = 0;
		for(int i = 0; i < mLoadCmdArray.length; i++){
			if(mLoadCmdArray[i][0] != null && mLoadCmdArray[i][0].equals(RecogResult)){
				val = Integer.valueOf(mLoadCmdArray[i][1]);
			}
		}
		return val;
		
	}

	private Runnable mCSpotterRecog = new Runnable() {

		public void run() {
			WaveRecord recorder = new WaveRecord();
			DataInputStream dis = null;
			DataOutputStream dos = null;
			int block_number = 0;

			
			// Raises this thread to Android's audio priority so reads keep pace with the recorder.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);			
			// 2560 bytes of 16-bit PCM are 1280 samples, which is 80 ms of audio at 16 kHz.
			int bufferSizeInByte = 2560;
			int sample_len = bufferSizeInByte / 2;
			short[] sample_data = new short[sample_len];

	        int audioSource = 1; //1: microphone
			
			recorder.initialize(audioSource, 16, RECORD_SAMPLE_RATE, bufferSizeInByte, 25);
			// Initialization is retried once. If both attempts fail, the handler gets
			// MSG_RECORDER_INITIALIZE_FAIL and the thread ends without starting the recorder.
			if (!recorder.isInitOK()) {										
				recorder.initialize(audioSource, 16, RECORD_SAMPLE_RATE, bufferSizeInByte, 25);
				if (!recorder.isInitOK()) {
					mHandler.dispatchMessage(mHandler.obtainMessage(CSpotterMessage.MSG_RECORDER_INITIALIZE_FAIL, 0, 0));
	                return;				
				}
			}		
			
			
			Log.d(TAG, "mCSpotterRecog Step.0");			
			// dispatchMessage calls handleMessage directly on this worker thread rather than
			// queuing on the handler's Looper.
			mHandler.dispatchMessage(mHandler.obtainMessage(CSpotterMessage.MSG_RECOGNITION_START, 0, 0));
	
			Log.d(TAG, "mCSpotterRecog Step.0.1");
			
			try {
				Log.d(TAG, "mCSpotterRecog Step.1");				
				recorder.start();
				Log.d(TAG, "mCSpotterRecog Step.2");
				int retValue = 0;
				retValue = mCSpotter.CSpotterRecogStart(mACSpotterHandle[0]);
				if (retValue != 0) {					
					Log.d(TAG, "Fail to start recognition. error code =" + retValue);
					// Jumps to the generic catch, so the loop never runs; the finally block still
					// stops and releases the recorder.
					throw new Exception("Fail to start recognition");
				}
				Log.d(TAG, "mCSpotterRecog Step.3");
				Log.d(TAG, "mCSpotterRecog Step.4");	
				
				// Only full blocks are fed to the engine; a short or failed read ends recognition.
				while (recorder.readShortWave(sample_data) == sample_data.length) {
					retValue = mCSpotter.CSpotterAddSample(mACSpotterHandle[0], sample_data, sample_data.length);																								
					block_number++;					
					// A return of 0 means a command was spotted. The result is fetched before the
					// message is dispatched, so GetResult returns the new text inside the handler.
					if (retValue == 0) {
						Log.d(TAG, "MSG_RECOGNITION_OK");
						GetRecogResult();						
						mHandler.dispatchMessage(mHandler.obtainMessage(
								CSpotterMessage.MSG_RECOGNITION_OK, 0, 0));
					}										
					
					if (mbStop == true) {
						Log.d(TAG, "MSG_RECOGNITION_ABORT");
						break;
					}
				}

			} catch( FileNotFoundException e ) { 
				Log.d(TAG, "MSG_RECOGNITION_OPEN_WAVE_FAIL");				
			} 
			catch (Exception e) {
				// Failures are only logged here; no failure message is dispatched to the handler.
				Log.d(TAG, "MSG_RECOGNITION_FAIL");				
				Log.e(TAG, "Output", e);				
			} finally {
				Log.d(TAG, "mCNPRecog Step.6");
				try {
					if (dis != null){
						dis.close();
					}
					if (dos != null) {
						dos.close();
					}
					// Reached on every exit from the try, including abort and failure.
					recorder.stop();
					recorder.release();
				} catch (Exception e) {
				}
				Log.d(TAG, "mCSpotterRecog Step.6.1");

				if (mbStop) {
				}
			}		
			
			Log.d(TAG, "mCSpotterRecog Step.7");
		}

	};

	/**
	 * Immutable pair of a score and a result string.
	 */
	public class ResData {
		private static final long serialVersionUID = 1L;

		private int mScore;

		private String mResult;

		/**
		 * 建構子
		 * 
		 * @param nScore
		 *            分數
		 * @param strResult
		 *            結果
		 */
		public ResData(int nScore, String strResult) {
			mScore = nScore;
			mResult = strResult;
		}

		/**
		 * 取得分數
		 * 
		 * @return 分數
		 */	
		public int getScore() {
			return mScore;
		}

		/**
		 * 取得結果
		 * 
		 * @return 結果
		 */		
		public String getResult() {
			return mResult;
		}
	}
	
	private int GetRecogResult(){
    	// Called first with a null buffer to learn the result length, then again to fill a buffer
    	// of that size.
    	int nResLen = mCSpotter.CSpotterGetResult(mACSpotterHandle[0], null);
		
    	Log.d(TAG, "nResLen = " +nResLen);
		
		if (nResLen > 0) {
			char[] chAResult = new char[nResLen];
			nResLen = mCSpotter.CSpotterGetResult(mACSpotterHandle[0], chAResult);
			
			Log.d(TAG, "chAResult Len = " +chAResult.length);
			
			// Drops the last of the returned characters, so a returned length of 5 copies
			// characters 0 to 3. The method returns 1 after storing a result, otherwise the length
			// from the first call.
			mRecogResult = String.copyValueOf(chAResult, 0, nResLen - 1);
			nResLen = 1;
		}
		return nResLen;
	}	
	
}
