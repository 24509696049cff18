/*
 * Plays raw PCM through one streaming AudioTrack at a time. The calls go in order: init, start,
 * any number of write calls, waitPlayFinish, then stop and release. When init refuses the format
 * it leaves no track, and every later call then returns at once. The volatile stop flag lets
 * another thread end writing and waiting early, and it stays set until the next init clears it.
 * mWrittenBytes and mFrameBytes let waitPlayFinish turn the bytes written into the frame count it
 * waits for.
 */
package com.dorritec.polnav.mobile.vr.creader;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.util.Log;

import java.util.Arrays;

/**
 * Streams PCM to an AudioTrack. init builds a new track for each playback; stop and release may
 * be called any number of times, also before init.
 */
public class WavePlay
{
    private static final String LOG_TAG = "Prilaren_CReader_WavePlay";

    private AudioTrack mAudioTrack = null;
    private int mBufferSize = 0;
    /**
     * Defaults describe 16-bit mono until init sets the real format.
     */
    private int mBits = 16;
    private int mFrameBytes = 2;
    /**
     * Counts only the bytes the track accepted, so a failed write adds nothing to the wait.
     */
    private long mWrittenBytes = 0;
    private volatile boolean mStopFlag = false;

    /**
     * Clears the stop flag for the new playback.
     * @param streamType AudioManager stream, 3 is STREAM_MUSIC
     * @param volume gain from 0.0 to 1.0 for every channel
     * @return false when no track could be made for this format
     */
    public boolean init(int streamType, int channels, int bits, int sampleRate, float volume)
    {
        // Any track from an earlier playback is released first, so a second init never leaves the
        // old one open.
        release();
        // Any channel count other than 2 is played as mono, and any bit depth other than 8 as
        // 16-bit.
        int channelConfig = (channels == 2) ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        int encoding = (bits == 8) ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        // getMinBufferSize returns an error code below zero when the rate, channel layout or
        // encoding is not supported.
        mBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, encoding);
        if (mBufferSize <= 0) {
            Log.e(LOG_TAG, "Unsupported format, getMinBufferSize returned " + mBufferSize);
            return false;
        }
        try {
            // The track's buffer is exactly the minimum size, and waitPlayFinish uses the same
            // size for its block of silence.
            mAudioTrack = new AudioTrack(streamType, sampleRate, channelConfig, encoding, mBufferSize, AudioTrack.MODE_STREAM);
        } catch (IllegalArgumentException e) {
            Log.e(LOG_TAG, e.toString());
            mAudioTrack = null;
            return false;
        }
        // A constructor that does not throw can still produce an uninitialised track. release()
        // nulls mAudioTrack, so later calls return early.
        if (mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            release();
            return false;
        }
        mAudioTrack.setStereoVolume(volume, volume);
        mBits = bits;
        // Bytes per frame: for example, 2 channels of 16 bits give 4.
        mFrameBytes = channels * bits / 8;
        mWrittenBytes = 0;
        mStopFlag = false;
        return true;
    }

    /**
     * Starts playback, then writes data when it is not null.
     */
    public void start(byte[] data, int offset, int length)
    {
        if (mAudioTrack == null) {
            return;
        }
        // play() comes before the first write, so the data is queued on a track that is already
        // playing.
        mAudioTrack.play();
        if (data != null && length > 0) {
            write(data, offset, length);
        }
    }

    /**
     * Blocks until the track has taken the whole buffer. Nothing is written once the stop flag
     * is set.
     */
    public void write(byte[] data)
    {
        write(data, 0, data.length);
    }

    private void write(byte[] data, int offset, int length)
    {
        if (mAudioTrack == null || mStopFlag) {
            return;
        }
        // In stream mode this write blocks and returns either the bytes accepted or a negative
        // error code. Only positive counts are added.
        int written = mAudioTrack.write(data, offset, length);
        if (written > 0) {
            mWrittenBytes += written;
        }
    }

    /**
     * Returns once every written frame has been played, or when the stop flag is set. A stream
     * track starts playing only when its buffer is full, so one buffer of silence pushes the last
     * data out.
     */
    public void waitPlayFinish()
    {
        if (mAudioTrack == null) {
            return;
        }
        // For example, 32000 bytes of 16-bit mono are 16000 frames, and the loop waits until the
        // playback head reaches 16000.
        long frames = mWrittenBytes / mFrameBytes;
        byte[] silence = new byte[mBufferSize];
        if (mBits == 8) {
            // 0x80 is the zero level of unsigned 8-bit samples. For 16-bit, the zero-filled array
            // is already silence.
            Arrays.fill(silence, (byte) 0x80);
        }
        // This write can block while the track drains. Its frames are not counted, so the wait can
        // end before the silence has played.
        mAudioTrack.write(silence, 0, silence.length);
        while (!mStopFlag && mAudioTrack.getPlaybackHeadPosition() < frames) {
            try {
                // Polls every 10 ms; an interrupt ends the wait.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    public void setStopFlag(boolean stop)
    {
        mStopFlag = stop;
    }

    /**
     * Stops at once and drops whatever is still queued.
     */
    public void stop()
    {
        if (mAudioTrack != null && mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            // pause comes before flush because flush only drops queued data on a paused or stopped
            // track. stop then ends playback.
            mAudioTrack.pause();
            mAudioTrack.flush();
            mAudioTrack.stop();
        }
    }

    public void release()
    {
        // Nulling the field lets a repeated release do nothing and lets init build a fresh track.
        if (mAudioTrack != null) {
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }
}
