package com.melsarel.green.one.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter.
 */
public interface WheelViewAdapter {

	/**
	 * Gets items count
	 *
	 * @return the count of wheel items
	 */
	public int getItemsCount();

	/**
	 * Gets a wheel item by index.
	 *
	 * @param index the item index
	 * @param convertView the wheel item View that can be reused. Can be <code>null</code> if no item views are
	 * reusable
	 * @param parent the wheel
	 * @return the wheel item View
	 */
	public View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * Gets an empty item view, can adapter's external look when data set in wheel view has ended.
	 *
	 * @param convertView reused view or <code>null</code>
	 * @param parent parent view
	 * @return empty item view, can adapter's external look when data set in wheel view has ended
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * Register an observer that is called when changes happen to the data used by this adapter.
	 * @param observer the object that gets notified when the data set changes.
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister an observer that has previously been registered with this adapter via {@link #registerDataSetObserver}.
	 * @param observer the object to unregister
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);

}
