/*
 * Holds the views of one conversation row in the message list, including its marker icons and the
 * pin and delete buttons revealed by a horizontal swipe menu layout.
 */
package com.melsarel.green.one.adapter.holder;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.TextView;

import com.obvifen.lib.view.circularImageView.CircularImageView;
import com.obvifen.lib.view.recycler.BaseViewHolder;
import com.obvifen.lib.view.recycler.swipeRecycler.SwipeHorizontalMenuLayout;
import com.melsarel.green.one.R;

/**
 * Note：消息列表ViewHolder
 */

public class MsgViewHolder extends BaseViewHolder {

    public CircularImageView ivGroupHead;   // 群组头像
    public TextView tvName;                 // 群名称
    public TextView tvLastMsg;              // 最新消息
    public TextView tvDate;                 // 消息时间
    public TextView btnTop;                 // 置顶/取消置顶
    public TextView btnDelete;              // 删除按钮
    /**
     * Found by the id swip_recyclerview and cast to SwipeHorizontalMenuLayout, so the layout must
     * declare that type under this id or the constructor throws ClassCastException.
     */
    public SwipeHorizontalMenuLayout swipeMenuLayout;
    public AppCompatTextView tvUnread;      // 消息未读
    public AppCompatImageView imgNoSound;   // 消息免打扰标志
    public AppCompatImageView imgRemind;    // 有@我标志
    public AppCompatImageView imgTop;       // 置顶标志


    /**
     * Each findViewById runs once per holder; ids absent from the layout leave the matching field
     * null, and the explicit casts throw if a view has another type.
     */
    public MsgViewHolder(View itemView, OnItemClick itemClick, OnItemLongClick itemLongClick) {
        super(itemView, itemClick, itemLongClick);
        ivGroupHead = (CircularImageView) itemView.findViewById(R.id.iv_group_head);
        tvName = (TextView) itemView.findViewById(R.id.tv_name);
        tvLastMsg = (TextView) itemView.findViewById(R.id.tv_msg);
        tvDate = (TextView) itemView.findViewById(R.id.tv_date);
        btnTop = (TextView) itemView.findViewById(R.id.bt_top);
        btnDelete = (TextView) itemView.findViewById(R.id.bt_delete);
        swipeMenuLayout = (SwipeHorizontalMenuLayout) itemView.findViewById(R.id.swip_recyclerview);
        tvUnread = (AppCompatTextView) itemView.findViewById(R.id.tv_unread);
        imgNoSound = (AppCompatImageView) itemView.findViewById(R.id.img_no_sound);
        imgRemind = (AppCompatImageView) itemView.findViewById(R.id.img_remind);
        imgTop = (AppCompatImageView) itemView.findViewById(R.id.img_top);

    }
}
