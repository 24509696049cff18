/*
 * Shows a live camera feed on a SurfaceView by handing the surface holder to a CCTVViewThread,
 * which does the drawing. The surface callbacks drive the thread's lifetime. Creation starts
 * playback. A size change passes the drawing rectangles and a frame bitmap. Destruction removes
 * this callback and force-stops the thread. setURL supplies the camera address, and a touch-down
 * is reported to the handler as message 1.
 */
package com.caltazo.navi.exclusive;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.caltazo.log.LogHelper;
import com.caltazo.navi.R;
import com.caltazo.navi.cctv.CCTVViewThread;

public class MyCCTVView extends SurfaceView implements SurfaceHolder.Callback {

    private Context context = null;

    private CCTVViewThread cctvViewThread = null;

    /**
     * Receives the touch message; the owner either passes it in or it is created on the main
     * looper.
     */
    private Handler handler = null;

    public MyCCTVView(Context context, int screenWidth, int screenHeight,
                      Handler h) {
        super(context);
        this.context = context;
        this.handler = h;

        init(this.context, screenWidth, screenHeight);
    }

    public MyCCTVView(Context context, AttributeSet attrs, int screenWidth,
                      int screenHeight) {
        super(context, attrs);
        this.context = context;
        // With no handler from the caller, messages are delivered on the UI thread's looper.
        this.handler = new Handler(context.getMainLooper());

        init(this.context, screenWidth, screenHeight);
    }

    private void init(Context context, int screenWidth, int screenHeight) {

        SurfaceHolder h = getHolder();
        h.addCallback(this);
        // The thread is built once here with the same handler, and startPlayback and stopPlayback
        // act only on this instance.
        cctvViewThread = new CCTVViewThread(h, context, this.handler,
                1, true, true);

        setFocusable(true);

        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN sends a message, but returning true consumes every touch event.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    Message msg = Message.obtain();
                    msg.what = 1;
                    handler.sendMessage(msg);

                }
                return true;
            }
        });
    }

    public void setURL(String cameraURL) {
        // Only the empty string is rejected and logged; any other value is passed to the thread.
        if (!"".equals(cameraURL))
            cctvViewThread.setCCTVUrl(cameraURL);
        else
            android.util.Log.e(LogHelper.getTag(this), "camera URL is null");
    }

    public synchronized void startPlayback() {
        cctvViewThread.start();
    }

    public synchronized void stopPlayback() {
        android.util.Log.i(LogHelper.getTag(MyCCTVView.class),
                "MjpegView stopPlayback");
        cctvViewThread.forceStop();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

        int marginPixelSize = context.getResources().getDimensionPixelSize(
                R.dimen.card_mycctv_list_cctv_video_margin);

        // viewRect insets the surface by the margin on every side, so a 400x300 surface with
        // margin 10 gives (10,10)-(390,290); drawRect covers the whole surface.
        Rect viewRect = new Rect(marginPixelSize, marginPixelSize, width
                - marginPixelSize, height - marginPixelSize);
        Rect drawRect = new Rect(0, 0, width, height);

        cctvViewThread.setViewRectWithCover(viewRect, drawRect,
                writeOnDrawable(width, height));
    }

    @Override
    public void surfaceCreated(SurfaceHolder h) {
        startPlayback();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder h) {
        android.util.Log.i(LogHelper.getTag(MyCCTVView.class),
                "MjpegView surfaceDestroyed");
        // The callback is removed before stopping, so this view gets no further surface events.
        h.removeCallback(this);
        stopPlayback();
    }

    private Bitmap writeOnDrawable(int width, int height) {
        // decodeResource returns an immutable bitmap; copying with mutable set to true gives one
        // that can be drawn on.
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.cctv_frame).copy(Bitmap.Config.ARGB_8888, true);

        return bm;
    }
}
