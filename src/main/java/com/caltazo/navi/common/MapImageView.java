/*
 * Plain ImageView subclass with only a code constructor, giving engine-drawn images their own view
 * type.
 */
package com.caltazo.navi.common;

import android.content.Context;
import android.widget.ImageView;

/**
 * ImageView for pictures that the map engine draws, such as the junction view.
 */
public class MapImageView extends ImageView {

	public MapImageView(Context context) {
		super(context);
	}
}
