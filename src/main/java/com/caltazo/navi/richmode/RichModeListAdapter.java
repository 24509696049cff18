/*
 * Feeds an Android expandable list in which each group row shows one upcoming turn from a list of
 * RainbowTurnInfo: its symbol, name, distance and a colored speed. Each group has exactly one
 * child panel. That panel is picked from four prebuilt layouts by the controller's
 * ListExpandShowMode: a CCTV player built from the current RoadCameraInfo, a street-view image
 * fetched through Volley, a junction-view image from the route planner, or an empty plain panel.
 * Rows of type -1, -2 or -3 get touch listeners that feed a GestureDetector. A sideways scroll on
 * such a row picks a destination index and opens a confirmation dialog that deletes that
 * destination or cancels the route. Group clicks, deletions and street-view failures are reported
 * to the card's handler as Message objects.
 */
package com.caltazo.navi.richmode;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.caltazo.carbon.common.UIParams;
import com.caltazo.log.LogHelper;
import com.caltazo.navi.R;
import com.caltazo.navi.cctv.CCTVView;
import com.caltazo.navi.common.CarbonDialog;
import com.caltazo.navi.common.MapImageView;
import com.caltazo.navi.common.RouteMethod;
import com.caltazo.navi.richmode.RichModeCardController.ListExpandShowMode;
import com.caltazo.navi.routeinfo.TurnInfoController;
import com.caltazo.navi.view.ViewArrangeController;
import com.caltazo.navi.view.ViewTool;
import com.caltazo.navicore.RoutePlannerManager;
import com.caltazo.navicore.common.NaviCorePOIInfo;
import com.caltazo.navicore.common.RainbowTurnInfo;
import com.caltazo.navicore.common.RoadCameraInfo;
import com.caltazo.system.VolleyQueue;

import java.util.List;

/**
 * The child panels are single shared instances, so every expanded group shows the same panel
 * object, and getChildView never inflates or reuses convertView.
 */
public class RichModeListAdapter extends BaseExpandableListAdapter {
	private Context context = null;
	/**
	 * Height in pixels of every child panel; it is also the height requested for street-view and
	 * junction images.
	 */
	private int emptyChildViewHeight = 0;
	private RichModeCard.RichModeMessageHandler handler = null; 
	private MapImageView ivJunctionImage = null;
	private ImageView ivStreetView = null;
	/**
	 * Last junction bitmap shown; Bitmap does not override equals, so the comparison in
	 * getJunctionView is by object identity.
	 */
	private Bitmap lastJvImage = null;
	private List<RainbowTurnInfo> list = null;
	/**
	 * Width in pixels used for child images; street-view bitmaps are rescaled to it only when it
	 * exceeds 640.
	 */
	private int listItemWidth = 0;
	private int marginLeftAndRight = 0;
	private int marginTopAndBottom = 0;
	/**
	 * URL of the last street-view request issued; the same URL is not requested again, so the
	 * current image stays until a turn with a different URL is expanded.
	 */
	private String memoUrl = "";
	/**
	 * Request still in flight, if any; it is cancelled when a newer request starts.
	 */
	private ImageRequest streetViewRequest = null;
	private RelativeLayout rlChildPlain = null;
	private RelativeLayout rlChildCCTV = null;
	private CCTVView cctvView = null;
	private RelativeLayout rlChildStreetView = null;
	private RelativeLayout rlJunctionView = null;
	/**
	 * Set when a delete scroll fires and cleared when its dialog is confirmed, dismissed or
	 * cancelled; while it is set, onScroll starts no new deletion and ACTION_UP sends no click
	 * message.
	 */
	private boolean scrollToDelete = false;
	/**
	 * Type (-1, -2 or -3) of the row last touched; calculateDeleteIndex reads it when a delete
	 * scroll fires.
	 */
	private int destinationType = 0;
	private GestureDetector deleteGestureDetector = null;
	/**
	 * Camera used to build a CCTV panel; onGroupCollapsed sets it to null, so no player is built
	 * after that until setRcb supplies a camera.
	 */
	private RoadCameraInfo rcb = null;
	private int listVideoMarginInner = 0;
	private RelativeLayout.LayoutParams paramsCCTVView = null;
	/**
	 * -1 means no row is highlighted.
	 */
	private int selectionIndex = -1;
	
	public RichModeListAdapter(Context context, RichModeCard.RichModeMessageHandler handler, List<RainbowTurnInfo> list) {
		this.context = context;
		this.handler = handler;
		// Needs only the context; it creates the default camera object and the CCTV layout params.
		initParameters();
		this.list = list;
		this.listItemWidth = this.context.getResources().getDimensionPixelSize(R.dimen.card_mycctv_list_width);
		this.emptyChildViewHeight = this.context.getResources().getDimensionPixelSize(R.dimen.card_mycctv_list_cctv_video_height);

		this.marginLeftAndRight = this.context.getResources().getDimensionPixelSize(R.dimen.card_richmode_streetview_margin_left_and_right);
		this.marginTopAndBottom = this.context.getResources().getDimensionPixelSize(R.dimen.card_richmode_streetview_margin_top_and_bottom);
		// Must run after the width, height and margins above are read, because the prebuilt panels
		// and images are sized from them.
		initChildView();
		initDeleteGestureDetector();
	}

	/**
	 * Maps the touched row's type to a position in RouteMethod's destination list. Type -3 gives
	 * the last index (size 3 gives 2, size 1 gives 0), -2 gives size minus 2 (size 3 gives 1), and
	 * -1 gives 0. Any other type gives 0. The caller checks the result against the list size
	 * before deleting.
	 */
	private int calculateDeleteIndex(int destinationType) {
		int result = 0;
		switch (destinationType) {
		case -3:
			result = RouteMethod.getInstance().getDestinationList().size() - 1;
			if (RouteMethod.getInstance().getDestinationList().size() == 1) {
				result = 0;
			}
			else if (RouteMethod.getInstance().getDestinationList().size() == 2) {
				result = 1;
			}
			else if (RouteMethod.getInstance().getDestinationList().size() == 3) {
				result = 2;
			}
			break;
		case -2:
			result = RouteMethod.getInstance().getDestinationList().size() - 2;
			break;
		case -1:
			if (RouteMethod.getInstance().getDestinationList().size() == 2) {
				result = 0;
			}
			else if (RouteMethod.getInstance().getDestinationList().size() == 3) {
				result = 0;
			}
			break;
		}
		
		return result;
	}
	
	/**
	 * Scans the top 100 pixel rows and counts pixels whose mean RGB value is above 220. It returns
	 * false, so the image is treated as unavailable, as soon as more than 20000 such bright pixels
	 * are found. For example, at width 640 those rows hold 64000 pixels, so roughly a third of the
	 * strip must be near white.
	 */
	private boolean checkBitmap(Bitmap b) {
		int[] pix = new int[b.getWidth() * b.getHeight()];
		
		Log.i(LogHelper.getTag(RichModeListAdapter.this), "w " + b.getWidth() + " h " + b.getHeight());
		b.getPixels(pix, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		
		int noImageCount = 0;
		
		for (int y = 0; y < 100; ++y) {
			for (int x = 0; x <b.getWidth(); ++x) {
				int index = b.getWidth() * y + x;
				// Pulls red, green and blue out of the packed ARGB int; alpha is ignored.
				int rr = (pix[index] >> 16) & 0xFF;
				int gg = (pix[index] >> 8) & 0xFF;
				int bb = (pix[index]) & 0xFF;
				
				if (((rr + gg + bb) / 3) > 220) {
					++noImageCount;
				}
				
				if (noImageCount > 20000) {
					return false;
				}
			}
		}

		return true;
	}
	
	/**
	 * Stops playback and drops the reference so that the next CCTV expansion builds a fresh
	 * player.
	 */
	private void closeListCCTV() {
		if (cctvView != null) {
			cctvView.stopPlayback();
			cctvView = null;
		}
	}
	
	/**
	 * Returns one of the shared panels for the current show mode; any mode not handled below falls
	 * back to the empty plain panel.
	 */
	private RelativeLayout createEmptyChildView(final int position) {
		RichModeCardController.ListExpandShowMode mode = RichModeCardController.getInstance().getListExpandShowMode();
		RelativeLayout resultView = rlChildPlain;
		
		if (mode == ListExpandShowMode.CCTV) {
			resultView = rlChildCCTV;
			// A player is built only when the panel is empty. onGroupCollapsed empties it, so each
			// expansion after a collapse gets a new player, while repeated getChildView calls
			// reuse the player already present.
			if (rlChildCCTV.getChildCount() == 0) {
				if (cctvView != null) {
					cctvView = null;
				}
				
				// A player is created only while the app is in the foreground and a camera is set;
				// otherwise the CCTV panel is returned empty.
				if (rcb != null && ViewTool.isAppOnForeground(context)) {
					cctvView = new CCTVView(context, UIParams.getScreenWidth(), UIParams.getScreenHeight(), rcb, handler, false, false, true);
					rlChildCCTV.addView(cctvView, paramsCCTVView);
				}
			}
		} else if (mode == ListExpandShowMode.AUTOCCTV) {
			resultView = rlChildCCTV;
			if (rlChildCCTV.getChildCount() == 0) {
				if (cctvView != null) {
					cctvView = null;
				}
				if (rcb != null && ViewTool.isAppOnForeground(context)) {
					// Differs from the CCTV branch only in the seventh constructor argument, which
					// is true here.
					cctvView = new CCTVView(context, UIParams.getScreenWidth(), UIParams.getScreenHeight(), rcb, handler, false, true, true);
					rlChildCCTV.addView(cctvView, paramsCCTVView);
				}
			}
		} else if ((mode == ListExpandShowMode.STREETVIEW) || (mode == ListExpandShowMode.AUTOSTREETVIEW)) {
			resultView = rlChildStreetView;
			final int turnIndex = list.get(position).getTurnInfoIndex();
			
			// Turn indices -1 and -2 are the rows drawn with interchange and service-area icons;
			// they get no URL lookup, so the panel keeps whatever image it already has.
			if((turnIndex != -1) && (turnIndex != -2)){
				String url = TurnInfoController.getInstance().queryGoogleStreetUrl(turnIndex, listItemWidth, emptyChildViewHeight);
				
				// Clearing the old image before the fetch keeps a stale picture from showing over
				// the loading text.
				if (url != null && !url.equals(memoUrl)) {
					ivStreetView.setImageBitmap(null);
	
					ImageRequest imageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap response) {
							if (checkBitmap(response)) {
								// Volley already decodes the image to fit within listItemWidth by
								// emptyChildViewHeight; for wide items the image is then stretched
								// to exactly that size.
								if (listItemWidth > 640) {
									ivStreetView.setImageBitmap(getResizedBitmap(response, listItemWidth, emptyChildViewHeight));
								} else {
									ivStreetView.setImageBitmap(response);
								}
							} else {
								// A mostly white image and a network error (below) both send
								// message 6 to the handler, with the out-of-service text as its
								// object.
								Message msg = Message.obtain();
								msg.what = 6;
								msg.obj = String.valueOf(context.getResources().getText(R.string.streetview_out_of_service));
								handler.sendMessage(msg);
							}
						}
					}, listItemWidth, emptyChildViewHeight, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Message msg = Message.obtain();
							msg.what = 6;
							msg.obj = String.valueOf(context.getResources().getText(R.string.streetview_out_of_service));
							handler.sendMessage(msg);
						}
					});
	
					// Only one request is kept in flight; Volley does not deliver a response for a
					// cancelled request, so an older image cannot overwrite a newer one.
					if (streetViewRequest != null) {
						streetViewRequest.cancel();
					}
					streetViewRequest = imageRequest;
					VolleyQueue.add(imageRequest);
					// Recorded at send time, so a URL that failed is not fetched again until a
					// different URL has been requested.
					memoUrl = url;
				}
			}	
		}else if (mode == RichModeCardController.ListExpandShowMode.JUNCTIONVIEW) {
			// Refreshes the junction image before the panel is returned.
			getJunctionView();
			resultView = rlJunctionView;
		}

		return resultView;
	}
	
	/**
	 * Stacks three views in the layout: centered loading text, the street-view image aligned to
	 * the top with margins, and a frame drawable added last so that it draws above the image. The
	 * loading text stays underneath and shows wherever the image leaves it uncovered.
	 */
	private void createStreetViewChild(final RelativeLayout layout) {
		TextView tvDownloading = new TextView(context);
		int loadingTextWidth = context.getResources().getDimensionPixelSize(R.dimen.card_mycctv_list_cctv_loading_text_width);
		int loadingTextHeight = context.getResources().getDimensionPixelSize(R.dimen.card_mycctv_list_cctv_loading_text_height);
		
		tvDownloading.setText(R.string.cctv_loading);
		tvDownloading.setGravity(Gravity.CENTER);
		tvDownloading.setTextColor(Color.WHITE);
		tvDownloading.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.card_mycctv_list_cctv_downloading_textsize));
		RelativeLayout.LayoutParams paramsTvDownloading = new RelativeLayout.LayoutParams(loadingTextWidth, loadingTextHeight);
		paramsTvDownloading.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(tvDownloading, paramsTvDownloading);
		
		ivStreetView = new ImageView(context);
		ivStreetView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		RelativeLayout.LayoutParams paramsIvStreetView = new RelativeLayout.LayoutParams(listItemWidth, emptyChildViewHeight);
		paramsIvStreetView.alignWithParent = true;
		paramsIvStreetView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		paramsIvStreetView.setMargins(marginLeftAndRight, marginTopAndBottom, marginLeftAndRight, marginTopAndBottom);
		RelativeLayout rlMain = new RelativeLayout(context);
		RelativeLayout.LayoutParams paramsRlMain = new RelativeLayout.LayoutParams(listItemWidth, emptyChildViewHeight);
		paramsRlMain.alignWithParent = true;
		paramsRlMain.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlMain.setBackgroundResource(R.drawable.streetview_frame);
		layout.addView(ivStreetView, paramsIvStreetView);
		layout.addView(rlMain, paramsRlMain);
	}
	
	/**
	 * With one destination, the dialog offers to cancel the whole route. Otherwise it names the
	 * destination at index and, on confirm, sends message 9, deletes that destination, reroutes
	 * and returns to the navigation view. Both buttons and a cancel reset scrollToDelete so that a
	 * later swipe can start another deletion.
	 */
	private void deleteDestination(final int index) {
		if (RouteMethod.getInstance().getDestinationList().size() == 1) {
			   CarbonDialog dialog = new CarbonDialog(context);
			   dialog.setTitle(R.string.hint);
			   dialog.setMessage(context.getResources().getText(R.string.dialog_routeInfo_confirm_cancel));
			   dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					scrollToDelete = false;
				}
			});

			   DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {

				   @Override
				   public void onClick(DialogInterface dialog, int which) {
					   if(which == DialogInterface.BUTTON_POSITIVE)
					   {
						   RouteMethod.getInstance().cancelRoute();
						   				
						   ViewArrangeController.getInstance().closeAllViewBack2NaviView();
						   ViewArrangeController.getInstance().hideRichModeList();
					   }
					   scrollToDelete = false;
				   }
			   };   
			   dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getText(R.string.dialog_confirm), onClick);
			   dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getText(R.string.dialog_cancel), onClick);
			   dialog.show();
		} else {
			CarbonDialog dialog = new CarbonDialog(context);
			dialog.setTitle(R.string.hint);
			// The index must be valid for the destination list; the gesture listener checks it
			// against the list size before calling.
			dialog.setMessage(context.getResources().getString(R.string.route_cost_info_delete_dest_confirm) + "（" + ((NaviCorePOIInfo) RouteMethod.getInstance().getDestinationList().get(index)).getPoiName() +"）");
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					scrollToDelete = false;
				}
			});

			DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_POSITIVE) {
						Message msg = Message.obtain();
						msg.what = 9;
						handler.sendMessage(msg);
						RouteMethod.getInstance().deleteDestination(index);
						RouteMethod.getInstance().rerouteWithoutForceSetLock();
						ViewArrangeController.getInstance().closeAllViewBack2NaviView();
					}
					scrollToDelete = false;
				}
			};
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getText(R.string.dialog_confirm), onClick);
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getText(R.string.dialog_cancel), onClick);
			dialog.show();
		}
	}

	public CCTVView getCctvView() {
		return cctvView;
	}
	
	/**
	 * Children carry no data; the child view depends only on the show mode and the group's turn.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}


	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// convertView is ignored because the shared panels are returned directly.
		return createEmptyChildView(groupPosition);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list != null ? list.get(groupPosition) : null;
	}

	@Override
	public int getGroupCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}
	
	/**
	 * Unlike getGroup, this needs a non-null list.
	 */
	public String get3rdId(int groupPosition){
		return list.get(groupPosition).getThirdId();
	}

	/**
	 * Reuses the RichModeViewTag holder kept on a recycled row, or inflates a new row and creates
	 * one.
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		RichModeViewTag viewTag;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_adapter_richmode, parent, false);
			viewTag = new RichModeViewTag(convertView);
		} else {
			viewTag = (RichModeViewTag) convertView.getTag();
		}
		
		// The street button is always hidden here.
		viewTag.getIbGoogleStreet().setVisibility(View.INVISIBLE);
		

		if(list.get(groupPosition).isHasCCTV()){
			viewTag.getIvCCTV().setVisibility(View.VISIBLE);
		}else{
			viewTag.getIvCCTV().setVisibility(View.INVISIBLE);
		}
		
		if (selectionIndex != -1 && groupPosition == selectionIndex) {
			viewTag.getRlMain().setBackgroundResource(R.drawable.richmode_focus_item_style);
		} else {
			viewTag.getRlMain().setBackgroundResource(0);
		}
		
		viewTag.getTvTurnName().setText(list.get(groupPosition).getTurnName());
		viewTag.getTvTurnDist().setText(list.get(groupPosition).getDistance());
		
		int turnIndex = list.get(groupPosition).getTurnInfoIndex();
		// Turn indices -2 and -1 are special rows with fixed icons; any other index looks up a
		// symbol drawable from the route planner.
		if(turnIndex == -2){
			viewTag.getIvTurnSymbol().setImageResource(R.drawable.highway_info_service_area);
		}else if(turnIndex == -1){
			viewTag.getIvTurnSymbol().setImageResource(R.drawable.highway_info_interchange);
		}else{
			viewTag.getIvTurnSymbol().setImageResource(getTurnSymbol(list.get(groupPosition).getTurnInfoIndex()));
		}
		
		setSpeedTextAndColor(groupPosition, viewTag);
		
		// Listeners are reset on every bind because row views are recycled. The last row sets
		// lastOnTouch true and feeds the gesture detector only when its type is a delete type.
		// Other delete-type rows set lastOnTouch false and always feed the detector; all remaining
		// rows drop any listener left on them.
		final int row = groupPosition;
		if (row < getGroupCount()) {
			if (row == getGroupCount() - 1) {
				viewTag.getRlMain().setOnTouchListener(new View.OnTouchListener() {
		
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// The list can shrink after binding, so the row is checked again at touch
						// time.
						if (row < getGroupCount()) {
							RichModeCardController.getInstance().setLastOnTouch(true);
							
							if (list.get(row).getType() == -3 
									|| list.get(row).getType() == -1
									|| list.get(row).getType() == -2) {
								
								switch (list.get(row).getType()) {
					            case -3:
					            	destinationType = -3;
					            	
					                break;
					            case -2:
					            	destinationType = -2;
					            	
					                break;
					            case -1:
					            	destinationType = -1;
					                break;
								}
								
								deleteGestureDetector.onTouchEvent(event);
							}
							
							// A click is reported when the finger lifts, unless this gesture
							// started a deletion; message 10 carries the row under
							// "groupClickIndex".
							if (event.getAction() == MotionEvent.ACTION_UP && !scrollToDelete) {
								Message msg = Message.obtain();
								Bundle data = new Bundle();
								data.putInt("groupClickIndex", row);
								msg.setData(data);
								msg.what = 10;
								handler.sendMessage(msg);
							}
						}
						// Returning true consumes the whole gesture, so the row's own touch
						// handling does not run.
						return true;
					}
				});
				
				
				
			} else if (list.get(groupPosition).getType() == -3 
					|| list.get(groupPosition).getType() == -1
					|| list.get(groupPosition).getType() == -2) {
				viewTag.getRlMain().setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (row < getGroupCount()) {
							RichModeCardController.getInstance().setLastOnTouch(false);
							
							switch (list.get(row).getType()) {
				            case -3:
				            	destinationType = -3;
				                break;
				            case -2:
				            	destinationType = -2;
				                break;
				            case -1:
				            	destinationType = -1;
				                break;
							}
							
							if (event.getAction() == MotionEvent.ACTION_UP && !scrollToDelete) {
								Message msg = Message.obtain();
								Bundle data = new Bundle();
								data.putInt("groupClickIndex", row);
								msg.setData(data);
								msg.what = 10;
								handler.sendMessage(msg);
							}
							
							// The detector sees every event of the touch, so a sideways scroll
							// during the move events is caught before the finger lifts.
							deleteGestureDetector.onTouchEvent(event);
						}
						return true;
					}
				});
								
			} else {
				// Also clears any listener left on a recycled row view.
				RichModeCardController.getInstance().setLastOnTouch(false);
				viewTag.getRlMain().setOnTouchListener(null);
			}
		}
				
		// Stores the holder so the next bind can reuse the row.
		convertView.setTag(viewTag);
		
		return convertView;
	}

	/**
	 * Acts only when the route planner says a junction view is due; otherwise visibility is left
	 * unchanged and the method returns false. It requests a bitmap sized to the panel and sets it
	 * only when it is a different object with a non-zero size. It returns true when an image is
	 * shown.
	 */
	protected boolean getJunctionView() {
		boolean result = false;
		if (RoutePlannerManager.getInstance().isTime2ShowJunctionView()) {
			Bitmap jvImage = RoutePlannerManager.getInstance().getJunctionViewImage(listItemWidth, emptyChildViewHeight);
			if (jvImage != null && !jvImage.equals(lastJvImage)) {
				lastJvImage = jvImage;
				
				if (jvImage.getWidth() > 0 && jvImage.getHeight() > 0) {
					// The view's drawing-cache bitmap is recycled before the new image is set.
					Bitmap bitmap = ivJunctionImage.getDrawingCache();
					
					if (bitmap != null) {
						bitmap.recycle();
					}
					
					ivJunctionImage.setImageBitmap(jvImage);
					ivJunctionImage.setVisibility(View.VISIBLE);
				}
			}
			
			if (jvImage != null && RoutePlannerManager.getInstance().isTime2ShowJunctionView()) {
				ivJunctionImage.setVisibility(View.VISIBLE);
				result = true;
			} else {
				ivJunctionImage.setVisibility(View.GONE);
			}
		}

		return result;
	}

	public RoadCameraInfo getRcb() {
		return rcb;
	}

	/**
	 * Scales each axis on its own. For example, 640x300 resized to 800x400 uses factors 1.25 and
	 * about 1.333.
	 */
	private Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
	    int width = bm.getWidth();
	    int height = bm.getHeight();
	    float scaleWidth = ((float) newWidth) / width;
	    float scaleHeight = ((float) newHeight) / height;	// !!! 不調整比例，直接將圖片縮到固定大小。

	    // CREATE A MATRIX FOR THE MANIPULATION
	    Matrix matrix = new Matrix();
	    
	    // RESIZE THE BIT MAP
	    matrix.postScale(scaleWidth, scaleHeight);
	    
	    // "RECREATE" THE NEW BITMAP
	    Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
	    return resizedBitmap;
	}

	public int getSelectionIndex() {
		return selectionIndex;
	}

	/**
	 * Turns the planner's symbol file name into a drawable id by name lookup in this package. It
	 * returns 0 when the name is null, when getIdentifier finds nothing, or when the lookup
	 * throws.
	 */
	private int getTurnSymbol(int index) {
		int drawableId = 0;
		String turnSymbolName = RoutePlannerManager.getInstance().getTurnSymbolFilename(index);
		if(turnSymbolName != null)
		{
			try
			{
				drawableId = context.getResources().getIdentifier(turnSymbolName, "drawable", context.getPackageName());
			}catch(Exception e){
				e.printStackTrace();
				Log.i(LogHelper.getTag(this), e.toString());
			}	
		}
		
		return drawableId;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	/**
	 * Builds the four panels once, all with the same height. They use AbsListView.LayoutParams
	 * because the list adds them directly as child rows.
	 */
	private void initChildView() {
		rlChildCCTV = new RelativeLayout(context);
		rlChildCCTV.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
		AbsListView.LayoutParams paramsRlChildCCTV = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, emptyChildViewHeight);
		rlChildCCTV.setLayoutParams(paramsRlChildCCTV);
		
		rlChildPlain = new RelativeLayout(context);
		rlChildPlain.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
		AbsListView.LayoutParams paramsRlChildPlain = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, emptyChildViewHeight);
		rlChildPlain.setLayoutParams(paramsRlChildPlain);
		
		rlChildStreetView = new RelativeLayout(context);
		rlChildStreetView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
		AbsListView.LayoutParams paramsRlChildStreetView = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, emptyChildViewHeight);
		rlChildStreetView.setLayoutParams(paramsRlChildStreetView);
		createStreetViewChild(rlChildStreetView);
		
		rlJunctionView = new RelativeLayout(context);
		rlJunctionView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
		AbsListView.LayoutParams paramsChild = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, emptyChildViewHeight);
		rlJunctionView.setLayoutParams(paramsChild);
		
		ivJunctionImage = new MapImageView(context);
		// Called before the image view is attached, so a junction image that is already due is set
		// before the first bind.
		getJunctionView();
		RelativeLayout.LayoutParams paramsIvJunctionImage = new RelativeLayout.LayoutParams(listItemWidth, emptyChildViewHeight);
		paramsIvJunctionImage.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		paramsIvJunctionImage.setMargins(marginLeftAndRight, 0, marginLeftAndRight, 0);
		rlJunctionView.addView(ivJunctionImage, paramsIvJunctionImage);
		
	}
	
	/**
	 * Only onScroll acts. GestureDetector gives distanceX as the previous x minus the current x,
	 * so a value below -5 means the finger moved more than 5 pixels to the right between events.
	 */
	private void initDeleteGestureDetector() {
		if (deleteGestureDetector == null) {
			deleteGestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
				@Override
				public boolean onDown(MotionEvent e) {
					return false;
				}
	
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					return false;
				}
	
				@Override
				public void onLongPress(MotionEvent e) {
	
				}
	
				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
					if (distanceX < -5 && !scrollToDelete) {
						int index = calculateDeleteIndex(destinationType);
						
						// Deletion starts only for an index inside the destination list;
						// scrollToDelete is set first so that the remaining scroll events of the
						// same swipe do nothing.
						if (index < RouteMethod.getInstance().getDestinationList().size()) {
							scrollToDelete = true;
							deleteDestination(index);
						}
					}
					return false;
				}
	
				@Override
				public void onShowPress(MotionEvent e) {
					
				}
	
				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					return false;
				}
				
			});
		}
	}
	
	/**
	 * Creates a default camera so that the first CCTV expansion has one. The player fills its
	 * panel, inset left and right by the stroke-width dimension.
	 */
	private void initParameters() {
		rcb = new RoadCameraInfo();
		listVideoMarginInner = this.context.getResources().getDimensionPixelSize(R.dimen.card_mycctv_stroke_width);
		paramsCCTVView = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		paramsCCTVView.leftMargin = listVideoMarginInner;
		paramsCCTVView.rightMargin = listVideoMarginInner;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Tears down the CCTV panel and its player and clears the camera, so a later CCTV expansion
	 * builds nothing until setRcb is called.
	 */
	@Override
	public void onGroupCollapsed(int groupPosition) { 
		if (rlChildCCTV.getChildCount() > 0) {
			rlChildCCTV.removeAllViews();
		}
		closeListCCTV();
		if (rcb != null) {
			rcb = null;
		}
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public void onGroupExpanded(int groupPosition) { 
		super.onGroupExpanded(groupPosition);
	}
	
	public void resetSelectionIndex() {
		this.selectionIndex = -1;
	}

	/**
	 * Replaces the data and redraws; selectionIndex is kept, so it may point past the end of a
	 * shorter list.
	 */
	public void setList(List<RainbowTurnInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Whatever the earlier state, rcb ends up equal to the argument, which may be null.
	 */
	public void setRcb(RoadCameraInfo rcb) {
		if (this.rcb == null) {
			this.rcb = new RoadCameraInfo();
		}
		this.rcb = rcb; 
	}

	public void setSelectionIndex(int selectionIndex) {
		this.selectionIndex = selectionIndex;
	}

	/**
	 * Level 0 shows "--" in gray, 1 shows red, 2 yellow and any other level green. For example,
	 * speed 45 at level 2 shows "45" in yellow.
	 */
	private void setSpeedTextAndColor(int index, RichModeViewTag viewTag) {
		int speed = list.get(index).getSpeed();
		int speedLevel = list.get(index).getSpeedLevel();
		viewTag.getTvTurnSpeed().setText(String.valueOf(speed));
		
		if (speedLevel == 0) {
			viewTag.getTvTurnSpeed().setTextColor(context.getResources().getColor(R.color.cctv_speed_gray));
			viewTag.getTvTurnSpeed().setText("--");
		}
		else if (speedLevel == 1) {
			viewTag.getTvTurnSpeed().setTextColor(context.getResources().getColor(R.color.cctv_speed_red));
		}
		else if (speedLevel == 2) {
			viewTag.getTvTurnSpeed().setTextColor(context.getResources().getColor(R.color.cctv_speed_yellow));
		}
		else {
			viewTag.getTvTurnSpeed().setTextColor(context.getResources().getColor(R.color.cctv_speed_green));
		}
	}
}
