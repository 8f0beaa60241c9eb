/*
 * Drop-down popup list whose entries depend on type: type 1 gives the two group entries, 3 and 4 a
 * leave or delete entry, and any other type, 2 included, a cancel entry, each of the last three
 * followed by a forward entry. A tap closes the popup and reports the position and the type as a
 * string.
 */
package com.melsarel.green.one.custom.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melsarel.green.one.adapter.HomeListPopuAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * 标题栏右上角的下拉菜单。type 1：群组（创建、搜索）；2、3、4：约课详情（无操作/退出/删除，转发）
 */
public class HomeTopbarListPopuWindow extends PopupWindow {

	public interface OnHomeSelectListener {
		void select(int position, String type);
	}

	private final int type;
	private OnHomeSelectListener listener;

	public HomeTopbarListPopuWindow(Context context, int type) {
		super(context);
		this.type = type;
		ListView listView = new ListView(context);
		listView.setAdapter(new HomeListPopuAdapter(context, items(type), type));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (listener != null) {
					// The type is passed as text, e.g. type 3 and the second row give select(1,
					// "3").
					listener.select(position, String.valueOf(HomeTopbarListPopuWindow.this.type));
				}
			}
		});
		setContentView(listView);
		// 160 dp in pixels, e.g. 320 at density 2.
		setWidth((int) (160 * context.getResources().getDisplayMetrics().density));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Focusable and outside-touchable together with a background drawable let a tap outside or
		// back close the popup.
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
	}

	private static List<String> items(int type) {
		switch (type) {
		case 1:
			return Arrays.asList("创建群组", "搜索群组");
		case 3:
			return Arrays.asList("退出约课", "转发");
		case 4:
			return Arrays.asList("删除约课", "转发");
		default:
			return Arrays.asList("取消", "转发");
		}
	}

	public void setOnHomeSelectListener(OnHomeSelectListener listener) {
		this.listener = listener;
	}
}
