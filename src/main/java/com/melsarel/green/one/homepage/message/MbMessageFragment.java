/*
 * Extends the message screen so that, after the base init, the presenter is pointed at the chat
 * target and the chat list is loaded. getChatDetail reloads the list after a 500 ms delay through
 * a handler.
 */
package com.melsarel.green.one.homepage.message;

import android.os.Handler;
import android.os.Message;

import com.obvifen.im.util.IMUtil;
import com.obvifen.lib.util.ChatUserUtils;

public class MbMessageFragment extends MessageFragment {
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mPresenter.getChatList(true);
        }
    };

    @Override
    public void init() {
        super.init();
        if (mPresenter != null) {
            // Type 1 chats look up a single member by ease id, while other types look up a group;
            // custom chats skip setting a target and load with false instead of true.
            if (chatType == 1) {
                if (IMUtil.isCustomChat(chatTo)) {
                    mPresenter.getChatList(false);
                    return;
                }
                mPresenter.setChatToMember(ChatUserUtils.getMemberByEaseId(chatTo));
            } else {
                mPresenter.setChatToGroup(ChatUserUtils.getGroup(chatTo));
            }
            mPresenter.getChatList(true);
        }

    }

    public void getChatDetail() {
        // The delayed empty message reaches handleMessage above, which reloads the chat list; the
        // no-argument Handler runs on the looper of the thread that created it.
        mHandler.sendEmptyMessageDelayed(0, 500);
    }
}
