/*
 * Shown and hidden as a whole through setNeed2Show and map clicks; each show reloads the list from
 * MyCCTVManager and requests speeds for it. The list's expand and collapse listeners drive
 * playback: expanding one group collapses the others, which closes the running view, then a new
 * MyCCTVView opens for the expanded camera. UIHandler lets the video view and its thread ask the
 * card to stop from outside the list. The single myCCTVView field is the shared state, and
 * openCCTV and closeCCTV keep at most one view attached.
 */
package com.caltazo.navi.exclusive;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltazo.carbon.cctv.MyCCTVSpeedDownloader;
import com.caltazo.carbon.common.UIParams;
import com.caltazo.log.LogHelper;
import com.caltazo.navi.R;
import com.caltazo.navi.cctv.CCTVManager;
import com.caltazo.navi.mapinfo.NaviViewInfoCenter;
import com.caltazo.navicore.common.RoadCameraInfo;
import com.caltazo.system.VolleyQueue;
import com.caltazo.tool.NetworkState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's saved CCTV cameras as a list on the left of the map. Expanding a camera scrolls its
 * row to the top and plays its stream in a MyCCTVView laid over the row's child, so only one
 * stream plays at a time.
 */
public class MyCCTVCard extends RelativeLayout implements NaviViewInfoCenter.MapViewClickListener {

	public static final String REQUEST_MY_CCTV_SPEED_TAG = "MyCCTVSpeedTag";

	/**
	 * MyCCTVView sends CLOSE_CCTV on a touch, and its CCTVViewThread sends it when the stream fails,
	 * then with the error text in obj.
	 */
	public static class UIHandler extends Handler {
		public static final int CLOSE_CCTV = 1;

		private MyCCTVCard myCCTVCard = null;

		public UIHandler(MyCCTVCard myCCTVCard) {
			this.myCCTVCard = myCCTVCard;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CLOSE_CCTV:
				if (msg.obj != null) {
					// obj, when present, is cast to String and shown as a toast before the list
					// collapses.
					Toast.makeText(myCCTVCard.context, (String) msg.obj, Toast.LENGTH_SHORT).show();
				}
				myCCTVCard.closeMyCCTV();
				break;
			}
		}
	}

	/**
	 * The one-argument constructor leaves every field null, so only the attribute constructor
	 * yields a working card.
	 */
	private Context context = null;
	private ExpandableListView elvMyCCTV = null;
	private MyCCTVListAdapter myCCTVListAdapter = null;
	private MyCCTVView myCCTVView = null;
	private UIHandler uiHandler = null;

	public MyCCTVCard(Context context) {
		super(context);
	}

	public MyCCTVCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Skipped in the layout editor preview.
		if (!isInEditMode()) {
			this.context = context;
			init();
		}
	}

	private void init() {
		uiHandler = new UIHandler(this);

		// The adapter starts from the manager's list; showMyCCTVCard swaps in a fresh list on each
		// show.
		myCCTVListAdapter = new MyCCTVListAdapter(context, MyCCTVManager.getInstance().getUserCCTVList());
		elvMyCCTV = new ExpandableListView(context);
		// Removes the default expand arrow.
		elvMyCCTV.setGroupIndicator(null);
		elvMyCCTV.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.card_mycctv_list_divide_width));
		elvMyCCTV.setAdapter(myCCTVListAdapter);

		// A fixed-width column at the card's left edge; openCCTV reuses the same left and top
		// margins to lay the video over it.
		RelativeLayout.LayoutParams paramsList = new RelativeLayout.LayoutParams(
				getResources().getDimensionPixelSize(R.dimen.card_mycctv_list_width),
				RelativeLayout.LayoutParams.MATCH_PARENT);
		paramsList.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		paramsList.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		paramsList.leftMargin = getResources().getDimensionPixelSize(R.dimen.card_mycctv_margin_left);
		paramsList.topMargin = getResources().getDimensionPixelSize(R.dimen.card_mycctv_margin_top);
		paramsList.bottomMargin = getResources().getDimensionPixelSize(R.dimen.card_mycctv_margin_bottom);
		addView(elvMyCCTV, paramsList);

		elvMyCCTV.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Collapsing the other camera closes its stream through the collapse listener.
				for (int i = 0; i < myCCTVListAdapter.getGroupCount(); i++) {
					if (i != groupPosition && elvMyCCTV.isGroupExpanded(i)) {
						elvMyCCTV.collapseGroup(i);
					}
				}
				// The adapter makes the last child tall enough for any row to reach the top, so
				// the video always sits right under the top row.
				elvMyCCTV.setSelectedGroup(groupPosition);
				// Indexes the adapter's current list, which matches the rows shown since setList
				// last replaced it.
				openCCTV(myCCTVListAdapter.getList().get(groupPosition));
			}
		});
		elvMyCCTV.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
				closeCCTV();
			}
		});

		// Hidden until setNeed2Show(true) or showMyCCTVCard.
		setVisibility(View.INVISIBLE);
	}

	/**
	 * Places the stream inside the stroke of the child under the top row: left and top margins of
	 * the card, then one row and one divider down.
	 */
	private void openCCTV(RoadCameraInfo rcb) {
		// Drops any playing view first, so at most one MyCCTVView is ever attached.
		closeCCTV();

		int stroke = getResources().getDimensionPixelSize(R.dimen.card_mycctv_stroke_width);
		// The video is the child area shrunk by the stroke on each side, e.g. 400x300 with stroke
		// 4 becomes 392x292, shifted 4 px right and down.
		RelativeLayout.LayoutParams paramsCamera = new RelativeLayout.LayoutParams(
				getResources().getDimensionPixelSize(R.dimen.card_mycctv_list_cctv_video_width) - stroke * 2,
				getResources().getDimensionPixelSize(R.dimen.card_mycctv_list_cctv_video_height) - stroke * 2);
		paramsCamera.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		paramsCamera.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		paramsCamera.leftMargin = getResources().getDimensionPixelSize(R.dimen.card_mycctv_margin_left) + stroke;
		paramsCamera.topMargin = getResources().getDimensionPixelSize(R.dimen.card_mycctv_margin_top)
				+ getResources().getDimensionPixelSize(R.dimen.card_mycctv_listitem_height)
				+ getResources().getDimensionPixelSize(R.dimen.card_mycctv_list_divide_width) + stroke;

		// The stream starts once the view's surface exists.
		myCCTVView = new MyCCTVView(context, UIParams.getScreenWidth(), UIParams.getScreenHeight(), uiHandler);
		myCCTVView.setURL(rcb.getLinkUrl());
		addView(myCCTVView, paramsCamera);
	}

	private void closeCCTV() {
		if (myCCTVView != null) {
			// Stopped before removal; clearing the field lets openCCTV and this method treat the
			// card as idle.
			myCCTVView.stopPlayback();
			removeView(myCCTVView);
			myCCTVView = null;
		}
	}

	/**
	 * Stops the stream and collapses the list. The card itself stays as it is.
	 */
	public void closeMyCCTV() {
		// Each collapse reaches closeCCTV through the listener; the call after the loop also
		// covers a view left open with no group expanded.
		for (int i = 0; i < myCCTVListAdapter.getGroupCount(); i++) {
			if (elvMyCCTV.isGroupExpanded(i)) {
				elvMyCCTV.collapseGroup(i);
			}
		}
		closeCCTV();
	}

	/**
	 * Shows the current saved list and asks the server for the speeds at the cameras.
	 */
	public void showMyCCTVCard() {
		// Collapses first so an old stream never plays over the refreshed list.
		closeMyCCTV();
		myCCTVListAdapter.setList(MyCCTVManager.getInstance().getUserCCTVList());
		setVisibility(View.VISIBLE);
		downloadSpeed();
	}

	public void setNeed2Show(boolean isShow) {
		if (isShow) {
			showMyCCTVCard();
		} else {
			closeMyCCTV();
			setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onMapClicked() {
		// isShown is false when the card or any ancestor is hidden, so a click then does nothing.
		if (isShown()) {
			setNeed2Show(false);
		}
	}

	/**
	 * The reply is read like the rich mode list's speed reply: "isOK" and a "speedData" array of
	 * "speed" values in list order. The list is redrawn only when both levels and speeds were
	 * stored.
	 */
	private void downloadSpeed() {
		// Captured at request time; the reply is matched against this list, not one loaded later.
		final List<RoadCameraInfo> cctvList = MyCCTVManager.getInstance().getUserCCTVList();
		// Nothing is requested for an empty list or without network, and earlier speeds stay in
		// the manager.
		if (cctvList.size() > 0 && NetworkState.isReady()) {
			// Cancels an older speed request still queued or in flight, so only the latest reply
			// updates the list.
			VolleyQueue.cancelAll(REQUEST_MY_CCTV_SPEED_TAG);

			Request<JSONObject> request = new MyCCTVSpeedDownloader(
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								if (response.getBoolean("isOK")) {
									ArrayList<Integer> speedLevel = new ArrayList<Integer>();
									ArrayList<Integer> speed = new ArrayList<Integer>();
									JSONArray results = response.getJSONArray("speedData");
									// Stops at the shorter of the two lists, pairing result i with
									// camera i; e.g. 3 results for 5 cameras fill only the first 3
									// levels and speeds.
									for (int i = 0; i < results.length() && i < cctvList.size(); i++) {
										int cctvSpeed = results.getJSONObject(i).getInt("speed");
										speedLevel.add(CCTVManager.getInstance().computeSpeedLevel(
												cctvSpeed, cctvList.get(i).getSpeedLimit()));
										speed.add(cctvSpeed);
									}
									if (MyCCTVManager.getInstance().setSpeedLevel(speedLevel)
											&& MyCCTVManager.getInstance().setSpeed(speed)) {
										myCCTVListAdapter.notifyDataSetChanged();
									}
								}
							} catch (JSONException e) {
								Log.d(LogHelper.getTag(this), "Fail to parse my CCTV speed response.", e);
							}
						}
					},
					new Response.ErrorListener() {
						// Failures are ignored and the list keeps its earlier speeds.
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					},
					cctvList);

			// 2500 ms timeout and one retry; Volley adds timeout times multiplier on a retry, so
			// the retry waits 5000 ms.
			request.setRetryPolicy(new DefaultRetryPolicy(2500, 1, 1f));
			// The tag lets the cancelAll above find this request on the next show.
			request.setTag(REQUEST_MY_CCTV_SPEED_TAG);
			VolleyQueue.add(request);
		}
	}
}
