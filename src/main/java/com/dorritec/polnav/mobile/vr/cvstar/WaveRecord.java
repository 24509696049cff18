/*
 * Wraps one AudioRecord for mono PCM capture. initialize builds it with a buffer of at least four
 * of the caller's blocks. isInitOK must be true before start and readShortWave, because they use
 * the recorder without a null check. stop and release can be called in any state, and release
 * makes the object ready for another initialize.
 */
package com.dorritec.polnav.mobile.vr.cvstar;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.util.Log;

/**
 * Mono microphone input for the recognizers, read in blocks of 16-bit samples. The cspotter and
 * cnaviplus recognizers use it too.
 */
public class WaveRecord
{
    private static final String LOG_TAG = "Prilaren_CVstar_WaveRecord";

    private AudioRecord mAudioRecord = null;

    /**
     * A recorder left from an earlier call is released first, so a failed attempt can be tried
     * again. isInitOK tells whether this one worked.
     * @param audioSource MediaRecorder.AudioSource value, 1 is the microphone
     * @param bits 8 or 16 bits per sample
     * @param sampleRate samples per second
     * @param bufferBytes size of one block the caller reads; the recorder buffers four of them
     * @param autoEndThreshold not used here, the engines find the end of speech themselves
     */
    public void initialize(int audioSource, int bits, int sampleRate, int bufferBytes, int autoEndThreshold)
    {
        release();
        int encoding = (bits == 8) ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        // getMinBufferSize is negative for a format the device cannot record.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, encoding),
                                  bufferBytes * 4);
        // For example, blocks of 640 bytes ask for 2560 bytes whenever that exceeds the device
        // minimum. A negative minimum from an unsupported format loses to any positive block size.
        // A recorder built without throwing may still be uninitialised, which isInitOK reports.
        try {
            mAudioRecord = new AudioRecord(audioSource, sampleRate, AudioFormat.CHANNEL_IN_MONO, encoding, bufferSize);
        } catch (IllegalArgumentException e) {
            Log.e(LOG_TAG, e.toString());
            // Nulled so that isInitOK returns false and stop and release skip it.
            mAudioRecord = null;
        }
    }

    public boolean isInitOK()
    {
        return mAudioRecord != null && mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED;
    }

    public void start()
    {
        // Precondition: isInitOK() is true. After a failed initialize, mAudioRecord can be null
        // and this call throws.
        mAudioRecord.startRecording();
    }

    /**
     * Blocks until the array is full.
     * @return number of samples read; less than the array length when the recorder fails
     */
    public int readShortWave(short[] sampleData)
    {
        int total = 0;
        while (total < sampleData.length) {
            // One read may return fewer samples than asked, so the loop resumes at total; for
            // example, a 320-sample array can fill in two reads of 160.
            int read = mAudioRecord.read(sampleData, total, sampleData.length - total);
            // Zero or a negative error code ends the loop instead of retrying forever, and the
            // samples read so far are returned.
            if (read <= 0) {
                Log.d(LOG_TAG, "AudioRecord.read returned " + read);
                break;
            }
            total += read;
        }
        return total;
    }

    /**
     * Does nothing unless the recorder is recording, so it is safe after a failed initialize.
     */
    public void stop()
    {
        if (mAudioRecord != null && mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            mAudioRecord.stop();
        }
    }

    public void release()
    {
        if (mAudioRecord != null) {
            mAudioRecord.release();
            // Nulled so that a repeated release or a later stop does nothing.
            mAudioRecord = null;
        }
    }
}
