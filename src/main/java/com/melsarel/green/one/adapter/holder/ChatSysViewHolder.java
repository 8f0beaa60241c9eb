/*
 * System message row: the base class binds only the timestamp for these messages, and this class
 * then fills tv_sys_msg with the message content.
 */
package com.melsarel.green.one.adapter.holder;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.obvifen.base.log.LogMan;
import com.obvifen.im.model.SMessage;
import com.melsarel.green.one.R;

public class ChatSysViewHolder extends ChatBaseViewHolder {



    public ChatSysViewHolder(View itemView,OnItemClick isClickable, OnItemLongClick itemLongClick) {
        super(itemView, isClickable, itemLongClick);

        this.tvSysMsg = (AppCompatTextView) itemView.findViewById(R.id.tv_sys_msg);
    }

    public void onBindHolder(Context ct, SMessage mList, int position) {
        super.onBindHolder(ct, mList, position);
        LogMan.d(TAG, "sysmsg-onBindHolder->" + position);
        // Only chat type 2 sets the text; for other types the view is cleared.
        if (mList != null && mList.isSysMsg() && mList.getChatType() == 2) {
            if (this.tvSysMsg != null) {
                this.tvSysMsg.setText(mList.getContent());
            }
        } else if (this.tvSysMsg != null) {
            this.tvSysMsg.setText("");
        }
    }
}
