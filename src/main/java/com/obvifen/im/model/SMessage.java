/*
 * Wraps a Hyphenate EMMessage, or holds a messenger Message, as an app-level message. The
 * EMMessage constructor copies id, parties, direction, progress and attribute flags, and maps SDK
 * enums to ints: status 0 to 3, type 1 to 6, chat type 1 to 3. Status, message time, unread state
 * and media path are read live from the EMMessage on each call, while most other getters return
 * the copy taken at construction. setStatus and setChatType write back into the EMMessage, so the
 * wrapper and the SDK object stay in step. Every method that reads emMsg needs the EMMessage
 * constructor or setEmMsg first.
 */
package com.obvifen.im.model;

import android.graphics.PointF;

import com.green.messenger.model.Message;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.obvifen.im.util.IMUtil;

public class SMessage{
    /**
     * Attribute keys written onto the EMMessage by setSysTips and setSysMsgFlag, and read back by
     * getSysTips and isSysMsg.
     */
    public static final String PARAM_SYS_TIPS = "sys_tips";
    public static final String PARAM_TYPE_SYS = "type_sys";

    /**
     * 消息状态--已发送或者已接收
     */
    public static final int STATUS_SUCCESSED = 0;
    /**
     * 消息状态--发送或接收失败
     */
    public static final int STATUS_FAILED = 1;
    /**
     * 发送或接收中
     */
    public static final int STATUS_INPROGRESS = 2;
    /**
     * 草稿
     */
    public static final int STATUS_CREATE = 3;

    /**
     * 接收到的消息
     */
    public static final int RECEIVE = 0;
    /**
     * 发送出去的消息
     */
    public static final int SEND = 1;

    /**
     * 消息中包含非法内容
     */
    public static final int MESSAGE_INCLUDE_ILLEGAL_CONTENT = 501;

    /**
     * 未加入该群组
     */
    public static final int GROUP_NOT_JOINED = 602;

    /**
     * 文件无效
     */
    public static final int FILE_INVALID = 401;

    /**
     * Set only by the Message constructor or its setter; that constructor leaves emMsg null.
     */
    private Message gmfMessage;

    private String chatFrom;
    private String chatTo;
    private String id;
    /**
     * TXT is 1, IMAGE 2, VOICE 3, VIDEO 4, LOCATION 5 and FILE 6; any other SDK type, such as CMD,
     * leaves the default 0.
     */
    private int type;
    private int chatType;
    /**
     * 1 when the SDK direction is SEND and 0 otherwise, matching the SEND and RECEIVE constants.
     */
    private int direct;
    private String content;

    private boolean isVideoCall;

    private boolean isVoiceCall;

    /**
     * Both this id and emojiconId are filled from the same em_expression_id attribute.
     */
    private String bigExpressionId;
    private String emojiconId;//原表情
    private boolean isBigExpression;

    /**
     * 消息状态
     * success:0
     * failed:1
     * inprogress:2
     * new:3
     */
    private int status;

    private boolean isDelivered;
    private int progress;
    private PointF locationXY;
    private String locationAddress;// 位置的地址
    private String mediaFilePath;// 媒体文件的本地地址
    private String mediaThumbPath;// 缩略图相关的
    private int mediaDuration;// 媒体文件时长

    // 接收消息是否已读
    private boolean isListened;

    // 是否已ack
    private boolean acked;

    /**
     * The body reference is taken once, at construction.
     */
    private EMMessageBody body;
    private int error;

    private EMMessage emMsg;

    /**
     * 1 when the thumbnail download succeeded, 2 when it failed, 3 when it is pending, and 0
     * otherwise or for non-image messages.
     */
    private int thumbLoadState;

    private boolean isCustomMsg;

    public SMessage() {
    }

    public SMessage(Message gmfMessage) {
        this.gmfMessage = gmfMessage;
    }


    public SMessage(EMMessage emMsg) {
        // emMsg must be assigned before setStatus and setChatType run, because both write back
        // into it and setEMMessageStatus has no null check.
        this.emMsg = emMsg;

        setId(emMsg.getMsgId());
        setChatFrom(emMsg.getFrom());
        setChatTo(emMsg.getTo());
        setDirect(emMsg.direct() == EMMessage.Direct.SEND ? 1 : 0);
        setDelivered(emMsg.isDelivered());
        setProgress(emMsg.progress());
        // String attributes default to null when absent, and the boolean flags below default to
        // false.
        setEmojiconId(emMsg.getStringAttribute("em_expression_id",null));
        setListened(emMsg.isListened());
        setBody(emMsg.getBody());
        setBigExpression(emMsg.getBooleanAttribute("em_is_big_expression",false));
        setVoiceCall(emMsg.getBooleanAttribute("is_voice_call",false));
        setVideoCall(emMsg.getBooleanAttribute("is_video_call",false));
        setBigExpressionId(emMsg.getStringAttribute("em_expression_id",null));
        // EMMessage.Status 对应类型转换
        if (emMsg.status() == EMMessage.Status.SUCCESS) {
            setStatus(0);
        } else if (emMsg.status() == EMMessage.Status.FAIL) {
            setStatus(1);
        } else if (emMsg.status() == EMMessage.Status.INPROGRESS) {
            setStatus(2);
        } else if (emMsg.status() == EMMessage.Status.CREATE) {
            setStatus(3);
        }
        // EMMessage.Type 对应类型转换
        if (emMsg.getType() == EMMessage.Type.TXT) {
            setType(1);
        } else if (emMsg.getType() == EMMessage.Type.IMAGE) {
            setType(2);
        } else if (emMsg.getType() == EMMessage.Type.FILE) {
            setType(6);
        } else if (emMsg.getType() == EMMessage.Type.LOCATION) {
            setType(5);
        } else if (emMsg.getType() == EMMessage.Type.VIDEO) {
            setType(4);
        } else if (emMsg.getType() == EMMessage.Type.VOICE) {
            setType(3);
        }

        if (emMsg.getType() == EMMessage.Type.TXT) {
            // The cast relies on TXT messages carrying an EMTextMessageBody.
            EMTextMessageBody txtBody = (EMTextMessageBody) emMsg.getBody();
            setContent(txtBody.getMessage());
        }

        if (emMsg.getType() == EMMessage.Type.IMAGE) {
            EMImageMessageBody imgBody = (EMImageMessageBody) emMsg.getBody();
            int thumbState = 0;
            if (imgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.SUCCESSED) {
                thumbState = 1;
            }
            if (imgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.FAILED) {
                thumbState = 2;
            }
            if (imgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.PENDING) {
                thumbState = 3;
            }
            setThumbLoadState(thumbState);
        }
        // EMMessage.ChatType 对应类型转换
        int chatTypeValue = 1;
        EMMessage.ChatType emType = emMsg.getChatType();
        if (emType == EMMessage.ChatType.GroupChat) {
            chatTypeValue = 2;
        } else if (emType == EMMessage.ChatType.ChatRoom) {
            chatTypeValue = 3;
        }

        setChatType(chatTypeValue);

        // Here the flag comes from the sender id, while SConversation derives its flag from the
        // conversation id.
        if (IMUtil.isCustomChat(emMsg.getFrom())) {
            isCustomMsg = true;
        } else {
            isCustomMsg = false;
        }
    }

    public EMMessage getEmMsg() {
        return emMsg;
    }

    public void setEmMsg(EMMessage emMsg) {
        this.emMsg = emMsg;
    }

    public long getMsgTime() {
        return emMsg.getMsgTime();
    }

    public boolean isSend() {
        return emMsg.direct() == EMMessage.Direct.SEND;
    }

    public int getChatType() {
        return chatType;
    }

    /**
     * Values outside 1 to 3 are stored but leave emMsg alone; unlike setStatus, this also works
     * when emMsg is null.
     */
    public void setChatType(int chatType) {
        this.chatType = chatType;
        if (emMsg == null) return;
        // 同步到 EMMessage.ChatType
        switch (chatType) {
            case 1:
                emMsg.setChatType(EMMessage.ChatType.Chat);
                break;
            case 2:
                emMsg.setChatType(EMMessage.ChatType.GroupChat);
                break;
            case 3:
                emMsg.setChatType(EMMessage.ChatType.ChatRoom);
                break;
        }
    }

    public String getChatFrom() {
        return chatFrom;
    }

    public void setChatFrom(String chatFrom) {
        this.chatFrom = chatFrom;
    }

    public String getChatTo() {
        return chatTo;
    }

    public void setChatTo(String chatTo) {
        this.chatTo = chatTo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * For types 1 to 3 the path is recomputed on each call: text gives an empty string, and image
     * or voice gives the body's local URL. Any other type returns whatever setMediaFilePath stored
     * last, which is null by default.
     */
    public String getMediaFilePath() {
        switch (type) {
            case 1:
                mediaFilePath = "";
                break;
            case 2:
                EMImageMessageBody imgBody = (EMImageMessageBody) emMsg.getBody();
                mediaFilePath = imgBody.getLocalUrl();
                break;
            case 3:
                EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) emMsg.getBody();
                mediaFilePath = voiceBody.getLocalUrl();
                break;
        }
        return mediaFilePath;
    }

    public void setMediaFilePath(String mediaFilePath) {
        this.mediaFilePath = mediaFilePath;
    }

    public int getMediaDuration() {
        return mediaDuration;
    }

    public void setMediaDuration(int mediaDuration) {
        this.mediaDuration = mediaDuration;
    }

    public String getMediaThumbPath() {
        return mediaThumbPath;
    }

    public void setMediaThumbPath(String mediaThumbPath) {
        this.mediaThumbPath = mediaThumbPath;
    }

    public PointF getLocationXY() {
        return locationXY;
    }

    public void setLocationXY(PointF locationXY) {
        this.locationXY = locationXY;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public int getDirect() {
        return direct;
    }

    public void setDirect(int direct) {
        this.direct = direct;
    }


    public boolean isDelivered() {
        return isDelivered;
    }

    public void setDelivered(boolean delivered) {
        isDelivered = delivered;
    }

    public boolean isAcked() {
        return acked;
    }

    public void setAcked(boolean acked) {
        this.acked = acked;
    }

    /**
     * The status is refreshed from emMsg on each call, so it reflects SDK progress after sending;
     * if no branch matches, the last stored value comes back.
     */
    public int getStatus() {
        if (emMsg.status() == EMMessage.Status.CREATE) {
            status = 3;
        } else if (emMsg.status() == EMMessage.Status.FAIL) {
            status = 1;
        } else if (emMsg.status() == EMMessage.Status.INPROGRESS) {
            status = 2;
        } else if (emMsg.status() == EMMessage.Status.SUCCESS) {
            status = 0;
        }
        return status;
    }

    /**
     * Needs a non-null emMsg, since the value is always pushed to the SDK object.
     */
    public void setStatus(int status) {
        this.status = status;
        setEMMessageStatus(status);
    }

    public void setEMMessageStatus(int status) {
        // 同步到 EMMessage.Status
        switch (status) {
            case 0:
                emMsg.setStatus(EMMessage.Status.SUCCESS);
                break;
            case 1:
                emMsg.setStatus(EMMessage.Status.FAIL);
                break;
            case 2:
                emMsg.setStatus(EMMessage.Status.INPROGRESS);
                break;
            case 3:
                emMsg.setStatus(EMMessage.Status.CREATE);
                break;
        }
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getEmojiconId() {
        return emojiconId;
    }

    public void setEmojiconId(String emojicon) {
        this.emojiconId = emojicon;
    }

    public boolean isListened() {
        return isListened;
    }

    public void setListened(boolean listened) {
        isListened = listened;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void setBody(EMMessageBody body) {
        this.body = body;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isUnread() {
        return emMsg.isUnread();
    }

    public boolean isBigExpression() {
        return isBigExpression;
    }

    public void setBigExpression(boolean bigExpression) {
        isBigExpression = bigExpression;
    }

    public boolean isVoiceCall() {
        return isVoiceCall;
    }

    public void setVoiceCall(boolean voiceCall) {
        isVoiceCall = voiceCall;
    }

    public boolean isVideoCall() {
        return isVideoCall;
    }

    public void setVideoCall(boolean videoCall) {
        isVideoCall = videoCall;
    }

    public String getBigExpressionId() {
        return bigExpressionId;
    }

    public void setBigExpressionId(String bigExpressionId) {
        this.bigExpressionId = bigExpressionId;
    }

    public int getThumbLoadState() {
        return thumbLoadState;
    }

    public void setThumbLoadState(int thumbLoadState) {
        this.thumbLoadState = thumbLoadState;
    }

    /**
     * 根据chatType判断值
     */
    public String getRealChatTo() {
        // Returns chatFrom for chat type 1 and chatTo for any other value.
        return getChatType() == 1 ? getChatFrom() : getChatTo();
    }

    public String getCmdAction() {
        EMMessageBody body = getEmMsg().getBody();
        // Null for any body that is not a command body.
        return body instanceof EMCmdMessageBody ? ((EMCmdMessageBody) body).action() : null;
    }

    public String getStringAttrValue(String key) {
        // A missing attribute yields an empty string, not null.
        return getEmMsg().getStringAttribute(key, "");
    }

    /**
     * 设置系统消息提示语
     */
    public SMessage setSysTips(String value) {
        // Returns this so calls can be chained, as in setSysTips(text).setSysMsgFlag(true).
        getEmMsg().setAttribute(PARAM_SYS_TIPS, value);
        return this;
    }

    /**
     * 获取系统消息提示语
     */
    public String getSysTips() {
        return getStringAttrValue(PARAM_SYS_TIPS);
    }

    public SMessage setSysMsgFlag(boolean value) {
        getEmMsg().setAttribute(PARAM_TYPE_SYS, value);
        return this;
    }

    public boolean isSysMsg() {
        // False when the attribute was never set.
        return getEmMsg().getBooleanAttribute(PARAM_TYPE_SYS, false);
    }

    /**
     * Updates both the copied field and the EMMessage itself, so getChatTo and the SDK object
     * agree.
     */
    public SMessage resetChatTo(String toId) {
        setChatTo(toId);
        getEmMsg().setTo(toId);
        return this;
    }



    public Message getGmfMessage() {
        return gmfMessage;
    }

    public void setGmfMessage(Message gmfMessage) {
        this.gmfMessage = gmfMessage;
    }

    /**
     * Set only by the EMMessage constructor; other instances report false.
     */
    public boolean isCustomMsg() {
        return isCustomMsg;
    }
}
