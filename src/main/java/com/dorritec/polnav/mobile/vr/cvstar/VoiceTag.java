/*
 * Trains a voice tag for one command on a background thread: a WAV file is fed in fixed-size
 * sample blocks to the Vsr synchronous trainer until it reports a result, then the detected speech
 * segment is saved as a WAV file and the trained model as a .dat file in app-private storage.
 * build() stores the command fields and starts the worker, which reports a start code (49) and a
 * finish code (50, with a status) through the Handler. stop() raises a volatile flag that the
 * worker checks after each block, then waits for the worker to end. getFileName() gives the base
 * name shared by the saving code and delete().
 */
package com.dorritec.polnav.mobile.vr.cvstar;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.prilaren.engine.Vsr;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class VoiceTag {
	private static final String LOG_TAG = "Prilaren_CVstar_VoiceTag";
			
	// temp file path for recording
	private static final String TEMP_FILE = "temp.wav";
	
	private static final int SAMPLE_RATE = 8000;
	private static final int FRAME_TIME = 80;  // ms
	/**
	 * Samples in one 80 ms frame at 8 kHz: 8000 * 80 / 1000 = 640.
	 */
	private static final int SAMPLE_PER_SHOOT = (SAMPLE_RATE * FRAME_TIME) / 1000;

	// receives the build status messages
	private Handler mHandler = null;
	private Context mContext = null;
	
	/**
	 * Recognizer handle passed as the first argument to every Vsr call.
	 */
	private int mRecognizer = 0;
	
	private String mCommand = null;
    
    private String mWavFile = null;

    /**
     * Volatile so the worker thread sees the value written by stop() on another thread.
     */
    private volatile boolean mStop = false;
    
    // thread of train command
    private Thread mTrainToneThread = null;
    
    private int mCommandType = 2;
    private int mCommandID = 2147483647;
    
    public VoiceTag(Context context, int recognizer, Handler handler) {
    	mContext = context;    
    	mRecognizer = recognizer;
    	mHandler = handler;
    }

    
    /**
     * The worker reads mCommand, mCommandID, mCommandType and mWavFile from these fields, so they
     * are assigned before the thread starts.
     */
    public void build(String command, int commandID, int commandType, String wavFile) {
    	
    	mCommand = command;	
    	mCommandType = commandType;
    	mCommandID = commandID;
        mWavFile = wavFile;
        mTrainToneThread = new Thread(mTrainCommandRunnable);
        mTrainToneThread.start();
    }

    
    public void delete(int commandID, int commandType) {
    	mCommand = null;	
    	mCommandType = commandType;
    	mCommandID = commandID;
        mWavFile = null;
        
        String fileName = getFileName(commandID, commandType); 
        
        // Because of the short-circuit &&, the .dat file is only deleted if the .wav deletion
        // succeeds, and the toast appears only when both succeed.
        if (mContext.deleteFile(fileName + ".wav") && mContext.deleteFile(fileName + ".dat")) {
	        Toast.makeText(mContext, "Voice tag deleted !!", Toast.LENGTH_SHORT).show();
        }
    	
    }
    
    
    /**
     * Blocks the caller, polling every 50 ms until the worker has ended. The flag is then cleared
     * so that a later build() is not stopped at once.
     */
    public void stop() {
    	mStop = true;
    	
		try {
			if (mTrainToneThread != null) {
	    		while (mTrainToneThread.isAlive()) {
					Thread.sleep(50);
	    		}
	    		mTrainToneThread = null;
	    	}
		} catch (NullPointerException e) {
	    	Log.e(LOG_TAG, e.toString());
		} catch (Exception e) {
	    }
		
		mStop = false;
    }
    
    
    // send status code(int) to monitor
    private void sendMessage(int what, int arg1, int arg2) {
		// Codes used here: 49 when a build starts, 50 when it finishes, with arg1 holding the
		// status code.
		mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2));
    }
    
    
    /**
     * Also stores the arguments in mCommandID and mCommandType. For example, type 1 and ID 7 give
     * "Pre_7". Any type other than 0 to 3 returns null.
     */
    public String getFileName(int commandID, int commandType) {
    	String fileName = null;
    	
    	mCommandID = commandID;   	
    	mCommandType = commandType;
    	 	
	    if (mCommandType == 0) {
	    	fileName = String.format("Single_%d", mCommandID);
	    }
	    else if (mCommandType == 1) {
	    	fileName = String.format("Pre_%d", mCommandID);
	    }
	    else if (mCommandType == 2) {
	    	fileName = String.format("Central_%d", mCommandID);
	    }
	    else if (mCommandType == 3) {
	    	fileName = String.format("Post_%d", mCommandID);
	    }
	    
	    return fileName;
    }
    
    
	private Runnable mTrainCommandRunnable = new Runnable() {
	    public void run() {
	    	int iRet = 0;
	        
	        // result codes: 1 trained, 2 stopped, 3 not trained, 4 file not found, 5 error
	        int iStatus;

	        short[] sampleData = null;
	        DataInputStream inputStream = null;
	        WaveFile waveFile = null;

	        Log.d(LOG_TAG, "Build voice tag starts");

	        try {
	        	// build started
		        sendMessage(49, 0, 0);
		        
		        Log.d(LOG_TAG, "Build voice tag step1");
		        
		        iRet = Vsr.InitSyncTrainerEx(mRecognizer, mCommand, mCommandID, 8);
		        
		        Log.d(LOG_TAG, "Build voice tag step2");		        
	            if(iRet != 0) {
	            	throw(new Exception("Fail to InitSyncTrainerEx()"));
	            }

		        inputStream = Utility.getStreamByWavFile(mWavFile);
			        
		        Log.d(LOG_TAG, "Build voice tag step3");		        
		        
	            waveFile = new WaveFile(mContext, TEMP_FILE);
	            waveFile.setFormat(16, 1, SAMPLE_RATE);
	            
	            int iLoop = 0;
	            // Requests 640 * 2 = 1280 per read.
	            int nSampleRead = SAMPLE_PER_SHOOT * 2;  // 80ms sampling time

	            Log.d(LOG_TAG, "Build voice tag step4");
	            
	            while(true) {
			        short[] tmpData = Utility.getSampleInStream(inputStream, nSampleRead);

			        Log.d(LOG_TAG, "Build voice tag step5");	            	
	            	
			        // keep the previous block when nothing new was read
	            	if(tmpData != null) {
	            		// If the first read returns null, sampleData stays null and the .length
	            		// access below throws, which ends the build with status 5.
	            		sampleData = tmpData;
	            	}
	            		
		        	Log.d(LOG_TAG, String.format("mRecognizer=%x", mRecognizer));
		        	Log.d(LOG_TAG, "sampleData=" + sampleData);
		        	Log.d(LOG_TAG, "sampleData.length=" + sampleData.length);
	            	
	                // Each block goes to the trainer and is also appended to the temp WAV, so the
	                // endpoints the trainer reports later can be located in that file.
	                iRet = Vsr.AddSyncTrainSample(mRecognizer, sampleData, sampleData.length, (short)0);
 	          
			        Log.d(LOG_TAG, "Build voice tag step6");	            	
	                
	                byte[] bTemp = Utility.convShortArray2ByteArray(sampleData, 0, sampleData.length);
	                
			        Log.d(LOG_TAG, "Build voice tag step7");	            	
	                
	                waveFile.writeData(bTemp);
            		
			        Log.d(LOG_TAG, "Build voice tag step8");	            	

	                iLoop++;
	            	
	                // A return of 0 gives status 1 (trained) and -2 gives status 3 (not trained).
	                // Any other value keeps the loop running until 101 blocks have been fed.
	                if(iRet == 0 || iRet == -2) {
	                	iStatus = (iRet == 0) ? 1 : 3;
	                	break;
	                }	
	                else if (iLoop > 100) {
	                	iStatus = 3;	
	                	break;
	                }
	                
	                // The stop flag is checked only after a whole block has been processed, so
	                // stopping waits for the current Vsr call to return.
	                if(mStop) {
	                	iStatus = 2;
	                	break;
	                }
	            }
	            
			    Log.d(LOG_TAG, "Build voice tag step9");	            	

	            
	            // Only a successful training writes the tag files. Stopped or failed runs only
	            // report their status.
	            if(iStatus == 1) {	    
	            	int nStartEPRet[] = new int[1];  
	            	int nEndEPRet[] = new int[1];
                
                	iRet = Vsr.CloseSyncTrainer(mRecognizer, nStartEPRet, nEndEPRet, null, null);
                
                	Log.d(LOG_TAG, String.format("CloseSyncTrainer() returne %d, Start EP 0 : %d, length 0 = %d", iRet, nStartEPRet[0], nEndEPRet[0]));
	                
                	// Cut the detected 16 bit speech segment out of the temp recording (44 byte header)
		            byte[] voiceData = new byte[(nEndEPRet[0] * 16) / 8];
	                
		            FileInputStream fin = mContext.openFileInput(TEMP_FILE);
		            try {
		    			// Offsets are in 16-bit samples, so they are converted to bytes and the
		    			// 44-byte header is skipped. For example, a start of 800 skips 1644 bytes,
		    			// and a length of 4000 reads 8000 bytes.
		    			fin.skip(((nStartEPRet[0] * 16) / 8) + 44);    
		    			fin.read(voiceData, 0, (nEndEPRet[0] * 16) / 8);
		            } finally {
		            	fin.close();
		            }
	                
			        Log.d(LOG_TAG, "Build voice tag step10");		  
			        
			        String fileName = getFileName(mCommandID, mCommandType); 
			        
			        WaveFile wav = new WaveFile(mContext, fileName + ".wav");
			        wav.setFormat(16, 1, SAMPLE_RATE);
		            wav.writeData(voiceData);
		            wav.close();
		            
			        Log.d(LOG_TAG, "Build voice tag step11");		            

		            int[] nModelLen = new int[1];
		            
                    DataOutputStream outputStream = new DataOutputStream(mContext.openFileOutput(fileName + ".dat", Context.MODE_PRIVATE));
		            // The first call passes a null model buffer to learn the model length. The
		            // second call fills an array of that size.
		            Vsr.GetSDCommandByID(mRecognizer, mCommandID, null, null, null, nModelLen, 8);
		            int[] nModel = new int[nModelLen[0]];
		            // Save train model to storage device
		            Vsr.GetSDCommandByID(mRecognizer, mCommandID, null, null, nModel, nModelLen, 8);
		            
			        Log.d(LOG_TAG, "Build voice tag step12");		                
		            
		            // The .dat layout is a count followed by that many ints, all written
		            // big-endian by DataOutputStream.
		            outputStream.writeInt(nModelLen[0]);
		            for(int i = 0; i < nModelLen[0]; i++) {
	                    outputStream.writeInt(nModel[i]);
	                    outputStream.flush();	                        
	                }
		            outputStream.close();
		            
			        Log.d(LOG_TAG, "Build voice tag step13");		                
	                
	            }	            
	            
	        } catch (FileNotFoundException e) {
	        	// Exceptions map to status 4 for a missing file and 5 for any other error.
	        	iStatus = 4;
	        	Log.e(LOG_TAG, e.toString());
	        } catch (IOException e) {
	        	iStatus = 5;
	        	Log.e(LOG_TAG, e.toString());
	        } catch (Exception e) {
	        	iStatus = 5;
	        	Log.e(LOG_TAG, e.toString());
	        } finally {
		        // Runs on every path, so the source stream and the temp WAV are closed even after
		        // an error. Failures while closing are ignored.
		        try {
		             if(inputStream != null) inputStream.close();
		             if(waveFile != null) waveFile.close();
		        } catch(Exception e) {}
	        }
	        
	        // build finished
	        sendMessage(50, iStatus, 0);
	        Log.d(LOG_TAG, "Build voice tag ends : " + iStatus);	            
	        
	    }
	};  
    
}
