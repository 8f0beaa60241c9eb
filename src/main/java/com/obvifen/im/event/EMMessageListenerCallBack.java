/*
 * Sends chat messages from the EMClient chat manager to app listeners kept in a static
 * copy-on-write list. One shared SDK listener turns each batch of EMMessage objects into SMessage
 * objects through IMUtil and forwards the batch. Add and remove register or unregister that
 * listener with the chat manager, synchronized on the class.
 */
package com.obvifen.im.event;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.obvifen.base.log.LogMan;
import com.obvifen.im.model.SMessage;
import com.obvifen.im.util.IMUtil;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

/**
 * 全局聊天监听
 */
public class EMMessageListenerCallBack {

    /**
     * App-facing message events; the SDK read and delivered callbacks arrive as the read-ack and
     * delivery-ack methods.
     */
    public interface IEMMessageListener {
        void onMessageReceived(List<SMessage> messages);

        void onCmdMessageReceived(List<SMessage> messages);

        void onMessageDeliveryAckReceived(List<SMessage> message);

        void onMessageReadAckReceived(List<SMessage> messages);

        void onMessageChanged(SMessage message, Object change);
    }

    private static CopyOnWriteArrayList<IEMMessageListener> listeners = new CopyOnWriteArrayList<>();

     static EMMessageListener msgListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for(EMMessage emMessage:messages){
                // Each incoming message body is logged before any listener is called.
                LogMan.d("EMMessageListenerCallBack","original onMessageReceived ===== 》" + emMessage.getBody().toString());
            }
            for (IEMMessageListener listener : listeners) {
                // The batch is converted again inside the loop, so each listener gets its own
                // list; with three listeners the same messages are converted three times.
                listener.onMessageReceived(IMUtil.eMsgToSMsg(messages));
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            for (IEMMessageListener listener : listeners) {
                listener.onCmdMessageReceived(IMUtil.eMsgToSMsg(messages));
            }
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
            for (IEMMessageListener listener : listeners) {
                // The SDK read callback maps to onMessageReadAckReceived, and the delivered
                // callback below maps to onMessageDeliveryAckReceived.
                listener.onMessageReadAckReceived(IMUtil.eMsgToSMsg(messages));
            }
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
            for (IEMMessageListener listener : listeners) {
                listener.onMessageDeliveryAckReceived(IMUtil.eMsgToSMsg(messages));
            }
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
            for (IEMMessageListener listener : listeners) {
                // Each listener gets a new SMessage wrapping the same EMMessage, while the change
                // object is shared.
                listener.onMessageChanged(new SMessage(message), change);
            }
        }
    };

    /**
     * Null and duplicate listeners are skipped; the SDK listener is handed to the chat manager on
     * every new addition.
     */
    public static synchronized void addListener(IEMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            EMClient.getInstance().chatManager().addMessageListener(msgListener);
        }
    }

    /**
     * Unregisters the SDK listener from the chat manager whenever the list is empty after the
     * call, even if nothing was removed.
     */
    public static synchronized void removeListener(IEMMessageListener listener) {

        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
        if (listeners.isEmpty()) {
            EMClient.getInstance().chatManager().removeMessageListener(msgListener);
        }
    }
}
