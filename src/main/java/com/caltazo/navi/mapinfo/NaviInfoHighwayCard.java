/*
 * Builds its views in code at construction and starts hidden; after that only
 * onNaviViewInfoChanged changes it, refreshing both texts and showing the card when all four
 * NaviViewInfoCenter conditions hold, hiding it otherwise. Both texts are fetched anew on every
 * change, the road from the center and the exit from DbFinderManager, so nothing is cached here.
 * It does not register itself as a listener, so updates reach it only once it is registered
 * outside this class.
 */
package com.caltazo.navi.mapinfo;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltazo.navi.R;
import com.caltazo.navicore.DbFinderManager;

/**
 * Highway card: the current highway position (name, direction and mileage) and the name of the
 * next exit. It is shown only while NaviViewInfoCenter asks for it on a route in the navigation
 * view with highway info.
 */
public class NaviInfoHighwayCard extends RelativeLayout implements NaviViewInfoCenter.NaviInfoListener {
	private Context context = null;
	private TextView tvHighwayPos = null;
	private TextView tvNextExit = null;

	// --------------------------Constructor Start--------------------------//
	public NaviInfoHighwayCard(Context context) {
		super(context);
	}

	public NaviInfoHighwayCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Edit mode skips init, so the layout preview shows an empty card.
		if (this.isInEditMode() == false) {
			this.context = context;
			init();
		}
	}
	// --------------------------Constructor End--------------------------//

	/**
	 * The rows are built in code: the position on top, the exit icon and name below it.
	 */
	private void init() {
		float titleTextSize = getResources().getDimension(R.dimen.dialog_title_text_size);
		float textSize = getResources().getDimension(R.dimen.dialog_message_text_size);
		// Half the message size, e.g. 12 px for 24 px text, used around the box and between the
		// icon and the exit name.
		int padding = (int) (textSize / 2);

		LinearLayout llInfo = new LinearLayout(context);
		llInfo.setOrientation(LinearLayout.VERTICAL);
		llInfo.setPadding(padding, padding, padding, padding);
		llInfo.setBackgroundColor(getResources().getColor(R.color.sexy_black));

		tvHighwayPos = new TextView(context);
		tvHighwayPos.setTextColor(Color.WHITE);
		tvHighwayPos.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
		llInfo.addView(tvHighwayPos);

		LinearLayout llNextExit = new LinearLayout(context);
		llNextExit.setOrientation(LinearLayout.HORIZONTAL);
		llNextExit.setGravity(Gravity.CENTER_VERTICAL);
		ImageView ivNextExit = new ImageView(context);
		ivNextExit.setImageResource(R.drawable.highway_info_interchange);
		// The icon is a square as tall as the title text, e.g. 32x32 px for a 32 px title size.
		llNextExit.addView(ivNextExit, new LinearLayout.LayoutParams((int) titleTextSize, (int) titleTextSize));
		tvNextExit = new TextView(context);
		tvNextExit.setTextColor(Color.WHITE);
		tvNextExit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		tvNextExit.setPadding(padding, 0, 0, 0);
		llNextExit.addView(tvNextExit);
		llInfo.addView(llNextExit);

		addView(llInfo, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		// Hidden until the first update that meets all conditions.
		setVisibility(View.INVISIBLE);
	}

	@Override
	public void onNaviViewInfoChanged(NaviViewInfoCenter naviViewInfoCenter) {
		if (naviViewInfoCenter.isNeed2ShowNaviInfoHighwayCard() && naviViewInfoCenter.isAtNaviView()
				&& naviViewInfoCenter.isHasRoute() && naviViewInfoCenter.isHasHighwayInfo()) {
			// On a highway the current road is the position label, e.g. name, direction and
			// mileage with a trailing "k".
			tvHighwayPos.setText(naviViewInfoCenter.getCurrentRoad());
			// The exit is looked up for the street of turn 0.
			tvNextExit.setText(DbFinderManager.getInstance().getStreetHighwayExitsNextExit(0));
			// isShown also reflects ancestors, so this may set VISIBLE on a view already VISIBLE
			// under a hidden parent, which changes nothing.
			if (!isShown())
				setVisibility(View.VISIBLE);
		}
		else {
			// INVISIBLE keeps the card's space in the layout.
			if (isShown())
				setVisibility(View.INVISIBLE);
		}
	} // onNaviViewInfoChanged
}
