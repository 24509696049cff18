/*
 * Stand-in for achartengine's XYMultipleSeriesRenderer (org.achartengine.renderer), written for
 * this app from GPSBarChartView: the look of the whole chart (colours, margins, axis ranges,
 * labels, bar width) and one XYSeriesRenderer per series.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {

    private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
    private final SortedMap<Double, String> xTextLabels = new TreeMap<Double, String>();
    private int axesColor = Color.LTGRAY;
    private int labelsColor = Color.LTGRAY;
    private boolean applyBackgroundColor = false;
    private int backgroundColor = Color.BLACK;
    private int marginsColor = Color.BLACK;
    private int[] margins = new int[] { 20, 30, 10, 20 };
    private boolean showGrid = false;
    private int gridColor = Color.argb(75, 200, 200, 200);
    private int xLabels = 5;
    private float labelsTextSize = 10;
    private float barWidth = -1;
    private double xAxisMin = Double.NaN;
    private double yAxisMin = Double.NaN;
    private double yAxisMax = Double.NaN;
    private Paint.Align yLabelsAlign = Paint.Align.CENTER;
    private float yLabelsPadding = 0;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    /** Sets (or replaces) the text written under the X axis at x. */
    public synchronized void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public synchronized SortedMap<Double, String> getXTextLabels() {
        return new TreeMap<Double, String>(xTextLabels);
    }

    public void setAxesColor(int color) {
        this.axesColor = color;
    }

    public int getAxesColor() {
        return axesColor;
    }

    public void setLabelsColor(int color) {
        this.labelsColor = color;
    }

    public int getLabelsColor() {
        return labelsColor;
    }

    /** Whether backgroundColor and marginsColor are painted at all. */
    public void setApplyBackgroundColor(boolean apply) {
        this.applyBackgroundColor = apply;
    }

    public boolean isApplyBackgroundColor() {
        return applyBackgroundColor;
    }

    /** Colour inside the plot area. */
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /** Colour around the plot area. */
    public void setMarginsColor(int color) {
        this.marginsColor = color;
    }

    public int getMarginsColor() {
        return marginsColor;
    }

    /** Space in pixels around the chart: top, left, bottom, right. */
    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public int[] getMargins() {
        return margins;
    }

    /*
     * This stand-in's GraphicalView takes no touch gestures and draws no legend, so the next four
     * settings have nothing to switch: the chart behaves as with scrolling parents, panning and
     * zooming off, and no legend.
     */
    public void setInScroll(boolean inScroll) {
    }

    public void setPanEnabled(boolean enabledX, boolean enabledY) {
    }

    public void setZoomEnabled(boolean enabledX, boolean enabledY) {
    }

    public void setShowLegend(boolean showLegend) {
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }

    public boolean isShowGrid() {
        return showGrid;
    }

    public void setGridColor(int color) {
        this.gridColor = color;
    }

    public int getGridColor() {
        return gridColor;
    }

    /** About how many numeric labels the X axis gets; 0 leaves only the text labels. */
    public void setXLabels(int xLabels) {
        this.xLabels = xLabels;
    }

    public int getXLabels() {
        return xLabels;
    }

    public void setLabelsTextSize(float textSize) {
        this.labelsTextSize = textSize;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    /** Bar width in pixels; unset, bars take half the distance between two x units. */
    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public float getBarWidth() {
        return barWidth;
    }

    /* Axis ranges; an unset end (NaN) is taken from the data. */
    public void setXAxisMin(double min) {
        this.xAxisMin = min;
    }

    public double getXAxisMin() {
        return xAxisMin;
    }

    public void setYAxisMin(double min) {
        this.yAxisMin = min;
    }

    public double getYAxisMin() {
        return yAxisMin;
    }

    public void setYAxisMax(double max) {
        this.yAxisMax = max;
    }

    public double getYAxisMax() {
        return yAxisMax;
    }

    /** Alignment of the Y labels inside their column left of the Y axis. */
    public void setYLabelsAlign(Paint.Align align) {
        this.yLabelsAlign = align;
    }

    public Paint.Align getYLabelsAlign() {
        return yLabelsAlign;
    }

    /** Gap in pixels between the Y label column and the Y axis. */
    public void setYLabelsPadding(float padding) {
        this.yLabelsPadding = padding;
    }

    public float getYLabelsPadding() {
        return yLabelsPadding;
    }
}
