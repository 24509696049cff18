/*
 * Builds the right-hand map control strip of the navigation drawer, with buttons that cycle the
 * heading mode, step the volume, toggle mute and zoom the map one scale level in or out. Building
 * through the attribute constructor inflates the layout and wires each button to static map,
 * settings and audio helpers. It also aligns the heading icon with the map's current heading
 * state. Afterwards the panel listens to settings heading changes to redraw that icon and to map
 * view-state changes to enable or disable the heading button, dropping both listeners when it
 * leaves its window.
 */
package com.caltazo.navi.navdrawer;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.caltazo.carbon.common.CommonVariable;
import com.caltazo.communciate.MsgDistributor;
import com.caltazo.log.LogHelper;
import com.caltazo.navi.R;
import com.caltazo.navi.mapinfo.MapIconDrawLayerController;
import com.caltazo.navi.setting.SettingsManager;
import com.caltazo.navicore.ConfigManager;
import com.caltazo.navicore.Coor;
import com.caltazo.navicore.MapViewManager;
import com.caltazo.navicore.SDKWareHouse;
import com.caltazo.system.AudioHolder;

public class RightControlPanel extends RelativeLayout implements SettingsManager.SettingsHeadingAngleListener,
																MapViewManager.OnViewChangeListener
{

	private View layout = null;
	private ImageButton btnHeading = null;
	private ImageButton btnVol = null;


	/**
	 * Creates an empty panel: nothing is inflated and no listeners are registered, so the button
	 * fields stay null.
	 */
	public RightControlPanel(Context context) {
		super(context);
	}

	public RightControlPanel(Context context, AttributeSet attrs) {
		super(context, attrs);

		// In layout-editor previews init is skipped, so none of the map, settings or audio
		// singletons are called there.
		if (!isInEditMode())
		{
			init(context);
		}
	}

	private void init(final Context context)
	{
		MapViewManager.getInstance().registerIViewChangeListener();
		MapViewManager.registerOnViewChangeListener(this);
		SettingsManager.registerSettingHeadingAngleListener(this);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout's views to the panel itself, so
		// layout is the panel and findViewById searches its children.
		layout = layoutInflater.inflate(R.layout.drawer_right_menu, this);

		btnHeading = (ImageButton)layout.findViewById(R.id.switchHeadingState);
		btnHeading.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mapViewSwitch();
			}
		});

		layout.findViewById(R.id.navdrawerVolDown).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AudioHolder.setVolumeLower();
			}
		});

		layout.findViewById(R.id.navdrawerVolUp).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AudioHolder.setVolumeUpper();
			}
		});

		btnVol = (ImageButton)layout.findViewById(R.id.navdrawerVol);
		btnVol.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tap toggles on the reported level: any level above zero mutes and shows
				// volumn_mute, and a level of zero unmutes and shows volume4.
				if (AudioHolder.getVolumeLevel() > 0){
					AudioHolder.setVolumeMute(true);
					btnVol.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.volumn_mute));
				}
				else{
					AudioHolder.setVolumeMute(false);
					btnVol.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.volume4));
				}
			}
		});

		layout.findViewById(R.id.navdrawerZoomIn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// While the view is locked to the navigation view, a manual zoom first turns auto
				// zoom off.
				if(MapViewManager.isLockNaviView() && ConfigManager.getInstance().isAutoZoomOn())
					ConfigManager.getInstance().setIsAutoZoomOn(false);
				// The target scale comes from the level one below the current one, and zoom out
				// uses one above, so the two buttons step through the same scale table in opposite
				// directions.
				float tempScale = CommonVariable.getInstance().getZoomScale( CommonVariable.getInstance().getCurrentScaleLevel() -1 );
				cctvIconZoomAction(tempScale);
				// The cursor is placed at the screen centre, in device coordinates, before the
				// scale changes.
				Coor device_coordinate = 
						MapViewManager.world2Dev(MapViewManager.getScreenCenterCoor());
				MapViewManager.setCursorXY(device_coordinate.getLon(), device_coordinate.getLat());
				// The polling timer stays stopped through the rescale and is restarted only after
				// redraw; while locked to the navigation view, the new scale is also saved as the
				// follow zoom scale.
				SDKWareHouse.getInstance().stopPolTimer();

				MapViewManager.setFastDraw(true);
				MapViewManager.setZoomScale( tempScale );
				if (MapViewManager.isLockNaviView())
				{
					SettingsManager.setFollowZoomScale(tempScale);
				}
				SDKWareHouse.getInstance().redraw();
				SDKWareHouse.getInstance().startPolTimer();
			}
		});

		layout.findViewById(R.id.navdrawerZoomOut).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MapViewManager.isLockNaviView() && ConfigManager.getInstance().isAutoZoomOn())
					ConfigManager.getInstance().setIsAutoZoomOn(false);
				float tempScale = CommonVariable.getInstance().getZoomScale( CommonVariable.getInstance().getCurrentScaleLevel() +1 );
				cctvIconZoomAction(tempScale);
				Coor device_coordinate = 
						MapViewManager.world2Dev(MapViewManager.getScreenCenterCoor());
				MapViewManager.setCursorXY(device_coordinate.getLon(), device_coordinate.getLat());
				SDKWareHouse.getInstance().stopPolTimer();

				MapViewManager.setFastDraw(true);
				MapViewManager.setZoomScale( tempScale );
				if (MapViewManager.isLockNaviView())
				{
					SettingsManager.setFollowZoomScale( tempScale );
				}
				SDKWareHouse.getInstance().redraw();
				SDKWareHouse.getInstance().startPolTimer();
			}
		});
		
		// Syncs settings and the icon with the map's heading state: 2 shows map_3d, 1 map_2d and 0
		// map_2d_north; any other value leaves both untouched.
		int heading = MapViewManager.getHeadingState();
		if (heading == 2)
		{
			SettingsManager.setHeadingAngle( 2 );
			btnHeading.setImageResource(R.drawable.map_3d);
		}
		else if(heading == 1)
		{
			SettingsManager.setHeadingAngle( 1 );
			btnHeading.setImageResource(R.drawable.map_2d);
		}
		else if(heading == 0)
		{
			SettingsManager.setHeadingAngle( 0 );
			btnHeading.setImageResource(R.drawable.map_2d_north);
		}

		// A tap on the panel outside its buttons posts the "drawer" message.
		setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				MsgDistributor.setMessage( "drawer" );
			}
		} );
	}

	/**
	 * Cycles the heading state 0 to 1 to 2 and back, saves it through SettingsManager and redraws;
	 * for example 2 becomes 3, which wraps to 0.
	 */
	private void mapViewSwitch()
	{
		int heading = MapViewManager.getHeadingState();
		heading++;
		if (heading > 2) heading = 0;

		Log.i(LogHelper.getTag(this), "heading " + heading);
		SettingsManager.setHeadingAngle(heading);

		// 副駕的平面/鳥瞰圖控制是控制基礎的景象，所以在跟車模式中是不需要做鳥瞰切換的
		if(!MapViewManager.isLockNaviView())
		{
			if (heading == 2)
			{
				// Bird view 50 is set only when the map is not already 3D, so an existing tilt is
				// kept; any heading other than 2 resets bird view to 0.
				if (!MapViewManager.is3DView())
				{
					MapViewManager.setBirdView( 50 );
				}
			}
			else
			{
				MapViewManager.setBirdView( 0 );
			}
		}

		SDKWareHouse.getInstance().redraw();
	}

	private void cctvIconZoomAction(float zoomScale)
	{
		//監視器及違法資訊icon比例，以比例縮小<=5時為判斷使用中比例
		if( zoomScale <= 5 ) {
			MapIconDrawLayerController.getInstance().drawIcon(2, null);
		}else{
			MapIconDrawLayerController.getInstance().clearIcon(2);
		}
	}

	@Override
	public void onHeadingAngleChanged() {
		// The state is read back from MapViewManager rather than passed in, and mapped to the same
		// three icons as in init.
		int heading = MapViewManager.getHeadingState();

		if (heading == 2)
		{
			btnHeading.setImageResource(R.drawable.map_3d);
		}
		else if(heading == 1)
		{
			btnHeading.setImageResource(R.drawable.map_2d);
		}
		else if(heading == 0)
		{
			btnHeading.setImageResource(R.drawable.map_2d_north);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes the two listeners init registered, so the static registries stop calling back
		// into a detached view.
		MapViewManager.unregisterOnViewChangeListener(this);
		SettingsManager.unregisterSettingHeadingAngleListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void OnViewChange(int state) {
		// Approaching 狀態不給切換
		if ( 3 == state )
		{
			Log.i(LogHelper.getTag(this), "APPROACHING");
			btnHeading.setEnabled(false);
		}
		else
		{
			// Any state other than 3 re-enables the heading button.
			btnHeading.setEnabled(true);
		}
	}
}
