/*
 * Fills a popup list with text items from the constructor's list, each paired with an icon drawn
 * from a resource array. Which icon array is used depends on the type argument and on the
 * "userRoseId" value in shared preferences.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.lib.util.SharedPreferenceUtil;

import java.util.List;

public class HomeListPopuAdapter extends IMBaseAdapter {

	private Context mContext;
	private Resources mResources;
	/**
	 * Read once in the constructor from shared preferences, with 0 as the default.
	 */
	private int userRoseId;
	// 列表各项的图标
	private Drawable[] homeListImageItems;

	public HomeListPopuAdapter(Context ctx, List<String> arrayData, int type) {
		super(ctx, arrayData);
		mResources = ctx.getResources();
		this.mContext = ctx;
		userRoseId = SharedPreferenceUtil.getInt(ctx, "userRoseId", 0);
		
		initMicDrawable(type);
	}

	/**
	 * Only type 0 loads icons. Any other type leaves homeListImageItems null, and rows then show
	 * text only.
	 */
	private void initMicDrawable(int type) {
		TypedArray ar = null;
		switch (type) {
		case 0:
			ar = mResources.obtainTypedArray(R.array.homeListImageItems);
			if (userRoseId == 2) {
				// The first array is released before being replaced with the student one, because
				// the final recycle below only covers whichever array ar points to at the end.
				ar.recycle();
				ar = mResources.obtainTypedArray(R.array.homeStudentListImageItems);
			}
			int len = ar.length();
			homeListImageItems = new Drawable[len];
			for (int i = 0; i < len; i++) {
				// Each drawable is resolved once here, so getView only indexes into the array.
				homeListImageItems[i] = mResources.getDrawable(ar.getResourceId(i, 0));
			}
			break;
		}

		if (ar != null) {
			ar.recycle(); // 回收TypedArray
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_home_list_popu_item, null);
			new ViewHolder(convertView);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		//得到当前位置的item数据
		String itemName = (String) getItem(position);
		if (homeListImageItems != null) {
			// Icons are indexed by row position, so the icon array needs at least as many entries
			// as the text list.
			holder.ivHomeItemIcon.setImageDrawable(homeListImageItems[position]);
		}

		holder.ivHomeItemName.setText(itemName);

		return convertView;
	}

	private class ViewHolder {
		ImageView ivHomeItemIcon;
		TextView ivHomeItemName;

		public ViewHolder(View view) {
			ivHomeItemIcon = (ImageView) view.findViewById(R.id.iv_home_item_icon);
			ivHomeItemName = (TextView) view.findViewById(R.id.tv_home_item_name);
			view.setTag(this);
		}
	}

}
