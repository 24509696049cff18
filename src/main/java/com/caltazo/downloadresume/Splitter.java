/*
 * Downloads one byte range of a remote file on its own thread and writes it through a FileAccessor
 * opened at the range start. The constructor fixes the range and the remaining size. run()
 * requests data from start_pos onward and reads 128 KB chunks, advancing start_pos and the
 * counters until the range is covered, the stream ends or forceStop() is called. Callers poll the
 * getters for progress and isDwonloadFinished() for completion.
 */
package com.caltazo.downloadresume;

import android.util.Log;

import com.caltazo.log.LogHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Splitter extends Thread {
	public static final int BUFFER_SIZE = 1024 * 128; // 每次讀取 128 KB;
	private long aleradyDownloadSize = 0; // 已經下載的容量;
	private long workingOnSize = 0; // 待下載的容量，若此值等於 0 表示下載任務結束;
	private boolean downloadFinished = false; // 此下載任務是否下載完成;
	private long end_pos = 0; // 最終下載位置;
	private FileAccessor fileAccessor = null; // 寫入檔案作業;
	private String remoteURL = null; // 遠端位置;
	private int spiltterId = 0; // 此下載任務的序號;

	private long start_pos = 0; // 目前下載位置;

	private boolean stop = false; // 是否停止下載;

	public Splitter(String remoteURL, String localFilename, long start_pos, long end_pos, int spiltterId) throws IOException {
		this.remoteURL = remoteURL;
		this.start_pos = start_pos;
		this.end_pos = end_pos;
		this.spiltterId = spiltterId;
		fileAccessor = new FileAccessor(localFilename, start_pos);
		// For example, start_pos 1000 and end_pos 5000 leave 4000 bytes to fetch; zero means the
		// piece needs no more data.
		workingOnSize = end_pos - start_pos; // 待下載的容量;
	}

	@Override
	public String toString() {
		return "Splitter [spiltterId=" + spiltterId + ", start_pos=" + start_pos + ", end_pos=" + end_pos +
				", aleradyDownloadSize=" + aleradyDownloadSize + ", workingOnSize=" + workingOnSize +
				"]";
	}

	/**
	 * 強制停止;
	 */
	public void forceStop() {
		stop = true;
		Log.v(LogHelper.getTag(this), "Splitter " + this.spiltterId + " been called to stop!");
	}

	public long getAleradDownloadSize() {
		return aleradyDownloadSize;
	}

	public long getEnd_pos() {
		return end_pos;
	}

	public int getSpiltterId() {
		return spiltterId;
	}

	public long getStart_pos() {
		return start_pos;
	}

	public long getWorkingOnSize() {
		return workingOnSize;
	}

	public boolean isDwonloadFinished() {
		return downloadFinished;
	}

	@Override
	public void run() {
		Log.v(LogHelper.getTag(this), "分割下載執行緒-" + spiltterId);
		// An empty range needs no connection, so it is marked finished at once; a piece whose
		// start already reached its end ends here.
		if (start_pos == end_pos) {
			downloadFinished = true;
			Log.i(LogHelper.getTag(this), "此分割已下載完成：" + toString());
			return;
		}
		InputStream in = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(remoteURL);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("User-Agent",
									"Mozilla/5.0 (Linux; Android 4.2.1; Nexus 7 Build/JOP40D) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166  Safari/535.19");
			// 從目前下載位置開始請求;
			String rangeValue = "bytes=" + (start_pos) + "-";
			conn.setRequestProperty("RANGE", rangeValue);
			conn.setRequestMethod("GET");
			// For a non-zero offset, any code but 206 means the server ignored the range and would
			// send from byte 0, which would put the wrong bytes at start_pos.
			if (start_pos > 0 && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("Unexpected response code for range request: " + conn.getResponseCode());
			}
			in = conn.getInputStream();
			byte[] buf = new byte[BUFFER_SIZE];
			int read_size = 0;
			while ((read_size = in.read(buf, 0, buf.length)) != -1 && start_pos < end_pos && !stop) { // 判斷是否結束或需要停止;
				int writeSize = fileAccessor.write(buf, 0, read_size);
				// start_pos advances by what the accessor reports written, while
				// aleradyDownloadSize counts the bytes read.
				start_pos += writeSize;
				aleradyDownloadSize += read_size;
				workingOnSize = end_pos - start_pos;
				try {
					Thread.sleep(1); // 暫停 1 毫秒;
				} catch (Exception e) {
				}
			} // while
			// After a forced stop downloadFinished stays false, with start_pos marking where the
			// piece stopped.
			if (!stop) {
				downloadFinished = true;
			}
		} catch (Exception e) {
			Log.v(LogHelper.getTag(this), "分割下載時發生錯誤:" + toString(), e);
			// Failures leave the thread as a RuntimeException, and the finally block closes the
			// stream and the connection first.
			throw new RuntimeException(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
