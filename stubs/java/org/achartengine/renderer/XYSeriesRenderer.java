/*
 * Stand-in for achartengine's XYSeriesRenderer (org.achartengine.renderer), written for this app:
 * how one series is drawn (colour, and whether and how its values are written on the chart).
 */
package org.achartengine.renderer;

import android.graphics.Color;

/**
 * Stands alone here, unlike achartengine's class, which extends SimpleSeriesRenderer and also
 * holds point style, line width and fill.
 */
public class XYSeriesRenderer {

    private int color = Color.BLUE;
    private boolean displayChartValues = false;
    private float chartValuesTextSize = 10;
    private float chartValuesSpacing = 5;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setDisplayChartValues(boolean display) {
        this.displayChartValues = display;
    }

    public boolean isDisplayChartValues() {
        return displayChartValues;
    }

    public void setChartValuesTextSize(float textSize) {
        this.chartValuesTextSize = textSize;
    }

    public float getChartValuesTextSize() {
        return chartValuesTextSize;
    }

    /** Gap in pixels between the top of a bar and its value. */
    public void setChartValuesSpacing(float spacing) {
        this.chartValuesSpacing = spacing;
    }

    public float getChartValuesSpacing() {
        return chartValuesSpacing;
    }
}
