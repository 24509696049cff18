/*
 * Turns the nearby-search category list into checkbox rows for multi-select. Row names come from
 * the list given through setList, and checked states come from the controller's shared selection
 * list. Each tap updates that selection and hands control back to the controller, which saves it
 * and notifies its handler.
 */
package com.caltazo.navi.nearby;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Toast;

import com.caltazo.navi.R;

import java.util.List;

public class NearbyCardCateSelectListAdapter extends BaseAdapter  {
	private Context context = null;
	private List<NearbyCardController.CatItem> list = null;
	private LayoutInflater layoutInflater;
	private List<Boolean> cateSelectedList;
	
	public NearbyCardCateSelectListAdapter(Context context) {
		super();
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
		// This is the controller's own field, so setCateSelect changes appear here the next time a
		// row is bound.
		cateSelectedList = NearbyCardController.getInstance().getCateSelectList();
	}
	
	@Override
	public int getCount() {
		// setList must be called before the adapter is queried, because count and items read list
		// directly.
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_adapter_nearby_cateselect, parent, false);
		}
		
		final ViewHolder holder = new ViewHolder();
		final int checkPosintion = position;
		
		holder.cate = (CheckBox)convertView.findViewById(R.id.cbNearbyCate);
		holder.cate.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The selected rows are counted to keep at least one. With three selected, tapping
				// a checked row gives count 3 and unchecks it; with only this row checked, count 1
				// keeps it checked and shows the toast.
				int count = 0;
				boolean check = NearbyCardController.getInstance().getCateSelect(checkPosintion);
				for(int i=0;i<NearbyCardController.getInstance().getCateSelectList().size();i++)
				{
					if(NearbyCardController.getInstance().getCateSelect(i))
					{
						count++;
					}
				}
				// 至少要保留一個選取的類別
				if(count <= 1 && check == true)
				{ 	
					holder.cate.setChecked(check);
					NearbyCardController.getInstance().setCateSelect(checkPosintion, check);
					Toast.makeText(context, R.string.nearby_search_multi_choice_minimum, Toast.LENGTH_SHORT).show();
				}
				else
				{
					holder.cate.setChecked(!check);
					NearbyCardController.getInstance().setCateSelect(checkPosintion, check?false:true);
				}
				
				// Runs in both branches, so even a refused uncheck saves the selection and sets
				// the saved mode to multi.
				NearbyCardController.getInstance().changeCateSelect();
			}
		});
		
		convertView.setTag(holder);

		holder.cate.setText(list.get(position).getName());
		holder.cate.setChecked(cateSelectedList.get(position));
		return convertView;
	}
	
	public void setList(List<NearbyCardController.CatItem> list) {
		this.list = list;
	}

	private class ViewHolder {
		CheckBox cate;
	}
}
