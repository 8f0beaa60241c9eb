/*
 * Supplies wheel-picker labels from a generic list: CharSequence items are used as they are, and
 * any other item is shown through toString. getItemsCount treats a null list as empty.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;

import com.melsarel.green.one.custom.view.wheel.adpter.AbstractWheelTextAdapter;

import java.util.List;

public class ArrayStringAdapter<T> extends AbstractWheelTextAdapter{
	// items
	private List<T> items;


    public ArrayStringAdapter(Context context, List<T> items) {
        super(context);
        
        this.items = items;
    }

	@Override
	public CharSequence getItemText(int index) {
		CharSequence itemTitle = null;
		// An index outside the range 0 to size minus 1 yields null; for a three-item list, index 3
		// returns null.
		if (index >= 0 && index < items.size()) {
		    T item = items.get(index);
		    if(item instanceof CharSequence){
	            itemTitle = (CharSequence) item;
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
