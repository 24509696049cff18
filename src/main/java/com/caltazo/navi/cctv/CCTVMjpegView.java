package com.caltazo.navi.cctv;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.caltazo.carbon.common.UIParams;
import com.caltazo.log.LogHelper;
import com.caltazo.navi.R;
import com.caltazo.navi.mapinfo.MapIconDrawLayerController;
import com.caltazo.navicore.common.RoadCameraInfo;

/**
 * Shows a CCTV MJPEG stream drawn by CCTVViewThread. The thread starts when the surface is created
 * and is stopped when it is destroyed.
 */
public class CCTVMjpegView extends SurfaceView implements SurfaceHolder.Callback {

	// main threads
	private CCTVViewThread cctvViewThread = null; 
	
	
	// general
	private Context context = null;
	private Handler handler = null;
	private float hRatio = 0;
	private float wRatio = 0;
	private int displayWidth = 0;
	private int displayHeight = 0;
	
	private boolean isOnMap = false;
	private boolean showErrorMessage = false;
	
	
	// data
	private String cctvURL = null;
	private RoadCameraInfo rcb = null;
	
	
	/**
	 * Initialize MjpegView
	 * 
	 * @param _context
	 * @param w
	 * @param h
	 * @param cb
	 * @param _handler
	 * @param isOnMap
	 * @param showErrorMessage
	 */
	public CCTVMjpegView(Context _context, int w, int h, RoadCameraInfo cb, Handler _handler, boolean isOnMap, boolean showErrorMessage) {
		super(_context);
		// init member
		context = _context;
		rcb = cb;
		// cb must not be null, because its link URL is read at once.
		cctvURL = rcb.getLinkUrl();
		handler = _handler;
		this.isOnMap = isOnMap;
		this.showErrorMessage = showErrorMessage;
			
		init(_context, w, h);
	}
	
	private void init(Context _context, int w, int h){
		//--camera item position ratio
		displayWidth = w;
		displayHeight = h;		
		// Ratios scale screen-based sizes to this view. For example, width 540 on a 1080 screen
		// gives 0.5, so the 149 area becomes 74.5 wide.
		wRatio = (float)displayWidth / UIParams.getScreenWidth();
		hRatio = (float)displayHeight / UIParams.getScreenHeight();
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);	// add this surfaceHolder
		
		// init view thread
		cctvViewThread = new CCTVViewThread(holder, _context, handler, isOnMap==true?3:1, false, showErrorMessage);
		cctvViewThread.setCCTVUrl(cctvURL);
		
		// allow surface responsing touch event
		setFocusable(true);
		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean handleOnMotionEvent = true;
				// leave touches on the favorite area to other handlers
				if(event.getX()>0 && event.getX()<(149*wRatio) && event.getY()>(getHeight()-(78*hRatio)) && event.getY()<getHeight()){
					handleOnMotionEvent = false;
				}else if(event.getAction() == MotionEvent.ACTION_UP) {
					// redraw cctv camera, and remove browsing camera
					MapIconDrawLayerController.getInstance().clearIcon(3);
					
					if(isOnMap){
						handler.sendEmptyMessage(3);
					}else{
						handler.sendEmptyMessage(1);
					}
					handleOnMotionEvent = true;
				}
				return handleOnMotionEvent;
			}
		});
	}
	
	/**
	 * Start the CCTV view thread
	 */
	public synchronized void startPlayback() {
		cctvViewThread.start();
	}
	
	/**
	 * Stop mjpeg thread
	 */
	public synchronized void stopPlayback() {
		// stop thread
		Log.v(LogHelper.getTag(this), "MjpegView stopPlayback");
		cctvViewThread.forceStop();
	}
	
	//------------------------------------------------------------------------------------------
	//------------------------------------SURFACE VIEW SETTINGS---------------------------------
	//------------------------------------------------------------------------------------------
	/***
	 * Notify dimensions of Surface changed, inform thread of
	 * the video and cover rectangles
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// The video is inset by the same margin on the left, top and right, with its own bottom
		// margin. The cover spans the whole surface.
		int left = context.getResources().getDimensionPixelSize(R.dimen.card_cctv_onmap_video_margin_left_and_right_top);
		int top = left;
		int right = left;
		int bottom = context.getResources().getDimensionPixelSize(R.dimen.card_cctv_onmap_video_margin_bottom);
		Rect mjpegRect = new Rect(left, top, (w-right), (h-bottom));
		
		Rect coverRect = new Rect(0, 0, w, h);
		cctvViewThread.setViewRectWithCover(mjpegRect, coverRect, null);
	}
	
	public void surfaceCreated(SurfaceHolder holder) {
		startPlayback();
	}
	
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.v(LogHelper.getTag(this), "MjpegView surfaceDestroyed");
		// Removing the callback before stopping keeps further surface events from reaching this
		// view.
		holder.removeCallback(this);
		stopPlayback();
	}
}
