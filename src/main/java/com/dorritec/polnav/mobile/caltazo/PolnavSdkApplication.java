/*
 * Creates the native engine wrapper, passes it the license flag and UUID stored earlier, and links
 * the Java manager singletons to it. It then posts GPS start and a repeating timer to the main
 * thread, and the timer asks the engine whether to redraw. Progress is sent to the welcome handler
 * as messages. The screen size lives in static fields, so other code can read it without the
 * instance. SetLicenseFree and SetUUID must come before startupPolnav, and ExitApplication needs
 * the posted main-thread task to have run, because it uses gpsSetup and the timer.
 */
package com.dorritec.polnav.mobile.caltazo;

import android.app.Application;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;

import com.googlecode.javacpp.BoolPointer;
import com.dorritec.polnav.mobile.caltazo.gps.GPSSetup;
import com.dorritec.polnav.mobile.comm.MessageId;
import com.dorritec.polnav.mobile.comm.TimerHandler;
import com.dorritec.polnav.mobile.manager.DialogManager;
import com.dorritec.polnav.mobile.manager.ExtendTTSManager;
import com.dorritec.polnav.mobile.manager.FCDManager;
import com.dorritec.polnav.mobile.manager.ListenerManager;
import com.dorritec.polnav.mobile.manager.MessageManager;
import com.dorritec.polnav.mobile.manager.TRFManager;

/**
 * Application that starts the Polnav engine and connects it to the Java managers, the GPS feed
 * and the SDK timer.
 */
public class PolnavSdkApplication extends Application {
	private static final String TAG = "PolnavSdkApplication";

	/**
	 * Assigned only inside the task that startupPolnav posts to the main looper, so it stays null
	 * until that task runs.
	 */
	public static GPSSetup gpsSetup = null;
	private static int mWidth = 0;
	private static int mHeight = 0;

	private PolnavSdkInterface mPolnavSdkInterface = null;
	private TimerHandler mPolnavTimer = null;
	/**
	 * One native bool that check_timer writes on every tick; it is created once and reused by each
	 * tick.
	 */
	private BoolPointer mTimerHasChange = null;
	private Handler mWelcomeHandler = null;
	private String mResourcePath = null;
	private String mUUID = null;
	private boolean mLicenseFree = false;

	public static GPSSetup getGPSSetup() {
		return gpsSetup;
	}

	public static int getWidth() {
		return mWidth;
	}

	public static int getHeight() {
		return mHeight;
	}

	public static void setWidth(int width) {
		mWidth = width;
	}

	public static void setHeight(int height) {
		mHeight = height;
	}

	/**
	 * Kept until startupPolnav creates the engine, which then receives it.
	 */
	public void SetLicenseFree(boolean free) {
		mLicenseFree = free;
	}

	/**
	 * Kept until startupPolnav creates the engine, which then receives it.
	 */
	public void SetUUID(int type, String uuid) {
		mUUID = uuid;
	}

	public void setupWelcomeProcedureHandler(Handler handler) {
		mWelcomeHandler = handler;
	}

	private void sendWelcomeMessage(int what, int percent) {
		// Messages sent before a handler is set are dropped, not queued.
		if (mWelcomeHandler != null) {
			// what is the message id, arg1 carries the percent and arg2 is always 0.
			mWelcomeHandler.obtainMessage(what, percent, 0).sendToTarget();
		}
	}

	/**
	 * Creates the engine and reports progress to the welcome handler: 203 first, then 200 with
	 * the percent in arg1.
	 */
	public void startupPolnav(int width, int height, String resourcePath) {
		Log.i(TAG, "startupPolnav " + width + "x" + height + " " + resourcePath);
		sendWelcomeMessage(MessageId.STARTING_PROGRESS_LOAD_TEXT, 0);
		mWidth = width;
		mHeight = height;
		mResourcePath = resourcePath;

		// The engine is created only here, so getPolnavSdkInterface returns null before this call.
		mPolnavSdkInterface = new PolnavSdkInterface(width, height, resourcePath);
		mPolnavSdkInterface.SetLicenseFree(mLicenseFree);
		// SetUUID must have been called first: PolnavSdkInterface.SetUUID reads the string's
		// length, so a null UUID throws NullPointerException here.
		mPolnavSdkInterface.SetUUID(mUUID);
		sendWelcomeMessage(MessageId.STARTING_PROGRESS_BAR, 25);

		mPolnavSdkInterface.set_listener_manager(null, ListenerManager.getInstance());
		mPolnavSdkInterface.set_message_manager(null, MessageManager.getInstance());
		mPolnavSdkInterface.set_extend_tts_manager_obj(null, ExtendTTSManager.getInstance());
		// Progress 50 is reported only after all three manager singletons are attached.
		sendWelcomeMessage(MessageId.STARTING_PROGRESS_BAR, 50);

		FCDManager.getInstance().setPolnavAndroidApplication(this);
		FCDManager.getInstance().setContext(this);
		TRFManager.getInstance().setPolnavAndroidApplication(this);
		TRFManager.getInstance().setContext(this);
		// TRFManager gets the application and the context before Start. ExitApplication calls the
		// matching Stop.
		TRFManager.getInstance().Start();
		sendWelcomeMessage(MessageId.STARTING_PROGRESS_BAR, 75);

		// The GPS listeners and the timer live on the main looper: the looper of the calling
		// startup thread is quit once the welcome screen is gone.
		mTimerHasChange = new BoolPointer(1);
		// This task runs later on the main thread, so the 100 percent message below can arrive
		// before GPS and the timer exist. Until then getPolnavTimer returns null.
		new Handler(getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				gpsSetup = new GPSSetup(PolnavSdkApplication.this);
				gpsSetup.startGps();
				// The tick interval is taken from the engine.
				mPolnavTimer = new TimerHandler(mPolnavSdkInterface.get_min_time_interval(),
						new TimerHandler.OnTimeListener() {
					@Override
					public void onTime(com.caltazo.navicore.common.TimerHandler sender) {
						mPolnavSdkInterface.check_timer(mTimerHasChange);
						// The engine is redrawn only when check_timer reported a change, so quiet
						// ticks do no drawing.
						if (mTimerHasChange.get()) {
							mPolnavSdkInterface.redraw();
						}
					}
				});
			}
		});
		sendWelcomeMessage(MessageId.STARTING_PROGRESS_BAR, 100);
	}

	public PolnavSdkInterface getPolnavSdkInterface() {
		return mPolnavSdkInterface;
	}

	public TimerHandler getPolnavTimer() {
		return mPolnavTimer;
	}

	public String getResourcePath() {
		return mResourcePath;
	}

	public DialogManager GetDialogManager() {
		return DialogManager.getInstance();
	}

	/**
	 * Passes each pointer to the engine as a mouse event; the pointer id is the button.
	 */
	public boolean touchEventProcess(MotionEvent event) {
		// For DOWN and UP events, the action index picks the pointer that changed. MOVE events
		// carry every pointer, so the loop below walks all of them instead.
		int index = event.getActionIndex();
		int x = (int) event.getX(index);
		int y = (int) event.getY(index);
		int id = event.getPointerId(index);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			// For example, a second finger gives ACTION_POINTER_DOWN with its own pointer id, such
			// as 1, so the engine sees it as another button.
			mPolnavSdkInterface.on_mouse_down(x, y, id);
			return true;
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < event.getPointerCount(); i++) {
				mPolnavSdkInterface.on_mouse_move((int) event.getX(i), (int) event.getY(i), event.getPointerId(i));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		// CANCEL is sent as a release at the last position, so the engine never keeps a button
		// held.
		case MotionEvent.ACTION_CANCEL:
			mPolnavSdkInterface.on_mouse_up(x, y, id);
			return true;
		default:
			// Any other action, such as a hover, is reported as not handled.
			return false;
		}
	}

	/**
	 * Stops the GPS feed, the timer and the traffic downloads, then ends the engine.
	 */
	public void ExitApplication() {
		Log.i(TAG, "ExitApplication");
		// GPS and the timer stop before exit_polnav, so no tick or fix reaches the engine after it
		// has ended.
		gpsSetup.removeGPSListeners();
		mPolnavTimer.stop();
		TRFManager.getInstance().Stop();
		mPolnavSdkInterface.exit_polnav();
	}
}
