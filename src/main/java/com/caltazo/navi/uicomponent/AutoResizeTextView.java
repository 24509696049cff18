package com.caltazo.navi.uicomponent;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text until one line of it fits the view's box. The size last given to
 * setTextSize is the upper limit, so the text is never drawn larger than that.
 */
public class AutoResizeTextView extends TextView {
	private static final float MIN_TEXT_SIZE = 8;

	/**
	 * In pixels. It stays 0 while the TextView constructor runs, and resizeText does nothing until
	 * it is set.
	 */
	private float maxTextSize = 0;

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxTextSize = getTextSize();
	}

	/**
	 * setTextSize(float) also lands here, with the unit SP.
	 */
	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		maxTextSize = getTextSize();
		resizeText(getWidth(), getHeight());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resizeText(w, h);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		resizeText(getWidth(), getHeight());
	}

	/**
	 * Steps down one pixel at a time from the upper limit until the text is no wider and no taller
	 * than the box inside the padding. Before the first layout the box is 0 and nothing changes.
	 */
	private void resizeText(int width, int height) {
		int availableWidth = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
		int availableHeight = height - getCompoundPaddingTop() - getCompoundPaddingBottom();
		if (maxTextSize <= 0 || availableWidth <= 0 || availableHeight <= 0) {
			return;
		}

		String text = getText().toString();
		TextPaint paint = new TextPaint(getPaint());
		float size = maxTextSize;
		paint.setTextSize(size);
		while (size > MIN_TEXT_SIZE
				&& (paint.measureText(text) > availableWidth || getLineHeight(paint) > availableHeight)) {
			size -= 1;
			paint.setTextSize(size);
		}
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	private float getLineHeight(TextPaint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return fm.bottom - fm.top;
	}
}
