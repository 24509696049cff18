/*
 * A navigation card that shows destination information in two overlapping panels: a compact one
 * that cycles through arrival time, remaining time, remaining distance and destination name, and a
 * full one that shows all four for one destination at a time, plus weather and a nearby-search
 * button. Horizontal drags on either panel cross-fade between them, and taps advance whichever
 * cycle that panel shows. Listeners registered in init bring in navigation updates, map-mode and
 * view changes, weather results and destination-reached events, and detaching unregisters them and
 * stops the timer. fullLoopCount picks the destination for the full panel and the nearby button,
 * currentTimeDistanceDisplayIndex picks the compact field, and simulateDestIndex tracks the
 * destination reached during simulation.
 */
package com.caltazo.navi.mapinfo;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltazo.navi.R;
import com.caltazo.navi.common.RouteMethod;
import com.caltazo.navi.view.RootView;
import com.caltazo.navi.view.ViewArrangeController;
import com.caltazo.navicore.DbFinderManager;
import com.caltazo.navicore.MapViewManager;
import com.caltazo.navicore.NaviEngineManager;
import com.caltazo.navicore.RoutePlannerManager;
import com.caltazo.navicore.common.NaviCorePOIInfo;
import com.caltazo.tool.CityEnum;
import com.caltazo.tool.Weather;

import java.util.ArrayList;

/**
 * Compound view that reacts to several managers' callbacks and keeps the compact and full panels
 * mutually exclusive: whenever one is committed, the other is made INVISIBLE with alpha 0.
 */
public class NaviInfoDestInfoCard extends RelativeLayout implements NaviViewInfoCenter.NaviInfoListener,
    NaviViewInfoCenter.MapShowModeListener, ViewArrangeController.ShiftMapViewListener,
    Weather.WeatherQueryListener, RoutePlannerManager.OnReachDestinationChangeListener,
    MapViewManager.OnViewChangeListener  {

    private Context context = null;
    private View layout = null;
    private RootView.RootViewHandler rootViewHandler = null;

    /**
     * 简要目的地情况 Layout
     */
    private RelativeLayout rlSimpleDestInfo = null;
    /**
     * 详细目的地情况 Layout
     */
    private RelativeLayout rlFullDestInfo = null;

    // 详细目的地情况页面切换计数
    private int fullLoopCount = 0;

    /**
     * 简要目的地情况 TextView
     */
    private TextView tvSimpleDestInfo = null;
    /**
     * 详细目的地到达时间 TextView
     */
    private TextView tvDestArrivalTime = null;
    /**
     * 详细目的地剩余时间 TextView
     */
    private TextView tvDestRestTime = null;
    /**
     * 详细目的地剩余公里数 TextView
     */
    private TextView tvDestDist = null;
    /**
     * 详细目的地名称 TextView
     */
    private TextView tvDestName = null;

    // 简要信息Layout的起始位置，值由onTouch(action = DOWN)时赋值
    private float rlSimpleDestInfoXPos = 0;
    // 详细信息Layout的起始位置，值由onTouch(action = DOWN)时赋值
    private float rlFullDestInfoXPos = 0;

    /**
     * 详细目的地标记 ImageView
     */
    private ImageView fullDestFlagImage = null;

    /**
     * 简要目的地标记 ImageView
     */
    private ImageView destFlagImage = null;

    /**
     * 目的地天气标志 ImageView
     */
    private ImageView destWeatherImage = null;

    /**
     * 目的地天气温度 TextView
     */
    private TextView tvDestWeatherTemp = null;

    // 剩余公里数，剩余路程时间，到达时间，名称各显示5秒
    private CountDownTimer cdt = null;

    /**
     * Raw screen X of the last ACTION_DOWN. Both touch listeners share it, and every dx is
     * measured from it.
     */
    private int downX = 0;
    // 当前显示的剩余距离和剩余时间可选值(0:到达时间，1：剩余时间；2：剩余距离；3：目的地名称)
    private int currentTimeDistanceDisplayIndex = -1;

    /**
     * Destination index used in simulation mode. OnReachDestination advances it modulo the
     * destination count, and onNaviViewInfoChanged resets it to 0 whenever simulation is off.
     */
    private int simulateDestIndex = 0;

    /**
     * In edit mode (layout preview) init is skipped, so nothing is inflated, no listener is
     * registered and context stays null.
     */
    public NaviInfoDestInfoCard(Context context) {
        super(context);
        if (!isInEditMode()) {
            this.context = context;
            init();
        }
    }

    /**
     * Inflation constructor, with the same edit-mode guard as the single-argument constructor.
     */
    public NaviInfoDestInfoCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            this.context = context;
            init();
        }
    }

    /**
     * Must be called before the nearby button is pressed, because that click sends directly to
     * this handler.
     */
    public void setRootViewHandler(RootView.RootViewHandler rootViewHandler) {
        this.rootViewHandler = rootViewHandler;
    }

    /**
     * cancel before start makes the five-second cycle begin again from zero on reattach instead of
     * running a second countdown.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cdt != null) {
            cdt.cancel();
            cdt.start();
        }
    }

    /**
     * The timer is cancelled first because its onFinish restarts itself and would keep writing to
     * the views after detach.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (cdt != null) {
            cdt.cancel();
        }
        MapViewManager.unregisterOnViewChangeListener(this);
        RoutePlannerManager.unregisterOnReachDestinationChangeListener(this);
        ViewArrangeController.getInstance().unregisterShiftMapViewListener(this);
        NaviViewInfoCenter.getInstance().unregisterMapShowModeListener(this);
        NaviViewInfoCenter.getInstance().unregisterNaviInfoListener(this);
        Weather.unregisterWeatherQueryListener(this);
        super.onDetachedFromWindow();
    }

    /**
     * Registers listeners, inflates the layout into this view, binds child views and their touch
     * and click handlers, then starts the cycle timer. The touch handlers refer to rlFullDestInfo
     * and the weather views, which are only assigned further down. This works because no touch
     * event can arrive before init returns.
     */
    private void init() {
        MapViewManager.getInstance().registerIViewChangeListener();
        MapViewManager.registerOnViewChangeListener(this);
        RoutePlannerManager.getInstance().registerIRouteListener();
        RoutePlannerManager.registerOnReachDestinationChangeListener(this);
        ViewArrangeController.getInstance().registerShiftMapViewListener(this);
        NaviViewInfoCenter.getInstance().registerMapShowModeListener(this);
        Weather.registerWeatherQueryListener(this);
        // Passing this as the root attaches the inflated children to this card, and inflate then
        // returns the root, so layout is this view itself.
        layout = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
            .inflate(R.layout.card_naviinfo_destinfo, this);

        fullDestFlagImage = (ImageView)layout.findViewById(R.id.fullDestFlagImage);
        destFlagImage = (ImageView)layout.findViewById(R.id.destFlagImage);
        rlSimpleDestInfo = (RelativeLayout)layout.findViewById(R.id.rlSimpleDestInfo);
        // A drag to the left on the compact panel slides it off and fades the full panel in.
        // Release past the halfway point commits the switch, and a near-zero movement is treated
        // as a tap.
        rlSimpleDestInfo.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isConsume = false;
                int dx = 0;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Records the drag origin and both panels' resting left edges. The weather
                        // display is reset to the loading image because a committed swipe starts a
                        // new weather query.
                        downX = (int)event.getRawX();
                        rlSimpleDestInfoXPos = rlSimpleDestInfo.getLeft();
                        rlFullDestInfoXPos = rlFullDestInfo.getLeft();
                        tvDestWeatherTemp.setText("");
                        destWeatherImage.setImageResource(R.drawable.weather_loading);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        dx = (int)event.getRawX() - downX;
                        // Movement over 5 px counts as a drag. The full panel is made visible but
                        // transparent so it can fade in.
                        if (Math.abs(dx) > 5) {
                            rlFullDestInfo.setAlpha(0);
                            rlFullDestInfo.setVisibility(View.VISIBLE);
                        }
                        // Clamps dx to the range from (full left − compact left) up to 0. Example:
                        // full left 100 and compact left 400 give a minimum of −300, so a drag of
                        // −350 stops at −300 and any rightward drag becomes 0.
                        if (dx < 0) {
                            if (dx <= rlFullDestInfoXPos - rlSimpleDestInfoXPos) {
                                dx = (int)(rlFullDestInfoXPos - rlSimpleDestInfoXPos);
                            }
                        } else if (dx >= 0) {
                            dx = 0;
                            rlSimpleDestInfo.setTranslationX(0);
                        }
                        rlSimpleDestInfo.setTranslationX(dx);
                        // Fade ratio from drag progress. In the example, dx −150 over −300 gives
                        // 0.5, so both panels are half opaque, and at the clamp −300 the full
                        // panel is opaque.
                        float alpha = (float)dx / (rlFullDestInfoXPos - rlSimpleDestInfoXPos);
                        rlFullDestInfo.setAlpha(alpha);
                        rlSimpleDestInfo.setAlpha(1 - alpha);
                        break;
                    case MotionEvent.ACTION_UP:
                        dx = (int)event.getRawX() - downX;
                        // Commits only when the drag covered at least half the distance between
                        // the panels, which is 150 px in the example. A shorter drag returns to
                        // the compact panel and resets the full panel to the first destination.
                        if (Math.abs(dx) < (rlSimpleDestInfoXPos - rlFullDestInfoXPos) / 2) {
                            rlSimpleDestInfo.setAlpha(1);
                            rlFullDestInfo.setAlpha(0);
                            rlFullDestInfo.setVisibility(View.INVISIBLE);
                            fullLoopCount = 0;
                        } else {
                            rlSimpleDestInfo.setAlpha(0);
                            rlFullDestInfo.setAlpha(1);
                            rlSimpleDestInfo.setVisibility(View.INVISIBLE);
                            // Once the full panel is shown, the current-road display is turned off
                            // and the weather for the first destination is requested.
                            NaviViewInfoCenter.getInstance().setCurrentRoadShow(false);
                            queryDestWeather();
                        }
                        // setX to the recorded left edge cancels the drag translation, so the
                        // compact panel is back in place for the next time it is shown.
                        rlSimpleDestInfo.setX(rlSimpleDestInfoXPos);
                        // A release within 5 px of the press is a tap, which runs the compact
                        // panel's click listener and advances its cycle.
                        if (Math.abs(dx) <= 5) {
                            v.performClick();
                        }
                        // The gesture is consumed on release so the view's own click handling does
                        // not fire a second click after performClick.
                        isConsume = true;
                        break;
                    // A cancelled gesture settles exactly like a release, so an interrupted drag
                    // never leaves both panels half faded.
                    case MotionEvent.ACTION_CANCEL:
                        dx = (int)event.getRawX() - downX;
                        if (Math.abs(dx) < (rlSimpleDestInfoXPos - rlFullDestInfoXPos) / 2) {
                            rlSimpleDestInfo.setAlpha(1);
                            rlFullDestInfo.setAlpha(0);
                            rlFullDestInfo.setVisibility(View.INVISIBLE);
                            fullLoopCount = 0;
                        } else {
                            rlSimpleDestInfo.setAlpha(0);
                            rlFullDestInfo.setAlpha(1);
                            rlSimpleDestInfo.setVisibility(View.INVISIBLE);
                            NaviViewInfoCenter.getInstance().setCurrentRoadShow(false);
                            queryDestWeather();
                        }
                        rlSimpleDestInfo.setX(rlSimpleDestInfoXPos);
                        if (Math.abs(dx) <= 5) {
                            v.performClick();
                        }

                        isConsume = true;
                        break;
                    default:
                        break;
                }
                // DOWN and MOVE return false so the view's own touch handling still runs. Because
                // the panel has a click listener it is clickable, so it keeps receiving the rest
                // of the gesture.
                return isConsume;
            }
        });

        tvSimpleDestInfo = (TextView)layout.findViewById(R.id.tvSimpleDestInfo);
        // With a route, a tap restarts the five-second countdown so the next automatic advance
        // comes a full interval later, then advances the compact field immediately.
        rlSimpleDestInfo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (RoutePlannerManager.getInstance().hasRoute()) {
                    cdt.cancel();
                    cdt.start();
                    changeSimpleDestInfo();
                }
            }
        });
        // 初始化详细信息页面基本设置
        rlFullDestInfo = (RelativeLayout)layout.findViewById(R.id.rlFullDestInfo);

        // The full panel starts hidden. Only a committed swipe on the compact panel reveals it.
        rlFullDestInfo.setVisibility(View.INVISIBLE);
        // Each tap moves to the next destination, chosen by fullLoopCount % destination count.
        // Example: with two destinations, the first tap (count 1) shows destination 1 and the
        // second (count 2) wraps to destination 0. Only remainders 0 to 2 are handled, so a fourth
        // or later destination leaves the panel unchanged.
        rlFullDestInfo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (RoutePlannerManager.getInstance().hasRoute()) {
                    fullLoopCount += 1;
                    ArrayList<NaviCorePOIInfo> destNames = RouteMethod.getInstance()
                        .getDestinationList();
                    switch (fullLoopCount % destNames.size()) {
                        case 0:
                            tvDestName.setText(destNames.get(0).getPoiName());
                            tvDestDist.setText(
                                RoutePlannerManager.getInstance().getTripInfoAtDist(0));
                            tvDestRestTime.setText(
                                RoutePlannerManager.getInstance().getTripInfoAtTimeSpend(0));
                            tvDestArrivalTime.setText(
                                RoutePlannerManager.getInstance().getTripInfoAtTimeArrival(0));
                            // The numbered flag icon appears only when a later destination exists.
                            // The last destination shown always uses the plain icon.
                            if (destNames.size() > 1) {
                                fullDestFlagImage.setImageResource(R.drawable.destination_icon_1);
                            } else {
                                fullDestFlagImage.setImageResource(R.drawable.destination_icon);
                            }
                            // Weather is queried only for the first destination. The other cases
                            // reset the weather area to the loading image instead.
                            queryDestWeather();
                            break;
                        case 1:
                            tvDestName.setText(destNames.get(1).getPoiName());
                            tvDestDist.setText(
                                RoutePlannerManager.getInstance().getTripInfoAtDist(1));
                            tvDestRestTime.setText(
                                RoutePlannerManager.getInstance().getTripInfoAtTimeSpend(1));
                            tvDestArrivalTime.setText(
                                RoutePlannerManager.getInstance().getTripInfoAtTimeArrival(1));
                            if (destNames.size() > 2) {
                                fullDestFlagImage.setImageResource(R.drawable.destination_icon_2);
                            } else {
                                fullDestFlagImage.setImageResource(R.drawable.destination_icon);
                            }
                            tvDestWeatherTemp.setText("");
                            destWeatherImage.setImageResource(R.drawable.weather_loading);
                            break;
                        case 2:
                            tvDestName.setText(destNames.get(2).getPoiName());
                            tvDestDist.setText(
                                RoutePlannerManager.getInstance().getTripInfoAtDist(2));
                            tvDestRestTime.setText(
                                RoutePlannerManager.getInstance().getTripInfoAtTimeSpend(2));
                            tvDestArrivalTime.setText(
                                RoutePlannerManager.getInstance().getTripInfoAtTimeArrival(2));
                            fullDestFlagImage.setImageResource(R.drawable.destination_icon);
                            tvDestWeatherTemp.setText("");
                            destWeatherImage.setImageResource(R.drawable.weather_loading);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        // Mirror of the compact panel's drag: a rightward drag slides the full panel away and
        // fades the compact one back in.
        rlFullDestInfo.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int dx = 0;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int)event.getRawX();
                        rlSimpleDestInfoXPos = rlSimpleDestInfo.getLeft();
                        // Unlike the compact panel's DOWN, this leaves the weather display
                        // untouched.
                        rlFullDestInfoXPos = rlFullDestInfo.getLeft();

                        break;
                    case MotionEvent.ACTION_MOVE:
                        dx = (int)event.getRawX() - downX;
                        if (Math.abs(dx) > 5) {
                            rlSimpleDestInfo.setAlpha(0);
                            rlSimpleDestInfo.setVisibility(View.VISIBLE);
                        }
                        // Clamps dx to the range from 0 to (compact left − full left), which is 0
                        // to 300 in the earlier example. Leftward drags count as 0.
                        if (dx > 0) {
                            if (dx >= rlSimpleDestInfoXPos - rlFullDestInfoXPos) {
                                dx = (int)(rlSimpleDestInfoXPos - rlFullDestInfoXPos);
                            }
                        } else if (dx <= 0) {
                            dx = 0;
                        }
                        rlFullDestInfo.setTranslationX(dx);
                        // Example: dx 150 of 300 gives alpha 0.5, so the full panel is at 0.5 and
                        // the compact one at 0.5.
                        float alpha = (float)dx / (rlSimpleDestInfoXPos - rlFullDestInfoXPos);
                        rlFullDestInfo.setAlpha(1 - alpha);
                        rlSimpleDestInfo.setAlpha(alpha);
                        break;
                    case MotionEvent.ACTION_UP:
                        dx = (int)event.getRawX() - downX;
                        // The comparison uses the signed dx, not its magnitude, so any leftward or
                        // short rightward release keeps the full panel. Only a rightward drag past
                        // half the distance returns to the compact panel, restores the
                        // current-road display and resets to the first destination.
                        if (dx < (rlSimpleDestInfoXPos - rlFullDestInfoXPos) / 2) {
                            rlSimpleDestInfo.setAlpha(0);
                            rlFullDestInfo.setAlpha(1);
                            rlSimpleDestInfo.setVisibility(View.INVISIBLE);
                        } else {
                            rlSimpleDestInfo.setAlpha(1);
                            rlFullDestInfo.setAlpha(0);
                            rlFullDestInfo.setVisibility(View.INVISIBLE);
                            NaviViewInfoCenter.getInstance().setCurrentRoadShow(true);
                            fullLoopCount = 0;
                        }
                        rlFullDestInfo.setX(rlFullDestInfoXPos);
                        // A tap of 5 px or less runs the full panel's click listener, which
                        // advances to the next destination.
                        if (Math.abs(dx) <= 5) {
                            v.performClick();
                        }

                        // Release and cancel are consumed. The other actions fall through to
                        // return false, so the view's own handling still sees the gesture.
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        dx = (int)event.getRawX() - downX;
                        if (dx < (rlSimpleDestInfoXPos - rlFullDestInfoXPos) / 2) {
                            rlSimpleDestInfo.setAlpha(0);
                            rlFullDestInfo.setAlpha(1);
                            rlSimpleDestInfo.setVisibility(View.INVISIBLE);
                        } else {
                            rlSimpleDestInfo.setAlpha(1);
                            rlFullDestInfo.setAlpha(0);
                            rlFullDestInfo.setVisibility(View.INVISIBLE);
                            NaviViewInfoCenter.getInstance().setCurrentRoadShow(true);
                            fullLoopCount = 0;
                        }
                        rlFullDestInfo.setX(rlFullDestInfoXPos);
                        if (Math.abs(dx) <= 5) {
                            v.performClick();
                        }
                        return true;
                    default:
                        break;
                }
                return false;
            }
        });

        tvDestDist = (TextView)layout.findViewById(R.id.destRestDist);
        tvDestRestTime = (TextView)layout.findViewById(R.id.destRestTime);
        tvDestArrivalTime = (TextView)layout.findViewById(R.id.destArrivalTime);
        tvDestName = (TextView)layout.findViewById(R.id.destName);

        // 关闭按钮
        layout.findViewById(R.id.closeFullDest).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                rlSimpleDestInfo.setX(rlSimpleDestInfoXPos);
                rlSimpleDestInfo.setAlpha(1);
                rlSimpleDestInfo.setVisibility(View.VISIBLE);
                rlFullDestInfo.setVisibility(View.INVISIBLE);
                fullLoopCount = 0;
                NaviViewInfoCenter.getInstance().setCurrentRoadShow(true);
            }
        });
        // 周边信息按钮
        layout.findViewById(R.id.destNearbyInfo).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<NaviCorePOIInfo> destNames = RouteMethod.getInstance()
                    .getDestinationList();
                Message msg = Message.obtain();
                switch (fullLoopCount % destNames.size()) {
                    case 0:
                        msg.obj = destNames.get(0);
                        msg.what = RootView.RootViewHandler.NEARBY_SET_SEARCH_DESTINATION;
                        rootViewHandler.sendMessage(msg);
                        break;
                    case 1:
                        msg.obj = destNames.get(1);
                        msg.what = RootView.RootViewHandler.NEARBY_SET_SEARCH_DESTINATION;
                        rootViewHandler.sendMessage(msg);
                        break;
                    case 2:
                        msg.obj = destNames.get(2);
                        msg.what = RootView.RootViewHandler.NEARBY_SET_SEARCH_DESTINATION;
                        rootViewHandler.sendMessage(msg);
                        break;
                    default:
                        break;
                }
            }
        });
        // findViewById on this card gives the same result as on layout, since layout is this view.
        destWeatherImage = (ImageView)findViewById(R.id.destWeatherImage);
        tvDestWeatherTemp = (TextView)findViewById(R.id.destWeatherTemp);

        // Five-second one-shot timer that loops: onFinish advances the compact field and restarts
        // it, so it runs until cancel. onTick is unused because only the end of each interval
        // matters.
        cdt = new CountDownTimer(5000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                changeSimpleDestInfo();
                cdt.start();
            }
        }.start();

    }

    /**
     * Advances the compact panel to its next field. The index starts at −1, so the first call
     * shows arrival time (0), then remaining time, distance and name, repeating every four calls.
     * The index still advances when there is no route, but nothing is drawn then.
     */
    private void changeSimpleDestInfo() {
        currentTimeDistanceDisplayIndex += 1;
        if (RoutePlannerManager.getInstance().hasRoute()) {
            destFlagImage.setVisibility(View.VISIBLE);
            // Outside simulation the compact panel always describes the first destination. In
            // simulation it follows simulateDestIndex.
            if (!NaviEngineManager.getInstance().isSimulate()) {
                switch (currentTimeDistanceDisplayIndex % 4) {
                    case 0:
                        tvSimpleDestInfo.setText(
                            RoutePlannerManager.getInstance().getTripInfoAtTimeArrival(0));
                        break;
                    case 1:
                        tvSimpleDestInfo.setText(
                            RoutePlannerManager.getInstance().getTripInfoAtTimeSpend(0));
                        break;
                    case 2:
                        tvSimpleDestInfo.setText(
                            RoutePlannerManager.getInstance().getTripInfoAtDist(0));
                        break;
                    case 3:
                        // The flag icon is hidden only while the destination name is shown.
                        destFlagImage.setVisibility(View.GONE);
                        // Guards the name lookup against an empty destination list.
                        if (RouteMethod.getInstance().getDestinationList().size() > 0) {
                            tvSimpleDestInfo.setText(RouteMethod.getInstance().getDestinationList()
                                .get(0).getPoiName());
                        }
                        break;
                    default:
                        break;
                }
            } else {
                switch (currentTimeDistanceDisplayIndex % 4) {
                    case 0:
                        tvSimpleDestInfo.setText(
                            RoutePlannerManager.getInstance()
                                .getTripInfoAtTimeArrival(simulateDestIndex));
                        break;
                    case 1:
                        tvSimpleDestInfo.setText(
                            RoutePlannerManager.getInstance()
                                .getTripInfoAtTimeSpend(simulateDestIndex));
                        break;
                    case 2:
                        tvSimpleDestInfo.setText(RoutePlannerManager.getInstance().getTripInfoAtDist(simulateDestIndex));
                        break;
                    case 3:
                        destFlagImage.setVisibility(View.GONE);
                        if (RouteMethod.getInstance().getDestinationList().size() > 0) {
                            tvSimpleDestInfo.setText(RouteMethod.getInstance().getDestinationList()
                                .get(simulateDestIndex).getPoiName());
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Refreshes both panels with fresh values from the navigation update without advancing the
     * cycle, so the field currently shown keeps ticking between timer advances. It only runs while
     * at the navigation view with a route and not in half-map view.
     */
    @Override
    public void onNaviViewInfoChanged(NaviViewInfoCenter naviInfo) {
        if (naviInfo.isAtNaviView() && naviInfo.isHasRoute()
            && !ViewArrangeController.getInstance().isHalfMapView()) {
            ArrayList<NaviCorePOIInfo> destNames = RouteMethod.getInstance().getDestinationList();
            if (destNames.size() > 0) {
                // The first destination's name is written first, so if the remainder falls outside
                // 0 to 2 the name shows destination 0 while the other full-panel fields keep their
                // previous values.
                tvDestName.setText(destNames.get(0).getPoiName());
                switch (fullLoopCount % destNames.size()) {
                    case 0:
                        tvDestName.setText(destNames.get(0).getPoiName());
                        tvDestDist.setText(naviInfo.getDestDist(0));

                        tvDestRestTime.setText(naviInfo.getDestRestTime(0));

                        tvDestArrivalTime.setText(naviInfo.getDestArrivalTime(0));
                        if (destNames.size() > 1) {
                            fullDestFlagImage.setImageResource(R.drawable.destination_icon_1);
                        } else {
                            fullDestFlagImage.setImageResource(R.drawable.destination_icon);
                        }
                        break;
                    case 1:
                        tvDestName.setText(destNames.get(1).getPoiName());
                        tvDestDist.setText(naviInfo.getDestDist(1));

                        tvDestRestTime.setText(naviInfo.getDestRestTime(1));

                        tvDestArrivalTime.setText(naviInfo.getDestArrivalTime(1));
                        if (destNames.size() > 2) {
                            fullDestFlagImage.setImageResource(R.drawable.destination_icon_2);
                        } else {
                            fullDestFlagImage.setImageResource(R.drawable.destination_icon);
                        }
                        break;
                    case 2:
                        tvDestName.setText(destNames.get(2).getPoiName());
                        tvDestDist.setText(naviInfo.getDestDist(2));

                        tvDestRestTime.setText(naviInfo.getDestRestTime(2));

                        tvDestArrivalTime.setText(naviInfo.getDestArrivalTime(2));
                        fullDestFlagImage.setImageResource(R.drawable.destination_icon);
                        break;
                    default:
                        break;
                }

                if (!NaviEngineManager.getInstance().isSimulate()) {
                    simulateDestIndex = 0;
                    // Java's remainder keeps the sign, so while the index is −1, −1 % 4 is −1, the
                    // default branch runs and the compact text stays unchanged until the next
                    // timer advance.
                    switch (currentTimeDistanceDisplayIndex % 4) {
                        case 0:
                            destFlagImage.setVisibility(View.VISIBLE);
                            tvSimpleDestInfo.setText(naviInfo.getDestArrivalTime(0));
                            break;
                        case 1:
                            destFlagImage.setVisibility(View.VISIBLE);
                            tvSimpleDestInfo.setText(naviInfo.getDestRestTime(0));
                            break;
                        case 2:
                            destFlagImage.setVisibility(View.VISIBLE);
                            tvSimpleDestInfo.setText(naviInfo.getDestDist(0));
                            break;
                        case 3:
                            destFlagImage.setVisibility(View.GONE);
                            tvSimpleDestInfo.setText(destNames.get(0).getPoiName());
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (currentTimeDistanceDisplayIndex % 4) {
                        case 0:
                            destFlagImage.setVisibility(View.VISIBLE);
                            tvSimpleDestInfo.setText(naviInfo.getDestArrivalTime(simulateDestIndex));
                            break;
                        case 1:
                            destFlagImage.setVisibility(View.VISIBLE);
                            tvSimpleDestInfo.setText(naviInfo.getDestRestTime(simulateDestIndex));
                            break;
                        case 2:
                            destFlagImage.setVisibility(View.VISIBLE);
                            tvSimpleDestInfo.setText(naviInfo.getDestDist(simulateDestIndex));
                            break;
                        case 3:
                            destFlagImage.setVisibility(View.GONE);
                            tvSimpleDestInfo.setText(destNames.get(simulateDestIndex).getPoiName());
                            break;
                        default:
                            break;
                    }
                }

            }
        } else {
            // Without a route or outside the navigation view, the cycle is reset so the next
            // advance starts again at arrival time, and the whole card is hidden.
            currentTimeDistanceDisplayIndex = -1;
            if (isShown()) {
                setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Shows or hides the whole card as the navigation info center requests. isShown also checks
     * ancestors, so setVisibility may be called again on a card that is already VISIBLE but has a
     * hidden parent.
     */
    @Override
    public void onMapShowModeChanged(NaviViewInfoCenter naviInfo) {
        if (naviInfo.isNeed2ShowNaviInfoDestInfoCard()) {
            if (!isShown()) {
                setVisibility(View.VISIBLE);
            }
        } else {
            if (isShown()) {
                setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * For view codes 1, 2 or 3 the card collapses to the compact panel, resets to the first
     * destination and restores the current-road display.
     */
    @Override
    public void OnViewChange(int newView) {
        if (newView == 2 || newView == 1 || newView == 3) {
            rlSimpleDestInfo.setAlpha(1);
            rlSimpleDestInfo.setVisibility(View.VISIBLE);
            rlFullDestInfo.setVisibility(View.INVISIBLE);
            fullLoopCount = 0;
            NaviViewInfoCenter.getInstance().setCurrentRoadShow(true);
        }
    }

    /**
     * Leaving half-map view collapses to the compact panel the same way, but unlike OnViewChange
     * it does not change the current-road display.
     */
    @Override
    public void onShiftMapViewChanged(boolean isHalfMapView) {
        if (!isHalfMapView) {
            rlSimpleDestInfo.setAlpha(1);
            rlSimpleDestInfo.setVisibility(View.VISIBLE);
            rlFullDestInfo.setVisibility(View.INVISIBLE);
            fullLoopCount = 0;
        }
    }

    /**
     * Builds a "high_low" city key from the first destination's coordinate and looks it up in the
     * city enum. If no city matches, or the arrival text is "NULL" in any case, no query is sent.
     * The hour is the text before the first colon, reduced modulo 24, so an arrival of "25:10"
     * queries hour 1 of the next day. The query always uses the first destination, whichever
     * destination the full panel shows.
     */
    private void queryDestWeather() {
        ArrayList<NaviCorePOIInfo> destNames = RouteMethod.getInstance().getDestinationList();
        CityEnum.LOWCITY city = CityEnum.LOWCITY.ByName(DbFinderManager.getInstance()
            .getLocHighCity(destNames.get(0).getPoiCoordinate()) + "_" + DbFinderManager
            .getInstance().getLocLowCity(destNames.get(0).getPoiCoordinate()));
        if (city == null || "NULL".equalsIgnoreCase(
            RoutePlannerManager.getInstance().getTripInfoAtTimeArrival(0))) {
            return;
        }
        String[] arrivalTime = RoutePlannerManager.getInstance().getTripInfoAtTimeArrival(0)
            .split(":");
        int arrivalHour = Integer.valueOf(arrivalTime[0]);
        arrivalHour %= 24;
        Weather.refreshByCity(context, city, arrivalHour);
    }

    /**
     * result[0] is the temperature, shown with a degree sign. result[1] is appended to "weather_"
     * to find a drawable by name at run time. getIdentifier returns 0 when no drawable has that
     * name.
     */
    @Override
    public void onWeatherResultResponse(String[] result) {
        tvDestWeatherTemp.setText(result[0] + "°");
        String mDrawableName = "weather_" + result[1];
        int resID = getResources()
            .getIdentifier(mDrawableName, "drawable", context.getPackageName());
        destWeatherImage.setImageResource(resID);
    }

    /**
     * On failure the weather area goes back to the empty-temperature, loading-image state used
     * before each query.
     */
    @Override
    public void onWeatherQueryFail() {
        tvDestWeatherTemp.setText("");
        destWeatherImage.setImageResource(R.drawable.weather_loading);
    }

    /**
     * Acts only in simulation: moves to the next destination, wrapping modulo the destination
     * count (with three destinations, index 2 becomes 0), and also bumps fullLoopCount so the full
     * panel moves along with it. destIndex is not used.
     */
    @Override
    public void OnReachDestination(int destIndex) {
        if (NaviEngineManager.getInstance().isSimulate()) {
            simulateDestIndex += 1;
            simulateDestIndex = simulateDestIndex % RouteMethod.getInstance().getDestinationList()
                .size();
            fullLoopCount++;
        }
    }
}
