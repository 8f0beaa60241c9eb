/*
 * Holds an image view and a checkbox for one item of a picture-selection list, passing the click
 * and long-click callbacks on to the base holder.
 */
package com.obvifen.wisdom.classroom.adapter.holder;

import android.view.View;
import android.widget.CheckBox;

import com.obvifen.lib.view.SelectedImageView;
import com.obvifen.lib.view.recycler.BaseViewHolder;
import com.obvifen.wisdom.classroom.R;

public class SelectPicViewHolder extends BaseViewHolder {

    public SelectedImageView img;
    public CheckBox cb;

    public SelectPicViewHolder(View itemView, OnItemClick itemClick, OnItemLongClick itemLongClick) {
        super(itemView, itemClick, itemLongClick);
        img = (SelectedImageView) itemView.findViewById(R.id.img);
        cb = (CheckBox) itemView.findViewById(R.id.cb);
    }
}
