/*
 * Holds one notification setting row, a title text and a SwitchButton toggle, both public for the
 * adapter to fill and listen to.
 */
package com.melsarel.green.one.adapter.holder;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.obvifen.lib.view.recycler.BaseViewHolder;
import com.obvifen.lib.view.swb.SwitchButton;
import com.melsarel.green.one.R;

/**
 * Note：设置-通知ViewHolder
 */

public class SetNotificationViewHolder extends BaseViewHolder {

    public AppCompatTextView ivTitle;               // 标题
    public SwitchButton switchButton;               // 开关

    /**
     * Both views are found once here, so a recycled row reuses them and only their text and switch
     * state need rebinding.
     */
    public SetNotificationViewHolder(View itemView, OnItemClick itemClick, OnItemLongClick itemLongClick) {
        super(itemView, itemClick, itemLongClick);
        ivTitle = (AppCompatTextView) itemView.findViewById(R.id.iv_title);
        switchButton = (SwitchButton) itemView.findViewById(R.id.btn_switch);
    }
}
