/*
 * Draws a dotted leading line over the map from each road coordinate to the destination at the
 * same index, both lists taken from the LeadingLineController singleton. Each onDraw checks the
 * controller's draw flag and lists, reloads the destinations from RouteMethod when that list is
 * empty, projects each world point to the screen with MapViewManager.world2Dev and strokes each
 * pair with one shared circle-stamping dash effect. Nothing is drawn until
 * resetCoordinate2Waypoint has filled the coordinates and set the flag, and after a route cancel
 * clears it.
 */
package com.caltazo.navi.mapinfo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.caltazo.carbon.common.UIParams;
import com.caltazo.navicore.Coor;
import com.caltazo.navicore.MapViewManager;

public class LeadingLineView extends View {
	/// define class object
	private Context context = null;
    private Paint paint = null;
    private Path path = null;
    private Path pathShape = null;
    private float phase = 0.0f;
    private float advance = 0.0f;
    private PathDashPathEffect.Style style = null;
    private PathDashPathEffect pathDashPathEffect = null;
    
    public LeadingLineView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public LeadingLineView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
  
        init();
    }
  
    /**
     * Initialization function.
     */
    private void init(){
        paint = new Paint();
        // set anti alias here drawing
        paint.setAntiAlias(true);
        // set the size of the stroke
        paint.setStrokeWidth(5);
        // set its color
        paint.setColor(Color.DKGRAY);
        // set style to stroke
        paint.setStyle(Paint.Style.STROKE);
  
  		/**
  		 * create a Path describing the shape stamped along the line by the PathDashPathEffect
  		 */  
        path = new Path();
        pathShape = new Path();
        // A circle of radius 5 centred at (5, 5) fills a 10-pixel box, so with an advance of 15
        // each dot is followed by a 5-pixel gap.
        pathShape.addCircle(5, 5, 5, Path.Direction.CCW);
  
        // the phase of the effect
        // the distance between two stamped shapes
        phase = 0;
        advance = 15;
        // rotate each stamped shape to follow the drawn line
        style = PathDashPathEffect.Style.ROTATE;
  
        // The effect is built once here and reused for every segment drawn in onDraw.
        pathDashPathEffect = new PathDashPathEffect(pathShape, advance, phase, style);
    }

    /**
     * Draw dash line.
     * @param canvas in the canvas to draw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // The flag is false while resetCoordinate2Waypoint is reloading and after a route cancel,
        // so no half-filled lists are drawn.
        if(LeadingLineController.getInstance().isDrawLine() 
        		&& LeadingLineController.getInstance().getCoordinate2WaypointList() != null 
        		&& LeadingLineController.getInstance().getDestinationList() != null){
        	if(LeadingLineController.getInstance().getCoordinate2WaypointList().size() > 0){
        		if(LeadingLineController.getInstance().getDestinationList().size() == 0){
        			// reload the destinations when the list is empty
        			LeadingLineController.getInstance().resetDestinationList(context);
        		}
        		// Coordinates and destinations are paired by index, so segments are drawn only
        		// when the counts agree; for example, 3 coordinates and 2 destinations draw
        		// nothing.
        		if(LeadingLineController.getInstance().getCoordinate2WaypointList().size() == 
        			LeadingLineController.getInstance().getDestinationList().size()){
        			Coor []coordinate1 = new Coor[LeadingLineController.getInstance().getCoordinate2WaypointList().size()];
                	Coor []coordinate2 = new Coor[LeadingLineController.getInstance().getDestinationList().size()];
                	for(int counter = 0; counter < LeadingLineController.getInstance().getCoordinate2WaypointList().size(); ++counter){
                		// The returned Coor is used with x in lon and y in lat, as the
                		// screen-bound checks below show.
                		coordinate1[counter] = MapViewManager.world2Dev(
        						LeadingLineController.getInstance().getCoordinate2WaypointList().get(counter).getLon(), 
        						LeadingLineController.getInstance().getCoordinate2WaypointList().get(counter).getLat());
                		coordinate2[counter] = MapViewManager.world2Dev(
        						LeadingLineController.getInstance().getDestinationList().get(counter).getPoiLon(), 
        						LeadingLineController.getInstance().getDestinationList().get(counter).getPoiLat());
                		// skip lines whose both ends are off the screen
                		if(
                				(coordinate1[counter].getLon() < 0 || coordinate1[counter].getLon() > UIParams.getScreenWidth() 
                				|| coordinate1[counter].getLat() < 0 || coordinate1[counter].getLat() > UIParams.getScreenHeight()) 
                			&&
                				(coordinate2[counter].getLon() < 0 || coordinate2[counter].getLon() > UIParams.getScreenWidth() 
                				|| coordinate2[counter].getLat() < 0 || coordinate2[counter].getLat() > UIParams.getScreenHeight())
                				){
                			// A segment with only one end off screen is still drawn, for example
                			// ends at x = -20 and x = 100.
                			continue;
                		}
                		// The one Path is cleared before each segment so drawPath strokes only the
                		// current pair.
                		path.reset();
                		// Device y is subtracted from the screen height, so for example y = 100 on
                		// an 800-pixel screen is drawn at 700.
                		path.moveTo(coordinate1[counter].getLon(), UIParams.getScreenHeight() - coordinate1[counter].getLat());
                		path.lineTo(coordinate2[counter].getLon(), UIParams.getScreenHeight() - coordinate2[counter].getLat());
                		
                        paint.setPathEffect(pathDashPathEffect);
                        canvas.drawPath(path, paint);
                	}
                    // Asking for another frame keeps the lines following the map, since every pass
                    // projects the points again; it runs only when the list sizes match.
                    invalidate();
                }
        	}
        }
    }
}
