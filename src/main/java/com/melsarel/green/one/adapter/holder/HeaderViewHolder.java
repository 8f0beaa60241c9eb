/*
 * Holds one collapsible header row of a member list. initDivider hides the divider only for
 * position 0, and setExpand keeps isExpanded in step with the arrow's rotation.
 */
package com.melsarel.green.one.adapter.holder;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.obvifen.lib.view.recycler.BaseViewHolder;
import com.melsarel.green.one.R;

/**
 * Note：成员列表ViewHolder
 */

public class HeaderViewHolder extends BaseViewHolder {

    /**
     * Starts false, matching an unrotated arrow; only setExpand should change it, so the flag and
     * the arrow stay in step.
     */
    public boolean isExpanded;
    public AppCompatCheckBox cb;                    // 多选框
    public AppCompatTextView tvName;                // 用户名
    public AppCompatImageView ivArrow;              // 展开/折叠图标
    public View divider;                            // 分隔线

    public HeaderViewHolder(View itemView, BaseViewHolder.OnItemClick itemClick, OnItemLongClick itemLongClick) {
        super(itemView, itemClick, itemLongClick);
        cb = (AppCompatCheckBox) itemView.findViewById(R.id.cb);
        tvName = (AppCompatTextView) itemView.findViewById(R.id.tv_name);
        ivArrow = (AppCompatImageView) itemView.findViewById(R.id.iv_arrow);
        divider = itemView.findViewById(R.id.view_divider);
    }

    public void initDivider(int pos) {
        divider.setVisibility(pos == 0 ? View.GONE : View.VISIBLE);
    }


    /**
     * Rotates only on a real change, so repeated calls with the same value do nothing; true turns
     * the arrow to 180 degrees and false brings it back to 0.
     */
    public void setExpand(boolean expand) {
        if (isExpanded != expand) {
            isExpanded = expand;
            ivArrow.setRotation(isExpanded ? 180 : 0);
        }
    }
}
