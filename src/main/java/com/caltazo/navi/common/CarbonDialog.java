/*
 * Extends AlertDialog so it closes on a tap outside its window when cancelable, and applies the
 * app's dim level and text sizes each time it is shown. setCarbonDialogCancelable keeps the
 * platform outside-touch flag in step with the isCancelable field that dispatchTouchEvent checks.
 * show sizes the message, title and buttons only after super.show, because those views are built
 * then.
 */
package com.caltazo.navi.common;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.caltazo.navi.R;
import com.caltazo.navi.view.RootView;

public class CarbonDialog extends AlertDialog {
    Context context = null;
    boolean isCancelable = true;

    public CarbonDialog(Context context) {
        super(context);
        this.context = context;
        setCanceledOnTouchOutside(true);
    }

    public void setCarbonDialogCancelable(boolean isCarbonDialogCancelable) {
        this.isCancelable = isCarbonDialogCancelable;
        setCanceledOnTouchOutside(isCarbonDialogCancelable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The bounds come from the decor view's hit rect; a down event whose point lies outside
        // them cancels the dialog, and the event is still passed on to super.
        if (isCancelable) {
            Rect dialogBounds = new Rect();
            getWindow().getDecorView().getHitRect(dialogBounds);
            if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY())) {
                // if ev is outside of dialog, close it
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    cancel();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void show() {
        super.show();
        // Showing any of these dialogs also cancels RootView's monitor timer.
        RootView.cancelMonitorTimer();
        Window dialogWindow = getWindow();
        // A dim amount of 0.60f darkens the content behind the dialog to 60 percent.
        dialogWindow.getAttributes().dimAmount = 0.60f;

        TextView tvMsg = (TextView) findViewById(android.R.id.message);
        if (tvMsg != null) {
            tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(
                    R.dimen.dialog_message_text_size));
        }

        // The title view id is looked up by name in the android package; when it is not found, the
        // title keeps its default size.
        TextView tvTitle = (TextView) findViewById(context.getResources().getIdentifier(
                "alertTitle", "id", "android"));
        if (tvTitle != null)
            tvTitle.setTextSize(0, (int) context.getResources().getDimension(
                    R.dimen.dialog_title_text_size));

        // button
        Button bNegative = this.getButton(BUTTON_NEGATIVE);
        // Unit 0 is COMPLEX_UNIT_PX, the same unit used for the message, so every size here is the
        // raw pixel value from the dimens.
        bNegative
                .setTextSize(0, (int) context.getResources().getDimension(
                        R.dimen.dialog_button_text_size));

        Button bPositive = this.getButton(BUTTON_POSITIVE);
        bPositive
                .setTextSize(0, (int) context.getResources().getDimension(
                        R.dimen.dialog_button_text_size));

        Button bNetrual = this.getButton(BUTTON_NEUTRAL);
        bNetrual
                .setTextSize(0, (int) context.getResources().getDimension(
                        R.dimen.dialog_button_text_size));
    }

}
