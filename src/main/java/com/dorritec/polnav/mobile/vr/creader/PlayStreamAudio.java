/*
 * Plays a queued list of speech and audio items through a native stream engine and a PCM output.
 * Callers fill a playlist with typed items, then start launches two threads. The data thread hands
 * a snapshot of the playlist to the engine, whose callback appends PCM buffers to a shared queue.
 * The playback thread drains that queue into WavePlay and reports TTS_PLAY_START and TTS_PLAY_END
 * through the handler. The mIsPlaying flag ties the two threads to stop, and init must succeed
 * first because start, stop and release all call the engine.
 */
package com.dorritec.polnav.mobile.vr.creader;

import android.content.Context;
import android.os.Handler;
import android.os.Process;
import android.util.Log;

import com.prilaren.engine.PlayStreamMgr;

import java.util.LinkedList;
import java.util.Vector;

public class PlayStreamAudio implements PlayStreamMgr.AudioCallback{	
    private static final String LOG_TAG =	"Prilaren_CReader_PlayStreamAudio";
	
    public static final int TTS_PLAY_START = 500;
    public static final int TTS_PLAY_STOP = 501;
    public static final int TTS_PLAY_END = 502;
	
    public static final int TTS_PLAY_STATUS_ABORT = 601;
    public static final int TTS_PLAY_STATUS_OK = 602;
	
    /**
     * Shared by every instance; each asynchronous start increments it, and it travels as arg2 of
     * the play messages.
     */
    private static int m_iId = 0;
    private static int mSampleRate = 16000;
    /**
     * Static and read only when the playback thread opens the output, so setVoluem affects the
     * next playback rather than the current one.
     */
    private static float m_fVolume = 1.0f;
    private static short[] m_sBeep = null;
	
    private WavePlay mWavePlay = new WavePlay();
    /**
     * PCM buffers filled by the engine callback and drained by the playback thread, guarded by
     * locking the list itself.
     */
    private LinkedList<byte[]> mDataItems = new LinkedList<byte[]>();
    private Thread mPlayThread = null;
    private Thread mDataThread = null;
    private PlayStreamMgr mStreamMgr;
    private Context mContext = null;
    private boolean mIsPostAtEnd = true;
    private boolean mIsPlaying = false;
    private int mCountFrames = 0;
    private Handler mHandler;
    /**
     * Each item takes two consecutive entries, an int[1] type code and then its payload: 1 is
     * prefixed TTS text, 3 a file path, 4 a sample buffer and 5 a silence length.
     */
    private Vector<Object> mItems;

    /**
     * Returned by init and passed to every engine call; release sets it back to 0.
     */
    private long mTTSHandle = 0;
	
    public PlayStreamAudio(Context context, Handler handler)
    {       
        mContext = context;
        //handler
        mHandler = handler;
        //stream play list
        mItems = new Vector<Object>();
    }
	
    public synchronized boolean init(String sLibPath, String sDataPath, short nLangCode, String sVoiceName) {

        Log.i(LOG_TAG, String.format("PlayStreamMgr init(%s, %s, %d, %s)", sLibPath, sDataPath, nLangCode, sVoiceName));

        mStreamMgr = new PlayStreamMgr(this);
        int[] arrayRes = new int[1];

        mTTSHandle = mStreamMgr.init(mContext, nLangCode, sLibPath, sDataPath, sVoiceName, arrayRes);

        // The engine reports its result through arrayRes[0]; any nonzero value counts as failure,
        // whatever handle came back.
        if (arrayRes[0] != 0) {
			
            Log.w(LOG_TAG, String.format("PlayStreamMgr init fail! ...%d", arrayRes[0]));

            return false;
        }

        return true;
    }

    public synchronized void release() {

        // Playback is stopped first so that neither thread still uses the handle when the engine
        // frees it.
        stop(0);
        mStreamMgr.release(mTTSHandle);
        mTTSHandle = 0;
        mStreamMgr = null;

        mWavePlay.setStopFlag(true);
        mWavePlay.stop();
        mWavePlay.release();
    }

    public void setSpeedEx(int nSpeed, int nTTSIndex){
        // Not implement yet.
    }
	
    public void clearItems() {
        synchronized(mItems) {
            mItems.clear();
        }
    }
	
    public void addTTSAudioItem(String msg, int ttsType) {
		
        StringBuffer sb = new StringBuffer();
        // The text gets a two-letter prefix, 'A' and then 'A' plus the type, so CREADER_TYPE_NAME
        // (1) turns "Hello" into "ABHello".
        sb.append((char) 'A');
        sb.append((char) ('A' + ttsType));
        sb.append(msg);
        String msg2 = sb.toString();
		
        addAudioItem(1, msg2);
    }
	
    public void addWaveFileAudioItem(String filePath) {
        addAudioItem(3, filePath);
    }
	
    public void addWaveBufferAudioItem(short[] samples, boolean is16k) {
        if (samples.length > 0) {
            // The first sample is overwritten in the caller's array with a rate flag, 0 for 16 kHz
            // and 1 otherwise, so it carries no audio; an empty array adds nothing.
            samples[0] = (short) (is16k ? 0 : 1);
            addAudioItem(4, samples);
        }
    }
	
    private void addBeep() {
        if (m_sBeep != null && m_sBeep.length > 0) {
            addWaveBufferAudioItem(m_sBeep, true);
            
        } else {
            Log.d(LOG_TAG, "Without beeping resource");
        }
    }
	
    public void addSilenceAudioItem(int len) {
        // The length is wrapped in an array so that every payload is an object.
        int[] lens = new int[1];
        lens[0] = len;
        addAudioItem(5, lens);
    }
	
    private void addAudioItem(int type, Object obj) {
		
        int[] typeArray = new int[1];
        typeArray[0] = type;
		
        // Both entries go in under one lock, so a snapshot taken by the data thread never holds a
        // type without its payload.
        synchronized (mItems) {
            mItems.add(typeArray);
            mItems.add(obj);
        }
    }
	
    public boolean IsPlaying() {
        return mIsPlaying;
    }
	
    public int play(boolean postAtEnd, boolean sync) {

        return start(true, sync);
    }
	
    public synchronized void setVoluem(float fVolume) {
        m_fVolume = fVolume;
    }
	
    /**
     * With no items, TTS_PLAY_END is sent with status OK and 0 is returned without touching any
     * running playback. Otherwise the previous playback is stopped and both threads start. In sync
     * mode the call waits, off the monitor, until they end or a stop ends them, and returns 0;
     * otherwise it returns the new id.
     */
    public synchronized int start(boolean postAtEnd, boolean sync) {
		
        int iId = 0;
		
        if (mItems.isEmpty()) {
            mHandler.dispatchMessage(mHandler.obtainMessage(TTS_PLAY_END, TTS_PLAY_STATUS_OK, m_iId));
            return 0;
        }
		
        // The previous threads are ended and the PCM queue emptied before new ones start; stop can
        // run here because the calling thread already holds this monitor.
        stop(0);
		
        // Only asynchronous starts advance the id, so if m_iId is 4 an async start returns 5,
        // while a sync start returns 0.
        if (sync == false)
            iId = ++m_iId;
        mIsPostAtEnd = postAtEnd;
        mIsPlaying = true;
        mDataItems.clear();
		
        mDataThread = new Thread(mDataRunnable);
        mDataThread.start();
        mPlayThread = new Thread(mPlaybackRunnable);
        mPlayThread.start();
		
        if (sync == true) {
            try {
                // wait, unlike join, lets go of the monitor, so stop, or a newer start, can end this
                // playback meanwhile; the fields are cleared only while they hold its threads.
                Thread dataThread = mDataThread, playThread = mPlayThread;
                while (mPlayThread == playThread && (dataThread.isAlive() || playThread.isAlive()))
                    wait(10);
                if (mPlayThread == playThread) {
                    mDataThread = null;
                    mPlayThread = null;
                }
            } catch (InterruptedException e) {
			
            }
        }
		
        return iId;
    }
	
    public synchronized void stop(long lPend) {
		
        // Clearing the flag first makes the callback drop new buffers and the playback loop exit,
        // and a data thread that has not yet run returns at once.
        mIsPlaying = false;
		
        mWavePlay.setStopFlag(true);
		
        // The engine is told to stop before the joins below wait on the data thread.
        mStreamMgr.stop(mTTSHandle);
		
        try {
			
            if (mDataThread != null) {
                // Each thread gets five joins of 3 s each: nWait is checked as 0, 1, 2 and 3, then
                // 4 > 3 succeeds, so after about 15 s it is interrupted, given 600 ms more, and
                // its field is cleared either way.
                int nWait = 0;
                while (true) {
                    mDataThread.join(3000);
                    if (!mDataThread.isAlive()) {
                        mDataThread = null;
                        break;
                    } else if (nWait++ > 3) {
                        mDataThread.interrupt();
                        mDataThread.join(600);
                        mDataThread = null;
                        break;
                    }
                }
			
            }
			
            if (mPlayThread != null) {
                int nWait = 0;
                while (true) {
                    mPlayThread.join(3000);
                    if (!mPlayThread.isAlive()) {
                        mPlayThread = null;
                        break;
                    } else if (nWait++ > 3) {
                        mPlayThread.interrupt();
                        mPlayThread.join(600);
                        mPlayThread = null;
                        break;
                    }
                }
            }
            // An optional extra pause of lPend milliseconds, after the threads are gone.
            if (lPend > 0)
                Thread.sleep(lPend);
			
        } catch (Exception e) {
		
        }
		
        // The queue and the output are reset only after both threads have ended, so no write
        // overlaps the release.
        mDataItems.clear();
        mWavePlay.stop();
        mWavePlay.release();
    }

    @Override
    public int audioCallbackMethod(int nCallBackType, int lpVoid, byte[] wavBuf, int nSize) {

        switch (nCallBackType) {
          // PCM data from the engine
          case 0:
              // Buffers that arrive after a stop are dropped.
              if (nSize > 0 && mIsPlaying) {
                // nSize counts bytes of 16-bit audio, so shifting by one gives samples: 3200 bytes
                // add 1600, which is 0.1 s at 16 kHz.
                mCountFrames += (nSize >> 1);
                synchronized (mDataItems) {
                    mDataItems.addLast(wavBuf);
                }
              } 
              break;
        }

        return 0;
    }
	
    private Runnable mDataRunnable = new Runnable() {

        public void run() {

            Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);

            if (!mIsPlaying)
                return;

            Object [] oItems;
            
            synchronized (mItems) {
                // A copy is taken so that items cleared or added during processing do not change
                // this run.
                oItems = mItems.toArray();
            }

            mStreamMgr.process(mTTSHandle, oItems);
        }
    };
	
    private Runnable mPlaybackRunnable = new Runnable() {
	
        public void run() {
		
            Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
            // Status starts as abort and becomes OK only if the loop finishes with playback still
            // active.
            int m_iStatusCode = TTS_PLAY_STATUS_ABORT;
            mHandler.dispatchMessage(mHandler.obtainMessage(TTS_PLAY_START, m_iStatusCode, m_iId));
		
            mWavePlay.stop();
            mWavePlay.release();
		
            // Writing happens only if the output opens and no stop arrived in the meantime.
            if (mWavePlay.init(3, 1, 16, mSampleRate, m_fVolume) && mIsPlaying) {
			
                byte[] byBuf;
                mCountFrames = 0;
                mWavePlay.start(null, 0, 0);
                try {
                    // A 100 ms pause after the output starts, before the first buffer is written.
                    Thread.sleep(100);
                } catch (Exception e) {
                }
			
                while (mIsPlaying) {
                    byBuf = null;

                    synchronized (mDataItems) {
			
                        if (!mDataItems.isEmpty()) {
                            byBuf = mDataItems.removeFirst();
                        } 
                    }

                    if (byBuf != null) {
                        mWavePlay.write(byBuf);
                    } else {
                        // An empty queue ends the loop only once the data thread has finished;
                        // until then it polls every 1 ms. A stop may already have cleared
                        // mDataThread, which also ends the loop.
                        if (mDataThread != null && mDataThread.isAlive()) {
                            try {
                                Thread.sleep(1);
                            } catch (InterruptedException e) {
                            }
                        } else
                            break;
                    }
                }

                // Still playing means the queue ran dry normally, so the remaining audio is
                // drained; after a stop the status stays abort.
                if (mIsPlaying) {
                    mWavePlay.waitPlayFinish();
                    m_iStatusCode = TTS_PLAY_STATUS_OK;
                }
            }

            mWavePlay.stop();
            // When the caller asked for no end notice, no TTS_PLAY_END is posted and this thread
            // leaves mIsPlaying set.
            if (mIsPostAtEnd && mHandler != null) {
                mHandler.dispatchMessage(mHandler.obtainMessage(TTS_PLAY_END, m_iStatusCode, m_iId));
                mIsPlaying = false;
            }
        }
    };

    /**
     * Replaces the playlist with the beep buffer, or leaves it empty if none is loaded, ready for
     * a later start.
     */
    public void prepareBeep() {
        clearItems();
        addBeep();
    }
}
