/*
 * Caches the child views of an inflated rich-mode layout, so code that fills them in reads them
 * through getters instead of searching the view tree each time. The constructor looks each view up
 * once by resource id from the view it is given. The setters only replace a cached reference.
 */
package com.caltazo.navi.richmode;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltazo.navi.R;

public class RichModeViewTag {

	/**
	 * Each field starts null and stays null until the constructor or a setter fills it.
	 */
	private ImageButton ibGoogleStreet = null;

	private ImageView ivCCTV = null;
	private ImageView ivTurnSymbol = null;

	private RelativeLayout rlLeft = null;
	private RelativeLayout rlLeftLeft = null;
	private RelativeLayout rlLeftMain = null;
	private RelativeLayout rlMain = null;

	private TextView tvTurnDist = null;
	private TextView tvTurnName = null;
	private TextView tvTurnSpeed = null;

	/**
	 * Each lookup is cast to the declared widget type, so the layout must use matching widget
	 * classes for these ids or a ClassCastException follows; an id absent from the layout leaves
	 * its field null.
	 */
	public RichModeViewTag(View convertView) {

		rlMain = (RelativeLayout) convertView.findViewById(R.id.rlMain);

		ibGoogleStreet = (ImageButton) convertView.findViewById(R.id.ibGoogleStreet);

		ivTurnSymbol = (ImageView) convertView.findViewById(R.id.ivTurnSymbol);

		rlLeft = (RelativeLayout) convertView.findViewById(R.id.rlLeft);
		rlLeftMain = (RelativeLayout) convertView.findViewById(R.id.rlLeftMain);
		rlLeftLeft = (RelativeLayout) convertView.findViewById(R.id.rlLeftLeft);

		tvTurnDist = (TextView) convertView.findViewById(R.id.tvTurnDist);
		tvTurnName = (TextView) convertView.findViewById(R.id.tvTurnName);
		tvTurnSpeed = (TextView) convertView.findViewById(R.id.tvTurnSpeed);

		ivCCTV = (ImageView) convertView.findViewById(R.id.ivCCTV);
	}

	/**
	 * Getters return whatever was found or set last, which may be null.
	 */
	public ImageButton getIbGoogleStreet() {
		return ibGoogleStreet;
	}

	public ImageView getIvCCTV() {
		return ivCCTV;
	}

	public ImageView getIvTurnSymbol() {
		return ivTurnSymbol;
	}

	public RelativeLayout getRlLeft() {
		return rlLeft;
	}

	public RelativeLayout getRlLeftLeft() {
		return rlLeftLeft;
	}

	public RelativeLayout getRlLeftMain() {
		return rlLeftMain;
	}

	public RelativeLayout getRlMain() {
		return rlMain;
	}

	public TextView getTvTurnDist() {
		return tvTurnDist;
	}

	public TextView getTvTurnName() {
		return tvTurnName;
	}

	public TextView getTvTurnSpeed() {
		return tvTurnSpeed;
	}

	/**
	 * Setters change only the cached reference, not the view hierarchy, so a view set here need
	 * not belong to the layout passed to the constructor.
	 */
	public void setIbGoogleStreet(ImageButton ibGoogleStreet) {
		this.ibGoogleStreet = ibGoogleStreet;
	}

	public void setIvCCTV(ImageView ivCCTV) {
		this.ivCCTV = ivCCTV;
	}

	public void setIvTurnSymbol(ImageView ivTurnSymbol) {
		this.ivTurnSymbol = ivTurnSymbol;
	}

	public void setRlLeft(RelativeLayout rlLeft) {
		this.rlLeft = rlLeft;
	}

	public void setRlLeftLeft(RelativeLayout rlLeftLeft) {
		this.rlLeftLeft = rlLeftLeft;
	}

	public void setRlLeftMain(RelativeLayout rlLeftMain) {
		this.rlLeftMain = rlLeftMain;
	}

	public void setRlMain(RelativeLayout rlMain) {
		this.rlMain = rlMain;
	}

	public void setTvTurnDist(TextView tvTurnDist) {
		this.tvTurnDist = tvTurnDist;
	}

	public void setTvTurnName(TextView tvTurnName) {
		this.tvTurnName = tvTurnName;
	}

	public void setTvTurnSpeed(TextView tvTurnSpeed) {
		this.tvTurnSpeed = tvTurnSpeed;
	}

}
