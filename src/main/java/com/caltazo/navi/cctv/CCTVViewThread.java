/*
 * Runs a background loop that pulls MJPEG frames from a URL and paints each one onto a
 * SurfaceHolder, with an optional cover bitmap drawn over it. setCCTVUrl and setViewRectWithCover
 * must be called before start: run opens the URL once at the top, and every frame is scaled into
 * mjpegRect. The loop ends when forceStop is called, when the surface is destroyed, or when
 * opening or drawing throws. Failures are reported to the handler with the caller-supplied message
 * code, and with localized text in obj when showErrorMessage is set.
 */
package com.caltazo.navi.cctv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.caltazo.carbon.cctv.CCTVMjpegInputStream;
import com.caltazo.log.LogHelper;
import com.caltazo.navi.R;

import java.io.IOException;

public class CCTVViewThread extends Thread {

    private Context context = null;
    private Bitmap coverBitmap = null;
    private Rect coverRect = null;
    private int error_msg_what = -1;
    private Handler handler = null;
    private boolean isMyCCTV = false;
    private Rect mjpegRect = null;
    /**
     * Written by forceStop and by the surface callback, and read by the loop on this thread once
     * per frame.
     */
    private boolean stop = false;
    /**
     * Stays false until a frame has been drawn, so the one-time message in the loop fires only for
     * the first frame.
     */
    private boolean successToShowCCTV = false;
    private SurfaceHolder surfaceHolder = null;
    private String url = null;

    private boolean showErrorMessage=false;
    
    public static final int CCTV_ERROR_SOURCE_NOT_FOUND=1;
    public static final int CCTV_ERROR_PAINT_FAIL=2;
    
    public CCTVViewThread(SurfaceHolder surfaceHolder, Context context, Handler handler,
            int error_msg_what, boolean isMyCCTV ,boolean showErrorMessage) {
        this.surfaceHolder = surfaceHolder;
        // Destroying the surface stops the loop so it no longer locks canvases on that surface,
        // and the callback removes itself from the holder.
        this.surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                stop = true;
                holder.removeCallback(this);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

        });
        this.handler = handler;
        this.context = context;
        this.error_msg_what = error_msg_what;
        this.isMyCCTV = isMyCCTV;
        this.showErrorMessage = showErrorMessage;
    }

    public void forceStop() {
        this.stop = true;
    }

    @Override
    public void run() {
        Bitmap b = null;
        Canvas canvas = null;
        CCTVMjpegInputStream is=null;
        
        try {
            // If opening fails, stop is set, so the while loop below is skipped and is stays null;
            // the close at the end is then skipped too.
            is=CCTVMjpegInputStream.read(url);
        } catch (Exception e) {
            Log.e(LogHelper.getTag(this),"影像串流開啟錯誤",e);
            this.stop = true;
            if (handler != null) {
                Message m = Message.obtain();
                m.what = error_msg_what;
                // obj is left null when errors are not to be shown, so the receiver gets only the
                // message code.
                if(showErrorMessage == true)
                    m.obj = String.valueOf(context.getResources().getText(R.string.cctv_stream_read_fail));
                handler.sendMessage(m);
            }
        } 
        while (!this.stop) {
            try {

                canvas = null;
                b = is.readMjpegFrame();
                // lockCanvas with coverRect locks just that region as the dirty area; a null
                // coverRect locks the whole surface.
                canvas = this.surfaceHolder.lockCanvas(this.coverRect);
                if (null != b && null != canvas) {
                    // With isMyCCTV false, the first drawn frame sends a CCTV_ERROR_PAINT_FAIL
                    // message before painting; later frames do not, because successToShowCCTV
                    // turns true below.
                    if (this.successToShowCCTV == false && isMyCCTV == false) {
                        Message msg = Message.obtain();
                        msg.what = CCTV_ERROR_PAINT_FAIL;
                        handler.sendMessage(msg);
                    }

                    // clear the previous frame
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    // A null source rect draws the whole frame scaled into mjpegRect; the cover is
                    // drawn afterward so it stays above the video.
                    canvas.drawBitmap(b, null, this.mjpegRect, null);

                    if (coverBitmap != null && coverRect != null) {
                        canvas.drawBitmap(coverBitmap, null,
                                coverRect, null);
                    }
                    this.successToShowCCTV = true;

                }

            } catch (Exception e) {
                this.stop = true;
                if (this.handler != null) {
                    Message m = Message.obtain();
                    m.what = error_msg_what;
                    if(showErrorMessage == true)
                        m.obj = String.valueOf(context.getResources().getText(R.string.cctv_stream_out_of_service));
                    this.handler.sendMessage(m);
                }
                Log.e(LogHelper.getTag(this),"Fail to draw CCTV on canvas,",e);
            } finally {
                // Each frame bitmap is recycled at the end of its iteration, whether or not it was
                // drawn, so only one frame's pixels are held at a time.
                if (null != b && !b.isRecycled()) {
                    b.recycle();
                }
                // Once locked, the canvas has to be posted on every path or the surface stays
                // locked; the 1 ms sleep yields between frames.
                if (null != canvas && null != this.surfaceHolder) {
                    try {
                        this.surfaceHolder.unlockCanvasAndPost(canvas);
                        sleep(1);
                    } catch (Exception e) {
                    }
                } else {
                    Log.d(LogHelper.getTag(this),"unlock canvas not ok.");
                }
            }
        }
        
        // Closed once after the loop ends; failures on close are ignored.
        if(is!=null) {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
    }

    public void setCCTVUrl(String url) {
        this.url = url;
    }

    /**
     * The cover is drawn only when both coverBitmap and coverRect are non-null.
     */
    public void setViewRectWithCover(Rect mjpegRect, Rect coverRect, Bitmap coverBitmap) {
        this.mjpegRect = mjpegRect;
        this.coverRect = coverRect;
        this.coverBitmap = coverBitmap;
    }

    /**
     * Swapping the cover while the thread runs takes effect on the next frame drawn.
     */
    public void updateCoverBitmap(Bitmap bitmap) {
        this.coverBitmap = bitmap;
    }

}
