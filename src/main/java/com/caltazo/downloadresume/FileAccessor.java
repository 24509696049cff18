package com.caltazo.downloadresume;

import android.util.Log;

import com.caltazo.log.LogHelper;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

/**
 * File operation class, used to write content to a file.
 */
public class FileAccessor implements Serializable{
	private static final long serialVersionUID = 1L;

	/** Random access to files */
	private RandomAccessFile savedFile = null;
	
	/***
	 * Constructor
	 * @param target_filename The filename where the result writes to
	 * @param pos  The position which the accessor will write data.
	 * @throws IOException If the file can't be opened or the position can't be set.
	 */
	public FileAccessor(String target_filename, long pos) throws IOException {
			// Mode "rw" creates a missing file and never truncates it, so bytes written earlier
			// survive and each accessor fills its own region from pos.
			savedFile = new RandomAccessFile(target_filename, "rw");
			savedFile.seek(pos);
	}

	/**
	 * Write data onto file.
	 * 
	 * @param bytes The bytes you want to write into file.
	 * @param off The start offset in the byte array.
	 * @param len The length of bytes you want to write.
	 * @return The written length, or -1 on error.
	 */
	public synchronized int write(byte[] bytes, int off, int len) {
		// Returns len on success and -1 after an IOException. The file pointer advances, so
		// consecutive calls write contiguously.
		int written_len = -1;
		try {
			savedFile.write(bytes, off, len);
			written_len = len;
		} catch (IOException e) {
			Log.e(LogHelper.getTag(this), "寫檔時發生錯誤,", e);
		}
		return written_len;
	}
}
