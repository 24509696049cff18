/*
 * Custom RelativeLayout card that shows the speed limit, the current road name and the GPS car
 * speed during navigation. NaviViewInfoCenter updates it through onCurrentRoadInfoChanged. On
 * those updates it colours the speed, plays an over-speed prompt and notifies static
 * SpeedingListeners. Tapping the limit opens the speed-warning settings, and tapping the speed may
 * start a GPS settings check. It inflates its layout only through the XML constructor. On detach
 * it unregisters its lane-marking child and releases the prompt.
 */
package com.caltazo.navi.mapinfo;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltazo.navi.R;
import com.caltazo.navi.setting.SettingCardController;
import com.caltazo.navi.setting.SettingsManager;
import com.caltazo.navi.view.RootView;
import com.caltazo.navicore.ConfigManager;
import com.caltazo.navicore.DbFinderManager;
import com.caltazo.navicore.NaviEngineManager;
import com.caltazo.system.GpsSettingManager;
import com.caltazo.system.PromptVoice;

import java.util.HashSet;

public class NaviInfoCurrentRoadCard extends RelativeLayout implements NaviViewInfoCenter.CurrentRoadInfoListener {

    //=====================  超速回調監聽  =====================
    public interface SpeedingListener{
        void onSpeedingStateChanged(int isOverSpeed);
    }

    /**
     * Static, so it is shared by every card instance. As a HashSet, it holds a given listener only
     * once.
     */
    private static HashSet<SpeedingListener> speedingListenerSet = new HashSet<>();

    public static void registerSpeedingState(SpeedingListener listener){
        speedingListenerSet.add(listener);
    }

    public static void unregisterSpeedingState(SpeedingListener listener){
        speedingListenerSet.remove(listener);
    }
    //========================================================

    private Context context = null;
    private View layout = null;
    private TextView tvSpeedLimit = null;
    private TextView tvCurrentRoad = null;
    private TextView tvCurrentCarSpeed = null;
    private RelativeLayout rlSpeedLimit = null;
    private RelativeLayout rlCurrentCarSpeed = null;
    private NaviInfoLanemarkingCard naviInfoLanemarkingCard = null;
    private PromptVoice pvr = null;
    /**
     * True from the moment the over-speed prompt starts until the car is back under the limit, so
     * each over-speed episode plays the prompt only once.
     */
    private boolean isPlay = false;

    /**
     * Must be set before the speed-limit area is tapped, because the click sends its message
     * through it.
     */
    private RootView.RootViewHandler rootViewHandler = null;


    /**
     * Only the XML constructor calls init, so this one leaves context and every view field null.
     */
    public NaviInfoCurrentRoadCard(Context context){
        super(context);
    }

    public NaviInfoCurrentRoadCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing this as the root attaches the inflated views directly to the card.
        layout = inflater.inflate(R.layout.card_naviinfo_currentroad, this);

        tvSpeedLimit = layout.findViewById(R.id.tvSpeedLimit);
        // One typeface from the assets is shared by the speed-limit and car-speed texts.
        Typeface tf = Typeface.createFromAsset(context.getAssets(),
                "fonts/Oswald-Bold.ttf");
        tvSpeedLimit.setTypeface(tf);
        tvSpeedLimit.setTextScaleX(1f);

        tvCurrentRoad = layout.findViewById(R.id.tvCurrentRoad);

        tvCurrentCarSpeed = layout.findViewById(R.id.tvGpsSpeed);
        tvCurrentCarSpeed.setTypeface(tf);
        tvCurrentCarSpeed.setTextScaleX(1f);

        rlSpeedLimit = layout.findViewById(R.id.rlSpeedLimit);
        rlSpeedLimit.setOnClickListener(new RelativeLayout.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Asks the root view to open the settings card and scroll to the speed-warning
                // section.
                Message showSettingMsg = Message.obtain();
                showSettingMsg.what = RootView.RootViewHandler.SHOW_SETTINGS_CARD_AND_SCROLL;
                showSettingMsg.obj = SettingCardController.SETTING_VIEW.SPEEDWARNING;
                rootViewHandler.sendMessage(showSettingMsg);
            }
        });
        rlCurrentCarSpeed = layout.findViewById(R.id.rlGpsSpeed);
        naviInfoLanemarkingCard = layout.findViewById(R.id.naviInfoLanemarkingCard);
        // Registered here and unregistered in onDetachedFromWindow, so the two stay paired for the
        // view's lifetime.
        NaviViewInfoCenter.getInstance().registerNaviInfoListener(naviInfoLanemarkingCard);

        pvr =  new PromptVoice(context, R.raw.overspeedalarm);

        rlCurrentCarSpeed.setOnClickListener(new RelativeLayout.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The check runs only when the GPS settings need changing. Result type 2 is set
                // before checkGps so the later activity result can be told apart.
                if(GpsSettingManager.getInstance().checkIsNeed2ChangeGpsSetting()){
                    GpsSettingManager.getInstance().setActivityResultType(2);
                    GpsSettingManager.getInstance().checkGps();
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releasing the prompt here means no sound can play from a detached card.
        NaviViewInfoCenter.getInstance().unregisterNaviInfoListener(naviInfoLanemarkingCard);
        pvr.release();
        super.onDetachedFromWindow();
    }

    @Override
    public void onCurrentRoadInfoChanged(boolean isNaviView, String speedLimit, String currentRoad, String currentCarSpeed,
                      boolean hasLaneInfo, NaviEngineManager.HighwayPosBean highwayPosBean, boolean hasHighwayInfo) {
        if(!isNaviView){    // 如果是非領航介面，則不需呼叫此func重整UI
            return;
        }
        // The lane card is shown whenever lane info exists, but a later step can still hide it
        // when off road or without a GPS fix.
        if(!hasLaneInfo){
            naviInfoLanemarkingCard.setVisibility(GONE);
        }else{
            naviInfoLanemarkingCard.setVisibility(VISIBLE);
        }

        tvSpeedLimit.setText(speedLimit);
        // The literal "Off Road" marks no matched road. In that case the limit box becomes
        // INVISIBLE, so it keeps its space.
        if(!"Off Road".equals(currentRoad)){
            rlSpeedLimit.setVisibility(VISIBLE);
            tvCurrentRoad.setText(currentRoad);
            // Only the text after the first '/' is shown. Example: "A/B/C" becomes "B/C".
            if(currentRoad.indexOf('/')!=-1) try{
                currentRoad = currentRoad.substring(currentRoad.indexOf('/')+1, currentRoad.length());
                tvCurrentRoad.setText(currentRoad);
            }catch (Exception e){}
        }else{
            rlSpeedLimit.setVisibility(INVISIBLE);
            naviInfoLanemarkingCard.setVisibility(GONE);
            // Off road, the label shows the high-level and low-level place names for the car
            // position, joined with no separator.
            tvCurrentRoad.setText(DbFinderManager.getInstance().getLocHighCity(NaviEngineManager.getInstance().getCurrentCarPosition())
                    + DbFinderManager.getInstance().getLocLowCity(NaviEngineManager.getInstance().getCurrentCarPosition()));
        }

        // Speed display has three states: the GPS provider is off, there is no valid fix, or the
        // speed is valid. The first two clear the speed, stop the prompt and hide the lane card.
        LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        if(!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            tvCurrentCarSpeed.setText("");
            rlCurrentCarSpeed.setBackgroundResource(R.drawable.no_open_gps);
            pvr.stopPrompt();
            naviInfoLanemarkingCard.setVisibility(GONE);
        }else if(!ConfigManager.getInstance().isGPSInfoValid()){
            tvCurrentCarSpeed.setText("");
            rlCurrentCarSpeed.setBackgroundResource(R.drawable.navi_view_nogpssignal);
            // The navi_view_nogpssignal background is cast to AnimationDrawable, so that resource
            // has to be an animation list.
            AnimationDrawable animationDrawable = (AnimationDrawable) rlCurrentCarSpeed.getBackground();
            animationDrawable.start();
            pvr.stopPrompt();
            naviInfoLanemarkingCard.setVisibility(GONE);
        }else{
            tvCurrentCarSpeed.setText(currentCarSpeed);
            try {
                // Integer.valueOf throws for non-numeric text such as an empty string. Control
                // then jumps to the catch, and no SpeedingListener is notified for that update.
                int iSpeedLimit = Integer.valueOf(speedLimit);
                int iCurrentSpeed = Integer.valueOf(currentCarSpeed);

                if (isOverSpeed(iSpeedLimit,iCurrentSpeed)) {
                    tvCurrentCarSpeed.setTextColor(context.getResources().getColor(R.color.speed_alarm_over));
                    rlCurrentCarSpeed.setBackgroundResource(R.drawable.carspeed_over);
                } else {
                    tvCurrentCarSpeed.setTextColor(context.getResources().getColor(R.color.speed_alarm_normal));
                    rlCurrentCarSpeed.setBackgroundResource(R.drawable.naviview_gps_speed_bg);
                }

                // 超速監聽判斷
                for(SpeedingListener listener: speedingListenerSet){
                    // isOverSpeed is called again for each listener and each call touches the
                    // prompt. isPlay stops the extra calls from restarting the sound.
                    if(true == isOverSpeed(iSpeedLimit,iCurrentSpeed)){
                        listener.onSpeedingStateChanged(1);
                    }else{
                        listener.onSpeedingStateChanged(0);
                    }
                }

            } catch (Exception e) {
                // Unparseable values fall back to the normal colour and background.
                tvCurrentCarSpeed.setTextColor(context.getResources().getColor(R.color.speed_alarm_normal));
                rlCurrentCarSpeed.setBackgroundResource(R.drawable.naviview_gps_speed_bg);
            }
        }
    }

    /**
     * Adds a tolerance from SpeedLimitMode to the limit before comparing. Example: limit 60 in
     * mode 3 becomes 70, so 71 is over and 70 is not.
     */
    private boolean isOverSpeed(int speedLimit, int carSpeed) {

        boolean isOverSpeed = false;

        int speedLimitMode = SettingsManager.getSpeedLimitMode();

        // Modes 1 to 4 add 0, 5, 10 or 20. Any other mode adds nothing.
        switch(speedLimitMode){
            case 1:
                speedLimit += 0;    // +km/h
                break;
            case 2:
                speedLimit += 5;    // +km/h
                break;
            case 3:
                speedLimit += 10;   // +km/h
                break;
            case 4:
                speedLimit += 20;   // +km/h
                break;
        }
        // The comparison is strict, so driving at exactly the adjusted limit is not over speed.
        if (speedLimit < carSpeed) {
            isOverSpeed = true;
            if(SettingsManager.isSpeedLimitSoundOn()){
                // The prompt starts only on the first over-speed call of an episode.
                if(!isPlay){
                    pvr.play();
                    isPlay = true;
                }
            }else {
                // With sound off the prompt is stopped but isPlay is left unchanged. If sound is
                // turned back on while isPlay is still true, nothing plays until the car drops
                // under the limit.
                pvr.stopPrompt();
            }
        } else {
            isOverSpeed = false;
            // Clearing isPlay here lets the next over-speed episode play the prompt again.
            isPlay = false;
            pvr.stopPrompt();
        }
        return isOverSpeed;
    }


    @Override
    public void onVisibleChanged(boolean isFocus) {
        // isShown also checks the ancestors' visibility. Hiding uses INVISIBLE, so the card keeps
        // its layout space.
        if(isFocus){
            if(!isShown()) {
                setVisibility(VISIBLE);
            }
        }else{
            if(isShown()) {
                setVisibility(INVISIBLE);
            }
        }
    }

    public void setRootViewHandler(RootView.RootViewHandler rootViewHandler) {
        this.rootViewHandler = rootViewHandler;
    }
}
