/*
 * Stand-in for ShowcaseView's ViewTarget (com.github.amlcurran.showcaseview.targets), written for
 * this app: a view whose centre the showcase circles.
 */
package com.github.amlcurran.showcaseview.targets;

import android.graphics.Point;
import android.view.View;

public class ViewTarget {

    private final View view;

    public ViewTarget(View view) {
        this.view = view;
    }

    /** Centre of the view in window coordinates. */
    public Point getPoint() {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new Point(location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2);
    }
}
