/*
 * Holds one settings row with a title, a trailing arrow icon and a tip text, exposed as public
 * fields for the adapter to set.
 */
package com.melsarel.green.one.adapter.holder;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.obvifen.lib.view.recycler.BaseViewHolder;
import com.melsarel.green.one.R;

/**
 * Note：设置提示ViewHolder
 */

public class SettingViewHolder extends BaseViewHolder {
    public AppCompatTextView tvTitle;       // 标题
    public AppCompatImageView ivArrow;      // 箭头
    public AppCompatTextView tvTip;         // 提示内容

    /**
     * Each view is looked up once per holder; an id missing from the layout leaves its field null.
     */
    public SettingViewHolder(View itemView, OnItemClick itemClick, OnItemLongClick itemLongClick) {
        super(itemView, itemClick, itemLongClick);
        tvTitle = (AppCompatTextView) itemView.findViewById(R.id.tv_title);
        ivArrow = (AppCompatImageView) itemView.findViewById(R.id.iv_arrow);
        tvTip = (AppCompatTextView) itemView.findViewById(R.id.tv_tip);
    }
}
