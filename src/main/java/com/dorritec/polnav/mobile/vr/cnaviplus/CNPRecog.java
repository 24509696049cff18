/*
 * Records microphone audio on a worker thread, feeds it in 80 ms blocks to a CNavi recognition
 * engine, and reports progress and the outcome through an Android Handler. The required call order
 * is: reInit creates the engine handle and loads any command words, SetParam supplies the handler
 * and timeout, then Start launches the worker, which Stop can interrupt. The worker reads and
 * writes shared fields (stop flag, timeout, result code), and its messages run on that worker
 * thread. After a successful recognition, GetNBest pulls the ranked result strings and their
 * command IDs from the same handle.
 */
package com.dorritec.polnav.mobile.vr.cnaviplus;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.prilaren.engine.CNavi;
import com.dorritec.polnav.mobile.vr.agent.VoiceCommandAgent;
import com.dorritec.polnav.mobile.vr.cvstar.WaveFile;
import com.dorritec.polnav.mobile.vr.cvstar.WaveRecord;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

public class CNPRecog {
	private static final String TAG = "CNPRecog";
	public static final int CNP_SUCCESS					= 0;
	public static final int CNP_ERR_NoCNPInstance		= -201;
	public static final int CNP_ERR_NoHandler			= -202;
	public static final int CNP_ERR_Initialize_Fail		= -203;
	public static final int CNP_ERR_SetParamFail		= -204;
	public static final int CNP_ERR_AddNewWord_Fail		= -205;
	public static final int CNP_ERR_ReadNewWord_Fail	= -206;

	private boolean mbStop = false;
	private boolean mbDumpWave = false;
	private boolean mbTimeOver = false;
	private boolean mbOver = false;
	/**
	 * Recognition timeout in milliseconds; SetParam replaces it, and it sets the block limit in
	 * the worker loop.
	 */
	private int mCNPTimeout = 20000;
	private int mSampleRate = 16000;
    private int		mTotalSize = 0;
	private int		mMaxSize = 0;
    private int		mSkipRecodingHeaderInMS = 100;
	private int		mSkipRecodingHeaderSize = 0;
    private boolean mbSendUpdateMessage = false;
	/**
	 * Outcome code sent with the finish message 34: 1 recognized, 2 stopped by Stop, 3 timed out,
	 * 4 wave file not created, 5 failure, which is also the starting value.
	 */
	private int	return_value;
    private Thread mThread = null;
	private Handler mHandler = null;
	/**
	 * One-element holder for the engine handle; 0 means no live handle, and reInit creates the
	 * array on first use.
	 */
	private int[] mACNPHandler = null;
	private CNavi mCNP=null;
	private Context mContext=null;

    /**
     * Worker body, started by Start. It records, streams the samples to the engine until it ends,
     * Stop is called, or the timeout passes, then closes the engine session and dispatches the
     * result.
     */
    private Runnable mCNPRecog = new Runnable()
	{
		public void run()
		{	
			// Result code
			return_value = 5;
	        // CNP buffer size
			int CNP_BUFFER_SIZE = (mSampleRate*160/1000);
	        // Read wave buffer
	        short sample_data[] = new short[CNP_BUFFER_SIZE/2];
	        // Wave recorder
	        WaveRecord record = new WaveRecord();
	        final int AUTO_END_THRESHOLD = 25;
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
	        record.initialize(1, 16, mSampleRate, CNP_BUFFER_SIZE, AUTO_END_THRESHOLD);
	        if ( false == record.isInitOK() ) {
		        // Recorder setup is retried once before giving up.
		        record.initialize(1, 16, mSampleRate, CNP_BUFFER_SIZE, AUTO_END_THRESHOLD);
		        // Resource problem
		        if ( false == record.isInitOK() ) {
					// Exception occurred
					mHandler.dispatchMessage(mHandler.obtainMessage(80, 0, 0));
					return;
		        }
	        }
			
            Debug.d(TAG, "mCNPRecog Step.0");
			boolean bOpenDataInput = false;
			boolean bOpenDataOutput = false;
			DataInputStream dataInput = null;
			DataOutputStream dataOutput = null;
			int nReadBlockCount = 0;
			WaveFile WaveInputFile = null;
			try {
				// Optional raw capture of the input, named by the current time, such as
				// record_YYYYMMDD_HHMMSS.wav.
				if(VoiceCommandAgent.IsNaviPlusSaveWav()){
				    Date time = new Date();
				    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");

					WaveInputFile = new WaveFile(mContext,String.format("record_%s.wav", format.format(time)));
				    WaveInputFile.setFormat(16, 1, mSampleRate);

			        Debug.d(TAG, "record_" + format.format(time) + ".wav");
				}
				   Debug.d(TAG, "mCNPRecog Step.1");
				record.start();
				Debug.d(TAG, "mCNPRecog Step.2");
		        // Start CNP recognition
		        int nRet = mCNP.RecogStart(mACNPHandler[0]);
		        // A nonzero start code is turned into an exception so the catch block records
		        // result 5 and the cleanup and finish message still run.
		        if ( nRet != 0 ) {
		        	Debug.d(TAG, "Fail to start recognition. error code ="+nRet);
	                throw new Exception("Fail to start recognition");
		        }
				
		        Debug.d(TAG, "mCNPRecog Step.3");
		        // Started listening
		        mHandler.dispatchMessage(mHandler.obtainMessage(33, 0, 0));
		        Debug.d(TAG, "mCNPRecog Step.4");
				
				// Read data from record buffer and send to CNP handler
				int nMaxBlockNum = mCNPTimeout/80 + 10;
				// A short or failed read ends the loop with no other outcome set, so return_value
				// stays 5.
				while ( record.readShortWave(sample_data) == sample_data.length ) {
					// Send CNP wave buffer
					int nRet2 = mCNP.AddSample(mACNPHandler[0], sample_data, sample_data.length);
			        if ( WaveInputFile != null ) {
			                WaveInputFile.writeData(sample_data);
					 		Debug.d(TAG, "waveFile.writeData(sample_data);");
			        }
			        
			        nReadBlockCount++;
			        // Check if CNP recognition ends
			        if ( nRet2 == 0 ) {
			        	mbOver = true;
			        	return_value = 1;
			        	Debug.d(TAG, "MSG_RECOGNITION_OK");
			        	break;
			        }

			        // Break by user
			        if ( mbStop )
					{
				        Debug.d(TAG, "MSG_RECOGNITION_ABORT");
			        	mbOver = true;
			        	return_value = 2;
			        	break;
					}
			        
			        if ( mCNPTimeout > 0 ) {
			            // Recognition timeout
			        	if ( nReadBlockCount >= nMaxBlockNum ) {
					        Debug.d(TAG, "MSG_RECOGNITION_TIMEOUT");
			        		mbOver = true;
			        		return_value = 3;
			        		break;
			        	}
			        }			        
			        
					// Send update message to user (should not block it)
					if ( mbSendUpdateMessage ) {
						// Progress percent of the timeout, e.g. block 130 of 260 gives 50; it
						// stays below 100 because the timeout check above breaks first.
						int nPercnetNum = 100 * nReadBlockCount / nMaxBlockNum;
			        	mHandler.dispatchMessage(mHandler.obtainMessage(7, nPercnetNum, 0));
			        }
				}// end of loop for
			} catch ( FileNotFoundException e ) {
				// Fail to create wave file
	        	mbOver = true;
	        	// The wave file could not be created, so no audio was sent and the result is 4.
	        	return_value = 4;
	        	Debug.d(TAG, "MSG_RECOGNITION_OPEN_WAVE_FAIL");
			} catch ( Exception e ) {
				// Wave record exception
	        	mbOver = true;
	        	return_value = 5;
	        	Debug.d(TAG, "MSG_RECOGNITION_FAIL");
				Log.e(TAG, "Output", e);
			} finally {
		        Debug.d(TAG, "mCNPRecog Step.6");
				try {
					if ( bOpenDataInput ) {
						dataInput.close();
					}
					if ( bOpenDataOutput ) {
						dataOutput.close();
					}
					// Close raw wave file
			        if ( WaveInputFile != null ) {
			        	WaveInputFile.close();
			        }
					// The recorder is stopped and released on every path after setup; errors while
					// closing are swallowed so the finish message still goes out.
					record.stop();
					record.release();
				} catch ( Exception e ) {
					// Do nothing
				}
		        Debug.d(TAG, "mCNPRecog Step.6.1");
				// Break by user
				if ( mbStop )
				{			        
		        	mbOver = true;
		        	return_value = 2;
				}
			}
	        Debug.d(TAG, "mCNPRecog Step.7");
	        // End CNP
			mCNP.RecogEnd(mACNPHandler[0]);
			// Send finish message
			mHandler.dispatchMessage(mHandler.obtainMessage(34, return_value, 0));
	        Debug.d(TAG, "Recognition ends : " + return_value);


		}// end of run
	};// end of Thread


	/**
	 * The engine object is created eagerly; it has no handle until reInit succeeds.
	 */
	public CNPRecog(Context context) {
		mCNP= new CNavi();
		mContext = context;
	}

    /**
     * Passes library and engine-data directories to the engine, or returns -201 if there is no
     * engine object.
     */
    public int SetCnpPath(String strLibPath, String strEinPath)
    {
    	int nRes;
    	if ( mCNP != null )
    	{
    		nRes = mCNP.SetLibDir(strLibPath, strEinPath);
    	}
    	else
    	{
    		Debug.e(TAG, "CNP handle is null.");
    		nRes = CNP_ERR_NoCNPInstance;
    	}
        return nRes;
    }

    /**
     * Returns -201 when reInit never ran, and -202 when there is no live handle. The handle is
     * cleared here.
     */
    public int Release()
    {
    	int nRes;
    	if ( mCNP != null )
    	{
    		if ( mACNPHandler != null )
    		{
    			if ( mACNPHandler[0] != 0 )
    			{
    				nRes = mCNP.Release(mACNPHandler[0]);
    				mACNPHandler[0] = 0;
    			}
    			else
    			{
    				nRes = CNP_ERR_NoHandler;
    			}
    		}
    		else
    		{
    			nRes = CNP_ERR_NoCNPInstance;
    		}
    	}
    	else 
    	{
    		nRes = CNP_ERR_NoCNPInstance;
    	}
        return nRes;
    }


    

    /**
     * Replaces any existing handle with a new one built from the given engine and binary files,
     * then optionally loads command words from strCmdFile. On failure it returns a CNP_ERR code,
     * with the engine error left in arrayErr[0].
     */
    public int reInit(String[] strArrayEinFiles, Object[] arrayBinFiles, int[] arrayErr, String strCmdFile)
    {
    	if ( mCNP != null )
    	{
    		if ( mACNPHandler != null )
    		{
    			if ( mACNPHandler[0] != 0 )
    			{
    				// The old handle is freed first so repeated calls do not leave a handle
    				// behind.
    				mCNP.Release(mACNPHandler[0]);
    				mACNPHandler[0] = 0;
    			}
    		}

    		if ( mACNPHandler == null )
    		{
    			mACNPHandler = new int[1];
    		}

        	Debug.d(TAG, "Before call CVOCInit(...)");
    		// A returned handle of 0 means initialization failed.
    		mACNPHandler[0] = mCNP.InitWithBinFiles(strArrayEinFiles, arrayBinFiles, arrayErr);
        	Debug.d(TAG, "After call CVOCInit(...)");
        	
        	for ( int i = 0; i < strArrayEinFiles.length; i ++ )
    		{
        		Debug.d(TAG, "strArrayEinFiles[" + i + "]=" + strArrayEinFiles[i]);
    		}
    		
    		if ( mACNPHandler[0] == 0 )
    		{
    			Debug.e(TAG, "CVOCInit fail, err="+arrayErr[0]);
    			return CNP_ERR_Initialize_Fail;
    		}
    		else
    		{
    			if ( strCmdFile == null )
    			{
    				// Without a command file, engine initialization alone counts as success.
    				return CNP_SUCCESS;
    			}

    			File objFile = new File(strCmdFile);
    			String  str = null;
    			int     nCmdNum = 0;
    			try 
    			{
					// First pass: count non-blank lines to size the ID array for the second pass.
					FileInputStream  fileInputStream = new FileInputStream(objFile);
					// The Java charset "Unicode" decodes UTF-16, taking byte order from a
					// byte-order mark.
					InputStreamReader inputReader = new InputStreamReader(fileInputStream, "Unicode");
					LineNumberReader lineReader = new LineNumberReader(inputReader);
					for(str = lineReader.readLine(); str != null; str = lineReader.readLine())
					{
						str = str.trim();
						if ( str.length() == 0 )
						{
							continue;
						}	
						nCmdNum++;
					}
					lineReader.close();
					inputReader.close();
				} 
				catch (IOException e) 
				{
					Debug.e(TAG, e.toString());
				}
				
				Debug.d(TAG, "Parsed new word number number=" + nCmdNum);
				
				if ( nCmdNum == 0 )
				{
					// An empty or unreadable command file is reported as a read failure, though
					// the new handle stays live.
					return CNP_ERR_ReadNewWord_Fail;
				}	

    			String strCommands = "";
				int    arrayCmdIDList[] = new int[nCmdNum];
				String arrarySplit[] = null;
				int nCnt = 0;
				String command = "";
				try 
				{
					FileInputStream  fileInputStream = new FileInputStream(objFile);
					InputStreamReader inputReader = new InputStreamReader(fileInputStream, "Unicode");
					LineNumberReader lineReader = new LineNumberReader(inputReader);
					for(str = lineReader.readLine(); str != null; str = lineReader.readLine())
					{
						str = str.trim();
						if ( str.length() == 0 )
						{
							continue;
						}
						
						// Each line is "command=ID"
						arrarySplit = str.split("=");
						if ( (arrarySplit == null) || (arrarySplit.length == 0 )  )
							continue;

						command = arrarySplit[0];
						// Skipped lines such as "=5" leave nCnt below nCmdNum, which fails the
						// count check below.
						if ( command.length() == 0 )
						{
							continue;
						}
						// Commands are packed as NUL-terminated strings; "home=1" and "work" give
						// "home\0work\0" with IDs [1, 0].
						strCommands += command;
						strCommands += "\0";
						if ( arrarySplit.length > 1 )
						{
							arrayCmdIDList[nCnt] = Integer.parseInt(arrarySplit[1]);
						}
						else
						{
							arrayCmdIDList[nCnt] = 0;
						}
	
						Debug.d(TAG, "command = " + command);
						Debug.d(TAG, "command ID = " + arrayCmdIDList[nCnt]);
						nCnt++;
					}
					lineReader.close();
					inputReader.close();
				}
				catch (IOException | NumberFormatException e) 
				{
					Debug.e(TAG, e.toString());
				}
				Debug.d(TAG, "Parsed2 new word number number=" + nCnt);
				
				// Both passes must agree, so every non-blank line has to yield a command.
				if ( nCmdNum != nCnt )
				{
					return CNP_ERR_ReadNewWord_Fail;
				}	

				int nNewWordRecogInx = 0;
				// All words are added to new-word slot 0 in one call.
				int nRes = mCNP.AddNewWord(mACNPHandler[0], nNewWordRecogInx, strCommands, arrayCmdIDList, nCmdNum);
				if ( nRes != 0 )
				{
					Debug.e(TAG, "add new word res=" + nRes);
					Debug.d(TAG, "added new word number=" + mCNP.GetNewWordNum(mACNPHandler[0], nNewWordRecogInx));
	    			return CNP_ERR_AddNewWord_Fail;
				}
				else
				{
					Debug.d(TAG, "added new word number=" + mCNP.GetNewWordNum(mACNPHandler[0], nNewWordRecogInx));
					return CNP_SUCCESS;
				}
    		}
    	}
    	else 
    	{
    		return CNP_ERR_NoCNPInstance;
    	}
        
    }

    /**
     * Stores the handler and timeout used by the next Start; a nonpositive timeout or null handler
     * is rejected and leaves the previous settings in place.
     */
    public int SetParam(Handler handler, int TimeOut, boolean bSendUpdateMessage)
    {
    	if ( mCNP == null )
    	{
    		return CNP_ERR_NoCNPInstance;
    	}

    	if ( (TimeOut <= 0) || (handler == null) )
    	{
    		return CNP_ERR_SetParamFail;
    	}

		mCNPTimeout = TimeOut;
		// Timeout in samples, e.g. 20000 ms at 16000 Hz gives 320000.
		mMaxSize = mCNPTimeout*mSampleRate/1000; 
		mHandler = handler;
		mbSendUpdateMessage = bSendUpdateMessage;
		
		return CNP_SUCCESS;
    }
    
	/**
	 * Resets the flags and launches a new worker; SetParam and a successful reInit must come
	 * first, since the worker uses the handler and handle.
	 */
	public void Start(int SkipRecodingHeaderInMS, boolean bSync)
	{
		// Reset flag
		mbTimeOver = false;
		mbStop = false;
		mbOver = false;
		mSkipRecodingHeaderInMS = SkipRecodingHeaderInMS;
		// Header length in samples, e.g. 100 ms at 16000 Hz gives 1600.
		mSkipRecodingHeaderSize = mSkipRecodingHeaderInMS*mSampleRate/1000;
		Debug.d(TAG, "Skip " + mSkipRecodingHeaderInMS + "milliansecond, skip " + mSkipRecodingHeaderSize + "byte");
		mThread = new Thread(mCNPRecog);
		// Start recording/recognition
		mThread.start();
		// In sync mode the caller blocks until recognition ends, and mThread is cleared
		// afterwards.
		if ( bSync )
		{
			try 
			{
				if ( mThread != null )
				{
					mThread.join();
					mThread = null;
				}
			} 
			catch (InterruptedException e) 
			{
				// do nothing			
			}
		}
	}
	
	/**
	 * Asks the worker to stop and waits for it to finish, then clears the flag so the next Start
	 * begins clean.
	 */
	public void Stop()
	{
		if ( mThread == null )
		{
			return;
		}
		
		// A second call while a stop is already in progress returns at once instead of waiting.
		if ( mbStop )
		{
			return;
		}
		
		// Set stop flag
		mbStop = true;
		
		// Wait for work thread end
		try 
		{
			if ( mThread != null )
			{
				mThread.join();
				mThread = null;
			}
		}
		catch (NullPointerException e)
		{
			Debug.e(TAG, e.toString());			
		}
		catch (Exception e) 
		{
			// do nothing			
		}
		
		// Reset flag
		mbStop = false;
	}
	
	public boolean isRecog()
	{
		// Once Stop or a sync Start has cleared mThread, this is false without checking the
		// thread.
		return (mThread==null)?false:mThread.isAlive();
	}


    /**
     * Reads up to ANBestIn[0] ranked results into NBestResult, keyed 0 upward, and writes the
     * count back into ANBestIn[0]. A nonpositive length from the engine is returned as is.
     */
    public int GetNBest(int ANBestIn[], LinkedHashMap<Integer, ResData> NBestResult)
    {
    	// Create new buffer
    	int nCnt = 0;
    	int nResLen = 0;
    	int nANBestOut[] = null;
    	int  nResultMaxLen[] = new int[1];
    	int arrayIdNum[] = null;
    	
    	// Query call with null buffers to learn the total text length and, in nResultMaxLen, the
    	// total ID count.
    	nResLen = mCNP.GetNBestResult(mACNPHandler[0], ANBestIn, null, nANBestOut, nResultMaxLen, null);
    	Debug.d(TAG, "nResLen = " + nResLen + ", nANBest[0] = " + ANBestIn[0]);
    	// When the engine has text but the request asks for 0 results, nothing is filled and 0 is
    	// returned.
    	if ( (nResLen > 0) && (ANBestIn[0] > 0) )
    	{
    		char chAResult[] = new char[nResLen];
    		int  arrayResultIDList[] = new int[nResultMaxLen[0]];
    		arrayIdNum = new int[ANBestIn[0]];
    		ResData objTemp = null;
    		
    		nResLen = mCNP.GetNBestResult(mACNPHandler[0], ANBestIn, chAResult, arrayIdNum, nResultMaxLen, arrayResultIDList);

    		Debug.d(TAG, "chAResult Len = " + chAResult.length);


    		int nHeader = 0;
    		int nTail = 0;
    		// Results are NUL-separated in chAResult and their IDs are packed one after another;
    		// "ab\0c\0" with counts [2, 1] gives "ab" with IDs 0-1 and "c" with ID 2.
    		for( int i = 0, nResultIDStart = 0; i < ANBestIn[0]; i++)
    		{
    			// Results are separated by '\0'
    			for( ; chAResult[nTail] != '\0'; nTail ++) 
    			{	
    			}
    			
    			String strResult = String.copyValueOf(chAResult, nHeader, nTail - nHeader);
    			int arrayTempIDLsit[] = new int[arrayIdNum[i]];
    			int j = 0;
    			for ( j = 0; j < arrayIdNum[i]; j++ )
    			{
    				arrayTempIDLsit[j] = arrayResultIDList[nResultIDStart + j];
    			}
    			
    			for ( j = 0; j < arrayIdNum[i]; j++ )
    			{
    				Debug.d(TAG, "ID[" + j + "]=" + arrayTempIDLsit[j]);

    			}
    			
				objTemp = new ResData(0, strResult, arrayIdNum[i], arrayTempIDLsit);
				NBestResult.put(i, objTemp);
				Debug.d(TAG, i + ", strResult = " + strResult);
				// Steps past the NUL so the next result starts at the next character.
				nTail++;
				nHeader = nTail;
				// Moves the ID offset past this result's IDs.
				nResultIDStart = nResultIDStart + arrayIdNum[i];
				nCnt++;
    		}
    		arrayIdNum = null;
    	}
    	else if ( nResLen <= 0 )
    	{
    		return nResLen;
    	}


    	ANBestIn[0] = nCnt;
    	return nCnt;
    }

    
	/**
	 * One N-best entry: the result text, its score (GetNBest always passes 0), and a list of at
	 * most 20 command IDs.
	 */
	public class ResData 
	{
	    private static final long serialVersionUID = 1L;
	    private int    mMaxIDNum = 20;
	    private String mResult[] = new String[1];
	    private int    mArrayIDList[] = new int[mMaxIDNum];
	    private int    mIDNum;
	    private int    mScore;

	    public ResData(int nScore, String strResult, int nIDNum, int arrayIDList[]) 
	    {	
	    	// IDs beyond 20 are dropped, so getIDNum can be smaller than the count the engine
	    	// reported.
	    	if ( nIDNum > mMaxIDNum )
	    	{
	    		mIDNum = mMaxIDNum;
	    	}
	    	else
	    	{
	    		mIDNum = nIDNum;
	    	}
	    	mScore = nScore;
	    	mResult[0] = strResult;
	    	for ( int i = 0; i < mIDNum; i++ )
	    	{
	    		mArrayIDList[i] = arrayIDList[i];
	    	}
	    }
	    
	    public int getScore()
	    {
	    	return mScore;
	    }
	    
	    public String getResult()
	    {
	    	return mResult[0];
	    }	    

	    public int getIDNum()
	    {
	    	return mIDNum;
	    }

	    public int getID( int nIndex )
	    {
	    	// An out-of-range index returns -1.
	    	return (nIndex<0 || nIndex >= mIDNum) ? -1 : mArrayIDList[nIndex];
	    }

	}	
	

}
