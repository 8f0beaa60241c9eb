/*
 * Holds the avatar, name and delete-icon views for one selected-member item, exposing them as
 * public fields for the adapter to fill and wire up.
 */
package com.melsarel.green.one.adapter.holder;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.obvifen.lib.view.recycler.BaseViewHolder;
import com.melsarel.green.one.R;

/**
 * Note：群创建-选择讲课人-已选择成员ViewHolder
 */

public class GroupCreatorViewHolder extends BaseViewHolder{

    public AppCompatImageView imgAvatar;
    public AppCompatTextView tvName;
    public AppCompatImageView imgDeleteUser;

    /**
     * Views are looked up once here; any id missing from the inflated layout leaves its field
     * null.
     */
    public GroupCreatorViewHolder(View itemView, OnItemClick itemClick, OnItemLongClick itemLongClick) {
        super(itemView, itemClick, itemLongClick);
        imgAvatar = (AppCompatImageView) itemView.findViewById(R.id.img_avatar);
        tvName = (AppCompatTextView) itemView.findViewById(R.id.tv_name);
        imgDeleteUser = (AppCompatImageView) itemView.findViewById(R.id.img_delete_user);
    }
}
