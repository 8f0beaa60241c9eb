/*
 * A grid of emoticons, seven per row, whose last cell is a delete key. show rebuilds the list each
 * time from DefaultEmojiconDatas and appends a placeholder Emojicon whose text is DELETE_TEXT.
 * Clicks go to the listener from MessageEmojiconMenuBase: the placeholder calls
 * onDeleteImageClicked and every other cell calls onExpressionClicked.
 */
package com.melsarel.green.one.view.messagechat.emoj;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melsarel.green.one.R;
import com.melsarel.green.one.view.messagechat.adapter.EmojiconGridAdapter;
import com.melsarel.green.one.view.messagechat.utils.DefaultEmojiconDatas;
import com.obvifen.lib.homepage.message.model.Emojicon;
import com.obvifen.lib.view.recycler.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情菜单：默认表情（assets/expression.plist）排成网格，最后一格是删除键
 */
public class MessageEmojiconMenu extends MessageEmojiconMenuBase {

	private static final int COLUMNS = 7;
	/** EmojiconGridAdapter 把这个表情文字画成删除键 */
	private static final String DELETE_TEXT = "em_delete_delete_expression";

	/**
	 * Backing list shared with the adapter. Only show fills it, so the grid stays empty until show
	 * is called.
	 */
	private final List<Emojicon> emojicons = new ArrayList<Emojicon>();
	private final EmojiconGridAdapter adapter;

	public MessageEmojiconMenu(Context context) {
		super(context);
		// 表情在后台读出，建菜单时先开始读
		DefaultEmojiconDatas.getInstance(context);
		RecyclerView grid = new RecyclerView(context);
		grid.setLayoutManager(new GridLayoutManager(context, COLUMNS));
		adapter = new EmojiconGridAdapter(context, emojicons, R.layout.msg_row_expression);
		adapter.setItemClick(new BaseViewHolder.OnItemClick() {
			@Override
			public void onItemClick(View view, int position) {
				// Clicks are dropped when no listener is set.
				if (listener == null) return;
				Emojicon emojicon = emojicons.get(position);
				if (DELETE_TEXT.equals(emojicon.getEmojiText())) {
					listener.onDeleteImageClicked();
				} else {
					listener.onExpressionClicked(emojicon);
				}
			}
		});
		grid.setAdapter(adapter);
		addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** 显示默认表情和删除键；读完的表情列表每次显示时再取 */
	public void show() {
		// Cleared first so that repeated calls to show don't duplicate the emoticons or the delete
		// cell.
		emojicons.clear();
		emojicons.addAll(DefaultEmojiconDatas.getInstance(getContext()).getEmojiconList());
		Emojicon delete = new Emojicon();
		delete.setEmojiText(DELETE_TEXT);
		emojicons.add(delete);
		adapter.notifyDataSetChanged();
		setVisibility(VISIBLE);
	}
}
