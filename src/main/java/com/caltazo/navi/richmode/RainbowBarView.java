/*
 * Draws a vertical bar of coloured cells, one per turn, plus a movable focus border, start and
 * destination flags, and up to two waypoint markers. The constructor builds the view tree once and
 * hides everything. refreshBar rebuilds the cells from TurnInfoFactory's reversed turn list and
 * sizes the focus border. onTurnListScroll and cell clicks move that border. A click also sends
 * the cell's index to the handler set by setHandler, which must be set before any cell can be
 * clicked.
 */
package com.caltazo.navi.richmode;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltazo.carbon.common.UIParams;
import com.caltazo.navi.R;
import com.caltazo.navicore.common.RainbowTurnInfo;

import java.util.List;

public class RainbowBarView extends RelativeLayout {

    /**
     * Screen height minus the bar's top and bottom margins. All cell heights and border positions
     * are measured against it.
     */
    private int barHeight;
    /**
     * barHeight divided by the turn count, rounded down. biggerCount holds the leftover pixels,
     * and that many cells at the end get one extra pixel each.
     */
    private int barItemHeight;
    private int barMarginBottom;
    private int barWidth;
    private int biggerCount;
    private Context context;
    /**
     * Roughly how many list rows fit on screen: usable screen height divided by row height plus
     * divider. The border spans this many cells.
     */
    private float focusBarHeightRadio;
    private int focusIndex;//聚焦下方列表焦点的索引
    private ImageView ivDestination;
    private ImageView ivStart;
    private ImageView ivWaypoint1;
    private ImageView ivWaypoint2;
    private int ivWaypointHeight;//途经点的高度
    private RichModeCard.RichModeMessageHandler handler;//richmode的handler

    private RelativeLayout rlBackground;
    private RelativeLayout rlBar;//彩虹条
    private RelativeLayout rlFocusBorder;//焦点边框
    private RelativeLayout rlLeft;
    private RelativeLayout rlMain;
    private int screenHeight;//屏幕高度
    

    public RainbowBarView(Context context) {
        this(context, null);
    }

	public RainbowBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.handler=null;
        this.context=null;
        this.rlBackground=null;
        this.rlFocusBorder=null;
        this.rlLeft=null;
        this.rlMain=null;
        this.screenHeight=0;
        this.barWidth=0;
        this.barHeight=0;
        this.barItemHeight=0;
        this.barMarginBottom=0;
        this.focusBarHeightRadio=0.0f;
        this.ivWaypointHeight=0;
        this.focusIndex=0;
        this.ivDestination=null;
        this.ivStart=null;
        this.biggerCount=0;
		
		// In the layout editor it returns early with every field null or zero.
		if (isInEditMode()) {
			return;
		}
		this.context=context;
		this.screenHeight=UIParams.getScreenHeight();
		this.barWidth=this.context.getResources().getDimensionPixelSize(R.dimen.card_richmode_rainbow_width);
		// Example: a screen height of 720 with margins of 60 and 40 gives a bar of 620.
		this.barHeight=this.screenHeight
				-this.context.getResources().getDimensionPixelSize(R.dimen.card_richmode_rainbow_margin_top)
				-this.context.getResources().getDimensionPixelSize(R.dimen.card_richmode_rainbow_margin_bottom);
		this.ivWaypointHeight=this.context.getResources().getDimensionPixelSize(R.dimen.card_richmode_rainbow_waypoint_height);
		this.rlMain=new RelativeLayout(this.context);
		LayoutParams paramsRlMain=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		paramsRlMain.alignWithParent=true;
		paramsRlMain.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		paramsRlMain.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		paramsRlMain.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(this.rlMain,paramsRlMain);
		
		this.rlLeft=new RelativeLayout(this.context);
		LayoutParams paramsRlLeft=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		paramsRlLeft.alignWithParent=true;
		paramsRlLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		paramsRlLeft.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		paramsRlLeft.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		paramsRlLeft.bottomMargin=this.context.getResources().getDimensionPixelSize(R.dimen.card_richmode_rainbow_margin_bottom);
		paramsRlLeft.leftMargin=this.context.getResources().getDimensionPixelSize(R.dimen.card_richmode_rainbow_margin_left);
		paramsRlLeft.topMargin=this.context.getResources().getDimensionPixelSize(R.dimen.card_richmode_rainbow_margin_top);
		// rlLeft carries the bar's margins. The cells and the focus border are placed inside it,
		// while the flags and waypoint icons sit in rlMain and add the margins themselves.
		this.rlMain.addView(this.rlLeft,paramsRlLeft);
		
		this.rlBackground=new RelativeLayout(this.context);
		this.rlBackground.setBackgroundColor(Color.TRANSPARENT);
		LayoutParams paramsRlBackground=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		paramsRlBackground.alignWithParent=true;
		paramsRlBackground.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		paramsRlBackground.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		paramsRlLeft.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		this.rlLeft.addView(this.rlBackground,paramsRlBackground);
		
		this.rlBar=new RelativeLayout(this.context);
		LayoutParams paramsRlBar=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		paramsRlBar.alignWithParent=true;
		paramsRlBar.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		paramsRlBar.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		paramsRlLeft.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		this.rlLeft.addView(this.rlBar,paramsRlBar);
		
		this.rlFocusBorder=new RelativeLayout(context);
		this.rlFocusBorder.setBackgroundResource(R.drawable.richmode_rainbow_border_style);

		int marginTop=this.context.getResources().getDimensionPixelSize(R.dimen.card_mycctv_margin_top);
		int marginBottom=this.context.getResources().getDimensionPixelSize(R.dimen.card_mycctv_margin_bottom);
		int listHeight=this.context.getResources().getDimensionPixelSize(R.dimen.card_richmode_listitem_height);
		int divideWidth=this.context.getResources().getDimensionPixelSize(R.dimen.card_mycctv_list_divide_width);
		this.focusBarHeightRadio=(float)(UIParams.getScreenHeight()-marginTop-marginBottom)/(listHeight+divideWidth);
		// barItemHeight and biggerCount are still zero here, so the border starts at zero height
		// until refreshBar sizes it.
		int borderHeight=(int)(this.barItemHeight*this.focusBarHeightRadio);
		if(this.biggerCount>0){
			borderHeight+=3;
		}
		LayoutParams paraRlBorder=new LayoutParams(this.barWidth, borderHeight);
		paraRlBorder.alignWithParent=true;
		paraRlBorder.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		paraRlBorder.bottomMargin=this.barMarginBottom;
		this.rlLeft.addView(this.rlFocusBorder,paraRlBorder);
		
		this.ivStart=new ImageView(this.context);
		this.ivStart.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		this.ivStart.setImageResource(R.drawable.rainbow_start);
		this.ivStart.setVisibility(View.INVISIBLE);//start按钮暂时不会触发任何事件
		
		LayoutParams paramsIvStart=new LayoutParams(this.context.getResources().getDimensionPixelSize(R.dimen.card_richmode_rainbow_flag_width), this.context.getResources().getDimensionPixelSize(R.dimen.card_richmode_rainbow_flag_height));
		paramsIvStart.alignWithParent=true;
		paramsIvStart.bottomMargin=this.context.getResources().getDimensionPixelSize(R.dimen.card_richmode_rainbow_flag_margin_bottom);
		// Centres the flag on the bar. Example: bar width 20, left margin 10 and flag width 30
		// give 10 + 10 - 15 = 5.
		paramsIvStart.leftMargin=this.context.getResources().getDimensionPixelSize(R.dimen.card_richmode_rainbow_width)/2+this.context.getResources().getDimensionPixelSize(R.dimen.card_richmode_rainbow_margin_left)-this.context.getResources().getDimensionPixelSize(R.dimen.card_richmode_rainbow_flag_width)/2;
		paramsIvStart.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		paramsIvStart.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		this.rlMain.addView(this.ivStart,paramsIvStart);
		
		this.ivDestination=new ImageView(this.context);
		this.ivDestination.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		this.ivDestination.setImageResource(R.drawable.destination_icon);
		this.ivDestination.setVisibility(View.INVISIBLE);//destination按钮暂时不会触发任何事件
		
		LayoutParams paramsIvDestination=new LayoutParams(this.context.getResources().getDimensionPixelSize(R.dimen.card_richmode_rainbow_flag_width), this.context.getResources().getDimensionPixelSize(R.dimen.card_richmode_rainbow_flag_height));
		paramsIvDestination.alignWithParent=true;
		paramsIvDestination.topMargin=this.context.getResources().getDimensionPixelSize(R.dimen.card_richmode_rainbow_flag_margin_top);
		paramsIvDestination.leftMargin=this.context.getResources().getDimensionPixelSize(R.dimen.card_richmode_rainbow_width)/2+this.context.getResources().getDimensionPixelSize(R.dimen.card_richmode_rainbow_margin_left)-this.context.getResources().getDimensionPixelSize(R.dimen.card_richmode_rainbow_flag_width)/2;
		paramsIvDestination.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		paramsIvDestination.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		this.rlMain.addView(this.ivDestination,paramsIvDestination);
		
		this.ivWaypoint1=new ImageView(this.context);
		this.ivWaypoint1.setImageResource(R.drawable.rainbow_dest_1);
		LayoutParams paraIvWaypoint1=new LayoutParams(this.context.getResources().getDimensionPixelSize(R.dimen.card_richmode_rainbow_waypoint_width), this.context.getResources().getDimensionPixelSize(R.dimen.card_richmode_rainbow_waypoint_height));
		paraIvWaypoint1.alignWithParent=true;
		paraIvWaypoint1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		paraIvWaypoint1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		this.rlMain.addView(this.ivWaypoint1,paraIvWaypoint1);
		this.ivWaypoint2=new ImageView(this.context);
		this.ivWaypoint2.setImageResource(R.drawable.rainbow_dest_2);
		LayoutParams paraIvWaypoint2=new LayoutParams(this.context.getResources().getDimensionPixelSize(R.dimen.card_richmode_rainbow_waypoint_width), this.context.getResources().getDimensionPixelSize(R.dimen.card_richmode_rainbow_waypoint_height));
		paraIvWaypoint2.alignWithParent=true;
		paraIvWaypoint2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		paraIvWaypoint2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		this.rlMain.addView(this.ivWaypoint2,paraIvWaypoint2);
		this.ivWaypoint1.setVisibility(View.INVISIBLE);
		this.ivWaypoint2.setVisibility(View.INVISIBLE);
		this.rlFocusBorder.setVisibility(View.INVISIBLE);
		this.rlFocusBorder.setClickable(false);
		
		// The whole view starts hidden. Nothing in this class makes it visible again.
		setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 下方列表滚动,刷新彩虹条上方线框位置
	 * @param scrollYRatio
	 */
	public void onTurnListScroll(float scrollYRatio){
		// Maps the list's scroll ratio onto the bar. The result is clamped between barMarginBottom
		// and the bottom edge minus the border height. Example: barHeight 600 and a border of 100
		// give 300 for ratio 0.5, while ratio 0.95 gives 570, which is clamped to 500.
		float y=scrollYRatio*this.barHeight;	
		if(y<this.barMarginBottom)y=this.barMarginBottom;
		else if(y>this.barHeight-this.rlFocusBorder.getHeight())y=this.barHeight-this.rlFocusBorder.getHeight();
		this.rlFocusBorder.setY(y);
	}
	
	/**
	 * 刷新跳转彩虹条信息
	 */
	public synchronized void refreshBar(){
		// Old cells are cleared before the empty check, so an empty or null list leaves a blank
		// bar. The waypoint and flag visibility stays as it was.
		this.rlBar.removeAllViews();
		final List<RainbowTurnInfo> turnList=TurnInfoFactory.getInstance().getTurnInfoReverseList();
		if(turnList==null || turnList.size()==0){
			return;
		}
		final int count=turnList.size();
		this.barItemHeight=this.barHeight/count;
		// Example: a bar of 605 with 10 turns gives cells of 60 and a biggerCount of 5. Cells 5 to
		// 9 become 61, and 5 x 60 + 5 x 61 = 605.
		this.biggerCount=this.barHeight-this.barItemHeight*count;
		int topMargin=0;
		
		this.ivWaypoint1.setVisibility(View.INVISIBLE);
		this.ivWaypoint2.setVisibility(View.INVISIBLE);
		for(int i=0;i<count;i++){
			final RainbowTurnInfo info=turnList.get(i);
			final View viewCell=new View(this.context);

			// Speed levels 1, 2 and 3 pick the red, yellow and green drawables, and any other
			// level picks gray. The last cell uses the _last variant of its colour.
			switch(info.getSpeedLevel()){
			case 1:if(i==count-1){
				viewCell.setBackgroundResource(R.drawable.richmode_rainbow_bar_item_red_style_last);
			}else{
				viewCell.setBackgroundResource(R.drawable.richmode_rainbow_bar_item_red_style);
			}break;
			case 2:
				if(i==count-1){
					viewCell.setBackgroundResource(R.drawable.richmode_rainbow_bar_item_yellow_style_last);
				}else{
					viewCell.setBackgroundResource(R.drawable.richmode_rainbow_bar_item_yellow_style);
			}break;
			case 3:
				if(i==count-1){
					viewCell.setBackgroundResource(R.drawable.richmode_rainbow_bar_item_green_style_last);
				}else{
					viewCell.setBackgroundResource(R.drawable.richmode_rainbow_bar_item_green_style);
			}break;
			default:
				if(i==count-1){
					viewCell.setBackgroundResource(R.drawable.richmode_rainbow_bar_item_gray_style_last);
				}else{
					viewCell.setBackgroundResource(R.drawable.richmode_rainbow_bar_item_gray_style);
			}break;
			}
			int h=this.barItemHeight;
			if(i>=count-this.biggerCount){
				h=this.barItemHeight+1;
			}
			
			LayoutParams paramsViewCell=new LayoutParams(this.barWidth, h);
			paramsViewCell.alignWithParent=true;
			paramsViewCell.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			paramsViewCell.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			// Cells are stacked from the top by accumulating topMargin, so the first turn in the
			// reversed list sits at the top.
			paramsViewCell.topMargin=topMargin;
			this.rlBar.addView(viewCell,paramsViewCell);
			// The tag carries the cell's index to the click listener, since the loop variable
			// cannot be read there.
			viewCell.setTag(i);
			viewCell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					focusIndex=(Integer) v.getTag();
					Message msg= Message.obtain();
					Bundle data=new Bundle();
					data.putInt("rainbowBarFocusIndex", focusIndex);
					msg.setData(data);
					msg.what=7;//richModeMessage
					handler.sendMessage(msg);
					// The cut-off count-(int)focusBarHeightRadio and the border height are read
					// when the click happens, not when the listener is made. Example: with 20
					// turns and a ratio of 5.6, indexes 15 to 19 pin the border to the bottom of
					// the bar, and index 7 puts it at 7 x barItemHeight.
					if(focusIndex>=count-(int)focusBarHeightRadio){//如果下标越过显示区间的界限
						rlFocusBorder.setY(rlBar.getHeight()-rlFocusBorder.getHeight());
					}else if(
						focusIndex<count-(int)focusBarHeightRadio
						&& focusIndex>0
					){
						rlFocusBorder.setY(focusIndex*barItemHeight);
					}else{//如果为0
						rlFocusBorder.setY(0);
					}
					rlFocusBorder.setVisibility(View.VISIBLE);
				}
			});
			topMargin+=h;
			// A type of -1 places waypoint marker 1 and a type of -2 places marker 2. A later turn
			// with the same type moves that marker again.
			if(info.getType()==-1){
				LayoutParams paraIvWaypoint=(LayoutParams) this.ivWaypoint1.getLayoutParams();
				// topMargin already includes this cell, so the sum centres the icon on the cell's
				// middle, offset by the bar's top margin because the icon lives in rlMain.
				// Example: margin 40, cell bottom 120, icon 30 and cell 60 give 40 + 120 - 15 - 30
				// = 115, so the icon's centre is at 130.
				paraIvWaypoint.topMargin=this.context.getResources().getDimensionPixelSize(R.dimen.card_richmode_rainbow_margin_top)
						+ topMargin
						-ivWaypointHeight/2
						-barItemHeight/2
					;
				this.ivWaypoint1.setVisibility(View.VISIBLE);
			}else if(info.getType()==-2){
				LayoutParams paraIvWaypoint=(LayoutParams) this.ivWaypoint2.getLayoutParams();
				paraIvWaypoint.topMargin=this.context.getResources().getDimensionPixelSize(R.dimen.card_richmode_rainbow_margin_top)
						+ topMargin
						-ivWaypointHeight/2
						-barItemHeight/2
					;
				this.ivWaypoint2.setVisibility(View.VISIBLE);
			}
		}
		int borderHeight=(int)(this.barItemHeight*this.focusBarHeightRadio);
		if(this.biggerCount>0){
			// The compound assignment truncates the float sum back to int. Example: cells of 60
			// and a ratio of 5.6 give 336, and with a remainder the result is (int)(336 + 5.6) =
			// 341.
			borderHeight+=focusBarHeightRadio;
		}
		// When every turn fits in the visible list rows, the border covers the whole bar.
		if(count<=this.focusBarHeightRadio){
			borderHeight=this.barHeight;
		}
		LayoutParams para=(LayoutParams) this.rlFocusBorder.getLayoutParams();
		para.height=borderHeight;
		this.rlFocusBorder.setLayoutParams(para);

		this.ivStart.setVisibility(View.VISIBLE);
		this.ivDestination.setVisibility(View.VISIBLE);
	}
	
	/**
	 * @param focusBarHeightRadio
	 */
	public void setFocusBarHeightRadio(float focusBarHeightRadio) {
		// Not applied to the current border until the next refreshBar. Clicks read the new value
		// at once.
		this.focusBarHeightRadio = focusBarHeightRadio;
	}
	
	
	public void setFocusBarInvisible(){
		// Both methods park the border at the bottom of the bar, the same spot a click near the
		// list's end uses, before changing its visibility.
		this.rlFocusBorder.setY(this.rlBar.getHeight()-this.rlFocusBorder.getHeight());
		this.rlFocusBorder.setVisibility(View.INVISIBLE);
	}
	
	
	public void setFocusBarVisible(){
		this.rlFocusBorder.setY(this.rlBar.getHeight()-this.rlFocusBorder.getHeight());
		this.rlFocusBorder.setVisibility(View.VISIBLE);
	}

	public void setHandler(RichModeCard.RichModeMessageHandler handler) {
		this.handler = handler;
	}
}
