/*
 * Writes a WAV file in two passes. The constructor writes a zeroed header, writeData appends
 * samples and counts their bytes, and close reopens the file and overwrites its first 44 bytes
 * with the real header. setFormat may be called at any time before close, because only close reads
 * the format. close must be called once, after the last write; until then the header stays zeroed.
 */
package com.dorritec.polnav.mobile.vr.cvstar;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * PCM WAV file in the app's private files, with the canonical 44-byte header. The header is
 * reserved when the file is created and filled in by close, once the data size is known. Data is
 * written straight to the file, so it can be read back while the file is still open. The
 * cnaviplus recognizer uses it too.
 */
public class WaveFile
{
    private static final int HEADER_SIZE = 44;

    private Context mContext;
    private String mFileName;
    private FileOutputStream mOutputStream;

    private int mBits = 16;
    private int mChannels = 1;
    private int mSampleRate = 8000;
    /**
     * Bytes of sample data written so far; both size fields in the header are derived from it.
     */
    private int mDataLength = 0;

    /**
     * Creates or empties the file fileName with Context.openFileOutput.
     */
    public WaveFile(Context context, String fileName) throws IOException
    {
        mContext = context;
        mFileName = fileName;
        mOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        // 44 zero bytes hold the header's place, so sample data starts at offset 44.
        mOutputStream.write(new byte[HEADER_SIZE]);
    }

    /**
     * The format goes into the header written by close.
     */
    public void setFormat(int bits, int channels, int sampleRate)
    {
        mBits = bits;
        mChannels = channels;
        mSampleRate = sampleRate;
    }

    public void writeData(byte[] data) throws IOException
    {
        mOutputStream.write(data);
        // Counted after the write, so a write that throws does not change the sizes in the header.
        mDataLength += data.length;
    }

    /**
     * Samples are stored little-endian.
     */
    public void writeData(short[] data) throws IOException
    {
        writeData(Utility.convShortArray2ByteArray(data, 0, data.length));
    }

    public void close() throws IOException
    {
        mOutputStream.close();

        // RandomAccessFile in "rw" mode opens at offset 0 without truncating, so the header
        // replaces only the placeholder and the data is kept.
        RandomAccessFile file = new RandomAccessFile(mContext.getFileStreamPath(mFileName), "rw");
        try {
            file.write(getHeader());
        } finally {
            file.close();
        }
    }

    private byte[] getHeader()
    {
        // Bytes per frame: 16-bit mono gives 2.
        int blockAlign = mChannels * mBits / 8;
        ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes());
        // The RIFF size counts everything after this field, which is 36 header bytes plus the
        // data; for example, 16000 data bytes give 16036.
        header.putInt(HEADER_SIZE - 8 + mDataLength);
        header.put("WAVE".getBytes());
        header.put("fmt ".getBytes());
        header.putInt(16);                      // size of the fmt chunk
        header.putShort((short) 1);             // PCM
        header.putShort((short) mChannels);
        header.putInt(mSampleRate);
        // With the defaults of 8000 Hz and 16-bit mono, this is 8000 × 2 = 16000.
        header.putInt(mSampleRate * blockAlign); // bytes per second
        header.putShort((short) blockAlign);
        header.putShort((short) mBits);
        header.put("data".getBytes());
        header.putInt(mDataLength);
        return header.array();
    }
}
