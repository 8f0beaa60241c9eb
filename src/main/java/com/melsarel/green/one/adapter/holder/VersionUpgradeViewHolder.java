/*
 * Holds the title and description text views of a version-upgrade row, looked up once in the
 * constructor so the adapter can fill them on each bind without searching the view tree again.
 */
package com.melsarel.green.one.adapter.holder;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.obvifen.lib.view.recycler.BaseViewHolder;
import com.melsarel.green.one.R;

public class VersionUpgradeViewHolder extends BaseViewHolder {

    public AppCompatTextView ivTitle;
    public AppCompatTextView ivDesp;

    public VersionUpgradeViewHolder(View itemView, OnItemClick itemClick, OnItemLongClick itemLongClick) {
        super(itemView, itemClick, itemLongClick);

        ivTitle = (AppCompatTextView) itemView.findViewById(R.id.iv_title);
        ivDesp = (AppCompatTextView) itemView.findViewById(R.id.iv_desp);
    }
}
