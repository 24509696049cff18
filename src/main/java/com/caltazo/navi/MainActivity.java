/*
 * Runs the startup screen that decides whether navigation can start. If a finished map archive is
 * waiting in external storage, it unpacks it first and follows progress through reactUIByStages.
 * Otherwise it checks the map folder and the license key file. When both are in place, it
 * activates the SDK on a background HandlerThread while a 4.5-second opening animation plays.
 * TopActivity opens only after both static flags, isSDKLoadFinish and isOpeningAniFinish, are
 * true; whichever of the SDK handler, the animation-end listener or onStart sees both set launches
 * it. A missing map sends the user to AuthorizeActivity, and a missing key shows a dialog that
 * leads there.
 */
package com.caltazo.navi;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.caltazo.carbon.authentication.MapDLHandler;
import com.caltazo.carbon.authentication.MapUIWrapper;
import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.log.LogHelper;
import com.caltazo.navi.common.CarbonDialog;
import com.caltazo.navi.common.MapUtil;
import com.caltazo.navi.uicomponent.AutoResizeTextView;
import com.caltazo.navi.view.ViewTool;
import com.caltazo.navicore.ConfigManager;
import com.caltazo.navicore.KeyWordSearchEngine;
import com.caltazo.navicore.PrileRenVoiceCommander;
import com.caltazo.navicore.SDKAgent;
import com.caltazo.system.DeviceID;
import com.caltazo.system.GCMData;
import com.caltazo.tool.NetworkState;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Implements MapUIWrapper so a MapDLHandler built with this activity can deliver unzip and delete
 * stages to reactUIByStages, and NetworkState.StateCallback so the latest network state is stored.
 */
public class MainActivity extends android.app.Activity implements
		MapUIWrapper, NetworkState.StateCallback {

	public static final String REQUEST_PRODUCT_TAG = "RequestProductTag";
	public static final String SEND_PURCHASE_STATUS_TO_CALTAZO_TAG = "SendPurchaseStatusToCaltazo";
	public static final String REQUEST_POLNAV_PRODUCT_TAG = "RequestPolnavProductTag";
	public static final String DELETE_POLNAV_PRODUCT_TAG = "DeletePolnavProductTag";

	/**
	 * Accepted by onActivityResult, which takes no action for it.
	 */
	public static final int REQUEST_CODE_FROM_DOWNLOADER = 4105;
	/**
	 * Read only by the animation-end listener, to check whether the app is in the foreground
	 * before launching TopActivity.
	 */
	private ActivityManager activityManager = null;

	/**
	 * The two halves of the launch gate are static so the weak-referencing handler and any
	 * instance see the same values. Nothing in this class clears them, so once both are true, a
	 * later instance's onStart goes straight to TopActivity.
	 */
	private static boolean isOpeningAniFinish = false;
	private static boolean isSDKLoadFinish = false;
	/**
	 * Screen height in pixels, set in onCreate. startOpeningAnimation scales its view sizes from
	 * it, so it must be set before that call.
	 */
	private static int viewHeight = 0;
	/**
	 * Filled from the package info in onCreate and only logged; it stays 0 if the lookup fails.
	 */
	private static int apkVersionCode = 0;

	/**
	 * It is constructed in prilerenEngineInitial, so it handles messages on that caller's looper.
	 * The WeakReference lets a finished activity be collected even while SDK messages are still
	 * queued.
	 */
	private static class ProgressMsgHandler extends Handler {
		public static final int INIT_FINISH = 101;

		private final WeakReference<MainActivity> reference;

		public ProgressMsgHandler(MainActivity activity) {
			this.reference = new WeakReference<MainActivity>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {

			// This can be null once the activity has been collected, so each case checks it before
			// use.
			MainActivity activity = reference.get();
			int progress_bar_index = 0;
			switch (msg.what) {
			// Sent by CarbonNaviStartupThread after SDKAgent.activatePolnav returns, whatever its
			// outcome.
			case INIT_FINISH:
				if (activity == null || activity.isFinishing()) {
					break;
				}
				// Same path that startNavi and checkKeyFile use: the Map subfolder of the base
				// data folder, named by the static polnavDeviceID plus ".key".
				File keyPath = new File(CommonVariable.getInstance()
						.getLUXGENFolderPath()
						+ "Map"
						+ File.separator
						+ polnavDeviceID + ".key");
				// Without a key, isSDKLoadFinish stays false, so neither the animation listener
				// nor onStart will ever open TopActivity from this instance.
				if (!keyPath.exists()) {
					Log.w(LogHelper.getTag(this), "NO KEY");
					activity.showNeedToRegisterDialog();
				} else {
					Log.d(LogHelper.getTag(this), "License is valid!!!");

					// The flag is set before testing the other one. If the animation is still
					// running, its end listener performs the launch instead.
					isSDKLoadFinish = true;
					if (isOpeningAniFinish) {
						Intent intent = new Intent(activity, TopActivity.class);
						activity.startActivity(intent);
						activity.finish();
					}
				}
				break;
			// Progress messages carry the percentage in arg1. Only the exact values 50 and 75
			// trigger work, so a sequence that skips them initialises neither engine.
			case 200:
				progress_bar_index = msg.arg1;
				Log.d(LogHelper.getTag(this), "STARTING_PROGRESS_BAR="
						+ progress_bar_index);

				// 準備VR engine
				if (progress_bar_index == 50 && activity != null) {
					Log.v(LogHelper.getTag(this), "Init VR engine");
					// 初始化VR engine
					PrileRenVoiceCommander.getInstance()
							.initEngine(
									activity,
									CommonVariable.getInstance()
											.getLUXGENFolderPath());
				}
				if (progress_bar_index == 75) {
					// 初始化關鍵字搜尋引擎
					KeyWordSearchEngine.init(CommonVariable.getInstance()
							.getLUXGENFolderPath());
				}
				break;
			case 203:
				Log.d(LogHelper.getTag(this), "Polnav start loading...");
				break;
			default:
				Log.d(LogHelper.getTag(this), "Odd msg.what=" + msg.what);
			}
		}
	}

	/**
	 * Although it extends Thread, it is only posted as a Runnable to prepareCabonNaviHandler, so
	 * run() executes on polnavHandlerThread.
	 */
	private Thread carbonNaviStartupThread = null;
	private CarbonDialog gcmDialog = null;
	private ProgressMsgHandler msgHandler = null;
	/**
	 * These are captured when the class loads and re-read in onCreate after CommonVariable is
	 * initialised. uuid and uuidType are read by the static CarbonNaviStartupThread.
	 */
	private static String polnavDeviceID = DeviceID.getPolnavDeviceID();
	private static String uuid = DeviceID.getUUID();
	private static int uuidType = DeviceID.getUUIDType();
	/**
	 * Overwritten by onNetworkStateChange whenever NetworkState reports a change.
	 */
	private int networkStateType = 17;

	private Handler prepareCabonNaviHandler = null;
	private HandlerThread polnavHandlerThread = null;

	/**
	 * Delay in milliseconds before the SDK startup runnable is run on the background looper.
	 */
	private final int SPLASH_DISPLAY_LENGTH = 1000;

	private ProgressDialog progressDialog;

	/**
	 * The dialog that onStop hides and onStart shows again. Stage 9 sets it to the unzip dialog,
	 * and stage 7 clears it when unzipping completes.
	 */
	private ProgressDialog reshow_dialog = null;

	private android.support.v4.app.NotificationCompat.Builder notifyBuilder;
	private NotificationManager notificationManager = null;
	private ProgressDialog progressDialog_unzip;

	private ProgressDialog progress_delete_old_map_file;

	/**
	 * Sums file lengths recursively: a directory's size is the total of its children, and a plain
	 * file returns its own length. For example, a folder holding files of 10 and 20 bytes and a
	 * subfolder with a 5-byte file returns 35.
	 */
	public static long getFolderSize(File file) {
		long size = 0;
		if (file.isDirectory()) {
			File[] fileList = file.listFiles();
			for (File aFileList : fileList) {
				size = size + getFolderSize(aFileList);
			}
		} else {
			size = file.length();
		}
		return size;
	}

	/**
	 * True only when the Taiwan map folder exists and its total size is above a fixed byte
	 * threshold. A partly unpacked folder below the threshold counts as absent.
	 */
	private static boolean isMapTaiwanFolderExist() {

		boolean isMapFolderExist = true;

		File taiwanMap = new File(CommonVariable.getInstance()
				.getLUXGENFolderPath()
				+ "Map"
				+ File.separator
				+ "Taiwan");

		if ((taiwanMap == null) || (taiwanMap.exists() == false)
				|| (getFolderSize(taiwanMap) <= 471859200L)) {
			isMapFolderExist = false;
		}

		return isMapFolderExist;
	}

	/**
	 * Reconciles the key in the map folder with a backup copy in app-private storage. Outcomes:
	 * keys equal gives true; a backup present but the map key missing or different means the map
	 * key is overwritten from the backup, giving true unless the write fails; only the map key
	 * present gives true; neither present gives false.
	 */
	private boolean checkKeyFile() {

		boolean result = false;

		String keyPath = CommonVariable.getInstance().getLUXGENFolderPath()
				+ "Map" + File.separator
				+ polnavDeviceID + ".key";

		String backupKey = getDataDataFileContent(polnavDeviceID + ".key");
		String mapKey = getFileContent(keyPath);
		// Both reads return null on a missing file, so this branch covers "no key anywhere".
		if (backupKey == null && mapKey == null) {
			result = false;
		} else {
			if (backupKey != null) {
				if (mapKey != null && backupKey.equals(mapKey))
					result = true;
				else {
					Log.d(LogHelper.getTag(this), "make key from backup");
					FileWriter fr = null;
					try {
						// FileWriter truncates any existing map key before the backup contents are
						// written.
						fr = new FileWriter(keyPath);
						fr.write(backupKey);
						fr.flush();
						result = true;
					} catch (IOException e) {
						Log.e(LogHelper.getTag(this),
								"Remake key to Map folder fail,", e);
					} finally {
						if (fr != null) {
							try {
								fr.close();
							} catch (IOException e1) {
							}

						}

					}
				}

			} else {
				// With no backup copy, the map-folder key is accepted as it is.
				result = true;
			}
		}

		return result;
	}

	protected void checkUpdate() {
	}

	/**
	 * Reads a file from the app-private files directory through openFileInput. Any exception,
	 * including a missing file, is logged and yields null rather than being thrown.
	 */
	private String getDataDataFileContent(final String filename) {

		String result = null;
		StringBuilder sb = new StringBuilder();
		FileInputStream fin = null;
		try {
			fin = openFileInput(filename);
			byte[] data = new byte[fin.available()];
			int len;
			while ((len = fin.read(data)) > 0) {
				sb.append(new String(data, 0, len));
			}
			result = sb.toString();
		} catch (Exception e) {
			Log.v(LogHelper.getTag(this), "read file data error," + e.toString());
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
				}
			}
		}

		return result;
	}

	/**
	 * Returns null if the file does not exist or reading fails. Otherwise it concatenates every
	 * line, each followed by the two characters "/n", and checkKeyFile compares this form against
	 * the backup contents.
	 */
	public String getFileContent(final String filePath) {

		String result = null;

		File file = new File(filePath);
		if (file.exists() == false) {
			result = null;
		} else {

			BufferedReader reader = null;
			try {

				reader = new BufferedReader(new FileReader(file));
				StringBuffer buf = new StringBuffer();
				// 分行讀取
				while (reader.ready()) {
					buf.append(reader.readLine()).append("/n");
				}
				result = buf.toString();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
					}
				}
			}
		}

		return result;
	}

	/**
	 * True only when the base data folder exists and isMapTaiwanFolderExist passes its size check.
	 * A missing base folder is only logged.
	 */
	private boolean naviPathSearchProcedure() {

		boolean isMapFolderExist = false;

		File defaultPath = new File(CommonVariable.getInstance()
				.getLUXGENFolderPath());

		Log.i(LogHelper.getTag(this), "getLUXGENFolderPath "
				+ CommonVariable.getInstance().getLUXGENFolderPath());
		// 若資料夾不存在
		if (!defaultPath.exists()) {
			Log.i(LogHelper.getTag(this), "Navi folder not found!");

		} else {

			Log.i(LogHelper.getTag(this), "Navi folder found.");
			// 若Map資料夾不存在
			if (!isMapTaiwanFolderExist()) {

				Log.i(LogHelper.getTag(this),
						"isMapTaiwanFolderExist false, notYet true");
				isMapFolderExist = false;
			} else {
				isMapFolderExist = true;
			}
		}

		return isMapFolderExist;
	}

	/**
	 * Points the unzip notification at MapDownloadActivity and sets its title, text and icon. It
	 * needs notifyBuilder, which is created at the end of onCreate. FLAG_UPDATE_CURRENT reuses any
	 * existing pending intent with request code 0 and updates its extras.
	 */
	private void notifyUnzipping() {

		PendingIntent contentIndent = null;
		if (contentIndent == null) {
			Intent downLoadSettingIntent = new Intent(this,
					MapDownloadActivity.class);
			contentIndent = PendingIntent.getActivity(this, 0,
					downLoadSettingIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
		}
		notifyBuilder.setContentIntent(contentIndent);

		notifyBuilder
				.setContentTitle(
						getResources().getString(R.string.map_dl_notify_title))
				.setContentText(
						getResources().getString(
								R.string.map_dl_notify_text_unzipping))
				.setSmallIcon(R.drawable.ic_launcher);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(LogHelper.getTag(this), "EntryActivity onActivityResult");
		switch (requestCode) {
		case REQUEST_CODE_FROM_DOWNLOADER:

			break;
		default:
			Log.e(LogHelper.getTag(this), "back from other activity");
			break;
		}
	}

	/**
	 * Left empty, so the back key does nothing while startup runs.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(LogHelper.getTag(this), "onCreate(Bundle)");

		// Both progress dialogs are built up front and made non-cancelable, so reactUIByStages can
		// show and dismiss them in any order.
		progress_delete_old_map_file = new ProgressDialog(this);
		progress_delete_old_map_file.setTitle(R.string.map_dl_title_deleting_old_map);
		progress_delete_old_map_file.setMessage(getText(R.string.map_dl_version_check_message));
		progress_delete_old_map_file.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress_delete_old_map_file.setCancelable(false);

		progressDialog_unzip = new ProgressDialog(this);
		progressDialog_unzip.setMessage(getResources().getString(R.string.dialog_update_map_unzipping));
		progressDialog_unzip.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog_unzip.setCancelable(false);

		GCMData.showGCMMessage(getApplicationContext());
		activityManager = (ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE);

		// This must run before any getLUXGENFolderPath call below. The device IDs are then
		// re-read, replacing the values captured at class load.
		CommonVariable.getInstance().initial(this);
		uuid = DeviceID.getUUID();
		uuidType = DeviceID.getUUIDType();
		polnavDeviceID = DeviceID.getPolnavDeviceID();

		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			apkVersionCode = packageInfo.versionCode;
			Log.i(LogHelper.getTag(this), "apkVersionCode = " + apkVersionCode);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(LogHelper.getTag(MapUtil.class), "can't get packageInfo", e);
		}

		setContentView(R.layout.activity_entry);
		// Keeps the display awake during unzipping and startup.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		DisplayMetrics dm = this.getApplication().getResources()
				.getDisplayMetrics();
		viewHeight = dm.heightPixels;

		boolean waitUnzip = false;
		// A pending archive lives in CARBONZIP on external storage, and CARBON.zip.log marks a
		// download still in progress. Only a complete archive with no log starts an unzip.
		File tempMapFolder = new File(Environment.getExternalStorageDirectory(),
				"CARBONZIP");
		if (tempMapFolder.exists()) {
			File zipMapFile = new File(tempMapFolder, "CARBON.zip");
			File downloadProgressFile = new File(tempMapFolder, "CARBON.zip.log");

			//有地圖,沒下載到一半
			if (zipMapFile.exists() && !downloadProgressFile.exists()) {

				Toast.makeText(this, "開始準備圖資", Toast.LENGTH_LONG).show();
				// MapDLHandler forwards unzip stages to reactUIByStages. Stage 7 calls startNavi,
				// which is why startNavi is skipped below when waitUnzip is set.
				MapUtil.AsyncTaskUnzipMap unzipMapAsyncTask = new MapUtil.AsyncTaskUnzipMap(
						zipMapFile, new MapDLHandler(this));
				unzipMapAsyncTask.execute(getApplicationContext());

				waitUnzip = true;
			}
		}

		NetworkState.registerNetworkState(this);

		if (!waitUnzip) {
			Log.i(LogHelper.getTag(this), "Start Navi when onCreate");
			// The return value is ignored. The call restores the map key from the backup, if
			// needed, before startNavi checks whether the key file exists.
			checkKeyFile();
			startNavi();
		}

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Removes any leftover notification with the id that stage 9 uses for unzip progress.
		notificationManager.cancel(150);
		notifyBuilder = new NotificationCompat.Builder(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(LogHelper.getTag(this), "onDestroy()");
		if (progressDialog_unzip != null) {
			progressDialog_unzip.dismiss();
		}

		if (progress_delete_old_map_file != null) {
			progress_delete_old_map_file.dismiss();
		}

		if (prepareCabonNaviHandler != null) {
			// This cancels the startup runnable only while it is still waiting out its delay;
			// quit() then stops the background looper.
			prepareCabonNaviHandler.removeCallbacks(carbonNaviStartupThread);
		}
		if (polnavHandlerThread != null) {
			polnavHandlerThread.quit();
		}
		if (gcmDialog != null && gcmDialog.isShowing())
			GCMData.dismissDialog();
	}

	@Override
	public void onNetworkStateChange(int network_state) {
		networkStateType = network_state;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i(LogHelper.getTag(this), "onNewIntent()");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(LogHelper.getTag(this), "onPause()");

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i(LogHelper.getTag(this), "onRestart()");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(LogHelper.getTag(this), "onResume()");
	}

	/**
	 * A dialog hidden by onStop reappears here. The flag check covers an animation that ended
	 * while the app was in the background, where the end listener skipped the launch.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Log.i(LogHelper.getTag(this), "onStart()");

		if (reshow_dialog != null) {
			Log.i(LogHelper.getTag(this), reshow_dialog.toString()
					+ " will show");
			reshow_dialog.show();
		}

		if (isOpeningAniFinish && isSDKLoadFinish) {
			Intent intent = new Intent(this, TopActivity.class);
			startActivity(intent);
			finish();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(LogHelper.getTag(this), "onStop()");

		// hide() rather than dismiss() keeps the dialog so that onStart can show it again.
		if (reshow_dialog != null && reshow_dialog.isShowing()) {
			Log.i(LogHelper.getTag(this), reshow_dialog.toString()
					+ " will hide");
			reshow_dialog.hide();
		}
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		Log.i(LogHelper.getTag(this), "onUserLeaveHint()");
	}

	/**
	 * msgHandler is bound to the calling thread's looper, while the startup runnable runs on the
	 * new "Setup_Polnav" thread after SPLASH_DISPLAY_LENGTH. The SDK's progress and INIT_FINISH
	 * messages therefore travel back from that thread to msgHandler.
	 */
	private void prilerenEngineInitial() {
		Log.w(LogHelper.getTag(this), "啟動polstar");
		this.msgHandler = new ProgressMsgHandler(this);

		this.polnavHandlerThread = new HandlerThread("Setup_Polnav");
		polnavHandlerThread.start();

		this.prepareCabonNaviHandler = new Handler(
				polnavHandlerThread.getLooper());

		this.carbonNaviStartupThread = new CarbonNaviStartupThread(this.getApplication(),
				this.msgHandler, CommonVariable.getInstance()
						.getLUXGENFolderPath());

		this.prepareCabonNaviHandler.postDelayed(this.carbonNaviStartupThread,SPLASH_DISPLAY_LENGTH);
	}

	@Override
	public void reactUIByStages(Message msg) {
		switch (msg.what) {
		case 0:

			break;
		case 1:

			if (progress_delete_old_map_file != null && progress_delete_old_map_file.isShowing()) {
				progress_delete_old_map_file.dismiss();
			}
			break;
		case 2:

			if (progress_delete_old_map_file != null && !progress_delete_old_map_file.isShowing()) {
				progress_delete_old_map_file.show();
			}
			break;
		case 5:

			// Each stage-5 message creates and shows a new dialog in this field.
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getResources().getText(
					R.string.dialog_search_filepath));
			progressDialog.setCancelable(false);
			progressDialog.show();
			break;
		case 7:

			// reshow_dialog is cleared so a later onStart does not show the finished unzip dialog
			// again.
			if (progressDialog_unzip != null) {
				progressDialog_unzip.dismiss();
				reshow_dialog = null;
			}

			notificationManager.cancel(150);
			startNavi();
			Log.i(LogHelper.getTag(this), "Start Navi when unzip");
			break;
		case 8:

			if (progressDialog_unzip != null && progressDialog_unzip.isShowing()) {
				progressDialog_unzip.dismiss();
			}
			break;
		case 9:

			// Only the first progress message shows the dialog, prepares the notification and
			// marks the dialog for re-showing; later ones just update it.
			if (progressDialog_unzip != null && !progressDialog_unzip.isShowing()) {
				notifyUnzipping();
				progressDialog_unzip.show();
				reshow_dialog = progressDialog_unzip;
			}

			// For example, arg1 = 42 sets the bar to 42 and the notification text to the unzipping
			// string, then 42, then char_percentage. At 0 or 100 the text stays unchanged, but the
			// bar still updates.
			int zip_percentage = msg.arg1;
			// 設定ProgressDialog 進度條進度
			progressDialog_unzip.setProgress(zip_percentage);

			// update notification
			if (zip_percentage > 0 && zip_percentage < 100) {
				notifyBuilder.setContentText(getResources().getString(
						R.string.map_dl_notify_text_unzipping)
						+ zip_percentage
						+ getResources().getString(
								R.string.char_percentage));

			}
			notifyBuilder.setProgress(100, zip_percentage, false);
			notificationManager.notify(150,
					notifyBuilder.build());
			break;
		default:
			Log.w(LogHelper.getTag(this), "未被處理的訊息：" + msg.what);
			break;
		}
		return;
	}

	/**
	 * Shows a non-cancelable alert whose only button opens AuthorizeActivity with the device id
	 * and map version, then finishes this activity.
	 */
	private void showNeedToRegisterDialog() {
		// 用戶尚未註冊，轉至授權畫面
		AlertDialog alertDialog2 = new AlertDialog.Builder(this).create();
		alertDialog2.setTitle(this.getResources().getText(
				R.string.NaviInitialErrorAlertDialogTitle));
		alertDialog2.setMessage(this.getResources().getText(
				R.string.NaviInitialErrorAlterDialogNoKey));
		alertDialog2.setButton(AlertDialog.BUTTON_NEGATIVE, this.getResources()
				.getText(R.string.dialog_confirm),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent2 = new Intent(MainActivity.this,
								AuthorizeActivity.class);
						intent2.putExtra("POLNAV_ID",
								DeviceID.getPolnavDeviceID());
						intent2.putExtra("MAP_VERSION",
								ConfigManager.getInstance().getMapVersion());
						startActivity(intent2);
						MainActivity.this.finish();
						return;
					}
				});

		alertDialog2.setCancelable(false);
		alertDialog2.show();
	}

	/**
	 * Copies the shader assets first. If the map is present, it starts the SDK and the animation
	 * together and then verifies the key. A missing map goes straight to AuthorizeActivity, which
	 * skips the key check.
	 */
	private void startNavi() {
		copyG2Shade();

		boolean isMapFolderExist = naviPathSearchProcedure();
		File keyPath = new File(CommonVariable.getInstance()
				.getLUXGENFolderPath()
				+ "Map"
				+ File.separator
				+ polnavDeviceID + ".key");

		if (isMapFolderExist) {
			Log.i(LogHelper.getTag(this), "enter navi");
			this.prilerenEngineInitial();
			startOpeningAnimation();

			// checkKeyFile is tried only when the key file is missing, so a key restorable from
			// backup avoids the dialog.
			if (!keyPath.exists()) {
				if (!checkKeyFile()) {
					showNeedToRegisterDialog();
				}
			}

		} else {
			// 登入授權
			Intent intent = new Intent(this, AuthorizeActivity.class);
			intent.putExtra("POLNAV_ID",
					DeviceID.getPolnavDeviceID());
			intent.putExtra("MAP_VERSION", ConfigManager
					.getInstance().getMapVersion());
			startActivity(intent);
			finish();
		}
	}

	private void startOpeningAnimation() {

		// Sizes are fractions of viewHeight. For example, a percentHeight of 100 px gives a
		// percent label of 150 by 100 px. The circle's layout is its diameter plus one stroke
		// width, which matches the rectangle that setDiameterAndStrokeWidth builds.
		final int smallCircleDiameter = (int) getResources().getFraction(
				R.fraction.opening_small_circle_diameter, viewHeight, 1);
		final int smallCircleStrokeWidth = (int) getResources().getDimension(
				R.dimen.opening_small_circle_stroke_width);
		final int smallCircleInStrokeWidth = (int) getResources()
				.getDimension(R.dimen.opening_small_circle_in_stroke_width);

		final int percentHeight = (int) getResources().getFraction(
				R.fraction.opening_tvpercent_height, viewHeight, 1);
		final int ivLogoHeight = (int) getResources().getFraction(
				R.fraction.opening_ivlogo_height, viewHeight, 1);

		RelativeLayout rlLoading = (RelativeLayout) findViewById(R.id.rlLoading);
		final Circle circle = (Circle) findViewById(R.id.circle);
		final AutoResizeTextView tvPercent = (AutoResizeTextView) findViewById(R.id.tvPercent);
		ImageView ivLoge = (ImageView) findViewById(R.id.ivLogo);

		final RelativeLayout rlLoadingLogo = (RelativeLayout) findViewById(R.id.rlLoadingLogo);

		RelativeLayout.LayoutParams paraTvPercent = (RelativeLayout.LayoutParams) tvPercent
				.getLayoutParams();
		paraTvPercent.width = (int) (percentHeight * 1.5);
		paraTvPercent.height = percentHeight;
		tvPercent.setLayoutParams(paraTvPercent);
		tvPercent.setTextSize(200);

		circle.setDiameterAndStrokeWidth(smallCircleDiameter,
				smallCircleStrokeWidth, smallCircleInStrokeWidth);
		RelativeLayout.LayoutParams paraCircle = (RelativeLayout.LayoutParams) circle
				.getLayoutParams();
		paraCircle.width = smallCircleDiameter + smallCircleStrokeWidth;
		paraCircle.height = smallCircleDiameter + smallCircleStrokeWidth;
		circle.setLayoutParams(paraCircle);

		RelativeLayout.LayoutParams paraIvLogo = (RelativeLayout.LayoutParams) ivLoge
				.getLayoutParams();
		paraIvLogo.width = ivLogoHeight;
		paraIvLogo.height = ivLogoHeight;
		ivLoge.setLayoutParams(paraIvLogo);

		rlLoading.setVisibility(View.VISIBLE);
		rlLoadingLogo.setAlpha(0.0f);

		// Sweeps the arc through a full 360 degrees over 4000 ms, driving both the circle and the
		// percent label.
		final ValueAnimator animator = ValueAnimator
				.ofFloat(0.0f, 360.0f);
		animator.setDuration(4000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				Float value = Float.parseFloat(valueAnimator.getAnimatedValue()
						.toString());

				circle.setAngle(value);

				// Examples: value 0 gives 0 + 1 = 1, and 180 gives 50 + 1 = 51. At 360 the result
				// is 101, which is clamped to 100.
				int percent = (int) (value / 360.0f * 100);
				percent = 1 + percent;
				if (percent > 100) {
					percent = 100;
				}

				String sPercent = String.valueOf(percent);
				tvPercent.setText(sPercent);
				circle.invalidate();
			}
		});

		// The logo fades from transparent to opaque over 500 ms, starting only after the arc
		// finishes because the set plays sequentially.
		ValueAnimator animator1_1 = ValueAnimator.ofFloat(0.0f, 1.0f);
		animator1_1.setDuration(500);
		animator1_1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				Float value = Float.parseFloat(valueAnimator.getAnimatedValue()
						.toString());
				rlLoadingLogo.setAlpha(value);
			}
		});

		AnimatorSet aniSetAll = new AnimatorSet();
		aniSetAll.playSequentially(animator, animator1_1);
		aniSetAll.start();

		aniSetAll.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// The flag is recorded even in the background. If the app is not in the
				// foreground, the launch is left to onStart.
				boolean foregroud = ViewTool.isAppOnForeground(
						activityManager, getApplicationContext()
								.getPackageName());
				isOpeningAniFinish = true;
				if (foregroud && isSDKLoadFinish) {
					// 開始主頁活動
					Intent intent = new Intent(MainActivity.this,
							TopActivity.class);
					startActivity(intent);
					MainActivity.this.finish();

				}

			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});

	}

	/**
	 * Copies generic.frag and generic.vert from the assets into Image/G2Shade under the base
	 * folder. Only generic.frag is checked, and if it exists, neither file is copied. Every error
	 * is swallowed, and the finally block closes whichever streams are still open.
	 */
	private void copyG2Shade() {
		AssetManager asset = getAssets();
		FileOutputStream fos = null;
		InputStream in = null;
		try {
			File folder = new File(CommonVariable.getInstance().
				getLUXGENFolderPath() + "Image/G2Shade/");
			if (!folder.exists()) {
				folder.mkdirs();
			} else {
				File f = new File(folder,"generic.frag");
				if (f.exists()) {
					// The throw acts as an early exit: the catch block ignores it and the finally
					// block runs.
					throw new Exception("Already exist");
				}// if
			}// else

			byte[] buf = new byte[1024];
			int len;
			fos = new FileOutputStream(new File(folder, "generic.frag"));
			in = asset.open("generic.frag");
			while((len = in.read(buf, 0, buf.length)) > 0) {
				fos.write(buf, 0, len);
			}
			fos.flush();
			in.close();
			fos.close();

			fos = new FileOutputStream(new File(folder, "generic.vert"));
			in = asset.open("generic.vert");
			while((len = in.read(buf, 0, buf.length)) > 0) {
				fos.write(buf, 0, len);
			}
			fos.flush();
			in.close();
			fos.close();


		} catch (Exception e) {

		} finally {
			try {
				if (in != null) in.close();
				if (fos != null) fos.close();
		    } catch (IOException e2) {

		    }
		}

	}

	/**
	 * Runs SDK activation synchronously on the handler thread, passing the progress handler so the
	 * SDK's messages reach ProgressMsgHandler. INIT_FINISH is sent only after activatePolnav
	 * returns.
	 */
	private static class CarbonNaviStartupThread extends Thread {
		private Application app = null;
		private String resource_path = null;
		private Handler progressMsgHandler = null;

		public CarbonNaviStartupThread(Application app,
				Handler progressMsgHandler, String resource_path) {
			this.app = app;
			this.resource_path = resource_path;
			this.progressMsgHandler = progressMsgHandler;
		}

		@Override
		public void run() {
			SDKAgent.activatePolnav(app, resource_path,
					this.progressMsgHandler, uuid, uuidType);
			progressMsgHandler.sendEmptyMessage(ProgressMsgHandler.INIT_FINISH);
		}

	};

	/**
	 * Draws the opening progress ring: a filled background disc, a thin outer ring, a thick arc
	 * from START_ANGLE_POINT, and small dots at the arc's start and head.
	 */
	public static class Circle extends View {

		private final Paint paintArc;
		private final Paint paintWhiteCircle;
		private final Paint paintLittleCircle;
		private final Paint paintBackground;

		private final RectF rect;

		private float x;
		private float y;
		private float startX;
		private float startY;
		private float angle;
		/**
		 * Applies until setDiameterAndStrokeWidth supplies the real stroke width. It sets the dot
		 * radius as well as the arc width.
		 */
		private int strokeWidth = 30;

		/**
		 * In Canvas degrees, where 0 is three o'clock and angles grow clockwise. setAngle and
		 * setDiameterAndStrokeWidth convert this to an angle measured from twelve o'clock.
		 */
		private static final int START_ANGLE_POINT = 273;

		public Circle(Context context, AttributeSet attrs) {
			super(context, attrs);

			paintArc = new Paint();
			paintArc.setAntiAlias(true);
			paintArc.setStyle(Paint.Style.STROKE);
			paintArc.setColor(getResources().getColor(R.color.opening_circle_blue));

			paintLittleCircle = new Paint();
			paintLittleCircle.setAntiAlias(true);
			paintLittleCircle.setColor(getResources().getColor(R.color.opening_circle_blue));

			paintWhiteCircle = new Paint();
			paintWhiteCircle.setAntiAlias(true);
			paintWhiteCircle.setStyle(Paint.Style.STROKE);
			paintWhiteCircle.setColor(getResources().getColor(R.color.opening_thin_circle));

			paintBackground = new Paint();
			paintBackground.setAntiAlias(true);
			paintBackground.setColor(getResources().getColor(R.color.opening_bgcolor));

			// Replaced by setDiameterAndStrokeWidth before the view is sized for display.
			rect = new RectF(20, 20, 320, 320);

			angle = 0;
		}

		public float getAngle() {
			return angle;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			canvas.drawCircle(rect.centerX(), rect.centerY(), rect.height() / 2,
					paintBackground);

			canvas.drawCircle(rect.centerX(), rect.centerY(), rect.height() / 2,
					paintWhiteCircle);

			// Dots with a radius of half the stroke width cover the arc's ends, giving it rounded
			// caps.
			canvas.drawCircle(startX, startY, strokeWidth / 2, paintLittleCircle);
			canvas.drawCircle(x, y, strokeWidth / 2, paintLittleCircle);

			canvas.drawArc(rect, START_ANGLE_POINT, angle, false, paintArc);
		}

		/**
		 * Stores the sweep and moves the head dot. For example, angle 0 places it 3 degrees past
		 * twelve o'clock, and angle 87 puts r at 90 degrees, so the dot sits at (centerX + radius,
		 * centerY). Callers must invalidate the view to redraw it.
		 */
		public void setAngle(float angle) {
			this.angle = angle;

			// the arc starts 3 degrees clockwise from 12 o'clock
			double r = (3 + angle) * Math.PI / 180;
			double radias = rect.height() / 2;

			x = (float) (rect.centerX() + Math.sin(r) * radias);
			y = (float) (rect.centerY() - Math.cos(r) * radias);
		}

		public void setDiameterAndStrokeWidth(int diameter, int strokeWidth,
				int strokeWidthIn) {
			this.strokeWidth = strokeWidth;
			paintArc.setStrokeWidth(strokeWidth);
			paintWhiteCircle.setStrokeWidth(strokeWidthIn);
			// Insets the rectangle by half the stroke so the thick stroke fits inside a view of
			// diameter plus stroke width.
			rect.set(strokeWidth / 2, strokeWidth / 2, strokeWidth / 2
					+ diameter, strokeWidth / 2 + diameter);

			// canvas angle converted to an angle measured from 12 o'clock
			double r = (START_ANGLE_POINT + 90) * Math.PI / 180;
			double radias = rect.height() / 2;
			// Here 273 + 90 = 363 degrees from twelve o'clock, which is the same as 3 degrees, so
			// the start dot matches the head dot for setAngle(0).
			startX = (float) (rect.centerX() + Math.sin(r) * radias);
			startY = (float) (rect.centerY() - Math.cos(r) * radias);
		}

	}

}
