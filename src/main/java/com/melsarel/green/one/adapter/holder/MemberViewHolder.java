/*
 * Holds one member row that can carry a section title above it. setHeadTitle and hideHeadTitle
 * switch between two forms. The titled form shows the title and title divider and hides the top
 * divider; the plain form does the reverse, so after either call exactly one divider is visible.
 * parentPosition and childPosition record where the row sits in a two-level list, and
 * switchPickMode shows the checkbox for multi-select.
 */
package com.melsarel.green.one.adapter.holder;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obvifen.lib.view.recycler.BaseViewHolder;
import com.melsarel.green.one.R;

/**
 * Note：成员列表ViewHolder
 */

public class MemberViewHolder extends BaseViewHolder{

    /**
     * Set through setParentPosition and setChildPosition; nothing in this holder reads them, so
     * they only carry the row's position pair for code that handles the holder.
     */
    public int parentPosition;
    public int childPosition;

    private View dividerTop;                        // 顶部分隔线
    private View dividerTitle;                      // 标题分隔线
    public AppCompatTextView tvHeadTitle;           // 标题
    public AppCompatImageView mIvAvatar;            // 用户头像
    public TextView tvName;                         // 用户名
    public AppCompatTextView tvTags;                // 标签
    public AppCompatImageView ivLocaiton;           // 位置标志
    public AppCompatCheckBox cb;                    // 多选框

    public MemberViewHolder(View itemView, OnItemClick itemClick, OnItemLongClick itemLongClick) {
        super(itemView, itemClick, itemLongClick);
        dividerTop = itemView.findViewById(R.id.view_divider_top);
        dividerTitle = itemView.findViewById(R.id.view_divider_title);
        tvHeadTitle = (AppCompatTextView) itemView.findViewById(R.id.tv_head_title);
        mIvAvatar = (AppCompatImageView) itemView.findViewById(R.id.iv_group_head);
        tvName = (AppCompatTextView) itemView.findViewById(R.id.tv_name);
        tvTags = (AppCompatTextView) itemView.findViewById(R.id.tv_tags);
        ivLocaiton = (AppCompatImageView) itemView.findViewById(R.id.iv_location);
        cb = (AppCompatCheckBox) itemView.findViewById(R.id.cb);
        // With clicking turned off, a tap on the checkbox does not toggle it by itself; its
        // checked state is left to code.
        cb.setClickable(false);

        // Returning true consumes every touch on the title, so touches on it do not reach the
        // row's own click handling.
        tvHeadTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void setParentPosition(int pos) {
        parentPosition = pos;
    }

    public void setChildPosition(int pos) {
        childPosition = pos;
    }

    public void setHeadTitle(String title) {
        tvHeadTitle.setText(title);
        tvHeadTitle.setVisibility(View.VISIBLE);
        setDivider(false);
        setTitleDivider(true);
    }

    public void setTitleDivider(boolean bVisible) {
        dividerTitle.setVisibility(bVisible ? View.VISIBLE : View.GONE);
    }

    public void setDivider(boolean bVisible) {
        dividerTop.setVisibility(bVisible ? View.VISIBLE : View.GONE);
    }

    public void hideHeadTitle() {
        tvHeadTitle.setVisibility(View.GONE);
        setDivider(true);
        setTitleDivider(false);
    }

    /**
     * GONE rather than INVISIBLE, so outside pick mode the row lays out without the checkbox's
     * space.
     */
    public void switchPickMode(boolean pick) {
        cb.setVisibility(pick ? View.VISIBLE : View.GONE);
    }
}
