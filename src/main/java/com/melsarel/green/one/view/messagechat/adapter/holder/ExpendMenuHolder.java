/*
 * Looks up the ImageView with id image once for a menu cell and passes both listeners to
 * BaseViewHolder. A layout without that id leaves mImageView null.
 */
package com.melsarel.green.one.view.messagechat.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import com.obvifen.lib.view.recycler.BaseViewHolder;
import com.melsarel.green.one.R;

public class ExpendMenuHolder extends BaseViewHolder {
    
   public ImageView mImageView;
    
    public ExpendMenuHolder(View itemView, OnItemClick onItemClick, OnItemLongClick onItemLongClick) {
        super(itemView, onItemClick, onItemLongClick);
        mImageView = (ImageView) itemView.findViewById(R.id.image);
    }
    
}
