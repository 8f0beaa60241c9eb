/*
 * Binds extend-menu entries to image cells. onCreateHolder inflates the layout id given to the
 * constructor against the parent but does not attach it. It passes both the click and the
 * long-click listeners to each holder. onBindHolder only sets each item's image field as a
 * drawable resource.
 */
package com.melsarel.green.one.view.messagechat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvifen.lib.adapter.BaseAdapter;
import com.melsarel.green.one.view.messagechat.adapter.holder.ExpendMenuHolder;
import com.melsarel.green.one.view.messagechat.menu.MessageChatExtendMenu;

import java.util.List;

public class ExpendMenuAdapter extends BaseAdapter<MessageChatExtendMenu.ChatMenuItemModel, ExpendMenuHolder> {

    public ExpendMenuAdapter(Context context, List<MessageChatExtendMenu.ChatMenuItemModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }
    
    @Override
    public ExpendMenuHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(iContext).inflate(iItemViewResId, parent, false);
        return new ExpendMenuHolder(view, iItemClick, iItemLongClick);
    }
    
    @Override
    public void onBindHolder(ExpendMenuHolder viewHolder, int position) {
        MessageChatExtendMenu.ChatMenuItemModel item = (MessageChatExtendMenu.ChatMenuItemModel)getItem(position);
        viewHolder.mImageView.setImageResource(item.image);
    }

}
