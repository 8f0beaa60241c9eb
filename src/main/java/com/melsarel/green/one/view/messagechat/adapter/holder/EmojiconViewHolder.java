/*
 * Looks up the iv_expression ImageView once for an emoji cell and passes both click listeners to
 * BaseViewHolder. A layout without that id leaves imageView null.
 */
package com.melsarel.green.one.view.messagechat.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import com.obvifen.lib.view.recycler.BaseViewHolder;
import com.melsarel.green.one.R;

public class EmojiconViewHolder extends BaseViewHolder {

    public ImageView imageView;
    
    public EmojiconViewHolder(View itemView, OnItemClick onItemClick,
            OnItemLongClick onItemLongClick) {
        super(itemView, onItemClick, onItemLongClick);
        imageView = (ImageView) itemView.findViewById(R.id.iv_expression);
    }

}
