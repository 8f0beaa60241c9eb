/*
 * Receives messages from GMMessageService, acknowledges each on its TCP channel and hands it to
 * the registered IMessageCallback listeners as an SMessage. A message with a resource ID first has
 * its body rebuilt from the extended body before delivery. Listeners live in a static
 * copy-on-write list. The shared SDK listener is registered on every new addition, and clear
 * empties both the service listeners and the list.
 */
package com.obvifen.im.event;

import com.green.messenger.core.service.event.MessageListener;
import com.green.messenger.core.service.message.impl.GMMessageService;
import com.green.messenger.core.service.transport.TCPChannel;
import com.green.messenger.model.Message;
import com.green.messenger.model.impl.GMBody;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.im.model.SMessage;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 监听消息
 */
public class GMFMessageListener {

    private static CopyOnWriteArrayList<IMessageCallback> sListeners = new CopyOnWriteArrayList<>();
    private static MessageListener sLxListener = new MessageListener() {

        // The ACK is sent before any handling, so the message is acknowledged even if a listener
        // throws.
        @Override
        public synchronized void onMessage(Message message, TCPChannel tcpChannel) {
            //收到消息后给通讯发送ACK确认收到
            tcpChannel.sendACK(message);
            if (StringUtil.isNullOrInfiniteEmpty(message.getResourceId())){
                handoutMessage(message);
                //这里是短指令
            }else{//如果有资源ID，则表示是长指令
                LogMan.writeToSdCard("GMFMessage", "收到长指令ID："+message.getResourceId(), true);
                // Rebuilds the body from the extended body, so handoutMessage reads its content
                // from getExtBody rather than the original body.
                message.setBody(new GMBody(message.getExtBody()));
                handoutMessage(message);
            }
        }

        private synchronized void handoutMessage(Message message) {
            for (IMessageCallback callback : sListeners) {
                // A new SMessage is built for each listener, so listeners never share one
                // instance.
                SMessage msg = new SMessage();
                msg.setChatFrom(message.getFrom());
                msg.setChatTo(message.getTo());
                msg.setContent(message.getBody().getContent());
                msg.setGmfMessage(message);
                LogMan.writeToSdCard("GMFMessage", message.getBody().getContent() + "\n", true);
                callback.onMessage(msg);
            }
        }
    };

    /**
     * Null and duplicate callbacks are skipped; the shared SDK listener is added to
     * GMMessageService on every new addition.
     */
    public static synchronized void addListener(IMessageCallback callback) {
        if (callback != null && !sListeners.contains(callback)) {
            sListeners.add(callback);
            GMMessageService.getInstance().addListener(sLxListener);
        }
    }

    /**
     * Only removes the callback from the list; the SDK listener stays registered with
     * GMMessageService even when the list becomes empty.
     */
    public static synchronized void removeListener(IMessageCallback callback) {
        if (callback != null) {
            int index = sListeners.indexOf(callback);
            if (index != -1) {
                sListeners.remove(index);
            }
        }
    }

    /**
     * Clears every listener on GMMessageService, not only the shared one added here, and then
     * empties the local list.
     */
    public static void clear() {
        GMMessageService.getInstance().clearListeners();
        sListeners.clear();
    }

    public interface IMessageCallback {
        void onMessage(SMessage message);
    }
}
