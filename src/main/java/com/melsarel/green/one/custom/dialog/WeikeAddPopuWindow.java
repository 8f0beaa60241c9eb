/*
 * Full-width popup list offering two ways to add a lesson video: record a new one or pick a local
 * video. Each row is built with a title, a description and an icon name for the adapter. A tap
 * closes the popup and reports the row to the listener.
 */
package com.melsarel.green.one.custom.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melsarel.green.one.adapter.WeikeAddPopuAdapter;
import com.melsarel.green.one.entity.WeikeAddPopupEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加微课的方式：0 录制新微课，1 选择本地视频；选中后通知 OnAddWeikeSelectListener(位置, 方式)
 */
public class WeikeAddPopuWindow extends PopupWindow {

	public interface OnAddWeikeSelectListener {
		void select(int position, int type);
	}

	private OnAddWeikeSelectListener listener;

	public WeikeAddPopuWindow(Context context) {
		super(context);
		final List<WeikeAddPopupEntity> items = new ArrayList<WeikeAddPopupEntity>();
		// The icon is given by name, not by resource id.
		items.add(item("录制微课", "用画板录制一节新微课", "ic_menu_edit"));
		items.add(item("本地视频", "从手机里选择一段视频", "ic_menu_gallery"));
		ListView listView = new ListView(context);
		listView.setAdapter(new WeikeAddPopuAdapter(context, items));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (listener != null) {
					// The position is used for both arguments, so type is 0 for recording and 1
					// for a local video; reordering the rows changes both values.
					listener.select(position, position);
				}
			}
		});
		setContentView(listView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable together with a background drawable let a tap outside or
		// back close the popup.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
	}

	private static WeikeAddPopupEntity item(String title, String desc, String ico) {
		WeikeAddPopupEntity entity = new WeikeAddPopupEntity();
		entity.setTitle(title);
		entity.setDesc(desc);
		entity.setIco(ico);
		return entity;
	}

	public void setOnAddWeikeSelectListener(OnAddWeikeSelectListener listener) {
		this.listener = listener;
	}
}
