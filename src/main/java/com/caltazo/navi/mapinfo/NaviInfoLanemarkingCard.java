/*
 * Draws a lane-guidance strip of up to seven lane slots while navigating, driven by
 * NaviViewInfoCenter updates passed to onNaviViewInfoChanged. Each update checks for the
 * navigation view with a route and for a first turn at 500.0 or less as returned by
 * getDistToTurn(0). It then makes every slot visible, gives each lane code its drawable and hides
 * the unused slots. getDrawableID turns a numeric lane code into a drawable resource through
 * reflection on R.drawable. The slot views come from the layout inflated in init, so that must
 * have run before any update.
 */
package com.caltazo.navi.mapinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.caltazo.log.LogHelper;
import com.caltazo.navi.R;
import com.caltazo.navicore.RoutePlannerManager;

import java.lang.reflect.Field;

public class NaviInfoLanemarkingCard extends RelativeLayout implements NaviViewInfoCenter.NaviInfoListener {
	/**
	 * Set only by the two-argument constructor and read by init to obtain the LayoutInflater.
	 */
	private Context context = null;
	/**
	 * Because inflate is given this card as parent, it returns the card itself, and every slot
	 * lookup below goes through it.
	 */
	private View layout = null;

	// --------------------------Constructor Start--------------------------//
	public NaviInfoLanemarkingCard(Context context) {
		super(context);
	}

	/**
	 * Constructor used when the card is inflated from XML; it inflates the slot layout at once, so
	 * the slot views exist before the first listener call.
	 */
	public NaviInfoLanemarkingCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	// --------------------------Constructor End--------------------------//

	private void init() {
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = mInflater.inflate(R.layout.card_naviinfo_lanemarking, this);
	}

	@Override
	public void onNaviViewInfoChanged(NaviViewInfoCenter naviViewInfoCenter) {
		// Any state other than the navigation view with a route falls through to the final else,
		// which hides the card.
		if (naviViewInfoCenter.isAtNaviView() && naviViewInfoCenter.isHasRoute()) {
			double firstTurnDist = RoutePlannerManager.getInstance().getDistToTurn(0);
			// Within 500.0 of the first turn the strip is filled; farther away only the slots are
			// hidden with closeAllView, and the card's own visibility is left as it was.
			if (firstTurnDist <= 500.0) {
				// Every slot is made visible first so each branch below only hides what it does
				// not fill; slots hidden by an earlier update with fewer lanes would otherwise
				// stay gone.
				showAllView();
				// The branches place the array, in order, onto a run of the id sequence lanemark7,
				// 5, 3, 1, 2, 4, 6 that always contains lanemark1; for example a length of 4 fills
				// lanemark5, 3, 1 and 2 and hides 7, 4 and 6.
				int lanemarkingType[] = naviViewInfoCenter.getLanemarkingType();
				if (lanemarkingType != null) {
					// An empty array leaves the slots visible from showAllView with their previous
					// backgrounds and does not change the card's visibility.
					if (lanemarkingType.length >= 1) {
						// Lengths 6 and 7 share this branch; with 6 entries lanemark6 is the only
						// slot hidden.
						if (lanemarkingType.length >= 6 && lanemarkingType.length <= 7) { // 有7條車道
							if (lanemarkingType.length == 6) {
								layout.findViewById(R.id.lanemark7).setBackgroundResource(getDrawableID(lanemarkingType[0]));
								layout.findViewById(R.id.lanemark5).setBackgroundResource(getDrawableID(lanemarkingType[1]));
								layout.findViewById(R.id.lanemark3).setBackgroundResource(getDrawableID(lanemarkingType[2]));
								layout.findViewById(R.id.lanemark1).setBackgroundResource(getDrawableID(lanemarkingType[3]));
								layout.findViewById(R.id.lanemark2).setBackgroundResource(getDrawableID(lanemarkingType[4]));
								layout.findViewById(R.id.lanemark4).setBackgroundResource(getDrawableID(lanemarkingType[5]));
								layout.findViewById(R.id.lanemark6).setVisibility(View.GONE);
							}
							else {
								layout.findViewById(R.id.lanemark7).setBackgroundResource(getDrawableID(lanemarkingType[0]));
								layout.findViewById(R.id.lanemark5).setBackgroundResource(getDrawableID(lanemarkingType[1]));
								layout.findViewById(R.id.lanemark3).setBackgroundResource(getDrawableID(lanemarkingType[2]));
								layout.findViewById(R.id.lanemark1).setBackgroundResource(getDrawableID(lanemarkingType[3]));
								layout.findViewById(R.id.lanemark2).setBackgroundResource(getDrawableID(lanemarkingType[4]));
								layout.findViewById(R.id.lanemark4).setBackgroundResource(getDrawableID(lanemarkingType[5]));
								layout.findViewById(R.id.lanemark6).setBackgroundResource(getDrawableID(lanemarkingType[6]));
							}
						}
						else if (lanemarkingType.length >= 4 && lanemarkingType.length <= 5) { // 有5條車道
							if (lanemarkingType.length == 4) {
								layout.findViewById(R.id.lanemark7).setVisibility(View.GONE);
								layout.findViewById(R.id.lanemark5).setBackgroundResource(getDrawableID(lanemarkingType[0]));
								layout.findViewById(R.id.lanemark3).setBackgroundResource(getDrawableID(lanemarkingType[1]));
								layout.findViewById(R.id.lanemark1).setBackgroundResource(getDrawableID(lanemarkingType[2]));
								layout.findViewById(R.id.lanemark2).setBackgroundResource(getDrawableID(lanemarkingType[3]));
								layout.findViewById(R.id.lanemark4).setVisibility(View.GONE);
								layout.findViewById(R.id.lanemark6).setVisibility(View.GONE);
							}
							else {
								layout.findViewById(R.id.lanemark7).setVisibility(View.GONE);
								layout.findViewById(R.id.lanemark5).setBackgroundResource(getDrawableID(lanemarkingType[0]));
								layout.findViewById(R.id.lanemark3).setBackgroundResource(getDrawableID(lanemarkingType[1]));
								layout.findViewById(R.id.lanemark1).setBackgroundResource(getDrawableID(lanemarkingType[2]));
								layout.findViewById(R.id.lanemark2).setBackgroundResource(getDrawableID(lanemarkingType[3]));
								layout.findViewById(R.id.lanemark4).setBackgroundResource(getDrawableID(lanemarkingType[4]));
								layout.findViewById(R.id.lanemark6).setVisibility(View.GONE);
							}
						}
						else if (lanemarkingType.length >= 2 && lanemarkingType.length <= 3) { // 有3條車道
							if (lanemarkingType.length == 2) {
								layout.findViewById(R.id.lanemark7).setVisibility(View.GONE);
								layout.findViewById(R.id.lanemark5).setVisibility(View.GONE);
								layout.findViewById(R.id.lanemark3).setBackgroundResource(getDrawableID(lanemarkingType[0]));
								layout.findViewById(R.id.lanemark1).setBackgroundResource(getDrawableID(lanemarkingType[1]));
								layout.findViewById(R.id.lanemark2).setVisibility(View.GONE);
								layout.findViewById(R.id.lanemark4).setVisibility(View.GONE);
								layout.findViewById(R.id.lanemark6).setVisibility(View.GONE);
							}
							else {
								layout.findViewById(R.id.lanemark7).setVisibility(View.GONE);
								layout.findViewById(R.id.lanemark5).setVisibility(View.GONE);
								layout.findViewById(R.id.lanemark3).setBackgroundResource(getDrawableID(lanemarkingType[0]));
								layout.findViewById(R.id.lanemark1).setBackgroundResource(getDrawableID(lanemarkingType[1]));
								layout.findViewById(R.id.lanemark2).setBackgroundResource(getDrawableID(lanemarkingType[2]));
								layout.findViewById(R.id.lanemark4).setVisibility(View.GONE);
								layout.findViewById(R.id.lanemark6).setVisibility(View.GONE);
							}
						}
						else { // 只有1條車道
							layout.findViewById(R.id.lanemark7).setVisibility(View.GONE);
							layout.findViewById(R.id.lanemark5).setVisibility(View.GONE);
							layout.findViewById(R.id.lanemark3).setVisibility(View.GONE);
							layout.findViewById(R.id.lanemark1).setBackgroundResource(getDrawableID(lanemarkingType[0]));
							layout.findViewById(R.id.lanemark2).setVisibility(View.GONE);
							layout.findViewById(R.id.lanemark4).setVisibility(View.GONE);
							layout.findViewById(R.id.lanemark6).setVisibility(View.GONE);
						}
						
						// The card itself is revealed only after the slots are set; isShown is
						// also false when an ancestor is hidden or the card is detached, so this
						// may run on a card that is already VISIBLE.
						if (!isShown())
							setVisibility(View.VISIBLE);
					}
				}
				else {
					// A null lane array hides the card and all slots, but only while the card is
					// currently shown.
					if (isShown()) {
						setVisibility(View.INVISIBLE);
						closeAllView();
					}
				}
			}
			else {
				closeAllView();
			}
		}
		// 如果不在導航頁面或沒有路線，則隱藏車道資訊圖
		else {
			// isShown is true only when this card and every ancestor are visible and attached;
			// otherwise nothing changes here.
			if (isShown()) {
				setVisibility(View.INVISIBLE);
				closeAllView();
			}
		}
	} // onNaviViewInfoChanged

	/**
	 * Covers the same seven ids as closeAllView; a slot added to the layout has to be added to
	 * both and to each branch of onNaviViewInfoChanged.
	 */
	private void showAllView() {
		layout.findViewById(R.id.lanemark7).setVisibility(View.VISIBLE);
		layout.findViewById(R.id.lanemark5).setVisibility(View.VISIBLE);
		layout.findViewById(R.id.lanemark3).setVisibility(View.VISIBLE);
		layout.findViewById(R.id.lanemark1).setVisibility(View.VISIBLE);
		layout.findViewById(R.id.lanemark2).setVisibility(View.VISIBLE);
		layout.findViewById(R.id.lanemark4).setVisibility(View.VISIBLE);
		layout.findViewById(R.id.lanemark6).setVisibility(View.VISIBLE);
	}

	private void closeAllView() {
		layout.findViewById(R.id.lanemark7).setVisibility(View.GONE);
		layout.findViewById(R.id.lanemark5).setVisibility(View.GONE);
		layout.findViewById(R.id.lanemark3).setVisibility(View.GONE);
		layout.findViewById(R.id.lanemark1).setVisibility(View.GONE);
		layout.findViewById(R.id.lanemark2).setVisibility(View.GONE);
		layout.findViewById(R.id.lanemark4).setVisibility(View.GONE);
		layout.findViewById(R.id.lanemark6).setVisibility(View.GONE);
	}

	/**
	 * Reads the public static field named lanemarking_ plus the code from R.drawable; for example
	 * code 12 gives the id of lanemarking_12. Any failure, such as no field for that code, is
	 * logged and the id of lanemarking_0 is returned instead, so a resource id comes back either
	 * way.
	 */
	private int getDrawableID(int imageID) {
		int drawableID = R.drawable.lanemarking_0;
		try {
			Class res = R.drawable.class;
			Field field = res.getField("lanemarking_" + imageID);
			// The null receiver works because the fields of R.drawable are static.
			drawableID = field.getInt(null);
		}
		catch (Exception e) {
			Log.e(LogHelper.getTag(this), "Failure to get drawable id.", e);
		}
		return drawableID;
	} // getDrawableID
}
