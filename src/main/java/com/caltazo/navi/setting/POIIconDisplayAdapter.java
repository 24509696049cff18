/*
 * Supplies grid cells for POI categories, each showing the category text and, when that category
 * is set to show, its icon. ConfigManager provides the row count, text, show flag and 90 by 90
 * icon bitmap. getCount sizes viewTagList with null slots, and getView fills the slot for each
 * position it binds. setShowPOIIconAt saves a show flag and then updates the icon in the holder
 * stored for that index. It therefore relies on getView having bound that position first.
 */
package com.caltazo.navi.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltazo.navi.R;
import com.caltazo.navicore.ConfigManager;

import java.util.ArrayList;

public class POIIconDisplayAdapter extends BaseAdapter {
    private Context                     context        = null;
    /**
     * Holds one holder slot per category position; a slot stays null until getView binds that
     * position.
     */
    private ArrayList<POIIconDisplayViewTag> viewTagList = null;
    
    public POIIconDisplayAdapter(Context context) {
        this.context = context;
        this.viewTagList = new ArrayList<POIIconDisplayViewTag>();
    }
    
    @Override
    public int getCount() {
        // Slots are added only while the list is empty, so getView's set(position) has a slot to
        // write. If the category count is 0, the list stays empty.
        if (this.viewTagList.size() == 0) {
            for (int i = 0; i < ConfigManager.getInstance().getPOICategoryCount(); i++) {
                this.viewTagList.add(null);
            }
        }
        
        return ConfigManager.getInstance().getPOICategoryCount();
    }
    
    @Override
    public Object getItem(int position) {
        // No item objects are used; the data for a position is read from ConfigManager by index.
        return null;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rtnView = null;
        POIIconDisplayViewTag viewTag = null;
        
        // A fresh cell gets a new holder; a recycled cell reuses the holder that setViewTagInfo
        // stored as its tag.
        if (convertView == null) {
            rtnView = LayoutInflater.from(this.context).inflate(R.layout.gridview_adapter_display_poiicon, null);
            viewTag = new POIIconDisplayViewTag(rtnView);
        } else {
            rtnView = convertView;
            viewTag = (POIIconDisplayViewTag) rtnView.getTag();
        }
        
        // Records which holder now shows this position, so that setShowPOIIconAt can reach the
        // cell directly.
        viewTagList.set(position, viewTag);
        setViewTagInfo(rtnView, position, viewTag);
        
        return rtnView;
    }
    
    public void setShowPOIIconAt(int index, boolean isShow) {
        // Saves the flag before touching the view and does not notify the adapter.
        // viewTagList.get(index) throws NullPointerException through the null slot if that
        // position was never bound, and IndexOutOfBoundsException if index is past the list.
        ConfigManager.getInstance().setShowPOIAt(index, isShow);
        if (isShow) {
            Bitmap poiicon = ConfigManager.getInstance().getPOIIconAt(index, 90, 90);
            viewTagList.get(index).getIvPOIIcon().setImageBitmap(poiicon);
            viewTagList.get(index).getIvPOIIcon().setVisibility(View.VISIBLE);
        } else {
            viewTagList.get(index).getIvPOIIcon().setVisibility(View.INVISIBLE);
        }
    }
    
    private void setViewTagInfo(View convertView, int position, POIIconDisplayViewTag viewTag) {
        // Skips binding when position is at or beyond the category count or there is no holder,
        // but the tag is still set below.
        if (position < ConfigManager.getInstance().getPOICategoryCount() && viewTag != null) {
            viewTag.getTvPOIType().setText(ConfigManager.getInstance().getPOITextAt(position));
            if (ConfigManager.getInstance().getIsShowPOIAt(position)) {
                Bitmap poiicon = ConfigManager.getInstance().getPOIIconAt(position, 90, 90);
                viewTag.getIvPOIIcon().setImageBitmap(poiicon);
                viewTag.getIvPOIIcon().setVisibility(View.VISIBLE);
            } else {
                viewTag.getIvPOIIcon().setVisibility(View.INVISIBLE);
            }
        }
        
        // Storing the holder as the tag lets getView reuse it when this view comes back as
        // convertView.
        convertView.setTag(viewTag);
    }
    
    /**
     * Caches the three child views found by id in the inflated cell layout, so rebinding a
     * recycled cell needs no further findViewById calls.
     */
    public static class POIIconDisplayViewTag {
        private RelativeLayout rlRoot    = null;
        private TextView       tvPOIType = null;
        private ImageView      ivPOIIcon = null;
        
        public POIIconDisplayViewTag(View convertView) {
            this.rlRoot = (RelativeLayout) convertView.findViewById(R.id.rlDisplayPOIIconRoot);
            this.tvPOIType = (TextView) convertView.findViewById(R.id.tvPOIType);
            this.ivPOIIcon = (ImageView) convertView.findViewById(R.id.ivPOIIcon);
        }
        
        public ImageView getIvPOIIcon() {
            return ivPOIIcon;
        }
        
        public RelativeLayout getRlRoot() {
            return rlRoot;
        }
        
        public TextView getTvPOIType() {
            return tvPOIType;
        }
        
        public void setIvPOIIcon(ImageView ivPOIIcon) {
            this.ivPOIIcon = ivPOIIcon;
        }
        
        public void setRlRoot(RelativeLayout rlRoot) {
            this.rlRoot = rlRoot;
        }
        
        public void setTvPOIType(TextView tvPOIType) {
            this.tvPOIType = tvPOIType;
        }
        
    }
}
