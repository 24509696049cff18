/*
 * Shows up to twelve values as an AChartEngine bar chart, colouring each bar by its value.
 * Construction builds thirteen single-point series, their renderers and one shared multi-series
 * renderer. It wraps them in a stacked-bar GraphicalView that fills this layout. setValue later
 * replaces the point of each of the first twelve series, recolours its bar, sets its x-axis label
 * and repaints. The thirteenth series stays at zero and is drawn transparent.
 */
package com.caltazo.navi.setting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.caltazo.carbon.common.Globals;
import com.caltazo.carbon.common.UIParams;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GPSBarChartView extends RelativeLayout {
    
    private Context context = null;
    
    /**
     * Built once in initialView and repainted by setValue after each update.
     */
    GraphicalView            charView;
    /**
     * One series per bar: series i holds a single point at x = i + 1, so setValue can swap that
     * point in place.
     */
    XYSeries[]               serieses;
    XYSeriesRenderer[]       renderers;
    XYMultipleSeriesRenderer mRenderer;
    XYMultipleSeriesDataset  dataset = new XYMultipleSeriesDataset();
    
    public GPSBarChartView(Context context) {
        super(context);
        this.context = context;
        initialView();
    }
    
    public GPSBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initialView();
        
    }
    
    private void initialView() {
        
        dataset = new XYMultipleSeriesDataset();
        serieses = new XYSeries[13];
        renderers = new XYSeriesRenderer[13];
        mRenderer = new XYMultipleSeriesRenderer();
        
        mRenderer.setAxesColor(Color.WHITE);
        mRenderer.setLabelsColor(Color.BLACK);
        mRenderer.setApplyBackgroundColor(true);
        mRenderer.setBackgroundColor(Color.DKGRAY);
        mRenderer.setMarginsColor(Color.DKGRAY);
        mRenderer.setInScroll(true);
        // AChartEngine reads the margins as top, left, bottom, right: 20 units each for top and
        // left scaled by the width ratio, 2 for the bottom scaled by the height ratio, and none on
        // the right.
        mRenderer.setMargins(new int[] {
                (int) (20 * UIParams.getWidthRatio()), (int) (20 * UIParams.getWidthRatio()), (int) (2 * UIParams.getHeightRatio()), 0
        });
        mRenderer.setPanEnabled(false, false);
        mRenderer.setZoomEnabled(false, false);
        
        mRenderer.setShowGrid(true);
        mRenderer.setGridColor(Color.GRAY);
        // No numeric x labels are drawn, so only the text labels added with addXTextLabel appear
        // under the bars.
        mRenderer.setXLabels(0);
        mRenderer.setLabelsTextSize(Globals.FONT_TYPE1);
        mRenderer.setShowLegend(false);
        mRenderer.setBarWidth(25 * UIParams.getWidthRatio());
        
        mRenderer.setXAxisMin(0);
        mRenderer.setYAxisMin(0);
        // The y range is fixed at 0 to 60, and setValue does not rescale it.
        mRenderer.setYAxisMax(60);
        // 设置标注文字是否居中
        mRenderer.setYLabelsAlign(Paint.Align.CENTER);
        // 设置标注文字距离坐标轴的距离
        mRenderer.setYLabelsPadding(10 * UIParams.getWidthRatio());
        
        for (int i = 0; i < 13; i++) {
            serieses[i] = new XYSeries(String.valueOf(i));
            // A zero placeholder keeps every series at exactly one point, which setValue relies on
            // when it removes index 0.
            serieses[i].add(i + 1, 0);
            dataset.addSeries(serieses[i]);
            
            renderers[i] = new XYSeriesRenderer();
            renderers[i].setColor(Color.argb(0xff, 0xc0, 0x01, 0x01)); // 柱图颜色
            renderers[i].setDisplayChartValues(true); // 显示值
            renderers[i].setChartValuesTextSize(Globals.FONT_TYPE1);
            renderers[i].setChartValuesSpacing(Globals.FONT_TYPE3);
            
            mRenderer.addSeriesRenderer(renderers[i]);
            // Puts empty labels at x = 0 to 12; setValue later sets the labels at x = 1 to 12.
            mRenderer.addXTextLabel(i, "");
            
        }
        // setValue never updates this series, so x = 13 stays an invisible zero slot.
        renderers[12].setColor(Color.TRANSPARENT);
        
        // Each series has its own x position, so in stacked mode no two bars share a column.
        charView = ChartFactory.getBarChartView(context, dataset, mRenderer, BarChart.Type.STACKED);
        
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.alignWithParent = true;
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(ALIGN_PARENT_RIGHT);
        addView(charView, params);
        
    }
    
    /**
     * values and no must each have at least 12 entries, or this throws
     * ArrayIndexOutOfBoundsException. Example: values[3] = 25 fails the < 10 and < 20 tests and
     * passes < 30, so bar 4 gets the (0x0f, 0x79, 0xb1) colour and label no[3] at x = 4.
     */
    public void setValue(int[] values, String[] no) {
        for (int i = 0; i < 12; i++) {
            // The single existing point is at index 0; removing it before adding keeps the series
            // at one point.
            serieses[i].remove(0);
            serieses[i].add(i + 1, values[i]);
            
            if (values[i] < 10) {
                renderers[i].setColor(Color.argb(0xff, 0xc0, 0x01, 0x01));
            } else if (values[i] < 20) {
                renderers[i].setColor(Color.argb(0xff, 0x01, 0x5e, 0x90));
            } else if (values[i] < 30) {
                renderers[i].setColor(Color.argb(0xff, 0x0f, 0x79, 0xb1));
            } else {
                renderers[i].setColor(Color.argb(0xff, 0x2a, 0xb2, 0xf9));
            }
            
            mRenderer.addXTextLabel(i + 1, no[i]);
        }
        // Without the repaint, the new points, colours and labels would not show until the view
        // redraws for another reason.
        charView.repaint();
        
    }
    
}
