/*
 * Screen that checks free storage and, when the user asks, starts a background map download into a
 * zip file on external storage. It then shows the download's progress in dialogs and a status-bar
 * notification. Button handlers create a MapUtil.AsyncTaskDownloadMap bound to a MapDLHandler
 * built around this activity. The messages this class posts to that handler use the same integer
 * codes that reactUIByStages switches on to show or close dialogs, update the notification and
 * re-enable the button. Intent extras set the URL, product id and static MapUtil fields before
 * execute is called.
 */
package com.caltazo.navi;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.caltazo.carbon.authentication.MapDLHandler;
import com.caltazo.carbon.authentication.MapUIWrapper;
import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.location.LocationHolder;
import com.caltazo.log.LogHelper;
import com.caltazo.navi.common.CarbonDialog;
import com.caltazo.navi.common.MapUtil;
import com.caltazo.tool.NetworkState;

import java.io.File;

public class MapDownloadActivity extends Activity implements MapUIWrapper{
	/**
	 * Intent extra keys read in onCreate; when FORCE_DOWNLOAD is true, a normal click takes the
	 * forceUpdate path instead.
	 */
	public static final String FORCE_DOWNLOAD="FORCE_DOWNLOAD";
	public static final String BUNDLE_KEY_PRODUCT_ID="BUNDLE_KEY_PRODUCT_ID";
	public static final  String BUNDLE_KEY_MAP_FILE_URL="map_file_url";
	private Button btnNormalUpdate;
	private Button btnUpdateCancel;

	/**
	 * The current download task; each start path cancels a live one before replacing it, and the
	 * pause button cancels it.
	 */
	private MapUtil.AsyncTaskDownloadMap asyncDownload=null;
	/**
	 * Folder and zip target under external storage, both set in onCreate; the zip file is handed
	 * to every new download task.
	 */
	private File local_download_folder=null, map_zip_file=null;

	private MapDLHandler msgHandler=null;

	/**
	 * A spinner for the remote version check and a horizontal bar for the download; both are built
	 * in onCreate and driven by reactUIByStages.
	 */
	private ProgressDialog progressDialog_download,
							progress_remote_file_check;
	private NotificationManager notifyManager;
	/**
	 * Shared builder reused by each progress update, so the notification keeps its title, icon and
	 * tap intent.
	 */
	private NotificationCompat.Builder notifyBuilder;



	/**
	 * Dialog to hide in onStop and show again in onStart; set when the download dialog first
	 * appears and cleared when the download completes or stops.
	 */
	private ProgressDialog reshow_dialog = null;


	private boolean forceDownload = false;
	private String productId=null;

	private String remote_file_url;

	/**
	 * 圖資儲存最低剩餘空間：1GB
	 */
	private final static int MIN_SPACE_REQUEST = 1024;

	/**
	 * 檢查是否有足夠的空間下載圖資檔
	 * @return 空間足夠時為 true
	 */
	public boolean checkAvailableSpace(){
		// Stays false if external storage can't be read, because the catch leaves it unchanged.
		boolean result = false;
		try{
			//取得外接磁碟路徑
			File sdcard = Environment.getExternalStorageDirectory();

			//取得可用空間 byte為單位
			long availSpace =  sdcard.getUsableSpace();

			Log.v(LogHelper.getTag(this), "可用磁碟空間＝" + availSpace/1024/1024 + " MB");

			// Integer division gives whole megabytes, then the test is strictly greater:
			// 1,074,790,400 bytes is 1025 MB and passes, while exactly 1024 MB fails.
			if(availSpace/1024/1024 > MIN_SPACE_REQUEST){
				result = true;
			}else{
				Log.e(LogHelper.getTag(this), "可用空間不足以下載存放圖資：" + availSpace/1024/1024 + "MB");
			}
		}catch(Exception e){
			//sdcard有可能無法取得
		}

		return result;
	}


	/**
	 * Sets the title, downloading text, icon and a tap intent that reopens this screen on the
	 * shared builder; it posts nothing itself, and its caller in reactUIByStages notifies
	 * afterwards.
	 */
	private void notifyDownloading() {

		 //啟動Intent過程
        PendingIntent contentIndent = null;

        // FLAG_UPDATE_CURRENT keeps a single pending intent for this screen and refreshes it if
        // one already exists.
        contentIndent = PendingIntent.getActivity(
        		this,
        		0,
        		new Intent(this, MapDownloadActivity.class),
        		PendingIntent.FLAG_UPDATE_CURRENT
        );


        this.notifyBuilder.setContentIntent(contentIndent);


        this.notifyBuilder.setContentTitle(getResources().getString(R.string.map_dl_notify_title))
		        			.setContentText(getResources().getString(R.string.map_dl_notify_text_downloading))
		        			.setSmallIcon(R.drawable.ic_launcher);


	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(LogHelper.getTag(this), " MapDownloadActivity onCreate");
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();

		// Extras are read only when some exist; otherwise forceDownload stays false and productId
		// and remote_file_url stay null.
		if(bundle != null){

			if(getIntent().getBooleanExtra(MapDownloadActivity.FORCE_DOWNLOAD, false))
				forceDownload = true;

			if(getIntent().getStringExtra(MapDownloadActivity.BUNDLE_KEY_PRODUCT_ID) != null)
				productId = getIntent().getStringExtra(MapDownloadActivity.BUNDLE_KEY_PRODUCT_ID);
			if(getIntent().getStringExtra(MapDownloadActivity.BUNDLE_KEY_MAP_FILE_URL)!=null){
				remote_file_url=getIntent().getStringExtra(MapDownloadActivity.BUNDLE_KEY_MAP_FILE_URL);

			}

		}


		//初始化相關物件
		this.local_download_folder = new File(Environment.getExternalStorageDirectory(), "CARBONZIP");

		// The folder must exist before any task writes the zip into it.
		if(!this.local_download_folder.exists()){
			this.local_download_folder.mkdirs();
		}

		this.map_zip_file=new File(local_download_folder, "CARBON.zip");
		// The handler is created before the buttons are wired, since every task is given it.
		this.msgHandler=new MapDLHandler(this);


		setContentView(R.layout.activity_map_download);

		//開啟NotifyManager
		notifyManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// Created here but configured later by notifyDownloading and by progress updates.
		notifyBuilder = new NotificationCompat.Builder(MapDownloadActivity.this);

		this.btnNormalUpdate = (Button) findViewById(R.id.btn_one_key_update);

		this.btnNormalUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabled at once to block a second start; reactUIByStages turns it back on when
				// the download completes or stops.
				btnNormalUpdate.setEnabled(false);

				boolean isSpaceAvailable = checkAvailableSpace();


					if(isSpaceAvailable){	//check available space
						if(forceDownload){
							forceUpdate();
						}else{
							// A task that is still live is cancelled so two tasks aren't left
							// writing the same zip; an absent or already cancelled task is simply
							// replaced.
							if(asyncDownload==null||asyncDownload.isCancelled()){
							}else{
								asyncDownload.cancel(true);
								asyncDownload=null;
							}
							asyncDownload=new MapUtil.AsyncTaskDownloadMap(map_zip_file, msgHandler);
							asyncDownload.setRemoteMapFileUrl(remote_file_url);

							asyncDownload.setProductId(productId);

							// These extras are read at click time into static MapUtil fields; the
							// map code defaults to 0 when it is missing.
							MapUtil.setCmMapCode(getIntent().getIntExtra("BUNDLE_KEY_CM_MAPCODE", 0));
							MapUtil.setCmMapVer(getIntent().getStringExtra("BUNDLE_KEY_CM_MAPVER"));
							MapUtil.setCmProductId(getIntent().getStringExtra("BUNDLE_KEY_CM_PRODUCTID"));
							MapUtil.setScid(getIntent().getStringExtra("BUNDLE_KEY_SCID"));

							// Both registrations come before execute, so the task is hooked to
							// network and location callbacks from its start.
							NetworkState.registerNetworkState(asyncDownload);
							LocationHolder.registerCallback(asyncDownload);
							asyncDownload.execute(MapDownloadActivity.this);
						}

					}else{
						// A lack of space goes through the same code 6 that other stops use, so
						// the message dialog and the button reset come from reactUIByStages.
						Message msg = Message.obtain();
						msg.what=6;
						msg.obj = R.string.dialog_update_nospace;
						msgHandler.sendMessage(msg);
					}


			}
		});
		this.btnNormalUpdate.setOnLongClickListener(new View.OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				// The button stays disabled while the dialog is open; here only the cancel choice
				// re-enables it, otherwise the task's completion or stop does.
				btnNormalUpdate.setEnabled(false);

				CarbonDialog alertDialog_force_update = new CarbonDialog(MapDownloadActivity.this);

				alertDialog_force_update.setTitle(R.string.hint);
				alertDialog_force_update.setMessage(getResources().getText(R.string.map_dl_message_force_update));
				alertDialog_force_update.setCarbonDialogCancelable(false);

				alertDialog_force_update.setButton(DialogInterface.BUTTON_NEGATIVE,
						getResources().getText(R.string.dialog_cancel),
						new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						btnNormalUpdate.setEnabled(true);
						dialog.dismiss();
					}
				});

				alertDialog_force_update.setButton(DialogInterface.BUTTON_POSITIVE,
						getResources().getText(R.string.map_dl_btn_force_update),
						new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						//重新下載
						//刪除舊資料
						File carbon_bin = new File(CommonVariable.getInstance().getLUXGENFolderPath() + "Config/carbon.bin");
						if(carbon_bin!=null&&carbon_bin.exists()){
							boolean deleteBin = MapUtil.deleteFile(carbon_bin);
							Log.v(LogHelper.getTag(this), "Delete carbon bin:" + String.valueOf(deleteBin));
						}else
							Log.d(LogHelper.getTag(this), carbon_bin.getAbsolutePath()+" not exist.");

						Log.v(LogHelper.getTag(this), "Download map from scratch.");
						if(asyncDownload==null||asyncDownload.isCancelled()){
						}else{
							asyncDownload.cancel(true);
							asyncDownload=null;
						}
						asyncDownload=new MapUtil.AsyncTaskDownloadMap(map_zip_file, msgHandler);
						asyncDownload.setRemoteMapFileUrl(remote_file_url);
						asyncDownload.setProductId(productId);

						MapUtil.setCmMapCode(getIntent().getIntExtra("BUNDLE_KEY_CM_MAPCODE", 0));
						MapUtil.setCmMapVer(getIntent().getStringExtra("BUNDLE_KEY_CM_MAPVER"));
						MapUtil.setCmProductId(getIntent().getStringExtra("BUNDLE_KEY_CM_PRODUCTID"));
						MapUtil.setScid(getIntent().getStringExtra("BUNDLE_KEY_SCID"));

						LocationHolder.registerCallback(asyncDownload);
						NetworkState.registerNetworkState(asyncDownload);

						// Unlike forceUpdate, this path also tells the task to download from
						// scratch before it is executed.
						asyncDownload.downloadFromScratch();
						asyncDownload.execute(MapDownloadActivity.this);
						dialog.dismiss();
					}
				});

				alertDialog_force_update.show();

				return false;
			}

		});

		this.btnUpdateCancel = (Button) findViewById(R.id.btn_update_cancel);

		this.btnUpdateCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CarbonDialog alertDialog_btn_cancel =
						new CarbonDialog(MapDownloadActivity.this);

				// A tap outside closes the dialog and keeps the screen open.
				alertDialog_btn_cancel.setCanceledOnTouchOutside(true);
				alertDialog_btn_cancel.setMessage(getResources().getText(R.string.map_dl_message_leaving));
				alertDialog_btn_cancel.setButton(DialogInterface.BUTTON_POSITIVE,
						getResources().getText(R.string.map_dl_btn_exit_confirm),
						new DialogInterface.OnClickListener(){

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Finishing leads to onDestroy, which ends the whole process.
								finish();
								dialog.dismiss();
							}
				});
				alertDialog_btn_cancel.setButton(DialogInterface.BUTTON_NEGATIVE,
						getResources().getText(R.string.map_dl_btn_exit_cancel),
						new DialogInterface.OnClickListener(){

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
				});
				alertDialog_btn_cancel.show();
			}
		});


		// Neither dialog can be cancelled with back; they close only through reactUIByStages or
		// the pause button.
		this.progress_remote_file_check = new ProgressDialog(this);
		this.progress_remote_file_check.setTitle(getText(R.string.map_dl_version_check_title));
		this.progress_remote_file_check.setMessage(getText(R.string.map_dl_version_check_message));
		this.progress_remote_file_check.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.progress_remote_file_check.setCancelable(false);

		this.progressDialog_download = new ProgressDialog(this);
		this.progressDialog_download.setMessage(getResources().getString(R.string.dialog_update_map_downloading));
		this.progressDialog_download.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		this.progressDialog_download.setCancelable(false);

		this.progressDialog_download.setButton(DialogInterface.BUTTON_NEGATIVE,
                				getResources().getText(R.string.map_dl_btn_download_pause),
                				new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	// Cancels the task and posts code 6 with an interrupt message, so the
                    	// reset follows the normal stop path; the dialog is dismissed either way.
                    	if(asyncDownload!=null){
                    		asyncDownload.cancel(true);
                    		Message msg = Message.obtain();
                    		msg.what=6;
                    		msg.obj=R.string.map_dl_interrupt_by_user;
                    		msgHandler.sendMessage(msg);
                    	}
                        dialog.dismiss();
                    }
                });

	}

	@Override
	protected void onDestroy() {
		Log.v(LogHelper.getTag(this), "onDestroy");
		super.onDestroy();

		if(this.progressDialog_download != null)
			this.progressDialog_download.dismiss();
		if(this.progress_remote_file_check != null)
			this.progress_remote_file_check.dismiss();


		// Ends the app process after the dialogs are dismissed, so nothing started from this
		// screen keeps running in it.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(LogHelper.getTag(this), "onStart");
		// Re-shows a dialog hidden by onStop, but only while a download is being tracked.
		if(this.reshow_dialog != null){
			Log.i(LogHelper.getTag(this), this.reshow_dialog.toString() + " will show");
			this.reshow_dialog.show();
		}

    }

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(LogHelper.getTag(this), "onStop");
		if(this.reshow_dialog != null && this.reshow_dialog.isShowing()){
			Log.i(LogHelper.getTag(this), this.reshow_dialog.toString() + " will hide");
			// hide rather than dismiss, so the same dialog can be shown again in onStart.
			this.reshow_dialog.hide();
		}
    }

	@Override
	public void reactUIByStages(Message msg){
		switch(msg.what){

		case 16:	//關閉版本檢查的進度框
			if(this.progress_remote_file_check != null && this.progress_remote_file_check.isShowing()){
	    		this.progress_remote_file_check.dismiss();
	    	}

			break;

		case 3:	//下載完成
			if(this.progressDialog_download != null){
	    		this.progressDialog_download.dismiss();
	    		// Clearing reshow_dialog stops onStart from showing the finished dialog again.
	    		this.reshow_dialog = null;
	    	}
			this.btnNormalUpdate.setEnabled(true);

			// A fresh local builder that shadows the field, so the completion notice carries no
			// progress bar or progress text.
			NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(MapDownloadActivity.this);

			Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

			Toast.makeText(this,
					getResources().getText(R.string.map_dl_notify_text_update_complete),
					Toast.LENGTH_LONG
			).show();

			 //啟動Intent過程
	        PendingIntent contentIndent = null;

	        // FLAG_CANCEL_CURRENT replaces any earlier pending intent; a tap opens MainActivity,
	        // and auto-cancel then removes the notice.
	        contentIndent = PendingIntent.getActivity(
	        		this,
	        		0,
	        		new Intent(this, MainActivity.class),
	        		PendingIntent.FLAG_CANCEL_CURRENT
	        );


	        notifyBuilder.setContentIntent(contentIndent);
	        notifyBuilder.setContentTitle(getText(R.string.map_dl_notify_title))
        			.setContentText(getText(R.string.map_dl_notify_text_update_complete))
        			.setSmallIcon(R.drawable.ic_launcher)
        			.setAutoCancel(true)
        			.setSound(soundUri);


	        // Uses the same id as the progress notice, so this one replaces it in place.
	        notifyManager.notify(150,notifyBuilder.build());
			finish();
			break;
		case 6:	//停止下載並以對話框顯示原因
			this.reshow_dialog = null;
			// Removes the progress notice. The default message id is used when obj is null, and an
			// obj that isn't an Integer would fail the cast.
			this.notifyManager.cancel(150);
			this.btnNormalUpdate.setEnabled(true);

			int what_happen_string_in_R = R.string.map_dl_btn_check;
			if(msg.obj != null){
				what_happen_string_in_R = (Integer)msg.obj;
			}
			CarbonDialog dialog = new CarbonDialog(MapDownloadActivity.this);
			dialog.setTitle(R.string.hint);
			dialog.setMessage(getText(what_happen_string_in_R));
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.map_dl_btn_knowing_theres_no_new_map),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialog.show();

			break;
		case 17:	//顯示版本檢查的進度框
			if(this.progress_remote_file_check != null && !this.progress_remote_file_check.isShowing()){
	    		this.progress_remote_file_check.show();
	    	}

			break;
		case 4:
			//顯示下載中的訊息
				//更新進度
				int percentage=msg.arg1;

				// Any non-null obj switches the button label; its value is not read.
				if(msg.obj!=null&&btnNormalUpdate!=null)
					btnNormalUpdate.setText(R.string.map_dl_btn_update);
				progressDialog_download.setProgress(percentage);

				// The first progress message shows the dialog, fills in the notification and
				// starts tracking the dialog for onStop and onStart; later messages only update
				// the value.
				if(this.progressDialog_download != null && !this.progressDialog_download.isShowing()){
					this.progressDialog_download.show();
					this.notifyDownloading();
					this.reshow_dialog = progressDialog_download;
				}

				//設定notify的進度
				if(percentage>0&&percentage<100)
					this.notifyBuilder.setContentText(getResources().getString(R.string.map_dl_notify_text_downloading)+percentage+getResources().getString(R.string.char_percentage));
				this.notifyBuilder.setProgress(100, percentage, false);



				// Reposts under the shared id, so each update replaces the last.
				this.notifyManager.notify(150, this.notifyBuilder.build());

			break;
		default:
			Log.w(LogHelper.getTag(this), "未被處理的訊息：" + msg.what);
			break;
		}
	}


		/**
		 * Used by a normal click when FORCE_DOWNLOAD was set. It deletes the bin file, replaces
		 * any live task and starts a new one with the normal click's setup, without the long-click
		 * path's from-scratch call.
		 */
		private void forceUpdate(){

				//重新下載
				//刪除舊資料
				File carbon_bin = new File(CommonVariable.getInstance().getLUXGENFolderPath() + "Config/carbon.bin");
				if(carbon_bin!=null&&carbon_bin.exists()){
					boolean deleteBin = MapUtil.deleteFile(carbon_bin);
					Log.v(LogHelper.getTag(this), "Delete carbon bin:" + String.valueOf(deleteBin));
				}else
					Log.d(LogHelper.getTag(this), carbon_bin.getAbsolutePath()+" not exist.");

				if(asyncDownload==null||asyncDownload.isCancelled()){
				}else{
					asyncDownload.cancel(true);
					asyncDownload=null;
				}
				asyncDownload=new MapUtil.AsyncTaskDownloadMap(map_zip_file, msgHandler);
				asyncDownload.setRemoteMapFileUrl(remote_file_url);
				asyncDownload.setProductId(productId);

				MapUtil.setCmMapCode(getIntent().getIntExtra("BUNDLE_KEY_CM_MAPCODE", 0));
				MapUtil.setCmMapVer(getIntent().getStringExtra("BUNDLE_KEY_CM_MAPVER"));
				MapUtil.setCmProductId(getIntent().getStringExtra("BUNDLE_KEY_CM_PRODUCTID"));
				MapUtil.setScid(getIntent().getStringExtra("BUNDLE_KEY_SCID"));

				LocationHolder.registerCallback(asyncDownload);
				NetworkState.registerNetworkState(asyncDownload);

				asyncDownload.execute(MapDownloadActivity.this);
			}
}
