/*
 * Downloads traffic-flow data for the grid cells that the native navigation engine asks for, then
 * hands each saved file back to the engine to parse. setPolnavAndroidApplication registers
 * GridTraverseCB with the engine. Each callback turns its two strings into a URL, an output path
 * and a region, and appends them as a Message to the shared synchronized queue. Start turns
 * traffic flow on in the engine and launches five worker threads. Each worker takes requests from
 * the head of that queue, fetches the URL with retries, writes the body to disk and calls
 * ParseTrafficFlowData. Stop turns traffic flow off and interrupts the workers.
 */
package com.dorritec.polnav.mobile.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.googlecode.javacpp.WCharPointer;
import com.dorritec.polnav.mobile.comm.StringUtil;
import com.dorritec.polnav.mobile.caltazo.PolnavSdkApplication;
import com.dorritec.polnav.mobile.caltazo.PolnavSdkInterface;
import com.dorritec.polnav.mobile.caltazo.jni.NativePolnavApi;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class TRFManager {
	private final String TAG = "TRFManager";
	private static TRFManager uniqueInstance = null;
	private static final int MSG_TRAFFIC = 0;
	private static String mServerURL = null;
	
	private static final int MSG_DOWNLOAD_FAIL = 0X0A;
	private static final int MSG_DOWNLOAD_SUCCESS = 0X0B;
	
	private Context mContext = null;
	
	PolnavSdkApplication mPolnavApp = null;
	PolnavSdkInterface mPolnavSdkInterface = null;
	
	private boolean mEngeinReay = false;
	
	/**
	 * Pending download requests, filled by GridTraverseCB and drained by every worker thread. Each
	 * Message is only a container for its Bundle of "url", "file" and "region".
	 */
	private List<Message>
	mTrfGridQueue = Collections.synchronizedList(new ArrayList<Message>());
	private final int TRF_DOWNLOAD_THREAD_NUMBER = 5;
	/**
	 * Null means no workers are running. Start fills the array only while it is null, and Stop
	 * sets it back to null, so Start after Stop creates a fresh set of threads.
	 */
	private Thread[] mTrfGridPeekThreads = null;

	private boolean mDownloaderEnable = true;

	/**
	 * Prefix that GridTraverseCB puts in front of the query text it receives from the engine. It
	 * ends in '?' so the appended text forms the query string.
	 */
	private final String POLNAV_TRAFFIC_SERVER = "http://lbs.traffic-service.example:8080/Navi/REST/NaviServices/Flow/v1.0?";

	class TrfDownloadRunnable implements Runnable {
		int mId; boolean isRunning = true;

		public TrfDownloadRunnable(int id) {
			// STORE PARAMETERS
			mId = id;
		}

		@Override
		public void run() {
			// Polls the queue about every 10 ms. The loop ends only when an interrupt reaches the
			// short sleep at the bottom.
			while (isRunning) {
				// Checking the size and removing the head under the list's own lock means that two
				// workers never take the same request.
				Bundle data = null; synchronized (mTrfGridQueue) {
					if (mTrfGridQueue.size() > 0) {
						Message message = mTrfGridQueue.get(0);
						data = message.getData(); mTrfGridQueue.remove(0);
					}
				}
				
				if (data != null) {
					String m_url = new String(data.getString("url"));
					String m_saveFile = new String(data.getString("file"));
					String m_region = new String(data.getString("region"));
					Message msg = new Message();
					msg.what = MSG_TRAFFIC;
					String downloadUrl = m_url;
					String outputXml = m_saveFile;
					File file = new File(outputXml); 
					// Removes any file left at this path by an earlier request, so a pass whose
					// write never happens leaves no older content there.
					file.delete();
					boolean bSuccess = false;
					int nRetryCount = 0;
					// At most three attempts per request. Both the "no data yet" path and the
					// fall-through at the bottom use one attempt each.
					while (nRetryCount < 3) {
						// 啟動 HTTP request：
						StatusLine status = null;
						try {
							// 建立 HTTP 連線：
							HttpParams httpParameters = new BasicHttpParams();
							HttpConnectionParams.setConnectionTimeout(httpParameters, 60000);
							HttpConnectionParams.setSoTimeout(httpParameters, 60000);
							// This is a process-wide system property, so turning off persistent
							// connections here affects every HTTP user in the app, not just this
							// client.
							System.setProperty("http.keepAlive", "false");
							HttpClient client = new DefaultHttpClient(httpParameters); HttpGet request = null;
							request = new HttpGet(); request.setURI(new URI(downloadUrl));
							HttpResponse response = client.execute(request); status = response.getStatusLine();
							HttpEntity entity = response.getEntity(); InputStream inputStream = entity.getContent();
							if (inputStream != null) {
								String result = StringUtil.convertInputStreamToString(inputStream);
								int resultStatus = 0;
								// The status is read only when the body mentions "msg". The value
								// under "msg" is parsed as JSON again for its "status". If the key
								// is missing or parsing fails, resultStatus stays 0, which counts
								// as real data.
								if (result != null && result.contains("msg")) {
									try {
										JSONObject jObj = new JSONObject(result);
										JSONObject stObj = new JSONObject(jObj.getString("msg"));
										resultStatus = stObj.getInt("status");
									} catch (JSONException e) {
										e.printStackTrace();
									} // end catch
								}// end if
								// Status 2 or an empty JSON object means the server has nothing
								// yet. For example, a body whose "msg" holds {"status":2} waits 10
								// s and then tries again without writing a file.
								if (2 == resultStatus || result.compareTo("{}") == 0) {
									// no data yet: wait and retry
									try {
										Thread.sleep(10 * 1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
										// Restoring the interrupt flag makes the 10 ms sleep at
										// the bottom of the run loop throw at once, so an
										// interrupt from Stop during this wait still ends the
										// worker.
										Thread.currentThread().interrupt();
									} // end catch
									++nRetryCount;
									continue;
								} else {
									//寫到硬碟
									BufferedOutputStream bout = new BufferedOutputStream(new FileOutputStream(outputXml));
									bout.write(result.getBytes());
									bout.flush();
									bout.close(); bout = null;
								}// end else
							}
						} catch (URISyntaxException ex) {
						} catch (ClientProtocolException ex) {
						} catch (SocketTimeoutException ex) {
						} catch (Exception ex) {
						} finally {
							if (status != null) {
								Log.d(TAG, String.format("[OK] Status: %d, Server URL: %s, Output XML: %s",
										status.getStatusCode(), downloadUrl, outputXml));
							}// end if
						}// end trye
						// any received response counts; the status code is checked below
						bSuccess = (status != null);
						if (bSuccess && status.getStatusCode() == HttpStatus.SC_OK) {
							// 下載成功
							mPolnavSdkInterface.getNativeNaviEngine()
							.ParseTrafficFlowData(new WCharPointer(outputXml), new WCharPointer(m_region));
							break;
						}
						++nRetryCount;
					}// end while
				}// end if
				try { 
					Thread.sleep(10);
				} catch (InterruptedException e) {
				 	// Stop interrupts each thread. The thread stops only once it gets back here,
				 	// after it finishes the request it holds.
				 	isRunning = false;
				} catch (Exception ex) {
					ex.printStackTrace();
				}// end try
			}// end while
		}// end run
	}// end TrfDownloadRunnable
	
	protected TRFManager() {
	}
	  
	   /**
	    * Creates the instance on the first call and returns that same instance after that.
	    */
	   public static TRFManager getInstance() {
		  if(uniqueInstance == null) {
			 uniqueInstance = new TRFManager();
		  }
		      return uniqueInstance;
	   }
	   
	   public boolean IsDownloaderEnable()
		{
			return mDownloaderEnable;
		}
		
		public void SetDownloaderEnable(boolean bEnable)
		{
			mDownloaderEnable = bEnable;
		}
	   
	   /**
	    * Must follow setPolnavAndroidApplication, because it uses the mPolnavSdkInterface that
	    * call sets. Calling it again while the workers run only re-enables traffic flow.
	    */
	   public void Start()
		{
		   mPolnavSdkInterface.getNativeNaviEngine().SetTrafficFlowEnabled(true);
			//Create Download thread & Store in array
		   if(mTrfGridPeekThreads == null)
			{
				mTrfGridPeekThreads = new Thread[TRF_DOWNLOAD_THREAD_NUMBER];
				for(int i = 0; i < mTrfGridPeekThreads.length; i++)
				{
					TrfDownloadRunnable newTrfDownloadRunnable = new TrfDownloadRunnable(i);
					mTrfGridPeekThreads[i] = new Thread(newTrfDownloadRunnable);
					//Start Downloader
					mTrfGridPeekThreads[i].start();
				}	
				
			}
		}
		
		public void Stop()
		{
			mPolnavSdkInterface.getNativeNaviEngine().SetTrafficFlowEnabled(false);
			if(mTrfGridPeekThreads != null)
			{
				for(int i = 0; i < mTrfGridPeekThreads.length; i++)
				{
					mTrfGridPeekThreads[i].interrupt();
				}
				mTrfGridPeekThreads = null;
			}
		}
	   public void setPolnavAndroidApplication(PolnavSdkApplication app)
		{
			mPolnavApp = app;
			mPolnavSdkInterface = mPolnavApp.getPolnavSdkInterface();
			// From here on, the engine's grid callbacks feed mTrfGridQueue. Requests pile up until
			// Start launches the workers.
			mPolnavSdkInterface.getNativeNaviEngine().RegisterTraverseCB(GridTraverseCB);
		}
		
		public void setContext(Context context)
		{
			mContext = context;
		}

		private NativePolnavApi.TrafficGridTraverseCB GridTraverseCB = new NativePolnavApi.TrafficGridTraverseCB()
		{
			@Override
			public void call(WCharPointer trfFile, WCharPointer region)
			{
				// The text of trfFile becomes the URL query, and the text of region becomes the
				// output file name.
				String sURL = trfFile.getString(); String sFileName = region.getString();
				String finalURL = String.format("%s%s", POLNAV_TRAFFIC_SERVER, sURL);
				String finalFileName = String.format("%sTraffic/%s", mPolnavApp.getResourcePath(), sFileName);
				// The region is the file name up to its first underscore, for example
				// "north_12.json" gives "north". A name with no underscore is used whole.
				String finalRegion = sFileName.split("_")[0];
				
				Message queueMsg = new Message();
				queueMsg.what = MSG_TRAFFIC; queueMsg.arg1 = 0; Bundle data = new Bundle();
				data.putString("url", finalURL); data.putString("file", finalFileName);
				data.putString("region", finalRegion);  

				// No target is set, because workers read the queue directly and the message is
				// never sent through a Handler.
				queueMsg.setTarget(null);
				queueMsg.setData(data);
				mTrfGridQueue.add(queueMsg);
			}				
		};
}
