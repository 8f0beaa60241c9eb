/*
 * Supplies wheel-picker labels from a generic list, showing AreasModel items by their name and any
 * other item through toString. getItemsCount treats a null list as having zero items.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;

import com.melsarel.green.one.custom.view.wheel.adpter.AbstractWheelTextAdapter;
import com.melsarel.green.one.entity.db.AreasModel;

import java.util.List;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter{
	// items
	private List<T> items;


    public ArrayWheelAdapter(Context context, List<T> items) {
        super(context);
        
        this.items = items;
    }

	@Override
	public CharSequence getItemText(int index) {
		CharSequence itemTitle = null;
		if (index >= 0 && index < items.size()) {
		    T item = items.get(index);
		    // Area entries are labelled by getName; for a list of three areas, index 1 yields the
		    // second area's name and index 3 yields null.
		    if(item instanceof AreasModel){
		        itemTitle = ((AreasModel)item).getName();
		    }else{
		        itemTitle = item.toString();
		    }
		}
		
		return itemTitle;
	}


	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.size();
	}

}
