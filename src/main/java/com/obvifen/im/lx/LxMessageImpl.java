/*
 * Implements messaging on the GM messenger services, where text sending and listener registration
 * do the work. createTxtSendMessage builds a GMMessage from the argument map and sends it through
 * GMMessageService, either as a normal message or as a heartbeat. It turns the service's result
 * into an SMessage success or a fixed-text error on the caller's ICallback. Listeners are
 * registered through the static GMFMessageListener methods, filtered by type.
 */
package com.obvifen.im.lx;

import com.green.framework.util.share.ShareUtil;
import com.green.messenger.core.service.event.MessageCallback;
import com.green.messenger.core.service.message.impl.GMMessageService;
import com.green.messenger.model.Body;
import com.green.messenger.model.Message;
import com.green.messenger.model.impl.GMBody;
import com.green.messenger.model.impl.GMMessage;
import com.obvifen.base.log.LogMan;
import com.obvifen.im.event.EMMsgStatusCallBack;
import com.obvifen.im.event.GMFMessageListener;
import com.obvifen.im.lx.abs.LxMessageAbs;
import com.obvifen.im.model.CusMsgVo;
import com.obvifen.im.model.SMessage;

import java.util.List;
import java.util.Map;

public class LxMessageImpl extends LxMessageAbs {

    /**
     * Log tag used by printMap and LogMan entries.
     */
    private static final String TAG = LxMessageImpl.class.getSimpleName();


    @Override
    public void createTxtSendMessage(Map<Object, Object> obj, final EMMsgStatusCallBack.ICallback statusCallBack) {
        try {

            // This runs before any key is read, so it still runs when a required key is missing
            // and the catch reports the failure.
            super.printMap(TAG, "createTxtSendMessage", obj);

            // "msg", "from" and "to" are required. A missing key throws NullPointerException,
            // which the catch below reports through the error callback.
            Body body = new GMBody(obj.get("msg").toString());
            // The message is filled field by field; GMBody carries the text taken from "msg".
            final Message msg = new GMMessage();
            msg.setBody(body);
            // Each call takes a fresh id from ShareUtil.getGUID, so sending the same map twice
            // gives two different message ids.
            msg.setId(ShareUtil.getGUID());
            msg.setFrom(obj.get("from").toString());
            msg.setTo(obj.get("to").toString());
            // Offline delivery is turned off, and the type is always set to 0 for text sent here.
            msg.setAllowOffline(false);
            msg.setType(0);
            // resourceId is optional. When the key is present its value is converted with
            // toString, so a null value under it throws, and the catch reports the failure.
            if (obj.containsKey("resourceId")){
                msg.setResourceId(obj.get("resourceId").toString());
            }

            // One callback object serves both the heartbeat and the normal send, so both report
            // their outcome in the same way.
            MessageCallback messageCallback = new MessageCallback() {
                @Override
                public void success(Message message) {

                    // The content of the message the service returned is written to the SD card
                    // log before the caller is told.
                    LogMan.writeToSdCard(TAG, "Success->message:" + message.getBody().getContent(), true);

                    if (statusCallBack != null) {
                        // Wraps the message the service handed back, not the locally built msg.
                        statusCallBack.onSuccess(new SMessage(message));
                    }
                }

                @Override
                public boolean error(Message message, int code, String msg) {

                    // The service's real text goes only to the log. The caller gets the same code,
                    // but with a fixed text and a null message.
                    LogMan.writeToSdCard(TAG, "code:" + code + ";msg:" + msg, true);

                    if (statusCallBack != null) {
                        statusCallBack.onError(null,code,"网络拥堵，尝试提交中...");
                    }

                    // Returns true whatever the error code is.
                    return true;
                }
            };

            // If present, is_heart_beat must be a non-null Boolean. Any other value throws, and
            // the catch below reports it, so nothing is sent. The third send argument flags a
            // heartbeat.
            if (obj.containsKey("is_heart_beat") && (Boolean) obj.get("is_heart_beat")) {
                //发送心跳包
                GMMessageService.getInstance().send(msg, messageCallback,true);
            } else {
                //普通消息
                GMMessageService.getInstance().send(msg, messageCallback,false);
            }

        } catch (Exception e) {
            // A failure while building or sending is printed and passed to the error callback.
            e.printStackTrace();
            // A failure caught here, while building or sending, reaches the caller as code -1 with
            // a fixed retry text. statusCallBack may be null, so it is checked on every path.
            if (statusCallBack != null) {
                statusCallBack.onError(null, -1, "提交失败，请重试...");
            }
        }


    }

    @Override
    public void createVoiceSendMessage(Map<Object, Object> obj, EMMsgStatusCallBack.ICallback statusCallBack) {

    }

    @Override
    public void createVideoSendMessage(Map<Object, Object> obj, EMMsgStatusCallBack.ICallback statusCallBack) {

    }

    @Override
    public void createImageSendMessage(Map<Object, Object> obj, EMMsgStatusCallBack.ICallback statusCallBack) {

    }

    @Override
    public void createLocationSendMessage(Map<Object, Object> obj, EMMsgStatusCallBack.ICallback statusCallBack) {

    }

    @Override
    public void createFileSendMessage(Map<Object, Object> obj, EMMsgStatusCallBack.ICallback statusCallBack) {

    }

    @Override
    public void createPassThroughMessage(Map<Object, Object> obj) {

    }

    @Override
    public void createExtensionMessage(Map<Object, Object> obj) {

    }

    @Override
    public void createExtSysMessage(List<SMessage> obj) {

    }

    @Override
    public void createCusMessage(String event, List<CusMsgVo> obj) {

    }

    @Override
    public void addMessageListener(Object hxMessageListener) {
        // Only objects that implement GMFMessageListener.IMessageCallback are registered. Any
        // other object, including null, is skipped without notice, because instanceof is false for
        // null.
        if (hxMessageListener instanceof GMFMessageListener.IMessageCallback) {
            GMFMessageListener.addListener((GMFMessageListener.IMessageCallback) hxMessageListener);
        }
    }

    @Override
    public void removeMessageListener(Object hxMessageListener) {
        if (hxMessageListener instanceof GMFMessageListener.IMessageCallback) {
            // Uses the same type check, so removing an object of any other type does nothing.
            GMFMessageListener.removeListener((GMFMessageListener.IMessageCallback) hxMessageListener);
        }
    }

    @Override
    public void clearMessageListener() {
        // The static clear is not tied to this instance, so it also drops listeners that were
        // added through any other LxMessageImpl.
        GMFMessageListener.clear();
    }

    @Override
    public void setMessageStatusCallback(Object smsgStatusCallBack) {

    }

    @Override
    public void loadAllConversations() {

    }

    @Override
    public Object getAllConversations() {
        return null;
    }

    @Override
    public Object getConversationById(Map<Object, Object> obj) {
        return null;
    }

    @Override
    public Object getChatRecord(Map<Object, Object> obj) {
        return null;
    }

    @Override
    public Object getUnreadMsgCount(Map<Object, Object> obj) {
        return null;
    }

    @Override
    public void markMessageAsRead(Map<Object, Object> obj) {

    }

    @Override
    public Object getAllMsgCount(Map<Object, Object> obj) {
        return null;
    }

    @Override
    public Object getMemoryMessage(Map<Object, Object> obj) {
        return null;
    }

    @Override
    public void deleteConversationAndChatRecord(Map<Object, Object> obj) {

    }

    @Override
    public void deleteAllConversationAndChatRecord(Map<Object, Object> obj) {

    }

    @Override
    public void importMessagesToDb(Map<Object, Object> obj) {

    }


}
