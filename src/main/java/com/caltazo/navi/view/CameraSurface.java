/*
 * A SurfaceView that owns one android.hardware.Camera and draws its live preview onto its own
 * surface. The constructor registers the view as its holder's callback, so the surface lifecycle
 * drives everything: surfaceCreated opens camera 0, surfaceChanged picks a preview size and starts
 * the preview, and surfaceDestroyed stops and releases the camera. mCamera, mCamParam and
 * mCameraID are shared by these callbacks. surfaceChanged does nothing while mCamera is null, so a
 * camera must be open before the surface size is reported.
 */
package com.caltazo.navi.view;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

public class CameraSurface extends SurfaceView implements SurfaceHolder.Callback {
	
	/**
	 * Null whenever no camera is held; stopPreviewAndFreeCamera resets it, and the preview thread
	 * compares against it.
	 */
	Camera mCamera = null;
	
	/**
	 * Cached by openCamera, then edited and written back in surfaceChanged.
	 */
	Camera.Parameters mCamParam;
	int mCameraID = 0;
    SurfaceHolder mHolder;
    int mCamPrevWidth;
    int mCamPrevHeight;
    
    /** 
     * The constructor of CameraSurface
     * 
     * @param context        	The anchor Context of CameraSurface.
     */
	public CameraSurface(Context context) {
		super(context);
		
        mHolder = getHolder();
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        
	}
	
	/** 
     * Open a camera.
     * 
     * @param cameraID        	Camera ID
     */
	public boolean openCamera(int cameraID)
	{
        // Reopening the camera that is already held is a no-op that reports success.
        if (mCamera != null && cameraID == mCameraID)
        	return true;

        boolean qOpened = false;
        try {
        	// Any held camera is released first, because a device camera can only be open once at
        	// a time.
        	stopPreviewAndFreeCamera();
        	mCamera = Camera.open(cameraID);
        	if (mCamera != null) qOpened = true;
        } catch (Exception e) {
        	qOpened = false;
        	e.printStackTrace();
        }

        if (qOpened) 
        {
            int[] fpsRange = new int[2];
        	
        	mCamParam = mCamera.getParameters();
        	mCamParam.getPreviewFpsRange(fpsRange);
        	mCamParam.getFocalLength();
        	Camera.Size ps = mCamParam.getPreviewSize();
        	List<Camera.Size> prevSizeList = mCamParam.getSupportedPreviewSizes();
        	for (int i = 0; i < prevSizeList.size(); i++) {
        		Camera.Size prevSize = prevSizeList.get(i);
        	}
        	
        	mCameraID = cameraID;
            return true;
        }
        
        return false;
	}
	
	/** 
     * Stop preview and release camera.
     */
    private synchronized void stopPreviewAndFreeCamera() {
    	
    	if (mCamera != null) {
	        // Call stopPreview() to stop updating the preview surface.
    		mCamera.stopPreview();
	        // Call release() to release the camera for use by other
	        // applications.
    		mCamera.release();
	        mCamera = null;
	        // Together with the null camera, this keeps the early return in openCamera from
	        // matching a released camera.
	        mCameraID = 0;
    	}
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
    	
    	if (mCamera != null) {
    		
    		try {
  
	    		// The preview is stopped before the display and preview size change, as the Camera
	    		// API requires.
	    		mCamera.stopPreview();
	    		mCamera.setPreviewDisplay(holder);
	    		
	    		List<Camera.Size> prevSizeList = null;
	    		Camera.Size preferedSize = null;
	    		double scrRatio = (double) width/ (double) height;
	    		/// Get available preview sizes
	    		prevSizeList = mCamParam.getSupportedPreviewSizes();
	    		// The first supported size is the fallback if no size is at most as wide as the
	    		// surface.
	    		preferedSize = prevSizeList.get(0);
	    		// This sentinel is larger than any realistic ratio difference, so the first
	    		// qualifying size always replaces the fallback.
	    		double curRatioDiff = 100;
	    		for (int i = 0; i < prevSizeList.size(); i++) {
	    			Camera.Size prevSize = prevSizeList.get(i);
	    			double ratio = (double) prevSize.width / prevSize.height;
		    		// Sizes wider than the surface are skipped, and the strict comparison keeps
		    		// the earlier size on ties. For a 1280x720 surface (ratio 1.778), 1920x1080 is
		    		// rejected, 1280x720 wins with a difference of 0, and 640x480 (difference
		    		// 0.444) loses.
		    		if (curRatioDiff > Math.abs(ratio - scrRatio) &&
		    			prevSize.width <= width) {
		    			preferedSize = prevSize;
		    			curRatioDiff = Math.abs(ratio - scrRatio);
		    		}
	    		}
	    		mCamParam.setPreviewSize(preferedSize.width, preferedSize.height);
				mCamera.setParameters(mCamParam);
		    	
		    	// The camera is captured so the thread can tell if it was released or replaced
		    	// before starting.
		    	final Camera cam = mCamera;
		    	new Thread(new Runnable() {
					
					@Override
					public void run() {
						// This shares the lock with stopPreviewAndFreeCamera, so a release cannot
						// interleave with startPreview.
						synchronized (CameraSurface.this) {
							if (mCamera == cam) {
								cam.startPreview();
							}
						}
					}
				}).start();
				
    		} catch (Exception e){
	    		e.printStackTrace();
	    	}
    	}

    	
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The Surface has been created, acquire the camera.
    	
    	openCamera(0);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Surface will be destroyed when we return, so stop the preview.
    	stopPreviewAndFreeCamera();
    }

}
