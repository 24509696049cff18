/*
 * Intercepts clicks on a view tree so that clicks on a fixed set of controls stop the navigation
 * engine's demo before the original handler runs. registerClickEvent flattens the tree and pulls
 * each view's existing click listener out through reflection on private Android fields. It then
 * installs a wrapper that builds a key from the clicked view's id name and an enclosing card's
 * name, checks the key against stopDemoList, and calls the original listener.
 * registerItemClickEvent wraps list item and group click listeners the same way, but those
 * wrappers only forward. A view with no listener at registration time is left alone, so
 * registration has to follow setOnClickListener.
 */
package com.caltazo.navi.common;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.caltazo.navi.R;
import com.caltazo.navi.view.RootView;
import com.caltazo.navicore.NaviEngineManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ClickEventManager {
    /**
     * Created lazily by getInstance; the constructor is public too, so separate instances, each
     * with its own list, can also exist.
     */
    private static ClickEventManager instance = null;

    /**
     * Holds keys of the form clickIdName_parentName, filled once in the constructor.
     */
    private List<String> stopDemoList;

    public static ClickEventManager getInstance() {
        if (instance == null) {
            instance = new ClickEventManager();
        }
        return instance;
    }

    public ClickEventManager() {
        initStopDemoList();
    }

    /**
     * Compares by exact string match; the loop breaks on the first hit, so a click causes at most
     * one stopDemo call.
     */
    private void checkStopDemo(String clickId) {
        for (String id : stopDemoList) {
            if (id.equals(clickId)) {
                NaviEngineManager.getInstance().stopDemo();
                break;
            }
        }
    }

    /**
     * Walks up starting from view itself, so a view whose own id matches is returned. The walk
     * ends with null at a RootView or at a null parent, so ancestors above RootView are never
     * examined.
     */
    private ViewParent findParentRecursively(View view, int targetId) {
        ViewParent parent;
        if (view.getId() == targetId) {
            parent = (ViewParent) view;
        } else if (view instanceof RootView) {
            parent = null;
        } else {
            View v = (View) view.getParent();
            if (v == null) {
                parent = null;
            } else {
                parent = findParentRecursively(v, targetId);
            }
        }
        return parent;
    }

    /**
     * Returns the tree in pre-order, with each group placed before its first child's subtree; a
     * leaf or a childless group returns a one-element list. Example: group G holding leaf A and
     * group B, where B holds leaf C, gives [G, A, B, C]: i=0 adds G and then A, and i=1 adds B's
     * own result [B, C].
     */
    private ArrayList<View> getAllChildren(View v) {
        ArrayList<View> arr;
        if (!(v instanceof ViewGroup)) {
            arr = new ArrayList<View>();
            arr.add(v);
        } else {
            ArrayList<View> result = new ArrayList<View>();
            ViewGroup vg = (ViewGroup) v;
            if (vg.getChildCount() == 0) {
                ArrayList<View> tmpArrayList = new ArrayList<View>();
                tmpArrayList.add(v);
                result.addAll(tmpArrayList);
            } else {
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);

                    ArrayList<View> viewArrayList = new ArrayList<View>();
                    if (i == 0) {
                        viewArrayList.add(v);
                    }
                    viewArrayList.addAll(getAllChildren(child));

                    result.addAll(viewArrayList);
                }
            }
            arr = result;
        }
        return arr;
    }

    /**
     * Collects ListViews without searching inside them: a ListView returns only itself, a plain
     * view returns an empty list, and other groups merge their children's results in order.
     * ExpandableListView extends ListView, so it is collected the same way.
     */
    private ArrayList<ListView> getAllListView(View v) {
        ArrayList<ListView> arr;
        if (!(v instanceof ViewGroup)) {
            arr = new ArrayList<ListView>();
        } else {
            if (v instanceof ListView) {
                arr = new ArrayList<ListView>();
                arr.add((ListView) v);
            } else {
                ArrayList<ListView> result = new ArrayList<ListView>();
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);

                    ArrayList<ListView> viewArrayList = new ArrayList<ListView>();
                    viewArrayList.addAll(getAllListView(child));

                    result.addAll(viewArrayList);
                }
                arr = result;
            }
        }
        return arr;
    }

    /**
     * Each entry joins a view id name to its card name, or to notInCard when the view sits in none
     * of the listed cards; for example, drawerSwitch outside every card gives
     * drawerSwitch_notInCard.
     */
    private void initStopDemoList() {
        stopDemoList = new ArrayList<String>();
        stopDemoList.add("drawerSwitch_notInCard");
        stopDemoList.add("btnKeywordSearch_notInCard");
        stopDemoList.add("btnSearchVR_notInCard");
        stopDemoList.add("cancelRoute_notInCard");
        stopDemoList.add("cctv_icon_mapIconDrawLayer");
    }

    // wraps every existing click listener so that certain clicks stop the demo first
    public void registerClickEvent(View view, final Context context) {

        // The flattened list includes the root and every group as well as the leaves, so each of
        // them can get a wrapper.
        ArrayList<View> subList = getAllChildren(view);
        if (subList.size() == 0) {
            subList.add(view);
        }
        for (int i = 0; i < subList.size(); i++) {
            final View subView = subList.get(i);
            // The listener is read from View's private mListenerInfo and then from its
            // mOnClickListener; any reflection failure is swallowed below and leaves that view's
            // listener untouched.
            try {
                // get mListenerInfo
                Field mListenerInfoField = Class.forName("android.view.View").getDeclaredField(
                        "mListenerInfo");
                if (mListenerInfoField != null) {
                    mListenerInfoField.setAccessible(true);
                }
                // get mListenerInfo value
                Object myLiObject = mListenerInfoField.get(subView);
                // get mOnClickListener field of mListenerInfo
                Field mOnClickListenerField = Class
                        .forName("android.view.View$ListenerInfo")
                        .getDeclaredField("mOnClickListener");
                // A view whose listener info is null, or whose click listener is null, is skipped,
                // so only views that already have a click handler get wrapped.
                if (mOnClickListenerField != null && myLiObject != null) {
                    final View.OnClickListener myListener = (View.OnClickListener) mOnClickListenerField
                            .get(myLiObject);
                    if (myListener != null) {
                        // Registering the same tree twice wraps the wrapper again, so both layers
                        // run the demo check before the original listener runs.
                        View.OnClickListener myLisenerWrapper = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // clickId is the resource entry name of the clicked view's id;
                                    // a view with no id, or with an id that has no resource name,
                                    // throws NotFoundException, which skips the demo check but
                                    // still runs the original listener below.
                                    String clickId = "";
                                    String parentId = "";
                                    final Resources res = context.getResources();
                                    // click object
                                    clickId = res.getResourceEntryName(v.getId());
                                    // parent Node
                                    ViewParent parentCard = findParentRecursively(v,
                                            R.id.myRecordCard);
                                    // The cards are tried in this fixed order and the first one
                                    // found anywhere above v wins, so for nested cards the list
                                    // order, not nearness, decides which name is used.
                                    if (parentCard == null) {
                                        parentCard = findParentRecursively(v, R.id.NearbyCard);
                                    }
                                    if (parentCard == null) {
                                        parentCard = findParentRecursively(v,
                                                R.id.goHomeOfficeCard);
                                    }
                                    if (parentCard == null) {
                                        parentCard = findParentRecursively(v,
                                                R.id.RouteInfoCard);
                                    }
                                    if (parentCard == null) {
                                        parentCard = findParentRecursively(v, R.id.myCCTVCard);
                                    }
                                    if (parentCard == null) {
                                        parentCard = findParentRecursively(v, R.id.KeywordCard);
                                    }
                                    if (parentCard == null) {
                                        parentCard = findParentRecursively(v, R.id.VRCard);
                                    }
                                    if (parentCard == null) {
                                        parentCard = findParentRecursively(v, R.id.SettingCard);
                                    }
                                    if (parentCard == null) {
                                        parentCard = findParentRecursively(v,
                                                R.id.mapIconDrawLayer);
                                    }
                                    if (parentCard == null) {
                                        parentCard = findParentRecursively(v,
                                                R.id.POIInfoDetailCard);
                                    }
                                    if (parentCard == null) {
                                        parentCard = findParentRecursively(v,
                                                R.id.naviInfoNormalCard);
                                    }
                                    if (parentCard == null) {
                                        parentCard = findParentRecursively(v,
                                                R.id.naviInfoHighwayCard);
                                    }
                                    if (parentCard == null) {
                                        parentCard = findParentRecursively(v,
                                                R.id.naviInfoCurrentRoadCard);
                                    }
                                    if (parentCard == null) {
                                        parentCard = findParentRecursively(v,
                                                R.id.naviInfoDestInfoCard);
                                    }
                                    if (parentCard == null) {
                                        parentCard = findParentRecursively(v,
                                                R.id.naviInfoTurnViewCard);
                                    }
                                    if (parentCard == null) {
                                        parentCard = findParentRecursively(v,
                                                R.id.naviInfoWarningInfoCard);
                                    }
                                    if (parentCard == null) {
                                        parentCard = findParentRecursively(v,
                                                R.id.naviViewRichModeCard);
                                    }
                                    if (parentCard == null) {
                                        parentCard = findParentRecursively(v,
                                                R.id.StreetViewWebview);
                                    }

                                    // For example, the cctv_icon view inside mapIconDrawLayer
                                    // yields cctv_icon_mapIconDrawLayer, which is one of the
                                    // stop-demo keys.
                                    parentId = parentCard == null ? "notInCard" : res
                                            .getResourceEntryName(((View) parentCard).getId());

                                    checkStopDemo(clickId + "_" + parentId);
                                } catch (Resources.NotFoundException e) {
                                }
                                // call onClick function
                                myListener.onClick(v);
                            }
                        };
                        // The wrapper replaces the original on the view; from then on the original
                        // listener is reachable only through the wrapper.
                        subView.setOnClickListener(myLisenerWrapper);
                    }
                }
            } catch (NoSuchFieldException e) {
            } catch (ClassNotFoundException e) {
            } catch (IllegalAccessException e) {
            } catch (IllegalArgumentException e) {
            }
        }

    }

    /**
     * Unlike registerClickEvent, the wrappers installed here make no demo check and only forward
     * to the original listener.
     */
    public void registerItemClickEvent(View view, Context context) {
        ArrayList<ListView> subList = getAllListView(view);
        for (int i = 0; i < subList.size(); i++) {
            final ListView subView = subList.get(i);
            // hasListener selects the fallback: only a ListView without an item click listener is
            // tried as an ExpandableListView.
            boolean hasListener = false;
            try {
                // get mOnItemClickListener field
                Field mOnItemClickListenerField = Class.forName("android.widget.AdapterView")
                        .getDeclaredField("mOnItemClickListener");
                if (mOnItemClickListenerField != null) {
                    mOnItemClickListenerField.setAccessible(true);
                }
                if (mOnItemClickListenerField != null) {
                    final AdapterView.OnItemClickListener myListener = (AdapterView.OnItemClickListener) mOnItemClickListenerField
                            .get(subView);
                    if (myListener != null) {
                        hasListener = true;
                        AdapterView.OnItemClickListener myLisenerWrapper = new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {

                                myListener.onItemClick(parent, v, position, id);
                            }
                        };
                        subView.setOnItemClickListener(myLisenerWrapper);
                    }
                }
                // For a plain ListView, reading the ExpandableListView field throws
                // IllegalArgumentException, which is caught below, so only real
                // ExpandableListViews get a group wrapper.
                if (!hasListener) {
                    final Field mOnGroupClickListener = Class.forName(
                            "android.widget.ExpandableListView").getDeclaredField(
                            "mOnGroupClickListener");
                    if (mOnGroupClickListener != null) {
                        mOnGroupClickListener.setAccessible(true);
                    }
                    if (mOnGroupClickListener != null) {
                        final ExpandableListView.OnGroupClickListener myListener = (ExpandableListView.OnGroupClickListener) mOnGroupClickListener
                                .get(subView);
                        if (myListener != null) {
                            ExpandableListView.OnGroupClickListener myLisenerWrapper = new ExpandableListView.OnGroupClickListener() {
                                @Override
                                public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                                    myListener.onGroupClick(parent, v, groupPosition, id);
                                    // Returning true reports the click as handled whatever the
                                    // original returned, so ExpandableListView skips its own
                                    // expand or collapse for that group.
                                    return true;
                                }
                            };
                            ((ExpandableListView) subView)
                                    .setOnGroupClickListener(myLisenerWrapper);
                        }
                    }
                }

            } catch (NoSuchFieldException e) {
            } catch (ClassNotFoundException e) {
            } catch (IllegalAccessException e) {
            } catch (IllegalArgumentException e) {
            }
        }
    }
}
