/*
 * A RelativeLayout that the user can drag away: by default a leftward horizontal drag slides it
 * off the left side, and in full mode a downward vertical drag moves it down to a limit.
 * onInterceptTouchEvent records the down point and the view's screen right edge, then takes over a
 * move once it passes 5 pixels along the active axis. The touch listener then feeds those events
 * to a GestureDetector whose scroll callback makes the view follow the finger; on release the
 * listener either finishes the move or animates back to zero. Every translation change passes
 * through the overridden setters, which report it to the scroll listener before applying it.
 */
package com.caltazo.navi.common;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class DragToCloseView extends RelativeLayout{
	OnSwipeListener onSwipeListener;
	/**
	 * setTranslationX and setTranslationY call this listener with no null check, so one has to be
	 * set before the view is translated in any way, including by the animators.
	 */
	private DragToCloseViewOnScrollListener onScrolllistener = null;
	/**
	 * Raw screen coordinates of the last ACTION_DOWN; every drag and fling distance in this class
	 * is measured from them, not from the detector's own down event.
	 */
	private int xDown = 0;
	private int yDown = 0;
	private GestureDetector mGestureDetector = null;
	/**
	 * Reset on each down and set by onFling; on a horizontal release it forces the slide-away even
	 * when the drag was short.
	 */
	private boolean isFling = false;
	private boolean isTouchable = true;
	private ObjectAnimator leftAnimator = null;
	private ObjectAnimator downAnimator = null;
	/**
	 * Screen x of the right edge at the last down. Translating by -viewRight puts that edge at
	 * screen x 0: left 100 and width 400 give 500, and translationX -500 leaves the whole view off
	 * screen.
	 */
	private int viewRight = 0;
	private Context context = null;
    private boolean isFullMode = false;
    /**
     * In full mode the first shown list in this order decides whether a downward drag may be
     * intercepted.
     */
    private ArrayList<ListView> listViewList = new ArrayList<ListView>();
    /**
     * Compared with getTop() plus the drag distance, so it is in parent coordinates; 0 means
     * unset.
     */
    private int moveDownLimitValue = 0;
	
	public DragToCloseView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public DragToCloseView(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		init();
	}

    /**
     * Returns the new number of registered lists. Order matters because the intercept check stops
     * at the first shown list.
     */
    public int addContentListView(ListView lv){
        listViewList.add(lv);
        return listViewList.size();
    }
	
	/**
	 * The same instance is started only when a full-mode release reaches the limit; a release
	 * short of the limit animates with a separate animator.
	 */
	public ObjectAnimator getDownAnimator() {
		return downAnimator;
	}

	/**
	 * Started only on the slide-away path; the snap back to zero uses a separate animator.
	 */
	public ObjectAnimator getLeftAnimator() {
		return leftAnimator;
	}

	public boolean getTouchable(){
		return isTouchable;
	}
	
	@SuppressLint("ClickableViewAccessibility")
    private void init(){
    	mGestureDetector = new GestureDetector(context, new MyGestureListener());
		// The target values given here are replaced through setValues before each start.
		leftAnimator = ObjectAnimator.ofFloat(this, "translationX", viewRight);
		leftAnimator.setDuration(300);
		
		downAnimator = ObjectAnimator.ofFloat(this, "translationY", 0);
        // Zero duration makes the snap to the limit immediate.
        downAnimator.setDuration(0);
        
		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
	            // When not touchable the event goes to performClick and false is returned, so it
	            // is not consumed.
	            if(!isTouchable){
	            	v.performClick();
	    		}else{
	    			if (event.getAction() == MotionEvent.ACTION_DOWN) {
					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
	                    // ACTION_DOWN is not fed to the detector; the callbacks rely on xDown and
	                    // yDown instead.
	                    return mGestureDetector.onTouchEvent(event);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						// The detector sees UP first so that onFling can set isFling before the
						// decision below.
						mGestureDetector.onTouchEvent(event);
                        if(isFullMode){
                            int moveY = (int) event.getRawY() - yDown;
                            // An unset limit defaults to half the height on the first drag or
                            // release and is kept, so later height changes do not update it.
                            if(moveDownLimitValue == 0){ moveDownLimitValue = (getHeight()/2);}
                            // Example: top 100, limit 400, moveY 350 gives 450 ≥ 400, so
                            // translationY snaps to 300; with moveY 200 it animates back to 0 over
                            // 300 ms.
                            if(getTop() + moveY >= moveDownLimitValue){
                                PropertyValuesHolder y = PropertyValuesHolder.ofFloat("translationY",
                                        moveDownLimitValue - getTop());
                                downAnimator.setValues(y);
                                downAnimator.start();
                            }else{
                                ObjectAnimator oa = ObjectAnimator.ofFloat(DragToCloseView.this, "translationY", 0);
                                oa.setDuration(300);
                                oa.start();
                            }
                        }else{
                            int moveX = (int) event.getRawX() - xDown;
                            // Integer division comes first: width 300 gives a threshold of 200, so
                            // a move of -250 slides away. Width 301 also gives 200.
                            if ( -moveX > (getWidth() / 3 * 2) || isFling) {
                                PropertyValuesHolder x = PropertyValuesHolder.ofFloat("translationX",
                                        -viewRight);
                                leftAnimator.setValues(x);
                                leftAnimator.start();

                            } else {
                                ObjectAnimator oa = ObjectAnimator.ofFloat(DragToCloseView.this, "translationX", 0);
                                oa.setDuration(300);
                                oa.start();
                            }
                        }
					}
	    			// While touchable every event is consumed, including the ignored DOWN.
	    			return true;
	    		}
				return false;
			}
		});
    }
    
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	boolean isIntercept = false;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			xDown = (int) ev.getRawX();
			yDown = (int) ev.getRawY();
			int[] location = new int[2];
	        this.getLocationOnScreen(location);
	        viewRight = location[0]+this.getWidth();
	        
			isFling = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			if(isTouchable){
                if(isFullMode){
                    boolean isTop = false;
                    // A shown list with no children leaves isTop false. If no list is shown, full
                    // mode never intercepts.
                    for(ListView lv:listViewList){
                        if(lv.isShown()){
                            if(lv.getChildCount() > 0){
                                // This checks the first visible child, whatever its adapter
                                // position.
                                if(lv.getChildAt(0).getTop() == 0){
                                    isTop = true;
                                }else{
                                    isTop = false;
                                }
                            }
                            break;
                        }
                    }
                    // Example: dy 10 and dx 3 intercept; an upward move or a move of 5 pixels or
                    // less does not.
                    if(isTop && ((int) ev.getRawY() - yDown) >= 0 &&
                            Math.abs((int) ev.getRawY() - yDown) > Math.abs((int) ev.getRawX() - xDown) &&
                            Math.abs((int) ev.getRawY() - yDown) > 5){
                        isIntercept = true;
                    }
                }else{
                   // Either horizontal direction is intercepted; onScroll then clamps rightward
                   // movement to zero.
                   if (Math.abs((int) ev.getRawX() - xDown) > Math.abs((int) ev.getRawY() - yDown) &&
                            Math.abs((int) ev.getRawX() - xDown) > 5){
                        isIntercept = true;
                    }
                }

			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
		}
		return isIntercept;
    }
    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        private static final int SWIPE_MIN_DISTANCE = 50;
        private static final int SWIPE_MAX_OFF_PATH = 500;
        private static final int SWIPE_THRESHOLD_VELOCITY = 200;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        	if(isFullMode){
        		// This compares distance along the swipe axis with SWIPE_MAX_OFF_PATH; more than
        		// 500 pixels returns false without setting isFling.
        		if (Math.abs(yDown - e2.getRawY()) > SWIPE_MAX_OFF_PATH)
                    return false;
                if (e2.getRawY() - yDown > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                	isFling = true;
                    if(onSwipeListener!=null){
                    }
                } else if (e2.getRawY() - yDown < SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                    if(onSwipeListener!=null){
                    }
                }
        	}else{
        		if (Math.abs(xDown - e2.getRawX()) > SWIPE_MAX_OFF_PATH)
                    return false;
                // Example: xDown 400, e2 at 320, velocityX -800 gives 80 > 50, so isFling is set
                // and swipeLeft is called. A fast fling that moves left less than 50 pixels or
                // moves right calls swipeRight.
                if (xDown - e2.getRawX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                	isFling = true;
                    if(onSwipeListener!=null){
                        onSwipeListener.swipeLeft();
                    }
                } else if (xDown - e2.getRawX() < SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    if(onSwipeListener!=null){
                        onSwipeListener.swipeRight();
                    }
                }
        	}
            return true;
        } 

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
        	// Translation is set absolutely from the down point on each scroll, not summed from
        	// distanceX or distanceY.
        	if(isFullMode){
        		int moveY = (int) e2.getRawY() - yDown;
        		if(moveDownLimitValue == 0){ moveDownLimitValue = (getHeight()/2);}
        		if(moveY < 0){
        			moveY = 0;
        		}else if(moveY > moveDownLimitValue - getTop()) {
        			moveY = moveDownLimitValue - getTop();
				}
	        	DragToCloseView.this.setTranslationY(moveY);
        	}else{
        		int moveX = (int) e2.getRawX() - xDown;
                if(moveX > 0){
                   moveX = 0;
                }
                DragToCloseView.this.setTranslationX(moveX);
        	}
            
            return true;
        } 
    } 

    
	/**
	 * Passing 0 brings back the half-height default on the next drag or release.
	 */
	public void setMoveDownLimitValue(int value) {
		this.moveDownLimitValue = value;
	}

	/**
	 * Chooses the axis used by interception, scroll, fling and release handling.
	 */
	public void setFullMode(boolean is){
		isFullMode = is;
	}
	
	public void setOnScrollListener(DragToCloseViewOnScrollListener _OnScrollListener) {
		onScrolllistener = _OnScrollListener;	
    }
    
    public void setOnSwipeListener(OnSwipeListener _OnSwipeListener){
        this.onSwipeListener = _OnSwipeListener;
    }
    
    /**
     * False stops interception and makes the touch listener pass events to performClick
     * unconsumed.
     */
    public void setTouchable(boolean isTouchable){
		this.isTouchable = isTouchable;
	}
    
    public interface OnSwipeListener{
        void swipeLeft();
        void swipeRight();
    }
    
    public interface DragToCloseViewOnScrollListener {
        void onDragToCloseViewTranslationXChange(float x); 
        void onDragToCloseViewTranslationYChange(float y); 
    }
    
    @Override
    public void setTranslationX(float translationX) { 
    	onScrolllistener.onDragToCloseViewTranslationXChange(translationX);
    	super.setTranslationX(translationX);
    }
    
    @Override
    public void setTranslationY(float translationY) {
    	onScrolllistener.onDragToCloseViewTranslationYChange(translationY);
    	super.setTranslationY(translationY);
    }
}
