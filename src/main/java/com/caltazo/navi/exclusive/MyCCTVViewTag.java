/*
 * Holds the speed panel, speed text and name text of one CCTV list row, found by id once at
 * construction, so an adapter can reuse them instead of searching the row again.
 */
package com.caltazo.navi.exclusive;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltazo.navi.R;


public class MyCCTVViewTag {
    private RelativeLayout rlCCTVSpeed = null;

    private TextView tvCCTVName = null;

    private TextView tvCCTVSpeed = null;

    /**
     * The view must be the inflated row layout; an id that isn't found leaves its field null.
     */
    public MyCCTVViewTag(View v) {
        this.rlCCTVSpeed = (RelativeLayout) v.findViewById(R.id.rlCCTVSpeed);
        this.tvCCTVSpeed = (TextView) v.findViewById(R.id.tvCCTVSpeed);
        this.tvCCTVName = (TextView) v.findViewById(R.id.tvCCTVName);
    }

    public RelativeLayout getRlCCTVSpeed() {
        return rlCCTVSpeed;
    }

    public TextView getTvCCTVName() {
        return tvCCTVName;
    }

    public TextView getTvCCTVSpeed() {
        return tvCCTVSpeed;
    }

    public void setRlCCTVSpeed(RelativeLayout rlCCTVSpeed) {
        this.rlCCTVSpeed = rlCCTVSpeed;
    }

    public void setTvCCTVName(TextView tvCCTVName) {
        this.tvCCTVName = tvCCTVName;
    }

    public void setTvCCTVSpeed(TextView tvCCTVSpeed) {
        this.tvCCTVSpeed = tvCCTVSpeed;
    }

}
