/*
 * A head-up display test card that shows car speed, the next turn's name, distance and symbol,
 * lane markings, and a bar that moves as the turn approaches. It registers itself and its
 * lane-marking child with NaviViewInfoCenter, and unregisters both on detach. Each update is
 * applied only while the card is shown and a turn list exists. A mirror button flips the displayed
 * views upside down about the X axis, which also changes the bar formula. Show and hide requests
 * arrive through HUDTestController and update visibility and ViewArrangeController's view list, as
 * the egg-mode card does.
 */
package com.caltazo.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltazo.log.LogHelper;
import com.caltazo.navi.R;
import com.caltazo.navi.mapinfo.NaviInfoLanemarkingCard;
import com.caltazo.navi.mapinfo.NaviViewInfoCenter;
import com.caltazo.navi.richmode.TurnInfoFactory;
import com.caltazo.navicore.RoutePlannerManager;
import com.caltazo.navicore.common.RainbowTurnInfo;

import java.util.ArrayList;
import java.util.List;

public class HUDTestCard extends RelativeLayout implements HUDTestController.HUDTestListener, View.OnTouchListener, NaviViewInfoCenter.NaviInfoListener
{
	
    private Context context = null;
    private View layout = null;
	private NaviInfoLanemarkingCard naviInfoLanemarkingCard = null;
    private TextView carSpeed = null;
    private TextView carSpeedUnit = null;
    private TextView turnName = null;
    private TextView turnDist = null;
    private ImageView turnSymbol = null;
    private LinearLayout animation = null;
    /**
     * Flipped by the mirror button; it also selects the bar-position formula in
     * onNaviViewInfoChanged.
     */
    private boolean isMirror = false;
    private List<RainbowTurnInfo> tib = null;
    /**
     * Bar height in pixels, measured on the first update; 0 means not measured yet.
     */
    private float barH = 0;
    /**
     * Pixels per metre over a 500 m range.
     */
    private float unit = 0;
    
    public HUDTestCard(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initial();
    }
    
    // for new HUDTestCard()
    public HUDTestCard(Context context)
    {
        super(context);
        this.context = context;
        initial();
    }
    
    // 初始化的函數
    private void initial()
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	NaviViewInfoCenter.getInstance().registerNaviInfoListener(this);
        
        layout = inflater.inflate(R.layout.card_hudtest, this);
        
        layout.findViewById(R.id.closeHUDTest).setOnClickListener
        (
	    	new View.OnClickListener() 
	    	{
				@Override
				public void onClick(View v) 
				{
					HUDTestController.getInstance().setNeed2Show(false);
				}
			}
	    );
        
        layout.findViewById(R.id.Mirror).setOnClickListener
        (
	    	new View.OnClickListener() 
	    	{
				@Override
				public void onClick(View v) 
				{
					// The handler reads the view fields at click time, after initial() has
					// assigned them below. Mirroring rotates the seven views by 180 degrees about
					// the X axis; 0 restores them.
					isMirror = !isMirror;
					
					if(isMirror)
					{
						carSpeed.setRotationX(180);
						turnName.setRotationX(180);
						turnDist.setRotationX(180);
						turnSymbol.setRotationX(180);
						animation.setRotationX(180);
						naviInfoLanemarkingCard.setRotationX(180);
						carSpeedUnit.setRotationX(180);
					}
					else
					{
						carSpeed.setRotationX(0);
						turnName.setRotationX(0);
						turnDist.setRotationX(0);
						turnSymbol.setRotationX(0);
						animation.setRotationX(0);
						naviInfoLanemarkingCard.setRotationX(0);
						carSpeedUnit.setRotationX(0);
					}
				}
			}
        );

        carSpeed = (TextView) layout.findViewById(R.id.CarSpeed);
        carSpeedUnit = (TextView) layout.findViewById(R.id.CarSpeedUnit);
        turnName = (TextView) layout.findViewById(R.id.hturnName);
        turnDist = (TextView) layout.findViewById(R.id.hturndist);
        turnSymbol = (ImageView) layout.findViewById(R.id.hturnSymbol);
        animation = (LinearLayout) layout.findViewById(R.id.hanimationDistWhite);

        naviInfoLanemarkingCard = (NaviInfoLanemarkingCard) layout.findViewById(R.id.naviInfoLanemarkingCard);
        // The lane card receives updates through its own registration, which onDetachedFromWindow
        // removes.
        NaviViewInfoCenter.getInstance().registerNaviInfoListener(naviInfoLanemarkingCard);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Both registrations made in initial() are removed here.
        NaviViewInfoCenter.getInstance().unregisterNaviInfoListener(this);
        NaviViewInfoCenter.getInstance().unregisterNaviInfoListener(naviInfoLanemarkingCard);
        super.onDetachedFromWindow();
    }
    
	@Override
	public void onShowModeChanged(boolean isShow)
    {
        if(isShow)
        {
        	this.setVisibility(View.VISIBLE);
            ArrayList<ViewArrangeController.ViewID> viewToShowList = ViewArrangeController.getInstance().getCurrentViewList();
            // As in the egg-mode card, the ID is appended without a duplicate check.
            viewToShowList.add(ViewArrangeController.ViewID.HUDTestCard);
            ViewArrangeController.getInstance().viewArrange(viewToShowList);
            ViewArrangeController.getInstance().closeCCTVOnMap();
            ViewArrangeController.getInstance().closeCCTV();
        }
        else
        {
        	this.setVisibility(View.INVISIBLE);
            ArrayList<ViewArrangeController.ViewID> viewToShowList = ViewArrangeController.getInstance().getCurrentViewList();
            for(int i=0; i<viewToShowList.size(); i++) 
            {
                if (viewToShowList.get(i)==ViewArrangeController.ViewID.HUDTestCard) 
                {
                    viewToShowList.remove(i);
                    // Stepping back after removal keeps adjacent duplicates from being skipped.
                    i--;
                }
            }
            ViewArrangeController.getInstance().viewArrange(viewToShowList);
        }
    }
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
    {
		// Returning true means any view this listener is set on consumes every touch.
		return true;
	}
	
	@Override
	public void onNaviViewInfoChanged(NaviViewInfoCenter naviViewInfoCenter) 
	{
		// If the card has not been laid out yet, getHeight gives 0 and the measurement is retried
		// on the next update. A 250 px bar gives 0.5 px per metre.
		if(barH == 0)
		{
			barH = animation.getHeight();
			unit = barH / 500f;
		}
		// isShown is false if this card or any ancestor is not visible, so hidden cards skip all
		// work.
		if(this.isShown()) 
		{
		    tib = TurnInfoFactory.getInstance().getTurnInfoList();
		    if(tib != null && tib.size()>0)
		    {
                Log.i(LogHelper.getTag(this), "Normal");
                carSpeed.setText(naviViewInfoCenter.getCurrentCarSpeed());
                turnName.setText(tib.get(0).getTurnName());
                turnDist.setText(naviViewInfoCenter.getNextTurnDist());
                //set animation
                double dist = RoutePlannerManager.getInstance().getDistToTurn(0);
                if(isMirror)
                {
                    if(dist < 500)
                    {
                        // In mirrored mode, y = barH - unit * dist. With barH 250, 100 m gives 200
                        // and 0 m gives 250; from 500 m on, y is 0.
                        animation.setY((float) (barH - unit * dist));
                    }
                    else
                    {
                        animation.setY(0);
                    }
                }
                else
                {
                    if (dist < 500)
                    {
                        // In normal mode, y = unit * dist - barH. With barH 250, 100 m gives -200
                        // and 0 m gives -250, rising to 0 at 500 m.
                        animation.setY((float) (unit * dist) - barH);
                    }
                    else
                    {
                        animation.setY(0);
                    }
                }

                turnSymbol.setImageResource(getTurnSymbol(naviViewInfoCenter.getNextTurnSymbol()));
		    }
		}
	}
	
	/**
	 * Resolves a drawable by name in the app's package; a null name or a failed lookup yields 0,
	 * and getIdentifier also returns 0 for unknown names.
	 */
	private int getTurnSymbol(String turnSymbolName)
	{
		int image = 0;
		if(turnSymbolName != null) {
            try {
                image = context.getResources().getIdentifier(turnSymbolName, "drawable", context.getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(LogHelper.getTag(this), e.toString());
            }
        }

		return image;
	}
}
