/*
 * Supplies wheel item labels from a list, showing the name for AreasModel entries and the toString
 * text for anything else.
 */
package com.melsarel.green.one.custom.view.wheel.adpter;

import android.content.Context;

import com.melsarel.green.one.entity.db.AreasModel;

import java.util.List;

/**
 * 字符串数组型ADAPTER
 *
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    // items
    private List<T> items;

    /**
     * 构造函数
     * @param context
     * @param items  
     */
    public ArrayWheelAdapter(Context context, List<T> items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        CharSequence itemText = null;
        // An index outside the list yields null; for example, with three items, both index 3 and
        // index -1 return null.
        if (index >= 0 && index < items.size()) {
            T item = items.get(index);
            if (item instanceof AreasModel) {
                itemText = ((AreasModel) item).getName();
            } else {
                itemText = item.toString();
            }
        }
        return itemText;
    }

    @Override
    public int getItemsCount() {
        // A null list counts as zero items.
        return items == null ? 0 : items.size();
    }

}
