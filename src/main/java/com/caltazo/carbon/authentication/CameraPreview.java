/*
 * Connects a Camera handed in from outside to this SurfaceView's holder. Preview starts from
 * setCamera when the surface already exists, or from surfaceChanged once it does, and restarts on
 * every surface change; surfaceDestroyed stops it. isSurfaceReady is the shared flag that decides
 * which of the two paths starts it. Callbacks and the target size should be set before the camera,
 * since startCameraPreview reads them at start time.
 */
package com.caltazo.carbon.authentication;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.caltazo.log.LogHelper;

import java.util.List;

/**
 * Preview surface for a camera owned by the activity. Once both a camera and the surface are
 * there it starts the preview with the frame callback and makes the first auto-focus call; the
 * activity re-arms auto-focus from its callback.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private Camera camera = null;
	private SurfaceHolder holder = null;
	/**
	 * True between surfaceCreated and surfaceDestroyed; setCamera starts the preview only while it
	 * holds.
	 */
	private boolean isSurfaceReady = false;
	private Camera.PreviewCallback previewCallback = null;
	private Camera.AutoFocusCallback autoFocusCallback = null;
	/**
	 * Left at 0, the camera keeps its current preview size.
	 */
	private int previewWidth = 0;
	private int previewHeight = 0;

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);

		holder = getHolder();
		holder.addCallback(this);
		// Camera preview needs push buffers on older Android releases; newer releases set the type
		// automatically and ignore this call.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void setCameraPreviewCallback(Camera.PreviewCallback previewCallback, Camera.AutoFocusCallback autoFocusCallback) {
		this.previewCallback = previewCallback;
		this.autoFocusCallback = autoFocusCallback;
	}

	/**
	 * The preview size is chosen to match the ratio of this size.
	 */
	public void setCameraPreviewSize(int width, int height) {
		previewWidth = width;
		previewHeight = height;
	}

	/**
	 * null detaches the camera; the owner stops and releases it.
	 */
	public void setCamera(Camera camera) {
		this.camera = camera;
		if (camera != null && isSurfaceReady) {
			startCameraPreview();
		}
	}

	public void showSurfaceView() {
		setVisibility(View.VISIBLE);
	}

	public void hideSurfaceView() {
		setVisibility(View.GONE);
	}

	private void startCameraPreview() {
		// Any failure below is only logged; the caller gets no signal that the preview did not
		// start.
		try {
			// The holder is attached before startPreview, as the camera API needs a display target
			// for the frames.
			camera.setPreviewDisplay(holder);

			if (previewWidth > 0 && previewHeight > 0) {
				// Picks the supported size whose aspect ratio is closest to the requested one.
				Camera.Parameters parameters = camera.getParameters();
				List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();
				if (sizeList != null && sizeList.size() > 0) {
					// E.g. a requested 800x480 gives 1.667; between 640x480 (1.333) and 1280x720
					// (1.778) the latter is closer and wins, and on a tie the earlier size stays.
					double ratio = (double) previewWidth / previewHeight;
					Camera.Size preferedSize = sizeList.get(0);
					for (Camera.Size size : sizeList) {
						if (Math.abs((double) size.width / size.height - ratio) < Math.abs((double) preferedSize.width
								/ preferedSize.height - ratio)) {
							preferedSize = size;
						}
					}
					parameters.setPreviewSize(preferedSize.width, preferedSize.height);
					camera.setParameters(parameters);
				}
			}

			camera.setPreviewCallback(previewCallback);
			camera.startPreview();
			camera.autoFocus(autoFocusCallback);
		} catch (Exception e) {
			Log.e(LogHelper.getTag(this), "Fail to start camera preview,", e);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Preview is not started here; surfaceChanged always follows creation and starts it once a
		// camera is set.
		isSurfaceReady = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (camera != null) {
			try {
				// Stopped first because preview parameters such as the size cannot change while
				// previewing; stopping an idle camera may throw and is ignored.
				camera.stopPreview();
			} catch (Exception e) {
			}
			startCameraPreview();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		isSurfaceReady = false;
		if (camera != null) {
			camera.stopPreview();
		}
	}
}
