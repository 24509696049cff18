/*
 * Stand-in for ShowcaseView (com.github.amlcurran.showcaseview), written for this app from its
 * caller ViewArrangeController: only the Builder setters and view methods it calls. The overlay is
 * added over the activity's decor view: a dim layer with the target circled (clear inside the inner
 * radius, a light ring out to the outer radius), and a block with the title, the text and a button.
 * The "shown once" flag is kept by the caller in its own SharedPreferences; prefName is only carried
 * so the caller can tell its guides apart (getPrefName).
 */
package com.github.amlcurran.showcaseview;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.targets.ViewTarget;

public class ShowcaseView extends RelativeLayout {

    private static final int OVERLAY_COLOR = 0xb4000000;
    private static final int RING_COLOR = 0x6633b5e5;
    /** Text sizes (sp) of title and text; the NaviBox screen is read from further away. */
    private static final float TITLE_SIZE = 22f;
    private static final float TEXT_SIZE = 16f;
    private static final float NAVI_BOX_SCALE = 1.5f;

    private final Activity activity;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final LinearLayout textBlock;
    private final TextView tvTitle;
    private final TextView tvText;
    private final Button btn;

    private String prefName;
    private boolean isNaviBox = false;
    private boolean blockTouches = false;
    private boolean buttonEnable = true;
    private int screenWidth;
    private int screenHeight;
    private int innerRadius;
    private int outerRadius;
    private ViewTarget target;
    private OnShowcaseEventListener listener;
    private boolean isShowing = false;

    private ShowcaseView(Activity activity) {
        super(activity);
        this.activity = activity;
        setWillNotDraw(false);

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        textBlock = new LinearLayout(activity);
        textBlock.setOrientation(LinearLayout.VERTICAL);
        tvTitle = new TextView(activity);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.getPaint().setFakeBoldText(true);
        tvText = new TextView(activity);
        tvText.setTextColor(Color.LTGRAY);
        btn = new Button(activity);
        textBlock.addView(tvTitle);
        textBlock.addView(tvText);
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        btnParams.topMargin = (int) (TEXT_SIZE * dm.density);
        textBlock.addView(btn, btnParams);
    }

    public boolean isShowing() {
        return isShowing;
    }

    public String getPrefName() {
        return prefName;
    }

    /** Removes the overlay; a guide already hidden is left alone. */
    public void hide() {
        if (!isShowing) {
            return;
        }
        if (listener != null) {
            listener.onShowcaseViewHide(this);
        }
        // Here the overlay is removed at once, so onShowcaseViewDidHide runs within this call; the
        // ShowcaseView library fades the view out first and calls it when the fade ends.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        isShowing = false;
        if (listener != null) {
            listener.onShowcaseViewDidHide(this);
        }
    }

    private void show() {
        float scale = isNaviBox ? NAVI_BOX_SCALE : 1f;
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_SIZE * scale);
        tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE * scale);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE * scale);
        if (buttonEnable) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });
        } else {
            // The button is only a label then; a tap anywhere reaches onTouchEvent and hides.
            btn.setClickable(false);
        }

        // The text block goes to the screen quarter away from the target, so the circle stays
        // visible: target on the left half puts it on the right, target on the top half puts it
        // at the bottom.
        Point p = target != null ? target.getPoint() : new Point(0, 0);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                screenWidth * 2 / 5, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(p.x < screenWidth / 2 ? ALIGN_PARENT_RIGHT : ALIGN_PARENT_LEFT);
        params.addRule(p.y < screenHeight / 2 ? ALIGN_PARENT_BOTTOM : ALIGN_PARENT_TOP);
        params.leftMargin = params.rightMargin = screenWidth / 20;
        params.topMargin = params.bottomMargin = screenHeight / 10;
        addView(textBlock, params);

        // Added at once, without the fade-in the library plays.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        isShowing = true;
        if (listener != null) {
            listener.onShowcaseViewShow(this);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn in a layer of its own so CLEAR punches through the dim only, not the activity.
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(OVERLAY_COLOR);
        if (target != null) {
            Point p = target.getPoint();
            int[] own = new int[2];
            getLocationInWindow(own);
            float cx = p.x - own[0];
            float cy = p.y - own[1];
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            paint.setColor(RING_COLOR);
            canvas.drawCircle(cx, cy, outerRadius, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawCircle(cx, cy, innerRadius, paint);
            paint.setXfermode(null);
        }
        canvas.restoreToCount(saved);
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!buttonEnable) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                hide();
            }
            return true;
        }
        // Not consuming lets the touch fall through to the activity below the overlay.
        return blockTouches;
    }

    public static class Builder {

        private final ShowcaseView showcaseView;

        /**
         * The flag picks the library's newer look; this stand-in draws only that one look, so the
         * flag is not kept.
         */
        public Builder(Activity activity, boolean useNewStyle) {
            showcaseView = new ShowcaseView(activity);
        }

        /** The NaviBox (in-car unit) gets larger text, as the app's own fonts do there. */
        public Builder setIsNaviBox(boolean isNaviBox) {
            showcaseView.isNaviBox = isNaviBox;
            return this;
        }

        public Builder setPrefName(String prefName) {
            showcaseView.prefName = prefName;
            return this;
        }

        /** true keeps touches from reaching the activity while the overlay shows. */
        public Builder setBlockTouches(boolean blockTouches) {
            showcaseView.blockTouches = blockTouches;
            return this;
        }

        /**
         * true: only the button hides the overlay. false: the button is a label and a tap
         * anywhere on the overlay hides it.
         */
        public Builder setButtonEnable(boolean buttonEnable) {
            showcaseView.buttonEnable = buttonEnable;
            return this;
        }

        /** Screen size used to place the text block; defaults to the display size. */
        public Builder setScreenWidth(int screenWidth) {
            showcaseView.screenWidth = screenWidth;
            return this;
        }

        public Builder setScreenHeight(int screenHeight) {
            showcaseView.screenHeight = screenHeight;
            return this;
        }

        /** Radius (px) of the clear circle around the target. */
        public Builder setInnerRadius(int innerRadius) {
            showcaseView.innerRadius = innerRadius;
            return this;
        }

        /** Radius (px) where the ring around the clear circle ends. */
        public Builder setOuterRadius(int outerRadius) {
            showcaseView.outerRadius = outerRadius;
            return this;
        }

        public Builder setTarget(ViewTarget target) {
            showcaseView.target = target;
            return this;
        }

        public Builder setContentTitle(int resId) {
            showcaseView.tvTitle.setText(resId);
            return this;
        }

        public Builder setContentText(int resId) {
            showcaseView.tvText.setText(resId);
            return this;
        }

        public Builder setBtnText(int resId) {
            showcaseView.btn.setText(resId);
            return this;
        }

        public Builder setShowcaseEventListener(OnShowcaseEventListener listener) {
            showcaseView.listener = listener;
            return this;
        }

        /** Shows the overlay over the activity and returns it. */
        public ShowcaseView build() {
            showcaseView.show();
            return showcaseView;
        }
    }
}
