/*
 * Attaches a status callback to an outgoing EMMessage, reporting success, error and progress to an
 * ICallback with the message wrapped as an SMessage.
 */
package com.obvifen.im.event;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;
import com.obvifen.im.model.SMessage;

/**
 * 消息监听
 */
public class EMMsgStatusCallBack {

    /**
     * With a null callback the message is left as it is and no status callback is set on it.
     */
    public static void addMsgStatusListener(EMMessage msg, ICallback callback) {
        // Video, location and file messages are sent without a callback.
        if (callback == null) {
            return;
        }
        msg.setMessageStatusCallback(new EMCallBack() {
            private SMessage mMsg;
            // Wraps the message lazily on the first status event, then reuses that one SMessage
            // for every later progress, success or error report.
            private SMessage getMsg() {
                if (mMsg == null) {
                    mMsg = new SMessage(msg);
                }
                return mMsg;
            }

            @Override
            public void onSuccess() {
                callback.onSuccess(getMsg());
            }

            @Override
            public void onError(int error, String tips) {
                callback.onError(getMsg(), error, tips);
            }

            @Override
            public void onProgress(int progress, String status) {
                callback.onProgress(getMsg(), progress, status);
            }
        });
    }

    public interface ICallback {
        void onSuccess(SMessage message);
        void onError(SMessage message, int error, String msg);
        void onProgress(SMessage message, int progress, String status);
    }
}
