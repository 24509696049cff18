/*
 * Mutable record for one download job: the remote URL, the local directory and file name, and the
 * number of parallel splits. FileRetriver builds the progress file path from the directory and
 * name, and it rejects a new job whose URL and name match a running one, ignoring case.
 */
package com.caltazo.downloadresume;

/**
 * To save site information, including local and remote file information.
 */
public class SiteAttribute {
	private String remoteURL, localDirectory, localFilename;
	/**
	 * Sets the length of the position arrays. A progress file storing a different count is
	 * rejected.
	 */
	private int splitSize;

	public SiteAttribute(String remoteURL, String localDirectory, String localFilename, int splitSize) {
		super();
		this.remoteURL = remoteURL;
		this.localDirectory = localDirectory;
		this.localFilename = localFilename;
		this.splitSize = splitSize;
	}

	public String getRemoteURL() {
		return remoteURL;
	}

	public void setRemoteURL(String remoteURL) {
		this.remoteURL = remoteURL;
	}

	public String getLocalDirectory() {
		return localDirectory;
	}

	public void setLocalDirectory(String localDirectory) {
		this.localDirectory = localDirectory;
	}

	public String getLocalFilename() {
		return localFilename;
	}

	public void setLocalFilename(String localFilename) {
		this.localFilename = localFilename;
	}

	public int getSplitSize() {
		return splitSize;
	}

	public void setSplitSize(int splitSize) {
		this.splitSize = splitSize;
	}


}
