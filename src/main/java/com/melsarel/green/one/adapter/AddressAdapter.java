/*
 * Lists plain strings, one per row, in the platform's single-line layout, reusing recycled rows.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 一行一个地址（设备名或地址文字）
 */
public class AddressAdapter extends IMBaseAdapter {

	public AddressAdapter(Context context, List<String> addressNames) {
		super(context, addressNames);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, android.R.layout.simple_list_item_1, null);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText((String) getItem(position));
		return convertView;
	}
}
