/*
 * A four-column grid whose cells are ChatMenuItemModel entries added through registerMenuItem. A
 * click looks up the model at the clicked position and passes its id and the clicked view to that
 * item's own listener, so each item can have a different handler.
 */
package com.melsarel.green.one.view.messagechat.menu;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.melsarel.green.one.R;
import com.melsarel.green.one.view.messagechat.adapter.ExpendMenuAdapter;
import com.obvifen.lib.view.recycler.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天输入框下方的扩展菜单（拍照、相册等），点击时把菜单项 id 交给监听者
 */
public class MessageChatExtendMenu extends RecyclerView {

	private static final int COLUMNS = 4;

	/**
	 * Cells appear in registration order, and duplicate ids are kept as separate cells.
	 */
	private final List<ChatMenuItemModel> items = new ArrayList<ChatMenuItemModel>();
	private final ExpendMenuAdapter adapter;

	public MessageChatExtendMenu(Context context) {
		this(context, null);
	}

	public MessageChatExtendMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutManager(new GridLayoutManager(context, COLUMNS));
		adapter = new ExpendMenuAdapter(context, items, R.layout.msg_chat_extend_menu_item);
		adapter.setItemClick(new BaseViewHolder.OnItemClick() {
			@Override
			public void onItemClick(View view, int position) {
				ChatMenuItemModel item = items.get(position);
				// An item registered with a null listener is shown but ignores clicks.
				if (item.clickListener != null) {
					item.clickListener.onChatExpendMenuClick(item.id, view);
				}
			}
		});
		setAdapter(adapter);
	}

	/** 加一个菜单项 */
	public void registerMenuItem(String name, int drawableRes, int itemId, MessageChatExtendMenuItemClickListener listener) {
		ChatMenuItemModel item = new ChatMenuItemModel();
		item.name = name;
		item.image = drawableRes;
		item.id = itemId;
		item.clickListener = listener;
		items.add(item);
		// Each registration redraws the whole grid rather than inserting a single cell.
		adapter.notifyDataSetChanged();
	}

	public interface MessageChatExtendMenuItemClickListener {
		void onChatExpendMenuClick(int itemId, View view);
	}

	/**
	 * Plain holder filled by registerMenuItem; image holds a drawable resource id.
	 */
	public static class ChatMenuItemModel {
		String name;
		public int image;
		int id;
		MessageChatExtendMenuItemClickListener clickListener;
	}
}
