/*
 * Holds one property and value row of the personal space screen, with the two text views taken
 * from the ids tv_class_info and tv_detail_info.
 */
package com.melsarel.green.one.adapter.holder;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.obvifen.lib.view.recycler.BaseViewHolder;
import com.melsarel.green.one.R;

/**
 * desc   : 我的空间
 */

public class MyZoneViewHolder extends BaseViewHolder {

    public AppCompatTextView tvProperty;    // 属性
    public AppCompatTextView tvValue;       // 值

    /**
     * Both views are found once per holder, so rebinding only changes their text.
     */
    public MyZoneViewHolder(View itemView, OnItemClick itemClick, OnItemLongClick itemLongClick) {
        super(itemView, itemClick, itemLongClick);
        tvProperty = (AppCompatTextView) itemView.findViewById(R.id.tv_class_info);
        tvValue = (AppCompatTextView) itemView.findViewById(R.id.tv_detail_info);
    }
}
