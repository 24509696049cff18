package com.caltazo.navi.mapinfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltazo.navi.R;
import com.caltazo.navi.common.MapImageView;
import com.caltazo.navi.view.ViewArrangeController;
import com.caltazo.navicore.Coor;
import com.caltazo.navicore.RoutePlannerManager;

/**
 * Turn view card: the junction view of the next turn under its name, shown while the engine has
 * one. The Google street icon of the normal card opens or closes the street view of the next turn
 * instead; a junction view closes the street view.
 */
public class NaviInfoTurnViewCard extends RelativeLayout implements
	NaviViewInfoCenter.NaviInfoListener,
	NaviViewInfoCenter.GoogleStreetIconClickListener {
	private Context context = null;
	private MapImageView ivJunctionImage = null;
	private TextView tvNextTurnName = null;
	private int imageWidth = 0;
	private int imageHeight = 0;

	/**
	 * Turn center shown in the street view, or null while it is closed.
	 */
	private Coor streetViewCoor = null;

	// --------------------------Constructor Start--------------------------//
	public NaviInfoTurnViewCard(Context context) {
		super(context);
	}

	public NaviInfoTurnViewCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (this.isInEditMode() == false) {
			this.context = context;
			init();
		}
	}
	// --------------------------Constructor End--------------------------//

	/**
	 * The junction view has the size of a CCTV shown on the map. Registering here makes this card
	 * the target of the Google street icon as well.
	 */
	private void init() {
		imageWidth = getResources().getDimensionPixelSize(R.dimen.card_richmode_cctv_onmap_width);
		imageHeight = getResources().getDimensionPixelSize(R.dimen.card_richmode_cctv_onmap_height);
		float textSize = getResources().getDimension(R.dimen.dialog_message_text_size);
		int padding = (int) (textSize / 3);

		LinearLayout llTurnView = new LinearLayout(context);
		llTurnView.setOrientation(LinearLayout.VERTICAL);
		llTurnView.setBackgroundColor(getResources().getColor(R.color.sexy_black));

		tvNextTurnName = new TextView(context);
		tvNextTurnName.setTextColor(Color.WHITE);
		tvNextTurnName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		tvNextTurnName.setPadding(padding, padding, padding, padding);
		tvNextTurnName.setSingleLine(true);
		llTurnView.addView(tvNextTurnName, new LinearLayout.LayoutParams(imageWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		ivJunctionImage = new MapImageView(context);
		llTurnView.addView(ivJunctionImage, new LinearLayout.LayoutParams(imageWidth, imageHeight));

		addView(llTurnView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		setVisibility(View.INVISIBLE);

		NaviViewInfoCenter.getInstance().registerNaviInfoListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		NaviViewInfoCenter.getInstance().unregisterNaviInfoListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void onNaviViewInfoChanged(NaviViewInfoCenter naviViewInfoCenter) {
		// Like the normal card, this card stays hidden in half map view.
		boolean isNaviView = naviViewInfoCenter.isAtNaviView() && naviViewInfoCenter.isHasRoute()
				&& !ViewArrangeController.getInstance().isHalfMapView();

		Bitmap jvImage = null;
		if (isNaviView && naviViewInfoCenter.isHasJunctionView()) {
			jvImage = RoutePlannerManager.getInstance().getJunctionViewImage(imageWidth, imageHeight);
		}
		if (jvImage != null) {
			ivJunctionImage.setImageBitmap(jvImage);
			tvNextTurnName.setText(naviViewInfoCenter.getNextTurnName());
			if (!isShown())
				setVisibility(View.VISIBLE);
		}
		else {
			if (isShown())
				setVisibility(View.INVISIBLE);
		}

		// The street view follows the next turn. NaviViewInfoCenter clears the flag when a
		// junction view comes up.
		if (isNaviView && naviViewInfoCenter.isHasGoogleStreetView()) {
			Coor turnCoor = RoutePlannerManager.getInstance().getTurnCenter(0);
			if (turnCoor != null && (streetViewCoor == null || streetViewCoor.getLon() != turnCoor.getLon()
					|| streetViewCoor.getLat() != turnCoor.getLat())) {
				openStreetView(turnCoor);
			}
		}
		else if (streetViewCoor != null) {
			closeStreetView();
		}
	} // onNaviViewInfoChanged

	/**
	 * Each click toggles the street view of the next turn.
	 */
	@Override
	public void onGoogleIconClicked() {
		NaviViewInfoCenter naviViewInfoCenter = NaviViewInfoCenter.getInstance();
		if (naviViewInfoCenter.isHasGoogleStreetView()) {
			naviViewInfoCenter.setHasGoogleStreetView(false);
			closeStreetView();
		}
		else {
			Coor turnCoor = RoutePlannerManager.getInstance().getTurnCenter(0);
			if (turnCoor != null) {
				naviViewInfoCenter.setHasGoogleStreetView(true);
				openStreetView(turnCoor);
			}
		}
	}

	private void openStreetView(Coor turnCoor) {
		streetViewCoor = turnCoor;
		ViewArrangeController.getInstance().setStreetView(true, turnCoor.getLon(), turnCoor.getLat());
	}

	private void closeStreetView() {
		streetViewCoor = null;
		ViewArrangeController.getInstance().setStreetView(false, 0, 0);
	}
}
