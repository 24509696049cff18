/*
 * Builds one camera tile. It inflates a background layout holding a loading label, a favorite
 * toggle icon and the camera name, then stacks a CCTVMjpegView surface over it to play the stream.
 * The constructor stores every argument before calling init and then initMjpegView, because both
 * read those fields. rcb must be non-null, since init reads its name and its favorite state. The
 * toggle updates MyCCTVManager and MapIconDrawLayerController together, so the saved-camera list
 * and the map markers change as one. After construction, setIsLoadingInvisible and stopPlayback
 * are the only public controls.
 */
package com.caltazo.navi.cctv;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltazo.navi.R;
import com.caltazo.navi.exclusive.MyCCTVManager;
import com.caltazo.navi.mapinfo.MapIconDrawLayerController;
import com.caltazo.navicore.common.RoadCameraInfo;

public class CCTVView extends RelativeLayout {
    private CCTVMjpegView cctvMjpegView = null;
    private Context context = null;
    private Handler handler = null;
    private boolean isOnMap = false;
    private ImageView ivAddAndDeleteCCTV = null;
    private View layout = null;
    private RoadCameraInfo rcb = null;
    private int screenHeight = 0;
    private int screenWidth = 0;
    private TextView tvCCTVIsLoading = null;
    private TextView tvCCTVName = null;
    private boolean showErrorMessage = false;
    /**
     * When true, the favorite toggle does not redraw the map icon layer after adding or removing a
     * camera.
     */
    private boolean isFromRichModeListAdapter=false;
    
    public CCTVView(Context context, int screenWidth, int screenHeight,
            RoadCameraInfo rcb, Handler handler, final boolean isOnMap, boolean showErrorMessage,boolean isFromRichModeListAdapter) {
        super(context);
        this.context = context;

        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;

        this.rcb = rcb;
        this.handler = handler;
        this.isOnMap = isOnMap;
        this.showErrorMessage = showErrorMessage;
        this.isFromRichModeListAdapter = isFromRichModeListAdapter;
        init();
        initMjpegView();

    }

    /**
     * Passing this as the root attaches the inflated layout as children of this view, so the later
     * addView places the stream surface after them.
     */
    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        layout = layoutInflater.inflate(R.layout.view_cctv_background,
                this);

        tvCCTVIsLoading = (TextView) layout.findViewById(R.id.tvCCTVIsLoading);

        // 1. backgound, 2. (+)加入我的最愛icon, 3. (loading) 攝影機載入中  4. CCTV名稱

        ivAddAndDeleteCCTV = (ImageView) layout.findViewById(R.id.ivAddAndDeleteCCTV);
        // checkIndexFromMyFavorite returns -1 when the camera is not saved; a saved camera shows
        // the no-need-to-add image and an unsaved one shows the add image.
        if (MyCCTVManager.getInstance().checkIndexFromMyFavorite(rcb) != -1) {
            ivAddAndDeleteCCTV.setImageResource(R.drawable.cctv_no_need_to_add);
        } else {
            ivAddAndDeleteCCTV.setImageResource(R.drawable.cctv_need_to_add);
        }
        ivAddAndDeleteCCTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The index is read again at tap time rather than cached, so the toggle acts on
                // the favorites as they are when tapped; the same index is what deleteCCTV
                // removes.
                int indexFromMyFavorite = MyCCTVManager.getInstance().checkIndexFromMyFavorite(rcb);
                if (indexFromMyFavorite != -1) {
                    ivAddAndDeleteCCTV.setImageResource(R.drawable.cctv_need_to_add);
                    
                    MyCCTVManager.getInstance().deleteCCTV(indexFromMyFavorite);
                    MapIconDrawLayerController.getInstance().setMyCCTVIcon(false, true);
                    
                } else if (true == MyCCTVManager.getInstance().addCCTV(rcb)) {
                    ivAddAndDeleteCCTV.setImageResource(R.drawable.cctv_no_need_to_add);
                    MapIconDrawLayerController.getInstance().setMyCCTVIcon(true, true);
                    
                } else {
                    Toast.makeText(context, R.string.cctv_my_favorite_is_full, Toast.LENGTH_SHORT).show();
                }
                // Redraws the map icons with drawIcon(2, null) so the markers follow the new
                // favorite state, except in views built for the rich-mode list.
                if (isFromRichModeListAdapter == false) {
                    MapIconDrawLayerController.getInstance().drawIcon(2, null);

                }
            }
        });

        tvCCTVName = (TextView) layout.findViewById(R.id.tvCCTVName);
        tvCCTVName.setText(rcb.getName());
    }

    /**
     * The stream surface fills this view; setZOrderOnTop with a transparent pixel format puts it
     * above the window, so the areas it clears let the content below show through.
     */
    private void initMjpegView() {
        cctvMjpegView = new CCTVMjpegView(context, screenWidth, screenHeight, rcb, handler
                ,isOnMap,showErrorMessage);
        cctvMjpegView.setZOrderOnTop(true);
        cctvMjpegView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        this.addView(cctvMjpegView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * INVISIBLE keeps the label's layout space, so the other children do not shift when it is
     * hidden.
     */
    public void setIsLoadingInvisible() {
        if (tvCCTVIsLoading != null) {
            tvCCTVIsLoading.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stopping is handed to the stream view created in initMjpegView.
     */
    public void stopPlayback() {
        if (cctvMjpegView != null) {
            cctvMjpegView.stopPlayback();
        }
    }
}
