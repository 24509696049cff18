/*
 * Runs one speech recognition session on a background thread, feeding 16-bit audio to the Vsr
 * engine in 80 ms blocks and reporting progress through a Handler. start() stores the recognizer
 * handle, picks the sample rate and model, and launches the runnable. The runnable sets up the
 * recorder (in microphone mode), sends MSG_RECOGNITION_START, then adds blocks until the engine
 * answers, the audio runs out, a block-count limit passes or mStop is seen. It then releases its
 * resources and sends MSG_RECOGNITION_END with the result code in arg1. stop() sets the shared
 * mStop flag and waits for the thread to finish before clearing it.
 */
package com.dorritec.polnav.mobile.vr.cvstar;

import android.os.Handler;
import android.util.Log;

import com.prilaren.engine.Vsr;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;

public class Recognizer
{
    private static final String LOG_TAG           = "Prilaren_CVStar_Recognizer";
    /**
     * Length of one audio block in milliseconds; the buffer size computed in the runnable holds
     * exactly this much audio at either rate, and mVSRTimeout is divided by it to get a block
     * limit.
     */
    private static final int    FRAME_TIME        = 80;
    /**
     * Values of start()'s action argument; any other value keeps the previous sample rate and
     * model choice.
     */
    private static final int    ACTION_8K_VSR     = 1;
    private static final int    ACTION_16K_VSR    = 2;

    private CVstar              mCVstarEngine;

    private boolean             mReadWaveFileToRecog   = false;
    private boolean             mStop                  = false;
    /**
     * Engine handle passed to every Vsr call; start() sets it before the thread runs.
     */
    private int                 mRecognizer            = 0;
    private Thread              mThread                = null;

    private Handler             mHandler               = null;
    /**
     * Engine timeout in milliseconds; it is cast to short for Vsr.SetTimeout, so values above
     * 32767 would wrap.
     */
    private int                 mVSRTimeout            = 6000;
    private int                 mSampleRate            = 8000;

    /**
     * Body of the recognition thread. Messages go out through dispatchMessage, which runs the
     * handler's code at once on this worker thread instead of queuing it on the handler's looper.
     */
    private Runnable            mVSRRunnable = new Runnable()
                                             {

                                                 public void run()
                                                 {
                                                     int ret = 0;
                                                     // Result reported in MSG_RECOGNITION_END; it stays
                                                     // FAIL when the audio ends or a read comes up short
                                                     // before the engine answers.
                                                     int msg = SDKMessage.MSG_RECOGNITION_FAIL;
                                                     DataInputStream inputStream = null;
                                                     boolean enableInputStream = false;
                                                     DataOutputStream outputStream = null;
                                                     boolean enableOutputStream = false;
                                                     WaveRecord recorder = new WaveRecord();
                                                     WaveFile waveFile = null;
                                                     boolean enableWaveFile = false;
                                                     // Fallback limit on blocks fed in microphone mode,
                                                     // with 10 blocks of slack beyond the engine's own
                                                     // timeout: 6000 / 80 + 10 = 85 blocks, about 6.8 s
                                                     // of audio.
                                                     int nTimeOutBlockNum = mVSRTimeout / FRAME_TIME + 10;
                                                     int nBlockNum = 0;
                                                     DataInputStream dataWavStream = null;
                                                     Log.d(LOG_TAG, String.format("mSample = %d, mVSRTimeout = %d", mSampleRate, mVSRTimeout));
                                                     // Audio priority keeps this loop scheduled promptly
                                                     // so reads keep pace with capture.
                                                     android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
                                                     // Bytes per block: at 8000 Hz this is 1280 bytes,
                                                     // i.e. 640 16-bit samples or 80 ms; at 16000 Hz it
                                                     // is 2560 bytes, 1280 samples, again 80 ms. The
                                                     // short array holds half the byte count.
                                                     int bufferByteLength = (int)(160 * mSampleRate / 1000);
                                                     short[] sample_data = new short[bufferByteLength/2];
                                                     if (mReadWaveFileToRecog == false) {
                                                         recorder.initialize(1,
                                                                             16,
                                                                             mSampleRate,
                                                                             bufferByteLength,
                                                                             25);
                                                         // A failed first setup is retried once with the same
                                                         // arguments; if that also fails,
                                                         // MSG_RECORDER_INITIALIZE_FAIL is sent and the
                                                         // thread returns without any START or END message.
                                                         if (recorder.isInitOK() == false) {
                                                             recorder.initialize(1,
                                                                                 16,
                                                                                 mSampleRate,
                                                                                 bufferByteLength,
                                                                                 25);
                                                             if (recorder.isInitOK() == false) {
                                                                 mHandler.dispatchMessage(mHandler.obtainMessage(SDKMessage.MSG_RECORDER_INITIALIZE_FAIL, 0, 0));
                                                                 return;
                                                             }
                                                         }
                                                     }
                                                     Log.d(LOG_TAG, "Record initialize success.");
                                                     // START is sent before any audio is read or the
                                                     // engine is started.
                                                     mHandler.dispatchMessage(mHandler.obtainMessage(SDKMessage.MSG_RECOGNITION_START, 0, 0));
                                                     try
                                                     {
                                                         if (mReadWaveFileToRecog) {
                                                             // The helper skips a 44-byte header and returns null
                                                             // on failure; a null stream makes the first
                                                             // getSampleInStream call throw, which ends the run
                                                             // as MSG_RECOGNITION_FAIL.
                                                             dataWavStream = Utility.getStreamByWavFile("/data/data/records.wav");
                                                         } else {
                                                             recorder.start();
                                                         }
                                                         Vsr.SetTimeout(mRecognizer, (short) mVSRTimeout);
                                                         // A nonzero return from StartRecognition is turned
                                                         // into an exception so that the catch and finally
                                                         // blocks report FAIL and clean up.
                                                         if ((ret = Vsr.StartRecognition(mRecognizer)) != 0) {
                                                             Log.d(LOG_TAG, "Fail to start recognition. error code =" + ret);
                                                             throw new Exception("Fail to start recognition");
                                                         }
                                                         // The label lets the switch cases leave the whole
                                                         // loop; a plain break there would only leave the
                                                         // switch.
                                                         recognition:
                                                         while(true) {
                                                             if (mReadWaveFileToRecog) {
                                                                 // A null block means fewer than bufferByteLength
                                                                 // bytes remain or a read failed, so a trailing
                                                                 // partial block is never fed to the engine.
                                                                 if ((sample_data = Utility.getSampleInStream(dataWavStream, bufferByteLength)) == null) {
                                                                     break;
                                                                 }
                                                             } else if(recorder.readShortWave(sample_data) != sample_data.length) {
                                                                 Log.d(LOG_TAG, "Fail to get record data from audio!");
                                                                 break;
                                                             }
                                                             ret = Vsr.AddSample(mRecognizer, sample_data, sample_data.length);
                                                             if(enableWaveFile){
                                                                 waveFile.writeData(sample_data);
                                                                 Log.d(LOG_TAG, "waveFile.writeData(sample_data);");
                                                             }
                                                             nBlockNum++;
                                                             // AddSample's return decides the outcome: 0 means a
                                                             // result is ready, -2 means the engine timed out,
                                                             // and any other value means keep feeding.
                                                             switch(ret) {
                                                             case 0:
                                                                 msg = SDKMessage.MSG_RECOGNITION_OK;
                                                                 Log.d(LOG_TAG, "MSG_RECOGNITION_OK");
                                                                 break recognition;
                                                             case -2: // recognizer timeout
                                                                 msg = SDKMessage.MSG_RECOGNITION_TIMEOUT;
                                                                 Log.d(LOG_TAG, "MSG_RECOGNITION_TIMEOUT");
                                                                 break recognition;
                                                             default:
                                                                if(!mReadWaveFileToRecog){
                                                                    // Only microphone input is capped by block count; a
                                                                    // file is read until it ends or the engine answers.
                                                                    // With the default 6000 ms, the 86th block without a
                                                                    // decision ends as TIMEOUT.
                                                                    if (nBlockNum > nTimeOutBlockNum) {
                                                                        msg = SDKMessage.MSG_RECOGNITION_TIMEOUT;
                                                                        Log.d(LOG_TAG, "MSG_RECOGNITION_TIMEOUT");
                                                                        break recognition;
                                                                    }
                                                                }
                                                             }
                                                             // mStop is checked after each block, so a stop takes
                                                             // effect within about one 80 ms read.
                                                             if (mStop) {
                                                                 msg = SDKMessage.MSG_RECOGNITION_ABORT;
                                                                 Log.d(LOG_TAG, "MSG_RECOGNITION_ABORT");
                                                                 break;
                                                             }
                                                         }
                                                     } catch (FileNotFoundException e) {
                                                         msg = SDKMessage.MSG_RECOGNITION_OPEN_WAVE_FAIL;
                                                         Log.d(LOG_TAG, "MSG_RECOGNITION_OPEN_WAVE_FAIL");
                                                     } catch (Exception e) {
                                                         msg = SDKMessage.MSG_RECOGNITION_FAIL;
                                                         Log.d(LOG_TAG, "MSG_RECOGNITION_FAIL");
                                                     } finally {
                                                         // Runs on every exit from the try, including
                                                         // exceptions, so the recorder is stopped and
                                                         // released before END is sent.
                                                         if (mReadWaveFileToRecog == false) {
                                                             recorder.stop();
                                                             Log.d(LOG_TAG, "recorder.stop();");
                                                             recorder.release();
                                                             Log.d(LOG_TAG, "recorder.release();");
                                                         }
                                                         // Close failures are ignored so that the END message
                                                         // below is still sent.
                                                         try {
                                                             if (dataWavStream != null) {
                                                                 dataWavStream.close();
                                                             }
                                                             if (enableInputStream) {
                                                                 inputStream.close();
                                                             }
                                                             if (enableOutputStream) {
                                                                 outputStream.close();
                                                             }
                                                             if (enableWaveFile) {
                                                                 waveFile.close();
                                                             }
                                                         } catch (Exception e) {}
                                                         // A stop request overrides any other result,
                                                         // including OK or FAIL reached in the same pass.
                                                         if (mStop) {
                                                             msg = SDKMessage.MSG_RECOGNITION_ABORT;
                                                         }
                                                     }
                                                     // arg1 carries the result code: OK, ABORT, TIMEOUT,
                                                     // OPEN_WAVE_FAIL or FAIL.
                                                     mHandler.dispatchMessage(mHandler.obtainMessage(SDKMessage.MSG_RECOGNITION_END, msg, 0));
                                                     Log.d(LOG_TAG, "Recognition ends : " + msg);
                                                 }
                                             };

    public Recognizer(CVstar cvstrEngine, Handler handler)
    {
        mCVstarEngine = cvstrEngine;
        mHandler = handler;
    }

    /**
     * The handle and rate are written to fields before the thread starts, and the runnable reads
     * them from there.
     */
    public void start(int recognizer, int action, String wavefile)
    {
        mRecognizer = recognizer;
        if (action == ACTION_16K_VSR) {
            mSampleRate = 16000;
            Vsr.SetVsrUse16kModel(true);
        } else if (action == ACTION_8K_VSR) {
            mSampleRate = 8000;
            Vsr.SetVsrUse16kModel(false);
        }
        // Each call wraps the same runnable in a new Thread.
        mThread = new Thread(mVSRRunnable);
        mThread.start();
    }

    /**
     * Blocks the caller, polling every 50 ms, until the worker has ended and sent
     * MSG_RECOGNITION_END. It must not be called from the handler's message code, since that code
     * runs on the worker thread and would wait on itself forever.
     */
    public void stop()
    {
        mStop = true;
        try
        {
            if(mThread != null)
            {
                while (mThread.isAlive())
                    Thread.sleep(50);
                mThread = null;
            }
        }catch(NullPointerException e)
        {
            Log.e(LOG_TAG, e.toString());
        }catch (Exception e) {

        }
        // Cleared only after the worker has exited, so the next start() is not aborted on its
        // first block.
        mStop = false;
    }
}
