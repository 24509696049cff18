package com.caltazo.downloadresume;

import android.util.Log;

import com.caltazo.log.LogHelper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * This class isn't Thread-safe. Don't use more than one thread to control
 * it.
 */
public class FileRetriver extends Thread {
	/** 下載時使用的user agent */
	public static final String USER_AGENT =
			"Mozilla/5.0 (Linux; Android 4.2.1; Nexus 7 Build/JOP40D) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166  Safari/535.19";

	/** 無法取得遠端檔案大小時回傳的值 */
	public static final long GET_FILE_ERROR = -2;
	/** 下載進度檔的副檔名 */
	public static final String TEMP_FILE_EXTEND_FILENAME = ".log";
	// Saves all instances of FileRetriver, case_insensitivity to
	// identify is it already in downloading.
	/** 下載中的所有檔案資訊存在此，方便確認是否已在下載 */
	private static Set<SiteAttribute> instanceSet = new HashSet<SiteAttribute>();

	/**
	 * Returns how many downloads are currently registered.
	 * 
	 * @param dummy
	 *            Not used.
	 * @return number of instanceSet.
	 */
	public static int getInstanceCount(FileRetriver dummy) {
		// The argument is ignored. instanceSet is static, so the count spans all downloads.
		return instanceSet.size();
	}

	/**
	 * Returns file length of specified URL, it returns {@link #GET_FILE_ERROR}
	 * if the server replies with an HTTP error, and -1 if reading fails.
	 * 
	 * @param fileURL
	 *            URL of file
	 * @return file size in Bytes.
	 */
	public static long requestFileSize(String fileURL) {
		URL url;
		int lenonth = -1;
		HttpURLConnection conn = null;

		try {
			url = new URL(fileURL);
			conn = (HttpURLConnection) url.openConnection();
			// Some servers block bot-like programs, so a browser User-Agent is sent.
			conn.setRequestProperty("User-Agent", USER_AGENT);
			// Since maybe the connection without User-Agent will be blocked,
			// we should check response code first.
			int response_code = conn.getResponseCode();
			// Any 4xx or 5xx response yields GET_FILE_ERROR (-2). Other codes fall through to the
			// length check.
			if (response_code >= HttpURLConnection.HTTP_BAD_REQUEST) {
				Log.e(LogHelper.getTag(FileRetriver.class),
						"Can't get remote file size, http error " + response_code);
				return GET_FILE_ERROR;
			}

			// getContentLength is -1 when the server sends no length. -1 is also what remains
			// after any exception.
			lenonth = (int) conn.getContentLength();
		} catch (Exception e) {
			Log.e(LogHelper.getTag(FileRetriver.class), "Read file size error,", e);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return lenonth;
	}

	// Source attribute
	private SiteAttribute siteAttr = null;

	// Progress file attribute
	private File progressFile = null;

	/**
	 * One slot per split. Split i covers bytes from start_pos[i] up to end_pos[i].
	 */
	private long[] start_pos = null, end_pos = null; // Start position and
														// end position
	/** Percentage between 0-100 */
	private int percentage = 0;
	private long remoteFileSize = -1; // The length of file
	private Splitter[] splitter = null; // The object used to download

	private boolean stop = false; // Stop flag
	private boolean isFirstTime = true;

	private boolean running = false;
	private boolean pending = false;
	private boolean isDownloadFinished = false;

	private long alreadyDownloadDataSize = 0; // Already download data size

	public interface ProgressCallback {
		/**
		 * @param downloadedSize
		 *            Downloaded file size, unit byte
		 * @param totalSize
		 *            total file size, unit byte
		 * @param percentage
		 *            Ranged 0-100
		 */
		void downloadProgress(long downloadedSize, long totalSize, int percentage);
	}

	/**
	 * A HashSet ignores duplicate callbacks and gives no call order.
	 */
	private Set<ProgressCallback> callbackList = new HashSet<ProgressCallback>();

	public FileRetriver(String remote_url, String local_dir, String local_filename, boolean process_from_scratch)
			throws IOException {
		this(new SiteAttribute(remote_url, local_dir, local_filename, 1), process_from_scratch);
	}

	public FileRetriver(String remote_url, String local_dir, String local_filename, int split_size, boolean process_from_scratch)
			throws IOException {
		this(new SiteAttribute(remote_url, local_dir, local_filename, split_size), process_from_scratch);
	}

	/**
	 * @param bean
	 * @param process_from_scratch
	 *            If this process_from_scratch equals true, it will delete
	 *            the download progress file.
	 * @throws IOException If the same file is already being downloaded.
	 */
	public FileRetriver(SiteAttribute bean, boolean process_from_scratch)
			throws IOException {
		siteAttr = bean;

		// Matching ignores case on both URL and filename. SiteAttribute inherits identity equals,
		// so this loop is the only duplicate guard and must run before the add.
		for (SiteAttribute sa : instanceSet) {
			if (siteAttr.getRemoteURL().equalsIgnoreCase(sa.getRemoteURL())
					&& siteAttr.getLocalFilename().equalsIgnoreCase(sa.getLocalFilename())) {
				// This file is in downloading. DONOT create another job.
				throw new IOException("已有相同的檔案正被下載中，不需要重新另起下載工作。");
			}
		}

		// Add this download into instanceSet.
		instanceSet.add(siteAttr);

		// The progress file sits beside the target, for example dir/map.bin.log.
		progressFile = new File(bean.getLocalDirectory() + File.separator
				+ bean.getLocalFilename() + TEMP_FILE_EXTEND_FILENAME);

		if (process_from_scratch && progressFile.exists()) {
			// Delete progress file right now.
			boolean delete_download_log_file_flag = progressFile.delete();
			Log.i(LogHelper.getTag(this), "刪除下載進度檔" + (delete_download_log_file_flag ? "完成" : "失敗"));
		}

		// The size must be known before read_nPos, which derives the downloaded count from it.
		remoteFileSize = requestFileSize(siteAttr.getRemoteURL());

		// Resume from the progress file if it exists and can be read.
		if (progressFile.exists() && read_nPos()) {
			isFirstTime = false;
		} else {
			// The directory didn't create yet, so create it now.
			if (!progressFile.getParentFile().exists()) {
				progressFile.getParentFile().mkdirs();
			}

			// Scenario
			// 1. Didn't set file position records, or user didn't remove progress file.
			// 2. User did something wrong. For example, change progress file from another task to this.
			isFirstTime = true;
			// These arrays stay zeroed until run() fills them from the remote size.
			start_pos = new long[bean.getSplitSize()];
			end_pos = new long[bean.getSplitSize()];
		}
	}

	/**
	 * Force stop download progress. There's no way to re-run this thread after
	 * forceStop() is called.
	 * */
	public void forceStop() {
		stop = true;
		// Before run() creates the splitters, only the stop flag is set.
		for (int i = 0; i < start_pos.length; i++) {
			if (splitter != null && splitter[i] != null) {
				splitter[i].forceStop();
			}
		}
	}

	public File getDownloadedFile() {
		return !isDownloadFinished ? null : new File(siteAttr.getLocalDirectory(), siteAttr.getLocalFilename());
	}
	
	public long getRemoteFileSize() {
		return remoteFileSize;
	}
	
	public boolean isDownloadFinished() {
		return isDownloadFinished;
	}

	public boolean isFirstTime() {
		return isFirstTime;
	}

	public boolean isPending() {
		return pending;
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Read start and end positions from the download progress file.
	 */
	private boolean read_nPos() {
		// Layout is an int split count, then a start long and an end long per split. run() indexes
		// these arrays by siteAttr's split size, so the stored count must match it.
		boolean is_success = false;
		DataInputStream input = null;
		try {
			input = new DataInputStream(new FileInputStream(progressFile));

			int split_size = input.readInt();
			if (split_size != siteAttr.getSplitSize()) {
				throw new IOException("Stored split count " + split_size + " differs from " + siteAttr.getSplitSize());
			}
			start_pos = new long[split_size];
			end_pos = new long[split_size];
			long notDownloadSize = 0; // Not download file size
			for (int i = 0; i < start_pos.length; i++) {
				start_pos[i] = input.readLong();
				end_pos[i] = input.readLong();
				// Remaining bytes are the sum of end minus start. For example, with size 1000 and
				// 300 remaining, 700 count as downloaded.
				notDownloadSize += (end_pos[i] - start_pos[i]);
			}

			alreadyDownloadDataSize = remoteFileSize - notDownloadSize;
			is_success = true;
		} catch (Exception e) {
			Log.e(LogHelper.getTag(this), "整理下載進度時發生錯誤,", e);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					// Do nothing
				}
			}
		}

		return is_success;
	}

	/**
	 * Register progress report callback.
	 * */
	public void registerCallback(ProgressCallback callback) {
		if (callback != null) {
			callbackList.add(callback);
		}
	}

	/**
	 * Remove callback from callback list.
	 * */
	public void removeCallback(ProgressCallback callback) {
		if (callback != null) {
			callbackList.remove(callback);
		}
	}

	/**
	 * Started download progress.
	 * */
	@Override
	public void run() {
		Log.v(LogHelper.getTag(this), "開始下載檔案");
		running = true;
		isDownloadFinished = false;
		try {
			// The job ends at once unfinished, so callers waiting on it see it end without the file.
			if (remoteFileSize == GET_FILE_ERROR) {
				Log.e(LogHelper.getTag(this), "[FileRetriver] Can't read file size.");
				return;
			}

			if (isFirstTime) {
				// With an unknown length no range can be set, so the job ends here unfinished.
				if (remoteFileSize == -1) {
					System.err.println("File Length is unknown!");
					return;
				} else if (remoteFileSize == -2) {
					System.err.println("File is not accessed!");
				} else {
					for (int i = 0; i < start_pos.length; i++) {
						// For example, size 1000 with 3 splits gives starts 0, 333 and 666 and
						// ends 333, 666 and 1000, so the last split also takes the remainder.
						start_pos[i] = i * (remoteFileSize / start_pos.length);
					}
					for (int i = 0; i < end_pos.length - 1; i++) {
						end_pos[i] = start_pos[i + 1];
					}
					end_pos[end_pos.length - 1] = remoteFileSize;
				}
			}
			// Start spliting in the specified substep
			splitter = new Splitter[siteAttr.getSplitSize()];
			for (int i = 0; i < splitter.length; i++) {
				splitter[i] = new Splitter(siteAttr.getRemoteURL(), siteAttr.getLocalDirectory()
						+ File.separator + siteAttr.getLocalFilename(), start_pos[i], end_pos[i], i);
				splitter[i].start();
			}
			long temp = 0;
			while (!stop) {
				// Saving before each poll means a restart resumes from the splitters' latest
				// positions.
				write_nPos();

				try {
					Thread.sleep(500);
				} catch (Exception e) {
				}
				boolean jobDoneCheck = true;
				long alreadyDLSize = 0;

				for (Splitter each : splitter) {
					// The sum is subtracted from the size below, so it is treated as bytes still
					// to fetch.
					alreadyDLSize += each.getWorkingOnSize();
				}

				for (Splitter each : splitter) {
					if (!each.isDwonloadFinished()) {
						jobDoneCheck = false;
						break;
					}
				}

				alreadyDownloadDataSize = remoteFileSize - alreadyDLSize;

				// Pending means no change across one 500 ms poll. The first poll compares against
				// 0.
				if (temp == alreadyDownloadDataSize) {
					pending = true;
					Log.v(LogHelper.getTag(this), "Download no further progress in last 500ms.");
				} else {
					pending = false;
				}

				temp = alreadyDownloadDataSize;

				if (alreadyDownloadDataSize >= remoteFileSize) {
					percentage = 100;
				} else {
					// This operation may lose precision.
					percentage = (int) (((long) alreadyDownloadDataSize * 100) / remoteFileSize);
				}

				for (ProgressCallback each : callbackList) {
					if (each == null) {
						// Remove all invalid callbacks.
						removeCallback(each);
					} else {
						each.downloadProgress(alreadyDownloadDataSize, remoteFileSize, percentage);
					}
				}

				// The progress file is deleted only once every split reports finished, so an
				// interrupted run keeps it for resuming.
				if (jobDoneCheck) {
					isDownloadFinished = true;
					Log.v(LogHelper.getTag(this), "檔案下載完成");
					boolean flag = progressFile.delete();
					Log.v(LogHelper.getTag(this), "下載紀錄檔刪除 " + (flag ? "完成" : "失敗"));
					break;
				}
			}
		} catch (Exception e) {
			Log.e(LogHelper.getTag(this), "下載檔案失敗", e);
			throw new RuntimeException(e);
		} finally {
			// Always unregisters, even on failure, so the same URL and file can be started again.
			instanceSet.remove(siteAttr);
			running = false;
		}
		running = false;

	}

	/**
	 * Write start and end positions to the download progress file.
	 */
	private void write_nPos() {
		DataOutputStream out = null;
		try {
			// FileOutputStream truncates, so each call rewrites the whole record in the format
			// read_nPos expects.
			out = new DataOutputStream(new FileOutputStream(progressFile));
			out.writeInt(start_pos.length);
			for (Splitter each : splitter) {
				out.writeLong(each.getStart_pos());
				out.writeLong(each.getEnd_pos());
			}
			out.flush();
		} catch (Exception e) {
			Log.e(LogHelper.getTag(this), "寫出時發生錯誤", e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// Ignore
				}
			}
		}
	}

}
