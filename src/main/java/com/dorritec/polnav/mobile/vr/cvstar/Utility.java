package com.dorritec.polnav.mobile.vr.cvstar;

import android.util.Log;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class Utility
{
    private static final String LOG_TAG = "Prilaren_CVstar_Utility";

    /**
     * Read stream and convert to short array
     * @param inputStream  Input DataInputStream
     * @param byteLength Specific number of bytes intent to read
     * @return short array from stream, or null if not enough data is available or reading fails
     * @see DataInputStream
     */
    public static short[] getSampleInStream(DataInputStream inputStream, int byteLength)
    {
        short[] sampleData = null;

        try {
            // Returns null when fewer than byteLength bytes remain, so a trailing partial block is
            // never returned. byteLength should be even.
            if (inputStream.available() >= byteLength) {
                sampleData = new short[byteLength / 2];
                byte[] data = new byte[sampleData.length * 2];
                inputStream.read(data, 0, byteLength);
                for (int i = 0; i < sampleData.length; i++) {
                    // Little-endian 16-bit samples: bytes 0x34, 0x12 give 0x1234.
                    sampleData[i] = (short) ((data[2 * i + 1] & 0xFF) << 8 | (data[2 * i] & 0xFF));
                }
            }
        } catch (IOException e) {
            sampleData = null;
        }
        return sampleData;
    }

    /**
     * Skip the 44-byte WAV file header to the sample data.
     * @param fileName path of the WAV file
     * @return DataInputStream positioned at the sample data, or null on failure
     * @see DataInputStream
     */
    public static DataInputStream getStreamByWavFile(String fileName)
    {
        DataInputStream dataInputStream = null;

        try {
            // A missing file raises FileNotFoundException, which is an IOException, so it is
            // caught below and null is returned.
            dataInputStream = new DataInputStream(new FileInputStream(fileName));
            // Assumes the canonical 44-byte header; any extra chunks before the data would be read
            // as samples.
            dataInputStream.skip(44);
        } catch (NullPointerException e) {
            Log.e(LOG_TAG, String.format("Wave File Not Found !! (%s)", fileName));
            dataInputStream = null;
        } catch (IOException e) {
            Log.e(LOG_TAG, e.toString());
            dataInputStream = null;
        }
        return dataInputStream;
    }


    public static byte[] convShortArray2ByteArray(short[] shortArray, int offset, int length)
    {
        // Inverse of getSampleInStream: 0x1234 becomes bytes 0x34, 0x12. offset + length must not
        // exceed the array length.
        byte[] byteArray = new byte[length * 2];
        for (int i = 0; i < length; i++) {
            byteArray[i * 2 + 1] = (byte) ((shortArray[offset + i] & 0xFF00) >>> 8);
            byteArray[i * 2] = (byte) ((shortArray[offset + i] & 0xFF));
        }
        return byteArray;
    }
}
