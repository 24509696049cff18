/*
 * A card that lets the user toggle several runtime feature flags and shows or hides itself on
 * request. Most buttons flip a flag on the EggModeContoller singleton; the expert-mode button
 * flips a flag on RoutePlannerManager instead. After each flip, the button label switches between
 * an on text and an off text. As an EggModeListener, the card sets its own visibility and adds or
 * removes its ViewID in ViewArrangeController's view list, then asks that controller to rearrange.
 */
package com.caltazo.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.caltazo.navi.R;
import com.caltazo.navicore.RoutePlannerManager;

import java.util.ArrayList;

public class EggModeCard extends RelativeLayout implements EggModeContoller.EggModeListener{
    /**
     * Kept so initial() can look up the layout inflater.
     */
    private Context context = null;
    private View layout = null;
    
    private Button btnCloseEggMode = null;
    private Button btnGoogleStreetSwitch = null;
    private Button btnRealGPSSwitch = null;
    private Button btnExpertModeSwitch = null;
    private Button btnUsePrilarenVRSwitch = null;
    private Button btnMP3Player = null;
    private Button btnUsePolMapEngineSwitch = null;
    	
    public EggModeCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initial();
    }
    
    // for new EggModeCard()
    public EggModeCard(Context context) {
        super(context);
        this.context = context;
        initial();
    }
    
    /**
     * Both constructors end here, so the view tree and all click handlers exist before the card is
     * used.
     */
    private void initial(){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this card as the root attaches the layout's children to the card. The
        // returned view is the card itself, so the lookups below search its children.
        layout = inflater.inflate(R.layout.card_eggmode, this);   
        
        btnCloseEggMode = (Button)layout.findViewById(R.id.closeEggMode);
        btnCloseEggMode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The close button only asks the controller to hide; the actual hiding happens in
				// onShowModeChanged.
				EggModeContoller.getInstance().setNeed2Show(false);
			}
		});
        
        btnGoogleStreetSwitch = (Button)layout.findViewById(R.id.googleStreetSwitch);
        btnGoogleStreetSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each toggle reads the current flag, writes its inverse, and labels the button
				// with the new state. Labels change only on click, so until the first click they
				// show whatever the layout defines.
				if(!EggModeContoller.getInstance().isShowGoogleStreet()){
					EggModeContoller.getInstance().setShowGoogleStreet(true);
					btnGoogleStreetSwitch.setText("開啟");
				}
				else{
					EggModeContoller.getInstance().setShowGoogleStreet(false);
					btnGoogleStreetSwitch.setText("關閉");
				}				
			}
		});
        
        btnRealGPSSwitch = (Button)layout.findViewById(R.id.realGPSSwitch);
        btnRealGPSSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!EggModeContoller.getInstance().isShowRealGPS()){
					EggModeContoller.getInstance().setShowRealGPS(true);
					btnRealGPSSwitch.setText("開啟");
				}
				else{
					EggModeContoller.getInstance().setShowRealGPS(false);
					btnRealGPSSwitch.setText("關閉");
				}				
			}
		});
        
        btnExpertModeSwitch = (Button)layout.findViewById(R.id.btnExpertMode);
        btnExpertModeSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    // The expert-mode flag belongs to the route planner, not to the egg-mode
			    // controller.
			    if(!RoutePlannerManager.getInstance().isFasterRouteWithTimeDominate()) {
                    RoutePlannerManager.getInstance().setFasterRouteWithTimeDominate(true);
                    btnExpertModeSwitch.setText("開啟");
                } else {
                    RoutePlannerManager.getInstance().setFasterRouteWithTimeDominate(false);
                    btnExpertModeSwitch.setText("關閉");
                }
			}
		});

        btnUsePrilarenVRSwitch = (Button)layout.findViewById(R.id.usePrilarenVRSwitch);
        btnUsePrilarenVRSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The getter can clear the flag itself when the VoiceAgent folder is missing. In
				// that case a click with the flag stored as true reads false and turns it back on.
				if(!EggModeContoller.getInstance().isUsePrilarenVR()){
					EggModeContoller.getInstance().setUsePrilarenVR(true);
					btnUsePrilarenVRSwitch.setText("開啟");
				}
				else{
					EggModeContoller.getInstance().setUsePrilarenVR(false);
					btnUsePrilarenVRSwitch.setText("關閉");
				}				
			}
		});
        
        btnMP3Player = (Button)layout.findViewById(R.id.useMP3Player);
        btnMP3Player.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!EggModeContoller.getInstance().isShowMP3Player()){
					EggModeContoller.getInstance().setShowMP3Player(true);
					btnMP3Player.setText("開啟");
				}
				else{
					EggModeContoller.getInstance().setShowMP3Player(false);
					btnMP3Player.setText("關閉");
				}				
			}
		});

        btnUsePolMapEngineSwitch = (Button)layout.findViewById(R.id.btnUsePolMapEngine);
        btnUsePolMapEngineSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                    if(!EggModeContoller.getInstance().isUsePolMapEngineSwitch()){
                        EggModeContoller.getInstance().setUsePolMapEngineSwitch(true);
                        btnUsePolMapEngineSwitch.setText("開啟");
                    }
                    else{
                        EggModeContoller.getInstance().setUsePolMapEngineSwitch(false);
                        btnUsePolMapEngineSwitch.setText("關閉");
                    }
			}
		});
    }

	@Override
	public void onShowModeChanged(boolean isShow) {
        if(isShow){
        	this.setVisibility(View.VISIBLE);
            ArrayList<ViewArrangeController.ViewID> viewToShowList = ViewArrangeController.getInstance().getCurrentViewList();
            // The ID is appended without a presence check, so repeated show calls add duplicates;
            // the hide branch removes every copy.
            viewToShowList.add(ViewArrangeController.ViewID.EggModeCard);
            ViewArrangeController.getInstance().viewArrange(viewToShowList);
            // Showing this card also closes both CCTV views.
            ViewArrangeController.getInstance().closeCCTVOnMap();
            ViewArrangeController.getInstance().closeCCTV();
        }
        else{
        	this.setVisibility(View.INVISIBLE);
            ArrayList<ViewArrangeController.ViewID> viewToShowList = ViewArrangeController.getInstance().getCurrentViewList();
            for(int i=0; i<viewToShowList.size(); i++) {
                if (viewToShowList.get(i)==ViewArrangeController.ViewID.EggModeCard) {
                    viewToShowList.remove(i);
                    // Stepping back keeps the element that shifted into slot i from being skipped.
                    // For [A, Egg, Egg], removing at 1 leaves [A, Egg], i returns to 1, and the
                    // second copy is removed too.
                    i--;
                }
            }
            ViewArrangeController.getInstance().viewArrange(viewToShowList);
        }		
	}
}
