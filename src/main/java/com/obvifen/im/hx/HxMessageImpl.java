/*
 * Sends and stores chat messages through the EMClient SDK singleton's chat manager, and backs the
 * app's messaging abstraction. Each send method reads string-keyed entries from a parameter map
 * and builds an EMMessage. It sets the chat type through the inherited setMessageType, attaches
 * the caller's status callback and then sends. Other methods write locally built messages (system
 * tips and server-side custom messages) into the SDK store, or query and delete conversations
 * found by the "HxToChatUsername" key. Custom-message import posts an EventBus event once the last
 * input message can be read back from the store.
 */
package com.obvifen.im.hx;

import android.util.Log;
import android.util.Pair;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.adapter.message.EMAMessage;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.util.EMLog;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.http.JsonUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.im.event.EMMessageListenerCallBack;
import com.obvifen.im.event.EMMsgStatusCallBack;
import com.obvifen.im.hx.Abs.HxMessageAbs;
import com.obvifen.im.model.CusMsgVo;
import com.obvifen.im.model.SConversation;
import com.obvifen.im.model.SMessage;
import com.obvifen.im.model.busevent.SetCustomMsgAsReadEvent;
import com.obvifen.im.util.IMConstant;
import com.obvifen.im.util.IMUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class HxMessageImpl extends HxMessageAbs {
    /**
     * Log tag handed to printMap and LogMan so that every entry from this class carries the
     * class's simple name.
     */
    private static final String Tag = HxMessageImpl.class.getSimpleName();

    @Override
    public void createTxtSendMessage(Map<Object, Object> params, EMMsgStatusCallBack.ICallback callback) {
        try {
            super.printMap(Tag, "createTxtSendMessage", params);
            // Content that mentions a username goes to sendAtMessage, which sends only when
            // HxChatType is 2. With any other chat type the message is logged as an error and
            // dropped, and the callback is never called.
            if (EaseAtMessageHelper.get().containsAtUsername(params.get("HxContent").toString())) {
                sendAtMessage(params, callback);
            } else {
                EMMessage message = EMMessage.createTxtSendMessage(params.get("HxContent").toString(), params.get("HxToChatUsername").toString());
                sendMessage(message, params, callback);
            }
        } catch (Exception ex) {
            // Any failure is swallowed here, such as a missing key (NullPointerException on
            // toString) or a non-numeric HxChatType. No message goes out and the callback hears
            // nothing.
            ex.printStackTrace();
        }
    }

    @Override
    public void createVoiceSendMessage(Map<Object, Object> params, EMMsgStatusCallBack.ICallback callback) {
        try {
            super.printMap(Tag, "createVoiceSendMessage", params);
            // HxLength must parse as an int. A non-numeric value throws before anything is sent.
            EMMessage message = EMMessage.createVoiceSendMessage(params.get("HxFilePath").toString(), Integer.parseInt(params.get("HxLength").toString()), params.get("HxToChatUsername").toString());
            // The parsed HxChatType goes to the inherited setMessageType, and the message it
            // returns replaces the local reference before sending.
            message = setMessageType(message, Integer.parseInt(params.get("HxChatType").toString()));
            // The status listener is attached before sendMessage, so the callback is already in
            // place when the send starts.
            EMMsgStatusCallBack.addMsgStatusListener(message, callback);
            EMClient.getInstance().chatManager().sendMessage(message);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void createVideoSendMessage(Map<Object, Object> params, EMMsgStatusCallBack.ICallback callback) {
        try {
            super.printMap(Tag, "createVideoSendMessage", params);
            // A video needs both the media path and a thumbnail path, plus the integer HxLength.
            EMMessage message = EMMessage.createVideoSendMessage(params.get("HxFilePath").toString(), params.get("HxThumbPath").toString(), Integer.parseInt(params.get("HxLength").toString()), params.get("HxToChatUsername").toString());
            message = setMessageType(message, Integer.parseInt(params.get("HxChatType").toString()));
            EMMsgStatusCallBack.addMsgStatusListener(message, callback);
            EMClient.getInstance().chatManager().sendMessage(message);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void createImageSendMessage(Map<Object, Object> params, EMMsgStatusCallBack.ICallback callback) {
        try {
            super.printMap(Tag, "createImageSendMessage", params);
            // The false argument is the SDK's send-original-image flag, so the image is not sent
            // as the original.
            EMMessage message = EMMessage.createImageSendMessage(params.get("HxFilePath").toString(), false, params.get("HxToChatUsername").toString());
            message = setMessageType(message, Integer.parseInt(params.get("HxChatType").toString()));
            EMMsgStatusCallBack.addMsgStatusListener(message, callback);
            EMClient.getInstance().chatManager().sendMessage(message);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void createLocationSendMessage(Map<Object, Object> params, EMMsgStatusCallBack.ICallback callback) {
        try {
            super.printMap(Tag, "createLocationSendMessage", params);
            // Latitude and longitude must parse as doubles. The address key is read as
            // "HxlocationAddress" with a lowercase l, so callers must use that exact spelling.
            EMMessage message = EMMessage.createLocationSendMessage(Double.parseDouble(params.get("HxLatitude").toString()), Double.parseDouble(params.get("HxLongitude").toString()), params.get("HxlocationAddress").toString(), params.get("HxToChatUsername").toString());
            message = setMessageType(message, Integer.parseInt(params.get("HxChatType").toString()));
            EMMsgStatusCallBack.addMsgStatusListener(message, callback);
            EMClient.getInstance().chatManager().sendMessage(message);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void createFileSendMessage(Map<Object, Object> params, EMMsgStatusCallBack.ICallback callback) {
        try {
            super.printMap(Tag, "createFileSendMessage", params);
            EMMessage message = EMMessage.createFileSendMessage(params.get("HxFilePath").toString(), params.get("HxToChatUsername").toString());
            message = setMessageType(message, Integer.parseInt(params.get("HxChatType").toString()));
            EMMsgStatusCallBack.addMsgStatusListener(message, callback);
            EMClient.getInstance().chatManager().sendMessage(message);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void createPassThroughMessage(Map<Object, Object> params) {
        try {
            super.printMap(Tag, "createPassThroughMessage", params);

            // Command messages take no status callback and read no HxChatType. The chat type is
            // always GroupChat, whatever the map holds.
            EMMessage pMessage = EMMessage.createSendMessage(EMMessage.Type.CMD);
            pMessage.setChatType(EMMessage.ChatType.GroupChat);
            String action = params.get("HxAction").toString();
            EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
            String username = params.get("HxToChatUsername").toString();
            pMessage.setTo(username);
            pMessage.addBody(cmdBody);

            EMClient.getInstance().chatManager().sendMessage(pMessage);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void createExtensionMessage(Map<Object, Object> params) {
        // Only logs the parameters; no message is built or sent.
        super.printMap(Tag, "createExtensionMessage", params);

    }

    @Override
    public void createExtSysMessage(List<SMessage> messages) {
        // For each system tip, this builds a group-chat text message from sysTips and flags it
        // with "type_sys". The message is appended to the already loaded conversation, and the
        // whole batch is then imported into the database in one call.
        EMChatManager chatManager = EMClient.getInstance().chatManager();
        List<EMMessage> eMsgs = new ArrayList<>();
        for (SMessage message : messages) {

            // A target with no existing conversation is skipped, so tips never create new
            // conversations.
            EMConversation conversation = chatManager.getConversation(message.getChatTo());

            if (conversation == null) {
                continue;
            }

            // The low-level message starts with an empty recipient, a null body and the Chat
            // ordinal. The recipient, body and chat type (GroupChat) are filled in afterwards.
            EMAMessage eMsg = EMAMessage.createSendMessage(message.getChatFrom(), "", null, EMMessage.ChatType.Chat.ordinal());
            EMMessage eMessage = new EMMessage(eMsg);
            EMTextMessageBody body = new EMTextMessageBody(message.getSysTips());
            eMessage.addBody(body);
            eMessage.setTo(message.getChatTo());
            eMessage.setAttribute("type_sys", message.isSysMsg());
            eMessage.setChatType(EMMessage.ChatType.GroupChat);
            // Appending updates the in-memory conversation. Persistence comes only from
            // importMessages below.
            conversation.appendMessage(eMessage);
            eMsgs.add(eMessage);
        }

        // Runs even when every message was skipped, in which case it receives an empty list.
        chatManager.importMessages(eMsgs);
    }

    @Override
    public void createCusMessage(String myHxId, List<CusMsgVo> cusMsgVos) {
        List<EMMessage> eMsgs = new ArrayList<>();
        for (CusMsgVo cusMsgVo : cusMsgVos) {
            // Skipping ids already in the store makes repeated imports of the same server list
            // idempotent. This works because the server id becomes the message id further down.
            EMMessage eMsgExis = EMClient.getInstance().chatManager().getMessage(cusMsgVo.getId());
            if (eMsgExis != null) {
                Log.d("EMClient", "the custom msg has already exist.");
                continue;
            }
            // The module code picks the pseudo-conversation id that shows as the sender. A code
            // missing from the map yields null.
            String convId = IMConstant.CUS_CONV_IDS_MAP.get(cusMsgVo.getModuleCode());
            // Built as a received, unread message, so it counts toward the pseudo-conversation's
            // unread total.
            EMMessage eMsg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);//创建环信消息
            EMTextMessageBody body = new EMTextMessageBody(cusMsgVo.getContent());
            eMsg.addBody(body);
            eMsg.setFrom(convId);
            eMsg.setUnread(true);
            eMsg.setTo(myHxId);
            eMsg.setChatType(EMMessage.ChatType.Chat);
            // Server time and id replace the SDK-generated ones. The id check above depends on
            // this.
            eMsg.setMsgTime(cusMsgVo.getCreateTime());
            eMsg.setMsgId(cusMsgVo.getId());

            if (!StringUtil.isEmpty(cusMsgVo.getTitle())) {
                eMsg.setAttribute("title", cusMsgVo.getTitle());
            }

            // Unparsable param JSON is ignored silently, so the message is still imported but
            // without "url" or "param" attributes.
            if (!StringUtil.isEmpty(cusMsgVo.getParam())) {
                JsonObject jsonObject = null;
                try {
                    jsonObject = JsonUtil.getJsonObj(cusMsgVo.getParam());
                } catch (JsonSyntaxException | IllegalStateException ex) {
                }
                if (jsonObject != null) {
                    // A "url" holding JSON null adds no attribute. A present but empty string is
                    // stored as "". For example, {"url":"","busType":1} gives url "" and param set
                    // to the whole JSON text.
                    if (jsonObject.has("url") && jsonObject.get("url") != null && !jsonObject.get("url").isJsonNull()) {
                        String url = jsonObject.get("url").getAsString();
                        if (!StringUtil.isEmpty(url)) {
                            eMsg.setAttribute("url", url);
                        } else {
                            eMsg.setAttribute("url", "");
                        }
                    }
                    // Only the presence of the key is tested, so even "busType": null causes the
                    // full JSON text to be stored as "param".
                    if (jsonObject.has("busType") && jsonObject.get("busType") != null) {
                        eMsg.setAttribute("param", jsonObject.toString());
                    }
                }
            }
            eMsgs.add(eMsg);
        }

        // The batch is imported, then each message is saved again, and finally every conversation
        // is reloaded from the database so that the in-memory state reflects the new rows.
        if (!eMsgs.isEmpty()) {
            EMClient.getInstance().chatManager().importMessages(eMsgs);
            for (EMMessage emMessage : eMsgs) {
                if (emMessage != null) {
                    try {
                        EMClient.getInstance().chatManager().saveMessage(emMessage);
                    } catch (NullPointerException ex) {
                        // A NullPointerException from saveMessage is logged and the loop moves on
                        // to the next message.
                        Log.d("EMClient", "CATCH NullPointerException But i have no idea.");
                    }
                }
            }
            EMClient.getInstance().chatManager().loadAllConversations();//加载数据库中的message
        }
        // The last element of the input list is treated as the newest. It may be a message skipped
        // as already present; the event still fires if that message is found in the store.
        if (cusMsgVos.size() > 0) {
            //找到最后一条msg，通知设置服务端已读
            CusMsgVo cusMsgVo = cusMsgVos.get(cusMsgVos.size() - 1);
            EMMessage emMessage = EMClient.getInstance().chatManager().getMessage(cusMsgVo.getId());
            if (emMessage != null) {
                Log.d("EMClient", "确认消息" + cusMsgVo.getId() + "已经导入环信数据库，可以设置服务端已读了.");
                // Subscribers get the last message's createTime as the point up to which the
                // server can mark custom messages read.
                EventBus.getDefault().post(new SetCustomMsgAsReadEvent(cusMsgVo.getCreateTime()));
            }
        }
    }

    @Override
    public void addMessageListener(Object listener) {
        LogMan.writeToSdCard(Tag, "addMessageListener obj=" + listener, true);
        // Objects of any other type are logged and then ignored without error.
        if (listener instanceof EMMessageListenerCallBack.IEMMessageListener) {
            EMMessageListenerCallBack.addListener((EMMessageListenerCallBack.IEMMessageListener) listener);
        }
    }

    @Override
    public void removeMessageListener(Object listener) {
        LogMan.writeToSdCard(Tag, "removeMessageListener obj=" + listener, true);
        if (listener instanceof EMMessageListenerCallBack.IEMMessageListener) {
            EMMessageListenerCallBack.removeListener((EMMessageListenerCallBack.IEMMessageListener) listener);
        }
    }

    /**
     * Does nothing. Listeners added through addMessageListener stay until removed one at a time.
     */
    @Override
    public void clearMessageListener() {
    }

    /**
     * Only logs. The argument is not kept, because status callbacks are passed with each send call
     * instead.
     */
    @Override
    public void setMessageStatusCallback(Object callback) {
        LogMan.writeToSdCard(Tag, "setMessageStatusCallback", true);
    }

    @Override
    public void loadAllConversations() {
        EMClient.getInstance().chatManager().loadAllConversations();
    }

    @Override
    public Object getAllConversations() {
        Map<String, EMConversation> map = EMClient.getInstance().chatManager().getAllConversations();
        List<Pair<Long, EMConversation>> sortList = new ArrayList<>();
        // Iteration holds the monitor of the SDK's map. Conversations with no loaded messages are
        // dropped, and each remaining one is paired with its last message's time as the sort key.
        synchronized (map) {
            for (EMConversation conversation : map.values()) {
                //过滤掉messages size为0的conversation
                if (conversation.getAllMessages().size() != 0) {
                    sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        try {
            //根据最后一条消息的时间排序
            IMUtil.sortConversationByLastChatTime(sortList);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("EMClient", "出错啦！！");
        }

        List<SConversation> conversationList = new ArrayList<>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            conversationList.add(new SConversation(sortItem.second));
        }

        return conversationList;
    }

    @Override
    public Object getConversationById(Map<Object, Object> params) {
        super.printMap(Tag, "getConversationById", params);
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(params.get("HxToChatUsername").toString());
        // There is no null check here, so an SConversation is built even when no conversation
        // exists for the id.
        return new SConversation(conversation);
    }

    @Override
    public Object getChatRecord(Map<Object, Object> params) {
        super.printMap(Tag, "getChatRecord", params);
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(params.get("HxToChatUsername").toString());
        if (conversation == null) {
            // Returns null, not an empty list, when the conversation does not exist; compare
            // getMemoryMessage.
            return null;
        } else {
            SConversation sConversation = new SConversation(conversation);
            return sConversation.getAllMessages();
        }
    }

    @Override
    public Object getUnreadMsgCount(Map<Object, Object> params) {
        super.printMap(Tag, "getUnreadMsgCount", params);
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(params.get("HxToChatUsername").toString());
        if (conversation == null) {
            // A missing conversation reports 0 unread rather than null.
            return 0;
        }
        return conversation.getUnreadMsgCount();
    }

    @Override
    public void markMessageAsRead(Map<Object, Object> params) {
        super.printMap(Tag, "markMessageAsRead", params);
        EMConversation chat = EMClient.getInstance().chatManager().getConversation(params.get("HxToChatUsername").toString());
        if (chat == null) {
            return;
        }
        // Marks only the single message named by HxMessageId, not the whole conversation.
        chat.markMessageAsRead(params.get("HxMessageId").toString());
    }

    @Override
    public Object getAllMsgCount(Map<Object, Object> params) {
        super.printMap(Tag, "getAllMsgCount", params);
        EMConversation chat = EMClient.getInstance().chatManager().getConversation(params.get("HxToChatUsername").toString());
        if (chat == null) {
            return 0;
        }
        // Returns 0 for a missing conversation, else the SDK's total message count.
        // getMemoryMessage returns only the loaded list.
        return chat.getAllMsgCount();
    }

    @Override
    public Object getMemoryMessage(Map<Object, Object> params) {
        super.printMap(Tag, "getMemoryMessage", params);
        EMConversation chat = EMClient.getInstance().chatManager().getConversation(params.get("HxToChatUsername").toString());
        if (chat == null) {
            // Returns an empty list, never null, so callers can iterate without a check.
            return new ArrayList<EMMessage>();
        }
        return chat.getAllMessages();
    }

    @Override
    public void deleteConversationAndChatRecord(Map<Object, Object> params) {
        super.printMap(Tag, "deleteConversationAndChatRecord", params);
        EMConversation chat = EMClient.getInstance().chatManager().getConversation(params.get("HxToChatUsername").toString());
        if (chat == null) {
            return;
        }
        // Removes only the one message named by HxMessageId; the conversation itself remains.
        chat.removeMessage(params.get("HxMessageId").toString());
    }

    @Override
    public void deleteAllConversationAndChatRecord(Map<Object, Object> params) {
        super.printMap(Tag, "deleteAllConversationAndChatRecord", params);
        // The true argument also deletes the conversation's stored messages along with the
        // conversation.
        EMClient.getInstance().chatManager().deleteConversation(params.get("HxToChatUsername").toString(), true);
    }

    @Override
    public void importMessagesToDb(Map<Object, Object> params) {
        super.printMap(Tag, "importMessagesToDb", params);
        // This is an unchecked cast. A value of another type fails when the list is used, and
        // nothing here catches that.
        List<EMMessage> messages = (List<EMMessage>) params.get("HxMessageObj");
        EMClient.getInstance().chatManager().importMessages(messages);
    }

    private void sendAtMessage(Map<Object, Object> params, EMMsgStatusCallBack.ICallback callback) {
        // Chat type 2 is the only value accepted for mention messages.
        if (Integer.parseInt(params.get("HxChatType").toString()) != 2) {
            EMLog.e("EMClient", "only support group chat message");
        } else {
            com.hyphenate.chat.EMMessage message = EMMessage.createTxtSendMessage(params.get("HxContent").toString(), params.get("HxToChatUsername").toString());
            // The "em_at_message" attribute carries a JSON array of the usernames the helper
            // extracts from the content.
            message.setAttribute("em_at_message", EaseAtMessageHelper.get().atListToJsonArray(EaseAtMessageHelper.get().getAtMessageUsernames(params.get("HxContent").toString())));
            sendMessage(message, params, callback);
        }
    }

    /**
     * These are the final steps shared by both text paths. The order matters: chat type first,
     * then the status listener, then the send.
     */
    private void sendMessage(com.hyphenate.chat.EMMessage message, Map<Object, Object> params, EMMsgStatusCallBack.ICallback callback) {
        message = setMessageType(message, Integer.parseInt(params.get("HxChatType").toString()));
        EMMsgStatusCallBack.addMsgStatusListener(message, callback);
        EMClient.getInstance().chatManager().sendMessage(message);
    }


}
