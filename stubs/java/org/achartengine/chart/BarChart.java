/*
 * Stand-in for achartengine's BarChart (org.achartengine.chart), written for this app: draws a
 * stacked bar chart (series i with renderer i; at the same x the series' bars are stacked in series
 * order) with background, grid, axes, Y labels, X text labels and the bar values.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BarChart {

    public enum Type {
        STACKED
    }

    /** About how many numeric Y labels are written. */
    private static final int Y_LABELS = 5;

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;

    /** STACKED is the only type here, so type picks nothing. */
    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        float labelSize = renderer.getLabelsTextSize();
        paint.setTextSize(labelSize);

        // Data range: x from the points, y from the stack tops; a set axis end wins.
        double dataMinX = Double.MAX_VALUE;
        double dataMaxX = -Double.MAX_VALUE;
        double dataMinY = 0;
        double dataMaxY = 0;
        Map<Double, Double> stack = new HashMap<Double, Double>();
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                double xv = series.getX(i);
                double top = stackBase(stack, xv) + series.getY(i);
                stack.put(xv, top);
                dataMinX = Math.min(dataMinX, xv);
                dataMaxX = Math.max(dataMaxX, xv);
                dataMinY = Math.min(dataMinY, top);
                dataMaxY = Math.max(dataMaxY, top);
            }
        }
        double minX = Double.isNaN(renderer.getXAxisMin()) ? dataMinX : renderer.getXAxisMin();
        // maxX always comes from the data, since this renderer has no X axis maximum, unlike
        // achartengine's setXAxisMax.
        double maxX = dataMaxX;
        double minY = Double.isNaN(renderer.getYAxisMin()) ? dataMinY : renderer.getYAxisMin();
        double maxY = Double.isNaN(renderer.getYAxisMax()) ? dataMaxY : renderer.getYAxisMax();
        if (stack.isEmpty()) {
            minX = maxX = 0;
        }
        if (maxX <= minX) {
            maxX = minX + 1;
        }
        if (maxY <= minY) {
            maxY = minY + 1;
        }

        // Plot area: inside the margins, leaving a column for the Y labels and a row for the X
        // labels.
        List<Double> yLabels = labels(minY, maxY, Y_LABELS);
        float yLabelWidth = 0;
        for (double v : yLabels) {
            yLabelWidth = Math.max(yLabelWidth, paint.measureText(format(v)));
        }
        int[] m = renderer.getMargins();
        float left = x + m[1] + yLabelWidth + renderer.getYLabelsPadding();
        float top = y + m[0];
        float right = x + width - m[3];
        float bottom = y + height - m[2] - labelSize * 1.5f;
        double xScale = (right - left) / (maxX - minX);
        double yScale = (bottom - top) / (maxY - minY);

        if (renderer.isApplyBackgroundColor()) {
            paint.setColor(renderer.getMarginsColor());
            canvas.drawRect(x, y, x + width, y + height, paint);
            paint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(left, top, right, bottom, paint);
        }

        // Y labels with horizontal grid lines.
        float columnStart = left - renderer.getYLabelsPadding() - yLabelWidth;
        Paint.Align align = renderer.getYLabelsAlign();
        float labelX = align == Paint.Align.LEFT ? columnStart
                : align == Paint.Align.RIGHT ? columnStart + yLabelWidth
                : columnStart + yLabelWidth / 2;
        for (double v : yLabels) {
            float sy = (float) (bottom - (v - minY) * yScale);
            if (renderer.isShowGrid()) {
                paint.setColor(renderer.getGridColor());
                canvas.drawLine(left, sy, right, sy, paint);
            }
            paint.setColor(renderer.getLabelsColor());
            paint.setTextAlign(align);
            canvas.drawText(format(v), labelX, sy + labelSize / 3, paint);
        }

        // X labels: numeric ones (setXLabels), then the text labels, with vertical grid lines.
        Map<Double, String> xLabels = new HashMap<Double, String>();
        for (double v : labels(minX, maxX, renderer.getXLabels())) {
            xLabels.put(v, format(v));
        }
        xLabels.putAll(renderer.getXTextLabels());
        paint.setTextAlign(Paint.Align.CENTER);
        for (Map.Entry<Double, String> label : xLabels.entrySet()) {
            double v = label.getKey();
            if (v < minX || v > maxX) {
                continue;
            }
            float sx = (float) (left + (v - minX) * xScale);
            if (renderer.isShowGrid()) {
                paint.setColor(renderer.getGridColor());
                canvas.drawLine(sx, top, sx, bottom, paint);
            }
            paint.setColor(renderer.getLabelsColor());
            canvas.drawText(label.getValue(), sx, bottom + labelSize * 1.2f, paint);
        }

        paint.setColor(renderer.getAxesColor());
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);

        // Bars, each series stacked on what the earlier series put at the same x. The values are
        // written in a second pass so no later bar covers them.
        float halfBar = renderer.getBarWidth() > 0 ? renderer.getBarWidth() / 2
                : (float) (xScale / 4);
        List<Object[]> values = new ArrayList<Object[]>();
        stack.clear();
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer r = renderer.getSeriesRendererAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                double xv = series.getX(i);
                double yv = series.getY(i);
                // Unlike achartengine's STACKED, which draws every series from the axis so the
                // bars overlap, each bar starts at the top left by the earlier series, as
                // achartengine's HEAPED does.
                double base = stackBase(stack, xv);
                stack.put(xv, base + yv);
                float sx = (float) (left + (xv - minX) * xScale);
                float y0 = (float) (bottom - (base - minY) * yScale);
                float y1 = (float) (bottom - (base + yv - minY) * yScale);
                paint.setColor(r.getColor());
                canvas.drawRect(sx - halfBar, Math.min(y0, y1), sx + halfBar, Math.max(y0, y1), paint);
                if (r.isDisplayChartValues()) {
                    values.add(new Object[] { r, format(yv), sx, Math.min(y0, y1) });
                }
            }
        }
        paint.setTextAlign(Paint.Align.CENTER);
        for (Object[] v : values) {
            XYSeriesRenderer r = (XYSeriesRenderer) v[0];
            paint.setColor(r.getColor());
            paint.setTextSize(r.getChartValuesTextSize());
            canvas.drawText((String) v[1], (Float) v[2], (Float) v[3] - r.getChartValuesSpacing(), paint);
        }
    }

    private double stackBase(Map<Double, Double> stack, double x) {
        Double base = stack.get(x);
        return base == null ? 0 : base;
    }

    /** Round-step values (1, 2 or 5 times a power of ten) from min to max, about count of them. */
    private static List<Double> labels(double min, double max, int count) {
        List<Double> result = new ArrayList<Double>();
        if (count <= 0 || max <= min) {
            return result;
        }
        double raw = (max - min) / count;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double norm = raw / magnitude;
        double step = (norm < 1.5 ? 1 : norm < 3 ? 2 : norm < 7 ? 5 : 10) * magnitude;
        for (double v = Math.ceil(min / step) * step; v <= max + step / 1000; v += step) {
            result.add(v);
        }
        return result;
    }

    private static String format(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }
}
